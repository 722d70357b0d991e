// Part of the stand-in for the ViewPagerIndicator library (held by the app under its own package
// name): lets an indicator follow either an androidx or a support-library ViewPager.
package com.garnetor.lib.viewpagerindicator;

abstract class PagerLink {

    interface Callback {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    abstract int getCount();

    abstract CharSequence getPageTitle(int position);

    /** The page's icon, or 0 when the adapter has none. */
    abstract int getIconResId(int position);

    abstract int getCurrentItem();

    abstract void setCurrentItem(int item);

    /** Stops following the pager. */
    abstract void unlink();

    static PagerLink of(final androidx.viewpager.widget.ViewPager pager, final Callback callback) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        final androidx.viewpager.widget.ViewPager.OnPageChangeListener listener =
                new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        callback.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        callback.onPageScrollStateChanged(state);
                    }
                };
        pager.addOnPageChangeListener(listener);
        return new PagerLink() {
            @Override
            int getCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            @Override
            CharSequence getPageTitle(int position) {
                return pager.getAdapter().getPageTitle(position);
            }

            @Override
            int getIconResId(int position) {
                Object adapter = pager.getAdapter();
                return adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(position) : 0;
            }

            @Override
            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            @Override
            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }

            @Override
            void unlink() {
                pager.removeOnPageChangeListener(listener);
            }
        };
    }

    static PagerLink of(final android.support.v4.view.ViewPager pager, final Callback callback) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        final android.support.v4.view.ViewPager.OnPageChangeListener listener =
                new android.support.v4.view.ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        callback.onPageScrolled(position, positionOffset, positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        callback.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        callback.onPageScrollStateChanged(state);
                    }
                };
        pager.addOnPageChangeListener(listener);
        return new PagerLink() {
            @Override
            int getCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            @Override
            CharSequence getPageTitle(int position) {
                return pager.getAdapter().getPageTitle(position);
            }

            @Override
            int getIconResId(int position) {
                Object adapter = pager.getAdapter();
                return adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(position) : 0;
            }

            @Override
            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            @Override
            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }

            @Override
            void unlink() {
                pager.removeOnPageChangeListener(listener);
            }
        };
    }
}

// Stand-in for the ViewPagerIndicator library's IconPagerAdapter (held by the app under its own
// package name): a pager adapter that has an icon for each page.
package com.garnetor.lib.viewpagerindicator;

public interface IconPagerAdapter {
    /** The drawable resource shown for the page (a selector: the current page's icon is selected). */
    int getIconResId(int index);

    int getCount();
}

/*
 * Applies page-scroll transition effects to the pages of a PagedView. Each nested effect extends
 * SlipEffect and overrides applySlip, which walks the view's pages, asks the view for each page's
 * scroll progress at overScrollX, and acts only on pages whose progress falls in a window around
 * zero. The alpha and turn-centre effects set View properties such as alpha, scale, rotation and
 * translation directly. The cylinder, sector, cube and flow-repeat effects pass the progress and
 * an effect code to CellLayout.setSlipEffect and then invalidate the page, so CellLayout does the
 * drawing for them.
 */
package com.jallaren.launcher;

import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Only a holder: every effect is a static nested class, and the outer class has no instance state,
 * just constants.
 */
public class SlipEffectSwitcher {

    //图层透明度
    public static class AlphaInOutSlipEffect extends SlipEffect {
        /**
         * LinearInterpolator returns its input unchanged, so each alpha below is exactly the value
         * computed from the progress.
         */
        private LinearInterpolator mAlphaInterpolator = new LinearInterpolator();

        public AlphaInOutSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            // The base applySlip is empty, so this call changes nothing and only the loop below
            // affects pages.
            super.applySlip(view, overScrollX);
            // The loop is bounded by getChildCount but reads pages through getPageAt, skipping any
            // null page.
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);
                    if (scrollProgress > -1f && scrollProgress < 1f) {
                        // Inside the window alpha falls linearly with distance from centre:
                        // progress 0.3 or -0.3 gives alpha 0.7, the centred page stays at 1.
                        float alpha = mAlphaInterpolator.getInterpolation(1 - Math.abs(scrollProgress));
                        child.setAlpha(alpha);
                    } else {
                        // Outside the window alpha grows with distance, so a page at progress 1 or
                        // beyond is fully opaque rather than hidden.
                        float alpha = mAlphaInterpolator.getInterpolation(Math.abs(scrollProgress));
                        child.setAlpha(alpha);
                    }
                }
            }
        }
    }

    //中间翻转
    public static class TurnCenterSlipEffect extends SlipEffect {
        /**
         * With a 180 degree turn, a page is edge-on at progress 0.5 and would show its back beyond
         * that point.
         */
        static final int rotation = 180;
        /**
         * This value is multiplied by view.mDensity before use, so it is a density-independent
         * distance.
         */
        private static float CAMERA_DISTANCE = 6500;
        /**
         * This is the scale a page approaches as its progress nears plus or minus 1.
         */
        private static float TRANSITION_SCALE_FACTOR = 0.5f;

        public TurnCenterSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            // Unlike the alpha effect, this one does not call the base applySlip first.
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);

                    // 计算缩放的尺寸
                    float scale = 1.0f;
                    final int width = child.getMeasuredWidth();
                    float translationX = 0;
                    final int height = child.getMeasuredHeight();
                    float rotationY = 0;
                    float alpha = 1f;
                    if (scrollProgress > -1f && scrollProgress < 1f) {
                        ((CellLayout) child).setSlipEffect(-1, scrollProgress, i);
                        child.invalidate();
                        if (scrollProgress > 0) {
                            // Forward branch: at progress 0.25 the page shifts a quarter width,
                            // rotates -45 degrees and scales to 0.875, reaching half size as
                            // progress nears 1.
                            translationX = width * scrollProgress;
                            rotationY = -rotation * scrollProgress;
                            scale = (1 - scrollProgress) + scrollProgress * TRANSITION_SCALE_FACTOR;
                        } else {
                            // This reduces to width * scrollProgress, the same formula as the
                            // forward branch: at progress -0.4 the page shifts by -0.4 * width.
                            translationX = -width + width * (1 - Math.abs(scrollProgress));
                            // Mirrors the forward branch for negative progress: -0.25 gives
                            // translationX -0.25*width and rotationY 45, so the page turns the
                            // other way about its centre.
                            rotationY = rotation - (rotation * (1 - Math.abs(scrollProgress)));
                            scale = (1 - Math.abs(scrollProgress))
                                    + Math.abs(scrollProgress) * TRANSITION_SCALE_FACTOR;
                        }

                        // Both pivots are at the page centre, so scaling and rotation happen about
                        // the middle rather than a corner.
                        float pivotX = width / 2f;
                        float pivotY = height / 2f;
                        // Camera distance is scaled by screen density so the perspective of the
                        // 180 degree turn looks the same on every density.
                        child.setCameraDistance(view.mDensity * CAMERA_DISTANCE);
                        // 背面朝向时隐藏
                        if (rotationY >= -90 && rotationY <= 90) {
                            alpha = 1;
                        } else {
                            alpha = 0;
                        }
                        child.setScaleX(scale);
                        child.setScaleY(scale);
                        child.setAlpha(alpha);
                        child.setRotationY(rotationY);
                        child.setPivotX(pivotX);
                        child.setPivotY(pivotY);
                        child.setTranslationX(translationX);
                    } else {
                        // Pages outside the window are reset to identity. Without this, a page
                        // that left the window part-way through a turn would keep a stale rotation
                        // or a zero alpha.
                        child.setScaleX(1);
                        child.setScaleY(1);
                        child.setAlpha(1);
                        child.setRotationY(0);
                        child.setPivotX(width / 2f);
                        child.setPivotY(height / 2f);
                        child.setTranslationX(0);
                    }
                }
            }
        }
    }

    //圆柱
    public static class CylinderSlipEffect extends SlipEffect {
        public CylinderSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            for (int i = 0; i < view.getChildCount(); i++) {
                // The cast requires every page to be a CellLayout, because any other view type
                // throws here before the null check runs.
                CellLayout child = (CellLayout) view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);
                    // Progress exactly 0 is skipped, so the centred page keeps whatever effect
                    // state it was last given.
                    if (scrollProgress > -1f && scrollProgress < 1f && scrollProgress != 0) {
                        child.setSlipEffect(SLIP_CYLINDER, scrollProgress, i);
                        // Set the effect and invalidate
                        child.invalidate();
                    }
                }
            }
        }
    }

    //扇形
    public static class SectorSlipEffect extends SlipEffect {
        /**
         * Sector state: a 60 degree angle, a linear and a Z interpolator, and the angle in
         * radians. The applySlip below passes only the progress to CellLayout.
         */
        static final int rotation = 60;
        private LinearInterpolator mInterpolator = new LinearInterpolator();
        Workspace.ZInterpolator mZInterpolator = new Workspace.ZInterpolator(0.5f);
        /**
         * Math.toRadians(60) is about 1.0472.
         */
        final double radians = Math.toRadians(rotation);

        public SectorSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);
                    // The window and the zero exclusion are the same as in the cylinder effect, so
                    // a page at progress exactly 0 is not given sector state.
                    if (scrollProgress > -1f && scrollProgress < 1f && scrollProgress != 0) {
                        ((CellLayout) child).setSlipEffect(SLIP_SECTOR, scrollProgress, i);
                        child.invalidate();
                    }
                }
            }
        }
    }

    //立方体
    public static class CubeSlipEffect extends SlipEffect {
        public CubeSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);
                    // Unlike the cylinder and sector effects, progress 0 is included here, so the
                    // centred page is also updated with the cube effect.
                    if (scrollProgress > -1f && scrollProgress < 1f) {
                        ((CellLayout) child).setSlipEffect(SLIP_CUBE, scrollProgress, i);
                        child.invalidate();
                    }
                }
            }
        }
    }

    //流动重复
    public static class FlowRepeatSlipEffect extends SlipEffect {
        public FlowRepeatSlipEffect(int type, String effectName, String resName) {
            super(type, effectName, resName);
        }

        @Override
        void applySlip(PagedView view, int overScrollX) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View child = view.getPageAt(i);
                if (child != null) {
                    float scrollProgress = view.getScrollProgress(overScrollX, child, i);
                    // This is the only effect that passes -1 instead of the page index i to
                    // setSlipEffect.
                    if (scrollProgress > -1f && scrollProgress < 1f) {
                        ((CellLayout) child).setSlipEffect(SLIP_FLOWREPEAT, scrollProgress, -1);
                        // Set the effect and invalidate
                        child.invalidate();
                    }
                }
            }
        }
    }

    // 滑屏效果枚举
    public static final int SLIP_CYLINDER = 1;
    /**
     * These codes are the effect values the CellLayout-drawn effects pass to setSlipEffect. Cube
     * is 0, and the turn-centre effect uses -1 instead of any of them.
     */
    public static final int SLIP_CUBE = 0;
    public static final int SLIP_FLOWREPEAT = 2;// 重复
    public static final int SLIP_SECTOR = 3;

    /**
     * Base of all slide effects; applySlip does nothing here, so a plain SlipEffect leaves pages
     * untouched while scrolling.
     */
    public static class SlipEffect {
        /**
         * name, resName and type are set only in the constructor and are never changed by the
         * shown code.
         */
        String name;
        String resName;
        int type;

        public SlipEffect(int type, String effectName, String resName) {
            this.type = type;
            this.name = effectName;
            this.resName = resName;
        }

        /**
         * Called with the current scroll position; subclasses apply per-page transforms for every
         * page whose progress lies strictly inside (-1, 1).
         */
        void applySlip(PagedView view, int overScrollX) {
        }
    }

    /**
     * Tag string equal to the class's simple name.
     */
    public static final String TAG = "SlipEffectSwitcher";
}

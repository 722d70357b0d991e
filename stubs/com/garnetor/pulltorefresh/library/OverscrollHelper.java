// Stand-in for the Android-PullToRefresh library's OverscrollHelper (held by the app under its own
// package name): when a fling carries the refreshable view past its top edge, the pull header is
// scrolled in by the overshoot; once the fling turns back (or a touch starts), it is put away again.
package com.garnetor.pulltorefresh.library;

public final class OverscrollHelper {

    /**
     * Called from the refreshable view's overScrollBy with its scroll offset (scrollY) and the
     * change asked for (deltaY). Touch-driven overscroll is left to the pull gesture itself.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
                                    boolean isTouchEvent) {
        if (!view.isPullToRefreshOverScrollEnabled() || view.isRefreshing()) {
            return;
        }
        final boolean overscrolling = view.getState() == PullToRefreshBase.State.OVERSCROLLING;
        if (isTouchEvent) {
            if (overscrolling) {
                view.setState(PullToRefreshBase.State.RESET);
            }
            return;
        }
        final int newScrollValue = scrollY + deltaY;
        if (deltaY != 0 && newScrollValue < 0 && view.getMode().showHeaderLoadingLayout()) {
            if (!overscrolling) {
                view.setState(PullToRefreshBase.State.OVERSCROLLING);
            }
            view.setHeaderScroll(Math.round(newScrollValue / PullToRefreshBase.FRICTION));
        } else if (overscrolling) {
            view.setState(PullToRefreshBase.State.RESET);
        }
    }
}

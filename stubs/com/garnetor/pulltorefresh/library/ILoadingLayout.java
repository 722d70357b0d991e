// Stand-in for the Android-PullToRefresh library's ILoadingLayout (held by the app under its own
// package name): the "last updated" text shown in the pull header and footer.
package com.garnetor.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}

package com.jallaren.launcher;

import com.jallaren.R;

/**
 * Represents a widget.
 */
class Widget extends ItemInfo {

    /**
     * Indicates the layout id for this widget.
     */
    int layoutResource;

    /**
     * Builds the search widget item, four cells wide and one tall, from widget_search.
     */
    static Widget makeSearch() {
        Widget widget = new Widget();
        widget.itemType = LauncherSettings.Favorites.ITEM_TYPE_WIDGET_SEARCH;
        widget.spanX = 4;
        widget.spanY = 1;
        widget.layoutResource = R.layout.widget_search;
        return widget;
    }
}

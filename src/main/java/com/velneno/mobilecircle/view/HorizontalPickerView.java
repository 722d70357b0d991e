/*
 * A HorizontalScrollView whose first child must be a ViewGroup holding one view per adapter item;
 * adapter changes rebuild that row. A tap on an item smooth-scrolls it to the middle. On each
 * computeScroll, the item under the horizontal midpoint is reported to centerListener, a
 * package-visible field. A listener passed to setOnTouchListener is only stored. The
 * HorizontalTouchListener installed in init feeds each touch to the gesture detector and then to
 * that stored listener.
 */
package com.velneno.mobilecircle.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;

public class HorizontalPickerView extends HorizontalScrollView{
    private DataSetObserver dataSetObserver;
    private Adapter adapter;

    GestureDetector gestureDetector;
    OnTouchListener touchListener;

    public HorizontalPickerView(Context context) {
        super(context);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The old observer is removed first, so the old adapter no longer triggers rebuilds. Any
     * exception from removing it is ignored. A null adapter throws at registration.
     */
    public void setAdapter(Adapter adapter){
        try {
            if(this.adapter != null){
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
        }
        catch (Exception ex){

        }
        this.adapter = adapter;

        this.adapter.registerDataSetObserver(dataSetObserver);
        refreshViews();
    }

    /**
     * Passes null as the convertView, so every item view is created again on each rebuild and
     * added in adapter order.
     */
    final void refreshViews() {
        // The first child is the container that holds the item views
        ViewGroup internalWrapper = (ViewGroup) getChildAt(0);
        internalWrapper.removeAllViews();

        for(int index = 0; index < adapter.getCount(); index++){
            internalWrapper.addView(adapter.getView(index, null, internalWrapper));
        }
    }


    /**
     * The detector is created here because HorizontalTouchListener reads gestureDetector on every
     * touch.
     */
    void init(){
        dataSetObserver = new AdapterDataObserver(this);
        gestureDetector = new GestureDetector(getContext(),new HorizontalGestureListener(this));


        // Calls the base setter directly, because this class's override would only store the
        // listener.
        super.setOnTouchListener(new HorizontalTouchListener(this)); //hack it for our purpose
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        final int actual = getWidth() / 2;
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // Called by HorizontalTouchListener after the gesture detector, and its return value is
        // ignored.
        this.touchListener = l;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The midpoint of the visible width. The integer division happens before the float
        // conversion, so a width of 721 gives 360.0.
        float scrollAmount = getWidth() / 2;
        updateCenterItem(scrollAmount);
    }

    /**
     * Each child's x is shifted into viewport coordinates by subtracting the scroll. Example: with
     * scrollX 300, a child at x 500 with width 100 spans 200 to 300, so midpoint 250 falls inside
     * it and it is reported with index 1 if it is the second child. Both edges count, so a shared
     * edge reports the earlier child.
     */
    private void updateCenterItem(float scrollAmount){
        ViewGroup internalWrapper = (ViewGroup) getChildAt(0);

        for(int i = 0; i < internalWrapper.getChildCount(); i++) {
            View child = internalWrapper.getChildAt(i);
            float childLeft = child.getX() - getScrollX();
            float childRight = childLeft + child.getWidth();

            if(scrollAmount >= childLeft && scrollAmount <= childRight){
                if(centerListener != null)
                    centerListener.onItemCentered(child,i);

                // Only the first match is reported, and nothing is reported when centerListener is
                // null.
                break; //we've already found active item, no reason to examine rest of them
            }
        }
    }

    //region OnCenterItemListener
    public interface OnCenterItemListener
    {
        /**
         * The second argument is the item's index in the row.
         */
        void onItemCentered(View view,int id);
    }

    OnCenterItemListener centerListener;
    //endregion

    /**
     * Rebuilds the item views whenever the adapter's data changes.
     */
    static class AdapterDataObserver extends DataSetObserver {
        final HorizontalPickerView picker;

        AdapterDataObserver(HorizontalPickerView picker) {
            this.picker = picker;
        }

        @Override
        public void onChanged() {
            picker.refreshViews();
        }

        @Override
        public void onInvalidated() {
            picker.refreshViews();
        }
    }

    /**
     * A tap scrolls the tapped item to the horizontal center.
     */
    static class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {
        final HorizontalPickerView picker;

        HorizontalGestureListener(HorizontalPickerView picker) {
            this.picker = picker;
        }

        /**
         * x is in scrolled content coordinates and is compared with child bounds inside the
         * wrapper. Target scroll = child centre minus half the picker width. Example: left 400,
         * width 100, picker 300 gives 450 - 150 = 300.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            ViewGroup internalWrapper = (ViewGroup) picker.getChildAt(0);
            float x = e.getX() + picker.getScrollX();
            for (int i = 0; i < internalWrapper.getChildCount(); i++) {
                View child = internalWrapper.getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight()) {
                    picker.smoothScrollTo(child.getLeft() + child.getWidth() / 2 - picker.getWidth() / 2, 0);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Feeds every touch to the gesture detector and to the listener the caller set, then lets the
     * scroll view scroll as usual.
     */
    static class HorizontalTouchListener implements OnTouchListener {
        final HorizontalPickerView picker;

        HorizontalTouchListener(HorizontalPickerView picker) {
            this.picker = picker;
        }

        /**
         * Returns false so HorizontalScrollView still handles the touch and scrolls as usual.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            picker.gestureDetector.onTouchEvent(event);
            if (picker.touchListener != null)
                picker.touchListener.onTouch(v, event);
            return false;
        }
    }
}

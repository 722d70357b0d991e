/*
 * A text view that stays cut to collapseLines lines until it is tapped, then grows to its whole
 * text. The tap toggles expanded and requests layout. onMeasure compares two cached heights, and
 * onTextChanged clears them so new text is measured again.
 */
package com.miraria.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.miraria.R;

public class ExpandableTextView extends FontedTextView {

    public interface ExpandListener {

        void onExpandChanged(ExpandableTextView v, boolean expanded);

    }

    /**
     * The height from the first measure pass, taken with no line limit set by this class. -1 means
     * it is still to be measured.
     */
    private int collapsedHeight = -1;

    private boolean expandable = true;

    boolean expanded;

    private int collapseLines = 3;

    ExpandListener expandListener;

    /**
     * The height measured with collapseLines lines. -1 or needsMeasure asks for it to be measured
     * again.
     */
    private int fullHeight = -1;

    private boolean needsMeasure;

    private final OnClickListener internalClickListener = new ExpandClickListener(this);

    View.OnClickListener clickListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            expandable = attributes.getBoolean(R.styleable.ExpandableTextView_expandable, true);
            expanded = attributes.getBoolean(R.styleable.ExpandableTextView_expanded, false);
            collapseLines = attributes.getInt(R.styleable.ExpandableTextView_collapse_lines, 3);
            attributes.recycle();
        }
        setClickable(true);
        applyClickListener();
    }

    private void applyClickListener() {
        // If expandable is false, no listener is set here. A later setOnClickListener still
        // installs the toggle, but onMeasure then never reads expanded.
        if (expandable) setOnClickListener(internalClickListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // collapsedHeight comes from the first measure pass after the text is set and is never
        // reset here; onTextChanged resets it.
        if (collapsedHeight == -1) {
            collapsedHeight = getMeasuredHeight();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(widthSize, collapsedHeight);
        // An expanded or non-expandable view keeps the unlimited height set just above.
        if (!expandable || expanded) return;

        if (fullHeight == -1 || needsMeasure) {
            // The line limit is removed again with Integer.MAX_VALUE just after, so it only
            // affects this one measurement.
            setLines(collapseLines);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            fullHeight = getMeasuredHeight();
            // 设置最大高度
            setLines(Integer.MAX_VALUE);
            needsMeasure = false;
        }

        // Collapsed, the view takes the smaller of the two heights. Example: with 20 px lines and
        // collapseLines 3, five lines give 100 against 60, so the view shows 60 collapsed and 100
        // expanded. Two lines give 40 either way.
        if (collapsedHeight < fullHeight) { // 最大高度小于实际高度
            int currentHeightSpec = MeasureSpec.makeMeasureSpec(collapsedHeight, heightMode);
            super.onMeasure(widthMeasureSpec, currentHeightSpec);
            setMeasuredDimension(widthSize, collapsedHeight);
        } else { // 最大高度大于实际高度
            // This is always true here, because expanded already returned above.
            if (!expanded) { // 折叠状态
                int fullHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fullHeight, heightMode);
                super.onMeasure(widthMeasureSpec, fullHeightMeasureSpec);
                setMeasuredDimension(widthSize, fullHeight);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Both resets make the next onMeasure take fresh heights for the new text.
        collapsedHeight = -1;
        needsMeasure = true;
    }

    /**
     * 设置点击控件监听
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // internalClickListener is always used; a caller's listener is kept and called after the
        // toggle. Callers cannot replace the toggle.
        if (listener != internalClickListener) clickListener = listener;
        super.setOnClickListener(internalClickListener);
    }

    /**
     * A tap flips between collapsed and expanded, lays the text out again and tells the listener.
     */
    static class ExpandClickListener implements OnClickListener {
        final ExpandableTextView view;

        ExpandClickListener(ExpandableTextView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            // The flag flips before requestLayout and the listener calls, so all of them see the
            // new state.
            view.expanded = !view.expanded;
            view.requestLayout();
            if (view.expandListener != null) view.expandListener.onExpandChanged(view, view.expanded);
            if (view.clickListener != null) view.clickListener.onClick(v);
        }
    }
}

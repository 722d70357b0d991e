/*
 * Draws two columns of ten bar segments each over a black background, lit from the bottom up
 * according to a percentage, with a text label underneath. setData stores the percentage and label
 * and triggers a redraw. onSizeChanged splits the width into quarters for the column edges and the
 * height into fifteenths for the row pitch.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColumnView extends View{
    private int mLineColor = Color.parseColor("#76f112");
    private int mGridColor = Color.parseColor("#1b4200");
    private int mBackgroundColor = Color.BLACK;//背景颜色
    private int mWidth;//控件宽
    private int mHeight;//控件高
    /**
     * -1 means no data; it lights no segment, since every check needs at least 10.
     */
    private int mData = -1 ;//行数据
    private String text = "";

    private Paint mPaint = new Paint();//画笔
    private Canvas mCanvas = new Canvas();


    public ColumnView(Context context) {
        this(context, null);
    }

    public ColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    //此方法会在确定宽高后调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Quarter width; the columns span mWidth-10 to 2*mWidth-5 and 2*mWidth+5 to 3*mWidth+10.
        mWidth = w/4;
        // Row pitch, for example 300 * 2 / 30 = 20 px for a view 300 px high.
        mHeight = h*2/30;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 提供外部数据接口
     * @param percent 数据
     */
    public void setData(int percent, String text) {
        this.mData = percent;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initBackground(canvas);
        drawPath(canvas);
    }

    /**
     * 绘制柱状条和文字
     * @param canvas Canvas
     */
    private void drawPath(Canvas canvas) {

            mPaint.setStyle(Paint.Style.STROKE);
            // Stroke thickness is 5 px less than the pitch, leaving a gap; with a 20 px pitch each
            // segment is 15 px thick.
            mPaint.setStrokeWidth(mHeight-5 );//设置画笔宽度（即线的宽度
            // Row 0 is the top segment and lights only at 100; row 9 is the bottom and lights at
            // 10 or more. A value of 45 lights rows 6 to 9, the four bottom segments.
            for (int i = 0; i < 10; i++) {
                if (i == 0 && mData >= 100) {
                    mPaint.setColor(mLineColor);
                }else if (i == 1 && mData >= 90) {
                    mPaint.setColor(mLineColor);
                }else if (i == 2 && mData >= 80) {
                    mPaint.setColor(mLineColor);
                }else if (i == 3 && mData >= 70) {
                    mPaint.setColor(mLineColor);
                }else if (i == 4 && mData >= 60) {
                    mPaint.setColor(mLineColor);
                }else if (i == 5 && mData >= 50) {
                    mPaint.setColor(mLineColor);
                }else if (i == 6 && mData >= 40) {
                    mPaint.setColor(mLineColor);
                }else if (i == 7 && mData >= 30) {
                    mPaint.setColor(mLineColor);
                }else if (i == 8 && mData >= 20) {
                    mPaint.setColor(mLineColor);
                }else if (i == 9 && mData >= 10) {
                    mPaint.setColor(mLineColor);
                } else{
                    mPaint.setColor(mGridColor);
                }
                // Both columns draw the same row at y = i * mHeight + 30, so they always light to
                // the same level.
                canvas.drawLine(mWidth-10, (i)*mHeight+30, 2*mWidth-5, (i)*mHeight+30, mPaint);
                canvas.drawLine(2*mWidth+5, (i)*mHeight+30, 3*mWidth+10, (i)*mHeight+30, mPaint);
            }
        mPaint.setColor(mLineColor);
        mPaint.setTextSize(20);//设置字体大小
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);//是否抗锯齿
        // The label baseline sits at row 12, below the last bar row at 9, and starts just inside
        // the left column.
        canvas.drawText(text, mWidth+10,12*mHeight+30, mPaint);

    }
    /**
     * 绘制背景色
     * @param canvas Canvas
     */
    private void initBackground(Canvas canvas) {
        // Only fills the background; no grid is drawn.
        canvas.drawColor(mBackgroundColor);


    }
}

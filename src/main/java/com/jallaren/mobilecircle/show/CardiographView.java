/*
 * Draws a scrolling chart: a black background with fine and coarse grids, plus a line through the
 * newest pointNum values passed to setData, each read as a fraction of the view height. Each
 * onDraw shifts the vertical grid lines left by one point step, so repeated setData calls make the
 * grid scroll. onSizeChanged supplies the size and point spacing that both drawing steps use.
 */
package com.jallaren.mobilecircle.show;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class CardiographView extends View{
    private int mLineColor = Color.parseColor("#76f112");
    private int mGridColor = Color.parseColor("#1b4200");
    private int mSGridColor = Color.parseColor("#092100");
    private int mBackgroundColor = Color.BLACK;//背景颜色
    private int mWidth;//控件宽
    private int mHeight;//控件高
    private int mGridWidth = 35;//表格的宽度
    private int mSGridWidth = 10;//小表格的宽度
    private List<Float> mListData;//数据
    /**
     * Number of points shown; they span pointNum - 1 gaps across the width.
     */
    private int pointNum = 60;//点的个数
    /**
     * Horizontal grid offset; it only moves left and is wrapped so it stays at or above
     * -mGridWidth.
     */
    private float moveX = 0;

    private Paint mPaint = new Paint();//画笔
    private Path mPath = new Path();
    private Canvas mCanvas = new Canvas();
    private float scrollWidth;

    public CardiographView(Context context) {
        this(context, null);
    }

    public CardiographView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardiographView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


    /**
     * 控件测量时会调用此方法，使用默认的测量结果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    //此方法会在确定宽高后调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        // Point spacing, for example 590 / 59 = 10 px, so 60 points run from x = 0 to x = 590.
        scrollWidth = (float) w / (pointNum - 1);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 提供外部数据接口
     * @param mListData 数据
     */
    public void setData(List<Float> mListData) {
        this.mListData = mListData;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initBackground(canvas);
        drawPath(canvas);
    }

    /**
     * 绘画心电
     * @param canvas Canvas
     */
    private void drawPath(Canvas canvas) {
        mPath.reset();     // 清除上一次的轨迹
        float mx = 0;
        if (mListData != null) {
            if (mListData.size() >= pointNum) {
                // Only the newest pointNum values are drawn; older entries are skipped.
                for (int i = mListData.size()-pointNum; i < mListData.size(); i++) {
                    // A value of 0 sits on the bottom edge and 1 on the top; with a height of 200,
                    // a value of 0.25 gives y = 150, and values outside 0..1 fall off the view.
                    mPath.lineTo(mx, mHeight - mListData.get(i) * mHeight);
                    mx += scrollWidth;
                }
            } else {

                // 数据不足时先用底线补齐
                for (int i = 0; i < pointNum - mListData.size(); i++) {
                    mPath.lineTo(mx, mHeight );
                    mx += scrollWidth;
                }
                // With 45 values, 15 baseline points come first, so the newest value still lands
                // at the right edge.
                for (int i = 0; i < mListData.size(); i++) {
                    mPath.lineTo(mx, mHeight-mListData.get(i)*mHeight);
                    mx += scrollWidth;
                }
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(2);
        canvas.drawPath(mPath, mPaint);

    }
    /**
     * 绘制背景色和表格
     * @param canvas Canvas
     */
    private void initBackground(Canvas canvas) {

        canvas.drawColor(mBackgroundColor);

        // moveX can reach -mGridWidth (-35), which hides about 4 fine columns past the left edge,
        // so 5 extra columns keep the right side filled.
        int vCount = (mWidth/mSGridWidth) + 5;//纵向格数
        int hCount = mHeight/mSGridWidth;//横向格数
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < vCount + 1; i++) {
            //绘制纵向表格
            canvas.drawLine(i *mSGridWidth +moveX, 0, i*mSGridWidth +moveX,mHeight, mPaint);
        }
        for (int i = 0; i < hCount + 1; i++) {
            //绘制横向表格
            canvas.drawLine(0, i*mSGridWidth, mWidth, i*mSGridWidth, mPaint);

        }
        // One extra coarse column covers the right-side gap left by the shift.
        vCount = (mWidth/mGridWidth)+1;//纵向格数
        hCount = mHeight/mGridWidth;//横向格数
        mPaint.setColor(mGridColor);
        mPaint.setStrokeWidth(2);
        for (int i = 0; i < vCount + 1; i++) {
            //绘制纵向表格
            canvas.drawLine(i *mGridWidth +moveX, 0, i*mGridWidth +moveX,mHeight, mPaint);
        }
        for (int i = 0; i < hCount + 1; i++) {
            //绘制横向表格
            canvas.drawLine(0, i*mGridWidth, mWidth, i*mGridWidth, mPaint);

        }

        // The shift applies to the next frame. With a 10 px step, moveX goes 0, -10, -20, -30,
        // -40, and the loop then wraps -40 to -5.
        moveX -= scrollWidth;
        while(mGridWidth+moveX < 0){
            moveX = moveX+mGridWidth;
        }
    }
}

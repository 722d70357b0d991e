/*
 * Custom View that plots five days of high and low temperatures as two polylines, with a white dot
 * and a ℃ label at each point. The four-argument constructor takes the screen width and two
 * temperature arrays, finds the overall scale, and fixes all ten pixel positions in mPoints.
 * onDraw only reads those positions and the arrays, so positions are not recomputed when the view
 * is resized.
 */
package com.garnetor.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

public class TemperatureView extends View {
    /**
     * Indexes into mPoints: day n's high is at 2(n-1) and its low at 2(n-1)+1, which is why the
     * array holds 10 points.
     */
    public static final int ONE_HIGH = 0;
    public static final int ONE_LOW = 1;
    public static final int TWO_HIGH = 2;
    public static final int TWO_LOW = 3;
    public static final int THREE_HIGH = 4;
    public static final int THREE_LOW = 5;
    public static final int FOUR_HIGH = 6;
    public static final int FOUR_LOW = 7;
    public static final int FIVE_HIGH = 8;
    public static final int FIVE_LOW = 9;

    public static final int POINT_ARRAY_SIZE = 10;

    /**
     * Replaced by the caller's arrays in the four-argument constructor, which reads indexes 0 to
     * 4, so each array needs at least five values.
     */
    private int[] mTempHigh = new int[5];
    private int[] mTempLow = new int[5];

    private int mScreenWidth;
    private Point[] mPoints = new Point[POINT_ARRAY_SIZE];

    Paint paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintHight = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintLow = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintCircle1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintCircle2 = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TemperatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TemperatureView(Context context, int screenWidth, int[] highs, int[] lows) {
        super(context);
        mScreenWidth = screenWidth;
        mTempHigh = highs;
        mTempLow = lows;

        // Each day gets a fifth of the width and its point sits at the centre, at the odd tenths
        // 1, 3, 5, 7, 9; e.g. a 1080-pixel screen gives x = 108, 324, 540, 756, 972.
        int width = mScreenWidth / 10;
        int maxTempHigh = getMaxTemp(highs);
        int minTempLow = getMinTemp(lows);

        int viewHeight = 400;
        // Pixels per degree over the full range from the highest high to the lowest low, using
        // integer division: highs peaking at 30 and lows bottoming at 20 give 400/10 = 40. If the
        // two extremes are equal the divisor is zero and the constructor throws
        // ArithmeticException; a range wider than 400 degrees gives 0.
        int unitHeight = viewHeight / (maxTempHigh - minTempLow);

        // y grows downward, so warmer days sit higher: y = offset + (maxHigh - t) * unit, with
        // offset 75 for highs and 35 for lows. With max 30 and unit 40, a high of 30 lands at y 75
        // and a low of 20 at 35 + 10*40 = 435.
        mPoints[ONE_HIGH] = new Point(width, 75 + (maxTempHigh - mTempHigh[0]) * unitHeight);
        mPoints[ONE_LOW] = new Point(width, 35 + (maxTempHigh - mTempLow[0]) * unitHeight);
        mPoints[TWO_HIGH] = new Point(width * 3, 75 + (maxTempHigh - mTempHigh[1]) * unitHeight);
        mPoints[TWO_LOW] = new Point(width * 3, 35 + (maxTempHigh - mTempLow[1]) * unitHeight);
        mPoints[THREE_HIGH] = new Point(width * 5, 75 + (maxTempHigh - mTempHigh[2]) * unitHeight);
        mPoints[THREE_LOW] = new Point(width * 5, 35 + (maxTempHigh - mTempLow[2]) * unitHeight);
        mPoints[FOUR_HIGH] = new Point(width * 7, 75 + (maxTempHigh - mTempHigh[3]) * unitHeight);
        mPoints[FOUR_LOW] = new Point(width * 7, 35 + (maxTempHigh - mTempLow[3]) * unitHeight);
        mPoints[FIVE_HIGH] = new Point(width * 9, 75 + (maxTempHigh - mTempHigh[4]) * unitHeight);
        mPoints[FIVE_LOW] = new Point(width * 9, 35 + (maxTempHigh - mTempLow[4]) * unitHeight);
    }

    private int getMaxTemp(int[] nums) {
        // Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException;
        // getMinTemp works the same way with the comparison reversed.
        int temp = nums[0];
        for (int i = 0; i < nums.length; i++) {
            if (temp < nums[i]) {
                temp = nums[i];
            }
        }
        return temp;
    }

    private int getMinTemp(int[] nums) {
        int temp = nums[0];
        for (int i = 0; i < nums.length; i++) {
            if (temp > nums[i]) {
                temp = nums[i];
            }
        }
        return temp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paints are reconfigured on every draw; alpha 100 of 255 makes the lines and labels
        // translucent, yellow-orange for highs and cyan for lows.
        paintCircle.setColor(Color.WHITE);
        paintHight.setARGB(100, 255, 204, 0);
        paintHight.setStrokeWidth(10);

        paintLow.setARGB(100, 0, 255, 255);
        paintLow.setStrokeWidth(10);
        paintCircle1.setARGB(100, 255, 204, 0);
        paintCircle1.setTextSize(40);

        paintCircle2.setARGB(100, 0, 255, 255);
        paintCircle2.setTextSize(40);

        // Four segments join the five high points from left to right; the low line below follows
        // the same pattern.
        canvas.drawLine(mPoints[ONE_HIGH].x, mPoints[ONE_HIGH].y, mPoints[TWO_HIGH].x, mPoints[TWO_HIGH].y, paintHight);
        canvas.drawLine(mPoints[TWO_HIGH].x, mPoints[TWO_HIGH].y, mPoints[THREE_HIGH].x, mPoints[THREE_HIGH].y, paintHight);
        canvas.drawLine(mPoints[THREE_HIGH].x, mPoints[THREE_HIGH].y, mPoints[FOUR_HIGH].x, mPoints[FOUR_HIGH].y, paintHight);
        canvas.drawLine(mPoints[FOUR_HIGH].x, mPoints[FOUR_HIGH].y, mPoints[FIVE_HIGH].x, mPoints[FIVE_HIGH].y, paintHight);

        canvas.drawLine(mPoints[ONE_LOW].x, mPoints[ONE_LOW].y, mPoints[TWO_LOW].x, mPoints[TWO_LOW].y, paintLow);
        canvas.drawLine(mPoints[TWO_LOW].x, mPoints[TWO_LOW].y, mPoints[THREE_LOW].x, mPoints[THREE_LOW].y, paintLow);
        canvas.drawLine(mPoints[THREE_LOW].x, mPoints[THREE_LOW].y, mPoints[FOUR_LOW].x, mPoints[FOUR_LOW].y, paintLow);
        canvas.drawLine(mPoints[FOUR_LOW].x, mPoints[FOUR_LOW].y, mPoints[FIVE_LOW].x, mPoints[FIVE_LOW].y, paintLow);

        // High labels sit 30 pixels above and 20 left of their point; low labels sit 55 pixels
        // below and 40 left, keeping the two rows of text apart.
        canvas.drawText(mTempHigh[0] + "℃", mPoints[ONE_HIGH].x - 20, mPoints[ONE_HIGH].y - 30, paintCircle1);
        canvas.drawText(mTempHigh[1] + "℃", mPoints[TWO_HIGH].x - 20, mPoints[TWO_HIGH].y - 30, paintCircle1);
        canvas.drawText(mTempHigh[2] + "℃", mPoints[THREE_HIGH].x - 20, mPoints[THREE_HIGH].y - 30, paintCircle1);
        canvas.drawText(mTempHigh[3] + "℃", mPoints[FOUR_HIGH].x - 20, mPoints[FOUR_HIGH].y - 30, paintCircle1);
        canvas.drawText(mTempHigh[4] + "℃", mPoints[FIVE_HIGH].x - 20, mPoints[FIVE_HIGH].y - 30, paintCircle1);

        canvas.drawText(mTempLow[0] + "℃", mPoints[ONE_LOW].x - 40, mPoints[ONE_LOW].y + 55, paintCircle2);
        canvas.drawText(mTempLow[1] + "℃", mPoints[TWO_LOW].x - 40, mPoints[TWO_LOW].y + 55, paintCircle2);
        canvas.drawText(mTempLow[2] + "℃", mPoints[THREE_LOW].x - 40, mPoints[THREE_LOW].y + 55, paintCircle2);
        canvas.drawText(mTempLow[3] + "℃", mPoints[FOUR_LOW].x - 40, mPoints[FOUR_LOW].y + 55, paintCircle2);
        canvas.drawText(mTempLow[4] + "℃", mPoints[FIVE_LOW].x - 40, mPoints[FIVE_LOW].y + 55, paintCircle2);

        // Dots of radius 10 are drawn last so they cover the line joints.
        canvas.drawCircle(mPoints[ONE_HIGH].x, mPoints[ONE_HIGH].y, 10, paintCircle);
        canvas.drawCircle(mPoints[ONE_LOW].x, mPoints[ONE_LOW].y, 10, paintCircle);
        canvas.drawCircle(mPoints[TWO_HIGH].x, mPoints[TWO_HIGH].y, 10, paintCircle);
        canvas.drawCircle(mPoints[TWO_LOW].x, mPoints[TWO_LOW].y, 10, paintCircle);
        canvas.drawCircle(mPoints[THREE_HIGH].x, mPoints[THREE_HIGH].y, 10, paintCircle);
        canvas.drawCircle(mPoints[THREE_LOW].x, mPoints[THREE_LOW].y, 10, paintCircle);
        canvas.drawCircle(mPoints[FOUR_HIGH].x, mPoints[FOUR_HIGH].y, 10, paintCircle);
        canvas.drawCircle(mPoints[FOUR_LOW].x, mPoints[FOUR_LOW].y, 10, paintCircle);
        canvas.drawCircle(mPoints[FIVE_HIGH].x, mPoints[FIVE_HIGH].y, 10, paintCircle);
        canvas.drawCircle(mPoints[FIVE_LOW].x, mPoints[FIVE_LOW].y, 10, paintCircle);
    }
}

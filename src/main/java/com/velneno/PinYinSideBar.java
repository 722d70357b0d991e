/*
 * A vertical A–Z plus "#" index bar. onDraw gives each letter an equal slot and draws the letters
 * from currentLetter through lastLetter large and in the theme colour. dispatchTouchEvent maps the
 * touch height to a letter index, tells the listener and the tip view whenever the index changes,
 * and resets everything on release. The highlighted range comes only from setHighlight, not from
 * touches.
 */
package com.velneno;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;

public class PinYinSideBar extends View {
    private OnLetterChangedListener listener;
    public static String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};
    /**
     * Index of the letter under the finger, or -1 when not touching; it only detects changes
     * between events.
     */
    private int selectedIndex = -1;
    private TextView tipView;
    private String lastLetter = "";
    private String currentLetter = "";

    private Paint paint = new Paint();
    private int smallTextSize;
    private int largeTextSize;

    // 正常情况下字体颜色
    private int normalColor = 0xff999999;
    // 按中情况下字体颜色
    private int highlightColor;

    public PinYinSideBar(Context context) {
        super(context);
        initStyle(context);
    }

    public PinYinSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(context);
    }

    public PinYinSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle(context);
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    private void initStyle(Context context) {
        // A theme colour of 0 means none is set, so a fixed blue is used instead.
        highlightColor = Launcher.getInstance(context).getThemeColor() == 0 ? Color
                .parseColor("#ff3577AF") : Launcher.getInstance(context).getThemeColor();
        smallTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.text_12);
        largeTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.text_14);
    }

    public void setHighlight(String letter, String lastLetter) {
        this.currentLetter = letter;
        this.lastLetter = lastLetter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division: a height of 540 gives 20 px per letter, and any remainder is left
        // blank at the bottom.
        int singleHeight = height / LETTERS.length; // 获取每一个字母的高度

        int rate = 0;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            // Highlighting starts at currentLetter and continues until lastLetter has been drawn,
            // where rate goes back to 0. With "C" and "E", the letters C, D and E are highlighted.
            // If lastLetter is the same as currentLetter, only that letter is highlighted; if
            // lastLetter comes earlier or is absent, highlighting runs to "#".
            if ((currentLetter != null && currentLetter.equals(LETTERS[i]))
                    || rate != 0) {
                rate++;
                if (lastLetter.equals(LETTERS[i])) {
                    rate = 0;
                }
                paint.setTextSize(largeTextSize);
                paint.setColor(highlightColor);
                paint.setFakeBoldText(true);
            } else {
                paint.setTextSize(smallTextSize);
                paint.setColor(normalColor);
            }
            // Centres the letter horizontally; the baseline sits at the bottom of its slot, so
            // index 0 is drawn at y = 20 when slots are 20 px high.
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = i * singleHeight + singleHeight;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
            // Clears all paint settings so the fake-bold style of a highlighted letter does not
            // carry over to the next one.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Scales the touch height to an index: with a height of 540, y = 100 gives (int) 5.0 = 5,
        // which is "F". Touches just above the top truncate to 0, while larger negative values and
        // values past the bottom fall outside 0–26 and are ignored.
        final int newSelected = (int) (y / getHeight() * LETTERS.length);
        switch (action) {
            // Release clears the background, forgets the selection and hides the tip. DOWN, MOVE
            // and CANCEL all fall into the default branch.
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                selectedIndex = -1;
                invalidate();
                if (tipView != null) {
                    tipView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The listener fires only when the finger reaches a different letter, not on every
                // move event.
                if (oldSelected != newSelected) {
                    if (newSelected >= 0 && newSelected < LETTERS.length) {
                        if (listener != null) {
                            listener.onLetterChanged(LETTERS[newSelected]);
                        }
                        if (tipView != null) {
                            tipView.setText(LETTERS[newSelected]);
                            tipView.setVisibility(View.VISIBLE);
                        }
                        selectedIndex = newSelected;
                        invalidate();
                    }
                }
                break;
        }
        // Consumes every touch so the bar keeps receiving the whole gesture.
        return true;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangedListener {
        public void onLetterChanged(String text);
    }
}

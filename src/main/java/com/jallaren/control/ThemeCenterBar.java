/*
 * Shows a draggable memory bubble: a small ball with the used-memory percentage that a tap expands
 * into a large wheel of five command sectors. The ball's touch listener drags the whole bar and
 * treats a short touch as a tap, which calls expandPanel; expandPanel resizes the shared layout
 * params between the small and large sizes and starts the scale and rotate animations. While the
 * wheel is open, the bar's own touch listener finds the sector under the finger, highlights it on
 * press and acts on release. One delayed runnable reads total and available memory and passes the
 * used share to setPercent, which picks one of three animated ball images by load band.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.topmenubar.MenuBarBase;
import com.garnetor.mobiletool.Execute;
import com.garnetor.control.MyImageView;
import com.jallaren.Setting;

import java.util.Calendar;

public class ThemeCenterBar extends AbsoluteLayout {

    /**
     * Full-size overlay that shows the highlight image of the pressed sector; it is shown on
     * ACTION_DOWN and hidden again on every ACTION_UP.
     */
    private MyImageView imgCommand;
    private MyImageView imgBall;
    private MyImageView imgBallMask;
    private TextView txtPercent;
    public static int viewWidth;
    public static int viewHeight;
    private Context context;

    /**
     * Current size and position of the whole bar; expandPanel changes it in place, and it is the
     * same object the constructor received until setParams replaces it.
     */
    private AbsoluteLayout.LayoutParams lp;
    /**
     * Large wheel layer; it stays INVISIBLE while collapsed, and the bar's touch listener reads
     * its visibility to decide whether a press highlights a sector.
     */
    private AbsoluteLayout panelExpand;
    /**
     * Small ball layer holding the ball image, the percentage text and the clickable mask on top
     * that receives drags and taps.
     */
    private AbsoluteLayout panelCollapse;
    private MyImageView imgBg;
    private Animation toSmallAnimation;
    private Animation toLargeAnimation;
    private Animation toLargeRotateAnimation;
    private Animation toSmallRotateAnimation;
    private AnimationDrawable frameAnim;

    private Handler handler = new Handler();

    public ThemeCenterBar(Context _context, LayoutParams layoutParams) {
        super(_context);
        context = _context;
        lp = layoutParams;

        this.setLayoutParams(layoutParams);

        try {
            toLargeAnimation = AnimationUtils.loadAnimation(context, R.anim.to_large);
            // Both panels are left visible when the grow animation ends, so the wheel stays on
            // screen after expanding.
            toLargeAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation)
                {
                    panelExpand.setVisibility(VISIBLE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationEnd(Animation animation)
                {
                    panelCollapse.setVisibility(VISIBLE);
                    panelExpand.setVisibility(VISIBLE);
                }
            });

            toSmallAnimation = AnimationUtils.loadAnimation(context, R.anim.to_small);
            // When shrinking ends, child layouts are reset for the new small size before the wheel
            // is hidden, so the ball appears centred in the resized bar.
            toSmallAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation)
                {
                    panelExpand.setVisibility(VISIBLE);
                }

                public void onAnimationRepeat(Animation animation)
                {
                }

                public void onAnimationEnd(Animation animation)
                {
                    adjustControlsPosition();
                    panelExpand.setVisibility(INVISIBLE);
                }
            });

            toLargeRotateAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_story_add_button_in);
            toSmallRotateAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.rotate_story_add_button_out);
        } catch (Exception e) {
        }

        panelExpand = new AbsoluteLayout(context);
        imgBg = com.jallaren.Setting.AddImageView(context, panelExpand, R.drawable.bubble_bg, 0, 0,
                com.jallaren.Setting.Ratio(240), com.jallaren.Setting.Ratio(240));
        imgCommand = com.jallaren.Setting.AddImageView(context, panelExpand, R.drawable.clearbg, 0, 0, com.jallaren.Setting.Ratio(240), com.jallaren.Setting.Ratio(240));
        imgCommand.setVisibility(INVISIBLE);
        // The wheel fills the whole bar from its top-left corner.
        addView(panelExpand, new AbsoluteLayout.LayoutParams(layoutParams.width,
                layoutParams.height, 0, 0));
        panelExpand.setVisibility(INVISIBLE);

        panelCollapse = new AbsoluteLayout(context);
        imgBall = com.jallaren.Setting.AddImageView(context, panelCollapse, R.drawable.bubble_mask_50, 0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45);
        frameAnim = new AnimationDrawable();
        frameAnim.setOneShot(false);
        txtPercent = com.jallaren.Setting.AddTextView(context, panelCollapse, "50%", 0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45);
        txtPercent.setGravity(Gravity.CENTER);
        txtPercent.setTextColor(Color.parseColor("#336600"));
        txtPercent.setTextSize(com.jallaren.Setting.RatioFont(10));
        txtPercent.setPadding(0,0,0, com.jallaren.Setting.int15);
        txtPercent.setSingleLine();
        txtPercent.bringToFront();
        imgBallMask = com.jallaren.Setting.AddImageView(context, panelCollapse, R.drawable.bubble_mask, 0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45);
        imgBallMask.setClickable(true);
        // Centres the ball in the bar, e.g. a 240-wide bar with a 45-wide ball gives x = (240 -
        // 45) / 2 = 97 after integer division.
        addView(panelCollapse,
                new AbsoluteLayout.LayoutParams(com.jallaren.Setting.int45, com.jallaren.Setting.int45, (
                        layoutParams.width - com.jallaren.Setting.int45) / 2,
                        (layoutParams.height - com.jallaren.Setting.int45) / 2));
        panelCollapse.setClickable(true);
        this.setClickable(true);

        // Drags the whole bar with the finger, and turns a touch that stayed within 25 pixels of
        // where it started into an expand or collapse.
        imgBallMask.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartX = (int) event.getRawX();// 得到手势的XY坐标
                        mTouchStartY = (int) event.getRawY();
                        mTouchStartX1 = mTouchStartX;//记录下第一次按下的XY坐标
                        mTouchStartY1 = mTouchStartY;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Raw screen coordinates are used because the view itself moves during the
                        // drag, so view-relative coordinates would shift under the finger.
                        int x = (int) event.getRawX() - mTouchStartX;
                        int y = (int) event.getRawY() - mTouchStartY;

                        ThemeCenterBar.this.setLayoutParams(new AbsoluteLayout.LayoutParams(ThemeCenterBar.this.getWidth(),
                                ThemeCenterBar.this.getHeight(), ThemeCenterBar.this.getLeft() + x, ThemeCenterBar.this.getTop() + y));
                        mTouchStartX = (int) event.getRawX();
                        mTouchStartY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release more than 25 pixels away from the press point on either axis
                        // counts as a drag, so no expand or collapse happens.
                        if (Math.abs(event.getRawX() - mTouchStartX1) > 25
                                || Math.abs(event.getRawY() - mTouchStartY1) > 25) {
                            break;
                        }

                        expandPanel(event);


                        break;
                }
                return false;
            }
        });

        // Sector input for the open wheel; returning false leaves the event to the view's normal
        // handling as well.
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The vector runs from the touch point to the centre, so its x is positive when
                // the finger is left of centre and its y is positive when the finger is above; the
                // radius is half the width.
                int quadrant = whichSector(layoutParams.width / 2 - event.getX(), layoutParams.height / 2 - event.getY(), layoutParams.width / 2);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Highlights appear only while the wheel is visible; a press on the
                        // collapsed ball shows nothing.
                        if (panelExpand.getVisibility() != VISIBLE) {
                            break;
                        }

                        switch (quadrant) {
                            case 1:
                                try {
                                    imgCommand.setVisibility(VISIBLE);
                                    imgCommand.setImageResource(R.drawable.bubble_rw);
                                } catch (Exception e) {

                                }
                                break;
                            case 2:
                                try {
                                    imgCommand.setVisibility(VISIBLE);
                                    imgCommand.setImageResource(R.drawable.bubble_zt);
                                } catch (Exception e) {

                                }
                                break;
                            case 3:
                                try {
                                    imgCommand.setVisibility(VISIBLE);
                                    imgCommand.setImageResource(R.drawable.bubble_bz);
                                } catch (Exception e) {

                                }

                                break;
                            case 4:
                                try {
                                    imgCommand.setVisibility(VISIBLE);
                                    imgCommand.setImageResource(R.drawable.bubble_ft);
                                } catch (Exception e) {

                                }
                                break;
                            case 5:
                                try {
                                    imgCommand.setVisibility(VISIBLE);
                                    imgCommand.setImageResource(R.drawable.bubble_ql);
                                } catch (Exception e) {

                                }
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stored so switchTo can hand the release event to expandPanel to collapse
                        // the wheel.
                        oldEvent = event;
                        switch (quadrant) {
                            case 1:
                                switchTo("task");
                                break;
                            case 2:
                                switchTo("theme");
                                break;
                            case 3:
                                switchTo("wall");
                                break;
                            case 4:
                                switchTo("font");
                                break;
                            case 5:
                                // The fifth sector collapses the wheel at once and then frees
                                // memory, with no delayed navigation.
                                expandPanel(event);

                                Execute.clearMemory(context);

                                break;
                        }

                        // Outside the wheel whichSector returns 0, which matches no case, so only
                        // the highlight is cleared.
                        imgCommand.setVisibility(INVISIBLE);
                        break;
                }
                return false;
            }
        });
        // Schedules the single memory reading one second after construction.
        handler.postDelayed(runnable, 1000);

    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // Used share is (total - available) / total * 100, e.g. total 2000 and available 500
            // give 1500 / 2000 * 100 = 75.
            int percent = (int) percent((int) (Setting.getTotalMemory(context) - Setting.getAvailMemory(context)), Setting.getTotalMemory(context));

            if(Launcher.getInstance(context) != null)
                setPercent( percent );
        }
    };

    /**
     * Resets both panels and every child to the size now in lp, with the ball re-centred, so
     * layouts match after a resize.
     */
    private void adjustControlsPosition() {
        panelCollapse.setLayoutParams(new AbsoluteLayout.LayoutParams(
                com.jallaren.Setting.int45, com.jallaren.Setting.int45, (lp.width - com.jallaren.Setting.int45) / 2,
                (lp.height - com.jallaren.Setting.int45) / 2));
        panelExpand.setLayoutParams(new AbsoluteLayout.LayoutParams(lp.width,
                lp.height, 0, 0));
        panelCollapse.setVisibility(VISIBLE);
        imgBg.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        imgCommand.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, lp.width, lp.height));
        imgBall.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45));
        txtPercent.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45));
        imgBallMask.setLayoutParams(com.jallaren.Setting.CreateLayoutParams(0, 0, com.jallaren.Setting.int45, com.jallaren.Setting.int45));
    }

    /**
     * Toggles between the large size, Ratio(240), and the small size, Ratio(45), while keeping the
     * centre roughly in place; the drag delta since the last touch point is added to the position.
     */
    private void expandPanel(MotionEvent event) {
        if (event == null)
            return;
        oldEvent = event;

        long lgTime = Calendar.getInstance().getTimeInMillis();

        // Toggles closer than 800 ms apart are ignored, so a tap that fires both listeners, or a
        // tap right after another, does not flip the size twice.
        if (Math.abs(lgTime - oldSeconds) > 800) {
            oldSeconds = lgTime;

            boolean isSmallBall = false;

            // A bar at the large width is taken as expanded and is shrunk; any other width is
            // grown.
            if (lp.width == com.jallaren.Setting.Ratio(240)) // 变成小气泡
            {
                isSmallBall = true;
            }

            if (isSmallBall) {
                if (panelExpand != null)
                    panelExpand.startAnimation(toSmallAnimation);
                if (panelCollapse != null)
                    panelCollapse.startAnimation(toSmallRotateAnimation);

                lp.width = com.jallaren.Setting.Ratio(45);
                lp.height = lp.width;

                int x = ((int) event.getRawX()) - mTouchStartX;
                int y = ((int) event.getRawY()) - mTouchStartY;
                // Moving the corner by half of 195, the difference between 240 and 45, keeps the
                // centre fixed, e.g. left 100 and width 240 (centre 220) become left 197 and width
                // 45 (centre 219.5).
                lp.x = this.getLeft() + x + com.jallaren.Setting.Ratio(195) / 2;
                lp.y = this.getTop() + y + com.jallaren.Setting.Ratio(195) / 2;
                this.setLayoutParams(lp);

                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
            } else {
                lp.width = com.jallaren.Setting.Ratio(240);
                lp.height = lp.width;

                int x = ((int) event.getRawX()) - mTouchStartX;
                int y = ((int) event.getRawY()) - mTouchStartY;
                lp.x = this.getLeft() + x - com.jallaren.Setting.Ratio(195) / 2;
                lp.y = this.getTop() + y - com.jallaren.Setting.Ratio(195) / 2;
                this.setLayoutParams(lp);

                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();

                if (panelExpand != null)
                    panelExpand.startAnimation(toLargeAnimation);
                if (panelCollapse != null)
                    panelCollapse.startAnimation(toLargeRotateAnimation);
            }

            adjustControlsPosition();
        }
    }

    private void switchTo(final String themeSwitchType) {
        // Collapses the wheel first, then opens the chosen centre 500 ms later so the shrink
        // animation can start before the screen changes; the type is also stored in
        // Setting.ThemeSwitchType before navigating.
        expandPanel(oldEvent);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                com.jallaren.Setting.ThemeSwitchType = themeSwitchType;
                if (themeSwitchType.equals("theme"))
                    MenuBarBase.toThemeCenter(context);
                else if (themeSwitchType.equals("wall"))
                    MenuBarBase.toPaperCenter(context);
                else if (themeSwitchType.equals("font"))
                    MenuBarBase.toWordsCenter(context);
                else if (themeSwitchType.equals("task"))
                    MenuBarBase.toMobileCircle(context,1);
            }
        };
        handler.postDelayed(r, 500);
    }

    /**
     * Static, so these values are shared by all instances; the X1/Y1 pair keeps the press point
     * for the tap test, while X/Y follow each move.
     */
    private static int mTouchStartX;
    private static int mTouchStartY;
    private static int mTouchStartX1;
    private static int mTouchStartY1;

    /**
     * Returns 0 outside the circle of radius centerPoint, 1 to 5 for the wheel sectors, and 999 on
     * an exact border angle such as the centre itself, where atan2(0, 0) = 0 matches no range.
     */
    private int whichSector(double x, double y, double centerPoint) {
        double z = Math.sqrt(x * x + y * y);

        double angle = Math.atan2(y, x);

        if (z > centerPoint)
            return 0;
        // The limits are multiples of 18 degrees: 0.314 rad is 18, 0.942 is 54, 1.571 is 90, 2.199
        // is 126 and 2.827 is 162, measured on the mirrored vector described at the caller.
        if ((angle > 0d && angle < 0.94247778)
                || (angle > -0.31415926 && angle < 0))
            return 1;//右      task
        if (angle > 0.94247778 && angle < 2.19911482)
            return 2;//右上  theme
        if ((angle > 2.19911482 && angle < 3.1415926)
                || (angle > -3.1415926 && angle < -2.82743334))
            return 3;//左上 wall
        if (angle < -1.5707963 && angle > -2.82743334)
            return 4;//左下  font
        if (angle < -0.31415926 && angle > -1.5707963)
            return 5;//右下  clear
        return 999;
    }

    /**
     * Replaces the size object that expandPanel and adjustControlsPosition use; the touch listener
     * keeps using the object given to the constructor.
     */
    public void setParams(LayoutParams _lp) {
        lp = _lp;
    }

    private MotionEvent oldEvent;
    /**
     * Time of the last accepted toggle in milliseconds, used by the 800 ms debounce.
     */
    private long oldSeconds = 0;
    /**
     * Last load band shown; it starts at -1 so the first setPercent always loads images.
     */
    private int oldPercent = -1;
    /**
     * Plain ratio times 100; a zero total gives NaN or infinity in double arithmetic rather than
     * throwing.
     */
    private double percent(double dblSub, double dblTotal)
    {
        double dblResult = (dblSub / dblTotal) * 100;
        return dblResult;
    }

    /**
     * Bands are 1 up to 70, 2 for 71 to 90 and 3 above 90, e.g. 75 falls in band 2; the text
     * updates on every call, but the ball images reload only when the band changes.
     */
    public void setPercent(int percent) {
        int percentHigh = 0;
        if (percent <= 70) {
            percentHigh = 1;
        } else if (percent <= 90 && percent > 70) {
            percentHigh = 2;
        } else {
            percentHigh = 3;
        }

        txtPercent.setText( percent + "%" );

        if ( oldPercent != percentHigh ) {
            oldPercent = percentHigh;
            frameAnim.setCallback(null);
            if (percent <= 70) {
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_50)), 300);
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_50_1)), 300);
                imgBall.setImageDrawable(frameAnim);
                frameAnim.start();
            } else if (percent <= 90 && percent > 70) {
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_70)), 300);
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_70_1)), 300);
                imgBall.setImageDrawable(frameAnim);
                frameAnim.start();
            } else {
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_90)), 300);
                frameAnim.addFrame(
                        new BitmapDrawable(com.jallaren.Setting.readBitMap(context, R.drawable.bubble_mask_90_1)), 300);
                imgBall.setImageDrawable(frameAnim);
                frameAnim.start();
            }
        }
    }
}

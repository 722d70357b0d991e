/*
 * Builds the drift-bottle page: it inflates its layout, picks a day or night scene from the
 * current hour, and wires three bottle images to open other screens. In the day scene a floating
 * bottle image loops through three 15-second translate animations, chained by one shared listener;
 * onResume starts the loop and onPause clears it. At night the floating bottle is hidden, and a
 * moon image is chosen from the date as converted by CalendarUtil. The scene is decided once,
 * during construction, so it does not change while this page object lives.
 */
package com.jallaren.mobilecircle.findfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.tool.CalendarUtil;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class DriftBottleControl implements MobileCircleBasePageInterface {

    private Context context;
    private View mView;
    private AbsoluteLayout.LayoutParams lp;

    private ImageView bottle_img, bottle_night_moon;
    private RelativeLayout bottle_main_layout;
    private RelativeLayout bottle_bottom_layout;
    private ImageView bottle1, bottle2, bottle3;

    /**
     * Three legs of one looping path, each starting at the offsets where the previous one ends: X
     * goes 0 → 0.3 → 0.6 → 0 of the parent width and Y goes 0 → -0.3 → 0.2 → 0 of the image's own
     * height, so the chain shows no jump between legs.
     */
    private TranslateAnimation swayAnimation0, swayAnimation1, swayAnimation2;
    AnimationDrawable dayBottleDrawable, dayBottleDrawable1, dayBottleDrawable2;

    public DriftBottleControl(Context context, AbsoluteLayout.LayoutParams lp) {
        this.context = context;
        this.lp = lp;
        mView = LayoutInflater.from(context).inflate(R.layout.view_drift_bottle, null);
        // initView attaches animationListener and reads moons, and both are ready here because
        // field initializers run before the constructor body.
        initView();
    }

    @Override
    public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
        this.lp = lp;
    }

    private void initView() {
        bottle_main_layout = (RelativeLayout) mView.findViewById(R.id.bottle_main_layout);
        bottle_bottom_layout = (RelativeLayout) mView.findViewById(R.id.bottle_bottom_layout);
        bottle_night_moon = (ImageView) mView.findViewById(R.id.bottle_night_moon);
        bottle_img = (ImageView) mView.findViewById(R.id.bottle_img);
        bottle1 = (ImageView) mView.findViewById(R.id.bottle_bottom1);
        bottle2 = (ImageView) mView.findViewById(R.id.bottle_bottom2);
        bottle3 = (ImageView) mView.findViewById(R.id.bottle_bottom3);

        swayAnimation0 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.30f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.3f);
        swayAnimation1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.3f, TranslateAnimation.RELATIVE_TO_PARENT, 0.60f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.3f, TranslateAnimation.RELATIVE_TO_SELF, 0.20f);
        swayAnimation2 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.6f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.20f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        swayAnimation0.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each leg lasts 15000 ms, so one full loop takes 45 seconds.
        swayAnimation0.setDuration(15000);
        swayAnimation0.setFillEnabled(true);
        // Fill-after holds the image at the leg's end offset until the listener starts the next
        // leg; without it the image would snap back to its layout position between legs.
        swayAnimation0.setFillAfter(true);
        swayAnimation0.setAnimationListener(animationListener);
        swayAnimation1.setInterpolator(new AccelerateDecelerateInterpolator());
        swayAnimation1.setDuration(15000);
        swayAnimation1.setFillEnabled(true);
        swayAnimation1.setFillAfter(true);
        swayAnimation1.setAnimationListener(animationListener);
        swayAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        swayAnimation2.setDuration(15000);
        swayAnimation2.setFillEnabled(true);
        swayAnimation2.setFillAfter(true);
        swayAnimation2.setAnimationListener(animationListener);

        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        sec = c.get(Calendar.SECOND);

        // Day covers hours 7 through 17 inclusive; 6:xx and 18:xx fall into the night branch.
        if (hour < 18 && hour > 6) {
            bottle_main_layout.setBackgroundResource(R.drawable.bottle_day_bg);
            bottle_img.setVisibility(View.VISIBLE);
            bottle_bottom_layout.setVisibility(View.VISIBLE);
            bottle_night_moon.setVisibility(View.GONE);
        } else {
            bottle_main_layout.setBackgroundResource(R.drawable.bottle_night_bg);
            bottle_img.setVisibility(View.GONE);
            bottle_night_moon.setVisibility(View.VISIBLE);
            CalendarUtil calUtil = new CalendarUtil();
            int[] cals = CalendarUtil.getLunar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            int d = CalendarUtil.monthDays(cals[0], cals[1]);
            // Splits the d days into seven equal buckets, e.g. cals[2] = 15 and d = 30 give
            // ceil(105 / 30) - 1 = 3, so moons[3] (bottle_moon_4); cals[2] = 1 gives index 0 and
            // cals[2] = 30 gives index 6.
            int moonIndex = (int) (Math.ceil((cals[2] * 1.0 * 7) / d)) - 1;
            // A cals[2] of 0 or above d yields an index outside 0..6, and the moon then keeps its
            // layout background.
            if (moonIndex >= 0 && moonIndex < 7) {
                bottle_night_moon.setBackgroundResource(moons[moonIndex]);
            }
        }
        bottle1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChuckBottle.class);
                context.startActivity(intent);
            }
        });
        bottle2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PickupBottle.class);
                context.startActivity(intent);
            }
        });
        // bottle3 opens the bottle list as a Launcher window rather than an activity, so the
        // context must be a Launcher or the cast throws ClassCastException.
        bottle3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((Launcher) context).CreateWindow(new MyBottleListControl(context, ((Launcher) context).getWindowLp()),
                        "MyBottleListControl", context.getString(R.string.my_bottle), "");
            }
        });
    }

    @Override
    public void onCreate() {
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void onResume() {
        // Only the day scene animates, since bottle_img is GONE at night; each resume restarts
        // from the first leg rather than where the loop stopped.
        if (bottle_img.getVisibility() == View.VISIBLE) {
            bottle_img.startAnimation(swayAnimation0);
        }
    }

    @Override
    public void onPause() {
        // Removes the running leg from the image, which stops the chained loop.
        bottle_img.clearAnimation();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean isBack() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void refreView() {
        getData();
    }

    public void getData() {

    }

    int hour;
    int minute;
    int sec;
    /**
     * Ordered from bottle_moon_7 down to bottle_moon_1, so a low moonIndex picks bottle_moon_7.
     */
    private int[] moons = { R.drawable.bottle_moon_7, R.drawable.bottle_moon_6, R.drawable.bottle_moon_5, R.drawable.bottle_moon_4,
            R.drawable.bottle_moon_3, R.drawable.bottle_moon_2, R.drawable.bottle_moon_1 };

    final Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Identity checks pick the next leg, 0 → 1 → 2 → 0, so the three legs form an endless
            // cycle.
            if (animation == swayAnimation0) {
                bottle_img.startAnimation(swayAnimation1);
            }
            if (animation == swayAnimation1) {
                bottle_img.startAnimation(swayAnimation2);
            }
            if (animation == swayAnimation2) {
                bottle_img.startAnimation(swayAnimation0);
            }
        }
    };

}

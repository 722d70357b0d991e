package com.jallaren.mobilecircle.findfriend;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jallaren.R;

import java.util.Calendar;

/**
 * The throw after a bottle is sent: over the sea (day or night, by the same hours as the throw
 * screen) the bottle flies off spinning and shrinking, the water splashes where it lands, and the
 * screen closes.
 */
public class ChuckAnimation extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout root = new FrameLayout(this);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		root.setBackgroundResource(hour < 18 && hour > 6 ? R.drawable.bottle_day_bg : R.drawable.bottle_night_bg);
		final ImageView spray = new ImageView(this);
		root.addView(spray, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		ImageView bottle = new ImageView(this);
		bottle.setImageResource(R.drawable.drift_bottle_normal);
		root.addView(bottle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		AnimationSet fly = new AnimationSet(true);
		fly.addAnimation(new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		fly.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		fly.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -0.5f));
		fly.setDuration(1200);
		fly.setInterpolator(new AccelerateInterpolator());
		fly.setFillAfter(true);
		fly.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// the splash plays a moment, then the screen goes
				spray.setImageResource(R.drawable.bottle_spray);
				((AnimationDrawable) spray.getDrawable()).start();
				spray.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 800);
			}
		});
		bottle.startAnimation(fly);
	}
}

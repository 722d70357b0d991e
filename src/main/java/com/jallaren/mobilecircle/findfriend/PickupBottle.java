/*
 * Activity that shows the result of picking a drift bottle. The background is chosen by the hour
 * of day, and three timed runnables play a spray animation at 0.5, 1 and 1.5 seconds, then show
 * the close icon. At the same time findDriftBottle runs, and handler stores the bottle or null,
 * plays a match or no-match sound and shows a message icon. Tapping that icon closes this screen
 * and, when a bottle was found, opens ChuckBottle with it under the "Bottle" extra. The spray
 * drawable ad is only created in onWindowFocusChanged, so the runnables skip the animation while
 * it is null.
 */
package com.jallaren.mobilecircle.findfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallaren.R;
import com.jallaren.mobilecircle.entity.Bottle;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;

import java.util.Calendar;

public class PickupBottle extends Activity {
	private ImageView pick_spray1;
	private ImageView pick_spray2;
	private ImageView voice_msg;
	private ImageView close;
	private AnimationDrawable ad;

	private int hour;
	private int minute;
	private int sec;
	private Bottle bottle;
	private RelativeLayout pick_up_layout;

	private static final int GETDATA_SUCCESS = 20170219;
	private static final int GETDATA_FAIL = 20170220;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_pick_up_bottle);
		pick_spray1 = (ImageView) findViewById(R.id.pick_spray1);
		pick_spray2 = (ImageView) findViewById(R.id.pick_spray2);
		voice_msg = (ImageView) findViewById(R.id.bottle_picked_voice_msg);
		close = (ImageView) findViewById(R.id.bottle_picked_close);
		pick_up_layout = (RelativeLayout) findViewById(R.id.pick_up_layout);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());

		hour = time.get(Calendar.HOUR_OF_DAY);
		minute = time.get(Calendar.MINUTE);
		sec = time.get(Calendar.SECOND);

		/**
		 * 随着白天和晚上背景的不同 也要选择性帐号不同的水晶混圆球
		 */
		if (hour < 18 && hour > 6) {
			// Day means hours 7 through 17; hours 6 and 18 use the night background.
			pick_up_layout.setBackgroundResource(R.drawable.bottle_pick_bg_spotlight_day);
		} else {
			pick_up_layout.setBackgroundResource(R.drawable.bottle_pick_bg_spotlight_night);
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});

		// 0.5秒后，显示混圆球的碎片1，并开启动画
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The checks let the runnables run safely; both spray views share the one
				// AnimationDrawable ad, which stays null until window focus arrives.
				if (pick_spray1 != null) {
					pick_spray1.setVisibility(View.VISIBLE);
				}
				if (ad != null) {
					ad.setOneShot(true);
					ad.start();

				}
			}
		}, 500);

		// 1秒后，隐藏混圆球的碎片1，开始碎片2动画
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pick_spray1 != null) {
					pick_spray1.setVisibility(View.GONE);
				}
				if (pick_spray2 != null) {
					pick_spray2.setVisibility(View.VISIBLE);
				}
				if (ad != null) {
					ad.setOneShot(true);
					ad.start();

				}
			}
		}, 1000);
		// 1.5秒后，停止动画并隐藏碎片
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ad != null) {
					// Stopping ad ends the animation for both spray views, since both use it as
					// background.
					ad.stop();
				}

				if (pick_spray1 != null) {
					pick_spray1.setVisibility(View.GONE);
				}
				if (pick_spray2 != null) {
					pick_spray2.setVisibility(View.GONE);
				}

				// 混圆球碎片隐藏后，显示关闭图标
				if (close != null) {
					close.setVisibility(View.VISIBLE);
				}
			}
		}, 1500);
		// Starts the lookup right away, in parallel with the animation.
		getData();
		voice_msg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes first; with no bottle the tap only closes the screen.
				finish();
				if (bottle != null) {
					Intent intent = new Intent(PickupBottle.this, ChuckBottle.class);
					intent.putExtra("Bottle", bottle);
					PickupBottle.this.startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Drops pending timed runnables and result messages so none run after destruction.
		handler.removeCallbacksAndMessages(null);
		ad = null;
	}

	// 根据用户是否拾取到瓶子，进行消息显示处理
	private void doStartAnimation(int resId) {
		if (bottle != null) {
			MediaPlayer mp = MediaPlayer.create(PickupBottle.this, R.raw.shake_match);
			mp.setLooping(false);
			mp.start();
			if (!TextUtils.isEmpty(bottle.getContent())) {
				// 文本消息
				voice_msg.setImageResource(R.drawable.bottle_picked_text_msg);
			} else {
				// 语音消息
				voice_msg.setImageResource(R.drawable.bottle_picked_voice_msg);
			}

			voice_msg.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(PickupBottle.this, resId);
			voice_msg.startAnimation(animation);
		} else {
			MediaPlayer mp = MediaPlayer.create(PickupBottle.this, R.raw.shake_nomatch);
			mp.setLooping(false);
			mp.start();
			voice_msg.setImageResource(R.drawable.un);
			voice_msg.setVisibility(View.VISIBLE);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Both outcomes go through doStartAnimation, and a null bottle selects its no-match
			// branch.
			case GETDATA_SUCCESS:
				bottle = (Bottle) msg.obj;
				doStartAnimation(R.anim.pick_up_scale);
				break;
			case GETDATA_FAIL:
				bottle = null;
				doStartAnimation(R.anim.pick_up_scale);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// 碎片的帧动画，初始化
		ad = (AnimationDrawable) getResources().getDrawable(R.drawable.bottle_spray);
		if (pick_spray1 != null) {
			if (pick_spray2 != null) {
				pick_spray1.setBackgroundDrawable(ad);
				pick_spray2.setBackgroundDrawable(ad);
			}
		}

	}

	/**
	 * Turns the callback results into handler messages; a failure sends a null object.
	 */
	private void getData() {
		MobileCircleDataHelper.findDriftBottle(PickupBottle.this, new MobileCircleDataHelper.Callback() {

			@Override
			public void onSuccess(Object result) {
				Message Msg = handler.obtainMessage(GETDATA_SUCCESS, result);
				handler.sendMessage(Msg);
			}

			@Override
			public void onStop(String msg) {

			}

			@Override
			public void onStart(String msg) {

			}

			@Override
			public void onFail(String msg) {
				Message Msg = handler.obtainMessage(GETDATA_FAIL, null);
				handler.sendMessage(Msg);
			}
		});

	}

}

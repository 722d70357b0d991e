/*
 * Runs a shake-to-find page. A detected shake sends a request, plays a split-image animation and a
 * sound, then stops the listener so one shake makes one request. The request callbacks post a
 * success or failure message to the handler. The handler starts listening again and plays a match
 * or no-match sound with vibration; on a success with a result it fills in the avatar and name and
 * slides in a panel. Tapping the panel hides it and opens that user's home page window. onResume
 * builds and starts the listener, and onPause and onDestroy stop and drop it; mResumed gates the
 * handler.
 */
package com.jallaren.mobilecircle.findfriend;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.launcher.Launcher;
import com.jallaren.mobilecircle.FriendViewControl;
import com.jallaren.mobilecircle.MobileCircle;
import com.jallaren.mobilecircle.MobileCircleBasePageInterface;
import com.jallaren.mobilecircle.entity.LocationInfo;
import com.jallaren.mobilecircle.httphelper.MobileCircleDataHelper;
import com.jallaren.mobilecircle.tool.GlideUtil;
import com.jallaren.MobileTool.ShakeListener;
import com.garnetor.mobiletool.StringUtil;

public class ShakeViewControl implements MobileCircleBasePageInterface
{
	private View mView;
	private Context context;
	private ShakeListener mShakeListener = null;
	private boolean mResumed = false;
	private Vibrator mVibrator;
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private AbsoluteLayout.LayoutParams lp;
	/**
	 * Message codes sent from the request callbacks to the handler; they are only compared against
	 * each other in its switch.
	 */
	private static final int SHAKE_SUCCESS = 20170214;// 摇一摇获取数据成功
	private static final int SHAKE_FAIL = 20170215;// 摇一摇获取数据失败
	/**
	 * Both cases rebuild the listener if onPause set it to null, then start it again, because
	 * onShake stopped it before the request went out.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Results arriving while paused or destroyed are dropped; onResume re-arms the listener.
			if (!mResumed) return;
			switch (msg.what)
			{
			case SHAKE_SUCCESS:
			{
				if (mShakeListener == null)
				{
					// 实例化摇晃监听
					mShakeListener = new ShakeListener(context);
					// 设置摇一摇监听
					mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
					{
						public void onShake()
						{
							getData();
							startAnim(); // 开始 摇一摇手掌动画
							mShakeListener.stop();
						}
					});
				}
				// 启动摇晃监听
				mShakeListener.start();
				// A success with a null payload only re-arms listening: no sound, no vibration and
				// no panel.
				if (msg.obj != null)
				{
					startVibrato(true);// 播放匹配音效并震动
					// Kept so a later tap on the panel can open this user's home page.
					info = (LocationInfo) msg.obj;
					if(!TextUtils.isEmpty(info.getHeadImg())){
						GlideUtil.loadImage(context, info.getHeadImg(), R.drawable.icon, R.drawable.icon,
								mIv_icon);
					}
					// The nickname is shown when present; otherwise the user name is shown.
					if(!StringUtil.isEmpty(info.getNickName())){
						mTv_name.setText(info.getNickName());
					}else{
						mTv_name.setText(info.getUserName());
					}
					
					startMessageAnim(true);
				}
			}
				break;
				case SHAKE_FAIL:
				{
					if (mShakeListener == null)
					{
						// 实例化摇晃监听
						mShakeListener = new ShakeListener(context);
						// 设置摇一摇监听
						mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
						{
							public void onShake()
							{
								getData();
								startAnim(); // 开始 摇一摇手掌动画
								mShakeListener.stop();
							}
						});
					}
					// 启动摇晃监听
					mShakeListener.start();
					startVibrato(false);// 播放未匹配音效并震动
				}
					break;

			}
		}
	};
	/**
	 * True between the request's onStart and onStop callbacks; getData returns at once while it is
	 * set, so requests do not overlap.
	 */
	private boolean isStart = false;
	/**
	 * The last matched user. getData clears it for each new request, so a tap on the panel opens
	 * nothing until a new match arrives.
	 */
	private LocationInfo info;	
	private RelativeLayout mRe_message;
	private ImageView mIv_icon;
	private TextView mTv_name;
	private TextView mTv_distance;
	
	/**
	 * Inflates the page, looks up the two image halves, the message panel and its fields, and gets
	 * the vibrator; lp is only stored here and replaced by AdjustPosition.
	 */
	public ShakeViewControl(Context context, AbsoluteLayout.LayoutParams lp)
	{
		this.context = context;
		this.lp = lp;

		mView = LayoutInflater.from(context).inflate(
				R.layout.view_shake, null);
		mImgUp = (RelativeLayout) mView.findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) mView.findViewById(R.id.shakeImgDown);
		mRe_message = (RelativeLayout) mView.findViewById(R.id.re_message);
		mIv_icon = (ImageView) mView.findViewById(R.id.iv_icon);
		MobileCircle.setViewSize2(mIv_icon,0,50,50,new int[]{0,0,0,0}, new int[]{10,10,10,10});
		mTv_name = (TextView) mView.findViewById(R.id.tv_name);
		MobileCircle.setViewSize2(mTv_name, 16, 0,0, new int[]{0,0,0,0}, new int[]{0,0,0,0});
		mTv_distance = (TextView) mView.findViewById(R.id.tv_distance);
		MobileCircle.setViewSize2(mTv_distance, 16, 0,0, new int[]{0,0,0,0}, new int[]{0,0,0,0});
		// onResume fetches the vibrator again if onDestroy has set it to null.
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mRe_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is hidden before the window opens; the cast requires the context to be
				// a Launcher, or a ClassCastException is thrown.
				startMessageAnim(false);
				if(info!=null){
					Launcher.getInstance(context).CreateWindow(
							new FriendViewControl(context, info.getUserName(), ((Launcher) context).getWindowLp()), 
							"FriendViewControl", context.getString(R.string.personal_homepage), "");
				}
			}
		});
	}

	@Override
	public void AdjustPosition(android.widget.AbsoluteLayout.LayoutParams lp)
	{
		this.lp = lp;

	}

	@Override
	public View getView()
	{

		return mView;
	}

	@Override
	public void onCreate()
	{

	}

	@Override
	public void onResume()
	{
		// Set before the listener starts so that results arriving from now on pass the handler's
		// check.
		mResumed = true;
		if (mVibrator == null)
		{
			mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		if (mShakeListener == null)
		{
			// 实例化摇晃监听
			mShakeListener = new ShakeListener(context);
			// 设置摇一摇监听
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener()
			{
				public void onShake()
				{
					getData();
					startAnim(); // 开始 摇一摇手掌动画
					mShakeListener.stop();
				}
			});
		}
		// 启动摇晃监听
		mShakeListener.start();
	}

	
	@Override
	public void onPause()
	{
		// Setting it to null makes the next onResume or handler message build a fresh listener
		// rather than reuse this one.
		mResumed = false;
		if (mShakeListener != null)
		{
			// 防止在制造多个摇一摇实例
			mShakeListener.stop();
			mShakeListener = null;
		}
	}

	@Override
	public void onDestroy()
	{
		mResumed = false;
		if (mShakeListener != null)
		{
			// 防止在制造多个摇一摇实例
			mShakeListener.stop();
			mShakeListener = null;
		}
		if (mVibrator != null)
		{
			// Stops any vibration still running from startVibrato.
			mVibrator.cancel();
			mVibrator = null;
		}
	}

	@Override
	public boolean isBack()
	{

		return false;
	}

	@Override
	public void onBackPressed()
	{

	}

	@Override
	public void refreView()
	{
		

	}
	/**
	 * Starts the shake request unless one is already running. Results reach the page only through
	 * the handler, so view updates and the mResumed check happen there.
	 */
	public void getData(){
		if(isStart) return;
		info = null;	
		MobileCircleDataHelper.savaShake(context, new MobileCircleDataHelper.Callback() {
			
			@Override
			public void onStop(String flag) {
				isStart = false;
			}
			
			@Override
			public void onStart(String flag) {
				isStart = true;
			
			}
			
			@Override
			public void onSuccess(Object object) {
				Message msg = new Message();
				msg.what = SHAKE_SUCCESS;
				msg.obj = object;
				handler.sendMessage(msg);
				
			}
			
			@Override
			public void onFail(String error) {
					Message msg = new Message();
					msg.what = SHAKE_FAIL;
					handler.sendMessage(msg);
			}
		});
	}
	/**
	 * 开始 摇一摇手掌动画
	 */
	public void startAnim()
	{
		// The top half moves up by half its own height over 800 ms, then back down over 800 ms
		// from 1000 ms. The bottom half moves down by half over 1000 ms and back from 1000 ms. The
		// offsets add to zero (-0.5 + 0.5), so both halves end where they started, by 1800 ms and
		// 2000 ms.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(800);

		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(800);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
		// The shake sound plays once each time the animation starts.
		MediaPlayer mMediaPlayer = MediaPlayer.create(context, R.raw.shake_sound_male);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.start();
	}
	/**
	 * Showing slides the panel from one full height above down into place over 500 ms; hiding
	 * slides it up by one full height. Visibility changes as soon as the slide starts.
	 */
	public void startMessageAnim(boolean isShow){
		if(isShow){
			TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			mytranslateanimdn0.setDuration(500);
			mRe_message.startAnimation(mytranslateanimdn0);
			mRe_message.setVisibility(View.VISIBLE);
		}else{
			TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
					0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			mytranslateanimdn0.setDuration(500);
			mRe_message.startAnimation(mytranslateanimdn0);
			mRe_message.setVisibility(View.GONE);
		}
	}
	 /** 开始震动 */
	public void startVibrato(boolean hasMatch){
			// The match sound plays when a user was found and the no-match sound plays otherwise.
			MediaPlayer mMediaPlayer = null;
			if(hasMatch){
				mMediaPlayer = MediaPlayer.create(context, R.raw.shake_match);
			}else{
				mMediaPlayer = MediaPlayer.create(context, R.raw.shake_nomatch);
			}
			mMediaPlayer.setLooping(false);
			mMediaPlayer.start();
			if (mVibrator != null)
			{
			
				// Passing -1 plays the pattern once and does not repeat it: wait 500 ms, vibrate
				// 200, wait 500, vibrate 200, which ends at 1400 ms.
				long[] pattern = { 500, 200, 500, 200 }; // 停止 开启 停止 开启
				mVibrator.vibrate(pattern, -1);
			}
			// Cancels the vibration 2000 ms later, after the 1400 ms pattern has finished, as a
			// final stop.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mVibrator != null)
					{
						mVibrator.cancel();
					}
					
				}
			}, 2000);

	}

}

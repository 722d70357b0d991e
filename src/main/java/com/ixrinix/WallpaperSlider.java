/*
 * A horizontal switch made of a cursor image inside a container. The open state puts the cursor at
 * the left edge and the closed state puts it at the right. A tap on the view toggles the state.
 * Dragging moves the cursor by hand, and letting go calls autoSnap, which picks the nearer side.
 * Either way, slideTo sets slideState and startSlideAnimation plays a 250 ms slide that reports
 * progress while it runs and moves the cursor for real when it ends. All events pass through one
 * Handler, so both listener interfaces are called on that Handler's thread, in the order they were
 * posted.
 */
package com.ixrinix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miraria.R;
import com.garnetor.control.MyImageView;

/**
 * 壁纸控制条
 */
public class WallpaperSlider  extends LinearLayout implements View.OnClickListener {

	// 左右限制
	private int leftLimit;
	/**
	 * When closed, the cursor's right edge sits on rightLimit, the container's width. When open,
	 * its left edge sits on leftLimit, 0.
	 */
	private int rightLimit;

	// Widget Size And Position
	RelativeLayout sliderContainer;
	MyImageView switchCursor;
	/**
	 * onLayout caches these. cursorLeft and cursorRight are also rewritten by each drag step and
	 * at each animation end, so they track where the cursor is now.
	 */
	int containerLeft;
	int containerRight;
	int cursorLeft;
	int cursorTop;
	int cursorRight;
	int cursorBottom;
	private int cursorWidth;

	// 当前控制条状态(移动-停止,打开-关闭)
	boolean opened = true;
	boolean moving = false;
	// 1 = 打开, 2 = 关闭
	int slideState = 1;

	// 初始状态
	int initialState = 1;

	// 移动动画对象
	private Animation slideAnimation;

	// 事件处理器
	Handler handler = new SliderHandler(this);

	private Context context;

	/**
	 * 构造
	 */
	public WallpaperSlider(Context context) {
		// Both constructors inflate the layout. onLayout, autoSnap and
		// startSlideAnimation all read sliderContainer and switchCursor.
		super(context);

		this.context = context;

		// 初始化控件
		this.initViews();
	}

	public WallpaperSlider(Context context, AttributeSet attributes) {
		super(context, attributes);

		this.context = context;

		// 初始化控件
		this.initViews();
	}

	/**
	 * 在布局调整大小和位置时调用
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// 得到容器宽度
		containerLeft = this.sliderContainer.getLeft();
		containerRight = this.sliderContainer.getRight();

		// 指针图片尺寸
		cursorLeft = this.switchCursor.getLeft();
		cursorTop = this.switchCursor.getTop();
		cursorRight = this.switchCursor.getRight();
		cursorBottom = this.switchCursor.getBottom();
		cursorWidth = this.switchCursor.getWidth();

		// 滑动左限制
		leftLimit = 0;

		// 滑动右限制
		rightLimit = containerRight - containerLeft;
	}

	/**
	 * 当壁纸条被点击时
	 */
	@Override
	public void onClick(View view) {
		// inflate with this as root returns this view, so the listener from initViews is on the
		// view itself and its taps arrive here with view == this.
		if (view == this) {
			this.slideTo(!opened);
		}
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {

		// 初始化布局
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// 填充布局
		View sliderView = inflater.inflate(R.layout.fos_wallpaper_slider, this);

		// 设置点击事件
		sliderView.setOnClickListener(this);

		this.sliderContainer = sliderView.findViewById(R.id.sv_container);

		this.switchCursor = sliderView.findViewById(R.id.iv_switch_cursor);

		// The cursor takes no clicks, and its touch listener returns true for every event. A touch
		// that starts on the cursor therefore drags it and never reaches the view's tap toggle.
		this.switchCursor.setClickable(false);

		this.switchCursor.setOnTouchListener(new SliderTouchListener(this));
	}

	/**
	 * Opens when the cursor's centre is at or left of the container's centre, and closes
	 * otherwise. Example: a container 300 wide has centre 150, and a cursor at 100..160 has centre
	 * 130, so it slides open.
	 */
	final void autoSnap() {

		float contentCenter = (float)(this.containerRight - this.containerLeft) / 2;

		float cursorCenter = (float)(this.cursorRight - this.cursorLeft) / 2 + this.cursorLeft;

		if (cursorCenter <= contentCenter){
			this.slideTo(true);
		}
		else{
			this.slideTo(false);
		}
	}

	/**
	 * 移动指针
	 *
	 * @param opened 是否要打开,如果为false,则为关闭
	 */
	private void slideTo(boolean opened) {

		// moving is true only when the target is the other side. A snap back to the current side
		// still plays the animation, which returns a dragged cursor to its edge.
		this.moving = (this.opened != opened);

		this.slideState = opened ? 1 : 2;

		this.startSlideAnimation();
	}

	/**
	 * 开始滑动动画
	 */
	private void startSlideAnimation() {

		slideAnimation = null;

		int toX;
		// toX is the shift that puts the cursor's left edge on leftLimit or its right edge on
		// rightLimit. Example: container 300 wide, cursor at 100..160: open gives -100, and close
		// gives 300 - 160 = 140, ending at 240..300.
		if (this.slideState == 1) {
			float fromX = 0;
			toX = leftLimit - cursorLeft;
			float fromY = 0;
			float toY = 0;
			slideAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		}
		else {
			float fromX = 0;
			toX = rightLimit - cursorRight;
			float fromY = 0;
			float toY = 0;
			slideAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		}

		int duration = 250;
		slideAnimation.setDuration(duration);

		slideAnimation.setInterpolator(new SliderInterpolator(this, toX));
		slideAnimation.setAnimationListener(new SliderAnimationListener(this, toX));

		// TranslateAnimation only moves where the cursor is drawn. Its layout bounds stay put
		// until SliderAnimationListener offsets them.
		this.switchCursor.startAnimation(slideAnimation);
	}

	/**
	 * 设置壁纸滑行监听器
	 */
	public void setListener(SliderCallback listener) {

		this.listener = listener;
	}

	/**
	 * SliderHandler reads this field and sliderListener when each message is handled. A null
	 * listener just misses those events.
	 */
	SliderCallback listener;

	/**
	 * 壁纸滑行监听器
	 */
	public interface SliderCallback {

		/**
		 * 当展开时
		 */
		abstract void onOpen();

		/**
		 * 进度调整
		 */
		abstract void onProgress(float progress);

		/**
		 * 当关闭时
		 */
		abstract void onClose();

	}

	/**
	 * 设置滑动监听器
	 */
	public void setSliderListener(SliderListener sliderListener) {

		this.sliderListener = sliderListener;
	}

	SliderListener sliderListener;

	/**
	 * 滑动监听器: 开始, 位置变化(0 到 1), 结束
	 */
	public interface SliderListener {

		void onStart();

		void onChange(float progress);

		void onEnd();
	}

	/**
	 * OPEN and CLOSE go only to SliderCallback, START and END only to SliderListener, and PROGRESS
	 * to both.
	 */
	static final int MSG_OPEN = 1;
	static final int MSG_CLOSE = 2;
	static final int MSG_PROGRESS = 3;
	static final int MSG_START = 4;
	static final int MSG_END = 5;

	/**
	 * Share of the travel the cursor has made from the left of the container, 0 to 1.
	 */
	float progressAt(float cursorX) {
		// range is how far the cursor's left edge can travel. Example: container 300 and cursor 60
		// give 240, so cursorX 120 yields 0.5. A cursor at least as wide as the container yields
		// 0.
		int range = (containerRight - containerLeft) - cursorWidth;
		return range <= 0 ? 0 : Math.max(0, Math.min(1, cursorX / range));
	}

	/**
	 * Hands the slider's events to both listeners on the main thread.
	 */
	static class SliderHandler extends Handler {
		final WallpaperSlider slider;

		SliderHandler(WallpaperSlider slider) {
			this.slider = slider;
		}

		@Override
		public void handleMessage(Message msg) {
			SliderCallback callback = slider.listener;
			SliderListener sliderListener = slider.sliderListener;
			switch (msg.what) {
			case MSG_OPEN:
				if (callback != null)
					callback.onOpen();
				break;
			case MSG_CLOSE:
				if (callback != null)
					callback.onClose();
				break;
			case MSG_PROGRESS:
				float progress = (Float) msg.obj;
				if (callback != null)
					callback.onProgress(progress);
				if (sliderListener != null)
					sliderListener.onChange(progress);
				break;
			case MSG_START:
				if (sliderListener != null)
					sliderListener.onStart();
				break;
			case MSG_END:
				if (sliderListener != null)
					sliderListener.onEnd();
				break;
			}
		}
	}

	/**
	 * Drags the cursor inside the container; letting go snaps it to the nearer side.
	 */
	static class SliderTouchListener implements View.OnTouchListener {
		final WallpaperSlider slider;
		float lastX;

		SliderTouchListener(WallpaperSlider slider) {
			this.slider = slider;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				slider.handler.sendEmptyMessage(MSG_START);
				break;
			case MotionEvent.ACTION_MOVE:
				int maxLeft = (slider.containerRight - slider.containerLeft) - slider.cursorWidth;
				int dx = (int) (event.getRawX() - lastX);
				// Clamps dx so the left edge stays in 0..maxLeft. lastX advances only by the
				// applied dx, so after the finger overshoots an edge the cursor waits there until
				// the finger comes back. The fraction lost by the int cast carries over to the
				// next move.
				dx = Math.max(-v.getLeft(), Math.min(maxLeft - v.getLeft(), dx));
				lastX += dx;
				v.offsetLeftAndRight(dx);
				slider.cursorLeft = v.getLeft();
				slider.cursorRight = v.getRight();
				slider.handler.obtainMessage(MSG_PROGRESS, slider.progressAt(slider.cursorLeft)).sendToTarget();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel snaps as well, so an interrupted drag still ends on one side.
				slider.autoSnap();
				break;
			}
			return true;
		}
	}

	/**
	 * Even pace; reports the cursor's place as the animation runs.
	 */
	static class SliderInterpolator implements Interpolator {
		final WallpaperSlider slider;
		final int toX;

		SliderInterpolator(WallpaperSlider slider, int toX) {
			this.slider = slider;
			this.toX = toX;
		}

		@Override
		public float getInterpolation(float input) {
			// Returns input unchanged, which gives an even pace, and posts progress for the drawn
			// x, cursorLeft + toX * input. Example: cursorLeft 100, toX -100 and input 0.5 give x
			// 50, about 0.21 of a 240 range.
			slider.handler.obtainMessage(MSG_PROGRESS, slider.progressAt(slider.cursorLeft + toX * input)).sendToTarget();
			return input;
		}
	}

	/**
	 * Leaves the cursor where the animation took it and reports the new state.
	 */
	static class SliderAnimationListener implements Animation.AnimationListener {
		final WallpaperSlider slider;
		final int toX;

		SliderAnimationListener(WallpaperSlider slider, int toX) {
			this.slider = slider;
			this.toX = toX;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Clearing removes the animation's transform, then offsetLeftAndRight moves the real
			// bounds by the same toX, so the cursor stays where it was last drawn.
			slider.switchCursor.clearAnimation();
			slider.switchCursor.offsetLeftAndRight(toX);
			slider.cursorLeft = slider.switchCursor.getLeft();
			slider.cursorRight = slider.switchCursor.getRight();
			slider.opened = slider.slideState == 1;
			slider.moving = false;
			// Both messages go to the same Handler, so listeners see open or close before end.
			slider.handler.sendEmptyMessage(slider.opened ? MSG_OPEN : MSG_CLOSE);
			slider.handler.sendEmptyMessage(MSG_END);
		}
	}
}

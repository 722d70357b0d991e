package com.ixrinix;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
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
	private int rightLimit;

	// Widget Size And Position
	RelativeLayout sliderContainer;
	MyImageView switchCursor;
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
		// Only the attribute constructor inflates the layout. onLayout, autoSnap and
		// startSlideAnimation all read sliderContainer and switchCursor.
		super(context);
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
		// The positions are cached here, so autoSnap and startSlideAnimation only give sensible
		// offsets after a layout pass.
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
		leftLimit = (containerRight - containerLeft) / 2 - cursorWidth / 2;

		// 滑动右限制
		rightLimit = (containerRight - containerLeft) / 2 + cursorWidth / 2;
	}

	/**
	 * 当壁纸条被点击时
	 */
	@Override
	public void onClick(View view) {
		// inflate with a root returns that root, so sliderView is this view and a tap on the bar
		// arrives here.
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

		// The cursor does not take clicks, so a tap on it reaches the bar. Drags go to
		// SliderTouchListener.
		this.switchCursor.setClickable(false);

		this.switchCursor.setOnTouchListener(new SliderTouchListener(this));
	}

	final void autoSnap() {

		// The container centre is a width/2 value, not offset by containerLeft. A cursor centre
		// exactly on it snaps open.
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

		// moving is true only when the target differs from the current state. opened itself is not
		// changed here.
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
		// fromX is 0, so the offset is relative to the cursor's laid-out position. toX moves the
		// matching edge onto the limit.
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

		// The interpolator and the listener both get the same toX, so they agree on the travel
		// distance.
		slideAnimation.setInterpolator(new SliderInterpolator(this, toX));
		slideAnimation.setAnimationListener(new SliderAnimationListener(this, toX));

		this.switchCursor.startAnimation(slideAnimation);
	}

	/**
	 * 设置壁纸滑行监听器
	 */
	public void setListener(SliderCallback listener) {

		this.listener = listener;
	}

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
}

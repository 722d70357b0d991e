/*
 * A tile with a centred icon and a bottom-left label that reacts to a press by shrinking or by
 * flipping. A press in the middle third of the tile scales it down and back. A press elsewhere
 * tilts it 30°, and on release turns it a further rotationStep (180°) about one axis. The axis
 * depends on whether the touch was farther from the centre horizontally or vertically. The resting
 * rotation is stored as columnIndex and rowIndex multiples of rotationStep. The idle, scaled and
 * inCenter flags carry the gesture state from DOWN through MOVE to UP, and the ActionCallback from
 * setListener2 runs once a released gesture settles.
 */
package com.velneno.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import com.jallaren.Setting;
import com.jallaren.launcher.Launcher;
import com.velneno.mobilecircle.tool.ActionCallback;
import com.miraria.control.FontedTextView;
import com.garnetor.control.MyImageView;

@SuppressLint("HandlerLeak")
public class MagnetImageView extends RelativeLayout {

	private int viewWidth;
	private int viewHeight;

	private MyImageView imageView;
	private FontedTextView labelView;
	private ActionCallback listener;

	private boolean snapEnabled = true;
	/**
	 * When true, presses outside the centre shrink the tile instead of tilting it.
	 */
	private boolean scaleOnly = false;
	private boolean scaled = false;
	private boolean touchEnabled = true;
	private int rotationStep = 180;
	private boolean needsLayout = true;
	private float pressScale = 0.85f;

	private Context context;

	public MagnetImageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public MagnetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public void setCallback(MagnetCallback callback) {
		this.callback = callback;
	}

	public void setListener2(ActionCallback listener) {
		this.listener = listener;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// viewWidth and viewHeight stay 0 until this runs, and every touch region and offset is
		// computed from them.
		if (needsLayout) {
			needsLayout = false;
			this.updateBounds();
		}
	}
    ViewPropertyAnimator animator;
	public void initViews() {
		imageView = new MyImageView(context);
		LayoutParams layoutParams = new LayoutParams(Setting.magnetIconSize, Setting.magnetIconSize);
		layoutParams.addRule(CENTER_IN_PARENT);
		addView(imageView, layoutParams);
		// The children are disabled, and onInterceptTouchEvent claims every event, so only this
		// layout reacts to touch.
		imageView.setClickable(false);
		imageView.setEnabled(false);

		labelView = new FontedTextView(context);
		labelView.setClickable(false);
		labelView.setEnabled(false);
		labelView.setTextColor(Color.WHITE);
		labelView.setGravity(Gravity.LEFT);
		
		labelView.setTextSize(Setting.scaleFontSize(8));
		
		labelView.setLines(1);
		labelView.setEllipsize(TextUtils.TruncateAt.END);

		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(ALIGN_PARENT_LEFT);
		layoutParams2.addRule(ALIGN_PARENT_BOTTOM);
		layoutParams2.leftMargin = Setting.magnetLabelMarginLeft;
		layoutParams2.bottomMargin = Setting.magnetLabelMarginBottom;
		addView(labelView, layoutParams2);
	}

	/**
	 * Only id 2 selects the large icon size; 0, 1 and any other value give the normal size.
	 */
	public void setImageSize(int id) {
		int width;
		int height;
		if (id == 0) 
		{
			width = Setting.magnetIconSize;
			height = Setting.magnetIconSize;
		}
		else if (id == 1) 
		{
			width = Setting.magnetIconSize;
			height = Setting.magnetIconSize;
		}
		else if (id == 2) 
		{
			width = Setting.magnetIconSizeLarge;
			height = Setting.magnetIconSizeLarge;
		}
		else
		{
			width = Setting.magnetIconSize;
			height = Setting.magnetIconSize;
		}
		labelView.setTextSize(Setting.scaleFontSize(8));
		LayoutParams layoutParams = new LayoutParams(width, height);
		layoutParams.addRule(CENTER_IN_PARENT);
		imageView.setLayoutParams(layoutParams);
	}

	public void updateBounds() {
		viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setLabelText(String s) {
		labelView.setText(s);
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
	/**
	 * idle is false while a press animation is pending, which stops a second press from starting
	 * another shrink.
	 */
	private boolean idle = true;
	private boolean inCenter = false;
	Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};
	boolean horizontalDrag = false;
	boolean moved = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!touchEnabled) return super.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			float mCurrentX = event.getX();
			float mCurrentY = event.getY();
			// The offsets from the centre decide the axis. On a 300×300 tile, a touch at (50, 140)
			// gives offsetX 100 and offsetY 10, so horizontalDrag is true.
			offsetX = (viewWidth / 2) - mCurrentX;
			offsetY = (viewHeight / 2) - mCurrentY;
			moved=false;
			horizontalDrag = Math.abs(offsetX) > Math.abs(offsetY);
			// This delayed task is removed on release, on cancel, or once the finger moves.
			Launcher.getInstance(context).getHandler().postDelayed(longPressRunnable, 400);

			downX = mCurrentX;
			downY = mCurrentY;
			// The centre region is the middle third on both axes; on a 300×300 tile that is 100 <
			// x < 200 and 100 < y < 200.
			inCenter = mCurrentX > viewWidth/3 && mCurrentX < viewWidth*2/3
					&& mCurrentY > viewHeight /3 && mCurrentY < viewHeight*2/3;
			if (inCenter) {
				if (idle&&!scaled)
				{
					scaled = true;
					this.clearAnimation();
					idle = false;
					animator = this.animate();
					animator.scaleX(pressScale).scaleY(pressScale).setDuration(120).setListener(null).start();
				}
			} else {
				if (scaleOnly) {
					this.clearAnimation();
					idle = false;
					animator = this.animate();
					animator.scaleX(pressScale).scaleY(pressScale).setDuration(120).setListener(null).start();
				}else {
					idle = false;
					// The extra 30° goes to the first rotation argument for horizontal presses and
					// to the second otherwise. With columnIndex 1 and a horizontal press, the
					// target is 210° and 180 × rowIndex.
					animateRotation(horizontalDrag ? rotationStep * columnIndex + 30 : rotationStep * columnIndex,
							horizontalDrag ? rotationStep * rowIndex : rotationStep * rowIndex + 30,
							null);
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real ACTION_UP lets the listener fire; a cancel settles the tile without
			// notifying it.
			moved = event.getAction() == MotionEvent.ACTION_UP;
			if (!idle)
			{
				// A centre press only springs back to full size over 100 ms and then returns,
				// without advancing the rotation.
				if (inCenter) {
					if (scaled ) {
						Launcher.getInstance(context).getHandler().removeCallbacks(longPressRunnable);
						this.clearAnimation();
						animate().scaleX(1f).scaleY(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationStart(Animator animation) {
							}
							@Override
							public void onAnimationEnd(Animator animation) {
								if (listener != null && moved) {
									listener.onAction(null);
								}
							}
						}).start();
						idle = true;
						scaled = false;
					}
					return true;
				}
				// Advancing the index moves the resting angle one rotationStep further; for
				// example, columnIndex going from 1 to 2 turns the tile from 180° to 360°.
				if (horizontalDrag) {
					columnIndex++;
				} else {
					rowIndex++;
				}

				Launcher.getInstance(context).getHandler().removeCallbacks(longPressRunnable);
				this.clearAnimation();
				idle = true;
				animateRotation(rotationStep * columnIndex, rotationStep * rowIndex,new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						Launcher.getInstance(context).InertnessScroll=false;
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (listener != null && moved) {
							listener.onAction(null);
						}
					}
				});
			
			}
			break;
		case MotionEvent.ACTION_MOVE:
		{
			// A move of more than 10 px on either axis ends the gesture. The tile snaps straight
			// to its resting scale or rotation, and idle is set so the later UP changes nothing.
			if((Math.abs(event.getX() - downX) > 10 ||Math.abs(event.getY() - downY) > 10)&&!idle){
				Launcher.getInstance(context).getHandler().removeCallbacks(longPressRunnable);
				this.clearAnimation();
				idle = true;
				if (inCenter) {
					setScaleX(1f);
					setScaleY(1f);
					scaled = false;
				}
				else {
						setRotationX(rotationStep * columnIndex);
						setRotationY(rotationStep * rowIndex);
				}
				if (listener != null && moved) {
					listener.onAction(null);
				}

			}
		}

		break;
		}

		return true;
	}

	private int columnIndex = 0;
	private int rowIndex = 0;
	private float downX = 0, downY = 0;
	private void animateRotation(float rotationX, float rotationY, Animator.AnimatorListener listener) {
		animator = animate();
		// There is no start() call because ViewPropertyAnimator begins on its own at the next
		// frame.
		animator.rotationX(rotationX).rotationY(rotationY).setListener(listener).setDuration(300);
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
		if (animator != null)
			animator.cancel();
	}


	public static interface MagnetCallback {
		void onSettled();
	}

	float offsetX = 0;
	float offsetY = 0;
	MagnetCallback callback = null;
}

/*
 * Draws a round progress badge: a filled outer disc, a tinted ring, an inner disc holding a
 * bitmap, and a round-capped arc sweeping curProgress/ProgressMax of a full turn. All geometry is
 * fixed in the constructor from dimension resources. setProgress drives curProgress through a
 * ValueAnimator whose frames redraw the view, and the final value goes to the Callback when it
 * ends. The bitmap is recycled on leaving the window and decoded again on return.
 */
package com.jallaren.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jallaren.R;
import com.jallaren.Setting;

public class CircleProgressBar extends View {

	private Context context;
	private int CircleColor;
	private int CircleProgressColor;
	private Paint mPaint;
	private Paint arcPaint;
	/**
	 * The progress value that maps to a full circle; onDraw and setProgress divide by it, so it
	 * must not be zero.
	 */
	private int ProgressMax;
	private int curProgress;

	/* 图形在有效空间内的位置 */
	private float x = 0, y = 0;
	/* 整个控件的外边距半径 */
	private float radius = 0;
	/* 中等半径 */
	private float middleRadius = 0;
	/* 小半径 */
	private float smallRadus = 0;
	// 图片高度
	private int bitmapHeight;
	// 图片宽度
	private int bitmapWith;
	private Bitmap bitmap;
	/**
	 * The animation started by setProgress; while it runs, further setProgress calls are refused.
	 */
	ValueAnimator backTopAni;
	Callback call;
	/** 中间距离 */
	private float smallpadding, bigpadding;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		mPaint = new Paint();
		arcPaint = new Paint();
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircleProgressBarStyle);
		// Without attributes, the view uses a white circle, a red arc and a maximum of 360.
		CircleColor = mTypedArray.getColor(R.styleable.CircleProgressBarStyle_circleColor, Color.WHITE);
		CircleProgressColor = mTypedArray.getColor(R.styleable.CircleProgressBarStyle_circleProgressColor, 0xFFFE5F53);
		ProgressMax = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_progressMax, 360);
		curProgress = mTypedArray.getInteger(R.styleable.CircleProgressBarStyle_curProgress, 0);
		mTypedArray.recycle();
		// The bitmap is decoded 16 px narrower and 19 px shorter than this box, and onDraw shifts
		// it by 8 and 9.5 px, which centres it on (x, y).
		bitmapWith = (int) context.getResources().getDimension(
				R.dimen.circle_progress_with);
		bitmapHeight = (int) context.getResources().getDimension(
				R.dimen.circle_progress_height);
		bitmap = Setting.readBitMap(
				context,
				R.drawable.praise_two,
				bitmapWith - 16,
				bitmapHeight - 19);
		smallpadding = context.getResources().getDimension(
				R.dimen.circle_progress_middle_pading);
		bigpadding = context.getResources().getDimension(
				R.dimen.circle_progress_big_pading);
		// Radii grow outward from half the bitmap box diagonal. Example: a 60 x 80 box has
		// diagonal 100, so smallRadus is 50; with smallpadding 6 and bigpadding 10, middleRadius
		// is 56 and radius 66.
		smallRadus = (float) (Math.sqrt(bitmapHeight * bitmapHeight
				+ bitmapWith * bitmapWith) / 2);
		middleRadius = smallpadding
				+ (float) (Math.sqrt(bitmapHeight * bitmapHeight + bitmapWith
						* bitmapWith) / 2);
		radius = (float) (Math.sqrt(bitmapHeight * bitmapHeight + bitmapWith
						* bitmapWith) / 2) + smallpadding + bigpadding;
		// The centre sits one radius in from the top-left corner, so the outer disc fits a square
		// of side 2 * radius; view padding is not considered.
		y = x = radius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画图片背景
		mPaint.setColor(CircleColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		canvas.drawCircle(x, y, radius - 1, mPaint);// ===========画圆（作为背景颜色）
		// The ring colour fills to middleRadius, then the inner disc repaints up to smallRadus,
		// leaving a band smallpadding wide for the arc.
		mPaint.setColor(0xFFFBEFEC);
		canvas.drawCircle(x, y, middleRadius, mPaint);
		mPaint.setColor(CircleColor);
		canvas.drawCircle(x, y, smallRadus, mPaint);
		canvas.drawBitmap(bitmap, x - (bitmapWith / 2) + 8.0f, y
				- (bitmapHeight / 2) + 9.5f, mPaint);
		// 画进度弧度
		RectF mArc = new RectF(x - middleRadius + smallpadding / 2, y
				- middleRadius + smallpadding / 2, x + middleRadius
				- smallpadding / 2, y + middleRadius - smallpadding / 2);
		// The arc rectangle is inset by smallpadding / 2 and the stroke is smallpadding wide, so
		// the stroke spans exactly from smallRadus to middleRadius.
		arcPaint.setColor(CircleProgressColor);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(smallpadding);
		arcPaint.setAntiAlias(true);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		// Integer arithmetic with the multiplication first: 90 of 360 gives 90 degrees, 1 of 7
		// gives 51; -90 starts at the top.
		canvas.drawArc(mArc, -90, 360 * curProgress / ProgressMax, false,
				arcPaint); // 画圆弧
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (bitmap.isRecycled()) {
			bitmap = Setting.readBitMap(
					context,
					R.drawable.praise_two,
					bitmapWith - 16,
					bitmapHeight - 19);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmap is released while the view is detached and decoded again in
		// onAttachedToWindow.
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Progress 0 always takes a fixed 3000 ms. Other targets are capped at ProgressMax and take
	 * 18000 / ProgressMax ms per unit, integer-divided: with a maximum of 360 that is 50 ms per
	 * unit, so 0 to 90 takes 4500 ms.
	 */
	public boolean setProgress(int progress) {
		if (backTopAni != null && backTopAni.isRunning()) {
			return false;
		}
		int duration = 3000;
		if (progress != 0) {
			if (progress > ProgressMax) {
				progress = ProgressMax;
			}
			duration = Math.abs(curProgress - progress) * (18000 / ProgressMax);
		}
		backTopAni = ValueAnimator.ofInt(curProgress, progress);
		backTopAni
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int mt = (Integer) animation.getAnimatedValue();
						curProgress = mt;
						postInvalidate();
					}
				});
		backTopAni.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// ValueAnimator also calls onAnimationEnd after cancel, so destory reports the
				// partly animated value too.
				if (call != null) {
					call.call(curProgress);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		backTopAni.setDuration(duration);
		backTopAni.start();
		return true;
	}

	/**
	 * Dropping the animator means the next setProgress is not refused.
	 */
	public void destory() {
		if (backTopAni != null && backTopAni.isRunning()) {
			backTopAni.cancel();
		}
		backTopAni = null;
	}

	public int getMaxProgress() {
		return ProgressMax;
	}

	public void setCallback(Callback call) {
		this.call = call;
	}

	/**
	 * A dimension measured AT_MOST (wrap_content) becomes the diameter; other modes take the
	 * offered size. The cast applies before doubling, so radius 66.7 gives 132.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
		int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (specModeWidth == MeasureSpec.AT_MOST
				&& specModeHeight == MeasureSpec.AT_MOST) {
			setMeasuredDimension((int) radius * 2, (int) radius * 2);
		} else if (specModeWidth == MeasureSpec.AT_MOST) {
			setMeasuredDimension((int) radius * 2, specSizeHeight);
		} else if (specModeHeight == MeasureSpec.AT_MOST) {
			setMeasuredDimension(specSizeWidth, (int) radius * 2);
		} else {
			setMeasuredDimension(specSizeWidth, specSizeHeight);
		}
	}

	public interface HttpCallBack {
		public void call(int arg);
	}

	public interface Callback {
		public void call(Object arg0);
	}
}

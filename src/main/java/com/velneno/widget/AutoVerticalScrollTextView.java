/*
 * Shows one line of text with an icon, and changes it by sliding the old line out and the new line
 * in along the vertical axis. As a TextSwitcher it holds two child lines made by makeView. It
 * moves between them with a pair of SlideAnimation objects that are built once, each lasting 1200
 * ms on an accelerating curve.
 */
package com.velneno.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.jallaren.R;
import com.jallaren.Setting;
import com.velneno.newmobiletool.DrawableUtils;
import com.miraria.control.FontedTextView;

/**
 * 垂直文本滚动条
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements
		ViewSwitcher.ViewFactory {

	private Context context;
	private SlideAnimation inAnimation;
	private SlideAnimation outAnimation;

	public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupAnimations();
	}

	private void setupAnimations() {
		// The factory must be set first, because setFactory immediately creates both child views
		// through makeView.
		setFactory(this);
		inAnimation = createAnimation(true, true);
		outAnimation = createAnimation(false, true);
		setInAnimation(inAnimation);
		setOutAnimation(outAnimation);
	}

	private SlideAnimation createAnimation(boolean in, boolean ascend) {
		SlideAnimation animation = new SlideAnimation(in, ascend);
		animation.setDuration(1200);
		animation.setFillAfter(false);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
	}

	@Override
	public View makeView() {
		// Called once for each of the switcher's two children, so both start with the same styling
		// and the loading text.
		FontedTextView textView = new FontedTextView(context);// 创建一个TextView
		textView.setGravity(Gravity.LEFT);
		textView.setTextSize(Setting.scaleFontSize(12));
		textView.setSingleLine(true);
		// This call replaces the LEFT gravity set above, so the text ends up only vertically
		// centred.
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(context.getResources().getColor(R.color.black));
		textView.setCompoundDrawables(DrawableUtils.getSizedDrawable(context,R.drawable.icon_announcement,Setting.smallIconSize,Setting.smallIconSize),null,null,null);
		textView.setCompoundDrawablePadding(Setting.scaleDimension(10));
		textView.setText(R.string.DataLoadingTips);

		textView.setPadding(Setting.scaleDimension(15), Setting.scaleDimension(10),Setting.scaleDimension(15), Setting.scaleDimension(10));
		return textView;
	}

	/**
	 * Makes the next text change slide upwards: the new text in from above the old one's place.
	 */
	public void next() {
		if (getInAnimation() != inAnimation) {
			setInAnimation(inAnimation);
		}
		if (getOutAnimation() != outAnimation) {
			setOutAnimation(outAnimation);
		}
	}

	class SlideAnimation extends Animation {
		private Camera camera;
		private float pivotX;
		private float pivotY;
		private final boolean slideIn;
		private final boolean ascending;

		public SlideAnimation(boolean slideIn, boolean ascending) {
			this.slideIn = slideIn;
			this.ascending = ascending;
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
							   int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
			// The travel distance is the switcher's full height rather than the child's, so a line
			// moves exactly one row.
			pivotY = AutoVerticalScrollTextView.this.getHeight();
			pivotX = AutoVerticalScrollTextView.this.getWidth();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			final float centerX = pivotX;
			final float centerY = pivotY;
			final Camera camera = this.camera;
			// setupAnimations only passes true here; false would flip the sign of both offsets.
			final int direction = ascending ? 1 : -1;
			final Matrix matrix = t.getMatrix();
			camera.save();
			if(this.slideIn) {
				// The incoming line's offset runs from -height at time 0 to 0 at time 1. With a
				// height of 60 and interpolatedTime 0.25, it is 60 × (0.25 − 1) = −45.
				camera.translate(0.0F, direction * pivotY * (interpolatedTime-1), 0.0F);
			} else {
				// The outgoing line's offset runs from 0 to +height, in the same direction as the
				// incoming line. At 0.25 with a height of 60, it is 15.
				camera.translate(0.0F, direction * pivotY * interpolatedTime, 0.0F);
			}
			camera.getMatrix(matrix);
			camera.restore();
			// The camera only translates, so shifting to the pivot and back leaves a pure vertical
			// offset.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

}

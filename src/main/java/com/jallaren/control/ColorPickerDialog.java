/*
 * Builds a dialog that lets the user pick a color from a hue ring, a brightness bar or a row of
 * preset labels, and reports it through OnColorChangedListener. The inner ColorPickerView holds
 * the current color as the color of its center paint. Touches on the ring or bar rewrite that
 * color, and preset labels set it directly before invalidating. The caller hears the color when a
 * press that started on the center dot is released over it, or when the confirm button reads
 * getColor; cancel reports nothing.
 */
package com.jallaren.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * 字体颜色
 */
public class ColorPickerDialog extends AlertDialog {

	/**
	 * Receives the picked color as a packed ARGB int; for one dialog it may be called once from
	 * the center dot and again from the confirm button.
	 */
	public interface OnColorChangedListener {
		void colorChanged(int color);
	}

	/**
	 * The caller's listener; every report, from the view or from the confirm button, ends here.
	 */
	private OnColorChangedListener mListener;
	private int mInitialColor;
	private Context context;
	private ColorPickerView colorPickView;
	private LinearLayout mCommonColor;
	private TextView mTvWhite, mTvBlack, mTvRed, mTvBlue, mTvYellow,
			mTvGreen, mTvPurple, mTvGray;

	/**
	 * Draws the hue ring, the center preview dot and the brightness bar around a canvas origin
	 * moved to (CENTER_X, CENTER_X), and maps touches measured from that same center back to
	 * colors.
	 */
	private static class ColorPickerView extends View {
		private Paint mPaint;
		private Paint mCenterPaint;
		private Paint mHSVPaint;
		/**
		 * Hue stops around the ring, starting and ending on red so the sweep closes without a
		 * seam; interpColor treats them as equally spaced.
		 */
		private final int[] mColors;
		private OnColorChangedListener mListener;
		private static final int CENTER_X = Setting.int150;
		private static final int CENTER_Y = Setting.int150;
		private static final int CENTER_RADIUS = Setting.int20;
		private static final float PI = 3.1415925f;
		/**
		 * Brightness bar stops: black, the current color, white. Index 1 is overwritten with the
		 * center color each time the bar gradient is rebuilt.
		 */
		private int[] mHSVColors;
		/**
		 * mTrackingCenter is true while a press that began on the center dot is in progress,
		 * mHighlightCenter says whether that press is over the dot now, and mRedrawHSV says
		 * whether onDraw should rebuild the bar gradient from the current color.
		 */
		private boolean mTrackingCenter;
		private boolean mHighlightCenter;
		private boolean mRedrawHSV;

		ColorPickerView(Context c, OnColorChangedListener l, int color) {
			super(c);
			mListener = l;
			// 色环颜色
			mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
					0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
			// The sweep is centered at (0,0), which matches the translated origin used in onDraw,
			// so the ring shows each hue at the same angle the touch code reads it back from.
			var sweep = new SweepGradient(0, 0, mColors, null);
			// 画笔
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// 外部圈圈
			mPaint.setShader(sweep);
			mPaint.setStyle(Paint.Style.STROKE);
			// The ring stroke fills the space between the center dot plus a gap and the view edge;
			// onDraw offsets the radius by half of it so the ring's outer edge meets the edge of
			// the view.
			mPaint.setStrokeWidth(CENTER_X - CENTER_RADIUS - Setting.int20);
			// 中心圆点颜色
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mCenterPaint.setColor(color);
			mCenterPaint.setStrokeWidth(5);

			// 亮度条：黑 -> 当前色 -> 白
			mHSVColors = new int[] { 0xFF000000, color, 0xFFFFFFFF };
			mHSVPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mHSVPaint.setStrokeWidth(10);
			mRedrawHSV = true;

		}

		public int getColor() {
			return mCenterPaint.getColor();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Half the stroke width is taken off because a stroke is drawn centered on the oval's
			// path.
			float r = CENTER_X - mPaint.getStrokeWidth() * 0.5f;
			canvas.translate(CENTER_X, CENTER_X);
			canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
			int color = mCenterPaint.getColor();
			// When mRedrawHSV is false the previous gradient is kept, so a pick on the bar does
			// not move the bar's middle stop to the color just picked. The flag is reset to true
			// at the end, so any later draw rebuilds the bar from the current color.
			if (mRedrawHSV) {
				mHSVColors[1] = color;
				LinearGradient lg = new LinearGradient(Setting.int150 * -1, 0, Setting.int150, 0,
						mHSVColors, null, Shader.TileMode.CLAMP);
				mHSVPaint.setShader(lg);
			}
			canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);
			//background of mHSVPaint
			canvas.drawRect(new RectF(-100, 110 + 20, 100, 110),
					mHSVPaint);
			if (mTrackingCenter) {
				// The color is saved because setAlpha changes the paint color's alpha, and the
				// dot's fill on the next draw must use the full picked color.
				int c = mCenterPaint.getColor();
				mCenterPaint.setStyle(Paint.Style.STROKE);
				if (mHighlightCenter) {
					mCenterPaint.setAlpha(0xFF);
				} else {
					mCenterPaint.setAlpha(0x80);
				}
				// 外部圈只能画在CENTER_RADIUS之外，因为如果会重叠的话，设置为alpha会透明
				canvas.drawCircle(
						0,
						0,
						CENTER_RADIUS + mCenterPaint.getStrokeWidth(),
						mCenterPaint);

				mCenterPaint.setStyle(Paint.Style.FILL);
				mCenterPaint.setColor(c);
			}
			mRedrawHSV = true;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The height is 50 more than the width, so the brightness bar drawn below the ring
			// fits inside the view.
			setMeasuredDimension(CENTER_X * 2, (CENTER_Y+25) * 2);
		}

		// 平均色
		private int average(int s, int d, float p) {
			// Linear interpolation of one channel. With s=0, d=255 and p=0.5 the result is 0 +
			// round(127.5) = 128.
			return s + Math.round(p * (d - s));
		}

		/**
		 * Maps unit in [0,1] to a color along equally spaced stops and clamps outside that range.
		 * With the seven ring stops and unit 0.75: p=4.5, i=4, fraction 0.5, which blends green
		 * 0xFF00FF00 with yellow 0xFFFFFF00 into alpha 255, red 128, green 255, blue 0.
		 */
		private int interpColor(int colors[], float unit) {
			if (unit <= 0) {
				return colors[0];
			}
			// Together with the check above, this keeps i+1 inside the array, because p can reach
			// colors.length-1 only when unit is 1.
			if (unit >= 1) {
				return colors[colors.length - 1];
			}

			// 按比例均分色彩
			float p = unit * (colors.length - 1);
			int i = (int) p;
			p -= i;

			int c0 = colors[i];
			int c1 = colors[i + 1];
			int a = average(Color.alpha(c0), Color.alpha(c1), p);
			int r = average(Color.red(c0), Color.red(c1), p);
			int g = average(Color.green(c0), Color.green(c1), p);
			int b = average(Color.blue(c0), Color.blue(c1), p);
			return Color.argb(a, r, g, b);

		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Touch coordinates are shifted to the same center that the drawing uses.
			float x = event.getX() - CENTER_X;
			float y = event.getY() - CENTER_Y;
			// sqrt(x^2+y^2)
			boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;
			switch (event.getAction()) {
			//如果发生的事件为鼠标按下
			case MotionEvent.ACTION_DOWN:
				// When the press is outside the dot there is no break, so control falls into
				// ACTION_MOVE and the first touch already picks a color from the ring or the bar.
				mTrackingCenter = inCenter;
				if (inCenter) {
					mHighlightCenter = true;
					invalidate();
					break;
				}
			case MotionEvent.ACTION_MOVE:
				// While the dot is being tracked, moves only toggle the highlight; the color does
				// not change.
				if (mTrackingCenter) {
					if (mHighlightCenter != inCenter) {
						mHighlightCenter = inCenter;
						invalidate();
					}
				} else // 亮度条区域
				if (x >= -100 & x <= 100 && y <= 110 + 20 && y >= 110) {
					int cHSV1, cHSV0;
					// The left half blends black into the current color and the right half blends
					// the current color into white, each over 100 units. For example, x=-50
					// becomes 50 and p=0.5 gives the midpoint between black and the current color;
					// x=50 gives the midpoint between the current color and white.
					if (x < 0) {
						cHSV0 = mHSVColors[0];
						cHSV1 = mHSVColors[1];
						x = x + 100;
					} else {
						cHSV0 = mHSVColors[1];
						cHSV1 = mHSVColors[2];
					}
					float p = x / 100;
					int a = average(Color.alpha(cHSV0), Color.alpha(cHSV1), p);
					int r = average(Color.red(cHSV0), Color.red(cHSV1), p);
					int g = average(Color.green(cHSV0), Color.green(cHSV1), p);
					int b = average(Color.blue(cHSV0), Color.blue(cHSV1), p);
					mCenterPaint.setColor(Color.argb(a, r, g, b));
					// Keeps the bar's gradient as it was, so the bar stays anchored to the color
					// it was built from while the user drags along it.
					mRedrawHSV = false;
					invalidate();
				} else {
					// Any point outside the dot and the bar, including points off the ring itself,
					// picks by angle alone. atan2 returns -PI..PI and negative values are wrapped,
					// so a touch straight above the center (x=0, y=-50) gives -PI/2, unit -0.25,
					// then 0.75.
					float angle = (float) Math.atan2(y, x);
					// need to turn angle [-PI ... PI] into unit [0....1]
					float unit = angle / (2 * PI);
					if (unit < 0) {
						unit += 1;
					}
					mCenterPaint.setColor(interpColor(mColors, unit));
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Only a press that began on the dot reports, and only if it is released over the
				// dot; a release elsewhere just drops the halo.
				if (mTrackingCenter) {
					if (inCenter) {
						mListener.colorChanged(mCenterPaint.getColor());
					}
					mTrackingCenter = false; // so we draw w/o halo
					invalidate();
				}
				break;
			}
			// Returning true for every action keeps the later MOVE and UP events coming to this
			// view.
			return true;
		}
	}

	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor) {
		super(context);
		this.context = context;
		mListener = listener;
		mInitialColor = initialColor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Forwards reports from the view to the caller's listener, so the dot and the confirm
		// button both reach the same place.
		OnColorChangedListener l = new OnColorChangedListener() {
			public void colorChanged(int color) {
				mListener.colorChanged(color);
			}
		};

		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(Setting.int10, Setting.int10, Setting.int10, Setting.int10);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		colorPickView = new ColorPickerView(context, l, mInitialColor);
		colorPickView.setLayoutParams(params);
		layout.addView(colorPickView);
		// The preset labels come from a layout resource and sit to the right of the picker in the
		// horizontal row.
		mCommonColor = (LinearLayout) View.inflate(context,
				R.layout.font_color_common, null);
		TextView mTvCom = (TextView) mCommonColor.findViewById(R.id.tv_com);
		mTvWhite = (TextView) mCommonColor.findViewById(R.id.tv_white);
		mTvBlack = (TextView) mCommonColor.findViewById(R.id.tv_black);
		mTvRed = (TextView) mCommonColor.findViewById(R.id.tv_red);
		mTvBlue = (TextView) mCommonColor.findViewById(R.id.tv_blue);
		mTvYellow = (TextView) mCommonColor.findViewById(R.id.tv_yellow);
		mTvGreen = (TextView) mCommonColor.findViewById(R.id.tv_green);
		mTvPurple = (TextView) mCommonColor.findViewById(R.id.tv_purple);
		mTvGray = (TextView) mCommonColor.findViewById(R.id.tv_gray);
		// Label text sizes go through Setting.RatioFont, with 16 for the heading and 14 for each
		// color label.
		mTvCom.setTextSize(Setting.RatioFont(16));
		mTvWhite.setTextSize(Setting.RatioFont(14));
		mTvBlack.setTextSize(Setting.RatioFont(14));
		mTvRed.setTextSize(Setting.RatioFont(14));
		mTvBlue.setTextSize(Setting.RatioFont(14));
		mTvYellow.setTextSize(Setting.RatioFont(14));
		mTvGreen.setTextSize(Setting.RatioFont(14));
		mTvPurple.setTextSize(Setting.RatioFont(14));
		mTvGray.setTextSize(Setting.RatioFont(14));
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		mCommonColor.setLayoutParams(params1);
		layout.addView(mCommonColor);
		this.setView(layout);
		this.setTitle(context.getString(R.string.SelectColorTips));
		// Confirm reports whatever the center paint holds at that moment, including a color set by
		// a preset label that was never released over the dot.
		this.setButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.colorChanged(colorPickView.getColor());
			}
		});
		// Cancel's handler is empty, so its only effect is the dialog's default dismissal when a
		// button is clicked.
		this.setButton2(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mTvWhite.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Preset labels write the center paint directly; mRedrawHSV is true on the next
				// draw, so the brightness bar is rebuilt around the preset.
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ffffffff"));
				colorPickView.invalidate();
			}
		});
		mTvBlack.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ff000000"));
				colorPickView.invalidate();
			}
		});
		mTvRed.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ffff0000"));
				colorPickView.invalidate();
			}
		});
		mTvBlue.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ff0000ff"));
				colorPickView.invalidate();
			}
		});
		mTvYellow.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ffffff00"));
				colorPickView.invalidate();
			}
		});
		mTvGreen.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ff00ff00"));
				colorPickView.invalidate();
			}
		});
		mTvPurple.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ffB23AEE"));
				colorPickView.invalidate();
			}
		});
		mTvGray.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPickView.mCenterPaint.setColor(Color.parseColor("#ff999999"));
				colorPickView.invalidate();
			}
		});
		// The view, title and buttons are set before super.onCreate, where AlertDialog builds its
		// content from them.
		super.onCreate(savedInstanceState);
	}
}

/*
 * Draws a circular download progress indicator: a fixed-radius ring, a centred caption with an
 * optional percentage below it, and an arc or filled wedge whose sweep follows the current
 * progress. Colours, sizes, maximum, percentage visibility and hollow-or-solid style come from
 * styled attributes in the constructor and can be changed through the setters. Progress lives in
 * field i. a(int) clamps and stores it and asks for a redraw, while a() restarts a Timer that runs
 * task m every 10 ms until b() cancels it.
 */
package cn.waps.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;

public class g extends View {
	final Handler a = new h(this);
	/**
	 * Every drawing step in onDraw shares this one Paint, so each step resets colour, style and
	 * stroke width before using it.
	 */
	private Paint b_4 = new Paint();
	// 圆环颜色
	private int c;
	// 圆弧颜色
	private int d;
	// 文字颜色
	private int e;
	// 文字大小
	private float f;
	// 圆环宽度
	private float g;
	// 最大进度
	private int h;
	// 当前进度
	int i;
	/**
	 * Task scheduled on l; a() creates a new one on each call.
	 */
	private i m;
	// 是否显示百分比
	private boolean j;
	// 0 空心，1 实心
	private int k;
	private Timer l;

	public g(Context context) {
		this(context, null);
	}

	public g(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public g(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index from the styleable array, each with a default for when it
		// is absent; recycle releases the array and must come after the last read.
		TypedArray array = context.obtainStyledAttributes(attrs, b.a.b_2.a);
		// 获取自定义属性和默认值
		c = array.getColor(0, -65536);
		d = array.getColor(1, -16711936);
		e = array.getColor(3, -16711936);
		f = array.getDimension(4, 15.0F);
		g = array.getDimension(2, 5.0F);
		h = array.getInteger(5, 100);
		j = array.getBoolean(6, true);
		k = array.getInt(7, 0);
		array.recycle();
	}

	/**
	 * 开始下载
	 */
	public void a() {
		// The running timer is cancelled first so its task stops before a new timer starts.
		if (l != null)
			l.cancel();
		// Passing true makes the timer thread a daemon, so it does not keep the process alive.
		l = new Timer(true);
		m = new i(this);
		// Progress restarts from zero each time; the timer then runs m at once and every 10 ms
		// after that.
		if (i != 0)
			i = 0;
		l.schedule(m, 0L, 10L);
	}

	/**
	 * 设置圆内字体现显示的大小
	 * 
	 * @param textSize
	 */
	public void a(float textSize) {
		this.f = textSize;
	}

	/**
	 * 设置进度
	 * @param progress
	 */
	public synchronized void a(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above the maximum are clamped, so with h = 100 a call with 130 stores 100;
		// postInvalidate queues a redraw and may be called from a non-UI thread such as the
		// timer's.
		if (progress > h) {
			progress = h;
		}
		if (progress <= h) {
			this.i = progress;
			postInvalidate();
		}

	}

	/**
	 * 停止下载
	 */
	public void b() {
		// A cancelled Timer cannot be rescheduled, so a() creates a fresh Timer and task each
		// time it is called.
		if (l != null)
			l.cancel();
	}

	/**
	 * 设置圆的宽度
	 * 
	 * @param strokeWidth
	 */
	public void b(float strokeWidth) {
		this.g = strokeWidth;
	}

	/**
	 * 设置圆环颜色
	 * 
	 * @param color
	 */
	public void b(int color) {
		this.c = color;
	}

	/**
	 * 设置圆弧颜色
	 * 
	 * @param color
	 */
	public void c(int color) {
		this.d = color;
	}

	public void d(int color) {
		this.e = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/**
		 * 画最外层的大圆环
		 */
		int centerX = getWidth() / 2; // 获取圆心的x坐标
		int centerY = getHeight() / 2; // 获取圆心的y坐标
		b_4.setColor(c); // 设置圆环的颜色
		b_4.setStyle(Paint.Style.STROKE); // 设置空心
		b_4.setStrokeWidth(g); // 设置圆环的宽度
		b_4.setAntiAlias(true); // 消除锯齿
		// The ring radius is a fixed 60 pixels around the view centre, whatever the view size.
		canvas.drawCircle(centerX, centerY, 60, b_4); // 画出半径为60的圆环
		Log.e("log", centerX + "");
		b_4.setStrokeWidth(0);
		String text = "下载中";
		b_4.setColor(e);
		b_4.setTextSize(f);
		b_4.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		float textWidth = b_4.measureText(text); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间

		canvas.drawText(text, centerX - textWidth / 2, centerY - 5, b_4); // 画出提示文字
		/**
		 * 画进度百分比
		 */
		b_4.setStrokeWidth(0);
		b_4.setColor(e);
		b_4.setTextSize(f);
		b_4.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		// For example, i = 37 and h = 200 give 0.185 * 100 = 18.5, which truncates to 18.
		int percent = (int) (((float) i / h) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		float textWidth1 = b_4.measureText(percent + "%"); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
		// The percentage is drawn only in hollow mode, only when enabled, and only once it reaches
		// 1%; its baseline sits one text size plus 5 px below the centre, under the caption.
		if (j && percent != 0 && k == 0) {
			canvas.drawText(percent + "%", centerX - textWidth1 / 2, centerY
					+ f + 5, b_4); // 画出进度百分比
		}
		/**
		 * 画圆弧 ，画圆环的进度
		 */

		// 设置进度是实心还是空心
		b_4.setStrokeWidth(g); // 设置圆环的宽度
		b_4.setColor(d); // 设置进度的颜色
		// The arc bounds match the ring's 60 px radius, so the progress arc lies on the ring.
		RectF oval = new RectF(centerX - 60, centerY - 60, centerX + 60,
				centerY + 60); // 用于定义的圆弧的形状和大小的界限

		switch (k) {
		case 0: // 空心
			b_4.setStyle(Paint.Style.STROKE);
			// The sweep uses integer division, so h must be non-zero; i = 25 and h = 100 give 90
			// degrees, drawn clockwise from the 3 o'clock position.
			canvas.drawArc(oval, 0, i * 360 / h, false, b_4); // 根据进度画圆弧
			break;
		case 1: // 实心
			b_4.setStyle(Paint.Style.FILL_AND_STROKE);
			// Solid mode fills a wedge from the centre, and nothing is drawn at zero progress.
			if (i != 0)
				canvas.drawArc(oval, 0, i * 360 / h, true, b_4); // 根据进度画圆弧
			break;
		default:
			break;
		}

	}
}

/*
 * A widget that shows memory in use as a percent, both as text and as a circle image clipped to
 * that share. A Timer rereads the figure every 20 s. A tap stops the timer and runs CleanTask on a
 * new thread: it frees memory, counts the display down to 0 and up to the new figure, toasts the
 * share freed and restarts the timer. All drawing goes through ProgressHandler, which reads the
 * static progressValue at the moment each message is handled.
 */
package com.miraria.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetor.control.MyImageView;
import com.miraria.R;
import com.jallaren.Setting;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 清理内存挂件
 */
@SuppressLint("NewApi")
public class ClearMemeryWidgetView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    Context context;

    MyImageView progressImage;

    TextView progressText;

    private TextView clearMemoryText;

	/**
	 * Static, so every instance shares one toast and one shown percent, progressValue.
	 */
	public static Toast toast = null;

	public static int progressValue = 0;

	private Timer timer;

	private TimerTask timerTask;

	private int percent = 0;

	private boolean progressing = false;

	/**
	 * Set by startCleaning and cleared when stepProgress finishes. It keeps a second tap from
	 * starting another CleanTask.
	 */
	boolean running = false;

	private boolean timerStopped = true;

	private boolean nothingFreed = false;

	int stepCounter = 0;

	private Handler handler = new ProgressHandler(this );

	private Paint paint=new Paint();

	Bitmap minBitmap;

	Bitmap midBitmap;

	int memoryPercent;

	Bitmap fullBitmap;

	private int targetPercent;

	/**
	 * 构造
	 */
	public ClearMemeryWidgetView(Context context, AttributeSet attributes) {
		super(context, attributes);

		this.context = context;

		this.setWillNotCacheDrawing(false);
	}

	public ClearMemeryWidgetView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		progressImage = findViewById(R.id.img_progress);

		getResources();

		progressText = findViewById(R.id.text);

		clearMemoryText = findViewById(R.id.clear_memory_text);

		this.setOnLongClickListener(this);
		this.setOnClickListener(this);

		startTimer();

        // Used share of total memory on a 0..100 scale. Example: 3000 used of 4000 gives 75. A
        // total of 0 divides by zero, and the int cast then gives 0 or Integer.MAX_VALUE.
        memoryPercent = (int) percentOf((int) (Setting.getTotalMemory(this.context) - Setting.getAvailableMemory(this.context)),
				Setting.getTotalMemory(this.context));

		// The circle bitmaps are decoded only by CleanTask, so before the first tap only the text
		// updates.
		updateProgress(memoryPercent, true);

		// 样式文本
		styleText(this.clearMemoryText);
		styleText(this.progressText);

        String shouldHide = Setting.getSetting(context, "isShowWorkspaceText", Setting.showWorkspaceTextDefault);
        // A value of "true" hides the label but keeps its space, because it uses INVISIBLE rather
        // than GONE.
        if (Boolean.parseBoolean(shouldHide)){
            this.clearMemoryText.setVisibility(View.INVISIBLE);
        }
		else{
			this.clearMemoryText.setVisibility(View.VISIBLE);
		}
	}

	private void styleText(TextView textView) {

		textView.setTextColor(Color.WHITE);
        textView.setTextSize(Setting.getScaledTextSize(12));

		int color = ClearMemeryWidgetView.getShadowColor(context);
		textView.setShadowLayer(4, 0, 2.0f, color);
	}

    /**
     * 得到阴影颜色
     *
     * @return 阴影颜色
     */
    public static int getShadowColor(Context context) {

        int color = -1;

        if (context == null){
            return color;
        }

        try{

            // 得到阴影颜色
            String shadowColor = Setting.getSettingValue(context, "DeskTextShadowColor");

            if (!shadowColor.equals("")) {
                // Puts alpha DD in front of the colour, so "#336699" becomes "#DD336699". A value
                // that already has alpha ends up with ten digits, which parseColor rejects, and
                // the catch then uses the resource colour.
                shadowColor = shadowColor.replace("#", "#DD");
                color = Color.parseColor(shadowColor);
            } else {
                color = context.getResources().getColor(R.color.workspace_icon_text_shadow_large_color);
            }
        }
        catch (Exception ex){
            color = context.getResources().getColor(R.color.workspace_icon_text_shadow_large_color);
        }

        return color;
    }

	@Override
	public void onClick(View v) {
		startCleaning();
	}

	public void startCleaning( ) {
		try {
			if (!running) {
				// Stops the timer so its refreshes don't overwrite the animation. stepProgress
				// starts it again at the end.
				stopTimer();
				running = true;
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
				new Thread( new CleanTask()).start();
			}
		} catch (Exception ex) {
		} catch (Error error) {
		}
	}

	@Override
	public boolean onLongClick(View v) {
        return false;
	}

	public void startTimer() {
		synchronized (this) {
			if (timerStopped == true) {
				timerStopped = false;
				if (timerTask == null) {
					timerTask = new ProgressTimerTask(this );
				}
				if (timer == null) {
					timer = new Timer();
				}
				// The first refresh comes after 20 s and then repeats every 20 s. A cancelled
				// Timer or TimerTask can't be scheduled again, which is why stopTimer drops both
				// and this method builds new ones.
				timer.schedule(timerTask, 20000, 20000);
				timerStopped = false;
			}
		}
	}

	public void stopTimer() {
		synchronized (this) {
			if (timerStopped == false) {
				timerStopped = true;
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;
				}
			}
		}
	}

	public void refreshPercent() {
        percent = (int) percentOf((int) (Setting.getTotalMemory(context) - Setting.getAvailableMemory(context)), Setting.getTotalMemory(context));
		memoryPercent = percent;
		updateProgress(percent, true);
	}

	private double percentOf(double d1, double d2) {
		return d1 / d2 * 100;
	}

	public void recycleBitmaps() {
		if (minBitmap != null && !minBitmap.isRecycled()) {
			minBitmap.recycle();
			minBitmap = null;
		}

		if (fullBitmap != null && !fullBitmap.isRecycled()) {
			fullBitmap.recycle();
			fullBitmap = null;
		}

		if (midBitmap != null && !midBitmap.isRecycled()) {
			midBitmap.recycle();
			midBitmap = null;
		}
	}

	/**
	 * 返回裁切好的百分比背景图片
	 *
	 * @param resource
	 *            正常的png资源
	 * @param percent
	 *            要得到的图片裁切百分比
	 * @return 裁切好的图片
	 */
	public Bitmap clipBitmap(Bitmap resource, float percent) {

		// 创建裁切了的图片
		Bitmap clipedBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_4444);

		// 创建画布
		Canvas canvas = new Canvas(clipedBitmap);
		// The clip is set after the 180-degree turn, so it is in turned coordinates. The result is
		// the image upside down with only its lower percent share kept: for a 100 px image,
		// percent 25 keeps rows 75..100.
		canvas.drawARGB(0, 0, 0, 0);

		// 抗锯齿
		paint.setAntiAlias(true);

		// 旋转180度
		canvas.rotate(-180, resource.getWidth() / 2, resource.getHeight() / 2);

		// 矩形裁切
		canvas.clipRect(0, 0, resource.getWidth(), resource.getHeight() * percent / 100);

		// 画图
		canvas.drawBitmap(resource, 0, 0, paint);

		return clipedBitmap;
	}

	/**
	 * 更新进度
	 */
	private void updateProgress(int percent, boolean color) {

        ClearMemeryWidgetView.progressValue = percent;

		try {

			Message message = handler.obtainMessage();

			// Start Progress Handler
            message.what = 2;
            message.obj = color; // Whether needs to change color

			handler.sendMessage(message);

		} catch (Exception ex) {}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // onAttachedToWindow does not restart the timer. Only a finished clean calls startTimer
        // again.
        this.stopTimer();
	}

	private class CleanTask implements Runnable {

		public void run() {

			try {

				// 清理内存
				Setting.clearMemory(context);

				minBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.taskmanager_circle_min);
				midBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.taskmanager_circle_mid);
				fullBitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.taskmanager_circle_full);

				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 得出目标值
                targetPercent = (int) percentOf((int) (Setting.getTotalMemory(context) - Setting.getAvailableMemory(context)),
						Setting.getTotalMemory(context));

				// The shown figure never rises after a clean. A higher reading counts as nothing
				// freed.
				if (memoryPercent < targetPercent) {
					targetPercent = memoryPercent;
				}

				stepProgress();

			} catch (Exception ex) {} catch (StackOverflowError overflowError) {} catch (
					OutOfMemoryError oomError) {}
		}

		/**
		 * 一步步来完成进度
		 */
		private void stepProgress() {
			try {
				// Out-of-range values stop the run after this call, but the rest of this call's
				// body still runs.
				if ((targetPercent <= 0 || targetPercent >= 100 || progressValue < 0 || progressValue >= 100)) {
					running = false;
					stepCounter = 0;
				}

				// Each call makes one step and the steps are 10 ms apart. First progressValue
				// counts down to 0, then stepCounter counts up to targetPercent. Each step
				// recurses, so stack depth grows with both figures. Example: 70 shown and 55 after
				// the clean give 70 steps down, 55 up, then a toast of 15%.
				if (progressing == true) {

					stepCounter++;

					ClearMemeryWidgetView.this.updateProgress(stepCounter, false);

					if (stepCounter == targetPercent) {

						// 是否没有释放内存
						nothingFreed = (memoryPercent - targetPercent) <= 0;

						progressing = false;

						stepCounter = 0;

						if (nothingFreed) handler.sendEmptyMessage(0);
						else {
							int freedPercent = Math.abs(memoryPercent - targetPercent);
							Message message = handler.obtainMessage();

							// 进度处理器: 释放的百分比
							message.what = 1;
							message.arg1 = freedPercent;
							handler.sendMessage(message);
						}

						// 更新后的内存占用值
						memoryPercent = targetPercent;

						running = false;

						// 启动计时器
						startTimer();
					}
				} else {
					if (progressValue > 0) {
						progressValue--;
						ClearMemeryWidgetView.this.updateProgress(progressValue, false);
					}
					if (progressValue == 0) {
						progressing = true;
					}
				}

				Thread.sleep(10);

				if (running) {
					stepProgress();
				}
			} catch (Exception ex) {} catch (StackOverflowError overflowError) {} catch (
					OutOfMemoryError oomError) {}
		}
	}

	/**
	 * 0: nothing was freed; 1: arg1 percent was freed (both shown in the shared toast);
	 * 2: draw progressValue as the number and the clipped circle.
	 */
	static class ProgressHandler extends Handler {
		final ClearMemeryWidgetView view;

		ProgressHandler(ClearMemeryWidgetView view) {
			this.view = view;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 0 comes from sendEmptyMessage, so arg1 is 0 and the toast reads 0%. Any earlier
			// toast is cancelled before the new one shows.
			case 0:
			case 1:
				if (toast != null)
					toast.cancel();
				toast = Toast.makeText(view.context, view.context.getString(R.string.ex_memory_opt, msg.arg1 + "%"), Toast.LENGTH_SHORT);
				toast.show();
				break;
			case 2:
				// Several queued messages can draw the same value, since each reads the current
				// static value rather than one stored in the message.
				int value = progressValue;
				if (view.progressText != null)
					view.progressText.setText(value + "%");
				// Below 50 uses the min image, below 80 the mid one, and anything else the full
				// one. For example, 65 picks mid.
				Bitmap bitmap = value < 50 ? view.minBitmap : value < 80 ? view.midBitmap : view.fullBitmap;
				if (view.progressImage != null && bitmap != null && !bitmap.isRecycled())
					view.progressImage.setImageBitmap(view.clipBitmap(bitmap, value));
				break;
			}
		}
	}

	/**
	 * Each tick reads the memory use again.
	 */
	static class ProgressTimerTask extends TimerTask {
		final ClearMemeryWidgetView view;

		ProgressTimerTask(ClearMemeryWidgetView view) {
			this.view = view;
		}

		@Override
		public void run() {
			// Runs on the Timer's thread. refreshPercent only posts to the Handler, which does the
			// drawing.
			view.refreshPercent();
		}
	}
}

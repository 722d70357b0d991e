package com.jallaren.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

/**
 * The dialog shown while a voice message is recorded: the loudness, a button that ends the
 * recording and one that throws it away.
 */
public class DialogManager {
	private static final int MAX_LEVEL = 7;
	private final Context mContext;
	private Dialog mDialog;
	private TextView mLabel;
	private ProgressBar mLevel;
	private Button mDone;
	private RecorderClickListener mRecorderClickListener;
	private ClickToCancelListener mCancelListener;
	private final Handler mHandler = new Handler();

	public interface RecorderClickListener {
		void onClick();
	}

	public interface ClickToCancelListener {
		void cancel();
	}

	public DialogManager(Context context) {
		mContext = context;
	}

	public void setRecorderClickListener(RecorderClickListener listener) {
		mRecorderClickListener = listener;
	}

	public void setCancalListener(ClickToCancelListener listener) {
		mCancelListener = listener;
	}

	public void showRecordingDialog() {
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setCancelable(false);
		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
		root.setPadding(Setting.int20, Setting.int20, Setting.int20, Setting.int20);
		mLabel = new TextView(mContext);
		mLabel.setTextColor(Color.WHITE);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setText(R.string.VoiceInputTips);
		root.addView(mLabel);
		mLevel = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mLevel.setMax(MAX_LEVEL);
		mLevel.setProgress(1);
		root.addView(mLevel, new LinearLayout.LayoutParams(Setting.int200, Setting.int20));
		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(mContext);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCancelListener != null) {
					mCancelListener.cancel();
				}
			}
		});
		buttons.addView(cancel);
		mDone = new Button(mContext);
		mDone.setText(R.string.confirm);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRecorderClickListener != null) {
					mRecorderClickListener.onClick();
				}
			}
		});
		buttons.addView(mDone);
		root.addView(buttons);
		mDialog.setContentView(root);
		mDialog.show();
	}

	/**
	 * Shows the loudness, 1 to 7.
	 */
	public void updateVoiceLevel(int level) {
		if (mDialog != null && mDialog.isShowing()) {
			mLevel.setProgress(Math.max(1, Math.min(MAX_LEVEL, level)));
		}
	}

	/**
	 * Tells that the recording was too short, then closes the dialog.
	 */
	public void tooShort() {
		if (mDialog != null && mDialog.isShowing()) {
			mLabel.setText("录音时间太短");
			mLevel.setVisibility(View.INVISIBLE);
			mDone.setEnabled(false);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dimissDialog();
				}
			}, 1000);
		}
	}

	public void dimissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
			}
		}
		mDialog = null;
	}
}

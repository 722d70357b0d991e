/*
 * Builds a gesture lock panel that either records a new unlock pattern or checks a drawn one
 * against the saved pattern, depending on whether the "lock" preferences hold a non-empty
 * "lock_key" string. In setup mode the integer step drives a small state machine:
 * onPatternDetected and the two button listeners change step, and updateView then sets button
 * texts, visibility and pattern input to match. A pattern is saved only after a second drawing
 * equals the first. Outcomes are reported by firing an operate event to the listener from
 * setOnUnLockListener: "cancel" for cancel, an empty string for a saved pattern or a successful
 * unlock.
 */
package com.jallaren.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.LockPatternView.Cell;
import com.jallaren.control.LockPatternView.DisplayMode;
import com.jallaren.control.EventPool;
import com.jallaren.control.EventPool.OperateEventListener;
import com.jallaren.control.EventPool.OperateManager;
import com.jallaren.ad.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own LockPatternView; which layout the constructor inflates decides whether the
 * buttons exist, so leftButton and rightButton stay null in unlock mode and updateView must only
 * run in setup mode.
 */
public class GestureLock extends AbsoluteLayout implements
		LockPatternView.OnPatternListener {

	private TextView textView;
	private Context context;

	/**
	 * 配置或验证
	 */
	private boolean isEditMode = false;
	// 配置1 重新配置 2
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	// 验证 3 验证结果 4
	private static final int STEP_3 = 3;
	/**
	 * Step 4 holds the result of the confirmation drawing; confirm says whether it matched the
	 * first one.
	 */
	private static final int STEP_4 = 4;

	/**
	 * First accepted drawing in setup; null means none is stored yet, which is how
	 * onPatternDetected tells a first drawing from a confirmation.
	 */
	private List<Cell> choosePattern;
	private boolean confirm = false;
	private int step;

	private LockPatternView lockPatternView;
	private Button leftButton;
	private Button rightButton;
	private List<Cell> lockPattern;

	/**
	 * Read only when an event is fired, so setting it after construction still takes effect.
	 */
	private OperateEventListener mic;

	public GestureLock(final Context context) {
		super(context);
		this.context = context;
		final SharedPreferences settings = context.getSharedPreferences("lock",
				Context.MODE_PRIVATE);
		String pwd = settings.getString("lock_key", null);
		// Null and empty both count as no saved pattern, so setup mode starts.
		if (pwd == null || "".equals(pwd)) {
			// we have no lock pattern selected yet, so go straight to editing
			isEditMode = true;
			addView(View.inflate(context, R.layout.activity_lock_setup, null));
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
			lockPatternView.setOnPatternListener(this);
			leftButton = (Button) findViewById(R.id.left_btn);
			textView = (TextView) findViewById(R.id.tv_title);
			rightButton = (Button) findViewById(R.id.right_btn);
			leftButton.setTextSize(Setting.RatioFont(12));
			rightButton.setTextSize(Setting.RatioFont(12));
			textView.setTextSize(Setting.RatioFont(12));
			ViewGroup.LayoutParams btnLayout = leftButton.getLayoutParams();
			btnLayout.height = Setting.int66;
			leftButton.setLayoutParams(btnLayout);
			btnLayout = rightButton.getLayoutParams();
			btnLayout.height = Setting.int66;
			rightButton.setLayoutParams(btnLayout);

			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (step == STEP_1 || step == STEP_3 || step == STEP_4) {
						// cancel
						OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate("cancel");
					} else if (step == STEP_2) {
						// retry
						step = STEP_1;
						// Back to step 1, which also discards choosePattern so the next drawing is
						// treated as a new first one.
						updateView();
					}

				}
			});

			rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// continue to confirmation, or save the confirmed pattern
					if (step == STEP_2) {
						// Step 3 clears the board for the confirmation drawing while keeping
						// choosePattern.
						step = STEP_3;
						updateView();
					} else if (step == STEP_4) {
						// Reachable only after a matching confirmation, since step 4 shows and
						// enables this button only when confirm is true; commit writes before the
						// hint and event.
						settings.edit()
								.putString("lock_key",
										LockPatternView.patternToString(choosePattern))
								.commit();
						Setting.ShowHintMessage(context, context.getString(
								R.string.gesture_setok));
						OperateManager manager = new EventPool().new OperateManager();
						manager.addOperateListener(mic);
						manager.fireOperate("");
					}
				}
			});

			step = STEP_1;
			updateView();

		} else {
			// go straight to unlocking.
			isEditMode = false;
			addView(View.inflate(context, R.layout.activity_lock, null));
			// The saved string is turned back into cells once, so each unlock attempt is a plain
			// list comparison.
			lockPattern = LockPatternView.stringToPattern(pwd);
			// set the unlock view
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
			textView = (TextView) findViewById(R.id.tv_title);
			textView.setTextSize(Setting.RatioFont(12));
			lockPatternView.setOnPatternListener(this);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * Update the view depending on what step we are in: button text and
	 * pattern view.
	 * 
	 * Call when the state/step changes.
	 */
	private void updateView() {
		// Step 4 with a mismatch keeps input enabled and shows the wrong state, so a further
		// drawing is compared with choosePattern again and stays at step 4 until it matches or the
		// user cancels.
		switch (step) {
		case STEP_1:
			leftButton.setText(R.string.cancel);
			rightButton.setVisibility(View.GONE);
			rightButton.setEnabled(false);
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			leftButton.setText(R.string.try_again);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(R.string.goon);
			rightButton.setEnabled(true);
			lockPatternView.disableInput();
			break;
		case STEP_3:
			leftButton.setText(R.string.cancel);
			rightButton.setText("");
			rightButton.setVisibility(View.GONE);
			rightButton.setEnabled(false);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			leftButton.setText(R.string.cancel);
			if (confirm) {
				rightButton.setText(R.string.confirmit);
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setEnabled(true);
				lockPatternView.disableInput();
			} else {
				rightButton.setText("");
				rightButton.setVisibility(View.GONE);
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				lockPatternView.enableInput();
				rightButton.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
	}

	/**
	 * In setup, drawings with fewer than 4 cells are rejected without changing step; a 3-cell
	 * drawing at step 1 leaves choosePattern null. List equality compares element by element in
	 * order.
	 */
	@Override
	public void onPatternDetected(List<Cell> pattern) {
		if (isEditMode) {
			// make sure that the pattern is big enough

			if ((pattern.size()) < 4) {
				ToastUtils.showLongToast(R.string.lockpattern_recording_incorrect_too_short);
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				return;

			}

			if (choosePattern == null) {
				// first chosen pattern
				choosePattern = new ArrayList<>(pattern);
				step = STEP_2;
				updateView();
				return;
			}
			if (choosePattern.equals(pattern)) {
				confirm = true;
			} else {
				confirm = false;
			}
			step = STEP_4;
			updateView();
		} else {// unlock mode
			// A match fires the empty-string event; a miss only marks the board wrong and shows a
			// toast, with no count of attempts.
			if (pattern.equals(lockPattern)) {
				OperateManager manager = new EventPool().new OperateManager();
				manager.addOperateListener(mic);
				manager.fireOperate("");
			} else {
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				ToastUtils.showLongToast(R.string.lockpattern_error);
			}
		}
	}

	/**
	 * Sets the listener that receives the cancel, save and unlock events of this view.
	 */
	public void setOnUnLockListener(OperateEventListener mic) {
		this.mic = mic;
	}

}

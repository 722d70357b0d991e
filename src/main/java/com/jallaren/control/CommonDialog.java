/*
 * A custom-drawn confirm/cancel dialog. Setters store the title, message, button captions, icons,
 * listeners and an optional input view in fields. onCreate runs on the first show and reads those
 * fields once to build an absolutely positioned frame, title, scrolling message, buttons and
 * input, so every field setter must be called before showing. setHeight, setSize and
 * setView(SeekBar) also resize the window immediately. Button closes go through dismiss, which
 * passes CloseType to the listener from setOnDialogCloseListener before the platform dismiss runs.
 */
package com.jallaren.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.R;
import com.jallaren.Setting;

public class CommonDialog extends AlertDialog {
	private AbsoluteLayout mContentView;
	private LinearLayout mRootView;
	private TextView mTitle;
	private TextView mContent;
	private int width = 0;
	private int height = 300;
	private String title = "";
	private String message = "";
	private WindowButton buttonCancel;
	private WindowButton buttonConfirm;
	private ScrollView sv;
	private String confirmTitle = "";
	private String cancelTitle = "";
	private DialogInterface.OnClickListener confirmListener = null;
	private DialogInterface.OnClickListener cancelListener = null;
	private Context context;
	private View txtEdit = null;
	private Object tag = null;
	private boolean isAutoClose = true;
	/**
	 * Set by the button that closes the dialog and read by dismiss. It starts as "Cancel", so a
	 * plain dismiss() call reports "Cancel" unless the confirm button has run earlier.
	 */
	private String CloseType = "Cancel";
	private EventPool.OperateEventListener mic;
	private int confirmIcon = R.drawable.btn_check;
	private int cancelIcon = R.drawable.btn_close;
	private boolean isCenterAlign = false;
	private boolean isWindowStyle;

	public CommonDialog(Context context) {
		super(context);
		try {
			this.context = context;
			Window window = getWindow();
			// The width is five sixths of the shorter screen side; for example, a 720 x 1280
			// screen gives 720 * 5 / 6 = 600. isWindowStyle is set true just above, so the height
			// here always comes from Setting.int210.
			width = Math.min(Setting.ScreenWidth, Setting.ScreenHeight) * 5 / 6;
			isWindowStyle = true;
			height = isWindowStyle ? Setting.int210 : WindowManager.LayoutParams.WRAP_CONTENT;
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = width;
			lp.height = height;
			// The window is sized now, and initView reads the same width and height fields again
			// to place the frame pieces. That is why setHeight and setSize update both the fields
			// and the window.
			window.setAttributes(lp);
			// With both of these false, the back key and outside touches leave the dialog open, so
			// it closes only through its buttons or an explicit dismiss().
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		} catch (Exception e) {
			Setting.ShowCommonMessage(context, e.getLocalizedMessage());
		}
	}

	public void setOnDialogCloseListener(EventPool.OperateEventListener mic) {
		this.mic = mic;
	}

	public CommonDialog setButtonCenterAlign() {
		this.isCenterAlign = true;
		return this;
	}

	/**
	 * Builds a fresh EventPool and manager on each call, registers only the listener stored by
	 * setOnDialogCloseListener, and fires eventName to it.
	 */
	public void FireDialogCloseEvent(String eventName) {
		EventPool e = new EventPool();
		EventPool.OperateManager om = e.new OperateManager();
		om.addOperateListener(mic);
		om.fireOperate(eventName);
	}

	/**
	 * This takes effect only after onCreate has built the buttons; before that buttonCancel is
	 * null and the icon is dropped. To choose the icon up front, use the three-argument
	 * setNegativeButton.
	 */
	public CommonDialog setCancelIcon(int icon) {
		if (buttonCancel != null)
			buttonCancel.setIcon(icon);
		return this;
	}

	/**
	 * Like setCancelIcon, this only changes an existing button, so use the three-argument
	 * setPositiveButton before showing.
	 */
	public CommonDialog setConfirmIcon(int icon) {
		if (buttonConfirm != null)
			buttonConfirm.setIcon(icon);
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wraps an AbsoluteLayout of exactly width x height in a LinearLayout, adds it as extra
		// content, and lets initView lay everything out. Any exception is shown as a message
		// instead of being thrown.
		try {
			mRootView = new LinearLayout(context);
			mRootView.setLayoutParams(new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			mContentView = new AbsoluteLayout(context);
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
			mContentView.setLayoutParams(lp);
			mRootView.addView(mContentView);
			addContentView(mRootView, new ViewGroup.LayoutParams(width, height));
			initView();
		} catch (Exception e) {
			Setting.ShowCommonMessage(context, e.getLocalizedMessage());
		}
	}

	/**
	 * The first nine image calls build a frame from the current width and height: int9-square
	 * corners, edges stretched between them, and a fill covering the inside.
	 */
	private void initView() {
		// 标题
		Setting.AddImageView(context, mContentView, R.drawable.tl, 0, 0, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.tr, width - Setting.int9, 0, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.tm, Setting.int9, 0, width - Setting.int9 * 2, Setting.int9);
		// 底部
		Setting.AddImageView(context, mContentView, R.drawable.bl, 0, height - Setting.int9, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.br, width - Setting.int9, height - Setting.int9, Setting.int9, Setting.int9);
		Setting.AddImageView(context, mContentView, R.drawable.bm, Setting.int9, height - Setting.int9, width - Setting.int9 * 2, Setting.int9);
		// 中间
		Setting.AddImageView(context, mContentView, R.drawable.left, 0, Setting.int9, Setting.int9, height - Setting.int9 * 2);
		Setting.AddImageView(context, mContentView, R.drawable.right, width - Setting.int9, Setting.int9, Setting.int9, height - Setting.int9 * 2);
		Setting.AddImageView(context, mContentView, R.drawable.trans_black, Setting.int9, Setting.int9, width - Setting.int9 * 2, height - Setting.int9 * 2);
		// The close button sits int12 in from the top and right edges, at x = width - Ratio(46) -
		// int12.
		ImageButtonEx btn = new ImageButtonEx(context, "btnclose", new AbsoluteLayout.LayoutParams(Setting.Ratio(46), Setting.Ratio(19), width - Setting.Ratio(46) - Setting.int12,
				Setting.int12));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a JavaScript prompt result was stored as the tag, it is cancelled before
				// closing, and the close is then reported as "Cancel".
				closeJsPrompt();
				CloseType = "Cancel";
				dismiss();
			}
		});
		mContentView.addView(btn);
		Setting.GetRect(btn);
		mTitle = Setting.AddTextView(context, mContentView, title, Setting.int12, Setting.int7, width, Setting.int30);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mTitle.setTextSize(Setting.RatioFont(14));
		mTitle.setTextColor(Color.WHITE);
		Setting.Rect rcTitle = Setting.GetRect(mTitle);
		mContent = new CustomTextView(context, null);
		mContent.setGravity(Gravity.TOP | Gravity.LEFT);
		mContent.setTextColor(Color.BLACK);
		mContent.setBackgroundColor(Color.parseColor("#F0F0F0"));
		mContent.setPadding(10, 0, 10, 0);
		mContent.setTextSize(Setting.RatioFont(13));
		mContent.setText(message);
		// If allocating the scroll view runs out of memory, Setting.ReSet is called and initView
		// returns early. The buttons then stay null and nothing below is laid out.
		try {
			sv = new ScrollView(context);
		} catch (OutOfMemoryError e) {
			Setting.ReSet(context);
			return;
		}
		sv.addView(mContent);
		// 按钮
		buttonCancel = Setting.AddWindowButton(context, mContentView, cancelIcon, cancelTitle, 0, 0);
		Setting.Rect rcCancel = Setting.GetRect(buttonCancel);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the cancel button does nothing. With one, the listener runs
				// first, then CloseType is set and the dialog is dismissed.
				if (cancelListener != null) {
					cancelListener.onClick(CommonDialog.this, 0);
					CloseType = "Cancel";
					dismiss();
				}
			}
		});
		buttonConfirm = Setting.AddWindowButton(context, mContentView, confirmIcon, confirmTitle, 0, 0);
		buttonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener != null) {
					confirmListener.onClick(CommonDialog.this, 0);
					CloseType = "Confirm";
					// With SetAutoCloseMode(false) the dialog stays open after the confirm
					// listener runs, and CloseType is already "Confirm" when the caller later
					// dismisses it.
					if (isAutoClose)
						dismiss();
				}
			}
		});
		Setting.Rect rcConfirm = Setting.GetRect(buttonConfirm);

		// This is the width given to the cancel button: zero when no negative listener was set,
		// which leaves the button with no width, and otherwise its measured width.
		int leftWidth = 0;
		if (cancelListener == null) {
			leftWidth = leftWidth + 0;
		} else {
			leftWidth = leftWidth + rcCancel.width;
		}
		// Centred layout: confirm x = (width - leftWidth - confirmWidth - int20) / 2, and cancel
		// follows int10 to its right, both flush with the bottom edge. For example, width 600,
		// both buttons 100 wide, int20 = 20 and int10 = 10 put confirm at 190 and cancel at 300.
		if (isCenterAlign) {
			buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, (width - leftWidth - rcConfirm.width - Setting.int20) / 2, height - rcConfirm.height));
			rcConfirm = Setting.GetRect(buttonConfirm);
			buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, rcCancel.height, rcConfirm.right + Setting.int10, rcConfirm.top));
			rcCancel = Setting.GetRect(buttonCancel);
		} else {
			// Right-aligned layout: cancel ends int20 from the right edge and confirm sits int10
			// to its left. For example, width 600 and two 100-wide buttons put cancel at 480 and
			// confirm at 370. With no cancel listener, cancel sits at x 600 with zero width and
			// confirm at 490.
			buttonCancel.setLayoutParams(new AbsoluteLayout.LayoutParams(leftWidth, rcCancel.height, width - leftWidth - (cancelListener == null ? 0 : Setting.int20), height - rcCancel.height));
			rcCancel = Setting.GetRect(buttonCancel);
			buttonConfirm.setLayoutParams(new AbsoluteLayout.LayoutParams(rcConfirm.width, rcConfirm.height, rcCancel.left - rcConfirm.width - Setting.int10, rcCancel.top));
		}
		TextView mBorder = new BorderTextView(context, null);
		mBorder.setBackgroundColor(Color.parseColor("#F0F0F0"));
		TextView mBorder1 = new BorderTextView(context, null);
		mBorder1.setBackgroundColor(Color.LTGRAY);
		// mBorder is a light panel from just below the title down to above the bottom frame. The
		// scroll view below ends int9 above the buttons' top, so the message never runs under
		// them.
		mContentView.addView(mBorder, new AbsoluteLayout.LayoutParams(width - Setting.int9 * 2, height - rcTitle.bottom - Setting.int9 - Setting.int6, Setting.int9, rcTitle.bottom + Setting.int3));
		Setting.Rect rcBorder = Setting.GetRect(mBorder);
		mContentView.addView(sv, new AbsoluteLayout.LayoutParams(width - (rcTitle.left + Setting.int2) * 2, rcCancel.top - Setting.int9 - rcTitle.bottom, rcTitle.left + Setting.int2, rcTitle.bottom + Setting.int5));
		Setting.Rect rcSv = Setting.GetRect(sv);
		// mBorder1 is a grey strip covering the part of mBorder below the scroll view, plus int10,
		// behind the button row.
		mContentView.addView(mBorder1, new AbsoluteLayout.LayoutParams(rcBorder.width, rcBorder.height - rcSv.height + Setting.int10, rcBorder.left, height - (rcBorder.height - rcSv.height) - Setting.int9
				- Setting.int10));
		Setting.Rect rcBorder1 = Setting.GetRect(mBorder1);
		// An EditText limits the message to one line. With an empty or null message the input
		// moves up by int10, and it spans from int36 below the title to int10 above the grey
		// strip.
		if (txtEdit != null) {
			if (txtEdit instanceof EditText)
				mContent.setMaxLines(1);
			int dy = (message == null || message.equals("")) ? Setting.int10 : 0;
			mContentView.addView(txtEdit, Setting.CreateLayoutParams(rcSv.left + Setting.int10, rcTitle.bottom + Setting.int36 - dy, rcSv.width - Setting.int10 * 2, rcBorder1.top - rcTitle.bottom
					- Setting.int10 - Setting.int36));
			txtEdit.setVisibility(View.VISIBLE);
		}

		// The borders were added last and would draw over the scroll view, input and buttons.
		// Bringing those to the front in this order leaves the buttons on top.
		sv.bringToFront();
		if (txtEdit != null)
			txtEdit.bringToFront();
		buttonCancel.bringToFront();
		buttonConfirm.bringToFront();
	}

	private void closeJsPrompt() {
		if (tag != null && tag instanceof JsResult)
			((JsResult) tag).cancel();
	}

	@Override
	public void dismiss() {
		if (txtEdit != null)
			Setting.closeBoard(context, txtEdit);
		FireDialogCloseEvent(CloseType);
		try {
			super.dismiss();
		} catch (Exception e) {
		}
	}

	public CommonDialog setMessage(String message) {
		this.message = message;
		return this;
	}

	public CommonDialog setPositiveButton(String btn, DialogInterface.OnClickListener ocl) {
		this.confirmTitle = btn;
		this.confirmListener = ocl;
		return this;
	}

	public CommonDialog setNegativeButton(String btn, DialogInterface.OnClickListener ocl) {
		this.cancelTitle = btn;
		this.cancelListener = ocl;
		return this;
	}

	public CommonDialog setPositiveButton(String btn, int img, DialogInterface.OnClickListener ocl) {
		this.confirmTitle = btn;
		this.confirmListener = ocl;
		this.confirmIcon = img;
		return this;
	}

	public CommonDialog setNegativeButton(String btn, int img, DialogInterface.OnClickListener ocl) {
		this.cancelTitle = btn;
		this.cancelListener = ocl;
		this.cancelIcon = img;
		return this;
	}

	public CommonDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public CommonDialog setView(CheckBoxGroup et) {
		this.txtEdit = et;
		return this;
	}

	public CommonDialog setView(EditText et) {
		this.txtEdit = et;
		return this;
	}

	/**
	 * Unlike the other setView overloads, this overrides AlertDialog's method, so it returns
	 * nothing; it also resizes the window to Setting.int200 high.
	 */
	@Override
	public void setView(View view) {
		this.txtEdit = view;
		setHeight(Setting.int200);
	}

	/**
	 * Sets the input view without changing the dialog size.
	 */
	public CommonDialog setConView(View view) {
		this.txtEdit = view;
		return this;
	}

	/**
	 * A SeekBar input gets a window Ratio(190) high, applied immediately as setHeight does.
	 */
	public CommonDialog setView(SeekBar et) {
		this.txtEdit = et;
		height = Setting.Ratio(190);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);
		return this;
	}

	public CommonDialog setIconId(int icon) {
		return this;
	}

	public CommonDialog setTag(Object obj) {
		this.tag = obj;
		return this;
	}

	/**
	 * These overrides add views into mContentView instead of replacing the dialog content.
	 * mContentView exists only after onCreate, so they must be called once the dialog has been
	 * shown. This version inflates the layout without a parent and delegates.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View v = getLayoutInflater().inflate(layoutResID, null);
		setContentView(v);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		mContentView.addView(view, params);
	}

	@Override
	public void setContentView(View view) {
		mContentView.addView(view);
	}

	/**
	 * Stores the height for the frame layout and resizes the window now, re-applying the unchanged
	 * width.
	 */
	public CommonDialog setHeight(int height) {
		this.height = height;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);
		return this;
	}

	public CommonDialog setSize(int width, int height) {
		this.height = height;
		this.width = width;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = width;
		lp.height = height;
		getWindow().setAttributes(lp);
		return this;
	}

	public CommonDialog SetAutoCloseMode(boolean isAutoClose) {
		this.isAutoClose = isAutoClose;
		return this;
	}
}

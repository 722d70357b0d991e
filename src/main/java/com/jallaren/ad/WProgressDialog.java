/*
 * Loading dialog built from a fixed layout and style and kept in one static instance, which
 * createDialog() replaces on each call. The instance methods work on that static dialog rather
 * than on this, so setMessage() and the focus and dismiss handlers need createDialog() to have run
 * first. The setters return that dialog so calls can be chained.
 */
package com.jallaren.ad;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jallaren.R;

public class WProgressDialog extends Dialog {

	public WProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public WProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public WProgressDialog(Context context) {
		super(context);
	}

	private static WProgressDialog customProgressDialog = null;

	public static WProgressDialog createDialog(Context context) {
		customProgressDialog = new WProgressDialog(context, R.style.WeslyDialog);
		customProgressDialog.setContentView(R.layout.widget_progressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Before any createDialog() call there is no dialog whose indicator could be shown.
		if (customProgressDialog == null) {
			return;
		}
		AVLoadingIndicatorView loadingImageView = (AVLoadingIndicatorView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		loadingImageView.setVisibility(View.VISIBLE);
	}

	public WProgressDialog setTitile(String strTitle) {
		return customProgressDialog;
	}
	
	@Override
	public void dismiss() {
		// Any exception from dismissing the dialog or hiding the indicator is swallowed.
		try {
			super.dismiss();
			AVLoadingIndicatorView loadingImageView = (AVLoadingIndicatorView) customProgressDialog
					.findViewById(R.id.loadingImageView);
			loadingImageView.setVisibility(View.GONE);
		} catch (Exception e) {
		}	
	}

	public WProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

		// The text is set only when the layout holds the message view; otherwise the call does
		// nothing but still returns the dialog.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

	public WProgressDialog setMessage(int res) {
		TextView tvMsg = (TextView) customProgressDialog.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(res);
		}

		return customProgressDialog;
	}
}

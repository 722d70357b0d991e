package com.miraria.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Chained message dialog: title, message and up to two buttons, then show(). A button with a
 * null listener just closes the dialog.
 */
public class MessageDialog {
	private final AlertDialog.Builder builder;
	private AlertDialog dialog;

	public MessageDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public MessageDialog title(String title) {
		builder.setTitle(title);
		return this;
	}

	public MessageDialog setTitle(String title) {
		return title(title);
	}

	public MessageDialog message(String message) {
		builder.setMessage(message);
		return this;
	}

	public MessageDialog setMessage(String message) {
		return message(message);
	}

	public MessageDialog positiveButton(String text, DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(text, listener);
		return this;
	}

	public MessageDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		return positiveButton(text, listener);
	}

	public MessageDialog negativeButton(String text, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(text, listener);
		return this;
	}

	public MessageDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		return negativeButton(text, listener);
	}

	public MessageDialog show() {
		dialog = builder.show();
		return this;
	}

	public void cancel() {
		if (dialog != null)
			dialog.cancel();
	}
}

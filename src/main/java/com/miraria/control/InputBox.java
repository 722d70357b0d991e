package com.miraria.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A labelled text field: the label on the left (none when empty) and the field taking the rest of
 * the width.
 */
public class InputBox extends AbsoluteLayout {
	private final TextView label;
	private final EditText textView;

	public InputBox(Context context, String labelText, String text, String hint, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		label = new TextView(context);
		label.setText(labelText);
		label.setTextColor(Color.BLACK);
		label.setGravity(Gravity.CENTER_VERTICAL);
		int labelWidth = labelText == null || labelText.equals("") ? 0
				: (int) label.getPaint().measureText(labelText) + label.getPaddingLeft() + label.getPaddingRight() + 4;
		addView(label, new AbsoluteLayout.LayoutParams(labelWidth, lp.height, 0, 0));
		textView = new EditText(context);
		textView.setSingleLine();
		textView.setText(text);
		textView.setHint(hint);
		addView(textView, new AbsoluteLayout.LayoutParams(lp.width - labelWidth, lp.height, labelWidth, 0));
	}

	public EditText getTextView() {
		return textView;
	}

	public TextView getLabel() {
		return label;
	}

	public String GetText() {
		return textView.getText().toString();
	}

	public void SetText(String text) {
		textView.setText(text);
	}

	@Override
	public void setOnKeyListener(OnKeyListener l) {
		textView.setOnKeyListener(l);
	}
}

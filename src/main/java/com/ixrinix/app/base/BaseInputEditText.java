package com.ixrinix.app.base;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Title-bar screen for one input: the bar's submit button sends it.
 */
public class BaseInputEditText extends BaseTitleBar {

	public void setSubmitText(int res) {
		submitButton.setText(res);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInvitationCode();
			}
		});
	}

	/**
	 * Closes the soft keyboard; subclasses then send the input.
	 */
	protected void submitInvitationCode() {
		View focus = getCurrentFocus();
		if (focus != null)
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}

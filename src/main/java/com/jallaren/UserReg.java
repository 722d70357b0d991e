package com.jallaren;

import android.content.Context;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.jallaren.control.SuperWindow;
import com.jallaren.mobilecircle.SmsVerificationControl;

/**
 * The registration window: a new account is made by verifying a phone number and then choosing a
 * password, the same steps as the launcher's own registration.
 */
public class UserReg extends SuperWindow {
	private final SmsVerificationControl verification;

	public UserReg(Context context, AbsoluteLayout.LayoutParams lp) {
		super(context);
		setLayoutParams(lp);
		verification = new SmsVerificationControl(context,
				new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0), SmsVerificationControl.REGISTER, "");
		addView(verification);
	}

	@Override
	public void AdjustPosition(AbsoluteLayout.LayoutParams lp) {
		setLayoutParams(lp);
		verification.AdjustPosition(new AbsoluteLayout.LayoutParams(lp.width, lp.height, 0, 0));
	}

	/**
	 * Shows the answer a payment page handed back to the window (its text, URL-encoded).
	 */
	public void processPaypal(String result) {
		if (TextUtils.isEmpty(result)) {
			return;
		}
		Setting.ShowMessage(context, Setting.UrlDecode(result));
	}

	@Override
	public void FireCloseWindows() {
		super.FireCloseWindows();
		verification.FireCloseWindows();
	}
}

package com.ixrinix.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Screen with a title bar above its layout: a back button (not on a home page), the title and an
 * optional submit button at the right.
 */
public class BaseTitleBar extends Activity {
	protected Activity activity;
	protected Context context;
	protected ImageView backButton;
	protected TextView titleText;
	protected TextView submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		context = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		int barHeight = Math.round(48 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		backButton = new ImageView(this);
		backButton.setVisibility(View.GONE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(backButton, new LinearLayout.LayoutParams(barHeight, barHeight));
		titleText = new TextView(this);
		titleText.setTextSize(18);
		if (usesDefaultTitle())
			titleText.setText(getTitle());
		bar.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		submitButton = new TextView(this);
		submitButton.setVisibility(View.GONE);
		bar.addView(submitButton);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
		root.addView(getLayoutInflater().inflate(layoutResID, root, false),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (titleText != null)
			titleText.setText(title);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	/**
	 * Shows the back button with this icon, unless this is a home page.
	 */
	public void setBackIcon(int res) {
		backButton.setImageResource(res);
		backButton.setVisibility(isHomePage() ? View.GONE : View.VISIBLE);
	}

	/**
	 * A home page has no back button.
	 */
	protected boolean isHomePage() {
		return true;
	}

	/**
	 * Whether the bar shows the activity's own title.
	 */
	protected boolean usesDefaultTitle() {
		return true;
	}
}

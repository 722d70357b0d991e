package com.ixrinix;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * Screen for the local wallpapers: it hosts DecorWallpaperLocalFragment, and the pickers that the
 * fragment starts answer here under these request codes.
 */
public class DecorWallpaperLocal extends FragmentActivity {
	public static int liveWallpaperRequest = 101;
	public static int pickImageRequest = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		content.setId(android.R.id.widget_frame);
		setContentView(content);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(content.getId(), new DecorWallpaperLocalFragment(null)).commit();
		}
	}
}

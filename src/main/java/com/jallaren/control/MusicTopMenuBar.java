/*
 * Shows a strip of three text buttons along the top of the music player: reset list (R), search
 * lyrics (W) and search songs (S). Each click first stores a point below the pressed button in
 * Setting.MouseX and MouseY, then calls the matching MusicPlayer method. It reaches MusicPlayer
 * through the button's grandparent, so the bar must sit in a container whose parent is the
 * MusicPlayer.
 */
package com.jallaren.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.jallaren.MusicPlayer;
import com.jallaren.R;
import com.jallaren.Setting;
import com.jallaren.control.ImageButtonEx;

public class MusicTopMenuBar extends AbsoluteLayout {
	private Context context;

	private ImageButtonEx btnResetSong;

	private ImageButtonEx btnSearchSongWord;

	private ImageButtonEx btnSearchSong;


	public MusicTopMenuBar(Context context, AbsoluteLayout.LayoutParams lpWnd) {
		super(context);
		setLayoutParams(lpWnd);
		this.context = context;
		setBackgroundResource(R.drawable.menubg);

		btnResetSong = new ImageButtonEx(this.context, this.context.getString(R.string.BtnResetSong)+"(R)",
				R.drawable.clearbg, 0, 0, false);
		btnResetSong.SetTextColor(Color.BLACK);
		// The first button fixes the size (int130 by int32) that the other two copy, and each
		// later button is placed int4 to the right of the one before.
		addView(btnResetSong, new LayoutParams(Setting.int130,
				Setting.int32, Setting.int4, Setting.int8));
		com.jallaren.Setting.Rect rect = Setting.GetRect(btnResetSong);
		btnResetSong.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				SetMousePosition(view);
				((MusicPlayer) view.getParent().getParent()).ResetSongList();
			}
		});
		btnSearchSongWord = new ImageButtonEx(this.context, this.context.getString(R.string.BtnSearchSongWord)+"(W)",
				R.drawable.clearbg, 0, 0, false);
		btnSearchSongWord.SetTextColor(Color.BLACK);
		addView(btnSearchSongWord, new LayoutParams(rect.width,
				rect.height, rect.right+ Setting.int4, rect.top));
		com.jallaren.Setting.Rect rect1 = Setting.GetRect(btnSearchSongWord);
		btnSearchSongWord.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				SetMousePosition(view);
				((MusicPlayer) view.getParent().getParent()).SearchSongWord();
			}
		});
		btnSearchSong = new ImageButtonEx(this.context, this.context.getString(R.string.BtnSearchSong)+"(S)",
				R.drawable.clearbg, 0, 0, false);
		btnSearchSong.SetTextColor(Color.BLACK);
		addView(btnSearchSong, new LayoutParams(rect.width,
				rect.height, rect1.right+ Setting.int4, rect.top));
		btnSearchSong.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View view) {
				SetMousePosition(view);
				((MusicPlayer) view.getParent().getParent()).SearchSong();
			}
		});
	}
	/**
	 * Sets X to the button's left edge plus int4 and Y to the bar's bottom plus its height. For
	 * example, a bar at top 0 with height 48 gives a Y of 96. If the parent is not a
	 * MusicTopMenuBar, the cast fails and the stored position is left unchanged.
	 */
	private void SetMousePosition(View btn) {
		final int PADDING = Setting.int4;
		try {
			com.jallaren.Setting.Rect rcMenu = Setting.GetRect((MusicTopMenuBar) btn.getParent());
			com.jallaren.Setting.Rect rect = Setting.GetRect(btn);

			Setting.MouseX = rect.left + PADDING;
			Setting.MouseY = rcMenu.bottom + rcMenu.height;
		} catch (Exception ex) {
		}
	}
	/**
	 * Rebuilds the same left-to-right chain as the constructor. Only the bar's own layout params
	 * come from lpWnd; the button positions do not depend on it.
	 */
	public void AdjustPosition(AbsoluteLayout.LayoutParams lpWnd) {
		setLayoutParams(lpWnd);
		btnResetSong.setLayoutParams(new LayoutParams(Setting.int130,
				Setting.int32, Setting.int4, Setting.int8));
		com.jallaren.Setting.Rect rect = Setting.GetRect(btnResetSong);
		btnSearchSongWord.setLayoutParams(new LayoutParams(rect.width,
				rect.height, rect.right + Setting.int4, rect.top));
		com.jallaren.Setting.Rect rect1 = Setting.GetRect(btnSearchSongWord);
		btnSearchSong.setLayoutParams(new LayoutParams(rect.width,
				rect.height, rect1.right + Setting.int4, rect.top));
	}
}

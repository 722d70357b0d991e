/*
 * Plays a looping video as the live wallpaper. Each engine loads the video path and volume into
 * static fields that all engines share. It builds a MediaPlayer that draws into its surface when
 * the wallpaper is shown, and tears the player down when the wallpaper is hidden. Playback needs
 * both a path and a surface, so it is started from whichever callback arrives once both exist.
 */
package com.velneno.newmobiletool;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.jallaren.MobileTool.VedioUtil;

import java.io.File;

public class VideoLiveWallpaper extends WallpaperService {

	public static String videoPath;
	public static float volume;
	public static Uri videoUri;

	public Engine onCreateEngine() {
		return new WallpaperEngine();
	}

	Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * If any step throws, the fields after it keep their earlier values. For example, a null path
	 * makes new File throw, so volume is already updated but videoUri still points at the previous
	 * video.
	 */
	private void loadVideoSettings() {
		try {
			videoPath = VedioUtil.getCurVedioPath();
			volume = VedioUtil.getVoice();
			videoUri = Uri.fromFile(new File(videoPath));
		}catch (Exception e){

		}
	}

	private class WallpaperEngine extends Engine
	{
		private MediaPlayer mediaPlayer;
		private SurfaceHolder surfaceHolder;
		public WallpaperEngine()
		{
			super();
			loadVideoSettings();
		}
		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			surfaceHolder = holder;
			// A wallpaper shown before its surface existed starts playing now.
			if (isVisible() && mediaPlayer == null && !TextUtils.isEmpty(videoPath)) startPlayback();
		}
		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder)
		{
			super.onSurfaceDestroyed(surfaceHolder);
		}
		@Override
		public void onSurfaceChanged(SurfaceHolder holder,
									 int format, int width, int height)
		{
			super.onSurfaceChanged(holder, format, width, height);
		}
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			try {
				if (visible) {
					// Settings are reloaded each time the wallpaper is shown, so a newly chosen
					// video or volume takes effect. An empty path simply drops any running player.
					loadVideoSettings();
					if (TextUtils.isEmpty(videoPath)) {
						if (mediaPlayer != null) {
							mediaPlayer.reset();
							mediaPlayer.release();
							mediaPlayer = null;
						}
					}else {
						startPlayback();
					}
				} else {
					if (mediaPlayer != null) {
						// The field is set back to null so that onSurfaceCreated can start a fresh
						// player later.
						mediaPlayer.reset();
						mediaPlayer.release();
						mediaPlayer = null;
					}
				}
			}catch (Exception e){

			}
			super.onVisibilityChanged(visible);
		}
		private void startPlayback()
		{
			try {
				mediaPlayer = createPlayer();
				// MediaPlayer.create returns null when the media cannot be opened. Without a
				// surface the player has nowhere to render, so it is released and playback waits
				// for onSurfaceCreated.
				if (mediaPlayer != null && surfaceHolder != null) {
					mediaPlayer.setSurface(surfaceHolder.getSurface());
					mediaPlayer.setVolume(volume, volume);
					mediaPlayer.setLooping(true);
					mediaPlayer.start();
				} else if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}catch (Exception e){

			}
		}
		private MediaPlayer createPlayer()
		{
			// MediaPlayer.create returns an already prepared player, so startPlayback can call
			// start right after setSurface.
			return MediaPlayer.create(getApplicationContext(), videoUri);
		}
	}
}

/*
 * Plays audio files through one shared MediaPlayer, created on the first playSound and reset for
 * each later file. pause sets the public isPause flag, so resume restarts only a player paused
 * here; release frees the player and clears it, making the next playSound build a new one.
 */
package com.jallaren.control;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaManager
{

	private static MediaPlayer mPlayer;
	public static boolean isPause;

	public static void playSound(String filePath,
			MediaPlayer.OnCompletionListener onCompletionListener)
	{
		if (mPlayer == null)
		{
			mPlayer = new MediaPlayer();
			// 设置发生错误监听
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					// 发生错误重新设置
					mPlayer.reset();
					return false;
				}
			});
		} else
		{
			mPlayer.reset();// 重置媒体
		}
		try
		{
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setDataSource(filePath);
			// prepare blocks until the file is ready; any failure in these steps is printed and
			// playback is skipped.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void pause()
	{
		if (mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume()
	{
		if (mPlayer != null && isPause)
		{
			mPlayer.start();
			isPause = false;
		}
	}

	public static void release()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
}

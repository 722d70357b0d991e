package com.jallaren.control;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Records a voice message into a folder. prepareAudio starts a new recording and tells the
 * listener when it runs; release ends it and keeps the file, cancel ends it and deletes the file.
 */
public class AudioManager {
	private static AudioManager mInstance;
	private MediaRecorder mMediaRecorder;
	private final String mDir;
	private String mCurrentFilePath;
	private boolean isPrepared = false;
	private AudioStageListener mListener;

	/**
	 * Told when the recorder is running.
	 */
	public interface AudioStageListener {
		void wellPrepared();
	}

	private AudioManager(String dir) {
		mDir = dir;
	}

	/**
	 * The recorder for a folder; asking for another folder gives a new one.
	 */
	public static synchronized AudioManager getInstance(String dir) {
		if (mInstance == null || !mInstance.mDir.equals(dir)) {
			mInstance = new AudioManager(dir);
		}
		return mInstance;
	}

	public void setOnAudioStageListener(AudioStageListener listener) {
		mListener = listener;
	}

	public void prepareAudio() {
		try {
			isPrepared = false;
			File dir = new File(mDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, UUID.randomUUID().toString() + ".amr");
			mCurrentFilePath = file.getAbsolutePath();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setOutputFile(mCurrentFilePath);
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isPrepared = true;
			if (mListener != null) {
				mListener.wellPrepared();
			}
		} catch (Exception e) {
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			isPrepared = false;
		}
	}

	/**
	 * The loudness of the last moment on a scale of 1 to maxLevel.
	 */
	public int getVoiceLevel(int maxLevel) {
		if (isPrepared && mMediaRecorder != null) {
			try {
				return maxLevel * mMediaRecorder.getMaxAmplitude() / 32768 + 1;
			} catch (Exception e) {
			}
		}
		return 1;
	}

	/**
	 * Ends the recording and keeps the file.
	 */
	public void release() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
			} catch (Exception e) {
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isPrepared = false;
	}

	/**
	 * Ends the recording and deletes its file.
	 */
	public void cancel() {
		release();
		if (mCurrentFilePath != null) {
			File file = new File(mCurrentFilePath);
			if (file.exists()) {
				file.delete();
			}
			mCurrentFilePath = null;
		}
	}

	public String getCurrentFilePath() {
		return mCurrentFilePath;
	}
}

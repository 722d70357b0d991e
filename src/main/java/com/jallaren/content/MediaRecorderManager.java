package com.jallaren.content;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class MediaRecorderManager {
	private MediaRecorder mediaRecorder;
	SurfaceHolder mSurfaceHolder;
	private boolean isPrepared = false;
	private static MediaRecorderManager mInstance;
	String currentPath;
	private String mDir;

	/**
	 * 构造器
	 *
	 * @param dir 视频保存目录
	 */
	private MediaRecorderManager(String dir) {
		this.mDir = dir;
	}

	/**
	 * 单一模式
	 *
	 * @param dir 视频保存目录
	 */
	public static MediaRecorderManager getInstance(String dir) {

		// Double-checked singleton: dir is used only on the first call, later calls return the
		// same instance even with another dir.
		if (mInstance == null) {

			synchronized (MediaRecorderManager.class) {

				if (mInstance == null) {
					mInstance = new MediaRecorderManager(dir);

				}

			}
		}
		return mInstance;
	}

	/**
	 * 准备并开始录像
	 *
	 * @param surfaceHolder 预览界面
	 * @param camera 摄像头
	 * @return whether recording started
	 */
	@SuppressLint("NewApi")
	public boolean prepare(SurfaceHolder surfaceHolder, Camera camera) {
		// Reset first so a failure below leaves isPrepared false.
		isPrepared = false;
		File dir = new File(mDir);

		if (!dir.exists()) {

			dir.mkdirs();
		}
		String fileName = generalName();

		File file = new File(dir, fileName);
		// Recorded before recording starts, so cancel can delete the file even if prepare fails.
		currentPath = file.getAbsolutePath();
		try {
			mediaRecorder = new MediaRecorder();

			mediaRecorder.reset();

			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			// The camera is stopped and unlocked before it is handed to the recorder; setCamera
			// requires an unlocked camera.
			camera.stopPreview();
			camera.unlock();
			mediaRecorder.setCamera(camera);

			// MediaRecorder requires this order: sources, then output format, then size, rate and
			// encoders, then output file, then prepare.
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源
			// 封装格式MPEG_4为mp4
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setVideoSize(800, 480);
			mediaRecorder.setVideoFrameRate(15);// 帧率
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setMaxDuration(10000);// 最大录制时间
			// 设置最大录像时间为10秒
			// 创建录制的视频文件

			mediaRecorder.setOutputFile(currentPath);

			mediaRecorder.prepare();

			mediaRecorder.start();
			isPrepared = true;
		} catch (Exception e) {

			// A recorder that did not start is released, and the camera locked again for the
			// caller, which learns of the failure from the false return.
			e.printStackTrace();
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
			camera.lock();
		}
		return isPrepared;
	}

	/**
	 * 随机生产文件的名称
	 */

	public String generalName() {
		return UUID.randomUUID().toString() + ".mp4";
	}

	/*
	 * 释放资源
	 */
	public void release() {
		if (mediaRecorder != null) {
			// A recorder is kept only once it has started: a failed prepare releases its own.
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 取消
	 */
	public void cancel() {
		release();
		if (currentPath != null) {
			File file = new File(currentPath);
			// Deletes the recorded file and clears the path so getCurrentPath returns null
			// afterward.
			file.delete();
			currentPath = null;
		}
	}

	public String getCurrentPath() {
		return currentPath;
	}

}

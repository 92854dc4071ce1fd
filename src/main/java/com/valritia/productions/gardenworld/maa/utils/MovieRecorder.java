/*
 * Records an mp4 from the back camera while previewing on a SurfaceView. startRecording opens the
 * camera, picks a size with chooseSize, hands the unlocked camera to a MediaRecorder and starts
 * it. stopRecording finishes the file and frees both, while release frees them without stopping.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import com.valritia.productions.gardenworld.maa.config.Constants;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 用后置摄像头录制 mp4 视频（H.264 + AAC，竖屏），录制时在传入的 SurfaceView 上预览。
 * isRecording 由调用方自己维护，这里不改它。
 */
public class MovieRecorder {

	/** 是否正在录制（调用方读写） */
	public boolean isRecording = false;

	private MediaRecorder mediaRecorder;
	private Camera camera;

	/**
	 * 录到固定文件 Constants.RECORDPATH/record.mp4
	 */
	public void startRecording(SurfaceView surfaceView, int width, int height) throws IOException {
		startRecording(surfaceView, width, height, Constants.RECORDPATH + "/record.mp4");
	}

	/**
	 * 录到 path。width/height 为屏幕宽高，用来从摄像头支持的尺寸里挑宽高比最接近的视频尺寸。
	 */
	public void startRecording(SurfaceView surfaceView, int width, int height, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (file.exists()) {
			file.delete();
		}

		camera = Camera.open();
		camera.setDisplayOrientation(90);
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
		// getSupportedVideoSizes returns null when the camera has no separate video sizes; in that
		// case the preview sizes are used.
		if (sizes == null) {
			sizes = parameters.getSupportedPreviewSizes();
		}
		Camera.Size size = chooseSize(sizes, width, height);
		// The camera must be unlocked before setCamera so MediaRecorder can use it; stopRecording
		// and release lock it again before releasing it.
		camera.unlock();

		mediaRecorder = new MediaRecorder();
		mediaRecorder.setCamera(camera);
		// MediaRecorder needs this order: sources, then output format, then encoders and size,
		// then prepare and start. Moving a call out of place gets an IllegalStateException.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		if (size != null) {
			mediaRecorder.setVideoSize(size.width, size.height);
		}
		mediaRecorder.setVideoFrameRate(30);
		// 1024*1024 = 1,048,576 bits per second, about 1 Mbit/s.
		mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		// 竖屏录制
		mediaRecorder.setOrientationHint(90);
		mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		mediaRecorder.setOutputFile(path);
		mediaRecorder.prepare();
		mediaRecorder.start();
	}

	/**
	 * 停止录制并释放摄像头；没有在录时什么也不做。
	 */
	public void stopRecording() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间太短、还没有数据时 stop 会抛异常，此时文件无效
			}
			// reset and release still run when stop threw, so the recorder and then the camera are
			// freed.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 释放录制器和摄像头（页面销毁时调用）。正在录时直接丢弃，不再写完文件。
	 */
	public void release() {
		if (mediaRecorder != null) {
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.lock();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 摄像头尺寸是横向的（宽 > 高），屏幕是竖向的，所以按长边/短边比较宽高比；
	 * 比例一样接近时取高度最接近 480 的。
	 */
	private Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null || sizes.isEmpty()) {
			return null;
		}
		// Long side over short side, e.g. a 1080x1920 screen gives 1.78; max(1, …) keeps a zero
		// side from dividing by zero.
		double target = (double) Math.max(width, height) / Math.max(1, Math.min(width, height));
		Camera.Size best = null;
		double bestDiff = Double.MAX_VALUE;
		for (Camera.Size s : sizes) {
			double ratio = (double) Math.max(s.width, s.height) / Math.max(1, Math.min(s.width, s.height));
			double diff = Math.abs(ratio - target);
			// Ratios within 0.01 of the best count as ties, which go to the short side nearer 480.
			// Against 1080x1920, 1920x1080 is taken first, 1280x720 then wins the tie (|720-480| =
			// 240 < 600), and 640x480 (ratio 1.33) loses.
			if (best == null || diff < bestDiff - 0.01
					|| (Math.abs(diff - bestDiff) <= 0.01
					&& Math.abs(Math.min(s.width, s.height) - 480) < Math.abs(Math.min(best.width, best.height) - 480))) {
				best = s;
				bestDiff = diff;
			}
		}
		return best;
	}
}

/*
 * Ties the camera's lifetime to this view's own surface callbacks. surfaceCreated opens the first
 * back-facing camera and remembers its sensor angle. surfaceChanged rotates the preview and saved
 * pictures to the display and restarts the preview, and surfaceDestroyed stops and releases the
 * camera. mCamera is null whenever no camera is open; takePicture and surfaceChanged check this
 * first.
 */
package com.wb.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * 相机预览：Surface 建立时打开后置摄像头，Surface 尺寸确定后按屏幕方向开始预览，Surface 销毁时释放相机。
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/** 闪光灯模式，对应 Camera.Parameters.FLASH_MODE_* */
	public enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	private static final String TAG = "CameraView";

	/**
	 * Null until surfaceCreated opens a camera, after a failed open, and again after
	 * surfaceDestroyed.
	 */
	private Camera mCamera;
	/** 后置摄像头传感器的安装角度 */
	private int mCameraOrientation;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	/**
	 * 拍一张照片，JPEG 数据交给 jpeg 回调（之后预览停止，由调用方重新 startPreview）
	 *
	 * @return 相机没有打开时为 false
	 */
	public boolean takePicture(Camera.PictureCallback jpeg) {
		if (mCamera == null) {
			return false;
		}
		// Only the JPEG callback is passed; the shutter and raw callbacks are null.
		mCamera.takePicture(null, null, jpeg);
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				try {
					mCamera = Camera.open(i);
					mCameraOrientation = info.orientation;
				} catch (RuntimeException e) {
					// 相机被占用或没有相机权限
					Log.e(TAG, "open camera " + i + " failed", e);
				}
				// Returns after the first back camera whether or not it opened; on failure mCamera
				// stays null and no preview starts.
				return;
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		// Halts any running preview before the orientation, parameters and preview display are set
		// again below.
		mCamera.stopPreview();
		// 预览和照片都转到屏幕的方向
		int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getRotation();
		// Sensor angle minus display rotation in degrees, kept in 0..359 by adding 360 and taking
		// % 360. E.g. a sensor at 90 in portrait (rotation 0) gives 90; with ROTATION_270 (value
		// 3) it gives (90 - 270 + 360) % 360 = 180.
		int degrees = (mCameraOrientation - rotation * 90 + 360) % 360;
		mCamera.setDisplayOrientation(degrees);
		Camera.Parameters params = mCamera.getParameters();
		// The same angle goes into the JPEG rotation parameter, so saved pictures match what the
		// preview shows.
		params.setRotation(degrees);
		mCamera.setParameters(params);
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "start preview failed", e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}

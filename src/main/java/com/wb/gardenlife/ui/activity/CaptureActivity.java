/*
 * Shows a live camera preview with a torch toggle. The camera is opened in onResume and released
 * in onPause; the surface callbacks only track whether a surface exists. The preview starts from
 * whichever of onResume and surfaceCreated runs second, since it needs both a camera and a
 * surface. No preview frames are read.
 */
package com.wb.gardenlife.ui.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;

import java.io.IOException;

/**
 * 扫一扫：相机预览、扫描框和闪光灯
 * <p>
 * 只显示预览和开关闪光灯。二维码解码需要解码库，本项目没有，这里不做解码。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	private SurfaceHolder mHolder;
	private Camera mCamera;
	/**
	 * Set and cleared by the surface callbacks, so onResume knows whether it can start the preview
	 * right away.
	 */
	private boolean hasSurface = false;
	/**
	 * The last torch state the camera accepted; it decides the next flash mode and the button
	 * text.
	 */
	private boolean isLightOn = false;
	private Button btn_light;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		// Only made visible here; BaseActivity's setContentView already gave the button its finish
		// handler.
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_titlename)).setText("扫一扫");
		btn_light = (Button) findViewById(R.id.btn_light);
		btn_light.setOnClickListener(this);
		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open without an index opens the first back-facing camera and returns null
			// when there is none, so a null check is needed as well as the catch.
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			// 相机被占用或不可用
			mCamera = null;
		}
		if (mCamera == null) {
			toastIfActive("无法打开相机");
			return;
		}
		// 竖屏预览
		mCamera.setDisplayOrientation(90);
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// 释放相机后闪光灯随之关闭
		setLightState(false);
		super.onPause();
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			showLog("preview: " + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_light && mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			// Picks TORCH or OFF from the remembered state, not from what the camera reports.
			parameters.setFlashMode(isLightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
			try {
				mCamera.setParameters(parameters);
				// Flips only after setParameters succeeds, so a rejected mode leaves the state and
				// button text as they were.
				setLightState(!isLightOn);
			} catch (RuntimeException e) {
				// 设备没有闪光灯
				toastIfActive("无法打开闪光灯");
			}
		}
	}

	private void setLightState(boolean on) {
		isLightOn = on;
		btn_light.setText(on ? "关灯" : "开灯");
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// Covers the case where onResume opened the camera before the surface existed.
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera stays open here; only onPause releases it.
		hasSurface = false;
	}
}

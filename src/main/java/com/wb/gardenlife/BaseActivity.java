/*
 * Base for the app's screens. It wires the title-bar back button whenever a layout is set and
 * hands requests to the application-wide queue. Toasts and the progress dialog are guarded by an
 * active flag that is true from onCreate until onDestroy. Class-based overloads build Intents for
 * starting screens and for returning results.
 */
package com.wb.gardenlife;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.wb.gardenlife.model.net.BasicRequest;
import com.wb.gardenlife.utils.LogUtil;

/**
 * 所有界面的基类
 * <p>
 * 类说明：请求、提示、进度框和界面跳转的公共方法
 */
public class BaseActivity extends Activity {

	/**
	 * Same object as this, set in onCreate, for use where this would mean an inner class.
	 */
	protected Activity activity;
	// 是否正在请求
	protected boolean isLoading = false;
	/**
	 * Set in onCreate and cleared first in onDestroy. While false, toasts and new dialog shows are
	 * skipped.
	 */
	private boolean mActive = false;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		mActive = true;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 标题栏的返回键
		View back = findViewById(R.id.btn_back);
		// Only layouts that contain R.id.btn_back get the finish handler; other layouts are left
		// alone.
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		mActive = false;
		// Closes a dialog that is still showing, so it does not outlive the activity's window.
		dismissProgressView();
		super.onDestroy();
	}

	public void executeRequest(BasicRequest request) {
		// Only enqueues; results come back through the listener the request carries.
		BaseApplication.getInst().getRequestQueue().add(request);
	}

	/**
	 * getString runs even when inactive; the active check happens in the String overload.
	 */
	public void toastIfActive(int resId) {
		toastIfActive(getString(resId));
	}

	public void toastIfActive(String msg) {
		// Null or empty messages are dropped.
		if (mActive && !TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLog(String msg) {
		LogUtil.i(msg);
	}

	public void showProgressView() {
		// Created on first use and reused afterwards; the loading text is set only at creation.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.loading_normal));
		}
		if (mActive && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressView() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(getIntent(cls, extras));
	}

	public void startActivityForResult(Class<?> cls) {
		// This overload and the Bundle overload both use request code 0.
		startActivityForResult(cls, 0);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(getIntent(cls, null), requestCode);
	}

	public void startActivityForResult(Class<?> cls, Bundle extras) {
		startActivityForResult(getIntent(cls, extras), 0);
	}

	/**
	 * 返回结果，不关闭界面
	 */
	public void setResult(int resultCode, Bundle extras) {
		// With a null class the Intent has no target and only carries the extras back to the
		// caller.
		setResult(resultCode, getIntent(null, extras));
	}

	/**
	 * 返回结果给cls界面，并关闭本界面
	 */
	public void setResult(int resultCode, Class<?> cls, Bundle extras) {
		// The class only becomes the Intent's component; the result still goes to whichever screen
		// started this one.
		setResult(resultCode, getIntent(cls, extras));
		finish();
	}

	private Intent getIntent(Class<?> cls, Bundle extras) {
		Intent intent = cls == null ? new Intent() : new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}

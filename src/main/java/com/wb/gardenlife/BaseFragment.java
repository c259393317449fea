/*
 * Fragment version of the activity base. Requests go to the shared application queue, and toasts
 * and the progress dialog appear only while the fragment is attached. Navigation Intents are built
 * against the host activity.
 */
package com.wb.gardenlife;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.wb.gardenlife.model.net.BasicRequest;
import com.wb.gardenlife.utils.LogUtil;

/**
 * 所有Fragment的基类
 * <p>
 * 类说明：请求、提示、进度框和界面跳转的公共方法
 */
public class BaseFragment extends Fragment {

	// 是否正在请求
	protected boolean isLoading = false;
	private ProgressDialog mProgressDialog;

	public void executeRequest(BasicRequest request) {
		BaseApplication.getInst().getRequestQueue().add(request);
	}

	public void toastIfActive(int resId) {
		if (getActivity() != null) {
			// Checks for a host first, because getString needs an attached fragment; the String
			// overload then checks isAdded again.
			toastIfActive(getString(resId));
		}
	}

	public void toastIfActive(String msg) {
		if (isAdded() && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showLog(String msg) {
		LogUtil.i(msg);
	}

	public void showProgressView() {
		// Without a host there is no activity to build or show the dialog on.
		if (!isAdded()) {
			return;
		}
		// Built once on the first host activity and reused; the message is set only then.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getString(R.string.loading_normal));
		}
		if (!mProgressDialog.isShowing()) {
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

	/**
	 * 结果回到本Fragment的onActivityResult
	 */
	public void startActivityForResult(Class<?> cls, Bundle extras) {
		// Fragment.startActivityForResult with request code 0, so the result returns to this
		// fragment's onActivityResult.
		startActivityForResult(getIntent(cls, extras), 0);
	}

	private Intent getIntent(Class<?> cls, Bundle extras) {
		// The target class is resolved against the host activity, so this is called while
		// attached.
		Intent intent = new Intent(getActivity(), cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}

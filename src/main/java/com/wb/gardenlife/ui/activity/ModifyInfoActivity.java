/*
 * Lets a logged-in user change the nickname held in GlobalCache. onCreate fills the field with the
 * current name, or opens the login screen when no user is cached. modifyInfo reads the cached user
 * again before each submit. A changed, non-empty name is sent through ModifyNickNameAPI, and the
 * new name is written back into the cached user and the screen closed only when the reply body's
 * own error field is the string 0.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.ModifyNickNameAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新个人用户信息页面
 * 
 *
 */
public class ModifyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tlTitle;
	private EditText etNickName;
	private Button btnModify;
	private User muser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_info);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		etNickName = (EditText) findViewById(R.id.et_modify_info_nickname);
		tlTitle = (TextView) findViewById(R.id.tv_titlename);
		muser = GlobalCache.getInst().getUser();
		btnModify = (Button) findViewById(R.id.btn_modify);
		findViewById(R.id.btn_modify).setOnClickListener(this);
		// The title text and the prefilled name are set only when a user is cached at creation.
		if (muser != null) {
			init();
		} else {
			startActivity(LoginActivity.class);
		}

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		tlTitle.setText("修改昵称");
		if (!isLoading) {
			if (muser != null) {
				etNickName.setText(muser.getName());
			}
		}
	}

	/**
	 * 
	 * 控制点击按钮的状态
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			// 更新个人信息
			String nickName = etNickName.getText().toString();
			modifyInfo(nickName);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改昵称操作
	 */
	private void modifyInfo(final String nickName) {
		// read again, as the login screen that onCreate opened may have logged a user in
		muser = GlobalCache.getInst().getUser();
		if ("".equals(nickName)) {
			toastIfActive(R.string.no_input);
		} else if (muser == null) {
			startActivity(LoginActivity.class);
		} else if (!nickName.equals(muser.getName())) {
			if (!isLoading) {
				if (!NetworkUtils.isNetworkAvaliable(this)) {
					toastIfActive(R.string.errcode_network_unavailable);
				} else {
					ModifyNickNameAPI api = new ModifyNickNameAPI(nickName,muser.getUid(),
							new BasicResponse.RequestListener() {

								@Override
								public void onComplete(BasicResponse response) {
									if (response.error == BasicResponse.SUCCESS) {
										ModifyNickNameAPI.ModifyNickNameAPIResponse res = (ModifyNickNameAPI.ModifyNickNameAPIResponse) response;
										showLog(res.content);
										JSONObject result;
										try {
											// The response content is itself a JSON object whose
											// error field decides the outcome: a body with error 0
											// saves the name, and any other value toasts its desc
											// field.
											result = new JSONObject(res.content);
											if (result.getString("error")
													.equals("0")) {
												// Logging in again with the edited user refreshes
												// the cached copy that other screens read.
												muser.setName(nickName);
												GlobalCache.getInst().login(muser);
												finish();
											} else {
												toastIfActive(result
														.getString("desc"));
											}
										} catch (JSONException e) {
											// A malformed body is only logged; isLoading and the
											// progress view are still reset below, because those
											// steps sit outside the try.
											e.printStackTrace();
										}

									} else {
										toastIfActive(response.desc);
									}
									isLoading = false;
									dismissProgressView();
								}
							});
					isLoading = true;
					executeRequest(api);
					showProgressView();
				}
			}

		}

	}
}

/*
 * Collects the old password, a new one and its confirmation, checks them locally, then sends the
 * change for the cached user's uid through ModifyPwdAPI. The user is read from GlobalCache in
 * onCreate to decide between setting the title and opening the login screen, and read again in
 * modifyPwd before sending. isLoading and the progress view bracket the request so only one runs
 * at a time. A reply whose JSON content carries error 0 opens the login screen.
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
import com.wb.gardenlife.model.net.ModifyPwdAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * */
public class ModifyPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText mOldPwd, mNewPwd, mConfirmPwd;
	private TextView tlTitle;
	private Button mBtnModify;
	private User mUser = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		mUser = GlobalCache.getInst().getUser();
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		initActive();
	}

	private void initActive() {

		mOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
		mNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
		mConfirmPwd = (EditText) findViewById(R.id.edit_new_confirm);
		mBtnModify = (Button) findViewById(R.id.btn_modify_pwd);
		findViewById(R.id.btn_modify_pwd).setOnClickListener(this);
		tlTitle=(TextView)findViewById(R.id.tv_titlename);

		// Without a cached user the login screen opens on top of this one; modifyPwd reads the
		// user again.
		if (mUser != null) {
			tlTitle.setText("修改密码");
		} else {
			startActivity(LoginActivity.class);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_pwd:
			String old = mOldPwd.getText().toString();
			String newPwd = mNewPwd.getText().toString();
			String confirm = mConfirmPwd.getText().toString();
			modifyPwd(old, newPwd, confirm);
			break;
		case R.id.btn_reg:
			// 注册
			startActivity(RegistionActivity.class);
			break;
		case R.id.btn_forget:
			// 忘记密码
			startActivity(ForgetpasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void modifyPwd(String old, String newPwd, String confirm) {
		// All three fields are required, and the new password must match the confirmation exactly.
		// The old password is not compared with the new one.
		// read again, as the login screen that initActive opened may have logged a user in
		mUser = GlobalCache.getInst().getUser();
		// Checks run in order and stop at the first failure: empty fields, then mismatch, then
		// missing user. A user who is not logged in therefore still sees the input errors first.
		if (old.equals("") || newPwd.equals("") || confirm.equals("")) {
			toastIfActive(R.string.no_input);
		} else if (!newPwd.equals(confirm)) {
			toastIfActive(R.string.no_equal_confirm);
		} else if (mUser == null) {
			startActivity(LoginActivity.class);
		} else {
			// A tap while a request is pending is ignored without a message.
			if (!isLoading) {
				if (!NetworkUtils.isNetworkAvaliable(this)) {
					toastIfActive(R.string.errcode_network_unavailable);
				} else {
					ModifyPwdAPI api = new ModifyPwdAPI(old, newPwd, mUser.getUid(),
							new BasicResponse.RequestListener() {

								@Override
								public void onComplete(BasicResponse response) {
									if (response.error == BasicResponse.SUCCESS) {
										ModifyPwdAPI.ModifyPwdAPIResponse res = (ModifyPwdAPI.ModifyPwdAPIResponse) response;
										showLog(res.content);
										JSONObject result;
										try {
											// Success is decided twice: first by the
											// transport-level response.error, then by the error
											// string inside the returned JSON content.
											result = new JSONObject(res.content);
											if (result.getString("error")
													.equals("0")) {
												startActivity(LoginActivity.class);
											} 
										} catch (JSONException e) {
											e.printStackTrace();
										}

									} else {
										toastIfActive(response.desc);
									}
									// Reached on every completion, including a JSON parse failure,
									// so the guard and the progress view are always cleared.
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

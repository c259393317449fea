/*
 * Shows the login form and sends the entered phone and password to LoginAPI. A successful response
 * stores the returned user in GlobalCache and closes the screen; the screens that open this one
 * read the user back from there. A failure shows the server's description. Closing plays the
 * push-up exit animation through the overridden finish.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.LoginAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.gardenlife.utils.TimeCount;

/**
 * 登录页
 * 
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_forget, btn_reg, btn_login;
	private EditText editphone,editpwd;
	private TimeCount mTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		
		editphone=(EditText)findViewById(R.id.phone);
		editpwd=(EditText)findViewById(R.id.pwd);

		btn_forget = (Button) findViewById(R.id.btn_forget);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		btn_login = (Button) findViewById(R.id.btn_login);
		// 登录
		findViewById(R.id.btn_login).setOnClickListener(this);
		// 注册
		findViewById(R.id.btn_reg).setOnClickListener(this);
		// 忘记密码
		findViewById(R.id.btn_forget).setOnClickListener(this);
		// 取消
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.verfy_code_btn:
			// 获取验证函数
			mTimeCount.startTime();
			break;
		case R.id.btn_login:
			//登录
			String phone=editphone.getText().toString();
			String pwd=editpwd.getText().toString();
			// Both fields must be non-empty, and no other format check is made before the request.
			if(phone.equals("")||pwd.equals("")){
				toastIfActive(R.string.no_input);
			}else{
			login(phone,pwd);
			}
			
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
	 * 登录
	 */
	private void login(String account,String psw) {
		// Requests are not stacked: while isLoading is true, further login taps are ignored.
		// onComplete resets it and hides the progress view whatever the result.
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
			} else {
				LoginAPI api = new LoginAPI(account, psw, new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						
						if (response.error == BasicResponse.SUCCESS) {
							LoginAPI.LoginAPIResponse res = (LoginAPI.LoginAPIResponse) response;
							User u=res.user;
							// Stores the user globally, so ModifyInfoActivity and
							// ModifyPasswordActivity find it when they read GlobalCache again.
							GlobalCache.getInst().login(u);
							showLog(u.getUid());
							finish();
							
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

	@Override
	public void finish() {
		super.finish();
		// Zero is passed for the enter animation, so only the outgoing screen animates.
		overridePendingTransition(0, R.anim.push_up_out);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}

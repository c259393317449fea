/*
 * Registers a new account from a phone number, a password typed twice and a verification code. The
 * code button starts a TimeCount countdown on itself and requests a code for the typed phone. The
 * register button checks the fields and calls reg(). On a successful RegistionAPI reply, the
 * returned uid is used to fetch the user's profile, which getUserofUid() stores in GlobalCache as
 * the logged-in user, and the screen closes. isLoading from BaseActivity keeps a second
 * registration from starting while one is in flight.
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
import com.wb.gardenlife.model.net.GetUserInfoAPI;
import com.wb.gardenlife.model.net.GetVerifyCodeAPI;
import com.wb.gardenlife.model.net.RegistionAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.gardenlife.utils.TimeCount;

/**
 * 注册界面
 */
public class RegistionActivity extends BaseActivity implements View.OnClickListener {
    private Button verfy_code_btn, btn_registion;
    /**
     * Countdown bound to the verification-code button; it is built in onCreate and started on each
     * press of that button.
     */
    private TimeCount mTimeCount;
    private TextView login_btn;
    private EditText verfy_code, editphone, psw, psw_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registion);
        editphone = (EditText) findViewById(R.id.phone);
        verfy_code = (EditText) findViewById(R.id.verfy_code);
        psw = (EditText) findViewById(R.id.psw);
        psw_confirm = (EditText) findViewById(R.id.psw_confirm);
        verfy_code_btn = (Button) findViewById(R.id.verfy_code_btn);
        login_btn = (TextView) findViewById(R.id.login_btn);
        btn_registion = (Button) findViewById(R.id.btn_registion);
        verfy_code_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        btn_registion.setOnClickListener(this);
        mTimeCount = new TimeCount(this, verfy_code_btn);
    }

    @Override
    public void onClick(View v) {
        // The phone is read before the switch because both the code branch and the register branch
        // need it.
        String phone = editphone.getText().toString();
        switch (v.getId()) {
        case R.id.verfy_code_btn:// 获得验证码
            mTimeCount.startTime();
            if (!phone.equals("")) {
                getVerifyCode(phone);
            } else {
                toastIfActive("请输入手机号");
            }
            break;
        case R.id.btn_registion:// 注册
            String pwd = psw.getText().toString();
            String confirm_pwd = psw_confirm.getText().toString();
            String code = verfy_code.getText().toString();
            // Passwords are compared before the empty check, so two empty passwords pass this step
            // and are then caught by the check below.
            if (pwd.equals(confirm_pwd)) {
                if (!phone.equals("") && !pwd.equals("") && !code.equals("")) {
                    reg(phone, pwd, code);
                } else {
                    toastIfActive(R.string.no_input);
                }
            } else {
                toastIfActive(R.string.no_equal_confirm);
            }
            break;
        case R.id.login_btn://登录
            startActivity(LoginActivity.class);
            break;
        default:
            break;
        }
    }

    /**
     * Fetches the profile for uid and logs it in through GlobalCache; a failed request is only
     * logged, and a null user leaves the cache unchanged.
     */
    private void getUserofUid(int uid) {
        GetUserInfoAPI api = new GetUserInfoAPI(uid, new BasicResponse.RequestListener() {
            @Override
            public void onComplete(BasicResponse response) {
                if (response.error == BasicResponse.SUCCESS) {
                    GetUserInfoAPI.GetUserInfoAPIResponse res = (GetUserInfoAPI.GetUserInfoAPIResponse) response;
                    User user = res.user;
                    if (user != null) {
                        GlobalCache.getInst().login(user);
                    }
                } else {
                    showLog(response.desc);
                }
                isLoading = false;
            }
        });
        executeRequest(api);
    }

    /**
     * 获取验证码
     * 
     * @param phone
     */
    private void getVerifyCode(String phone) {
        // Requests a verification code for phone; no data from the reply is kept, and only error
        // descriptions reach the user.
        GetVerifyCodeAPI api = new GetVerifyCodeAPI(phone, new BasicResponse.RequestListener() {
            @Override
            public void onComplete(BasicResponse response) {
                // A failed request shows its desc; success shows nothing.
                if (response.error == BasicResponse.SUCCESS) {
                    GetVerifyCodeAPI.GetVerifyCodeAPIResponse res = (GetVerifyCodeAPI.GetVerifyCodeAPIResponse) response;
                    if (res.error > 0) {
                        toastIfActive(res.desc);
                    }
                } else {
                    toastIfActive(response.desc);
                }

            }
        });
        executeRequest(api);
    }

    /**
     * 注册
     * 
     * @param phone
     * @param psw
     * @param code
     */
    private void reg(String phone, String psw, String code) {
        // While a registration is pending, further presses do nothing.
        if (isLoading) {

        } else {
            if (!NetworkUtils.isNetworkAvaliable(this)) {
                toastIfActive(R.string.errcode_network_unavailable);
            } else {
                RegistionAPI api = new RegistionAPI(phone, psw, code, new BasicResponse.RequestListener() {
                    @Override
                    public void onComplete(BasicResponse response) {
                        if (response.error == BasicResponse.SUCCESS) {
                            RegistionAPI.RegistionAPIResponse res = (RegistionAPI.RegistionAPIResponse) response;
                            // The reply content is read as the new uid in decimal, e.g. "1024"
                            // gives 1024; a value of 0 or less leaves the screen open without any
                            // message.
                            int uid = Integer.valueOf(res.content);
                            if (uid > 0) {
                                // finish() follows at once without waiting for the profile
                                // request, whose callback later stores the user in GlobalCache.
                                getUserofUid(uid);
                                finish();
                            }
                        } else {
                            toastIfActive(response.desc);
                        }
                        isLoading = false;
                        dismissProgressView();
                    }
                });
                // Raised before executeRequest so the guard at the top of reg() blocks repeated
                // taps straight away.
                isLoading = true;
                executeRequest(api);
                showProgressView();
            }
        }
    }
}

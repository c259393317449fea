/*
 * Runs the first step of password recovery: the user enters a phone number, asks for a
 * verification code, then submits the phone and code for the server to check. Tapping the code
 * button starts the TimeCount countdown on that button and then sends the code request. A
 * successful check passes the phone and code in a Bundle to ForgetpasswordSecondActivity, which
 * needs both to change the password. Each request is built with a RequestListener callback and
 * handed to executeRequest from BaseActivity.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CodeVerifyAPI;
import com.wb.gardenlife.model.net.GetVerifyCodeAPI;
import com.wb.gardenlife.model.net.LoginAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.gardenlife.utils.TimeCount;

public class ForgetpasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Countdown bound to the verification-code button; it is created in onCreate and started on
     * each code request that passes validation.
     */
    private TimeCount mTimeCount;

    private TextView tlTitle;
    private Button btn_forget;
    private Button btn_reg;
    private Button btn_login;
    private EditText editphone;
    private EditText editcode;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);

        editphone = (EditText) findViewById(R.id.phone);
        editcode = (EditText) findViewById(R.id.verfy_code);
        btn_forget = (Button) findViewById(R.id.btn_forget);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        // The same button view is given to TimeCount and also gets this listener, so one tap both
        // starts the countdown and reaches the request branch in onClick.
        mTimeCount = new TimeCount(this, (Button) findViewById(R.id.verfy_code_btn));
        findViewById(R.id.verfy_code_btn).setOnClickListener(this);
        
        tlTitle = (TextView) findViewById(R.id.tv_titlename);
        tlTitle.setText("找回密码");
      
       
    }

      @Override
    public void onClick(View v) {
        // The phone field is read on every click, so both branches below validate the same value.
        String phone = editphone.getText().toString();
        
        switch (v.getId()) {
          
            case R.id.btn_login:
                String code = editcode.getText().toString();
                // Both fields must be non-empty; for example, a phone with no code shows the toast
                // and sends no request.
                if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)){
                    toastIfActive("请填写完整");
                    return;
                }
                verifyCode(phone,code);
                break;

            case R.id.verfy_code_btn:
                if(TextUtils.isEmpty(phone) ){
                    toastIfActive("请填写完整");
                    return;
                }
                // The countdown starts before the request, so it keeps running even when the
                // server later reports an error through the toast.
                mTimeCount.startTime();
                getVerifyCode(phone);
                break;
            case R.id.btn_reg:
            	startActivity(RegistionActivity.class);
            	break;
        }
    }
      
      private void verifyCode(String phone,String code) {
         // The listener runs when the request completes; phone and code are captured from this
         // method's parameters for the Bundle.
         CodeVerifyAPI api = new CodeVerifyAPI(phone,code, new BasicResponse.RequestListener() {

             @Override
             public void onComplete(BasicResponse response) {
                 if (response.error == BasicResponse.SUCCESS) {
                     CodeVerifyAPI.CodeVerifyAPIResponse res = (CodeVerifyAPI.CodeVerifyAPIResponse) response;
                     if(res.error==BasicResponse.SUCCESS){
                     // The keys "phone" and "code" must match the extras that
                     // ForgetpasswordSecondActivity reads in its onCreate.
                     Bundle mBundle = new Bundle(2);
                     mBundle.putString("phone", phone);
                     mBundle.putString("code", code);
                     
                     startActivityForResult(ForgetpasswordSecondActivity.class,mBundle);
                     }else{
                     	toastIfActive(res.desc); 
                     }
                 }
             }
         });
         executeRequest(api);
     }

    private void getVerifyCode(String phone) {
        GetVerifyCodeAPI api = new GetVerifyCodeAPI(phone, new BasicResponse.RequestListener() {
            @Override
            public void onComplete(BasicResponse response) {
                if (response.error == BasicResponse.SUCCESS) {
                    GetVerifyCodeAPI.GetVerifyCodeAPIResponse res = (GetVerifyCodeAPI.GetVerifyCodeAPIResponse) response;
                    // Success shows nothing because the countdown is already running.
                    if(res.error>0){
                        toastIfActive(res.desc);
                    }
                } else {
                    // A non-success result shows the server's description while the countdown
                    // keeps running.
                    toastIfActive(response.desc);
                }
            }
        });
        executeRequest(api);
    }

    private void login(String account, String psw) {
        if (isLoading) return;
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            toastIfActive(R.string.errcode_network_unavailable);
            return;
        }

        LoginAPI api = new LoginAPI(account, psw, new BasicResponse.RequestListener() {
            @Override
            public void onComplete(BasicResponse response) {
                if (response.error == BasicResponse.SUCCESS) {
                    LoginAPI.LoginAPIResponse res = (LoginAPI.LoginAPIResponse) response;
                    showLog(res.user.getUid());
                } else {
                    toastIfActive(response.desc);
                }
                ForgetpasswordActivity.this.isLoading = false;
                dismissProgressView();
            }
        });
        isLoading = true;
        executeRequest(api);
        showProgressView();
    }
}

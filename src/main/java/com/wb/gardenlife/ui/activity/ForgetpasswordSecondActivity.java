/*
 * Completes password recovery: it reads the phone and verification code passed as extras, collects
 * a new password twice, and sends phone, code and password in an updatePwdByPhoneAPI request. The
 * isLoading flag from BaseActivity blocks a second request while one is in flight; the callback
 * clears it and hides the progress view. On a successful response the raw content is parsed as
 * JSON, and LoginActivity opens only when its "error" field reads as the string "0".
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
import com.wb.gardenlife.model.net.updatePwdByPhoneAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpasswordSecondActivity extends BaseActivity implements View.OnClickListener {

    private String phone;
    private String code;

    private TextView tlTitle;
    private Button btn_modify_pwd;
    private EditText editPwd;
    private EditText editConfirm;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_second);
        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);

        // These are the extras written by ForgetpasswordActivity.verifyCode under these keys; they
        // are kept only for the update request and are never shown.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        
        editPwd = (EditText) findViewById(R.id.edit_new_pwd);
        editConfirm = (EditText) findViewById(R.id.edit_new_confirm);
        btn_modify_pwd = (Button) findViewById(R.id.btn_modify_pwd);
        
        btn_modify_pwd.setOnClickListener(this);
        
        tlTitle = (TextView) findViewById(R.id.tv_titlename);
        tlTitle.setText("修改密码");
    }

      @Override
    public void onClick(View v) {
        String pwd = editPwd.getText().toString();
        String confirm = editConfirm.getText().toString();
        switch (v.getId()) {
            case R.id.btn_modify_pwd:
                // Empty input in either field shows the toast and returns before the equality
                // check.
                if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirm)){
                    toastIfActive("请填写完整");
                    return;
                }
                // The comparison is exact and case-sensitive; for example, "abc" and "abc " differ
                // and produce the mismatch toast.
                if(pwd.equals(confirm)){
                updatePwdByPhone(phone,pwd,code);
                }else{
               	 toastIfActive("两次密码不一样");
                }
                break;
        }
    }
      
      private void updatePwdByPhone(String phone,String pwd,String code) {
      	// A tap while a request is pending is ignored without feedback.
      	if (isLoading) return;
          if (!NetworkUtils.isNetworkAvaliable(this)) {
              toastIfActive(R.string.errcode_network_unavailable);
              return;
          }
                // The constructor takes code before pwd, the reverse of this method's parameter
                // order.
                updatePwdByPhoneAPI api = new updatePwdByPhoneAPI(phone,code,pwd, new BasicResponse.RequestListener() {

                    @Override
                    public void onComplete(BasicResponse response) {
                        if (response.error == BasicResponse.SUCCESS) {
                        	updatePwdByPhoneAPI.updatePwdByPhoneAPIResponse res = (updatePwdByPhoneAPI.updatePwdByPhoneAPIResponse) response;
    
                        	try {
  							JSONObject json = new JSONObject(res.content);
  							// org.json's getString also converts a number, so {"error":0} yields
  							// "0"; a missing key throws JSONException, which the catch only logs,
  							// and the screen stays open.
  							String error = json.getString("error");
  							if(error.equals("0")){
                        		startActivity(LoginActivity.class);
  							}
                        	} catch (JSONException e) {
  							e.printStackTrace();
  							}
                        } else {
                            toastIfActive(response.desc);
                        }
                        // The flag is reset for both outcomes, so the button works again after a
                        // failed request.
                        ForgetpasswordSecondActivity.this.isLoading = false;
                        dismissProgressView();
                    }
                });
                // The flag is set after the listener is built and before the request runs.
                isLoading = true;
                executeRequest(api);
                showProgressView();
    }
}

/*
 * Shows and edits the logged-in user's account details. The user is read from GlobalCache in
 * onCreate and again in onResume, and init fills in the nickname, sex label, phone and a fixed
 * email placeholder. Rows open the info and password editors or a wheel dialog for sex. Confirming
 * the dialog updates the label and sends ModifySexAPI, and a successful reply stores the changed
 * user back through GlobalCache.login. The exit button logs out and opens the login screen.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.SexAdapter;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.ModifySexAPI;
import com.wb.gardenlife.ui.wheelview.OnWheelChangedListener;
import com.wb.gardenlife.ui.wheelview.WheelView;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressListActivity extends BaseActivity implements View.OnClickListener {

	private Button btnExit;
	private RelativeLayout rtlNickname, rtlPwd, rtlSelectSex;
	private TextView tlNickName, tlEmail, tlPhone, tlSex, tlTitle;
	private User muser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_member);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);

		rtlNickname = (RelativeLayout) findViewById(R.id.rlt_head);
		rtlPwd = (RelativeLayout) findViewById(R.id.rtl_pwd);
		rtlSelectSex = (RelativeLayout) findViewById(R.id.rtl_select_sex);
		tlEmail = (TextView) findViewById(R.id.rtl_email_s);
		tlPhone = (TextView) findViewById(R.id.rtl_phone_s);
		tlSex = (TextView) findViewById(R.id.rtl_sex_s);
		tlNickName = (TextView) findViewById(R.id.tv_nickname_s);
		tlTitle = (TextView) findViewById(R.id.tv_titlename);

		muser = GlobalCache.getInst().getUser();
		btnExit = (Button) findViewById(R.id.btn_account_center_exit);
		findViewById(R.id.btn_account_center_exit).setOnClickListener(this);
		findViewById(R.id.rtl_pwd).setOnClickListener(this);
		findViewById(R.id.rlt_head).setOnClickListener(this);
		findViewById(R.id.rtl_select_sex).setOnClickListener(this);
		// With no cached user the login screen is opened; onResume still calls init, which skips
		// filling fields when muser is null.
		if (muser != null) {
			init();
		} else {
			startActivity(LoginActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading the user here makes edits made in other screens show when the user returns.
		muser = GlobalCache.getInst().getUser();
		init();
	}

	private void init() {
		tlTitle.setText("账户中心");
		// While a request is running or the network is down, the fields are left as they were.
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
			} else {
				if (muser != null) {
					tlNickName.setText(muser.getName());
					String sex = null;
					// Sex codes are "0" for undisclosed, "1" for male and "2" for female; any
					// other code leaves the label empty.
					if (muser.getSex().equals("0")) {
						sex = "保密";
					}
					if (muser.getSex().equals("1")) {
						sex = "男";
					}
					if (muser.getSex().equals("2")) {
						sex = "女";
					}
					tlSex.setText(sex);
					tlPhone.setText(muser.getPhone());
					tlEmail.setText("暂无");

				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlt_head:
				startActivity(ModifyInfoActivity.class);
				break;
			case R.id.rtl_pwd:
				startActivity(ModifyPasswordActivity.class);
				break;
			case R.id.rtl_select_sex:
				getSexDialog().show();
				break;
			case R.id.btn_account_center_exit:
				GlobalCache.getInst().logout();
				startActivity(LoginActivity.class);
				break;
			case R.id.cancle:
				getSexDialog().dismiss();
				break;
			case R.id.finish:
				getSexDialog().dismiss();
				// The label is changed right away from sexTag, whatever the server later replies;
				// sexTag is always set here because these buttons exist only once getSexDialog has
				// built the dialog.
				updateSex(sexTag);
				String sex = null;
				if (sexTag.equals("0")) {
					sex = "保密";
				}
				if (sexTag.equals("1")) {
					sex = "男";
				}
				if (sexTag.equals("2")) {
					sex = "女";
				}
				tlSex.setText(sex);
				break;
			default:
				break;
		}
	}

	private void updateSex(String sex) {
		// An empty code shows a toast; an unchanged code or a request already running sends
		// nothing.
		if ("".equals(sex)) {
			toastIfActive(R.string.no_input);
		} else if (!sex.equals(muser.getSex()) && !isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
			} else {
				final ModifySexAPI api = new ModifySexAPI(sex, muser.getUid(), new BasicResponse.RequestListener() {
					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							ModifySexAPI.ModifySexAPIResponse res = (ModifySexAPI.ModifySexAPIResponse) response;
							showLog(res.content);
							JSONObject result;
							try {
								// The reply has two levels: response.error covers the request,
								// while the JSON body has its own "error" field, where "0" means
								// success and "retData" holds the stored code.
								result = new JSONObject(res.content);
								if (result.getString("error").equals("0")) {
									muser.setSex(result.getString("retData"));
									showLog(result.getString("retData"));
									GlobalCache.getInst().login(muser);
								} else {
									toastIfActive(result.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							toastIfActive(response.desc);
						}
						// The loading flag and progress view are cleared on every path, including
						// a JSON parse failure, because the catch sits inside this block.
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

	private Dialog sexDialog;
	private String sexTag;

	/**
	 * The dialog is built once and reused. Its wheel start position comes from the user's code at
	 * first open, and sexTag is reset to "0" only on that first build.
	 */
	public Dialog getSexDialog() {
		if (sexDialog == null) {
			sexTag = "0";
			View mDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_modify_sex, null);
			TextView cancle = (TextView) mDialogView.findViewById(R.id.cancle);
			TextView finish = (TextView) mDialogView.findViewById(R.id.finish);
			WheelView mywheelview = (WheelView) mDialogView.findViewById(R.id.mywheelview);
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {

					// The wheel index becomes the sex code string, so the adapter's item order
					// must follow the codes used below.
					sexTag = newValue + "";
				}
			};
			mywheelview.setViewAdapter(new SexAdapter(this));
			mywheelview.addChangingListener(listener);
			if (muser != null) {
				int index = 0;
				// The wheel starts at the stored sex code ("1" or "2", otherwise 0), which the
				// listener above copies into sexTag.
				if (muser.getSex().equals("1")) {
					index = 1;
				}
				if (muser.getSex().equals("2")) {
					index = 2;
				}
				mywheelview.setCurrentItem(index);
			}
			cancle.setOnClickListener(this);
			finish.setOnClickListener(this);
			// The translucent no-title theme lets the wheel layout float over the account screen.
			sexDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			sexDialog.setContentView(mDialogView);
		}
		return sexDialog;
	}
}

/*
 * Shows the settings screen: the total cache size with a row that clears it, and a row that opens
 * the about page. init refreshes the title, the cache size and the network warning. It runs from
 * onCreate when a user is cached, again on every onResume, and after each clear.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.utils.DataCleanManager;
import com.wb.gardenlife.utils.NetworkUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView tlTitle;
	private User muser;

	private RelativeLayout rtlClear;
	private RelativeLayout rtlAbout;

	private TextView countCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);

		countCache = (TextView) findViewById(R.id.tv_setting_result);
		tlTitle = (TextView) findViewById(R.id.tv_titlename);
		muser = GlobalCache.getInst().getUser();

		rtlClear = (RelativeLayout) findViewById(R.id.rtl_setting_clear);
		rtlAbout = (RelativeLayout) findViewById(R.id.rtl_setting_about);

		findViewById(R.id.rtl_setting_clear).setOnClickListener(this);
		findViewById(R.id.rtl_setting_about).setOnClickListener(this);

		// Without a cached user, the login screen is opened instead of filling the views; onResume
		// still runs init afterwards.
		if (muser != null) {
			init();

		} else {
			startActivity(LoginActivity.class);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		muser = GlobalCache.getInst().getUser();
		init();

	}

	private void init() {
		tlTitle.setText("系统设置");

		String size;
		// If measuring the cache throws, the label is blanked rather than left showing an older
		// size.
		try {
			size = DataCleanManager.getTotalCacheSize(this);
			countCache.setText(size);
		} catch (Exception e) {
			countCache.setText("");
			e.printStackTrace();
		}

		if (!NetworkUtils.isNetworkAvaliable(this)) {
			toastIfActive(R.string.errcode_network_unavailable);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rtl_setting_clear:
			// The cache is cleared through the application context, then init re-reads the size so
			// the label shows the new total.
			DataCleanManager.clearAllCache(getApplicationContext());
			init();
			break;
		case R.id.rtl_setting_about:
			Bundle bundle = new Bundle();
			bundle.putString("type", "about");
			startActivity(CustomerServiceActivity.class, bundle);
			break;
		default:
			break;
		}
	}

}

package com.wb.gardenlife;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带Fragment界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// 标题栏的返回键
		View back = findViewById(R.id.btn_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}

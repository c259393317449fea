package com.wb.gardenlife;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * 带Fragment界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	private Fragment mContent;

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

	/**
	 * 切换containerId里显示的fragment，每个只添加一次
	 */
	protected void switchContent(int containerId, Fragment to) {
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (mContent != null) {
				transaction.hide(mContent);
			}
			if (!to.isAdded()) {
				transaction.add(containerId, to);
			} else {
				transaction.show(to);
			}
			transaction.commit();
			mContent = to;
		}
	}
}

/*
 * Switches between two panels. Each of two buttons shows one label-and-layout pair, hides the
 * other and records the choice in select, while the order button only logs that value.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.R;

public class Fragment3 extends BaseFragment implements View.OnClickListener {
	
	private TextView mTitle;
	private TextView tv_1;
	private TextView tv_2;
	private RelativeLayout rl_1;
	private RelativeLayout rl_2;
	/**
	 * Set to 1 after btn_1 (second pair shown) and 0 after btn_2 (first pair shown); it starts at
	 * 0.
	 */
	private int select = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
 		View layout = ((LayoutInflater) (getActivity())
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.fragment_3, container, false);
 		mTitle = (TextView) layout.findViewById(R.id.tv_titlename);
 		mTitle.setText("园丁");
 		rl_1=(RelativeLayout) layout.findViewById(R.id.rl_1);
 		rl_2=(RelativeLayout) layout.findViewById(R.id.rl_2);
 		tv_1=(TextView) layout.findViewById(R.id.tv_1);
 		tv_2=(TextView) layout.findViewById(R.id.tv_2);
 		layout.findViewById(R.id.btn_2).setOnClickListener(this);
 		layout.findViewById(R.id.btn_1).setOnClickListener(this);
 		layout.findViewById(R.id.order).setOnClickListener(this);
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_1:
				// btn_1 shows the second pair and hides the first; btn_2 below does the reverse.
				select=1;
				rl_2.setVisibility(View.VISIBLE);
				tv_2.setVisibility(View.VISIBLE);
				rl_1.setVisibility(View.GONE);
				tv_1.setVisibility(View.GONE);
				break;
			case R.id.btn_2:
				select=0;
				rl_1.setVisibility(View.VISIBLE);
				tv_1.setVisibility(View.VISIBLE);
				rl_2.setVisibility(View.GONE);
				tv_2.setVisibility(View.GONE);
				break;
			case R.id.order:
				// Logs the current select value and takes no other action.
				showLog(select + " ");
				break;
		}	
	}

	
}

/*
 * Lists items from BuyingAPI in a pull-to-refresh list and opens the goods detail page when an
 * item's buy button is tapped. getData, called from a pull-down, sends one request at a time using
 * the shared isLoading flag. On success the listener replaces the contents of list, which
 * BuyingAdapter holds, passes the new item count to the adapter and redraws.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.BuyingAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Buying;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.BuyingAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BuyingActivity extends BaseActivity implements IListItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private TextView mTitle;
	/**
	 * Shared with BuyingAdapter, so it is refilled in place rather than reassigned.
	 */
	private ArrayList<Buying> list;
	private BuyingAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("抢购");
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.discovery_pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);		
		mPullRefreshListView.setShowIndicator(false);	
		list = new ArrayList<Buying>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new BuyingAdapter(BuyingActivity.this, list,this);
		listview.setAdapter(adapter);				
		// Enters the refreshing state on open; in this class data loads only through
		// onPullDownToRefresh.
		mPullRefreshListView.setRefreshing();
	}
	
	
	private void getData() {
		
		// Ignores pulls while a request is running; both the success and error paths in onComplete
		// clear the flag and end the refresh.
		if (isLoading) {
			return;
		}	
		if (!NetworkUtils.isNetworkAvaliable(BuyingActivity.this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			// No request is sent on this path, so the spinner must be stopped here or it would
			// keep spinning.
			mPullRefreshListView.onRefreshComplete();
			return;
		}	
		
		BuyingAPI api = new BuyingAPI(new BasicResponse.RequestListener() {
			
			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					BuyingAPI.BuyingAPIResponse res = (BuyingAPI.BuyingAPIResponse) response;
					// Each refresh replaces every row, since this screen has no paging.
					list.clear();
					list.addAll(res.list);
					// The adapter gets the new item count before it redraws, so the count it holds
					// matches the refilled list.
					adapter.notifyTimeCount(list.size());
					adapter.notifyDataSetChanged();
				} else {
					toastIfActive(response.desc);
				}		
				
				isLoading = false;			
				mPullRefreshListView.onRefreshComplete();
			}
		});
		isLoading = true;
		executeRequest(api);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn_back:
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.btn_buy:
			// Uses the click's position argument directly to pick the item, whose itemid opens the
			// detail page.
			GoodsDetailActivity.startActivity(activity, list.get(position).itemid);
			break;

		default:
			break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
		
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
	
	
	
}

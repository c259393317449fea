/*
 * Shows a pull-to-refresh list of products, loaded page by page from DiscoveryAPI into collection
 * and shown through GoodsAdapter. Pulling down resets mPageIndex to 1, so the next response
 * replaces the list. Pulling up requests the page mPageIndex currently points to and appends it.
 * isLoading lets only one request run at a time, and every path through getData ends the pull
 * indicator. Tapping an item opens GoodsDetailActivity with that item's itemid.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.DiscoveryAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class DiscoveryActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, IListItemClickListener, View.OnClickListener {
	private ArrayList<Single> collection;
	private TextView mTitle;
	private GoodsAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	/**
	 * Width of one grid item, passed to GoodsAdapter.
	 */
	private int mItemSize;
	/**
	 * Next page to request, starting at 1; it is advanced only after a successful response.
	 */
	private int mPageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		mPageIndex = 1;
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("新发现");
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing_secondary);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.discovery_pull_refresh_list);
		// Two columns with three gaps. Example: 1080 px wide with a spacing of 20 gives (1080 −
		// 60) / 2 = 510.
		mItemSize = (getResources().getDisplayMetrics().widthPixels - (spacing * 3)) / 2;
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up loading.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Single>();
		getData();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new GoodsAdapter(getApplicationContext(), collection,
				mItemSize, this);
		listview.setAdapter(adapter);

	}

	private void getData() {
		// When a request is already running, its answer ends the pull; with no network the pull
		// ends here.
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			// Requests are always sent with user id "0".
			String uid = "0";
			DiscoveryAPI api = new DiscoveryAPI(uid, mPageIndex,
					new BasicResponse.RequestListener() {
						@Override
						public void onComplete(BasicResponse response) {
							if (response.error == BasicResponse.SUCCESS) {
								DiscoveryAPI.DiscoveryAPIResponse res = (DiscoveryAPI.DiscoveryAPIResponse) response;
								if (mPageIndex == 1)
									collection.clear();
								collection.addAll(res.collection);
								adapter.notifyDataSetChanged();
								// Because the index advances only here, a failed page is requested
								// again on the next pull-up.
								mPageIndex++;
							} else {
								toastIfActive(response.desc);
							}
							// Cleared before the pull ends, so the next pull can start a new
							// request.
							isLoading = false;
							mPullRefreshListView.onRefreshComplete();
						}
					});
			isLoading = true;
			executeRequest(api);
		}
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
			finish();
			break;
		}
	}

	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.item:
			// Only the item's id is passed, and the detail screen loads the rest itself.
			Intent intent = new Intent(activity, GoodsDetailActivity.class);
			intent.putExtra("itemid", collection.get(position).itemid);
			activity.startActivity(intent);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down starts again from the first page, so the response clears the list.
		mPageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up requests the page mPageIndex points to, which a successful load has already
		// advanced.
		getData();
	}
}

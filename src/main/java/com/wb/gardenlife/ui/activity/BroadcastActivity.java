/*
 * Shows a pull-to-refresh list of broadcast banners and opens the target of a tapped banner. A
 * pull-down calls getData, which sends a BroadcastAPI request guarded by the shared isLoading
 * flag. Its listener replaces the contents of collection, sizes the adapter's rows from the first
 * banner and ends the refresh. collection is held by BrodcastAdapter, so it is changed in place
 * and the adapter notified rather than the list being replaced.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.BrodcastAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Banner;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.BroadcastAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class BroadcastActivity extends BaseActivity implements IListItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private TextView mTitle;
	
	/**
	 * The adapter is built over this list, so it must be cleared and refilled, not reassigned, or
	 * the adapter would keep showing the old rows.
	 */
	private ArrayList<Banner> collection;
	private BrodcastAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery);
		
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("活动播报");
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.discovery_pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		// Only pull-down is enabled, so the list never pages and onPullUpToRefresh has nothing to
		// do.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);		
		mPullRefreshListView.setShowIndicator(false);	
		collection = new ArrayList<Banner>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new BrodcastAdapter(getApplicationContext(), collection,this);
		listview.setAdapter(adapter);				
		// Shows the refresh state on open; in this class data is fetched only through
		// onPullDownToRefresh, which calls getData.
		mPullRefreshListView.setRefreshing();
	}
	
	
	private void getData() {
		
		// Skips a second request while one is in flight; isLoading is set just before
		// executeRequest and cleared in onComplete on success and error alike.
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(BroadcastActivity.this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			// No request is sent on this path, so no listener will run to stop the spinner; it
			// must be stopped here.
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		
		BroadcastAPI api = new BroadcastAPI(new BasicResponse.RequestListener() {
			
			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					BroadcastAPI.BroadcastAPIResponse res = (BroadcastAPI.BroadcastAPIResponse) response;
					collection.clear();
					collection.addAll(res.list);
					// scale the first banner's height to the screen width
					if (!res.list.isEmpty() && res.list.get(0).width != 0) {
						// Multiplies before dividing so integer truncation happens only once: a
						// 750x300 banner on a 1080-pixel-wide screen gives 1080*300/750 = 432. The
						// width check above prevents a division by zero.
						int height = BaseApplication.getInst().getApplicationContext().getResources().getDisplayMetrics().widthPixels*res.list.get(0).height/res.list.get(0).width;
						adapter.setHeight(height);
					}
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
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.item:
			// The row index comes from the view's R.id.position tag, not the position argument; a
			// linktype that matches neither value below does nothing.
			String linktype = collection.get(Integer.valueOf("" + v.getTag(R.id.position))).linktype;
			if (linktype.equals("单品")) {
				GoodsDetailActivity.startActivity(BroadcastActivity.this, collection.get(Integer.valueOf("" + v.getTag(R.id.position))).link);

			}
			// This branch opens CustomerServiceActivity, passing the banner's link as "url" along
			// with a fixed "type" extra.
			if (linktype.equals("链接")) {
				Bundle mbundle = new Bundle();
				mbundle.putString("type", "baoxian");
				mbundle.putString("url", collection.get(Integer.valueOf("" + v.getTag(R.id.position))).link);
				startActivity(CustomerServiceActivity.class, mbundle);
			}
			
			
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

/*
 * Shows the logged-in user's coupons of kind 3 in a paged pull-to-refresh list. Pulling down
 * restarts at page 1 and replaces the rows, pulling up appends the next page, and getData serves
 * both through one CouponAPI request guarded by isLoading. Coupon rows react to no taps.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.CouponAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Coupon;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CouponAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentCouponHasEnd extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IListItemClickListener{

	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private CouponAdapter adapter;
	private ArrayList<Coupon> collection;
	/**
	 * Next page to request; a pull-down sets it to 1 and only a successful response advances it.
	 */
	private int mPageIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater myInflater = (LayoutInflater)getActivity().getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE); 
		View layout = myInflater.inflate(R.layout.fragment_coupon_list, container, false);
		mPullRefreshListView = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Coupon>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new CouponAdapter(getActivity(), collection,this);
		listview.setAdapter(adapter);
		
		// Enters the refreshing state so that the first load runs through the refresh listener.
		mPullRefreshListView.setRefreshing();
		return layout;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mPageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}

	private void getData() {
		if (isLoading) {
			// A pull made while a request is pending is dropped.
			return;
		}
		if (! NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// The spinner is stopped here because no response will arrive to stop it.
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		// The 3 selects which coupons are listed; the uid comes from the cached user, so a login
		// is expected.
		CouponAPI api = new CouponAPI(GlobalCache.getInst().getUser().getUid(), 3, mPageIndex, new BasicResponse.RequestListener() {
			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					CouponAPI.CouponAPIResponse res = (CouponAPI.CouponAPIResponse) response;
					if (mPageIndex == 1) {
						// Only page 1 clears the list: a refresh replaces the rows, later pages
						// append, and a failure leaves mPageIndex as it was so the next pull-up
						// retries that page.
						collection.clear();
					}
					collection.addAll(res.collection);
					adapter.notifyDataSetChanged();
					mPageIndex++;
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
	public void onItemlick(View v, int position) {

	}
}

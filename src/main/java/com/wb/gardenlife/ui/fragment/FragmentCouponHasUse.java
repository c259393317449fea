/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, requested from CouponAPI with the
 * value 2, one page at a time. Pulling down resets mPageIndex to 1 and reloads, and pulling up
 * asks for the page after the last one received. Both gestures go through getData, which checks
 * the base class's isLoading flag so only one request runs at a time. Its callback fills
 * collection, which the adapter reads directly, and then advances mPageIndex.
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
import com.wb.gardenlife.model.net.BasicResponse.RequestListener;
import com.wb.gardenlife.model.net.CouponAPI;
import com.wb.gardenlife.model.net.CouponAPI.CouponAPIResponse;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshBase.Mode;
import com.wb.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentCouponHasUse extends BaseFragment implements OnRefreshListener2<ListView>,
		IListItemClickListener {

	private PullToRefreshListView mPullRefreshListView;

	private ListView actualListView;

	private CouponAdapter adapter;

	private ArrayList<Coupon> collection;

	/**
	 * Next page to ask for. Pull-down sets it to 1, and it only goes up after a successful
	 * response, so a failed page is asked for again on the next pull-up.
	 */
	private int mPageIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inf.inflate(R.layout.fragment_coupon_list, container, false);

		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Coupon>();

		actualListView = mPullRefreshListView.getRefreshableView();
		// The adapter gets this same list object, so the later clear/addAll calls plus
		// notifyDataSetChanged are what change the rows.
		adapter = new CouponAdapter(getActivity(), collection, this);
		actualListView.setAdapter(adapter);

		// Puts the view into its refreshing state as soon as it is created, so the first page is
		// fetched through the refresh listener set above.
		mPullRefreshListView.setRefreshing();

		return layout;
	}

	@Override
	public void onItemlick(View v, int position) {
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

		// While a request is in flight, a new pull is dropped; that request's callback ends the
		// refresh animation.
		if (isLoading) {
			return;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// No callback will run on this path, so the pull animation has to be ended here.
			mPullRefreshListView.onRefreshComplete();
			return;
		}

		// The value 2 is the only argument that differs from FragmentCouponNotUse, which passes 1.
		// The uid is read from the cached user, so a user must be present in GlobalCache.
		CouponAPI api = new CouponAPI(GlobalCache.getInst().getUser().getUid(), 2, mPageIndex,
				new RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							CouponAPIResponse res = (CouponAPIResponse) response;

							// Page 1 replaces the list and later pages append. Example: after
							// pages 1 and 2 succeed, mPageIndex is 3; a pull-down resets it to 1,
							// so this branch clears before adding.
							if (mPageIndex == 1) {
								collection.clear();
							}

							collection.addAll(res.collection);

							adapter.notifyDataSetChanged();
							mPageIndex++;

						} else {
							toastIfActive(response.desc);
						}

						// Cleared after both success and error so the next pull can start a
						// request.
						isLoading = false;
						mPullRefreshListView.onRefreshComplete();
					}
				});

		isLoading = true;
		executeRequest(api);
	}
}

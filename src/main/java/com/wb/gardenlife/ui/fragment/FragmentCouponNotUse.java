/*
 * Lists the signed-in user's coupons requested from CouponAPI with the value 1, paging through
 * them with pull gestures. A pull-down sets mPageIndex to 1 and a pull-up keeps the current value;
 * both then call getData. getData refuses to start while the shared isLoading flag is set. Its
 * response callback either replaces collection (page 1) or appends to it, and moves to the next
 * page. The adapter holds collection itself, so every change is shown by notifyDataSetChanged.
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

public class FragmentCouponNotUse extends BaseFragment implements OnRefreshListener2<ListView>,
		IListItemClickListener {

	private PullToRefreshListView mPullRefreshListView;

	private ListView actualListView;

	private CouponAdapter adapter;

	private ArrayList<Coupon> collection;

	/**
	 * Page to request next: 1 after a pull-down, and incremented only when a page arrives
	 * successfully.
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
		// Bound to the collection instance created just above; the callback mutates that list in
		// place rather than swapping it.
		adapter = new CouponAdapter(getActivity(), collection, this);
		actualListView.setAdapter(adapter);

		// Triggers the initial load via the refresh listener, with no user gesture needed.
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

		// Guards against overlapping requests; a second pull while one is pending is ignored.
		if (isLoading) {
			return;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// Stops the spinner directly because no request, and so no callback, is made.
			mPullRefreshListView.onRefreshComplete();
			return;
		}

		// Same request as FragmentCouponHasUse except for the value 1 in place of 2. GlobalCache
		// must hold a user, since its uid is read without a check.
		CouponAPI api = new CouponAPI(GlobalCache.getInst().getUser().getUid(), 1, mPageIndex,
				new RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							CouponAPIResponse res = (CouponAPIResponse) response;

							// On page 1, old rows are dropped before the new ones are added, so a
							// pull-down never duplicates entries.
							if (mPageIndex == 1) {
								collection.clear();
							}

							collection.addAll(res.collection);

							adapter.notifyDataSetChanged();
							// Advanced only here, on success, so after a toast the same page is
							// retried.
							mPageIndex++;

						} else {
							toastIfActive(response.desc);
						}

						// Reset on every completion; without this, getData would return early
						// forever.
						isLoading = false;
						mPullRefreshListView.onRefreshComplete();
					}
				});

		isLoading = true;
		executeRequest(api);
	}
}

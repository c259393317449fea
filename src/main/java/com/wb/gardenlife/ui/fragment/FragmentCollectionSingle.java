/*
 * Shows the logged-in user's collected items of kind 0 in a paged pull-to-refresh list whose
 * adapter lays rows out with a computed cell width. Pulling down restarts at page 1 and replaces
 * the rows, pulling up appends the next page, and getData serves both through one CollectionAPI
 * request guarded by isLoading. Tapping a row opens the product page for its itemid.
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
import com.wb.gardenlife.adapter.CollectionSingleAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Collection;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CollectionAPI;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentCollectionSingle extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IListItemClickListener{

	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private CollectionSingleAdapter adapter;
	private ArrayList<Collection> collection;
	/**
	 * Next page to request; a pull-down sets it to 1 and only a successful response advances it.
	 */
	private int mPageIndex;
	/**
	 * Width of one cell when two fit side by side with three spacings, handed to the adapter.
	 */
	private int mItemSize;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater myInflater = (LayoutInflater)getActivity().getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE); 
		View layout = myInflater.inflate(R.layout.fragment_sence_list, container, false);
		
		int spacing = getResources().getDimensionPixelSize(R.dimen.default_spacing_secondary);

		int width = getResources().getDisplayMetrics().widthPixels;

		// Example: a screen 1080 px wide with spacing 20 gives (1080 - 60) / 2 = 510 px per cell.
		mItemSize = (width - spacing * 3) / 2;
		
		mPullRefreshListView = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Collection>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new CollectionSingleAdapter(getActivity(), collection,mItemSize,this);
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
		// A pull made while a request is pending is dropped.
		if (isLoading) {
			return;
		}
		if (! NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// The spinner is stopped here because no response will arrive to stop it.
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		// The uid comes from the cached user, so a login is expected; the 0 selects this kind of
		// collection, where FragmentCollectionSence passes 1.
		CollectionAPI api = new CollectionAPI(GlobalCache.getInst().getUser().getUid(), 0, mPageIndex, new BasicResponse.RequestListener() {
			@Override			
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					CollectionAPI.CollectionAPIResponse res = (CollectionAPI.CollectionAPIResponse) response;
					// Only page 1 clears the list: a refresh replaces the rows, later pages
					// append, and a failure leaves mPageIndex as it was so the next pull-up
					// retries that page.
					if (mPageIndex == 1) {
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
		// Opens the product page with the tapped row's single.itemid.
		GoodsDetailActivity.startActivity(getActivity(), collection.get(position).single.itemid);		
	}
}

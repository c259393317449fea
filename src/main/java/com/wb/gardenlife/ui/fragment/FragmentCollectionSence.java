/*
 * Shows the logged-in user's collected items of kind 1 as a paged pull-to-refresh list. Pulling
 * down restarts at page 1 and replaces the rows, pulling up asks for the next page and appends it,
 * and getData serves both through one CollectionAPI request guarded by the isLoading flag. Tapping
 * a row opens GoodsDetailZhActivity with that row's mealid.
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
import com.wb.gardenlife.adapter.CollectionSenceAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Collection;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CollectionAPI;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentCollectionSence extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,IListItemClickListener{

	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private CollectionSenceAdapter adapter;
	private ArrayList<Collection> collection;
	/**
	 * Next page to request; a pull-down sets it to 1 and only a successful response advances it.
	 */
	private int mPageIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater myInflater = (LayoutInflater)getActivity().getSystemService(  
                Context.LAYOUT_INFLATER_SERVICE); 
		View layout = myInflater.inflate(R.layout.fragment_sence_list, container, false);
		mPullRefreshListView = (PullToRefreshListView)layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Collection>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new CollectionSenceAdapter(getActivity(), collection,this);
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
		// The uid comes from the cached user, so a login is expected; the 1 selects this kind of
		// collection, where FragmentCollectionSingle passes 0.
		CollectionAPI api = new CollectionAPI(GlobalCache.getInst().getUser().getUid(), 1, mPageIndex, new BasicResponse.RequestListener() {
			@Override			
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					CollectionAPI.CollectionAPIResponse res = (CollectionAPI.CollectionAPIResponse) response;
					// Example: a pull-down sets page 1, its result replaces the list and the index
					// becomes 2; the next pull-up fetches page 2 and appends it. A failed page
					// leaves the index unchanged, so the next pull-up retries it.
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
		Bundle mBundle = new Bundle();
		// position indexes the same list the adapter shows; the row's sence.mealid is passed on as
		// "mealid".
		mBundle.putString("mealid", collection.get(position).sence.mealid);
		startActivity(GoodsDetailZhActivity.class, mBundle);
	}
}

/*
 * Lists the items for one category id in a pull-to-refresh list and opens an item's detail screen
 * on tap. The category id arrives in the fragment arguments from getFragment and is read in
 * onCreateView. Pull-down resets mPageIndex to 1 and pull-up keeps it, then both call getData.
 * getData fetches that page from CatMealAPI, guarded by the base class's isLoading flag. The
 * callback replaces or extends sences, the same list the adapter draws from, and moves paging
 * forward only on success.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.adapter.SenceAdapter;
import com.wb.gardenlife.model.entity.Sence;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.BasicResponse.RequestListener;
import com.wb.gardenlife.model.net.CatMealAPI;
import com.wb.gardenlife.model.net.CatMealAPI.CatMealAPIResponse;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshBase.Mode;
import com.wb.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class FragmentSenceList extends BaseFragment implements OnRefreshListener2<ListView>, IListItemClickListener {

	private PullToRefreshListView mPullRefreshListView;

	private ListView listview;

	private SenceAdapter adapter;

	private ArrayList<Sence> sences;

	/**
	 * Next page number; reset to 1 by pull-down and advanced after each successful response.
	 */
	private int mPageIndex;

	/**
	 * Sent unchanged to CatMealAPI on every page request; it is set once per view creation from
	 * the arguments.
	 */
	private String mCatid;

	private static final String KEY_CATID = "catid";

	/**
	 * Builds the fragment with the category id in its arguments so it is there when onCreateView
	 * runs.
	 */
	public static Fragment getFragment(String catid) {
		Fragment fragment = new FragmentSenceList();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CATID, catid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Requires arguments created by getFragment; other arguments would leave mCatid as
		// whatever getString returns for a missing key.
		mCatid = getArguments().getString(KEY_CATID);

		LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inf.inflate(R.layout.fragment_sence_list, container, false);

		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		sences = new ArrayList<Sence>();

		listview = mPullRefreshListView.getRefreshableView();
		// The adapter shares the sences list object, so in-place edits plus notifyDataSetChanged
		// update the screen.
		adapter = new SenceAdapter(getActivity(), sences, this);

		listview.setAdapter(adapter);

		// Fires the refresh listener at once so page 1 is loaded on display.
		mPullRefreshListView.setRefreshing();

		return layout;
	}

	@Override
	public void onItemlick(View v, int position) {
		Bundle mBundle = new Bundle();
		mBundle.putString("mealid", sences.get(position).mealid);
		startActivity(GoodsDetailZhActivity.class, mBundle);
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

		// Ignores the pull when a request is already pending; that request will stop the
		// animation.
		if (isLoading) {
			return;
		}

		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			// Ends the pull animation here, since without a request there is no callback to end
			// it.
			mPullRefreshListView.onRefreshComplete();
			return;
		}

		// Unlike the other list fragments here, no user id is sent: only the category and page.
		CatMealAPI api = new CatMealAPI(mCatid, mPageIndex, new RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					CatMealAPIResponse res = (CatMealAPIResponse) response;

					// A pull-down clears first so page 1 replaces old items; any other page
					// appends.
					if (mPageIndex == 1) {
						sences.clear();
					}

					sences.addAll(res.sences);

					adapter.notifyDataSetChanged();
					// Paging only moves forward on success, so an error toast leaves the same page
					// to be retried.
					mPageIndex++;

				} else {
					toastIfActive(response.desc);
				}

				// Cleared on both outcomes so later pulls are not blocked.
				isLoading = false;
				mPullRefreshListView.onRefreshComplete();
			}
		});

		isLoading = true;
		executeRequest(api);
	}
}

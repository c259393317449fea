/*
 * Shows the goods of one category in three pull-to-refresh lists, one per sort button, with only
 * the selected list's frame made visible. Each tab owns its own item list, adapter, page counter
 * and sort flag, and mCurrentPage (0, 1 or 2) picks which tab's state getData copies into the
 * shared request fields before it sends a CatItemAPI request. On success the items go into the
 * current tab's list, and page 1 replaces the list first. The inherited isLoading flag blocks both
 * new loads and tab taps while a request is out, so mCurrentPage cannot change before the response
 * callback reads it.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.BasicResponse.RequestListener;
import com.wb.gardenlife.model.net.CatItemAPI;
import com.wb.gardenlife.model.net.CatItemAPI.CatItemAPIResponse;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.utils.ListUtil;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshBase.Mode;
import com.wb.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 所有商品列表
 *
 * @ClassName: FragmentSingleList
 */
public class FragmentSingleList extends BaseFragment implements
		OnRefreshListener2<ListView>, IListItemClickListener, OnClickListener {
	/**
	 * Bundle key under which getFragment stores the category id that onCreateView reads back.
	 */
	private static final String KEY_CATID = "catid";
	private PullToRefreshListView mPullRefreshListView1;
	private PullToRefreshListView mPullRefreshListView2;
	private PullToRefreshListView mPullRefreshListView3;
	private ListView listview1;
	private ListView listview2;
	private ListView listview3;
	private Button btn_new;
	private Button btn_price;
	private Button btn_popularity;
	private FrameLayout fl_list1;
	private FrameLayout fl_list2;
	private FrameLayout fl_list3;
	private ArrayList<Single> singles1;
	private ArrayList<Single> singles2;
	private ArrayList<Single> singles3;
	private GoodsAdapter adapter1;
	private GoodsAdapter adapter2;
	private GoodsAdapter adapter3;

	private String mCatid;
	/**
	 * Per-tab page counters: a value of 1 makes the next successful load clear that tab's list,
	 * and each success adds one, so pull-up asks for the following page.
	 */
	private int mPageIndex1;
	/**
	 * Per-tab sort flags start at 0 and are flipped between 0 and 1 only by tapping an already
	 * selected tab.
	 */
	private int mDesc1 = 0;
	private int mPageIndex2;
	private int mDesc2 = 0;
	private int mPageIndex3;
	private int mDesc3 = 0;

	/**
	 * Scratch copies filled from the current tab just before a request is built; mCurrentPage is
	 * also sent to CatItemAPI as its third argument.
	 */
	private int mPageIndex;
	private int mDesc;
	private int mCurrentPage;

	private int mItemSize;

	/**
	 * 实例化一个Fragment，并传输catid
	 * 
	 * @param catid
	 * @return Fragment
	 */
	public static Fragment getFragment(String catid) {
		Fragment f = new FragmentSingleList();
		Bundle args = new Bundle();
		args.putString(KEY_CATID, catid);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Expects the fragment to have been built by getFragment, since getArguments() is read
		// without a null check.
		mCatid = getArguments().getString(KEY_CATID);

		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing_secondary);
		// Width of one of two columns with three spacings around them, e.g. a 1080 px screen with
		// 16 px spacing gives (1080 - 48) / 2 = 516.
		mItemSize = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
		View layout = myInflater.inflate(R.layout.fragment_single_list,
				container, false);
		btn_new = (Button) layout.findViewById(R.id.btn_new);
		btn_price = (Button) layout.findViewById(R.id.btn_price);
		btn_popularity = (Button) layout.findViewById(R.id.btn_popularity);
		btn_new.setOnClickListener(this);
		btn_price.setOnClickListener(this);
		btn_popularity.setOnClickListener(this);

		fl_list1 = (FrameLayout) layout.findViewById(R.id.fl_list1);
		fl_list2 = (FrameLayout) layout.findViewById(R.id.fl_list2);
		fl_list3 = (FrameLayout) layout.findViewById(R.id.fl_list3);

		mPullRefreshListView1 = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list1);
		mPullRefreshListView1.setOnRefreshListener(this);
		mPullRefreshListView1.setMode(Mode.BOTH);
		mPullRefreshListView1.setShowIndicator(false);
		singles1 = new ArrayList<>();
		listview1 = mPullRefreshListView1.getRefreshableView();
		adapter1 = new GoodsAdapter(getActivity(), singles1, mItemSize, this);
		listview1.setAdapter(adapter1);

		mPullRefreshListView2 = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list2);
		mPullRefreshListView2.setOnRefreshListener(this);
		mPullRefreshListView2.setMode(Mode.BOTH);
		mPullRefreshListView2.setShowIndicator(false);
		singles2 = new ArrayList<>();
		listview2 = mPullRefreshListView2.getRefreshableView();
		adapter2 = new GoodsAdapter(getActivity(), singles2, mItemSize, this);
		listview2.setAdapter(adapter2);

		mPullRefreshListView3 = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list3);
		mPullRefreshListView3.setOnRefreshListener(this);
		mPullRefreshListView3.setMode(Mode.BOTH);
		mPullRefreshListView3.setShowIndicator(false);
		singles3 = new ArrayList<>();
		listview3 = mPullRefreshListView3.getRefreshableView();
		adapter3 = new GoodsAdapter(getActivity(), singles3, mItemSize, this);
		listview3.setAdapter(adapter3);

		// Starts on the first tab, which matches mCurrentPage's default of 0, and begins its first
		// load.
		btn_new.setSelected(true);
		fl_list1.setVisibility(View.VISIBLE);
		mPullRefreshListView1.setRefreshing();
		return layout;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets only the visible tab's page to 1, so the reload replaces that tab's items and the
		// other tabs keep theirs.
		switch (mCurrentPage) {
		case 0:
			mPageIndex1 = 1;
			getData();
			break;
		case 1:
			mPageIndex2 = 1;
			getData();
			break;
		case 2:
			mPageIndex3 = 1;
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Leaves the page counter as it is, so the request fetches the next page and the result is
		// appended.
		getData();
	}

	private void getData() {
		// A pull that arrives while a request is out is dropped, and its indicator keeps running
		// until the pending response ends every refresh.
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
				toastIfActive(R.string.errcode_network_unavailable);
				// All three lists are reset because only the current one may be refreshing, and
				// setting BOTH undoes the PULL_FROM_START that onClick sets.
				mPullRefreshListView1.onRefreshComplete();
				mPullRefreshListView2.onRefreshComplete();
				mPullRefreshListView3.onRefreshComplete();
				mPullRefreshListView1.setMode(Mode.BOTH);
				mPullRefreshListView2.setMode(Mode.BOTH);
				mPullRefreshListView3.setMode(Mode.BOTH);
			} else {
				// An mCurrentPage outside 0 to 2 falls through, leaving the previous request's
				// values in place.
				switch (mCurrentPage) {
				case 0:
					mPageIndex = mPageIndex1;
					mDesc = mDesc1;
					break;
				case 1:
					mPageIndex = mPageIndex2;
					mDesc = mDesc2;
					break;
				case 2:
					mPageIndex = mPageIndex3;
					mDesc = mDesc3;
					break;
				default:
					break;
				}
				CatItemAPI api = new CatItemAPI(mCatid, mPageIndex,
						mCurrentPage, mDesc,
						new RequestListener() {
							@Override
							public void onComplete(BasicResponse response) {
								if (response.error == BasicResponse.SUCCESS) {
									CatItemAPIResponse res = (CatItemAPIResponse) response;
									switch (mCurrentPage) {
									case 0:
										// Example: after a pull-down mPageIndex1 is 1, so the list
										// is cleared, page 1 is added and the counter becomes 2;
										// the next pull-up requests page 2 and appends it.
										if (mPageIndex1 == 1) {
											singles1.clear();
										}
										singles1.addAll(res.singles);
										adapter1.notifyDataSetChanged();
										mPageIndex1++;
										break;
									case 1:
										if (mPageIndex2 == 1) {
											singles2.clear();
										}
										singles2.addAll(res.singles);
										adapter2.notifyDataSetChanged();
										mPageIndex2++;
										break;
									case 2:
										if (mPageIndex3 == 1) {
											singles3.clear();
										}
										singles3.addAll(res.singles);
										adapter3.notifyDataSetChanged();
										mPageIndex3++;
										break;
									default:
										break;
									}
								} else {
									// On error the lists and page counters stay untouched, so the
									// same page is asked for again on the next pull.
									toastIfActive(response.desc);
								}
								// Runs after both success and error, so the loading flag and the
								// refresh indicators of all three lists are always released.
								isLoading = false;
								mPullRefreshListView1.onRefreshComplete();
								mPullRefreshListView2.onRefreshComplete();
								mPullRefreshListView3.onRefreshComplete();
								mPullRefreshListView1.setMode(Mode.BOTH);
								mPullRefreshListView2.setMode(Mode.BOTH);
								mPullRefreshListView3.setMode(Mode.BOTH);
							}
						});
				// Set before executeRequest so that taps and pulls made from here on are ignored
				// until onComplete clears it.
				isLoading = true;
				executeRequest(api);
			}
		}
	}

	@Override
	public void onItemlick(View v, int position) {
		// The position indexes the visible tab's list, which is the same list object that tab's
		// adapter was built with.
		switch (mCurrentPage) {
		case 0:
			GoodsDetailActivity.startActivity(getActivity(),
					singles1.get(position).itemid);
			break;
		case 1:
			GoodsDetailActivity.startActivity(getActivity(),
					singles2.get(position).itemid);
			break;
		case 2:
			GoodsDetailActivity.startActivity(getActivity(),
					singles3.get(position).itemid);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored during a load so the pending callback still stores into the tab it was
		// sent for.
		if (!isLoading) {
			switch (v.getId()) {
			case R.id.btn_new:
				btn_new.setSelected(true);
				btn_price.setSelected(false);
				btn_popularity.setSelected(false);
				fl_list1.setVisibility(View.VISIBLE);
				fl_list2.setVisibility(View.GONE);
				fl_list3.setVisibility(View.GONE);
				// Tapping the selected tab flips its sort flag between 0 and 1 and reloads it from
				// the start. Pull-up stays off until the load ends.
				if (mCurrentPage == 0) {
					if (mDesc1 == 0) {
						mDesc1 = 1;
					} else {
						mDesc1 = 0;
					}
					mPullRefreshListView1.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView1.setRefreshing();
				} else {
					// Switching to another tab shows its items and page state as they were; only a
					// tab with no items yet is loaded.
					mCurrentPage = 0;
					if (ListUtil.isEmpty(singles1)) {
						mPullRefreshListView1.setRefreshing();
					}
				}
				break;
			case R.id.btn_price:
				btn_price.setSelected(true);
				btn_new.setSelected(false);
				btn_popularity.setSelected(false);
				fl_list1.setVisibility(View.GONE);
				fl_list2.setVisibility(View.VISIBLE);
				fl_list3.setVisibility(View.GONE);
				// Same selection and sort flag toggling as the first button, applied to the second
				// list and mDesc2.
				if (mCurrentPage == 1) {
					if (mDesc2 == 0) {
						mDesc2 = 1;
					} else {
						mDesc2 = 0;
					}
					mPullRefreshListView2.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView2.setRefreshing();
				} else {
					mCurrentPage = 1;
					if (ListUtil.isEmpty(singles2)) {
						mPullRefreshListView2.setRefreshing();
					}
				}
				break;
			case R.id.btn_popularity:
				btn_popularity.setSelected(true);
				btn_price.setSelected(false);
				btn_new.setSelected(false);
				fl_list1.setVisibility(View.GONE);
				fl_list2.setVisibility(View.GONE);
				fl_list3.setVisibility(View.VISIBLE);
				// Same selection and sort flag toggling as the first button, applied to the third
				// list and mDesc3.
				if (mCurrentPage == 2) {
					if (mDesc3 == 0) {
						mDesc3 = 1;
					} else {
						mDesc3 = 0;
					}
					mPullRefreshListView3.setMode(Mode.PULL_FROM_START);
					mPullRefreshListView3.setRefreshing();
				} else {
					mCurrentPage = 2;
					if (ListUtil.isEmpty(singles3)) {
						mPullRefreshListView3.setRefreshing();
					}
				}
				break;
			default:
				break;
			}
		}
	}
}

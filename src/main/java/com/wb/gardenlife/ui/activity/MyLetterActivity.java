/*
 * Lists the signed-in user's site messages page by page in a pull-to-refresh list. getData
 * requests the page held in mPageIndex for the cached user. On a non-empty reply it replaces the
 * list for page 1 or appends for later pages, then moves mPageIndex to the next page. Pull-down
 * starts again at page 1, pull-up and each onResume ask for the page at mPageIndex, and the
 * inherited isLoading flag lets one request run at a time.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.adapter.LetterAdapter;
import com.wb.gardenlife.model.entity.Letter;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.LetterAPI;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLetterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		IListItemClickListener, View.OnClickListener {

	private TextView tlTitle;
	private ArrayList<Letter> collection;
	private ListView listview;
	private LetterAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private User muser;
	/**
	 * Next page to request, starting at 1. It advances only after a page with content arrives, so
	 * after an empty or failed reply the next request asks for the same page again.
	 */
	private int mPageIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_letter);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_letter);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);

		collection = new ArrayList<Letter>();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new LetterAdapter(this.getApplicationContext(), collection, this);
		listview.setAdapter(adapter);

		tlTitle = (TextView) findViewById(R.id.tv_titlename);
		muser = GlobalCache.getInst().getUser();
		mPageIndex = 1;
		// The refreshing state is set even when no user is cached; in that case getData only ends
		// the refresh.
		mPullRefreshListView.setRefreshing();
		if (muser != null) {
			tlTitle.setText("站内消息");
		} else {
			startActivity(LoginActivity.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to this screen, not only after onCreate. Once page 1 has loaded,
		// mPageIndex is 2, so a resume requests page 2 and appends it. A call made while a request
		// is in flight does nothing.
		getData();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	private void getData() {
		if (!isLoading) {
			// read again, as the login screen that onCreate opened may have logged a user in
			muser = GlobalCache.getInst().getUser();
			if (NetworkUtils.isNetworkAvaliable(this) == false) {
				this.toastIfActive(R.string.errcode_network_unavailable);
				mPullRefreshListView.onRefreshComplete();
			} else if (muser == null) {
				mPullRefreshListView.onRefreshComplete();
			} else {
				// the page asked for: a pull down while it loads resets mPageIndex but is dropped
				final int page = mPageIndex;
				LetterAPI api = new LetterAPI(muser.getUid(), page, new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {

						if (response.error == BasicResponse.SUCCESS) {
							LetterAPI.LetterAPIResponse res = (LetterAPI.LetterAPIResponse) response;
							showLog(res.content);

							try {
								JSONObject result = new JSONObject(res.content);
								if (result.getString("error").equals("0")) {
									String jsonContent = result.getString("retData");
									if (!"".equals(jsonContent)) {
										JSONArray array = JsonUtils.getJsonArray(result, "retData");
										// Page 1 replaces the list; later pages are appended.
										if (page == 1) collection.clear();
										for (int i = 0; i < array.length(); i++) {
											collection.add(new Letter(array.getJSONObject(i)));
										}

										adapter.notifyDataSetChanged();
										// Built from the page that was sent, not from the field,
										// so pages advance 1, 2, 3 even if a pull-down reset
										// mPageIndex during the request.
										mPageIndex = page + 1;
									}

								} else {
									toastIfActive(result.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							toastIfActive(response.desc);
						}
						// Cleared on success and failure alike, so the next pull or resume can
						// load.
						isLoading = false;
						mPullRefreshListView.onRefreshComplete();
					}

				});
				isLoading = true;
				this.executeRequest(api);
			}
		}

	}

	@Override
	public void onItemlick(View v, int position) {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down starts again at page 1; pull-up requests the page at mPageIndex.
		mPageIndex = 1;
		getData();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getData();
	}
}

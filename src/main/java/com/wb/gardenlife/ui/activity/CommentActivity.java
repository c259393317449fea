/*
 * Shows paged user comments for one item in a list that can be pulled at either end. The item and
 * comment type come from intent extras, with fallbacks when missing or empty. getData sends
 * GetCommentAPI for mPageIndex, and its listener appends the results, clearing first on page 1,
 * then advances the page. Pull-down resets to page 1 and pull-up fetches the next page, with
 * isLoading keeping requests from overlapping.
 */
package com.wb.gardenlife.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.CommentAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Comment;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.GetCommentAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity implements IListItemClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private TextView mTitle;
	
	private ArrayList<Comment> collection;
	private CommentAdapter adapter;
	
	/**
	 * type must parse as an integer, since getData passes it through Integer.valueOf.
	 */
	private String type,itemid;
	
	private int mItemSize;
	/**
	 * Next page to request, counted from 1; only a successful response advances it, so a failed
	 * load retries the same page.
	 */
	private int mPageIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		mPageIndex = 1;
		
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("用户评论");
		
		final int spacing = getResources().getDimensionPixelSize(R.dimen.default_spacing_secondary);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_pull_refresh_list);
		// Fits two columns with three gaps: a 1080-pixel-wide screen with 20-pixel spacing gives
		// (1080 - 60) / 2 = 510.
		mItemSize = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-up paging as well as pull-down refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);		
		mPullRefreshListView.setShowIndicator(false);	
		collection = new ArrayList<Comment>();
		if (getIntent()!= null) {			
			// Missing or empty extras fall back to type "1" and itemid "391".
			type = TextUtils.isEmpty(getIntent().getStringExtra("type"))?"1":getIntent().getStringExtra("type");
			itemid = TextUtils.isEmpty(getIntent().getStringExtra("itemid"))?"391":getIntent().getStringExtra("itemid");
		}
		else{
			finish();
		}
		// The first load is started directly here, not through setRefreshing.
		getData();
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new CommentAdapter(getApplicationContext(), collection, this);
		listview.setAdapter(adapter);	
	}
	
	
	private void getData() {
		
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(CommentActivity.this)) {
			toastIfActive(R.string.errcode_network_unavailable);
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		// Every request sends uid "0".
		String uid = "0";
		GetCommentAPI api = new GetCommentAPI(uid,itemid,Integer.valueOf(type),mPageIndex,new BasicResponse.RequestListener() {
			
			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					GetCommentAPI.GetCommentAPIResponse res = (GetCommentAPI.GetCommentAPIResponse) response;
					// Page 1 replaces the list and later pages append to it; after pages 1 and 2
					// have loaded, mPageIndex is 3.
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
		default:
			break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page first makes the next successful response clear the old rows before
		// adding new ones.
		mPageIndex = 1;
		getData();
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the page after the last one loaded, without resetting mPageIndex.
		getData();
	}
}

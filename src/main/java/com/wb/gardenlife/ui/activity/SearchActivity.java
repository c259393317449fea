/*
 * Shows paged search results for a keyword typed into the search box, in a pull-to-refresh list
 * backed by GoodsAdapter. Pressing send or enter, or pulling down, starts from page 1, and pulling
 * up asks for the next page with the current keyword. getData() sends a SearchAPI request for
 * mPageIndex. Its callback clears the list for page 1, appends the results and moves the index on
 * by one. isLoading stops a second request from starting while one is open, and tapping a result
 * opens GoodsDetailActivity with that item's itemid.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.SearchAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

/*
 * 功能: 搜索结果界面
 */
public class SearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, IListItemClickListener,
        View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list shared with the adapter; only the search callback changes it, and it calls
     * notifyDataSetChanged() afterwards.
     */
    private ArrayList<Single> collection;
    private GoodsAdapter adapter;
    /**
     * mPageIndex is the next page to request; it starts at 1 and is raised only after a successful
     * page.
     */
    private int mItemSize, mPageIndex;
    private ListView listview;
    private EditText mKey;
    private ImageButton mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mPageIndex = 1;
        mKey = (EditText) findViewById(R.id.edt_search);
        mBack = (ImageButton) findViewById(R.id.search_btn_back);
        int spacing = getResources().getDimensionPixelSize(R.dimen.default_spacing_secondary);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.search_pull_refresh_list);
        // Two items share the screen width minus three gaps: with 1080 px and 20 px spacing, (1080
        // - 60) / 2 = 510 px per item.
        mItemSize = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
        mPullRefreshListView.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setShowIndicator(false);
        collection = new ArrayList<Single>();
        listview = mPullRefreshListView.getRefreshableView();
        adapter = new GoodsAdapter(getApplicationContext(), collection, mItemSize, this);
        listview.setAdapter(adapter);

        mBack.setOnClickListener(this);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInputFromInputMethod(mKey.getWindowToken(), 0);
        mKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event may be null for editor actions, so it is checked before its key code is
                // read.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!mKey.getText().toString().equals("")) {
                        imm.hideSoftInputFromWindow(mKey.getWindowToken(), 0);
                        // A new search restarts at page 1 so the callback replaces the old
                        // results.
                        mPageIndex = 1;
                        getData(mKey.getText().toString());
                    } else {
                        toastIfActive("请输入关键字");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor still runs its
                // default handling.
                return false;
            }
        });
    }

    /**
     * 页面数据请求
     * 
     * @param key
     *            关键字
     */
    private void getData(String key) {
        if (key == null || key.equals("")) {
            toastIfActive("请输入关键字");
        } else {
            // A call made while a request is still open is dropped.
            if (isLoading) {
            } else {
                if (!NetworkUtils.isNetworkAvaliable(this)) {
                    toastIfActive(R.string.errcode_network_unavailable);
                    // The pull indicator is closed here because no callback will run to close it.
                    mPullRefreshListView.onRefreshComplete();
                } else {
                    // The search sends uid "0" on every request.
                    String uid = "0";
                    SearchAPI api = new SearchAPI(uid, key, mPageIndex, new BasicResponse.RequestListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onComplete(BasicResponse response) {
                            if (response.error == BasicResponse.SUCCESS) {
                                SearchAPI.SearchAPIResponse res = (SearchAPI.SearchAPIResponse) response;
                                // Page 1 replaces the list and later pages append: page 1 returns
                                // 10 items, the index becomes 2, and a pull-up then adds page 2
                                // behind them.
                                if (mPageIndex == 1) {
                                    collection.clear();
                                }
                                collection.addAll(res.collection);
                                adapter.notifyDataSetChanged();
                                // On failure the index is unchanged, so the next pull-up asks for
                                // the same page again.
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
            }
        }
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
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            // position indexes the same collection the adapter shows.
            intent.putExtra("itemid", collection.get(position).itemid);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This resets to the first page before reloading. With an empty key nothing is requested
        // and the pull ends, but the index still stays at 1.
        mPageIndex = 1;
        if (!mKey.getText().toString().equals("")) {
            getData(mKey.getText().toString());
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike pull-down, this keeps the page index, so it fetches the page after the last one
        // loaded; if the keyword was edited since, that page number is used with the new keyword.
        if (!mKey.getText().toString().equals("")) {
            getData(mKey.getText().toString());
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }

}

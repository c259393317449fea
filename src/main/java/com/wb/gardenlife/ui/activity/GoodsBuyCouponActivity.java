/*
 * Lists the current user's coupons in a pull-to-refresh list and returns the coupon the user taps
 * to OrderCreateActivity. The order price arrives as the "price" extra. A coupon is accepted only
 * when its required amount does not exceed that price, and its id and denomination then go back
 * through setResult with Constants.SEL_COUPON. Loading is paged: mPageIndex starts at 1, every
 * onRefresh call resets it to 1, and each successful response appends results and advances the
 * page, with page 1 clearing the list first. isLoading keeps requests from overlapping.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.Constants;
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

public class GoodsBuyCouponActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, IListItemClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private ListView listview;
    /**
     * Order total taken from the "price" extra, 0 if absent; each coupon's required amount is
     * compared against it.
     */
    private double price;
    private TextView mTitlename;
    private ArrayList<Coupon> collection;
    private CouponAdapter adapter;
    /**
     * Next page to request, counted from 1.
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_buy_coupon);
        Intent intent=getIntent();  
        price=intent.getExtras().getDouble("price", 0);  
        initView();
        initData();
    }

    private void initView() {
    	
    	
        mTitlename = (TextView) findViewById(R.id.tv_titlename);
        mTitlename.setText("优惠券");

        findViewById(R.id.btn_back).setVisibility(View.VISIBLE);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(this);
        // Mode.BOTH allows pulls from either end of the list; both kinds call onRefresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setShowIndicator(false);

        collection = new ArrayList<Coupon>();
        listview = mPullRefreshListView.getRefreshableView();
        adapter = new CouponAdapter(this, collection, this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(collection!=null&&collection.size()>=1){
					// list positions are offset by one for the pull-to-refresh header
					Coupon cp=collection.get(position-1);
					String coupid;
					double cp_price;
					
					// Require and deno arrive as strings and are parsed with Double.parseDouble.
					// For example, require "50" with price 40.0 gives 50 > 40 and the toast, while
					// price 50.0 passes because equality is allowed.
					double require_price=Double.parseDouble(cp.getRequire());
					if(require_price>price)
					{
						toastIfActive("商品总价值不满足要求");
						
					}
					else
					{
						coupid=cp.getCouponid();
						cp_price=Double.parseDouble(cp.getDeno());
					    Bundle bd=new Bundle();
					    bd.putString("couponid", coupid);
					    bd.putDouble("coup_price", cp_price);
                        // Returns the chosen coupon's id and denomination under the keys couponid
                        // and coup_price with result code SEL_COUPON.
                        setResult(Constants.SEL_COUPON,OrderCreateActivity.class,bd);
						
					}
				}
				
			}
        	
        });
        mPullRefreshListView.setRefreshing();
    }

    private void initData() {
        if (isLoading) return;
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            toastIfActive(R.string.errcode_network_unavailable);
            // Stops the refresh indicator here because no callback will run to do it.
            mPullRefreshListView.onRefreshComplete();
            return;
        }

        CouponAPI api = new CouponAPI(GlobalCache.getInst().getUser().getUid(),1, mPageIndex, new BasicResponse.RequestListener() {
            @Override
            public void onComplete(BasicResponse response) {
                if (response.error == BasicResponse.SUCCESS) {
                    CouponAPI.CouponAPIResponse res = (CouponAPI.CouponAPIResponse) response;
                    // Page 1 replaces the list and later pages append; for example, after pages 1
                    // and 2 have loaded, mPageIndex is 3.
                    if (mPageIndex == 1)
                    	collection.clear();
                    collection.addAll(res.collection);
                    adapter.notifyDataSetChanged();
                    mPageIndex++;
                } else {
                    toastIfActive(response.desc);
                }
                isLoading = false;
                // The refresh indicator is stopped after both success and failure.
                mPullRefreshListView.onRefreshComplete();
            }
        });
        isLoading = true;
        executeRequest(api);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets paging so the next response replaces the whole list.
        mPageIndex = 1;
        initData();
    }

    @Override
    public void onItemlick(View v, int position) {

    }
}

/*
 * Shows the signed-in user's shipping addresses, loaded from the server, and lets the user pick
 * one, open one for editing, add one or delete one. Each onStart fetches the list again through
 * UserAddressListAPI, and setInfo puts it into a new UserAddressAdapter. The title-bar button
 * toggles list_IsEdit and copies it into the adapter's isEdit, and the adapter then reports edit
 * and delete taps through onClickListter. The "from" extra decides what a plain row tap does.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.Constants;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.UserAddressAdapter;
import com.wb.gardenlife.model.entity.AddressData;
import com.wb.gardenlife.model.net.AdsDelAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.UserAddressListAPI;
import com.wb.gardenlife.utils.NetworkUtils;

public class UserAddressActivity extends BaseActivity implements View.OnClickListener, UserAddressAdapter.inf_OnClickListener {

    private TextView tvTopBarTitle;
    private ImageView ivTopBarReturn;
    private Button btnTopBarEdit;
    private Button btnAdsAdd;

    private ListView lv_ads;
    private AddressData adsData;
    private UserAddressAdapter adsAdapter;
    /**
     * 0 is normal mode and 1 is edit mode; only UpdateListView changes it.
     */
    private int list_IsEdit = 0;
    /**
     * 1 makes a row tap hand the address to OrderCreateActivity; any other value makes it open the
     * address for editing.
     */
    private int from = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ads);
        Intent intent = getIntent();
        // A missing "from" key yields 0, the editing behaviour.
        from = intent.getExtras().getInt("from", 0);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate fetches the list again each time the screen becomes
        // visible, so changes saved in UserAdsAddActivity appear on return.
        initData();
    }

    private void initView() {

        ivTopBarReturn = (ImageView) findViewById(R.id.btn_left_img);
        tvTopBarTitle = (TextView) findViewById(R.id.tv_titlename);

        btnTopBarEdit = (Button) findViewById(R.id.btn_right_text);

        ivTopBarReturn.setVisibility(View.VISIBLE);
        ivTopBarReturn.setImageResource(R.drawable.icon_back);
        ivTopBarReturn.setOnClickListener(this);
        tvTopBarTitle.setText("收货地址");

        btnTopBarEdit.setVisibility(View.VISIBLE);
        btnTopBarEdit.setText("编辑");
        btnTopBarEdit.setOnClickListener(this);

        lv_ads = (ListView) findViewById(R.id.list_ads);
        lv_ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode row taps are ignored; editing and deleting then go through the
                // adapter callbacks.
                if (list_IsEdit != 1) {
                    if (from == 1) {
                        AddressData.Address ads = adsAdapter.mlist.get(position);
                        Bundle bd = new Bundle();
                        bd.putSerializable("ads", ads);
                        // The tapped address travels under key "ads" with result code
                        // Constants.SEL_ADDRESS.
                        setResult(Constants.SEL_ADDRESS, OrderCreateActivity.class, bd);
                    } else {
                        Bundle bd = new Bundle();
                        // isEdit 1 together with "ads" makes UserAdsAddActivity prefill its form
                        // and save as an update.
                        bd.putInt("isEdit", 1);
                        bd.putSerializable("ads", adsAdapter.mlist.get(position));
                        startActivity(UserAdsAddActivity.class, bd);
                    }
                }

            }
        });

        btnAdsAdd = (Button) findViewById(R.id.btn_add_ads);
        btnAdsAdd.setOnClickListener(this);
    }

    private void initData() {
        // With no network only a toast is shown, and the list keeps its current rows.
        if (!NetworkUtils.isNetworkAvaliable(this)) {
            toastIfActive(R.string.errcode_network_unavailable);
        } else {
            UserAddressListAPI api = new UserAddressListAPI(GlobalCache.getInst().getUser().getUid(), new BasicResponse.RequestListener() {
                @Override
                public void onComplete(BasicResponse response) {
                    if (response.error == BasicResponse.SUCCESS) {
                        UserAddressListAPI.UserAddressListResponse res = (UserAddressListAPI.UserAddressListResponse) response;
                        adsData = res.adsData;
                        setInfo();
                    } else {
                        toastIfActive(response.desc);
                    }
                    // The loading flag and progress view are cleared on success and on failure
                    // alike.
                    isLoading = false;
                    dismissProgressView();
                }
            });
            isLoading = true;
            executeRequest(api);
            showProgressView();
        }
    }

    private void setInfo() {
        // A null or empty list builds no adapter, so adsAdapter is null while there is no
        // address, and the rows of an earlier list go.
        if (adsData.ads != null && adsData.ads.size() >= 1) {

            adsAdapter = new UserAddressAdapter(this, this, adsData.ads);

            lv_ads.setAdapter(adsAdapter);
        } else {
            adsAdapter = null;
            lv_ads.setAdapter(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_text:
                UpdateListView();
                break;
            case R.id.btn_add_ads:
                Bundle bd = new Bundle();
                // isEdit 0 and no "ads" opens an empty form that saves a new address.
                bd.putInt("isEdit", 0);
                startActivity(UserAdsAddActivity.class, bd);
                break;
            case R.id.btn_left_img:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The button shows "编辑" (edit) in normal mode and "完成" (done) in edit mode, so its label
     * always names the next state.
     */
    private void UpdateListView() {
        if (list_IsEdit == 1) {
            btnTopBarEdit.setText("编辑");
            list_IsEdit = 0;
        } else {
            btnTopBarEdit.setText("完成");
            list_IsEdit = 1;
        }

        // the adapter only exists once at least one address has been loaded
        if (adsAdapter != null) {
            adsAdapter.isEdit = list_IsEdit;
            adsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Type 0 opens row point for editing; any other type deletes addressid on the server.
     */
    @Override
    public void onClickListter(int type, final int point, String addressid) {
        if (type == 0) {
            Bundle bd = new Bundle();
            bd.putInt("isEdit", 1);
            bd.putSerializable("ads", adsAdapter.mlist.get(point));
            startActivity(UserAdsAddActivity.class, bd);
        } else {
            AdsDelAPI api = new AdsDelAPI(GlobalCache.getInst().getUser().getUid(), addressid, new BasicResponse.RequestListener() {
                @Override
                public void onComplete(BasicResponse response) {
                    if (response.error == BasicResponse.SUCCESS) {
                        // The row is removed locally, by the index captured at tap time, only
                        // after the server confirms; no reload follows. Deleting position 1 of 3
                        // rows leaves 2, and the former position 2 moves to 1.
                        adsAdapter.mlist.remove(point);
                        adsAdapter.notifyDataSetChanged();
                    } else {
                        toastIfActive(response.desc);
                    }
                    isLoading = false;
                    dismissProgressView();
                }
            });
            isLoading = true;
            executeRequest(api);
            showProgressView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

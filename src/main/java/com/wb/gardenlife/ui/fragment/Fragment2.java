/*
 * Shows the category list. onCreateView binds a CategoryAdapter to an empty list and calls
 * getData, whose CategoryAPI callback replaces the list contents; tapping a row opens
 * ShoppingActivity for that category. A failed or offline load sets loadTag so onResume tries
 * again, and the inherited isLoading flag stops overlapping requests.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.CategoryAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.CategoryData;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CategoryAPI;
import com.wb.gardenlife.ui.activity.ShoppingActivity;
import com.wb.gardenlife.utils.NetworkUtils;

import java.util.ArrayList;

public class Fragment2 extends BaseFragment implements IListItemClickListener {

    private ListView listView;
    private CategoryAdapter adapter;

    private TextView mTitlename;

    /**
     * Backing list shared with CategoryAdapter, refilled in place and then followed by
     * notifyDataSetChanged.
     */
    private ArrayList<CategoryData> categorys;

    /**
     * True after a failed or offline load, so onResume retries; cleared on success.
     */
    private boolean loadTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View layout = ((LayoutInflater) (getActivity())
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.fragment_2, container, false);

	mTitlename = (TextView) layout.findViewById(R.id.tv_titlename);
	mTitlename.setText("分类");

	listView = (ListView) layout.findViewById(R.id.listview);
	categorys = new ArrayList<CategoryData>();
	adapter = new CategoryAdapter(getActivity(), categorys,this);
	listView.setAdapter(adapter);
	getData();

	return layout;
    }

    private void getData() {
	if (!isLoading) {
	    // Offline, only the retry flag and a toast are set, and the next onResume reloads.
	    if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
		loadTag = true;
		toastIfActive(R.string.errcode_network_unavailable);
	    } else {
		CategoryAPI api = new CategoryAPI(new BasicResponse.RequestListener() {
		    @Override
		    public void onComplete(BasicResponse response) {
			if (response.error == BasicResponse.SUCCESS) {
			    loadTag = false;
			    CategoryAPI.CategoryAPIResponse res = (CategoryAPI.CategoryAPIResponse)response;
			    // Clearing before adding makes a reload replace the categories instead of
			    // duplicating them.
			    categorys.clear();
			    categorys.addAll(res.categorys);
			    adapter.notifyDataSetChanged();
			} else {
			    loadTag = true;
			    toastIfActive(response.desc);
			}
			// Cleared for success and error alike so a later retry is not blocked.
			isLoading = false;
		    }
		});
		isLoading = true;
		executeRequest(api);
	    }
	}
    }

    @Override
    public void onItemlick(View v, int position) {
	ShoppingActivity.startActivity(getActivity(), categorys.get(position));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if(loadTag){
    		getData();
    	}
    }
}

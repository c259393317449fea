/*
 * Shows the subcategories of one category as a row of radio tabs and as a list in a sliding
 * drawer, keeping one fragment per subcategory and showing one at a time. Callers start it through
 * startActivity, which passes the CategoryData. Tab i, drawer row i and fragment i all refer to
 * the same subcategory index. Tab clicks and drawer row clicks both go through switchContent.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wb.gardenlife.BaseFragmentActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.ChannelAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.CategoryData;
import com.wb.gardenlife.ui.fragment.FragmentSenceList;
import com.wb.gardenlife.ui.fragment.FragmentSingleList;
import com.wb.gardenlife.view.MultiDirectionSlidingDrawer;

import java.util.ArrayList;

public class ShoppingActivity extends BaseFragmentActivity implements View.OnClickListener, IListItemClickListener {

	private MultiDirectionSlidingDrawer mDrawer;
	private boolean isDrawerOpen = false;
	private ArrayList<Fragment> list;
	private FragmentTransaction transaction;
	private Fragment mContent;
	private CategoryData mCategoryData;
	public static final String KEY_DATA = "data";
	private TextView mTitlename;
	private RadioGroup radioGroup;
	private HorizontalScrollView hs_channel;
	private TextView tv_change;
	private ListView listview;
	private ChannelAdapter adapter;
	private ArrayList<RadioButton> rList;

	/**
	 * onCreate reads the category from this extra, so callers must start the activity through this
	 * method.
	 */
	public static void startActivity(Activity activity, CategoryData data) {
		Intent intent = new Intent(activity, ShoppingActivity.class);
		intent.putExtra(KEY_DATA, data);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shopping);
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		hs_channel = (HorizontalScrollView) findViewById(R.id.hs_channel);
		tv_change = (TextView) findViewById(R.id.tv_change);
		listview = (ListView) findViewById(R.id.listview); 
		
		mCategoryData = (CategoryData) getIntent().getSerializableExtra(KEY_DATA);
		mTitlename = (TextView) findViewById(R.id.tv_titlename);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		int padding = this.getResources().getDimensionPixelSize(R.dimen.default_spacing_secondary);

		radioGroup = (RadioGroup) findViewById(R.id.channel);
		// Removes any children from the layout so that only the generated tabs remain.
		radioGroup.removeAllViews();
		rList =  new ArrayList<RadioButton>();

		for (int i = 0; i < mCategoryData.categorys.size(); i++) {
			RadioButton rb = new RadioButton(this);
			rb.setBackgroundResource(R.drawable.tab_selector);
			rb.setPadding(padding, padding, padding, padding);
			rb.setText(mCategoryData.categorys.get(i).catname);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setTextColor(getResources().getColor(R.color.text_color_primary));
			radioGroup.addView(rb, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			// The tag stores the tab's index, which onClick's default branch uses to pick the
			// matching fragment.
			rb.setTag(R.id.position, i);
			rb.setOnClickListener(this);
			rList.add(rb);
		}

		list = new ArrayList<Fragment>();
		// Type 0 builds scene-list fragments titled 花园系列, and any other type builds single-item
		// fragments titled 单品.
		if (mCategoryData.category1.type == 0) {
			mTitlename.setText("花园系列");
			for (int i = 0; i < mCategoryData.categorys.size(); i++) {
				Fragment mFragment = FragmentSenceList.getFragment(mCategoryData.categorys.get(i).catid);
				list.add(mFragment);
			}
		} else {
			mTitlename.setText("单品");
			for (int i = 0; i < mCategoryData.categorys.size(); i++) {
				Fragment mFragment = FragmentSingleList.getFragment(mCategoryData.categorys.get(i).catid);
				list.add(mFragment);
			}
		}

		transaction = getSupportFragmentManager().beginTransaction();
		// The first subcategory is shown at start, so an empty subcategory list makes list.get(0)
		// throw.
		mContent = list.get(0);
		rList.get(0).setChecked(true);
		transaction.replace(R.id.fragments, mContent).commit();
		findViewById(R.id.btn_down).setOnClickListener(this);
		
		adapter = new ChannelAdapter(this,mCategoryData.categorys,this);
		listview.setAdapter(adapter);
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
		case R.id.btn_down:
			// isDrawerOpen tracks the drawer across the animated toggles. While it is open, the
			// tab row is hidden and tv_change is shown instead.
			if (isDrawerOpen) {
				hs_channel.setVisibility(View.VISIBLE);	
				tv_change.setVisibility(View.INVISIBLE);	
				mDrawer.animateClose();
				isDrawerOpen = false;
			} else {
				isDrawerOpen = true;
				tv_change.setVisibility(View.VISIBLE);	
				hs_channel.setVisibility(View.INVISIBLE);	
				mDrawer.animateOpen();
			}
			break;

		default:
			// Any other clicked view must carry an R.id.position tag, and here only the tabs have
			// one.
			int position = (Integer) v.getTag(R.id.position);
			switchContent(mContent,list.get(position));	
		}
	}

	/**
	 * 切换fragment
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Choosing the shown fragment does nothing. Others are hidden rather than removed, so a
		// fragment is added the first time and only shown after that.
		if (mContent != to) {
			mContent = to;
			transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(from).add(R.id.fragments, to).commit();
			} else {
				transaction.hide(from).show(to).commit();
			}
			mContent = to;
		}
	}

	@Override
	public void onItemlick(View v, int position) {
		switchContent(mContent,list.get(position));
		rList.get(position).setChecked(true);
		hs_channel.setVisibility(View.VISIBLE);	
		tv_change.setVisibility(View.INVISIBLE);	
		mDrawer.animateClose();
		isDrawerOpen = false;
	}

}

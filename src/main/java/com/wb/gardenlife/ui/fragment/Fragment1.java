/*
 * Builds the home screen from one HomeAPI response. onCreateView inflates the layout, sizes the
 * product tiles, scene images and category images from the screen width, wires the tappable views
 * to onClick, and then calls getData. On success, getData's callback stores the HomeData and fills
 * four product tiles, two category images, two scene tiles and a looping banner with one indicator
 * dot per page, then shows the page. onClick reads that same stored HomeData to choose ids, links
 * or the video URL for each tap. A skipped or failed load sets loadTag so that onResume asks
 * again.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.HomeData;
import com.wb.gardenlife.model.entity.Sence;
import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.HomeAPI;
import com.wb.gardenlife.ui.activity.CaptureActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.DiscoveryActivity;
import com.wb.gardenlife.ui.activity.DiyActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;
import com.wb.gardenlife.ui.activity.SearchActivity;
import com.wb.gardenlife.ui.activity.SenseCalActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.loopviews.LoopViewPager;
import com.wb.loopviews.listener.OnItemSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Fragment1 extends BaseFragment implements View.OnClickListener {

	/**
	 * Prefix joined to each relative image path from HomeData before the path is handed to
	 * ImageLoader.
	 */
	private static final String IMAGE_HOST = "http://shop.example/";

	/**
	 * Side of each square product tile in pixels. It is set in onCreateView before any SingleView
	 * is built.
	 */
	private int mItemSize;
	/**
	 * Height used for the scene images and both category images: two thirds of the screen width.
	 */
	private int mSenceHeight;
	private LinearLayout page;
	private TextView mTitlename;
	private ImageButton mRightBtn;
	private ImageButton mLeftBtn;
	private HomeData homeData;
	/**
	 * True when the last load was skipped for lack of network or failed; onResume then calls
	 * getData again.
	 */
	private boolean loadTag;
	/**
	 * Set from the first banner's aspect ratio once data arrives; setBanner must run after it is
	 * set.
	 */
	private int mBannerHeight;
	private SingleView singleView1;
	private SingleView singleView2;
	private SingleView singleView3;
	private SingleView singleView4;
	private SceneView sceneView1;
	private SceneView sceneView2;
	private ImageView img_type_garden;
	private ImageView img_type_life;
	/**
	 * Auto-advance period of the banner pager, in milliseconds.
	 */
	static long interval = 3000;
	private LoopViewPager mLoopViewPager;
	private LinearLayout ll_dots;
	/**
	 * Banner pages built by setBanner, which clears the list first so a reload does not keep
	 * earlier pages.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater lif = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = lif.inflate(R.layout.fragment_1, container,
				false);
		final int gap = getResources().getDimensionPixelSize(
				R.dimen.default_spacing_secondary );
		// Example: widthPixels 1080 and gap 20 give (1080 - 60) / 2 = 510, so two tiles plus the
		// left, middle and right gaps fill one row.
		mItemSize = (getResources().getDisplayMetrics().widthPixels - (gap * 3))/2;
		// With widthPixels 1080 this gives 720; the multiplication comes before the division, so
		// integer division does not drop precision early.
		mSenceHeight = getResources().getDisplayMetrics().widthPixels *2/3;
		page = (LinearLayout) layout.findViewById(R.id.page);
		mTitlename = (TextView) layout.findViewById(R.id.tv_titlename);
		mTitlename.setText(R.string.app_name);
		mRightBtn = (ImageButton) layout.findViewById(R.id.btn_right_img);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setImageResource(R.drawable.icon_scan);
		mRightBtn.setOnClickListener(this);
		mLeftBtn = (ImageButton) layout.findViewById(R.id.btn_left_img);
		mLeftBtn.setVisibility(View.VISIBLE);
		mLeftBtn.setImageResource(R.drawable.icon_search);
		mLeftBtn.setOnClickListener(this);
		mLoopViewPager = (LoopViewPager)layout.findViewById(R.id.loopViewPager);
		ll_dots = (LinearLayout)layout.findViewById(R.id.ll_dots);
		layout.findViewById(R.id.ll_new_discovery).setOnClickListener(this);
		layout.findViewById(R.id.ll_green).setOnClickListener(this);
		layout.findViewById(R.id.ll_type_garden).setOnClickListener(this);
		layout.findViewById(R.id.ll_type_life).setOnClickListener(this);
		layout.findViewById(R.id.img_video).setOnClickListener(this);
		layout.findViewById(R.id.ll_diy).setOnClickListener(this);
		layout.findViewById(R.id.ll_share).setOnClickListener(this);
		img_type_garden = (ImageView)layout.findViewById(R.id.img_type_garden);
		img_type_life = (ImageView)layout.findViewById(R.id.img_type_life);
		// These calls read mSenceHeight, so they must follow its computation above.
		setTypeHeight(img_type_garden);
		setTypeHeight(img_type_life);
		// The SingleView and SceneView constructors read mItemSize and mSenceHeight, so they must
		// be built after those values are set; each one registers this fragment as the click
		// listener of its root view.
		singleView1 = new SingleView(layout.findViewById(R.id.item_first), this);
		singleView2 = new SingleView(layout.findViewById(R.id.item_second), this);
		singleView3 = new SingleView(layout.findViewById(R.id.item_third), this);
		singleView4 = new SingleView(layout.findViewById(R.id.item_fourth), this);
		sceneView1 = new SceneView(layout.findViewById(R.id.scene_first), this);
		sceneView2 = new SceneView(layout.findViewById(R.id.scene_second), this);
		// The request starts before any data exists; the success callback makes the page container
		// visible.
		getData();
		return layout;
	}
	private void setBanner() {
		views.clear();
		for (int i=0 ; i < homeData.banners.size() ; i++){
			View v = View.inflate(getActivity(), R.layout.item_viewpager_pic, null);
			ImageView iv_pic = (ImageView) v.findViewById(R.id.iv_pic);
			android.view.ViewGroup.LayoutParams piclp = iv_pic.getLayoutParams();
			piclp.width = LayoutParams.MATCH_PARENT;
			// Each page's image height is fixed to mBannerHeight, so all pages follow the first
			// banner's aspect ratio.
			piclp.height = mBannerHeight;
			iv_pic.setLayoutParams(piclp);
			ImageLoader.getInstance().displayImage(IMAGE_HOST + homeData.banners.get(i).pic,
					iv_pic, BaseApplication.getInst().getDisplayImageOptions());
			views.add(v);
			// The index tag lets onClick map a tapped banner image back to its entry in
			// homeData.banners.
			iv_pic.setTag(R.id.position, i);
			iv_pic.setOnClickListener(this);
			ImageView iv_dot = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			iv_dot.setLayoutParams(lp);
			// The first dot starts filled to match the pager's first page; setDots updates the
			// dots after that.
			if(i==0){
				iv_dot.setImageResource(R.drawable.dot_solid);
			}else{
				iv_dot.setImageResource(R.drawable.dot_empty);
			}
			ll_dots.addView(iv_dot);
		}
		// The page list, auto change and interval are applied after all pages exist. The selection
		// listener keeps the dots in step with the page on screen.
		mLoopViewPager.setViewList(views);
		mLoopViewPager.setAutoChange(true);
		mLoopViewPager.setAutoChangeTime(interval);
		mLoopViewPager
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void selected(int item, View view) {
						setDots(item);
					}
				});
	}
	
	/**
	 * Fills the dot at selectedPosition and empties the rest. Dot i matches banner i because
	 * setBanner adds one dot per page in the same order. A position outside the child range leaves
	 * every dot empty.
	 */
	private void setDots(int selectedPosition){
		for (int i=0; i< ll_dots.getChildCount(); i++) {
			if (i == selectedPosition) {
				((ImageView)ll_dots.getChildAt(i)).setImageResource(R.drawable.dot_solid);
			} else {
				((ImageView)ll_dots.getChildAt(i)).setImageResource(R.drawable.dot_empty);
			}
		}
	}
	
	private void setSingle(SingleView singleView,int position){
		Single entity = homeData.singles.get(position);
		singleView.good_name.setText(entity.itemname);
		DecimalFormat df = new DecimalFormat("0.00");
		// The price is parsed, divided by 100 and shown with two decimals after the prefixed sign;
		// for example, "1999" becomes 19.99 and "5" becomes 0.05.
		singleView.good_price.setText("\uffe5" + df.format(Float.valueOf(entity.price)/100));
		singleView.good_fav.setText(entity.favors);
		ImageLoader.getInstance().displayImage(IMAGE_HOST + entity.itemimg,
				singleView.good_img, BaseApplication.getInst().getDisplayImageOptions());
	}
	
	private void setScene(SceneView sceneView,int position){
		Sence entity = homeData.sences.get(position);
		sceneView.good_name.setText(entity.title);
		// Concatenating with an empty string hands favors to setText as text.
		sceneView.good_fav.setText(entity.favors + "");
		ImageLoader.getInstance().displayImage(IMAGE_HOST + entity.itemimg,
				sceneView.good_img, BaseApplication.getInst().getDisplayImageOptions());
	}
	/**
	 * Holds the views of one product tile. As an inner class, it reads mItemSize from the fragment
	 * when it is constructed.
	 */
	public class SingleView{
		ImageView good_img;
		TextView good_name;
		TextView good_price;
		TextView good_fav;
		
		public SingleView(View view, View.OnClickListener listener) {
			good_img = (ImageView) view.findViewById(R.id.good_img);
			good_name = (TextView) view.findViewById(R.id.good_name);
			good_price = (TextView) view.findViewById(R.id.good_price);
			good_fav = (TextView) view.findViewById(R.id.good_fav);
			
			// The image becomes an mItemSize square, and the tile root takes the same width with
			// wrapped height, so two tiles fit side by side.
			android.view.ViewGroup.LayoutParams imagelp = good_img.getLayoutParams();
			imagelp.width = mItemSize;
			imagelp.height = mItemSize;
			good_img.setLayoutParams(imagelp);
			LayoutParams lp = view.getLayoutParams();
			lp.width = mItemSize;
			lp.height = LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lp);
			view.setOnClickListener(listener);
		}
		
	}
	
	/**
	 * Holds the views of one scene tile; its image spans the full width at mSenceHeight.
	 */
	public class SceneView{
		ImageView good_img;
		TextView good_name;
		TextView good_fav;
		
		public SceneView(View view, View.OnClickListener listener) {
			good_img = (ImageView) view.findViewById(R.id.good_img);
			good_name = (TextView) view.findViewById(R.id.good_name);
			good_fav = (TextView) view.findViewById(R.id.good_fav);
			android.view.ViewGroup.LayoutParams lp = good_img.getLayoutParams();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = mSenceHeight;
			good_img.setLayoutParams(lp);
			view.setOnClickListener(listener);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right_img:
			startActivity(CaptureActivity.class);
			break;
		case R.id.ll_diy:
			startActivity(DiyActivity.class);
			break;
		case R.id.ll_new_discovery:
			startActivity(DiscoveryActivity.class);
			break;
		case R.id.ll_share:
			startActivity(ShareListActivity.class);
			break;
		case R.id.ll_green:
			startActivity(SenseCalActivity.class);
			break;
		case R.id.ll_type_garden:
			// These branches index the HomeData lists by fixed position (types 0 and 1, singles 0
			// to 3, sences 0 and 1), matching the order in which the success callback fills the
			// views.
			GoodsDetailZhActivity.startActivity(getActivity(), homeData.types.get(0).mealid);
			break;
		case R.id.ll_type_life:
			GoodsDetailZhActivity.startActivity(getActivity(), homeData.types.get(1).mealid);
			break;
		case R.id.item_first:
			GoodsDetailActivity.startActivity(getActivity(), homeData.singles.get(0).itemid);
			break;
		case R.id.item_second:
			GoodsDetailActivity.startActivity(getActivity(), homeData.singles.get(1).itemid);
			break;
		case R.id.item_third:
			GoodsDetailActivity.startActivity(getActivity(), homeData.singles.get(2).itemid);
			break;
		case R.id.item_fourth:
			GoodsDetailActivity.startActivity(getActivity(), homeData.singles.get(3).itemid);
			break;
		case R.id.scene_first:
			GoodsDetailZhActivity.startActivity(getActivity(), homeData.sences.get(0).mealid);
			break;
		case R.id.scene_second:
			GoodsDetailZhActivity.startActivity(getActivity(), homeData.sences.get(1).mealid);
			break;
		case R.id.img_video:
			// 打开外部视频播放
			Uri uri = Uri.parse(homeData.itemvideo);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Setting the MIME type together with the URI lets the system pick an app that handles
			// video/mp4 for homeData.itemvideo.
			intent.setDataAndType(uri, "video/mp4");
			startActivity(intent);
			break;
		case R.id.iv_pic:
			showLog(v.getTag(R.id.position) + "");
			// The position tag set in setBanner is turned back into an int through its string form
			// to find the tapped banner; that banner's name chooses the action.
			String name = homeData.banners.get(Integer.valueOf(v.getTag(R.id.position) + "")).name;
			if(name.equals("单品")){
				// A name equal to the first literal opens product detail, passing the banner's
				// link where other branches pass an itemid.
				GoodsDetailActivity.startActivity(getActivity(),
						homeData.banners.get(Integer.valueOf(v.getTag(R.id.position) + "")).link);
			}
			if(name.equals("链接")){
				// A name equal to the second literal opens CustomerServiceActivity with the link
				// under "url" and a fixed "type" value; any other name does nothing.
				Bundle mbundle = new Bundle();
				mbundle.putString("type", "baoxian");
				mbundle.putString("url",	homeData.banners.get(Integer.valueOf(v.getTag(R.id.position) + "")).link);
				startActivity(CustomerServiceActivity.class, mbundle);
			}
			break;
		case R.id.btn_left_img:
			startActivity(SearchActivity.class);
			break;
		default:
			break;
		}
	}
	private void getData() {
		// isLoading is set true just before the request and false in the callback, so a call made
		// while a request is pending returns at once.
		if (isLoading) {
			return;
		} else if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			loadTag = true;
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		HomeAPI api = new HomeAPI(new BasicResponse.RequestListener() {
			@Override
			public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
					loadTag = false;
					HomeAPI.HomeAPIResponse res = (HomeAPI.HomeAPIResponse) response;
					homeData = res.homeData;
					// These lines read singles 0 to 3, types 0 and 1, sences 0 and 1 and banners 0
					// by fixed index.
					setSingle(singleView1, 0);
					setSingle(singleView2, 1);
					setSingle(singleView3, 2);
					setSingle(singleView4, 3);
					ImageLoader.getInstance()
					.displayImage(
							IMAGE_HOST + homeData.types.get(0).itemimg,
							img_type_garden,
							BaseApplication.getInst()
									.getDisplayImageOptions());
					ImageLoader.getInstance()
					.displayImage(
							IMAGE_HOST + homeData.types.get(1).itemimg,
							img_type_life,
							BaseApplication.getInst()
									.getDisplayImageOptions());
					setScene(sceneView1, 0);
					setScene(sceneView2, 1);
					
					// Screen width is scaled by the first banner's height over its width; for
					// example, width 1080 with a 750x400 banner gives 1080 * 400 / 750 = 576. The
					// multiplication comes first, keeping integer precision.
					mBannerHeight = getResources().getDisplayMetrics().widthPixels * homeData.banners.get(0).height/homeData.banners.get(0).width;
					showLog("mBannerHeight:" + mBannerHeight + " " + getResources().getDisplayMetrics().widthPixels);
					setBanner();
					page.setVisibility(View.VISIBLE);
				} else {
					// A server error also sets loadTag, so coming back to the fragment retries the
					// load; the server's description is shown as a toast.
					loadTag = true;
					toastIfActive(response.desc);
				}
				// The flag is cleared on both success and failure, so later calls to getData are
				// not blocked.
				isLoading = false;
			}
		});
		// Set before executeRequest so the guard at the top of getData sees the pending request.
		isLoading = true;
		executeRequest(api);
	}
	/**
	 * Makes the image full width and mSenceHeight tall; it reads mSenceHeight, so it must run
	 * after that value is computed.
	 */
	public void setTypeHeight(ImageView v){
		android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = mSenceHeight;
		v.setLayoutParams(lp);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the previous attempt did not succeed, so a successful load is not
		// repeated on every resume.
		if(loadTag){
			getData();
		}
	}
	
}

/*
 * Builds a home screen: a pull-to-refresh goods list whose header holds an auto-cycling banner
 * pager with position dots, a row of scene images, a category tab strip and several shortcut
 * buttons. onCreateView wires the views and calls getData. Its HomeNewAPI callback stores the
 * result in homeData, sizes the banner and scene images, rebuilds the three header sections and
 * replaces the goods list. Pulling up then calls getMoreData, which appends HomeItemsAPI pages
 * starting at page 2. The inherited isLoading flag keeps one request in flight at a time, and
 * loadTag makes onResume retry a first load that failed or found no network.
 */
package com.wb.gardenlife.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.GoodsAdapter;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.Banner;
import com.wb.gardenlife.model.entity.CategoryData;
import com.wb.gardenlife.model.entity.HomeDataNew;
import com.wb.gardenlife.model.entity.Single;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.HomeItemsAPI;
import com.wb.gardenlife.model.net.HomeNewAPI;
import com.wb.gardenlife.ui.activity.BuyingActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.DiscoveryActivity;
import com.wb.gardenlife.ui.activity.DiyActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.SearchActivity;
import com.wb.gardenlife.ui.activity.SenseCalActivity;
import com.wb.gardenlife.ui.activity.ShareListActivity;
import com.wb.gardenlife.ui.activity.ShoppingActivity;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.loopviews.LoopViewPager;
import com.wb.loopviews.listener.OnItemSelectedListener;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class Fragment1New extends BaseFragment implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<ListView>, IListItemClickListener {

    private CatOnClickListener catlistener;
    private SenceOnClickListener sencelistener;

    private ListView listview;
    private PullToRefreshListView mPullRefreshListView;
    private LinearLayout channel;
    private LinearLayout sences;

    private LoopViewPager mLoopViewPager;
    private LinearLayout ll_dots;

    /**
     * Goods shown in the list. The same list object is handed to GoodsAdapter, so it is cleared
     * and filled in place and then followed by notifyDataSetChanged rather than replaced.
     */
    public ArrayList<Single> items;
    private GoodsAdapter adapter;

    /**
     * Padding in pixels applied on all four sides of each category tab built in setCat.
     */
    private int spacing_gap;
    /**
     * Side length in pixels of each goods image, computed once in onCreateView and passed to
     * GoodsAdapter and SingleView.
     */
    private int mItemSize;
    /**
     * Banner image height in pixels, set from the first banner's aspect ratio on each successful
     * getData and read by setBanner.
     */
    private int mBannerHeight;
    /**
     * Scene image height in pixels, set alongside mBannerHeight and read by SceneView.
     */
    private int mSenceHeight;
    private View mHeaderView;

    /**
     * Next page to request from HomeItemsAPI. getData sets it to 2 after loading the home data,
     * and each successful getMoreData increments it.
     */
    private int pageIndex;
    /**
     * True when the last getData attempt failed or had no network, so onResume reloads; a
     * successful load clears it.
     */
    private boolean loadTag;

    /**
     * Auto-change time handed to the banner pager in setBanner.
     */
    static long interval = 3000;
    /**
     * Banner pages built by setBanner, cleared and refilled on every reload.
     */
    private ArrayList<View> views = new ArrayList<View>();

    private HomeDataNew homeData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View layout = ((LayoutInflater) (getActivity())
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(R.layout.fragment_1_n, container, false);
	int spacing = getResources().getDimensionPixelSize(
		R.dimen.default_spacing_secondary);

	spacing_gap = getResources().getDimensionPixelSize(
		R.dimen.default_spacing_gap);

	// Two items per row with three spacings subtracted, e.g. a 1080-pixel-wide screen and spacing
	// 20 give (1080 - 60) / 2 = 510.
	mItemSize = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
	items = new ArrayList<Single>();

	// The header layout is inflated on its own and added with addHeaderView, so the banner, scenes
	// and categories scroll together with the goods.
	mHeaderView = LayoutInflater.from(getActivity()).inflate(
		R.layout.layout_home_top, null);
	channel = (LinearLayout) mHeaderView.findViewById(R.id.channel);
	sences = (LinearLayout) mHeaderView.findViewById(R.id.sences);
	mLoopViewPager = (LoopViewPager) mHeaderView
		.findViewById(R.id.loopViewPager);
	ll_dots = (LinearLayout) mHeaderView.findViewById(R.id.ll_dots);

	layout.findViewById(R.id.btn_back).setOnClickListener(this);
	layout.findViewById(R.id.rl_search).setOnClickListener(this);
	layout.findViewById(R.id.btn_right_img).setOnClickListener(this);

	// 新品发现
	mHeaderView.findViewById(R.id.ll_new_discovery)
		.setOnClickListener(this);
	mHeaderView.findViewById(R.id.ll_green).setOnClickListener(this);
	// DIY
	mHeaderView.findViewById(R.id.ll_diy).setOnClickListener(this);
	// 晒图
	mHeaderView.findViewById(R.id.ll_share).setOnClickListener(this);
	// 拼购
	mHeaderView.findViewById(R.id.ll_buying).setOnClickListener(this);

	mPullRefreshListView = (PullToRefreshListView) layout
		.findViewById(R.id.pull_refresh_list);
	mPullRefreshListView.setOnRefreshListener(this);
	// Only pull-down is allowed until the first home load succeeds. getData then switches to BOTH,
	// so pull-up paging can start at page 2.
	mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	mPullRefreshListView.setShowIndicator(false);
	listview = mPullRefreshListView.getRefreshableView();

	adapter = new GoodsAdapter(getActivity(), items, mItemSize, this);
	// The header is added before setAdapter, which older ListView versions require.
	listview.addHeaderView(mHeaderView);
	listview.setAdapter(adapter);

	// These listeners are created here, before the first request is sent, because setScene and
	// setCat attach them to every view they build.
	catlistener = new CatOnClickListener();
	sencelistener = new SenceOnClickListener();
	pageIndex = 1;
	getData();

	return layout;
    }

    /**
     * @desc 设置首页banner 数据, 一般为轮播图或者是广告
     *
     */
    private void setBanner() {
	// Clearing the pages and dots first lets a pull-down refresh rebuild the pager without
	// duplicates.
	views.clear();
	ll_dots.removeAllViews();
	for (int i = 0; i < homeData.banners.size(); i++) {
	    View v = View.inflate(getActivity(), R.layout.item_viewpager_pic,
		    null);
	    ImageView iv_pic = (ImageView) v.findViewById(R.id.iv_pic);

	    ViewGroup.LayoutParams piclp = iv_pic.getLayoutParams();
	    piclp.width = ViewGroup.LayoutParams.MATCH_PARENT;
	    piclp.height = mBannerHeight;
	    iv_pic.setLayoutParams(piclp);
	    ImageLoader.getInstance().displayImage(
		    "http://shop.example/" + homeData.banners.get(i).pic, iv_pic,
		    BaseApplication.getInst().getDisplayImageOptions());
	    views.add(v);
	    // The banner index is kept in the image's tag so the iv_pic case in onClick can look up
	    // the matching banner.
	    iv_pic.setTag(R.id.position, i);
	    iv_pic.setOnClickListener(this);
	    ImageView iv_dot = new ImageView(getActivity());
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
		    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    iv_dot.setLayoutParams(lp);
	    // One dot is added per banner, and only the first starts filled.
	    if (i == 0) {
		iv_dot.setImageResource(R.drawable.dot_solid);
	    } else {
		iv_dot.setImageResource(R.drawable.dot_empty);
	    }
	    ll_dots.addView(iv_dot);
	}
	mLoopViewPager.setViewList(views);
	mLoopViewPager.setAutoChange(true);
	mLoopViewPager.setAutoChangeTime(interval);
	// As the pager changes page, setDots fills the dot at that index and empties the rest.
	mLoopViewPager.setOnItemSelectedListener(new OnItemSelectedListener() {

	    @Override
	    public void selected(int item, View view) {
		setDots(item);
	    }
	});
    }

    /**
     * Fills only the dot at selectedPosition. An index outside the child range leaves every dot
     * empty.
     */
    private void setDots(int selectedPosition) {
	for (int i = 0; i < ll_dots.getChildCount(); i++) {
	    if (i == selectedPosition) {
		((ImageView) ll_dots.getChildAt(i))
			.setImageResource(R.drawable.dot_solid);
	    } else {
		((ImageView) ll_dots.getChildAt(i))
			.setImageResource(R.drawable.dot_empty);
	    }
	}
    }

    private void setScene() {
	sences.removeAllViews();
	// One scene image per advertise entry, each sized by SceneView to full width and mSenceHeight
	// tall.
	for (int i = 0; i < homeData.advertise.size(); i++) {
	    Banner entity = homeData.advertise.get(i);
	    View view = LayoutInflater.from(getActivity()).inflate(
		    R.layout.item_scene_home, null);
	    SceneView sceneView = new SceneView(view, this);
	    ImageLoader.getInstance().displayImage(
		    "http://shop.example/" + entity.pic, sceneView.good_img,
		    BaseApplication.getInst().getDisplayImageOptions());
	    view.setTag(R.id.position, i);
	    // This is set after the SceneView constructor, so it replaces the fragment listener the
	    // constructor attached. Taps therefore open the entry's link in GoodsDetailActivity.
	    view.setOnClickListener(sencelistener);
	    sences.addView(view);
	}
    }

    private void setCat() {
	channel.removeAllViews();
	// Starting at -1 adds a leading home tab before the categories. With 3 categories the strip
	// gets 4 tabs, tagged -1, 0, 1 and 2.
	for (int i = -1; i < homeData.catlist.size(); i++) {
	    TextView view = new TextView(getActivity());
	    view.setPadding(spacing_gap, spacing_gap, spacing_gap, spacing_gap);
	    view.setTextSize(15);
	    if (i == -1) {
		// The leading tab uses the selected colour, and its -1 tag makes CatOnClickListener ignore
		// it.
		view.setText("首页");
		view.setTextColor(getResources().getColor(
			R.color.bottom_text_select));
	    } else {
		CategoryData entity = homeData.catlist.get(i);
		view.setText(entity.category1.catname);
		view.setTextColor(getResources().getColor(
			R.color.text_color_primary));
	    }
	    view.setTag(R.id.position, i);
	    view.setOnClickListener(catlistener);
	    channel.addView(view);
	}
    }

    class SenceOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    // The tag is the advertise index stored by setScene.
	    int position = (Integer) v.getTag(R.id.position);
	    GoodsDetailActivity.startActivity(getActivity(),
		    homeData.advertise.get(position).link);
	}
    }

    class CatOnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	    int position = (Integer) v.getTag(R.id.position);
	    // -1 is the leading home tab, which starts nothing.
	    if (position != -1) {
		ShoppingActivity.startActivity(getActivity(),
			homeData.catlist.get(position));
	    }
	}
    }

    /**
     * Holds a scene image and sizes it to full width and mSenceHeight, so mSenceHeight must
     * already be computed, as getData's callback does before calling setScene.
     */
    public class SceneView {
	ImageView good_img;

	public SceneView(View view, View.OnClickListener listener) {
	    good_img = (ImageView) view.findViewById(R.id.good_img);
	    android.view.ViewGroup.LayoutParams lp = good_img.getLayoutParams();
	    lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
	    lp.height = mSenceHeight;
	    good_img.setLayoutParams(lp);
	    view.setOnClickListener(listener);
	}
    }

    /**
     * Sizes a goods cell to mItemSize wide with a square mItemSize image, and attaches the given
     * click listener to the whole cell.
     */
    public class SingleView {
	ImageView good_img;
	TextView good_name;
	TextView good_price;
	TextView good_fav;

	public SingleView(View view, View.OnClickListener listener) {
	    good_img = (ImageView) view.findViewById(R.id.good_img);
	    good_name = (TextView) view.findViewById(R.id.good_name);
	    good_price = (TextView) view.findViewById(R.id.good_price);
	    good_fav = (TextView) view.findViewById(R.id.good_fav);
	    android.view.ViewGroup.LayoutParams imagelp = good_img
		    .getLayoutParams();
	    imagelp.width = mItemSize;
	    imagelp.height = mItemSize;
	    good_img.setLayoutParams(imagelp);

	    ViewGroup.LayoutParams lp = view.getLayoutParams();
	    lp.width = mItemSize;
	    lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
	    view.setLayoutParams(lp);
	    view.setOnClickListener(listener);
	}
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	// 返回
	case R.id.btn_back:
	    getActivity().finish();
	    break;
	case R.id.btn_right_img:
	    // The cart needs a login; otherwise the login screen opens with a slide-up animation.
	    if (GlobalCache.getInst().isLoggedIn()) {
		startActivity(MyCartListActivity.class);
	    } else {
		startActivity(LoginActivity.class);
		getActivity().overridePendingTransition(R.anim.push_up_in, 0);
	    }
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
	case R.id.rl_search:
	    startActivity(SearchActivity.class);
	    break;
	case R.id.iv_pic:
	    showLog("" + v.getTag(R.id.position));
	    // The tag is read as an Object and converted through its string form into an index into
	    // banners.
	    String name = homeData.banners.get(
		    Integer.valueOf("" + v.getTag(R.id.position))).name;
	    // The banner's name selects the action. The first literal opens goods detail with the
	    // link, the second opens CustomerServiceActivity with the link as "url" plus a type, and
	    // any other name does nothing.
	    if (name.equals("单品")) {
		GoodsDetailActivity.startActivity(
			getActivity(),
			homeData.banners.get(
				Integer.valueOf("" + v.getTag(R.id.position))
				.intValue()).link);
	    }
	    if (name.equals("链接")) {
		Bundle mbundle = new Bundle();
		mbundle.putString("type", "baoxian");
		mbundle.putString(
			"url",
			homeData.banners.get(
				Integer.valueOf("" + v.getTag(R.id.position))).link);
		startActivity(CustomerServiceActivity.class, mbundle);
	    }
	    break;
	case R.id.ll_buying:
	    startActivity(BuyingActivity.class);
	    break;
	}
    }

    private void getData() {
	// While a request is running the call does nothing, so repeated pulls don't stack requests.
	if (!isLoading) {
	    if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
		loadTag = true;
		toastIfActive(R.string.errcode_network_unavailable);
		// Ends the pull animation even though no request is made.
		mPullRefreshListView.onRefreshComplete();
	    } else {
		HomeNewAPI api = new HomeNewAPI(
			new BasicResponse.RequestListener() {

			    @Override
			    public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
				    loadTag = false;
				    HomeNewAPI.HomeNewAPIResponse res = (HomeNewAPI.HomeNewAPIResponse) response;
				    homeData = res.homeData;
				    // Keeps the first banner's aspect ratio at screen width, e.g. width 1080 with
				    // a 640x320 banner gives 1080 * 320 / 640 = 540. Multiplying before the
				    // integer division keeps the precision.
				    mBannerHeight = getResources()
					    .getDisplayMetrics().widthPixels
					    * homeData.banners.get(0).height
					    / homeData.banners.get(0).width;
				    // Uses the same scaling, taken from the first advertise entry. It must run
				    // before setScene, because SceneView reads mSenceHeight.
				    mSenceHeight = getResources()
					    .getDisplayMetrics().widthPixels
					    * homeData.advertise.get(0).height
					    / homeData.advertise.get(0).width;
				    setBanner();
				    setScene();
				    setCat();
				    // Clearing and then adding makes a pull-down refresh replace the goods instead
				    // of appending them.
				    items.clear();
				    items.addAll(homeData.items);
				    adapter.notifyDataSetChanged();
				    // The home response already holds the first page of goods, so paging continues
				    // from 2.
				    pageIndex = 2;
				    mPullRefreshListView
					    .setMode(PullToRefreshBase.Mode.BOTH);
				} else {
				    loadTag = true;
				    toastIfActive(response.desc);
				}
				// Cleared on both success and error so later pulls can send a request again.
				isLoading = false;
				mPullRefreshListView.onRefreshComplete();
			    }
			});
		isLoading = true;
		executeRequest(api);
	    }
	}
    }

    private void getMoreData() {
	if (!isLoading) {
	    if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
		toastIfActive(R.string.errcode_network_unavailable);
		mPullRefreshListView.onRefreshComplete();
	    } else {
		// Requests page pageIndex. Only a successful response advances it, so a failed page is
		// requested again on the next pull-up.
		HomeItemsAPI api = new HomeItemsAPI(pageIndex,
			new BasicResponse.RequestListener() {
			    @Override
			    public void onComplete(BasicResponse response) {
				if (response.error == BasicResponse.SUCCESS) {
				    HomeItemsAPI.HomeItemsAPIResponse res = (HomeItemsAPI.HomeItemsAPIResponse) response;
				    items.addAll(res.items);
				    adapter.notifyDataSetChanged();
				    pageIndex++;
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

    @Override
    public void onResume() {
	super.onResume();
	// Refetches only after a failed or offline load; a successful load is not repeated on every
	// resume.
	if (loadTag) {
	    getData();
	}
    }

    @Override
    public void onItemlick(View v, int position) {
	// position indexes the items list directly to get the goods id.
	GoodsDetailActivity.startActivity(getActivity(), items.get(position).itemid);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	getMoreData();
    }
}

/*
 * Shows a paged, pull-to-refresh list of shares under a header with the logged-in user's avatar
 * and name, and lets the user like or comment on a share. onCreate builds the views and puts the
 * list into its refreshing state, and the pull listeners then load pages through getData. Tapping
 * a row's comment button opens a small popup and records mCurrentPosition, and the popup's like
 * and comment actions then act on that share. A successful like or comment updates the share in
 * memory instead of reloading the list.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.adapter.ShareAdapter;
import com.wb.gardenlife.model.entity.Share;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.LoveShareAPI;
import com.wb.gardenlife.model.net.ShareCommentAPI;
import com.wb.gardenlife.model.net.ShareListAPI;
import com.wb.gardenlife.utils.JsonUtils;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.pulltorefresh.PullToRefreshBase;
import com.wb.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, IListItemClickListener,View.OnClickListener{

	private ShareAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private ArrayList<Share> shares;
	private int mPageIndex;
	private View topView;
	private ImageView head;
	private TextView name;
	private int mBannerHeight;
	private TextView mTitle;
	private Button btn_right_text;
	private boolean isLogin;
	private PopupWindow mMorePopupWindow;
	private int mShowMorePopupWindowHeight;
	private int mShowMorePopupWindowWidth;
	private int mCurrentPosition;
	private RelativeLayout comment;
	private EditText edit;
	private InputMethodManager imm;
	private View bg;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_list);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The banner is two thirds of the screen width, so a 1080 px wide screen gives 720 px.
		// getTopView reads this value, so it must be set before the header is built.
		mBannerHeight = this.getResources().getDisplayMetrics().widthPixels * 2 / 3;
		// Pages are counted from 1. getData clears the list only for page 1 and advances the index
		// after each page it parses.
		mPageIndex = 1;
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("分享秀");
		btn_right_text = (Button) findViewById(R.id.btn_right_text);
		btn_right_text.setVisibility(View.VISIBLE);
		btn_right_text.setText("发表");
		btn_right_text.setOnClickListener(this);
		
		bg =  findViewById(R.id.bg);
		comment =  (RelativeLayout) findViewById(R.id.comment);
		edit = (EditText) findViewById(R.id.edit);
		findViewById(R.id.send).setOnClickListener(this);
		bg.setOnClickListener(this);
		
		// The comment bar and the dimmed background stay hidden until the popup's comment action
		// shows them.
		comment.setVisibility(View.GONE);		
		bg.setVisibility(View.GONE);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener(this);
		// BOTH lets a pull down reload from page 1 and a pull up append the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setShowIndicator(false);
		shares = new ArrayList<Share>();
		
		listview = mPullRefreshListView.getRefreshableView();
		adapter = new ShareAdapter(this, shares, this);
		// The header takes list position 0, so share i sits at list position i + 1, which the
		// scrolling handler below relies on.
		listview.addHeaderView(getTopView());
		listview.setAdapter(adapter);
		mPullRefreshListView.setRefreshing();
	}

	/**
	 * Only one request runs at a time: isLoading is shared with love() and comment(), so a list
	 * load is skipped while a like or a comment is in flight (their answer ends the pull), and the
	 * other way round.
	 */
	private void getData() {
		if (!isLoading) {
			// When offline, the pull indicator is closed and isLoading is never set, so the next
			// pull can try again.
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				mPullRefreshListView.onRefreshComplete();
				return;
			}

			BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if (response.error == BasicResponse.SUCCESS) {
						ShareListAPI.ShareListAPIResponse res = (ShareListAPI.ShareListAPIResponse) response;
						// Only page 1 replaces the list, so a pull down drops old rows while later
						// pages append.
						if (mPageIndex == 1) {
							shares.clear();
						}
						
						try {
							JSONArray array = JsonUtils.getJsonArray(res.obj,"retData");
							// a page is added whole or not at all, so a retry adds no row twice
							ArrayList<Share> page = new ArrayList<Share>();
							for (int i = 0; i < array.length(); i++) {
								page.add(new Share(array.getJSONObject(i), ShareListActivity.this));
							}
							shares.addAll(page);
							adapter.notifyDataSetChanged();
							// The index advances only after a page parses, so a failed page is
							// asked for again with the same number.
							mPageIndex++;
						} catch (JSONException e) {
							showLog(e.getMessage());
							adapter.notifyDataSetChanged();
						}
					} else {
						toastIfActive(response.desc);
					}
					// The flag is reset and the indicator closed on every answer, success or
					// error, so later requests are not blocked.
					isLoading = false;
					mPullRefreshListView.onRefreshComplete();
				}
			};
			ShareListAPI api = new ShareListAPI(mPageIndex, listener);
			// The flag is set before the request goes out, so a second pull made before the answer
			// arrives is ignored.
			isLoading = true;
			executeRequest(api);
		}
	}

	/**
	 * Inflates the header once and caches it. The login state is read here only once, and the user
	 * is shown if already logged in.
	 */
	public View getTopView() {
		if (topView == null) {
			topView = LayoutInflater.from(this).inflate(R.layout.layout_share_top, null);
			head = (ImageView) topView.findViewById(R.id.head);
			name = (TextView) topView.findViewById(R.id.name);
			ImageView banner = (ImageView) topView.findViewById(R.id.banner);
			ViewGroup.LayoutParams imagelp = banner.getLayoutParams();
			imagelp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			imagelp.height = mBannerHeight;
			banner.setLayoutParams(imagelp);
			
			isLogin = GlobalCache.getInst().isLoggedIn();
			if (isLogin) {
				setUser();
			}
		}
		return topView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the user was logged out when the header was built but is logged in now, for example
		// after returning from LoginActivity, the header is filled. isLogin stays false, so this
		// runs on every later resume.
		if (!isLogin) {
			if (GlobalCache.getInst().isLoggedIn()) {
				setUser();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Tapping the dimmed background closes the comment bar and keyboard, and this works
		// without a login.
		if(v.getId()==R.id.bg){
			comment.setVisibility(View.GONE);		
			bg.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}else if (GlobalCache.getInst().isLoggedIn()) {
			switch (v.getId()) {
			case R.id.btn_right_text:
				this.startActivityForResult(ShareActivity.class);
				break;
			case R.id.send:
				// Blank or whitespace-only text is not sent.
				if(!TextUtils.isEmpty(edit.getText().toString().trim()))
					comment();
				break;
			case R.id.like://喜欢、赞
				// The like and comment buttons live inside the popup, so it already exists when
				// these cases run.
				mMorePopupWindow.dismiss();
				love();
				break;
			case R.id.comment://评论
				mMorePopupWindow.dismiss();
				edit.setText("");
				comment.setVisibility(View.VISIBLE);		
				bg.setVisibility(View.VISIBLE);
				edit.requestFocus();
				imm.showSoftInput(edit, 0);
				// After 500 ms the handler scrolls the list so the chosen share is placed in view
				// while the keyboard is open.
				handler.sendEmptyMessageDelayed(0, 500);
				
				break;
			}
		} else {
			this.startActivity(LoginActivity.class);
			overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result, such as one from ShareActivity after posting, starts a fresh refresh.
		if (resultCode == RESULT_OK) {
			mPullRefreshListView.setRefreshing();
		}
	}

	@Override
	public void onItemlick(View v, int position) {
		switch (v.getId()) {
		case R.id.btn_comment:
			showMore(v);
			// The adapter position is kept so that love and comment know which share the popup
			// acts on.
			mCurrentPosition = position; 
			break;
		}
	}
	
	private void love(){
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
			}

			BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if (response.error != BasicResponse.SUCCESS) {
						toastIfActive(response.desc);
					} else {
						// 1 - has_love flips between 0 and 1, so 0 becomes 1 and 1 becomes 0
						// without a reload.
						shares.get(mCurrentPosition).has_love = 1 - shares.get(mCurrentPosition).has_love;
					}
					isLoading = false;
					mPullRefreshListView.onRefreshComplete();
				}
			};
			
			// has_love is sent as the share currently holds it; the server toggles from it, and the
			// share takes the new state on success, so the next tap toggles back.
			LoveShareAPI api = new LoveShareAPI(GlobalCache.getInst().getUser().getUid(),shares.get(mCurrentPosition).share_id,shares.get(mCurrentPosition).has_love,listener);
			isLoading = true;
			executeRequest(api);
		}
	}
	
	private void comment(){
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
			}

			BasicResponse.RequestListener listener = new BasicResponse.RequestListener() {
				@Override
				public void onComplete(BasicResponse response) {
					if (response.error == BasicResponse.SUCCESS) {
						// On success the trimmed text is added to the share locally and the bar
						// and keyboard are closed. On failure the bar stays open with the text
						// kept for another try.
						shares.get(mCurrentPosition).addComment(ShareListActivity.this,edit.getText().toString().trim());
						comment.setVisibility(View.GONE);		
						bg.setVisibility(View.GONE);
						imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
					} else {
						toastIfActive(response.desc);
					}
					isLoading = false;
					mPullRefreshListView.onRefreshComplete();
				}
			};
			
			ShareCommentAPI api = new ShareCommentAPI(GlobalCache.getInst().getUser().getUid(),shares.get(mCurrentPosition).share_id,edit.getText().toString().trim(),listener);
			isLoading = true;
			executeRequest(api);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull down resets to page 1, so getData clears the list when the answer arrives.
		mPageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull up uses the current index, which after each success points at the next unloaded
		// page.
		getData();
	}

	private void showMore(View moreBtnView) {
		// The popup is built once, and its content is measured with UNSPECIFIED to get its natural
		// size for placement.
		if (mMorePopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(R.layout.layout_more, null, false);
			mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background is set so that touches outside the popup dismiss it.
			mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMorePopupWindow.setOutsideTouchable(true);
			mMorePopupWindow.setTouchable(true);
			content.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
			mShowMorePopupWindowWidth = content.getMeasuredWidth();
			mShowMorePopupWindowHeight = content.getMeasuredHeight();
			content.findViewById(R.id.like).setOnClickListener(this);
			content.findViewById(R.id.comment).setOnClickListener(this);
		}
		if (mMorePopupWindow.isShowing()) {
			mMorePopupWindow.dismiss();
		} else {
			int heightMoreBtnView = moreBtnView.getHeight();
			// The x offset of -width puts the popup's right edge at the button's left edge. The y
			// offset centres it on the button: with a popup 100 px high and a button 40 px high,
			// the offset is -70, so the popup's top is 30 px above the button's top and both
			// centres line up.
			mMorePopupWindow.showAsDropDown(moreBtnView,-mShowMorePopupWindowWidth,-(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
		}
	}
	
	/**
	 * Builds the avatar URL by appending the user's source_identity to a fixed base URL, then
	 * shows the name.
	 */
	private void setUser(){
		ImageLoader.getInstance().displayImage("http://app-host.example/"+GlobalCache.getInst().getUser().getSource_identity(),head, BaseApplication.getInst().getDisplayImageOptions());
		name.setText(GlobalCache.getInst().getUser().getName());
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Because of the header offset, share 0 is list row 1, which is shown 400 px above the
			// top. The last share scrolls to the final row. Any other share selects its own row,
			// mCurrentPosition + 1.
			if(mCurrentPosition == 0)
				listview.setSelectionFromTop(1, -400);
			else if(mCurrentPosition == shares.size() - 1)
				listview.setSelection(listview.getCount() - 1);
			else
				listview.setSelection(mCurrentPosition+1);
		};
	};
}

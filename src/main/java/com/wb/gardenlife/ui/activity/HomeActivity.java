/*
 * Drives the home screen: it sizes the banner from the screen width, fetches the announcement text
 * over the network, and fills the city button from a reverse-geocoded last known network location.
 * The layout is bound in init before getNotice and getCNBylocation run, because both write into
 * views that init looks up. Taps on four tiles and a title-bar image open other screens. The back
 * key closes the activity only on a second press within three seconds, with mFinish and mHandler
 * working together.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.HomeBrodcastAPI;
import com.wb.gardenlife.utils.NetworkUtils;

import java.io.IOException;
import java.util.List;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

 
	// 广播
	private TextView tv_brodcast;
	private ImageView banner;// 首页图片广告
	// 是否点击了两次返回键
	private boolean mFinish = false;
	private int mBannerHeight;// 广告图片高度
	/**
	 * Static, so the geocoding code and the location listener reach the city button of whichever
	 * instance ran init most recently.
	 */
	private static TextView btn_city;
	/**
	 * Created in getCNBylocation, and updateWithNewLocation relies on it having been set first.
	 */
	private static Geocoder geocoder;

	// 确认退出Handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs three seconds after the first back press, which closes the double-press window.
			resetFinishToast();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garden);
		// The banner keeps a 639:437 width-to-height ratio; with integer math a 1080-pixel-wide
		// screen gives 1080*437/639 = 738 pixels. It must be set before init, which applies it to
		// the banner.
		mBannerHeight = getResources().getDisplayMetrics().widthPixels * 437
				/ 639;

		init();
		getNotice();

		getCNBylocation();

	}

	public void getCNBylocation() {
		// 初始化 地址编码对象
		geocoder = new Geocoder(this);

		// 获得位置服务
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		String provider = LocationManager.NETWORK_PROVIDER;

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 取得精准度
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 得到耗电量

		// Uses the cached fix of the network provider, which may be null; updateWithNewLocation
		// handles that case.
		Location location = locationManager.getLastKnownLocation(provider);

		String queryed_name;

		queryed_name = updateWithNewLocation(location);

		// An empty result leaves whatever text the button already shows.
		if (queryed_name != null && queryed_name.length() != 0) {
			 btn_city.setText(queryed_name);
		}
		locationManager.requestLocationUpdates(provider, 3000, 50,
				locationListener);
		locationManager.removeUpdates(locationListener);

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		btn_city = (TextView) findViewById(R.id.btn_city);
		tv_brodcast = (TextView) findViewById(R.id.tv_brodcast);
		banner = (ImageView) findViewById(R.id.banner);
		ViewGroup.LayoutParams imagelp = banner.getLayoutParams();
		imagelp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		imagelp.height = mBannerHeight;
		banner.setLayoutParams(imagelp);
		findViewById(R.id.btn_right_img).setOnClickListener(this);
		findViewById(R.id.ll_1).setOnClickListener(this);
		findViewById(R.id.ll_2).setOnClickListener(this);
		findViewById(R.id.ll_3).setOnClickListener(this);
		findViewById(R.id.ll_4).setOnClickListener(this);
	}

	/**
	 * 获取公告
	 */
	private void getNotice() {
		// isLoading keeps a second request from starting while one is pending; it is set just
		// before executeRequest and cleared in onComplete on both success and failure.
		if (!isLoading) {
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
			} else {
				HomeBrodcastAPI api = new HomeBrodcastAPI(
						new BasicResponse.RequestListener() {

							@Override
							public void onComplete(BasicResponse response) {
								if (response.error == BasicResponse.SUCCESS) {
									HomeBrodcastAPI.HomeBrodcastAPIResponse res = (HomeBrodcastAPI.HomeBrodcastAPIResponse) response;
									tv_brodcast.setText("公告：" + res.content);
								} else {
									tv_brodcast.setText("没有公告");
									toastIfActive(response.desc);
								}
								isLoading = false;
							}
						});
				isLoading = true;
				executeRequest(api);
			}
		}
	}

	@Override
	public void onClick(View v) {																																																													
		switch (v.getId()) {
		case R.id.btn_right_img:
			MainActivity.startActivity(this, 3);
			break;
		case R.id.ll_1:
			MainActivity.startActivity(this, 0);
			break;
		case R.id.ll_2:
			MainActivity.startActivity(this, 2);
			break;
		case R.id.ll_3:
			startActivity(BroadcastActivity.class);
			break;
		case R.id.ll_4:
			startActivity(ShareListActivity.class);
			break;
		}
	}

	/**
	 * 进行第二次点击确认
	 */
	private void confirmFinish() {
		if (mFinish) {
			finish();
		} else {
			toastIfActive(R.string.exit_by_back_again);
			mFinish = true;
			// The delayed message clears mFinish, so a second back press within 3000 ms finishes
			// the activity, and a later one shows the toast again.
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}

	@Override
	public void onBackPressed() {
		confirmFinish();
	}
	

	/**
	 * 恢复退出添加
	 */
	private void resetFinishToast() {
		mFinish = false;
	}

	private LocationListener locationListener = new LocationListener() {
		String tempCityName;

		@Override
		public void onLocationChanged(Location newLocation) {
			tempCityName = updateWithNewLocation(newLocation);
			if (tempCityName != null && tempCityName.length() != 0) {
				 btn_city.setText(tempCityName);

			}

		}

		@Override
		public void onProviderDisabled(String provider) {
			tempCityName = updateWithNewLocation(null);
			if (tempCityName != null && tempCityName.length() != 0) {
				 btn_city.setText(tempCityName);

			}

		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private String updateWithNewLocation(Location l) {
		String mcityName = "";
		double lng = 0.00000;
		double lat = 0.00000;
		List<Address> addList = null;

		if (l != null) {
			lat = l.getLatitude();
			lng = l.getLongitude();
		} else {
			showLog("无法获取地理信息");
		}

		try {
			// Only one address is asked for, so the loop below normally appends a single locality.
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address add = addList.get(i);
				mcityName += add.getLocality();
			}

		}

		// 去掉城市名的最后一个字
		if (mcityName.length() != 0) {
			// For example, a four-character locality comes back as its first three characters; an
			// empty name is returned as is, and the caller then leaves the button unchanged.
			mcityName = mcityName.substring(0, mcityName.length() - 1);
		}
		return mcityName;
	}
}

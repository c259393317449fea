/*
 * Builds the account page: an avatar plus entries for orders, cart, collections, coupons, wallet,
 * addresses, messages and customer service, nearly all routed through LoginOnClickListener so that
 * a tap while logged out opens the login screen instead. Changing the avatar runs as a chain:
 * showDialog starts the gallery or the camera, onActivityResult hands the image Uri to
 * startPhotoZoom, the crop activity returns a bitmap that getImageToView shows and passes to
 * upload, and a successful upload stores the new avatar path in the cached user and redraws it
 * through initData. The isLoading flag from BaseFragment keeps a second upload from starting while
 * one is pending.
 */
package com.wb.gardenlife.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.BaseFragment;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.User;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.UpdateHeadAPI;
import com.wb.gardenlife.ui.activity.AccountCenterActivity;
import com.wb.gardenlife.ui.activity.CollectionActivity;
import com.wb.gardenlife.ui.activity.CouponActivity;
import com.wb.gardenlife.ui.activity.CustomerServiceActivity;
import com.wb.gardenlife.ui.activity.LoginActivity;
import com.wb.gardenlife.ui.activity.MyCartListActivity;
import com.wb.gardenlife.ui.activity.MyLetterActivity;
import com.wb.gardenlife.ui.activity.OrderActivity;
import com.wb.gardenlife.ui.activity.SettingActivity;
import com.wb.gardenlife.ui.activity.UserAddressActivity;
import com.wb.gardenlife.utils.ImageDispose;
import com.wb.gardenlife.utils.LogUtil;
import com.wb.gardenlife.utils.NetworkUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4 extends BaseFragment implements View.OnClickListener{

	/* 用来标识请求照相功能的activity */
	private static final int CAMERA_REQUEST_CODE = 11;
	/* 用来标识请求gallery的activity */
	private static final int IMAGE_REQUEST_CODE = 10;
	/* 用来标识请求裁剪图片后的activity */
	private static final int RESULT_REQUEST_CODE = 12;
	/* 头像名称 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";

	/**
	 * Item order matters: the dialog's which index is 0 for the gallery and 1 for the camera.
	 */
	private String[] fitems = { "从手机相册选取", "拍照" };
	
	private ImageView user_head;
	private Dialog mDialog = null;
	/** 获得当前状态 **/
	String state = Environment.getExternalStorageState();

	/**
	 * Supplies the uid for upload and the avatar path for initData; a successful upload replaces
	 * that path and writes the user back to GlobalCache.
	 */
	private User muser;
	private LoginOnClickListener mLoginOnClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// muser stays null while nobody is logged in, so initData shows no avatar; onResume reads it
		// again after a login.
		if (GlobalCache.getInst().isLoggedIn()) {
			muser = GlobalCache.getInst().getUser();
		}
		mLoginOnClickListener = new LoginOnClickListener();
		View layout = myInflater.inflate(R.layout.fragment_4, container, false);
		
		user_head = (ImageView)layout.findViewById(R.id.user_head);
		user_head.setOnClickListener(mLoginOnClickListener);
		
		// Shows the cached avatar straight away if a user was found above.
		initData();

		layout.findViewById(R.id.rl_mall_order).setOnClickListener(mLoginOnClickListener); // 商品中心订单
		layout.findViewById(R.id.ll_to_pay).setOnClickListener(mLoginOnClickListener); // 待付款
		layout.findViewById(R.id.ll_to_receive).setOnClickListener(mLoginOnClickListener); // 待收货
		layout.findViewById(R.id.ll_to_return).setOnClickListener(mLoginOnClickListener); // 退换货
		layout.findViewById(R.id.ll_to_evaluate).setOnClickListener(mLoginOnClickListener); // 待评价

		// The garden-order entries get the same listener but have no case in it, so a logged-in
		// tap on them falls to default and does nothing.
		layout.findViewById(R.id.rl_garden_order).setOnClickListener(mLoginOnClickListener); // 花园订单
		layout.findViewById(R.id.ll_to_complete_g).setOnClickListener(mLoginOnClickListener); // 待完成
		layout.findViewById(R.id.ll_to_close_g).setOnClickListener(mLoginOnClickListener); // 已关闭
		layout.findViewById(R.id.ll_to_evaluate_g).setOnClickListener(mLoginOnClickListener); // 待评价

		layout.findViewById(R.id.rl_collect).setOnClickListener(mLoginOnClickListener); // 我的收藏
		layout.findViewById(R.id.rl_coupon).setOnClickListener(mLoginOnClickListener); // 我的优惠券
		layout.findViewById(R.id.rl_account).setOnClickListener(mLoginOnClickListener); // 获取钱包余额
		layout.findViewById(R.id.rl_address).setOnClickListener(mLoginOnClickListener); // 我的收货地址
		layout.findViewById(R.id.rl_customer_service).setOnClickListener(mLoginOnClickListener); // 联系客服
		// Settings is the only entry wired to this fragment's own onClick, so it opens without a
		// login check.
		layout.findViewById(R.id.btn_settings).setOnClickListener(this);
		layout.findViewById(R.id.rl_my_cart).setOnClickListener(mLoginOnClickListener); // 我的购物车

		layout.findViewById(R.id.rl_sys_msg).setOnClickListener(mLoginOnClickListener); // 我的消息
		return layout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:// 头像
			if (GlobalCache.getInst().isLoggedIn()){
				showDialog();
			}else{
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.btn_settings:// 系统设置
			startActivity(SettingActivity.class);
			break;
		}
	}

	/**
	 * 当Activity返回时的响应函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.i("debug", "requestCode" + requestCode + "resultCode" + resultCode);
		// A cancelled picker, camera or crop screen comes back here with RESULT_CANCELED and
		// leaves the avatar unchanged.
		if (resultCode == Activity.RESULT_CANCELED) {// 判断是否是返回键或回退键
			return;
		} else {
			if (requestCode == IMAGE_REQUEST_CODE) {// 在相册返回时进行剪裁图片
				// The gallery returns a content Uri in data, which is sent straight to cropping.
				startPhotoZoom(data.getData());
			}
			if (requestCode == CAMERA_REQUEST_CODE) {// 在相机拍照返回时进行剪裁图片
				// state was read once when the fragment was created, so this check and the one in
				// showDialog see the same value.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					// showDialog told the camera to write to this same file, so the crop reads the
					// fresh photo from it.
					File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					toastIfActive("未找到存储卡，无法存储照片！");
				}
			}
			if (requestCode == RESULT_REQUEST_CODE) {// 判断是否是剪切照片后
				if (data != null) {
					getImageToView(data);// 将剪切的图片显示
				}
			}
		}
	}

	public void initData() {
		if(muser != null){
			// The avatar address is a fixed base address followed by the user's source identity; a
			// successful upload replaces that identity, so calling this again shows the new
			// picture.
			ImageLoader.getInstance().displayImage("http://shop.example/" + muser.getSource_identity(), user_head, BaseApplication.getInst().getDisplayImageOptions());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the user and the avatar every time the fragment is shown again.
		muser = GlobalCache.getInst().getUser();
		initData();
	}

	/**
	 * 启动系统裁剪界面裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 crop scaled to 320 by 320 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// return-data makes the crop activity put the cropped Bitmap in the result extras under
		// "data", which getImageToView reads.
		intent.putExtra("return-data", true);
		// The result comes back to onActivityResult as RESULT_REQUEST_CODE and goes on to
		// getImageToView.
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 弹出Dialog
	 */
	private void showDialog() {
		new AlertDialog.Builder(getActivity())
				.setTitle("设置头像")
				.setItems(fitems, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							Intent intentFromGallery = new Intent();
							intentFromGallery.setType("image/*"); // 设置文件类型
							intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
							break;
						case 1:
							Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Only with mounted storage does the camera get a target file;
							// onActivityResult checks the same state before reading that file.
							if (state.equals(Environment.MEDIA_MOUNTED)) {
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
							}
							startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
							break;
						}
					}

				})

				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Takes the cropped bitmap from the crop result, shows it at once, writes it as PNG to the
	 * avatar file, starts the upload and then deletes the file.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap photo = extras.getParcelable("data");
			// PNG is lossless, so the quality value 100 has no effect on the output.
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] img = out.toByteArray();
			
			Drawable drawable = new BitmapDrawable(photo);
			user_head.setImageDrawable(drawable);
			// Same file name as the camera target, so this overwrites the captured photo.
			File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IMAGE_FILE_NAME);
			try {
				FileOutputStream fstream = new FileOutputStream(f);
				BufferedOutputStream stream = new BufferedOutputStream(fstream);
				stream.write(img);
				stream.close();
				try {
					// The upload gets bytes rebuilt from the bitmap rather than read from the
					// file, so deleting the file below does not touch the data passed to the
					// request.
					upload(ImageDispose.Bitmap2Bytes(photo));
				} catch (Exception e) {
					e.printStackTrace();
				}
				f.delete();
			} catch (IOException e) {
				e.printStackTrace();
				toastIfActive("上传失败");
			}
		}
	}

	/**
	 * Sends the avatar bytes for the current uid, or uid "0" when no user is cached; it returns
	 * early while another request is pending or when there is no network.
	 */
	private void upload(byte[] bytes) {
		if (isLoading) {
			return;
		}
		if (!NetworkUtils.isNetworkAvaliable(getActivity())) {
			toastIfActive(R.string.errcode_network_unavailable);
			return;
		}
		String uid = "0";
		if(muser != null){
			uid = muser.getUid();
		}
		LogUtil.i("uid=" + uid);
		LogUtil.i("byte[]:" + Base64.encodeToString(bytes, Base64.DEFAULT));
		UpdateHeadAPI api = new UpdateHeadAPI(uid, bytes, new BasicResponse.RequestListener() {
			@Override
			public void onComplete(BasicResponse response) {
				// Errors are checked on two levels: response.error for the request itself, then
				// the JSON body's "error" string, where "0" means success, "desc" carries the
				// message and "retData" the new avatar path.
				if (response.error == BasicResponse.SUCCESS) {
					UpdateHeadAPI.UpdateHeadAPIResponse res = (UpdateHeadAPI.UpdateHeadAPIResponse) response;
					try {
						JSONObject result = new JSONObject(res.content);
						if (!result.getString("error").equals("0")) {
							toastIfActive(result.getString("desc"));
						} else {
							muser.setSource_identity(result.getString("retData"));
							// Storing the updated user in GlobalCache lets onResume read the new
							// path back later.
							GlobalCache.getInst().login(muser);
							initData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					toastIfActive(response.desc);
				}
				// Reached on each outcome, including a JSONException since it is caught above, so
				// the flag and the progress view are reset.
				isLoading = false;
				dismissProgressView();
			}
		});
		// The flag is set before the request runs, so a repeated call returns at the check above.
		isLoading = true;
		executeRequest(api);
		showProgressView();
	}
	
	/**
	 * Puts every entry behind login: when logged in, the view id picks the screen; when logged
	 * out, any tap opens LoginActivity.
	 */
	public class LoginOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (GlobalCache.getInst().isLoggedIn()){
				switch (v.getId()) {
				case R.id.user_head: // 头像
					showDialog();
					break;
				case R.id.rl_mall_order: // 商品中心订单
					// The integer picks the order list: 0 for all mall orders, then 1 to 4 for the
					// to-pay, to-receive, return and to-evaluate entries.
					OrderActivity.startActivity(getActivity(), 0);
					break;
				case R.id.ll_to_pay: // 待付款
					OrderActivity.startActivity(getActivity(), 1);
					break;
				case R.id.ll_to_receive: // 待收货
					OrderActivity.startActivity(getActivity(), 2);
					break;
				case R.id.ll_to_return: // 退换货
					OrderActivity.startActivity(getActivity(), 3);
					break;
				case R.id.ll_to_evaluate: // 待评价
					OrderActivity.startActivity(getActivity(), 4);
					break;
				case R.id.rl_my_cart: // 我的购物车
					startActivity(MyCartListActivity.class);
					break;
				case R.id.rl_collect: // 我的收藏
					startActivity(CollectionActivity.class);
					break;
				case R.id.rl_coupon: // 我的优惠券
					startActivity(CouponActivity.class);
					break;
				case R.id.rl_account: // 获取钱包余额
					startActivity(AccountCenterActivity.class);
					break;
				case R.id.rl_address: // 我的收货地址
					Bundle bundle = new Bundle();
					bundle.putInt("from", 0);
					startActivityForResult(UserAddressActivity.class, bundle);
					break;
				case R.id.rl_sys_msg: // 我的消息
					startActivity(MyLetterActivity.class);
					break;
				case R.id.rl_customer_service: // 联系客服
					Bundle tbundle = new Bundle();
					tbundle.putString("type", "customerService");
					startActivity(CustomerServiceActivity.class, tbundle);
					break;
				default:
					break;
				}
			}else{
				startActivity(LoginActivity.class);
				// Uses push_up_in as the enter animation for the login screen, with no exit
				// animation.
				getActivity().overridePendingTransition(R.anim.push_up_in, 0);
			}
		}
	}
}

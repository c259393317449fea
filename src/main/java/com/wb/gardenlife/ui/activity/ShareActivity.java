/*
 * Builds a share post from text plus up to five pictures, taken with the camera or picked from an
 * album, and submits it. The chosen pictures live in list, which both the five fixed slots and the
 * upload chain read; setImg redraws the slots from it after every change. Posting runs confirm,
 * then request walks the list, calling upload for one picture at a time. Each upload callback
 * stores the returned url and calls request for the next index, and once the index passes the end,
 * share joins the urls and sends the post. isLoading stays true from confirm until share's
 * callback or an upload error, which blocks a second post.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.GlobalCache;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.model.net.AddShareAPI;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.UpdateShareImgAPI;
import com.wb.gardenlife.utils.ImageDispose;
import com.wb.gardenlife.utils.NetworkUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	public static final int CODE_PHOTO = 100;
	public static final int CODE_CAMERA = 101;
	public static final String KEY_LIST = "list";
	public static final String KEY_FILE = "file";
	public static final String KEY_CONTENT = "content";

	/**
	 * Camera photos are written into the camera folder under external storage, named by
	 * getPhotoFileName.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Holds the file the camera app was told to write to. It is saved in onSaveInstanceState so a
	 * recreated activity can still add the photo when the camera returns.
	 */
	private File mCurrentFile;
	EditText content;
	private ArrayList<ImageItem> list;

	private TextView mTitle;
	private Button btn_right_text;
	ImageView image_add;
	RelativeLayout imagerl1, imagerl2, imagerl3, imagerl4, imagerl5;

	private Dialog mDialog;

	ImgViewHolder imgHolder1, imgHolder2, imgHolder3, imgHolder4, imgHolder5;

	/**
	 * Holds the picture and delete button of one slot; findAndCacheViews also stores the holder as
	 * the slot view's tag.
	 */
	public static class ImgViewHolder {
		ImageView img;
		ImageView image_delete;

		public static ImgViewHolder findAndCacheViews(View view) {
			ImgViewHolder holder = new ImgViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.image);
			holder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
			view.setTag(holder);
			return holder;
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(KEY_LIST, list);
		outState.putSerializable(KEY_FILE, mCurrentFile);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);

		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("分享秀");
		btn_right_text = (Button) findViewById(R.id.btn_right_text);
		btn_right_text.setVisibility(View.VISIBLE);
		btn_right_text.setText("发表");
		btn_right_text.setOnClickListener(this);
		content = (EditText) findViewById(R.id.content);
		// A recreated activity gets back its picked list and its pending camera file; otherwise it
		// starts with an empty list.
		if (savedInstanceState != null) {
			list = (ArrayList<ImageItem>) savedInstanceState.getSerializable(KEY_LIST);
			mCurrentFile = (File) savedInstanceState.getSerializable(KEY_FILE);
			content.setText(savedInstanceState.getString(KEY_CONTENT));
		} else {
			list = new ArrayList<ImageItem>();
		}

		image_add = (ImageView) findViewById(R.id.image_add);
		imagerl1 = (RelativeLayout) findViewById(R.id.img1);
		imagerl2 = (RelativeLayout) findViewById(R.id.img2);
		imagerl3 = (RelativeLayout) findViewById(R.id.img3);
		imagerl4 = (RelativeLayout) findViewById(R.id.img4);
		imagerl5 = (RelativeLayout) findViewById(R.id.img5);

		imgHolder1 = ImgViewHolder.findAndCacheViews(imagerl1);
		imgHolder2 = ImgViewHolder.findAndCacheViews(imagerl2);
		imgHolder3 = ImgViewHolder.findAndCacheViews(imagerl3);
		imgHolder4 = ImgViewHolder.findAndCacheViews(imagerl4);
		imgHolder5 = ImgViewHolder.findAndCacheViews(imagerl5);

		image_add.setOnClickListener(this);
		// All five delete buttons share one id, so each is tagged with its slot index, and onClick
		// reads that index to know which list entry to remove.
		setOnClickListener(imgHolder1.image_delete, 0);
		setOnClickListener(imgHolder2.image_delete, 1);
		setOnClickListener(imgHolder3.image_delete, 2);
		setOnClickListener(imgHolder4.image_delete, 3);
		setOnClickListener(imgHolder5.image_delete, 4);

		setImg();
	}

	public void setOnClickListener(View v, int imgPosition) {
		v.setTag(R.id.img_position, imgPosition);
		v.setOnClickListener(this);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_PHOTO:
				// The album screen is handed the current list and returns the whole selection,
				// which replaces list rather than being appended to it.
				list = (ArrayList<ImageItem>) data.getExtras().getSerializable(KEY_LIST);
				setImg();
				break;
			case CODE_CAMERA:
				ImageItem takePhoto = new ImageItem();
				// The item is built from the file passed as EXTRA_OUTPUT rather than from the
				// result intent, then mCurrentFile is cleared.
				takePhoto.setThumbnailPath(mCurrentFile.getAbsolutePath());
				takePhoto.setImageId("");
				list.add(takePhoto);
				mCurrentFile = null;
				setImg();
				break;
			}

		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// A photo taken at 14:05:09 is named IMG_, then its eight-digit date, then _140509.jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera) {
			getDialog().dismiss();
			mCurrentFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
			startActivityForResult(openCameraIntent, CODE_CAMERA);

		} else if (v.getId() == R.id.gallery) {
			AlbumActivity.startActivityForResult(this, list, CODE_PHOTO);
			getDialog().dismiss();
		} else if (v.getId() == R.id.dialog_bg || v.getId() == R.id.cancel) {
			getDialog().dismiss();
		} else if (v.getId() == R.id.image_add) {
			getDialog().show();
		} else if (v.getId() == R.id.btn_right_text) {
			confirm();
		} else if (v.getId() == R.id.image_delete) {
			// The Integer tag is unboxed so remove(int) drops the entry by index; passing the
			// Integer itself would call remove(Object) instead.
			list.remove(((Integer) v.getTag(R.id.img_position)).intValue());
			setImg();
		}
	}

	private void confirm() {
		// Ignored while a post is in progress; empty text or no network stops it before any upload
		// starts.
		if (!isLoading) {
			if (TextUtils.isEmpty(content.getText().toString())) {
				toastIfActive("请写下你的感受");
				return;
			}
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
			}

			isLoading = true;
			showProgressView();
			// Starts the chain at index 0; with no pictures, request goes straight to share.
			request(0);

		}
	}

	// Uploads the images one after another, then posts the share.
	private void request(final int imgposition) {
		// Each upload's onComplete calls request with the next index, so uploads never overlap. If
		// building an upload throws, the chain stops, the progress view closes and isLoading is
		// reset.
		if (imgposition < list.size()) {
			try {
				upload(imgposition);
			} catch (Exception e) {
				dismissProgressView();
				isLoading = false;
				e.printStackTrace();
				toastIfActive("分享出错！");
			}
		} else {
			share();
		}
	}

	private void share() {

		String str = "";
		// Joins the urls with commas; for example, urls a, an empty one from a failed upload, and
		// c give "a,,c".
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				str += ",";
			}
			str += list.get(i).url;
		}

		AddShareAPI api = new AddShareAPI(GlobalCache.getInst().getUser().getUid(), content.getText().toString(), str,
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						// Only success closes the screen with RESULT_OK. On failure the server's
						// desc is shown, and resetting isLoading lets the user post again.
						if (response.error == BasicResponse.SUCCESS) {
							toastIfActive("分享成功");
							setResult(RESULT_OK);
							finish();
						} else {
							toastIfActive(response.desc);
						}
						dismissProgressView();
						isLoading = false;
					}

				});
		executeRequest(api);
	}


	private void upload(final int imgposition) throws Exception {
		// The image at this index goes through ImageDispose.getimage before it is handed to the
		// request; an exception from that step is caught in request.
		UpdateShareImgAPI api = new UpdateShareImgAPI(ImageDispose.getimage(list.get(imgposition).getPath()), "",
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						// The chain moves on whether or not the upload succeeded; a failed picture
						// keeps an empty url.
						if (response.error == BasicResponse.SUCCESS) {
							UpdateShareImgAPI.UpdateShareImgAPIResponse res = (UpdateShareImgAPI.UpdateShareImgAPIResponse) response;
							list.get(imgposition).url = res.url;
						} else {
							list.get(imgposition).url = "";
						}
						request(imgposition + 1);
					}

				});
		executeRequest(api);
	}

	private void displayImg(int imgposition, ImageView v) {
		ImageLoader.getInstance().displayImage("file://" + list.get(imgposition).getPath(), v);
	}

	private void setImg() {
		// All slots are hidden first, so slots beyond a shrunk list disappear.
		imagerl1.setVisibility(View.GONE);
		imagerl2.setVisibility(View.GONE);
		imagerl3.setVisibility(View.GONE);
		imagerl4.setVisibility(View.GONE);
		imagerl5.setVisibility(View.GONE);
		if (list != null) {
			int size = list.size();
			// Cases fall through so every slot up to the list size is shown.
			switch (size) {
			case 5:
				imagerl5.setVisibility(View.VISIBLE);
				displayImg(4, imgHolder5.img);
			case 4:
				imagerl4.setVisibility(View.VISIBLE);
				displayImg(3, imgHolder4.img);
			case 3:
				imagerl3.setVisibility(View.VISIBLE);
				displayImg(2, imgHolder3.img);
			case 2:
				imagerl2.setVisibility(View.VISIBLE);
				displayImg(1, imgHolder2.img);
			case 1:
				imagerl1.setVisibility(View.VISIBLE);
				displayImg(0, imgHolder1.img);
				break;
			default:
				break;
			}
			// The add button hides once five pictures fill every slot.
			if (size == 5) {
				image_add.setVisibility(View.GONE);
			} else {
				image_add.setVisibility(View.VISIBLE);
			}
		}
	}

	public Dialog getDialog() {
		// The picker dialog is built once and reused; its camera, gallery, background and cancel
		// views all route to onClick.
		if (mDialog == null) {
			View v = LayoutInflater.from(this).inflate(R.layout.layout_pic_img, null);
			TextView mCamera = (TextView) v.findViewById(R.id.camera);
			TextView mGallery = (TextView) v.findViewById(R.id.gallery);
			mCamera.setOnClickListener(this);
			mGallery.setOnClickListener(this);
			v.findViewById(R.id.dialog_bg).setOnClickListener(this);
			v.findViewById(R.id.cancel).setOnClickListener(this);
			mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(v);
		}
		return mDialog;
	}
}

/*
 * Lets the user rate and review every sub-order of an order, with one inflated row per SubOrder
 * holding a rating bar, a text box and up to five image slots. The row listeners write straight
 * into the SubOrder objects in list, which is also what onSaveInstanceState stores. Adding an
 * image opens a camera/gallery dialog, and currentPosition remembers which row asked, so
 * onActivityResult knows where the result belongs. On confirm, request() uploads the images one at
 * a time, each response starting the next upload. After the last image, comment() posts all rows
 * as one JSON array.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.IListItemClickListener;
import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.model.entity.Order;
import com.wb.gardenlife.model.entity.SubOrder;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.CommentAPI;
import com.wb.gardenlife.model.net.UpdateCommentImgAPI;
import com.wb.gardenlife.utils.ImageDispose;
import com.wb.gardenlife.utils.ListUtil;
import com.wb.gardenlife.utils.NetworkUtils;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CommentCreateActivity extends BaseActivity implements IListItemClickListener, View.OnClickListener,
		RatingBar.OnRatingBarChangeListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult.
	 */
	final public static int CODE_PHOTO = 100;
	final public static int CODE_CAMERA = 101;
	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate; KEY_ORDER is the intent
	 * extra instead.
	 */
	final public static String KEY_FILE = "file";
	final public static String KEY_ORDER = "order";
	final public static String KEY_ORDER_LIST = "list";
	final public static String KEY_CURRENT_POSITION = "position";
	final public static String KEY_ANONYMITY = "anonymity";

	private Order mOrder;
	private ArrayList<SubOrder> list;
	private TextView mTitle;
	private Dialog mDialog;
	private LinearLayout ll_coment;
	/**
	 * Parallel to list: holders[i] caches the views of the row for list.get(i), sized once in
	 * onCreate.
	 */
	private ViewHolder[] holders;
	/**
	 * Row whose add-image button was tapped last; the camera and gallery results are applied to
	 * this row, so it is saved across recreation.
	 */
	private int currentPosition;
	/**
	 * Target file for the camera capture, set before the camera is launched and cleared once the
	 * CODE_CAMERA result is added.
	 */
	private File mCurrentFile;
	/**
	 * 1 when the checkbox is checked, 0 otherwise; one value applies to every row in getJsonObj.
	 */
	private int anonymity;
	private CheckBox checkBox;

	public static void startActivity(Activity activity, Order order) {
		Intent intent = new Intent(activity, CommentCreateActivity.class);
		// The order must be Serializable, because onCreate reads it back with
		// getSerializableExtra.
		intent.putExtra(KEY_ORDER, order);
		activity.startActivity(intent);
	}

	// SaveInstanceState实例保存
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving list keeps typed text, scores and chosen images, since the listeners store these
		// in the SubOrder objects rather than only in views.
		outState.putSerializable(KEY_ORDER_LIST, list);
		outState.putInt(KEY_CURRENT_POSITION, currentPosition);
		outState.putSerializable(KEY_FILE, mCurrentFile);
		outState.putInt(KEY_ANONYMITY, anonymity);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);

		mOrder = (Order) getIntent().getSerializableExtra(KEY_ORDER);
		if (savedInstanceState != null) {
			list = (ArrayList<SubOrder>) savedInstanceState.getSerializable(KEY_ORDER_LIST);
			mCurrentFile = (File) savedInstanceState.getSerializable(KEY_FILE);
			currentPosition = savedInstanceState.getInt(KEY_CURRENT_POSITION);
			anonymity = savedInstanceState.getInt(KEY_ANONYMITY);
		} else {
			// On a fresh start the rows edit the order's own SubOrder objects directly.
			list = mOrder.getSub();
		}
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_titlename).setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.tv_titlename);
		mTitle.setText("发表评论");
		ll_coment = (LinearLayout) findViewById(R.id.ll_coment);
		findViewById(R.id.confirm).setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkBox);
		// Restored before the listener is attached, so this call does not fire onCheckedChanged.
		checkBox.setChecked(anonymity == 1 ? true : false);
		checkBox.setOnCheckedChangeListener(this);

		// Each interactive view is tagged with its row index i, so the single shared listener
		// methods can map callbacks back to list.get(i).
		holders = new ViewHolder[list.size()];
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_comment, null);
			ll_coment.addView(view);
			holders[i] = ViewHolder.findAndCacheViews(view);
			setOnClickListener(holders[i].image_add, i);
			setImg(i);

			// Delete buttons carry both the row and slot 0 to 4, which matches the index in that
			// row's selectList.
			setOnClickListener(holders[i].imgHolder1.image_delete, i, 0);
			setOnClickListener(holders[i].imgHolder2.image_delete, i, 1);
			setOnClickListener(holders[i].imgHolder3.image_delete, i, 2);
			setOnClickListener(holders[i].imgHolder4.image_delete, i, 3);
			setOnClickListener(holders[i].imgHolder5.image_delete, i, 4);

			setOnRatingBarChangeListener(holders[i].ratingbar, i);
			setTextWatcher(holders[i].content, i);
			// Setting text and rating here fires the watcher and rating listener attached just
			// above, and they write the same values back.
			fillView(i);
		}
	}

	public void setTextWatcher(EditText v, final int position) {
		v.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit stores the full text, so confirm() validates SubOrder.content without
				// reading the EditText.
				list.get(position).content = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setOnRatingBarChangeListener(RatingBar v, int position) {
		// Read back in onRatingChanged to find the row.
		v.setTag(R.id.position, position);
		v.setOnRatingBarChangeListener(this);
	}

	public void setOnClickListener(View v, int position) {
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
	}

	public void setOnClickListener(View v, int position, int imgPosition) {
		v.setTag(R.id.position, position);
		// The slot index is read in onItemlick to remove that image from selectList.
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
		// A cancelled result changes nothing, and mCurrentFile stays set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CODE_PHOTO:
				Bundle b = data.getExtras();
				// The album returns the whole selection, which replaces the row's list rather than
				// adding to it.
				list.get(currentPosition).selectList = (ArrayList<ImageItem>) b.getSerializable("list");
				setImg(currentPosition);
				break;
			case CODE_CAMERA:
				ImageItem takePhoto = new ImageItem();
				// The camera wrote to mCurrentFile, so its path becomes the new item's thumbnail
				// and the item is appended to the row's list.
				takePhoto.setThumbnailPath(mCurrentFile.getAbsolutePath());
				takePhoto.setImageId("");
				list.get(currentPosition).getSelectList().add(takePhoto);
				mCurrentFile = null;
				setImg(currentPosition);
				break;
			}
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The name is the literal IMG, an underscore, the date and the time to the second, plus
		// ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Camera folder on external storage, resolved once when the class is initialised.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	@Override
	public void onClick(View v) {

		// Dialog buttons and confirm are matched by id; any other view reaches onItemlick and must
		// carry an R.id.position tag.
		if (v.getId() == R.id.camera) {
			getDialog().dismiss();
			// The file is chosen before launch, because the camera writes to EXTRA_OUTPUT and only
			// its path identifies the result later.
			mCurrentFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentFile));
			startActivityForResult(openCameraIntent, CODE_CAMERA);
		} else if (v.getId() == R.id.gallery) {
			// The current selection is passed along, so the album starts from the images already
			// chosen.
			AlbumActivity.startActivityForResult(this, list.get(currentPosition).getSelectList(), CODE_PHOTO);
			getDialog().dismiss();
		} else if (v.getId() == R.id.dialog_bg || v.getId() == R.id.cancel) {
			getDialog().dismiss();
		} else if (v.getId() == R.id.confirm) {
			confirm();
		} else {
			onItemlick(v, (Integer) v.getTag(R.id.position));
		}
	}

	private void confirm() {
		// isLoading blocks a second submission while uploads or the post are still running.
		if (!isLoading) {
			for (int i = 0; i < list.size(); i++) {
				// Validation stops at the first row with no score or no text, so only one toast is
				// shown.
				if (list.get(i).score == 0) {
					toastIfActive("请打分");
					return;
				}
				if (TextUtils.isEmpty(list.get(i).content)) {
					toastIfActive("请写下你的感受");
					return;
				}
			}
			if (!NetworkUtils.isNetworkAvaliable(this)) {
				toastIfActive(R.string.errcode_network_unavailable);
				return;
			}

			isLoading = true;
			showProgressView();
			// Starts the upload chain at row 0, image 0.
			request(0, 0);
		}
	}

	// 依次上传每个商品的图片，全部完成后提交评论
	private void request(final int position, final int imgposition) {
		// Each call either moves on or starts one upload whose response continues the chain.
		// Example: row 0 has two images and row 1 has none. The calls run request(0,0) → upload →
		// request(0,1) → upload → request(0,2), where the index is out of range → request(1,0),
		// which has an empty list → request(2,0) → comment().
		if (position < list.size()) {
			if (ListUtil.isEmpty(list.get(position).selectList) || imgposition >= list.get(position).selectList.size())
				request(position + 1, 0);
			else
				try {
					upload(position, imgposition);
				} catch (Exception e) {
					dismissProgressView();
					isLoading = false;
					e.printStackTrace();
					toastIfActive("评论出错！");
				}
		} else {
			comment();
		}
	}

	private void comment() {
		// Builds the JSON array text from one getJsonObj object per row, separated by commas.
		String str = "[";
		for (int i = 0; i < list.size(); i++) {
			if (i != 0)
				str += ",";
			str += getJsonObj(list.get(i));
		}
		str += "]";
		CommentAPI api = new CommentAPI(mOrder.getTradeid(), str, new BasicResponse.RequestListener() {

			@Override
			public void onComplete(BasicResponse response) {
				// The progress view and isLoading are reset on both success and failure; only
				// success closes the screen.
				if (response.error == BasicResponse.SUCCESS) {
					toastIfActive("评论成功");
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

	private void upload(final int position, final int imgposition) throws Exception {
		UpdateCommentImgAPI api = new UpdateCommentImgAPI(
				ImageDispose.getimage(list.get(position).selectList.get(imgposition).getPath()),
				new BasicResponse.RequestListener() {

					@Override
					public void onComplete(BasicResponse response) {
						if (response.error == BasicResponse.SUCCESS) {
							UpdateCommentImgAPI.UpdateCommentImgAPIResponse res = (UpdateCommentImgAPI.UpdateCommentImgAPIResponse) response;
							list.get(position).selectList.get(imgposition).url = res.url;
						} else {
							// A failed upload leaves an empty url and the chain still continues,
							// so that image is posted as an empty attachment.
							list.get(position).selectList.get(imgposition).url = "";
						}
						request(position, imgposition + 1);
					}
				});
		executeRequest(api);
	}

	@Override
	public void onItemlick(final View v, final int position) {
		switch (v.getId()) {
		case R.id.image_add:
			// Remembered so the camera or gallery result lands in this row.
			currentPosition = position;
			getDialog().show();
			break;
		case R.id.image_delete:
			// Declared as int, so remove() deletes by index rather than by object, and setImg then
			// redraws the row's slots.
			int i = (Integer) v.getTag(R.id.img_position);
			showLog("image_delete:" + i);
			list.get(position).selectList.remove(i);
			setImg(position);
			break;
		}
	}

	/**
	 * Caches one item_comment row: product image, text, rating, add button and five fixed image
	 * slots.
	 */
	public static class ViewHolder {
		ImageView image;
		EditText content;
		RatingBar ratingbar;
		LinearLayout container;
		View dotted_line;
		ImageView image_add;
		RelativeLayout imagerl1;
		RelativeLayout imagerl2;
		RelativeLayout imagerl3;
		RelativeLayout imagerl4;
		RelativeLayout imagerl5;
		ImgViewHolder imgHolder1;
		ImgViewHolder imgHolder2;
		ImgViewHolder imgHolder3;
		ImgViewHolder imgHolder4;
		ImgViewHolder imgHolder5;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			// 设置缓存
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.content = (EditText) view.findViewById(R.id.content);
			holder.image_add = (ImageView) view.findViewById(R.id.image_add);
			holder.dotted_line = view.findViewById(R.id.dotted_line);
			holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
			holder.imagerl1 = (RelativeLayout) view.findViewById(R.id.img1);
			holder.imagerl2 = (RelativeLayout) view.findViewById(R.id.img2);
			holder.imagerl3 = (RelativeLayout) view.findViewById(R.id.img3);
			holder.imagerl4 = (RelativeLayout) view.findViewById(R.id.img4);
			holder.imagerl5 = (RelativeLayout) view.findViewById(R.id.img5);
			holder.imgHolder1 = ImgViewHolder.findAndCacheViews(holder.imagerl1);
			holder.imgHolder2 = ImgViewHolder.findAndCacheViews(holder.imagerl2);
			holder.imgHolder3 = ImgViewHolder.findAndCacheViews(holder.imagerl3);
			holder.imgHolder4 = ImgViewHolder.findAndCacheViews(holder.imagerl4);
			holder.imgHolder5 = ImgViewHolder.findAndCacheViews(holder.imagerl5);

			// 给缓存设置标签
			view.setTag(holder);
			return holder;
		}
	}

	/**
	 * Caches one image slot: the thumbnail and its delete button.
	 */
	public static class ImgViewHolder {
		ImageView img;
		ImageView image_delete;

		public static ImgViewHolder findAndCacheViews(View view) {
			ImgViewHolder holder = new ImgViewHolder();
			// 设置缓存
			holder.img = (ImageView) view.findViewById(R.id.image);
			holder.image_delete = (ImageView) view.findViewById(R.id.image_delete);
			// 给缓存设置标签
			view.setTag(holder);
			return holder;
		}
	}

	public void fillView(int i) {
		// Restores a row from its SubOrder: the product image comes from the server using
		// getItemimg, and the text and score come from the saved fields.
		SubOrder s = list.get(i);
		ImageLoader.getInstance().displayImage("http://shop.example/" + s.getItemimg(), holders[i].image,
				BaseApplication.getInst().getDisplayImageOptions());
		holders[i].content.setText(s.content);
		holders[i].ratingbar.setRating(s.score);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		int position = (Integer) ratingBar.getTag(R.id.position);
		// The float rating is stored as the score, and confirm() treats 0 as not yet rated.
		list.get(position).score = rating;
	}

	private void displayImg(int position, int imgposition, ImageView v) {
		ImageLoader.getInstance().displayImage("file://" + list.get(position).selectList.get(imgposition).getPath(), v);
	}

	private void setImg(int position) {
		ViewHolder holder = holders[position];
		// All five slots are hidden first, so slots left over from a larger earlier list
		// disappear.
		holder.imagerl1.setVisibility(View.GONE);
		holder.imagerl2.setVisibility(View.GONE);
		holder.imagerl3.setVisibility(View.GONE);
		holder.imagerl4.setVisibility(View.GONE);
		holder.imagerl5.setVisibility(View.GONE);

		if (list.get(position).selectList != null) {
			int size = list.get(position).selectList.size();

			// 逐级贯穿，显示前 size 张图片
			switch (size) {
			case 5:
				holder.imagerl5.setVisibility(View.VISIBLE);
				displayImg(position, 4, holder.imgHolder5.img);
			case 4:
				holder.imagerl4.setVisibility(View.VISIBLE);
				displayImg(position, 3, holder.imgHolder4.img);
			case 3:
				holder.imagerl3.setVisibility(View.VISIBLE);
				displayImg(position, 2, holder.imgHolder3.img);
			case 2:
				holder.imagerl2.setVisibility(View.VISIBLE);
				displayImg(position, 1, holder.imgHolder2.img);
			case 1:
				holder.imagerl1.setVisibility(View.VISIBLE);
				displayImg(position, 0, holder.imgHolder1.img);
				break;
			}
			// The add button is hidden only when exactly five images are chosen; with a null
			// selectList its visibility is left unchanged.
			if (size == 5) {
				holder.image_add.setVisibility(View.GONE);
			} else {
				holder.image_add.setVisibility(View.VISIBLE);
			}
		}
	}

	public Dialog getDialog() {
		// Built once and reused. Its camera, gallery, background and cancel views all route to
		// this activity's onClick.
		if (mDialog == null) {
			View mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_pic_img, null);
			TextView camera = (TextView) mDialogView.findViewById(R.id.camera);
			TextView gallery = (TextView) mDialogView.findViewById(R.id.gallery);
			camera.setOnClickListener(this);
			gallery.setOnClickListener(this);
			mDialogView.findViewById(R.id.dialog_bg).setOnClickListener(this);
			mDialogView.findViewById(R.id.cancel).setOnClickListener(this);
			mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mDialog.setContentView(mDialogView);
		}
		return mDialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			anonymity = 1;
		} else {
			anonymity = 0;
		}
		showLog(anonymity + "");
	}

	public String getJsonObj(SubOrder s) {
		String str = "{";
		// Example output:
		// {"anonymity":1,"attachment":[["u1"],["u2"]],"content":"...","itemid":"7","score":4.0,"type":...}.
		// Each attachment is a one-element array, and the float score prints with a decimal.
		str += "\"anonymity\":" + anonymity + "," + "\"attachment\":[";
		if (!ListUtil.isEmpty(s.selectList)) {
			for (int i = 0; i < s.selectList.size(); i++) {
				ImageItem item = s.selectList.get(i);
				if (i != 0)
					str += ",";
				str += "[\"" + item.url + "\"]";
			}
		}
		// JSONObject.quote escapes the text and adds its quotes, so user input cannot break the
		// array.
		str += "]," + "\"content\":" + JSONObject.quote(s.content) + "," + "\"itemid\":\"" + s.getItemid() + "\","
				+ "\"score\":" + s.score + "," + "\"type\":" + s.getType() + "}";
		return str;
	}
}

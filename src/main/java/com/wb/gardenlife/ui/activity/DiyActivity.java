/*
 * Lets the user place a product image over a background picture and pass both on to be merged. The
 * product list comes from DiyAPI, and fillDiy turns each entry into a thumbnail in ll_pic. Tapping
 * a thumbnail sets position and shows that product in the zoomable img_diy overlay. The background
 * is the live CameraContainer preview, or the album photo kept in photo once DiyAlbumActivity
 * returns one. The shutter needs a product selected first. Either a camera capture or a snapshot
 * of img_pic is then sent to DiyPhotoActivity, together with the overlay snapshot, the view sizes
 * and the overlay offset.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.camera.CameraContainer;
import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.DiyModel;
import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.model.net.BasicResponse;
import com.wb.gardenlife.model.net.DiyAPI;
import com.wb.gardenlife.utils.NetworkUtils;
import com.wb.gardenlife.view.ZoomImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DiyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_pic;
    private ZoomImageView img_diy;
    private ImageView img_touch;
    private LinearLayout ll_pic;
    /**
     * Stays null until the album returns a picture; once set, the shutter snapshots img_pic
     * instead of using the camera.
     */
    ImageItem photo;
    Bundle bundle = null;
    //拍照
    private CameraContainer mContainer;
    private ImageButton mCameraShutterButton;
    private String mSaveRoot;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the previous photo in place; the album screen stores the chosen
        // ImageItem under the "list" key read here.
        if (resultCode == RESULT_OK) {
            photo = (ImageItem) data.getExtras().getSerializable("list");
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), img_pic, BaseApplication.getInst().getDisplayImageOptions());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        img_diy = (ZoomImageView) findViewById(R.id.img_diy);
        img_touch = (ImageView) findViewById(R.id.img_touch);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        mCameraShutterButton = (ImageButton) findViewById(R.id.take_photo);
        findViewById(R.id.import_pic).setOnClickListener(this);
        findViewById(R.id.good_info).setOnClickListener(this);
        mCameraShutterButton.setOnClickListener(this);
        img_touch.setOnClickListener(this);
        mContainer = (CameraContainer)findViewById(R.id.container);
        mSaveRoot = "test";
        mContainer.setRootPath(mSaveRoot);
        // Runs after the views are bound because the response handler adds thumbnails to ll_pic.
        getData();
    }
    private ArrayList<DiyModel> diys;
    private void getData() {
        // isLoading is set just before the request starts and cleared in onComplete on both
        // success and error, so only one list request runs at a time.
        if (!isLoading) {
            if (!NetworkUtils.isNetworkAvaliable(this)) {
                toastIfActive(R.string.errcode_network_unavailable);
            } else {
                DiyAPI api = new DiyAPI(new BasicResponse.RequestListener() {
                    @Override
                    public void onComplete(BasicResponse response) {
                        if (response.error == BasicResponse.SUCCESS) {
                            DiyAPI.DiyAPIResponse res = (DiyAPI.DiyAPIResponse) response;
                            // fillDiy appends one view per entry to ll_pic and does not clear the
                            // views already there.
                            diys = res.diys;
                            fillDiy();
                        } else {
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

    private void fillDiy() {
        for (int i = 0; i < diys.size(); i++) {
            View v = View.inflate(this, R.layout.layout_diy_img, null);
            ImageView iv_pic = (ImageView) v.findViewById(R.id.img);
            ImageLoader.getInstance().displayImage("http://shop.example/" + diys.get(i).getItemimg(), iv_pic, BaseApplication.getInst().getDisplayImageOptions());
            ll_pic.addView(v);
            // The tag holds the entry's index in diys, which onClick reads back to set position.
            iv_pic.setTag(R.id.position, i);
            iv_pic.setOnClickListener(this);
        }
    }

    /**
     * Index into diys of the selected product, or -1 when none is selected; the shutter and info
     * buttons both check for -1.
     */
    private int position = -1;

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.import_pic:// 导入图片
                startActivityForResult(DiyAlbumActivity.class, 100);
                break;
            case R.id.take_photo:// 拍照DIY
                // Without a selected product there is no overlay to merge, so the user is told to
                // choose one first.
                if (position == -1) {
                    toastIfActive("请选择商品");
                    return;
                }
                if (photo == null) {
                    // The shutter stays disabled until pictureCallback re-enables it, so a second
                    // tap cannot start another capture while one is pending.
                    mCameraShutterButton.setClickable(false);
                    mContainer.takePicture(pictureCallback, null);
                }else {
                    //第一张：photo
                    img_pic.setDrawingCacheEnabled(true);
                    Bitmap bitmap1 = Bitmap.createBitmap(img_pic.getDrawingCache());
                    img_pic.setDrawingCacheEnabled(false);
                    //第二张：img_diy
                    img_diy.setDrawingCacheEnabled(true);
                    Bitmap bitmap2 = Bitmap.createBitmap(img_diy.getDrawingCache());
                    img_diy.setDrawingCacheEnabled(false);
                    // img_pic's size becomes the output canvas size, and img_diy's left and top
                    // become the point where the overlay is drawn.
                    DiyPhotoActivity.startActivity(this, Bitmap2Bytes(bitmap1), img_pic.getWidth(), img_pic.getHeight(), Bitmap2Bytes(bitmap2), img_diy.getLeft(), img_diy.getTop(), img_diy.getWidth(), img_diy.getHeight());
                }
                break;
            case R.id.good_info:
                if (position == -1) {
                    toastIfActive("请选择商品");
                    return;
                }
                // The price string is parsed as an integer and divided by 100.0, so "1250" shows
                // as 12.5; a non-numeric price throws NumberFormatException.
                toastIfActive("名称：" + diys.get(position).getItemname() + "\n价格：" + Integer.parseInt(diys.get(position).getPrice()) / 100.0);
                break;
            case R.id.img:
                // Tapping the thumbnail that is already selected clears the selection and hides
                // the overlay.
                if (position == ((Integer) v.getTag(R.id.position))) {
                    position = -1;
                    img_diy.setVisibility(View.GONE);
                    return;
                }
                position = (Integer) v.getTag(R.id.position);
                img_diy.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://shop.example/" + diys.get(position).getItemimg(), img_diy, BaseApplication.getInst().getDisplayImageOptions());
                // Passes the background view's current size to the overlay view.
                img_diy.setSize(img_pic.getWidth(), img_pic.getHeight());
                break;
        }
    }
    /**
     * Handles the camera route: the captured bytes become the background image, and the overlay is
     * snapshotted at the moment the capture arrives.
     */
    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            img_diy.setDrawingCacheEnabled(true);
            Bitmap bmp = Bitmap.createBitmap(img_diy.getDrawingCache());
            img_diy.setDrawingCacheEnabled(false);
            DiyPhotoActivity.startActivity(DiyActivity.this, data, img_pic.getWidth(), img_pic.getHeight(), Bitmap2Bytes(bmp), img_diy.getLeft(), img_diy.getTop(), img_diy.getWidth(), img_diy.getHeight());
            // The Android Camera stops its preview after a picture is taken, so it is restarted
            // before the shutter is enabled again.
            camera.startPreview();
            mCameraShutterButton.setClickable(true);
        }
    };

}

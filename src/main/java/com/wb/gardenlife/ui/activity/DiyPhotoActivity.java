/*
 * Merges two images passed in as bytes into one picture, shows it, and saves it on request.
 * onCreate decodes both arrays and scales each to the size it was given. It then draws the first
 * image as the full background of a new bitmap sized width1 × height1 and the second on top at
 * (left, top). The result is kept in bitmap3 so the save button can write it as a PNG under
 * DCIM/Camera before closing.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DiyPhotoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView photo;
    /**
     * wdith1 and height1 give the size of the background and of the output bitmap, while wdith2,
     * height2, left and top give the overlay's size and position on it.
     */
    private int wdith1, height1;
    private int wdith2, height2;
    private int left, top;
    private Bitmap bitmap3;
    private byte[] img1;
    private byte[] img2;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void startActivity(Activity activity, byte[] img1, int wdith1, int height1, byte[] img2, int left, int top, int wdith2, int height2) {
        Intent intent = new Intent(activity, DiyPhotoActivity.class);
        intent.putExtra("byte1", img1);
        intent.putExtra("byte2", img2);
        intent.putExtra("left", left);
        intent.putExtra("top", top);

        intent.putExtra("wdith1", wdith1);
        intent.putExtra("height1", height1);
        intent.putExtra("wdith2", wdith2);
        intent.putExtra("height2", height2);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_photo);
        findViewById(R.id.btn_right_text).setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.photo);
        img1 = getIntent().getByteArrayExtra("byte1");
        img2 = getIntent().getByteArrayExtra("byte2");
        // A missing width or height becomes 0, and Bitmap.createBitmap rejects a zero size.
        left = getIntent().getIntExtra("left", 0);
        top = getIntent().getIntExtra("top", 0);

        wdith1 = getIntent().getIntExtra("wdith1", 0);
        height1 = getIntent().getIntExtra("height1", 0);
        wdith2 = getIntent().getIntExtra("wdith2", 0);
        height2 = getIntent().getIntExtra("height2", 0);
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image.
        Bitmap bitmap1 = zoomImg(BitmapFactory.decodeByteArray(img1, 0, img1.length), wdith1, height1);
        Bitmap bitmap2 = zoomImg(BitmapFactory.decodeByteArray(img2, 0, img2.length), wdith2, height2);
        // blank bitmap that both images are drawn onto
        bitmap3 = Bitmap.createBitmap(wdith1, height1, bitmap1.getConfig());
        showLog("bitmap1.getWidth():" + bitmap1.getWidth() + " bitmap1.getHeight():" + bitmap1.getHeight());
        Canvas canvas = new Canvas(bitmap3);
        // The identity matrix draws at the origin, and because bitmap1 was scaled to wdith1 ×
        // height1 it covers the whole canvas.
        canvas.drawBitmap(bitmap1, new Matrix(), null);
        // Drawn second so the overlay sits above the background, offset by left and top in pixels.
        canvas.drawBitmap(bitmap2, left, top, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        photo.setImageBitmap(bitmap3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right_text:
                // The file goes into DCIM/Camera under a timestamped name; the directory is made
                // when the device has none yet.
                File file = new File(new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera"), getPhotoFileName());
                try {
                    // An IOException from opening, writing or closing the file is only printed,
                    // and the screen closes either way.
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap3.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }
    }

    /**
     * The name follows IMG_yyyyMMdd_HHmmss.png (the picture is saved as PNG), so two saves within the same second get the same
     * file and the second overwrites the first.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        return dateFormat.format(date) + ".png";
    }
    /**
     * Scales width and height separately, so the aspect ratio changes when the ratios differ. For
     * example, 2000×1000 scaled to 1000×250 uses scale factors 0.5 and 0.25. The final true
     * argument turns on filtering for a smoother result.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight){
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
        return newbm;
    }

}

/*
 * Wraps a camera preview that fills this layout and turns each shot into a JPEG file. takePicture
 * passes a wrapper callback to the inner view. When the JPEG bytes arrive, savePicture writes them
 * under the app's external files directory, or the internal one when there is none, inside
 * rootPath if it is set. The raw callback and then the path listener are called from that same
 * callback.
 */
package com.wb.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照区域：铺满自身的相机预览 (CameraView)。拍下的照片存成 JPEG 文件，放在 rootPath 目录下。
 */
public class CameraContainer extends FrameLayout {

	private static final String TAG = "CameraContainer";

	/** 照片保存完成的回调 */
	public interface TakePictureListener {
		/**
		 * @param path 保存的 JPEG 文件路径，保存失败时为 null
		 */
		void onTakePictureEnd(String path);
	}

	/**
	 * Created in the constructor and sized to match the parent, so it always exists; the camera
	 * behind it is open only while its surface is.
	 */
	private final CameraView mCameraView;
	/**
	 * Null means photos go straight into the base directory. It is read when the JPEG arrives, not
	 * when takePicture is called.
	 */
	private String mRootPath;

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * @param rootPath 照片保存目录，相对于应用的外部存储目录（没有外部存储时为内部存储目录）
	 */
	public void setRootPath(String rootPath) {
		mRootPath = rootPath;
	}

	/**
	 * 拍照：照片存到 rootPath 后，依次把 JPEG 数据交给 callback、把文件路径交给 listener（都可以为 null）。
	 * 相机没有打开时什么也不做。
	 */
	public void takePicture(final Camera.PictureCallback callback, final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Saving runs before either callback, so the listener already gets the final path,
				// or null if writing failed.
				String path = savePicture(data);
				if (callback != null) {
					callback.onPictureTaken(data, camera);
				}
				if (listener != null) {
					listener.onTakePictureEnd(path);
				}
			}
		});
	}

	/**
	 * Names the file from the current milliseconds, e.g. IMG_1234567.jpg. Returns the absolute
	 * path on success; after an IOException it logs and returns null. The stream is closed in
	 * finally either way.
	 */
	private String savePicture(byte[] data) {
		File base = getContext().getExternalFilesDir(null);
		if (base == null) {
			base = getContext().getFilesDir();
		}
		File dir = mRootPath == null ? base : new File(base, mRootPath);
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			// Creates any missing folders on the rootPath chain. Its result is not checked, so a
			// failure shows up as the IOException from opening the stream.
			dir.mkdirs();
			fos = new FileOutputStream(file);
			fos.write(data);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "save picture failed", e);
			return null;
		} finally {
			if (fos != null) {
				try {
					// A close failure is swallowed, so it cannot replace the path already picked
					// for return.
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}

/*
 * Contract for a camera controller: JPEG capture with a listener, zoom up to a maximum, flash
 * mode, camera switching, and recording whose stop call returns a Bitmap.
 */
package com.wb.camera;

import android.graphics.Bitmap;
import android.hardware.Camera;

public interface CameraOperation {

	public void takePicture(Camera.PictureCallback jpeg,
			CameraContainer.TakePictureListener listener);

	public int getMaxZoom();

	public int getZoom();

	public void setZoom(int zoom);
	
	public void setFlashMode(CameraView.FlashMode mode);
	
	public CameraView.FlashMode getFlashMode();
	
	public void switchCamera();
	
	public boolean startRecord();
	
	public Bitmap stopRecord();
	
}

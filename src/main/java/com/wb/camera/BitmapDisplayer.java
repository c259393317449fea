/*
 * Contract for putting a Bitmap or a resource id into an ImageView.
 */
package com.wb.camera;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface BitmapDisplayer {

	public void display(Bitmap bmp, ImageView imageView);
	
	public void display(int resId, ImageView imageView);
}

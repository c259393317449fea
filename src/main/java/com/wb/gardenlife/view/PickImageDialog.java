/*
 * A bottom-aligned dialog that offers camera, gallery or cancel. The Dialog is built on the first
 * showPickDialog call and reused after that. Camera and gallery taps pass the tapped view to the
 * caller's listener, whose id tells the two apart, and then close the dialog. Cancel and taps on
 * the content_out area only close it.
 */
package com.wb.gardenlife.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.wb.gardenlife.R;

public class PickImageDialog implements View.OnClickListener{
	
	private Context mContext;
	private Dialog mDialog;
	private View.OnClickListener mListener;
	
	public PickImageDialog(Activity activity,View.OnClickListener listener){
		mContext = activity;
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.content_out:
			dismisssDialog();
			break;
		case R.id.camera:
			if(mListener!=null){
				mListener.onClick(v);
			}
			dismisssDialog();
			break;
		case R.id.gallery:
			if(mListener!=null){
				mListener.onClick(v);
			}
			dismisssDialog();
			break;
		case R.id.cancel:
			dismisssDialog();
			break;
		}
	}
	
	private void createDialog(){
		mDialog = new Dialog(mContext,android.R.style.Theme_Translucent_NoTitleBar);
		mDialog.getWindow().getAttributes().gravity=Gravity.BOTTOM;
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_context_menu, null);
		view.findViewById(R.id.camera).setOnClickListener(this);
		view.findViewById(R.id.gallery).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.content_out).setOnClickListener(this);
		// A minimum width equal to the screen width makes the bottom sheet span the full width.
		view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
		mDialog.setContentView(view);
	}
	
	public void showPickDialog(){
		if(mDialog==null)createDialog();
		mDialog.show();
	}
	
	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismisssDialog(){
		if(mDialog!=null&&mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
}

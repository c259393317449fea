/*
 * Lists scene entries, each with a title, a favour count and an image that ImageLoader loads from
 * a base address joined to the itemimg path. The image height is fixed at two thirds of the screen
 * width. It is worked out once in the constructor and applied when each new row view is built. A
 * click on the row container passes the view and its position to the listener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Sence;

import java.util.ArrayList;

public class SenceAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<Sence> mList;
	private Context context;
	private IListItemClickListener mListener;
	private int mSenceHeight;

	public SenceAdapter(Context context, ArrayList<Sence> list, IListItemClickListener listener) {
		this.context = context;
		this.mList = list;
		this.mListener = listener;
		// The multiplication runs before the integer division, so a screen 1080 px wide gives 720
		// and one 1000 px wide gives 666.
		mSenceHeight = BaseApplication.getInst().getApplicationContext().getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}
	
	@Override
	public int getCount() {
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_scene, null);
			holder = ViewHolder.findAndCacheViews(convertView,mSenceHeight);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Sence entity = mList.get(position);
		holder.good_name.setText(entity.title);
		// Joining with "" turns favors into text, whatever its type.
		holder.good_fav.setText(""+entity.favors);
		ImageLoader.getInstance().displayImage("http://shop.example/" + entity.itemimg, holder.good_img, BaseApplication.getInst().getDisplayImageOptions());
		
		// The position tag is set again on every bind, because a recycled row stands for a new
		// position.
		setOnClickListener(holder.mItem, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
	}
	
	/**
	 * Stores the position under R.id.position for onClick and makes this adapter the click
	 * handler.
	 */
	public void setOnClickListener(View v,int position){
		v.setTag(R.id.position,position);
		v.setOnClickListener(this);
	}
	
	// 初始化控件信息
	public static class ViewHolder {
		RelativeLayout mItem;
		ImageView good_img;
		TextView good_fav;
		TextView good_name;
		
		/**
		 * The image size is set only here, when a row view is first built. Recycled rows keep it,
		 * since the height is the same for all rows.
		 */
		public static ViewHolder findAndCacheViews(View view,int mSenceHeight) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mItem = (RelativeLayout) view.findViewById(R.id.item);
			viewHolder.good_img = (ImageView) view.findViewById(R.id.good_img);
			viewHolder.good_fav = (TextView) view.findViewById(R.id.good_fav);
			viewHolder.good_name = (TextView) view.findViewById(R.id.good_name);
			ViewGroup.LayoutParams lp = viewHolder.good_img.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = mSenceHeight;
			viewHolder.good_img.setLayoutParams(lp);
			view.setTag(viewHolder);
			return viewHolder;
		}
	}

}

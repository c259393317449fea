/*
 * Shows a list of banner images, each a full-width ImageView whose height defaults to two thirds
 * of the screen width. Images load through Universal Image Loader from a fixed host prefix joined
 * with the banner's pic path. Each row's container carries its position under R.id.position, and
 * the adapter itself is the click listener that passes the view and position to
 * IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Banner;

import java.util.ArrayList;

public class BrodcastAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<Banner> mList;
	private Context context;
	private IListItemClickListener mListener;
	private int mSenceHeight;


	public BrodcastAdapter(Context context, ArrayList<Banner> list,
			IListItemClickListener mListener) {
		this.context = context;
		mList = list;
		this.mListener = mListener;
		// Multiplication comes before the integer division, so a width of 1080 px gives 720 px.
		mSenceHeight = BaseApplication.getInst().getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels * 2 / 3;
	}

	/**
	 * The height is applied only when a row is inflated, so rows that already exist keep their old
	 * height.
	 */
	public void setHeight(int height){
		mSenceHeight = height;
	}
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers must read banners from their own list, since no item is returned here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_brodcast, null);
			holder = ViewHolder.findAndCacheViews(convertView, mSenceHeight);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        Banner entity = mList.get(position);
		ImageLoader.getInstance().displayImage(
				"http://shop.example/" + entity.pic, holder.good_img,
				BaseApplication.getInst().getDisplayImageOptions());
		// The position tag is rewritten on every bind, so a recycled container reports the row it
		// now shows.
		setOnClickListener(holder.mItem, position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast needs the tag set by setOnClickListener; a view registered any other way would
		// fail here.
		int position = (int) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
	}

	public static class ViewHolder {
		RelativeLayout mItem;
		ImageView good_img;

		public static ViewHolder findAndCacheViews(View view, int senceHeight) {
			ViewHolder holder = new ViewHolder();
			holder.mItem = (RelativeLayout) view.findViewById(R.id.item);
			holder.good_img = (ImageView) view.findViewById(R.id.good_img);
			ViewGroup.LayoutParams lp = holder.good_img
					.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = senceHeight;
			holder.good_img.setLayoutParams(lp);
			view.setTag(holder);
			return holder;
		}
	}

	public void setOnClickListener(View v, int position) {
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
	}
}

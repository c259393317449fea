/*
 * Binds a list of collected scenes to list rows. Each row shows the scene's title, its favourite
 * count and a picture whose height is two thirds of the screen width. getView inflates a row only
 * when none is recycled, and caches the child views in a ViewHolder stored as the row's tag. It
 * then fills those views from the Collection's sence entry. The clickable item view carries its
 * list position under the R.id.position tag, which onClick reads back and passes to the
 * IListItemClickListener given to the constructor.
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
import com.wb.gardenlife.model.entity.Collection;
import com.wb.gardenlife.model.entity.Sence;

import java.util.ArrayList;

public class CollectionSenceAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<Collection> mList;
	private int mSenceHeight; //场景高度是宽度的2/3
	private Context context;
	private IListItemClickListener mListener;
	
	public CollectionSenceAdapter(Context context, ArrayList<Collection> list, IListItemClickListener mListener){
		this.context = context;
		this.mList = list;
		this.mListener = mListener;
		// Computed once from the screen width in integer math, multiplying before dividing: a
		// 1080-pixel-wide screen gives 1080*2/3 = 720 pixels.
		mSenceHeight = BaseApplication.getInst().getApplicationContext().getResources().getDisplayMetrics().widthPixels*2/3;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_scene, null);
			holder = ViewHolder.findAndCacheViews(convertView, mSenceHeight);
		} else {
            // The tag is the holder attached in findAndCacheViews, so recycled rows skip the view
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }
		final Sence entity = mList.get(position).sence;
		holder.good_name.setText(entity.title);
		holder.good_fav.setText("" + entity.favors);
		ImageLoader.getInstance().displayImage("http://shop.example/" + entity.itemimg, holder.good_img, BaseApplication.getInst().getDisplayImageOptions());
		// The position is set again on every bind because a recycled row may have shown another
		// index before.
		holder.mItem.setTag(R.id.position, position);
		holder.mItem.setOnClickListener(this);
		return convertView;
	}
	public static class ViewHolder {
		RelativeLayout mItem;
		ImageView good_img;
		TextView good_fav;
		TextView good_name;
		
		/**
		 * The image size is applied only when a row is first inflated. Because the height never
		 * changes, recycled rows keep it.
		 */
		public static ViewHolder findAndCacheViews(View view, int senceHeight) {
            ViewHolder holder = new ViewHolder();
            holder.mItem = (RelativeLayout) view.findViewById(R.id.item);
            holder.good_img= (ImageView) view.findViewById(R.id.good_img);
            holder.good_fav = (TextView) view.findViewById(R.id.good_fav);
            holder.good_name = (TextView) view.findViewById(R.id.good_name);
            ViewGroup.LayoutParams lp = holder.good_img.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.FILL_PARENT;
            lp.height = senceHeight;
            holder.good_img.setLayoutParams(lp);
            view.setTag(holder);
            return holder;
        }
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
	}
}

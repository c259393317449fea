/*
 * Lays out collected single goods two per row, so list row r shows the collections at indices 2*r
 * and 2*r+1. getView reuses a cached ViewHolder that holds two ViewSet cells. It fills the left
 * cell every time and the right cell only when that index exists, in both cases through
 * setContent. Each cell's image is a square of the size passed to the constructor. Each cell's
 * clickable item is tagged with its collection index, which onClick passes to the
 * IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Collection;
import com.wb.gardenlife.model.entity.Single;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CollectionSingleAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<Collection> mList;
	private Context context;
	private int mItemSize;
	private IListItemClickListener mListener;
	
	public CollectionSingleAdapter(Context context, ArrayList<Collection> list, int size, IListItemClickListener mListener){
		this.context = context;
		this.mList = list;
		this.mItemSize = size;
		this.mListener = mListener;
	}

	@Override
	public int getCount() {
		// Rounds up so that an odd count still gets a row for its last item: 5 collections give
		// (5+1)/2 = 3 rows, and 4 give 2.
		return mList == null ? 0 : ((mList.size() + 1)/2);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_good, null);
			holder = ViewHolder.findAndCacheViews(convertView, mItemSize);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }
		setContent(holder.viewSet1, position*2, this);
		if(mList.size() > (position*2+1)){
			holder.viewSet2.mItem.setVisibility(View.VISIBLE);
			setContent(holder.viewSet2, position*2+1, this);
		}else{
			holder.viewSet2.mItem.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private static class ViewHolder {
			private ViewSet viewSet1;
			private ViewSet viewSet2;
			
			public static ViewHolder findAndCacheViews(View view, int itemSize) {
	            ViewHolder holder = new ViewHolder();
	            holder.viewSet1 = ViewSet.createViewSet(view.findViewById(R.id.item_first),itemSize);
	            holder.viewSet2 = ViewSet.createViewSet(view.findViewById(R.id.item_second),itemSize);
	            view.setTag(holder);
	            return holder;
	        }
		}
	private static class ViewSet{
		LinearLayout mItem;
		ImageView good_img;
		TextView good_name;
		TextView good_price;
		TextView good_fav;
		
		/**
		 * Makes the image itemSize by itemSize and the cell itemSize wide with a content-wrapping
		 * height, so the name, price and count lines sit below the square picture.
		 */
		public static ViewSet createViewSet(View view, int itemSize){
			ViewSet vs = new ViewSet();
			vs.good_img= (ImageView) view.findViewById(R.id.good_img);
			vs.good_name = (TextView) view.findViewById(R.id.good_name);
			vs.good_price = (TextView) view.findViewById(R.id.good_price);
			vs.good_fav = (TextView) view.findViewById(R.id.good_fav);
			vs.mItem = (LinearLayout) view.findViewById(R.id.item);
			ViewGroup.LayoutParams imagelp = vs.good_img.getLayoutParams();
			imagelp.width = itemSize;
			imagelp.height = itemSize;
			vs.good_img.setLayoutParams(imagelp);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.width = itemSize;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lp);
			return vs;
		}
	}
	/**
	 * Fills one cell from the collection at item index position, not the row index. The price is
	 * converted to a float, divided by 100 and shown with exactly two decimals, so 1999 shows as
	 * ￥19.99 and 5 as ￥0.05.
	 */
	private void setContent(ViewSet vs, int position, final View.OnClickListener listener){
		final Single entity = mList.get(position).single;
		vs.good_name.setText(entity.itemname);
		// price is in cents, as in the other goods lists
		vs.good_price.setText("￥" + new DecimalFormat("0.00").format(Float.valueOf(entity.price) / 100));
		vs.good_fav.setText(""+entity.favors);
		ImageLoader.getInstance().displayImage("http://shop.example/" + entity.itemimg, vs.good_img, BaseApplication.getInst().getDisplayImageOptions());
		// Because the item index is tagged, a tap on the right cell of row 1 reports 3 to the
		// listener.
		vs.mItem.setTag(R.id.position, position);
		vs.mItem.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
	}
}

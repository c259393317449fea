/*
 * Lays out goods as a two-column grid inside a list, with each list row holding two item cells
 * filled from consecutive entries of the goods list. getCount halves the item count, rounding up.
 * getView maps row n to items 2n and 2n+1 and hides the second cell when the list runs out, and
 * setContent binds one item into a cell. ViewSet sizes each cell to the size passed to the
 * constructor, and ViewHolder keeps both cells on the row's tag for reuse. Each cell carries its
 * item index under R.id.position, which onClick forwards to the listener.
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
import com.wb.gardenlife.model.entity.Single;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class GoodsAdapter extends BaseAdapter implements View.OnClickListener{
	
	private ArrayList<Single> mList;
	private IListItemClickListener mListener;
    private Context context;
    /**
     * Pixel size used both as the side of the square product image and as the width of each cell.
     */
    private int mItemSize;

	
	public GoodsAdapter(Context context, ArrayList<Single> list, int imageSize,
			IListItemClickListener mListener) {
		super();
		this.context = context;
		this.mList = list;
		this.mListener = mListener;
		this.mItemSize=imageSize;
	}

	@Override
	public int getCount() {
		// Two items per row, rounding up for an odd count: 5 items give (5+1)/2 = 3 rows, and 4
		// items give 2 rows.
		return mList == null ? 0 : (mList.size()+1)/2;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_good, null);
	        holder = ViewHolder.findAndCacheViews(convertView,mItemSize);
		} else {
			holder =  (ViewHolder) convertView.getTag();
		}
		
		// Row n covers items 2n and 2n+1; for example, row 2 shows items 4 and 5.
		setContent(holder.viewSet1,position*2,this);
        // The second cell is filled only if an item exists at position*2+1. With 5 items, row 2
        // holds index 4 alone because 5 > 5 is false, so its second cell is hidden.
        if(mList.size()>(position*2+1)) {
            // A recycled row may have had this cell hidden for an earlier short row, so it must be
            // made visible again before binding.
            holder.viewSet2.mItem.setVisibility(View.VISIBLE);
        	setContent(holder.viewSet2,position*2+1,this);
        }
        else
        	holder.viewSet2.mItem.setVisibility(View.INVISIBLE);
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		// setContent stored the item's index in mList here, not the row index, so the listener
		// receives the item position.
		int position = (Integer) v.getTag(R.id.position);
    	mListener.onItemlick(v , position);
	}
	
	private static class ViewSet{
		ImageView good_img;
		TextView good_name,good_price,good_fav;
        LinearLayout mItem;
		
		/**
		 * Caches one cell's views and forces its sizes: the image becomes imageSize square, and
		 * the cell becomes imageSize wide with a height that wraps its content.
		 */
		public static ViewSet createViewSet(View view,int imageSize)
		{
			ViewSet vs = new ViewSet();
			vs.good_img = (ImageView) view.findViewById(R.id.good_img);
            vs.good_name= (TextView) view.findViewById(R.id.good_name);
            vs.good_price= (TextView) view.findViewById(R.id.good_price);
            vs.good_fav= (TextView) view.findViewById(R.id.good_fav);
            vs.mItem=(LinearLayout)view.findViewById(R.id.item);
            
            ViewGroup.LayoutParams imagelp =  vs.good_img.getLayoutParams();
            imagelp.width=imageSize;
            imagelp.height=imageSize;
            vs.good_img.setLayoutParams(imagelp);
            
			ViewGroup.LayoutParams lp =  view.getLayoutParams();
			lp.width=imageSize;
			lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
			view.setLayoutParams(lp);
			return vs;
		}
	}
	
	private static class ViewHolder {
		private ViewSet viewSet1;
		private ViewSet viewSet2;
		
		/**
		 * Builds the two cells from the item_first and item_second sub-views of one row and stores
		 * them on the row's tag, so recycled rows reuse the same cell objects.
		 */
		public static ViewHolder findAndCacheViews(View view,int imageSize) {
			ViewHolder holder = new ViewHolder();
			holder.viewSet1 = ViewSet.createViewSet(view.findViewById(R.id.item_first), imageSize);
			holder.viewSet2 = ViewSet.createViewSet(view.findViewById(R.id.item_second), imageSize);
			view.setTag(holder);
			return holder;
		}

	}
	
	/**
	 * Binds the item at the given list index into one cell; position here is the item index, not
	 * the row index.
	 */
	private void setContent(ViewSet vs,int position,View.OnClickListener listener){
		Single entity = mList.get(position);

        vs.good_name.setText(entity.itemname);
        DecimalFormat df = new DecimalFormat("0.00");
        // price holds cents as a string: "1999" becomes 19.99 and is shown with two decimals as
        // ￥19.99. Float.valueOf throws on a non-numeric string.
        vs.good_price.setText("￥"+ df.format(Float.valueOf(entity.price).floatValue() / 100.0f));
        vs.good_fav.setText(""+entity.favors);
        // The image path is appended to a fixed server prefix and loaded asynchronously with the
        // application's shared display options.
        ImageLoader.getInstance().displayImage(
                "http://shop.example/"+entity.itemimg, vs.good_img,
                BaseApplication.getInst().getDisplayImageOptions());
        // Stores the item index on the cell so onClick can report which item was tapped; the click
        // goes to this adapter, which forwards it to mListener.
        vs.mItem.setTag(R.id.position, position);
        vs.mItem.setOnClickListener(this);
		
	}

}

/*
 * Lists the Mealitem entries of a GoodsZhInfo, showing a row number counted from 1, an image, a
 * name and a price for each. getView inflates the row layout once per new view and keeps its views
 * in a ViewHolder on the view's tag. It then rebinds them from the entry at that position.
 * addItemLast grows the same backing list that getCount and getView read.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.GoodsZhInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsZhInfoItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Shared with the caller and grown by addItemLast, so it must be non-null and support addAll.
	 */
	public List<GoodsZhInfo.Mealitem> mlist;


	public GoodsZhInfoItemAdapter(Context context, List<GoodsZhInfo.Mealitem> m) {
		this.mContext = context;
		this.mlist = m;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the backing list without notifying observers; the list shows the new rows only
	 * after notifyDataSetChanged is called.
	 */
	public void addItemLast(ArrayList<GoodsZhInfo.Mealitem> data) {
		mlist.addAll(data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsZhInfo.Mealitem info = mlist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_goodsdetail_zh, null);
			holder.iv_desc = (ImageView) convertView
					.findViewById(R.id.iv_item_goods_img);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_item_num);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_goodstitle);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_item_goods_price);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// "#.00" drops the leading zero below one: 50 cents gives 0.5, shown as .50, while 1999
		// gives 19.99.
		DecimalFormat df = new DecimalFormat("#.00");
		ImageLoader.getInstance().displayImage(
				"http://shop.example/"+info.itemimg, holder.iv_desc,
				BaseApplication.getInst().getDisplayImageOptions());
		// The row number is one-based, so the first row shows 1.
		holder.tv_num.setText(String.valueOf(position + 1));
		holder.tv_title.setText(info.itemname);
		// price must be a whole number of cents as a string; Integer.parseInt throws on a decimal
		// value such as "19.99" or on non-digits.
		holder.tv_price.setText("￥"+df.format(Integer.parseInt(info.price)/100.0));
		return convertView;

	}

	static class ViewHolder {
		ImageView iv_desc;
		TextView tv_num, tv_title, tv_price;
	}

}

/*
 * Lists the goods of an order, each row showing a title, a quantity, a price and an image; tapping
 * a row opens a goods detail screen. getView builds a ViewHolder only when it inflates a new view,
 * keeps it as the view's tag and rebinds all fields on every call. The price is kept as a string
 * in hundredths and is shown divided by 100 with two decimals.
 */
package com.wb.gardenlife.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.wb.gardenlife.model.entity.SubOrder;
import com.wb.gardenlife.ui.activity.GoodsDetailActivity;
import com.wb.gardenlife.ui.activity.GoodsDetailZhActivity;

import java.text.DecimalFormat;
import java.util.List;

public class TradeOrderListAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount calls size on it directly, so it must be non-null.
	 */
	public List<SubOrder> mlist;
	public int sizeSel = -1;
	private Context mContext;

	public TradeOrderListAdapter(Context context, List<SubOrder> m) {
		mContext = context;
		mlist = m;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final SubOrder info = mlist.get(position);
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_createorder_goods, null);
			holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.item_corder_iv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.item_corder_tv_title);
			holder.tv_num = (TextView) convertView.findViewById(R.id.item_corder_tv_num);
			holder.tv_price = (TextView) convertView.findViewById(R.id.item_corder_tv_price);
			convertView.setTag(holder);
		}
		// A new or recycled view carries its holder as the tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.tv_title.setText(info.getItemname());
		// For example "1999" shows as 19.99 and "5" as 0.05; a null or empty string shows 0.00. A
		// non-numeric string makes Double.valueOf throw NumberFormatException.
		if (!TextUtils.isEmpty(info.getPrice())) {
			DecimalFormat df = new DecimalFormat("0.00");
			Double bp = Double.valueOf(info.getPrice());
			holder.tv_price.setText(df.format(bp / 100));
		} else {
			holder.tv_price.setText("0.00");
		}

		// A quantity of 3 shows as "X3".
		holder.tv_num.setText("X" + info.getNum());

		ImageLoader.getInstance().displayImage("http://app-host.example/"+info.getItemimg(), holder.iv_img, BaseApplication.getInst().getDisplayImageOptions());

		// A new listener is set on each bind, replacing the one a recycled row had, so the click
		// uses this position's entry.
		holder.item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type 1 opens the detail screen by item id; any other type opens the other detail
				// screen by meal id. Both cast mContext, so the adapter must be built with an
				// Activity.
				if(info.getType()==1){
					GoodsDetailActivity.startActivity((Activity) mContext, info.getItemid());
				}else{
					GoodsDetailZhActivity.startActivity((Activity) mContext, info.getMealid());
				}
				
			}
		});

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout item;
		ImageView iv_img;
		TextView tv_title;
		TextView tv_num;
		TextView tv_price;
	}
}

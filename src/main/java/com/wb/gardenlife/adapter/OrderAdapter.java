/*
 * Shows order lines in which consecutive SubOrder rows with the same realPosition form one order
 * card. Only the first row of a run shows the header with the order number and status. Only the
 * last row shows the footer with totals, plus the action buttons when the order is finished or
 * cancelled. Clicks on the row body or its delete view pass the view and its tagged position to
 * the listener.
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
import com.wb.gardenlife.model.entity.SubOrder;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<SubOrder> mList;
	private Context context;

	private IListItemClickListener mListener;

	public OrderAdapter(Context context, ArrayList<SubOrder> list, IListItemClickListener listener) {
		mList = list;
		this.context = context;
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder = ViewHolder.findAndCacheViews(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubOrder model = mList.get(position);

		// 判断上下位置
		holder.top.setVisibility(View.VISIBLE);
		// Each bind starts from header and footer shown and buttons hidden, because a recycled row
		// may have hidden parts for another position.
		holder.bottom.setVisibility(View.VISIBLE);
		holder.ll_btn.setVisibility(View.GONE);
		// With realPositions [0, 0, 1], rows 0 and 2 show the header and row 1 hides it. The rows
		// of one order must therefore sit next to each other in the list.
		if (position == 0 || model.realPosition != mList.get(position - 1).realPosition) {
			holder.number.setText("订单编号：" + model.getTradeid());
			holder.status.setText(model.getStatus_CH());
		} else {
			holder.top.setVisibility(View.GONE);
		}
		// With [0, 0, 1], row 0 hides the footer and rows 1 and 2 show it. The last-row test comes
		// first, so position + 1 is never read past the end.
		if (position == getCount() - 1 || model.realPosition != mList.get(position + 1).realPosition) {
			if (model.status.equals("FINISH") || model.status.equals("CANCELED")) {
				holder.ll_btn.setVisibility(View.VISIBLE);
			}
			holder.totalnum.setText("共" + model.totalnum + "件");
			// totalfee is in cents, and float division joined to the string prints "2550" as
			// "￥25.5", without fixed decimals.
			holder.totalprice.setText("订单金额：￥" + Float.parseFloat(model.totalfee) / 100);
		} else {
			holder.bottom.setVisibility(View.GONE);
		}

		// 虚线
		holder.dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		holder.dotted_line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		holder.dotted_line3.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// 物品信息
		ImageLoader.getInstance().displayImage("http://shop.example/" + model.getItemimg(), holder.image,
				BaseApplication.getInst().getDisplayImageOptions());

		holder.itemname.setText(model.getItemname());
		// The price is also in cents and is printed the same way as the total.
		holder.price.setText("￥" + Float.parseFloat(model.getPrice()) / 100);
		holder.num.setText("x" + model.getNum());

		holder.item.setTag(R.id.position, position);
		holder.item.setOnClickListener(this);
		holder.delete.setTag(R.id.position, position);
		holder.delete.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		// Only item and delete get this listener in getView, so these are the only ids that reach
		// it.
		switch (v.getId()) {
		case R.id.item:
			mListener.onItemlick(v, position);
			break;
		case R.id.delete:
			mListener.onItemlick(v, position);
			break;
		}
	}

	// 初始化控件信息
	public static class ViewHolder {
		LinearLayout item;
		LinearLayout top;
		LinearLayout middle;
		LinearLayout bottom;
		LinearLayout ll_btn;
		View dotted_line;
		View dotted_line2;
		View dotted_line3;

		TextView number;
		TextView status;

		ImageView image;
		TextView itemname;
		TextView price;
		TextView num;

		TextView totalprice;
		TextView totalnum;

		TextView delete;
		
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.item = (LinearLayout) view.findViewById(R.id.item);
			viewHolder.top = (LinearLayout) view.findViewById(R.id.top);
			viewHolder.middle = (LinearLayout) view.findViewById(R.id.middle);
			viewHolder.bottom = (LinearLayout) view.findViewById(R.id.bottom);
			viewHolder.ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
			viewHolder.dotted_line = view.findViewById(R.id.dotted_line);
			viewHolder.dotted_line2 = view.findViewById(R.id.dotted_line2);
			viewHolder.dotted_line3 = view.findViewById(R.id.dotted_line3);
			viewHolder.number = (TextView) view.findViewById(R.id.number);
			viewHolder.status = (TextView) view.findViewById(R.id.status);
			viewHolder.image = (ImageView) view.findViewById(R.id.image);
			viewHolder.itemname = (TextView) view.findViewById(R.id.itemname);
			viewHolder.price = (TextView) view.findViewById(R.id.price);
			viewHolder.num = (TextView) view.findViewById(R.id.num);
			viewHolder.totalprice = (TextView) view.findViewById(R.id.totalprice);
			viewHolder.totalnum = (TextView) view.findViewById(R.id.totalnum);
			viewHolder.delete = (TextView) view.findViewById(R.id.delete);
			view.setTag(viewHolder);
			return viewHolder;
		}
		
	}

}

/*
 * Fills shopping-cart rows from a list of Cart entries, turning cent-valued price strings into
 * two-decimal amounts, showing an optional service row and joining each item's spec pairs into one
 * line. At most one row at a time is in edit mode, tracked by deleteTag, and that row shows its
 * edit panel instead of its price panel. Every clickable view in a row carries its list position
 * under the R.id.position tag. onClick reads that tag back and either switches edit mode and
 * redraws the list, or passes the view and position on to the listener. The selection buttons take
 * their state from the Cart's two select tags, so a change to selection only appears after the
 * Cart is updated and the list is redrawn.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Cart;
import com.wb.gardenlife.model.entity.spec;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyCartAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<Cart> mList;
	private Context context;

	private IListItemClickListener mListener;

	/**
	 * Changed only in onClick, but read by getView on every bind, so each change needs
	 * notifyDataSetChanged before it shows.
	 */
	private int deleteTag; // 处于编辑状态的条目位置，-1 表示无

	public MyCartAdapter(Context context, ArrayList<Cart> list, IListItemClickListener listener) {
		mList = list;
		this.context = context;
		this.mListener = listener;
		deleteTag = -1;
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
		// A new view gets its holder built and stored as its tag, and a recycled view hands that
		// holder back. A recycled view may still hold another row's state, so each field below is
		// set again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_mycart, null);
			holder = ViewHolder.findAndCacheViews(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Cart model = mList.get(position);

		// 主商品价格
		if (!"".equals(model.getPrice())) {
			// The price string is in cents: "1999" parses to 1999.0, divided by 100 gives 19.99,
			// and the "0.00" pattern prints "￥19.99".
			holder.mCartPrice.setText("￥"
					+ new DecimalFormat("0.00").format(Float.parseFloat(model.getPrice()) / 100));
		}

		if (!"".equals(model.getItemname())) {
			holder.mTitle.setText(model.getItemname());
		}

		if (!"".equals(model.getItemimg())) {
			ImageLoader.getInstance().displayImage("http://shop.example/" + model.getItemimg(),
					holder.mItemImg, BaseApplication.getInst().getDisplayImageOptions());
		}

		if (!"".equals(model.getBaoxian())) {
			// baoxian is also in cents, so "500" shows as "￥5.00". The service row and divider are
			// shown only for a positive amount; an empty string hides them as well.
			Double secPrice = Double.valueOf(model.getBaoxian());
			if (secPrice > 0) { // price>0为有服务商品，否则无
				holder.mCartSecDesc.setText("服务:植物生命保障计划");
				holder.mCartSecPrice.setText("￥"
						+ new DecimalFormat("0.00").format(Double.valueOf(model.getBaoxian()) / 100));
				// The divider mCartView and the service row llBottom are always shown or hidden
				// together, in all three branches.
				holder.llBottom.setVisibility(View.VISIBLE);
				holder.mCartView.setVisibility(View.VISIBLE);
			} else {
				holder.llBottom.setVisibility(View.GONE);
				holder.mCartView.setVisibility(View.GONE);
			}
		} else {
			holder.llBottom.setVisibility(View.GONE);
			holder.mCartView.setVisibility(View.GONE);
		}

		holder.mNum.setText(""); // a recycled row may show another item's count
		if (!"".equals(model.getNum())) {
			int num = Integer.valueOf(model.getNum());
			// A count of 3 prints "x3". A count of zero or less leaves the text cleared above.
			if (num > 0) {
				holder.mNum.setText(String.format("x%s", num)); // 数量
			}
		}

		if (model.getPro() != null) {
			holder.mSpec.setVisibility(View.VISIBLE);
			String specDesc = "";
			// The first pair is added without a prefix and each later pair gets a leading comma,
			// so two pairs give "Color:Red,Size:L". A null list hides the view, while an empty
			// list shows it with empty text.
			for (spec item : model.getPro()) {
				specDesc += (specDesc.equals("")) ? item.getBname() + ":" + item.getSname() : ","
						+ item.getBname() + ":" + item.getSname();
			}
			holder.mSpec.setText(specDesc);
		} else {
			holder.mSpec.setVisibility(View.GONE);
		}

		// Puts the row back into its normal state first, because a recycled view may have been the
		// edit row. The edit panel's number field shows the raw num string.
		holder.cart_item_edit.setText("编辑");
		holder.rl_edit.setVisibility(View.GONE);
		holder.mCartNumber.setText(model.getNum());
		holder.rl_price.setVisibility(View.VISIBLE);
		if (deleteTag == position) {
			holder.cart_item_edit.setText("完成");
			holder.rl_price.setVisibility(View.GONE);
			holder.rl_edit.setVisibility(View.VISIBLE);
		}

		// Any non-zero selectTag1 marks the main item's button as selected. The same rule applies
		// to selectTag2 for the service button below.
		if (model.getSelectTag1() == 0) {
			holder.btn_cart_child_select.setSelected(false);
		} else {
			holder.btn_cart_child_select.setSelected(true);
		}
		if (model.getSelectTag2() == 0) {
			holder.btn_cart_sec_select.setSelected(false);
		} else {
			holder.btn_cart_sec_select.setSelected(true);
		}

		// Tags are set again on every bind because a recycled view now stands for a new position.
		// onClick casts this tag, so each view given this listener must carry it.
		holder.mItem.setTag(R.id.position, position);
		holder.mItem.setOnClickListener(this);
		holder.cart_item_edit.setTag(R.id.position, position);
		holder.cart_item_edit.setOnClickListener(this);
		holder.btn_cart_child_select.setTag(R.id.position, position);
		holder.btn_cart_child_select.setOnClickListener(this);
		holder.btn_cart_sec_select.setTag(R.id.position, position);
		holder.btn_cart_sec_select.setOnClickListener(this);
		holder.btn_delete.setTag(R.id.position, position);
		holder.btn_delete.setOnClickListener(this);
		holder.njian.setTag(R.id.position, position);
		holder.njian.setOnClickListener(this);
		holder.njia.setTag(R.id.position, position);
		holder.njia.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		// While no row is editing, only the row body, the edit label and the two select buttons
		// act. Delete and the quantity buttons do nothing in this mode.
		if (deleteTag == -1) {
			switch (v.getId()) {
			case R.id.cart_item:
				mListener.onItemlick(v, position);
				break;
			case R.id.cart_item_edit:
				// Marks this row as the edit row; the redraw swaps its price panel for the edit
				// panel.
				deleteTag = position;
				notifyDataSetChanged();
				break;
			case R.id.btn_cart_child_select:
				mListener.onItemlick(v, position);
				break;
			case R.id.btn_cart_sec_select:
				mListener.onItemlick(v, position);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.cart_item:
				mListener.onItemlick(v, position);
				break;
			case R.id.btn_delete:
				deleteTag = -1;// 删除完成 隐藏
				mListener.onItemlick(v, position);
				break;
			case R.id.njian:
				mListener.onItemlick(v, position);
				break;
			case R.id.njia:
				mListener.onItemlick(v, position);
				break;
			// This branch takes the edit label, which now reads as done, and both select buttons.
			// In this mode they only leave edit mode and never reach the listener.
			default:
				deleteTag = -1;// 显示价格
				notifyDataSetChanged();
				break;
			}
		}

	}

	// 初始化控件信息
	public static class ViewHolder {

		TextView njian;
		TextView njia;
		TextView mNum;
		// 主商品
		LinearLayout mItem;
		ImageView mItemImg;
		TextView mTitle;
		TextView mSpec;
		TextView mCartPrice;
		TextView mCartNumber;
		ImageButton mCartSelect; // 主商品选择按钮
		// 附加服务
		View mCartView;
		LinearLayout llBottom;
		TextView mCartSecDesc;
		TextView mCartSecPrice;
		ImageButton mCartSecSelect; // 附加服务选择按钮
		TextView cart_item_edit;
		TextView btn_delete;
		ImageButton btn_cart_child_select;
		ImageButton btn_cart_sec_select;
		RelativeLayout rl_edit;
		RelativeLayout rl_price;

		/**
		 * Looks up each child once and stores the holder as the view's tag, which getView casts
		 * back on reuse. mCartSelect and btn_cart_child_select point at the same view, as do
		 * mCartSecSelect and btn_cart_sec_select. getView uses only the btn_ fields.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.njian = (TextView) view.findViewById(R.id.njian);
			viewHolder.njia = (TextView) view.findViewById(R.id.njia);
			viewHolder.mNum = (TextView) view.findViewById(R.id.number);
			viewHolder.mItem = (LinearLayout) view.findViewById(R.id.cart_item);
			viewHolder.mItemImg = (ImageView) view.findViewById(R.id.image);
			viewHolder.mSpec = (TextView) view.findViewById(R.id.spec);
			viewHolder.mCartView = view.findViewById(R.id.cart_item_view);
			viewHolder.mCartPrice = (TextView) view.findViewById(R.id.cart_price);
			viewHolder.mCartNumber = (TextView) view.findViewById(R.id.cart_newnumber);
			viewHolder.mCartSecDesc = (TextView) view.findViewById(R.id.cart_sec_desc);
			viewHolder.mCartSecPrice = (TextView) view.findViewById(R.id.cart_sec_price);
			viewHolder.mCartSecSelect = (ImageButton) view.findViewById(R.id.btn_cart_sec_select);
			viewHolder.mCartSelect = (ImageButton) view.findViewById(R.id.btn_cart_child_select);
			viewHolder.mTitle = (TextView) view.findViewById(R.id.cart_item_title);
			viewHolder.cart_item_edit = (TextView) view.findViewById(R.id.cart_item_edit);
			viewHolder.btn_cart_child_select = (ImageButton) view.findViewById(R.id.btn_cart_child_select);
			viewHolder.btn_cart_sec_select = (ImageButton) view.findViewById(R.id.btn_cart_sec_select);
			viewHolder.btn_delete = (TextView) view.findViewById(R.id.btn_delete);
			viewHolder.rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
			viewHolder.rl_price = (RelativeLayout) view.findViewById(R.id.rl_price);
			viewHolder.llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
			view.setTag(viewHolder);
			return viewHolder;
		}

	}

}

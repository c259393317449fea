/*
 * Builds text cells for picking a size, one per GoodsSize, labelled with value2 when it is set and
 * with value otherwise. The caller sets the public sizeSel, and the cell at that position is drawn
 * selected on its next bind. A cell whose inventory parses to zero gets grey text and the sold-out
 * background.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.GoodsSize;

import java.util.List;

public class PopGoodsSizeAdapter extends BaseAdapter {
	private Context mContext;
	public List<GoodsSize> mlist;
	/**
	 * -1 matches no position, so no cell starts selected.
	 */
	public int sizeSel=-1;
	public PopGoodsSizeAdapter(Context context, List<GoodsSize> m) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		GoodsSize info = mlist.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_goods_size_select_item, null);

			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_item_g_size_title);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// TextUtils.isEmpty treats null and "" alike, so both fall back to value.
		if(TextUtils.isEmpty(info.value2)){
			holder.tv_title.setText(info.value);
		}else{
			holder.tv_title.setText(info.value2);
		}
		//设置所有为未选中
		holder.tv_title.setSelected(false);
		//选中状态
		if(position==sizeSel){
			holder.tv_title.setSelected(true);
		}
		// Only an inventory of exactly zero counts as sold out. The selected state is set apart
		// from this, so a sold-out cell can still be drawn selected.
		if(Integer.parseInt(info.inventory)==0){
			holder.tv_title.setTextColor(Color.GRAY);
			holder.tv_title
			.setBackgroundResource(R.drawable.bg_buy_size_select_no);
		} else {
			// a recycled cell may have been a sold-out one
			holder.tv_title.setTextColor(mContext.getResources().getColorStateList(R.color.buy_dialog_selector));
			holder.tv_title.setBackgroundResource(R.drawable.bg_buy_size);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
	}
}

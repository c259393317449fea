/*
 * Shows a user's delivery addresses with the receiver, the phone and the address text, plus edit
 * and delete buttons in a panel that is visible only in edit mode. Button clicks go to
 * inf_OnClickListener with a type code, the row position and the address id. The edit mode flag is
 * read on every bind, so a change reaches the visible rows only when they are bound again.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.AddressData;

import java.util.List;

public class UserAddressAdapter extends BaseAdapter {
	public List<AddressData.Address> mlist;
	/**
	 * 1 shows the edit and delete panel; any other value hides it.
	 */
	public int isEdit=0;
	private Context mContext;
	private inf_OnClickListener listener;

	public interface inf_OnClickListener {
		/**
		 * type is 0 for edit and 1 for delete.
		 */
		public void onClickListter(int type, int pos, String addressId);
	}

	public UserAddressAdapter(Context context, inf_OnClickListener ml, List<AddressData.Address> m) {
		mContext = context;
		mlist = m;
		listener = ml;
	}

	@Override
	public int getCount() {
		// The list must be non-null; it is held by reference, not copied.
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
		final AddressData.Address info = mlist.get(position);

		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_address_item, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.item_ads_tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.item_ads_tv_phone);
			holder.tv_adsinfo = (TextView) convertView.findViewById(R.id.item_ads_tv_adsinfo);

			holder.layout_page = (RelativeLayout) convertView.findViewById(R.id.item_layout_isedit);
			holder.btn_edit = (Button) convertView.findViewById(R.id.item_btn_ads_edit);
			holder.btn_del = (Button) convertView.findViewById(R.id.item_btn_ads_del);

			convertView.setTag(holder);
		}
		// A new or recycled view carries its holder as the tag.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.tv_name.setText(info.receiver);
		// The phone is shown after a fixed label.
		holder.tv_phone.setText("电话:"+info.link);
		holder.tv_adsinfo.setText(info.zdy_ads);
		
		// Listeners are replaced on each bind and capture this row's position and entry, so a
		// recycled row reports its current address.
		holder.btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClickListter(0, position, info.addressid);

			}
		});

		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClickListter(1, position, info.addressid);

			}
		});

		if (isEdit == 1) {
			holder.layout_page.setVisibility(View.VISIBLE);
		} else {
			holder.layout_page.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_phone;
		TextView tv_adsinfo;

		Button btn_del;
		Button btn_edit;
		RelativeLayout layout_page;
	}
}

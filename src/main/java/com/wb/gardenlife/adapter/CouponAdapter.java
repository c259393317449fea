/*
 * Shows a list of coupons, one row per entry, each with its amount, a spend-and-discount subject
 * and a validity range. getView inflates the row layout only when no recycled view is given. It
 * caches the three text views in a ViewHolder kept as the view's tag and refills them on every
 * call. Dates come from timestamp strings in seconds held by each coupon. onClick reads the index
 * stored under R.id.position on the clicked view and passes it to the supplied
 * IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Coupon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CouponAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * May be null; getCount then reports zero rows, so getView is never asked to read from it.
     */
    private ArrayList<Coupon> mList;
    private IListItemClickListener mListener;
    private Context context;

    public CouponAdapter(Context context, ArrayList<Coupon> list,
                         IListItemClickListener mListener) {
        this.context = context;
        this.mList = list;
        this.mListener = mListener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no recycled row, inflate a new one and let findAndCacheViews attach the holder as
        // its tag, so the else branch can recover it when the same view is handed back later.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_not_use, null);
            holder = ViewHolder.findAndCacheViews(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Coupon entity = mList.get(position);
        holder.mCouponPrice.setText(entity.getDeno());
        // Builds the subject as 满{require}减{deno}; for example, require 100 and deno 20 give
        // 满100减20.
        holder.mSubject.setText("满" + entity.getRequire() + "减" + entity.getDeno());
        SimpleDateFormat sFormat=new SimpleDateFormat("yyyy.MM.dd");
        // Timestamps are stored as seconds while Date takes milliseconds, hence the factor of
        // 1000: "1500" becomes 1500000 ms. A null or non-numeric string makes Long.parseLong throw
        // while the row is being bound.
        String begin =sFormat.format(new Date(Long.parseLong(entity.getAddtime())*1000));
        String end =sFormat.format(new Date(Long.parseLong(entity.getEndtime())*1000));
        holder.mTimeRange.setText(String.format("有效期:%s-%s",begin,end));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer under R.id.position, because the cast unboxes it.
        int position = (Integer) v.getTag(R.id.position);
        mListener.onItemlick(v, position);
    }

    public static class ViewHolder {
        TextView mCouponPrice;//金额
        TextView mSubject;
        TextView mTimeRange; // 时间范围

        /**
         * Looks up the three text views once and stores the holder as the view's tag, so recycled
         * rows skip repeated findViewById calls.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mCouponPrice = (TextView) view.findViewById(R.id.coupon_price);
            holder.mSubject = (TextView) view.findViewById(R.id.item_coupon_top);
            holder.mTimeRange = (TextView) view.findViewById(R.id.item_coupon_bottom);
            view.setTag(holder);
            return holder;
        }
    }

}

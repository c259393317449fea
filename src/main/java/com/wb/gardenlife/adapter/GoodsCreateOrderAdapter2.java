/*
 * Lists cart entries for an order being created, one row per Cart, showing image, name, quantity
 * and price in the same row layout as GoodsCreateOrderAdapter. getView inflates the layout and
 * caches its views in a ViewHolder stored as the row's tag on first use, then rebinds them on
 * every call. Unlike that adapter, it converts the price from cents to a two-decimal amount with a
 * currency sign.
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
import com.wb.gardenlife.model.entity.Cart;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsCreateOrderAdapter2 extends BaseAdapter {
    private Context mContext;
    /**
     * Public and read directly by getCount and getView. It must be non-null, and changes to it
     * appear only after the adapter is notified.
     */
    public List<Cart> mlist;
    public int sizeSel = -1;
    public GoodsCreateOrderAdapter2(Context context, List<Cart> m) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Cart info = mlist.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_createorder_goods, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.item_corder_iv_img);
            holder.tv_title = (TextView) convertView.findViewById(R.id.item_corder_tv_title);
            holder.tv_num = (TextView) convertView.findViewById(R.id.item_corder_tv_num);
            holder.tv_price = (TextView) convertView.findViewById(R.id.item_corder_tv_price);
            convertView.setTag(holder);
        }
        // A fresh row got its holder as a tag just above, and a recycled row still carries its
        // own, so one read covers both cases.
        holder = (ViewHolder) convertView.getTag();
        holder.tv_title.setText(info.getItemname());
        DecimalFormat df = new DecimalFormat("0.00");
        // price is a string in cents: "250" gives 2.5, formatted as ￥2.50. A null or non-numeric
        // price makes Float.parseFloat throw.
        holder.tv_price.setText("￥"
                + df.format(Float.parseFloat(info.getPrice()) / 100.0f));
        // Quantity is shown with an X prefix, so 2 becomes X2.
        holder.tv_num.setText("X" + info.getNum());
        // The image path is appended to a fixed server prefix and loaded asynchronously with the
        // application's shared display options.
        ImageLoader.getInstance()
                .displayImage(
                        "http://shop.example/" + info.getItemimg(),
                        holder.iv_img,
                        BaseApplication.getInst().getDisplayImageOptions());
        return convertView;

    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_title, tv_num, tv_price;
    }
}

/*
 * Lists the goods of an order being created, one row per GoodsCreateOrderModel, showing image,
 * name, quantity and price. getView inflates the row layout on first use and caches its four views
 * in a ViewHolder kept as the view's tag. On every call it reads the holder back from the tag and
 * fills it. Item images are fetched through the shared ImageLoader using the application's display
 * options.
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
import com.wb.gardenlife.model.entity.GoodsCreateOrderModel;

import java.util.List;

public class GoodsCreateOrderAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public and read directly by getCount and getView. It must be non-null, and changes to it
     * appear only after the adapter is notified.
     */
    public List<GoodsCreateOrderModel> mlist;
    public int sizeSel = -1;
    public GoodsCreateOrderAdapter(Context context, List<GoodsCreateOrderModel> m) {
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
        GoodsCreateOrderModel info = mlist.get(position);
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
        // Read back in both cases: a fresh row had the holder set as its tag just above, and a
        // recycled row still carries the one set when it was built.
        holder = (ViewHolder) convertView.getTag();
        holder.tv_title.setText(info.getGoods_name());
        // The price is shown exactly as the model returns it, with no unit conversion or currency
        // sign.
        holder.tv_price.setText(info.getGoods_price() + "");
        // Quantity is shown with an X prefix, so 3 becomes X3.
        holder.tv_num.setText("X" + info.getGoods_num());
        // The image path is appended to a fixed server prefix and loaded asynchronously into the
        // row's image view.
        ImageLoader.getInstance()
                .displayImage(
                        "http://shop.example/" + info.getGoods_img(),
                        holder.iv_img,
                        BaseApplication.getInst().getDisplayImageOptions());
        return convertView;

    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_title, tv_num, tv_price;
    }
}

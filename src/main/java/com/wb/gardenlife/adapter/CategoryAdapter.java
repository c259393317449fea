/*
 * Lists categories, each row showing a first-level name, a second-level name and every third-level
 * name joined with slashes. The first-level block is hidden when the previous row has the same
 * first-level catid, so a run of rows under one top category shows it once. Each row's container
 * carries its position under R.id.position, and the adapter, as click listener, passes the view
 * and position to IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.CategoryData;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<CategoryData> mList;
    private Context context;
    private IListItemClickListener mListener;

    public CategoryAdapter(Context context, ArrayList<CategoryData> list,
                           IListItemClickListener mListener) {
        this.context = context;
        mList = list;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers must read categories from their own list, since no item is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_category, null);
            holder = ViewHolder.findAndCacheViews(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryData entity = mList.get(position);
        // Made visible again first because a recycled row may have had the block hidden.
        holder.ll_cat_name1.setVisibility(View.VISIBLE);
        // With first-level catids 1, 1, 2, the block shows on rows 0 and 2 only; catid must not be
        // null.
        if (position != 0 && mList.get(position - 1).category1.catid.equals(entity.category1.catid)) {
            holder.ll_cat_name1.setVisibility(View.GONE);

        }
        holder.cat_name1.setText(entity.category1.catname);
        holder.cat_name2.setText(entity.category2.catname);
        // Names A, B and C give "A/B/C"; an empty categorys list leaves the text empty.
        String catname3 = "";
        for (int i = 0; i < entity.categorys.size(); i++) {
            if (i != 0)
                catname3 += "/";
            catname3 += entity.categorys.get(i).catname;
        }
        holder.cat_name3.setText(catname3);
        setOnClickListener(holder.mItem, position);
        // Renders the dotted_line view in software rather than through hardware acceleration.
        holder.dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        holder.cat_arrow.setText(">>");

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads the position that setOnClickListener stored on the row container.
        int position = (int) v.getTag(R.id.position);
        mListener.onItemlick(v, position);
    }

    public static class ViewHolder {
        LinearLayout mItem;
        LinearLayout ll_cat_name1;
        TextView cat_name1, cat_name2, cat_name3, cat_arrow;
        View dotted_line;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mItem = (LinearLayout) view.findViewById(R.id.item);
            holder.ll_cat_name1 = (LinearLayout) view.findViewById(R.id.ll_cat_name1);
            holder.cat_name1 = (TextView) view.findViewById(R.id.cat_name1);
            holder.cat_name2 = (TextView) view.findViewById(R.id.cat_name2);
            holder.cat_name3 = (TextView) view.findViewById(R.id.cat_name3);
            holder.dotted_line = view.findViewById(R.id.dotted_line);
            holder.cat_arrow = (TextView) view.findViewById(R.id.cat_arrow);
            view.setTag(holder);
            return holder;
        }
    }

    /**
     * Rewritten on every bind, so a recycled container reports its current position.
     */
    public void setOnClickListener(View v, int position) {
        v.setTag(R.id.position, position);
        v.setOnClickListener(this);

    }
}

/*
 * Lays out a flat list of categories four to a row. The row count is the list size divided by
 * four, rounded up, and row r shows entries 4r to 4r+3. All four TextViews are set INVISIBLE first
 * and filled only when their index exists, so a short last row keeps its slots in place. Each
 * filled TextView carries its flat list index under R.id.position, and clicks pass that index, not
 * the row, to IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Category;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;

public class ChannelAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<Category> mList;
    private Context context;
    private IListItemClickListener mListener;

    public ChannelAdapter(Context context, ArrayList<Category> list,
                          IListItemClickListener mListener) {
        this.context = context;
        mList = list;
        this.mListener = mListener;
        // The list is dereferenced here, so it must not be null even though getCount allows null.
        LogUtil.i("size:" + mList.size());
    }

    @Override
    public int getCount() {
        // Rounds up: 10 entries give 13 / 4 = 3 rows, 8 give 11 / 4 = 2.
        return mList == null ? 0 : (mList.size() + 3) / 4;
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
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_channel, null);
            holder = ViewHolder.findAndCacheViews(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may have had all four slots filled, so every slot is hidden before
        // refilling.
        holder.channel1.setVisibility(View.INVISIBLE);
        holder.channel2.setVisibility(View.INVISIBLE);
        holder.channel3.setVisibility(View.INVISIBLE);
        holder.channel4.setVisibility(View.INVISIBLE);
        // The first slot always has an entry, because row r exists only when 4r is less than the
        // list size.
        setContent(holder.channel1, position * 4, this);
        // For 10 entries, row 2 fills indices 8 and 9 and leaves slots three and four invisible.
        if (mList.size() > position * 4 + 1) {
            setContent(holder.channel2, position * 4 + 1, this);
        }
        if (mList.size() > position * 4 + 2) {
            setContent(holder.channel3, position * 4 + 2, this);

        }
        if (mList.size() > position * 4 + 3) {
            setContent(holder.channel4, position * 4 + 3, this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The position is the flat index stored by setContent.
        int position = (int) v.getTag(R.id.position);
        mListener.onItemlick(v, position);
    }

    public static class ViewHolder {

        TextView channel1, channel2, channel3, channel4;

        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();

            holder.channel1 = (TextView) view.findViewById(R.id.channel1);
            holder.channel2 = (TextView) view.findViewById(R.id.channel2);
            holder.channel3 = (TextView) view.findViewById(R.id.channel3);
            holder.channel4 = (TextView) view.findViewById(R.id.channel4);
            view.setTag(holder);
            return holder;
        }
    }

    private void setContent(final TextView v, int position,
                            View.OnClickListener listener) {
        v.setVisibility(View.VISIBLE);
        v.setText(mList.get(position).catname);
        // The flat index, not the row, is stored, so onClick can report the exact category.
        v.setTag(R.id.position, position);
        v.setOnClickListener(this);
    }
}

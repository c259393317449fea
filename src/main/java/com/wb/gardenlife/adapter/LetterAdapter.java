/*
 * Shows Letter entries, one per row, with subject, content and creation date. getView inflates the
 * row layout when no recycled view is given and caches the three text views through ViewHolder on
 * the view's tag. It then rebinds them on every call. onClick reads the index stored under
 * R.id.position on a clicked view and hands it, together with the view, to the supplied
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
import com.wb.gardenlife.model.entity.Letter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LetterAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * May be null, which getCount turns into an empty list so getView is never reached.
     */
    private ArrayList<Letter> mList;
    private IListItemClickListener mListener;
    private Context context;

    public LetterAdapter(Context context, ArrayList<Letter> list,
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
        // With no recycled row, inflate a new one; findAndCacheViews puts the holder on its tag so
        // later reuse can read it back in the else branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_letter, null);
            holder = ViewHolder.findAndCacheViews(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Letter entity = mList.get(position);
        holder.mLetterSub.setText(entity.getSubject());
        holder.mContent.setText(entity.getContent());
        SimpleDateFormat sFormat=new SimpleDateFormat("yyyy.MM.dd");
        // addtime is a timestamp string in seconds; multiplying by 1000 gives the milliseconds
        // Date expects, shown as year.month.day. A null or non-numeric value makes Long.parseLong
        // throw.
        String begin =sFormat.format(new Date(Long.parseLong(entity.getAddtime())*1000));
        holder.mCreateOn.setText(begin);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must carry an Integer under R.id.position, because the cast unboxes it.
        int position = (Integer) v.getTag(R.id.position);
        mListener.onItemlick(v, position);
    }

    public static class ViewHolder {
        TextView mLetterSub;
        TextView mContent; //私信内容
        TextView mCreateOn; // 创建时间

        /**
         * Maps the layout's left, right and bottom text views to subject, creation date and
         * content, then stores the holder as the view's tag for reuse.
         */
        public static ViewHolder findAndCacheViews(View view) {
            ViewHolder holder = new ViewHolder();
            holder.mLetterSub= (TextView) view.findViewById(R.id.item_letter_left);
            holder.mCreateOn= (TextView) view.findViewById(R.id.item_letter_right);
            holder.mContent = (TextView) view.findViewById(R.id.item_letter_bottom);
            view.setTag(holder);
            return holder;
        }
    }

}

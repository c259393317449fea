/*
 * Binds a list of shared posts to rows that show an avatar, a name, text, a time, up to five
 * pictures and a reply view held by each Share entity. getView inflates item_share only when no
 * recycled view is given and caches the child lookups in a ViewHolder kept as the view's tag.
 * Comment-button clicks go through the adapter's own onClick, which reads the row position stored
 * on the button under R.id.position and passes it to the IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Share;
import com.wb.gardenlife.utils.ListUtil;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;

public class ShareAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Held by reference, not copied. getCount treats null as zero rows, so getView is never asked
	 * for a position while the list is null.
	 */
	private ArrayList<Share> mList;
	private Context context;
	/**
	 * Receives every comment-button click through onClick, so it must be non-null by the time a
	 * button is tapped.
	 */
	private IListItemClickListener mListener;
	
	public ShareAdapter(Context context, ArrayList<Share> list,IListItemClickListener clickListener) {
		this.context = context;
		mList = list;
		mListener = clickListener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so callers read entries from the list they passed in, not from
		// here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the Share entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_share, null);
			// findAndCacheViews sets the holder as the tag, which is what the else branch reads
			// back on reuse.
			holder = ViewHolder.findAndCacheViews(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Share entity = mList.get(position);
		
		ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.headimg, holder.head_img, BaseApplication.getInst().getDisplayImageOptions());//头像
		// A null or empty name falls back to a fixed default label.
		holder.nick.setText(TextUtils.isEmpty(entity.name) ? "花园会员":entity.name);
		holder.content.setText(entity.content);// 內容
		holder.time.setText(entity.create_on);//时间

		// All five pictures are hidden first because a recycled row may still show pictures from
		// an earlier post.
		holder.pic_5.setVisibility(View.GONE);
		holder.pic_4.setVisibility(View.GONE);
		holder.pic_3.setVisibility(View.GONE);
		holder.pic_2.setVisibility(View.GONE);
		holder.pic_1.setVisibility(View.GONE);

		if (!ListUtil.isEmpty(entity.sub)) {// 图片
			
			// cases fall through so that every picture up to the count is shown
			switch (entity.sub.size()) {
				// With three attachments the switch enters at case 3 and falls through cases 2 and
				// 1, so pic_3, pic_2 and pic_1 show sub entries 2, 1 and 0 while pic_4 and pic_5
				// stay hidden.
				case 5:
					holder.pic_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.sub.get(4).attachment_url, holder.pic_5, BaseApplication.getInst().getDisplayImageOptions());
				case 4:
					holder.pic_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.sub.get(3).attachment_url, holder.pic_4, BaseApplication.getInst().getDisplayImageOptions());
				case 3:
					holder.pic_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.sub.get(2).attachment_url, holder.pic_3, BaseApplication.getInst().getDisplayImageOptions());
				case 2:
					holder.pic_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.sub.get(1).attachment_url, holder.pic_2, BaseApplication.getInst().getDisplayImageOptions());
				case 1:
					holder.pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://app-host.example/" + entity.sub.get(0).attachment_url, holder.pic_1, BaseApplication.getInst().getDisplayImageOptions());
					break;

				// A count above five matches no case, so such a post shows no pictures at all.
				default:
					break;
			}
		}

		// Clears the reply view a recycled row may still hold for an earlier post.
		holder.replys.removeAllViews();
		
		//评论
		try {
			// A replyLayout still in another row is taken out of it first. A null one throws; the
			// error is only logged and the row then shows no replies.
			if (entity.replyLayout.getParent() != null) {
				((ViewGroup) entity.replyLayout.getParent()).removeView(entity.replyLayout);
			}
			holder.replys.addView(entity.replyLayout);
		} catch (Exception e) {
			LogUtil.i(e.getMessage());
		}

		// The position is set again on every bind because a recycled button may have been tagged
		// for another row.
		setOnClickListener(holder.btn_comment, position);

		return convertView;
	}

	static public class ViewHolder {
		RelativeLayout item;
		ImageView head_img;
		TextView nick;
		TextView content;
		TextView time;

		LinearLayout ll_pic;
		ImageView pic_1;
		ImageView pic_2;
		ImageView pic_3;
		ImageView pic_4;
		ImageView pic_5;

		ImageButton btn_comment;
		FrameLayout replys;

		/**
		 * Looks up each child view once per inflation and attaches the holder as the tag, so later
		 * binds of a recycled view skip findViewById.
		 */
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.item = (RelativeLayout) view.findViewById(R.id.item);
			holder.head_img = (ImageView) view.findViewById(R.id.head_img);
			holder.nick = (TextView) view.findViewById(R.id.nick);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.time = (TextView) view.findViewById(R.id.time);

			holder.ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
			holder.pic_1 = (ImageView) view.findViewById(R.id.pic_1);
			holder.pic_2 = (ImageView) view.findViewById(R.id.pic_2);
			holder.pic_3 = (ImageView) view.findViewById(R.id.pic_3);
			holder.pic_4 = (ImageView) view.findViewById(R.id.pic_4);
			holder.pic_5 = (ImageView) view.findViewById(R.id.pic_5);

			holder.btn_comment = (ImageButton) view.findViewById(R.id.btn_comment);
			holder.replys = (FrameLayout) view.findViewById(R.id.replys);

			view.setTag(holder);
			return holder;
		}
	}

	@Override
	public void onClick(View v) {
		// Only views set up through setOnClickListener carry this tag.
		int position = (Integer) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
		
	}

	/**
	 * Stores the position on the view and registers the adapter itself, so one listener instance
	 * serves every row.
	 */
	public void setOnClickListener(View v, int position) {
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
	}
}

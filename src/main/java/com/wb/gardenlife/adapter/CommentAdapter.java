/*
 * Shows product reviews in a list, one row per Comment. A row holds the reviewer's name and avatar
 * unless the review is anonymous, optional text, a date, a star score and up to five attached
 * pictures. getView reuses the ViewHolder cached as the row's tag and rebinds every field. It
 * resets the optional parts' visibility on each bind, so a recycled row never keeps content from
 * another review. setOnClickListener tags a view with a position and routes its taps to onClick,
 * which passes the view and position to the IListItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Comment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<Comment> mList;
	private Context context;
	private IListItemClickListener mListener;

	public CommentAdapter(Context context, ArrayList<Comment> list, IListItemClickListener mListener) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment, null);
			holder = ViewHolder.findAndCacheViews(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry leaves the row as it was inflated or last bound, because every binding step
		// below sits inside the null check.
		Comment entity = mList.get(position);

		if (entity != null) {
			// Only the string "1" marks a comment anonymous. Then the nickname is replaced and the
			// layout's default avatar is shown. The flag must not be null here.
			if (entity.getIs_anonymous().equals("1")) {
				holder.comment_nick.setText("匿名");
				// Cancelling first stops a still-pending avatar load, started for the row's
				// previous review, from replacing the default head after it is set.
				ImageLoader.getInstance().cancelDisplayTask(holder.comment_head_img);
				holder.comment_head_img.setImageResource(R.drawable.default_head);
			} else {
				ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getHeadimg(),
						holder.comment_head_img, BaseApplication.getInst().getDisplayImageOptions());

				holder.comment_nick.setText(entity.getName());
			}
			// Both null and the empty string hide the whole content block. Any other text shows
			// it, including text made only of whitespace.
			if (entity.getContent() == null || entity.getContent().equals("")) {
				holder.ll_content.setVisibility(View.GONE);
			} else {
				holder.tv_content.setText(entity.getContent());
				holder.ll_content.setVisibility(View.VISIBLE);
			}

			if (!TextUtils.isEmpty(entity.getAddtime())) {
				// The value is parsed as a long and multiplied by 1000 into the milliseconds Date
				// expects, so "86400" becomes 86,400,000 ms. A non-numeric value throws
				// NumberFormatException. The day is formatted in the device's default time zone.
				SimpleDateFormat sFormat = new SimpleDateFormat("yyyy.MM.dd");

				// addtime is in seconds
				String begin = sFormat.format(new Date(Long.parseLong(entity.getAddtime()) * 1000));
				holder.comment_date.setText(begin);
			} else {
				holder.comment_date.setText("");
			}

			// The score string is parsed as an integer, so "4" shows four stars. A null or empty
			// score shows the full five, and a value such as "4.5" throws NumberFormatException.
			if (!TextUtils.isEmpty(entity.getScore())) {
				holder.ratingbar.setRating(Integer.valueOf(entity.getScore()));
			} else {
				holder.ratingbar.setRating(5);
			}

			// a recycled row may hold the pictures of another review
			holder.comment_pic_1.setVisibility(View.GONE);
			holder.comment_pic_2.setVisibility(View.GONE);
			holder.comment_pic_3.setVisibility(View.GONE);
			holder.comment_pic_4.setVisibility(View.GONE);
			holder.comment_pic_5.setVisibility(View.GONE);
			// Each branch handles one exact list size from 1 to 5 and fills that many slots in
			// order; the reset above keeps the remaining slots hidden. A list of six or more
			// matches no branch, so the strip is shown with all five slots hidden.
			if (entity.getAttachment() != null && entity.getAttachment().size() > 0) {
				if (entity.getAttachment().size() == 5) {
					holder.comment_pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(0).getAttachment_url(),
							holder.comment_pic_1, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(1).getAttachment_url(),
							holder.comment_pic_2, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(2).getAttachment_url(),
							holder.comment_pic_3, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(3).getAttachment_url(),
							holder.comment_pic_4, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_5.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(4).getAttachment_url(),
							holder.comment_pic_5, BaseApplication.getInst().getDisplayImageOptions());
				}
				if (entity.getAttachment().size() == 4) {
					holder.comment_pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(0).getAttachment_url(),
							holder.comment_pic_1, BaseApplication.getInst().getDisplayImageOptions());

					holder.comment_pic_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(1).getAttachment_url(),
							holder.comment_pic_2, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(2).getAttachment_url(),
							holder.comment_pic_3, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_4.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(3).getAttachment_url(),
							holder.comment_pic_4, BaseApplication.getInst().getDisplayImageOptions());
				}
				if (entity.getAttachment().size() == 3) {
					holder.comment_pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(0).getAttachment_url(),
							holder.comment_pic_1, BaseApplication.getInst().getDisplayImageOptions());

					holder.comment_pic_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(1).getAttachment_url(),
							holder.comment_pic_2, BaseApplication.getInst().getDisplayImageOptions());
					holder.comment_pic_3.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(2).getAttachment_url(),
							holder.comment_pic_3, BaseApplication.getInst().getDisplayImageOptions());
				}
				if (entity.getAttachment().size() == 2) {
					holder.comment_pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(0).getAttachment_url(),
							holder.comment_pic_1, BaseApplication.getInst().getDisplayImageOptions());

					holder.comment_pic_2.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(1).getAttachment_url(),
							holder.comment_pic_2, BaseApplication.getInst().getDisplayImageOptions());
				}
				if (entity.getAttachment().size() == 1) {
					holder.comment_pic_1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getAttachment().get(0).getAttachment_url(),
							holder.comment_pic_1, BaseApplication.getInst().getDisplayImageOptions());
				}
				holder.rl_pic.setVisibility(View.VISIBLE);
			} else {
				// A null or empty attachment list hides the whole picture strip.
				holder.rl_pic.setVisibility(View.GONE);
			}
			// Draws the divider in a software layer, which dashed strokes commonly need to render
			// under hardware acceleration. It is set again on every bind.
			holder.dotted_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		return convertView;
	}

	/**
	 * Holds a row's child views, found once and attached as the row's tag. ll_content wraps the
	 * review text and rl_pic wraps the five picture slots.
	 */
	public static class ViewHolder {
		ImageView comment_head_img;
		TextView comment_nick;
		TextView comment_date;
		View dotted_line;
		TextView tv_content;
		RatingBar ratingbar;
		LinearLayout ll_content, rl_pic;
		ImageView comment_pic_1, comment_pic_2, comment_pic_3, comment_pic_4,
				comment_pic_5;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.comment_head_img = (ImageView) view.findViewById(R.id.comment_head_img);
			holder.comment_nick = (TextView) view.findViewById(R.id.comment_nick);
			holder.comment_date = (TextView) view.findViewById(R.id.comment_date);
			holder.dotted_line = view.findViewById(R.id.dotted_line);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
			holder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
			holder.rl_pic = (LinearLayout) view.findViewById(R.id.rl_pic);
			holder.comment_pic_1 = (ImageView) view.findViewById(R.id.comment_pic_1);
			holder.comment_pic_2 = (ImageView) view.findViewById(R.id.comment_pic_2);
			holder.comment_pic_3 = (ImageView) view.findViewById(R.id.comment_pic_3);
			holder.comment_pic_4 = (ImageView) view.findViewById(R.id.comment_pic_4);
			holder.comment_pic_5 = (ImageView) view.findViewById(R.id.comment_pic_5);

			view.setTag(holder);
			return holder;
		}

	}

	@Override
	public void onClick(View v) {
		// The cast requires a view tagged by setOnClickListener. An untagged view returns null,
		// and unboxing that null throws.
		int position = (Integer) v.getTag(R.id.position);
		mListener.onItemlick(v, position);

	}

	/**
	 * Stores the position under R.id.position before registering this adapter, so onClick can
	 * recover the row. Calling it again on a recycled view overwrites the old position.
	 */
	public void setOnClickListener(View v, int position) {
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
	}
}

/*
 * Backs a review form with one row per SubOrder; each row shows the item's picture, a text box and
 * a star rating. Edits flow back into the model: each row's text watcher and rating listener write
 * into whichever SubOrder the row's ViewHolder currently points to. getView repoints that holder
 * on every bind. Taps on the text box go through setOnClickListener and onClick to the optional
 * IListItemClickListener, together with the row's position.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.SubOrder;

import java.util.ArrayList;

public class CommentCreateAdapter extends BaseAdapter implements View.OnClickListener {

	private ArrayList<SubOrder> mList;
	private Context context;
	private IListItemClickListener mListener;

	public CommentCreateAdapter(Context context, ArrayList<SubOrder> list, IListItemClickListener mListener) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
			// Listeners are added only here, when a row is first inflated, so recycling never
			// stacks a second watcher on the same EditText. They reach the sub-order through the
			// holder h, not a captured SubOrder, so they follow each rebind.
			holder = ViewHolder.findAndCacheViews(convertView);
			// Typed text and score go back to the sub-order the row shows at that moment.
			final ViewHolder h = holder;
			holder.content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Each change overwrites content with the whole current text, so the sub-order
					// always holds exactly what the box shows.
					h.entity.content = s.toString();
				}
			});
			holder.ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// fromUser is ignored, so this also fires for the setRating call in getView,
					// which just writes the sub-order's own score back to it.
					h.entity.score = rating;
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubOrder entity = mList.get(position);
		holder.entity = entity; // before the text and score below, so they store into this sub-order
		ImageLoader.getInstance().displayImage("http://shop.example/" + entity.getItemimg(), holder.image,
				BaseApplication.getInst().getDisplayImageOptions());

		// Setting the text triggers the watcher as well, so a null content shows an empty box and
		// is stored back as the empty string.
		holder.content.setText(entity.content);
		holder.ratingbar.setRating(entity.score);
		setOnClickListener(holder.content, position);

		return convertView;
	}

	/**
	 * Ties one inflated row to the SubOrder it shows through entity. The five image slots and
	 * their delete buttons are looked up inside the img1 to img5 containers, which share the child
	 * ids image and image_delete.
	 */
	public static class ViewHolder {
		SubOrder entity;
		ImageView image;
		EditText content;
		ImageView image_add;
		View dotted_line;
		RatingBar ratingbar;
		RelativeLayout imagerl1,imagerl2,imagerl3,imagerl4,imagerl5;
		ImageView img1,img2,img3,img4,img5,image_delete1,image_delete2,image_delete3,image_delete4,image_delete5;
		
		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.content = (EditText) view.findViewById(R.id.content);
			holder.image_add = (ImageView) view.findViewById(R.id.image_add);
			holder.dotted_line = view.findViewById(R.id.dotted_line);
			holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
			holder.imagerl1=(RelativeLayout) view.findViewById(R.id.img1);
			holder.imagerl2=(RelativeLayout) view.findViewById(R.id.img2);
			holder.imagerl3=(RelativeLayout) view.findViewById(R.id.img3);
			holder.imagerl4=(RelativeLayout) view.findViewById(R.id.img4);
			holder.imagerl5=(RelativeLayout) view.findViewById(R.id.img5);
			holder.img1=(ImageView) holder.imagerl1.findViewById(R.id.image);
			holder.image_delete1=(ImageView) holder.imagerl1.findViewById(R.id.image_delete);
			holder.img2=(ImageView) holder.imagerl2.findViewById(R.id.image);
			holder.image_delete2=(ImageView) holder.imagerl2.findViewById(R.id.image_delete);
			holder.img3=(ImageView) holder.imagerl3.findViewById(R.id.image);
			holder.image_delete3=(ImageView) holder.imagerl3.findViewById(R.id.image_delete);
			holder.img4=(ImageView) holder.imagerl4.findViewById(R.id.image);
			holder.image_delete4=(ImageView) holder.imagerl4.findViewById(R.id.image_delete);
			holder.img5=(ImageView) holder.imagerl5.findViewById(R.id.image);
			holder.image_delete5=(ImageView) holder.imagerl5.findViewById(R.id.image_delete);
			view.setTag(holder);
			return holder;
		}
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.position);
		// a caller may pass no listener (null)
		if (mListener != null) {
			mListener.onItemlick(v, position);
		}
	}

	/**
	 * getView calls this on every bind, so a recycled text box reports its new row position to
	 * onClick.
	 */
	public void setOnClickListener(View v, int position) {
		v.setTag(R.id.position, position);
		v.setOnClickListener(this);
	}
}

/*
 * Lists flash-sale items grouped by discount. Each row shows a countdown and one of four status
 * buttons, chosen from the item's begin time, end time and inventory. Rows are not recycled: each
 * position's view is built once and kept in views[], and a BuyingTimeCount per position in count[]
 * drives its countdown. notifyTimeCount(size) must run before the list is displayed, since both
 * arrays start out null; calling it again replaces them, so views and timers are rebuilt on the
 * next bind. Prices arrive as cent strings and are shown divided by 100 with two decimals.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.Buying;
import com.wb.gardenlife.utils.BuyingTimeCount;
import com.wb.gardenlife.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BuyingAdapter extends BaseAdapter implements View.OnClickListener {
	private ArrayList<Buying> mList;
	private Context context;
	/**
	 * At most one stored timer per position; getView creates it only when the slot is empty.
	 */
	private BuyingTimeCount[] count;
	private IListItemClickListener mListener;
	/**
	 * Cache of built rows by position; convertView is never reused.
	 */
	private View[] views;
	private DecimalFormat df;

	/**
	 * size must be at least getCount(), or getView indexes past the end of both arrays.
	 */
	public void notifyTimeCount(int size) {
		count = new BuyingTimeCount[size];
		views = new View[size];
	}

	public BuyingAdapter(Context context, ArrayList<Buying> list,
			IListItemClickListener mListener) {
		mList = list;
		this.context = context;
		this.mListener = mListener;
		// Two fixed decimals, for example a price string of 1999 shows as 19.99 after the division
		// by 100.
		df = new DecimalFormat("0.00");
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each position is inflated once and then returned from the cache, so row state and timers
		// survive scrolling.
		if (views[position] == null)
			views[position] = getView(position);

		return views[position];

	}

	public View getView(int position) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.listitem_buying, null);
		ViewHolder holder = ViewHolder.findAndCacheViews(convertView);
		final Buying model = mList.get(position);
		// Starts from a known state: header shown and all four buttons hidden, then one branch
		// below turns a button on.
		holder.top.setVisibility(View.VISIBLE);
		holder.btn_buy.setVisibility(View.GONE);
		holder.btn_wait.setVisibility(View.GONE);
		holder.btn_none.setVisibility(View.GONE);
		holder.btn_end.setVisibility(View.GONE);
		// One snapshot of the current time is used for every comparison and countdown length in
		// this bind, so they agree.
		long time = System.currentTimeMillis();
		// 倒计时匿名内部类监听接口
		BuyingTimeCount.TimeCountListener listener = new BuyingTimeCount.TimeCountListener() {

			@Override
			public void change(BuyingTimeCount timer, TextView time,
					TextView btn_buy, TextView btn_end,
					long shouldBeShowTimeMil) {
				new BuyingTimeCount(1, time, null, btn_buy, btn_end,
						"距离活动结束：",
						Long.parseLong(model.begintime),
						Long.parseLong(model.endtime),
						Long.parseLong(model.endtime)
								- System.currentTimeMillis(), null);

			}

		};

		// The header shows only on the first row of a run with equal discountid, for example A, A,
		// B gets headers on rows 0 and 2; discountid must not be null.
		if (position == 0
				|| !model.discountid.equals(mList.get(position - 1).discountid)) {
			holder.subject.setText(model.subject);
		} else {
			holder.top.setVisibility(View.GONE);
		}
		// 加载商品图片
		ImageLoader.getInstance().displayImage(
				"http://shop.example/" + model.itemimg, holder.image,
				BaseApplication.getInst().getDisplayImageOptions());
		// 商品名称
		holder.title.setText(model.itemname);
		// 原价
		holder.mkprice.setText("￥" + df.format(Float.parseFloat(model.mkprice)/100));
		// 现价
		holder.price.setText("￥" + df.format(Float.parseFloat(model.price)/100));

		// 根据活动时间和库存显示不同的状态
		if (Long.parseLong(model.begintime) > time) {

			// Not started yet: a type-0 countdown to begintime runs with the wait button shown.
			holder.time.setText("距离活动开始："
					+ time(Long.parseLong(model.begintime), time));
			holder.btn_wait.setVisibility(View.VISIBLE);
			// The null check keeps a position from getting a second stored timer.
			if (count[position] == null) {
				count[position] = new BuyingTimeCount(0, holder.time,
						holder.btn_wait, holder.btn_buy, holder.btn_end,
						"距离活动开始：",
						Long.parseLong(model.begintime), Long.parseLong(model.endtime),
						Long.parseLong(model.begintime) - time,
						listener);
			}
		} else if (Long.parseLong(model.endtime) > time) {
			holder.time.setText("距离活动结束："
					+ time(Long.parseLong(model.endtime), time));
			// Sold out during the sale: btn_none is passed to the timer in the buy slot and shown
			// instead of btn_buy.
			if (model.inventory <= 0) {
				if (count[position] == null) {
					count[position] = new BuyingTimeCount(1, holder.time,
							holder.btn_wait, holder.btn_none, holder.btn_end,
							"距离活动结束：",
							Long.parseLong(model.begintime), Long.parseLong(model.endtime),
							Long.parseLong(model.endtime) - time,
							listener);
				}

				holder.btn_none.setVisibility(View.VISIBLE);
			}else{
				if (count[position] == null) {
					count[position] = new BuyingTimeCount(1, holder.time,
							holder.btn_wait, holder.btn_buy, holder.btn_end,
							"距离活动结束：",
							Long.parseLong(model.begintime), Long.parseLong(model.endtime),
							Long.parseLong(model.endtime) - time,
							listener);
				}

				// Running with stock left: the buy button is shown and the countdown runs to
				// endtime.
				holder.btn_buy.setVisibility(View.VISIBLE);
			}
		} else {
			// Past endtime no timer is created, only the ended button.
			holder.time.setText("活动已结束");
			holder.btn_end.setVisibility(View.VISIBLE);
		}
		// The tag is set even when btn_buy is hidden, so the click handler can always read a
		// position.
		holder.btn_buy.setTag(R.id.position, position);
		holder.btn_buy.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int position = (int) v.getTag(R.id.position);
		mListener.onItemlick(v, position);
	}

	/**
	 * Formats the absolute difference as hh:mm:ss without wrapping hours, for example 3723000 ms
	 * gives 01:02:03 and 90000000 ms gives 25:00:00.
	 */
	public String time(long time1, long time2) {
		LogUtil.d(time1 + " " + time2);
		long diff = time1 - time2;
		if (diff < 0) {
			diff = -diff;

		}
		// hours is a long, so the products below are computed in long and do not overflow.
		long hours = diff / (60 * 60 * 1000);

		long min = (diff - 60 * 60 * 1000 * hours) / (60 * 1000);

		long second = (diff - 60 * 60 * 1000 * hours - 60 * 1000 * min) / 1000;
		return (hours < 10 ? "0" + hours : hours) + ":"
				+ (min < 10 ? "0" + min : min) + ":"
				+ (second < 10 ? "0" + second : second);
	}

	public static class ViewHolder {
		TextView title, mkprice, price, subject, time, btn_buy, btn_wait,
				btn_none, btn_end;
		ImageView image;
		LinearLayout top;
		RelativeLayout item;

		public static ViewHolder findAndCacheViews(View view) {
			ViewHolder holder = new ViewHolder();
			holder.top = (LinearLayout) view.findViewById(R.id.top);
			holder.subject = (TextView) view.findViewById(R.id.subject);
			holder.time = (TextView) view.findViewById(R.id.time);

			holder.item = (RelativeLayout) view.findViewById(R.id.item);
			holder.image = (ImageView) view
					.findViewById(R.id.iv_item_goods_img);
			holder.title = (TextView) view
					.findViewById(R.id.tv_item_goodstitle);
			holder.price = (TextView) view.findViewById(R.id.tv_item_goods_price);
			holder.mkprice = (TextView) view.findViewById(R.id.tv_item_goods_mkprice);
			holder.btn_buy = (TextView) view.findViewById(R.id.btn_buy);
			holder.btn_wait = (TextView) view.findViewById(R.id.btn_wait);
			holder.btn_none = (TextView) view.findViewById(R.id.btn_none);
			holder.btn_end = (TextView) view.findViewById(R.id.btn_end);

			view.setTag(holder);
			return holder;
		}
	}
}

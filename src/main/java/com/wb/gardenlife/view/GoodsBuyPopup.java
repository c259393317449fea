/*
 * A purchase popup where the user picks a size and/or a color, changes the quantity, toggles the
 * baoxian option and confirms. Callers first set type and the matching list fields, then call
 * setUpdate to build the grids, then fill in name, price, image, quantity and baoxian through the
 * setters. Grid taps skip entries whose inventory parses to zero and store the chosen positions in
 * f_Select and t_Select. Quantity changes and confirmation go to OnDialogListener, which does the
 * actual work.
 */
package com.wb.gardenlife.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.wb.gardenlife.BaseApplication;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.PopGoodsSizeAdapter;
import com.wb.gardenlife.adapter.PopGoodsSizeCAdapter;
import com.wb.gardenlife.model.entity.GoodsSize;
import com.wb.gardenlife.utils.LogUtil;
import com.wb.gardenlife.utils.Utils;

import java.util.List;

public class GoodsBuyPopup extends PopupWindow implements View.OnClickListener {

	public interface OnDialogListener {

		void onLink(int type, int f_Select, int t_Select);

		void onBuyOk();

		void onItemClickListener(int type, int position);
	}

	private View mPopView;
	private GridView mGvSize;

	private GridView mGvColor;

	private LinearLayout pop_ll_color;
	private LinearLayout pop_ll_size;

	private PopGoodsSizeAdapter mpSizeAdapter;
	private PopGoodsSizeCAdapter mpSizeColorAdapter;

	private Context mContext;

	private TextView tvSizeHint;

	private TextView tvColorHint;

	private TextView tvBaoxian;

	private OnDialogListener listener;

	private ImageView ivGoodsImg;
	private TextView tvGoodsName;

	private Button btnBuyOk;

	private TextView tvGoodsPrice;

	private TextView tvBtnMin;

	private TextView tvBtnTxt;

	private TextView tvBtnPlus;

	public int type;// 1=单尺码,2=单颜色,3=都有

	/**
	 * These are positions in the size and color grids, where -1 means nothing is chosen. They are
	 * passed to the listener on each quantity change.
	 */
	public int f_Select = -1;
	public int t_Select = -1;

	/**
	 * sizelist serves type 1, colorList serves type 2, and newList serves type 3, where each
	 * entry's colorlist holds that size's colors.
	 */
	public List<GoodsSize> sizelist;
	public List<GoodsSize> colorList;
	public List<GoodsSize> newList;
	/**
	 * Toggled by tapping tvBaoxian, which only has a click listener after setBaoxian receives a
	 * positive value.
	 */
	public boolean isCheckBaoxian;

	public GoodsBuyPopup(Context context, final OnDialogListener listener,
			boolean isShowMd) {
		super(context);
		mContext = context;
		this.listener = listener;
		mPopView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_goodsbuy_popup, null);
		setContentView(mPopView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		pop_ll_size = (LinearLayout) mPopView.findViewById(R.id.pop_ll_size);
		pop_ll_color = (LinearLayout) mPopView.findViewById(R.id.pop_ll_color);
		ivGoodsImg = (ImageView) mPopView.findViewById(R.id.pop_iv_goods_img);
		// Both sections start hidden, and setUpdate reveals the ones the current type needs.
		pop_ll_size.setVisibility(View.GONE);
		pop_ll_color.setVisibility(View.GONE);
		int vWidth = Utils.getScreenWidth(context);
		// The column count is the screen width minus 30dp, divided by 50dp, using integer
		// division. For a 1080px screen where these give 90px and 150px, that is 990/150 = 6
		// columns.
		int num = (vWidth - Utils.dip2px(context, 30))
				/ Utils.dip2px(context, 50);
		// Both containers hold the same inner ids, so each lookup is scoped to its own container.
		mGvSize = (GridView) pop_ll_size.findViewById(R.id.gv_list);
		mGvColor = (GridView) pop_ll_color.findViewById(R.id.gv_list);
		mGvSize.setNumColumns(num);
		mGvColor.setNumColumns(num);
		mGvSize.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener hears about every size tap, including sold-out ones, because the
				// call comes before the inventory check. Color taps notify only after passing
				// their check.
				listener.onItemClickListener(1, position);
				if (type == 1
						&& Integer.parseInt(sizelist.get(position).inventory) == 0) {
					return;
				}
				if (type == 3
						&& Integer.parseInt(newList.get(position).inventory) == 0) {
					return;
				}
				f_Select = position;
				mpSizeAdapter.sizeSel = f_Select;
				mpSizeAdapter.notifyDataSetChanged();
				// Choosing a size for type 3 clears the color highlight and shows that size's own
				// colors. t_Select itself is not reset here.
				if (type == 3) {
					mpSizeColorAdapter.colorSel = -1;
					mpSizeColorAdapter.mlist = newList.get(position).colorlist;
					mpSizeColorAdapter.notifyDataSetChanged();
				}
			}

		});
		mGvColor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (type == 2
						&& Integer.parseInt(colorList.get(position).inventory) == 0) {
					return;
				}
				if (type == 3
						&& Integer.parseInt(newList.get(f_Select).colorlist
								.get(position).inventory) == 0) {
					return;
				}

				listener.onItemClickListener(2, position);
				t_Select = position;
				mpSizeColorAdapter.colorSel = t_Select;
				mpSizeColorAdapter.notifyDataSetChanged();

			}
		});

		tvSizeHint = (TextView) pop_ll_size.findViewById(R.id.tv_gs_title);
		tvColorHint = (TextView) pop_ll_color.findViewById(R.id.tv_gs_title);
		tvSizeHint.setText("型号");
		tvColorHint.setText("颜色");
		tvBtnMin = (TextView) mPopView.findViewById(R.id.pou_tv_buy_num_min);
		tvBtnTxt = (TextView) mPopView.findViewById(R.id.pou_tv_buy_num_hint);
		tvBtnPlus = (TextView) mPopView.findViewById(R.id.pou_tv_buy_num_plus);

		tvBaoxian = (TextView) mPopView.findViewById(R.id.tv_baoxian);
		tvGoodsName = (TextView) mPopView.findViewById(R.id.pop_tv_gname);
		tvGoodsPrice = (TextView) mPopView.findViewById(R.id.pop_tv_gprice);
		btnBuyOk = (Button) mPopView.findViewById(R.id.pop_btn_buyok);
		tvBtnMin.setOnClickListener(this);
		tvBtnPlus.setOnClickListener(this);
		btnBuyOk.setOnClickListener(this);

		// 设置可以获取焦点
		this.setFocusable(true);
		// 设置弹窗外可点击
		this.setOutsideTouchable(true);

		// 设置弹窗动画
		this.setAnimationStyle(R.style.PopupAnimation);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// Android versions.
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		this.setBackgroundDrawable(dw);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pou_tv_buy_num_min:
			// 1 means decrease and 2 means increase. The popup keeps no quantity of its own; the
			// caller updates it and shows the result through setNum.
			listener.onLink(1, f_Select, t_Select);
			break;
		case R.id.pou_tv_buy_num_plus:
			listener.onLink(2, f_Select, t_Select);
			break;
		case R.id.tv_baoxian:
			if (isCheckBaoxian) {
				isCheckBaoxian = false;
			} else {
				isCheckBaoxian = true;
			}
			tvBaoxian.setSelected(isCheckBaoxian);
			break;
		case R.id.pop_btn_buyok:
			// The listener runs before the popup is dismissed.
			listener.onBuyOk();
			dismiss();
			break;
		}
	}

	public void setName(String name) {
		tvGoodsName.setText(name);
	}

	public void setNum(String txt) {
		tvBtnTxt.setText(txt);
	}

	public void setPrice(String price) {
		tvGoodsPrice.setText(price);
	}

	public void setBaoxian(float baoxian) {
		if (baoxian > 0) {
			tvBaoxian.setVisibility(View.VISIBLE);
			// The click listener is attached only here, so the toggle in onClick is reachable only
			// after a positive value.
			tvBaoxian.setOnClickListener(this);
		} else {
			tvBaoxian.setVisibility(View.GONE);

		}
	}

	public void setImg(String url) {
		// The url is appended to a fixed server base, and the display options come from the
		// application instance.
		ImageLoader.getInstance()
				.displayImage("http://shop.example/" + url, ivGoodsImg,
						BaseApplication.getInst().getDisplayImageOptions());
	}

	/**
	 * Must run after type and its list are set; a type other than 1, 2 or 3 leaves both sections
	 * hidden. New adapters are created on each call.
	 */
	public void setUpdate() {
		if (type == 1) {
			pop_ll_size.setVisibility(View.VISIBLE);
			mpSizeAdapter = new PopGoodsSizeAdapter(mContext, sizelist);
			mGvSize.setAdapter(mpSizeAdapter);
		}
		if (type == 2) {
			pop_ll_color.setVisibility(View.VISIBLE);
			mpSizeColorAdapter = new PopGoodsSizeCAdapter(mContext, colorList);
			mGvColor.setAdapter(mpSizeColorAdapter);
		}
		if (type == 3) {
			pop_ll_size.setVisibility(View.VISIBLE);
			pop_ll_color.setVisibility(View.VISIBLE);
			mpSizeAdapter = new PopGoodsSizeAdapter(mContext, newList);
			LogUtil.i(newList.size() + "");
			// Carries any earlier size choice into the new size adapter's highlight.
			mpSizeAdapter.sizeSel = f_Select;
			mGvSize.setAdapter(mpSizeAdapter);

			mpSizeColorAdapter = new PopGoodsSizeCAdapter(mContext,
					newList.get(0).colorlist);
			mGvColor.setAdapter(mpSizeColorAdapter);
		}

	}

}

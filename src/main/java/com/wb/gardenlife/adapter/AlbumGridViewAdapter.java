/*
 * Feeds a grid of square image cells. Each cell is inflated once, sized to mItemSize pixels on
 * both sides, and reused through a ViewHolder kept in the view's tag. getView passes the thumbnail
 * and full paths to a per-adapter BitmapCache along with the shared callback, which sets the
 * bitmap only when its first extra parameter equals the ImageView's tag, the image path. The check
 * marker and button are reset on each bind and turned on when selectedDataList holds an item with
 * the same imageId. Clicks go through ToggleClickListener to the caller's OnItemClickListener.
 */
package com.wb.gardenlife.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wb.gardenlife.R;
import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.utils.BitmapCache;
import com.wb.gardenlife.utils.LogUtil;

import java.util.ArrayList;

/**
 * 图片九宫格适配器
 * 
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private BitmapCache cache;
	private int mItemSize;
	/**
	 * Rows shown; getCount treats null as an empty grid.
	 */
	private ArrayList<ImageItem> dataList;
	/**
	 * Items already chosen, matched to rows by imageId; it is iterated on every bind, so it must
	 * not be null.
	 */
	private ArrayList<ImageItem> selectedDataList;
	private OnItemClickListener itemClickListener;

	public AlbumGridViewAdapter(Context c, ArrayList<ImageItem> dataList,
			ArrayList<ImageItem> selectedDataList,
			OnItemClickListener itemClickListener, int mItemSize) {
		// Each adapter owns its own cache, so loaded bitmaps are not shared with other adapters.
		cache = new BitmapCache();
		mContext = c;
		this.mItemSize = mItemSize;
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_camera_select_imageview, null);
			// Sizes the cell and stores the holder in the view tag, so the else branch can recover
			// it from a recycled view.
			holder = ViewHolder.findAndCacheViews(convertView, mItemSize);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 加载图片
		ImageItem imageItem = dataList.get(position);
		cache.displayBmp(holder.image_view, imageItem.thumbnailPath,
				imageItem.imagePath, callback);
		// The row index is kept on the item itself, so one listener class can tell which row was
		// clicked after views are recycled.
		holder.item.setTag(position);
		// 以图片路径作为标记，回调时据此判断图片是否匹配
		holder.image_view.setTag(imageItem.imagePath);
		// 为item添加点击回调
		holder.item.setOnClickListener(new ToggleClickListener(holder.toggle_view,holder.choosedbt));
		// A recycled cell may still show the previous row's selection, so both markers are cleared
		// before the match below can turn them back on.
		holder.toggle_view.setSelected(false);
		holder.choosedbt.setVisibility(View.GONE);
		// 回显已经选择过的图片
		for (ImageItem item : selectedDataList) {
			// Every selected item needs a non-null imageId, because equals is called on it.
			if (item.imageId.equals(imageItem.imageId)) {
				holder.toggle_view.setSelected(true);
				holder.choosedbt.setVisibility(View.VISIBLE);
				break;
			}
		}
		return convertView;
	}

	/**
	 * 点击时，图片的回调
	 * 
	 */
	private class ToggleClickListener implements View.OnClickListener {

		ImageView toggle_view;
		Button chooseBt;
		public ToggleClickListener(ImageView toggle_view,Button choosebt) {
			chooseBt = choosebt;
			this.toggle_view = toggle_view;
		}

		@Override
		public void onClick(View v) {
			LogUtil.i("点击了");
			// Reads the index that getView stored on the item.
			int position = (Integer) v.getTag();
			itemClickListener.onItemClick(toggle_view, position,
					toggle_view.isSelected(),chooseBt);
		}

	}

	/**
	 * 每个item控件的封装
	 * 
	 */
	public static class ViewHolder {
		public RelativeLayout item;
		public ImageView image_view;
		public ImageView toggle_view;
		public Button choosedbt;
		public static ViewHolder findAndCacheViews(View view, int itemSize) {
			ViewHolder holder = new ViewHolder();
			holder.item = (RelativeLayout) view.findViewById(R.id.item);
			holder.image_view = (ImageView) view.findViewById(R.id.image_view);
			holder.toggle_view = (ImageView) view
					.findViewById(R.id.toggle_view);
			holder.choosedbt = (Button) view.findViewById(R.id.choosedbt);
			ViewGroup.LayoutParams lp = holder.item.getLayoutParams();
			// Width and height are both itemSize, so every cell is a square of that many pixels.
			lp.width = itemSize;
			lp.height = itemSize;
			holder.item.setLayoutParams(lp);
			view.setTag(holder);
			return holder;
		}
	}

	/**
	 * 点击事件的回调接口
	 * 
	 */
	public interface OnItemClickListener {
		public void onItemClick(ImageView iv_gou, int position,
				boolean isSelected, Button chooseBt);
	}

	/**
	 * Shared by all cells; a result is dropped when the view has since been re-tagged with a
	 * different path.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};

}

/*
 * Shows every image from all the buckets AlbumHelper returns, flattened into one grid, and hands
 * the tapped image back to its caller. The grid's cell size is worked out from the screen width
 * before the adapter is made. Tapping a cell puts that ImageItem in the result and closes the
 * screen at once, so no separate confirm step is used.
 */
package com.wb.gardenlife.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wb.gardenlife.BaseActivity;
import com.wb.gardenlife.R;
import com.wb.gardenlife.adapter.AlbumGridViewAdapter;
import com.wb.gardenlife.model.entity.ImageBucket;
import com.wb.gardenlife.model.entity.ImageItem;
import com.wb.gardenlife.utils.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class DiyAlbumActivity extends BaseActivity implements AlbumGridViewAdapter.OnItemClickListener {

    private ArrayList<ImageItem> dataList;
    private Context mContext;
    private AlbumHelper helper;
    public List<ImageBucket> contentList;

    private GridView gridView;
    private AlbumGridViewAdapter gridImageAdapter;
    private TextView tv;

    public static final String KEY_LIST = "list";
    /**
     * 每个Item大小
     */
    private int mItemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int spacing = getResources().getDimensionPixelSize(R.dimen.button_padding_small);
        // Four columns and five gaps: with a 1080 px wide screen and 20 px spacing, each cell is
        // (1080 - 100) / 4 = 245 px.
        mItemSize = (getResources().getDisplayMetrics().widthPixels-spacing*5)/4;
        setContentView(R.layout.activity_camera_album);
        mContext = this;
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }
        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter gets dataList itself, so a clicked position indexes the same list that
        // onItemClick reads.
        gridImageAdapter = new AlbumGridViewAdapter(this,dataList, new ArrayList<ImageItem>(),this,mItemSize);
        gridView.setAdapter(gridImageAdapter);
        // The complete button is hidden because a single tap already returns a result.
        findViewById(R.id.btn_complete).setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(ImageView view, int position, boolean isChecked, Button chooseBt) {
        Bundle b = new Bundle();
        // ImageItem is stored as Serializable under "list", the key DiyActivity reads in
        // onActivityResult.
        b.putSerializable("list", dataList.get(position));
        setResult(RESULT_OK, b);
        finish();
    }
}

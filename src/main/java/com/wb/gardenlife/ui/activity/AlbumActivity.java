/*
 * Shows every image from the device albums in a grid and lets the user pick up to five. A caller
 * starts it through startActivityForResult, passing the current selection. onItemClick edits that
 * list, and the complete button returns it in the result Bundle under KEY_LIST. Images from all
 * buckets returned by AlbumHelper are flattened into dataList, which grid positions index.
 */
package com.wb.gardenlife.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 这个是进入相册显示所有图片的界面
 *
 */
public class AlbumActivity extends BaseActivity implements AlbumGridViewAdapter.OnItemClickListener,View.OnClickListener {
    // 显示手机里的所有图片的列表控件
    private GridView gridView;

    private TextView tv;

    // gridView的adapter
    private AlbumGridViewAdapter gridImageAdapter;

    // 完成按钮
    private Button btn_complete;

    private Context mContext;

    public static final String KEY_LIST = "list";

    private AlbumHelper helper;
    public List<ImageBucket> contentList;

    private ArrayList<ImageItem> selectList;

    private ArrayList<ImageItem> dataList;


    private int mItemSize;

    public static void startActivityForResult(Activity activity,ArrayList<ImageItem> selectList,int code){
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(KEY_LIST,selectList);
        activity.startActivityForResult(intent,code);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.button_padding_small);
        int itemWidth = getResources().getDisplayMetrics().widthPixels;
        // Fits four items across with five paddings: two outer edges and three gaps. For example,
        // a 1080 px width with 10 px padding gives (1080 - 50) / 4 = 257 px.
        mItemSize = (itemWidth - padding * 5) / 4;
        setContentView(R.layout.activity_camera_album);

        mContext = this;
        // The caller must supply this extra, or the size calls below fail; this same list is
        // edited and returned.
        selectList = (ArrayList<ImageItem>) getIntent().getSerializableExtra(KEY_LIST);
        showLog("selectList:"+selectList.size() );

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        for(int i = 0; i<contentList.size();i++){
            dataList.addAll(contentList.get(i).imageList);
        }
        gridView = (GridView) findViewById(R.id.myGrid);
        gridImageAdapter = new AlbumGridViewAdapter(this,dataList,selectList,this,mItemSize);
        gridView.setAdapter(gridImageAdapter);
        btn_complete = (Button)findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);
        btn_complete.setText("完成（"+selectList.size()+"/5）");

    }


    @Override
    public void onItemClick(ImageView view, int position,boolean isChecked, Button chooseBt) {
        boolean selected = false;
        // isChecked means the item is already selected, so the entry with the same imageId is
        // removed. The loop stops right after the removal, before the list is iterated again.
        if (isChecked) {
            for(ImageItem i:selectList){
                if(i.imageId.equals(dataList.get(position).imageId)){
                    selectList.remove(i);
                    break;
                }
            }
            view.setSelected(selected);
           chooseBt.setVisibility(View.GONE);
        } else if(selectList.size()<5){
            selected = true;
            view.setSelected(selected);
            selectList.add(dataList.get(position));
            chooseBt.setVisibility(View.VISIBLE);
        }
        btn_complete.setText("完成（"+selectList.size()+"/5）");
    }

    @Override
    public void onClick(View v) {
        // Only btn_complete uses this listener, so any click here ends the screen with the current
        // selection as the result.
        Bundle b = new Bundle();
        b.putSerializable(KEY_LIST,selectList);
        setResult(RESULT_OK,b);
        finish();
    }
}

/*
 * Shows local images grouped into albums in a grid and opens ActivityMyGallerySelector with the
 * images of the tapped album. onCreate calls initVariable, bindData, initView and initListener in
 * that order. The helper must be initialised before bindData asks it for buckets, and dataList
 * must be filled before initView builds the adapter over it. The "tag" extra received by this
 * screen is passed on unchanged to the selector.
 */
package com.hq88.celsp.certification.cache;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.hq88.celsp.R;

import java.io.Serializable;
import java.util.List;

/**
 * This class shows all images grouped by albums
 */
public class ActivityMyGallery extends Activity {
    /**
     * Intent extra key under which the tapped album's image list is sent to the selector screen.
     */
    public static final String EXTRA_IMAGE_LIST = "imagelist";
    ImageBucketAdapter adapter;    //主相册适配器对象
    AlbumHelper helper;
    GridView gridView;
    List<ImageBucket> dataList;
    ImageView iv_title_back;
    /**
     * Static bitmap decoded from the add-image drawable in bindData, so each new instance of this
     * screen replaces it.
     */
    public static Bitmap bimap;
    /**
     * Defaults to "0", but initVariable overwrites it with the "tag" extra, which is null when the
     * intent lacks that extra.
     */
    private String tag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable();
        bindData();
        initView();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //图片选择界面以结果码100返回时结束当前Activity
        if (requestCode ==100 && resultCode ==100) {
            finish();
        }
    }

    protected void initVariable() {
        setContentView(R.layout.activity_image_bucket);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        if (getIntent()!=null){
            tag=getIntent().getStringExtra("tag");
        }
    }

    protected void initView() {
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ImageBucketAdapter(ActivityMyGallery.this, dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityMyGallery.this, ActivityMyGallerySelector.class);
                // position indexes dataList directly because the adapter was built over that same
                // list.
                intent.putExtra(EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
                intent.putExtra("tag",tag);
                startActivityForResult(intent,100);
            }
        });

        iv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void initListener() {

    }

    protected void bindData() {
        // Must run after initVariable, since it reads from the helper that call initialised.
        dataList = helper.getImagesBucketList(false);
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_mood_image_add);
    }


}

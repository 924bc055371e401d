/*
 * Activity that shows the device's photos or videos in a grid so items can be picked to send.
 * initParam reads folder_type from the intent: 1, the default, selects photos, and any other value
 * selects videos. It then fetches the matching media from MediaQueryManager into a list and hands
 * that list, maxCount and the video flag to a PhotoGridAdapter. The send button and the navigation
 * bar's forward action only post UI events. The handler returned by initHandler is a FileHandler
 * bound to this activity.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.Photo;
import com.baidu.hi.utils.MediaQueryManager;
import com.baidu.hi.utils.ScreenInfo;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片或视频的网格展示 .
 */
public class FolderFileGrid extends BaseActivity {
    /**
     * 顶部title以及返回,发送按钮 .
     */
    private NaviBar navibar;

    /**
     * 文件夹列表数据对应的adapter .
     */
    private PhotoGridAdapter photoAdapter;

    /**
     * 图片grid .
     */
    private GridView folderPhotoGridView;

    /**
     * 信息显示handler . */
    private FileHandler handler = new FileHandler(this);

    /**
     * 发送按钮 .
     */
    private Button sendBtn;

    /**
     * 文件夹类型 .
     */
    private int folderType;

    /**
     * 图片数据 .
     */
    private List<Photo> photos;

    /**
     * 最大的照片数 .
     */
    private int maxCount = 8;

    /**
     * 是否是视频 .
     */
    private boolean isVideo = false;

    @Override
    protected int getLayoutId() {
        return R.layout.file_folder_photo_grid_view;
    }

    @Override
    protected void initView(final Context context) {
        navibar = (NaviBar) findViewById(R.id.navi_bar);
        folderPhotoGridView = (GridView) findViewById(R.id.folder_photo_grid_view);
        sendBtn = (Button) findViewById(R.id.file_next_btn);
    }

    @Override
    protected void initParam(Context context) {
        folderType = getIntent().getIntExtra("folder_type", 1);
        folderPhotoGridView.setFastScrollEnabled(true);
        //手机屏幕类型
        int screenType = ScreenInfo.getInstance().getScreenType();
        // Screen types of 1 or below get three columns, and larger types get four.
        if (screenType <= 1) {//小屏幕
            folderPhotoGridView.setNumColumns(3);
        } else {//大屏幕
            folderPhotoGridView.setNumColumns(4);
        }
        photos = new ArrayList<Photo>();
        if (folderType == 1) {
            isVideo = false;
            //图片
            navibar.setTitle(context.getResources().getString(R.string.file_folder_photo_label));

            // The query result is added into the list passed to the adapter below, so the grid
            // shows these elements.
            photos.addAll(MediaQueryManager.getInstance().getPhotos(context));
        } else {//视频
            isVideo = true;
            photos.addAll(MediaQueryManager.getInstance().getVideos(context));
            navibar.setTitle(context.getResources().getString(R.string.file_folder_video_label));
        }
        //adapter
        photoAdapter = new PhotoGridAdapter(FolderFileGrid.this, photos, maxCount, isVideo);
        folderPhotoGridView.setAdapter(photoAdapter);
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        //发送按钮
        navibar.setForwardListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The forward action and the send button post different event codes, 12415 and
                // 12414. FolderFileList posts the same codes for its matching controls.
                UIEvent.getInstance().postEvent(12415);
            }
        });
        sendBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UIEvent.getInstance().postEvent(12414);
            }
        });
    }

    @Override
    protected void checkFling(int scrX) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // photoAdapter is assigned only in initParam, so this refresh needs initParam to have run
        // inside super.onCreate; otherwise it throws NullPointerException.
        UIEvent.getInstance().postEvent(12413);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Entry screen of a file picker for sending files to a chat. It offers downloads, a collapsible
 * local section with photos, videos and system storage, and a send button. Each choice starts a
 * list, grid or storage screen and tells it which folder to show through the FOLDER_TYPE extra.
 * Selection state and the chat target live in public static fields, so other screens in the
 * process can reach them without the instance. initParam overwrites the chat target, and onDestroy
 * resets the selection for the next session. UI event ids are posted through the UIEvent
 * singleton.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 这是一个文件夹
 * 
 */
public class FileFolder extends BaseActivity implements View.OnClickListener{

    /**
     * Log tag used by cleanSelectedInfo.
     */
    private static final String TAG = "FileFolder";

    /**
     * Intent extra key that tells the opened screen which folder to show; its value is one of the
     * TYPE_ codes below.
     */
    public static final String FOLDER_TYPE = "folder_type";
    
    /**
     * Codes 0 to 2 are sent from this screen, while TYPE_MEMORY and TYPE_SDCARD are sent by
     * FileFolderSystem.
     */
    public static final int TYPE_DOWNLOAD = 0;
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_MEMORY = 3;
    public static final int TYPE_SDCARD = 4;
    
    /**
     * Extra keys a caller puts into the starting intent; initParam reads them into the static chat
     * fields.
     */
    public static final String CHATTPYE = "com.baidu.hi.file.view.FileFolder.chatType";
    
    public static final String CHATIMID = "com.baidu.hi.file.view.FileFolder.chatImid";
    
    private Button sendBtn;
    
    private LinearLayout fileLocalCategory;
    
    private RelativeLayout fileDownloadedRl;
    
    private RelativeLayout fileLocalRl;
    
    private RelativeLayout filePhotoRl;
    
    private RelativeLayout fileVideoRl;
    
    private RelativeLayout fileAllSystemRl;
    
    /**本地二级菜单默认收缩*/
    private boolean isShowedLocalCategory = false;
    
    /** 已选文件路径*/
    public static List<String> selectedPaths = new ArrayList<String>();
    
    /**已选文件个数*/
    public static int selectedNum = 0;
    
    /**已选文件总大小*/
    public static long selectedSize = 0;
    
    /**聊天对象imid*/
    public static long chatImid = 0;
    
    /**聊天对象类型*/
    public static int chatType = 0;
    
    /**
     * Created with this activity and handed out by initHandler; FileFolderSystem builds its own
     * instance the same way.
     */
    private FileHandler handler = new FileHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // FileFolderSystem posts the same event id when it is created.
        UIEvent.getInstance().sendEvent(12413);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_filefolder_main;
    }

    @Override
    protected void initView(Context context) {
        fileDownloadedRl = (RelativeLayout) findViewById(R.id.file_downloaded_rl);
        fileLocalRl = (RelativeLayout) findViewById(R.id.file_local_rl);
        fileLocalCategory = (LinearLayout) findViewById(R.id.lyt_local_category);
        filePhotoRl = (RelativeLayout) findViewById(R.id.file_photo_rl);
        fileVideoRl = (RelativeLayout) findViewById(R.id.file_video_rl);
        fileAllSystemRl = (RelativeLayout) findViewById(R.id.file_all_system_rl);
        sendBtn = (Button) findViewById(R.id.send_btn);
    }

    @Override
    protected void initParam(Context context) {
        Intent intent = getIntent();
        // Missing extras default to 0, and every new start replaces the values left by the
        // previous one.
        chatImid = intent.getLongExtra(CHATIMID, 0);
        chatType = intent.getIntExtra(CHATTPYE, 0);
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        
        // The title bar's back and forward buttons both post event 12415, so the bar's back does
        // not call onBackPressed here.
        NaviBar titlebar = (NaviBar) findViewById(R.id.navibar);
        
            titlebar.setForwardListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UIEvent.getInstance().sendEvent(12415);
            }
        });
        
            titlebar.setBackListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UIEvent.getInstance().sendEvent(12415);
            }
        });
        
        fileDownloadedRl.setOnClickListener(this);
        
        fileLocalRl.setOnClickListener(this);
        
        fileLocalCategory.setOnClickListener(this);
        
        filePhotoRl.setOnClickListener(this);
        
        fileVideoRl.setOnClickListener(this);
        
        fileAllSystemRl.setOnClickListener(this);
        
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.file_downloaded_rl:
            // Downloads open only when external storage is mounted; otherwise a toast from
            // resource network_disable_error is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                gotoDownloadedFolder();
            } else {
                Utils.showToast(R.string.network_disable_error);
            }
            break;
        case R.id.file_local_rl:
            // The flag mirrors the subsection's visibility and starts false, so the first tap
            // expands it and the second collapses it.
            if (isShowedLocalCategory) {
                fileLocalCategory.setVisibility(View.GONE);
                isShowedLocalCategory = false;
            } else {
                fileLocalCategory.setVisibility(View.VISIBLE);
                isShowedLocalCategory = true;
            }
            break;
        case R.id.file_photo_rl:
            // Photos and videos share the grid screen; the boolean only picks TYPE_PHOTO or
            // TYPE_VIDEO.
            gotoPhotoOrVideoFolder(false);
            break;
        case R.id.file_video_rl:
            gotoPhotoOrVideoFolder(true);
            break;
        case R.id.file_all_system_rl:
            gotoSystemFileFolder();
            break;
        case R.id.send_btn:
            // The send button posts event 12414, the same id FileFolderSystem uses.
            UIEvent.getInstance().sendEvent(12414);
        default:
            break;
        }
    }
    
    private void gotoDownloadedFolder() {
        // Downloads open in the list screen, not the grid.
        Intent intent = new Intent(this, FolderFileList.class);
        intent.putExtra(FOLDER_TYPE, TYPE_DOWNLOAD);
        startActivity(intent);
    }
    
    private void gotoPhotoOrVideoFolder(boolean isVideo) {
        Intent intent = new Intent(this, FolderFileGrid.class);
        if(isVideo) {
            intent.putExtra(FOLDER_TYPE, TYPE_VIDEO);
        } else {
            intent.putExtra(FOLDER_TYPE, TYPE_PHOTO);
        }
        startActivity(intent);
    }
    
    private void gotoSystemFileFolder() {
        Intent intent = new Intent(this, FileFolderSystem.class);
        startActivity(intent);
    }
    
    /**
     * 通过path从已选文件列表中移除选项
     * @param path 需要移除的文件路径
     * @return 是否移除成功
     */
    public static boolean removeSelectedPath(String path) {
        // Linear scan that removes only the first equal entry: for [a, b, a], removing a leaves
        // [b, a] and returns true. path must not be null because path.equals is called.
        // selectedNum and selectedSize are left for the caller to adjust.
        boolean isSuccess = false;
        for(int i=0; i< selectedPaths.size(); i++) {
            if(path.equals(selectedPaths.get(i))) {
                selectedPaths.remove(i);
                isSuccess = true;
                break;
            } 
        }
        return isSuccess;
    }
    
    public static void cleanSelectedInfo() {
        // Clears the path list and zeroes the count and total size together, so the three static
        // values stay consistent.
        if(selectedPaths != null && selectedPaths.size() > 0) {
            selectedPaths.clear();
        }
        selectedNum = 0;
        selectedSize = 0;
        LogUtil.I(TAG, "cleanSelectedInfo::selectedPaths selectedNum selectedSize");
    }
    
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so a new picker session starts with no paths, count or size
        // from this one.
        cleanSelectedInfo();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}

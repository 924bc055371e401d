/*
 * Storage chooser reached from FileFolder's system entry. It offers internal memory and the SD
 * card, and opens FolderFileList with FileFolder's FOLDER_TYPE key set to TYPE_MEMORY or
 * TYPE_SDCARD. The create, send and title-forward events use the same ids as FileFolder. The
 * title-bar back button goes through onBackPressed, so it leaves only this screen.
 */
package com.baidu.hi.file.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

public class FileFolderSystem extends BaseActivity implements View.OnClickListener{
    
    private Button sendBtn;
    
    private RelativeLayout fileMemoryRl;
    
    private RelativeLayout fileSDCardRl;
    
    /**
     * Supplied to the base activity through initHandler, one instance per activity.
     */
    private FileHandler handler = new FileHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // FileFolder posts the same event id when it is created.
        UIEvent.getInstance().sendEvent(12413);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filefolder_system;
    }

    @Override
    protected void initView(Context context) {
        fileMemoryRl = (RelativeLayout) findViewById(R.id.file_memory_rl);
        fileSDCardRl = (RelativeLayout) findViewById(R.id.file_sd_card_rl);
        sendBtn = (Button) findViewById(R.id.send_btn);
    }

    @Override
    protected void initParam(Context context) {
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    @Override
    protected void initListener(Context context) {
        NaviBar titlebar = (NaviBar) findViewById(R.id.navibar);
        titlebar.setForwardListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Title forward posts the same event id that FileFolder's title buttons send.
                UIEvent.getInstance().sendEvent(12415);
            }
        });
        
        titlebar.setBackListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, which only delegates to the base behaviour and so
                // returns to the previous picker screen.
                onBackPressed();
            }
        });
        
        fileMemoryRl.setOnClickListener(this);
        fileSDCardRl.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    @Override
    protected void checkFling(int direction) {
    }

    /**
     * true selects TYPE_MEMORY (3), false selects TYPE_SDCARD (4); both open the same list screen.
     */
    private void gotoSystemFileFolder(boolean isMemory) {
        Intent intent = new Intent(this, FolderFileList.class);
        if(isMemory) {
            intent.putExtra(FileFolder.FOLDER_TYPE, FileFolder.TYPE_MEMORY);
        } else {
            intent.putExtra(FileFolder.FOLDER_TYPE, FileFolder.TYPE_SDCARD);
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.file_memory_rl:
            // Internal memory is opened without checking the storage state.
            gotoSystemFileFolder(true);
            break;
        case R.id.file_sd_card_rl:
            // The SD card entry opens only when external storage reports MEDIA_MOUNTED; otherwise
            // the toast from network_disable_error is shown.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                gotoSystemFileFolder(false);
            } else {
                Utils.showToast(R.string.network_disable_error);
            }
            break;
        case R.id.send_btn:
            // The send button posts event 12414, matching FileFolder's send button.
            UIEvent.getInstance().sendEvent(12414);
        default:
            break;
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
}

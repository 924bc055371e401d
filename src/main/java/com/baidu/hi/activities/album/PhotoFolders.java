/*
 * Lists the device's photo folders and opens FolderPhotos for the one tapped, passing on the
 * selection limits and options from its own intent. initParam reads those options, initView binds
 * an empty list to the adapter, and onCreate loads the folders on a background thread and appends
 * them on the UI thread. Leaving by back or by the action bar's forward button first reports a
 * cancel for the JS upload type. A static handler holding a weak reference finishes the activity
 * on certain message codes.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PhotoFolderAdapter;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.logic.PicWebAppUploadLogic;
import com.baidu.hi.utils.PhotoCacheUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/***************************************************************************************************/
//
//  相册目录选择界面
//
/***************************************************************************************************/

public class PhotoFolders extends BaseActivity {
    private static final String FROM_CLASSNAME = "from_class_name";
    public static final String SELECT_CUSTOM_FACE_COUNT = "select_custom_face_count";
    public static final String SELECT_MAX_COUNT = "select_max_count";
    public static final String SELECT_IMAGE_TYPE = "select_image_type";
    public static final String SELECT_MAX_TIME = "select_max_time";
    public static final String SELECT_MAX_SIZE = "select_max_size";
    public static final String SELECT_MEDIA_TYPE = "select_media_type";
    /**
     * Selection purposes passed under SELECT_IMAGE_TYPE; onCreate maps them to a media filter for
     * folder loading.
     */
    public static final int SELECT_IMAGE_FOR_CHAT = 0;
    public static final int SELECT_IMAGE_FOR_QR_CODE = 1;
    public static final int SELECT_IMAGE_FOR_CUSTOM_FACE_CODE = 2;
    public static final int SELECT_IMAGE_FOR_JS_UPLOAD_CODE = 3;
    public static final int SELECT_IMAGE_FOR_NOTE = 4;
    public static final int SELECT_IMAGE_FOR_NATIVE = 5;
    public static final String KEY_SHOW_ORIGINAL_MENU = "KEY_SHOW_ORIGINAL_MENU";
    public static final String KEY_ALL_MEDIA_FOLDER = "KEY_ALL_MEDIA_FOLDER";
    /**
     * These defaults match the fallbacks in initParam: 0 faces already chosen and at most 9 items.
     */
    public int curCustomFaceCount = 0;
    public int maxCount = 9;
    public int selectImageType;
    /**
     * -1 means the extra was not given; onCreate then falls back to the type derived from
     * selectImageType.
     */
    public int selectMediaType;

    private HiActionBar naviBar;

    //界面是否处于暂停状态
    private boolean mPause;
    private ListView folderList;
    private List<PhotoFolder> folders;
    private PhotoFolderAdapter folderAdapter;
    /**
     * Created with the activity and returned by both getHandler and initHandler, so messages sent
     * through either reach the same handler.
     */
    private final PhotoFoldersHandler handler = new PhotoFoldersHandler(this);
    public String fromClassName = "";
    public boolean showBottomMenu = true;
    public List<String> acceptArray = null;

    public void cancelHandle() {
        // 3 is SELECT_IMAGE_FOR_JS_UPLOAD_CODE; only that type posts result event 2 through
        // PicWebAppUploadLogic, and other types leave silently.
        if (selectImageType == 3) {
            PicWebAppUploadLogic.getInstance().postResultEvent(2);
        }
    }

    @Override
    public void checkFling(int direction) {
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.photo_folders;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
        folderList.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(PhotoFolders.this, FolderPhotos.class);
            intent.putExtra(SELECT_CUSTOM_FACE_COUNT, curCustomFaceCount);
            intent.putExtra(SELECT_MAX_COUNT, maxCount);
            intent.putExtra(SELECT_IMAGE_TYPE, selectImageType);
            // The adapter's row id goes out as bucket_id and the folder at the same position
            // supplies its sortOrder; both rely on folders matching the adapter's rows.
            intent.putExtra("bucket_id", id);
            intent.putExtra(FROM_CLASSNAME, fromClassName);
            intent.putExtra(KEY_SHOW_ORIGINAL_MENU, showBottomMenu);
            intent.putExtra(KEY_ALL_MEDIA_FOLDER, folders.get(position).sortOrder);
            // Time and size limits are forwarded straight from this activity's intent, with 0 when
            // absent.
            intent.putExtra(SELECT_MAX_TIME, getIntent().getLongExtra(SELECT_MAX_TIME, 0));
            intent.putExtra(SELECT_MAX_SIZE, getIntent().getLongExtra(SELECT_MAX_SIZE, 0));
            // The cast holds because acceptArray comes from getStringArrayListExtra, which yields
            // an ArrayList or null.
            intent.putStringArrayListExtra("accept", (ArrayList<String>) acceptArray);
            startActivity(intent);
        });

        naviBar.setForwardListener(view -> {
            // Reports the cancel before finish, so an upload caller is told before the screen
            // closes.
            cancelHandle();
            finish();
        });

    }

    @Override
    public void initParam(Context context) {
        Intent intent = getIntent();
        curCustomFaceCount = intent.getIntExtra(SELECT_CUSTOM_FACE_COUNT, 0);
        maxCount = intent.getIntExtra(SELECT_MAX_COUNT, 9);
        selectImageType = intent.getIntExtra(SELECT_IMAGE_TYPE, SELECT_IMAGE_FOR_CHAT);
        // Null when the extra is missing, which replaces the empty default.
        fromClassName = getIntent().getStringExtra(FROM_CLASSNAME);
        showBottomMenu = getIntent().getBooleanExtra(KEY_SHOW_ORIGINAL_MENU, true);
        acceptArray = intent.getStringArrayListExtra("accept");
        selectMediaType = intent.getIntExtra(SELECT_MEDIA_TYPE, -1);
    }

    @Override
    public void initView(Context context) {
        folderList = (ListView) findViewById(R.id.folder_list);
        folders = new ArrayList<>();
        folderAdapter = new PhotoFolderAdapter(PhotoFolders.this, folders);
        folderList.setAdapter(folderAdapter);
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
    }

    @Override
    public void onBackPressed() {
        cancelHandle();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        final int type;
        // Every named purpose except SELECT_IMAGE_FOR_CHAT maps to type 1, and chat or any unknown
        // value maps to 3. For example, selectImageType 1 with selectMediaType 2 loads with 2, and
        // with -1 loads with 1.
        if (selectImageType == SELECT_IMAGE_FOR_CUSTOM_FACE_CODE || selectImageType == SELECT_IMAGE_FOR_QR_CODE
                || selectImageType == SELECT_IMAGE_FOR_JS_UPLOAD_CODE || selectImageType == SELECT_IMAGE_FOR_NOTE
                || selectImageType == SELECT_IMAGE_FOR_NATIVE) {
            type = 1;
        } else {
            type = 3;
        }
        final int matchType;
        if (selectMediaType != -1) {
            matchType = selectMediaType;
        } else {
            matchType = type;
        }

        // Folders are read off the UI thread and copied into a fresh list; the add and
        // notifyDataSetChanged run through folderList.post, so the adapter's list changes only on
        // the UI thread.
        TaskExecutor.getInstance().execute(() -> {
            PhotoCacheUtil instance = PhotoCacheUtil.getInstance();
            final List<PhotoFolder> loaded = new ArrayList<>(instance.getPhotoFolders(PhotoFolders.this, matchType));
            folderList.post(() -> {
                folders.addAll(loaded);
                folderAdapter.notifyDataSetChanged();
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused reports this flag, which is true between onPause and the next onResume.
        mPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPause) {
            mPause = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean isPaused() {
        return mPause;
    }

    /**
     * Static and holding the activity only weakly, so queued messages do not keep a finished
     * activity alive; messages that arrive after it has been collected are dropped.
     */
    public static class PhotoFoldersHandler extends Handler {
        public final WeakReference<PhotoFolders> activityRef;

        public PhotoFoldersHandler(PhotoFolders activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PhotoFolders theActivity = activityRef.get();
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                case 12344:
                case 12346:
                case 12347:
                    // For these three codes the activity's handler is also taken off UIEvent
                    // before cleanFinish; code 12343 only calls cleanFinish.
                    UIEvent.getInstance().unregister(theActivity.initHandler());
                    theActivity.cleanFinish();
                    break;
                case 12343:
                    theActivity.cleanFinish();
                    break;
                default:
                    break;
            }
        }

    }
}

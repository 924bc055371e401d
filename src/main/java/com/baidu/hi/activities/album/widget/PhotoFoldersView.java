/*
 * Shows a full-size overlay that lists photo folders: the layout is inflated into this frame, the
 * list is bound to the view's own folder list, and taps outside an item close it. A tap on a
 * folder first reports onDismiss and then onFolderSelected, with that position and folder, both
 * through the single listener given to setListener. The folder list is created once and later
 * refilled in place by setFolders or updateFoldersData, which then notify the adapter. The current
 * folder info is only stored and replaced here.
 */
package com.baidu.hi.activities.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.adapter.PhotoFolderAdapter;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import com.baidu.hi.adapter.PhotoFolderAdapter;

/**
 * 系统相册文件夹选择视图
 */
public class PhotoFoldersView extends FrameLayout {
    /**
     * log tag
     */
    public static final String TAG = "AlbumPhotoFoldersPopW";
    /**
     * Context
     */
    public final Context context;
    /**
     * 相册文件夹列表
     */
    public List<PhotoFolder> folders = new ArrayList<>();
    /**
     * 当前的文件夹信息
     */
    public CurFolderInfo curFolderInfo;
    /**
     * 蒙层Layout
     */
    public View maskView;
    /**
     * 列表root
     */
    public ListView folderListView;
    /**
     * 列表 Adapter
     */
    public PhotoFolderAdapter folderAdapter;
    /**
     * 文件夹选择事件监听
     */
    public FolderSelectListener listener;

    public PhotoFoldersView(@NonNull Context context) {
        this(context, null);
    }

    public PhotoFoldersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PhotoFoldersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PhotoFoldersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // context must be assigned before initViews, which reads it to get the inflater and to
        // build the adapter.
        this.context = context;
        initViews();
    }

    public PhotoFoldersView(Context context, List<PhotoFolder> folders, CurFolderInfo curFolderInfo) {
        super(context);
        // Folders are copied into the view's own list before initViews, so the adapter starts with
        // them; null or empty input leaves the list empty.
        if (folders != null && !folders.isEmpty()) {
            this.folders.addAll(folders);
        }
        this.curFolderInfo = curFolderInfo;
        // Same order as the other constructor: context is set before initViews needs it.
        this.context = context;
        initViews();
    }

    /**
     * 设置监听回调
     */
    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 关闭
     */
    public final void dismiss() {
        // Without a listener, dismiss does nothing; the view does not hide or remove itself, so
        // closing is left to the listener.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * 相册中文件夹列表
     */
    public final void initFolderList(View contentView) {
        folderListView = contentView.findViewById(R.id.pop_window_folder_list);
        // The adapter receives the same list instance that updateFoldersData later clears and
        // refills.
        folderAdapter = new PhotoFolderAdapter(context, folders);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener((adapterView, view, position, id) -> {
            // dismiss runs first, so the listener sees onDismiss before onFolderSelected for the
            // same tap.
            dismiss();
            if (listener != null) {
                listener.onFolderSelected(position, folders.get(position));
            }
        });
    }

    /**
     * 初始化 View
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // maskView is this PhotoFoldersView itself.
        maskView = inflater.inflate(R.layout.photo_folders_view, this);
        initFolderList(maskView);
        initMaskClick();
    }

    /**
     * 蒙版区域点击
     */
    public final void initMaskClick() {
        // Because maskView is this view, any tap that the list does not consume closes the
        // overlay.
        maskView.setOnClickListener(view -> dismiss());
    }

    /**
     * 文件夹选择事件监听interface
     */
    public interface FolderSelectListener {
        /**
         * 有文件夹被被选中
         * @param position 文件夹位置
         * @param photoFolder 文件夹信息
         */
        void onFolderSelected(int position, @NonNull PhotoFolder photoFolder);

        /**
         * 关闭回调
         */
        void onDismiss();
    }

    /**
     * 当前文件夹信息
     */
    public static class CurFolderInfo {
        /**
         * 文件夹id
         */
        public int folderId;
        /**
         * 最近更新时间
         */
        public long updateTime;

        /**
         * 构造方法
         */
        public CurFolderInfo(int folderId, long updateTime) {
            this.folderId = folderId;
            this.updateTime = updateTime;
        }

        public int getFolderId() {
            return folderId;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setFolderId(int folderId) {
            this.folderId = folderId;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }

    public void updateFoldersData(List<PhotoFolder> newFolders) {
        LogUtil.w(TAG, "updateFoldersData: newFolders.size=" + (newFolders == null ? 0 : newFolders.size()));
        // The list is cleared before the null check, so null or empty input leaves no folders;
        // folderAdapter is created in initViews, which every constructor runs, so it is set here.
        folders.clear();
        if (newFolders != null && !newFolders.isEmpty()) {
            folders.addAll(newFolders);
        }
        folderAdapter.notifyDataSetChanged();
    }

    public void setFolders(List<PhotoFolder> folderList) {
        updateFoldersData(folderList);
    }

    public void setCurFolderInfo(CurFolderInfo curFolderInfo) {
        this.curFolderInfo = curFolderInfo;
    }
}

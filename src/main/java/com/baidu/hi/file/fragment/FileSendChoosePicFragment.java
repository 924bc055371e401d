/*
 * Shows a grid of photo and video thumbnails from which the user picks files to send, with the
 * selection held by the hosting FileChooseHost activity and keyed by photo path. onCreate reads
 * the path and the load and data types from the arguments and attaches to the host. onCreateView
 * sizes the grid, shows the spinner and asks FileUploadLogic for data. The results arrive later as
 * an Otto FileDataRetEvent, and onGetFileData accepts only the events that match this fragment's
 * path and types. Checkbox taps add or remove paths through the host and mirror the change into
 * FileSelectionCache, while tapping a cell opens PreviewMediaFileForSend over the whole list.
 */
package com.baidu.hi.file.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.album.PreviewPhotoCache;
import com.baidu.hi.entity.VideoEntity;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.file.util.FileSelectionCache;
import com.baidu.hi.file.view.PreviewMediaFileForSend;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import filechooser.FileChooseHost;

import java.util.ArrayList;
import java.util.List;

import loader.FileUploadLogic;

import filefragment.FragmentHandle;

import app.config10.DisplayConfig;

/**
 * @ClassName FileSendChoosePicFragment
 * @Description 选择图片
 */
public class FileSendChoosePicFragment extends Fragment implements FragmentHandle,
        AdapterView.OnItemClickListener {

    /**
     * Argument bundle keys written by newInstance and read back in onCreate.
     */
    public static final String DATA_TYPE_KEY = "data_type";
    public static final String LOAD_TYPE_KEY = "load_type";
    public static final String PATH_KEY = "path";
    public static final String TAG = "FileSendChoosePicFragment";
    /**
     * 获取图片数据标志
     **/
    public int dataType = 0;
    /**
     * 数据加载类型
     **/
    public int loadType = 0;
    /**
     * gridView
     **/
    public GridView gridView;
    /**
     * emptyView
     **/
    public RelativeLayout emptyListView;
    /**
     * loadingView
     **/
    public ProgressBar loadingView;
    /**
     * adapter
     **/
    public PhotoAdapter adapter;
    /**
     * activity
     **/
    public Activity activity;
    /**
     * fragmentHost
     **/
    public FileChooseHost fragmentHost;
    /**
     * 操作路径
     **/
    public String path;
    /**
     * Copied from the host in onCreate and passed to the preview activity as an extra.
     */
    public long chatImid;
    /**
     * 聊天类型
     **/
    public int chatType;
    /**
     * thumbSize
     **/
    public ResizeOptions thumbSize;
    /**
     * 刷新
     **/
    public boolean refreshPending = true;
    /**
     * 加载
     **/
    public boolean loadPending = true;
    /**
     * Set by the tabs fragment before this fragment is added, and forwarded unchanged as extras
     * when the preview opens.
     */
    public boolean webApp = false;
    public boolean inputBar = false;

    /**
     * Arguments are used so the values survive fragment recreation. onCreate throws if path is
     * null or empty.
     */
    public static FileSendChoosePicFragment newInstance(String path, int loadType, int dataType) {
        FileSendChoosePicFragment fragment = new FileSendChoosePicFragment();
        Bundle bundle = new Bundle(3);
        bundle.putString(PATH_KEY, path);
        bundle.putInt(LOAD_TYPE_KEY, loadType);
        bundle.putInt(DATA_TYPE_KEY, dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only records state for a fragment that is being shown again. The actual refresh and load run
     * in onHiddenChanged, which consumes the two pending flags. dataType follows the same rule as
     * onCreate: with loadType 102 the caller's value is kept, otherwise path "0" gives 201 and any
     * other path gives 202.
     */
    @Override
    public void initLoading(String path, int loadType, int dataType, boolean refresh, boolean load) {
        this.path = path;
        this.refreshPending = refresh;
        this.loadPending = load;
        this.loadType = loadType;
        if (loadType == 102) {
            this.dataType = dataType;
        } else {
            this.dataType = "0".equals(path) ? 201 : 202;
        }
    }

    /**
     * 获取文件夹数据
     */
    public final void loadFileData() {
        // For loadType 101 the path must parse as a long. If parsing fails, the error is logged
        // and no request is made, so the spinner stays up. -1 loads all photos, 0 loads the root,
        // and any other value is a directory id, for example path "37" calls
        // loadDirPhotos(activity, 37).
        if (loadType == 101) {
            long dirId = 0;
            try {
                dirId = Long.parseLong(path);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
                return;
            }

            if (dirId == -1L) {
                new FileUploadLogic().loadAllPhotos(activity);
            } else if (dirId == 0L) {
                new FileUploadLogic().loadRootPhotos(activity);
            } else {
                new FileUploadLogic().loadDirPhotos(activity, dirId);
            }
        } else {
            // All other load types branch on dataType: 202 loads by folder path, and anything else
            // loads by plain path. Neither call returns data here; it comes back through
            // onGetFileData.
            if (dataType == 202) {
                new FileUploadLogic().loadFolderPhotos(activity, path);
            } else {
                new FileUploadLogic().loadPathPhotos(activity, path);
            }
        }
    }

    /**
     * Callers reset all three views first so that exactly the intended ones end up visible.
     */
    public final void hideAllViews() {
        gridView.setVisibility(View.GONE);
        emptyListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The grid is kept visible together with the progress bar rather than replaced by it.
     */
    public final void showLoading() {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.VISIBLE);
    }

    /*========Viewholder====Begin==================================================================*/
    public static class ViewHolder2 {
        /**
         * 缩略图
         **/
        public SimpleDraweeView image;
        /**
         * 选择标示的父view
         **/
        public View selectedContainer;
        /**
         * 选择标示
         **/
        public CheckBox checkBox;
        /**
         * 视频icon
         **/
        public ImageView videoIcon;
        /**
         * 时长
         **/
        public TextView durationText;
    }

    /*=========Viewholder====End=================================================================*/
    /*=======adapter===Begin===============================================================================*/
    public class PhotoAdapter extends BaseAdapter {
        /**
         * context
         **/
        public final Context context;
        /**
         * 图片列表
         **/
        public List<Photo> photos;
        /**
         * 布局的inflater
         **/
        public LayoutInflater inflater;

        public PhotoAdapter(Context ctx, List<Photo> photoList) {
            context = ctx;
            this.photos = photoList;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The host is the source of truth for selection. The checkbox, photo.isChecked and
         * FileSelectionCache change only when the host returns 31 on removal or 21 on addition, so
         * any other return code leaves the cell unchanged.
         */
        private void toggleSelection(Photo photo, CheckBox checkBox, View view) {
            if (fragmentHost.isFileElementSelected(photo.photoPath)) {
                // 如果已经选中，则取消选择
                int ret = fragmentHost.removeFileElement(photo.photoPath);
                if (ret == 31) {
                    checkBox.setChecked(false);
                    photo.isChecked = false;
                    FileSelectionCache.getInstance().removePhoto(photo);
                    fragmentHost.updatePreviewView();
                }
            } else {// 如果没有选中，则添加选择
                int ret = fragmentHost.addFileElement(photo.photoPath);
                if (ret == 21) {
                    checkBox.setChecked(true);
                    photo.isChecked = true;
                    FileSelectionCache.getInstance().addPhoto(photo);
                    fragmentHost.updatePreviewView();
                }
            }
        }

        /**
         * Recycles rows through ViewHolder2 kept in the view tag. Because a convertView may still
         * show another photo, every bound property is set again on each call. Video icon and
         * duration visibility are set in both branches for this reason.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder2 holder;
            Photo photo = photos.get(position);

            if (convertView == null) {
                holder = new ViewHolder2();

                // Falls back to the adapter's own context if the constructor's inflater is
                // missing.
                if (inflater == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                view = inflater.inflate(R.layout.folder_photo_item, parent, false);
                holder.image = (SimpleDraweeView) view.findViewById(R.id.folder_photo_image);
                holder.selectedContainer = view.findViewById(R.id.folder_photo_image_selected_container);
                holder.checkBox = (CheckBox) view.findViewById(R.id.folder_photo_image_selected);
                holder.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
                holder.durationText = (TextView) view.findViewById(R.id.duration_txt);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder2) convertView.getTag();
            }
            if (photo.isVideo) {
                holder.videoIcon.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
                holder.durationText.setVisibility(View.GONE);
            }
            // 请求数据
            if (photo.photoId != 0) {
                // Both paths decode at thumbSize, which is computed in onCreateView. Videos load
                // by media id and images load by file path.
                if (photo.isVideo) {
                    FrescoImageLoader.getInstance().loadVideoMedia(photo.photoId, thumbSize, holder.image);
                } else {
                    FrescoImageLoader.getInstance().loadMediaImage(photo.photoPath, thumbSize, holder.image);
                }
            }
            if (photo.isVideo && !TextUtils.isEmpty(photo.photoPath)) {
                // photoDuration is divided by 1000 before formatting, so 65000 becomes 65 seconds.
                holder.durationText.setText(VideoEntity.getDurationStr(photo.photoDuration / 1000L));
            }
            // Reads the checked state from the host rather than from photo.isChecked, so a
            // notifyDataSetChanged picks up selections changed elsewhere.
            holder.checkBox.setChecked(fragmentHost.isFileElementSelected(photo.photoPath));
            CheckBox checkBox = holder.checkBox;
            // Rebound on every call so that a recycled row toggles the photo now at this position,
            // not the one it first showed.
            holder.selectedContainer.setOnClickListener(view1 -> toggleSelection(photo, checkBox, view1));
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }
    }

    /*=======PhotoAdapter===End=============================================================================*/
    /**
     * 设置grid view的数据
     */
    @SuppressWarnings("unchecked")
    @Subscribe
    public void onGetFileData(FileDataRetEvent event) {
        // Otto delivers this event to every registered subscriber, including both image tab
        // instances. Events with a null list, or a different loadType, dataType or path, are
        // ignored, and the spinner stays shown. For example, the folder tab (102, 201) skips an
        // event carrying dataType 202.
        if (event == null) {
            return;
        }
        if (event.photoList == null) {
            return;
        }
        if (loadType != event.loadType || dataType != event.dataType || !path.equals(event.path)) {
            return;
        }

        hideAllViews();

        adapter.photos = event.photoList;
        adapter.notifyDataSetChanged();
        // An empty result shows only the empty view, and the grid stays hidden.
        if (event.photoList.size() == 0) {// 没有图片
            emptyListView.setVisibility(View.VISIBLE);
        } else {
            gridView.setVisibility(View.VISIBLE);
        }

        // The cache is cleared before re-syncing so it holds only the selected photos of the list
        // just received.
        FileSelectionCache.getInstance().clearPhotos();
        syncSelectionState();
    }

    /**
     * 同步选择状态
     */
    public final void syncSelectionState() {
        // Only marks photos that the host reports as selected and never clears isChecked. The
        // preview is refreshed once after the loop.
        for (Photo photo : adapter.photos) {
            if (fragmentHost.isFileElementSelected(photo.photoPath)) {
                photo.isChecked = true;
                FileSelectionCache.getInstance().addPhoto(photo);
            }
        }
        fragmentHost.updatePreviewView();
    }

    /**
     * Registers with the Otto bus before any load can post results, and onDestroy unregisters it.
     * Missing arguments leave the defaults, and a missing load type reads as -1. If the activity
     * is not a FileChooseHost, fragmentHost stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
        Bundle args = getArguments();
        if (args != null) {
            path = args.getString(PATH_KEY);

            if (TextUtils.isEmpty(path)) {
                throw new RuntimeException("paramter path should not be null");
            }

            loadType = args.getInt(LOAD_TYPE_KEY, -1);
            if (loadType == 102) {
                dataType = args.getInt(DATA_TYPE_KEY, -1);
            } else {
                // String.valueOf(0L) is "0", so this matches the rule in initLoading.
                if (String.valueOf(0L).equals(path)) {
                    dataType = 201;
                } else {
                    dataType = 202;
                }
            }
        }

        activity = getActivity();

        if (activity instanceof FileChooseHost) {
            fragmentHost = (FileChooseHost) activity;
        }

        if (fragmentHost != null) {
            // Makes this fragment the handle the host calls, for example through
            // updateSelectedFile.
            fragmentHost.setFragmentHandle(this);
            chatImid = fragmentHost.getChatImid();
            chatType = fragmentHost.getChatType();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_pic_layout, container, false);

        gridView = rootView.findViewById(R.id.grid);
        emptyListView = rootView.findViewById(R.id.empty_list_view);
        loadingView = rootView.findViewById(R.id.loading);

        // Uses 3 columns, or 4 when the density level is above 1. Each cell is (screenWidth -
        // padding * (columns - 1)) / columns in integer pixels, for example (1080 - 6 * 3) / 4 =
        // 265. thumbSize uses that value so images are decoded no larger than a cell.
        int numColumns = 3;
        if (DisplayConfig.getInstance().getDensityLevel() > 1) {
            numColumns = 4;
        }
        gridView.setNumColumns(numColumns);

        int padding = getResources().getDimensionPixelSize(R.dimen.gridview_divider_padding);
        int gridViewItemSize = (DisplayConfig.getInstance().getScreenWidth() - padding * (numColumns - 1))
                / numColumns;
        thumbSize = new ResizeOptions(gridViewItemSize, gridViewItemSize);

        // Starts with an empty list that onGetFileData replaces.
        adapter = new PhotoAdapter(activity, new ArrayList<>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // The spinner is shown before the request so it covers the time until the event arrives.
        showLoading();

        loadFileData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden && fragmentHost != null) {
            fragmentHost.setFragmentHandle(this);
        }

        if (!isHidden && refreshPending) {
            showLoading();
            refreshPending = false;
        }

        if (!isHidden && loadPending) {
            loadFileData();
            loadPending = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Photo photo = null;
        if (adapter.photos != null) {
            photo = adapter.photos.get(position);
        }

        if (photo == null) {
            return;
        }

        Photo[] cacheList = new Photo[adapter.photos.size()];
        adapter.photos.toArray(cacheList);
        PreviewMediaFileForSend.activityHandle = fragmentHost;
        Intent intent = new Intent(activity, PreviewMediaFileForSend.class);
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatImid", chatImid);
        intent.putExtra("com.baidu.hi.file.view.FileFolder.chatType", chatType);
        PreviewPhotoCache.cachePhotos(intent.hashCode(), cacheList);
        intent.putExtra("key_images_array_id",
                intent.hashCode());
        intent.putExtra("key_image_position",
                position);
        intent.putExtra("isWebApp", webApp);
        intent.putExtra("isInputBar", inputBar);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateSelectedFile() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isInputBar() {
        return inputBar;
    }

    public void setInputBar(boolean inputBar) {
        this.inputBar = inputBar;
    }

    public boolean isWebApp() {
        return webApp;
    }

    public void setWebApp(boolean webApp) {
        this.webApp = webApp;
    }

}

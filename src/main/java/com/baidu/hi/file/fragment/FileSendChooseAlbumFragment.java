/*
 * Shows the album folders in the file-send chooser and passes the folder the user picks to the
 * host activity. Loading is asynchronous: loadAlbums starts an AlbumLoader, and the result arrives
 * later as an Otto FileDataRetEvent. onGetFileData accepts only events with load type 102 and path
 * virtual_album, then shows either the empty view or the list through AlbumAdapter. The fragment
 * registers on the event bus in onCreate and unregisters in onDestroy. If the activity implements
 * FileChooseHost, this fragment is set as its handler in onCreate and again each time the fragment
 * is shown.
 */
package com.baidu.hi.file.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.PhotoFolder;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import filechooser.FileChooseHost;

import java.util.List;

import file.data.AlbumLoader;

import filefragment.FragmentHandle;

/**
 * 上传文件页面的相册文件夹选择界面
 */
public class FileSendChooseAlbumFragment extends Fragment implements AdapterView.OnItemClickListener, FragmentHandle {

    /**
     * Argument key used by newInstance to store the path and by onCreate to read it back.
     */
    public static final String ARG_PATH = "path";

    public String path;

    public Activity activity;
    public FileChooseHost host;

    public ListView listView;
    public ProgressBar loadingView;
    public RelativeLayout emptyView;

    public AlbumAdapter adapter;
    public ResizeOptions imageSize;

    /**
     * One-shot flags set by initLoading and cleared in onHiddenChanged once the loading view has
     * been shown or the albums reloaded.
     */
    public boolean shouldShowLoading = true;
    public boolean shouldLoadAlbums = true;

    /**
     * Puts the path into the fragment arguments so that onCreate can read it back. Passing a null
     * path here makes onCreate throw.
     */
    public static FileSendChooseAlbumFragment newInstance(String path) {
        FileSendChooseAlbumFragment fragment = new FileSendChooseAlbumFragment();
        Bundle args = new Bundle(1);
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only records the path and the two flags. Nothing is shown or loaded until the fragment next
     * becomes visible and onHiddenChanged acts on the flags. loadType and scrollIndex are not
     * stored.
     */
    @Override
    public void initLoading(String path, int loadType, int scrollIndex,
                            boolean showLoading, boolean update) {
        this.path = path;
        //初始化loading页面
        shouldShowLoading = showLoading;
        shouldLoadAlbums = update;
    }

    /**
     * Hides all three views so that, after a caller shows one of them, exactly one is visible.
     */
    public final void hideAllViews() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any load starts, so the loader's result event can reach
        // onGetFileData. It is paired with the unregister call in onDestroy.
        HiApplication.getInstance().ottoEventRegister(FileSendChooseAlbumFragment.this);
        Bundle args = getArguments();
        // With no arguments the path keeps its current value. With arguments that lack a path,
        // onCreate throws.
        if (args != null) {

            path = args.getString(ARG_PATH);
            if (path == null) {
                throw new RuntimeException("paramter path should not be null");
            }
        }
        // host stays null when the activity does not implement FileChooseHost.
        if (getActivity() instanceof FileChooseHost) {
            host = (FileChooseHost) getActivity();
        }
        activity = getActivity();
        if (host != null) {
            host.setFragmentHandle(this);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_file_album_layout, container, false);

        listView = (ListView) rootView.findViewById(R.id.list_main);
        loadingView = (ProgressBar) rootView.findViewById(R.id.loading);
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_list_view);

        // The adapter starts with a null list, so it shows zero rows until the event supplies
        // folders.
        adapter = new AlbumAdapter(activity, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // One pixel size is used for both width and height, so every cover is decoded to a square
        // of that size.
        int size = getResources().getDimensionPixelSize(R.dimen.px_105);
        imageSize = new ResizeOptions(size, size);
        // The loading view goes up before the load starts and stays until onGetFileData replaces
        // it with the list or the empty view.
        showLoading();
        loadAlbums();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(FileSendChooseAlbumFragment.this);
    }

    @SuppressWarnings("unchecked")
    @Subscribe
    public void onGetFileData(FileDataRetEvent event) {
        // Accepts only non-null events that carry a folder list, have load type 102 and have the
        // path virtual_album. Any other event is ignored here.
        if (event != null && event.folderList != null && event.loadType == 102 && event.path.equals("virtual_album")) {
            hideAllViews();
            if (event.folderList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                // The adapter takes the event's list reference directly instead of copying it.
                adapter.folders = event.folderList;
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, it takes back the host's handler role and asks
        // the host to refresh its preview.
        if (!hidden) {
            if (host != null) {
                host.setFragmentHandle(this);
                host.updatePreviewView();
            }
        }
        // Clearing each flag after use means a later show repeats neither step unless initLoading
        // sets the flag again.
        if (!hidden && shouldShowLoading) {
            showLoading();
            shouldShowLoading = false;
        }
        if (!hidden && shouldLoadAlbums) {
            loadAlbums();
            shouldLoadAlbums = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        PhotoFolder folder = adapter.folders.get(i);
        if (folder == null) {
            return;
        }
        // A folder with sortOrder 2 is passed on as -1, and any other folder as its folderId, in
        // string form. For example, folderId 42 with sortOrder 1 gives "42", while any folder with
        // sortOrder 2 gives "-1".
        host.enterFragment(String.valueOf(folder.sortOrder == 2 ? -1L : folder.folderId));
    }

    @Override
    public void updateSelectedFile() {
    }

    // 适配器
    public class AlbumAdapter extends BaseAdapter {

        public final Context context;

        public List<PhotoFolder> folders;

        public LayoutInflater inflater;

        public AlbumAdapter(Context context, List<PhotoFolder> folders) {
            this.context = context;
            this.folders = folders;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return folders == null ? 0 : folders.size();
        }

        /**
         * A negative index or a null list gives null, and an index past the end is clamped to the
         * last folder. For example, with 3 folders, index 5 returns the folder at index 2.
         */
        @Override
        public Object getItem(int i) {
            if (i >= 0 && folders != null) {
                int count = folders.size();
                if (count > i) {
                    return folders.get(i);
                } else if (count == 0) {
                    return null;
                }
                return folders.get(count - 1);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Indexes the list directly, and unlike getItem it does not clamp the index.
            if (folders != null) {
                return folders.get(i).folderId;
            }
            return 0;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder2 holder;
            // Builds the holder once per newly inflated row and stores it as the view tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder2();

                // Fetches the inflater again if it is null before inflating.
                if (inflater == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = inflater.inflate(R.layout.photo_folder_item, null);

                holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.photo_folder_cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.photo_folder_name);
                holder.countView = (TextView) convertView.findViewById(R.id.photo_folder_count);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            PhotoFolder folder = folders.get(i);
            // A null folder returns the row unchanged, so a recycled view keeps whatever it last
            // showed.
            if (folder == null) {
                return convertView;
            }
            // A createTime of 0 clears the cover. Selected folders load a video thumbnail from
            // createTime; the others load an image from coverPath.
            if (folder.createTime != 0) {
                if (folder.selected) {
                    FrescoImageLoader.getInstance().loadVideoMedia(folder.createTime, imageSize, holder.cover);
                } else {
                    FrescoImageLoader.getInstance().loadMediaImage(folder.coverPath, imageSize, holder.cover);
                }
            } else {
                holder.cover.setImageURI((Uri) null);
            }
            // Blank names are set to an empty string, so a recycled row does not keep the previous
            // folder's name.
            if (StringCheckUtils.isNonBlankString(folder.folderName)) {
                holder.nameView.setText(folder.folderName);
            } else {
                holder.nameView.setText("");
            }
            // Fills the media count into the format pattern from the photo_folders_num string
            // resource.
            holder.countView.setText(String.format(context.getString(R.string.photo_folders_num), folder.mediaCount));
            return convertView;
        }

        public class ViewHolder2 {
            public SimpleDraweeView cover;
            public TextView nameView;
            public TextView countView;
        }
    }

    /**
     * Each call creates a new loader. Its result comes back through the event bus to onGetFileData
     * rather than as a return value.
     */
    public final void loadAlbums() {
        AlbumLoader loader = new AlbumLoader();
        loader.load(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

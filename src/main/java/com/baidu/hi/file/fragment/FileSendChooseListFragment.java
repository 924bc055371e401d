/*
 * Shows one folder's files and subfolders in a file-sending picker and lets the user tick files.
 * onCreateView shows a spinner and asks AlbumLoader to load the fragment's path. The rows then
 * arrive as a FileDataRetEvent on the otto bus; onGetFileData filters it by load type, path and
 * file type before handing the list to FileListAdapter. Ticking goes through the hosting
 * FileChooseHost, which holds the selection, and each FileItem's checked flag follows it. Tapping
 * a folder asks the host to enter it, tapping a file icon opens FShareActivity, and the host can
 * defer a reload with initLoading, which onHiddenChanged carries out once the fragment is shown
 * again.
 */
package com.baidu.hi.file.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.file.util.FileItem;
import com.baidu.hi.file.view.FShareActivity;
import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.squareup.otto.Subscribe;

import filechooser.FileChooseHost;

import filefragment.FragmentHandle;

import java.util.ArrayList;
import java.util.List;

import file.data.AlbumLoader;

/**
 * 文件列表页面
 */

public class FileSendChooseListFragment extends Fragment implements FragmentHandle,
        AdapterView.OnItemClickListener{
    public static final String TAG = "FileSendChooseListFragment";


    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_PATH = "path";
    public static final String ARG_FILE_TYPE = "file_type";
    public static final String ARG_SHOW_PATH = "show_path";

    /**
     * Set in onCreate and used as the adapter's context, so the adapter's inflater and the
     * FShareActivity launch both depend on it.
     */
    public Activity activity;

    public FileListAdapter adapter;

    public ListView listView;

    /**
     * Folder whose contents are shown and the key each incoming FileDataRetEvent must match;
     * initLoading may replace it.
     */
    public String path;

    /**
     * Filter passed to the loader and compared with each event's fileType.
     */
    public FileType fileType;

    public boolean showPath;

    public RelativeLayout emptyView;

    public ProgressBar loadingView;

    public TextView pathView;

    /**
     * Null when the activity does not implement FileChooseHost; selection state and folder
     * navigation both go through it.
     */
    public FileChooseHost host;

    /**
     * Day strings computed once in onCreate and compared with each row's formatted modified date,
     * so the relative labels are relative to when the fragment was created.
     */
    public String today, yesterday, dayBeforeYesterday;

    public FileSendChooseListFragment() {
    }

    // 是否有header需要显示
    public static FileSendChooseListFragment newInstance(String path, FileType filterType, boolean showPath) {
        // Packs the three values into arguments so they survive fragment re-creation; the file
        // type is stored as its integer code (filterType must be non-null for getCode) and turned
        // back with FileType.parse in onCreate.
        FileSendChooseListFragment fragment = new FileSendChooseListFragment();
        Bundle args = new Bundle(3);
        args.putString(ARG_PATH, path);
        args.putInt(ARG_FILE_TYPE, filterType.getCode());
        args.putBoolean(ARG_SHOW_PATH, showPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the argument checks, so every created instance is registered and the
        // unconditional unregister in onDestroy has a matching registration.
        HiApplication.getInstance().ottoEventRegister(this);

        // Without arguments the method stops here, leaving path, fileType, host and the day
        // strings unset.
        if (getArguments() == null) {
            return;
        }

        path = getArguments().getString(ARG_PATH);
        // A missing path is rejected at once, because onGetFileData calls path.equals on every
        // event that passes its first checks.
        if (path == null) {
            throw new RuntimeException("paramter path should not be null");
        }

        fileType = FileType.parse(getArguments().getInt(ARG_FILE_TYPE));
        showPath = getArguments().getBoolean(ARG_SHOW_PATH);

        if (getActivity() instanceof FileChooseHost) {
            host = (FileChooseHost) getActivity();
        }

        activity = getActivity();
        // Makes this fragment the host's current handle; onHiddenChanged repeats this each time
        // the fragment is shown again so the host is pointed back at it.
        if (host != null){
            host.setFragmentHandle(this);
        }

        // 日期相关
        today = DateUtil2.getTodayDate();
        yesterday = DateUtil2.getYesterdayDate();
        dayBeforeYesterday = DateUtil2.getDayBeforeYesterdayDate();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_list_layout, container, false);
        listView = (ListView) view.findViewById(R.id.list_file_list);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_list_view);
        loadingView = (ProgressBar) view.findViewById(R.id.loading);
        pathView = (TextView) view.findViewById(R.id.path);
        View divider = view.findViewById(R.id.divider);

        // The adapter starts with an empty list and is filled later by onGetFileData; it is built
        // from activity, which onCreate has already set.
        adapter = new FileListAdapter(activity, new ArrayList<FileItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // When the path header is not wanted, both the path text and its divider are removed from
        // the layout.
        if (!showPath){
            pathView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // The spinner is shown before the load starts, so it is already visible when the result
        // event arrives.
        showLoading();
        loadFileList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onGetFileData(final FileDataRetEvent fileDataRetEvent) {
        // Events with no list or an empty path are ignored.
        if (fileDataRetEvent == null || fileDataRetEvent.fileList == null
                || TextUtils.isEmpty(fileDataRetEvent.path)) {
            return;
        }
        // Only events whose loadType equals 102 are handled here.
        if (fileDataRetEvent.loadType != 102) {
            return;
        }
        // Every subscribed instance receives each event, so a fragment takes only results for its
        // own path and file type and ignores the rest.
        if (!path.equals(fileDataRetEvent.path) || fileType != fileDataRetEvent.fileType) {
            return;
        }

        hideAllViews();
        pathView.setText(fileDataRetEvent.path);

        // An empty result shows the empty view instead of the list; a non-empty one makes the
        // event's list the adapter's list and redraws.
        if (fileDataRetEvent.fileList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.items = fileDataRetEvent.fileList;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On becoming visible, the fragment first re-registers with the host and refreshes its
        // preview, then runs any deferred spinner and load set by initLoading; each flag is
        // cleared once used, so the work runs once per initLoading call.
        if (!hidden && host != null){
            host.setFragmentHandle(this);
            host.updatePreviewView();
        }

        if (!hidden && pendingLoadingView){
            showLoading();
            pendingLoadingView = false;
        }

        if (!hidden && pendingLoad){
            loadFileList();
            pendingLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Rows are read straight from the adapter's list; only folder rows react here, because
        // file rows get their own click listener on the row view in getView.
        FileItem fileElement = adapter.items.get(position);

        if (fileElement.directory){
            // A folder without a path is logged and skipped instead of being passed to the host.
            if (TextUtils.isEmpty(fileElement.filePath)) {
                LogUtil.e(TAG, "initListener-fileList.get-null");
                return;
            }
            host.enterFragment(fileElement.filePath);
        }
    }

    @Override
    public void updateSelectedFile() {}

    /**
     * Shows the current FileItem list with two row layouts, one for folders and one for files,
     * each driven by a ViewHolder2 subclass kept in the row view's tag.
     */
    public class FileListAdapter extends BaseAdapter {

        public static final int VIEW_TYPE_FOLDER = 0;
        public static final int VIEW_TYPE_FILE = 1;
        public static final int VIEW_TYPE_OTHER = 2;

        public static final String TAG = "FileSendChooseListFragment.FileListAdapter";

        public final LayoutInflater inflater;
        public final Context context;

        /**
         * Replaced wholesale by onGetFileData; a null list is treated by getCount as zero rows.
         */
        public List<FileItem> items;

        public FileListAdapter(Context context, List<FileItem> items) {
            this.context = context;
            this.items = items;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            FileItem fileElement = items.get(position);
            // Directory rows use the folder layout and all others the file layout; ListView hands
            // back recycled views only of the same type, so the tag cast in getView gets the
            // matching holder.
            return fileElement.directory ? VIEW_TYPE_FOLDER : VIEW_TYPE_FILE;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Clamps instead of throwing: a negative position or null list gives null, and a position
         * past the end gives the last item. For example, with 3 items, position 5 returns index 2;
         * with 0 items it returns null.
         */
        @Override
        public FileItem getItem(int position) {
            if (position < 0 || items == null) {
                return null;
            }

            int size = items.size();

            if (size > position) {
                return items.get(position);
            } else {
                return size == 0 ? null : items.get(size - 1);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 viewHolder;
            // A new row is inflated through its holder, which stores itself in the view's tag; a
            // recycled row gets its holder back from that tag.
            if (convertView == null) {
                if (getItemViewType(position) == VIEW_TYPE_FILE) {
                    viewHolder = new FileViewHolder();
                } else {
                    viewHolder = new FolderViewHolder();
                }
                convertView = viewHolder.createView(null, parent);
            } else {
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            // Data is bound first, then the icon listener; file rows also get a whole-row click
            // that toggles selection.
            viewHolder.bindData(position);
            viewHolder.bindClick(position);
            if (getItemViewType(position) == VIEW_TYPE_FILE)
                setItemClick(convertView, viewHolder, position);
            return convertView;
        }

        /**
         * Holder contract: createView inflates and tags a row, bindData fills it for a position,
         * bindClick attaches per-row listeners and setChecked updates the tick box.
         */
        public abstract class ViewHolder2 {
            public abstract int getLayoutRes();
            public abstract View createView(View convertView, ViewGroup parent);
            public abstract void bindData(int position);
            public abstract void bindClick(int position);
            public abstract void setChecked(boolean check);
        }

        public class FileViewHolder extends ViewHolder2{

            public LinearLayout container;
            public CheckBox checkBox;

            public SimpleDraweeView icon;
            public TextView name;
            public TextView info;
            public TextView time;

            @Override
            public int getLayoutRes() {
                return R.layout.file_item;
            }

            @Override
            public View createView(View convertView, ViewGroup parent) {
                // Without an inflater the given view, which getView passes as null, is returned
                // unchanged.
                if (inflater == null) {
                    return convertView;
                }

                convertView = inflater.inflate(getLayoutRes(), parent,
                        false);

                container = (LinearLayout) convertView.findViewById(R.id.file_selected_container);

                checkBox = (CheckBox) convertView.findViewById(R.id.file_selected);

                icon = (SimpleDraweeView) convertView.findViewById(R.id.file_icon);

                name = (TextView) convertView.findViewById(R.id.file_name);

                info = (TextView) convertView.findViewById(R.id.item_info);

                time = (TextView) convertView.findViewById(R.id.item_time);

                // The tag lets getView reuse this holder when the row is recycled.
                convertView.setTag(this);

                return convertView;
            }

            @Override
            public void bindData(int position) {
                FileItem element = items.get(position);
                if (element == null) {
                    LogUtil.e(TAG, "initItemView-fileList.get-null");
                    return;
                }

                // The box is ticked from the host's selection rather than the item's checked flag,
                // so it stays empty when there is no host.
                checkBox.setChecked(host!= null && host.isFileElementSelected(element.filePath));
                int fileIcon = FileUtil2.getFileIconRes(element.fileType);
                // A null extension becomes an empty string before it goes to the image loader
                // together with the type's icon resource.
                String extension = FileUtil2.getFileExtension(element.fileName);
                if (extension == null) {
                    extension = "";
                }
                FrescoImageLoader.getInstance().loadCircleHead(icon, extension, fileIcon);

                // Tapping the selection area toggles this element; the listener is set again on
                // every bind, so a recycled row acts on its current element.
                container.setOnClickListener(view -> FileViewHolder.this.toggleCheck(element, view));

                name.setText(element.fileName);
                info.setText(Formatter.formatFileSize(context, element.fileSize));
                try {
                    // Shows HH:mm for today, a string resource for yesterday and the day before,
                    // and otherwise the default-formatted date minus its first two characters. Any
                    // exception, such as substring on a shorter string, falls back to the current
                    // time as HH:mm and is logged.
                    String date = DateUtil2.formatMillisDefault(element.modifiedTime);
                    if (date.equals(today)) {
                        time.setText(DateUtil2.formatMillis(element.modifiedTime, "HH:mm"));
                    } else if (date.equals(yesterday)) {
                        time.setText(R.string.yestoday);
                    } else if (date.equals(dayBeforeYesterday)) {
                        time.setText(R.string.day_before_yestoday);
                    } else {
                        time.setText(date.substring(2));
                    }
                } catch (Exception e) {
                    time.setText(DateUtil2.formatMillis(System.currentTimeMillis(), "HH:mm"));
                    LogUtil.e(TAG, "", e);
                }
            }

            @Override
            public void bindClick(int position) {
                // The position is captured at bind time; rebinding a recycled row replaces the
                // listener with one for the new position.
                icon.setOnClickListener(v -> {
                    FileViewHolder.this.openShare(position, v);
                });
            }

            /**
             * An item counts as selected if either its own flag or the host says so. Removal
             * unticks only when removeFileElement returns 31, and adding ticks only when
             * addFileElement returns 21; any other result leaves both the box and the flag
             * unchanged.
             */
            private void toggleCheck(FileItem fileElement, View v) {
                if (host == null){
                    return;
                }
                if (fileElement.checked || host.isFileElementSelected(fileElement.filePath)) {
                    if (host.removeFileElement(fileElement.filePath) == 31) {
                        checkBox.setChecked(false);
                        fileElement.checked = false;
                    }
                } else {
                    if (host.addFileElement(fileElement.filePath) == 21) {                    // 选择
                        checkBox.setChecked(true);
                        fileElement.checked = true;
                    }
                }
            }

            private void openShare(final int position, View v) {
                // Copies the row's name, size, type and path into an FShareFile marked FINISHED.
                // The chat information is cleared and the file is handed over through
                // FShareActivity's static setter before the activity starts, since the intent
                // itself carries no data.
                FShareFile fshareFile = new FShareFile();
                FileItem itemDTO = items.get(position);
                if (itemDTO == null) {
                    return;
                }
                fshareFile.fileName = itemDTO.fileName;
                fshareFile.fileSize = itemDTO.fileSize;
                fshareFile.fileType = itemDTO.fileType;
                fshareFile.localPath = itemDTO.filePath;
                fshareFile.status = FileStatus.FINISHED;
                FShareActivity.chatInformation = null;
                Intent intent = new Intent();
                intent.setClass(context, FShareActivity.class);
                FShareActivity.setFShareFile(fshareFile);
                context.startActivity(intent);
            }

            @Override
            public void setChecked(boolean check) {
                checkBox.setChecked(check);
            }
        }

        /**
         * Folder rows show only a sized folder icon and a name; they set no click or tick
         * handling, so taps reach the fragment's onItemClick.
         */
        public class FolderViewHolder extends ViewHolder2{

            public SimpleDraweeView icon;
            public TextView name;

            @Override
            public int getLayoutRes() {
                return R.layout.folder_item;
            }

            @Override
            public View createView(View convertView, ViewGroup parent) {
                // Without an inflater no row view is created and null is returned.
                if (inflater == null) {
                    return null;
                }

                convertView = inflater.inflate(getLayoutRes(), parent,
                        false);

                icon = (SimpleDraweeView) convertView.findViewById(R.id.file_icon);
                name = (TextView) convertView.findViewById(R.id.file_name);

                convertView.setTag(this);

                return convertView;
            }

            @Override
            public void bindData(int position) {
                FileItem fileElement = items.get(position);
                if (fileElement == null) {
                    LogUtil.e(TAG, "initItemView-fileList.get-null");
                    return;
                }

                Resources resources = icon.getResources();
                // The folder drawable is requested at the px_45 dimension in both directions.
                int size = resources.getDimensionPixelSize(R.dimen.px_45);
                ResizeOptions resizeOptions = new ResizeOptions(size, size);
                FrescoImageLoader.getInstance().loadResourceSized(R.drawable.file_icon_folder, resizeOptions, icon);

                name.setText(fileElement.fileName);
            }

            @Override
            public void bindClick(int position) {}

            @Override
            public void setChecked(boolean check) {}
        }

        public final String idToString(long id) {
            return String.valueOf(id);
        }

        /**
         * Whole-row click for file rows, rebound on every getView so it uses the current position
         * and holder.
         */
        public final void setItemClick(View convertView, final ViewHolder2 vh, final int position) {
            convertView.setOnClickListener(v -> FileListAdapter.this.toggleSelection(position, vh, v));
        }

        /**
         * Same selection rule and return codes as toggleCheck, but the item is read from the list
         * by position and the tick is set through the given holder.
         */
        private void toggleSelection(final int position, final ViewHolder2 vh, View v) {
            FileItem fileElement = items.get(position);
            if (fileElement.checked || host.isFileElementSelected(fileElement.filePath)) {
                if (host.removeFileElement(fileElement.filePath) == 31) {
                    vh.setChecked(false);
                    fileElement.checked = false;
                }
            } else {
                if (host.addFileElement(fileElement.filePath) == 21) {                    // 选择
                    vh.setChecked(true);
                    fileElement.checked = true;
                }
            }
        }
    }

    /**
     * Hides spinner, list and empty view; callers then show the one they need.
     */
    public final void hideAllViews(){
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Starts a load for the current path and filter; the result is applied only when a matching
     * event reaches onGetFileData.
     */
    public final void loadFileList(){
        AlbumLoader albumLoader = new AlbumLoader();
        albumLoader.load(path, fileType);
    }

    /**
     * Spinner and list are shown together while the empty view stays hidden.
     */
    public final void showLoading(){
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Deferred work for onHiddenChanged: when the fragment is shown and a flag is set, the spinner
     * or the load runs and the flag is cleared. Both start true and are reset by initLoading.
     */
    public boolean pendingLoadingView = true;

    public boolean pendingLoad = true;

    /**
     * The host supplies the new path and which deferred steps to run; nothing loads here, the work
     * waits until onHiddenChanged reports the fragment visible.
     */
    @Override
    public void initLoading(String path, int index, int total, boolean viewPending, boolean dataPending) {
        // 由外部决定是否加载
        this.path = path;
        this.pendingLoadingView = viewPending;
        this.pendingLoad = dataPending;
    }
}

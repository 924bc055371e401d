/*
 * Shows the picker's root list of storage locations and opens the chosen one through the host.
 * onCreateView shows a spinner and asks AlbumLoader for the roots; the rows arrive as a
 * FileDataRetEvent on the otto bus whose path is "*", and MainFolderAdapter shows them. A tap is
 * mapped to a virtual path by row position and passed to FileChooseHost.enterFragment. initLoading
 * sets pending flags that onHiddenChanged acts on when the fragment is shown again.
 */
package com.baidu.hi.file.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.otto.FileDataRetEvent;
import com.baidu.hi.file.util.FileItem;
import com.baidu.hi.file.view.FileSendChooser;
import com.squareup.otto.Subscribe;

import filechooser.FileChooseHost;

import filefragment.FragmentHandle;

import java.util.List;

import file.data.AlbumLoader;

/**
 * 发送文件页面
 */

public class FileSendChooseMainFragment extends Fragment implements FragmentHandle,
        AdapterView.OnItemClickListener {

    public Activity activity;

    public ListView listView;

    public MainFolderAdapter adapter;

    public RelativeLayout emptyView;

    public ProgressBar loadingView;

    /**
     * Null when the activity does not implement FileChooseHost; taps are forwarded to it.
     */
    public FileChooseHost host;

    /**
     * Expected row order of the roots list: onItemClick chooses the target by position alone, so
     * the loaded rows must come in this order. For example, a tap on the third row, position 2,
     * enters PATH_VIRTUAL_MEMORY.
     */
    public static final int POSITION_DOWNLOAD = 0;

    public static final int POSITION_ALBUM = 1;

    public static final int POSITION_MEMORY = 2;

    public static final int POSITION_SD = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered unconditionally, so the unregister in onDestroy has a matching registration.
        HiApplication.getInstance().ottoEventRegister(this);

        if (getActivity() instanceof FileChooseHost) {
            host = (FileChooseHost) getActivity();
        }

        activity = getActivity();
        if (host != null){
            host.setFragmentHandle(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_main_layout, container, false);
        listView = (ListView) view.findViewById(R.id.list_main);
        loadingView = (ProgressBar) view.findViewById(R.id.loading);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_list_view);

        // The adapter starts with no list, hence zero rows, until an event supplies one; it must
        // be created after onCreate has set activity, because its constructor uses that field.
        adapter = new MainFolderAdapter(activity, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showLoading();
        loadRoots();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Subscribe
    public void onGetFileData(final FileDataRetEvent fileDataRetEvent) {
        // Only the roots result is taken: its path must be "*" and its loadType 102, so folder
        // results meant for list fragments are ignored.
        if (fileDataRetEvent == null || fileDataRetEvent.fileList == null) {
            return;
        }

        if (!"*".equals(fileDataRetEvent.path)){
            return;
        }
        if (fileDataRetEvent.loadType != 102) {
            return;
        }

        hideAllViews();

        // An empty result shows the empty view; otherwise the event's list becomes the adapter's
        // list and the rows are redrawn.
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

        // On becoming visible, the fragment re-registers with the host and refreshes its preview,
        // then runs the deferred spinner and root load once each, clearing their flags.
        if (!hidden && host != null){
            host.setFragmentHandle(this);
            host.updatePreviewView();
        }

        if (!hidden && pendingLoadingView){
            showLoading();
            pendingLoadingView = false;
        }

        if (!hidden && pendingLoad){
            loadRoots();
            pendingLoad = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions without a case, such as a fifth row, do nothing.
        switch (position) {
            case POSITION_DOWNLOAD:
                host.enterFragment(FileSendChooser.PATH_VIRTUAL_DOWNLOAD);
                break;
            case POSITION_ALBUM:
                host.enterFragment("virtual_album");
                break;
            case POSITION_SD:
                host.enterFragment(FileSendChooser.PATH_VIRTUAL_SD);
                break;
            case POSITION_MEMORY:
                host.enterFragment(FileSendChooser.PATH_VIRTUAL_MEMORY);
                break;
        }
    }

    @Override
    public void updateSelectedFile() {

    }

    public class MainFolderAdapter extends BaseAdapter {

        public final Context context;

        public List<FileItem> items;

        public LayoutInflater inflater;

        public MainFolderAdapter(Context context, List<FileItem> items) {
            this.context = context;
            this.items = items;

            // The inflater comes from the outer fragment's activity, not the context argument;
            // getView falls back to the context if it is null.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id, 0.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Unlike getCount, the position is not range-checked, so an out-of-range position
            // throws.
            return items == null ? null : items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MainViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MainViewHolder();
                if (inflater == null){
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                convertView = inflater.inflate(R.layout.main_foler_item, parent, false);

                viewHolder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
                viewHolder.name = (TextView) convertView.findViewById(R.id.file_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MainViewHolder) convertView.getTag();
            }

            // The name is set only when non-empty, and the item's mode field is used as the icon's
            // drawable resource id.
            FileItem itemDTO = items.get(position);
            if (itemDTO != null) {
                if (!TextUtils.isEmpty(itemDTO.fileName)) {
                    viewHolder.name.setText(itemDTO.getFileName());
                }
                viewHolder.icon.setImageResource(itemDTO.mode);
            }
            return convertView;
        }

        public class MainViewHolder {
            public ImageView icon;
            public TextView name;
        }
    }

    /**
     * Requests the root list; the result is handled only when it reaches onGetFileData.
     */
    public final void loadRoots(){
        AlbumLoader albumLoader = new AlbumLoader();
        albumLoader.loadRoots(activity);
    }

    public final void hideAllViews(){
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Spinner and list are shown together while the empty view stays hidden.
     */
    public final void showLoading(){
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    public boolean pendingLoadingView = true;

    public boolean pendingLoad = true;

    /**
     * Only the two flags are stored; the path argument is not used, since this fragment always
     * loads the roots.
     */
    @Override
    public void initLoading(String path, int index, int total, boolean viewPending, boolean dataPending) {
        this.pendingLoadingView = viewPending;
        this.pendingLoad = dataPending;
    }
}

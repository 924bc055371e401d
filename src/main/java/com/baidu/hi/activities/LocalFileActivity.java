/*
 * Shows the list of downloaded local files in a pull-to-refresh list. initParam registers the
 * activity on the Otto bus, binds an empty adapter and asks HttpFileDownloadLogic to load the list
 * asynchronously. The GetLocalFileListEvent that follows replaces the adapter's files and
 * refreshes the list. onDestroy unregisters from the bus and releases the document logic. The
 * search box and loading spinner are hidden, and the back button closes the screen.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.LocalFileAdapter;
import com.baidu.hi.file.widget.PullToRefreshBase;
import com.baidu.hi.file.widget.PullToRefreshListView;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.utils.OpenFileUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * 本地文件列表
 *
 */
public class LocalFileActivity extends BaseActivity implements  View.OnClickListener {

    private PullToRefreshListView fileListView;

    private ImageButton backBtn;
    
    public LocalFileAdapter fileListAdapter;

    private TextView titleTxt;

    @Override
    public void initParam(Context context) {
        // Registers on the bus before the asynchronous load starts, so the result event can be
        // delivered to onGetLocalFileListEvent.
        HiApplication.getInstance().ottoEventRegister(this);

        fileListAdapter = new LocalFileAdapter(this, new ArrayList<>());
        // Only pulling from the end of the list is allowed, and both pull labels are set to the
        // same text below.
        fileListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        fileListView.getRefreshableView().setAdapter(fileListAdapter);
        titleTxt.setText(R.string.downloaded);
        fileListAdapter.notifyDataSetChanged();

        // Clears any refreshing state before the first load result arrives.
        fileListView.onRefreshComplete();
        fileListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.pull_latest));
        fileListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_latest));
        HttpFileDownloadLogic.getInstance().loadLocalFileListAsync();
    }

    @Override
    public void initView(Context context) {
        final View searchBox = findViewById(R.id.search_box);
        searchBox.setVisibility(View.GONE);

        fileListView = (PullToRefreshListView) findViewById(R.id.file_list);

        backBtn = (ImageButton) findViewById(R.id.back_btn);

        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.loading_pbr);

        final RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.empty_list_view);

        // The empty view stays visible while the adapter has no files.
        fileListView.getRefreshableView().setEmptyView(emptyView);

        titleTxt = (TextView) findViewById(R.id.title_txt);

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void  onDestroy() {
        super.onDestroy();
        // Matches the register call in initParam, so the activity stops receiving bus events after
        // it is destroyed.
        HiApplication.getInstance().ottoEventUnregister(this);
        OpenFileUtil.releaseDocumentLogic();
    }

    @Subscribe
    public void onGetLocalFileListEvent(final HttpFileDownloadLogic.GetLocalFileListEvent event) {
        // The event's list replaces the adapter's files completely instead of being merged into
        // them.
        fileListAdapter.files = event.getHttpDownloadFiles();
        fileListAdapter.notifyDataSetChanged();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        // The custom navigation bar is set before super.onPostCreate runs.
        setCustomizeNaviBar(R.id.navi_layout);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_list;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        backBtn.setOnClickListener(this);
    }
}

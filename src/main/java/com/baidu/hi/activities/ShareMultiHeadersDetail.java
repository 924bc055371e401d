/*
 * Shows the share targets passed as a SparseArray of id lists in the "multi_select_id_key" extra,
 * as a vertical RecyclerView under a fixed title; tapping an entry opens that chat through
 * ShareDispatcher.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ShareMultiHeadersDetailAdapter;
import com.baidu.hi.utils.ShareDispatcher;

import java.util.List;

public class ShareMultiHeadersDetail extends DialogActivity {

    private LinearLayout back;
    private ShareMultiHeadersDetailAdapter adapter;
    private SparseArray<List<Long>> selectedIds;
    private RecyclerView topicMemberHeaderList;

    @Override
    public void initListener(Context context) {
        back.setOnClickListener((View v) -> onBackPressed());
        // The adapter exists only when the extra held a selection; without one, no item click
        // handler is set.
        if (adapter != null) {
            adapter.setOnItemClickListener((View view, int position, long id, int type) ->
                    ShareDispatcher.openChatDetail(position, id, ShareMultiHeadersDetail.this));
        }
    }

    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.get("multi_select_id_key") != null) {
            // Unchecked cast: the extra must have been put as a SparseArray of Long lists.
            selectedIds = (SparseArray<List<Long>>) bundle.get("multi_select_id_key");
        }
        if (selectedIds != null) {
            if (adapter == null) {
                adapter = new ShareMultiHeadersDetailAdapter(context, selectedIds);
            }
            // Needs topicMemberHeaderList to have been found by initView already; with no
            // selection the list gets no adapter and stays empty.
            topicMemberHeaderList.setAdapter(adapter);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView(Context context) {
        setSwipeBackEnable(false);
        back = findViewById(R.ViewIds.back);
        TextView mainTitle = findViewById(R.ViewIds.share_dialog_name);
        mainTitle.setText(R.string.share_multi_to);
        topicMemberHeaderList = findViewById(R.ViewIds.list_topic_member_header);
        // A vertical linear layout, so entries are stacked one per row.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        topicMemberHeaderList.setLayoutManager(gridLayoutManager);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_multi_dialog_topic_detail;
    }

    @Override
    public Handler initHandler() {
        // No handler is returned, since nothing in this screen posts messages.
        return null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}

/*
 * Lists a receipt message's members in two tabs, unread and read, with each tab's count in its
 * label. The detail is taken once in initView from MessageLogic's last fetched receipt detail, and
 * tab clicks swap the adapter's rows between its unread and read lists. With no detail, both
 * counts show 0 and the list is empty.
 */
package com.baidu.hi.receipt;

import android.content.Context;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.MessageLogic;

import java.util.List;

import app.receipt.ReceiptDetailAdapter;

/**
 * 回执消息详情：分未读、已读两页列出成员头像。数据取自 MessageLogic 最近一次获取的回执详情
 */
public class ReceiptDetailActivity extends BaseActivity {
    private TextView unreadTab;
    private TextView readTab;
    private ListView listView;
    private ReceiptDetailAdapter adapter;
    /**
     * Null when no detail was fetched; every use checks for that.
     */
    private ReceiptMsgDetailGettedEvent detail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_receipt_detail;
    }

    @Override
    public void initParam(Context context) {
    }

    /** Runs before initParam (BaseActivity), so the detail is read here. */
    @Override
    public void initView(Context context) {
        detail = MessageLogic.getInstance().getLastReceiptDetail();
        unreadTab = findViewById(R.id.receipt_detail_unread_tab);
        readTab = findViewById(R.id.receipt_detail_read_tab);
        listView = findViewById(R.id.receipt_detail_list);
        adapter = new ReceiptDetailAdapter(context);
        listView.setAdapter(adapter);
        int unreadCount = detail == null ? 0 : detail.getUnreadCount();
        int readCount = detail == null ? 0 : detail.getReadCount();
        unreadTab.setText(getString(R.string.receipt_msg_unread) + " " + unreadCount);
        readTab.setText(getString(R.string.receipt_msg_readed) + " " + readCount);
        // 默认展示未读成员；全部已读时展示已读成员
        if (detail == null) {
            showPage(null);
        } else {
            // Example: 0 unread and 5 read shows the read page, while 0 and 0 stays on the empty
            // unread page.
            showPage(unreadCount == 0 && readCount > 0 ? detail.getReads() : detail.getUnReads());
        }
    }

    @Override
    public void initListener(Context context) {
        unreadTab.setOnClickListener(v -> showPage(detail == null ? null : detail.getUnReads()));
        readTab.setOnClickListener(v -> showPage(detail == null ? null : detail.getReads()));
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * 每行是一组成员，列数取自行的长度
     */
    private void showPage(List<ReceiptDetailPersonData[]> rows) {
        // Each row's array is one line of avatars, and the first row's length sets the column
        // count, for example 4. An empty or null list gives 0.
        adapter.columnCount = rows == null || rows.isEmpty() ? 0 : rows.get(0).length;
        adapter.data = rows;
        adapter.notifyDataSetChanged();
    }
}

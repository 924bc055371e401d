/*
 * Lists a chat's shortcut bars for editing and writes the edited list back when the user taps
 * done. initParam reads the chat id and type from the intent and asks TaskFlowUtil for that chat's
 * bars. In the callback it builds one flat list: a type 1 row, then the fetched bars or a type 3
 * row, then a type 4 row, then cached bars not yet listed or a type 6 row. updateShortcutBars
 * saves only the type 2 entries, and the close action turns the bar switch off. Both post a
 * ShortcutCapsuleOttoEvent for the same chat id and type.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.taskflow.adapter.ShortcutBarEditAdapter;
import com.baidu.hi.common.taskflow.entity.ShortcutBarEntity;
import com.baidu.hi.common.taskflow.event.ShortcutCapsuleOttoEvent;
import com.baidu.hi.common.taskflow.listener.ItemTouchCallback;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.HiActionBar;

import app.taskflow.TaskFlowUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑快捷栏页面
 */
public class EditShortcutBarActivity extends BaseActivity {

    /**
     * Set in initView and used later by the fetch callback in initParam, so initView must have run
     * before that callback fires.
     */
    private RecyclerView mShortcutBarView;

    /**
     * Stays null until the fetch callback runs. updateShortcutBars returns at once while it is
     * null, so tapping done before the data arrives saves nothing.
     */
    private ShortcutBarEditAdapter adapter;
    /**
     * Both values default to 0 when the intent lacks the extra. Every fetch, save and event in
     * this activity is keyed by this pair.
     */
    private long chatId;
    private int chatType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shortcut_bar_edit;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initParam(Context context) {
        chatId = getIntent().getLongExtra("chat_intent_chatId", 0L);
        chatType = getIntent().getIntExtra("chat_intent_type", 0);
        // The callback's list must be non-null, because isEmpty is called on it directly.
        TaskFlowUtil.fetchShortcutBarsInBackground(chatId, chatType, shortcutBarEntities -> {
            List<ShortcutBarEntity> displayData = new ArrayList<>();
            // Row order is fixed. For example, two fetched bars and one new cached bar give five
            // rows: type 1, bar, bar, type 4, cached bar retyped to 5.
            displayData.add(new ShortcutBarEntity(getString(R.string.shortcut_bar), 1));
            if (shortcutBarEntities.isEmpty()) {
                displayData.add(new ShortcutBarEntity(getString(R.string.shortcut_bar_none), 3));
            } else {
                displayData.addAll(shortcutBarEntities);
            }

            List<ShortcutBarEntity> appBindShortcutBarData = TaskFlowUtil.getCachedShortcutBars(chatId, chatType);
            List<ShortcutBarEntity> recommendData = new ArrayList<>();
            // Cached bars already in the list, as judged by ShortcutBarEntity.equals, are skipped.
            // setType changes the entity objects that getCachedShortcutBars returned.
            for (ShortcutBarEntity entity : appBindShortcutBarData) {
                if (!displayData.contains(entity)) {
                    entity.setType(5);
                    recommendData.add(entity);
                }
            }
            displayData.add(new ShortcutBarEntity(getString(R.string.navibar_forward_more), 4));
            if (recommendData.isEmpty()) {
                displayData.add(new ShortcutBarEntity(getString(R.string.no_more_recommend), 6));
            } else {
                displayData.addAll(recommendData);
            }

            // A new adapter and ItemTouchHelper are built each time the callback runs. The helper
            // is handed to the adapter before it is attached to the RecyclerView.
            mShortcutBarView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new ShortcutBarEditAdapter(this, displayData);
            mShortcutBarView.setAdapter(adapter);
            adapter.setRecyclerView(mShortcutBarView);

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
            adapter.setItemTouchHelper(itemTouchHelper);
            itemTouchHelper.attachToRecyclerView(mShortcutBarView);
        });
    }

    @Override
    public void initListener(Context context) {

    }

    @Override
    public void initView(Context context) {
        /*查询navibar */
        HiActionBar hiNavibar = (HiActionBar) findViewById(R.id.hi_action_bar);
        hiNavibar.setTitle(getString(R.string.edit_shortcut_bar));

        mShortcutBarView = (RecyclerView) findViewById(R.id.rv_shortcut_bar);
        hiNavibar.setForwardVisibility(View.VISIBLE);
        TextView forwardButton = hiNavibar.getForwardBtn();
        forwardButton.setTextSize(14);
        forwardButton.setTextColor(Color.parseColor("#3377FF"));
        hiNavibar.setForwardTitle(getString(R.string.done));
        // Done calls updateShortcutBars first and then finishes this screen.
        hiNavibar.setForwardListener(view -> {
            updateShortcutBars();
            finish();
        });

        View closeView = findViewById(R.id.tv_close);
        closeView.setOnClickListener(v -> {
            SoBigDataReport.reportEvent("10010.5.3");
            // Both dialog buttons report event 10010.5.5, with type 1 for the left button and type
            // 2 for the right. Only the right button calls closeShortcutBar, which also finishes
            // the screen.
            DialogLogic.getInstance().showCloseShortcutDialog(new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    SoBigDataReport.builder("10010.5.5")
                            .put("type", 1)
                            .report();
                    return true;
                }

                @Override
                public boolean rightLogic() {
                    closeShortcutBar();
                    SoBigDataReport.builder("10010.5.5")
                            .put("type", 2)
                            .report();
                    return true;
                }
            });
        });
    }

    /**
     * 更新快捷栏
     */
    private void updateShortcutBars() {
        if (adapter == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            List<ShortcutBarEntity> displayData = adapter.getData();
            List<ShortcutBarEntity> showData = new ArrayList<>();
            // Only entries with type 2 are kept, in list order. For example, rows typed 1, 2, 2,
            // 4, 5 give a two-entry list.
            for (int i = 0; i < displayData.size(); i++) {
                ShortcutBarEntity entity = displayData.get(i);
                if (entity.getType() == 2) {
                    showData.add(entity);
                }
            }

            // With at least one entry, the list is saved as a JSON array and an event carrying 2
            // and the list is posted. With none, the switch is set to 0, the saved string is
            // cleared and an event carrying 0 is posted.
            if (!showData.isEmpty()) {
                TaskFlowUtil.saveShortcutBars(chatId, chatType, JSON.toJSONString(showData));
                HiApplication.getInstance().ottoEventPost(
                        new ShortcutCapsuleOttoEvent(chatId, chatType, 2, showData));
            } else {
                /* 更新到关闭，切空数据 */
                TaskFlowUtil.setShortcutBarSwitch(chatId, chatType, 0);
                TaskFlowUtil.saveShortcutBars(chatId, chatType, "");
                HiApplication.getInstance().ottoEventPost(
                        new ShortcutCapsuleOttoEvent(chatId, chatType, 0));
            }
        });
    }

    /**
     * 关闭快捷栏
     */
    public void closeShortcutBar() {
        // Only the switch is set to 0 here. Unlike the empty case in updateShortcutBars, the saved
        // bar list is left unchanged. finish runs right after the task is handed to TaskExecutor.
        TaskExecutor.getInstance().execute(() -> {
            TaskFlowUtil.setShortcutBarSwitch(chatId, chatType, 0);
            HiApplication.getInstance().ottoEventPost(
                    new ShortcutCapsuleOttoEvent(chatId, chatType, 0));
        });
        finish();
    }
}

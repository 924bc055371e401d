/*
 * Shows the user's task list in a pull-to-refresh RecyclerView, with a settings menu for sort
 * order and an entry to put the screen into shelve mode. User actions go from the adapter's
 * listener and the menu to mPresenter. The presenter calls back through the TaskListCallback
 * methods, which push lists into mAdapter and then refresh the title. mPresenter must exist before
 * the base class starts building the screen, and shelvePresenter is only set once attachTaskItem
 * has run. The title count is read from the database on a background thread and applied on the UI
 * thread.
 */
package com.baidu.hi.task.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.task.TaskBaseActivity;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
import com.baidu.hi.task.views.v2.TaskEditActivity;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.task.views.v2.TasksAdapter;
import com.baidu.hi.task.views.widget.PullView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.list.RecyclerRefreshLayout;
import com.baidu.hi.widget.list.recyler.ExtendRecyclerView;

import app.db.OATaskDBUtil;

import app.filepreview.ShelveBridge;
import app.filepreview.Shelveable;

import app.multitask.presenter.ShelvePresenter;

import app.multitask.MultiTaskAnimator;

import app.task2.TaskConfigFactory;
import app.task2.TaskSortConfig;


import java.util.List;

import task.TaskListCallback;

import task.presenter.TaskListPresenter;

public class TaskListActivity extends TaskBaseActivity implements TaskListCallback, Shelveable {

    private ExtendRecyclerView mRecyFactory;
    public HiActionBar mNaviBar;
    public View root;
    public TaskListPresenter mPresenter;
    /**
     * Replaced with a new ShelvePresenter on every attachTaskItem call. onStop and onResume
     * dereference it, so it must be set before they run.
     */
    private ShelveBridge shelvePresenter;
    private TasksAdapter mAdapter;

    @Override
    public void onStop() {
        // Tells the shelve presenter the screen is leaving view before the base class stops.
        shelvePresenter.onUiStop(null, "0");
        super.onStop();
    }

    @Override
    public boolean isValid() {
        return Utils.isActivityAlive(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        attachTaskItem();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(com.baidu.hi.R.style.Theme_Translucent_Shelvealbe);
        // Created before super.onCreate because initHandler and every listener registered in
        // initView read mPresenter.
        mPresenter = new TaskListPresenter(this, getApplicationContext());
        super.onCreate(savedInstanceState);
        TaskLogic.reportBusiness(3, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown so tasks changed in this session are synced even as the
        // screen closes.
        mPresenter.syncTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        shelvePresenter.onUiResume();
    }

    @Override
    public void finishUiWithAnim(int cx, int cy) {
        // Plays a reveal transition centred on (cx, cy). When it ends, root is hidden before the
        // activity finishes, so the finished view is not drawn again.
        MultiTaskAnimator.startRevealTransition(root, cx, cy, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.setVisibility(View.INVISIBLE);
                cleanFinish();
            }
        });
    }

    @Override
    public void finishUiClean() {
        finishFade();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task;
    }

    @Override
    public Handler initHandler() {
        return mPresenter.getHandler();
    }

    @Override
    public void initParam(Context context) {
        // Depends on mNaviBar, which initView assigns; if this ran before initView, attachTaskItem
        // would fail on a null action bar.
        attachTaskItem();
    }

    @Override
    public void initView(Context context) {
        root = findViewById(R.id.chat_mainLayout);
        mNaviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        mNaviBar.setTitle(getString(R.string.task_list_title));
        mNaviBar.setShelveBtnVisibility(View.VISIBLE);
        mNaviBar.setForwardListener(v -> {
            // The menu text comes from one of two string arrays, chosen by whether the task config
            // is enabled. Both must hold at least five entries, because index 4 is overwritten
            // below.
            String[] currentListSheet;
            if (TaskConfigFactory.getInstance().isEnabled()) {
                currentListSheet = getResources().getStringArray(R.array.menu_todo);
            } else {
                currentListSheet = getResources().getStringArray(R.array.menu_todo_1);
            }
            // The fifth menu item reads as cancel or enter, depending on the current shelve mode,
            // and its click in case 4 does the matching action.
            currentListSheet[4] = getString(shelvePresenter.isInShelveMode()
                    ? R.string.multitask_cancel_entrance : R.string.multitask_entrance);
            DialogLogic.getInstance().showNoFlagListDialog(TaskListActivity.this,
                    getString(R.string.setting), currentListSheet, (adapterView, view, position, id) -> {
                        // Positions 0 to 2 store a sort-field set and reload the current tasks in
                        // that order. Position 3 flips the config flag and broadcasts a UI event
                        // instead of reloading here.
                        switch (position) {
                            case 0:
                                TaskConfigFactory.getInstance().updateSortFields(TaskSortConfig.startTimeSortFields());
                                mPresenter.loadCurrentTasks();
                                break;
                            case 1:
                                TaskConfigFactory.getInstance().updateSortFields(TaskSortConfig.remindSortFields());
                                mPresenter.loadCurrentTasks();
                                break;
                            case 2:
                                TaskConfigFactory.getInstance().updateSortFields(TaskSortConfig.defaultSortFields());
                                mPresenter.loadCurrentTasks();
                                break;
                            case 3:
                                TaskConfigFactory.getInstance().toggleEnabled();
                                UIEvent.getInstance().sendEmpty(524297);
                                break;
                            case 4:
                                if (shelvePresenter.isInShelveMode()) {
                                    shelvePresenter.cancelShelve();
                                } else {
                                    // Passes true, unlike the action bar's shelve button, which
                                    // passes false.
                                    shelveAsTask(true);
                                }
                            default:
                                break;
                        }
                    });
        });

        RecyclerRefreshLayout refreshLayout = (RecyclerRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setRefreshStyle(RecyclerRefreshLayout.RefreshStyle.PINNED);
        // The pinned refresh view starts 7 dp from its anchor, converted to pixels for this
        // device.
        refreshLayout.setRefreshInitialOffset(Utils.dpToPxInt(getApplicationContext(), 7.0f));
        refreshLayout.setRefreshView(new PullView(getApplicationContext()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        refreshLayout.setNestedScrollingEnabled(true);
        mRecyFactory = (ExtendRecyclerView) findViewById(R.id.recycler_view);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        mRecyFactory.setItemAnimator(itemAnimator);
        mRecyFactory.addItemDecoration(new TaskItemDecoration(getApplicationContext()));
        mRecyFactory.setListener(new ExtendRecyclerView.LoadListener() {
            @Override
            public void onRefresh() {
                // Reloads the local current tasks first so the list updates at once, then asks the
                // server for changes.
                mPresenter.loadCurrentTasks();
                mPresenter.syncWithServer();
            }

            @Override
            public void onLoadMore() {
                // nothing
            }
        });
        mAdapter = new TasksAdapter(new TasksAdapter.TaskActionListener() {
            @Override
            public void onTaskClick(OATask item) {
                // Opening a detail needs a live connection. Without one, an error toast is shown
                // and no activity starts.
                if (!NetworkUtil2.isNetworkActuallyConnected()) {
                    Utils.showErrorToastRes(R.string.alert_network_error);
                    return;
                }
                Intent intent = TaskDetailActivity.buildIntent(getApplicationContext(), item);
                startActivity(intent);
            }

            @Override
            public void onTaskDelete(OATask item, int position) {
                LogUtil.d("TaskPresenterImpl", "onItemTaskDelete:" + position);
                mPresenter.handleTaskAction(item);
            }

            @Override
            public void onShowFinishedChanged(boolean isShowFinished) {
                LogUtil.d("TaskPresenterImpl", "OnItemMoreClick open:" + isShowFinished);
                // Expanding the finished section loads finished tasks; collapsing it drops them
                // from the presenter's list.
                if (isShowFinished) {
                    mPresenter.loadFinishedTasks();
                } else {
                    mPresenter.clearFinishedTasks();
                }
            }

            @Override
            public void onTaskRestore(OATask item) {
                mPresenter.modifyTask(item);
            }

            @Override
            public void onTaskComplete(OATask item) {
                LogUtil.d("TaskPresenterImpl", "OnItemTaskFinished:");
                mPresenter.removeTask(item);
            }
        }, getApplicationContext());
        mRecyFactory.setAdapter(mAdapter);
        mRecyFactory.setRecyclerRefreshLayout(refreshLayout);

        findViewById(R.id.action_create).setOnClickListener((v) -> {
            Intent intentToOrg = TaskEditActivity.buildIntent(this, (long) 0, 0, 3);
            orignalStartActivityWithoutBackground(intentToOrg, true);
        });

        // Posted to the action bar's queue so it runs after the current layout pass.
        mNaviBar.post(this::restoreReadingState);
    }

    @Override
    public void restoreReadingState() {
        // nothing
    }

    @Override
    public void initListener(Context context) {
        // nothing
    }

    @Override
    public void runUiThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void showToast(@StringRes int resId) {
        Utils.showErrorToastRes(resId);
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    @Override
    public void onDataChange(List<OATask> data) {
        // Clears any error flag set by onSyncFailed before showing fresh data. Unlike
        // onDataOverride, this does not refresh the title count.
        mAdapter.setHasError(false);
        mAdapter.replaceCurrentList(data);
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @UiThread
    @Override
    public void onDataOverride(List<OATask> data, boolean showFinished) {
        mAdapter.setHasError(false);
        // Replaces both lists at once; showFinished tells the adapter whether the finished section
        // stays open.
        mAdapter.onDataOverride(data, showFinished);
        mAdapter.notifyDataSetChanged();
        onUpdateTitle();
    }

    public void onTaskRemove(@NonNull List<Long> taskIdList, boolean showFinished) {
        // Removes every listed id in one call, then recounts the title since the number of open
        // tasks may have changed.
        mAdapter.remove(taskIdList, showFinished);
        onUpdateTitle();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onExpandFinishedTask(List<OATask> data) {
        mAdapter.setHasError(false);
        mAdapter.onDataOverrideFinishList(data);
        mAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSyncFailed() {
        // Keeps the current items on screen and only flags the error, so a failed sync does not
        // empty the list.
        mAdapter.setHasError(true);
        mAdapter.notifyDataSetChanged();
    }

    public boolean isShowFinished() {
        return mAdapter.isShowFinished();
    }

    public void onTaskCreate(OATask task) {
        // The adapter returns the insert position, which drives the add animation. Scrolling to
        // position 0 then brings the top of the list into view, and the title is recounted.
        int index = mAdapter.onAddTask(task);
        mAdapter.notifyDataAnim(index, true);
        mRecyFactory.scrollToPosition(0);
        onUpdateTitle();
    }

    public void onAddCurrent(OATask task, boolean animate) {
        // Unlike onTaskCreate, neither this nor onAddFinish scrolls or updates the title, and the
        // caller decides whether the insert animates.
        int index = mAdapter.onAddTask(task);
        mAdapter.notifyDataAnim(index, animate);
    }

    public void onAddFinish(OATask task, boolean animate) {
        int index = mAdapter.onAddTaskFinish(task);
        mAdapter.notifyDataAnim(index, animate);
    }

    @Override
    public void onUpdateTitle() {
        // Count the tasks off the UI thread, then update the title on it
        TaskExecutor.getInstance().execute(() -> {
            // Runs on the executor thread. The result is captured for the UI-thread lambda, which
            // is the only place the action bar is touched.
            int count = OATaskDBUtil.getInstance().countTasksWithStatus();
            runOnUiThread(() -> {
                // With 3 open tasks the title becomes task_current_title formatted with 3. With 0
                // it falls back to the plain list title.
                if (count > 0) {
                    String titleStr = getString(R.string.task_current_title, count);
                    mNaviBar.setTitle(titleStr);
                } else {
                    String titleStr = getString(R.string.task_list_title);
                    mNaviBar.setTitle(titleStr);
                }
            });
        });
    }

    public void onUpdateMoreButton(boolean deleteCurrent) {
        mAdapter.onUpdateMoreButton(deleteCurrent);
    }

    @Override
    public void attachTaskItem() {
        // Each call, from initParam or onNewIntent, builds a fresh presenter, so shelve state is
        // re-read from the current intent.
        shelvePresenter = new ShelvePresenter(this);
        shelvePresenter.hasShelved(String.valueOf(1));

        // Re-registered on every attach so the click goes to the newest shelve presenter.
        mNaviBar.setShelveBtnOnClick((v, isShelveMode) -> {
            shelveAsTask(false);
        });

        // In shelve mode the next window transition is swapped for a fade.
        if (shelvePresenter.isInShelveMode()) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void shelveAsTask(boolean isShelveMode) {
        // Uses the same key "1" that hasShelved checks in attachTaskItem, with the list title as
        // the label; isShelveMode comes from the caller.
        shelvePresenter.shelveWithInfo(String.valueOf(1),
                0L, null, getString(R.string.task_list_title), "0", isShelveMode);
    }
}

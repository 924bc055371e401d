/*
 * An activity that shows the user's custom expressions in a draggable grid and lets the user
 * reorder, select and delete them. Every change funnels through initCustomExpressData, which runs
 * ExpressionLoadTask on the thread pool. The task's background step pushes a pending reorder or
 * deletion to ExpressionLogic, or else reloads the list; its UI step rebinds the adapter, the
 * count and the delete button. The UI and the background step share mList, mSelectedList (keyed by
 * md5) and the isEditMode, isSortChanged and isDeletedSelected flags. A reload requested while the
 * task runs sets mReloadPending, and the finishing task then starts one more load.
 */
package com.baidu.hi.expression.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

import app.store.ExpressionLogic;

import sticker.sync.ExpressionAdapter;

/**
 * Description : 自定义表情管理.
 */
public class CustomExpression extends BaseActivity {

    public static final String TAG = "CustomExpression";
    public DynamicGridView mDraggableView;
    public TextView mCountView; //底部表情数量统计
    public ExpressionAdapter mAdapter;
    /**
     * Copy-on-write list: the background step clears and refills it while the adapter and the
     * click handlers read it, and iteration works on a snapshot.
     */
    public final List<ExpressContent> mList = new CopyOnWriteArrayList<>();
    /**
     * Keyed by md5, so two items with the same md5 share one entry.
     */
    public final Map<String, ExpressContent> mSelectedList = new HashMap<>();
    public boolean isEditMode = false;  //是否编辑模式
    public boolean isDeletedSelected = false; //是否删除模式，无论状态成功与否
    public boolean isSortChanged = false; // 是否排序发生改变
    private final Handler mHandler = new ExpressionHandler(this);
    public HiActionBar navibar;
    public View mCommonLoadingView;
    private ViewStub mCommonLoadingStub;
    private Button mDeletedBtn; //底部的删除按钮
    private AsyncTask<String, Integer, Integer> mExpressionLoadTask;
    /**
     * Set when a load is requested while one is running; initCustomExpressDataComplete consumes it
     * to start exactly one follow-up load.
     */
    private boolean mReloadPending = false;

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity alive.
     * Messages that arrive after the activity has been collected are dropped.
     */
    public static class ExpressionHandler extends Handler {
        public final WeakReference<CustomExpression> activityRef;

        public ExpressionHandler(CustomExpression act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            CustomExpression act = activityRef.get();
            if (act == null) {
                return;
            }
            act.handleMessage(msg);
        }
    }

    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case 458755:
                // For 458755, arg1 is the total and arg2 the success count. The checks run in
                // order, so total 0 with success 0 shows the success toast, not the failure toast.
                // Only the -1/-1 pair returns without a reload.
                final int total = msg.arg1;
                final int sucess = msg.arg2;
                if (total == -1 && sucess == -1) {//开启上传动画
                    startCommonLoading(getString(R.string.cface_add_loading_msg));
                    return;
                } else if (total == sucess) {
                    Toast.makeText(this, R.string.cface_add_loading_suc, Toast.LENGTH_SHORT).show();
                } else if (sucess == 0) {
                    Toast.makeText(this, R.string.cface_add_loading_fail, Toast.LENGTH_SHORT).show();
                } else if (sucess == -1) {
                    Toast.makeText(this, R.string.cface_add_duplicate, Toast.LENGTH_SHORT).show();
                } else {
                    // For example, total 5 and success 3 show a message formatted with 3 and 2.
                    Toast.makeText(this, String.format(getString(R.string.cface_add_suc_fail), sucess, (total - sucess)), Toast.LENGTH_SHORT).show();
                }
                dismissCommonLoading("");
                initCustomExpressData();
                break;
            case 458756:
                final int success = msg.arg1;
                // An arg1 of 0 hides the loading view; any other value leaves it showing and only
                // reloads.
                if (success == 0) {
                    dismissCommonLoading("");
                }
                initCustomExpressData();
                break;
            default:
                break;
        }
    }


    public void initCustomExpressData() {
        // A new task is made for each load because an AsyncTask can run only once. While a task is
        // RUNNING, extra requests only set mReloadPending, so a burst of requests collapses into
        // one follow-up load.
        if (mExpressionLoadTask == null || mExpressionLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
            mExpressionLoadTask = new ExpressionLoadTask(this);
            executeAsyncTask(mExpressionLoadTask);
        } else {
            mReloadPending = true;
        }
    }

    private void executeAsyncTask(AsyncTask<String, Integer, Integer> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class ExpressionLoadTask extends AsyncTask<String, Integer, Integer> {
        public final WeakReference<CustomExpression> activityRef;

        public ExpressionLoadTask(CustomExpression act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public Integer doInBackground(String... params) {
            // Returns null when the activity is gone; onPostExecute then also does nothing.
            CustomExpression act = activityRef.get();
            if (act == null) {
                return null;
            }
            return act.initCustomExpressDataBg();
        }

        @Override
        public void onPostExecute(Integer result) {
            CustomExpression act = activityRef.get();
            if (act == null) {
                return;
            }
            act.initCustomExpressDataComplete();
        }
    }

    /**
     * Runs on a worker thread and handles only one job per run, in priority order: a pending sort,
     * then a pending deletion, then a plain reload. A sort that fails for lack of network clears
     * its flag, shows the error and falls through to the deletion or reload checks.
     */
    public Integer initCustomExpressDataBg() {
        LogUtil.i(TAG, "CFACE::initCustomExpressData isSortChanged:" + isSortChanged + " isDeletedSelected: " + isDeletedSelected);
        if (isSortChanged) {
            if (NetworkUtil2.isNetworkConnected()) {
                if (mList.size() > 0) {
                    // Sends ExpressionLogic a copy of the current order, taken after the drop
                    // handler renumbered order and sequence.
                    final List<ExpressContent> temp = new ArrayList<>(mList);
                    ExpressionLogic.getInstance().moveCustomEmotions(temp);
                }
                isSortChanged = false;
                return mList.size(); //排序后不用等结果做图标刷新
            } else {
                dismissCommonLoading(getString(R.string.alert_network_error));
                isSortChanged = false;
            }
        }

        // After the deletion request, mList is returned without being reloaded here. The result
        // appears on a later call to initCustomExpressData, such as the one message 458756
        // triggers.
        if (isDeletedSelected) {
            if (mSelectedList.size() > 0) {
                final List<ExpressContent> temp = new ArrayList<>();
                for (Map.Entry<String, ExpressContent> entry : mSelectedList.entrySet()) {
                    temp.add(entry.getValue());
                }
                ExpressionLogic.getInstance().deleteCustomEmotions(temp);
                mSelectedList.clear();
            }
            isDeletedSelected = false;
            return mList.size();
        }

        final List<ExpressContent> temp = ExpressionLogic.getInstance().getCustomEmotionList();
        // A null result leaves mList untouched, while an empty list clears it. Fresh items get
        // their selected flag from mSelectedList by md5, so selections survive a reload.
        if (temp != null && temp.size() > 0) {
            if (mSelectedList.size() > 0) { //保持选中状态
                for (ExpressContent expressContent : temp) {
                    if (mSelectedList.containsKey(expressContent.getMd5())) {
                        expressContent.selected = mSelectedList.get(expressContent.getMd5()).selected;
                    }
                }
            }
            mList.clear();
            mList.addAll(temp);
        } else if (temp != null) { //无数据时，完成后直接清空
            mList.clear();
        }
        //编辑模式下无添加表情图标
        if (!isEditMode) {
            // The add tile is a blank item of DISPLAY_TYPE_1 placed last. For example, 3 stored
            // expressions give mList a size of 4 outside edit mode.
            final ExpressContent content = new ExpressContent();
            content.displayType = ExpressContent.DISPLAY_TYPE_1;
            mList.add(content);
        }

        return mList.size();
    }

    public void initCustomExpressDataComplete() {
        LogUtil.i(TAG, "CFACE::initCustomExpressData onPostExecute");
        // Reuses the adapter once it is bound to the grid; otherwise it creates one over mList
        // with the argument 4 and binds it.
        if (mAdapter != null && mDraggableView.getAdapter() != null) {
            mAdapter.set(mList);
            mAdapter.setEditMode(isEditMode);
            mAdapter.notifyDataSetChanged();

        } else {
            mAdapter = new ExpressionAdapter(this, mList, 4);
            mAdapter.setEditMode(isEditMode);
            mDraggableView.setAdapter(mAdapter);
        }
        if (mCountView != null) {
            // Outside edit mode the add tile is excluded from the count, so a list of size 4 shows
            // 3.
            int countNums = isEditMode ? mList.size() : (mList.size() - 1);
            mCountView.setText(String.format(getString(R.string.cface_manage_size), countNums));
        }

        updateBottomButton();
        // While onPostExecute runs, the task's status is still RUNNING. The reference must be
        // dropped first; otherwise initCustomExpressData would only set mReloadPending again and
        // no load would start.
        if (mReloadPending) {
            mReloadPending = false;
            mExpressionLoadTask = null;
            initCustomExpressData();
        }
    }

    public void updateBottomButton() {
        final int countNums = mSelectedList.size();

        // Returns quietly if called before initView has bound the button.
        if (mDeletedBtn == null) return;

        // The button is enabled only while something is selected, and its label shows the count.
        if (countNums > 0) {
            mDeletedBtn.setEnabled(true);
            mDeletedBtn.setText(String.format(getString(R.string.cface_manage_deleted_nums), countNums));
        } else {
            mDeletedBtn.setEnabled(false);
            mDeletedBtn.setText(getString(R.string.cface_manage_deleted));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_expresstion;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public void initParam(Context context) {
        navibar.setForwardEnable(true);
        navibar.setForwardVisibility(View.VISIBLE);
        navibar.setForwardTitle(getResources().getString(R.string.cface_manage_edit));
        // Starts the first load as soon as the activity is set up.
        initCustomExpressData();
    }

    @Override
    public void initListener(Context context) {
        navibar.setForwardListener(view -> {
            //编辑状态
            if (!NetworkUtil2.isNetworkConnected()) { //无网络
                startAndStopEditMode(false);
                isSortChanged = false;
                isDeletedSelected = false;
                dismissCommonLoading(getString(R.string.alert_network_error));
            } else {
                startAndStopEditMode(!isEditMode);
            }
            mSelectedList.clear();
            initCustomExpressData();
        });

        mDeletedBtn.setOnClickListener(view -> {
            LogUtil.d(TAG, "CFACE::Confirm DELETED: " + mSelectedList.size());
            DialogLogic.getInstance().showSimpleDialog(this,
                    getString(R.string.expression_delete_title),
                    getString(R.string.cface_deleted_confirm),
                    getString(R.string.cface_deleted_cancel),
                    getString(R.string.cface_deleted_ok),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean rightLogic() {
                            // Offline, the selection is discarded. Online, isDeletedSelected makes
                            // the next background step send the deletion, and the loading view
                            // blocks touches until it is dismissed.
                            if (!NetworkUtil2.isNetworkConnected()) { //无网络
                                isSortChanged = false;
                                isDeletedSelected = false;
                                mSelectedList.clear();
                                dismissCommonLoading(getString(R.string.alert_network_error));
                            } else { //有网络, 显示加载并冻结屏幕
                                isDeletedSelected = true;
                                startCommonLoading(getString(R.string.capture_process));
                            }
                            startAndStopEditMode(false);
                            initCustomExpressData();
                            return true;
                        }

                        @Override
                        public boolean leftLogic() {
                            return true;
                        }
                    });
        });

        mDraggableView.setUndoSupportEnabled(false);
        mDraggableView.setWobbleInEditMode(false);
        // Numbers items downward from the list size, so three items get order and sequence 3, 2
        // and 1. isSortChanged then makes the next background step send this order.
        mDraggableView.setOnDropListener(() -> {
            LogUtil.d(TAG, "CFACE::onActionDrop");
            mDraggableView.stopEditMode();
            final int all = mList.size();
            for (int i = 0; i < all; ++i) {
                final ExpressContent tempE = mList.get(i);
                final int count = all - i;
                tempE.setOrder(count);
                mList.get(i).setSequence(count);
            }
            isSortChanged = true;
            startCommonLoading(getString(R.string.capture_process));
            initCustomExpressData();
        });

        mDraggableView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(final int oldPosition, final int newPosition) {
                LogUtil.d(TAG, "CFACE::onDragPositionsChanged:" + oldPosition + " TO " + newPosition);
                // Moves the dragged item within mList; for example, old 0 and new 2 turn [a, b, c]
                // into [b, c, a].
                mList.add(newPosition, mList.remove(oldPosition));
            }

            @Override
            public void onDragStarted(final int position) {
                LogUtil.d(TAG, "CFACE::onDragStarted:" + position);
            }

        });

        mDraggableView.setOnItemLongClickListener((parent, view, position, id) -> {
            LogUtil.d(TAG, "CFACE::setOnItemLongClickListener:" + position);
            // Outside edit mode the event is not consumed. In edit mode it is always consumed, but
            // dragging starts only on expression tiles, never on the add tile.
            if (!isEditMode)//非编辑状态下不开启拖动模式
                return false;
            final ExpressContent content = mList.get(position);
            if (content != null && content.displayType != ExpressContent.DISPLAY_TYPE_1) { //加号键不能拖动
                mDraggableView.startEditMode(position);
            }
            return true;
        });

        mDraggableView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtil.d(TAG, "CFACE::setOnItemClickListener:" + position);
            final ExpressContent content = mList.get(position);
            if (content == null) {
                return;
            }
            //处理编辑状态的点击事件
            if (content.displayType != ExpressContent.DISPLAY_TYPE_1) {
                if (!isEditMode)
                    return; //非编辑状态的点击无响应

                // A tap is allowed when it deselects an item or when fewer than 50 are selected.
                // Tapping a 51st item shows the limit toast and changes nothing.
                if (content.selected || (mSelectedList.size() < 50)) {
                } else {
                    Utils.showFormattedToast(R.string.photo_select_overnum_toast, 50);
                    return;
                }

                content.selected = !content.selected;

                if (content.selected) {
                    // Stored by md5 so the next reload can restore the flag onto fresh items.
                    mSelectedList.put(content.getMd5(), content);
                } else {
                    mSelectedList.remove(content.getMd5());
                }

                updateBottomButton();
                mAdapter.set(mList);
                mAdapter.setEditMode(isEditMode);
                mAdapter.notifyDataSetChanged();
            } else { //加号添加
                // The count excludes the add tile and is passed to the photo picker.
                int count = mList.size() - 1;
                ImageUtil.startPhotoFoldersWithFaceCount(this, count, 1, 2, TAG);
            }
        });
    }

    /**
     * Changes only the title and the flag; callers reload afterwards so the adapter and the add
     * tile follow the new mode.
     */
    public void startAndStopEditMode(boolean isStart) {
        if (isStart) {
            navibar.setForwardTitle(getResources().getString(R.string.cface_manage_cancel));
            isEditMode = true;
        } else {
            navibar.setForwardTitle(getResources().getString(R.string.cface_manage_edit));
            isEditMode = false;
        }
    }

    @Override
    public void initView(Context context) {
        navibar = findViewById(R.id.navibar_layout);
        mDraggableView = findViewById(R.id.dynamic_grid);
        mCountView = findViewById(R.id.count);
        mDeletedBtn = findViewById(R.id.delete_button);
    }

    @Override
    public void checkFling(int signal) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode, back leaves edit mode and reloads instead of closing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (isEditMode)) {
            startAndStopEditMode(false);
            mSelectedList.clear();
            initCustomExpressData();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void startCommonLoading(String msg) {
        LogUtil.d(TAG, "CFACE::startCommonLoading: " + msg);

        // The stub is looked up and inflated only on the first call. Later calls, after
        // dismissCommonLoading has nulled mCommonLoadingView, find the view by
        // R.id.common_chat_loading_layout instead.
        if (mCommonLoadingStub == null) {
            mCommonLoadingStub = findViewById(R.id.common_loading_stub);
            if (mCommonLoadingStub != null) {
                mCommonLoadingView = mCommonLoadingStub.inflate();
            }
        }
        if (mCommonLoadingView == null) {
            mCommonLoadingView = findViewById(R.id.common_chat_loading_layout);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView dialogText = mCommonLoadingView.findViewById(R.id.loading_text);
            if (null != dialogText) {
                dialogText.setText(msg);
            }
        }

        if (null != mCommonLoadingView) {
            mCommonLoadingView.setVisibility(View.VISIBLE);
            // 加载期间拦截所有触摸事件
            mCommonLoadingView.setOnTouchListener((view1, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        break;
                    default:
                        break;
                }
                return true;
            });
        }
        // The edit button stays disabled until dismissCommonLoading enables it again.
        navibar.setForwardEnable(false);
    }

    public void dismissCommonLoading(String toast) {
        LogUtil.d(TAG, "CFACE::dismissCommonLoading: " + toast);
        // Posted to the UI thread because initCustomExpressDataBg calls this from the worker
        // thread. A toast appears only when the message is non-empty.
        runOnUiThread(() -> {
            if (null != mCommonLoadingView) {
                mCommonLoadingView.setVisibility(View.GONE);
                mCommonLoadingView = null;
            }
            navibar.setForwardEnable(true);

            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            }

        });
    }
}

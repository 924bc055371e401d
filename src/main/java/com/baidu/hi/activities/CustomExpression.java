/*
 * Manages the user's custom expression grid: loading, multi-select deletion and drag reordering.
 * Every change of state sets flags and then calls initCustomExpressData. That call runs
 * initCustomExpressDataBg on a background serial executor and initCustomExpressDataComplete on the
 * UI thread. The background step reads isSortChanged first, then isDeletedSelected. It pushes a
 * new order or deletes the selected items; when neither flag is set, it reloads the list from
 * EmotionLogic. A loading overlay blocks touches during these operations; it is closed by
 * dismissCommonLoading, from the offline branches and from the handler cases.
 */
package com.baidu.hi.activities;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ExpressionGridAdapter;
import com.baidu.hi.entity.ExpressItem;
import com.baidu.hi.logic.ConfirmDialogHelper;
import com.baidu.hi.logic.EmotionLogic;
import com.baidu.hi.utils.ImageBrowseLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NaviBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.askerov.dynamicgrid.DynamicGridView;

public class CustomExpression extends BaseActivity{

    NaviBar navibar;
    DynamicGridView mDraggableView;
    View mCommonLoadingView;
    TextView mCountView;
    private Button mDeletedBtn;

    ExpressionGridAdapter mAdapter;

    /**
     * A copy-on-write list, so UI-thread code that iterates it (adapter, click handlers) never
     * sees a ConcurrentModificationException while the background load clears and refills it.
     */
    final List<ExpressItem> mList = new CopyOnWriteArrayList<>();
    /**
     * Selected items keyed by md5; it survives reloads and is used to restore each fresh item's
     * selected flag, and as the input for deletion.
     */
    final Map<String, ExpressItem> mSelectedList = new HashMap<>();

    /**
     * These flags are read by initCustomExpressDataBg on the background thread to decide what the
     * next load does.
     */
    boolean isEditMode = false;
    boolean isDeletedSelected = false;
    boolean isSortChanged = false;

    static final String TAG = "CustomExpression";

    private ViewStub mCommonLoadingStub;

    @Override
    protected int getLayoutId() {
        return R.layout.custom_expresstion;
    }

    @Override
    protected void initView(Context context) {
        navibar = (NaviBar) findViewById(R.id.navibar_layout);
        mDraggableView = (DynamicGridView) findViewById(R.id.dynamic_grid);

        mCountView = (TextView) findViewById(R.id.count);
        mDeletedBtn = (Button)findViewById(R.id.delete_button);

    }

    @Override
    protected void initParam(Context context) {
        navibar.setForwardEnable(true);
        navibar.setForwardVisibility(View.VISIBLE);
        navibar.setForwardTitle(getResources().getString(R.string.cface_manage_edit));
        initCustomExpressData();

    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                // arg1 == -1 and arg2 == -1 only opens the overlay. Otherwise a toast is chosen by
                // comparing the two values. For example, arg1 = 5 and arg2 = 3 matches neither
                // equality nor zero, so the format receives 3 and 2. After the toast, the overlay
                // is closed and the list reloaded.
                case 458755: {
                    if (msg.arg1 == -1 && msg.arg2 == -1) {
                        String msgStr = getString(R.string.cface_add_loading_msg);
                        startCommonLoading(msgStr);
                        return;
                    } else if (msg.arg1 == msg.arg2){
                        Toast.makeText(CustomExpression.this, R.string.cface_add_loading_suc, Toast.LENGTH_SHORT)
                                .show();
                    } else if (msg.arg2 == 0){
                        Toast.makeText(CustomExpression.this, R.string.cface_add_loading_fail, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        String msgStr = String.format(getString(R.string.cface_add_suc_fail),msg.arg2,msg.arg1 - msg.arg2 );
                        Toast.makeText(CustomExpression.this, msgStr, Toast.LENGTH_SHORT).show();
                    }

                    dismissCommonLoading("");
                    initCustomExpressData();
                }
                    break;
                case 458756: {
                    // The overlay is closed only when arg1 is 0, but the list reloads in every
                    // case.
                    if (msg.arg1 == 0) {
                        dismissCommonLoading("");
                    }
                    initCustomExpressData();
                }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected Handler initHandler() {
        return mHandler;
    }

    @Override
    protected void initListener(Context context) {
        navibar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While offline, edit mode is forced off and any pending sort or delete is
                // dropped, so the reload below only rereads the stored list. Online, the button
                // toggles edit mode.
                if (!NetworkUtil2.isConnected()) {
                    startAndStopEditMode(false);
                    isSortChanged = false;
                    isDeletedSelected = false;
                    String msgStr = getString(R.string.alert_network_error);
                    dismissCommonLoading(msgStr);
                } else {
                    startAndStopEditMode(isEditMode ? false : true);
                }
                // Selection is cleared on each toggle; the reload then adds the trailing add-item
                // tile back, or leaves it out, to match the new mode.
                mSelectedList.clear();
                initCustomExpressData();
            }

        });

        mDeletedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                LogUtil.d(TAG, "CFACE::Confirm DELETED: "+mSelectedList.size());
                Context context = (Context)CustomExpression.this;
                ConfirmDialogHelper.getInstance().showConfirmDialog(context, context.getString(R.string.expression_delete_title),
                        context.getString(R.string.cface_deleted_confirm),
                        context.getString(R.string.cface_deleted_cancel),
                        context.getString(R.string.cface_deleted_ok),
                        new ConfirmDialogHelper.ConfirmDialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }
                            @Override
                            public boolean rightLogic() {
                                // Offline, the pending deletion is dropped and the selection
                                // cleared. Online, isDeletedSelected is set and mSelectedList is
                                // kept so the background load can delete its entries.
                                if (!NetworkUtil2.isConnected()) {
                                    isSortChanged = false;
                                    isDeletedSelected = false;
                                    mSelectedList.clear();
                                    String msgStr = getString(R.string.alert_network_error);
                                    dismissCommonLoading(msgStr);
                                } else {
                                    isDeletedSelected = true;
                                    startCommonLoading(getString(R.string.capture_process));
                                }
                                startAndStopEditMode(false);
                                initCustomExpressData();
                                return true;
                            }
                        });
            }

        });

        // Drag reordering is started only by the long-click listener below, not by the grid
        // itself.
        mDraggableView.setUndoSupportEnabled(false);
        mDraggableView.setWobbleInEditMode(false);
        mDraggableView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                LogUtil.d(TAG, "CFACE::onActionDrop");
                // Values are assigned in descending order, so the first tile gets the largest.
                // With 4 items, positions 0 to 3 get 4, 3, 2, 1. isSortChanged then makes the next
                // load push this order instead of rereading.
                mDraggableView.stopEditMode();
                int size = mList.size();
                for (int i = 0; i < size; i++) {
                    mList.get(i).setOrder((size - i));
                    mList.get(i).setSortIndex((size - i));
                }
                isSortChanged = true;
                startCommonLoading(getString(R.string.capture_process));
                initCustomExpressData();
            }
        });
        mDraggableView.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                LogUtil.d(TAG, "CFACE::onDragStarted:"+position);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                LogUtil.d(TAG, "CFACE::onDragPositionsChanged:"+oldPosition+" TO "+newPosition);
                // Keeps mList in the same order as the grid on screen while the item is dragged,
                // so the drop handler numbers the final order.
                mList.add(newPosition, mList.remove(oldPosition));
            }

        });

        mDraggableView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, final long id) {
                LogUtil.d(TAG, "CFACE::setOnItemLongClickListener:"+position);
                // 编辑模式并选择了某个表情
                if (isEditMode) {
                    // Dragging starts only in edit mode and never for the add-item tile
                    // (displayType 3). Returning true consumes the long press either way.
                    ExpressItem data = mList.get(position);
                    if (data != null && data.displayType != 3) {
                        // 最后一个图片不可编辑
                        mDraggableView.startEditMode(position);
                    }
                    return true;
                }

                return false;
            }

        });

        mDraggableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "CFACE::setOnItemClickListener:"+position);
                ExpressItem data = mList.get(position);
                if (data == null) {
                    return;
                }
                if (data.displayType == 3) {
                    // Tapping the add-item tile opens the image browser; because that tile is
                    // last, mList.size() - 1 is the number of expressions before it.
                    ImageBrowseLauncher.launch(CustomExpression.this, mList.size() -1, 1, 2, "CustomExpression");
                } else {
                    if (isEditMode) {
                        // At most 50 items can be selected. A tap that would select a 51st item
                        // only shows a toast, while deselecting always works.
                        if (!data.selected && mSelectedList.size() >= 50) {
                            Utils.showToast(R.string.photo_select_overnum_toast, new Object[]{50});
                        } else {
                            data.selected = !data.selected;
                            if (data.selected) {
                                mSelectedList.put(data.getMd5(), data);
                            } else {
                                mSelectedList.remove(data.getMd5());
                            }
                            updateBottomButton();
                            mAdapter.set(mList);
                            mAdapter.setEditMode(isEditMode);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void checkFling(int direction) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back while editing leaves edit mode and clears the selection instead of closing the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isEditMode) {
            startAndStopEditMode(false);
            mSelectedList.clear();
            initCustomExpressData();
            return true;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    void startAndStopEditMode(boolean isStart){
        if (isStart) {
            navibar.setForwardTitle(getResources().getString(R.string.cface_manage_cancel));
            isEditMode = true;
        } else {
            navibar.setForwardTitle(getResources().getString(R.string.cface_manage_edit));
            isEditMode = false;
        }
    }

    void startCommonLoading(final String msg) {
        LogUtil.d(TAG, "CFACE::startCommonLoading: "+msg);
        // The stub is inflated only once, because the field stays set afterward. After
        // dismissCommonLoading clears mCommonLoadingView, the inflated layout is found again by
        // its own id.
        if (mCommonLoadingStub == null){
            mCommonLoadingStub = (ViewStub) findViewById(R.id.common_loading_stub);
            if (mCommonLoadingStub != null){
                mCommonLoadingView = mCommonLoadingStub.inflate();
            }
        }
        if (mCommonLoadingView == null){
            mCommonLoadingView = findViewById(R.id.common_chat_loading_layout);
        }

        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) mCommonLoadingView.findViewById(R.id.loading_text);
            if (textView != null) {
                textView.setText(msg);
            }
        }

        if (mCommonLoadingView != null) {
            mCommonLoadingView.setVisibility(View.VISIBLE);
            // Consuming every touch event keeps the grid and buttons beneath the overlay from
            // reacting while an operation runs.
            mCommonLoadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_UP:
                        default:
                            return true;
                    }
                }
            });
        }
        // The edit/cancel button stays disabled until dismissCommonLoading turns it back on.
        navibar.setForwardEnable(false);
    }

    void dismissCommonLoading(final String msg) {
        LogUtil.d(TAG, "CFACE::dismissCommonLoading: "+msg);
        // Posted to the UI thread because initCustomExpressDataBg calls this from the background
        // task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCommonLoadingView != null) {
                    mCommonLoadingView.setVisibility(View.GONE);
                    mCommonLoadingView = null;
                }
                navibar.setForwardEnable(true);
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(CustomExpression.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void initCustomExpressData() {

        // Loads are queued through the serial executor, so one load's background step never
        // overlaps another's, and the flags are handled one request at a time.
        LoadExpressionsTask loadExpressionsTask = new LoadExpressionsTask(this);
        if (loadExpressionsTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeAsyncTask(loadExpressionsTask);
        }
    }

    /**
     * Runs off the UI thread and returns the list size. A pending sort is handled first and
     * returns early. Next comes a pending delete, which also returns early without rereading the
     * stored list. Only when neither flag is set is the list reloaded.
     */
    Integer initCustomExpressDataBg() {
        LogUtil.i(TAG, "CFACE::initCustomExpressData isSortChanged:"+isSortChanged +" isDeletedSelected: "+isDeletedSelected);
        if (isSortChanged) {
            if (!NetworkUtil2.isConnected()) {
                String msgStr = getString(R.string.alert_network_error);
                dismissCommonLoading(msgStr);
                isSortChanged = false;
            } else {
                // The order is sent as a snapshot copy, so later changes to mList do not affect
                // what EmotionLogic receives.
                if (mList.size() > 0) {
                    List<ExpressItem> sortList = new ArrayList<ExpressItem>(mList);
                    EmotionLogic.getInstance().updateSortOrder(sortList);
                }
                isSortChanged = false;
                return mList.size();
            }
        }
        if (isDeletedSelected) {
            if (mSelectedList.size() > 0) {
                List<ExpressItem> deletedList = new ArrayList<ExpressItem>();
                Iterator<Map.Entry<String, ExpressItem>> expressionIterator = mSelectedList.entrySet().iterator();
                while (expressionIterator.hasNext()) {
                    ExpressItem express = (ExpressItem) expressionIterator.next().getValue();
                    deletedList.add(express);
                }
                EmotionLogic.getInstance().deleteExpressions(deletedList);
                mSelectedList.clear();
            }
            isDeletedSelected = false;
            return mList.size();
        }

        List<ExpressItem> List = EmotionLogic.getInstance().getCustomExpressions();
        if (List != null && List.size() > 0) {
            // Fresh items from EmotionLogic carry no selection; the flags are copied back by md5
            // so the checkmarks survive the reload.
            if (mSelectedList.size() > 0) {
                // 有过滤操作
                Iterator<ExpressItem> binaryIterator = List.iterator();
                while (binaryIterator.hasNext()) {
                    ExpressItem express = binaryIterator.next();
                    if (mSelectedList.containsKey(express.getMd5())) {
                        ExpressItem selectExpress = mSelectedList.get(express.getMd5());
                        express.selected = selectExpress.selected;
                    }
                }
            }
            mList.clear();
            mList.addAll(List);
        } else if (List != null) {
            mList.clear();
        }
        // Outside edit mode a placeholder with displayType 3 is appended as the add-item tile. It
        // is always last, which the click handler and the count rely on.
        if (!isEditMode) {
            // 不是编辑状态，显示最后添加图标
            ExpressItem addButtonExpress = new ExpressItem();
            addButtonExpress.displayType = 3;
            mList.add(addButtonExpress);
        }
        return mList.size();
    }

    void initCustomExpressDataComplete() {
        LogUtil.i(TAG, "CFACE::initCustomExpressData onPostExecute");
        // The existing adapter is reused when it is already attached to the grid; otherwise a new
        // one is created and set on the grid.
        if (mAdapter != null && mDraggableView.getAdapter() != null) {
            mAdapter.set(mList);
            mAdapter.setEditMode(isEditMode);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ExpressionGridAdapter(CustomExpression.this, mList, 4);
            mAdapter.setEditMode(isEditMode);
            mDraggableView.setAdapter(mAdapter);
        }

        if (mCountView != null) {
            // Outside edit mode the trailing add-item tile is not counted. For example, 5
            // expressions plus the tile make size 6, and the label shows 5.
            int count = isEditMode ? mList.size() : mList.size() - 1;
            mCountView.setText(String.format(getString(R.string.cface_manage_size), count));
        }
        updateBottomButton();
    }

    /**
     * Holds the activity only weakly, so a load that is still queued does not keep a closed screen
     * alive. If the activity is gone, both steps do nothing.
     */
    static class LoadExpressionsTask extends AsyncTask{
        private final WeakReference<CustomExpression> activityRef;

        LoadExpressionsTask(CustomExpression customExpression){
            activityRef = new WeakReference<>(customExpression);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadData((String[])objects);
        }

        @Override
        protected void onPostExecute(Object object){
            onLoaded((Integer) object);
        }

        /**
         * The parameters are ignored; all inputs come from the activity's fields and flags.
         */
        protected Integer loadData(String... params){
            CustomExpression customExpression = activityRef.get();
            if (customExpression == null){
                return null;
            }

            return customExpression.initCustomExpressDataBg();
        }

        protected void onLoaded(Integer result){
            CustomExpression customExpression = activityRef.get();
            if (customExpression != null){
                customExpression.initCustomExpressDataComplete();
            }
        }
    }

    private void executeAsyncTask(AsyncTask<String, Integer, Integer> task){
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * The delete button is enabled only while something is selected, and its label then includes
     * the selection count.
     */
    void updateBottomButton() {
        int counter = mSelectedList.size();
        if (mDeletedBtn != null) {
            if (counter > 0) {
                mDeletedBtn.setEnabled(true);
                mDeletedBtn.setText(String.format(getString(R.string.cface_manage_deleted_nums), counter));
            } else {
                mDeletedBtn.setEnabled(false);
                mDeletedBtn.setText(getString(R.string.cface_manage_deleted));
            }
        }
    }
}

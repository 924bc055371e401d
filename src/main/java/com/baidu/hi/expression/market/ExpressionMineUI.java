/*
 * Lists the user's installed emotion packages so they can be reordered by drag and deleted by
 * checking. All list work runs through AsyncDataLoader, with the static mListData as the shared
 * model. loadData runs the store call for each request code (fetch, delete checked, save order),
 * and loadFinish then updates the views or, after a save, closes the screen. Clicks toggle checked
 * on the packages and drops move them within mListData, so the adapter, the delete and the save
 * all see the same list. The back key, the action bar back button and fling value 4 all go through
 * changeExpressOrderAndExit, so the order is saved before the activity finishes.
 */
package com.baidu.hi.expression.market;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.dragsort.DragSortListView;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

import app.async.AsyncDataLoader;

import app.store.ExpressionLogic;

/**
 * 我的表情界面
 */
public class ExpressionMineUI extends BaseActivity
        implements AdapterView.OnItemClickListener, ExpressionEditAdapter.CheckStatusListener, LoadCallback {

    public static final String TAG = "ExpressionMineUI";
    /**
     * Static, so it outlives the activity. Each fetch replaces it, and clicks and drops change it
     * in place.
     */
    public static List<EmotionPackage> mListData;

    private HiActionBar naviBar;
    private DragSortListView mListView;
    public ExpressionEditAdapter mListAdapter;
    private View mEmptyView;
    private Button mDeleteButton;

    /**
     * 获取列表数据
     */
    private static final int GET_LIST_DATA = 100;

    /**
     * 删除选中
     */
    private static final int DELETE_SELECTED = 101;

    /**
     * 表情排序
     */
    private static final int SAVE_LIST_SORT = 102;

    /**
     * Holds the activity weakly; once it is collected, messages are dropped after the base Handler
     * has run.
     */
    public static class MineHandler extends Handler {
        public final WeakReference<ExpressionMineUI> uiRef;
        public MineHandler(ExpressionMineUI ui) {
            uiRef = new WeakReference<>(ui);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ExpressionMineUI ui = uiRef.get();
            if (ui == null) {
                return;
            }
            ui.handleMessage(msg);
        }
    }
    private final Handler mHandler = new MineHandler(this);

    /**
     * Only code 458754 triggers a refetch; every other code is ignored.
     */
    public void handleMessage(Message msg) {
        // 表情删除后重新读取列表
        if (msg.what == 458754) {
            AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
        }
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public void initParam(Context context) {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.expression_mine;
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        mListView = (DragSortListView) findViewById(R.id.express_list);
        mEmptyView = findViewById(R.id.no_express);
        mDeleteButton = (Button) findViewById(R.id.delete_button);
        // Stays disabled until onCheckStatusChanged reports at least one checked id.
        mDeleteButton.setEnabled(false);
    }

    @Override
    public void initListener(Context context) {
        naviBar.setBackListener(view -> changeExpressOrderAndExit());
        mListView.setOnItemClickListener(this);

        // Confirming with the left button queues DELETE_SELECTED in the background; the cancel
        // button only closes the dialog.
        mDeleteButton.setOnClickListener(view -> DialogLogic.getInstance().showTopFourDialog(
                                        R.string.expression_delete_title,
                                        R.string.expression_delete_content,
                                        R.string.expression_delete_left_button,
                                        R.string.button_cancel,
                                        new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            // 删除选择的表情
                            AsyncDataLoader.getInstance().loadWithoutArgs(ExpressionMineUI.this, DELETE_SELECTED,
                                    ExpressionMineUI.this);
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    }));

        mListView.setDropListener(onDrop);
    }

    @Override
    public void loadData(int which) {
        switch (which) {
            // SAVE_LIST_SORT writes the current in-memory order of mListData. DELETE_SELECTED
            // removes the packages whose checked flag is set and then refetches, so loadFinish
            // shows the reduced list.
            case SAVE_LIST_SORT:
                // 调整表情排行
                ExpressionLogic.getInstance().updateEmotionPackageOrder(mListData);
                break;
            case DELETE_SELECTED:
                // 删除选中表情
                ExpressionLogic.getInstance().deleteCheckedPackages(mListData);
                mListData = ExpressionLogic.getInstance().getEmotionPackages();
                break;
            case GET_LIST_DATA:
                mListData = ExpressionLogic.getInstance().getEmotionPackages();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadFinish(int which) {
        // After a delete, the list is redrawn, the button disabled and the adapter's checks
        // cleared. After a save, the activity finishes, and this is the only place the back paths
        // end the screen.
        switch (which) {
            case DELETE_SELECTED:
                refreshListView();
                mDeleteButton.setEnabled(false);
                mListAdapter.clearChecked();
                break;
            case GET_LIST_DATA:
                refreshListView();
                break;
            case SAVE_LIST_SORT:
                ExpressionMineUI.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Creates the adapter on the first data and passes later lists through setPackages. The empty
     * view and delete button are toggled only when mListData is non-null: an empty list shows the
     * empty view and hides the button.
     */
    private void refreshListView() {
        if (null == mListView) {
            return;
        }
        if (mListAdapter != null) {
            mListAdapter.setPackages(mListData);
        } else {
            mListAdapter = new ExpressionEditAdapter(this, mListData);
            mListView.setAdapter(mListAdapter);
        }
        if (null != mEmptyView && mListData != null) {
            mEmptyView.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
            mDeleteButton.setVisibility(mListData.size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (mListAdapter != null) {
            mListAdapter.setCheckStatusListener(ExpressionMineUI.this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Flips checked on the package at the clicked position, then pushes the list back into the
        // adapter so the check mark redraws.
        if (mListData != null && mListAdapter != null) {
            EmotionPackage express = mListData.get(i);
            if (null != express) {
                express.setChecked(!express.isChecked());
            }
            mListAdapter.setPackages(mListData);
        }
    }

    @Override
    public void checkFling(int flingValue) {
        if (flingValue == 4) {
            changeExpressOrderAndExit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and replaced by a background save; the activity finishes only from
        // loadFinish once SAVE_LIST_SORT completes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeExpressOrderAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckStatusChanged(Set<Long> idSet) {
        LogUtil.i(TAG, "Express::onCheckStatusChanged");
        // A null set is ignored, and an empty set disables delete.
        if (null != idSet) {
            mDeleteButton.setEnabled(idSet.size() > 0);
        }
    }

    @Override
    public void onLoadResult(int which, Void param) {
        DataLoaderBridge.onLoadResult(this, which, param);
    }

    /**
     * 表情排序字段排序以及应用
     */
    public void changeExpressOrderAndExit() {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, SAVE_LIST_SORT, this);
    }

    private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // Moves the package at from to index to by removing and reinserting it. Example:
            // [A,B,C,D] with from 0 and to 2 becomes [B,C,D], then [B,C,A,D]. The new order stays
            // in memory until SAVE_LIST_SORT writes it.
            if (from == to) {
                return;
            }
            LogUtil.i(TAG, "Express::DropSort " + from + "--->" + to);
            if (mListData != null && null != mListAdapter) {
                EmotionPackage express = mListData.get(from);
                mListData.remove(express);
                mListData.add(to, express);
                mListAdapter.setPackages(mListData);
            }
        }
    };

    @Override
    public Object loadDataCompat_2(int which, Object[] objects) {
        return DataLoaderBridge.loadCompat(this, which, objects);
    }

    @Override
    public void loadFinish(int which, Object data) {
        DataLoaderBridge.loadFinish(this, which, data);
    }

    @Override
    public Void loadDataCompat(int which, Object... objects) {
        return DataLoaderBridge.loadDataCompat(this, which, objects);
    }
    /**
     * 屏幕触发系统，分发触发事件
     *
     * @param ev
     *            触发事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }
}

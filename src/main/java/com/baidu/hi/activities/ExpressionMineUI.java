/*
 * Lists the user's emotion packages in a drag-sortable list. The user can check and delete
 * packages, and the chosen order is saved on exit. Every data step runs through AsyncDataLoader:
 * loadData reads, deletes or saves through EmotionLogic, then loadFinish updates the views. The
 * back key, the navigation back button and a right fling all call changeExpressOrderAndExit. The
 * activity finishes only in loadFinish, after the save completes. Drops and item clicks edit the
 * shared static mListData in place and push it back to the adapter.
 */
package com.baidu.hi.activities;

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
import com.baidu.hi.adapter.ExpressionMineAdapter;
import com.baidu.hi.dragsort.DragSortListView;
import com.baidu.hi.entity.EmotionPackage;
import com.baidu.hi.logic.ConfirmDialogHelper;
import com.baidu.hi.logic.EmotionLogic;
import app.async.AsyncDataLoader;
import com.baidu.hi.utils.DataLoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.NaviBar;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

public class ExpressionMineUI extends BaseActivity
        implements AdapterView.OnItemClickListener, ExpressionMineAdapter.OnCheckStatusListener, DataLoadCallback {

    static final String TAG = "ExpressionMineUI";
    private NaviBar naviBar;
    private View mEmptyView;
    private Button mDeleteButton;
    private DragSortListView mListView;

    ExpressionMineAdapter mListAdapter;
    /**
     * Static, so its value is shared by every instance. loadData replaces it, drops and clicks
     * change it in place, and both delete and save hand it to EmotionLogic.
     */
    static List<EmotionPackage> mListData;

    /**
     * Returned from initHandler; it holds the activity weakly.
     */
    private final Handler mHandler = new MineHandler(this);
    private static final int GET_LIST_DATA = 100;
    private static final int DELETE_SELECTED = 101;
    private static final int SAVE_LIST_SORT = 102;

    void handleMessage(Message msg) {
        switch(msg.what) {
            // Message code 458754 reloads the package list.
            case 458754:
                AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
                break;
            default: break;
        }
    }

    @Override
    public void loadData(int dataId) {
        switch (dataId) {
        case GET_LIST_DATA:
            mListData = EmotionLogic.getInstance().getEmotionPackages();
            break;
        case DELETE_SELECTED:
            // Deletion reads the selection flags from the current list, and the list is then read
            // again so the view no longer shows the removed packages.
            EmotionLogic.getInstance().deleteSelectedPackages(mListData);
            mListData = EmotionLogic.getInstance().getEmotionPackages();
            break;
        case SAVE_LIST_SORT:
            // Saves the order of mListData as it stands, including any drops made since the last
            // load.
            EmotionLogic.getInstance().savePackageOrder(mListData);
            break;
         default:
            break;
        }
    }

    @Override
    public void loadFinish(int dataId) {
        switch (dataId) {
        case GET_LIST_DATA:
            refreshListView();
            break;
        case DELETE_SELECTED:
            refreshListView();
            // After a delete, the button is disabled and the adapter's checks are cleared, because
            // none of the old selections remain.
            mDeleteButton.setEnabled(false);
            mListAdapter.clearChecked();
            break;
        case SAVE_LIST_SORT:
            // The activity finishes here only after the order has been saved.
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expression_mine;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
        mListView = (DragSortListView) findViewById(R.id.express_list);
        mEmptyView = this.findViewById(R.id.no_express);
        mDeleteButton = (Button) findViewById(R.id.delete_button);
        // Stays disabled until onCheckStatusChanged reports a non-empty set.
        mDeleteButton.setEnabled(false);
    }

    @Override
    protected void initParam(Context context) {
        AsyncDataLoader.getInstance().loadWithoutArgs(this, GET_LIST_DATA, this);
    }

    @Override
    protected Handler initHandler() {
        return mHandler;
    }

    @Override
    protected void initListener(Context context) {
        naviBar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeExpressOrderAndExit();
            }
        });
        mListView.setOnItemClickListener(this);

        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmDialogHelper.getInstance().showDialog(R.string.expression_delete_title,
                        R.string.expression_delete_content, R.string.expression_delete_left_button,
                        R.string.button_cancel, new com.baidu.hi.logic.ConfirmDialogHelper.ConfirmDialogListener() {
                            @Override
                            public boolean leftLogic() {
                                // The confirm button starts the delete on the loader; both buttons
                                // return true.
                                AsyncDataLoader.getInstance().loadWithoutArgs(ExpressionMineUI.this, DELETE_SELECTED, ExpressionMineUI.this);
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return true;
                            }
                        });
            }
        });

        mListView.setDropListener(onDrop);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int direction) {

        // A right fling saves the order and exits like the back key; other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            changeExpressOrderAndExit();
        }
    }

    private final DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the item by removing it and inserting it at the target index. Example: [A, B,
            // C] with drop(0, 2) removes A to get [B, C], then inserts at 2 to get [B, C, A].
            if (from != to) {
                LogUtil.i(TAG, "Express::DropSort " + from + "--->" + to);
                if (mListData != null && mListAdapter != null) {
                    EmotionPackage item = mListData.get(from);
                    mListData.remove(item);
                    mListData.add(to, item);
                    mListAdapter.setData(mListData);
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the save can finish before the activity ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            changeExpressOrderAndExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void refreshListView(){
        if (mListView != null) {

            // The adapter is created once and fed new data after that. The empty view and delete
            // button change only when the list is non-null, and the check listener is set again on
            // every refresh.
            if (mListAdapter != null) {
                mListAdapter.setData(mListData);
            } else {
                mListAdapter = new ExpressionMineAdapter(this, mListData);
                mListView.setAdapter(mListAdapter);
            }
            if(mEmptyView != null && mListData != null){
                mEmptyView.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
                mDeleteButton.setVisibility(mListData.size() > 0 ? View.VISIBLE : View.GONE);
            }
            if (mListAdapter != null) {
                mListAdapter.setOnCheckStatusListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        if (mListData != null && mListAdapter != null) {
            // The click position is used directly as an index into mListData. The package's
            // selected flag is toggled and the list is pushed back so its row redraws.
            EmotionPackage pkg = mListData.get(position);
            if (pkg != null) {
                pkg.setSelected(!pkg.isSelected());
            }
            mListAdapter.setData(mListData);
        }
    }

    private static class MineHandler extends Handler {
        private final WeakReference<ExpressionMineUI> uiRef;
        MineHandler(ExpressionMineUI ui){
            uiRef = new WeakReference<>(ui);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ExpressionMineUI ui = uiRef.get();
            if (null != ui) {
                ui.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCheckStatusChanged(Set<Long> downloadedIdSet) {
        LogUtil.i(TAG, "Express::onCheckStatusChanged");
        if (downloadedIdSet != null) {
            // Enables delete when at least one id is checked; a null set leaves the button
            // unchanged.
            mDeleteButton.setEnabled(downloadedIdSet.size() > 0);
        }
    }

    void changeExpressOrderAndExit(){
        AsyncDataLoader.getInstance().loadWithoutArgs(this, SAVE_LIST_SORT, this);

    }

}

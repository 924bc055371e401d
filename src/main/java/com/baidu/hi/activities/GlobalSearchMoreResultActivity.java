/*
 * Shows a fuzzy-match "more results" list. It reads a query from the launching intent's extras,
 * copies it into the search box, and leaves searching, cancelling and clearing to the three
 * abstract methods a subclass supplies. For each text edit, onTextChanged first hides every result
 * view and resets subclass state. afterTextChanged then clears the adapter and either starts a new
 * search or cancels the pending one. The title row, divider, list, no-result text and
 * network-error view are switched through hideAllView, showResultView and hideResultView, and the
 * loading overlay is inflated lazily from a ViewStub. The view fields are assigned in initView, so
 * it must run before initParam and initListener.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.RoamMsgRearchListView;

/**
 * 全局搜索模糊匹配，更多结果界面
 */
public abstract class GlobalSearchMoreResultActivity extends BaseActivity implements View.OnClickListener {
    private Button backBt, searchCancelBt;
    private ImageView searchDeleteBt;
    private View divider;//更多，搜索结果界面分割线
    /**
     * Package-private so subclasses can pass it on when an item is clicked.
     */
    EditText search;
    /**
     * Rewritten on every edit and read by subclasses to build the no-result text and to retry a
     * search.
     */
    String queryKeyWord;//搜索关键词

    TextView msgRecord;//消息记录标题
    TextView noMsgRecord;//无结果提示
    RoamMsgRearchListView listView;//模糊匹配结果列表
    GifView gifview;//网络异常提示画面
    private ViewStub mCloudMsgSearchStub;//云端搜索库加载
    private View mCloudMsgSearchLoadingView;//云端搜索库loading

    /**
     * Hides results, the no-result text and the network-error view together, so old output is gone
     * while a new query runs.
     */
    void hideAllView() {
        hideResultView();
        noMsgRecord.setVisibility(View.GONE);
        gifview.setVisibility(View.GONE);
    }

    /**
     * The title is touched only when the subclass opts in through showRecordTitle; otherwise
     * initView keeps its parent row hidden.
     */
    void showResultView() {
        if (showRecordTitle()) {
            msgRecord.setVisibility(View.VISIBLE);
        }
        divider.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    void hideResultView() {
        if (showRecordTitle()) {
            msgRecord.setVisibility(View.GONE);
        }
        divider.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    void resetListViewFooter() {
        listView.justResetFooter();
        listView.justChangeFooterRefreshing();
    }

    /**
     * Does nothing unless the subclass returns true from pullDownRefreshEnable, which the base
     * does not. Both the normal and the immediate setter are called with the same flag.
     */
    void listViewRefreshAble(boolean refreshable) {
        if (pullDownRefreshEnable()) {
            listView.setPullDownRefreshEnable(refreshable);
            listView.setPullDownRefreshEnableImmediate(refreshable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.more_roam_msg_search_result;
    }

    @Override
    protected void initView(Context context) {
        backBt = (Button) findViewById(R.id.back_btn);
        ImageView searchHover = (ImageView) findViewById(R.id.search_hover2);
        searchHover.setVisibility(View.GONE);
        searchDeleteBt = (ImageView) findViewById(R.id.search_delete);
        searchCancelBt = (Button) findViewById(R.id.cancel_bt);
        searchCancelBt.setVisibility(View.VISIBLE);
        search = (EditText) findViewById(R.id.search_edit);
        msgRecord = (TextView) findViewById(R.id.msg_record);
        // 按子类设置显示或隐藏标题栏
        ((View) msgRecord.getParent()).setVisibility(showRecordTitle() ? View.VISIBLE : View.GONE);
        noMsgRecord = (TextView) findViewById(R.id.no_msg_record);
        listView = (RoamMsgRearchListView) findViewById(R.id.roam_msg_search_listview);
        divider = findViewById(R.id.divider);
        gifview = (GifView) findViewById(R.id.gif_view_no_network);
        //设置网络异常GifView的类型
        gifview.changeImageByType(1);
        // Pull-down refresh starts disabled; it is switched on later through listViewRefreshAble,
        // either by the subclass after results or when the query becomes empty.
        if (listView != null && pullDownRefreshEnable()) {
            listView.setPullDownRefreshEnableImmediate(false);
        }
    }

    @Override
    protected void initParam(Context context) {
        // Subclass state is reset before the intent is read, so nothing from a previous query
        // survives into the first search.
        resetState();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                //查询条件
                queryKeyWord = (String) bundle.get("query");
                //带入关键字
                search.setText(queryKeyWord);
                if (!TextUtils.isEmpty(queryKeyWord)) {
                    // Puts the cursor after the prefilled keyword, e.g. at index 3 for "abc".
                    search.setSelection(queryKeyWord.length());
                }
            }
        }
        // Makes the delete button match the prefilled text.
        setDeleteBtn();
        //关键字不空，就查询记录
        if (queryKeyWord != null && queryKeyWord.length() > 0) {
            // The overlay is shown before the first search; the subclass dismisses it when results
            // or an error arrive.
            showMsgSearchLoading();
            startSearch(queryKeyWord, true);
        }
    }

    void setDeleteBtn() {
        // Counts the characters currently in the box: "ab" gives 2, so the button shows; an empty
        // box hides it.
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListener(Context context) {
        backBt.setOnClickListener(this);
        searchDeleteBt.setOnClickListener(this);
        searchCancelBt.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
                setDeleteBtn();
                // 清理adapter数据
                adapterClearAll();
                //获取文本框的内容
                queryKeyWord = editable.toString();
                // Every non-empty edit starts a fresh first-page search; throttling is left to the
                // subclass.
                if (queryKeyWord.length() > 0) {
                    //实时查询记录
                    startSearch(queryKeyWord, true);
                }
                //关键词为空，记录设置为空
                if (queryKeyWord == null || queryKeyWord.length() == 0) {
                    //取消查询
                    cancelSearch();
                    // With the box empty, pull refresh is turned back on for subclasses that
                    // support it.
                    listViewRefreshAble(true);
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs before afterTextChanged for the same edit, so views are hidden and state reset
            // before the adapter is cleared and the next search starts.
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                hideAllView();
                //清除查询以及结果保存
                resetState();
            }
        });
        //消息记录点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalSearchMoreResultActivity.this.onItemClick(parent, view, position, id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    // 正在滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // Dragging the list by touch hides the soft keyboard.
                        hideInput();
                        break;
                    default:
                        break;

                }
            }

            // 滚动时一直调用
            public void onScroll(AbsListView view, int firstVisibleItem, int visibileItemCount,
                                 int totalItemCount) {

            }
        });
        //网络异常图片布局
        gifview.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Releasing or cancelling a touch on the network-error view retries with the
                // current keyword and shows the overlay again.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        showMsgSearchLoading();
                        hideInput();
                        startSearch(queryKeyWord, true);
                        break;
                }
                // Returning true for every action, ACTION_DOWN included, keeps the gesture coming
                // to this view so ACTION_UP reaches it.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.cancel_bt:
                // Cancel closes the activity returned by getSecondActivity, when there is one, and
                // then this screen.
                Activity activity = getSecondActivity();
                if (activity != null) {
                    activity.finish();
                }
                finish();
                break;
            case R.id.search_delete:
                //清理所有数据
                adapterClearAll();
                //清除查询内容
                if (search != null) {
                    // Setting empty text also runs the TextWatcher, which clears the adapter and
                    // cancels the search; the calls below reset state and views again explicitly.
                    search.setText("");
                }
                //清除查询以及结果保存
                resetState();
                //隐藏所有布局
                hideAllView();
                //刷新可用
                listViewRefreshAble(true);
                break;
            default:
                break;
        }
    }

    void hideInput() {
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(null != inputManager) {
            // Flag 0 asks for the keyboard to be hidden with no extra conditions.
            inputManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes through dispatchTouchProcess, which gives checkFling its directions.
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int direction) {
        // Only a right fling closes the screen; other directions are ignored.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending search is cancelled and the overlay dismissed after the base teardown;
        // handler messages are cleared only when the subclass supplies a handler.
        resetState();
        cancelSearch();
        dismissMsgSearchLoading();
        if (initHandler() != null) {
            initHandler().removeCallbacksAndMessages(null);
        }
    }

    void showMsgSearchLoading() {
        // The stub is inflated only once. After a dismiss the stub field stays set, so a later
        // call skips inflation and finds the inflated layout by its own id.
        if (mCloudMsgSearchStub == null) {
            mCloudMsgSearchStub = (ViewStub) findViewById(R.id.roam_msg_search_stub);
            if (mCloudMsgSearchStub != null) {
                mCloudMsgSearchLoadingView = mCloudMsgSearchStub.inflate();
            }
        }
        if (mCloudMsgSearchLoadingView == null) {
            mCloudMsgSearchLoadingView = findViewById(R.id.common_chat_loading_layout);
        }
        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.VISIBLE);
        }
        if (mCloudMsgSearchLoadingView != null) {
            // The overlay returns true for every action, so touches on it never reach the views
            // beneath while loading.
            mCloudMsgSearchLoadingView.setOnTouchListener(new View.OnTouchListener() { // 消费事件
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_POINTER_DOWN:
                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    void dismissMsgSearchLoading() {
        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.GONE);
            // Clearing the reference makes the next show look the view up again.
            mCloudMsgSearchLoadingView = null;
        }
    }

    /**
     * Hook for subclasses to drop per-query state; called on create, on each edit, on delete and
     * on destroy.
     */
    void resetState() {
    }

    /**
     * Hook that the list's item click listener forwards to.
     */
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // 子类是否显示标题
    boolean showRecordTitle() {
        return false;
    }

    /**
     * When true, listViewRefreshAble and initView act on the list's pull refresh; by default they
     * leave it alone.
     */
    boolean pullDownRefreshEnable() {
        return false;
    }

    // 子类实现搜索
    protected abstract void startSearch(String queryKeyWord, boolean isFirst);

    // 取消搜索
    protected abstract void cancelSearch();

    // 清空adapter中的数据
    protected abstract void adapterClearAll();
}

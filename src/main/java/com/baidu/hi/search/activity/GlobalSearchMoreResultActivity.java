/*
 * Abstract base activity for a "more results" search screen: search box with delete and cancel
 * buttons, a result list, a no-result gif hint and a touch-blocking loading overlay. Subclasses
 * perform the actual search through startSearch, cancelSearch and adapterClearAll, and can turn on
 * the record title, pull-down refresh, item clicks and state reset. initView binds the views, and
 * initParam reads the "query" extra into the search box and starts the first search. From then on
 * every text change hides the results, resets state and either reruns the search or, for empty
 * text, cancels it and re-enables refresh.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.widget.GifView;

import listener.ItemClickListener2;

public abstract class GlobalSearchMoreResultActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Shown by showResultView and hidden by hideResultView and hideAllView.
     */
    public SearchRefreshListView listView;

    public Button backBt;

    private ImageView searchDeleteBt;

    public Button searchCancelBt;

    public EditText search;

    public TextView msgRecord;

    public TextView noMsgRecord;

    private View divider;

    public GifView gifview;

    /**
     * Latest query: from the intent extra, the untrimmed text from the text watcher, or the
     * trimmed text when enter or search is pressed.
     */
    public String queryKeyWord;
    /**
     * Inflated lazily by the first showMsgSearchLoading; stays set afterwards, so the stub is
     * inflated only once.
     */
    private ViewStub mCloudMsgSearchStub = null;
    /**
     * Set to null by dismissMsgSearchLoading, after which showMsgSearchLoading looks the view up
     * again by id.
     */
    private View mCloudMsgSearchLoadingView = null;

    /**
     * Adapts list item clicks to onItemClick with id 0; long clicks are ignored.
     */
    public final ItemClickListener2<Object> onItemEvent = new ItemClickListener2<Object>() {
        @Override
        public void onItemClick(final int position, final View v, final Object data) {
            GlobalSearchMoreResultActivity.this.onItemClick(v, position, 0);
        }

        @Override
        public void onItemLongClick(final int position, final View v, final Object data) {
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.more_roam_msg_search_result;
    }

    /**
     * Relies on search being bound by initView. The "query" extra is cast to String, so any other
     * type throws. The cursor is placed after the text, and a non-empty keyword shows the loading
     * overlay and starts a search.
     */
    @Override
    public void initParam(final Context context) {
        resetState();
        Intent localIntent = getIntent();
        if (localIntent != null) {
            Bundle localBundle = localIntent.getExtras();
            if (localBundle != null) {
                queryKeyWord = (String) localBundle.get("query");
                search.setText(queryKeyWord);
                if (!TextUtils.isEmpty(queryKeyWord)) {
                    search.setSelection(queryKeyWord.length());
                }
            }
        }
        setDeleteBtn();
        if (queryKeyWord != null && queryKeyWord.length() > 0) {
            showMsgSearchLoading();
            startSearch(queryKeyWord, true);
        }
    }
    /**
     * Hook with an empty body, called on init, on every text change, on delete and on destroy.
     */
    void resetState(){

    }
    @Override
    public void initView(final Context context) {
        backBt = (Button) findViewById(R.id.back_btn);
        ImageView img = (ImageView) findViewById(R.id.search_hover2);
        img.setVisibility(View.GONE);
        searchDeleteBt = (ImageView) findViewById(R.id.search_delete);
        searchCancelBt = (Button) findViewById(R.id.cancel_bt);
        searchCancelBt.setVisibility(View.VISIBLE);
        search = (EditText) findViewById(R.id.search_edit);
        msgRecord = findViewById(R.id.msg_record);
        ((View) msgRecord.getParent()).setVisibility(showRecordTitle() ? View.VISIBLE : View.GONE);
        noMsgRecord = findViewById(R.id.no_msg_record);
        listView = (SearchRefreshListView) findViewById(R.id.roam_msg_search_listview);
        divider = findViewById(R.id.divider);
        gifview = (GifView) findViewById(R.id.gif_view_no_network);
        gifview.changeImageByType(1);

        if (listView != null) {
            if (pullDownRefreshEnable()) {
                listView.setPullDownRefreshEnable(false);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener(final Context context) {
        backBt.setOnClickListener(this);
        searchDeleteBt.setOnClickListener(this);
        searchCancelBt.setOnClickListener(this);
        // 搜索项改变监听
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before afterTextChanged, so old results are hidden and state is reset
                // before a new search starts.
                hideAllView();
                resetState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                setDeleteBtn();
                adapterClearAll();
                // Not trimmed here, so text of only spaces still starts a search.
                queryKeyWord = s.toString();
                if (queryKeyWord.length() > 0) {
                    startSearch(queryKeyWord, true);
                }
                if (queryKeyWord == null || queryKeyWord.length() == 0) {
                    cancelSearch();
                    listViewRefreshAble(true);
                }
            }
        });
        // 点击键盘上的回车键或点击键盘上的搜索按钮(键盘右下角带测放大镜的按钮)监听
        search.setOnKeyListener((v, keyCode, event) -> {

            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return false;
            }
            final boolean isActive = inputMethodManager.isActive(v);
            // A first back press while the keyboard is not active for this view closes the screen.
            if (!isActive && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                finish();
            }else if (isActive && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                final int action = event.getAction();
                // Acting only on ACTION_UP makes one press of enter or search trigger one search,
                // not two.
                if (action == KeyEvent.ACTION_UP) {
                    inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    setDeleteBtn();
                    adapterClearAll();
                    queryKeyWord = search.getText().toString().trim();
                    if (queryKeyWord.length() > 0) {
                        startSearch(queryKeyWord, true);
                    }
                    if (queryKeyWord == null || queryKeyWord.length() == 0) {
                        cancelSearch();
                        listViewRefreshAble(true);
                    }
                }
            }
            // Returning false lets the EditText still handle every key.
            return false;
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Tapping the no-result gif retries: it shows the overlay, hides the keyboard and searches
        // the current keyword again. Every event is consumed.
        gifview.setOnTouchListener((v, event) -> {
            final int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                showMsgSearchLoading();
                hideInput();
                startSearch(queryKeyWord, true);
            }
            return true;
        });

    }

    void hideInput() {
        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
    }

    /**
     * Every touch goes through the base class's dispatchTouchProcess instead of the default
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    /**
     * Only action code 4 closes the screen; other values are ignored.
     */
    @Override
    public void checkFling(final int action) {
        if (action == 4) {
            finish();
        }
    }

    /**
     * Hides the result views plus the no-record text and the gif hint.
     */
    public  void hideAllView(){
        hideResultView();
        noMsgRecord.setVisibility(View.GONE);
        gifview.setVisibility(View.GONE);
    }


    public void hideResultView() {
        // The record title is only touched when the subclass enables it.
        if (showRecordTitle()){
            msgRecord.setVisibility(View.GONE);
        }
        divider.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    public abstract void startSearch(String query, boolean searchFlag);


    public abstract void cancelSearch();

    public abstract void adapterClearAll();
    public boolean showRecordTitle(){
        return false;
    }


    /**
     * Cancel also finishes BaseActivity.getSecondActivity() when one exists, then this screen.
     * Delete clears the adapter and text, resets state, hides all views and re-enables refresh.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
            if (viewId == R.id.back_btn) {
            finish();
        } else if (viewId == R.id.cancel_bt) {

            final Activity secondActivity = BaseActivity.getSecondActivity();
            if (secondActivity != null) {
                secondActivity.finish();
            }
            finish();

        } else if (viewId == R.id.search_delete) {
                adapterClearAll();
                if (search != null) {
                    search.setText("");
                }
                resetState();
                hideAllView();
                listViewRefreshAble(true);

        }
    }

    public void showResultView() {
        if (showRecordTitle()) {
            msgRecord.setVisibility(View.VISIBLE);
        }
        divider.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * No effect unless the subclass turns pull-down refresh on.
     */
    void listViewRefreshAble(final boolean enable) {
        if (pullDownRefreshEnable()) {
            listView.setPullDownRefreshEnable(enable);
        }
    }

    /**
     * The delete button is visible only while the search box has text.
     */
    public void setDeleteBtn() {
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    public void onItemClick(final View v, final int position, final long id) {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Status bar colour and navigation bar are applied before the base onPostCreate runs.
     */
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
        setCustomizeNaviBar(R.id.search_box2);
        super.onPostCreate(savedInstanceState);
    }


    @SuppressLint("ClickableViewAccessibility")
    void showMsgSearchLoading() {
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
            // swallow all touches while loading
            mCloudMsgSearchLoadingView.setOnTouchListener((v, event) -> true);
        }
    }

    /**
     * Hides the overlay and drops the reference.
     */
    void dismissMsgSearchLoading() {
        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.GONE);
            mCloudMsgSearchLoadingView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
        cancelSearch();
        dismissMsgSearchLoading();
        if (initHandler() != null) {
            initHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * Default false, so the refresh calls in initView and listViewRefreshAble do nothing.
     */
    public boolean pullDownRefreshEnable(){
        return false;
    }

}

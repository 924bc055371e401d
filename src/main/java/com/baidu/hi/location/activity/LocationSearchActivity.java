/*
 * Runs a keyword search for points of interest and hands the picked one back to the caller as an
 * activity result. onCreate finds the views, reads the city extra and binds listeners in that
 * order. Each edit of the search box drops the old results, resets pageIndex and starts a fresh
 * search, and the list footer's onMore asks for the next page with the same keyword. A
 * SearchCallback built per request either fills a new resultAdapter or appends to it, so keyword,
 * pageIndex and resultAdapter are state shared between the listeners and the callbacks.
 */
package com.baidu.hi.location.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.location.LocationMapController;
import app.location.LocationMapOperations;

import app.location.ui.PoiListAdapter;

import com.baidu.hi.baiduhilocationlib.R;
import com.baidu.hi.location.widget.LocationListView;
import com.baidu.hi.location.widget.PullRefreshListViewFooter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

import com.baidu.hi.utils.NetworkUtil2;

/**
 * Window for searching
 */
public class LocationSearchActivity extends BaseActivity {

    public static final String TAG = "LocationMap";
    // 当前Activity的Context
    public Context activityContext;

    public LinearLayout rootLayout;

    public EditText searchEdit;
    public ImageView deleteButton;
    public Button cancelButton;
    public LocationListView resultList;
    /**
     * Null until the first page for the current keyword arrives; the callbacks use null to tell a
     * first page from a later one.
     */
    public PoiListAdapter resultAdapter;
    public LinearLayout loadingLayout;
    public TextView errorMessage;

    /**
     * Created in initData; searchPois sends every request through it.
     */
    public LocationMapOperations poiSearcher;
    /**
     * Text of the current search; each SearchCallback compares its own keyword with this to drop
     * results from an outdated query.
     */
    public String keyword = "";
    /**
     * Number of result pages already accepted for keyword; 0 means none, so searchPois shows the
     * loading view only for the first page.
     */
    public int pageIndex = 0;
    /**
     * City from the my_location_city extra, passed with every search; getStringExtra gives null
     * when the extra is absent.
     */
    public String myLocationCity;

    /**
     * 隐藏输入键盘
     * @param focus 需要隐藏键盘的控件
     */
    public void hideKeyboard(View focus) {
        // Needs the view for its context and window token, so a null view is simply ignored.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = focus.getWindowToken();
        // Hides only when both the service and the token exist, and only if the view is focusable
        // and an input method is active.
        if ((imm != null) && (windowToken != null)) {
            if (focus.isFocusable() && imm.isActive()) {
                imm.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    /**
     * 根据EditText的内容，设置清除按钮的状态和功能
     */
    public void updateDeleteButton() {
        // Runs after every text change, so the clear button shows exactly while the box holds
        // text.
        if (searchEdit.length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    
    // 当位置为最后一个时加载更多
    public final PullRefreshListViewFooter.PullRefreshFooterListener refreshListener =
            new PullRefreshListViewFooter.PullRefreshFooterListener() {

        @Override
        public void onRefresh() {
            // Nothing happens on pull-down refresh; only onMore loads data.
            return;
        }

        @Override
        public void onMore() {
            // Loads the next page: pageIndex already points past the pages shown, so searchPois
            // neither shows the loading view nor empties the list.
            searchPois(keyword);
        }

        @Override
        public void onStateChanged(int state) {
        }
    };
    /**
     * Must run after initViews and initData, because the listeners use the found views,
     * activityContext and poiSearcher.
     */
    public final void bindListeners() {
        // 仅留搜索结果列表之上的区域供用户点击来将搜索界面取消
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only while the result list is hidden.
                if (resultList.getVisibility() != View.VISIBLE) {
                    finish();
                }
            }
        });

        resultList.setPullRefreshListViewListener(refreshListener);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard hides as soon as the
                // user starts dragging the list.
                if (scrollState == 1) {
                    hideKeyboard(searchEdit);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                InputMethodManager mInputManager =
                        (InputMethodManager) activityContext.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // isActive(v) tells whether the input method is serving this view, and that result
                // picks one of the three branches below.
                final boolean showing = mInputManager.isActive(v);
                // Back with no active input closes the screen; the repeat check ignores
                // auto-repeats of a held key.
                if (!showing && KeyEvent.KEYCODE_BACK == keyCode && 0 == event.getRepeatCount()) {
                    finish();
                } else if (showing && KeyEvent.KEYCODE_BACK == keyCode) {
                    // Back while input is active only clears focus and leaves the screen open.
                    searchEdit.clearFocus();
                } else if (showing &&
                        (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)) {
                    keyword = searchEdit.getText().toString();
                    // Search or Enter starts a search only for two or more characters; the
                    // keyboard is hidden in either case.
                    if (keyword.length() >= 2) {
                        searchPois(keyword);
                    }
                    mInputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                // Returning false lets the EditText and the system still handle the key as usual.
                return false;
            }
        });

        // 增加EditText的事件监听，当内容改变时，根据内容决定是否要现实删除按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据字符串情况设置删除按钮的显示
                updateDeleteButton();
                
                // 清理之前的结果
                if (null != resultAdapter) {
                    // Old results are emptied and detached before the new search: the list gets
                    // the cleared adapter and is hidden, then resultAdapter becomes null so the
                    // next result builds a fresh adapter, and pageIndex restarts at 0.
                    resultAdapter.clearPois();
                }  
                if (null != resultList) {
                	resultList.setAdapter(resultAdapter);
                	resultList.setVisibility(View.GONE);
                }
                resultAdapter = null; 
                pageIndex = 0;
                keyword = s.toString();
                // Any non-empty text searches at once; an empty box only leaves the list hidden.
                if (keyword.length() > 0) {
                    searchPois(keyword);
                }
            }
        });


        // 实现清除按钮的功能，清除输入框内容
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text goes through afterTextChanged, which clears the results and
                // hides the list.
                searchEdit.setText("");
            }
        });

        // 点击取消，收起输入键盘并关闭Activity
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 选中结果时，返回其经纬度、名称和地址
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (resultAdapter != null) {
                    // Rows map to the adapter's PoiInfo entries by position; the cast relies on
                    // getItem returning them.
                    PoiInfo selected = (PoiInfo) resultAdapter.getItem(position);
                    Intent data = new Intent();
                    data.putExtra("latitude", selected.location.latitude);
                    data.putExtra("longitude", selected.location.longitude);
                    data.putExtra("name", selected.name);
                    data.putExtra("addr", selected.address);
                    // The caller reads latitude, longitude, name and addr from this RESULT_OK
                    // intent.
                    setResult(RESULT_OK, data);

                    finish();
                }
            }
        });
    }


    /**
     * Uses searchEdit from initViews, so it must come after that; it also sets activityContext
     * before bindListeners needs it.
     */
    public final void initData() {
        activityContext = this;
        poiSearcher = new LocationMapController(this);
        Intent intent = getIntent();
        myLocationCity = intent.getStringExtra("my_location_city");
        pageIndex = 0;
        
        searchEdit.setFocusable(true);
		searchEdit.setFocusableInTouchMode(true);
		searchEdit.requestFocus();
        // Asks for the soft keyboard to be shown with the focused search box as soon as the window
        // opens.
        getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    /**
     * The search box and its two buttons are looked up inside the search layout; the other views
     * come from the whole content view.
     */
    public final void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.lib_root);
        View searchLayout = findViewById(R.id.lib_search_search_layout);
        searchEdit = (EditText) searchLayout.findViewById(R.id.lib_search_edit);
        deleteButton = (ImageView) searchLayout.findViewById(R.id.lib_search_delete);
        cancelButton = (Button) searchLayout.findViewById(R.id.lib_cancel_bt);
        resultList = (LocationListView) findViewById(R.id.lib_search_list);
        loadingLayout = (LinearLayout) findViewById(R.id.lib_search_loading_layout);
        errorMessage = (TextView) findViewById(R.id.lib_search_error_msg);
    }

    /**
     * Passes one flag to both list setters; onSearchResult calls it with whether fewer rows are
     * loaded than the total.
     */
    public void setPullDownRefreshEnabled(boolean enable) {
        resultList.setPullDownRefreshEnable(enable);
        resultList.setPullDownRefreshEnableImmediate(enable);
    }

    @Override
    public void finish() {
        // Cancel, back, root taps and item picks all end here, so the keyboard is hidden on every
        // exit.
        super.finish();
        hideKeyboard(searchEdit);
    }
    
    /**
     * Called after each accepted page; it delegates to two footer methods of the list.
     */
    public void resetFooter() {
        resultList.justResetFooter();
        resultList.justChangeFooterRefreshing();
    }
    /**
     * Takes a SpannableString so the retry span is kept; showErrorMessage does the same for plain
     * text.
     */
    public void showError(SpannableString msg) {
        loadingLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
    }
    public void showErrorMessage(String msg) {
        loadingLayout.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
        errorMessage.setVisibility(View.VISIBLE);
        errorMessage.setText(msg);
    }
    /**
     * Shown only before the first page of a keyword; later pages load behind the visible list.
     */
    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        errorMessage.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);

    }
    public void showResults() {
        loadingLayout.setVisibility(View.GONE);
        errorMessage.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }
    
    public void searchPois(String keyword) {
        // Without a network the error text replaces the list and no request is sent.
        if (!NetworkUtil2.isNetworkAvailable(activityContext)) {
            showErrorMessage(getString(R.string.location_network_error));
            return;
        }
        if (pageIndex == 0) {
            showLoading();
        }
        // Each request gets its own callback holding the keyword it was sent with, so a late
        // answer can be matched against the current text.
        poiSearcher.searchPoi(myLocationCity, keyword, pageIndex,new SearchCallback(this, keyword));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Answers one request; its keyword field is the query that request was sent with.
     */
    private static class SearchCallback implements LocationMapOperations.PoiSearchCallback {

        private final LocationSearchActivity activity;
        private final String keyword;

        SearchCallback(LocationSearchActivity activity, String keyword) {
            this.activity = activity;
            this.keyword = keyword;
        }

        @Override
        public void onSearchError() {
            String hotMessage = activity.getString(R.string.location_loading_error);
            String clickMessage = activity.getString(R.string.location_loading_error_retry);
            SpannableString errorString = new SpannableString(hotMessage + clickMessage);
            // Only the retry part, from the end of hotMessage to the end of the text, is
            // clickable; with a 6-character message and 4-character retry text the span covers 6
            // to 10.
            errorString.setSpan(new SearchErrorSpan(this), hotMessage.length(), errorString.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activity.showError(errorString);
            // LinkMovementMethod is what passes taps on the TextView on to the ClickableSpan.
            activity.errorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        @Override
        public void onNoResult() {
            // An empty later page leaves the shown list in place; the message appears only when no
            // adapter exists yet.
            if (null == activity.resultAdapter) {
                activity.showErrorMessage(activity.getString(R.string.location_search_no_result));
            }
        }

        @Override
        public void onSearchResult(List<PoiInfo> results, int totalCount) {
            // Results for an empty keyword, or one that no longer matches the current text, are dropped.
            if (null != keyword && keyword.length() != 0 && keyword.equals(activity.keyword)) {
                activity.showResults();
                boolean loadNewPage = true;
                int firstVisiblePosition = 0;
                // A first page gets a new adapter set on the list; later pages are appended and
                // the scroll position is kept.
                if (activity.resultAdapter == null) {
                    activity.resultAdapter = new PoiListAdapter(activity.activityContext, results);
                    activity.resultList.setAdapter(activity.resultAdapter);
                } else {
                    loadNewPage = false;
                    // Read before appending so the list can be put back where the user was.
                    firstVisiblePosition = activity.resultList.getFirstVisiblePosition();
                    activity.resultAdapter.addAllPois(results);
                }
                // 详细信息加载到用户界面
                activity.resultAdapter.notifyDataSetChanged();
                activity.resetFooter();

                // For example, 10 rows out of 25 total keeps loading enabled; once 25 rows are in,
                // it turns off.
                boolean canRefresh = activity.resultAdapter.getCount() < totalCount;
                LogUtil.d(TAG, "count: " + activity.resultAdapter.getCount());
                activity.setPullDownRefreshEnabled(canRefresh);
                // Counts accepted pages, so the next onMore or retry asks for the following page.
                activity.pageIndex++;

                if (!loadNewPage) {
                    // Posted with no delay so it runs after the list has handled the data change,
                    // then restores the saved row.
                    activity.resultList.postDelayed(new ScrollToPositionRunnable(this, firstVisiblePosition), 0);
                }
            }
        }
    }

    private static class SearchErrorSpan extends ClickableSpan {

        private final SearchCallback searchCallback;

        SearchErrorSpan(SearchCallback searchCallback) {
            super();
            this.searchCallback = searchCallback;
        }

        @Override
        public void onClick(@NonNull View widget) {
            LogUtil.d(TAG, "搜索出错，重新搜索");
            // Retries with the failed request's keyword and the current pageIndex, so a failed
            // later page is asked for again.
            searchCallback.activity.searchPois(searchCallback.keyword);
        }
        
        @Override
        public void updateDrawState(@NonNull final TextPaint ds) {
            super.updateDrawState(ds);
            // Draws the retry text in the C_7 color and without an underline.
            ds.setColor(searchCallback.activity.activityContext.getResources().getColor(R.color.C_7));
            ds.setUnderlineText(false);
        }
    }

    private static class ScrollToPositionRunnable implements Runnable {

        private final LocationSearchActivity.SearchCallback searchCallback;
        private final int position;

        ScrollToPositionRunnable(SearchCallback searchCallback, int position) {
            this.searchCallback = searchCallback;
            this.position = position;
        }

        @Override
        public void run() {
            // Puts the saved row flush with the top of the list.
            searchCallback.activity.resultList.setSelectionFromTop(position, 0);
        }
    }
}

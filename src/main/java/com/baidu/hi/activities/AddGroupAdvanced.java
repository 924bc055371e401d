/*
 * Lets the user search groups by keyword, shows the matches 20 per page in a RecyclerView, and
 * opens a group's page when a row is tapped. searchGroup checks the input and the network, resets
 * paging, starts searchGroupByQuery, shows a searching dialog and arms a 3-second timeout. The
 * search callbacks move to the UI thread and end in setGroupFindResult, which cancels the timeout,
 * closes the dialog and fills the adapter. Scrolling to the bottom asks for the next page until
 * isSearchFinish is set. The fields query, page and isSearchFinish are shared by these paths, and
 * each new search or edit resets them or clears the list.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.AddGroupByQueryListAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.DialogUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import search.GroupSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;

public class AddGroupAdvanced extends BaseActivity {

    /**
     * Token that tags the pending search-timeout runnable, so each new search and each result can
     * cancel it without touching other messages on the handler.
     */
    private final static String TIMEOUT_TOKEN = "timeout_token";

    private final static String TAG = "AddGroup";
    /**
     * Page size sent to the search service and also used to turn a page number into absolute
     * adapter positions in setGroupFindResult.
     */
    private final static int MAX_NUM_PER_PAGE = 20;
    private final static int MAX_COUNT_SEARCH_ID = 19;
    private final static int MAX_COUNT_SEARCH_QUERY = 1000;
    private HiActionBar naviBar;
    private ImageView searchDeleteBt;
    public EditText etSearch;
    private Button search;

    private RecyclerView queryGroupRecyclerview;
    public TextView noGroup;
    private TextView tvNoGroup;

    public AddGroupByQueryListAdapter adapter;
    /**
     * One-based number of the result page most recently requested; the scroll listener raises it
     * and a failed later page lowers it again.
     */
    public int page = 1;
    public String query;
    /**
     * Set once the adapter holds as many items as the server's total, which stops the scroll
     * listener from asking for more pages.
     */
    public boolean isSearchFinish = false;
    public final ActivityHandler handler = new ActivityHandler(this);
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Input method manager assigned in initParam; SoftInputHandler dereferences it, so soft-input
     * messages must only run after initParam.
     */
    public InputMethodManager im;
    public int corpId = 0;

    private final SoftInputHandler mSoftInputHandler = new SoftInputHandler(this);

    /**
     * 搜索成功的列表被点击后的事件
     */
    private final ItemClickListener2<HashMap<String, String>> onItemEvent = new ItemClickListener2<HashMap<String, String>>() {

        @Override
        public void onItemClick(int position, View view, HashMap<String, String> item) {
            // The row map holds every value as a string, so the id and type are parsed here; a
            // missing or non-numeric value throws.
            long groupId = Long.parseLong(item.get("_id"));
            GroupLogic groupLogic = GroupLogic.getInstance();
            Group group = groupLogic.getGroup(groupId);
            // A group found locally means the user is already a member, so its info page opens;
            // otherwise a minimal Group is built from the search row for the unjoined-group
            // screen.
            if (group != null) {
                //已经加入了
                FlutterPageLauncher.openGroupInfoPage(AddGroupAdvanced.this, group);
            } else {
                String content = item.get("group_name");
                // Converting the highlighted spannable back to a string keeps the name's text but
                // drops the highlight spans meant for the list row.
                String groupName = SearchResultUtils.toHighlightedSpannable(content).toString();
                String head = item.get("picmd5");
                int resultType = Integer.parseInt(item.get("type"));
                Group groupBuild = new Group();
                groupBuild.id = groupId;
                groupBuild.name = groupName;
                groupBuild.head = head;
                // Maps the search result type onto the Group type field: a result type of 1
                // becomes 2, and any other value becomes 6.
                groupBuild.type = resultType == 1 ? 2 : 6;

                IntentUtil.startActivityWithOnlyParcelable(AddGroupAdvanced.this,
                        GroupUnjoinedInfo.class, "chat_intent_group_entity", groupBuild);
            }
        }

        @Override
        public void onItemLongClick(int position, View view, HashMap<String, String> item) {

        }
    };


    /**
     * Builds the scroll listener once and reuses it, so repeated calls return the same instance.
     */
    private RecyclerView.OnScrollListener getScrollToBottomListener() {
        if (scrollListener == null) {
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    // Fires only when the list cannot scroll further down and scrolling has
                    // stopped, so one fling to the end requests one page instead of one per scroll
                    // frame.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LogUtil.d(TAG, "is in end");
                        if (!AddGroupAdvanced.this.isSearchFinish) {
                            AddGroupAdvanced.this.page += 1;
                            // Requests the next page for the stored query; if query was cleared by
                            // the delete button, searchGroupByQuery returns at its blank check.
                            searchGroupByQuery(query);
                        } else {
                            Utils.showShortToastResDirect(R.string.pull_latest);
                        }
                    }
                }
            };
        }
        return scrollListener;
    }

    private void swapSoftInputMethod() {
        if (etSearch != null && im != null) {
            // Dropping any queued show message first means rapid calls collapse into a single show
            // 200 ms after the last one.
            mSoftInputHandler.removeMessages(SoftInputHandler.MSG_SHOW_INPUT);
            mSoftInputHandler.sendMessageDelayed(mSoftInputHandler.obtainMessage(SoftInputHandler.MSG_SHOW_INPUT), 200L);
        }
    }

    /**
     * 解除加载的资源文件内存
     *
     * @param view view
     */
    private void unbindDrawables(View view) {
        // Walks the view tree depth-first, clearing each background drawable's callback so the
        // drawable no longer holds its view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // AdapterView is skipped because it does not support removeAllViews; other groups have
        // their children unbound first and then removed.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * 清除adpater已显示的数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearAdapterData() {
        if (adapter != null) {
            adapter.clearAdapter();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否显示清空input的按钮逻辑
     */
    public void enableDeleteBt() {
        // Shows the clear button only while the field has text.
        if (etSearch.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_group_advanced;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void initListener(Context context) {
        naviBar.setBackListener(v -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();
        });
        this.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit hides the delete button when empty, updates the search button and
                // clears the shown results, so results never sit beside a query they do not match.
                AddGroupAdvanced.this.enableDeleteBt();
                AddGroupAdvanced.this.enableSearchButton();
                AddGroupAdvanced.this.clearAdapterData();
            }
        });

        this.etSearch.setOnKeyListener((v, keyCode, event) -> {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keys are acted on only while the input method is active for this field.
            boolean isOpen = inputMethodManager != null && inputMethodManager.isActive(v);
            if (isOpen) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Acting only on key-up runs one search per press instead of one for each down
                    // and up event.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        this.searchGroup();
                    }
                }
            }
            // Returning false lets the EditText still handle the key normally.
            return false;
        });

        this.search.setOnClickListener(view -> {
            // ThrottleGate keyed on this class limits how often taps can start a search.
            if (ThrottleGate.forKey(AddGroupAdvanced.class).allow()) {
                searchGroup();
            }
        });

        this.searchDeleteBt.setOnClickListener(v -> {
            // Setting the text also fires the TextWatcher, which clears the adapter; the explicit
            // reset below also clears the stored query and the finished flag so a later scroll
            // cannot load more of the old search.
            etSearch.setText("");
            query = null;
            isSearchFinish = false;
            noGroup.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.clearAdapter();
                adapter.notifyDataSetChanged();
            }
        });
        this.queryGroupRecyclerview.addOnScrollListener(getScrollToBottomListener());
    }

    @Override
    public void initParam(Context context) {
        String account = getIntent().getStringExtra("extra_account");
        // An account passed in the intent is typed into the field and searched automatically; the
        // 500 ms delay lets setup finish, and performClick goes through the same throttled click
        // path as a tap.
        if (!TextUtils.isEmpty(account)) {
            etSearch.setText(account);
            enableDeleteBt();
            search.postDelayed(() -> search.performClick(), 500);
        }
        // Runs after the optional prefill so the button state matches whatever text the field now
        // holds.
        enableSearchButton();
        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    @SuppressLint("InflateParams")
    public void initView(Context context) {
        queryGroupRecyclerview = findViewById(R.id.addgroup_recyclerview);
        LinearLayoutManager queryGroupLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.queryGroupRecyclerview.setLayoutManager(queryGroupLinearLayoutManager);
        noGroup = findViewById(R.id.no_group);
        etSearch = findViewById(R.id.search_edit);
        searchDeleteBt = findViewById(R.id.search_delete);
        search = findViewById(R.id.search_bt);
        naviBar = findViewById(R.id.navibar_layout);
    }

    @Override
    public void onDestroy() {
        // Tears down the layout's drawables before the activity is destroyed, and closes any
        // searching dialog so it does not outlive the activity.
        unbindDrawables(findViewById(R.id.layout_add_group));
        DialogUtil.dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 搜索群
     */
    public void searchGroup() {
        // Old results are cleared even if the input turns out to be blank or the network is down.
        clearAdapterData();
        AnalyticsEvents.reportGroupSearch();
        String content = this.etSearch.getText().toString().trim();
        // Text is trimmed first, so input of only spaces counts as empty and shows the wrong-query
        // toast.
        if (StringCheckUtils.isNullOrBlankText(content)) {
            Utils.showErrorToastRes(R.string.input_wrong_groupquery);
            return;
        }

        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
            return;
        }

        // A new search always starts again at page 1 with the finished flag reset.
        query = content;
        page = 1;
        isSearchFinish = false;
        searchGroupByQuery(content);

        mSoftInputHandler.sendMessage(mSoftInputHandler.obtainMessage(SoftInputHandler.MSG_HIDE_INPUT));
        DialogUtil.showSearchingDialog(this, (DialogInterface dialog, int keyCode, KeyEvent event) -> false);

        // The timeout is set by uptime, which does not jump when the wall clock changes; removing
        // the old token first leaves only this search's timer pending.
        long asTime = SystemClock.uptimeMillis() + 3000L;
        handler.removeCallbacksAndMessages(TIMEOUT_TOKEN);
        handler.postAtTime(() -> {
            // If a result already arrived, setGroupFindResult has removed this runnable and closed
            // the dialog; the check avoids a toast if the dialog was closed some other way.
            if (DialogUtil.isProgressDialogShowing()) {
                DialogUtil.dismissProgressDialog();
                Utils.showErrorToastRes(R.string.search_timeout);
            }
        }, TIMEOUT_TOKEN, asTime);
    }

    public void enableSearchButton() {
        this.search.setEnabled(this.etSearch.getText().length() > 0);
    }

    /**
     * 按内容搜索群
     *
     * @param query 关键词
     */
    public void searchGroupByQuery(String query) {

        // Blank keywords return here without contacting the service, which also stops scroll
        // paging after the query has been cleared.
        if (StringCheckUtils.isNullOrBlankText(query)) {
            LogUtil.d(TAG, "关键词不能为空");
            return;
        }
        GroupSearchLogic.getInstance().searchGroupTopics(query, page, MAX_NUM_PER_PAGE, null, new SearchCallback<SearchGroupTopicResult>() {
            @Override
            public void onFail(String searchKey, int errno, int status, int currentPage, int total) {
                LogUtil.e(TAG, "search failed:" + errno);
                // Callbacks may arrive off the main thread, so view updates are posted with
                // runOnUiThread.
                runOnUiThread(() -> reportFailure(currentPage, total));
            }

            @Override
            public void onSuccess(String searchKey, String topic, List<SearchGroupTopicResult> data, int currentPage, int total) {
                LogUtil.d(TAG, "success: " + data.size());
                runOnUiThread(() -> reportSuccess(searchKey, currentPage, total, data));
            }

            private void reportFailure(int currentPage, int total) {
                // If a later page failed and no newer page was requested since, page is rolled
                // back so the next scroll asks for the same page again; for example, a failed page
                // 3 sets page to 2 and the next scroll requests 3 again.
                if (currentPage > 1 && page == currentPage) {
                    page = currentPage - 1;
                }
                // Passing a null key and null data sends the empty-result path, so a failed first
                // page shows the no-group message and the dialog and timeout are cleared.
                setGroupFindResult(null, currentPage, total, null);
            }

            private void reportSuccess(String searchKey, int currentPage, int total, List data) {
                setGroupFindResult(searchKey, currentPage, total, data);
            }

            @Override
            public void onSuccessWithRecommend(String searchKey, String topic, List<SearchGroupTopicResult> data, int currentPage,
                                               int total, RECDataJsonEntity recDataJsonEntity) {
                // Results that carry a recommendation are handed, with this callback, to
                // SearchResultDispatcher.
                SearchResultDispatcher.dispatchSuccess(this, searchKey, topic, data, currentPage, total, recDataJsonEntity);
            }
        });
    }

    /**
     * Holds the activity weakly; in this class it is only used to post and cancel the search
     * timeout.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<AddGroupAdvanced> activityRef;

        public ActivityHandler(AddGroupAdvanced activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    public static class SoftInputHandler extends Handler {
        public static final int MSG_SHOW_INPUT = 1;
        public static final int MSG_HIDE_INPUT = 2;

        public final WeakReference<AddGroupAdvanced> activityRef;

        public SoftInputHandler(AddGroupAdvanced activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The weak reference lets a pending delayed message run after the activity is
            // collected; it then does nothing.
            AddGroupAdvanced activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_SHOW_INPUT: {

                    // Hiding before showing resets the input method so the implicit show request
                    // is applied to the search field.
                    activity.im.hideSoftInputFromWindow(activity.etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.im.showSoftInput(activity.etSearch, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
                case MSG_HIDE_INPUT: {
                    activity.im.hideSoftInputFromWindow(activity.etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setGroupFindResult(String searchKey, int currentPage, int total, @Nullable List<SearchGroupTopicResult> data) {
        handler.removeCallbacksAndMessages(TIMEOUT_TOKEN);
        DialogUtil.dismissProgressDialog();
        // Empty or missing data only changes the views for page 1; an empty later page leaves the
        // rows already shown.
        if (data == null || data.size() == 0) {
            if (currentPage == 1) {
                this.queryGroupRecyclerview.setVisibility(View.GONE);
                noGroup.setVisibility(View.VISIBLE);
            }
        } else {
            this.queryGroupRecyclerview.setVisibility(View.VISIBLE);
            this.noGroup.setVisibility(View.GONE);
            // 判断当前搜索结果是否为最新
            if (searchKey.equals(etSearch.getText().toString().trim())) {
                SparseArray<HashMap<String, String>> result = new SparseArray<>();
                // Keys are absolute positions: page 3 with 20 per page puts its first row at index
                // 40, so pages fill consecutive slots.
                int index = (currentPage - 1) * MAX_NUM_PER_PAGE;
                for (SearchGroupTopicResult resultGroup : data) {
                    HashMap<String, String> searchResultMap =
                            GroupSearchLogic.getInstance().toSearchResultMap(resultGroup, searchKey);
                    result.put(index++, searchResultMap);
                }
                if (null == this.adapter) {
                    // The adapter is created on the first non-empty result and later results go
                    // through setData.
                    this.adapter = new AddGroupByQueryListAdapter(this, result, this.onItemEvent);
                    this.queryGroupRecyclerview.setAdapter(this.adapter);
                } else {
                    this.adapter.setData(result);
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
        // Paging stops once the adapter holds exactly the server's total; this check also runs
        // after failures and empty pages.
        if (this.adapter != null && this.adapter.getItemCount() == total) {
            this.isSearchFinish = true;
        }
    }

    @Override
    public void checkFling(int direction) {
        // A right fling closes the screen like the back button.
        if (direction == GESTURE_FLING_RIGHT) {
            this.finish();
        }
    }

    @Override

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public Handler initHandler() {
        // Gives the base activity this activity's handler, the same one that carries the search
        // timeout.
        return this.handler;
    }
}

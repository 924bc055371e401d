/*
 * Drives an in-page search overlay: showSearch slides the host content view up by slideDistance,
 * then inflates the search layout into the container and wires its edit box, delete and cancel
 * buttons and result list. A reverse animator built at the same time slides the content back, and
 * its end releases the adapter once any dismissal path starts it. Each text change clears the list
 * and builds a local-search task that reports the text to the SearchListener and, when enabled,
 * schedules meeting and staff requests. Result data from searchCallback, showSearchResult and
 * non-empty handleSearchResult calls reaches the single GlobalSearchAdapter only when its keyword
 * matches the latest input, and the adapter keys it by result type. The searchPending and corpMode
 * flags decide how updateHintVisibility treats the hint while requests are outstanding.
 */
package app.search2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import account2.AccountManager2;

import app.db.FriendsDao;
import app.feature.MeetingToggles;
import listener.ItemClickListener2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.ui.swipe.SwipeBackActivity;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import search.FriendSearchLogic;
import search.MeetingSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchListView {

    public static final String TAG = "SearchListView";

    // 默认下边距 50dp
    public static final int DEFAULT_OFFSET_DP = 50;

    // 是否动画完成。
    public boolean searchActive = false;
    // 是否开启全屏模式。
    public boolean statusBarFullScreen = false;
    // 记录当前的导航栏颜色。
    public int savedNaviBarColor = 0;

    // 最后一次搜索的结果值
    public SparseArray<HashMap<String, String>> searchResults;

    // 数据适配器
    public GlobalSearchAdapter adapter;

    // 代理的 activity
    public final Activity activity;
    // 代理的 Container。
    public final ViewGroup container;
    // 代理的 view
    public final View contentView;
    // 代理的 listener
    public final SearchListener listener;
    // 动画的距离
    public float slideDistance;
    // bottom margin
    public final int bottomMargin;
    // 收起动画
    public ValueAnimator slideAnimator;

    // 是否搜索中
    public boolean searchPending = false;

    // 企业联系人搜索进行中
    public boolean corpMode = false;

    /**
     * 打开搜索框是否显示取消按钮 默认隐藏
     */
    public boolean showCancelButton = false;

    //是否显示组织联系人搜索结果
    public boolean staffSearchEnabled = false;

    //是否显示隐藏用户
    public boolean showHiddenUser = false;

    //是否显示会议搜索结果
    public boolean meetingSearchEnabled = false;

    /**
     * 列表布局全屏显示
     */
    public boolean fullSizeLayout = false;

    /**
     * When set, this is passed to the adapter that searchCallback creates via setExcludeVOIP;
     * adapters created in showResults or updateAdapterData do not receive it.
     */
    public boolean excludeVOIP = false;

    //是否显示会议"可以语音"两个字
    public boolean showMeetingCanCall = false;

    /** Hint shown by show(true); results show phones when showPhone is set. */
    public String hint;
    public boolean showPhone = false;

    /**
     * Receives onMore, onRefresh and onStateChanged from the result list's pull-refresh listener,
     * which addSearchView installs only when pullRefreshEnabled is set; it is null for the
     * constructors without it.
     */
    public PageLoadListener loadMoreListener;

    /**
     * Fixed at construction and false for the constructors without a PageLoadListener; it gates
     * the pull-refresh listener, enabling pull-down and the end-of-list toast.
     */
    public final boolean pullRefreshEnabled;

    /**
     * Checked in onStaffResult: an entry with entityType 1 drops any staff result whose uid
     * GroupMemberSyncManager reports as a member of its entityId.
     */
    public List<SelectParameters.ExcludeEntity> excludeList;

    /**
     * 搜索界面 view
     */
    public View searchView;

    /**
     * Found in addSearchView and null until the first overlay is added, which is why most trigger
     * paths check it first.
     */
    public EditText searchEdit;

    public ImageView deleteButton;

    /**
     * Set in addSearchView and cleared by releaseResources, so callbacks that arrive after
     * dismissal see null and skip their UI work.
     */
    public SearchRefreshListView resultList;
    public LinearLayout relatedMsgLayout;
    public TextView relatedMsg;
    /**
     * Shown for no-match states; addSearchView replaces its text with relatedMsg when it receives
     * a non-blank one.
     */
    public TextView hintView;

    // 是否有更多的结果，`不代表` 是否要执行 http
    public boolean hasMoreResults = false;

    /**
     * Consulted by showSearch, which returns without animating while isThrottled() is true.
     */
    public final ThrottleGate searchThrottle = new ThrottleGate(700L);

    /**
     * 是否显示了搜索框
     */
    public boolean searchVisible;

    /**
     * 搜索的延时任务
     */
    public DelayedTask localSearchTask;
    /**
     * Each schedule call cancels the previous task before replacing it, and an empty key leaves
     * only the cancellation.
     */
    public DelayedTask meetingSearchTask;
    public DelayedTask staffSearchTask;

    /**
     * search callback which will update ui and adapter data according to callback result.
     */
    public final ae.SearchListener searchCallback = new ae.SearchListener() {
        // Latest non-empty text from afterTextChanged; it is compared case-insensitively with each
        // global result's keyword so that stale results stay out of the adapter.
        private String keywords;

        @Override
        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        @Override
        public void onGlobalSearchFinish(final String requestCode, final String searchKeyword, final SparseArray<HashMap<String, String>> resultArray) {
            activity.runOnUiThread(() -> {
                if (searchActive && resultList != null) {
                    searchResults = resultArray;
                    if (searchResults != null && searchResults.size() > 0) {
                        resultList.setBackgroundColor(activity.getResources().getColor(R.color.L_11, null));
                        hintView.setVisibility(View.GONE);
                    } else {
                        // An empty result shows the hint on the opaque background whenever
                        // keywords is non-empty, CJK or not; only an empty keyword returns the
                        // list to the transparent background.
                        boolean isChinese = Utils.containsCjk(keywords);
                        int inputLength = keywords.length();
                        if ((isChinese && inputLength > 0) || (!isChinese && inputLength > 0)) {
                            resultList.setBackgroundColor(activity.getResources().getColor(R.color.L_11, null));
                            hintView.setVisibility(View.VISIBLE);
                        } else {
                            resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                            hintView.setVisibility(View.GONE);
                        }
                    }
                    if (searchKeyword.equalsIgnoreCase(keywords)) {
                        if (adapter == null) {
                            // The first matching result creates and attaches the adapter; later
                            // ones replace its data through notifyDataChange.
                            adapter = new GlobalSearchAdapter(activity, searchResults, itemClickListener);
                            adapter.setExcludeVOIP(excludeVOIP);
                            adapter.setShowMeetingCanCall(showMeetingCanCall);
                            resultList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataChange(searchResults);
                        }
                        LogUtil.d("SearchListView", "result:" + (adapter.getDataSource() != null ? adapter.getDataSource().toString() : null));
                        setPullDownEnabled(pullRefreshEnabled);
                        // searchPending, raised by afterTextChanged, is cleared here only in
                        // staff-search mode, which lets updateHintVisibility act again.
                        if (staffSearchEnabled) {
                            searchPending = false;
                        }
                        if (staffSearchEnabled || meetingSearchEnabled) {
                            updateHintVisibility();
                        }
                    }
                }
            });
        }
    };

    public final ItemClickListener2<Object> itemClickListener = new ItemClickListener2<Object>() {
        @Override
        public void onItemClick(int position, View view, Object data) {
            // Forwards adapter clicks in the AdapterView-style shape of SearchListener with a null
            // parent and an id of 0, so only the position and view carry information.
            listener.onItemClick3(null, view, position, 0);
        }

        @Override
        public void onItemLongClick(int position, View view, Object data) {
            listener.onItemLongClick3(null, view, position, 0);
        }
    };

    public void setPullDownEnabled(boolean enable) {
        if (resultList != null) {
            resultList.setPullDownRefreshEnable(enable);
        }
    }

    /**
     * Leaves the hint untouched while a search is pending. In corp mode with a corp present, the
     * hint appears only for one-character input that has no adapter or no match: "a" with no match
     * shows it, while "ab" hides it. Otherwise any non-empty input without matches shows it and
     * empty input hides it.
     */
    public void updateHintVisibility() {
        if (searchPending) {
            return;
        }

        if (corpMode && CorpLogic.getInstance().hasCorp()) {
            String what = searchEdit.getEditableText().toString();
            if (what.length() == 0) {
                hintView.setVisibility(View.GONE);
            } else if (what.length() == 1) {
                if (adapter == null) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    if (adapter.isMatchResultNull()) {
                        hintView.setVisibility(View.VISIBLE);
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                }
            } else {
                hintView.setVisibility(View.GONE);
            }

            return;
        }

        if (searchEdit != null) {
            int searchEditLength = searchEdit.getEditableText().toString().length();
            if (searchEditLength == 0) {
                hintView.setVisibility(View.GONE);
            } else {
                if (adapter == null) {
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    if (adapter.isMatchResultNull()) {
                        hintView.setVisibility(View.VISIBLE);
                    } else {
                        hintView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Entering corp mode hides the hint at once; scheduleStaffSearch enters it and onStaffResult
     * leaves it, so the corp rules of updateHintVisibility apply while a staff request is
     * outstanding.
     */
    public final void setCorpMode(boolean on) {
        this.corpMode = on;
        if (on) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * 移除动画显示的 搜索界面，直接显示 主界面。
     */
    public void removeSearchView() {
        // 撤消搜索界面
        container.removeView(searchView);
        // Dropping the reference lets addSearchView and hideSearchView tell whether an overlay is
        // attached.
        searchView = null;
    }

    /**
     * 移除动画显示的 搜索界面，直接显示 主界面。
     */
    public void dismissSearch() {
        // Needs both the list and the slide-back animator, so it acts only on an overlay opened
        // through showSearch; the slide's end then releases the adapter and list.
        if (resultList != null && slideAnimator != null) {
            resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
            // 撤消搜索界面
            removeSearchView();

            slideAnimator.start();
        }
    }

    /**
     * 展示搜索结果。
     */
    public final void showResults(int totalRows, SparseArray<HashMap<String, String>> resultArray) {
        // Adds a page of HTTP results: the first page creates the adapter, and later pages go
        // through notifyMoreHttpSearchDataChange. Pull-down and hasMoreResults both follow item
        // count against totalRows. For example, 20 items of 35 rows allows more loading, while 35
        // of 35 turns it off and lets the idle-at-bottom toast appear.
        if (resultList != null) {
            if (adapter == null) {
                adapter = new GlobalSearchAdapter(activity, resultArray, itemClickListener);
                adapter.setShowMeetingCanCall(showMeetingCanCall);
                resultList.setAdapter(adapter);
            } else {
                adapter.notifyMoreHttpSearchDataChange(resultArray);
            }
        }
        // 下拉刷新的 逻辑
        setPullDownEnabled(pullRefreshEnabled && adapter.getItemCount() < totalRows);

        updateHintVisibility();
        hasMoreResults = adapter.getItemCount() < totalRows;
    }

    /**
     * Registered as the overlay's click handler, which makes the overlay clickable so taps on its
     * empty space are consumed instead of reaching the views beneath.
     */
    public static void onContainerClick(View view) {
        /* do nothing */
    }

    private boolean onSearchKey(InputMethodManager inputMethodManager, View view, int keyCode, KeyEvent keyEvent) {

        // Every path returns false, so key events still reach the edit box's normal handling. A
        // first back press while the keyboard is not active for the view closes the overlay; back
        // while it is active only clears focus; search or enter while it is active hides the
        // keyboard.
        if (inputMethodManager != null && resultList != null) {
            boolean active = inputMethodManager.isActive(view);
            if (!active && keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                removeSearchView();
                slideAnimator.start();
                return false;
            }

            if (active && keyCode == KeyEvent.KEYCODE_BACK) {
                searchEdit.clearFocus();
                return false;
            }

            if (active && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                return false;
            }

            return false;
        }

        return false;
    }

    /**
     * Reports the click and shows a toast when the app is not connected, then still calls
     * triggerStaffSearch, which itself stops when no positive user id is set.
     */
    public void onSearchClick() {
        //添加搜索的统计
        AnalyticsEvents.reportSearchClick();
        if (!HiApplication.isAppStatusConnected()) {
            Toast.makeText(activity, R.string.please_login_to_search, Toast.LENGTH_LONG).show();
        }

        triggerStaffSearch(true);
    }

    /**
     * 更新adapter的数据
     *
     * @param type        要更新的类型
     * @param resultArray 最新数据
     */
    public void updateAdapterDataWithPhone(int type, SparseArray<HashMap<String, String>> resultArray) {
        // Passes showResPhone as true, so a newly created adapter keeps displaying phones whatever
        // showPhone holds.
        updateAdapterData(type, resultArray, true);
    }

    /**
     * 更新adapter的数据
     *
     * @param type         要更新的类型
     * @param resultArray  最新数据
     * @param showResPhone 是否显示results中的phone
     */
    public void updateAdapterData(int type, SparseArray<HashMap<String, String>> resultArray, boolean showResPhone) {
        // Creates the adapter from searchResults, the last global result, when none exists; phone
        // display is turned off only when neither showResPhone nor showPhone is set. The array is
        // then routed by comparing type with the current SearchWeight, and any other type is
        // ignored.
        if (adapter == null) {
            adapter = new GlobalSearchAdapter(activity, searchResults, itemClickListener);
            adapter.setShowMeetingCanCall(showMeetingCanCall);
            if (!showResPhone && !showPhone) {
                adapter.setDisplayPhone(false);
            }
            resultList.setAdapter(adapter);
        }
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        if (type == weight.staffsType) {
            adapter.notifyStaffDataChange(resultArray);
        } else if (type == weight.meetingsType) {
            adapter.notifyMeetingDataChange(resultArray);
        }
    }

    /**
     * 释放资源。
     */
    public void releaseResources() {
        // Invalidates the friends cache, clears the adapter data and drops both adapter and list,
        // so the next overlay builds a fresh adapter and late callbacks see a null list.
        FriendsDao friendsDao = FriendsDao.getInstance();
        if (friendsDao != null) {
            friendsDao.invalidateCache();
        }

        if (adapter != null) {
            adapter.notifyDataClearChange();
        }

        adapter = null;
        resultList = null;
    }

    public void showRelatedMsg(String msg) {
        // Does nothing until addSearchView has looked up both views.
        if (relatedMsgLayout != null && relatedMsg != null) {
            relatedMsgLayout.setVisibility(View.VISIBLE);
            relatedMsg.setVisibility(View.VISIBLE);
            relatedMsg.setText(msg);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markDownloaded(String fid) {
        // Marks the first entry whose "fid" equals the given one with alreadyDownload "1"; the
        // full-set refresh runs even when nothing matched.
        if (adapter != null && !TextUtils.isEmpty(fid)) {
            SparseArray<HashMap<String, String>> source = adapter.getDataSource();
            for (int i = 0; i < source.size(); i++) {
                HashMap<String, String> result = source.valueAt(i);
                String firstFid = result.get("fid");
                if (fid.equals(firstFid)) {
                    result.put("alreadyDownload", "1");
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void clearAdapterData() {
        if (adapter != null) {
            adapter.notifyDataClearChange();
        }
    }

    public void hideSearchView() {
        if (container != null && searchView != null) {
            removeSearchView();
        }
        // 收起动画
        if (slideAnimator != null) {
            slideAnimator.start();
        }
    }

    /**
     * 移除一条本地文件搜索结果
     */
    public void removeFileResult(String fid) {
        // Removes the first entry matching fid from the adapter's own data source. If entries
        // remain, it shows their count: three files minus the removed one formats the message with
        // 2. If none remain, it hides the message and clears the adapter.
        if (adapter != null && !TextUtils.isEmpty(fid)) {
            SparseArray<HashMap<String, String>> source = adapter.getDataSource();
            int fileIndex = -1;
            for (int i = 0; i < source.size(); i++) {
                HashMap<String, String> result = source.valueAt(i);
                String firstFid = result.get("fid");
                if (fid.equals(firstFid)) {
                    fileIndex = i;
                    break;
                }
            }
            if (fileIndex > -1) {
                source.removeAt(fileIndex);
            }

            if (source.size() > 0) {
                showRelatedMsg(activity.getString(R.string.file_search_result_count, source.size()));
                adapter.notifyDataSetChange(source);
            } else {
                relatedMsgLayout.setVisibility(View.GONE);
                adapter.notifyDataClearChange();
            }
        }
    }

    /**
     * Forwards keys to the edit box once it exists; before addSearchView the event is dropped.
     */
    public void dispatchKeyEvent(KeyEvent event) {
        if (searchEdit != null) {
            searchEdit.dispatchKeyEvent(event);
        }
    }

    private boolean onListTouch(InputMethodManager inputMethodManager, View view, MotionEvent event) {
        // A press on the list while the trimmed input is blank closes the overlay and consumes the
        // event; otherwise returning false lets the list scroll and handle item clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (searchEdit.getText().toString().trim().isEmpty()) {
                hideKeyboard(inputMethodManager);
                removeSearchView();

                // 启动动画
                slideAnimator.start();

                return true;
            }
        }

        return false;
    }

    public void showSearch(@Nullable String hintText, String relatedMsg) {
        //最后一次搜索时间间隔太短
        if (searchThrottle.isThrottled()) {
            return;
        }

        // 避免重复触发
        if (slideAnimator != null && (slideAnimator.isStarted() || slideAnimator.isRunning())) {
            return;
        }
        // 展示搜索界面
        ValueAnimator upAnimator = ObjectAnimator.ofFloat(contentView, "translationY", 0, -slideDistance);
        slideAnimator = ObjectAnimator.ofFloat(contentView, "translationY", -slideDistance, 0);

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        upAnimator.setDuration(320);
        upAnimator.setInterpolator(linearInterpolator);

        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(linearInterpolator);
        slideAnimator.setStartDelay(300);

        // 滑动动画 `收回` 的 listener。
        slideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtil.d(TAG, "show start");
                if (activity instanceof SwipeBackActivity) {
                    SwipeBackActivity swipeActivity = (SwipeBackActivity) activity;
                    if (statusBarFullScreen) {
                        // 设置为全屏
                        swipeActivity.setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
                        swipeActivity.setCustomizeNaviBar(savedNaviBarColor);
                        swipeActivity.setStatusBarFullScreen();
                    } else {
                        swipeActivity.setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
                        swipeActivity.setStatusBarColor();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.d(TAG, "show end");
                listener.onShowFinished();
                releaseResources();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "show cancel");
                removeSearchView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // 滑动动画 `展开` 的 listener。
        upAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onHideFinished();
                addSearchView(hintText, relatedMsg);

                if (activity instanceof SwipeBackActivity) {
                    SwipeBackActivity swipeActivity = (SwipeBackActivity) activity;

                    if (statusBarFullScreen) {
                        // 设置为全屏
                        swipeActivity.setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
                        savedNaviBarColor = swipeActivity.getCustomizeNaviBar();
                        swipeActivity.setCustomizeNaviBar(R.id.search_layout);
                        swipeActivity.setStatusBarFullScreen();
                    } else {
                        swipeActivity.setCustomizeColor(Color.TRANSPARENT, R.bool.statubar_is_light);
                        swipeActivity.setStatusBarColor();
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtil.d(TAG, "show cancel");
                removeSearchView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Only the upward slide starts here; slideAnimator waits until a dismissal path starts it.
        upAnimator.start();
    }

    /**
     * 触发企业联系人搜索。
     */
    @MainThread
    public void triggerStaffSearch(boolean input) {
        // Failure paths call this with false, which returns at once; with true it needs an overlay
        // and a positive user id before scheduling a staff search for the current text.
        if (!input) {
            return;
        }

        if (searchEdit == null) {
            return;
        }

        // 未登录不能触发搜索。
        long uid = AccountManager2.getInstance().getUserId();
        if (uid <= 0) {
            return;
        }

        scheduleStaffSearch(searchEdit.getText().toString());
    }

    @MainThread
    public final void scheduleMeetingSearch(String key) {
        // The earlier meeting task is cancelled first so that a newer key replaces it; an empty
        // key stops after the cancel.
        if (meetingSearchTask != null) {
            meetingSearchTask.cancel();
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        meetingSearchTask = new DelayedTask(() -> searchMeetings(key));
    }

    @MainThread
    public final void scheduleStaffSearch(String key) {
        // Corp mode is entered before the empty-key check, so it is set even when no task is
        // created.
        setCorpMode(true);
        if (staffSearchTask != null) {
            staffSearchTask.cancel();
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        LogUtil.i(TAG, "search staff");
        staffSearchTask = new DelayedTask(() -> searchStaffs(key));
    }

    private void searchMeetings(final String key) {
        // Successful and failed replies are both posted to the UI thread; a failure becomes an
        // empty meeting result with a null key, which handleSearchResult takes through its empty
        // branch.
        MeetingSearchLogic.getInstance().searchMeetingsFirstPage(key, new SearchCallback<MeetingItemsJsonEntity>() {
            @Override
            public void onSuccess(String keyword, String logid, List<MeetingItemsJsonEntity> results, int maxTotal, int next) {
                activity.runOnUiThread(() -> onMeetingResult(keyword, results));
            }

            @Override
            public void onSuccessWithRecommend(String keyword, String logid, List<MeetingItemsJsonEntity> results, int maxTotal, int next, RECDataJsonEntity recommendation) {
                // Replies that carry a recommendation are handed to SearchResultDispatcher
                // together with this callback.
                SearchResultDispatcher.dispatchSuccess(this, keyword, logid, results, maxTotal, next, recommendation);
            }

            @Override
            public void onFail(String keyword, int reason, int resId, int time, int seq) {
                activity.runOnUiThread(() -> onMeetingResult(null, null));
            }
        });
    }

    private void searchStaffs(final String key) {
        // Replies are posted to the UI thread and filtered in onStaffResult before reaching the
        // adapter.
        FriendSearchLogic.getInstance().searchEmployeeFirstPage(key, new SearchCallback<SearchStaffsResult>() {
            @Override
            public void onSuccess(String keyword, String logid, List<SearchStaffsResult> results, int maxTotal, int next) {
                activity.runOnUiThread(() -> onStaffResult(keyword, results));
            }

            @Override
            public void onSuccessWithRecommend(String keyword, String logid, List<SearchStaffsResult> results, int maxTotal, int next, RECDataJsonEntity recommendation) {
                SearchResultDispatcher.dispatchSuccess(this, keyword, logid, results, maxTotal, next, recommendation);
            }

            @Override
            public void onFail(String keyword, int reason, int resId, int time, int seq) {
                activity.runOnUiThread(() -> {
                    // Reasons not listed below change nothing, so the list and corpMode stay as
                    // they were.
                    switch (reason) {
                        // These reasons open the auth page from the activity, then clear the staff
                        // section.
                        case 18011:
                        case 18010:
                            CorpLogic.getInstance().gotoAuthPageFromContext(activity);
                            onStaffResult(null, null);
                            triggerStaffSearch(false);
                            return;
                        // These reasons clear the staff section and show the supplied string
                        // resource when resId is positive.
                        case 18000:
                        case 18001:
                        case 18002:
                        case 18050:
                        case 180100:
                            onStaffResult(null, null);
                            triggerStaffSearch(false);

                            if (resId > 0) {
                                Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
                            }
                            return;
                        case 444: // 加入企业以后，显示无结果
                            onStaffResult(null, null);
                            return;
                        default:
                            return;
                    }
                });
            }
        });
    }

    public void onStaffResult(String key, List<SearchStaffsResult> results) {
        // Corp mode is left first, so updateHintVisibility uses its general rules from here on.
        setCorpMode(false);
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        if (results != null) {
            // Walks backwards so that remove(i), which removes by index on a List, never shifts an
            // entry not yet visited; the list passed in is itself shortened.
            for (int i = results.size() - 1; i >= 0; i--) {
                SearchStaffsResult result = results.get(i);
                //删除 ContactLogic 中，LogicMatch 命中的结果。
                if (ContactLogic.matchedContactIds != null) {
                    // Staff already found by the local contact match are dropped, and each
                    // continue skips the later filters for an index that was just removed.
                    if (ContactLogic.matchedContactIds.contains(result.getUid())) {
                        results.remove(i);
                        continue;
                    } else if (result.getUid() == AccountManager2.getInstance().getUserIdValue() && ContactLogic.matchedContactIds.contains(3940000000L)) {
                        // 当前用户与 3940000000 账号互相去重
                        results.remove(i);
                        continue;
                    } else if (result.getUid() == 3940000000L && ContactLogic.matchedContactIds.contains(AccountManager2.getInstance().getUserIdValue())) {
                        results.remove(i);
                        continue;
                    }
                }

                // Uid 2248282820L is dropped unless showHiddenUser is set. Only otherwise are
                // exclude entries checked, and the inner break stops at the first group containing
                // the uid so the index is not removed twice.
                if (!showHiddenUser && (result.getUid() == 2248282820L)) {
                    results.remove(i);
                } else if (excludeList != null && !excludeList.isEmpty()) {
                    for (SelectParameters.ExcludeEntity exclude : excludeList) {
                        if (exclude.entityType == 1) {
                            if (GroupMemberSyncManager.getInstance().isMember(exclude.entityId, result.getUid())) {
                                results.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
        }

        LogUtil.i(TAG, "search staff finish:" + (results != null ? results.size() : 0) + " " + key);
        // Results go out under staffsType with the staff divider; null results take the empty
        // branch.
        handleSearchResult(weight.staffsType, "type_staffs_divide", key, results);
    }

    /**
     * 添加搜索界面 view
     */
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void addSearchView(String hintText, String relatedMsg) {
        // 维护 动画结束 结果
        searchActive = true;
        searchVisible = true;

        LogUtil.i(TAG, "onAnimationEnd：：结束动画");

        // A second call replaces the overlay rather than stacking another layout on the container.
        if (searchView != null) {
            LogUtil.w(TAG, "search frame 已经初始化，先尝试移除，再添加新的 view");
            removeSearchView();
        }
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated with no parent, so the root's XML layout params are not applied; fullSizeLayout
        // later sets RelativeLayout params explicitly.
        searchView = activity.getLayoutInflater().inflate(R.layout.search, null);
        container.addView(searchView);

        // 展开后弹出键盘进行搜索
        InputMethodManager imm = (InputMethodManager) HiApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggles the soft keyboard, which shows it when it is hidden; the edit box is focused
            // right after.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        searchEdit = searchView.findViewById(R.id.search_edit);
        if (!TextUtils.isEmpty(hintText)) {
            searchEdit.setHint(hintText);
        }

        hintView = searchView.findViewById(R.id.search_hint);
        if (StringCheckUtils.isNotBlank(relatedMsg)) {
            hintView.setText(relatedMsg);
        }

        searchView.setOnClickListener(SearchListView::onContainerClick);

        searchEdit.setFocusable(true);
        searchEdit.requestFocus();

        searchEdit.setOnKeyListener((v, keyCode, event) -> onSearchKey(inputMethodManager, v, keyCode, event));

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Before the first character goes into an empty box, the list turns transparent.
                if (s.length() == 0 && resultList != null) {
                    resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Every edit first empties the list and hides the related message, so results for
                // the previous text are not shown under the new text.
                updateDeleteVisibility();

                // 每次输入框发生改变，列表界面应该清空。
                clearAdapterData();
                relatedMsgLayout.setVisibility(View.GONE);
                String curText = edit.toString();

                if (staffSearchEnabled || meetingSearchEnabled) {
                    //搜索企业联系人或者会议
                    if (resultList != null) {
                        resultList.setVisibility(View.VISIBLE);
                        // 输入任意字符，默认列表背景色统一改为 Transparent
                        resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                    }
                }

                // 取消延迟任务
                if (localSearchTask != null) {
                    // cancel() is called on the previous local task before a new one replaces it.
                    localSearchTask.cancel();
                }

                if (curText.length() == 0) {
                    triggerMeetingSearch(false);
                    // 输入为空，隐藏提示。
                    if (hintView != null) {
                        hintView.setVisibility(View.GONE);
                    }
                } else {
                    // searchPending is raised before the task is built, so updateHintVisibility
                    // leaves the hint alone until results arrive; the keyword is stored for the
                    // global callback's stale check.
                    searchPending = true;
                    searchCallback.setKeywords(curText);
                    // 如果输入框发生改变，需要启动延时任务 进行`本地搜索`。
                    localSearchTask = new DelayedTask(curText, () -> {
                        listener.onSearchTextChanged(curText);
                        if (meetingSearchEnabled) {
                            triggerMeetingSearch(true);
                        }
                        if (staffSearchEnabled) {
                            triggerStaffSearch(true);
                        }
                    });
                }
            }
        });

        deleteButton = searchView.findViewById(R.id.search_delete);
        Button cancelButton = searchView.findViewById(R.id.cancel_bt);
        // The cancel button is only made visible here, when showCancelButton was set before the
        // overlay is added.
        if (showCancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        resultList = searchView.findViewById(R.id.search_list);

        relatedMsgLayout = searchView.findViewById(R.id.related_msg_layout);
        // The field is qualified with this because the relatedMsg parameter shadows it.
        this.relatedMsg = searchView.findViewById(R.id.related_msg);

        // 全屏时底部留出 bottomMargin
        if (fullSizeLayout) {
            // Full-size mode places the overlay below R.id.search_staffs_noresult and leaves
            // bottomMargin pixels at its bottom; the default constructors convert 50 dp with
            // dpToPxInt for this value.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.search_staffs_noresult);
            lp.bottomMargin = bottomMargin;
            searchView.setLayoutParams(lp);
        }

        // 下拉刷新功能
        if (pullRefreshEnabled) {
            // Pull events are forwarded unchanged to loadMoreListener.
            resultList.setPullRefreshListViewListener(new PullRefreshHelper.PullRefreshListener() {
                @Override
                public void onMore() {
                    loadMoreListener.onMore();
                }

                @Override
                public void onRefresh() {
                    loadMoreListener.onRefresh();
                }

                @Override
                public void onStateChanged(int newState) {
                    loadMoreListener.onStateChanged(newState);
                }
            });
        }

        // 点击删除按钮
        deleteButton.setOnClickListener(view -> onDeleteClick(view));

        // `取消` Listener
        cancelButton.setOnClickListener(view -> onCancelClick(inputMethodManager, view));

        // `触摸` Listener
        resultList.setOnTouchListener((v, event) -> onListTouch(inputMethodManager, v, event));

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // At rest at the bottom with no more results, the pull_latest toast
                        // appears; dragging hides the keyboard.
                        if (pullRefreshEnabled && !hasMoreResults && resultList != null && !resultList.canScrollVertically(1)) {
                            Utils.showShortToastResDirect(R.string.pull_latest);
                        }
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        hideKeyboard(inputMethodManager);
                        break;

                    case RecyclerView.SCROLL_STATE_SETTLING:
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void onDeleteClick(View view) {
        LogUtil.d(TAG, "click delete");
        // 恢复文本
        searchEdit.setText("");
        // 没有开始搜索，直接将提示语隐藏。
        relatedMsgLayout.setVisibility(View.GONE);
    }

    private void onCancelClick(InputMethodManager inputMethodManager, View view) {
        LogUtil.d(TAG, "click cancel");
        // Same teardown as the list-touch path: keyboard first, then the overlay, then the slide
        // back.
        hideKeyboard(inputMethodManager);
        removeSearchView();
        // 启动动画
        slideAnimator.start();
    }

    public void hideKeyboard(InputMethodManager inputMethodManager) {
        if (inputMethodManager != null) {
            // Uses searchEdit's window token, so the overlay must already have been added.
            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    public void updateDeleteVisibility() {
        // 展示删除按钮
        if (searchEdit.length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @MainThread
    public void triggerMeetingSearch(boolean triggerHttpSearch) {
        // 触发会议室列表的搜索。
        if (triggerHttpSearch && searchEdit != null) {
            if (MeetingToggles.isVoipMeetingRoomsEnabled()) {
                String key = searchEdit.getText().toString();
                if (key.length() < 1) {
                    onMeetingResult(null, new ArrayList<>());
                } else {
                    scheduleMeetingSearch(key);
                }
            }
        }
    }

    public void showSearch(String hintText) {
        // Delegates with an empty related message; showSearchEmpty also passes an empty hint,
        // which addSearchView then leaves unapplied.
        showSearch(hintText, "");
    }

    public void showSearchEmpty() {
        this.showSearch("", "");
    }

    public ae.SearchListener getSearchCallback() {
        // Hands out the same instance whose keywords afterTextChanged updates.
        return this.searchCallback;
    }

    public String getSearchText() {
        return searchEdit.getText().toString();
    }

    public void onMeetingResult(String key, List<MeetingItemsJsonEntity> results) {
        // Meeting results share handleSearchResult with staff results and differ only in type and
        // divider name.
        handleSearchResult(SearchWeightUtil.getCurrentWeight().meetingsType, "type_meetings_divide", key, results);
    }


    /**
     * 搜索会议和联系人的结果回调
     *
     * @param type      要更新的类型
     * @param matchType 分隔项类型
     * @param key       搜索关键词
     * @param results   最新数据
     */
    public void handleSearchResult(int type, String matchType, String key, List<?> results) {
        // Non-empty results are applied only when key equals the current text exactly, case
        // included. Empty or null results always reset that type's section with an empty array, so
        // a failed request also clears stale rows.
        if (results != null && results.size() != 0) {
            //判断当前填充的结果是否是用户搜索的词
            if (resultList != null) {
                if (searchEdit != null && key.equals(searchEdit.getText().toString())) {
                    SparseArray<HashMap<String, String>> curArray = buildResultArray(type, matchType, key, results);

                    updateAdapterDataWithPhone(type, curArray);

                    updateHintVisibility();
                }
            }
        } else {
            // 空数据也需要更新适配器
            if (resultList != null) {
                // Phone display for a newly created adapter follows showPhone here, since
                // showResPhone is false.
                updateAdapterData(type, new SparseArray<>(6), false);
            }
            updateHintVisibility();
        }
    }

    /**
     * 将搜索结果转换为适配器数据，首项为分隔项
     */
    public SparseArray<HashMap<String, String>> buildResultArray(int type, String matchType, String key, List<?> results) {
        // Keys start at the type itself for the divider, then type+1, type+2 and so on. If
        // staffsType were 100 and three staff came back, keys 100 to 103 would hold the divider
        // and three maps. Any type other than staffs or meetings gets only the divider.
        SparseArray<HashMap<String, String>> resultArray = new SparseArray<>(6);
        HashMap<String, String> divider = new HashMap<>();
        divider.put("match_TYPE", matchType);
        resultArray.put(type, divider);
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        if (type == weight.staffsType) {
            int offset = 1;
            for (Object item : results) {
                resultArray.put(type + offset, FriendSearchLogic.getInstance().toStaffMap((SearchStaffsResult) item, key));
                offset++;
            }
        } else if (type == weight.meetingsType) {
            int offset = 1;
            for (Object item : results) {
                resultArray.put(type + offset, MeetingSearchLogic.getInstance().buildSearchParams((MeetingItemsJsonEntity) item, key));
                offset++;
            }
        }
        return resultArray;
    }

    public void showSearchResult(String key, int totalRows, SparseArray<HashMap<String, String>> resultArray) {
        // Applied only when key equals the current text and the list exists; otherwise both the
        // hint and the related message are hidden.
        String curText = searchEdit != null ? searchEdit.getText().toString() : "";
        if (curText.equals(key) && resultList != null) {
            // Positive totalRows shows the related message; zero shows the hint for any non-empty
            // key.
            if (totalRows > 0) {
                resultList.setBackgroundColor(activity.getResources().getColor(R.color.L_11, null));
                hintView.setVisibility(View.GONE);
                relatedMsgLayout.setVisibility(View.VISIBLE);
            } else {
                boolean isChinese = Utils.containsCjk(key);
                int inputLength = key.length();
                if ((isChinese && inputLength > 0) || (!isChinese && inputLength > 0)) {
                    resultList.setBackgroundColor(activity.getResources().getColor(R.color.L_11, null));
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    resultList.setBackgroundColor(activity.getResources().getColor(R.color.search_transparent_bg, null));
                    hintView.setVisibility(View.GONE);
                }
                relatedMsgLayout.setVisibility(View.GONE);
            }
            // A null or empty array still goes through showResults with zero rows, which turns off
            // pull-down and clears hasMoreResults.
            if (resultArray != null && resultArray.size() != 0) {
                showResults(totalRows, resultArray);
            } else {
                showResults(0, new SparseArray<>(6));
            }
            return;
        }
        hintView.setVisibility(View.GONE);
        relatedMsgLayout.setVisibility(View.GONE);
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /**
     * 设置是否显示搜索框，用于全局搜索页，翻页后重新渲染不显示
     */
    public void setSearchVisible(boolean searchVisible) {
        this.searchVisible = searchVisible;
    }

    /**
     * None of these setters updates existing views or adapters; each flag is read later, when the
     * overlay is built, an adapter is created or results arrive.
     */
    public void setShowCancelButton(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public void setExcludeVOIP(boolean excludeVOIP) {
        this.excludeVOIP = excludeVOIP;
    }

    public void setExcludeList(List<SelectParameters.ExcludeEntity> excludeList) {
        this.excludeList = excludeList;
    }

    public void setFullSizeLayout(boolean fullSizeLayout) {
        this.fullSizeLayout = fullSizeLayout;
    }

    public void setStaffSearchEnabled(boolean staffSearchEnabled) {
        this.staffSearchEnabled = staffSearchEnabled;
    }

    public void setMeetingSearchEnabled(boolean meetingSearchEnabled) {
        this.meetingSearchEnabled = meetingSearchEnabled;
    }

    /**
     * Applied only when an adapter is created.
     */
    public void setShowMeetingCanCall2(boolean showMeetingCanCall) {
        this.showMeetingCanCall = showMeetingCanCall;
    }

    public void setShowHiddenUser(boolean showHiddenUser) {
        this.showHiddenUser = showHiddenUser;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public void show(boolean visible) {
        // true opens with the stored hint; false runs dismissSearch.
        if (visible) {
            showSearch(hint);
        } else {
            dismissSearch();
        }
    }

    /**
     * Host callbacks: text once the local-search task runs, onHideFinished when the content has
     * slid away and the overlay is about to be added, onShowFinished when it has slid back, and
     * item clicks in AdapterView form.
     */
    public interface SearchListener {
        void onSearchTextChanged(String text);

        void onShowFinished();

        void onHideFinished();

        void onItemClick3(AdapterView<?> parent, View view, int position, long id);

        void onItemLongClick3(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Pull-refresh events, forwarded from the result list when pull refresh is enabled.
     */
    public interface PageLoadListener {

        void onMore();

        void onRefresh();

        void onStateChanged(int newState);
    }

    /**
     * Base constructor without paging: pull refresh is off and there is no PageLoadListener.
     * bottomDp is stored unchanged and used as a pixel margin. In full screen the slide is
     * shortened by the status bar height, so 300 with a 72 px status bar becomes 228.
     */
    public SearchListView(Activity activity, ViewGroup container, View contentView, float slideDistance, int bottomDp,
                          SearchListener extSearchAnim) {
        this.activity = activity;
        this.container = container;
        this.contentView = contentView;
        this.pullRefreshEnabled = false;
        this.slideDistance = slideDistance;
        this.listener = extSearchAnim;
        this.bottomMargin = bottomDp;

        // 初始化的时候，检查是否全屏显示。
        if (StatusBarUtil.isFullScreen(activity)) {
            statusBarFullScreen = true;
            // 减少状态栏的高度。
            this.slideDistance -= StatusBarUtil.getStatusBarHeight(activity);
        }
    }

    /**
     * Uses DEFAULT_OFFSET_DP converted to pixels with dpToPxInt.
     */
    public SearchListView(Activity activity, ViewGroup container, View contentView, float slideDistance, SearchListener extSearchAnim) {
        // 默认的下边距 为 50 dp。
        this(activity, container, contentView, slideDistance, Utils.dpToPxInt(HiApplication.context, DEFAULT_OFFSET_DP), extSearchAnim);
    }

    /**
     * Paging constructor, with the same full-screen shortening of slideDistance as the base one.
     */
    public SearchListView(Activity activity, ViewGroup container, View contentView, float slideDistance, int bottomDp,
                          SearchListener extSearchAnim, boolean pullRefreshEnabled, PageLoadListener loadMoreListener) {
        this.activity = activity;
        this.container = container;
        this.contentView = contentView;
        this.slideDistance = slideDistance;
        this.pullRefreshEnabled = pullRefreshEnabled;
        this.loadMoreListener = loadMoreListener;
        this.listener = extSearchAnim;
        this.bottomMargin = bottomDp;

        // 初始化的时候，检查是否全屏显示。
        if (StatusBarUtil.isFullScreen(activity)) {
            statusBarFullScreen = true;
            // 减少状态栏的高度。
            this.slideDistance -= StatusBarUtil.getStatusBarHeight(activity);
        }
    }

    /**
     * Paging variant with the default 50 dp margin converted to pixels.
     */
    public SearchListView(Activity activity, ViewGroup container, View contentView, float slideDistance, SearchListener extSearchAnim,
                          boolean pullRefreshEnabled, PageLoadListener loadMoreListener) {
        // 默认的下边距 为 50 dp。
        this(activity, container, contentView, slideDistance, Utils.dpToPxInt(HiApplication.context, DEFAULT_OFFSET_DP),
                extSearchAnim, pullRefreshEnabled, loadMoreListener);
    }
}

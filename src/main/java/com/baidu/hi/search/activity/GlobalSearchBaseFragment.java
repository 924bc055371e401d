/*
 * Builds the shared skeleton for the global-search result fragments: a result list, a filter bar,
 * a dimming mask, a no-result hint and a loading overlay, plus the filter state (keyword, senders,
 * chats, days, message type) that subclasses turn into queries. Lifecycle setup runs in a fixed
 * order: onCreate sets the context, onCreateView inflates and wires the views, and
 * onActivityCreated attaches listeners, reads the launch arguments and starts reporting. Sender
 * and conversation filters open a picker screen with a callback on the host SelectActivity, then
 * fold the picked ids back into contacts, uuapEmail, imid, uuap or selectedChats. Subclasses
 * finish each choice through the abstract finish methods and decide when to show results.
 */
package com.baidu.hi.search.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.adapter.SearchFilterAdapter;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.task.views.v2.DateTimeWheelView;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.GifView;

import account2.AccountManager2;

import listener.ItemClickListener2;

import search.callback.IntelligentSearchListener;
import search.callback.RecResultsListener;
import search.callback.SearchViewCallback;
import search.callback.SeparatorClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 统搜Fragment抽象类，定义了各个子Fragment的样式骨架
 */
public abstract class GlobalSearchBaseFragment extends Fragment
        implements SearchFilterAdapter.FilterClickListener, SeparatorClickListener,
        RecResultsListener, IntelligentSearchListener {

    /**
     * Log tag used by the time-filter helpers below.
     */
    public static final String TAG = "GlobalSearchBaseFragment";

    /**
     * Day counts for the five time-filter positions; calculateStartTime maps positions 0 to 4 onto
     * these values and calculateTimePos maps a day count back to a position.
     */
    public static final int SEARCH_TIME_ONE_WEEK = 7;        //一周
    public static final int SEARCH_TIME_THREE_MONTHS = 90;   //三个月
    public static final int SEARCH_TIME_HALF_YEAR = 182;     //半年
    public static final int SEARCH_TIME_ONE_YEAR = 365;      //一年
    public static final int SEARCH_TIME_THREE_YEARS = 1095;  //三年

    /**
     * Set to the host activity in onCreate, so it is null before that point; the dialogs, adapters
     * and colours built here use it.
     */
    public Context context;
    //搜索页回调
    public SearchViewCallback globalActivityListener;
    /**
     * Created in initView and given to searchList; the end-item helpers and the scroll listener
     * call it without a null check.
     */
    public GlobalSearchAdapter globalSearchAdapter;
    //当前搜索关键字
    public String nowKeywords = "";
    // 选择的发送者imid
    public long[] contacts;
    // 选择的发送者(Email)
    public String uuapEmail = "";
    // 选择的发送者(imId: xxxx)
    public String imid = "";
    // 选择的发送者(uuap: xxx,xxx,xxx)
    public String uuap = "";
    // 只匹配消息记录的类型，0表示全部
    public int roamMsgType;
    //聊天会话
    public SparseArray<List<Long>> selectedChats = new SparseArray<>();
    //时间选择的天数，0表示全部
    public int days;
    /**
     * Result list. initView fills this and the view fields below it from the layout; mask, hint
     * and loading views are toggled as searches start and end.
     */
    public SearchRefreshListView searchList;
    public View root;
    public View clickView;
    public GifView searchHint;
    public RelativeLayout searchHintContainer;
    public DateTimeWheelView taskView;
    public Drawable arrowDownDrawable;
    public Drawable arrowUpDrawable;
    // 筛选区域
    public ConstraintLayout searchFilter;
    public RecyclerView searchFilterRecycle;
    public TextView searchFilterClear;
    public String[] filterTitles;
    public SearchFilterAdapter searchFilterAdapter;
    public Dialog mDialog;
    // 搜索中的loading
    public View loadingView;
    public TextView relatedMsg;
    public View divider;
    /**
     * Delay before the no-result check; restartDebounceTimer replaces it on every call.
     */
    public DelayedTask debounceTimer;
    /**
     * Pending search timers; cancelSearch cancels both when the keyword changes and when the
     * fragment is destroyed.
     */
    public DelayedTask timer;
    public DelayedTask allTimer;
    /**
     * Choose-member report opened by chooseSender or choosePublisher and closed with the picked
     * count in onContactsSelected.
     */
    public UnifiedSearchReport.ChooseMemberEvent listReport;
    public UnifiedSearchReport.QueryProcess reportRecord;
    /**
     * Ids handed to the picker through setPreselectedIds and merged into its preselection, with
     * the logged-in user's id swapped for 3940000000.
     */
    public final List<Long> disableImids = new ArrayList<>();
    //统搜上报数据Helper
    public final UnifiedSearchReport reportHelper = UnifiedSearchReport.getInstance();
    /**
     * Per-position extra data given to globalSearchAdapter at construction, so the fragment and
     * adapter share the same map.
     */
    public SparseArray<HashMap<String, String>> searchExtras = new SparseArray<>();
    /**
     * Kept once the stub is found so showRoamMsgLoading inflates it only once.
     */
    public ViewStub roamMsgStub;
    /**
     * Bridges adapter item clicks to onListItemClick with no AdapterView and id 0; long clicks do
     * nothing.
     */
    public final ItemClickListener2<Object> onItemEvent = new ItemClickListener2<Object>() {
        @Override
        public void onItemClick(int position, View targetView, Object object) {
            onListItemClick(null, targetView, position, 0);
        }

        @Override
        public void onItemLongClick(int position, View targetView, Object object) {
        }
    };
    /**
     * Passed to globalSearchAdapter so that each full data change triggers an exposure report of
     * what the list now shows.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        /**
         * 上报数据
         */
        private void reportChange() {
            // The false flag marks a data-change report; the scroll listener sends true when
            // scrolling stops.
            GlobalSearchActivity.processReport(reportRecord, searchList, globalSearchAdapter.getDataSource(),
                    false);
        }

        @Override
        public void onChanged() {
            // 数据刷新统一上报
            if (globalSearchAdapter != null) {
                // Posting queues the report on the list's message queue, so it runs after the
                // current change has been handled rather than in the middle of it.
                searchList.post(this::reportChange);
            }
        }
    };

    /**
     * Inverse of calculateStartTime: picks the largest threshold the day count reaches. For
     * example 200 days is at least 182 but under 365, so it gives position 2; exactly 365 gives 3.
     */
    public int calculateTimePos(int days) {
        LogUtil.d(TAG, "calculateTimePos->" + days);
        if (days >= GlobalSearchBaseFragment.SEARCH_TIME_THREE_YEARS) {
            return 4;
        } else if (days >= GlobalSearchBaseFragment.SEARCH_TIME_ONE_YEAR) {
            return 3;
        } else if (days >= GlobalSearchBaseFragment.SEARCH_TIME_HALF_YEAR) {
            return 2;
        } else if (days >= GlobalSearchBaseFragment.SEARCH_TIME_THREE_MONTHS) {
            return 1;
        } else if (days >= GlobalSearchBaseFragment.SEARCH_TIME_ONE_WEEK) {
            return 0;
        } else {
            // Any count below one week, including 0 for no time filter, lands on position 3, the
            // same as one year.
            return 3;
        }
    }

    /**
     * loading视图吞掉所有触摸事件
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        event.getAction();
        // Returning true consumes every touch, so taps on the loading overlay never reach the list
        // or mask underneath.
        return true;
    }

    /**
     * Keeps the shown dialog in mDialog so the fragment holds a reference to the current choice
     * dialog.
     */
    public Dialog createChooseDialog(String title, SingleChoiceAdapter adapter, AdapterView.OnItemClickListener itemClickListener) {
        mDialog = DialogLogic.getInstance().showAdapterDialog(context, title, adapter, itemClickListener, null);
        return mDialog;
    }

    /**
     * No-op when no sender filter exists; otherwise the trimming runs on the TaskExecutor and the
     * filter bar is rebuilt afterwards on the UI thread.
     */
    public final void filterContactsAsync() {
        if (contacts == null) {
            return;
        }
        TaskExecutor.getInstance().execute(this::filterContactsByChat);
    }

    /**
     * 过滤联系人
     */
    private void filterContactsByChat() {
        // Trimming applies only when the host is MultiRelatedSearchMsgs and exactly one chat type
        // is selected.
        if (getActivity() instanceof MultiRelatedSearchMsgs) {
            // 只有一个选中的聊天
            if (selectedChats == null || selectedChats.size() != 1) {
                return;
            }
            // 获取到选中的chatType与chatId
            int chatType = selectedChats.keyAt(0);
            // Takes the first id listed under that chat type; an empty list here would throw.
            long chatId = selectedChats.get(chatType).get(0);

            // 过滤后的发送人id列表
            List<Long> updatedContacts = new ArrayList<>();
            // 单聊过滤发送人
            if (chatType == 1) {
                // For a one-to-one chat (type 1) only the other party, the logged-in user and
                // 3940000000 are kept. Example: contacts {chatId, 42, userId} becomes {chatId,
                // userId}.
                for (long userId : contacts) {
                    // 只保留聊天对方、当前登录人与代表自己的占位id
                    if (userId == chatId || userId == AccountManager2.getInstance().
                            getUserIdValue() || userId == 3940000000L) {
                        updatedContacts.add(userId);
                    }
                }
            }

            // If nothing survives, or the chat type is not 1, contacts is left unchanged rather
            // than emptied.
            if (!updatedContacts.isEmpty()) {
                contacts = new long[updatedContacts.size()];
                for (int i = 0; i < updatedContacts.size(); i++) {
                    contacts[i] = updatedContacts.get(i);
                }
            }

            // This method runs off the UI thread, so the filter bar rebuild is posted to the view
            // instead of being called directly.
            searchFilterRecycle.post(this::initFilterTitles);
        }
    }

    /**
     * 隐藏并释放loading视图
     */
    void hideLoadingView() {
        // Safe to call repeatedly; after the first call the field is null and the method returns
        // early.
        if (loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // Dropping the reference makes showRoamMsgLoading look the loading view up again next
        // time.
        loadingView = null;
    }

    /**
     * 隐藏搜索进度条与搜索结果的页面元素
     */
    public void hideAllView() {
        // Loading overlay first, then filter bar, mask and list, then the no-result hint, leaving
        // only what updateViewVisibility decides to keep.
        hideLoadingView();
        updateViewVisibility();
        //没有结果视图
        if (searchHintContainer != null) {
            searchHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each call builds a new horizontal SearchFilterAdapter with this fragment as its click
     * listener and replaces the previous adapter; it does nothing before initView has found the
     * RecyclerView.
     */
    public void initFilterTitles() {
        if (searchFilterRecycle != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false);
            searchFilterRecycle.setLayoutManager(layoutManager);
            searchFilterAdapter = new SearchFilterAdapter(context, this);
            searchFilterRecycle.setAdapter(searchFilterAdapter);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        // Needs the views from initView; onActivityCreated calls this after onCreateView has run.
        clickView.setOnClickListener(this::onMaskClick);
        searchHint.setOnTouchListener(this::onHintTouch);
        searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // State 1 is the drag state: the keyboard is hidden and the host is told the list
                // scrolled.
                if (newState == 1) {
                    hideSoftInput(); //隐藏键盘
                    if (globalActivityListener != null) {
                        globalActivityListener.onListViewScroll();
                    }
                }
                // State 0 is idle: the rows now on screen are reported as a scroll exposure under
                // the helper's current query process.
                if (newState == 0) {
                    final UnifiedSearchReport.QueryProcess process = reportHelper.getCurrentProcess();
                    GlobalSearchActivity.processReport(process, searchList, globalSearchAdapter.getDataSource(),
                            true);
                }
            }
        });
        // The subclass name is captured once so the clear-filter handler can tell which fragment
        // type was tapped.
        String className = getClass().getName();
        searchFilterClear.setOnClickListener(v -> onFilterClearClick(className, v));
    }

    /**
     * Looks up every view from the inflated layout, then builds globalSearchAdapter and the filter
     * bar; must run before initListener.
     */
    public void initView(View rootView) {
        root = rootView.findViewById(R.id.global_search_root);
        searchList = rootView.findViewById(R.id.search_list);
        searchHintContainer = rootView.findViewById(R.id.result_hint_container);
        searchHint = rootView.findViewById(R.id.gif_view_no_result);
        searchHint.changeImageByType(6, R.string.text_no_eapp);
        relatedMsg = rootView.findViewById(R.id.related_msg);
        divider = rootView.findViewById(R.id.divider);
        searchFilter = rootView.findViewById(R.id.search_filter);
        searchFilterClear = rootView.findViewById(R.id.search_filter_reset);
        searchFilterRecycle = rootView.findViewById(R.id.search_filter_recycle);
        // Subclasses that enable pull-down refresh get 30dp of bottom padding on the list; others
        // get none.
        if (supportsPullDownRefresh()) {
            searchList.setPadding(0, 0, 0, Utils.dpToPx(30.0F));
            searchList.setPullDownRefreshEnable(true);
        } else {
            searchList.setPadding(0, 0, 0, 0);
        }
        // The adapter shares searchExtras with the fragment and reports back through onItemEvent
        // and dataObserver; this fragment also receives separator, recommendation and suggestion
        // callbacks.
        globalSearchAdapter = new GlobalSearchAdapter(getActivity(), searchList, searchExtras, onItemEvent, dataObserver);
        globalSearchAdapter.setSeparatorClickCallback(this);
        globalSearchAdapter.setRecResultsCallback(this);
        globalSearchAdapter.setRecommendCallback(this);
        searchList.setAdapter(globalSearchAdapter);
        clickView = rootView.findViewById(R.id.click_view);
        // The filter bar is built last, once searchFilterRecycle has been found.
        initFilterTitles();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (arrowDownDrawable == null) {
            arrowDownDrawable = DrawableUtils.loadDrawable(getContext(), R.drawable.arrow03_down);
            // Bounds are set to the intrinsic size because a drawable with empty bounds draws
            // nothing.
            arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(),
                    arrowDownDrawable.getIntrinsicHeight());
        }
        if (arrowUpDrawable == null) {
            arrowUpDrawable = DrawableUtils.loadDrawable(getContext(), R.drawable.arrow03_up);
            arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getIntrinsicWidth(),
                    arrowUpDrawable.getIntrinsicHeight());
        }
        // Registered on the application's event bus here and unregistered in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);
        initListener();
        Bundle bundle = getArguments();
        if (bundle != null) {
            LogUtil.d(TAG, "bundle:" + bundle);
            // Launch arguments preset the filters; numeric values arrive as strings, so a
            // non-numeric value makes Integer.parseInt throw.
            contacts = bundle.getLongArray("from_id");
            String chatId = bundle.getString("chatid");
            if (!TextUtils.isEmpty(chatId)) {
                // With a chat id present, it becomes the single selected chat under its type,
                // which defaults to 0.
                int type = Integer.parseInt(bundle.getString("type", "0"));
                List<Long> subChats = new ArrayList<>();
                subChats.add(Long.valueOf(chatId));
                selectedChats.put(type, subChats);
            }
            days = Integer.parseInt(bundle.getString("days", "0"));
            roamMsgType = Integer.parseInt(bundle.getString("roam_msg_type", "0"));
            // filterContactsAsync may post a second initFilterTitles after this direct one, once
            // contacts are trimmed.
            filterContactsAsync();
            initFilterTitles();
        }
        // Marks the start of the search session for reporting after setup is done.
        reportHelper.markStart();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wheel view created once per fragment instance with time mode switched off.
        taskView = new DateTimeWheelView();
        taskView.setTimeMode(false);
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; initView then binds all fields from this
        // root.
        View rootView = inflater.inflate(R.layout.fragment_global_search_listview, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending search timers are stopped before the event-bus registration is removed.
        cancelSearch();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Hides the keyboard, then forwards the click with the adapter and current keyword; it is a
     * no-op when detached or before initView.
     */
    public void onListItemClick(AdapterView<?> adapterView, View targetView, int position, long itemId) {
        hideSoftInput(); //隐藏键盘
        Context context = getContext();
        if (context == null || globalSearchAdapter == null) {
            return;
        }
        if (null != globalActivityListener) {
            globalActivityListener.onSearchItemClick(context, globalSearchAdapter, targetView, position, nowKeywords);
        }
    }

    /**
     * 选择发送人完成
     *
     * @param reportItem       item点击上报参数
     */
    public void onContactsSelected(Activity[] activities, SparseArray<List<Long>> selected,
                                   final UnifiedSearchReport.ShowListOptEvent reportItem,
                                   @Nullable SparseArray<List<String>> neoAccountSelect) {
        // Only ids under key 1 of the picker result become contacts; any earlier sender filter is
        // dropped first.
        contacts = null;
        if (null != selected && selected.size() > 0) {
            List<Long> userIds = selected.get(1);
            if (null != userIds) {
                contacts = new long[userIds.size()];
                for (int i = 0; i < userIds.size(); i++) {
                    contacts[i] = userIds.get(i);
                }
            }
        }
        String title = "";
        if (null != contacts && contacts.length > 0) {
            StringBuilder imIdBuilder = new StringBuilder();
            // Swaps 3940000000 for the logged-in user's id in place. Example: picked {3940000000,
            // 77} with user id 10 gives contacts {10, 77} and filter value "10,77".
            for (int i = 0; i < contacts.length; i++) {
                //自己
                if (contacts[i] == 3940000000L) {
                    contacts[i] = AccountManager2.getInstance().getUserIdValue();
                }

                imIdBuilder.append(contacts[i]);
                if (i != contacts.length - 1) {
                    imIdBuilder.append(",");
                }
            }
            reportItem.setFilterValue(imIdBuilder.toString());
            StringBuilder uuapEmailBuilder = new StringBuilder();
            StringBuilder imIdBuilderAgain = new StringBuilder();
            //生成筛选条件中发送人的名字
            if (contacts.length == 1) {
                // One sender shows that friend's name, or stays empty if the friend is not cached;
                // several show a count string.
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(contacts[0]);
                if (null != friend) {
                    title = friend.getShowName();
                }
            } else {
                title = getString(R.string.choose_sender_title, contacts.length);
            }

            // Both builders append a trailing comma after each entry, trimmed afterwards;
            // employees missing from the database add no email, and id 0 adds no im id.
            for (long contact : contacts) {
                EmployeeEntity contactEmployee = EmployeeLogic.getInstance().getEmployeeFromDb(contact);
                if (null != contactEmployee) {
                    uuapEmailBuilder.append(contactEmployee.getUserId());
                    // Each employee user id gets this fixed domain suffix to form an email-style
                    // entry.
                    uuapEmailBuilder.append("@corp.example");
                    uuapEmailBuilder.append(",");
                }

                if (0 != contact) {
                    imIdBuilderAgain.append(contact);
                    imIdBuilderAgain.append(",");
                }
            }
            // Accounts under key 1 are added to the im id list and also joined on their own into
            // uuap.
            if (null != neoAccountSelect) {
                List<String> neoAccounts = neoAccountSelect.get(1);
                if (null != neoAccounts) {
                    for (String neoAccount : neoAccounts) {
                        imIdBuilderAgain.append(neoAccount);
                        imIdBuilderAgain.append(",");
                    }
                    uuap = TextUtils.join(",", neoAccounts);
                }
            }
            if (!TextUtils.isEmpty(uuapEmailBuilder)) {
                uuapEmail = uuapEmailBuilder.substring(0, uuapEmailBuilder.length() - 1);
            } else {
                uuapEmail = "";
            }
            if (!TextUtils.isEmpty(imIdBuilderAgain)) {
                // If no im id was collected, imid keeps the value it had before this call.
                imid = imIdBuilderAgain.substring(0, imIdBuilderAgain.length() - 1);
            }
        } else if (null != neoAccountSelect && neoAccountSelect.size() > 0) {
            // Only accounts were picked: uuap and imid become the same comma-joined list and the
            // email list is cleared.
            List<String> neoAccounts = neoAccountSelect.get(1);
            if (null != neoAccounts) {
                uuap = TextUtils.join(",", neoAccounts);
                imid = TextUtils.join(",", neoAccounts);
            }
            uuapEmail = "";
        } else {
            // Nothing picked at all: every sender string is reset.
            uuapEmail = "";
            uuap = "";
            imid = "";
        }

        if (null != listReport) {
            // Closes the choose-member report with the number of picked contacts, 0 when none.
            listReport.setSize(contacts != null ? contacts.length : 0);
            listReport.markEnd();
        }

        // The subclass updates its filter title before the picker screens are closed.
        finishChooseSender(title);
        finishActivities(activities);
    }

    /**
     * Called with the sender title, which is empty when nothing resolved.
     */
    public abstract void finishChooseSender(String title);

    /**
     * Finishes the given screens from last to first; a null array does nothing.
     */
    public void finishActivities(Activity[] activities) {
        if (activities != null) {
            for (int i = activities.length - 1; i >= 0; i--) {
                Activity activity = activities[i];
                activity.finish();
            }
        }
    }

    public int getCurFilterPos() {
        // Returns position 0 when the filter bar has not been built.
        return (searchFilterAdapter != null) ? searchFilterAdapter.getCurrentPosition() : 0;
    }

    private void onMaskClick(View v) {
        // Tapping the mask records the end type and closes the search activity.
        if (getActivity() != null) {
            reportHelper.setEndType("click_mask");
            getActivity().finish();//点空白处退出统搜
        }
    }

    private boolean onHintTouch(View v, MotionEvent event) {
        // Only when the hint is in type 1 does it react to touch: it retries on release or cancel
        // and returns true to keep the rest of the gesture; otherwise returns false.
        if (searchHint.getCurrentType() == 1) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                hideSoftInput();
                noNetworkRetry();
            }
            return true;
        }
        return false;
    }

    private void onFilterClearClick(String className, View v) {
        // A report is sent only for the roam-message subclass, with view 0 inside
        // MultiRelatedSearchMsgs and 1 elsewhere; the filters are cleared in every case.
        if (className != null && className.equals(GlobalSearchRoamMsgFragment.class.getName())) {
            if (getActivity() instanceof MultiRelatedSearchMsgs) {
                SoBigDataReport.builder("50001.3.22").addParam(
                        "tab_id", 2).addParam("view", 0).report();
            } else {
                SoBigDataReport.builder("50001.3.22").addParam(
                        "tab_id", 2).addParam("view", 1).report();
            }
        }
        clearSearchFilter();
    }

    /**
     * Called with the conversation title, empty when nothing was picked.
     */
    public abstract void finishChooseConversation(String title);

    /**
     * A value of 0 or less leaves the picker without a maximum count.
     */
    public abstract int getChooseConversationCount();

    /**
     * Used as the picker's maximum when positive and as the group-member selection limit as given.
     */
    public abstract int getChooseSenderCount();

    public String getNowKeywords() {
        return nowKeywords;
    }

    /**
     * Called when the hint, in its type-1 state, is released.
     */
    public abstract void noNetworkRetry();

    /**
     * Subclasses override this to get list padding and the pull-down refresh switch.
     */
    public boolean supportsPullDownRefresh() {
        return false;
    }

    void updatePullDownRefresh(boolean enable) {
        // Ignored unless the subclass supports pull-down refresh.
        if (supportsPullDownRefresh()) {
            searchList.setPullDownRefreshEnable(enable);
        }
    }

    @Override
    public void onSeparatorClick(HashMap<String, String> data) {

    }

    public void adapterClear() {
        // Does nothing before initView has created the adapter.
        if (globalSearchAdapter != null) {
            globalSearchAdapter.clear();
        }
    }

    public void addEndItem(boolean autoLoading) {
        // Shorthand for an end item with hasMore set to false.
        globalSearchAdapter.addEndItem(autoLoading, false);
    }

    public void addEndItem(boolean autoLoading, boolean hasMore) {
        globalSearchAdapter.addEndItem(autoLoading, hasMore);
    }

    public void createChooseDialog(String title, String[] items, int position, AdapterView.OnItemClickListener itemClickListener) {
        // The dialog shows items with the entry at position checked; the picked row reaches
        // itemClickListener.
        SingleChoiceAdapter filterAdapter = new SingleChoiceAdapter(context, position, items);
        mDialog = createChooseDialog(title, filterAdapter, itemClickListener);
    }

    public void addEndItem() {
        // Adds an end item that neither auto-loads nor reports more results.
        globalSearchAdapter.addEndItem(false, false);
    }

    public void afterTextChanged(String tempKeywords) {
        // A new keyword cancels pending searches, empties the results and hides everything, in
        // that order, so stale results never show under the new text.
        nowKeywords = tempKeywords;
        cancelSearch();
        adapterClear();
        hideAllView();
        // The filter bar reappears only for a non-empty keyword once its adapter exists;
        // hideAllView has already hidden it for an empty keyword.
        if (tempKeywords.length() > 0 && searchFilterAdapter != null) {
            searchFilter.setVisibility(View.VISIBLE);
        }
    }

    public void calculateStartTime(int time) {
        LogUtil.d(TAG, "calculateStartTime->" + time);
        // Maps a filter position to a day count, for example 2 gives 182; any other position,
        // including -1, gives 0, meaning no time filter.
        switch (time) {
            case 0:
                //一周
                days = SEARCH_TIME_ONE_WEEK;
                break;
            case 1:
                //三个月
                days = SEARCH_TIME_THREE_MONTHS;
                break;
            case 2:
                //半年
                days = SEARCH_TIME_HALF_YEAR;
                break;
            case 3:
                //一年
                days = SEARCH_TIME_ONE_YEAR;
                break;
            case 4:
                //3年
                days = SEARCH_TIME_THREE_YEARS;
                break;
            default:
                days = 0;
                break;
        }
    }

    public void cancelSearch() {
        // Only the two search timers are cancelled; the debounce task is left running.
        if (timer != null) {
            timer.cancel();
        }
        if (allTimer != null) {
            allTimer.cancel();
        }
    }

    /**
     * 选择搜索范围
     *
     * @param reportItem item点击上报参数
     */
    public void chooseConversation(final UnifiedSearchReport.ShowListOptEvent reportItem) {
        // Does nothing when detached; the host must be a SelectActivity or the cast below throws.
        if (getActivity() == null) {
            return;
        }
        SelectActivity fromActivity = (SelectActivity) getActivity();
        hideSoftInput(); //隐藏键盘

        // Conversation picker setup; the maximum is set only when the subclass returns a positive
        // count.
        SelectParameters selectParam = new SelectParameters();
        selectParam.setSourceType(0);
        selectParam.setSourceId(15);
        selectParam.setLimit(1);
        selectParam.setPageSize(1);
        selectParam.setShowAll(false);
        selectParam.setEnabled(false);
        selectParam.setTitle(getString(R.string.choose_conversation));
        selectParam.setSelectType(0);
        selectParam.setGroupType(R.string.share_multi_conf_max_conversation_tips);
        selectParam.setExtraFlags(1);
        if (getChooseConversationCount() > 0) {
            selectParam.setMaxCount(getChooseConversationCount());
        }

        //前置勾选项
        Bundle preselected = new Bundle();
        // The current chats are passed as preselected entries under the key the picker reads.
        if (selectedChats != null && selectedChats.size() > 0) {
            SerializableSparseArray<List<Long>> serializableSparseArray = new SerializableSparseArray<>(selectedChats.size());
            serializableSparseArray.add(selectedChats);
            preselected.putSerializable("multi_select_id_key", serializableSparseArray);
        }
        //设置选择回调
        fromActivity.setSelectCallback(new SelectCallback<Long>() {

            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> sparseArray) {
                String title = "";
                // Clears the old selection, then adopts the returned array itself as
                // selectedChats; an empty result leaves the selection empty and the title "".
                selectedChats.clear();
                if (null != sparseArray && sparseArray.size() > 0) {
                    selectedChats = sparseArray;
                    // The chat id goes into the report only when exactly one chat under one type
                    // was picked.
                    if (sparseArray.size() == 1 && sparseArray.valueAt(0).size() == 1) {
                        long chosenChatId = sparseArray.valueAt(0).get(0);
                        reportItem.setFilterValueLong(chosenChatId);
                    }
                    title = getConversationTitle(sparseArray);
                }

                finishChooseConversation(title);
                finishActivities(activities);
            }

            @Override
            public int describeContents() {
                // Parcel methods write nothing, so a parcelled copy of this callback carries no
                // state.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });

        // Opens the picker; the callback above runs when the user finishes.
        IntentUtil.startShareMultiTargetSelect(fromActivity, selectParam, preselected);
    }

    /**
     * 获取会话title
     *
     * @param sparseArray 所选会话
     * @return 会话title
     */
    public String getConversationTitle(SparseArray<List<Long>> sparseArray) {
        String title = "";
        // One chat shows the friend's or group's name, empty if not found. Otherwise the ids under
        // every type are summed: {1:[a,b], 2:[c]} gives a count of 3, and an empty array gives 0.
        if (sparseArray.size() == 1 && sparseArray.valueAt(0).size() == 1) {
            int chatType = sparseArray.keyAt(0);
            long chosenChatId = sparseArray.valueAt(0).get(0);
            // Type 1 is looked up as a friend; every other type is looked up as a group.
            if (chatType == 1) {
                Friend friend = FriendLogic.getInstance().getCachedFriendSync(chosenChatId);
                if (null != friend) {
                    title = friend.getShowName();
                }
            } else {
                Group group = GroupLogic.getInstance().getGroup(chosenChatId);
                if (null != group) {
                    title = group.getDisplayName();
                }
            }
        } else {
            int totalChatCount = 0;
            for (int i = 0; i < sparseArray.size(); i++) {
                totalChatCount += sparseArray.valueAt(i).size();
            }
            title = getString(R.string.choose_conversation_title, totalChatCount);
        }
        return title;
    }

    /**
     * 选择相关负责人
     *
     * @param reportItem item点击上报参数
     */
    public void choosePublisher(final UnifiedSearchReport.ShowListOptEvent reportItem, String publisherKey,
                                int publisherType, String publisherExtra, boolean publisherFlag) {
        // The keyboard is hidden before the attachment check; the host must be a SelectActivity.
        hideSoftInput(); //隐藏键盘
        if (getActivity() == null) {
            return;
        }
        if (reportHelper.getCurrentProcess() != null) {
            // Opens a choose-member report only if a query process is active.
            listReport = reportHelper.getCurrentProcess().newChooseMember();
        }
        final SelectActivity fromActivity = (SelectActivity) getActivity();
        SelectParameters selectParam = new SelectParameters();
        // Same picker as chooseSender, plus the publisher key, type, extra and flag, with the flag
        // sent as 1 or 0.
        selectParam.setPublisherMode(1);
        selectParam.setPublisherKey(publisherKey);
        selectParam.setPublisherType(publisherType);
        selectParam.setPublisherExtra(publisherExtra);
        selectParam.setPublisherFlag(publisherFlag ? 1 : 0);
        selectParam.setSourceType(1);
        selectParam.setSourceId(3);
        selectParam.setLimit(1);
        selectParam.setPageSize(1);
        selectParam.setShowAll(false);
        selectParam.setTitle(getString(R.string.choose_related_owners));
        selectParam.setEnabled(false);
        selectParam.setSelectType(0);
        selectParam.setGroupType(R.string.share_multi_conf_max_sender_tips);
        selectParam.setExtraFlags(1);
        selectParam.setPreselectedIds(disableImids);
        if (getChooseSenderCount() > 0) {
            selectParam.setMaxCount(getChooseSenderCount());
        }

        //前置勾选项
        Bundle preselected = new Bundle();
        List<Long> preselectedTasks = new ArrayList<>();
        // Merges contacts and disableImids into one list without duplicates, writing the user's id
        // as 3940000000. Example: user 10, contacts {10, 77}, disabled {77, 88} gives [3940000000,
        // 77, 88].
        if (contacts != null && contacts.length > 0) {
            for (long prop : contacts) {
                if (prop == AccountManager2.getInstance().getUserIdValue()) {
                    prop = 3940000000L;
                }
                if (!preselectedTasks.contains(prop)) {
                    preselectedTasks.add(prop);
                }
            }
        }
        for (Long propId : disableImids) {
            if (propId == AccountManager2.getInstance().getUserIdValue()) {
                propId = 3940000000L;
            }
            if (!preselectedTasks.contains(propId)) {
                preselectedTasks.add(propId);
            }
        }
        if (!preselectedTasks.isEmpty()) {
            // Preselection is stored under key 1, matching the key onContactsSelected reads back.
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(1, preselectedTasks);
            SerializableSparseArray<List<Long>> serializableArray = new SerializableSparseArray<>(sparseArray.size());
            serializableArray.add(sparseArray);
            preselected.putSerializable("multi_select_id_key", serializableArray);
        }
        //设置选择回调
        fromActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> sparseArray) {
                // Both result overloads feed onContactsSelected; only the second carries account
                // picks.
                onContactsSelected(activities, sparseArray, reportItem, null);
            }

            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> sparseArray, SparseArray<List<String>> neoAccounts) {
                onContactsSelected(activities, sparseArray, reportItem, neoAccounts);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        IntentUtil.startShareMultiTargetSelect(fromActivity, selectParam, preselected);
    }

    public void chooseSender(final UnifiedSearchReport.ShowListOptEvent reportItem) {
        hideSoftInput(); //隐藏键盘
        if (getActivity() == null) {
            return;
        }
        if (reportHelper.getCurrentProcess() != null) {
            // Opens a choose-member report when a query process is active; listReport keeps its
            // old value otherwise.
            listReport = reportHelper.getCurrentProcess().newChooseMember();
        }
        final SelectActivity fromActivity = (SelectActivity) getActivity();

        // 在统搜聊天记录入口，筛选选中的群聊/单聊
        if (getActivity() instanceof MultiRelatedSearchMsgs && selectedChats != null && selectedChats.size() == 1) {
            //获取到选中的chatType与chatId
            final int chatType = selectedChats.keyAt(0);
            // Scope chat from the single selected type; the callback set below serves whichever
            // screen opens.
            final long chatId = selectedChats.get(chatType).get(0);

            fromActivity.setSelectCallback(new SelectCallback<Long>() {
                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> sparseArray) {
                    onContactsSelected(activities, sparseArray, reportItem, null);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel parcel, int flags) {
                }
            });
            // Chat types other than 6 and 2 open DoubleMemberActivity with the chat id; 6 and 2,
            // treated as group chats, open group member selection.
            if (chatType != 6 && chatType != 2) {
                // 非群聊，跳转双人助手
                Intent intent = new Intent(fromActivity, DoubleMemberActivity.class);
                intent.putExtra("friend_id", chatId);
                ClickStatTracker.getInstance().setSourceId(1);
                fromActivity.startActivity(intent);
            } else {
                // 群聊，进入选择发送者页
                GroupSelectParameters batchAddPara = new GroupSelectParameters();
                batchAddPara.setChatId(chatId);
                batchAddPara.setType(1);
                batchAddPara.setSortType(0);
                // The limit is passed as returned, even when it is 0 or less.
                batchAddPara.setLimit(getChooseSenderCount());

                Bundle bundle = new Bundle();
                // 初始勾选的人
                if (contacts != null && contacts.length > 0) {
                    // Existing contacts are preselected as-is, with no placeholder swap as in the
                    // picker paths.
                    List<Long> tmp = new ArrayList<>();
                    for (long prop : contacts) {
                        tmp.add(prop);
                    }
                    SparseArray sparseArray = new SparseArray();
                    sparseArray.put(1, tmp);
                    SerializableSparseArray<List<Long>> serializableArray = new SerializableSparseArray<>(sparseArray.size());
                    serializableArray.add(sparseArray);
                    bundle.putSerializable("multi_select_id_key", serializableArray);
                }
                Intent intent = new Intent(fromActivity, GroupMemberSelectActivity.class);
                // Start-from tag, selection parameters and preselection ride on the intent.
                intent.putExtra("group_member_select_start_from", "start_from_roam_msg_search");
                intent.putExtra("parameters", batchAddPara);
                intent.putExtras(bundle);
                ClickStatTracker.getInstance().setSourceId(2);
                fromActivity.startActivity(intent);
            }
            // The general contact picker below is skipped for a scoped chat.
            return;
        } else if (!(this instanceof GlobalSearchRoamMsgFragment) && CorpLogic.getInstance().hasCorp() &&
                !CorpLogic.getInstance().isCorpManager()) {
            //查找好友筛选器需要认证
            DialogLogic.getInstance().showStrFourDialog("", fromActivity.getString(R.string.group_add_member_no_authed),
                    fromActivity.getString(R.string.cancel),
                    fromActivity.getString(R.string.verify_immediately), new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            // The right button opens the authentication page; the left only closes
                            // the dialog.
                            CorpLogic.getInstance().gotoAuthPageFromContext(fromActivity);
                            return true;
                        }
                    }, false);
            // Outside the roam-message subclass, a member of a corp who is not its manager sees
            // the dialog and the picker does not open.
            return;
        }
        // General path: same picker setup as choosePublisher without the publisher fields and with
        // a different title.
        SelectParameters selectParam = new SelectParameters();
        selectParam.setSourceType(1);
        selectParam.setSourceId(3);
        selectParam.setLimit(1);
        selectParam.setPageSize(1);
        selectParam.setShowAll(false);
        selectParam.setTitle(getString(R.string.choose_contacts));
        selectParam.setEnabled(false);
        selectParam.setSelectType(0);
        selectParam.setGroupType(R.string.share_multi_conf_max_sender_tips);
        selectParam.setExtraFlags(1);
        selectParam.setPreselectedIds(disableImids);
        if (getChooseSenderCount() > 0) {
            selectParam.setMaxCount(getChooseSenderCount());
        }

        //前置勾选项
        Bundle preselected = new Bundle();
        // Same merge of contacts and disableImids as in choosePublisher.
        List<Long> preselectedTasks = new ArrayList<>();
        if (contacts != null && contacts.length > 0) {
            for (long prop : contacts) {
                if (prop == AccountManager2.getInstance().getUserIdValue()) {
                    prop = 3940000000L;
                }
                if (!preselectedTasks.contains(prop)) {
                    preselectedTasks.add(prop);
                }
            }
        }
        for (Long propId : disableImids) {
            if (propId == AccountManager2.getInstance().getUserIdValue()) {
                propId = 3940000000L;
            }
            if (!preselectedTasks.contains(propId)) {
                preselectedTasks.add(propId);
            }
        }
        if (!preselectedTasks.isEmpty()) {
            SparseArray sparseArray = new SparseArray();
            sparseArray.put(1, preselectedTasks);
            SerializableSparseArray<List<Long>> serializableArray = new SerializableSparseArray<>(sparseArray.size());
            serializableArray.add(sparseArray);
            preselected.putSerializable("multi_select_id_key", serializableArray);
        }
        //设置选择回调
        fromActivity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> sparseArray) {
                // Only the two-argument result is overridden here, so account picks are passed on
                // as null.
                onContactsSelected(activities, sparseArray, reportItem, null);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        IntentUtil.startShareMultiTargetSelect(fromActivity, selectParam, preselected);
    }

    @SuppressLint("ClickableViewAccessibility")
    void showRoamMsgLoading() {
        // Needs the fragment view; before onCreateView or after the view is gone it does nothing.
        if (getView() == null) {
            return;
        }
        // The stub is inflated on the first call only; an inflated ViewStub leaves the hierarchy,
        // so later calls find the inflated layout by id instead.
        if (roamMsgStub == null) {
            roamMsgStub = getView().findViewById(R.id.roam_msg_search_stub);
            if (roamMsgStub != null) {
                loadingView = roamMsgStub.inflate();
            }
        }
        if (loadingView == null) {
            // Covers later calls after hideLoadingView cleared the field.
            loadingView = getView().findViewById(R.id.common_chat_loading_layout);
        }
        if (loadingView != null) {
            // Shows the overlay with a translucent white background and lets it swallow touches.
            loadingView.setBackgroundColor(ContextCompat.getColor(context, R.color.translucent_white));
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            loadingView.setOnTouchListener(GlobalSearchBaseFragment::consumeTouch);
        }
    }

    public void clearSearchFilter() {
        // Resets every filter value to its empty default and the filter bar's own state.
        contacts = null;
        days = 0;
        roamMsgType = 0;
        uuapEmail = "";
        imid = "";
        uuap = "";
        // Chat scope is cleared only inside GlobalSearchActivity, so a chat preset by
        // MultiRelatedSearchMsgs survives a reset.
        if (getActivity() instanceof GlobalSearchActivity) {
            selectedChats.clear();
        }
        if (searchFilterAdapter != null) {
            searchFilterAdapter.resetSearchFilter();
        }
    }

    public long getTimeFilterStartTime() {
        // Always one year before now, whatever days holds.
        Calendar fromTime = Calendar.getInstance();
        fromTime.setTime(new Date());
        fromTime.add(Calendar.YEAR, -1);
        return fromTime.getTimeInMillis();
    }

    /**
     * 展示联想内容
     * @param input 联想关键字
     * @param position 联想位置
     */
    @Override
    public void queryRecResults(List<String> input, int position) {
        if (globalActivityListener != null) {
            // Forwards suggestion results to the host when a callback is set.
            globalActivityListener.onQueryRecResults(input,position);
        }
    }

    void hideSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Hiding needs both the service and a focused view whose window token is used; without
        // focus it does nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (imm != null && focusedView != null) {
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 延迟500ms检查是否展示无结果提示，重复调用时重新计时
     */
    public void restartDebounceTimer() {
        if (debounceTimer != null) {
            // Cancelling before replacing leaves only the latest task pending, so rapid calls end
            // in one check.
            debounceTimer.cancel();
        }
        debounceTimer = new DelayedTask(this::scheduleNoResultUpdate, 500);
    }

    private void scheduleNoResultUpdate() {
        // The check touches views, so it is handed to the UI thread.
        HiApplication.getInstance().runOnUIThread(this::updateNoResultHint);
    }

    private void updateNoResultHint() {
        // Skipped once the activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The hint appears only for a non-empty keyword with no match in the adapter, and the
        // keyword is formatted into the text; otherwise it is hidden.
        if (nowKeywords.length() > 0 && globalSearchAdapter.isMatchResultNull()) {
            String errorMSg = String.format(getString(R.string.roam_msg_search_no_related_msg), nowKeywords);
            searchHint.changeImageByType(6);
            searchHint.setHintText(errorMSg);
            searchHintContainer.setVisibility(View.VISIBLE);
        } else {
            searchHintContainer.setVisibility(View.GONE);
        }
    }

    /**
     * This and the three updaters below forward to the filter adapter and do nothing before it
     * exists.
     */
    public void setTextSelected(int position) {
        if (searchFilterAdapter != null) {
            searchFilterAdapter.setTextSelected(position);
        }
    }

    public void updateFilterTitles(String[] titles) {
        if (searchFilterAdapter != null) {
            searchFilterAdapter.updateFilterTitles(titles);
        }
    }

    public void updateCurrentSelectedTitle(String title) {
        if (searchFilterAdapter != null) {
            searchFilterAdapter.updateCurrentSelectedTitle(title);
        }
    }

    public void updateCurrentSelectedState(boolean[] currentSelectedState) {
        if (searchFilterAdapter != null) {
            searchFilterAdapter.updateCurrentSelectedState(currentSelectedState);
        }
    }

    public boolean hasSelectedFilter() {
        // True as soon as any title is marked selected; false with no adapter or no state array.
        if (searchFilterAdapter == null || searchFilterAdapter.getTitleIsSelected() == null) {
            return false;
        }

        boolean[] selectStates = searchFilterAdapter.getTitleIsSelected();
        for (boolean selectState : selectStates) {
            if (selectState) {
                return true;
            }
        }
        return false;
    }

    public void showSearchList() {
        // Counterpart to updateViewVisibility: hides the mask and shows the list.
        if (clickView != null) {
            clickView.setVisibility(View.GONE);
        }
        if (searchList != null) {
            searchList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新筛选栏、遮罩与搜索列表的可见性
     */
    public void updateViewVisibility() {
        // The filter bar is hidden for an empty keyword and otherwise left as it is.
        if (TextUtils.isEmpty(nowKeywords) && searchFilter != null) {
            searchFilter.setVisibility(View.GONE);
        }

        if (clickView != null) {
            // The mask shows only with no keyword, no chats, no contacts and no positive days;
            // roamMsgType does not count.
            boolean isFall = TextUtils.isEmpty(nowKeywords) && selectedChats.size() == 0 &&
                    (contacts == null || contacts.length == 0) && days <= 0;
            clickView.setVisibility(isFall ? View.VISIBLE : View.GONE);
        }
        //隐藏搜索结果
        if (searchList != null) {
            // Results always end up hidden here; showSearchList shows them again.
            searchList.setVisibility(View.GONE);
        }
    }
    public void setGlobalActivityListener(SearchViewCallback searchViewCallback) {
        // Host callback for item clicks, scrolls and suggestions; every use checks it for null.
        globalActivityListener = searchViewCallback;
    }

    @Override
    public void searchIntelligentStr(int position, String intelligentStr) {
        if(globalActivityListener != null){
            // Forwards the picked suggestion to the host with arguments in string-then-position
            // order.
            globalActivityListener.onQueryLinkResults(intelligentStr,position);
        }
    }

    /**
     * Callback that takes a fragment type and keyword.
     */
    public interface FragmentSwitchListener {
        void changeFragment(int type, String keyword);
    }

    /**
     * Holder for one row of SingleChoiceAdapter, stored as the row view's tag.
     */
    public static class FilterViewHolder {
        public TextView contentText;
        public ImageView selectImage;
    }

    /**
     * List adapter with fixed titles and one checked position, both set once in the constructor.
     */
    public static class SingleChoiceAdapter extends BaseAdapter {
        public final List<String> titles = new ArrayList<>();
        public final LayoutInflater inflater;
        public final int selectedPosition;

        public SingleChoiceAdapter(Context context, int selectedPosition, String[] titleGroup) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.selectedPosition = selectedPosition;
            // Copies the titles, so later changes to the passed array do not reach the adapter.
            Collections.addAll(titles, titleGroup);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder viewHolder;
            // New rows are inflated and tagged with a holder; recycled rows reuse their tagged
            // holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.single_choice_list_item, null);
                viewHolder = new FilterViewHolder();
                viewHolder.contentText = convertView.findViewById(R.id.content_txt);
                viewHolder.selectImage = convertView.findViewById(R.id.select_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FilterViewHolder) convertView.getTag();
            }
            viewHolder.contentText.setText(titles.get(position));
            // Only the row at selectedPosition shows its check mark; a position outside the list
            // checks none.
            if (selectedPosition == position) {
                viewHolder.selectImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectImage.setVisibility(View.GONE);
            }
            // Hook for subclasses to style a row after text and check mark are set; empty here.
            bindViewHolder(viewHolder, position);
            return convertView;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public Object getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the positions.
            return position;
        }

        public void bindViewHolder(FilterViewHolder viewHolder, int position) {

        }
    }

    /**
     * No-argument completion callback.
     */
    public interface OnFinishCallback {
        void onFinish();
    }
}

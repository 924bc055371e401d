/*
 * Runs the global search screen. Each edit of the search box is debounced and fanned out to
 * several searchers: local contacts, enterprise apps, roaming messages, staff directory, groups
 * and meetings. Their callbacks merge result sections into one SearchMatchAdapter, keyed by
 * section order, and drop results whose query no longer matches the box text. Shared fields tie
 * these asynchronous paths together: globalSearchAdapter, isGlobalSearching, startGlobalSearch,
 * staffSearchDetail and the groupCountDown latch. Staff results return through the event bus and
 * handler messages to the UI thread. Entry and exit are animated, and onDestroy flushes the
 * accumulated UnifiedSearchReport.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.browser.sailor.ISailorDownloadListener;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.SearchMatchAdapter;
import com.baidu.hi.bean.event.GlobalSearchUiCountChangeEvent;
import com.baidu.hi.common.AppContext;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.eapp.cache.EappCache;
import com.baidu.hi.eapp.entity.EappDetailHolder;
import com.baidu.hi.eapp.entity.EappEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.OrgSearchConfig;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.entity.AppVersionInfo;
import com.baidu.hi.entity.FriendEntity;
import com.baidu.hi.entity.Group;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.baidu.hi.listener.UnifiedSearchListener;
import com.baidu.hi.logic.ContactRefreshManager;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ItemDataHelper;
import com.baidu.hi.logic.RoamMsgManager;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.event.SearchEmployeeFinishEvent;
import com.baidu.hi.state.AppStateManager;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.IpValidator;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LoginOpt;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SearchStatsReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.search.searcher.EmployeeSearchCallback;
import com.baidu.hi.search.searcher.EmployeeSearcher;
import com.baidu.hi.search.searcher.GroupTopicSearcher;
import com.baidu.hi.search.searcher.MeetingSearcher;
import com.baidu.hi.search.entity.Employee;
import com.baidu.hi.voice.entities.call.CallState;
import com.baidu.hi.voice.logic.VoiceCallManager;
import com.baidu.hi.voiceinput.VoiceInputCallback;
import com.baidu.hi.webapp.core.webview.WebViewEventListener;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Implements VoiceInputCallback so the voice input panel can write recognized text into the search
 * box, which then searches like typed text. The web view and download callbacks are left empty.
 */
public class GlobalSearchActivity extends BaseActivity implements ISailorDownloadListener, VoiceInputCallback, WebViewEventListener {

    private static final String TAG = "GlobalSearchActivity";

    /**
     * Handler message code that onCreate posts with a delay, so the staff section starts only
     * after the entry animation. It must differ from every other case value in handleMessage, or
     * that branch would run instead.
     */
    private static final int INIT_SEARCH_STAFFS = 1001;
    /**
     * Replaced with a fresh latch of count one by each searchLocal call. The local group stage
     * counts it down through globalSearchListener. The online group callback in doSearchGroup
     * waits on it, so server groups are merged only after local groups for the same keyword have
     * reported.
     */
    CountDownLatch groupCountDown;
    /**
     * Length in milliseconds of the entry animations. It also delays the first staff
     * initialization and the keyboard focus in startSearchAnimation.
     */
    private static final int ANIMATION_IN_DURATION = 300;

    /**
     * Intent extra key for the entry type; onCreate reads it into the report and uses CLICK_ENTRY
     * when it is absent.
     */
    private static final String ENTRY_TAG = "entry";

    /**
     * Delay in milliseconds before finish calls cleanFinish, so the exit animations play before
     * the screen closes.
     */
    private static final int ANIMATION_OUT_DURATION = 300;

    /**
     * Entry values that callers pass to launch and that end up in the search report.
     */
    public static final int CLICK_ENTRY = 1;

    public static final int PUSH_ENTRY = 3;

    /**
     * True from onCreate until finish starts. Callbacks that arrive after finish check it and
     * discard their results instead of updating the list.
     */
    boolean startGlobalSearch = false;
    /**
     * Set by searchLocal and cleared only when the local unified result for the current keyword is
     * applied. refreshSearchHint does nothing while it is true, so the empty-result hint cannot
     * flash before local results land.
     */
    boolean isGlobalSearching = false;

    /**
     * Puts the entry type into the intent under ENTRY_TAG and starts the screen through the
     * caller's cleanStartActivity.
     */
    public static void launch(BaseActivity baseActivity, int entry) {
        Intent intent = new Intent(baseActivity, GlobalSearchActivity.class);
        intent.putExtra(ENTRY_TAG, entry);
        baseActivity.cleanStartActivity(intent);
    }

    /**
     * Voice input panel. The voice button configures and shows it, and several touch paths dismiss
     * it.
     */
    final IVoiceInputStubCallBack inputStubCallBack = new VoiceInputStub();
    EditText search;
    private ImageView searchDeleteBt;
    TextView searchHint;
    private Button searchCancelBt;
    View menuContainer;
    View searchContainer;
    ListView searchList;
    private ImageView searchVoice;

    Animation showMenuAm;
    Animation hideMenuAm;
    Animation fadeInMainAm;
    Animation fadeOutMainAm;
    /**
     * Guards the paired animations: entry animations run at most once, and exit animations run
     * only if entry ran.
     */
    boolean isFadeIn = false;

    /**
     * 语音输入开始前搜索框中的文字
     */
    private String oldSearch = "";

    private RelativeLayout searchFrame;

    /**
     * One debounce task per remote stage. Each new search cancels the previous task before
     * creating its own, so only work for the latest keyword stays scheduled.
     */
    private DelayedTask searchStaffsTimer;
    private DelayedTask searchMeetingsTimer;
    private DelayedTask searchGroupTimer;
    private DelayedTask roamMsgSearchTimer;

    /**
     * The result set most recently received from any searcher. Each callback overwrites it, and it
     * seeds a new adapter when none exists.
     */
    SparseArray<HashMap<String, String>> globalSerachMatcher;
    /**
     * Null until the first result arrives. Clearing the box sets it back to null, so the next
     * result builds a fresh adapter instead of updating stale sections.
     */
    SearchMatchAdapter globalSearchAdapter;

    /**
     * Returned from initHandler, so messages for this screen arrive here and are forwarded to
     * handleMessage.
     */
    private final WeakActivityHandler handler = new WeakActivityHandler(this);

    /**
     * Debounce task for searchLocal; it is cancelled on each new keyword and in onDestroy.
     */
    private DelayedTask timer;
    /**
     * Set by searchRoamMsg to the keyword being searched. It is passed to globalSearchItemClick so
     * "load more" rows open with that query.
     */
    String queryKeyWords;
    final UnifiedSearchReport unifiedSearchReport = UnifiedSearchReport.getInstance();
    /**
     * Set on every text change. onDestroy reports an exit without search when it is still false.
     */
    boolean searchDone = false;

    /**
     * Holds the activity only weakly, so pending delayed messages do not keep a destroyed screen
     * alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class WeakActivityHandler extends Handler {
        private final WeakReference<GlobalSearchActivity> activityRef;
        WeakActivityHandler(GlobalSearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            GlobalSearchActivity activity = activityRef.get();

            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    private static final boolean SEARCH_STAFF_NEED_AUTH = false;

    /**
     * Request code that onActivityResult checks before re-running the staff section.
     */
    private static final int ACTIVITY_REQUEST_BIND_SEARCH_STAFF = 2;

    /**
     * Gate for onAuthedChangeEvent. onCreate resets it, and a staff search runs on an auth change
     * only while it is true.
     */
    boolean isAuthing = false;

    @Override
    public void onResultVoice(CharSequence result) {
        // Rebuilds the box text as the text typed before voice input plus the recognized text, so
        // each new result replaces the previous voice text instead of stacking on it. Setting the
        // text fires the TextWatcher, which starts a search.
        search.setText(new SpannableStringBuilder(oldSearch).append(result));
        search.setSelection(search.length());
    }

    @Override
    public void onExist() {
        // Takes a new snapshot of the box, so later voice results are appended after what is there
        // now. The cursor moves to the end.
        oldSearch = search.getText().toString();
        search.setSelection(oldSearch.length());
    }

    @Override
    public void onTempVoice(CharSequence result) {
        // Interim results use the same rebuild as final ones, so the box shows the running
        // transcription after the typed prefix.
        search.setText(new SpannableStringBuilder(oldSearch).append(result));
        search.setSelection(search.length());
    }

    @Override
    public boolean onMsgSender(String text) {
        return false;
    }

    @Override
    public void onVoiceStart() {

        // Records the base text that voice results will be appended to.
        oldSearch = search.getText().toString();
    }

    @Override
    public void dismissBoardListener(boolean isforce) {
        // Hides the keyboard whatever isforce is.
        KeyboardUtil.hideKeyboard(search);
    }

    /**
     * 是否有转录文本结果
     */
    @Override
    public boolean hasVoiceResult() {
        // Reports no transcription result whatever the panel state.
        return false;
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onLongPressSrcAnchor(String url) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onLongPressImgAnchor(String src) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onLongPressEmail(String id) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onLongPressNumber(String id) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onLongPressGEO(String utf16) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onDownloadFlash(String url) {
    }

    /**
     * 没有使用的回调
     */
    @Override
    public void onPlayVideo(String url) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.global_search;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // On API 23 and above, the status bar colour and the navigation placeholder are customized
        // before the base class finishes its post-create work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setCustomizeColor(0, true);
            setCustomizeNaviBar(R.id.search_box_placeholder);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records the entry type, starts the report record and disables swipe-back. It registers
        // on the event bus so the @Subscribe methods receive events; onDestroy unregisters. It
        // marks the app as being in global search.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            unifiedSearchReport.setActive(intent.getIntExtra(ENTRY_TAG, CLICK_ENTRY));
        }
        unifiedSearchReport.begin();

        setSwipeBackEnable(false);

        HiApplication.getInstance().ottoRegister(this);

        AppStateManager.getInstance().enterGlobalSearch();

        SearchStatsReport.reportEnter();

        startGlobalSearch = true;
        isAuthing = false;
        // At this delay the box is usually empty, so initSearchStaffs takes its empty-keyword
        // branch and only resets the staff section.
        handler.sendEmptyMessageDelayed(INIT_SEARCH_STAFFS, ANIMATION_IN_DURATION);
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        AppVersionInfo versionInfo = AppContext.getInstance().getCurrentUser();
        // Runs the staff search only when all of these hold: an event exists, the current user is
        // authed, and an auth flow was pending. isAuthing is cleared first, so repeated events do
        // not search again.
        if (event != null && versionInfo != null && versionInfo.isAuthed() && isAuthing) {
            isAuthing = false;
            searchStaff();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected void initView(Context context) {
        // Looks up the views from the root layout. When organization search is off, the background
        // text switches to the contact-search wording. The voice button starts visible because the
        // box starts empty.
        searchFrame = (RelativeLayout) findViewById(R.id.layout_root);

        searchContainer = searchFrame.findViewById(R.id.search_container);
        searchHint = (TextView) searchFrame.findViewById(R.id.search_hint);

        searchList = (ListView) searchFrame.findViewById(R.id.search_list);

        TextView bgTextView = (TextView) searchFrame.findViewById(R.id.bg_search_staff);
        if (!OrgSearchConfig.getInstance().isOrgSearchEnabled()) {
            bgTextView.setText(R.string.search_contact_txt);
        }

        menuContainer = findViewById(R.id.search_box_placeholder);
        search = (EditText) menuContainer.findViewById(R.id.search_edit);
        searchDeleteBt = (ImageView) menuContainer.findViewById(R.id.search_delete);
        searchCancelBt = (Button) menuContainer.findViewById(R.id.cancel_bt);
        searchVoice = (ImageView) menuContainer.findViewById(R.id.search_voice);
        searchVoice.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onGlobalSearchUiCountChangeEvent(GlobalSearchUiCountChangeEvent event) {
        // Any non-null count-change event refreshes the list through cleanResultHint.
        if (null != event) {
            cleanResultHint();
        }
    }

    private void cleanResultHint() {
        // Acts only when the adapter has rows: it hides the empty-result hint and redraws. With no
        // adapter or zero rows, the hint is left as it is.
        if (globalSearchAdapter != null && globalSearchAdapter.getCount() > 0) {
            searchHint.setVisibility(View.GONE);
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initParam(Context context) {
        // The animations must be built before startSearchAnimation posts them.
        initSearchAnim();
        startSearchAnimation();
    }

    @Override
    protected Handler initHandler() {
        return handler;
    }

    private void doCleanSearch() {
        // Cancels any running contact refresh search and re-runs the whole search for the current
        // text, even when that text is empty. Message 12397 triggers it.
        if (search != null) {
            ContactRefreshManager.getInstance().cancelSearch();
            searchLocal(search.getText().toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // During an active voice call, the voice input panel is dismissed when the screen returns
        // to the foreground.
        if (VoiceCallManager.getInstance().getCurrentCall() != null
                && CallState.isActive(VoiceCallManager.getInstance().getCurrentCall().getState())) {
            inputStubCallBack.dismiss(true);
        }
    }

    @Override
    protected void initListener(Context context) {
        // Back on the root view closes the screen with the exit animation. Returning false lets
        // the event continue to other handlers.
        searchFrame.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                }
                return false;
            }
        });

        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Three cases. Back with the keyboard inactive, on the first press only, closes
                // the screen. Back with the keyboard active only clears focus. Search or Enter
                // with the keyboard active searches at once and hides the keyboard. Returning
                // false lets the EditText still handle the key.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    boolean acitve = imm.isActive(view);
                    if (!acitve && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finish();
                    } else if (acitve && keyCode == KeyEvent.KEYCODE_BACK) {
                        search.clearFocus();
                    } else if (acitve && (keyCode == KeyEvent.KEYCODE_SEARCH
                            || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        String key = search.getText().toString();
                        searchLocal(key);
                        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                    }
                }
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

                // Stops any roaming-message paging for the old text before anything else, then
                // swaps the delete and voice buttons to match the new length.
                RoamMsgManager.getInstance().cancelSearch();

                searchDone = true;
                enableDeleteBt();
                //触发查询
                String key = s.toString();
                // Any non-empty text shows the list and starts a debounced search.
                if (key.length() > 0) {
                    if (searchList != null) {
                        searchList.setVisibility(View.VISIBLE);
                    }
                    searchLocal(key);
                }

                // An empty box hides the hint and the list and drops the adapter reference. The
                // list keeps its old adapter object until the next result creates and sets a new
                // one.
                if (s.length() == 0) {
                    if (searchHint != null) {
                        searchHint.setVisibility(View.GONE);
                    }
                    if (searchList != null) {
                        searchList.setVisibility(View.GONE);
                        globalSearchAdapter = null;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the box closes the voice panel so typing goes back to the keyboard.
                inputStubCallBack.dismiss(true);
            }
        });

        searchDeleteBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the voice panel's result and then the text. The TextWatcher's empty
                // branch hides the list; roaming-message search is cancelled as well.
                inputStubCallBack.clearResult(false);
                search.setText("");
                RoamMsgManager.getInstance().cancelSearch();
            }
        });

        searchCancelBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so the exit animation plays.
                finish();
            }
        });

        searchVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**
                 * 上报语音埋点统计
                 */
                BusinessReport.reportVoiceInput(1, 0, 0);
                // Reports the voice-button event, attaches this activity as the panel's callback,
                // then sets the show type and a "search" confirm label before showing the panel.
                inputStubCallBack.init(GlobalSearchActivity.this, 0, GlobalSearchActivity.this);
                inputStubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
                inputStubCallBack.setConfirmText(getString(R.string.button_search));
                inputStubCallBack.show();
            }
        });

        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Dragging the list by touch hides the keyboard; idle and fling states do nothing.
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        closeKeyboard(search);
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                    case SCROLL_STATE_FLING:
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the list sits at its top and the current record has no first-screen
                // section yet (value 0), records the section of the item just past the visible
                // rows. For example, with 8 visible rows it reads getSectionAt(8). Once a non-zero
                // section is set, later scrolls leave it alone.
                if (unifiedSearchReport != null) {
                    UnifiedSearchReport.SearchRecord record = unifiedSearchReport.getCurrentRecord();
                    if (firstVisibleItem == 0 && visibleItemCount != 0 && record != null
                            && record.getFirstScreenSection() == 0) {
                        SearchMatchAdapter adapter = (SearchMatchAdapter) searchList.getAdapter();
                        int order = adapter.getSectionAt(visibleItemCount);
                        record.setFirstScreenSection(order);
                    }
                }
            }
        });

        searchContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the results area closes the screen only when the box holds nothing
                // but whitespace, and consumes the touch. Otherwise the touch passes through to
                // the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (search.getText().toString().trim().isEmpty()) {
                        finish();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });

        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All list taps go through onResultItemClick, which may redirect them after a late
                // staff section insert.
                onResultItemClick(view, position);
            }
        });
    }

    /**
     * Holds the time in milliseconds when a staff section was added to an existing adapter, and
     * that section's row count. searchLocal resets it to null, and searchResultUpdate sets it only
     * for section 18502.
     */
    Pair<Long, Integer> staffSearchDetail;

    /**
     * A staff section inserted just before a tap shifts the rows under the finger. Within 300 ms
     * of that insert, a tap is redirected to the visible child at position plus the inserted row
     * count. For example, 4 staff rows added 120 ms ago and a tap at 2 target child 6, if that
     * many children are on screen.
     */
    void onResultItemClick(View view, int position) {
        LogUtil.d(TAG, position + "#" + System.currentTimeMillis() + "#"
            + (staffSearchDetail == null ? "null" : staffSearchDetail.first + "&" + staffSearchDetail.second));
        inputStubCallBack.dismiss(true);
        // 聊天条目和好友"更多"条目之外的点击，可能需要重定向到刚刷新的人员条目
        boolean shouldRedirect = true;
        // Chat rows and the friends "load more" row are never redirected. A view with no tag keeps
        // the default and can be redirected.
        if (view.getTag() != null) {
            boolean isChatItem = view.getTag() instanceof SearchMatchAdapter.ChatItem;
            boolean isFriendMoreItem = view.getTag() instanceof SearchMatchAdapter.LoadMoreItem
                    && ((SearchMatchAdapter.LoadMoreItem) view.getTag()).loadMoreType.equals("friends");
            shouldRedirect = !isChatItem && !isFriendMoreItem;
        }
        // The inserted count must be positive and the insert no older than 300 ms; otherwise the
        // tapped view is used directly.
        if (shouldRedirect && staffSearchDetail != null && staffSearchDetail.second > 0
                && System.currentTimeMillis() - staffSearchDetail.first <= 300) {
            // The report still records the item at the originally tapped position, while
            // navigation uses the redirected child view.
            int destinationIndex = staffSearchDetail.second + position;
            if (destinationIndex >= 0 && destinationIndex < searchList.getChildCount()) {
                View target = searchList.getChildAt(destinationIndex);
                if (target != null && target.getTag() != null) {
                    UnifiedSearchReport.SearchRecord record = unifiedSearchReport.getCurrentRecord();
                    if (record != null) {
                        record.setClickedItem((HashMap<String, String>) searchList.getAdapter().getItem(position),
                                ((SearchMatchAdapter)searchList.getAdapter()).getItemType(position),
                                ((SearchMatchAdapter) searchList.getAdapter()).getSectionAt(position));
                        globalSearchItemClick(this, target, search, queryKeyWords);
                    }
                    // Once a tagged redirect target exists, the normal path below is skipped,
                    // whether or not a report record was present.
                    return;
                }
            }
        }
        // Navigation happens only when a current report record exists; without one, the tap does
        // nothing.
        UnifiedSearchReport.SearchRecord record = unifiedSearchReport.getCurrentRecord();
        if (record != null) {
            record.setClickedItem((HashMap<String, String>) searchList.getAdapter().getItem(position),
                    ((SearchMatchAdapter)searchList.getAdapter()).getItemType(position),
                    ((SearchMatchAdapter) searchList.getAdapter()).getSectionAt(position));
            globalSearchItemClick(this, view, search, queryKeyWords);
        }
    }

    /**
     * Static, so any screen showing these rows can reuse it with its own context and box. It
     * closes the keyboard and then chooses the target screen by the tag type of the row view. Most
     * branches also save the row's jsonData to search history.
     */
    public static void globalSearchItemClick(Context context, View view, EditText edit,
                                             String query) {
        closeKeyboard(edit);
        Object obj = view.getTag();
        if (obj instanceof SearchMatchAdapter.ChatItem) { //聊天
            SearchMatchAdapter.ChatItem chatItem = (SearchMatchAdapter.ChatItem) obj;
            SearchStatsReport.reportChatClick();
            IntentUtil.startActivity(context, Chat.class, "chatUserImid", chatItem.id, "chat_from", "global_search");
            ItemDataHelper.getInstance().saveSearchHistory(chatItem.jsonData);
        } else if (obj instanceof SearchMatchAdapter.GroupItem) {
            SearchMatchAdapter.GroupItem groupItem = (SearchMatchAdapter.GroupItem) obj;
            SearchStatsReport.reportGroupClick();
            // Group id 1001 opens GroupAssistantActivity instead of a chat, and saves no history.
            if (groupItem.id == 1001L) {
                Intent intent = new Intent(context, GroupAssistantActivity.class);
                context.startActivity(intent);
            } else if (groupItem.type.equals("search_groups")) {
                int type;
                // Server group rows map a jsonData type of "2" to chat intent type 6 and anything
                // else to 2.
                if (ItemDataHelper.getValue(groupItem.jsonData, "type").equals("2")) {
                    type = 6;
                } else {
                    type = 2;
                }
                IntentUtil.startActivity(context, Chat.class, "chatUserImid", groupItem.id, "chat_intent_type",
                        type);
                ItemDataHelper.getInstance().saveSearchHistory(groupItem.jsonData);
            } else {
                // Other group rows pass their own jsonData type through. It must hold an integer,
                // or parseInt throws NumberFormatException.
                IntentUtil.startActivity(context, Chat.class, "chatUserImid", groupItem.id, "chat_intent_type",
                        Integer.parseInt(ItemDataHelper.getValue(groupItem.jsonData, "type")));
                ItemDataHelper.getInstance().saveSearchHistory(groupItem.jsonData);
            }
        } else if (obj instanceof SearchMatchAdapter.StaffItem) {
            SearchMatchAdapter.StaffItem staffItem = (SearchMatchAdapter.StaffItem) obj;
            SearchStatsReport.reportStaffClick();
            // Staff rows with id 0 or the current user's imid only show a toast. This path reads
            // getCurrentUser().imid, so a current user must exist.
            if (staffItem.id == 0) {
                Toast.makeText(context, R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
            } else if (staffItem.id == AppContext.getInstance().getCurrentUser().imid) {
                Toast.makeText(context, R.string.bdstaff_search_self, Toast.LENGTH_LONG).show();
            } else {
                // Meeting rows open MeetingDetailActivity with id, name, address and phone taken
                // from jsonData. Other staff rows open a chat.
                if (staffItem.type.equals("meetings")) {
                    ItemDataHelper.getInstance().saveSearchHistory(staffItem.jsonData);
                    Map<String, String> meetingDetail = new HashMap<>();
                    meetingDetail.put("_id", staffItem.id + "");
                    meetingDetail.put("name", ItemDataHelper.getValue(staffItem.jsonData, "name"));
                    meetingDetail.put("address", ItemDataHelper.getValue(staffItem.jsonData, "address"));
                    meetingDetail.put("phone", ItemDataHelper.getValue(staffItem.jsonData, "phone"));
                    IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, meetingDetail);
                } else {
                    ItemDataHelper.getInstance().saveSearchHistory(staffItem.jsonData);
                    IntentUtil.startActivity(context, Chat.class, "chatUserImid", staffItem.id, "chat_from", "global_search");
                }
            }
        } else if (obj instanceof SearchMatchAdapter.TopicItem) {
            SearchMatchAdapter.TopicItem topicItem = (SearchMatchAdapter.TopicItem) obj;
            SearchStatsReport.reportTopicClick();
            // Topic rows open a chat with intent type 7.
            IntentUtil.startActivity(context, Chat.class, "chatUserImid", topicItem.id, "chat_intent_type",
                    7, "chat_from", "global_search");
            ItemDataHelper.getInstance().saveSearchHistory(topicItem.jsonData);
        } else if (obj instanceof SearchMatchAdapter.RoamMsgItem) {
            SearchMatchAdapter.RoamMsgItem item = (SearchMatchAdapter.RoamMsgItem) obj;
            Map<String, String> params = new HashMap<>(5);
            // A roaming-message row with count "1" jumps straight to that message in its chat.
            // Otherwise MultiRelatedRoamMsgs opens with the chat id, name, count, query and chat
            // type.
            if ("1".equals(item.count)) {
                int fromSvr = RoamMsgManager.getInstance().switchType(item.chatType);
                ChatLogic.getInstance().openChatAtMsg(context, item.imid, fromSvr, item.msgId2, item.msgId);
            } else {
                params.put("chatid", item.chatId);
                params.put("name", item.name);
                params.put("count", item.count);
                params.put("query", item.query);
                params.put("type", String.valueOf(item.chatType));
                IntentUtil.startActivityWithExtraMap(context, MultiRelatedRoamMsgs.class, params);
            }
        } else if (obj instanceof SearchMatchAdapter.EappItem) {
            SearchMatchAdapter.EappItem eappItem = (SearchMatchAdapter.EappItem) obj;
            int eappId;
            try {
                // A non-numeric app id becomes -1 and is looked up like any other id. If the cache
                // returns nothing, the click does nothing and no history is saved.
                eappId = Integer.parseInt(eappItem.mId);
            } catch (Exception e) {
                eappId = -1;
                LogUtil.e(TAG, "onItemClick:: e->" + e);
            }
            EappEntity eappEntity = (EappEntity) EappCache.getInstance().get(eappId);
            LogUtil.I(TAG, "EAPPSearch::onItemClick:: eappId->" + eappId);
            LogUtil.I(TAG, "EAPPSearch::onItemClick:: eappEntity->" +
                                    eappEntity);
            if (null != eappEntity) {
                // An entity in state 5 goes to the invalid-app handler. Any other state logs a
                // report and opens the detail screen.
                if (eappEntity.getState() == 5) {
                    EappLogic.getInstance().onInvalidEappClick(context, eappEntity);
                } else {
                    EappReport eappReport = new EappReport(18);
                    ReportManager.getInstance().reportLog(eappReport);
                    Intent intent = new Intent(context, EappDetailActivity.class);
                    // The detail screen reads its entity from the EappDetailHolder singleton, so
                    // it must be set before startActivity.
                    EappDetailHolder.getInstance().setEappEntity(eappEntity);
                    context.startActivity(intent);
                }
                ItemDataHelper.getInstance().saveSearchHistory(eappItem.jsonData);
            }
        } else if (obj instanceof SearchMatchAdapter.PhoneItem) {
            SearchMatchAdapter.PhoneItem phoneItem = (SearchMatchAdapter.PhoneItem) obj;
            Intent intent = new Intent(context, PhoneContactDetail.class);
            intent.putExtra("phone_contact_detail_phone_key", phoneItem.phoneNum);
            intent.putExtra("phone_contact_detail_type_key", 2);
            context.startActivity(intent);
            ItemDataHelper.getInstance().saveSearchHistory(phoneItem.jsonData);
        } else if (obj instanceof SearchMatchAdapter.LoadMoreItem) {
            SearchMatchAdapter.LoadMoreItem item = (SearchMatchAdapter.LoadMoreItem) obj;
            // A "load more" row does nothing without a type or with an empty query, since each
            // target screen needs the query.
            if (item.loadMoreType == null || TextUtils.isEmpty(query)) {
                return;
            }
            // Local categories open MoreOtherSearchResultActivity with the category as
            // key_data_type. Server categories and roaming messages use the screens below; any
            // other type is ignored.
            if (item.loadMoreType.equals("groups") || item.loadMoreType.equals("staffs")
                    || item.loadMoreType.equals("topics")
                    || item.loadMoreType.equals("public") || item.loadMoreType.equals("friends")
                    || item.loadMoreType.equals("eapp")) { //展开更多
                IntentUtil.startActivity(context, MoreOtherSearchResultActivity.class, "query", query,
                        "key_data_type", item.loadMoreType);
            } else if (item.loadMoreType.equals("search_groups") ||
                    item.loadMoreType.equals("meetings")) {
                IntentUtil.startActivity(context, MoreHttpSearchResultActivity.class, "query", query,
                        "load_more_type", item.loadMoreType);
            } else if (item.loadMoreType.equals("roam_msg")) {
                SearchStatsReport.reportMoreRoamMsg();
                IntentUtil.startActivityWithString(context, MoreRoamMsgSearchResult.class, "query", query);
            }
        }
    }

    /**
     * Shared by ContactRefreshManager and GroupTopicSearcher. keyword holds the value passed
     * through setKeyword, and results whose queryText differs from it, ignoring case, are not
     * shown.
     */
    final UnifiedSearchListener globalSearchListener = new UnifiedSearchListener() {
        String keyword;
        @Override
        public void setKeyword(String key) {
            keyword = key;
        }
        @Override
        public void onGlobalSearchFinish(String stage, final String queryText, final SparseArray<HashMap<String, String>> matchResult, final UnifiedSearchReport.SearchRecord report) {
            // A null result returns here, before the group latch countdown further down.
            if (matchResult == null) {
                LogUtil.e(TAG, "matchResult is null");
                return;
            }
            LogUtil.d(TAG, "onGlobalSearchFinish:" + matchResult.toString());
            HiApplication.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (startGlobalSearch) {
                        // SparseArray.clone copies the container shallowly, so later structural
                        // changes by the searcher do not alter what is shown; the row maps
                        // themselves are shared.
                        globalSerachMatcher = matchResult.clone();
                        if (globalSerachMatcher != null && globalSerachMatcher.size() > 0) {
                            searchHint.setVisibility(View.GONE);
                        } else {
                            // With no results, the hint shows whenever the keyword is non-empty.
                            // The two isChinese branches both reduce to length greater than 0.
                            boolean isChinese = Utils.isChinese(keyword);
                            int lenght = keyword.length();
                            if (isChinese && lenght > 0 || !isChinese && lenght > 0) {
                                searchHint.setVisibility(View.VISIBLE);
                            } else {
                                searchHint.setVisibility(View.GONE);
                            }
                        }
                        // Only results for the current keyword reach the list. The first such
                        // result creates and sets the adapter, and later ones update it. The
                        // searching flag is then cleared, so refreshSearchHint can act.
                        if (queryText.equalsIgnoreCase(keyword)) {
                            if (globalSearchAdapter == null) {
                                globalSearchAdapter = new SearchMatchAdapter(GlobalSearchActivity.this, globalSerachMatcher);
                                searchList.setAdapter(globalSearchAdapter);
                            } else {
                                globalSearchAdapter.updateData(globalSerachMatcher);
                            }
                            isGlobalSearching = false;
                            refreshSearchHint();
                        } else {
                            // Results for an outdated keyword discard their report record so stale
                            // timings are not counted.
                            unifiedSearchReport.dropRecord(report);
                        }
                    }
                }
            });
            // The countdown runs on the calling thread, not inside the UI runnable, so
            // doSearchGroup's wait ends as soon as local groups report.
            if (stage != null && stage.equals("type_groups")) {
                LogUtil.d(TAG, "group local search finish");
                groupCountDown.countDown();
            }
        }

        @Override
        public void onGlobalSearchFinish(String stage, String queryText, SparseArray<HashMap<String, String>> matchResult) {
            // The three-argument overload only logs an error; searchers must call the overload
            // that takes a report record.
            LogUtil.e(TAG, "onGlobalSearchFinish call wrong method");
        }
    };

    private void searchStaff() {
        // Logged-out users get a toast but initSearchStaffs still runs; it returns early by itself
        // when no corp id is set.
        SearchStatsReport.reportStaffSearch();
        if (!HiApplication.isLoggedIn()) {
            Toast.makeText(this, R.string.please_login_to_search, Toast.LENGTH_LONG).show();
        }

        initSearchStaffs();
    }

    @Override
    protected void checkFling(int direction) {
        // A right fling closes the screen through the animated finish.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * Several codes only redraw the list when an adapter exists. 65537 and 65538 deliver staff
     * outcomes, 131078 and 131080 collect groups and friends missing from the list, 12397 re-runs
     * the search and 12396 closes the screen; any other code is ignored.
     */
    void handleMessage(Message msg) {
        switch (msg.what) {
        case INIT_SEARCH_STAFFS:
            initSearchStaffs();
            break;
        case 0:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 1:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 17:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 36887:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 36889:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 36905:
            if (globalSearchAdapter != null) {
                globalSearchAdapter.notifyDataSetChanged();
            }
            break;
        case 65537:
            // The empty-box path of initSearchStaffs sends an empty list with no "keyword" entry,
            // so the query here is null and the staff section is only cleared.
            LinkedList<Employee> result = (LinkedList<Employee>) msg.getData().getSerializable("result");
            finishSearchStaffs(msg.getData().getString("keyword"), result);
            break;
        case 65538:
            // arg1 401 clears the staff section quietly, and 1400 only shows a timeout toast,
            // leaving the section as it was. Any other code shows a failure toast and clears the
            // section.
            if (401 == msg.arg1) {
                finishSearchStaffs(null, null);
            } else if (1400 == msg.arg1) {
                Toast.makeText(this, R.string.bdstaff_search_timeout, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.bdstaff_search_fail, Toast.LENGTH_LONG).show();
                finishSearchStaffs(null, null);
            }
            break;
        case 131078:
            Group group = (Group) msg.obj;
            boolean isExistGroup = globalSearchAdapter != null && globalSearchAdapter.containsItem(group);
            if (!isExistGroup) {
                // The lists are created on first need. searchEapp and searchRoamMsg hand them to
                // the adapter through updateUnExist.
                if (unExistGroups == null) {
                    unExistGroups = new ArrayList<>();
                }
                unExistGroups.add(group);
            }
            LogUtil.i(TAG, "handleMessage::group->" + group);
            break;
        case 131080:
            FriendEntity friend = (FriendEntity) msg.obj;
            LogUtil.i(TAG, "handleMessage::收到UIEvent 刷新好友信息");
            boolean isExist = globalSearchAdapter != null && globalSearchAdapter.containsItem(friend);
            if (!isExist) {
                if (unExistFriends == null) {
                    unExistFriends = new ArrayList<>();
                }
                unExistFriends.add(friend);
            }
            LogUtil.i(TAG, "handleMessage::friends->" + friend);
            break;
        case 12397:
            // Message 12397 repeats the search for the current text.
            doCleanSearch();
            break;
        case 12396:
            finish();
            break;
        default:
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Order matters here. The app-state flag is cleared and the bus unregistered first, so no
        // events arrive mid-teardown. Pending searches are then cancelled, and the report gets the
        // final result count before needReport decides whether it is sent.
        AppStateManager.getInstance().exitGlobalSearch();
        HiApplication.getInstance().ottoUnregister(this);
        ContactRefreshManager.getInstance().cancelSearch();
        if (timer != null) {
            timer.cancel();
        }
        // This static field is reset as the screen closes; finishSearchStaffs treats null as
        // "exclude nobody".
        ContactRefreshManager.excludedStaffUids = null;

        // searchDone is still false only when the text never changed.
        if (!searchDone) {
            SearchStatsReport.reportExitWithoutSearch();
        }
        unifiedSearchReport.end();
        // The count of rows still shown is added to the report before it is judged and sent.
        if (globalSearchAdapter != null) {
            unifiedSearchReport.addResultCount(globalSearchAdapter.getResultCount());
        }
        if (unifiedSearchReport.needReport()) {
            ReportManager.getInstance().reportLog(unifiedSearchReport);
        }
        UnifiedSearchReport.release();
        super.onDestroy();
    }

    private void initSearchAnim() {
        // The menu slides vertically by the h_26 dimension: show moves it from minus that distance
        // to 0, and hide moves it back. fillAfter keeps each end position after the animation.
        int dimens = getResources().getDimensionPixelSize(R.dimen.h_26);
        showMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -dimens, Animation.ABSOLUTE, 0);
        hideMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -dimens);

        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        hideMenuAm.setDuration(ANIMATION_IN_DURATION);
        hideMenuAm.setInterpolator(interpolator);
        hideMenuAm.setFillAfter(true);

        showMenuAm.setDuration(ANIMATION_OUT_DURATION);
        showMenuAm.setInterpolator(interpolator);
        showMenuAm.setFillAfter(true);

        // The results area fades between fully opaque and fully transparent; fillAfter keeps it
        // invisible after fading out.
        fadeOutMainAm = new AlphaAnimation(1, 0);
        fadeOutMainAm.setDuration(ANIMATION_IN_DURATION);
        fadeOutMainAm.setFillAfter(true);
        fadeOutMainAm.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        fadeInMainAm = new AlphaAnimation(0, 1);
        fadeInMainAm.setDuration(ANIMATION_OUT_DURATION);
        fadeInMainAm.setFillAfter(true);
        fadeInMainAm.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    private void startSearchAnimation() {
        // Posted so the views are laid out before animating. isFadeIn ensures the entry animations
        // run once.
        searchFrame.post(new Runnable() {

            @Override
            public void run() {
                if (!isFadeIn) {
                    menuContainer.startAnimation(showMenuAm);
                    searchContainer.startAnimation(fadeInMainAm);
                    isFadeIn = true;
                }
            }
        });

        searchFrame.postDelayed(new Runnable() {
            @Override
            public void run() {

                // After the entry animation, the box takes focus and the soft keyboard is toggled.
                search.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) GlobalSearchActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, ANIMATION_IN_DURATION);

    }

    @Override
    public void finish() {
        // Clearing startGlobalSearch first makes any late search callback drop its results. The
        // real finish is deferred until the exit animation has had ANIMATION_OUT_DURATION to play.
        startGlobalSearch = false;
        closeKeyboard(search);
        searchFrame.post(new Runnable() {

            @Override
            public void run() {
                // Exit animations run only if entry animations ran, and the flag is reset so they
                // cannot run twice.
                if (isFadeIn) {
                    menuContainer.startAnimation(hideMenuAm);
                    searchContainer.startAnimation(fadeOutMainAm);
                    isFadeIn = false;
                }
            }
        });
        searchFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Calls the base class's cleanFinish to actually close the screen.
                GlobalSearchActivity.super.cleanFinish();
            }
        }, ANIMATION_OUT_DURATION);
    }

    void enableDeleteBt() {
        // The delete and voice buttons are mutually exclusive: delete shows only with text in the
        // box, and voice shows only when it is empty.
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
            searchVoice.setVisibility(View.GONE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
            searchVoice.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both outcomes re-run the staff section; a result other than RESULT_OK also shows a
        // toast.
        if (requestCode == ACTIVITY_REQUEST_BIND_SEARCH_STAFF) {
            if (resultCode == RESULT_OK) {
                initSearchStaffs();
            } else {
                initSearchStaffs();
                Toast.makeText(this, R.string.please_bind_device_to_search, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 根据关键字发起本地及在线搜索
     *
     * @param keyword 关键字
     */
    void searchLocal(final String keyword) {
        // Before a new keyword, the current row count is added to the report and the adapter is
        // emptied. staffSearchDetail is reset so taps cannot be redirected by an older staff
        // insert. A fresh latch is armed and the pending debounce task is cancelled.
        if (globalSearchAdapter != null) {
            unifiedSearchReport.addResultCount(globalSearchAdapter.getResultCount());
            globalSearchAdapter.clear();
        }
        staffSearchDetail = null;
        isGlobalSearching = true;
        groupCountDown = new CountDownLatch(1);
        if (timer != null) {
            timer.cancel();
        }
        timer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // newSearch runs first so each stage's getCurrentRecord refers to this keyword's
                // record. Every later stage receives the same vagueMatchedGid map and drops remote
                // results whose ids it lists under its type key.
                LogUtil.d(TAG, "search local keywords:" + keyword);
                unifiedSearchReport.newSearch(keyword);
                HashMap<String, List<String>> vagueMatchedGid = new HashMap<>();
                ContactRefreshManager.getInstance().searchLocal(vagueMatchedGid, keyword, globalSearchListener, unifiedSearchReport);
                searchEapp(vagueMatchedGid, keyword);
                searchRoamMsg(keyword);

                initSearchStaffs(vagueMatchedGid);
                initSearchGroup(vagueMatchedGid);
                doSearchMeetings(vagueMatchedGid);
            }
        });
    }

    void searchEapp(@NonNull final HashMap<String, List<String>> localMatches, final String keyword) {
        LogUtil.I(TAG, "EAPPSearch::searchEapp:: searchkeywords->" + keyword);
        final UnifiedSearchReport.SearchRecord unifiedReport = unifiedSearchReport.getCurrentRecord();
        // The timing for this stage starts before the request. The callbacks later finish it,
        // cancel it, or zero it.
        final UnifiedSearchReport.StageTiming timing = unifiedReport.getTiming(15);
        timing.start();
        EappLogic.getInstance().searchEapp(keyword, new EappLogic.EappSearchCallback() {
            // 搜索到的数据
            @Override
            public void onResult(final String queryText,
                          final SparseArray<HashMap<String, String>> matchResult,
                          int keywordWeight) {
                LogUtil.I(TAG, "EAPPSearch::returnRearchResults:: find matched result");
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // After finish has started, the timing is cancelled with the result count
                        // and nothing is shown.
                        if (!startGlobalSearch) {
                            timing.cancel(matchResult != null ? matchResult.size() : 0);
                            return;
                        }
                        timing.finish(matchResult == null ? 0 : matchResult.size());
                        // App rows already present in local results are removed before display.
                        filterMap(matchResult, localMatches);
                        globalSerachMatcher = matchResult;
                        if (globalSerachMatcher != null && globalSerachMatcher.size() > 0) {
                            searchHint.setVisibility(View.GONE);
                        } else {
                            boolean isChinese = Utils.isChinese(queryText);
                            int lenght = queryText.length();
                            if (isChinese && lenght > 0 || !isChinese && lenght > 0) {
                                searchHint.setVisibility(View.VISIBLE);
                            } else {
                                searchHint.setVisibility(View.GONE);
                            }
                        }
                        // Compares with the keyword this search was started for; a mismatch
                        // discards the report record.
                        if (keyword.equalsIgnoreCase(queryText)) {
                            if (globalSearchAdapter == null) {
                                globalSearchAdapter = new SearchMatchAdapter(GlobalSearchActivity.this, globalSerachMatcher);
                                searchList.setAdapter(globalSearchAdapter);
                            } else {
                                globalSearchAdapter.updateEappData(globalSerachMatcher);
                            }
                            // Groups and friends collected by handleMessage are passed to the
                            // adapter along with the app results.
                            globalSearchAdapter.updateUnExist(unExistFriends, unExistGroups);
                            refreshSearchHint();
                        } else {
                            unifiedSearchReport.dropRecord(unifiedReport);
                        }
                    }
                });
            }

            // 未搜索到数据
            @Override
            public void onNoResult(String queryText) {
                LogUtil.e(TAG, "EAPPSearch::noResult:: find no matched result");
                // With no match, the app section is emptied when an adapter exists, so rows from
                // the previous keyword do not linger.
                timing.setResultCount(0);
                timing.finish(0);
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (globalSearchAdapter != null) {
                            globalSearchAdapter.updateEappData(new SparseArray<HashMap<String, String>>());
                        }
                    }
                });
            }
        }, 3);
    }

    /**
     * Removes at most one entry: the first whose "id" appears in the local "type_eapp" list. If
     * exactly one entry then remains, the array is cleared. For example, {a, b, c} with b local
     * leaves {a, c}, and {a, b} with b local ends empty.
     */
    void filterMap(SparseArray<HashMap<String, String>> matchResult, HashMap<String, List<String>> localMatches) {
        List<String> ids = localMatches.get("type_eapp");
        if (ids != null) {
            String id = null;
            int m = -1;
            for (int j = 0; j < matchResult.size(); j++) {
                id = ItemDataHelper.getValue(matchResult.valueAt(j),"id");
                if (ids.contains(id)) {
                    m = j;
                    break;
                }
            }
            if (m != -1) {
                matchResult.removeAt(m);
                if (matchResult.size() == 1) {
                    matchResult.clear();
                }
            }
        }
    }

    void searchRoamMsg(final String keyword) {
        LogUtil.i(TAG, "searchRoamMsg::云端消息搜索");
        queryKeyWords = keyword;
        RoamMsgManager.getInstance().resetSearch();
        if (roamMsgSearchTimer != null) {
            roamMsgSearchTimer.cancel();
        }

       // The report record is captured now, so a later keyword's record is not dropped by mistake.
       final UnifiedSearchReport.SearchRecord report = unifiedSearchReport.getCurrentRecord();
       final UnifiedSearchReport.StageTiming timing = report.getTiming(30);
       timing.start();
       roamMsgSearchTimer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // The stale check below compares against the live box text, not the keyword this
                // task captured.
                RoamMsgManager.getInstance().searchRoamMsg(keyword, 1, 3, new RoamMsgManager.RoamMsgCallback() {
                    @Override
                    public void onResult(final String queryText, final SparseArray<HashMap<String, String>> matchResult) {
                        LogUtil.i(TAG, "returnRearchResults::matchResult->" + matchResult);
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result count is set before the cancel check, so a cancelled
                                // stage still carries its count.
                                timing.setResultCount(matchResult == null ? 0 : matchResult.size());
                                if (!startGlobalSearch) {
                                    timing.cancel(matchResult != null ? matchResult.size() : 0);
                                    return;
                                }
                                timing.finish(matchResult == null ? 0 : matchResult.size());
                                globalSerachMatcher = matchResult;
                                if (globalSerachMatcher != null && globalSerachMatcher.size() > 0) {
                                    searchHint.setVisibility(View.GONE);
                                } else {
                                    boolean isChinese = Utils.isChinese(queryText);
                                    int lenght = queryText.length();
                                    if (isChinese && lenght > 0 || !isChinese && lenght > 0) {
                                        searchHint.setVisibility(View.VISIBLE);
                                    } else {
                                        searchHint.setVisibility(View.GONE);
                                    }
                                }
                                // Only results for the text now in the box replace the roaming
                                // section, through updateRoamData. Other results drop their report
                                // record.
                                if (search.getText().toString().equalsIgnoreCase(queryText)) {
                                    if (globalSearchAdapter == null) {
                                        globalSearchAdapter = new SearchMatchAdapter(GlobalSearchActivity.this, globalSerachMatcher);
                                        searchList.setAdapter(globalSearchAdapter);
                                    } else {
                                        globalSearchAdapter.updateRoamData(globalSerachMatcher);
                                    }
                                    globalSearchAdapter.updateUnExist(unExistFriends, unExistGroups);
                                    refreshSearchHint();
                                } else {
                                    unifiedSearchReport.dropRecord(report);
                                }
                            }
                        });
                    }

                    @Override
                    public void onNoResult(String queryText) {
                        LogUtil.e(TAG, "noResult::");
                        timing.setResultCount(0);
                        timing.finish(0);
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (globalSearchAdapter != null) {
                                    globalSearchAdapter.updateRoamData(new SparseArray<HashMap<String, String>>());
                                }
                            }
                        });
                    }

                    @Override
                    public void onNoMore(String queryText) {
                        LogUtil.i(TAG, "noMore::");
                    }

                    @Override
                    public void onNetworkError() {
                        /**
                         * 网络异常
                         */
                        LogUtil.e(TAG, "networkError::");
                        // A network error only shows a toast on the UI thread. No-more and
                        // search-error callbacks only log.
                        HiApplication.getInstance().runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(R.string.network_not_available);
                            }
                        });
                    }

                    @Override
                    public void onSearchError() {
                        /**
                         * 去服务器上搜索，搜索失败
                         */
                        LogUtil.i(TAG, "searchError::");
                    }
                }, LoginOpt.getInstance());
            }
        });
    }

    private void initSearchStaffs() {
        // Runs the staff section with no local matches to filter against.
        initSearchStaffs(null);
    }

    /**
     * Does nothing without a box or a positive corp id.
     */
    void initSearchStaffs(@Nullable HashMap<String, List<String>> vagueMatchedGid) {
        if (search == null) {
            return;
        }
        if (AppContext.getInstance().getCorpId() <= 0) {
            return;
        }
        String keyWord = search.getText().toString().trim();
        // Non-blank text starts the debounced directory search. Blank text sends an empty list
        // through message 65537 instead, which clears the staff section.
        if (!TextUtils.isEmpty(keyWord)) {
            if (OrgSearchConfig.getInstance().isOrgSearchEnabled()) {
                searchHint.setVisibility(View.GONE);
            }
            doSearchStaffs(vagueMatchedGid, keyWord);
        } else {
            LinkedList<Employee> result = new LinkedList<>();
            Bundle bundle = new Bundle();
            bundle.putSerializable("result", result);
            UIEvent.getInstance().sendMessage(65537, bundle);
        }
    }

    void initSearchGroup(@Nullable HashMap<String, List<String>> vagueMatchedGid) {
        if (search == null) {
            return;
        }
        //查询是本地数据还是服务器数据，true为本地数据，false为服务器数据
        String keyWord = search.getText().toString().trim();
        // The server path needs a positive corp id, a network connection and search setting 1. It
        // runs the local group search and also the online search with scope "my_all". Otherwise
        // only the local group search runs.
        if (AppContext.getInstance().getCorpId() > 0 && NetworkUtil2.isConnected() //用户有工号才能查询
            && PreferenceUtil.getSearchSetting() == 1) {
            if (OrgSearchConfig.getInstance().isOrgSearchEnabled()) {
                searchHint.setVisibility(View.GONE);
            }
            LogUtil.d(TAG, "initSearchGroupTopic::search from server");
            GroupTopicSearcher.getInstance().searchGroups(false, vagueMatchedGid, keyWord, globalSearchAdapter, globalSearchListener, unifiedSearchReport);
            doSearchGroup(vagueMatchedGid, "my_all", keyWord);
        } else {
            // The adapter passed may be null here when no results have arrived yet.
            GroupTopicSearcher.getInstance().searchGroups(true, vagueMatchedGid, keyWord, globalSearchAdapter, globalSearchListener, unifiedSearchReport);
        }
    }

    // 查询群聊
    private void doSearchGroup(@Nullable final HashMap<String, List<String>> localMatches,
             final String scope, final String keyword) {
        // The previous task is cancelled even when keyword is null, so an older query cannot
        // report late.
        if (searchGroupTimer != null) {
            searchGroupTimer.cancel();
        }
        if (keyword == null) {
            return;
        }

        UnifiedSearchReport.SearchRecord report = unifiedSearchReport.getCurrentRecord();
        final UnifiedSearchReport.StageTiming timing = report.getTiming(12);
        timing.start();

        searchGroupTimer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // The request is for page 1 with 10 results, within the given scope.
                GroupTopicSearcher.getInstance().searchOnline(keyword, 1, 10, scope, true, new EmployeeSearchCallback<SearchGroupTopicResult>() {

                    @Override
                    public void onSuccess(final String query, final List<SearchGroupTopicResult> results, int page, final int total) {
                        LogUtil.d(TAG, "searchGroups onsuccess");
                        timing.finish(results == null ? 0 : results.size());
                        // Server groups whose gid is already among the local "type_groups" ids are
                        // removed.
                        if (localMatches != null && localMatches.containsKey("type_groups") && results != null
                                && results.size() > 0) {
                            List<String> curIds = localMatches.get("type_groups");
                            for (Iterator<SearchGroupTopicResult> iterator = results.iterator(); iterator.hasNext();) {
                                SearchGroupTopicResult result = iterator.next();
                                if (curIds.contains(String.valueOf(result.getGid()))) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Blocks the thread delivering this callback until the local group stage
                        // counts the latch down. Delivering it on the UI thread would freeze the
                        // screen until then.
                        try {
                            groupCountDown.await();
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "doSearchGroupAndTopic", e);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "finishSearchGroupTopic size-->" + (results == null ? 0 : results.size()));
                                finishSearchGroup(localMatches, query, total, results);
                            }
                        });
                    }

                    @Override
                    public void onFail(String query, int code, int toastMsgId, int sresult, int stotal) {
                        LogUtil.e(TAG, "finishSearchGroupTopic error, search local");
                        timing.fail();
                        // On failure, the same keyword falls back to a local-only group search.
                        GroupTopicSearcher.getInstance().searchGroups(true, localMatches, query, globalSearchAdapter, globalSearchListener, unifiedSearchReport); // 本地检索
                    }
                });
            }
        });
    }

    /**
     * Does nothing when meeting search is disabled. The try block catches exceptions thrown while
     * scheduling, not those thrown later inside the callbacks.
     */
    void doSearchMeetings(@Nullable final HashMap<String, List<String>> localMatches) {
        try {
            if (search != null) {
                final String keyword = search.getText().toString().trim();
                if (!OrgSearchConfig.getInstance().isMeetingSearchEnabled()) {
                    return;
                }
                if (OrgSearchConfig.getInstance().isOrgSearchEnabled()) {
                    searchHint.setVisibility(View.GONE);
                }
                if (searchMeetingsTimer != null) {
                    searchMeetingsTimer.cancel();
                }

                UnifiedSearchReport.SearchRecord report = unifiedSearchReport.getCurrentRecord();
                final UnifiedSearchReport.StageTiming timing = report.getTiming(50);
                timing.start();

                searchMeetingsTimer = new DelayedTask(new Runnable() {
                    @Override
                    public void run() {
                        MeetingSearcher.getInstance().searchMeetings(keyword, 1, 10, new EmployeeSearchCallback<MeetingItemsJsonEntity>() {
                            @Override
                            public void onSuccess(final String query, final List<MeetingItemsJsonEntity> results, int page, final int total) {
                                // Meetings already in local "type_meetings" ids are removed, and
                                // both success and failure finish on the UI thread.
                                timing.finish(results == null ? 0 : results.size());
                                if (localMatches != null && localMatches.containsKey("type_meetings") && results != null
                                        && results.size() > 0) {
                                    List<String> curIds = localMatches.get("type_meetings");
                                    for (Iterator<MeetingItemsJsonEntity> iterator = results.iterator(); iterator.hasNext();) {
                                        MeetingItemsJsonEntity meeting = iterator.next();
                                        if (curIds.contains(String.valueOf(meeting.getId()))) {
                                            iterator.remove();
                                        }
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.d(TAG, "finishSearchMeeting size-->" + (results == null ? 0 : results.size()));
                                        finishSearchMeeting(query, total, results);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String query, int errorCode, int toastMsgId, int result, int total) {
                                LogUtil.e(TAG, "search meeting onFail:" + errorCode);
                                timing.fail();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A failure clears the meeting section, because null
                                        // results take the empty branch.
                                        finishSearchMeeting(null, 0, null);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "search meeting error", e);
        }
    }

    /**
     * Without a list only the hint is refreshed. The first section creates the adapter, seeded
     * with the latest matcher. A staff section (18502) added to an existing adapter records the
     * time and row count used by the tap redirect.
     */
    private void searchResultUpdate(final int order, final SparseArray<HashMap<String, String>> data) {
        if (null == searchList) { //add for android null activity
            refreshSearchHint();
            return;
        }
        if (globalSearchAdapter == null) {
            globalSearchAdapter = new SearchMatchAdapter(GlobalSearchActivity.this, globalSerachMatcher);
            searchList.setAdapter(globalSearchAdapter);
            globalSearchAdapter.addSection(order, data);
        } else {
            int localCount = data.size();
            globalSearchAdapter.addSection(order, data);
            if (order == 18502) { //搜索联系人
                staffSearchDetail = Pair.create(System.currentTimeMillis(), localCount);
            }
        }
        refreshSearchHint();
    }

    /**
     * Empty results put an empty array under 34002, clearing the meeting section.
     */
    void finishSearchMeeting(String query, final int total,
                                        final List<MeetingItemsJsonEntity> meetingsList) {
        if (meetingsList == null || meetingsList.size() == 0) {
            searchResultUpdate(34002, new SparseArray<HashMap<String, String>>(6));
        } else {
            // Results for text no longer in the box (trimmed) are dropped. The query must be
            // non-null when the list is non-empty.
            if (searchList == null || search == null
                    || !query.equals(search.getText().toString().trim())) {
                // Results for text no longer in the box are discarded.
                return;
            }

            SparseArray<HashMap<String, String>> meeting = new SparseArray<>();
            int j = 1;
            for (MeetingItemsJsonEntity info : meetingsList) {
                HashMap<String, String> item = MeetingSearcher.getInstance().toMatchItem(info, query);
                if (meeting.size() >= 3) {
                    break;
                } else {
                    // Up to 3 meetings take keys 34003 to 34005, and each item is converted before
                    // the size check. With 5 results and total 5: rows 34003 to 34005, then j is
                    // 4, so the "more" row goes at 34006 and the divider at 34002, which sorts
                    // first.
                    meeting.put(34002 + j, item);
                    j++;
                }
            }
            if (meeting.size() > 0) {
                HashMap<String, String> divider = new HashMap<>();
                divider.put("match_TYPE", "type_meetings_divide");
                meeting.put(34002, divider);
            }
            if (total >= 3) {
                HashMap<String, String> item = new HashMap<>();
                item.put("match_TYPE", "type_roam_msg_divide_end");
                item.put("match_load_more_type", "meetings");
                meeting.put(34002 + j, item);
            }
            searchResultUpdate(34002, meeting);
        }
        if (globalSearchAdapter != null) {
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Filled by handleMessage with groups and friends that the adapter did not contain when their
     * update arrived.
     */
    List<Group> unExistGroups;
    List<FriendEntity> unExistFriends;

    /**
     * Empty results put an empty array under 18502, clearing the staff section.
     */
    void finishSearchStaffs(@Nullable String query, @Nullable final List<Employee> searchResult) {
        if (searchResult == null || searchResult.size() == 0) {
            searchResultUpdate(18502, new SparseArray<HashMap<String, String>>(6));
        } else {
            // Stale results are dropped when the query no longer equals the trimmed text. The
            // query must be non-null when results are present.
            if (searchList == null || search == null
                    || !query.equals(search.getText().toString().trim())) {
                // Staff results for text no longer in the box are discarded.
                return;
            }

            SparseArray<HashMap<String, String>> staffs = new SparseArray<>();

            int j = 1;
            int remain = 0;
            for (Employee info : searchResult) {
                // The current user and any uid in excludedStaffUids are skipped before the row
                // quota is applied.
                if (info.getUid() == AppContext.getInstance().getCurrentUid()) {
                    continue;
                }
                if (ContactRefreshManager.excludedStaffUids != null && ContactRefreshManager.excludedStaffUids.contains(info.getUid())) {
                    continue;
                }
                HashMap<String, String> item = new HashMap<>();
                item.put("name", info.getName());
                item.put("dept", info.getDept());
                item.put("email", info.getEmail());
                item.put("hi", info.getHi());
                item.put("mobile", info.getMobile());
                item.put("phone", info.getPhone());
                item.put("seatNumber", info.getSeatNumber());
                item.put("username", info.getUserName());
                item.put("uid", String.valueOf(info.getUid()));
                item.put("headUrl", info.getHeadUrl());
                item.put("match_keywords", query);
                item.put("match_TYPE", "type_staffs");
                // The first 3 kept staff take keys 18503 to 18505; later ones only raise remain.
                if (staffs.size() < 3) {
                    staffs.put(18502 + j, item);
                    j++;
                } else {
                    remain++;
                }
            }

            if (staffs.size() > 0) {
                HashMap<String, String> divider = new HashMap<>();
                divider.put("match_TYPE", "type_staffs_divide");
                staffs.put(18502, divider);
            }

            // The "more" row needs at least 3 results and at least one beyond the shown three. Its
            // key is 18502 plus the full list size plus 1, so 6 results give 18509.
            if (searchResult.size() >= 3 && remain > 0) {
                HashMap<String, String> item = new HashMap<>();
                item.put("match_TYPE", "type_roam_msg_divide_end");
                item.put("match_load_more_type", "staffs");
                staffs.put(18502 + searchResult.size() + 1, item);
            }
            searchResultUpdate(18502, staffs);
        }
        if (globalSearchAdapter != null) {
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    // 查询人员
    private void doSearchStaffs(@Nullable final HashMap<String, List<String>> localMatches, final String keyword) {
        // The previous task is cancelled even when the keyword is empty.
        if (searchStaffsTimer != null) {
            searchStaffsTimer.cancel();
        }
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        UnifiedSearchReport.SearchRecord report = unifiedSearchReport.getCurrentRecord();
        final UnifiedSearchReport.StageTiming timing = report.getTiming(20);
        timing.start();

        searchStaffsTimer = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // Any directory request still running is cancelled before the new one, which asks
                // for page 0 with 13 results.
                EmployeeSearcher.getInstance().cancel();
                EmployeeSearcher.getInstance().searchEmployees(keyword, 0, 13, new EmployeeSearchCallback<Employee>() {
                    @Override
                    public void onSuccess(String query, List<Employee> results, int page, int total) {
                        timing.finish(results != null ? results.size() : 0);
                        // Employees already shown locally, matched by uid in "type_staffs", are
                        // removed.
                        if (localMatches != null && localMatches.containsKey("type_staffs") && results != null
                                && results.size() > 0) {
                            List<String> curIds = localMatches.get("type_staffs");
                            for (Iterator<Employee> iterator = results.iterator(); iterator.hasNext();) {
                                Employee employee = iterator.next();
                                if (curIds.contains(String.valueOf(employee.getUid()))) {
                                    iterator.remove();
                                }
                            }
                        }
                        // The outcome is posted on the event bus rather than applied here;
                        // onSearchEmployeeFinishEvent moves it to the UI thread.
                        SearchEmployeeFinishEvent event = new SearchEmployeeFinishEvent();
                        event.setQuery(query);
                        event.setCode(0);
                        event.setPage(page);
                        event.setTotal(total);
                        event.setResult(results);
                        HiApplication.getInstance().ottoEventPost(event);
                    }

                    @Override
                    public void onFail(String query, int code, int toastMsgId, int page, int total) {
                        LogUtil.e(TAG, "search staffs onFail:" + code);
                        timing.fail();
                        // Failures carry the code and toast id, and onSearchEmployeeFinishEvent
                        // chooses its reaction from them.
                        SearchEmployeeFinishEvent event = new SearchEmployeeFinishEvent();
                        event.setQuery(query);
                        event.setCode(code);
                        event.setPage(page);
                        event.setTotal(total);
                        event.setToastMsgId(toastMsgId);
                        HiApplication.getInstance().ottoEventPost(event);
                    }
                }, false);
            }
        });
    }

    /**
     * Merges server groups into the group section at 27502, after any local group rows the adapter
     * already holds.
     */
    void finishSearchGroup(final HashMap<String, List<String>> tmpGroups,
                                     String key, int total, @Nullable List<SearchGroupTopicResult> searchResult) {
        // An empty server result first clears the section, then falls back to a local search, but
        // only while the untrimmed box text still equals the key.
        if (searchResult == null || searchResult.size() == 0) {
            // 服务器无结果，去本地检索
            if (search != null && search.getText().toString().equals(key)) {
                searchResultUpdate(27502,
                        new SparseArray<HashMap<String, String>>(6)); // 先发出空结果
                LogUtil.e(TAG, "finishSearchGroupTopic result empty, search local");
                GroupTopicSearcher.getInstance().searchGroups(true, tmpGroups, key,
                        globalSearchAdapter, globalSearchListener, unifiedSearchReport); // 本地检索
            }
        } else {
            // Server groups for text no longer in the box are discarded.
            if (searchList == null || search == null
                    || !key.equals(search.getText().toString().trim())) {
                return;
            }

            // Local group rows count as present when the adapter has key 20002; the rows
            // themselves are gathered from keys above 20002 up to 24502.
            boolean hasLocalData = globalSearchAdapter.getData() != null && globalSearchAdapter.getData().get(20002) != null;
            SparseArray<HashMap<String, String>> localDataDepository = new SparseArray<>();
            int localServerIndex = 0;
            if (hasLocalData) {
                SparseArray<HashMap<String, String>> adapterData = globalSearchAdapter.getData();
                for (int i = 0; i < adapterData.size(); i++) {
                    int key1 = adapterData.keyAt(i);
                    if (key1 > 20002 && key1 <= 24502) { // 新增本地结果 20002-24502
                        if (adapterData.get(key1) != null) {
                            localDataDepository.put(key1, adapterData.get(key1));
                        }
                    }
                }
                localServerIndex = localDataDepository.size();
            }
            LogUtil.d(TAG, "finishSearchGroupTopic local size: " + localServerIndex);
            int j = 1;

            SparseArray<HashMap<String, String>> group = new SparseArray<>();
            for (SearchGroupTopicResult info : searchResult) {
                // filter
                boolean isFilter = false;
                // A server group is skipped when its gid equals the numeric "_id" of any local
                // row; a non-numeric "_id" is compared as 0.
                for (int i = 0; i < localDataDepository.size(); i++) {
                    HashMap<String, String> groupItem = localDataDepository.get(localDataDepository
                            .keyAt(i));
                    String mid = groupItem.get("_id");
                    long gid = 0;
                    if (IpValidator.isNumeric(mid)){
                        gid = Long.parseLong(mid);
                    }
                    if (info.getGid() == gid) {
                        isFilter = true;
                        break;
                    }
                }
                // build
                HashMap<String, String> item = GroupTopicSearcher.getInstance().toMatchItem(info, key);
                // Local rows use up the quota of 3. With 1 local row, at most 2 server groups are
                // added, and the quota check runs before the duplicate skip.
                if (group.size() >= 3 - localServerIndex) {
                    break;
                } else {
                    if (isFilter) {
                        continue;
                    }
                    group.put(27502 + j, item);
                    j++;
                }
            }
            // The group divider is added only when no local group rows exist, since those rows
            // already sit under their own heading.
            if (!hasLocalData && group.size() > 0) { //若本地结果为0
                HashMap<String, String> map = new HashMap<>();
                map.put("match_TYPE", "type_groups_divide");
                group.put(27502, map);
            }

            // With 1 local row, total 6 and two groups added, j is 3 and 6 minus 1 is greater than
            // 3, so the "more" row goes at 27505.
            if (localServerIndex > 3) {
                HashMap<String, String> item = new HashMap<>();
                item.put("match_TYPE", "type_roam_msg_divide_end");
                item.put("match_load_more_type", "search_groups");
                group.put(27502 + localServerIndex, item);
            } else if (total - localServerIndex > 3) {
                HashMap<String, String> item = new HashMap<>();
                item.put("match_TYPE", "type_roam_msg_divide_end");
                item.put("match_load_more_type", "search_groups");
                group.put(27502 + j, item);
            }

            LogUtil.d(TAG, "finishSearchGroupTopic result:" + group);

            searchResultUpdate(27502, group);
        }

        if (globalSearchAdapter != null) {
            globalSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handled on the UI thread because event bus posts may come from the searcher's thread.
     */
    @Subscribe
    public void onSearchEmployeeFinishEvent(final SearchEmployeeFinishEvent event) {
        if (event != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty box clears the staff section whatever the event holds.
                    if (search != null) {
                        String key = search.getText().toString();
                        if (TextUtils.isEmpty(key)) {
                            finishSearchStaffs(null, null);
                            return;
                        }
                        // Only events whose query equals the trimmed box text apply. Code 0 shows
                        // the results, and the listed error codes clear the section. 18000, 18001,
                        // 18002, 18050 and 180100 also toast when a positive message id is given.
                        // Any other code changes nothing.
                        if (key.trim().equals(event.getQuery())) {
                            switch (event.getCode()) {
                            case 0:
                                LogUtil.d(TAG, "finishSearchStaffs size-->" + (event.getResult() == null ? "0" : event.getResult().size() + ""));
                                finishSearchStaffs(event.getQuery(), event.getResult());
                                break;
                            case 444:
                                finishSearchStaffs(null, null);
                                break;
                            case 18000:
                            case 18001:
                            case 18002:
                            case 18050:
                            case 180100:
                                finishSearchStaffs(null, null);
                                if (event.getToastMsgId() > 0) {
                                    Toast.makeText(GlobalSearchActivity.this, event.getToastMsgId(), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 18010:
                            case 18011:
                                finishSearchStaffs(null, null);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    void refreshSearchHint() {
        // Waits until the local unified result has been applied.
        if (isGlobalSearching) { //等待全部搜索完成
            return;
        }
        if (OrgSearchConfig.getInstance().isOrgSearchEnabled()) {
            Editable editable = search.getEditableText();
            String source = editable.toString();
            // With organization search on, the empty-result hint can appear only for
            // single-character text, and only when there is no adapter or it has no results.
            if (0 == source.length()) {
                searchHint.setVisibility(View.GONE);
            } else if (1 == source.length()) {
                //只输入一个字符时，才可能出现搜索空结果提示
                if (null == globalSearchAdapter) {
                    searchHint.setVisibility(View.VISIBLE);
                } else {
                    if (!globalSearchAdapter.hasResults()) {
                        searchHint.setVisibility(View.VISIBLE);
                    } else {
                        searchHint.setVisibility(View.GONE);
                    }
                }
            } else {
                //否则都不提示
                searchHint.setVisibility(View.GONE);
            }
        } else {
            // With organization search off, any non-empty text without an adapter or without
            // results shows the hint.
            if (search != null) {
                Editable editable = search.getEditableText();
                String source = editable.toString();
                if (0 == source.length()) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    if (null == globalSearchAdapter) {
                        searchHint.setVisibility(View.VISIBLE);
                    } else {
                        if (!globalSearchAdapter.hasResults()) {
                            searchHint.setVisibility(View.VISIBLE);
                        } else {
                            searchHint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    static void closeKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            IBinder token = view.getWindowToken();
            // Hides the keyboard only when the view has a window token, is focusable and the input
            // method is active; otherwise it does nothing.
            if (imm != null && token != null && view.isFocusable() && imm.isActive()) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        }
    }
}

package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.HiApplication.AppStatus;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ContactTeamAndFriendListAdapter;
import com.baidu.hi.adapter.ConversationAdapter;
import com.baidu.hi.adapter.GlobalSearchAdapter;
import com.baidu.hi.adapter.PublicAccountAdapter;
import com.baidu.hi.adapter.SelectorGroupAdapter;
import com.baidu.hi.adapter.TopicAdapter;
import com.baidu.hi.common.AccountInfo;
import com.baidu.hi.database.ContactDatabase;
import com.baidu.hi.database.SearchCacheDatabase;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.listener.GlobalSearchListener;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.SearchLogic;
import com.baidu.hi.search.Search;
import com.baidu.hi.search.entity.GlobalSearchActivityEntity;
import com.baidu.hi.search.entity.StaffSearchEntity;
import com.baidu.hi.search.event.SearchEmployeeFinishEvent;
import com.baidu.hi.utils.CommonUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SearchStaffStat;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;
import com.baidu.hi.widget.PageContainer;
import com.baidu.hi.widget.PageListener;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.baidu.hi.widget.PinnedHeaderItemClickLister;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareTargetNewConversationForGeneral extends BaseActivity implements
        PageListener {
    /**
     * Log tag, used only by select to trace each chosen id and type.
     */
    private static final String VCARD_TAG = "VCardShare";
    /**
     * Root views of the four pages, inflated in initView and added to the page container in the
     * order friends, groups, topic, public account; that order fixes the page indices 0 to 3 used
     * by headerViewClickListener.
     */
    private RelativeLayout share_target_tab_friends;
    private RelativeLayout share_target_tab_groups;
    private RelativeLayout share_target_tab_topic;
    private RelativeLayout share_target_tab_public_account;
    private NaviBar navibar_layout;
    private Button btn_contact_search;
    /**
     * Holds the four pages; headerViewClickListener scrolls it to the page that matches a tapped
     * label.
     */
    PageContainer scrollViews;

    /**
     * The tab label each page's own header highlights: it is set selected and drawn in white in
     * initView.
     */
    private TextView new_conversation_groups;
    private TextView new_conversation_friends;
    private TextView new_conversation_topic;
    private TextView new_conversation_public_account;

    /**
     * Labels for the other tabs, found in the friends header; tapping one scrolls away from the
     * friends page.
     */
    private TextView new_conversation_groups_click_f;
    private TextView new_conversation_topic_click_f;
    private TextView new_conversation_public_account_click_f;

    /**
     * Labels for the other tabs, found in the groups header.
     */
    private TextView new_conversation_friends_click_g;
    private TextView new_conversation_topic_click_g;
    private TextView new_conversation_public_account_click_g;

    /**
     * Labels for the other tabs, found in the public account header.
     */
    private TextView new_conversation_topic_click_p;
    private TextView new_conversation_groups_click_p;
    private TextView new_conversation_friends_click_p;

    /**
     * Labels for the other tabs, found in the topic header.
     */
    private TextView new_conversation_topic_click_t;
    private TextView new_conversation_groups_click_t;
    private TextView new_conversation_friends_click_t;
    private TextView new_conversation_public_account_click_t;

    private ListView groupListView;
    private PublicAccountAdapter publicAccountAdapter;
    private ListView topicListView;
    private RelativeLayout searchStaffsLayout;
    private RelativeLayout searchStaffsProgress;
    private ImageView searchStaffsProgressIcon;
    private RelativeLayout searchStaffsNoResult;
    private RelativeLayout publicAccountHeaderView;
    private ListView publicAccountListView;
    private RelativeLayout search_box;
    PinnedExpandableListView teamAndFriendList;

    /**
     * Adapter for the team and friend list; it is reused as the source of local matches in the
     * handler and in the slow-device path of searchLocal.
     */
    ContactTeamAndFriendListAdapter adapter;
    SelectorGroupAdapter groupAdapter;
    GroupLogic groupLogic = GroupLogic.getInstance();
    /**
     * Both cursors belong to this activity and are closed in onDestroy; teamCursor is replaced on
     * every call to initFriendsListView, while groupCursor is queried only once.
     */
    Cursor teamCursor;
    Cursor groupCursor;
    TopicAdapter topicAdapter;

    /**
     * True while a local search is pending or a search hit was just chosen; while it is set,
     * refreshSearchHint only hides the no-result view and leaves the hint alone.
     */
    boolean isGlobalSearching = false;
    private boolean isStaffSearching = false;
    /**
     * When true, the next staff search with two or more characters only shows the staff search
     * entry instead of sending a request; it is set again whenever the app is not in the logged-in
     * ready state.
     */
    boolean firstSearchStaffs = false;
    /**
     * Copied from the "share" extra in initView; true shows the public account tab instead of the
     * topic tab.
     */
    boolean isPublicAccountVisible = false;

    /**
     * Used as the navi bar's forward button: it returns RESULT_CANCELED, so the caller gets no
     * selection.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };
    /**
     * Receives local search results on the thread that owns this handler. Both cases build a
     * matcher, create the search adapter lazily and clear isGlobalSearching before refreshing the
     * hint.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Slow-device result, sent by searchLocal through searchAllWord: the adapter is
                // searched again here for the word in the message, and that map is fed into
                // searchLocalWords2.
                case SearchLogic.SEARCH_LOCAL:
                    // searchList is null before the overlay opens and after showAmEndProcessor
                    // closes it, so a result that arrives late is dropped instead of creating an
                    // adapter for a list that is gone.
                    if (adapter != null && searchList != null) {
                        String words = msg.getData().getString("words");
                        HashMap<Integer, HashMap<String, String>> searchOtherList = adapter
                                .searchWord(words);
                        globalSerachMatcher = Search.getInstance(0)
                                .searchLocalWords2(searchOtherList, words);
                        if (globalSearchAdapter != null) {
                            globalSearchAdapter.setMatcher(globalSerachMatcher);
                        }
                        // The adapter is made on the first result after the overlay opens and is
                        // reused for later keystrokes; in both branches it ends up holding the
                        // newest matcher.
                        if (globalSearchAdapter == null) {
                            globalSearchAdapter = new GlobalSearchAdapter(
                                    ShareTargetNewConversationForGeneral.this,
                                    globalSerachMatcher);
                            globalSearchAdapter.setCheckable(false);
                            searchList.setAdapter(globalSearchAdapter);
                            globalSearchAdapter
                                    .setMatcher(globalSerachMatcher);
                        } else {
                            globalSearchAdapter
                                    .setMatcher(globalSerachMatcher);
                        }
                        // The adapter gets the header's no-result view so it can toggle it itself;
                        // the block below also sets it from the length of the typed text.
                        globalSearchAdapter.setNoResultView(searchStaffsNoResult);

                        // Clearing the flag here means the refreshSearchHint call below takes the
                        // hint branches instead of only hiding the no-result view.
                        isGlobalSearching = false;
                        globalSearchAdapter.setGlobalSearchListener(globalSearchListener);

                        // With no hits, the no-result view is shown only for a query of two or
                        // more characters: "a" keeps it hidden, "ab" shows it. If the field is not
                        // on screen the text counts as empty, so the view stays hidden.
                        if (!globalSearchAdapter.hasResult()) {
                            String keyWords = "";
                            if (search != null && search.isShown()) {
                                keyWords = search.getText().toString();
                            }
                            if (keyWords != null && keyWords.length() >= 2) {
                                if (searchStaffsNoResult != null) {
                                    searchStaffsNoResult.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (searchStaffsNoResult != null) {
                                    searchStaffsNoResult.setVisibility(View.GONE);
                                }
                            }
                        }
                        refreshSearchHint();
                    }
                    break;
                // Result from the multi-core path of searchLocal: the match map was already
                // computed in the background and arrives in the bundle under "searchmap", with the
                // query under "words".
                case SearchLogic.SHOW_DATA:
                    if (adapter != null && searchList != null) {
                        globalSerachMatcher = Search.getInstance(0)
                                .searchLocalWords2(
                                        (HashMap<Integer, HashMap<String, String>>) msg.getData()
                                                .getSerializable("searchmap"),
                                        msg.getData().getString("words"));
                        if (globalSearchAdapter != null) {
                            globalSearchAdapter.setMatcher(globalSerachMatcher);
                        }
                        if (globalSearchAdapter == null) {
                            globalSearchAdapter = new GlobalSearchAdapter(
                                    ShareTargetNewConversationForGeneral.this,
                                    globalSerachMatcher);
                            globalSearchAdapter.setCheckable(false);
                            searchList.setAdapter(globalSearchAdapter);
                            globalSearchAdapter
                                    .setMatcher(globalSerachMatcher);
                        } else {
                            globalSearchAdapter
                                    .setMatcher(globalSerachMatcher);
                        }
                        globalSearchAdapter.setNoResultView(searchStaffsNoResult);

                        isGlobalSearching = false;

                        globalSearchAdapter.setGlobalSearchListener(globalSearchListener);
                        refreshSearchHint();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Maps a tapped header label to its page index: friends 0, groups 1, topic 2, public account
     * 3. The switch goes by view id, so a label's id picks the page, not the field it is stored
     * in.
     */
    private View.OnClickListener headerViewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.new_conversation_friends:
                    scrollViews.scrollToPage(0);
                    break;
                case R.id.new_conversation_groups:
                    scrollViews.scrollToPage(1);
                    break;
                case R.id.new_conversation_topic:
                    scrollViews.scrollToPage(2);
                    break;
                case R.id.new_conversation_public_account:
                    scrollViews.scrollToPage(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * root_layout and content_layout are looked up in startSearch; before that root_layout is
     * null, which onBackPressed uses to tell that no overlay was ever opened.
     */
    RelativeLayout root_layout;
    LinearLayout content_layout;
    /**
     * showAm slides the content back down after the overlay is removed; hideAm slides it up to
     * make room for the overlay. Both are rebuilt on each startSearch.
     */
    Animation showAm;
    private Animation hideAm;
    EditText search;
    TextView searchHint;
    private Button searchCancelBt;
    /**
     * Set true once an overlay has been shown; no code here resets it.
     */
    boolean startGlobalSearch = false;
    private ImageView searchDeleteBt;
    /**
     * The inflated search overlay; onBackPressed detects it by its search_frame id inside
     * root_layout and removes it.
     */
    View searchFrame;
    /**
     * Header row of the search list, holding the staff search entry, the progress row and the
     * no-result view.
     */
    private View controlContainer;

    private View noContact, no_groups, no_publicAccount, no_topic;
    private SelectParameters mSelectParameters;

    private RelativeLayout friendsHeaderView;
    private RelativeLayout groupsHeaderView;
    private RelativeLayout topicHeaderView;
    ListView searchList;
    /**
     * Local search matches keyed by position, as the search adapter expects; it is passed in
     * whenever the adapter is created.
     */
    SparseArray<HashMap<String, String>> globalSerachMatcher;
    GlobalSearchAdapter globalSearchAdapter;

    /**
     * Pending staff request; it is cancelled whenever a new request is scheduled and in onDestroy,
     * so only the newest query reaches SearchLogic.
     */
    private Timer searchStaffsTimer;

    GestureDetector gestureDetector;
    /**
     * Pending local search; each keystroke cancels it and starts a new one, which debounces
     * typing.
     */
    private Timer timer;

    /**
     * Chosen ids keyed by conversation type; select clears it first, so after any call it holds
     * one type with exactly one id.
     */
    private Map<Integer, List<Long>> selectedIds = new HashMap<>();

    /**
     * Receiver of the selection, set in initParam only when the second activity is a
     * SelectActivity.
     */
    private SelectActivity selectActivity;

    /**
     * Callbacks from the search adapter. Only showChatWindow acts: it marks a global search as
     * running so the hint refresh hides the no-result view, then selects the hit's id and type
     * like a list tap.
     */
    GlobalSearchListener globalSearchListener = new GlobalSearchListener() {

        @Override
        public void showChatWindow(GlobalSearchActivityEntity searchData) {

            isGlobalSearching = true;

            select(searchData.getId(), searchData.getType());

            refreshSearchHint();
        }

        @Override
        public void showMsgContact(AlertDialog mSelectContactAlertDialog,
                                   int conversationId, int conversationType,
                                   String words) {
            refreshSearchHint();
        }

        @Override
        public void selectSearchMsgContact(int conversationId,
                                           int conversationType, String words) {
            refreshSearchHint();
        }
    };

    /**
     * Reacts to each edit of the search field: clearing it hides the delete button and broadcasts
     * an empty result list with event code 65537; any other text updates the adapter keyword and
     * starts a local search.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (s == null || s.length() == 0) {
                searchDeleteBt.setVisibility(View.GONE);
                // An empty query is treated as a running search, so refreshSearchHint keeps the
                // no-result view hidden.
                isGlobalSearching = true;

                LinkedList<Long> list = new LinkedList<>();
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", list);
                UIEvent.getInstance().sendEvent(65537, bundle);
            } else {
                searchDeleteBt.setVisibility(View.VISIBLE);
                String keywords = s.toString();
                // The keyword goes to the adapter before the search starts, so rows drawn before
                // the new result arrives already use it.
                if (globalSearchAdapter != null) {
                    globalSearchAdapter.setKeyword(keywords);
                }
                // 本地搜索包括搜索本地联系人和并发送搜索员工消息
                searchLocal(keywords);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * Builds the lists after registering on the event bus. The page roots and header views these
     * calls use must already be set by initView, since they are dereferenced without checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);
        HiApplication.getEventBus().register(this);

        // Starting with this flag set means the first staff search with two or more characters
        // only reveals the staff search entry.
        firstSearchStaffs = true;

        initFriendsListView();
        // 初始化组
        initGroupsListView();

        // 加载公众号列表或话题列表
        if (isPublicAccountVisible) {
            initPublicAccountView();
            navibar_layout.setTitle(getResources().getString(R.string.public_account));
        } else {
            initTopicListView();
        }
    }

    /**
     * Matches the event bus registration in onCreate and stops both debounce timers so no search
     * task runs after the activity is gone; the two cursors are closed here and nowhere else.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HiApplication.getEventBus().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
        if (searchStaffsTimer != null) {
            searchStaffsTimer.cancel();
        }
        if (teamCursor != null) {
            teamCursor.close();
        }
        if (groupCursor != null) {
            groupCursor.close();
        }
    }

    /**
     * Layout holding the navi bar, search box and page container looked up in initView and
     * startSearch.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.select_contact_layout_new;
    }

    /**
     * Inflates the four pages and four header views. Each header comes from the same layout and
     * holds all four labels: the page's own label is selected and white, and the topic or public
     * account label is hidden depending on the "share" flag.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void initView(Context context) {

        navibar_layout = (NaviBar) findViewById(R.id.navibar_layout);
        btn_contact_search = (Button) findViewById(R.id.btn_contact_search);
        search_box = (RelativeLayout) findViewById(R.id.search_box);

        scrollViews = (PageContainer) findViewById(R.id.pageContainer);

        /******************************第一个界面联系人逻辑开始***********************************************/
        share_target_tab_friends = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.share_target_tab_f, null);
        // Page order here fixes the indices used by scrollToPage: friends 0, groups 1, topic 2,
        // public account 3.
        scrollViews.addView(share_target_tab_friends);

        /******************************第二个页面群逻辑开始***********************************************/
        share_target_tab_groups = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.share_target_tab_g, null);
        scrollViews.addView(share_target_tab_groups);

        /******************************第三个页面话题逻辑开始***********************************************/
        share_target_tab_topic = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.share_target_tab_t, null);
        scrollViews.addView(share_target_tab_topic);

        /******************************第四个公众号逻辑开始***********************************************/
        share_target_tab_public_account = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.share_target_tab_p, null);
        scrollViews.addView(share_target_tab_public_account);

        // The flag is read only after all four pages are added, and every header block below
        // depends on it.
        Bundle extras = getIntent().getExtras();
        isPublicAccountVisible = extras.getBoolean("share");

        friendsHeaderView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.select_contact_header_scroll_list_item, null);

        new_conversation_friends = (TextView) friendsHeaderView
                .findViewById(R.id.new_conversation_friends);
        new_conversation_friends.setSelected(true);
        new_conversation_friends.setTextColor(Color.WHITE);
        new_conversation_groups_click_f = (TextView) friendsHeaderView
                .findViewById(R.id.new_conversation_groups);
        new_conversation_topic_click_f = (TextView) friendsHeaderView
                .findViewById(R.id.new_conversation_topic);
        new_conversation_public_account_click_f = (TextView) friendsHeaderView
                .findViewById(R.id.new_conversation_public_account);
        // In share mode the friends header loses its topic label; otherwise it loses its public
        // account label.
        if (isPublicAccountVisible) {
            new_conversation_topic_click_f.setVisibility(View.GONE);
        } else {
            new_conversation_public_account_click_f.setVisibility(View.GONE);
        }


        groupsHeaderView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.select_contact_header_scroll_list_item, null);
        new_conversation_groups = (TextView) groupsHeaderView
                .findViewById(R.id.new_conversation_groups);
        new_conversation_groups.setSelected(true);
        new_conversation_groups.setTextColor(Color.WHITE);
        new_conversation_friends_click_g = (TextView) groupsHeaderView
                .findViewById(R.id.new_conversation_friends);
        new_conversation_topic_click_g = (TextView) groupsHeaderView
                .findViewById(R.id.new_conversation_topic);
        new_conversation_public_account_click_g = (TextView) groupsHeaderView
                .findViewById(R.id.new_conversation_public_account);
        if (isPublicAccountVisible) {
            new_conversation_topic_click_g.setVisibility(View.GONE);
        } else {
            new_conversation_public_account_click_g.setVisibility(View.GONE);
        }


        publicAccountHeaderView = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.select_contact_header_scroll_list_item, null);
        new_conversation_public_account = (TextView) publicAccountHeaderView
                .findViewById(R.id.new_conversation_public_account);
        new_conversation_public_account.setSelected(true);
        new_conversation_public_account.setTextColor(Color.WHITE);
        new_conversation_groups_click_p = (TextView) publicAccountHeaderView
                .findViewById(R.id.new_conversation_groups);
        new_conversation_friends_click_p = (TextView) publicAccountHeaderView
                .findViewById(R.id.new_conversation_friends);
        new_conversation_topic_click_p = (TextView) publicAccountHeaderView
                .findViewById(R.id.new_conversation_topic);
        // In share mode the public account header loses its topic label; otherwise its own label
        // is hidden.
        if (isPublicAccountVisible) {
            new_conversation_topic_click_p.setVisibility(View.GONE);
        } else {
            new_conversation_public_account.setVisibility(View.GONE);
        }

        topicHeaderView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.select_contact_header_scroll_list_item, null);
        new_conversation_topic = (TextView) topicHeaderView
                .findViewById(R.id.new_conversation_topic);
        new_conversation_topic.setSelected(true);
        new_conversation_topic.setTextColor(Color.WHITE);
        new_conversation_groups_click_t = (TextView) topicHeaderView
                .findViewById(R.id.new_conversation_friends);
        new_conversation_friends_click_t = (TextView) topicHeaderView
                .findViewById(R.id.new_conversation_groups);
        new_conversation_public_account_click_t = (TextView) topicHeaderView
                .findViewById(R.id.new_conversation_public_account);
        // In share mode the topic header hides its own label; otherwise it loses its public
        // account label.
        if (isPublicAccountVisible) {
            new_conversation_topic.setVisibility(View.GONE);
        } else {
            new_conversation_public_account_click_t.setVisibility(View.GONE);
        }


        // The navi bar's forward button is relabelled "cancel" and closes the screen with no
        // result.
        navibar_layout.setForwardTitle(getResources().getString(R.string.cancel));
        navibar_layout.setForwardVisibility(View.VISIBLE);
        navibar_layout.setForwardListener(cancelListener);
    }

    @Override
    protected void initParam(Context context) {
        // "parameters" is optional here. select and the public account click read it later, and
        // select skips the hand-back when it is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getParcelable("parameters") != null) {
                mSelectParameters = (SelectParameters) extras
                        .getParcelable("parameters");
            }
        }

        // Any other kind of second activity is ignored, and select then only records the choice.
        if (getSecondActivity() != null
                && getSecondActivity() instanceof SelectActivity) {
            selectActivity = (SelectActivity) getSecondActivity();
        }
    }

    /**
     * Hands the base class the handler whose SEARCH_LOCAL and SHOW_DATA cases consume local search
     * results.
     */
    @Override
    protected Handler initHandler() {
        return handler;
    }

    /**
     * Points the header labels at headerViewClickListener so they switch pages; labels that get no
     * listener here do nothing when tapped.
     */
    @Override
    protected void initListener(Context context) {
        scrollViews.setPageListener(this);
        new_conversation_groups_click_f
                .setOnClickListener(headerViewClickListener);
        new_conversation_friends_click_g
                .setOnClickListener(headerViewClickListener);
        new_conversation_topic_click_f
                .setOnClickListener(headerViewClickListener);
        new_conversation_groups_click_t
                .setOnClickListener(headerViewClickListener);
        new_conversation_friends_click_t
                .setOnClickListener(headerViewClickListener);
        new_conversation_topic_click_g
                .setOnClickListener(headerViewClickListener);

        new_conversation_public_account_click_g
                .setOnClickListener(headerViewClickListener);
        new_conversation_public_account_click_f
                .setOnClickListener(headerViewClickListener);

        new_conversation_groups_click_p
                .setOnClickListener(headerViewClickListener);
        new_conversation_friends_click_p
                .setOnClickListener(headerViewClickListener);

        // The search button opens the overlay through the slide animation in startSearch.
        btn_contact_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startSearch();
            }
        });
    }

    /**
     * Left empty, so a fling does nothing on this screen.
     */
    @Override
    protected void checkFling(int direction) {

    }

    /**
     * With the overlay attached, back removes it and slides the content back down; showAm then
     * runs showAmEndProcessor to drop the search state. Without an overlay, or before startSearch
     * has run, back closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (root_layout != null && root_layout.findViewById(R.id.search_frame) != null) {
            searchList.setBackgroundColor(getResources().getColor(
                    R.color.activity_bg_color));
            root_layout.removeView(searchFrame);
            content_layout.startAnimation(showAm);
        } else
            finish();
    }

    /**
     * Fills the team and friend list from a cursor sorted by "alpha_numeric, display_name". The
     * adapter is made once in single-choice mode 1; later calls only swap in the new cursor. A
     * child tap turns into a chat selection.
     */
    private void initFriendsListView() {

        if (noContact == null)
            noContact = share_target_tab_friends.findViewById(R.id.no_contact);
        teamAndFriendList = (PinnedExpandableListView) share_target_tab_friends
                .findViewById(R.id.k_forward_contact_list_new);
        teamAndFriendList.addHeaderView(friendsHeaderView);
        // 获取Cursor
        teamCursor = ContactDatabase.getInstance().queryTeamCursor("alpha_numeric, display_name");
        if (adapter != null) {
            adapter.changeCursor(teamCursor);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new ContactTeamAndFriendListAdapter(this, teamCursor);
            adapter.setMode(1);
            adapter.setCheckable(false);
            adapter.setSingleChoice(true);
            // The empty view and the pinned header are set only when the adapter is created, so
            // they are attached once.
            teamAndFriendList.setEmptyView(noContact);
            teamAndFriendList
                    .setPinnerHeaderView(LayoutInflater.from(this).inflate(
                            R.layout.teamandfriend_header_view,
                            teamAndFriendList, false));
            teamAndFriendList.setAdapter(adapter);
        }
        teamAndFriendList
                .setOnPinnedHeaderClickLisenter(new PinnedHeaderItemClickLister() {
                    @Override
                    public void onHeadViewClick(int gPosition, int fPosition) {
                        // Tapping the pinned team header expands that team and scrolls to it.
                        teamAndFriendList.expandGroup(gPosition);
                        teamAndFriendList.setSelectedGroup(gPosition);
                    }
                });
        teamAndFriendList
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                    @Override
                    public boolean onChildClick(ExpandableListView parent,
                                                View v, int groupPosition, int childPosition,
                                                long childId) {

                        // Clears the check state of every child in the tapped team only; children
                        // in other teams keep their state.
                        int count = adapter.getChildrenCount(groupPosition);

                        for (int i = 0; i < count; i++) {
                            adapter.setChildIsChecked(groupPosition, i, false);
                            adapter.setChildChecked(groupPosition, i, 0);
                        }

                        Cursor cursor = (Cursor) adapter.getItem(
                                groupPosition, childPosition);
                        adapter.setChildIsChecked(groupPosition,
                                childPosition, true);
                        // The friend key is read with getInt and widened to long before it is
                        // passed to select as a TYPE_CHAT id.
                        long msgId = cursor.getInt(cursor
                                .getColumnIndex(ContactDatabase.FriendDB.FRIEND_KEY));
                        adapter.setChildChecked(groupPosition, childPosition,
                                0);
                        adapter.notifyDataSetChanged();
                        select(msgId, Conversation.TYPE_CHAT);
                        return true;
                    }
                });
    }

    /**
     * Fills the group page from the group cursor, which is queried once and kept. Only rows whose
     * chat type is TYPE_GROUP lead to a selection.
     */
    private void initGroupsListView() {

        if (groupListView == null)
            groupListView = (ListView) share_target_tab_groups
                    .findViewById(R.id.share_target_list_view_g);
        // The header takes list position 0, so the click handler subtracts one: tapping the first
        // group gives position 1 and reads cursor row 0.
        groupListView.addHeaderView(groupsHeaderView);

        if (no_groups == null)
            no_groups = findViewById(R.id.no_groups);
        groupListView.setEmptyView(no_groups);

        if (groupCursor == null)
            groupCursor = groupLogic.getGroupCursor();

        if (groupAdapter == null) {
            groupAdapter = new SelectorGroupAdapter(this, groupCursor);
            groupAdapter.setCheckable(false);
        }

        groupListView.setAdapter(groupAdapter);


        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(final AdapterView<?> parent,
                                                                         final View view, final int position, final long id) {
                                                     // 根据chatType,对不同类型的会话项,进行相应处理
                                                     int chatType = groupAdapter.getItemChatType(position - 1);
                                                     // Rows of any other chat type are ignored here.
                                                     if (chatType == Conversation.TYPE_GROUP) {
                                                         select(ConversationAdapter.getId(groupCursor, position - 1), Conversation.TYPE_GROUP);
                                                     }
                                                 }
                                             }
        );
    }

    /**
     * Fills the topic page; the topic adapter is made once and set as the list adapter.
     */
    private void initTopicListView() {
        if (topicListView == null)
            topicListView = (ListView) share_target_tab_topic
                    .findViewById(R.id.share_target_list_view_t);
        topicListView.addHeaderView(topicHeaderView);
        if (no_topic == null)
            no_topic = findViewById(R.id.no_topic);
        topicListView.setEmptyView(no_topic);
        if (topicAdapter == null) {
            topicAdapter = new TopicAdapter(ShareTargetNewConversationForGeneral.this);
            topicAdapter.setCheckable(false);
        }
        topicListView.setAdapter(topicAdapter);
        topicListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Hides the topic_font_tag mark on the tapped row before selecting it.
                        view.findViewById(R.id.topic_font_tag).setVisibility(
                                View.GONE);
                        // The topic id is parsed from the text of the row's tid view, so that text
                        // must be a decimal integer or parseInt throws NumberFormatException.
                        int tid = Integer.parseInt(((TextView) view
                                .findViewById(R.id.tid)).getText().toString());

                        select(tid, Conversation.TYPE_TOPIC);
                    }
                });
    }

    /**
     * 初始化公众号
     */
    private void initPublicAccountView() {
        // Fills the public account page. A tap does not use select: it returns the chosen account
        // straight to the caller.
        if (publicAccountListView == null)
            publicAccountListView = (ListView) share_target_tab_public_account
                    .findViewById(R.id.share_target_list_view_p);
        publicAccountListView.addHeaderView(publicAccountHeaderView);
        if (no_publicAccount == null)
            no_publicAccount = findViewById(R.id.no_publicAcount);
        publicAccountListView.setEmptyView(no_publicAccount);
        if (publicAccountAdapter == null) {
            publicAccountAdapter = new PublicAccountAdapter(ShareTargetNewConversationForGeneral.this);
        }
        publicAccountListView.setAdapter(publicAccountAdapter);
        publicAccountListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The account at position - 1, because of the header row, is returned
                        // under "account" together with the selection parameters, then the screen
                        // finishes with RESULT_OK.
                        Intent intent = new Intent();
                        Bundle arg = new Bundle();
                        arg.putSerializable(
                                "account",
                                (Serializable) publicAccountAdapter
                                        .getItem(position - 1));

                        arg.putSerializable("parameters", mSelectParameters);

                        // The bundle merged in by putExtras holds the same "parameters" value, so
                        // the key ends up holding mSelectParameters either way.
                        intent.putExtra("parameters", mSelectParameters);
                        intent.putExtras(arg);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
    }

    /**
     * Page changes need no work here.
     */
    @Override
    public void page(int index, boolean now) {
    }

    /**
     * Prepares the overlay animations and starts sliding the content up. The overlay itself is
     * built only when hideAm ends, in hideAmEndProcessor.
     */
    public void startSearch() {
        root_layout = (RelativeLayout) findViewById(R.id.new_select_detail_contact_layout);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        // getTop is the search box's offset within its parent, so the content slides up by exactly
        // that distance: with the box at 120 px, hideAm moves the content from 0 to -120 px in 150
        // ms.
        float searchBoxTop = search_box.getTop();
        hideAm = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, -searchBoxTop);
        LinearInterpolator ai = new LinearInterpolator();
        hideAm.setDuration(150);
        hideAm.setInterpolator(ai);
        hideAm.setFillAfter(true);
        // showAm runs the other way, from -searchBoxTop back to 0 in 150 ms, after a 300 ms start
        // offset; it is started only from onBackPressed.
        showAm = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE,
                -searchBoxTop, Animation.RELATIVE_TO_SELF, 0);
        showAm.setDuration(150);
        showAm.setInterpolator(ai);
        showAm.setStartOffset(300);
        // Fill-after keeps the content where the animation left it until the end handlers reset
        // its layout params.
        showAm.setFillAfter(true);

        content_layout.startAnimation(hideAm);

        showAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showAmEndProcessor();
            }
        });
        hideAm.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideAmEndProcessor();
            }
        });
    }

    /**
     * Runs after the slide back: restores the content's full-size layout aligned to the top,
     * clears the search cache and releases the search adapter. Setting searchList and the adapter
     * to null makes late handler messages and staff results skip all UI work.
     */
    final void showAmEndProcessor() {
        RelativeLayout.LayoutParams conParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        conParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content_layout.setLayoutParams(conParam);
        SearchCacheDatabase.getInstance().clearCache();
        if (globalSearchAdapter != null) {
            globalSearchAdapter.release();
        }
        globalSearchAdapter = null;
        searchList = null;
    }

    /**
     * Runs after the slide up: inflates the search overlay into root_layout, shows the keyboard,
     * focuses the field and wires every search control. The search views used by later search
     * methods exist only from this point on.
     */
    @SuppressLint("InflateParams")
    final void hideAmEndProcessor() {
        startGlobalSearch = true;
        RelativeLayout.LayoutParams conParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fresh params without ALIGN_PARENT_TOP are set once the slide-up has finished.
        content_layout.setLayoutParams(conParam);

        LayoutInflater inflater = getLayoutInflater();
        searchFrame = inflater.inflate(R.layout.detail_contact_search, null);
        root_layout.addView(searchFrame);
        final InputMethodManager imm = (InputMethodManager) HiApplication.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard so it opens for the field that takes focus just below.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        search = (EditText) searchFrame.findViewById(R.id.serch_edittext);
        search.setHint(getResources().getString(R.string.search_condition));
        search.setFocusable(true);
        search.requestFocus();
        searchHint = (TextView) searchFrame.findViewById(R.id.time_out_hint);
        search.addTextChangedListener(textWatcher);

        // The keyboard's search key starts a staff search and consumes the key press.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchStaff();
                    return true;
                }
                return false;
            }
        });
        searchDeleteBt = (ImageView) searchFrame.findViewById(R.id.delete);
        searchCancelBt = (Button) searchFrame.findViewById(R.id.cancel_search);
        // The result list is looked up in the whole window, not in the overlay.
        searchList = (ListView) findViewById(R.id.contact_search_list);

        // 搜索结果列表的头部：员工搜索入口、进度和无结果提示
        controlContainer = inflater.inflate(R.layout.control_list_item, searchList, false);
        searchStaffsLayout = (RelativeLayout) controlContainer.findViewById(R.id.show_staff_btn);
        searchStaffsProgress = (RelativeLayout) controlContainer.findViewById(R.id.progress);
        searchStaffsProgressIcon = (ImageView) controlContainer.findViewById(R.id.progressBar);
        searchStaffsNoResult = (RelativeLayout) controlContainer.findViewById(R.id.no_result);
        // The control row goes in as a header before any adapter is set, which older Android
        // versions require for addHeaderView.
        searchList.addHeaderView(controlContainer);

        // setText(null) fires the text watcher's empty branch, which broadcasts the empty result
        // list; the no-result view and the spinner are then hidden here.
        searchDeleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText(null);
                if (searchStaffsNoResult != null) {
                    searchStaffsNoResult.setVisibility(View.GONE);
                }
                refreshSearchStaffsProgress(false);
            }
        });

        // Hides the keyboard, then goes through onBackPressed so the overlay is removed the same
        // way as with the back key.
        searchCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(ShareTargetNewConversationForGeneral.this
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                ShareTargetNewConversationForGeneral.this.onBackPressed();
            }
        });

        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Starting a touch scroll hides the keyboard so more results can be seen.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        View v = getCurrentFocus();
                        if (v != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        break;
                    case SCROLL_STATE_IDLE:
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        ShareTargetNewConversationForGeneral.this.searchList
                .setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A touch down also hides the keyboard; returning false lets the list
                        // handle scrolling and clicks as usual.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            imm.hideSoftInputFromWindow(
                                    ShareTargetNewConversationForGeneral.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        return false;
                    }
                });
        // Row clicks are ignored here; the search adapter reports picks through
        // globalSearchListener.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long row_id) {
            }
        });
        // 搜索员工
        searchStaffsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStaff();
            }
        });
    }

    /**
     * 选中某项显示列表项前面的选择框
     *
     * @param viewId 联系人id
     * @param type   联系人类型
     */
    final void select(long viewId, int type) {
        LogUtil.i(VCARD_TAG,
                "ShareTargetNewConversationForGeneral::select imid->" + viewId + "type->" + type);

        selectedIds.clear();
        // After the clear this lookup always misses, so a new list is made every time.
        List<Long> indexList = selectedIds.get(type);
        if (indexList == null) {
            indexList = new ArrayList<>();
        }
        indexList.add(viewId);
        selectedIds.put(type, indexList);

        if (mSelectParameters != null && mSelectParameters.getSelectType() == 1
                && selectActivity != null) {
            // Passes this activity in an array along with the choices.
            Activity[] activities = new Activity[]{ShareTargetNewConversationForGeneral.this};
            selectActivity.onSelectFinish(activities, selectedIds);
        }
    }

    /**
     * 根据是否有搜索值，控制搜索删除图标的显隐
     */
    final void enableDeleteBt() {
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索本地联系人
     *
     * @param keywords 关键字
     */
    final void searchLocal(final String keywords) {
        isGlobalSearching = true;
        if (CommonUtils.getNumCores() > 2) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // An empty keyword sends nothing, so isGlobalSearching stays true until a
                    // later result clears it.
                    if (keywords != null
                            && keywords.length() != 0) {
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("words", keywords);// 保存用户输入的搜索关键字，用于与搜索结果中的keywords作比较
                        msg.setData(data);
                        msg.what = SearchLogic.SHOW_DATA;

                        Search.getInstance(0)
                                .searchGlobalKeywords2(msg,
                                        keywords,
                                        keywords.length(),
                                        Search.SEARCH_LOCAL_CONTACT_TYPE);
                    }
                }
            }, 200);
        } else {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (keywords != null
                            && keywords.length() != 0) {
                        // Without a contact adapter there is nothing to search locally.
                        if (adapter == null) {
                            return;
                        }
                        HashMap<Integer, HashMap<String, String>> GlobalSearchOtherList = adapter
                                .searchWord(keywords);
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putString("words", keywords);// 保存用户输入的搜索关键字，用于与搜索结果中的keywords作比较
                        msg.setData(data);
                        msg.what = SearchLogic.SEARCH_LOCAL;
                        msg.obj = 0;
                        Search.getInstance(0)
                                .searchAllWord(msg, GlobalSearchOtherList,
                                        keywords);
                    }
                }
            }, 500);
        }
        // If the app is not in the logged-in ready state, the next staff search goes back to
        // showing only the entry.
        if (HiApplication.getAppStatus() != HiApplication.AppStatus.LOGIN_READLY) {
            firstSearchStaffs = true;
        }
        // Every keystroke also runs the staff search check.
        initSearchStaffs(true);
    }

    /**
     * 搜索员工
     *
     * @param isSearchFromLocal 是否是本地搜索
     */
    final void initSearchStaffs(boolean isSearchFromLocal) {
        // Staff results already on screen mean the entry stage is over.
        if (globalSearchAdapter != null && globalSearchAdapter.hasStaffResult()) {
            firstSearchStaffs = false;
        }
        if ((firstSearchStaffs || isSearchFromLocal) && search != null && AccountInfo.getInstance().getCorpId() > 0L) {
            String words = search.getText().toString();
            if (searchStaffsNoResult != null) {
                searchStaffsNoResult.setVisibility(View.GONE);
            }
            // First time show title bar only
            if (firstSearchStaffs
                    && words != null
                    && words.length() >= 2) {
                if (searchStaffsLayout != null) {
                    if (CorpLogic.getInstance().isCorpManager()) {
                        searchHint.setVisibility(View.GONE);
                        searchStaffsLayout.setVisibility(View.VISIBLE);
                    } else {
                        searchStaffsLayout.setVisibility(View.GONE);
                    }

                }
                if (searchStaffsProgress != null) {
                    searchStaffsProgress.setVisibility(View.GONE);
                }
            } else {
                // 输入有效长度才开始启动搜索员工流程
                if (words == null || words.length() < 2) {
                    if (searchStaffsLayout != null) {
                        searchStaffsLayout.setVisibility(View.GONE);
                    }
                    if (searchStaffsProgress != null) {
                        searchStaffsProgress.setVisibility(View.GONE);
                    }

                    LinkedList<StaffSearchEntity> list = new LinkedList<>();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", list);
                    UIEvent.getInstance().sendEvent(65537, bundle);
                    return;
                }
                // 员工搜索并在界面上相应地更新显示
                doSearchStaffs(words);
            }

        }
    }

    /**
     * 搜索员工
     *
     * @param words 搜索关键字
     */
    public void doSearchStaffs(final String words) {
        // 在搜索员工时，显示搜索进度条（旋转图标）
        refreshSearchStaffsProgress(true);

        // Any older pending request is cancelled before scheduling, so at most one request is
        // waiting.
        if (searchStaffsTimer != null) {
            searchStaffsTimer.cancel();
            searchStaffsTimer = null;
        }
        // 发送本次搜索员工请求
        if (words != null && words.length() >= 2) {
            searchStaffsTimer = new Timer();
            searchStaffsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SearchLogic.getInstance().searchStaffs(words);
                }
            }, 500);
        }
    }

    /**
     * 员工查询完成后，在UI线程展示查询结果
     */
    @Subscribe
    public void onSearchEmployeeFinishEvent(final SearchEmployeeFinishEvent event) {
        if (event != null) {
            ShareTargetNewConversationForGeneral.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishSearchStaffs(event.getQuery(), event.getTotal(), event.getEmployees());
                }
            });
        }
    }

    /**
     * 根据搜索员工的情况，对搜索进度条和没有搜索到员工时的提醒等进行显隐控制
     *
     * @param enter 是否正在搜索员工
     */
    private void refreshSearchStaffsProgress(boolean enter) {
        isStaffSearching = enter;
        if (enter) {
            searchStaffsNoResult.setVisibility(View.GONE);
            searchHint.setVisibility(View.GONE);
            searchStaffsProgress.setVisibility(View.VISIBLE);
            // Any running rotation is cancelled first so animations do not pile up on the icon.
            Animation icon_animation = searchStaffsProgressIcon.getAnimation();
            if (icon_animation != null) {
                icon_animation.cancel();
            }
            // Spins the icon a full turn about its centre every 1000 ms at a steady speed, until
            // the hide branch cancels it.
            icon_animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            icon_animation.setDuration(1000);
            icon_animation.setRepeatMode(Animation.RESTART);
            icon_animation.setRepeatCount(Animation.INFINITE);
            icon_animation.setInterpolator(new LinearInterpolator());
            searchStaffsProgressIcon.setAnimation(icon_animation);
            icon_animation.start();
        } else {
            Animation icon_animation = searchStaffsProgressIcon.getAnimation();
            if (icon_animation != null) {
                icon_animation.cancel();
            }
            searchStaffsProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 员工搜索的界面响应方法，实际的搜索逻辑由initSearchStaffs完成
     */
    final void searchStaff() {
        SearchStaffStat.onSearchStaff();

        if (firstSearchStaffs) {
            firstSearchStaffs = false;

            // Without the overlay's entry row there is nothing to search from, so the request ends
            // here.
            if (searchStaffsLayout == null) {
                return;
            }
            searchStaffsLayout.setVisibility(View.GONE);
        }
        if (HiApplication.getAppStatus() != AppStatus.LOGIN_READLY) {
            firstSearchStaffs = true;
            Toast.makeText(this, R.string.search_staff_failed_init_connection, Toast.LENGTH_LONG)
                    .show();
        }
        initSearchStaffs(true);
    }

    /**
     * Shows staff results for a finished query. The spinner always stops. A non-empty result is
     * shown only if its keyword still equals the field's text, so results for an older query are
     * dropped.
     */
    public void finishSearchStaffs(String keyword, int count,
                                   List<StaffSearchEntity> listResult) {
        refreshSearchStaffsProgress(false);

        if (listResult != null && listResult.size() != 0) {
            if (searchList != null
                    && search != null
                    && keyword.equals(search.getText()
                    .toString())) {

                // Staff rows use keys from 500 up: 500 is the divider row carrying the total
                // count, and the staff follow at 501, 502 and so on; three staff give keys 500 to
                // 503.
                SparseArray<HashMap<String, String>> staffsResultMatcher = new SparseArray<>(
                        6);
                HashMap<String, String> map = new HashMap<>();
                map.put("match_TYPE", "type_staffs_divide");
                map.put("max_result_count", count + "");
                staffsResultMatcher.put(
                        500,
                        map
                );
                int k = 1;

                List<Object> staffs = new ArrayList<>();
                for (StaffSearchEntity staff : listResult) {
                    HashMap<String, String> staffMap = new HashMap<>();
                    staffMap.put("name", staff.getName());
                    staffMap.put("dept", staff.getDept());
                    staffMap.put("email", staff.getEmail());
                    staffMap.put("hi", staff.getHiNumber());
                    staffMap.put("mobile", staff.getMobile());
                    staffMap.put("phone", staff.getPhone());
                    staffMap.put("seatNumber", staff.getSeatNumber());
                    staffMap.put("username", staff.getUserName());
                    staffMap.put("uid", String.valueOf(staff.getUid()));
                    staffMap.put("headUrl", staff.getHeadUrl());
                    // createStaffContact is called for each staff member; the list it fills is not
                    // read again here.
                    staffs.add(SearchLogic.getInstance().createStaffContact(staff.getUid(), staff.getHiNumber(),
                            staff.getName(), staff.getDept(), staff
                                    .getMobile(), staff.getEmail()));
                    staffMap.put("match_TYPE", "type_staffs");
                    staffsResultMatcher.put(k++ + 500,
                            staffMap);

                }

                if (globalSearchAdapter == null) {
                    globalSearchAdapter = new GlobalSearchAdapter(
                            ShareTargetNewConversationForGeneral.this,
                            globalSerachMatcher);
                    globalSearchAdapter.setCheckable(false);
                    searchList.setAdapter(globalSearchAdapter);
                    globalSearchAdapter.setMatcher(staffsResultMatcher);
                } else {
                    globalSearchAdapter.setMatcher(staffsResultMatcher);
                }
                refreshSearchHint();
            }
        } else {
            // An empty or null result sets an empty matcher, then shows the no-result view only
            // for a query of two or more characters, as in the handler.
            if (searchList != null) {
                SparseArray<HashMap<String, String>> staffsResultMatcher = new SparseArray<>(
                        6);

                if (globalSearchAdapter == null) {
                    globalSearchAdapter = new GlobalSearchAdapter(
                            ShareTargetNewConversationForGeneral.this,
                            globalSerachMatcher);
                    globalSearchAdapter.setCheckable(false);
                    searchList.setAdapter(globalSearchAdapter);
                    globalSearchAdapter.setMatcher(staffsResultMatcher);
                } else {
                    globalSearchAdapter.setMatcher(staffsResultMatcher);
                }
                if (!globalSearchAdapter.hasResult()) {
                    String keyWord = "";
                    if (search != null && search.isShown()) {
                        keyWord = search.getText().toString();
                    }
                    if (keyWord != null && keyWord.length() >= 2) {
                        if (searchStaffsNoResult != null) {
                            searchStaffsNoResult.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (searchStaffsNoResult != null) {
                            searchStaffsNoResult.setVisibility(View.GONE);
                        }
                    }
                }
            }

            refreshSearchHint();
        }

    }

    /**
     * 刷新搜索提示
     */
    public void refreshSearchHint() {
        if (isGlobalSearching) {
            if (searchStaffsNoResult != null) {
                searchStaffsNoResult.setVisibility(View.GONE);
            }
        } else {
            if ((isStaffSearching || firstSearchStaffs)
                    && CorpLogic.getInstance().isCorpManager()) {
                // Example for a manager: "a" with local hits shows the hint, "ab" hides it, and an
                // empty field always hides it.
                String words = search.getEditableText().toString();
                if (words == null || words.length() == 0) {
                    searchHint.setVisibility(View.GONE);
                } else {
                    if (words.length() == 1) {
                        if (globalSearchAdapter == null) {
                            searchHint.setVisibility(View.VISIBLE);
                        } else {
                            if (globalSearchAdapter.hasResult()) {
                                searchHint.setVisibility(View.VISIBLE);
                            } else {
                                searchHint.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        searchHint.setVisibility(View.GONE);
                    }
                }

            } else {
                if (search != null) {
                    String words = search.getEditableText().toString();

                    if (words == null || words.length() == 0) {
                        searchHint.setVisibility(View.GONE);
                    } else {
                        if (globalSearchAdapter == null) {
                            searchHint.setVisibility(View.VISIBLE);
                        } else {
                            if (globalSearchAdapter.hasResult()) {
                                searchHint.setVisibility(View.VISIBLE);
                            } else {
                                searchHint.setVisibility(View.GONE);
                            }
                        }
                    }

                }
            }
        }
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        if (event != null) {
            searchStaff();
        }
    }

}

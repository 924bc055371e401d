/*
 * Lets the user pick a topic member to hand the creator role to, either from the full member list
 * or from a search panel. initParam reads the topic id from the intent, looks up the topic and
 * schedules a delayed database read, and the result is posted to the list adapter. Tapping the
 * header slides the main page up; when that slide ends, the search frame is inflated, and typed
 * text is searched through ContactCache after a delay, with results arriving in
 * globalSearchListener. Picking a member opens a confirm dialog. Confirming starts the transfer, a
 * 10-second TimeoutTimer and a loading dialog, and mHandler later closes the dialog and reports
 * success, failure or timeout.
 */
package com.baidu.hi.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GlobalSearchAdapter;
import com.baidu.hi.adapter.TopicMemberAdapter;
import account2.AccountManager2;
import com.baidu.hi.database.DatabaseHelper;
import com.baidu.hi.database.TopicMemberDao;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Topic;
import com.baidu.hi.entity.TopicMember;
import com.baidu.hi.listener.GlobalSearchListener;
import com.baidu.hi.logic.ContactCache;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.TopicLogic;
import com.baidu.hi.luckymoney.Loading;
import com.baidu.hi.utils.DelayTimer;
import imageloader.ImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TimeoutListener;
import com.baidu.hi.utils.TimeoutTimer;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;

import java.util.HashMap;
import java.util.List;

/**
 * Implements TimeoutListener so the commandTimer started after a confirmed transfer calls back
 * into onTimeout on this activity.
 */
public class TopicMembers extends BaseActivity implements TimeoutListener {

    private static final String TAG = "TopicMembers";

    private Context context;

    private TextView headview;

    private ListView topicMember;
    private GlobalSearchAdapter globalSearchAdapter;
    private TopicMemberAdapter memberAdapter;
    private List<TopicMember> topicMemberList;
    private NaviBar naviBar;

    /** 选择的成员ID */
    private Long selectedMemberId = 0L;
    /**
     * Holds the pending delayed member reload, so refreshTopicMembers can cancel an earlier run
     * before it schedules the next one.
     */
    private DelayTimer lastRefreshTimer;
    /**
     * Created lazily by showLoading(boolean) on first use and reused afterwards. It is
     * non-cancelable, so it stays up until showLoading(false) dismisses it, which mHandler does
     * for every message.
     */
    private Dialog loadingDialog;

    /**
     * Set only when a transfer is confirmed in setTopicMemberSelectResult and null until then,
     * which is why mHandler checks it before stopping it.
     */
    TimeoutTimer commandTimer;
    public TimeoutTimer getCommandTimer() {
        return commandTimer;
    }

    /**
     * Starts as an empty Topic so initParam can store the intent id in tid. It is then replaced by
     * the looked-up topic, which may be null.
     */
    private Topic topic = new Topic();

    /**
     * Returned from initHandler. Every message first hides the loading dialog, whatever code it
     * carries, and only then is matched against the codes below.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            switch (msg.what) {
                // Success: stops the timeout timer so it does not also report, shows the success
                // toast and closes the picker.
                case 12417:
                    if (getCommandTimer() != null) {
                        getCommandTimer().stop();
                    }
                    Utils.showToast(TopicMembers.this.getString(R.string.transfer_topic_success));
                    finish();
                    break;
                // Failure: stops the timer but keeps the activity open, so the user can pick
                // again.
                case 12418:
                    if (getCommandTimer() != null) {
                        getCommandTimer().stop();
                    }
                    Utils.showToast(TopicMembers.this.getString(R.string.transfer_topic_failed));
                    break;
                // 12370 is the code onTimeout sends. The loading dialog is already hidden above,
                // so only the toast remains to show.
                case 12370:
                    Utils.showToast(TopicMembers.this.getString(R.string.group_manager_operation_timeout));
                    break;
                default:
                    break;
            }
        }
    };

    private ListView searchList;
    private EditText search;
    private Button searchButton;
    private TextView searchHint;
    private Button searchCancelBt;
    private ImageView searchDeleteBt;
    /**
     * Last result set delivered to the search listener; null or empty means nothing matched.
     */
    SparseArray<HashMap<String, String>> globalSerachMatcher;
    /**
     * Debounce timer for search text. Each edit cancels the previous timer, so only the latest
     * text is searched.
     */
    private DelayTimer timer;

    /**
     * Receives results from ContactCache.searchTopicMembers. setKeyword is called just before each
     * search starts, so the callback can tell whether a result belongs to the latest text.
     */
    private GlobalSearchListener globalSearchListener = new GlobalSearchListener() {
        private String keyword;

        @Override
        public void onSearchResult(final String searchKey, final SparseArray<HashMap<String, String>> data) {
            // All view work for a result is posted to the UI thread through HiApplication.
            HiApplication.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Results are dropped once the panel has begun closing, because showAmListener
                    // clears startGlobalSearch when the slide-back starts.
                    if (startGlobalSearch) {
                        globalSerachMatcher = data;
                        if (globalSerachMatcher != null && globalSerachMatcher.size() > 0) {
                            searchList.setBackgroundColor(getResources().getColor(R.color.color_background));
                            searchHint.setVisibility(View.GONE);
                        } else {
                            // With no matches, the hint shows on the normal background whenever
                            // the keyword is non-empty, numeric or not. An empty keyword makes the
                            // list transparent and hides the hint. For example, keyword "123" with
                            // no matches shows the hint.
                            boolean isOnlyNumber = Utils.isNumeric(keyword);
                            int keyWordLength = keyword.length();
                            if (isOnlyNumber && keyWordLength > 0) {
                                searchList.setBackgroundColor(getResources().getColor(R.color.color_background));
                                searchHint.setVisibility(View.VISIBLE);
                            } else if (!isOnlyNumber && keyWordLength > 0) {
                                searchList.setBackgroundColor(getResources().getColor(R.color.color_background));
                                searchHint.setVisibility(View.VISIBLE);
                            } else {
                                searchList.setBackgroundColor(getResources().getColor(R.color.search_transparent_bg));
                                searchHint.setVisibility(View.GONE);
                            }
                        }
                        // Only results for the current keyword reach the adapter. A reply for an
                        // older keyword still sets the background and hint above but leaves the
                        // list rows unchanged. The adapter is built lazily here in select mode and
                        // dropped by showAmEndProcessor, so each search session builds a fresh
                        // one.
                        if (searchKey.equalsIgnoreCase(keyword)) {
                            if (globalSearchAdapter == null) {
                                globalSearchAdapter = new GlobalSearchAdapter(TopicMembers.this, globalSerachMatcher);
                                globalSearchAdapter.setSelectMode(true);
                                searchList.setAdapter(globalSearchAdapter);
                            } else {
                                globalSearchAdapter.setData(globalSerachMatcher);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.topic_member_layout_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    protected void initView(Context context) {
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
        topicMember = (ListView) findViewById(R.id.topicMember_listView);
        headview = (TextView) findViewById(R.id.topicMember_button);
        topicMember.setHeaderDividersEnabled(true);
        topicMember.setEmptyView(findViewById(R.id.no_msg));
        memberAdapter = new TopicMemberAdapter(context, null);
        topicMember.setAdapter(memberAdapter);
        // Pauses the image loader while the list is dragged or flung, then resumes it and redraws
        // the rows when scrolling goes idle.
        topicMember.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_FLING:
                        ImageLoader.getInstance().pause();
                        break;
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        ImageLoader.getInstance().resume();
                        memberAdapter.notifyDataSetChanged();
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ImageLoader.getInstance().pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    protected void initParam(Context context) {
        topic.tid = IntentUtil.readLongExtra(this, "topic_id");
        if (topic.tid != 0L) {
            LogUtil.d(TAG, "讨论组信息: " + topic.tid);
            topic = TopicLogic.getInstance().findTopic(topic.tid);
        }
        if (topic != null) {
            initNaviBarListener();
            refreshTopicMembers();
        }
    }

    @Override
    protected Handler initHandler() {
        return mHandler;
    }

    @Override
    protected void initListener(Context context) {
        headview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchTopicMemberClick();
            }
        });

        topicMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast unboxes a Long tag, so each row's avatar must carry tag_imageview_id,
                // or a NullPointerException follows.
                long member1 = (Long) view.findViewById(R.id.friend_head)
                        .getTag(R.id.tag_imageview_id);
                setTopicMemberSelectResult(member1);
            }
        });
    }

    @Override
    public void onTimeout(TimeoutTimer t) {
        UIEvent.getInstance().sendEvent(12370);
    }

    /**
     * show loading dialog
     */
    private void showLoading(int strRes) {
        showLoading(true);
        if (loadingDialog != null) {
            Loading loading = (Loading) loadingDialog.findViewById(R.id.loading);
            if (loading == null) {
                return;
            }
            loading.startRotate();
            if (strRes > 0) {
                loading.setDesc(strRes <= 0 ? R.string.loading : strRes);
            }
        }
    }

    /**
     * show loading dlg
     */
    protected void showLoading(boolean isShow) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.view_loading_dialog);
            loadingDialog.setCancelable(false);
            loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (isShow) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Debounces reloads: any pending run is cancelled and a new one is scheduled 200 ms later. The
     * run reads the members of topic.tid from TopicMemberDao, passing the signed-in user id. It
     * then hands the list to the adapter through topicMember.post, which runs that update on the
     * UI thread.
     */
    private void refreshTopicMembers() {
        if (lastRefreshTimer != null) {
            lastRefreshTimer.cancel();
        }
        lastRefreshTimer = new DelayTimer(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "TopicMembers::refreshTopicMembers");
                Long mUid = AccountManager2.getInstance().getUserIdValue();
                topicMemberList = TopicMemberDao.getInstance().getTopicMembers(topic.tid, mUid);
                topicMember.post(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter.setMembers(topicMemberList);
                        memberAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 200);
    }

    /**
     * init header nav bar
     */
    private void initNaviBarListener() {
        // The forward button is labelled cancel and only closes the activity, without selecting
        // anyone.
        naviBar.setTitle(getString(R.string.select_transfer_member));
        naviBar.setForwardVisibility(View.VISIBLE);
        naviBar.setForwardTitle(getString(R.string.cancel));
        naviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Views for the search slide, looked up in onSearchTopicMemberClick on each tap rather than in
     * initView.
     */
    LinearLayout mainPage;
    FrameLayout mainFrame;
    ListView listView;
    View searchFrame;
    private Animation showAm;
    private Animation hideAm;
    private boolean searchShown;
    /**
     * Top of the search box within its parent, in pixels. The main page slides up by this amount
     * and keeps a matching negative bottom margin while search is open.
     */
    private float offset;
    /**
     * True only between the end of the slide-up and the start of the slide-back. Search results
     * are applied only while it is set.
     */
    private boolean startGlobalSearch = false;

    /**
     * Runs after the page has slid back. It restores full-size layout params, clears the
     * DatabaseHelper cache, and releases and drops the search adapter, so the next search builds a
     * new one.
     */
    private void showAmEndProcessor() {
        FrameLayout.LayoutParams amLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainPage.setLayoutParams(amLayoutParams);
        DatabaseHelper.getInstance().clearCache();
        if (globalSearchAdapter != null) {
            globalSearchAdapter.release();
        }
        globalSearchAdapter = null;

    }

    /**
     * Runs after the page has slid up. It holds the page in place with a negative bottom margin,
     * turns result handling on, inflates a new search frame over mainFrame, toggles the soft
     * keyboard and wires the frame's listeners. Each open inflates a new frame, and every close
     * path removes it again.
     */
    private void hideAmEndProcessor() {
        startGlobalSearch = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The float offset is truncated by the cast; for example, offset 120.7 gives bottomMargin
        // -120.
        params.bottomMargin = -(int) offset;
        mainPage.setLayoutParams(params);
        searchShown = true;
        LogUtil.i(TAG, "onAnimationEnd：：结束动画");
        final InputMethodManager inputMethod = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        searchFrame = getLayoutInflater().inflate(R.layout.search, null);
        mainFrame.addView(searchFrame);
        InputMethodManager imm = (InputMethodManager) HiApplication.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard between shown and hidden; it does not force the
        // keyboard open.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        search = (EditText) searchFrame.findViewById(R.id.search_edit);
        search.setHint(R.string.topic_member_search_hint);
        searchHint = (TextView) searchFrame.findViewById(R.id.search_hint);

        search.setFocusable(true);
        search.requestFocus();
        // isActive(v) tells whether the input method is attached to this field. Back with the
        // keyboard inactive closes the search. Back with it active only clears focus. Search or
        // Enter with it active hides the keyboard. Returning false lets the system also handle
        // every key.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean imeIsActive = inputMethod.isActive(v);
                if (!imeIsActive
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    // Closing resets the list background, removes the search frame, shows
                    // searchButton again if it is hidden and slides the page back. showAm's
                    // listener then releases the adapter.
                    searchList.setBackgroundColor(getResources().getColor(R.color.search_transparent_bg));
                    mainFrame.removeView(searchFrame);
                    if (searchButton != null && !searchButton.isShown()) {
                        searchButton.setVisibility(View.VISIBLE);
                    }
                    mainPage.startAnimation(showAm);
                } else if (imeIsActive && keyCode == KeyEvent.KEYCODE_BACK) {
                    search.clearFocus();
                } else if (imeIsActive && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    inputMethod.hideSoftInputFromWindow(search.getWindowToken(), 0);
                }
                return false;
            }
        });

        // Each edit refreshes the clear button and restarts the debounce timer, so only the text
        // from the last edit is searched when the timer fires.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                enableDeleteBt();
                final String text = editable.toString();
                if (timer != null) {
                    timer.cancel();
                }
                timer = new DelayTimer(new Runnable() {
                    @Override
                    public void run() {
                        // The keyword is recorded before the search starts, so onSearchResult can
                        // compare it with the key the results came back for.
                        globalSearchListener.setKeyword(text);
                        ContactCache.getInstance().searchTopicMembers(text, topic.tid, globalSearchListener, false);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // When the field was empty before this change, the list goes back to the
                // transparent background.
                if (s.length() == 0) {
                    searchList.setBackgroundColor(getResources().getColor(R.color.search_transparent_bg));
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });

        searchDeleteBt = (ImageView) searchFrame.findViewById(R.id.search_delete);
        searchCancelBt = (Button) searchFrame.findViewById(R.id.cancel_bt);
        // search_list is looked up in the activity layout, not inside searchFrame.
        searchList = (ListView) findViewById(R.id.search_list);
        // 清空搜索内容
        searchDeleteBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setText("");
            }
        });
        // 取消搜索
        searchCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMethod.hideSoftInputFromWindow(search.getWindowToken(), 0);
                mainFrame.removeView(searchFrame);
                if (searchButton != null && !searchButton.isShown()) {
                    searchButton.setVisibility(View.VISIBLE);
                }
                mainPage.startAnimation(showAm);
            }
        });

        // A touch on the list while the text is blank or only spaces closes the search in the same
        // way as the cancel button and consumes the touch.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @SuppressWarnings("deprecation")
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String containt = search.getText().toString().trim();
                    if (containt.isEmpty()) {
                        inputMethod.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        mainFrame.removeView(searchFrame);
                        if (searchButton != null && !searchButton.isShown()) {
                            searchButton.setVisibility(View.VISIBLE);
                        }
                        mainPage.startAnimation(showAm);
                        return true;
                    }
                }
                return false;
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Tapping a result reads the uid tag from its avatar view. An entry whose uid matches
            // the signed-in user is ignored, so selecting yourself does nothing.
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                if (v == null) {
                    LogUtil.i("NullP", "View isNull");
                } else {
                    View view = v.findViewById(R.id.friend_head);
                    LogUtil.i("NullP", "View ?:" + view);
                    long uid = (Long) view.getTag(R.id.tag_imageview_id);
                    LogUtil.i("NullP", "USER ?:" + AccountManager2.getInstance().getCurrentUser());
                    if (uid != AccountManager2.getInstance().getUserIdValue()) {
                        setTopicMemberSelectResult(uid);
                    }

                }
            }

        });

        // Dragging the results hides the keyboard; idle and fling states do nothing.
        searchList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                    case OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        inputMethod.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Closes the search on a touch when the field is blank, the same as above, but shows
        // searchButton without first checking isShown.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String contain = search.getText().toString().trim();
                    if (contain.isEmpty()) {
                        inputMethod.hideSoftInputFromWindow(search.getWindowToken(), 0);
                        mainFrame.removeView(searchFrame);
                        if (searchButton != null) {
                            searchButton.setVisibility(View.VISIBLE);
                        }
                        mainPage.startAnimation(showAm);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Shows the clear button only while the field has text; it is called on every edit.
     */
    private void enableDeleteBt() {
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    /**
     * Clears startGlobalSearch as soon as the page starts sliding back, so late search replies
     * stop changing the list. It runs the cleanup once the slide ends.
     */
    private Animation.AnimationListener showAmListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            startGlobalSearch = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            showAmEndProcessor();

        }
    };

    /**
     * Only the end of the slide matters here: the search frame is built after the slide-up
     * finishes.
     */
    private Animation.AnimationListener hideAmListener = new Animation.AnimationListener() {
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
    };

    /**
     * Measures the search box position, builds both slide animations from it and starts the
     * slide-up. hideAm moves the page up by offset over 320 ms. showAm moves it from -offset back
     * to 0 over 300 ms, after a 300 ms start delay. Both keep their end position. The listeners
     * are attached in the same UI-thread pass as startAnimation, before the slide can end.
     */
    public void onSearchTopicMemberClick() {
        mainPage = (LinearLayout) findViewById(R.id.topicMember_mainLayout);
        listView = (ListView) findViewById(R.id.topicMember_listView);
        mainFrame = (FrameLayout) findViewById(R.id.topicMember_frame_layout);
        // getTop is relative to the box's parent. It is 0 if layout has not run yet, and then
        // neither animation moves the page.
        offset = ((RelativeLayout) findViewById(R.id.topic_member_search_box)).getTop();
        hideAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -offset);
        showAm = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -offset, Animation.RELATIVE_TO_SELF, 0);
        LinearInterpolator lin = new LinearInterpolator();
        hideAm.setDuration(320);
        hideAm.setInterpolator(lin);
        hideAm.setFillAfter(true);
        showAm.setDuration(300);
        showAm.setInterpolator(lin);
        showAm.setStartOffset(300);
        showAm.setFillAfter(true);
        mainPage.startAnimation(hideAm);
        showAm.setAnimationListener(showAmListener);
        hideAm.setAnimationListener(hideAmListener);

    }
    /**
     * A non-positive id closes the activity. Otherwise the member is looked up within this topic,
     * and an unknown member is ignored. The name in the confirm dialog falls back from the
     * member's show name to the cached friend's display name and then to an empty string.
     * Confirming starts the transfer only when the network is available; with no network the
     * dialog just closes.
     */
    private void setTopicMemberSelectResult(final long memberId) {
        if (memberId > 0) {
            TopicMember member = TopicMemberDao.getInstance().getTopicMember(topic.tid, memberId);
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(memberId);
            if (member != null) {
                String showName = member.getShowName();
                if (showName == null && friend != null) {
                    showName = friend.getDisplayName();
                }
                // Newlines are removed from the name; for example, a show name "a\nb" appears as
                // "ab".
                String message = getString(R.string.topic_transfer_tip, showName == null ? "" : showName.replace("\n", ""));
                DialogManager.getInstance().showConfirmDialog("", message, getString(R.string.button_confirm), getString(R.string.button_cancel),
                        new DialogManager.ConfirmCallback() {
                            @Override
                            public boolean leftLogic() {
                                if (NetworkUtil2.isNetworkAvailable()) {
                                    TopicLogic.getInstance().transferTopicCreator(topic.tid, memberId);
                                    // The 10000 ms timer calls onTimeout unless mHandler stops it
                                    // first on a success or failure code.
                                    commandTimer = new TimeoutTimer(10000, TopicMembers.this);
                                    commandTimer.start();
                                    showLoading(R.string.loading);
                                }
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return true;
                            }
                        });
            }
        } else {
            finish();
        }
    }
}

/*
 * Searches the messages of one conversation and shows the matches, or shortcuts to its members,
 * pictures, files and links while the query is empty. Each edit of the search field resets the
 * shared paging in RoamMsgSearchLogic and schedules a search 300 ms later. Results, empty answers
 * and errors come back through the callback field. Most of them are posted to the activity's
 * handler, which then switches between the list, the no-result text, the error image and the
 * shortcut panel. The conversation id, type, sender uid and name come from intent extras in
 * initParam. Tapping a result closes open Chat screens and opens the chat at that message for a
 * result; an OK result then closes this screen.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.file.view.FileListActivity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.msgsearch.MsgSearchLinksActivity;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.adapter.MoreRoamMsgSearchAdapter;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.GifView;
import com.baidu.hi.widget.pullrefresh.PullRefreshHelper;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import listener.ItemClickListener2;

import watermark.WaterMarkManager;

/**
 * 聊天页面的查找的 Activity
 */
public class ChatSearchActivity extends BaseActivity {
    private static final String TAG = "ChatSearchActivity";
    /**
     * Passed to openChatAtMessageForResult when a result is tapped and checked again in
     * onActivityResult; both must use this value for a returning chat to close this screen.
     */
    private static final int CHAT_SEARCH_REQUEST_CODE = 513;
    /**
     * Search bar container; showMenuAm slides it in on start and hideMenuAm slides it out in
     * finish.
     */
    public View menuContainer;
    private TextView searchName;
    public EditText search;
    private ImageView searchDeleteBt;
    private Button searchCancelBt;

    /**
     * Shortcut panel shown only while the query is empty and fromUid is not above zero.
     */
    public RelativeLayout emptyMsgLayout;
    private TextView emptyMsgMembers;
    private TextView emptyMsgPics;
    private TextView emptyMsgFiles;
    private TextView emptyMsgLinks;

    /**
     * Shown when a search for the current text returns nothing and no earlier rows are listed.
     */
    public LinearLayout noMsgLayout;
    public TextView noMsgRecord;

    /**
     * Holds relatedMsg, which shows the total match count from RoamMsgSearchLogic.
     */
    public LinearLayout msgNumberLayout;
    public TextView relatedMsg;

    public SearchRefreshListView listView;
    /**
     * Null until the first result arrives; showEmptyListViewResult sets it back to null, so the
     * next result builds a new adapter instead of notifying the old one.
     */
    public MoreRoamMsgSearchAdapter adapter;
    /**
     * Image for network or server errors; tapping it retries the search.
     */
    public GifView gifview;

    /**
     * Built in initSearchAnim, which must run before startSearchAnimation or finish uses them.
     */
    public Animation showMenuAm;
    public Animation hideMenuAm;

    /**
     * Read from intent extras in initParam; a fromUid above zero hides the shortcut panel, changes
     * the report arguments and adds fromName to the location passed when a result is opened.
     */
    public String fromName;
    public long fromUid;
    /**
     * Parsed as a long in several handlers, so it must hold a numeric string.
     */
    public String chatId;
    public int type;

    /**
     * Created on the thread that builds the activity, so posted callback work runs on that
     * thread's looper.
     */
    public final Handler handler = new ActivityHandler(this);

    private static final int ANIMATION_OUT_DURATION = 300;
    private static final int ANIMATION_IN_DURATION = 300;

    /**
     * Keeps only a weak reference, so queued messages do not hold a finished activity in memory;
     * once the activity is collected, incoming messages are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ChatSearchActivity> activityRef;

        public ActivityHandler(ChatSearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ChatSearchActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Shows the clear button only while the field has text; for example, one typed character makes
     * it visible and deleting it hides it again.
     */
    private void enableDeleteBt() {
        if (search.length() > 0) {
            searchDeleteBt.setVisibility(View.VISIBLE);
        } else {
            searchDeleteBt.setVisibility(View.GONE);
        }
    }

    /**
     * Both translations move only vertically by the h_26 dimension. If it resolves to 78 px,
     * showMenuAm moves the bar from y = -78 to 0 and hideMenuAm moves it from 0 to -78, each over
     * 300 ms. fillAfter keeps the bar at its final position.
     */
    private void initSearchAnim() {
        int navigatorHeight = getResources().getDimensionPixelSize(R.dimen.h_26);

        showMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -navigatorHeight, Animation.ABSOLUTE, 0);
        hideMenuAm = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -navigatorHeight);

        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        hideMenuAm.setDuration(ANIMATION_OUT_DURATION);
        hideMenuAm.setInterpolator(interpolator);
        hideMenuAm.setFillAfter(true);
        showMenuAm.setDuration(ANIMATION_IN_DURATION);
        showMenuAm.setInterpolator(interpolator);
        showMenuAm.setFillAfter(true);

        Animation alphaAnOut = new AlphaAnimation(1, 0);
        alphaAnOut.setDuration(ANIMATION_OUT_DURATION);
        alphaAnOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Animation alphaAnIn = new AlphaAnimation(0, 1);
        alphaAnIn.setDuration(ANIMATION_IN_DURATION);
        alphaAnIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Shows the loading overlay and schedules the search before the blank check, so a blank query
     * still goes through searchRoamMsg, which shows the empty panel. Only non-blank queries are
     * reported.
     */
    private void searchChatMessage() {
        showMsgSearchLoading();
        searchRoamMsg();
        if (StringCheckUtils.isNullOrBlank(search.getText().toString())) {
            return;
        }
        if (fromUid > 0L) {
            searchReport(1, 1, 1);
        } else {
            searchReport(0, 0, 1);
        }

    }

    /**
     * 开始动画
     */
    private void startSearchAnimation() {
        // Posting defers the slide-in until the view's queue runs it; by then initParam has
        // returned, so the report inside sees chatId and fromUid already set.
        menuContainer.post(() -> {
            menuContainer.startAnimation(showMenuAm);
            if (fromUid > 0L) {
                searchReport(1, 1, 0);
            } else {
                searchReport(0, 0, 0);
            }
        });

        // Delayed by ANIMATION_IN_DURATION, so focus and the keyboard arrive after the 300 ms
        // slide-in ends.
        menuContainer.postDelayed(() -> {
            search.setFocusable(true);
            search.setFocusableInTouchMode(true);
            search.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, ANIMATION_IN_DURATION);
    }

    /**
     * 关闭当前软键盘
     */
    public void collapseSoftKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(search.getWindowToken(), 0);
        }
    }

    /**
     * Loading overlay taken from a ViewStub on first use; dismissMsgSearchLoading clears the
     * reference, and the next show finds it again by id.
     */
    private View mCloudMsgSearchLoadingView;
    private ViewStub mCloudMsgSearchStub;

    //隐藏搜索消息的loading
    public void dismissMsgSearchLoading() {
        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.GONE);
            mCloudMsgSearchLoadingView = null;
        }
    }

    @Override
    public void finish() {
        if (search != null && search.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                manager.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        }
        menuContainer.post(() -> menuContainer.startAnimation(hideMenuAm));
        menuContainer.postDelayed(() -> super.cleanFinish(), ANIMATION_OUT_DURATION);
    }

    /**
     * Dispatches on msg.what. Group and friend updates go to the adapter if one exists. Another
     * code dismisses loading and either shows a toast while rows are listed or shows error image
     * type 1. One code only shows the no-network toast, and the last closes the screen for a
     * matching friend id.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 131078:
                Group group = (Group) msg.obj;
                if (adapter != null) {
                    adapter.notifyRoamMsgGroupDataChange(group);
                }
                LogUtil.i(TAG, "handleMessage::group->" + group);
                break;
            case 131072:
                dismissMsgSearchLoading();
                if (adapter != null && adapter.getItemCount() != 0) {
                    Utils.showShortToastResDirect(R.string.roam_net_error);
                } else {
                    msgNumberLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    gifview.changeImageByType(1);
                    gifview.setVisibility(View.VISIBLE);
                }
                break;
            case 131080:
                Friend friends = (Friend) msg.obj;
                if (adapter != null) {
                    adapter.notifyRoamMsgDoubleDataChange(friends);
                }
                LogUtil.i(TAG, "handleMessage::friends->" + friends);
                break;
            case 17:
                Utils.showShortToastResDirect(R.string.alert_no_network);
                break;
            case 16409:
                long id = UIEvent.getInstance().getFriendId(msg);
                // The event's id is compared as a decimal string with chatId, so chatId must be
                // non-null here.
                if (chatId.equals(String.valueOf(id))) {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context context) {
        // isOpen is taken from isActive on the field. Back with it inactive finishes, but only on
        // the first press (repeat count 0). Back with it active only clears focus. Search or Enter
        // resets paging, searches again and hides the keyboard. Returning false lets the field
        // handle the key as well.
        search.setOnKeyListener((v, keyCode, event) -> {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            boolean isOpen = manager != null && manager.isActive(v);
            if (!isOpen && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                ChatSearchActivity.this.finish();
            } else if (isOpen && keyCode == KeyEvent.KEYCODE_BACK) {
                search.clearFocus();
            } else if (isOpen && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                RoamMsgSearchLogic.getInstance().resetMultiPaging();
                startSearchChatMessage();
                if (manager != null) {
                    manager.hideSoftInputFromWindow(ChatSearchActivity.this.search.getWindowToken(), 0);
                }
            }
            return false;
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Paging is reset on every edit, so the search that afterTextChanged starts always
                // begins at the first page.
                RoamMsgSearchLogic.getInstance().resetMultiPaging();
            }

            @Override
            public void afterTextChanged(Editable s) {
                startSearchChatMessage();
            }
        });
        // Setting empty text also fires the TextWatcher, which ends in the empty panel; the direct
        // call shows that panel immediately.
        searchDeleteBt.setOnClickListener(v -> {
            search.setText("");
            showEmptyListViewResult();
        });
        searchCancelBt.setOnClickListener(v -> finish());

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

        });

        // Returns false, so touches still reach the list's own handling.
        listView.setOnTouchListener((v, event) -> {
            return false;
        });
        listView.setPullRefreshListViewListener(pullRefreshListViewListener);
        // Consumes every touch and acts on UP or CANCEL. Offline, it waits 1000 ms and retries
        // with showFlag false, so no toast appears and the error status returns. Online, it
        // searches at once.
        gifview.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    collapseSoftKeyboard();
                    showMsgSearchLoading();
                    if (!NetworkUtil2.isNetworkConnected()) {
                        gifview.postDelayed(() -> startSearchChatMessage(false), 1000);
                    } else {
                        startSearchChatMessage();
                    }
                    break;
            }
            return true;
        });
        emptyMsgLayout.setOnClickListener(v -> collapseSoftKeyboard());
        // Opens member selection for this conversation, passing chatId as a long and the chat
        // type.
        emptyMsgMembers.setOnClickListener(v -> {
            searchReport(1, 0, 0);
            IntentUtil.startActivityWithIntAndString(context, GroupMemberSelectActivity.class, "group_id",
                    Long.parseLong(chatId), "chat_intent_type", type,
                    "group_member_select_start_from",
                    "start_from_member_search");
        });
        // Runs on TaskExecutor because it queries the local message database. The type selects the
        // source: 1 uses MessageDBUtil, 2 uses GroupMessageDbUtil and 6 uses TopicMessageDBUtil.
        // For any other type the list stays null and only chat id and type are passed.
        emptyMsgPics.setOnClickListener(v -> TaskExecutor.getInstance().execute(() -> {
            searchReport(2, 0, 0);
            List<MessageChat> list = null;

            switch (type) {
                case 1:
                    list = MessageDBUtil.getInstance().getLatestMessageList(Long.parseLong(chatId), type);
                    break;
                case 2:
                    list = GroupMessageDbUtil.getInstance().findNewest(Long.parseLong(chatId), type);
                    break;
                case 6:
                    list = TopicMessageDBUtil.getInstance().findSystemMessages(Long.parseLong(chatId));
                    break;
            }
            Intent pictureWallActivity = new Intent(this, PictureWallActivity.class);
            pictureWallActivity.putExtra("chat_id", Long.parseLong(chatId));
            // The first message's key is passed as the starting picture only when the query
            // returned rows.
            if (list != null && !list.isEmpty()) {
                pictureWallActivity.putExtra("CURRENT_PICTURE_ITEM", list.get(0).getMsgKeyOne());
            }
            pictureWallActivity.putExtra("chat_type", type);
            startActivity(pictureWallActivity);
        }));

        // A chatId that is not a number is caught and logged, and the file list does not open.
        emptyMsgFiles.setOnClickListener(v -> {
            try {
                searchReport(3, 0, 0);
                Intent files = new Intent(ChatSearchActivity.this, FileListActivity.class);
                files.putExtra("target_type", type);
                files.putExtra("gid", Long.parseLong(chatId));
                startActivity(files);
            } catch (NumberFormatException ex) {
                LogUtil.d(TAG, "", ex);
            }
        });
        emptyMsgLinks.setOnClickListener(v -> {
            searchReport(4, 0, 0);
            IntentUtil.startActivityWithLongAndInt(ChatSearchActivity.this, MsgSearchLinksActivity.class,
                    "chat_intent_chatId", Long.parseLong(chatId),
                    "chat_intent_type", type);
        });
    }

    @Override
    public void initParam(Context context) {
        initSearchAnim();
        startSearchAnimation();
        RoamMsgSearchLogic.getInstance().onMultiActivityResumed(this);
        if (listView != null) {
            listView.setPullDownRefreshEnable(false);
        }
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (null != bundle) {
                fromName = bundle.getString("name");
                fromUid = Long.parseLong(bundle.getString("chatUserImid", "0"));
                chatId = bundle.getString("chat_intent_chatId");
                type = Integer.parseInt(bundle.getString("chat_intent_type", "0"));
            }
        }

        showEmptyListViewResult();
        if (StringCheckUtils.isNotBlank(fromName)) {
            searchName.setVisibility(View.VISIBLE);
            searchName.setText(fromName);
            // With a sender name shown, the hint is cleared.
            search.setHint("");
        } else {
            searchName.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Context context) {
        menuContainer = findViewById(R.id.chat_search_menu);
        searchName = findViewById(R.id.search_name);
        search = findViewById(R.id.search_edit);
        searchDeleteBt = findViewById(R.id.search_delete);
        searchCancelBt = findViewById(R.id.cancel_bt);
        searchCancelBt.setVisibility(View.VISIBLE);

        emptyMsgLayout = findViewById(R.id.empty_msg_layout);
        emptyMsgMembers = findViewById(R.id.empty_msg_members);
        emptyMsgPics = findViewById(R.id.empty_msg_pics);
        emptyMsgFiles = findViewById(R.id.empty_msg_files);
        emptyMsgLinks = findViewById(R.id.empty_msg_links);

        noMsgLayout = findViewById(R.id.no_msg_layout);
        noMsgRecord = findViewById(R.id.no_msg_record);

        msgNumberLayout = findViewById(R.id.related_msg_layout);
        relatedMsg = findViewById(R.id.related_msg);

        listView = findViewById(R.id.roam_msg_search_listview);
        gifview = findViewById(R.id.gif_view_no_network);

        WaterMarkManager.getInstance().showWatermark(this, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == CHAT_SEARCH_REQUEST_CODE) {
            removeActivity(this);
            orignalFinish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        updateVersionOOrientation(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isTransActivity = true;
        super.onCreate(savedInstanceState);
        HiApplication.getInstance().ottoEventRegister(this);
        setSwipeBackEnable(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_search;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // 重置
        RoamMsgSearchLogic.getInstance().resetMultiPaging();
        dismissMsgSearchLoading();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(0, true);
        setCustomizeNaviBar(R.id.chat_search_root);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void checkFling(int direction) {
        switch (direction) {
            case GESTURE_FLING_RIGHT:
                this.finish();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    /**
     * 搜索聊天内容埋点
     */
    public void searchReport(int label, int id, int flag) {
        int chatType = type;
        if (FriendLogic.getInstance().isFriend(Long.parseLong(chatId))) {
            chatType = 0;
        }
        BusinessReport.reportSessionMsgSearch(chatType, label, id, flag);
    }

    /**
     * Reads the field when it runs, not when it is scheduled, so after the 300 ms debounce it
     * searches the latest text. It passes the callback, type, fromUid as a string, and the fixed
     * values 365, 0 and null.
     */
    private final Runnable startSearchingRoamMsg = () -> {
        LogUtil.i(TAG, "searchRoamMsg :: query content->" + search.getText().toString());
        RoamMsgSearchLogic.getInstance().searchMultiConversationWithParams(chatId,
                search.getText().toString(), this.callback, type, String.valueOf(fromUid),
                365, 0, null);
    };

    /**
     * Cancels any pending search first. Typing "a", "ab" and "abc" within 300 ms sends only "abc".
     * Also called by onMore; paging is not reset there, so RoamMsgSearchLogic continues from its
     * current page.
     */
    public void searchRoamMsg() {
        handler.removeCallbacks(startSearchingRoamMsg);
        if (TextUtils.isEmpty(search.getText().toString())) {
            showEmptyListViewResult();
        } else {
            emptyMsgLayout.setVisibility(View.GONE);
            handler.postDelayed(startSearchingRoamMsg, 300);
        }
    }

    /**
     * For type 1 the members shortcut is hidden and the links shortcut is placed right of the
     * files shortcut with a 40 dp margin. Types 2 and 6 show members. It also drops the adapter
     * and resets paging.
     */
    public void showEmptyListViewResult() {
        dismissMsgSearchLoading();
        if (fromUid > 0L) {
            emptyMsgLayout.setVisibility(View.GONE);
        } else {
            emptyMsgLayout.setVisibility(View.VISIBLE);
            switch (type) {
                case 1:
                    emptyMsgMembers.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = Utils.dpToPx(40);
                    lp.addRule(RelativeLayout.RIGHT_OF, emptyMsgFiles.getId());
                    emptyMsgLinks.setLayoutParams(lp);
                    break;
                case 2:
                case 6:
                    emptyMsgMembers.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        noMsgLayout.setVisibility(View.GONE);
        msgNumberLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        adapter = null;
        RoamMsgSearchLogic.getInstance().resetMultiPaging();
    }

    /**
     * Clears the count text; showSearchResults fills it right after.
     */
    public void showFillListViewResult() {
        relatedMsg.setText("");
        msgNumberLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyMsgLayout.setVisibility(View.GONE);
        noMsgLayout.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showMsgSearchLoading() {
        if (mCloudMsgSearchStub == null) {
            mCloudMsgSearchStub = findViewById(R.id.roam_msg_search_stub);
            if (mCloudMsgSearchStub != null) {
                mCloudMsgSearchLoadingView = mCloudMsgSearchStub.inflate();
            }
        }
        if (mCloudMsgSearchLoadingView == null) {
            mCloudMsgSearchLoadingView = findViewById(R.id.msg_loading_layout);
        }
        if (mCloudMsgSearchLoadingView != null) {
            mCloudMsgSearchLoadingView.setVisibility(View.VISIBLE);
            LogUtil.i(TAG, "showMsgSearchLoading() ### ");
            mCloudMsgSearchLoadingView.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                    default:
                        return true;
                }
            });
        }
    }

    public void listViewRefreshAble(boolean flag) {
        listView.setPullDownRefreshEnable(flag);
    }

    /**
     * Hides every result view and shows error image type 1.
     */
    public void showNetworkErrorStatus() {
        emptyMsgLayout.setVisibility(View.GONE);
        noMsgLayout.setVisibility(View.GONE);
        msgNumberLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        gifview.changeImageByType(1);
        gifview.setVisibility(View.VISIBLE);
    }

    public void showNoMsgListViewResult() {
        noMsgLayout.setVisibility(View.VISIBLE);
        emptyMsgLayout.setVisibility(View.GONE);
        msgNumberLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    public void startSearchChatMessage() {
        startSearchChatMessage(true);
    }

    /**
     * Offline, it dismisses loading, shows a toast only when showFlag is true, and shows the error
     * status. Online, it clears the rows but keeps the adapter, so the next result is delivered
     * through notifyRoamMsgDataChange.
     */
    public void startSearchChatMessage(boolean showFlag) {
        if (!NetworkUtil2.isNetworkConnected()) {
            dismissMsgSearchLoading();
            if (showFlag) {
                Utils.showShortToastResDirect(R.string.alert_no_network);
            }
            showNetworkErrorStatus();
        } else {
            msgNumberLayout.setVisibility(View.GONE);
            noMsgLayout.setVisibility(View.GONE);
            enableDeleteBt();
            if (adapter != null) {
                adapter.clearAll();
            }
            searchChatMessage();
        }
    }

    /**
     * Most outcomes are handed to the handler before any view is touched; onEmpty reads the field
     * and may reset the views directly.
     */
    public final RoamMsgSearchLogic.SearchCallback callback = new RoamMsgSearchLogic.SearchCallback() {
        @Override
        public void onNoNetwork() {
            LogUtil.i(TAG, "networkError::");
            handler.post(this::handleNetworkError);
        }

        // Keeps listed rows and only shows a toast; with no rows it shows the network error image.
        private void handleNetworkError() {
            dismissMsgSearchLoading();
            if (adapter != null && adapter.getItemCount() != 0) {
                Utils.showShortToastResDirect(R.string.network_not_available);
            } else {
                showNetworkErrorStatus();
            }
        }

        @Override
        public void onError(int errCode) {
            LogUtil.i(TAG, "searchError::");
            handler.post(this::handleServerError);
        }

        // Same as the network case, but with no rows it shows error image type 6.
        private void handleServerError() {
            dismissMsgSearchLoading();
            if (adapter != null && adapter.getItemCount() != 0) {
                Utils.showShortToastResDirect(R.string.roam_msg_search_server_error);
            } else {
                emptyMsgLayout.setVisibility(View.GONE);
                noMsgLayout.setVisibility(View.GONE);
                msgNumberLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                gifview.changeImageByType(6);
                gifview.setVisibility(View.VISIBLE);
            }
        }

        // Hides the error image at once and shows the rows 400 ms later.
        @Override
        public void onResult(final String keyWords, String searchType,
                             final SparseArray<HashMap<String, String>> sparseArray) {
            LogUtil.i(TAG, "returnRearchResults::keywords->" + keyWords);
            LogUtil.i(TAG, "returnRearchResults::matchResult->" + sparseArray);
            handler.post(this::hideGifView);
            handler.postDelayed(() -> showSearchResults(keyWords, sparseArray), 400L);
        }

        private void hideGifView() {
            gifview.setVisibility(View.GONE);
        }

        // Drops stale answers: a result for "ab" is ignored once the field reads "abc". The total
        // count is formatted into a string resource and stripped of HTML. Pull refresh stays on
        // while the current page is at most the total, so page 2 of 3 keeps it on and page 4 of 3
        // turns it off.
        private void showSearchResults(String keyWords, SparseArray<HashMap<String, String>> sparseArray) {
            dismissMsgSearchLoading();
            String currentText = search.getText().toString();
            if (TextUtils.isEmpty(currentText)) {
                showEmptyListViewResult();
            } else {
                if (TextUtils.isEmpty(keyWords) || !keyWords.equals(currentText)) {
                    return;
                }
                showFillListViewResult();

                int totalCount = RoamMsgSearchLogic.getInstance().getTotalCount();
                String origin = getString(R.string.roam_msg_search_related_msg_origin);
                String result = String.format(origin, String.valueOf(totalCount));
                relatedMsg.setText(Html.fromHtml(result).toString());

                if (adapter == null) {
                    adapter = new MoreRoamMsgSearchAdapter(ChatSearchActivity.this, sparseArray,
                            listView, onItemEvent);
                    adapter.setMsgRecordDetails(true);
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyRoamMsgDataChange(sparseArray);
                }

                boolean isCanRefresh = RoamMsgSearchLogic.getInstance().getMultiPage()
                        <= RoamMsgSearchLogic.getInstance().getMultiTotalPage();
                listViewRefreshAble(isCanRefresh);
            }
        }

        @Override
        public void onEmpty(String keyWords, String searchType) {
            LogUtil.i(TAG, "noResult::");
            String currentText = search.getText().toString();
            if (TextUtils.isEmpty(currentText)) {
                showEmptyListViewResult();
            } else if (keyWords.equals(currentText)) {
                if (adapter == null || adapter.getDataSouceSize() == 0) {
                    handler.post(() -> showNoResultMessage(currentText));
                }
            }
        }

        @Override
        public void onFinish(String keyWords, String searchType) {
            LogUtil.i(TAG, "noMore::");
            handler.post(() -> hideLoadingAfterMore());
        }

        private void hideLoadingAfterMore() {
            gifview.setVisibility(View.GONE);
            dismissMsgSearchLoading();
            listViewRefreshAble(false);
        }

        // The current text is formatted into a string resource, and the result is rendered as
        // HTML.
        private void showNoResultMessage(String currentText) {
            gifview.setVisibility(View.GONE);
            String noMsgHint = ChatSearchActivity.this.getString(R.string.chat_search_no_related_msg);
            String noMsgRecordHintText = String.format(noMsgHint, currentText);
            noMsgRecord.setText(Html.fromHtml(noMsgRecordHintText));
            showNoMsgListViewResult();
            dismissMsgSearchLoading();
            listViewRefreshAble(false);
        }
    };


    /**
     * Each Chat on the activity stack is finished before the tapped row's view-holder tag is read.
     * With no tag, nothing opens.
     */
    public final ItemClickListener2<Object> onItemEvent = new ItemClickListener2<Object>() {
        @Override
        public void onItemClick(int pos, View child, Object obj) {
            collapseSoftKeyboard();
            for (Activity activity : ActivityStackManager.activityStack) {
                if (activity instanceof Chat) {
                    ((Chat) activity).cleanFinish();
                }
            }
            // 根据msg的位置来定位搜索结果
            MoreRoamMsgSearchAdapter.MsgViewHolder viewHolder = (MoreRoamMsgSearchAdapter.MsgViewHolder) child.getTag();
            if (null == viewHolder) {
                return;
            }
            // The row's type is converted to a server type before the chat is opened at that
            // message.
            int serverType = RoamMsgSearchLogic.getInstance().toServerType(viewHolder.type);
            LogUtil.i(TAG, "onItemClick::viewHolder->" + viewHolder);
            String location = ChatSearchActivity.this.search.getText().toString();
            // With a sender uid and name, the location text also includes fromName as well as the
            // query.
            if (fromUid > 0L && StringCheckUtils.isNotBlank(fromName)) {
                location = getString(R.string.group_msg_members_roam_msg_location, fromName, location);
            }

            ChatLogic.getInstance().openChatAtMessageForResult(ChatSearchActivity.this, CHAT_SEARCH_REQUEST_CODE, viewHolder.imid,
                    serverType, viewHolder.msgId2, viewHolder.msgSbmid, location);
            // Replaces the default transition with a fade-in and an upward exit.
            ChatSearchActivity.this.overridePendingTransition(R.anim.chat_search_fade_in,
                    R.anim.chat_search_up_out);
        }

        @Override
        public void onItemLongClick(int pos, View child, Object obj) {

        }
    };


    /**
     * 监听charview是否需要下拉更多
     */
    private final PullRefreshHelper.PullRefreshListener pullRefreshListViewListener = new PullRefreshHelper.PullRefreshListener() {

        // Only onMore acts; it loads the next page through searchRoamMsg without resetting paging.
        @Override
        public void onStateChanged(int state) {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onMore() {
            LogUtil.i(TAG, "onMore::");
            searchRoamMsg();
        }
    };
}

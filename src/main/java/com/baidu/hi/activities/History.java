/*
 * Shows a paged, read-only history of one conversation, 50 messages per page. The conversation is
 * a group, public account, session or personal chat. The intent gives the target id and chat type.
 * initParam starts initPage through ThreadManager. initPage counts the rows in the matching DAO,
 * loads the last page and posts 4376 to the handle, which builds the ChatMessageAdapter and fixes
 * the page buttons. Later page turns change nowPage, re-query with setList and push msgData into
 * the same adapter. The activity also switches voice playback between speaker and earpiece from
 * settings, the proximity sensor and headset or Bluetooth events. It handles lucky-money taps
 * through an Otto request and response cycle.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatMessageAdapter;
import com.baidu.hi.adapter.ChatMessageCallback;
import com.baidu.hi.audio.AudioPlayer;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.SettingsStore;
import com.baidu.hi.common.UserContext;
import com.baidu.hi.database.ChatMessageDao;
import com.baidu.hi.database.DatabaseHelper;
import com.baidu.hi.database.GroupMessageDao;
import com.baidu.hi.database.PublicAccountMessageDao;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.HistoryMessage;
import com.baidu.hi.entity.LinkAttachment;
import com.baidu.hi.entity.LuckyMoney;
import com.baidu.hi.entity.MessageAttachment;
import com.baidu.hi.logic.DialogCallback;
import com.baidu.hi.logic.DialogManager;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageMenuLogic;
import com.baidu.hi.luckymoney.LuckyMoneyActivity;
import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.LuckyMoneyMessageModel;
import com.baidu.hi.luckymoney.logic.LuckyMoneyDetailsEvent;
import com.baidu.hi.luckymoney.logic.LuckyMoneyLogic;
import com.baidu.hi.luckymoney.logic.LuckyMoneyTryOpenEvent;
import com.baidu.hi.menu.MessageMenu;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DoubleClickChecker;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NavigationUtil;
import com.baidu.hi.utils.ScreenInfo;
import com.baidu.hi.utils.ThreadManager;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.voice.listener.AudioDeviceListener;
import com.baidu.hi.voice.listener.AudioSensorListener;
import com.baidu.hi.voice.utils.ProximityListener;
import com.baidu.hi.voice.utils.ProximitySensor;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.widget.ChatListView;
import com.baidu.hi.widget.MainTabState;
import com.baidu.speech.mediasdk.VoiceModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the adapter's ChatMessageCallback, giving it the chat type, target id and lucky-money
 * actions. It also receives audio device, proximity and sensor events from VoiceDaemonService,
 * which it joins in onCreate and leaves in onDestroy.
 */
public class History extends BaseActivity implements ChatMessageCallback,
    AudioDeviceListener, AudioSensorListener, ProximityListener {
    private static final String TAG = "History";

    public static final String HISTORY_INTENT_ISGROUP = "history_intent_isgroup";
    public static final String HISTORY_INTENT_TARGETID = "history_intent_friendId";
    public static final String HISTORY_INTENT_TARGETTYPE = "history_intent_targettype";
    /**
     * 返回按钮
     */
    ImageButton historyTitleBack;
    /**
     * Title显示标题
     */
    TextView historyTitle;
    /**
     * 消息列表
     */
    ChatListView msgList;
    /**
     * 消息ListAdapter
     */
    ChatMessageAdapter adapter;
    /**
     * 首页
     */
    private LinearLayout firstPageButton;
    /**
     * 末页
     */
    private LinearLayout lastPageButton;
    /**
     * 上一页
     */
    private LinearLayout previousPageButton;
    /**
     * 下一页
     */
    private LinearLayout nextPageButton;

    /**
     * Displays "nowPage / totalPage" through the roam_title_page format string, set in initParam,
     * setButton and the 4376 handler.
     */
    TextView show_pages;
    /**
     * Number of 50-message pages, rounded up. It stays 0 when the conversation has no messages.
     */
    int totalPage = 0;    //总页数
    /**
     * 1-based index of the page in msgData. initPage sets it to totalPage, so it is 0 only when
     * there are no messages.
     */
    int nowPage = 0;    //当前是第几页
    /**
     * 当前页的消息列表
     */
    List<HistoryMessage> msgData;
    /**
     * 聊天类型，群组或者个人
     */
    int chat_type;
    /**
     * 对方ID
     */
    long targetId;
    /**
     * Assigned before super.onCreate so it is already set for anything that call triggers. The
     * long-press menu and the handle both use it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set for anything that call triggers. The
        // long-press menu and the handle both use it.
        this.context = this;
        super.onCreate(savedInstanceState);
        initAudioMode();
        // Registration with the Otto bus is what lets the two @Subscribe lucky-money handlers
        // below receive responses. onDestroy undoes it.
        HiApplication.getInstance().ottoRegister(this);
        VoiceDaemonService.addSensorListener((AudioSensorListener)this);
        VoiceDaemonService.addDeviceListener((AudioDeviceListener)this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LuckyMoneyLogic runs only while the activity is visible. onStop stops it again.
        LuckyMoneyLogic.getInstance().start();
    }
    @Override
    protected void onPause() {
        // A non-empty static playMd5 means the adapter has a voice message playing, so playback is
        // stopped when the screen leaves the foreground.
        if (ChatMessageAdapter.playMd5 != null && ChatMessageAdapter.playMd5.length() > 0) {
            AudioPlayer.getInstance().stopPlay(false);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LuckyMoneyLogic.getInstance().stop();
    }

    /**
     * Picks the DAO by chat type: 2 uses group messages, 6 uses public-account messages, and
     * anything else uses personal chat. It turns the row count into 50-message pages, for example
     * 120 rows give 120/50 = 2 plus 1 for the remainder 20, so 3 pages. It then opens at the last
     * page and posts 4376 so the handle builds the list. Handler cases 27, 4119 and 12373 call it
     * too, and each call posts 4376 again, so the list is rebuilt after every reload.
     */
    final void initPage() {
        int count = 0;
        switch (chat_type) {
            case 2:
                count = GroupMessageDao.getInstance().getMessageCount(targetId);
                break;
            case 6:
                count = PublicAccountMessageDao.getInstance().getMessageCount(targetId);
                break;
            default:
                count = ChatMessageDao.getInstance().getMessageCount(targetId);
                break;
        }
        // 每页50条
        totalPage = count/50;
        if ((count%50) > 0) {
            totalPage += 1;
        }
        // Starting on the last page means an empty conversation leaves nowPage at 0.
        nowPage = totalPage;
        setList();
        handle.sendEmptyMessage(4376);
    }

    /**
     * Loads page nowPage into msgData with the same chat-type split as initPage. The group DAO
     * also receives chat_type. Callers must set nowPage first and then push msgData into the
     * adapter themselves.
     */
    private void setList() {
        switch (chat_type) {
            case 2:
                msgData = GroupMessageDao.getInstance().getMessagePage(targetId, chat_type, nowPage);
                break;
            case 6:
                msgData = PublicAccountMessageDao.getInstance().getMessagePage(targetId, nowPage);
                break;
            default:
                msgData = ChatMessageDao.getInstance().getMessagePage(targetId, nowPage);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the module-wide state for this screen: ScreenInfo, the Otto bus and both
        // VoiceDaemonService listener lists. It cancels both Timers so no TimerTask fires into a
        // destroyed activity.
        ScreenInfo.getInstance().release();
        HiApplication.getInstance().ottoUnregister(this);
        VoiceDaemonService.removeSensorListener((AudioSensorListener)this);
        VoiceDaemonService.removeDeviceListener((AudioDeviceListener)this);
        if (audioTipTimer != null) {
            audioTipTimer.cancel();
            audioTipTimer = null;
        }
        if (showAudioTipTimer != null) {
            showAudioTipTimer.cancel();
            showAudioTipTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roam;
    }

    @Override
    protected void initView(Context context) {
        historyTitleBack = (ImageButton) findViewById(R.id.talk_title_left_btn);
        historyTitle = (TextView) findViewById(R.id.talk_title_tv);
        msgList = (ChatListView) findViewById(R.id.pull_refresh_list);
        // The history list has no pull-to-refresh header, so the header view is removed.
        msgList.removeHeaderView(msgList.headerView);

        firstPageButton = (LinearLayout) findViewById(R.id.footer_firstpage);
        lastPageButton = (LinearLayout) findViewById(R.id.footer_lastpage);
        previousPageButton = (LinearLayout) findViewById(R.id.footer_previouspage);
        nextPageButton = (LinearLayout) findViewById(R.id.footer_nextpage);

        show_pages = (TextView) findViewById(R.id.show_pages);

        // These views make up the audio-mode tip banner and the title icon that shows earpiece
        // mode. The voice handlers and audioTipCloseHandler show and hide them.
        chatAudioModeLayout = (RelativeLayout) findViewById(R.id.chatAudioModeLayout);
        chatAudioModeClose = (ImageView) findViewById(R.id.chatAudioModeClose);
        chatAudioModeIcon = (ImageView) findViewById(R.id.chatAudioModeIcon);
        chatAudioModeText = (TextView) findViewById(R.id.chatAudioModeText);
        chatAudioModeTitleIcon = (ImageView) findViewById(R.id.chat_title_mode_icon);

        // No adapter exists yet at this point in normal flow. The one used for display is created
        // in handle case 4376, which sets the callback itself.
        ListAdapter adapter = msgList.getAdapter();
        if (adapter != null && adapter instanceof ChatMessageAdapter) {
            ((ChatMessageAdapter)adapter).setCallback(this);
        }
        containerLoading = (FrameLayout) findViewById(R.id.container_loading);
    }

    @Override
    protected void initParam(Context context) {
        // nowPage and totalPage are still 0 here because the count loads later. setButton and case
        // 4376 rewrite this text.
        show_pages.setText(String.format(getString(R.string.roam_title_page), nowPage, totalPage));
        Intent intent = getIntent();
        LogUtil.d("History", "getIntent !" + intent.toString());
        long targetId = intent.getLongExtra(HISTORY_INTENT_TARGETID, 0);
        // The chat type comes from the ISGROUP extra and defaults to 1. A missing extra therefore
        // takes the personal-chat DAO path everywhere.
        chat_type = intent.getIntExtra(HISTORY_INTENT_ISGROUP, 1);
        if (targetId == 0) {
            finish();
        } else {
            this.targetId = targetId;
            // A cached friend is looked up only for chat types other than group (2), public
            // account (6) and session (7). For those three, friends stays null when the adapter
            // gets it in case 4376.
            if (chat_type != 2
                    && chat_type != 6 && chat_type != 7) {
                friends = FriendLogic.getInstance().getCachedFriendSync(targetId);
            }
        }
        // The count and first-page queries run through ThreadManager rather than inline here. The
        // resulting UI work returns to the main thread through the 4376 message that initPage
        // sends to handle.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initPage();
            }
        });
    }

    @Override
    protected Handler initHandler() {
        return handle;
    }

    @Override
    protected void initListener(Context context) {
        msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "onItemLongClick: " + position + " " + id);
                if (msgList != null && msgList.getAdapter() != null) {
                    int viewType = msgList.getAdapter().getItemViewType(position);
                    // Only these ten item view types get the operation menu. Any other type
                    // returns false, so the long press is not consumed here.
                    if (viewType == 0
                            || viewType == 4
                            || viewType == 13
                            || viewType == 15
                            || viewType == 27
                            || viewType == 29
                            || viewType == 2
                            || viewType == 36
                            || viewType == 14
                            || viewType == 28) {
                        final MessageChat item = (MessageChat) msgList.getAdapter().getItem(position);

                        MessageAttachment messageAttachment = item.getAttachment();
                        if (messageAttachment != null
                                && messageAttachment instanceof LinkAttachment) {
                            LinkAttachment linkMessage = (LinkAttachment) messageAttachment;
                            // An unsupported link attachment consumes the long press without
                            // opening a menu.
                            if (linkMessage.isUnsupported()) {
                                return true;
                            }
                        }

                        // The text is escaped, then newlines become <br/> and whitespace becomes
                        // &nbsp; before Html.fromHtml, and non-breaking spaces turn back into
                        // spaces afterwards. Without this, fromHtml would collapse them, and the
                        // copied text would lose its line breaks and spacing. For example "a\nb"
                        // goes to "a<br/>b" and back to "a\nb".
                        String name = TextUtils.htmlEncode(item.getContent()).replaceAll("\r\n|\n|\r", "<br/>").replaceAll("\\s|\t|\f", "&nbsp;");
                        name = Html.fromHtml(name).toString().replace('\u00a0', ' ');
                        // A second press inside the double-click window is swallowed, so two menus
                        // cannot open.
                        if (DoubleClickChecker.getInstance().isDoubleClick()) {
                            return true;
                        }
                        MessageMenu menuBuilder = new MessageMenu(context);
                        menuBuilder.addDefaultItems().addExtraItems();
                        // MessageMenuLogic may add or remove entries for this message. menuActions
                        // holds the action code for each visible row in the same order, so the
                        // chosen row index maps to its action.
                        menuBuilder = MessageMenuLogic.getInstance().buildMenu(context, item, menuBuilder, true);
                        String[] menuItems = menuBuilder.getItems();
                        final Integer[] menuActions = menuBuilder.getActions();

                        final String finalName = name;
                        DialogManager dialogMgr = DialogManager.getInstance();
                        String title = context.getString(R.string.operate);
                        dialogMgr.showListDialog(context, title, menuItems, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                                // Code 0 forwards just this one message, code 1 copies the
                                // HTML-normalised text and records the copy time, and code 3 opens
                                // a reply through the list's chat action. Any other code does
                                // nothing here.
                                switch (menuActions[which]) {
                                    case 0:
                                        List<MessageChat> items = new ArrayList<>();
                                        items.add(item);
                                        MessageMenuLogic.getInstance().forward((SelectActivity) context, items);
                                        break;
                                    case 1:
                                        CommonUtil.copy(context, finalName);
                                        PreferenceUtil.setLastCopyTime(System.currentTimeMillis());
                                        break;
                                    case 3:
                                        if (msgList != null && msgList.getChatAction() != null) {
                                            msgList.getChatAction().showReplyMessage(item);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });

                        // Marks the adapter as in a long-press state right after the dialog is
                        // shown.
                        msgList.getListAdapter().setLongPressed(true);
                        return true;
                    }
                }
                return false;
            }
        });
        msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // ScreenInfo is paused while the list moves, by drag or fling, and resumed once
                // scrolling goes idle.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        ScreenInfo.getInstance().pause();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        ScreenInfo.getInstance().resume();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        ScreenInfo.getInstance().pause();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        chatAudioModeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing first leaves at most one pending close message, the same pattern
                // startAudioTipCloseTask uses.
                audioTipCloseHandler.removeMessages(0);
                audioTipCloseHandler.sendEmptyMessage(0);
            }
        });

        historyTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch with two or more pointers goes to the base class's multi-touch path, and a
        // single pointer goes to the normal one.
        if (event.getPointerCount() > 1) {
            return dispatchDoubleTouchProcess(event);
        } else {
            return dispatchTouchProcess(event);
        }
    }

    @Override
    protected void checkFling(int direction) {
        // A right fling closes the history screen, the same as the back button.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    /**
     * The left button deletes the whole conversation. It sends UIEvent 4099, removes the stored
     * messages and the conversation entry through the DAO pair for the chat type, then finishes.
     * Type 2 is group, 7 session, 6 public account, and the rest personal. The right button only
     * returns true.
     */
    private void createDeleteDialog() {
        DialogManager.getInstance().showDeleteDialog(new DialogCallback() {
            @Override
            public boolean rightLogic() {
                return true;
            }

            @Override
            public boolean leftLogic() {
                switch (chat_type) {
                    case 2:
                        UIEvent.getInstance().send(4099);
                        GroupMessageDao.getInstance().deleteMessages(targetId, chat_type);
                        DatabaseHelper.getInstance().deleteConversation(targetId, chat_type);
                        finish();
                        break;
                    case 7:
                        UIEvent.getInstance().send(4099);
                        ChatMessageDao.getInstance().deleteSessionMessages(targetId);
                        DatabaseHelper.getInstance().deleteSessionConversation(targetId);
                        finish();
                        break;
                    case 6:
                        UIEvent.getInstance().send(4099);
                        PublicAccountMessageDao.getInstance().deleteMessages(targetId);
                        DatabaseHelper.getInstance().deletePublicConversation(targetId);
                        finish();
                        break;
                    default:
                        UIEvent.getInstance().send(4099);
                        ChatMessageDao.getInstance().deletePersonalMessages(targetId);
                        DatabaseHelper.getInstance().deletePersonalConversation(targetId);
                        finish();
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Sets each page button's enabled state from nowPage and totalPage. The layout and its first
     * child are both toggled. For example, page 3 of 3 enables first and previous and disables
     * last and next. With one page, nowPage is 1 and the third branch enables next and last, which
     * is why case 4376 calls initButtonBg afterwards when totalPage is 0 or 1.
     */
    final void setButton() {
        show_pages.setText(String.format(getString(R.string.roam_title_page), nowPage, totalPage));
        LogUtil.i(TAG, "totalPage::" + totalPage + ":nowPage::" + nowPage);
        if (totalPage == 0) {
            initButtonBg();
        } else if (nowPage != 1 && nowPage == totalPage) {
            firstPageButton.setEnabled(true);
            firstPageButton.getChildAt(0).setEnabled(true);
            lastPageButton.setEnabled(false);
            lastPageButton.getChildAt(0).setEnabled(false);
            previousPageButton.setEnabled(true);
            previousPageButton.getChildAt(0).setEnabled(true);
            nextPageButton.setEnabled(false);
            nextPageButton.getChildAt(0).setEnabled(false);
        } else if (nowPage == 1) {
            firstPageButton.setEnabled(false);
            firstPageButton.getChildAt(0).setEnabled(false);
            lastPageButton.setEnabled(true);
            lastPageButton.getChildAt(0).setEnabled(true);
            previousPageButton.setEnabled(false);
            previousPageButton.getChildAt(0).setEnabled(false);
            nextPageButton.setEnabled(true);
            nextPageButton.getChildAt(0).setEnabled(true);
        } else {
            firstPageButton.setEnabled(true);
            firstPageButton.getChildAt(0).setEnabled(true);
            lastPageButton.setEnabled(true);
            lastPageButton.getChildAt(0).setEnabled(true);
            previousPageButton.setEnabled(true);
            previousPageButton.getChildAt(0).setEnabled(true);
            nextPageButton.setEnabled(true);
            nextPageButton.getChildAt(0).setEnabled(true);
        }
    }

    /**
     * Disables all four page buttons and their first child views. setButton uses it when there are
     * no pages, and case 4376 uses it for zero or one page.
     */
    final void initButtonBg() {
        firstPageButton.setEnabled(false);
        firstPageButton.getChildAt(0).setEnabled(false);
        lastPageButton.setEnabled(false);
        lastPageButton.getChildAt(0).setEnabled(false);
        previousPageButton.setEnabled(false);
        previousPageButton.getChildAt(0).setEnabled(false);
        nextPageButton.setEnabled(false);
        nextPageButton.getChildAt(0).setEnabled(false);
    }

    /**
     * The public (View) signature matches what an XML onClick binding needs. It shows a toast on
     * page 1, otherwise jumps to page 1 and reloads. It then sends UIEvent 4104, the code handle's
     * case 4104 reacts to by refreshing and scrolling to the end of the page.
     */
    public void buttonFirstPage(View v) {
        if (nowPage == 1) {
            Utils.show(R.string.page_map_err_toobig);
        } else {
            nowPage = 1;
            setButton();
            setList();

            if (adapter != null) {
                adapter.setMessages(msgData, true);
                UIEvent.getInstance().send(4104);
            }
        }
    }

    /**
     * Steps back one page with the same refresh path as buttonFirstPage. Page 2 becomes page 1,
     * and on page 1 it only shows a toast.
     */
    public void buttonPreviousPage(View v) {
        if (nowPage == 1) {
            Utils.show(R.string.page_map_err_toobig);
        } else {
            nowPage -= 1;
            setButton();
            setList();

            if (adapter != null) {
                adapter.setMessages(msgData, true);
                UIEvent.getInstance().send(4104);
            }
        }
    }

    /**
     * Steps forward one page unless already on the last one. It refreshes the adapter directly and
     * scrolls to the top of the new page instead of going through 4104.
     */
    public void buttonNextPage(View v) {
        LogUtil.i(TAG, "nowPage::" + nowPage + ":totalPage:" + totalPage);
        if (nowPage == totalPage) {
            Utils.show(R.string.page_map_err_tosmall);
        } else {
            nowPage += 1;
            setButton();
            setList();
            adapter.setMessages(msgData, true);
            adapter.notifyDataSetChanged();
            msgList.setSelection(0);
        }
    }

    public void buttonLastPage(View v) {
        LogUtil.i(TAG, "buttonLastPage" + "nowPage::" + nowPage + ":totalPage:" + totalPage);
        // Already on the last page, it still refreshes the button states before showing the toast.
        if (nowPage == totalPage) {
            setButton();
            Utils.show(R.string.page_map_err_tosmall);
        } else {
            // Unlike the other page buttons, the list is loaded before setButton runs, but both
            // finish before the adapter is updated.
            nowPage = totalPage;
            setList();
            setButton();
            adapter.setMessages(msgData, true);
            adapter.notifyDataSetChanged();
            msgList.setSelection(0);
        }
    }

    public void buttonDelete(View v) {
        createDeleteDialog();
    }

    /**
     * Cached friend entry for personal chats, looked up in initParam and handed to the adapter
     * when it is created in case 4376.
     */
    Friend friends = null;

    /**
     * This Handler uses the no-argument constructor. It binds to the Looper of the thread that
     * creates the activity, so every case here runs on the main thread, including the work posted
     * from the ThreadManager page load. initHandler hands it to the base class.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After a successful personal-history delete, the page data is reloaded and the
                // adapter refreshed. Send flags are then reset for rows matching this uid,
                // msg_type 0 and a type other than 2 or 6. UIEvent 53 is sent last.
                case 27:
                    Utils.show(R.string.history_delete_friend_success);
                    initPage();
                    setButton();
                    adapter.setMessages(msgData, true);
                    adapter.notifyDataSetChanged();
                    //重置sendflag
                    DatabaseHelper.getInstance().resetSendFlag("opposite_uid =? and msg_type =? and type !=? and type != ? ",
                            new String[] { "" + targetId, "0", "2", "6"});
                    UIEvent.getInstance().send(53);
                    break;

                case 28:
                    Utils.show(R.string.history_delete_friend_fail);
                    break;

                case 99:
                    // For these cases the message carries the id of a removed chat. The screen
                    // closes and navigates away only when that id is this screen's targetId.
                    long discid = (long) UIEvent.getInstance().getId(msg);
                    if (discid == targetId) {
                        Utils.show(R.string.chat_group_removed);
                        NavigationUtil.open(context, MainActivity.class);
                        // Sets the tab for MainActivity to show: tab 2 for a removed group, tab 0
                        // for a removed friend below.
                        MainTabState.currentTab = 2;
                        finish();
                    }
                    break;

                case 100:
                case 12306:
                    long subgid = (long) UIEvent.getInstance().getId(msg);
                    if (subgid == targetId) {
                        Utils.show(R.string.chat_friend_removed);
                        NavigationUtil.open(context, Contact.class);
                        MainTabState.currentTab = 0;
                        finish();
                    }
                    break;

                case 4104:
                    if (adapter != null) {
                        // Stops any voice message in progress, because refreshing the rows would
                        // detach it from its view. It reads the count before notifying so the list
                        // can scroll to the last row.
                        if (ChatMessageAdapter.playMd5 != null && ChatMessageAdapter.playMd5.length() > 0) {
                            AudioPlayer.getInstance().stopPlay(false);
                        }
                        int count = adapter.getCount();
                        adapter.notifyDataSetChanged();
                        msgList.setSelection(count);
                    }
                    break;

                case 4119:
                    Utils.show(R.string.history_delete_group_success);
                    // Group-history delete success follows the same reload as case 27. Send flags
                    // are reset for rows with this gid, msg_type 0 and type 2.
                    initPage();
                    setButton();
                    adapter.setMessages(msgData, true);
                    adapter.notifyDataSetChanged();
                    DatabaseHelper.getInstance().resetSendFlag("gid =? and msg_type =? and type =?", new String[] { "" + targetId,
                        "0", "2"});
                    UIEvent.getInstance().send(53);
                    break;

                case 4120:
                    Utils.show(R.string.history_delete_group_fail);
                    break;

                // 首次加载完成后创建列表
                case 4376:
                    // First-load completion. The adapter is created only here, so the page buttons
                    // work only after this case has run. The list is then scrolled to its last
                    // item.
                    setButton();
                    // Overrides setButton when there is at most one page, since setButton enables
                    // next and last for page 1 of 1.
                    if (totalPage == 0 || totalPage == 1) {
                        initButtonBg();
                    }
                    adapter = new ChatMessageAdapter(History.this, msgList, true, History.this);
                    adapter.setFriend(friends);
                    adapter.setMessages(msgData, false);
                    msgList.setAdapter(adapter);
                    msgList.setSelection(adapter.getCount());
                    adapter.setCallback(History.this);
                    show_pages.setText(String.format(getString(R.string.roam_title_page), nowPage, totalPage));
                    break;

                case 12373:
                    Utils.show(R.string.history_delete_topic_success);
                    initPage();
                    setButton();
                    adapter.setMessages(msgData, true);
                    adapter.notifyDataSetChanged();
                    // Topic-history delete success follows the same reload. Send flags are reset
                    // for rows with this gid and type 6.
                    DatabaseHelper.getInstance().resetSendFlag("gid =? and type =?", new String[] { "" + targetId, "6"});
                    UIEvent.getInstance().send(53);
                    break;
                case 12374:
                    Utils.show(R.string.history_delete_topic_fail);
                    break;

                //语音
                case 655456:
                    Message message = new Message();
                    message.what = 0;
                    message.obj = new int[] {1, 0};
                    audioInCallHandler.removeMessages(0);
                    audioInCallHandler.sendMessage(message);
                    break;
                case 655457:
                    Message message2 = new Message();
                    message2.what = 0;
                    message2.obj = new int[] {0, 0};
                    audioNormalHandler.removeMessages(0);
                    audioNormalHandler.sendMessage(message2);
                    break;
                case 655458:
                    // Shows the mute-mode tip and the title icon, then schedules the banner to
                    // close after 2 seconds.
                    chatAudioModeLayout.setVisibility(View.VISIBLE);
                    chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_mute);
                    chatAudioModeText.setText(R.string.chat_audio_mode_tip_mute);
                    chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
                    startAudioTipCloseTask();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return so their state matches any change made while the activity was
        // paused. Before case 4376 runs, adapter is still null.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getChatType() {
        return this.chat_type;
    }

    @Override
    public long getChatImid() {
        return this.targetId;
    }

    @Override
    public void queryLuckyMoneyDetail(LuckyMoney luckyMoney, boolean isMoneySender) {
        // Shows the loading view and asks for the lucky-money details.
        // onQueryLuckyMoneyDetailResponse hides the loading view when the Otto response arrives.
        showLoading();
        LuckyMoneyLogic.getInstance().queryDetail(luckyMoney.id);
    }

    @Override
    public void queryLuckyMoneyDetail(LuckyMoneyMessageModel messageModel, boolean isMoneySender) {
        showLoading();
        LuckyMoneyLogic.getInstance().queryDetail(messageModel.getMoneyId());
    }

    @Override
    public void tryOpenLuckyMoney(LuckyMoney luckyMoney, MessageChat chatMessage) {
        showLoading();
        String uid = UserContext.getInstance().getUid();
        long senderUid = chatMessage.oppositeUid;
        LuckyMoneyLogic.getInstance().tryOpen(uid, this.chat_type, this.targetId, senderUid, luckyMoney);
    }

    //聊天模式提示
    ImageView chatAudioModeIcon;
    RelativeLayout chatAudioModeLayout;
    TextView chatAudioModeText;
    ImageView chatAudioModeTitleIcon;
    private Timer audioTipTimer;
    private ImageView chatAudioModeClose;
    private FrameLayout containerLoading;

    /**
     * Cancels any earlier close timer first, so a repeated tip always stays up a full 2 seconds
     * from the latest call. The TimerTask runs on the Timer's own thread, so it posts to
     * audioTipCloseHandler and the view change happens on the main thread.
     */
    final void startAudioTipCloseTask(){
        if(audioTipTimer != null){
            audioTipTimer.cancel();
            audioTipTimer = null;
        }
        TimerTask task = new TimerTask() {
            public void run() {
                audioTipCloseHandler.removeMessages(0);
                audioTipCloseHandler.sendEmptyMessage(0);
            }
        };
        audioTipTimer = new Timer();
        audioTipTimer.schedule(task, 2000);
    }

    public void initAudioMode(){
        // Settings mode 1 means earpiece mode, so the title icon is shown. Every other value hides
        // it.
        int mode = UserContext.getInstance().getSettings().mode;
        if (mode == 1) {
            chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
        } else {
            chatAudioModeTitleIcon.setVisibility(View.GONE);
        }
    }

    private Timer showAudioTipTimer;
    /**
     * Created with this activity as its listener context and a null second argument. It is
     * registered and unregistered only through registerSensor and unRegisterSensor.
     */
    public ProximitySensor proximitySensor = new ProximitySensor(this, null);
    //音质提示控制
    boolean showAudioTip = false;

    @Override
    public void registerSensor(){
        // Starts the proximity sensor and arms the one-second delay before speaker tips may
        // appear. The Timer is not cancelled here, so each call starts a new one, and
        // unRegisterSensor cancels the latest.
        proximitySensor.register(this);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                showAudioTip = true;
            }
        };
        showAudioTipTimer = new Timer();
        showAudioTipTimer.schedule(task, 1000);
    }

    @Override
    public void unRegisterSensor(){
        // Stops the sensor, cancels the pending tip timer and resets showAudioTip, so the next
        // registration waits another second.
        proximitySensor.unregister(this);

        if (showAudioTipTimer != null) {
            showAudioTipTimer.cancel();
            showAudioTipTimer = null;
        }
        showAudioTip = false;
    }

    @Override
    public void onNearby(boolean isNearby) {
        // Sends the in-call or normal handler a second element of 1. That element marks a
        // sensor-driven switch, which changes speaker routing without saving the mode setting or
        // showing the mode-change tip.
        if(isNearby){
            Message message = new Message();
            message.what = 0;
            message.obj = new int[] {1, 1};
            audioInCallHandler.removeMessages(0);
            audioInCallHandler.sendMessage(message);
        }else{
            Message message = new Message();
            message.what = 0;
            message.obj = new int[] {0, 1};
            audioNormalHandler.removeMessages(0);
            audioNormalHandler.sendMessage(message);
        }
    }

    @Override
    public void onHeadsetPlug(boolean isPlug) {
        // Only matters while audio is playing. Plugging in routes sound off the speaker, and
        // unplugging turns the speaker back on only when settings mode is 0, so earpiece mode
        // stays on the earpiece.
        if (AudioPlayer.getInstance().isPlaying()) {
            if (isPlug) {
                VoiceModule.setSpeakerOn(this, false);
            } else {
                if (UserContext.getInstance().getSettings().mode == 0) {
                    VoiceModule.setSpeakerOn(this, true);
                }
            }
        }
    }

    @Override
    public void onBluetoothPlug(boolean isPlug) {
        // Same routing rule as onHeadsetPlug, applied to Bluetooth connect and disconnect.
        if (AudioPlayer.getInstance().isPlaying()) {
            if (isPlug) {
                VoiceModule.setSpeakerOn(this, false);
            } else {
                if (UserContext.getInstance().getSettings().mode == 0) {
                    VoiceModule.setSpeakerOn(this, true);
                }
            }
        }
    }

    /**
     * Always routes playback to the earpiece. Only params[1] is read. When it is 0, settings mode
     * becomes 1 and is saved, and the earpiece tip is shown. When it is 1, from the proximity
     * sensor, only the routing changes.
     */
    public Handler audioInCallHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int[] params = (int[]) message.obj;
            int isCancle = params[1];
            VoiceModule.setSpeakerOn(History.this, false);
            if (isCancle == 0) {
                UserContext.getInstance().getSettings().mode = 1;
                SettingsStore.getInstance().save(UserContext.getInstance().getSettings());
                chatAudioModeLayout.setVisibility(View.VISIBLE);
                chatAudioModeText.setText(R.string.chat_audio_mode_tip_call);
                chatAudioModeTitleIcon.setVisibility(View.VISIBLE);
                chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_mute);
                startAudioTipCloseTask();
            }
        }
    };

    /**
     * With params[1] 0, it saves mode 0 and shows the normal tip. It then picks the route: the
     * speaker is used only if mode is not 1 and neither headset nor Bluetooth state is 1. For
     * example, mode 0 with a headset state of 1 keeps the speaker off.
     */
    public Handler audioNormalHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int[] params = (int[]) message.obj;
            LogUtil.i(TAG, "----vvvv----vvvv---- 2 playMd5 = " + ChatMessageAdapter.playMd5);
            int isCancle = params[1];
            if (isCancle == 0) {
                UserContext.getInstance().getSettings().mode = 0;
                SettingsStore.getInstance().save(UserContext.getInstance().getSettings());
                chatAudioModeLayout.setVisibility(View.VISIBLE);
                chatAudioModeText.setText(R.string.chat_audio_mode_tip_normal);
                chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_normal);
                chatAudioModeTitleIcon.setVisibility(View.GONE);
                startAudioTipCloseTask();
            }
            boolean useSpeaker = false;
            int mode = UserContext.getInstance().getSettings().mode;
            if (mode != 1 && VoiceDaemonService.getHeadsetState() != 1
                    && VoiceDaemonService.getBluetoothState() != 1) {
                useSpeaker = true;
            }
            VoiceModule.setSpeakerOn(History.this, useSpeaker);
            // The proximity-driven speaker tip appears only after the one-second delay from
            // registerSensor, only when the speaker was chosen, and only while a voice message is
            // playing.
            if (showAudioTip && useSpeaker) {
                if (ChatMessageAdapter.playMd5 != null && ChatMessageAdapter.playMd5.length() > 0) {
                    chatAudioModeLayout.setVisibility(View.VISIBLE);
                    chatAudioModeText.setText(R.string.chat_audio_mode_tip_normal);
                    chatAudioModeTitleIcon.setVisibility(View.GONE);
                    chatAudioModeIcon.setImageResource(R.drawable.bg_chat_audio_mode_normal);
                    startAudioTipCloseTask();
                }
            }
        }
    };

    /**
     * Hides the tip banner. The close button and the 2-second TimerTask both reach it through
     * message 0.
     */
    public Handler audioTipCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            chatAudioModeLayout.setVisibility(View.GONE);
        }
    };

    @Subscribe
    public void onQueryLuckyMoneyDetailResponse(LuckyMoneyDetailsEvent rsp) {
        hiddenLoading();
        if (rsp.isSuccess()) {
            Intent intent = new Intent(this, LuckyMoneyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_key", 3);
            bundle.putParcelable("parcelable_key", rsp);
            intent.putExtras(bundle);
            startActivityWithoutSwipe(intent);
        } else {
            LmChannelCode lmError = LmChannelCode.parse(rsp.getResponseCode());
            LogUtil.i(TAG, "onQueryLuckyMoneyDetailResponse: " + lmError.getName());
            if (lmError == LmChannelCode.LOCAL_NETWORK_ERROR) {
                Utils.show(R.string.lm_send_network_error);
            } else if (lmError == LmChannelCode.LOCAL_SEND_TIMEOUT) {
                Utils.show(R.string.lm_send_network_error);
            } else {
                Utils.show(R.string.lm_server_error);
            }
        }
    }

    @Subscribe
    public void onTryOpenLuckyMoneyResponse(LuckyMoneyTryOpenEvent rsp) {
        // The channel code is parsed before the success check because the failure branches and the
        // log both use it.
        LmChannelCode channelCode = LmChannelCode.parse(rsp.getResponseCode());
        LogUtil.i(TAG, "onTryOpenLuckyMoneyResponse: " + channelCode.getName());

        Intent intent = new Intent(this, LuckyMoneyActivity.class);
        Bundle bundle = new Bundle();

        if (rsp.isSuccess()) {
            //启动拆红包界面
            bundle.putInt("fragment_key", 2);
            bundle.putParcelable("parcelable_key", rsp);
            intent.putExtras(bundle);
            startActivityWithoutSwipe(intent);
            overridePendingTransition(0,0);
            hiddenLoading();
        } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_DUPLICATED) { // 用户已经提交拆红包请求，再点击变成查询
            LuckyMoneyLogic.getInstance().queryDetail(rsp.getMoneyId());
        } else {
            hiddenLoading();
            // No-more, expired and not-exist all select fragment 1, the result page, rather than a
            // toast.
            if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NO_MORE) { // 已经抢光
                bundle.putInt("fragment_key", 1);
            } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_EXPIRED) { // 过期
                bundle.putInt("fragment_key", 1);
            } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NOT_EXIST) { //不存在
                bundle.putInt("fragment_key", 1);
            }

            // Bundle.getInt returns 0 when the key is absent, so 0 means none of the three codes
            // above matched. Those codes fall through to the toast choices below.
            if (bundle.getInt("fragment_key", 0) > 0) {
                //直接显示对应的页面
                bundle.putParcelable("parcelable_key", rsp);
                intent.putExtras(bundle);
                startActivityWithoutSwipe(intent);
                overridePendingTransition(0,0);
            } else if (channelCode == LmChannelCode.RESULT_TRY_OPEN_NOT_ALLOW) { // 不允许拆红包
                Utils.show(R.string.lm_open_error_not_allow);
            } else if (channelCode == LmChannelCode.RESULT_CLIENT_AUTH_FAIL) { /*鉴权失败*/
                Utils.show(R.string.lm_server_error);
            } else if (channelCode == LmChannelCode.LOCAL_NETWORK_ERROR) {
                Utils.show(R.string.lm_send_network_error);
            } else if (channelCode == LmChannelCode.LOCAL_SEND_TIMEOUT) {
                Utils.show(R.string.lm_send_network_error);
            } else {
                Utils.show(R.string.lm_server_error);
            }
        }
    }


    @Override
    public void setLoading(boolean isLoading) {
        // Shows or hides the loading overlay found in initView.
        if (isLoading) {
            containerLoading.setVisibility(View.VISIBLE);
        } else {
            containerLoading.setVisibility(View.GONE);
        }
    }
}

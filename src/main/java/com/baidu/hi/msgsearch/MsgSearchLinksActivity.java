/*
 * Shows a paged list of link messages from one chat, fetched from a server endpoint and matched to
 * locally stored messages, with long-press actions to forward, save to notes, or jump to the
 * message in the chat. initParam reads the chat id and type and calls initStartGetLinks, which
 * reads the newest local message on a background task to seed the lastBaseMsgId cursor and then
 * calls startGetLinks. processResponse filters the returned entries, attaches local messages, and
 * on the UI thread creates or updates the adapter and advances the cursor; scrolling to the bottom
 * repeats the request from that cursor. Otto events and the weak handler patch rows or refresh the
 * list, and showErrorView, showEmptyView and showRecyclerView each make exactly one of three views
 * visible.
 */
package com.baidu.hi.msgsearch;

import app.interactivity.content.ChatMessageItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.ChatSearchActivity;
import com.baidu.hi.activities.FriendDataNotStranger;
import com.baidu.hi.activities.GroupInfo;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.common.chat.listitem.ChatShareOpener;
import com.baidu.hi.common.msg.analysis.MsgAttachmentChangedOttoEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import app.db.GroupMessageDbUtil;
import app.db.MessageDBUtil;
import app.db.TopicMessageDBUtil;

import app.bos.http.HttpHeader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener2;

import app.dns.ServerUrls;

import app.bos.client.HttpClient;

import net.HttpResponseHandler;

/**
 * 聊天中发现更多，链接列表<br>
 */

public class MsgSearchLinksActivity extends BaseActivity implements ItemClickListener2<PictureWallEntity> {
    private static final String TAG = "MsgSearchLinksActivity";

    /**
     * Action codes 0 to 2 are both the switch cases in the long-press dialog and indexes into the
     * link_long_click_list string array, so their values must match that array's order.
     */
    private static final int FORWARD = 0;

    private static final int SHARE_NOTE = 1;

    private static final int LOCATION_CHAT_MESSAGE = 2;

    /**
     * Passed to openChatAtMessageForResult; onActivityResult acts only when this code comes back
     * with RESULT_OK.
     */
    private static final int CHAT_SEARCH_REQUEST_CODE = 513;

    /**
     * Holds the activity only through a WeakReference, so queued messages cannot keep a finished
     * activity alive; the base class gets it through initHandler.
     */
    private final Handler mHandler = new WeakActivityHandler(this);
    public RecyclerView linkRecyclerview;

    /**
     * Uses linkRecyclerview and gifview, so initView must have run before this. The Otto
     * registration here is undone in onDestroy.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListener(Context baseCxt) {
        linkRecyclerview.addOnScrollListener(getScrollToBottomListener());
        // Tapping the error image retries the load when the touch ends or is cancelled. Returning
        // true consumes every touch event on the image.
        gifview.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL) {
                if (!NetworkUtil2.isNetworkConnected()) {
                    // While offline the retry waits 1000 ms, then initStartGetLinks checks the
                    // network again and shows the error view once more if still offline.
                    gifview.postDelayed(this::initStartGetLinks, 1000);
                } else {
                    initStartGetLinks();
                }
            }
            return true;
        });
        HiApplication.getInstance().ottoEventRegister(this);
    }

    /**
     * Forwards the event to each listed entity whose row is bound to a TextViewHolder. Entities
     * with no bound holder get null, which fails the instanceof check and is skipped.
     */
    @Subscribe
    public void onKuLinkRegResultOttoEvent(@NonNull KuLinkRegResultOttoEvent event) {
        LogUtil.d(TAG, "onKuLinkRegResultOttoEvent");
        if (linksAdapter == null) {
            return;
        }
        List<PictureWallEntity> listEntity = linksAdapter.getDataList();
        for (PictureWallEntity entity : listEntity) {
            MsgSearchLinksAdapter.LinkViewHolder viewHolder = entity.getLinkViewHolderWeakReference();
            if (viewHolder instanceof MsgSearchLinksAdapter.TextViewHolder) {
                MsgSearchLinksAdapter.TextViewHolder textViewHolder = (MsgSearchLinksAdapter.TextViewHolder) viewHolder;
                textViewHolder.onLinkRegResult(event);
            }
        }
    }

    @Override
    public void initParam(Context baseCxt) {
        context = baseCxt;
        // 接收chat侧的参数
        chatId = getIntent().getLongExtra("chat_intent_chatId", 0);
        // Both extras default to 0 when absent. Type 0 matches no case in initStartGetLinks, so
        // lastBaseMsgId keeps its current value.
        chatType = getIntent().getIntExtra("chat_intent_type", 0);
        initStartGetLinks();
    }

    /**
     * Offline, it shows error type 1 and makes no request. Online, it shows the loading overlay
     * and does the database read off the UI thread before sending the first page request.
     */
    public void initStartGetLinks(){
        if (!NetworkUtil2.isNetworkConnected()) {
            showErrorView(1);
            return;
        }else{
            showSearchLoading();
        }
        TaskExecutor.getInstance().execute(() -> {
            List<MessageChat> messageList = null;
            // Only chat types 1, 2 and 6 have a local source; any other type leaves messageList
            // null, and the cursor is left unchanged.
            switch (chatType) {
                case 1:
                    messageList = MessageDBUtil.getInstance().getLatestMessageList(chatId, chatType);
                    break;
                case 2:
                    messageList = GroupMessageDbUtil.getInstance().findNewest(chatId, chatType);
                    break;
                case 6:
                    messageList = TopicMessageDBUtil.getInstance().findSystemMessages(chatId);
                    break;
            }
            // Element 0 of the returned list is taken as the starting cursor, so this depends on
            // the ordering each DB helper returns.
            if(messageList != null && !messageList.isEmpty()){
                //取到最下一条消息的baseMsgId，请求更多的消息
                lastBaseMsgId = messageList.get(0).getMsgKeyOne();
            }
            // Runs on the executor thread. An empty or missing local list still sends the initial
            // request, using whatever lastBaseMsgId already holds (0 on first load).
            startGetLinks(true, lastBaseMsgId);
        });
    }
    @Override
    public void initView(Context baseCxt) {
        linkRecyclerview = (RecyclerView) findViewById(R.id.search_links_recyclerview);
        LinearLayoutManager managerLayout = new LinearLayoutManager(baseCxt, RecyclerView.VERTICAL, false);
        linkRecyclerview.setLayoutManager(managerLayout);
        // getItemAnimator can return null when animations are disabled, so the 300 ms change and
        // move durations are set only when an animator exists.
        if(linkRecyclerview.getItemAnimator() != null){
            linkRecyclerview.getItemAnimator().setChangeDuration(300);
            linkRecyclerview.getItemAnimator().setMoveDuration(300);
        }
        emptyListView = (RelativeLayout) findViewById(R.id.empty_list_view);
        gifview = (GifView) findViewById(R.id.gif_view_no_network);
    }

    /**
     * Created once and cached so repeated calls return the same listener instance.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.OnScrollListener getScrollToBottomListener() {
        if(scrollListener == null){
            scrollListener = new RecyclerView.OnScrollListener(){
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false when the list cannot move further down.
                    // Requiring SCROLL_STATE_IDLE as well means the next-page request is sent once
                    // the scroll settles at the bottom, not on every scroll frame.
                    boolean canScrollVertically = recyclerView.canScrollVertically(1);
                    if (!canScrollVertically && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // 到底了
                        LogUtil.d(TAG, "is in end");
                        // Loads the page after lastBaseMsgId, which processResponse advanced from
                        // the adapter after the previous page.
                        startGetLinks(false, lastBaseMsgId);
                    }
                }
            };
        }
        return scrollListener;
    }

    /**
     * Paging cursor: seeded from the local DB in initStartGetLinks and replaced from the adapter
     * after each non-empty page.
     */
    public long lastBaseMsgId;
    /**
     * @param initial    true表示初始化，false表示加载更多
     * @param lastBaseId 上次加载的最后一条的baseMsgId
     */
    public void startGetLinks(boolean initial, long lastBaseId) {
        // Request body: the cursor, the chat identity, and the fixed values pic_size 15 and
        // file_type "6".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_basemsgid", lastBaseId);
            jsonObject.put("to_chat_id", chatId);
            jsonObject.put("to_chat_type", chatType);
            jsonObject.put("pic_size", 15);
            jsonObject.put("file_type", "6");
            if (initial) {
                // Direction "3" is sent for the first load and "2" for later pages after the given
                // base id.
                jsonObject.put("direction", "3");   // 初始化
            } else {
                jsonObject.put("direction", "2");   // 加载指定baseMsgId的下一批
            }
        } catch (
                JSONException e) {
            // If a put fails, the error is only logged and the partly filled object is still sent.
            LogUtil.e(TAG, "", e);
        }
        LogUtil.d(TAG, "params: " + jsonObject);
        String messagesUrl = ServerUrls.getInstance().fshareUrl + "/picture/get/pictureviewer";
        // Both callbacks route their UI work through runOnUiThread (showErrorView,
        // processResponse), so neither needs to run on the main thread.
        HttpClient.getInstance().post(messagesUrl, jsonObject.toString(), null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.e(TAG, "code-->" + statusCode);
                // Server or transport failure uses error image type 6; the offline case in
                // initStartGetLinks uses type 1.
                showErrorView(6);
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                processResponse(initial, response);
            }
        });
    }

    public MsgSearchLinksAdapter linksAdapter;

    public Context context;

    public RelativeLayout emptyListView;

    public GifView gifview;

    public long chatId;

    public int chatType;

    /**
     * 描述:　解析数据，显示到recyclerview
     *
     * @param response 服务端返回的数据
     */
    public void processResponse(boolean initial, String response) {
        // Any body whose code is not 200 replaces the list with the type 6 error view, even during
        // load-more.
        JSONObject jsonObject = JSON.parseObject(response);
        if (jsonObject.getIntValue("code") != 200) {
            showErrorView(6);
            return;
        }

        final List<PictureWallEntity> listLinks = JSON.parseArray(jsonObject.getString("picture"), PictureWallEntity.class);
        int size = listLinks.size();
        // Walks backwards so remove(index) only shifts entries already visited. For example, with
        // 3 entries, removing index 2 leaves indexes 0 and 1 valid for the next steps.
        for (int index = size-1; index >= 0; index--) {
            PictureWallEntity entity = listLinks.get(index);

            entity.getTextUrlMsg(context);
            ShareMessage shareMessage = entity.getShareMessage();
            // A link card is dropped when it has no share message or its content URL is empty.
            // Entries that are not link cards are kept either way.
            if(entity.isLinksCard() &&
                    (shareMessage == null || TextUtils.isEmpty(shareMessage.getContentUrl()))) {
                listLinks.remove(index);
            }

            // 直接查本地消息表
            MessageChat messageChat = MessageLogic.getInstance().findMessage(entity.getsBaseMsgId(), chatType, chatId);
            // The local lookup uses the server's base message id within this chat. Only matched
            // entries get a ChatInformation, which the Otto handlers below match against later.
            if (messageChat != null) {
                ChatInformation chatInformation = ChatLogic.getInstance().toChatInformation(messageChat, true, false);
                entity.setLocalMsg(chatInformation);
            }
        }

        // The filtering and DB lookups above stay on the calling thread; only the view changes are
        // posted to the UI thread.
        runOnUiThread(() -> {
            hideSearchLoading();
            // An empty initial page shows the empty view. An empty later page only shows a toast
            // and leaves the current list as it is.
            if (listLinks.isEmpty()) {
                if(initial){
                    showEmptyView();
                }else{
                    Utils.showShortToastResDirect(R.string.pull_latest);
                }
                //上拉加载到底， 无数据展示
                return;
            }

            showRecyclerView();
            // The first non-empty page creates the adapter; later pages go through
            // notifyDataChange on the same adapter.
            if (linksAdapter == null) {
                linksAdapter = new MsgSearchLinksAdapter(context, listLinks, MsgSearchLinksActivity.this);
                linksAdapter.setChatType(chatType);
                linkRecyclerview.setAdapter(linksAdapter);
            } else {
                linksAdapter.notifyDataChange(listLinks);
            }
            // Advances the cursor so the next scroll-to-bottom request continues from the
            // adapter's last item.
            lastBaseMsgId = linksAdapter.getLastBaseMsgId();
        });
    }

    /**
     * Shows the list and hides both the error image and the empty view.
     */
    @UiThread
    public void showRecyclerView() {
        gifview.setVisibility(View.GONE);
        emptyListView.setVisibility(View.GONE);
        linkRecyclerview.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the empty view and hides both the error image and the list.
     */
    @UiThread
    public void showEmptyView() {
        gifview.setVisibility(View.GONE);
        emptyListView.setVisibility(View.VISIBLE);
        linkRecyclerview.setVisibility(View.GONE);
    }

    /**
     * A tap opens the item's shared content only when it has a share message; other items ignore
     * taps.
     */
    @Override
    public void onItemClick(int position, View view, PictureWallEntity item) {
        ShareMessage shareMessage = item.getShareMessage();
        if (shareMessage != null) {
            ChatShareOpener chatShareOpener = new ChatShareOpener();
            chatShareOpener.submitShare(
                    context,
                    shareMessage.getPubidLong(),
                    7,
                    shareMessage.getContentUrl(),
                    item.getMsgXml(),
                    shareMessage.getAppId());
        }
    }

    @Override
    public void onItemLongClick(int position, View view, PictureWallEntity item) {
        //复制，转发，定位聊天
        String[] select = getResources().getStringArray(R.array.link_long_click_list);
        // flagsList maps each dialog row position to its action code and must stay the same length
        // and order as select.
        List<Integer> flagsList = new ArrayList<>();
        flagsList.add(FORWARD);
        flagsList.add(SHARE_NOTE);
        flagsList.add(LOCATION_CHAT_MESSAGE);

        // Markdown items lose the save-to-notes row. For example, select becomes [forward, locate]
        // and flagsList [0, 2], so tapping row 1 gives code 2, LOCATION_CHAT_MESSAGE.
        if (item.isMarkdownMsg()) {
            select = new String[]{select[FORWARD], select[LOCATION_CHAT_MESSAGE]};
            // SHARE_NOTE is an int, so this calls List.remove(int) and removes by index. That
            // removes the right entry only because SHARE_NOTE's value, 1, equals its position in
            // [0, 1, 2].
            flagsList.remove(SHARE_NOTE);
        }

        DialogLogic.getInstance().showNoFlagListDialog(
                context,
                getString(R.string.group_msg_search_links),
                select,
                (parent, view1, position1, id) -> {
                    Integer flags = flagsList.get(position1);

                    switch (flags) {
                        // Builds a single ChatInformation from the item and hands it to the notes
                        // logic.
                        case SHARE_NOTE: {
                            //分享
                            List<ChatInformation> chatInformationList = new ArrayList<>();
                            ChatInformation chatInformation = new ChatInformation();
                            // Link cards carry their share message with display type 13; every
                            // other item is saved as display type 0.
                            if (item.isLinksCard()) {
                                chatInformation.setShareMessage(item.getShareMessage());
                                chatInformation.setDisplayMsgType(13);
                            } else {
                                chatInformation.setDisplayMsgType(0);
                            }
                            // The plain-text form of the item's text with newlines removed becomes
                            // the display text.
                            chatInformation.setDisplayMsg(CommonUtil.toPlainText(item.getTextUrlMsg(context).toString().replace("\n", "")));

                            chatInformation.setMsgBody(item.getMsgXml());
                            chatInformation.setMsgType(chatType);
                            chatInformation.setOppositeOwner(chatId);
                            chatInformation.setOppositeUid(item.getFromUser());
                            chatInformation.setMsgCtime(item.getUploadTime() + "");
                            chatInformationList.add(chatInformation);
                            NotesNewLogic.getInstance().chatSaveToNotes(context, chatInformationList);
                            break;
                        }
                        case LOCATION_CHAT_MESSAGE: {
                            // 定位到聊天
                            if (!NetworkUtil2.checkNetworkAvailable()) {
                                // Does nothing if the network check fails.
                                return;
                            }
                            for (Activity activity : ActivityStackManager.activityStack) {
                                // Finishes only the first Chat found in the activity stack before
                                // opening the chat at this message.
                                if (activity instanceof Chat) {
                                    ((Chat) activity).cleanFinish();
                                    break;
                                }
                            }
                            // Opens the chat at this item's message ids for a result, so
                            // onActivityResult can close this screen once the chat reports
                            // RESULT_OK.
                            ChatLogic.getInstance().openChatAtMessageForResult(
                                    MsgSearchLinksActivity.this,
                                    CHAT_SEARCH_REQUEST_CODE,
                                    chatId, chatType,
                                    item.getsMsgId2(),
                                    item.getsBaseMsgId(),
                                    getString(R.string.group_msg_search_links));

                            overridePendingTransition(R.anim.chat_search_fade_in, R.anim.chat_search_up_out);

                            break;
                        }
                        // Forwarding uses display type 13 for link cards, 78 for markdown and 0
                        // otherwise.
                        case FORWARD: {
                            List<ChatInformation> list = new ArrayList<>();
                            ChatInformation chatInformation = new ChatInformation();
                            if (item.isLinksCard()) {
                                chatInformation.setShareMessage(item.getShareMessage());
                                chatInformation.setDisplayMsgType(13);
                            } else if (item.isMarkdownMsg()) {
                                //转发markdown消息
                                chatInformation.setDisplayMsgType(78);
                            } else {
                                chatInformation.setDisplayMsgType(0);
                            }
                            String displayText;
                            // For markdown, the pure text becomes both the display text and the
                            // raw message, and the XML goes in the body. Other items send only the
                            // plain-text display text.
                            if (item.isMarkdownMsg()) {
                                //转发或复制时，用户能看到的文本与显示在聊天界面的文本不同
                                displayText = item.getMarkdownPureText();
                                chatInformation.setMsgBody(item.getMsgXml());
                                chatInformation.setRawMsg(item.getMarkdownPureText());
                            } else {
                                displayText = CommonUtil.toPlainText(item.getTextUrlMsg(context).toString());
                            }
                            chatInformation.setDisplayMsg(displayText);

                            list.add(chatInformation);
                            ChatLogic.getInstance().forwardMessages(MsgSearchLinksActivity.this, list, false, true, false);
                            break;
                        }
                        default:
                            break;
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_msg_search_links;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    /**
     * After the located chat returns RESULT_OK, this closes the listed profile, search and
     * member-select activities still on the stack. It then removes and finishes itself with a
     * slide-out animation; other results and request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (CHAT_SEARCH_REQUEST_CODE == requestCode) {
            // 销毁前面的相关activity
            for (Activity activity : ActivityStackManager.activityStack) {
                if (activity instanceof GroupInfo
                        || activity instanceof FriendDataNotStranger
                        || activity instanceof SpecialFriendData
                        || activity instanceof ChatSearchActivity
                        || activity instanceof GroupMemberSelectActivity) {
                    BaseActivity temp = (BaseActivity) activity;
                    temp.cleanFinish();
                }
            }
            // Removes this activity from the BaseActivity registry before orignalFinish finishes
            // it.
            BaseActivity.removeActivity(this);
            orignalFinish();
            overridePendingTransition(R.anim.act_finish_in_from_left, R.anim.act_finish_out_to_right);
        }
    }

    public static class WeakActivityHandler extends Handler {
        public final WeakReference<MsgSearchLinksActivity> activityRef;

        public WeakActivityHandler(MsgSearchLinksActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the activity has been collected are dropped.
            MsgSearchLinksActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Reads a friend id from the message through UIEvent and closes this screen only
                // when that id equals the current chatId.
                case 16409: {
                    long delFriend = UIEvent.getInstance().getFriendId(msg);
                    if (delFriend == activity.chatId) {
                        // 与当前会话相关，退出当前页面
                        activity.finish();
                    }
                    break;
                }
                // Both message codes only redraw every row, and only once an adapter exists.
                case 4377:
                case 36886:
                    if (activity.linksAdapter != null) {
                        activity.linksAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts to the UI thread so it can be called from network callbacks and worker threads. It
     * hides the loading overlay and shows only the error image for errorType.
     */
    public void showErrorView(int errorType) {
        runOnUiThread(() -> {
            hideSearchLoading();
            gifview.changeImageByType(errorType);
            gifview.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            linkRecyclerview.setVisibility(View.GONE);
        });
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onDynamicContentsEvent(DCMsgContentsOttoEvent event) {
        // Ignores events for other chats and events with no personal contents.
        if (chatType != event.getChatType() || chatId != event.getChatId() || event.getPersonalContents() == null) {
            return;
        }

        if (linksAdapter == null) {
            return;
        }

        final List<PictureWallEntity> dataList = linksAdapter.getDataList();
        if (dataList == null) {
            return;
        }

        for (ChatMessageItem dcItem : event.getPersonalContents()) {
            // 这里进行匹配或者更新
            for (PictureWallEntity bean : dataList) {
                ChatInformation bqChatInfo = bean.getLocalMsg();
                if (bqChatInfo == null) {
                    continue;
                }

                // 找到匹配的
                if (bqChatInfo.getMsgKeyOne() == dcItem.getMsgKeyOne()
                        && bqChatInfo.getMsgid2() == dcItem.getMsgId2()) {

                    final MsgEngine msgEngine = bqChatInfo.getMsgEngine();
                    if (msgEngine != null) {
                        // 更新data
                        msgEngine.addPersonalMediaItem(new ArrayList<>(dcItem.getContents()), false);
                        LogUtil.w(TAG, "[DC_PROTOCOL]updateChatInformation:" + dcItem.getContents());
                        // 通知ViewHolder刷新
                        final Object tempHolder = bean.getLinkViewHolderWeakReference();
                        // Only rows currently bound to a TextViewHolder get the text set and their
                        // card recycled; the full refresh below redraws the rest.
                        if (tempHolder instanceof MsgSearchLinksAdapter.TextViewHolder) {
                            // 设置卡片内容
                            final String text = dcItem.getMsgContents();
                            bqChatInfo.setPersonalMsgContents(text);

                            ((MsgSearchLinksAdapter.TextViewHolder) tempHolder).recycleCard();
                        }
                    }
                    break;
                }
            }
        }

        // Refreshes the whole list even when no entity matched.
        linksAdapter.notifyDataSetChanged();
    }

    /**
     * 监听消息附件变化
     *
     * @param event otto事件
     */
    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void onMsgAttachmentEvent(MsgAttachmentChangedOttoEvent event) {
        // Ignores events for other chats and returns early while no adapter exists.
        if (this.chatType != event.getChatType() || this.chatId != event.getChatId()) {
            return;
        }
        if (linksAdapter == null) {
            return;
        }
        final List<MsgAttachmentChangedOttoEvent.ChaterStruct> chaterStructs = event.getChaterStructs();
        List<PictureWallEntity> dataList = linksAdapter.getDataList();
        if (dataList != null && chaterStructs != null) {
            for (MsgAttachmentChangedOttoEvent.ChaterStruct chaterStruct : chaterStructs) {
                for (PictureWallEntity bean : dataList) {
                    ChatInformation bqChatInfo = bean.getLocalMsg();
                    //本地缓存中有这条消息
                    if (bqChatInfo != null) {
                        // msgId与本地消息的msgKeyOne匹配
                        if (chaterStruct.getMsgId() == bqChatInfo.getMsgKeyOne()) {
                            if (chaterStruct.getAttachment() != null) {
                                bqChatInfo.setMsgAttachment(chaterStruct.getAttachment());
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Always redraws every row, whether or not any attachment was applied.
        linksAdapter.notifyDataSetChanged();
    }

    /**
     * 显示搜索loading
     */
    @UiThread
    private void showSearchLoading() {
        // 已经显示
        if(roamMsgSearchLoadingView != null){
            return;
        }

        // showSearchLoading returns early while the overlay is already shown. A ViewStub can be
        // inflated only once, and after inflation it leaves the hierarchy, so this lookup returns
        // null on later calls. The already inflated layout is then found by its own id below.
        roamMsgSearchStub = findViewById(R.id.roam_msg_search_stub);
        if (roamMsgSearchStub != null) {
            roamMsgSearchLoadingView = roamMsgSearchStub.inflate();
        }

        if (roamMsgSearchLoadingView == null) {
            roamMsgSearchLoadingView = findViewById(R.id.msg_loading_layout);
        }

        if (roamMsgSearchLoadingView != null) {
            LogUtil.d(TAG, "showSearchLoading");
            roamMsgSearchLoadingView.setVisibility(View.VISIBLE);
        }

        if (roamMsgSearchLoadingView == null) {
            return;
        }

        // Consumes every touch on the overlay so views underneath cannot be used while loading.
        roamMsgSearchLoadingView.setOnTouchListener((v, event) -> {
            //loading下不能点击其它界面
            event.getAction();
            return true;
        });
    }

    @UiThread
    public void hideSearchLoading() {
        LogUtil.d(TAG, "hideSearchLoading");
        // Clears the field so the next showSearchLoading finds the layout again and makes it
        // visible.
        if (roamMsgSearchLoadingView != null) {
            roamMsgSearchLoadingView.setVisibility(View.GONE);
            roamMsgSearchLoadingView = null;
        }

    }

    /**
     * Non-null only while the loading overlay is shown; both showSearchLoading and
     * hideSearchLoading rely on this.
     */
    private View roamMsgSearchLoadingView;

    private ViewStub roamMsgSearchStub;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration in initListener, so Otto stops delivering events to this
        // finished activity.
        HiApplication.getInstance().ottoEventUnregister(this);
    }
}

/*
 * Fills a chat list with messages built in code, runs them through the app's conversion logic, and
 * then shows a card popup over the edit box. `initParam` installs a fixed `User` as the current
 * account and then calls `setDataToList`. For each message, `setDataToList` pairs an XML body with
 * a header map from `initHead` and wraps them in a `MsgNotifyResponse`. It converts the collected
 * entities through `NotificationLogic` and `ChatLogic` and binds the result to a `ChatListAdapter`
 * on `chatListView`. `setDataToList` dereferences `chatListView`, so `initView` must already have
 * assigned it when `initParam` runs. `popupWindow` is the state shared between `onResume`, which
 * replaces the card popup on each resume, and `onDestroy`, which dismisses it.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.common.chat.listitem.ChatListItemListener;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.LuckyMoneyEntity;
import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.NotificationLogic;
import com.baidu.hi.luckymoney.channel.LuckyMoneyOpenNotify;
import com.baidu.hi.luckymoney.channel.model.LuckyMoneyFinishNotify;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.SkypeUtils;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.command.MessageRequestCommand;
import app.chat.messages.ChatScrollTracker;
import app.chat.messages.FastLocateBackwardPresenter;
import app.chat.overlay.ChatHost;
import app.response.BaseResponse2;
import app.response.MsgNotifyResponse;

import account2.AccountManager2;

/**
 * Activity whose screen is built entirely from local data. Every message, header and listener
 * answer is fixed in code, and only `AccountManager2`, the conversion singletons and `SkypeUtils`
 * are reached outside the class.
 */
@VisibleForTesting
public class ChatTest extends BaseActivity {

    /**
     * Popup returned by the most recent `SkypeUtils.showSkypeCard` call, or null before the first
     * card is shown. It is kept so the next `onResume` and `onDestroy` can dismiss it while it is
     * still showing.
     */
    public PopupWindow popupWindow;

    /**
     * Assigned in `initView`. `setDataToList` attaches the presenters, controller and adapter to
     * it, and both `getView` and `getContentView` of the item listener return it.
     */
    public ChatListView chatListView;

    /**
     * Assigned in `initView`. `onResume` posts the card work to it and passes it to
     * `showSkypeCard` as the last argument.
     */
    public ChatEditText chatEditText;

    /**
     * The layout must contain the ids `chat_listview` and `chatEditContent`. Otherwise
     * `findViewById` yields null and the later uses of either field throw.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_test;
    }

    /**
     * Sets the current account before building the list, so the account is already in place when
     * the conversion steps run. The account is installed on the `AccountManager2` singleton, so it
     * stays current beyond this activity.
     */
    @Override
    public void initParam(Context context) {
        User user = new User();
        // The `imid` is 123, which matches none of the `from` or `uid` values the headers use
        // (3000039304, 4100234500 and 3950003522). Every message built below therefore has a
        // sender other than this account.
        user.imid = 123L;
        user.account = "testuser";
        user.setCorpId(1L);
        user.setBeepAuthed(true);
        user.setCorpAuthed(true);
        // `setDataToList` runs after the account is set. It needs `chatListView`, which only
        // `initView` assigns.
        AccountManager2.getInstance().setNowUser(user);
        setDataToList();
    }

    /**
     * Both lookups must succeed. Neither field is null-checked in `setDataToList`, `onResume` or
     * the listener.
     */
    @Override
    public void initView(Context context) {
        chatListView = findViewById(R.id.chat_listview);
        chatEditText = findViewById(R.id.chatEditContent);
    }

    /**
     * No handler is supplied. `onResume` makes its own main-looper `Handler` for building the card
     * message instead.
     */
    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Nothing is registered here. All interaction goes through the item listener and the
     * presenters wired in `setDataToList`.
     */
    @Override
    public void initListener(Context context) {

    }

    /**
     * The window flags are added after `super.onCreate`.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The combined flags keep the screen on and wake it. They also let the activity show over
        // the lock screen, dismiss the keyguard and ignore cheek presses, so the list is visible
        // without unlocking the device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Builds sample incoming messages and shows them in the chat list.
     */
    private void setDataToList() {
        // Entities are appended in the order built below, and that order is what the two
        // conversion calls receive.
        List<MessageNotifyEntity> messageNotifyEntityList = new ArrayList<>();
        // Each message gets a fresh `BaseResponse2`. Headers come from `initHead`, which returns a
        // new map on every call, so the `put` overrides made for one message never reach another.
        BaseResponse2 baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        // First message: a `namecard` with `cardtype` 6 inside a `text` element with `cfn` 4,
        // followed by a `text` and `url` pair marked `cfn` 999.
        String str =
                "<msg><font c=\"0\" b=\"0\" i=\"0\" n=\"宋体\" ul=\"0\" s=\"10\" cs=\"134\" /><text c=\"\" cfn=\"4\"><namecard cardtype=\"6\" id=\"1601631\"><title c=\"1231231231231\" /><digest c=\"1601631\" /><head md5=\"\" t=\"0\" url=\"\" thumbdata=\"\" /></namecard></text><text c=\"推荐了一张名片，请安装新版本查看 \" cfn=\"999\" /><url ref=\"http://chat.example/upgrade?t=namecard\" c=\"http://chat.example/upgrade?t=namecard\" t=\"2\" cfn=\"999\" /></msg>";
        baseResponse.setXmlText(str);
        // Only the `msgNotify` field of the parsed response is kept. The response objects
        // themselves are dropped after each block.
        MsgNotifyResponse msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        // Same body as the first message except that `cardtype` is 2, with the default header.
        str = "<msg><font c=\"0\" b=\"0\" i=\"0\" n=\"宋体\" ul=\"0\" s=\"10\" cs=\"134\" /><text c=\"\" cfn=\"4\"><namecard cardtype=\"2\" id=\"1601631\"><title c=\"1231231231231\" /><digest c=\"1601631\" /><head md5=\"\" t=\"0\" url=\"\" thumbdata=\"\" /></namecard></text><text c=\"推荐了一张名片，请安装新版本查看 \" cfn=\"999\" /><url ref=\"http://chat.example/upgrade?t=namecard\" c=\"http://chat.example/upgrade?t=namecard\" t=\"2\" cfn=\"999\" /></msg>";
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        // Third message: a `text` with `cfn` 8 whose `contents` entries carry ids. Three engines
        // (`hi-rm-2`, `hi-rm` and `linear`) lay out those entries by referring to the ids; for
        // example, `click_url` and `action_url` both point at the `url` with id 3. Trailing `cfn`
        // 999 elements follow the engines.
        str = "<msg>" +
                "<text c=\"【话题】消息\" cfn=\"8\" apns=\"【话题】你收到一条群应用消息\">" +
                "<contents>" +
                "<img id=\"TI\" md5=\"\" url=\"https://static.example/static/topic.png\" />" +
                "<text id=\"1\" c=\"测试\" />" +
                "<text id=\"2\" c=\"测试\" />" +
                "<text id=\"c1\" c=\"【话题】消息，请\" />" +
                "<text id=\"c3\" c=\"查看\" />" +
                "<text id=\"S\" c=\"GroupChildTopicCreate\" />" +
                "<url id=\"3\" c=\"查看话题\">" +
                "<selector platform=\"0\" ref=\"https://portal.example/pages/hiTopicsSidebar.html#/detailTopic/detail/1593588/2100008553\" open_type=\"S\" />" +
                "<selector platform=\"24\" ref=\"https://portal.example/mobile/pages/mobile.html?hi_navi_share=false#/conversation/2/2100008553\" open_type=\"S\" />" +
                "</url>" +
                "<url id=\"c2\" c=\"下载新版本\">" +
                "<selector platform=\"0\" ref=\"https://chat.example/upgrade?t=groupmsg\" open_type=\"N\" />" +
                "</url>" +
                "<app_info id=\"A\" app_id=\"3821\" app_name=\"话题\" />" +
                "</contents>" +
                "<engines>" +
                "<engine t=\"hi-rm-2\" v=\"1\">" +
                "<top_bar>" +
                "<image id=\"TI\" />" +
                "<title type=\"app_info\" id=\"A\" />" +
                "</top_bar>" +
                "<content_container>" +
                "<title id=\"1\" />" +
                "<content>" +
                "<main_content id=\"2\" />" +
                "</content>" +
                "</content_container>" +
                "<click_url id=\"3\" />" +
                "<bottom_bar>" +
                "<action_url id=\"3\" />" +
                "</bottom_bar>" +
                "</engine>" +
                "<engine t=\"hi-rm\" v=\"2\">" +
                "<title id=\"1\" />" +
                "<content id=\"2\" />" +
                "<click_url id=\"3\" />" +
                "<actions_bar>" +
                "<app_info id=\"A\" />" +
                "<actions>" +
                "<action_url id=\"3\" />" +
                "</actions>" +
                "</actions_bar>" +
                "</engine>" +
                "<engine t=\"linear\" v=\"1\">" +
                "<item id=\"c1\" />" +
                "<item id=\"c2\" />" +
                "<item id=\"c3\" />" +
                "<actions_bar>" +
                "<app_info id=\"A\" />" +
                "</actions_bar>" +
                "</engine>" +
                "</engines>" +
                "</text>" +
                "<text c=\"，请\" cfn=\"999\" />" +
                "<url ref=\"https://chat.example/upgrade?t=groupmsg\" c=\"下载新版本\" cfn=\"999\" t=\"2\" />" +
                "<text c=\"查看\" cfn=\"999\" />" +
                "</msg>";
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        // Fourth message: the body matches the third, but the header overrides `to` with 1593588
        // and `type` with 2 instead of the default 5031046387 and 6.
        Map<String, String> params = initHead();
        params.put("to", "1593588");
        params.put("type", "2");
        baseResponse.setResponseHead(params);
        str = "<msg>" +
                "<text c=\"【话题】消息\" cfn=\"8\" apns=\"【话题】你收到一条群应用消息\">" +
                "<contents>" +
                "<img id=\"TI\" md5=\"\" url=\"https://static.example/static/topic.png\" />" +
                "<text id=\"1\" c=\"测试\" />" +
                "<text id=\"2\" c=\"测试\" />" +
                "<text id=\"c1\" c=\"【话题】消息，请\" />" +
                "<text id=\"c3\" c=\"查看\" />" +
                "<text id=\"S\" c=\"GroupChildTopicCreate\" />" +
                "<url id=\"3\" c=\"查看话题\">" +
                "<selector platform=\"0\" ref=\"https://portal.example/pages/hiTopicsSidebar.html#/detailTopic/detail/1593588/2100008553\" open_type=\"S\" />" +
                "<selector platform=\"24\" ref=\"https://portal.example/mobile/pages/mobile.html?hi_navi_share=false#/conversation/2/2100008553\" open_type=\"S\" />" +
                "</url>" +
                "<url id=\"c2\" c=\"下载新版本\">" +
                "<selector platform=\"0\" ref=\"https://chat.example/upgrade?t=groupmsg\" open_type=\"N\" />" +
                "</url>" +
                "<app_info id=\"A\" app_id=\"3821\" app_name=\"话题\" />" +
                "</contents>" +
                "<engines>" +
                "<engine t=\"hi-rm-2\" v=\"1\">" +
                "<top_bar>" +
                "<image id=\"TI\" />" +
                "<title type=\"app_info\" id=\"A\" />" +
                "</top_bar>" +
                "<content_container>" +
                "<title id=\"1\" />" +
                "<content>" +
                "<main_content id=\"2\" />" +
                "</content>" +
                "</content_container>" +
                "<click_url id=\"3\" />" +
                "<bottom_bar>" +
                "<action_url id=\"3\" />" +
                "</bottom_bar>" +
                "</engine>" +
                "<engine t=\"hi-rm\" v=\"2\">" +
                "<title id=\"1\" />" +
                "<content id=\"2\" />" +
                "<click_url id=\"3\" />" +
                "<actions_bar>" +
                "<app_info id=\"A\" />" +
                "<actions>" +
                "<action_url id=\"3\" />" +
                "</actions>" +
                "</actions_bar>" +
                "</engine>" +
                "<engine t=\"linear\" v=\"1\">" +
                "<item id=\"c1\" />" +
                "<item id=\"c2\" />" +
                "<item id=\"c3\" />" +
                "<actions_bar>" +
                "<app_info id=\"A\" />" +
                "</actions_bar>" +
                "</engine>" +
                "</engines>" +
                "</text>" +
                "<text c=\"，请\" cfn=\"999\" />" +
                "<url ref=\"https://chat.example/upgrade?t=groupmsg\" c=\"下载新版本\" cfn=\"999\" t=\"2\" />" +
                "<text c=\"查看\" cfn=\"999\" />" +
                "</msg>";
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        params = initHead();
        params.put("to", "1593588");
        params.put("type", "2");
        baseResponse.setResponseHead(params);
        // Fifth message: a single `linear` engine, version 3. Its `title` and `item` refer to
        // `contents` entries whose ids are long hex strings rather than short numbers, and its
        // `actions_bar` holds both the action url and the `app_info` title.
        str = "<msg><text c=\"【话题】消息\" cfn=\"8\" apns=\" 测试\"><contents>"
            + "<text id=\"5b4f4eac6b9be688182ec8cb87b1d21e\" c=\"测试\" />"
            + "<text id=\"a77fecce0e5266c925afbe4404073805\" c=\"[话题]测试\" />"
            + "<url id=\"3\" c=\"查看\">"
            + "<selector platform=\"0\" ref=\"https://portal.example/pages/hiTopicsSidebar.html#/detailTopic/detail/1593588/2100008553\" open_type=\"S\" />"
            + "<selector platform=\"24\" ref=\"https://portal.example/mobile/pages/mobile.html?hi_navi_share=false#/conversation/2/2100008553\" open_type=\"S\" />"
            + "</url><app_info id=\"A\" app_id=\"3821\" app_name=\"话题\" />"
            + "</contents><engines>"
            + "<engine t=\"linear\" v=\"3\">"
            + "<title id=\"a77fecce0e5266c925afbe4404073805\" />"
            + "<item id=\"5b4f4eac6b9be688182ec8cb87b1d21e\" />"
            + "<actions_bar><actions>"
            + "<action_url id=\"3\" /></actions><title type=\"app_info\" id=\"A\" /></actions_bar>"
            + "</engine></engines></text><text c=\"，请\" cfn=\"999\" /><url ref=\"https://chat.example/upgrade?t=groupmsg\" c=\"下载新版本\" cfn=\"999\" t=\"2\" />"
            + "<text c=\"查看\" cfn=\"999\" />"
            + "</msg>";
        // Parsed with the overridden header from the block above (`to` 1593588, `type` 2).
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        // Sixth message: the same body as the fifth but with the default header, so the two differ
        // only in `to` and `type`.
        str = "<msg><text c=\"【话题】消息\" cfn=\"8\" apns=\" 测试\"><contents>"
                + "<text id=\"5b4f4eac6b9be688182ec8cb87b1d21e\" c=\"测试\" />"
                + "<text id=\"a77fecce0e5266c925afbe4404073805\" c=\"[话题]测试\" />"
                + "<url id=\"3\" c=\"查看\">"
                + "<selector platform=\"0\" ref=\"https://portal.example/pages/hiTopicsSidebar.html#/detailTopic/detail/1593588/2100008553\" open_type=\"S\" />"
                + "<selector platform=\"24\" ref=\"https://portal.example/mobile/pages/mobile.html?hi_navi_share=false#/conversation/2/2100008553\" open_type=\"S\" />"
                + "</url><app_info id=\"A\" app_id=\"3821\" app_name=\"话题\" />"
                + "</contents><engines>"
                + "<engine t=\"linear\" v=\"3\">"
                + "<title id=\"a77fecce0e5266c925afbe4404073805\" />"
                + "<item id=\"5b4f4eac6b9be688182ec8cb87b1d21e\" />"
                + "<actions_bar><actions>"
                + "<action_url id=\"3\" /></actions><title type=\"app_info\" id=\"A\" /></actions_bar>"
                + "</engine></engines></text><text c=\"，请\" cfn=\"999\" /><url ref=\"https://chat.example/upgrade?t=groupmsg\" c=\"下载新版本\" cfn=\"999\" t=\"2\" />"
                + "<text c=\"查看\" cfn=\"999\" />"
                + "</msg>";
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        // Seventh message: the body is not written by hand.
        // `MessageRequestCommand.buildShareInfoXml` generates it from this `ShareInfo`, so its XML
        // follows whatever that builder emits for content type `VCARDROBOT`.
        ShareInfo info = new ShareInfo();
        info.setSrc("android");
        info.setTitle("群机器人-TEST");
        info.setDigest("群机器人-TTT");
        info.setThumbUrl("http://devhost.example:8388/headImg?name=542ed68870aed703233583e281c02551");
        info.setContentType(ContentType.VCARDROBOT);
        // `param` is assigned directly as a field, unlike the other values, which go through
        // setters.
        info.param = "4100001402";
        str = MessageRequestCommand.buildShareInfoXml(info);
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        baseResponse = new BaseResponse2();
        // Eighth message: a plain single-`text` body. The header sets `from` and `uid` to the same
        // new id and takes `to` and `type` from the fourth message.
        params = initHead();
        params.put("from", "4100234500");
        params.put("uid", "4100234500");
        params.put("to", "1593588");
        params.put("type", "2");
        baseResponse.setResponseHead(params);
        str = "<msg><text c=\"测试测试\" /></msg>";
        baseResponse.setXmlText(str);
        msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        messageNotifyEntityList.add(msgNotifyResponse.msgNotify);

        // Four more entities come from helper methods, appended in this order: Android card, PC
        // card, iOS card, then the `type` 7 app message.
        messageNotifyEntityList.add(androidSkypeMessageNotify());
        messageNotifyEntityList.add(createPCSkypeMessageNotify());
        messageNotifyEntityList.add(createIOSSkypeMessageNotify());
        messageNotifyEntityList.add(publicCommonNew());

        // Conversion runs in two steps: notify entities become MessageChat objects, then
        // ChatInformation items for the list.
        List<MessageChat> messageList = NotificationLogic.getInstance().toEntities(messageNotifyEntityList);
        // The converted `ChatInformation` items keep the order of `messageList`, which is the
        // order the entities were appended above.
        List<ChatInformation> chatInformationList = ChatLogic.getInstance().toChatInformationList(messageList, true,true);
        // The adapter is created before the listener because the listener's `getMessages` reads
        // this local variable.
        ChatListAdapter adapter  = new ChatListAdapter();
        // Every callback of this listener does nothing, and every query returns a fixed value. The
        // exceptions are `getActivity`, which returns this activity; `getMessages`, which returns
        // the adapter's list; and `getView` and `getContentView`, which return `chatListView`.
        ChatListItemListener itemListener = new ChatListItemListener() {
            public void locateMessage(int type, long chatId, long imid) {

            }

            @Override
            public void scrollToBottom() {

            }

            // Returns 0 for the chat type and 0 for the chat id. The `ChatHost` below answers the
            // same two values.
            @Override
            public int getChatType() {
                return 0;
            }

            @Override
            public long getChatImid() {
                return 0;
            }

            // The enclosing activity is returned, so anything that needs a `Context` or `Activity`
            // through the listener gets this screen.
            @Override
            public Activity getActivity() {
                return ChatTest.this;
            }

            // Returns a font scale of 0, not 1.
            public float getFontScale() {
                return 0;
            }

            // Returns null, not an empty list. Callers reading at-names must handle null.
            public List<String> getAtNames() {
                return null;
            }

            public void insertText(String imString) {

            }

            @Override
            @NonNull
            public List<ChatInformation> getMessages() {
                // Delegates to the adapter, so the listener and the adapter report the same
                // messages that `adapter.getMessages().addAll` fills below.
                return adapter.getMessages();
            }

            public boolean isReadOnly() {
                return false;
            }

            @Override
            public boolean isMultiSelect() {
                return false;
            }

            @Override
            public boolean isChatActive() {
                return false;
            }

            public int getUnreadCount() {
                return 0;
            }

            public boolean isTopicChat() {
                return false;
            }

            public boolean isSecretChat() {
                return false;
            }

            public boolean isHistoryMode() {
                return false;
            }

            public void setScrollState(int state) {

            }

            @Override
            public void onChatClick() {

            }

            public void showLuckyMoneyDetail(LuckyMoneyEntity entity, ChatInformation chatInformation) {

            }

            public void grabLuckyMoney(LuckyMoneyEntity entity, boolean needCheckRedPackageRule) {

            }

            // Returns null when asked for draft text.
            public String getDraftText() {
                return null;
            }

            @Override
            public void onLuckyMoneyFinished(LuckyMoneyFinishNotify entity) {

            }

            public void onMessageLevelChanged(int level, ChatInformation chatInformation) {

            }

            public void onMessageRevoked(ChatInformation chatInformation) {

            }

            public void onMessageResend(ChatInformation chatInformation) {

            }

            public void shareToChat(int type, long chatImid, String shareContent) {

            }

            public void loadMissingMessages(int type, long minMsgId, long maxMsgId, long insertMsgId, long minTime) {

            }

            @Override
            public void onAtAllClick() {

            }

            @Override
            public void onAddMemberClick() {

            }

            public void onPassivityAction(int passivityType) {

            }

            @Override
            public void onItemNotifyDataSetChanged() {

            }

            @Override
            public void onEditHeadClick(int level) {

            }

            public void onModifyModeChanged(int modifyMode) {

            }

            @Override
            public void clearSelection() {

            }

            public void refreshList() {

            }

            public boolean isKeyboardShown() {
                return false;
            }

            @Override
            public View getView() {
                // Returns `chatListView`, as `getContentView` below also does. Both return null if
                // `initView` found no view.
                return ChatTest.this.chatListView;
            }

            public void setFontLevel(int level) {

            }

            public void openPublicAccount(String publicId) {

            }

            public void stopVoicePlayback() {

            }

            public void hideKeyboard() {

            }

            public void dismissPopup() {

            }

            @Override
            public void showReplyMessage(ChatInformation replyInformation, String senderName) {

            }

            @Override
            public void sendFailMessage(ChatInformation atMessage) {

            }

            public void openLuckyMoney(LuckyMoneyOpenNotify entity, boolean needCheckOpenRule) {

            }

            @Override
            public void release() {

            }

            // The members below are the rest of the current listener: as above, callbacks do nothing and
            // queries answer fixed values; the menu's content view is the chat list.
            @Override
            public void showMeetingInfo(ChatInformation chatInformation) {
            }

            // Deleting a message does nothing here, so the adapter's list is never shortened
            // through this listener.
            @Override
            public void onDeleteMessage(ChatInformation chatInformation) {
            }

            @Override
            public void onAtMember(int atType, long atId, String atName) {
            }

            // Every count query of the listener returns 0, including `getMemberCount` and
            // `getUnreadCount`.
            @Override
            public int getMemberCount() {
                return 0;
            }

            @Override
            public void onRefresh2() {
            }

            // Returns a new empty list on each call, unlike `getAtNames`, which returns null.
            @Override
            public List<String> getSelectedNames() {
                return new ArrayList<>();
            }

            @Override
            public void onLuckyMoneyClick(int chatType) {
            }

            @Override
            public void showToast(String message) {
            }

            @Override
            public boolean isGroupChat() {
                return false;
            }

            @Override
            public boolean isSelfSender() {
                return false;
            }

            @Override
            public void setTitle(String title) {
            }

            @Override
            public void onLuckyMoneyOpened(LuckyMoneyOpenNotify luckyMoneyOpenNotify, boolean isCome) {
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void onTimeRangeChanged(int direction, long msgImid, long msgSendTime, long msgMid, long msgMsgid) {
            }

            @Override
            public void notifyDataChanged() {
            }

            @Override
            public void onTypeChanged(int touch) {
            }

            @Override
            public float getScrollRatio() {
                return 0;
            }

            @Override
            public void onStateChanged2(int state) {
            }

            // Returns an empty string rather than null.
            @Override
            public String getChatName2() {
                return "";
            }

            @Override
            public void onLuckyMoneyReceived(LuckyMoneyEntity receiveLuckyMoneyEntity, boolean fromNet) {
            }

            @Override
            public void onLuckyMoneyTap(LuckyMoneyEntity luckyMoneyEntity, ChatInformation chatInfo) {
            }

            @Override
            public void onStartRefresh() {
            }

            @Override
            public void updateMessage(int position, ChatInformation chatInformation) {
            }

            @Override
            public View getHeaderView() {
                // No header view is supplied, so callers get null here.
                return null;
            }

            @Override
            public boolean isMeetingEditable() {
                return false;
            }

            @Override
            public View getContentView() {
                return ChatTest.this.chatListView;
            }

            @Override
            public int getMenuType() {
                return 0;
            }

            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public boolean isFastBackwardEnabled() {
                return false;
            }

            // Returns false, so nothing is reported as loadable beyond the messages added below.
            // `loadMoreMessages` does nothing.
            @Override
            public boolean canLoadMore() {
                return false;
            }

            @Override
            public void loadMoreMessages() {
            }

            @Override
            public void resetStyle() {
            }

            @Override
            public void applyStyle() {
            }

            @Override
            public void notifyAuthNeeded(int requestCode) {
            }

            @Override
            public void openLuckyMoneyDetail(int chatType, long chatId, String moneyId) {
            }

            @Override
            public boolean isChatResumed() {
                return false;
            }

            @Override
            public void setChatMode(int chatMode) {
            }

            @Override
            public void refreshChat() {
            }

            @Override
            public void jumpToMessage(int locateType, long baseMsgId, long msgId2) {
            }
        };
        // The presenter's `ChatHost` gives fixed answers: 0 for the chat type and id, false for
        // every state query, and empty bodies for the rest. It is separate from `itemListener`, so
        // the two hosts share no state.
        FastLocateBackwardPresenter fastLocateBackwardPresenter = new FastLocateBackwardPresenter(new ChatHost() {
            public void locateMessage(int type, long chatId, long msgId) {

            }

            public void scrollToBottom() {

            }

            @Override
            public int getChatType() {
                return 0;
            }

            @Override
            public long getChatImid() {
                return 0;
            }

            // Reports multi-select mode as off, as the item listener's `isMultiSelect` does.
            public boolean isMultiSelectMode() {
                return false;
            }

            @Override
            public boolean isChatActive() {
                return false;
            }

            public void setScrollState(int state) {

            }

            // The rest of the current ChatHost, no-ops like the members above.
            @Override
            public boolean isChatResumed() {
                return false;
            }

            @Override
            public void setChatMode(int chatMode) {
            }

            @Override
            public void refreshChat() {
            }

            @Override
            public void jumpToMessage(int locateType, long baseMsgId, long msgId2) {
            }
        });
        // Wiring runs in this order: fast-backward presenter, scroll tracker and UI controller
        // first, then the adapter's data and host, then the adapter itself.
        chatListView.setFastBackwardPresenter(fastLocateBackwardPresenter);
        // The scroll tracker, the list view's UI controller and the adapter's host all receive the
        // same `itemListener` object.
        ChatScrollTracker scrollTracker = new ChatScrollTracker(itemListener);
        chatListView.setChatListViewPresenter(scrollTracker);
        chatListView.setUiController(itemListener);
        // Items are added through the list that `getMessages` returns, which is the same call the
        // listener's `getMessages` makes.
        adapter.getMessages().addAll(chatInformationList);
        adapter.setHost(itemListener);
        // The adapter is set last, so the list view receives an adapter that already holds every
        // converted item and has its host.
        chatListView.setAdapter(adapter);
    }

    /**
     * iOS variant of the card body: a `hi-rm-3` engine with a `func_info` title in `top_bar` and
     * four `label`/`text` rows by id. A call action pairs `text` 10 with `phone` 11, a share
     * action uses `text` 12, and the bottom bar pairs `label` 13 with `url` 14, whose selectors
     * cover platforms 6 and 24.
     */
    private MessageNotifyEntity createIOSSkypeMessageNotify() {
        BaseResponse2 baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        String str = "<msg>\n" +
                "    <text c=\"Skype-会议邀请 \" apns=\"你收到一条Skype的会议邀请\" cfn=\"8\">\n" +
                "        <contents>\n" +
                "            <func_info func_id=\"4\" name=\"语音会议\" id=\"1\" />\n" +
                "            <label c=\"邀请者:\" id=\"2\" />\n" +
                "            <text c=\"wangwu\" id=\"3\" />\n" +
                "            <label c=\"通过电话加入:\" id=\"4\" />\n" +
                "            <text c=\"777888990\" id=\"5\" />\n" +
                "            <label c=\"会议ID:\" id=\"6\" />\n" +
                "            <text c=\"777888990\" id=\"7\" />\n" +
                "            <label c=\"skype加入:\" id=\"8\" />\n" +
                "            <text c=\"http://meeting.example\" id=\"9\" />\n" +
                "            <text c=\"进入会议室\" id=\"10\" />\n" +
                "            <phone c=\"777888990\" id=\"11\" />\n" +
                "            <text c=\"转发\" id=\"12\" />\n" +
                "            <label c=\"skype加入\" id=\"13\" />\n" +
                "            <url c=\"http://meeting.example\" id=\"14\" >\n" +
                "                <selector platform=\"6\" ref=\"http://meeting.example\" open_type=\"N\"/>\n" +
                "                <selector platform=\"24\" ref=\"http://meeting.example\" open_type=\"A\"/>\n" +
                "            </url>\n" +
                "        </contents>\n" +
                "        <engines>\n" +
                "            <engine t=\"hi-rm-3\" v=\"1\">\n" +
                "                <top_bar>\n" +
                "                    <title type=\"func_info\" id=\"1\" />\n" +
                "                </top_bar>\n" +
                "                <content_container>\n" +
                "                    <content>\n" +
                "                        <row>\n" +
                "                            <label id=\"2\" />\n" +
                "                            <text id=\"3\" />\n" +
                "                        </row>\n" +
                "                        <row>\n" +
                "                            <label id=\"4\" />\n" +
                "                            <text id=\"5\" />\n" +
                "                        </row>\n" +
                "                        <row>\n" +
                "                            <label id=\"6\" />\n" +
                "                            <text id=\"7\" />\n" +
                "                        </row>\n" +
                "                        <row>\n" +
                "                            <label id=\"8\" />\n" +
                "                            <text id=\"9\" />\n" +
                "                        </row>\n" +
                "                    </content>\n" +
                "                    <actions>\n" +
                "                        <action type=\"call\">\n" +
                "                            <text id=\"10\" />\n" +
                "                            <phone id=\"11\" />\n" +
                "                        </action>\n" +
                "                        <action type=\"share\">\n" +
                "                            <text id=\"12\" />\n" +
                "                        </action>\n" +
                "                    </actions>\n" +
                "                </content_container>\n" +
                "                <bottom_bar>\n" +
                "                    <label id=\"13\" />\n" +
                "                    <action_url id=\"14\" />\n" +
                "                </bottom_bar>\n" +
                "            </engine>\n" +
                "        </engines>\n" +
                "    </text>\n" +
                "    <text cfn=\"999\" c=\"请\" />\n" +
                "    <url cfn=\"999\" ref=\"http://chat.example/upgrade?t=file\" c=\"下载新版本\" t=\"2\" />\n" +
                "    <text cfn=\"999\" c=\"查看\" />\n" +
                "</msg>\n";
        // Parsed with the default header, like the other two card helpers.
        baseResponse.setXmlText(str);
        MsgNotifyResponse msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        return msgNotifyResponse.msgNotify;
    }

    /**
     * PC variant: the `img` entries carry empty strings and zero sizes. The second row pairs one
     * `label` with two `text` entries (ids 5, 6 and 7), and the platform-24 selector wraps an
     * empty `app_container` element.
     */
    private MessageNotifyEntity createPCSkypeMessageNotify() {
        BaseResponse2 baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        String str = "<msg>\n" +
                "    <text c=\"Skype-会议邀请\" cfn=\"8\" apns=\"你收到一条skype的会议邀请\">\n" +
                "        <contents>\n" +
                "            <img md5=\"\" t=\"\" n=\"\" o_md5=\"\" o_size=\"0\" o_t=\"\" w=\"0\" h=\"0\" o_w=\"0\" o_h=\"0\" url=\"\" o_url=\"\" id=\"1\"/>\n" +
                "            <func_info name=\"电话会议\" func_id=\"4\" id=\"2\"/>\n" +
                "            <label c=\"邀请者：\" id=\"3\"/>\n" +
                "            <text c=\"lisi\" id=\"4\"/>\n" +
                "            <label c=\"电   话：\" id=\"5\"/>\n" +
                "            <text c=\"(010)87654321,,6125716#\" id=\"6\"/>\n" +
                "            <text c=\"(010)12345678,,6125716#\" id=\"7\"/>\n" +
                "            <label c=\"会议ID：\" id=\"8\"/>\n" +
                "            <text c=\"6125716\" id=\"9\"/>\n" +
                "            <img md5=\"\" t=\"\" n=\"\" o_md5=\"\" o_size=\"0\" o_t=\"\" w=\"0\" h=\"0\" o_w=\"0\" o_h=\"0\" url=\"\" o_url=\"\" id=\"10\"/>\n" +
                "            <text c=\"进入会议\" id=\"11\"/>\n" +
                "            <phone c=\"(010)87654321,,6125716#\" id=\"12\"/>\n" +
                "            <img md5=\"\" t=\"\" n=\"\" o_md5=\"\" o_size=\"0\" o_t=\"\" w=\"0\" h=\"0\" o_w=\"0\" o_h=\"0\" url=\"\" o_url=\"\" id=\"13\"/>\n" +
                "            <text c=\"转发\" id=\"14\"/>\n" +
                "            <label c=\"Skype加入：\" id=\"15\"/>\n" +
                "            <url c=\"https://meeting.example/lisi/1FNH17MG\" id=\"16\">\n" +
                "                <selector platform=\"6\" ref=\"https://meeting.example/lisi/1FNH17MG\" open_type=\"N\"/>\n" +
                "                <selector platform=\"24\" ref=\"https://meeting.example/lisi/1FNH17MG\" open_type=\"A\">\n" +
                "                    <app_container/>\n" +
                "                </selector>\n" +
                "            </url>\n" +
                "        </contents>\n" +
                "        <engines>\n" +
                "            <engine t=\"hi-rm-3\" v=\"1\">\n" +
                "                <top_bar>\n" +
                "                    <image id=\"1\"/>\n" +
                "                    <title id=\"2\" type=\"func_info\"/>\n" +
                "                </top_bar>\n" +
                "                <content_container>\n" +
                "                    <content>\n" +
                "                        <row>\n" +
                "                            <label id=\"3\"/>\n" +
                "                            <text id=\"4\"/>\n" +
                "                        </row>\n" +
                "                        <row>\n" +
                "                            <label id=\"5\"/>\n" +
                "                            <text id=\"6\"/>\n" +
                "                            <text id=\"7\"/>\n" +
                "                        </row>\n" +
                "                        <row>\n" +
                "                            <label id=\"8\"/>\n" +
                "                            <text id=\"9\"/>\n" +
                "                        </row>\n" +
                "                    </content>\n" +
                "                    <actions>\n" +
                "                        <action type=\"call\">\n" +
                "                            <img id=\"10\"/>\n" +
                "                            <text id=\"11\"/>\n" +
                "                            <phone id=\"12\"/>\n" +
                "                        </action>\n" +
                "                        <action type=\"share\">\n" +
                "                            <img id=\"13\"/>\n" +
                "                            <text id=\"14\"/>\n" +
                "                        </action>\n" +
                "                    </actions>\n" +
                "                </content_container>\n" +
                "                <bottom_bar>\n" +
                "                    <label id=\"15\"/>\n" +
                "                    <action_url id=\"16\"/>\n" +
                "                </bottom_bar>\n" +
                "            </engine>\n" +
                "        </engines>\n" +
                "    </text>\n" +
                "    <text c=\"，请\" cfn=\"999\"/>\n" +
                "    <url ref=\"https://chat.example/upgrade?t=note\" c=\"下载新版本\" cfn=\"999\"/>\n" +
                "    <text c=\"查看\" cfn=\"999\"/>\n" +
                "</msg>";
        baseResponse.setXmlText(str);
        MsgNotifyResponse msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        return msgNotifyResponse.msgNotify;
    }

    /**
     * Android variant: `contents` ids do not follow engine order. The first row, for instance,
     * pairs `label` 1 with `text` 11, and the second pairs `label` 2 with texts 13 and 14. Entries
     * also carry `en` and `desc` attributes next to `c`.
     */
    private MessageNotifyEntity androidSkypeMessageNotify() {
        BaseResponse2 baseResponse = new BaseResponse2();
        baseResponse.setResponseHead(initHead());
        String str = "<msg>\n" +
                 "    <text c=\"你收到一条skype的会议邀请\" cfn=\"8\" apns=\"[链接]电话会议\" >\n" +
                 "        <contents>\n" +
                 "            <func_info name=\"电话会议\" en=\"Online Meeting\" func_id=\"4\" id=\"0\" />\n" +
                 "            <label id=\"1\" c=\"邀请者：\" en=\"Inviter：\" />\n" +
                 "            <label id=\"2\" c=\"电话：\" en=\"Number：\" />\n" +
                 "            <label id=\"3\" c=\"会议ID：\" en=\"CONF ID：\" />\n" +
                 "            <label id=\"4\" c=\"Skype加入：\" en=\"Join by Skype：\" />\n" +
                 "            <text id=\"5\" c=\"进入会议\" en=\"Join\" />\n" +
                 "            <text id=\"6\" c=\"转发\" en=\"Forward\" />\n" +
                 "            <img id=\"7\" url=\"\" desc=\"title ico\" />\n" +
                 "            <img id=\"8\" url=\"\" desc=\"button1 ico\" />\n" +
                 "            <img id=\"9\" url=\"\" desc=\"button2 ico\" />\n" +
                 "            <text id=\"10\" c=\"5527827#\" en=\"5527827#\" desc=\"meeting id\" />\n" +
                 "            <text id=\"11\" c=\"abc\" en=\"abc\" desc=\"inviter\" />\n" +
                 "            <url id=\"12\" c=\"https://meeting.example/abc/N5W167NW\" >\n" +
                 "                <selector platform=\"3\" ref=\"https://meeting.example/abc/N5W167NW\" open_type=\"N\" />\n" +
                 "                <selector platform=\"24\" ref=\"https://meeting.example/abc/N5W167NW\" open_type=\"A\" />\n" +
                 "            </url>\n" +
                 "            <text id=\"13\" c=\"(010)12345678\" en=\"(010)12345678\" desc=\"phone number 1\" />\n" +
                 "            <text id=\"14\" c=\"(010)87654321\" en=\"(010)87654321\" desc=\"phone number 2\" />\n" +
                 "            <phone id=\"15\" c=\"(010)12345678\" en=\"(010)12345678\" desc=\"phone number 1\" />\n" +
                 "        </contents>\n" +
                 "        <engines>\n" +
                 "            <engine t=\"hi-rm-3\" v=\"1\" >\n" +
                 "                <top_bar>\n" +
                 "                    <image id=\"7\" />\n" +
                 "                    <title type=\"func_info\"  id=\"0\" />\n" +
                 "                </top_bar>\n" +
                 "                <content_container>\n" +
                 "                    <content>\n" +
                 "                        <row>\n" +
                 "                            <label id=\"1\" />\n" +
                 "                            <text id=\"11\" />\n" +
                 "                        </row>\n" +
                 "                        <row>\n" +
                 "                            <label id=\"2\" />\n" +
                 "                            <text id=\"13\" />\n" +
                 "                            <text id=\"14\" />\n" +
                 "                        </row>\n" +
                 "                        <row>\n" +
                 "                            <label id=\"3\" />\n" +
                 "                            <text id=\"10\" />\n" +
                 "                        </row>\n" +
                 "                    </content>\n" +
                 "                    <actions>\n" +
                 "                        <action type=\"call\"  >\n" +
                 "                            <img id=\"8\" />\n" +
                 "                            <text id=\"5\" />\n" +
                 "                            <phone id=\"13\" desc=\"use which phone number to make call\" />\n" +
                 "                        </action>\n" +
                 "                        <action type=\"share\"  >\n" +
                 "                            <img id=\"9\" />\n" +
                 "                            <text id=\"6\" />\n" +
                 "                        </action>\n" +
                 "                    </actions>\n" +
                 "                </content_container>\n" +
                 "                <bottom_bar>\n" +
                 "                    <label id=\"4\" />\n" +
                 "                    <action_url id=\"12\" />\n" +
                 "                </bottom_bar>\n" +
                 "            </engine>\n" +
                 "        </engines>\n" +
                 "    </text>\n" +
                 "    <text c=\"，请\" cfn=\"999\" />\n" +
                 "    <url ref=\"https://chat.example/upgrade?t=groupmsg\" c=\"下载新版本\" cfn=\"999\" t=\"0\" />\n" +
                 "    <text c=\"查看\" cfn=\"999\" />\n" +
                 "</msg>\n";
        // This is the first card helper `setDataToList` appends.
        baseResponse.setXmlText(str);
        MsgNotifyResponse msgNotifyResponse = new MsgNotifyResponse(baseResponse);
        return msgNotifyResponse.msgNotify;
    }

    /**
     * Builds a fresh `HashMap` of 14 string entries on every call, so callers may overwrite keys
     * without affecting later messages.
     */
    private Map<String, String> initHead() {
        Map<String, String> params = new HashMap<>();
        params.put("baiduid", "hiid_8GZF35841");
        params.put("basemsgid", "2454855818");
        // `from` and `uid` hold the same id here. Callers that change the sender override both
        // together, as at the eighth message and in `publicCommonNew`.
        params.put("from", "3000039304");
        params.put("s_basemsgid", "1623869969906389853");
        params.put("s_msgid", "1111645882396638560");
        params.put("s_msgid2", "300012381");
        // No caller overrides `msgid`, `basemsgid`, the `s_` ids or `time`, so every message in
        // the list carries the same values for these keys.
        params.put("msgid", "5");
        params.put("nextsubid", "0");
        params.put("subid", "0");
        params.put("time", "1548643082378");
        params.put("to", "5031046387");
        // The default `type` is 6. The overrides used in this class are 2 and 7.
        params.put("type", "6");
        params.put("uid", "3000039304");
        params.put("waitack", "120");
        return params;
    }


    /**
     * The card work is posted to `chatEditText`, so it runs on the main thread after the current
     * frame work rather than inside `onResume`. It repeats on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Shows the Skype card popup for the sample invitation text once the edit box is laid out.
        chatEditText.post(() -> {
            // A new main-looper `Handler` is made per run and passed to `buildSkypeCardMessage`
            // together with the `SKYPE` text.
            Handler handler = new Handler(getMainLooper());
            Message buildSkypeCardMsg = SkypeUtils.buildSkypeCardMessage(handler, SKYPE);
            // A null message means no card data was produced for the text. The method then returns
            // without touching any existing popup.
            if (buildSkypeCardMsg == null) {
                return;
            }
            // A popup from an earlier resume is dismissed first, so at most one card held in
            // `popupWindow` is on screen.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // `this` inside the lambda is the activity. The card content comes from the `Bundle`
            // of the built message, and `chatEditText` is passed as the last argument.
            popupWindow = SkypeUtils.showSkypeCard(6, null, buildSkypeCardMsg.getData(), this, null, chatEditText);
        });

    }

    /**
     * The popup is dismissed before `super.onDestroy`, so it does not outlive the activity's
     * window. The null check covers a destroy before any card was shown.
     */
    @Override
    public void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The input text for `buildSkypeCardMessage`. It has several lines, including two phone lines,
     * a blank line and a url on the last line.
     */
    private static final String SKYPE = "Join by Phone \n" +
            "(010)12345678,, 5527827#\n" +
            "(0755)11112222,, 5527827#\n" +
            "Find a local number\n" +
            "\n" +
            "https://meeting.example/zhangsan/N5W167NW";

    /**
     * Builds a `type` 7 message from sender 3950003522 to 3000013378. Its body is an `appmsg`
     * rather than the `text`-and-`contents` form used by the other messages.
     */
    private MessageNotifyEntity publicCommonNew(){
        BaseResponse2 response2 = new BaseResponse2();
        Map<String, String> params = initHead();
        params.put("from", "3950003522");
        params.put("uid", "3950003522");
        params.put("to", "3000013378");
        params.put("type", "7");
        response2.setResponseHead(params);
        // The `appmsg` names two engines (`richmedia` and `text`) by template, and its `data`
        // holds two categories. The `view-model` category has one item with CDATA title,
        // description, `picurl` and `url` plus a numeric `time`; the `compatiable` category
        // carries a single CDATA text. The `appinfo` fields are all empty.
        String str = "<msg>" +
                "<appmsg appid=\"\" version=\"1.0\">" +
                "<engines>" +
                "<engine t=\"richmedia\" v=\"6\" tpl=\"rm-1\"/>" +
                "<engine t=\"text\" v=\"1\" tpl=\"text-2\"/>" +
                "</engines>" +
                "<data>" +
                "<category type=\"view-model\" count=\"1\"><item>" +
                "<title><![CDATA[待办]]></title>" +
                "<description><![CDATA[[{\"key\":\"time\",\"value\":\"tody\"},{\"string\":\"today 12 dian\"}]]]></description>" +
                "<picurl><![CDATA[http://docs.example/pages/viewpage.action?pageId=1067491539&preview=/1067491539/1067491458/pz2.png]]></picurl>" +
                "<url type=\"2\" name=\"test1111111111\"><![CDATA[workbench://focus]]></url><time>1589870382274</time></item>" +
                "</category>" +
                "<category type=\"compatiable\" count=\"1\"><![CDATA[请下载升级最新客户端]]></category>" +
                "</data><appinfo><fromusername><![CDATA[]]></fromusername><appname><![CDATA[]]></appname><signature></signature></appinfo></appmsg></msg>";
        response2.setXmlText(str);
        // Parsed like every other body. `setDataToList` appends the result last in the list.
        MsgNotifyResponse notifyResponse = new MsgNotifyResponse(response2);
        return notifyResponse.msgNotify;
    }

}

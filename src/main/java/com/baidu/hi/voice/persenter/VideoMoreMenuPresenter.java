/*
 * Builds the more-menu panel for a video call and reacts to its clicks. getMenuItems reads the
 * current call from the InCallPresenter singleton and appends items according to feature toggles,
 * anonymity and host status. Clicks come back to onMenuItemClick, which switches on each item's
 * menu-type string and then always calls the base handler. While a view is attached, the presenter
 * listens to MeetingChatManager and keeps a new-message red-dot flag, and it refreshes the menu
 * when that flag flips. Expression clicks from the listener built in initMenuListener either send
 * a message expression or open the effects panel.
 */
package com.baidu.hi.voice.persenter;

import android.view.View;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import app.chat.ChatMessage;

import chat.event.ChatListener;
import chat.event.ChatNotifier;

import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.MoreMenuItem;
import com.baidu.hi.voip.VoipContext;

import app.expression.RecentExpManager;

import app.feature.MeetingToggles;

import meeting2.InterviewLogic;

import app.meeting.ExpressListCallback;

import app.meeting.MeetingChatManager;

import app.messaging.ItemActionListener;
import app.messaging.ItemListenerUtils;
import app.messaging.VoiceReportHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频通话更多菜单面板
 */
public class VideoMoreMenuPresenter extends MoreMenuBasePresenter<VideoMoreMenuPresenter.MoreMenuView> implements ChatListener {
    public static final String TAG = "VideoMoreMenuPresenter";

    /** 最大展示菜单项个数 */
    public static final int MAX_MENU_ITEMS = 5;

    /**
     * Has no initializer; initMenuListener assigns it, so it is null before that runs.
     */
    public ItemActionListener<ExpressContent> expressionListener;
    public ItemActionListener<MoreMenuItem> menuItemListener;

    /**
     * Reset to false on each attachView; onNewMsgRedDotTipsShow changes it and refreshes the menu
     * only when the value actually differs.
     */
    public boolean hasNewMsgRedDot = false;
    /**
     * Read from preferences once, when the presenter is built; openChatPanelFromMenu writes the
     * preference and sets this field the first time the chat panel is opened, so later opens skip
     * the write.
     */
    public boolean chatGuideShown = PreferenceUtil.getBoolean("VIDEO_CHAT_MENU_NEW_GUIDE");

    /**
     * Asks the attached view to rebuild its menu, which calls getMenuItems again; does nothing
     * while detached.
     */
    public final void refreshMenu() {
        MoreMenuView view = getView();
        if (view != null) {
            view.updateMenu();
        }
    }

    // 点击添加成员
    public final void handleAddMember() {
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        Call call = callPresenter.getCall();
        if (call == null) {
            return;
        }

        MoreMenuView view = getView();
        if (view == null) {
            return;
        }

        // A host-connected call that is not yet in progress counts as locked and refuses new
        // members.
        if (call.isHostConnected() && !call.isCallInProgress()) {
            Utils.postToastResShort(R.string.meeting_locked);
            return;
        }

        // Uses >=, so reaching the member cap exactly already blocks the add, before the view is
        // asked to do anything.
        if (call.countOtherUsers() >= Call.maxMultiConfMembers) {
            Utils.postToastTextShort(VoipContext.application.getResources()
                    .getString(R.string.multi_conf_over_max_tips));
            return;
        }

        // Reached only after the call, view, lock and capacity checks all pass.
        view.addMember();
    }

    public final void handleVideoPatternSwitch() {
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        Call call = callPresenter.getCall();

        // Only an ACTIVE call can switch layout; each later check posts its own top toast and
        // stops.
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        if (call.isSecure()) {
            Utils.postTopShortToastRes(R.string.video_not_allow_switch_tip_sharing_screen);
            return;
        }

        if (call.isPstnCall()) {
            Utils.postTopShortToastRes(R.string.video_not_allow_switch_tip_ku_sharing);
            return;
        }

        if (call.isHostRole()) {
            Utils.postTopShortToastRes(R.string.video_not_allow_switch_tip_sharing_whiteboard);
            return;
        }

        // The report is sent before the view check, so it is recorded even when no view is
        // attached.
        VoiceReportHelper.reportSubproject(2);
        MoreMenuView view = getView();
        if (view != null) {
            view.openMeetingPatternChoosePanel();
        }
    }

    public final MoreMenuItem createAddMemberItem() {
        MoreMenuItem menuItem = new MoreMenuItem(R.string.common_add_member, R.drawable.icon_more_menu_add_member_selector);
        // This string is the key onMenuItemClick switches on; the two must match exactly or the
        // click reaches only the base handler.
        menuItem.setMenuType("MENU_ADD_MEMBER");
        return menuItem;
    }

    public final MoreMenuItem createArItem() {
        MoreMenuItem menuItem = new MoreMenuItem(R.string.ar_setting_desc, R.drawable.icon_more_menu_ar_selector);
        menuItem.setMenuType("MENU_AR");
        return menuItem;
    }

    public final MoreMenuItem createChatPopupItem(@NonNull Call call) {
        boolean popupEnabled = call.signaling.popupEnabled;
        // Label and icon name the action a click will take: when popups are on, the item offers to
        // close them.
        int textResId = popupEnabled ?
                R.string.close_chat_bubble : R.string.open_chat_bubble;
        int iconResId = popupEnabled ? R.drawable.icon_more_menu_chat_pop_close_selector :
                R.drawable.icon_more_menu_chat_pop_open_selector;

        MoreMenuItem menuItem = new MoreMenuItem(textResId, iconResId);
        menuItem.setMenuType("MENU_CHAT_POPUP");
        return menuItem;
    }

    public final MoreMenuItem createVideoPatternItem(@NonNull Call call) {
        boolean available = true;
        // Mirrors the three refusal checks in handleVideoPatternSwitch; an unavailable item gets
        // the disabled icon and false as the third constructor argument.
        if (call.isSecure() || call.isPstnCall() || call.isHostRole()) {
            available = false;
        }
        MoreMenuItem menuItem =
                new MoreMenuItem(R.string.more_menu_switch_video_pattern, available ? R.drawable.icon_video_more_menu_video_pattern_selector
                        : R.drawable.icon_video_more_menu_speaker_pattern_disable, available);
        menuItem.setMenuType("MENU_VIDEO_PATTERN");
        return menuItem;
    }

    public final MoreMenuItem createInterviewItem() {
        MoreMenuItem menuItem = new MoreMenuItem(R.string.interview_entrance, R.drawable.icon_more_menu_interview_selector);
        menuItem.setMenuType("MENU_INTERVIEW");
        return menuItem;
    }

    public final MoreMenuItem createChatItem(@NonNull Call call) {
        int textResId = R.string.chat;
        int iconResId = R.drawable.icon_more_menu_chat_selector;
        MoreMenuItem menuItem = new MoreMenuItem(textResId, iconResId);
        menuItem.setMenuType("MENU_CHAT");
        // Highlight follows the signaling loading flag at build time and changes only when the
        // menu is rebuilt.
        menuItem.setHighlighted(call.signaling.loading);
        return menuItem;
    }

    public void sendChatMessage(@NonNull ExpressListCallback callback) {
        // Both branches ask for five recent expressions: anonymous users read them from the
        // meeting chat manager, others from the shared recent-expression syncer, which reports to
        // the callback's onLoaded.
        if (isAnonymous) {
            MeetingChatManager.getInstance().fetchRecentExpress(5, callback);
        } else {
            RecentExpManager.getSyncer().onItemAdded(5, callback::onLoaded);
        }
    }

    public final MoreMenuItem createShareItem() {
        MoreMenuItem menuItem = new MoreMenuItem(R.string.common_share_meeting, R.drawable.icon_more_menu_share_selector);
        menuItem.setMenuType("MENU_SHARE");
        return menuItem;
    }

    // 点击消息专属表情
    public void onExpressionItemClick(ExpressContent response) {
        //上报统计类型
        int type = (response.displayType == 2) ? 1 : 0;

        //上报表情来源
        reportExpressionSource(type);

        // displayType 2 maps to type 1 (interactive effect); any other value, e.g. 0 or 1, maps to
        // type 0, and the expression is sent as a chat message.
        if (type == 0) {
            // 消息表情
            MeetingChatManager.getInstance().sendDefaultExpress(response.expId);
            // Saved as recent only on the message path; effect clicks are not recorded here.
            MeetingChatManager.getInstance().saveRecentExpress(response);

            MoreMenuView view = getView();
            if (view != null) {
                view.closePanel();
            }
        } else {
            // 互动特效
            MoreMenuView view = getView();
            if (view != null) {
                // The menu panel closes first and the express panel opens after it, both on the
                // same attached view.
                view.closePanel();
                view.openExpressPanel();
            }
        }
    }

    @Override
    public void attachView(MoreMenuView view) {
        super.attachView(view);
        // Chat events are received only while attached; onDetachView removes the listener.
        MeetingChatManager.getInstance().addListener(this);
        // Each attach starts without a red dot, whatever the previous attachment showed.
        this.hasNewMsgRedDot = false;
    }

    @Override
    public void onDetachView(MoreMenuView view) {
        super.onDetachView(view);
        MeetingChatManager.getInstance().removeListener(this);
    }

    /**
     * 打开视频会中聊天列表面板
     */
    public final void openChatPanelFromMenu() {
        MoreMenuView view = getView();
        if (view == null) {
            return;
        }

        // The guide preference is written once; after that the in-memory flag stops repeat writes.
        if (!chatGuideShown) {
            PreferenceUtil.putBoolean("VIDEO_CHAT_MENU_NEW_GUIDE", true);
            chatGuideShown = true;
        }

        view.openChatPanel();
    }

    public final void toggleChatPopup() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        boolean popupEnabled = call.signaling.popupEnabled;
        boolean popupEnabledChange = !popupEnabled;
        // The report carries the new value, e.g. switching popups on sends the enabled event code.
        reportChatPopupSwitch(popupEnabledChange);

        // The flag is written on the call's signaling object before the chat manager is notified,
        // so anything that reads it then sees the new value; the menu rebuild afterwards flips the
        // popup item's label and icon.
        call.signaling.popupEnabled = popupEnabledChange;
        MeetingChatManager.getInstance().notifyPopSwitchChanged();

        MoreMenuView view = getView();
        if (view != null) {
            view.updateMenu();
        }
    }

    public void reportChatPopupSwitch(boolean enabled) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            // Separate event codes mark on and off; nothing is sent when there is no current call.
            String otype = enabled ? "20003.7.8" : "20003.7.7";
            SoBigDataReport.builder(otype)
                    .put("id", call.getCallId())
                    .send();
        }
    }

    /**
     * 表情来源上报，消息和特效
     *
     * @param expressionType 0:消息表情；1:特效表情
     */
    public void reportExpressionSource(int expressionType) {
        // Skipped when there is no current call; the source value is 0 or 1, as computed in
        // onExpressionItemClick.
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            String otype = "20003.7.4";
            SoBigDataReport.builder(otype)
                    .put("id", call.getCallId())
                    .putInt("source", expressionType)
                    .send();
        }
    }

    public void reportChatMenuClick() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call != null) {
            String otype = "20003.7.1";
            SoBigDataReport.builder(otype)
                    .put("id", call.getCallId())
                    .send();
        }
    }

    public final void handleShareMeeting() {
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        Call call = callPresenter.getCall();
        if (call == null) {
            return;
        }

        MoreMenuView view = getView();
        if (view == null) {
            return;
        }

        // Unlike add-member, any host-connected call blocks sharing, whether or not it is in
        // progress.
        if (call.isHostConnected()) {
            Utils.postToastResShort(R.string.video_meeting_locked_cannot_view_detail);
            return;
        }

        // Both reports are sent only after every check has passed, right before the view shares.
        BusinessReport.reportConfPage(9);
        VoiceReportHelper.reportSubSelect(2);

        view.shareMeeting(call);
    }

    public final void arSetting() {
        MoreMenuView view = getView();
        if (view == null) {
            return;
        }

        DuMixArLogic mixArLogic = DuMixArLogic.getInstance();
        // AR settings open only when the AR logic reports prepared; otherwise a not-supported
        // toast is shown and the view is not called.
        if (mixArLogic.isPrepared()) {
            view.arSetting();
        } else {
            String notSupportTips = VoipContext.getApplication().getResources().getString(R.string.ar_not_support);
            Utils.postToastText(notSupportTips);
        }
    }

    @Override
    public List<MoreMenuItem> getMenuItems() {
        List<MoreMenuItem> list = new ArrayList<>();
        InCallPresenter callPresenter = InCallPresenter.getInstance();
        Call call = callPresenter.getCall();
        if (call == null) {
            // Without a call the menu is an empty list, never null.
            return list;
        }

        // Items are appended in a fixed order, with the screen-share item first. Up to thirteen
        // can be added, more than getMaxMenuItems reports, and this method does not trim the list.
        list.add(createShareScreenItem(call));

        // 会议聊天及聊天气泡
        if (MeetingToggles.isMeetingMessageEnabled()) {
            list.add(createChatItem(call));
            list.add(createChatPopupItem(call));
        }

        // Only the host, matched against the signed-in user's id, gets the JaldeNia item.
        if (callPresenter.isHost(AccountManager2.getInstance().getUserIdString())) {
            list.add(createJaldeNiaItem(call));
        }

        // 匿名用户不可见
        if (!isAnonymous) {
            list.add(createSummaryItem(call));
        }

        if (MeetingToggles.isVirbgBeautyEnabled()) {
            list.add(createArItem());
        }

        // 切换视频形态
        if (!call.canInvite()) {
            // The pattern item appears only when the call cannot invite.
            list.add(createVideoPatternItem(call));
        }

        // 添加成员 (匿名用户不可见)
        if (!isAnonymous) {
            list.add(createAddMemberItem());
        }

        // 分享会议
        list.add(createShareItem());

        if (MeetingToggles.isConfFeedbackEnabled()) {
            list.add(createFeedbackItem(call));
        }

        // 匿名用户不可见
        if (!isAnonymous && (MeetingToggles.isRecordCaptionsEnabled() && !InterviewLogic.needInterviewJumpPage())) {
            // Captions need a non-anonymous user, the captions toggle and no pending interview
            // jump page.
            list.add(createCaptionsItem(call));
        }

        // 面试空间
        if (InterviewLogic.canOpenInterview()) {
            list.add(createInterviewItem());
        }

        if (call.isCallInProgress()) {
            // The watermark item is added only while the call is in progress.
            list.add(createWatermarkItem(call));
        }

        return list;
    }

    @Override
    public void onNewMsgRedDotTipsShow(boolean isShow) {
        // Repeated values are ignored, so a burst of identical notifications causes no extra
        // refresh.
        if (hasNewMsgRedDot == isShow) {
            return;
        }

        hasNewMsgRedDot = isShow;
        refreshMenu();
    }

    @Override
    public void initMenuListener() {
        super.initMenuListener();

        // Built after the base listeners; clicks go to onExpressionItemClick, while bind and
        // long-click are handed to ItemListenerUtils with this listener.
        expressionListener = new ItemActionListener<ExpressContent>() {
            @Override
            public void onItemBind(@NonNull final ExpressContent data) {
                ItemListenerUtils.dispatchItemClickSimple(this, data);
            }

            @Override
            public void onItemClick(@NonNull ExpressContent itemData) {
                onExpressionItemClick(itemData);
            }

            @Override
            public void onItemLongClick(int position, @NonNull View itemView, @NonNull ExpressContent data) {
                ItemListenerUtils.dispatchItemLongClick(this, position, itemView, data);
            }
        };
    }

    @Override
    public void onMenuItemClick(@NonNull MoreMenuItem item) {
        String menuType = item.getMenuType();
        // Unlisted types fall to default; every click, matched or not, is then passed to the base
        // implementation.
        switch (menuType) {
            case "MENU_SHARE":
                handleShareMeeting();
                break;

            case "MENU_ADD_MEMBER":
                handleAddMember();
                break;

            case "MENU_CHAT":
                // Opens the panel first and reports the click after.
                openChatPanelFromMenu();
                reportChatMenuClick();
                break;

            case "MENU_CHAT_POPUP":
                toggleChatPopup();
                break;

            case "MENU_VIDEO_PATTERN":
                handleVideoPatternSwitch();
                break;

            case "MENU_INTERVIEW":
                InterviewLogic.openInterviewSpacePage();
                break;

            case "MENU_AR":
                arSetting();
                break;
            default:
                break;
        }

        super.onMenuItemClick(item);
    }

    public ItemActionListener<ExpressContent> getExpressionListener() {
        return expressionListener;
    }

    public int getMaxMenuItems() {
        return MAX_MENU_ITEMS;
    }

    @Override
    public void onChatEvent() {
        // Chat-manager callbacks are forwarded unchanged to ChatNotifier with this presenter as
        // the target.
        ChatNotifier.notifyChatEvent(this);
    }

    @Override
    public void onChatPopSwitchStatusChanged(boolean enable) {
        ChatNotifier.setChatPopSwitch(this, enable);
    }

    @Override
    public void onMessageNotify(ChatMessage chatMessage) {
        ChatNotifier.notifyMessage(this, chatMessage);
    }

    /**
     * Adds to the base menu view the actions that this presenter's click handlers call.
     */
    public interface MoreMenuView extends MoreMenuBasePresenter.MoreMenuView {

        void addMember();
        void shareMeeting(@NonNull Call call);
        void openMeetingPatternChoosePanel();
        void openChatPanel();
        void openExpressPanel();
        void arSetting();
    }
}

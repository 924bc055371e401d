/*
 * Shows the conversation list of the main tab together with the bars above it: the exception or
 * banner bar, the VoIP bar and the active-call bar. Messages posted to UIEvent reach uiHandler,
 * which forwards them to dispatchMessage. That method maps each message code to a full refresh, a
 * lighter data refresh, a single-row repaint or a direct click or menu action. Taps and long
 * presses from the adapter go to onConversationClick and showConversationMenu; the menu's choices
 * are carried out in onConversationMenuItemClick. initView wires the views and adapter, and most
 * other methods do nothing until the view is prepared. onViewPrepared registers the presenter, the
 * Otto subscriber and the UI handler, and onDestroy removes them.
 */
package com.baidu.hi.ui;

import app.banner.OpBannerEntity;
import app.conversation.ConversationView;
import app.events2.EventBus2;
import app.events2.ParamHandler;
import app.store.ExpressionLogic;
import app.inbox.locate.ConversationLocateTransaction;
import app.inbox.locate.DoubleClickListener;
import app.inbox.locate.InboxListView;
import app.inbox.locate.InboxLocator;
import app.inbox.locate.LocateTransaction;
import menu.ActionSheetBuilder;
import monitor.ActivityMonitor;
import app.messagecenter2.MessageCenterManager;
import op.banner.OpBannerLogic;
import app.chat.overlay.CommonNotificationDelegate;
import app.chat.overlay.ConversationToolbar;
import app.chat.overlay.TitleBarListener;
import app.main.ConversationListPresenter;
import events.SearchScrollEvent;
import app.task2.TaskConfigFactory;
import app.messaging.RepeatingTimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.PABoxActivity;
import com.baidu.hi.activities.SystemMessage;
import com.baidu.hi.cache.PublicAccountCache;
import com.baidu.hi.common.chat.viewstub.ICommonNotificationStub;
import com.baidu.hi.conversation.ConversationReport;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.eapp.event.GetAllEmployeeFinishEvent;
import com.baidu.hi.eapp.event.GetAllPublicAccountEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.MessageReadHelper;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.logic.RecentConversationLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.messagecenter.otto.MCUnreadCountEvent;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ChatWindowReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.notification.VoipBarFragment;
import com.baidu.hi.widget.ConversationRecyclerView;
import com.baidu.hi.widget.LocatedLinearLayoutManager;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Conversation tab fragment that implements several view callbacks, so the presenter, the inbox
 * locator, the exception bar and the dynamic-emotion logic can all drive it. Wherever navigation
 * hover or the search bar listener is needed, mainTabListener is cast to ConversationTabListener.
 */
public class ConversationListFragment extends MainTabFragment<ConversationListFragment.ConversationTabListener>
        implements ConversationView, InboxListView<Conversation>, TitleBarListener, ConversationListPresenter.ConversationListView, ExpressionLogic.DynamicEmotionListener {
    public static final String TAG = "ConversationListFragment";

    /**
     * Tick period of callTimeUpdater, so the elapsed-call text is rewritten once per second while
     * a call is active.
     */
    public static final long CALL_TIME_INTERVAL_MS = 1000L;

    /**
     * Registered in onViewPrepared and unregistered in onDestroy; the menu's mark-read choice with
     * id 21 goes through it.
     */
    public final ConversationListPresenter conversationDialogHelper = new ConversationListPresenter();
    /**
     * Shared singleton; this class only asks it for an asynchronous badge update, through
     * stopSync.
     */
    public final RecentConversationLogic syncManager = RecentConversationLogic.getInstance();
    /**
     * One bar shows network exceptions (type 1), device-bind tips (type 2) and system banners.
     * dismissBanner checks isShowingType, so dismissing one kind does not remove another kind that
     * is showing.
     */
    public final ICommonNotificationStub exceptionBarStub = new CommonNotificationDelegate();
    /**
     * Set up in the notification container once the list is scrolled away from offset 0, and
     * hidden again at offset 0; refreshMultiOnline also refreshes it.
     */
    public final ConversationToolbar voipBarLogic = new ConversationToolbar();
    /**
     * Holds the fragment only weakly, so messages still queued after the fragment is collected are
     * dropped rather than keeping it alive. Added to UIEvent in onViewPrepared and removed in
     * onDestroy.
     */
    public final Handler uiHandler = new FragmentWeakHandler(this);
    /**
     * Locator that jumps between list entries. handleDoubleClickTab and scrollToConversation call
     * doDoubleClick, and clearInboxLocateIndex resets its last position to 0.
     */
    public final DoubleClickListener locateHelper = new InboxLocator<>(this);

    /**
     * Obtained from ConversationLogic in initView and null before that, which is why most readers
     * check it for null; onDestroy clears it from ConversationLogic.
     */
    public ConversationListAdapter conversationListAdapter;

    public ConversationRecyclerView conversationRecyclerView;

    public LocatedLinearLayoutManager layoutManager;

    /**
     * Created lazily when an active call needs a ticking timer; stopCallTimeUpdater stops it and
     * sets it back to null.
     */
    public RepeatingTimer callTimeUpdater;

    /**
     * Container that hosts voipBarFragment; the voiceCallActiveBar views below form a separate bar
     * for the current call.
     */
    public View voipBarView;
    public VoipBarFragment voipBarFragment;
    public TextView voiceCallActiveBarTimer;
    public TextView voiceCallActiveBarDesc;
    public ImageView voiceCallActiveBarIcon;
    public View voiceCallActiveBar;
    /**
     * Pushed down by a 42dp top margin while the VoIP bar container is visible.
     */
    public View tipsLayout;

    /**
     * Only triggers an asynchronous badge update. It is called from onViewPrepared, and from
     * refreshConversations when the message key check fails.
     */
    public void stopSync() {
        syncManager.updateBadgeAsync();
    }

    /**
     * Forwards the hover state to the tab listener with a fixed translucent black mask color; does
     * nothing while no listener is attached.
     */
    private void updateNavigationHover(final boolean show) {
        MainTabFragment.MainTabListener listener = this.mainTabListener;
        if (listener != null) {
            ((ConversationTabListener) listener).showNavigationHover(show, Color.parseColor("#B0000000"));
        }
    }

    /**
     * Finds the bar views and attaches a new VoipBarFragment to the bar container.
     * commitAllowingStateLoss lets the transaction go through even after the state has been saved.
     * isVoipBarVisible, shouldShowVoipBar and updateVoipBarStatus depend on this having run.
     */
    public final void initVoipBar(View rootView) {
        voipBarView = rootView.findViewById(R.id.fragment_main_message_bar);

        voipBarFragment = new VoipBarFragment();
        // Hover changes reported by the VoIP bar drive the navigation hover mask.
        voipBarFragment.setVoipBarListener(isHovering -> updateNavigationHover(isHovering));
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_main_message_bar, voipBarFragment, "VoipBarFragment")
                .commitAllowingStateLoss();

        voiceCallActiveBar = rootView.findViewById(R.id.voice_call_active_bar);
        voiceCallActiveBarDesc = (TextView) rootView.findViewById(R.id.voice_call_active_bar_desc);
        voiceCallActiveBarTimer = (TextView) rootView.findViewById(R.id.voice_call_active_bar_timer);
        voiceCallActiveBarIcon = (ImageView) rootView.findViewById(R.id.voice_call_active_bar_icon);

        // A tap opens a call page only when a call is in progress; see onVoiceCallBarClick.
        voiceCallActiveBar.setOnClickListener(view -> onVoiceCallBarClick(view));
    }

    /**
     * Builds and shows the long-press action sheet for one conversation. refIndex is -1 for
     * ordinary long clicks, or an index passed in by message 2097265; a non-negative refIndex with
     * top value 1 or 2 selects the pinned-panel menu. Returns false, showing nothing, when the
     * list, its adapter, the activity or the conversation is missing, and true once the dialog is
     * shown. The main guide is dismissed before the conversation null check.
     */
    public final boolean showConversationMenu(final Conversation conversation, final int refIndex,
                                              @Nullable final ConversationListAdapter.ConversationViewHolder viewHolder) {
        if (conversationRecyclerView == null || conversationRecyclerView.getAdapter() == null) {
            return false;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return false;
        }

        MainActivity.dismissMainGuide();

        if (conversation == null) {
            return false;
        }

        final int type = conversation.getType();
        final int topValue = conversation.getTop();

        boolean isSystem;
        int flag;
        long id = 0L;
        // Picks the id used for top info and read state, and the flag later passed to
        // ChatWindowReport.reportFlag. Types 1 and 4 use the peer id with flag 1, types 2 and 6
        // the group id with flag 2, and type 7 the peer id with flag 3. Any other type counts as
        // system: id stays 0, flag is 1, and no set or cancel top item is offered.
        switch (type) {
            case 1:
                id = conversation.getPeerId();
                isSystem = false;
                flag = 1;
                break;
            case 2:
                id = conversation.getGroupId();
                isSystem = false;
                flag = 2;
                break;
            case 4:
                id = conversation.getPeerId();
                isSystem = false;
                flag = 1;
                break;
            case 6:
                id = conversation.getGroupId();
                isSystem = false;
                flag = 2;
                break;
            case 7:
                id = conversation.getPeerId();
                isSystem = false;
                flag = 3;
                break;
            default:
                isSystem = true;
                flag = 1;
                break;
        }

        // Assistant entries use their fixed ids and always offer the top item
        if (conversation.getMsgType() == 1001) {
            id = 1001L;
            isSystem = false;
        } else if (conversation.getMsgType() == 1002) {
            id = 1002L;
            isSystem = false;
        }

        // Carries the current top value; the same object goes to setTopInfoWithCheck for both the
        // set-top and the cancel-top choice.
        final ChatTopInfo chatTopInfo = new ChatTopInfo(id, type, topValue, 0L);
        final ActionSheetBuilder actionSheetBuilder = new ActionSheetBuilder(activity);

        // Pinned-panel entries get only Cancel top, with no Delete. Every other entry gets Delete,
        // plus Set top or Cancel top unless it is a system entry. For example, a group chat with
        // top 0 and refIndex -1 gets Set top and Delete.
        if (refIndex >= 0 && (topValue == 1 || topValue == 2)) {
            actionSheetBuilder.addCancelTopItem();
        } else {
            if (!isSystem) {
                if (topValue == 0) {
                    actionSheetBuilder.addSetTopItem();
                } else {
                    actionSheetBuilder.addCancelTopItem();
                }
            }
            actionSheetBuilder.addDeleteItem();
        }

        // The sum of unread count and send state decides between mark read and mark unread. For
        // example, 0 unread and send state 0 gives mark unread. Either item is offered only for
        // effective conversations.
        if (conversation.getUnreadCount() + conversation.getSendState() > 0) {
            if (conversation.isEffective()) {
                actionSheetBuilder.addMarkReadItem();
            }
        } else {
            if (conversation.isEffective()) {
                actionSheetBuilder.addMarkUnreadItem();
            }
        }

        // Move-to-first is left out when the pinned entry is already at index 0; reorder is
        // offered for every pinned-panel entry.
        if (refIndex >= 0 && (topValue == 1 || topValue == 2)) {
            if (refIndex > 0) {
                actionSheetBuilder.addMoveToFirstItem();
            }

            actionSheetBuilder.addReorderItem();
        }

        // The click handler indexes menuFlags with the clicked list position, so these two arrays
        // must stay aligned with each other.
        final String[] menuStrings = actionSheetBuilder.getLabels();
        final Integer[] menuFlags = actionSheetBuilder.getActionIds();
        // The title comes from the visible row when a view holder is given, otherwise from the
        // computed display name. A holder without a name view leaves the title empty.
        String name = "";
        if (viewHolder != null) {
            if (viewHolder.name != null) {
                name = viewHolder.name.getText().toString();
            }
        } else {
            name = ConversationLogic.getInstance().getConversationDisplayName(conversation);
        }

        // Effectively-final copies for the lambda, since id, type and flag were assigned inside
        // the switch.
        final int finalType = type;
        final int finalChatFrom = flag;
        final long finalId = id;

        DialogLogic.getInstance().showNoFlagListDialog(activity, name, menuStrings, (adapterView, view, postion, l) -> onConversationMenuItemClick(menuFlags, chatTopInfo, finalChatFrom, refIndex, conversation, finalId, finalType, adapterView, view, postion, l));
        return true;
    }

    /**
     * Runs the action for the chosen item by mapping the dialog position through menuFlags. A
     * non-negative refIndex means the menu came from the pinned panel and adds a VIP menu report
     * for the top and read choices.
     */
    private void onConversationMenuItemClick(final Integer[] menuFlags, final ChatTopInfo chatTopInfo, final int flag, final int refIndex, final Conversation conversation, final long id, final int type, final AdapterView adapterView, final View view, final int postion, final long l) {
        // The ids come from actionSheetBuilder.getActionIds(). Ids without a case are ignored.
        switch (menuFlags[postion]) {
            // Id 19 applies the top info and then calls vipTopCancelTop on the adapter with the
            // same info; id 18 only applies the top info.
            case 19: {
                TopConversationLogic.getInstance().setTopInfoWithCheck(chatTopInfo);
                ChatWindowReport.reportFlag(2, flag);
                conversationListAdapter.vipTopCancelTop(chatTopInfo);

                if (refIndex >= 0) {
                    final String vipExtraParams = "";
                    ConversationReport.reportVipMenu(2, vipExtraParams);
                }
                break;
            }
            case 18: {
                TopConversationLogic.getInstance().setTopInfoWithCheck(chatTopInfo);
                ChatWindowReport.reportFlag(1, flag);
                break;
            }
            // Id 21 marks the conversation read through the presenter. Id 26 marks all messages of
            // the id and type read asynchronously through MessageReadManager, and is reported
            // under a different code.
            case 21: {
                conversationDialogHelper.markConversationRead(conversation);
                ChatWindowReport.reportFlag(6, flag);
                break;
            }
            case 26: {
                MessageReadManager.getInstance().setAllReadAsync(id, type);
                ChatWindowReport.reportFlag(4, flag);
                if (refIndex >= 0) {
                    final String vipExtraParams = "2";
                    ConversationReport.reportVipMenu(3, vipExtraParams);
                }
                break;
            }
            // Sends the unread mark for id and type. The VIP report's extra parameter is "1" here
            // and "2" for id 26, which tells the two choices apart.
            case 30: {
                MessageReadHelper.sendUnread(id, type);
                ChatWindowReport.reportFlag(3, flag);
                if (refIndex >= 0) {
                    final String vipExtraParams = "1";
                    ConversationReport.reportVipMenu(3, vipExtraParams);
                }
                break;
            }
            // Ids 56 and 52 reorder the pinned panel through the adapter and send their VIP report
            // without checking refIndex.
            case 56: {
                conversationListAdapter.vipTopMoveToFirst(chatTopInfo);
                final String vipExtraParams = "";
                ConversationReport.reportVipMenu(5, vipExtraParams);

                break;
            }
            case 52: {
                conversationListAdapter.vipTopReorder();
                final String vipExtraParams = "";
                ConversationReport.reportVipMenu(1, vipExtraParams);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Scrolls to an entry after a locate request. A position inside the headers scrolls to the
     * very top. A position whose conversation has unread messages, a send state or unread group
     * mentions is scrolled to 54dp below the top. Otherwise, when reslve is true, the locator
     * searches again with doDoubleClick(false). The same position is compared with the header
     * count and used as an index into the conversation list. For example, with 2 headers, position
     * 1 scrolls to the top.
     */
    private void scrollToConversation(final int position, final boolean reslve) {
        if (position < getHeaderCount()) {
            layoutManager.smoothScrollToPositionWithZeroOffset(0);
            return;
        }
        final ConversationListAdapter mListAdapter = conversationListAdapter;
        if (mListAdapter != null) {
            final List<Conversation> dataList = mListAdapter.getConversationList();
            if (dataList.size() > 0 && position < dataList.size() && (dataList.get(position).getUnreadCount() > 0 || (dataList.get(position).getSendState() > 0) || dataList.get(position).getGroupAtUnreadCount() > 0)) {
                LogUtil.w(TAG, "smoothScrollToPositionPostInHandler :" + position);
                layoutManager.smoothScrollToPositionOffset(position, Utils.dpToPx(54.0F));
                return;
            }
        }

        if (reslve) {
            locateHelper.doDoubleClick(false);
        }
    }

    public final void refreshTaskEntry() {
        if (TaskLogic.getInstance().isTaskEntranceVisible()
                && TaskConfigFactory.getInstance().isEnabled()) {
            TaskLogic.getInstance().refreshTodoCountAsync();
        }
    }

    /**
     * Static, so it also serves as a plain click handler. A two-party call opens its page with the
     * conference id; any other call opens the multi-party page. Nothing happens when there is no
     * call or it is not in progress.
     */
    public static void onVoiceCallBarClick(final View view) {
        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null && Call.State.isInProgress(call.getState())) {
            if (call.isDoubleType()) {
                InCallPresenter.getInstance().openDoubleCallPage(call.getConferenceIdValue(), 1);
            } else {
                InCallPresenter.getInstance().openMultiCallPage();
            }
        }
    }

    /**
     * Dismisses only when the bar is showing this type, so dismissing device-bind tips (2) leaves
     * a network bar (1) in place.
     */
    public final void dismissBanner(final int type) {
        if (!isViewPrepared()) {
            return;
        }
        if (exceptionBarStub.isShowingType(type)) {
            exceptionBarStub.dismiss();
        }
    }

    /**
     * Dismisses whatever kind is showing; used when the server exception banner goes away.
     */
    public final void clearExceptionBar() {
        if (!isViewPrepared()) {
            return;
        }
        exceptionBarStub.dismiss();
    }

    public final void onExceptionBarChanged() {
    }

    @Override
    public boolean isExceptionBarVisible() {
        if (!isViewPrepared()) {
            return false;
        }
        return exceptionBarStub.isVisible();
    }

    @Override
    public boolean isNetworkExceptionBarVisible() {
        if (!isViewPrepared()) {
            return false;
        }
        // True only while the visible bar is of the network type 1.
        return exceptionBarStub.isVisible() && exceptionBarStub.isShowingType(1);
    }

    @Override
    public boolean isVoipBarVisible() {
        // Looks only at the container's visibility, so it returns false before initVoipBar.
        return voipBarView != null && voipBarView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean shouldShowVoipBar() {
        return voipBarFragment != null && voipBarFragment.shouldShowBlueBar();
    }

    @Override
    public void setVoipBarContainerVisible(boolean visible) {
        LogUtil.voip("showVoipBar", "showVoipBar" + visible);
        if (!isViewPrepared()) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsLayout.getLayoutParams();
        layoutParams.topMargin = visible ? Utils.dpToPx(42.0F) : 0;
        tipsLayout.setLayoutParams(layoutParams);
        voipBarView.setVisibility(visible ? View.VISIBLE : View.GONE);

        if (!visible) {
            MainTabFragment.MainTabListener listener = mainTabListener;
            if (listener != null) {
                ((ConversationTabListener) listener).showNavigationHover(false, 0);
            }
        }
        onExceptionBarChanged();
        final UIEvent uiEvent = UIEvent.getInstance();
        uiEvent.send(262148);
    }

    @Override
    public void setVoipBarFragment(boolean queryConf) {
        if (voipBarFragment == null) {
            return;
        }
        if (queryConf) {
            LogUtil.voipWarning(TAG, "setVoipBarFragment::queryConf");
            voipBarFragment.queryConf();
        } else {
            voipBarFragment.setNeedQueryConf(false);
            voipBarFragment.hideMessageBar();
        }
    }

    /**
     * Shows the exception bar of the given type with string and drawable resources. When the VoIP
     * bar is visible and the op banner is closed, message 262148 is sent first so the banner row
     * is repainted. Nothing happens without a prepared view or a notification container.
     * showDeviceBindTips passes this fragment as the listener, so its onParentListener and
     * onRightListener handle the bar's callbacks.
     */
    public final void showExceptionBar(final int type, @StringRes final int left, @DrawableRes final int right,
                                       final TitleBarListener listener) {
        if (!isViewPrepared()) {
            return;
        }
        if (getNotificationContainer() != null) {
            final boolean isBarVisible = isVoipBarVisible();
            final boolean isBannerClose = OpBannerLogic.getInstance().isClosed();
            if (isBarVisible && isBannerClose) {
                final UIEvent uiEvent = UIEvent.getInstance();
                uiEvent.send(262148);
            }
            exceptionBarStub.showWithResources(getNotificationContainer(), type, left, right, listener);
        }
    }

    /**
     * Puts an op banner into the same bar stub; needs a prepared view and a notification
     * container.
     */
    public final void showSysBanner(@NonNull OpBannerEntity bannerEntity) {
        if (!isViewPrepared()) {
            return;
        }
        if (getNotificationContainer() != null) {
            exceptionBarStub.showWithListener(getNotificationContainer(), bannerEntity);
        }
    }

    /**
     * Opens the screen for a tapped conversation and sends click reports. index is -1 for row taps
     * and non-negative when the tap comes from message 2097264; reports use source 10 in the
     * second case and 1 otherwise. It returns early under the same conditions as
     * showConversationMenu, and at the end hides the row's unread view when a holder is given.
     */
    public final void onConversationClick(Conversation conversation, @Nullable ConversationListAdapter.ConversationViewHolder viewHolder, final int index) {
        if (conversationRecyclerView == null || conversationRecyclerView.getAdapter() == null) {
            return;
        }
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        MainActivity.dismissMainGuide();

        if (conversation == null) {
            return;
        }
        long id = conversation.getPeerId();
        int type = conversation.getType();
        int msgNumCount = conversation.getUnreadCount();
        int atMeCount = conversation.getUnreadMentionCount();
        int conversationType = conversation.getMsgType();
        // Message type 1 opens the system message screen, and 1001 and 1002 open the two assistant
        // screens. All other values open a chat chosen by conversation type.
        switch (conversationType) {
            case 1:
                final Intent notifyIntent = new Intent(activity, SystemMessage.class);
                startActivityUseActivityMethod(notifyIntent);
                break;
            case 1001:
                LogUtil.d(TAG, "ConversationListFragment::onItemClick->\u8fdb\u5165\u7fa4\u7ec4\u52a9\u624b");
                final Intent galIntent = new Intent(activity, GroupAssistantActivity.class);
                startActivityUseActivityMethod(galIntent);
                break;
            case 1002:
                LogUtil.d(TAG, "ConversationListFragment::onItemClick->\u8fdb\u5165\u670d\u52a1\u53f7\u52a9\u624b");
                SoBigDataReport.reportWithType("10009.3.5", conversation.getUnreadCount() > 0 ? 1 : 0);
                final Intent paIntent = new Intent(activity, PABoxActivity.class);
                startActivityUseActivityMethod(paIntent);
                break;
            default: {
                // Types 2 and 6 open a group chat by group id. The group type comes from the
                // cached group and defaults to 1 when the group is not cached. For example, a
                // cached group of type 3 with 5 unread reports messageType 3; with no unread it
                // reports 1.
                if (type == 2 || type == 6) {
                    long groupId = conversation.getGroupId();
                    ChatLauncher.startChatWithLocation(getContext(), groupId, type, msgNumCount, atMeCount,
                            IntentUtil.buildMsgLocationInfo(null, groupId, type), false);
                    Group group = GroupLogic.getInstance().getGroup(groupId);
                    int groupType;
                    if (group != null) {
                        groupType = group.type;
                    } else {
                        groupType = 1;
                    }
                    // "local" is the holder's absolute adapter position minus the header count, or
                    // the passed index when there is no holder; the other chat branches compute it
                    // the same way.
                    SoBigDataReport.builder("10002.7.1")
                            .putInt("chatType", 1)
                            .putInt("source", index >= 0 ? 10 : 1)
                            .putInt("head", group != null && !TextUtils.isEmpty(group.head) ? 1 : 2)
                            .putInt("top", conversation.getTop() != 0 ? 1 : 2)
                            .putInt("messageType", conversation.getUnreadCount() > 0 ? (groupType != 4 && groupType != 2 && groupType != 3 ? 2 : 3) : 1)
                            .putInt("local", viewHolder != null ? viewHolder.getAbsoluteAdapterPosition() - conversationListAdapter.getHeadersCount() : index)
                            .send();
                } else if (type != 7) {
                    // Every type other than 2, 6 and 7 opens a one-to-one chat by peer id with
                    // chat type 1. The contact-chat analytic is sent only when the peer is a
                    // friend.
                    ChatLauncher.startChatWithLocationUnread(getContext(), id, 1, msgNumCount,
                            IntentUtil.buildMsgLocationInfo(null, id, type), false);

                    if (FriendLogic.getInstance().isFriend(id)) {
                        AnalyticsEvents.reportContactChat();
                    }

                    SoBigDataReport.builder("10002.7.1")
                            .putInt("chatType", 2)
                            .putInt("source", index >= 0 ? 10 : 1)
                            .putInt("top", conversation.getTop() != 0 ? 1 : 2)
                            .putInt("messageType", conversation.getUnreadCount() > 0 ? 2 : 1)
                            .putInt("local", viewHolder != null ? viewHolder.getAbsoluteAdapterPosition() - conversationListAdapter.getHeadersCount() : index)
                            .send();
                } else {
                    // Type 7 opens a basic chat. The account is read without blocking and may be
                    // null; then it reports type 2, and messageType 3 when there are unread
                    // messages.
                    ChatLauncher.startChatBasic(getContext(), id, 7, false);
                    SoBigDataReport.builder("10010.4.3")
                            .putLong("puid", id)
                            .send();

                    PublicAccount publicAccount = PublicAccountCache.getInstance().getAccountNonBlocking(id);
                    SoBigDataReport.builder("10009.3.6")
                            .putLong("service_id", id)
                            .putInt("source", 1)
                            .putInt("type", publicAccount != null && publicAccount.getScheme() == 1 ? 1 : 2)
                            .putInt("num", Math.max(conversation.getUnreadCount(), 0))
                            .send();

                    boolean isSwagger = publicAccount != null && publicAccount.getScheme() == 1;
                    SoBigDataReport.builder("10002.7.1")
                            .putInt("chatType", 3)
                            .putInt("source", index >= 0 ? 10 : 1)
                            .putInt("top", conversation.getTop() != 0 ? 1 : 2)
                            .putInt("messageType", (conversation.getUnreadCount() > 0) ? (isSwagger ? 2 : 3) : 1)
                            .putInt("local", viewHolder != null ? viewHolder.getAbsoluteAdapterPosition() - conversationListAdapter.getHeadersCount() : index)
                            .send();
                }
                // Reported after any chat-opening branch; an unread at-all takes precedence over
                // the group at-all flag.
                if (conversation.isUnreadAtAll()) {
                    SoBigDataReport.reportSourceType(1, 1);
                } else if (conversation.isGroupAtAllFlag()) {
                    SoBigDataReport.reportSourceType(1, 2);
                }
                break;
            }
        }

        // Hides the unread badge at once instead of waiting for the next list refresh.
        if (viewHolder != null && viewHolder.unread != null) {
            viewHolder.unread.setVisibility(View.GONE);
        }
    }

    /**
     * Always passes refIndex -1, so a long press on a row never gets the pinned-panel menu.
     */
    private boolean onItemLongClick(final Conversation conversation, final ConversationListAdapter.ConversationViewHolder viewHolder) {
        return showConversationMenu(conversation, -1, viewHolder);
    }

    /**
     * Passes index -1, so the reports use source 1 and the holder's position for "local".
     */
    private void onItemClick(final Conversation conversation, final ConversationListAdapter.ConversationViewHolder viewHolder) {
        onConversationClick(conversation, viewHolder, -1);
    }

    /**
     * Wires the views, and returns without doing anything when there is no context. The order is:
     * VoIP bar, list and layout manager, device-bind tips when auth is required, scroll listener,
     * adapter with its listeners, empty view, then the task entry refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(final View v) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        initVoipBar(v);
        tipsLayout = v.findViewById(R.id.tips_layout);
        conversationRecyclerView = (ConversationRecyclerView) v.findViewById(R.id.lv_conversation);
        conversationRecyclerView.setHasFixedSize(true);
        layoutManager = new LocatedLinearLayoutManager(getActivity());
        conversationRecyclerView.setLayoutManager(layoutManager);
        conversationRecyclerView.setVerticalScrollBarEnabled(true);

        if (CorpLogic.getInstance().isAuthRequired(false)) {
            showDeviceBindTips();
        }

        // Estimates the total scroll offset of the list. It uses that offset to show or hide
        // voipBarLogic and publishes half of it as a "tab_on_scroll_changed" event.
        conversationRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // prevOffset and lastOffset hold the two most recently published offsets; itemHeights
            // caches each position's height once it has been first visible.
            public int prevOffset;
            public int lastOffset;
            public final SparseIntArray itemHeights = new SparseIntArray();

            @Override
            public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                super.onScrolled(recyclerView, dx, dy);

                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }

                final int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View firstVisibleItem = recyclerView.getLayoutManager().getChildAt(0);
                if (firstVisibleItem == null) {
                    return;
                }
                // Starts as how far the first visible item is scrolled past the top edge.
                int offset = -firstVisibleItem.getTop();
                itemHeights.put(firstPosition, firstVisibleItem.getHeight());

                // Estimate the total scroll offset from the cached heights of the items above
                for (int i = 0; i < firstPosition; i++) {
                    // Positions never recorded return 0 from SparseIntArray, so the sum stays low
                    // until those items have been first visible. For example, cached heights 80
                    // and 60 for positions 0 and 1, with position 2 first visible at top -10, give
                    // 150.
                    offset += itemHeights.get(i);
                }

                if (offset > 0) {
                    if (!voipBarLogic.isShowing()) {
                        voipBarLogic.setup(getContext(), getNotificationContainer(), 2);
                    }
                } else {
                    voipBarLogic.hide();
                }

                // Changes under 2px are dropped, and so is a return to the offset published before
                // the last one, which damps back-and-forth jitter. An offset of 0 always passes.
                // For example, last 100 and new 101 are skipped.
                if (offset > 0 && Math.abs(offset - lastOffset) < 2) {
                    return;
                }

                if (offset > 0 && prevOffset == offset) {
                    return;
                }

                prevOffset = lastOffset;
                lastOffset = offset;
                // The event carries half the offset; an offset of 150 is published as 75.
                EventBus2.getInstance().dispatchWithParam("tab_on_scroll_changed", new SearchScrollEvent("message", (int) (offset * 0.5F)));
            }
        });

        // The adapter is owned by ConversationLogic, which also clears it in onDestroy.
        conversationListAdapter = ConversationLogic.getInstance().getConversationListAdapter(getActivity());
        MainTabFragment.MainTabListener listener = this.mainTabListener;
        if (listener != null) {
            conversationListAdapter.setGlobalSearchBarClickListener(((ConversationTabListener) listener).getGlobalSearchBarClickListener());
        }
        conversationListAdapter.setActivityLifeCycle(this.getLifecycle());
        conversationListAdapter.setConversationRecyclerView(conversationRecyclerView);
        conversationRecyclerView.disableDefaultAnimator();
        conversationRecyclerView.setAdapter(conversationListAdapter);
        // The divider decoration gets left and right spacing from resources and the header count
        // plus one as its last argument.
        conversationRecyclerView.addItemDecoration(new TaskItemDecoration(context,
                context.getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space),
                context.getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_right_space),
                conversationListAdapter.getHeadersCount() + 1));

        // Adapter callbacks go through onItemClick and onItemLongClick, which both pass -1 as the
        // index.
        conversationListAdapter.setOnItemClickListener((conversation, viewHolder) -> onItemClick(conversation, viewHolder));
        conversationListAdapter.setOnItemLongClickListener((conversation, viewHolder) -> onItemLongClick(conversation, viewHolder));
        conversationRecyclerView.setOnTouchListener((view, event) -> onRecyclerTouch(view, event));

        conversationListAdapter.setEmptyView(v.findViewById(R.id.no_msg));

        refreshTaskEntry();
    }

    @Override
    public int getLayout() {
        return R.layout.conversation_fragment;
    }

    @Override
    public void smoothScrollToPositionPostInHandler(final int position, final boolean reslve) {
        if (!isViewPrepared()) {
            return;
        }
        uiHandler.post(() -> scrollToConversation(position, reslve));
    }

    /**
     * Any touch on the list dismisses the main guide. Returning false leaves the event for the
     * recycler view to handle normally.
     */
    public static boolean onRecyclerTouch(View view, final MotionEvent event) {
        MainActivity.dismissMainGuide();
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(TAG, "NEWTAB::Conversation::onActivityCreated");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "NEWTAB::Conversation::onCreate");

        ExpressionLogic.getInstance().registerDynamicListener(this);
        EventBus2.getInstance().addParamHandler(new ParamHandler<String>("tab_scroll_top") {
            @Override
            public void handle(String s) {
                if ("message".equals(s)) {
                    conversationRecyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "NEWTAB::Conversation::onDestroy");

        conversationDialogHelper.unregister();

        ConversationLogic.getInstance().clearAdapter();

        final UIEvent uiEvent = UIEvent.getInstance();
        uiEvent.removeHandler(uiHandler);

        HiApplication.getInstance().ottoEventUnregister(this);
        if (conversationListAdapter != null) {
            conversationListAdapter.onUiDestroy();
        }
        stopCallTimeUpdater();

        ExpressionLogic.getInstance().unregisterDynamicListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(TAG, "NEWTAB::Conversation::onDestroyView");
    }

    /**
     * Handles the UIEvent message codes delivered by FragmentWeakHandler. Before the view is
     * prepared, every code except 53 is dropped. Each code leads to one of:
     * refreshConversationData, which skips while the app is in the background;
     * refreshConversations, which skips while the activity is not started; a single-row repaint; a
     * task entry refresh; or a click or menu action on msg.obj.
     */
    public void dispatchMessage(final Message msg) {
        if (!isViewPrepared() && msg.what != 53) {
            return;
        }
        switch (msg.what) {
            case 0:
                refreshConversationData(false);
                break;
            case 17:
                refreshConversationData(false);
                break;
            case 26:
                refreshConversationData(true);
                break;
            case 37:
            case 36883:
                refreshConversations(false);
                break;
            // arg1 carries a step: step 1 refreshes recent data and any other step does a
            // non-recent refresh, with step 2 also logging that the first refresh is done.
            case 53: {
                final int step = msg.arg1;
                if (step == 1) {
                    refreshConversations(true);
                } else if (step == 2) {
                    refreshConversations(false);
                    LogUtil.d(TAG, "ConvRefresh::update first refresh done.");
                } else {
                    refreshConversations(false);
                }
                break;
            }
            // arg1 carries the pinned panel height, which is set before the data refresh.
            case 55:
                conversationListAdapter.setVipTopPanelHeight(msg.arg1);
                refreshConversationData(false);
                break;
            case 4113:
                refreshConversationData(true);
                break;
            case 4376:
            case 36886:
            case 393217:
                refreshConversations(true);
                break;
            case 4377:
                refreshConversationData(false);
                break;
            // These codes only ask MessageCenterManager to notify an unread count change.
            case 10496:
            case 10497:
            case 10498:
            case 2097237:
                MessageCenterManager.getInstance().notifyUnreadCountChanged();
                break;
            case 12364:
            case 12371:
            case 12380:
            case 12382:
            case 12383:
            case 12384:
            case 12391:
            case 12393:
                refreshConversationData(true);
                break;
            case 12385:
                refreshConversationData(false);
                break;
            case 12389:
            case 12390:
                refreshConversations(false);
                break;
            case 12394:
                refreshConversationData(false);
                break;
            case 12400:
            case 524293:
            case 524294:
            case 524295:
            case 524296:
                refreshTaskEntry();
                break;
            case 12410:
                refreshConversationData(true);
                break;
            case 36887:
                refreshConversationData(true);
                break;
            case 65536:
            case 65540:
                LogUtil.i(TAG, "handleMessage::CORP_ID_CHANGED_NOTIFY : ");
                refreshConversationData(true);
                break;
            case 131089:
            case 131091:
            case 131092:
            case 131097:
            case 589826:
            case 589827:
            case 589828:
                refreshConversations(false);
                break;
            case 131094:
                refreshConversationData(false);
                break;
            case 131105:
                LogUtil.i(TAG, "RECEIPT::handleMessage:: RECEIPT_READ_ACK_FAIL");
                break;
            case 131106:
                LogUtil.i(TAG, "RECEIPT::handleMessage:: RECEIPT_READ_ACK_SUCC");
                break;
            case 131121: {
                final int visibility = msg.arg1;
                LogUtil.d(TAG, "NET_EXCEPTION_TOOLBAR_CHANGE, visibility=" + visibility);
                refreshMultiOnline();
                if (visibility == View.VISIBLE) {
                    LogUtil.d("conversationFragment", "updateCorpNotification-->true");
                    dismissDeviceBindTips();
                }
                break;
            }
            case 131122:
            case 262146:
                LogUtil.d(TAG, "MULTI_PEER_UPTE | ONLINE_PUSH_SWITCH_CHANGE");
                refreshMultiOnline();
                break;
            case 262148:
                refreshBanner();
                break;
            case 327685:
                refreshConversationData(true);
                break;
            case 524297:
                refreshTaskEntry();
                refreshMultiOnline();
                break;
            case 589825:
                LogUtil.i(TAG, "handleMessage::MSG_RECALL_SUCCESS_NOTIFY : ");
                // The message's data bundle is handed to the adapter to update the matching entry.
                conversationListAdapter.updateChatInformationInList(msg.getData());
                break;
            case 2097229:
                if (conversationListAdapter != null) {
                    conversationListAdapter.refreshOperate();
                }
                break;
            case 2097257:
                if (conversationListAdapter != null) {
                    conversationListAdapter.refreshVipTopHeader();
                    conversationListAdapter.updateConversationListData(false);
                }
                break;
            // These two codes carry a Conversation in obj and an index in arg1, so a click or menu
            // can be triggered from outside the row with a non-negative index.
            case 2097264:
                onConversationClick((Conversation) msg.obj, null, msg.arg1);
                break;
            case 2097265:
                showConversationMenu((Conversation) msg.obj, msg.arg1, null);
                break;
            default:
                break;
        }
    }

    /**
     * Full refresh through the adapter. It is skipped when the activity exists but is not started,
     * when the message key check fails (only the badge is then updated), when the view is not
     * prepared, or when the adapter or list is missing. A null activity passes the first check.
     */
    public final void refreshConversations(final boolean isRecent) {
        final BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isStart()) {
            LogUtil.w(TAG, "isAppBackground is true");
            return;
        }
        if (!"message".equals(NaviConstant.DEFAULT_MESSAGE_KEY)) {
            stopSync();
            return;
        }

        if (!isViewPrepared()) {
            LogUtil.w(TAG, "ConvRefresh::update UI not ready.");
            return;
        }
        if (conversationListAdapter != null && conversationRecyclerView != null) {
            LogUtil.d(TAG, "ConvRefresh::update refresh ...");
            conversationListAdapter.updateConversationListData(isRecent);
            return;
        }
        LogUtil.w(TAG, "mListAdapter is null");
    }

    /**
     * Repaints only the message-center setting row; a negative position means the adapter has no
     * such row.
     */
    public final void refreshMcSetting() {
        if (conversationListAdapter == null || !isAdded()) {
            return;
        }
        final int position = conversationListAdapter.getMCSettingPosition();
        if (position >= 0) {
            conversationListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Repaints only the banner row, if the adapter reports one; the target of message 262148.
     */
    public final void refreshBanner() {
        if (conversationListAdapter == null || !isAdded()) {
            return;
        }
        final int position = conversationListAdapter.getBannerPosition();
        if (position >= 0) {
            conversationListAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Repaints the multi-online row when present; voipBarLogic is refreshed even without an
     * adapter.
     */
    public final void refreshMultiOnline() {
        if (conversationListAdapter != null && isAdded()) {
            final int position = conversationListAdapter.getMultiOnlinePosition();
            if (position >= 0) {
                conversationListAdapter.notifyItemChanged(position);
            }
        }

        voipBarLogic.refresh();
    }

    /**
     * Lighter refresh path that needs a prepared view and an adapter. It updates only while
     * ActivityMonitor reports the app in the foreground and the message key matches, and unlike
     * refreshConversations never calls stopSync.
     */
    public final void refreshConversationData(final boolean isRecent) {
        if (!isViewPrepared()) {
            LogUtil.w(TAG, "ConvRefresh::notify UI not ready.");
            return;
        }
        if (conversationListAdapter == null) {
            return;
        }
        if (!ActivityMonitor.getInstance().isInBackground() && "message".equals(NaviConstant.DEFAULT_MESSAGE_KEY)) {
            LogUtil.d(TAG, "ConvRefresh::notify refresh ...");
            conversationListAdapter.updateConversationListData(isRecent);
        }
    }

    @Override
    public void onParentListener() {
        CorpLogic.getInstance().gotoAuthPageFromContext(getContext());
    }

    @Override
    public void onRightListener() {
        dismissDeviceBindTips();
    }

    @Override
    public void dismissDeviceBindTips() {
        dismissBanner(2);
        onExceptionBarChanged();
    }

    @Override
    public void showDeviceBindTips() {
        if (exceptionBarStub.isShowingType(1) && exceptionBarStub.isVisible()) {
            return;
        }

        showExceptionBar(2, 0, 0, this);

        onExceptionBarChanged();
    }

    @Override
    public void updateVoiceCallActiveBar(final boolean isVisible) {
        if (!isViewPrepared()) {
            return;
        }
        stopCallTimeUpdater();
        if (!isVisible) {
            voiceCallActiveBar.setVisibility(View.GONE);
            return;
        }
        // Clears the timer text and restores the arrow background before the state is examined.
        voiceCallActiveBarTimer.setText("");
        voiceCallActiveBarTimer.setBackgroundResource(R.drawable.go_next);

        final Call call = InCallPresenter.getInstance().getCall();
        if (call != null && Call.State.isActiveState(call.getState())) {
            final StringBuilder mCallStatus = new StringBuilder();
            if (call.isSpecialMode()) {
                mCallStatus.append(getString(R.string.video_call));
                mCallStatus.append(" ");
            } else {
                mCallStatus.append(getString(R.string.voice_call));
                mCallStatus.append(" ");
            }
            if (Call.State.isConnectingOrConnected(call.getState())) {
                if (call.isDoubleType()) {
                    mCallStatus.append(getString(R.string.notification_outgoing_call));
                } else {
                    mCallStatus.append(getString(R.string.voice_outgoing_call_waiting_join_multi));
                }
            } else if (call.getState() == Call.State.ACTIVE) {
                if (call.isDoubleType() || call.countConnectedMembers() >= 1) {
                    voiceCallActiveBarTimer.setBackgroundResource(0);
                    if (callTimeUpdater == null) {
                        callTimeUpdater = new RepeatingTimer(this::updateCallTime);
                    }
                    callTimeUpdater.start(CALL_TIME_INTERVAL_MS);
                } else {
                    mCallStatus.append(getString(R.string.voice_outgoing_call_waiting_join_multi));
                    voiceCallActiveBarTimer.setBackgroundResource(R.drawable.go_next);
                }
            } else if (call.getState() == Call.State.DISCONNECTED) {
                voiceCallActiveBar.setVisibility(View.GONE);
            }

            voiceCallActiveBarDesc.setText(mCallStatus.toString());
            voiceCallActiveBar.setVisibility(View.VISIBLE);
            // The video icon is set only in special mode; otherwise the icon is left as it is.
            if (call.isSpecialMode()) {
                voiceCallActiveBarIcon.setImageResource(R.drawable.video_bar);
            }
        } else {
            voiceCallActiveBar.setVisibility(View.GONE);
        }
    }

    /**
     * Stops and drops the call time timer, if any.
     */
    private void stopCallTimeUpdater() {
        if (callTimeUpdater != null) {
            callTimeUpdater.stop();
            callTimeUpdater = null;
        }
    }

    /**
     * Timer tick. It writes the elapsed text only while the call is ACTIVE and either two-party or
     * has connected members, and stops the timer once there is no call. Ignored before the view is
     * prepared.
     */
    public void updateCallTime() {
        if (!isViewPrepared()) {
            return;
        }

        LogUtil.d(TAG, "updateCallTime");
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            callTimeUpdater.stop();
            return;
        }

        if (call.getState() == Call.State.ACTIVE && (call.isDoubleType() || call.countConnectedMembers() > 0)) {
            voiceCallActiveBarTimer.setText(call.getElapsedText());
        }
    }

    @Override
    public boolean isDeviceBindHintVisible() {
        // True only while the visible bar shows the device-bind type 2.
        return exceptionBarStub.isVisible() && exceptionBarStub.isShowingType(2);
    }

    @Override
    public void showServerExceptionSysBanner(OpBannerEntity bannerEntity) {
        if (bannerEntity == null) {
            return;
        }
        showSysBanner(bannerEntity);
        onExceptionBarChanged();
    }

    @Override
    public void dismissServerExceptionSysBanner() {
        clearExceptionBar();
    }

    @Override
    public void showNetworkExceptionBar(View v, final int showContent, final TitleBarListener ex) {
        showExceptionBar(1, showContent, 0, ex);
        onExceptionBarChanged();
    }

    @Override
    public void dismissNetworkExceptionBar() {
        dismissBanner(1);
        onExceptionBarChanged();
    }

    @Override
    public void handleDoubleClickTab() {
        if (!isViewPrepared()) {
            return;
        }
        locateHelper.doDoubleClick(true);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        refreshConversations(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(TAG, "NEWTAB::Conversation::onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d(TAG, "NEWTAB::Conversation::onStop");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.w(TAG, "NEWTAB::Conversation::onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.w(TAG, "NEWTAB::Conversation::onResume");

        refreshConversations(true);
        TaskLogic.getInstance().loadTodoEntries();
        if (conversationListAdapter != null) {
            conversationListAdapter.refreshOperate();
        }
        onExceptionBarChanged();
    }

    @Override
    public void onViewPrepared() {
        super.onViewPrepared();

        conversationDialogHelper.register(this);
        HiApplication.getInstance().ottoEventRegister(this);
        final UIEvent uiEvent = UIEvent.getInstance();
        uiEvent.addHandler(uiHandler);
        stopSync();
    }

    @Override
    public void onViewPagerScrollStateChanged(final int state) {
    }

    @Override
    public ConversationRecyclerView getListView() {
        return conversationRecyclerView;
    }

    @Override
    public int getHeaderCount() {
        return conversationListAdapter == null ? 0 : conversationListAdapter.getHeadersCount();
    }

    @Override
    public int getTotalUnreadCount() {
        return conversationListAdapter != null ? conversationListAdapter.getUnreadCount() : 0;
    }

    @Override
    public int getListViewChildCount() {
        return conversationRecyclerView != null ? conversationRecyclerView.getChildCount() : 0;
    }

    @Override
    public ConversationListAdapter getAdapter() {
        return conversationListAdapter;
    }

    @Override
    public LocateTransaction<Conversation> getLocateTransaction() {
        return new ConversationLocateTransaction();
    }

    @Override
    public String getRealName() {
        return "ConversationListFragment";
    }

    @Override
    public void clearInboxLocateIndex() {
        locateHelper.setLastLocatePosition(0);
    }

    @Override
    public List<Conversation> getAllEffectiveConversationList() {
        return this.conversationListAdapter != null ? conversationListAdapter.getConversationList() : Collections.emptyList();
    }

    @Override
    public int getListAdapterCount() {
        return this.conversationListAdapter != null ? conversationListAdapter.getItemCount() : 0;
    }

    @Subscribe
    public void onGetAllEmployeeFinishEvent(GetAllEmployeeFinishEvent event) {
        if (event == null) {
            return;
        }
        if (conversationListAdapter != null) {
            refreshConversationData(true);
        }
    }

    @Subscribe
    public void onGetAllPublicAccountEvent(GetAllPublicAccountEvent event) {
        if (event == null) {
            return;
        }
        refreshConversationData(true);
    }

    @Subscribe
    public void onMCUnreadCountEvent(MCUnreadCountEvent event) {
        refreshMcSetting();
    }

    @Override
    public void onRefresh() {
        LogUtil.d(TAG, "msgemoji Express::\u52a8\u6001\u8868\u60c5\u5305\u5185\u5b58\u66f4\u65b0");
        if (conversationListAdapter != null) {
            conversationListAdapter.updateConversationListData(true);
        }
    }

    @Override
    public void refreshConversationList() {
        LogUtil.d(TAG, "NEWTAB::refreshCoversationList");
        refreshConversations(true);
    }

    @Override
    public void updateVoipBarStatus() {
        if (voipBarFragment == null) {
            return;
        }
        voipBarFragment.queryConfIfNeed();
    }

    /**
     * Handler created with the no-argument constructor, so it uses the looper of the thread that
     * creates the fragment. It holds the fragment weakly: after collection, messages are dropped;
     * otherwise each one goes to dispatchMessage.
     */
    public static class FragmentWeakHandler extends Handler {
        public final WeakReference<ConversationListFragment> fragmentRef;

        public FragmentWeakHandler(ConversationListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            ConversationListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            fragment.dispatchMessage(msg);
        }
    }

    /**
     * Contract for the tab host. mainTabListener is cast to it without a type check, so a listener
     * of another type causes a ClassCastException at those casts.
     */
    public interface ConversationTabListener extends MainTabFragment.MainTabListener {
        /**
         * Called with a translucent mask while the VoIP bar hovers, and with false and color 0
         * when the bar container is hidden.
         */
        void showNavigationHover(final boolean show, final @ColorInt int maskColor);

        View.OnClickListener getGlobalSearchBarClickListener();
    }
}

/*
 * Shared logic for the in-call "more" menu: subclasses choose items in getMenuItems, while this
 * class builds each item type, routes clicks by menu type and reacts to call and smart-record
 * events. A click goes from menuListener, built in the constructor, through the overridable
 * onMenuItemClick to one action method and then closePanel on the view. attachView registers with
 * JaldeNiaPresenter and InCallPresenter and onDetachView unregisters both; in between, state,
 * recording and caption-panel events make the view rebuild the menu through updateMenu. Each
 * action reads the current call fresh from InCallPresenter instead of caching it.
 */
package com.baidu.hi.voice.persenter;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.MoreMenuItem;
import com.baidu.hi.voice.logic.VoipEditNameDialog;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.view.video.WatermarkSettingActivity;

import app.messaging.ItemActionListener;
import app.messaging.ItemListenerUtils;
import app.messaging.VoipFacade;
import app.messaging.VoiceReportHelper;
import voice.report.VoiceBigDataReport;
import account2.AccountManager2;
import meeting2.MeetingDocLogic;
import galrator.JaldeNiaDispatch;
import galrator.JaldeNiaListener;
import galrator.JaldeNiaPresenter;
import voip.tips.VoipTipsManager;

import java.util.List;

public abstract class MoreMenuBasePresenter<U extends MoreMenuBasePresenter.MoreMenuView> extends BasePresenter<U>
        implements JaldeNiaListener, ConferenceListeners.CallChangeListener {
    public static final String TAG = "VoipMoreMenuBasePresent";
    /**
     * Created once by initMenuListener in the constructor and handed out through getMenuListener.
     */
    public ItemActionListener<MoreMenuItem> menuListener;
    /**
     * 邀请频率校验逻辑
     */
    public long lastInviteTime;
    /**
     * Counts invites sent in the current 60-second window; showInviteDialog caps it at 3 and
     * resets it once the window has passed.
     */
    public int inviteCount;

    /**
     * Loaded once at construction; createSummaryItem swaps it in when isAutoFillAndReminded()
     * returns true.
     */
    public final Drawable aiSummaryIcon;

    /**
     * Last auto-fill panel state seen by onAutoFillChanged; reset to false on each attach, so the
     * first open after attaching always triggers a refresh.
     */
    public boolean panelVisible = false;

    /**
     * Read once at construction, so a later change in anonymous authorization does not alter this
     * presenter's menus.
     */
    public final boolean isAnonymous;

    public MoreMenuBasePresenter() {
        inviteCount = 0;
        isAnonymous = AnonymousJoinConfLogic.getInstance().isAuthorized();
        aiSummaryIcon = DrawableUtils
                .loadDrawable(HiApplication.context, R.drawable.icon_ai_summary_update);
        // Called from the constructor, so menuListener exists before any subclass constructor body
        // runs; its click path still reaches a subclass override of onMenuItemClick.
        initMenuListener();
    }

    private void refreshMenu() {
        // Refresh is a no-op while no view is attached.
        if (getView() != null) {
            getView().updateMenu();
        }
    }

    private void showInviteDialog() {
        DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title,
                R.string.confirm_invite, R.string.cancel, R.string.button_confirm,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        Call call = InCallPresenter.getInstance().getCall();
                        // With no call nothing is sent; every path of this method returns true.
                        if (call == null) {
                            return true;
                        }
                        // Invites are refused with a toast when the focus member is not connected
                        // or is marked inactive.
                        if (!call.isFocusMemberConnected()) {
                            Utils.postToastTextShort(getString(R.string.host_not_in_call));
                            return true;
                        }
                        if (call.isMemberInactive()) {
                            Utils.postToastTextShort(getString(R.string.host_low_version));
                            return true;
                        }

                        long now = System.currentTimeMillis();
                        // At most 3 invites per window that starts at the first invite and lasts
                        // 60 s. Example: invites at 0 s, 10 s and 20 s are sent (count 1, 2, 3);
                        // one at 30 s sees count 3 and only shows the has_invite toast; one at 61
                        // s is outside the window, resets both fields and is sent as count 1 of a
                        // new window.
                        if (now - lastInviteTime <= 60 * 1000) {
                            if (inviteCount == 3) {
                                Utils.postToastResShort(R.string.has_invite);
                                return true;
                            }
                        } else {
                            // With the initial lastInviteTime of 0, the first invite always lands
                            // in this reset branch.
                            lastInviteTime = 0;
                            inviteCount = 0;
                        }

                        // The window start is stamped only on the first invite of a window, so
                        // later invites do not move it.
                        if (inviteCount == 0) {
                            lastInviteTime = System.currentTimeMillis();
                        }

                        inviteCount++;

                        InCallPresenter.getInstance().sendInvite(true, null);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }).setCancelable(true);
    }

    /**
     * Branches on the same two call flags that createJaldeNiaItem uses: connecting state plus in
     * progress asks to stop recording, connecting without in progress only shows a toast,
     * otherwise encrypted calls are refused, in-progress calls start SDK recording, and the rest
     * get the invite dialog unless JaldeNiaPresenter is already recording.
     */
    public final void toggleJaldeNia() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        if (call.isConnectingState()) {
            if (call.isCallInProgress()) {
                confirmStopRecord();

                // Type 2 is reported when the stop dialog opens, and confirmStopRecord reports
                // type 2 again when the stop is confirmed.
                VoiceBigDataReport.reportTypeClick(2);
            } else {
                Utils.postToastResShort(R.string.smart_recording);
            }
        } else {
            if (call.isEncrypted()) {
                // The refusal text differs for the call's initiator and for other participants.
                int resId = call.isSelfInitiator()
                        ? R.string.encrypt_cannot_record
                        : R.string.encrypt_cannot_record_participant;
                Utils.postToastResShort(resId);
                return;
            }

            if (call.isCallInProgress()) {
                VoipFacade.logCallNotice(TAG, "主持人点击开始录制");
                InCallPresenter.getInstance().startSdkRecording(null);

                VoiceBigDataReport.reportTypeClick(1);
            } else if (!JaldeNiaPresenter.getInstance().isRecording()) {
                showInviteDialog();
            }
        }
    }

    @Override
    public void onAutoFillChanged(boolean isOpened) {
        // Repeated reports of the same panel state are dropped, so the menu is rebuilt only on a
        // real open or close change.
        if (panelVisible == isOpened) {
            return;
        }
        panelVisible = isOpened;
        refreshMenu();
    }

    public final void toggleCaptions() {
        Call call = InCallPresenter.getInstance().getCall();
        // Without a call in ACTIVE state the click does nothing.
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }

        if (call.isEncrypted()) {
            Utils.postToastResShort(R.string.encrypt_cannot_show_caption);
            return;
        }

        // chatMuted is read as the current captions-open state, the same field createCaptionsItem
        // uses for its title. Example: when true, setCaptionsOpen(false, false) runs and source
        // type 2 is reported; when false, captions are opened and 1 is reported.
        boolean isCaption = call.eventHub.chatMuted;
        JaldeNiaPresenter.getInstance().setCaptionsOpen(!isCaption, false);
        VoiceBigDataReport.reportSourceType(1, isCaption ? 2 : 1);
    }

    public final void showFeedback() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || getView() == null) {
            return;
        }

        if (call.getState() != Call.State.ACTIVE) {
            return;
        }
        // The view is cast to Fragment to reach its activity, so views used with this presenter
        // must be Fragments.
        InCallPresenter.getInstance().openFeedback(((Fragment) getView()).getActivity());
    }

    public MoreMenuItem createCaptionsItem(@NonNull Call call) {
        boolean isOpen = call.eventHub.chatMuted;
        int titleId = isOpen ? R.string.record_close_captions : R.string.record_open_captions;
        boolean enable = call.getState() == Call.State.ACTIVE;
        int iconId;
        // A non-ACTIVE call always gets the disabled icon whatever the open state, while the title
        // still follows the open state.
        if (!enable) {
            iconId = R.drawable.icon_video_more_menu_captions_disable;
        } else if (isOpen) {
            iconId = R.drawable.icon_more_menu_captions_close_selector;
        } else {
            iconId = R.drawable.icon_more_menu_captions_open_selector;
        }
        MoreMenuItem item = new MoreMenuItem(titleId, iconId, enable);
        item.setMenuType("MENU_CAPTIONS");
        return item;
    }

    public MoreMenuItem createFeedbackItem(@NonNull Call call) {
        boolean enable = call.getState() == Call.State.ACTIVE;
        int icon = enable
                ? R.drawable.icon_more_menu_feedback_selector
                : R.drawable.icon_video_more_menu_feedback_disable;
        MoreMenuItem item = new MoreMenuItem(R.string.voip_feedback, icon, enable);
        item.setMenuType("MENU_FEEDBACK");
        return item;
    }

    public MoreMenuItem createDocItem(Call call) {
        boolean enable = call.getState() == Call.State.ACTIVE;
        int icon = enable
                ? R.drawable.icon_more_menu_doc_selector
                : R.drawable.icon_video_more_menu_doc_disable;
        MoreMenuItem docItem = new MoreMenuItem(R.string.voip_conf_file, icon, enable);
        docItem.setMenuType("MENU_DOC");
        return docItem;
    }

    public MoreMenuItem createSummaryItem(Call call) {
        boolean enable = call.getState() == Call.State.ACTIVE;
        int icon = enable
                ? R.drawable.icon_more_menu_summary_selector
                : R.drawable.icon_video_more_menu_summary_disable;
        MoreMenuItem item = new MoreMenuItem(R.string.voip_conf_summary, icon, enable);
        item.setMenuType("MENU_SUMMARY");
        // openSummary clears the reminder and red dot under this same check.
        if (JaldeNiaPresenter.getInstance().isAutoFillAndReminded()) {
            item.setIcon(aiSummaryIcon);
        }
        return item;
    }

    public MoreMenuItem createRenameItem(Call call) {
        boolean enable = call.getState() == Call.State.ACTIVE;
        int icon = enable
                ? R.drawable.icon_more_menu_change_name_selector
                : R.drawable.icon_change_name_disable;
        MoreMenuItem item = new MoreMenuItem(R.string.voip_change_member_name, icon, enable);
        item.setMenuType("MENU_MEMBER_RENAME");
        return item;
    }

    public MoreMenuItem createShareScreenItem(Call call) {
        boolean isViewCall = call.getState() == Call.State.ACTIVE;
        int shareIconId = isViewCall
                ? R.drawable.icon_video_more_menu_screen_share_selector
                : R.drawable.icon_video_more_menu_screen_share_disable;
        MoreMenuItem shareScreenItem = new MoreMenuItem(R.string.share_screen, shareIconId, isViewCall);
        shareScreenItem.setMenuType("MENU_SHARE_SCREEN");
        // The badge follows shouldShowScreenShareGuide for the call's standard flag, and
        // startScreenShare saves a guide flag keyed by that same flag.
        shareScreenItem.setBadge(VoipTipsManager.getInstance().shouldShowScreenShareGuide(call.isStandardCall()));
        return shareScreenItem;
    }

    public MoreMenuItem createWatermarkItem(Call call) {
        boolean isViewCall = call.getState() == Call.State.ACTIVE;
        int shareIconId = isViewCall
                ? R.drawable.icon_more_menu_screen_watermark_selector
                : R.drawable.icon_video_more_menu_water_disable;

        MoreMenuItem shareScreenItem = new MoreMenuItem(R.string.video_water_mark_menu_text, shareIconId, isViewCall);
        shareScreenItem.setMenuType("MENU_SCREEN_WATERMARK");
        return shareScreenItem;
    }

    public MoreMenuItem createJaldeNiaItem(@NonNull Call call) {
        boolean enable = false;
        int titleId = R.string.smart_record;
        int iconId = R.drawable.icon_more_menu_smart_record_normal_selector;

        // Four cases: not in progress and connecting gives a disabled item with the recording
        // title and icon; not in progress and not connecting is enabled only when
        // JaldeNiaPresenter is not recording; in progress and connecting gives the enabled stop
        // item; in progress and not connecting gives the enabled default item.
        if (!call.isCallInProgress()) {
            if (call.isConnectingState()) {
                iconId = R.drawable.icon_video_more_menu_smart_record_disable;
                titleId = R.string.smart_recording_in_menu;
            } else {
                enable = !JaldeNiaPresenter.getInstance().isRecording();
            }
        } else {
            if (call.isConnectingState()) {
                iconId = R.drawable.icon_more_menu_smart_record_opened_selector;
                titleId = R.string.stop_record;
            }
            enable = true;
        }

        MoreMenuItem recordItem = new MoreMenuItem(titleId, iconId, enable);
        recordItem.setMenuType("MENU_SMART_RECORD");
        recordItem.setBetaGuide(true);

        return recordItem;
    }

    @Override
    public void onStateChange(Call call) {
        // Null or disconnected calls do not refresh, so the menu keeps its last content when a
        // call ends.
        if (call != null && !call.isDisconnected()) {
            refreshMenu();
        }
    }

    public void onMenuItemClick(@NonNull MoreMenuItem item) {
        // Each type string here must match the one set by its factory; an unknown type runs no
        // action but still closes the panel.
        switch (item.getMenuType()) {
            case "MENU_SHARE_SCREEN":
                startScreenShare();
                break;

            case "MENU_DOC":
                openDoc();
                break;

            case "MENU_SUMMARY":
                openSummary();
                break;

            case "MENU_MEMBER_RENAME":
                renameMember();
                break;

            case "MENU_FEEDBACK":
                showFeedback();
                break;

            case "MENU_SCREEN_WATERMARK":
                openWatermarkSetting();
                break;

            case "MENU_CAPTIONS":
                toggleCaptions();
                break;

            case "MENU_SMART_RECORD":
                toggleJaldeNia();
                break;

            default:
                break;
        }

        if (getView() != null) {
            getView().closePanel();
        }
    }

    @Override
    public void attachView(U view) {
        super.attachView(view);

        JaldeNiaPresenter.getInstance().addListener(this);
        InCallPresenter.getInstance().addCallStateListener(this);
        panelVisible = false;
    }

    @Override
    public void onDetachView(U view) {
        super.onDetachView(view);

        JaldeNiaPresenter.getInstance().removeListener(this);
        InCallPresenter.getInstance().removeCallStateListener(this);
    }

    public final void renameMember() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        // Marks the rename guide as seen before the dialog opens.
        PreferenceUtil.saveBoolean("VOIP_AUDIO_CHANGE_MEMBER_NAME_NEW_GUIDE", true);
        // Expects getRenameMember to return a member, whose display name pre-fills the dialog.
        ConferenceMember member = call.getRenameMember();
        String token = AccountManager2.getInstance().getToken();
        new VoipEditNameDialog().showEditDialog(token, member.getDisplayName());
    }

    public final void openWatermarkSetting() {
        MoreMenuView voiceView = getView();
        if (voiceView == null) {
            return;
        }
        FragmentActivity activity = ((Fragment) voiceView).getActivity();
        // Without an activity nothing is saved or started, so the guide flag stays unset.
        if (activity != null) {
            PreferenceUtil.saveBoolean("VOIP_MENU_SCREEN_WATERMARK_NEW_GUIDE", true);
            WatermarkSettingActivity.startWatermarkSettingActivity(activity);
        }
    }

    public final void startScreenShare() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() != Call.State.ACTIVE) {
            LogUtil.voipWarning(TAG, "call is null or not active");
            return;
        }
        boolean isStandardCall = call.isStandardCall();
        // The call check and the SDK connection check must both pass before the guide flag is
        // saved and sharing starts.
        if (!InCallPresenter.getInstance().isSdkConnected()) {
            LogUtil.voipWarning(TAG, "sdk is not connected");
            return;
        }

        String key = isStandardCall ? "AUDIO_MENU_SCREEN_SHARE_NEW_GUIDE"
                : "VIDEO_MENU_SCREEN_SHARE_NEW_GUIDE";
        VoipTipsManager.getInstance().saveGuideFlag(key, true);
        // Casts the view to Fragment to get its activity, as showFeedback does.
        InCallPresenter.getInstance().startScreenShare(((Fragment) getView()).getActivity(), call);
    }

    public final void openDoc() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        // Document and summary opening share this report, with codes 2 and 3.
        VoiceReportHelper.reportSubproject(2);
        MeetingDocLogic.getInstance().openDocument(call);
    }

    public final void openSummary() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getState() != Call.State.ACTIVE) {
            return;
        }
        VoiceReportHelper.reportSubproject(3);
        MeetingDocLogic.getInstance().openDocumentWithNetworkCheck(call);

        if (JaldeNiaPresenter.getInstance().isAutoFillAndReminded()) {
            JaldeNiaPresenter.getInstance().setReminderEnabled(false);
            JaldeNiaPresenter.getInstance().setMoreRedDotVisible(false);
        }
    }

    private void confirmStopRecord() {
        DialogLogic.getInstance().showTopFourDialog(R.string.title_dialog_title,
                R.string.confirm_stop, R.string.cancel, R.string.voice_call_confirm,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        // Confirmations are throttled through the gate obtained for the
                        // VideoMoreMenuPresenter class with a 1000 ms interval; a blocked tap
                        // skips the stop and report but still returns true.
                        if (ThrottleGate.getOrCreate(VideoMoreMenuPresenter.class, 1000L).allow()) {
                            VoipFacade.logCallNotice(TAG, "主持人点击了停止录制");
                            InCallPresenter.getInstance().stopSdkRecording();
                            VoiceBigDataReport.reportTypeClick(2);
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    /**
     * These callbacks forward to JaldeNiaDispatch with this presenter as the target.
     */
    @Override
    public void onRefreshCaptions() {
        JaldeNiaDispatch.dispatchRefreshCaptions(this);
    }

    @Override
    public void onCaptionsUpdated() {
        JaldeNiaDispatch.dispatchUpdateCaptions(this);
    }

    @Override
    public void onLoadResult(int state) {
        JaldeNiaDispatch.dispatchLoadResult(this, state);
    }

    public abstract List<MoreMenuItem> getMenuItems();

    public ItemActionListener<MoreMenuItem> getMenuListener() {
        return menuListener;
    }

    @Override
    public void onCreateFastRecordFailed(boolean isFirst) {
        JaldeNiaDispatch.dispatchCreateFastRecordFailed(this, isFirst);
    }


    @Override
    public void onRecordingCaptionsViewMoreEventNotify(int event) {
        JaldeNiaDispatch.dispatchCaptionsMoreEvent(this, event);
    }

    @Override
    public void onRecordingChange(boolean isRecording, long recordId) {
        // A recording start or stop rebuilds the menu so the record item's title, icon and enabled
        // state follow the new state.
        refreshMenu();
    }

    @Override
    public void onJaldeNiaMoreRedDotVisibleChanged(boolean visible) {
        JaldeNiaDispatch.dispatchMoreRedDotVisible(this, visible);
    }

    @Override
    public void onTagListChanged(boolean needScrollCaption) {
        JaldeNiaDispatch.dispatchTagListChanged(this, needScrollCaption);
    }

    @Override
    public void onViewRecordContext(int viewRecordContext) {
        JaldeNiaDispatch.dispatchViewRecordContext(this, viewRecordContext);
    }

    @Override
    public void openOrCloseCaptionsPanel(boolean isOpen) {
        // Opening or closing the captions panel also rebuilds the menu.
        refreshMenu();
    }

    public void initMenuListener() {
        // Clicks are logged and sent to onMenuItemClick; bind and long-click events go to
        // ItemListenerUtils with the listener object itself as first argument.
        menuListener = new ItemActionListener<MoreMenuItem>() {
            @Override
            public void onItemBind(@NonNull MoreMenuItem data) {
                ItemListenerUtils.dispatchItemClickSimple(this, data);
            }

            @Override
            public void onItemClick(@NonNull MoreMenuItem t) {
                VoipFacade.logCallNotice(TAG, "clickMenuItem：" + t.getMenuType());

                onMenuItemClick(t);
            }

            @Override
            public void onItemLongClick(int pos, @NonNull View view, @NonNull MoreMenuItem data) {
                ItemListenerUtils.dispatchItemLongClick(this, pos, view, data);
            }
        };
    }


    /**
     * Base view contract: refreshMenu calls updateMenu on events, and onMenuItemClick calls
     * closePanel after every click.
     */
    public interface MoreMenuView extends VoiceUi {

        void updateMenu();

        void closePanel();

    }

}

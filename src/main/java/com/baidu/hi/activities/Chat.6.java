package com.baidu.hi.activities;

import app.chat.overlay.BatchRegionListener;

import ae.VerificationListener;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voice.utils.VoiceDaemonService;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.CustomDialogHelper;
import com.baidu.hi.widget.CustomLinearLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import conversation.ChatAdapter;
import conversation.ChatContract;
import conversation.ChatFragmentBase;

import app.db.MessageDBUtil;

import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache2.GroupCardManager;

import app.chat.messages.DraftPresenter;

import app.player.AudioPlayer;
import app.bot.AiMessageLogic;
import app.luckymoney3.LuckyMoneyLogic;

public class Chat extends BaseActivity implements ChatContract, View.OnClickListener,
        AudioMsgPresenter.AudioMsgView, GroupCardManager.CardLoadListener, MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener, MsgReceiveView, ViewPager.OnPageChangeListener,
        BatchRegionListener, VerificationListener, VoiceCallbacks.HeadsetPlugListener,
        VoiceCallbacks.BluetoothPlugListener, ChatView, CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener , LoadCallback, DraftPresenter.DraftView {

    public ChatEditText mChatEditContent;

    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());

    public int currentFragment;

    private SimpleDraweeView chatTitleOnLineStause;

    private String from;

    private boolean isFromChatSearch;

    private TextView mChatTitleNickName; // 标题

    private PopupWindow mLinkCardInfoPopup;

    public PopupWindow mLinkCardPopupWindow;

    private OperationPresenter mOperationPresenter;

    private PowerManager.WakeLock mWakeLockProximity;

    public final AtomicInteger mShowCardFlag;

    public final Handler mLinkCardHandler;

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished Chat
     * alive; messages that arrive after it is collected are dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            chat.handleChatMessage(msg);
        }
    }

    /**
     * state 0 shows loading, 1 shows error, 2 shows the empty hint; any other value only
     * repositions the popup. The window is inflated once and reused, so every branch must set each
     * view it relies on.
     */
    private void showLinkCardInfoPopup(int state) {
        if (mLinkCardInfoPopup == null) { // 第一次初始化
            View contentView = LayoutInflater.from(this).inflate(
                    R.layout.chat_link_info_tips, null);
            // measure(0, 0) measures with an unspecified spec, so sizes are known before the popup
            // is first shown.
            contentView.measure(0, 0);
            mLinkCardInfoPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinkCardInfoPopup.setOutsideTouchable(true);
            // The transparent background is set together with setOutsideTouchable so touches
            // outside the popup dismiss it.
            mLinkCardInfoPopup.setBackgroundDrawable(getDrawableCompat(android.R.color
                    .transparent));
            mLinkCardInfoPopup.setAnimationStyle(R.style.LinkCardInfoPopupAnimation);
        }
        View contentView = mLinkCardInfoPopup.getContentView();
        switch (state) {
            case 0:// 加载中
                contentView.findViewById(R.id.chat_link_info_tips_error)
                        .setVisibility(View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_loading)
                        .setVisibility(View.VISIBLE);
                break;
            case 1:// 失败
                contentView.findViewById(R.id.chat_link_info_tips_error).setVisibility(
                        View.VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_loading).setVisibility(
                        View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_empty_tv).setVisibility(
                        View.GONE);
                contentView.findViewById(R.id.chat_link_info_tips_error_iv)
                        .setOnClickListener(v -> onLinkInfoErrorClick(v));
                break;
            case 2:// 数据为空
                contentView.findViewById(R.id.chat_link_info_tips_error).setVisibility(View
                        .VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_loading).setVisibility(View
                        .GONE);
                contentView.findViewById(R.id.chat_link_info_tips_empty_tv).setVisibility(View
                        .VISIBLE);
                contentView.findViewById(R.id.chat_link_info_tips_error_iv)
                        .setOnClickListener(v -> onLinkInfoEmptyClick(v));
                // Only the empty state schedules message 5 on mLinkCardHandler, one second later.
                Message messg = mLinkCardHandler.obtainMessage();
                messg.what = 5;
                mLinkCardHandler.sendMessageDelayed(messg, 1000L);
                break;
            default:
                break;
        }

        int[] location = new int[2];
        mChatEditContent.getLocationOnScreen(location);
        // Nothing is shown once the activity is gone or while mShowCardFlag is 0; the views above
        // are still updated.
        if (Utils.isActivityAlive(this) && mShowCardFlag.get() != 0) {
            mLinkCardInfoPopup.setAnimationStyle(R.style.LinkCardInfoPopupAnimation);
            // The x offset cancels the input box's screen x and adds 28dp, so the popup starts
            // 28dp from the screen edge. For example, with the box at x=40px and 28dp=56px the
            // offset is 16px. The y offset lifts it 62dp plus the box height, placing it above the
            // input.
            mLinkCardInfoPopup.showAsDropDown(mChatEditContent, -location[0] +
                            Utils.dpToPxInt(this, 28), -Utils.dpToPxInt(this, 62) -
                    mChatEditContent.getMeasuredHeight());
        }
    }

    /**
     * 链接解析输入框显示
     *
     * @param link     卡片链接
     * @param title    卡片标题
     * @param desc     卡片描述
     * @param thumbUrl 卡片图标链接
     */
    @SuppressLint("InflateParams")
    private void showLinkCardPopup(String link, String title, String desc, String thumbUrl) {
        View linkPopContentView = null;
        // The window is built once. Later calls reuse its content view and only rebind the texts,
        // image and click handler.
        if (mLinkCardPopupWindow == null) {
            linkPopContentView = LayoutInflater.from(this).inflate(R.layout
                    .chat_link_card_tips, null, false);
            linkPopContentView.measure(0, 0);
            mLinkCardPopupWindow = new PopupWindow(linkPopContentView, ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinkCardPopupWindow.setOutsideTouchable(true);
            mLinkCardPopupWindow.setBackgroundDrawable(getDrawableCompat(android.R.color
                    .transparent));
        } else {
            linkPopContentView = mLinkCardPopupWindow.getContentView();
        }
        final TextView cardTitle = linkPopContentView.findViewById(R.id.chat_link_card_tips_title);
        final TextView cardDesp = linkPopContentView.findViewById(R.id
                .chat_link_card_tips_title_des);
        final SimpleDraweeView thumbImage = linkPopContentView.findViewById(R.id
                .chat_link_card_tips_title_thumb);
        // The listener is rebound on each call so a click uses the link passed in the latest call,
        // not the first one.
        linkPopContentView.setOnClickListener(v -> onLinkCardClick(title, thumbUrl, desc, link, v));
        cardTitle.setText(title);
        cardDesp.setText(desc);
        FrescoImageLoader.getInstance().loadImageSize90(thumbUrl, thumbImage);
        mLinkCardPopupWindow.setAnimationStyle(R.style.LinkCardPopupAnimation);
        if (Utils.isActivityAlive(this) && mShowCardFlag.get() != 0) {
            // Moves the popup up by its own measured height, the input height and 20dp. For
            // example, 200px + 100px + 60px (20dp at 3x) gives y = -360.
            mLinkCardPopupWindow.showAsDropDown(mChatEditContent, 0, -mLinkCardPopupWindow
                    .getContentView()
                    .getMeasuredHeight() - mChatEditContent.getMeasuredHeight() -
                    Utils.dpToPxInt(this, 20));
        }
    }

    private void showOpenLuckyMoneyDialog(Bundle data) {
        // A null bundle shows no dialog. Missing keys pass null sp_no or service_type on to
        // goToRealNameAuth.
        if (data == null) {
            return;
        }
        final String spNo = data.getString("sp_no");
        final String serviceType = data.getString("service_type");
        String leftBtnString = getResources().getString(R.string.cancel);
        String rightBtnString = getResources().getString(R.string.verify_immediately);

        DialogLogic.getInstance().showContextFlagDialog(this,
                getResources().getString(R.string.certification_title),
                getResources().getString(R.string.force_certification),
                leftBtnString,
                rightBtnString,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        LuckyMoneyLogic.getInstance().goToRealNameAuth(Chat.this, spNo, serviceType);
                        return true;
                    }
                }, false);

    }

    public CustomDialogHelper vCDialog = null;

    private void showVerifyCodeDialog(Bitmap bmp, final VerificationListener lisenrer, final int
            type) {
        if (bmp == null) {
            return;
        }
        // When the dialog is already open, only its image is replaced, so a second dialog is never
        // stacked.
        if (vCDialog != null && vCDialog.isDialogShowing()) {
            if (vCDialog != null) {
                vCDialog.showVerifyCode(bmp);
            }
            return;
        }
        vCDialog = DialogLogic.getInstance().createImageBuilder(Chat.this,
                getString(R.string.dialog_verifycode_title),
                getString(R.string.dialog_verifycode_msg),
                null,
                null,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        String code = vCDialog.verifyCodeEdit.getText().toString().trim();
                        // Each failed check overwrites errType and shows its own toast. Only zero
                        // versus nonzero matters below, and the code must be at least 4 characters
                        // after trimming.
                        int errType = 0;
                        if (code.isEmpty()) {
                            errType = 1;
                            Utils.showErrorToastRes(R.string.verify_code_not_null);
                        }
                        if (code.length() < 4) {
                            errType = 2;
                            Utils.showErrorToastRes(R.string.verify_code_length_short);
                        }
                        if (!NetworkUtil2.isNetworkConnected() || !NetManager.getInstance
                                ().isLoggedIn()) {
                            errType = 3;
                            Utils.showErrorToastRes(R.string.chat_net_fail);
                        }

                        if (errType == 0) {
                            // 成功发起认证接口
                            lisenrer.onVerification(code, type);
                        } else {
                            // Every rejected submit, like a cancel, takes one entry from the
                            // verify queue and resets its status to 0. Each dismissal handles
                            // exactly one queued message.
                            ChatInformation mInfo = ChatLogic.getInstance().getVerifyMsgQueue().poll();
                            if (mInfo != null) {
                                ChatLogic.updateMsgStatus(ChatLogic.getInstance().getCurrentChatType(), mInfo.msgDbId, 0, MessageDBUtil
                                        .getInstance(), mInfo.flag);
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        ChatInformation mInfo = ChatLogic.getInstance().getVerifyMsgQueue().poll();
                        if (mInfo != null) {
                            ChatLogic.updateMsgStatus(ChatLogic.getInstance().getCurrentChatType(), mInfo.msgDbId, 0, MessageDBUtil
                                    .getInstance(), mInfo.flag);
                        }
                        return true;
                    }
                }, this::changeVerifyCode, bmp);
    }

    // 工作状态提示框
    public PopupWindow workStatusPopWindow;
    /**
     * Icon, name and time are filled only when the window is first built. Later calls reuse that
     * content and ignore workStateJsonData.
     */
    @SuppressLint("InflateParams")
    private void showWorkStatePopWindow(View view, WorkState.JsonData workStateJsonData) {
        if (workStatusPopWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.work_status_pop_window, null);
            TextView workStatusName = contentView.findViewById(R.id.tv_work_status_name);
            TextView workStatusTime = contentView.findViewById(R.id.tv_work_status_time);
            ImageView workStatusIcon = contentView.findViewById(R.id.iv_work_status_icon);
            Drawable workStateDrawable = WorkStateLogic.getInstance().getIconDrawable(this, workStateJsonData.getIcon(), Utils.dpToPx(20));
            String displayName = WorkStateLogic.getInstance().getDisplayName(this, workStateJsonData);
            String timeDesc = workStateJsonData.getTimeSpanDesc(this);

            if (workStateDrawable == null) {
                LogUtil.w("Chat", "showWorkStatePopWindow drawable is Empty");
                // A missing icon falls back to face_119. An empty name or time leaves the layout's
                // default text.
                workStatusIcon.setImageResource(R.drawable.face_119);
            } else {
                workStatusIcon.setImageDrawable(workStateDrawable);
            }
            if (!TextUtils.isEmpty(displayName)) {
                workStatusName.setText(displayName);
            }

            if (!TextUtils.isEmpty(timeDesc)) {
                workStatusTime.setText(timeDesc);
            }
            workStatusPopWindow = new PopupWindow(contentView, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, false);
            // Color 0 is fully transparent.
            ColorDrawable dw = new ColorDrawable(0);
            workStatusPopWindow.setBackgroundDrawable(dw);

            workStatusPopWindow.setOutsideTouchable(false); // 设置可触摸弹出框以外区域
            workStatusPopWindow.setOnDismissListener(() -> onWorkStatePopDismiss());
        }

        // Repeated calls toggle the popup: shown means dismiss, hidden means show.
        if (workStatusPopWindow.isShowing()) {
            workStatusPopWindow.dismiss();
        } else {
            View contentView = workStatusPopWindow.getContentView();
            contentView.measure(0, 0);
            int width = contentView.getMeasuredWidth();
            // Centers the popup under the anchor. For example, a 100px anchor and a 60px popup
            // give x = 50 - 30 = 20.
            workStatusPopWindow.showAsDropDown(view, view.getWidth() / 2 - width / 2, Utils.dpToPx(7), 0);
        }
    }

    /**
     * 判断触摸是否在当前聊天列表之外
     *
     * @param event 触摸事件
     * @return 没有当前页面时为 true，否则由当前页面判断
     */
    private boolean touchOutOfListview(MotionEvent event) {
        // The range check guards currentFragment against a list that has shrunk or is still empty.
        // Without a page, touches count as outside.
        boolean shouldFilterOutOfListView = true;
        if (currentFragment < mFragmentList.size() && currentFragment >= 0) {
            ChatFragmentBase fragment = mFragmentList
                    .get(currentFragment);
            if (fragment != null) {
                shouldFilterOutOfListView = fragment.isTouchOutOfList(event);
            }
        }
        return shouldFilterOutOfListView;
    }


    private final ProximitySensorManager proximitySensor = new ProximitySensorManager(this, null);

    private MoveDetector mAccelerometerSensor;

    private void unRegisterSensor() {
        proximitySensor.removeListenerWithNotify(Chat.this, true);
        mAccelerometerSensor.stop();
        if (mWakeLockProximity.isHeld()) {
            // Turning off reference counting first makes this single release free the lock however
            // many times it was acquired.
            mWakeLockProximity.setReferenceCounted(false);
            mWakeLockProximity.release();
        }
        LogUtil.i("Chat", "AUDIONEW::unRegisterSensor::");
    }

    /**
     * 更新群名片信息
     *
     * @param groupId 群id
     */
    private void updataGroupCorp(long groupId) {
        ChatAdapter adapterBack = getCurrentChatBack();
        if (null != adapterBack) {
            adapterBack.updataGroupVcard(groupId);
        }
    }

    private Map<String, ImageView> dynamicNotificationMap;

    private void updateDynamicNotification() {
        if (dynamicNotificationMap == null) {
            return;
        }
        // Flag 1 shows the dot and any other value hides it. Null views are skipped, and a null
        // map does nothing.
        for (String key : dynamicNotificationMap.keySet()) {
            ImageView notification = dynamicNotificationMap.get(key);
            if (notification == null) {
                continue;
            }
            if (PreferenceUtil.getDynamicNotifyFlag(key) == 1) {
                notification.setVisibility(View.VISIBLE);
            } else {
                notification.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 聊天界面动态未读更新
     */
    private void updateNotificationImageSync() {
        mOperationPresenter.refreshGrids();
        updateDynamicNotification();
    }

    /**
     * 更新聊天界面标题栏展示状态
     *
     * @param friend 朋友
     */
    private void updateOnlineStatus(Friend friend) {
        // When no branch below picks another icon, this default is what loadSmallIcon receives.
        int statusIcon = R.drawable.iv_work_status_offline;

        if (friend != null) {
            // The file assistant hides the status icon, but the icon resource below is still
            // loaded into it.
            if (FriendLogic.getInstance().isFileAssistant(getChatImid())) {
                mChatTitleNickName.setText(R.string.file_assist);
                chatTitleOnLineStause.setVisibility(View.GONE);
            } else {
                mChatTitleNickName.setMaxWidth(Utils.dpToPx(160));
                mChatTitleNickName.setText(friend.getShowName());
                chatTitleOnLineStause.setVisibility(View.VISIBLE);
            }

            // Blocked contacts always get the block icon, whatever their status or connectivity.
            if (ContactLogic.isBlocked(friend.imId)) {
                statusIcon = R.drawable.iv_status_block;
            } else {
                if (HiApplication.isOnline()) {
                    // 在线且未被其他状态覆盖时按终端类型展示
                    boolean showTerminal = false;
                    switch (friend.status) {
                        case 1:
                            showTerminal = true;
                            break;
                        // With work status enabled, case 2 falls through into case 3, whose check
                        // also fails, so both end with showTerminal = true.
                        case 2:
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_title_status_busy;
                                break;
                            }
                        case 3:
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_title_status_leave;
                                break;
                            }
                            showTerminal = true;
                            break;
                        case 4:
                            // Invisible ignores the work-status setting.
                            statusIcon = R.drawable.iv_title_status_invisible;
                            break;
                        case 5:
                        case 6:
                        default:
                            // With work status enabled, statuses 5, 6 and unknown keep
                            // iv_work_status_offline.
                            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                                statusIcon = R.drawable.iv_status_offline;
                            }
                            break;
                    }
                    if (showTerminal) {
                        // Terminal types 4 and 5 show the phone icon and 6 the iPad icon. Anything
                        // else shows online.
                        if (friend.getTernimalType() == 5 || friend.getTernimalType() == 4) {
                            statusIcon = R.drawable.iv_title_status_phone;
                        } else if (friend.getTernimalType() == 6) {
                            statusIcon = R.drawable.iv_status_ipad;
                        } else {
                            statusIcon = WorkStateLogic.getInstance().isWorkStatusEnabled() ? R.drawable.iv_work_status_online : R.drawable.iv_status_online;
                        }
                    }
                } else {
                    if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                        statusIcon = R.drawable.iv_status_offline;
                    }
                }
            }
        } else {
            mChatTitleNickName.setText("");
            if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
                statusIcon = R.drawable.iv_status_offline;
            }
        }

        FrescoImageLoader.getInstance().loadSmallIcon(statusIcon, chatTitleOnLineStause);
    }

    private void voicePlayNext() {
        LogUtil.d("Chat", "voicePlayNext");
        registerSensor();
        // The audio state is saved before binding so voicePlayStop can restore it.
        AudioPlayer.getInstance().saveAudioState(this);
        VoiceDaemonService.addBluetoothListener(this);
        VoiceDaemonService.addHeadsetPlugListener(this);
        try {
            Intent bindIntent = new Intent(this, VoiceDaemonService.class);
            // A failing bind is only logged. Playback setup above has already run.
            bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
    }

    private void voicePlayStart() {
        LogUtil.d("Chat", "voicePlayStart");
        voicePlayNext();
        handleAudioNormalMessage(true, false);
    }

    private void voicePlayStop() {
        LogUtil.d("Chat", "voicePlayStop");
        unRegisterSensor();
        // This mirrors voicePlayNext in reverse: sensors, audio state, listeners, then the
        // service.
        AudioPlayer.getInstance().restoreAudio(this);
        VoiceDaemonService.removeBluetoothListener(this);
        VoiceDaemonService.removeHeadsetPlugListener(this);
        try {
            // unbindService throws when the connection is not bound. The catch keeps a stop
            // without a matching start from crashing.
            unbindService(connection);
        } catch (Exception e) {
            LogUtil.e("Chat", "voicePlayStop", e);
        }
    }

    @Override
    public void aiMsgForSure(int msgType, int token) {
        // Nothing happens when no messages are selected.
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            LogUtil.i("MESSAGE_AI", "Chat::aiMsgForSure::" + "批量智能消息处理");
            ChatAdapter adapterBack = getCurrentChatBack();
            if(null != adapterBack) {
                adapterBack.hideMsgBatchSelectView();
            }
            List<ChatInformation> msgList = MessageLogic.getInstance().getSelectedMessages();
            MessageLogic.getInstance().sortByMsgKey(msgList);
            StringBuilder buffer = new StringBuilder();
            String[] msgIds = new String[msgList.size()];
            JSONArray jsonArray = new JSONArray();
            // Walks the sorted list from last to first, so the text in buffer runs in reverse
            // order. msgIds still stores each id at its sorted index.
            for (int i = msgList.size() - 1; i >= 0; i--) {
                ChatInformation msg = msgList.get(i);
                // Newlines are removed so each message contributes one space-separated chunk.
                buffer.append(msg.getCopyContent().replaceAll("\\n", "")).append(" ");
                msgIds[i] = String.valueOf(msg.getBasemsgid());
                addMsgObject(jsonArray, msg);
            }
            // The selected messages were already copied into msgList before batch mode is left.
            recoverFromBatchSelect();
            Bundle bundle = getAiMsgBundle(msgList, buffer, msgIds, jsonArray);
            AiMessageLogic.getInstance().openAiMessage(bundle, token);
        }
    }

    public void audioRecordStart() {
        LogUtil.d("Chat", "audioRecordStart");
        // Only the Bluetooth listener is added here, unlike voicePlayNext, which also adds the
        // headset listener.
        VoiceDaemonService.addBluetoothListener(this);
        try {
            Intent bindIntent = new Intent(this, VoiceDaemonService.class);
            bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogUtil.e("Chat", "", e);
        }
        AudioPlayer.getInstance().saveAudioState(this);
        Utils.startBluetoothSco(this);
    }

    private final ServiceConnection connection;

    // 语音批量处理
    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    /**
     * 返回键处理
     */
    public void buttonBack() {
        // Back is ignored while recording.
        if (audioMsgPresenter.isRecording()) {
            return;
        }

        if (isFromChatSearch) {
            // -1 is RESULT_OK. Callers from chat search get a result and do not go back to the
            // main activity.
            setResult(-1);
            finish();
            return;
        }
        finish();
        backtoMainActivity();
    }


}

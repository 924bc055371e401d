package com.baidu.hi.activities;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import app.chat.overlay.AudioModeController;
import app.chat.overlay.AudioModeView;
import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.ChatInputDelegate;
import app.chat.overlay.ChatReplyBar;
import ae.VerificationListener;
import app.cache2.GroupCardManager;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.messages.DraftPresenter;
import app.player.AudioPlayer;
import account2.AccountManager2;
import refresh.ChatBackRefresher;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.logic.AudioLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.MessageLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ClipboardUtil;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.CallEventListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.OperationScrollLayout;
import chatui.ChatAdapter;
import chatui.ChatContract;
import chatui.ChatFragmentBase;
import upload.ChatMessage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 普通聊天界面
 *
 */
public class Chat extends BaseActivity
        implements ChatContract, View.OnClickListener,
        AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener,
        MoveDetector.MoveListener, ProximitySensorManager.NearbyListener, MsgReceiveView,
        ViewPager.OnPageChangeListener, BatchRegionListener,
        VerificationListener, CallEventListeners.ImageSaveListener,
        CallEventListeners.AudioModeListener, ChatView, CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback, DraftPresenter.DraftView {

    private boolean isMsgChooser;

    private long chatImid;
    private int chatType;
    public int currentFragment;
    private int mSelectPosition;
    private boolean oldSpeaker;
    public boolean isReplyMsg;

    private IBinder token;
    private String copyText;

    private RelativeLayout mChatExpressionLayout;
    private RadioGroup expressionRadioGroup;
    public KPSwitchPanelLinearLayout mRootPanel;
    public View chatMenu;
    public View mChatMenuContainer;
    public CheckBox mAudioKeyboard;
    public CheckBox mExpressionKeyboard;
    public ChatEditText mChatEditContent;

    private TextView mChatTitleNickName;

    public PopupWindow workStatusPopWindow;

    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());

    private final Handler mHandler = new Handler();

    private ChatInformation mReplyChatInformation;

    /**
     * Holds the activity only through a WeakReference, so queued messages do not keep a finished
     * Chat alive. Messages arriving after it is collected are dropped.
     */
    public static class ChatHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat activity) {
            chatRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Chat activity = chatRef.get();
            if (activity == null) {
                return;
            }

            activity.handleChatMessage(msg);
        }
    }

    private final Handler handler;

    /**
     * 又名viewpager
     */
    public MViewPager mViewPager;

    //界面操作 组件集合
    public OperationScrollLayout operationScrollLayout;

    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);

    private final AudioModeController audioModeStub = new AudioModeView();

    /**
     * set radio view position
     */
    public void setRadioButtonPosition(int i) {

        // Does nothing while the radio group is absent or the position is unchanged. getChildAt
        // returns null for an index outside the group, so each side is checked on its own.
        // mSelectPosition still moves to i even when that child does not exist.
        if (expressionRadioGroup != null && i != mSelectPosition) {

            if (expressionRadioGroup.getChildAt(mSelectPosition) != null) {
                ((RadioButton) expressionRadioGroup.getChildAt(mSelectPosition)).setChecked(false);
            }
            mSelectPosition = i;

            if (expressionRadioGroup.getChildAt(mSelectPosition) != null) {
                ((RadioButton) expressionRadioGroup.getChildAt(mSelectPosition)).setChecked(true);
            }
        }
    }

    /**
     * 显示新发送的消息
     */
    public void showAddSendChat(ChatInformation chatInformation) {
        // Skipped when no chat adapter is current. The unread marker is moved to the latest
        // position before the new message is added.
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.msgUnreadOverToLatestPosition();
            currentChat.addChatInformationToView(chatInformation);
        }
    }

    private final ChatInputDelegate mReplyMessageStub = new ChatReplyBar();

    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();

    @Override
    public void showAndReceiveOtherChatInformationList(boolean isTransmit,
                                                       List<ChatInformation> chatInformationList, final int msgType, long sendSummarySyncId) {
        // In message-chooser mode incoming messages are not shown at all.
        if (isMsgChooser) {
            return;
        }
        // Applied later through handler rather than inside this callback.
        handler.post(() -> receiveOtherChatInformationList(sendSummarySyncId, msgType, isTransmit, chatInformationList));
    }

    public void showAudioMode(boolean speakerMode, boolean longDelay) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.dismissStaffNotificationStub();
        }
        int res = speakerMode ? R.drawable.chat_audio_mode_icon2 : R.drawable.chat_audio_mode_icon;
        int resId = speakerMode ? R.string.audio_normal_mode : R.string.audio_call_mode;
        // longDelay picks 2000 instead of 1000 for the last argument. Any staff notification stub
        // is dismissed first so the two do not overlap.
        audioModeStub.scheduleShow(this, mHandler, 0L, res, resId, longDelay ? 2000 : 1000);
    }

    public void showEmotion() {
        // Focus moves to the input before the keyboard is hidden. The window token is kept in
        // token.
        mChatEditContent.requestFocus();
        hideOperationLayout();

        mChatExpressionLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        token = mChatEditContent.getWindowToken();
        // Hiding is attempted only when the input method is active.
        if (mChatEditContent.isFocusable() && imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(token, 0);
        }
        mExpressionKeyboard.setChecked(true);
    }

    public void showHeadPopGuide(final View parentView) {
        // Only chat types 2 and 6 get the head guide, the same types isGroup treats as groups.
        // Loading runs on TaskExecutor.
        if (getChatType() != 2
                && getChatType() != 6) {
            return;
        }
        TaskExecutor.getInstance().post(() -> loadHeadPopGuide(parentView));
    }

    @Override
    public void showInputPanel() {
        mChatMenuContainer.setVisibility(View.VISIBLE);
        setTitleCall();
    }

    @Override
    public void showReplyMessage(ChatInformation chatInformation, String copiedText) {
        mReplyMessageStub.init(this, chatInformation, mChatEditContent, null,
                mAudioKeyboard, copiedText);
        mReplyMessageStub.setCallback(() -> onReplyMessageCallback());
        isReplyMsg = true;
        try {
            // The message is cloned so the display-type change below lands on a copy. If cloning
            // fails, the same object is used and the original message is changed.
            mReplyChatInformation = (ChatInformation) chatInformation.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e("Chat", "showReplyMessage", e);
            mReplyChatInformation = chatInformation;
        }
        // Vcard share messages keep their display type. Every other replied message gets display
        // type 36 on the copy.
        if (!(mReplyChatInformation.isShareInfo()
                && (null != mReplyChatInformation.getShareMessage())
                && mReplyChatInformation.getShareMessage().isVcardContentType())) {
            mReplyChatInformation.setDisplayMsgType(36);
        }

        copyText = copiedText;

        boolean isAtNeedAddAt = false;

        // Scans the @ mentions already in the input box. Replying to someone already mentioned
        // only brings up the keyboard and adds no second @.
        List<Long> atList = GroupAtUtil.getAtUids(mChatEditContent.getEditableText());
        for (int i = 0; i < atList.size(); i++) {
            if (chatInformation.getOppositeUid() == atList.get(i)) {
                isAtNeedAddAt = true;
                break;
            }
        }

        User nowUser = AccountManager2.getInstance().getNowUser();
        // Returning here, or at the id guard below, also skips unchecking mAudioKeyboard and
        // stopping voice listening at the end.
        if (nowUser == null) {
            LogUtil.e("Chat", "showReplyMessage user is null");
            return;
        }

        if (!isAtNeedAddAt && nowUser.imid != chatInformation.getOppositeUid()) {
            if (getChatType() == 2 || getChatType() == 6) {
                //输入框@个数已经达到50个
                if (atList.size() >= 50) {
                    Utils.showErrorToastRes(R.string.group_at_input_over_limit);
                    //自己输入的字符串还是要加到发送的值里
                    final int chatType = getChatType();
                    final long chatId = getChatImid();
                    final long oppositeUid = chatInformation.getOppositeUid();
                    if (chatType <= 0 || chatId <= 0 || oppositeUid <= 0) {
                        LogUtil.e("Chat", "showReplyMessage chatType/chatId/imid is null.");
                        return;
                    }
                    String name = GroupAtUtil.getAtName(chatType, chatId, oppositeUid);
                    name = '@' + name;
                    mChatEditContent.append(name);
                } else {
                    addGroupAt(chatInformation.getOppositeUid());
                }
            } else {
                // The keyboard is shown 200 ms later instead of at once.
                mChatEditContent.postDelayed(() -> showReplySoftKeyboard(), 200L);
            }
        } else {
            showSoftKeyboard(mChatEditContent);
        }

        mAudioKeyboard.setChecked(false);
        mVoiceInputStub.setListening(false);
    }

    public void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The flag 1 is InputMethodManager.SHOW_IMPLICIT.
            imm.showSoftInput(editText, 1);
        }
    }

    @Override
    public void showWorkState() {
        handler.post(this::resetWorkState);
    }

    public void stopVoiceAndRecord() {
        // The current key is cleared first. Then only one thing is stopped: playback if playing,
        // otherwise an ongoing recording.
        AudioLogic.getInstance().setCurrentKey("");
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().stopInternal(false);
            voicePlayStop();
        } else if (audioMsgPresenter.isRecording()) {
            audioMsgPresenter.stopRecord(false);
            audioRecordStop();
        }
    }

    public int switchFragment(long imId, int type) {
        int ret = -1;
        // Only the current fragment and its two neighbours are searched, bounded by the list size.
        // With currentFragment 0 the range starts at -1, which is skipped, so indexes 0 and 1 are
        // checked. Returns -1 when none matches.
        for (int index = (currentFragment - 1); index <= (currentFragment + 1) && index < mFragmentList.size(); index++) {
            if (index != -1) {
                ChatFragmentBase cfb = mFragmentList.get(index);
                if (cfb != null && isMyMsgList(cfb, imId, type)) {
                    ret = index;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public void toSaveNotes() {
        final List<ChatInformation> messages = new ArrayList<>();
        // Fills messages with the selectable selection and returns whether they are all of one
        // type. A single-type empty selection does nothing.
        boolean isSingleType = MessageLogic.getInstance().collectSelectableMessages(messages);
        if (isSingleType) {
            if (!messages.isEmpty()) {
                ChatAdapter chat = getCurrentChatBack();
                if (chat != null) {
                    chat.hideMsgBatchSelectView();
                }
                recoverFromBatchSelect();

                NotesNewLogic.getInstance().saveNotes(this, messages);
            }
        } else {
            // A mixed selection needs confirmation before saving. A selection with nothing savable
            // only gets an informational dialog.
            if (!messages.isEmpty()) {
                DialogLogic.getInstance().showStrFourDialog(null,
                        getString(R.string.notes_save_mix),
                        getString(R.string.button_cancel), getString(R.string.add_notes),
                        new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        ChatAdapter chat = Chat.this.getCurrentChatBack();
                        if (chat != null) {
                            chat
                                    .hideMsgBatchSelectView();
                        }
                        Chat.this.recoverFromBatchSelect();
                        NotesNewLogic.getInstance().saveNotes(Chat.this, messages);
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, false);
            } else {
                DialogLogic.getInstance().showTopDialogFlag(null,
                        getString(R.string.notes_save_other), getString(R.string.msg_delete_i_know), null, false);
            }
        }

        //收藏上报
        DCReport.reportMultiCollect(messages);
        ShareMultiActionReportUtil.reportSelectAction(4, getChatType(), messages.size());
    }

    @Override
    public void toggleSoftKeyboard() {
        if (null != mChatEditContent) {
            // Toggled after 500 ms rather than immediately.
            mChatEditContent.postDelayed(() -> toggleSoftKeyboardNow(), 500L);
        }
    }

    @Override
    public void updateMessageStatus(ChatInformation info) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.updateMessageStatus(info);
        }
    }

    public void updateUserWorkStateUI(WorkState workState) {
        // A null result from parseDataJson hides the status row.
        updateUserWorkStateUI(workState.parseDataJson());
    }

    @Override
    public void uploadImageProgress(int progress, @NonNull ChatMessage chatInformation) {
        ChatAdapter currentChat = getCurrentChatBack();
        if (currentChat != null) {
            currentChat.uploadImageProgress(progress, chatInformation);
        }
    }

    public void voiceInputOperateClick() {
        //语音转换上报
        BusinessReport.reportVoiceInput(2, 0, 0);
        updateNotificationImageSync();
        if (!NetworkUtil2.isNetworkActuallyConnected()) {
            Utils.showErrorToastRes(R.string.voice_input_network_not_available);
            return;
        }

        // Voice input is refused while a call is in progress.
        if (InCallPresenter.getInstance().getCall() != null && Call.State.isInProgress(InCallPresenter
                .getInstance().getCall().getState())) {
            Utils.showErrorToastRes(R.string.voice_call_inAvailable);
            return;
        }

        mChatMenuContainer.setVisibility(View.GONE);
        int height = getResources().getDimensionPixelSize(R.dimen.voice_input_height);
        mReplyMessageStub.reset(mChatEditContent);
        mRootPanel.setVisibility(View.GONE);
        mVoiceInputStub.setCancelVisible(true);
        mVoiceInputStub.showVoiceInput(Chat.this, height, Chat.this);

        RelativeLayout.LayoutParams layoutParams;
        if (mViewPager.getLayoutParams() != null) {
            layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        // The pager's bottom margin makes room for the voice panel, less 12 px. For a 200 px
        // voice_input_height the margin is 188 px. Existing layout params are cast to
        // RelativeLayout.LayoutParams.
        layoutParams.setMargins(0, 0, 0, height - 12);
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.postInvalidate();
    }

    private boolean isStrangeFriend(boolean isChecked) {
        ChatAdapter currentChat = getCurrentChatBack();
        return (null != currentChat) && currentChat.isStrangeFriend(isChecked);
    }

	/**
     * 展示work state
     */
    public void showWorkState(final Friend friend, final WorkState workState) {
        // Checks run in order: feature enabled, logged-in user, then friend. Any failure leaves
        // the current display untouched.
        if (!WorkStateLogic.getInstance().isWorkStatusEnabled()) {
            LogUtil.w("Chat", "showWorkState enableWorkState is false");
            return;
        }
        User user = AccountManager2.getInstance().getNowUser();
        if (null == user) {
            LogUtil.e("Chat", "showWorkState user is null");
            return;
        }

        if (null == friend) {
            LogUtil.e("Chat", "showWorkState friend is null");
            return;
        }
        //同步自己的工作状态到聊天区域。只有在3940000000都能看到
        if (workState.getImid() == friend.imId || ((3940000000L == friend.imId)
                && workState.getImid() == user.imid)) {
            LogUtil.w("Chat", "show work state: " + workState);
            updateUserWorkStateUI(workState);
        }
    }

    public void updateUserWorkStateUI(WorkState.JsonData jsonData) {
        LinearLayout ll = (LinearLayout) findViewById(R.id.work_status_ll);
        // A null state hides the row and widens the title back to 160 dp. An open status popup is
        // closed so it cannot show stale data.
        if (jsonData == null) {
            mChatTitleNickName.setMaxWidth(Utils.dpToPx(160));
            ll.setVisibility(View.GONE);
            LogUtil.w("Chat", "updateUserWorkStateUI jsonData is null");

            if (null != workStatusPopWindow && workStatusPopWindow.isShowing()) {
                workStatusPopWindow.dismiss();
            }
            return;
        }

        final ImageView workStateIcon = (ImageView) findViewById(R.id.work_status_icon);

        final int size = Utils.dpToPx(12);
        Drawable drawable = WorkStateLogic.getInstance().getIconDrawable(this, jsonData.getIcon(), size);
        if (null == drawable) {
            LogUtil.w("Chat", "updateUserWorkStateUI drawable is Empty");
            // Falls back to face_119 when no icon drawable can be built.
            workStateIcon.setImageResource(R.drawable.face_119);
        } else {
            workStateIcon.setImageDrawable(drawable);
        }

        workStateIcon.setOnClickListener(v -> onWorkStateIconClick(workStateIcon, jsonData, v));
        // The title is narrowed to 108 dp to leave room for the 12 dp status icon.
        mChatTitleNickName.setMaxWidth(Utils.dpToPx(108));
        ll.setVisibility(View.VISIBLE);

        // An open popup is refreshed in place with a 20 dp icon. An empty name or time leaves the
        // previous text in that field.
        if (null != workStatusPopWindow && workStatusPopWindow.isShowing()) {
            View contentView = workStatusPopWindow.getContentView();
            TextView tvWorkStatusName = (TextView) contentView.findViewById(R.id.tv_work_status_name);
            TextView tvWorkStatusTime = (TextView) contentView.findViewById(R.id.tv_work_status_time);
            final ImageView ivWorkStatusIcon = (ImageView) contentView.findViewById(R.id.iv_work_status_icon);
            final int drawableSize = Utils.dpToPx(20);
            Drawable popWindowDrawable = WorkStateLogic.getInstance().getIconDrawable(this, jsonData.getIcon(), drawableSize);
            if (null == popWindowDrawable) {
                LogUtil.w("Chat", "showWorkStatePopWindow drawable is Empty");
                ivWorkStatusIcon.setImageResource(R.drawable.face_119);
            } else {
                ivWorkStatusIcon.setImageDrawable(popWindowDrawable);
            }
            String name = WorkStateLogic.getInstance().getDisplayName(this, jsonData);
            String timeDisplay = jsonData.getTimeSpanDesc(this);
            if (!TextUtils.isEmpty(name)) {
                tvWorkStatusName.setText(name);
            }
            if (!TextUtils.isEmpty(timeDisplay)) {
                tvWorkStatusTime.setText(timeDisplay);
            }
        }
    }

    @Override
    public void deleteMsgForSure() {
        // Batch deletion runs only when something is selected.
        if (!MessageLogic.getInstance().isSelectionEmpty()) {
            LogUtil.i("MESSAGE_DELETE", "Chat::deleteMsgForSure::批量删除消息");
            deleteMsgForSure(null, true);
        }

        // The report reads the selection after the deletion call and is skipped only when
        // getSelectedMessages returns null.
        List<ChatInformation> messages = MessageLogic.getInstance().getSelectedMessages();
        if (null != messages) {
            ShareMultiActionReportUtil.reportSelectAction(6, getChatType(), messages.size());
        }
    }

    public void handleAudioNormalMessage() {
        LogUtil.d("Chat", "handleAudioNormalMessage");
        // The stream type is switched every time. Speaker output is turned off only while a clip
        // with a non-empty current key is playing.
        AudioPlayer.getInstance().changeStreamType(false);
        if (AudioPlayer.getInstance().isPlaying() &&
                !TextUtils.isEmpty(AudioLogic.getInstance().getCurrentKey())) {
            oldSpeaker = false;
            Utils.setSpeakerMode(this, false);
        }
    }

    public void deleteMsgForSure(ChatInformation chatInformation) {
        // Logged before the null check, so ignored null calls still appear in the log.
        LogUtil.i("MESSAGE_DELETE", "Chat::deleteMsgForSure::删除单条消息");
        if (chatInformation == null) {
            return;
        }
        deleteMsgForSure(chatInformation, false);
    }

    private void executeAsyncTask(AsyncTask<String, Integer, Integer> task) {
        // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of queueing behind other
        // AsyncTasks. The task receives an empty argument array.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    private boolean isCheckSkypeLink(String linkStr) {
        String clipText = ClipboardUtil.getCopiedText(this);
        // linkStr must not be null. A null or different clipboard text yields false.
        return linkStr.equals(clipText);
    }

    private boolean isFileAssist() {
        return FriendLogic.getInstance().isFileAssistant(getChatImid());
    }

    private boolean isGroup(int chatType) {
        boolean ret = false;
        if (chatType == 2
                || chatType == 6) {
            ret = true;
        }
        return ret;
    }

    private boolean isVirtualSelf() {
        return getChatImid() == 3940000000L;
    }

    private void updateAudioTimeText(String audioTime) {
        audioViewDelegate.setTimeText(audioTime);
    }

    private void updateAudioCountdown(int i) {
        audioViewDelegate.setCountdown(i);
    }

    private void postFriendsRelation(List list) {
        // The relation list is applied on the UI thread.
        HiApplication.getInstance().runOnUIThread(() -> applyFriendsRelation(list));
    }

    /**
     * Both screen callbacks only move operationScrollLayout to the given screen.
     */
    private void onOperationScreenChanged(int screen) {
        operationScrollLayout.setmCurScreen(screen);
    }

    private void onOperationScreenSelected(int screen) {
        operationScrollLayout.setmCurScreen(screen);
    }

    private void onAudioOperationChecked(CompoundButton button, boolean isChecked) {
        changeChatAudioOperation(isChecked);
    }

    // Result is not needed
    private static void ignoreChaterInfo(Object result) {}

    private void showPublicAccountName(PublicAccount account) {
        mChatTitleNickName.setText(account.getName());
    }

    private void showChatMenu() {
        chatMenu.setVisibility(View.VISIBLE);
    }

    private void onChatBackEvent(String s) {
        ChatBackRefresher.refresh(getCurrentChatBack());
    }

    private void sendTextMessage(String text) {
        onMsgSender(text);
    }

    private void addAudioMessageBubble(ChatInformation chatInformation) {
        showAddSendChat(chatInformation);
    }

    private void showGroupGuideIfNeeded(boolean show, Group group, View parentView) {
        if (show) {
            PopWindowLogic.getInstance().showGroupGuide(this, group, parentView);
        }
    }

    // Clicks on the link card are ignored
    private static void ignoreLinkCardClick(View view) {}

    private void showReplySoftKeyboard() {
        showSoftKeyboard(mChatEditContent);
    }

    private void resetWorkState() {
        setDefaultWorkState();
    }

    private void clearWorkStatusPopWindow() {
        workStatusPopWindow = null;
    }
}

package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.ShareMessage;
import com.baidu.hi.entity.WorkState;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.EasterEggLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.GroupMemberLogic;
import com.baidu.hi.presenter.OperationPresenter;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ReceiptHintSpans;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.persenter.CallEventListeners;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.yy.mobile.emoji.EmojiReader;

import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.overlay.BatchRegionListener;
import chat.ChatAdapter;
import chat.ChatFragmentBase;
import chat.ChatContract;
import app.chat.messages.DraftPresenter;
import app.cache2.GroupAppLogic;
import app.cache2.GroupCardManager;
import app.db.FriendsDao;
import app.db.GroupDao;
import ae.VerificationListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Chat extends BaseActivity implements ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.NearbyListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener, VerificationListener,
        CallEventListeners.ImageSaveListener, CallEventListeners.AudioModeListener, ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    /**
     * Width of one head-bit slot in pixels, 5 dp plus a fixed 32. The boundary scroll math below
     * moves the selector in whole or half multiples of it.
     */
    public static final int BITS_WIDTH = Utils.dip2px(5.0F) + 32;

    public MViewPager mViewPager;
    public ChatEditText mChatEditContent;
    /**
     * Tab order here must match the child order of headBitsLinear. quite and refreshHeadDotView
     * use the same index for a fragment and its head view.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<ChatFragmentBase>());
    private OperationPresenter mOperationPresenter;
    public PopupWindow mLinkCardPopupWindow;
    private PopupWindow mLinkCardInfoPopup;
    public LinearLayout headBitsLinear;
    public RelativeLayout editAndexpressionLayoutInner;
    public ImageView headSelector;

    public final AtomicInteger mShowCardFlag;
    public final Handler mLinkCardHandler;

    public ChatTabsListBanner chatTabsListBanner;
    private ImageView chatCreateConf;
    private TextView mChatTitleNickName;

    private final ProximitySensorManager proximitySensor = new ProximitySensorManager(this, null);
    private MoveDetector mAccelerometerSensor;
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    public final Handler chatHandler = new ChatHandler(this);

    public FragmentStatePagerAdapter mAdapter;

    public int childCount;
    public int childCountTotal;
    public int currentFragment;
    public AutoLocateHorizontalView mAutolocatehorizontalview;

    private com.baidu.hi.entity.Friend friend;
    public boolean isReplyMsg;
    private String copyText;
    public ImageButton mRichTextEditor;
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);
    private HeadsAdapter headsAdapter;

    private ChatInformation mReplyChatInformation;

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished Chat alive.
     * Messages that arrive after it has been collected are dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            chat.handleChatMessage(msg);
        }
    }

    /**
     * The background work runs only when the chat type is not 2, 6 or 7 and the chat id is
     * nonzero.
     */
    private void onLoginAllFinsh() {
        if (getChatType() != 2
                && getChatType() != 6
                && getChatType() != 7
                && getChatImid() != 0) {
            TaskExecutor.getInstance().execute(() -> _lambda$onLoginAllFinsh$65());
        }
    }

    private void onSendButtonClick() {
        // The link card flag and both popups are reset before any early return, so even a blocked
        // send closes the card.
        mShowCardFlag.set(0);
        if (mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) {
            mLinkCardPopupWindow.dismiss();
        }
        if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
            mLinkCardInfoPopup.dismiss();
        }
        if (isStrangeFriend() && !ChatLogic.getInstance().isStrangerChatAllowed()) {
            mOperationPresenter.showChatLimitTip(3);
            return;
        }
        Editable editable = mChatEditContent.getText();
        if (editable == null) {
            return;
        }
        // These flags are read from the editable's spans. The plain text extracted below no longer
        // carries them.
        boolean isReceipt = ReceiptHintSpans.hasReceipt(editable);
        boolean isAt = GroupAtUtil.hasAt(editable);
        boolean isAtRobot = GroupAtUtil.hasAtRobot(editable);

        String strContent = GroupAtUtil.getPlainText(editable);
        if (strContent == null) {
            return;
        }
        // Non-breaking spaces become plain spaces so that trim() below can treat them as blank.
        // String.trim only strips characters up to U+0020.
        strContent = strContent.replace("\u00a0", " ");
        // The length check runs before zero-width spaces are removed, so those still count toward
        // the limit.
        if (ChatLogic.getInstance().isTextTooLong(this, strContent, isReplyMsg, mReplyChatInformation, copyText)) {
            Utils.showToast(R.string.chat_text_length_beyond);
            return;
        }

        // Zero-width spaces are dropped because trim() would not remove them. Text made only of
        // them is then rejected as empty.
        if (strContent.contains("\u200b")) {
            strContent = strContent.replace("\u200b", "");
        }

        if (StringCheckUtils.isEmpty(strContent) || StringCheckUtils.isEmpty(strContent.trim())) {
            Utils.showToast(R.string.receipt_no_empty_msg);
            return;
        }

        if (isReplyMsg && mReplyChatInformation != null) {
            boolean isSuccess = mMsgSenderPresenter.sendReplyMessage(mReplyChatInformation, strContent, isReceipt, isAt, copyText);
            // 消息发出去之后才清空数据
            if (isSuccess) {
                mChatEditContent.setText(null);
            }
        } else if (((getChatType() == 6) || (getChatType() == 2)) && isReceipt && isAt && isAtRobot) {
            sendReceiptMsgForAtRobot(strContent);
        } else if (((getChatType() == 6) || (getChatType() == 2)) && isReceipt && !isAt) {
            // This path only opens a confirm dialog. The input is cleared by the dialog's confirm
            // button, not here.
            sendReceiptMsgForSure(strContent);
        } else {
            mMsgSenderPresenter.sendTextMessage(strContent, isReceipt, isAt);
            mChatEditContent.setText(null);
        }

        // These run after every branch, including the ones that only opened a dialog and a reply
        // send that failed.
        EasterEggLogic.getInstance().match(strContent, EasterEggLogic.EggMatchType.SEND);
        mDraftPresenter.clearDraft(getChatImid(), getChatType());
    }

    private void _lambda$showHeadPopGuide$18(View v) {
        Group group = getGroup(false);
        if (group != null) {
            var task = GroupMemberLogic.getInstance();
            task.fetchMembers(getChatImid());
            // The guide is wanted only for a group with no description whose guide flag is not set
            // yet. Members are fetched either way.
            boolean isShowGuide = TextUtils.isEmpty(group.description)
                    && !PreferenceUtil.isHeadGuideShown();
            try {
                v.postDelayed(() -> _lambda$showHeadPopGuide$17(isShowGuide, group, v), 200);
            } catch (Exception e) {
                LogUtil.e("Chat", "", e);
            }
        }
    }

    private void _lambda$showForwardSelectPanel$6(AdapterView<?> na, View v, int p, long id) {
        // Positions follow the order of the forward_msg_selection array. Any other position does
        // nothing.
        switch (p) {
            case 0:
                forwardMsgsAsMsgs();
                break;

            case 1:
                forwardMsgsAsOneMsg();
                break;

            default:
                break;
        }
    }

    private void _lambda$showLinkCardInfoPopup$48(View v) {
        // The close is routed through the link card handler as message 4 instead of being handled
        // inline.
        Message message = mLinkCardHandler.obtainMessage();
        message.what = 4;
        mLinkCardHandler.sendMessage(message);
    }

    private void _lambda$showLinkCardPopup$49(String title, String imageURL, String content, String htmlURL, View v) {
        final ShareMessage message = new ShareMessage();
        message.setTitle(title);
        // imageURL must be non-null here. title, content and htmlURL are passed through as they
        // are.
        message.setThumbUrl(imageURL.trim());
        message.setDigest(content);
        message.setContentUrl(htmlURL);
        message.setContentType(ContentType.WEB);
        mMsgSenderPresenter.sendShareMessage(message);

        mLinkCardPopupWindow.dismiss();
        mChatEditContent.setText("");
        mShowCardFlag.set(0);
    }

    private void _lambda$showReplyMessage$55() {
        // Leaving reply mode brings back the rich text entrance. The input row is re-anchored to
        // its left and start side, so both LTR and RTL layouts follow it.
        isReplyMsg = false;
        mRichTextEditor.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
        layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
        layoutParams.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
        editAndexpressionLayoutInner.setLayoutParams(layoutParams);
    }

    private void _lambda$updateChatAudioOperation$50(boolean isSetRecommend) {
        // The recommend setting is stored as 1 or 0: in group.rank for types 2 and 6, in
        // friend.recommendLevel otherwise. Type 7 stores nothing. The database is written only
        // when the value actually changes.
        switch (getChatType()) {
            case 2:
            case 6:
                final Group group = GroupLogic.getInstance().getGroup(getChatImid());
                int value = isSetRecommend ? 1 : 0;
                if (group != null && group.rank != value) {
                    group.rank = value;
                    GroupDao.getInstance().update(group, getChatImid());
                }
                break;

            case 7:
                break;

            default:
                com.baidu.hi.entity.Friend f = FriendLogic.getInstance().getFriend(getChatImid());
                if (f != null && f.recommendLevel != (isSetRecommend ? 1 : 0)) {
                    f.recommendLevel = isSetRecommend ? 1 : 0;
                    FriendsDao.getInstance().update(f, getChatImid());
                }
                break;
        }
    }

    private void _lambda$updateGroupAppUnreadCount$19(long groupUid, ChatFragmentBase targetFragment) {
        int unreadCount = GroupAppLogic.getInstance().getUnreadCount(groupUid);
        final Message message = new Message();
        message.what = 131123;
        // The count is set on the fragment before the message is posted, so the handler already
        // sees the new value.
        targetFragment.setGroupAppUnreadCount(unreadCount);
        chatHandler.sendMessage(message);
    }

    // Shortens a long group name to 7 code points and appends the member count.
    private String processGroupName(String name, long groupId) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            // Counting code points keeps a surrogate pair, such as an emoji, from counting as two
            // characters.
            if (name.codePointCount(0, name.length()) > 7) {
                builder.append(EmojiReader.INSTANCE.subSequence(name, 0, 7).toString());
                builder.append(getString(R.string.topic_sys_message_ellipsis));
            } else {
                builder.append(name);
            }
        } else {
            builder.append(name);
        }
        return builder.append(getString(R.string.topic_member_num, GroupLogic.getInstance().getMemberCount(groupId)))
                .toString();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void quite(ChatFragmentBase fragment, int fragmentIndex) {
        if (mFragmentList.size() == 1) {
            mFragmentList.remove(fragment);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            if (mAutolocatehorizontalview.wrapAdapter != null) {
                mAutolocatehorizontalview.wrapAdapter.notifyDataSetChanged();
            }
            headBitsLinear.removeViewAt(fragmentIndex);
            UIEvent.getInstance().unregister(initHandler());
            Chat.this.finish();
        } else {
            // Going from two tabs to one hides the selector and the head bits, and the banner
            // takes over showing them.
            if (mFragmentList.size() == 2) {
                headSelector.setVisibility(View.GONE);
                if (headBitsLinear.getVisibility() == View.VISIBLE) {
                    headBitsLinear.setVisibility(View.GONE);
                    if (chatTabsListBanner != null) {
                        chatTabsListBanner.setVisibilityWithHeadBit(true);
                    }
                }
            }
            // This keeps currentFragment on the same chat, or on its left neighbour if the current
            // tab was removed, and never below 0. Example: with tabs 0 to 3 and current 2,
            // removing tab 1 or tab 2 gives 1; removing tab 0 while on 0 stays 0.
            if (currentFragment >= fragmentIndex && currentFragment > 0) {
                currentFragment -= 1;
            }
            childCount -= 1;
            int index = currentFragment;
            mFragmentList.remove(fragment);

            // Setting the adapter again makes the pager rebuild its pages from the shortened list.
            mViewPager.setAdapter(mAdapter);

            headsAdapter.notifyDataSetChanged();

            headBitsLinear.removeViewAt(fragmentIndex);

            // After setAdapter the pager is already at item 0, so setCurrentItem(0) would report
            // no change. onPageSelected is called directly instead.
            if (index == 0) {
                onPageSelected(index);
            } else {
                mViewPager.setCurrentItem(index);
            }
            mAdapter.notifyDataSetChanged();

            if (headBitsLinear.getVisibility() == View.VISIBLE) {
                selectorToHeadBitsVisible();
            } else {
                selectorHeadBitsGone();
            }
        }
    }

    private void refreshHeadDotView() {
        // Head views past the end of the fragment list are skipped, so the two counts may differ
        // without an index error. The current chat gets the current dot; the others get the
        // message dot when they have unread messages, else the normal dot.
        for (int i = 0; i < headBitsLinear.getChildCount(); i++) {
            if (i < mFragmentList.size()) {
                ViewGroup linearLayout = (ViewGroup) headBitsLinear.getChildAt(i);
                ImageView imageView = (ImageView) linearLayout.getChildAt(0);
                if (mFragmentList.get(i).getImid() == getChatImid()) {
                    imageView.setImageResource(R.drawable.chat_two_dot_current_bg);
                } else {
                    if (mFragmentList.get(i).getUnreadCount() == 0) {
                        imageView.setImageResource(R.drawable.chat_two_dot_normal_bg);
                    } else {
                        imageView.setImageResource(R.drawable.chat_two_dot_message_bg);
                    }
                }
            }
        }
    }

    private void registerSensor() {
        mAccelerometerSensor.start();
        proximitySensor.addListener(this);
        LogUtil.i("Chat", "AUDIONEW::registerSensor::");
    }

    private void releaseChatFragments() {

        LogUtil.w("Chat", "release::releaseChatFragments");

        for (ChatFragmentBase fragment : mFragmentList) {
            // Each fragment's chat back is released before the list is emptied, because clearing
            // the list drops the references to them.
            fragment.getChatBack().release();
        }

        mFragmentList.clear();
    }

    private void selectorHeadBitsGone() {
        // Two adapter items are left out of the scrollable width. When the content is narrower
        // than the screen, edgeWidth centres it. Example: screen 1080, 4 items of 120 gives width
        // 240 and edge 540 - 120 = 420. With current 0 and no scroll, the selector is scrolled to
        // -(60 + 420 - 540) = 60.
        int maxScrollableWidth = (mAutolocatehorizontalview.wrapAdapter.getItemCount() - 2)
                * mAutolocatehorizontalview.wrapAdapter.getItemWidth();
        int edgeWidth = maxScrollableWidth > Utils.getScreenWidth(this) ? 0
                : Utils.getScreenWidth(this) / 2 - maxScrollableWidth / 2;
        headSelector.scrollTo(-(int) ((currentFragment + 0.5) * mAutolocatehorizontalview.wrapAdapter.getItemWidth()
                + edgeWidth - Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2), 0);
    }

    private void selectorToHeadBitsVisibleBoundary(boolean left) {
        if (left) {
            // The factor works out to -(childCountTotal - 1) / 2 slots. With 5 bits that is -2;
            // with 4 bits it is 2 - 4 + 1 - 0.5 = -1.5. Left puts the selector over the first bit
            // and right over the last.
            headSelector.scrollTo(-(int) (BITS_WIDTH * (childCountTotal / 2 - childCountTotal + 1 - (childCountTotal % 2 == 0 ? 0.5 : 0))), 0);
        } else {
            headSelector.scrollTo((int) (BITS_WIDTH * (childCountTotal / 2 - childCountTotal + 1 - (childCountTotal % 2 == 0 ? 0.5 : 0))), 0);
        }
    }

    private void selectorToHeadBitsGoneBoundary(boolean left) {
        if (!left) {
            // Moves the selector half a screen minus one item away from the centre. The right edge
            // uses a negative offset and the left edge a positive one.
            headSelector.scrollTo(-(Utils.getScreenWidth(this) - mAutolocatehorizontalview.wrapAdapter.getItemWidth()) / 2,
                    0);
        } else {
            headSelector.scrollTo((Utils.getScreenWidth(this) - mAutolocatehorizontalview.wrapAdapter.getItemWidth()) / 2, 0);
        }
    }

    private void sendReceiptMsgForAtRobot(String text) {
        final Resources res = getResources();
        String strMessage = res.getString(R.string.receipt_send_as_normal_msg);
        String strPositiveButton = res.getString(R.string.receipt_send_normal_at_msg);
        String strNegativeButton = res.getString(R.string.cancel);
        Dialog dialog = DialogLogic.getInstance().showItemsDialog(this, strMessage, new String[]{strPositiveButton, strNegativeButton},
                (parent, view, position, id) -> _lambda$sendReceiptMsgForAtRobot$61(text, parent, view, position, id), false);
        if (dialog != null) {
            // The dialog closes only through its buttons. When no dialog is returned, nothing is
            // sent and the text stays in the input.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void sendReceiptMsgForSure(String text) {
        final Resources res = getResources();
        String strTitle = res.getString(R.string.title_dialog_title);
        String strMessage = res.getString(R.string.receipt_send_as_normal_msg);
        String strLeft = res.getString(R.string.cancel);
        String strRight = res.getString(R.string.receipt_send_normal_msg);
        Dialog dialog = DialogLogic.getInstance().showConfirmDialog(this, strTitle, strMessage, strLeft, strRight, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                // Confirming sends the text as a normal message with the receipt and @ flags
                // forced off. Cancel just closes the dialog and keeps the text.
                mMsgSenderPresenter.sendTextMessage(text, false, false);
                mChatEditContent.setText(null);
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        });
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void setDefaultWorkState() {
        // Work state is shown only for chat type 1 with the feature enabled. Otherwise the title
        // gets a 160 dp max width and the status row is hidden. When the feature is off, or there
        // is no adapter, the UI is left untouched.
        if (getChatType() == 1) {
            if (!WorkStateLogic.getInstance().isEnabled()) {
                LogUtil.w("Chat", "setDefaultWorkState ab is null enable");
                return;
            }
            ChatAdapter adapter = getCurrentChatBack();
            if (adapter != null) {
                com.baidu.hi.entity.Friend friend = adapter.getFriend(false);
                if (null == friend) {
                    LogUtil.w("Chat", "setDefaultWorkState friend is null");
                    mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
                    findViewById(R.id.work_status_ll).setVisibility(View.GONE);
                    return;
                }
                WorkState workState = adapter.getFriendWorkState();
                if (workState != null) {
                    showWorkState(friend, workState);
                } else {
                    // Without a stored work state the friend's status is used: 2 maps to busy, 3
                    // to leave, and anything else hides the row.
                    int friendstatus = friend.status;
                    if (friendstatus == 2) {
                        updateUserWorkStateUI(WorkStateLogic.getInstance().getBusyState());
                        LogUtil.w("Chat", "setDefaultWorkState BUSY");
                    } else if (friendstatus == 3) {
                        updateUserWorkStateUI(WorkStateLogic.getInstance().getLeaveState());
                        LogUtil.w("Chat", "setDefaultWorkState LEAVE");
                    } else {
                        mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
                        findViewById(R.id.work_status_ll).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            mChatTitleNickName.setMaxWidth(Utils.dip2px(160.0F));
            findViewById(R.id.work_status_ll).setVisibility(View.GONE);
        }
    }

    private void setTitleCall() {
        if ((getChatType() != 6) && (getChatType() != 2)) {
            if (getChatType() == 1 && !isFileAssist() && !isVirtualSelf()) {
                ChatAdapter adapter = getCurrentChatBack();
                // The call button needs a loaded friend and no batch-select or chooser mode. The
                // friend must also be validated or in the same corp.
                if (null != friend && null != adapter && !adapter.isMsgBatchSelectMode() && !adapter.isMsgChooserMode()) {
                    if (friend.validated == 1 || CorpLogic.getInstance().isSameCorp(friend.getCorpId())) {
                        chatCreateConf.setVisibility(View.VISIBLE);
                        chatCreateConf.setBackground(getDrawableCompat(R.drawable.main_navibar_call));
                    } else {
                        chatCreateConf.setVisibility(View.GONE);
                    }
                } else {
                    chatCreateConf.setVisibility(View.GONE);
                }
            } else {
                chatCreateConf.setVisibility(View.GONE);
            }
        } else {
            // In group chats the current chat back must be non-null. The button is shown when
            // chatting is allowed; otherwise its visibility is left as it was.
            ChatAdapter adapter = getCurrentChatBack();
            Group group = adapter.getGroup(true);
            if (group != null && group.allowChat == 1) {
                chatCreateConf.setVisibility(View.VISIBLE);
                chatCreateConf.setBackground(getDrawableCompat(R.drawable.main_navibar_call));
            }
        }
    }

    private void showForwardSelectPanel() {
        String[] items = getResources().getStringArray(R.array.forward_msg_selection);
        DialogLogic.getInstance().showListDialog(this, getString(R.string.long_click_items_forward), items,
                (parent, view, position, id) -> _lambda$showForwardSelectPanel$6(parent, view, position, id));
    }
}

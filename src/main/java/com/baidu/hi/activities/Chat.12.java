package com.baidu.hi.activities;
import app.chat.overlay.BatchRegionListener;
import app.chat.overlay.ChatInputDelegate;
import app.chat.overlay.ChatReplyBar;

import ae.VerificationListener;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.chat.event.RobotCmdClickEvent;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.common.editor.RichTextSaveDraftEvent;
import com.baidu.hi.common.expressionreply.view.ZenmeRaDetailFragment;
import com.baidu.hi.common.msg.MessageCommand;
import com.baidu.hi.common.msg.MsgReceiver;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenter;
import com.baidu.hi.eapp.event.RecallMsgEditAgainEvent;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.EasterEggLogic;
import com.baidu.hi.messagecenter.otto.MCFunctionBarOpenEvent;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.BotCommandPresenter;
import com.baidu.hi.presenter.RichTextPresenter;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.ImageSpanWithData;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.StatusBarUtil;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.squareup.otto.Subscribe;

import chatpage.ChatAdapter;
import chatpage.ChatContract;
import chatpage.ChatFragmentBase;
import app.messaging.ProximitySensorManager;
import app.messaging.MoveDetector;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.cache2.GroupCardManager;

import app.chat.messages.DraftPresenter;

import app.store.ExpressionParser;

import app.async.AsyncDataLoader;

/**
 * Hosts a ViewPager of chat pages, with mFragmentList indexed by currentFragment. The title strip,
 * the head selector and the input area are kept in step with paging.
 */
public class Chat extends BaseActivity implements ChatContract, View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.NearbyListener, MsgReceiveView,
        ViewPager.OnPageChangeListener, BatchRegionListener,
        VerificationListener, VoiceCallbacks.PlugListener, VoiceCallbacks.HeadsetPlugListener,
        MessageCommand, CustomLinearLayout.ScrollListener, HeadsAdapter.ChatItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {
    /**
     * Step width of the head selector while headBitsLinear is visible; otherwise the locator's
     * item width is used. For example, a density where dpToPx(5.0F) is 15 gives 47 px.
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5.0F) + 32;

    /**
     * Synchronized because it is shared across threads. Lookups by currentFragment assume the
     * index is in range.
     */
    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());
    public ChatEditText mChatEditContent;//文字编辑区
    public ImageButton mRichTextEditor;//富文本编辑
    public AutoLocateHorizontalView mAutolocatehorizontalview;//群前置窗口的选择器
    public LinearLayout headBitsLinear;
    public ImageView headSelector;//移动的标
    public ChatTabsListBanner chatTabsListBanner;//群前置窗口
    public TopMsgBanner topMsgBanner;
    private ZenmeRaDetailFragment mZenmeRaDetailBottomSheet;

    private ImageView mChatAudioModeTitleIcon;// 会话页面录制状态icon
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private ImageView chatCreateConf;//聊天中创建会话
    private TextView mChatTitleNickName;//聊天标题
    public int currentFragment;//当前fragment.
    private ImageView ivGroupAppUnread;

    public final MsgReceiver msgReceivePresenter = new MsgReceiver(this);
    private CustomLinearLayout root;
    private final ChatInputDelegate mReplyMessageStub = new ChatReplyBar();
    private final IVoiceInputStubCallBack mVoiceInputStub = new VoiceInputStub();
    private final RichTextPresenter richTextEditorPresenter = new RichTextPresenter(this);
    private final BotCommandPresenter botCommandPresenter = new BotCommandPresenter(this);
    public boolean isReplyMsg = false;
    private ChatInformation mReplyChatInformation;

    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    public final MsgSenderPresenter mMsgSenderPresenter = new MsgSenderPresenter(this);

    public final AtomicInteger mShowCardFlag;

    private boolean isIdle = true;
    private boolean isClick;
    private int oldHeadSelectLayoutHeight;
    private boolean isSelected;
    private int oldFragmentIndex;
    private PowerManager.WakeLock mWakeLockProximity;
    private boolean isProximitySensorNearby;//是否有物体靠近屏幕
    private boolean isMoveing;//是否在移动
    private boolean clearChatInfo = true;

    /*
     * 是否由搜索页面打开
     */
    private boolean isFromChatSearch;

    /*
     * ===========================================消息搜索===============================================
     */
    private boolean isCloudMsgSearch;// 是否是搜索云端消息

    /****************页面链接卡片**************************************************************/
    public PopupWindow mLinkCardPopupWindow;//会话聊天界面，跳到卡片页的提示
    private PopupWindow mLinkCardInfoPopup;//卡片内容
    private PopupWindow mSkypeInfoCardPopup;//飞机卡片
    private PopupWindow mVideoLiveCardPopup;//直播卡片

    private final Handler handler;

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished page alive.
     * Messages that arrive after it is collected are dropped.
     */
    public static class ChatHandler extends Handler {
        public final WeakReference<Chat> chatRef;

        public ChatHandler(Chat chat) {
            this.chatRef = new WeakReference<>(chat);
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
     * Only BACK is handled here. The first open layer in this chain is the one that gets closed:
     * editor, bottom sheet, chooser, batch select, then the popups. Only when none is open does
     * the page itself finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("Chat", "onKeyDown ---> keyCode:" + keyCode + " event:" + event.getKeyCode());
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        ChatAdapter currAdapter = getCurrentChatBack();
        if (currAdapter == null) {
            return super.onKeyDown(keyCode, event);
        }

        // Returns false, so the key is reported as not consumed once the draft is saved. Batch
        // select below does the same.
        if (richTextEditorPresenter.isEditorExpanded()) {
            richTextEditorPresenter.saveEditorDraft();
            return false;
        } else if (mZenmeRaDetailBottomSheet != null && !mZenmeRaDetailBottomSheet.isHidden()) {
            mZenmeRaDetailBottomSheet.dismiss();
            return true;
        } else if (currAdapter.isMsgChooserMode()) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (currAdapter.isMsgBatchSelectMode()) {
            currAdapter.hideMsgBatchSelectView();
            recoverFromBatchSelect();
            return false;
        } else if (mLinkCardPopupWindow != null && mLinkCardPopupWindow.isShowing()) {
            mLinkCardPopupWindow.dismiss();
            return true;
        } else if (mLinkCardInfoPopup != null && mLinkCardInfoPopup.isShowing()) {
            mLinkCardInfoPopup.dismiss();
            // The card info popup is the only popup whose closing is counted.
            mShowCardFlag.incrementAndGet();
            return true;
        } else if (mSkypeInfoCardPopup != null && mSkypeInfoCardPopup.isShowing()) {
            mSkypeInfoCardPopup.dismiss();
            return true;
        } else if (mVideoLiveCardPopup != null && mVideoLiveCardPopup.isShowing()) {
            mVideoLiveCardPopup.dismiss();
            return true;
        } else if (isFromChatSearch) {
            finish();
            overridePendingTransition(R.anim.chat_search_down_in, R.anim.chat_search_fade_out);
            return true;
        } else {
            finish();
            backtoMainActivity();
            return true;
        }
    }

    /**
     * 打开新的弹出框
     *
     * @param event 事件体
     */
    @Subscribe
    public void onMCFunctionBarOpenEvent(MCFunctionBarOpenEvent event) {
        // A bundle is created when the event has none, so chat id, type and margin are always
        // present.
        if (!event.isShow()) {
            return;
        }
        Bundle bundle = event.getBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putLong("fragment_chat_id", event.getChatId());
        bundle.putInt("fragment_chat_type", event.getChatType());
        // The panel starts below the root layout, offset by the status bar. For example, root
        // bottom 1800 plus status bar 72 gives 1872.
        int margin = root.getBottom() + StatusBarUtil.getStatusBarHeight(this);
        bundle.putInt("fragment_margin_top", margin);
        if (!TextUtils.isEmpty(event.getOpenFragmentName()))
            bundle.putString("fragment_function_bar_class", event.getOpenFragmentName());
        Intent intentTOMFunBar = new Intent(this, SlidingUpPanelActivity.class);
        intentTOMFunBar.putExtras(bundle);
        if (event.isCleanActivityAnim()) {
            cleanStartActivity(intentTOMFunBar);
        } else {
            startActivityBottom(intentTOMFunBar);
        }
    }

    @Override
    public boolean onMsgSender(String message) {
        // 提前判断本消息是否超过长度，如果超过，不发送消息，并给出错误提示
        if (ChatLogic.getInstance().isTextLengthBeyond(this, message, isReplyMsg, mReplyChatInformation)) {
            Utils.showErrorToastRes(R.string.chat_text_length_beyond);
            return false;
        }
        mMsgSenderPresenter.sendNormalMessage(message, false, false);
        return true;
    }

    /**
     * The wake lock is taken without a timeout and is released only by the "far" branch.
     */
    @SuppressLint("WakelockTimeout")
    @Override
    public void onNearby(boolean isProximitySensorNearby) {
        if (isProximitySensorNearby) {
            // "Near" takes effect only while the device is moving. Otherwise it returns early
            // without recording the state.
            if (!isMoveing) {
                LogUtil.e("Chat", "onNearby is not moving");
                return;
            }
            if (!mWakeLockProximity.isHeld()) {
                mWakeLockProximity.acquire();
            }
            LogUtil.i("Chat", "AUDIONEW::onNearby:: 距离贴近-灭屏");
        } else {
            if (mWakeLockProximity.isHeld()) {
                // Turning reference counting off lets this single release free the lock however
                // often it was acquired.
                mWakeLockProximity.setReferenceCounted(false);
                mWakeLockProximity.release();
            }
            LogUtil.i("Chat", "AUDIONEW::onNearby:: 距离远离-亮屏");
        }
        //if the proximity  changes ,then need to refresh the adapter
        this.isProximitySensorNearby = isProximitySensorNearby;
        handleAudioNormalMessage(false, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("Chat", "========>onNewIntent;imid:" + getChatImid());
        // setIntent comes first so the extras below are read from the new intent. The chat type
        // defaults to 1 and the unread counts to -1.
        super.onNewIntent(intent);
        setIntent(intent);

        //处理云端消息搜索的点击事件
        isCloudMsgSearch = IntentUtil.readBooleanExtra(this, "is_cloud_msg_search");
        int chatType = IntentUtil.readIntExtra(this, "chat_intent_type", 1);
        long chatImid = IntentUtil.readLongExtra(this, "chatUserImid");
        int secondUnreadCount = IntentUtil.readIntExtra(this, "chat_unread_nums", -1);
        int appUnreadCount = IntentUtil.readIntExtra(this, "group_app_unread_nums", -1);
        ChatLogic.getInstance().setCurrentChat(chatImid, chatType);
        // This page always finishes and a fresh one is launched. When offline, nothing is
        // reopened.
        removeActivity(this);
        finish();
        if (!HiApplication.isOnline()) {
            return;
        }
        if (isCloudMsgSearch) { // 云端长消息点击搜索
            long mSMsgId2 = intent.getLongExtra("cloud_s_msg_id2", 0);
            long baseMsgId = intent.getLongExtra("cloud_s_base_msg_id", 0);
            ChatLogic.getInstance().openCloudSearchChat(this, chatImid, chatType, mSMsgId2, baseMsgId);
        } else {
            // Turned off only on the normal relaunch path; the cloud-search branch leaves it set.
            clearChatInfo = false;
            ChatLauncher.startChatWithUnread(this, chatImid, chatType, secondUnreadCount, appUnreadCount, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        LogUtil.d("Chat", "---onPageScrolled--onPageScrollStateChanged" + position);
        switch (position) {
            case ViewPager.SCROLL_STATE_IDLE:
                isIdle = true;
                ChatAdapter currAdapter = getCurrentChatBack();
                if (currAdapter != null && currAdapter.getChatListView() != null) {
                    currAdapter.getChatListView().setVerticalScrollBarEnabled(true);
                }
                // No page was selected, so the scroll fell back to the same page and only the
                // title needs refreshing.
                if (!isSelected) {
                    initOrUpdateTitle();
                }
                if (isClick) {
                    //直接点击标题栏时不需要滚动headSelector位置
                    return;
                }
                final int wordEnd = headBitsLinear.getVisibility() == View.GONE ? mAutolocatehorizontalview.wrapAdapter.getItemWidth() : BITS_WIDTH;

                if (wordEnd == BITS_WIDTH) {
                    headBitVisibleCheck(wordEnd);
                } else {
                    headBitGoneCheck(wordEnd);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // A new drag started before the last scroll reached idle. Idle handling runs first
                // so the head selector settles.
                if (!isIdle) {
                    onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
                isIdle = false;
                isClick = false;
                // Scroll X of the selector at drag start, used as the reference for this scroll.
                oldHeadSelectLayoutHeight = headSelector.getScrollX();
                ChatAdapter currAdapter1 = getCurrentChatBack();
                if (currAdapter1 != null && currAdapter1.getChatListView() != null) {
                    currAdapter1.getChatListView().setVerticalScrollBarEnabled(false);
                }
                isSelected = false;
                oldFragmentIndex = currentFragment;
                hideInput();
                hideExpressionLayout();
                hideOperationLayout();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                ChatAdapter currAdapter2 = getCurrentChatBack();
                if (currAdapter2 != null) {
                    if (currAdapter2.isMsgBatchSelectMode()) {
                        currAdapter2.hideMsgBatchSelectView();
                        recoverFromBatchSelect();
                    } else if (currAdapter2.isMsgChooserMode()) {
                        currAdapter2.hideMsgChooseView();
                        changeMessageChooserMode(false);
                    }
                }
                // Runs when settling starts. The draft is stored for the chat that currentFragment
                // points to at that moment, and then the reply bar is cleared.
                setTitleCall();
                initOrUpdateGroupAppUnread();
                initAudioMode();
                initchaterInfo(false, false);
                mDraftPresenter.storeDraftToCache(getChatImid(), getChatType(), mChatEditContent.getText());
                mReplyMessageStub.clearReply(mChatEditContent);
                mVoiceInputStub.setVoiceInputVisible(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        //  左右移动的幅度不够.
        if (offset <= 0 || isClick) {
            return;
        }
        // 跟滑动引起的翻页 有关
        int wordEnd = headBitsLinear.getVisibility() == View.GONE ? mAutolocatehorizontalview.wrapAdapter.getItemWidth() : BITS_WIDTH;

        // The direction comes from whether a page has already been selected during this scroll.
        if ((position != currentFragment && isSelected) || (position == currentFragment && !isSelected)) { //从左往右
            fromLeftToRight(position, offset, wordEnd);
        } else { //fromRightToLeft
            fromRightToLeft(position, offset, wordEnd);
        }

        // The title fades with the offset. For example, offset 0.3 gives alpha 0.3 in this branch
        // and 0.7 in the other.
        if (position != currentFragment) {
            LogUtil.d("Chat", "---onPageScrolled--右滑" + position + "   " + offset + "    " + offsetPixels);
            ((View) mChatTitleNickName.getParent()).setAlpha(offset);
            chatCreateConf.setAlpha(offset);
            ivGroupAppUnread.setAlpha(offset);
            mChatAudioModeTitleIcon.setAlpha(offset);
        } else {
            LogUtil.d("Chat", "---onPageScrolled--左滑" + position + "   " + offset + "    " + offsetPixels);
            ((View) mChatTitleNickName.getParent()).setAlpha(1.0f - offset);
            chatCreateConf.setAlpha(1.0f - offset);
            ivGroupAppUnread.setAlpha(1.0f - offset);
            mChatAudioModeTitleIcon.setAlpha(1 - offset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.d("Chat", "---onPageScrolled--滑动了" + position);
        isSelected = true;
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setContentVisible(false);
        }

        if (topMsgBanner != null) {
            topMsgBanner.setContentVisible(false);
        }

        clearEditText();
        mAutolocatehorizontalview.setSelectPos(position);

        //处理会话翻页
        ChatAdapter currAdapter = getCurrentChatBack();
        // Read-ack and visibility are paused for the page found before currentFragment moves to
        // the new position.
        if (currAdapter != null) {
            currAdapter.pauseMsgReadAck();
            currAdapter.userInvisible();
        }

        currentFragment = position;

        ((View) mChatTitleNickName.getParent()).setAlpha(1.0f);
        chatCreateConf.setAlpha(1.0f);
        initOrUpdateGroupAppUnread();
        ivGroupAppUnread.setAlpha(1.0f);
        mChatAudioModeTitleIcon.setAlpha(1.0f);

        // The receiver and sender are rebound to the newly shown chat before the input area is
        // rebuilt.
        ChatLogic.getInstance().setCurrentChat(getChatImid(), getChatType());

        msgReceivePresenter.setTarget(getChatImid(), getChatType());
        mMsgSenderPresenter.setChatInfo(getChatImid(), getChatType());
        mMsgSenderPresenter.onAttach();

        initAudioMode();
        audioViewDelegate.showRecordLayout(false);

        initChatOperation();
        setDefaultWorkState();
        // Any pending post is removed first, so quick swipes leave only one delayed run, 100 ms
        // after the last selection.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 100);
    }

    @Override
    public void onPause() {
        closePopupAndTextSelectionMode();
        // While the screen is covered by the proximity sensor, playback and recording are left
        // running.
        if (!isProximitySensorNearby) {
            stopVoiceAndRecord();
        }
        mDraftPresenter.storeDraftToCache(getChatImid(), getChatType(), mChatEditContent.getText());
        botCommandPresenter.disable();
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Navigation and status bar styling are applied before super.onPostCreate.
        setCustomizeNaviBar(R.id.root);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onRecallMsgEditAgainEvent(RecallMsgEditAgainEvent event) {
        // Requires a nonzero chat id and type and non-blank recalled text.
        if (event != null && event.chatId != 0 && event.chatType != 0 && StringCheckUtils.isNotBlank(event.recallMsg.toString())) {
            if (event.isRichText) {
                // Rich text goes into that chat's draft even when it is not the chat on screen.
                richTextEditorPresenter.updateDraftAsync(event.chatId, event.chatType, event.recallMsg.toString());
            } else {
                ChatFragmentBase fragmentBase = mFragmentList.get(currentFragment);
                if (fragmentBase != null && fragmentBase.getChatBack().isMsgBatchSelectMode()) {
                    return;
                }

                // Plain text is appended after existing input, only for the chat on screen, and
                // never in batch select.
                if (isCurrentChat(event.chatId, event.chatType) && mChatEditContent != null) {
                    //撤销后对再次编辑消息的处理
                    SpannableString recallMsgSpan = ExpressionParser.getInstance().buildEmojiSpans(event.recallMsg, mChatEditContent.getLineHeight());
                    SpannableStringBuilder ssb = GroupAtUtil.buildAtSpannable(this, recallMsgSpan, event.chatType, event.chatId);
                    mChatEditContent.append(ssb);
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.d("Chat", "onRestoreInstanceState ===> " + getChatImid() + "|" + getChatType());
        // Keys that are absent restore as 0.
        mDraftPresenter.setCursorPos(savedInstanceState.getInt("lastGroupAtPosition"));
        mDraftPresenter.setSyncKey(savedInstanceState.getLong("lastGroupAtChatImid"));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is capped at 180 dp.
        mChatTitleNickName.setMaxWidth(Utils.dpToPx(180));
        AsyncDataLoader.getInstance().loadWithoutArgs(getActivity(), 205, this);

        //从后台退出到前台刷新彩蛋状态
        EasterEggLogic.getInstance().flushPendingEgg(EasterEggLogic.EggMatchType.FORWARD);
        com.baidu.hi.widget.MessageNotifier.getInstance().cancelAllNotifications();
        mDraftPresenter.onEditorClick(mChatEditContent);
        botCommandPresenter.enable();

        // Tabs are loaded only once a chat id and type are set.
        if (getChatImid() != 0 && getChatType() != 0 && chatTabsListBanner != null) {
            chatTabsListBanner.startLoadChatTab(getChatImid(), getChatType());
        }
    }

    /**
     * 更新富文本按钮状态
     *
     * @param event 设置事件
     */
    @Subscribe
    public void onRichTextSaveDraft(RichTextSaveDraftEvent event) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRichTextEditor.getLayoutParams();
        Conversation mConversation = ConversationCache.getInstance().getConversation(getChatImid(), getChatType(), false);
        // Non-empty extra info means a rich-text draft exists. The draft icon uses an 82 dp margin
        // instead of 78.
        if (mConversation != null && !TextUtils.isEmpty(mConversation.getExtraInfo())) {
            mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance_draft);
            layoutParams.rightMargin = Utils.dpToPx(82);
        } else {
            mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance);
            layoutParams.rightMargin = Utils.dpToPx(78);
        }
        mRichTextEditor.setLayoutParams(layoutParams);
    }

    @Subscribe
    public void onRobotCmdClick(RobotCmdClickEvent cmdEvent) {
        final String cmdStr = cmdEvent.getDisplayStr();
        if (TextUtils.isEmpty(cmdStr)) {
            LogUtil.w("Chat", "onRobotCmdClick: robotCmdStr is null");
            return;
        }
        // valueOf returns the same object only when the text already is a SpannableStringBuilder.
        // Only then does the insert below change the edit box; otherwise it changes a copy.
        final SpannableStringBuilder builder = SpannableStringBuilder.valueOf(mChatEditContent.getText());
        final int textSize = Utils.dpToPxInt(this, 16.0f);
        final String linkText = cmdStr + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
        final SpannableString spannable = new SpannableString(linkText);
        // One image span covers the whole label and carries the command id. EXCLUSIVE_EXCLUSIVE
        // keeps text typed at its edges out of the span.
        spannable.setSpan(new ImageSpanWithData(this,
                GroupAtUtil.renderTextBitmap(linkText, textSize, GroupAtUtil.atColor),
                cmdStr, cmdEvent.getCmdId()), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The command goes in front of any text already typed.
        builder.insert(0, spannable);
    }
}

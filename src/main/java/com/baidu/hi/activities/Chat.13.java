package com.baidu.hi.activities;

import account2.AccountManager2;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import app.cache2.GroupCardManager;
import chatpage.ChatContract;
import chatpage.ChatFragmentBase;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.common.bot.SendToChatInputEvent;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.chat.viewstub.StaffNotificationStateChangedEvent;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaOpenDetailEvent;
import com.baidu.hi.common.expressionreply.view.ZenmeRaDetailFragment;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.common.msg.MsgSenderPresenterImpl;
import com.baidu.hi.entity.BotMenuEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.labelmsgs.view.TopMsgBanner;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.presenter.ExpressionPresenter;
import com.baidu.hi.presenter.SelectMsgPresenter;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.ImageSpanWithData;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.CallEventListeners;
import com.baidu.hi.voice.persenter.CallManager;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.baidu.hi.widget.showcase.ShowcaseLayout;
import com.squareup.otto.Subscribe;
import app.db.MessageDBUtil;
import app.chat.messages.DraftPresenter;
import app.expression.RecentExpManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.chat.overlay.BatchRegionListener;
import overlay.BatchRegionListenerStub;
import app.chat.overlay.ChatPublicAccountMenuDelegate;
import app.response.VerifyResponse;
import ae.VerificationListener;

public class Chat extends BaseActivity implements ChatContract,
        View.OnClickListener, AudioMsgPresenter.AudioMsgView,
        GroupCardManager.CardLoadListener, MoveDetector.MoveListener, ProximitySensorManager.NearbyListener,
        MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener,
        VerificationListener, CallEventListeners.ImageSaveListener, CallEventListeners.AudioModeListener, ChatView,
        CustomLinearLayout.ScrollListener, HeadsAdapter.ChatHeadItemListener, VoiceInputListener, LoadCallback,
        DraftPresenter.DraftView {

    public static final int HEIGHT = Utils.dpToPxInt(50.0f);
    public static final int BITS_WIDTH = Utils.dpToPxInt(5.0f) + 32;

    private boolean isClick;
    private int oldHeadSelectLayoutHeight;
    private int oldFragmentIndex;
    public ImageView chatHeadLeft;
    public ImageView chatHeadRight;

    public final List<ChatFragmentBase> mFragmentList = Collections.synchronizedList(new ArrayList<>());

    public CheckBox operationKeyboard;
    public CheckBox mAudioKeyboard;
    public CheckBox mExpressionKeyboard;

    public ChatEditText mChatEditContent;

    public ImageView headSelector;
    public LinearLayout headBitsLinear;
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    public RelativeLayout editAndexpressionLayoutInner;
    public MViewPager mViewPager;
    public int childCount;
    public int childCountTotal;
    public int currentFragment;
    public Button chatSendButton;
    private ImageView chatCreateConf;
    public ImageView chatInfoMenu;
    public FragmentStatePagerAdapter mAdapter;
    private CustomLinearLayout root;
    public int headBitScrolled;

    private int headLinearHeight;
    public TopMsgBanner topMsgBanner;
    public ChatTabsListBanner chatTabsListBanner;

    public ExpressionPresenter mExpressionPresenter;
    private long myself;

    public final AudioMsgPresenter audioMsgPresenter = new AudioMsgPresenter(this);
    public final AudioViewDelegate audioViewDelegate = new AudioViewDelegate(this, audioMsgPresenter);
    private final ChatPublicAccountMenuDelegate chatPublicAccountMenuDelegate = new ChatPublicAccountMenuDelegate();
    private final SelectMsgPresenter selectMsgPresenter = new SelectMsgPresenter();
    public final DraftPresenter mDraftPresenter = new DraftPresenter(this);
    public final MsgSenderPresenterImpl mMsgSenderPresenter = new MsgSenderPresenterImpl(this);

    private final BatchRegionListenerStub mBatchRegionStub;
    private ShowcaseLayout showcaseLayout;

    public static class ChatHandler extends Handler {

        public final WeakReference<Chat> chatRef;

        public ChatHandler(final Chat chat) {
            super();
            this.chatRef = new WeakReference<>(chat);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the activity be collected while messages are still queued;
            // those messages are then dropped.
            final Chat chat = chatRef.get();
            if (chat == null) {
                return;
            }
            chat.handleChatMessage(msg);
        }
    }

    public void onRobotCommandClick(BotMenuEntity.BotCommand command) {
        mChatEditContent.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        final String commandText = "/" + command.getName() + "@" + command.getRobotName();
        String showText = commandText + "[" + HiApplication.context.getString(R.string.group_robots_member) + "]";
        final int height = Utils.dip2px(this, 16f);
        final Bitmap bitmap = GroupAtUtil.renderTextBitmap(showText, height, GroupAtUtil.atColor);
        stringBuilder.append(showText);
        ImageSpanWithData span = new ImageSpanWithData(this, bitmap, commandText, command.getId());

        // The span covers the whole display text, while commandText and the id are carried as its
        // data.
        stringBuilder.setSpan(span, 0, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Posted to the UI thread because this may be called from elsewhere.
        runOnUiThread(() -> {
            appendRobotCommand(stringBuilder);
        });
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("Chat", "onSaveInstanceState ===> " + getChatImid() + "|" + getChatType());
        // The sync key is set to the current chat before being read, so the saved key always
        // matches this chat.
        mDraftPresenter.setSyncKey(getChatImid());
        outState.putLong("lastGroupAtChatImid", mDraftPresenter.getSyncKey());
        outState.putInt("lastGroupAtPosition", mDraftPresenter.getCursorPos());
    }

    //弹窗fragment所需的
    private ZenmeRaDetailFragment mZenmeRaDetailBottomSheet;
    private boolean dispatchAble = false;


    @Subscribe
    public void onShowMsgReplyExpDetailEvent(final ZenmeRaOpenDetailEvent event) {
        if (!event.isShow()) {
            if (mZenmeRaDetailBottomSheet != null) {
                // Events can arrive after state is saved, so every transaction uses
                // commitAllowingStateLoss.
                getSupportFragmentManager().beginTransaction().hide(mZenmeRaDetailBottomSheet).commitAllowingStateLoss();
            }
            return;
        }

        // One detail fragment is created and then reused by hiding and showing it.
        if (mZenmeRaDetailBottomSheet == null) {
            mZenmeRaDetailBottomSheet = (ZenmeRaDetailFragment) getSupportFragmentManager()
                    .getFragmentFactory().instantiate(this.getClassLoader(), ZenmeRaDetailFragment.class.getName());
            final Bundle bundle = new Bundle();
            mZenmeRaDetailBottomSheet.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.showcase, mZenmeRaDetailBottomSheet, "ZenmeRaDetailFragment").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(mZenmeRaDetailBottomSheet).commitAllowingStateLoss();
        }

        // Arguments are filled in place rather than through setArguments, which throws once the
        // fragment is added and its state saved. A new fragment starts with an empty bundle, so
        // this branch also runs the first time.
        Bundle bundle = mZenmeRaDetailBottomSheet.getArguments();
        if (bundle != null) {
            bundle.putParcelable("MSG_REPLY", event.getMsgReplyEntity());
            bundle.putString("EXP_DIFF_KEY", event.getExpId() + event.getExpType());
            bundle.putLong("EXP_CHAT_ID", event.getChatId());
            bundle.putInt("EXP_CHAT_TYPE", event.getChatType());
            bundle.putLong("EXP_MSG_KEY_ONE", event.getMsgKeyOne());
            bundle.putLong("EXP_MSG_ID_2", event.getMsgId2());
        }

    }

    //依照状态改变banner显示状态
    @Subscribe
    public void onStaffNotificationStateChangedEvent(StaffNotificationStateChangedEvent event) {
        if (event != null && chatTabsListBanner != null) {
            chatTabsListBanner.setVisibilityWithNotification(event.getState());
        }
        if (event != null && topMsgBanner != null) {
            topMsgBanner.setVisibilityWithNotification(event.getState());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending recent-expression changes are written before the screen is left.
        RecentExpManager.getSyncer().flush();
        SyriBexHub.getInstance().refreshCardsAsync();
    }

    @Override
    public void onVerification(final String str, final int type) {
        VerifyResponse verifyResponse = ChatLogic.getInstance().getVerifyResponse(type);
        // The queued entry is consumed even when verification fails, so a failed message is marked
        // with state 0 rather than retried. With no entry, only a toast is shown.
        ChatInformation information = ChatLogic.getInstance().getVerifyQueue().poll();
        if (AccountManager2.getInstance().getNowUser() == null
                || information == null || getFriend(false) == null
                || verifyResponse == null) {
            if (information != null) {
                ChatLogic.updateMsgSendState(ChatLogic.getInstance().getMsgStateListener(), information.msgDbId,
                        0, MessageDBUtil.getInstance(), information.flag);
            } else {
                Utils.showErrorToastRes(R.string.chat_send_fail);
            }
            return;
        }

        verifyResponse.verifyCode = str;
        LogUtil.i("Chat", "onVerification::" + verifyResponse);
        // Chat type 7 is sent through ChatLogic with the stored verify param; other types go
        // through the presenter with the response.
        if (getChatType() == 7) {
            ChatLogic.getInstance().sendVerifiedMessage(myself, information, ChatLogic.getInstance().getVerifyParam());
        } else {
            mMsgSenderPresenter.sendMessageWithVerifyCode(information, verifyResponse);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mExpressionPresenter.hasWindowFocus = hasFocus;
    }

    public void processTransferCall() {
        List<Long> participants = new ArrayList<>();
        // The transfer uses only this chat's peer as the participant.
        participants.add(getChatImid());
        CallManager.getInstance().transferCall(this, participants, null);
    }

    public void receiptOperateClick() {
        updateNotificationImageSync();
        mDraftPresenter.onAtSelectRequest(getChatImid(), getChatType(), mChatEditContent.getText(), mChatEditContent.getSelectionStart());
    }

    @Override
    public void recordShort() {
        audioMsgPresenter.setTimeVisible(false);
        Utils.postShortToastRes(R.string.audio_tip_text_short);
    }

    public void recoverFromBatchSelect() {
        hideBatchSelectBtn();
        showInputPanel();
        initAudioMode();
        setTitleCall();
        if (chatInfoMenu != null) {
            chatInfoMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollComplete() {
        dispatchAble = false;
        // A single page has no tab strip to resize.
        if (mFragmentList.size() == 1) {
            return;
        }
        if (mAutolocatehorizontalview.wrapAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
        // Snaps to one of two states: under half of HEIGHT collapses to 0 and shows the dot row,
        // otherwise expands to the full HEIGHT and hides it.
        if (layoutParams.height < HEIGHT / 2) {
            LogUtil.d("Chat", "----scrollComplete---最小" + (int) (BITS_WIDTH *
                    (childCount / 2 - currentFragment - (childCount % 2 == 0 ? 0.5 : 0))));
            selectorToHeadBitsVisible();
            headBitsLinear.setVisibility(View.VISIBLE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            headBitsLinear.setAlpha(1);
            layoutParams.height = 0;
            if (headBitScrolled > 0) {
                chatHeadLeft.setVisibility(View.VISIBLE);
            } else {
                chatHeadLeft.setVisibility(View.GONE);
            }
            // The right arrow appears only once the window is full and dots remain past its right
            // edge, e.g. 7 dots, window 5, no scroll: 5B < 7B.
            if (childCount == childCountTotal &&
                    Math.abs(headBitScrolled) + childCountTotal * BITS_WIDTH < headBitsLinear.getChildCount() * BITS_WIDTH) {
                chatHeadRight.setVisibility(View.VISIBLE);
            } else {
                chatHeadRight.setVisibility(View.GONE);
            }
        } else {
            LogUtil.d("Chat", "----scrollComplete---最大" + (-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth() * (currentFragment + 0.5) +
                    mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth() -
                    Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2)));
            // Moves the selector by the gap between the current item's centre and the screen
            // centre, e.g. item 100, index 2, header/footer 50, no scroll, screen 1080: 250 + 50 -
            // 540 = -240, negated to 240.
            headSelector.scrollTo(-(int) (mAutolocatehorizontalview.wrapAdapter.getItemWidth() * (currentFragment + 0.5) +
                    mAutolocatehorizontalview.wrapAdapter.getHeaderFooterWidth() -
                    Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2), 0);
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
            chatHeadLeft.setVisibility(View.GONE);
            chatHeadRight.setVisibility(View.GONE);
            layoutParams.height = HEIGHT;
        }
        headSelector.setAlpha(1.0f);
        mAutolocatehorizontalview.setLayoutParams(layoutParams);
    }

    @Override
    public void scrollStart() {
        dispatchAble = true;
        headLinearHeight = mAutolocatehorizontalview.getHeight();
    }

    @Override
    public void scrolling(float y, final boolean dir) {
        if (mFragmentList.size() == 1) {
            return;
        }
        if (y == 0) {
            return;
        }
        // The selector and arrows stay visible only while dragging up with the dot row already
        // shown; any other drag hides them until scrollComplete restores them.
        if (!(y < 0 && dir && headBitsLinear.getVisibility() == View.VISIBLE)) {
            headSelector.setAlpha(0.0f);
            chatHeadLeft.setVisibility(View.GONE);
            chatHeadRight.setVisibility(View.GONE);
        }
        // Height is measured from the value captured in scrollStart, not the current one, so y is
        // the total drag offset. It is clamped to 0..HEIGHT; only at the clamps is the root's
        // origin reset by the overshoot, e.g. start HEIGHT, result 0 gives resetOriginY(-HEIGHT).
        int height = (int) (headLinearHeight + y);
        int result;
        if (height <= 0) {
            result = 0;
            //显示二层
            headBitsLinear.setVisibility(View.VISIBLE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            root.resetOriginY(result - headLinearHeight);
        } else if (height >= HEIGHT) {
            result = HEIGHT;
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
            root.resetOriginY(result - headLinearHeight);
        } else {
            result = height;
            headBitsLinear.setVisibility(View.GONE);
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
        }
        LogUtil.d("Chat", "---scrolling---" + result);
        ViewGroup.LayoutParams layoutParams = mAutolocatehorizontalview.getLayoutParams();
        layoutParams.height = result;
        mAutolocatehorizontalview.setLayoutParams(layoutParams);
    }

    public void selectorToHeadBitsVisible() {
        // Centres the selector over the current dot in the row of childCount dots, then adds the
        // row's scroll. Integer halving plus the 0.5 step picks the middle slot, e.g. childCount
        // 4, currentFragment 1: (2 - 1 - 0.5) = 0.5 BITS_WIDTH; childCount 3, currentFragment 0: 1
        // BITS_WIDTH.
        headSelector.scrollTo((int) (BITS_WIDTH * (childCount / 2 - currentFragment - (childCount % 2 == 0 ? 0.5 : 0))) + Math.abs(headBitScrolled), 0);
    }

    @Subscribe
    public void sendToChatInput(final SendToChatInputEvent event) {
        if (TextUtils.isEmpty(event.getContent())) {
            return;
        }
        // Content is used only when both chat id and type match this screen.
        if (getChatImid() == event.getChatId() && getChatType() == event.getChatType()) {
            if (TextUtils.isEmpty(mChatEditContent.getText())) {
                mChatEditContent.setText(event.getContent());
            } else {
                // valueOf returns the same object when the editor text already is a
                // SpannableStringBuilder, so the append lands in the field without resetting the
                // cursor.
                SpannableStringBuilder.valueOf(mChatEditContent.getText()).append(event.getContent());
            }
        }
    }

    public void setBatchSelectBtnDisable(final Context context) {
        mBatchRegionStub.initialize(context);
        mBatchRegionStub.collapse();
        selectMsgPresenter.disableShareButton();
    }

    public void setBatchSelectBtnNormal(final Context context) {
        mBatchRegionStub.release(context);
        mBatchRegionStub.expand();
        selectMsgPresenter.enableShareButton();
    }

    @Override
    public void setButtonAble(final boolean enabled){
            mAudioKeyboard.setEnabled(enabled);
            operationKeyboard.setEnabled(enabled);
            chatSendButton.setEnabled(enabled);
            chatCreateConf.setEnabled(enabled);
            audioViewDelegate.setModeSwitchEnabled(enabled);
            mExpressionKeyboard.setEnabled(enabled);
            // The showcase layout is looked up once and cached. Turning off splitting stops
            // touches reaching other children while buttons are disabled.
            if (showcaseLayout == null) {
                showcaseLayout = findViewById(R.id.showcase);
            }
            showcaseLayout.setMotionEventSplittingEnabled(enabled);
    }

    @Override
    public void setChatAudioTip(final float maxRecordTimeToastOriginY) {
        int[] locationOnScreen = new int[2];
        editAndexpressionLayoutInner.getLocationOnScreen(locationOnScreen);
        // The cancel hint shows once the input area's top, less its height, lies below the
        // threshold y.
        if (locationOnScreen[1] - editAndexpressionLayoutInner.getHeight() > maxRecordTimeToastOriginY) {
            audioViewDelegate.showCancelHint();
        } else {
            audioViewDelegate.resetSlideState();
        }
    }

    @Override
    public void setChatEditText(final String content, final int selected) {
        // Closes the public-account menu before the text replaces the editor content.
        chatPublicAccountMenuDelegate.toggleMenu(false, true, 300L);
        //同时把音频键盘关闭
        mAudioKeyboard.setChecked(false);

        mChatEditContent.setText(content);
        // A value of -1 puts the cursor at the end without taking focus.
        if (selected != -1) {
            mChatEditContent.setSelection(selected);
            mChatEditContent.requestFocus();
        } else {
            mChatEditContent.setSelection(content.length());
        }
    }

    @Override
    public void setChatHeadItemListener(final int position) {
        // Set before setCurrentItem, which can deliver page-change callbacks synchronously, so
        // those callbacks see the click flag and the previous index.
        isClick = true;
        oldFragmentIndex = currentFragment;
        mViewPager.setCurrentItem(position);
        oldHeadSelectLayoutHeight = headSelector.getScrollX();
        // Distance of the tapped dot from the middle of the visible window of childCountTotal
        // dots; bitWidth is half that window. If the dot lies outside, the row is shifted so it
        // sits at the edge, e.g. total 5, position 6, no prior scroll: scrollWidth -4B, bitWidth
        // 2B, so headBitScrolled grows by 2B.
        int scrollWidth = (int) (BITS_WIDTH * (childCountTotal / 2 - position - (childCountTotal % 2 == 0 ? 0.5 : 0))) + Math.abs(headBitScrolled);
        int bitWidth = (int) (BITS_WIDTH * (childCountTotal / 2 - (childCountTotal % 2 == 0 ? 0.5 : 0)));
        if (scrollWidth > 0 && scrollWidth > bitWidth) {
            headBitScrolled += bitWidth - scrollWidth;
            headBitsLinear.scrollTo(headBitScrolled, 0);
        } else if (scrollWidth < 0 && scrollWidth < -bitWidth) {
            headBitScrolled += -bitWidth - scrollWidth;
            headBitsLinear.scrollTo(headBitScrolled, 0);
        }
        headBitGoneCheck(mAutolocatehorizontalview.wrapAdapter.getItemWidth());
    }

    @Override
    public void setDraftContent(final CharSequence content, int start) {
        mChatEditContent.setText(content);
        mChatEditContent.setSelection(start);
        mChatEditContent.requestFocus();
    }

    @SuppressLint({"InflateParams", "NotifyDataSetChanged"})
    public void setHeadImg(boolean hasItems) {
        // Each call adds one dot; childCount tracks the shown dots until the window of
        // childCountTotal is full, after which the row drops its gravity so it can scroll inside
        // the window.
        if (headBitsLinear.getChildCount() < childCountTotal) {
            childCount = headBitsLinear.getChildCount() + 1;
        } else {
            FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) headBitsLinear.getLayoutParams();
            layoutParams.gravity = Gravity.NO_GRAVITY;
        }
        mAdapter.notifyDataSetChanged();
        mAutolocatehorizontalview.wrapAdapter.notifyDataSetChanged();

        View imageView = LayoutInflater.from(this)
                .inflate(R.layout.chat_two_dot, null, false);
        imageView.setPadding(16, 0, 16, 0);
        headBitsLinear.addView(imageView);
        headBitsLinear.setVisibility(hasItems ? View.VISIBLE : View.GONE);  //控制第二层显示或隐藏
        // The dot row is shown only when there are items and the tab strip is collapsed to height
        // 0.
        if (hasItems && mAutolocatehorizontalview.getHeight() != 0) {
            headBitsLinear.setVisibility(View.GONE);
        }
        if (chatTabsListBanner != null) {
            chatTabsListBanner.setVisibilityWithHeadBit(true);
        }
        if (headBitsLinear.getVisibility() == View.GONE) {
            selectorHeadBitsGone();
        }
        if (headBitsLinear.getVisibility() == View.VISIBLE) {
            if (headBitScrolled > 0) {
                chatHeadLeft.setVisibility(View.VISIBLE);
            }
            if (childCount == childCountTotal &&
                    Math.abs(headBitScrolled) + childCountTotal * BITS_WIDTH < headBitsLinear.getChildCount() * BITS_WIDTH) {
                chatHeadRight.setVisibility(View.VISIBLE);
            }
            selectorToHeadBitsVisible();
        }
    }

}

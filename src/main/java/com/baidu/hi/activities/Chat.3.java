package com.baidu.hi.activities;

import ae.VerificationListener;

import android.animation.ValueAnimator;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feature.MeetingToggles;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioMsgPresenter;
import com.baidu.hi.bean.event.GetFriendeeRelation;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chainfinger.AddChatFragmentEvent;
import com.baidu.hi.common.chat.fragment.HeadsAdapter;
import com.baidu.hi.common.msg.ChatView;
import com.baidu.hi.common.msg.MsgReceiveView;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.utils.ClipboardUtil;
import com.baidu.hi.utils.LoadCallback;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PhoneSecurityUtil;
import com.baidu.hi.utils.StringUtil;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.persenter.VoiceCallbacks;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.widget.AutoLocateHorizontalView;
import com.baidu.hi.widget.ChatEditText;
import com.baidu.hi.widget.ChatTabsListBanner;
import com.baidu.hi.widget.CustomLinearLayout;
import com.baidu.hi.widget.MViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import app.messaging.MoveDetector;
import app.messaging.ProximitySensorManager;
import app.cache2.GroupCardManager;
import app.chat.messages.DraftPresenter;
import app.chat.overlay.BatchRegionListener;
import chatpage.ChatAdapter;
import chatpage.ChatContract;
import chatpage.ChatFragmentBase;
import keyboard.InputKeyboardHelper;
import keyboard.KeyboardUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Chat extends BaseActivity implements ChatContract, View.OnClickListener,
        AudioMsgPresenter.AudioMsgView, GroupCardManager.CardLoadListener, MoveDetector.MoveListener,
        ProximitySensorManager.NearbyListener, MsgReceiveView, ViewPager.OnPageChangeListener, BatchRegionListener,
        VerificationListener, VoiceCallbacks.HeadsetPlugListener,
        VoiceCallbacks.BluetoothPlugListener, ChatView, CustomLinearLayout.ScrollListener,
        HeadsAdapter.ChatHeadItemListener, VoiceInputListener,
        LoadCallback, DraftPresenter.DraftView {

    /**
     * Full height of the head strip in pixels. It is the animation end value and the divisor for
     * the head bit alpha.
     */
    public static final int HEIGHT = Utils.dpToPx(50f);
    public KeyboardUtil.KeyboardShowingListener keyboardShowingListener;

    private TextView mChatTitleNickName;
    
    private SimpleDraweeView chatTitleOnLineStause;

    private RelativeLayout mChatExpressionLayout;

    private Friend friend;

    public CheckBox mExpressionKeyboard;

    private RelativeLayout chatOperationLayout;
    public CheckBox operationKeyboard;

    /**
     * Synchronized so that single calls are atomic. Index loops like the one in onAddChatFragment
     * still read size and elements in separate calls.
     */
    public final List<ChatFragmentBase> mFragmentList = 
            Collections.synchronizedList(new ArrayList<>());// 用于存放fragment list
    public FragmentStatePagerAdapter mAdapter; //支持左滑右滑

    public MViewPager mViewPager;

    public ChatEditText mChatEditContent;
    public RelativeLayout editAndexpressionLayoutInner;
    
    /**
     * Width of one head bit, 5 dp plus 32 px, used to compare scrolled length with total strip
     * width.
     */
    public static final int BITS_WIDTH = Utils.dpToPx(5f) + 32;


    public int currentFragment;
    public AutoLocateHorizontalView mAutolocatehorizontalview;
    public int headBitScrolled;

    public int childCount;

    public int childCountTotal;
    public LinearLayout headBitsLinear;
    
    public ImageView headSelector;
    public ImageView chatHeadLeft;
    public ImageView chatHeadRight;

    private Map<String, ImageView> dynamicNotificationMap;
    public ImageView emotionNotificationImg;
    public KPSwitchPanelLinearLayout mRootPanel;

    /**
     * Counter shared with ChatLogic.requestLinkCard; its value minus one identifies the newest
     * link card request.
     */
    public final AtomicInteger mShowCardFlag;

    public ViewTreeObserver.OnGlobalLayoutListener keyboardSwitchListener;

    public ChatTabsListBanner chatTabsListBanner;
    public final Handler mLinkCardHandler;

    //富文本编辑器入口按钮
    public ImageButton mRichTextEditor;

    /**
     * The operation panel and the expression panel are registered as indices 1 and 2, and these
     * are the index values onKPSwitchConflictChanged receives.
     */
    private void initKPSwitchConflictKeyboard() {
        keyboardSwitchListener = KeyboardUtil.attach(this, mRootPanel, keyboardShowingListener);

        InputKeyboardHelper.attach(
                mRootPanel,
                mChatEditContent,
                (visible, index) -> onKPSwitchConflictChanged(visible, index),
                new InputKeyboardHelper.ExpressionPanelHelper(
                        chatOperationLayout,
                        operationKeyboard,
                        1
                ),
                new InputKeyboardHelper.ExpressionPanelHelper(
                        mChatExpressionLayout,
                        mExpressionKeyboard,
                        2
                )
        );
    }

    private void initNotificationMap() {
        dynamicNotificationMap = new HashMap<>();
        dynamicNotificationMap.put("flag_chat_emotion", emotionNotificationImg);

    }

    /**
     * Types 2 and 6 are handled as groups and 7 as a public account, and all others go to the
     * friend branch. The default label above case 7 does not stop 7 from matching its own case.
     */
    private void initchaterInfo(boolean isFromConversaionList, boolean isFromCache) {
        mChatTitleNickName.setMaxWidth(Utils.dpToPx(180f));
        switch (getChatType()) {
            case 2:
            case 6:
                //初始化界面
                Group group = getGroup(isFromCache);
                if (group != null) {
                    String groupName = processGroupName(group.getDisplayName(), group.id);
                    mChatTitleNickName.setText(groupName);
                    chatTitleOnLineStause.setVisibility(View.GONE);
                    // A group with flag 1 or allowChat 0, or no group at all, gets edit area mode
                    // 4.
                    if (group.flag == 1 || group.allowChat == 0) {
                        initEditAreaView(4, true);
                    } else {
                        initEditAreaView(1, true);
                    }
                } else {
                    initEditAreaView(4, true);
                }
                break;
            default:
                Friend friend = getFriend(isFromCache);
                isStrangeFriend(isFromCache);

                // 设置输入框界面（已经被删除/陌生人/好友）
                if (friend != null && getChatImid() != 0) {
                    int chaterState = getChaterState(false);
                    // Relation is fetched only for states 0, 1 and 2.
                    if (chaterState == 0 || chaterState == 2 || chaterState == 1) {
                        getFriendsRelation(friend);
                    }
                    LogUtil.i("Chat", "chaterState::" + chaterState);
                    initEditAreaView(chaterState, isFromConversaionList);
                }
                // Only for the same imId is the new friend object taken, keeping status and
                // terminal type from the old one. The title call button is refreshed only in that
                // case.
                if (this.friend != null && (friend != null) && (friend.imId == this.friend.imId)) {
                    int tempStatus = this.friend.status;
                    int tempTerminalType = this.friend.terminalType;
                    this.friend = friend;
                    this.friend.status = tempStatus;
                    this.friend.terminalType = tempTerminalType;
                    setTitleCall();
                }
                if (friend != null && StringUtil.isNonBlankString(friend.headMd5)) {
                    //如果 md5 不为空，就通知 adapter 显示
                    ChatAdapter currentChatBack = getCurrentChatBack();
                    if (currentChatBack != null) {
                        currentChatBack.setHasHeadMD5Changed(friend.headMd5);
                    }
                }
                updateOnlineStatus(friend);

                break;
            case 7:
                PublicAccount publicAccount = getPublicAccount(isFromCache);
                if (publicAccount != null) {
                    mChatTitleNickName.setText(publicAccount.getName());
                    chatTitleOnLineStause.setVisibility(View.GONE);
                }
                if (publicAccount != null && StringUtil.isNonBlankString(publicAccount.getHeadMd5())) {
                    //如果 md5 不为空，就通知 adapter 显示
                    ChatAdapter currentChatBack = getCurrentChatBack();
                    if (currentChatBack != null) {
                        currentChatBack.setHasHeadMD5Changed(publicAccount.getHeadMd5());
                    }
                } else if (publicAccount == null) {
                    //本地没有publicAccount，重新拉取数据
                    EappLogic.getInstance().loadPublicAccountEvent(ChatLogic.getInstance().getCurrentChatImid());
                    // No local account exists, so it is fetched and onPublicAccountFetched
                    // finishes the work later.
                    PublicAccountLogic.getInstance().fetchAndSaveAccount(ChatLogic.getInstance().getCurrentChatImid(),
                            accuuntResultCallBack -> onPublicAccountFetched(accuuntResultCallBack));
                }
                break;
        }

        // Both START_OF and LEFT_OF are set so the rule holds in left-to-right and right-to-left
        // layouts.
        if (getChatType() == 7) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
            params.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
            params.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
            editAndexpressionLayoutInner.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editAndexpressionLayoutInner.getLayoutParams();
            if (mRichTextEditor.getVisibility() == View.VISIBLE) {
                params.addRule(RelativeLayout.START_OF, R.id.btn_rich_text_editor_entrance);
                params.addRule(RelativeLayout.LEFT_OF, R.id.btn_rich_text_editor_entrance);
            } else {
                params.addRule(RelativeLayout.START_OF, R.id.chat_expressionbutton);
                params.addRule(RelativeLayout.LEFT_OF, R.id.chat_expressionbutton);
            }
            editAndexpressionLayoutInner.setLayoutParams(params);

            RelativeLayout.LayoutParams editorButtonParams = (RelativeLayout.LayoutParams) mRichTextEditor.getLayoutParams();
            Conversation conversation = ConversationCache.getInstance().getConversation(getChatImid(), getChatType(), false);
            // Non-empty extra info on the conversation switches to the draft icon with an 82 dp
            // margin instead of 78 dp.
            if (conversation != null && !TextUtils.isEmpty(conversation.getExtraInfo())) {
                mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance_draft);
                editorButtonParams.rightMargin = Utils.dpToPx(82f);
            } else {
                mRichTextEditor.setImageResource(R.drawable.rich_text_editor_entrance);
                editorButtonParams.rightMargin = Utils.dpToPx(78f);
            }
            mRichTextEditor.setLayoutParams(editorButtonParams);
        }
    }

    /**
     * Types 1 and 4 share one list, so either fragment type matches either chat type. Types 2, 6
     * and 7 need an exact type match, and any other type never matches.
     */
    private boolean isMyMsgList(ChatFragmentBase chatFragmentBase, long msgId, int fragmentType) {
        switch (chatFragmentBase.getChatType()) {
            case 1:
            case 4:
                // 类型1和4的消息显示在同一个列表中
                return ((fragmentType == 1) || (fragmentType == 4))
                        && ((msgId == chatFragmentBase.getChatId()));
            case 2:
            case 6:
            case 7:
                return (fragmentType == chatFragmentBase.getChatType()) && (msgId == chatFragmentBase.getChatId());

            default:
                break;
        }
        return false;
    }

    private void onAddChatFragment(AddChatFragmentEvent addChatFragmentEvent) {
        long msgId = addChatFragmentEvent.getChatId();
        int fragmentType = addChatFragmentEvent.getChatType();
        int index = -1;
        // The loop does not stop early, so with several matches the last index wins.
        for (int i = 0; i < mFragmentList.size(); i++) {
            ChatFragmentBase chatFragmentBase = mFragmentList.get(i);
            if (chatFragmentBase != null && isMyMsgList(chatFragmentBase, msgId, fragmentType)) {
                index = i;
            }
        }
        if (index != -1) {
            mViewPager.setCurrentItem(index);
        } else {
            // The adapter must be notified before the pager is moved to the new last page, or that
            // index would not exist yet.
            ChatFragmentBase chatFragmentBase = new ChatFragmentBase(fragmentType, msgId);
            mFragmentList.add(chatFragmentBase);
            mAdapter.notifyDataSetChanged();

            headSelector.setVisibility(View.VISIBLE);
            setHeadImg(true);
            mViewPager.setCurrentItem(mFragmentList.size() - 1);
        }
    }

    /**
     * Only chat type 1 has a call menu, so other types ignore the click.
     */
    private void onCallMenuItemClick(String[] menuItems, String voiceCall, String videoCall, String[] showToastItems,
            String transferToHibox, AdapterView<?> parent, View view, int position, long id) {
        if (getChatType() != 1) {
            return;
        }
        String keyClick = menuItems[position];
        if (keyClick.equals(voiceCall)) {
            InCallPresenter.getInstance().startVoipCall(getChatImid(), 4);
        } else if (keyClick.equals(videoCall)) {
            //点击从聊天页面进入的视频聊天
            InCallPresenter.getInstance().startVideoCall(getChatImid(), 4, 2);
        } else if (keyClick.equals(ClipboardUtil.maskPhoneNumber(showToastItems[0])) || keyClick.equals(showToastItems[0])) {
            //点击手机号，转普通电话
            String phone = FriendLogic.getInstance().findFriend(getChatImid()).getMobile();
            DialogLogic.getInstance().currentBuilder.callClicked = true;
            InCallPresenter.getInstance().startPhoneCall(getChatImid(), 4, phone, keyClick.equals(ClipboardUtil.maskPhoneNumber(showToastItems[0])));
        } else if (keyClick.equals(transferToHibox)) {
            processTransferCall();
        }
    }

    // 解锁号码后用完整号码替换菜单中的隐藏号码
    private static void onPhoneUnlocked(String[] menuItems, String phone, String[] showToastItems) {
        PhoneSecurityUtil.clickCount = 2;
        menuItems[0] = phone;
        showToastItems[0] = phone;
        if (DialogLogic.getInstance().currentBuilder != null) {
            DialogLogic.getInstance().currentBuilder.refreshItems();
        }
    }

    //点击dialog中的item事件
    private void onCallMenuViewClick(String voiceCall, String videoCall, String[] showToastItems, String[] menuItems,
            long imid, String transferToHibox, View view) {
        if (getChatType() != 1) {
            return;
        }

        if (view.getId() != R.id.context_menu_list_item_text) {
            return;
        }

        final Friend friend = FriendLogic.getInstance().findFriend(getChatImid());
        if (friend == null) {
            return;
        }
        final String phone = friend.getMobile();

        TextView tv = (TextView) view.findViewById(R.id.context_menu_list_item_text);

        if (tv.getText().toString().equals(voiceCall)) {
            InCallPresenter.getInstance().startVoipCall(getChatImid(), 4);
            dialogDismiss();
        } else if (tv.getText().toString().equals(videoCall)) {
            //从聊天页面点击视频
            InCallPresenter.getInstance().startVideoCall(getChatImid(), 4, 2);
            dialogDismiss();
        } else if (tv.getText().toString().equals(ClipboardUtil.maskPhoneNumber(showToastItems[0]))
                || tv.getText().toString().equals(showToastItems[0])) {
            // A '*' means the number is still masked. The security dialog runs first, and the menu
            // stays open so the refreshed item can be clicked.
            if (tv.getText().toString().contains("*")) {
                PhoneSecurityUtil.showPhoneSecurityDialog(() -> onPhoneUnlocked(menuItems, phone, showToastItems), imid, phone);
            } else {
                //点击手机号，转普通电话
                InCallPresenter.getInstance().startPhoneCall(getChatImid(), 4, phone, tv.getText().toString().equals(ClipboardUtil.maskPhoneNumber(showToastItems[0])));
                dialogDismiss();
            }
        } else if (tv.getText().toString().equals(transferToHibox)) {
            processTransferCall();
            dialogDismiss();
        }
    }

    /**
     * The menu is built as a "/"-joined string and split, so item order is phone (only for chat
     * type 1 with a mobile), voice, video, then transfer when enabled and requested. That gives 2
     * to 4 items, and position in onCallMenuItemClick indexes this order.
     */
    private void showCallMenu(boolean needShowCommunicate) {
        String menuName = getString(R.string.voice_call_dial);
        String voiceCall = this.getString(R.string.voice_call);
        String needTransfer = "";
        long imid = 0;
        String mobileNumberForVoice = null;
        if (getChatType() == 1) {
            Friend friend = FriendLogic.getInstance().findFriend(getChatImid());
            if (friend == null) {
                LogUtil.voipWarning("Chat", "local friend: " + getChatImid() + " cannot find, cancel this call");
                return;
            }
            imid = friend.imId;

            String itemString;
            if (ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()) {
                itemString = ClipboardUtil.maskPhoneNumber(friend.getMobile());
            } else {
                itemString = friend.getMobile();
            }
            mobileNumberForVoice = itemString;
            //手机号
            if (StringUtil.isNonBlankString(itemString)) {
                needTransfer = needTransfer + mobileNumberForVoice + "/";
            }
        }
        needTransfer = needTransfer + voiceCall;
        //视频
        final String videoCall = this.getString(R.string.video_call);
        needTransfer = needTransfer + "/" + videoCall;
        final String transferToHibox = this.getString(R.string.transfer_to_hibox_call);
        if (MeetingToggles.isIboxEnabled() && needShowCommunicate) {
            needTransfer = needTransfer + "/" + transferToHibox;
        }
        final String[] menuItems = needTransfer.split("/");
        // One-element array so the listeners, which can only capture effectively final values,
        // still see the full number written into it by onPhoneUnlocked.
        String[] showToastItems = {mobileNumberForVoice == null ? "" : mobileNumberForVoice};
        // Copy for lambda capture, since imid is reassigned above.
        long finalImid = imid;
        final AdapterView.OnItemClickListener listener = (parent, view, position, id) -> onCallMenuItemClick(menuItems,
                voiceCall, videoCall, showToastItems, transferToHibox, parent, view, position, id);

        final View.OnClickListener onClickListener = view -> onCallMenuViewClick(voiceCall, videoCall, showToastItems,
                menuItems, finalImid, transferToHibox, view);
        LogUtil.voipWarning("Chat", "chatCreateConfClick createVoipFreeDataTipsDialog");
        // The subtitle is shown only when a mobile number exists.
        DialogLogic.getInstance().showListWithClickDialog(Chat.this, menuName, StringUtil.isNonBlankString(mobileNumberForVoice) ? getResources().getString(R.string.security_phone_view) : "", menuItems, listener, onClickListener);
    }

    private void runLinkCardCheck(final String origin, final int flag) {
        LogUtil.d("Chat", "ShareCard::text->" + origin);
        LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->start");
        Matcher ms = UrlPatternHolder.getUrlPattern().matcher(origin);
        Pattern pattern = Pattern.compile("^\\s*");
        Matcher matcher = pattern.matcher(origin);
        String text = matcher.replaceAll("");
        Matcher msg = UrlPatternHolder.getUrlPattern().matcher(text);
        if (ms.find() &&
                (ms.end() == origin.length()) &&
                msg.find() &&
                (msg.start() == 0)) {
            //判断是否为多次请求卡片，只保留最新的请求
            if (flag != (mShowCardFlag.get() - 1)) {
                LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->cancel multiple request:flag->" + flag);
                return;
            }
            // 与列表中的域名相同的链接不显示卡片
            String value = PreferenceUtil.getLinkCardExcludedUrls();
            if (!TextUtils.isEmpty(value)) {
                final String[] array = value.split(",");
                Uri originUri = Uri.parse(text);
                for (String targetUrl : array) {
                    try {
                        Uri targeUri = Uri.parse(targetUrl);
                        if (Objects.equals(targeUri.getHost(), originUri.getHost())) {
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Chat", e.getMessage());
                    }
                }
            }
            ChatLogic.getInstance().requestLinkCard(text, flag, mLinkCardHandler, mShowCardFlag);
        }
        LogUtil.d("Chat", "ShareCard::checkLinkToShowCard-->end");
    }

    /**
     * 仅在 Chat 仍存活时把消息转交给它处理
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
     * Positive animated values grow the head strip to that height and hide the head bits once.
     * Values at or below zero only fade them, with alpha = -i / HEIGHT, for example 0.5 at
     * -HEIGHT/2.
     */
    private void onExpandTitleUpdate(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int i = (int) valueAnimator.getAnimatedValue();
        LogUtil.d("Chat", "---animationValue--" + i);
        if (i > 0) {
            layoutParams.height = i;
            mAutolocatehorizontalview.setLayoutParams(layoutParams);
            if (headBitsLinear.getVisibility() == View.VISIBLE) {

                chatHeadLeft.setVisibility(View.GONE);
                chatHeadRight.setVisibility(View.GONE);

                final AutoLocateHorizontalView.WrapperAdapter adapter = mAutolocatehorizontalview.wrapAdapter;

                if (adapter != null) {
                    // Offset that puts the selector under the current head: the item's center plus
                    // header width, minus the scroll, minus half the screen. With item 100,
                    // current 2, header 40, scroll 0 and screen 1080, v is 250 + 40 - 540 = -250,
                    // so the selector scrolls to 250.
                    double v = adapter.getItemWidth() * (currentFragment + 0.5) + adapter.getHeaderFooterWidth()
                            - Math.abs(mAutolocatehorizontalview.getScrolledLength()) - Utils.getScreenWidth(this) / 2;
                    int delta = -(int) v;
                    headSelector.scrollTo(delta, 0);
                }

                headBitsLinear.setVisibility(View.GONE);
            }
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(false);
            }
        } else {
            float alpha = (float) (-1.0 / HEIGHT * i);
            headBitsLinear.setAlpha(alpha);
        }
        if (i == HEIGHT) {
            headSelector.setAlpha(1f);
        }
    }

    /**
     * Negative values shrink the strip to -i. Values from zero up show the head bits once, at
     * height 0, and fade them in with alpha = i / HEIGHT.
     */
    private void onCollapseTitleUpdate(ViewGroup.LayoutParams layoutParams, ValueAnimator valueAnimator) {
        int i = (int) valueAnimator.getAnimatedValue();
        LogUtil.d("Chat", "---animationValue--" + i);
        if (i < 0) {
            layoutParams.height = -i;
            mAutolocatehorizontalview.setLayoutParams(layoutParams);
        } else {
            headSelector.setAlpha(0f);
            if ((headBitsLinear.getVisibility() == View.GONE)) {
                layoutParams.height = 0;
                mAutolocatehorizontalview.setLayoutParams(layoutParams);
                // The left arrow appears only when the head bits are scrolled away from the start.
                if (headBitScrolled > 0) {
                    chatHeadLeft.setVisibility(View.VISIBLE);
                } else {
                    chatHeadLeft.setVisibility(View.GONE);
                }
                if (childCount == childCountTotal) {
                    // The right arrow appears when the visible span ends before the total width.
                    // With 5 visible of 8 children and scroll 0, 5 * BITS_WIDTH < 8 * BITS_WIDTH,
                    // so it shows.
                    if (Math.abs(headBitScrolled) + (childCountTotal * BITS_WIDTH) < headBitsLinear.getChildCount() * BITS_WIDTH) {
                        chatHeadRight.setVisibility(View.VISIBLE);
                    } else {
                        chatHeadRight.setVisibility(View.GONE);
                    }
                } else {
                    chatHeadRight.setVisibility(View.GONE);
                }

                selectorToHeadBitsVisible();
                headBitsLinear.setVisibility(View.VISIBLE);
            }
            if (chatTabsListBanner != null) {
                chatTabsListBanner.setVisibilityWithHeadBit(true);
            }
            float alpha = (float) (1.0 / HEIGHT * i);
            headBitsLinear.setAlpha(alpha);
        }
        if (i == HEIGHT) {
            headSelector.setAlpha(1f);
        }
    }

    /**
     * Only the first element is used, and it must be a Friend.
     */
    private void onFriendRelationLoaded(List list) {
        if (list != null && !list.isEmpty()) {
            Friend friend = (Friend) list.get(0);
            updateOnlineStatus(friend);
            final GetFriendeeRelation event = new GetFriendeeRelation();
            event.setImid(friend.imId);
            event.setFriendeeRelation(friend.getFriendRelation());
            event.setCorpRelation(friend.getMutualFlag());
            HiApplication.getInstance().ottoEventPost(event);
        }
    }

    private void onLinkCardTextResult(CharSequence text) {
        // A null text becomes an empty string. The request uses the newest flag, the counter minus
        // one, just as runLinkCardCheck expects.
        final String originText = text == null ? "" : text.toString();
        ChatLogic.getInstance().requestLinkCard(originText, mShowCardFlag.get() - 1, mLinkCardHandler, mShowCardFlag);
    }

    private void limitEditLines() {
        if (mChatEditContent != null) {
            mChatEditContent.setMaxLines(8);
        }
    }

    private void limitEditLinesAfterLayout() {
        if (mChatEditContent != null) {
            mChatEditContent.setMaxLines(8);
        }
    }

}

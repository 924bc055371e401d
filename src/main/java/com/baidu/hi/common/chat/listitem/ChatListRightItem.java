/*
 * Base for chat rows of messages sent by the current user, drawn on the right side. It wires
 * click, long-click and touch handlers onto whatever header, footer, main and body views a
 * subclass returns, loads the user's own avatar, and drives the error and sending markers from a
 * message's sent status. sendingStates, keyed by message database id, records which messages have
 * a running spinner, and setSendDisplay2 and updateSendingAnimation both read and write it.
 * Subclasses must assign sendErrorView and sendingIcon before those two run.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.collection.LongSparseArray;

import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import app.chat.click.ChatItemClickDispatcher;
import chatitem.ChatTouchBinder;
import app.entity.EappDetail;
import app.cache2.GroupAppLogic;
import chat.listitem.click.ClickListenerBinder;
import app.chat.longclick.ChatItemLongClickListener;
import app.media.SelfProfileClickListener;

/**
 * 聊天界面右侧Listitem
 *
 */
public abstract class ChatListRightItem extends ChatItemBase {
    public static final String TAG13 = "ChatListRight";
    /**
     * 发送失败显示
     */
    public View sendErrorView;

    /**
     * 消息发送中显示animation
     */
    public ImageView sendingIcon;

    /**
     * 发送中动画状态
     */
    public final LongSparseArray<Boolean> sendingStates = new LongSparseArray<>();

    /**
     * listitem 构造方法
     *
     * @param context    上下文
     */
    public ChatListRightItem(Context context, int layoutMode, ChatListItemListener listener){
        super(context, layoutMode, listener);
    }

    @Override
    public void refreshView() {
        // Each of the four views comes from a subclass getter and may be null; a null view just
        // gets no handler, so a subclass opts out of an interaction by returning null.
        View footView = getFooterView();
        View headView = getHeaderView();
        View mainView = getMainView();
        View bodyView = getBodyView();

        if (footView != null) {
            ChatItemClickDispatcher dispatcher = new ChatItemClickDispatcher(context, this);
            dispatcher.bindClickListener(footView);
        }

        if (headView != null) {
            ChatItemLongClickListener chatItemLongClickListener =
                    new ChatItemLongClickListener(context, this, headView);
            chatItemLongClickListener.attachListener();
        }

        if (mainView != null) {
            new ChatTouchBinder(context, this, mainView).attachTouchListener();
        }

        if (bodyView != null) {
            new ClickListenerBinder(context, this, bodyView).bindClickListener();
        }
    }

    /**
     * 加载头像
     */
    public void loadAvatar(long userId, final SimpleDraweeView imageView) {
        // Only message types 1, 2 and 6 load an avatar here; every other type leaves imageView
        // untouched.
        switch (chatInfo.getMsgType()) {
            case 1:
                EappLogic.getInstance().loadEappAsync(userId, new EappLogic.EappLoadCallback() {
                    @Override
                    public void onSuccess(EappDetail eappDetail) {
                        FrescoImageLoader.getInstance().loadEappDefault(
                                eappDetail.getDownloadUrl(), imageView);
                    }

                    @Override
                    public void onFail() {
                        // On failure the same loader is called with a null URL.
                        FrescoImageLoader.getInstance().loadEappDefault(null, imageView);
                    }
                });
                break;
            case 2:
            case 6:
                // Group app lookups also need the chat id, unlike the single-app lookup above.
                GroupAppLogic.getInstance().loadGroupAppAsync(userId, chatInfo.getChatId(), new GroupAppLogic.GroupAppCallback() {
                    @Override
                    public void onSuccess(GroupApp groupApp) {
                        FrescoImageLoader.getInstance().loadEappDefault(
                                groupApp.getLogo(), imageView);
                    }

                    @Override
                    public void onFail() {
                        FrescoImageLoader.getInstance().loadEappDefault(null, imageView);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 更新发送中动画
     */
    public void updateSendingAnimation(ChatInformation msg) {
        // get returns null for a key that is absent, so a message seen for the first time goes to
        // the else branch.
        final Boolean sendingState = sendingStates.get(msg.getMsgDbId());
        if (sendingStates.indexOfKey(msg.getMsgDbId()) >= 0
                && sendingState != null && sendingState) {
            // Already marked as sending: a new spinner is built only when the view has lost its
            // animation, and without the fade, so a running spinner is not restarted.
            if (sendingIcon.getAnimation() == null) {
                //处于发送中但动画已丢失时，重新设置一个动画
                AnimationSet animationSet = new AnimationSet(true);
                // One full turn about the icon's centre every 1000 ms, repeated forever at
                // constant speed.
                RotateAnimation ra = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                ra.setDuration(1000);
                ra.setRepeatMode(RotateAnimation.RESTART);
                ra.setRepeatCount(-1);
                ra.setInterpolator(new LinearInterpolator());
                animationSet.addAnimation(ra);
                sendingStates.put(msg.getMsgDbId(), true);
                sendingIcon.setAnimation(animationSet);
            }
        } else {
            // First time, or previously stopped: the spinner is paired with an alpha of 0 held for
            // 500 ms, so the icon stays transparent for its first half second, and the message is
            // marked as sending.
            AnimationSet animationSet = new AnimationSet(true);
            RotateAnimation ra = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            ra.setDuration(1000);
            ra.setRepeatMode(RotateAnimation.RESTART);
            ra.setRepeatCount(-1);
            ra.setInterpolator(new LinearInterpolator());
            animationSet.addAnimation(ra);
            AlphaAnimation alphaA = new AlphaAnimation(0, 0);
            alphaA.setDuration(500);
            alphaA.setFillEnabled(true);
            alphaA.setFillBefore(true);
            animationSet.addAnimation(alphaA);
            sendingStates.put(msg.getMsgDbId(), true);
            sendingIcon.setAnimation(animationSet);
        }
    }

    /**
     * 绑定头像、点击
     */
    public void bindAvatarAndClick() {
        // The avatar loads only when an account is logged in, but the click listener is attached
        // whenever imageView exists.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            FrescoImageLoader.getInstance().loadUserAvatar(nowUser.head,
                        AccountManager2.getInstance().getUserIdValue(), resizeOptions, imageView, 1.0f);
        }
        if (imageView != null) {
            imageView.setOnClickListener(new SelfProfileClickListener(chatInfo, context));
        }
    }

    /**
     * @param msg 消息
     */
    public void setSendDisplay2(final ChatInformation msg) {
        LogUtil.d(TAG13, "============>setSendDisplay(),msg is ["
                + msg.displayMsg
                + "]; sentstatus is [" + msg.getSentStatus() + "]");
        // Statuses 0, 6 and 2 show the error marker; 1 and unknown values hide both markers; 4 and
        // 5 show the spinner; 3 changes nothing and leaves the views as they were.
        final int sentStatus = msg.getSentStatus();
        switch (sentStatus) {
            case 0:
            case 6:
                // The flag is cleared only for messages already tracked, so no entry is added for
                // a message that never showed the spinner.
                if (sendingStates.indexOfKey(msg.getMsgDbId()) >= 0) {
                    sendingStates.put(msg.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                // Subclasses such as the share row return sendErrorView as their body view, so
                // refreshView binds a click handler to it.
                sendErrorView.setVisibility(View.VISIBLE);
                sendErrorView.setClickable(true);
                break;
            case 1:
                sendErrorView.setVisibility(View.GONE);
                if (sendingStates.indexOfKey(msg.getMsgDbId()) >= 0) {
                    sendingStates.put(msg.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                break;
            case 2:
                if (sendingStates.indexOfKey(msg.getMsgDbId()) >= 0) {
                    sendingStates.put(msg.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                sendErrorView.setVisibility(View.VISIBLE);
                sendErrorView.setClickable(true);
                break;
            case 3:
                break;
            case 4:
            case 5: // 消息发送中
                sendErrorView.setVisibility(View.GONE);
                sendingIcon.setVisibility(View.VISIBLE);
                // The icon is made visible before updateSendingAnimation starts or keeps its
                // animation.
                updateSendingAnimation(msg);
                break;
            default:
                sendErrorView.setVisibility(View.GONE);
                if (sendingStates.indexOfKey(msg.getMsgDbId()) >= 0) {
                    sendingStates.put(msg.getMsgDbId(), false);
                }
                sendingIcon.clearAnimation();
                sendingIcon.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public View createContentView(final View rootView) {
        // Subclasses pass their own inflated root here, so pinLayout is found in the same tree as
        // their other views.
        pinLayout = rootView.findViewById(R.id.pin_container);
        return rootView;
    }
}

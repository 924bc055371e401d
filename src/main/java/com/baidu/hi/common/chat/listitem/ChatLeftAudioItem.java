/*
 * Displays an audio message from another user in the chat list. createContentView inflates the
 * layout, collects its views and hands the audio controls to an AudioItemView anchored on the
 * audio layout. resetViews then rebinds the avatar and nickname, the audio helper and its text
 * scale, and the unread dot. It also shows a spinning download icon while AudioLogic has a
 * download callback registered for the audio's md5. resetViews and getFooterView use fields that
 * only createContentView assigns, so it must run first.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.logic.AudioLogic;

/**
 * 他人音频消息样式，音频相关的View由AudioItemView封装
 */
public class ChatLeftAudioItem extends AppMsgBaseItem {
    /**
     * Shown and spun only while a download for this audio's md5 is pending; hidden with its
     * animation cleared otherwise.
     */
    public ImageView downloadingIcon;

    public LinearLayout audioLayout;

    /**
     * Visible while the bound audio object is not marked as read.
     */
    public View unreadDot;

    /**
     * Assigned in createContentView; until then it is null.
     */
    public AudioItemView audioHelper;

    public ChatLeftAudioItem(Context context, int mode, ChatListItemListener listener) {
        super(context, mode, listener);
        layoutMode = R.layout.chat_listitem_left_audio;
        // The nickname check in createContentView reads this value, so with 7 the nickname is
        // hidden unless msgType is changed before that call.
        msgType = 7;
    }

    @Override
    public View createContentView(View itemView) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = view.findViewById(R.ViewIds.chat_item_left_text_head);
        audioLayout = view.findViewById(R.ViewIds.chat_item_left_audio_layout);
        unreadDot = view.findViewById(R.ViewIds.chat_item_left_audio_unread);
        downloadingIcon = view.findViewById(R.ViewIds.chat_item_downloading);
        textView = view.findViewById(R.ViewIds.chat_item_left_text_nickname);
        // getHeaderView returns audioLayout, so audioLayout must be looked up before this line or
        // the helper receives null.
        audioHelper = new AudioItemView(view, true, getHeaderView());
        if (msgType == 7) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        AudioObject audioObject = chatInfo.getAudioObject();
        // 音频对象为空时不刷新
        if (audioObject == null) {
            // Nothing below runs, so the views keep whatever the previous message bound into them.
            return;
        }

        super.bindContent(chatInfo);
        super.bindView(chatInfo);
        audioHelper.bind(chatInfo);
        audioHelper.setTextScale(getTextScale());

        if (chatInfo.audioObject.isRead) {
            unreadDot.setVisibility(View.GONE);
        } else {
            unreadDot.setVisibility(View.VISIBLE);
        }

        // Pending downloads are keyed by the audio md5, so two messages with the same md5 show the
        // same downloading state.
        if (AudioLogic.getInstance().downloadCallbacks.containsKey(audioObject.md5)) {
            // Spins about the icon's centre once per 1000 ms, forever, at constant speed because
            // of the linear interpolator.
            RotateAnimation downloadingAnimation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            downloadingAnimation.setDuration(1000);
            downloadingAnimation.setRepeatMode(Animation.RESTART);
            downloadingAnimation.setRepeatCount(Animation.INFINITE);
            downloadingAnimation.setInterpolator(new LinearInterpolator());
            downloadingIcon.setVisibility(View.VISIBLE);
            downloadingIcon.setAnimation(downloadingAnimation);
        } else {
            downloadingIcon.setVisibility(View.GONE);
            // Clearing matters because a recycled row could otherwise keep spinning for a message
            // that is not downloading.
            downloadingIcon.clearAnimation();
        }
    }

    /**
     * Nothing is prepared here; all binding happens in resetViews.
     */
    @Override
    public void bindData(ChatInformation info) {
        //no-op
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        // The footer is the audio helper's content layout, not a separate view.
        return audioHelper.getContentLayout();
    }

    @Override
    public View getHeaderView() {
        return audioLayout;
    }
}

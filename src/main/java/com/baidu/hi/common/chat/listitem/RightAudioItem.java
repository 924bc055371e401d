/*
 * Renders an outgoing voice message in the right-side layout. createContentView inflates the
 * layout, hides the nickname and wraps the audio layout in an AudioItemView bubble. resetViews
 * binds the avatar and send state. It then calls refreshAudioAnimation, which binds the bubble and
 * shows a spinning download icon while AudioLogic holds a download callback for the audio's md5.
 * The header, footer and body accessors return the audio layout, the bubble's content layout and
 * the send-error view; there is no main view.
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
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 右侧音频消息
 */
public class RightAudioItem extends ChatListRightItem {

    public LinearLayout audioLayout;

    public ImageView downloadingIcon;
    public AudioItemView audioBubble;

    public RightAudioItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_right_audio;
        msgType = 8;
    }

    @Override
    public View createContentView(View rootView) {
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        rootView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView)rootView.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = rootView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView)rootView.findViewById(R.id.chat_item_sending_display);
        audioLayout = (LinearLayout)rootView.findViewById(R.id.chat_item_right_audio_layout);
        downloadingIcon = (ImageView) rootView.findViewById(R.id.chat_item_downloading);
        // audioLayout must be assigned before this line, because getHeaderView hands it to the
        // bubble.
        audioBubble = new AudioItemView(rootView, false, getHeaderView());
        rootView.setTag(this);
        return rootView;
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        refreshAudioAnimation();
    }

    public final void refreshAudioAnimation() {
        final AudioObject object = chatInfo.getAudioObject();
        // A message without an audio object leaves the bubble and the download icon as they were.
        if (object == null) {
            return;
        }
        audioBubble.bind(chatInfo);
        audioBubble.setTextScale(getTextScale());
        // A download counts as running only while AudioLogic has a callback keyed by this md5; it
        // is checked only on rebind, so the icon does not change by itself when the download ends.
        boolean isDownloading = AudioLogic.getInstance().downloadCallbacks.containsKey(object.md5);
        // 下载中时显示旋转动画
        if (isDownloading) {
            // One full turn about the view's center every 1000 ms, at linear speed, restarting
            // forever.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            downloadingIcon.setVisibility(View.VISIBLE);
            downloadingIcon.setAnimation(rotateAnimation);
        } else {
            downloadingIcon.setVisibility(View.GONE);
            // Clearing the animation stops the spin, so a reused row does not keep rotating after
            // its download ends.
            downloadingIcon.clearAnimation();
        }
    }

    @Override
    public View getHeaderView() {
        return audioLayout;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return audioBubble.getContentLayout();
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }
}

/*
 * Clickable text span that, when tapped, reads the current chat information from its provider and
 * posts an open-detail event for the span's userId and type. It draws with the L_3 colour resource
 * and no underline instead of the default link look.
 */
package com.baidu.hi.common.expressionreply.view;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;

import zenmera.BubbleInfoProvider;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.entity.event.ZenmeRaOpenDetailEvent;
import com.baidu.hi.entity.ChatInformation;

public class MoreUserSpan extends URLSpan {
    public final BubbleInfoProvider chatInfoProvider;
    public final String userId;
    public final int type;

    public MoreUserSpan(BubbleInfoProvider chatInfoProvider, String userId, int type) {
        // An empty URL is passed because onClick is overridden without calling super, so no URL is
        // ever opened.
        super("");
        this.chatInfoProvider = chatInfoProvider;
        this.userId = userId;
        this.type = type;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(HiApplication.context.getResources().getColor(R.color.L_3, null));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        // The provider is read at click time, so the event carries the chat information current
        // when tapped. userId goes in the expression id position and type in the expression type
        // position.
        ChatInformation information = chatInfoProvider.getChatInformation();
        HiApplication.getInstance().ottoEventPost(new ZenmeRaOpenDetailEvent(
                information.getMsgReplyEntity(),
                userId,
                type,
                information.getChatId(),
                information.getMsgType(),
                information.getMsgKeyOne(),
                information.getMsgid2()));
    }
}

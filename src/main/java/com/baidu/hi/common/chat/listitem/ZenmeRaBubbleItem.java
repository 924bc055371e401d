/*
 * Adds expression-reply bubbles to a right-side chat item: a recycler view, found in
 * createContentView, that lays out a message's reactions in a flexbox. bindData preloads the
 * reaction images. bindZenmeRa hides the view when the message has no replies, an unsupported type
 * or an empty reply list. Otherwise it builds the adapter once, optionally moves the view into a
 * given parent, shows it and rebinds the adapter to the current message. Subclasses supply the
 * maximum width and react to visibility changes, and the bubble scale is derived from that width.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.adapter.ZenmeRaMsgBubbleAdapter;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.baidu.hi.entity.ChatInformation;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.message.ExpressionReplyLogic;
import zenmera.BubbleInfoProvider;
import exprender.ExpRenderer;

import java.util.List;

/**
 * 表情回复消息气泡
 */
public abstract class ZenmeRaBubbleItem extends ChatListRightItem implements BubbleInfoProvider {

    public ZenmeRaRecyclerView zenmeRaView;
    /**
     * Created on the first bind that has replies and reused for every later message shown in this
     * item.
     */
    public ZenmeRaMsgBubbleAdapter zenmeRaAdapter;

    public ZenmeRaBubbleItem(final Context context, final int type, final ChatListItemListener listener) {
        super(context, type, listener);
    }

    @CallSuper
    @Override
    public View createContentView(final View rootView) {
        // The superclass runs first, so base views are wired before the reply view is looked up.
        // Overrides must call this method so that zenmeRaView is found.
        super.createContentView(rootView);
        zenmeRaView = rootView.findViewById(R.id.exp_reply_bubble_recycler_view);
        return rootView;
    }

    @Override
    public void bindData(final ChatInformation info) {
        MsgReplyEntity msgReplyEntity = info.getMsgReplyEntity();
        // Images are preloaded only when the message has a reply entity.
        if (msgReplyEntity != null) {
            ExpRenderer.preloadExpImages(msgReplyEntity.getExpEntities(), info.getChatId(), info.getMsgType(), null, 6);
        }
    }

    public final void setZenmeRaVisible(boolean visible) {
        // Until createContentView has found the view, visibility calls do nothing.
        if (zenmeRaView == null) {
            return;
        }
        zenmeRaView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The subclass callback runs after the visibility change and before the max width is
        // applied; the width is reapplied on every call, whether the view is shown or hidden.
        onZenmeRaVisibilityChanged(visible, zenmeRaView);
        zenmeRaView.setMaxWidth((int) getZenmeRaMaxWidth());
    }

    /**
     * 绑定表情回复<br>
     *
     * @param zenmeRaParentLayout 外部表情回复容器
     */
    public void bindZenmeRa(@Nullable final ViewGroup zenmeRaParentLayout) {
        MsgReplyEntity msgReplyEntity = chatInfo.getMsgReplyEntity();
        // No reply entity, or a message type that expression replies do not support, hides the
        // view.
        if (msgReplyEntity == null || !ExpressionReplyLogic.isSupportedMsgType(msgType)) {
            setZenmeRaVisible(false);
            return;
        }
        List<MsgReplyExpEntity> entities = msgReplyEntity.getExpEntities();
        if (entities == null || entities.isEmpty()) {
            setZenmeRaVisible(false);
            return;
        }
        // With replies present but no view found, the method returns without hiding or binding
        // anything.
        if (zenmeRaView == null) {
            return;
        }
        // One-time setup: flexbox layout, no item animations and a view pool from ExpRenderer.
        if (zenmeRaAdapter == null) {
            zenmeRaAdapter = new ZenmeRaMsgBubbleAdapter(this);
            zenmeRaView.setLayoutManager(new FlexboxLayoutManager(zenmeRaView.getContext()));
            zenmeRaView.setItemAnimator(null);
            zenmeRaView.setRecycledViewPool(ExpRenderer.getRecycledViewPool());
            zenmeRaAdapter.setFontScale(getTextScale());
            zenmeRaView.setAdapter(zenmeRaAdapter);
        }

        attachZenmeRaView(zenmeRaParentLayout);
        setZenmeRaVisible(true);
        // The font scale is set again on every bind, so a reused adapter uses the current text
        // scale and not only the one from when it was created.
        zenmeRaAdapter.setFontScale(getTextScale());
        zenmeRaAdapter.rebindDataSource(chatInfo, false);
    }

    /**
     * 将 zenmeRaView 附加到 parentLayout 中
     */
    public final void attachZenmeRaView(@Nullable final ViewGroup parentLayout) {
        // A null parent leaves the view wherever it currently sits.
        if (parentLayout == null) {
            return;
        }
        // A view can have only one parent, and addView throws if the child is still attached, so
        // the view is detached first; if parentLayout is already its parent, the view is moved to
        // its end.
        final ViewGroup parentView = (ViewGroup) zenmeRaView.getParent();
        if (parentView != null) {
            parentView.removeView(zenmeRaView);
        }
        parentLayout.addView(zenmeRaView);
    }

    /**
     * 获取表情回复的最大可用宽度
     *
     * @return 可用宽度，单位 px
     */
    public abstract float getZenmeRaMaxWidth();

    @Override
    public float getBubbleScale() {
        // Scale is the max width minus one reply item's width: a 600 px max with a 100 px item
        // gives 500.
        return getZenmeRaMaxWidth() - Constant.EXP_REPLY_ITEM_WIDTH;
    }

    /**
     * 表情回复可见性变化回调
     *
     * @param visible 表情回复是否可见
     */
    public abstract void onZenmeRaVisibilityChanged(final boolean visible, ZenmeRaRecyclerView recyclerView);
}

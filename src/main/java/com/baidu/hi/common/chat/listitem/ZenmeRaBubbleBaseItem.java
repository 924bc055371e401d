/*
 * Base for chat items that show a list of expression replies under their bubble. bindData preloads
 * the reply images. bindZenmeRa decides whether the list shows, sets up its flexbox layout and
 * adapter once, optionally moves the list into a given parent, and rebinds it to chatInfo.
 * Subclasses supply the width limit and the bubble layout changes through getMaxTextWidth and
 * updateBubbleLayout. setZenmeRaVisible calls both on every show or hide.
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
import com.baidu.hi.widget.BanScrollVerticalFlexBoxLM;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import zenmera.BubbleInfoProvider;
import exprender.ExpRenderer;
import app.message.ExpressionReplyLogic;

import java.util.List;

/**
 * 气泡下拉展开表情回复item
 */
public abstract class ZenmeRaBubbleBaseItem extends AppMsgBaseItem implements BubbleInfoProvider {

    /**
     * 下拉回复列表
     */
    public ZenmeRaRecyclerView zenmeRaView;

    /**
     * 回复列表adapter
     */
    public ZenmeRaMsgBubbleAdapter zenmeRaAdapter;


    public ZenmeRaBubbleBaseItem(Context context, int layoutMode, ChatListItemListener chatListItemListener) {
        super(context, layoutMode, chatListItemListener);
    }

    /**
     * Subclasses must call this so that zenmeRaView is looked up. While it is null,
     * setZenmeRaVisible and bindZenmeRa return without doing anything.
     */
    @CallSuper
    @Override
    public View createContentView(final View convertView) {
        super.createContentView(convertView);
        zenmeRaView = convertView.findViewById(R.id.exp_reply_bubble_recycler_view);
        return convertView;
    }

    @Override
    public void bindData(ChatInformation data) {
        MsgReplyEntity msgReplyEntity = data.getMsgReplyEntity();
        if (msgReplyEntity != null) {
            // Reply expression images are preloaded ahead of resetViews; messages without reply
            // data skip this.
            ExpRenderer.preloadExpImages(msgReplyEntity.getExpEntities(), data.getChatId(), data.getMsgType(),
                    null, 6);
        }
    }

    public abstract float getMaxTextWidth();

    /**
     * 动态更新item 的布局，
     * @param isVisible              true:可见， false： 不可见
     */
    public abstract void updateBubbleLayout(boolean isVisible, ZenmeRaRecyclerView zenmeRaRecyclerView);

    @Override
    public float getBubbleScale() {
        // This is the width left once one reply item is set aside. For example, a 300 px limit and
        // a 60 px item give 240.
        return getMaxTextWidth() - Constant.EXP_REPLY_ITEM_WIDTH;
    }

    /**
     * 设置可见性
     *
     * @param isVisible             true可见，false不可见
     */
    public final void setZenmeRaVisible(boolean isVisible) {
        if (zenmeRaView == null) {
            return;
        }
        // Order matters: the subclass adjusts the bubble layout before the max width is set,
        // because getMaxTextWidth can depend on the bubble padding.
        zenmeRaView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        updateBubbleLayout(isVisible, zenmeRaView);
        zenmeRaView.setMaxWidth((int) getMaxTextWidth());
    }

    /**
     * 绑定下拉消息列表
     *
     * @param parentView    父容器
     */
    public void bindZenmeRa(@Nullable final ViewGroup parentView) {
        // Does nothing until createContentView has found the list.
        if (zenmeRaView == null) {
            return;
        }
        final MsgReplyEntity msgReplyEntity = chatInfo.getMsgReplyEntity();
        // The list is hidden when there is no reply data or when this item's msg type is not
        // supported. The next check also hides it when the reply list is null or empty.
        if (msgReplyEntity == null || !ExpressionReplyLogic.isSupportedMsgType(msgType)) {
            setZenmeRaVisible(false);
            return;
        }
        final List<MsgReplyExpEntity> expEntities = msgReplyEntity.getExpEntities();
        if (expEntities == null || expEntities.isEmpty()) {
            setZenmeRaVisible(false);
            return;
        }

        // The adapter and layout manager are created once per item and reused by every later bind.
        if (zenmeRaAdapter == null) {
            final FlexboxLayoutManager lm = new BanScrollVerticalFlexBoxLM(zenmeRaView.getContext());
            // Reply chips wrap onto new lines and line up from the start on both axes.
            lm.setFlexWrap(FlexWrap.WRAP);
            lm.setAlignItems(AlignItems.FLEX_START);
            lm.setJustifyContent(JustifyContent.FLEX_START);
            zenmeRaAdapter = new ZenmeRaMsgBubbleAdapter(this);
            zenmeRaView.setLayoutManager(lm);
            // Item animation is turned off, and the recycled view pool is shared through
            // ExpRenderer.
            zenmeRaView.setItemAnimator(null);
            zenmeRaView.setRecycledViewPool(ExpRenderer.getRecycledViewPool());
            zenmeRaAdapter.setFontScale(getTextScale());
            zenmeRaView.setAdapter(zenmeRaAdapter);
        }

        attachZenmeRaView(parentView);
        setZenmeRaVisible(true);
        // The font scale is set again on every bind because it may have changed since the adapter
        // was created.
        zenmeRaAdapter.setFontScale(getTextScale());
        zenmeRaAdapter.rebindDataSource(chatInfo, true);
    }

    /**
     * 绑定下拉表情的气泡
     *
     * @param parentView        父类容器
     */
    public final void attachZenmeRaView(@Nullable ViewGroup parentView)  {
        // A null parent leaves the list in its current parent.
        if (parentView == null) {
            return;
        }
        ViewGroup parentGroup = (ViewGroup) zenmeRaView.getParent();
        // A view can have only one parent, so it is removed from the old one first; otherwise
        // addView throws.
        if (parentGroup != null) {
            parentGroup.removeView(zenmeRaView);
        }
        parentView.addView(zenmeRaView);
    }
}

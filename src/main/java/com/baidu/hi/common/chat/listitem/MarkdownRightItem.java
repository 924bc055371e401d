/*
 * Renders an outgoing markdown text message in the right column, with expression replies and a row
 * of chain-finger actions under the text. createContentView hides the nickname, caches the avatar,
 * send-state, markdown and recycler views, and zeroes the content layout's padding. resetViews
 * binds the avatar and send state, then sizes and fills the markdown text from the message's
 * MarkdownEngine. It then hands the content layout to the inherited expression-reply binding
 * before binding chain fingers. The chain-finger adapter is created on the first bind that has
 * fingers and reused after that.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.common.chainfinger.adapter.ChainFingerAdapter;
import com.baidu.hi.common.chat.itemrequest.entity.ChainFinger;
import com.baidu.hi.common.expressionreply.Constant;
import com.baidu.hi.common.expressionreply.view.ZenmeRaRecyclerView;
import com.baidu.hi.parser.MarkdownEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.List;

import chainfinger.ChainFingerActions;
import brivilin.ChainFingerManager;

/**
 * 文本(markdown)消息体(右边)
 *
 */
public class MarkdownRightItem extends ZenmeRaBubbleItem {
    /**
     * Markdown Text控件
     */
    public SelectableTextViewWrapper markdownView;
    /**
     * content Layout
     */
    public LinearLayout contentLayout;
    /**
     * 接力nabo列表recycler
     */
    public RecyclerView chainFingerRecycler;
    /**
     * 接力nabo列表adapter
     */
    public ChainFingerAdapter chainFingerAdapter;

    /**
     * Overrides the layout with the right-side markdown layout and sets message type 92, whatever
     * layoutId is passed in.
     */
    public MarkdownRightItem(Context context, int layoutId, ChatListItemListener listener) {
        super(context, layoutId, listener);
        this.layoutMode = R.layout.chat_listitem_right_md;
        this.msgType = 92;
    }

    /**
     * 初始化内容布局
     *
     * @param view 父布局
     * @return 内容布局
     */
    @Override
    public View createContentView(View view) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        super.createContentView(contentView);
        contentView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) contentView.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = contentView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) contentView.findViewById(R.id.chat_item_sending_display);
        markdownView = (SelectableTextViewWrapper) contentView.findViewById(R.id.chat_item_right_markdown);
        chainFingerRecycler = (RecyclerView) contentView.findViewById(R.id.rv_chain_finger);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.chat_content);
        // Clears all padding on the content layout that holds the markdown text and the lists
        // below it.
        contentLayout.setPadding(0, 0, 0, 0);
        contentView.setTag(this);
        return contentView;
    }

    /**
     * 获取主体,因为没有主体布局，所以返回null
     *
     * @return null
     */
    @Override
    public View getMainView() {
        return null;
    }

    /**
     * 获取底部布局
     *
     * @return 底部布局
     */
    @Override
    public View getFooterView() {
        return markdownView;
    }

    /**
     * 获取头部布局
     *
     * @return 头部布局
     */
    @Override
    public View getHeaderView() {
        return markdownView;
    }

    /**
     * 获取整体消息体布局
     *
     * @return 消息体布局
     */
    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    /**
     * 更新View
     */
    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);

        // The size is a base of 16dip plus the user's text scale, so a scale of 2 gives 18dip. The
        // same scale is also passed to getMarkdownSpanned below.
        markdownView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 16.0F);
        markdownView.setMovementMethod(SelectableTextViewWrapper.SelectableLinkMovement.getInstance());

        // The spanned text is built only when an engine exists and isMD() is true; the cast relies
        // on that check. Otherwise setText is not called on this bind.
        MsgEngine engine = chatInfo.getMsgEngine();
        if (engine != null && engine.isMD()) {
            MarkdownEngine mdEngine = (MarkdownEngine) engine;
            markdownView.setText(mdEngine.getMarkdownSpanned(getTextScale()));
        }

        // Expression replies are bound into the content layout before the chain fingers.
        bindZenmeRa(contentLayout);
        bindChainFingers();
    }

    @Override
    public void onZenmeRaVisibilityChanged(boolean isVisible, ZenmeRaRecyclerView zenmeRaRecycler) {
        /*
         * 重置recycler的padding
         */
        int paddingStart = Constant.EXP_LIST_MARGIN;
        // The same padding is applied whether the list became visible or hidden. Start padding is
        // EXP_LIST_MARGIN and top padding is 0. The end padding is that margin minus the bubble's
        // end padding, and the bottom padding is that margin minus the bubble's bottom padding.
        int paddingEnd = Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_END;
        zenmeRaRecycler.setPadding(paddingStart,
                0,
                paddingEnd,
                Constant.EXP_LIST_MARGIN - Constant.EXP_REPLY_BUBBLE_PADDING_BOTTOM);
    }

    /**
     * 绑定接力fingers
     */
    public void bindChainFingers() {
        // Builds a fresh list on each call. The list stays empty when ChainFingerManager is
        // unavailable or the message carries no fingers, and filterByVersion then runs on whatever
        // was copied in.
        List<ChainFinger> fingers = new ArrayList<>();
        if (ChainFingerManager.isAvailable()) {
            List<ChainFinger> tmpFingers = chatInfo.getChainFingers();
            if (tmpFingers != null && !tmpFingers.isEmpty()) {
                fingers.addAll(tmpFingers);
            }
        }
        ChainFingerManager.filterByVersion(fingers);

        // An empty result hides the recycler with GONE, so it takes no space.
        if (fingers.isEmpty()) {
            chainFingerRecycler.setVisibility(View.GONE);
        } else {
            chainFingerRecycler.setVisibility(View.VISIBLE);
            // The adapter and a Flexbox layout manager justified to FLEX_END are created once, on
            // the first non-empty bind, with item animations switched off. Later binds only
            // replace the adapter's data.
            if (chainFingerAdapter == null) {
                //创建并设置Adapter
                FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
                manager.setJustifyContent(JustifyContent.FLEX_END);
                chainFingerRecycler.setLayoutManager(manager);
                chainFingerRecycler.setItemAnimator(null);
                chainFingerAdapter = new ChainFingerAdapter(context, fingers, R.layout.list_item_chain_finger);
                chainFingerAdapter.setChatListItem(this);
                chainFingerRecycler.setAdapter(chainFingerAdapter);
            } else {
                chainFingerAdapter.setData(fingers);
            }

            // The click listener is reset on every non-empty bind. Taps go to
            // ChainFingerActions.open with this item's current chatInfo.
            chainFingerAdapter.setOnItemClickListener(this::onChainFingerClicked);
        }
    }

    /**
     * 执行chainFinger点击
     *
     * @param fingerItem fingerItem
     */
    private void onChainFingerClicked(ChainFinger fingerItem) {
        ChainFingerActions.open(context, chatInfo, fingerItem);
    }

    /**
     * 获取表情回复可占用的最大宽度
     *
     * @return 最大宽度
     */
    @Override
    public float getZenmeRaMaxWidth() {
        // Converts the dimension's integer pixel size to a float.
        return context.getResources().getDimensionPixelSize(R.dimen.exp_reply_txt_bubble_max_width);
    }

    /**
     * 获取MarkdownTextView
     *
     * @return MarkdownTextView
     */
    public SelectableTextViewWrapper getMarkdownView() {
        return markdownView;
    }
}

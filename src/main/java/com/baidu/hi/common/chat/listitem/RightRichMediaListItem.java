/*
 * Builds the outgoing rich-media chat card. The constructor reads the engine version once and
 * picks the rm4 layout for "4" or "5", otherwise the rm layout; createContentView caches the child
 * views, which must exist before resetViews runs. resetViews binds the avatar and click, the
 * sending state, the rich-media card and then the corner badge. bindRichMedia hides every card
 * view and hands a HiRichMediaMsgEngine a visitor that reveals and fills views per parsed item,
 * with version "5" skipping images and action buttons.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.ActionBar;
import com.baidu.hi.parser.AppInfoItem;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.SpannableTextItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.chat.click.AppMessageClickListener;

/**
 * 构造富媒体消息
 * version 为 4 或 5 时使用 rm4 布局
 */
public class RightRichMediaListItem extends ChatListRightItem {

    public View divider;
    public TextView titleView;
    public View contentView;
    public SimpleDraweeView contentImageView;
    public SimpleDraweeView appIconView;
    public TextView contentTextView;
    public TextView appNameView;
    /**
     * Ordered left, middle, right; visitActionBar fills them from the right end.
     */
    public TextView[] operationViews;

    /**
     * Null when the chat has no message engine, which selects the rm layout and leaves images and
     * buttons enabled.
     */
    public String version;

    /**
     * Reads chatInfo right after the superclass constructor returns, so it must already be set by
     * then.
     */
    public RightRichMediaListItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        final MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine != null) {
            version = msgEngine.getVersion();
        }
        // The layout is chosen from the version alone; the layoutMode argument does not decide the
        // final value of this.layoutMode.
        if ("4".equals(version) || "5".equals(version)) {
            this.layoutMode = R.layout.chat_listitem_right_msg_rm4;
        }else {
            this.layoutMode = R.layout.chat_listitem_right_msg_rm;
        }
        msgType = 61;
    }

    @Override
    public View createContentView(View convertView) {
        // convertView is not used; every call inflates a new tree with no parent.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        //文字
        view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = view.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) view.findViewById(R.id.chat_item_sending_display);
        //任务流
        contentView = view.findViewById(R.id.chat_item_right_app_msg_content);
        titleView = (TextView) view.findViewById(R.id.app_msg_title);
        contentImageView = (SimpleDraweeView) view.findViewById(R.id.app_msg_content_image);
        contentTextView = (TextView) view.findViewById(R.id.app_msg_content_text);
        divider = view.findViewById(R.id.divider);
        appNameView = (TextView) view.findViewById(R.id.app_name);
        appIconView = (SimpleDraweeView) view.findViewById(R.id.app_icon);
        TextView leftOperationView = (TextView) view.findViewById(R.id.left_operation);
        TextView rightOperationView = (TextView) view.findViewById(R.id.right_operation);
        TextView midOperationView = (TextView) view.findViewById(R.id.middle_operation);
        // Array order differs from lookup order: left, middle, right, so the right button is
        // always last.
        operationViews = new TextView[] {leftOperationView, midOperationView, rightOperationView};
        //角标
        taskFlowView = (TextView) view.findViewById(R.id.tv_create_task_flow);
        //发送中
        if(null != sendingIcon){
            sendingIcon.setVisibility(View.GONE);
        }
        view.setTag(this);
        return view;
    }

    /**
     * Empty: the card is filled in resetViews from chatInfo instead.
     */
    @Override
    public void bindData(ChatInformation chatInformation) {
    }

    @Override
    public void resetViews() {
        // Avatar and send state come before the card and the badge last; an early return inside
        // bindRichMedia does not skip bindTaskFlow, since it is a separate call here.
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        bindRichMedia();
        bindTaskFlow();    // 绑定角标
    }

    /**
     * 隐藏一些view
     */
    public final void hideAllViews() {
        // Sets every card view to GONE; avatar, send state and badge are left to their own bind
        // calls.
        titleView.setVisibility(View.GONE);
        contentImageView.setVisibility(View.GONE);
        contentTextView.setVisibility(View.GONE);

        divider.setVisibility(View.GONE);
        appNameView.setVisibility(View.GONE);
        appIconView.setVisibility(View.GONE);
        for (int i = 0; i < operationViews.length; i++) {
            operationViews[i].setVisibility(View.GONE);
        }
    }

    public final void bindRichMedia() {
        // Must come first: the visitor mostly turns views on, and visitActionBar here relies on
        // the slots before start already being hidden.
        hideAllViews();
        final MsgEngine msgEngine = chatInfo.getMsgEngine();
        // With no engine, or one that is not rich media, all card views stay hidden.
        if (msgEngine == null) {
            return;
        }

        if (!msgEngine.isRM()) {
            return;
        }
        // Reached only when isRM() is true, which this cast relies on.
        final HiRichMediaMsgEngine richEngine = (HiRichMediaMsgEngine) msgEngine;
        richEngine.setAddDataToUICallback(new MsgEngine.BasicVisitor() {
            @Override
            public void visitText(TextItem textItem) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(textItem.getContent());
            }

            @Override
            public void visitInfo(InfoItem infoItem) {
                if ("4".equals(version) || "5".equals(version)) {
                    divider.setVisibility(View.VISIBLE);
                }
                appNameView.setVisibility(View.VISIBLE);
                appIconView.setVisibility(View.VISIBLE);
                if (infoItem instanceof AppInfoItem) {
                    chatInfo.setAppId(((AppInfoItem) infoItem).getAppId());
                    loadAvatar(((AppInfoItem)infoItem).getAppId(), appIconView);
                    appNameView.setText(infoItem.getName());
                }else if (infoItem instanceof FuncInfoItem) {
                    final FuncInfoItem funcInfoItem = (FuncInfoItem) infoItem;
                    if (funcInfoItem.getFuncId() == 2L) {
                        appIconView.setVisibility(View.GONE);
                        appNameView.setText(R.string.merged_msg_chat_history);
                    }else if (funcInfoItem.getFuncId() == 3L){
                        appIconView.setVisibility(View.GONE);
                        appNameView.setText(R.string.task_list_title);
                    }

                }else {
                    appNameView.setText(infoItem.getName());
                }
            }

            @Override
            public void visitUrl(UrlItem urlItem) {
                // Makes the whole card clickable; getActionBar() is dereferenced here, so the
                // engine must have an action bar when it reports a URL.
                contentView.setOnClickListener(new AppMessageClickListener(context, richEngine.getActionBar().getInfoItem(), urlItem, chatInfo.getMsgType(), chatInfo));
            }

            @Override
            public void onEmpty() {
                // Drops any click handler left on the card from a previous bind.
                if(null != contentView){
                    contentView.setOnClickListener(null);
                }
            }

            @Override
            public void visitActionBar(ActionBar actionBar) {
                // Zero URLs leave the buttons and divider hidden; version 5 never shows buttons.
                int urlCount = actionBar.getActionUrlCount();
                if (urlCount == 0) {
                    return;
                }
                if ("5".equals(version)) {
                    return;
                }
                divider.setVisibility(View.VISIBLE);
                // Buttons are right-aligned: with urlCount 2, start is 1, so the middle and right
                // views get URLs 0 and 1. More than three URLs show only the first three.
                int start = Math.max(0, operationViews.length - urlCount);
                // With urlCount 1, start is 2, so only the right view gets URL 0 and the other two
                // stay as hideAllViews left them.
                for (int i = start; i < operationViews.length; i++) {
                    final UrlItem urlItem = actionBar.getActionUrl(i - start);
                    operationViews[i].setText(urlItem.getContent());
                    operationViews[i].setVisibility(View.VISIBLE);
                    operationViews[i].setOnClickListener(new AppMessageClickListener(context, richEngine.getActionBar().getInfoItem(), urlItem, chatInfo.getMsgType(), chatInfo));
                }
            }

            @Override
            public void visitTextDetail(TextItem textItem) {
                // Spannable text gets LinkMovementMethod so its link spans respond to taps, plus
                // the chat_font style; plain text keeps its current appearance.
                contentTextView.setVisibility(View.VISIBLE);
                if (textItem instanceof SpannableTextItem) {
                    contentTextView.setText(((SpannableTextItem)textItem).getSpannable());
                    contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    contentTextView.setTextAppearance(contentTextView.getContext(), R.style.chat_font);
                }else {
                    contentTextView.setText(textItem.getContent());
                }
            }

            @Override
            public void visitImage(ImageItem imageItem) {
                // Version 5 shows no thumbnail. contentImageView is used without a null check, so
                // the layout must contain the image view.
                if ("5".equals(version)) {
                    return;
                }
                contentTextView.setVisibility(View.VISIBLE);
                contentImageView.setVisibility(View.VISIBLE);
                // The thumbnail is requested resized to a square whose sides are the px_68
                // dimension in pixels.
                int size = contentImageView.getResources().getDimensionPixelSize(R.dimen.px_68);
                ResizeOptions resizeOptions = new ResizeOptions(size, size);
                FrescoImageLoader.getInstance().loadThumbnailSized(imageItem.getUrl(), R.drawable.eapp_default, resizeOptions, contentImageView);
            }
        });
    }

    /**
     * The card container is the header view and the send-error indicator is the body view; there
     * is no main or footer view.
     */
    @Override
    public View getHeaderView() {
        return contentView;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return null;
    }
}

/*
 * Builds the incoming rich-media chat card. The constructor reads the message engine's version
 * once and picks the rm4 layout for "4" or "5", otherwise the rm layout. createContentView
 * inflates that layout and caches its child views in the public fields, so it must run before
 * resetViews or hideAllViews. resetViews hides all card views, binds the corner badge, content and
 * name, then gives a HiRichMediaMsgEngine a visitor whose callbacks reveal and fill the views for
 * each parsed item. Version "5" skips images and action buttons.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.chat.click.AppMessageClickListener;

/**
 * 构造富媒体消息
 * version 为 4 或 5 时使用 rm4 布局
 */
public class LeftRichMediaListItem extends AppMsgBaseItem {


    public static final String TAG = "ChatListitemLeftMsgRM";

    /**
     * Shown by visitInfo only for versions 4 and 5, and by visitActionBar whenever buttons are
     * shown.
     */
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
    public LeftRichMediaListItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        final MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine != null) {
            version = msgEngine.getVersion();
        }
        // The layout is chosen from the version alone; the layoutMode argument does not decide the
        // final value of this.layoutMode.
        if ("4".equals(version) || "5".equals(version)) {
            this.layoutMode = R.layout.chat_listitem_left_msg_rm4;
        }else {
            this.layoutMode = R.layout.chat_listitem_left_msg_rm;
        }
        msgType = 60;
        LogUtil.i(TAG,"addUrlItem:: msgKeyOne->"+chatInfo.msgKeyOne+" 创建消息");
    }

    /**
     * Empty: the card is filled in resetViews from chatInfo instead.
     */
    @Override
    public void bindData(ChatInformation chatInformation) {
    }

    @Override
    public View createContentView(View convertView) {
        // convertView is not used; every call inflates a new tree with no parent.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        //任务流
        contentView = view.findViewById(R.id.chat_item_left_app_msg_content);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_left_text_head);
        textView = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);
        titleView = (TextView) view.findViewById(R.id.app_msg_title);
        contentImageView = (SimpleDraweeView) view.findViewById(R.id.app_msg_content_image);
        contentTextView = (TextView) view.findViewById(R.id.app_msg_content_text);

        divider = view.findViewById(R.id.divider);
        appNameView = (TextView) view.findViewById(R.id.app_name);
        appIconView = (SimpleDraweeView) view.findViewById(R.id.app_icon);
        taskFlowView = (TextView) view.findViewById(R.id.tv_create_task_flow);
        //操作按钮
        TextView leftOperationView = (TextView) view.findViewById(R.id.left_operation);
        TextView rightOperationView = (TextView) view.findViewById(R.id.right_operation);
        TextView midOperationView = (TextView) view.findViewById(R.id.middle_operation);
        // Array order differs from lookup order: left, middle, right, so the right button is
        // always last.
        operationViews = new TextView[] {leftOperationView, midOperationView, rightOperationView};

        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {

        // Must come first: the visitor mostly turns views on, so views shown by an earlier bind
        // would otherwise stay visible.
        hideAllViews();
        bindTaskFlow();    // 绑定角标
        // 内容
        super.bindContent(chatInfo);
        // 名称
        bindName(chatInfo);
        // With no engine, or one that is not rich media, the card views stay hidden after content
        // and name are bound.
        final MsgEngine msgEngine = chatInfo.getMsgEngine();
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
                contentTextView.setVisibility(View.VISIBLE);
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
                // Zero URLs leave the buttons and divider as hideAllViews set them; version 5
                // never shows buttons.
                int urlCount = actionBar.getActionUrlCount();
                if (urlCount == 0) {
                    return;
                }
                if ("5".equals(version)) {
                    return;
                }
                divider.setVisibility(View.VISIBLE);
                // Buttons are right-aligned: with urlCount 1, start is 2, so only the right view
                // is used. More than three URLs show only the first three.
                int start = Math.max(0, operationViews.length - urlCount);
                // Hides all three again so buttons from an earlier visit do not remain next to
                // fewer new ones.
                for (int i = 0; i < operationViews.length; i++) {
                    operationViews[i].setVisibility(View.GONE);
                }
                for (int i = start; i < operationViews.length; i++) {
                    // i - start maps the first shown slot to URL 0; with urlCount 3, start is 0
                    // and slots 0 to 2 get URLs 0 to 2.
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
                // Version 5 shows no thumbnail. The detail text is revealed even when the layout
                // has no image view.
                if ("5".equals(version)) {
                    return;
                }
                contentTextView.setVisibility(View.VISIBLE);
                if (contentImageView == null) {
                    return;
                }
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
     * 隐藏一些view
     */
    public final void hideAllViews() {
        // Sets every card view to GONE; the avatar, nickname and task-flow badge are left to their
        // own bind calls.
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

    /**
     * The card container serves as the header view; this item reports no main or footer view.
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
    public View getFooterView() {
        return null;
    }
}

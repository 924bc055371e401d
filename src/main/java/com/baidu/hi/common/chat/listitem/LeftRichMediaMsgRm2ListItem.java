/*
 * Fills a fixed incoming-message card layout from an RM2 rich-media engine. createContentView
 * inflates the layout once and caches every sub-view in fields and fixed-size arrays. resetViews
 * then hides everything through hideAllViews and binds the shared content and sender name. Only
 * when the chat's engine reports isRM2 does it hand the engine a visitor. Each visitor callback
 * reveals and fills one region of the card (tips line, banner, title, detail text, image strip,
 * sub-rows, buttons), and some write app or function ids back into chatInfo. createContentView
 * must run before resetViews or hideAllViews, because hideAllViews dereferences the cached views
 * directly.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.ActionBar;
import com.baidu.hi.parser.AppInfoItem;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine2;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.SpannableTextItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.chat.click.AppMessageClickListener;

import java.util.List;

/**
 * 左侧RM2富媒体消息
 */

public class LeftRichMediaMsgRm2ListItem extends AppMsgBaseItem {
    public static final String LOG_TAG = "ChatListitemLeftMsgRM2";

    public LinearLayout tipsLayout; // 富媒体tips消息父布局
    public TextView tipsText; // 富媒体tips消息span文案消息

    public SimpleDraweeView topBarImage; // 顶部图片
    public View topBarImageOverlay;
    public View appMsgDivider;
    public LinearLayout contentRoot; // 消息内容的根节点
    public LinearLayout titleLayout; // 标题
    public TextView titleText;
    public LinearLayout contentLayout; // 消息内容
    public TextView contentText; // 消息文本内容
    public LinearLayout contentImageLayout; // 消息图片
    /**
     * Three image slots; visitImages fills at most this many and ignores any further images in the
     * list.
     */
    public SimpleDraweeView[] contentImages; // 消息内容图片
    public LinearLayout subContentsLayout;
    /**
     * Parallel to subContentImages and subContentTexts: index i of all three arrays forms one
     * sub-row, five rows in total, and hideAllViews walks them with one shared index.
     */
    public LinearLayout[] subContentLayouts; // 消息子内容
    public ImageView[] subContentImages;
    public TextView[] subContentTexts;
    public LinearLayout bottomBar; // 消息底部栏
    /**
     * visitActionBar stops at this array's length, so any action URL past the second gets no
     * button.
     */
    public Button[] actionButtons; // 最多2个button

    public LeftRichMediaMsgRm2ListItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        // The layoutMode argument only reaches the superclass; createContentView then inflates
        // chat_listitem_left_msg_rm2 through this field.
        this.layoutMode = R.layout.chat_listitem_left_msg_rm2;
        msgType = 69;
    }

    @Override
    public void bindData(final ChatInformation chatInformation) {

    }

    @Override
    public View createContentView(View v) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);

        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_left_text_head);
        textView = (TextView) view.findViewById(R.id.chat_item_left_text_nickname);

        // 顶部栏
        appMsgDivider = view.findViewById(R.id.chat_item_app_msg_divider);
        topBarImageOverlay = view.findViewById(R.id.chat_item_app_msg_topbar_img_overlay);
        topBarImage = view.findViewById(R.id.chat_item_app_msg_topbar_img);

        // 富媒体tips消息文案
        tipsLayout = view.findViewById(R.id.compitable_tips_layout);
        tipsText = view.findViewById(R.id.compitable_tips);

        // 消息标题
        titleLayout = view.findViewById(R.id.chat_item_app_msg_title_ll);
        titleText = view.findViewById(R.id.chat_item_app_msg_title);

        // 消息内容
        contentRoot = view.findViewById(R.id.chat_item_app_msg_content_root);
        contentLayout = view.findViewById(R.id.chat_item_app_msg_content_ll);
        contentText = view.findViewById(R.id.chat_item_app_msg_content);
        contentImageLayout = view.findViewById(R.id.chat_item_app_msg_content_img_ll);
        // Slot order matters: the i-th entry of the engine's image list lands in the i-th view
        // here.
        contentImages = new SimpleDraweeView[] {
                view.findViewById(R.id.chat_item_app_msg_img1),
                view.findViewById(R.id.chat_item_app_msg_img2),
                view.findViewById(R.id.chat_item_app_msg_img3)
        };
        // 消息子内容
        subContentsLayout = view.findViewById(R.id.chat_item_app_msg_subcontents);
        subContentImages = new ImageView[] {
                view.findViewById(R.id.chat_item_app_msg_subcontent_img1),
                view.findViewById(R.id.chat_item_app_msg_subcontent_img2),
                view.findViewById(R.id.chat_item_app_msg_subcontent_img3),
                view.findViewById(R.id.chat_item_app_msg_subcontent_img4),
                view.findViewById(R.id.chat_item_app_msg_subcontent_img5)
        };
        subContentTexts = new TextView[] {
                view.findViewById(R.id.chat_item_app_msg_subcontent_text1),
                view.findViewById(R.id.chat_item_app_msg_subcontent_text2),
                view.findViewById(R.id.chat_item_app_msg_subcontent_text3),
                view.findViewById(R.id.chat_item_app_msg_subcontent_text4),
                view.findViewById(R.id.chat_item_app_msg_subcontent_text5)
        };
        subContentLayouts = new LinearLayout[] {
                view.findViewById(R.id.chat_item_app_msg_subcontent1),
                view.findViewById(R.id.chat_item_app_msg_subcontent2),
                view.findViewById(R.id.chat_item_app_msg_subcontent3),
                view.findViewById(R.id.chat_item_app_msg_subcontent4),
                view.findViewById(R.id.chat_item_app_msg_subcontent5)
        };
        // 底部栏
        bottomBar = view.findViewById(R.id.chat_item_app_msg_bottomBar);
        actionButtons = new Button[] {
                view.findViewById(R.id.chat_item_app_msg_button1),
                view.findViewById(R.id.chat_item_app_msg_button2),
        };

        // Tags the inflated view with this item so the holder can be read back from the view.
        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        // Clears whatever the previous message showed, including the two-line cap and the content
        // click listener, so each visitor callback only has to reveal its own region.
        hideAllViews();
        super.bindContent(chatInfo);
        bindName(chatInfo);

        // A missing engine, or one that is not RM2, leaves the card fully hidden, with only the
        // content and name bound above.
        final MsgEngine engine = chatInfo.getMsgEngine();
        if (engine == null) {
            return;
        }
        if (!engine.isRM2()) {
            return;
        }
        final HiRichMediaMsgEngine2 rm2Engine = (HiRichMediaMsgEngine2) engine;

        // The callbacks share the card's views, so their order decides some overlaps:
        // visitSpannableText hides the banner, visitImage hides the tips line, and visitImages
        // hides sub-rows that an earlier visitTexts showed.
        rm2Engine.setAddDataToUICallback(new MsgEngine.FullVisitor() {
            @Override
            public void onEmpty() {
                // Removes any tap target on the content root for a message that has nothing to
                // display.
                if (null != contentRoot) {
                    contentRoot.setOnClickListener(null);
                }
            }

            @Override
            public void visitInfo(InfoItem infoItem) {
                LogUtil.d(LOG_TAG, "addAppInfo: " + infoItem.toString());
                // Only AppInfoItem and FuncInfoItem change chatInfo; any other InfoItem is just
                // logged.
                if (infoItem instanceof AppInfoItem) {
                    AppInfoItem appInfoItem = (AppInfoItem) infoItem;
                    chatInfo.setAppId(appInfoItem.getAppId());
                } else if (infoItem instanceof FuncInfoItem){
                    FuncInfoItem funcInfoItem = (FuncInfoItem) infoItem;
                    chatInfo.setFuncId(funcInfoItem.getFuncId());
                }
            }

            @Override
            public void visitSpannableText(SpannableTextItem spannableItem) {
                if (spannableItem == null) {
                    return;
                }
                // Tips mode replaces the card: the banner and content root are hidden and the
                // spannable is shown alone. LinkMovementMethod lets links inside it respond to
                // taps.
                tipsLayout.setBackgroundResource(R.drawable.chat_item_left_selector);
                topBarImage.setVisibility(View.GONE);
                topBarImageOverlay.setVisibility(View.GONE);
                contentRoot.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                tipsText.setText(spannableItem.getSpannable());
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void visitUrl(final UrlItem url) {
                if (contentRoot == null) {
                    return;
                }
                // The whole content area becomes the tap target for this URL, built with the
                // engine's InfoItem and the chat's message type.
                contentRoot.setOnClickListener(new AppMessageClickListener(context, rm2Engine.getInfoItem(),
                        url, chatInfo.getMsgType(), chatInfo));
            }

            @Override
            public void visitImage(ImageItem image) {
                topBarImageOverlay.setVisibility(View.VISIBLE);
                topBarImage.setVisibility(View.VISIBLE);
                // Hiding the tips line here means a banner image wins over tips text when this
                // callback comes after visitSpannableText.
                tipsLayout.setVisibility(View.GONE);
                // The banner is decoded at the px_350 by px_92 dimension size, with
                // group_app_chat_item_banner_default passed as the placeholder.
                int width = topBarImage.getResources().getDimensionPixelOffset(R.dimen.px_350);
                int height = topBarImage.getResources().getDimensionPixelOffset(R.dimen.px_92);
                ResizeOptions resizeOptions = new ResizeOptions(width, height);
                FrescoImageLoader.getInstance().displayImage(image.getUrl(),
                        R.drawable.group_app_chat_item_banner_default, resizeOptions, topBarImage);
            }

            @Override
            public void visitText(TextItem text) {
                LogUtil.d(LOG_TAG, "addContainerTitle: " + text.toString());
                // Blank titles are skipped, so an empty title never reveals the content root on
                // its own.
                if (TextUtils.isEmpty(text.getContent())) {
                    return;
                }
                contentRoot.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(text.getContent());
            }

            @Override
            public void visitTextDetail(TextItem detail) {
                LogUtil.d(LOG_TAG, "addContainerMainContent: " + detail.toString());
                // Only detail text that is shown here lets later visitImages or visitTexts calls
                // cap it at two lines, because they check its visibility.
                if (TextUtils.isEmpty(detail.getContent())) {
                    return;
                }
                contentRoot.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(detail.getContent());
            }

            @Override
            public void visitInfoDetail(InfoItem infoDetail) {

            }

            @Override
            public void visitActionBar(ActionBar bar) {
                int buttonCount = bar.getActionUrlCount();
                // No actions means no divider and no bottom bar.
                if (buttonCount == 0) {
                    return;
                }
                appMsgDivider.setVisibility(View.VISIBLE);
                contentRoot.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                // Capped by actionButtons.length. With three action URLs, i reaches 2, the loop
                // breaks, and the third URL gets no button.
                for (int i = 0; i < buttonCount; i++) {
                    if (i >= actionButtons.length) {
                        break;
                    }
                    final UrlItem urlItem = bar.getActionUrl(i);
                    LogUtil.d(LOG_TAG, "addBottomBar: " + urlItem.toString());
                    actionButtons[i].setText(urlItem.getContent());
                    actionButtons[i].setVisibility(View.VISIBLE);
                    // Each button's listener is bound to that button's own UrlItem.
                    actionButtons[i].setOnClickListener(new AppMessageClickListener(context, rm2Engine.getInfoItem(),
                            urlItem, chatInfo.getMsgType(), chatInfo));
                }
            }

            @Override
            public void visitImages(List<ImageItem> images) {
                // An empty list returns before anything is shown or hidden.
                if (images.size() == 0) {
                    return;
                }
                // Images and sub-rows share the area under the detail text, so the sub-rows are
                // hidden here.
                subContentsLayout.setVisibility(View.GONE);
                if (contentText != null && contentText.getVisibility() == View.VISIBLE) {
                    // With detail text visible, it is cut to two lines to leave room for the
                    // strip; hideAllViews restores the unlimited line count on the next bind.
                    contentText.setMaxLines(2);
                }
                contentRoot.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                contentImageLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < images.size(); i++) {
                    if (i >= contentImages.length) {
                        break;
                    }
                    LogUtil.d(LOG_TAG, "addSubImages: " + images.get(i).toString());
                    SimpleDraweeView img = contentImages[i];
                    img.setVisibility(View.VISIBLE);
                    // Each thumbnail is resized to a square of the px_90 dimension, with all four
                    // corners rounded by the px_8 dimension.
                    int width = img.getResources().getDimensionPixelSize(R.dimen.px_90);
                    float radius = img.getResources().getDimensionPixelSize(R.dimen.px_8);
                    ResizeOptions resizeOptions = new ResizeOptions(width, width);
                    FrescoImageLoader.getInstance().displayRoundedImage(images.get(i).getUrl(),
                            R.drawable.chat_item_thumbnail_default, resizeOptions, img,
                            radius, radius, radius, radius);
                }
            }

            @Override
            public void visitTexts(List<TextItem> texts) {
                if (texts.size() > 0) {
                    // Up to five sub-rows normally, three when detail text is visible. Example:
                    // four texts with detail shown gives rows 0 to 2; without detail, all four
                    // rows show.
                    int maxSize = 5;
                    if (contentText != null && contentText.getVisibility() == View.VISIBLE) {
                        contentText.setMaxLines(2);
                        maxSize = 3;
                    }
                    contentRoot.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.VISIBLE);
                    subContentsLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < maxSize; i++) {
                        // Also bounded by the texts list and the five view slots, so a short list
                        // stops early.
                        if (i >= subContentImages.length || i >= texts.size()) {
                            break;
                        }
                        LogUtil.d(LOG_TAG, "addSubContents: " + texts.get(i).toString());
                        subContentLayouts[i].setVisibility(View.VISIBLE);
                        subContentImages[i].setVisibility(View.VISIBLE);
                        subContentTexts[i].setVisibility(View.VISIBLE);
                        subContentTexts[i].setText(texts.get(i).getContent());
                    }
                }
            }
        });
    }

    public final void hideAllViews() {
        appMsgDivider.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);
        topBarImage.setVisibility(View.GONE);
        topBarImageOverlay.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        contentRoot.setVisibility(View.GONE);
        contentRoot.setOnClickListener(null);
        contentLayout.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        // Resets the cap that visitImages and visitTexts may set to two lines.
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentImageLayout.setVisibility(View.GONE);
        for (SimpleDraweeView image : contentImages) {
            image.setVisibility(View.GONE);
        }
        subContentsLayout.setVisibility(View.GONE);
        // One index serves all three sub-row arrays, which are each built with five entries in
        // createContentView.
        for (int i = 0; i < subContentLayouts.length; i++) {
            subContentLayouts[i].setVisibility(View.GONE);
            subContentImages[i].setVisibility(View.GONE);
            subContentTexts[i].setVisibility(View.GONE);
        }
        bottomBar.setVisibility(View.GONE);
        for (Button button : actionButtons) {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    public View getHeaderView() {
        // Only contentRoot is exposed as a region; body, main and footer return null.
        return contentRoot;
    }

    @Override
    public View getBodyView() { return null; }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }
}

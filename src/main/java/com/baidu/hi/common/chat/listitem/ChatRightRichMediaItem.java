/*
 * Renders an outgoing rich-media application message in the chat list. createContentView inflates
 * the layout and caches its subviews in fields and fixed-size arrays: three content images, five
 * sub-content rows and two action buttons. resetViews binds the avatar and send status, then calls
 * showRichMessage. That method hides every section through hideAllViews and registers a visitor on
 * the message's HiRichMediaMsgEngine2, whose callbacks reveal and fill the sections the message
 * contains. createContentView must run before resetViews, because both hideAllViews and the
 * visitor use the cached views. Some callbacks react to what earlier ones have made visible.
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

import app.chat.click.AppMessageClickListener;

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
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.List;

public class ChatRightRichMediaItem extends ChatListRightItem {
    public static final String TAG = "ChatListitemRightMsgRM2";

    public View appMsgDividerView;
    public SimpleDraweeView topBarImg;
    public View topBarImgOverlay;
    public LinearLayout titleLayout;
    public TextView titleText;
    public TextView contentText;
    public LinearLayout contentLayout;
    public LinearLayout contentImgLayout;
    public SimpleDraweeView[] contentImgs;
    public LinearLayout tipsLayout;
    public TextView tipsText;
    public LinearLayout subContentsLayout;
    public TextView[] subContentTexts;

    public LinearLayout[] subContentLayouts;
    public ImageView[] subContentImgs;
    public LinearLayout contentRootLayout;
    public LinearLayout bottomBarLayout;
    public Button[] actionButtons;

    /**
     * Sets msgType to 70 and chooses the right-side rich-media layout, which createContentView
     * inflates.
     */
    public ChatRightRichMediaItem(Context context,
                                  int bubbleStyle,
                                  ChatListItemListener listener) {
        super(context, bubbleStyle, listener);
        msgType = 70;
        layoutMode = R.layout.chat_listitem_right_msg_rm2;
    }

    @Override
    public View createContentView(View convertView) {
        // A new view is inflated on every call and convertView is never reused, so the cached
        // fields always point at the view returned last.
        View view = LayoutInflater.from(context).inflate(layoutMode, null);
        view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = view.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView) view.findViewById(R.id.chat_item_sending_display);

        appMsgDividerView = view.findViewById(R.id.chat_item_app_msg_divider);
        topBarImgOverlay = view.findViewById(R.id.chat_item_app_msg_topbar_img_overlay);
        topBarImg = (SimpleDraweeView) view.findViewById(R.id.chat_item_app_msg_topbar_img);
        tipsLayout = (LinearLayout) view.findViewById(R.id.compitable_tips_layout);
        tipsText = (TextView) view.findViewById(R.id.compitable_tips);

        titleLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_title_ll);
        titleText = (TextView) view.findViewById(R.id.chat_item_app_msg_title);

        contentRootLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_content_root);
        contentLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_content_ll);
        contentText = (TextView) view.findViewById(R.id.chat_item_app_msg_content);
        contentImgLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_content_img_ll);
        // The array length of three caps how many thumbnails visitImages can show.
        contentImgs = new SimpleDraweeView[]{
                (SimpleDraweeView) view.findViewById(R.id.chat_item_app_msg_img1),
                (SimpleDraweeView) view.findViewById(R.id.chat_item_app_msg_img2),
                (SimpleDraweeView) view.findViewById(R.id.chat_item_app_msg_img3)
        };

        subContentsLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontents);
        // This array and the two that follow must each keep five entries, because hideAllViews
        // indexes them with a fixed loop bound of 5.
        subContentImgs = new ImageView[]{
                (ImageView) view.findViewById(R.id.chat_item_app_msg_subcontent_img1),
                (ImageView) view.findViewById(R.id.chat_item_app_msg_subcontent_img2),
                (ImageView) view.findViewById(R.id.chat_item_app_msg_subcontent_img3),
                (ImageView) view.findViewById(R.id.chat_item_app_msg_subcontent_img4),
                (ImageView) view.findViewById(R.id.chat_item_app_msg_subcontent_img5)
        };

        subContentTexts = new TextView[] {
                (TextView) view.findViewById(R.id.chat_item_app_msg_subcontent_text1),
                (TextView) view.findViewById(R.id.chat_item_app_msg_subcontent_text2),
                (TextView) view.findViewById(R.id.chat_item_app_msg_subcontent_text3),
                (TextView) view.findViewById(R.id.chat_item_app_msg_subcontent_text4),
                (TextView) view.findViewById(R.id.chat_item_app_msg_subcontent_text5)
        };

        subContentLayouts = new LinearLayout[] {
                (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontent1),
                (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontent2),
                (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontent3),
                (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontent4),
                (LinearLayout) view.findViewById(R.id.chat_item_app_msg_subcontent5)
        };

        bottomBarLayout = (LinearLayout) view.findViewById(R.id.chat_item_app_msg_bottomBar);
        // Only two buttons exist, so visitActionBar shows at most two actions.
        actionButtons = new Button[] {
                (Button)view.findViewById(R.id.chat_item_app_msg_button1),
                (Button)view.findViewById(R.id.chat_item_app_msg_button2)
        };

        if (sendingIcon != null) {
            sendingIcon.setVisibility(View.GONE);
        }
        // Stores this item as the view's tag so the item can be recovered from the view.
        view.setTag(ChatRightRichMediaItem.this);

        return view;
    }

    /**
     * chatInfo must already be set, because showRichMessage reads its engine directly. The rich
     * content is rebuilt after the avatar and send status are bound.
     */
    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);
        showRichMessage();
    }

    /**
     * Resets every section to hidden and clears the content click listener. This prevents a reused
     * item from keeping sections or clicks from the message it showed before.
     */
    public final void hideAllViews() {
        appMsgDividerView.setVisibility(View.GONE);
        tipsLayout.setVisibility(View.GONE);

        topBarImg.setVisibility(View.GONE);
        topBarImgOverlay.setVisibility(View.GONE);

        titleLayout.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);

        contentRootLayout.setVisibility(View.GONE);
        contentRootLayout.setOnClickListener(null);

        contentLayout.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        // Restores unlimited lines, because visitImages and visitTexts may have capped the main
        // text at two lines.
        contentText.setMaxLines(Integer.MAX_VALUE);

        contentImgLayout.setVisibility(View.GONE);
        for (SimpleDraweeView draweeView : contentImgs) {
            draweeView.setVisibility(View.GONE);
        }

        subContentsLayout.setVisibility(View.GONE);
        for (int i = 0; i < 5; i++) {
            subContentLayouts[i].setVisibility(View.GONE);
            subContentImgs[i].setVisibility(View.GONE);
            subContentTexts[i].setVisibility(View.GONE);
        }

        bottomBarLayout.setVisibility(View.GONE);
        for (Button button : actionButtons) {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Starts from a fully hidden state. If there is no engine, or the engine is not RM2, the item
     * stays blank apart from the avatar and send status. The isRM2 check guards the cast below.
     */
    public final void showRichMessage() {
        hideAllViews();
        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) {
            return;
        }

        if (!msgEngine.isRM2()) {
            return;
        }

        final HiRichMediaMsgEngine2 engine = (HiRichMediaMsgEngine2) msgEngine;
        engine.setAddDataToUICallback(new MsgEngine.FullVisitor() {
            @Override
            public void visitSpannableText(SpannableTextItem item) {
                if (item == null) {
                    return;
                }

                tipsLayout.setBackgroundResource(R.drawable.chat_item_right_selector);

                topBarImgOverlay.setVisibility(View.GONE);
                topBarImg.setVisibility(View.GONE);
                contentRootLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                tipsText.setText(item.getSpannable());
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void visitInfo(InfoItem item) {
                // Stores the app id or function id on chatInfo, depending on the subtype. Any
                // other InfoItem is only logged.
                LogUtil.d(TAG, "addAppInfo: " + item.toString());
                if (item instanceof AppInfoItem) {
                    AppInfoItem appInfoItem = (AppInfoItem)item;
                    chatInfo.setAppId(appInfoItem.getAppId());
                } else if (item instanceof FuncInfoItem) {
                    FuncInfoItem funcInfoItem = (FuncInfoItem) item;
                    chatInfo.setFuncId(funcInfoItem.getFuncId());
                }
            }

            @Override
            public void visitInfoDetail(InfoItem item) {

            }

            @Override
            public void visitText(TextItem item) {
                LogUtil.d(TAG, "addContainerTitle: " + item.toString());
                if (TextUtils.isEmpty(item.getContent())) {
                    return;
                }

                contentRootLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(item.getContent());
            }

            @Override
            public void visitTextDetail(TextItem item) {
                LogUtil.d(TAG, "addContainerMainContent: " + item.toString());
                if (TextUtils.isEmpty(item.getContent())) {
                    return;
                }

                contentRootLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(item.getContent());
            }

            @Override
            public void visitImage(ImageItem item) {
                topBarImgOverlay.setVisibility(View.VISIBLE);
                topBarImg.setVisibility(View.VISIBLE);
                tipsLayout.setVisibility(View.GONE);

                final int width = topBarImg.getResources().getDimensionPixelOffset(R.dimen.px_350);
                final int height = topBarImg.getResources().getDimensionPixelOffset(R.dimen.px_92);
                final ResizeOptions resizeOptions = new ResizeOptions(width, height);
                FrescoImageLoader.getInstance().displayImage(item.getUrl(),
                        R.drawable.group_app_chat_item_banner_default, resizeOptions,
                        topBarImg);
            }

            @Override
            public void visitActionBar(ActionBar item) {
                int count = item.getActionUrlCount();
                if (count == 0) {
                    return;
                }

                contentRootLayout.setVisibility(View.VISIBLE);
                appMsgDividerView.setVisibility(View.VISIBLE);
                bottomBarLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < count; i++) {
                    if (i >= actionButtons.length) {
                        break;
                    }
                    final UrlItem urlItem = item.getActionUrl(i);

                    LogUtil.d(TAG, "addBottomBar: " + urlItem.toString());
                    actionButtons[i].setText(urlItem.getContent());
                    actionButtons[i].setVisibility(View.VISIBLE);
                    actionButtons[i].setOnClickListener(new AppMessageClickListener(context, engine.getInfoItem(),
                            urlItem, chatInfo.getMsgType(), chatInfo));
                }
            }

            @Override
            public void visitUrl(UrlItem item) {
                if (contentRootLayout != null) {
                    contentRootLayout.setOnClickListener(new AppMessageClickListener(context, engine.getInfoItem(),
                            item, chatInfo.getMsgType(), chatInfo));
                }
            }

            @Override
            public void visitImages(List<ImageItem> list) {
                if (list.size() == 0) {
                    return;
                }

                subContentsLayout.setVisibility(View.GONE);
                // The main text is capped at two lines only if visitTextDetail has already made it
                // visible.
                if (contentText != null && contentText.getVisibility() == View.VISIBLE) {
                    contentText.setMaxLines(2);
                }

                contentRootLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                contentImgLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    if (i >= contentImgs.length) {
                        break;
                    }
                    LogUtil.d(TAG, "addSubImages: " + list.get(i).toString());
                    contentImgs[i].setVisibility(View.VISIBLE);

                    int w = contentImgs[i].getResources().getDimensionPixelSize(R.dimen.px_90);
                    float round = contentImgs[i].getResources().getDimensionPixelSize(R.dimen.px_8);

                    final ResizeOptions resizeOptions = new ResizeOptions(w, w);
                    FrescoImageLoader.getInstance().displayRoundedImage(list.get(i).getUrl(),
                            R.drawable.chat_item_thumbnail_default, resizeOptions,
                            contentImgs[i], round, round, round, round);
                }
            }

            @Override
            public void visitTexts(List<TextItem> list) {
                if (list.size() == 0) {
                    return;
                }

                int count = 5;
                if (contentText != null && contentText.getVisibility() == View.VISIBLE) {
                    contentText.setMaxLines(2);
                    count = 3;
                }
                contentRootLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                subContentsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    // Both the array length and the list size bound the loop, so a short list
                    // leaves the remaining rows hidden.
                    if (i >= subContentImgs.length || i >= list.size()) {
                        break;
                    }
                    LogUtil.d(TAG, "addSubContents: " + list.get(i).toString());
                    subContentLayouts[i].setVisibility(View.VISIBLE);
                    subContentImgs[i].setVisibility(View.VISIBLE);
                    subContentTexts[i].setVisibility(View.VISIBLE);
                    subContentTexts[i].setText(list.get(i).getContent());
                }
            }

            @Override
            public void onEmpty() {
                if (contentRootLayout != null) {
                    contentRootLayout.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Left empty, because binding is done in resetViews from the chatInfo field.
     */
    @Override
    public void bindData(ChatInformation chatInfo) {

    }

    /**
     * The content area acts as the header view and the send error view as the body view. The main
     * and footer views are null.
     */
    @Override
    public View getHeaderView() {
        return contentRootLayout;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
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

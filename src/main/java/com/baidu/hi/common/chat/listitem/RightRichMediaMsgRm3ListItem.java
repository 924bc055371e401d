/*
 * Renders an outgoing RM3 message either as a meeting card or as a plain tips line.
 * createContentView inflates the layout, hides the nickname, and caches the avatar, send-status
 * and card views. resetViews binds the avatar and send state, clears the per-message fields, and,
 * when the engine reports isRM3, hands it a visitor. The visitor fills the card title and icon,
 * records the label text and selector ref, builds one row view per labelled RowItem, and may
 * switch to the tips line. After that call returns, the card's click listener is chosen from
 * chatInfo's func id, using labelText and selectorRef as they stand then.
 */
package com.baidu.hi.common.chat.listitem;

import com.baidu.hi.utils.LocaleUtil;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.LabelItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.RowItem;
import com.baidu.hi.parser.SpannableTextItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.booking.BookingMeetingLogic;
import app.chat.click.CallOptionsClickListener;
import app.chat.click.MeetingInviteOnClick;

import java.util.List;

/**
 * Skype/Booking Meeting 召会内容
 */

public class RightRichMediaMsgRm3ListItem extends ChatListRightItem {
    public static final String LOG_TAG = "ChatListitemRightMsgRM3";
    /**
     * Set in visitInfoImage when the func id is 5 and an image item is present, and read by
     * visitUrl. The encrypt icon therefore depends on the info callback running before the URL
     * callback.
     */
    public boolean isBookingMeeting;

    /**
     * Selector reference taken from the message URL and passed to the card's click listener; reset
     * to null on each bind.
     */
    public String selectorRef;
    /**
     * Last non-blank TextItem content seen by the visitor, also handed to the click listener.
     */
    public String labelText;

    public LinearLayout tipsLayout; // 富媒体tips消息父布局
    public TextView tipsText; // 富媒体tips消息span文案消息

    // Skype or Booking Meeting
    public LinearLayout meetingCardTipsLayout; // 富媒体消息卡片
    public TextView meetingTitle; // 消息的标题，Skype meeting / Booking Meeting
    public SimpleDraweeView meetingTitleImage; // 消息标题对应的图标
    public SimpleDraweeView encryptImage; // Booking Meeting 加密的图标
    public LinearLayout rowsLayout; // 富媒体消息内容
    /**
     * Keeps the constructor's context for the click listeners built in resetViews.
     */
    public final Context context2;

    public RightRichMediaMsgRm3ListItem(Context context, int layoutMode, ChatListItemListener listener) {
        super(context, layoutMode, listener);
        // The layoutMode argument only reaches the superclass; createContentView inflates
        // chat_listitem_right_msg_rm3 through this field.
        this.layoutMode = R.layout.chat_listitem_right_msg_rm3;
        msgType = 76;
        context2 = context;
    }

    @Override
    public void bindData(final ChatInformation chatInformation) {

    }

    @Override
    public View createContentView(View v) {
        final View view = LayoutInflater.from(context).inflate(layoutMode, null);
        // Outgoing items show no nickname, so it is hidden once at creation.
        view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);

        sendErrorView = view.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = (ImageView)view.findViewById(R.id.chat_item_sending_display);

        meetingCardTipsLayout =
                (LinearLayout) view.findViewById(R.id.chat_skype_meeting_card_tips_layout);
        meetingTitleImage = (SimpleDraweeView) view.findViewById(R.id.skype_card_title_image);
        encryptImage = (SimpleDraweeView) view.findViewById(R.id.encrypt_image);
        meetingTitle = (TextView) view.findViewById(R.id.skype_card_title);
        rowsLayout = (LinearLayout) view.findViewById(R.id.skype_card_rows_layout);

        // 富媒体tips消息文案
        tipsLayout = view.findViewById(R.id.compitable_tips_layout);
        tipsText = view.findViewById(R.id.compitable_tips);

        view.setTag(this);
        return view;
    }

    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);

        // Without an RM3 engine, the method returns before the card is filled or a click listener
        // is chosen.
        final MsgEngine engine = chatInfo.getMsgEngine();
        if (engine == null) {
            return;
        }
        if (!engine.isRM3()) {
            return;
        }
        final HiRichMediaMsgEngine3 rm3Engine = (HiRichMediaMsgEngine3) engine;
        // Cleared before the visitor runs, so values from a previously bound message cannot reach
        // this message's listener or encrypt icon.
        isBookingMeeting = false;
        labelText = null;
        selectorRef = null;

        rm3Engine.setViewParamAccordingtoChatData(new MsgEngine.RichItemVisitor() {
            @Override
            public void visitInfoImage(InfoItem info, ImageItem imageItem) {
                LogUtil.d(LOG_TAG, "addAppInfo: " + info.toString());
                if (info instanceof FuncInfoItem) {
                    FuncInfoItem funcInfoItem = (FuncInfoItem) info;
                    chatInfo.setFuncId(funcInfoItem.getFuncId());

                    // Chinese locales show the InfoItem name; every other language shows the
                    // English function name.
                    if (LocaleUtil.getCurrentLocale().getLanguage().equals("zh")) {
                        meetingTitle.setText(info.getName());
                    } else {
                        meetingTitle.setText(funcInfoItem.getFuncEn());
                    }
                    encryptImage.setVisibility(View.GONE);

                    if (imageItem != null) {
                        meetingTitleImage.setVisibility(View.VISIBLE);
                        // Func ids 4 and 5 get bundled drawables. Any other id loads the image URL
                        // at a px_22 square, with eapp_default as the placeholder.
                        if (funcInfoItem.getFuncId() == 4) { // skype meeting
                            meetingTitleImage.setImageResource(R.drawable.skype_meeting_icon);
                        } else if (funcInfoItem.getFuncId() == 5) { // booking meeting
                            meetingTitleImage.setImageResource(R.drawable.booking_meeting_icon);
                            isBookingMeeting = true;
                        } else {
                            int width = meetingTitleImage.getResources()
                                    .getDimensionPixelSize(R.dimen.px_22);
                            ResizeOptions resizeOptions = new ResizeOptions(width, width);
                            FrescoImageLoader.getInstance().displayImage(imageItem.getUrl(),
                                    R.drawable.eapp_default,
                                    resizeOptions, meetingTitleImage);
                        }
                    } else {
                        meetingTitleImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void visitText(final TextItem item) {
                // Blank content is ignored, so an earlier non-blank value is kept.
                if (StringCheckUtils.isNotBlank(item.getContent())) {
                    labelText = item.getContent();
                }
            }

            @Override
            public void visitUrl(UrlItem urlItem) {
                if (urlItem != null) {
                    if (urlItem.getSelector() != null) {
                        // Only a non-blank selector ref is recorded. For a booking meeting, it
                        // also picks the encrypt icon by whether BookingMeetingLogic treats the
                        // ref as an encrypted meeting URL.
                        if (StringCheckUtils.isNotBlank(urlItem.getSelector().mRef)) {
                            selectorRef = urlItem.getSelector().mRef;

                            if (isBookingMeeting) {
                                boolean isEncryptedUrl = BookingMeetingLogic.isEncryptedMeetingUrl(selectorRef);
                                encryptImage.setVisibility(View.VISIBLE);
                                encryptImage.setActualImageResource(isEncryptedUrl
                                        ? R.drawable.voip_e2e_encrypt_icon
                                        : R.drawable.voip_normal_encrypt_icon);
                            }
                        }
                    }
                }

            }

            @Override
            public void visitSpannableText(SpannableTextItem spannableItem) {
                if (spannableItem == null) {
                    return;
                }
                // Tips mode hides the meeting card. The text size is 16dip plus getTextScale, and
                // LinkMovementMethod makes links in the spannable respond to taps.
                tipsLayout.setBackgroundResource(R.drawable.chat_item_right_selector);
                meetingCardTipsLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                tipsText.setText(spannableItem.getSpannable());
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                tipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 + getTextScale());
            }

            @Override
            public void visitRows(List<RowItem> rowItems) {
                // Rows are rebuilt from scratch on each bind, so row views from a previous message
                // never accumulate.
                rowsLayout.removeAllViews();
                for (RowItem row : rowItems) {
                    LabelItem labelItem = row.getLabelItem();
                    // 任何一个item的label字段为null或空字符串，都不进行后续的展示
                    if (labelItem == null || TextUtils.isEmpty(labelItem.getContent())
                            || "null".equals(labelItem.getContent())) {
                        continue;
                    }

                    // One row layout is inflated, without a parent, for each RowItem that passed
                    // the label check.
                    View rowLayout = LayoutInflater.from(context)
                            .inflate(R.layout.chat_skype_meeting_card_item, null);
                    TextView rowText = (TextView) rowLayout.findViewById(R.id.skype_card_label);
                    // 拼接TextItem，部分内容有多项text
                    StringBuilder builder = new StringBuilder();
                    List<TextItem> items = row.getTextItem();
                    boolean isContentExist = false;
                    // Non-empty text items are joined with line breaks. Example: ["A", null, "B"]
                    // builds "A<br>B".
                    for (int i = 0; i < items.size(); i++) {
                        TextItem textItem = items.get(i);
                        if (textItem != null && !TextUtils.isEmpty(textItem.getContent())) {
                            builder.append(items.get(i).getContent());
                            if (i != items.size() - 1) {
                                builder.append("<br>");
                            }
                            isContentExist = true;
                        }
                    }

                    // Example: label "Time" with items ["10:00"] gives <b>Time</b>10:00, and a row
                    // whose items are all empty gives <b>Time</b>-.
                    String rowStr = builder.toString();
                    // The label language follows the same zh check as the title; other locales use
                    // the label's English field.
                    String targetLabel = LocaleUtil.getCurrentLocale().getLanguage().equals("zh")
                            ? row.getLabelItem().getContent() : row.getLabelItem().getEn();

                    // Html.fromHtml interprets the bold label and the joined text as HTML, which
                    // turns the <br> separators into line breaks.
                    rowText.setText(Html.fromHtml("<b>" + targetLabel + "</b>"
                            + (isContentExist ? rowStr : "-")));
                    rowsLayout.addView(rowLayout);
                }
                // Card visibility follows the size of rowItems, not how many rows passed the label
                // filter, so a list whose labels were all skipped still shows the card.
                if (rowItems.size() > 0) {
                    meetingCardTipsLayout.setVisibility(View.VISIBLE);
                    tipsLayout.setVisibility(View.GONE);
                }
            }
        });

        // The listener is chosen from chatInfo's func id, which visitInfoImage may just have set.
        // Id 4 gets CallOptionsClickListener, 5 gets MeetingInviteOnClick with the displayed
        // title, and any other value gets no listener.
        if (chatInfo.getFuncId() == 4) {
            meetingCardTipsLayout.setOnClickListener(new CallOptionsClickListener(context2,
                    labelText, selectorRef));
        } else if (chatInfo.getFuncId() == 5) {
            meetingCardTipsLayout.setOnClickListener(new MeetingInviteOnClick(context2,
                    labelText, selectorRef, meetingTitle.getText().toString()));
        } else {
            meetingCardTipsLayout.setOnClickListener(null);
        }
    }

    @Override
    public View getHeaderView() {
        // Header and footer both resolve to the card view, and the body resolves to the send-error
        // indicator.
        return meetingCardTipsLayout;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    @Override
    public View getFooterView() {
        return meetingCardTipsLayout;
    }

    @Override
    public View getMainView() {
        return null;
    }
}

/*
 * Renders a left-side meeting card from a rich-media (RM3) message. resetViews binds the sender
 * and then walks the message's items through a RichItemVisitor. Its callbacks fill the title,
 * icon, encrypt badge and label rows, or a fallback tips text, and record textContent, urlRef and
 * bookingMeeting along the way. After the walk, the func id that visitInfoImage stores on chatInfo
 * selects the click listener, which receives the collected text and URL. Messages without an RM3
 * engine stop once the sender is bound, so the card views keep whatever an earlier bind set.
 */
package com.baidu.hi.common.chat.listitem;

import com.baidu.hi.utils.LocaleUtil;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import java.util.List;

import app.booking.BookingMeetingLogic;
import app.chat.click.CallOptionsClickListener;
import app.chat.click.MeetingInviteOnClick;

/**
 * 对应Meeting的左侧卡片类型.
 */
public class MeetingCardLeftItem extends AppMsgBaseItem {
    public static final String TAG = "ChatListitemLeftMsgRM3";
    public SimpleDraweeView titleImage;
    public SimpleDraweeView encryptImage;
    public TextView titleView;
    public LinearLayout rowsLayout;
    public LinearLayout tipsLayout;
    public LinearLayout compatTipsLayout;
    public TextView compatTips;

    /**
     * The same context as the one given to the constructor; it is passed to the click listeners.
     */
    public final Context appContext;
    public String textContent;
    public String urlRef;
    /**
     * Set only by visitInfoImage for func id 5, and read by visitUrl to decide whether to show the
     * encrypt icon.
     */
    public boolean bookingMeeting;

    public MeetingCardLeftItem(
            Context context, int res,
            ChatListItemListener itemlistener) {
        super(context, res, itemlistener);
        layoutMode = R.layout.chat_listitem_left_msg_rm3;
        msgType = 75;
        appContext = context;
    }

    @Override
    public View createContentView(View convertView) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = (SimpleDraweeView) contentView.findViewById(R.ViewIds.chat_item_left_text_head);
        textView = (TextView) contentView.findViewById(R.ViewIds.chat_item_left_text_nickname);
        tipsLayout = (LinearLayout) contentView.findViewById(R.ViewIds.chat_skype_meeting_card_tips_layout);
        titleImage = (SimpleDraweeView) contentView.findViewById(R.ViewIds.skype_card_title_image);
        encryptImage = (SimpleDraweeView) contentView.findViewById(R.ViewIds.encrypt_image);
        titleView = (TextView) contentView.findViewById(R.ViewIds.skype_card_title);
        rowsLayout = (LinearLayout) contentView.findViewById(R.ViewIds.skype_card_rows_layout);
        compatTipsLayout = (LinearLayout) contentView.findViewById(R.ViewIds.compitable_tips_layout);
        compatTips = (TextView) contentView.findViewById(R.ViewIds.compitable_tips);
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public void resetViews() {
        super.bindContent(chatInfo);
        bindName(chatInfo);

        MsgEngine msgEngine = chatInfo.getMsgEngine();
        if (msgEngine == null) {
            return;
        }

        // The cast to HiRichMediaMsgEngine3 below depends on this check.
        if (!msgEngine.isRM3()) {
            return;
        }

        HiRichMediaMsgEngine3 e3 = (HiRichMediaMsgEngine3) msgEngine;
        // The callbacks write textContent, urlRef and bookingMeeting, which are read after this
        // call, so they are reset for each bind.
        bookingMeeting = false;
        textContent = null;
        urlRef = null;
        e3.setViewParamAccordingtoChatData(new MsgEngine.RichItemVisitor() {

            @Override
            public void visitText(TextItem aparam) {
                // Only non-blank text replaces textContent, so if several text items arrive, the
                // last non-blank one wins.
                if (StringCheckUtils.isNotBlank(aparam.getContent())) {
                    textContent = aparam.getContent();
                }
            }

            @Override
            public void visitSpannableText(SpannableTextItem item) {
                if (item == null) {
                    return;
                }
                // Switches the card to the compatibility text. visitRows with a non-empty list
                // switches back to tipsLayout, so the visible layout depends on which of the two
                // callbacks runs last.
                compatTipsLayout.setBackgroundResource(R.drawable.chat_item_left_selector);
                tipsLayout.setVisibility(View.GONE);
                compatTipsLayout.setVisibility(View.VISIBLE);
                compatTips.setText(item.getSpannable());
                compatTips.setMovementMethod(LinkMovementMethod.getInstance());
                // Sized at 16dp plus the user's text scale.
                compatTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextScale() + 16f);
            }

            @Override
            public void visitUrl(UrlItem url) {
                // urlRef changes only when the selector has a non-blank ref; otherwise the null
                // set before the walk remains.
                if (url != null && url.getSelector() != null && StringCheckUtils.isNotBlank(url.getSelector().mRef)) {
                    urlRef = url.getSelector().mRef;
                    // The encrypt icon depends on bookingMeeting having already been set by
                    // visitInfoImage in this bind.
                    if (bookingMeeting) {
                        // 设置加密图标状态
                        boolean isE2e = BookingMeetingLogic.isEncryptedMeetingUrl(urlRef);

                        encryptImage.setVisibility(View.VISIBLE);
                        encryptImage.setActualImageResource(isE2e ? R.drawable.voip_e2e_encrypt_icon : R.drawable.voip_normal_encrypt_icon);
                    }
                }
            }

            @Override
            public void visitRows(List<RowItem> rows) {
                // Rows are rebuilt on each bind; clearing first stops a reused view from stacking
                // rows from earlier messages.
                rowsLayout.removeAllViews();

                for (RowItem row : rows) {
                    LabelItem labelItem = row.getLabelItem();
                    // A row is skipped when its label is missing, empty or the literal text
                    // "null".
                    if (labelItem == null || TextUtils.isEmpty(labelItem.getContent())
                            || "null".equals(labelItem.getContent())) {
                        continue;
                    }

                    View view = LayoutInflater.from(context).inflate(R.layout.chat_skype_meeting_card_item, null);
                    TextView label = (TextView) view.findViewById(R.ViewIds.skype_card_label);

                    StringBuilder sb = new StringBuilder();
                    boolean validItem = false;
                    List<TextItem> textContent = row.getTextItem();
                    // Empty items are skipped, but the separator is decided by index. So ["a",
                    // "b", ""] yields "a<br>b<br>".
                    for (int i = 0; i < textContent.size(); i++) {
                        TextItem textItem = textContent.get(i);
                        if (textItem == null || TextUtils.isEmpty(textItem.getContent())) {
                            continue;
                        }
                        sb.append(textContent.get(i).getContent());
                        if (i != textContent.size() - 1) {
                            sb.append("<br>");
                        }
                        validItem = true;
                    }

                    String content = sb.toString();

                    // A Chinese locale uses the label's content; any other language uses its
                    // English text.
                    String labelContent = LocaleUtil.getCurrentLocale().getLanguage().equals("zh") ?
                            row.getLabelItem().getContent() :
                            row.getLabelItem().getEn();

                    // For example, label "Time" with items ["10:00"] gives "<b>Time</b>10:00". If
                    // no item has content, a "-" follows the label.
                    String contentText = "<b>" + labelContent + "</b>" + (validItem ? content : "-");
                    // Html.fromHtml turns the bold tags and the <br> separators into styled text
                    // and line breaks.
                    label.setText(Html.fromHtml(contentText));
                    rowsLayout.addView(view);
                }

                // The size check counts every row, including skipped ones.
                if (rows.size() > 0) {
                    tipsLayout.setVisibility(View.VISIBLE);
                    compatTipsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void visitInfoImage(InfoItem app, ImageItem appIcon) {
                LogUtil.d(TAG, "addAppInfo: " +
                                app.toString());

                // A non-func info item leaves the title, icon and func id untouched.
                if (!(app instanceof FuncInfoItem)) {
                    return;
                }

                FuncInfoItem funcInfoItem = (FuncInfoItem) app;
                // Stored on chatInfo so the listener choice after the walk can read it.
                chatInfo.setFuncId(funcInfoItem.getFuncId());
                if (LocaleUtil.getCurrentLocale().getLanguage().equals("zh")) {
                    titleView.setText(app.getName());
                } else {
                    titleView.setText(funcInfoItem.getFuncEn());
                }

                // Hidden on each info visit; only visitUrl shows it again, and only for func id 5.
                encryptImage.setVisibility(View.GONE);

                if (appIcon != null) {
                    titleImage.setVisibility(View.VISIBLE);

                    // Func ids 4 and 5 use bundled icons. Any other id loads appIcon's URL resized
                    // to a px_22 square, with eapp_default as the placeholder.
                    if (funcInfoItem.getFuncId() == 4L) {
                        titleImage.setImageResource(R.drawable.skype_meeting_icon);
                    } else if (funcInfoItem.getFuncId() == 5L) {
                        titleImage.setImageResource(R.drawable.booking_meeting_icon);

                        // 标记为预约会议，用于显示加密图标
                        bookingMeeting = true;
                    } else {
                        Resources res = titleImage.getResources();
                        int size = res.getDimensionPixelSize(R.dimen.px_22);
                        ResizeOptions options = new ResizeOptions(size, size);
                        FrescoImageLoader.getInstance().loadThumbnailSized(
                                appIcon.getUrl(),
                                R.drawable.eapp_default, options, titleImage);
                    }
                } else {
                    // With no icon item, the title image is hidden whatever the func id.
                    titleImage.setVisibility(View.GONE);
                }
            }
        });

        // Listeners are set only for func ids 4 and 5. For other ids, any listener from an earlier
        // bind is cleared.
        if (chatInfo.getFuncId() == 4L) {
            // textContent and urlRef are null here if no callback set them during this bind.
            tipsLayout.setOnClickListener(new CallOptionsClickListener(appContext, textContent, urlRef));
        } else if (chatInfo.getFuncId() == 5L) {
            // Also passes the title text that visitInfoImage set for this message.
            tipsLayout.setOnClickListener(new MeetingInviteOnClick(appContext, textContent, urlRef,
                    titleView.getText().toString()));

        } else {
            tipsLayout.setOnClickListener(null);
        }
    }

    /**
     * 对于数据不需要处理.
     *
     * @param chatInfo
     */
    @Override
    public void bindData(ChatInformation chatInfo) {}

    @Override
    public View getHeaderView() {
        return tipsLayout;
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

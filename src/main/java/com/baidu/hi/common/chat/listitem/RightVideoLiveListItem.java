/*
 * Shows a video-live message on the right side as a title above a list of labelled rows.
 * resetViews binds the avatar and send state. Only when the chat's message engine is a
 * HiRichMediaMsgEngine3 does it pass a visitor that the engine calls back with the info item and
 * the rows. visitInfo sets the title, visitRows rebuilds rowLayout from scratch with one TextView
 * per labelled row, and the action bar is ignored. Whether the Chinese or the English fields are
 * used depends on whether the current locale equals Locale.CHINA.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.parser.ActionBar;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.RowItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.List;
import java.util.Locale;

/**
 * 视频直播类型的消息，右边显示的item
 *
 */
public class RightVideoLiveListItem extends ChatListRightItem {
    /**
     * Tag for the warnings this item logs.
     */
    public static final String LOG_TAG = "ChatListitemRightVideoLive";
    public View videoLiveLayout; // bubble内外层layout
    public TextView titleView;
    public LinearLayout rowLayout;
    public TextView enterView;

    public RightVideoLiveListItem(Context mContext, int mLayoutMode, ChatListItemListener mListener) {
        super(mContext, mLayoutMode, mListener);
        layoutMode = R.layout.chat_listitem_right_video_live;
        msgType = 76;
    }

    @Override
    public View createContentView(View convertView) {
        convertView = LayoutInflater.from(context).inflate(layoutMode, null);
        convertView.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
        imageView = convertView.findViewById(R.id.chat_item_right_text_head);
        sendErrorView = convertView.findViewById(R.id.chat_item_right_send_error);
        sendingIcon = convertView.findViewById(R.id.chat_item_sending_display);
        titleView = convertView.findViewById(R.id.tv_live_chat_title);
        videoLiveLayout = convertView.findViewById(R.id.chat_item_right_video_live_layout);
        rowLayout = convertView.findViewById(R.id.chat_live_row_layout);
        enterView = convertView.findViewById(R.id.tv_chat_video_live_enter);

        convertView.setTag(this);
        return convertView;
    }


    @Override
    public void resetViews() {
        super.bindAvatarAndClick();
        super.setSendDisplay2(chatInfo);

        MsgEngine msgEngine = chatInfo.getMsgEngine();
        // For any other engine type the warning is logged, and the views keep whatever they showed
        // before.
        if (!(msgEngine instanceof HiRichMediaMsgEngine3)) {
            LogUtil.w(LOG_TAG, "the MsgEngine is not a HiRichMediaMsgEngine3");
            return;
        }

        ((HiRichMediaMsgEngine3) msgEngine).setVideoLiveDateToView(new MsgEngine.InfoVisitor() {
            @Override
            public void visitInfo(InfoItem info) {
                String title;

                // Only an exact match with Locale.CHINA uses the Chinese name. Every other locale
                // casts the item to FuncInfoItem for its English text, so in that case the engine
                // must pass that subtype.
                if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                    title = info.getName();
                } else {
                    FuncInfoItem infoItem = (FuncInfoItem)info;
                    title = infoItem.getFuncEn();
                }

                titleView.setText(title);
            }

            @Override
            public void visitActionBar(ActionBar actionBar) {
            }

            @Override
            public void visitRows(List<RowItem> rows) {

                // Clearing first stops rows from an earlier bind from piling up when the item is
                // reused.
                rowLayout.removeAllViews();

                for (int i = 0; i < rows.size(); i++) {
                    RowItem row = rows.get(i);

                    // Rows that are null or have no label are skipped and add no view.
                    if (row != null && row.getLabelItem() != null) {
                        StringBuilder builder = new StringBuilder();
                        String labelName;
                        String contentDescription;

                        List<TextItem> items = row.getTextItem();
                        // Text items are joined with newlines, and null items count as empty; for
                        // example, items "a", null and "b" give a, then an empty line, then b.
                        for (int j = 0; j < items.size(); j++) {
                            builder.append(items.get(j) == null ? "" : items.get(j).getContent());
                            if (j != items.size() - 1) {
                                builder.append("\n");
                            }
                        }
                        contentDescription = builder.toString();

                        if (Locale.CHINA.equals(LocaleUtil.getCurrentLocale())) {
                            labelName = row.getLabelItem().getContent();
                        } else {
                            labelName = row.getLabelItem().getEn();
                        }

                        TextView item = new TextView(context);
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        item.setTextColor(context.getResources().getColor(R.color.L_1, null));

                        // Each row gets a 10 dp bottom margin. The first row's top margin is set
                        // later on the same params object, and it still applies because the view
                        // holds that object and is laid out only after being added.
                        itemParams.bottomMargin = Utils.dpToPx(10.0F);
                        item.setLayoutParams(itemParams);

                        item.setMaxLines(1);

                        // The headline style goes to index 0, so if the first row was skipped, no
                        // row gets the headline style.
                        if (i == 0) {
                            if (TextUtils.isEmpty(contentDescription)) {
                                contentDescription = "-";
                            } else {
                                // The first row's content is cut to 10 characters plus an
                                // ellipsis, so "Quarterly review" becomes "Quarterly …"; empty
                                // content becomes "-". Content and label are joined without a
                                // separator and shown bold at 16 sp.
                                if (contentDescription.length() > 10) {
                                    contentDescription = contentDescription.substring(0, 10) + "…";
                                }
                            }
                            item.setText(Html.fromHtml("<b>" + contentDescription + labelName + "</b>"));
                            itemParams.topMargin = Utils.dpToPx(12.0F);
                            item.setTextSize(16);
                        } else {
                            // Later rows use the row-style string with the label, then the content
                            // ("-" when empty), at 12 sp on one line ending in an ellipsis.
                            item.setText(Html.fromHtml(context.getString(R.string.live_chat_row_style, labelName,
                                    TextUtils.isEmpty(contentDescription) ? "-" : contentDescription)));
                            item.setEllipsize(TextUtils.TruncateAt.END);
                            item.setTextSize(12);
                        }

                        rowLayout.addView(item);
                    }
                }
            }
        });
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View getBodyView() {
        return sendErrorView;
    }

    /**
     * The enter view is the footer, and the whole live layout is the header.
     */
    @Override
    public View getFooterView() {
        return enterView;
    }

    @Override
    public View getHeaderView() {
        return videoLiveLayout;
    }
}

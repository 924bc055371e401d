/*
 * Renders an incoming video-live card with a title, a list of labeled rows and an enter view.
 * resetViews binds the base content and sender name, then hands a visitor to the message's
 * HiRichMediaMsgEngine3, which calls back with the info item for the title and the row items for
 * the list; any other engine type only logs a warning. Row views are rebuilt from scratch on each
 * bind. Text is chosen by locale: the Chinese locale uses the Chinese name or label, any other the
 * English one.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

public class LeftVideoLiveItemView extends AppMsgBaseItem {

    public static final String TAG = "ChatListitemLeftVideoLive";

    public View liveLayout;
    public TextView titleView;
    public LinearLayout rowsLayout;
    public TextView enterView;

    public LeftVideoLiveItemView(Context context, int layout, ChatListItemListener listener) {
        super(context, layout, listener);
        layoutMode = R.layout.chat_listitem_left_video_live;
        msgType = 75;
    }

    @Override
    public View getMainView() {
        return null;
    }

    @Override
    public View createContentView(View baseView) {
        View contentView = LayoutInflater.from(context).inflate(layoutMode, null);
        imageView = contentView.findViewById(R.ViewIds.chat_item_left_text_head);
        textView = contentView.findViewById(R.ViewIds.chat_item_left_text_nickname);
        liveLayout = contentView.findViewById(R.ViewIds.chat_item_left_video_live_layout);
        titleView = contentView.findViewById(R.ViewIds.tv_live_chat_title);
        rowsLayout = contentView.findViewById(R.ViewIds.chat_live_row_layout);
        enterView = contentView.findViewById(R.ViewIds.tv_chat_video_live_enter);
        contentView.setTag(this);
        return contentView;
    }

    @Override
    public void resetViews() {

        super.bindContent(chatInfo);
        bindName(chatInfo);
        MsgEngine msgEngine = chatInfo.getMsgEngine();

        if (msgEngine instanceof HiRichMediaMsgEngine3) {
            ((HiRichMediaMsgEngine3) msgEngine).setVideoLiveDateToView(new MsgEngine.InfoVisitor() {

                @Override
                public void visitInfo(InfoItem infoItem) {
                    // Non-Chinese locales read the English function name, which requires the info
                    // item to be a FuncInfoItem.
                    String title = Locale.CHINA.equals(LocaleUtil.getCurrentLocale())
                        ? infoItem.getName() : ((FuncInfoItem) infoItem).getFuncEn();
                    titleView.setText(title);
                }

                @Override
                public void visitRows(List<RowItem> rowItems) {
                    // Clearing first keeps a recycled row from stacking old lines under new ones.
                    rowsLayout.removeAllViews();
                    for (int i = 0; i < rowItems.size(); i++) {
                        RowItem rowItem = rowItems.get(i);
                        // Rows that are null or have no label are skipped entirely and produce no
                        // line.
                        if (rowItem == null || rowItem.getLabelItem() == null) {
                            continue;
                        }
                        StringBuilder textBuilder = new StringBuilder();
                        List<TextItem> textItemList = rowItem.getTextItem();
                        // Text items are joined with newlines, a null item adding an empty
                        // segment; with setMaxLines(1) below, only the first joined line is
                        // displayed.
                        for (int j = 0;j < textItemList.size(); j++) {
                            textBuilder.append(textItemList.get(j) == null ? "" :
                                textItemList.get(j).getContent());
                            if (j != textItemList.size() - 1) {
                                //append "\n" without the last line
                                textBuilder.append("\n");
                            }
                        }
                        String text = textBuilder.toString();
                        String label = Locale.CHINA.equals(LocaleUtil.getCurrentLocale())
                            ? rowItem.getLabelItem().getContent() : rowItem.getLabelItem().getEn();
                        TextView textView = new TextView(context);
                        LinearLayout.LayoutParams params = new LinearLayout
                            .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                        textView.setTextColor(context.getResources().getColor(R.color.L_1, null));
                        params.bottomMargin = Utils.dpToPx(10.0F);
                        textView.setLayoutParams(params);
                        textView.setMaxLines(1);
                        // The first row is the headline: bold, 16 sp, with a 12 dp top margin, its
                        // text and label run together with no separator. Empty text becomes "-",
                        // and text over 10 characters is cut to 10 plus an ellipsis, e.g.
                        // "ABCDEFGHIJKL" becomes "ABCDEFGHIJ…".
                        if (i == 0) {
                            if (TextUtils.isEmpty(text)) {
                                text = "-";
                            } else if (text.length() > 10) {
                                text = text.substring(0, 10) + "\u2026";
                            }
                            textView.setText(Html.fromHtml("<b>" + text + label + "</b>"));
                            params.topMargin = Utils.dpToPx(12.0F);
                            textView.setTextSize(16);
                        } else {
                            // Later rows go through the live_chat_row_style string with label then
                            // text, at 12 sp and ellipsized at the end; empty text again shows
                            // "-".
                            textView.setText(Html.fromHtml(context
                                    .getString(R.string.live_chat_row_style, label,
                                            TextUtils.isEmpty(text) ? "-" : text)));
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setTextSize(12);
                        }
                        rowsLayout.addView(textView);
                    }
                }

                // Action bars are not drawn on this card.
                @Override
                public void visitActionBar(ActionBar actionBar) {
                }
            });
        } else {
            LogUtil.w(TAG, "the MsgEngine is not a HiRichMediaMsgEngine3");
        }
    }

    /**
     * The live layout serves as header and the enter view as footer.
     */
    @Override
    public View getHeaderView() {
        return liveLayout;
    }

    @Override
    public View getFooterView() {
        return enterView;
    }

    @Override
    public void bindData(ChatInformation info) {
    }
}

/*
 * Renders the centered notice for a group live stream that has ended. resetViews reads the
 * live-end entity from the message and picks its Chinese or English text by the current locale. It
 * then shows either plain text or that text followed by a clickable link title, which queries live
 * info for the entity's URL. createContentView must run first so that liveEndText exists. Every
 * click span built by this item reads and writes the shared lastClickTime to drop repeated clicks.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.VideoLiveEndGroupMsgEntity;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.videolive.utils.LiveAIOMessageUtil;

import java.util.Locale;

public class GroupLiveEndItem extends CommonListItem {
    public TextView liveEndText;
    /**
     * Time in ms of the last accepted link click; it lives on the item, so the one-second throttle
     * holds across rebinds of the same row.
     */
    public long lastClickTime = 0;

    public GroupLiveEndItem(Context context, int type, ChatListItemListener listener) {
        super(context, type, listener);
        layoutMode = R.layout.chat_listitem_center_text;
        msgType = 89;
    }

    @Override
    public void bindData(ChatInformation info) {

    }

    @Override
    public void resetViews() {
        VideoLiveEndGroupMsgEntity entity = chatInfo.getLiveEndGroupMsgEntity();
        // If the message body could not be turned into an entity, only a warning is logged and the
        // text view keeps whatever it showed before.
        if (entity == null) {
            LogUtil.w("ChatListitemGroupLiveEnd", "The msgbody convert to entity failed！");
            return;
        }

        // Only an exact match with Locale.CHINA picks the Chinese text; every other locale,
        // including other Chinese ones, gets the English text.
        String endTitle = Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? entity.getText() : entity.getTextEn();
        // Without a URL there is nothing to open, so the title is set as plain text and no span is
        // built.
        if (TextUtils.isEmpty(entity.getUrl())) {
            liveEndText.setText(endTitle);
        } else {
            String endUrlTitle = Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ?
                    entity.getUrlC() : entity.getUrlCEn();
            SpannableString spannableString = new SpannableString(endTitle + endUrlTitle);
            ClickableSpan iNoCallSpen = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    long currentTime = System.currentTimeMillis();
                    // Clicks within 1000 ms of the last accepted one are ignored: with the last
                    // click at 5000 ms, a click at 5600 is dropped and one at 6000 goes through.
                    if ((currentTime - lastClickTime) < 1000) {
                        return;
                    }
                    lastClickTime = System.currentTimeMillis();
                    LiveAIOMessageUtil.queryLiveInfoFromUrl(context, entity.getUrl(),
                            4);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link takes its color from the C_7 resource and has no underline, unlike
                    // the default ClickableSpan style.
                    ds.setColor(context.getResources().getColor(R.color.C_7, null));
                    ds.setUnderlineText(false);
                }
            };

            // The span covers only the link title, from the end of endTitle to the end of the
            // joined string: a 10-char title plus a 4-char link spans indices 10 to 14.
            spannableString.setSpan(iNoCallSpen, endTitle.length(), spannableString.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            liveEndText.setText(spannableString);
            // Without LinkMovementMethod, the TextView would not deliver touches to the
            // ClickableSpan, and the link would not respond.
            liveEndText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public View createContentView(View rootView) {
        rootView = LayoutInflater.from(context).inflate(layoutMode, null);
        liveEndText = (TextView) rootView.findViewById(R.id.chat_item_center_text);
        rootView.setTag(this);
        return rootView;
    }
}

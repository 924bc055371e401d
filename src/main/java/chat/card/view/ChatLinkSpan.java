/*
 * A clickable text span that opens a page when tapped and also reports the tap, but only when
 * conversation info was supplied. The link data is fixed in the constructor, while the context and
 * color go to ReportClickSpan. Each CardActionHandler method hands its work to ParseUtil or
 * CardUrlHelper, passing this span as the first argument.
 */
package chat.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.listener.OpenCloseListener;

import syribex.ability.CardActionHandler;
import syribex.ability.CardUrlHelper;
import syribex.ability.ParseUtil;

/**
 * 可点击的链接文本，点击时打开页面，并在有会话信息时上报点击
 */
public class ChatLinkSpan extends ReportClickSpan implements CardActionHandler {

    public final String targetId;
    public final String title;
    public final String scheme;
    @Nullable
    public final String extra;
    @Nullable
    public final ChatInfo chatInfo;
    public final String category;

    public ChatLinkSpan(@NonNull final Context context, final String targetId, final String title, final String scheme,
                        @Nullable final String extra, @ColorInt int color,
                        @Nullable final ChatInfo chatInfo, final String category) {
        // The superclass receives the context that onClick later reads as the inherited context
        // field when it calls openPage.
        super(context, color);
        this.title = title;
        this.targetId = targetId;
        this.scheme = scheme;
        this.extra = extra;
        this.chatInfo = chatInfo;
        this.category = category;
    }


    @Override
    public void onClick(@NonNull View widget) {
        // The page opens before any report, so a null chatInfo skips only the report and never the
        // navigation.
        openPage(context, title, scheme, extra);
        if (chatInfo != null) {
            // The label joins category and title with a colon, so category "news" and title "Home"
            // give "news:Home". The title and scheme are also passed separately.
            reportBrowserEvent(chatInfo, targetId, category + ":" + title, title, scheme);
        }
    }


    @Override
    public float parseFloatValue(String value) {
        // Font-size parsing is kept apart from parseDimension, which uses the plain safe float
        // parse instead.
        return ParseUtil.parseFontSize(this, value);
    }

    @Override
    public float parseDimension(String value) {
        return ParseUtil.parseFloatSafe(this, value);
    }

    @Override
    public int getScaledInt(int value) {
        return ParseUtil.scaleToDensity(this, value);
    }

    @Override
    public boolean isTrue(String value) {
        return ParseUtil.parseBoolean(this, value);
    }

    @Override
    public long parseLong(String value) {
        return ParseUtil.parseLongSafe(this, value);
    }

    @Override
    public String fillChatInfo(String text, ChatInfo chatInfo) {
        return CardUrlHelper.replacePlaceholders(this, text, chatInfo);
    }

    @Override
    public int parseColorOr(String value, String defaultColor) {
        return ParseUtil.parseColorWithFallback(this, value, defaultColor);
    }

    @Override
    public void openUrlInternal(Context context, String url, String title, String categ,
                                boolean reportAll, ChatInfo chatInfo, OpenCloseListener listener) {
        CardUrlHelper.openUrl(this, context, url, title, categ, reportAll, chatInfo, listener);
    }

    @Override
    public Drawable parseColorDrawable(String colorStr, int defaultArgb) {
        return ParseUtil.parseColorDrawable(this, colorStr, defaultArgb);
    }

    @Override
    public int parseDpInt(String dpStr) {
        return ParseUtil.parseIntSafe(this, dpStr);
    }

    @Override
    public void openPage(Context context, String url, String name, String extra) {
        // openPage goes through the helper's default open path, unlike openUrlInternal, which also
        // forwards the report flag, category, chat info and listener.
        CardUrlHelper.openUrlDefault(this, context, url, name, extra);
    }

    @Override
    public int parseColor(String str) {
        // Unlike parseColorOr, this takes no fallback color from the caller.
        return ParseUtil.parseColorOrTransparent(this, str);
    }
}

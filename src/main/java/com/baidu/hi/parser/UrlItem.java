/*
 * Link item of an XML message. The url element's "c" attribute is the visible text. Each nested
 * selector element gives a platform bitmask, a target address and an open type, and may be
 * followed by an app_container that describes a window. createMediaItem reads the whole url
 * element, getSelector picks one selector, and getUrl and getOpenType read that selector's fields.
 * getUrlRichText wraps the text in a cached ChatLinkSpan built from those values.
 */
package com.baidu.hi.parser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import chat.card.view.ChatLinkSpan;

/**
 * 功能: url 标签
 *
 */
public class UrlItem extends DCContent {

    private static final String TAG = "UrlItem";

    private static final long serialVersionUID = -55481807010703834L;

    private static final String TAG_URL_ATT_C = "c"; // content
    private static final String TAG_URL_SELECTOR = "selector";
    private static final String TAG_URL_SELECTOR_ATT_PLATFORM = "platform";
    private static final String TAG_URL_SELECTOR_ATT_REF = "ref";
    private static final String TAG_URL_SELECTOR_ATT_OPEN_TYPE = "open_type";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER = "app_container";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_TYPE = "w_type";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MAX = "w_max";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MIN_W = "w_min_w";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MIN_H = "w_min_h";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_W = "w_w";
    private static final String TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_H = "w_h";

    // 该URL的支持平台。位掩码。
    public interface PlatformFlags {

        /**
         * Single-bit values that combine with | into a selector's mPlatform; getSelector tests
         * only BIT_8 and NONE.
         */
        int NONE = 0;

        int BIT_1 = 1;

        int BIT_2 = 2;

        int BIT_4 = 4;

        int BIT_8 = 8;

        int BIT_16 = 16;

        int BIT_32 = 32;

        int BIT_64 = 64;

        int BIT_128 = 128;
    }

    public static final String APP_CONTAINER = "A";
    public static final String BOTTOM_SHEET = "B";

    public static final String SIDE_BAR = "S";
    public static final String BROWSER = "N";

    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenType {
    }

    /**
     * Window settings from an app_container element, all kept as raw attribute strings except
     * mWMmax, which is true only for the exact text "true".
     */
    public static class AppContainer implements Serializable {
        private static final long serialVersionUID = -3150848738427706980L;
        // 窗口类型
        public String mWTtype;
        public boolean mWMmax;
        // 窗口的最小宽度
        public String mWMminW;
        // 窗口的最小高度
        public String mWMinH;
        // 窗口宽度
        public String mWW;
        // 窗口高度
        public String mWH;
    }

    /**
     * func: 跳转选择器
     *
     */
    public static class Selector implements Serializable {
        private static final long serialVersionUID = 2217904975934824017L;

        // 平台位掩码，见 PlatformFlags。
        public int mPlatform;
        // 打开的地址
        public String mRef;
        // 打开的方式，见 OpenType。
        public String mOpenType;
        // app容器
        public AppContainer mAppContainer;

        @NonNull
        @Override
        public String toString() {
            return "Selector{" +
                    "mPlatform='" + mPlatform + '\'' +
                    ", mRef='" + mRef + '\'' +
                    ", mOpenType='" + mOpenType + '\'' +
                    ", mAppContainer=" + mAppContainer +
                    '}';
        }
    }


    // 文本内容
    private String mContent;

    // 多个跳转选择器
    private final List<Selector> mSelectors = new ArrayList<>();

    /**
     * Cached result of getUrlRichText. It is transient, so it is rebuilt after deserialization.
     */
    private transient SpannableStringBuilder urlRichText = null;


    public UrlItem() {

    }

    public UrlItem(String engineType) {
        super(engineType);
    }

    /**
     * Null is ignored; otherwise the selector is appended, and getSelector scans the list in
     * insertion order.
     */
    public void addSelector(Selector selector) {
        if (selector == null) {
            return;
        }
        mSelectors.add(selector);
    }


    /**
     * Builds a selector from the attributes of the current start tag. A missing or empty platform
     * leaves mPlatform at 0, and a non-numeric one is logged and stored as -1.
     */
    public void addSelector(XmlPullParser pullParser) {
        if (pullParser == null) {
            return;
        }

        Selector selector = new Selector();
        String platformStr = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_ATT_PLATFORM);
        if (!TextUtils.isEmpty(platformStr)) {
            try {
                selector.mPlatform = Integer.parseInt(platformStr);
            } catch (Exception exception) {
                selector.mPlatform = -1;
                LogUtil.e(TAG, "", exception);
            }
        }

        selector.mRef = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_ATT_REF);

        selector.mOpenType = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_ATT_OPEN_TYPE);

        // The selector is appended even when ref or open_type is absent, in which case that field
        // is null.
        mSelectors.add(selector);
    }

    /**
     * Attaches window settings to the most recently added selector, so an app_container only takes
     * effect after a selector. If no selector exists yet, it is dropped.
     */
    public void addAppContainer2LastSelector(XmlPullParser pullParser) {
        if (mSelectors.isEmpty() || pullParser == null) {
            return;
        }

        AppContainer appContainer = new AppContainer();

        appContainer.mWTtype = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_TYPE);
        appContainer.mWMmax = "true".equals(pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MAX));
        appContainer.mWMminW = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MIN_W);
        appContainer.mWMinH = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_MIN_H);
        appContainer.mWW = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_W);
        appContainer.mWH = pullParser.getAttributeValue(null, TAG_URL_SELECTOR_APP_CONTAINER_ATT_W_H);

        // A second app_container for the same selector replaces the first.
        mSelectors.get(mSelectors.size() - 1).mAppContainer = appContainer;

    }

    @Override
    public MediaItem createMediaItem(XmlPullParser pullParser) {
        // A null from the base parse ends parsing before any attribute is read.
        if (super.createMediaItem(pullParser) == null) {
            return null;
        }

        setContent(pullParser.getAttributeValue(null, TAG_URL_ATT_C));

        // Walks events from the url start tag onward and collects selector and app_container tags
        // at any depth until the first end tag named "url". Other tag names fall through the inner
        // switch.
        try {
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name = pullParser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        switch (name) {
                            case TAG_URL_SELECTOR:
                                addSelector(pullParser);
                                break;
                            case TAG_URL_SELECTOR_APP_CONTAINER:
                                addAppContainer2LastSelector(pullParser);
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("url".equals(name)) {
                            // Leaves the parser positioned on the url end tag.
                            return this;
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }

        } catch (XmlPullParserException | IOException exception) {
            // A parse or read error is logged, and the item is returned with the selectors
            // gathered so far.
            LogUtil.e(TAG, "", exception);
        }

        return this;
    }

    /**
     * 获取该 url 消息合适的跳转选择器。
     */
    public Selector getSelector() {
        // With no selectors this returns null, and getUrl and getOpenType then return null as
        // well.
        if (mSelectors.isEmpty()) {
            return null;
        }
        // A single selector is used whatever its platform.
        if (mSelectors.size() == 1) {
            return mSelectors.get(0);
        }

        // With several selectors, the first whose mask contains BIT_8 wins: masks 3 and 9 pick the
        // second, since 9 & 8 == 8. Failing that, the first selector with mask 0 is taken: masks 3
        // and 0 pick the 0 one, and masks 3 and 5 give null.
        Selector selector = fineSelectorAnd(PlatformFlags.BIT_8);
        if (selector != null) {
            return selector;
        }

        return fineSelectorOr(PlatformFlags.NONE);
    }

    // 精确跳转选择器。
    private Selector fineSelectorAnd(int platform) {
        // Returns the first selector whose mask has every bit of platform set. A selector holding
        // -1 from a failed parse has all bits set, so it matches any argument.
        for (Selector selector : mSelectors) {
            if ((selector.mPlatform & platform) == platform) {
                return selector;
            }
        }

        return null;
    }

    // 模糊跳转选择器。
    private Selector fineSelectorOr(int platform) {
        // (mask | platform) == platform holds only when the mask has no bits outside platform.
        // With NONE this means the mask is exactly 0, which includes selectors that had no
        // platform attribute.
        for (Selector selector : mSelectors) {
            if ((selector.mPlatform | platform) == platform) {
                return selector;
            }
        }

        return null;
    }

    /**
     * 获取 url 的富文本，首次生成后缓存。
     *
     * @return CharSequence
     */
    public CharSequence getUrlRichText(@NonNull Context context, @Nullable String itemType, @Nullable ChatInfo chatInfo) {
        // Empty or null content is returned unchanged and nothing is cached.
        if (TextUtils.isEmpty(mContent)) {
            return mContent;
        }
        // Later calls get the cached text whatever context, itemType or chatInfo they pass.
        if (urlRichText != null) {
            return urlRichText;
        }

        // A space is appended after the content, and the link span covers it as well, so the span
        // is one character longer than mContent.
        urlRichText = new SpannableStringBuilder(mContent + " ");

        // The span receives the address and open type of the selector that getSelector picks at
        // build time.
        urlRichText.setSpan(new ChatLinkSpan(context, getId(), getUrl(), getOpenType(), itemType, DCStyle.LINK_STYLE, chatInfo, mContent),
                0, urlRichText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return urlRichText;
    }

    @Override
    public String getDCContent() {
        return getContent();
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public String getOpenType() {
        // getSelector runs again on every call and rescans the selector list.
        Selector selector = getSelector();
        return selector == null ? null : selector.mOpenType;
    }

    /**
     * 获取该URL消息的选择器里面的url
     */
    @Override
    public String getUrl() {
        Selector selector = getSelector();
        return selector == null ? null : selector.mRef;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    @NonNull
    @Override
    public String toString() {
        // Selectors print through their own toString; an AppContainer inside prints in Object's
        // default form.
        return "UrlItem{" +
                "mContent='" + mContent + '\'' +
                ", mSelectors=" + mSelectors +
                '}';
    }
}

/*
 * Parses an application message's XML body into news or announcement items, each with a header,
 * title, description, time, picture URL and links. parseNewsList walks the XML once with a pull
 * parser, building one PublicNews per message element and filling it from child tags. When a
 * message closes, selectDefaultUrl picks its default link and the item is added to the list.
 * Platform names in link attributes become the code strings defined at the top.
 */
package com.baidu.hi.entity;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.xpmsg.AppMsg;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 公告,新闻通知类
 *
 */
public class PublicNews {
    /**
     * These codes are what urlPlatform holds after parsing; the NAME constants below are the
     * attribute values read from the XML.
     */
    public static final String PLATFORM_CODE_MOBILE = "1";
    public static final String PLATFORM_CODE_DESKTOP = "2";
    public static final String PLATFORM_CODE_ALL = "3";

    public static final String PLATFORM_NAME_MOBILE = "mobile";
    public static final String PLATFORM_NAME_DESKTOP = "desktop";
    public static final String PLATFORM_NAME_ALL = "all";

    public static class PublicNewsUrl {
        // 链接类型
        public String urlType;
        // 链接入口的名称
        public String urlName;
        // 链接适用的平台，1： 手机，2： PC, 3： 通用
        public String urlPlatform;
        // 链接的地址。
        public String urlString;

        @Override
        public String toString() {
            return "Url{" +
                    "urlType='" + urlType + '\'' +
                    ", urlName='" + urlName + '\'' +
                    ", urlPlatform='" + urlPlatform + '\'' +
                    ", urlString='" + urlString + '\'' +
                    '}';
        }
    }

    // 大图标题
    public String header;
    // 公告/新闻的标题
    public String title;
    // 公告/新闻的描述
    public String description;
    // 默认链接
    public PublicNewsUrl url;
    // 所有的URL
    public List<PublicNewsUrl> urls;
    // 显示用的时间日期
    public String time;
    // 缩略图的URL地址
    public String picUrl;

    /**
     * read xml string to news
     * @param appMsg -- 应用消息
     * @return 对应的图文数组
     */
    @NonNull
    public static ArrayList<PublicNews> parseNewsList(AppMsg appMsg) {
        // This cast runs outside the try, so a view object that is not a String throws
        // ClassCastException to the caller. A null string fails inside the try instead and yields
        // an empty list.
        String xmlStr = (String) appMsg.getViewObj();
        ArrayList<PublicNews> list = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(xmlStr.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // Holds the item being built. It is null outside a message element, so child tags seen
            // before any message start are ignored.
            PublicNews news = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (nodeName.equals("message")) {
                            news = new PublicNews();
                        } else if (news != null) {
                            switch (nodeName) {
                                case "header": // 大图标题
                                    // nextText reads the element's text and leaves the parser on
                                    // that element's end tag, so the END_TAG case sees the child's
                                    // end, not the message's. Missing text becomes "" before it is
                                    // decoded.
                                    news.header = parser.nextText();
                                    if (news.header == null) {
                                        news.header = "";
                                    }
                                    news.header = CommonUtil.decodeText(news.header);
                                    break;
                                case "title": // 公告/新闻的标题
                                    news.title = parser.nextText();
                                    if (news.title == null) {
                                        news.title = "";
                                    }
                                    news.title = CommonUtil.decodeText(news.title);
                                    break;
                                case "des": // 公告/新闻的描述
                                    news.description = parser.nextText();
                                    if (news.description == null) {
                                        news.description = "";
                                    }
                                    news.description = CommonUtil.decodeText(news.description);
                                    break;
                                // A url tag seen before any urls tag becomes the default link
                                // directly. After a urls tag, every url is collected into the
                                // list, and the default is chosen when the message ends. For
                                // example, <url>a</url><urls><url>b</url></urls> sets url to a,
                                // then selectDefaultUrl replaces it with b if b's platform is
                                // mobile or all.
                                case "url": // 链接
                                    PublicNewsUrl url = new PublicNewsUrl();
                                    if (news.urls == null) {
                                        news.url = url;
                                    } else {
                                        news.urls.add(url);
                                    }
                                    // Attributes are read before nextText, because nextText moves
                                    // the parser past the start tag that carries them.
                                    url.urlType = parser.getAttributeValue(null, "type");
                                    url.urlName = parser.getAttributeValue(null, "name");
                                    String platform = parser.getAttributeValue(null, "platform");
                                    // A missing or empty platform attribute counts as all, as does
                                    // any unknown name. Matching is case-sensitive, so "Mobile"
                                    // also maps to all.
                                    if (TextUtils.isEmpty(platform)) {
                                        url.urlPlatform = PLATFORM_CODE_ALL;
                                    } else {
                                        switch (platform) {  // in -> mobile(1); desktop(2); all(3)
                                            case PLATFORM_NAME_MOBILE:
                                                url.urlPlatform = PLATFORM_CODE_MOBILE;
                                                break;
                                            case PLATFORM_NAME_DESKTOP:
                                                url.urlPlatform = PLATFORM_CODE_DESKTOP;
                                                break;
                                            case PLATFORM_NAME_ALL:
                                            default:
                                                url.urlPlatform = PLATFORM_CODE_ALL;
                                                break;
                                        }
                                    }
                                    url.urlString = parser.nextText();
                                    if (url.urlString == null) {
                                        url.urlString = "";
                                    }
                                    url.urlString = CommonUtil.decodeText(url.urlString);
                                    break;
                                // Starts a fresh list, so a second urls tag in the same message
                                // drops the links gathered before it.
                                case "urls":
                                    news.urls = new ArrayList<>();
                                    break;
                                case "time": // 显示用的时间日期
                                    // Unlike the text fields, time and pic are stored as read,
                                    // without the empty-string default or decodeText.
                                    news.time = parser.nextText();
                                    break;
                                case "pic": // 缩略图的URL地址
                                    news.picUrl = parser.nextText();
                                    break;
                            }
                        }
                        break;
                    // Only a message end tag closes an item; if no item is open, the end tag is
                    // skipped.
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("message")) {
                            if (news != null) {
                                selectDefaultUrl(news);
                                list.add(news);
                                news = null;
                            }
                        }
                        break;
                }
                /* parser.next()调用后解析器跳到下一个解析事件 */
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any parse error stops the walk. Items completed before it are still returned, and
            // the one in progress is dropped.
            LogUtil.e("", "", e);
        }
        return list;
    }

    /**
     * Picks the first listed link whose platform code is mobile or all; links with codes 2, 3, 1
     * select the second. If the list is null, empty, or holds only desktop links, the url set
     * during parsing stays, and it may be null.
     */
    public static void selectDefaultUrl(PublicNews news) {
        if (news.urls != null && !news.urls.isEmpty()) {
            for (PublicNewsUrl url : news.urls) {
                if (PLATFORM_CODE_MOBILE.equals(url.urlPlatform) || PLATFORM_CODE_ALL.equals(url.urlPlatform)) {
                    news.url = url;
                    return;
                }
            }
        }
    }

    public static int getVersion(AppMsg appMsg) {
        return appMsg.getEngineInfo().version;
    }

    /**
     * urls is not included; only the default link appears.
     */
    @Override
    public String toString() {
        return "PublicNew{" +
                "header='" + header + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url=" + url +
                ", time='" + time + '\'' +
                ", picURL='" + picUrl + '\'' +
                '}';
    }
}

/*
 * Holds shared search-request constants and builds the default query map and request headers.
 * buildDefaultParams returns a fresh mutable map on each call, so callers can add keys without
 * affecting one another. getDefaultHeaders hands out a copy of a header array that is built once,
 * when the class loads.
 */
package search;

import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LocaleUtil;

import app.bos.http.HttpHeader;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SearchParams {
    public static final String HIGHLIGHT_PRE = "<em>";
    public static final String HIGHLIGHT_POST = "</em>";
    public static final int HL_FRAGSIZE_VALUE = 100;
    public static final int DEFAULT_PAGE = 1;
    public static final int DEFAULT_SEARCH_TYPE = 1;

    public static final int DEFAULT_PAGE_SIZE = 10;

    public static final String BASIC_TYPE = "basic";
    public static final String MY_ALL_TYPE = "my_all";
    public static final String ROBOT_TYPE = "robot";
    public static final String MERGE_TYPE = "merge";
    public static final String CHECK_TYPE = "check";

    public static final String HL_PRE_KEY = "hl.pre";
    public static final String HL_POST_KEY = "hl.post";
    public static final String HL_FRAGSIZE_KEY = "hl.fragsize";

    public static final String PAGE_KEY = "page";
    public static final String PAGE_SIZE_KEY = "pageSize";

    public static final String LANG_KEY = "lang";
    public static final String QT_KEY = "qt";
    public static final String SEARCH_TYPE_KEY = "searchType";
    public static final String CHAT_ID_KEY = "chatid";
    public static final String GROUP_KEY = "group";
    public static final String TYPE_KEY = "type";
    public static final String CORP_USER_KEY = "corpuser";
    public static final String CLIENT_VER_KEY = "clientVer";

    /**
     * Built during class initialization, so the client version header carries the app version read
     * at that moment.
     */
    public static final HttpHeader[] DEFAULT_HEADERS = new HttpHeader[]{
            new HttpHeader(CLIENT_VER_KEY, "android-" + User.getAppVersion())
    };

    /**
     * Example under a Chinese locale: hl.pre=<em>, hl.post=</em>, hl.fragsize=100, page=1,
     * pageSize=10, lang=zh-CN.
     */
    public static Map<String, String> buildDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put(HL_PRE_KEY, HIGHLIGHT_PRE);
        params.put(HL_POST_KEY, HIGHLIGHT_POST);
        params.put(HL_FRAGSIZE_KEY, String.valueOf(HL_FRAGSIZE_VALUE));
        params.put(PAGE_KEY, String.valueOf(DEFAULT_PAGE));
        params.put(PAGE_SIZE_KEY, String.valueOf(DEFAULT_PAGE_SIZE));

        Locale current = LocaleUtil.getCurrentLocale();
        String lang;
        // Locale.equals compares language, country and variant exactly, so only zh and zh_CN map
        // to zh-CN; zh_TW, zh_HK and every other locale send en-US.
        if (!Locale.CHINESE.equals(current) && !Locale.CHINA.equals(current)) {
            lang = "en-US";
        } else {
            lang = "zh-CN";
        }
        params.put(LANG_KEY, lang);
        return params;
    }

    public static HttpHeader[] getDefaultHeaders() {
        // A shallow copy: callers may replace entries in the returned array without touching the
        // shared one, but the HttpHeader objects themselves are shared.
        return Arrays.copyOf(DEFAULT_HEADERS, DEFAULT_HEADERS.length);
    }
}

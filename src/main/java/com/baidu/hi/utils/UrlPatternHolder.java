package com.baidu.hi.utils;

import java.util.regex.Pattern;

/**
 * The pattern that finds web links in message text. It starts as a general one; the web resource
 * update may replace it with the pattern the server sends.
 */
public final class UrlPatternHolder {

    private static volatile Pattern pattern = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+(:\\d+)?(/[\\w\\-./?%&=#:~+@!,;*()\\[\\]$']*)?",
            Pattern.CASE_INSENSITIVE);

    private UrlPatternHolder() {
    }

    public static Pattern getPattern() {
        return pattern;
    }

    public static Pattern getUrlPattern() {
        return pattern;
    }

    public static void setPattern(Pattern newPattern) {
        if (newPattern != null) {
            pattern = newPattern;
        }
    }
}

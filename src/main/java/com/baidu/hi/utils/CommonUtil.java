package com.baidu.hi.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.ShortUrlLogic;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.entity.CorpEntity;

/**
 * Copying to the clipboard and the text conversions done on what is copied or shown: html and xml
 * escapes, phone masks, hex digests and the link patterns of message text.
 */
public final class CommonUtil {

    public static final String TAG = "CommonUtil";

    /** Any line break; replaced by the markup or the plain break the caller needs. */
    public static final Pattern newlinePattern = Pattern.compile("\r\n|\r|\n");
    public static final Pattern lineBreakPattern = Pattern.compile("\r\n|\r|\n");
    public static final Pattern spacePattern = Pattern.compile(" ");
    /** An anchor: group 2 is the href, group 3 the shown text. Spaces may already be &nbsp;. */
    public static final Pattern anchorPattern = Pattern.compile(
            "<a(\\s|&nbsp;)+href=[\"']?([^\"'>\\s]*)[\"']?[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE);
    /** An anchor whose text differs from its link: group 1 is the href, group 3 the shown text. */
    public static final Pattern anchorTextPattern = Pattern.compile(
            "<a(?:\\s|&nbsp;)+href=[\"']([^\"']*)[\"']([^>]*)>(.*?)</a>", Pattern.CASE_INSENSITIVE);
    public static final Pattern urlPattern = Pattern.compile(
            "(https?|ftp)://[\\w\\-.]+(:\\d+)?(/[\\w\\-./?%&=#:~+@!,;]*)?", Pattern.CASE_INSENSITIVE);
    public static final Pattern bareUrlPattern = Pattern.compile(
            "((https?|ftp)://|www\\.)[\\w\\-]+(\\.[\\w\\-]+)+(:\\d+)?(/[\\w\\-./?%&=#:~+@!,;]*)?", Pattern.CASE_INSENSITIVE);

    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");
    public static final Pattern LINE_BREAK_PATTERN = Pattern.compile("\r\n|\r|\n");
    /** Characters replaced by a space when text is copied: line breaks and tabs. */
    public static final Pattern CLIPBOARD_REPLACE_PATTERN = Pattern.compile("[\r\n\t]+");
    public static final Pattern IP_PATTERN = Pattern.compile(
            "\\b((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\b");
    /** A link of an app's own scheme in message text, such as "xxx://page?id=1" (not http). */
    public static final Pattern keywordPattern = Pattern.compile(
            "\\b(?!https?://|ftp://)[a-zA-Z][a-zA-Z0-9+.\\-]{1,15}://[^\\s\"'<>]+");

    /** A search query of Latin letters only, matched against the contacts' pinyin and initials. */
    public static final Pattern MATCH_PATTERN = Pattern.compile("[a-zA-Z]+");
    /** The inviter's name in a meeting link: the path segment before the conference id. */
    public static final Pattern INVITER_PATTERN = Pattern.compile("(?<=[^/]/)[\\w.\\-]+(?=/[^/?#]+/?$)");

    /** Defaults for reading meeting invitations pasted into chats; the server may send its own. */
    public static final List<String> SKYPE_PHONENUM_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "\\+?\\d[\\d\\- ]{6,}\\d"));
    public static final List<String> SKYPE_CONFID_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u4f1a\u8bae ?ID|Conference ID|Meeting ID)[:\uff1a ]*([\\d ]{4,})"));
    public static final List<String> SKYPE_URL_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "https?://[^\\s\"'<>]*(?:meet|join)[^\\s\"'<>]*"));
    public static final List<String> INVITE_INVITER_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u9080\u8bf7\u4eba|Inviter|Organizer)[:\uff1a ]*(.+)"));
    public static final List<String> INVITE_SUBJECT_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u4f1a\u8bae\u4e3b\u9898|Subject|Topic)[:\uff1a ]*(.+)"));
    public static final List<String> INVITE_TIME_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u4f1a\u8bae\u65f6\u95f4|Time)[:\uff1a ]*(.+)"));
    public static final List<String> INVITE_LOCATION_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u4f1a\u8bae\u5730\u70b9|Location)[:\uff1a ]*(.+)"));
    public static final List<String> INVITE_DESC_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u4f1a\u8bae\u8bf4\u660e|Description)[:\uff1a ]*(.+)"));
    public static final List<String> INVITE_CONFID_REGEX_LIST = SKYPE_CONFID_REGEX_LIST;
    public static final List<String> INVITE_PHONENUM_REGEX_LIST = SKYPE_PHONENUM_REGEX_LIST;
    public static final List<String> INVITE_WEB_ENTRY_REGEX_LIST = Collections.unmodifiableList(Arrays.asList(
            "(?:\u7f51\u9875\u5165\u4f1a|Join on the web)[:\uff1a ]*(https?://\\S+)"));
    public static final List<String> WEB_ENTRY_URL_PATTERNS = Collections.unmodifiableList(Arrays.asList(
            "https?://[^\\s\"'<>]*/(?:j|join|meeting)/[^\\s\"'<>]+"));
    public static final List<String> WEB_ENTRY_URL_PATTERNS_ENCRYPT = Collections.unmodifiableList(Arrays.asList(
            "https?://[^\\s\"'<>]*/(?:ej|ejoin)/[^\\s\"'<>]+"));

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private CommonUtil() {
    }

    // ---------------------------------------------------------------- clipboard

    /** Puts text on the clipboard; false when there is no text or no clipboard. */
    public static boolean copyToClipboard(Context context, CharSequence text) {
        if (context == null || text == null) {
            return false;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    public static void copyText(Context context, CharSequence text) {
        copyToClipboard(context, text);
    }

    public static void copy(Context context, String text) {
        copyToClipboard(context, text);
    }

    // ---------------------------------------------------------------- escapes

    /** Escapes the characters xml attributes and html text can't hold as they are. */
    public static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String escapeHtml(String text) {
        return escapeXml(text).replace("&apos;", "&#39;");
    }

    public static String encodeText(String text) {
        return escapeXml(text);
    }

    public static String encodeXmlText(String text) {
        return escapeXml(text);
    }

    /** Reverses escapeXml, and the numeric references too. */
    public static String decodeText(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            if (end > i && end - i <= 10) {
                String entity = text.substring(i + 1, end);
                String decoded = decodeEntity(entity);
                if (decoded != null) {
                    sb.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeEntity(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return " ";
            default:
                break;
        }
        try {
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
            }
            if (entity.startsWith("#")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    public static String decodeXmlValue(String text) {
        return decodeText(text);
    }

    public static String decodeXmlText(String text) {
        return decodeText(text);
    }

    /** Drops control characters other than line breaks and tabs. */
    public static String sanitizeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= 0x20 || c == '\n' || c == '\t' || c == '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** The text of html markup. */
    public static String toPlainText(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** A quoted reply shown in the right bubble keeps to one line. */
    public static String toRightGroupReplyText(String content) {
        if (content == null) {
            return null;
        }
        return newlinePattern.matcher(content).replaceAll(" ");
    }

    /** The name as it is quoted inside a sentence. */
    public static String formatName(String name) {
        return "\u201c" + (name == null ? "" : name) + "\u201d";
    }

    public static CharSequence toColorText(String text, int color) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static CharSequence getColoredText(String text, int color) {
        return toColorText(text, color);
    }

    /** value written with at least width digits, zeros in front. */
    public static String padNumber(int value, int width) {
        return String.format(Locale.ROOT, "%0" + width + "d", value);
    }

    // ---------------------------------------------------------------- phones

    /** Digits only, and a leading '+' when the number has one. */
    public static String normalizePhone(String raw) {
        if (raw == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Hides the middle of a phone number: 13812345678 becomes 138****5678. */
    public static String maskPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        int length = phone.length();
        if (length <= 4) {
            return phone;
        }
        int keepHead = Math.min(3, length - 4);
        StringBuilder sb = new StringBuilder(phone.substring(0, keepHead));
        for (int i = keepHead; i < length - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(length - 4)).toString();
    }

    public static String maskPhoneNumber(String phone) {
        return maskPhone(phone);
    }

    public static String getSecurityPhone(String phone) {
        return maskPhone(phone);
    }

    public static String formatPhone(String phone) {
        return maskPhone(phone);
    }

    // ---------------------------------------------------------------- digests and keys

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** The hex of the text's bytes, for digests carried as strings. */
    public static String toHex(String text) {
        return text == null ? null : bytesToHex(text.getBytes());
    }

    public static String md5Of(String digest) {
        return toHex(digest);
    }

    public static String sha256Of(String digest) {
        return toHex(digest);
    }

    /** The head picture name of the corporation (its logo), or null when the corporation is unknown. */
    public static String getCorpHeadName(String corpId) {
        CorpEntity corp = !TextUtils.isEmpty(corpId) && TextUtils.isDigitsOnly(corpId)
                ? CorpLogic.getInstance().getCorpById(Long.parseLong(corpId)) : null;
        return corp == null || TextUtils.isEmpty(corp.getLogo()) ? null : corp.getLogo();
    }

    /** The lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        return Utils.md5Hex(text);
    }

    /** A url without its query and fragment: the key of values cached per page. */
    public static String getUrlKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null) {
            return null;
        }
        return uri.getHost() + (uri.getPath() == null ? "" : uri.getPath());
    }

    // ---------------------------------------------------------------- more text conversions

    /** Text made safe to stand inside an xml attribute of a message body. */
    public static String normalize(String text) {
        return escapeXml(sanitizeText(text));
    }

    public static String encode(String text) {
        return escapeXml(text);
    }

    public static String decode(String text) {
        return decodeText(text);
    }

    public static String unescapeXml(String text) {
        return decodeText(text);
    }

    public static String decodeMsgBody(String body) {
        return decodeText(body);
    }

    public static String decodeReplyText(String text) {
        return decodeText(text);
    }

    /** A name put inside an @-mention, where '"' and '|' would end it early. */
    public static String encodeName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("&", "&amp;").replace("\"", "&quot;").replace("|", "&#124;");
    }

    public static String decodeName(String name) {
        return decodeText(name);
    }

    public static String formatShowName(String name) {
        return decodeName(name);
    }

    /** The first maxLength characters, with "..." when text was longer. */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, Math.max(0, maxLength)) + "...";
    }

    /** Trims and drops zero-width spaces, which the input box adds after emoticons. */
    public static String normalizeContent(String text) {
        return text == null ? null : text.replace("\u200b", "").trim();
    }

    public static String normalizeText(String text) {
        return normalizeContent(text);
    }

    /** JSON text without a byte order mark or surrounding blanks; "{}" when nothing is left. */
    public static String normalizeJson(String json) {
        if (json == null) {
            return "{}";
        }
        String s = json.trim();
        if (s.startsWith("\ufeff")) {
            s = s.substring(1).trim();
        }
        return s.isEmpty() ? "{}" : s;
    }

    /** A url with a scheme: "//host/x" becomes "https://host/x" and "host/x" becomes "http://host/x". */
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String u = url.trim();
        if (u.startsWith("//")) {
            return "https:" + u;
        }
        return u.matches("^[a-zA-Z][a-zA-Z0-9+.\\-]*://.*") ? u : "http://" + u;
    }

    /** A path with "." and ".." resolved and repeated separators joined; keepRoot keeps a leading '/'. */
    public static String normalizePath(String path, boolean keepRoot) {
        if (path == null) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/+")) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else {
                parts.add(part);
            }
        }
        String joined = TextUtils.join("/", parts);
        return keepRoot && path.startsWith("/") ? "/" + joined : joined;
    }

    public static CharSequence colorText(String text, int color) {
        return toColorText(text, color);
    }

    public static String normalizePhoneNumber(String raw) {
        return normalizePhone(raw);
    }

    public static boolean isDigits(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /** True for an e-mail address or a phone number (digits, an optional leading '+'). */
    public static boolean isEmailOrPhoneFormat(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        return android.util.Patterns.EMAIL_ADDRESS.matcher(text).matches() || text.matches("^\\+?\\d{5,}$");
    }

    /**
     * True for scanned text that only stands for another link: a short link of the app's short url
     * server. The scan handler answers 3 for it, and the QR entrance resolves it to the long url.
     */
    public static boolean isSensitiveContent(String content) {
        return ShortUrlLogic.isShortUrl(content);
    }

    // ---------------------------------------------------------------- lists and digests

    public static String joinLongList(List<Long> values) {
        return values == null ? "" : TextUtils.join(",", values);
    }

    /** The numbers of "1,2,3"; blank or bad entries are left out. */
    public static List<Long> parseLongList(String text) {
        List<Long> result = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        for (String part : text.split(",")) {
            try {
                result.add(Long.parseLong(part.trim()));
            } catch (NumberFormatException e) {
                LogUtil.w(TAG, "parseLongList skips " + part);
            }
        }
        return result;
    }

    public static String md5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "md5", e);
            return null;
        }
    }

    public static String hashString(String text) {
        return md5(text);
    }

    public static String sign(String text) {
        return md5(text);
    }

    public static String encodeSign(String text) {
        return md5(text);
    }
}

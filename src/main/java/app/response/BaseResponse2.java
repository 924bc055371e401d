/*
 * Parses a raw protocol message into fields and offers typed lookups on the result. The message is
 * a space-separated first line, then colon-separated header lines, then an optional body after a
 * blank CRLF line. parse2 fills the fields from the bytes and records where the header block ends;
 * getBody and getXml later decode the bytes after that point and cache them. Subclasses are built
 * from a parsed instance through the copy constructor, which carries the header fields but not the
 * raw bytes, so they read the body with response.getXml() on the original. The static parse
 * helpers turn missing or malformed strings into caller-supplied defaults instead of throwing.
 */
package app.response;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.XmlTextUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class BaseResponse2 implements Cloneable {

    public static final String TAG = "BaseResponse";
    public static final String CRLF = "\r\n";
    public static final String COLON = ":";
    public static final String SPACE = " ";

    public static final String CONTENT_LENGTH_HEADER = "content-length";
    public static final String CONTENT_TYPE_HEADER = "content-type";
    public static final String CODE_HEADER = "code";
    public static final String METHOD_HEADER = "method";
    /**
     * The single space compiled as a regex; parse2 uses it to strip every space from a
     * content-length value.
     */
    public static final Pattern SPACE_PATTERN = Pattern.compile(SPACE, Pattern.CASE_INSENSITIVE);

    /**
     * The whole message as given to parse2; getBody and getXml index into it using headerEnd.
     */
    public byte[] rawData;
    /**
     * Header text up to but not including the blank-line separator, or the whole message when
     * there is none.
     */
    public String head;

    public String superCommand;
    /**
     * Stays empty unless a method header is present; getXml compares it to decide on extra
     * message-text processing.
     */
    public String command = "";
    public String type;
    public String version;
    public Integer seq;
    /**
     * Stays 0 when no content-length header is present.
     */
    public int contentLength;
    public String contentType;
    /**
     * -1 until a code header is parsed.
     */
    public int code = -1;
    /**
     * Cache for getXml; setXmlText or a subclass can also assign it directly.
     */
    public String xml = null;
    public byte[] body = null;
    /**
     * Index of the first CRLFCRLF in the message, or -1 when there is none; with -1, getBody and
     * getXml both return null.
     */
    public int headerEnd = -1;
    /**
     * Holds every header except the four handled in parse2, with key and value as they appear
     * around the first colon, not trimmed.
     */
    public Map<String, String> responseHead = new HashMap<>();
    public long responseTime;

    public BaseResponse2() {
    }

    /**
     * Copies the parsed header fields and a new header map, but leaves rawData, head, headerEnd,
     * body and xml at their defaults. On the copy, getBody returns null, and getXml returns null
     * until xml is assigned.
     */
    public BaseResponse2(BaseResponse2 response) {
        superCommand = response.superCommand;
        command = response.command;
        type = response.type;
        version = response.version;
        seq = response.seq;
        contentLength = response.contentLength;
        contentType = response.contentType;
        code = response.code;
        responseTime = response.responseTime;
        responseHead = new HashMap<>(response.responseHead);
    }

    public static long getLongValue(Map<String, String> map, String key, long defValue) {
        return parseLong(getValue(map, key), defValue);
    }

    public static long getLongOrZero(Map<String, String> map, String key) {
        return getLongValue(map, key, 0);
    }

    public static long getLongAttribute(XmlPullParser parser, String name) {
        return parseLong(parser.getAttributeValue(null, name), 0);
    }

    public static String getValue(Map<String, String> map, String key) {
        // A null or empty map yields null without a lookup, so every typed getter below falls back
        // to its default.
        return (map == null || map.isEmpty()) ? null : map.get(key);
    }

    public static String getStringValue(Map<String, String> map, String key) {
        return getStringValueOr(map, key, null);
    }

    public static String getStringValueOr(Map<String, String> map, String key, String defValue) {
        String value = getValue(map, key);
        return value != null ? value : defValue;
    }

    public static boolean getBooleanValue(Map<String, String> map, String key) {
        return getBooleanValueOr(map, key, false);
    }

    public static boolean getBooleanValueOr(Map<String, String> map, String key, boolean defValue) {
        return parseBooleanOr(getValue(map, key), defValue);
    }

    public static int getIntValue(Map<String, String> map, String key, int defValue) {
        return parseInt(getValue(map, key), defValue);
    }

    /**
     * Reads through getIntValue, so the value is limited to the int range before it is widened to
     * long.
     */
    public static long getIntOrZero(Map<String, String> map, String key) {
        return getIntValue(map, key, 0);
    }

    public static int getIntAttribute(XmlPullParser parser, String name) {
        return parseInt(parser.getAttributeValue(null, name), 0);
    }

    public static int getIntAttributeOr(XmlPullParser parser, String name, int defValue) {
        return parseInt(parser.getAttributeValue(null, name), defValue);
    }

    public static boolean parseBooleanOr(String s, boolean deft) {
        // Null or empty gives the default; otherwise only "true" in any case after trimming
        // counts, so " TRUE " is true and "1" is false, not the default.
        return !TextUtils.isEmpty(s) ? "true".equalsIgnoreCase(s.trim()) : deft;
    }

    /**
     * 从字符串中获取int类型
     *
     * @param s    目标字符串
     * @param deft 当字符串为空或转化出错时，返回的默认值
     * @return 字符串对应的int值，或默认值
     */
    public static int parseInt(String s, int deft) {
        // The value is trimmed before parsing, so " 42 " gives 42; "4x" or a value beyond the int
        // range is logged and yields deft.
        if (TextUtils.isEmpty(s)) {
            return deft;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            LogUtil.e("BaseResponse", "NumberFormatException:" + s);
            return deft;
        }
    }

    public static long parseLong(String s, long deft) {
        if (TextUtils.isEmpty(s)) {
            return deft;
        }
        try {
            // Same rules as parseInt, but failures are not logged.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return deft;
        }
    }

    public static boolean isCanceled(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        // Both markers must occur somewhere in s; either one alone gives false.
        return s.contains("is_cancel:1") && s.contains("cancel_type:1");
    }

    public long getResponseTime() {
        return this.responseTime;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, not a copy, so changes to it show in this response.
        return this.responseHead;
    }

    public Map<String, String> getHeaderMap() {
        return this.responseHead;
    }

    public String getXmlText() {
        return this.xml;
    }

    public void setResponseTime(long reqponseTime) {
        this.responseTime = reqponseTime;
    }

    public void setResponseHead(Map<String, String> responseHead) {
        // Later header getters read the new map; a null map makes them return their defaults
        // because getValue checks for null.
        this.responseHead = responseHead;
    }

    public void setXmlText(String xml) {
        this.xml = xml;
    }

    public Boolean getBooleanAttribute(XmlPullParser parser, String name) {
        // A missing attribute gives false; the value is not trimmed before comparing.
        return "true".equalsIgnoreCase(parser.getAttributeValue(null, name));
    }

    public String getAttributeIfNotEmpty(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (StringCheckUtils.isNonBlankString(value)) {
            return value;
        }

        return null;
    }

    public String getAttributeIfValid(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (StringCheckUtils.isNotEmpty(value)) {
            return value;
        }

        return null;
    }

    public boolean getHeaderBoolean(String key) {
        return getBooleanValueOr(this.responseHead, key, false);
    }

    public boolean getHeaderBooleanOr(String key, boolean defValue) {
        return getBooleanValueOr(this.responseHead, key, defValue);
    }

    public int getHeaderInt(String key) {
        return getIntValue(this.responseHead, key, 0);
    }

    public int getHeaderIntOr(String key, int defValue) {
        return getIntValue(this.responseHead, key, defValue);
    }

    public long getHeaderLong(String key) {
        return getLongValue(this.responseHead, key, 0);
    }

    public long getHeaderLongOr(String key, long defValue) {
        return getLongValue(this.responseHead, key, defValue);
    }

    public String getHeaderString(String key) {
        return getStringValue(this.responseHead, key);
    }

    public String getHeaderStringOr(String key, String defValue) {
        return getStringValueOr(this.responseHead, key, defValue);
    }


    @Override
    @NonNull
    public BaseResponse2 clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so rawData and body stay shared; only the header
        // map is replaced, so header edits on the clone do not reach this instance.
        BaseResponse2 clone = (BaseResponse2) super.clone();
        clone.responseHead = new HashMap<>();
        clone.responseHead.putAll(this.responseHead);
        return clone;
    }


    public final String maskBody(String head, String body) {
        // Body text is replaced by its length for msg heads carrying a <msg> body and for any
        // http_proxy head; a 250-character body becomes "body length:250".
        if (head.startsWith("msg") &&
                body.startsWith("<msg>")) {
            return "body length:" + body.length();
        }
        if (head.startsWith("http_proxy")) {
            return "body length:" + body.length();
        }
        return body;
    }

    public byte[] getBody() {
        // Needs the separator found by parse2; copies made with the copy constructor keep -1 here.
        if (headerEnd == -1) {
            return null;
        }

        if (body == null) {
            // Skips the 4 bytes of CRLFCRLF: for "A B C 1\r\n\r\n<x/>", headerEnd is 7, the body
            // starts at 11 and is 4 bytes long.
            final int bodyStart = headerEnd + 4;
            body = new byte[rawData.length - bodyStart];
            System.arraycopy(rawData, bodyStart, body, 0, body.length);
        }

        return body;
    }

    public String getXml() {
        if (xml == null) {
            if (headerEnd == -1) {
                return null;
            }
            // rawData.length - 4 - headerEnd is the byte count after the separator, decoded with
            // the default charset.
            String text = new String(rawData, headerEnd + 4, rawData.length - 4 - headerEnd);
            // Message-text processing runs only for these two commands and before the general XML
            // processing; command comes from the method header set in parse2.
            if ("msg_notify".equals(command) || "tmsg_request".equals(command)) {
                text = XmlTextUtils.processMessageText(text);
            }
            xml = XmlTextUtils.processXmlText(text);
        }
        return xml;
    }

    public static BaseResponse2 parse2(byte[] msg) {
        BaseResponse2 base = new BaseResponse2();
        base.rawData = msg;
        // US-ASCII decoding yields one char per byte, so the index found in this string is also a
        // byte offset into msg.
        final String rawHead = new String(msg, StandardCharsets.US_ASCII);
        base.headerEnd = rawHead.indexOf(CRLF + CRLF);
        if (base.headerEnd != -1) {
            base.head = new String(msg, 0, base.headerEnd);
        } else {
            // Without a separator the whole message is treated as header text and no body is
            // available.
            base.head = new String(msg);
        }
        String[] lines = base.head.split(CRLF);
        int headerStartLine = 0;
        for (String line : lines) {
            // Only the first line goes through this branch; after it, headerStartLine is nonzero
            // and every later line is read as a header.
            if (headerStartLine == 0) {
                String[] methods = line.split(SPACE);
                // The first line must split into exactly four tokens (superCommand, version, type,
                // seq); three words, or a double space that adds an empty token, make parse2
                // return null.
                if (methods.length != 4) {
                    LogUtil.e(TAG, "error Response!");
                    return null;
                }
                base.superCommand = methods[0];
                base.version = methods[1];
                base.type = methods[2];
                try {
                    // A non-numeric sequence is logged and stored as 0, and parsing goes on.
                    base.seq = Integer.valueOf(methods[3].trim());
                } catch(NumberFormatException e) {
                    base.seq = 0;
                    LogUtil.e(TAG, e.getLocalizedMessage());
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
                ++headerStartLine;
            } else {
                // The limit of 2 splits only at the first colon, so "time:12:30" gives key "time"
                // and value "12:30"; lines without a colon are logged and skipped.
                String[] kv = line.split(COLON, 2);
                if (kv.length != 2) {
                    LogUtil.e(TAG, "协议错误！malform line");
                    continue;
                }
                // Only the key is trimmed for matching, and the four known keys match
                // case-sensitively in lower case.
                switch (kv[0].trim()) {
                    case CODE_HEADER:
                        // The value is passed to Integer.parseInt as is; a NumberFormatException
                        // is not caught here and leaves parse2.
                        base.code = Integer.parseInt(kv[1]);
                        break;
                    case CONTENT_TYPE_HEADER:
                        base.contentType = kv[1];
                        break;
                    case CONTENT_LENGTH_HEADER:
                        String content_length = kv[1];
                        if (StringCheckUtils.isNonBlankString(content_length)) {
                            // Removes every space before parsing, so " 1 024" becomes 1024; a
                            // blank value gives 0.
                            content_length = SPACE_PATTERN.matcher(content_length).replaceAll("");
                            base.contentLength = Integer.parseInt(content_length);
                        } else {
                            base.contentLength = 0;
                        }
                        break;
                    case METHOD_HEADER:
                        base.command = kv[1].trim();
                        break;
                    default:
                        // Stored untrimmed: "uid: 5" is kept as key "uid" and value " 5", which
                        // the typed getters still read as 5 because they trim.
                        base.responseHead.put(kv[0], kv[1]);
                        break;
                }
            }
        }
        return base;
    }

    @Override
    public String toString() {
        // Newlines in xml become spaces so the text stays on one line; rawData and body are not
        // printed.
        return "BaseResponse [superCommand=" + superCommand + ", command=" + command + ", type=" + type + ", version="
                + version + ", seq=" + seq + ", contentLength=" + contentLength + ", contentType=" + contentType
                + ", code=" + code + ", xml=" + (xml != null ? xml.replace("\n", " ") : "null")
                + ", responseHead=" + responseHead + "]";
    }

    public String buildLogString(long logId) {
        // Only the exact content type "text" gets its body logged; any other type logs the header
        // text alone.
        if (!"text".equals(contentType)) {
            return "response.header[UTF-8]:logid:" + logId + "\n" + head;
        }

        // getBody must run first, because it fills the body field that the last return reads.
        if (getBody() == null) {
            return "response.xml[UTF-8]:logid:" + logId + "\n" + head + "\n body data null";
        }
        return "response.xml[UTF-8]:logid:" + logId + "\n" + head + "\n\n" + maskBody(head, new String(body));
    }
}

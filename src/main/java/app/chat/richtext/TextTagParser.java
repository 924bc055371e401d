/*
 * Converts text elements of a message into display text or styled spans. Both methods first check
 * cf5. When it is "1", the element is an @ mention, resolved from the following at tag's imid to
 * the current user's nickname or a cached friend's name. Otherwise getCfAttributeValue decides
 * whether to skip the element ("2") or read its c attribute ("0" or "1"), base64-decoding c when
 * encoded is "true". appendToSpan also wraps mentions in a GroupAtClickSpan and applies bold,
 * italic, underline and colour spans from the b, i, ul and t attributes.
 */
package app.chat.richtext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.hi.common.spanparse.RichTextForegroundColorSpan;
import com.baidu.hi.common.spanparse.RichTextStyleSpan;
import com.baidu.hi.common.spanparse.RichTextUnderLineSpan;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.GroupAtClickSpan;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.MessagePatterns;

import app.response.BaseResponse2;
import account2.AccountManager2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 普通文本标签解析处理器
 */
public class TextTagParser extends BaseTagParser {

    /**
     * Returns 0 for a null or non-numeric imid, and callers treat 0 as no valid target.
     * Surrounding spaces are allowed, so " 123 " gives 123.
     */
    private long parseImId(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            LogUtil.e(tagName, "", e);
            return 0;
        }
    }

    @Override
    public void parseToEntity(Context context, XmlPullParser parser, ImgTextEntity result) throws XmlPullParserException, IOException {
        // c holds the element's text, and for a mention it is also the fallback label when no name
        // is found.
        String text = parser.getAttributeValue(null, "c");

        // cf5 为 1 时是 @ 内容
        String atAllSign = parser.getAttributeValue(null, "cf5");
        if ("1".equals(atAllSign)) {
            // The mention target sits in the next tag, so the parser is advanced before imid is
            // read. If that tag is not at, nothing is appended.
            MessagePatterns.skipToNextTag(parser);
            if ("at".equals(parser.getName())) {
                long atImId = parseImId(parser.getAttributeValue(null, "imid"));
                if (atImId > 0) {
                    User selfNowUser = AccountManager2.getInstance().getNowUser();
                    // A self-mention uses the current user's nickname and other mentions use the
                    // cached friend's show name. If neither applies, c is appended unchanged.
                    if (selfNowUser != null && atImId == selfNowUser.imid) {
                        text = "@" + selfNowUser.getNickOrDisplay();
                    } else {
                        Friend atContact = FriendLogic.getInstance().getCachedFriendSync(atImId);
                        if (atContact != null) {
                            text = "@" + atContact.getShowName();
                        }
                    }
                    result.getDisplayBuilder().append(text);
                } else {
                    // With no valid imid, @ is prefixed to c, so c "Tom" gives "@Tom".
                    result.getDisplayBuilder().append("@").append(text);
                }
            }
            // Mentions return here whatever the outcome, so the cf and encoded checks below never
            // apply to them.
            return;
        }

        // cftype 为2时跳过
        String cftype = MessagePatterns.getCfAttributeValue(parser, "0");
        if ("2".equals(cftype)) {
            MessagePatterns.skipElement(parser);
            return;
        }

        // cftype 为1或0（无cftype时为0）时解析文本
        if ("1".equals(cftype) || "0".equals(cftype)) {

            // <text encoded="true"/> 值为true的时候, 需要进行base64解码
            String encoded = parser.getAttributeValue(null, "encoded");
            // Decoding needs encoded="true" in any letter case, and the bytes are read as UTF-8.
            // For example, "aGk=" gives "hi".
            if (text != null && "true".equalsIgnoreCase(encoded)) {
                try {
                    text = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(tagName, "parseToEntity", e);
                    // Invalid base64 appends nothing for this element, not even the raw text.
                    return;
                }
            }

            // An absent c, or one that decodes to nothing, adds nothing.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            result.getDisplayBuilder().append(text);
        }
    }

    @Override
    @SuppressLint("VisibleForTests")
    public void appendToSpan(Context context, XmlPullParser parser, ChatInformation chatInfo, SpannableStringBuilder sb) throws XmlPullParserException, IOException {
        String text = parser.getAttributeValue(null, "c");

        String atAllSign = parser.getAttributeValue(null, "cf5");
        if ("1".equals(atAllSign)) { // cf5 为 1 时是 @ 内容
            MessagePatterns.skipToNextTag(parser);
            if ("at".equals(parser.getName())) {
                long atImId = parseImId(parser.getAttributeValue(null, "imid"));
                // The span is created before the name is resolved so each branch can set it. A
                // self-mention gets selfColor and chat type 1; others get atColor and type 0, and
                // only a positive non-self id is recorded as the imid.
                GroupAtClickSpan span = new GroupAtClickSpan();
                if (atImId > 0) {
                    User selfNowUser = AccountManager2.getInstance().getNowUser();
                    if (selfNowUser != null && atImId == selfNowUser.imid) {
                        text = "@" + selfNowUser.getNickOrDisplay();
                        span.setColor(GroupAtUtil.selfColor);
                        span.setChatType(1);
                    } else {
                        Friend atContact = FriendLogic.getInstance().getCachedFriendSync(atImId);
                        if (atContact != null) {
                            text = "@" + atContact.getShowName();
                        }
                        span.setColor(GroupAtUtil.atColor);
                        span.setImId(atImId);
                        span.setChatType(0);
                    }
                } else {
                    span.setColor(GroupAtUtil.atColor);
                    span.setChatType(0);
                }
                span.setName(text);
                // The mention span covers exactly the appended text.
                int spanThatStartAt = sb.length();
                sb.append(text);
                sb.setSpan(span, spanThatStartAt, spanThatStartAt + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }


        String cftype = MessagePatterns.getCfAttributeValue(parser, "0");
        if ("2".equals(cftype)) {
            MessagePatterns.skipElement(parser);
            return;
        }

        if ("1".equals(cftype) || "0".equals(cftype)) {
            // Unlike parseToEntity, a missing c stops here before the encoded check, while an
            // empty c still continues and appends an empty range.
            if (text == null) {
                return;
            }
            //判断是否经过base64编码
            String encoded = parser.getAttributeValue(null, "encoded");
            if ("true".equalsIgnoreCase(encoded)) {
                try {
                    text = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(tagName, "appendToSpan", e);
                    return;
                }
            }

            int spanThatStartAt = sb.length();
            sb.append(text);

            // Each style flag counts only when it equals exactly 1, with 0 passed for an absent
            // attribute.
            int bold = BaseResponse2.getIntAttributeOr(parser, "b", 0);
            int italic = BaseResponse2.getIntAttributeOr(parser, "i", 0);
            int underline = BaseResponse2.getIntAttributeOr(parser, "ul", 0);
            BaseResponse2.getIntAttributeOr(parser, "s", 0);
            String textColor = parser.getAttributeValue(null, "t");

            // Each style is a separate span over the same range, so bold and italic together add
            // two RichTextStyleSpan objects.
            if (bold == 1) {
                sb.setSpan(new RichTextStyleSpan(Typeface.BOLD),spanThatStartAt,spanThatStartAt + text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (italic == 1) {
                sb.setSpan(new RichTextStyleSpan(Typeface.ITALIC),spanThatStartAt,spanThatStartAt + text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (underline == 1) {
                sb.setSpan(new RichTextUnderLineSpan(),spanThatStartAt,spanThatStartAt + text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(textColor)) {
                try {
                    // t is a hex colour without the leading #, so "FF0000" becomes red. An
                    // unparseable value is logged at debug level and no colour is applied.
                    int color = Color.parseColor("#" + textColor);
                    RichTextForegroundColorSpan span = new RichTextForegroundColorSpan(color);
                    sb.setSpan(span,spanThatStartAt,spanThatStartAt + text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    LogUtil.d(tagName, "parseItemToSpan", e);
                }
            }

        }
    }
}

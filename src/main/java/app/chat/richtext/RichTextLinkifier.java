package app.chat.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.utils.CommonUtil;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import account2.AccountManager2;
import app.chat.click.ChatUrlSpan;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息联系人链接
 */
public class RichTextLinkifier {

    /**
     * 从@消息中提取所有@的目标imid
     * @param msgXml msgXml
     * @return 所有@的目标imid
     */
    public static Set<String> extractAtIds(String msgXml) {
        // Never returns null; an empty body gives an empty set.
        if (TextUtils.isEmpty(msgXml)) {
            return new HashSet<>();
        }

        Set<String> atIds = new HashSet<>();
        // Matches only the exact form <at imid="digits"/>. Extra attributes or spacing are not
        // matched, and repeated ids collapse in the set.
        Matcher matcher = Pattern.compile("<at imid=\"(\\d+)\"/>").matcher(msgXml);
        while (matcher.find()) {
            String id = matcher.group(1);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            atIds.add(id);
        }
        return atIds;
    }

    /**
     * 判断消息中是否包含 @all
     * @param msgXml msgXml
     * @return true 包含@all  false 不包含@all
     */
    public static boolean containsAtAll(String msgXml) {
        if (TextUtils.isEmpty(msgXml)) {
            return false;
        }

        // Plain substring test, so attribute order and spacing must be exactly as written.
        return msgXml.contains("<text c=\"@all\" cfn=\"6\"><at_all/>");
    }

    public static boolean isAtSelf(String msgXml) {
        Set<String> atIds = extractAtIds(msgXml);
        // Compared as a decimal string against the extracted imid values.
        String myImId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        return atIds.contains(myImId);
    }

    /**
     * @param sb Span string builder.
     * @param range Link range.
     * @return Whether there is a chat url span between range.start and range.end; should skip multiple add ChatUrlSpan
     * if already existed.
     */
    public static boolean hasClickableSpanIn(SpannableStringBuilder sb, ChatInformation.LinkRange range) {
        // True when any ChatUrlSpan overlaps the range. All three linkifiers use this to avoid
        // stacking links.
        ChatUrlSpan[] urlSpans = sb.getSpans(range.start, range.end, ChatUrlSpan.class);
        return (urlSpans != null && urlSpans.length > 0);
    }

    /**
     * 关键字链接
     * @param chatInfo ChatInformation
     */
    public static void linkifyTextPattern(Context context, ChatInformation chatInfo, SpannableStringBuilder sb) {

        Matcher m = CommonUtil.keywordPattern.matcher(sb);
        while (m.find()) {
            ChatInformation.LinkRange linkRange = new ChatInformation.LinkRange();
            linkRange.url = m.group(0);
            linkRange.start = m.start();
            linkRange.end = m.end();

            if (hasClickableSpanIn(sb, linkRange)) {
                continue; // skip
            }

            // The third argument differs per linkifier: 1 for URLs, 3 for keywords, 4 for phone
            // numbers.
            ChatUrlSpan span = new ChatUrlSpan(context, linkRange.url, 3, chatInfo, null);
            sb.setSpan(span, linkRange.start, linkRange.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /** <br>
     * <b>Phone numbers clickable.</b>
     * @param chatInfo ChatInformation
     */
    public static void linkifyPhoneNumbers(Context context, ChatInformation chatInfo, SpannableStringBuilder sb) {

        com.google.i18n.phonenumbers.PhoneNumberUtil phoneUtil = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
        Locale defaultLocale = Locale.getDefault();
        String countryCode = defaultLocale.getCountry();
        // The region comes from the device locale. POSSIBLE leniency with Long.MAX_VALUE tries
        // scans the whole text.
        Iterable<PhoneNumberMatch> matches =
                phoneUtil.findNumbers(sb, countryCode, com.google.i18n.phonenumbers.PhoneNumberUtil.Leniency.POSSIBLE, Long.MAX_VALUE);
        for (PhoneNumberMatch match : matches) {
            String phoneNum = CommonUtil.normalizePhoneNumber(match.rawString());
            // Skips a match when the normalized number is non-empty but under 7 characters, or
            // the matched text is under 7 characters, unless that text is exactly 5 long and
            // the number starts with "95": "95555" is kept, "12345" is dropped.
            if ((!TextUtils.isEmpty(phoneNum) && phoneNum.length() < 7 || match.end() - match.start() < 7)
                    && !(phoneNum.startsWith("95") && match.end() - match.start() == 5)) {
                continue;
            }
            ChatInformation.LinkRange linkRange = new ChatInformation.LinkRange();
            linkRange.url = phoneNum;
            linkRange.start = match.start();
            linkRange.end = match.end();

            if (hasClickableSpanIn(sb, linkRange)) {
                continue; // skip
            }

            ChatUrlSpan span = new ChatUrlSpan(context, linkRange.url, 4, chatInfo, null);

            sb.setSpan(span, linkRange.start, linkRange.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * <b>Url clickable.</b>
     *
     * @see com.baidu.hi.utils.UrlPatternHolder
     * @param chatInfo ChatInformation
     */
    public static void linkifyUrls(Context context, ChatInformation chatInfo, SpannableStringBuilder sb) {

        Matcher m = UrlPatternHolder.getUrlPattern().matcher(sb);
        while (m.find()) {
            ChatInformation.LinkRange linkRange = new ChatInformation.LinkRange();
            linkRange.url = m.group(0);
            linkRange.start = m.start();
            linkRange.end = m.end();

            if (hasClickableSpanIn(sb, linkRange)) {
                continue; // skip
            }

            // got URL, showing clickable
            ChatUrlSpan span = new ChatUrlSpan(context, linkRange.url, 1, chatInfo, null);

            sb.setSpan(span, linkRange.start, linkRange.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }
}

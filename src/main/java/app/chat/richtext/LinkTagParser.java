/*
 * Turns a Link element from an XmlPullParser into chat text, choosing the behaviour by the cf
 * attribute read through MessagePatterns. parseToEntity appends only the visible text to an
 * ImgTextEntity's display builder. appendToSpan appends the text to a SpannableStringBuilder and
 * covers it with a clickable ChatUrlSpan. For cf "2" both methods skip the element, and for any
 * other unknown cf value both do nothing.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.utils.MessagePatterns;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.chat.click.ChatUrlSpan;

public class LinkTagParser extends BaseTagParser {

    @Override
    public void parseToEntity(Context context, XmlPullParser parser, ImgTextEntity entity) throws XmlPullParserException, IOException {
        String ref;
        String c;
        String linkId;

        String cf = MessagePatterns.getCfAttributeValue(parser, "0");
        // With no cf value, nothing is appended.
        if (cf == null) {
            return;
        }

        switch (cf) {
            case "0": // 超链接 <Link ref="" c="" linkid=""></Link>
            {
                ref = parser.getAttributeValue(null, "ref");
                c = parser.getAttributeValue(null, "c");
                linkId = parser.getAttributeValue(null, "linkid");

                // A non-empty c is shown instead of ref; for example, ref "page1" with c "Docs"
                // appends "Docs".
                if (c != null && c.length() != 0) {
                    ref = c;
                }
                // Nothing is appended when both c and ref are empty or missing.
                if (!TextUtils.isEmpty(ref)) {
                    entity.getDisplayBuilder().append(ref);
                }
                break;
            }
            case "1": // 超链接 <Link ref="" c=""></Link>
                ref = parser.getAttributeValue(null, "ref");
                c = parser.getAttributeValue(null, "c");

                if (c != null && c.length() != 0) {
                    ref = c;
                }
                if (!TextUtils.isEmpty(ref)) {
                    entity.getDisplayBuilder().append(ref);
                }
                break;
            case "2": // 本节点不做处理，直接跳过
                MessagePatterns.skipElement(parser); // 跳过
                break;
            default:
                break;
        }

    }

    @Override
    public void appendToSpan(Context context, XmlPullParser parser, ChatInformation information, SpannableStringBuilder builder) throws XmlPullParserException, IOException {
        String ref;
        String c;
        String linkId;

        String cf = MessagePatterns.getCfAttributeValue(parser, "0");
        if (cf == null) {
            return;
        }

        switch (cf) {
            // The braces scope this case's index variable so that case "1" can declare its own.
            case "0": // 超链接 <Link ref="" c="" linkid=""></Link>
            {
                ref = parser.getAttributeValue(null, "ref");
                c = parser.getAttributeValue(null, "c");
                linkId = parser.getAttributeValue(null, "linkid");

                // The text falls back from c to ref and then to the empty string, so append always
                // gets a non-null value.
                if (c == null || c.length() == 0) {
                    c = ref == null ? "" : ref;
                }
                // Recorded before the append so that the span starts at the first appended
                // character and ends at index + c.length().
                int index = builder.length();
                builder.append(c);
                // An event: link whose linkid starts with "pa:se:" gets a type-2 span holding the
                // linkid without that prefix, so "pa:se:42" becomes "42". Every other link gets a
                // type-1 span holding ref.
                if (!TextUtils.isEmpty(ref) && ref.startsWith("event:") && !TextUtils.isEmpty(linkId) && linkId.startsWith("pa:se:")) {
                    linkId = linkId.replaceFirst("pa:se:","");
                    builder.setSpan(new ChatUrlSpan(context, linkId, 2, information, null), index, c.length() + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else {
                    builder.setSpan(new ChatUrlSpan(context, ref, 1, information, null), index, c.length() + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                break;
            }
            case "1": // 超链接 <Link ref="" c=""></Link>
                ref = parser.getAttributeValue(null, "ref");
                c = parser.getAttributeValue(null, "c");
                // Same fallback as case "0", but this case always builds a type-1 span from ref.
                if (c == null || c.length() == 0) {
                    c = ref == null ? "" : ref;
                }
                int index = builder.length();
                builder.append(c);

                builder.setSpan(new ChatUrlSpan(context, ref, 1, information, null), index, c.length() + index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case "2": // 本节点不做处理，直接跳过
                MessagePatterns.skipElement(parser); // 跳过
                break;
            default:
                break;
        }
    }

}

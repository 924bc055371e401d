/*
 * Turns message text into link-aware pieces. splitLinks cuts the text into alternating plain and
 * URL Sentence objects. markRecognizedUrls flags the URL pieces that LinkRegLogic recognises and
 * collects their strings. buildSpannable joins all pieces into one Spanned, styling the linkable
 * ones, and applyLinks forwards a URL list to LinkRegLogic with the view's type and chat id. The
 * sentence list filled by splitLinks is the shared state the later steps read and modify.
 * isInvalidResponse separately judges a fetched link description.
 */
package ui.span;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UrlPatternHolder;
import com.baidu.hi.widget.textlink.LinkRegLogic;
import com.baidu.hi.widget.textlink.LinkRegView;
import com.baidu.hi.widget.textlink.Sentence;

import app.push.local.LocalKuLinkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public final class TextLinkUtils {
    public static boolean isInvalidResponse(LinkRegView linkRegView, @Nullable LocalKuLinkInfo linkInfo) {
        return null == linkInfo || linkInfo.getCode() != 200 || TextUtils.isEmpty(linkInfo.getIcon()) || TextUtils.isEmpty(linkInfo.getTitle());
    }

    /**
     * 正则匹配富文本
     */
    public static List<Sentence> splitLinks(LinkRegView linkRegView, CharSequence text, @NonNull List<Sentence> sentences) {
        // Appends to the caller's list and returns that same list, so pieces already in it are
        // kept; empty text adds nothing.
        Matcher matcher = UrlPatternHolder.getPattern().matcher(text);

        // lastAppend marks the end of the text already emitted. For "see a.com now", the loop adds
        // "see " and "a.com", and the tail " now" is added after it.
        int lastAppend = 0;
        while (matcher.find()) {
            int matchFrom = matcher.start();
            int matchEnd = matcher.end();
            CharSequence dumbText = text.subSequence(lastAppend, matchFrom);
            // 匹配之前的普通文本
            if (!TextUtils.isEmpty(dumbText)) {
                sentences.add(new Sentence(dumbText, false));
            }
            // 匹配到的链接
            String url = matcher.group(0);
            if (!TextUtils.isEmpty(url)) {
                sentences.add(new Sentence(url, true));

            }
            lastAppend = matchEnd;
        }

        if (lastAppend < text.length()) {
            // 追加最后一段非匹配的字符串
            Sentence sentence = new Sentence(text.subSequence(lastAppend, text.length()), false);
            sentences.add(sentence);
        }
        LogUtil.d("LinkRegView", "regLink -> " + sentences);
        return sentences;
    }

    /**
     * 标记并返回可识别的URL
     */
    @Nullable
    public static List<String> markRecognizedUrls(LinkRegView linkRegView, @NonNull List<Sentence> sentences) {
        // Stays null unless at least one URL is recognised, so callers get null rather than an
        // empty list when nothing matched.
        List<String> tempLinks = null;
        for (Sentence sentence : sentences) {
            if (!sentence.isLinkable()) {
                continue;
            }
            String url = sentence.getRawSentence().toString();
            if (LinkRegLogic.getInstance().isRecognizableUrl(url)) {
                // 识别为URL
                sentence.setSelected(true);
                if (null == tempLinks) {
                    tempLinks = new ArrayList<>();
                }
                tempLinks.add(url);

            }
        }
        LogUtil.d("LinkRegView", "regUrlCanMightBeRecognizedAsTextLink -> " + (null == tempLinks ? "null" : tempLinks.toString()));

        return tempLinks;
    }

    /**
     * 构建Spannable
     */
    public static Spanned buildSpannable(LinkRegView linkRegView, Context context, @NonNull List<Sentence> sentences) {
        // Every sentence is appended in list order, so the result reads as the original text; only
        // linkable pieces are styled first.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (Sentence sentence : sentences) {
            if (sentence.isLinkable()) {
                // 为可链接的片段应用链接样式
                sentence.applyLinkStyle(context, linkRegView.getType());
            }
            builder.append(sentence.getDisplaySentence());
        }
        return builder;
    }

    public static void applyLinks(LinkRegView linkRegView, @NonNull List<String> urls) {
        // Forwards the whole list unchanged with the view's type, its chat id and false; no
        // filtering happens here.
        LinkRegLogic.getInstance().startLinkReg(urls, linkRegView.getType(), linkRegView.getChatId(), false);
    }
}

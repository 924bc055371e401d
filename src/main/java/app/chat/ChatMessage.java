/*
 * Wraps one ChatMessageData for display in a chat list, turning its text (read from getPath) into
 * emoji spans and, on demand, clickable URL spans. The rich text and the HH:mm time string are
 * computed on first use and cached in public fields, and nothing in the class resets them.
 * getMessageId uses the message's getLength value, the same key ChatMessageList sorts and
 * deduplicates by, and isSelf compares getSenderId with the signed-in user's id.
 */
package app.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.DateUtil2;
import com.baidu.hi.utils.UrlPatternHolder;

import app.messaging.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chat.event.UrlClickSpan;

import account2.AccountManager2;

import app.store.ExpressionParser;

import app.message4.ChatMessageData;

public class ChatMessage {
    public static final String TAG = "MeetingChatMsg";

    @NonNull
    public final ChatMessageData message;
    /**
     * Cache for getRichText; null means not built yet, and once set it is returned as is on every
     * later call.
     */
    public SpannableStringBuilder richText;

    /**
     * Cache for getMsgTime; an empty value counts as not yet computed.
     */
    public String formattedTime;

    public boolean selected = false;

    public ChatMessage(@NonNull ChatMessageData message) {
        this.message = message;
    }

    /**
     * Returns an empty string when the path text is empty. With isReplaceLF the text is trimmed
     * and each CR or LF becomes one space, so a CR LF pair between two words leaves two spaces;
     * ellipsize is passed straight to the emoji parser.
     */
    public CharSequence buildText(int ellipsize, boolean isReplaceLF) {
        String path = message.getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (isReplaceLF) {
            path = path.trim().replaceAll("[\r\n]", " ");
        }
        return ExpressionParser.getInstance().buildEmojiSpans(path, ellipsize);
    }

    /**
     * Full text with no truncation and line breaks kept; getRichText builds on this form.
     */
    public CharSequence getText() {
        return buildText(0, false);
    }

    /**
     * Single-line form for previews: line breaks are flattened and ellipsize is forwarded to the
     * parser.
     */
    public CharSequence getTruncatedText(int ellipsize) {
        return buildText(ellipsize, true);
    }

    public CharSequence getRichText() {
        if (richText != null) {
            return richText;
        }

        // Always starts from the untruncated text, so the cached rich text never reflects a
        // preview length.
        CharSequence text = getText();

        // Empty or disabled messages get no URL spans, but a plain copy is still cached so this
        // path is not rebuilt on the next call.
        if (TextUtils.isEmpty(text) || !message.enabled) {
            richText = new SpannableStringBuilder(text);
            return text;
        }

        SpannableStringBuilder spanString = new SpannableStringBuilder(text);

        String textStr = text.toString();

        Pattern webPattern = UrlPatternHolder.getUrlPattern();
        Matcher webMatcher = webPattern.matcher(textStr);

        // Each match of the shared URL pattern gets its own click span; EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge out of the span.
        while (webMatcher.find()) {
            String url = webMatcher.group();

            int start = webMatcher.start();
            int end = webMatcher.end();

            spanString.setSpan(new UrlClickSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        richText = spanString;

        return spanString;
    }

    public long getSenderId() {
        return message.getCreatedAt();
    }

    public String getMsgTime() {
        if (!TextUtils.isEmpty(formattedTime)) {
            return formattedTime;
        }

        try {
            // The subtitle is expected to hold epoch milliseconds as decimal text.
            formattedTime = DateUtil2.formatMillis(Long.parseLong(message.getSubtitle()), "HH:mm");
        } catch (Exception e) {
            Logger2.logCallError(TAG, "getMsgTime error，timeStr is " + message.getSubtitle(), e);
            // An empty cache is treated as missing by the isEmpty check above, so after a failure
            // each later call parses and logs again.
            formattedTime = "";
        }

        return formattedTime;
    }

    public long getMessageId() {
        return getMessage().getLength();
    }

    @NonNull
    public ChatMessageData getMessage() {
        return message;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelf() {
        return getSenderId() == AccountManager2.getInstance().getUserIdValue();
    }
}

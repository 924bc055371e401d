/*
 * Copies a chat message's text to the system clipboard and records the copy time in preferences.
 * perform takes the markdown view's text for markdown items or cleans the given text otherwise.
 * For rich-text messages it also stores the plain and XML forms in RichTextSettings, then calls
 * copyToClipboard.
 */
package app.chat.action;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.chat.listitem.ChatItemBase;
import com.baidu.hi.common.chat.listitem.ChatListitemLeftCS;
import com.baidu.hi.common.chat.listitem.MarkdownRightItem;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;

import app.chat.richtext.RichTextSettings;
import com.baidu.hi.utils.SpanParser;

public class CopyTextAction implements LongClickAction {

    public static final String TAG = "CopyTextLongListener";

    public final Context context;

    public final ChatInformation chatInfo;

    public final CharSequence text;

    public ChatItemBase listItem;

    public CopyTextAction(Context context, ChatItemBase listItem, CharSequence text) {
        this.context = context;
        // listItem must be non-null; its chat information is read once here and used for the
        // rich-text check.
        this.chatInfo = listItem.getChatInformation();
        this.listItem = listItem;
        this.text = text;
    }

    @Override
    public void perform() {
        // Null or empty text ends the action before anything is copied, even for markdown items.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String content;
        if (listItem instanceof ChatListitemLeftCS) {
            content = ((ChatListitemLeftCS) listItem).getMarkdownView().getText().toString();
        } else if (listItem instanceof MarkdownRightItem) {
            content = ((MarkdownRightItem) listItem).getMarkdownView().getText().toString();
        } else {
            // Other items pass the text through getElriLorText, then each WHITESPACE_PATTERN match
            // becomes a single space.
            content = text.toString();
            content = MessagePatterns.getElriLorText(content);
            content = CommonUtil.WHITESPACE_PATTERN.matcher(content).replaceAll(" ");
        }

        // Rich-text messages also store the plain content and an XML form, with newlines as
        // &#x000A;, in RichTextSettings. A parse failure is only logged, and the plain copy still
        // happens.
        if (chatInfo != null && chatInfo.isRichText()) {
            try {
                String msgXml = new SpanParser().parseToXml(text);
                msgXml = msgXml.replaceAll("\\n", "&#x000A;");
                RichTextSettings.getInstance().setPrimarySetting(content);
                RichTextSettings.getInstance().setSecondarySetting(msgXml);
                LogUtil.d(TAG, "parseRiceTextToMsgXml:" + msgXml);
            } catch (Throwable exp) {
                LogUtil.e(TAG, "", exp);
            }
        }

        copyToClipboard(context, content);
        // The copy time is recorded even if copyToClipboard returns false, since its result is not
        // checked.
        PreferenceUtil.setLastCopyTime(System.currentTimeMillis());
    }

    /**
     * Uses the older android.text.ClipboardManager. Returns false only when setText throws; a null
     * clipboard service still returns true although nothing was copied.
     */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean isCopySuccess = true;
        if (clipboardManager != null) {
            try {
                clipboardManager.setText(text);
            } catch (Exception exp) {
                LogUtil.e(TAG, "", exp);
                isCopySuccess = false;
            }
        }
        return isCopySuccess;
    }
}

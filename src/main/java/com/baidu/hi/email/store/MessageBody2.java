/*
 * In-memory row of the Body or CalendarBody table that can also render the body for display.
 * getDisplayHtml returns the stored HTML, adding the default font style and the caller's style
 * through applyHtmlStyle and insertAfterTag, or wraps the plain text in a small HTML page when
 * there is no HTML.
 */
package com.baidu.hi.email.store;

import android.text.TextUtils;

public class MessageBody2 {
	public int id;

	public int messageKey;

	public int accountKey;

	public String htmlContent;

	public String textContent;

	public String htmlReply;

	public String textReply;

    public String getDisplayHtml(String style) {
        String result = this.htmlContent;

        if (result == null) {
            // Text is HTML-escaped before the replacements, so the inserted <br/> and &nbsp; are
            // not escaped again; \r\n is replaced before \n so a CRLF gives one break. Example: "a
            // b\nc" becomes "a&nbsp;b<br/>c".
            result = "<html><head><style>.alsp{ font-family:\"黑体\";font-size:13pt}</style></head><body>" + (style == null ? "" : style)
                    + (this.textContent == null ? "" : TextUtils.htmlEncode(this.textContent).replace("\r\n", "<br/>").replace("\n", "<br/>").replace(" ", "&nbsp;"))
                    + "</body></html>";

        } else if (style != null) {
            // Only reached with a style; stored HTML with a null style is returned unchanged and
            // gets no default style either.
            result = applyHtmlStyle(result, style);
        }

        return result;
    }

    public final String applyHtmlStyle(String html, String style) {
        String result = html;
        // add default style
        String generalStyle = "<style>.alsp{ font-family:\"黑体\";font-size:13pt}</style>";
        // The default style goes right after the first head tag and the caller's style right after
        // the first body tag; when a tag is missing its content is put at the very front.
        result = insertAfterTag("head", result, generalStyle);
        result = insertAfterTag("body", result, style);

        return result;
    }

    // Inserts content right after the first tag named tag; prepends it when the tag is missing.
    public final String insertAfterTag(String tag, String html, String content) {
        // The tag is found as '<' plus its name, so the first match may be a longer name, such as
        // "<head" in "<header". For tag "body" and "<html><body x>hi", the match is at 6, the '>'
        // at 13, and the content goes in after index 13.
        int tmpIndex = html.indexOf("<" + tag);
        int tmpIndex2;

        if (tmpIndex == -1) {
            return content + html;

        } else {
            tmpIndex2 = html.substring(tmpIndex).indexOf('>');
            // An opening "<tag" that is never closed is treated like a missing tag.
            if (tmpIndex2 == -1) {
                return content + html;
            }

            // tmpIndex2 was relative to the substring, so adding tmpIndex turns it into an index
            // into html.
            tmpIndex2 = tmpIndex2 + tmpIndex;
            return html.substring(0, tmpIndex2 + 1) + content + html.substring(tmpIndex2 + 1);
        }
    }


	public int getAccountKey() {
		return accountKey;
	}


	public int getContentLength() {
		// Measures the HTML when present, else the text; textContent must then be non-null, which
		// setTextContent ensures by storing "" for null.
		if (htmlContent == null) {
			return textContent.length();
		} else {
			return htmlContent.length();
		}
	}


	public String getHtmlContent() {
		return htmlContent;
	}


	public String getHtmlReply() {
		return htmlReply;
	}


	public int getId() {
		return id;
	}


	public int getMessageKey() {
		return messageKey;
	}


	public String getTextContent() {
		return textContent;
	}


	public String getTextReply() {
		return textReply;
	}


	public void setAccountKey(int accountKey) {
		this.accountKey = accountKey;
	}


	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}


	public void setHtmlReply(String htmlReply) {
		this.htmlReply = htmlReply;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setMessageKey(int messageKey) {
		this.messageKey = messageKey;
	}


	public void setTextContent(String textContent) {
		this.textContent = textContent == null ? "" : textContent;
	}


	public void setTextReply(String textReply) {
		this.textReply = textReply;
	}


	public interface BodyColumns {

		public static final String ID = "_id";

		public static final String MESSAGE_KEY = "messageKey";

		public static final String ACCOUNT_KEY = "accountKey";

		public static final String HTML_CONTENT = "htmlContent";

		public static final String TEXT_CONTENT = "textContent";

		public static final String HTML_REPLY = "htmlReply";

		public static final String TEXT_REPLY = "textReply";

		public static final String SOURCE_MESSAGE_KEY = "sourceMessageKey";

		public static final String INTRO_TEXT = "introText";

		public static final String QUOTED_TEXT_START_POS = "quotedTextStartPos";
	}

	public static final String TABLE_NAME = "Body";

	public static final String CALENDAR_TABLE_NAME = "CalendarBody";
}

// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView (wallet home SDK): a TextView
// that reads the wallet's rich-text markup. A leading "#RRGGBB#" or "#AARRGGBB#" colours the text;
// "^..^", "$..$", "¥..¥", "&..&", "@..@" and "~..~" mark emphasised runs (bold, with the marks taken
// out); other stray marks are dropped unless told to keep them.
package com.sylara.wallet.newhome.lifeservice.ui.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends TextView {
    private static final Pattern COLOR = Pattern.compile("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})#");
    private static final Pattern SYMBOL = Pattern.compile("\\^(.*?)\\^|\\$(.*?)\\$|¥(.*?)¥|&(.*?)&|@(.*?)@|~(.*?)~");
    private static final Pattern INVALID = Pattern.compile("[\\^$#&@¥]");

    private SpannableStringBuilder parsed;
    private String richText;
    private boolean removeInvalidChars = true;
    private boolean useCache = true;
    private int eyeType;
    private int richTextSize;
    private int parsedTextColor;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void parseRichText(String text) {
        richText = text;
        parsed = parseMarkup(text);
    }

    /** Parses the text last given and shows it. */
    public void parse() {
        if (parsed == null || !useCache) {
            parsed = parseMarkup(richText);
        }
        setText(parsed);
    }

    public void setRichText(String text) {
        parseRichText(text);
        setText(parsed);
    }

    public SpannableStringBuilder getParsedExposedResult() {
        return parsed == null ? new SpannableStringBuilder() : parsed;
    }

    /** The colour the markup set; 0 when it set none. */
    public int getParsedTextColor() {
        return parsedTextColor;
    }

    public void setParsedTextColor(int color) {
        parsedTextColor = color;
        if (color != 0) {
            setTextColor(color);
        }
    }

    public void setIsRemoveInvalidChars(boolean remove) { removeInvalidChars = remove; }
    public void setRichTextUseCache(boolean use) { useCache = use; }
    public void setEyeType(int type) { eyeType = type; }

    public void setRichTextSize(int sp) {
        richTextSize = sp;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private SpannableStringBuilder parseMarkup(String text) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (text == null) {
            return out;
        }
        Integer color = null;
        Matcher cm = COLOR.matcher(text);
        if (cm.find()) {
            color = Color.parseColor("#" + cm.group(1));
            text = text.substring(cm.end());
        }
        Matcher m = SYMBOL.matcher(text);
        int last = 0;
        while (m.find()) {
            out.append(clean(text.substring(last, m.start())));
            String inner = null;
            for (int g = 1; g <= m.groupCount() && inner == null; g++) {
                inner = m.group(g);
            }
            int start = out.length();
            out.append(clean(inner == null ? "" : inner));
            out.setSpan(new StyleSpan(Typeface.BOLD), start, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        out.append(clean(text.substring(last)));
        if (color != null) {
            out.setSpan(new ForegroundColorSpan(color), 0, out.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }

    private String clean(String s) {
        return removeInvalidChars ? INVALID.matcher(s).replaceAll("") : s;
    }
}

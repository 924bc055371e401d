/*
 * Turns marked-up copy into a SpannableStringBuilder for the view held by a RichTextConfiguration.
 * parse strips a leading '#hex#' color code and applies it as the view's parsed text color, then
 * drops every other '#'. It then repeatedly finds paired symbol markers, deletes them and styles
 * the enclosed text using a per-symbol flag mask. Spans come from SpanCreatorWrapper, which builds
 * standard spans itself and otherwise defers to an optional external SpanFactory. One shared
 * instance is reached through instance(), so a factory set with setSpanCreator applies to every
 * caller.
 */
package com.sylara.wallet.newhome.lifeservice.ui.text;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.SparseArray;
import android.view.View;

import com.sylara.wallet.newhome.middleground.utils.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newhome.CommonHelper;
import newhome.HomeUtils;

/**
 * @Description: 文本解析器, 根据规则创建不同的Span.
 **/

public class TextParserImpl implements TextParser {
    private static final String TAG = TextParserImpl.class.getCanonicalName();
    /**
     * Bits of a symbol's style mask, which may combine several. For example, '$' maps to 30 =
     * 0x10|0x08|0x04|0x02, which is size, strikeout, eye and font.
     */
    public static final int PARSE_COLOR_FLAG = 0x01;
    public static final int PARSE_FONT_FLAG = 0x02;
    public static final int PARSE_EYE_FLAG = 0x04;
    public static final int PARSE_STRIKEOUT_FLAG = 0x08;
    public static final int PARSE_SIZE_FLAG = 0x10;
    public static final int PARSE_ALPHA_FLAG = 0x20;
    public static final int PARSE_ALPHA_KEEP_FLAG = 0x40;
    //颜色 #ff0000#
    public static Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{0,})#");
    //$abc$ ^abc^ @abc@ &abc& ~abc~ ¥abc¥
    public static Pattern symbolPattern = Pattern.compile("(\\^(.*?)\\^)|(\\$(.*?)\\$)|(&(.*?)&)|(~(.*?)~)|(@(.*?)@)|(¥(.*?)¥)");
    //^ $ # & @ ¥ 这些特殊字符不在 ^$包裹下，就必须要删除的差错监控
    public static Pattern invalidPattern = Pattern.compile("(\\^)|(\\$)|(#)|(&)|(@)|(¥)");
    public static int SYMBOL_DOLLAR = 30;
    public static int SYMBOL_RMB = 31;
    public static int SYMBOL_SHARP_ANGLE = 23;
    public static int SYMBOL_AND = 86;
    public static int SYMBOL_AT = 19;
    public static int SYMBOL_WAVE = 1;
    /**
     * Built-in masks keyed by marker char code, used when the configuration returns -1 for a char.
     */
    private static SparseArray<Integer> symbolMap = new SparseArray<>();
    /**
     * This list's order fixes the order in which setSpan tests flags and attaches spans.
     */
    private static ArrayList<Integer> supportedFeatures = new ArrayList<>();

    static {
        symbolMap.put((int) '^', SYMBOL_SHARP_ANGLE);
        symbolMap.put((int) '$', SYMBOL_DOLLAR);
        symbolMap.put(165, SYMBOL_RMB);
        symbolMap.put((int) '&', SYMBOL_AND);
        symbolMap.put((int) '@', SYMBOL_AT);
        symbolMap.put((int) '~', SYMBOL_WAVE);
        supportedFeatures.add(PARSE_COLOR_FLAG);
        supportedFeatures.add(PARSE_FONT_FLAG);
        supportedFeatures.add(PARSE_EYE_FLAG);
        supportedFeatures.add(PARSE_STRIKEOUT_FLAG);
        supportedFeatures.add(PARSE_SIZE_FLAG);
        supportedFeatures.add(PARSE_ALPHA_FLAG);
        supportedFeatures.add(PARSE_ALPHA_KEEP_FLAG);
    }
    private SpanCreatorWrapper spanCreator = new SpanCreatorWrapper(null);

    private TextParserImpl() {

    }

    /**
     * Holder-class idiom: INSTANCE is created when Singleton is first initialized, which happens
     * on the first call here.
     */
    public static TextParserImpl instance() {
        return TextParserImpl.Singleton.INSTANCE;
    }

    /**
     * A configuration value of -1 means no override for this char, so the built-in mask applies.
     */
    private int getSymbol(RichTextConfiguration config, char c) {
        int symbol = config.getSymbol(c);
        if (symbol == -1) {
            return symbolMap.get(c);
        } else {
            return symbol;
        }
    }

    /**
     * Attaches one span per flag set in symbol over [start, end), with exclusive bounds so text
     * inserted at either edge is not styled. A symbol of -1 adds nothing, and flags for which no
     * span is created are skipped.
     */
    private void setSpan(SpannableStringBuilder spanString, RichTextConfiguration config, int symbol,
                         String content, int start, int end) {
        if (symbol != -1) {
            for (int i = 0; i < supportedFeatures.size(); i++) {
                int flag = supportedFeatures.get(i);
                if ((symbol & flag) == flag) {
                    Object span = spanCreator.createSpan(config, flag);
                    if (null != span) {
                        spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    @Override
    public SpannableStringBuilder parse(RichTextConfiguration config) {
        String richText = config.getRichText();
        View currentTextView = config.getTextView();
        if (currentTextView == null) {
            return null;
        }
        if (TextUtils.isEmpty(richText)) {
            currentTextView.setVisibility(config.getRichTextVisibilityIfNull());
            return null;
        }
        currentTextView.setVisibility(View.VISIBLE);
        Matcher colorMatcher = colorPattern.matcher(richText);
        String colorStr = "";
        if (colorMatcher.find()) {
            // Only a code at index 0 ending at 8 or 10 is used, meaning '#' plus 6 or 8 hex digits
            // plus '#'. The trailing '#' is dropped, so "#ff0000#Hi" gives "#ff0000". A code found
            // elsewhere is removed but not applied.
            if (colorMatcher.start() == 0 && (colorMatcher.end() == 8 || colorMatcher.end() == 10)) {
                colorStr = colorMatcher.group().substring(0, colorMatcher.group().length() - 1);
            }
            // String.replace removes every occurrence of the matched code, not only the first.
            richText = richText.replace(colorMatcher.group(), "");
        }

        if (!TextUtils.isEmpty(colorStr)) {
            config.getTextView().setParsedTextColor(CommonHelper.parseColor(colorStr, config.getRichTextColor()));
        } else {
            config.getTextView().setParsedTextColor(config.getDefaultRichTextColor());
        }


        StringBuilder sb = new StringBuilder(richText.replaceAll("#", ""));
        SpannableStringBuilder spanString = new SpannableStringBuilder(sb);
        // sb and spanString hold the same text and receive identical edits, so indices found in sb
        // stay valid for spanString.
        Matcher spanMatcher = symbolPattern.matcher(sb.toString());
        while (spanMatcher.find()) {
            int start = spanMatcher.start();
            int end = spanMatcher.end();
            // Example: "a$12$b" matches start 1, end 5. Deleting index 1 gives "a12$b", which
            // moves the closing marker to end - 2 = 3, where it is deleted. "12" is then styled
            // over [1, 3). An empty pair such as "$$" only loses its markers.
            if (end - 2 >= start) {
                char symbol = sb.charAt(start);
                sb.deleteCharAt(start);
                sb.deleteCharAt(end - 2);
                spanString.delete(start, start + 1);
                spanString.delete(end - 2, end - 1);
                if ((end - 2) > start) {
                    int flags = getSymbol(config, symbol);
                    // When the eye flag is set and the eye is closed, the content becomes "****"
                    // and only those four chars are styled. Masking with 0x77 clears the strikeout
                    // bit 0x08 for them.
                    if (((flags & PARSE_EYE_FLAG) == PARSE_EYE_FLAG) && !config.isEyeShow()) {
                        sb.replace(start, (end - 2), "****");
                        spanString.replace(start, (end - 2), "****");
                        setSpan(spanString, config, flags & 0x77, spanMatcher.group(), start, start + 4);
                    } else {
                        setSpan(spanString, config, flags, spanMatcher.group(), start, end - 2);
                    }
                }

                //由于数据变了，必须更新整个匹配的bounds.
                spanMatcher = symbolPattern.matcher(sb.toString());
            }
        }

        // Runs after all pairs are consumed, so only unpaired markers are left to blank.
        if (config.isRemoveInvalidChars()) {
            Matcher invalidMatcher = invalidPattern.matcher(sb.toString());
            // Every stray marker is replaced. Each becomes one space, keeping
            // indices from sb aligned. '~' is not covered.
            while (invalidMatcher.find()) {//去掉异常的符号.
                spanString.replace(invalidMatcher.start(), invalidMatcher.end(), " ");
            }
        }

        return spanString;
    }

    public void setSpanCreator(SpanFactory creator) {
        spanCreator.setExternal(creator);
    }

    /**
     * Tries the built-in spans first and calls the external factory only when they yield null.
     * That happens for the eye flag, a zero parsed color or a size of -1. An external factory
     * never replaces a built-in span.
     */
    public static class SpanCreatorWrapper implements SpanFactory {
        private SpanFactory external;

        public SpanCreatorWrapper(SpanFactory external) {
            this.external = external;
        }

        private Object createSpanExternal(RichTextConfiguration config, int flag) {
            if (null != external) {
                return external.createSpan(config, flag);
            }
            return null;
        }


        /**
         * Returns null for any flag without a built-in span, including PARSE_EYE_FLAG.
         */
        private Object createSpanInternal(RichTextConfiguration config, int flag) {
            if (flag == PARSE_COLOR_FLAG) {
                // 设置字体颜色 ForegroundColorSpan
                if (config.getTextView().getParsedTextColor() != 0) {
                    return new ForegroundColorSpan(config.getTextView().getParsedTextColor());
                }
            } else if (flag == PARSE_FONT_FLAG) {
                // 设置字体 CustomTypefaceSpan
                return new CustomTypefaceSpan("",
                        config.getRichTextFont() == 0 ? HomeUtils.customBoldTypeface : HomeUtils.customRegularTypeface);
            } else if (flag == PARSE_STRIKEOUT_FLAG) {
                // 设置删除线，StrikethroughSpan
                return new StrikethroughSpan();
            } else if (flag == PARSE_SIZE_FLAG) {
                // 设置字体大小 AbsoluteSizeSpan
                if (config.getRichTextSize() != -1) {
                    // The size is passed with dip set to false, so AbsoluteSizeSpan reads it as
                    // pixels.
                    return new AbsoluteSizeSpan(
                            (int) (config.getRichTextSize()), false);
                }
            } else if (flag == PARSE_ALPHA_FLAG) {
                // 设置透明度
                int alpha = (int) (config.getRichTextAlpha() * 255);
                // Alpha is the configured fraction times 255, truncated, so 0.5 gives 127. The RGB
                // comes from the view's current text color.
                int textColor = config.getTextView().getCurrentTextColor();
                textColor = Color.argb(alpha, Color.red(textColor),
                        Color.green(textColor), Color.blue(textColor));
                // 设置字体颜色
                return  new ForegroundColorSpan(textColor);
            } else if (flag == PARSE_ALPHA_KEEP_FLAG) {
                // 保持不透明
                int textColor = config.getTextView().getCurrentTextColor();
                // Same RGB with alpha forced to 255, making the enclosed text fully opaque.
                textColor = Color.argb(255, Color.red(textColor),
                        Color.green(textColor), Color.blue(textColor));
                // 设置字体颜色
                return new ForegroundColorSpan(textColor);
            }
            return null;
        }

        @Override
        public Object createSpan(RichTextConfiguration config, int flag) {
            Object span = createSpanInternal(config, flag);
            if (null != span) {
                return span;
            }
            return createSpanExternal(config, flag);
        }

        public void setExternal(SpanFactory external) {
            this.external = external;
        }
    }

    public static class Singleton {
        static final TextParserImpl INSTANCE = new TextParserImpl();

        private Singleton() {
        }
    }

}

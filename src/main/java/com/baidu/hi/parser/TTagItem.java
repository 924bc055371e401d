/*
 * Tag-style label read from JSON ("content" and "style") and drawn as a rounded-rectangle span.
 * Its font colour is looked up through StyleResolver using this item's style. The built span text
 * is cached after the first build.
 */
package com.baidu.hi.parser;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ability.IDCAbilityViewsConfig;

import syribex.ability.ParseUtil;
import syribex.ability.StyleResolver;

import chat.card.view.RoundRectTagSpan;

public class TTagItem extends MixDataItem implements IDCAbilityViewsConfig {

    private static final long serialVersionUID = 5535585375926452362L;
    // 文本内容
    private String content = null;

    // style
    private String style;

    private transient SpannableStringBuilder tTagRichText = null;

    public TTagItem(String id, String engineType, JSONObject jo) {
        super(id, engineType, jo);
    }

    /**
     * 功能：从json对象中创建对象
     *
     * @param jsonObject json对象
     */
    @Override
    public void createFromJsonObj(JSONObject jsonObject) {
        // Missing keys become empty content and the "default" style, so once this method has run
        // neither field is null.
        content = jsonObject.getString("content");
        style = jsonObject.getString("style");
        if (content == null) {
            content = "";
        }
        if (style == null) {
            style = "default";
        }
    }

    /**
     * 获取 ttag 的富文本，首次生成后缓存。
     *
     * @return CharSequence
     */

    public CharSequence getTTagRichText(boolean isBgAdded) {
        // Empty content is returned unchanged and nothing is cached.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        // The cache ignores isBgAdded, so whichever call builds first fixes the last padding
        // argument. getDCContent builds with isBgAdded set.
        if (tTagRichText != null) {
            return tTagRichText;
        }

        tTagRichText = new SpannableStringBuilder(content);
        String ttagFontColor = e("ttag",
                "style", getStyle(), null);
        // "#868D9A" is the fallback handed to parseColorOr. The one resulting colour fills both
        // colour arguments of the span.
        int fontColor = parseColorOr(ttagFontColor, "#868D9A");
        // Scaled values 4, 1 and 2 are passed to the span, then a scaled 8 when isBgAdded is true
        // or 0 when it is false. The font size comes from ParseUtil with "12" as its default
        // string.
        tTagRichText.setSpan(new RoundRectTagSpan(fontColor,
                        fontColor, ParseUtil.parseFontSize(this, "12"),
                getScaledInt(4), getScaledInt(1),
                getScaledInt(2), isBgAdded ? getScaledInt(8) : 0),
                0, tTagRichText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return tTagRichText;
    }

    @Override
    public String e(String tag, String attribute, String style, String defaultValue) {
        return StyleResolver.resolve(this, tag, attribute, style, defaultValue);
    }

    @Override
    public CharSequence getDCContent() {
        return getTTagRichText(true);
    }

    @Override
    public String getStyle() {
        return style;
    }
}

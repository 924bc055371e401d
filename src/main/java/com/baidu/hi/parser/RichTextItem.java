/*
 * Holds one styled run of chat text read from JSON and turns it into a Spannable on demand.
 * createFromJsonObj fills in the text, the colour, the click target and four style flags.
 * getRichText then lays a ChatEventSpan, plus one span for each flag that is set, across the whole
 * text and caches the result.
 */
package com.baidu.hi.parser;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;

import chat.card.view.ChatEventSpan;

public class RichTextItem extends MixDataItem {
    private static final long serialVersionUID = 9019575499244514973L;

    // 文本内容
    private String text = null;
    //点击类型
    private String clickId;
    //点击事件
    @Nullable
    private String clickData;

    // 文字颜色
    @ColorInt
    private int color;

    // 加粗。1 为加粗， 0 取消加粗
    public boolean bold;

    // 删除线。1 为增加，0 为取消
    public boolean delete;

    // 下划线。1 为增加，0 为取消
    public boolean underline;

    // 斜体。1 为增加，0 为取消
    public boolean italic;

    /**
     * Cached output of getRichText. It is transient, so a deserialized item starts with null here
     * and rebuilds on first use.
     */
    private transient SpannableStringBuilder richText = null;

    /**
     * 功能：构造函数
     *
     * @param jsonObject json对象
     */
    public RichTextItem(String id, String engineType, JSONObject jsonObject) {
        super(id, engineType, jsonObject);
    }

    /**
     * 功能：从json对象中创建对象
     *
     * @param jo json对象
     */
    @Override
    public void createFromJsonObj(JSONObject jo) {
        text = jo.getString("text");
        // Every value except the text is read from the nested "attr" object.
        JSONObject attrJo = jo.getJSONObject("attr");
        // parseColorOr is given "#3377FF" as the fallback for the "color" string.
        color = parseColorOr(attrJo.getString("color"), "#3377FF");
        clickId = attrJo.getString("click");
        clickData = attrJo.getString("click_data");
        // Only the value 1 turns a flag on. fastjson's getIntValue reads a missing key as 0, so an
        // absent flag stays off.
        bold = attrJo.getIntValue("bold") == 1;
        delete = attrJo.getIntValue("line_through") == 1;
        underline = attrJo.getIntValue("underline") == 1;
        italic = attrJo.getIntValue("italic") == 1;
    }

    /**
     * 获取富文本，首次生成后缓存。
     *
     * @return CharSequence
     */
    public CharSequence getRichText(Context context, @NonNull ChatInfo chatInfo) {
        // Once the builder is built it is returned as is, so the context and chatInfo passed on
        // later calls are ignored.
        if (richText != null) {
            return richText;
        }

        // Null text yields a new empty builder that is not cached, so every call repeats this
        // check.
        if (text == null) {
            return new SpannableStringBuilder();
        }

        richText = new SpannableStringBuilder(text);
        // The ChatEventSpan covers the full text and carries the colour and the click id and data.
        // The style spans below are stacked on the same range, so with bold and italic both set
        // the text gets two separate StyleSpans.
        richText.setSpan(new ChatEventSpan(context, color, chatInfo, clickId, clickData, text), 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (underline) {
            //下划线
            richText.setSpan(new UnderlineSpan(), 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (bold) {
            //加粗
            richText.setSpan(new StyleSpan(Typeface.BOLD), 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (italic) {
            //斜体
            richText.setSpan(new StyleSpan(Typeface.ITALIC), 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (delete) {
            //删除线
            richText.setSpan(new StrikethroughSpan(), 0, richText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return richText;
    }
}

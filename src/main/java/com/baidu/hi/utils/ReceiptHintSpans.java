/*
 * Renders the receipt hint string as a bitmap and wraps it in a KeyedImageSpan, so the hint shows
 * as one image inside editable text; it also detects such spans later. buildReceiptHint drives
 * createHintBitmap, which uses getTextHeight and getTextBaseline to size the bitmap and place the
 * text. hasReceiptSpan and containsReceiptSpan search text for KeyedImageSpan instances.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;

/**
 * Span工厂类，用于生成回执消息图标Span，或是查询图标Span是否存在
 */
public class ReceiptHintSpans {

    public final static Typeface TYPEFACE = Typeface.create("宋体", Typeface.NORMAL);

    /**
     * @return 生成带回执消息图标的SpannableStringBuilder
     */
    public static SpannableStringBuilder buildReceiptHint(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // 16 dp converted to pixels becomes the paint text size, so the hint height scales with
        // screen density.
        int iconSize = Utils.dpToPxInt(context, 16.0F);
        String hintString = HiApplication.getInstance().getResources().getString(R.string.receipt_msg_in_edittext);
        SpannableString spannable = new SpannableString(hintString);
        Bitmap hintBitmap = createHintBitmap(hintString, iconSize);
        KeyedImageSpan receiptSpan =
            new KeyedImageSpan(context, hintBitmap, hintString, -2147483647L);
        // The span covers every character of the hint, so the text is drawn as the bitmap.
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        spannable.setSpan(receiptSpan, 0, hintString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannable);
        return builder;
    }

    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Gives the full line height from ascent to descent. Ascent is negative, so with ascent
        // -12 and descent 3 the height is 15 pixels.
        return metrics.descent - metrics.ascent;
    }

    public static float getTextBaseline(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Gives the baseline's y position measured from the bitmap top. With leading 0 and ascent
        // -12 it is 12, so the tallest glyphs touch the top edge.
        return metrics.leading - metrics.ascent;
    }

    /**
     * @return Bitmap span图标
     */
    public static Bitmap createHintBitmap(String hintString, int iconSize) {
        String desired = CommonUtil.truncate(hintString, 20);
        Paint paint = new Paint();
        paint.setColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
        paint.setTypeface(TYPEFACE);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setTextSize(iconSize);
        // Width and height are cast to int. Bitmap.createBitmap throws IllegalArgumentException if
        // either is 0, as happens when the measured text is empty.
        Bitmap bitmap = Bitmap.createBitmap((int)paint.measureText(desired), (int)getTextHeight(paint), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(desired, 0, getTextBaseline(paint), paint);
        return bitmap;
    }

    /**
     * 检查是否包含图标span
     * @param spannableStringBuilder 检测span所在的spannableStringBuilder
     * @return true 包含回执span图标，false 不包含回执span图标
     */
    public static boolean hasReceiptSpan(SpannableStringBuilder spannableStringBuilder) {
        // Any KeyedImageSpan counts, not only the receipt one, and the search covers the whole
        // text.
        final KeyedImageSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), KeyedImageSpan.class);
        return spans != null && spans.length > 0;
    }

    /**
     * 检查是否包含回执span图标
     * @param content 检测span所在的CharSequence
     * @return true 包含回执span图标，false 不包含回执span图标
     */
    public static boolean containsReceiptSpan(CharSequence content) {
        if (content == null) {
            return false;
        }
        if (content instanceof Spanned) {
            // The text is copied into a builder only because hasReceiptSpan takes one. Plain
            // Strings and other non-Spanned text cannot carry spans, so they fall through to
            // false.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
            return ReceiptHintSpans.hasReceiptSpan(stringBuilder);
        }
        return false;
    }

    /**
     * 获取回执固定前缀
     * @return CharSequence 回执前缀
     */
    public static synchronized CharSequence getReceiptPrefix(Context context) {
        // Delegates to Utils.getRedPromptSpannable with the receipt prefix string resource,
        // holding the class lock while it runs.
        return Utils.getRedPromptSpannable(context, R.string.receipt_msg_prefix);
    }
}

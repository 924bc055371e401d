/*
 * Builds the protocol line as one spannable: the prefix, a bold title and the suffix, each parsed
 * by the RichTextView's own rich-text parser, joined by single spaces and ended by a space that
 * carries a small triangle drawable. Everything from the end of the prefix to the end of the text
 * becomes one clickable span that reports to the given ProtocolCallback, and LinkMovementMethod is
 * installed so the view routes taps to it.
 */
package app.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.ui.text.RichTextView;

import app.callback.ProtocolCallback;
import app.span.DrawableSpan;

/**
 * 协议文案，类似：
 * 1天3元，省心优选，由xx提供担保，详情见协议 >
 */

public class ProtocolTextUtils {

    public static void applyProtocolText(RichTextView richTextView, String prefix, String title, String suffix, boolean isWhite, ProtocolCallback callback) {
        // Any null argument except callback makes the call do nothing, leaving the view's previous
        // text.
        if (richTextView == null || prefix == null || title == null || suffix == null) return;

        Context context = richTextView.getContext();
        if (context == null) return;

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Each parse is read back through getParsedExposedResult right away, so the three results
        // are taken one at a time from the same view.
        richTextView.parseRichText(prefix);
        final SpannableStringBuilder prefixText = richTextView.getParsedExposedResult();

        richTextView.parseRichText(title);
        final SpannableStringBuilder titleText = richTextView.getParsedExposedResult();
        // Bold covers the parsed title's whole length; append copies spans, so the bold range
        // moves with the title into the combined text.
        titleText.setSpan(new StyleSpan(Typeface.BOLD), 0, titleText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        richTextView.parseRichText(suffix);
        final SpannableStringBuilder suffixText = richTextView.getParsedExposedResult();

        stringBuilder.append(prefixText).append(" ").append(titleText).append(" ").append(suffixText).append(" ");
        LogUtil.d("ProtocolTextUtilsTAG", "content：" + stringBuilder);

        // isWhite selects between the white and grey triangle resources. A missing drawable skips
        // the arrow but keeps the click span.
        Drawable imageDrawable =  ContextCompat.getDrawable(context, isWhite ? R.drawable.bg_triangle_right_white : R.drawable.bg_triangle_right_gry);
        if (imageDrawable != null) {
            LogUtil.d("ProtocolTextUtilsTAG", "drawable：" + imageDrawable);
            // Bounds of left 2dp, top 0, right 6dp and bottom 4dp give a 4dp by 4dp triangle drawn
            // 2dp in from the span's start.
            imageDrawable.setBounds(DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 6), DisplayUtils.dip2px(context, 4));
            DrawableSpan imageSpan = new DrawableSpan(imageDrawable);
            int imageEnd = stringBuilder.length();
            LogUtil.d("ProtocolTextUtilsTAG", "imageEnd：" + imageEnd);
            // The span covers only the trailing space appended above, so the drawable takes that
            // character's place.
            stringBuilder.setSpan(imageSpan, imageEnd - 1, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // start is the parsed prefix length, which can differ from prefix.length(). Example: a
        // parsed prefix "ab", title "xy" and suffix "z" give "ab xy z " of length 8, so the click
        // span runs from 2 to 8, over the title, suffix, spaces and arrow.
        int start = prefixText.length();
        int end = stringBuilder.length();
        LogUtil.d("ProtocolTextUtilsTAG", "start：" + start);
        LogUtil.d("ProtocolTextUtilsTAG", "end：" + end);
        // Color 0 makes updateDrawState leave the paint color alone, so the clickable text keeps
        // its existing colors instead of a link color.
        ProtocolClickSpan clickSpan = new ProtocolClickSpan(context, 0);
        clickSpan.setCallback(() -> invokeCallback(callback));
        // INCLUSIVE_INCLUSIVE lets the span grow over text later inserted at either edge.
        stringBuilder.setSpan(clickSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        richTextView.setText(stringBuilder);
        richTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class ProtocolClickSpan extends ClickableSpan{
        public final int normalColor;
        public ProtocolCallback callback;
        public Context context;

        public ProtocolClickSpan(Context context, @ColorInt int color){
            this.context = context;
            this.normalColor = color;
        }

        @Override
        public void onClick(@NonNull View view) {
            if (callback != null) callback.onProtocolClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Without a super call, the default underline is not drawn either.
            if (normalColor != 0) ds.setColor(normalColor);
        }

        public void setCallback(ProtocolCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Null-safe relay used by the span's lambda, so a null callback passed to applyProtocolText
     * makes taps do nothing.
     */
    public static void invokeCallback(ProtocolCallback callback){
        if (callback != null) callback.onProtocolClick();
    }
}

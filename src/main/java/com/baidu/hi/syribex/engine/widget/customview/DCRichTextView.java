/*
 * A selectable text view for dynamic-card labels that shows spanned text with image spans and,
 * after layout, fits RoundRectTagSpan tags into the maximum line count. The setters keep a
 * SpannableStringBuilder in spannableText only when it needs ellipsizing. onLayout then flags tags
 * that do not fit and cuts the text before the first tag to make room for a "more" label. It shows
 * the edited builder through setNormalText, which clears spannableText, so the trimming runs once
 * per text that is set. curPrintIndex holds a print position derived from the text length.
 */
package com.baidu.hi.syribex.engine.widget.customview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.dc.R;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.selectedview.PSelectableTextViewWrapper;

import java.util.Timer;

import syribex.ability.RichTextHost;
import chat.card.view.ImageSpanHelper;
import chat.card.view.ImageSpanHost;
import chat.card.view.ReportClickSpan;
import chat.card.view.RoundRectTagSpan;

/**
 * 动态卡片-富文本展示控件
 */
public class DCRichTextView extends PSelectableTextViewWrapper implements RichTextHost, ImageSpanHost {

    public static final String TAG = "DCRichTextView";

    // “更多”提示文字的颜色span
    public CharacterStyle ellipsisSpan;

    /**
     * Rich text last set through setRichTextWithEllipsize; null means onLayout has nothing to
     * trim.
     */
    public SpannableStringBuilder spannableText;

    // 当前打印位置
    public int curPrintIndex;

    public DCRichTextView(Context context) {
        super(context);
    }

    public DCRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * \n 转空格，\n 长度为一 转空格不影响文字长度
     */
    public final void replaceNewlines(@NonNull SpannableStringBuilder text) {
        // Swapping one character for one space keeps the length and every span offset unchanged.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                text.replace(i, i + 1, " ");
            }
        }
    }

    /**
     * 手动截断tag span：放不下的tag置为截断，并在第一个tag前截取文字追加“更多”
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        final Paint paint = getPaint();
        if (paint == null) {
            return;
        }
        final Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        for (int line = 0; line < layout.getLineCount(); line++) {
            LogUtil.d(TAG, "Layout 第 " + line + " 行宽度: " + layout.getLineWidth(line));
        }

        // 可用宽度，不含内边距
        int viewWidth = getMeasuredWidth() - getPaddingStart() - getPaddingEnd();
        if (viewWidth <= 0) {
            return;
        }

        // Trimming needs both spanned display text and a recorded spannableText; otherwise the
        // layout stays as it is.
        if (!(getText() instanceof Spanned)) {
            return;
        }

        SpannableStringBuilder ssb = spannableText;
        if (ssb == null) {
            return;
        }
        RoundRectTagSpan[] spans = ssb.getSpans(0, ssb.length(), RoundRectTagSpan.class);
        if (spans == null || spans.length == 0) {
            return;//不是tag消息 都不进行重绘
        }

        // 第一个tag的起始位置
        int firstTagStartPosition = ssb.getSpanStart(spans[0]);
        if (firstTagStartPosition <= 0) {
            return;
        }
        // First budget: the full maxLines times viewWidth.
        long allAllowedWidthSum = (long) getMaxLines() * viewWidth; // 最大行数内可显示的总宽度
        float firstTagPreStringWidth = paint.measureText(ssb, 0, firstTagStartPosition);
        int frontSpanWidthSum = 0;
        // 累加最大行数内除最后一行外各行的宽度
        for (int line = 0; line < Math.min(layout.getLineCount(), getMaxLines()) - 1; line++) {
            frontSpanWidthSum = (int) (frontSpanWidthSum + layout.getLineWidth(line));
        }
        int curAllAllowedWidthSum = viewWidth + frontSpanWidthSum;

        // 逐个遍历tag 确定最后可以显示到那些个tag
        boolean flag = false;
        boolean isFirst = false;
        // Each tag that fits subtracts its width from both budgets. A tag wider than one line is
        // flagged on its own, and later tags are still checked. A tag that exceeds either budget
        // is flagged together with every tag after it. For example, tags 100 and 520 against
        // 600/580 leave 500/480 and then flag the second tag.
        for (RoundRectTagSpan span : spans) {
            if (flag) {
                span.setFlag(true);
            } else {
                int start = ssb.getSpanStart(span);
                int end = ssb.getSpanEnd(span);
                final int tagWidth = span.getSize(paint, ssb, start, end, null);
                // tag宽度超过一行
                if (tagWidth > viewWidth) {
                    span.setFlag(true);
                    isFirst = true;
                } else if (tagWidth > allAllowedWidthSum || tagWidth > curAllAllowedWidthSum) {
                    span.setFlag(true);
                    isFirst = true;
                    flag = true;
                } else {
                    allAllowedWidthSum -= tagWidth;
                    curAllAllowedWidthSum -= tagWidth;
                }
            }
        }

        // 进入这块逻辑 要么有宽度超限 要么就是需要去截取文字 + 更多
        boolean needRefresh = isFirst || !(curAllAllowedWidthSum >= firstTagPreStringWidth && allAllowedWidthSum >= firstTagPreStringWidth && layout.getLineCount() <= getMaxLines());
        if (!needRefresh) {
            return;
        }

        // 在第一个tag前截取能放下的文字，并替换为“更多”
        Context context = getContext();
        String reportLink = context.getString(R.string.exp_reply_msg_bubble_item_more2);
        float reportLinkWidth = paint.measureText(reportLink);

        // Budgets left for text after reserving room for the label. For example, 500 and 480 with
        // a label 40 wide leave 460 and 440.
        long allowedWidthSumWithReport = (long) (allAllowedWidthSum - reportLinkWidth);
        int curAllowedWidthSumWithReport = (int) (curAllAllowedWidthSum - reportLinkWidth);
        int stringEndIndex = firstTagStartPosition; // 截断位置
        // Checks prefixes from longest to shortest and keeps the first whose width fits both
        // reduced budgets. The empty prefix measures 0, so only a negative budget leaves the cut
        // at firstTagStartPosition; the label is then inserted without removing any text.
        for (int i = firstTagStartPosition - 1; i >= 0; i--) {
            float lengthNow = paint.measureText(ssb, 0, i);
            if (lengthNow <= allowedWidthSumWithReport && lengthNow <= curAllowedWidthSumWithReport) {
                stringEndIndex = i;
                break;
            }
        }

        ReportClickSpan clickSpan = null;
        // Looks for the click span covering the cut point, in getSpans order, stopping at the
        // first span that starts after the cut. Its color is used to tint the label.
        ReportClickSpan[] clickSpans = ssb.getSpans(0, ssb.length(), ReportClickSpan.class);
        if (clickSpans != null && clickSpans.length > 0) {
            for (ReportClickSpan span : clickSpans) {
                if (ssb.getSpanStart(span) > stringEndIndex) {
                    break;
                } else if (ssb.getSpanStart(span) <= stringEndIndex && ssb.getSpanEnd(span) > stringEndIndex) {
                    clickSpan = span;
                    break;
                }
            }
        }
        // The text between the cut and the first tag is replaced by the label; the tag spans shift
        // but stay in place.
        ssb.replace(stringEndIndex, firstTagStartPosition, reportLink);
        if (clickSpan != null) {
            // The color span is created on first use and then reused, so its color comes from the
            // first click span found; setSpan on the same builder moves it.
            if (ellipsisSpan == null) {
                ellipsisSpan = new ForegroundColorSpan(clickSpan.getColor());
            }
            ssb.setSpan(ellipsisSpan, stringEndIndex, stringEndIndex + reportLink.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The edited builder becomes the displayed text, and spannableText is cleared.
        setNormalText(ssb);
    }

    /**
     * 设置标签文本，可追加moreSpan；启用且timer不为空时绑定到动态卡片
     */
    public void setLabelPrintText(Context context, Spanned spannable, int viewWidth, boolean isFinished, Spanned moreSpan, Timer timer) {
        // Computed before moreSpan is appended: the last index when finished, otherwise the length
        // itself.
        curPrintIndex = isFinished ? spannable.length() - 1 : spannable.length();
        // The cast requires a SpannableStringBuilder. It is the same object as spannable, so
        // needsEllipsize and the setters below see the appended moreSpan.
        SpannableStringBuilder ssb = (SpannableStringBuilder) spannable;

        if (moreSpan != null) {
            ssb.append(moreSpan);
        }

        // Text that needs ellipsizing is kept as rich text for onLayout and gets its image spans
        // attached. Otherwise only its plain string is shown and spannableText is cleared.
        if (needsEllipsize(spannable)) {
            setRichTextWithEllipsize(spannable);
            setSpannedText(spannable);
        } else {
            setNormalText(spannable.toString());
        }
        // Binding to the hub needs both a ready hub and a non-null timer; viewWidth is used only
        // for that call.
        if (SyriBexHub.getInstance().isReady() && timer != null) {
            SyriBexHub.getInstance().bindRichTextView(context, this, viewWidth);
        }
    }

    public void setLabelText(Spanned spannable, Spanned ellipsisSpanned) {
        // The ellipsis span is not appended here; its presence only lowers curPrintIndex by one.
        curPrintIndex = ellipsisSpanned == null ? spannable.length() : spannable.length() - 1;
        if (needsEllipsize(spannable)) {
            setRichTextWithEllipsize(spannable);
            setSpannedText(spannable);
        } else {
            setNormalText(spannable.toString());
        }
    }

    /**
     * 设置普通文本并清除记录的富文本
     */
    public void setNormalText(CharSequence charSequence) {
        // Clearing spannableText stops onLayout from trimming this text.
        super.setTextSimple(charSequence);
        spannableText = null;
    }

    /**
     * 仅SpannableStringBuilder作为富文本记录，其余按普通文本处理
     */
    public void setRichTextWithEllipsize(CharSequence spanned) {
        // Only a SpannableStringBuilder is recorded for trimming; any other text goes through
        // setNormalText.
        if (spanned instanceof SpannableStringBuilder) {
            super.setTextSimple(spanned);
            spannableText = (SpannableStringBuilder) spanned;
        } else {
            setNormalText(spanned);
        }
    }

    public int getCurPrintIndex() {
        return curPrintIndex;
    }

    @Override
    public void setSpannedText(Spanned spanT) {
        // ImageSpanHelper attaches the text's image spans to this view, which serves as the
        // ImageSpanHost.
        ImageSpanHelper.attachSpans(this, spanT);
    }

    @Override
    @Nullable
    public DCRichTextView getImgTextView() {
        return this;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable who) {
        super.invalidate();
    }

    @Override
    public boolean verifyDrawable(@NonNull Drawable who) {
        // Any visible drawable is accepted, even one this view does not own, and
        // invalidateDrawable then redraws the whole view.
        return who.isVisible() || super.verifyDrawable(who);
    }
}

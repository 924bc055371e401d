/*
 * A text view that finds links in its own text and decorates them with spans and icons.
 * setTextAndReg, setTextAndRegNotRemember and toggleReg go through regDelayed, which posts regText
 * to run later on the view's UI thread. regText splits the current text into sentenceList, can
 * first show a highlighted version of it, then collects URLs and applies them as links.
 * onFetchLinkRegResult takes a LocalKuLinkVector and hands it to a TaskExecutor task that fetches
 * an icon for each link info. Each icon span is then applied back on the UI thread. Most interface
 * methods simply pass this view to TextLinkUtils or LinkRegLogic, which read its fields through
 * the getters.
 */
package com.baidu.hi.widget.textlink;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.push.local.LocalKuLinkInfo;
import app.push.local.LocalKuLinkVector;
import ui.span.TextLinkUtils;

public class LinkRegTextView extends AppCompatTextView implements LinkRegView {
    public static final String TAG = "LinkRegTextView";

    /**
     * One shared Runnable instance, so removeCallbacks in regDelayed can find and cancel a run
     * that is already pending.
     */
    public final Runnable regRunnable = this::regText;
    /**
     * Filled in place by splitIntoSentences during regText and exposed by getSentenceList, so
     * callers see the sentences of the latest run.
     */
    public final List<Sentence> sentenceList = new ArrayList<>();
    public final float sentenceStartMargin;
    public final float sentenceEndMargin;
    public final float sentenceIconTextPad;

    public boolean highlightTextLink = true;
    public boolean highlightBeforeReg;
    public String matchKeyword;
    @LinkRegConstant.LinkRegType
    public int type;

    public long chatId;

    public CharSequence rememberedText;

    public LinkRegTextView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index, 2, 1 and 0. When an attribute is absent, getDimension
        // returns the default as it is, so 4, 4 and 2 are raw pixels, not dp.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LinkRegView, 0, 0);
        sentenceStartMargin = ta.getDimension(2, 4);
        sentenceEndMargin = ta.getDimension(1, 4);
        sentenceIconTextPad = ta.getDimension(0, 2);
        // TypedArray instances are pooled, so it is recycled once the three values are read.
        ta.recycle();
    }

    /**
     *  获取文本链接
     *
     */
    private void regText() {
        // This runs on the UI thread, posted by regDelayed. sentenceList is cleared first, so
        // empty text leaves no sentences from the previous run.
        SpannableStringBuilder txtSpan = SpannableStringBuilder.valueOf(getText());
        sentenceList.clear();
        //文本为空
        if (TextUtils.isEmpty(txtSpan)) {
            return;
        }

        //分割识别为语句
        List<Sentence> lineSentenceList = splitIntoSentences(txtSpan, sentenceList);
        //语句为空
        if (lineSentenceList.isEmpty()) {
            return;
        }

        //识别前先按语句设置高亮文本
        if (highlightBeforeReg) {
            // This replaces the text with the spanned sentences, but the URL step below still
            // works on lineSentenceList, not on the new text.
            setText(buildSpannedText(getContext(), lineSentenceList));
        }

        //筛选识别到的网址
        List<String> validNetLinkItemList = collectUrls(lineSentenceList);
        // A null or empty list leaves the text without applied links.
        if (validNetLinkItemList != null && !validNetLinkItemList.isEmpty()) {
            //设置文本链接
            setRecognizableUrls(validNetLinkItemList);
        }
    }

    /**
     * Runs on a TaskExecutor thread. Items for which hasLinkFor is true are skipped, and only a
     * non-null drawable leads to a span. Span changes are posted to the UI thread. An exception
     * from any item stops the rest of the loop and is only logged.
     */
    private void applyIcons(List<LocalKuLinkInfo> infos, LocalKuLinkVector result) {
        try {
            for (LocalKuLinkInfo info : infos) {
                if (hasLinkFor(info)) {
                    continue;
                }
                final Drawable drawable = LinkRegLogic.getInstance().fetchIconDrawableForView(this, result, info, false);
                if (drawable != null) {
                    HiApplication.getInstance().runOnUIThread(() -> setIconSpan(info, drawable));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    public final void regDelayed(long delayMillis) {
        // Cancelling before reposting collapses calls within the delay into one run: two toggleReg
        // calls 100 ms apart give a single regText, 200 ms after the second call.
        removeCallbacks(regRunnable);
        postDelayed(regRunnable, delayMillis);
    }

    public void onFetchLinkRegResult(@NonNull LocalKuLinkVector result) {
        LogUtil.w(TAG, "onFetchRemoteLinkRegResult -> " + result);
        List<LocalKuLinkInfo> infos = result.getKuLinkInfos();
        // A null list means no background task is scheduled and no icons change.
        if (infos == null) {
            return;
        }
        TaskExecutor.getInstance().execute(() -> applyIcons(infos, result));
    }

    /**
     * 语句是否回显
     *
     * @param highlightBeforeReg 语句是否回显
     */
    public void setHighlightLinkBeforeReg(boolean highlightBeforeReg) {
        this.highlightBeforeReg = highlightBeforeReg;
        if (highlightBeforeReg) {
            // LinkMovementMethod lets ClickableSpans react to taps. Passing false does not remove
            // a movement method that was already set.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 文本链接样式
     *
     * @param highlightTextLink true 高亮
     */
    public void setHighlightTextLink(boolean highlightTextLink) {
        this.highlightTextLink = highlightTextLink;
        if (highlightTextLink) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @MainThread
    public void setTextAndReg(CharSequence text) {
        // Objects.equals allows null on both sides. Equal text skips both setText and recognition.
        if (Objects.equals(text, rememberedText)) {
            return;
        }
        rememberedText = text;
        setText(text);
        regDelayed(0);
    }

    /**
     * 不记住上次文本
     *
     * @param text 文本
     */
    @MainThread
    public void setTextAndRegNotRemember(CharSequence text){
        // rememberedText is cleared, so a later setTextAndReg with the old remembered text is set
        // and recognized again.
        rememberedText = null;
        setText(text);
        regDelayed(0);
    }

    private void setIconSpan(final LocalKuLinkInfo item, final Drawable iconDrawable) {
        LinkRegLogic.getInstance().applyTextLinksToView(this, item, iconDrawable);
    }

    @Override
    public List<Sentence> splitIntoSentences(CharSequence chars, List<Sentence> sentences) {
        return TextLinkUtils.splitLinks(this, chars, sentences);
    }

    @Override
    public void setRecognizableUrls(List<String> urls) {
        TextLinkUtils.applyLinks(this, urls);
    }

    @Override
    public boolean hasLinkFor(LocalKuLinkInfo item) {
        // A true result makes applyIcons skip this item, so no icon is fetched for it.
        return TextLinkUtils.isInvalidResponse(this, item);
    }

    @Override
    public List<String> collectUrls(List<Sentence> sentenceList) {
        return TextLinkUtils.markRecognizedUrls(this, sentenceList);
    }

    @Override
    public Spanned buildSpannedText(Context context, List<Sentence> sentenceList) {
        return TextLinkUtils.buildSpannable(this, context, sentenceList);
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    public String getMatchKeyword() {
        return matchKeyword;
    }

    public float getSentenceEndMargin() {
        return sentenceEndMargin;
    }

    public float getSentenceIconTextPad() {
        return sentenceIconTextPad;
    }

    public List<Sentence> getSentenceList() {
        return sentenceList;
    }

    public float getSentenceStartMargin() {
        return sentenceStartMargin;
    }

    @Override
    public int getType() {
        return type;
    }

    public boolean isHighlightTextLink() {
        return highlightTextLink;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    /**
     * 回显语句
     *
     * @param highlightBeforeReg 语句是否回显
     */
    public void setHighlightNotScrolling(boolean highlightBeforeReg) {
        // Sets the same flag as setHighlightLinkBeforeReg but leaves the movement method
        // untouched.
        this.highlightBeforeReg = highlightBeforeReg;
    }

    public void setMatchKeyword(String matchKeyword) {
        this.matchKeyword = matchKeyword;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    public void toggleReg() {
        // Uses a fixed 200 ms delay, so repeated toggles within that window trigger only one
        // recognition.
        regDelayed(200);
    }

}

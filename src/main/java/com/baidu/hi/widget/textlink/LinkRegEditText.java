/*
 * Turns URLs in this edit field into icon-labelled link text. A typed space or newline, or
 * inserted text containing "http", calls toggleReg, which debounces applyLinkReg; that method
 * splits the text into sentences, collects URLs and hands them to TextLinkUtils.
 * onFetchLinkRegResult loads icons for the results on a TaskExecutor thread, from a cache file or
 * a download, and showTextLink rebuilds the text on the UI thread from the shared items list.
 * setTextInner silences this class's watcher logic during such rewrites. Deleting into a link
 * marks its spans checked, so afterTextChanged removes the marked run.
 */
package com.baidu.hi.widget.textlink;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.push.local.LocalKuLinkInfo;
import app.push.local.LocalKuLinkVector;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.apollon.utils.Md5Utils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.PersonalDataEdit;
import com.baidu.hi.common.Constant;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.CustomCopyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.DownloadCallback;

import ui.span.DefaultLinkMarker;
import ui.span.LinkMarker;
import ui.span.StatefulSpan;
import ui.span.TextLinkUtils;

/**
 * 识别文本中的链接并以图标展示的EditText
 *
 */
public class LinkRegEditText extends CustomCopyEditText implements TextWatcher, LinkRegView {

    public static final String TAG = "LinkRegEditText";
    /**
     * A single shared Runnable lets toggleReg cancel a pending run before posting again, so a
     * burst of edits leads to one recognition pass.
     */
    public final Runnable regRunnable = this::applyLinkReg;
    /**
     * This sentence list is shared: applyLinkReg clears it and hands it to splitIntoSentences,
     * addUrlBoundary hands it over too, and showTextLink walks it to rebuild the text.
     */
    public final List<Sentence> items = new ArrayList<>();
    public final float regSpacing;
    public final float regIconSize;
    public final float regRadius;
    /**
     * setTextInner turns this off while it replaces the text, so onTextChanged and
     * afterTextChanged ignore those edits.
     */
    public boolean textWatcherEnabled = true;
    /**
     * The last text given to setTextAndReg; an equal text is ignored there.
     */
    public CharSequence lastText;
    public long chatId;
    @LinkRegConstant.LinkRegType
    public int type;
    /**
     * MAX_VALUE means no limit has been read yet. afterTextChanged fills it from the first input
     * filter when that filter is a LengthLimitFilter.
     */
    public int maxLength = Integer.MAX_VALUE;
    public boolean linkRegDisabled;

    public LinkRegEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.LinkRegView, 0, 0);
        // Styleable indices 2, 1 and 0 give spacing, icon size and radius. The defaults 4, 4 and 2
        // are returned as raw pixel values.
        regSpacing = attributes.getDimension(2, 4);
        regIconSize = attributes.getDimension(1, 4);
        regRadius = attributes.getDimension(0, 2);
        attributes.recycle();
        addTextChangedListener(this);
    }

    private void applyLinkReg() {
        // Empty text ends the pass with items just cleared. No sentences or no URLs end it before
        // anything is handed to TextLinkUtils.
        SpannableStringBuilder spanned = SpannableStringBuilder.valueOf(getText());
        items.clear();
        if (TextUtils.isEmpty(spanned)) {
            return;
        }

        List<Sentence> sentences = splitIntoSentences(spanned, items);
        if (sentences.isEmpty()) {
            return;
        }

        List<String> urls = collectUrls(sentences);
        if (urls == null || urls.isEmpty()) {
            return;
        }

        setRecognizableUrls(urls);
    }

    private void loadIcons(List<LocalKuLinkInfo> infos, LocalKuLinkVector vector) {
        // This runs on the TaskExecutor thread. An exception is logged and ends the loop, so later
        // infos in the batch are skipped.
        try {
            for (LocalKuLinkInfo info : infos) {
                // Infos for which hasLinkFor is true are skipped. A null drawable means a download
                // was started instead, and its outcome comes back through the download callback.
                if (!hasLinkFor(info)) {
                    Drawable drawable = loadKuIcon(vector, info, false);
                    if (drawable != null) {
                        HiApplication.getInstance().runOnUIThread(() -> onIconLoaded(info, drawable));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    private void setTextInner(CharSequence content) {
        // setText fires the watcher callbacks synchronously, so the flag must be off around it.
        // Otherwise the rewrite would be treated as typing and could add markers and reschedule
        // recognition.
        textWatcherEnabled = false;
        setText(content);
        Editable editable = getText();
        if (editable != null) {
            setSelection(editable.length());
        }
        textWatcherEnabled = true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (linkRegDisabled) {
            return;
        }
        if (!textWatcherEnabled) {
            return;
        }
        if (!(s instanceof SpannableStringBuilder)) {
            return;
        }
        LogUtil.d(TAG, "afterTextChanged :: " + s);
        SpannableStringBuilder builder = (SpannableStringBuilder) s;
        LinkMarker[] markers = builder.getSpans(0, builder.length(), LinkMarker.class);
        // The loop walks from the last span to the first, so deleting or inserting text at a later
        // span does not shift the offsets of spans still waiting.
        for (int i = markers.length - 1; i >= 0; i--) {
            LinkMarker span = markers[i];
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            if (span instanceof StatefulSpan) {
                StatefulSpan stateful = (StatefulSpan) span;
                if (start >= 0 && start < end) {
                    // A checked span, or one covering a single space, has its text deleted.
                    if (stateful.isChecked()
                            || (start + 1 == end && ' ' == builder.charAt(start))) {
                        builder.replace(start, end, "");
                    }
                }
            } else if (span instanceof DefaultLinkMarker) {
                if (start >= 0) {
                    // The marker is removed before the insert so the nested watcher calls that the
                    // insert triggers do not handle it again. That single-space insert also
                    // reaches onTextChanged and schedules recognition.
                    s.removeSpan(span);
                    if (maxLength == Integer.MAX_VALUE) {
                        InputFilter[] filters = getFilters();
                        InputFilter filter = filters.length > 0 ? filters[0] : null;
                        if (filter instanceof PersonalDataEdit.LengthLimitFilter) {
                            maxLength = ((PersonalDataEdit.LengthLimitFilter) filter).getMaxLength();
                        }
                    }
                    if (end < maxLength && (end == s.length() || s.charAt(end) != ' ')) {
                        LogUtil.i(TAG, "addBoundary in afterTextChanged: insert at " + end + " of " + s);
                        s.insert(end, " ");
                    }
                }
            }
        }
    }

    public final CharSequence addUrlBoundary(CharSequence text) {
        // The list returned by collectUrls is discarded; the call runs before isSelected is read
        // on each sentence.
        List<Sentence> sentences = splitIntoSentences(text, items);
        collectUrls(sentences);
        SpannableStringBuilder out = new SpannableStringBuilder();
        for (int i = 0; i < sentences.size(); i++) {
            Sentence sentence = sentences.get(i);
            boolean boundary = sentence.isSelected();
            if (boundary) {
                if (!(i + 1 == sentences.size())) {
                    String next = sentences.get(i + 1).getRawSentence().toString();
                    if (next.startsWith(" ")) {
                        boundary = false;
                    }
                }
            }
            if (boundary) {
                out.append(sentence.getRawSentence()).append(" ");
                LogUtil.i(TAG, "addBoundary in addUrlBoundary: insert after " + sentence.getRawSentence());
            } else {
                out.append(sentence.getRawSentence());
            }
        }
        return out;
    }

    /**
     * 获取灰色图标请求地址
     *
     * @param linkUrl 普通可用的图标地址
     */
    public final String toGrayIconUrl(String linkUrl) {
        int index = linkUrl.lastIndexOf(".");
        String path = linkUrl.substring(0, index);
        String suffix = linkUrl.substring(index);// eg: .png
        return path + "_48_48_gray" + suffix;
    }

    @WorkerThread
    @Nullable
    public Drawable loadKuIcon(@NonNull LocalKuLinkVector vector, @NonNull LocalKuLinkInfo info, boolean failed) {
        String linkUrl = info.getIcon();
        if (linkUrl == null || TextUtils.isEmpty(linkUrl)) {
            return null;
        }

        // The cache file is named by the MD5 of the gray URL plus that URL's extension, so the
        // same icon maps to the same file on every call.
        final String realUrl = toGrayIconUrl(linkUrl);
        String fileName;
        int index0 = realUrl.lastIndexOf(".");
        if (index0 <= 0) {
            fileName = Md5Utils.toMD5(realUrl) + "png";
        } else {
            String suffix = realUrl.substring(index0);// eg: .png
            fileName = Md5Utils.toMD5(realUrl) + suffix;
        }
        File iconFile = new File(Constant.ICON_CACHE_DIR, fileName);
        if (iconFile.exists()) {
            LogUtil.w(TAG, "fetchKuIcon -> icon already exist:" + iconFile.getPath());
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getPath());
            return new BitmapDrawable(getResources(), bitmap);
        } else {
            // failed is true only on the retry after a download failure. It returns the bundled
            // default icon instead of downloading again, which stops a retry loop.
            if (failed) {
                return ResourcesCompat.getDrawable(getResources(),
                        com.baidu.hi.widget.R.drawable.personal_kulink_icon, getContext().getTheme());
            }
            // Starting the download returns null at once. On success, a KuLinkRegResultOttoEvent
            // carrying the same vector is posted. On failure, the icon is reloaded on the UI
            // thread with failed set and shown through showTextLink.
            HttpClient.getInstance().download(realUrl, iconFile.getParent(), fileName, null,
                    new DownloadCallback() {
                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                            LogUtil.e(TAG, "fetchKuIcon -> use default ku icon. " + realUrl);
                            HiApplication.getInstance().runOnUIThread(() -> reloadIcon(info, vector));
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                            LogUtil.w(TAG, "fetchKuIcon -> download icon success, refresh icon. " + realUrl);
                            KuLinkRegResultOttoEvent event = new KuLinkRegResultOttoEvent(vector);
                            HiApplication.getInstance().ottoEventPost(event);
                        }

                        private void reloadIcon(LocalKuLinkInfo info, LocalKuLinkVector vector) {
                            Drawable drawable = loadKuIcon(vector, info, true);
                            showTextLink(info, drawable);
                        }
                    });
        }
        return null;
    }

    public void onFetchLinkRegResult(@NonNull LocalKuLinkVector vector) {
        if (linkRegDisabled) {
            return;
        }
        List<LocalKuLinkInfo> infos = vector.getKuLinkInfos();
        // Null or empty info lists are logged and dropped; otherwise icon work leaves the calling
        // thread for TaskExecutor.
        if (infos == null || infos.isEmpty()) {
            LogUtil.e(TAG, "onFetchRemoteLinkRegResult vector is empty");
            return;
        }
        LogUtil.w(TAG, "onFetchRemoteLinkRegResult -> " + vector);
        TaskExecutor.getInstance().execute(() -> loadIcons(infos, vector));
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (linkRegDisabled) {
            return;
        }
        if (!textWatcherEnabled) {
            return;
        }
        if (!(s instanceof SpannableStringBuilder)) {
            return;
        }
        LogUtil.d(TAG, "onTextChanged :: " + start + "|" + before + "|" + count);
        SpannableStringBuilder builder = (SpannableStringBuilder) s;
        // On a deletion, a span just before the change point whose state is not 1 is marked
        // checked. The marking then spreads left until a character with no span or state 1, and
        // right from start until no span or state -1. afterTextChanged then deletes the checked
        // text.
        if (before > 0) {
            StatefulSpan[] spans = builder.getSpans(start - 1, start, StatefulSpan.class);
            if (spans.length > 0 && spans[0].getState() != 1) {
                spans[0].setChecked(true);

                for (int i = start - 2; i >= 0; i--) {
                    spans = builder.getSpans(i, i + 1, StatefulSpan.class);
                    if (spans.length == 0 || spans[0].getState() == 1) {
                        break;
                    }
                    spans[0].setChecked(true);
                }

                for (int i = start; i < builder.length(); i++) {
                    spans = builder.getSpans(i, i + 1, StatefulSpan.class);
                    if (spans.length == 0 || spans[0].getState() == -1) {
                        break;
                    }
                    spans[0].setChecked(true);
                }
            }
        }
        // A single typed space or newline schedules recognition after 300 ms. Any other count,
        // including pasted text, is checked for "http" instead.
        if (count == 1) {
            String token = String.valueOf(s.subSequence(start, start + 1));
            if (" ".equals(token) || "\n".equals(token)) {
                toggleReg(300);
            }
        } else {
            String str = String.valueOf(s.subSequence(start, start + count));
            if (str.contains("http")) {
                // The marker sits on the last inserted character, so afterTextChanged knows where
                // to add the boundary space.
                builder.setSpan(new DefaultLinkMarker(), start + count - 1, start + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                toggleReg(300);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        LogUtil.d(TAG, "beforeTextChanged :: " + s + "|" + start + "|" + count + "|" + after);
    }

    @MainThread
    public void showTextLink(@NonNull LocalKuLinkInfo target, @Nullable Drawable drawable) {
        // A missing icon, title or URL means nothing is shown and the text stays unchanged.
        if (drawable == null) {
            LogUtil.e(TAG, "showTextLink :: icon drawable is null.");
            return;
        }
        final String title = target.getTitle();
        final String link = target.getUrl();
        if (title == null || link == null) {
            LogUtil.e(TAG, "showTextLink :: title is null.");
            return;
        }
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            boolean applyEffect = false;
            for (int i = 0; i < items.size(); i++) {
                Sentence sentence = items.get(i);
                if (link.equals(sentence.getRawSentence().toString())) {
                    boolean highlight = true;
                    // A matching sentence followed by one starting with a space has that space
                    // trimmed and keeps highlight. If anything else follows, highlight is false,
                    // and a final sentence keeps it. The next sentence is trimmed before the loop
                    // appends it.
                    if (i + 1 != items.size()) {
                        Sentence next = items.get(i + 1);
                        String rawSentence = next.getRawSentence().toString();
                        if (rawSentence.startsWith(" ")) {
                            next.trimFirstChar();
                        } else {
                            highlight = false;
                        }
                    }
                    applyEffect |= sentence.buildDisplay(link, drawable, title, false,
                            highlight, LinkRegView.grayColor, regSpacing, regIconSize, regRadius,
                            null, target, getType());
                }
                builder.append(sentence.getDisplaySentence());
            }
            // The text is replaced only when at least one buildDisplay call reported a change, and
            // it goes through setTextInner so the watcher ignores it.
            if (applyEffect) {
                LogUtil.w(TAG, "showTextLink -> " + items);
                setTextInner(builder);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
    }

    @MainThread
    public void setTextAndReg(CharSequence text) {
        // With recognition disabled, the text is set as given, and the watcher methods return
        // early.
        if (linkRegDisabled) {
            setText(text);
            return;
        }
        if (Objects.equals(text, lastText)) {
            return;
        }
        lastText = text;
        // Boundary spaces are added before the text is set, and recognition is posted with no
        // delay, so it runs after this call returns.
        setTextInner(addUrlBoundary(text));
        toggleReg(0);
    }

    public void toggleReg(long delay) {
        // Removing first means only the latest request runs. For example, calls 100 ms apart with
        // delay 300 give a single pass 300 ms after the last one.
        removeCallbacks(regRunnable);
        postDelayed(regRunnable, delay);
    }

    private void onIconLoaded(LocalKuLinkInfo info, Drawable drawable) {
        showTextLink(info, drawable);
    }

    @Override
    public List<Sentence> splitIntoSentences(CharSequence text, @NonNull List<Sentence> sentenceList) {
        return TextLinkUtils.splitLinks(this, text, sentenceList);
    }

    @Override
    public void setRecognizableUrls(@NonNull List<String> urls) {
        TextLinkUtils.applyLinks(this, urls);
    }

    /**
     * This returns TextLinkUtils.isInvalidResponse's answer as is, and loadIcons skips infos for
     * which it is true.
     */
    @Override
    public boolean hasLinkFor(@Nullable LocalKuLinkInfo linkInfo) {
        return TextLinkUtils.isInvalidResponse(this, linkInfo);
    }

    @Nullable
    @Override
    public List<String> collectUrls(@NonNull List<Sentence> sentenceList) {
        return TextLinkUtils.markRecognizedUrls(this, sentenceList);
    }

    @Override
    public Spanned buildSpannedText(Context context, @NonNull List<Sentence> sentenceList) {
        return TextLinkUtils.buildSpannable(this, context, sentenceList);
    }

    @Override
    public long getChatId() {
        return chatId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Once this is set, the watcher methods and onFetchLinkRegResult return early, and
     * setTextAndReg only sets the text.
     */
    public void disableLinkReg() {
        this.linkRegDisabled = true;
    }
}

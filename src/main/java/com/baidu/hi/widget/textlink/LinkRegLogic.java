/*
 * Turns URLs in chat text into titled links with icons. startLinkReg and startLinkRegForChats send
 * a deduplicated URL list over the core channel and post results as LocalKuLinkVector events.
 * handleRemoteResult and handleRemoteResultForView then fetch icons on a TaskExecutor thread and
 * switch to the UI thread to rewrite chat SpannableStringBuilders or a LinkRegTextView's
 * sentences. Icons are cached in Constant.KU_LINK_ICON_DIR under an MD5 of the icon URL. A missing
 * file starts a download: success posts KuLinkRegResultOttoEvent with the same vector, and failure
 * falls back to the default icon. The singleton also holds the recognizable URL set and cache
 * duration, parsed lazily from the XML config in preferences.
 */
package com.baidu.hi.widget.textlink;

import app.bos.client.HttpClient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.res.ResourcesCompat;

import com.baidu.apollon.utils.Md5Utils;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.elveren.ArrayOfKuLinkInfoT;
import com.baidu.hi.elveren.KuLinkGetInfoParam;
import com.baidu.hi.elveren.KuLinkInfoT;
import com.baidu.hi.elveren.KuLinkPackT;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.remotebiz.KuLinkRegResultOttoEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.R;

import app.push.local.LocalKuLinkInfo;
import app.push.local.LocalKuLinkVector;

import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;
import app.bos.http.HttpHeader;
import app.chat.click.ChatUrlSpan;
import event2.OttoEventPoster;
import net.DownloadCallback;
import ui.span.ActionCallback;
import ui.span.ColoredTextSpan;
import ui.span.PaddedImageSpan;
import xml.XmlNode;
import xml.XmlParser;

import java.io.File;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 文本链接功能的业务逻辑
 */
public class LinkRegLogic {
    public static final String LOG_TAG = "LinkRegLogic[101]";

    //可识别的文本链接Url
    public final Set<String> recognizableUrls = new ConcurrentHashSet<>();

    //文本链接数据缓存时长
    public String cacheDuration;

    //本地icon文件解码失败后已重新下载过的文件路径
    public final Set<String> pendingIconPaths = new ConcurrentHashSet<>();

    public LinkRegLogic() {

    }

    /**
     * Double-checked locking in getInstance depends on volatile: without it, another thread could
     * read a non-null reference before the constructor's writes are visible.
     */
    public volatile static LinkRegLogic instance;

    /**
     * 获取单例
     */
    public static LinkRegLogic getInstance() {
        // The unlocked check skips the monitor once the instance exists; the second check inside
        // the lock stops two threads that both saw null from each creating an instance.
        if (null == instance) {
            synchronized (LinkRegLogic.class) {
                if (null == instance) {
                    instance = new LinkRegLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 文本链接数据缓存时长
     *
     * @return 缓存时长，解析失败时为0
     */
    public long getCacheDuration() {
        // An empty value triggers a reload from preferences. If the config has no cache_duration
        // option, the field stays null, Long.parseLong throws NumberFormatException, and the
        // method logs it and returns 0; a stored "600" yields 600.
        if (TextUtils.isEmpty(cacheDuration)) {
            loadConfigFromPreferences();
        }
        long time = 0;
        try {
            time = Long.parseLong(cacheDuration);
        } catch (NumberFormatException ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
        return time;
    }

    /**
     * 获取可识别的文本链接的Url
     *
     * @return 文本链接Url数据
     */
    @NonNull
    public String[] getRecognizableUrls() {
        // An empty set is treated as not yet loaded, so every call reparses the preference XML
        // until it yields at least one item url. The returned array is a copy taken now, so later
        // config changes don't reach it.
        if (recognizableUrls.isEmpty()) {
            loadConfigFromPreferences();
        }
        return recognizableUrls.toArray(new String[]{});
    }

    public BreakIterator newWordIterator() {
        // Returns a new iterator on each call, because a BreakIterator keeps its own text and
        // position; buildTransformedSentence sets the title as its text and walks it twice.
        return BreakIterator.getWordInstance();
    }

    /**
     * 加载可识别文本链接初始化数据
     */
    @WorkerThread
    public void loadConfigFromPreferences() {
        String config = PreferenceUtil.getLinkRegConfig();
        // A null or empty preference leaves the current URL set and duration unchanged, because
        // parseConfigString returns early for it.
        parseConfigString(config);
    }

    public boolean isRecognizableUrl(String urlAfterReplaced) {
        return true;
    }

    public void handleRemoteResult(@NonNull LocalKuLinkVector localKuLinkVector, List<ChatInformation> chatInformationList, ActionCallback callback) {
        LogUtil.w(LOG_TAG, "onFetchRemoteLinkRegResult -> " + localKuLinkVector);
        final List<LocalKuLinkInfo> kuLinkInfoList = localKuLinkVector.getKuLinkInfos();
        // A result without items queues no background task.
        if (kuLinkInfoList == null || kuLinkInfoList.isEmpty()) {
            return;
        }
        // Icon lookup decodes files and may start downloads, so it runs on TaskExecutor; the chat
        // list and callback are passed through to the UI-thread step.
        TaskExecutor.getInstance().execute(() -> loadIconsAndShow(kuLinkInfoList, localKuLinkVector, chatInformationList, callback));
    }

    /**
     * Only items with code 200 and both an icon and a title are shown. A null drawable means a
     * download was started and nothing is applied now; a non-null one is applied on the UI thread.
     * The try wraps the whole loop, so an exception on one item also skips the items after it.
     */
    public static void loadIconsAndShow(List<LocalKuLinkInfo> kuLinkInfoList, LocalKuLinkVector localKuLinkVector, List<ChatInformation> chatInformationList, ActionCallback callback) {
        try {
            for (final LocalKuLinkInfo info : kuLinkInfoList) {
                if (info == null || info.getCode() != 200) {
                    continue;
                }
                if (TextUtils.isEmpty(info.getIcon()) || TextUtils.isEmpty(info.getTitle())) {
                    continue;
                }
                final Drawable drawable = LinkRegLogic.getInstance().fetchIconDrawable(localKuLinkVector, info, false, chatInformationList, callback);
                if (drawable != null) {
                    HiApplication.getInstance().runOnUIThread(() -> LinkRegLogic.applyTextLinksToChatsStatic(info, drawable, chatInformationList, callback));
                }
            }
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    public void handleRemoteResultForView(LinkRegTextView linkRegTextView, @NonNull LocalKuLinkVector localKuLinkVector) {
        LogUtil.w(LOG_TAG, "onFetchRemoteLinkRegResult -> " + localKuLinkVector);
        final List<LocalKuLinkInfo> kuLinkInfoList = localKuLinkVector.getKuLinkInfos();
        if (kuLinkInfoList == null || kuLinkInfoList.isEmpty()) {
            return;
        }
        // Runs on TaskExecutor for the same reason as the chat path; the target view is captured
        // for the UI-thread step.
        TaskExecutor.getInstance().execute(() -> loadIconsForView(kuLinkInfoList, linkRegTextView, localKuLinkVector));
    }

    /**
     * Unlike the chat path, there is no code or title filter here. Items the view already shows a
     * link for are skipped, and null title or url is caught later in applyTextLinksToView.
     */
    public static void loadIconsForView(List<LocalKuLinkInfo> kuLinkInfoList, LinkRegTextView linkRegTextView, LocalKuLinkVector localKuLinkVector) {
        try {
            for (final LocalKuLinkInfo info : kuLinkInfoList) {
                if (linkRegTextView.hasLinkFor(info)) {
                    continue;
                }
                final Drawable drawable = LinkRegLogic.getInstance().fetchIconDrawableForView(linkRegTextView, localKuLinkVector, info, false);
                if (drawable != null) {
                    HiApplication.getInstance().runOnUIThread(() -> LinkRegLogic.applyTextLinksToViewStatic(linkRegTextView, info, drawable));
                }
            }
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    /**
     * 获取文本链接icon
     * <p>
     * 优先查看本地是否已有icon文件。
     * 如果没有，判断是否需要使用默认icon，否则开始下载icon文件。
     * 下载完成后通知UI刷新。
     *
     * @param localKuLinkVector 本地链接请求结果
     * @param linkInfo          本地链接信息
     * @param useDefault        是否使用默认icon
     * @return icon Drawable。本地无可用icon且未使用默认icon时，为null
     */
    @Nullable
    @WorkerThread
    public Drawable fetchIconDrawable(@NonNull LocalKuLinkVector localKuLinkVector, @NonNull LocalKuLinkInfo linkInfo, boolean useDefault,
                                      List<ChatInformation> chatInformationList, ActionCallback callback) {
        String icon = linkInfo.getIcon();
        if (icon == null || TextUtils.isEmpty(icon)) {
            return null;
        }
        // Chat messages always use the highlighted icon variant. Example: icon "h/a/b.png" becomes
        // "h/a/b_42_42.png", the suffix is ".png", and the cache file is the Md5Utils string of
        // that URL plus ".png". When lastIndexOf returns 0 or -1, the suffix is "png" with no dot.
        final String iconUrl = buildIconUrl(icon, true);
        final int index = iconUrl.lastIndexOf(".");
        String suffix = index > 0 ? iconUrl.substring(index) : "png";
        String fileName = Md5Utils.toMD5(iconUrl) + suffix;
        File file = new File(Constant.KU_LINK_ICON_DIR, fileName);

        // 优先检查本地文件是否存在
        if (file.exists()) {
            LogUtil.w(LOG_TAG, "fetchKuIcon -> icon already exist:" + file.getPath());
            final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return new BitmapDrawable(HiApplication.context.getResources(), bitmap);
            } else {
                if (pendingIconPaths.contains(file.getPath())) {
                    return ResourcesCompat.getDrawable(HiApplication.context.getResources(), R.drawable.personal_kulink_icon, HiApplication.context.getTheme());
                } else {
                    pendingIconPaths.add(file.getPath());
                }
            }
        }
        // The failure retry below passes true, so that call returns the decoded file or the
        // default icon and starts no further download.
        if (useDefault) {
            return ResourcesCompat.getDrawable(HiApplication.context.getResources(), R.drawable.personal_kulink_icon, HiApplication.context.getTheme());
        }

        // Success applies nothing directly. It posts KuLinkRegResultOttoEvent with the same
        // vector, so a handler of that event can process the result again and find the file on
        // disk.
        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onSuccess(int i, HttpHeader[] httpHeaders, String s) {
                LogUtil.w(LOG_TAG, "fetchKuIcon -> download icon success, refresh icon. " + iconUrl);
                HiApplication.getInstance().ottoEventPost(new KuLinkRegResultOttoEvent(localKuLinkVector));
            }

            @Override
            public void onFailure(int i, HttpHeader[] httpHeaders, String s) {
                LogUtil.e(LOG_TAG, "fetchKuIcon -> use default ku icon. " + iconUrl);
                // Failure retries on the UI thread with useDefault true, so applyTextLinksToChats
                // gets the cached bitmap if the file decodes, otherwise the default drawable.
                HiApplication.getInstance().runOnUIThread(() -> retryWithDefaultIcon(linkInfo, localKuLinkVector, chatInformationList, callback));
            }

            // 下载失败后使用默认icon展示文本链接
            private void retryWithDefaultIcon(LocalKuLinkInfo info, LocalKuLinkVector vector, List<ChatInformation> list, ActionCallback actionCallback) {
                LinkRegLogic logic = LinkRegLogic.this;
                logic.applyTextLinksToChats(info, logic.fetchIconDrawable(vector, info, true, list, actionCallback), list, actionCallback);
            }
        };
        // 异步下载icon文件
        HttpClient.getInstance().download(iconUrl, file.getParent(), fileName, null, downloadCallback);

        return null;
    }

    @Nullable
    @WorkerThread
    public Drawable fetchIconDrawableForView(LinkRegTextView linkRegTextView, @NonNull LocalKuLinkVector localKuLinkVector, @NonNull LocalKuLinkInfo linkInfo, boolean useDefault) {
        String icon = linkInfo.getIcon();
        if (icon == null || TextUtils.isEmpty(icon)) {
            return null;
        }
        // The icon variant follows the view: highlighted views use the _42_42 icon and others the
        // _48_48_gray one, each cached under its own MD5 file name. The rest matches
        // fetchIconDrawable, except that the retry applies the icon to the view instead of to
        // chats.
        final String iconUrl = buildIconUrl(icon, linkRegTextView.isHighlightTextLink());
        final int index = iconUrl.lastIndexOf(".");
        String suffix = index > 0 ? iconUrl.substring(index) : "png";
        String fileName = Md5Utils.toMD5(iconUrl) + suffix;
        File file = new File(Constant.KU_LINK_ICON_DIR, fileName);

        // 优先检查本地文件是否存在
        if (file.exists()) {
            LogUtil.w(LOG_TAG, "fetchKuIcon -> icon already exist:" + file.getPath());
            final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return new BitmapDrawable(HiApplication.context.getResources(), bitmap);
            } else {
                if (pendingIconPaths.contains(file.getPath())) {
                    return ResourcesCompat.getDrawable(HiApplication.context.getResources(), R.drawable.personal_kulink_icon, HiApplication.context.getTheme());
                } else {
                    pendingIconPaths.add(file.getPath());
                }
            }
        }
        if (useDefault) {
            return ResourcesCompat.getDrawable(HiApplication.context.getResources(), R.drawable.personal_kulink_icon, HiApplication.context.getTheme());
        }

        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onSuccess(int i, HttpHeader[] httpHeaders, String s) {
                LogUtil.w(LOG_TAG, "fetchKuIcon -> download icon success, refresh icon. " + iconUrl);
                HiApplication.getInstance().ottoEventPost(new KuLinkRegResultOttoEvent(localKuLinkVector));
            }

            @Override
            public void onFailure(int i, HttpHeader[] httpHeaders, String s) {
                LogUtil.e(LOG_TAG, "fetchKuIcon -> use default ku icon. " + iconUrl);
                HiApplication.getInstance().runOnUIThread(() -> retryWithDefaultIcon(linkRegTextView, linkInfo, localKuLinkVector));
            }

            // 下载失败后使用默认icon展示文本链接
            private void retryWithDefaultIcon(LinkRegTextView view, LocalKuLinkInfo info, LocalKuLinkVector vector) {
                LinkRegLogic logic = LinkRegLogic.this;
                logic.applyTextLinksToView(view, info, logic.fetchIconDrawableForView(view, vector, info, true));
            }
        };
        // 异步下载icon文件
        HttpClient.getInstance().download(iconUrl, file.getParent(), fileName, null, downloadCallback);

        return null;
    }

    /**
     * Inserts the size tag before the URL's last dot, so the URL must contain one for the
     * substring calls. For example, "h/a/b.png" gives "h/a/b_42_42.png" when highlighted and
     * "h/a/b_48_48_gray.png" otherwise.
     */
    public final String buildIconUrl(String url, boolean isHighlightTextLink) {
        /*
         * 高亮icon url格式：
         *      xxx_42_42.png
         * 非高亮icon url格式：
         *      xxx_48_48_gray.png
         */
        final int index = url.lastIndexOf(".");
        if (isHighlightTextLink) {
            return url.substring(0, index) + "_42_42" + url.substring(index);
        } else {
            return url.substring(0, index) + "_48_48_gray" + url.substring(index);
        }
    }

    /**
     * Static entry used by the worker-thread lambda to reach the singleton once it runs on the UI
     * thread.
     */
    public static void applyTextLinksToChatsStatic(LocalKuLinkInfo localKuLinkInfo, Drawable drawable,
                                                   List<ChatInformation> chatInformationList, ActionCallback callback) {
        LinkRegLogic.getInstance().applyTextLinksToChats(localKuLinkInfo, drawable, chatInformationList, callback);
    }

    /**
     * 获取链接图标后，通知UI展示文本链接
     *
     * @param info              文本链接
     * @param drawable          icon文件
     * @param chatInformationList 聊天会话信息
     * @param callback          每次替换完成后的回调
     */
    @MainThread
    public void applyTextLinksToChats(@NonNull LocalKuLinkInfo info, @Nullable Drawable drawable,
                                      List<ChatInformation> chatInformationList, ActionCallback callback) {
        // A missing drawable, title or url leaves every chat untouched.
        if (drawable == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: icon drawable is null.");
            return;
        }
        final String title = info.getTitle();
        final String url = info.getUrl();
        if (title == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: title is null.");
            return;
        }
        if (url == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: title is null.");
            return;
        }
        LogUtil.w(LOG_TAG, "title: " + title + " chatInformationList: " + chatInformationList.size());
        ChatUrlSpan span;
        for (ChatInformation chatInfo: chatInformationList) {
            final List<SpannableStringBuilder> spannableStringList = chatInfo.getSpannableStringList();
            for (SpannableStringBuilder builder: spannableStringList) {
                try {
                    // Only ChatUrlSpans whose url equals this link's url are rewritten. The
                    // replacement text is built from urlSpan's own url, so the characters stay the
                    // same and only the spans laid over them change.
                    ChatUrlSpan[] spans = builder.getSpans(0, builder.length(), ChatUrlSpan.class);
                    for (ChatUrlSpan urlSpan : spans) {
                        // 非同一文本链接范围内的内容不需要替换文本链接标题
                        if (!url.equals(urlSpan.getUrl())) {
                            continue;
                        }
                        // 已经展示过的文本链接的载体，不需要更新
                        if (urlSpan.getFromChatSearch() && title.equals(urlSpan.getAgentId())) {
                            continue;
                        }
                        //handle new line. make sure that new line before text line
                        int spanStart = builder.getSpanStart(urlSpan);
                        int spanEnd = builder.getSpanEnd(urlSpan);
                        // Padding of 2 is added on a side only when a neighbouring character
                        // exists there and isn't a newline. Example: in "see URL\nnext", the start
                        // gets 2 and the end 0; a span at the very start or end of the builder
                        // gets 0 on that side.
                        boolean needAddStartPadding = (spanStart >= 1) && !"\n".contentEquals(builder.subSequence(spanStart - 1, spanStart));
                        boolean needAddEndPadding = (spanEnd + 1) <= (builder.length()) && !"\n".contentEquals(builder.subSequence(spanEnd, spanEnd + 1));
                        span = urlSpan;
                        final float startPadding = needAddStartPadding ? 2.0F : 0;
                        final float endPadding = needAddEndPadding ? 2.0F : 0;
                        SpannableStringBuilder transformedSentence;
                        transformedSentence = buildTransformedSentence(span, url, drawable, title, startPadding, endPadding, info);
                        builder.replace(spanStart, spanEnd, transformedSentence);
                        // The callback runs once per replaced span, not once per message.
                        callback.perform();
                    }
                } catch (Exception ex) {
                    LogUtil.e(LOG_TAG, "", ex);
                }
            }
        }
    }

    public static void applyTextLinksToViewStatic(LinkRegTextView linkRegTextView, LocalKuLinkInfo info, Drawable drawable) {
        LinkRegLogic.getInstance().applyTextLinksToView(linkRegTextView, info, drawable);
    }

    @MainThread
    public void applyTextLinksToView(@Nullable LinkRegTextView linkRegTextView, @NonNull LocalKuLinkInfo info, @Nullable Drawable drawable) {
        // Same null checks as the chat path. A null view returns quietly inside the try.
        if (drawable == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: icon drawable is null.");
            return;
        }
        final String title = info.getTitle();
        final String url = info.getUrl();
        if (title == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: title is null.");
            return;
        }
        if (url == null) {
            LogUtil.e(LOG_TAG, "showTextLink :: title is null.");
            return;
        }
        try {
            boolean needShowIcon = false;
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            final List<Sentence> sentenceList;
            if (linkRegTextView != null) {
                sentenceList = linkRegTextView.getSentenceList();
            } else {
                return;
            }
            // Every sentence is appended in order to a fresh builder, so the view's whole text is
            // rebuilt, not only the link parts.
            for (int i = 0; i < sentenceList.size(); i ++) {
                Sentence sentence = sentenceList.get(i);
                String rawSentence = sentence.getRawSentence().toString();
                boolean remove = false;
                if (url.equals(rawSentence)) {
                    // 当前句是链接时，去除下一句开头的一个空格
                    int nextIndex = i + 1;
                    if (nextIndex < sentenceList.size()) {
                        final Sentence nextSentence = sentenceList.get(nextIndex);
                        rawSentence = nextSentence.getRawSentence().toString();
                        if (rawSentence.startsWith(" ")) {
                            nextSentence.trimFirstChar();
                            remove = true;
                        }
                    }
                    // needShowIcon is ORed over all link sentences. Highlighted views get
                    // LinkRegView.linkColor and others grayColor, matching the icon variant chosen
                    // in fetchIconDrawableForView.
                    needShowIcon |=
                            sentence.buildDisplay(url, drawable, title, linkRegTextView.isHighlightTextLink(), remove,
                                    linkRegTextView.isHighlightTextLink() ? LinkRegView.linkColor : LinkRegView.grayColor, linkRegTextView.getSentenceStartMargin(), linkRegTextView.getSentenceEndMargin(),
                                    linkRegTextView.getSentenceIconTextPad(), linkRegTextView.getMatchKeyword(), info, linkRegTextView.getType());
                }
                builder.append(sentence.getDisplaySentence());
            }
            // The view's text is replaced only when at least one buildDisplay call returned true.
            if (needShowIcon) {
                LogUtil.d(LOG_TAG, "showTextLink -> " + sentenceList);
                linkRegTextView.setText(builder);
            }
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "", ex);
        }
    }

    /**
     * Builds the replacement for one chat URL span: the characters are the URL itself, and char 0
     * carries the icon and a click span. The title's word-break segments are spread across chars 1
     * to length-1, each drawn by a ColoredTextSpan. synchronized serializes calls on the
     * singleton.
     */
    @MainThread
    public synchronized SpannableStringBuilder buildTransformedSentence(ChatUrlSpan span, String url, Drawable drawable,
                                                                        String title, float startPadding, float endPadding,
                                                                        @NonNull LocalKuLinkInfo info) {
        final String sentence = span.getUrl();

        final SpannableStringBuilder transformedSentence = SpannableStringBuilder.valueOf(sentence);
        TextLinkSpan clickSpan = new TextLinkSpan(url, LinkRegView.linkColor, 3,
                info.getAgentId());
        // The click span and the icon both sit on char 0.
        transformedSentence.setSpan(clickSpan,0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        PaddedImageSpan imageSpan =
                new PaddedImageSpan(drawable, startPadding, endPadding);
        transformedSentence.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        LogUtil.w(LOG_TAG, "title: " + title + " transformedSentence: " + transformedSentence);
        // wordCount is the number of segments BreakIterator finds, spaces and punctuation
        // included. For "Hello World" the boundaries are 0, 5, 6 and 11, giving 3 segments.
        int wordCount = 0;
        int prevPos, endPos;
        BreakIterator boundary = newWordIterator();
        boundary.setText(title);

        while ((endPos = boundary.next()) != BreakIterator.DONE) {
            wordCount++;
        }

        int group, pieces;

        // There are at least as many segments as spare chars, so each char from 1 on takes group
        // segments and the first pieces chars take one more. Example: URL length 3 leaves 2 chars;
        // with 3 segments, group is 1 and pieces is 1, so char 1 shows "Hello " and char 2 shows
        // "World".
        if (transformedSentence.length() <= wordCount) {
            group = wordCount / (transformedSentence.length() - 1);
            pieces = wordCount % (transformedSentence.length() - 1);

            // first() rewinds the iterator, which the counting loop left at the end.
            prevPos = boundary.first();
            endPos = prevPos;
            int start = 1;
            do {
                for (int i = 0; i < group; ++i) {
                    endPos = boundary.next();
                }
                if (pieces-- > 0) {
                    endPos = boundary.next();
                }
                // The piece that reaches the end of the title gets the end padding, flag 1 and no
                // extra TextLinkSpan. Every earlier piece gets flag 0 and its own TextLinkSpan. 33
                // is the value of Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
                if (endPos == title.length()) {
                    transformedSentence.setSpan(
                            new ColoredTextSpan(title.substring(prevPos, endPos), endPadding, LinkRegView.linkColor,
                                    1),
                            start, start + 1, 33);
                } else {
                    transformedSentence.setSpan(
                            new ColoredTextSpan(title.substring(prevPos, endPos), 0, LinkRegView.linkColor,
                                    0), start, start + 1, 33);
                    TextLinkSpan textLinkSpan = new TextLinkSpan(url, LinkRegView.linkColor, 3,
                            info.getAgentId());
                    transformedSentence.setSpan(textLinkSpan,start, start + 1, 33);
                }

                start++;
                prevPos = endPos;

            } while (endPos < title.length());
        } else {
            // There are more spare chars than segments, so each segment covers group chars and the
            // first pieces segments cover one more, ending at the URL's length. Example: URL
            // length 14 leaves 13 chars; with 3 segments, group is 4 and pieces is 1, giving
            // ranges [1,6), [6,10) and [10,14).
            group = (transformedSentence.length() - 1) / wordCount;
            pieces = (transformedSentence.length() - 1) % wordCount;

            prevPos = boundary.first();
            endPos = boundary.next();
            int start = 1;
            while (endPos != BreakIterator.DONE) {
                int end = start + group;
                if (pieces-- > 0)
                    end = end + 1;

                // A zero-width range gets no span.
                if (end > start) {
                    if (endPos == title.length()) {
                        transformedSentence.setSpan(
                                new ColoredTextSpan(title.substring(prevPos, endPos), endPadding, LinkRegView.linkColor,
                                        1),
                                start, end, 33);
                    } else {
                        transformedSentence.setSpan(
                                new ColoredTextSpan(title.substring(prevPos, endPos), 0, LinkRegView.linkColor,
                                        0), start, end, 33);
                        TextLinkSpan textLinkSpan = new TextLinkSpan(url, LinkRegView.linkColor, 3,
                                info.getAgentId());
                        transformedSentence.setSpan(textLinkSpan,start, end, 33);
                    }
                }

                start = end;
                prevPos = endPos;
                endPos = boundary.next();
            }
        }
        // 标记原匹配的url位置已被文本链接替换
        span.setFromChatSearch(true);
        span.setAgent(info);
        return transformedSentence;
    }

    /**
     * Duplicates are dropped through a HashSet, so the request order doesn't follow urlList.
     * fromUser maps to update mode 1, otherwise 0.
     */
    public void startLinkReg(List<String> urlList, @LinkRegConstant.LinkRegType int type, long id, boolean fromUser) {
        //去重
        Set<String> urlSet = new HashSet<>(urlList);
        KuLinkPackT kuLinkPackT = new KuLinkPackT();
        kuLinkPackT.setChatType(type);
        kuLinkPackT.setChatId(id);
        kuLinkPackT.setUpdateMode(fromUser ? 1 : 0);
        ArrayOfKuLinkInfoT kuLinkInfoArray = new ArrayOfKuLinkInfoT();
        for (String url : urlSet) {
            KuLinkInfoT kuLinkInfoT = new KuLinkInfoT();
            kuLinkInfoT.setUrl(url);
            kuLinkInfoArray.add(kuLinkInfoT);
        }
        kuLinkPackT.setItems(kuLinkInfoArray);
        LogUtil.i(LOG_TAG, "startLinkReg:" + urlList);
        // The handler answers 400 for a null pack, and 200 after posting the pack. Separately, the
        // pack returned right away is posted below unless it is empty.
        KuLinkGetInfoParam param = CoreChannelApi.queryKuLinkInfoAsync(ElveRenManager.env, kuLinkPackT, new ChannelEventHandler.KuLinkGetInfoHandler() {
            @Override
            public int handleKuLinkGetInfo(KuLinkPackT kuLinkPack, int channelCode) {
                if (kuLinkPack == null) {
                    LogUtil.w(LOG_TAG, "LocalKuLinkPack is null");
                    return 400;
                } else {
                    OttoEventPoster.getInstance().postKuLinkRegResult(new LocalKuLinkVector(kuLinkPack));
                    return 200;
                }
            }
        });
        if (param == null || param.getPack() == null || param.getPack().getItems() == null || param.getPack().getItems().isEmpty()) {
            return;
        }

        ArrayOfKuLinkInfoT arrayOfKuLinkInfoT = param.getPack().getItems();
        for (int i = 0; i < arrayOfKuLinkInfoT.size(); i++) {
            // A single item with code 102 stops the immediate post, leaving the handler as the
            // remaining path for a result.
            if (arrayOfKuLinkInfoT.get(i) != null && arrayOfKuLinkInfoT.get(i).getCode() == 102) {
                return;
            }
        }
        OttoEventPoster.getInstance().postKuLinkRegResult(new LocalKuLinkVector(param.getPack()));
    }

    /**
     * URLs from every chat that has any are merged, and startLinkReg is called once with type 3
     * and chatId. No request is made when none of the chats has URLs.
     */
    public void startLinkRegForChats(List<ChatInformation> chatInformationList, long chatId, boolean fromUser) {
        List<String> chatUrlList = null;
        for (ChatInformation chatInformation : chatInformationList) {
            if (chatInformation.getRegUrlList().size() == 0) {
                continue;
            }
            if (chatUrlList == null) {
                chatUrlList = new ArrayList<>();
            }
            chatUrlList.addAll(chatInformation.getRegUrlList());
        }

        if (chatUrlList != null) {
            startLinkReg(chatUrlList, 3, chatId, fromUser);
        }
    }

    /**
     * 从后台配置文件解析配置信息
     *
     * @param configContent 后台配置文件
     */
    public void parseConfigString(@Nullable String configContent) {
        // A null or empty string keeps the current config.
        if (TextUtils.isEmpty(configContent)) {
            return;
        }
        applyConfig(new XmlParser().parse(configContent));
    }

    /**
     * 解析配置
     *
     * @param xmlRoot 后台配置文件
     */
    public void applyConfig(@Nullable XmlNode xmlRoot) {
        if (xmlRoot == null) {
            return;
        }
        // The URL set is cleared first, so the XML replaces it entirely, while cacheDuration is
        // only overwritten when an option carries cache_duration. Example: children item
        // url="Foo.Bar" and option cache_duration="600" give the set {"foo.bar"} and "600"; other
        // child names are ignored.
        recognizableUrls.clear();
        for (final XmlNode innerXmlNode : xmlRoot.getChildren()) {
            if ("item".equals(innerXmlNode.getName())) {
                String url = innerXmlNode.getAttribute("url");
                if (!TextUtils.isEmpty(url)) {
                    recognizableUrls.add(url.toLowerCase());
                }
            } else if ("option".equals(innerXmlNode.getName())) {
                String duration = innerXmlNode.getAttribute("cache_duration");
                if (!TextUtils.isEmpty(duration)) {
                    cacheDuration = duration;
                }
            }
        }
        LogUtil.i(LOG_TAG, "resetRecognizableUrlSet:" + recognizableUrls + ", cacheDurationTime: " + cacheDuration);
    }
}

/*
 * Runs the read-full-text feature: extracted page text is truncated, split into display sentences
 * and spoken by a TTS engine as one utterance per start or restart, while an audio player page
 * shows progress and sentence highlights. The TTS listener reports character positions to
 * onSpeechProgress, which maps them to an estimated duration and to display sentence indexes.
 * Seeks and speed changes are debounced on the main handler and end in restartPlayback, which
 * cancels the engine and speaks the remaining suffix under a new utterance id and restart
 * generation. A file path synthesizes audio locally in segments, or online, and plays it with a
 * time-based highlight scheduler. Most fields are shared by both paths and reset together in
 * stopPlayback.
 */
package com.baidu.hi.readfulltext;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audioplayer.model.AudioItem;
import com.baidu.hi.audioplayer.model.AudioPlaybackState;
import com.baidu.hi.audioplayer.ui.AudioPlayerActivity;
import com.baidu.hi.plugin.HiPluginImpl;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.webapp.core.webview.HiWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import newhome.AudioPlayerManager;
import newhome.BackgroundTaskExecutor;
import newhome.MessageTtsManager;
import newhome.ReadFullTextSentence;
import newhome.SentenceSplitter;
import newhome.TtsEngine;
import com.baidu.hi.tts.TtsListener;
import newhome.TtsParams;

/**
 * 读全文管理器：统一编排正文提取、TTS 合成与播放、高亮联动与缓存清理。
 */
public class ReadFullTextManager {
    /**
     * Byte cap for the tts cache directory (100 MiB); evictCache deletes nothing while the sum of
     * all file sizes is at or below it.
     */
    public static final long MAX_CACHE_BYTES = 100L * 1024 * 1024;

    /** 提取文本的最大长度，超出部分截断 */
    public static final int MAX_TEXT_LENGTH = 100000;

    public static final String TAG = "ReadFullTextManager";

    /** seek 后 pending seek 的有效窗口（毫秒） */
    public static final long PENDING_SEEK_WINDOW_MS = 3000;

    /** completed 判定的容差（毫秒）：completed 位置距离合成终点在此范围内视为正常完成。 */
    public static final long COMPLETION_TOLERANCE_MS = 500;

    /**
     * seekTo() 重启的防抖延迟（毫秒）。
     * 拖动期间只立即更新高亮/UI 并记录目标，静止 200ms 后才重启一次 TTS。
     */
    public static final long SEEK_RESTART_DELAY_MS = 200;

    /**
     * 倍速调整的防抖延迟（毫秒）。
     * 连续调整时只跟踪最终倍速，静止后才重启一次 TTS。
     */
    public static final long SPEED_RESTART_DELAY_MS = 400;

    /** 默认倍速（1.0x）。 */
    public static final float DEFAULT_SPEED = 1.0f;

    /** 读全文功能总开关。 */
    public static final boolean ENABLED = true;

    /** 播放状态：IDLE→EXTRACTING→LOADING→PLAYING→PAUSED→IDLE,异常→ERROR→IDLE */
    public enum State {
        /**
         * ERROR is held only briefly: every shown path that sets it shows a toast and then sets
         * IDLE straight after.
         */
        IDLE, EXTRACTING, LOADING, PLAYING, PAUSED, ERROR
    }

    /**
     * Set by startExtract, which evaluates the extraction scripts in it; stopPlayback does not
     * clear it.
     */
    @Nullable
    public HiWebView webView;
    /**
     * External highlight listener; it gets display sentence indexes from both the TTS progress
     * path and the highlight scheduler, and stopPlayback sets it back to null.
     */
    @Nullable
    public HighlightScheduler.Listener listener;
    /**
     * Timed sentences from synthesis, with begin and end in milliseconds, used for highlight
     * scheduling and getSynthesizedEndMs; displaySentences carry zero times and serve
     * character-offset lookups instead.
     */
    public List<ReadFullTextSentence> sentences = new ArrayList<>();
    /** 展示用句子列表，来源于分句结果。 */
    public List<ReadFullTextSentence> displaySentences = new ArrayList<>();

    /** 当前播放状态机。 */
    public volatile State state = State.IDLE;

    /** 当前文档标题，用于音频播放页展示。 */
    public String title = "";

    /** 当前文档 URL。 */
    public String url = "";

    /** 当前文档封面 URL。 */
    public String coverUrl = "";

    /** 点击读全文到页面文本提取完成的耗时观测起点。 */
    public long extractStartMs = 0;
    /**
     * Debounced restarts and most state changes run through this main-looper handler;
     * onSpeechProgress is the exception, writing charPosition on the caller's thread before
     * posting UI work here.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 在线合成通道。 */
    public final OnlineTtsSynthesizer onlineSynthesizer = new OnlineTtsSynthesizer();
    /** 本地 TTS 合成通道。 */
    public final LocalTtsSynthesizer localSynthesizer = new LocalTtsSynthesizer();
    /** 单一高亮调度器。 */
    public final HighlightScheduler highlightScheduler = new HighlightScheduler();

    /** 当前已合成时长。 */
    public volatile long synthesizedMs = 0;
    /** 是否仍在继续补段合成。 */
    public volatile boolean synthesizing = false;
    /** 当前播放器承载的文本全文。 */
    public String text = "";
    public long pendingItemOffset = 0;

    /** 音频播放页当前资源。 */
    @Nullable
    public AudioItem currentItem;
    /** 当前可知的总时长。 */
    public long totalDurationMs = 0;
    /** 当前文本前缀的播放起点，用于区间重生成后的时间映射。 */
    public long baseMs = 0;

    /** 当前命中的句子索引。 */
    public int currentSentenceIndex = -1;
    /** 最近一次用户 seek 的目标时间（毫秒），-1 表示无。 */
    public long pendingSeekMs = -1;
    /** 最近一次用户发起 seek 的时间戳，用于限定 pending seek 的有效窗口。 */
    public long pendingSeekTimeMs = 0;

    /** 当前 utterance 起点在全文中的字符偏移。 */
    public volatile int utteranceBaseOffset = 0;

    /** 全局播放进度（字符偏移），用于状态恢复时映射到正确句子（不受倍速影响） */
    public volatile int charPosition = 0;

    /** pause 时记录的 charPosition 快照，恢复/重启时使用。 */
    public volatile int pausedCharOffset = 0;

    /** 当前 utterance 标识 */
    public volatile String utteranceId = "";

    /** 当前全文总字符数 */
    public volatile int textLength = 0;

    /** utterance 单调递增计数器，用于生成唯一 utteranceId */
    public int utteranceCounter = 0;

    /** 重启代数计数器，每次 restartPlayback() 递增。 */
    public int generationCounter = 0;
    /** 当前正在等待确认/消费的 restart 代数；-1 表示无 pending */
    public int pendingGeneration = -1;

    /** 是否因错误暂停。resumePlayback() 据此决定直接恢复还是重启。 */
    public boolean errorPaused = false;

    /** 用户拖拽 seek 的目标字符偏移，>= 0 表示进行中（200ms 防抖内不重启 TTS）。 */
    public int seekTarget = -1;

    /**
     * seek 重启防抖：到期后从 seekTarget 重启播放。
     */
    public final Runnable seekRunnable = () -> {
        // seekTarget is set back to -1 by restartPlayback, completePlayback, stopPlayback and both
        // error pauses, so a run that still fires after those does nothing.
        if (seekTarget < 0 || TextUtils.isEmpty(text)) return;
        // Each seekTo removes and re-posts this runnable 200 ms ahead, so a drag made of many
        // calls restarts TTS once, from the last target.
        restartPlayback(seekTarget, "seekTo");
    };

    /**
     * 倍速重启防抖：到期后从当前 charPosition 重启播放。
     */
    public final Runnable speedRunnable = () -> {
        // A speed change while paused or idle only stores the engine parameter; nothing is
        // restarted.
        if (state != State.PLAYING || TextUtils.isEmpty(text)) return;
        // The remainder is spoken again from the current character; charPosition is used because,
        // unlike a time, it does not change with speed.
        restartPlayback(charPosition, "setSpeed");
    };

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    public static volatile ReadFullTextManager instance;

    /** 获取全局管理器。 */
    public static ReadFullTextManager getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // second check stops two threads from each creating one.
        if (instance == null) {
            synchronized (ReadFullTextManager.class) {
                if (instance == null) {
                    instance = new ReadFullTextManager();
                }
            }
        }
        return instance;
    }

    public ReadFullTextManager() {}

    /**
     * Cache files live in a "tts" folder under the app cache directory, created on first use.
     */
    public final File getTtsCacheDir() {
        File dir = new File(HiApplication.context.getCacheDir(), "tts");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 是否仍有可继续操作的播放上下文。 */
    public boolean hasActivePlayback() {
        // Also true in IDLE after playback completes, because text is kept until stopPlayback;
        // resumePlayback relies on that to replay from the start.
        return state != State.IDLE || !TextUtils.isEmpty(text);
    }

    /**
     * A zero-length file counts as absent, so both paths need real content for this to return
     * true.
     */
    public final boolean bothFilesExist(String path1, String path2) {
        File f1 = new File(path1);
        File f2 = new File(path2);
        return f1.exists() && f1.length() > 0
                && f2.exists() && f2.length() > 0;
    }

    /**
     * The local TTS setting picks the path: local synthesis gets the cache key and both output
     * paths, while the online path gets only the text, fileUrl and the sentences path.
     */
    public final void startSynthesis(String contentText, File cacheDir, String cacheKey,
                                     String mp3Path, String sentencesPath, String fileUrl) {
        boolean useLocalTts = LocalTtsSynthesizer.isLocalTtsEnabled(HiApplication.context);
        LogUtil.i(TAG, "useLocalTts=" + useLocalTts);
        if (useLocalTts) {
            startLocalSynthesis(contentText, cacheDir, cacheKey, mp3Path, sentencesPath);
        } else {
            startOnlineSynthesis(contentText, fileUrl, sentencesPath);
        }
    }

    /**
     * Expects a root object with a "sentences" array of begin_time, end_time and text, the format
     * written by saveSentencesJson. A missing file or array gives an empty list; any exception is
     * logged and the list built so far is returned.
     */
    public final List<ReadFullTextSentence> loadSentencesJson(String path) {
        List<ReadFullTextSentence> result = new ArrayList<>();
        try {
            File f = new File(path);
            if (!f.exists()) return result;
            byte[] data = new byte[(int) f.length()];
            try (FileInputStream fis = new FileInputStream(f)) {
                fis.read(data);
            }
            // UTF-8 matches the encoding saveSentencesJson writes.
            String jsonStr = new String(data, "UTF-8");
            JSONObject root = JSON.parseObject(jsonStr);
            JSONArray arr = root.getJSONArray("sentences");
            if (arr == null) return result;
            for (int i = 0; i < arr.size(); i++) {
                JSONObject s = arr.getJSONObject(i);
                // getLongValue yields 0 for an absent time field, so such a sentence gets a zero
                // timestamp instead of failing the load.
                result.add(new ReadFullTextSentence(
                        s.getLongValue("begin_time"),
                        s.getLongValue("end_time"),
                        s.getString("text")));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadSentences error", e);
        }
        return result;
    }

    /**
     * 首次真实开始播放的观测日志，包含点击到首字可播的耗时。
     */
    public final void logFirstPlayback(String firstSentence) {
        // Measured from the moment startExtract stamped extractStartMs, so it covers extraction,
        // synthesis and player start.
        long elapsed = SystemClock.elapsedRealtime() - extractStartMs;
        LogUtil.i(TAG, "firstPlaybackReady: elapsed=" + elapsed + "ms"
                + ", textLen=" + firstSentence.length()
                + ", text=" + firstSentence);
    }

    /**
     * Keeps only scheme, host and path, dropping port, query and fragment, so addresses that
     * differ only in those parts share one md5Url cache key.
     */
    public final String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            // Relative or opaque strings without a scheme or host are returned unchanged.
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                return url;
            }
            return scheme + "://" + host + (TextUtils.isEmpty(path) ? "" : path);
        } catch (Exception e) {
            return url;
        }
    }

    /** seek 后句子时间戳需要整体加上 baseMs，生成绝对播放时间线。 */
    public final List<ReadFullTextSentence> rebaseSentences(List<ReadFullTextSentence> src, long offset) {
        // Builds new sentence objects and leaves the source list as it is; for example, a sentence
        // at 0–1200 ms with offset 30000 becomes 30000–31200.
        List<ReadFullTextSentence> result = new ArrayList<>(src.size());
        for (ReadFullTextSentence sentence : src) {
            result.add(new ReadFullTextSentence(
                    sentence.beginTime + offset,
                    sentence.endTime + offset,
                    sentence.text));
        }
        return result;
    }

    /**
     * 正文提取完成后的入口。
     */
    public void onContentExtracted(String url, String title, String contentText) {
        handleExtractedContent(url, title, contentText, null);
    }

    /**
     * 提取完成：保存页面信息并启动 TTS 播放。
     */
    public void handleExtractedContent(String url, String title, String contentText, String coverUrl) {
        LogUtil.i(TAG, "onContentExtracted: state=" + state + ", url=" + url
                + ", contentLength=" + (contentText != null ? contentText.length() : "null")
                + ", coverUrl=" + coverUrl);
        // Results are accepted only in EXTRACTING, which startExtract sets; a result arriving
        // after stopPlayback or onPageDestroyed is dropped.
        if (state != State.EXTRACTING) {
            LogUtil.w(TAG, "onContentExtracted: unexpected state=" + state + ", ignore");
            return;
        }

        // Empty text ends the session at once: a toast, then IDLE.
        if (TextUtils.isEmpty(contentText)) {
            state = State.ERROR;
            showToast(R.string.unsupported_read_full_text);
            state = State.IDLE;
            return;
        }
        this.url = TextUtils.isEmpty(url) ? "" : url;
        this.title = TextUtils.isEmpty(title) ? "" : title;
        this.coverUrl = TextUtils.isEmpty(coverUrl) ? "" : coverUrl;

        // For example, 120000 characters are cut to the first 100000 and the user is told by
        // toast.
        if (contentText.length() > MAX_TEXT_LENGTH) {
            contentText = contentText.substring(0, MAX_TEXT_LENGTH);
            showToast(R.string.read_full_text_truncated);
        }
        text = contentText;
        textLength = contentText.length();
        utteranceBaseOffset = 0;
        charPosition = 0;
        // A fresh utterance id means progress from any earlier utterance is ignored by
        // onSpeechProgress.
        utteranceCounter++;
        utteranceId = "utt_" + utteranceCounter;
        state = State.LOADING;

        UIEvent.getInstance().post(2097287);

        // Display sentences carry no times; character lookups add up their lengths in order, so
        // they match positions in text only as far as the pieces join back into it.
        List<String> textList = SentenceSplitter.split(contentText);
        displaySentences = new ArrayList<>(textList.size());
        for (String t : textList) {
            displaySentences.add(new ReadFullTextSentence(0, 0, t));
        }
        // Duration estimate at five characters per second, for example 1000 characters give 200000
        // ms; in this path it scales both the progress bar and seekTo's time-to-character mapping.
        totalDurationMs = (long) (contentText.length() / 5.0 * 1000);

        final Context context = HiApplication.context;
        HiPluginImpl.getInstance().setLogUtil(context);
        // State is LOADING here, so setSpeed only sets engine speed 5 and schedules no restart.
        setSpeed(DEFAULT_SPEED);
        // The whole text is spoken as one utterance; the shared listener reports character
        // progress against utteranceId.
        TtsEngine.getInstance(context).speak(contentText, utteranceId, playbackListener);

        // This item has no audio URL: the player page only mirrors the TTS session, with the page
        // URL in localPath and the cover URL in the artist field.
        AudioItem audioItem = new AudioItem();
        audioItem.setTitle(this.title);
        audioItem.setAlbum("tts");
        audioItem.setLocalPath(this.url);
        if (!TextUtils.isEmpty(this.coverUrl)) {
            audioItem.setArtist(this.coverUrl);
        }
        AudioPlayerManager.getInstance().play(audioItem);
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The listener's start callback also sets PLAYING later, unless a pause or stop has
        // happened in between.
        state = State.PLAYING;  // audioItem set done
        UIEvent.getInstance().post(2097288);

        LogUtil.i(TAG, "[新方案] onContentExtracted: textLen=" + textLength + ", utteranceId=" + utteranceId);
    }

    /** 处理 TTS 进度回调：更新进度、句子切换与外部监听器同步。 */
    public final void onSpeechProgress(int charPosInUtterance, String uttId) {
        // Progress from a cancelled or earlier utterance carries an old id and is dropped.
        if (!uttId.equals(utteranceId)) {
            return;
        }
        // seek 重启尚未执行时跳过进度回调
        if (seekTarget >= 0) {
            LogUtil.d(TAG, "[新方案] skip progress before seek restart: target=" + seekTarget
                    + ", utteranceId=" + uttId);
            return;
        }
        // 收到新 utterance 的进度即视为重启已确认，清除 pending 代数
        if (pendingGeneration >= 0) {
            LogUtil.i(TAG, "[新方案] restart confirmed by progress, clear pending generation="
                    + pendingGeneration + ", utteranceId=" + uttId);
            // With the generation cleared, a later "interrupted" error is treated by the listener
            // as a real interruption, not as part of this restart.
            pendingGeneration = -1;
        }
        // The engine counts within the spoken suffix, so the restart base is added; a restart at
        // 4000 plus a callback at 250 gives 4250, capped at textLength.
        charPosition = utteranceBaseOffset + charPosInUtterance;
        if (charPosition > textLength) charPosition = textLength;
        if (textLength > 0) {
            // Linear mapping onto the estimate: 4250 of 10000 characters with a 2000000 ms
            // estimate gives 850000 ms.
            long progressMs = (long)((float) charPosition / textLength * totalDurationMs);
            // Copies are taken because charPosition can change again before the posted runnable
            // runs.
            final int pos = charPosition;
            final long ms = progressMs;
            // Player updates and highlight changes run on the main thread, and the listener is
            // told only when the sentence index actually changes.
            mainHandler.post(() -> {
                AudioPlayerManager.getInstance().updateProgress(ms, totalDurationMs);
                AudioPlayerManager.getInstance().notifyProgress();
                int idx = findSentenceByCharOffset(pos);
                if (idx >= 0 && idx != currentSentenceIndex) {
                    currentSentenceIndex = idx;
                    if (listener != null && idx < displaySentences.size()) {
                        ReadFullTextSentence sentence = displaySentences.get(idx);
                        listener.onSentenceChanged(idx, sentence.text);
                    }
                }
                LogUtil.d(TAG, "[新方案] progress: global=" + pos + "/" + textLength
                        + ", sentenceIdx=" + idx
                        + ", utteranceId=" + uttId);
            });
        }
    }

    /**
     * 点击暂停：仅在 PLAYING 时记录暂停位置并暂停 TTS。
     */
    public void pausePlayback() {
        // The state check runs inside the posted task, so it sees the effects of main-thread work
        // posted earlier, such as a restart that already set PLAYING.
        mainHandler.post(() -> {
            if (state == State.PLAYING) {
                state = State.PAUSED;
                // 记录 charPosition 快照，供 resume 时恢复
                pausedCharOffset = charPosition;
                TtsEngine.getInstance(HiApplication.context).pause();
                AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.PAUSED);
                AudioPlayerManager.getInstance().notifyStateChanged();
                LogUtil.i(TAG, "[新方案] pause at charOffset=" + pausedCharOffset);
            }
        });
    }

    /**
     * 从指定毫秒位置对应的字符处重新分段合成。
     */
    public final void resynthesizeFromMs(long currentMs) {
        // Uses the player duration, falling back to the estimate and then to 1 so the division is
        // never by zero.
        long actualDuration = AudioPlayerManager.getInstance().getDuration();
        if (actualDuration <= 0) {
            actualDuration = totalDurationMs > 0 ? totalDurationMs : 1;
        }

        // For example 30000 ms of a 120000 ms duration over 8000 characters gives offset 2000.
        int targetCharOffset = (int) (currentMs * 1.0 / actualDuration * text.length());
        targetCharOffset = Math.min(targetCharOffset, text.length());
        // At or past the end the offset moves back to the start of the last sentence, so the
        // remaining slice still has text to synthesize.
        if (targetCharOffset >= text.length()) {
            targetCharOffset = getLastSentenceOffset();
        }
        // Stepping back off a low surrogate keeps the substring from starting in the middle of a
        // surrogate pair.
        while (targetCharOffset > 0 && targetCharOffset < text.length()
                && Character.isLowSurrogate(text.charAt(targetCharOffset))) {
            targetCharOffset--;
        }
        String remainingText = text.substring(targetCharOffset);

        LogUtil.i(TAG, "reSynthesizeFromMs: targetMs=" + currentMs
                + ", synthesized=" + synthesizedMs
                + ", targetCharOffset=" + targetCharOffset
                + ", remainLen=" + remainingText.length());

        // 根据目标字符偏移重置当前句子锚点，但不回退 totalDurationMs。
        currentSentenceIndex = findSentenceByCharOffset(targetCharOffset);


        // The old synthesis, completion interceptor, highlight scheduler and player are all
        // stopped before the new slice is started.
        localSynthesizer.cancel();
        AudioPlayerManager.getInstance().setCompletionInterceptor(null);
        highlightScheduler.stop();
        AudioPlayerManager.getInstance().stop();

        // The requested time, not a character-aligned one, becomes the slice's base, so rebased
        // sentence times start at the seek position.
        final long baseMs = currentMs;
        File cacheDir = getTtsCacheDir();
        // Seek slices get their own cache files, keyed by URL hash plus "_seek" and the offset,
        // for example hash_seek2000.json.
        String cacheKey = md5Url(url) + "_seek" + targetCharOffset;
        String sentencesPath = new File(cacheDir, cacheKey + ".json").getAbsolutePath();
        // Synthesis is started off the main thread; results come back through
        // ReadFullTextSeekCallback.
        BackgroundTaskExecutor.getInstance().execute(() -> {
            startSeekResynthesis(remainingText, baseMs, cacheDir, cacheKey, sentencesPath);
        });
    }

    /** 读取 assets 文本内容。 */
    public final String readAssetText(String assetPath) throws IOException {
        // Bytes are gathered in 4 KB chunks and decoded only once at the end, so a multi-byte
        // UTF-8 character split across two chunks still decodes correctly.
        AssetManager am = HiApplication.context.getAssets();
        try (InputStream is = am.open(assetPath)) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString("UTF-8");
        }
    }

    /** 执行重启播放 */
    public final void restartPlayback(int charOffset, String reason) {
        // After stopPlayback text is empty, so a late restart request does nothing.
        if (TextUtils.isEmpty(text)) return;

        // 进入重启时清理旧回调与防抖哨兵
        mainHandler.removeCallbacks(seekRunnable);
        mainHandler.removeCallbacks(speedRunnable);

        // 边界防护：越界或低代理项回退到安全位置
        charOffset = clampCharOffset(charOffset);

        // The new id makes progress from the utterance about to be cancelled fail the id check.
        utteranceCounter++;
        utteranceId = "utt_" + utteranceCounter;

        // 清除 seek 哨兵，让新 utterance 的 progress 立即生效
        seekTarget = -1;

        // 记录本次重启代数，用于跳过由重启引起的 interrupted 回调
        pendingGeneration = ++generationCounter;

        // 若消息朗读正在进行，先取消
        MessageTtsManager messageTts = MessageTtsManager.getInstance();
        if (messageTts.isSpeaking()) {
            LogUtil.i(TAG, "[新方案] restart cancel active flutter message tts: reason="
                    + reason + ", charOffset=" + charOffset);
            messageTts.cancel();
        }

        // The engine is cancelled before the new speak; the "interrupted" error this may raise is
        // absorbed by the listener while pendingGeneration is set.
        TtsEngine.getInstance(HiApplication.context).cancel();

        // Base, position and pause snapshot all take the same offset, so progress mapping, a later
        // pause and an error resume agree.
        utteranceBaseOffset = charOffset;
        charPosition = charOffset;
        pausedCharOffset = charOffset;
        errorPaused = false;

        // PLAYING is set whatever the previous state, so a seek made while paused resumes speech
        // once the debounce expires.
        state = State.PLAYING;
        AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.PLAYING);

        // The offset was clamped below text length, so the suffix always holds at least one
        // character.
        String subText = text.substring(charOffset);
        LogUtil.i(TAG, "[新方案] restart: reason=" + reason + ", charOffset=" + charOffset
                + ", newUtteranceId=" + utteranceId + ", generation=" + pendingGeneration);

        TtsEngine.getInstance(HiApplication.context).speak(subText, utteranceId, playbackListener);
        AudioPlayerManager.getInstance().notifyStateChanged();
    }

    /**
     * 用户点击播放时的恢复逻辑：
     *  - 播完后处于 IDLE 时从头重播
     *  - errorPaused=true  → 错误暂停，需要重启 TTS
     *  - errorPaused=false → 用户主动暂停，直接恢复当前 utterance
     */
    public void resumePlayback() {
        mainHandler.post(() -> {
            // 播完后重播：从头开始
            if (state == State.IDLE
                    && AudioPlayerManager.getInstance().getPlaybackState() == AudioPlaybackState.COMPLETED
                    && !TextUtils.isEmpty(text)) {
                // Playback finished, the player reports COMPLETED and text is still kept
                // (stopPlayback clears it), so replay starts from character 0.
                restartPlayback(0, "replayAfterCompleted");
                return;
            }

            // PLAYING, LOADING, EXTRACTING and other IDLE cases ignore the request.
            if (state != State.PAUSED) return;

            // 错误暂停：走重启流程
            if (errorPaused) {
                // pausePlaybackOnError cancels the engine, so there is no utterance to resume;
                // speech starts again from the snapshot taken at the pause.
                restartPlayback(pausedCharOffset, "resumeAfterError");
                return;
            }

            // 用户主动暂停：恢复当前 utterance 播放
            state = State.PLAYING;
            // A user pause keeps the utterance id and base offset, so progress after resume keeps
            // mapping to the right characters.
            AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.PLAYING);
            TtsEngine.getInstance(HiApplication.context).resume();
            AudioPlayerManager.getInstance().notifyStateChanged();
            LogUtil.i(TAG, "[新方案] resume at charOffset=" + charPosition);
        });
    }

    public final void resumePlaybackAtOffset(String targetPath, List<ReadFullTextSentence> shiftedSentences, long baseMs) {
        sentences = shiftedSentences;
        this.baseMs = baseMs;
        // Needs a non-empty list. synthesizedMs is stored relative to the slice: base 30000 with
        // the last sentence ending at 42000 gives 12000; the total never shrinks below the
        // estimate.
        synthesizedMs = Math.max(0, shiftedSentences.get(shiftedSentences.size() - 1).endTime - baseMs);
        long totalDuration = Math.max(totalDurationMs, shiftedSentences.get(shiftedSentences.size() - 1).endTime);
        AudioPlayerManager.getInstance().updateProgress(baseMs, totalDuration);

        AudioItem audioItem = new AudioItem();
        audioItem.setTitle(title);
        audioItem.setAlbum("tts");
        audioItem.setUrl("file://" + targetPath);
        audioItem.setLocalPath(url);
        if (!TextUtils.isEmpty(coverUrl)) {
            audioItem.setArtist(coverUrl);
        }
        this.currentItem = null;
        this.pendingItemOffset = 0;
        // The slice file plays from its own position 0, while highlights use the absolute timeline
        // that starts at baseMs.
        AudioPlayerManager.getInstance().playFrom(audioItem, 0);
        AudioPlayerManager.getInstance().notifyProgress();
        scheduleHighlight(shiftedSentences, baseMs);
        LogUtil.i(TAG, "resumePlaybackAtOffset: baseMs=" + baseMs + ", sentences=" + shiftedSentences.size());
    }

    /**
     * Writes the format loadSentencesJson reads, in UTF-8; any failure is only logged.
     */
    public final void saveSentencesJson(List<ReadFullTextSentence> sentences, String path) {
        try {
            JSONObject root = new JSONObject();
            JSONArray arr = new JSONArray();
            for (ReadFullTextSentence s : sentences) {
                JSONObject o = new JSONObject();
                o.put("begin_time", s.beginTime);
                o.put("end_time", s.endTime);
                o.put("text", s.text);
                arr.add(o);
            }
            root.put("sentences", arr);
            FileOutputStream fos = new FileOutputStream(path);
            fos.write(root.toJSONString().getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "saveSentencesJson error", e);
        }
    }

    /**
     * 进度条拖动：按时间比例映射到字符偏移后安排重启。
     */
    public void seekTo(long targetMs) {
        // The target is clamped to [0, duration] first; asking past the end clamps to the end and
        // shows a toast.
        long requestedMs = targetMs;
        targetMs = clampSeekMs(targetMs);
        if (requestedMs > targetMs) {
            showToast(R.string.read_full_text_seek_to_end);
        }

        // Nothing loaded, or already stopped: there is no text to map the time onto.
        if (TextUtils.isEmpty(text) || textLength <= 0) return;

        // 接受 seek 的状态：PLAYING / LOADING / PAUSED，或播完后的 IDLE
        boolean acceptSeek = (state == State.IDLE
                && AudioPlayerManager.getInstance().getPlaybackState() == AudioPlaybackState.COMPLETED)
                || state == State.PLAYING
                || state == State.LOADING
                || state == State.PAUSED;
        if (!acceptSeek) return;

        // 按时间比例映射到字符，再回缩到安全边界（避免落在低代理项上）
        long dur = totalDurationMs > 0 ? totalDurationMs : 1;
        // For example 60000 ms of a 200000 ms estimate over 1000 characters gives 300; the cap at
        // textLength - 1 keeps at least one character to speak.
        int targetCharOffset = (int) ((double) targetMs / dur * textLength);
        targetCharOffset = Math.max(0, Math.min(targetCharOffset, textLength - 1));
        while (targetCharOffset > 0 && targetCharOffset < textLength
                && Character.isLowSurrogate(text.charAt(targetCharOffset))) {
            targetCharOffset--;
        }

        LogUtil.i(TAG, "[新方案] seekTo: targetMs=" + targetMs
                + ", targetCharOffset=" + targetCharOffset
                + ", wasPaused=" + (state == State.PAUSED));

        // The restart itself waits for the debounce in scheduleSeekRestart.
        scheduleSeekRestart(targetCharOffset, targetMs);
    }

    /**
     * 立即更新进度与高亮，并在 200ms 防抖后从目标位置重启 TTS。
     */
    public final void scheduleSeekRestart(int targetCharOffset, long targetMs) {
        // While seekTarget is 0 or more, onSpeechProgress drops callbacks, so the old utterance
        // cannot move the position back during the debounce.
        seekTarget = clampCharOffset(targetCharOffset);
        errorPaused = false;
        charPosition = seekTarget;
        pausedCharOffset = seekTarget;

        // 立即更新播放位置
        AudioPlayerManager.getInstance().updateProgress(targetMs, totalDurationMs);
        AudioPlayerManager.getInstance().notifyProgress();
        AudioPlayerManager.getInstance().notifyStateChanged();

        // 高亮立即刷新到拖拽位置，不等进度回调
        int idx = findSentenceByCharOffset(seekTarget);
        if (idx >= 0) {
            currentSentenceIndex = idx;
            if (listener != null && idx < displaySentences.size()) {
                ReadFullTextSentence s = displaySentences.get(idx);
                listener.onSentenceChanged(idx, s.text);
            }
        }

        // 防抖：每次 seek 清除旧任务，等待拖动停止
        mainHandler.removeCallbacks(seekRunnable);
        mainHandler.postDelayed(seekRunnable, SEEK_RESTART_DELAY_MS);
        LogUtil.i(TAG, "[新方案] seek restart scheduled: charOffset=" + seekTarget);
    }

    /** 句子列表点击：按句子起始字符偏移换算时间后跳播并恢复播放。 */
    public void seekToSentence(int sentenceIndex) {
        if (displaySentences == null || sentenceIndex < 0 || sentenceIndex >= displaySentences.size()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The start offset is the sum of the earlier display sentence lengths, for example lengths
        // 10 and 25 put sentence 2 at 35, and is then turned into milliseconds.
        long seekMs = charOffsetToMs(charOffsetOfSentence(sentenceIndex));
        currentSentenceIndex = sentenceIndex;
        seekTo(seekMs);
        // seekTo runs synchronously while resumePlayback is posted, so the resume sees the new
        // position; from a user pause it resumes the old utterance until the debounced restart
        // replaces it.
        resumePlayback();
    }

    /**
     * 设置高亮联动监听，后续句子切换会同步回调。
     */
    public void setHighlightListener(@Nullable HighlightScheduler.Listener listener) {
        // A newly attached listener gets the current sentence straight away, using the stored
        // index or, if that is out of range, the one at the player's position.
        this.listener = listener;
        if (listener != null) {
            int idx = currentSentenceIndex;
            if (idx < 0 || idx >= displaySentences.size()) {
                idx = findSentenceIndexAtMs(AudioPlayerManager.getInstance().getCurrentPosition());
            }
            if (idx >= 0 && idx < displaySentences.size()) {
                currentSentenceIndex = idx;
                LogUtil.d(TAG, "external highlight init: idx=" + idx
                        + ", pos=" + AudioPlayerManager.getInstance().getCurrentPosition());
                listener.onSentenceChanged(idx, displaySentences.get(idx).text);
            }
        }
    }

    /**
     * 更新倍速：把 UI 倍速映射为 SDK 语速档位；播放中则防抖后重启一次 TTS。
     */
    public void setSpeed(float speed) {
        // Speed bands are inclusive at the top: 0.5 gives 3, 1.0 gives 5, 1.25 gives 6, 1.4 gives
        // 7 and 2.0 gives 9.
        int sdkSpeed;
        if (speed <= 0.75f) {
            sdkSpeed = 3;
        } else if (speed <= 1.0f) {
            sdkSpeed = 5;
        } else if (speed <= 1.25f) {
            sdkSpeed = 6;
        } else if (speed <= 1.5f) {
            sdkSpeed = 7;
        } else {
            sdkSpeed = 9;
        }
        TtsParams paramsInfo = new TtsParams();
        paramsInfo.speed = String.valueOf(sdkSpeed);
        TtsEngine.getInstance(HiApplication.context).setParams(paramsInfo);
        LogUtil.i(TAG, "[新方案] setSpeed: uiSpeed=" + speed + ", sdkSpeed=" + sdkSpeed);

        if (state != State.PLAYING) return;
        // Remove and re-post merges a burst of changes into one restart 400 ms after the last
        // call.
        mainHandler.removeCallbacks(speedRunnable);
        mainHandler.postDelayed(speedRunnable, SPEED_RESTART_DELAY_MS);
        LogUtil.i(TAG, "[新方案] setSpeed restart scheduled at charOffset=" + charPosition);
    }

    /**
     * completed 拦截判定：合成未完成且完成位置明显早于已合成终点时，视为误报并拦截。
     */
    public final boolean shouldInterceptCompletion(AtomicBoolean synthDone, long rawPos) {
        long synthesizedEnd = getSynthesizedEndMs();
        // For example, with synthesis unfinished, a completion at 20000 against an end of 25000 is
        // intercepted (20500 < 25000), while one at 24600 is let through (25100 is not less).
        boolean intercept = !synthDone.get() && (rawPos + COMPLETION_TOLERANCE_MS < synthesizedEnd);
        LogUtil.d(TAG, "shouldInterceptCompletion: intercept=" + intercept
                + ", completedPosMs=" + rawPos
                + ", synthesizedAbsEnd=" + synthesizedEnd
                + ", synthDone=" + synthDone.get());
        return intercept;
    }

    public final void showToast(int resId) {
        Toast.makeText(HiApplication.context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动网页正文提取：后台读取 JS 资源，回到主线程注入执行。
     *
     * @param webView 当前 HiWebView 实例
     */
    public void startExtract(@NonNull final HiWebView webView) {
        // Posted to the main thread; a running session is stopped first, the assets are read in
        // the background, and the script is evaluated back on the main thread with no result
        // callback, so text arrives only through onContentExtracted.
        mainHandler.post(() -> {
            LogUtil.i(TAG, "startExtract: state=" + state);
            if (state != State.IDLE) {
                stopPlayback();
            }
            extractStartMs = SystemClock.elapsedRealtime();
            this.webView = webView;
            state = State.EXTRACTING;
            BackgroundTaskExecutor.getInstance().execute(() -> {
                try {
                    String readabilityJs = readAssetText("distiller/Readability.js");
                    String extractorJs = readAssetText("distiller/ReadabilityExtractor.js");
                    // Both scripts run in one evaluateJavascript call, in this order.
                    String fullJs = readabilityJs + "\n" + extractorJs;
                    mainHandler.post(() -> {
                        webView.evaluateJavascript(fullJs, null);
                    });
                } catch (IOException e) {
                    LogUtil.e(TAG, "startExtract: failed to read JS assets", e);
                    // A read failure ends extraction on the main thread: toast, then IDLE.
                    mainHandler.post(() -> {
                        state = State.ERROR;
                        showToast(R.string.unsupported_read_full_text);
                        state = State.IDLE;
                    });
                }
            });
        });
    }

    /** 从当前播放位置开始调度高亮。 */
    public final void initHighlight(List<ReadFullTextSentence> list) {
        // Highlighting starts from wherever the player currently is.
        scheduleHighlight(list, AudioPlayerManager.getInstance().getCurrentPosition());
    }

    /** 按合成句子时间线调度高亮，并映射到展示句子索引。 */
    public final void scheduleHighlight(List<ReadFullTextSentence> list, long startMs) {
        // An empty list schedules nothing and leaves any running scheduler as it is.
        if (list.isEmpty()) {
            return;
        }
        int size = list.size();
        int displayCount = displaySentences.size();
        // Display index that the first timed sentence belongs to; scheduler indexes count from
        // there.
        int startIndex = findHighlightStartIndex(list, startMs);
        boolean sameCount = size == displayCount;
        highlightScheduler.start(list, new HighlightScheduler.Listener() {
            @Override
            public void onSentenceChanged(int index, String content) {
                // Text is matched first near startIndex + index. If nothing matches, equal list
                // sizes use the scheduler index as is, and otherwise it is shifted by startIndex;
                // for example a slice starting at display 12 maps scheduler index 3 to 15.
                int idx = findSentenceIndex(content, startIndex + index);
                if (idx < 0) {
                    if (sameCount) {
                        idx = index;
                    } else {
                        idx = startIndex + index;
                    }
                }
                // The result is limited to the range of display indexes.
                int clamped = Math.max(0, Math.min(idx, displayCount - 1));
                currentSentenceIndex = clamped;
                if (listener != null && clamped >= 0) {
                    LogUtil.d(TAG, "external highlight: idx=" + clamped
                            + ", pos=" + AudioPlayerManager.getInstance().getCurrentPosition()
                            + ", schedulerIdx=" + index);
                    ReadFullTextSentence sentence = displaySentences.get(clamped);
                    listener.onSentenceChanged(clamped, sentence.text);
                }
            }

            @Override
            public void onFinished() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }, startMs);
    }

    /** 将字符偏移限制在全文范围内，并避免落在低代理项上。 */
    public final int clampCharOffset(int charOffset) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // For example, with 100 characters, 150 gives 99 and -5 gives 0, then the offset steps
        // back off a low surrogate.
        int offset = Math.max(0, Math.min(charOffset, text.length() - 1));
        while (offset > 0 && offset < text.length()
                && Character.isLowSurrogate(text.charAt(offset))) {
            offset--;
        }
        return offset;
    }

    /**
     * 原地升级：用补段合成的完整分句覆盖当前播放，保持播放位置连续。
     */
    public final void upgradePlayback(String targetPath, List<ReadFullTextSentence> newSentences) {
        // The player keeps its position and only the timeline and duration grow; targetPath is
        // only logged.
        this.sentences = newSentences;
        highlightScheduler.stop();
        long newDuration = newSentences.get(newSentences.size() - 1).endTime;
        long totalDuration = Math.max(totalDurationMs, newDuration);

        AudioPlayerManager player = AudioPlayerManager.getInstance();
        // Highlighting restarts from this position on the new timeline, so the sentence shown
        // stays in line with what is playing.
        long currentPos = player.getCurrentPosition();
        LogUtil.i(TAG, "upgradePlayback: sentences=" + newSentences.size()
                + ", duration=" + totalDuration + ", currentPos=" + currentPos);
        player.updateProgress(currentPos, totalDuration);

        player.notifyProgress();

        scheduleHighlight(newSentences, currentPos);
        LogUtil.i(TAG, "upgradePlayback: path=" + targetPath + ", sentences=" + newSentences.size()
                + ", duration=" + totalDuration);
    }

    public final void startLocalSynthesis(String contentText, File cacheDir, String cacheKey,
                                          String mp3Path, String sentencesPath) {
        // A fresh flag per run is shared by the callback and the completion interceptor;
        // synthesizing stays true until onAllDone or stopPlayback clears it.
        AtomicBoolean synthDone = new AtomicBoolean(false);
        synthesizing = true;
        synthesizedMs = 0;

        localSynthesizer.synthesize(contentText, cacheDir, cacheKey,
                new ReadFullTextSynthesisCallback(this, synthDone, sentencesPath, contentText, cacheDir));
    }

    /** 将 seek 目标限制在 [0, 时长] 范围内。 */
    public final long clampSeekMs(long targetMs) {
        // Player duration first, then the estimate; with both at 0 only negative targets are
        // raised to 0.
        long totalMs = AudioPlayerManager.getInstance().getDuration();
        if (totalMs <= 0) {
            totalMs = totalDurationMs;
        }
        targetMs = Math.max(0, targetMs);
        if (totalMs > 0) {
            targetMs = Math.min(targetMs, totalMs);
        }
        return targetMs;
    }

    /** 从指定位置开始重新分段合成。 */
    public final void startSeekResynthesis(String sliceText, long baseMs, File cacheDir, String cacheKey, String sentencesPath) {
        // Same reset as a full local synthesis, but the callback shifts every sentence time by
        // baseMs.
        AtomicBoolean done = new AtomicBoolean(false);
        synthesizing = true;
        synthesizedMs = 0;

        localSynthesizer.synthesize(sliceText, cacheDir, cacheKey,
                new ReadFullTextSeekCallback(this, baseMs, done, sentencesPath));
    }

    /** 播放完成：复位状态并把进度定位到末尾。 */
    public final void completePlayback() {
        // text is kept here, which is what lets resumePlayback and seekTo act on a finished
        // session.
        LogUtil.i(TAG, "[新方案] complete playback at charOffset=" + charPosition);

        // 清除尚未执行的防抖重启
        mainHandler.removeCallbacks(seekRunnable);
        mainHandler.removeCallbacks(speedRunnable);
        seekTarget = -1;
        pendingGeneration = -1;
        errorPaused = false;

        // Position goes to the end, while the pause snapshot and base are reset to 0 for a replay.
        charPosition = textLength;
        pausedCharOffset = 0;
        utteranceBaseOffset = 0;
        state = State.IDLE;
        // 播完：进度条定位到末尾
        AudioPlayerManager.getInstance().setPlaybackStateWithProgress(AudioPlaybackState.COMPLETED, totalDurationMs, totalDurationMs);
        AudioPlayerManager.getInstance().notifyStateChanged();
    }

    public final void startOnlineSynthesis(String contentText, String mp3Path, String sentencesPath) {
        onlineSynthesizer.synthesize(contentText, mp3Path, sentencesPath, new OnlineTtsSynthesizer.Callback() {
            @Override
            public void onSuccess(@NonNull String finalMp3Path, @NonNull String finalSentencesJsonPath) {
                // Success counts only while still LOADING; after a stop or another transition the
                // files are ignored.
                if (state != State.LOADING) return;
                UIEvent.getInstance().post(2097288);
                startPlaybackFromFile(finalMp3Path, finalSentencesJsonPath);
            }

            @Override
            public void onError(@NonNull String msg) {
                LogUtil.e(TAG, "online synthesize failed: " + msg);
                UIEvent.getInstance().post(2097288);
                state = State.ERROR;
                showToast(R.string.unsupported_read_full_text);
                state = State.IDLE;
            }
        });
    }

    /**
     * 错误时暂停：
     * - 通过 errorPaused=true 标记，让 resumePlayback() 走重启流程
     * - 取消 pending seek / 防抖任务，避免从 PAUSED 意外重启
     */
    public final void pausePlaybackOnError() {
        // Runs directly, without posting; the listener calls it from tasks it has already posted
        // to the main handler.
        state = State.PAUSED;
        errorPaused = true;
        pausedCharOffset = charPosition;
        seekTarget = -1;
        mainHandler.removeCallbacks(seekRunnable);
        mainHandler.removeCallbacks(speedRunnable);
        // The engine is cancelled, so resumePlayback restarts from pausedCharOffset instead of
        // resuming.
        TtsEngine.getInstance(HiApplication.context).cancel();
        AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.PAUSED);
        AudioPlayerManager.getInstance().notifyStateChanged();
    }

    public final void startPlaybackFromFile(String mp3Path, String sentencesPath) {
        // Duration is taken from the last sentence end, and highlighting starts from the player's
        // current position.
        state = State.PLAYING;
        List<ReadFullTextSentence> loadedSentences = loadSentencesJson(sentencesPath);
        sentences = loadedSentences;
        updateDuration(loadedSentences);

        AudioItem audioItem = new AudioItem();
        audioItem.setTitle(title);
        audioItem.setAlbum("tts");
        audioItem.setUrl("file://" + mp3Path);
        audioItem.setLocalPath(url);
        if (!TextUtils.isEmpty(coverUrl)) {
            audioItem.setArtist(coverUrl);
        }
        AudioPlayerManager.getInstance().play(audioItem);
        Context context = HiApplication.context;
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        initHighlight(loadedSentences);
        // 播放就绪后记录首播日志。
        logFirstPlayback(loadedSentences.isEmpty() ? "" : loadedSentences.get(0).text);
        LogUtil.i(TAG, "startPlayback: mp3=" + mp3Path + ", sentences=" + loadedSentences.size());
    }

    /** 转义为 JS 单引号字符串内容 */
    public final String escapeText(String text) {
        // Escapes backslash first so the added escapes are not doubled; for example it's becomes
        // it\'s and a newline becomes \n.
        if (TextUtils.isEmpty(text)) return "";
        return text.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n");
    }

    /** 分段合成模式：首段就绪即开始播放，并启动播放页。 */
    public final void startPipelinePlayback(String targetPath, List<ReadFullTextSentence> initSentences) {
        // Playback starts on the first segment's file; later segments arrive through
        // upgradePlayback.
        state = State.PLAYING;
        this.sentences = initSentences;

        AudioItem audioItem = new AudioItem();
        audioItem.setTitle(title);
        audioItem.setAlbum("tts");
        audioItem.setUrl("file://" + targetPath);
        audioItem.setLocalPath(url);
        if (!TextUtils.isEmpty(coverUrl)) {
            audioItem.setArtist(coverUrl);
        }
        AudioPlayerManager.getInstance().play(audioItem);
        Context context = HiApplication.context;
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        initHighlight(initSentences);
        logFirstPlayback(initSentences.isEmpty() ? "" : initSentences.get(0).text);
        LogUtil.i(TAG, "startPlayback(pipeline): path=" + targetPath + ", sentences=" + initSentences.size());
    }

    // ===== 缓存淘汰 =====

    public final void evictCache(File cacheDir) {
        // Runs in the background; with files sorted oldest first, each step deletes the mp3 and
        // json sharing a base name until the total is back under the cap, for example
        // abc_seek200.json removes abc_seek200.mp3 and abc_seek200.json.
        BackgroundTaskExecutor.getInstance().execute(() -> {
            File[] files = cacheDir.listFiles();
            if (files == null || files.length == 0) return;

            long totalSize = 0;
            for (File f : files) {
                totalSize += f.length();
            }
            if (totalSize <= MAX_CACHE_BYTES) return;

            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            for (File f : files) {
                if (totalSize <= MAX_CACHE_BYTES) break;
                String name = f.getName();
                String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                File mp3 = new File(cacheDir, base + ".mp3");
                File json = new File(cacheDir, base + ".json");
                if (mp3.exists()) { totalSize -= mp3.length(); mp3.delete(); }
                if (json.exists()) { totalSize -= json.length(); json.delete(); }
            }
            LogUtil.i(TAG, "evictCache done, remaining=" + totalSize + " bytes");
        });
    }

    /**
     * 异步停止：投递到主线程执行 stopPlayback()。
     */
    public void stopAsync() {
        // Lets callers on any thread stop the session; the teardown then runs on the main thread.
        mainHandler.post(this::stopPlayback);
    }

    public final void stopPlayback() {
        LogUtil.i(TAG, "stop: state=" + state);

        // Synthesizers and the interceptor are stopped before anything else is reset, so a late
        // synthesis callback meets a cleared session.
        onlineSynthesizer.cancel();
        localSynthesizer.cancel();
        AudioPlayerManager.getInstance().setCompletionInterceptor(null);

        highlightScheduler.stop();
        UIEvent.getInstance().post(2097288);

        synthesizing = false;
        synthesizedMs = 0;
        text = "";
        baseMs = 0;
        currentSentenceIndex = -1;
        pendingSeekMs = -1;
        pendingSeekTimeMs = 0;

        // 先置 COMPLETED，再释放播放器
        if (state != State.IDLE) {
            // The player is marked COMPLETED and released only if a session was active.
            AudioPlayerManager.getInstance().setPlaybackState(AudioPlaybackState.COMPLETED);
            AudioPlayerManager.getInstance().release();
        }
        state = State.IDLE;
        url = "";

        sentences = new ArrayList<>();
        displaySentences = new ArrayList<>();

        listener = null;
        currentItem = null;
        totalDurationMs = 0;

        TtsEngine.getInstance(HiApplication.context).cancel();

        utteranceBaseOffset = 0;
        charPosition = 0;
        pausedCharOffset = 0;
        utteranceId = "";
        textLength = 0;
        // Counters start again from 0, so the next session's first utterance id is utt_1 once
        // more.
        utteranceCounter = 0;
        generationCounter = 0;
        pendingGeneration = -1;
        errorPaused = false;
        seekTarget = -1;
        mainHandler.removeCallbacks(seekRunnable);
        mainHandler.removeCallbacks(speedRunnable);
    }

    public void onPageDestroyed() {
        mainHandler.post(() -> {
            LogUtil.i(TAG, "stopPreparingOnPageDestroy: state=" + state);
            // Only sessions still extracting or loading are stopped; playback already under way
            // goes on after the page closes.
            if (state != State.EXTRACTING && state != State.LOADING) {
                return;
            }
            stopPlayback();
        });
    }

    /** 比较句子内容匹配 */
    public final int findSentenceIndexFrom(String content, int start, int end) {
        // Exact text match over [start, end); the caller keeps both bounds within
        // displaySentences.
        for (int i = start; i < end; i++) {
            ReadFullTextSentence sentence = displaySentences.get(i);
            if (sentence != null && content.equals(sentence.text)) {
                return i;
            }
        }
        return -1;
    }

    public final int findSentenceIndex(String currentSentence, int preIdx) {
        if (TextUtils.isEmpty(currentSentence) || displaySentences.isEmpty()) return -1;
        // The search starts one before the expected index and then wraps to the whole list, so
        // repeated text resolves near the expected place; preIdx 5 searches 4 to the end, then
        // from 0.
        int from = Math.max(0, preIdx - 1);
        int idx = findSentenceIndexFrom(currentSentence, from, displaySentences.size());
        if (idx >= 0) return idx;
        return findSentenceIndexFrom(currentSentence, 0, displaySentences.size());
    }

    /** 高亮起始索引：优先按首句内容匹配，其次用当前句子索引。 */
    public final int findHighlightStartIndex(List<ReadFullTextSentence> list, long posMs) {
        // Uses the current index, or one derived from the position, as a hint for matching the
        // first timed sentence; without a match the hint is used, and without a hint 0.
        int idx = currentSentenceIndex;
        if (idx < 0) {
            idx = findSentenceIndexAtMs(posMs);
        }
        if (!list.isEmpty()) {
            int matched = findSentenceIndex(list.get(0).text, idx);
            if (matched >= 0) {
                return matched;
            }
        }
        if (idx >= 0) {
            return idx;
        }
        return 0;
    }

    /** 按播放时间换算字符偏移定位句子。 */
    public final int findSentenceIndexAtMs(long posMs) {
        if (TextUtils.isEmpty(text) || displaySentences.isEmpty()) {
            return -1;
        }
        long actualDuration = AudioPlayerManager.getInstance().getDuration();
        if (actualDuration <= 0) {
            actualDuration = totalDurationMs > 0 ? totalDurationMs : 1;
        }
        // Multiplying before dividing keeps precision: 45000 ms over 6000 characters with a 180000
        // ms duration gives 1500.
        int charOffset = (int) (posMs * text.length() / actualDuration);
        return findSentenceByCharOffset(Math.min(charOffset, text.length()));
    }

    /** 按时间戳二分查找所在句子。 */
    public final int findSentenceIndexByTime(List<ReadFullTextSentence> list, long timeMs) {
        // Binary search over sorted, non-overlapping [begin, end) ranges; a time in a gap or
        // outside every range gives -1.
        int high = list.size() - 1;
        int low = 0;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            ReadFullTextSentence sentence = list.get(mid);
            if (timeMs < sentence.beginTime) {
                high = mid - 1;
                continue;
            }
            if (timeMs < sentence.endTime) {
                return mid;
            }
            low = mid + 1;
        }
        return -1;
    }

    /** 按全局字符偏移定位句子索引。 */
    public final int findSentenceByCharOffset(int globalCharOffset) {
        // Adds up lengths until the offset falls inside one; lengths 10, 25 and 8 put offset 34 in
        // sentence 1, and offsets past the total map to the last sentence.
        if (displaySentences.isEmpty()) return -1;
        int cumulativeLen = 0;
        for (int i = 0; i < displaySentences.size(); i++) {
            ReadFullTextSentence sentence = displaySentences.get(i);
            cumulativeLen += (sentence != null && sentence.text != null ? sentence.text.length() : 0);
            if (globalCharOffset < cumulativeLen) {
                return i;
            }
        }
        return displaySentences.size() - 1;
    }

    /** 用句子时间线更新总时长。 */
    public final long updateDuration(List<ReadFullTextSentence> sentences) {
        // The estimate is replaced by the last sentence end only when that end is positive;
        // otherwise the old value is kept.
        if (sentences != null && !sentences.isEmpty()) {
            long lastEnd = sentences.get(sentences.size() - 1).endTime;
            if (lastEnd > 0) {
                totalDurationMs = lastEnd;
            }
        }
        return totalDurationMs;
    }

    /** URL → MD5 缓存 key */
    public final String md5Url(String url) {
        // Hashes the normalized URL into 32 lowercase hex digits; if hashing fails, the decimal
        // hashCode is used instead.
        String normalizedUrl = normalizeUrl(url);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(normalizedUrl.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(Math.abs(normalizedUrl.hashCode()));
        }
    }

    /**
     * 当前已合成内容的绝对时间终点。
     */
    public final long getSynthesizedEndMs() {
        // During synthesis the end is the larger of baseMs plus the slice-relative synthesized
        // time and the last sentence end; base 30000, synthesized 8000 and sentences ending at
        // 36000 give 38000.
        long sentencesEnd = sentences != null && !sentences.isEmpty()
                ? sentences.get(sentences.size() - 1).endTime
                : 0L;
        if (synthesizing) {
            return Math.max(baseMs + synthesizedMs, sentencesEnd);
        }
        if (sentencesEnd > 0) {
            return sentencesEnd;
        }
        return AudioPlayerManager.getInstance().getDuration();
    }

    /** 当前全文总时长。 */
    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    /** 当前资源的基准时间偏移。 */
    public long getBaseMs() {
        return baseMs;
    }

    /** 句子起始字符偏移 */
    public final int charOffsetOfSentence(int sentenceIndex) {
        // Valid for indexes up to the list size; the result is capped at the text length.
        int offset = 0;
        for (int i = 0; i < sentenceIndex; i++) {
            ReadFullTextSentence sentence = displaySentences.get(i);
            if (sentence != null && sentence.text != null) {
                offset += sentence.text.length();
            }
        }
        return Math.min(offset, text.length());
    }

    /** 最后一句的起始字符偏移。 */
    public final int getLastSentenceOffset() {
        // Empty entries are skipped; lengths 10, 25 and 8 give 35, capped at the last character.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (displaySentences == null || displaySentences.isEmpty()) {
            return Math.max(0, text.length() - 1);
        }
        int lastStart = 0;
        int cum = 0;
        for (ReadFullTextSentence sentence : displaySentences) {
            if (sentence == null || TextUtils.isEmpty(sentence.text)) {
                continue;
            }
            lastStart = cum;
            cum += sentence.text.length();
        }
        return Math.min(lastStart, Math.max(0, text.length() - 1));
    }

    /** 消费 pending seek：有效窗口内取较大值，随后清除。 */
    public final long consumePendingSeek(long candidate) {
        // A pending seek counts only within 3000 ms: pending 50000 set 1200 ms ago and candidate
        // 48000 give 50000. The pending value is cleared on every call.
        long now = SystemClock.elapsedRealtime();
        long effective = (pendingSeekMs >= 0 && now - pendingSeekTimeMs <= PENDING_SEEK_WINDOW_MS)
                ? Math.max(candidate, pendingSeekMs)
                : candidate;
        pendingSeekMs = -1;
        pendingSeekTimeMs = 0;
        return effective;
    }

    /** 播放器时长，未就绪时回退为估算时长。 */
    public final long getDurationOrFallback() {
        // Player duration, or the estimate while the player reports 0 or less.
        long playerDur = AudioPlayerManager.getInstance().getDuration();
        if (playerDur <= 0) {
            playerDur = totalDurationMs;
        }
        return playerDur;
    }

    /** 展示用句子列表，为空时回退为合成句子。 */
    public List<ReadFullTextSentence> getActiveSentences() {
        // Falls back to the timed sentences when no display split exists.
        return displaySentences.isEmpty() ? sentences : displaySentences;
    }

    /** 当前播放状态。 */
    public State getState() {
        return state;
    }

    /** 字符偏移换算为播放时间。 */
    public final long charOffsetToMs(int charOffset) {
        int textLen = text.length();
        if (textLen <= 0) return 0;
        long dur = AudioPlayerManager.getInstance().getDuration();
        if (dur <= 0) {
            dur = totalDurationMs > 0 ? totalDurationMs : 1;
        }
        // Multiplying first in long arithmetic keeps precision: duration 200000, 1000 characters
        // and offset 350 give 70000.
        return dur * Math.max(0, Math.min(charOffset, textLen)) / textLen;
    }

    /** TTS 播放回调。 */
    public final TtsListener playbackListener = new ReadFullTextPlaybackListener(this);

}

/*
 * Synthesizes text one sentence at a time with the device TTS engine into a scratch .seg file.
 * Each finished segment's PCM is appended to one target WAV, and the header's length fields are
 * rewritten, so the file is playable after every sentence. Sentence times are byte counts divided
 * by the bytes per second read from the WAV header. The generation counter is stamped into
 * utterance ids and checked in posted callbacks, so events from an earlier synthesize call are
 * dropped. The engine is created lazily, and onInit starts the first sentence if a run is waiting.
 */
package com.baidu.hi.readfulltext;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import newhome.ReadFullTextSentence;
import newhome.SentenceSplitter;

/**
 * 本地 TTS 分段合成：用设备上的 TTS 引擎逐句合成，拼接到同一个音频文件。首句就绪回调 onFirstSegment，
 * 之后每补一句回调 onUpgrade，全部完成回调 onAllDone；回调都在主线程。
 */
public class LocalTtsSynthesizer {

    public static final String TAG = "LocalTtsSynthesizer";
    /**
     * Header size assumed for every segment; the format fields are read at fixed offsets inside
     * it.
     */
    public static final int WAV_HEADER_BYTES = 44;

    /** 分段合成回调；句子时间相对本次合成文本的开头。 */
    public interface Callback {
        void onFirstSegment(@NonNull String path, @NonNull List<ReadFullTextSentence> sentences);

        void onUpgrade(@NonNull String path, @NonNull List<ReadFullTextSentence> sentences);

        void onAllDone(@NonNull String path, @NonNull List<ReadFullTextSentence> sentences);

        void onSynthesizedDuration(long synthesizedMs);

        void onError(@NonNull String error);
    }

    /** 设备装有 TTS 引擎时可走本地合成。 */
    public static boolean isLocalTtsEnabled(Context context) {
        Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        // Any installed service answering the TTS intent counts.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TextToSpeech tts;
    public boolean ready;
    public Callback callback;
    /**
     * Incremented by each synthesize call and built into utterance ids, so segment events from an
     * older run no longer match.
     */
    public int generation;
    public List<String> pieces = new ArrayList<>();
    public List<ReadFullTextSentence> sentences = new ArrayList<>();
    public int index;
    public File target;
    public File segment;
    /**
     * PCM bytes appended so far; this is also the write offset past the header.
     */
    public long dataBytes;
    public int bytesPerSecond;

    public synchronized void synthesize(String text, File cacheDir, String cacheKey, Callback cb) {
        cancel();
        generation++;
        callback = cb;
        pieces = SentenceSplitter.split(text);
        sentences = new ArrayList<>();
        index = 0;
        dataBytes = 0;
        // The file keeps the cache's .mp3 name so evictCache removes it with its .json; its
        // container is the engine's WAV, which the player recognizes by content.
        target = new File(cacheDir, cacheKey + ".mp3");
        segment = new File(cacheDir, cacheKey + ".seg");
        // Deleting the target lets appendSegment see length 0 and write a fresh header.
        target.delete();
        if (pieces.isEmpty()) {
            fail("empty text");
            return;
        }
        if (ready) {
            next();
            return;
        }
        // The engine starts asynchronously; onInit begins the run that is current by then.
        if (tts != null) return;
        tts = new TextToSpeech(HiApplication.context, this::onInit);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                onSegmentDone(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                onSegmentError(utteranceId);
            }
        });
    }

    public synchronized void cancel() {
        callback = null;
        if (tts != null && ready) {
            tts.stop();
        }
    }

    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // The failed engine is discarded, so the next synthesize builds a new one.
            if (tts != null) tts.shutdown();
            tts = null;
            fail("init failed: " + status);
            return;
        }
        ready = true;
        if (callback != null) next();
    }

    public final void next() {
        // Example: run 3, sentence 0 gives "3_0".
        String utteranceId = generation + "_" + index;
        int result = tts.synthesizeToFile(pieces.get(index), null, segment, utteranceId);
        if (result != TextToSpeech.SUCCESS) {
            fail("synthesizeToFile failed at sentence " + index);
        }
    }

    public synchronized void onSegmentError(String utteranceId) {
        // Only an error on the current run's current sentence fails the run.
        if (callback != null && utteranceId.equals(generation + "_" + index)) {
            fail("synthesis failed at sentence " + index);
        }
    }

    public synchronized void onSegmentDone(String utteranceId) {
        if (callback == null || !utteranceId.equals(generation + "_" + index)) return;
        // Taken before the append, so it marks where this sentence starts. Example: at 32000 B/s,
        // 48000 bytes written gives 1500 ms; bytesPerSecond stays 0 until the first header is
        // read.
        long beginMs = bytesPerSecond > 0 ? dataBytes * 1000 / bytesPerSecond : 0;
        try {
            appendSegment();
        } catch (IOException e) {
            LogUtil.e(TAG, "append segment error", e);
            fail("append failed: " + e.getMessage());
            return;
        }
        long endMs = bytesPerSecond > 0 ? dataBytes * 1000 / bytesPerSecond : 0;
        sentences.add(new ReadFullTextSentence(beginMs, endMs, pieces.get(index)));
        final Callback cb = callback;
        final String path = target.getAbsolutePath();
        // Copied so later additions do not change the list the main-thread callbacks receive.
        final List<ReadFullTextSentence> snapshot = new ArrayList<>(sentences);
        final boolean first = index == 0;
        final boolean last = index == pieces.size() - 1;
        final int gen = generation;
        mainHandler.post(() -> {
            // Rechecked on the main thread: a new synthesize or a cancel between posting and
            // running drops this update.
            if (gen != generation || callback != cb) return;
            cb.onSynthesizedDuration(endMs);
            // With a single sentence, first and last are both true, so onFirstSegment runs and
            // then onAllDone. Middle sentences get onUpgrade.
            if (first) cb.onFirstSegment(path, snapshot);
            if (last) {
                cb.onAllDone(path, snapshot);
            } else if (!first) {
                cb.onUpgrade(path, snapshot);
            }
        });
        // Incremented before next(), so the new utterance id names the sentence it requests.
        index++;
        if (!last) {
            next();
        }
    }

    /** 把本句 WAV 的 PCM 数据追加到目标文件，并改写目标文件头里的长度。 */
    public final void appendSegment() throws IOException {
        byte[] data;
        try (FileInputStream in = new FileInputStream(segment)) {
            data = new byte[(int) segment.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
        }
        // A segment shorter than a header appends nothing, and its sentence gets equal begin and
        // end times.
        if (data.length < WAV_HEADER_BYTES) return;
        // Little-endian header fields: channel count at 22, sample rate at 24, bits per sample at
        // 34.
        int channels = (data[22] & 0xff) | (data[23] & 0xff) << 8;
        int sampleRate = readInt(data, 24);
        int bits = (data[34] & 0xff) | (data[35] & 0xff) << 8;
        // Example: 22050 Hz, 1 channel, 16 bits gives 44100 bytes per second.
        bytesPerSecond = sampleRate * channels * bits / 8;
        try (RandomAccessFile out = new RandomAccessFile(target, "rw")) {
            if (out.length() == 0) {
                // The first segment's header becomes the target's header; later segments are
                // assumed to share its format.
                out.write(data, 0, WAV_HEADER_BYTES);
            }
            out.seek(WAV_HEADER_BYTES + dataBytes);
            out.write(data, WAV_HEADER_BYTES, data.length - WAV_HEADER_BYTES);
            dataBytes += data.length - WAV_HEADER_BYTES;
            out.seek(4);
            // RIFF size is the file length minus 8; for example, 44100 data bytes gives 44136.
            out.write(intBytes((int) (dataBytes + WAV_HEADER_BYTES - 8)));
            out.seek(40);
            // Offset 40 holds the data chunk's byte count.
            out.write(intBytes((int) dataBytes));
        }
        segment.delete();
    }

    public static int readInt(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    public static byte[] intBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    public final void fail(String error) {
        // Clearing callback before posting reports the error once per run and makes later segment
        // events return early.
        final Callback cb = callback;
        callback = null;
        if (cb != null) {
            mainHandler.post(() -> cb.onError(error));
        }
    }
}

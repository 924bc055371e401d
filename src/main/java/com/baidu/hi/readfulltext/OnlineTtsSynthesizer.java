/*
 * Runs the speech synthesis service over the text chunk by chunk. synthesize opens the MP3 output,
 * each onNewDataArrive appends audio and counts bytes, and each onSynthesizeFinish records a
 * sentence spanning that chunk's bytes before requesting the next chunk. After the last chunk, the
 * code closes the file, saves the sentence JSON and posts onSuccess. A non-null callback marks a
 * run in progress; cancel, fail and success all clear it, and the listener methods check it first,
 * so late events from a stopped run are dropped.
 */
package com.baidu.hi.readfulltext;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import newhome.ReadFullTextSentence;
import newhome.TtsEngine;

/**
 * 在线合成：经语音合成服务把全文逐块合成为一个 MP3 文件，并按各块音频长度写出句子时间线 JSON。
 * 结果在主线程回调。
 */
public class OnlineTtsSynthesizer implements SpeechSynthesizerListener {

    /** MP3 at 16 kbit/s: 2 bytes of audio per millisecond. */
    public static final int BYTES_PER_MS = 2;

    /** 合成结果回调。 */
    public interface Callback {
        void onSuccess(@NonNull String mp3Path, @NonNull String sentencesJsonPath);

        void onError(@NonNull String msg);
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SpeechSynthesizer synthesizer;
    public Callback callback;
    public List<String> pieces = new ArrayList<>();
    public List<ReadFullTextSentence> sentences = new ArrayList<>();
    public int index;
    public long bytes;
    public long pieceStartBytes;
    public FileOutputStream out;
    public String mp3Path;
    public String sentencesPath;

    public synchronized void synthesize(String text, String mp3Path, String sentencesPath, Callback cb) {
        // Cancelling first closes any previous output stream before the fields are reset.
        cancel();
        if (synthesizer == null) {
            // Created once and reused by every later run.
            synthesizer = new SpeechSynthesizer(HiApplication.context, "1", this);
            synthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_ENCODE, SpeechSynthesizer.AUDIO_ENCODE_MP3);
            synthesizer.setParam(SpeechSynthesizer.PARAM_AUDIO_RATE, SpeechSynthesizer.AUDIO_BITRATE_MP3_16K);
        }
        this.mp3Path = mp3Path;
        this.sentencesPath = sentencesPath;
        // The same chunks the speaking engine uses, each within the service's request limit.
        pieces = TtsEngine.splitChunks(text);
        sentences = new ArrayList<>();
        index = 0;
        bytes = 0;
        pieceStartBytes = 0;
        callback = cb;
        try {
            // FileOutputStream truncates any earlier file at this path.
            out = new FileOutputStream(mp3Path);
        } catch (IOException e) {
            fail("open " + mp3Path + ": " + e.getMessage());
            return;
        }
        next();
    }

    public synchronized void cancel() {
        // callback is only set after synthesizer exists, so when this returns early nothing needs
        // stopping, and the synthesizer is never null below.
        if (callback == null) return;
        callback = null;
        synthesizer.cancel();
        close();
    }

    public final void next() {
        // An empty chunk list goes straight to success, with an empty file and no sentences.
        if (index >= pieces.size()) {
            close();
            ReadFullTextManager.getInstance().saveSentencesJson(sentences, sentencesPath);
            final Callback cb = callback;
            callback = null;
            mainHandler.post(() -> cb.onSuccess(mp3Path, sentencesPath));
            return;
        }
        // Marks where this chunk's audio begins in the output.
        pieceStartBytes = bytes;
        int result = synthesizer.synthesize(pieces.get(index));
        if (result != SpeechSynthesizer.SYNTHESIZER_REQUEST_SUCCESS) {
            fail("synthesize failed: " + result);
        }
    }

    public final void close() {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
            // the file is complete or abandoned either way
        }
        out = null;
    }

    public final void fail(String msg) {
        final Callback cb = callback;
        callback = null;
        close();
        if (cb != null) {
            mainHandler.post(() -> cb.onError(msg));
        }
    }

    @Override
    public synchronized void onNewDataArrive(SpeechSynthesizer s, byte[] audioData, boolean isLastData) {
        if (callback == null || audioData == null) return;
        try {
            out.write(audioData);
            bytes += audioData.length;
        } catch (IOException e) {
            // fail clears callback, so the data that follows is ignored.
            fail("write " + mp3Path + ": " + e.getMessage());
        }
    }

    @Override
    public synchronized void onSynthesizeFinish(SpeechSynthesizer s) {
        if (callback == null) return;
        // Byte offsets become milliseconds through BYTES_PER_MS.
        sentences.add(new ReadFullTextSentence(pieceStartBytes / BYTES_PER_MS, bytes / BYTES_PER_MS, pieces.get(index)));
        index++;
        next();
    }

    @Override
    public synchronized void onError(SpeechSynthesizer s, SpeechError speechError) {
        fail(speechError.errorCode + ":" + speechError.errorDescription);
    }

    @Override
    public void onStartWorking(SpeechSynthesizer s) {
    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer s, int progress0_100) {
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer s) {
    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer s, int progress0_100) {
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer s) {
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer s) {
    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer s) {
    }

    @Override
    public void onCancel(SpeechSynthesizer s) {
    }
}

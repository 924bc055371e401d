/*
 * Speaks text through a SpeechSynthesizer and reports to one TtsListener at a time. speak splits
 * the text into chunks of at most MAX_CHUNK_CHARS. speakChunk then sends them one by one, and each
 * onSpeechFinish starts the next chunk. Progress callbacks turn the synthesizer's per-chunk
 * percent into a character offset in the whole text. The listener field doubles as the
 * active-utterance flag: finishing, failing and cancelling all clear it before calling out, so any
 * later synthesizer callbacks are dropped.
 */
package newhome;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hi.tts.TtsListener;
import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读引擎：一段文本作为一个 utterance 播放，超出合成器单次上限时按句分块依次播放；
 * 进度以 utterance 内的字符偏移回调。cancel 打断进行中的 utterance 时回调 error("interrupted")。
 */
public class TtsEngine implements SpeechSynthesizerListener {

    /** SpeechSynthesizer accepts at most 1024 GBK bytes per request, i.e. 512 Chinese chars. */
    public static final int MAX_CHUNK_CHARS = 500;

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built engine.
     */
    public static volatile TtsEngine instance;

    public final SpeechSynthesizer synthesizer;
    /**
     * State of the current utterance: chunkIndex is the chunk being spoken, and chunkOffset is the
     * total length of the chunks before it.
     */
    public List<String> chunks = new ArrayList<>();
    public int chunkIndex;
    public int chunkOffset;
    public String utteranceId = "";
    public TtsListener listener;

    public static TtsEngine getInstance(Context context) {
        if (instance == null) {
            synchronized (TtsEngine.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    instance = new TtsEngine(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public TtsEngine(Context context) {
        synthesizer = new SpeechSynthesizer(context, "1", this);
    }

    public synchronized void setParams(TtsParams params) {
        if (params != null && !TextUtils.isEmpty(params.speed)) {
            synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, params.speed);
        }
    }

    /** 播放 text；先打断进行中的 utterance。 */
    public synchronized void speak(String text, String uttId, TtsListener ttsListener) {
        // Ends any previous utterance first, so its listener gets error("interrupted") before the
        // new listener is set.
        cancel();
        // Null or empty text finishes at once, with no start or progress callback.
        if (TextUtils.isEmpty(text)) {
            if (ttsListener != null) ttsListener.onFinish(false);
            return;
        }
        chunks = splitChunks(text);
        chunkIndex = 0;
        chunkOffset = 0;
        utteranceId = uttId;
        listener = ttsListener;
        speakChunk();
    }

    public synchronized void pause() {
        synthesizer.pause();
    }

    public synchronized void resume() {
        synthesizer.resume();
    }

    public synchronized void cancel() {
        TtsListener interrupted = listener;
        listener = null;
        synthesizer.cancel();
        if (interrupted != null) {
            interrupted.error("interrupted");
        }
    }

    public final void speakChunk() {
        // chunkIndex is always inside chunks here: speak sets it to 0 on a non-empty list, and
        // onSpeechFinish checks it against the size.
        int result = synthesizer.speak(chunks.get(chunkIndex));
        // A refused request ends the utterance the way onError does, clearing listener so that
        // later callbacks are ignored.
        if (result != SpeechSynthesizer.SYNTHESIZER_REQUEST_SUCCESS) {
            TtsListener failed = listener;
            listener = null;
            SpeechError error = new SpeechError(result);
            failed.error(error.errorCode + ":" + error.errorDescription);
        }
    }

    /** 按句拼成不超过 MAX_CHUNK_CHARS 的块；过长的单句按长度切开（不拆代理对）。 */
    public static List<String> splitChunks(String text) {
        List<String> result = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String sentence : SentenceSplitter.split(text)) {
            // A sentence longer than a chunk is cut into MAX_CHUNK_CHARS pieces after flushing
            // what is pending. For example, a 1200-char sentence gives two pieces of 500 and
            // leaves 200 to join the following sentences.
            while (sentence.length() > MAX_CHUNK_CHARS) {
                int cut = MAX_CHUNK_CHARS;
                // If the cut would fall inside a surrogate pair, it moves back one char so that
                // the pair stays whole in the next piece.
                if (Character.isLowSurrogate(sentence.charAt(cut))) cut--;
                if (current.length() > 0) {
                    result.add(current.toString());
                    current.setLength(0);
                }
                result.add(sentence.substring(0, cut));
                sentence = sentence.substring(cut);
            }
            // Sentences are joined until the next one would pass the limit; after the loop above,
            // a sentence alone always fits, so no empty chunk is added.
            if (current.length() + sentence.length() > MAX_CHUNK_CHARS) {
                result.add(current.toString());
                current.setLength(0);
            }
            current.append(sentence);
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer s, int progress0_100) {
        TtsListener l;
        int charPos;
        synchronized (this) {
            l = listener;
            if (l == null) return;
            // Example: with chunks of 500, 500 and 200, chunk 1 at 40% gives 500 + 500*40/100 =
            // 700. The listener is read under the lock but called outside it.
            charPos = chunkOffset + chunks.get(chunkIndex).length() * progress0_100 / 100;
        }
        l.onProgress(charPos, utteranceId);
    }

    @Override
    public synchronized void onSpeechFinish(SpeechSynthesizer s) {
        if (listener == null) return;
        // The offset moves past the finished chunk before the next one starts, so progress stays
        // an offset into the whole text.
        chunkOffset += chunks.get(chunkIndex).length();
        chunkIndex++;
        if (chunkIndex < chunks.size()) {
            speakChunk();
            return;
        }
        TtsListener finished = listener;
        listener = null;
        // The last progress equals the full text length, so the listener sees the end reached
        // before onFinish.
        finished.onProgress(chunkOffset, utteranceId);
        finished.onFinish(false);
    }

    @Override
    public synchronized void onError(SpeechSynthesizer s, SpeechError speechError) {
        // Errors arriving after cancel or finish find listener null and are ignored.
        if (listener == null) return;
        TtsListener failed = listener;
        listener = null;
        failed.error(speechError.errorCode + ":" + speechError.errorDescription);
    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer s, byte[] audioData, boolean isLastData) {
    }

    @Override
    public void onStartWorking(SpeechSynthesizer s) {
    }

    @Override
    public void onSynthesizeFinish(SpeechSynthesizer s) {
    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer s, int progress0_100) {
    }

    @Override
    public void onSpeechStart(SpeechSynthesizer s) {
        TtsListener l;
        synchronized (this) {
            // Only the first chunk reports start, so an utterance of several chunks starts once.
            l = chunkIndex == 0 ? listener : null;
        }
        if (l != null) l.start();
    }

    @Override
    public void onSpeechPause(SpeechSynthesizer s) {
    }

    @Override
    public void onSpeechResume(SpeechSynthesizer s) {
    }

    @Override
    public void onCancel(SpeechSynthesizer s) {
    }
}

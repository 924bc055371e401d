/*
 * Wraps a BaseMicInputStream so ASR can read microphone PCM and can set or read its position in
 * bytes or milliseconds. Every shorter constructor fills in defaults and ends in the
 * seven-argument one, which accepts only a record rate of 16000. Reads pass through to the wrapped
 * stream. The first read that yields bytes extracts a watermark tag from the buffer for logging,
 * and closing this stream closes the wrapped one.
 */
package com.baidu.speech.audio;

import android.media.AudioRecord;

import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.audioproc.SigCommManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * {@link InputStream} over the microphone that reports and sets its current
 * position in bytes or milliseconds.
 *
 * @see InputStream
 */
public final class MicInputStreamAsr extends InputStream implements AutoCloseable {
    private static final String TAG = MicInputStreamAsr.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MicInputStreamAsr.class.getSimpleName());

    /**
     * Passes 1 as the first argument, so its own sample and record land in the record and channel
     * slots of the four-argument constructor.
     */
    public MicInputStreamAsr(int sample, int record, long startPosition) throws IOException {
        this(1, sample, record, startPosition);
    }

    public MicInputStreamAsr(int sample, int sample0, int record0, InputStream in, long startPosition, boolean enableMultiSpeech)
            throws IOException {
        this(sample, sample0, record0, in, null, startPosition, enableMultiSpeech);
    }

    public MicInputStreamAsr(int sample, int record, int channel, InputStream in, AudioRecord ar)
            throws IOException {
        this(sample, record, channel, in, ar, 0, false);
    }

    /**
     * Supplies 1 and 16000 for the first two arguments and no InputStream; the five-argument
     * constructor then adds position 0 with multi-speech off.
     */
    public MicInputStreamAsr(AudioRecord ar, int channel)
            throws IOException {
        this(1, 16000, channel, null, ar);
    }

    public MicInputStreamAsr(int sample, int record, int channel, long startPosition) throws IOException {
        this(sample, record, channel, null, startPosition, false);
    }

    public MicInputStreamAsr(int sample, int channel, InputStream in, long startPosition)
            throws IOException {
        this(1, sample, channel, in, startPosition, false);
    }

    public MicInputStreamAsr(int sample, int record, int channel, InputStream in, AudioRecord ar,
                             long startPosition, boolean enableMultiSpeech) throws IOException {
        // The record rate becomes the sample used for position conversions. BaseMicInputStream
        // always gets 16000 as its second argument, and 1 as both its sixth and eighth arguments.
        this.sample = record;
        mCurrentSystemTime = System.currentTimeMillis();
        micIn = new BaseMicInputStream(sample, 16000, channel, in, ar, 1, startPosition, 1,
                enableMultiSpeech);
        // Any record rate other than 16000 throws UnsupportedOperationException, so a constructed
        // stream has sample 16000 and in equal to micIn.
        if (16000 == record) {
            this.in = micIn;
        } else {
            throw new UnsupportedOperationException("bad sample, " + record);
        }
    }

    public void mills(long millis) {
        // With sample 16000 the factor is 32 bytes per millisecond, so 10 ms sets position 320.
        position(millis * (sample * 2 / 1000));
    }

    /**
     * Inverse of mills(long), using truncating division: 650 bytes divided by 32 gives 20 ms.
     */
    public long mills() {
        return position() / (sample * 2 / 1000);
    }

    /**
     * Forwards the byte position to the wrapped stream, with 0 as the second argument.
     */
    public void position(long position) {
        micIn.position(position, 0);
    }

    public long position() {
        long position = micIn.position();
        if (8000 == sample) {
            position /= 2;
        }
        return position;
    }

    /**
     * Single-byte reads are not supported, so callers must use an array overload.
     */
    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return in.read(b, 0, b.length);
    }

    /**
     * Stays true until a read returns bytes, so the watermark is taken at most once per stream.
     */
    private boolean mAudioFirst = true;

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The wrapped stream's count is returned unchanged, including 0 or -1. The tag is computed
        // from the array b as passed and is only logged.
        int r = in.read(b, off, len);
        LogUtil.v(TAG, "Start asr. len=" + r);
        if (r > 0) {
            if (mAudioFirst) {
                int watermark = SigCommManager.getInstance().getTagFromPCM(b);
                LogUtil.v(TAG, "Start Asr. Watermark=" + watermark);
                mAudioFirst = false;
            }
        }
        return r;
    }

    /**
     * InputStream.close does nothing, so closing the wrapped stream is what releases the
     * microphone input.
     */
    @Override
    public void close() throws IOException {
        super.close();
        in.close();
    }

    private final int sample;
    private final InputStream in;
    private final BaseMicInputStream micIn;
    private long mCurrentSystemTime;
}

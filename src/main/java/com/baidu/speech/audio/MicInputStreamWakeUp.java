/*
 * Wraps a BaseMicInputStream so wakeup detection can read microphone PCM. Every shorter
 * constructor fills in defaults and ends in the seven-argument one, which accepts only a record
 * rate of 16000. It builds the wrapped stream the same way the ASR stream does, except that the
 * eighth argument is 0 instead of 1. Reads go straight to the wrapped stream, and the first read
 * that returns bytes has its buffer passed to SigCommManager for a logged watermark tag.
 */
package com.baidu.speech.audio;

import android.media.AudioRecord;

import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.audioproc.SigCommManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

/**
 * {@link InputStream} over the microphone used for wakeup detection.
 *
 * @see InputStream
 */
public final class MicInputStreamWakeUp extends InputStream implements AutoCloseable {
    private static final String TAG = MicInputStreamWakeUp.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MicInputStreamWakeUp.class.getSimpleName());

    /**
     * Passes 1 as the first argument, so its own sample and record fill the record and channel
     * slots of the four-argument constructor.
     */
    public MicInputStreamWakeUp(int sample, int record, long startPosition) throws IOException {
        this(1, sample, record, startPosition);
    }

    public MicInputStreamWakeUp(int sample, int sample0, int record0, InputStream in, long startPosition, boolean enableMultiSpeech)
            throws IOException {
        this(sample, sample0, record0, in, null, startPosition, enableMultiSpeech);
    }

    public MicInputStreamWakeUp(int sample, int record, int channel, InputStream in, AudioRecord ar)
            throws IOException {
        this(sample, record, channel, in, ar, 0, false);
    }

    /**
     * Supplies 1 and 16000 for the first two arguments and no InputStream; the five-argument
     * constructor then adds position 0 with multi-speech off.
     */
    public MicInputStreamWakeUp(AudioRecord ar, int channel)
            throws IOException {
        this(1, 16000, channel, null, ar);
    }

    public MicInputStreamWakeUp(int sample, int record, int channel, long startPosition) throws IOException {
        this(sample, record, channel, null, startPosition, false);
    }

    public MicInputStreamWakeUp(int sample, int channel, InputStream in, long startPosition)
            throws IOException {
        this(1, sample, channel, in, startPosition, false);
    }

    public MicInputStreamWakeUp(int sample, int record, int channel, InputStream in, AudioRecord ar,
                                long startPosition, boolean enableMultiSpeech) throws IOException {
        this.sample = record;
        mCurrentSystemTime = System.currentTimeMillis();
        // The wrapped stream is created before the rate check, and its second argument is always
        // 16000, whatever record is.
        micIn = new BaseMicInputStream(sample, 16000, channel, in, ar, 1, startPosition, 0,
                enableMultiSpeech);
        // Any record rate other than 16000 throws UnsupportedOperationException.
        if (16000 != record) {
            throw new UnsupportedOperationException("bad sample, " + record);
        }
    }

    /**
     * Single-byte reads are not supported. InputStream.read(byte[]) still works, because it calls
     * the three-argument read below.
     */
    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Stays true until a read returns bytes, so the watermark is taken at most once per stream.
     */
    private boolean mAudioFirst = true;

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // The count from the wrapped stream is returned unchanged, including 0 or -1. On the first
        // positive read, the tag is computed from the whole array b and only logged.
        int r = micIn.read(b, off, len);
        if (r > 0) {
            if (mAudioFirst) {
                int watermark = SigCommManager.getInstance().getTagFromPCM(b);
                LogUtil.v(TAG, "Start Wakeup. Watermark=" + watermark);
                mAudioFirst = false;
            }
        }
        return r;
    }

    /**
     * InputStream.close does nothing, so closing micIn is what releases the microphone input.
     */
    @Override
    public void close() throws IOException {
        super.close();
        micIn.close();
    }

    private final int sample;
    private final BaseMicInputStream micIn;
    private long mCurrentSystemTime;
}

/*
 * Exposes the shared microphone stream as an InputStream of the mic instance type. Each instance
 * opens a BaseMicInputStream at 16000 Hz mono 16-bit PCM and forwards read() and close() to it.
 * The static startMic() and stopMic() keep at most one such instance in sInstance. They report
 * each outcome to a listener as a JSON message on the "mic.started" or "mic.stopped" event.
 */
package com.baidu.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.speech.IEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 封装机器的内部redcord()为InputStream
 */
@SuppressWarnings("unused")
public final class MicInputStreamMic extends InputStream {

    private static final String TAG = MicInputStreamMic.class.getSimpleName();
    private static Logger logger = Logger.getLogger(TAG);

    /**
     * Shares the static rings with every other open BaseMicInputStream and, as the mic type, reads
     * the wakeup ring.
     */
    private final BaseMicInputStream micIn;
    /** 16000 Hz */
    private final int sample;
    private static MicInputStreamMic sInstance = null;
    private static IEventListener mListener = null;
    private long mCurrentSystemTime;

    private boolean mAudioFirst = true;

    public MicInputStreamMic(int sample, long startPkgIndex) throws IOException {
        this(MediaRecorder.AudioSource.MIC, sample, startPkgIndex);
    }

    private static String getResultMessage(int error, String desc, int subError) {
        // Builds a JSON object with keys error, desc and sub_error; for example, (-1, "mic start
        // fail!", 13003) describes a failed start.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error", error);
            jsonObject.put("desc", desc);
            jsonObject.put("sub_error", subError);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns 1 when a new instance was created, and 0 otherwise, which is reported with
     * sub_error 13000, or with error -1 and sub_error 13003 when creating it failed. The listener
     * is stored statically and must not be null, because every path calls it.
     */
    public static int startMic(int audioSource, int sample, InputStream source,
                               long startPkgIndex, boolean enableAEC,
                               IEventListener listener) {
        boolean started = false;
        boolean failed = false;

        // When an instance already exists, the new listener is not stored, so the "already
        // started" event goes to the listener kept from the earlier call.
        if (sInstance == null) {
            try {
                mListener = listener;
                sInstance = new MicInputStreamMic(audioSource, sample, source, startPkgIndex, enableAEC);
                started = true;
            } catch (IOException e) {
                e.printStackTrace();
                // sInstance stays null, so a later startMic() tries again.
                failed = true;
            }
        }

        // 启动mic 回调
        if (started) {
            mListener.onEvent("mic.started", getResultMessage(0, "mic start succ!", 0),
                    null, 0, 0);
        } else if (failed) {
            mListener.onEvent("mic.started", getResultMessage(-1, "mic start fail!", 13003),
                    null, 0, 0);
        } else {
            mListener.onEvent("mic.started", getResultMessage(0, "mic has started, no need start twice!", 13000),
                    null, 0, 0);
        }

        return started ? 1 : 0;
    }

    public static int stopMic() {
        // Returns 1 when closed, -1 when close() threw (sInstance is kept), and 0 when nothing was
        // running. Each case sends "mic.stopped" with sub_error 0, 13002 or 13001, through the
        // listener stored by startMic(), which therefore must have run first.
        int stopped = 0;

        if (sInstance != null) {
            try {
                sInstance.close();
                sInstance = null;
                stopped = 1;
            } catch (IOException e) {
                e.printStackTrace();
                stopped = -1;
            }
        }

        // 停止mic 回调
        if (stopped == 1) {
            mListener.onEvent("mic.stopped", getResultMessage(0, "mic stop succ!", 0),
                    null, 0, 0);
        } else if (stopped == -1) {
            mListener.onEvent("mic.stopped", getResultMessage(-1, "mic stop fail!", 13002),
                    null, 0, 0);
        } else {
            mListener.onEvent("mic.stopped", getResultMessage(0, "mic hasn't started,no need stop!", 13001),
                    null, 0, 0);
        }

        return stopped;
    }

    @Override
    public void close() throws IOException {
        super.close();
        // Releases this instance's share of the source; the source itself closes only when no
        // other BaseMicInputStream remains open.
        micIn.close();
    }

    /**
     * The recorder is used only when no shared source is open yet. It must then already be
     * recording, or the base constructor releases it and throws.
     */
    public MicInputStreamMic(AudioRecord audioRecorder) throws IOException {
        this(MediaRecorder.AudioSource.MIC, 16000, null, audioRecorder);
    }

    public MicInputStreamMic(int audioSource, int sample, long startPkgIndex)
            throws IOException {
        this(audioSource, sample, null, startPkgIndex, false);
    }

    public MicInputStreamMic(int sample, InputStream source, long startPkgIndex)
            throws IOException {
        this(MediaRecorder.AudioSource.MIC, sample, source, startPkgIndex, false);
    }

    public MicInputStreamMic(int audioSource, int sample, InputStream source, long startPkgIndex, boolean enableAEC)
            throws IOException {
        this(audioSource, sample, source, null, startPkgIndex, enableAEC);
    }

    public MicInputStreamMic(int audioSource, int sample,
                             InputStream source, AudioRecord audioRecorder)
            throws IOException {
        this(audioSource, sample, source, audioRecorder, 0, false);
    }

    public MicInputStreamMic(int audioSource, int sample,
                             InputStream source, AudioRecord audioRecorder,
                             long startPkgIndex, boolean enableAEC)
            throws IOException {
        this.sample = sample;
        mCurrentSystemTime = System.currentTimeMillis();

        // Capture always opens at 16000 Hz mono whatever sample is; a different sample then throws
        // UnsupportedOperationException.
        micIn = new BaseMicInputStream(audioSource, 16000, AudioFormat.CHANNEL_IN_MONO,
                source, audioRecorder,
                AudioFormat.ENCODING_PCM_16BIT, startPkgIndex,
                BaseMicInputStream.INSTANCE_MIC, enableAEC);
        if (sample != 16000) {
            throw new UnsupportedOperationException("bad sample, " + sample);
        }
    }

    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // Returns either exactly length bytes or 0 if they did not arrive within the base stream's
        // short wait; never a partial count.
        return micIn.read(buffer, offset, length);
    }

}

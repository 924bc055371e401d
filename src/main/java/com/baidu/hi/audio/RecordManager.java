package com.baidu.hi.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.AmrEncodeUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voiceinput.AsrListener;
import com.baidu.hi.voiceinput.AsrResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Records the microphone for a voice message into the temp file made by createTempFilePath: for an
 * ".amr" file 8 kHz mono speech coded to AMR by AmrEncodeUtils (the "#!AMR" header, then a frame
 * each 20 ms), else 16 kHz mono 16-bit PCM. Each chunk written is handed to the data listener, its
 * volume to the result listener, the file to the complete listener when recording stops or is
 * cancelled. The speech recognizer listens along: its passing and final text go to the result
 * listener, one session over the segments of a recording.
 */
public class RecordManager {

    private static final String TAG = "RecordManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int AMR_SAMPLE_RATE = 8000;
    /** Bytes of one AMR frame's PCM: 160 samples of 16 bits, 20 ms at 8 kHz. */
    private static final int AMR_FRAME_PCM_BYTES = 320;
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);

    public interface ResultListener {
        void onPartialResult(CharSequence s);

        void onReady();

        void onTempResult(CharSequence s);

        void onVolume(float volume);
    }

    public interface RecordCompleteListener {
        void onComplete(String tempPath, boolean isCancel);
    }

    public interface DataListener {
        void onData(String path, byte[] pcmBytes, long read, boolean isLast, boolean isContinue);
    }

    private static volatile RecordManager instance;

    public volatile boolean recording;
    private volatile boolean cancelled;
    private volatile boolean continueAfterStop;
    private String outputPath;
    private ResultListener resultListener;
    private RecordCompleteListener completeListener;
    private DataListener dataListener;
    private volatile boolean recognizing;
    /** The thread of the latest recording; an older one still finishing leaves the flag alone. */
    private volatile Thread recordThread;
    private final AsrResultCallback recognized = new AsrResultCallback(new AsrListener() {
        @Override
        public void asrPartialTemp(CharSequence temp) {
            ResultListener results = resultListener;
            if (results != null) {
                results.onTempResult(temp);
            }
        }

        @Override
        public void asrPartialResult(CharSequence result, String asrWords) {
            ResultListener results = resultListener;
            if (results != null) {
                results.onPartialResult(result);
            }
        }

        @Override
        public void asrFinishError(int errorCode, String message) {
            LogUtil.w(TAG, "recognition: " + errorCode + " " + message);
        }

        @Override
        public void asrFinishSuccess() {
        }

        @Override
        public void asrReady() {
        }

        @Override
        public void asrVolume(int volumePercent) {
        }

        @Override
        public void asrExit() {
        }

        @Override
        public void readAudioData(byte[] dataBuffer) {
        }
    });

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * The temp file of one recording, which the next start writes: named temp<index + 1>, as
     * AudioMsgPresenter.getTempPath reads it once the recording is done (the preview plays it, the
     * next recording clears it); a segment that continues a recording is named by index and start
     * time, so it doesn't write over the segment being sent.
     */
    public synchronized String createTempFilePath(int recordIndex, long time) {
        File dir = new File(Constant.AUDIO_TEMP_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "cannot create " + dir);
        }
        String name = continueAfterStop ? recordIndex + "_" + time : "temp" + (recordIndex + 1);
        outputPath = new File(dir, name + AudioMessage.format).getAbsolutePath();
        return outputPath;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void setRecordCompleteListener(RecordCompleteListener listener) {
        completeListener = listener;
    }

    public void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    /** Starts recording into the last temp path on a thread of its own; a running recording goes on. */
    public synchronized void startRecording() {
        if (recording || outputPath == null) {
            return;
        }
        recording = true;
        cancelled = false;
        continueAfterStop = false;
        final String path = outputPath;
        Thread thread = new Thread(() -> record(path), TAG);
        recordThread = thread;
        thread.start();
        if (!recognizing) {
            recognizing = true;
            VoicePresenter voice = VoicePresenter.getInstance(HiApplication.context);
            voice.setResultListener(recognized);
            voice.setSendDeltaOnly(false);
            voice.startAsr(true, "", "", "", "");
        }
    }

    /** Stops recording; isContinue tells the data listener another segment follows. */
    public void stopRecording(boolean isContinue) {
        continueAfterStop = isContinue;
        recording = false;
        if (!isContinue && recognizing) {
            recognizing = false;
            VoicePresenter.getInstance(HiApplication.context).finishRecognition();
        }
    }

    public void cancel() {
        cancelled = true;
        continueAfterStop = false;
        recording = false;
        if (recognizing) {
            recognizing = false;
            VoicePresenter.getInstance(HiApplication.context).onStop();
        }
    }

    private void record(String path) {
        AmrEncodeUtils amr = path.endsWith(".amr") ? AmrEncodeUtils.getInstance() : null;
        int rate = amr != null ? AMR_SAMPLE_RATE : SAMPLE_RATE;
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        // read whole 20 ms frames, as the encoder codes them
        bufferSize += AMR_FRAME_PCM_BYTES - bufferSize % AMR_FRAME_PCM_BYTES;
        if (amr != null) {
            amr.encodeInit();
        }
        AudioRecord recorder = null;
        long total = 0;
        boolean failed = false;
        ResultListener results = resultListener;
        DataListener data = dataListener;
        try (FileOutputStream out = new FileOutputStream(path)) {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            if (results != null) {
                results.onReady();
            }
            // the start (read -1) carries the file's header, if it has one
            byte[] header = amr != null ? AMR_HEADER : new byte[0];
            out.write(header);
            total += header.length;
            if (data != null) {
                data.onData(path, header, -1, false, true);
            }
            byte[] buffer = new byte[bufferSize];
            while (recording && recordThread == Thread.currentThread()) {
                int read = recorder.read(buffer, 0, buffer.length);
                if (read <= 0) {
                    continue;
                }
                if (results != null) {
                    results.onVolume(volumeOf(buffer, read));
                }
                byte[] chunk = Arrays.copyOf(buffer, read);
                if (amr != null) {
                    chunk = amr.encode(chunk);
                    if (chunk == null || chunk.length == 0) {
                        continue;
                    }
                }
                out.write(chunk);
                total += chunk.length;
                if (data != null) {
                    data.onData(path, chunk, chunk.length, false, true);
                }
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "record", e);
            failed = true;
        } finally {
            if (recorder != null) {
                recorder.release();
            }
            if (amr != null) {
                amr.encodeExit();
            }
            synchronized (this) {
                if (recordThread == Thread.currentThread()) {
                    recording = false;
                }
            }
        }
        if (data != null && !cancelled && !failed) {
            data.onData(path, new byte[0], total, true, continueAfterStop);
        }
        RecordCompleteListener complete = completeListener;
        if (complete != null) {
            complete.onComplete(path, cancelled || failed);
        }
    }

    /** Mean amplitude of the chunk, 0 to 1. */
    private static float volumeOf(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        int samples = length / 2;
        return samples == 0 ? 0f : (float) sum / samples / Short.MAX_VALUE;
    }
}

/*
 * Lets any number of stream instances share one audio source through static state. The first
 * constructor opens the source (a given InputStream, a given AudioRecord or a newly created
 * recorder) and starts one background thread. That thread calls ready() over and over: each call
 * reads a chunk, runs optional AEC and watermarking, appends the results to two static ring
 * buffers and advances the static byte count sLimit. Each instance keeps its own absolute read
 * position and copies from the ASR ring or the wakeup ring in read(). sUsingCount counts open
 * instances; the last close() shuts the source and resets sLimit, and the thread stops once the
 * count reaches zero or the source changes. The constructor, close() and each ring write hold the
 * class lock.
 */
package com.baidu.speech.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;
import android.util.Log;

import com.baidu.speech.spil.sdk.aec.BaseAecManager;
import com.baidu.speech.utils.ConfigUtil;
import com.baidu.speech.utils.LogUtil;
import com.baidu.speech.utils.Util;
import com.baidu.speech.utils.audioproc.SigCommManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

/***
 * 封装机器的内部redcord()为InputStream
 */
public class BaseMicInputStream extends InputStream implements Runnable {

    private static final String TAG = BaseMicInputStream.class.getSimpleName();

    /**
     * Buffer size in bytes passed to a newly created AudioRecord.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 160;
    /**
     * read() serves INSTANCE_ASR from sDataAsr and every other instance type from sDataWakeup.
     */
    public static final int INSTANCE_WAKEUP = 0;
    public static final int INSTANCE_ASR = 1;
    public static final int INSTANCE_MIC = 2;

    // 输出给ASR和Wakeup的两份语音一致
    public static final int S_LENGTH_8MS = 256;
    /**
     * S_LENGTH is the size of one mono chunk read per loop and the unit that start positions are
     * aligned to.
     */
    public static final int S_LENGTH_32MS = 1024;
    public static final int S_LENGTH = S_LENGTH_32MS;

    public static final int AUDIO_PACKAGE_SIZE = S_LENGTH_8MS;

    /**
     * Each ring holds 491520 bytes; the byte at absolute offset n sits at index n % S_DATA_LENGTH.
     */
    public static final int S_DATA_LENGTH = 1024 * 480;

    /**
     * sDataAsr receives mBuffer and sDataWakeup receives mWakeupBuffer at the same offsets, so
     * equal positions in both rings refer to the same chunk.
     */
    public static byte[] sDataAsr = new byte[S_DATA_LENGTH];
    public static byte[] sDataWakeup = new byte[S_DATA_LENGTH];
    /**
     * Total bytes appended since the shared source was opened, reset to 0 when the last instance
     * closes; read() reads it without taking the lock.
     */
    private static volatile long sLimit = 0;
    /**
     * Holds the single shared source, either an InputStream or an AudioRecord, and closes
     * whichever it holds.
     */
    public static class InnerSourceInputStream {

        private static final String TAG = InnerSourceInputStream.class.getSimpleName();

        private InputStream source;

        public InnerSourceInputStream(AudioRecord audioRecorder) {
            // The recorder goes into a static field, so it belongs to the class rather than to
            // this wrapper; close() nulls it after release.
            InnerSourceInputStream.audioRecorder = audioRecorder;
        }

        public InnerSourceInputStream(InputStream source) {
            this.source = source;
        }

        public void close() throws IOException {
            if (source != null) {
                source.close();
            } else if (audioRecorder != null) {
                try {
                    audioRecorder.stop();
                    audioRecorder.release();
                    audioRecorder = null;
                } catch (Exception e) {
                    LogUtil.e(TAG, "AudioRecord closing Exception");
                    e.printStackTrace();
                }
            }

            // Reached after an InputStream source closes without throwing, and on the recorder
            // path even when stopping it threw, so isRecordRun() then reports false.
            mIsReadingRun = false;
            if (ConfigUtil.isEnableAEC()) {
                BaseAecManager.getInstance().free();
            }
        }

        /**
         * For an InputStream source this returns whatever its read returns, including -1 at end;
         * for a recorder, any exception or negative result becomes an IOException, so the recorder
         * path only yields counts of 0 or more.
         */
        public int read(byte[] buffer, boolean complete) throws IOException {
            if (source != null) {
                return source.read(buffer);
            } else {
                int retValue = -1;
                try {
                    retValue = audioRecorder.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    throw new IOException("recorder error #" + e.getMessage());
                }
                if (retValue < 0) {
                    throw new IOException("recorder error #" + retValue);
                }
                return retValue;
            }

        }

        private static AudioRecord audioRecorder;

    }

    /**
     * Set by close(); stops a second close() of the same instance from decrementing sUsingCount
     * again.
     */
    private volatile boolean closed;


    /**
     * Chunk buffers of the instance whose thread runs ready(); resetMem() doubles them for stereo.
     */
    private byte[] mBuffer = new byte[S_LENGTH];
    private byte[] mWakeupBuffer = new byte[S_LENGTH];
    /**
     * Watermark cycle index carried from chunk to chunk.
     */
    private int mWmIndex = 0;
    private int mInstanceType = INSTANCE_WAKEUP;
    private static volatile InnerSourceInputStream sInnerSourceInputStream;
    /**
     * Absolute byte offset of this instance's next read, compared against sLimit.
     */
    private long mPosition;
    /**
     * Number of open instances sharing the source; the reader loop runs while it is above zero.
     */
    private static volatile int sUsingCount;
    /**
     * Only the instance that opens the shared source submits its run() here.
     */
    private ExecutorService mThreadExecutor = Executors.newSingleThreadExecutor();
    private static Logger logger = Logger.getLogger(TAG);
    /**
     * Last error from the reader thread; read() rethrows it on every call until a constructor or
     * the last close() clears it.
     */
    private static IOException throwedException = null;
    private static boolean mIsReadingRun = false;
    
    public BaseMicInputStream(int audioSource, int sampleRateInHz,
                               int channelConfig, InputStream source,
                               AudioRecord audioRecorder, int audioFormat, long startPkgIndex, int instanceType,
                               boolean enableAEC) throws IOException {
        mInstanceType = instanceType;

        long tmpLimit;
        // Only an instance that finds no shared source opens one and starts the reader. Later
        // instances just raise sUsingCount, and their source, recorder, channel and AEC arguments
        // go unused.
        synchronized (BaseMicInputStream.class) {
            if (sInnerSourceInputStream == null) {
                LogUtil.d(TAG, "sInnerSourceInputStream create, sLimit = " + sLimit + ", source = " + source);

                if (source == null) {
                    // A caller-supplied recorder skips creation and must already be recording;
                    // otherwise the check below releases it and throws.
                    if (audioRecorder == null) {
                        LogUtil.d(TAG, "AudioRecord create, audioSource = " + audioSource + ", channelConfig = " + channelConfig);

                        audioRecorder = new AudioRecord(audioSource, sampleRateInHz,
                                channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                                DEFAULT_BUFFER_SIZE);

                        // Sizes this instance's chunk buffers, which are the ones ready() fills,
                        // since this instance will run the reader.
                        resetMem(channelConfig);

                        LogUtil.d(TAG, "AudioRecord status = " + audioRecorder.getState());

                        // A recorder that failed to initialise is released before throwing, so
                        // sInnerSourceInputStream stays null and the next constructor tries again.
                        if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                            audioRecorder.release();
                            throw new IOException(
                                    "bad recorder,start Recorder failed...");
                        }

                        audioRecorder.startRecording();
                    }

                    // 状态检验
                    if (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                        LogUtil.d(TAG, "recorder start failed and release");
                        audioRecorder.release();
                        throw new IOException("recorder start failed, RecordingState="
                                + audioRecorder.getRecordingState());
                    }

                    sInnerSourceInputStream = new InnerSourceInputStream(audioRecorder);
                } else {
                    sInnerSourceInputStream = new InnerSourceInputStream(source);
                }

                if (ConfigUtil.isEnableAEC()) {
                    BaseAecManager.getInstance().init(ConfigUtil.getAecModelFile(), enableAEC);
                }

                mIsReadingRun = true;
                // Counted before the thread starts, so the loop condition sUsingCount > 0 holds on
                // its first check.
                sUsingCount++;
                mThreadExecutor.execute(this);
                // shutdown() lets the submitted run() finish but accepts no further tasks.
                mThreadExecutor.shutdown();
            } else {
                sUsingCount++;
            }

            tmpLimit = sLimit;

            // 恢复的时候不需要之前的Exception，初始化成null
            throwedException = null;
        }

        // Joins at the current end of the stream unless startPkgIndex points earlier; see
        // position(mills, index).
        position(tmpLimit, startPkgIndex);

        LogUtil.d(TAG, "constructor sLimit: " + sLimit + ", tmpLimit: " + tmpLimit
                    + ", startPkgIndex: " + startPkgIndex + ", sUsingCount: " + sUsingCount
                    + ", sInnerSourceInputStream: " + sInnerSourceInputStream);
    }

    /**
     * Warns when len is not a multiple of 256. It then passes inData and the current cycle index
     * to SigCommManager and keeps the returned index, so tagging continues across chunks.
     */
    private void addWatermarkToPcm(byte[] inData, byte[] outData, int index, int len) {
        if (len % 256 > 0) {
            LogUtil.e(TAG, "addWatermarkToPcm error, audioData len: " + len);
        }
        mWmIndex = SigCommManager.getInstance().addTagToPcmCycle(inData, mWmIndex);
    }

    /**
     * The caller must hold the class lock. Only when no instance remains does this close the
     * source and reset sLimit and the stored error, so the next constructor opens a fresh source
     * starting at offset 0.
     */
    private void closeInnerInputStream() {
        if (sUsingCount == 0 && sInnerSourceInputStream != null) {
            logger.info("synchronized close(), sUsingCount=" + sUsingCount
                    + ", sInnerSourceInputStream=" + sInnerSourceInputStream);
            try {
                sInnerSourceInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            sInnerSourceInputStream = null;
            sLimit = 0;
            throwedException = null;
        }
    }

    /**
     * Copies nothing and returns silently if either array is null or empty, if length is not
     * positive, or if the range would run past either array; no partial copy happens.
     */
    private void memCopy(byte[] source, int start_source, byte[] target, int start_target, int length) {

        if (source == null || target == null || length <= 0
                || source.length == 0 || target.length == 0
                || (start_source + length > source.length)
                || (start_target + length > target.length)) {
            return;
        }

        for (int i = 0; i < length; i++) {
            target[start_target + i] = source[start_source + i];
        }
    }

    private void ready(long t) throws IOException {
        InnerSourceInputStream inner = sInnerSourceInputStream;
        if (inner == null) {
            return;
        }

        // x starts negative, so a read that throws is logged here and then reported below as the
        // no-data IOException.
        int x = -1000;
        try {
            Arrays.fill(mBuffer, (byte)0);
            x = inner.read(mBuffer, false);
        } catch (IOException e) {
            LogUtil.e(TAG, "AudioRecorder ready IOException: " + e.getMessage());
            e.printStackTrace();
        }

        // A zero-length read also counts as an error; run() stores the exception and keeps
        // looping.
        if (x <= 0) {
            LogUtil.e(TAG, "AudioRecorder read buffer error  x: " + x);
            throw new IOException("AudioRecorder No Data Error, len: " + x);
        } else {
            memCopy(mBuffer, 0, mWakeupBuffer, 0, S_LENGTH);
            // 加上唤醒词水印并处理AEC与唤醒词水印
            if (ConfigUtil.isEnableAEC()) {
                // The last argument is the chunk index in S_LENGTH units; for example, sLimit
                // 10240 gives 10.
                BaseAecManager.getInstance().process(mBuffer, mWakeupBuffer, 0, x,
                        mWmIndex, sLimit / BaseMicInputStream.S_LENGTH);
            }

            addWatermarkToPcm(mBuffer, mWakeupBuffer, 0, x);

            if (ConfigUtil.getDebugPath().length() > 0) {
                Util.saveDebugAudio(mBuffer, ConfigUtil.getDebugPath(), "mic_out_asr_wm.pcm");
                Util.saveDebugAudio(mWakeupBuffer, ConfigUtil.getDebugPath(), "mic_out_wakeup_wm.pcm");
            }
            synchronized (BaseMicInputStream.class) {
                // Drops the chunk if the source was closed or replaced during the read, so old
                // audio never lands in rings that closeInnerInputStream() has reset.
                if (inner != sInnerSourceInputStream) {
                    return;
                }
                // Splits the write at the ring end. For example, if p were 491000, available1 =
                // min(520, 1024) = 520 bytes go to the tail and availabe2 = 504 go to index 0.
                int p = (int) (sLimit % sDataAsr.length);
                int remain = sDataAsr.length - p;
                int available1 = Math.min(remain, mBuffer.length);
                int availabe2 = mBuffer.length - available1;
                if (available1 > 0 && p >= 0) {
                    memCopy(mBuffer, 0, sDataAsr, p, available1);
                    memCopy(mWakeupBuffer, 0, sDataWakeup, p, available1);
                }
                if (availabe2 > 0) {
                    // 环形缓冲区回绕：剩余部分写到开头
                    memCopy(mBuffer, available1, sDataAsr, 0, availabe2);
                    memCopy(mWakeupBuffer, available1, sDataWakeup, 0, availabe2);
                }

                int debugInitUIPos = (int) sLimit % sDataAsr.length;
                // The chunk becomes visible to read() only now, since read() compares sLimit with
                // its own position.
                sLimit += x;
            }
        }
    }

    /**
     * Only stereo changes anything: both buffers become 2048 bytes and the AEC manager is given
     * the channel layout.
     */
    private void resetMem(int channelConfig) {
        // 双声道时加大缓冲区
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            mBuffer = new byte[2* S_LENGTH];
            mWakeupBuffer = new byte[2* S_LENGTH];
            BaseAecManager.getInstance().setRefFrame(channelConfig);
        }
    }

    /**
     * Closes the shared source directly without changing sUsingCount or clearing
     * sInnerSourceInputStream. Returns 0 on success and -1 if there is no source or closing threw.
     */
    public static int stopRecorder() {
        if (null == sInnerSourceInputStream) {
            return -1;
        }

        try {
            LogUtil.i(TAG, "[stopRecorder] close");
            sInnerSourceInputStream.close();
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void close() {
        try {
            super.close();

            synchronized (this) {
                if (!closed) {
                    synchronized (BaseMicInputStream.class) {
                        sUsingCount --;
                        closeInnerInputStream();
                    }
                    logger.info("close(), sUsingCount=" + sUsingCount
                            + ", sInnerSourceInputStream=" + sInnerSourceInputStream);
                }
                closed = true;
            }
        } catch (IOException e) {
            e.printStackTrace();

            // On failure the count is forced to zero, so the shared source closes no matter how
            // many other instances are open.
            synchronized (this) {
                synchronized (BaseMicInputStream.class) {
                    sUsingCount = 0;
                    closeInnerInputStream();
                }
                logger.info("close(), sUsingCount=" + sUsingCount
                        + ", sInnerSourceInputStream=" + sInnerSourceInputStream);
                closed = true;
            }
        }
    }

    /***
     * 记录偏移位置
     * <p></p>
     * 返回4的倍数，确保和short 16bit 2byte对齐。
     */
    public long position() {
        // Rounds down to a multiple of 4; for example, 4099 gives 4096.
        long tmp = mPosition;
        while (tmp % 4 != 0) {
            tmp--;
        }
        return tmp;
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are not supported; use read(byte[], int, int).
        throw new UnsupportedOperationException();
    }


    @Override
    public void run() {
        Thread.currentThread().setName("sdk_rd_is_read");
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        LogUtil.d(TAG, "record run");
        long t = System.currentTimeMillis();
        // Loops until the last instance closes or a newer source replaces this one. Errors are
        // recorded for read() rather than ending the loop.
        InnerSourceInputStream source = sInnerSourceInputStream;
        while (sUsingCount > 0 && sInnerSourceInputStream == source) {
            try {
                ready(t);
            } catch (IOException e) {
                synchronized (BaseMicInputStream.class) {
                    // An error from an old source is not stored once a newer source is in place,
                    // so it cannot fail reads of the new one.
                    if (sInnerSourceInputStream == source) {
                        throwedException = e;
                    }
                }
                e.printStackTrace();
                LogUtil.e(TAG, "run IOException");
            }
        }
        // Cleared on exit, unless a newer source has already started, so a later source starts at
        // 0 with silent rings.
        synchronized (BaseMicInputStream.class) {
            if (sInnerSourceInputStream == null) {
                sLimit = 0;
                Arrays.fill(sDataAsr, (byte) 0);
                Arrays.fill(sDataWakeup, (byte) 0);
            }
        }
    }

    /***
     * 从共享的环形缓冲区中读取数据，数据不足时最多等待3次，每次10ms
     */
    @Override
    public int read(final byte[] buffer, final int off, final int len) throws IOException {

        int tmpDataLength;
        if (mInstanceType == INSTANCE_ASR) {
            tmpDataLength = sDataAsr.length;
        } else {
            tmpDataLength = sDataWakeup.length;
        }
        // Requests longer than a ring are refused before any waiting.
        if (len > tmpDataLength) {
            throw new IOException("buffer too long");
        }

        // 检查read()的过程中，是否有之前ready()的时候产生的Exception
        if (throwedException != null) {
            throw throwedException;
        }

        if (closed) {
            throw new IOException("mic stream closed");
        }
        int tryCount = 0;
        int tryMax = 3;
        try {
            // Waits at most three times 10 ms for len bytes beyond this position to be written.
            while (tryCount < tryMax && sLimit - mPosition < len) {
                tryCount++;
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new InterruptedIOException("" + e);
        }

        int readLength = 0;
        // If data is still short, nothing is copied, 0 is returned rather than -1, and the
        // position does not move.
        if (sLimit - mPosition >= len) {
            // 如果mPosition >= MAX_LONG，取模可能有问题
            int p = (int) (mPosition % tmpDataLength);
            int available1 = Math.min(len, tmpDataLength - p);
            int available2 = len - available1;
            if (mInstanceType == INSTANCE_ASR) {
                memCopy(sDataAsr, p, buffer, off, available1);
                if (available2 > 0) {
                    memCopy(sDataAsr, 0, buffer, off + available1, available2);
                }
            } else {
                memCopy(sDataWakeup, p, buffer, off, available1);
                if (available2 > 0) {
                    memCopy(sDataWakeup, 0, buffer, off + available1, available2);
                }
            }
            readLength = available1 + available2;
            mPosition += readLength;
        }
        return readLength;
    }

   /**
     * 设置起始位置，按包大小对齐
     */
    public BaseMicInputStream position(final long mills, long by_package_index) {

        // mills is the shared limit in bytes; a negative value is clamped to 0 with a warning.
        long tmp = mills;

        if (mills < 0) {
            tmp = 0;
            logger.warning("error position: " + mills);
        }

        // pkg_index 先不检测，有可能返回-1
        long p = by_package_index * S_LENGTH;
        // For example, limit 5000 with index 3 gives p = 3072, which is kept and already aligned.
        // Index -1 gives p = -1024, which is ignored, so 5000 rounds down to 4096.
        if (0 <= p && p < tmp) {
            tmp = p;
        }

        while (tmp % S_LENGTH != 0) {
            tmp--;
        }

        mPosition = tmp < 0? 0: tmp;

        LogUtil.d(TAG, "audio mills: position: " + mPosition);
        logger.info("position to: " + mPosition + ", by raw postion: " + mills);
        if (Log.isLoggable(TAG, Log.DEBUG)
                || logger.isLoggable(Level.ALL)) {
            logger.info("position to: " + mPosition + ", by raw postion: " + mills);
        }

        return this;
    }

    public static long getLimit() {
        return sLimit;
    }

    /**
     * True from when an instance opens the shared source until that source is closed, including by
     * stopRecorder().
     */
    public static boolean isRecordRun() {
        return mIsReadingRun;
    }

}

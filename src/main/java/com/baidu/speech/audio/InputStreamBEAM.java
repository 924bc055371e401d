/*
 * Serves beam data from a ring buffer. An outside writer fills the public mBeamBufferData and
 * reports the bytes written through addLimit(); read() waits briefly for data, then copies len
 * bytes from the absolute position mPosition modulo the buffer length. init() must run before
 * reads, since it allocates the buffer and sets its length. stop() makes every later read return
 * -1.
 */
package com.baidu.speech.audio;

import com.baidu.speech.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class InputStreamBEAM extends InputStream {

    private static String TAG = InputStreamBEAM.class.getSimpleName();

    /**
     * Long.MAX_VALUE approximated as a double, used to fold counters back before they overflow.
     */
    private final double maxLong = Math.pow(2, 63) - 1;

    public static int PACKAGE_IN_PCM_COMPRESS = 56;
    public static int PACKAGE_IN_BEAM = 64;
    public static final int PACKAGE_IN_ENERGY = 4;
    public static final int PACKAGE_OUT_HEAD = 2;
    public int mBeadBufferLength;
    private long mLimit = 0;
    private long mPosition = 0;
    private int beamReadTimeOut;
    public byte[] mBeamBufferData;
    private boolean isStop;
    private boolean mLeft;

    public InputStreamBEAM(final boolean left) {
        mLeft = left;
        beamReadTimeOut = 0;
        isStop = false;
    }

    public void addLimit(final long pos) {
        // Near the top of the long range, mLimit is first reduced modulo the buffer length, which
        // keeps its ring offset unchanged.
        if (maxLong - mLimit <= pos) {
            mLimit = mLimit % mBeadBufferLength;
            mLimit += pos;
        } else {
            mLimit += pos;
        }
    }

    public void init() {
        // (64 + 2 + 56) × 2 × 32 = 7808 bytes.
        mBeadBufferLength = (PACKAGE_IN_BEAM + PACKAGE_OUT_HEAD + PACKAGE_IN_PCM_COMPRESS) * 2 * 32;
        mBeamBufferData = new byte[mBeadBufferLength];
        mLimit = 0;
        mPosition = 0;

    }

    @Override
    public int read() throws IOException {
        LogUtil.e(TAG, " InputStreamMine read()");
        throw new IOException("read not support");
    }

    @Override
    public synchronized int read(final byte[] buffer, final int off, final int len) throws IOException {
        int retLength = 0;
        int freshTimes = 70;
        if (mPosition >= mLimit) {
            // With no unread data, this polls up to 70 times with 1 ms sleeps until mLimit moves
            // past mPosition. beamReadTimeOut adds up the waiting and resets after a successful
            // copy.
            for (int i = 0; i < freshTimes && mPosition <= mLimit; i++) {
                try {
                    Thread.sleep(1);
                    beamReadTimeOut++;
                } catch (InterruptedException e) {
                    LogUtil.printVoiceLog(TAG, e);
                    throw new InterruptedIOException("beamReadTimeOut" + beamReadTimeOut + "error" + e);
                }
            }
        }
        // Copies only when len bytes are available, otherwise returns 0. For example, p 7800 and
        // len 20 take 8 bytes from the ring end and 12 from index 0.
        if (mLimit - mPosition >= len) {
            beamReadTimeOut = 0;
            int p = (int) (mPosition % mBeadBufferLength);
            int available1 = Math.min(len, mBeadBufferLength - p);
            int availabe2 = len - available1;
            LogUtil.e(TAG, "Beam, mBeamBufferData: " + mBeamBufferData.length + ",p=" + p + ",buffer=" + buffer.length + "off" + off + ":len1:" + available1
                    + ", len2:" + availabe2);
            System.arraycopy(mBeamBufferData, p, buffer, off, available1);
            if (availabe2 > 0) {
                System.arraycopy(mBeamBufferData, 0, buffer, off + available1, availabe2);
            }
            retLength = available1 + availabe2;
            if (maxLong - mPosition <= retLength) {
                mLimit = mLimit % mBeadBufferLength;
                mPosition += retLength;
            } else {
                mPosition += retLength;
            }
        }
        // Once stopped, -1 is returned even if bytes were just copied.
        return isStop ? -1 : retLength;
    }

    public int getLimit() {
        // Current write offset inside the ring.
        return (int) (mLimit % mBeadBufferLength);
    }

    public void stop() {
        isStop = true;

    }

}

/*
 * Byte-level helpers for audio and data buffers: a Knuth-Morris-Pratt byte search, conversions
 * between byte arrays and short, int and float arrays in native byte order, range copy, MD5 hex,
 * gzip and a blocking stream read. Most methods are static and allocate a fresh buffer on each
 * call. Only byteToShortArray uses instance state: a short array and a byte buffer sized once by
 * the constructor and reused on every call. The conversions work in whole 2- or 4-byte elements,
 * so trailing bytes that cannot fill an element are dropped.
 */
package com.baidu.speech.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.zip.GZIPOutputStream;

public class CFun {

    /**
     * Output array reused by byteToShortArray; its length sets how many shorts each call returns.
     */
    private short shortArray[] = null;
    /**
     * Scratch buffer of twice the short count in bytes, refilled on every byteToShortArray call.
     */
    private ByteBuffer byteBuffer = null;

    /**
     * Returns the absolute index of the first match at or after start, or -1. Example: data
     * {1,2,1,2,3} and pattern {1,2,3}: j rises to 2 by i=1, falls to 0 through the failure table
     * at i=2 and rematches to 1, then reaches 3 at i=4, giving 4-3+1=2.
     */
    static public int indexOf(byte[] data, byte[] pattern, int start) { // 包含start 即 data.slice(start) indexof

        int[] failure = computeFailure(pattern);

        int j = 0;

        if (data.length == 0) {
            return -1;
        }

        if (start >= data.length) {
            return -1;
        }

        // j counts the pattern bytes matched so far; on a mismatch it falls back through the
        // failure table instead of rescanning data, so each data byte is visited once.
        for (int i = start; i < data.length; i++) {
            while (j > 0 && pattern[j] != data[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i]) {
                j++;
            }
            if (j == pattern.length) {
                return i - pattern.length + 1;
            }
        }
        return -1;
    }

    /**
     * failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
     * suffix, e.g. {1,2,1,2} gives {0,0,1,2}.
     */
    private static int[] computeFailure(byte[] pattern) {
        int[] failure = new int[pattern.length];

        int j = 0;
        for (int i = 1; i < pattern.length; i++) {
            while (j > 0 && pattern[j] != pattern[i]) {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i]) {
                j++;
            }
            failure[i] = j;
        }

        return failure;
    }


    /**
     * len counts shorts, so the byte buffer holds len*2 bytes and one call fills exactly len
     * shorts.
     */
    public CFun(int len) {
        shortArray = new short[len];
        byteBuffer = ByteBuffer.allocate(len * 2);
    }

    /**
     * Decodes native-order 16-bit samples into the shared shortArray and returns that same array,
     * so the next call changes its contents. Input longer than len*2 bytes overflows the buffer;
     * shorter input leaves the tail holding bytes from an earlier call.
     */
    public short[] byteToShortArray(byte[] bRefArr) {
        byteBuffer.order(ByteOrder.nativeOrder());
        // The clear that follows moves the position back to 0 so the short view starts at the
        // first byte; calling it through Buffer binds to Buffer's method rather than ByteBuffer's
        // override, which older runtimes lack.
        byteBuffer.put(bRefArr);
        ((Buffer) byteBuffer).clear();
        byteBuffer.asShortBuffer().get(shortArray);
        return shortArray;
    }

    /**
     * Reinterprets bytes as native-order floats; only length/4 values are produced, e.g. 10 bytes
     * give 2 floats and the last 2 bytes are ignored.
     */
    public static float[] byteToFloatArray(byte[] bRefArr) {
        ByteBuffer bb = ByteBuffer.allocate(bRefArr.length);
        bb.order(ByteOrder.nativeOrder());
        bb.put(bRefArr);
        ((Buffer) bb).clear();
        float[] iResult = new float[bRefArr.length / 4];
        bb.asFloatBuffer().get(iResult);
        return iResult;
    }

    /**
     * Copies [from, to) into a new array, e.g. from 2 to 5 gives 3 bytes; a reversed, negative or
     * past-the-end range returns null, and from equal to to gives an empty array.
     */
    public static byte[] copyBytesOfRange(byte bRefArr[], int from, int to) {
        if ((from > to) || (from < 0) || (to < 0) || (to > bRefArr.length)) {
            return null;
        }
        byte bResult[] = new byte[to - from];
        for (int i = from; i < to; i++) {
            bResult[i - from] = bRefArr[i];
        }
        return bResult;
    }

    /**
     * Writes len floats starting at sArr[off] through a float view that shares the backing array,
     * so the returned array holds len*4 native-order bytes.
     */
    public static byte[] floatToByteArray(float[] sArr, int off, int len) {
        ByteBuffer bb = ByteBuffer.allocate(len * 4);
        bb.order(ByteOrder.nativeOrder());
        bb.asFloatBuffer().put(sArr, off, len);
        return bb.array();
    }

    /**
     * Int counterpart of floatToByteArray: len values from off become len*4 native-order bytes.
     */
    public static byte[] intToByteArray(int[] sArr, int off, int len) {
        ByteBuffer bb = ByteBuffer.allocate(len * 4);
        bb.order(ByteOrder.nativeOrder());
        bb.asIntBuffer().put(sArr, off, len);
        return bb.array();
    }

    /**
     * off and len count bytes, not ints; len/4 ints are read from bRefArr[off..off+len).
     */
    public static int[] byteToIntArray(byte[] bRefArr, int off, int len) {
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.order(ByteOrder.nativeOrder());
        bb.put(bRefArr, off, len);
        ((Buffer) bb).clear();
        int[] iResult = new int[len / 4];
        bb.asIntBuffer().get(iResult);
        return iResult;
    }

    /**
     * Float counterpart of the ranged byteToIntArray; len is a byte count and yields len/4 floats.
     */
    public static float[] byteToFloatArray(byte[] bRefArr, int off, int len) {
        ByteBuffer bb = ByteBuffer.allocate(len);
        bb.order(ByteOrder.nativeOrder());
        bb.put(bRefArr, off, len);
        ((Buffer) bb).clear();
        float[] iResult = new float[len / 4];
        bb.asFloatBuffer().get(iResult);
        return iResult;
    }

    /**
     * Whole-array form that yields length/4 native-order ints and drops any trailing partial
     * bytes.
     */
    public static int[] byteToIntArray(byte[] bRefArr) {
        ByteBuffer bb = ByteBuffer.allocate(bRefArr.length);
        bb.order(ByteOrder.nativeOrder());
        bb.put(bRefArr);
        ((Buffer) bb).clear();
        int[] iResult = new int[bRefArr.length / 4];
        bb.asIntBuffer().get(iResult);
        return iResult;
    }

    /**
     * Encodes one int in the given order, e.g. 1 gives {0,0,0,1} big-endian or {1,0,0,0}
     * little-endian.
     */
    public static byte[] intToByteArray(int iValue, ByteOrder byteOrder) {
        ByteBuffer byteBuffer = ByteBuffer.allocate(4);
        byteBuffer.order(byteOrder);
        byteBuffer.putInt(iValue);
        return byteBuffer.array();
    }

    public static byte[] getDESKey() {
        // key seed placeholder
        byte[] key = new byte[]{
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
        };

        int i = 0;
        byte[] refKey = new byte[key.length];
        while (i < key.length) {
            // Maps each seed byte into printable ASCII: abs(b*127)%95 lies in 0..94, so adding 32
            // gives 32..126.
            byte by = (byte) (Math.abs(((int) key[i]) * 127) % 95 + 32);
            refKey[i] = by;
            i++;
        }

        return refKey;
    }

    /**
     * Decodes UTF-8 bytes to chars; flip sets the limit to the bytes just written so decode reads
     * exactly those, and Charset.decode turns malformed sequences into replacement characters.
     */
    public static char[] getChars(byte[] bytes) {
        Charset cs = Charset.forName("UTF-8");
        ByteBuffer bb = ByteBuffer.allocate(bytes.length);
        bb.put(bytes);
        ((Buffer) bb).flip();
        CharBuffer cb = cs.decode(bb);
        return cb.toString().toCharArray();
    }

    public static String pfm(Context context) {
        return Util.pfm(context);
    }

    public static String app(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5加密
     */
    public static String md5(String psd) {
        // BigInteger with signum 1 reads the digest as a positive number and prints it as
        // lowercase hex; on any exception the input string is returned unchanged.
        try {
            //获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            //使用指定的字节更新摘要
            mdInst.update(psd.getBytes());
            //获得密文
            byte[] md = mdInst.digest();
            //把密文转换成十六进制的字符串形式
            BigInteger bigInt = new BigInteger(1, md);
            psd = bigInt.toString(16);
        } catch (Exception e) {
        }
        return psd;
    }

    /**
     * Gzips src in memory and returns the compressed bytes, or null if compression throws.
     */
    public static byte[] zip(byte[] src) {
        byte[] result = null;
        try {
            // 建立字节数组输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // 建立gzip压缩输出流
            GZIPOutputStream gzipOos = new GZIPOutputStream(bos);
            // 向压缩流中写入数据
            gzipOos.write(src);
            // 关闭压缩流以确保字节被写出到底层流中
            gzipOos.finish();
            gzipOos.close();
            // 取出压缩后的数据并赋给之前定义的字节数组引用
            result = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.printVoiceLog("CFun", ex);
        }

        return result;

    }

    /**
     * True only when the platform's native byte order is big-endian, the order all the
     * native-order conversions above use.
     */
    public boolean testCPU() {
        ByteOrder cpuOrder = ByteOrder.nativeOrder();
        return cpuOrder == ByteOrder.BIG_ENDIAN;
    }

    /**
     * Reads until byteCount bytes are stored at dst[offset..] or the stream ends, and returns the
     * count read, which is below byteCount only at end of stream. A negative byteCount throws
     * IndexOutOfBoundsException.
     */
    public static final int readFully(InputStream in, byte[] dst, int offset, int byteCount) throws IOException {
        if (byteCount < 0) {
            throw new IndexOutOfBoundsException();
        }

        int bytesRead = 0;
        while (bytesRead < byteCount) {
            int read = in.read(dst, offset + bytesRead, byteCount - bytesRead);
            if (read < 0) {
                break;
            }

            // A zero-byte read adds nothing, so the loop pauses 10 ms before retrying instead of
            // spinning; an interrupt during the pause is swallowed and the loop continues.
            if (read == 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // ignore
                }
            }

            bytesRead += read;
        }

        return bytesRead;
    }
}

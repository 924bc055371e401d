/*
 * Java bindings to native Opus speech coding: the factory methods return native handles as longs,
 * which the encode and decode calls take and the destroy calls release.
 */
package com.baidu.hi.utils;

public final class SpeechEncodeUtils {
    public static final String TAG = "SpeechEncodeUtils";

    static {
        // Runs once at class initialization, loading the Opus library before the JNI wrapper
        // library.
        System.loadLibrary("BaiduSpeechOPUS");
        System.loadLibrary("SpeechEncodeUtils");
    }

    /**
     * Encoder fixed at 16000 Hz.
     */
    public static long newEncoder() {
        return createOpusEncoder(16000);
    }
    /**
     * Decoder fixed at 16000 Hz, one channel.
     */
    public static long newDecoder() {
        return createOpusDecoder(16000, 1);
    }
    private static native long createOpusEncoder(int sampleRate);
    private static native long createOpusDecoder(int sampleRate, int channel);
    /**
     * 编码
     */
    public static native int encodeOpus(long context, byte[] inArray, byte[] encodedData);
    /**
     * 编码文件
     */
    public static native int encodeOpusFile(long context, String inFile, String outFile);
    /**
     * 解码
     */
    public static native int decodeOpus(long context, byte[] encodedData, byte[] decodedData);
    /**
     * 解码文件
     */
    public static native int decodeOpusFile(long context, String inFile, String outFile);
    /**
     * 关闭编码器
     */
    public static native void destroyEncoder(long context);
    /**
     * 关闭解码器
     */
    public static native void destroyDecoder(long context);
}

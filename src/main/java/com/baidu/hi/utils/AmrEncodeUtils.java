package com.baidu.hi.utils;

/**
 * 将amr转为pcm或者将pcm转amr的类
 */
public class AmrEncodeUtils {
    /***
     * 编码
     * @param data 音频解码的数据
     * @return 编码的数据
     */
    public native byte[] encode(byte[] data);

    /***
     * 结束编码
     */
    public native void encodeExit();

    /***
     * 开始编码
     */
    public native void encodeInit();

    /***
     * 解码
     * @param input_file 编码文件的位置
     * @param output_file 需要保存的文件位置
     * @return 解码是否成功
     */
    public native boolean decodeFile(String input_file,String output_file);

    public volatile static AmrEncodeUtils instance = null;

    public static AmrEncodeUtils getInstance() {
        // Locked on every call, so concurrent first calls create only one instance.
        synchronized (AmrEncodeUtils.class) {
            if (instance == null) {
                instance = new AmrEncodeUtils();
            }
        }
        return instance;
    }

    /**
     * 加载编码用的本地库
     */
    static {
        // Runs at class initialisation, before any native method here can be called.
        System.loadLibrary("SpeechEncodeUtils");
    }
}

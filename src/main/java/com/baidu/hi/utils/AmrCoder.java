package com.baidu.hi.utils;

/**
 * AMR 语音文件的编码解码类。
 */
public class AmrCoder {

    static {
        System.loadLibrary("amr_coder");
    }

    private volatile static AmrCoder instance = null;

    private byte[] header = "#!AMR\n".getBytes();
    private int[] frameSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0};

    private AmrCoder() {
    }

    public static AmrCoder getInstance() {
        if (instance == null) {
            synchronized (AmrCoder.class) {
                if (instance == null) {
                    instance = new AmrCoder();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化编码器。
     */
    public native void encodeInit();

    /**
     * 关闭编码器。
     */
    public native void encodeExit();

    /**
     * 编码一段语音数据。
     * @param byteArray PCM原始语音数据
     * @return 编码信息，AMR格式
     */
    public native byte[] encode(byte[] byteArray);

    /**
     * 解码 AMR 文件。
     * @param sourcepath AMR 文件的路径
     * @param targetPath 生成文件的路径。
     * @return 如果解码成功，返回 true；否则，返回 false。
     */
    public native boolean decodeFile(String sourcepath, String targetPath);
}

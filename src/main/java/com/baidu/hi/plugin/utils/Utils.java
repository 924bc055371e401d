/*
 * Holds app-wide constants and formats a byte count as a short size string with one decimal and a
 * unit letter.
 */
package com.baidu.hi.plugin.utils;

import java.text.DecimalFormat;

/**
 * 工具类
 */
public class Utils {

    /**
     * debug开关
     */
    public static final boolean DEBUG = false;

    /**
     * 应用包名
     */
    public static final String ROOT_PACKAGE_NAME = "com.baidu.hi";


    /**
     * 格式化文件大小
     *
     * @param fileSize 文件大小
     * @return 返回格式化后结果
     */
    public static String formetFileSize(final long fileSize) {
        DecimalFormat df = new DecimalFormat("#0.0");
        String fileSizeString;
        // Thresholds are 2^10, 2^20 and 2^30: 1536 gives "1.5K", and 1048575 rounds to "1024.0K"
        // because it stays in the K branch.
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
}

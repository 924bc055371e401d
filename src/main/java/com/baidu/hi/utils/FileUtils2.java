/*
 * Small file helpers: an existence check for a path, and a reader that drains a stream into a
 * String and closes it.
 */
package com.baidu.hi.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils2 {

    /**
     * 判断文件是否存在
     *
     * @param path 文件路径（绝对路径）
     * @return 是否存在标志
     */
    public static boolean fileExists(String path) {
        // An empty path returns false without touching the file system.
        if (StringCheckUtils.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * 将输入流转化为字符串
     *
     * @param in 输入流
     * @return 输入流内容的字符串
     */
    public static String readStreamToString(InputStream in) {
        if (in == null) {
            return null;
        }

        // Reads in 1024-byte chunks into a buffer that grows as needed.
        byte[] data = new byte[1024];
        int count = -1;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(0);
        try {
            while ((count = in.read(data, 0, 1024)) != -1) {
                bos.write(data, 0, count);
            }

            // Decodes with the platform default charset; empty content returns null, the same as
            // an IOException, so callers cannot tell the two apart.
            String result = bos.toString();
            if (result != null && !result.isEmpty()) {
                return result;
            }
        } catch (IOException e) {
            LogUtil.e("FileUtils", "", e);
        } finally {
            // The stream is closed on every path, including failure, so the caller must not reuse
            // it.
            try {
                in.close();
            } catch (IOException e) {
                LogUtil.e("FileUtils", "", e);
            }
        }

        return null;
    }
}

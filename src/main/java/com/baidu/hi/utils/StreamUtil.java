/*
 * Stream helpers: one closes a resource while catching and logging any exception, the other reads
 * a whole stream into a string in a given charset.
 */
package com.baidu.hi.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
 * Stream的IO操作
 */

public class StreamUtil {

    /**
     * 安全的关闭指定的可关闭资源。不会抛出异常。
     *
     * @param closeable 可关闭的资源
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
            // Exceptions are logged and never rethrown, so the caller is not told of a failed
            // close.
            LogUtil.e("", "Exception", e);
        }
    }

    /**
     * 指定编码，读取指定来自流的字符串。
     *
     * @param in       输入流
     * @param encoding 编码
     * @return 转换后的字符串
     * @throws IOException IO异常
     */
    public static String readStream(InputStream in, String encoding) throws IOException {
        InputStreamReader reader = null;
        StringWriter writer = null;
        try {
            char[] buffer = new char[1024 * 4];
            writer = new StringWriter();

            // Closing this reader in finally also closes in, so the caller's stream is both read
            // to the end and closed by this call.
            reader = new InputStreamReader(in, encoding);
            int read = 0;
            // Reads in 4096-character chunks until read returns -1 at end of stream, and an empty
            // stream gives "".
            do {
                read = reader.read(buffer);
                if (read == -1) {
                    break;
                }
                writer.write(buffer, 0, read);
            } while (true);
            return writer.toString();
        } finally {
            closeQuietly(reader);
            closeQuietly(writer);
        }
    }

    /**
     * utf-8编码读取流中的字符串
     * @param stream 流
     * @return 结果
     * @throws IOException Exception
     */
    public static String readUtf8(InputStream stream) throws IOException {
        return readStream(stream, "utf-8");
    }
}

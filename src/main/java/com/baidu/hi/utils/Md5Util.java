/*
 * Computes MD5 digests of files, streams and byte arrays as 32-character lowercase hex strings,
 * and checks a file against an expected digest. isFileMatchMd5 opens the file and feeds it to
 * md5Stream, which reads it in 8192-byte chunks. Both digest methods format their result with
 * toHexString and return an empty string when hashing fails.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5的计算工具类
 */

public class Md5Util {
    public static final String TAG = "com.baidu.hi.utils.v1";
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static final int BUFFER_SIZE = 8192;

    /**
     * 判断某个文件的Md5是否与期望的MD5相同
     *
     * @param filePath 待计算MD5的文件路径
     * @param md5Src   校验的值
     * @return boolean
     */
    public static boolean isFileMatchMd5(@Nullable String filePath, @Nullable String md5Src) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5Src)) {
            LogUtil.e(TAG, "isFileMatchMD5 path or md5 is null " + filePath + " " + md5Src);
            return false;
        }
        LogUtil.d(TAG, "isFileMatchMD5 " + filePath + " " + md5Src);
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // The comparison is exact and case-sensitive against lowercase hex, so an uppercase
            // expected value never matches. A missing file or any other exception gives false.
            return TextUtils.equals(md5Src, md5Stream(fis));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 对输入的二进制流进行MD5的计算
     *
     * @param inputStream 输入的二进制流
     * @return 计算出来的MD5值
     */
    public static String md5Stream(@Nullable InputStream inputStream) {
        // The stream is read to its end but not closed here; the caller owns it.
        if (inputStream == null) {
            return "";
        }
        String resMsg;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead;
            byte[] buffer = new byte[BUFFER_SIZE];

            // Reading stops when read returns 0 or -1.
            while ((numRead = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, numRead);
            }
            // On any error the partial digest is dropped and "" is returned, which never equals a
            // non-empty expected value.
            resMsg = toHexString(digest.digest());

        } catch (NoSuchAlgorithmException e) {
            resMsg = "";
            LogUtil.e(TAG, "NoSuchAlgorithmException", e);
        } catch (Throwable e) {
            resMsg = "";
            LogUtil.e(TAG, "throwable", e);
        }

        return resMsg;
    }

    /**
     * 对字节组进行MD5的计算
     *
     * @param req 带计算的字节组
     * @return 计算出来的MD5值
     */
    public static String md5Bytes(byte[] req) {
        // req must be non-null, because its length is read before the try block.
        LogUtil.d(TAG, "md5 " + req.length);
        String resMsg;
        try {
            MessageDigest dig = MessageDigest.getInstance("MD5");
            byte[] bs = dig.digest(req);
            resMsg = toHexString(bs);
        } catch (NoSuchAlgorithmException e) {
            resMsg = "";
            LogUtil.e(TAG, "NoSuchAlgorithmException", e);
        } catch (Throwable e) {
            resMsg = "";
            LogUtil.e(TAG, "throwable", e);
        }
        return resMsg;
    }

    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            // Masking with 0xf0 before the unsigned shift avoids sign extension, so byte -1 (0xFF)
            // gives "ff" and 10 gives "0a". Each byte yields two characters, high nibble first.
            sb.append(HEX_DIGITS[(value & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[value & 0xf]);
        }
        return sb.toString();
    }
}

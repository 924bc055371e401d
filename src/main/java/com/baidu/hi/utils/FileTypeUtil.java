/*
 * Guesses a file's type from its leading bytes. It hex-encodes a 50-byte header and tests it
 * against a table of extension-to-signature strings. detectFileType reads the header and hands it
 * to detectTypeFromBytes, which uses bytesToHex and returns the first matching table key.
 * getExtension is a separate name-based helper that callers use as a fallback.
 */
package com.baidu.hi.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 本工具类提供了文件类型的判断
 */
public class FileTypeUtil {

    /**
     * Keys are what detection returns and values are upper-case hex. Entries that share a value,
     * such as xls and doc, cannot be told apart, and the one reported follows HashMap iteration
     * order.
     */
    public static final Map<String, String> EXTENSION_SIGNATURES = new HashMap<>();

    static {
        // Runs before any lookup. Calling initSignatures again only overwrites the same keys with
        // the same values.
        initSignatures();
    }

    public static void initSignatures() {
        //
        // Images
        //
        EXTENSION_SIGNATURES.put("jpg", "FFD8FF");
        EXTENSION_SIGNATURES.put("png", "89504E47");
        EXTENSION_SIGNATURES.put("gif", "47494638");
        // RIFF form type, compared after the "RIFF" tag and the four size bytes.
        EXTENSION_SIGNATURES.put("webp", "57454250");
        EXTENSION_SIGNATURES.put("tif", "49492A00");
        EXTENSION_SIGNATURES.put("bmp", "424D");
        EXTENSION_SIGNATURES.put("dwg", "41433130");

        //
        // Documents
        //
        EXTENSION_SIGNATURES.put("html", "68746D6C3E");
        EXTENSION_SIGNATURES.put("rtf", "7B5C727466");
        EXTENSION_SIGNATURES.put("xml", "3C3F786D6C");
        EXTENSION_SIGNATURES.put("zip", "504B0304");
        EXTENSION_SIGNATURES.put("rar", "52617221");
        EXTENSION_SIGNATURES.put("psd", "38425053");
        EXTENSION_SIGNATURES.put("eml", "44656C69766572792D646174653A");
        EXTENSION_SIGNATURES.put("dbx", "CFAD12FEC5FD746F");
        EXTENSION_SIGNATURES.put("pst", "2142444E");
        EXTENSION_SIGNATURES.put("xls", "D0CF11E0");
        EXTENSION_SIGNATURES.put("doc", "D0CF11E0");
        EXTENSION_SIGNATURES.put("mdb", "5374616E64617264204A");
        EXTENSION_SIGNATURES.put("wpd", "FF575043");
        EXTENSION_SIGNATURES.put("eps", "252150532D41646F6265");
        EXTENSION_SIGNATURES.put("ps", "252150532D41646F6265");
        EXTENSION_SIGNATURES.put("pdf", "255044462D312E");
        EXTENSION_SIGNATURES.put("qdf", "AC9EBD8F");
        EXTENSION_SIGNATURES.put("pwl", "E3828596");

        //
        // Audiovisual
        //
        EXTENSION_SIGNATURES.put("wav", "57415645");
        EXTENSION_SIGNATURES.put("avi", "41564920");
        EXTENSION_SIGNATURES.put("ram", "2E7261FD");
        EXTENSION_SIGNATURES.put("rm", "2E524D46");
        EXTENSION_SIGNATURES.put("mpg", "000001BA");
        EXTENSION_SIGNATURES.put("mov", "6D6F6F76");
        EXTENSION_SIGNATURES.put("asf", "3026B2758E66CF11");
        EXTENSION_SIGNATURES.put("mid", "4D546864");

        //
        // HEIF
        //
        EXTENSION_SIGNATURES.put("heif", "667479706D696631");
        // Keys are returned verbatim, so a match here yields heic_1 or heic_2 rather than a bare
        // extension.
        EXTENSION_SIGNATURES.put("heic_1", "6674797068656963");
        EXTENSION_SIGNATURES.put("heic_2", "6674797068656978");
    }

    public static String getExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            // 获取.的位置
            int pos = fileName.lastIndexOf('.');
            // The second test rejects a trailing dot. "photo.png" gives "png", while "photo." and
            // "README" come back unchanged. A dot in a directory, as in "a.b/c", gives "b/c".
            if (pos > -1 && pos < fileName.length() - 1) {
                // 提取扩展名
                return fileName.substring(pos + 1);
            }
        }
        return fileName;
    }

    /**
     * 检测文件原内容的类型
     * @param f 文件
     * @return 文件类型,错误则为空
     */
    public static String detectFileType(File f) {
        InputStream inputStream = null;
        String type;
        // 50 bytes make 100 hex characters, which is enough for the longest signature at any of
        // the tested offsets.
        byte[] bytes = new byte[50];

        try {
            inputStream = new FileInputStream(f);
            // A short file fills only part of the buffer; the rest stays zero and is encoded too.
            // An empty file reads -1 and gives null.
            if (inputStream.read(bytes) != -1) {
                type = FileTypeUtil.detectTypeFromBytes(bytes);
            } else {
                type = null;
            }
        } catch (IOException ignored) {
            type = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }

        // Keys are already lower case, so this only normalizes; a null or empty type becomes null.
        return TextUtils.isEmpty(type) ? null : type.toLowerCase(Locale.US);
    }

    /**
     * 转16进制字符串
     * @param src 字节数组
     * @return 结果
     */
    public static String bytesToHex(final byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length == 0) {
            return null;
        }
        for (byte aSrc : src) {
            // Masking maps a negative byte into 0..255, so -1 becomes 255 and prints as ff. Single
            // digits get a leading zero, so 10 becomes 0a.
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 判定文件类型
     * @param bytes  文件头字节
     * @return 文件类型,错误则为空
     */
    public static String detectTypeFromBytes(final byte[] bytes) {
        // A null or empty array makes bytesToHex return null, which String.valueOf turns into the
        // text null. That text matches no signature, so the result is null.
        String binaryString = String.valueOf(FileTypeUtil.bytesToHex(bytes));
        for (Map.Entry<String, String> e : EXTENSION_SIGNATURES.entrySet()) {
            String hex = e.getValue();
            // Upper-casing is needed because bytesToHex emits lower case while the signatures are
            // upper case.
            String upperBinary = binaryString.toUpperCase(Locale.US);
            // Matches at the header start, or at hex offset 8, which is after the first four
            // bytes, or for a RIFF container at hex offset 16, where its form type lies.
            if (upperBinary.startsWith(hex) || upperBinary.startsWith(hex, 8)
                    || (upperBinary.startsWith("52494646") && upperBinary.startsWith(hex, 16))) {
                // Every signature is also tried at offset 8, so a short one such as bmp's matches
                // any header whose fifth and sixth bytes equal it.
                return e.getKey();
            }
        }
        return null;
    }
}

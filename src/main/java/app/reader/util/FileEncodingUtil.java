/*
 * Guesses a text file's character encoding and offers small path helpers. detectFileEncoding first
 * checks for a byte-order mark. Without one, it scans the leading bytes for a UTF-8 pattern and
 * otherwise falls back to GBK. detectEncodingUniversal hands the file to UniversalDetector and
 * falls back to UTF-8. Both open their own stream, close it in a finally block and do not throw:
 * failures are printed and the current guess is returned.
 */
package app.reader.util;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

public class FileEncodingUtil {

    // 检测文件存在性
    public static Boolean fileExists(String filePath) {
        // A null or empty path gives false without touching the file system.
        Boolean bool = false;
        if (filePath!=null && filePath.length()>0) {
            File file = new File(filePath);
            bool = file.exists();
        }
        return bool;
    }

    // detectFileEncoding 精细化判断编码。精度较优
    // @params filePath 文件路径
    // @return 判定的编码
    public static String detectFileEncoding(String filePath){
        // 结果-编码
        String encoding = "GBK";
        // 缓存-BOM
        byte[] bom = new byte[3];
        BufferedInputStream pis = null;
        try {
            pis = new BufferedInputStream(new FileInputStream(filePath) );
            pis.mark(3);
            // mark(3) lets the stream rewind to the first byte if no byte-order mark is found
            // among these three.
            int eof = pis.read(bom, 0, 3);
            // An empty file returns GBK straight away. A file shorter than three bytes leaves the
            // unread slots of bom at zero, so a two-byte file FF FE still counts as UTF-16LE.
            if(eof == -1) {
                // 空文件
                return encoding;
            }

            boolean hasBom = false;

            if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
                encoding = "UTF-16LE";
                hasBom = true;
            }

            else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
                encoding = "UTF-16BE";
                hasBom = true;
            }

            else if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF) {
                encoding = "UTF-8";
                hasBom = true;
            }

            // Only files without a byte-order mark are rewound and scanned; with a mark, its
            // result stands.
            if (!hasBom) {
                pis.reset();
            }
            pis.mark(0);
            if (!hasBom) {
                // The scan starts at the first byte because the stream was reset above.
                // Bytes below 0x80 pass through. A four-byte lead, a stray continuation byte or a
                // broken sequence ends the scan with the result unchanged.
                while ((eof = pis.read()) != -1) {
                    if (eof >= 0xF0) {
                        break;
                    }
                    if (eof >= 0x80 && eof <= 0xBF) {
                        break;
                    }
                    // A two-byte lead followed by a valid continuation byte lets the scan go on
                    // without deciding anything.
                    if (eof >= 0xC0 && eof <= 0xDF) {
                        eof = pis.read();
                        if (eof >= 0x80 && eof <= 0xBF) {
                            continue;
                        } else {
                            break;
                        }
                    } else if (eof >= 0xE0 && eof <= 0xEF) {
                        eof = pis.read();
                        if (eof >= 0x80 && eof <= 0xBF) {
                            eof = pis.read();
                            if (eof >= 0x80 && eof <= 0xBF) {
                                // The only way to reach UTF-8 here is a complete three-byte
                                // sequence. For 41 E4 B8 AD, 0x41 passes, then E4 is followed by
                                // B8 and AD, so the result becomes UTF-8. A file holding only
                                // ASCII and two-byte sequences runs to the end and stays GBK.
                                encoding = "UTF-8";
                                break;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A missing file or a read error lands here, and the method returns whatever encoding
            // was set so far.
            e.printStackTrace();
        } finally {
            if(pis != null) {
                try {
                    pis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return encoding;
    }


    // detectEncodingUniversal 通过第三方库进行编码自动判定
    // @params filePath 文件路径
    // @return 判定的编码
    @Nullable
    public static String detectEncodingUniversal(String filePath) {
        // 结果-编码
        String detectedCharset = null;
        // 通过 UniversalDetector 进行编码检测
        FileInputStream fis = null;
        UniversalDetector detector = null;
        try {
            final byte[] buf = new byte[4096];
            fis = new FileInputStream(filePath);

            detector = new UniversalDetector(null);

            int nread;
            // Reads 4096-byte chunks until end of file or until the detector reports that it has
            // decided.
            while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
            // dataEnd is called before getDetectedCharset so the detector settles on a result from
            // the data it has seen.
            detector.dataEnd();

            detectedCharset = detector.getDetectedCharset();
            if (detectedCharset != null) {
                System.out.println("Detected encoding = " + detectedCharset);
            } else {
                System.out.println("No encoding detected.");
                // An undetected charset falls back to UTF-8. Null is therefore returned only when
                // an exception was thrown earlier, such as for a missing file.
                detectedCharset = "UTF-8";
            }
        } catch (Exception e){
            System.out.println(e.toString());
        } finally {
            if (detector != null) {
                detector.reset();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return detectedCharset;
    }

    // 通过文件路径，获取文件名
    public static String fileNameOf(String filePath) {
        String fileName = "";
        if (filePath!=null && filePath.length()>0) {
            final File file = new File(filePath);
            // An existing path gives its last name part, so "/books/a.txt" gives "a.txt". A path
            // that does not exist is returned whole, and a null or empty path gives "".
            if(file.exists()){
                fileName = file.getName();
            } else {
                fileName = filePath;
            }
        }
        return fileName;
    }
}

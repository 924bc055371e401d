/*
 * Holds file helpers: one reads a text file into chunks below MAX_STRING_LENGTH characters, and
 * one deletes a file by first renaming it to an unused sibling path. Both log problems through
 * DebugLogUtil and return an empty list or false instead of throwing.
 */
package com.baidu.hi.plugin.logcenter.utils;

import com.baidu.hi.plugin.logcenter.DebugLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
    /**
     * The limit is 262144 characters; a chunk is flushed before it would reach this size.
     */
    public static final int MAX_STRING_LENGTH = 256 * 1024;
    
    public static List<String> ReadTxtFile(File txtFile) {
        List<String> textList = new ArrayList<>();

        StringBuilder logBuilder = new StringBuilder();
        if (txtFile != null) {
            if (txtFile.isDirectory()) {
                DebugLogUtil.e("ReadTxtFile The File can not read " + txtFile.getAbsoluteFile());
            } else {
                InputStream instream = null;
                try {
                    instream = new FileInputStream(txtFile);
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                        
                    String line;
                    while ((line = buffreader.readLine()) != null) {
                        int lineLength = line.length();
                        int builderLength = logBuilder.length();
                        // For example, with 204800 characters buffered and a 61440-character line,
                        // the sum of 266240 reaches the limit, so the buffer is flushed first. A
                        // single over-long line in an empty buffer still becomes one chunk.
                        if (builderLength > 0 && (lineLength + builderLength) >= MAX_STRING_LENGTH) {
                            textList.add(logBuilder.toString());
                            logBuilder.delete(0, builderLength);
                        }
                        logBuilder.append(line);
                        // readLine strips line terminators, so each line gets a plain newline
                        // again, and CRLF input comes out as LF.
                        logBuilder.append("\n");
                    }
                    if (logBuilder.length() > 0) {
                        textList.add(logBuilder.toString());
                    }

                    instream.close();
                } catch (FileNotFoundException e) {
                    DebugLogUtil.e("ReadTxtFile The File doesn't not exist.");
                } catch (Throwable t) {
                    DebugLogUtil.e("ReadTxtFile", t);
                } finally {
                    // Closes the stream when reading failed partway; closing it a second time
                    // after success is harmless.
                    if (instream != null) {
                        try {
                            instream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } else {
            DebugLogUtil.e("ReadTxtFile The File doesn't not exist.");
        }
        return textList;
    }

    public static boolean deleteFile(File file) {
        try {
            if (file == null) {
                DebugLogUtil.e("DeleteFile The File doesn't exist.");
                return false;
            }
            // 先重命名后再删除
            long uniqueName = System.currentTimeMillis();
            // The number is appended straight to the full path, as in "a.log" followed by the
            // current millis. It is increased until no file with that name exists.
            File tmpFile = new File(file.getAbsolutePath() + uniqueName);
            while (tmpFile.exists()) {
                // 存在重复则加一
                uniqueName = uniqueName + 1;
                tmpFile = new File(file.getAbsolutePath() + uniqueName);
            }
            // The rename result is ignored. If the rename fails, tmpFile does not exist, delete
            // returns false, and the original file stays in place.
            file.renameTo(tmpFile);
            if (tmpFile.delete()) {
                return true;
            } else {
                DebugLogUtil.e("DeleteFile Can not delete this file. " + file.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

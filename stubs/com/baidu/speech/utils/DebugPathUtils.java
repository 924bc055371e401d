// Stand-in for com.baidu.speech.utils.DebugPathUtils (speech SDK: the debug dump folder).
package com.baidu.speech.utils;

public class DebugPathUtils {
    /** Makes the folder and gives its path; null when it can't be made. */
    public static String genDebugDir(String path) {
        if (path == null) {
            return null;
        }
        java.io.File f = new java.io.File(path);
        return (f.isDirectory() || f.mkdirs()) ? f.getAbsolutePath() : null;
    }
}

// Stand-in for com.baidu.speech.utils.Util (speech SDK: file helpers).
package com.baidu.speech.utils;

public class Util {
    /** Copies source to target unless target already has the same bytes; false when the source can't be read. */
    public static boolean CheckMD5AndCopyFile(String source, String target) {
        java.io.File src = new java.io.File(source);
        java.io.File dst = new java.io.File(target);
        if (!src.isFile()) {
            return false;
        }
        try {
            byte[] data = java.nio.file.Files.readAllBytes(src.toPath());
            if (dst.isFile() && java.util.Arrays.equals(data, java.nio.file.Files.readAllBytes(dst.toPath()))) {
                return true;
            }
            java.io.File parent = dst.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            java.nio.file.Files.write(dst.toPath(), data);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public static boolean createDir(String path) {
        java.io.File f = new java.io.File(path);
        return f.isDirectory() || f.mkdirs();
    }

    public static void mkDir() {
    }

    /** Debug audio dumps are not written. */
    public static void saveDebugAudio(byte[] data, String dir, String name) {
    }

    /** The device's platform string: manufacturer and model. */
    public static String pfm(android.content.Context context) {
        return android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
    }
}

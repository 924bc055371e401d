// Stand-in for com.baidu.megapp.util.FileUtils (plugin loader): file copies and host-declared classes.
package com.baidu.megapp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class FileUtils {
    /** An instance of the class the app's manifest meta-data names under key, else null. */
    public static Object createHostInstance(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String cls = ai.metaData == null ? null : ai.metaData.getString(key);
            return cls == null ? null : Class.forName(cls).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyToFile(InputStream in, File dest) {
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void copyStream(InputStream in, File dest, Object progress) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /** Whether the two files have the same bytes. */
    public static boolean verifyCopy(File a, File b) {
        if (a.length() != b.length()) {
            return false;
        }
        try (InputStream x = new FileInputStream(a); InputStream y = new FileInputStream(b)) {
            byte[] p = new byte[8192];
            byte[] q = new byte[8192];
            int n;
            while ((n = x.read(p)) > 0) {
                int m = y.read(q, 0, n);
                if (m != n || !Arrays.equals(Arrays.copyOf(p, n), Arrays.copyOf(q, n))) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

// Stand-in for com.baidu.wallet.core.utils.FileCopyUtils (wallet SDK): reads a reader to its end.
package com.baidu.wallet.core.utils;

public class FileCopyUtils extends com.baidu.apollon.utils.FileCopyUtils {
    public static String copyToString(java.io.Reader reader) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[4096];
        int n;
        while ((n = reader.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }
}

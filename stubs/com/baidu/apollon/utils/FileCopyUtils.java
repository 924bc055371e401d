// Stand-in for com.baidu.apollon.utils.FileCopyUtils (wallet base SDK).
package com.baidu.apollon.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopyUtils {
    public static void copy(byte[] data, File out) throws IOException {
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(data);
        }
    }
}

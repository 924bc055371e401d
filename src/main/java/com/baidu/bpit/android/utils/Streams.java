/*
 * Drains an InputStream into a byte array in 4 KB reads until end of stream, then closes the
 * stream whether or not reading failed; an IOException yields null.
 */
package com.baidu.bpit.android.utils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Streams {

    @Nullable
    public static byte[] byteArrayFromInputStream(InputStream is){
        byte buffer[] = new byte[1024 * 4];
        byte[] originData = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while (true) {
                int bytesRead = is.read(buffer);
                if (bytesRead != -1) {
                    bos.write(buffer, 0, bytesRead);
                } else {
                    break;
                }
            }
            bos.flush();
            originData = bos.toByteArray();
        }catch (IOException e) {
            // Bytes read before the error are discarded, so callers get null rather than a partial
            // array.
            originData = null;
            e.printStackTrace();
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return originData;
    }
}

/*
 * Reads a file like FileInputStream but sleeps 32 ms after every read that returns data, which
 * paces how fast the file is consumed.
 */
package com.baidu.speech.audio;

import com.baidu.speech.utils.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BeamFileInputStream extends FileInputStream {

    private static final String TAG = "BeamFileInputStream";

    public BeamFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    @Override
    public int read(final byte[] buffer, final int off, final int len) throws IOException {

        int ret = super.read(buffer, off, len);
        LogUtil.e(TAG ," to read InputStreamMine ret: " + ret);
        // End of file or an empty read returns at once without sleeping; an interrupted sleep is
        // rethrown wrapped in an IOException.
        if (ret <= 0) {
            return ret;
        } else {
            try {
                Thread.sleep(32);
            } catch (Exception e) {
                e.printStackTrace();
    
                throw new IOException(e);
            }
            return ret;
        }
    }

}

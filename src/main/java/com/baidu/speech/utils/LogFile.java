/*
 * Appends text lines to one log file through a lazily created shared instance. Callers must call
 * setFilePath and then init before saveString, because saveString drops all input until init has
 * run. Each saveString opens the file in append mode, writes one line and closes it, so no handle
 * stays open between calls.
 */
package com.baidu.speech.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LogFile {
    private static LogFile logFile;
    private FileOutputStream fileOutputStream = null;
    private String filePath, filename;
    private boolean hasInit = false;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static LogFile getInstall() {
        if (logFile == null) {
            logFile = new LogFile();
        }
        return logFile;
    }

    private static int fileLength = 5 * 1024 * 1024;

    /**
     * Runs once only; later calls return early even with a different s. filePath must be set
     * first, since new File(null) throws NullPointerException, and it should end with a separator
     * because the name is plain concatenation, e.g. "/x/log/" and "asr_" give
     * "/x/log/asr_<millis>_save.log".
     */
    public void init(String s) {
        if (hasInit) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        filename = filePath + s + System.currentTimeMillis() + "_save.log";
        hasInit = true;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * synchronized so concurrent calls write whole lines one after another; null input is ignored,
     * and I/O errors are printed, not thrown.
     */
    public synchronized void saveString(String s) {
        if (!hasInit || s == null) {
            return;
        }
        s = s + "\n";
        FileOutputStream fileOutputStream;
        try {
            fileOutputStream = this.fileOutputStream = new FileOutputStream(filename, true);
            fileOutputStream.write(s.getBytes());
            this.fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the handle even after a failed write, and clearing the
            // field leaves the next call to open a fresh stream.
            if (this.fileOutputStream != null) {
                try {
                    this.fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.fileOutputStream = null;
            }
        }
    }
}

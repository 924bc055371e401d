/*
 * Gzip-compresses byte arrays in memory, and is an Android Handler bound to a caller-supplied
 * Looper, so messages sent to it run on that looper's thread. It also stores a flag, false unless
 * passed in, that subclasses can read.
 */
package com.baidu.pass.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import newhome.RequestHandler;

public class HttpRequestHandler extends Handler implements RequestHandler {
    protected static final int BEGIN_COMPRESS = 0;
    protected boolean executCallbackInChildThread;

    /**
     * Writes the whole input through GZIPOutputStream into an in-memory buffer sized to the input
     * and returns the compressed bytes; a null array fails at data.length.
     */
    public byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bytesStream = new ByteArrayOutputStream(data.length);
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bytesStream);

        try {
            gzipOutputStream.write(data);
            // finish() writes the gzip trailer; without it the returned bytes would be a truncated
            // stream.
            gzipOutputStream.finish();
            gzipOutputStream.flush();
        } finally {
            // Closing in finally releases the deflater even when write throws; the buffer stays
            // readable, since closing a ByteArrayOutputStream has no effect.
            gzipOutputStream.close();
        }
        return bytesStream.toByteArray();
        }

    public HttpRequestHandler(Looper looper) {
        this(looper, false);
    }

    public HttpRequestHandler(Looper looper, boolean executCallbackInChildThread) {
        super(looper);
        this.executCallbackInChildThread = executCallbackInChildThread;
    }
}

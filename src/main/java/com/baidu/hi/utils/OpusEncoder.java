/*
 * Wraps the SpeechEncodeUtils Opus encoder functions as a SessionCipher for LazyCipherSession.
 * initialize creates a native encoder handle, processBytes and processFile encode with it, and
 * release destroys it.
 */
package com.baidu.hi.utils;

public final class OpusEncoder extends LazyCipherSession {
    public OpusEncoder() {
        super(new SessionCipher() {
            @Override
            public long initialize() {
                return SpeechEncodeUtils.newEncoder();
            }

            @Override
            public int processBytes(final long handle, final byte[] srcBytes, final byte[] encodeData) {
                // The encoded output is written into encodeData; the native int result is returned
                // unchanged.
                return SpeechEncodeUtils.encodeOpus(handle, srcBytes, encodeData);
            }

            @Override
            public int processFile(final long handle, final String inPath, final String outPath) {
                return SpeechEncodeUtils.encodeOpusFile(handle, inPath, outPath);
            }

            @Override
            public void release(final long handle) {
                SpeechEncodeUtils.destroyEncoder(handle);
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}

/*
 * Wraps the SpeechEncodeUtils Opus decoder functions as a SessionCipher for LazyCipherSession.
 * initialize creates a native decoder handle, processBytes and processFile decode with it, and
 * release destroys it.
 */
package com.baidu.hi.utils;

@Deprecated
public final class OpusDecoder extends LazyCipherSession {
    public OpusDecoder() {
        super(new SessionCipher() {
            @Override
            public long initialize() {
                return SpeechEncodeUtils.newDecoder();
            }

            @Override
            public int processBytes(final long handle, final byte[] srcBytes, final byte[] decodeData) {
                // The decoded output is written into decodeData; the native int result is returned
                // unchanged.
                return SpeechEncodeUtils.decodeOpus(handle, srcBytes, decodeData);
            }

            @Override
            public int processFile(final long handle, final String inPath, final String outPath) {
                return SpeechEncodeUtils.decodeOpusFile(handle, inPath, outPath);
            }

            @Override
            public void release(final long handle) {
                SpeechEncodeUtils.destroyDecoder(handle);
            }
        });
    }
}

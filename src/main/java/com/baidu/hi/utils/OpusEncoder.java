package com.baidu.hi.utils;

public final class OpusEncoder extends LazyCipherSession {
    public OpusEncoder() {
        // The long returned by initialize is the encoder handle. Each encode call gets it back,
        // and release frees it through destroyEncoder.
        super(new SessionCipher() {
            @Override
            public long initialize() {
                return SpeechEncodeUtils.newEncoder();
            }

            @Override
            public int encryptBytes(final long obj, final byte[] srcBytes, final byte[] encodeData) {
                return SpeechEncodeUtils.encodeOpus(obj, srcBytes, encodeData);
            }

            @Override
            public int encryptString(final long obj, final String inPath, final String outPath) {
                return SpeechEncodeUtils.encodeOpusFile(obj, inPath, outPath);
            }

            @Override
            public void release(final long obj) {
                SpeechEncodeUtils.destroyEncoder(obj);
            }
        });
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}

package com.baidu.hi.utils;

public interface SessionCipher {
    /**
     * Returns the session id that release and both process calls take.
     */
    long initialize();

    void release(final long sessionId);

    int processFile(final long sessionId, final String content, final String result);

    int processBytes(final long sessionId, final byte[] content, final byte[] result);
}

/*
 * Contract for sender threads: callers enqueue buffer groups, start3 starts sending, stopTask ends
 * it, and the codec listener receives block, unlock and bandwidth-level callbacks.
 */
package com.hpplay.sdk.source.mirror.sender;

import java.nio.ByteBuffer;

public interface DataSender {

    static final int HIGH_WATER_MARK = 30;
    static final int LOW_WATER_MARK = 6;
    static final int LEVEL_1 = 1;
    static final int LEVEL_2 = 2;
    static final int LEVEL_3 = 3;
    static final int LEVEL_4 = 4;
    static final int LEVEL_5 = 5;
    static final int SMOOTH_LIMIT = 1500;

    void enqueue(ByteBuffer... buffers);

    void stopTask();

    void start3();

    void setCodecListener(CodecListener listener);

}

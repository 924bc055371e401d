// Stand-in for com.baidu.speech.core.WSAudioData (speech SDK: one frame of the speech web-socket protocol: a type byte, the payload and an end flag).
package com.baidu.speech.core;

public class WSAudioData {
    public final int mType;
    public final boolean mEnd;
    public final byte[] mData;

    public WSAudioData(int type, byte[] payload, boolean end) {
        mType = type;
        mEnd = end;
        byte[] p = payload == null ? new byte[0] : payload;
        mData = new byte[p.length + 2];
        mData[0] = (byte) type;
        mData[1] = (byte) (end ? 1 : 0);
        System.arraycopy(p, 0, mData, 2, p.length);
    }
}

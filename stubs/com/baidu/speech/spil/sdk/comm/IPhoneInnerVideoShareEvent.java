// Stand-in for com.baidu.speech.spil.sdk.comm.IPhoneInnerVideoShareEvent (speech call SDK: call-state events for video sharing).
package com.baidu.speech.spil.sdk.comm;

public interface IPhoneInnerVideoShareEvent {
    void onCallState(int callIndex, int callState);

    void onH264EncodeRequestKeyFrame();

    void onH264EncodeSetRate(int bitrate, int frameRate);
}

// Stand-in for com.hpplay.sdk.source.mirror.sender.CodecListener of the screen-cast SDK (not served):
// what the senders tell the encoder about the network.
package com.hpplay.sdk.source.mirror.sender;

public interface CodecListener {
    void blockCodec();

    void unlockCodec();

    void onBroken();

    void onBandwidthRise();

    void onBandwidthReduce(int level);
}

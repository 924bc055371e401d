// Stand-in for com.baidu.ar.arplay.core.pixel.FramePixels (AR SDK): the pixels of one read frame.
package com.baidu.ar.arplay.core.pixel;

public class FramePixels {
    private final byte[] data;
    private final long timestamp;

    public FramePixels(byte[] data, long timestamp) {
        this.data = data;
        this.timestamp = timestamp;
    }

    public byte[] getPixelData() { return data; }
    public long getTimestamp() { return timestamp; }
}

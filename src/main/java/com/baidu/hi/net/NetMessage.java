/*
 * One network message held as text or raw bytes, plus an optional timestamp. getPayload prefers
 * the text, encoded with the platform default charset, and otherwise returns the byte array
 * itself.
 */
package com.baidu.hi.net;

public class NetMessage {
    public String text;

    public long timestamp = 0;

    public byte[] data;

    public NetMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getPayload() {
        return text == null ? data : text.getBytes();
    }

    @Override
    public String toString() {
        return "Message [message=" + text + ", data size" + (data != null ? data.length : 0) + "data = "
                + (data != null ? new String(data) : "null") + "]";
    }

    public NetMessage(byte[] data, long timestamp) {
        this.timestamp = timestamp;
        this.data = data;
    }

    public NetMessage() {
    }
}

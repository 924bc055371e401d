// Stand-in for com.baidu.speechsynthesizer.utility.WavConverter (online speech synthesis): 16 kHz mono
// 16-bit PCM wrapped in a WAV header.
package com.baidu.speechsynthesizer.utility;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WavConverter {
    public static byte[] toWav(byte[] pcm) {
        int rate = 16000;
        int channels = 1;
        int bits = 16;
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + pcm.length).put(new byte[]{'W', 'A', 'V', 'E'});
        b.put(new byte[]{'f', 'm', 't', ' '}).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
        b.put(new byte[]{'d', 'a', 't', 'a'}).putInt(pcm.length).put(pcm);
        return b.array();
    }
}

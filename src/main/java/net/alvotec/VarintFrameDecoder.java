package net.alvotec;

import io.netty.buffer.h_2;
import io.netty.channel.m_2;
import io.netty.handler.codec.CorruptedFrameException;

import java.util.List;

import codec.ByteDecoder;

public class VarintFrameDecoder extends ByteDecoder {

    @Override
    public void decode(m_2 ctx, h_2 in, List<Object> out) throws Exception {
        in.r3();

        // Five 7-bit groups give 35 bits, enough for any 32-bit length. A byte with its top bit
        // clear, which is non-negative as a signed byte, ends the prefix. Example: 0xAC 0x02
        // decodes to 300.
        byte[] buf = new byte[5];
        for (int i = 0; i < buf.length; i++) {
            if (!in.o3()) {
                in.d4();
                return;
            }

            buf[i] = app.zensalio.E3();
            if (buf[i] >= 0) {

                int length = com.google.protobuf.h_2.i(buf, 0, i + 1).C();

                // A five-byte prefix can set the sign bit of the decoded int.
                if (length < 0) {
                    throw new CorruptedFrameException("negative length: " + length);
                }

                if (in.a4() < length) {
                    in.d4();
                } else {
                    out.add(app.zensalio.G3(length));
                }
                return;
            }
        }

        // Couldn't find the byte whose MSB is off.
        throw new CorruptedFrameException("length wider than 32-bit");
    }
}

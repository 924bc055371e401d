package net.alvotec;

import com.google.protobuf.CodedOutputStream;

import io.netty.buffer.h_2;
import io.netty.buffer.l_2;
import io.netty.channel.ChannelHandler;
import io.netty.channel.m_2;

import codec.ByteEncoder;

@ChannelHandler.Sharable
public class VarintLengthPrefixEncoder extends ByteEncoder<h_2> {
    @Override
    public void encode(m_2 ctx, h_2 msg, h_2 out) throws Exception {
        final int bodyLen = msg.a4();
        // The frame is headerLen prefix bytes followed by bodyLen body bytes. Example: a 300-byte
        // body needs a 2-byte header, so 302 bytes in total.
        final int headerLen = CodedOutputStream.D(bodyLen);

        final int totalBufLen = headerLen + bodyLen;
        out.F1(totalBufLen);

        CodedOutputStream codedOutStream = CodedOutputStream.a0(new l_2(out), headerLen);
        codedOutStream.L0(bodyLen);
        // The prefix has to be complete in out before the body is appended after it.
        codedOutStream.Y();

        out.N4(msg, msg.b4(), bodyLen);
    }
}

package net.alvotec;

import com.google.protobuf.s_2;
import com.google.protobuf.t_2;

import io.netty.buffer.r0_2;
import io.netty.channel.ChannelHandler;
import io.netty.channel.m_2;

import java.util.List;

import codec.MessageEncoder;

@ChannelHandler.Sharable
public class ProtobufEncoder extends MessageEncoder<t_2> {
    @Override
    public void encode(m_2 ctx, t_2 msg, List<Object> out) throws Exception {

        // Builders are built before serializing. Any message that is neither kind adds nothing to
        // out.
        if (msg instanceof s_2) {
            out.add(r0_2.R(((s_2) msg).toByteArray()));
        } else if (msg instanceof s_2.a_2) {
            out.add(r0_2.R(((s_2.a_2) msg).build().toByteArray()));
        }
    }
}

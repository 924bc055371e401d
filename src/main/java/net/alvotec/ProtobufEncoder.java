/*
 * Serializes a protobuf message, or a builder after calling build(), into a wrapped buffer; inputs
 * of any other type add nothing to the output.
 */
package net.alvotec;

import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

import codec.MessageEncoder;

@ChannelHandler.Sharable
public class ProtobufEncoder extends MessageEncoder<MessageLiteOrBuilder> {
    @Override
    public void encode(ChannelHandlerContext ctx, MessageLiteOrBuilder msg, List<Object> out) throws Exception {

        if (msg instanceof MessageLite) {
            out.add(Unpooled.wrappedBuffer(((MessageLite) msg).toByteArray()));
        } else if (msg instanceof MessageLite.Builder) {
            // build() throws if required fields are unset, so an incomplete builder fails here.
            out.add(Unpooled.wrappedBuffer(((MessageLite.Builder) msg).build().toByteArray()));
        }
    }
}

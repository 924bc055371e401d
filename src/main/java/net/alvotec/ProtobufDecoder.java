/*
 * Netty handler that turns each incoming buffer into one protobuf message of the prototype's type,
 * parsing either through the message parser or through a builder depending on parserAvailable,
 * with or without an extension registry. Holding only final fields makes one instance shareable
 * across pipelines.
 */
package net.alvotec;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;
import java.util.Objects;

import codec.MessageDecoder;

@ChannelHandler.Sharable
public class ProtobufDecoder extends MessageDecoder<ByteBuf> {

    // Whether the message type exposes getParserForType().
    public static final boolean parserAvailable;

    static {
        // Probes once at class load; any throwable from the reflective lookup leaves the flag
        // false, which selects the builder path.
        boolean available = false;
        try {
            MessageLite.class.getDeclaredMethod("getParserForType");
            available = true;
        } catch (Throwable ignored) {
        }
        parserAvailable = available;
    }

    public final MessageLite prototype;
    public final ExtensionRegistryLite extensionRegistry;

    public ProtobufDecoder(MessageLite prototype) {
        this(prototype, null);
    }

    public ProtobufDecoder(MessageLite prototype, ExtensionRegistry extensionRegistry) {
        this(prototype, (ExtensionRegistryLite) extensionRegistry);
    }

    public ProtobufDecoder(MessageLite prototype, ExtensionRegistryLite extensionRegistry) {
        Objects.requireNonNull(prototype, "prototype");
        // Keeps the default instance so any message of the right type can serve as prototype.
        this.prototype = prototype.getDefaultInstanceForType();
        this.extensionRegistry = extensionRegistry;
    }

    @Override
    public void decode(
            ChannelHandlerContext ctx, ByteBuf msg, List<Object> out)
            throws Exception {

        final byte[] array;
        final int offset;
        final int length = msg.readableBytes();
        // Heap buffers are parsed in place; the array offset plus reader index marks where the
        // readable bytes start.
        if (msg.hasArray()) {
            array = msg.array();
            offset = msg.arrayOffset() + msg.readerIndex();
        } else {
            // Direct or composite buffers are copied into a new array of exactly the readable
            // length, so offset is 0.
            array = new byte[length];
            msg.getBytes(msg.readerIndex(), array, 0, length);
            offset = 0;
        }

        // The registry choice and the parser flag give four paths that all parse the same array
        // range.
        if (extensionRegistry == null) {
            if (parserAvailable) {
                out.add(prototype.getParserForType().parseFrom(array, offset, length));
            } else {
                out.add(prototype.newBuilderForType().mergeFrom(array, offset, length).build());
            }
        } else {
            if (parserAvailable) {
                out.add(prototype.getParserForType().parseFrom(array, offset, length, extensionRegistry));
            } else {
                out.add(prototype.newBuilderForType().mergeFrom(array, offset, length, extensionRegistry).build());
            }
        }
    }
}

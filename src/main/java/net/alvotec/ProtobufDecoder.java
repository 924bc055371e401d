package net.alvotec;

import com.google.protobuf.j_2;
import com.google.protobuf.k_2;
import com.google.protobuf.s_2;

import io.netty.buffer.h_2;
import io.netty.channel.ChannelHandler;
import io.netty.channel.m_2;

import java.util.List;
import java.util.Objects;

import codec.MessageDecoder;

/**
 * All state is final after construction, so one instance can be added to several pipelines.
 */
@ChannelHandler.Sharable
public class ProtobufDecoder extends MessageDecoder<h_2> {

    // Whether the message type exposes getParserForType().
    public static final boolean parserAvailable;

    static {
        // Probed once per class load. Any Throwable, including a missing method, leaves the flag
        // false and selects the builder path below.
        boolean available = false;
        try {
            s_2.class.getDeclaredMethod("getParserForType");
            available = true;
        } catch (Throwable ignored) {
        }
        parserAvailable = available;
    }

    public final s_2 prototype;
    public final k_2 extensionRegistry;

    public ProtobufDecoder(s_2 prototype) {
        this(prototype, null);
    }

    public ProtobufDecoder(s_2 prototype, j_2 extensionRegistry) {
        this(prototype, (k_2) extensionRegistry);
    }

    public ProtobufDecoder(s_2 prototype, k_2 extensionRegistry) {
        Objects.requireNonNull(prototype, "prototype");
        // Only the default instance of the prototype's type is kept, so any message of that type
        // can be passed in.
        this.prototype = prototype.getDefaultInstanceForType();
        this.extensionRegistry = extensionRegistry;
    }

    @Override
    public void decode(
            m_2 ctx, h_2 msg, List<Object> out)
            throws Exception {

        final byte[] array;
        final int offset;
        final int length = msg.a4();
        // Both branches leave array, offset and length describing the same length readable bytes.
        // The copying branch always starts at offset 0.
        if (msg.j3()) {
            array = msg.l0();
            offset = msg.q0() + msg.b4();
        } else {
            array = new byte[length];
            msg.X2(msg.b4(), array, 0, length);
            offset = 0;
        }

        // Four decode paths: parser or builder, each with or without the extension registry. All
        // of them add exactly one decoded message per call.
        if (extensionRegistry == null) {
            if (parserAvailable) {
                out.add(prototype.getParserForType().m(array, offset, length));
            } else {
                out.add(prototype.newBuilderForType().l0(array, offset, length).build());
            }
        } else {
            if (parserAvailable) {
                out.add(prototype.getParserForType().t(array, offset, length, extensionRegistry));
            } else {
                out.add(prototype.newBuilderForType().c(array, offset, length, extensionRegistry).build());
            }
        }
    }
}

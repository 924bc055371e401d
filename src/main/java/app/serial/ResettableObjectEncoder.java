/*
 * Serializes messages onto one ObjectOutputStream kept as a context attribute, so back-references
 * persist across writes and each message's bytes go straight to the current output buffer. Every
 * resetInterval writes the stream is reset to drop its reference table.
 */
package app.serial;

import codec.MessageEncoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.Attribute;
import io.netty.util.AttributeKey;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ResettableObjectEncoder extends MessageEncoder<Serializable> {

    public static final AttributeKey<ObjectOutputStream> STREAM_KEY = AttributeKey
            .valueOf(ResettableObjectEncoder.class.getName() + "");
    public final int resetInterval;
    public int writeCount;
    /**
     * Set at the start of each encode; the stream's sink writes into whatever buffer is stored
     * here.
     */
    public ByteBuf target;

    public ResettableObjectEncoder() {
        this(16);
    }

    public ResettableObjectEncoder(final int resetInterval) {
        if (resetInterval < 0) {
            throw new IllegalArgumentException("resetInterval: " + resetInterval);
        }

        this.resetInterval = resetInterval;
    }

    @Override
    public void encode(final ChannelHandlerContext ctx, final Serializable msg, final ByteBuf out) throws Exception {
        target = out;
        Attribute<ObjectOutputStream> attr = ctx.attr(STREAM_KEY);
        ObjectOutputStream oos = attr.get();
        if (oos == null) {
            oos = newObjectOutputStream(new OutputStream() {
                @Override
                public void write(int b) {
                    target.writeByte(b);
                }
            });
            // If another call stored a stream first, that one is used and the new one discarded.
            ObjectOutputStream newOos = attr.setIfAbsent(oos);
            if (newOos != null) {
                oos = newOos;
            }
        }

        synchronized (oos) {
            if (resetInterval != 0) {
                // Resetting will prevent memory leak.
                writeCount++;
                // With the default 16, resets happen before the 16th, 32nd and later writes; an
                // interval of 0 never resets.
                if (writeCount % resetInterval == 0) {
                    oos.reset(); // Resetting will write a 0x79 so there's no need to write it explicitly.
                }
            }
            oos.writeObject(msg);
            oos.flush();
        }
    }

    /**
     * Factory for the stream, called when the attribute is empty; subclasses may override it.
     */
    public ObjectOutputStream newObjectOutputStream(final OutputStream out) throws Exception {
        return new ObjectOutputStream(out);
    }
}

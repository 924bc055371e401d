package app.serial;

import codec.LengthFrameDecoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.channel.ChannelHandlerContext;

import java.io.ObjectInputStream;

public class ObjectDecoder extends LengthFrameDecoder {

    public final ClassResolver classResolver;

    /**
     * Creates a new decoder with a maximum object size of 1048576 bytes.
     *
     * @param classResolver the {@link ClassResolver} which is used to load the {@link Class} of the serialized {@link Object}.
     */
    public ObjectDecoder(final ClassResolver classResolver) {
        this(1048576, classResolver);
    }

    /**
     * Creates a new decoder with the specified maximum object size.
     *
     * @param maxObjectSize the maximum byte length of the serialized object.
     * @param classResolver the {@link ClassResolver} which is used to load the {@link Class} of the serialized {@link Object}.
     */
    public ObjectDecoder(final int maxObjectSize, final ClassResolver classResolver) {
        super(maxObjectSize, 0, 4, 0, 4);
        this.classResolver = classResolver;
    }

    @Override
    public Object decode(final ChannelHandlerContext ctx, final ByteBuf in) throws Exception {
        ByteBuf frame = (ByteBuf) super.decode(ctx, in);
        if (frame == null) {
            return null;
        }

        ObjectInputStream ois = new CompactObjectInputStream(new ByteBufInputStream(frame),
                classResolver);
        Object object = ois.readObject();
        ois.close();
        return object;
    }

    @Override
    public ByteBuf extractFrame(final ChannelHandlerContext ctx, final ByteBuf buffer, final int index, final int length) {
        return buffer.slice(index, length);
    }
}

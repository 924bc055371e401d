package app.serial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ObjectInputStream;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

/**
 * Objects written one after another on a channel go out each in its own buffer, and together read
 * back as one object stream.
 */
public class ResettableObjectEncoderTest {

    @Test
    public void aSecondObjectGoesOutInItsOwnBuffer() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel(new ResettableObjectEncoder());
        channel.writeOutbound("first");
        // Copied as it leaves; the first buffer is still on its way when the second is written.
        ByteBuf sent = ((ByteBuf) channel.readOutbound()).copy();
        channel.writeOutbound("second");
        ObjectInputStream in = new ObjectInputStream(new ByteBufInputStream(
                Unpooled.wrappedBuffer(sent, channel.readOutbound())));
        assertEquals("first", in.readObject());
        assertEquals("second", in.readObject());
    }
}

/*
 * Writes each outgoing message, which must be a PacketCodec, as the bytes from its toBytes,
 * flushing after every message.
 */
package app.attachment3;

import net.alvotec.packet.PacketCodec;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class AttachmentEncoder extends ProtocolEncoderAdapter
{

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {

		PacketCodec pac = (PacketCodec) message;
		// Auto-expand lets packets longer than 100 bytes fit; flip then limits the buffer to the
		// bytes written.
		IoBuffer buff = IoBuffer.allocate(100).setAutoExpand(true);
		byte[] bytes = pac.toBytes();
		buff.put(bytes);
		buff.flip();
		out.write(buff);
		out.flush();
	}
}

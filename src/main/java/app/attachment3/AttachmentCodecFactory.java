/*
 * Gives MINA one decoder and one encoder, built once in the constructor and returned for every
 * session no matter which session asks.
 */
package app.attachment3;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class AttachmentCodecFactory implements ProtocolCodecFactory {
	public final AttachmentDecoder decoder;
	public final AttachmentEncoder encoder;

	public AttachmentCodecFactory() {
		decoder = new AttachmentDecoder();
		encoder = new AttachmentEncoder();
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		// Sharing one decoder is workable because it keeps each session's partial progress in a
		// session attribute.
		return encoder;
	}

	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		return decoder;
	}
}

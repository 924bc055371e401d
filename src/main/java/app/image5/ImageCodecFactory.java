/*
 * Hands MINA's codec filter one ImageEncoder and one ImageDecoder, created together with the
 * factory and returned to every session whatever session is passed.
 */
package app.image5;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

public class ImageCodecFactory implements ProtocolCodecFactory {

	// 编码解码引用，因为编码解码是没有额外状态的，所以可以在所有链接之间共享
	public final ImageDecoder decoder;
	
	public final ImageEncoder encoder;
	
	public ImageCodecFactory() {
		this.encoder = new ImageEncoder();
		this.decoder = new ImageDecoder();
	}
	
	@Override
	public ProtocolDecoder getDecoder(IoSession session) {
		// The decoder keeps its per-connection progress in the session's "image" attribute, so one
		// instance can serve every connection.
		return decoder;
	}

	@Override
	public ProtocolEncoder getEncoder(IoSession session) {
		return encoder;
	}

}

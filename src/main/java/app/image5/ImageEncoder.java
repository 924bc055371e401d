/*
 * Serializes an outgoing ImagePacket with encode() and writes it in chunks of up to 16384 bytes,
 * each one copied into its own IoBuffer. When ImageProgressManager says the packet's serviceType
 * matches the session's task, the running byte count is reported after each chunk. For example, a
 * 40000-byte packet reports 16384, 32768 and then 40000 of 40000. The session must hold its
 * ImageSessionState under "image".
 */
package app.image5;

import java.io.ByteArrayInputStream;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

import app.config10.ImageProgressManager;

public class ImageEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		ImagePacket p = (ImagePacket) message;
		ImageTask imageTask = ((ImageSessionState) session.getAttribute("image")).imageTask;
		boolean matchesTrackCode = ImageProgressManager.getInstance().matchesTrackCode(p.header.serviceType, imageTask);
		byte[] msgBuffer = p.encode();
		ByteArrayInputStream contentStream = new ByteArrayInputStream(msgBuffer);
		int writeSize = 16384;

		byte[] data = new byte[writeSize];
		int bytesCopied = 0;
		try {
			int bytesRead;
			while ((bytesRead = contentStream.read(data)) != -1) {
				IoBuffer buf = IoBuffer.allocate(writeSize);
				buf.put(data, 0, bytesRead);
				buf.flip();
				out.write(buf);
				buf.free();
				if (matchesTrackCode) {  //send : progress
					bytesCopied = bytesCopied + bytesRead;
					ImageProgressManager.getInstance().updateTaskProgress(imageTask, bytesCopied, msgBuffer.length);
				}
			}

			out.flush();

		} finally {
			contentStream.close();
		}
	}
}

/*
 * Rebuilds server replies from a MINA byte stream that can arrive in any fragment sizes, keeping
 * per-session progress in a DecodeState stored under stateKey. Each reply starts with a 36-byte
 * header whose command field picks a fixed-size body section. Two of the commands then read a
 * length from that section and collect a further variable-length tail. Input is copied into the
 * state as it arrives. Each doDecode call either finishes a reply, emits the parsed response and
 * drops the state, or absorbs all input and returns false to wait for more.
 */
package app.attachment3;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.attachment4.AttachmentsAuthenticationResponse;
import app.attachment4.AttachmentsResponse;
import app.attachment4.AttachmentsSliceDownloadResponse;
import app.attachment4.AttachmentsUploadStatusQueryResponse;
import attachment.AudioUploadSession;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class AttachmentDecoder extends CumulativeProtocolDecoder {
	public static final String logTag = "AttachmentsSampleDecoder";

	/**
	 * Session attribute key for the DecodeState, so partial reads of different connections never
	 * mix.
	 */
	public static final String stateKey = AttachmentDecoder.class.getName()+".STATE";

	/**
	 * Progress of one reply; it lives until that reply is emitted, and the next reply starts from
	 * a fresh instance.
	 */
	public static class DecodeState {
		/**
		 * Header bytes gathered so far; all 36 once headerReady is set.
		 */
		public byte[] pending = new byte[0];
		public boolean headerReady = false;
		public boolean complete = false;
		public boolean bodyHeaderReady = false;
		/**
		 * Bytes still needed for the current section: first the 36-byte header, then the body
		 * section, then any tail. Each partial read lowers it, and each completed section resets
		 * it to the next section's size.
		 */
		public int expectedLength = 36;
		public short messageType = 0;
		/**
		 * Every byte after the header, meaning the body section plus any tail, in arrival order.
		 */
		public byte[] bodyBytes = new byte[0];
	}
	
	/**
	 * Joins header and body into one array for the common parser, e.g. 36 + 26 = 62 bytes, then
	 * narrows the result to the authentication form.
	 */
	public final AttachmentsResponse decodeAuthentication(byte[] protocolHeader, byte[] protocolBody) {
		byte[] data = new byte[protocolHeader.length+protocolBody.length];
		System.arraycopy(protocolHeader, 0, data, 0, protocolHeader.length);
		System.arraycopy(protocolBody, 0, data, protocolHeader.length, protocolBody.length);
		AttachmentsResponse attachmentsResponse = AttachmentsResponse.parse(data);
		return AttachmentsAuthenticationResponse.parseAuthentication(attachmentsResponse);
	}
	/**
	 * Same joining step; here the body is the 60-byte section plus any slice bytes read after it.
	 */
	public final AttachmentsResponse decodeSliceDownload(byte[] protocolHeader, byte[] protocolBody) {
		byte[] data = new byte[protocolHeader.length+protocolBody.length];
		System.arraycopy(protocolHeader, 0, data, 0, protocolHeader.length);
		System.arraycopy(protocolBody, 0, data, protocolHeader.length, protocolBody.length);
		AttachmentsResponse attachmentsResponse = AttachmentsResponse.parse(data);
		return AttachmentsSliceDownloadResponse.parseSliceDownload(attachmentsResponse);
	}
	/**
	 * Same joining step; here the body is the 42-byte section plus the tail sized from its two
	 * counts.
	 */
	public final AttachmentsResponse decodeUploadStatus(byte[] protocolHeader, byte[] protocolBody) {
		byte[] data = new byte[protocolHeader.length+protocolBody.length];
		System.arraycopy(protocolHeader, 0, data, 0, protocolHeader.length);
		System.arraycopy(protocolBody, 0, data, protocolHeader.length, protocolBody.length);
		AttachmentsResponse attachmentsResponse = AttachmentsResponse.parse(data);
		return AttachmentsUploadStatusQueryResponse.parseUploadStatus(attachmentsResponse);
	}

    @Override
    public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
		long inDataLen = 0;
		// The first fragment of a reply creates the state, and later fragments find it again under
		// stateKey.
		DecodeState state = (DecodeState)session.getAttribute(stateKey);
		if (state == null) {
			state = new DecodeState();
			session.setAttribute(stateKey, state);
		}
		AudioUploadSession audioUploadSession = (AudioUploadSession)session.getAttribute("key_attachment");
		// Only this call's remaining input is counted, so the report gets the size of each
		// fragment, not a running total.
		inDataLen += in.remaining();
		if (audioUploadSession != null) {
			audioUploadSession.report.setReceivedBytes(inDataLen);
		}
		while (true) {
			int len = in.remaining();
			// A section of length 0 must still finish without new input, so the loop stops on
			// empty input only while bytes are still expected.
			if (len == 0 && state.expectedLength > 0) {
				break;
			}
			if (state.headerReady == false) { // 解析36字节头
				int needBytes = state.expectedLength;
				if (len < needBytes) {
					byte[] br = new byte[len];
					in.get(br);
					byte[] newbytes = new byte[state.pending.length + len];
					System.arraycopy(state.pending, 0, newbytes, 0, state.pending.length);
					System.arraycopy(br, 0, newbytes, state.pending.length, len);
					state.pending = newbytes;
					state.headerReady = false;//头未完成
					// Example: with 20 bytes available, 20 are kept and 36 drops to 16, so the
					// next call reads exactly the 16 that finish the header.
					state.expectedLength -= len;
					break;
				} else { 
					byte[] br = new byte[needBytes];
					in.get(br);
					// Lets the check below see whether any bytes follow the header in this buffer.
					len -= needBytes; //读完头
					byte[] newbytes = new byte[state.pending.length + needBytes];
					System.arraycopy(state.pending, 0, newbytes, 0, state.pending.length);
					System.arraycopy(br, 0, newbytes, state.pending.length, needBytes);
					state.pending = newbytes;
					state.headerReady = true;//头已完成
					DataInputStream dinput = new DataInputStream(new ByteArrayInputStream(state.pending));
					try {
						// The first short is skipped; only the second, the command, is used.
						Utils.readShort(dinput);
						short type = Utils.readShort(dinput); //服务命令;
						state.messageType = type;
						// 按命令确定下一段的长度
						if (type == -32762) {
							state.expectedLength = 26;
						} else if (type == 44) {
							state.expectedLength = 42;
						} else if (type == -32727) {
							state.expectedLength = 60;
						} else {
							// This exception is not an IOException, so the catch below does not
							// take it and it leaves doDecode.
							throw new ProtocolDecoderException("unknown command: " + type);
						}
					} catch (IOException e) {
						LogUtil.e(logTag, "doDecode", e);
					} finally {
						dinput.close();
					}
				}
				// Header done but nothing left to read; the next call resumes at the body because
				// headerReady stays true.
				if (len == 0) {
					break;
				}
			}
			if (state.complete) continue;
			// This command has no variable part: after 26 body bytes the reply is complete.
			if (state.messageType == -32762) { // 认证应答
				int needBytes = state.expectedLength;
				if (len < needBytes) {
					byte[] br = new byte[len];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + len];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, len);
					state.bodyBytes = newbytes;
					state.complete = false;
					state.expectedLength -= len;
					break;
				} else { 
					byte[] br = new byte[needBytes];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + needBytes];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, needBytes);
					state.bodyBytes = newbytes;
					state.complete = true;
					AttachmentsResponse response = decodeAuthentication(state.pending, state.bodyBytes);
				    // Removing the state makes any bytes still in the buffer start a new reply
				    // with a 36-byte header.
				    session.removeAttribute(stateKey);
					out.write(response);
					return true;
				}
			} else if (state.messageType == 44) { // 上传状态查询应答
				// The 42-byte body section must be read whole before the tail length can be known.
				if (state.bodyHeaderReady == false) { // 解析协议体头
					int needBytes = state.expectedLength;
					if (len < needBytes) {
						byte[] br = new byte[len];
						in.get(br);
						byte[] newbytes = new byte[state.bodyBytes.length + len];
						System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
						System.arraycopy(br, 0, newbytes, state.bodyBytes.length, len);
						state.bodyBytes = newbytes;
						state.complete = false;
						state.bodyHeaderReady = false; //协议体头未完成
						state.expectedLength -= len;
						break;
					} else { 
						byte[] br = new byte[needBytes];
						in.get(br);
						byte[] newbytes = new byte[state.bodyBytes.length + needBytes];
						System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
						System.arraycopy(br, 0, newbytes, state.bodyBytes.length, needBytes);
						state.bodyBytes = newbytes;
						state.bodyHeaderReady = true;//协议体头已完成
						DataInputStream dinput = new DataInputStream(new ByteArrayInputStream(state.bodyBytes));
						try {
							// Skips 8 + 4 + 16 + 8 + 2 = 38 bytes, so the two counts below sit in
							// bytes 38 to 41.
							Utils.readLong(dinput);
                            Utils.readInt(dinput);
							dinput.read(new byte[16]);
							Utils.readLong(dinput);
							Utils.readShort(dinput);
							// 剩余长度由后面两个计数决定
							int remainingLength = Utils.readShort(dinput)*4 + 12 + Utils.readShort(dinput)*4;
							// A negative count can make the sum negative, and that would break the
							// countdown of expectedLength.
							if (remainingLength < 0) {
								throw new ProtocolDecoderException("invalid body length: " + remainingLength);
							}
							state.expectedLength = remainingLength;
						} catch (IOException e) {
							LogUtil.e(logTag, "doDecode", e);
						} finally {
							dinput.close();
						}
						// The local len no longer matches the buffer after 42 bytes were taken, so
						// the loop starts again to reread it before the tail.
						continue;
					}
				}
				
				// Tail of the upload status reply; when expectedLength is 0, no bytes are read and
				// the reply finishes at once.
				int needBytes = state.expectedLength;
				if (len < needBytes) {
					byte[] br = new byte[len];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + len];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, len);
					state.bodyBytes = newbytes;
					state.complete = false;
					state.expectedLength -= len;
					break;
				} else { 
					byte[] br = new byte[needBytes];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + needBytes];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, needBytes);
					state.bodyBytes = newbytes;
					state.complete = true;
					AttachmentsResponse response = decodeUploadStatus(state.pending, state.bodyBytes);
					session.removeAttribute(stateKey);
					out.write(response);
					return true;
				}
			} else if (state.messageType == -32727) { // 分片下载应答
				if (state.bodyHeaderReady == false) { // 解析协议体头
					int needBytes = state.expectedLength;
					if (len < needBytes) {
						byte[] br = new byte[len];
						in.get(br);
						byte[] newbytes = new byte[state.bodyBytes.length + len];
						System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
						System.arraycopy(br, 0, newbytes, state.bodyBytes.length, len);
						state.bodyBytes = newbytes;
						state.complete = false;
						state.bodyHeaderReady = false; //协议体头未完成
						state.expectedLength -= len; 
						break;
					}else{
						byte[] br = new byte[needBytes];
						in.get(br);
						byte[] newbytes = new byte[state.bodyBytes.length + needBytes];
						System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
						System.arraycopy(br, 0, newbytes, state.bodyBytes.length, needBytes);
						state.bodyBytes = newbytes;
						state.bodyHeaderReady = true;//协议体头已完成
						DataInputStream dinput = new DataInputStream(new ByteArrayInputStream(state.bodyBytes));
						try {
							// Skips 8 + 16 + 8 bytes before the download type, then reads the
							// slice length from bytes 40 to 43 of the section.
							Utils.readLong(dinput);
							dinput.read(new byte[16]);
							Utils.readLong(dinput);
							short downloadType = Utils.readShort(dinput);
							Utils.readShort(dinput);
							Utils.readInt(dinput);
							int sliceLength = Utils.readInt(dinput);
							if (sliceLength < 0) {
								throw new ProtocolDecoderException("invalid slice length: " + sliceLength);
							}
							state.expectedLength = sliceLength;
							Utils.readInt(dinput);
							// 类型为1或2时没有后续数据
							if (downloadType != 1 && downloadType != 2) {
								continue;
							}
							// Types 1 and 2 are emitted from the header and the 60-byte section
							// alone.
							state.complete = true;
							AttachmentsResponse response = decodeSliceDownload(state.pending, state.bodyBytes);
							session.removeAttribute(stateKey);
							out.write(response);
						} catch (IOException e) {
							LogUtil.e(logTag, "doDecode", e);
							continue;
						} finally {
							dinput.close();
						}
						return true;
					}
				}

				// Slice bytes are appended after the 60-byte section, so the parser receives 36 +
				// 60 + sliceLength bytes.
				int needBytes = state.expectedLength;
				if (len < needBytes) {
					byte[] br = new byte[len];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + len];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, len);
					state.bodyBytes = newbytes;
					state.complete = false;
					state.expectedLength -= len;
					break;
				} else { 
					byte[] br = new byte[needBytes];
					in.get(br);
					byte[] newbytes = new byte[state.bodyBytes.length + needBytes];
					System.arraycopy(state.bodyBytes, 0, newbytes, 0, state.bodyBytes.length);
					System.arraycopy(br, 0, newbytes, state.bodyBytes.length, needBytes);
					state.bodyBytes = newbytes;
					state.complete = true;
					AttachmentsResponse response = decodeSliceDownload(state.pending, state.bodyBytes);
					session.removeAttribute(stateKey);
					out.write(response);
					return true;
				}
			}
	    }
	    // Every available byte is now held in the state, so false tells the cumulative decoder to
	    // wait for more input.
	    return false;
    }
}

/*
 * Splits the incoming byte stream into image-protocol messages for MINA's cumulative decoder. Each
 * message is a 36-byte RequestHeader, then an info block whose size depends on the header's
 * version (3 or any other) and its serviceType, then a body whose length is stored in
 * state.progress. The per-session ImageSessionState carries the step flags: active means a header
 * must still be read, and pending means an info block must still be read. Each complete message
 * goes through ImageProtocolFactory.decode to the output, and the flags are then reset for the
 * next message.
 */
package app.image5;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

import app.config10.ImageProgressManager;

/**
 * 解码器.每次只能读取协议头长度或是所有包长度的数据，
 * 这里实现就是只要协议头无效就读取協議头，有效后就只读取包的长度数据.
 */
public class ImageDecoder extends CumulativeProtocolDecoder {

	public static final boolean DEBUG = false;

	public static final String TAG = "ImageDecoder";
	
	@Override
	public boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {
		// The session must already hold an ImageSessionState under "image"; a missing attribute
		// leaves state null and the next field access throws.
		ImageSessionState state = (ImageSessionState) session.getAttribute("image");
		log("接收到数据！总长度" + in.limit());

		// With one byte or none buffered, returning false makes MINA keep the bytes and call again
		// when more arrive, and the flags stay as they were.
		if (in.remaining() <= 1) {
			return false;
		}

		if (state.active) {
			if (in.remaining() < 36) { // 长度小于协议头长度
				log("构建RequestHeader > 不足36 不够构建消息头！");
                return false;
			}
			log("构建RequestHeader >" + state.active);
			// Reading consumes these bytes, and when false is returned MINA keeps only the unread
			// ones, so every later early return clears active to stop the next call from reading
			// the info block as a header.
			byte[] header_len = new byte[36];
			in.get(header_len);
			state.header = RequestHeader.fromBytes(header_len);
			log(state.header.toString());
		}

		// 协议版本为3时的处理
		if (state.pending && 3 == state.header.version) {
			short serviceType = state.header.serviceType;
			switch (serviceType) {
			// Auth responses have no info block and a fixed 26-byte body; pending stays true, so
			// if the body is short this case simply runs again on the next call.
			case -32766: // 用户鉴权请求协议
			case -32765:
			case -32764:
				log("get AUTH_RESP");
				state.progress = 26;
				break;
			// These types end at the 40-byte info block, so the message is emitted without waiting
			// for a body.
			case -32736: // 收到图片信息后直接输出
			case -32735:
			case -32734:
			case -32733:
			case -32732:
			case -32731:
				byte[] image_info = new byte[40];
				if (in.remaining() < image_info.length) {
					// 长度小于图片信息长度
					log("不足" + image_info.length + " 不够构建消息头！");
                    // With active cleared and pending still true, the next call skips the header
                    // it already consumed and tries this block again.
                    state.active = false;
					return false;
				}
				in.get(image_info);
				log("<=====" + Arrays.toString(image_info));
				state.imageInfo = ImageInfoResponse.parseInfo(image_info);
				log("读完 总长度：" + state.progress + " 流长度：" + in.limit());
				out.write(ImageProtocolFactory.getInstance().decode(session, state.header, state.imageInfo,
                        null, in.capacity(state.progress)));

				// 调用结束后必须重置
                state.active = true;
                state.pending = true;
                state.progress = 0;
				return true;
			// A status query from the server ends at its 49-byte block, with no body.
			case -32718: // 服务端发起图片状态查询请求协议
				if (in.remaining() < 49) {
					log("IMAGE_STATUS_NOTIFY, 不足49 不够构建RESPImageInfo！");
                    state.active = false;
					return false;
				} else {
					byte[] info_byte = new byte[49];
					in.get(info_byte);
					log("构建RESPImageInfo > " + Arrays.toString(info_byte));
					log("剩余：" + in.remaining());

					state.imageInfo = ImageInfoResponse.parseInfoV2(info_byte);
					out.write(ImageProtocolFactory.getInstance().decode(session, state.header, state.imageInfo,
                            null, in.capacity(state.progress)));

					// 调用结束后必须重置
                    state.active = true;
                    state.pending = true;
                    state.progress = 0;
					return true;
				}
			// Thumbnail replies carry a 138-byte block; reserved2 gives the body length and
			// reserved3 the value recorded as the window duration.
			case -32721: // 缩略图下载反馈请求协议
			case -32719:
				log("get THUMB_DOWNLOAD_RESP");
				if (in.remaining() < 138) { // 不足
					log("DOWNLOAD_THUMBNAIL_IMAGE_RESP, 不足138 不够构建消息头！");
                    state.active = false;
					return false;
				}
				byte[] thumbnail_info = new byte[138];
				in.get(thumbnail_info);
				log("RESPThumbnailInfo > " + Arrays.toString(thumbnail_info));
				log("剩余：" + in.remaining());

                state.thumbnailInfo = ThumbnailInfoResponse.parseInfoV2(thumbnail_info);
                state.progress = state.thumbnailInfo.reserved2;

                // Clearing pending means later calls skip both header and block and only wait for
                // the body.
                state.pending = false;
                state.imageTask.window.setDuration(state.thumbnailInfo.reserved3);
                break;
			// Any other version-3 reply carries a 60-byte block whose len is the body length and
			// whose count is recorded as the duration.
			default: // 其他图片下载反馈请求协议
				if (in.remaining() < 60) {
					log("DOWNLOAD_OTHER_IMAGE_RESP, 不足55 不够构建RESPImageInfo！");
                    state.active = false;
					return false;
				}
				byte[] r_image_info = new byte[60];
				in.get(r_image_info);
				log("构建RESPImageInfo > " + Arrays.toString(r_image_info));
				log("剩余：" + in.remaining());
                state.imageInfo = ImageInfoResponse.parseInfoV3(r_image_info);
                state.progress = state.imageInfo.len;

                state.pending = false;
                state.imageTask.window.setDuration(state.imageInfo.count);
                break;
			}
		}
		
		// This branch takes every version other than 3, so it never runs in the same call as the
		// branch above.
		boolean v1 = state.pending && 3 != state.header.version;

		if (v1) {
			short serviceType = state.header.serviceType;
			switch (serviceType) {
			case -32766: // 用户鉴权请求协议
			case -32765:
			case -32764:
				log("get AUTH_RESP");
				// In these versions the auth body is 4 bytes.
				state.progress = 4;
				break;
			case -32736: // 收到图片信息后直接输出
			case -32735:
			case -32734:
			case -32733:
			case -32732:
			case -32731:
				byte[] image_info = new byte[40];
				if (in.remaining() < image_info.length) {
					// 长度小于图片信息长度
					log("不足" + image_info.length + " 不够构建消息头！");
                    state.active = false;
					return false;
				}
				in.get(image_info);
				log("<=====" + Arrays.toString(image_info));
				state.imageInfo = ImageInfoResponse.parseInfo(image_info);
				log("读完 总长度：" + state.progress + " 流长度：" + in.limit());
				out.write(ImageProtocolFactory.getInstance().decode(session, state.header, state.imageInfo,
                        null, in.capacity(state.progress)));

				// 调用结束后必须重置
                state.active = true;
                state.pending = true;
                state.progress = 0;
				return true;
			// The older thumbnail block is 98 bytes, and its length is both the body size and the
			// recorded duration.
			case -32721: // 缩略图下载反馈请求协议
			case -32719:
				log("get THUMB_DOWNLOAD_RESP");
				if (in.remaining() < 98) {
					log("不足98 不够构建消息头！");
                    state.active = false;
					return false;
				}
				byte[] thumbnail_info = new byte[98];
				in.get(thumbnail_info);
				log("<=====" + Arrays.toString(thumbnail_info));
				state.thumbnailInfo = ThumbnailInfoResponse.parseInfo(thumbnail_info);
                state.progress = state.thumbnailInfo.length;

                state.pending = false;
                state.imageTask.window.setDuration(state.progress);
                break;
			// Unlisted types use the 40-byte block, with len as the body length.
			default: // 其他图片下载反馈请求协议
				byte[] individual_image_info = new byte[40];
				if (in.remaining() < individual_image_info.length) {
					// 长度小于图片信息长度
					log("不足" + individual_image_info.length + " 不够构建消息头！");
                    state.active = false;
					return false;
				}
				in.get(individual_image_info);
				log("<=====" + Arrays.toString(individual_image_info));
				state.imageInfo = ImageInfoResponse.parseInfo(individual_image_info);
                state.progress = state.imageInfo.len;
                state.pending = false;
                state.imageTask.window.setDuration(state.progress);
                break;
			}
		} 
		
		// Counts only the bytes left after the header and any info block that this call consumed.
		int remaining = in.remaining();

		// For example, a thumbnail reply with length 5000 and 2000 bytes buffered reports 2000 of
		// 5000 and returns false; with active and pending both cleared, the next call comes
		// straight here.
		if (state.progress > remaining) { // 数据应该后续到来，我们继续等待
			log("尚未读完：" + state.active + "剩余长度： " + remaining + "总长度需要：" + state.progress);
			// 通知进度回调
			ImageTask imageTask = state.imageTask;
			ImageProgressManager.getInstance().notifyProgressListener(imageTask, remaining, state.progress);

			state.active = false;
			return false;
		} else {
			log("读完 总长度：" + state.progress + " 流长度：" + in.limit());
			ImageTask imageTask = state.imageTask;
			if (imageTask.direction == ImageTask.DIRECTION_DOWNLOAD && !imageTask.isMultiFragment()) { //接收数据上报大小,下载的帧上报
				// Only single-fragment downloads record the received size here.
				imageTask.window.setSize(remaining);
			}

			//构造返回收到的帧数据包
			if (state.header.serviceType == -32721 || state.header.serviceType == -32719) { // 缩略图下载反馈请求协议
				out.write(ImageProtocolFactory.getInstance().decode(session, state.header, null, state.thumbnailInfo, in.capacity(state.progress)));
			} else {//头像或者其他
				out.write(ImageProtocolFactory.getInstance().decode(session, state.header, state.imageInfo, null, in.capacity(state.progress)));
			}

			// 调用结束后必须重置
			state.active = true;
            state.pending = true;
            state.progress = 0;
            return true;
		}
	}

	/**
	 * The body is empty, so none of the log calls produce output.
	 */
	public final void log(String content) {
		// 发布版本不输出日志
	}
}

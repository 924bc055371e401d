/*
 * Turns an already parsed header plus the rest of the buffer into an ImagePacket and, for image
 * replies, writes the received bytes to storage. decode sends version 3 headers to decodeInbound,
 * which handles fragmented transfers, and every other version to decodeOutbound, which expects the
 * whole body in one message. Both read per-transfer state from the session attribute "image",
 * whose imageTask carries the md5, type, extension and fragment bookkeeping between successive
 * calls. Finished transfers are reported to ImageTunnel through markTransferFinished, and finished
 * full images of type 1 trigger thumbnail generation through loadThumbnail.
 */
package app.image5;

import android.graphics.Bitmap;

import app.config10.ByteUtil;
import app.config10.DisplayConfig;
import app.config10.StoragePaths;
import app.config10.SupportFileUtil;
import app.imageloader.ImageLoader;

import java.io.File;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

/**
 * 工厂模式
 */
public class ImageProtocolFactory {

	public static final String TAG = "ImageProtocolFactory";

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	public static volatile ImageProtocolFactory INSTANCE;

	public static ImageProtocolFactory getInstance() {
		if (INSTANCE == null) {
			synchronized (ImageProtocolFactory.class) {
				if (INSTANCE == null) {
					INSTANCE = new ImageProtocolFactory();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * imageInfo and thumbInfo arrive already parsed; the decoders only read the bytes that follow
	 * them from in.
	 */
	public ImagePacket decode(IoSession session, RequestHeader header, ImageInfoResponse imageInfo, ThumbnailInfoResponse thumbInfo, IoBuffer in) {
		if (header.version == (short) 0x3) {
			return decodeInbound(session, header, imageInfo, thumbInfo, in);
		}
		return decodeOutbound(session, header, imageInfo, thumbInfo, in);
	}

	public final ImagePacket decodeInbound(IoSession session, RequestHeader header, ImageInfoResponse info, ThumbnailInfoResponse thumbInfo, IoBuffer in) {
		ImagePacket packet = null;
		ImageSessionState state = null;
		ImageTask imageTask = null;
		switch (header.serviceType) {
		// Reads 26 bytes in order: an 8-byte session id, a 4-byte time, one skipped byte, the
		// one-byte result and 12 reserved bytes. The skips consume bytes that are not stored.
		case (short) 0x8002:// 认证
		case (short) 0x8003:
		case (short) 0x8004: {
			// 获取sessionId
			byte[] sessionIDLong = readBytes(in, 0x8);
			long sessionId = ByteUtil.bytesToLong(sessionIDLong);
			byte[] nTimeInt = readBytes(in, 0x4);
			int time = ByteUtil.bytesToInt(nTimeInt);
			in.skip(1);
			byte nResult = in.get();
			// 保留
			in.skip(12);
			packet = new ImagePacket(header, new ImageAuthResponse(sessionId, time, nResult));
			ImageLoader.getInstance().logDebug(TAG, "认证回包 :: " + packet);
		}
			break;
		case (short) 0x8020:
		case (short) 0x8021:
		case (short) 0x8022:
		case (short) 0x8023:
		case (short) 0x8024:
		case (short) 0x8025: {
			packet = new ImagePacket(header, info, null);
		}
			break;
		case (short) 0x8026:
		case (short) 0x8027:
		case (short) 0x8028: {
			// The session must carry an ImageSessionState under "image"; its imageTask keeps
			// fragment flags and buffered data across the messages of one download.
			state = (ImageSessionState) session.getAttribute("image");
			imageTask = state.imageTask;
			packet = new ImagePacket(header, info, null);
			// Continues only for result 0, or for result 1 with a positive length; any other
			// result returns the packet with no bytes read.
			if (info.result != ImagePacket.CODE_ZERO
					&& !(info.result == ImagePacket.CODE_ONE && info.len > 0)) {
				break;
			}
			ImageLoader.getInstance().logEvent(TAG, "分片[" + info.errorFlag + "]下载完成，开始位置为 " + info.pos + ", 大小为 " + info.len);
			// 清空文件
			String path;
			// The target directory follows the task type: 1 image, 2 original, 3 and 5 temp,
			// anything else cache. The file is named by md5 without an extension until the
			// download completes.
			switch (imageTask.type) {
			case 1: {
				path = StoragePaths.imagePath + imageTask.md5;
				break;
			}
			case 2: {
				path = StoragePaths.originalPath + imageTask.md5;
				break;
			}
			case 3:
			case 5: {
				path = StoragePaths.tempPath + imageTask.md5;
				break;
			}
			default:
				path = StoragePaths.cachePath + imageTask.md5;
				break;
			}
			// errorFlag is used as the fragment index; fragment 0 starts a fresh file by deleting
			// any leftover one.
			if (info.errorFlag == 0) {
				SupportFileUtil.deleteRecursively(new File(path), false);
			}
			// 分片信息
			if (info.result == ImagePacket.CODE_ONE) {
				imageTask.fragSize = info.len;
			}
			// Allocated on the first accepted fragment only. The count is the first four reserve
			// bytes read as an int and cut to a short, so a value of 3 gives three slots, while
			// zero or less marks the packet STATUS_ERROR.
			if (imageTask.fragFlags == null) {
				// 分片总数取自保留字段的前4个字节
				byte[] count = new byte[4];
				System.arraycopy(info.reserve, 0, count, 0, 4);
				short fragCount = (short) ByteUtil.bytesToInt(count);
				if (fragCount <= 0) {
					packet.respImageInfo.result = ImagePacket.STATUS_ERROR;
					break;
				}
				imageTask.fragCount = fragCount;
				imageTask.fragFlags = new boolean[imageTask.fragCount];
				Arrays.fill(imageTask.fragFlags, false);
				imageTask.fragData = new byte[imageTask.fragCount][];
			}
			// Rejects an index outside the slots or a length beyond what is left in the buffer, so
			// bad input becomes STATUS_ERROR instead of an exception from readBytes.
			if (info.errorFlag < 0 || info.errorFlag >= imageTask.fragFlags.length
					|| info.len < 0 || info.len > in.remaining()) {
				packet.respImageInfo.result = ImagePacket.STATUS_ERROR;
				break;
			}
			imageTask.fragFlags[info.errorFlag] = true;
			imageTask.fragData[info.errorFlag] = readBytes(in, info.len);
			// 刷缓存
			for (int i = 0; i < imageTask.fragFlags.length; i++) {
				if (imageTask.fragFlags[i] && imageTask.fragData[i] != null) {
					SupportFileUtil.appendBytesToFile(path, imageTask.fragData[i]);
					imageTask.fragData[i] = null;
				} else if (imageTask.fragFlags[i]) {
					continue;
				} else {
					break;
				}
			}
			// 下载结束
			boolean download = true;
			for (boolean flag : imageTask.fragFlags) {
				if (!flag) {
					download = false;
					break;
				}
			}
			// Once every flag is set, the whole file's digest must equal info.md5. On a mismatch
			// all flags and buffered data are cleared and the file is deleted, leaving the task
			// with no fragments recorded; otherwise the file gets the task's extension.
			if (download) {
				ImageTunnel.getInstance().markTransferFinished(state);
				File file = new File(path);
				String md5 = SupportFileUtil.calculateFileDigest(path);
				if (!file.exists() || md5 == null || !md5.equals(info.md5)) {
					ImageLoader.getInstance().logWarn(TAG, "(分片)下载失败：正确大小=" +info.count+"实际大小=" + SupportFileUtil.getFileSize(file) + " ， 删除临时文件");
					packet.respImageInfo.result = ImagePacket.STATUS_FILE_MISMATCH;
					Arrays.fill(imageTask.fragFlags, false);
					Arrays.fill(imageTask.fragData, null);
					SupportFileUtil.deleteRecursively(file, false);
				} else {
					packet.respImageInfo.result = ImagePacket.STATUS_DOWNLOAD_DONE;
					String newPath = path + "." + imageTask.imageType;
					if (!file.renameTo(new File(newPath))) {
						ImageLoader.getInstance().logWarn(TAG, "rename file failed " + file.getName() + " to " + newPath);
					}
					if (imageTask.type == 1) {
						loadThumbnail(md5 + "." + imageTask.imageType);
					}
				}
			}
		}
			break;
		case (short) 0x8032: {
			state = (ImageSessionState) session.getAttribute("image");
			ImageTunnel.getInstance().markTransferFinished(state);
			// errorCode is read as a count of 8-byte entries, and the range data is read and
			// parsed only when the buffer holds all of them; for example, 3 entries need 24 bytes.
			if (info.errorCode > 0 && in.remaining() >= info.errorCode * 8) {
				info.rangeData = readBytes(in, info.errorCode * 8);
				info.parseRanges();
			}
			packet = new ImagePacket(header, info, null);
		}
			break;
		// Thumbnail chunks go to the cache directory. Flags 0 starts a fresh file, and
		// reservedFlag[0] equal to 1 marks the last chunk, after which the file size must match
		// reserved3.
		case (short) 0x8031: {
			imageTask = ((ImageSessionState) session.getAttribute("image")).imageTask;
			packet = new ImagePacket(header, thumbInfo, null);
			// A nonzero return code, or a chunk length of zero or less, returns the packet without
			// reading any bytes.
			if (thumbInfo.returnCode != ImagePacket.CODE_ZERO) {
				break;
			}
			if (thumbInfo.reserved2 <= ImagePacket.CODE_ZERO) {
				break;
			}
			byte[] image = readBytes(in, thumbInfo.reserved2);
			ImageLoader.getInstance().logEvent(TAG, "分片[" + thumbInfo.flags + "]下载完成，开始位置为 " + thumbInfo.reserved1 + ", 大小为 " + thumbInfo.reserved2);
			String hl = StoragePaths.cachePath + imageTask.md5;
			if (thumbInfo.flags == 0) {
				SupportFileUtil.deleteRecursively(new File(hl), false);
			}
			SupportFileUtil.appendBytesToFile(hl, image);
			if (thumbInfo.reservedFlag[0] == 1) {
				File f = new File(hl);
				if (f.exists() && SupportFileUtil.getFileSize(f) == thumbInfo.reserved3) {
					ImageLoader.getInstance().logEvent(TAG, "(分片)下载头像成功：图片[" + thumbInfo.md5 + "]，图片总计 " + thumbInfo.reserved3);
					String newPath = hl + "." + imageTask.imageType;
					if (!f.renameTo(new File(newPath))) {
						ImageLoader.getInstance().logWarn(TAG, "rename file failed " + f.getName() + " to " + newPath);
					}
				} else {
					ImageLoader.getInstance().logWarn(TAG, "(分片)下载头像失败：正确大小=" + thumbInfo.reserved3 + "实际大小=" + SupportFileUtil.getFileSize(f));
					// On a size mismatch the return code becomes -1, fragIndex goes back to 0 and
					// the partial file is deleted.
					packet.respThumbInfo.returnCode = -1;
					imageTask.fragIndex = 0;
					SupportFileUtil.deleteRecursively(f, false);
				}
			}
		}
			break;
		// Works like 0x8031 but uses the thumbnail directory. Bytes are read for every task type
		// yet written only for type 0, while the final size check runs whatever the type.
		case (short) 0x802F: {
			imageTask = ((ImageSessionState) session.getAttribute("image")).imageTask;
			packet = new ImagePacket(header, thumbInfo, null);
			if (thumbInfo.returnCode != ImagePacket.CODE_ZERO) {
				break;
			}
			if (thumbInfo.reserved2 <= ImagePacket.CODE_ZERO) {
				break;
			}
			byte[] image = readBytes(in, thumbInfo.reserved2);
			ImageLoader.getInstance().logEvent(TAG, "分片[" + thumbInfo.flags + "]下载完成，开始位置为 " + thumbInfo.reserved1 + ", 大小为 " + thumbInfo.reserved2);
			String hl = StoragePaths.thumbnailPath + imageTask.md5;
			if (imageTask.type == 0) {
				if (thumbInfo.flags == 0) {
					SupportFileUtil.deleteRecursively(new File(hl), false);
				} 
				SupportFileUtil.appendBytesToFile(hl, image);
			}
			if (thumbInfo.reservedFlag[0] == 1) {
				File f = new File(hl);
				if (f.exists() && SupportFileUtil.getFileSize(f) == thumbInfo.reserved3) {
					ImageLoader.getInstance().logEvent(TAG, "分片拼接成功[" + thumbInfo.thumbRange.md5 + "] 图片总计 " + thumbInfo.reserved3);
					String newPath = hl + "." + imageTask.imageType;
					if (!f.renameTo(new File(newPath))) {
						ImageLoader.getInstance().logWarn(TAG, "rename file failed " + f.getName() + " to " + newPath);
					}
				} else {
					ImageLoader.getInstance().logWarn(TAG, "分片拼接失败：正确大小=" + thumbInfo.reserved3 + "实际大小=" + SupportFileUtil.getFileSize(f));
					packet.respThumbInfo.returnCode = -1;
					thumbInfo.flags = 0;
					SupportFileUtil.deleteRecursively(f, false);
				}
			}
		}
			break;
		default:
			break;
		}
		return packet;
	}

	/**
	 * Here each reply carries its whole body, so files are written in one piece with
	 * writeBytesToFile rather than appended.
	 */
	public final ImagePacket decodeOutbound(IoSession session, RequestHeader header, ImageInfoResponse info, ThumbnailInfoResponse thumbInfo, IoBuffer in) {
		ImagePacket packet = null;
		ImageSessionState state = null;
		ImageTask imageTask = null;
		switch (header.serviceType) {
		case (short) 0x8002: // 认证
		case (short) 0x8003: // 认证
		case (short) 0x8004: // 认证
			// The auth reply is just a 4-byte int result.
			byte[] nResultInt = readBytes(in, 0x4);
			int nResult = ByteUtil.bytesToInt(nResultInt);
			packet = new ImagePacket(header, new ImageAuthResponse(nResult));
			break;
		case (short) 0x8020:
		case (short) 0x8021:
		case (short) 0x8022:
			packet = new ImagePacket(header, info, null);
			break;
		case (short) 0x8023:
		case (short) 0x8024:
		case (short) 0x8025:
			// Marks the transfer finished without reading any body bytes.
			state = (ImageSessionState) session.getAttribute("image");
			ImageTunnel.getInstance().markTransferFinished(state);
			packet = new ImagePacket(header, info, null);
			break;
		case (short) 0x8026:
		case (short) 0x8027:
		case (short) 0x8028:
			state = (ImageSessionState) session.getAttribute("image");
			ImageTunnel.getInstance().markTransferFinished(state);
			imageTask = state.imageTask;
			packet = new ImagePacket(header, info, null);
			ImageLoader.getInstance().logEvent(TAG, "下载成功， 写入文件 图片[" + info.md5 + "]大小为 " + info.len);
			// A length of zero or less writes nothing. Otherwise the image goes to the directory
			// chosen by task type under md5 plus extension, and type 1 also requests a thumbnail.
			if (info.len > ImagePacket.CODE_ZERO) {
				byte[] image = readBytes(in, info.len);
				String fileName = imageTask.md5 + "." + imageTask.imageType;
				switch (imageTask.type) {
				case 1:
					writeImageFile(fileName, image);
					loadThumbnail(fileName);
					break;
				case 2:
					writeOriginalFile(fileName, image);
					break;
				case 3:
				case 5:
					writeTempFile(fileName, image);
					break;
				default:
					writeCacheFile(fileName, image);
					break;
				}
			}
			break;
		case (short) 0x8031:
			imageTask = ((ImageSessionState) session.getAttribute("image")).imageTask;
			packet = new ImagePacket(header, thumbInfo, null);
			// Uses the image range size unless it is 0, and then the thumbnail range size. For
			// example, an image imgSize of 0 with a thumbRange.imgSize of 512 reads 512 bytes, but
			// only when the packet length is positive.
			int imageLen = thumbInfo.imageRange.imgSize == 0 ? thumbInfo.thumbRange.imgSize : thumbInfo.imageRange.imgSize;
			ImageLoader.getInstance().logEvent(TAG, "下载成功， 写入文件 图片[" + thumbInfo.thumbRange.md5 + "]大小为 " + imageLen);
			if (thumbInfo.length > ImagePacket.CODE_ZERO) {
				byte[] image = readBytes(in, imageLen);
				String fileName = imageTask.md5 + "." + imageTask.imageType;
				writeCacheFile(fileName, image);
			}
			break;
		case (short) 0x802F:
			imageTask = ((ImageSessionState) session.getAttribute("image")).imageTask;
			packet = new ImagePacket(header, thumbInfo, null);
			ImageLoader.getInstance().logEvent(TAG, "下载成功， 写入文件 图片[" + thumbInfo.thumbRange.md5 + "]大小为 " + thumbInfo.imageRange.imgSize);
			if (thumbInfo.length > ImagePacket.CODE_ZERO) {
				String fileName = imageTask.md5 + "." + imageTask.imageType;
				byte[] image = null;
				// Return codes 1 and 2 carry bytes sized by the thumbnail range and store them as
				// both image and thumbnail. Code 0 carries bytes sized by the image range and
				// stores them as thumbnail only. The bytes are consumed for any task type but
				// written only for type 0.
				switch (thumbInfo.returnCode) {
				case 2:
				case 1:
					image = readBytes(in, thumbInfo.thumbRange.imgSize);
					if (imageTask.type == 0) {
						writeImageFile(fileName, image);
						writeThumbnailFile(fileName, image);
					}
					break;
				case 0:
					image = readBytes(in, thumbInfo.imageRange.imgSize);
					if (imageTask.type == 0) {
						writeThumbnailFile(fileName, image);
					}
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
		return packet;
	}

	/**
	 * Checks the length against what remains before allocating, so a bad length throws
	 * BufferUnderflowException without moving the buffer position.
	 */
	public final byte[] readBytes(IoBuffer in, int len) {
		if (len < 0 || len > in.remaining()) {
			throw new java.nio.BufferUnderflowException();
		}
		byte[] ret = new byte[len];
		in.get(ret);
		return ret;
	}

	/**
	 * Requests generation only when the thumbnail is missing or empty. It uses the full image of
	 * the same name as the source, with RGB_565 and the display config's size and quality.
	 */
	public final void loadThumbnail(String fileName) {
		String thumbPath = StoragePaths.thumbnailPath + fileName;
		File file = new File(thumbPath);
		if (!file.exists() || file.length() == 0L) {
			ImageLoader.getInstance().notifyEvent(StoragePaths.imagePath + fileName, thumbPath, DisplayConfig.getInstance().getMaxSize(), Bitmap.Config.RGB_565, DisplayConfig.getInstance().getQuality(), false, false, null, true);
		}
	}

	/**
	 * Each write helper prefixes one storage directory to the name; this one also logs the path.
	 */
	public final void writeImageFile(String fileName, byte[] data) {
		String path = StoragePaths.imagePath + fileName;
		ImageLoader.getInstance().logEvent(TAG, "write image file " + path);
		SupportFileUtil.writeBytesToFile(path, data);
	}

	public final void writeOriginalFile(String fileName, byte[] data) {
		SupportFileUtil.writeBytesToFile(StoragePaths.originalPath + fileName, data);
	}

	public final void writeTempFile(String fileName, byte[] data) {
		SupportFileUtil.writeBytesToFile(StoragePaths.tempPath + fileName, data);
	}

	public final void writeCacheFile(String fileName, byte[] data) {
		SupportFileUtil.writeBytesToFile(StoragePaths.cachePath + fileName, data);
	}

	public final void writeThumbnailFile(String fileName, byte[] data) {
		SupportFileUtil.writeBytesToFile(StoragePaths.thumbnailPath + fileName, data);
	}

}

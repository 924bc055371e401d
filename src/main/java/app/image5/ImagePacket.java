/*
 * Holds one message of the image protocol: a request header, one body set by the chosen
 * constructor, and optionally a file. encode turns it into bytes by joining the header bytes with
 * a body serialization chosen from the header's service type. It uses the request layout when the
 * header version is 3 and the response layout otherwise. toString lists only the bodies that are
 * set.
 */
package app.image5;

import app.config10.ByteUtil;
import app.config10.SupportFileUtil;

import java.io.File;

public class ImagePacket {
	public static final int STATUS_OK = 0x0;
	/**
	 * As an int, 0xffffffff equals -1, the same value as CODE_NEG_1.
	 */
	public static final int STATUS_ERROR = 0xffffffff;
	public static final int STATUS_BUSY = 0x1;

	/**
	 * Stored into the decoded response result when a finished fragmented download fails its digest
	 * check.
	 */
	public static final int STATUS_FILE_MISMATCH = 0xfffffd7d;//下载校验失败
	/**
	 * Stored into the decoded response result when a finished fragmented download passes its
	 * digest check.
	 */
	public static final int STATUS_DOWNLOAD_DONE = 0x284;     //下载完成

	public static final int CODE_NEG_10 = -10;
	public static final int CODE_NEG_9 = -9;
	public static final int CODE_NEG_8 = -8;
	public static final int CODE_NEG_7 = -7;
	public static final int CODE_NEG_6 = -6;
	public static final int CODE_NEG_5 = -5;
	public static final int CODE_NEG_4 = -4;
	public static final int CODE_NEG_3 = -3;
	public static final int CODE_NEG_2 = -2;
	public static final int CODE_NEG_1 = -1;
	public static final int CODE_ZERO = 0;
	public static final int CODE_ONE = 1;
	public static final int CODE_TWO = 2;

	/**
	 * Final and set by every constructor; encode and both layout methods read version and
	 * serviceType from it, so it must not be null.
	 */
	public final RequestHeader header;

	/**
	 * Only the body matching the constructor used is set; the others stay null until assigned
	 * directly.
	 */
	public ImageInfoRequest rqstImageInfo;
	public ImageInfoResponse respImageInfo;
	public ThumbnailInfoRequest rqstThumbInfo;
	public ThumbnailInfoResponse respThumbInfo;
	public ImageAuthRequest rqstImageAuth;
	public ImageAuthResponse respImageAuth;

	/**
	 * Set only by the constructors that take a file; encodeResponse reads it for service types
	 * 0x23 to 0x25.
	 */
	public File file;

	public ImagePacket(RequestHeader header, ImageAuthRequest auth) {
		super();
		this.header = header;
		this.rqstImageAuth = auth;
	}

	public ImagePacket(RequestHeader header, ImageAuthResponse auth) {
		super();
		this.header = header;
		this.respImageAuth = auth;
	}

	public ImagePacket(RequestHeader header, ImageInfoRequest request) {
		super();
		this.header = header;
		this.rqstImageInfo = request;
	}

	public ImagePacket(RequestHeader header, ImageInfoRequest request, File file) {
		super();
		this.header = header;
		this.rqstImageInfo = request;
		this.file = file;
	}

	public ImagePacket(RequestHeader header, ImageInfoResponse info, File file) {
		super();
		this.header = header;
		this.respImageInfo = info;
		this.file = file;
	}

	public ImagePacket(RequestHeader header, ThumbnailInfoRequest request) {
		super();
		this.header = header;
		this.rqstThumbInfo = request;
	}

	public ImagePacket(RequestHeader header, ThumbnailInfoResponse info, File file) {
		super();
		this.header = header;
		this.respThumbInfo = info;
		this.file = file;
	}

	/**
	 * Version 3 selects the request layout; any other version, including 0, falls to the response
	 * layout.
	 */
	public byte[] encode() {
		if (this.header.version == (short) 0x3) {
			return encodeRequest();
		}
		return encodeResponse();
	}

	/**
	 * Each service-type group needs its matching body set, or the call throws
	 * NullPointerException. Unlisted types return null rather than throwing, so callers must check
	 * the result. For example, type 0x27 gives the header bytes followed by serializeFrame(true).
	 */
	public final byte[] encodeRequest() {
		switch (this.header.serviceType) {
		case 0x20:
		case 0x21:
		case 0x22:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeHeader());

		case 0x23:
		case 0x24:
		case 0x25:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeFrame(false));
		case 0x27:
		case 0x28:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeFrame(true));
		case 0x32:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeSeq());
		case 0x2F:
		case 0x31:
			return ByteUtil.concatBytes(header.toBytes(), rqstThumbInfo.getBytes(header.version));
		case 0x2:
		case 0x3:
		case 0x4:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageAuth.getBytes(header.version));
		default:
			break;
		}
		return null;
	}

	/**
	 * Uses the same grouping as encodeRequest, except that types 0x23 to 0x25 first load the whole
	 * file into the body's extra field before serializing, so file must be set. Types 0x27 and
	 * 0x28 serialize without loading the file. Type 0x32 has no case here and returns null.
	 */
	public final byte[] encodeResponse() {
		switch (this.header.serviceType) {
		case 0x20:
		case 0x21:
		case 0x22:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeHeader());

		case 0x23:
		case 0x24:
		case 0x25:
			rqstImageInfo.extra = SupportFileUtil.readFileBytes(file);
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeInfo());

		case 0x27:
		case 0x28:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageInfo.serializeInfo());

		case 0x2F:
		case 0x31:
			return ByteUtil.concatBytes(header.toBytes(), rqstThumbInfo.getBytes(header.version));
		case 0x2:
		case 0x3:
		case 0x4:
			return ByteUtil.concatBytes(header.toBytes(), rqstImageAuth.getBytes(header.version));
		default:
			break;
		}
		return null;
	}

	/**
	 * Null bodies are skipped, so a packet built for an auth reply prints only the header and
	 * respImageAuth.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ImagePacket [header=");
		builder.append(header);
		if (rqstImageInfo != null) {
			builder.append(", rqstImageInfo=");
			builder.append(rqstImageInfo.toString());
		}
		if (respImageInfo != null) {
			builder.append(", respImageInfo=");
			builder.append(respImageInfo.toString());
		}
		if (rqstThumbInfo != null) {
			builder.append(", rqstThumbInfo=");
			builder.append(rqstThumbInfo.toString());
		}
		if (respThumbInfo != null) {
			builder.append(", respThumbInfo=");
			builder.append(respThumbInfo.toString());
		}
		if (rqstImageAuth != null) {
			builder.append(", rqstImageAuth=");
			builder.append(rqstImageAuth.toString());
		}
		if (respImageAuth != null) {
			builder.append(", respImageAuth=");
			builder.append(respImageAuth.toString());
		}
		builder.append("]");
		return builder.toString();
	}

}

/*
 * Holds one image's descriptor (format, size in pixels, quality, MD5, byte size and signature) and
 * converts it to and from a fixed binary layout. toBytes writes the fields in order, packing the
 * 32-character MD5 string into 16 bytes, and adds extraData only when imgSize is nonzero.
 * fromBytes and readFrom read the same order back without extraData and rebuild the MD5 as
 * uppercase hex, so toHexString undoes md5ToBytes.
 */
package app.image5;

import android.text.TextUtils;

import com.baidu.hi.imageloader.image.ImageFormatType;

import app.config10.ByteUtil;
import app.imageloader.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * 此类在此多定义了一个协议版本号前缀，在确定协议版本后可以从中移除此变量
 */
public class ImageInfo {

	public static final String TAG = "ImageInfo";

	/**
	 * Only the int constructor sets this field.
	 */
	public int protocolVersion = 1;

	public static final int VERSION = 0x01;

	public int imageFormat = ImageFormatType.IMAGE_FORMAT_UNKNOWN.getValue();

	// 图片宽度
	public int width = 0;

	// 图片高度
	public int height = 0;

	// 图片质量
	public int quality = 0;

	// MD5(32Byte hex)
	public String md5 = null;

	// 二进制图片文件大小(Byte)
	public int imgSize = 0;

	// 保留，目前无意义
	public final byte[] signature = new byte[8];

	/**
	 * 二进制图片数据 (必须是信息描述中指定的类型)
	 * 仅当imgSize != 0 时写出
	 */
	public byte[] extraData;

    public ImageInfo() {
    }

	public ImageInfo(int version) {
		this.protocolVersion = version;
	}

	public ImageInfo(String md5) {
		this.md5 = md5;
    }

	public static String toHexString(byte[] b) {
		StringBuilder buf = new StringBuilder();
		for (byte aB : b) {
			// Masking stops negative bytes from sign-extending, so -1 becomes 255 and gives "FF",
			// while 5 gives "5" and is padded to "05".
			int i = aB & 0xFF;
			String h = Integer.toHexString(i);

			if (1 == h.length()) {
				h = "0" + h;
			}
			buf.append(h.toUpperCase(Locale.getDefault()));
		}
		return buf.toString();
	}

    public byte[] toBytes() {
        byte[] ret = null;
        DataOutputStream dos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            dos.write(ByteUtil.intToByte(imageFormat)); 				// image_format,
            // 1Byte
            dos.write(ByteUtil.intToBytes(width));						// width, 4Byte
            dos.write(ByteUtil.intToBytes(height));						// height, 4Byte
            dos.write(ByteUtil.intToBytes(quality));						// quality, 4Byte
            dos.write(md5ToBytes(md5));									// md5, 16Byte
            dos.write(ByteUtil.intToBytes(imgSize));						// size, 4Byte
            dos.write(signature);                    					// filler,
			// The readers in this class never read extraData back, so it must stay last.
			if (imgSize != 0 && extraData != null) {
				dos.write(extraData);
			}
            // 8Byte
            dos.flush();
            ret = baos.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
	}

	public static byte hexPairToByte(byte b1, byte b2) {
		// Each argument must be an ASCII hex digit, upper or lower case, or Byte.decode throws
		// NumberFormatException; for example, '3' and 'f' give 3 << 4 | 15 = 0x3F.
		Byte b3 = Byte.decode("0x" + new String(new byte[] {b1}));
		Byte b4 = Byte.decode("0x" + new String(new byte[] {b2}));

		return (byte) ((b3.byteValue() << 4) | b4.byteValue());
	}

	@Override
	public String toString() {
		return "ImageInfo [img_type=" + imageFormat + " + img_width="
				+ width + " img_height="
				+ height + " img_quality="
				+ quality + " szImgMD5="
				+ md5 + " imgSize=" + imgSize
				+ Arrays.toString(signature) + "]";
	}

	/**
	 * 将一个32个字符组成的MD5字符串转换为16字节组成的字节数组
	 */
	public static byte[] md5ToBytes(String md5) {
		byte[] result = new byte[16];

		// A null or empty MD5 gives 16 zero bytes.
		if (TextUtils.isEmpty(md5)) {
			return result;
		}
		// At least 32 characters are needed, or indexing throws ArrayIndexOutOfBoundsException;
		// characters after the 32nd are ignored.
		byte[] mb = md5.getBytes();

		for (int i = 0; i < 16; i++) {
			result[i] = hexPairToByte(mb[i * 2], mb[i * 2 + 1]);
		}

		return result;
	}

	public static ImageInfo fromBytes(byte[] bytes) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bais);

		ImageInfo imageInfo = new ImageInfo();

		try {
			imageInfo.imageFormat = dis.readByte();
			imageInfo.width = ByteUtil.readInt(dis);
			imageInfo.height = ByteUtil.readInt(dis);
			imageInfo.quality = ByteUtil.readInt(dis);
			// read md5
			byte[] httpmd5 = new byte[16];
			// Unlike readFully, read does not throw when input runs short, and any unfilled MD5
			// bytes stay zero.
			dis.read(httpmd5);
			imageInfo.md5 = toHexString(httpmd5);
			imageInfo.imgSize = ByteUtil.readInt(dis);
			dis.read(imageInfo.signature);
		} catch (IOException e) {
			ImageLoader.getInstance().logException(TAG, "", e);
			// A readByte or readInt past the end of input makes the method return null.
			return null;
		} finally {
			try {
				dis.close();
				bais.close();
			} catch (IOException ex) {
				ImageLoader.getInstance().logException(TAG, "", ex);
			}
		}

		return imageInfo;
	}

    /**
     * Reads from the caller's stream, which is left open and positioned after the signature;
     * readFully turns any short input into an EOFException, so the method returns null.
     */
    public static ImageInfo readFrom(DataInputStream dis) {
        ImageInfo imageInfo = new ImageInfo();

        try {
            imageInfo.imageFormat = dis.readByte();
            imageInfo.width = ByteUtil.readInt(dis);
            imageInfo.height = ByteUtil.readInt(dis);
            imageInfo.quality = ByteUtil.readInt(dis);
            // read md5
            byte[] httpmd5 = new byte[16];
            dis.readFully(httpmd5);
            imageInfo.md5 = toHexString(httpmd5);
            imageInfo.imgSize = ByteUtil.readInt(dis);
            dis.readFully(imageInfo.signature);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
            return null;
        }

        return imageInfo;
    }
}

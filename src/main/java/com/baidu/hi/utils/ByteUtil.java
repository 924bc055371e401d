/*
 * Converts between byte arrays and int or short values in big-endian and little-endian order, and
 * renders bytes as uppercase hex text. Each method stands alone and reads or writes up to four
 * bytes, except toHexString, which walks the whole array.
 */
package com.baidu.hi.utils;

import java.util.Locale;

/**
 * byte utils, to change byteArray to intValue...
 *
 */
public class ByteUtil {

	/**
	 * 将数组转成字符串
	 */
	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF makes a negative byte such as -1 print as ff instead of ffffffff;
			// the padding below turns 0x0A into 0a.
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex);
		}

		// A fixed locale keeps output such as 0AFF the same on every device.
		return sb.toString().toUpperCase(Locale.US);
	}

	/**
	 * 以大端方式将字节数组转化成int数值
	 * @param bb	字节数组
	 * @return		int值
	 */
	public static int bytesToIntBE(byte[] bb) {
		int bytesNum = bb.length;
		int total = 0;
		for(int i = 0; i < bytesNum; ++ i) {
			// Byte i lands at bits (3-i)*8, so a shorter array fills the high bytes first:
			// {0x01,0x02} gives 0x01020000.
			total += (bb[i] & 0xFF) << ((3 - i) * 8);
		}
		return total;
	}

	/**
	 * 将字节数组（4字节）以大端方式转成无符号数值
	 * @param bb 字节数组
	 * @return 无符号数值
	 */
	public static int bytesToUnsignedIntBE(byte[] bb) {
		int total = 0;
		// Each of the first three bytes is made unsigned and then multiplied by 256: {0,0,1,0xFF}
		// gives 1*256+255 = 511.
		for(int i = 0; i < 3; ++ i) {
			if (bb[i] >= 0) {
				total = total + bb[i];
			} else {
				total = total + bb[i] + 256;
			}
			total = total * 256;
		}
		if (bb[3] >= 0) {
			total = total + bb[3];
		} else {
			total = total + bb[3] + 256;
		}
		return total;
	}
	/**
	 * 以小端方式将字节数组转成数值
	 * @param bb	字节数组
	 * @return		数值
	 */
	public static int bytesToIntLE(byte[] bb) {
		int total = 0;
		// Reads from bb[3] down to bb[1], so bb[0] ends up lowest: {1,0,0,0} gives 1.
		for(int i = 0; i < 3; ++ i) {
			if (bb[3 - i] >= 0) {
				total = total + bb[3 - i];
			} else {
				total = total + bb[3 - i] + 256;
			}
			total = total * 256;
		}
		if (bb[0] >= 0) {
			total = total + bb[0];
		} else {
			total = total + bb[0] + 256;
		}
		return total;
	}

	/**
	 * 以大端方式将字节数组转成int值（采用移位计算）
	 *
	 * @param b
	 *            字节数组
	 *
	 * @return 得到的int值
	 */
	public static int bytesToIntBE4(byte b[])
	{
		// b[0] is not masked, because its sign bits are shifted out except for the top byte, which
		// holds the int's sign.
		return (b[ 0 ] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
	}

	/**
	 * 以大端方式将字节数组转成short值（采用移位计算）
	 *
	 * @param b
	 *            字节数组
	 *
	 * @return 得到的short值
	 */
	public static int bytesToShortBE(byte b[])
	{
		// b[0] is not masked, so the result is sign-extended: {0xFF,0xFE} gives -256+254 = -2.
		return (b[ 0 ] << 8) + (b[ 1 ] & 0xFF);
	}

	/**
	 * 以小端方式将byte[](byteArray)转换成int值
	 *
	 * @param b
	 *            将要转换的byte[]，长度至少为4
	 *
	 * @return int 得到的int值
	 */
	public static int bytesToIntLE4(byte b[])
	{
		// Shifts bind tighter than &, and & binds tighter than |, so each byte is moved first and
		// then masked into its own lane.
		return b[ 3 ] << 24 & 0xFF000000 | b[ 2 ] << 16 & 0x00FF0000 | b[ 1 ] << 8 & 0x0000FF00 | b[ 0 ] & 0x000000FF;
	}

	/**
	 * 以大端方式将整形转成byte[]
	 *
	 * @param i
	 *            要转换的int值
	 *
	 * @return byte[]
	 */
	public static byte[] intToBytesBE4(int i)
	{
		byte[] bts = new byte[ 4 ];
		for (int tmp = 0; tmp < 4; tmp++)
		{
			// The shift count is multiplied before >>> runs, so index 0 gets the most significant
			// byte.
			bts[tmp] = (byte) (i >>> (3 - tmp) * 8 & 0xFF);
		}
		return bts;
	}

	public static int swapIntEndian(int originInt){
	    // Writing little-endian and reading back big-endian reverses the byte order: 0x01020304
	    // becomes 0x04030201.
	    return bytesToUnsignedIntBE(intToBytesLE(originInt));
    }

	public static byte[] shortToBytesLE(short i) {
		byte[] result = new byte[2];
		// The low byte goes to index 0.
		result[1] = (byte) ((i >>> 8) & 0xFF);
		result[0] = (byte) ((i >>> 0) & 0xFF);
		return result;
	}

	public static byte[] intToBytesBE(int i) {
		byte[] result = new byte[4];
		result[3] = (byte) (i & 0xFF);
		result[2] = (byte) ((i >> 8) & 0xFF);
		result[1] = (byte) ((i >> 16) & 0xFF);
		result[0] = (byte) ((i >> 24) & 0xFF);
		return result;
	}

	public static byte[] intToBytesLE(int i) {
		byte[] result = new byte[4];
		result[0] = (byte) (i & 0xFF);
		result[1] = (byte) ((i >> 8) & 0xFF);
		result[2] = (byte) ((i >> 16) & 0xFF);
		result[3] = (byte) ((i >> 24) & 0xFF);
		return result;
	}
}

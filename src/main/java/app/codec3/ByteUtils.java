/*
 * Static byte-array helpers: native-order conversion between bytes and int, float or short arrays,
 * a prefix-table search over bytes, range copy, UTF-8 decoding, random printable keys, MD5 hex,
 * blocking stream reads and gzip. Only fillShorts uses instance state, namely a short array and a
 * ByteBuffer of twice its length, both built once in the constructor and reused on every call.
 * indexOfPattern rebuilds its table with computeFailureTable on each call and then scans forward.
 */
package app.codec3;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.GZIPOutputStream;

public class ByteUtils {
	/**
	 * fillShorts returns this same array each time and overwrites it, so a caller that keeps a
	 * result must copy it.
	 */
	public short[] shorts = null;
	/**
	 * Two bytes per short; its capacity is the most srcBytes that fillShorts accepts.
	 */
	public ByteBuffer buffer = null;

	public ByteUtils(int shortLength) {
		shorts = new short[shortLength];
		buffer = ByteBuffer.allocate(2 * shortLength);
	}

	/**
	 * srcBytes must be at most 2 * shortLength bytes or put overflows. Shorter input leaves the
	 * tail shorts holding bytes from earlier calls, which are zero at first. clear rewinds the
	 * position so the short view starts at byte 0 and the next put starts over.
	 */
	public short[] fillShorts(byte[] srcBytes) {
		buffer.order(ByteOrder.nativeOrder());
		buffer.put(srcBytes);
		((Buffer) buffer).clear();
		ShortBuffer sb = buffer.asShortBuffer();
		sb.get(shorts);
		return shorts;
	}

	public boolean isBigEndian() {
		return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN ? true : false;
	}

	public static String getPackageName(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * Reads bytes.length / 4 floats in native order, and 1 to 3 trailing bytes are ignored; for
	 * example, 10 bytes give 2 floats.
	 */
	public static float[] toFloats(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.order(ByteOrder.nativeOrder());
		buffer.put(bytes);
		((Buffer) buffer).clear();
		float[] rets = new float[bytes.length / 4];
		FloatBuffer fb = buffer.asFloatBuffer();
		fb.get(rets);
		return rets;
	}

	public static float[] toFloatsRange(byte[] bytes, int off, int len) {
		ByteBuffer buffer = ByteBuffer.allocate(len);
		buffer.order(ByteOrder.nativeOrder());
		buffer.put(bytes, off, len);
		((Buffer) buffer).clear();
		float[] rets = new float[len / 4];
		FloatBuffer fb = buffer.asFloatBuffer();
		fb.get(rets);
		return rets;
	}

	public static int[] toInts(byte[] bytes) {
		ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
		buffer.order(ByteOrder.nativeOrder());
		buffer.put(bytes);
		((Buffer) buffer).clear();
		int[] rets = new int[bytes.length / 4];
		IntBuffer ib = buffer.asIntBuffer();
		ib.get(rets);
		return rets;
	}

	public static int[] toIntsRange(byte[] bytes, int off, int len) {
		ByteBuffer buffer = ByteBuffer.allocate(len);
		buffer.order(ByteOrder.nativeOrder());
		buffer.put(bytes, off, len);
		((Buffer) buffer).clear();
		int[] rets = new int[len / 4];
		IntBuffer ib = buffer.asIntBuffer();
		ib.get(rets);
		return rets;
	}

	/**
	 * Entry i is the length of the longest proper prefix of patterns[0..i] that is also its
	 * suffix. On a mismatch, j falls back through earlier entries instead of restarting; for
	 * example, "ABAB" gives [0, 0, 1, 2].
	 */
	public static int[] computeFailureTable(byte[] patterns) {
		int j = 0;
		int[] failureTable = new int[patterns.length];

		for (int i = 1; i < patterns.length; i++) {
			while (j > 0 && patterns[j] != patterns[i]) {
				j = failureTable[j - 1];
			}
			if (patterns[j] == patterns[i]) {
				j++;
			}
			failureTable[i] = j;
		}
		return failureTable;
	}

	/**
	 * Returns the start of the first match at or after curIndex, or -1 if there is none. i only
	 * moves forward while j falls back via the table. Example: source "xABAB" with pattern "AB"
	 * from 0 reaches j = 2 at i = 2 and returns 1.
	 */
	public static int indexOfPattern(byte[] srcBytes, byte[] patternsBytes,
			int curIndex) {
		int j = 0;
		int[] failureTable = computeFailureTable(patternsBytes);
		if (srcBytes.length == 0) {
			return -1;
		}
		if (curIndex >= srcBytes.length) {
			return -1;
		}
		for (int i = curIndex; i < srcBytes.length; i++) {
			while (j > 0 && patternsBytes[j] != srcBytes[i]) {
				j = failureTable[j - 1];
			}
			if (patternsBytes[j] == srcBytes[i]) {
				j++;
			}
			if (j == patternsBytes.length) {
				return i - patternsBytes.length + 1;
			}
		}
		return -1;
	}

	/**
	 * Writes through the float view into the same backing array, so array() already holds the len
	 * * 4 bytes.
	 */
	public static byte[] floatsToBytes(float[] floats, int off, int len) {
		int loopLen = len * 4;

		ByteBuffer buffer = ByteBuffer.allocate(loopLen);
		buffer.order(ByteOrder.nativeOrder());

		FloatBuffer fb = buffer.asFloatBuffer();
		fb.put(floats, off, len);

		return buffer.array();
	}

	public static byte[] intsToBytes(int[] ints, int off, int len) {
		int bytesLen = len * 4;

		ByteBuffer buffer = ByteBuffer.allocate(bytesLen);
		buffer.order(ByteOrder.nativeOrder());

		IntBuffer ib = buffer.asIntBuffer();
		ib.put(ints, off, len);

		return buffer.array();
	}

	/**
	 * end is exclusive; start == end gives an empty array, and a range outside src gives null.
	 */
	public static byte[] copyRange(byte[] src, int start, int end) {
		if (start > end || start < 0 || end < 0 || end > src.length) {
			return null;
		}
		byte[] ret = new byte[end - start];
		for (int i = start; i < end; i++) {
			ret[i - start] = src[i];
		}
		return ret;
	}

	/**
	 * For example, 1 with BIG_ENDIAN gives {0, 0, 0, 1}.
	 */
	public static byte[] intToBytes(int num, ByteOrder order) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(4);
		byteBuffer.order(order);
		byteBuffer.putInt(num);
		return byteBuffer.array();
	}

	public static char[] decodeUtf8Chars(byte[] array) {
		Charset utf8Charset = Charset.forName("UTF-8");
		ByteBuffer buffer = ByteBuffer.allocate(array.length);
		buffer.put(array);
		((Buffer) buffer).flip();
		CharBuffer cb = utf8Charset.decode(buffer);
		return cb.toString().toCharArray();
	}

	// maps each seed byte into the printable ASCII range
	public static byte[] makeKey() {
		byte[] key = new byte[8];
		new SecureRandom().nextBytes(key);
		int[] tmpKey = new int[key.length];
		byte[] dstKey = new byte[key.length];
		int mod = 95;
		int add = 32;
		for (int i = 0; i < key.length; i++) {
			// A fresh random seed on every call. After % 95 + 32 each byte lies in 32-126.
			tmpKey[i] = Math.abs(key[i] * 127);
			// Example: seed byte -1 gives -127, abs 127, 127 % 95 = 32, plus 32 gives 64.
			dstKey[i] = (byte) ((tmpKey[i] % mod) + add);
		}
		return dstKey;
	}

	/**
	 * Hashes the default-charset bytes of s and prints the digest as a positive base-16 number. If
	 * anything throws, s itself is returned.
	 */
	public static String md5(String s) {
		String ret = s;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			BigInteger i = new BigInteger(1, md.digest());
			ret = i.toString(16);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Same value as getPackageName; the package name serves as the app id.
	 */
	public static String getAppId(Context ctx) {
		return ctx.getPackageName();
	}

	/**
	 * Reads until length bytes are stored at offset or the stream ends, and returns the count
	 * read, which falls short of length only at end of stream. A zero-byte read pauses 10 ms and
	 * retries, and an interrupt during that pause is ignored.
	 */
	public static int readFully(InputStream in, byte[] buffer, int offset,
			int length) throws IOException {
		if (length < 0) {
			throw new IndexOutOfBoundsException();
		}
		int count = 0;
		while (count < length) {
			int d = in.read(buffer, offset + count, length - count);
			if (d < 0) {
				break; // EOF
			} else if (d == 0) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			count += d;
		}
		return count;
	}

	/**
	 * The bytes are taken only after close, so the gzip trailer is included. On any exception the
	 * trace is printed and null is returned.
	 */
	public static byte[] gzip(byte[] src) {
		byte[] zipData = null;
		try {
			ByteArrayOutputStream bops = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bops);
			gzip.write(src);
			gzip.finish();
			gzip.close();
			zipData = bops.toByteArray();
			bops.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return zipData;
	}

}

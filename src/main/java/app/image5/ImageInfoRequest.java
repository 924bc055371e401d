/*
 * Builds image-info request bodies in several layouts from one shared set of fields. The info and
 * header blocks are keyed by the packed MD5 with a position and length. The frame block describes
 * one numbered piece of an image, the sequence block carries size, count and a fragment range, and
 * a short block queries a sequence. Each constructor fills the fields one layout needs, and the
 * version it takes sizes the reserve block that the info, header and frame layouts write. Every
 * serializer uses a fresh stream and returns null after logging an IOException.
 */
package app.image5;

import app.config10.ByteUtil;
import app.imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ImageInfoRequest {
    public static final String TAG = "RQSTImageInfo";
    public static final short NONE = 0;
    public static final String HEX_DIGITS = "0123456789ABCDEF";

    public long sessionId;
    public int sqid;
    public int sequence;                            // Get Sequence
    public String szImgMD5;
    public int size;
    public short count;
    public short seqN;

    public int position = 0;
    public int length = 0;
    public final byte[] official = {0x00};
    public final byte[] original = {0x00};
    /**
     * One byte, written last by serializeInfo and by the frame branch of serializeFrame. It stays
     * zero on every shown path.
     */
    public byte[] extra = new byte[1];
    public byte[] reserve;
    public byte[] fragRange;

    // fixed fields
    public final byte[] marker = {0x01};
    public final byte[] flags = {0x00};
    /**
     * Last-piece flag of a frame request. It is a per-instance array, so the frame constructor can
     * set it to 0x01 without affecting other requests.
     */
    public final byte[] end = {0x00};

    /**
     * imgInfo constructor
     *
     * @param version  version code
     */
    public ImageInfoRequest(short version) {
        // Version 3 uses a twelve-byte reserve block and any other version uses eight. The block
        // is written zero-filled.
        if (version == 3) {
            reserve = new byte[12];
        } else {
            reserve = new byte[8];
            extra[0] = 0x00;
        }
    }

    /**
     * Get Sequence Request
     *
     * @param sessionId SessionId
     * @param size      sequence size
     */
    public ImageInfoRequest(long sessionId, int size, int fragType) {
        // Leaves reserve null, so this object only suits serializeSeq. The size argument is stored
        // in sqid and fragType in sequence; these are the two ints serializeSeq writes after the
        // session id.
        this.sessionId = sessionId;
        this.sqid = size;
        this.sequence = fragType;
    }

    // RQSTImageInfo
    public ImageInfoRequest(short version, String szImgMD5) {
        this(version);
        this.szImgMD5 = szImgMD5;
    }

    /**
     * imgInfo frame request constructor
     *
     * @param version  version code
     * @param sessionId  SessionId
     * @param szImgMD5  originiai image md5
     * @param sqid   sequence id
     * @param position  image sequence position
     * @param length    image sequence length
     * @param end    is end or not
     */
    public ImageInfoRequest(short version, long sessionId, String szImgMD5, int sqid, short seqN, int position, int length, boolean end) {
        this(version, szImgMD5);
        this.sessionId = sessionId;
        this.sqid = sqid;
        this.seqN = seqN;
        this.position = position;
        this.length = length;
        if (end) {
            this.end[0] = 0x01;
        }
    }

    /**
     * imgInfo sequence request constructor
     *
     * @param version  version code
     * @param szImgMD5  originiai image md5
     * @param sqid   sequence id
     * @param size   sequence size
     * @param count  sequence count
     * @param fragRange sequence range
     */
    public ImageInfoRequest(short version, String szImgMD5, int sqid, int size, short count, byte[] fragRange) {
        // Feeds the sequence branch of serializeFrame(true), which writes fragRange as its last
        // field. fragRange must be non-null there, because write(null) throws a
        // NullPointerException that the IOException handler does not catch.
        this(version, szImgMD5);
        this.size = size;
        this.count = count;
        this.sqid = sqid;
        this.fragRange = fragRange;
    }

    public static char[] bytesToChars(byte[] buffer) {
        // Reads the buffer as little-endian 16-bit units, with the first byte of each pair as the
        // low byte, so {0x41, 0x00} gives 'A'. The buffer length is expected to be even.
        char[] temp2 = new char[buffer.length / 2];
        for (int m = 0, i = 0; i < buffer.length; i += 2, m++) {
            char tmpChar = (char) (((buffer[i] & 0xff) + ((buffer[i + 1] & 0xff) << 8)));
            temp2[m] = tmpChar;
        }
        return temp2;
    }

    /**
     * Decodes a hex string into a string of the decoded bytes.
     *
     * @return decoded string
     */
    public static String hexToString(String txtInHex) {
        String digits = "0123456789ABCDEF";
        ByteArrayOutputStream bout = new ByteArrayOutputStream(txtInHex.length() / 2);
        try {
            int i = 0;
            // Consumes two characters per step, so the input is expected to be an even number of
            // uppercase hex digits. For "4142", 4<<4|1 = 0x41 and 4<<4|2 = 0x42 are written, and
            // the bytes become text with the platform default charset.
            while (i < txtInHex.length()) {
                char c1 = txtInHex.charAt(i);
                char c2 = txtInHex.charAt(i + 1);
                // 转换为0-15的数值
                int j = digits.indexOf(c1);
                int k = digits.indexOf(c2);
                int h = (j << 4) | k;
                bout.write(h);
                i = i + 2;
            }
            return bout.toString();
        } finally {
            try {
                bout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static byte combineNibbles(byte nibble1, byte nibble2) {
        // Each byte is taken as one ASCII hex digit and parsed by Byte.decode, which throws
        // NumberFormatException for anything else. For '3' and 'A' the result is 3<<4 | 10 = 58,
        // which is 0x3A.
        byte combined = (byte) ((Byte.decode("0x" + new String(new byte[]{ nibble1 }))) << 4 |
                (Byte.decode("0x" + new String(new byte[]{ nibble2 }))));
        return combined;
    }

    public static byte[] packHexChars(String str) {
        // Packs the first 32 characters of str into 16 bytes, two digits per byte, so a 32-digit
        // MD5 string becomes its 16 raw bytes. str needs at least 32 characters, or indexing
        // str_bytes throws.
        byte[] b = new byte[16];
        byte[] str_bytes = str.getBytes();
        for (int i = 0; i < 16; i++)
            b[i] = combineNibbles(
                    str_bytes[(i << 1) + 0],
                    str_bytes[(i << 1) + 1]);
        return b;
    }

    /**
     * Writes the info layout: packed MD5, position, length, official flag, a zero short, original
     * flag, the version-sized reserve and the extra byte.
     */
    public byte[] serializeInfo() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(packHexChars(szImgMD5));         // 16
            // Image Position
            dataOut.write(ByteUtil.intToBytes(position));
            // Image length
            dataOut.write(ByteUtil.intToBytes(length));
            dataOut.write(official);                        // 1
            // NONE fills the short slot that toString labels gifPixel, and it is always zero here.
            dataOut.write(ByteUtil.shortToBytes(NONE));
            dataOut.write(original);                        // 1
            dataOut.write(reserve);                         // 8 or 12
            dataOut.write(extra);                           // 1
            dataOut.flush();
            buff = out.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Writes the layout built by the (sessionId, size, fragType) constructor: session id, then
     * sqid, then sequence. None of the byte-array fields are written.
     */
    public byte[] serializeSeq() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(ByteUtil.longToBytes(sessionId));
            dataOut.write(ByteUtil.intToBytes(sqid));
            // FragType
            dataOut.write(ByteUtil.intToBytes(sequence));
            dataOut.flush();
            buff = out.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * The parameter shadows the sequence field: true selects the sequence layout and false the
     * single-frame layout. Both start with the session id and share the official, zero-short,
     * original and reserve tail, then end with fragRange or the extra byte.
     */
    public byte[] serializeFrame(boolean sequence) {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(ByteUtil.longToBytes(sessionId));
            if (sequence) {
                // The sequence layout puts sqid before the MD5, while the frame layout below
                // writes the MD5 first.
                dataOut.write(ByteUtil.intToBytes(sqid));
                dataOut.write(packHexChars(szImgMD5));
                dataOut.write(ByteUtil.intToBytes(size));
                dataOut.write(ByteUtil.shortToBytes(count));
            } else {
                dataOut.write(packHexChars(szImgMD5));

                dataOut.write(ByteUtil.intToBytes(sqid));
                // Frame N
                dataOut.write(ByteUtil.shortToBytes(seqN));
                // marker is always 0x01 and flags always 0x00. end is 0x01 only when the frame
                // constructor was told this is the last piece.
                dataOut.write(marker);
                dataOut.write(flags);
                dataOut.write(ByteUtil.intToBytes(position));
                dataOut.write(ByteUtil.intToBytes(length));
                dataOut.write(end);
            }
            dataOut.write(official);
            dataOut.write(ByteUtil.shortToBytes(NONE));
            dataOut.write(original);
            dataOut.write(reserve);
            if (sequence) {
                dataOut.write(fragRange);
            } else {
                dataOut.write(extra);
            }
            dataOut.flush();
            buff = out.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Produces the same bytes as serializeInfo minus the trailing extra byte, so with version 3
     * the block ends on the twelve reserve bytes.
     */
    public byte[] serializeHeader() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(packHexChars(szImgMD5));
            dataOut.write(ByteUtil.intToBytes(position));
            dataOut.write(ByteUtil.intToBytes(length));
            dataOut.write(official);
            dataOut.write(ByteUtil.shortToBytes(NONE));
            dataOut.write(original);
            dataOut.write(reserve);
            dataOut.flush();
            buff = out.toByteArray();
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return buff;
    }

    /**
     * Decodes the hex text to characters, logs both forms and returns the characters as US-ASCII
     * bytes. Any non-ASCII character is replaced by '?' during encoding.
     */
    public byte[] decodeToAscii(String imgInfoHexStr) {
        String str = ImageInfoRequest.hexToString(imgInfoHexStr);
        ImageLoader.getInstance().logEvent(TAG, "ata|str:" + imgInfoHexStr);
        ImageLoader.getInstance().logEvent(TAG, "ata|temp:" + str);
        return str.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public String toString() {
        // A non-zero size marks a sequence request, which prints size, count and fragRange.
        // Otherwise the frame or info fields are shown.
        if (size == 0) {
            return "RQSTImageInfo [szImgMD5=" + szImgMD5 + ", sessionId=" + sessionId +
                ", sqid=" + sqid + ", seqN=" + seqN + ", nPos=" + position +
                ", nLen=" + length + ", isOfficial=" + Arrays.toString(official) +
                ", gifPixel=" + NONE + ", isOriginal=" + Arrays.toString(original) +
                ", end = " + Arrays.toString(end) +
                ", reserve=" + Arrays.toString(reserve) + "]";
        } else {
            return "RQSTImageInfo [sessionId =" + sessionId + ", sqid =" + sqid + ", szImgMD5=" + szImgMD5 +
                ", size=" + size + ", count=" + count +
                ", isOfficial=" + Arrays.toString(official) + ", gifPixel=" + NONE +
                ", isOriginal=" + Arrays.toString(original) + ", reserve=" + Arrays.toString(reserve) + ", fragRange=" + Arrays.toString(fragRange) + "]";
        }
    }
}

/*
 * Decodes image-info replies from three wire layouts into one mutable object whose fields cover
 * all the layouts. Each static parser wraps the byte array in a DataInputStream and reads fields
 * in a fixed order. It turns the 16-byte digest into hex. If an IOException occurs, it logs it and
 * still returns the partly filled object rather than null. parseRanges is a separate, later step:
 * it expands start/end integer pairs held in rangeData into the positions array, and it takes the
 * number of pairs from errorCode.
 */
package app.image5;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.imageloader.ImageLoader;
import app.config10.ByteUtil;
import com.baidu.hi.utils.StreamUtil;

public class ImageInfoResponse {

    public static final String TAG = "RESPImageInfo";
    public static final int MD5_LENGTH = 16;
    /**
     * Equals 32767 - (-32768) + 1 = 65536, the number of distinct short values; parseRanges caps
     * the total number of positions at this count.
     */
    private static final int MAX_POSITIONS = Short.MAX_VALUE - Short.MIN_VALUE + 1;
    public String md5;
    public int result;
    public int pos;
    public int len;
    /**
     * The parsers fill these arrays in place, reading as many bytes as each array's length, which
     * is one for data and rangeData here.
     */
    public byte[] data = new byte[1];
    public short code = 0;
    public final byte[] reserved = {0};
    public byte[] reserve;
    public byte[] rangeData = new byte[1];

    //v2
    public long sessionId;
    public int nTime;
    public short sliceIndex;
    public short errorCode;
    //v3
    public short errorFlag;
    public int count;
    public final byte[] extra = new byte[1];
    public short[] positions;

    /**
     * Maps each byte to two uppercase hex digits through the unsigned value b & 255, padding a
     * single digit with a leading zero; for example bytes 0x0A and 0xFF give "0AFF".
     */
    public static String toHex(byte[] buffer) {
        StringBuilder stringbuilder = new StringBuilder();
        byte[] bytearray = buffer;
        for (int j = bytearray.length, i = 0; i < j; i++) {
            String s = Integer.toHexString(bytearray[i] & 255);
            if (s.length() == 1) {
                s = "0" + s;
            }
            stringbuilder.append(s.toUpperCase(Locale.US));
        }
        return stringbuilder.toString();
    }

    /**
     * 老版本协议
     */
    public static ImageInfoResponse parseInfo(byte[] infoData) {
        // Layout read in order: 16-byte digest, three ints for result, pos and len, one data byte,
        // a short code, one reserved byte, 8 reserve bytes and one rangeData byte.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(infoData));
        ImageInfoResponse resp = new ImageInfoResponse();
        resp.reserve = new byte[8];
        try {
            byte[] md5Bytes = new byte[16];
            // read(byte[]) returns a count rather than throwing at end of input, so a short reply
            // leaves the rest of the array zeroed.
            dataInputStream.read(md5Bytes);
            resp.md5 = toHex(md5Bytes);
            resp.result = ByteUtil.readInt(dataInputStream);
            resp.pos = ByteUtil.readInt(dataInputStream);
            resp.len = ByteUtil.readInt(dataInputStream);
            dataInputStream.read(resp.data);
            resp.code = ByteUtil.readShort(dataInputStream);
            dataInputStream.read(resp.reserved);
            dataInputStream.read(resp.reserve);
            dataInputStream.read(resp.rangeData);
        } catch (IOException e) {
            // The object is still returned after an error, so fields that were not reached keep
            // their defaults.
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(dataInputStream);
        }
        return resp;
    }

    /**
     * v2 版本协议
     */
    public static ImageInfoResponse parseInfoV2(byte[] infoData) {
        // v2 layout: 8-byte sessionId, int nTime, 16-byte digest, one signed result byte, shorts
        // sliceIndex and errorCode, one data byte, short code, one reserved byte and 12 reserve
        // bytes; pos, len and rangeData are not read here.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(infoData));
        ImageInfoResponse resp = new ImageInfoResponse();
        resp.reserve = new byte[12];
        try {
            resp.sessionId = ByteUtil.readLong(dataInputStream);
            resp.nTime = ByteUtil.readInt(dataInputStream);
            byte[] md5Bytes = new byte[MD5_LENGTH];
            dataInputStream.read(md5Bytes);
            resp.md5 = toHex(md5Bytes);
            // readByte is signed, so a wire byte 0xFF becomes result -1, not 255.
            resp.result = (int) dataInputStream.readByte();
            resp.sliceIndex = ByteUtil.readShort(dataInputStream);
            resp.errorCode = ByteUtil.readShort(dataInputStream);
            dataInputStream.read(resp.data);
            resp.code = ByteUtil.readShort(dataInputStream);
            dataInputStream.read(resp.reserved);
            dataInputStream.read(resp.reserve);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(dataInputStream);
        }
        return resp;
    }

    /**
     * v3 版本协议
     */
    public static ImageInfoResponse parseInfoV3(byte[] infoData) {
        // v3 layout: the same leading 8 + 4 + 16 + 1 bytes as v2, then short errorFlag, ints pos,
        // len and count, one extra byte, one data byte, short code, one reserved byte and 12
        // reserve bytes; sliceIndex and errorCode stay zero.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(infoData));
        ImageInfoResponse resp = new ImageInfoResponse();
        resp.reserve = new byte[12];
        try {
            resp.sessionId = ByteUtil.readLong(dataInputStream);
            resp.nTime = ByteUtil.readInt(dataInputStream);
            byte[] md5Bytes = new byte[MD5_LENGTH];
            dataInputStream.read(md5Bytes);
            resp.md5 = toHex(md5Bytes);
            resp.result = (int) dataInputStream.readByte();
            resp.errorFlag = ByteUtil.readShort(dataInputStream);
            resp.pos = ByteUtil.readInt(dataInputStream);
            resp.len = ByteUtil.readInt(dataInputStream);
            resp.count = ByteUtil.readInt(dataInputStream);
            dataInputStream.read(resp.extra);
            dataInputStream.read(resp.data);
            resp.code = ByteUtil.readShort(dataInputStream);
            dataInputStream.read(resp.reserved);
            dataInputStream.read(resp.reserve);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(dataInputStream);
        }
        return resp;
    }

    // expands the start/end pairs in rangeData into a list of positions
    public void parseRanges() {
        // First reads 2 * errorCode ints, then expands each inclusive pair in a second pass; a
        // zero or negative errorCode gives no pairs and an empty positions array. If
        // ByteUtil.readInt throws, the catch logs it and positions keeps its previous value.
        DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(rangeData));
        int[] ranges = new int[Math.max(0, (int) errorCode) * 2];
        try {
            for (int i = 0; i < ranges.length; i++) {
                ranges[i] = ByteUtil.readInt(dataInputStream);
            }
            ArrayList<Integer> rangeList = new ArrayList<Integer>();
            for (int i = 0; i < ranges.length; i += 2) {
                int start = ranges[i];
                int end = ranges[i + 1];
                // Rejects a start below or an end above the short range, and any pair whose count
                // would push the list past 65536 entries. Example: a first pair -32768..32767 adds
                // 65536 positions; a second pair 0..0 then tests 0 >= 65536 - 65536 and throws. A
                // pair with start > end passes the check and adds nothing.
                if (start < Short.MIN_VALUE || end > Short.MAX_VALUE
                        || (start <= end && end - start >= MAX_POSITIONS - rangeList.size())) {
                    throw new IOException("invalid range " + start + "-" + end);
                }
                for (int j = start; j <= end; j++) {
                    rangeList.add(j);
                }
            }
            // Every value passed the short-range check, so shortValue loses nothing.
            positions = new short[rangeList.size()];
            for (int i = 0; i < rangeList.size(); i++) {
                positions[i] = rangeList.get(i).shortValue();
            }
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(dataInputStream);

        }
    }


    @NonNull
    @Override
    public String toString() {
        // Shows only md5, result, pos, len, errorCode and reserve; the v2 and v3 session fields
        // are left out.
        return "RESPImageInfo [szImgMD5=" + md5 + ", nResult="
                + result + ", nPos=" + pos + ", nLen=" + len + ", errRC = " + errorCode + ", reserve=" + Arrays.toString(reserve) + ", ]";
    }

    public short getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public void setCode(short code) {
        this.code = code;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

/*
 * Decodes thumbnail-info replies in two layouts into a mutable object, then reads the body that
 * follows them. parseInfo and parseInfoV2 read the header fields, including two ImageInfo ranges,
 * and return null if an IOException occurs. readBody has to run afterwards on the same object,
 * because it needs those ranges and the length to split the body into range extra data and
 * thumbnail bytes.
 */
package app.image5;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import app.imageloader.ImageLoader;
import app.config10.ByteUtil;

public class ThumbnailInfoResponse {

    public static final String TAG = "RESPThumbnailInfo";
    public int returnCode;
    /**
     * Sized 8 for the first layout; parseInfoV2 replaces it with a 12-byte array before reading.
     */
    public byte[] reserve = new byte[8];
    public int length;
    public ImageInfo thumbRange;
    public ImageInfo imageRange;
    public byte[] thumbnailData;
    //v2
    public long sessionId;
    public int nTime;
    public String md5;
    public short flags;

    //reserved
    public int reserved1;
    public int reserved2;
    public int reserved3;
    public final byte[] reservedFlag = new byte[1];

    public ThumbnailInfoResponse() {
    }

    /**
     * Same two-digit uppercase encoding as ImageInfoResponse.toHex, but uppercased with the
     * default locale.
     */
    public static String toHex(byte[] buffer) {
        StringBuilder stringbuilder = new StringBuilder();
        for (byte aBuffer : buffer) {
            String s = Integer.toHexString(aBuffer & 0xff);
            if (s.length() == 1) {
                s = "0" + s;
            }
            stringbuilder.append(s.toUpperCase(Locale.getDefault()));
        }
        return stringbuilder.toString();
    }

    public static ThumbnailInfoResponse parseInfo(byte[] infoData) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoData);
        DataInputStream dataInputStream = new DataInputStream(
                byteArrayInputStream);
        ThumbnailInfoResponse resp = new ThumbnailInfoResponse();
        try {
            // Layout read in order: int returnCode, image range, thumbnail range, 8 reserve bytes,
            // then the int body length that readBody uses.
            resp.returnCode = ByteUtil.readInt(dataInputStream);
            resp.imageRange = ImageInfo.readFrom(dataInputStream);
            resp.thumbRange = ImageInfo.readFrom(dataInputStream);
            dataInputStream.read(resp.reserve);
            resp.length = ByteUtil.readInt(dataInputStream);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
            // Unlike ImageInfoResponse, a failed parse yields null, so callers need to check the
            // result before calling readBody.
            return null;
        } finally {
            // Both streams are closed even after an error; a failure while closing is only logged.
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (IOException e) {
                ImageLoader.getInstance().logException(TAG, "", e);
            }
        }
        return resp;
    }

    /**
     * parse v2 版本才会用到
     */
    public static ThumbnailInfoResponse parseInfoV2(byte[] infoData) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoData);
        DataInputStream dataInputStream = new DataInputStream(
                byteArrayInputStream);
        ThumbnailInfoResponse resp = new ThumbnailInfoResponse();
        resp.reserve = new byte[12];
        try {
            // v2 layout: long sessionId, int nTime, 16-byte digest, signed byte returnCode, short
            // flags, three reserved ints, one flag byte, image range, thumbnail range and 12
            // reserve bytes. length is not read, so it stays 0.
            resp.sessionId = ByteUtil.readLong(dataInputStream);
            resp.nTime = ByteUtil.readInt(dataInputStream);
            byte[] md5Bytes = new byte[16];
            dataInputStream.read(md5Bytes);
            resp.md5 = toHex(md5Bytes);

            // readByte is signed, so a wire byte 0x80 becomes -128.
            resp.returnCode = (int) dataInputStream.readByte();
            resp.flags = ByteUtil.readShort(dataInputStream);
            resp.reserved1 = ByteUtil.readInt(dataInputStream);
            resp.reserved2 = ByteUtil.readInt(dataInputStream);
            resp.reserved3 = ByteUtil.readInt(dataInputStream);
            dataInputStream.read(resp.reservedFlag);
            resp.imageRange = ImageInfo.readFrom(dataInputStream);
            resp.thumbRange = ImageInfo.readFrom(dataInputStream);
            dataInputStream.read(resp.reserve);
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
            return null;
        } finally {
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (IOException e) {
                ImageLoader.getInstance().logException(TAG, "", e);
            }
        }
        return resp;
    }

    public void readBody(byte[] infoData) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(infoData);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            // Thumbnail-range extra data comes first, then image-range extra data, each read only
            // when its size is non-zero; each read fills as many bytes as that extraData array
            // holds.
            if (thumbRange.imgSize != 0) {
                dataInputStream.read(thumbRange.extraData);
            }
            if (imageRange.imgSize != 0) {
                dataInputStream.read(imageRange.extraData);
            }
            // The remainder after both range sizes is the thumbnail: length 5000 with sizes 1000
            // and 0 gives 4000 bytes. A result of zero or less leaves thumbnailData unchanged,
            // which is null on a freshly parsed object.
            int thumbnailSize = length - thumbRange.imgSize - imageRange.imgSize;
            if (thumbnailSize > 0) {
                thumbnailData = new byte[thumbnailSize];
                dataInputStream.read(thumbnailData);
            }
        } catch (IOException e) {
            ImageLoader.getInstance().logException(TAG, "", e);
        } finally {
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (IOException e) {
                ImageLoader.getInstance().logException(TAG, "", e);
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only returnCode, reserve and length.
        return "RESPThumbnailInfo [ret=" + returnCode + ", reserve="
                + Arrays.toString(reserve) + ", len = " + length + "]";
    }
}

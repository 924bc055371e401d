/*
 * Builds the thumbnail request body from two image descriptors. source is the original, identified
 * by its MD5 and format. target is the requested output: its size and quality come from the
 * display config, and its format is always the WEBPY value. getBytes picks serializeFull for
 * version 3, which adds the session id, sqid, MD5, size and count and ends with fragRange. Other
 * versions use serializeCompact, which ends with the fragment flag and optional fragment data.
 * Serialization errors are logged and yield null.
 */
package app.image5;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config10.ByteUtil;
import app.config10.DisplayConfig;
import app.imageloader.ImageLoader;

import com.baidu.hi.imageloader.image.ImageFormatType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

public class ThumbnailInfoRequest {
    public static final String TAG = "RQSTThumbnailInfo";
    public long sessionId;
    public int sqid;
    public int size;
    public short count;
    /**
     * Eight zero bytes by default; the session constructor replaces this with twelve.
     */
    public byte[] reverse = new byte[8];
    /**
     * One zero byte unless the session constructor supplies a range. Only serializeFull writes it.
     */
    public byte[] fragRange = new byte[1];
    public final ImageInfo source;
    public final ImageInfo target;
    /**
     * Zero means serializeCompact writes the flag alone. A non-zero value with fragData set makes
     * it append fragData after the flag.
     */
    public int fragFlag;
    public byte[] fragData;

    public ThumbnailInfoRequest(String md5, String format) {
        target = new ImageInfo();
        // Width and height both use the same configured maximum, so the target box is square.
        target.width = DisplayConfig.getInstance().getMaxSize();
        target.height = DisplayConfig.getInstance().getMaxSize();
        target.quality = DisplayConfig.getInstance().getQuality();
        source = new ImageInfo(md5);
        // A null or empty format is treated as the unknown type.
        if (TextUtils.isEmpty(format)) {
            source.imageFormat = ImageFormatType.IMAGE_FORMAT_UNKNOWN.getValue();
            target.imageFormat = ImageFormatType.IMAGE_FORMAT_WEBPY.getValue();
            return;
        }
        // Matching ignores case, so "PNG" and "png" both map to the PNG type, while "jpeg" or any
        // other name falls to the unknown type. Lower-casing uses the default locale.
        format = format.toLowerCase(Locale.getDefault());
        switch (format) {
            case "png":
                source.imageFormat = ImageFormatType.IMAGE_FORMAT_PNG.getValue();
                target.imageFormat = ImageFormatType.IMAGE_FORMAT_WEBPY.getValue();
                break;

            case "gif":
                source.imageFormat = ImageFormatType.IMAGE_FORMAT_GIF.getValue();
                target.imageFormat = ImageFormatType.IMAGE_FORMAT_WEBPY.getValue();
                break;

            case "jpg":
                source.imageFormat = ImageFormatType.IMAGE_FORMAT_JPG.getValue();
                target.imageFormat = ImageFormatType.IMAGE_FORMAT_WEBPY.getValue();
                break;

            default:
                source.imageFormat = ImageFormatType.IMAGE_FORMAT_UNKNOWN.getValue();
                target.imageFormat = ImageFormatType.IMAGE_FORMAT_WEBPY.getValue();
                break;
        }
    }

    /**
     * Session form used by serializeFull. It widens reverse to twelve bytes and takes fragRange
     * from the caller, to be written as the last field.
     */
    public ThumbnailInfoRequest(long sessionId, String md5, String format, int sqid, int size, short count, byte[] fragRange) {
        this(md5, format);
        this.sessionId = sessionId;
        this.sqid = sqid;
        this.size = size;
        this.count = count;
        this.reverse = new byte[12];
        this.fragRange = fragRange;
    }

    public byte[] getBytes(short version) {
        if (version == 3) {
            return serializeFull();
        }
        return serializeCompact();
    }

    public final byte[] serializeFull() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(ByteUtil.longToBytes(sessionId));
            dataOut.write(ByteUtil.intToBytes(sqid));
            dataOut.write(ImageInfo.md5ToBytes(source.md5));
            dataOut.write(ByteUtil.intToBytes(size));
            dataOut.write(ByteUtil.shortToBytes(count));
            // Target is written before source in both layouts.
            dataOut.write(target.toBytes());
            dataOut.write(source.toBytes());
            dataOut.write(reverse);
            dataOut.write(fragRange);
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
     * thumbnail header/data compact
     * */
    public final byte[] serializeCompact() {
        byte[] buff = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(out);
        try {
            dataOut.write(target.toBytes());
            dataOut.write(source.toBytes());
            dataOut.write(reverse);
            // fragFlag is always written. fragData follows only when the flag is non-zero and data
            // is present, so a zero flag ends the body here.
            dataOut.write(ByteUtil.intToBytes(fragFlag));
            if (fragFlag != 0 && fragData != null)
                dataOut.write(fragData);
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

    @NonNull
    @Override
    public String toString() {
        return "[" +
            "sessionId=" + sessionId +
            ", sqid=" + sqid +
            ", size=" + size +
            ", count=" + count +
            " " + target.toString() +
            " " + source.toString() +
            ", reverse=" + Arrays.toString(reverse) +
            ", fragRange" + Arrays.toString(fragRange) +
            " ]";
    }
}

/*
 * Holds the metadata of one video message and converts it to and from XML. It also offers static
 * helpers for network type, saving a video, sizing a view and display text. getInstanceFromXml
 * reads the first video element and its thumb child into a new entity. toXml writes a fuller
 * stored form that getInstanceFromXml reads back, apart from thumb_url. toSendXml writes a reduced
 * form whose type carries a leading dot, which getInstanceFromXml strips again. Both writers build
 * attributes through the two addAttr overloads, and the static helpers share no state with
 * instances.
 */
package com.baidu.hi.entity;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ScopeStorageQUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoEntity implements Cloneable, Serializable {

    /**
     * 100 MiB in bytes: 100 * 1024 * 1024 = 104857600.
     */
    public static final long MIN_AVAILABLE_SIZE = 100 * 1024 * 1024;

    /**
     * The keys from here to FROM_IMID name attributes on the video tag, read by getInstanceFromXml
     * and written by toXml. compression_type is the exception: it is written on the thumb tag and
     * read from both tags.
     */
    private static final String COMPRESSION_TYPE = "compression_type";
    private static final String HANDLED_TAG = "handled";
    private static final String FORWARD_TYPE = "forward_type";
    private static final String FROM_TYPE = "from_type";
    private static final String FROM_IMID = "from_imid";

    /**
     * getNetworkType returns one of these three values. The mobile value 1 is private here but
     * still reaches callers as a return value.
     */
    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_NOT_AVAILABLE = 2;
    private static final int NETWORK_TYPE_MOBILE = 1;

    private static final String TAG = "VideoEntity";

    /**
     * Attribute names on the thumb tag; w and h carry the thumbnail width and height into
     * thumbSizeX and thumbSizeY.
     */
    private static final String THUMB_MD5 = "md5";
    private static final String THUMB_URL = "thumb_url";
    private static final String THUMB_SIZE_X = "w";
    private static final String THUMB_SIZE_Y = "h";

    private static final String VIDEO_COMPRESSED_URL = "compressed_video_url";
    private static final String VIDEO_ORIGINAL_URL = "original_video_url";
    private static final String VIDEO_NAME = "name";
    private static final String VIDEO_TYPE = "type";
    private static final String VIDEO_SIZE = "size";
    /**
     * Shares the key md5 with THUMB_MD5 without clashing, because the two sit on different tags.
     */
    private static final String VIDEO_MD5 = "md5";
    private static final String VIDEO_FID = "fid";
    private static final String VIDEO_DURATION = "d";
    private static final String UTF8 = "UTF-8";
    /**
     * addAttr writes each attribute as the key, then =", then the value, then a closing quote and
     * a space, so consecutive attributes stay separated.
     */
    private static final String ATT_PREFIX = "=\"";
    private static final String ATT_POSTFIX = "\" ";
    private static final String TAG_NAME_THUMB = "thumb";
    private static final String TAG_NAME_VIDEO = "video";
    // 上传中
    public static final int VIDEO_TYPE_UPLOAD = 1;
    // 下载中
    public static final int VIDEO_TYPE_DOWNLOAD = 0;

    /**
     * Converts the seconds limit of isVideoTooLong into the milliseconds the retriever reports.
     */
    private static final int PER_SECOND = 1000;
    /**
     * 200 MiB in bytes (209715200) is the fixed limit of isVideoTooLarge(String); MAX_VIDEO_SIZE_M
     * gives the same limit in MiB.
     */
    private static final long MAX_VIDEO_SIZE = 200 * 1024 * 1024;
    public static final long MAX_VIDEO_SIZE_M = 200;
    /**
     * 已经处理过的视频
     */
    public static final int VIDEO_HANDLED = 1;
    private static final long serialVersionUID = -4249361014727644363L;
    private static final String LAST_MODIFY = "lastModify";
    private static final String OP_TYPE = "opType";
    /**
     * 是否是视频文件转发的视频
     */
    public static final int VIDEO_FILE_FORWARD = 1;
    public String fid;
    public String originalVideoUrl;
    public String compressedVideoUrl;
    public String videoName;
    public String videoType;
    public long videoSize;
    public long videoDuration;
    public String videoMD5;
    /**
     * Written by toXml as thumb_url and copied by clone; getInstanceFromXml does not read it, so
     * it stays null on parsed entities.
     */
    private String thumbUrl;
    // videoSizeX、videoSizeY 是否调换
    public boolean exchangeWH;
    public int thumbSizeX;
    public int thumbSizeY;
    public String thumbMD5;
    /**
     * In this class, lastModify and opType are set only by getInstanceFromXml and clone, and toXml
     * writes them back.
     */
    private String lastModify;
    private int opType;
    /**
     * Read from either the video or the thumb tag. When both carry it, the thumb value is parsed
     * later and replaces the video value.
     */
    public int compressionType;
    public int handled;
    // 原视频码率
    public int originBitrate;
    public int forwardType;
    public int fromType;
    public long fromImid;

    /**
     * Returns null for empty input, for a parse or I/O error, or when no video element appears;
     * otherwise it returns the entity built from the first video element. Missing attributes leave
     * fields at their defaults, and a numeric attribute that fails to parse is logged and left at
     * 0.
     */
    public static VideoEntity getInstanceFromXml(String content) {
        // 如果内容有空
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        VideoEntity entity = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(content.getBytes()), UTF8);
            int attNum = 0;
            // Walks pull events until the document ends or, through the attNum check below, until
            // the first closing video tag.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType =
                    parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (TAG_NAME_VIDEO.equals(parser.getName())) {
                            // A video start tag creates a fresh entity, so thumb attributes are
                            // applied only after this point.
                            entity = new VideoEntity();
                            entity.fid = parser.getAttributeValue(null, VIDEO_FID);
                            entity.compressedVideoUrl = parser.getAttributeValue(null, VIDEO_COMPRESSED_URL);
                            entity.originalVideoUrl = parser.getAttributeValue(null, VIDEO_ORIGINAL_URL);
                            entity.videoName = parser.getAttributeValue(null, VIDEO_NAME);
                            final String videoTypeValue = parser.getAttributeValue(null, VIDEO_TYPE);
                            // Strips one leading dot so the stored type has none: ".mp4" becomes
                            // "mp4", "mp4" stays as it is, and a missing attribute stays null.
                            if (videoTypeValue != null && videoTypeValue.startsWith(".")) {
                                entity.videoType = videoTypeValue.substring(1);
                            } else {
                                entity.videoType = videoTypeValue;
                            }
                            final String videoSizeStr = parser.getAttributeValue(null, VIDEO_SIZE);
                            if (!TextUtils.isEmpty(videoSizeStr)) {
                                try {
                                    entity.videoSize = Long.parseLong(videoSizeStr);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video size Error", e);
                                }
                            }
                            final String videoDurationStr = parser.getAttributeValue(null, VIDEO_DURATION);
                            if (!TextUtils.isEmpty(videoDurationStr)) {
                                try {
                                    entity.videoDuration = Long.parseLong(videoDurationStr);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video size Error", e);
                                }
                            }
                            entity.lastModify = parser.getAttributeValue(null, LAST_MODIFY);
                            final String opType = parser.getAttributeValue(null, OP_TYPE);
                            if (!TextUtils.isEmpty(opType)) {
                                try {
                                    entity.opType = Integer.parseInt(opType);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video size Error", e);
                                }
                            }
                            entity.videoMD5 = parser.getAttributeValue(null, VIDEO_MD5);
                            final String compressionTypeStr = parser.getAttributeValue(null, COMPRESSION_TYPE);
                            if (!TextUtils.isEmpty(compressionTypeStr)) {
                                try {
                                    entity.compressionType = Integer.parseInt(compressionTypeStr);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video compression type Error", e);
                                }
                            }
                            final String handled = parser.getAttributeValue(null, HANDLED_TAG);
                            if (!TextUtils.isEmpty(handled)) {
                                try {
                                    entity.handled = Integer.parseInt(handled);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video handled Error", e);
                                }
                            }
                            String forwardType = parser.getAttributeValue(null, FORWARD_TYPE);
                            if (!TextUtils.isEmpty(forwardType)) {
                                try {
                                    entity.forwardType = Integer.parseInt(forwardType);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video forwardType Error", e);
                                }
                            }
                            String fromTypeStr = parser.getAttributeValue(null, FROM_TYPE);
                            if (!TextUtils.isEmpty(fromTypeStr)) {
                                try {
                                    entity.fromType = Integer.parseInt(fromTypeStr);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File video fromType Error", e);
                                }
                            }
                            String fromImidStr = parser.getAttributeValue(null, FROM_IMID);
                            if (!TextUtils.isEmpty(fromImidStr)) {
                                try {
                                    entity.fromImid = Long.parseLong(fromImidStr);
                                } catch (final NumberFormatException e) {
                                    LogUtil.e(TAG, "Parsing File fromImid Error", e);
                                }
                            }
                        } else if (TAG_NAME_THUMB.equals(parser.getName())) {
                            // A thumb tag seen before any video tag is ignored, because there is
                            // no entity yet.
                            if (entity != null) {
                                final String thumbSizeX = parser.getAttributeValue(null, THUMB_SIZE_X);
                                if (!TextUtils.isEmpty(thumbSizeX)) {
                                    try {
                                        entity.thumbSizeX = Integer.parseInt(thumbSizeX);
                                    } catch (final NumberFormatException e) {
                                        LogUtil.e(TAG, "Parsing File video size Error", e);
                                    }
                                }

                                final String thumbSizeY = parser.getAttributeValue(null, THUMB_SIZE_Y);
                                if (!TextUtils.isEmpty(thumbSizeY)) {
                                    try {
                                        entity.thumbSizeY = Integer.parseInt(thumbSizeY);
                                    } catch (final NumberFormatException e) {
                                        LogUtil.e(TAG, "Parsing File video size Error", e);
                                    }
                                }
                                entity.thumbMD5 = parser.getAttributeValue(null, THUMB_MD5);
                                final String thumbCompressionType = parser.getAttributeValue(null, COMPRESSION_TYPE);
                                if (!TextUtils.isEmpty(thumbCompressionType)) {
                                    try {
                                        entity.compressionType = Integer.parseInt(thumbCompressionType);
                                    } catch (final NumberFormatException e) {
                                        LogUtil.e(TAG, "Parsing File video compression type Error", e);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (TAG_NAME_VIDEO.equals(parser.getName())) {
                            // Counting the first closing video tag makes the check below leave the
                            // loop, so later video elements in the same content are never read.
                            attNum++;
                        }
                        break;
                    }
                    default:
                        break;
                }
                if (attNum != 0) {
                    break;
                }
            }
            // Reached after the first video element closes or at the end of the document; entity
            // is null if no video tag was met.
            return entity;
        } catch (final XmlPullParserException e) {
            LogUtil.e(TAG, "Parsing xml parser error.", e);
        } catch (final IOException e) {
            LogUtil.e(TAG, "Parsing xml io error.", e);
        }
        return null;
    }

    /**
     * Queries the active network through the application context. No connectivity service or no
     * active network gives 2, Wi-Fi gives 0, and any other active type, such as cellular or
     * Ethernet, gives 1.
     */
    public static int getNetworkType() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) HiApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NETWORK_TYPE_NOT_AVAILABLE;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NETWORK_TYPE_NOT_AVAILABLE;
        }
        int type = networkInfo.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_TYPE_WIFI;
        } else {
            return NETWORK_TYPE_MOBILE;
        }
    }

    /**
     * On Android Q and later the copy is delegated to ScopeStorageQUtil.saveVideoToAlbum, and
     * destFileName is not used. Earlier versions copy into the public Movies directory under a
     * path from FileUtil2.getUniqueFilePath, then ask the media scanner to index the file. A
     * missing source returns false without copying.
     */
    public static boolean copyVideoToLocal(String sourcePath, String destFileName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return ScopeStorageQUtil.saveVideoToAlbum(sourcePath);
        } else {
            File sourceFile = new File(sourcePath);
            File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                    .getAbsolutePath());
            String downloadFilePath = FileUtil2.getUniqueFilePath(dirFile + "/" + destFileName);
            File downloadSourceFile = new File(downloadFilePath);
            boolean result = false;
            if (sourceFile.exists()) {// 源文件已经存在
                // A false result is only logged. File.mkdirs also returns false when the directory
                // already exists, so copying continues either way.
                if (!dirFile.mkdirs()) {//如果目录未被创建
                    LogUtil.e(TAG, "mkdir fail" + dirFile.getName());
                }
                result = FileUtil2.copyFile(sourceFile, downloadSourceFile);
                // The scan is requested after the copy regardless of its result, so that a copied
                // file shows up in the media store.
                MediaScannerConnection.scanFile(HiApplication.context, new String[] { downloadSourceFile
                        .getAbsolutePath() }, null, null);
            }
            return result;
        }
    }

    /**
     * Sizes the view to the image's aspect ratio, keeping its sides between minWidth and maxWidth.
     * Example: 300x600 with bounds 100..400 gives rate 2 and imgRate 4. Since 2 is not above 4 and
     * the short side 300 exceeds 100, shortSide becomes 400 / 2 = 200, and the view ends up 200
     * wide and 400 high.
     */
    public static void adjustImageViewSize(ImageView targetView, double width, double height, double minWidth
            , double maxWidth) {
        if (targetView == null || minWidth > maxWidth) {
            return;
        }
        double minSize = Math.min(width, height);
        double maxSize = Math.max(width, height);
        double rate = maxSize / minSize;
        double imgRate = maxWidth / minWidth;
        // 短边与长边默认取上下限
        double shortSide = minWidth;
        double longSide = maxWidth;
        // The aspect is kept only for ratios the bounds allow. A small image whose short side is
        // at most minWidth has that side raised to minWidth, so 50x80 becomes 100x160. A larger
        // one has its long side set to maxWidth. A ratio beyond imgRate, such as 100x1000 against
        // 100..400, is set to minWidth by maxWidth and loses its aspect.
        if (!(rate > imgRate)) {
            if (minSize <= minWidth) {
                longSide = minWidth * rate;
            } else {
                shortSide = maxWidth / rate;
            }
        }
        // 按原图方向分配宽高
        int iw = (int) (width < height ? shortSide : longSide);
        int ih = (int) (height < width ? shortSide : longSide);
        // Leaves the layout untouched when a side truncates to 0. For example, with width and
        // height both 0 the ratio is NaN and the cast yields 0.
        if (iw == 0 || ih == 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        layoutParams.width = iw;
        layoutParams.height = ih;
        targetView.setLayoutParams(layoutParams);
    }

    /**
     * Takes the duration in seconds and formats it as mm:ss, zero-padding each part below 10.
     * Minutes are not wrapped into hours, so 3700 gives "61:40". A seconds remainder of 0 or 1 is
     * shown as 01, so 0 gives "00:01", while 65 gives "01:05".
     */
    public static String getDurationStr(long duration) {
        long temp = duration;
        long sec = temp % 60;
        if (sec <= 1) {
            sec = 1;
        }
        long min = temp / 60;
        String secStr = sec < 10 ? "0" + sec : sec + "";
        String minStr = min < 10 ? "0" + min : min + "";
        return minStr + ":" + secStr;
    }

    /**
     * Divides by 1024 while the value exceeds 100, so the unit changes before the value reaches
     * 1024, and the result is truncated to one decimal. Example: 5000 becomes 4.88, then 48.8 is
     * cut to 48 and printed as 4.8K; 50 stays 50.0B.
     */
    public static String getSizeStr(long size) {
        String[] unitArr = new String[] { "B", "K", "M", "G", "T" };
        int index = 0;
        double sizeResult = size;
        double unit = 1024;
        while (index < unitArr.length && sizeResult > 100) {
            sizeResult /= unit;
            index++;
        }
        return ((int) (sizeResult * 10)) * 1.0 / 10 + unitArr[index];
    }

    /**
     * File.length is 0 for a missing file, so a bad path reports false. The check is strictly
     * greater than 200 MiB.
     */
    public static boolean isVideoTooLarge(String pathStr) {
        File file = new File(pathStr);
        // 如果文件小于200MB，则不提示
        return file.length() > MAX_VIDEO_SIZE;
    }

    /**
     * The retriever reports duration in milliseconds, so maxSecond is scaled by 1000; a 61000 ms
     * clip with maxSecond 60 is too long. Any failure is logged and gives false, including missing
     * duration metadata, which makes parseLong fail.
     */
    public static boolean isVideoTooLong(String pathStr, long maxSecond) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(pathStr);
            long duration = Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // 如果超过最大的时长，则提示
            return duration > maxSecond * PER_SECOND;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseLong Exception", e);
        } finally {
            // The retriever is released on every path, including the return inside try.
            try {
                mmr.release();
            } catch (IOException e) {
                LogUtil.e(TAG, "mmr.release() Exception", e);
            }
        }
        return false;
    }

    /**
     * Works like the one-argument form, but with a caller-given limit in bytes.
     */
    public static boolean isVideoTooLarge(String pathStr, long maxSize) {
        File file = new File(pathStr);
        return file.length() > maxSize;
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, and the assignments below give the same values.
        // All fields are primitives or Strings, so the clone shares no mutable state.
        VideoEntity clone = (VideoEntity) super.clone();
        clone.fid = fid;
        clone.originalVideoUrl = originalVideoUrl;
        clone.compressedVideoUrl = compressedVideoUrl;
        clone.videoName = videoName;
        clone.videoType = videoType;
        clone.videoSize = videoSize;
        clone.videoDuration = videoDuration;
        clone.videoMD5 = videoMD5;
        clone.thumbUrl = thumbUrl;
        clone.exchangeWH = exchangeWH;
        clone.thumbSizeX = thumbSizeX;
        clone.thumbSizeY = thumbSizeY;
        clone.thumbMD5 = thumbMD5;
        clone.lastModify = lastModify;
        clone.opType = opType;
        clone.compressionType = compressionType;
        clone.handled = handled;
        clone.originBitrate = originBitrate;
        clone.forwardType = forwardType;
        clone.fromType = fromType;
        clone.fromImid = fromImid;
        return clone;
    }

    @NonNull
    public String getFullFileName() {
        // Falls back to mp4 when videoType is null or empty. The stored type has no leading dot,
        // so this single dot separates name and extension. A null videoName becomes the text null.
        return videoName + "." + (TextUtils.isEmpty(videoType) ? "mp4" : videoType);
    }

    /**
     * Writes only fid, name, type, size, duration and md5 on video, and md5, w and h on thumb.
     * URLs, opType, lastModify, handled, compression and the forward and from fields are left out.
     */
    public String toSendXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<video ");
        addAttr(sb, VIDEO_FID, fid);
        addAttr(sb, VIDEO_NAME, videoName);
        // 发送时类型需要前面加点
        if (videoType.startsWith(".")) {
            addAttr(sb, VIDEO_TYPE, videoType);
        } else {
            addAttr(sb, VIDEO_TYPE, "." + videoType);
        }
        addAttr(sb, VIDEO_SIZE, videoSize);
        addAttr(sb, VIDEO_DURATION, videoDuration);
        addAttr(sb, VIDEO_MD5, videoMD5);
        // Closes the video start tag. Thumb is then written as a self-closing child before video
        // is closed, the nesting that getInstanceFromXml reads.
        sb.append(">");
        sb.append("<").append(TAG_NAME_THUMB).append(" ");
        addAttr(sb, THUMB_MD5, thumbMD5);
        addAttr(sb, THUMB_SIZE_X, thumbSizeX);
        addAttr(sb, THUMB_SIZE_Y, thumbSizeY);
        sb.append(" />");
        sb.append("</").append(TAG_NAME_VIDEO).append(">");
        LogUtil.d(TAG, "toSendXml" + sb);
        return sb.toString();
    }

    /**
     * Builds the stored form. fid, lastModify, thumbUrl and the URL and md5 fields are written only
     * when non-empty. Type
     * is written as stored, without a dot. exchangeWH and originBitrate are written in neither
     * form.
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<video ");
        if (!TextUtils.isEmpty(fid)) {
            addAttr(sb, VIDEO_FID, fid);
        }
        if (!TextUtils.isEmpty(originalVideoUrl)) {
            addAttr(sb, VIDEO_ORIGINAL_URL, originalVideoUrl);
        }
        if (!TextUtils.isEmpty(compressedVideoUrl)) {
            addAttr(sb, VIDEO_COMPRESSED_URL, compressedVideoUrl);
        }
        addAttr(sb, VIDEO_NAME, videoName);
        addAttr(sb, VIDEO_TYPE, videoType);
        addAttr(sb, VIDEO_SIZE, videoSize);
        addAttr(sb, VIDEO_DURATION, videoDuration);
        if (!TextUtils.isEmpty(videoMD5)) {
            addAttr(sb, VIDEO_MD5, videoMD5);
        }
        // Numeric attributes are always written, even when 0, so parsing them back restores the
        // same value.
        addAttr(sb, OP_TYPE, opType);
        if (!TextUtils.isEmpty(lastModify)) {
            addAttr(sb, LAST_MODIFY, lastModify);
        }
        addAttr(sb, HANDLED_TAG, handled);
        addAttr(sb, FORWARD_TYPE, forwardType);
        addAttr(sb, FROM_TYPE, fromType);
        addAttr(sb, FROM_IMID, fromImid);
        sb.append(">");
        sb.append("<").append(TAG_NAME_THUMB).append(" ");
        if (!TextUtils.isEmpty(thumbUrl)) {
            addAttr(sb, THUMB_URL, thumbUrl);
        }
        addAttr(sb, THUMB_SIZE_X, thumbSizeX);
        addAttr(sb, THUMB_SIZE_Y, thumbSizeY);
        if (!TextUtils.isEmpty(thumbMD5)) {
            addAttr(sb, THUMB_MD5, thumbMD5);
        }
        // This is written on the thumb tag, and getInstanceFromXml reads compression_type from
        // both the video tag and the thumb tag.
        addAttr(sb, COMPRESSION_TYPE, compressionType);
        sb.append(" />");
        sb.append("</").append(TAG_NAME_VIDEO).append(">");
        LogUtil.d(TAG, "toXml" + sb);
        return sb.toString();
    }

    /**
     * Values are appended with quotes, ampersands and angle brackets escaped.
     */
    private void addAttr(StringBuilder sb, String key, String value) {
        sb.append(key);
        sb.append(ATT_PREFIX);
        // A null value is appended as the text null, because StringBuilder.append of a null String
        // writes "null".
        sb.append(value == null ? null : TextUtils.htmlEncode(value));
        sb.append(ATT_POSTFIX);
    }

    /**
     * Numbers need no escaping. int fields such as thumbSizeX reach this overload by widening to
     * long.
     */
    private void addAttr(StringBuilder sb, String key, long value) {
        sb.append(key);
        sb.append(ATT_PREFIX);
        sb.append(value);
        sb.append(ATT_POSTFIX);
    }

    @NonNull
    @Override
    public String toString() {
        // Includes the private fields and exchangeWH and originBitrate, which neither XML form
        // carries.
        return "VideoEntity{" + "forwardType=" + forwardType + ", fid='" + fid + '\'' + ", originalVideoUrl='" + originalVideoUrl + '\'' +
                ", compressedVideoUrl='" + compressedVideoUrl + '\'' +
                ", videoName='" + videoName + '\'' + ", videoType='" + videoType + '\'' + ", videoSize=" + videoSize + ", videoDuration=" +
                videoDuration + ", videoMD5='" + videoMD5 + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' + ", exchangeWH=" + exchangeWH + ", thumbSizeX=" + thumbSizeX + ", thumbSizeY=" +
                thumbSizeY + ", thumbMD5='" + thumbMD5 + '\'' + ", lastModify='" + lastModify + '\'' + ", opType=" +
                opType + ", compressionType=" + compressionType + ", handled=" + handled + ", originBitrate=" + originBitrate +
                ", fromType=" + fromType +
                ", fromImid=" + fromImid + '}';
    }
}

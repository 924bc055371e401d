/*
 * Carries the metadata of one cloud-disk file as public fields and converts it to and from a
 * cloud_file XML element with a nested thumb element that holds thumbnail data. toXml writes the
 * six file attributes and thumbdata under the same names that both parseXml overloads read back,
 * so these values survive a round trip through text. The String overload builds its own pull
 * parser. The XmlPullParser overload continues from the parser's current event and also
 * Base64-decodes the thumbnail into a file under Constant.DATA_DIR. id, imid, fileDesc, fileLocal
 * and playUrl are not part of the XML.
 */
package com.baidu.hi.entity;

import android.util.Base64;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.common.Constant;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 云盘对象
 * 
 */
public class CloudFile implements Serializable {
    /** Document **/
    public static final int DOC = 0;
    /** Image **/
    public static final int IMAGE = 1;
    /** Music **/
    public static final int MUSIC = 2;
    /** Movie **/
    public static final int MOVIE = 3;
    /** Other **/
    public static final int OTHER = -1;
    private static final String TAG = "CloudFile";
    private static final long serialVersionUID = 1L;
    /** 应用自增 ID **/
    public int id;

    /** imid */
    public long imid;
    /**
     * 文件ID
     */
    public String fileId;

    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 文件类型
     */
    public String fileType;

    /**
     * 文件大小
     */
    public String fileSize;

    /**
     * 云盘路径
     */
    public String fileCPath;

    /**
     * 缩略图
     */
    public String thumbData;
    /**
     * 文件描述
     */
    public String fileDesc;
    /**
     * 本地路径
     */
    public String fileLocal;
    /**
     * 播放地址 (a streaming address of a movie, asked for before playing; not stored)
     */
    public String playUrl;

    /**
     * Returns null for null input or on any XmlPullParserException or IOException. If no
     * cloud_file or thumb tag appears, it returns a CloudFile whose fields are all null.
     */
    public static CloudFile parseXml(final String xml) {
        if (xml == null) {
            LogUtil.d(TAG, "xml is null and return CloudFile null!");
            return null;
        }
        CloudFile cf = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader stringReader = new StringReader(xml);
        try {
            cf = new CloudFile();
            xmlPullParser.setInput(stringReader);
            int eventType = xmlPullParser.getEventType();
            // Tag names match case-insensitively. getAttributeValue returns null for an attribute
            // missing from a tag, so the matching field stays null.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equalsIgnoreCase("cloud_file")) {
                        cf.fileId = xmlPullParser.getAttributeValue(null, "fid");
                        cf.filePath = xmlPullParser.getAttributeValue(null, "path");
                        cf.fileName = xmlPullParser.getAttributeValue(null, "name");
                        cf.fileType = xmlPullParser.getAttributeValue(null, "type");
                        cf.fileSize = xmlPullParser.getAttributeValue(null, "size");
                        cf.fileCPath = xmlPullParser.getAttributeValue(null, "c_path");
                    }
                    if (tag.equalsIgnoreCase("thumb")) {
                        cf.thumbData = xmlPullParser.getAttributeValue(null, "thumbdata");
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = xmlPullParser.getName();
                    // Stopping at the closing cloud_file tag ignores anything that follows the
                    // element in the input.
                    if (tag.equalsIgnoreCase("cloud_file")) {
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
            cf = null;
        } finally {
            // Closing in finally releases the reader on both the success path and the error path.
            StreamUtil.closeQuietly(stringReader);
        }
        return cf;
    }
    /**
     * @return xml string
     */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append("<cloud_file ");
        sb.append("fid=\"" + CommonUtil.escapeXml(fileId) + "\" ");
        sb.append("path=\"" + CommonUtil.escapeXml(filePath) + "\" ");
        sb.append("name=\"" + CommonUtil.escapeXml(fileName) + "\" ");
        sb.append("type=\"" + CommonUtil.escapeXml(fileType) + "\" ");
        sb.append("size=\"" + CommonUtil.escapeXml(fileSize) + "\" ");
        // Each value goes through CommonUtil.escapeXml before it is placed between double quotes.
        // The tag and attribute names here must stay in step with the ones parseXml looks for.
        sb.append("c_path=\"" + CommonUtil.escapeXml(fileCPath) + "\" >");
        sb.append("<thumb thumbdata=\"" + CommonUtil.escapeXml(thumbData) + "\" />");
        sb.append("</cloud_file>");
        return sb.toString();
    }

    @Override
    @NonNull
    public CloudFile clone() {
        // Copies field by field into a new instance instead of calling super.clone, and playUrl is
        // left null in the copy.
        CloudFile cloudFile = new CloudFile();
        cloudFile.id = id;
        cloudFile.imid = imid;
        cloudFile.fileId = fileId;
        cloudFile.filePath = filePath;
        cloudFile.fileName = fileName;
        cloudFile.fileType = fileType;
        cloudFile.fileSize = fileSize;
        cloudFile.fileCPath = fileCPath;
        cloudFile.thumbData = thumbData;
        cloudFile.fileDesc = fileDesc;
        cloudFile.fileLocal = fileLocal;
        return cloudFile;
    }

    /**
     * Reads from whatever event the parser is on now and does not close it, so the caller owns the
     * parser. Returns null only when the parser itself throws XmlPullParserException or
     * IOException.
     */
    public static CloudFile parseXml(final XmlPullParser xmlPullParser) {
        CloudFile cf = null;
        try {
            cf = new CloudFile();
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equalsIgnoreCase("cloud_file")) {
                        cf.fileId = xmlPullParser.getAttributeValue(null, "fid");
                        cf.filePath = xmlPullParser.getAttributeValue(null, "path");
                        cf.fileName = xmlPullParser.getAttributeValue(null, "name");
                        cf.fileType = xmlPullParser.getAttributeValue(null, "type");
                        cf.fileSize = xmlPullParser.getAttributeValue(null, "size");
                        cf.fileCPath = xmlPullParser.getAttributeValue(null, "c_path");
                    }
                    if (tag.equalsIgnoreCase("thumb")) {
                        cf.thumbData = xmlPullParser.getAttributeValue(null, "thumbdata");
                        // The thumbnail write has its own try, so a file error or malformed Base64
                        // (IllegalArgumentException from Base64.decode) is only logged. Parsing
                        // then continues with thumbData still set.
                        try {
                            // Every thumb tag writes to the same file path, so only the last
                            // decoded thumbnail remains on disk.
                            File saveFile = BitmapLoader.createFileSafely(Constant.DATA_DIR
                                    + "/test_cloud.jpg");
                            if (saveFile == null) {
                                LogUtil.e(TAG, "test file is null");
                            } else if (cf.thumbData != null) {
                                try (FileOutputStream fout = new FileOutputStream(saveFile);
                                        DataOutputStream dos = new DataOutputStream(fout)) {
                                    dos.write(Base64.decode(cf.thumbData, Base64.DEFAULT));
                                    dos.flush();
                                    fout.flush();
                                }
                            }
                        } catch (IOException | IllegalArgumentException e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    String tag = xmlPullParser.getName();
                    if (tag.equalsIgnoreCase("cloud_file")) {
                        // The parser is left on the closing cloud_file tag, so the caller can keep
                        // reading from there.
                        break;
                    }
                }
                eventType = xmlPullParser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "", e);
            cf = null;
        }
        return cf;
    }

    @Override
    public String toString() {
        // Lists every stored field except playUrl, including the whole thumbData string.
        return "CloudFile [_id=" + id + ", imid=" + imid + ", fileId=" + fileId + ", filePath="
                + filePath + ", fileName=" + fileName + ", fileType=" + fileType
                + ", fileSize=" + fileSize + ", fileCPath=" + fileCPath + ", thumbData="
                + thumbData + ", fileDesc=" + fileDesc + ", fileLocal=" + fileLocal + "]";
    }
}

/*
 * Holds one share payload from another app or from a system share of text, images or files, as
 * public fields with matching accessors. An instance is built from a simple element-text XML
 * (getInstanceFromEngineXml), from the attribute-based sharemsg XML (getInstanceFromXml), or from
 * raw values through the constructor. toXml writes the sharemsg layout that getInstanceFromXml
 * reads back. checkEffective returns a numeric code that getErrorContent turns into English text.
 * Download progress is tracked through downloadStatus, guarded by downloadLock, with an optional
 * callback fired on each change.
 */
package com.baidu.hi.entity;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 用于表示第三方分享消息
 */
public class ShareMessage implements Serializable {
    /**
     * Fixed so serialized instances stay readable; downloadCallback is transient and is dropped
     * when an instance is serialized.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Status values passed to setDownloadStatus; reaching DOWNLOAD_STATUS_SUCCESS also detaches
     * the callback there.
     */
    public static final int DOWNLOAD_STATUS_PENDING = 0;

    public static final int DOWNLOAD_STATUS_SUCCESS = 1;

    public static final int DOWNLOAD_STATUS_DOWNLOADING = 2;

    public static final int DOWNLOAD_STATUS_FAIL = 3;

    private static final String TAG = "ShareMessage";

    /**
     * 32768 bytes (32 KiB), the limit checkEffective applies to both the raw thumbnail bytes and
     * the decoded base64 thumbnail of a WEB share.
     */
    private static final int THUMB_DATA_MAX_LENGTH = 32768;

    /**
     * Zero-length array used only as a monitor; being final, every thread synchronizes on the same
     * object, and getDownloadLock hands it out so callers can lock it too.
     */
    public final byte[] downloadLock = new byte[0];

    public String appKey;

    /**
     * String: 分享消息的来源
     */
    public String src;

    /**
     * Read from the srcinfo attribute of sharemsg and written back to it by toXml.
     */
    public String srcInfo;

    /**
     * String : 展示title
     */
    public String title;

    /**
     * String : 展示描述
     */
    public String digest;

    /**
     * byte[]：缩略图的原始数据
     */
    public byte[] thumbDataByte;

    /**
     * String ：base64后的缩略图的base64内容
     */
    public String thumbData;

    /**
     * String ：缩略图地址
     */
    public String thumbUrl;

    /**
     * 内容类型
     */
    public ContentType contentType;

    /**
     * 文件内容 md5 val;宽;高
     */
    public String contentMd5;

    /**
     * 文件格式
     */
    public String contentFileType;

    /**
     * pub id
     */
    public String pubid;

    /**
     * String ：内容地址
     */
    public String contentUrl;

    /**
     * 消息内容
     */
    public byte[] contentData;

    public final List<String> photoNames = new ArrayList<String>();

    public String intentPackage;

    public long textDelay = 1000;

    public String additionalText;

    /**
     * checkEffective rejects a SYS_IMAGE share with code 480 when this list is empty.
     */
    public final ArrayList<Uri> imageUris = new ArrayList<Uri>();

    /**
     * 分享的文件列表
     */
    public final ArrayList<Uri> fileUris = new ArrayList<Uri>();

    public final ArrayList<String> fileNames = new ArrayList<String>();

    public final List<String> filePaths = new ArrayList<String>();

    /**
     * Starts as an empty string rather than null.
     */
    public String logFrom = "";

    public String appIcon;

    public String appId;

    public String appName;

    /**
     * Packed into contentMd5 together with contentHeight by combineMD5AndWH, and filled back from
     * it by splitMD5AndWH.
     */
    public int contentWidth;

    public int contentHeight;

    /**
     * 下载状态变化时的回调
     */
    private transient Runnable downloadCallback;

    /**
     * Source-only marker for the int parameter of setDownloadStatus; it declares no elements and
     * is discarded after compilation, so it restricts no values at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DownloadStatus {
    }

    /**
     * Starts pending and is changed through setDownloadStatus while holding downloadLock.
     */
    public int downloadStatus = DOWNLOAD_STATUS_PENDING;

    /**
     * Reads a flat XML where title, digest, thumb_url and content_url carry their values as
     * element text. src is always set to "android". Other elements are skipped. Any
     * XmlPullParserException or IOException is logged and yields null.
     */
    public static ShareMessage getInstanceFromEngineXml(String shareDataEx) {
        ShareMessage temp = new ShareMessage();

        temp.setSrc("android");
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new ByteArrayInputStream(shareDataEx.getBytes()), "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("title".equals(parser.getName())) {
                            // nextText leaves the parser on the matching end tag, whose name is
                            // the same, so none of the other name checks in this pass can match.
                            temp.setTitle(parser.nextText());
                        }
                        if ("digest".equals(parser.getName())) {
                            temp.setDigest(parser.nextText());
                        }
                        if ("thumb_url".equals(parser.getName())) {
                            temp.setThumbUrl(parser.nextText());
                        }
                        if ("content_url".equals(parser.getName())) {
                            // The presence of content_url alone marks the share as a web link.
                            temp.setContentType(ContentType.WEB);
                            temp.setContentUrl(parser.nextText());
                        }
                        break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            LogUtil.e(TAG, "", e);
            return null;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            return null;
        }

        return temp;
    }

    /**
     * Returns null for null or empty input. Input is trimmed, then raw CR and LF are replaced with
     * character references, because XML attribute-value normalization would otherwise turn literal
     * line breaks inside attribute values into spaces.
     */
    public static ShareMessage getInstanceFromXml(String shareDataEx) {
        if (shareDataEx == null || shareDataEx.length() == 0) {
            return null;
        }

        ShareMessage temp = null;
        shareDataEx = shareDataEx.trim();
        shareDataEx = shareDataEx.replace("\n", "&#10;");
        shareDataEx = shareDataEx.replace("\r", "&#13;");
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new ByteArrayInputStream(shareDataEx.getBytes()), "UTF-8");
            int eventType = parser.getEventType();
            // Set on the closing sharemsg tag; the loop then stops without advancing, so anything
            // after that element is never read.
            boolean done = false;

            while (eventType != XmlPullParser.END_DOCUMENT && !done) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Each sharemsg start tag creates a fresh object. Child elements seen
                        // before it are ignored through the null checks below. Each attribute is
                        // read raw and then run through CommonUtil.decodeXmlValue, with a missing
                        // attribute passed as an empty string.
                        if ("sharemsg".equals(parser.getName())) {
                            temp = new ShareMessage();
                            temp.setSrc(parser.getAttributeValue(null, "src"));
                            temp.setSrc(CommonUtil.decodeXmlValue(
                                    (temp.getSrc() == null ? "" : temp.getSrc())));

                            temp.setSrcInfo(parser.getAttributeValue(null, "srcinfo"));
                            temp.setSrcInfo(CommonUtil.decodeXmlValue(
                                    (temp.getSrcInfo() == null ? "" : temp.getSrcInfo())));

                            temp.setAppKey(parser.getAttributeValue(null, "appkey"));
                            temp.setAppKey(CommonUtil.decodeXmlValue(
                                    (temp.getAppKey() == null ? "" : temp.getAppKey())));
                        }

                        if ("title".equals(parser.getName()) && null != temp) {
                            temp.setTitle(parser.getAttributeValue(null, "c"));
                            temp.setTitle(CommonUtil.decodeXmlValue(
                                    temp.getTitle() == null ? "" : temp.getTitle()));
                        }

                        if ("digest".equals(parser.getName()) && null != temp) {
                            temp.setDigest(parser.getAttributeValue(null, "c"));
                            temp.setDigest(CommonUtil.decodeXmlValue(
                                    temp.getDigest() == null ? "" : temp.getDigest()));
                        }

                        if ("thumb".equals(parser.getName()) && null != temp) {
                            temp.setThumbUrl(parser.getAttributeValue(null, "url"));
                            temp.setThumbUrl(CommonUtil.decodeXmlValue(
                                    temp.getThumbUrl() == null ? "" : temp.getThumbUrl()));
                            temp.setThumbData(parser.getAttributeValue(null, "data"));
                            temp.setThumbData(CommonUtil.decodeXmlValue(
                                    temp.getThumbData() == null ? "" : temp.getThumbData()));
                        }

                        // ctype is mapped through ContentType.valueFromString. For url, md5, t and
                        // pubid, the literal text "null" is also treated as empty; title, digest
                        // and thumb do not get this treatment.
                        if ("content".equals(parser.getName()) && null != temp) {
                            temp.setContentType(ContentType.valueFromString(
                                    parser.getAttributeValue(null, "ctype")));
                            temp.setContentUrl(parser.getAttributeValue(null, "url"));
                            temp.setContentUrl(CommonUtil.decodeXmlValue(
                                    null == temp.getContentUrl() || temp.getContentUrl().equals("null") ? ""
                                            : temp.getContentUrl()));
                            temp.setContentMd5(parser.getAttributeValue(null, "md5"));
                            temp.setContentMd5(CommonUtil.decodeXmlValue(
                                    null == temp.getContentMd5() || temp.getContentMd5().equals("null") ? ""
                                            : temp.getContentMd5()));
                            temp.setContentFileType(parser.getAttributeValue(null, "t"));
                            temp.setContentFileType(CommonUtil.decodeXmlValue(
                                    null == temp.getContentFileType() || temp.getContentFileType()
                                            .equals("null") ? "" : temp.getContentFileType()));
                            temp.setPubid(parser.getAttributeValue(null, "pubid"));
                            temp.setPubid(CommonUtil.decodeXmlValue(
                                    null == temp.getPubid() || temp.getPubid().equals("null") ? ""
                                            : temp.getPubid()));
                        }

                        // Unlike the other attributes, app_id and app_name are stored exactly as
                        // read, without decodeXmlValue.
                        if ("app_info".equals(parser.getName()) && null != temp) {
                            temp.setAppId(parser.getAttributeValue(null, "app_id"));
                            temp.setAppName(parser.getAttributeValue(null, "app_name"));
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if ("sharemsg".equals(parser.getName())) {
                            done = true;
                        }
                        break;
                }
                if (!done) {
                    eventType = parser.next();
                }
            }
        } catch (XmlPullParserException e) {
            LogUtil.e(TAG, "", e);
            return null;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
        // Null when the input held no sharemsg start tag; otherwise the object filled by the last
        // one seen.
        return temp;
    }

    public ShareMessage() {
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrcInfo() {
        return srcInfo;
    }

    public void setSrcInfo(String srcInfo) {
        this.srcInfo = srcInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Decodes thumbData as base64 with NO_WRAP. Returns null when thumbData is null or empty, or
     * when decoding throws.
     */
    public byte[] getThumbDataBytes() {
        if (thumbData == null || thumbData.length() == 0) {
            return null;
        }

        try {
            return Base64.decode(thumbData, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
            return null;
        }
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getThumbData() {
        return thumbData;
    }

    public void setThumbData(String thumbData) {
        this.thumbData = thumbData;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setDownloadCallback(Runnable downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getIntentPackage() {
        return intentPackage;
    }

    public void setIntentPackage(String intentPackage) {
        this.intentPackage = intentPackage;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }

    /**
     * Parses pubid as a decimal long; for example, "123" gives 123. Null, empty or non-numeric
     * text such as "abc" gives -1.
     */
    public long getPubidLong() {
        if (null == pubid || pubid.length() == 0) {
            return -1;
        }
        try {
            return Long.parseLong(pubid);
        } catch (Exception e) {
            return -1;
        }
    }

    public Object getDownloadLock() {
        return downloadLock;
    }

    /**
     * Holds downloadLock for the whole update. Setting the current value again returns early, so
     * the callback runs once per actual change; for example, pending to downloading runs it, but
     * downloading to downloading does not. The callback runs inside the lock. After a change to
     * success it is cleared, so later changes notify no one.
     */
    public void setDownloadStatus(@DownloadStatus int status) {
        synchronized (downloadLock) {
            if (this.downloadStatus == status) {
                return;
            }
            this.downloadStatus = status;
            if (downloadCallback != null) {
                downloadCallback.run();
                if (DOWNLOAD_STATUS_SUCCESS == status) {
                    this.downloadCallback = null;
                }
            }
        }
    }

    /**
     * Writes a sharemsg element containing title, digest, thumb, content and app_info children,
     * matching the layout getInstanceFromXml reads. startDocument is never called, so no XML
     * declaration is emitted. On IOException the error is logged and whatever reached the writer
     * is returned.
     */
    public String toXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "sharemsg");
            serializer.attribute(null, "src", getValue(this.src));
            serializer.attribute(null, "srcinfo", getValue(this.srcInfo));
            serializer.attribute(null, "appkey", getValue(this.appKey));

            serializer.startTag(null, "title");
            serializer.attribute(null, "c", getValue(this.title));
            serializer.endTag(null, "title");

            serializer.startTag(null, "digest");
            serializer.attribute(null, "c", getValue(this.digest));
            serializer.endTag(null, "digest");

            serializer.startTag(null, "thumb");
            serializer.attribute(null, "data", getValue(this.thumbData));
            serializer.attribute(null, "url", getValue(this.thumbUrl));
            serializer.endTag(null, "thumb");

            serializer.startTag(null, "content");
            // A null contentType is written as an empty ctype attribute.
            serializer.attribute(null, "ctype",
                    getValue(this.contentType == null ? null : this.contentType.getStringValue()));
            serializer.attribute(null, "md5", getValue(this.contentMd5));
            serializer.attribute(null, "t", getValue(this.contentFileType));
            serializer.attribute(null, "url", getValue(this.contentUrl));
            serializer.attribute(null, "pubid", getValue(this.pubid));
            serializer.endTag(null, "content");

            serializer.startTag(null, "app_info");
            serializer.attribute(null, "app_id", getValue(this.appId));
            serializer.attribute(null, "app_name", getValue(this.appName));
            serializer.endTag(null, "app_info");

            serializer.endTag(null, "sharemsg");
            // Closes the output so the serializer flushes everything into the StringWriter before
            // it is read.
            serializer.endDocument();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }

    /**
     * Turns null into an empty string so every attribute is written even when its field is unset.
     */
    String getValue(String str) {
        if (str == null || str.length() == 0) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * The thumbnail bytes are kept raw in thumbDataByte and, when non-empty, also as base64
     * without line breaks in thumbData, which is the form toXml and checkEffective use.
     * packageName is stored as intentPackage.
     */
    public ShareMessage(String src, String appKey, String packageName, String title, String digest,
                        byte[] thumbData, String thumbUrl, ContentType contentType, String contentUrl,
                        byte[] contentData) {
        this.src = src;
        this.appKey = appKey;
        this.title = title;
        this.digest = digest;
        this.thumbDataByte = thumbData;
        if (thumbData != null && thumbData.length > 0) {
            this.thumbData = Base64.encodeToString(thumbData, Base64.NO_WRAP);
        }
        this.thumbUrl = thumbUrl;
        this.contentType = contentType;
        this.contentUrl = contentUrl;
        this.intentPackage = packageName;
        this.contentData = contentData;
    }

    /**
     * 根据错误号返回错误描述
     */
    public static String getErrorContent(int errorNum) {
        // Maps the codes produced by checkEffective, plus other share result codes, to fixed
        // English text; any code not listed falls to the default unknown-error text.
        String result = "";
        switch (errorNum) {
            case 200:
                result = "Success";
                break;
            case 101:
                result = "Invalid tpl";
                break;
            case 115:
                result = "Incorrect signature";
                break;
            case 401:
                result = "Cancel share";
                break;
            case 404:
                result = "Network error";
                break;
            case 402:
                result = "Validation error";
                break;
            case 410:
                result = "Type not supported";
                break;
            case 411:
                result = "Api_key is null";
                break;
            case 412:
                result = "Title is null";
                break;
            case 413:
                result = "Desc is null";
                break;
            case 414:
                result = "Thumb_data and Thumb_url is null";
                break;
            case 415:
                result = "Link_url is null";
                break;
            case 416:
                result = "Title over length";
                break;
            case 417:
                result = "Desc over length";
                break;
            case 418:
                result = "Link_url over length";
                break;
            case 419:
                result = "Thumb_url over length";
                break;
            case 420:
                result = "Thumb_data over length";
                break;
            case 477:
                result = "Wrong action define";
                break;
            case 478:
                result = "Share text is null";
                break;
            case 479:
                result = "Share text over length";
                break;
            case 480:
                result = "Share image is null";
                break;
            case 481:
                result = "Sharing to Hi favorites is not supported";
                break;
            case 1005:
                result = "Parameter error";
                break;
            default:
                result = "Unkown error";
                break;
        }
        return result;
    }

    /**
     * 分享消息的正确性检查
     *
     * @return 200 表示通过，否则为错误号
     */
    public int checkEffective() {
        // Any type other than these five, including null, fails at once with 410. After this
        // check, only IMAGE can reach the final else branch below.
        if (this.contentType != ContentType.WEB
                && this.contentType != ContentType.IMAGE
                && this.contentType != ContentType.SYS_TEXT
                && this.contentType != ContentType.SYS_IMAGE
                && this.contentType != ContentType.SYS_FILE) {
            return 410;
        }

        // 系统分享检查
        if (this.contentType == ContentType.SYS_TEXT) {   // 分享文本
            // The length check runs first, so overlong text yields 479. Null, empty or blank text
            // yields 478.
            if (this.digest != null && ChatLogic.getInstance().isTextTooLong(
                    HiApplication.context, digest, false, null)) {
                return 479;
            } else if (StringCheckUtils.isNullOrBlankText(this.digest)) {
                return 478;
            }
            return 200;
        } else if (this.contentType == ContentType.SYS_IMAGE) {   // 分享图片
            if (this.imageUris.size() == 0) {
                return 480;
            }
            return 200;
        } else if (this.contentType == ContentType.SYS_FILE) {   // 分享文件
            // An empty file list returns 480, the same code used for a missing image.
            if (this.fileUris.size() == 0) {
                return 480;
            }
            return 200;
        } else if (this.contentType == ContentType.WEB) { // 分享网页
            // A web share needs an appKey, a title and a contentUrl. The checks run in order and
            // the first failure wins: empty title 412, empty url 415, title over 512 chars 416,
            // digest over 1024 chars 417, url over 10240 chars 418, thumbUrl over 1024 chars 419.
            // For example, a 600-char title with an empty url gives 415, not 416.
            if (this.appKey == null || this.appKey.length() == 0) {
                return 411;
            }

            if (this.title == null || this.title.length() == 0) {
                return 412;
            } else if (this.contentUrl == null || this.contentUrl.length() == 0) {
                return 415;
            } else if (this.title.length() > 512) {
                return 416;
            } else if (this.digest != null && this.digest.length() > 1024) {
                return 417;
            } else if (this.contentUrl.length() > 1024 * 10) {
                return 418;
            } else if (this.thumbUrl != null && this.thumbUrl.length() > 1024) {
                return 419;
            }

            // Both thumbnail forms are checked against 32768 bytes. Base64 that fails to decode
            // gives 402. For example, a 40000-char base64 string decoding to 30000 bytes passes.
            if (this.thumbDataByte != null && this.thumbDataByte.length > THUMB_DATA_MAX_LENGTH) {
                return 420;
            }

            if (!TextUtils.isEmpty(thumbData)) {
                byte[] decode;
                try {
                    decode = Base64.decode(thumbData, Base64.NO_WRAP);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "", e);
                    return 402;
                }
                if (decode != null && decode.length > THUMB_DATA_MAX_LENGTH) {
                    return 420;
                }
            }

            return 200;
        } else { // other types
            if (this.appKey == null || this.appKey.length() == 0) {
                return 411;
            }
        }

        // Limits for IMAGE: title 512 chars, digest 1024 chars, contentData 1048576 bytes (1 MiB),
        // and contentUrl 1024 chars, which is far tighter than the 10240 allowed for WEB.
        if (this.title != null && this.title.length() > 512) {
            return 416;
        } else if (this.digest != null && this.digest.length() > 1024) {
            return 417;
        } else if (this.contentData != null && this.contentData.length > 1024 * 1024) {
            return 420;
        } else if (this.contentUrl != null && this.contentUrl.length() > 1024) {
            return 418;
        }

        return 200;
    }

    /**
     * True for the six card and contact types.
     */
    public boolean isVcardContentType() {
        return this.contentType == ContentType.VCARDPUBLIC ||
                this.contentType == ContentType.VCARDGROUP ||
                this.contentType == ContentType.VCARDTOPIC ||
                this.contentType == ContentType.VCARDFRIEND ||
                this.contentType == ContentType.PHONE_CONTACT ||
                this.contentType == ContentType.VCARDROBOT;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    public String getContentFileType() {
        return contentFileType;
    }

    public void setContentFileType(String contentFileType) {
        this.contentFileType = contentFileType;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    /**
     * WEB prefixes the localized link label to the title. Four of the card types prefix the share
     * label to the digest; VCARDTOPIC and VCARDROBOT are not among them and get an empty string.
     * IMAGE returns a fixed label, and any other type returns an empty string.
     */
    public String getDisplayMessage() {
        if (contentType == ContentType.WEB) {
            return HiApplication.context.getResources().getString(R.string.link_display) + title;
        } else if (contentType == ContentType.VCARDPUBLIC ||
                contentType == ContentType.VCARDGROUP ||
                contentType == ContentType.VCARDFRIEND ||
                contentType == ContentType.PHONE_CONTACT) {
            return HiApplication.context.getResources().getString(R.string.share_display) + digest;
        } else if (contentType == ContentType.IMAGE) {
            return HiApplication.context.getResources().getString(R.string.share_image_display);
        }

        return "";
    }

    /**
     * 是否为系统分享（分享文本，图片，文件）
     */
    public boolean isSystemShare() {
        // Comparing through the constant's equals means a null contentType simply gives false.
        if (ContentType.SYS_TEXT.equals(this.contentType)
                || ContentType.SYS_IMAGE.equals(this.contentType)
                || ContentType.SYS_FILE.equals(this.contentType)) {
            return true;
        }

        return false;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    /**
     * 将文件的宽，高及md5拼接
     */
    public void combineMD5AndWH() {
        // Appends only when contentMd5 is non-blank and both dimensions are positive; for example,
        // "abc" with 640 and 480 becomes "abc;640;480". Each call appends again, so calling it
        // twice adds the dimensions twice.
        if (contentMd5 != null && contentMd5.trim().length() != 0 &&
                contentWidth > 0 && contentHeight > 0) {
            contentMd5 = contentMd5 + ";" + contentWidth + ";" + contentHeight;
        }
    }

    /**
     * 拆分md5val;宽;高
     */
    public void splitMD5AndWH() {
        // Reverses combineMD5AndWH, but only when the split yields exactly three parts; for
        // example, "abc;640;480" gives md5 "abc", width 640 and height 480. A plain md5 with no
        // semicolons is left unchanged. A non-numeric width or height makes Integer.parseInt throw
        // NumberFormatException.
        if (contentMd5 != null && contentMd5.trim().length() != 0) {
            String temp[] = contentMd5.split(";");
            if (temp.length == 3) {
                contentMd5 = temp[0];
                contentWidth = Integer.parseInt(temp[1]);
                contentHeight = Integer.parseInt(temp[2]);
            }
        }
    }
}

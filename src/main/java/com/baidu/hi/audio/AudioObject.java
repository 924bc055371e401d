/*
 * Serializable model of a voice-message attachment that converts to and from a single XML element.
 * parseXml walks the whole pull-parser stream and fills fields from the attributes of any voice or
 * hdvoice start tag. Output takes two shapes. toSendXml omits the local-only attributes (name,
 * isread, localPath), while toXml includes them so that parseXml can restore them. A type of "amr"
 * picks the plain voice element; any other type gets hdvoice, which can also carry mode,
 * speech-to-text and forward attributes through appendAudioText.
 */
package com.baidu.hi.audio;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音附件Class
 */
public class AudioObject implements Serializable {

    private final static String TAG = "AudioObject";

    private final static long serialVersionUID = 6773243999770710077L;
    /**
     * Values stored in mode. appendAudioText writes a mode attribute only when mode is above zero,
     * so AUDIO_MODE_NO_CACHE and the default 0 both leave it out.
     */
    public final static int AUDIO_MODE_NO_CACHE = -1; //不缓存
    public final static int AUDIO_MODE_MIX = 1; //语音+文字
    public final static int AUDIO_MODE_VOICE = 2; //语音
    public final static int AUDIO_MODE_TEXT = 3; //文字

    /**
     * Source-only marker for the mode field. It lists no allowed values itself and is gone at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AudioMode {}

    /**
     * 语音名 + 后缀
     */
    public String name = "";
    /**
     * 缓存文件夹的地址
     */
    public String localPath = "";
    /**
     * 语音消息的md5 得到文件夹路径 和文件名称
     */
    public String md5 = "";
    /**
     * 该语音文件的长度
     */
    public long fileSize = 0;
    /**
     * 语音文件的类型
     */
    public String type = "unkown";
    /**
     * 语音播放时长
     */
    public long d = 0;
    /**
     * 语音文件的唯一标识
     */
    public long fid = 0;
    /**
     * 是否为转发消息
     */
    public boolean isForward = false;
    /**
     * 消息是否已读
     */
    public boolean isRead = false;
    /**
     * Within this class it is only read by toString.
     */
    public int progress;
    /**
     * 缓存的消息id
     */
    public long cacheMessageId;
    /**
     * 语音转成文字text
     */
    public String audioText = "";
    /**
     * ui展示时候的具体宽度。
     */
    public int audioWidth = 0;

    /**
     * Defaults to 0. parseXml sets it only when a non-empty mode attribute is present.
     */
    @AudioMode
    public int mode;

    /**
     * Serialization mutates this object: a positive mode with empty text is downgraded to
     * AUDIO_MODE_VOICE and the text becomes "". For example, mode 1 with null text gives mode 2
     * and the output `mode="2" c="" `. The trailing space lets the next attribute follow directly.
     */
    private String appendAudioText() {
        String appendString = "";
        if (mode > 0) {
            if (TextUtils.isEmpty(audioText)) {
                mode = AUDIO_MODE_VOICE;
                audioText = "";
            }

            appendString += "mode=\"" + mode + "\" c=\"" + CommonUtil.escapeXml(audioText) + "\" ";
        }
        return appendString;
    }

    /**
     * 解析语音xml
     *
     * @param xml 解析内容
     * @return 语音对象
     */
    @Nullable
    public static AudioObject getInstanceFromXml(String xml) {
        // Null or empty input returns null without creating a parser.
        if (xml == null || xml.length() == 0) {
            return null;
        }
        AudioObject audioObject = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml.trim());
        try {
            xmlPullParser.setInput(sr);
            // Errors met while walking the document are handled inside parseXml, which returns
            // null for them. This catch covers setInput.
            audioObject = parseXml(xmlPullParser);
        } catch (XmlPullParserException e) {
            LogUtil.e(TAG, "GetInstanceFromXml error", e);
        } finally {
            // The reader is closed whether or not parsing succeeded.
            StreamUtil.closeQuietly(sr);
        }
        return audioObject;
    }

    /**
     * 解析语音xml元素
     *
     * @param xmlPullParser 语音解析
     * @return 语音对象
     */
    @Nullable
    public static AudioObject parseXml(XmlPullParser xmlPullParser) {
        // Returns a non-null object with default fields when no voice or hdvoice tag appears. It
        // returns null only after a parser or I/O exception.
        AudioObject audioObject = null;
        try {
            audioObject = new AudioObject();
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        final String tagName = xmlPullParser.getName();
                        // Both tag names share one attribute layout. If several such tags appear,
                        // each one overwrites the fields, so the last tag wins.
                        if ("voice".equals(tagName) || "hdvoice".equals(tagName)) {
                            audioObject.name = xmlPullParser.getAttributeValue(null, "n");
                            String audioType = xmlPullParser.getAttributeValue(null, "t");
                            if (audioType == null) {
                                audioType = "";
                            }
                            // Dots are stripped, so ".amr" becomes "amr". That matches the "amr"
                            // comparison in toXml and toSendXml, which picks the voice element.
                            audioObject.type = audioType.replace(".", "");
                            audioObject.md5 = xmlPullParser.getAttributeValue(null, "md5");
                            audioObject.fid = Long.parseLong(xmlPullParser.getAttributeValue(null, "fid"));
                            String duration = xmlPullParser.getAttributeValue(null, "d");
                            if (duration != null && duration.length() > 0) {
                                audioObject.d = Long.parseLong(duration);
                            }
                            String fileSize = xmlPullParser.getAttributeValue(null, "l");
                            if (fileSize != null && fileSize.length() > 0) {
                                audioObject.fileSize = Long.parseLong(fileSize);

                            }
                            audioObject.localPath = xmlPullParser.getAttributeValue(null, "localPath");

                            // A missing isread counts as read. Otherwise only the number 1 means
                            // read.
                            String read = xmlPullParser.getAttributeValue(null, "isread");
                            if (read == null) {
                                audioObject.isRead = true;
                            } else {
                                audioObject.isRead = Integer.parseInt(read) == 1;
                            }
                            String modeValue = xmlPullParser.getAttributeValue(null, "mode");
                            if (!TextUtils.isEmpty(modeValue)) {
                                audioObject.mode = Integer.parseInt(modeValue);
                            }
                            String audioText = xmlPullParser.getAttributeValue(null, "c");
                            if (audioText != null) {
                                audioObject.audioText = audioText;
                            }
                            // The attribute named type holds the forward flag, not the file type.
                            // It is parsed only when all digits, and "1" means forwarded.
                            String isForwardString = xmlPullParser.getAttributeValue(null, "type");
                            if (StringCheckUtils.isAllDigits(isForwardString)) {
                                audioObject.isForward = Integer.parseInt(isForwardString) == 1;
                            }

                            // A mixed voice-and-text bubble with non-empty text is always treated
                            // as read, overriding isread.
                            if (audioObject.showByMixMode()) {
                                audioObject.isRead = true;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(TAG, "parseXml error", e);
            audioObject = null;
        }
        return audioObject;
    }

    /**
     * 生成列表展示的信息
     *
     * @return 列表展示文本
     */
    public String getDisplayMessage() {
        // The list label depends only on isForward, using strings from the application-wide
        // context.
        if (isForward) {
            return HiApplication.context.getResources().getString(R.string.forward_audio_label);
        } else {
            return HiApplication.context.getResources().getString(R.string.audio_label);
        }
    }


    /**
     * 生成发送的xml
     *
     * @return 发送的xml
     */
    @NonNull
    public String toSendXml() {
        String msgContent;
        // The amr form carries only type, md5, fid, duration and size, so mode, text and the
        // forward flag are not sent for amr voices.
        if ("amr".equals(type)) {
            msgContent = "<voice" + " " + " t=\"" + type + "\" md5=\"" + md5 +
                    "\" fid=\"" + fid + "\" d=\"" + d + "\" l=\"" + fileSize + "\" />";
        } else {
            msgContent = "<hdvoice" + " " + " t=\"" + type + "\" md5=\"" + md5 +
                    "\" fid=\"" + fid + "\" d=\"" + d + "\" l=\"" + fileSize + "\" ";
            msgContent += appendAudioText();
            msgContent += (isForward ? "type=\"1\" " : "");
            msgContent += "/>";
        }
        return msgContent;
    }

    /**
     * 转换成xml
     *
     * @return xml 字符串
     */
    @NonNull
    public String toXml() {
        // Adds name, isread (1 or 0) and localPath to the send form, so parseXml can rebuild the
        // local state. For example, isRead true writes isread="1" and reads back as read.
        String msgContent = "";
        if ("amr".equals(type)) {
            msgContent = "<voice" + " n=\"" + name + "\"" + " isread=\"" + (isRead ? "1" : "0") + "\"" + " t=\"" + type + "\" md5=\"" + md5 +
                    "\" fid=\"" + fid + "\" d=\"" + d + "\" localPath=\"" + localPath + "\" l=\"" + fileSize + "\" />";
        } else {
            // As in toSendXml, the hdvoice branch also calls appendAudioText, which may rewrite
            // mode and audioText before they are written.
            msgContent = "<hdvoice" + " n=\"" + name + "\"" + " isread=\"" + (isRead ? "1" : "0") + "\"" + " t=\"" + type + "\" md5=\"" + md5 +
                    "\" fid=\"" + fid + "\" d=\"" + d + "\" localPath=\"" + localPath + "\" l=\"" + fileSize + "\" ";
            msgContent += appendAudioText();
            msgContent += (isForward ? "type=\"1\" " : "");
            msgContent += "/>";
        }
        return msgContent;
    }

    /**
     * @return 判断当气泡中是图文混排是，语音消息按照已读样式显示
     */
    public boolean showByMixMode() {
        // Needs both the mix mode and non-empty text. Mode 1 with empty text returns false.
        return mode == AUDIO_MODE_MIX && !TextUtils.isEmpty(audioText);
    }

    @Override
    public String toString() {
        // Covers only display and playback fields; name, fid, localPath and the read and forward
        // flags are left out.
        return "AudioObject{" +
                "md5='" + md5 + '\'' +
                ", type='" + type + '\'' +
                ", d=" + d +
                ", audioText='" + audioText + '\'' +
                ", mode=" + mode +
                ", progress=" + progress +
                ", audioWidth=" + audioWidth +
                '}';
    }
}

/*
 * Converts a file-share record to and from one booth_card_file XML element. Its attributes carry
 * the task id, name, type, size, status, target, progress and agent id, and one set of name
 * constants is shared by both directions. getInstanceFromXml reads each attribute through
 * getStringValue, which turns blank values into null. It parses each numeric attribute on its own,
 * so a malformed number leaves only that field at its default. toXml writes the same attributes
 * from the fields and splits the stored file name back into name and type. The message id is
 * carried only through its setter and getter and never appears in the XML.
 */
package com.baidu.hi.entity;

import android.util.Xml;

import app.net.FileTypes;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.bos.FileType;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 文件分享消息实体
 */
public class BoothCardFile implements Serializable {

    /**
     * Log printing
     */
    private static final String TAG = "BoothCardFile";

    /**
     * Xml attribute name for the task id.
     */
    public static final String TASK_ID = "task_id";

    /**
     * Xml attribute name for the file name.
     */
    private static final String NAME = "name";

    /**
     * Xml attribute name for the file type.
     */
    private static final String TYPE = "type";

    /**
     * Xml attribute name for the file size.
     */
    private static final String SIZE = "size";

    /**
     * Xml attribute name for the file status.
     */
    private static final String A_STATUS = "a_status";

    /**
     * Xml attribute name for the file target id.
     */
    private static final String TARGET_IMID = "target_imid";

    /**
     * Xml attribute name for the file target type.
     */
    private static final String TARGET_TYPE = "target_type";

    /**
     * Xml attribute name for the progress.
     */
    private static final String PROGRESS_TAG = "progress";

    /**
     * Xml attribute name for the file agent id.
     */
    private static final String AGENT_ID = "agent_id";

    /**
     * Xml attribute name for the file share name.
     */
    private static final String FILE_SHARE = "booth_card_file";

    /**
     * 文件消息id。
     */
    private String msgId;

    /**
     * 文件任务id。
     */
    private String taskId;

    /**
     * 文件名。
     */
    private String fileName;

    /**
     * 文件大小。
     */
    private long fileLength;

    /**
     * 文件状态。
     */
    private FileStatus fileStatus;

    /**
     * 文件所属群组或个人。
     */
    private long targetId;

    /**
     * 文件所属群组或个人类型。
     */
    private int targetType;

    /**
     * 文件类型。
     */
    private FileType fileType;

    /**
     * 代发送者ID。
     */
    private long agentId;

    /**
     * 任务进度。
     */
    private int progress;

    /**
     * UTF-8 encoding标识
     */
    private static final String UTF8 = "UTF-8";

    /**
     * Tag前缀
     */
    public static final String TAG_PREFIX = "<booth_card_file ";

    /**
     * Tag后缀
     */
    private static final String TAG_POSTFIX = " />";

    /**
     * 属性前缀
     */
    public static final String ATT_PREFIX = "=\"";

    /**
     * 属性后缀
     */
    public static final String ATT_POSTFIX = "\" ";

    /**
     * BoothCardFile工厂，从xml文本构造实例。
     *
     * @param tag xml文本.
     * @return BoothCardFile实例.
     */
    @SuppressWarnings({"unused"})
    public static BoothCardFile getInstanceFromXml(final String tag) {
        // Null or empty input returns null before any parser is created.
        if (null == tag || 0 == tag.length()) {
            return null;
        }

        // Stays null unless a booth_card_file start tag is met, so input without that element
        // returns null.
        BoothCardFile boothCardFile = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new ByteArrayInputStream(tag.getBytes()), UTF8);
            int eventType = parser.getEventType();
            // Loop until the booth_card_file end tag is found, otherwise keeps searching ...
            boolean isQnEnded = false;
            while (XmlPullParser.END_DOCUMENT != eventType) {
                switch(eventType) {
                case XmlPullParser.START_TAG:
                    // A new instance is created at each booth_card_file start tag, but the loop
                    // stops at the first matching end tag, so only the first element is used.
                    // Attributes on other elements are ignored.
                    if (FILE_SHARE.equals(parser.getName())) {
                        boothCardFile = new BoothCardFile();

                        // Task Id
                        String strTaskId = getStringValue(parser, TASK_ID);
                        // The task id is kept as text, and only when non-empty.
                        if (null != strTaskId && 0 != strTaskId.length()) {
                            try {
                                boothCardFile.taskId = strTaskId;
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File Progress Error", nfe);
                            }
                        }

                        // File Name
                        String strName = getStringValue(parser, NAME);
                        // The name is XML-decoded before it is stored.
                        strName = CommonUtil.decodeXmlText(strName);
                        boothCardFile.fileName = strName;
                        String strType = getStringValue(parser, TYPE);
                        // The type attribute is appended to the name as given, so name "report"
                        // with type ".pdf" gives fileName "report.pdf". The file type is looked up
                        // from the extension of the type, and it stays null when there is no type.
                        if (strType != null && strType.length() != 0) {
                            boothCardFile.fileName += strType;
                            boothCardFile.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(strType));
                        }

                        // File Length
                        String strSize = getStringValue(parser, SIZE);
                        if (null != strSize && 0 != strSize.length()) {
                            try {
                                // Size, target type, target id, progress and agent id are each
                                // parsed separately. A malformed value only logs an error and
                                // leaves that field at 0.
                                boothCardFile.fileLength = Long.parseLong(strSize);
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File Size Error", nfe);
                            }
                        }

                        // File Status
                        String strAStatus = getStringValue(parser, A_STATUS);
                        // The status is XML-decoded, parsed as an integer code and mapped through
                        // FileStatus.parse. A missing or non-numeric code leaves fileStatus null.
                        strAStatus = CommonUtil.decodeXmlText(strAStatus);
                        if (null != strAStatus && 0 != strAStatus.length()) {
                            try {
                                boothCardFile.fileStatus = FileStatus.parse(Integer.parseInt(strAStatus));
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File STATUS Error", nfe);
                            }
                        }

                        // Target Type
                        String strTargetType = getStringValue(parser, TARGET_TYPE);
                        if (null != strTargetType && 0 != strTargetType.length()) {
                            try {
                                boothCardFile.targetType = Integer.parseInt(strTargetType);
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File FileLoadType Error", nfe);
                            }
                        }

                        // Target Id
                        String strTargetImId = getStringValue(parser, TARGET_IMID);
                        if (null != strTargetImId && 0 != strTargetImId.length()) {
                            try {
                                boothCardFile.targetId = Long.parseLong(strTargetImId);
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File FileLoadType Error", nfe);
                            }
                        }

                        String strProgress = getStringValue(parser, PROGRESS_TAG);
                        if (null != strProgress && 0 != strProgress.length()) {
                            try {
                                boothCardFile.progress = Integer.parseInt(strProgress);
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File Progress Error", nfe);
                            }
                        }

                        String strAgentId = getStringValue(parser, AGENT_ID);
                        if (null != strAgentId && 0 != strAgentId.length()) {
                            try {
                                boothCardFile.agentId = Long.parseLong(strAgentId);
                            } catch (NumberFormatException nfe) {
                                LogUtil.e(TAG, "Parsing File Progress Error", nfe);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String strName = parser.getName();
                    // The matching end tag sets the flag and falls through to the default break.
                    // The check after the switch then leaves the loop before next() reads any
                    // further.
                    if (FILE_SHARE.equals(strName)) {
                        isQnEnded = true;
                    }
                default:
                    break;
                }

                // Because the loop stops here, any content after the element is never parsed, so
                // it cannot raise a parser error.
                if (isQnEnded) {
                    break;
                }
                eventType = parser.next();
            }

        } catch (XmlPullParserException e) {
            // 解析失败时不返回部分解析的结果
            boothCardFile = null;
            LogUtil.e(TAG, "Parsing xml parser error.", e);
        } catch (IOException e) {
            // As with a parser error, an I/O failure discards any instance already built and the
            // method returns null.
            boothCardFile = null;
            LogUtil.e(TAG, "Parsing xml io error.", e);
        }

        // Only a successfully parsed instance is logged.
        if (null != boothCardFile) {
            LogUtil.i(TAG, boothCardFile.toString());
        }

        return boothCardFile;
    }

    /**
     * 获取属性值中的字符串值。
     *
     * @param parser  xml parser.
     * @param strName 属性名.
     * @return 属性中的字符串值.
     */
    private static String getStringValue(final XmlPullParser parser, final String strName) {
        // Returns null both for a missing attribute and for one that is present but blank, so
        // callers handle the two cases the same way.
        String strVal = null;
        String strTemp = parser.getAttributeValue(null, strName);
        if (StringCheckUtils.isNonBlankString(strTemp)) {
            strVal = strTemp;
        }

        return strVal;
    }

    /**
     * 拼接为xml形式
     *
     * @return xml格式数据
     */
    public String toXml() {
        // Attributes are written in a fixed order, using the same names the parser reads. Each
        // value ends with a quote and a space, and the element closes with " />".
        StringBuilder builder = new StringBuilder();
        String str = null;
        //头部标志位
        builder.append(TAG_PREFIX);

        //taskid
        builder.append(TASK_ID);
        builder.append(ATT_PREFIX);
        builder.append(taskId);
        builder.append(ATT_POSTFIX);

        //name
        str = FileUtil2.getFileNameWithoutExtension(fileName);
        // The name without its extension is XML-encoded, mirroring the decoding in
        // getInstanceFromXml.
        builder.append(NAME);
        builder.append(ATT_PREFIX);
        builder.append(CommonUtil.encodeXmlText(str));
        builder.append(ATT_POSTFIX);

        //type
        str = FileUtil2.getFileExtension(fileName);
        builder.append(TYPE);
        builder.append(ATT_PREFIX);
        // The type attribute stays empty when the name has no extension; otherwise a "." is
        // written before the encoded extension. The parser appends type to name unchanged, so it
        // rebuilds the full file name.
        if (null != str && 0 != str.length()) {
            builder.append(".");
            builder.append(CommonUtil.encodeXmlText(str));
        }
        builder.append(ATT_POSTFIX);

        //size
        builder.append(SIZE);
        builder.append(ATT_PREFIX);
        // Numeric fields are written as plain decimal text, including default zeros, so the parser
        // reads them back as the same values.
        builder.append(fileLength);
        builder.append(ATT_POSTFIX);

        //a_status
        builder.append(A_STATUS);
        builder.append(ATT_PREFIX);
        // fileStatus must be set before toXml is called, because its code is read here.
        builder.append(fileStatus.getCode());
        builder.append(ATT_POSTFIX);

        //target_type
        builder.append(TARGET_TYPE);
        builder.append(ATT_PREFIX);
        builder.append(targetType);
        builder.append(ATT_POSTFIX);

        //target_id
        builder.append(TARGET_IMID);
        builder.append(ATT_PREFIX);
        builder.append(targetId);
        builder.append(ATT_POSTFIX);

        //progress
        builder.append(PROGRESS_TAG);
        builder.append(ATT_PREFIX);
        builder.append(progress);
        builder.append(ATT_POSTFIX);

        //agent_id
        builder.append(AGENT_ID);
        builder.append(ATT_PREFIX);
        builder.append(agentId);
        builder.append(ATT_POSTFIX);

        //tag结束位
        builder.append(TAG_POSTFIX);
        String strResult = builder.toString();
        // The resulting XML is logged at info level on every call.
        LogUtil.i(TAG, strResult);
        return strResult;
    }

    /**
     * @return  代发送者ID。
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * 获取组件的显示消息，用于最近消息列表等显示。
     *
     * @return the display message.
     */
    public String getDisplayMessage() {
        // Returns the same resource text for every file, whatever its name or status.
        return HiApplication.context.getResources().getString(R.string.conv_fshare);
    }

    /**
     * @return 文件大小。
     */
    public long getFileLength() {
        return fileLength;
    }

    /**
     * @return 文件名。
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return 文件状态。
     */
    public FileStatus getFileStatus() {
        return fileStatus;
    }

    /**
     * @return 文件类型。
     */
    public FileType getFileType() {
        return fileType;
    }

    /**
     * @return 文件消息id。
     */
    public String getMsgId() {
        return msgId;
    }

    /**
     * @return 任务进度。
     */
    public int getProgress() {
        return progress;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    /**
     * @return 文件任务id。
     */
    public String getTaskId() {
        return taskId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    /**
     * toXml later splits this name at its extension into the name and type attributes.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileStatus(FileStatus fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * The message id is neither written by toXml nor read by getInstanceFromXml.
     */
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

}

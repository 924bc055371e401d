/*
 * Converts message XML into an ordered list of small maps and turns stored message bodies into
 * display text. parseMessageXml walks the msg element with one XmlPullParser, chooses each child
 * by its cfn or cf attribute, and hands elements to processElement, which routes them by tag name
 * to the parse and add helpers. Those helpers share one StringBuilder of running text: inline
 * pieces append to it, while block pieces flush it as a MSG_TEXT map or discard it before adding
 * their own map. getMessageText, getReplyDisplayText and getPlainSummary turn stored bodies,
 * including the reply and quote tokens that appendElriLor writes, into display strings.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.audio.AudioObject;
import com.baidu.hi.entity.AutoInEntity;
import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.entity.json.MeetingEntity;
import com.baidu.hi.logic.ContactResolver;

import app.store.EmotionTable;
import app.store.ExpressionLogic;
import app.store.ExpressionParser;
import app.config10.StoragePaths;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * {@link MessagePatterns}是解析message消息的工具类
 * <p>
 * <p>其中包括{@link #parseMessageXml(Context, String)}
 * 和{@link #getPlainSummary(Context, long, MessageChat)}</p>
 */
public class MessagePatterns {

    public static final String logTag = "MessagePatterns";

    /**
     * Key for a run of plain text taken from the shared builder. parseRisk, parseDynCard,
     * parseImage, parseCface, parseFace and the end of parseMessageXml flush the builder under
     * this key, and parseCface also uses it for the face label.
     */
    public static final String textMsgKey = "MSG_TEXT";

    /**
     * The value is the AudioObject itself, not a string, as stored by parseVoice.
     */
    public static final String audioMsgKey = "MSG_AUDIO";

    /**
     * The value is the image file name md5 + "." + extension built by parseImage; the same name is
     * used for the thumbnail file.
     */
    public static final String imgMsgKey = "MSG_IMG";

    /**
     * The value is the whole message xml that parseMessageXml passes down as msg, not just the
     * sharemsg element.
     */
    public static final String shareMsgKey = "MSG_SHARE";

    /**
     * The value is the whole message xml. Once this part is added, parseMessageXml handles only
     * risk, auto_in and infopipeline_data elements.
     */
    public static final String newEngineMsgKey = "NEW_ENGINE_MSG"; //新结构消息

    /**
     * The value joins recv_hint and send_hint with "-", using a single space for a hint that is
     * absent.
     */
    public static final String riskMsgKey = "MSG_RISK"; // 头尾风控

    /**
     * The four error-text keys map to null when the risk element lacks the matching attribute.
     */
    public static final String riskFromErrorMsgKey = "MSG_RISK_FROM_ERROR_MSG"; // 发送者文案
    public static final String riskFromErrorMsgEnKey = "MSG_RISK_FROM_ERROR_MSG_EN"; // 发送者文案 en
    public static final String riskToErrorMsgKey = "MSG_RISK_TO_ERROR_MSG"; // 接收者文案
    public static final String riskToErrorMsgEnKey = "MSG_RISK_TO_ERROR_MSG_EN"; // 接收者文案en

    /**
     * The value is the whole message xml, added by parseShareInfo.
     */
    public static final String infoShareKey = "INFO_SHARE";

    /**
     * The value is a tag string from the OFFICE or BUBBLE EmotionTable; parseFace adds it as its
     * own map.
     */
    public static final String expressionMsgKey = "MSG_EXPRESSION";

    /**
     * The value has the form "md5;extension;name", where name is the n attribute only for official
     * faces.
     */
    public static final String remoteExpressionKey = "MSG_REMOTE_EXPRESSION";

    //专门用于分割消息的cf值
    public static final int CFN_NONE = -1;

    /**
     * A child with cfn 0 or CFN_SPECIAL is skipped when the last remembered cfn is a supported
     * type. Otherwise it is processed normally.
     */
    public static final int CFN_DEFAULT = 0;

    /**
     * parseMessageXml handles this value exactly like CFN_DEFAULT.
     */
    public static final int CFN_SPECIAL = 999;

    /**
     * Element type "1" marks inline text; its raw value also feeds the FIT_TEXT summary.
     */
    public static final String TYPE_TEXT = "1";

    /**
     * Element type "0" is the default when an element has no cf attribute; the helpers read its
     * attributes.
     */
    public static final String TYPE_START = "0";

    /**
     * For element type "2", the helpers skip the element together with its whole subtree.
     */
    public static final String TYPE_END = "2";

    /**
     * Width and height are stored only as a pair, as the attribute strings, and only when both are
     * non-empty.
     */
    public static final String IMAGE_WIDTH = "IMAGE_WIDTH";

    public static final String IMAGE_HEIGHT = "IMAGE_HEIGHT";

    /**
     * Set to true when the img element has thumbnail data and a plain file name. parseImage writes
     * that data unless a file of the same length already exists.
     */
    public static final String IMAGE_THUMB = "IMAGE_THUMB";

    /**
     * The value is the whole message xml, added by parseAppMsg.
     */
    public static final String appMsgKey = "MSG_APPMSG";

    /**
     * The value is the whole message xml, added by parseTodoMsg.
     */
    public static final String todoMsgKey = "MSG_TODO";

    /**
     * The value is the whole message xml, added by parseFileShare.
     */
    public static final String fileShareMsgKey = "MSG_FSHARE";

    /**
     * 文本和链接中type为1时解析出的文本
     */
    public static final String fitTextKey = "FIT_TEXT";

    /**
     * 无法按cfn拆分时存储原始xml的key
     */
    public static final String cfnXmlKey = "MSG_CFN_XML";

    /**
     * 解析音视频通话的消息
     *
     * @see #parseVoipConf(String, XmlPullParser, List, StringBuilder)
     */
    public static final String voiceConfCfKey = "MSG_VOICE_CONF_CF";
    /**
     * 按cfn拆分消息时支持的类型
     */
    public static final List<Integer> supportedCfnTypes =
            Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17, 18);

    /**
     * cloud_file的key本地需要记录xml的原始内容
     *
     * @see CloudFile#parseXml(XmlPullParser)
     */
    public static final String cloudFileMsgKey = "MSG_CLOUD_FILE";

    /**
     * The value is the whole message xml, used when the first child of a supported-cfn element is
     * bos_file.
     */
    public static final String bosMsgKey = "MSG_BOS";
    /**
     * cf属性名
     */
    public static final List<String> cfAttributeNames = Arrays.asList("cf", "cf2", "cf3", "cf4", "cf5", "cf6", "cf7", "cf8", "cf9", "cf10");
    /**
     * 红包msg的key
     */
    public static final String luckyMoneyMsgKey = "MSG_LUCKY_MONEY";
    /**
     * 分享名片信息的key
     */
    public static final String vcardMsgKey = "MSG_VCARD";

    /**
     * Holds the o_size attribute string, stored only when an original image md5 is present.
     */
    public static final String originalSizeKey = "MSG_OSIZE";

    /*
    *   原图片的宽高
    * */
    public static final String originalImageHeightKey = "OIMAGE_HEIGHT";
    /**
     * Original width and height are stored as a pair, only when o_md5 is present and both values
     * are non-empty.
     */
    public static final String originalImageWidthKey = "OIMAGE_WIDTH";
    /**
     * 视频消息
     */
    public static final String videoMsgKey = "MSG_VIDEO";
    /**
     * 直播结束的key
     */
    public static final String liveEndKey = "MSG_LIVE_END";

    /**
     * 信息流文件消息key
     */
    public static final String infoflowFileKey = "MSG_INFOFLOW_FILE";
    /**
     * auto_in功能key
     */
    public static final String autoInFunctionKey = "FUNCTION_AUTO_IN";
    /**
     * 会议消息key
     */
    public static final String meetingFunctionKey = "FUNCTION_MEETING";

    /**
     * 文档协同邀请消息key
     */
    public static final String docCoEditInvKey = "MSG_DOC_CO_EDIT_INV";
    /**
     * 会议纪要分享
     */
    public static final String meetingSummaryShareKey = "MSG_MEETING_SUMMARY_SHAER";

    /** 动态卡片 key */
    public static final String dynCardFunctionKey = "FUNCTION_DYN_CARD";
    /**
     * 原图片的key
     */
    public static final String originalImgKey = "MSG_OIMG";

    /**
     * 图文混排消息key
     */
    public static final String picTextKey = "MSG_PIC_TEXT";

    /**
     * These are names of the first child tag that parseMessageXml checks under an element with a
     * supported cfn. Each one sends the whole xml to its own add helper.
     */
    public static final String videoTag = "video";

    public static final String bosFileTag = "bos_file";

    public static final String luckyMoneyTag = "luckymoney";

    public static final String namecardTag = "namecard";
    /**
     * 群@标记
     */
    public static final String atTag = "at";

    //at所有人的tag
    public static final String atAllTag = "at_all";

    //at机器人的tag
    public static final String atRobotTag = "at_robot";

    //机器人关键字
    public static final String cmdRobotTag = "cmd_robot";

    /**
     * 新结构消息标记
     */
    public static final String contentsTag = "contents";

    /**
     * Like contentsTag, this tag switches parseMessageXml into new-structure mode.
     */
    public static final String engineTag = "engine";

    /**
     * Used in two places: as a child under a supported cfn, where it becomes a meeting summary or
     * a doc invite, and as a top-level tag routed to parseShareMsg.
     */
    public static final String shareMsgTag = "sharemsg";

    /**
     * A child tag under a supported cfn that becomes an infoflow file map.
     */
    public static final String fileMsgTag = "file_msg";

    //回复引用功能
    public static final Pattern elriLorPattern = Pattern.compile("(\\{回复:\"(.*?)\"(\\s参数:\"([0-9]*:*[0-9]*)\")*(\\simid:\"([0-9]*)\")*(\\sreply_quote:\"(.*)\")*\\})|(\\{引用:\"(.*?)\"(\\s参数:\"([0-9]*:*[0-9]*)\")*(\\sreply_quote:\"(.*)\")*\\})");

    //表情占位正则
    /** An @-mention as it is written in message text: {@:"all"} or {@:"uid|name"}. */
    public static final Pattern mentionPattern = Pattern.compile("(\\{@:\"[^\"]*\"\\})");
    /**
     * Matches a bracket pair holding one to six characters other than brackets and line breaks,
     * directly followed by a zero-width space. This is the same character that
     * appendZeroWidthSpace adds. For example, "[ab]" followed by U+200B matches, while "[ab]"
     * alone does not.
     */
    public static final Pattern emojiPattern = Pattern.compile("\\[[^\\[\\]\\n\\r]{1,6}\\]\\u200b");

    /**
     * 添加分享名片信息
     *
     * @param key3s 需要添加的东西
     */
    public static void addVcardMsg(final String key3s, final List<Map<String, Object>> maps) {
        // Each call makes a new single-entry map, so each message part is its own list element.
        // The caller passes the whole message xml as key3s.
        final Map<String, Object> map = new HashMap<>();
        map.put(vcardMsgKey, key3s);
        maps.add(map);
    }

    /**
     * 新结构消息
     *
     * @param key3s
     * @param maps
     */
    public static void addNewEngineMsg(final String key3s, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(newEngineMsgKey, key3s);
        maps.add(map);
    }

    /**
     * 添加视频key
     *
     * @param key3s 需要添加的东西
     */
    public static void addVideoMsg(final String key3s, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(videoMsgKey, key3s);
        maps.add(map);
    }

    /**
     * 添加对音视频电话的处理，读取voip元素的c1、c2、p属性
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseVoipConf(String type, XmlPullParser xmlPullParser, List<Map<String, Object>> maps, StringBuilder text) throws XmlPullParserException, IOException {
        // Type "2" skips the voip subtree and type "0" builds the display string. Any other type
        // does nothing.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            final String c1Str = xmlPullParser.getAttributeValue(null, "c1");
            final String c2Str = xmlPullParser.getAttributeValue(null, "c2");
            final String pStr = xmlPullParser.getAttributeValue(null, "p");
            //我们要使用-分割各个部分
            final StringBuilder showMsgBuilder = new StringBuilder();
            // Parts are joined with "-" only before a present part. So c1 "a", no c2 and p "3"
            // give "a-3", while c2 "b" alone gives "-b".
            if (null != c1Str) {
                showMsgBuilder.append(c1Str);
            }
            //拼接第2部分
            if (null != c2Str) {
                showMsgBuilder.append("-").append(c2Str);
            }
            //拼接第3部分
            if (null != pStr) {
                showMsgBuilder.append("-").append(pStr);
            }

            //如果builder的长度为0的话我们是不需要对它进行任何操作的
            if (0 != showMsgBuilder.length()) {
                final Map<String, Object> map = new HashMap<>();
                map.put(voiceConfCfKey, showMsgBuilder.toString());
                maps.add(map);
                // Earlier builder text is discarded here, not flushed. If the element has none of
                // the three attributes, nothing is added and the text is kept.
                text.delete(0, text.length());
            }
        }
    }

    /**
     * 追加回复引用转码
     *
     * @param type
     * @param xmlPullParser
     * @param text
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void appendElriLor(String type, XmlPullParser xmlPullParser, StringBuilder text)
            throws XmlPullParserException, IOException {
        // Writes a reply or quote token into the shared text, in the form that elriLorPattern
        // later matches. Type "2" skips the element instead.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            String t = xmlPullParser.getAttributeValue(null, "t");
            // A t that isAllDigits rejects counts as 0, so any value other than 2 is treated as a
            // reply.
            int tInt = StringCheckUtils.isAllDigits(t) ? Integer.parseInt(t) : 0;
            // t为2时是引用，否则是回复
            if (tInt == 2) {
                // The token pattern's .*? groups do not cross line breaks and stop at the first
                // quote-brace, so the content is flattened before it is wrapped.
                String content = xmlPullParser.getAttributeValue(null, "c");
                //空白替换为空格，并把结尾的"}拆开
                content = content.replaceAll("\\s", " ").replace("\"}", "\" }");
                // For example, c "hi", s_basemsgid "5" and s_msgid2 "7" give {引用:"hi" 参数:"5:7"}
                // once the closing quote and brace are appended at the end.
                text.append("{引用:\"").append(content).append("\" 参数:\"");

                String baseMsgId = xmlPullParser.getAttributeValue(null, "s_basemsgid");
                String msgId = xmlPullParser.getAttributeValue(null, "s_msgid2");
                // The ids are written only when both are digit strings; otherwise the parameter
                // stays empty, as 参数:"".
                if (StringCheckUtils.isAllDigits(baseMsgId) && StringCheckUtils.isAllDigits(msgId)) {
                    LogUtil.d(logTag, "s_basemsgid: " + baseMsgId + " || s_msgid2: " + msgId);
                    text.append(baseMsgId).append(":").append(msgId);
                }
            } else {
                String imid = xmlPullParser.getAttributeValue(null, "imid");
                String nickName = xmlPullParser.getAttributeValue(null, "n");
                // A missing or blank n becomes "--". A digits-only imid that ContactResolver
                // resolves to a user with a non-empty show name replaces that value.
                if (StringCheckUtils.isNullOrBlankText(nickName)) {
                    nickName = "--";
                }
                if (!TextUtils.isEmpty(imid) && TextUtils.isDigitsOnly(imid)) {
                    try {
                        Friend friend = ContactResolver.getUser(Long.parseLong(imid));
                        if (friend != null) {
                            if (!TextUtils.isEmpty(friend.getShowName())) {
                                nickName = friend.getShowName();
                            }
                        }
                    } catch (Exception e) {
                        // A failed lookup is logged, and the nickname taken from the attribute is
                        // kept.
                        LogUtil.e(logTag, "getFriendByImid error", e);
                    }
                }

                String content = xmlPullParser.getAttributeValue(null, "c");
                //空白替换为空格，并把结尾的"}拆开
                content = content.replaceAll("\\s", " ").replace("\"}", "\" }");
                // For example, nick "Ann", c "ok", ids 5 and 7 and imid "9" give {回复:"Ann;ok"
                // 参数:"5:7" imid:"9"}. getElriLorText later splits this token at its first ';'.
                text.append("{回复:\"").append(nickName).append(";").append(content).append("\" 参数:\"");
                String baseMsgId = xmlPullParser.getAttributeValue(null, "s_basemsgid");
                String msgId = xmlPullParser.getAttributeValue(null, "s_msgid2");

                if (StringCheckUtils.isAllDigits(baseMsgId) && StringCheckUtils.isAllDigits(msgId)) {
                    LogUtil.d(logTag, "s_basemsgid: " + baseMsgId + " || s_msgid2: " + msgId);
                    text.append(baseMsgId).append(":").append(msgId);
                }

                if (!TextUtils.isEmpty(imid)) {
                    text.append("\" imid:\"").append(imid);
                }
            }

            // Image info from the element is attached only when its list is non-empty. The JSON is
            // Base64-encoded without line wrapping, so no quotes or line breaks appear inside the
            // token.
            ElriLorObject elriLor = ElriLorObject.parseXmlToElriLor(xmlPullParser);
            if (elriLor != null) {
                List<?> imgInfoList = elriLor.getImgInfoList();
                if (imgInfoList != null && !imgInfoList.isEmpty()) {
                    String json = JSON.toJSONString(elriLor);
                    LogUtil.d(logTag, "reply json:" + json);
                    json = new String(Base64.encode(json.getBytes(), Base64.NO_WRAP));
                    text.append("\" reply_quote:\"").append(json);
                }
            }

            // Closes the token for both branches; getElriLorText and getReplyDisplayText find it
            // again with elriLorPattern.
            text.append("\"}");
            LogUtil.d(logTag, "reply ret: " + text);
        }
    }

    /**
     * Removes only one trailing zero-width space, the one appendZeroWidthSpace adds. msg must not
     * be null.
     */
    public static String stripZeroWidthSpace(final String msg) {
        // 去掉结尾的零宽空格
        final String zeroWidthSpace = "\u200b";
        if (msg.endsWith(zeroWidthSpace)) {
            return msg.substring(0, msg.length() - 1);
        }
        return msg;
    }

    /**
     * 添加语音消息
     */
    public static void parseVoice(String type, XmlPullParser xmlPullParser, List<Map<String, Object>> maps, StringBuilder text) throws XmlPullParserException, IOException {
        // Unlike parseRisk, text collected before the voice element is dropped, not flushed into
        // its own map.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            // 如果以前有文字消息，就清空
            if (0 != text.length()) {
                text.delete(0, text.length());
            }

            // A null result adds no map, and the cleared text stays cleared.
            AudioObject audioObject = AudioObject.parseXml(xmlPullParser);

            if (null != audioObject) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(audioMsgKey, audioObject);
                maps.add(messageMap);
            }
        }
    }

    public static void parseCloudFile(String type, XmlPullParser xmlPullParser, List<Map<String, Object>> maps, StringBuilder text)
            throws XmlPullParserException, IOException {
        // Like parseVoice, this drops earlier text. The map stores the CloudFile serialized back
        // to xml by toXml, not the object itself.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            // 如果以前有文字消息，就清空
            if (0 != text.length()) {
                text.delete(0, text.length());
            }

            CloudFile cloudFile = CloudFile.parseXml(xmlPullParser);

            if (null != cloudFile) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(cloudFileMsgKey, cloudFile.toXml());
                maps.add(messageMap);
            }
        }
    }

    /**
     * 解析内容的风控信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseRisk(final String type, final XmlPullParser xmlPullParser, final List<Map<String, Object>> maps, final StringBuilder text)
            throws XmlPullParserException, IOException {
        // Pending text is flushed first, so the text map stays ahead of the risk map in list
        // order.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            if (0 != text.length()) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(textMsgKey, text.toString());
                maps.add(messageMap);
                text.delete(0, text.length());
            }
            final String recvHint = xmlPullParser.getAttributeValue(null, "recv_hint");
            final String sendHint = xmlPullParser.getAttributeValue(null, "send_hint");

            final String riskFromErrorMsg = xmlPullParser.getAttributeValue(null, "from_error_msg");
            final String riskFromErrorMsgEn = xmlPullParser.getAttributeValue(null, "from_error_msg_en");

            final String riskToErrorMsg = xmlPullParser.getAttributeValue(null, "to_error_msg");
            final String riskToErrorMsgEn = xmlPullParser.getAttributeValue(null, "to_error_msg_en");
            final Map<String, Object> riskMap = new HashMap<>();
            // For example, recv_hint "r" with no send_hint gives "r- ".
            riskMap.put(riskMsgKey, (recvHint == null ? " " : recvHint) + "-" + (sendHint == null ? " " : sendHint));
            riskMap.put(riskFromErrorMsgKey, riskFromErrorMsg);
            riskMap.put(riskFromErrorMsgEnKey, riskFromErrorMsgEn);
            riskMap.put(riskToErrorMsgKey, riskToErrorMsg);
            riskMap.put(riskToErrorMsgEnKey, riskToErrorMsgEn);
            maps.add(riskMap);
        }

    }

    /**
     * 解析auto_in功能信息
     */
    public static void parseAutoIn(final String type, final XmlPullParser xmlPullParser, final List<Map<String, Object>> maps) {
        // Only type "0" is handled, and the map stores whatever AutoInEntity.parseXml returns.
        // Other types add nothing and skip nothing.
        if (TYPE_START.equals(type)) {
            final AutoInEntity autoIn = AutoInEntity.parseXml(xmlPullParser);
            final Map<String, Object> map = new HashMap<>();
            map.put(autoInFunctionKey, autoIn);
            maps.add(map);
        }

    }

    /**
     * The dyn_card_flag tag's value ("1" when the card was recognised): its first attribute, "" without one.
     */
    public static String readDynCardFlag(XmlPullParser xmlParser) {
        // Reads attribute 0 whatever its name, so the flag must be the element's first attribute.
        return xmlParser.getAttributeCount() > 0 ? xmlParser.getAttributeValue(0) : "";
    }

    public static void parseDynCard(final String type, final XmlPullParser xmlParser, final List<Map<String, Object>> maps, final StringBuilder text) {
        // Pending text is flushed before the flag map, keeping list order. Types other than "0"
        // add nothing and skip nothing.
        if (TYPE_START.equals(type)) {
            if (0 != text.length()) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(textMsgKey, text.toString());
                maps.add(messageMap);
                text.delete(0, text.length());
            }
            final Map<String, Object> map = new HashMap<>();
            map.put(dynCardFunctionKey, readDynCardFlag(xmlParser));
            maps.add(map);
        }
    }

    /**
     * 添加会议消息
     */
    public static void parseMeeting(final String type, final XmlPullParser xmlPullParser, final List<Map<String, Object>> maps) {
        // Only type "0" is handled, and the map stores whatever MeetingEntity.parseXml returns.
        if (TYPE_START.equals(type)) {
            final MeetingEntity meeting = MeetingEntity.parseXml(xmlPullParser);
            final Map<String, Object> map = new HashMap<>();
            map.put(meetingFunctionKey, meeting);
            maps.add(map);
        }

    }

    /**
     * 添加文档协同邀请消息
     *
     * @param key3s 需要添加的东西
     */
    public static void addDocCoEditInv(String key3s, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(docCoEditInvKey, key3s);
        maps.add(map);
    }

    /**
     * 添加会议纪要分享消息
     *
     * @param key3s 需要添加的东西
     */
    public static void addMeetingSummaryMsg(String key3s, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(meetingSummaryShareKey, key3s);
        maps.add(map);
    }

    /**
     * 添加直播结束key
     *
     * @param msg 需要添加的东西
     */
    public static void addLiveEndMsg(final String msg, final List<Map<String, Object>> maps) {
        // Called for cfn 18 before any child is read; the value is the whole xml.
        final Map<String, Object> map = new HashMap<>();
        map.put(liveEndKey, msg);
        maps.add(map);
    }

    /**
     * The value is the whole xml of a message whose supported-cfn element starts with a bos_file
     * child.
     */
    public static void addBosFileMsg(final String msg, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(bosMsgKey, msg);
        maps.add(map);
    }

    /**
     * 添加红包消息
     *
     * @param msg 需要添加的东西
     */
    public static void addLuckyMoneyMsg(final String msg, final List<Map<String, Object>> maps) {
        final Map<String, Object> map = new HashMap<>();
        map.put(luckyMoneyMsgKey, msg);
        maps.add(map);
    }

    /**
     * 添加信息流文件消息
     *
     * @param msg 需要添加的东西
     */
    public static void addInfoflowFileMsg(final String msg, final List<Map<String, Object>> messageMapList) {
        final Map<String, Object> message = new HashMap<>();
        message.put(infoflowFileKey, msg);
        messageMapList.add(message);
    }

    /**
     * 解析内容的分享信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseShareInfo(final String type, final XmlPullParser xmlPullParser, final String key3s, final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        // Type "0" adds the whole xml and clears pending text without flushing it. The parser is
        // left on the start tag, so the main loop still visits the element's children.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            final Map<String, Object> shareMap = new HashMap<>();
            shareMap.put(infoShareKey, key3s);
            maps.add(shareMap);
            text.delete(0, text.length());
        }
    }

    /**
     * 解析内容的文件分享信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseFileShare(final String type, final XmlPullParser xmlPullParser, final String key3s, final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        // Unlike parseShareInfo, the subtree is skipped after the map is added, so none of its
        // children reach processElement.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            text.delete(0, text.length());
            final Map<String, Object> shareMap = new HashMap<>();
            shareMap.put(fileShareMsgKey, key3s);
            maps.add(shareMap);
            skipElement(xmlPullParser);
        }
    }

    /**
     * 解析内容的分享信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseShareMsg(final String type, final XmlPullParser xmlPullParser, final String key3s, final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        // Follows the same flow as parseShareInfo: pending text is cleared and the children are
        // not skipped here.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            final Map<String, Object> shareMap = new HashMap<>();
            shareMap.put(shareMsgKey, key3s);
            maps.add(shareMap);
            text.delete(0, text.length());
        }
    }

    /**
     * 解析内容的待办信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseTodoMsg(final String type, final XmlPullParser xmlPullParser, final String key3s,
                                    final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            final Map<String, Object> shareMap = new HashMap<>();
            shareMap.put(todoMsgKey, key3s);
            maps.add(shareMap);
            text.delete(0, text.length());
        }
    }

    /**
     * 解析内容的消息卡片信息
     *
     * @param type
     * @param xmlPullParser
     * @param maps
     * @param text
     */
    public static void parseAppMsg(final String type, final XmlPullParser xmlPullParser, final String key3s, final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        // Skips the subtree as parseFileShare does, so the card's child elements are not routed
        // again as text or images.
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            final Map<String, Object> shareMap = new HashMap<>();
            shareMap.put(appMsgKey, key3s);
            maps.add(shareMap);
            text.delete(0, text.length());
            skipElement(xmlPullParser);
        }
    }

    public static void parseCmdRobot(StringBuilder text, String atString, XmlPullParser xmlPullParser) {
        // Acts only on a cmd_robot element. cmd_id "12" with atString "@bot" gives {cmd:12|@bot},
        // and a cmd_id of 0 or less appends atString alone. A missing or non-numeric cmd_id throws
        // NumberFormatException, which parseMessageXml does not catch.
        if (cmdRobotTag.equals(xmlPullParser.getName())) {
            final long cmdId = Long.parseLong(xmlPullParser.getAttributeValue(null, "cmd_id"));
            if (cmdId > 0) {
                text.append("{cmd:").append(cmdId).append("|");
                if (!TextUtils.isEmpty(atString)) {
                    text.append(atString);
                }
                text.append("}");
            } else {
                text.append(atString);
            }
        }
    }

    /**
     * 解析@机器人
     */
    public static void parseAtRobot(StringBuilder text, String atString, XmlPullParser xmlPullParser) {
        // robot_id "7" with atString "@bot" gives {@:"7|bot"}: the first character of atString is
        // dropped, in the form mentionPattern matches. A robot_id of 0 or less gives "@" followed
        // by atString, and a non-numeric robot_id throws NumberFormatException.
        if (atRobotTag.equals(xmlPullParser.getName())) {
            final long robotId = Long.parseLong(xmlPullParser.getAttributeValue(null, "robot_id"));
            if (robotId > 0) {
                text.append("{@:\"").append(robotId).append("|");
                if (!TextUtils.isEmpty(atString)) {
                    text.append(atString, 1, atString.length());
                }
                text.append("\"}");
            } else {
                text.append("@").append(atString);
            }
        }
    }

    public static void parseImage(String type, XmlPullParser xmlPullParser,
                                  List<Map<String, Object>> maps, StringBuilder text) throws XmlPullParserException, IOException {
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {

            // Pending text is flushed so that it precedes the image in list order.
            if (null != text && 0 != text.length()) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(textMsgKey, text.toString());
                maps.add(messageMap);
                text.delete(0, text.length());
            }

            final String md5 = xmlPullParser.getAttributeValue(null, "md5");
            String extension = xmlPullParser.getAttributeValue(null, "t");
            // A missing extension defaults to jpg, and one leading dot is removed. So t ".png"
            // with md5 "abc" gives "abc.png", and an absent md5 gives "null.jpg".
            if (extension == null || extension.length() == 0) {
                extension = "jpg";
            }
            if (extension.startsWith(".")) {
                extension = extension.substring(1);
            }

            final HashMap<String, Object> messageMap = new HashMap<>();
            messageMap.put(imgMsgKey, md5 + "." + extension);

            String imageWidth = xmlPullParser.getAttributeValue(null, "w");
            String imageHeight = xmlPullParser.getAttributeValue(null, "h");
            if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
                messageMap.put(IMAGE_WIDTH, imageWidth);
                messageMap.put(IMAGE_HEIGHT, imageHeight);
            }

            String originalImgMd5 = xmlPullParser.getAttributeValue(null, "o_md5");

            // Original-image keys are filled only when o_md5 is present. The original's extension
            // falls back to the thumbnail's when o_t is empty.
            if (null != originalImgMd5 && originalImgMd5.length() > 0) {
                String originalImgExt = xmlPullParser.getAttributeValue(null, "o_t");

                if (null != originalImgExt && 0 < originalImgExt.length()) {
                    if (originalImgExt.startsWith(".")) {
                        originalImgExt = originalImgExt.substring(1);
                    }

                    messageMap.put(originalImgKey, originalImgMd5 + "." + originalImgExt);
                } else {
                    messageMap.put(originalImgKey, originalImgMd5 + "." + extension);
                }

                String originalSize = xmlPullParser.getAttributeValue(null, "o_size");

                if (null != originalSize && originalSize.length() > 0) {
                    messageMap.put(originalSizeKey, originalSize);
                }

                String originalImageWidth = xmlPullParser.getAttributeValue(null, "o_w");
                String originalImageHeight = xmlPullParser.getAttributeValue(null, "o_h");

                if (!TextUtils.isEmpty(originalImageWidth) && !TextUtils.isEmpty(originalImageHeight)) {
                    messageMap.put(originalImageWidthKey, originalImageWidth);
                    messageMap.put(originalImageHeightKey, originalImageHeight);
                }
            }

            String thumbData;
            // next() advances exactly one event, so the thumbnail is read only when <thumb> is the
            // very next start tag, with no text in between.
            if (xmlPullParser.next() == XmlPullParser.START_TAG && "thumb".equals(xmlPullParser.getName())) {
                thumbData = xmlPullParser.getAttributeValue(null, "thumbdata");
                final String thumbFileName = (String) messageMap.get(imgMsgKey);
                // isPlainFileName keeps the written path directly inside StoragePaths.imageDir.
                if (!TextUtils.isEmpty(thumbData) && isPlainFileName(thumbFileName)) {
                    String path = StoragePaths.imageDir + thumbFileName;

                    byte[] data = Base64.decode(thumbData.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);

                    File file = new File(path);
                    // File.length() is 0 for a file that does not exist, so the data is written
                    // when the file is absent or when its size differs from the decoded bytes.
                    if ((file.length()) != (data.length)) {
                        FileUtil2.writeBytesToFile(path, data);
                    }
                    messageMap.put(IMAGE_THUMB, true);
                }
            }

            LogUtil.i("ImageOpt:Receive1", "MsgMap:" + messageMap.get(imgMsgKey) + " " + messageMap.get(IMAGE_WIDTH) + " " + messageMap.get(IMAGE_HEIGHT));

            // Added after the thumbnail step, so IMAGE_THUMB is already set.
            maps.add(messageMap);
            // If next() landed on <thumb>, this skips it and stops on </thumb>. If it landed on
            // </img>, the empty tag stack returns at once. Either way the main loop's next()
            // continues from there.
            skipElement(xmlPullParser);
        }
    }

    /**
     * True only for a non-empty name that is neither . nor .. and has no path separator, since
     * File.getName() then returns the name unchanged.
     */
    private static boolean isPlainFileName(final String name) {
        return !TextUtils.isEmpty(name)
                && !".".equals(name)
                && !"..".equals(name)
                && new File(name).getName().equals(name);
    }

    public static void parseFace(String type, XmlPullParser xmlPullParser,
                                 List<Map<String, Object>> maps, StringBuilder text) throws XmlPullParserException, IOException {
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {

            // Falls back to face_id when id is absent or empty.
            String emotionId = xmlPullParser.getAttributeValue(null, "id");
            if (emotionId == null || emotionId.length() == 0) {
                emotionId = xmlPullParser.getAttributeValue(null, "face_id");
            }
            if (emotionId != null) {
                // Ids starting with b or o become separate parts. Pending text is flushed, and the
                // OFFICE table, then the BUBBLE table, supplies the tag.
                if (emotionId.startsWith("b") || emotionId.startsWith("o")) {
                    if (0 != text.length()) {
                        final HashMap<String, Object> messageMap = new HashMap<>();
                        messageMap.put(textMsgKey, text.toString());
                        maps.add(messageMap);
                        text.delete(0, text.length());
                    }

                    int expressionPathId = EmotionTable.OFFICE.ids.indexOf(emotionId);
                    if (expressionPathId != -1) {
                        final HashMap<String, Object> messageMap = new HashMap<>();
                        messageMap.put(expressionMsgKey, EmotionTable.OFFICE.tags.get(expressionPathId));
                        maps.add(messageMap);
                        return;
                    }
                    int remoteExpressionPathId = EmotionTable.BUBBLE.ids.indexOf(emotionId);
                    if (remoteExpressionPathId != -1) {
                        final HashMap<String, Object> messageMap = new HashMap<>();
                        messageMap.put(expressionMsgKey, EmotionTable.BUBBLE.tags.get(remoteExpressionPathId));
                        maps.add(messageMap);
                        return;
                    }
                } else {
                    // Other ids are inline. Whenever the ExpressionLogic.EMOTION_IDS list is
                    // non-empty it replaces the NORMAL table, and the tag is appended to the
                    // running text.
                    int id = EmotionTable.NORMAL.ids.indexOf(emotionId);
                    if (ExpressionLogic.EMOTION_IDS.size() > 0) {
                        id = ExpressionLogic.EMOTION_IDS.indexOf(emotionId);
                    }
                    if (id != -1) {

                        // EMOTION_CODES is read with the index found above; when it is empty, the
                        // NORMAL tags are used instead.
                        String emotionTag = ExpressionLogic.EMOTION_CODES.size() > 0 ? ExpressionLogic.EMOTION_CODES.get(id) : EmotionTable.NORMAL.tags.get(id);

                        text.append(emotionTag);
                        return;
                    }
                }
            }
            // Unknown ids, b or o ids found in neither table, and an absent id all end here as
            // "[n]"; an absent n gives "[null]".
            text.append("[").append(xmlPullParser.getAttributeValue(null, "n")).append("]");
        }
    }

    public static void parseCface(final Context context, final String type, final XmlPullParser xmlPullParser,
                                  final List<Map<String, Object>> maps, final StringBuilder text) throws XmlPullParserException, IOException {
        if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_START.equals(type)) {
            // Pending text is flushed so that it precedes the face in list order.
            if (0 != text.length()) {
                final HashMap<String, Object> messageMap = new HashMap<>();
                messageMap.put(textMsgKey, text.toString());
                maps.add(messageMap);
                text.delete(0, text.length());
            }

            final String md5 = xmlPullParser.getAttributeValue(null, "md5");
            String extension = xmlPullParser.getAttributeValue(null, "t");
            final String name = xmlPullParser.getAttributeValue(null, "n");
            final String isOfficial = xmlPullParser.getAttributeValue(null, "o");

            final HashMap<String, Object> messageMap = new HashMap<>();
            // All non-official faces share one fixed name instead of the n attribute.
            final String faceName = "1".equals(isOfficial) ? name : "non_official_remote_expression";
            if (null != md5 && md5.length() > 0) {
                // Unlike parseImage, a leading dot in t is kept here.
                if (null == extension || extension.length() == 0) {
                    extension = "jpg";
                }
                // For example, md5 "abc", no t, o "1" and n "smile" give "abc;jpg;smile".
                messageMap.put(remoteExpressionKey, md5 + ";" + extension + ";" + faceName);
                String imageWidth = xmlPullParser.getAttributeValue(null, "w");
                String imageHeight = xmlPullParser.getAttributeValue(null, "h");
                if (!TextUtils.isEmpty(imageWidth) && !TextUtils.isEmpty(imageHeight)) {
                    messageMap.put(IMAGE_WIDTH, imageWidth);
                    messageMap.put(IMAGE_HEIGHT, imageHeight);
                }
            } else {
                // Without an md5, the map holds the localized face label as text instead.
                messageMap.put(textMsgKey, context.getResources().getString(R.string.face_label));
            }
            maps.add(messageMap);
        }
    }

    /**
     * 去掉text元素中的群@、@全体成员和@机器人信息
     */
    public static String clearGroupAtInfo(String input) {

        // Line breaks become character references before DOM parsing so that they survive as text.
        // On any error, this escaped and trimmed string is returned, not the original input.
        String content = input.trim();
        // Extract the \n as the same time:
        content = content.replace("\n", "&#10;");
        // Extract the \r so it doesn't get wiped out:
        content = content.replace("\r", "&#13;");

        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
        final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // Rejects DOCTYPE declarations when the parser supports this feature; otherwise
            // parsing goes on with defaults.
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // 解析器不支持该特性时按默认配置解析
        }
        Document doc;
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(in);
            final NodeList textNodeList = doc.getElementsByTagName("text");
            for (int i = 0; i < textNodeList.getLength(); i++) {
                Element text = (Element) textNodeList.item(i);
                // getElementsByTagName matches all descendants, but removeChild accepts only
                // direct children of this text element. Any DOM exception falls to the catch
                // below.
                NodeList atList = text.getElementsByTagName("at");
                for (int j = 0; j < atList.getLength(); j++) {
                    text.removeChild(atList.item(j));
                    // cfAttributeNames.get(4) is "cf5", the attribute that marks a group @ in
                    // parseText. Removing an attribute that is not present throws, which also ends
                    // in the catch.
                    text.getAttributes().removeNamedItem(cfAttributeNames.get(4));
                }
                NodeList atAllList = text.getElementsByTagName("at_all");
                for (int j = 0; j < atAllList.getLength(); j++) {
                    text.removeChild(atAllList.item(j));
                    text.getAttributes().removeNamedItem("cfn");
                }
                NodeList atRobotList = text.getElementsByTagName("at_robot");
                for (int j = 0; j < atRobotList.getLength(); j++) {
                    text.removeChild(atRobotList.item(j));
                    text.getAttributes().removeNamedItem("cfn");
                }
            }

            //to string
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            // Serializes the edited document as UTF-8 without an XML declaration.
            tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            tf.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e("MessagePatterns", "clearGroupAtInfoOfMsgBody error", e);
            return content;
        }

    }

    /**
     * Writes the all-members token that mentionPattern matches.
     */
    public static void parseAtAll(StringBuilder text) {
        //@全体成员
        text.append("{@:\"all\"}");
    }

    public static String parseText(String type, XmlPullParser xmlPullParser, StringBuilder text)
            throws NumberFormatException, XmlPullParserException, IOException {
        String fitText = null;
        //cf5为1时解析群@
        if ("1".equals(xmlPullParser.getAttributeValue(null, "cf5"))) {
            // The cf5 check runs before the type check, so a group-@ text ignores its cf type. For
            // example, c "@Ann" followed by <at imid="42"> gives {@:"42|Ann"}, because the first
            // character of the escaped c is dropped.
            final String atText = xmlPullParser.getAttributeValue(null, "c");
            // Moves to the next start tag, expected to be the at child; if a different tag comes,
            // nothing is appended.
            skipToNextTag(xmlPullParser);
            if (atTag.equals(xmlPullParser.getName())) {
                // A missing or non-numeric imid throws NumberFormatException to the caller.
                long uid = Long.parseLong(xmlPullParser.getAttributeValue(null, "imid"));
                if (uid > 0) {
                    text.append("{@:\"").append(uid).append("|");
                    if (!TextUtils.isEmpty(atText)) {
                        final String escapedAtText = CommonUtil.escapeHtml(atText);
                        text.append(escapedAtText, 1, escapedAtText.length());
                    }
                    text.append("\"}");
                } else {
                    text.append("@").append(null != atText ? CommonUtil.escapeHtml(atText) : "");
                }
            }
        } else if (TYPE_END.equals(type)) {
            //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
            skipElement(xmlPullParser);
        } else if (TYPE_TEXT.equals(type)) {//如果type为文本的话
            // Type "1" appends the escaped text and returns the raw c as fit text, which
            // processElement adds to the running summary.
            final String textStr = xmlPullParser.getAttributeValue(null, "c");
            text.append(CommonUtil.escapeHtml(textStr != null ? textStr : ""));
            fitText = textStr != null ? textStr : "";
        } else if (TYPE_START.equals(type)) {
            String textStr = xmlPullParser.getAttributeValue(null, "c");
            // c is Base64-decoded as UTF-8 only when encoded is "true"; for example, "aGk="
            // becomes "hi". Invalid Base64 appends nothing.
            if (null != textStr && "true".equalsIgnoreCase(xmlPullParser.getAttributeValue(null, "encoded"))) {
                try {
                    textStr = new String(Base64.decode(textStr, Base64.DEFAULT), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    LogUtil.e("MessagePatterns", "parseText", e);
                    textStr = null;
                }
            }
            text.append(null != textStr ? CommonUtil.escapeHtml(textStr) : "");
        }
        // Returns null for every type except "1".
        return fitText;
    }

    /**
     * Tracks open tags by name from the current event on, and returns on the END_TAG that closes
     * the first start tag, leaving the parser there for the caller's next(). Called on an END_TAG,
     * it returns at once, and an end tag whose name differs from the innermost open one is not
     * popped. For example, at <img> in <img><thumb/></img> it pushes img and thumb, pops both and
     * stops on </img>.
     */
    public static void skipElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        List<String> startLabel = new LinkedList<>();
        int type = xmlPullParser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            switch (type) {
                case XmlPullParser.START_TAG:
                    startLabel.add(0, xmlPullParser.getName());
                    break;
                case XmlPullParser.END_TAG:
                    if (startLabel.size() == 0) {
                        return;
                    }
                    if (xmlPullParser.getName().equals(startLabel.get(0))) {
                        startLabel.remove(0);
                        if (startLabel.size() == 0) {
                            return;
                        }
                    }
            }
            type = xmlPullParser.next();
        }
    }

    public static String processElement(Context context, String type, String textContent, String msg, XmlPullParser xmlPullParser,
                                        List<Map<String, Object>> maps, StringBuilder text) throws NumberFormatException, XmlPullParserException, IOException {
        // Routes the current start tag by name; type is the cf value and msg is the whole message
        // xml. Unknown tags do nothing. textContent is the running fit text: only text and url of
        // type "1" add to it, and the result is returned for the caller to keep.
        final String tmpXmlPullParser = xmlPullParser.getName();
        // Events other than tags have no name and change nothing.
        if (tmpXmlPullParser == null) {
            return textContent;
        }

        switch (tmpXmlPullParser) {
            case "voice":
            case "hdvoice":
                parseVoice(type, xmlPullParser, maps, text);
                break;
            case "text": {
                String msgText = parseText(type, xmlPullParser, text);
                if (null == msgText) {
                    msgText = "";
                }
                textContent += msgText;
                break;
            }
            case "img":
                parseImage(type, xmlPullParser, maps, text);
                break;
            case "shareinfo":
                parseShareInfo(type, xmlPullParser, msg, maps, text);
                break;
            case "risk":
                parseRisk(type, xmlPullParser, maps, text);
                break;
            case "cface":
                parseCface(context, type, xmlPullParser, maps, text);
                break;
            case "reply":
                appendElriLor(type, xmlPullParser, text);
                break;
            case "face":
                parseFace(type, xmlPullParser, maps, text);
                break;
            case "url": {
                String urlMsg = parseUrl(type, xmlPullParser, text);
                if (null == urlMsg) {
                    urlMsg = "";
                }
                textContent = textContent + urlMsg;
                break;
            }
            case "auto_in":
                parseAutoIn(type, xmlPullParser, maps);
                break;
            case shareMsgTag:
                parseShareMsg(type, xmlPullParser, msg, maps, text);
                break;
            case "todomsg":
                parseTodoMsg(type, xmlPullParser, msg, maps, text);
                break;
            case "appmsg":
                parseAppMsg(type, xmlPullParser, msg, maps, text);
                break;
            case "share_file":
                parseFileShare(type, xmlPullParser, msg, maps, text);
                break;
            case "voip":
                parseVoipConf(type, xmlPullParser, maps, text);
                break;
            case "dyn_card_flag":
                parseDynCard(type, xmlPullParser, maps, text);
                break;
            case "cloud_file":
                parseCloudFile(type, xmlPullParser, maps, text);
                break;
            case "infopipeline_data":
                parseMeeting(type, xmlPullParser, maps);
                break;
            default:
                break;
        }

        return textContent;
    }

    public static int getCfnValue(XmlPullParser xmlPullParser, int cfnNone) {
        // A missing or empty cfn gives cfnNone; a non-numeric value throws NumberFormatException.
        final String stringValue = xmlPullParser.getAttributeValue(null, "cfn");
        return TextUtils.isEmpty(stringValue) ? cfnNone : Integer.parseInt(stringValue);
    }

    public static String getCfAttributeValue(XmlPullParser xmlPullParser, String cfNull) {
        // The first non-empty value in the order cf, cf2 … cf10 wins; for example, cf "" and cf3
        // "2" give "2".
        for (String cfAttributeName : cfAttributeNames) {
            String cf = xmlPullParser.getAttributeValue(null, cfAttributeName);
            if (null != cf && cf.length() > 0) {
                return cf;
            }
        }
        return cfNull;
    }

    // 聊天窗口用的转码
    public static List<Map<String, Object>> parseMessageXml(final Context context, final String msg) {
        // Each map holds one part, in document order; the FIT_TEXT and MSG_CFN_XML keys are copied
        // into all of them at the end.
        final List<Map<String, Object>> maps = new ArrayList<>();
        String fitMsgTxt = "";
        // 无法按cfn拆分时记录的原始xml
        String cfnXml = null;

        // A null msg gives null, not an empty list. Parse errors instead give the parts read so
        // far.
        if (null == msg) {
            LogUtil.i(logTag, "XML 解析失败，xml 为空");
            return null;
        }

        // XML attribute-value normalization would turn literal line breaks into spaces, so they
        // become character references. This escaped string is also what the whole-xml keys store.
        String xml = msg.trim();

        // Extract the \n as the same time:
        xml = xml.replace("\n", "&#10;");
        // Extract the \r so it doesn't get wiped out:
        xml = xml.replace("\r", "&#13;");

        // Shared running text: helpers append inline pieces to it and flush or clear it around
        // block pieces.
        final StringBuilder text = new StringBuilder();
        // Holds at most one value, the cfn of the last element that set one. That value decides
        // whether later cfn 0 or 999 siblings are skipped.
        final LinkedList<Integer> cfnList = new LinkedList<>();

        try {
            final StringReader reader = new StringReader(xml.trim());
            final XmlPullParserFactory xmlFactory = XmlPullParserFactory.newInstance();
            final XmlPullParser pullParser = xmlFactory.newPullParser();
            pullParser.setInput(reader);
            // Set at </msg>, so anything after the message element is ignored.
            boolean isParsedFinished = false;
            // 解析到新结构消息后只再处理risk、auto_in和infopipeline_data
            boolean isNewEngineParsed = false;
            int xmlPullParserType = pullParser.getEventType();

            while (xmlPullParserType != XmlPullParser.END_DOCUMENT) {
                switch (xmlPullParserType) {
                    case XmlPullParser.END_TAG:
                        if ("msg".equals(pullParser.getName())) {
                            isParsedFinished = true;
                        }
                        break;
                    case XmlPullParser.START_TAG:
                        final String name = pullParser.getName();
                        // The msg element itself carries no content. The parser moves to its first
                        // descendant start tag, and this same pass handles that tag.
                        if ("msg".equals(name)) {
                            //只要是msg就跳过这个元素去解析他的内容
                            skipToNextTag(pullParser);
                        }

                        // After a new-structure part, only these three tags are still handled. Any
                        // other start tag is left for next() to step into.
                        if (isNewEngineParsed
                                && !"risk".equals(pullParser.getName())
                                && !"auto_in".equals(pullParser.getName())
                                && !"infopipeline_data".equals(pullParser.getName())) {
                            break;
                        }

                        // cf is read only when there is no cfn; with a cfn, the element is always
                        // handled as type "0".
                        final int cfnToUse = getCfnValue(pullParser, CFN_NONE);
                        String cf = TYPE_START;
                        if (CFN_NONE == cfnToUse) {
                            cf = getCfAttributeValue(pullParser, TYPE_START);
                        }

                        if (CFN_NONE == cfnToUse) {
                            // An element without cfn ends any cfn group, so later cfn 0 or 999
                            // elements are processed again.
                            cfnList.clear();
                            fitMsgTxt = processElement(context, cf, fitMsgTxt, xml, pullParser, maps, text);
                        } else if (CFN_DEFAULT == cfnToUse || CFN_SPECIAL == cfnToUse) {
                            // For example, a cfn 11 element followed by a cfn 0 sibling: the list
                            // holds 11, a supported type, so the sibling is skipped.
                            final int tempCFN = cfnList.isEmpty() ? CFN_NONE : cfnList.getLast();
                            if (CFN_NONE < tempCFN && supportedCfnTypes.contains(tempCFN)) {
                                //跳过这个元素
                                skipElement(pullParser);
                            } else {
                                fitMsgTxt = processElement(context, cf, fitMsgTxt, xml, pullParser, maps, text);
                            }
                        } else if (CFN_NONE < cfnToUse && supportedCfnTypes.contains(cfnToUse)) {
                            // Supported cfn values 1–8 and 10–18 are remembered here, and then the
                            // first child tag decides what the part is.
                            cfnList.clear();
                            cfnList.add(cfnToUse);
                            // cfn 18 stores the whole xml as a live-end part without looking at
                            // any children.
                            if (18 == cfnToUse) {
                                addLiveEndMsg(xml, maps);
                                skipElement(pullParser);
                                break;
                            }

                            // Only cfn 11 and 13 read c, which becomes the display text for
                            // at_robot and cmd_robot; other cfn values pass "".
                            String string = (cfnToUse == 11 || cfnToUse == 13) ? pullParser.getAttributeValue(null, "c") : "";
                            // Moves to the next start tag, normally the element's first child.
                            skipToNextTag(pullParser);
                            String imgOrVideo = pullParser.getName();
                            // Video, bos file and lucky money store the whole xml and skip the
                            // child. These breaks leave the switch, not the while loop.
                            if (videoTag.equals(imgOrVideo)) {
                                addVideoMsg(xml, maps);
                                skipElement(pullParser);
                                break;
                            } else if (bosFileTag.equals(imgOrVideo)) {
                                addBosFileMsg(xml, maps);
                                skipElement(pullParser);
                                break;
                            } else if (luckyMoneyTag.equals(imgOrVideo)) {
                                addLuckyMoneyMsg(xml, maps);
                                skipElement(pullParser);
                                break;
                            } else if (namecardTag.equals(pullParser.getName())) {
                                // Namecard, sharemsg and file_msg store the whole xml too, skip
                                // the child, and reach the switch's final break.
                                addVcardMsg(xml, maps);
                                skipElement(pullParser);
                            } else if (shareMsgTag.equals(pullParser.getName())) {
                                // cfn为16时为会议纪要，否则为文档协同邀请
                                if (cfnToUse == 16) {
                                    addMeetingSummaryMsg(xml, maps);
                                } else {
                                    addDocCoEditInv(xml, maps);
                                }
                                skipElement(pullParser);
                            } else if (fileMsgTag.equals(pullParser.getName())) {
                                addInfoflowFileMsg(xml, maps);
                                skipElement(pullParser);
                            } else {
                                // at_all, at_robot and cmd_robot append mention or command tokens
                                // to the running text. processElement then finds no route for
                                // these tags and adds nothing.
                                if (atAllTag.equals(pullParser.getName())) {
                                    parseAtAll(text);
                                }

                                if (atRobotTag.equals(pullParser.getName())) {
                                    parseAtRobot(text, string, pullParser);
                                }

                                if (cmdRobotTag.equals(pullParser.getName())) {
                                    parseCmdRobot(text, string, pullParser);
                                }

                                // For contents or engine, the whole xml becomes one new-structure
                                // part and new-structure mode starts.
                                if (contentsTag.equals(pullParser.getName()) || engineTag.equals(pullParser.getName())) {
                                    addNewEngineMsg(xml, maps);
                                    skipElement(pullParser);
                                    isNewEngineParsed = true;
                                    break;
                                }

                                // Any other child, such as text or img, is routed by its own name
                                // with type "0".
                                fitMsgTxt = processElement(context, cf, fitMsgTxt, xml, pullParser, maps, text);
                            }
                        } else if (supportedCfnTypes.contains(cfnToUse)) {
                            fitMsgTxt = processElement(context, cf, fitMsgTxt, xml, pullParser, maps, text);
                        } else {
                            // Any other cfn, such as 9 or -5, lands here. The element is
                            // processed, the whole xml is recorded for MSG_CFN_XML, and its
                            // subtree is skipped. Because the value is not supported, later cfn 0
                            // siblings are still processed. If processElement already stopped on
                            // the end tag, skipElement returns at once.
                            cfnList.clear();
                            cfnList.add(cfnToUse);
                            fitMsgTxt = processElement(context, cf, fitMsgTxt, xml, pullParser, maps, text);
                            cfnXml = xml;
                            skipElement(pullParser);
                        }
                        break;
                    default:
                        break;
                }

                if (isParsedFinished) {
                    break;
                }
                // Helpers leave the parser on the end tag of what they consumed, so this next()
                // moves past it.
                xmlPullParserType = pullParser.next();
            }
            reader.close();
        } catch (XmlPullParserException | IOException e) {
            // Parse errors are logged, and the parts read so far are still finished and returned.
            // A NumberFormatException from cfn or id attributes is not caught here.
            LogUtil.e(logTag, "", e);
        }

        // Text left after the last block part becomes the final MSG_TEXT map.
        if (0 != text.length()) {
            //剩余的文字放在messageMap中
            final HashMap<String, Object> messageMap = new HashMap<>();
            messageMap.put(textMsgKey, text.toString());
            maps.add(messageMap);
        }

        // For example, a text element of type "1" with c "hi" gives every map FIT_TEXT "hi",
        // including the map flushed just above.
        if (!TextUtils.isEmpty(fitMsgTxt)) {
            for (Map<String, Object> map : maps) {
                map.put(fitTextKey, fitMsgTxt);
            }
        }

        // Every map also carries the whole xml when an unsupported cfn was met.
        if (!TextUtils.isEmpty(cfnXml)) {
            for (Map<String, Object> map : maps) {
                map.put(cfnXmlKey, cfnXml);
            }
        }

        return maps;
    }

    @VisibleForTesting
    public static void skipToNextTag(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Always advances at least one event, then passes over text and end tags. It can therefore
        // leave the current element and stop on a sibling or at END_DOCUMENT.
        int xmlPullParserType = xmlPullParser.next();
        while (XmlPullParser.START_TAG != xmlPullParserType && XmlPullParser.END_DOCUMENT != xmlPullParserType) {
            xmlPullParserType = xmlPullParser.next();
        }
    }

    /**
     * 取消息的原始内容
     *
     * @param msg 消息对象
     */
    public static String getMessageText(@NonNull final MessageChat msg) {
        String msgData;
        int aType = msg.getMsgAType();
        // These six aType values get the body prefixed with "30-"; for example, body "x" gives
        // "30-x".
        if (aType == 39 || aType == 40 || aType == 41 || aType == 80 || aType == 81 || aType == 82) {
            msgData = "30-" + msg.getMsgBody();
        } else if (aType == 48 || aType == 57) {
            // aType 48 and 57 return the body unchanged.
            msgData = msg.getMsgBody();
        } else {
            msgData = msg.getMsgBody();
            // For other aType values, an unencrypted non-empty body has its reply and quote tokens
            // turned into display text by getElriLorText.
            if (!msg.isEncrypted() && !TextUtils.isEmpty(msgData))
                msgData = getElriLorText(msgData);
        }

        return msgData;
    }

    /**
     * 解析链接字串
     * &lt;a href="" linkid=""&gt;&lt;/a&gt;
     *
     * @param type
     * @param xmlPullParser
     * @param text
     */
    public static String parseUrl(final String type,
                                  final XmlPullParser xmlPullParser,
                                  final StringBuilder text) throws XmlPullParserException, IOException {
        // A null type returns null and appends nothing; types other than "0", "1" and "2" also
        // return null.
        if (type == null) {
            return null;
        }
        switch (type) {
            case TYPE_END:
                //如果type为结束的话，我们跳过这个type， 继续走就会走到父元素上面 然后break出去
                skipElement(xmlPullParser);
                break;
            case TYPE_START: {
                // For example, ref R with no c gives <a href="R">R</a>, with the shown text passed
                // through escapeHtml. A non-empty linkid adds a linkid attribute.
                final String urlLink = xmlPullParser.getAttributeValue(null, "ref");
                String urlContent = xmlPullParser.getAttributeValue(null, "c");
                final String linkID = xmlPullParser.getAttributeValue(null, "linkid");
                if (null == urlContent || 0 == urlContent.length()) {
                    urlContent = urlLink;
                }
                if (null != linkID && 0 < linkID.length()) {
                    text.append("<a href=\"" + urlLink + "\" linkid=\"" + linkID + "\">").append(CommonUtil.escapeHtml(urlContent)).append("</a>");
                } else {
                    text.append("<a href=\"" + urlLink + "\">").append(CommonUtil.escapeHtml(urlContent)).append("</a>");
                }
            }
            // Type "0" returns null, so it adds nothing to the fit text.
            break;
            case TYPE_TEXT: {
                final String urlLink = xmlPullParser.getAttributeValue(null, "ref");
                String urlContent = xmlPullParser.getAttributeValue(null, "c");
                String urlMsg = "";

                if (null == urlContent || 0 == urlContent.length()) {
                    urlContent = urlLink;
                }
                // Type "1" returns the anchor for the fit text. When ref and c are both absent, it
                // returns "" and appends no text.
                urlMsg = null == urlContent ? ""
                        : "<a href=\"" + urlLink + "\">" + CommonUtil.escapeHtml(urlContent) + "</a>";

                if (null != urlContent && 0 < urlContent.length()) {
                    text.append("<a href=\"" + urlLink + "\">").append(CommonUtil.escapeHtml(urlContent)).append("</a>");
                }
                return urlMsg;
            }
        }

        return null;
    }

    // 回复引用消息转为显示文本
    public static String getElriLorText(String msg) {
        final StringBuilder builder = new StringBuilder();
        Matcher matcher = elriLorPattern.matcher(msg);
        String content = msg;
        while (matcher.find()) {
            // From elriLorPattern, group 1 is the whole reply token and group 9 the whole quote
            // token.
            String replyText = matcher.group(1);
            if (!TextUtils.isEmpty(replyText)) {
                // The part before the first ';' fills the msg_reply string, and the rest is
                // appended after it. A reply token with no ';' adds nothing.
                int splitIndex = replyText.indexOf(";");
                if (splitIndex != -1) {
                    String replyPrefix = HiApplication.context.getResources()
                            .getString(R.string.msg_reply, replyText.substring(0, splitIndex));
                    builder.append(replyPrefix).append(replyText.substring(splitIndex + 1));
                }
            }
            String quoteText = matcher.group(9);
            if (!TextUtils.isEmpty(quoteText)) {
                // The whole quote token is passed to msg_quote.
                builder.append(HiApplication.context.getResources().getString(R.string.msg_quote, quoteText));
            }
            // Every occurrence of the matched token is removed from the remaining body.
            content = content.replace(msg.substring(matcher.start(), matcher.end()), "");
        }
        // The reply and quote labels come first, then the escaped remainder run through
        // ExpressionParser.toSpannable and flattened with toString.
        return builder.append(ExpressionParser.getInstance().toSpannable(CommonUtil.escapeHtml(content))).toString();
    }

    //获取解析的聊天框文字显示
    public static String getReplyDisplayText(final Context context, String replyMsg) {
        try {
            Matcher matcher = elriLorPattern.matcher(replyMsg);
            String content = replyMsg;
            while (matcher.find()) {
                String tempText = matcher.group(1);
                String quoteText = matcher.group(9);
                // Each token is cut out and a leading CRLF dropped; the rest of the body is then
                // wrapped in msg_reply, or in msg_quote for a quote token. The continue makes a
                // reply token skip the quote check.
                content = content.replace(replyMsg.substring(matcher.start(), matcher.end()), "");
                if (content.startsWith("\r\n")) {
                    content = content.substring(2);
                }

                if (!TextUtils.isEmpty(tempText)) {
                    content = context.getResources().getString(R.string.msg_reply, content);
                    continue;
                }

                if (!TextUtils.isEmpty(quoteText)) {
                    content = context.getResources().getString(R.string.msg_quote, content);
                }
            }
            // replyMsg is replaced only when the loop ends without error. A null replyMsg throws
            // in matcher(), which is logged, and the method returns "".
            replyMsg = content;
        } catch (Exception e) {
            LogUtil.e(logTag, "ReplyMsg::getContentFromReply");
        }
        CharSequence result = "";
        if (replyMsg != null) {
            result = ExpressionParser.getInstance().toSpannable(CommonUtil.escapeHtml(replyMsg));
        }
        return result.toString();
    }

    /**
     * getPlainSummary: 格式化会话显示文本
     * @param chatId
     * @param msg
     */
    @WorkerThread
    public static String getPlainSummary(Context context, long chatId, MessageChat msg) {
        // A null message gives null, and a null body text becomes "".
        if (null == msg) {
            return null;
        }
        String convertMsg = getMessageText(msg);
        if (null == convertMsg) {
            convertMsg = "";
        }

        int msgType = msg.getMsgType();
        msg.getMsgAType();

        // 群@转换
        if (msgType == 2 || msgType == 6) {
            // Message types 2 and 6 have their group-@ tokens converted by GroupAtUtil; a null
            // result keeps the text as it was.
            CharSequence at = GroupAtUtil.toDisplayText(convertMsg, msgType, chatId, context);
            if (at != null) {
                convertMsg = at.toString();
            }
        }

        // Html.fromHtml reduces the anchors and entities to plain text.
        return Html.fromHtml(convertMsg).toString();
    }

    /**
     * Adds one U+200B, which stripZeroWidthSpace removes again; a null msg gives "null" followed
     * by that character.
     */
    public static String appendZeroWidthSpace(String msg) {
        return msg + "\u200b";
    }

}

/*
 * Parses the reply to a conference-list query. The constructor copies a ServerResponse, reads the
 * paging parameters on status 200 or 210, and then calls parseConfList when a body exists. For
 * each conf element, the data attribute is Base64-decoded, and parseHeaders fills the shared
 * headers map and returns the text after the first blank line. fillConf then builds a CallRecord
 * from those headers and that text and appends it to confs. The steps must run in that order,
 * because fillConf reads only what parseHeaders just stored.
 */
package app.multimedia;

import android.util.Xml;

import app.messaging.VoipFacade;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.CallRecord;
import com.baidu.hi.voice.entities.ConferenceMember;
import crypto3.Base64Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryConfListResponse extends ServerResponse {
    public static final String RESPONSE_NAME = "MultimediaQueryConfListResponse";
    public static final String CRLF = "\r\n";
    public static final String KEY_SUPER_METHOD = "super_method";
    public static final String KEY_METHOD = "method";
    public static final String KEY_TYPE = "type";
    public static final String KEY_VERSION = "version";
    public static final String KEY_CALL_TYPE = "call_type";
    /**
     * Reused for every conf element: parseHeaders writes into it and fillConf reads from it.
     */
    public final Map<String, String> headers = new HashMap<>();
    public long uid;
    public long time;
    public int pageIndex;
    public int pageLimit;
    /**
     * Filled only from the conflist element's index attribute when status is 210, unlike
     * pageIndex, which comes from the parameters.
     */
    public int index;
    public List<CallRecord> confs;

    public QueryConfListResponse(final ServerResponse response) {
        super(response.getService(), response.getFrom(), response.getTo(), response.getRequestId(),
                response.getCode(), response.getStatus(), response.getMessage(), response.getParams(), response.getBody());
        if (getStatus() == 200 || getStatus() == 210) {
            this.uid = getLongParam("uid");
            this.time = getLongParam("time");
            this.pageIndex = getIntParam("index");
            this.pageLimit = getIntParam("limit");
        }
        // With a null body confs stays null, and getConfs returns null.
        if (getBody() != null) {
            parseConfList();
        }
    }

    /**
     * 解析会议列表
     */
    public final void parseConfList() {
        // confs becomes an empty list before the status check, so a body with any status other
        // than 200 or 210 leaves it empty.
        this.confs = new ArrayList<>();
        if (getStatus() == 200 || getStatus() == 210) {
            final XmlPullParser xmlPullParser = android.util.Xml.newPullParser();
            final StringReader reader = new StringReader(getBody());
            try {
                xmlPullParser.setInput(reader);
                int type = xmlPullParser.getEventType();

                CallRecord call;
                final String data = "data";
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            if ("conflist".equals(xmlPullParser.getName()) && getStatus() == 210) {
                                index = getAttrInt(xmlPullParser, "index");
                            }
                            if ("conf".equals(xmlPullParser.getName())) {
                                call = new CallRecord();
                                // setMuted gets true when the flag attribute reads as 0.
                                call.setMuted(getAttrInt(xmlPullParser, "flag") == 0);
                                // headers is one shared map that is cleared before each conf
                                // element, so keys from an earlier conf do not reach later ones.
                                headers.clear();
                                fillConf(call, parseHeaders(decodeBody(getAttr(xmlPullParser, data))));
                            }
                            break;
                        default:
                            break;
                    }
                    type = xmlPullParser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                VoipFacade.logCallError(RESPONSE_NAME, "", e);
            } finally {
                StreamUtil.closeQuietly(reader);
            }
        }
    }

    /**
     * 读取一个
     *
     * @param key 键值
     * @return 值
     */
    public final String getHeader(final String key) {
        if (headers.containsKey(key)) {
            return headers.get(key);
        }
        return null;
    }

    /**
     * 填充会议信息
     *
     * @param conf 会议日志
     * @param body 会议字符串
     */
    public final void fillConf(final CallRecord conf, final String body) {
        // Only create_notify and add_member_notify are processed; any other method returns here
        // and the record is not added to confs.
        final String method = getHeader(KEY_METHOD);
        final String versionStr = getHeader(KEY_VERSION);
        if (!"create_notify".equalsIgnoreCase(method) && !"add_member_notify".equalsIgnoreCase(method)) {
            return;
        }
        conf.setExtra(versionStr);
        // The type header must be numeric. A missing or non-numeric value throws
        // NumberFormatException, which the catch in parseConfList does not handle.
        int conn = Integer.parseInt(getHeader(KEY_TYPE)); // 为1时是单聊，否则为多聊
        if (conn == 1) {
            // call_type is read through getIntParamOr from the response parameters, not from
            // headers. Recording is set when that read yields the default -1.
            conf.setRecording(getIntParamOr(KEY_CALL_TYPE, -1) == -1);
            conf.setState(Call.CallType.DOUBLE);
            conf.setType(1);
        } else {
            conf.setState(Call.CallType.MULTI);
            // Multi-party records get type 2 for create_notify and 3 for add_member_notify; the
            // two-party branch above always uses type 1.
            if (method.equalsIgnoreCase("create_notify")) {
                conf.setType(2);
            } else if (method.equalsIgnoreCase("add_member_notify")) {
                conf.setType(3);
            }
        }

        // The s_basemsgid, uid, id and cid headers are stored as createTime, startTime, duration
        // and joinTime respectively. Each must be present and numeric, or Long.parseLong throws.
        conf.setCreateTime(Long.parseLong(getHeader("s_basemsgid")));
        conf.setStartTime(Long.parseLong(getHeader("uid")));
        conf.setDuration(Long.parseLong(getHeader("id")));
        conf.setJoinTime(Long.parseLong(getHeader("cid")));
        conf.setCallId(getHeader("sid"));
        // media_type is parsed only when non-blank, so an absent header leaves callStatus as it
        // was.
        if (StringCheckUtils.isNonBlankString(getHeader("media_type"))) {
            conf.setCallStatus(Integer.parseInt(getHeader("media_type")));
        }
        // An empty or null content part means the record, though filled above, is not added to
        // confs.
        if (body != null && body.length() > 0) {
            final List<ConferenceMember> members = new ArrayList<>();
            ConferenceMember host = null;
            final XmlPullParser parser = Xml.newPullParser();
            final StringReader reader = new StringReader(body);
            try {
                int type;
                parser.setInput(reader);
                type = parser.getEventType();
                while (type != XmlPullParser.END_DOCUMENT) {
                    switch (type) {
                        case XmlPullParser.START_TAG:
                            // If several inviter elements appear, the last one wins; with none,
                            // host stays null.
                            if ("inviter".equals(parser.getName())) {
                                host = new ConferenceMember();
                                host.imid = getAttrLong(parser, "imid");
                                host.linkId = parser.getAttributeValue(null, "lid");
                                host.nickname = parser.getAttributeValue(null, "name");
                                // The inviter's phone_type falls back to -1, while a member's
                                // phone_type is parsed only when all digits and otherwise left
                                // untouched.
                                host.versionState = getAttrIntOr(parser, "phone_type", -1);
                                host.phoneKey = parser.getAttributeValue(null, "phone");
                            }
                            if ("member".equals(parser.getName())) {
                                final ConferenceMember member = new ConferenceMember();
                                member.imid = getAttrLong(parser, "imid");
                                member.linkId = parser.getAttributeValue(null, "lid");
                                member.nickname = parser.getAttributeValue(null, "name");
                                member.phoneKey = parser.getAttributeValue(null, "phone");
                                final String ps = parser.getAttributeValue(null, "phone_type");
                                if (StringCheckUtils.isAllDigits(ps)) {
                                    member.versionState = Integer.parseInt(ps);
                                }
                                // The member's state attribute is stored as its role.
                                member.setRole(getAttrInt(parser, "state"));
                                members.add(member);
                            }
                            break;
                        default:
                            break;
                    }
                    type = parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                VoipFacade.logCallError(RESPONSE_NAME, "", e);
            } finally {
                StreamUtil.closeQuietly(reader);
            }
            conf.setHost(host);
            conf.setMembers(members);
            confs.add(conf);
        }
    }

    /**
     * 解析头文件
     *
     * @param body 内容
     * @return 解析头文件
     */
    public final String parseHeaders(final String body) {
        // Splits at the first CRLF CRLF. Lines before it are stored in headers, and the text after
        // it is returned; a later line with the same key replaces the earlier value.
        final String headers;
        final String currentContent;
        final BufferedReader reader;
        final int startIndex = body.indexOf("\r\n\r\n");
        if (startIndex >= 0) {
            headers = body.substring(0, startIndex);
        } else {
            headers = body;
        }
        // With no blank line, the whole body is read as headers and the content is empty.
        currentContent = startIndex >= 0 ? body.substring(startIndex + 4) : "";
        reader = new BufferedReader(new StringReader(headers));
        String line;
        String[] arr;
        VoipFacade.logCallInfo("xml", currentContent);
        try {
            int i = 0;
            while ((line = reader.readLine()) != null) {
                if (line.contains("=")) {
                    // The text after the first '=' is kept whole: "k=a=b" stores "a=b", and "k="
                    // stores "".
                    arr = line.split("=", 2);
                    this.headers.put(arr[0], arr.length > 1 ? arr[1] : "");
                } else if (line.contains(":")) {
                    arr = line.split(":");
                    if (arr.length == 2) {
                        this.headers.put(arr[0], arr[1]);
                    }
                } else if (i == 0 && line.contains(" ")) {
                    arr = line.split(" ");
                    if (arr.length != 4) {
                        VoipFacade.logCallNotice(RESPONSE_NAME, "error Response!");
                        // continue skips i++, so after a malformed start line the next line can
                        // still be taken as the start line.
                        continue;
                    }
                    this.headers.put(KEY_SUPER_METHOD, arr[0]);
                    this.headers.put(KEY_VERSION, arr[1]);
                }
                i++;
            }
        } catch (IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
            // On a read error the headers stored so far remain, and the content returned is empty.
            return "";
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                VoipFacade.logCallError(RESPONSE_NAME, "", e);
            }
        }
        return currentContent;
    }

    /**
     * Builds the String with the platform default charset, so non-ASCII text depends on that
     * default.
     */
    public final String decodeBody(final String data) {
        final byte[] buf = Base64Util.decode(data);
        return new String(buf);
    }

    public List<CallRecord> getConfs() {
        return confs;
    }
}

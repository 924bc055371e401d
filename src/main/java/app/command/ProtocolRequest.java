package app.command;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.bean.parser.ProtocolType;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 协议请求基类
 *
 */
public class ProtocolRequest {

    public static final String SEPARATOR = ":";
    public static final String NOTIFY_SUFFIX = "_notify";

    public static final int DEFAULT_SIZE = 8;
    public static final char SPACE = ' ';
    public static final char NEWLINE = '\n';
    public static final String CRLF = "\r\n";
    public static final String COLON = ":";
    public static final String METHOD_HEADER = "method:";
    // 消息体长度
    public static final String CONTENT_LENGTH_HEADER = "content-length";
    // 消息体类型
    public static final String CONTENT_TYPE_HEADER = "content-type";
    /**
     * Written third on the start line, after the protocol name and version.
     */
    public static final char VERSION_CHAR = 'R';
    // 请求序列号
    public int sequenceNo;
    // 请求唯一标识
    public final long logId;
    // 请求头
    public final Map<String, String> headers;
    public static final String LOGID_HEADER = "logid";

    // 消息体类型，默认为文本
    public static final String TEXT_TYPE = "text";

    public static final String DEFAULT_CONTENT_TYPE = TEXT_TYPE;

    // 协议类型
    public final ProtocolType protocolType;
    // 协议名称
    public final String protocolName;
    // 协议方法
    public final String method;
    // 协议版本
    public final String version;
    // 请求体
    public String body;
    // 发送时间
    public long sendTime;
    public static final String XP_TYPE_VALUE = "1";

    public boolean enabled = true;
    public long replyTime;
    // delay in ms the server asked for before this request is resent
    public long retryDelay;

    public ProtocolRequest(String protocolName, String method, String version) {
        // Every request built this way takes a fresh sequence number from NetManager.
        this(protocolName, method, version, NetManager.allocateSeq());
    }

    public ProtocolRequest(String protocolName, String method, String version, int sequenceNo) {
        this.protocolName = protocolName;
        this.method = method;
        this.version = version;
        this.protocolType = ProtocolType.valueOf(protocolName, method);
        this.sequenceNo = sequenceNo;
        // A new log id is taken per instance, so a resent instance keeps its log id.
        logId = NetManager.getInstance().nextLogId();
        // A plain HashMap, so custom headers come out in no fixed order. Adding a name twice keeps
        // only the last value.
        headers = new HashMap<>();
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void markXpType() {
        addHeader("xp-type", XP_TYPE_VALUE);
    }

    public String buildBody() {
        return null;
    }

    /**
     * Builds the body now instead of at serialize time, so later changes to the fields no longer
     * affect it.
     */
    public void prepare() {
        if (TextUtils.isEmpty(body)) {
            body = buildBody();
        }
    }

    @Override
    public String toString() {
        // Unlike serialize, this always prints "method:" even when method is blank.
        return protocolName + " " + version + " " + VERSION_CHAR + " " + sequenceNo + " " + METHOD_HEADER + method;
    }

    /**
     * 序列化
     */
    public String serialize() {
        // A body from setBody or an earlier call wins. buildBody runs again only while body is
        // null or empty.
        if (TextUtils.isEmpty(body)) {
            body = buildBody();
        }

        StringBuilder sb = new StringBuilder();
        // For example, "timestamp 1.5 R 42" for UserTimestampCommand with sequence number 42.
        sb.append(protocolName).append(SPACE).append(version).append(SPACE).append(VERSION_CHAR).append(SPACE).append(sequenceNo).append(NEWLINE);

        if (StringCheckUtils.isNotBlank(method)) {
            sb.append(METHOD_HEADER).append(method).append(NEWLINE);
        }

        if (StringCheckUtils.isNotBlank(body)) {
            // The length is counted in bytes of the default charset (UTF-8 on Android), not in
            // chars. Two Chinese characters count as 6.
            sb.append(CONTENT_LENGTH_HEADER).append(COLON).append(body.getBytes().length).append(NEWLINE);
            sb.append(CONTENT_TYPE_HEADER).append(COLON).append(DEFAULT_CONTENT_TYPE).append(NEWLINE);
        } else {
            // A blank body still sends content-length 0 and a content-type.
            sb.append(CONTENT_LENGTH_HEADER).append(COLON).append(0).append(NEWLINE);
            sb.append(CONTENT_TYPE_HEADER).append(COLON).append(DEFAULT_CONTENT_TYPE).append(NEWLINE);
        }
        // logid is always written before the custom headers.
        sb.append(LOGID_HEADER).append(COLON).append(logId).append(NEWLINE);

        Set<String> keySet = headers.keySet();
        for (String headerKey : keySet) {
            // Headers with null or empty values are dropped. A custom header named like a fixed
            // one is written a second time.
            if (!TextUtils.isEmpty(headers.get(headerKey))) {
                sb.append(headerKey).append(COLON).append(headers.get(headerKey)).append(NEWLINE);
            }
        }
        // Header lines end with "\n", but the header block ends with CRLF, and the body follows
        // directly.
        sb.append(CRLF);
        if (StringCheckUtils.isNotBlank(body)) {
            sb.append(body);
        }
        return sb.toString();
    }

    @NonNull
    public Map<String, String> getHeaders() {
        // This returns the live map, so changes show up in the next serialize.
        return headers;
    }

    public long getSendTime() {
        return sendTime;
    }

    public long getLogId() {
        return logId;
    }

    public long getReplyTime() {
        return replyTime;
    }

    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasXpType() {
        // This is true even when the header value is empty, although serialize then leaves the
        // header out.
        return headers.containsKey("xp-type");
    }

    public void addHeaders(@NonNull Map<String, String> headers) {
        // Same-named headers are overwritten by the given map.
        this.headers.putAll(headers);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setReplyTime(long replyTime) {
        this.replyTime = replyTime;
    }
}

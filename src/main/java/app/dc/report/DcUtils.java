package app.dc.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DcUtils {
    public static final String TAG = "DCUtils";

    /**
     * Keyed by idempotent key. A value stays here until removePendingValue takes it out.
     */
    public static final Map<String, String> pendingValues = new ConcurrentHashMap<>();

    /**
     * 暂存值，key 已存在时不覆盖。
     */
    public static void cachePendingValue(String idempotentKey, String value) {
        // The first value stored for a key wins; later values for the same key are dropped until
        // it is removed.
        if (!pendingValues.containsKey(idempotentKey)) {
            pendingValues.put(idempotentKey, value);
        }
    }

    /**
     * 生成 cId。单聊(1、7)由双方 id 按从小到大拼接为 cid1:cid2，其余直接使用 id。
     */
    @NonNull
    public static String buildChatId(long id, int cType) {
        // Only cTypes 1 and 7 pair both ids. With own id 500: id 200 and cType 1 give "200:500",
        // while cType 2 gives "200".
        if (cType != 1 && cType != 7) {
            return String.valueOf(id);
        }
        long selfId = SyriBexHub.getInstance().getCorpId();
        return Math.min(selfId, id) + ":" + Math.max(selfId, id);
    }

    public static boolean hasPendingValue(String idempotentKey) {
        return pendingValues.containsKey(idempotentKey);
    }

    @Nullable
    public static String removePendingValue(String idempotentKey) {
        return pendingValues.remove(idempotentKey);
    }

    public static boolean isZeroString(String str){
        return "0".equals(str);
    }

    @Nullable
    public static String getDisplayNameById(long corpId) {
        return SyriBexHub.getInstance().getCorpName(corpId);
    }

    @Nullable
    public static String getAliasById(long corpId) {
        return SyriBexHub.getInstance().getCorpNameById(corpId);
    }

    public static int dpToPx(float dp) {
        // The value is scaled by getDefaultFontSize and rounded half up; 10 with a factor of 2.0
        // gives 20.
        return (int) (dp * SyriBexHub.getInstance().getDefaultFontSize() + 0.5f);
    }

    /**
     * 整理 ctype：2 和 7 保持不变，6 归为 2，其余归为 1。
     */
    public static int normalizeChatType(int cType) {
        switch (cType) {
            case 2:
            case 7:
                return cType;
            case 6:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Returns -1 when the id cannot be extracted or is not a decimal long.
     */
    public static long parseChatIdAsLong(@Nullable String cId, int cType) {
        String remoteId = parseChatId(cId, cType);
        if (remoteId != null) {
            try {
                return Long.parseLong(remoteId);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return -1;
    }

    /**
     * 处理 cId 数据。
     * 单聊的 cId 格式为：cid1:cid2，需要将其中不是自己的那个 cid 送给 dc。这里的 cid1 和 cid2 均为 long 类型，可以互相转换。
     * 群聊(2、6)的 cId 格式为：cid，直接使用。
     * 数据格式不支持则打印错误描述，返回 null。
     */
    @Nullable
    public static String parseChatId(@Nullable String cId, int cType) {
        // Every cType except 2 and 6 is read as "a:b". Without a ':' the method returns null
        // without logging.
        if (cType != 2 && cType != 6) {
            if (cId != null && cId.contains(":")) {
                String[] ids = cId.split(":");
                // Forms like "200:" or "1:2:3" do not split into two parts and are rejected.
                if (ids.length != 2) {
                    LogUtil.e(TAG, "parseChatId error: " + cId);
                    return null;
                }

                // Returns the first part that differs from the own id: with own id 500, "200:500"
                // gives "200". If both parts equal the own id, an error is logged and null is
                // returned.
                for (String id : ids) {
                    if (!Objects.equals(id, String.valueOf(SyriBexHub.getInstance().getCorpId()))) {
                        return id;
                    }
                }

                LogUtil.e(TAG, "parseChatId error: server push error");
            }
            return null;
        } else {
            return cId;
        }
    }

    /**
     * Consumes the current element, including nested children. It stops on the element's own
     * END_TAG, not after it, or at the end of the document.
     */
    public static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<String> tagStack = new LinkedList<>();
        int eventType = parser.getEventType();
        while (true) {
            if (eventType == XmlPullParser.END_DOCUMENT) {
                return;
            }
            switch (eventType) {
                case XmlPullParser.START_TAG: // 元素开始
                    tagStack.add(0, parser.getName());
                    break;
                case XmlPullParser.END_TAG: // 元素结束
                    if (tagStack.size() == 0) { // 未从本节点开始标签进入则直接结束
                        return;
                    }
                    // An end tag whose name differs from the innermost open tag leaves the stack
                    // unchanged.
                    if (parser.getName().equals(tagStack.get(0))) {
                        tagStack.remove(0);
                    }
                    if (tagStack.size() == 0) { // 本层处理完毕
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Advancing happens only after the checks above, so the starting event itself is
            // counted as the element's opening tag.
            eventType = parser.next();
        }
    }
}

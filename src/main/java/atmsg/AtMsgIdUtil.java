package atmsg;

import android.text.TextUtils;

/**
 * The unread @ message ids of a conversation: "baseMsgId,msgId2" pairs joined by commas.
 */
public final class AtMsgIdUtil {
    private AtMsgIdUtil() {
    }

    /** Drops the first pair equal to baseMsgId,msgId2; null reads as empty. */
    public static String removeMsgId(String ids, long baseMsgId, long msgId2) {
        if (TextUtils.isEmpty(ids)) {
            return "";
        }
        return ids.replaceFirst(baseMsgId + "," + msgId2 + ",|(,)?" + baseMsgId + "," + msgId2, "");
    }

    /** The number of pairs listed. */
    public static int countIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return 0;
        }
        int count = 0;
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id)) {
                count++;
            }
        }
        return count / 2;
    }
}

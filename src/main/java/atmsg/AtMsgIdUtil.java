package atmsg;

import android.text.TextUtils;

/**
 * A conversation's unread @-message ids, kept as "baseMsgId,msgId2" pairs joined by commas
 * (e.g. "11,22,33,44" holds two messages).
 */
public final class AtMsgIdUtil {

    private AtMsgIdUtil() {
    }

    /**
     * ids without the pair (baseMsgId, msgId2); only its first occurrence is removed.
     */
    public static String removeMsgId(String ids, long baseMsgId, long msgId2) {
        if (TextUtils.isEmpty(ids)) {
            return "";
        }
        String[] parts = ids.split(",");
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = 0; i + 1 < parts.length; i += 2) {
            if (!removed && parts[i].equals(String.valueOf(baseMsgId)) && parts[i + 1].equals(String.valueOf(msgId2))) {
                removed = true;
                continue;
            }
            if (kept.length() > 0) {
                kept.append(',');
            }
            kept.append(parts[i]).append(',').append(parts[i + 1]);
        }
        return kept.toString();
    }

    /**
     * The number of message id pairs in ids.
     */
    public static int countIds(String ids) {
        return TextUtils.isEmpty(ids) ? 0 : ids.split(",").length / 2;
    }
}

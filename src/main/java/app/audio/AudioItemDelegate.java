package app.audio;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unread-reply id list of a conversation: message key pairs "msgKeyOne_msgId2", comma
 * separated, as stored in msg_reply_unread_ids.
 */
public final class AudioItemDelegate {
    public static final String SEPARATOR = ",";

    private AudioItemDelegate() {
    }

    public static String toId(long msgKeyOne, long msgId2) {
        return msgKeyOne + "_" + msgId2;
    }

    public static List<String> parseIds(String ids) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : Arrays.asList(ids.split(SEPARATOR))) {
                if (!TextUtils.isEmpty(id)) {
                    list.add(id);
                }
            }
        }
        return list;
    }

    /**
     * Appends the pair unless it is already listed.
     */
    public static String addUnreadId(String ids, long msgKeyOne, long msgId2) {
        List<String> list = parseIds(ids);
        String id = toId(msgKeyOne, msgId2);
        if (!list.contains(id)) {
            list.add(id);
        }
        return TextUtils.join(SEPARATOR, list);
    }

    public static String removeUnreadId(String ids, long msgKeyOne, long msgId2) {
        List<String> list = parseIds(ids);
        list.remove(toId(msgKeyOne, msgId2));
        return TextUtils.join(SEPARATOR, list);
    }

    public static int countUnreadIds(String ids) {
        return parseIds(ids).size();
    }
}

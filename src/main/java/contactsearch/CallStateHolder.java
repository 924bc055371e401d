package contactsearch;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Searches a given list of contacts off the UI thread: a contact matches when its shown name,
 * remark, nickname, baidu id or name initials match the keyword as the IM core's name matcher reads it
 * (case ignored, a Chinese name by its pinyin too). The matches go to the
 * listener keyed by position, each with its friend id under "_id".
 */
public final class CallStateHolder {

    private static final CallStateHolder INSTANCE = new CallStateHolder();

    private CallStateHolder() {
    }

    public static CallStateHolder getInstance() {
        return INSTANCE;
    }

    public void search(final String keyword, final List<ContactsSelectSort> contacts, final ae.SearchListener listener) {
        final List<ContactsSelectSort> snapshot = contacts == null ? new ArrayList<>() : new ArrayList<>(contacts);
        TaskExecutor.getInstance().execute(() -> {
            SparseArray<HashMap<String, String>> results = new SparseArray<>();
            String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
            if (!key.isEmpty()) {
                for (ContactsSelectSort contact : snapshot) {
                    if (matches(contact.getDisplayName(), key) || matches(contact.getRemark(), key)
                            || matches(contact.getNickname(), key) || matches(contact.getBaiduId(), key)
                            || matches(contact.getInitials(), key)) {
                        HashMap<String, String> item = new HashMap<>();
                        item.put("_id", String.valueOf(contact.getFriendId()));
                        results.put(results.size(), item);
                    }
                }
            }
            listener.onGlobalSearchFinish(keyword, keyword, results);
        });
    }

    private static boolean matches(String text, String key) {
        return !TextUtils.isEmpty(text)
                && PinyinMatchUtil.matchUnicodePinyin(GlobalSearchLogic.toCodePoints(text), GlobalSearchLogic.toCodePoints(key), new byte[50]) > 0;
    }
}

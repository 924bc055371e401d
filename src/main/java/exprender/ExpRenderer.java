package exprender;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import expression.ExpItemEntity;
import luckymoney.callback.EmployeeListCallback;

/**
 * Builds the rows of a message's expression replies: each expression with who chose it.
 */
public final class ExpRenderer {

    public static final String TAG = "ExpRenderer";

    private ExpRenderer() {
    }

    /**
     * Names come from the friend and employee caches, at most maxNames per expression. Uids not
     * cached yet are looked up, and the listener hears when they arrive so the rows can be redrawn.
     */
    public static List<ExpItemEntity> buildItems(@Nullable List<MsgReplyExpEntity> entities, long chatId, int msgType,
                                                 @Nullable EmployeeListCallback listener, int maxNames) {
        List<ExpItemEntity> items = new ArrayList<>();
        if (entities == null) {
            return items;
        }
        Set<Long> unknown = new HashSet<>();
        for (MsgReplyExpEntity entity : entities) {
            List<Long> uids = parseUids(entity.getUIds());
            List<String> names = new ArrayList<>();
            for (Long uid : uids) {
                if (names.size() >= maxNames) {
                    break;
                }
                String name = cachedName(uid);
                if (name == null) {
                    unknown.add(uid);
                } else {
                    names.add(name);
                }
            }
            items.add(ExpItemEntity.fromEntity(entity, uids, names));
        }
        if (!unknown.isEmpty() && listener != null) {
            LogUtil.d(TAG, "chat " + chatId + "/" + msgType + " looks up " + unknown.size() + " names");
            EmployeeLogic.getInstance().getEmployeesAsync(unknown, false, false, listener);
        }
        return items;
    }

    /** The uid list is stored comma separated; entries that are not numbers are skipped. */
    public static List<Long> parseUids(@Nullable String uids) {
        List<Long> list = new ArrayList<>();
        if (TextUtils.isEmpty(uids)) {
            return list;
        }
        for (String part : uids.split(",")) {
            String value = part.trim();
            if (!value.isEmpty() && TextUtils.isDigitsOnly(value)) {
                list.add(Long.parseLong(value));
            }
        }
        return list;
    }

    @Nullable
    private static String cachedName(long uid) {
        Friend friend = FriendCache.getInstance().getCachedFriend(uid);
        if (friend != null && !TextUtils.isEmpty(friend.getShowName())) {
            return friend.getShowName();
        }
        EmployeeEntity employee = EmployeeLogic.getInstance().getCachedEmployee(uid);
        return employee != null && !TextUtils.isEmpty(employee.getName()) ? employee.getName() : null;
    }
}

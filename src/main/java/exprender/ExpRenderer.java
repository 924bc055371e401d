package exprender;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyExpEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.utils.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.store.EmotionTable;
import app.store.ExpressionLogic;
import expression.ExpItemEntity;
import luckymoney.callback.EmployeeListCallback;

/**
 * Builds the rows of a message's expression replies: each expression with who chose it.
 */
public final class ExpRenderer {

    public static final String TAG = "ExpRenderer";

    /** One pool for the reply rows of every message, so scrolling the chat reuses their views. */
    private static final RecyclerView.RecycledViewPool VIEW_POOL = new RecyclerView.RecycledViewPool();

    private ExpRenderer() {
    }

    public static RecyclerView.RecycledViewPool getRecycledViewPool() {
        return VIEW_POOL;
    }

    /**
     * Looks up the names of the repliers not cached yet, so they are at hand when the rows are
     * built; the listener, when given, hears when they arrive.
     */
    public static void preloadExpImages(@Nullable List<MsgReplyExpEntity> entities, long chatId, int msgType,
                                        @Nullable EmployeeListCallback listener, int maxNames) {
        if (entities == null) {
            return;
        }
        Set<Long> unknown = new HashSet<>();
        for (MsgReplyExpEntity entity : entities) {
            List<Long> uids = parseUids(entity.getUIds());
            for (int i = 0; i < uids.size() && i < maxNames; i++) {
                if (cachedName(uids.get(i)) == null) {
                    unknown.add(uids.get(i));
                }
            }
        }
        if (!unknown.isEmpty()) {
            LogUtil.d(TAG, "chat " + chatId + "/" + msgType + " preloads " + unknown.size() + " names");
            EmployeeLogic.getInstance().getEmployeesAsync(unknown, false, false, listener);
        }
    }

    /**
     * The repliers' names joined with "、", cut to maxWidth; when more chose the expression than
     * names are shown, the total follows. The whole text carries the span.
     */
    public static CharSequence buildNameText(Context context, TextPaint paint, @Nullable List<Long> uids,
                                             @Nullable List<String> names, float maxWidth, int sum, URLSpan span) {
        String joined = names == null ? "" : TextUtils.join("、", names);
        int shown = names == null ? 0 : names.size();
        String suffix = sum > shown ? " " + sum : "";
        float nameWidth = Math.max(0f, maxWidth - paint.measureText(suffix));
        CharSequence cut = TextUtils.ellipsize(joined, paint, nameWidth, TextUtils.TruncateAt.END);
        SpannableString text = new SpannableString(cut + suffix);
        if (span != null) {
            text.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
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

    /** Reply expression types 1 to 3 are the three emoji groups; other types are not emoji. */
    @Nullable
    public static EmotionTable tableOf(int type) {
        switch (type) {
            case 1:
                return EmotionTable.NORMAL;
            case 2:
                return EmotionTable.OFFICE;
            case 3:
                return EmotionTable.BUBBLE;
            default:
                return null;
        }
    }

    /** Shows an emoji of the three groups: its packaged drawable, else its downloaded file. */
    public static boolean showExpImage(String fileId, int type, SimpleDraweeView view) {
        EmotionTable table = tableOf(type);
        if (table == null || !table.ids.contains(fileId)) {
            return false;
        }
        int position = table.ids.indexOf(fileId);
        int resId = position < table.resIds.size() ? table.resIds.get(position) : 0;
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            FrescoImageLoader.getInstance().loadImageWithListener(
                    ExpressionLogic.buildEmotionPath(table.groupKey, fileId), null, view, null);
        }
        return true;
    }

    /** Emoji items that carry only their id get the downloaded file to draw from. */
    public static void prepare(@Nullable List<ExpressContent> contents) {
        if (contents == null) {
            return;
        }
        for (ExpressContent content : contents) {
            EmotionTable table = tableOf(content.expType);
            if (table != null && content.resId == 0 && TextUtils.isEmpty(content.dynamicRes)
                    && !TextUtils.isEmpty(content.expId)) {
                content.dynamicRes = ExpressionLogic.buildEmotionPath(table.groupKey, content.expId);
            }
        }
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

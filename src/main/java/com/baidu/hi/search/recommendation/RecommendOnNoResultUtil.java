/*
 * Adds "add contact" and "create group" recommendation rows to search results kept in a
 * SparseArray keyed by slot number, and opens the screens those rows lead to. The worker-thread
 * methods read the current SearchWeight and check whether the array already has results at its
 * slots. If it has none, they put a map at a weight-defined slot: match_TYPE is type_recommend,
 * with the keywords and a type of add or group. Group data comes from requestRecommendation, a
 * synchronous POST whose data field becomes a RECDataJsonEntity. Its items JSON is later turned by
 * convertToSortList into a preselected member list, which startMultiSelectForGroup passes to the
 * multi-select screen. removeEntrances removes both recommendation slots again once entrance
 * results exist.
 */
package com.baidu.hi.search.recommendation;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.AddContactsActivity;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.User;
import com.baidu.hi.nonparticipants.MultiSelectSortActivity;
import com.baidu.hi.search.entity.json.CorpuserItemsJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolderRecommendation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;

import account2.AccountManager2;

import app.bos.client.HttpClient;

import net.HttpResponse2;

import app.bos.http.RetryPolicy;

import search.SearchParams;

import search.config.SearchWeight;
import search.config.SearchWeightUtil;

import app.dns.ServerUrls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 零查询，推荐加人、建群结果
 *
 */
public class RecommendOnNoResultUtil {

    public static final String TAG = "RecommendOnNoResultUtil";

    /**
     * Lets lint check that a type argument is one of the three constants below; with SOURCE
     * retention the annotation is dropped after compilation.
     */
    @StringDef({TYPE_ALL, TYPE_GROUP, TYPE_ADD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecommendType {
    }

    /* 零查询全量推荐 */
    public static final String TYPE_ALL = "all";

    /* 零查询，关键词涉及建群 */
    public static final String TYPE_GROUP = "group";

    /* 零查询，关键词建议加人 */
    public static final String TYPE_ADD = "add";

    public static final String KEY_TYPE = "type";

    /**
     * Same strings as the literal keys "items", "term" and "term_ellipse" written into the group
     * maps below.
     */
    public static final String KEY_ITEMS = "items";

    public static final String KEY_TERM = "term";

    public static final String KEY_TERM_ELLIPSE = "term_ellipse";


    /**
     * Covers both ASCII and full-width punctuation, plus tab and space; hasInnerSeparator tries
     * them in this order.
     */
    public static final String[] TERM_SEPARATORS
        = {",", "，", "、", ";", "；", ".", "。", ":", "：", "\t", " "};

    /**
     * Checks only whether a slot exists, not what its map holds; returns true at the first slot
     * found, and false when no slots are passed.
     */
    public static boolean containsAnyKey(@NonNull SparseArray<HashMap<String, String>> indexArray,
                                          int... type) {
        for (int i : type) {
            if (indexArray.indexOfKey(i) >= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasGroupResult(SparseArray<HashMap<String, String>> indexArray) {
        // Slot 800 must exist before slots 801 to 804 are inspected. Null or empty maps there are
        // skipped, and a slot counts only when its match_TYPE is type_groups or
        // type_search_groups.
        if (indexArray.indexOfKey(800) < 0) {
            return false;
        }
        // 群组结果位于 801 ~ 804
        for (int i = 801; i < 805; i++) {
            HashMap<String, String> map = indexArray.get(i);
            if (map == null || map.isEmpty()) {
                continue;
            }
            String type = map.get("match_TYPE");
            if (Objects.equals(type, "type_groups")
                || Objects.equals(type, "type_search_groups")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询零查询，加人推荐结果
     */
    @WorkerThread
    public static boolean tryQueryAddCharacterRecommendation(
        @NonNull SparseArray<HashMap<String, String>> indexArray,
        @NonNull String keywords) {
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        // Only these five kinds block the row; staff or group results at other slots still let the
        // add recommendation in.
        boolean hasSearchResult = containsAnyKey(indexArray,
            weight.friends,
            weight.roamBeginType,
            weight.msgHistory,
            weight.meetingsType,
            weight.note);
        LogUtil.d(TAG, "tryQueryAddCharacterRecommendation hasSearchResult -> " + hasSearchResult);

        // SparseArray.put replaces whatever is already at addCharacterWeight, so at most one add
        // row exists.
        if (!hasSearchResult) {
            HashMap<String, String> map = new HashMap<>();
            map.put("match_TYPE", "type_recommend");
            map.put("match_keywords", keywords);
            map.put("type", TYPE_ADD);
            indexArray.put(weight.addCharacterWeight, map);
            LogUtil.d(TAG, "tryQueryAddCharacterRecommendation -> " + map);
            // True tells the caller a row was added; no network request is made on this path.
            return true;
        }
        return false;
    }

    /**
     * 搜索全部，自动排序
     */
    @WorkerThread
    public static void tryQueryAddCharacterRecommendationForAll(
            @NonNull SparseArray<HashMap<String, String>> indexArray,
            @NonNull String keywords) {
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        // Skips the call when an add row is already present, so running this after other fill
        // steps does not replace that row.
        if (indexArray.indexOfKey(weight.addCharacterWeight) >= 0) {
            LogUtil.d(TAG, "Already have add character entrance");
            return;
        }
        // Only 5 to 10 digits qualify: "12345" passes, while "1234", "12a45" and an 11-digit
        // string are rejected.
        if (!TextUtils.isDigitsOnly(keywords) || keywords.length() < 5
            || keywords.length() > 10) {
            LogUtil.d(TAG, "Keywords is not group number");
            return;
        }


        // Here only staff results or group results (see hasGroupResult) block the row.
        boolean hasSearchResult = containsAnyKey(indexArray,
            weight.staffsType)
        || hasGroupResult(indexArray);
        LogUtil.d(TAG, "tryQueryAddCharacterRecommendationForAll hasSearchResult -> " + hasSearchResult);

        if (!hasSearchResult) {
            HashMap<String, String> map = new HashMap<>();
            // SparseArray keeps keys sorted, so the divider at divideNull comes directly before
            // the recommendation at divideNull + 1.
            map.put("match_TYPE", "type_null_divide");
            indexArray.put(weight.divideNull, map);
            final HashMap<String, String> map2 = new HashMap<>();
            map2.put("match_TYPE", "type_recommend");
            map2.put("match_keywords", keywords);
            map2.put("type", TYPE_ADD);
            indexArray.put(weight.divideNull + 1, map2);
            LogUtil.d(TAG, "tryQueryAddCharacterRecommendation -> " + map2);
        }
    }

    /**
     * 搜索全部，自动排序
     */
    @WorkerThread
    public static void tryQueryAllRecommendation(
            @NonNull SparseArray<HashMap<String, String>> indexArray,
            @NonNull String keywords) {
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        // Slot 800 is checked directly, as in hasGroupResult, together with slot 0 and every
        // weight-defined result kind.
        boolean hasSearchResult = containsAnyKey(indexArray,
            weight.friends,
            weight.staffsType,
            weight.filesType,
            weight.roamBeginType,
            weight.fileLocal,
            weight.msgHistory,
            weight.department,
            weight.team,
            weight.calendar,
            weight.publicType,
            weight.meetingsType,
            weight.note,
            800,
            0,
            weight.life,
            weight.tutorial);
        LogUtil.d(TAG, "tryQueryAllRecommendation hasSearchResult -> "+hasSearchResult);
        if (!hasSearchResult) {
            // The network request runs only when no result slot is filled.
            queryAllRecommendation(indexArray, keywords);
        }
    }

    /**
     * 查询零查询，建群推荐结果
     */
    @Nullable
    @WorkerThread
    public static HashMap<String, String> tryQueryCreateGroupRecommendation(
            @NonNull String keywords) {
        // Keywords without an inner separator never reach the network. For example, "alice,bob"
        // qualifies, while ",alice" or "alice" do not.
        if (!hasInnerSeparator(keywords)) {
            return null;
        }
        RECDataJsonEntity entity = requestRecommendation(keywords, TYPE_GROUP);
        // A failed request gives a null entity, and both that case and a false createGroup produce
        // no row.
        if (entity == null || !Boolean.parseBoolean(entity.getCreateGroup())) {
            LogUtil.w(TAG, "tryQueryCreateGroupRecommendation: createGroup false");
            return null;
        }
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("match_keywords", keywords);
            map.put("match_TYPE", "type_recommend");
            map.put("type", TYPE_GROUP);
            map.put("items", entity.getItems());
            // The term key holds the first three terms joined with 、. term_ellipse is "true" when
            // the server returned more than three, so a reader of the map can tell the list was
            // shortened.
            map.put("term", joinTermList(entity.getTermList()));
            map.put("term_ellipse", String.valueOf(isTermListLong(entity.getTermList())));
            LogUtil.d(TAG, "queryGroupRecommendation -> " + map);
            return map;
        } catch (JSONException e) {
            LogUtil.e(TAG, "");
        }
        return null;
    }

    /**
     * 是否包含"分割词"
     * 不能有首尾的分割词
     */
    public static boolean hasInnerSeparator(@Nullable String str) {
        if (str == null) {
            return false;
        }
        // With two characters or fewer, no index lies strictly between the first and last
        // characters, so this is only a shortcut.
        if (str.length() <= 2) {
            return false;
        }
        int length = str.length() - 1;
        for (String split : TERM_SEPARATORS) {
            // Only the first occurrence of each separator is tested: in ",a,b" the comma gives
            // index 0 and does not count, although another separator later in the array can still
            // match.
            int index = str.indexOf(split);
            //分割符不能出现在首尾
            if (index > 0 && index < length) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null becomes ""; more than three terms are cut to the first three. For example, [a, b, c, d]
     * gives "a、b、c".
     */
    public static String joinTermList(List<String> termList) {
        if (termList == null) {
            return "";
        }
        return isTermListLong(termList)
                ? TextUtils.join("、", termList.subList(0, 3))
                : TextUtils.join("、", termList);
    }

    /**
     * The threshold of three is shared with joinTermList, so term_ellipse and the shortened text
     * always agree.
     */
    public static boolean isTermListLong(List<String> termList) {
        return termList != null && termList.size() > 3;
    }

    /**
     * 发起网络请求，查询推荐结果
     *
     * @param keywords 输入查询的内容
     * @param type     查询的类型
     * @return 推荐结果，失败时为 null
     */
    @WorkerThread
    public static RECDataJsonEntity requestRecommendation(@NonNull String keywords,
                                                          @RecommendType String type) {
        Map<String, String> params = new HashMap<>();
        RECDataJsonEntity RECDat = null;
        try {
            // Sent as the POST parameters q and type, together with the default search headers.
            params.put("q", keywords);
            params.put("type", type);
            HttpClient client = HttpClient.getInstance();
            RetryPolicy policy = new RetryPolicy(1, 1, 3000L);
            HttpResponse2 response = client.postSync(
                    ServerUrls.getInstance().recommendDataUrl,
                    params, SearchParams.getDefaultHeaders(), policy);
            LogUtil.w(TAG, "code: " + response.getCode() + " body: " + response.getBody());
            // The body is parsed before the success check. A parse error, a null JSON object or a
            // network exception is caught below and returns null.
            JSONObject json = JSON.parseObject(response.getBody());
            // Data is read only when the HTTP call succeeded and the body's code field is present
            // and equals 0; in every other case the result stays null.
            if (response.isSuccessful() && json.containsKey("code")
                && json.getIntValue("code") == 0) {
                RECDat = JSON.parseObject(json.getString("data"), RECDataJsonEntity.class);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }
        return RECDat;
    }

    /**
     * 查询推荐结果：建群、加人
     */
    @WorkerThread
    public static void queryAllRecommendation(@NonNull SparseArray<HashMap<String, String>> indexArray,
                                              @NonNull String keywords) {
        RECDataJsonEntity entity = requestRecommendation(keywords, TYPE_ALL);
        SearchWeight weight = SearchWeightUtil.getCurrentWeight();
        // A failed request is treated the same as "false", so the add branch is taken instead.
        String createGroup = entity == null ? "false" : entity.getCreateGroup();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("match_TYPE", "type_recommend");
            if (entity != null && Boolean.parseBoolean(createGroup)) {
                map.put("match_keywords", keywords);
                final int index = weight.createGroupWeight;
                // The map is stored before it is filled; it is the same object, so the later puts
                // still appear in the array entry.
                indexArray.put(index, map);
                map.put("type", TYPE_GROUP);
                map.put("term", joinTermList(entity.getTermList()));
                map.put("term_ellipse", String.valueOf(isTermListLong(entity.getTermList())));
                LogUtil.d(TAG, "queryAllRecommendation create -> " + map);
            } else if (!TextUtils.isEmpty(keywords)) {
                map.put("type", TYPE_ADD);
                indexArray.put(weight.addCharacterWeight, map);
                map.put("match_keywords", keywords.trim());
                LogUtil.d(TAG, "queryAllRecommendation add -> " + map);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "");
        }
    }

    /**
     * 如果已有入口结果，则删除掉加人与建群推荐结果
     */
    public static void removeEntrances(SparseArray<HashMap<String, String>> indexArray,
                                    SparseArray<HashMap<String, String>> entrances) {
        // Only the number of entrances matters; any entrance removes both recommendation slots.
        if (indexArray != null && entrances.size() > 0) {
            SearchWeight weight = SearchWeightUtil.getCurrentWeight();
            indexArray.remove(weight.addCharacterWeight);
            indexArray.remove(weight.createGroupWeight);
        }
    }

    /**
     * 跳转选择成员页面
     */
    public static void jumpToCreateGroup(Context activity, RECDataJsonEntity entity) {
        startMultiSelectForGroup(activity, entity.getItems());
    }

    /**
     * 异步查询，跳转到建群页面
     */
    @WorkerThread
    public static void asyncJumpToCreateGroup(Context activity, String keywords) {
        // The request runs on the calling thread; only the screen launch is posted to the UI
        // thread, and nothing happens when the request fails.
        RECDataJsonEntity entity = requestRecommendation(keywords, TYPE_GROUP);
        if (entity != null) {
            HiApplication.getInstance().runOnUIThread(() -> jumpToCreateGroup(activity, entity));
        }
    }

    /**
     * 点击查看全部
     */
    @UiThread
    public static void tryJumpToCreateGroup(Context activity, String keywords,
        ViewHolderRecommendation holder) {
        // Items cached on the holder from an earlier fetch are reused when they parse to a
        // non-empty list; otherwise they are fetched again in the background.
        if (holder.recItems != null) {
            try {
                List<CorpuserItemsJsonEntity> items = JSON
                    .parseArray(holder.recItems, CorpuserItemsJsonEntity.class);
                if (items != null && !items.isEmpty()) {
                    startMultiSelectForGroup(activity, holder.recItems);
                    return;
                }
            } catch (JSONException e) {
                LogUtil.w(TAG, "tryJumpToCreateGroup items invalid, query group!", e);
            }
        }
        // Runs the network fetch off the UI thread.
        TaskExecutor.getInstance().submit(() -> fetchGroupItems(keywords, holder, activity));
    }

    /**
     * 点击建群推荐
     */
    @UiThread
    public static void onGroupRecommendClick(Context context, String keywords, ViewHolderRecommendation holder) {
        tryJumpToCreateGroup(context, keywords, holder);
    }

    @WorkerThread
    public static void openGroupRecommend(Context context, String keywords) {
        asyncJumpToCreateGroup(context, keywords);
    }

    public static void fetchGroupItems(String keywords, ViewHolderRecommendation holder, Context context) {
        RECDataJsonEntity entity = requestRecommendation(keywords, TYPE_GROUP);
        // Results arriving after the holder has moved on to other keywords are dropped. Storing
        // recItems lets the next click skip the request.
        if (entity != null && Objects.equals(keywords, holder.keywords)) {
            holder.recItems = entity.getItems();
            startMultiSelectForGroup(context, entity.getItems());
        }
    }

    /**
     * 推荐成员列表转为选择列表，并确保包含当前用户
     */
    @Nullable
    public static List<ContactsSelectSort> convertToSortList(List<CorpuserItemsJsonEntity> itemList) {
        // Null is returned for no items, and startMultiSelectForGroup then opens nothing.
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }
        List<ContactsSelectSort> sortList = new ArrayList<>();
        boolean needAddSelf = true;
        for (CorpuserItemsJsonEntity item : itemList) {
            ContactsSelectSort select = new ContactsSelectSort();
            select.setHeadMd5(item.getPicmd5() + ".png");
            select.setFriendId(item.getImuid());
            // Every recommended member starts selected and can be deselected, except the current
            // user.
            select.setSelected(true);
            select.setSelectable(true);
            // Nickname is used first, then real name, then name; if all are empty, no display name
            // is set.
            String name = null;
            if (!TextUtils.isEmpty(item.getNickname())) {
                name = item.getNickname();
            } else if (!TextUtils.isEmpty(item.getRealname())) {
                name = item.getRealname();
            } else if (!TextUtils.isEmpty(item.getName())) {
                name = item.getName();
            }
            if (!TextUtils.isEmpty(name)) {
                select.setDisplayName(name);
            }
            // The current user's entry is fixed and cannot be deselected, and it stops the user
            // from being added a second time.
            if (item.getImuid()
                    == AccountManager2.getInstance().getUserIdValue()) {
                select.setSelectable(false);
                select.setFixed(true);
                needAddSelf = false;
            }
            sortList.add(select);
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        // The current user is appended at the end when missing, fixed and selected. With no
        // logged-in user, the list has no self entry.
        if (nowUser != null && needAddSelf) {
            ContactsSelectSort sort = new ContactsSelectSort();
            sort.setHeadMd5(nowUser.head);
            sort.setFriendId(nowUser.imid);
            sort.setDisplayName(nowUser.getNickOrDisplay());
            sort.setSelected(true);
            sort.setSelectable(false);
            sort.setFixed(true);
            sortList.add(sort);
        }
        return sortList;
    }

    @UiThread
    public static void startMultiSelectForGroup(Context context, String items) {
        // A context that is not a BaseActivity is replaced by the top activity; if there is none,
        // nothing starts.
        if (!(context instanceof BaseActivity)) {
            context = BaseActivity.getTopActivity();
        }
        if (context == null) {
            return;
        }
        List<ContactsSelectSort> sortList = convertToSortList(
            JSON.parseArray(items, CorpuserItemsJsonEntity.class));

        if (sortList == null || sortList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, MultiSelectSortActivity.class);
        // The cast depends on convertToSortList building an ArrayList.
        intent.putParcelableArrayListExtra("key_data_source",
            (ArrayList<? extends Parcelable>) sortList);
        intent.putExtra("start_from", "mss_from_gs_rec_create_group");
        intent.putExtra("extra_title", context.getString(R.string.cal_choose_group_members));
        context.startActivity(intent);
    }


    /**
     * 跳转联系人
     */
    @UiThread
    public static void startAddContactsActivity(Context context, String imid) {
        // Same context fallback as startMultiSelectForGroup.
        if (!(context instanceof BaseActivity)) {
            context = BaseActivity.getTopActivity();
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, AddContactsActivity.class);
        intent.putExtra("extra_account", imid);
        context.startActivity(intent);
    }

    /**
     * 获取查询零查询-加人的参数
     * @param keyword 关键词
     * @return {@link #KEY_TYPE} -> {@link #TYPE_ADD}
     *      match_keywords -> keyword
     */
    @WorkerThread
    public static HashMap<String, String> buildAddCharacterParams(@NonNull String keyword) {
        // Uses the same 5-to-10-digit rule as tryQueryAddCharacterRecommendationForAll. The
        // returned map matches the add rows built there, and null is returned for other keywords.
        if (TextUtils.isDigitsOnly(keyword)
            && keyword.length() >= 5 && keyword.length() <= 10) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("match_TYPE", "type_recommend");
            entry.put("match_keywords", keyword);
            entry.put(KEY_TYPE, TYPE_ADD);
            return entry;
        }
        return null;
    }


}

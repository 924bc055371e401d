/*
 * Supplies the two member lookups used by the member search. The first is a remote staff search
 * that forwards the first result page to a PageCallback. The second is a local search over recent
 * records and contacts, handed to TaskExecutor, that turns matched rows into SearchContact
 * objects. A lazily created singleton, guarded by double-checked locking on the volatile instance
 * field, serves all callers. The remaining methods choose display names from the string maps the
 * local search returns.
 */
package membersearch;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.callback2.PageCallback;
import app.voip.search.SearchContact;
import app.search3.SearchRequest;
import search.FriendSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;

/**
 * 员工与最近联系人搜索
 */

public class StaffSearcher {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile StaffSearcher instance = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static StaffSearcher getInstance() {
        if (instance == null) {
            synchronized (StaffSearcher.class) {
                if (instance == null) {
                    instance = new StaffSearcher();
                }
            }
        }
        return instance;
    }

    /**
     * Fills keyMap and dataMap from recent records for type_staffs. It then passes the same maps
     * to ContactLogic.searchContacts with a request of page size 3. Each dataMap value is a row of
     * string fields, and its match_TYPE decides how the row is read below.
     */
    private void loadLocalStaffs(String key, PageCallback callback) {
        HashMap<String, List<String>> keyMap = new HashMap<>();
        SparseArray<HashMap<String, String>> dataMap = new SparseArray<>();
        GlobalSearchLogic.getInstance().loadRecentRecords(keyMap, dataMap, key, "type_staffs",
                false, 200);
        SearchRequest request = new SearchRequest(key);
        request.setPageSize(3);
        ContactLogic.getInstance().searchContacts(keyMap, dataMap, request);
        // 只取员工和好友，跳过保留账号和无效 id
        List<SearchContact> data_temp = new ArrayList<>();
        for (int i = 0, size = dataMap.size(); i < size; ++i) {
            HashMap<String, String> temp = dataMap.valueAt(i);
            // Rows of any other match_TYPE are dropped. Staff rows take their id from uid and
            // their title from getStaffName. Friend rows take their id from _id, their title from
            // getDisplayName and their department from staff_dept.
            String type = temp.get("match_TYPE");
            if ("type_staffs".equals(type)) {
                // A missing or non-numeric uid becomes 0 through getLongValue, and the check below
                // skips it.
                long uid = getLongValue(temp, "uid");
                if (uid == 3940000000L || uid == 2248282820L || uid == 0) { // 保留账号或无效 id
                    continue;
                }
                SearchContact sc = new SearchContact();
                sc.setUid(uid);
                sc.setTitle(getStaffName(temp));
                sc.setEmail(temp.get("email"));
                sc.setDeptText(temp.get("dept"));
                data_temp.add(sc);
            } else if ("type_friends".equals(type)) {
                long uid = getLongValue(temp, "_id");
                if (uid == 3940000000L || uid == 2248282820L || uid == 0) { // 保留账号或无效 id
                    continue;
                }
                SearchContact sc = new SearchContact();
                sc.setUid(uid);
                sc.setTitle(getDisplayName(temp));
                sc.setEmail(temp.get("email"));
                sc.setDeptText(temp.get("staff_dept"));
                data_temp.add(sc);
            }
        }
        // Delivers the contacts in ascending dataMap key order; an empty list is delivered when no
        // row qualifies.
        callback.onLoaded(key, data_temp);
    }

    /**
     * Only plain digit strings are parsed: "123" gives 123, while "-5", "", null or "12a" give 0.
     * A digit string too long for a long makes parseLong throw NumberFormatException.
     */
    public final long getLongValue(HashMap<String, String> data, String key) {
        String value = data.get(key);
        return (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) ? Long.parseLong(value) : 0;
    }
    /**
     * When match_fields names one of the four fields, that field is returned with color spans
     * built from match_indexs. Otherwise the first non-empty value of monickername, staff_detail
     * and nickname is returned plain. If all three are empty, baiduid is returned even when it is
     * null or empty.
     */
    public CharSequence getDisplayName(HashMap<String, String> data) {
        String matchFields = data.get("match_fields");
        String matchIndexs = data.get("match_indexs");
        String monickername = data.get("monickername");
        String staff_detail = data.get("staff_detail");
        String nickname = data.get("nickname");
        String baiduid = data.get("baiduid");
        if ("monickername".equals(matchFields)) {
            return SearchResultUtils.applyColorSpans(monickername, matchIndexs);
        } else if ("staff_detail".equals(matchFields)) {
            return SearchResultUtils.applyColorSpans(staff_detail, matchIndexs);
        } else if ("nickname".equals(matchFields)) { // nickname
            return SearchResultUtils.applyColorSpans(nickname, matchIndexs);
        } else if ("baiduid".equals(matchFields)) { // baiduid
            return SearchResultUtils.applyColorSpans(baiduid, matchIndexs);
        }
        if (!TextUtils.isEmpty(monickername)) {
            return monickername;
        } else if (!TextUtils.isEmpty(staff_detail)) {
            return staff_detail;
        } else if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return baiduid;
    }

    /**
     * A value containing highlight tags wins first, checked in the order moniker, name, nickname.
     * If none has tags, the first non-empty value in the same order is used. username is the last
     * fallback and may be null.
     */
    public CharSequence getStaffName(HashMap<String, String> data) {
        String pinyin = data.get("moniker");
        String cn = data.get("name");
        String hi = data.get("nickname");
        String id = data.get("username");
        if (SearchResultUtils.hasHighlightTags(pinyin)) {
            return pinyin;
        } else if (SearchResultUtils.hasHighlightTags(cn)) {
            return cn;
        } else if (SearchResultUtils.hasHighlightTags(hi)) {
            return hi;
        } else if (!TextUtils.isEmpty(pinyin)) {
            return pinyin;
        } else if (!TextUtils.isEmpty(cn)) {
            return cn;
        } else if (!TextUtils.isEmpty(hi)) {
            return hi;
        } else {
            return id;
        }
    }

    /**
     * When isCorpManager() is false, the callback gets an empty list immediately on the calling
     * thread. Otherwise the local load is handed to TaskExecutor and the callback fires from
     * there.
     */
    public void searchRecentContacts(@NonNull String key, @NonNull PageCallback<SearchContact>  callback) {
        if (!CorpLogic.getInstance().isCorpManager()) {
            callback.onLoaded(key, Collections.emptyList());
            return;
        }
        TaskExecutor.getInstance().execute(() -> loadLocalStaffs(key, callback));
    }

    /**
     * Requests only the first page. onSuccess forwards the key passed to this method rather than
     * resultKey. onSuccessWithRecommend hands its results to SearchResultDispatcher instead of
     * calling the callback directly. onFail turns every error into onFailed and drops the error
     * code.
     */
    public void searchStaffsRemote(@NonNull String key, @NonNull PageCallback<SearchStaffsResult> callback) {
        FriendSearchLogic.getInstance().searchEmployeeFirstPage(key, new SearchCallback<SearchStaffsResult>() {
            @Override
            public void onSuccessWithRecommend(String key, String tabKey,
                                               List<SearchStaffsResult> list, int pageIndex,
                                               int totalCount, RECDataJsonEntity recEntity) {
                SearchResultDispatcher.dispatchSuccess(this, key, tabKey, list, pageIndex, totalCount, recEntity);
            }

            @Override
            public void onFail(String key, int searchType, int requestType, int pageIndex,
                               int errCode) {
                callback.onFailed();
            }

            @Override
            public void onSuccess(String resultKey, String tabKey, List<SearchStaffsResult> list,
                                  int pageindex, int totalcount) {
                callback.onLoaded(key, list);
            }
        });
    }
}

/*
 * Shows the full list for one category of global search results, with the category read from an
 * intent extra. Each startSearch cancels the previous pending task and schedules a new one. That
 * task picks a search by category: public, friends and groups/topics fill a SparseArray directly,
 * while staffs and eapp reply through callbacks. Every path ends in setAdapter, which on the UI
 * thread either installs a new SearchMatchAdapter or shows the no-result text. Clicks are reported
 * and then handed to GlobalSearchActivity.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.hi.R;
import com.baidu.hi.adapter.SearchMatchAdapter;
import com.baidu.hi.common.AppContext;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.ContactRefreshManager;
import com.baidu.hi.search.logic.EmployeeSearchCallback;
import com.baidu.hi.search.logic.EmployeeSearcher;
import com.baidu.hi.search.entity.Employee;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UnifiedSearchReport;

import java.util.HashMap;
import java.util.List;

public class MoreOtherSearchResultActivity extends GlobalSearchMoreResultActivity {
    private static final String TAG = "MoreOtherSearchResultActivity";
    /**
     * Caps how many employee rows employeeCallback keeps, and sizes its SparseArray.
     */
    private static final int MAX_STAFF_SHOW_NUM = 20;
    /**
     * Intent extra whose value selects the branch in startSearch: "public", "friends", "groups",
     * "topics", "staffs" or "eapp"; any other value gives the no-result text.
     */
    public static final String KEY_TYPE_DATA = "key_data_type";
    /**
     * Replaced by a new instance for every non-empty result; adapterClearAll and onItemClick use
     * whichever one is current.
     */
    SearchMatchAdapter adapter;
    String searchType;
    /**
     * Holds only the most recently scheduled search so the next call or cancelSearch can cancel
     * it.
     */
    private DelayedTask timer;

    @Override
    protected void initParam(Context context) {
        if (getIntent() != null) {
            searchType = getIntent().getStringExtra(KEY_TYPE_DATA);
        }
        msgRecord.setVisibility(View.GONE);
        super.initParam(context);
    }

    @Override
    public void startSearch(final String keyword, final boolean isFirst) {

        // With no category nothing is scheduled; setAdapter(null) shows the no-result text at
        // once.
        if (TextUtils.isEmpty(searchType)) {
            setAdapter(null);
            return;
        } else if (!NetworkUtil2.isNetworkAvailable() && searchType.equals("staffs")) {
            dismissMsgSearchLoading();
            gifview.changeImageByType(1);
            gifview.setVisibility(View.VISIBLE);
            hideResultView();
            return;
        }


        LogUtil.i(TAG, String.format("searchType=%s, keyword=%s, isFirst=%s", searchType, keyword, isFirst));

        // Cancelling the previous task means a quick run of keystrokes leaves only the last
        // keyword scheduled.
        if (timer != null) {
            timer.cancel();
        }

        // Loading is shown through runOnUiThread, so this runnable does not depend on which thread
        // runs it.
        timer = new DelayedTask(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMsgSearchLoading();
                    }
                });

                // The public, friends, groups and topics branches fill a fresh SparseArray and
                // call setAdapter synchronously. Staffs and eapp return at once and reach
                // setAdapter later from their callbacks.
                switch (searchType) {
                    case "public":
                        SparseArray<HashMap<String, String>> dataResult = new SparseArray<>();
                        ContactRefreshManager.getInstance()
                                .searchPublic(null, keyword, dataResult, -1);
                        setAdapter(dataResult);

                        break;
                    case "friends":
                        SparseArray<HashMap<String, String>> friendsReult = new SparseArray<>();
                        ContactRefreshManager.getInstance()
                                .searchFriends(keyword, friendsReult, null, null, false, -1);
                        setAdapter(friendsReult);

                        break;
                    case "groups":
                        SparseArray<HashMap<String, String>> groupsReult = new SparseArray<>();

                        ContactRefreshManager.getInstance().searchGroups(null, keyword, groupsReult, -1);
                        setAdapter(groupsReult);

                        break;
                    case "topics":
                        SparseArray<HashMap<String, String>> topicsReult = new SparseArray<>();
                        ContactRefreshManager.getInstance().searchGroups(null, keyword, topicsReult, -1);
                        setAdapter(topicsReult);

                        break;
                    case "staffs":
                        // Matches arrive in employeeCallback, which filters them and keeps at most
                        // MAX_STAFF_SHOW_NUM.
                        EmployeeSearcher.getInstance().search(keyword,
                                0, 30,
                                employeeCallback, false);

                        break;
                    case "eapp":
                        EappLogic.getInstance().search(keyword, new EappLogic.EappSearchCallback() {
                            @Override
                            public void onSuccess(String keyword,
                                                  SparseArray<HashMap<String, String>> eappResults,
                                                  int totalCount) {
                                setAdapter(eappResults);
                            }

                            @Override
                            public void onFailure(String keyword) {
                                setAdapter(null);
                            }

                        }, -1);

                        break;
                    default:
                        setAdapter(null);
                        break;
                }

            }
        }, 300);

    }

    /**
     * Always switches to the UI thread and dismisses loading first. A null or empty result formats
     * the no-result string with queryKeyWord. Otherwise a new adapter replaces the old one instead
     * of appending.
     */
    void setAdapter(final SparseArray<HashMap<String, String>> results) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissMsgSearchLoading();
                gifview.setVisibility(View.GONE);

                if (results != null && results.size() > 0) {
                    noMsgRecord.setVisibility(View.GONE);
                    showResultView();
                    adapter = new SearchMatchAdapter(MoreOtherSearchResultActivity.this, results);
                    listView.setAdapter(adapter);
                } else {

                    final String no_related_msg = String.format(
                            getString(R.string.roam_msg_search_no_related_msg), queryKeyWord);

                    resetListViewFooter();
                    hideResultView();
                    noMsgRecord.setVisibility(View.VISIBLE);
                    noMsgRecord.setText(no_related_msg);

                }

            }
        });
    }

    /**
     * Only the pending timer is cancelled; a search already handed to a manager or callback still
     * ends in setAdapter.
     */
    @Override
    public void cancelSearch() {
        if (timer != null) {
            LogUtil.i(TAG, "cancelSearch::queryKeyWord->" + queryKeyWord);
            timer.cancel();
        }

    }

    @Override
    protected void adapterClearAll() {
        if (adapter != null) {
            adapter.clear();
        }

    }

    /**
     * No handler is needed because every UI update here goes through runOnUiThread.
     */
    @Override
    protected Handler initHandler() {
        return null;
    }

    /**
     * Drops the current user and any uid in existContactUids, then turns each remaining employee
     * into a row map. Keys start at 18503 and rise by one, so SparseArray order follows the server
     * order. For example, [self, A, B] gives A at 18503, B at 18504 and the title at 18502. The
     * loop stops once 20 rows are stored.
     */
    final EmployeeSearchCallback<Employee> employeeCallback = new EmployeeSearchCallback<Employee>() {
        @Override
        public void onSuccess(String keyword, List<Employee> employees, int i, int i1) {

            SparseArray<HashMap<String, String>> result = new SparseArray<>(MAX_STAFF_SHOW_NUM);

            /**
             * 用于设置数组的key，保证key顺序递增
             */
            int hiIdCount = 1;

            for (Employee employee : employees) {
                /**
                 * 如果是自己,或者已经是我的联系人,过滤掉
                 */
                if (employee.getUid() == AppContext.getInstance().getCurrentUid()
                        || (ContactRefreshManager.existContactUids != null
                        && ContactRefreshManager.existContactUids.contains(employee.getUid()))) {

                    continue;
                }

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("name", employee.getName());
                hashMap.put("dept", employee.getDept());
                hashMap.put("email", employee.getEmail());
                hashMap.put("hi", employee.getHiNumber());
                hashMap.put("mobile", employee.getMobile());
                hashMap.put("phone", employee.getPhone());
                hashMap.put("seatNumber", employee.getSeatNumber());
                hashMap.put("username", employee.getUserName());
                hashMap.put("uid", String.valueOf(employee.getUid()));
                hashMap.put("headUrl", employee.getHeadUrl());
                hashMap.put("match_keywords", keyword);
                hashMap.put("match_TYPE", "type_staffs");

                if (result.size() >= MAX_STAFF_SHOW_NUM) {
                    break;
                } else {
                    // 员工项排在标题项（key 18502）之后
                    result.put(18502 + hiIdCount, hashMap);
                    hiIdCount++;
                }
            }

            /**
             * 添加标题数据项
             */
            if (result.size() > 0) {
                HashMap<String, String> map_title = new HashMap<>();
                map_title.put("match_TYPE", "type_staffs_divide");
                result.put(18502, map_title);
            }

            setAdapter(result);
        }

        @Override
        public void onFailure(String s, int i, int i1, int i2, int i3) {
            setAdapter(null);
        }
    };

    /**
     * The report uses a 1-based position, and navigation is delegated to
     * GlobalSearchActivity.globalSearchItemClick.
     */
    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UnifiedSearchReport.reportItemClick(
                (HashMap<String, String>) adapter.getItem(position), position + 1, -1);
        GlobalSearchActivity.globalSearchItemClick(this, view, search, null);

    }
}

/*
 * Shows an overlay with a colleague's details when an incoming call comes from a number that
 * matches an employee, and hides it when the phone is idle or off-hook. Work runs on TaskExecutor,
 * and only corp managers go on. The ringing number loses its leading zeros. It is then looked up
 * online when the app is connected on Wi-Fi, and locally otherwise. A local search that does not
 * end on a friend or staff hit continues online, while an online failure goes back to local with
 * fallback off, so the two searches never loop. Each candidate must pass isNumberMatch before
 * showCaller posts the overlay to the UI thread.
 */
package com.baidu.hi.receiver;

import ae.SearchListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.InComingLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import search.FriendSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

/**
 * 来电
 */
public class InComingCallReceiver extends BroadcastReceiver {

    public static final String LOG_TAG = "InComingCallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.e(LOG_TAG, "receive broadcast");
        // onReceive runs on the main thread, so the permission check, telephony query and searches
        // are moved to a worker task.
        TaskExecutor.getInstance().execute(() -> handleBroadcast(context, intent));
    }

    private void handleBroadcast(Context context, Intent intent) {
        handleCallState(context, intent);
    }

    public void handleCallState(Context context, Intent intent) {
        // If isCorpManager throws, the error is only logged and the call is still processed as if
        // the check had passed.
        try {
            if (!CorpLogic.getInstance().isCorpManager()) {
                LogUtil.e(LOG_TAG, "没有企业认证");
                return;
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage(), e);
        }

        //获取来电号码
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            LogUtil.e(LOG_TAG, "TelephonyManager tm == null");
            return;
        }
        // The state is read from TelephonyManager when the task runs, not from the broadcast
        // extras, so it reflects the phone at that moment.
        switch (tm.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                //如果 是来电
                String number = null;
                // Extras may be null, and a missing or empty number ends handling.
                if (intent.getExtras() != null) {
                    number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
                }
                if (TextUtils.isEmpty(number)) {
                    LogUtil.e(LOG_TAG, "number isEmpty");
                    return;
                }

                // Every leading zero is removed, e.g. "008613812345678" becomes "8613812345678".
                // The length guard stops the loop if the number is all zeros.
                while (number.length() > 0 && "0".equals(number.substring(0, 1))) {
                    number = number.substring(1);
                }
                LogUtil.d(LOG_TAG, "number-->" + number);
                // Online search needs both a connected app and Wi-Fi. Otherwise the local search
                // runs first, with online fallback allowed.
                if (HiApplication.isAppStatusConnected() && NetworkUtil2.isWifiConnected()) {
                    searchOnline(number);
                } else {
                    searchLocally(number, true);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                //如果不是 来电
                HiApplication.getInstance().runOnUIThread(InComingCallReceiver::hideCallerInfo);
                break;
            default:
                break;
        }
    }

    public void searchOnline(String number) {
        LogUtil.e(LOG_TAG, "onlineSearch");
        // 只用号码的后 11 位在线搜索
        String keyword = number;
        // Only the last 11 digits are sent as the keyword, e.g. "8613812345678" gives
        // "13812345678". The full number is still used for matching.
        if (number.length() > 11) {
            keyword = number.substring(number.length() - 11);
        }
        FriendSearchLogic.getInstance().searchEmployeeFirstPage(keyword, new SearchCallback<SearchStaffsResult>() {
            @Override
            public void onFail(String requestId, int channelId, int resultCode, int resultNum, int totalNum) {
                LogUtil.e(LOG_TAG, "在线搜索失败");
                // The local retry passes false, so a failure there cannot start another online
                // search.
                searchLocally(number, false);
            }

            @Override
            public void onSuccess(String key, String requestId, List<SearchStaffsResult> jsonList,
                                  int resultNum, int totalNum) {
                LogUtil.d(LOG_TAG, "在线搜索成功:" + (jsonList == null ? "" : jsonList.size()));
                // A null or empty list shows nothing, and a single result must still pass the
                // number check.
                if (jsonList != null && jsonList.size() == 1) {
                    handleSingleResult(number, jsonList.get(0));
                } else if (jsonList != null && jsonList.size() > 1) {
                    handleMultipleResults(number, jsonList);
                }
            }

            @Override
            public void onSuccessWithRecommend(String key, String requestId, List<SearchStaffsResult> jsonList,
                                               int resultNum, int totalNum, RECDataJsonEntity recEntity) {
                SearchResultDispatcher.dispatchSuccess(this, key, requestId, jsonList, resultNum, totalNum, recEntity);
            }
        });
    }

    public void searchLocally(final String number, boolean fallbackOnline) {
        LogUtil.e(LOG_TAG, "localSearch");
        ContactLogic.getInstance().searchAsyncLocal(number, new SearchListener() {
            @Override
            public void onGlobalSearchFinish(String keyword, String typeStr, SparseArray<HashMap<String, String>> results) {
                LogUtil.d(LOG_TAG, "本地搜索结果:" + results.size());
                // size starts as the last index, and a trailing entry whose match_TYPE is
                // "type_roam_msg_divide_end" is not counted. For example, three entries ending in
                // that divider give size 1, and the entry at index 1 is used.
                int size = results.size() - 1;
                if (size > -1 && "type_roam_msg_divide_end".equals(results.valueAt(size).get("match_TYPE"))) {
                    size--;
                }
                if (size == 1) {
                    Map<String, String> match = results.valueAt(1);
                    String type = match.get("match_TYPE");
                    LogUtil.d(LOG_TAG, "type:" + type);
                    if (type == null) {
                        type = "";
                    }
                    switch (type) {
                        case "type_friends":
                            EmployeeEntity cacheData = EmployeeCache.getInstance().getEmployeeAsync(Long.parseLong(match.get("_id")));
                            if (cacheData != null) {
                                List<DepartmentEntity> entitys = cacheData.parseAndGetDepartmentEntities();
                                LogUtil.d(LOG_TAG, "entitySize:" + entitys.size());
                                // The loop returns at the first non-null department, so only that
                                // department is shown and the number is checked once. A list
                                // holding only nulls, or an empty list, falls through to the
                                // online fallback.
                                for (DepartmentEntity dept : entitys) {
                                    if (dept == null) {
                                        continue;
                                    }
                                    if (isNumberMatch(number, match.get("staff_mobile"), match.get("staff_tel"))) {
                                        showCaller(Long.parseLong(match.get("_id")),
                                                dept.getDepartmentName(),
                                                match.get("staff_detail"),
                                                match.get("head_md5"));
                                    }
                                    return;
                                }
                            }
                            break;
                        case "type_staffs":
                            // A single staff hit returns whether or not the number matched, so it
                            // never falls back online.
                            if (isNumberMatch(number, match.get("phone"), match.get("mobile"))) {
                                showCaller(Long.parseLong(match.get("uid")),
                                        match.get("dept"),
                                        match.get("name"), match.get("headUrl"));
                            }
                            return;
                        default:
                            break;
                    }
                } else if (size > 1) {
                    // Several local hits are treated as ambiguous: they are only logged, then
                    // online search runs if fallback is allowed.
                    LogUtil.e(LOG_TAG, "本地搜索结果多于一个");
                }
                if (fallbackOnline) {
                    searchOnline(number);
                }
            }

            @Override
            public void setKeywords(String keyword) {

            }
        }, true);
    }

    /**
     * 处理在线搜索到的多个匹配结果
     *
     * @param number 来电号码
     * @param jsons  搜索结果
     */
    public void handleMultipleResults(String number, List<SearchStaffsResult> jsons) {
        String dept;
        String name;
        String headUrl;
        long uid;
        int matchNum = 0;
        SearchStaffsResult staffEntity = null;
        // Every entry is checked and the last match is kept. The overlay shows only when exactly
        // one entry matches, so two matching colleagues show nothing.
        for (SearchStaffsResult entity : jsons) {
            if (isNumberMatch(number, entity.getPhone(), entity.getMobile())) {
                matchNum++;
                staffEntity = entity;
            }
        }
        if (matchNum == 1) {
            if (staffEntity != null) {
                dept = staffEntity.getDept();
                name = staffEntity.getName();
                headUrl = staffEntity.getHeadUrl();
                uid = staffEntity.getUid();
                //弹出界面
                showCaller(uid, dept, name, headUrl);
            }
        } else {
            LogUtil.e(LOG_TAG, "onlineMore-->" + matchNum);
        }
    }

    /**
     * 处理在线搜索到唯一匹配结果
     *
     * @param number 来电号码
     * @param jsons  搜索结果
     */
    public void handleSingleResult(String number, SearchStaffsResult jsons) {
        String dept;
        String name;
        String headUrl;
        long uid;
        //oneStaff
        dept = jsons.getDept();
        name = jsons.getName();
        headUrl = jsons.getHeadUrl();
        uid = jsons.getUid();
        // The fields are read first but used only when the number matches.
        if (isNumberMatch(number, jsons.getPhone(), jsons.getMobile())) {
            //弹出界面
            showCaller(uid, dept, name, headUrl);
        }
    }

    /**
     * Mobile is tried first, and the tel number only if mobile did not match. Each candidate is
     * stripped of spaces, dashes and <em> markup. It must then contain the caller's number and
     * share its prefix key. For example, "138-1234-5678" becomes "13812345678", which contains
     * caller "13812345678" and matches.
     */
    public boolean isNumberMatch(String number, String phoneTel, String phoneMobile) {
        LogUtil.d(LOG_TAG, "mobile:" + phoneMobile + "  phone:" + phoneTel);
        boolean isMatch = false;

        if (!TextUtils.isEmpty(phoneMobile)) {
            String tmp = phoneMobile.replaceAll(" ", "")
                    .replaceAll("<em>", "")
                    .replaceAll("</em>", "")
                    .replaceAll("-", "");
            if (tmp.contains(number) && isSameNumberPrefix(tmp, number)) {
                isMatch = true;
            }
        }

        if (!isMatch && !TextUtils.isEmpty(phoneTel)) {
            String tmp = phoneTel.replaceAll(" ", "")
                    .replaceAll("<em>", "")
                    .replaceAll("</em>", "")
                    .replaceAll("-", "");
            if (tmp.contains(number) && isSameNumberPrefix(tmp, number)) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     * 判断是否是同一个号码的前缀。
     *
     * @param number      搜索出来的号码。
     * @param callerPhone 来电，去掉非数字字符。
     * @return 是，返回true。否者false
     */
    public final boolean isSameNumberPrefix(String number, String callerPhone) {
        // An empty value on either side never matches.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(callerPhone)) {
            return false;
        }
        // Both numbers are reduced with toCallerIDMinMatch, which works from the trailing digits.
        // Each result is cut to at most 7 characters, so only this short key is compared, not the
        // full numbers.
        String prefixNumber = PhoneNumberUtils.toCallerIDMinMatch(number);
        String prefixPhone = PhoneNumberUtils.toCallerIDMinMatch(callerPhone);
        if (prefixNumber.length() > 6) {
            prefixNumber = prefixNumber.substring(0, 7);
        }
        if (prefixPhone.length() > 6) {
            prefixPhone = prefixPhone.substring(0, 7);
        }
        return prefixNumber.equals(prefixPhone);
    }

    public static void hideCallerInfo() {
        InComingLogic.getInstance().hide();
    }

    public void showCaller(long uid, String deptName, String name, String url) {
        // Search callbacks may arrive on any thread, so the overlay is always posted to the UI
        // thread.
        HiApplication.getInstance().runOnUIThread(() -> showCallerInfo(uid, deptName, name, url));
    }

    /**
     * 显示来电信息
     */
    public static void showCallerInfo(long uid, String deptName, String name, String url) {
        TelephonyManager telephony = (TelephonyManager) HiApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state is checked again at display time, because the call may have been
        // answered or ended while the search ran.
        if (telephony != null && telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
            InComingLogic.getInstance().show(uid, deptName, name, url);
        }
    }
}

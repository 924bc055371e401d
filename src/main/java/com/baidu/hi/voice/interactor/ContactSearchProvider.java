/*
 * Implements the VoIP search interface for contacts, meeting rooms and phone contacts. It
 * delegates each search to the app's search logic and converts the results into the types the
 * callbacks expect. Recent-contact search runs queryStaffs on a TaskExecutor thread, which
 * collects staff and friend rows into a SparseArray of field maps and turns them into
 * SearchContact objects with parseUid and the two display-name builders. Meeting-room and staff
 * searches wrap first-page requests in SearchCallback adapters. Phone-contact search converts
 * listener results into NameInfo objects that carry highlight spans.
 */
package com.baidu.hi.voice.interactor;

import ae.SearchListener;

import app.callback2.MeetingCallback;
import app.callback2.PageCallback;

import app.voip.search.NameInfo;
import app.voip.search.SearchContact;

import app.search3.SearchRequest;

import membersearch.StaffSearcher;

import search.FriendSearchLogic;
import search.MeetingSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;

import voip.search.SearchApi;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.PinyinMatchUtil;
import com.baidu.hi.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @brief 联系人搜索
 */
public class ContactSearchProvider implements SearchApi {

    /**
     * 查询联系人
     *
     * @param keywords 输入的单个或多个关键词
     * @param callback 回调
     */
    private void queryStaffs(final String keywords, final PageCallback callback) {
        // Both collections are filled in place. Recent records are loaded first, then
        // searchContacts adds to the same maps, so the sparse array ends up holding rows from both
        // sources, keyed by group id.
        HashMap<String, List<String>> operatorMap = new HashMap<>();
        SparseArray<HashMap<String, String>> resultArray = new SparseArray<>();
        // Recent records are loaded with the type_staffs type and 200 as arguments, and the
        // boolean is false.
        GlobalSearchLogic.getInstance().loadRecentRecords(operatorMap, resultArray, keywords, "type_staffs", false, 200);
        SearchRequest searchRequest = new SearchRequest(keywords);
        // The contact search request asks for pages of three.
        searchRequest.setPageSize(3);
        ContactLogic.getInstance().searchContacts(operatorMap, resultArray, searchRequest);
        List<SearchContact> contacts = new ArrayList<>();
        int groupId = 0;
        // Rows whose match_TYPE is neither type_staffs nor type_friends are skipped. The two kinds
        // read different keys, so changing one branch does not carry over to the other.
        for (int i = 0, size = resultArray.size(); i < size; i++) {
            groupId = resultArray.keyAt(i);
            HashMap<String, String> dataMap = resultArray.get(groupId);
            final String matchType = dataMap.get("match_TYPE");
            if ("type_staffs".equals(matchType)) {
                // Staff rows read the id from "uid", and their email and dept go through
                // toHighlightedSpannable.
                long uid = parseUid(dataMap, "uid");
                // An id of zero means it was missing or not numeric (see parseUid). The two fixed
                // ids are also left out of the results.
                if (uid != 3940000000L && uid != 2248282820L && uid != 0) {
                    SearchContact contact = new SearchContact();
                    contact.setUid(uid);
                    CharSequence title = buildStaffDisplayName(dataMap);
                    contact.setTitle(title);
                    contact.setEmail(SearchResultUtils.toHighlightedSpannable(dataMap.get(
                            "email")));
                    contact.setDeptText(SearchResultUtils.toHighlightedSpannable(dataMap.get(
                            "dept")));
                    // The name is set only when StaffSearcher returns one, so a contact may have a
                    // title but no name.
                    CharSequence name = StaffSearcher.getInstance().getStaffName(dataMap);
                    if (name != null) {
                        contact.setName(name.toString());
                    }
                    contact.setEmailAddress(dataMap.get("email"));
                    contact.setDepartment(dataMap.get("dept"));
                    contacts.add(contact);
                }
            } else if ("type_friends".equals(matchType)) {
                // Friend rows read the id from "_id" and the department from "staff_dept", and
                // they store email and department as raw strings without highlight conversion.
                long uid = parseUid(dataMap, "_id");
                if (uid != 3940000000L && uid != 2248282820L && uid != 0) {
                    SearchContact contact = new SearchContact();
                    contact.setUid(uid);
                    CharSequence title = buildFriendDisplayName(dataMap);
                    contact.setTitle(title);
                    contact.setEmail(dataMap.get("email"));
                    contact.setDeptText(dataMap.get("staff_dept"));
                    CharSequence name = StaffSearcher.getInstance().getDisplayName(dataMap);
                    if (name != null) {
                        contact.setName(name.toString());
                    }
                    contact.setEmailAddress(dataMap.get("email"));
                    contact.setDepartment(dataMap.get("staff_dept"));
                    contacts.add(contact);
                }
            }
        }

        // When reached through searchRecentContacts, this runs on the executor thread. The list is
        // empty when nothing matched or every row was filtered out.
        callback.onLoaded(keywords, contacts);
    }

    /**
     * 关键词匹配
     *
     * @param fullText 全文字符串
     * @param keyword  关键词
     * @return 匹配处理后的字符串
     */
    @Override
    public CharSequence highlightMatch(String fullText, String keyword) {
        // Both strings are turned into code-point arrays for the pinyin matcher, which writes
        // matched positions into the fixed 50-byte buffer. The count it returns decides the
        // outcome: zero or less returns null, so callers must handle a null result. Otherwise the
        // buffer is turned into an index string and applied to fullText as color spans.
        int[] pyBuff = GlobalSearchLogic.toCodePoints(fullText);
        int[] queryBuff = GlobalSearchLogic.toCodePoints(keyword);
        byte[] matchIndex = new byte[50];
        int matchNum = PinyinMatchUtil.matchUnicodePinyin(pyBuff, queryBuff, matchIndex);
        if (matchNum <= 0) {
            return null;
        }

        String matchIndexStr = GlobalSearchLogic.buildMatchIndexes(matchIndex);
        return SearchResultUtils.applyColorSpans(fullText, matchIndexStr);
    }

    /**
     * 获取最近联系人
     */
    @Override
    public void searchRecentContacts(@NonNull final String keywords,
                                     @NonNull final PageCallback<SearchContact> callback) {
        // Only corp managers get results. Others receive an empty list at once on the caller's
        // thread, while the real query is moved off that thread to the TaskExecutor.
        if (!CorpLogic.getInstance().isCorpManager()) {
            callback.onLoaded(keywords, Collections.emptyList());
            return;
        }
        TaskExecutor.getInstance().execute(() -> queryStaffs(keywords, callback));
    }

    /**
     * Returns the numeric value of the entry, or 0 when the key is absent, empty or contains any
     * non-digit character. For example, "4521" gives 4521, while "-5" and "12a" give 0. A digit
     * string too long for a long makes Long.parseLong throw NumberFormatException.
     */
    public final long parseUid(HashMap<String, String> map, String uidKey) {
        String uidStr = map.get(uidKey);
        if (!TextUtils.isEmpty(uidStr) && TextUtils.isDigitsOnly(uidStr)) {
            return Long.parseLong(uidStr);
        }
        return 0;
    }

    /**
     * When match_fields names one of the four name fields, that field is returned with color spans
     * from match_indexs, even if an earlier field is filled. For example, a match_fields value of
     * "nickname" yields the highlighted nickname although monickername is set. Without a
     * recognised match field, it returns the first non-empty of monickername, staff_detail and
     * nickname, and finally the last field as is, which may be empty or null.
     */
    public final CharSequence buildFriendDisplayName(HashMap<String, String> map) {
        String matchField = map.get("match_fields");
        String matchIndexes = map.get("match_indexs");
        String monickername = map.get("monickername");
        String staffDetail = map.get("staff_detail");
        String nickname = map.get("nickname");
        String baiduid = map.get("baiduid");

        if ("monickername".equals(matchField)) {
            return SearchResultUtils.applyColorSpans(monickername, matchIndexes);
        }
        if ("staff_detail".equals(matchField)) {
            return SearchResultUtils.applyColorSpans(staffDetail, matchIndexes);
        }
        if ("nickname".equals(matchField)) {
            return SearchResultUtils.applyColorSpans(nickname, matchIndexes);
        }
        if ("baiduid".equals(matchField)) {
            return SearchResultUtils.applyColorSpans(baiduid, matchIndexes);
        }

        if (!TextUtils.isEmpty(monickername)) {
            return monickername;
        }
        if (!TextUtils.isEmpty(staffDetail)) {
            return staffDetail;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return baiduid;
    }

    /**
     * Prefers a field that already carries highlight tags, checking moniker, name and nickname in
     * that order, and renders it as a highlighted span. Otherwise it returns the first non-empty
     * plain value in the same order. Only when all three are empty is username used, and it is
     * always passed through toHighlightedSpannable.
     */
    public final CharSequence buildStaffDisplayName(HashMap<String, String> map) {
        String moniker = map.get("moniker");
        String name = map.get("name");
        String nickname = map.get("nickname");
        String username = map.get("username");

        if (SearchResultUtils.hasHighlightTags(moniker)) {
            return SearchResultUtils.toHighlightedSpannable(moniker);
        }
        if (SearchResultUtils.hasHighlightTags(name)) {
            return SearchResultUtils.toHighlightedSpannable(name);
        }
        if (SearchResultUtils.hasHighlightTags(nickname)) {
            return SearchResultUtils.toHighlightedSpannable(nickname);
        }

        if (!TextUtils.isEmpty(moniker)) {
            return moniker;
        }
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return SearchResultUtils.toHighlightedSpannable(username);
    }

    /**
     * Hands the whole list to one batch meeting lookup, and the results go straight to the
     * supplied MeetingCallback without conversion.
     */
    @Override
    public void resolveNumbers(@NonNull List<String> numbers, MeetingCallback callback) {
        MeetingSearchLogic.getInstance().searchMeetingsBatch(numbers, callback);
    }

    @Override
    public void searchMeetingRooms(@NonNull final String keywords,
                                   final @NonNull PageCallback<MeetingItemsJsonEntity> callback) {
        // Only the first page is requested. Total and page counts are dropped, and the caller
        // receives the entity list under its own keywords rather than the key echoed by the
        // search.
        MeetingSearchLogic.getInstance().searchMeetingsFirstPage(keywords, new SearchCallback<MeetingItemsJsonEntity>() {
            @Override
            public void onSuccess(String key, String type, List<MeetingItemsJsonEntity> entities, int total, int pages) {
                callback.onLoaded(keywords, entities);
            }

            @Override
            public void onSuccessWithRecommend(String key, String type, List<MeetingItemsJsonEntity> entities, int total, int pages, RECDataJsonEntity recdataJsonEntity) {
                // Results that carry recommendation data are not passed to callback here. They are
                // handed, together with this adapter, to SearchResultDispatcher.
                SearchResultDispatcher.dispatchSuccess(this, key, type, entities, total, pages, recdataJsonEntity);
            }

            @Override
            public void onFail(String keywords, int code, int response, int httpstatus, int total) {
                // Error codes and HTTP status are discarded, so the caller only learns that the
                // search failed.
                callback.onFailed();
            }
        });
    }

    /**
     * 搜索联系人
     *
     * @param keywords 关键词
     * @param callback 回调
     */
    @Override
    public void searchStaffs(@NonNull final String keywords,
                             final @NonNull PageCallback<SearchStaffsResult> callback) {
        // Uses the same adapter shape as the meeting-room search, but for employees: first page
        // only, with counts dropped.
        FriendSearchLogic.getInstance().searchEmployeeFirstPage(keywords, new SearchCallback<SearchStaffsResult>() {
            @Override
            public void onSuccess(String key, String type, List<SearchStaffsResult> staffsResults, int total, int pages) {
                callback.onLoaded(keywords, staffsResults);
            }

            @Override
            public void onSuccessWithRecommend(String key, String type, List<SearchStaffsResult> staffsResults, int total, int pages, RECDataJsonEntity recdataJsonEntity) {
                SearchResultDispatcher.dispatchSuccess(this, key, type, staffsResults, total, pages, recdataJsonEntity);
            }

            @Override
            public void onFail(String keywords, int code, int response, int httpstatus, int total) {
                callback.onFailed();
            }
        });
    }

    /**
     * 搜索手机联系人搜索
     *
     * @param keywords 关键词
     * @param callback 回调
     */
    @Override
    public void searchHiPhoneContacts(@NonNull final String keywords,
                                      @NonNull final PageCallback<NameInfo> callback) {
        // The listener's setKeywords does nothing, so only onGlobalSearchFinish produces output.
        ContactLogic.getInstance().searchPhoneAsync(keywords, new SearchListener() {
            @Override
            public void setKeywords(String keyword) {

            }

            @Override
            public void onGlobalSearchFinish(@Nullable String keyword, String type, SparseArray<HashMap<String, String>> searchResult) {
                int groupId;
                List<NameInfo> contacts = new ArrayList<>();
                for (int i = 0, size = searchResult.size(); i < size; i++) {
                    groupId = searchResult.keyAt(i);
                    HashMap<String, String> dataMap = searchResult.get(groupId);
                    final String matchType = dataMap.get("match_TYPE");
                    // Only rows of type type_hi_phone_contact are kept, and rows lacking either a
                    // name or a phone number are skipped.
                    if ("type_hi_phone_contact".equals(matchType)) {
                        final String name = dataMap.get("name");
                        final String phone = dataMap.get("phone_num");
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
                            continue;
                        }

                        NameInfo contact = new NameInfo(name, phone);
                        final String matchIndexes = dataMap.get("match_indexs");
                        final String matchField = dataMap.get("match_fields");
                        // The match field decides which line is highlighted. A name match fills
                        // the primary span and text, and a phone_num match fills the secondary
                        // ones. Any other value still adds the contact, with no highlighting.
                        if ("name".equals(matchField)) {
                            contact.setPrimarySpan(SearchResultUtils.applyColorSpans(name, matchIndexes));
                            contact.setPrimaryText(SearchResultUtils.applyHighlightRange(name, matchIndexes));
                        } else if ("phone_num".equals(matchField)) {
                            contact.setSecondarySpan(SearchResultUtils.applyColorSpans(phone, matchIndexes));
                            contact.setSecondaryText(SearchResultUtils.applyHighlightRange(phone, matchIndexes));
                        }
                        contacts.add(contact);
                    }
                }
                // Reports under the keywords given to searchHiPhoneContacts, not the keyword the
                // listener receives.
                callback.onLoaded(keywords, contacts);
            }
        }, true);
    }

    /**
     * 根据匹配信息生成带匹配标记的搜索结果
     *
     * @param setting  关键词
     * @param matchKey 匹配到的信息
     * @return 结果
     */
    @Override
    public String buildSearchKey(String setting, String matchKey) {
        return SearchResultUtils.highlightByMatch(setting, matchKey);
    }

}

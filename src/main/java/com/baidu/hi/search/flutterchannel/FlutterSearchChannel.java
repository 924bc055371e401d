package com.baidu.hi.search.flutterchannel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import account2.AccountManager2;
import dralalia.DralaLiaLogic;
import app.entity.EappDetail;
import app.messaging.VoiceUtils;
import search.callback.IntelligentSearchListener;
import search.callback.RecResultsListener;
import search.callback.SearchViewCallback;
import app.search2.GlobalSearchClickHandler;
import app.db.GlobalSearchDBUtil;
import search.ConferenceSearchLogic;
import search.EappSearchLogic;
import search.FileSearchLogic;
import search.FriendSearchLogic;
import search.GroupSearchLogic;
import search.KnowledgeSearchLogic;
import search.MeetingSearchLogic;
import search.OkrSearchLogic;
import search.PublicSearchLogic;
import search.SearchResultUtils;
import search.WeeklySearchLogic;
import app.search3.SearchRecord;
import app.feature.MeetingToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupMemberSelectActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.logic.SearchHistoryLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.search.activity.DoubleMemberActivity;
import com.baidu.hi.search.activity.EappMoreHttpSearchResultActivity;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.activity.GlobalSearchBaseFragment;
import com.baidu.hi.search.activity.MeettingMoreHttpSearchResultActivity;
import com.baidu.hi.search.activity.MoreOtherSearchResultActivity;
import com.baidu.hi.search.activity.PublicMoreHttpSearchResultActivity;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.ConferenceItemsJsonEntity;
import com.baidu.hi.search.entity.json.CorpuserItemsJsonEntity;
import com.baidu.hi.search.entity.json.EappItemsJsonEntity;
import com.baidu.hi.search.entity.json.GlobalFileSearchResultJsonEntity;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.search.entity.json.KnowledgeItemJsonEntity;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.search.entity.json.MixerSearchVerticalJsonEntity;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.search.entity.json.PublicItemJsonEntity;
import com.baidu.hi.search.entity.json.RelatedPeopleItemJsonEntity;
import com.baidu.hi.search.entity.json.WeeklyItemsJsonEntity;
import com.baidu.hi.search.entity.json.ZhishiKuSearchItemsJsonEntity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SearchHelper;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Flutter搜索处理类
 */
public abstract class FlutterSearchChannel {
    /**
     * Keys written into item JSON and the match_type values that mark helper rows; a row holding a
     * match_type key is layout, not a search result, and the id-based matching below treats it
     * that way.
     */
    public static final String KEY_EXT_INFO = "ext_info";
    public static final String KEY_CAN_CLICK = "can_click";
    public static final String KEY_FLOOR_ID = "floor_id";
    public static final String KEY_ORDER = "order";
    public static final String TYPE_DIVIDER = "divider";
    public static final String TYPE_LOAD_MORE = "load_more";
    public static final String TYPE_ALL_RESULTS = "all_results";
    public static final String TYPE_ALL_RESULTS_MORE = "all_results_more";
    public static final String TYPE_ROAM_MSG_SEARCH_MORE = "roam_msg_search_more";
    public static final String globalMainPageName = "SearchGlobalMainPage";
    public static final String logTag = "FlutterSearchChannel";
    public static final String KEY_MATCH_TYPE = "match_type";
    /**
     * Set by switchKeyword to the view that started the current keyword search.
     */
    public View searchView;
    public SearchHelper searchHelper;
    // 多选id 临时保存下
    public long[] selectedIds;
    /**
     * Produces ShowListOptEvent builders; click and selector handlers fall back to a fresh
     * ShowListOptEvent when this is null, processFilterReport returns early, and processShowReport
     * skips its final report step.
     */
    public UnifiedSearchReport.QueryProcess reportBuilder;
    /**
     * Listener slot that release() clears; set through setEntityCallback.
     */
    public RecResultsListener entityCallback;
    /**
     * searchIntelligent forwards Flutter's query here only when this is non-null.
     */
    public IntelligentSearchListener intelligentCallback;
    /**
     * Used to switch the host to another search tab on "more" clicks; every use checks for null,
     * so with no listener those clicks only build a report event.
     */
    public GlobalSearchBaseFragment.FragmentSwitchListener fragmentCallback;
    // 滚动接口
    public SearchViewCallback scrollListener;
    /**
     * Report event for the current load-more request: processStartSearch creates it for page > 1,
     * the server-data handlers feed it each page's row count (0 on an empty page), and every
     * keyword reset clears it.
     */
    public UnifiedSearchReport.ShowListOptEvent currentReport;
    // 结果浮层
    public ViewStub loadingStub;
    // 结果浮层
    public View loadingView;
    /**
     * Current query text; it is replaced by switchKeyword, resetSearch, processStartSearch and
     * startNetSearch on page 1, and processRefreshSearch compares against it to drop refreshes for
     * an older query.
     */
    public String keyword = "";
    public String chatName = "";
    public String queryKey = "";
    public String filterKey = "";
    // 单选 多选 id
    public SparseArray<List<Long>> selectedIdsByType = new SparseArray<>();
    public UnifiedSearchReport searchReport = UnifiedSearchReport.getInstance();
    /**
     * Handles clicks on ordinary result rows that processClickItem does not treat as helper rows.
     */
    public final GlobalSearchClickHandler mixerCache = new GlobalSearchClickHandler(true);
    /**
     * Cleared on every keyword reset so groupings built for an older keyword do not carry over.
     */
    public final HashMap<String, List<String>> groupKeywordMap = new HashMap<>();
    // 楼层顺序
    public final Integer[] floorOrder = {0, 1, 5, 8, 6, 7, 12, 4, 19, 10, 20, 24, 9};
    /**
     * A mutable copy of floorOrder, so the order can be changed at run time while the constant
     * array stays as declared.
     */
    public List<Integer> orderList = new ArrayList<>(Arrays.asList(floorOrder));
    // 原生发送flutter的数据集合
    public final Map<Integer, FlutterSearchChannelEntity> floorEntities = new ConcurrentHashMap<>();
    public int tabId;

    public FlutterSearchChannel() {
    }

    /**
     * The tab id gates tab-specific rules, e.g. the roam "search more" row is added only on tab 0
     * and floor 19 rows are treated as already typed only on tab 0.
     */
    public FlutterSearchChannel(int tabId) {
        this.tabId = tabId;
    }

    /**
     * Expands colon-separated "start-end" ranges into a comma list with the end excluded, e.g.
     * "2-5:8-10" becomes "2,3,4,8,9"; null or empty input gives "", parts without exactly one dash
     * are skipped, and a non-numeric bound throws NumberFormatException.
     */
    @NonNull
    public static String expandIdRanges(@Nullable String oldStr) {
        if (TextUtils.isEmpty(oldStr)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Each range is handled on its own and appended to the same builder, so the output keeps
        // the input's range order.
        String[] rangeIds = oldStr.split(":");
        for (int i = 0; i < rangeIds.length; i++) {
            String[] nums = rangeIds[i].split("-");
            if (nums.length == 2) {
                int min = Integer.parseInt(nums[0]);
                int max = Integer.parseInt(nums[1]);
                // A range whose start is not below its end, such as "4-4" or "5-2", contributes
                // nothing.
                while (min < max) {
                    stringBuilder.append(min).append(",");
                    min++;
                }
            }
        }
        // Drops the trailing comma; if no range produced a number the builder is empty and "" is
        // returned.
        return stringBuilder.length() > 0 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    /**
     * Converts one stored search row (a string map) into the JSON shape Flutter expects for the
     * given match type; a null type or an unknown type yields an empty object, and missing map
     * keys simply produce null values.
     */
    @NonNull
    public static JSONObject buildSearchItemJson(@Nullable String matchType, HashMap<String, String> item) {
        JSONObject itemInfo = new JSONObject();
        if (matchType == null) {
            return itemInfo;
        }
        // Each case renames and retypes fields; ViewHolder.getIntValue and getLongValue turn the
        // map's strings into numbers, so keys filled that way reach Flutter as numbers rather than
        // strings.
        switch (matchType) {
            case "type_knowledge_ku":
                itemInfo.put("id", item.get("id"));
                itemInfo.put("avatar", item.get("avatar"));
                itemInfo.put("title", item.get("title"));
                itemInfo.put("content", item.get("content"));
                itemInfo.put("creator", item.get("creator"));
                itemInfo.put("updateTime", item.get("updateTime"));
                // repoType and memNum are sent as ints while the other knowledge fields stay
                // strings.
                itemInfo.put("repoType", ViewHolder.getIntValue(item, "repoType"));
                itemInfo.put("repoCategory", item.get("repoCategory"));
                itemInfo.put("memNum", ViewHolder.getIntValue(item, "memNum"));
                itemInfo.put("url", item.get("url"));
                itemInfo.put("docType", item.get("docType"));
                itemInfo.put("icon", item.get("icon"));
                break;
            case "type_friends":
                // Field name and highlight ranges describe where the keyword matched, with ranges
                // expanded by expandIdRanges into a comma list of character indexes.
                itemInfo.put("match_fields",
                        ContactLogic.mapFriendFieldName(ViewHolder.getStringValue(item, "match_fields")));
                itemInfo.put("match_indexs", expandIdRanges(ViewHolder.getStringValue(item, "match_indexs")));
                // An email match overrides the field and range set just above, so Flutter
                // highlights the email instead of the name field.
                if (ViewHolder.getIntValue(item, "match_is_email_match") == 1) {
                    itemInfo.put("match_fields", "email");
                    itemInfo.put("match_indexs",
                            expandIdRanges(ViewHolder.getStringValue(item, "match_email_indexes")));
                }
                itemInfo.put("match_string", item.get("matchString"));
                itemInfo.put("is_local", 1);
                itemInfo.put("id", item.get("_id"));
                itemInfo.put("imuid", ViewHolder.getLongValue(item, "_id"));
                // Type 1 selects the single-person branch of getHeadPath, which may also start a
                // background avatar download.
                itemInfo.put("head_path", getHeadPath(1, ViewHolder.getLongValue(item, "_id")));
                itemInfo.put("memo", item.get("monickername"));
                itemInfo.put("mobile", item.get("staff_mobile"));
                itemInfo.put("email", item.get("email"));
                itemInfo.put("nickname", item.get("nickname"));
                itemInfo.put("name", item.get("baiduid"));
                itemInfo.put("realname", item.get("staff_detail"));
                // Department and telephone are wrapped in one-element arrays because Flutter reads
                // them as lists; a missing value becomes [null].
                JSONArray deptArray = new JSONArray();
                deptArray.add(item.get("staff_dept"));
                itemInfo.put("dept", deptArray);
                // Online status is computed at conversion time from cached contact data, not
                // stored with the row.
                itemInfo.put("status", getSearchStatus(ViewHolder.getLongValue(item, "_id")));
                JSONArray phones = new JSONArray();
                phones.add(item.get("staff_tel"));
                itemInfo.put("completeTelNumber", phones);
                break;
            case "type_meetings":
                itemInfo.put("id", item.get("_id"));
                itemInfo.put("title", item.get("name"));
                itemInfo.put("address", item.get("address"));
                itemInfo.put("serialNumber", item.get("serialNumber"));
                break;
            // After setting keywords, putAll copies every raw entry of the map, so a raw
            // "keywords" key would replace the value set on the line before.
            case "type_recommend":
                // 猜你想找
                itemInfo.put("keywords", item.get("match_keywords"));
                itemInfo.putAll(item);
                break;
            case "type_eapp":
                // Server-sourced apps carry corpId and no match data; local apps carry match
                // fields, ranges, is_local and search tags instead.
                boolean fromServer = ViewHolder.getIntValue(item, "is_from_server") == 1;
                if (fromServer) {
                    itemInfo.put("title", item.get("ea_name"));
                    itemInfo.put("description", item.get("ea_description"));
                    itemInfo.put("logo", item.get("ea_logo"));
                    itemInfo.put("corpId", ViewHolder.getIntValue(item, "ea_corp_id"));
                    itemInfo.put("appAgentId", item.get("ea_app_agentid"));
                    itemInfo.put("appId", item.get("_id"));
                } else {
                    itemInfo.put("match_fields", item.get("match_fields"));
                    itemInfo.put("match_indexs", expandIdRanges(ViewHolder.getStringValue(item, "match_indexs")));
                    itemInfo.put("is_local", 1);

                    itemInfo.put("title", item.get("ea_name"));
                    itemInfo.put("description", item.get("ea_description"));
                    itemInfo.put("logo", item.get("ea_logo"));
                    itemInfo.put("appAgentId", item.get("ea_app_agentid"));
                    itemInfo.put("appId", item.get("_id"));
                    itemInfo.put("ea_search_tags", item.get("ea_search_tags"));
                }
                break;
            case "type_groups":
                itemInfo.put("match_fields",
                        ContactLogic.mapGroupFieldName(ViewHolder.getStringValue(item, "match_fields")));
                itemInfo.put("match_indexs", expandIdRanges(ViewHolder.getStringValue(item, "match_indexs")));
                itemInfo.put("match_string", item.get("matchString"));
                itemInfo.put("is_local", 1);
                itemInfo.put("gid", ViewHolder.getLongValue(item, "_id"));
                itemInfo.put("id", item.get("_id"));
                itemInfo.put("alias_gid", item.get("alias_id"));
                itemInfo.put("name", item.get("group_name"));
                itemInfo.put("remark", item.get("remark"));
                itemInfo.put("picmd5", item.get("head"));
                // The stored group type is reused three ways: to pick the avatar branch, as
                // chatType, and mapped to Flutter's "type" where 2 becomes "1" and anything else
                // "2".
                int chatType = ViewHolder.getIntValue(item, "type");
                itemInfo.put("head_path", getHeadPath(chatType, ViewHolder.getLongValue(item, "_id")));
                itemInfo.put("chatType", chatType);
                itemInfo.put("type", chatType == 2 ? "1" : "2");
                itemInfo.put("desc", item.get("desc"));
                itemInfo.put("bulletin", item.get("bulletin"));
                itemInfo.put("gml", item.get("member_count"));
                itemInfo.put("ctime", item.get("create_time"));
                itemInfo.put("user_group_tag", item.get("user_group_tag"));
                break;
            case "type_public":
                // 服务号 本地数据带匹配信息
                int isLocalPublic = !"true".equals(item.get("is_from_net")) ? 1 : 0;
                if (isLocalPublic == 1) {
                    itemInfo.put("match_fields", item.get("match_fields"));
                    itemInfo.put("match_indexs", expandIdRanges(ViewHolder.getStringValue(item, "match_indexs")));
                    itemInfo.put("match_string", item.get("matchString"));
                }
                itemInfo.put("is_local", isLocalPublic);
                itemInfo.put("accountId", item.get("_id"));
                itemInfo.put("title", item.get("name"));
                itemInfo.put("logo", item.get("head_url"));
                // subscribe starts from the stored "followed" flag and is replaced by the cached
                // account's follow state when the account is still cached.
                itemInfo.put("subscribe", "true".equals(item.get("followed")));
                PublicAccount account = PublicAccountLogic.getInstance()
                        .getCachedAccountByImid(ViewHolder.getLongValue(item, "_id"));
                if (account != null) {
                    LogUtil.d(logTag, "\u672c\u5730\u670d\u52a1\u53f7\u5237\u65b0\u5173\u6ce8\u5b57\u6bb5:"
                            + account.isFollowed());
                    itemInfo.put("subscribe", account.isFollowed());
                } else {
                    LogUtil.d(logTag, "\u672c\u5730\u5df2\u7ecf\u6ca1\u6709\u8be5\u670d\u52a1\u53f7\u4e86");
                }
                break;
            case "type_staffs":
                // Phones stored dash-joined and departments stored space-joined are split back
                // into arrays; a missing value leaves the array empty.
                JSONArray phoneArray = new JSONArray();
                String splitPhones = item.get("phone");
                if (splitPhones != null) {
                    phoneArray.addAll(Arrays.asList(splitPhones.split("-")));
                }
                itemInfo.put("completeTelNumber", phoneArray);
                itemInfo.put("corpid", item.get("corpId"));
                JSONArray deptArray1 = new JSONArray();
                String splitDept = item.get("dept");
                if (splitDept != null) {
                    deptArray1.addAll(Arrays.asList(splitDept.split(" ")));
                }
                itemInfo.put("dept", deptArray1);
                itemInfo.put("leave", item.get("leave"));
                itemInfo.put("email", item.get("email"));
                itemInfo.put("imuid", ViewHolder.getLongValue(item, "uid"));
                itemInfo.put("id", item.get("uid"));
                itemInfo.put("mobile", item.get("mobile"));
                itemInfo.put("name", item.get("username"));
                itemInfo.put("picurl", item.get("headUrl"));
                itemInfo.put("realname", item.get("name"));
                itemInfo.put("seatNumber", item.get("seatNumber"));
                itemInfo.put("memo", item.get("moniker"));
                itemInfo.put("nickName", item.get("nickname"));
                // Status is looked up through the "_id" entry, while id and imuid are read from
                // "uid".
                itemInfo.put("status", getSearchStatus(ViewHolder.getLongValue(item, "_id")));
                break;
            // ctime keeps the raw create_time string while create_time is re-sent as a long, so
            // Flutter receives both forms.
            case "type_global_file":
                itemInfo.put("fid", item.get("fid"));
                itemInfo.put("secFid", item.get("secFid"));
                itemInfo.put("filename", item.get("filename"));
                itemInfo.put("fileext", item.get("fileext"));
                itemInfo.put("filetype", ViewHolder.getIntValue(item, "filetype"));
                itemInfo.put("isdir", ViewHolder.getIntValue(item, "isdir"));
                itemInfo.put("parentfid", item.get("parentfid"));
                itemInfo.put("username", item.get("username"));
                itemInfo.put("realname", item.get("realname"));
                itemInfo.put("ctime", item.get("create_time"));
                itemInfo.put("last_edit_time", ViewHolder.getLongValue(item, "edit_time"));
                itemInfo.put("create_time", ViewHolder.getLongValue(item, "create_time"));
                itemInfo.put("size", ViewHolder.getLongValue(item, "size"));
                itemInfo.put("allow_view", ViewHolder.getIntValue(item, "allow_view"));
                itemInfo.put("allow_download", ViewHolder.getIntValue(item, "allow_download"));
                itemInfo.put("source", item.get("source"));
                itemInfo.put("high_light", item.get("high_light"));
                itemInfo.put("subject", item.get("subject"));
                itemInfo.put("master_id", item.get("master_id"));
                itemInfo.put("recurrence_id", item.get("recurrence_id"));
                itemInfo.put("calendarID", item.get("calendarID"));
                itemInfo.put("chatid", ViewHolder.getLongValue(item, "chatid"));
                itemInfo.put("chattype", ViewHolder.getIntValue(item, "search_chattype"));
                itemInfo.put("version", item.get("version"));
                itemInfo.put("uid", item.get("uid"));
                itemInfo.put("cloud_fid", item.get("cloud_fid"));
                itemInfo.put("content", item.get("content"));
                break;
            case "type_conference":
                itemInfo.put("id", item.get("id"));
                itemInfo.put("eventId", item.get("eventId"));
                itemInfo.put("calendarId", item.get("calendarId"));
                itemInfo.put("title", item.get("title"));
                itemInfo.put("meetingType", ViewHolder.getIntValue(item, "meetingType"));
                itemInfo.put("startTime", ViewHolder.getLongValue(item, "startTime"));
                itemInfo.put("endTime", ViewHolder.getLongValue(item, "endTime"));
                itemInfo.put("summary", item.get("summary"));
                break;
            case "type_search_groups":
                itemInfo.put("gid", ViewHolder.getLongValue(item, "_id"));
                itemInfo.put("id", item.get("_id"));
                itemInfo.put("alias_gid", item.get("alias_id"));
                itemInfo.put("name", item.get("group_name"));
                itemInfo.put("picurl", item.get("picurl"));
                itemInfo.put("picmd5", item.get("picmd5"));
                // A stored type of "1" maps to chatType 2 and any other value to 6; "type" itself
                // is passed through unchanged.
                itemInfo.put("chatType", "1".equals(item.get("type")) ? 2 : 6);
                itemInfo.put("type", item.get("type"));
                itemInfo.put("desc", item.get("desc"));
                itemInfo.put("gml", item.get("member_count"));
                String matchMemberStr = item.get("match_member");
                JSONArray matchMemberArray = new JSONArray();
                if (matchMemberStr != null) {
                    // Matched member names are stored comma-joined and split back into the m_names
                    // array.
                    matchMemberArray.addAll(Arrays.asList(matchMemberStr.split(",")));
                }
                itemInfo.put("m_names", matchMemberArray);
                itemInfo.put("match_level", ViewHolder.getIntValue(item, "match_level"));
                itemInfo.put("ctime", item.get("create_time"));
                itemInfo.put("user_group_tag", item.get("user_group_tag"));
                break;
            default:
                break;
        }
        return itemInfo;
    }

    // 获取头像，本地没有时下载后通知flutter刷新
    @Nullable
    public static String getHeadPath(int chatType, long chatId) {
        // Only chat type 1 (a person) and types 2 and 6 (groups) have avatars here; any other type
        // returns "" straight away.
        if (chatType != 1) {
            if (chatType != 2 && chatType != 6) {
                return "";
            }
            // 群
            Group group = GroupLogic.getInstance().getGroup(chatId);
            // A group not in the local cache, or one without an avatar hash, yields "" and starts
            // no download.
            if (group == null) {
                return "";
            }
            String md5FileName = group.getHeadMd5();
            if (TextUtils.isEmpty(md5FileName)) {
                return "";
            }
            // The avatar path is the image loader's type-4 directory plus the hash as file name,
            // so the path is known before the file exists.
            String groupHeadPath = FrescoImageLoader.getInstance().getDirForType(4) + md5FileName;
            // When the file is missing, a one-off callback is registered that posts a UI event
            // carrying chat id, chat type and path once the download finishes, letting Flutter
            // refresh the avatar.
            if (!new File(groupHeadPath).exists()) {
                FrescoImageLoader.getInstance().registerLogger(4, group.getHeadMd5(), group.id, result -> {
                    LogUtil.d(logTag, group.id
                            + "\u7684\u5934\u50cf\u6ca1\u6709\u4e0b\u8f7d\u5b8c\uff0c\u73b0\u5728\u4e0b\u8f7d\uff0c\u7136\u540e\u901a\u77e5flutter\u5237\u65b0");
                    Bundle b = new Bundle();
                    b.putLong("chat_id", group.id);
                    b.putInt("chat_type", group.type);
                    b.putString("head_file_path", groupHeadPath);
                    UIEvent.getInstance().post(2097270, b);
                });
            }
            // The path is returned even if the file is still downloading; the UI event above tells
            // Flutter when it becomes readable.
            return groupHeadPath;
        }
        // 个人
        long friendId = chatId == 3940000000L ? AccountManager2.getInstance().getUid() : chatId;
        // Only the synchronous friend cache is consulted, so a contact not yet cached gets "" and
        // no download.
        Friend friend = FriendLogic.getInstance().getCachedFriendSync(friendId);
        if (friend == null) {
            return "";
        }
        String fileMd5 = friend.getHeadMd5();
        if (TextUtils.isEmpty(fileMd5)) {
            return "";
        }
        String friendHeadPath = FrescoImageLoader.getInstance().getDirForType(4) + fileMd5;
        if (!new File(friendHeadPath).exists()) {
            FrescoImageLoader.getInstance().registerLogger(4, friend.headMd5, friend.imId, result -> {
                LogUtil.d(logTag, friend.imId
                        + "\u7684\u5934\u50cf\u6ca1\u6709\u4e0b\u8f7d\u5b8c\uff0c\u73b0\u5728\u4e0b\u8f7d\uff0c\u7136\u540e\u901a\u77e5flutter\u5237\u65b0");
                Bundle b = new Bundle();
                b.putLong("chat_id", friend.imId);
                b.putInt("chat_type", 1);
                b.putString("head_file_path", friendHeadPath);
                UIEvent.getInstance().post(2097270, b);
            });
        }
        return friendHeadPath;
    }

    /**
     * Maps a contact to a Flutter status code: an unknown contact gives 8, the user's own id (when
     * not blocked) uses their own status, a blocked contact gives 1, status 1 is split by terminal
     * type (4 or 5 give 4, 6 gives 2, others 5), and any other status goes through toSearchStatus.
     */
    public static int getSearchStatus(long id) {
        long uid = id;
        // The id 3940000000L is replaced by the account uid, so both ids resolve to the same
        // person.
        if (uid == 3940000000L) {
            uid = AccountManager2.getInstance().getUid();
        }
        Friend friend = ContactResolver.getUser(uid);
        if (friend != null) {
            int terminalType = friend.terminalType;
            boolean isBlocked = ContactLogic.isBlocked(uid);
            User currentUser = AccountManager2.getInstance().getUser();
            // The self check comes before the blocked check, but requires not being blocked, so a
            // blocked self id still falls to the blocked result 1.
            if (currentUser != null && currentUser.imid == uid && !isBlocked) {
                return toSearchStatus(currentUser.userStatus);
            }
            if (isBlocked) {
                return 1;
            }

            // Example: a contact with status 1 and terminal type 6 returns 2; with terminal type 5
            // it returns 4.
            if (friend.status == 1) {
                if (terminalType == 4 || terminalType == 5) {
                    return 4;
                } else if (terminalType == 6) {
                    return 2;
                } else {
                    return 5;
                }
            } else {
                return toSearchStatus(friend.status);
            }
        } else {
            return 8;
        }
    }

    // 取各楼层数据项的唯一id
    @NonNull
    public static String getItemId(int floor, @Nullable JSONObject dataItem) {
        // Picks a row's unique id by floor: 12 uses appId, 7 accountId, 11 fid, 8
        // messageId.s_basemsgid, 20 weeklyId, 4 imuid; then any floor falls back to uid, id and
        // _id in that order, and "" when none is present or the row is null.
        if (dataItem == null) {
            return "";
        }
        // Each floor-specific key wins only if present (and non-empty where checked); otherwise
        // the generic uid/id/_id chain below still runs.
        if (floor == 12 && !TextUtils.isEmpty(dataItem.getString("appId"))) {
            return dataItem.getString("appId");
        }
        if (floor == 7 && !TextUtils.isEmpty(dataItem.getString("accountId"))) {
            return dataItem.getString("accountId");
        }
        if (floor == 11 && !TextUtils.isEmpty(dataItem.getString("fid"))) {
            return dataItem.getString("fid");
        }
        // A messageId object without s_basemsgid falls through to the generic keys instead of
        // returning.
        if (floor == 8 && dataItem.containsKey("messageId")) {
            JSONObject messageId = dataItem.getJSONObject("messageId");
            if (messageId.containsKey("s_basemsgid")) {
                return messageId.getString("s_basemsgid");
            }
        }
        if (floor == 20 && dataItem.containsKey("weeklyId")) {
            return dataItem.getString("weeklyId");
        }
        if (floor == 4 && dataItem.containsKey("imuid")) {
            return dataItem.getString("imuid");
        }
        if (!TextUtils.isEmpty(dataItem.getString("uid"))) {
            return dataItem.getString("uid");
        }
        if (!TextUtils.isEmpty(dataItem.getString("id"))) {
            return dataItem.getString("id");
        }
        if (!TextUtils.isEmpty(dataItem.getString("_id"))) {
            return dataItem.getString("_id");
        }
        return "";
    }

    private static void onMeetingDialogItemClick(List<String> dialog, String phone, ContactsWithMeeting meetingObj,
                                                 String chat, String callVideo, int position) {
        // The three labels are compared case-insensitively with the tapped row; showMeetingDialog
        // passes the device label as phone, so that row dials the label's text through the
        // meeting's device id, while the two other labels start a voice or video meeting call.
        if (dialog.get(position).equalsIgnoreCase(phone)) {
            InCallPresenter.getInstance().callPhone(meetingObj.getDeviceId(), 7, phone, false);
        } else if (dialog.get(position).equalsIgnoreCase(chat)) {
            InCallPresenter.getInstance().callContactsWithMeeting(meetingObj, 7, 0);
        } else if (dialog.get(position).equalsIgnoreCase(callVideo)) {
            InCallPresenter.getInstance().callContactsWithMeeting(meetingObj, 7, 2);
        }
    }

    /**
     * Hides the overlay and forgets the reference, so showLoadingView looks the layout up again
     * next time.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            loadingView = null;
        }
    }

    private void showLoadingView(View view) {
        // The stub is inflated only on the first call; inflate replaces the stub in the hierarchy,
        // which is why the stub reference is kept to block a second inflate.
        if (loadingStub == null) {
            ViewStub stub = view.findViewById(R.id.roam_msg_search_stub);
            loadingStub = stub;
            if (stub != null) {
                loadingView = stub.inflate();
                loadingView.setBackgroundColor(HiApplication.context.getColor(R.color.translucent_white));
            }
        }
        // If the stub is missing or the view was cleared by removeLoadingView, a shared loading
        // layout already in the hierarchy is used instead.
        if (loadingView == null) {
            loadingView = view.findViewById(R.id.common_chat_loading_layout);
            loadingView.setBackgroundColor(HiApplication.context.getColor(R.color.translucent_white));
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingView != null) {
            // 加载时拦截所有触摸事件
            loadingView.setOnTouchListener((v, event) -> {
                event.getAction();
                return true;
            });
        }
    }

    /**
     * Resolves a tapped contact-dialog row by comparing its text with each known label, so the
     * order in which showContactDialog built the list does not matter.
     */
    private void onContactDialogItemClick(String[] photoDialogItem, String voiceCall, long uid, String saveContact,
                                          String phone, String realname, String dept, String email, String telNumbers,
                                          Context context, String transfer, String callVideo, int position) {
        String itemContent = photoDialogItem[position];
        if (itemContent.equals(voiceCall)) {
            InCallPresenter.getInstance().callUser(uid, 7, 0);
        } else if (itemContent.equals(saveContact)) {
            // 保存联系人
            if (!TextUtils.isEmpty(phone)) {
                // Highlight tags are stripped and dashes removed from the joined numbers before
                // the contact is saved; a missing handler activity or other error is only logged.
                try {
                    String realname1 = realname == null ? "" : realname.replaceAll("<em>", "").replaceAll("</em>", "");
                    String dept1 = dept == null ? "" : dept.replaceAll("<em>", "").replaceAll("</em>", "");
                    String email1 = email == null ? "" : email.replaceAll("<em>", "").replaceAll("</em>", "");
                    Utils.saveContact(
                            context, realname1,
                            realname1, dept1, email1, phone,
                            telNumbers.replaceAll("<em>", "").replaceAll("</em>", "").replaceAll("-", ""), uid);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(logTag, "No Activity found to handle Intent.");
                } catch (Exception e) {
                    LogUtil.e(logTag, "Send save contacts request intent exceptions.");
                }
            }
        } else if (itemContent.equals(CommonUtil.maskPhone(phone)) || itemContent.equals(phone)) {
            InCallPresenter.getInstance().callPhone(uid, 7, phone, itemContent.equals(CommonUtil.maskPhone(phone)));
        } else if (itemContent.equals(transfer)) {
            transferToHibox(context, uid);
        } else if (itemContent.equals(callVideo)) {
            InCallPresenter.getInstance().callUser(uid, 7, 2);
        }
    }

    /**
     * Builds the option list for a contact as a '#'-joined string, then splits it into dialog
     * rows; the listener maps a tapped row back by its text.
     */
    private void showContactDialog(Context context, String phoneNumber, String telNumbers, long bdimId,
                                   String realname, String department, String email, boolean isSuccess) {
        String phoneDial = context.getString(R.string.voice_call_dial);
        String chat = context.getString(R.string.voice_call);
        String call = context.getResources().getString(R.string.video_call);
        String transfer = context.getResources().getString(R.string.transfer_to_hibox_call);
        String saveContact = context.getString(R.string.vcard_export);
        boolean isEnterprise = MeetingToggles.isIboxEnabled() && isSuccess;
        // The mobile number is cleaned of highlight tags and dashes; the joined desk numbers are
        // used only when there is no mobile.
        String phone = StringCheckUtils.isNotEmpty(phoneNumber)
                ? phoneNumber.replace("<em>", "").replace("</em>", "").replace("-", "") : null;
        String chatId = StringCheckUtils.isNotEmpty(phone) ? phone : telNumbers;

        StringBuilder dilogItems = new StringBuilder();
        // Example: phone "123-456", bdimId 7 and no enterprise option give rows "123456", voice
        // call, video call, save contact; the number row shows masked when the secure view setting
        // is on.
        if (StringCheckUtils.isNotEmpty(chatId)) {
            dilogItems.append(StringCheckUtils.isNotEmpty(phone) && ShareToOtherPlatformLogic.getInstance().isMobileSecurityView()
                    ? CommonUtil.maskPhone(phone) : chatId).append("#");
        }

        // Call options need a positive IM id; the transfer option additionally needs the
        // enterprise toggle and the feature check result passed in as isSuccess.
        if (bdimId > 0) {
            dilogItems.append(chat).append("#").append(call).append("#");
        }
        if (isEnterprise && bdimId > 0) {
            dilogItems.append(transfer).append("#");
        }

        if (StringCheckUtils.isNotEmpty(chatId)) {
            dilogItems.append(saveContact);
        }

        String[] photoDialogItem = dilogItems.toString().split("#");
        AdapterView.OnItemClickListener dialogChoiceListener = (parent, view, position, id) ->
                onContactDialogItemClick(photoDialogItem, chat, bdimId, saveContact, chatId,
                        realname, department, email, telNumbers, context, transfer, call, position);

        // With a mobile number the dialog variant carrying the secure-view text is used; otherwise
        // the plain list dialog.
        if (StringCheckUtils.isNotEmpty(phone)) {
            DialogLogic.getInstance().showAlertListDialog(context, phoneDial,
                    context.getResources().getString(R.string.security_phone_view), photoDialogItem,
                    dialogChoiceListener);
        } else {
            DialogLogic.getInstance().showNoFlagListDialog(context, phoneDial, photoDialogItem, dialogChoiceListener);
        }
    }

    /**
     * Parses one server "vertical" JSON string into the string map the per-type search logic
     * produces for the given floor; unknown floors give an empty map, and each floor delegates to
     * its own singleton so field naming stays in those classes.
     */
    @NonNull
    public static HashMap<String, String> buildDataMap(int floorId, String keyword, String verticalStr) {
        LogUtil.d(logTag, "parseMixerSearchItemJson() called with: floorId = ["
                + floorId + "], query = [" + keyword + "]");
        HashMap<String, String> item;
        switch (floorId) {
            case 1:
                // 个人联系人
                CorpuserItemsJsonEntity personalEntity = JSON.parseObject(verticalStr, CorpuserItemsJsonEntity.class);
                List<CorpuserItemsJsonEntity> personalEntities = new ArrayList<>();
                personalEntities.add(personalEntity);
                List<SearchStaffsResult> personalResults = SearchResultUtils.toStaffResults(personalEntities);
                if (personalResults == null || personalResults.isEmpty()) {
                    item = new HashMap<>();
                } else {
                    item = FriendSearchLogic.getInstance().toStaffMap(personalResults.get(0), keyword);
                }
                break;
            case 4:
                // 相关联系人
                RelatedPeopleItemJsonEntity entity = JSON.parseObject(verticalStr, RelatedPeopleItemJsonEntity.class);
                item = FriendSearchLogic.getInstance().toRelatedPeopleMap(keyword, entity);
                break;
            case 5:
                // 群聊
                SearchGroupTopicResult searchGroupTopicResult = JSON.parseObject(verticalStr, SearchGroupTopicResult.class);
                item = GroupSearchLogic.getInstance().toSearchResultMap(searchGroupTopicResult, keyword);
                break;
            case 6:
                // 会议
                MeetingItemsJsonEntity meetingItemsJsonEntity = JSON.parseObject(verticalStr, MeetingItemsJsonEntity.class);
                item = MeetingSearchLogic.getInstance().buildSearchParams(meetingItemsJsonEntity, keyword);
                break;
            case 7:
                // 服务
                PublicItemJsonEntity httpItem = JSON.parseObject(verticalStr, PublicItemJsonEntity.class);
                item = PublicSearchLogic.getInstance().buildParams(httpItem, keyword);
                break;
            case 9:
                // 知识
                KnowledgeItemJsonEntity knowledgeItemJsonEntity = JSON.parseObject(verticalStr, KnowledgeItemJsonEntity.class);
                // Knowledge rows are mapped directly here, tagged with the keyword and a
                // "match_TYPE" of type_knowledge.
                item = new HashMap<>();
                item.put("title", knowledgeItemJsonEntity.getTitle());
                item.put("summary", knowledgeItemJsonEntity.getSummary());
                item.put("time", String.valueOf(knowledgeItemJsonEntity.getUpdateTime()));
                item.put("source", KnowledgeSearchLogic.getInstance().getCategoryName(knowledgeItemJsonEntity.getJobId()));
                item.put("url", knowledgeItemJsonEntity.getUrl());
                item.put("breadCrumbsList", knowledgeItemJsonEntity.getBreadCrumbsList());
                item.put("authorInfo", knowledgeItemJsonEntity.getAuthorInfo());
                item.put("match_keywords", keyword);
                item.put("match_TYPE", "type_knowledge");
                break;
            case 10:
                // 会议
                ConferenceItemsJsonEntity conferenceItemsJsonEntity = JSON.parseObject(verticalStr, ConferenceItemsJsonEntity.class);
                item = ConferenceSearchLogic.getInstance().buildEntityParams(conferenceItemsJsonEntity, keyword);
                break;
            case 11:
                // 文件
                GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs docs = JSON.parseObject(verticalStr,
                        GlobalFileSearchResultJsonEntity.GlobalFileSearchResultDocs.class);
                item = FileSearchLogic.getInstance().toGlobalFileDocMap("", docs, keyword);
                break;
            case 12:
                // 应用
                EappItemsJsonEntity eappItemsJsonEntity = JSON.parseObject(verticalStr, EappItemsJsonEntity.class);
                item = EappSearchLogic.getInstance().buildServerEappParams(eappItemsJsonEntity, keyword);
                break;
            case 19:
                // 知识库文件
                ZhishiKuSearchItemsJsonEntity zhishiKuSearchItemsJsonEntity = JSON.parseObject(verticalStr, ZhishiKuSearchItemsJsonEntity.class);
                // Numeric fields are turned into strings with String.valueOf because the map holds
                // only strings.
                item = FileSearchLogic.getInstance().toZhishikuItemMap("", zhishiKuSearchItemsJsonEntity.getId(),
                        zhishiKuSearchItemsJsonEntity.getAvatar(), zhishiKuSearchItemsJsonEntity.getTitle(), zhishiKuSearchItemsJsonEntity.getContent(),
                        zhishiKuSearchItemsJsonEntity.getCreator(), String.valueOf(zhishiKuSearchItemsJsonEntity.getUpdateTime()),
                        String.valueOf(zhishiKuSearchItemsJsonEntity.getRepoType()), String.valueOf(zhishiKuSearchItemsJsonEntity.getRepoCategory()),
                        String.valueOf(zhishiKuSearchItemsJsonEntity.getMemNum()),
                        zhishiKuSearchItemsJsonEntity.getUrl(), String.valueOf(zhishiKuSearchItemsJsonEntity.getDocType()),
                        zhishiKuSearchItemsJsonEntity.getIcon(),
                        keyword);
                break;
            case 20:
                // 周报
                WeeklyItemsJsonEntity weeklyEntity = JSON.parseObject(verticalStr, WeeklyItemsJsonEntity.class);
                item = WeeklySearchLogic.getInstance().buildWeeklyParams(weeklyEntity, keyword, "");
                break;
            case 24:
                // okr
                OkrItemsJsonEntity okrEntity = JSON.parseObject(verticalStr, OkrItemsJsonEntity.class);
                item = OkrSearchLogic.getInstance().buildParams(okrEntity, keyword, "");
                break;
            default:
                item = new HashMap<>();
                break;
        }
        return item;
    }

    // 给历史消息补充会话信息
    public static void addRoamMsgExtInfos(List<JSONObject> items, boolean isSingle) {
        // Null or empty lists are ignored; helper rows (those with match_type) are skipped, and
        // the others gain conversation info and an is_single_conversation flag in place.
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.get(i);
            if (!item.containsKey("match_type")) {
                addRoamMsgExtInfo(isSingle, item);
                item.put("is_single_conversation", isSingle);
                items.set(i, item);
            }
        }
    }

    /**
     * Adds display name and avatar to one history-message row: for a one-to-one message (type 0)
     * it resolves the other party, for group types 1 and 2 the group and sender; isSingle chooses
     * whether the row shows the sender or the conversation. Other types are left untouched.
     */
    public static void addRoamMsgExtInfo(boolean isSingle, JSONObject entity) {
        int type = entity.getIntValue("type");
        JSONObject messageId = entity.getJSONObject("messageId");
        long fromImId;
        // The sender id lives inside messageId when present and on the row itself otherwise.
        if (messageId == null) {
            fromImId = entity.getLong("fm");
        } else {
            fromImId = messageId.getLong("fm");
        }

        if (type == 0) {
            // 单聊消息
            long chatId = entity.getLongValue("chatid");
            // Without a chatid the partner is derived: if the sender is the account itself the
            // partner is the "to" id, else the sender is the partner.
            if (chatId == 0L) {
                if (fromImId == AccountManager2.getInstance().getUid()) {
                    chatId = entity.getLongValue("to");
                } else {
                    chatId = fromImId;
                }
            }
            RoamMsgSearchLogic.SenderInfo friend = RoamMsgSearchLogic.getInstance().getUserSenderInfo(chatId);
            RoamMsgSearchLogic.SenderInfo fromFriend = RoamMsgSearchLogic.getInstance().getUserSenderInfo(fromImId);
            // With one conversation selected the row shows who sent the message; with several it
            // shows which conversation it came from and from_name carries the sender.
            if (isSingle) {
                LogUtil.d(logTag, "addRoamMsgExtInfo::\u53ea\u9009\u4e86\u4e00\u4e2a\u53cc\u4eba\u4f1a\u8bdd "
                        + (fromFriend == null ? null : fromFriend.name));
                entity.put("name", fromFriend == null ? null : fromFriend.name);
                entity.put("head_path", getHeadPath(1, fromImId));
            } else if (friend != null) {
                LogUtil.d(logTag, "addRoamMsgExtInfo::\u9009\u4e86\u591a\u4e2a\u4f1a\u8bdd " + friend.name);
                entity.put("name", friend.name);
                entity.put("head_path", getHeadPath(1, chatId));
            } else {
                LogUtil.i(logTag, "addRoamMsgExtInfo::\u641c\u5230\u7684\u4e0d\u5b58\u5728\u7684\u597d\u53cb suid->" + chatId);
            }

            entity.put("from_name", fromFriend != null ? fromFriend.name : null);
            LogUtil.d(logTag, "addRoamMsgExtInfo \u8865\u5145\u597d\u53cb\u4fe1\u606f:" + entity);
        } else if (type == 1 || type == 2) {
            // 群聊、讨论组消息
            long groupId = entity.getLongValue("chatid");
            Group group = GroupLogic.getInstance().getGroup(groupId);
            // Missing groups trigger a group info request so a later update can fill in the name;
            // the row stays without group name until then.
            if (group != null) {
                // The message type is converted to the server chat type before the avatar lookup,
                // since getHeadPath only accepts 1, 2 or 6.
                entity.put("head_path", getHeadPath(RoamMsgSearchLogic.getInstance().toServerType(type), groupId));
                entity.put("name", group.getDisplayName());
                entity.put("member_count", group.memberCount);
                LogUtil.d(logTag, "addRoamMsgExtInfo \u8865\u5145\u7fa4\u804a\u4fe1\u606f:" + entity);
            } else {
                LogUtil.i(logTag, "addRoamMsgExtInfo::\u641c\u5230\u7684\u4e0d\u5b58\u5728\u7684\u7fa4 gid->" + groupId);
                GroupLogic.getInstance().requestGroupInfo("FlutterSearchChannel::addRoamMsgExtInfo", groupId);
            }
            String name = null;
            String headPath = null;
            RoamMsgSearchLogic.SenderInfo groupSender = RoamMsgSearchLogic.getInstance().getGroupSenderInfo(fromImId, groupId);
            if (groupSender != null) {
                name = groupSender.name;
                headPath = groupSender.headUrl;
            }

            // A robot sender with no resolved name gets the default robot name string.
            if (TextUtils.isEmpty(name) && ChatLogic.isRobot(fromImId)) {
                name = HiApplication.context.getString(R.string.group_app_robot_default_name);
            }

            if (isSingle) {
                LogUtil.d(logTag, "addRoamMsgExtInfo::\u53ea\u9009\u4e86\u4e00\u4e2a\u7fa4\u804a " + name);
                entity.put("name", name);
                // Robot senders keep the head URL from the sender info, while people use the local
                // avatar path.
                entity.put("head_path", !ChatLogic.isRobot(fromImId) ? getHeadPath(1, fromImId) : headPath);
            } else {
                LogUtil.d(logTag, "addRoamMsgExtInfo::\u9009\u4e86\u591a\u4e2a\u4f1a\u8bdd " + name);
                entity.put("from_name", name);
            }
        }
    }

    /**
     * Sets status only when imuid is a non-empty string of digits, so missing or non-numeric ids
     * leave the row unchanged.
     */
    public final void addStatus(JSONObject item) {
        String udid = item.getString("imuid");
        if (!TextUtils.isEmpty(udid) && TextUtils.isDigitsOnly(udid)) {
            item.put("status", getSearchStatus(Long.parseLong(udid)));
        }
    }

    /**
     * 楼层折叠时，把楼层记录到-1楼层的数据里
     *
     * @param query   返回关键词
     * @param floorId 折叠的楼层
     */
    public final void processMixerDataNullResult(String query, int floorId) {
        LogUtil.d(logTag, "processMixerDataNullResult() called with: floorId = [" + floorId + "]");
        // The -1 entity lists floors the server collapsed; it is created on first use with a
        // divider row and order getFloorOrder(-1), which places it after every listed floor.
        FlutterSearchChannelEntity floorEntity = floorEntities.get(-1);
        if (floorEntity == null) {
            floorEntity = new FlutterSearchChannelEntity();
            floorEntity.setFloorId(-1);
            floorEntity.setOrder(getFloorOrder(-1));
        }
        List<JSONObject> items = floorEntity.getItems();
        if (items == null) {
            items = new ArrayList<>();
            addDividerItem(items, null);
        }
        // A floor already recorded is not added twice, so repeated collapse responses for the same
        // floor are ignored.
        for (JSONObject item : items) {
            if (item.containsKey("floor_id") && item.getInteger("floor_id") == floorId) {
                LogUtil.d(logTag, "processMixerDataNullResult() \u5df2\u7ecf\u5305\u542b\u8fd9\u4e2a\u697c\u5c42\u4e86 " + floorId);
                return;
            }
        }
        // Each marker carries the floor id, its display order and the query id that Flutter passes
        // back when the user opens the collapsed floor.
        JSONObject floorIdItem = new JSONObject();
        floorIdItem.put("floor_id", floorId);
        floorIdItem.put("order", getFloorOrder(floorId));
        floorIdItem.put("qid", query);
        items.add(floorIdItem);
        floorEntity.setItems(items);
        floorEntities.put(-1, floorEntity);
    }

    /**
     * Starts a new keyword: first sends an empty keyword with an empty list so Flutter drops old
     * rows, then resets state and reloads; clearing before loadTabData keeps stale floors from
     * merging with the new results.
     */
    @CallSuper
    public void switchKeyword(View view, String keyword, int tabId, String floorId) {
        LogUtil.d(logTag, "\u5207\u6362\u5173\u952e\u8bcd\u5f00\u59cb\u641c\u7d22\u4e86\uff0c\u5148\u53d1\u4e2a\u7a7a\u5173\u952e\u8bcd\u6e05\u7a7a\u6570\u636e:" + keyword);
        sendLocalDataToFlutter("", tabId, floorId, new JSONArray());
        this.searchView = view;
        this.keyword = keyword;
        groupKeywordMap.clear();
        this.floorEntities.clear();
        this.currentReport = null;
        hideLoading();
        loadTabData(tabId);
    }

    /**
     * Flutter edited the text of the search field: the old floors and report are dropped and the
     * new text becomes the keyword. Subclasses start the search again.
     */
    public void resetSearch(String text, int removed, int inserted, JSONObject attribute) {
        LogUtil.d(logTag, "resetSearch: removed=" + removed + " inserted=" + inserted + " attribute=" + attribute);
        // Unlike switchKeyword, this sends nothing to Flutter and does not call loadTabData.
        this.keyword = text;
        groupKeywordMap.clear();
        this.floorEntities.clear();
        this.currentReport = null;
        hideLoading();
    }

    // 添加历史消息三年item
    public final void addRoamMsgSearchMoreItem() {
        // Only tab 0 shows the entry to search older history; on other tabs this does nothing.
        if (tabId != 0) {
            return;
        }
        LogUtil.w(logTag, "\u6d88\u606f\u8bb0\u5f55\u6ca1\u6709\u6570\u636e \u6dfb\u52a0\u4e09\u5e74item");
        // Floor 8 gets a divider when first created, then at most one roam_msg_search_more row,
        // found by scanning for that match_type.
        FlutterSearchChannelEntity roamFloorEntity = this.floorEntities.get(8);
        if (roamFloorEntity == null) {
            roamFloorEntity = new FlutterSearchChannelEntity();
            roamFloorEntity.setFloorId(8);
            roamFloorEntity.setOrder(getFloorOrder(8));
        }
        List<JSONObject> roamItems = roamFloorEntity.getItems();
        if (roamItems == null) {
            roamItems = new ArrayList<>();
            addDividerItem(roamItems, null);
        }
        boolean hasContainer = false;
        for (JSONObject item : roamItems) {
            if (item.containsKey("match_type")
                    && "roam_msg_search_more".equals(item.getString("match_type"))) {
                hasContainer = true;
                break;
            }
        }
        if (!hasContainer) {
            JSONObject searchMoreRoamMsg = new JSONObject();
            searchMoreRoamMsg.put("match_type", "roam_msg_search_more");
            roamItems.add(searchMoreRoamMsg);
            roamFloorEntity.setItems(roamItems);
            this.floorEntities.put(8, roamFloorEntity);
        }
    }

    /**
     * Builds the dialog for a meeting room: the first row is a device label, followed by voice
     * call when the meeting has any call target and video call when a device is online.
     */
    @UiThread
    public final void showMeetingDialog(Context context, ContactsWithMeeting meetingObj, String deviceName,
                                        String meetingName) {
        String phone = context.getResources().getString(R.string.voice_call);
        String callVideo = context.getResources().getString(R.string.video_call);
        List<String> listName = new ArrayList<>();
        // Highlight tags are stripped from both inputs; the label is deviceName, else the meeting
        // object's phone number, else meetingName, else the meeting object's conference number,
        // and it is left out when all are empty.
        String name = deviceName == null ? "" : deviceName.replaceAll("<em>", "").replaceAll("</em>", "");
        String device = meetingName == null ? "" : meetingName.replaceAll("<em>", "").replaceAll("</em>", "");
        if (TextUtils.isEmpty(name)) {
            name = meetingObj.getCiscoPhone();
        }
        if (!TextUtils.isEmpty(name)) {
            device = name;
        }
        if (TextUtils.isEmpty(device)) {
            device = meetingObj.getLyncNum();
        }
        if (!TextUtils.isEmpty(device)) {
            listName.add(device);
        }
        if (meetingObj.hasAnyCallTarget()) {
            listName.add(phone);
        }
        if (meetingObj.hasOnlineDevice()) {
            listName.add(callVideo);
        }
        String[] items = listName.toArray(new String[0]);
        // The label is copied into an effectively final local so the click lambda can pass it as
        // the number to dial.
        String dilogtitle = device;
        DialogLogic.getInstance().showListDialog(context,
                context.getString(R.string.voice_call_dial), items,
                (parent, view, position, id)
                        -> onMeetingDialogItemClick(listName, dilogtitle, meetingObj, phone, callVideo, position));
    }

    /**
     * 处理flutter的上报数据
     *
     * @param data 上报内容
     */
    public synchronized void processReportData(String data) {
        // Reports are ignored while no floors are loaded, since there is nothing to mark as shown.
        if (TextUtils.isEmpty(data) || floorEntities.isEmpty()) {
            return;
        }

        JSONObject json = JSON.parseObject(data);
        String reportType = json.getString("report_type");
        // report_type "1" updates visibility, "2" records a filter change; other values are
        // ignored. The method and both handlers are synchronized on this instance, so reports are
        // processed one at a time.
        if ("1".equals(reportType)) {
            processShowReport(json);
        } else if ("2".equals(reportType)) {
            // 顶部条件上报
            processFilterReport(json);
        }
    }

    /**
     * Merges one server floor into floorEntities: reads paging info from the vertical's data JSON,
     * appends rows with deduplication, then adds load_more or end rows and sets canLoadMore. Each
     * floor id has its own data layout, handled in its own case.
     */
    public final void processServerDataNotNullResult(String qid, MixerSearchVerticalJsonEntity searchVerticaJsonEntity) {
        LogUtil.d(logTag, "processServerDataNotNullResult");
        int floorId = searchVerticaJsonEntity.getVerticalType();
        int showCount = searchVerticaJsonEntity.getShowCount();
        boolean showHead = searchVerticaJsonEntity.isShowHead();
        boolean showLoadMore = searchVerticaJsonEntity.isShowLoadMore();
        JSONObject dataObj = JSON.parseObject(searchVerticaJsonEntity.getData());

        // A floor the server wants shown with zero rows adds nothing, except that the history
        // floor gets its "search more" entry.
        if (showCount == 0) {
            LogUtil.w(logTag, "processServerDataNotNullResult showCount is 0");
            if (floorId == 8) {
                addRoamMsgSearchMoreItem();
            }
            return;
        }
        // An existing entity is reused so later pages append to it; a new one takes its page from
        // the data's "page" field, which several cases then overwrite from their own fields.
        FlutterSearchChannelEntity flutterEntity = this.floorEntities.get(floorId);
        if (flutterEntity == null) {
            flutterEntity = new FlutterSearchChannelEntity();
            flutterEntity.setFloorId(floorId);
            flutterEntity.setPage(dataObj.getIntValue("page"));
            flutterEntity.setOrder(getFloorOrder(floorId));
        }
        switch (floorId) {
            // Suggestion rows are added as they come, with no paging or end handling.
            case -4: {
                // sug
                addItems(qid, flutterEntity, showHead, dataObj.getJSONArray("items"), showCount);
                LogUtil.d(logTag, "\u6dfb\u52a0sug\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 24: {
                // okr
                int okrTotal = dataObj.getIntValue("total");
                flutterEntity.setTotal(okrTotal);
                int okrTotalPage = dataObj.getIntValue("totalPage");
                flutterEntity.setPage(dataObj.getIntValue("pageNo"));
                JSONArray okrItems = dataObj.getJSONArray("items");
                // An empty page ends paging; if it is a later page and the server asked for an end
                // row, all_results is added once and the request flag is cleared so it is not
                // added again.
                if (okrItems == null || okrItems.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    if (flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    LogUtil.w(logTag, "okr \u6ca1\u6709\u6570\u636e");
                    return;
                }
                if (currentReport != null) {
                    currentReport.setLoadMoreSize(okrItems.size());
                }
                addItems(qid, flutterEntity, showHead, okrItems, showCount);
                // size() - 1 treats the first row as the divider; example: divider plus 5 rows
                // with total 12 gives 5 < 12, so a load_more row follows.
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < okrTotal) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchVerticaJsonEntity.isShowEndItem()) {
                    // More pages remain while pageNo < totalPage; on the last page the all_results
                    // end row replaces further paging.
                    if (flutterEntity.getPage() < okrTotalPage) {
                        flutterEntity.setCanLoadMore(true);
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8cokr\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 0: {
                // 最近选择
                JSONArray latest = dataObj.getJSONArray("items");
                if (latest == null || latest.isEmpty()) {
                    LogUtil.w(logTag, "\u6700\u8fd1\u9009\u62e9 \u6ca1\u6709\u6570\u636e");
                    return;
                }
                // Recent rows are {type, item} pairs: people (type 1) get a live status and apps
                // (type 12) the extra app flag before the type is re-put as an int.
                for (int i = 0; i < latest.size(); i++) {
                    JSONObject obj = latest.getJSONObject(i);
                    int type = obj.getIntValue("type");
                    JSONObject latestItem = obj.getJSONObject("item");
                    if (type == 1) {
                        addStatus(latestItem);
                    } else if (type == 12) {
                        addEappExtInfo(latestItem);
                    }
                    obj.remove("type");
                    obj.put("type", type);
                    latest.set(i, obj);
                }
                addItems(qid, flutterEntity, showHead, latest, showCount);
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u6700\u8fd1\u9009\u62e9\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 1: {
                // 个人联系人
                int total = dataObj.getIntValue("total");
                JSONArray staffs = dataObj.getJSONArray("items");
                if (staffs == null || staffs.isEmpty()) {
                    LogUtil.w(logTag, "\u8054\u7cfb\u4eba \u6ca1\u6709\u6570\u636e");
                    return;
                }
                // Statuses are filled before adding, so every contact row carries a current
                // status.
                addStatuses(staffs);
                addItems(qid, flutterEntity, showHead, staffs, showCount);
                // Contacts also require total > showCount, so no load_more appears when the floor
                // already shows everything.
                if (showLoadMore && flutterEntity.getItems() != null && total > showCount
                        && flutterEntity.getItems().size() - 1 < total) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u6b63\u5e38\u697c\u5c42\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 19: {
                // 知识库文档
                JSONArray zhishiku = dataObj.getJSONArray("items");
                if (zhishiku == null || zhishiku.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    if (flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    LogUtil.w(logTag, "\u77e5\u8bc6\u5e93\u6587\u6863 \u6ca1\u6709\u6570\u636e");
                    return;
                }
                // On tab 0 rows already come as {type, item}; on other tabs each raw row is
                // wrapped as {type: 19, item} so typed matching in containsItem and
                // processShowReport works the same way.
                if (tabId == 0) {
                    for (int i = 0; i < zhishiku.size(); i++) {
                        JSONObject obj = zhishiku.getJSONObject(i);
                        int zhishikuType = obj.getIntValue("type");
                        obj.remove("type");
                        obj.put("type", zhishikuType);
                        zhishiku.set(i, obj);
                    }
                    addItems(qid, flutterEntity, showHead, zhishiku, showCount);
                    // This compares against the size of the current page, not a server total.
                    if (showLoadMore && flutterEntity.getItems() != null
                            && flutterEntity.getItems().size() - 1 < zhishiku.size()) {
                        addLoadMoreItem(qid, flutterEntity.getItems());
                    }
                } else {
                    int totalPage = dataObj.getInteger("totalPage");
                    flutterEntity.setPage(dataObj.getInteger("page"));
                    for (int i = 0; i < zhishiku.size(); i++) {
                        JSONObject zhishikuItem = zhishiku.getJSONObject(i);
                        JSONObject obj = new JSONObject();
                        obj.put("type", 19);
                        obj.put("item", zhishikuItem);
                        zhishiku.set(i, obj);
                    }
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(zhishiku.size());
                    }
                    addItems(qid, flutterEntity, showHead, zhishiku, showCount);
                    if (showLoadMore && flutterEntity.getItems() != null
                            && flutterEntity.getItems().size() - 1 < zhishiku.size()) {
                        addLoadMoreItem(qid, flutterEntity.getItems());
                    }
                    if (searchVerticaJsonEntity.isShowEndItem()) {
                        if (flutterEntity.getItems() != null && flutterEntity.getPage() < totalPage) {
                            flutterEntity.setCanLoadMore(true);
                        } else {
                            flutterEntity.setCanLoadMore(false);
                            searchVerticaJsonEntity.setShowEndItem(false);
                            addAllResultsItem(flutterEntity.getItems());
                        }
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u77e5\u8bc6\u5e93\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 20: {
                // 周报
                int total = dataObj.getIntValue("total");
                int totalPage = dataObj.getIntValue("totalPage");
                JSONArray weekly = dataObj.getJSONArray("items");
                int searchType = searchVerticaJsonEntity.getSearchType();
                if (weekly == null || weekly.isEmpty()) {
                    LogUtil.w(logTag, floorId + " \u5468\u62a5\u6ca1\u6709\u6570\u636e");
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    if (flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    return;
                }
                if (currentReport != null) {
                    currentReport.setLoadMoreSize(weekly.size());
                }
                // For search type 2 each row is stamped with the page and total count and the
                // entity page stays unchanged; other search types move the entity page to the
                // vertical's page and use the end-row logic below.
                if (searchType == 2) {
                    for (int i = weekly.size() - 1; i >= 0; i--) {
                        JSONObject temp = weekly.getJSONObject(i);
                        temp.put("page", searchVerticaJsonEntity.getPage());
                        temp.put("count", total);
                        weekly.set(i, temp);
                    }
                } else {
                    flutterEntity.setPage(searchVerticaJsonEntity.getPage());
                }
                addItems(qid, flutterEntity, showHead, weekly, showCount);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < total) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchType != 2 && searchVerticaJsonEntity.isShowEndItem()) {
                    if (flutterEntity.getPage() < totalPage) {
                        flutterEntity.setCanLoadMore(true);
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5468\u62a5\u697c\u5c42\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 4: {
                // 相关联系人
                JSONArray relates = dataObj.getJSONArray("relatedPeople");
                if (relates == null || relates.isEmpty()) {
                    LogUtil.w(logTag, "\u76f8\u5173\u8054\u7cfb\u4eba \u6ca1\u6709\u6570\u636e");
                    return;
                }
                String relateTitle = dataObj.getString("relatedTitle");
                addStatuses(relates);
                addItemsToFlutterEntity(qid, flutterEntity, showHead, relates, showCount, relateTitle);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < relates.size()) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u76f8\u5173\u63a8\u8350\u4eba\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 5: {
                // 群聊
                JSONObject groupObj = dataObj.getJSONObject("group");
                int groupTotal = groupObj.getIntValue("total");
                flutterEntity.setPage(groupObj.getIntValue("page"));
                JSONArray groups = groupObj.getJSONArray("items");
                if (groups == null || groups.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    if (flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    LogUtil.w(logTag, "\u7fa4\u804a \u6ca1\u6709\u6570\u636e");
                    return;
                }
                if (currentReport != null) {
                    currentReport.setLoadMoreSize(groups.size());
                }
                addItems(qid, flutterEntity, showHead, groups, showCount);
                // Like contacts, load_more also needs groupTotal > showCount.
                if (showLoadMore && flutterEntity.getItems() != null && groupTotal > showCount
                        && flutterEntity.getItems().size() - 1 < groupTotal) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchVerticaJsonEntity.isShowEndItem()) {
                    LogUtil.d(logTag, "processServerDataNotNullResult add end item");
                    // Local rows (is_local) and the divider are subtracted, so only server rows
                    // count toward groupTotal; example: 1 divider + 3 local + 10 server rows with
                    // groupTotal 10 gives 10 < 10 false, so paging ends with all_results.
                    if (flutterEntity.getItems() != null && flutterEntity.getItems().size()
                            - countLocalItems(flutterEntity.getItems()) - 1 < groupTotal) {
                        flutterEntity.setCanLoadMore(true);
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u7fa4\u804a\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 6:
            case 7: {
                // 会议室、服务号
                int total = dataObj.getIntValue("total");
                JSONArray items = dataObj.getJSONArray("items");
                if (items == null || items.isEmpty()) {
                    LogUtil.w(logTag, floorId + " \u6ca1\u6709\u6570\u636e");
                    return;
                }
                addItems(qid, flutterEntity, showHead, items, showCount);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < total) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u6b63\u5e38\u697c\u5c42\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 8: {
                // 历史消息
                JSONObject roamMsgObj = dataObj.getJSONObject("msg");
                int roamMsgTotal = roamMsgObj.getIntValue("total");
                int totalPage = roamMsgObj.getIntValue("totalPage");
                flutterEntity.setPage(roamMsgObj.getIntValue("page"));
                JSONArray roamMsgItems = roamMsgObj.getJSONArray("items");
                if (roamMsgItems == null || roamMsgItems.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    addRoamMsgSearchMoreItem();
                    return;
                }
                addItems(qid, flutterEntity, showHead, roamMsgItems, showCount);
                // Message rows get conversation names right after being added; one selected type
                // key counts as a single conversation.
                boolean isSingleCondition = selectedIdsByType != null && selectedIdsByType.size() == 1;
                addRoamMsgExtInfos(flutterEntity.getItems(), isSingleCondition);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < roamMsgTotal) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchVerticaJsonEntity.isShowEndItem()) {
                    LogUtil.d(logTag, "processServerDataNotNullResult add end item");
                    if (flutterEntity.getPage() < totalPage) {
                        flutterEntity.setCanLoadMore(true);
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        // The last history page calls the subclass hook, which does nothing in
                        // this class.
                        addRoamMsgAllResultsItem(flutterEntity.getItems());
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u5386\u53f2\u6d88\u606f\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 10: {
                // 会议
                int total = dataObj.getIntValue("total");
                int totalPage = dataObj.getIntValue("totalPage");
                flutterEntity.setPage(dataObj.getIntValue("pageNo"));
                // Meeting rows come from "list", and the page from "pageNo".
                JSONArray conferences = dataObj.getJSONArray("list");
                if (conferences == null || conferences.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    if (flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    LogUtil.w(logTag, "\u4f1a\u8bae \u6ca1\u6709\u6570\u636e");
                    return;
                }
                if (currentReport != null) {
                    currentReport.setLoadMoreSize(conferences.size());
                }
                addItems(qid, flutterEntity, showHead, conferences, showCount);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < total) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchVerticaJsonEntity.isShowEndItem()) {
                    LogUtil.d(logTag, "processServerDataNotNullResult add end item");
                    if (flutterEntity.getPage() < totalPage) {
                        flutterEntity.setCanLoadMore(true);
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u4f1a\u8bae\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 11: {
                // 文档
                JSONArray docs = dataObj.getJSONArray("docs");
                int total = dataObj.getInteger("total");
                flutterEntity.setPage(searchVerticaJsonEntity.getPage());
                // 知识库文件的条数
                FlutterSearchChannelEntity zhishukuFileEntity = this.floorEntities.get(19);
                int zhishikuFileNum;
                if (zhishukuFileEntity != null && zhishukuFileEntity.getItems() != null) {
                    zhishikuFileNum = zhishukuFileEntity.getItems().size();
                } else {
                    zhishikuFileNum = 0;
                }
                boolean hasMore = dataObj.getBoolean("has_more");
                if (docs == null || docs.isEmpty()) {
                    if (currentReport != null) {
                        currentReport.setLoadMoreSize(0);
                    }
                    flutterEntity.setCanLoadMore(false);
                    // An empty later page gets all_results only when floor 19 has no rows.
                    if (zhishikuFileNum == 0 && flutterEntity.getPage() > 1 && searchVerticaJsonEntity.isShowEndItem()) {
                        searchVerticaJsonEntity.setShowEndItem(false);
                        addAllResultsItem(flutterEntity.getItems());
                    }
                    LogUtil.w(logTag, "\u6587\u6863 \u6ca1\u6709\u6570\u636e");
                    return;
                }
                for (int i = 0; i < docs.size(); i++) {
                    JSONObject obj = docs.getJSONObject(i);
                    // allow_view and allow_edit are re-put as ints, so a missing flag becomes 0,
                    // and each row is wrapped as {type: 11, item}.
                    obj.put("allow_view", obj.getIntValue("allow_view"));
                    obj.put("allow_edit", obj.getIntValue("allow_edit"));
                    JSONObject docObj = new JSONObject();
                    docObj.put("type", 11);
                    docObj.put("item", obj);
                    docs.set(i, docObj);
                }
                if (currentReport != null) {
                    currentReport.setLoadMoreSize(docs.size());
                }
                addItems(qid, flutterEntity, showHead, docs, showCount);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < docs.size()) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                if (searchVerticaJsonEntity.isShowEndItem()) {
                    // While has_more and the row count is below total, paging stays on, and
                    // all_results_more is added when floor 19 has rows.
                    if (hasMore && flutterEntity.getItems() != null && flutterEntity.getItems().size() < total) {
                        flutterEntity.setCanLoadMore(true);
                        if (zhishikuFileNum > 0) {
                            searchVerticaJsonEntity.setShowEndItem(false);
                            addAllResultsMoreItem(flutterEntity.getItems());
                        }
                    } else {
                        flutterEntity.setCanLoadMore(false);
                        searchVerticaJsonEntity.setShowEndItem(false);
                        // At the end, all_results_more is added when floor 19 has rows and total >
                        // 5, all_results when floor 19 is empty, and nothing otherwise.
                        if (zhishikuFileNum > 0 && total > 5) {
                            addAllResultsMoreItem(flutterEntity.getItems());
                        } else if (zhishikuFileNum == 0) {
                            addAllResultsItem(flutterEntity.getItems());
                        }
                    }
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5b8c\u6587\u6863\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            case 12: {
                // 应用
                int total = dataObj.getIntValue("total");
                JSONArray eapp = dataObj.getJSONArray("items");
                if (eapp == null || eapp.isEmpty()) {
                    LogUtil.w(logTag, "\u5e94\u7528 \u6ca1\u6709\u6570\u636e");
                    return;
                }
                // App rows get the add-to-common flag before being stored.
                addEappExtInfos(eapp);
                addItems(qid, flutterEntity, showHead, eapp, showCount);
                if (showLoadMore && flutterEntity.getItems() != null
                        && flutterEntity.getItems().size() - 1 < total) {
                    addLoadMoreItem(qid, flutterEntity.getItems());
                }
                LogUtil.d(logTag, "\u6dfb\u52a0\u5e94\u7528\u697c\u5c42\u6570\u636e:" + JSON.toJSONString(flutterEntity));
                break;
            }
            default:
                break;
        }
        // A floor whose rows are all helper rows is not stored; a floor with no rows, such as one
        // not handled by the switch, is still stored.
        if (!isOnlyMatchTypeItems(flutterEntity)) {
            floorEntities.put(floorId, flutterEntity);
        }
    }

    /**
     * 处理服务端返回的数据
     *
     * @param qid                    服务端返回的qid
     * @param searchVerticaJsonEntiy 楼层实体
     */
    public void processServerResult(String qid, MixerSearchVerticalJsonEntity searchVerticaJsonEntiy) {
        int floorId = searchVerticaJsonEntiy.getVerticalType();
        boolean collapse = searchVerticaJsonEntiy.isCollapse();
        JSONObject dataObj = JSON.parseObject(searchVerticaJsonEntiy.getData());
        // Order matters: a collapsed floor only records a marker even if it carries data, then
        // non-empty data is merged, and an empty history floor still gets its "search more" entry.
        if (collapse) {
            processMixerDataNullResult(qid, floorId);
            return;
        }

        if (dataObj != null && !dataObj.isEmpty()) {
            processServerDataNotNullResult(qid, searchVerticaJsonEntiy);
            return;
        }

        if (floorId == 8) {
            addRoamMsgSearchMoreItem();
        }
    }

    /**
     * Zeroes the time of day and keeps the date, so a date filter starts at midnight in the
     * calendar's time zone.
     */
    public void resetToStartOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /**
     * 根据flutter上报的展示状态更新楼层数据的isShow
     *
     * @param data 上报内容
     */
    public synchronized void processShowReport(JSONObject data) {
        // Each report entry names a floor and a list of {id, isShow} states; entries for floors
        // that are unknown or have no rows are skipped.
        JSONArray items = data.getJSONArray("data");
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            JSONObject itemObj = items.getJSONObject(i);
            int floorId = itemObj.getIntValue("floor_id");
            JSONArray itemContents = itemObj.getJSONArray("item");
            if (itemContents == null || itemContents.isEmpty()) {
                continue;
            }

            FlutterSearchChannelEntity flutterEntity = this.floorEntities.get(floorId);
            if (flutterEntity == null || flutterEntity.getItems() == null || flutterEntity.getItems().isEmpty()) {
                continue;
            }
            // 这几个楼层的数据带有type和item两层
            boolean hasTypedItems = floorId == 0 || floorId == 19 || floorId == 11;
            // Floors 0, 19 and 11 hold {type, item} pairs, so the reported "type" is matched
            // against the row's type and isShow is written into the inner item; other floors write
            // isShow onto the row itself.
            for (int j = 0; j < itemContents.size(); j++) {
                JSONObject itemContent = itemContents.getJSONObject(j);
                int floor = hasTypedItems ? itemContent.getIntValue("type") : floorId;
                for (JSONObject item : flutterEntity.getItems()) {
                    if (item.containsKey("match_type")) {
                        continue;
                    }
                    if (!hasTypedItems) {
                        // On the collapsed floor -1, the reported id is a floor id and the flag is
                        // stored as floor_is_show.
                        if (floorId == -1) {
                            if (item.getString("floor_id").equals(itemContent.getString("id"))) {
                                item.put("floor_is_show", itemContent.getIntValue("isShow"));
                            }
                        } else if (getItemId(floorId, item).equals(itemContent.getString("id"))) {
                            item.put("isShow", itemContent.getIntValue("isShow"));
                        }
                        continue;
                    }
                    int itemFloor = item.getIntValue("type");
                    JSONObject obj = item.getJSONObject("item");
                    if (floor == itemFloor && getItemId(itemFloor, obj).equals(itemContent.getString("id"))) {
                        obj.put("isShow", itemContent.getIntValue("isShow"));
                    }
                }
            }
        }
        // After the flags are updated, the whole floor set is passed to the activity's report
        // processing.
        if (reportBuilder != null) {
            GlobalSearchActivity.processReport(reportBuilder, floorEntities, true);
        }
    }

    /**
     * 开始搜索
     *
     * @param data 搜索参数
     */
    public void processStartSearch(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject json = JSON.parseObject(data);
        // Flutter may send the text as "keyword" or, failing that, as "query".
        keyword = json.getString("keyword");
        if (TextUtils.isEmpty(keyword)) {
            keyword = json.getString("query");
        }
        int tabId = json.getIntValue("tab_id");
        int page = json.getIntValue("page");
        JSONObject filterItem = json.getJSONObject("filter_item");
        // Tab 4 does not need the network check; offline paging of existing results only shows a
        // toast, while a first page sends a net error to Flutter.
        if (tabId != 4 && !NetworkUtil2.isNetworkAvailable(HiApplication.context)) {
            if (page > 1 && floorEntities.size() > 0) {
                Utils.showToast(R.string.chat_net_fail);
            } else {
                sendNetError(keyword, tabId);
            }
            return;
        }
        // A later page gets a fresh load_more report event, which the server-data handlers then
        // fill with the page size.
        if (page > 1) {
            currentReport = reportBuilder.newShowListOpt();
            currentReport.setIsRefresh(1);
            currentReport.setOptType("load_more");
        }
        LogUtil.d(logTag, "processStartSearch: " + page);
        // Tab 4 posts an event with the filter item's url for a web view; all other tabs go
        // through startNetSearch.
        if (tabId == 4) {
            String url = filterItem.getString("url");
            HiApplication.getInstance().ottoEventPost(new NativeWebView.StartSearchEvent(url));
        } else {
            startNetSearch(keyword, tabId, page, filterItem);
        }
    }

    /**
     * 转到会议盒子
     */
    @UiThread
    public void transferToHibox(Context context, long imid) {
        // While the guide state is 0 a one-time explanation is shown first; its left callback
        // records the guide as seen and then opens the transfer list, the right callback only
        // closes.
        if (PreferenceUtil.getTransferGuideState() == 0) {
            DialogLogic.getInstance().showSingleButtonDialog(context, context.getString(R.string.transfer_to_hibox_guid_title),
                    context.getString(R.string.transfer_to_hibox_guid_msg),
                    context.getString(R.string.button_know2),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            PreferenceUtil.setTransferGuideState(1);
                            List<Long> imuids = new ArrayList<>();
                            imuids.add(imid);
                            // The shared transferType static is set before showTransferList, which
                            // reads it.
                            DralaLiaLogic.transferType = 5;
                            DralaLiaLogic.getInstance().showTransferList(context, imuids);
                            BusinessReport.reportWithHiboxEntry(1);
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            return true;
                        }
                    });
        } else {
            List<Long> imuids = new ArrayList<>();
            imuids.add(imid);
            DralaLiaLogic.transferType = 5;
            DralaLiaLogic.getInstance().showTransferList(context, imuids);
            BusinessReport.reportWithHiboxEntry(1);
        }
    }

    // 判断是否只有match_type类的辅助数据
    public final boolean isOnlyMatchTypeItems(FlutterSearchChannelEntity entity) {
        List<JSONObject> items = entity.getItems();
        // An entity with no rows is not "only helper rows", so callers treat it as storable.
        if (items == null || items.isEmpty()) {
            return false;
        }
        for (JSONObject item : items) {
            if (item.containsKey("match_type")) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * 周报展开收起
     *
     * @param data 参数
     */
    public void processExpand(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject json = JSON.parseObject(data);
        int tabId = json.getIntValue("tab_id");
        long uid = json.getLongValue("uid");
        boolean isExpand = json.getBoolean("expand");
        // Requests for another tab are ignored.
        if (tabId != this.tabId) {
            LogUtil.w(logTag, "processStartSearch: \u4e0d\u662f\u5f53\u524d\u754c\u9762\u7684\u641c\u7d22\u6216\u8005\u5173\u952e\u8bcd\u5df2\u7ecf\u53d8\u66f4\uff0c\u4e0d\u5904\u7406 "
                    + tabId + ":" + this.tabId);
            return;
        }

        // Only collapsing is handled; an expand request changes nothing here.
        if (!isExpand) {
            FlutterSearchChannelEntity flutterEntity = this.floorEntities.get(20);
            if (flutterEntity != null && flutterEntity.getItems() != null) {
                for (JSONObject item : flutterEntity.getItems()) {
                    // For the matching person the page marker is removed and the content list is
                    // cut back to its first entry; the backward loop keeps indexes valid while
                    // removing.
                    if (item.containsKey("uid") && item.getLongValue("uid") == uid) {
                        item.remove("page");
                        JSONArray itemList = item.getJSONArray("content");
                        // 第一个不删除
                        for (int i = itemList.size() - 1; i > 0; i--) {
                            itemList.remove(i);
                        }
                        item.put("content", itemList);
                    }
                }
                // All floors are resent in full, so Flutter redraws from the trimmed data.
                sendLocalDataToFlutter(keyword, tabId, "", JSON.parseArray(JSON.toJSONString(floorEntities.values())));
            }
        }
    }

    /**
     * Turns a selector result into Flutter rows and broadcasts it as
     * "global_search_open_selector", then finishes the selector activities. People get a display
     * name and email, groups a display name; ids repeated across types are sent once.
     */
    public void processSelectResult(int tabType, int floor, int multiSelectType, Activity[] activities,
                                    SparseArray<List<Long>> selectIds,
                                    @Nullable SparseArray<List<String>> selectEmailAndNames,
                                    UnifiedSearchReport.ShowListOptEvent builder) {
        JSONArray selectings = new JSONArray();
        if (selectIds != null && selectIds.size() > 0) {
            StringBuilder uidStr = new StringBuilder();
            List<Long> matchUids = new ArrayList<>();
            for (int i = 0; i < selectIds.size(); i++) {
                int type = selectIds.keyAt(i);
                if (selectIds.get(type) != null) {
                    for (long imuid : selectIds.get(type)) {
                        JSONObject item = new JSONObject();
                        // 3940000000L is replaced by the account uid before deduplication, so both
                        // forms of one's own id count as one row.
                        if (imuid == 3940000000L) {
                            imuid = AccountManager2.getInstance().getUid();
                        }
                        if (matchUids.contains(imuid)) {
                            continue;
                        }
                        matchUids.add(imuid);
                        uidStr.append(imuid).append(",");
                        item.put("imid", imuid);
                        item.put("type", type);
                        if (type == 1) {
                            // 人
                            Friend friend = FriendLogic.getInstance().getCachedFriendSync(imuid);
                            if (friend != null) {
                                String showName = friend.getShowName();
                                item.put("show_name", TextUtils.isEmpty(showName) ? friend.nickName : showName);
                            }
                            EmployeeEntity employee = EmployeeLogic.getInstance().getEmployeeFromDb(imuid);
                            if (employee != null) {
                                item.put("email", employee.getUserId() + "@corp.example");
                            }
                        } else {
                            // 群
                            Group group = GroupLogic.getInstance().getGroup(imuid);
                            if (group != null) {
                                item.put("show_name", group.getDisplayName());
                            }
                        }
                        selectings.add(item);
                    }
                }
            }
            // The report records all ids comma-joined (with a trailing comma) for the contact
            // selector, or the single raw id when exactly one id of one type was chosen.
            if (multiSelectType == 1) {
                // 联系人选择器
                builder.setFilterValue(uidStr.toString());
            } else if (selectIds.size() == 1 && selectIds.valueAt(0).size() == 1) {
                builder.setFilterValueLong(selectIds.valueAt(0).get(0));
            }
            // Email names are attached to rows by position, matching the order in which rows were
            // added above.
            if (selectEmailAndNames != null) {
                List<String> ids = selectEmailAndNames.get(1);
                if (ids != null) {
                    for (int i = 0; i < selectings.size(); i++) {
                        selectings.getJSONObject(i).put("uuap", ids.get(i));
                    }
                }
            }
        } else if (selectEmailAndNames != null && selectEmailAndNames.size() > 0) {
            // 直接选择邮箱
            List<String> ids = selectEmailAndNames.get(1);
            if (ids != null) {
                for (int i = 0; i < ids.size(); i++) {
                    JSONObject item = new JSONObject();
                    item.put("uuap", ids.get(i));
                    selectings.add(item);
                }
            }
        }

        JSONObject result = new JSONObject();
        result.put("tab_id", tabType);
        // The floor is left out when the caller passed -1, meaning the selector was not opened
        // from a floor.
        if (floor > -1) {
            result.put("floor_id", floor);
        }
        result.put("type", multiSelectType);
        result.put("data", selectings);
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_open_selector");
        broadcastMsg.setBody(result.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
        finishActivities(activities);
    }

    // 是否需要添加推荐数据：除推荐类楼层外没有正常数据时返回true
    public boolean shouldAddRecommendation() {
        // A null keyword always gives true; otherwise any real row returns false, except markers
        // on floor -1 for floors 24 and 9, and floor 8 rows that are all helper rows.
        if (keyword != null) {
            LogUtil.d(logTag, "addRecommendation \u6dfb\u52a0\u63a8\u8350\u6570\u636e");
            for (FlutterSearchChannelEntity entity : floorEntities.values()) {
                if (entity == null) {
                    continue;
                }
                int floorId = entity.floorId;
                if (floorId == -1) {
                    if (entity.getItems() != null && !entity.getItems().isEmpty()) {
                        for (JSONObject item : entity.getItems()) {
                            if (item.containsKey("match_type")) {
                                continue;
                            }
                            int itemFloorId = item.getIntValue("floor_id");
                            // Example: floor -1 with markers for floors 24 and 9 and no other
                            // floors returns true; a marker for floor 5 returns false.
                            if (itemFloorId != 24 && itemFloorId != 9) {
                                return false;
                            }
                        }
                    }
                    continue;
                }
                if (entity.getItems() == null || entity.getItems().isEmpty()) {
                    continue;
                }
                if (floorId == 8) {
                    for (JSONObject item : entity.getItems()) {
                        if (!item.containsKey("match_type")) {
                            return false;
                        }
                    }
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Drops callback and view references; floor data and the keyword are kept.
     */
    public void release() {
        LogUtil.d(logTag, "release() called");
        if (intelligentCallback != null) {
            intelligentCallback = null;
        }
        if (entityCallback != null) {
            entityCallback = null;
        }
        if (loadingStub != null) {
            loadingStub = null;
        }
        if (loadingView != null) {
            loadingView = null;
        }
        if (fragmentCallback != null) {
            fragmentCallback = null;
        }
    }

    // 跟最近选择楼层的数据排重
    public final void removeRecentChoiceDuplicates(@NonNull FlutterSearchChannelEntity flutterEntity,
                                                   @NonNull JSONArray items) {
        // Without a recent-choice floor nothing is removed.
        FlutterSearchChannelEntity zuijinEntity = floorEntities.get(0);
        if (zuijinEntity == null) {
            return;
        }
        List<JSONObject> zuijinItems = zuijinEntity.getItems();
        if (zuijinItems != null && !zuijinItems.isEmpty()) {
            LogUtil.d(logTag, "addItemsToFlutterEntity \u6700\u8fd1\u9009\u62e9\u6709\u6570\u636e\uff0c\u8ddf\u6700\u8fd1\u9009\u62e9\u6392\u91cd");
            // Iterates backward so remove(i) does not shift rows not yet checked.
            for (int i = items.size() - 1; i >= 0; i--) {
                boolean hasContainer;
                JSONObject obj = items.getJSONObject(i);
                int floorId = flutterEntity.getFloorId();
                // Typed floors 0, 11 and 19 compare the inner item with its own type; other floors
                // compare the whole row under the floor id.
                if (floorId != 0 && floorId != 11 && floorId != 19) {
                    hasContainer = containsInRecentChoice(zuijinItems, floorId, obj);
                } else {
                    hasContainer = containsInRecentChoice(zuijinItems, obj.getIntValue("type"), obj.getJSONObject("item"));
                }
                if (hasContainer) {
                    LogUtil.w(logTag, "addItemsToFlutterEntity \u5305\u542b\u5728\u6700\u8fd1\u9009\u62e9\uff0c\u79fb\u51fa"
                            + items.getJSONObject(i));
                    items.remove(i);
                }
            }
        }
    }

    /**
     * 查找uid相同的数据项
     *
     * @param newItems 待插入的数据集
     * @param dataItem 比对数据
     * @return uid相同的数据项，没有时为null
     */
    @Nullable
    public final JSONObject findSameUidItem(List<JSONObject> newItems, @Nullable JSONObject dataItem) {
        // Used to group weekly rows by person: null or helper rows never match, and only a
        // non-empty uid equal to the row's uid counts.
        if (dataItem == null) {
            return null;
        }
        if (dataItem.containsKey("match_type")) {
            return null;
        }
        String uid = dataItem.getString("uid");
        for (JSONObject item : newItems) {
            String itemUid = item.getString("uid");
            if (!TextUtils.isEmpty(itemUid) && itemUid.equals(uid)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Sends the keyword, uid, header filter, tab, search type and id list to Flutter; the JSON is
     * Base64-encoded URL-safe without line breaks, and empty_alert is added only for a non-empty
     * toast text.
     */
    public void sendLocalData(String data, int tabId, String filterString, JSONArray ids, String toastStr) {
        JSONObject recentRecordJson = new JSONObject();
        recentRecordJson.put("keyword", data);
        recentRecordJson.put("uid", AccountManager2.getInstance().getUid());
        recentRecordJson.put("head_filter_string", PreferenceUtil.getHeadFilterString());
        recentRecordJson.put("tab_id", tabId);
        recentRecordJson.put("search_type", filterString);
        recentRecordJson.put("data", ids);
        if (!TextUtils.isEmpty(toastStr)) {
            recentRecordJson.put("empty_alert", toastStr);
        }
        LogUtil.d(logTag, "3s\u5230\u4e86:" + recentRecordJson);
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_get_local_data");
        broadcastMsg.setBody(Base64.encodeToString(recentRecordJson.toJSONString().getBytes(),
                Base64.NO_WRAP | Base64.URL_SAFE));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    /**
     * 倒序结束传入的界面
     *
     * @param activities 要结束的界面
     */
    public void finishActivities(Activity[] activities) {
        // Activities are finished last to first, closing the top of the stack before those below
        // it.
        if (null != activities) {
            for (int i = activities.length - 1; i >= 0; i--) {
                activities[i].finish();
            }
        }
    }

    /**
     * Tells Flutter the search for this keyword and tab failed for lack of network.
     */
    public void sendNetError(String keyword, int tabId) {
        JSONObject searchParams = new JSONObject();
        searchParams.put("keyword", keyword);
        searchParams.put("tab_id", tabId);
        searchParams.put("error_type", "net_error");
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_error");
        broadcastMsg.setBody(searchParams.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    /**
     * Same payload as sendNetError with the server_error type.
     */
    public void sendServerError(String keyword, int tabId) {
        JSONObject searchParams = new JSONObject();
        searchParams.put("keyword", keyword);
        searchParams.put("tab_id", tabId);
        searchParams.put("error_type", "server_error");
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_error");
        broadcastMsg.setBody(searchParams.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    public void setChangeFragmentCallback(GlobalSearchBaseFragment.FragmentSwitchListener listener) {
        LogUtil.d(logTag, "setChangeFragmentCallback " + tabId);
        fragmentCallback = listener;
    }

    // 楼层顺序
    public int getFloorOrder(int floorId) {
        // -1 (collapsed floors) sorts after all listed floors, -2 keeps -2, 21 gets -1, floor 11
        // is placed one before floor 19's index, listed floors get their index and unlisted floors
        // -3.
        if (floorId == -1) {
            return orderList.size();
        }
        if (floorId == -2) {
            return -2;
        }
        if (floorId == 21) {
            return -1;
        }
        if (floorId == 11) {
            // 文档放在知识库文档前面
            int zhishikuIndex = 0;
            for (int i = 0; i < orderList.size(); i++) {
                if (orderList.get(i) == 19) {
                    zhishikuIndex = i;
                }
            }
            return zhishikuIndex - 1;
        }
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i) == floorId) {
                return i;
            }
        }
        return -3;
    }

    /**
     * Counts rows that have an is_local key of any value, so server service rows marked 0 also
     * count.
     */
    public final int countLocalItems(List<JSONObject> items) {
        int count = 0;
        if (items != null && !items.isEmpty()) {
            for (JSONObject item : items) {
                if (item.containsKey("is_local")) {
                    count++;
                }
            }
        }
        return count;
    }

    // 选择联系人
    @WorkerThread
    public void processSelectContact(Context context, @Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject result = JSON.parseObject(data);
        int floorId = result.getIntValue("floor_id");
        JSONObject itemObj = result.getJSONObject("item");
        // 最近选择
        if (floorId == 0) {
            // Recent-choice rows are unwrapped so the item is handled under its real type.
            floorId = itemObj.getIntValue("type");
            itemObj = itemObj.getJSONObject("item");
        }

        if (floorId == 1) {
            // 个人联系人
            long imuid = itemObj.getLong("imuid");
            String realname = itemObj.getString("realname");
            String dept = itemObj.getString("dept");
            String email = itemObj.getString("email");
            String mobile = itemObj.getString("mobile");
            JSONArray completeTelNumbers = itemObj.getJSONArray("completeTelNumber");
            // Non-empty phone entries are dash-joined; example ["123", "", "456"] gives "123-456".
            StringBuilder builder = new StringBuilder();
            if (completeTelNumbers != null && completeTelNumbers.size() > 0) {
                for (int i = 0; i < completeTelNumbers.size(); i++) {
                    String tel = completeTelNumbers.getString(i);
                    if (!TextUtils.isEmpty(tel)) {
                        builder.append(tel).append("-");
                    }
                }
            }
            String telNumbers = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            // The dialog runs on the UI thread after the floating notice, since this method is
            // called off the main thread.
            HiApplication.getInstance().runOnUIThread(
                    () -> VoiceUtils.showFloatNoticeDialog(context,
                            () -> showContactOptions(context, imuid, mobile, telNumbers, realname, dept, email)));
        } else if (floorId == 4) {
            // 相关联系人
            long imuid = itemObj.getLong("imuid");
            String name = itemObj.getString("name");
            String dept = itemObj.getString("departmentName");
            String email = itemObj.getString("email");
            HiApplication.getInstance().runOnUIThread(
                    () -> VoiceUtils.showFloatNoticeDialog(context,
                            () -> showContactOptions(context, imuid, "", "", name, dept, email)));
        } else if (floorId == 6) {
            // 会议室
            List<MeetingEntity.MeetingDeviceEntity> deviceinfo =
                    JSON.parseArray(itemObj.getString("deviceinfo"), MeetingEntity.MeetingDeviceEntity.class);
            long hitvId = 0L;
            long hiboxId = 0L;
            String ciscoNumber = null;
            String lyncNumber = null;
            String hiboxTel = null;
            String hitvTel = null;
            if (deviceinfo != null && deviceinfo.size() > 0) {
                // Each device entry is matched case-insensitively by its type string to one of
                // four slots; a later entry of the same type overwrites an earlier one.
                for (MeetingEntity.MeetingDeviceEntity item : deviceinfo) {
                    if ("Hitv".equalsIgnoreCase(item.getDeviceType())) {
                        hitvId = item.getUid();
                        hitvTel = item.getTel();
                    } else if ("Hibox".equalsIgnoreCase(item.getDeviceType())) {
                        hiboxId = item.getUid();
                        hiboxTel = item.getTel();
                    } else if ("Cisco".equalsIgnoreCase(item.getDeviceType())) {
                        ciscoNumber = item.getTel();
                    } else if ("Lync\u516b\u722a\u9c7c".equalsIgnoreCase(item.getDeviceType())) {
                        lyncNumber = item.getLyncNum();
                    }
                }
            }
            String id = itemObj.getString("id");
            String meetingName = itemObj.getString("title");
            ContactsWithMeeting meetingObj = new ContactsWithMeeting();
            meetingObj.setTvUid(hitvId);
            meetingObj.setRoomIdXp(String.valueOf(id));
            meetingObj.setDeviceId(hiboxId);
            meetingObj.setDisplayName(meetingName == null ? "" : meetingName.replaceAll("<em>", "").replaceAll("</em>", ""));
            meetingObj.setCiscoPhone(ciscoNumber == null ? "" : ciscoNumber.replaceAll("<em>", "").replaceAll("</em>", ""));
            meetingObj.setLyncNum(lyncNumber != null ? lyncNumber.replaceAll("<em>", "").replaceAll("</em>", "") : "");
            // hiboxTel is passed as showMeetingDialog's deviceName and hitvTel as its meetingName,
            // so the first wins as the dialog label when both are set.
            String deviceName = hiboxTel;
            String meetingTel = hitvTel;
            HiApplication.getInstance().runOnUIThread(
                    () -> showMeetingDialog(context, meetingObj, deviceName, meetingTel));
        }
    }

    // 智能搜索来源跳转
    public void processIntelligenceSource(Context context, @Nullable String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        IntelligenceEntity.Source item = JSON.parseObject(data, IntelligenceEntity.Source.class);
        if (item == null) {
            return;
        }

        UnifiedSearchReport.ShowListOptEvent searchReportBuilder;
        if (reportBuilder != null) {
            searchReportBuilder = reportBuilder.newShowListOpt();
        } else {
            searchReportBuilder = new UnifiedSearchReport.ShowListOptEvent();
        }
        // The report event is built as floor 21 with the source's name and type.
        searchReportBuilder.setFloorId(21);
        searchReportBuilder.setOptType("locate");
        searchReportBuilder.setTitle(item.getSourceName());
        searchReportBuilder.setSourceType(item.getSourceType());

        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        // Source type 0 opens a chat with the target parsed as a long id, type 1 opens the target
        // as an in-app web page, and other types do nothing.
        if (item.getSourceType() == 0) {
            ChatLauncher.startChatFromSearch(context, Long.parseLong(item.getSourceTarget()), 7, "global_search", keyword, false);
        } else if (item.getSourceType() == 1) {
            intent.putExtra("hi_app_url", item.getSourceTarget());
            context.startActivity(intent);
        }
    }

    /**
     * 查找某个item是否与楼层已有数据重复
     *
     * @param newItems 已有的数据集
     * @param dataItem 比对数据
     * @return true：包含，不插入
     */
    public final boolean containsItem(int floor, List<JSONObject> newItems, @Nullable JSONObject dataItem) {
        // null or helper rows return true, which tells callers to skip them.
        if (dataItem == null) {
            return true;
        }
        if (dataItem.containsKey("match_type")) {
            return true;
        }
        // On typed floors 0, 11 and 19 both sides are unwrapped to their inner item; a helper row
        // there has no inner item, gives "" and never matches.
        boolean hasTypedItems = floor == 0 || floor == 11 || floor == 19;
        String dataItemId = getItemId(floor, hasTypedItems ? dataItem.getJSONObject("item") : dataItem);
        for (JSONObject item : newItems) {
            String itemId = getItemId(floor, hasTypedItems ? item.getJSONObject("item") : item);
            LogUtil.d(logTag, "hasContainer: itemId->" + itemId + ",dataItemId->" + dataItemId);
            // 3940000000L and the account uid are treated as the same id, so one's own entry is
            // not added twice in its two forms.
            if ((String.valueOf(3940000000L).equals(itemId) || String.valueOf(AccountManager2.getInstance().getUid()).equals(itemId)) &&
                    (String.valueOf(3940000000L).equals(dataItemId) || String.valueOf(AccountManager2.getInstance().getUid()).equals(dataItemId))) {
                return true;
            }

            if (!TextUtils.isEmpty(itemId) && itemId.equals(dataItemId)) {
                return true;
            }
        }
        return false;
    }

    // 查找某个item是否在最近选择里
    public final boolean containsInRecentChoice(List<JSONObject> newItems, int floorId, @Nullable JSONObject dataItem) {
        // Recent rows are always {type, item} pairs, so each is compared under its own type while
        // the candidate uses floorId.
        if (dataItem == null) {
            return true;
        }
        if (dataItem.containsKey("match_type")) {
            return true;
        }
        String dataItemId = getItemId(floorId, dataItem);
        for (JSONObject item : newItems) {
            String itemId = getItemId(item.getIntValue("type"), item.getJSONObject("item"));
            LogUtil.d(logTag, "hasContainer: itemId->" + itemId + ",dataItemId->" + dataItemId);
            if ((String.valueOf(3940000000L).equals(itemId) || String.valueOf(AccountManager2.getInstance().getUid()).equals(itemId)) &&
                    (String.valueOf(3940000000L).equals(dataItemId) || String.valueOf(AccountManager2.getInstance().getUid()).equals(dataItemId))) {
                return true;
            }

            if (!TextUtils.isEmpty(itemId) && itemId.equals(dataItemId)) {
                return true;
            }
        }
        return false;
    }

    public void searchIntelligent(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }

        JSONObject result = JSON.parseObject(data);
        if (intelligentCallback != null) {
            // The query is forwarded with 1 as the first argument; nothing happens when no
            // listener is set.
            intelligentCallback.searchIntelligentStr(1, result.getString("query"));
        }
    }

    public void startNetSearch(String keyword, int tabId, int page, JSONObject filterItem) {
        // Only page 1 resets and reloads here; other pages are left to subclasses that override
        // this.
        if (page == 1) {
            this.keyword = keyword;
            groupKeywordMap.clear();
            floorEntities.clear();
            currentReport = null;
            hideLoading();
            loadTabData(tabId);
        }
    }

    public void updateFriendInfo(@Nullable Friend friend) {
        LogUtil.d(logTag, "updateFriendInfo() called with: friend = [" + friend + "]");
        if (friend == null) {
            return;
        }
        // Sends a friend's current name, status, avatar path and sender name so Flutter can update
        // rows already shown.
        long imid = friend.imId;
        JSONObject object = new JSONObject();
        RoamMsgSearchLogic.SenderInfo sender = RoamMsgSearchLogic.getInstance().getUserSenderInfo(imid);
        if (sender != null) {
            LogUtil.d(logTag, "addRoamMsgExtInfo::" + sender.name);
            object.put("from_name", sender.name);
        }
        object.put("chat_id", imid);
        object.put("name", friend.getShowName());
        object.put("status", getSearchStatus(imid));
        object.put("head_path", getHeadPath(1, imid));
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_friend_update");
        broadcastMsg.setBody(object.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    public void updateGroupInfo(@Nullable Group group) {
        LogUtil.d(logTag, "updateGroupInfo() called with: group = [" + group + "]");
        if (group == null) {
            return;
        }
        // Sends a group's name, type, avatar path and member count for Flutter to update shown
        // rows.
        JSONObject object = new JSONObject();
        object.put("chat_id", group.id);
        object.put("chat_type", group.type);
        object.put("name", group.name);
        object.put("head_path", getHeadPath(group.type, group.id));
        object.put("member_count", group.memberCount);
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_group_update");
        broadcastMsg.setBody(object.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    // 同一个人的周报合并到content数组里
    public final void mergeWeeklyContent(@Nullable JSONObject container, JSONObject weeklyItem) {
        // With no container the row's own content becomes a one-element array of {weeklyId,
        // content, weeklyUrl, startTime}, turning it into the first entry of a per-person
        // container.
        if (container == null) {
            JSONArray array = new JSONArray();
            JSONObject content = new JSONObject();
            content.put("weeklyId", weeklyItem.get("weeklyId"));
            content.put("content", weeklyItem.get("content"));
            content.put("weeklyUrl", weeklyItem.get("weeklyUrl"));
            content.put("startTime", weeklyItem.get("startTime"));
            array.add(content);
            weeklyItem.put("content", array);
            return;
        }
        JSONArray contents;
        // If content is not an array a fresh array is used; it is written back only if an entry is
        // added.
        try {
            contents = container.getJSONArray("content");
        } catch (JSONException e) {
            contents = new JSONArray();
        }
        boolean hasContainer = false;
        // An entry whose weeklyId is already present is skipped, so a report seen on two pages is
        // listed once.
        for (int i = 0; i < contents.size(); i++) {
            JSONObject content = contents.getJSONObject(i);
            if (weeklyItem.getString("weeklyId").equals(content.getString("weeklyId"))) {
                hasContainer = true;
                break;
            }
        }
        if (!hasContainer) {
            JSONObject content = new JSONObject();
            content.put("weeklyId", weeklyItem.get("weeklyId"));
            content.put("content", weeklyItem.get("content"));
            content.put("weeklyUrl", weeklyItem.get("weeklyUrl"));
            content.put("startTime", weeklyItem.get("startTime"));
            contents.add(content);
            container.put("content", contents);
        }
    }

    /**
     * Applies addEappExtInfo to every row in place.
     */
    public final void addEappExtInfos(JSONArray eapps) {
        for (int i = 0; i < eapps.size(); i++) {
            addEappExtInfo(eapps.getJSONObject(i));
        }
    }

    public void onListViewScroll() {
        if (scrollListener != null) {
            scrollListener.onListViewScroll();
        }
    }

    /**
     * Only for corp managers and rows whose appAgentId is not "2": a known app that is not yet
     * common gets show_add_common_app; an unknown app is left unchanged.
     */
    public final void addEappExtInfo(JSONObject item) {
        LogUtil.d(logTag, "addEappExtInfo called with: item = [" + item + "]");
        if (CorpLogic.getInstance().isCorpManager() && !String.valueOf(2).equals(item.getString("appAgentId"))) {
            EappDetail eappDetail = EappLogic.getInstance().getEapp(item.getLongValue("appId"), item.getIntValue("corpId"));
            if (eappDetail == null) {
                return;
            }
            if (!eappDetail.isCommonApp()) {
                item.put("show_add_common_app", Boolean.TRUE);
            }
        }
    }

    public final void openGroupMemberSelector(FlutterBaseActivity activity, JSONObject params, int tabType,
                                              int floor, long chatId, int chatType) {
        UnifiedSearchReport.ShowListOptEvent builder;
        if (reportBuilder != null) {
            builder = reportBuilder.newShowListOpt();
        } else {
            builder = new UnifiedSearchReport.ShowListOptEvent();
        }
        builder.setOptType("click_filter");
        builder.setTabId(tabType);
        builder.setIsRefresh(1);
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectIds) {
                processSelectResult(tabType, floor, 1, activities, selectIds, null, builder);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        // Non-group chats open the two-person member activity; group types 2 and 6 open the group
        // picker with optional max count and preselected ids.
        if (chatType != 6 && chatType != 2) {
            Intent intent = new Intent(activity, DoubleMemberActivity.class);
            intent.putExtra("friend_id", chatId);
            ClickStatTracker.getInstance().setSelectSource(1);
            activity.startActivity(intent);
        } else {
            int maxCount = params.getIntValue("max_count");
            GroupSelectParameters parameters = new GroupSelectParameters();
            parameters.setChatId(chatId);
            parameters.setSelectMode(1);
            parameters.setStartType(0);
            if (maxCount > 0) {
                parameters.setMaxCount(maxCount);
            }
            Bundle bundle = new Bundle();
            if (selectedIds != null && selectedIds.length > 0) {
                List<Long> ids = new ArrayList<>();
                for (long id : selectedIds) {
                    ids.add(id);
                }
                SparseArray<List<Long>> array = new SparseArray<>();
                array.put(1, ids);
                SerializableSparseArray sparseArray = new SerializableSparseArray<>(array.size());
                sparseArray.add(array);
                bundle.putSerializable("multi_select_id_key", sparseArray);
            }
            Intent intent = new Intent(activity, GroupMemberSelectActivity.class);
            intent.putExtra("group_member_select_start_from", "start_from_roam_msg_search");
            intent.putExtra("parameters", parameters);
            intent.putExtras(bundle);
            ClickStatTracker.getInstance().setSelectSource(2);
            activity.startActivity(intent);
        }
    }

    // 添加尾部的all_results
    public final void addAllResultsItem(@Nullable List<JSONObject> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        // Only the last row is checked, so repeated calls add one all_results row, provided
        // nothing was appended after it.
        JSONObject lastItem = newItems.get(newItems.size() - 1);
        if (lastItem != null && "all_results".equals(lastItem.getString("match_type"))) {
            LogUtil.d(logTag, "\u5df2\u7ecf\u5305\u542b\u5c3e\u90e8\u4e86\uff0c\u4e0d\u6dfb\u52a0");
            return;
        }
        JSONObject tailItem = new JSONObject();
        tailItem.put("match_type", "all_results");
        newItems.add(tailItem);
    }

    /**
     * Opens the contact or conversation selector with disabled and preselected chats from params;
     * the result is passed to processSelectResult with the same floor and type.
     */
    public final void openContactSelector(FlutterBaseActivity activity, JSONObject params, int tabType, int floor,
                                          int multiSelectType) {
        UnifiedSearchReport.ShowListOptEvent builder = reportBuilder != null
                ? reportBuilder.newShowListOpt() : new UnifiedSearchReport.ShowListOptEvent();
        builder.setOptType("click_filter");
        builder.setTabId(tabType);
        builder.setIsRefresh(1);
        // In contact mode outside tab 2, a corp member who is not a manager gets an authorization
        // dialog instead of the selector.
        if (multiSelectType == 1 && tabType != 2 && CorpLogic.getInstance().hasCorp()
                && !CorpLogic.getInstance().isCorpManager()) {
            DialogLogic.getInstance().showStrFourDialog("", activity.getString(R.string.group_add_member_no_authed),
                    activity.getString(R.string.cancel), activity.getString(R.string.verify_immediately),
                    new DialogLogic.DialogListener() {
                        @Override
                        public boolean leftLogic() {
                            return true;
                        }

                        @Override
                        public boolean rightLogic() {
                            CorpLogic.getInstance().gotoAuthPageFromContext(activity);
                            return true;
                        }
                    }, false);
            return;
        }
        int maxCount = params.getIntValue("max_count");
        SparseArray<List<Long>> selectIds = new SparseArray<>();
        JSONArray disableChats;
        if (params.containsKey("disable_chat")) {
            disableChats = params.getJSONArray("disable_chat");
        } else {
            disableChats = new JSONArray();
        }
        List<Long> disableIds = new ArrayList<>();
        for (int i = 0; i < disableChats.size(); i++) {
            JSONObject chat = disableChats.getJSONObject(i);
            int type = chat.getIntValue("type");
            long imid = chat.getLongValue("imid");
            // One's own uid is stored as 3940000000L, and disabled chats are also added as
            // preselected.
            if (imid == AccountManager2.getInstance().getUid()) {
                imid = 3940000000L;
            }
            disableIds.add(imid);
            List<Long> typeIds = selectIds.get(type);
            if (typeIds == null) {
                typeIds = new ArrayList<>();
            }
            if (!typeIds.contains(imid)) {
                typeIds.add(imid);
            }
            selectIds.put(type, typeIds);
        }
        JSONArray selectedChats;
        if (params.containsKey("selected_chat")) {
            selectedChats = params.getJSONArray("selected_chat");
        } else {
            selectedChats = new JSONArray();
        }
        for (int i = 0; i < selectedChats.size(); i++) {
            JSONObject chat = selectedChats.getJSONObject(i);
            int type = chat.getIntValue("type");
            long imid = chat.getLongValue("imid");
            List<Long> typeIds = selectIds.get(type);
            if (typeIds == null) {
                typeIds = new ArrayList<>();
            }
            // Selected chats are merged per type without repeating an id already present.
            if (!typeIds.contains(imid)) {
                typeIds.add(imid);
            }
            selectIds.put(type, typeIds);
        }
        SelectParameters parameters = new SelectParameters();
        parameters.setSelectMode(1);
        int selectType = 3;
        // Contact mode uses select type 3 and report filter 3; otherwise select type 15, with
        // report filter 4 only on tab 2.
        if (multiSelectType == 1) {
            builder.setFilterType(3);
        } else {
            selectType = 15;
            if (tabType == 2) {
                builder.setFilterType(4);
            }
        }
        parameters.setSelectType(selectType);
        parameters.setSourceType(1);
        parameters.setMultiSelect(true);
        parameters.setShowRecent(false);
        parameters.setTitle(multiSelectType == 1 ? activity.getString(R.string.choose_contacts)
                : activity.getString(R.string.choose_conversation));
        parameters.setShowSearchBar(false);
        parameters.setDefaultTab(0);
        parameters.setGroupType(multiSelectType == 1 ? R.string.share_multi_conf_max_sender_tips
                : R.string.share_multi_conf_max_conversation_tips);
        parameters.setResultType(1);
        parameters.setDisableIds(disableIds);
        if (maxCount > 0) {
            parameters.setMaxCount(maxCount);
        }
        if (tabType == 9) {
            // okr
            String query = params.getString("query");
            String quarter = params.getString("quarter");
            if (!TextUtils.isEmpty(quarter)) {
                LogUtil.d(logTag, String.format("okr query is [%s], quarter is [%s]", query, quarter));
                // The quarter is split on "-": the first part is parsed as the year and the second
                // kept as the quarter text, so a value without "-" throws.
                String[] quarterParts = quarter.split("-");
                parameters.setOkrYear(Integer.parseInt(quarterParts[0]));
                parameters.setOkrQuarter(quarterParts[1]);
            }
            parameters.setOkrMode(1);
            parameters.setOkrQuery(query);
            parameters.setHasSelected(selectedChats.size() > 0 ? 1 : 0);
        }
        Bundle bundle = new Bundle();
        if (selectIds.size() > 0) {
            SerializableSparseArray sparseArray = new SerializableSparseArray<>(selectIds.size());
            sparseArray.add(selectIds);
            bundle.putSerializable("multi_select_id_key", sparseArray);
        }
        // Both callback overloads are implemented, so results with or without email names reach
        // processSelectResult.
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> ids) {
                processSelectResult(tabType, floor, multiSelectType, activities, ids, null, builder);
            }

            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> ids,
                                       @Nullable SparseArray<List<String>> emailAndNames) {
                processSelectResult(tabType, floor, multiSelectType, activities, ids, emailAndNames, builder);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
            }
        });
        IntentUtil.startShareMultiTargetSelect(activity, parameters, bundle);
    }

    // 添加尾部的all_results_more
    public void addAllResultsMoreItem(@Nullable List<JSONObject> newItems) {
        // Like addAllResultsItem, only the last row is checked before appending.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        JSONObject lastItem = newItems.get(newItems.size() - 1);
        if (lastItem != null && "all_results_more".equals(lastItem.getString("match_type"))) {
            LogUtil.d(logTag, "\u5df2\u7ecf\u5305\u542b\u5c3e\u90e8\u4e86\uff0c\u4e0d\u6dfb\u52a0");
            return;
        }
        JSONObject tailItem = new JSONObject();
        tailItem.put("match_type", "all_results_more");
        newItems.add(tailItem);
    }

    public void processOpenSelector(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The top activity is cast to FlutterBaseActivity, since the selector callback is set on
        // it.
        FlutterBaseActivity activity = (FlutterBaseActivity) ActivityStackManager.getTopActivity();
        if (activity == null) {
            LogUtil.w(logTag, "openSelector no SelectActivity");
            return;
        }
        JSONObject params = JSON.parseObject(data);
        int tabType = params.getIntValue("tab_id");
        int floor = params.containsKey("floor_id") ? params.getIntValue("floor_id") : -1;
        int multiSelectType = params.getIntValue("type");
        // A chat_id means picking members of that chat; otherwise the contact or conversation
        // selector opens.
        if (params.containsKey("chat_id")) {
            openGroupMemberSelector(activity, params, tabType, floor, params.getLongValue("chat_id"),
                    params.getIntValue("chat_type"));
        } else {
            openContactSelector(activity, params, tabType, floor, multiSelectType);
        }
    }

    // 加入头部分隔标识
    public final void addDividerItem(@NonNull List<JSONObject> newItems, @Nullable String extInfo) {
        // The divider always goes to index 0, with ext_info only when a non-empty text is given.
        JSONObject historyItem = new JSONObject();
        historyItem.put("match_type", "divider");
        if (!TextUtils.isEmpty(extInfo)) {
            historyItem.put("ext_info", extInfo);
        }
        newItems.add(0, historyItem);
    }

    // 添加加载更多
    public final void addLoadMoreItem(String qid, @Nullable List<JSONObject> newItems) {
        // Skips empty lists and avoids a second load_more when one is already last; the qid is
        // kept so Flutter can request the next page.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        JSONObject lastItem = newItems.get(newItems.size() - 1);
        if (lastItem != null && "load_more".equals(lastItem.getString("match_type"))) {
            return;
        }
        JSONObject tailItem = new JSONObject();
        tailItem.put("match_type", "load_more");
        tailItem.put("qid", qid);
        newItems.add(tailItem);
    }

    public void processClearSearchRecent(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        int tabType = JSON.parseObject(data).getIntValue("tab_id");
        String type = null;
        // The tab maps to a stored record type; an unknown tab passes null to clearByType.
        switch (tabType) {
            case 2:
                type = "type_roam_msg";
                break;
            case 3:
                type = "type_global_file";
                break;
            case 4:
                type = "type_knowledge";
                break;
            case 5:
                type = "type_contacts";
                break;
            case 6:
                type = "type_search_groups";
                break;
            case 7:
                type = "type_conference";
                break;
            case 8:
                type = "type_weekly";
                break;
            case 9:
                type = "type_okr";
                break;
            default:
                break;
        }
        SearchHistoryLogic.setClearState(1);
        GlobalSearchDBUtil.getInstance().clearByType(type);
        JSONObject object = new JSONObject();
        object.put("tab_id", tabType);
        // An empty list is sent back so Flutter clears its recent-search view right away.
        object.put("items", new JSONArray());
        LogUtil.d(logTag, "processClearSearchRecent:" + object.toJSONString());
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_get_search_recent");
        broadcastMsg.setBody(Base64.encodeToString(object.toJSONString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    // 把服务端数据加入楼层，跟最近选择和自己楼层排重
    public final void addItemsToFlutterEntity(String qid, @NonNull FlutterSearchChannelEntity flutterEntity,
                                              boolean isFirstPage, @NonNull JSONArray items, int showCount,
                                              @Nullable String extInfo) {
        // Rows already in the recent-choice floor are first removed from items, so they are
        // neither added nor counted.
        removeRecentChoiceDuplicates(flutterEntity, items);
        List<JSONObject> newItems = flutterEntity.getItems();
        // A new floor takes up to showCount rows without self-deduplication, and the divider is
        // added afterward, so it does not count toward showCount.
        if (newItems == null) {
            LogUtil.d(logTag, "addItemsToFlutterEntity \u4e0d\u9700\u8981\u8ddf\u81ea\u5df1\u697c\u5c42\u6392\u91cd");
            newItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                JSONObject resultObj;
                // Weekly rows are merged by uid: a later row of a known person is folded into that
                // person's content and updates its page, and a new person is added only while room
                // remains.
                if (flutterEntity.getFloorId() == 20) {
                    resultObj = items.getJSONObject(i);
                    JSONObject weeklyContainer = findSameUidItem(newItems, resultObj);
                    if (weeklyContainer != null) {
                        mergeWeeklyContent(weeklyContainer, resultObj);
                        weeklyContainer.put("page", resultObj.get("page"));
                    } else if (newItems.size() < showCount) {
                        mergeWeeklyContent(null, resultObj);
                        resultObj.put("qid", qid);
                        newItems.add(resultObj);
                    }
                } else {
                    if (newItems.size() >= showCount) {
                        break;
                    }
                    resultObj = items.getJSONObject(i);
                    resultObj.put("qid", qid);
                    newItems.add(resultObj);
                }
            }

            if (isFirstPage) {
                addDividerItem(newItems, extInfo);
            }
        } else {
            LogUtil.d(logTag, "addItemsToFlutterEntity \u8ddf\u81ea\u5df1\u697c\u5c42\u6392\u91cd");
            for (int i = 0; i < items.size(); i++) {
                JSONObject resultObj;
                if (flutterEntity.getFloorId() == 20) {
                    resultObj = items.getJSONObject(i);
                    JSONObject weeklyContainer = findSameUidItem(newItems, resultObj);
                    if (weeklyContainer != null) {
                        mergeWeeklyContent(weeklyContainer, resultObj);
                        weeklyContainer.put("page", resultObj.get("page"));
                    } else if ((newItems.size() - 1) < showCount) {
                        mergeWeeklyContent(null, resultObj);
                        resultObj.put("qid", qid);
                        newItems.add(resultObj);
                    }
                } else {
                    // Duplicates by floor id or a full floor skip the row, and the loop continues
                    // in case later rows are merged weekly entries.
                    if (containsItem(flutterEntity.getFloorId(), newItems, items.getJSONObject(i))
                            || (newItems.size() - 1) >= showCount) {
                        // 包含或者超过就跳过
                        continue;
                    }
                    LogUtil.d(logTag, "addItemsToFlutterEntity \u4e0d\u5305\u542b\u4e14\u6ca1\u8d85\u8fc7\uff0c\u6dfb\u52a0\u8fdb\u96c6\u5408");
                    resultObj = items.getJSONObject(i);
                    resultObj.put("qid", qid);
                    newItems.add(resultObj);
                }
            }
        }
        flutterEntity.setItems(newItems);
    }

    /**
     * 数据点击
     *
     * @param context 上下文
     * @param itemStr 点击项
     */
    @UiThread
    public void processClickItem(Context context, String itemStr) {
        LogUtil.w(logTag, "processClickItem() called with: paramsStr = " + itemStr);
        if (TextUtils.isEmpty(itemStr)) {
            return;
        }

        JSONObject result = JSON.parseObject(itemStr);
        int roundedType = result.getIntValue("floor_id");
        String query = result.getString("keyword");
        JSONObject itemObj = result.getJSONObject("item");
        // A click on a collapsed floor marker opens that floor's full results, reported as
        // search_more.
        if (roundedType == -1) {
            // 点击折叠楼层的更多
            v0ClickMore(context, itemObj.getIntValue("floor_id"), query, itemObj, "search_more");
            return;
        }

        if ("load_more".equals(itemObj.getString("match_type"))) {
            // 加载更多
            int floorId = roundedType == 0 ? itemObj.getIntValue("type") : roundedType;
            v0ClickMore(context, floorId, query, itemObj, "click_more");
            return;
        }

        if ("all_results_more".equals(itemObj.getString("match_type"))) {
            // 查看更多逻辑
            if (String.valueOf(2).equals(result.getString("tab_id"))) {
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(4, "search_roam_type_three_years");
                }
            } else if (String.valueOf(3).equals(result.getString("tab_id"))) {
                openMoreFiles(context, roundedType, query);
            }
            return;
        }

        if ("roam_msg_search_more".equals(itemObj.getString("match_type"))) {
            // 历史消息的查询所有历史的入口
            UnifiedSearchReport.ShowListOptEvent searchReportBuilder;
            if (reportBuilder != null) {
                searchReportBuilder = reportBuilder.newShowListOpt();
            } else {
                searchReportBuilder = new UnifiedSearchReport.ShowListOptEvent();
            }
            // The history "search more" row builds a report event, switches to the history
            // fragment and sends a separate big-data report.
            searchReportBuilder.setOptType("click_more");
            searchReportBuilder.setFloorId(8);

            if (fragmentCallback != null) {
                fragmentCallback.changeFragment(4, "search_roam_type_three_years");
            }
            SoBigDataReport.create("50001.3.3").put("tab_id", 0).put("floor_id", 8).send();
            return;
        }

        // Any other row is handled by the click handler with the full click JSON.
        mixerCache.handleNormalItemClick(context, reportBuilder, result);
    }

    private void v0ClickMore(Context context, int floorId, String query, JSONObject itemObj, String optType) {
        processClickMore(context, floorId, query, itemObj, optType);
    }

    /**
     * 查看更多
     *
     * @param context 上下文
     * @param itemObj 相关联的item
     */
    public void processClickMore(Context context, int floorId, String query, JSONObject itemObj, String optType) {
        UnifiedSearchReport.ShowListOptEvent searchReportBuilder;
        if (reportBuilder != null) {
            searchReportBuilder = reportBuilder.newShowListOpt();
        } else {
            searchReportBuilder = new UnifiedSearchReport.ShowListOptEvent();
        }
        searchReportBuilder.setOptType(optType);
        searchReportBuilder.setQid(itemObj.getString("qid"));

        // Each floor maps either to a fragment switch (with an optional sub-tab name) or to a
        // native results activity; floors 11 and 19 both report as floor 11, and unknown floors
        // only create the report event.
        switch (floorId) {
            case 1:
                // 个人联系人
                searchReportBuilder.setFloorId(1);
                // The contacts tab shows staff results when a corp exists and friend results
                // otherwise.
                String tabName = CorpLogic.getInstance().hasCorp() ? "type_staffs" : "type_friends";
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(2, tabName);
                }
                break;
            case 24:
                // okr
                searchReportBuilder.setFloorId(24);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(8, null);
                }
                break;
            case 11:
            case 19:
                // 文档、知识库文档
                searchReportBuilder.setFloorId(11);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(5, null);
                }
                break;
            case 20:
                // 周报
                searchReportBuilder.setFloorId(20);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(7, null);
                }
                break;
            case 4:
                // 相关联系人
                searchReportBuilder.setFloorId(4);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(2, "type_related_people");
                }
                break;
            case 5:
                // 群聊
                searchReportBuilder.setFloorId(5);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(3, "type_search_groups");
                }
                break;
            case 6:
                // 会议室，跳原生
                searchReportBuilder.setFloorId(6);
                IntentUtil.startActivityWithString(context, MeettingMoreHttpSearchResultActivity.class, "query", query);
                break;
            case 7:
                // 服务号，跳原生
                searchReportBuilder.setFloorId(7);
                IntentUtil.startActivityWithString(context, PublicMoreHttpSearchResultActivity.class, "query", query);
                break;
            case 8:
                // 消息记录
                searchReportBuilder.setFloorId(8);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(4, null);
                }
                break;
            case 9:
                // 知识
                searchReportBuilder.setFloorId(9);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(9, null);
                }
                break;
            case 10:
                // 会议
                searchReportBuilder.setFloorId(10);
                if (fragmentCallback != null) {
                    fragmentCallback.changeFragment(6, null);
                }
                break;
            case 12:
                // 应用
                searchReportBuilder.setFloorId(12);
                // Local app rows (is_local "1") open the local results activity and return; others
                // open the server results activity.
                if ("1".equals(itemObj.getString("is_local"))) {
                    IntentUtil.startActivityWithStringPair(context, MoreOtherSearchResultActivity.class,
                            "query", query, "key_data_type", "type_eapp");
                    return;
                }
                IntentUtil.startActivityWithStringPair(context, EappMoreHttpSearchResultActivity.class,
                        "query", query, "key_data_type", "type_eapp");
                break;
            default:
                break;
        }
    }

    /**
     * Fills status on every row; set(i) writes back the same object.
     */
    public final void addStatuses(JSONArray staffs) {
        for (int i = 0; i < staffs.size(); i++) {
            JSONObject item = staffs.getJSONObject(i);
            addStatus(item);
            staffs.set(i, item);
        }
    }

    public void processRefreshSearch(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject json = JSON.parseObject(data);
        String searchKeyword = json.getString("keyword");
        int searchTabId = json.getIntValue("tab_id");
        JSONObject filterItem = json.getJSONObject("filter_item");
        // Refreshes for another keyword or tab are ignored: the check reads as (keyword set and
        // different) or tab differs.
        if (keyword != null && !keyword.equals(searchKeyword) || searchTabId != tabId) {
            LogUtil.w(logTag, "processStartSearch: \u4e0d\u662f\u5f53\u524d\u754c\u9762\u7684\u641c\u7d22\u6216\u8005\u5173\u952e\u8bcd\u5df2\u7ecf\u53d8\u66f4\uff0c\u4e0d\u5904\u7406 "
                    + searchTabId + ":" + tabId);
            return;
        }
        if (!NetworkUtil2.isNetworkConnected()) {
            return;
        }
        // Only tab 2 restarts the search, from page 1.
        if (searchTabId == 2) {
            startNetSearch(searchKeyword, searchTabId, 1, filterItem);
        }
    }

    // 顶部筛选条件上报
    public synchronized void processFilterReport(JSONObject data) {
        // Records which top filter the user picked as a click_filter report; filter_item and
        // reportBuilder must be present, and unknown tabs record nothing.
        int filterTabId = data.getInteger("tab_id");
        JSONObject filterItem = data.getJSONObject("filter_item");
        if (filterItem == null || reportBuilder == null) {
            return;
        }
        switch (filterTabId) {
            case 2: {
                // 消息记录
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(2);
                builder.setIsRefresh(1);
                // contentType takes precedence over messageTime when both are present; unknown
                // values get the default code of each group.
                if (filterItem.containsKey("contentType")) {
                    builder.setFilterType(1);
                    switch (filterItem.getString("contentType")) {
                        case "msgTypeImage":
                            builder.setFilterValueLong(19L);
                            break;
                        case "msgTypeURL":
                            builder.setFilterValueLong(83L);
                            break;
                        case "msgTypeCard":
                            builder.setFilterValueLong(85L);
                            break;
                        case "msgTypeAtMe":
                            builder.setFilterValueLong(84L);
                            break;
                        case "msgTypeWorld":
                            builder.setFilterValueLong(81L);
                            break;
                        default:
                            builder.setFilterValueLong(0L);
                            break;
                    }
                } else if (filterItem.containsKey("messageTime")) {
                    builder.setFilterType(6);
                    switch (filterItem.getString("messageTime")) {
                        case "msgTimeOneWeek":
                            builder.setFilterValueLong(51L);
                            break;
                        case "msgTimeThreeMonth":
                            builder.setFilterValueLong(52L);
                            break;
                        case "msgTimeHalfAYear":
                            builder.setFilterValueLong(53L);
                            break;
                        case "msgTimeAYear":
                            builder.setFilterValueLong(54L);
                            break;
                        case "msgTimeThreeYear":
                        case "msgTimeThreeYearNoNeedClear":
                            builder.setFilterValueLong(55L);
                            break;
                        default:
                            builder.setFilterValueLong(50L);
                            break;
                    }
                }
                break;
            }
            case 3: {
                // 文档
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(3);
                builder.setIsRefresh(1);
                if (filterItem.containsKey("fileType")) {
                    builder.setFilterType(1);
                    switch (filterItem.getString("fileType")) {
                        case "fileTypeFile":
                            builder.setFilterValueLong(14L);
                            break;
                        case "fileTypePPT":
                            builder.setFilterValueLong(16L);
                            break;
                        case "fileTypeTable":
                            builder.setFilterValueLong(15L);
                            break;
                        case "fileTypePic":
                            builder.setFilterValueLong(19L);
                            break;
                        default:
                            builder.setFilterValueLong(0L);
                            break;
                    }
                }
                break;
            }
            case 5: {
                // 联系人
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(5);
                builder.setFilterType(1);
                builder.setIsRefresh(1);
                builder.setFilterValueLong(0L);
                if ("contactFriend".equals(filterItem.getString("contactType"))) {
                    builder.setFilterValueLong(2L);
                } else if ("contactRelevant".equals(filterItem.getString("contactType"))) {
                    builder.setFilterValueLong(4L);
                }
                break;
            }
            case 7: {
                // 会议
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(7);
                builder.setIsRefresh(1);
                if (filterItem.containsKey("conferenceTime")) {
                    builder.setFilterType(6);
                    switch (filterItem.getString("conferenceTime")) {
                        case "conferenceOnWeek":
                            builder.setFilterValueLong(52L);
                            break;
                        case "conferenceThreeMonth":
                            builder.setFilterValueLong(53L);
                            break;
                        case "conferenceHalfYear":
                            builder.setFilterValueLong(50L);
                            break;
                        default:
                            builder.setFilterValueLong(51L);
                            break;
                    }
                }
                break;
            }
            case 8: {
                // 周报
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(7);
                builder.setIsRefresh(1);
                if (filterItem.containsKey("weeklyTime")) {
                    builder.setFilterType(6);
                    // Weekly filters report the start of the period as epoch milliseconds in the
                    // calendar's default time zone; unknown values send 50.
                    Calendar instance = Calendar.getInstance();
                    switch (filterItem.getString("weeklyTime")) {
                        case "weeklyThisWeek":
                            // Which Monday this is depends on the calendar's first day of the
                            // week.
                            instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            resetToStartOfDay(instance);
                            builder.setFilterValueLong(instance.getTimeInMillis());
                            break;
                        case "weeklyLastWeek":
                            instance.add(Calendar.WEEK_OF_YEAR, -1);
                            instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                            resetToStartOfDay(instance);
                            long timeInMillis = instance.getTimeInMillis();
                            instance.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                            builder.setFilterValueLong(timeInMillis);
                            break;
                        case "weeklyOneMonth":
                            // Example: "weeklyOneMonth" reports midnight 30 days before now.
                            instance.add(Calendar.DAY_OF_YEAR, -30);
                            resetToStartOfDay(instance);
                            builder.setFilterValueLong(instance.getTimeInMillis());
                            break;
                        case "weeklyThreeMonth":
                            instance.add(Calendar.DAY_OF_YEAR, -90);
                            resetToStartOfDay(instance);
                            builder.setFilterValueLong(instance.getTimeInMillis());
                            break;
                        default:
                            builder.setFilterValueLong(50L);
                            break;
                    }
                }
                break;
            }
            case 9: {
                // okr
                UnifiedSearchReport.ShowListOptEvent builder = reportBuilder.newShowListOpt();
                builder.setOptType("click_filter");
                builder.setTabId(8);
                builder.setIsRefresh(1);
                // okr filters report the okrTime text from sub_type_info as is.
                if (filterItem.containsKey("sub_type_info")) {
                    builder.setFilterType(6);
                    builder.setFilterValue(filterItem.getJSONObject("sub_type_info").getString("okrTime"));
                }
                break;
            }
            default:
                break;
        }
    }

    public void processGetSearchRecent(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Uses the same tab-to-type mapping as processClearSearchRecent; a missing database gives
        // an empty list.
        int tabType = JSON.parseObject(data).getIntValue("tab_id");
        String type = null;
        switch (tabType) {
            case 2:
                type = "type_roam_msg";
                break;
            case 3:
                type = "type_global_file";
                break;
            case 4:
                type = "type_knowledge";
                break;
            case 5:
                type = "type_contacts";
                break;
            case 6:
                type = "type_search_groups";
                break;
            case 7:
                type = "type_conference";
                break;
            case 8:
                type = "type_weekly";
                break;
            case 9:
                type = "type_okr";
                break;
            default:
                break;
        }
        GlobalSearchDBUtil db = GlobalSearchDBUtil.getInstance();
        List<SearchRecord> records = db != null ? db.getRecentByType(type) : Collections.emptyList();
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        // Each record's url holds its match type, which gives both the floor id and the conversion
        // used for its params.
        for (SearchRecord record : records) {
            JSONObject recordJson = new JSONObject();
            recordJson.put("keyword", record.getTitle());
            recordJson.put("floor_id", matchTypeToFloorId(record.getUrl()));
            recordJson.put("item", buildSearchItemJson(record.getUrl(), record.getParams()));
            array.add(recordJson);
        }
        object.put("tab_id", tabType);
        object.put("items", array);
        LogUtil.d(logTag, "processGetSearchRecent:" + object.toJSONString());
        Pigeon.FlutterMessage broadcastMsg = new Pigeon.FlutterMessage();
        broadcastMsg.setTitle("global_search_get_search_recent");
        broadcastMsg.setBody(Base64.encodeToString(object.toJSONString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(broadcastMsg);
    }

    // 本地匹配结果转成flutter楼层数据
    public void processMatchResultToFlutter(@Nullable String type, int maxCount,
                                            @NonNull SparseArray<HashMap<String, String>> matchResult) {
        // Adds locally matched rows to the floor named by type, skipping divider rows and rows
        // already in recent choices, and for existing floors also rows already in the floor.
        LogUtil.d(logTag, "processMatchResultToFlutter() called with: type = [" + type
                + "], matchResult = [" + matchResult.size() + "]");
        if (matchResult.size() == 0) {
            return;
        }
        // Recent, group and friend floors get a divider when first created.
        boolean needDivider = "type_recent_divide".equals(type) || "type_groups".equals(type)
                || "type_friends".equals(type);
        int floorId = matchTypeToFloorId(type);
        FlutterSearchChannelEntity entity;
        // An unknown type maps to -100000 and nothing is added.
        if (floorId != -100000) {
            entity = this.floorEntities.get(floorId);
            if (entity == null) {
                LogUtil.d(logTag, "processMatchResultToFlutter \u6ca1\u6709entity");
                entity = new FlutterSearchChannelEntity();
                entity.setFloorId(floorId);
                entity.setOrder(getFloorOrder(floorId));
            }
        } else {
            entity = null;
        }
        if (entity == null) {
            return;
        }
        boolean hasRoamMsgEnd = false;
        for (int i = 0; i < matchResult.size(); i++) {
            HashMap<String, String> map = matchResult.get(matchResult.keyAt(i));
            String matchType = map.get("match_TYPE");
            // A roam end divider in group results sets the flag that adds load_more after the
            // loop.
            if ("type_groups".equals(type) && "type_roam_msg_divide_end".equals(matchType)) {
                hasRoamMsgEnd = true;
            }
            if (matchType == null || matchType.contains("divider") || matchType.contains("divide")) {
                continue;
            }
            List<JSONObject> items = entity.getItems();
            // The first added row creates the list; rows are not checked against the same floor
            // here since it is empty.
            if (items == null) {
                List<JSONObject> list = new ArrayList<>();
                if (needDivider) {
                    addDividerItem(list, null);
                }
                JSONObject object = buildSearchItemJson(matchType, map);
                FlutterSearchChannelEntity recentEntity = this.floorEntities.get(0);
                if (recentEntity != null) {
                    List<JSONObject> recentItems = recentEntity.getItems();
                    if (recentItems != null && !recentItems.isEmpty()) {
                        LogUtil.d(logTag, "processMatchResultToFlutter \u6700\u8fd1\u9009\u62e9\u6709\u6570\u636e\uff0c\u8ddf\u6700\u8fd1\u9009\u62e9\u6392\u91cd");
                        if (containsInRecentChoice(recentItems, entity.getFloorId(), object)) {
                            LogUtil.w(logTag, "processMatchResultToFlutter \u5305\u542b\u5728\u6700\u8fd1\u9009\u62e9\uff0c\u4e0d\u6dfb\u52a0");
                            continue;
                        }
                    }
                }
                // Recent-choice rows are wrapped as {type, item} with the floor id of their own
                // match type.
                if ("type_recent_divide".equals(type)) {
                    JSONObject typedItem = new JSONObject();
                    typedItem.put("type", matchTypeToFloorId(matchType));
                    typedItem.put("item", object);
                    list.add(typedItem);
                } else {
                    list.add(object);
                }
                entity.setItems(list);
            } else {
                // maxCount -1 means no limit; otherwise size() - 1 treats the first row as a
                // divider, and the loop stops once the limit is reached.
                if (maxCount != -1 && items.size() - 1 >= maxCount) {
                    break;
                }
                JSONObject object = buildSearchItemJson(matchType, map);
                FlutterSearchChannelEntity recentEntity = this.floorEntities.get(0);
                if (recentEntity != null) {
                    List<JSONObject> recentItems = recentEntity.getItems();
                    if (recentItems != null && !recentItems.isEmpty()) {
                        LogUtil.d(logTag, "processMatchResultToFlutter \u6700\u8fd1\u9009\u62e9\u6709\u6570\u636e\uff0c\u8ddf\u6700\u8fd1\u9009\u62e9\u6392\u91cd");
                        if (containsInRecentChoice(recentItems, entity.getFloorId(), object)) {
                            LogUtil.w(logTag, "processMatchResultToFlutter \u5305\u542b\u5728\u6700\u8fd1\u9009\u62e9\uff0c\u4e0d\u6dfb\u52a0");
                            continue;
                        }
                    }
                }
                LogUtil.d(logTag, "processMatchResultToFlutter \u8ddf\u81ea\u5df1\u697c\u5c42\u6392\u91cd");
                if (!containsItem(entity.getFloorId(), items, object)) {
                    LogUtil.d(logTag, "processMatchResultToFlutter \u4e0d\u5305\u542b\u4e14\u6ca1\u8d85\u8fc7\uff0c\u6dfb\u52a0\u8fdb\u96c6\u5408");
                    if ("type_recent_divide".equals(type)) {
                        JSONObject typedItem = new JSONObject();
                        typedItem.put("type", matchTypeToFloorId(matchType));
                        typedItem.put("item", object);
                        items.add(typedItem);
                    } else {
                        items.add(object);
                    }
                }
                entity.setItems(items);
            }
            // The entity is stored after every non-divider map, so it is in the map even if a
            // later row throws.
            this.floorEntities.put(floorId, entity);
        }
        if (hasRoamMsgEnd) {
            addLoadMoreItem("", entity.getItems());
        }
    }

    /**
     * Converts a contact status into Flutter's code: 1→5, 2→6, 3→7, 4→9, 6→8 for corp managers and
     * 0 for others, and any other value →8.
     */
    public static int toSearchStatus(int matchState) {
        int searchState = 8;
        switch (matchState) {
            case 1:
                searchState = 5;
                break;
            case 2:
                searchState = 6;
                break;
            case 3:
                searchState = 7;
                break;
            case 4:
                searchState = 9;
                break;
            case 6:
                if (CorpLogic.getInstance().isCorpManager()) {
                    searchState = 8;
                } else {
                    searchState = 0;
                }
                break;
            default:
                break;
        }
        return searchState;
    }

    // 匹配类型转楼层id
    public static int matchTypeToFloorId(@Nullable String matchResult) {
        // null and unknown types return -100000, which callers test before using the id;
        // "type_recommend" maps to -3.
        if (matchResult == null) {
            return -100000;
        }
        switch (matchResult) {
            case "type_knowledge_ku":
                return 19;
            case "type_friends":
            case "type_staffs":
                return 1;
            case "type_okr":
                return 24;
            case "type_meetings":
                return 6;
            case "type_recommend":
                // 猜你想找
                return -3;
            case "type_roam_msg":
                return 8;
            case "type_eapp":
                return 12;
            case "type_groups":
            case "type_search_groups":
                return 5;
            case "type_public":
                return 7;
            case "type_knowledge":
                return 9;
            case "type_weekly":
                return 20;
            case "type_related_people":
                return 4;
            case "type_global_file":
                return 11;
            case "type_conference":
                return 10;
            case "type_intelligence":
                return 21;
            case "type_recent_divide":
                return 0;
            default:
                return -100000;
        }
    }

    /**
     * Subclasses load a tab's data here; it is called after keyword state was cleared.
     */
    public abstract void loadTabData(int tabId);

    // 在主线程隐藏加载浮层
    public void hideLoading() {
        // Posted to the UI thread, so it can be called from any thread.
        HiApplication.getInstance().runOnUIThread(this::removeLoadingView);
    }

    /**
     * Sends local data without an empty-result alert.
     */
    public void sendLocalDataToFlutter(String keyword, int tabId, String filterString, JSONArray data) {
        sendLocalData(keyword, tabId, filterString, data, null);
    }

    public void setSelectedIds(long[] selectedIds) {
        this.selectedIds = selectedIds;
    }

    public void setScrollListener(SearchViewCallback listener) {
        this.scrollListener = listener;
    }

    public void setQueryKey(String queryKey) {
        this.queryKey = queryKey;
    }

    public void setEntityCallback(RecResultsListener listener) {
        this.entityCallback = listener;
    }

    public void setIntelligentCallback(IntelligentSearchListener listener) {
        this.intelligentCallback = listener;
    }

    /**
     * Replaces the whole map; its key count decides single-conversation display for history rows.
     */
    public void setSelectedIdsByType(SparseArray<List<Long>> selectedIdsByType) {
        this.selectedIdsByType = selectedIdsByType;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void showLoading(View view) {
        // A null view is ignored; the overlay is shown on the UI thread.
        if (view == null) {
            return;
        }
        HiApplication.getInstance().runOnUIThread(() -> showLoadingView(view));
    }

    public void showContactOptions(Context context, long imid, String phoneNumber, String telNumbers,
                                   String realname, String dept, String email) {
        // The feature check is asynchronous, and its result enables the transfer option in the
        // contact dialog.
        EappLogic.getInstance().checkFunctionEnabled("contact_selector_bottom",
                enabled -> showContactDialog(context, phoneNumber, telNumbers, imid, realname, dept, email, enabled));
    }

    /**
     * Adds rows without divider text.
     */
    public final void addItems(String qid, FlutterSearchChannelEntity flutterEntity, boolean isFirstPage,
                               @NonNull JSONArray items, int showCount) {
        addItemsToFlutterEntity(qid, flutterEntity, isFirstPage, items, showCount, null);
    }

    /**
     * Empty here; processClickItem calls it for tab 3 all_results_more rows.
     */
    public void openMoreFiles(Context context, int floorId, String keyword) {
    }

    public abstract void resetView();

    /**
     * Empty here; called when the history floor reaches its last page.
     */
    public void addRoamMsgAllResultsItem(@Nullable List<JSONObject> newItems) {
    }
}

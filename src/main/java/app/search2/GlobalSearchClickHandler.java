/*
 * Routes a tap on a global-search result to the screen it should open, and fills a click report
 * for it. There are two entry points. onItemClick dispatches on the native list's view-holder
 * type, while handleNormalItemClick dispatches on the floor id carried in a JSON guide item. Both
 * reset the shared clickType, clickTitle and clickId fields, let the chosen handler fill those
 * fields and the ShowListOptEvent (floor, type, content id, relative position), and only
 * afterwards pass them to reportRealTimeRank when reportEnabled is set. Most handlers also save a
 * search record or recent entry through GlobalSearchLogic before or after navigating.
 */
package app.search2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.MeetingDetailActivity;
import com.baidu.hi.activities.PABoxActivity;
import com.baidu.hi.activities.PhoneContactDetail;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.cache.PublicAccountCache;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.HttpDownloadFile;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.HttpFileDownloadLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.activity.EappMoreHttpSearchResultActivity;
import com.baidu.hi.search.activity.MeettingMoreHttpSearchResultActivity;
import com.baidu.hi.search.activity.MoreOtherSearchResultActivity;
import com.baidu.hi.search.activity.MultiRelatedSearchMsgs;
import com.baidu.hi.search.activity.PublicMoreHttpSearchResultActivity;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.search.entity.json.IntelligenceEntity;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel;
import com.baidu.hi.search.recommendation.RecommendOnNoResultUtil;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderConference;
import com.baidu.hi.search.viewholder.ViewHolderEapp;
import com.baidu.hi.search.viewholder.ViewHolderFileResult;
import com.baidu.hi.search.viewholder.ViewHolderFriend;
import com.baidu.hi.search.viewholder.ViewHolderGroup;
import com.baidu.hi.search.viewholder.ViewHolderKnowledge;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderOkr;
import com.baidu.hi.search.viewholder.ViewHolderOperate;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderPublic;
import com.baidu.hi.search.viewholder.ViewHolderRecommendation;
import com.baidu.hi.search.viewholder.ViewHolderRoamMsg;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.search.viewholder.ViewHolderWeekly;
import com.baidu.hi.search.viewholder.ViewHolderZhishiKu;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SearchRealTimeRankReport;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.HashMap;
import java.util.Map;

import account2.AccountManager2;
import app.calendar.CalendarLogic;
import app.entity.ActiveEappManager;
import app.entity.EappDetail;
import keyboard.KeyboardUtil;
import search.SearchResultUtils;
import search.config.SearchWeight;
import search.config.SearchWeightUtil;

/**
 * 搜索列表点击事件处理
 */
public class GlobalSearchClickHandler {
    /**
     * Fixed at construction. When false, both entry points still navigate and fill the show event,
     * but they skip the real-time rank report at the end.
     */
    public final boolean reportEnabled; // 触发点击，是否需要上报
    /**
     * Reset to 0 at the start of every click. Weighted native friend or staff clicks and wrapped
     * Flutter friend clicks set it to 1. Group clicks under the same conditions set it to 2. It
     * reaches reportRealTimeRank as queryType.
     */
    public int clickType = 0;
    /**
     * Reset to null per click. Handlers that know a display title (public, eapp, file, knowledge
     * base) store it here so the rank report can carry it. Friend, group and message clicks leave
     * it null.
     */
    public String clickTitle = null;
    /**
     * Reset to null per click, and only the knowledge-base handlers set it, from the item's "id".
     * While it stays null, reportRealTimeRank uses the event's content id as the result id
     * instead.
     */
    public String clickId = null;

    /**
     * The flag is the only constructor input. The three click fields start in their reset state,
     * so an instance is ready for either entry point straight away.
     */
    public GlobalSearchClickHandler(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * Okr item click
     *
     * @param context      context
     * @param showOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderOkr
     * @param position     position
     */
    public final void handleOkrClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                GlobalSearchAdapter adapter, ViewHolderOkr viewHolder, int position) {
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // An item counts as weighted when its weight lies in the inclusive range 801 to
        // SearchWeight.MAX_WEIGHT_HIGH. In that case the floor becomes 0 and the type records 24;
        // otherwise floor 24 is reported and the type is left unset. For example, a weight of 800
        // is never weighted.
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(24);
        } else {
            showOptEvent.setFloorId(24);
        }

        // The relative position is counted from the OKR section header when the adapter has one:
        // position 7 with okrHeadPos 4 gives 3. A negative header position means there is no
        // header, so the 1-based absolute position is used instead: position 0 gives 1.
        if (adapter.okrHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.okrHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }

        // The web container opens only for a non-empty okr_url. A missing or empty URL opens
        // nothing and saves no record, although the caller still reports the click with the event
        // filled above.
        String okrUrl = viewHolder.dataMap.get("okr_url");
        if (!TextUtils.isEmpty(okrUrl)) {
            // Every web-container launch in this class uses the same extras: the URL, a
            // highlighted spannable title, is_root true and type 0. This one takes its title from
            // okr_title in the holder's data map.
            Intent intent = new Intent(context, HiAppActivity.class);
            intent.putExtra("hi_app_url", okrUrl);
            intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(viewHolder.dataMap.get("okr_title")));
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            context.startActivity(intent);
            GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);
        }
    }

    /**
     * Operation item click
     *
     * @param context    context
     * @param viewHolder ViewHolderOperate
     */
    public final void openOperateLink(Context context, ViewHolderOperate viewHolder) {
        // No report fields are set here, so floor, content id and relative position stay at their
        // event defaults. onItemClick still reports the click using the reset click fields. The
        // URL is passed on exactly as stored, including when absent.
        String url = viewHolder.dataMap.get("url");
        String title = viewHolder.dataMap.get("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * Phone contact item click
     *
     * @param context     context
     * @param showOptEvent ShowListOptEvent
     * @param adapter     GlobalSearchAdapter
     * @param viewHolder  ViewHolderPhoneContact
     * @param position    position
     */
    public final void handlePhoneContactClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                         GlobalSearchAdapter adapter, ViewHolderPhoneContact viewHolder, int position) {
        // Floor 3 is set first and then replaced by floor 0 with type 3 when the weight falls in
        // the weighted range. The content id is the phone number, whatever the weight.
        showOptEvent.setFloorId(3);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(3);
        }
        showOptEvent.setContentId(String.valueOf(viewHolder.phoneNum));

        if (adapter.phoneContactHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.phoneContactHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }

        // Opens the phone contact detail screen keyed by the phone number, with detail type 2. The
        // holder's data map is then saved as a recent entry.
        Intent intent = new Intent(context, PhoneContactDetail.class);
        intent.putExtra("phone_contact_detail_phone_key", viewHolder.phoneNum);
        intent.putExtra("phone_contact_detail_type_key", 2);
        context.startActivity(intent);
        GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
    }

    /**
     * Public item click
     *
     * @param context     context
     * @param showOptEvent ShowListOptEvent
     * @param adapter     GlobalSearchAdapter
     * @param viewHolder  ViewHolderPublic
     * @param position    position
     */
    public final void handlePublicClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                   GlobalSearchAdapter adapter, ViewHolderPublic viewHolder, int position) {
        // Same weighted rule as the other handlers: floor 7 normally, or floor 0 with type 7 when
        // the weight is in range. The content id is the account id.
        showOptEvent.setFloorId(7);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(7);
        }
        showOptEvent.setContentId(String.valueOf(viewHolder.id));

        if (adapter.publicHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.publicHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }

        // Id 1002L opens PABoxActivity and nothing else in this branch. It skips the search
        // analytics, the follow check and the big-data event, but it still saves the recent entry
        // and title below.
        if (viewHolder.id == 1002L) {
            context.startActivity(new Intent(context, PABoxActivity.class));
        } else {
            AnalyticsEvents.reportPublicSearchClick();
            HashMap<String, String> dataMap = viewHolder.dataMap;
            // A null or empty data map opens no screen. The big-data event after this block is
            // still submitted.
            if (dataMap != null && !dataMap.isEmpty()) {
                String followed = dataMap.get("followed");
                // Only the literal "false" in followed counts as not followed; that case opens the
                // account detail page and tags the event 未关注. A missing value or any other value
                // opens the chat instead, tagging the event with the string "null".
                if (!TextUtils.isEmpty(followed) && "false".equals(followed)) {
                    showOptEvent.setTag("未关注");
                    PublicAccountDetail.jumpAccountDetailActivity(context, viewHolder.id);
                } else {
                    showOptEvent.setTag("null");
                    ChatLauncher.startChatFrom(context, viewHolder.id, 7, "global_search", false);
                }
            }

            // 从搜索点击进入公众号的大数据上报
            PublicAccount publicAccount = PublicAccountCache.getInstance().getAccountNonBlocking(viewHolder.id);
            Conversation serviceConversation = ConversationCache.getInstance().getConversation(viewHolder.id, 7, false);
            SoBigDataReport.event("10009.3.6")
                    .putLong("service_id", viewHolder.id)
                    .putInt("source", 4)
                    .putInt("type", (publicAccount != null && publicAccount.getScheme() == 1) ? 1 : 2)
                    .putInt("num", (serviceConversation != null && serviceConversation.getUnreadCount() >= 0) ? serviceConversation.getUnreadCount() : 0)
                    .submit();
        }
        // Runs on every branch, including the 1002L box and the empty-map case. This means a
        // recent entry and clickTitle are recorded even when no screen was opened.
        GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
        clickTitle = ViewHolder.getStringValue(viewHolder.dataMap, "name");
    }

    /**
     * Recommendation item click
     *
     * @param context    context
     * @param viewHolder ViewHolderRecommendation
     * @param query      上次搜索词
     */
    public final void handleRecommendationClick(@NonNull Context context, ViewHolderRecommendation viewHolder, String query) {
        // recType "group" delegates to the group-recommendation helper with the last query. "add"
        // opens the add-contacts screen and submits the query with click_content 1. Any other
        // recType does nothing. No report fields are set on either path.
        if ("group".equals(viewHolder.recType)) {
            RecommendOnNoResultUtil.onGroupRecommendClick(context, query, viewHolder);
        } else if ("add".equals(viewHolder.recType)) {
            RecommendOnNoResultUtil.startAddContactsActivity(context, query);
            SoBigDataReport.event("50001.3.13")
                    .putInt("click_content", 1)
                    .putString("query", query)
                    .submit();
        }
    }

    /**
     * Roam msg item click
     *
     * @param context      context
     * @param showOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderRoamMsg
     * @param position     position
     */
    public final void handleRoamMsgClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                    GlobalSearchAdapter adapter, ViewHolderRoamMsg viewHolder, int position) {
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // The floor is set to 8 before the weight check, and the weighted case overrides it with
        // floor 0 and type 8.
        showOptEvent.setFloorId(8);
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(8);
        }

        if (adapter.roamMsgHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.roamMsgHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }
        // The record is saved before the count is checked. An item whose count fails to parse, or
        // is 0, is therefore still recorded, even though nothing opens for it.
        GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);

        Map<String, String> thirdPartLogMap = new HashMap<>(5);
        // The holder's chat type is converted once to the server's type. That converted value is
        // used both as the list screen's "type" extra and when opening the chat directly.
        int type = RoamMsgSearchLogic.getInstance().toServerType(viewHolder.chatType);
        int numCount = 0;
        // count is held as a string. A value that fails to parse is logged and leaves numCount at
        // 0, which skips everything below, so no content id is set and no screen opens.
        try {
            numCount = Integer.parseInt(viewHolder.count);
        } catch (Exception e) {
            LogUtil.e("GlobalSearchAdapter", "onbind numCount:", e);
        }
        LogUtil.i("MSGSEARCHTESTGlobalSearchAdapter", "count: " + numCount);
        if (numCount > 0) {
            showOptEvent.setContentId(String.valueOf(viewHolder.imid));

            // The report name code defaults to 81 and is chosen by substring tests in a fixed
            // order, so order matters. For example, ctype "310" contains both "31" and "10" and
            // gets 19; "110" contains "11" and "10" and gets 83, because "10" is tested before
            // "11".
            int name = 81;
            String ctype = viewHolder.dataMap.get("ctype");
            if (ctype != null) {
                if (ctype.contains("31") || ctype.contains("32") || ctype.contains("33") || ctype.contains("34")) {
                    name = 19;
                } else if (ctype.contains("10")) {
                    name = 83;
                } else if (ctype.contains("11")) {
                    name = 84;
                } else if (ctype.contains("12") || ctype.contains("40")) {
                    name = 85;
                }
            }

            showOptEvent.setName(name);

            // With more than one hit, the content id is replaced by chatId and the multi-result
            // message list opens with chat id, name, count, query, type and match type as extras.
            // With exactly one hit, the chat opens directly at that message, using msgId2 and
            // msgSbmid.
            if (numCount > 1) {
                showOptEvent.setContentId(viewHolder.chatId);
                thirdPartLogMap.put("chatid", viewHolder.chatId);
                thirdPartLogMap.put("name", viewHolder.name);
                thirdPartLogMap.put("count", viewHolder.count);
                thirdPartLogMap.put("query", viewHolder.query);
                thirdPartLogMap.put("type", String.valueOf(type));
                thirdPartLogMap.put("match_TYPE", "type_roam_msg");
                IntentUtil.startActivityWithExtraMap(context, MultiRelatedSearchMsgs.class, thirdPartLogMap);
            } else {
                ChatLogic.getInstance().openChatAtMessage(context, viewHolder.imid, type, viewHolder.msgId2, viewHolder.msgSbmid);
            }
        }
    }

    /**
     * Staff item click
     *
     * @param context    context
     * @param showOptEvent ShowListOptEvent
     * @param adapter    GlobalSearchAdapter
     * @param viewHolder ViewHolderStaff
     * @param position   position
     */
    public final void handleStaffClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                  GlobalSearchAdapter adapter, ViewHolderStaff viewHolder, int position) {
        // The analytics click is counted before the id check, so it is reported even for the
        // unbound case handled next.
        AnalyticsEvents.reportStaffSearchClick();
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // Id 0 only shows the not-bound toast. No floor, content id or position is set and nothing
        // opens. The holder's type must be non-null for the next test, because equals is called on
        // it.
        if (viewHolder.id == 0) {
            Toast.makeText(context, R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
        } else if (viewHolder.type.equals("type_meetings")) {
            // 会议
            showOptEvent.setFloorId(6);
            // This is the meeting-result branch: floor 6, or floor 0 with type 6 when weighted.
            // The content id and qid come from the holder, and the position is counted from the
            // meeting header.
            int weight = viewHolder.weight;
            if (weight >= 801
                    && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
                showOptEvent.setFloorId(0);
                showOptEvent.setType(6);
            }
            showOptEvent.setContentId(String.valueOf(viewHolder.id));
            showOptEvent.setQid(viewHolder.dataMap.get("qid"));

            if (adapter.meetingHeadPos >= 0) {
                showOptEvent.setPosRelative(position - adapter.meetingHeadPos);
            } else {
                showOptEvent.setPosRelative(position + 1);
            }
            GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
            // The meeting detail screen receives its data as string extras: the id plus name,
            // address and phone read from the data map through getStringValue.
            Map<String, String> map = new HashMap<>();
            map.put("_id", "" + viewHolder.id);
            map.put("name", GlobalSearchLogic.getStringValue(viewHolder.dataMap, "name"));
            map.put("address", GlobalSearchLogic.getStringValue(viewHolder.dataMap, "address"));
            map.put("phone", GlobalSearchLogic.getStringValue(viewHolder.dataMap, "phone"));
            IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, map);
        } else {
            // This is the staff-result branch: floor 1, or floor 0 with type 1 when weighted, and
            // the weighted case also sets clickType 1 as friend clicks do.
            showOptEvent.setFloorId(1);
            int weight = viewHolder.weight;
            if (weight >= 801
                    && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
                showOptEvent.setFloorId(0);
                showOptEvent.setType(1);
                clickType = 1;
            }

            showOptEvent.setContentId(String.valueOf(viewHolder.id));
            showOptEvent.setQid(viewHolder.dataMap.get("qid"));

            if (adapter.staffHeadPos >= 0) {
                showOptEvent.setPosRelative(position - adapter.staffHeadPos);
            } else {
                showOptEvent.setPosRelative(position + 1);
            }
            GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
            // Opens a chat of type 1 with this id. The location info is built for the same id and
            // type, and "global_search" is passed as the source.
            ChatLauncher.startChatWithLocationFrom(context, viewHolder.id, 1,
                    IntentUtil.buildMsgLocationInfo(null, viewHolder.id, 1), "global_search", false);
        }
    }

    /**
     * Weekly item click
     * 周报
     *
     * @param context    context
     * @param showOptEvent ShowListOptEvent
     * @param adapter    GlobalSearchAdapter
     * @param viewHolder ViewHolderWeekly
     * @param position   position
     */
    public final void handleWeeklyClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                   GlobalSearchAdapter adapter, ViewHolderWeekly viewHolder, int position) {
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // Weighted items report floor 0 with type 20. All others report floor 20 with no type set.
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(20);
        } else {
            showOptEvent.setFloorId(20);
        }

        if (adapter.weeklyHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.weeklyHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }

        // weekly_content holds a JSON array string, and only the first element's weeklyUrl is
        // opened. A null or empty array opens nothing and saves no record. The title comes from
        // weekly_title, not from the array.
        JSONArray weeklyContent = JSON.parseArray(viewHolder.dataMap.get("weekly_content"));
        if (weeklyContent != null && weeklyContent.size() > 0) {
            JSONObject weeklyItem = weeklyContent.getJSONObject(0);
            Intent intent = new Intent(context, HiAppActivity.class);
            intent.putExtra("hi_app_url", weeklyItem.getString("weeklyUrl"));
            intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(viewHolder.dataMap.get("weekly_title")));
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            context.startActivity(intent);
            GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);
        }
    }

    /**
     * Knowledge base item click
     *
     * @param context      context
     * @param showOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderZhishiKu
     * @param position     position
     */
    public final void handleKnowledgeBaseClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                          GlobalSearchAdapter adapter, ViewHolderZhishiKu viewHolder, int position) {
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        // When weighted, the type is 19. When not weighted, the floor is 19 and the type depends
        // on repoType: "1" gives 2, and anything else, including missing, gives 1.
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            showOptEvent.setFloorId(0);
            showOptEvent.setType(19);
        } else {
            showOptEvent.setFloorId(19);
            if ("1".equals(viewHolder.dataMap.get("repoType"))) {
                showOptEvent.setType(2);
            } else {
                showOptEvent.setType(1);
            }
        }

        // The relative position prefers the knowledge-base header, then the file header, then the
        // 1-based absolute position. For example, with no knowledge-base header, fileHeadPos 2 and
        // position 6, the result is 4.
        if (adapter.zhishiKuHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.zhishiKuHeadPos);
        } else if (adapter.fileHeadPos >= 0) {
            showOptEvent.setPosRelative(position - adapter.fileHeadPos);
        } else {
            showOptEvent.setPosRelative(position + 1);
        }
        // This handler sets no content id. The rank report therefore relies on this id, and falls
        // back to whatever content id the event already holds only when "id" is missing.
        clickId = viewHolder.dataMap.get("id");

        GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);
        String url = viewHolder.dataMap.get("url");
        String title = viewHolder.dataMap.get("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
        // Stores the raw title for the rank report. The highlighted spannable version goes only to
        // the intent.
        clickTitle = title;
    }

    /**
     * 处理 item 点击该走的 flutter 路线或者 android 路线
     *
     * @param context   上下文
     * @param process   过程上报者
     * @param guideItem 当前 item 的指引信息
     */
    @MainThread
    public void handleNormalItemClick(@NonNull Context context, @Nullable UnifiedSearchReport.QueryProcess process, @NonNull JSONObject guideItem) {
        // fastjson's getIntValue yields 0 for a missing key, so a guide item without floor_id is
        // handled like the floor-0 wrapper below. keyword is the query that is passed to every
        // handler and to the rank report.
        int floorId = guideItem.getIntValue("floor_id");
        String searchKeyword = guideItem.getString("keyword");
        JSONObject item = guideItem.getJSONObject("item");
        String itemId;
        UnifiedSearchReport.ShowListOptEvent showOptEvent;
        // Without a current query process the event is still built and filled, but it is not
        // attached to any process. The log text marks this as an invalid show.
        if (process != null) {
            showOptEvent = process.newShowListOpt();
        } else {
            LogUtil.d("GlobalSearchAdapter", "这是无效的 show，不跟 process 挂钩");
            showOptEvent = new UnifiedSearchReport.ShowListOptEvent();
        }
        showOptEvent.setOptType("click_content");
        showOptEvent.setPosAbsolute(guideItem.getIntValue("posAbsolute"));

        // Becomes true only for the floor-0 wrapper. Handlers receiving true keep the event's
        // floor at 0 instead of writing their own floor, and some record a clickType instead.
        boolean filterItem = false;  // 推荐完整项 或 操作运营位
        // The shared click fields must be cleared before dispatch; otherwise a title or id from
        // the previous click would leak into this click's rank report.
        clickType = 0;
        clickTitle = null;
        clickId = null;

        // The wrapper is unwrapped one level. For example, {floor_id:0, item:{type:5, item:{...}}}
        // leaves floorId 5, the inner item, an event with floor 0 and type 5, and filterItem true.
        // The group handler then sets clickType 2 and leaves the floor at 0.
        if (floorId == 0) { // 推荐完整项
            floorId = item.getIntValue("type");
            item = item.getJSONObject("item");
            filterItem = true;
            showOptEvent.setFloorId(0);
            showOptEvent.setType(floorId);
        } else if (floorId == 19) { // 推荐 知识库运营项
            floorId = item.getIntValue("type");
            item = item.getJSONObject("item");
            showOptEvent.setFloorId(19);
            showOptEvent.setType(floorId);
        } else if (floorId == 11) {
            floorId = item.getIntValue("type");
            item = item.getJSONObject("item");
            showOptEvent.setFloorId(floorId);
            showOptEvent.setType(floorId);
        }

        // The item id is derived from the resolved floor and the unwrapped item, and it becomes
        // the default content id. Several handlers overwrite it later, for example with the event
        // id, appAgentId or a URL.
        itemId = FlutterSearchChannel.getItemId(floorId, item);
        showOptEvent.setContentId(itemId);
        showOptEvent.setQid(item.getString("qid"));
        showOptEvent.setPosRelative(guideItem.getIntValue("posRelative"));

        // 推荐项的点击与 flutter 无关，单独处理
        if (floorId == -3) {
            // Recommendation items do not go through the type switch, but the event built above is
            // still reported afterwards when reporting is on.
            handleRecommendationItemClick(context, searchKeyword, item);
        } else if (floorId == -2) {
            // 运营位，走 hi 链接
            openHiAppUrl(context, item);
        } else {
            // For floors 5, 6, 4, 7 and 1 the id must be a digit string, because it is parsed as a
            // long; otherwise a warning is logged and nothing opens. Unlisted floors fall to the
            // default case and open nothing. The click is still reported afterwards in both cases.
            switch (floorId) {
                case 5:
                    if (TextUtils.isDigitsOnly(itemId)) {
                        handleFlutterGroupClick(context, filterItem, showOptEvent, Long.parseLong(itemId), searchKeyword, item);
                    } else {
                        LogUtil.w("GlobalSearchAdapter", "processClickNormalItem: 群聊id为空无法打开");
                    }
                    break;
                case 6:
                    if (TextUtils.isDigitsOnly(itemId)) {
                        handleFlutterMeetingClick(context, filterItem, showOptEvent, Long.parseLong(itemId), searchKeyword, item);
                    } else {
                        LogUtil.w("GlobalSearchAdapter", "processClickNormalItem: 会议室id为空无法打开");
                    }
                    break;
                case 4:
                    if (TextUtils.isDigitsOnly(itemId)) {
                        handleFlutterPersonClick(context, filterItem, showOptEvent, Long.parseLong(itemId), searchKeyword, item);
                    } else {
                        LogUtil.w("GlobalSearchAdapter", "processClickNormalItem: 好友id为空无法打开");
                    }
                    break;
                case 8:
                    handleFlutterRoamMsgClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 12:
                    handleFlutterEappClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 7:
                    if (TextUtils.isDigitsOnly(itemId)) {
                        handleFlutterPublicClick(context, filterItem, showOptEvent, Long.parseLong(itemId), searchKeyword, item);
                    } else {
                        LogUtil.w("GlobalSearchAdapter", "processClickNormalItem: 服务号id为空无法打开");
                    }
                    break;
                case 1:
                    if (TextUtils.isDigitsOnly(itemId)) {
                        handleFlutterFriendClick(context, filterItem, showOptEvent, Long.parseLong(itemId), searchKeyword, item);
                    } else {
                        LogUtil.w("GlobalSearchAdapter", "processClickNormalItem: 好友id为空无法打开");
                    }
                    break;
                case 11:
                    handleFlutterFileClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 9:
                    handleFlutterKnowledgeClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 10:
                    handleFlutterEventClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 19:
                    handleFlutterKnowledgeBaseClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 20:
                    handleFlutterWeeklyClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 24:
                    handleFlutterOkrClick(context, filterItem, showOptEvent, searchKeyword, item);
                    break;
                case 21:
                    // The intelligence handler takes no filterItem and always sets floor 21, even
                    // when the item arrived inside a floor-0 wrapper.
                    handleFlutterIntelligenceClick(context, showOptEvent, searchKeyword, item);
                    break;
                default:
                    break;
            }
        }

        // This runs after dispatch so that the handlers' clickId, clickTitle and clickType are in
        // place. realLoc is always 0 on this path, and the type argument is the event's final
        // floor id.
        if (reportEnabled) {
            reportRealTimeRank(clickId, showOptEvent.getContentId(), searchKeyword, clickTitle, 0, showOptEvent.getFloorId(), clickType);
        }
    }

    // 搜索结果点击落地页，实时排序的上报
    public final void reportRealTimeRank(String resultId, String contentId, String query, String title,
                                    int realLoc, int type, int queryType) {
        // When no user is logged in, nothing is submitted.
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser == null) {
            return;
        }
        // The event's content id is used as the result id unless a handler supplied clickId.
        resultId = resultId == null ? contentId : resultId;
        // Starts from the account's display name. For a user with a positive corp id, it is
        // replaced by the employee name when employee info is available.
        String contactName = nowUser.getDisplayAccount();
        // 企业用户上报员工姓名
        if (nowUser.getCorpId() > 0L) {
            EmployeeEntity entity = nowUser.getEmployeeInfo();
            if (entity != null) {
                contactName = entity.getName();
            }
        }
        SearchRealTimeRankReport.submit(resultId, query, title, realLoc, type, queryType, contactName);
    }

    // flutter ======================================================

    /**
     * flutter 搜索日程点击
     */
    public final void handleFlutterEventClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                         String query, JSONObject guideItem) {
        // Inside a floor-0 wrapper the floor is left at 0. Otherwise floor 10 is written, and the
        // event id becomes the content id.
        if (!filterItem) {
            showOptEvent.setFloorId(10);
        }
        String eventId = guideItem.getString("eventId");
        showOptEvent.setContentId(eventId);
        // The saved record is built from the whole guide item serialized back to JSON, tagged with
        // floor 10 and the query. The calendar detail is then opened by event id.
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(10, query, guideItem.toJSONString());
        GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
        CalendarLogic.getInstance().openDetailByEventId(context, null, eventId, 7);
    }

    /**
     * Flutter counterpart of handleEappClick. Ids come from the JSON fields appId, appAgentId and
     * corpId instead of the holder's data map, and the recent entry is the data map built from the
     * item.
     */
    public final void handleFlutterEappClick(@NonNull Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                        String searchKeyword, JSONObject searchItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(12);
        }
        showOptEvent.setContentId(searchItem.getString("appAgentId"));
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(12, searchKeyword, searchItem.toJSONString());
        long eappId = searchItem.getLong("appId");
        int corpId = searchItem.getIntValue("corpId");
        EappDetail eappEntity;
        // App id 2 is looked up by its appAgentId under corp 0. Every other app id is looked up by
        // itself under the item's corp id.
        if (2 == eappId) {
            eappEntity = EappLogic.getInstance().getEappFromCache(searchItem.getLong("appAgentId"), 0);
        } else {
            eappEntity = EappLogic.getInstance().getEappFromCache(eappId, corpId);
        }
        LogUtil.i("GlobalSearchAdapter", "EAPPSearch::onItemClick:: eappId->" + eappId);
        LogUtil.i("GlobalSearchAdapter", "EAPPSearch::onItemClick:: eappEntity->" + eappEntity);
        // An entry from the cache with progress 5 opens directly through the "search" channel. Any
        // other progress logs an EappReport of type 18 and opens the detail screen, after the
        // entry is set as the current eapp. A cache miss opens nothing and saves no recent entry,
        // but the title is still recorded.
        if (eappEntity != null) {
            if (eappEntity.getProgress() == 5) {
                EappLogic.getInstance().openEappWithChannel(context, eappEntity, "search");
            } else {
                EappReport eappReport = new EappReport(18);
                ReportManager.getInstance().reportLog(eappReport);
                Intent intent = new Intent(context, EappDetailActivity.class);
                intent.putExtra("channel", "search");
                ActiveEappManager.getInstance().setCurrentEapp(eappEntity);
                context.startActivity(intent);
            }

            GlobalSearchLogic.getInstance().saveRecentInBackground(dataMap);
        }

        clickTitle = searchItem.getString("title");
    }

    /**
     * flutter 文件点击
     *
     * @param context       上下文
     * @param filterItem    是否推荐完整项
     * @param showOptEvent  展示事件
     * @param searchKeyword 搜索关键字
     * @param searchItem    当前 item
     */
    public final void handleFlutterFileClick(@NonNull Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                        String searchKeyword, JSONObject searchItem) {
        // The owner id and location are the creator uid and the file extension. The source string
        // maps to a type detail code: person 22, chat 21, team 23, item 24, meet 25. Other sources
        // leave the type detail unset.
        if (!filterItem) {
            showOptEvent.setFloorId(11);
        }
        showOptEvent.setOwnerId(searchItem.getString("creator_uid"));
        showOptEvent.setLocation(searchItem.getString("fileext"));
        String source = searchItem.getString("source");
        if (source != null) {
            switch (source) {
                case "person":
                    showOptEvent.setTypeDetail("22");
                    break;
                case "chat":
                    showOptEvent.setTypeDetail("21");
                    break;
                case "item":
                    showOptEvent.setTypeDetail("24");
                    break;
                case "meet":
                    showOptEvent.setTypeDetail("25");
                    break;
                case "team":
                    showOptEvent.setTypeDetail("23");
                    break;
                default:
                    break;
            }
        }

        // The saved record holds only the keyword and the file match type, not the file itself.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("match_keywords", searchKeyword);
        dataMap.put("match_TYPE", "type_global_file");
        GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
        HttpDownloadFile file = new HttpDownloadFile();
        file.setFid(searchItem.getString("fid"));
        file.setSecFid(searchItem.getString("secFid"));
        file.setExtension(searchItem.getString("fileext"));
        file.setName(searchItem.getString("filename"));
        file.setFileSize(searchItem.getLong("size"));
        file.setSource(source);
        file.setChatType(searchItem.getString("chattype"));
        file.setChatid(searchItem.getString("chatid"));
        file.setAllowView(searchItem.getIntValue("allow_view"));
        file.setAllowDownload(searchItem.getIntValue("allow_download"));
        file.setBusinessFileType("global_search_file");
        // The app id is set on the shared download logic before the file is opened or downloaded.
        // The file object carries the ids, size, chat context and the allow-view and
        // allow-download flags from the item.
        HttpFileDownloadLogic.getInstance().setAppId("global_search_file");
        HttpFileDownloadLogic.getInstance().openOrDownloadFile(context, file);
        clickTitle = file.getName();
    }

    /**
     * Inside a floor-0 wrapper only clickType 1 is recorded and the floor stays 0; otherwise floor
     * 1 is written. The chat opens with type 1 before the recent entry is saved.
     */
    public final void handleFlutterFriendClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                          long friendId, String query, JSONObject guideItem) {
        if (filterItem) {
            clickType = 1;
        } else {
            showOptEvent.setFloorId(1);
        }
        AnalyticsEvents.reportFriendSearchClick();
        ChatLauncher.startChatWithLocationFrom(context, friendId, 1,
                IntentUtil.buildMsgLocationInfo(null, friendId, 1), "global_search", false);
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(1, query, guideItem.toJSONString());
        GlobalSearchLogic.getInstance().saveRecentInBackground(dataMap);
    }

    public final void handleFlutterGroupClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                         long groupChatId, String query, JSONObject guideItem) {
        // Inside a floor-0 wrapper the floor stays 0 and clickType 2 is recorded. Otherwise floor
        // 5 is reported.
        if (filterItem) {
            clickType = 2;
        } else {
            showOptEvent.setFloorId(5);
        }
        AnalyticsEvents.reportGroupSearchClick();
        // Id 1001L opens the group assistant screen. Any other id opens a chat whose type is
        // parsed from chatType, so chatType must be a decimal integer string.
        if (groupChatId == 1001L) {
            context.startActivity(new Intent(context, GroupAssistantActivity.class));
        } else {
            int type = Integer.parseInt(guideItem.getString("chatType"));
            ChatLauncher.startChatAtLocation(context, groupChatId, type,
                    IntentUtil.buildMsgLocationInfo(null, groupChatId, type), false);
        }
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(5, query, guideItem.toJSONString());
        LogUtil.w("GlobalSearchAdapter", "flutterGroupClick->" + dataMap);
        GlobalSearchLogic.getInstance().saveRecentInBackground(dataMap);
    }

    public final void handleFlutterIntelligenceClick(Context context, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                                String query, JSONObject guideItem) {
        // The floor is forced to 21 and the opt type restated, with the query stored on the event.
        // The content id is content, or longAnswer when content is empty.
        showOptEvent.setFloorId(21);
        showOptEvent.setOptType("click_content");
        showOptEvent.setQuery(query);
        String url = guideItem.getString("url");
        String landingPageUrl = guideItem.getString("landingPageUrl");
        String content = guideItem.getString("content");
        String shortAnswer = guideItem.getString("shortAnswer");
        String longAnswer = guideItem.getString("longAnswer");
        String title = guideItem.getString("title");
        showOptEvent.setContentId(TextUtils.isEmpty(content) ? longAnswer : content);
        showOptEvent.setShortAnswer(shortAnswer);
        showOptEvent.setTitle(title);
        String sourceStr = guideItem.getString("source");
        // source is itself a JSON string. When it is present and parses, its target and type go to
        // the event as the source URL and source type.
        if (!TextUtils.isEmpty(sourceStr)) {
            IntelligenceEntity.Source source = JSON.parseObject(sourceStr, IntelligenceEntity.Source.class);
            if (source != null) {
                showOptEvent.setSourceUrl(source.getSourceTarget());
                showOptEvent.setSourceType(source.getSourceType());
            }
        }
        showOptEvent.setQuerySug(guideItem.getString("simQueryRecResults"));
        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("match_keywords", query);
        logMap.put("match_TYPE", "type_intelligence");
        GlobalSearchLogic.getInstance().saveRecordInBackground(logMap);
        // The record is saved before the check below. The url field wins over landingPageUrl. When
        // both are empty no screen opens, although the record is already saved and the event
        // filled.
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("hi_app_url", url);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(landingPageUrl)) {
            intent.putExtra("hi_app_url", landingPageUrl);
            context.startActivity(intent);
        }
    }

    public final void handleFlutterKnowledgeClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                             String query, JSONObject guideItem) {
        // The URL doubles as the content id. It is opened as given, with the highlighted title.
        if (!filterItem) {
            showOptEvent.setFloorId(9);
        }
        String url = guideItem.getString("url");
        showOptEvent.setContentId(url);
        HashMap<String, String> map = new HashMap<>();
        map.put("match_keywords", query);
        map.put("match_TYPE", "type_knowledge");
        GlobalSearchLogic.getInstance().saveRecordInBackground(map);
        String title = guideItem.getString("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }


    public final void handleFlutterMeetingClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                           long meetingId, String query, JSONObject guideItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(6);
        }
        // Meeting clicks reuse the staff analytics counter. The detail screen gets the id, title
        // and address as string extras. The recent entry is the data map built with floor 6.
        AnalyticsEvents.reportStaffSearchClick();
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(6, query, guideItem.toJSONString());
        GlobalSearchLogic.getInstance().saveRecentInBackground(dataMap);
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("_id", String.valueOf(meetingId));
        extraMap.put("name", guideItem.getString("title"));
        extraMap.put("address", guideItem.getString("address"));
        IntentUtil.startActivityWithExtraMap(context, MeetingDetailActivity.class, extraMap);
    }

    public final void handleFlutterOkrClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                       String query, JSONObject guideItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(24);
        }
        // Nothing opens, and no record is saved, unless okrUrl is non-empty.
        String okrUrl = guideItem.getString("okrUrl");
        if (!TextUtils.isEmpty(okrUrl)) {
            Intent intent = new Intent(context, HiAppActivity.class);
            intent.putExtra("hi_app_url", okrUrl);
            intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(guideItem.getString("title")));
            intent.putExtra("is_root", true);
            intent.putExtra("type", 0);
            context.startActivity(intent);
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("match_keywords", query);
            dataMap.put("match_TYPE", "type_okr");
            GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
        }
    }

    /**
     * Used for floor -2 items. It sets no event fields, saves no record and opens the item's url
     * and title as given.
     */
    public final void openHiAppUrl(@NonNull Context context, JSONObject searchItem) {
        String url = searchItem.getString("url");
        String title = searchItem.getString("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    public final void handleFlutterPublicClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                          long publicId, String query, JSONObject guideItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(7);
        }
        // The data map is built before the id check because both the empty-map test and the final
        // recent save use it.
        HashMap<String, String> dataMap = FlutterSearchChannel.buildDataMap(7, query, guideItem.toJSONString());
        // Id 1002L opens the box screen only. Otherwise the item's subscribe field decides the
        // target: only the literal "false" opens the account detail page, and any other value
        // opens the chat. The big-data event follows the same rules as handlePublicClick.
        if (1002L == publicId) {
            context.startActivity(new Intent(context, PABoxActivity.class));
        } else {
            AnalyticsEvents.reportPublicSearchClick();
            if (!dataMap.isEmpty()) {
                String subscribe = guideItem.getString("subscribe");
                if (!TextUtils.isEmpty(subscribe) && "false".equals(subscribe)) {
                    showOptEvent.setTag("未关注");
                    PublicAccountDetail.jumpAccountDetailActivity(context, publicId);
                } else {
                    showOptEvent.setTag("null");
                    ChatLauncher.startChatFrom(context, publicId, 7, "global_search", false);
                }
            }
            PublicAccount publicAccount = PublicAccountCache.getInstance().getAccountNonBlocking(publicId);
            Conversation serviceConversation = ConversationCache.getInstance().getConversation(publicId, 7, false);
            SoBigDataReport.event("10009.3.6")
                    .putLong("service_id", publicId)
                    .putInt("source", 4)
                    .putInt("type", (publicAccount != null && publicAccount.getScheme() == 1) ? 1 : 2)
                    .putInt("num", (serviceConversation != null && serviceConversation.getUnreadCount() >= 0) ? serviceConversation.getUnreadCount() : 0)
                    .submit();
        }
        GlobalSearchLogic.getInstance().saveRecentInBackground(dataMap);
        clickTitle = guideItem.getString("title");
    }

    public final void handleFlutterPersonClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                          long personId, String query, JSONObject guideItem) {
        // Opens a chat of type 1 for the person. No recent entry or title is recorded.
        if (!filterItem) {
            showOptEvent.setFloorId(4);
        }
        AnalyticsEvents.reportFriendSearchClick();
        ChatLauncher.startChatWithLocationFrom(context, personId, 1,
                IntentUtil.buildMsgLocationInfo(null, personId, 1), "global_search", false);
    }

    public final void handleFlutterRoamMsgClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                           String query, JSONObject guideItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(8);
        }
        // The record is saved before anything else, holding only the keyword and the message match
        // type.
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("match_keywords", query);
        dataMap.put("match_TYPE", "type_roam_msg");
        GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
        Map<String, String> extraMap = new HashMap<>(5);
        // type is converted to the server's chat type. count defaults to 0 when missing, and a
        // value fastjson cannot convert is logged and also leaves 0.
        int type = RoamMsgSearchLogic.getInstance().toServerType(guideItem.getIntValue("type"));
        int numCount = 0;
        try {
            numCount = guideItem.getIntValue("count");
        } catch (Exception e) {
            LogUtil.e("GlobalSearchAdapter", "onbind numCount:", e);
        }
        LogUtil.i("MSGSEARCHTESTGlobalSearchAdapter", "count: " + numCount);
        // messageId is a nested object that supplies ctype here and the message ids below. The
        // name code follows the same ordered substring rules as the native roam handler.
        JSONObject messageId = guideItem.getJSONObject("messageId");
        String ctype = messageId.getString("ctype");
        int name = 81;
        if (ctype != null) {
            if (ctype.contains("31") || ctype.contains("32") || ctype.contains("33") || ctype.contains("34")) {
                name = 19;
            } else if (ctype.contains("10")) {
                name = 83;
            } else if (ctype.contains("11")) {
                name = 84;
            } else if (ctype.contains("12") || ctype.contains("40")) {
                name = 85;
            }
        }
        showOptEvent.setName(name);
        // A count above 1 opens the multi-result list. Any other count, including 0, opens the
        // chat directly at the message given by s_msgid2 and s_basemsgid.
        if (numCount > 1) {
            extraMap.put("chatid", guideItem.getString("chatid"));
            extraMap.put("name", guideItem.getString("name"));
            extraMap.put("count", guideItem.getString("count"));
            extraMap.put("query", query);
            extraMap.put("type", String.valueOf(type));
            extraMap.put("match_TYPE", "type_roam_msg");
            IntentUtil.startActivityWithExtraMap(context, MultiRelatedSearchMsgs.class, extraMap);
        } else {
            ChatLogic.getInstance()
                    .openChatAtMessage(context, guideItem.getLong("chatid"), type, messageId.getLong("s_msgid2"),
                            messageId.getLong("s_basemsgid"));
        }
    }

    public final void handleFlutterWeeklyClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                          String query, JSONObject guideItem) {
        if (!filterItem) {
            showOptEvent.setFloorId(20);
        }
        // Opens weeklyUrl unconditionally, even if it is absent, and then saves a record holding
        // the keyword and weekly match type.
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", guideItem.getString("weeklyUrl"));
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(guideItem.getString("title")));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("match_keywords", query);
        dataMap.put("match_TYPE", "type_weekly");
        GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
    }

    public final void handleFlutterKnowledgeBaseClick(Context context, boolean filterItem, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                                 String query, JSONObject guideItem) {
        // The type is set from repoType only outside the floor-0 wrapper: "1" gives 2, anything
        // else gives 1. Inside the wrapper the type already holds the wrapper's value.
        if (!filterItem) {
            showOptEvent.setFloorId(19);
            if ("1".equals(guideItem.getString("repoType"))) {
                showOptEvent.setType(2);
            } else {
                showOptEvent.setType(1);
            }
        }
        // clickId carries the item's id into the rank report in place of the content id. The title
        // is stored raw for the report and highlighted for the intent.
        clickId = guideItem.getString("id");
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("match_keywords", query);
        dataMap.put("match_TYPE", "type_knowledge_ku");
        GlobalSearchLogic.getInstance().saveRecordInBackground(dataMap);
        String url = guideItem.getString("url");
        String title = guideItem.getString("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
        clickTitle = title;
    }

    // flutter ======================================================

    /**
     * 处理无结果推荐项的点击
     *
     * @param item 搜到的 item
     */
    @MainThread
    public final void handleRecommendationItemClick(@NonNull Context context, String query, JSONObject item) {
        // Reads the recommendation's "type" field. "group" and "add" are acted on, and any other
        // value does nothing.
        String type = item.getString("type");
        if ("group".equals(type)) {
            // Group opening is handed to TaskExecutor instead of running inline, capturing the
            // context and query. The native path calls the group helper directly.
            TaskExecutor.getInstance().execute(() -> openRecommendationGroup(context, query));
        } else if ("add".equals(type)) {
            RecommendOnNoResultUtil.startAddContactsActivity(context, query);
            SoBigDataReport.event("50001.3.13")
                    .putInt("click_content", 1)
                    .putString("query", query)
                    .submit();
        }
    }

    /**
     * Static so that the executor task needs no instance. It simply forwards the context and query
     * to the recommendation helper.
     */
    public static void openRecommendationGroup(@NonNull Context context, String query) {
        RecommendOnNoResultUtil.openGroupRecommend(context, query);
    }

    /**
     * Handle click事件处理方法
     *
     * @param context    - context
     * @param adapter    - GlobalSearchAdapter
     * @param view       - View
     * @param position   - 点击的位置
     * @param query      - query搜索str
     * @param headPosPos - 实时排序上报的位置
     */
    public void onItemClick(@NonNull Context context, @NonNull GlobalSearchAdapter adapter,
                            View view, int position, String query, int headPosPos) {

        // The keyboard is hidden before any navigation starts.
        KeyboardUtil.hideKeyboard(view);

        // The view's tag must be one of the view-holder types tested below. A tag of any other
        // type, or null, opens nothing, but the click is still reported afterwards when reporting
        // is on.
        Object viewHolder = view.getTag();
        UnifiedSearchReport.QueryProcess process = UnifiedSearchReport.getInstance().getCurrentProcess();
        UnifiedSearchReport.ShowListOptEvent showOptEvent;
        if (process != null) {
            showOptEvent = process.newShowListOpt();
        } else {
            LogUtil.d("GlobalSearchAdapter", "这是无效的 show，不跟 process 挂钩");
            showOptEvent = new UnifiedSearchReport.ShowListOptEvent();
        }
        showOptEvent.setOptType("click_content");
        // The absolute position is 1-based: adapter position 0 is reported as 1.
        showOptEvent.setPosAbsolute(position + 1);
        clickType = 0;
        clickTitle = null;
        clickId = null;

        // Exactly one handler runs, chosen by the first instanceof test that matches. Most of the
        // handlers receive the adapter so they can work out the position relative to their section
        // header.
        if (viewHolder instanceof ViewHolderFriend) {
            handleFriendClick(context, showOptEvent, adapter, (ViewHolderFriend) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderGroup) {
            handleGroupClick(context, showOptEvent, adapter, (ViewHolderGroup) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderStaff) {
            handleStaffClick(context, showOptEvent, adapter, (ViewHolderStaff) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderPublic) {
            handlePublicClick(context, showOptEvent, adapter, (ViewHolderPublic) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderRoamMsg) {
            handleRoamMsgClick(context, showOptEvent, adapter, (ViewHolderRoamMsg) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderFileResult) {
            handleFileResultClick(context, showOptEvent, adapter, (ViewHolderFileResult) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderEapp) {
            handleEappClick(context, showOptEvent, adapter, (ViewHolderEapp) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderPhoneContact) {
            handlePhoneContactClick(context, showOptEvent, adapter, (ViewHolderPhoneContact) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderKnowledge) {
            handleKnowledgeClick(context, showOptEvent, adapter, (ViewHolderKnowledge) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderOperate) {
            openOperateLink(context, (ViewHolderOperate) viewHolder);
        } else if (viewHolder instanceof ViewHolderLoadMore) {
            handleLoadMoreClick(context, showOptEvent, (ViewHolderLoadMore) viewHolder, query);
        } else if (viewHolder instanceof ViewHolderRecommendation) {
            handleRecommendationClick(context, (ViewHolderRecommendation) viewHolder, query);
        } else if (viewHolder instanceof ViewHolderConference) {
            handleConferenceClick(context, showOptEvent, adapter, (ViewHolderConference) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderZhishiKu) {
            handleKnowledgeBaseClick(context, showOptEvent, adapter, (ViewHolderZhishiKu) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderWeekly) {
            handleWeeklyClick(context, showOptEvent, adapter, (ViewHolderWeekly) viewHolder, position);
        } else if (viewHolder instanceof ViewHolderOkr) {
            handleOkrClick(context, showOptEvent, adapter, (ViewHolderOkr) viewHolder, position);
        }

        // headPosPos is passed through as the real location of the click, unlike the Flutter path,
        // which always reports 0.
        if (reportEnabled) {
            reportRealTimeRank(clickId, showOptEvent.getContentId(), query, clickTitle, headPosPos, showOptEvent.getFloorId(), clickType);
        }
    }


    /**
     * Conference item click
     *
     * @param context      context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderConference
     * @param position     position
     */
    public final void handleConferenceClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                       GlobalSearchAdapter adapter, ViewHolderConference viewHolder, int position) {
        // Floor 10 normally, or floor 0 with type 10 when the weight is in the weighted range. The
        // calendar event id is both the content id and the key used to open the event's detail.
        aShowOptEvent.setFloorId(10);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(10);
        }
        aShowOptEvent.setQid(viewHolder.dataMap.get("qid"));
        if (adapter.conferenceHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.conferenceHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        String eventId = viewHolder.dataMap.get("eventId");
        aShowOptEvent.setContentId(eventId);
        GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);

        CalendarLogic.getInstance().openDetailByEventId(context, null, eventId, 7);
    }


    /**
     * Eapp item click
     *
     * @param context    context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter    GlobalSearchAdapter
     * @param viewHolder ViewHolderEapp
     * @param position   position
     */
    public final void handleEappClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                 GlobalSearchAdapter adapter, ViewHolderEapp viewHolder, int position) {
        aShowOptEvent.setFloorId(12);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(12);
        }

        aShowOptEvent.setContentId(String.valueOf(viewHolder.appAgentId));

        if (adapter.eappHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.eappHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        // The id and corp id are read from the data map. App id 2 is instead looked up by the
        // holder's appAgentId under corp 0, which requires appAgentId to be a decimal string.
        long eappId = ViewHolder.getLongValue(viewHolder.dataMap, "_id");
        int corpId = ViewHolder.getIntValue(viewHolder.dataMap, "ea_corp_id");
        EappDetail eappEntity;
        if (2 == eappId) {
            eappEntity = EappLogic.getInstance().getEappFromCache(Long.parseLong(viewHolder.appAgentId), 0);
        } else {
            eappEntity = EappLogic.getInstance().getEappFromCache(eappId, corpId);
        }
        LogUtil.i("GlobalSearchAdapter", "EAPPSearch::onItemClick:: eappId->" + eappId);
        LogUtil.i("GlobalSearchAdapter", "EAPPSearch::onItemClick:: eappEntity->" + eappEntity);
        // A cache hit with progress 5 opens the app directly. Other progress values log an
        // EappReport of type 18 and open the detail screen, after the entry is set as the current
        // eapp. A cache miss opens nothing and saves no recent entry, while ea_name is still
        // recorded as the title.
        if (eappEntity != null) {
            if (eappEntity.getProgress() == 5) {
                EappLogic.getInstance().openEappWithChannel(context, eappEntity, "search");
            } else {
                EappReport eappReport = new EappReport(18);
                ReportManager.getInstance().reportLog(eappReport);
                Intent intent = new Intent(context, EappDetailActivity.class);
                intent.putExtra("channel", "search");
                ActiveEappManager.getInstance().setCurrentEapp(eappEntity);
                context.startActivity(intent);
            }

            GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
        }

        clickTitle = ViewHolder.getStringValue(viewHolder.dataMap, "ea_name");
    }


    /**
     * FileResult item click
     *
     * @param context      context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderFileResult
     * @param position     position
     */
    public final void handleFileResultClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                       GlobalSearchAdapter adapter, ViewHolderFileResult viewHolder, int position) {
        aShowOptEvent.setFloorId(11);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(11);
        }

        // The content id is the file's fid, and qid comes from the data map. The position is
        // counted from the file section header.
        aShowOptEvent.setContentId(viewHolder.globalFileSearchResultDocs.getFid());
        aShowOptEvent.setQid(viewHolder.dataMap.get("qid"));
        if (adapter.fileHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.fileHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        // The owner id is the uploader's uid as a string, and the location is the file extension.
        // The source maps to type detail codes exactly as in handleFlutterFileClick.
        aShowOptEvent.setOwnerId(String.valueOf(viewHolder.globalFileSearchResultDocs.getUid()));
        aShowOptEvent.setLocation(viewHolder.globalFileSearchResultDocs.getFileExt());
        String source = viewHolder.globalFileSearchResultDocs.getSource();
        if (source != null) {
            switch (source) {
                case "person":
                    aShowOptEvent.setTypeDetail("22");
                    break;
                case "chat":
                    aShowOptEvent.setTypeDetail("21");
                    break;
                case "item":
                    aShowOptEvent.setTypeDetail("24");
                    break;
                case "meet":
                    aShowOptEvent.setTypeDetail("25");
                    break;
                case "team":
                    aShowOptEvent.setTypeDetail("23");
                    break;
                default:
                    break;
            }
        }

        GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);
        HttpDownloadFile file = new HttpDownloadFile();
        file.setFid(viewHolder.globalFileSearchResultDocs.getFid());
        file.setSecFid(viewHolder.globalFileSearchResultDocs.getSecFid());
        file.setExtension(viewHolder.globalFileSearchResultDocs.getFileExt());
        file.setName(viewHolder.globalFileSearchResultDocs.getFilename());
        file.setFileSize(viewHolder.globalFileSearchResultDocs.getSize());
        file.setSource(source);
        file.setChatType(viewHolder.globalFileSearchResultDocs.getSearchChatType());
        // The numeric chat id is converted to a string for the download file. The remaining fields
        // come from the result document before the file is handed to the download logic under the
        // same app id.
        file.setChatid(String.valueOf(viewHolder.globalFileSearchResultDocs.getChatId()));
        file.setAllowView(viewHolder.globalFileSearchResultDocs.getAllowView());
        file.setAllowDownload(viewHolder.globalFileSearchResultDocs.getAllowDownload());
        file.setBusinessFileType("global_search_file");
        HttpFileDownloadLogic.getInstance().setAppId("global_search_file");
        HttpFileDownloadLogic.getInstance().openOrDownloadFile(context, file);
        clickTitle = viewHolder.name;
    }


    /**
     * Friend item click
     *
     * @param context    context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter    GlobalSearchAdapter
     * @param viewHolder ViewHolderFriend
     * @param position   position
     */
    public final void handleFriendClick(Context context, UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                   GlobalSearchAdapter adapter, ViewHolderFriend viewHolder, int position) {
        // Floor 1 normally. When weighted, the floor becomes 0 with type 1 and clickType 1 is
        // recorded for the rank report.
        aShowOptEvent.setFloorId(1);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(1);
            clickType = 1;
        }

        aShowOptEvent.setContentId(String.valueOf(viewHolder.id));

        if (adapter.friendHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.friendHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        AnalyticsEvents.reportFriendSearchClick();
        ChatLauncher.startChatWithLocationFrom(context, viewHolder.id, 1,
                IntentUtil.buildMsgLocationInfo(null, viewHolder.id, 1), "global_search", false);
        GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
    }


    /**
     * Group item click
     *
     * @param context    context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter    GlobalSearchAdapter
     * @param viewHolder ViewHolderGroup
     * @param position   position
     */
    public final void handleGroupClick(@NonNull Context context, @NonNull UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                  GlobalSearchAdapter adapter, ViewHolderGroup viewHolder, int position) {
        aShowOptEvent.setFloorId(5);

        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(5);
            clickType = 2;
        }

        aShowOptEvent.setContentId(String.valueOf(viewHolder.id));
        aShowOptEvent.setQid(viewHolder.dataMap.get("qid"));

        if (adapter.groupHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.groupHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        AnalyticsEvents.reportGroupSearchClick();
        // Id 1001L opens the group assistant screen. Other ids open the chat at its location, with
        // a chat type chosen below.
        if (viewHolder.id == 1001L) {
            context.startActivity(new Intent(context, GroupAssistantActivity.class));
        } else {
            // For holders of type type_search_groups, a data-map type of "2" gives chat type 6 and
            // anything else gives 2. For other holder types, the stored type is parsed directly
            // and must be a decimal integer string.
            if (viewHolder.type.equals("type_search_groups")) {
                int type = "2".equals(GlobalSearchLogic.getStringValue(viewHolder.dataMap, "type")) ?
                        6 :
                        2;
                ChatLauncher.startChatAtLocation(context, viewHolder.id, type,
                        IntentUtil.buildMsgLocationInfo(null, viewHolder.id, type), false);
            } else {
                int type = Integer.parseInt(GlobalSearchLogic.getStringValue(viewHolder.dataMap, "type"));
                ChatLauncher.startChatAtLocation(context, viewHolder.id, type,
                        IntentUtil.buildMsgLocationInfo(null, viewHolder.id, type), false);
            }
        }
        GlobalSearchLogic.getInstance().saveRecentInBackground(viewHolder.dataMap);
    }


    /**
     * Knowledge item click
     *
     * @param context      context
     * @param aShowOptEvent ShowListOptEvent
     * @param adapter      GlobalSearchAdapter
     * @param viewHolder   ViewHolderKnowledge
     * @param position     position
     */
    public final void handleKnowledgeClick(Context context, UnifiedSearchReport.ShowListOptEvent aShowOptEvent,
                                      GlobalSearchAdapter adapter, ViewHolderKnowledge viewHolder, int position) {
        // The URL serves both as the content id and as the page opened. The record is saved before
        // the page opens.
        String url = viewHolder.dataMap.get("url");
        aShowOptEvent.setFloorId(9);
        // 判断是否加权
        SearchWeight searchWeight = SearchWeightUtil.getCurrentWeight();
        int weight = viewHolder.weight;
        if (weight >= 801
                && weight <= SearchWeight.MAX_WEIGHT_HIGH) {
            aShowOptEvent.setFloorId(0);
            aShowOptEvent.setType(9);
        }

        aShowOptEvent.setContentId(url);

        if (adapter.knowledgeHeadPos >= 0) {
            aShowOptEvent.setPosRelative(position - adapter.knowledgeHeadPos);
        } else {
            aShowOptEvent.setPosRelative(position + 1);
        }
        GlobalSearchLogic.getInstance().saveRecordInBackground(viewHolder.dataMap);
        String title = viewHolder.dataMap.get("title");
        Intent intent = new Intent(context, HiAppActivity.class);
        intent.putExtra("hi_app_url", url);
        intent.putExtra("title", SearchResultUtils.toHighlightedSpannable(title));
        intent.putExtra("is_root", true);
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }


    /**
     * Load more item click
     *
     * @param context      context
     * @param showOptEvent ShowListOptEvent
     * @param viewHolder   ViewHolderLoadMore
     * @param query        query
     */
    public final void handleLoadMoreClick(Context context, UnifiedSearchReport.ShowListOptEvent showOptEvent,
                                     ViewHolderLoadMore viewHolder, String query) {
        // A holder without a load-more type, or an empty query, does nothing. Only meetings, eapp
        // and public results have a more-results screen.
        if (viewHolder.loadMoreType == null || TextUtils.isEmpty(query)) {
            return;
        }
        // The matching cases switch the opt type to click_more and set the section's floor. Other
        // types leave the click_content event from onItemClick unchanged, and the click is still
        // reported there.
        switch (viewHolder.loadMoreType) {
            case "type_meetings":
                // 会议
                showOptEvent.setOptType("click_more");
                showOptEvent.setFloorId(6);
                IntentUtil.startActivityWithString(context, MeettingMoreHttpSearchResultActivity.class, "query", query);
                break;
            case "type_eapp":
                // Eapp
                showOptEvent.setOptType("click_more");
                showOptEvent.setFloorId(12);
                // Eapp results flagged is_from_server "1" open the server-side more-results
                // screen. Others open the generic more-results screen. Both receive the query and
                // the load-more type.
                if ("1".equals(ViewHolder.getStringValue(viewHolder.dataMap, "is_from_server"))) {
                    IntentUtil.startActivityWithStringPair(context, EappMoreHttpSearchResultActivity.class, "query", query,
                            "key_data_type", viewHolder.loadMoreType);
                } else {
                    IntentUtil.startActivityWithStringPair(context, MoreOtherSearchResultActivity.class, "query", query,
                            "key_data_type", viewHolder.loadMoreType);
                }
                break;
            case "type_public":
                // 公众号
                showOptEvent.setOptType("click_more");
                showOptEvent.setFloorId(7);
                IntentUtil.startActivityWithString(context, PublicMoreHttpSearchResultActivity.class, "query", query);
                break;
            default:
                break;
        }
    }
}

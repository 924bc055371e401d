/*
 * Connects this app to a meeting-room TV and drives its entrance screen. startConnect turns a
 * product code into an agent id, and requestDeviceToken then turns that into a device token before
 * starting the TV link. Device event handlers decode each response, group function ids into list
 * items through buildFuncGroups, and settle conflicts through dialogs that write meetingStatus.
 * loadMeetingList fetches current meetings, then inside its success callback calls
 * searchMeetingRooms and loadMeetingDetails in turn, waiting on a latch in each, before joining
 * rooms to meetings. Several methods read and write the static DralaLiaLogic.sMeetingState, so the
 * order of calls decides which values they see.
 */
package hitv;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.activity.HiTvEntranceActivity;
import com.baidu.hi.hitvlink.activity.HiTvIncomingCallActivity;
import com.baidu.hi.hitvlink.activity.HiTvQuickIntoConfActivity;
import com.baidu.hi.hitvlink.entity.SearMeetingRoomResult;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfBookingQueryRequestBean;
import com.baidu.hi.hitvlink.json.ConfBookingQueryResponseBean;
import com.baidu.hi.hitvlink.json.DeviceKickOutNotify;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.NfcQrLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;

import app.entity.EappDetail;

import net.HttpResponseHandler;

import app.messaging.VoipFacade;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import crypto3.Base64Util;

import crypto3.ByteEncoder;

import dralalia.DralaLiaLogic;

import org.json.JSONException;

import app.dns.ServerUrls;

import app.bos.client.HttpClient;

import app.bos.http.HttpHeader;

import app.meeting.state.DeviceEventEntity;

import app.meeting.state.ConferenceMemberManager;

import hitvfunc.HitvFuncItem;

import account2.AccountManager2;

/**
 * Has no state of its own beyond the activity reference, so every result goes back through that
 * activity, the dialogs, or the shared meeting state.
 */
public class HiTvEntrancePresenter {
    public static final String TAG = "HiTvEntrancePresenter";
    /**
     * Group key for function ids 23 to 26 in buildFuncGroups, and the group type that
     * handleFuncConflict handles in its case 2.
     */
    public static final int FUNC_GROUP_QUICK_INTO = 2;
    /**
     * Group key for cast function ids 4 and 18, and the group type that handleFuncConflict handles
     * in its case 3.
     */
    public static final int FUNC_GROUP_CAST = 3;
    /**
     * Passed to startActivityForResult when processFuncList opens the incoming-call or control
     * screen, so the activity can match the result.
     */
    public static final int REQUEST_CODE = 100;

    /**
     * Relative paths, each appended to a host from ServerUrls: the list path to workflowHost and
     * the search path to meetingRoomHost.
     */
    public static final String MEETING_LIST_PATH = "workflow/api/meeting/list";
    public static final String MEETING_SEARCH_PATH = "meeting/search";
    public final HiTvEntranceActivity activity;
    /**
     * Serves two roles with the same value 4: the device type that room searches and detail loads
     * filter on, and the group key for function ids 30 to 32, which handleFuncConflict handles in
     * its case 4.
     */
    public static final int DEVICE_TYPE_ITV = 4;

    /**
     * The activity supplies strings, dialogs, intents and result callbacks such as connectResult
     * and refreshList for every handler here.
     */
    public HiTvEntrancePresenter(HiTvEntranceActivity activity) {
        this.activity = activity;
    }

    /**
     * Item handler for the list dialog shown for group 1 when id 14 is present. Position 0 sets
     * status 14 and position 1 sets 13. Any other position leaves the status as it was but still
     * calls refreshEntranceState.
     */
    private void onConfChoice(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            DralaLiaLogic.sMeetingState.meetingStatus = 14;
        } else if (position == 1) {
            DralaLiaLogic.sMeetingState.meetingStatus = 13;
        }
        refreshEntranceState();
    }

    /**
     * The group 4 counterpart of onConfChoice. Position 0 sets status 32 and position 1 sets 31,
     * then the entrance state is refreshed.
     */
    private void onWirelessChoice(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            DralaLiaLogic.sMeetingState.meetingStatus = 32;
        } else if (position == 1) {
            DralaLiaLogic.sMeetingState.meetingStatus = 31;
        }
        refreshEntranceState();
    }

    /**
     * Called after each meetingStatus change in this class. It forces locked and shareScreen on
     * and recording off on the shared state, then passes three null arguments to
     * addMembersToMeeting.
     */
    public void refreshEntranceState() {
        ConferenceMemberManager meetingState = DralaLiaLogic.sMeetingState;
        meetingState.locked = true;
        meetingState.shareScreen = true;
        meetingState.recording = false;
        DralaLiaLogic.getInstance().addMembersToMeeting(null, null, null);
    }

    /**
     * loadMeetingList calls this once per request that gets a server reply. On failure both lists
     * are Collections.emptyList, which cannot be changed, so receivers must not add to or remove
     * from them.
     */
    public interface ConferenceListCallback {
        void onLoaded(@NonNull List<RoomMeetingEntity> roomMeetingEntities,
                      @NonNull List<SearchMeetingResult.Data.Meeting> meetingInCurrent);
    }

    /**
     * Orders two rooms by name, with nulls placed last. With o1 null and o2 present it returns 1,
     * which puts o1 after o2. Two nulls compare equal.
     */
    public static int compareByName(Collator collator, RoomMeetingEntity o1, RoomMeetingEntity o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        // CollationKey comparison orders names by the rules of the collator passed in.
        // nameComparator supplies a Locale.CHINA collator, so names sort by that locale and not by
        // raw char values.
        return collator.getCollationKey(o1.getName())
                .compareTo(collator.getCollationKey(o2.getName()));
    }


    /**
     * Sorts by ascending start time with nulls last. Long.compare avoids the overflow that
     * subtracting two large longs could cause, for example Long.MIN_VALUE minus 1.
     */
    public static int compareByTime(RoomMeetingEntity o1, RoomMeetingEntity o2) {
        if (o1 == null && o2 == null) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        return Long.compare(o1.getStartTime(), o2.getStartTime());
    }

    /**
     * Hands the chosen contacts and meeting id straight to the room chooser screen, and adds no
     * logic of its own.
     */
    public void openMeetingRoomChooser(Activity activity, ArrayList<ContactsWithMeeting> contactsWithMeetingList,
                                       long meetingId) {
        VoipTopicMemberChooseActivity.startToChooseMeetingRoomToCall(activity, contactsWithMeetingList, meetingId);
    }

    /**
     * Posts one displayInfo request per room, all at once, then waits up to 2 seconds in total.
     * Each good reply puts a ContactsWithMeeting into mrId2RemarkOfIMid under the room's search
     * key. The map is written from the response callbacks, which is why loadMeetingList passes a
     * ConcurrentHashMap. An empty room list gives a latch of zero, so the wait returns at once.
     */
    public void loadMeetingDetails(@NonNull List<SearMeetingRoomResult.MeetingRoom> rooms,
                                   Map<String, ContactsWithMeeting> mrId2RemarkOfIMid) {
        // The latch starts at one count per room, and each request's onFinish takes one away. The
        // await below can therefore end early once every request has finished.
        CountDownLatch countDownLatch = new CountDownLatch(rooms.size());
        for (SearMeetingRoomResult.MeetingRoom room : rooms) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mrId", room.mrId);
            LogUtil.d(TAG, "mrid->" + room.mrId);
            HttpClient.getInstance().post(ServerUrls.getInstance().meetingRoomHost + "meeting/displayInfo",
                    jsonObject.toString(), null, new HttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String resultString) {
                            super.onFailure(statusCode, headers, resultString);
                            LogUtil.e(TAG, "getMeetingDetailAsync" + resultString);
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String resultString) {
                            super.onSuccess(statusCode, headers, resultString);
                            // A null body, a code other than 200, or a missing roominfo each go to
                            // onFailure, which only logs. That room then adds nothing to the map,
                            // and loadMeetingList skips meetings at that location.
                            JSONObject json = JSON.parseObject(resultString);
                            if (json == null) {
                                onFailure(statusCode, headers, resultString);
                                return;
                            }
                            int code = json.getIntValue("code");
                            if (code != 200) {
                                onFailure(statusCode, headers, resultString);
                                return;
                            }
                            MeetingEntity meetingEntity = JSON.parseObject(json.getString("roominfo"),
                                    MeetingEntity.class);
                            if (meetingEntity == null) {
                                onFailure(statusCode, headers, resultString);
                                return;
                            }
                            // Sets the id to the mrId that was searched, so the entity stays tied
                            // to this room whatever the roominfo body holds.
                            meetingEntity.setId(room.mrId);
                            // For each device of type 4 the same search key is written again. A
                            // room with two such devices ends with the remark from the second
                            // device's code, because the later put replaces the earlier one.
                            for (SearMeetingRoomResult.MeetingRoom.DeviceInfo deviceInfo : room.deviceList) {
                                if (deviceInfo.type != DEVICE_TYPE_ITV) {
                                    continue;
                                }
                                // searchMeetingRooms stored the location key that found this room.
                                // Using it as the map key lets loadMeetingList look the room up
                                // from a meeting's location strings.
                                String imid = room.getSearchKey();
                                // The contact is built only when the parsed room lists devices. A
                                // room reported with no devices adds no entry, even if the search
                                // result had one of type 4.
                                if (meetingEntity.getDeviceInfoList() != null
                                        && !meetingEntity.getDeviceInfoList().isEmpty()) {
                                    ContactsWithMeeting result = meetingEntity.getContactsWithMeetingFromDeviceList();
                                    result.setRemark(deviceInfo.code);
                                    mrId2RemarkOfIMid.put(imid, result);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            countDownLatch.countDown();
                        }
                    });
        }
        try {
            // After 2 seconds the method returns with whatever replies have arrived. Requests
            // still running at that point are not waited for.
            countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Opens the quick-into-conference screen with no extras, unlike openQuickIntoConfWithBooking.
     */
    public void openQuickIntoConf() {
        Intent intent = new Intent(activity, HiTvQuickIntoConfActivity.class);
        activity.startActivity(intent);
    }

    public void openQuickIntoConfWithBooking(ConfBookingQueryResponseBean queryResult) {
        Intent intent = new Intent(activity, HiTvQuickIntoConfActivity.class);
        // The cast needs the bean to implement Parcelable. If it does not, this throws
        // ClassCastException when it runs.
        intent.putExtra("query_response", (android.os.Parcelable) queryResult);
        activity.startActivity(intent);
    }

    /**
     * Decodes the Base64 event data and parses the kick-out notice from it. Reason 3 shows a
     * one-button dialog whose buttons both finish the activity. Reason 1 reconnects the device
     * using the confId and confName that startConnect stored in the shared state. Any other reason
     * does nothing. A bad payload, a missing notice, or a missing cached eapp throws, and the
     * catch below only logs it.
     */
    public void processDeviceKickOut(DeviceEventEntity deviceEventEntity) {
        try {
            String bdata = deviceEventEntity.getData();
            String parsedData = ByteEncoder.decodeBase64(bdata);
            BaseJsonBean baseJsonBean = JSON.parseObject(parsedData, BaseJsonBean.class);
            DeviceKickOutNotify notify = baseJsonBean.getKickOutNotify();
            if (notify.getReason() == 3) {
                DialogLogic.getInstance().showSingleButtonDialog(null, activity.getString(R.string.hitv_kickout_by_others),
                        activity.getString(R.string.cal_ok), new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                activity.finish();
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                activity.finish();
                                return true;
                            }
                        }, false);
            } else if (notify.getReason() == 1) {
                // Rebuilds the same agent_id and data payload that startConnect sent, where data
                // is the Base64 form of the device id that startConnect put in confName. A null
                // confName is sent as an empty string.
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                ConferenceMemberManager localMeetingEntity = DralaLiaLogic.sMeetingState;
                jsonObject.put("agent_id", localMeetingEntity.confId);
                jsonObject.put("data", localMeetingEntity.confName != null ? localMeetingEntity.confName : "");
                // The eapp is looked up only from the cache, keyed by conference id and current
                // user id. A cache miss gives null, and getName then throws into the catch.
                EappDetail eappDetail =
                        EappLogic.getInstance().getEappFromCache(localMeetingEntity.confId,
                                AccountManager2.getInstance().getUserId());
                NfcQrLogic.getInstance().connectDevice(localMeetingEntity.confId, eappDetail.getName(), jsonObject,
                        DeviceConstant.DeviceType.HI_TV_NEW);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "processDeviceKickOut", e);
        }
    }

    /**
     * Chooses a branch by group type. Inside each branch the first id matched in the if-else order
     * wins, so a group 1 list [14, 12] sets status 12 at once and shows no dialog. Cases 1 and 4
     * mirror each other, with ids 12, 13, 14 and 30, 31, 32. Any other group type does nothing.
     */
    public void handleFuncConflict(HitvFuncItem entity) {
        List<Integer> funcList = entity.funcList;
        switch (entity.groupType) {
            case 1:
                if (funcList.contains(12)) {
                    DralaLiaLogic.sMeetingState.meetingStatus = 12;
                    refreshEntranceState();
                } else if (funcList.contains(14)) {
                    // List dialog for the in-use case. Picking an item calls onConfChoice, while
                    // both buttons only return true and leave the status unchanged.
                    DialogLogic.getInstance().showListDialog(activity, activity.getString(R.string.hitv_wireless_is_using),
                            new String[]{activity.getString(R.string.hitv_wireless_continue),
                                    activity.getString(R.string.hitv_wireless_stop)},
                            activity.getString(R.string.cancel), (parent, view, position,
                                                                  id) -> onConfChoice(parent, view, position, id),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {

                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            }, 0);
                } else if (funcList.contains(13)) {
                    // Only the right button sets status 13 and refreshes. The left button returns
                    // true and changes nothing.
                    DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.hitv_remote_wireless_is_using),
                            activity.getString(R.string.cancel), activity.getString(R.string.hitv_func_create_call),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.sMeetingState.meetingStatus = 13;
                                    refreshEntranceState();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                }
                return;
            // Ids 25 and 26 each ask first, then send their own id as a TV operation before
            // opening the quick-into screen. Id 23 opens the screen without asking. Id 24 is
            // grouped here by buildFuncGroups but has no branch, so a group holding only 24 does
            // nothing.
            case 2:
                if (funcList.contains(25)) {
                    DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.hitv_wireless_using_quick_into),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.hitv_func_into_conf),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.getInstance().sendTvOperation(25);
                                    openQuickIntoConf();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                } else if (funcList.contains(26)) {
                    DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.hitv_wireless_using_quick_into),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.hitv_func_into_conf),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.getInstance().sendTvOperation(26);
                                    openQuickIntoConf();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                } else if (funcList.contains(23)) {
                    openQuickIntoConf();
                }

                return;
            // Id 4 is sent at once. For id 18 the user confirms first, then operation 18 is sent
            // and operation 4 follows it in that order.
            case 3:
                if (funcList.contains(4)) {
                    DralaLiaLogic.getInstance().sendTvOperation(4);
                } else if (funcList.contains(18)) {
                    DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.hitv_wireless_using_new_cast),
                            activity.getString(R.string.cancel),
                            activity.getString(R.string.hitv_start_new_cast),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.getInstance().sendTvOperation(18);
                                    DralaLiaLogic.getInstance().sendTvOperation(4);
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                }
                return;
            // Same flow as case 1, with 30 set at once, 32 shown as a list dialog through
            // onWirelessChoice, and 31 confirmed through a two-button dialog.
            case 4:
                if (funcList.contains(30)) {
                    DralaLiaLogic.sMeetingState.meetingStatus = 30;
                    refreshEntranceState();
                } else if (funcList.contains(32)) {
                    DialogLogic.getInstance().showListDialog(activity, activity.getString(R.string.hitv_wireless_is_using),
                            new String[]{activity.getString(R.string.hitv_wireless_continue),
                                    activity.getString(R.string.hitv_wireless_stop)},
                            activity.getString(R.string.cancel), (parent, view, position,
                                                                  id) -> onWirelessChoice(parent, view, position, id),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean leftLogic() {

                                    return true;
                                }

                                @Override
                                public boolean rightLogic() {
                                    return true;
                                }
                            }, 0);
                } else if (funcList.contains(31)) {
                    DialogLogic.getInstance().showTwoButtonDialog(null, activity.getString(R.string.hitv_remote_wireless_is_using),
                            activity.getString(R.string.cancel), activity.getString(R.string.hitv_func_create_call),
                            new DialogLogic.DialogListener() {
                                @Override
                                public boolean rightLogic() {
                                    DralaLiaLogic.sMeetingState.meetingStatus = 31;
                                    refreshEntranceState();
                                    return true;
                                }

                                @Override
                                public boolean leftLogic() {
                                    return true;
                                }
                            });
                }
                return;
        }
    }

    /**
     * Handles the reply to a link request by its result code. Code 200 shows the grouped functions
     * and reports success. Codes 17001 to 17006 may open another screen. Any other code shows the
     * server message chosen by locale and reports failure.
     */
    public void processFuncList(DeviceEventEntity deviceEventEntity) {
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        List<EventFuncEntity> entityList = deviceEventEntity.getEventFuncs();
        // Left unassigned here. Each branch that reads funcs fills it first, so the compiler's
        // definite-assignment check passes.
        int funcs[] ;
        switch (deviceEventEntity.getResCode()) {
            case 200:
                if (entityList != null && !entityList.isEmpty()) {
                    funcs = new int[entityList.size()];
                    for (int i = 0; i < entityList.size(); i++) {
                        funcs[i] = entityList.get(i).getFuncId();
                    }
                    List<HitvFuncItem> funcItemList = buildFuncGroups(funcs);
                    activity.refreshList(funcItemList);
                    activity.connectResult(true, "", false);
                } else {
                    // No functions returned: a toast is shown, and buildFuncGroups(null) gives an
                    // empty list, which clears the screen's list. connectResult is not called on
                    // this path.
                    Utils.showErrorToastRes(R.string.device_link_no_funcs);
                    activity.refreshList(buildFuncGroups(null));
                }

                break;
            case 17001:
            case 17002:
            case 17003:
            case 17004:
            case 17005:
            case 17006:
                // Stays null unless an id asks for another screen, and then decides between
                // opening that screen and showing the list in place.
                Class targetCls = null;
                if (entityList != null && !entityList.isEmpty()) {
                    funcs = new int[entityList.size()];
                    for (int i = 0; i < entityList.size(); i++) {
                        int funcId = entityList.get(i).getFuncId();
                        // Later ids overwrite earlier matches, so the last matching id decides.
                        // For [15, 19] the control screen opens, and for [19, 15] the
                        // incoming-call screen opens.
                        if (funcId == 15 || funcId == 16 || funcId == 17 || funcId == 27) {
                            targetCls = HiTvIncomingCallActivity.class;
                        } else if (funcId == 19) {
                            targetCls = HiTvControlActivity.class;
                        }
                        funcs[i] = funcId;
                    }
                    if (targetCls != null) {
                        Intent intent = new Intent(activity, targetCls);
                        // The opened screen gets the whole id array, including ids that did not
                        // choose it, plus startFrom 2.
                        intent.putExtra("startFrom", 2);
                        intent.putExtra("funcList", funcs);
                        LogUtil.e(TAG, "startActivityForResult" + targetCls.getName());
                        activity.startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        activity.connectResult(true, "", false);
                        activity.refreshList(buildFuncGroups(funcs));
                    }

                } else {
                    // In this code range an empty list only shows a toast. Neither connectResult
                    // nor refreshList is called.
                    Utils.showErrorToastRes(R.string.device_link_no_funcs);
                }
                break;
            default:
                // Locale.equals compares language, country and variant. Only exactly zh or zh_CN
                // gets getResMsg, so zh_TW or en_US gets getResInternalMsg.
                if (!Locale.CHINESE.equals(currentLocale) && !Locale.CHINA.equals(currentLocale)) {
                    Utils.postToastText(deviceEventEntity.getResInternalMsg());
                } else {
                    Utils.postToastText(deviceEventEntity.getResMsg());
                }
                activity.connectResult(false, activity.getString(R.string.device_link_connect_failed), false);
        }
    }

    /**
     * Code 18005 reports that the conference does not exist, with a localized string. Code 200
     * decodes the Base64 data and parses the booking response. A missing response or any exception
     * reports failure with a null message. Other codes pass the server message chosen by locale.
     */
    public void processConfQueryResponse(DeviceEventEntity deviceEventEntity) {
        if (deviceEventEntity.getResCode() == 18005) {
            activity.updateQueryResult(false, null, activity.getString(R.string.video_meeting_not_exite));
        } else if (deviceEventEntity.getResCode() == 200) {
            try {
                String bdata = deviceEventEntity.getData();
                String parsedData = ByteEncoder.decodeBase64(bdata);
                BaseJsonBean baseJsonBean = JSON.parseObject(parsedData, BaseJsonBean.class);
                ConfBookingQueryResponseBean bookingResult = baseJsonBean.getConfBookingQueryResponse();
                if (bookingResult != null) {
                    activity.updateQueryResult(true, bookingResult, null);
                } else {
                    activity.updateQueryResult(false, null, null);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "processQueryResponse", e);
                activity.updateQueryResult(false, null, null);
            }
        } else {
            Locale currentLocale = LocaleUtil.getCurrentLocale();
            if (!Locale.CHINESE.equals(currentLocale) && !Locale.CHINA.equals(currentLocale)) {
                activity.updateQueryResult(false, null, deviceEventEntity.getResInternalMsg());
            } else {
                activity.updateQueryResult(false, null, deviceEventEntity.getResMsg());
            }
        }
    }

    /**
     * Builds the list in a fixed order: group 4 if any of 30 to 32 appeared, otherwise group 1.
     * Then group 2, then group 3. For [4, 12, 30, 23, 99] the result is [group 4, group 2, group
     * 3], with 99 skipped, and the group 1 item holding [12] goes to setNormalConfEntity.
     * Duplicate ids are added to funcList each time they appear.
     */
    public List<HitvFuncItem> buildFuncGroups(int[] funcs) {
        List<HitvFuncItem> funcItemList = new ArrayList<>();
        // A null or empty array returns an empty list and leaves the activity untouched, which
        // processFuncList relies on when it passes null.
        if (funcs != null && funcs.length != 0) {
            // Collects the function ids into one item per group key; unknown ids are skipped
            SparseArray<HitvFuncItem> groups = new SparseArray<>();
            for (int func : funcs) {
                switch (func) {
                    case 4:
                    case 18: {
                        HitvFuncItem entity = groups.get(FUNC_GROUP_CAST);
                        if (entity != null) {
                            entity.funcList.add(func);
                            continue;
                        } else {
                            entity = new HitvFuncItem(true, FUNC_GROUP_CAST);
                            entity.funcList.add(func);
                            groups.put(FUNC_GROUP_CAST, entity);
                        }
                        continue;
                    }
                    case 12:
                    case 13:
                    case 14: {
                        // Conference ids 12 to 14 use the literal key 1. That matches case 1 in
                        // handleFuncConflict.
                        HitvFuncItem entity = groups.get(1);
                        if (entity != null) {
                            entity.funcList.add(func);
                            continue;
                        } else {
                            entity = new HitvFuncItem(true, 1);
                            entity.funcList.add(func);
                            groups.put(1, entity);
                        }
                        continue;
                    }
                    case 30:
                    case 31:
                    case 32: {
                        // Ids 30 to 32 reuse the value 4 as their key. That matches case 4 in
                        // handleFuncConflict.
                        HitvFuncItem entity = groups.get(DEVICE_TYPE_ITV);
                        if (entity != null) {
                            entity.funcList.add(func);
                            continue;
                        } else {
                            entity = new HitvFuncItem(true, DEVICE_TYPE_ITV);
                            entity.funcList.add(func);
                            groups.put(DEVICE_TYPE_ITV, entity);
                        }
                        continue;
                    }
                    case 23:
                    case 24:
                    case 25:
                    case 26: {
                        HitvFuncItem entity = groups.get(FUNC_GROUP_QUICK_INTO);
                        if (entity != null) {
                            entity.funcList.add(func);
                            continue;
                        } else {
                            entity = new HitvFuncItem(true, FUNC_GROUP_QUICK_INTO);
                            entity.funcList.add(func);
                            groups.put(FUNC_GROUP_QUICK_INTO, entity);
                        }
                        continue;
                    }
                }
            }

            // Groups 4 and 1 are never both listed. When group 4 is present, group 1 is only
            // handed to the activity.
            if (groups.get(DEVICE_TYPE_ITV) != null) {
                funcItemList.add(groups.get(DEVICE_TYPE_ITV));
                // Gets null when none of ids 12 to 14 appeared.
                activity.setNormalConfEntity(groups.get(1));
            } else if (groups.get(1) != null) {
                funcItemList.add(groups.get(1));
            }
            if (groups.get(FUNC_GROUP_QUICK_INTO) != null) {
                funcItemList.add(groups.get(FUNC_GROUP_QUICK_INTO));
            }
            if (groups.get(FUNC_GROUP_CAST) != null) {
                funcItemList.add(groups.get(FUNC_GROUP_CAST));

            }
        }

        return funcItemList;
    }


    /**
     * On code 200, expects decoded data shaped as an agent id, a comma, and the rest. split with
     * limit 2 keeps later commas, so "123,a,b" gives agent 123 and data "a,b". Data without a
     * comma, or a non-numeric id, throws into the catch below. Blank data does nothing.
     */
    public void processWirelessFuncEvent(DeviceEventEntity deviceEventEntity) {
        if (deviceEventEntity.getResCode() == 200) {
            try {
                String bdata = deviceEventEntity.getData();
                String data = ByteEncoder.decodeBase64(bdata);
                if (StringCheckUtils.isNotBlank(data)) {
                    String[] dataArray = data.split(",", 2);
                    final long agentId = Long.parseLong(dataArray[0]);
                    final String realData = dataArray[1];
                    EappLogic.getInstance().loadEappAsync(agentId, new EappLogic.EappLoadCallback() {
                        @Override
                        public void onSuccess(EappDetail eappDetail) {
                            // The eapp is opened through TaskExecutor and not directly inside the
                            // load callback.
                            TaskExecutor.getInstance().execute(() -> {
                                openEapp(eappDetail, realData);
                            });
                        }

                        private void openEapp(EappDetail eappDetail, String realData) {
                            EappLogic.getInstance().openEappWithoutChannel(activity, eappDetail, realData);

                        }

                        @Override
                        public void onFail() {
                            // A failed eapp load only shows a toast. No state is changed.
                            Utils.postToastText(activity.getString(R.string.transfer_to_hibox_geting_castapp));
                        }
                    });

                }

            } catch (Exception e) {
                LogUtil.e(TAG, "processWirelessFuncEvent", e);
            }
        } else {
            // Any code other than 200 shows the server message, picked the same way as in
            // processFuncList: exactly zh or zh_CN gets getResMsg.
            Locale currentLocale = LocaleUtil.getCurrentLocale();
            if (!Locale.CHINESE.equals(currentLocale) && !Locale.CHINA.equals(currentLocale)) {
                Utils.postToastText(deviceEventEntity.getResInternalMsg());
            } else {
                Utils.postToastText(deviceEventEntity.getResMsg());
            }
        }
    }

    /**
     * Wraps the id as the pin of a booking query, serializes the wrapper with fastjson, and sends
     * it as TV operation 23 together with that JSON.
     */
    public void queryConfInfo(String agentId) {
        ConfBookingQueryRequestBean requestBean = new ConfBookingQueryRequestBean();
        requestBean.setPin(agentId);
        BaseJsonBean baseJsonBean = new BaseJsonBean();
        baseJsonBean.setConfBookingQueryRequest(requestBean);
        String action = JSON.toJSONString(baseJsonBean);
        LogUtil.i(TAG, "queryConfInfo action=" + action);
        DralaLiaLogic.getInstance().sendTvOperationWithData(23, action);
    }


    /**
     * Fetches the first 10 meetings and keeps those running now. It searches rooms for their
     * location keys, then loads room details, waiting up to 3 seconds and then up to 2 seconds. It
     * then groups meetings by room id, prunes them, and sorts the rooms. All of this runs inside
     * the list request's success callback.
     */
    public void loadMeetingList(ConferenceListCallback listener) {
        // Start time for the elapsed-seconds log written just before the callback.
        long startWorkTime = System.currentTimeMillis();
        String url = ServerUrls.getInstance().workflowHost + MEETING_LIST_PATH;
        org.json.JSONObject jsonObj = new org.json.JSONObject();
        try {
            jsonObj.put("type", 0);
            jsonObj.put("showMe", 0);
            jsonObj.put("pageNumber", 1);
            jsonObj.put("pageSize", 10);
            // Fixed request body: page 1, 10 per page, type 0, showMe 0, timeZone 8.
            jsonObj.put("timeZone", 8);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
            // If the body cannot be built, the method returns without calling the listener.
            return;
        }
        // Used only inside the success callback after both waits, so a plain HashMap is enough.
        // The two concurrent maps below are filled from the search and detail callbacks.
        Map<Long, RoomMeetingEntity> localMrid2RoomMeetingEntities = new HashMap<>();
        Map<String, ContactsWithMeeting> mrId2RemarkOfIMid = new ConcurrentHashMap<>();
        ConcurrentHashMap<Long, SearMeetingRoomResult.MeetingRoom> meetingRoomMap=new ConcurrentHashMap<>();
        HttpClient.getInstance().post(url, jsonObj.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String resultString) {
                super.onSuccess(statusCode, headers, resultString);
                LogUtil.d(TAG, resultString);
                SearchMeetingResult meetingResultObject = JSON.parseObject(resultString, SearchMeetingResult.class);
                // A body that does not parse, or a code other than 200, goes to onFailure, which
                // delivers two empty lists.
                if (meetingResultObject == null || meetingResultObject.getCode() != 200) {
                    onFailure(statusCode, headers, resultString);
                } else {
                    SearchMeetingResult.Data data = meetingResultObject.getData();
                    if (data == null) {
                        onFailure(statusCode, headers, resultString);
                        return;
                    }
                    // The zone does not change getTimeInMillis, which returns epoch milliseconds.
                    // Divided by 1000 it gives epoch seconds, which are compared with the meeting
                    // times. The calendar is read once here, so every meeting is checked against
                    // the same moment.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT-08:00"));
                    List<SearchMeetingResult.Data.Meeting> meetings = data.getMeetings();
                    List<SearchMeetingResult.Data.Meeting> processedMeetings = new ArrayList<>();
                    Set<String> searchKeySet = new HashSet<>();
                    List<SearchMeetingResult.Data.Meeting> meetingInCurrent = new ArrayList<>();
                    // Only meetings running right now are kept
                    for (SearchMeetingResult.Data.Meeting meeting : meetings) {
                        String locStr = meeting.location;
                        long currentTimeStamp = calendar.getTimeInMillis() / 1000;
                        // Both ends are inclusive. With start 1000 and end 2000, a current time of
                        // 1000 or of 2000 keeps the meeting.
                        if (currentTimeStamp < meeting.startTime || currentTimeStamp > meeting.endTime) {
                            continue;
                        } else {
                            meetingInCurrent.add(meeting);
                        }
                        // A current meeting with no location stays in meetingInCurrent, but it
                        // gets no room search and joins no room.
                        if (TextUtils.isEmpty(locStr)) {
                            continue;
                        }
                        List<String> searchKeys = meeting.processLocation(locStr);
                        if (searchKeys.isEmpty()) {
                            continue;
                        }
                        processedMeetings.add(meeting);
                        // Keys go into a set, so a location shared by several meetings is searched
                        // only once.
                        searchKeySet.addAll(searchKeys);
                    }
                    // Blocks for up to 3 seconds while meetingRoomMap fills. The map is keyed by
                    // room id, so a room found under two keys appears once.
                    searchMeetingRooms(searchKeySet,meetingRoomMap);
                    List<SearMeetingRoomResult.MeetingRoom> meetingRooms=new ArrayList<>(meetingRoomMap.values());
                    // Must follow the search, because it works on the snapshot of rooms found. It
                    // blocks for up to 2 seconds.
                    loadMeetingDetails(meetingRooms,mrId2RemarkOfIMid);
                    for (SearchMeetingResult.Data.Meeting meeting : processedMeetings) {
                        // Each location string is looked up in the map filled by
                        // loadMeetingDetails. A location with no loaded room is skipped.
                        for (String key : meeting.getLocations()) {
                            ContactsWithMeeting contact = mrId2RemarkOfIMid.get(key);
                            if (contact == null) {
                                continue;
                            }
                            // Rooms are merged by the parsed room id, so meetings at the same room
                            // share one RoomMeetingEntity.
                            long mrId =Long.parseLong(contact.getRoomIdXp());
                            RoomMeetingEntity roomMeetingEntity = localMrid2RoomMeetingEntities.get(mrId);
                            if (roomMeetingEntity == null) {
                                roomMeetingEntity = new RoomMeetingEntity(contact.getDisplayName(),
                                        contact.getNote(), contact.getRemark(), mrId);
                                long tvImid = contact.getTvUid();
                                // The summary is set only when the TV uid is not zero.
                                if (tvImid != 0) {
                                    roomMeetingEntity.setSummary(String.valueOf(tvImid));
                                }
                                localMrid2RoomMeetingEntities.put(mrId, roomMeetingEntity);
                            }
                            // Links both ways: the meeting records the room contact, and the room
                            // records the meeting.
                            meeting.addMeetingRoom(contact);
                            roomMeetingEntity.addMeeting(meeting);
                        }
                    }
                    ArrayList<RoomMeetingEntity> roomMeetingEntities = new ArrayList<>(localMrid2RoomMeetingEntities.values());
                    List<SearchMeetingResult.Data.Meeting> roomMeetings = new ArrayList<>();
                    // Keeps a meeting in a room only when it has more than one contact and more
                    // than one location, or when meetingType is not 0. A type 0 meeting with 2
                    // contacts and 2 locations stays, one with a single contact goes, and a type 1
                    // meeting stays either way. Rooms whose meetings are all removed stay in the
                    // list with no meetings.
                    for (RoomMeetingEntity roomMeetingEntity : roomMeetingEntities) {
                        List<SearchMeetingResult.Data.Meeting> itemMeetings = roomMeetingEntity.getMeetings();
                        // Walking backward lets items be removed during the loop without skipping
                        // the next one.
                        for (int i = itemMeetings.size() - 1; i >= 0; i--) {
                            SearchMeetingResult.Data.Meeting item = itemMeetings.get(i);
                            if ((item.getContactsWithMeetings().size() > 1 &&
                                    item.getLocations().size() > 1) || item.meetingType != 0) {
                                // A meeting kept in two rooms is added here twice, so roomMeetings
                                // counts room and meeting pairs.
                                roomMeetings.add(item);
                            } else {
                                itemMeetings.remove(item);
                            }
                        }
                    }
                    // The same rule is applied to meetingInCurrent, so the second list drops the
                    // same type 0 meetings as the room lists.
                    for (int i = meetingInCurrent.size() - 1; i >= 0; i--) {
                        SearchMeetingResult.Data.Meeting item = meetingInCurrent.get(i);
                        if ((item.getContactsWithMeetings().size() <= 1 || item.getLocations().size() <= 1) && item.meetingType == 0) {
                            meetingInCurrent.remove(item);
                        }
                    }

                    // Exactly one kept room and meeting pair sorts rooms by name. Zero, two or
                    // more sort by start time.
                    if (roomMeetings.size() == 1) {
                        sortMembers(roomMeetingEntities, nameComparator());
                    } else {
                        sortMembers(roomMeetingEntities, timeComparator());
                    }
                    // Elapsed milliseconds divided by 1000F gives seconds with a fraction, for
                    // example 2350 ms becomes 2.35.
                    float totalTime = (System.currentTimeMillis() - startWorkTime) / 1000F;
                    LogUtil.w(TAG, "request total time " + totalTime);
                    listener.onLoaded(roomMeetingEntities, meetingInCurrent);


                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String resultString) {
                super.onFailure(statusCode, headers, resultString);
                // Delivers two empty lists that cannot be changed. This is the path for HTTP
                // failures and for the bad replies routed here from onSuccess.
                listener.onLoaded(Collections.emptyList(), Collections.emptyList());
            }
        });
    }

    /**
     * Posts one search per key, with q set to the key and tp set to 2, then waits up to 3 seconds
     * in total. From each reply only the first 5 rooms are checked, and a room is stored only if
     * it has a device of type 4. Each stored room is tagged with the key that found it and put
     * under its mrId.
     */
    public void searchMeetingRooms(Set<String> searchKeySet,
                                    ConcurrentHashMap<Long,SearMeetingRoomResult.MeetingRoom> meetingRoomMap) {
        String url = ServerUrls.getInstance().meetingRoomHost + MEETING_SEARCH_PATH;
        // One count per key, and each request's onFinish takes one away. An empty key set waits
        // not at all.
        CountDownLatch countDownLatch = new CountDownLatch(searchKeySet.size());
        for (String searchKey : searchKeySet) {
            org.json.JSONObject jsonObj = new org.json.JSONObject();
            try {
                jsonObj.put("q", searchKey);
                jsonObj.put("tp", 2);
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                // If a body cannot be built, the method returns before the wait, so searches
                // already posted are not waited for.
                return;
            }
            HttpClient.getInstance().post(url, jsonObj.toString(), null, new HttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String resultString) {
                    super.onFailure(statusCode, headers, resultString);
                    LogUtil.e(TAG, "searchMeetingRoomCode" + resultString);
                }

                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String resultString) {
                    super.onSuccess(statusCode, headers, resultString);
                    SearMeetingRoomResult result = JSON.parseObject(resultString, SearMeetingRoomResult.class);
                    if (result != null && result.code == 200) {
                        List<SearMeetingRoomResult.MeetingRoom> mrList = result.mrList;
                        if (mrList == null || mrList.isEmpty()) {
                            onFailure(statusCode, headers, resultString);
                        } else {
                            List<SearMeetingRoomResult.MeetingRoom> localList = new ArrayList<>();
                            // At most five rooms per key are checked. A reply listing 8 rooms
                            // keeps indices 0 to 4.
                            if (mrList.size() > 5) {
                                localList.addAll(mrList.subList(0, 5));
                            } else {
                                localList.addAll(mrList);
                            }
                            for (SearMeetingRoomResult.MeetingRoom meetingRoom : localList) {
                                List<SearMeetingRoomResult.MeetingRoom.DeviceInfo> deviceInfos = meetingRoom.deviceList;
                                // Rooms with no devices, or rooms for which isContainITv is false,
                                // are skipped. The loop below also checks each device's type
                                // directly.
                                if (deviceInfos == null || deviceInfos.isEmpty() || !meetingRoom.isContainITv()) {
                                    continue;
                                }
                                for (SearMeetingRoomResult.MeetingRoom.DeviceInfo deviceInfo : deviceInfos) {
                                    if (deviceInfo.type != DEVICE_TYPE_ITV) {
                                        continue;
                                    }
                                    // If two keys return the same mrId, the map keeps the room
                                    // object from whichever reply was processed last, along with
                                    // that reply's key.
                                    meetingRoom.setSearchKey(searchKey);
                                    meetingRoomMap.put(meetingRoom.mrId,meetingRoom);
                                }
                            }
                        }
                    } else {
                        onFailure(statusCode, headers, resultString);
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    countDownLatch.countDown();
                }
            });
        }
        try {
            // After 3 seconds the method returns with whatever rooms have been stored.
            // loadMeetingList then carries on with that partial map.
            countDownLatch.await(3,TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG,"",e);
        }
    }

    /**
     * One Locale.CHINA collator is made per comparator and captured by the lambda, so a sort does
     * not build a new collator for every comparison.
     */
    public Comparator<RoomMeetingEntity> nameComparator() {
        Collator collator = Collator.getInstance(Locale.CHINA);
        return (o1, o2) -> compareByName(collator, o1, o2);
    }


    public Comparator<RoomMeetingEntity> timeComparator() {
        return (o1, o2) -> compareByTime(o1, o2);
    }

    /**
     * Sorts the list in place. Any exception from the sort, such as one from a list that cannot be
     * changed or from a comparator that breaks its contract, is logged and not rethrown.
     */
    public void sortMembers(List<RoomMeetingEntity> memberes, Comparator<RoomMeetingEntity> comparator) {
        try {
            Collections.sort(memberes, comparator);
        } catch (Exception e) {
            VoipFacade.logCallError(TAG, "sort ConferenceMember list error", e);
        }
    }

    /**
     * Looks up the device by its product code. On code 200 with a positive agent id, it stores the
     * conference id and the Base64 form of the device id in the shared state, then requests a
     * device token. Code 200 with an agent id of zero or less reports nothing to the activity.
     * Other codes and parse errors report a code error.
     */
    public void startConnect(String code) {
        final String productCode = code;
        LogUtil.e(TAG, "startConnect code=" + productCode);
        DralaLiaLogic.getInstance().queryDeviceByProductCode(productCode, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String resultString) {
                try {
                    LogUtil.d(TAG, "response: " + resultString);
                    org.json.JSONObject result = new org.json.JSONObject(resultString);
                    int resultCode = result.getInt("code");
                    if (resultCode == 200) {
                        long agentId = result.getLong("agent_id");
                        String orginData = result.getString("device_id");
                        if (agentId > 0) {
                            DralaLiaLogic.sMeetingState.confId = agentId;
                            // getBytes uses the platform default charset, which is UTF-8 on
                            // Android. processDeviceKickOut later reuses this encoded value from
                            // confName.
                            String realData = Base64Util.encode(orginData.getBytes());
                            DralaLiaLogic.sMeetingState.confName = realData;
                            org.json.JSONObject params = new org.json.JSONObject();
                            params.put("agent_id", agentId);
                            params.put("data", realData);
                            requestDeviceToken(params);
                        }
                    } else {
                        activity.connectResult(false, activity.getString(R.string.hitv_code_error), false);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                    activity.connectResult(false, activity.getString(R.string.hitv_code_error), false);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String resultString) {
                // The third argument is true only when the status code is -1.
                activity.connectResult(false, activity.getString(R.string.hitv_code_error), statusCode == -1);
            }
        });
    }

    /**
     * Exchanges agent_id and data for a device uid and an auth token. It stores both in the shared
     * state before calling startLinkTv, so the link starts with the new values in place.
     */
    public void requestDeviceToken(org.json.JSONObject params) {
        final org.json.JSONObject tempObject = params;
        HttpClient.getInstance().post(ServerUrls.getInstance().deviceTokenUrl, tempObject.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String resultString) {
                        try {
                            org.json.JSONObject result = new org.json.JSONObject(resultString);
                            int code = result.getInt("code");
                            if (code == 200) {
                                long deviceUid = result.getLong("device_uid");
                                DralaLiaLogic.sMeetingState.selfImid = deviceUid;
                                String authToken = result.getString("auth_token");
                                DralaLiaLogic.sMeetingState.confNo = authToken;
                                DralaLiaLogic.getInstance().startLinkTv();
                            } else {
                                // A code other than 200 is passed to onFailure as the status code,
                                // with null headers. A code of 401, for example, reports the
                                // failure with the flag false.
                                onFailure(result.getInt("code"), null, null);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "--onsuccess--exception-" + e.getMessage());
                            // A reply that is not valid JSON, or that lacks a required field,
                            // reports a connect failure with the flag false.
                            activity.connectResult(false, activity.getString(R.string.device_link_connect_failed), false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String resultString) {
                        // As in startConnect, the flag is true only for status code -1.
                        activity.connectResult(false, activity.getString(R.string.device_link_connect_failed), statusCode == -1);
                    }
                });
    }
}

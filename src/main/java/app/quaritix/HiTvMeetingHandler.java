/*
 * Links the app to a TV device found from a meeting code, and builds the list of meetings now in
 * progress in rooms that have a DEVICE_TYPE_ITV device. A meeting code is resolved to an agent id
 * and a device id, which connectToDevice sends for confirmation. The returned device uid and auth
 * token go into DralaLiaLogic's shared meeting state before the link starts, and failures reach
 * Flutter as broadcast messages. fetchMeetingList loads meetings and keeps those in progress. It
 * then blocks first in searchMeetingRooms and then in loadRoomContacts, each waiting on a latch
 * with a timeout for its parallel requests. Their results are joined by location remark into
 * per-room entities, which are filtered, sorted by name or start time and passed to the callback.
 */
package app.quaritix;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.hitvlink.entity.RoomMeetingEntity;
import com.baidu.hi.hitvlink.entity.SearMeetingRoomResult;
import com.baidu.hi.hitvlink.entity.SearchMeetingResult;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfBookingQueryRequestBean;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;

import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.messaging.VoipFacade;
import crypto3.Base64Util;
import dralalia.DralaLiaLogic;
import hitv.HiTvEntrancePresenter;
import net.HttpResponseHandler;

import java.text.CollationKey;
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

import org.json.JSONException;

/**
 * Holds no instance state; each call builds its own request bodies and result maps, and the
 * blocking waits run on whichever thread delivers the list response.
 */
public class HiTvMeetingHandler {
    public static final String TAG = "HiTvEntranceHandler";

    /**
     * Sent as the tp field of each room search request.
     */
    public static final int SEARCH_TYPE_ROOM = 2;
    /**
     * Device type compared against each room's device list; only devices of this type keep a room
     * in searchMeetingRooms and produce contacts in loadRoomContacts.
     */
    public static final int DEVICE_TYPE_ITV = 4;
    /**
     * Appended to the infoflow URL prefix for the meeting list request.
     */
    public static final String MEETING_LIST_PATH = "workflow/api/meeting/list";
    /**
     * Appended to the xpc URL prefix for each room search.
     */
    public static final String MEETING_SEARCH_PATH = "meeting/search";


    /**
     * Upper bound, in seconds, that searchMeetingRooms waits for all of its searches;
     * loadRoomContacts uses its own fixed two seconds.
     */
    public static final int SEARCH_TIMEOUT_SECONDS = 3;




    /**
     * Resolves a meeting code through DralaLiaLogic and, when it yields a positive agent id, hands
     * that id and the Base64 of the device id's bytes to connectToDevice. Every failure path, HTTP
     * failure included, broadcasts the same start_connect_error_code message to Flutter; nothing
     * is returned to the caller.
     */
    public void connectByMeetingCode(String meetingCode) {
        DralaLiaLogic.getInstance().queryDeviceByProductCode(meetingCode, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                    // A missing key or a non-200 code is an error. A 200 with agent_id of zero or
                    // less is reported as the same error.
                    if (jsonObject.getInt("code") == 200) {
                        long agentId = jsonObject.getLong("agent_id");
                        String nfcCode = jsonObject.getString("device_id");
                        if (agentId > 0) {
                            org.json.JSONObject json=new org.json.JSONObject();
                            json.put("agent_id",agentId);
                            // getBytes uses the default charset; the encoded string is what the
                            // confirm request carries under data.
                            json.put("data",Base64Util.encode(nfcCode.getBytes()));
                            connectToDevice(json);
                        } else {
                            onFailure(statusCode, headers, responseString);
                        }
                    } else {
                        Pigeon.FlutterMessage message =new Pigeon.FlutterMessage();
                        message.setTitle("start_connect_error_code");
                        message.setBody("会议码错误，请重新输入");
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }
                } catch (Exception e) {
                    // Also catches a body that is not JSON at all.
                    LogUtil.e(TAG, "", e);
                    Pigeon.FlutterMessage message =new Pigeon.FlutterMessage();
                    message.setTitle("start_connect_error_code");
                    message.setBody("会议码错误，请重新输入");
                    HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                }


            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                Pigeon.FlutterMessage message =new Pigeon.FlutterMessage();
                message.setTitle("start_connect_error_code");
                message.setBody("会议码错误，请重新输入");
                HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
            }

        });
    }


    /**
     * Posts the prepared JSON to the confirm URL. On code 200 it stores device_uid and auth_token
     * in the shared DralaLiaLogic.sMeetingState before calling startLinkTv, so the link starts
     * with those values already set. A non-200 code, a missing key or an unparsable body all
     * broadcast start_connect_failed.
     */
    public void connectToDevice(org.json.JSONObject json) {
        HttpClient client = HttpClient.getInstance();
        client.post(ServerUrls.getInstance().nfcConfirmUrl,
                json.toString(), null, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
                            if(jsonObject.getInt("code")==200) {
                                DralaLiaLogic.sMeetingState.deviceUid = jsonObject.getLong("device_uid");
                                DralaLiaLogic.sMeetingState.authToken = jsonObject.getString("auth_token");
                                DralaLiaLogic.getInstance().startLinkTv();
                            }else {
                                // Passes the server code as statusCode; onFailure ignores its
                                // arguments, so only the broadcast matters.
                                onFailure(jsonObject.getInt("code"),null,null);
                            }
                        }catch (JSONException e){
                            LogUtil.e(TAG,"--onsuccess--exception-"+e.getMessage());
                            Pigeon.FlutterMessage message =new Pigeon.FlutterMessage();
                            message.setTitle("start_connect_failed");
                            message.setBody("连接失败");
                            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                        Pigeon.FlutterMessage message =new Pigeon.FlutterMessage();
                        message.setTitle("start_connect_failed");
                        message.setBody("连接失败");
                        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                    }
                });
    }

    /**
     * Wraps the pin in a ConfBookingQueryRequestBean inside a BaseJsonBean, serializes it with
     * fastjson and sends it as a TV operation with the fixed code shown; no reply is handled here.
     */
    public void queryConfByPin(String pin) {
        ConfBookingQueryRequestBean requestBean = new ConfBookingQueryRequestBean();
        requestBean.setPin(pin);
        BaseJsonBean jsonBean = new BaseJsonBean();
        jsonBean.setConfBookingQueryRequest(requestBean);
        String json = JSON.toJSONString(jsonBean);
        LogUtil.i(TAG, "queryConfInfo action=" + json);
        DralaLiaLogic.getInstance().sendTvOperationWithData(23, json);
    }

    
    /**
     * Loads the meeting list and reports through callback.onLoaded: grouped rooms on success, or
     * two empty lists on any failure. The success path makes further blocking network calls, so
     * the thread running onSuccess is held for up to about five seconds, three for the room search
     * and two for contact loading.
     */
    public void fetchMeetingList(HiTvEntrancePresenter.ConferenceListCallback callback) {

        // Start of the elapsed time logged just before the callback.
        long startTime = System.currentTimeMillis();
        HttpClient client = HttpClient.getInstance();
        String infoFlowUrl = ServerUrls.getInstance().infoflowPrefixUrl + MEETING_LIST_PATH;
        org.json.JSONObject json = new org.json.JSONObject();
        try {

            json.put("type",0);
            json.put("showMe",0);
            json.put("pageNumber",1);
            json.put("pageSize",10);

            json.put("timeZone",8);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
            // Returning here skips the request, and on this path the callback is not called.
            return;
        }

        // Keyed by the numeric room id from ContactsWithMeeting.getRoomIdXp; each key gets one
        // RoomMeetingEntity that collects every meeting matched to it.
        Map<Long,RoomMeetingEntity> roomMeetingEntityMap=new HashMap<>();
        // Filled by loadRoomContacts' response callbacks, which can still write after its wait
        // times out, so a concurrent map is needed.
        ConcurrentHashMap<String, ContactsWithMeeting> remarkContactsWithMeetingMap=new ConcurrentHashMap<>();
        // Filled by searchMeetingRooms, keyed by mrId, one entry per room that has a
        // DEVICE_TYPE_ITV device.
        ConcurrentHashMap<Long, SearMeetingRoomResult.MeetingRoom> meetingRoomMap=new ConcurrentHashMap<>();
        client.post(infoFlowUrl, json.toString(), null, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);


                LogUtil.d(TAG, responseString);

                // fastjson returns null for a null or empty body; that case and any non-200 code
                // end in onFailure, which calls back with empty lists.
                SearchMeetingResult result = JSON.parseObject(responseString, SearchMeetingResult.class);
                if (result == null || result.getCode() != 200) {
                    onFailure(statusCode, headers, responseString);
                    return;
                }
                SearchMeetingResult.Data data = result.getData();
                if (data == null) {
                    onFailure(statusCode, headers, responseString);
                    return;
                }

                // getTimeInMillis is epoch time whatever the zone, and this Calendar is never
                // refreshed, so every meeting is compared with the same instant in seconds.
                TimeZone tz = TimeZone.getTimeZone("GMT-08:00");
                Calendar calendar = Calendar.getInstance(tz);
                List<SearchMeetingResult.Data.Meeting> meetingList = data.getMeetings();
                List<SearchMeetingResult.Data.Meeting> usefulMeetings = new ArrayList<>();
                Set<String> searchRemark=new HashSet<>();
                List<SearchMeetingResult.Data.Meeting> allMeetings=new ArrayList<>();
                for (SearchMeetingResult.Data.Meeting meeting : meetingList) {
                    String location = meeting.location;
                    long currentTime = calendar.getTimeInMillis() / 1000;
                    // 只处理正在进行中的会议
                    if (currentTime >= meeting.startTime && currentTime <= meeting.endTime) {
                        // Every in-progress meeting is kept here for the second callback list even
                        // without a usable location; only meetings whose location yields remarks
                        // go on to room matching.
                        allMeetings.add(meeting);
                        if (TextUtils.isEmpty(location)) {
                            continue;
                        }
                        List<String> remarks = meeting.processLocation(location);
                        if (remarks.isEmpty()) {
                            continue;
                        }
                        // The set drops duplicate remarks, so two meetings naming the same place
                        // trigger one search.
                        searchRemark.addAll(remarks);
                        usefulMeetings.add(meeting);

                    }
                }


                // Blocks until every search finishes or the timeout passes; rooms that arrive
                // later are absent from the snapshot taken on the next line.
                searchMeetingRooms(searchRemark,meetingRoomMap);

                ArrayList<SearMeetingRoomResult.MeetingRoom> meetingRooms = new ArrayList<>(meetingRoomMap.values());

                // Also blocks; maps each room's search key, the remark that found it, to its
                // contacts, and late responses are likewise missed by the loop below.
                loadRoomContacts(meetingRooms,remarkContactsWithMeetingMap);
                for (SearchMeetingResult.Data.Meeting meeting : usefulMeetings) {
                    // getLocations supplies the remarks looked up here; a remark with no loaded
                    // contacts is skipped.
                    List<String> remarks = meeting.getLocations();
                    for (String remark : remarks) {
                        ContactsWithMeeting contactsWithMeeting = remarkContactsWithMeetingMap.get(remark);
                        if(contactsWithMeeting==null)
                            continue;
                        // The room id string must parse as a decimal long; it becomes the grouping
                        // key.
                        long mrIdForXp = Long.parseLong(contactsWithMeeting.getRoomIdXp());



                        RoomMeetingEntity roomMeetingEntity = roomMeetingEntityMap.get(mrIdForXp);
                        if (roomMeetingEntity == null) {
                            roomMeetingEntity=new RoomMeetingEntity(contactsWithMeeting.getDisplayName(), contactsWithMeeting.getNote(),
                                    contactsWithMeeting.getRemark(), mrIdForXp);
                            long tvid=contactsWithMeeting.getTvUid();
                            // A zero tvUid leaves the summary unset.
                            if(tvid!=0){
                                roomMeetingEntity.setSummary(String.valueOf(tvid));
                            }
                            roomMeetingEntityMap.put(mrIdForXp,roomMeetingEntity);
                        }
                        // A meeting whose remarks match two rooms joins both entities and gains
                        // two contacts, e.g. remarks A and B mapping to rooms 101 and 102 give
                        // entities 101 and 102 each listing it, with getContactsWithMeetings() of
                        // size 2.
                        meeting.addMeetingRoom(contactsWithMeeting);
                        roomMeetingEntity.addMeeting(meeting);
                    }
                }


                ArrayList<RoomMeetingEntity> roomMeetingsList = new ArrayList<>(roomMeetingEntityMap.values());
                ArrayList<SearchMeetingResult.Data.Meeting> innerStepMeetings = new ArrayList<>();
                // Each entity keeps only meetings that are linked (more than one contact and more
                // than one location) or have a nonzero meetingType. Walking backwards means a
                // removal never skips the next element, and entities whose lists empty stay in the
                // result.
                for (RoomMeetingEntity entity : roomMeetingsList) {
                    List<SearchMeetingResult.Data.Meeting> realMeetings = entity.getMeetings();
                    for (int i = realMeetings.size()-1; i >=0; i--) {
                        SearchMeetingResult.Data.Meeting curMeeting = realMeetings.get(i);
                        boolean isLinkStep = curMeeting.getContactsWithMeetings().size() > 1 && curMeeting.getLocations().size() > 1;
                        if ((isLinkStep || curMeeting.meetingType != 0)) {
                            // A meeting kept in several rooms is added once per room, so this
                            // count can exceed the number of distinct meetings.
                            innerStepMeetings.add(curMeeting);
                        }else{
                            realMeetings.remove(curMeeting);
                        }
                    }
                }
                // The same rule applied to the flat list: a meeting with fewer than two contacts
                // survives only with a nonzero meetingType.
                for(int i=allMeetings.size()-1;i>=0;i--){
                    SearchMeetingResult.Data.Meeting curMeeting=allMeetings.get(i);
                    boolean isLinkStep = curMeeting.getContactsWithMeetings().size() > 1 && curMeeting.getLocations().size() > 1;
                    if(!isLinkStep&&curMeeting.meetingType==0){
                        allMeetings.remove(curMeeting);
                    }
                }

                // Exactly one kept entry sorts rooms by name; zero or several sort by start time,
                // e.g. one linked meeting kept in two rooms counts twice and so selects time
                // order.
                if(innerStepMeetings.size()==1){
                    sortMembers(roomMeetingsList, createNameComparator());
                }else{
                    sortMembers(roomMeetingsList, createTimeComparator());
                }
                long endTime = System.currentTimeMillis();

                // Elapsed seconds with a fraction, e.g. 2350 ms logs 2.35.
                LogUtil.w(TAG, "request total time " + (endTime - startTime) / 1000.0f);
                callback.onLoaded(roomMeetingsList, allMeetings);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                super.onFailure(statusCode, headers, responseString);
                // Both lists are immutable empties; the callback must not add to them.
                callback.onLoaded(Collections.emptyList(), Collections.emptyList());
            }
        });
    }

    /**
     * Fetches display info for each room in parallel and fills map with its contacts, keyed by the
     * room's search key, waiting at most two seconds. An empty list gives a zero-count latch, so
     * the wait returns at once.
     */
    public void loadRoomContacts(@NonNull List<SearMeetingRoomResult.MeetingRoom> mrList, Map<String, ContactsWithMeeting> map) {

        CountDownLatch roomLatch = new CountDownLatch(mrList.size());
        for (SearMeetingRoomResult.MeetingRoom meetingRoom:mrList) {

            // This is the fastjson JSONObject, so put throws no checked exception, unlike the
            // org.json bodies elsewhere.
            JSONObject json = new JSONObject();
            json.put("mrId", meetingRoom.mrId);
            LogUtil.d(TAG,"mrid->"+meetingRoom.mrId);
            HttpClient.getInstance().post(ServerUrls.getInstance().xpcPrefixUrl +
                            "meeting/displayInfo",
                    json.toString(), null, new HttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            JSONObject responseObject = JSON.parseObject(responseString);
                            if (responseObject == null) {
                                onFailure(statusCode, headers, responseString);
                                return;
                            }
                            if (responseObject.getIntValue("code") != 200) {
                                onFailure(statusCode, headers, responseString);
                                return;
                            }

                            MeetingEntity meetingEntity = JSON.parseObject(responseObject.getString("roominfo"),
                                    MeetingEntity.class);
                            if (meetingEntity == null) {
                                onFailure(statusCode, headers, responseString);
                                return;
                            }
                            // The id comes from the search result, not from roominfo.
                            meetingEntity.setId(meetingRoom.mrId);
                            for(SearMeetingRoomResult.MeetingRoom.DeviceInfo info :meetingRoom.deviceList) {
                                if (info.type != DEVICE_TYPE_ITV) {
                                    continue;
                                }
                                // Each DEVICE_TYPE_ITV device puts a contact, with its remark set
                                // to that device's code, under the same key, so the last such
                                // device's put remains; rooms sharing a search key overwrite one
                                // another the same way.
                                String remark=meetingRoom.getSearchKey();
                                if (meetingEntity.getDeviceInfoList() != null && !meetingEntity.getDeviceInfoList().isEmpty()) {
                                    ContactsWithMeeting contactsWithMeeting = meetingEntity.getContactsWithMeetingFromDeviceList();
                                    contactsWithMeeting.setRemark(info.code);
                                    map.put(remark, contactsWithMeeting);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                            super.onFailure(statusCode, headers, responseString);
                            LogUtil.e(TAG,"getMeetingDetailAsync"+responseString);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Counting down here ties each latch step to the end of a request
                            // rather than to a particular outcome.
                            roomLatch.countDown();
                        }
                    });

        }
        try {
            // The boolean result is ignored: after two seconds the method returns with whatever
            // entries have arrived.
            roomLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG,"",e);
        }
    }

    /**
     * Searches rooms for each remark in parallel and puts those with a DEVICE_TYPE_ITV device into
     * results, tagged with the remark that found them, waiting up to SEARCH_TIMEOUT_SECONDS. An
     * empty set returns at once.
     */
    public void searchMeetingRooms(Set<String> remarks,ConcurrentHashMap<Long, SearMeetingRoomResult.MeetingRoom> results) {
        HttpClient client = HttpClient.getInstance();
        String url = ServerUrls.getInstance().xpcPrefixUrl + MEETING_SEARCH_PATH;
        CountDownLatch latch = new CountDownLatch(remarks.size());

        for (String remark : remarks) {
            org.json.JSONObject json = new org.json.JSONObject();
            try {
                json.put("q", remark);
                json.put("tp", SEARCH_TYPE_ROOM);

            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
                return;
            }
            client.post(url, json.toString(), null, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    SearMeetingRoomResult result = JSON.parseObject(responseString, SearMeetingRoomResult.class);
                    if (result == null || result.code != 200) {
                        onFailure(statusCode, headers, responseString);
                        return;
                    }

                    List<SearMeetingRoomResult.MeetingRoom> list = result.mrList;
                    if (list == null || list.isEmpty()) {
                        onFailure(statusCode, headers, responseString);
                        return;
                    }
                    ArrayList<SearMeetingRoomResult.MeetingRoom> targetList = new ArrayList<>();
                    // Only the first five rooms per remark are considered, e.g. eight results keep
                    // indices 0 to 4.
                    if(list.size()>5){
                        targetList.addAll(list.subList(0,5));
                    }else{
                        targetList.addAll(list);
                    }
                    for (SearMeetingRoomResult.MeetingRoom meetingRoom : targetList) {

                        List<SearMeetingRoomResult.MeetingRoom.DeviceInfo> infoList =
                                meetingRoom.deviceList;
                        // A room needs both a non-empty device list and isContainITv to pass.
                        if (infoList == null || infoList.isEmpty()||!meetingRoom.isContainITv()) {
                            continue;
                        }
                        for(SearMeetingRoomResult.MeetingRoom.DeviceInfo info :infoList) {
                            if (info.type != DEVICE_TYPE_ITV) {
                                continue;
                            }

                            // Repeats harmlessly for each matching device; if two remarks find the
                            // same mrId, whichever response lands last sets the key and the stored
                            // room.
                            meetingRoom.setSearchKey(remark);
                            results.put(meetingRoom.mrId, meetingRoom);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, HttpHeader[] headers, String responseString) {
                    super.onFailure(statusCode, headers, responseString);
                    LogUtil.e(TAG,"searchMeetingRoomCode"+responseString);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    latch.countDown();
                }
            });
        }
        try {
            // Ignoring the result means searches still running after the timeout may add rooms
            // after the caller has copied the map.
            latch.await(SEARCH_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LogUtil.e(TAG,"",e);
        }

    }

    /**
     * Sorts in place; any exception from the sort or the comparator is logged and swallowed,
     * leaving the list in whatever order the sort had reached.
     */
    public void sortMembers(List<RoomMeetingEntity> entities, Comparator<RoomMeetingEntity> comparator) {
        try {
            Collections.sort(entities, comparator);
        } catch (Exception ex) {
            VoipFacade.logCallError(TAG, "sort ConferenceMember list error", ex);
        }
    }

    /**
     * Forwards the candidate rooms and the current room id to VoipTopicMemberChooseActivity.
     */
    public void openMeetingRoomChooser(Activity activity,ArrayList<ContactsWithMeeting> user, long currentRoomId) {
        VoipTopicMemberChooseActivity.startToChooseMeetingRoomToCall(activity,user, currentRoomId);
    }


    /**
     * One Collator for Locale.CHINA is created per comparator and reused by every comparison it
     * makes.
     */
    public Comparator<RoomMeetingEntity> createNameComparator() {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        return (s1, s2) -> compareByName(collator, s1, s2);
    }

    public Comparator<RoomMeetingEntity> createTimeComparator() {
        return HiTvMeetingHandler::compareByTime;
    }
    /**
     * Null entities sort after non-null ones; names are compared through collation keys, so the
     * order follows the collator's locale rules rather than raw char codes.
     */
    public static int compareByName(Collator collator, RoomMeetingEntity s1, RoomMeetingEntity s2) {

        if (s1 == null && s2 == null) return 0;
        if (s1 == null) return 1;
        if (s2 == null) return -1;

        CollationKey k1 = collator.getCollationKey(s1.getName());
        CollationKey k2 = collator.getCollationKey(s2.getName());
        return k1.compareTo(k2);
    }
    /**
     * Nulls last, then ascending start time; Long.compare avoids the overflow that subtracting
     * longs could cause.
     */
    public static int compareByTime(RoomMeetingEntity s1, RoomMeetingEntity s2) {
        if (s1 == null && s2 == null) return 0;
        if (s1 == null) return 1;
        if (s2 == null) return -1;
        return Long.compare(s1.getStartTime(), s2.getStartTime());
    }
    /**
     * Callback shape for reporting rooms and meetings; both lists are declared non-null.
     */
    public interface MeetingListCallback{
        void onResult(@NonNull List<RoomMeetingEntity> meetingRooms, @NonNull List<SearchMeetingResult.Data.Meeting> meetings);
    }
}

/*
 * Models a decoded meeting search reply: a code, a message and a Data block with a user id and
 * today's meetings. Each Meeting carries its schedule fields plus two local lists filled after
 * decoding: processLocation parses the location text into short room names, and addMeetingRoom
 * collects distinct ContactsWithMeeting entries, whose count together with meetingType decides
 * isMultiPlaceMeeting.
 */
package com.baidu.hi.hitvlink.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;

import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;

public class SearchMeetingResult extends BaseEntity {
    @JSONField(name = "code")
    public int code;

    @JSONField(name = "data")
    public Data data;

    @JSONField(name = "msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public static class Data extends BaseEntity {
        @JSONField(name = "imid")
        public long imid;
        @JSONField(name = "today")
        public List<Meeting> meetings;

        /**
         * Returns a new empty list when the field is null, so items added to that result are not
         * kept.
         */
        @NonNull
        public List<Meeting> getMeetings() {
            return meetings == null ? new ArrayList<>() : meetings;
        }

        public long getImid() {
            return imid;
        }

        public static class Meeting extends BaseEntity {
            private static final String TAG = "Meeting";
            public static final int TYPE_CALL = 0;
            public static final int TYPE_ENTER = 1;

            @JSONField(name = "confId")
            public String confId;

            @JSONField(name = "subject")
            public String subject;

            @JSONField(name = "date")
            public String date;

            @JSONField(name = "period")
            public String period;

            /**
             * hitv返回的地点，例如：xxx - xxx - yyy
             */
            @JSONField(name = "location")
            public String location;

            /**
             * 拆分后的会议地点，例如：华南基地 - 成都三楼 - 会议室1
             * 取：会议室1
             */
            private List<String> locations = new ArrayList<>();

            @JSONField(name = "bzStatus")
            public int bzStatus;

            @JSONField(name = "status")
            public int status;

            @JSONField(name = "startTime")
            public long startTime;

            @JSONField(name = "endTime")
            public long endTime;

            @JSONField(name = "confClass")
            public int confClass;

            @JSONField(name = "pin")
            public String pin;

            @JSONField(name = "organizer")
            public String organizer;

            @JSONField(name = "id")
            public int id;

            @JSONField(name = "recording")
            public int recording;

            @JSONField(name = "masterId")
            public int masterId;

            @JSONField(name = "hasMeetingSummary")
            public boolean hasMeetingSummary;

            @JSONField(name = "week")
            public String week;

            @JSONField(name = "videoUrl")
            public String videoUrl;

            @JSONField(name = "recurrenceId")
            public int recurrenceId;

            @JSONField(name = "meetingType")
            public int meetingType;

            /**
             * Distinct entries added through addMeetingRoom; getContactsWithMeetings hands out
             * this same list, and its size drives isMultiPlaceMeeting.
             */
            private final ArrayList<ContactsWithMeeting> mContactsWithMeetings = new ArrayList<>();

            /**
             * Skips an entry that contains already finds, which relies on
             * ContactsWithMeeting.equals, so a repeated add leaves the list unchanged.
             */
            public void addMeetingRoom(@NonNull ContactsWithMeeting contactsWithMeeting) {
                if (!mContactsWithMeetings.contains(contactsWithMeeting)) {
                    mContactsWithMeetings.add(contactsWithMeeting);
                }
            }

            public List<String> getLocations() {
                return locations == null ? new ArrayList<>() : locations;
            }

            /**
             * 处理地址
             * 用 , 切分
             */
            @NonNull
            public List<String> processLocation(String s) {

                // Splits on commas, trims each part and keeps one short name per part: the text
                // after the last " - " when present, else the text before the first space. E.g. "A
                // - B - Room1, X Y" gives [Room1, X].
                VoipFacade.logCallNotice(TAG, "process locations  " + s);

                ArrayList<String> temp = new ArrayList<>();
                // An empty or null input returns here without touching locations, so an earlier
                // parsed list stays in place.
                if (TextUtils.isEmpty(s)) {
                    return temp;
                }
                try {
                    String[] ls = s.split(",");
                    for (String l : ls) {

                        String location = l.trim();

                        // Blank parts, such as the gap in "a,,b", are dropped.
                        if (TextUtils.isEmpty(location)) {
                            continue;
                        }

                        // 处理以 - 分割的情况
                        if (location.contains(" - ")) {

                            String[] subL = location.split(" - ");
                            if (subL.length >= 2) {
                                // 取最后一个
                                location = subL[subL.length - 1];
                            }
                        } else {

                            // With no space the whole trimmed part is kept, e.g. "Room2" stays
                            // "Room2".
                            int firstSpaceIndex = location.indexOf(" ");
                            if (firstSpaceIndex >= 0) {

                                // 字符串的索引从0开始，不需要+1了
                                // 取第一个空格之前的字符串作为会议室名
                                location = location.substring(0, firstSpaceIndex);
                            }
                        }

                        if (!TextUtils.isEmpty(location)) {
                            temp.add(location);
                        }
                    }
                } catch (Exception e) {
                    // On an exception the names gathered so far are still stored and returned
                    // below.
                    LogUtil.e(TAG, "process locations error ", e);
                }

                // Stores the result so getLocations returns the latest parse.
                locations = temp;
                return temp;
            }

            @NonNull
            public ArrayList<ContactsWithMeeting> getContactsWithMeetings() {
                return mContactsWithMeetings;
            }

            public int getMeetingType() {
                return meetingType;
            }

            /**
             * True only for TYPE_CALL meetings with at least two distinct ContactsWithMeeting
             * entries; one entry or none gives false.
             */
            public boolean isMultiPlaceMeeting() {

                return mContactsWithMeetings.size() > 1 && meetingType == TYPE_CALL;
            }

            /**
             * True exactly when meetingType equals TYPE_CALL; TYPE_ENTER or any other value gives
             * false.
             */
            public boolean isNotOnlineMeeting() {

                return meetingType == TYPE_CALL;
            }
        }
    }

}

/*
 * Holds a decoded meeting-room search reply: a result code and a list of rooms, each with an id, a
 * name and its devices. Rooms compare and hash by mrId alone, and isContainITv scans a room's
 * devices for the TV type; searchKey has no JSON mapping and is set through setSearchKey.
 */
package com.baidu.hi.hitvlink.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.BaseEntity;

import java.util.List;

public class SearMeetingRoomResult extends BaseEntity {

    @JSONField(name = "code")
    public int code;

    @JSONField(name = "mrList")
    public List<MeetingRoom> mrList;

    @Override
    public String toString() {
        return "SearMeetingRoomResult{" +
                "code=" + code +
                ", mrList=" + mrList +
                '}';
    }

    public static class MeetingRoom extends BaseEntity {
        /**
         * Device type value that isContainITv looks for in DeviceInfo.type.
         */
        public static final int DEVICE_TV = 7; //iTV

        @JSONField(name = "mrId")
        public long mrId;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "deviceList")
        public List<DeviceInfo> deviceList;
        /**
         * Has no JSONField annotation; getSearchKey returns an empty string while it is null.
         */
        private String searchKey;

        public String getSearchKey() {
            return searchKey == null ? "" : searchKey;
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }

        /**
         * Returns false for a null device list, otherwise true as soon as any device has type
         * DEVICE_TV; an empty list gives false.
         */
        public boolean isContainITv() {
            if (deviceList == null) return false;
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.type == DEVICE_TV) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "MeetingRoom{" +
                    "mrId=" + mrId +
                    ", name='" + name + '\'' +
                    ", deviceList=" + deviceList +
                    '}';
        }

        /**
         * Two rooms are equal when their mrId matches, whatever their names or devices, so lists
         * and sets treat rooms with the same id as duplicates.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            MeetingRoom meetingRoom = (MeetingRoom) o;

            return mrId == meetingRoom.mrId;
        }

        /**
         * Folds the 64-bit mrId into an int by XORing its high and low halves, the same mix
         * Long.hashCode uses, which keeps hashes consistent with equals.
         */
        @Override
        public int hashCode() {
            return (int) (mrId ^ (mrId >>> 32));
        }

        public static class DeviceInfo extends BaseEntity {
            @JSONField(name = "code")
            public String code;
            @JSONField(name = "name")
            public String name;
            @JSONField(name = "mobile")
            public String mobile;
            @JSONField(name = "type")
            public int type;
            @JSONField(name = "extAttrTel")
            public String extAttrTel;

            @Override
            public String toString() {
                return "DeviceInfo{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        ", mobile='" + mobile + '\'' +
                        ", type=" + type +
                        ", extAttrTel='" + extAttrTel + '\'' +
                        '}';
            }
        }

    }
}

/*
 * Models a physical meeting room and the call devices attached to it. The device list comes from
 * the deviceinfo JSON string through setDeviceInfo, from setDeviceInfoList or from a parcel. The
 * nested MeetingDeviceEntity classifies each device by a case-insensitive match of its type
 * against the four DEVICE_ constants. canVoiceCall, canVideoCall, getShowTel and
 * getContactsWithMeetingFromDeviceList all walk that list; getShowTel reorders it in place, and
 * getContactsWithMeetingFromDeviceList writes tvUid. Both classes parcel their fields in one fixed
 * order, which their Parcel constructors read back in the same order.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 物理会议室实体类
 */

public class MeetingEntity extends ArHolderA implements Parcelable {

    /**
     * 设备类型 Cisco
     */
    public static final String DEVICE_CISCO = "Cisco";
    /**
     * 设备类型 Hibox
     */
    public static final String DEVICE_HI_BOX = "Hibox";
    /**
     * 设备类型 Hitv
     */
    public static final String DEVICE_HI_TV = "Hitv";
    /**
     * 设备类型 Lync八爪鱼
     */
    public static final String DEVICE_LYNC = "Lync八爪鱼";

    private long id;

    private String name;

    private int capacity;

    private int video;

    private String meetingTel;

    private String meetingEmail;

    private String model;

    private String serialNumber;

    private String location;

    /**
     * Raw JSON array of devices; deviceInfoList is its parsed form, and setDeviceInfo is the only
     * method that updates both.
     */
    @JSONField(name = "deviceinfo")
    private String deviceInfo;

    /**
     * Null until setDeviceInfo receives a non-blank string, setDeviceInfoList is called or a
     * parcel supplies it. Every query below treats null as having no devices.
     */
    private List<MeetingDeviceEntity> deviceInfoList;

    private long imid;

    private long timestamp;

    /**Hitv设备的uid*/
    private long tvUid;

    private String ciscoPhone;

    private String lyncNum;

    /**
     * 当前会议是否可以语音通话
     * @return  true：可以语音通话  false：不可以语音通话
     */
    public boolean canVoiceCall(){
        // True as soon as one device passes isVoiceDevice, which means any Hibox, or a Lync device
        // that has a tel or a Lync number.
        if (deviceInfoList == null) {
            return false;
        }
        for(MeetingDeviceEntity entity : deviceInfoList){
            if(entity.isVoiceDevice()){
                return true;
            }
        }
        return false;
    }

    /**
     * 当前会议是否可以视频通话
     * @return true：当前会议可以视频通话  false：当前会议不可以打视频
     */
    public boolean canVideoCall(){
        // True if any device is a Hitv or a Cisco; Hibox and Lync devices never qualify.
        if (deviceInfoList == null) {
            return false;
        }
        for(MeetingDeviceEntity entity : deviceInfoList){
            if(entity.isVideoDevice()){
                return true;
            }
        }
        return false;
    }

    /**
     * 根据会议相关联的设备列表构建呼叫对象
     * @return  包含相关联设备的呼叫对象
     */
    @NonNull
    public ContactsWithMeeting getContactsWithMeetingFromDeviceList(){
        // The room id is passed as a string, and the note is getDetailLocation(), so a missing
        // location or serial number appears as the text null.
        ContactsWithMeeting contactsWithMeeting = new ContactsWithMeeting();
        contactsWithMeeting.setDisplayName(name);
        contactsWithMeeting.setRoomIdXp(String.valueOf(id));
        contactsWithMeeting.setNote(getDetailLocation());

        if(deviceInfoList == null || deviceInfoList.isEmpty()) {
            return contactsWithMeeting;
        }

        // Each device type fills its own slot, so if two devices share a type, the later one in
        // the list wins, and other types are ignored. The Hitv branch also stores the uid in this
        // entity's tvUid, so calling this method changes getTvUid().
        for(MeetingDeviceEntity entity : deviceInfoList) {
            if(DEVICE_HI_BOX.equalsIgnoreCase(entity.getDeviceType())){
                contactsWithMeeting.setDeviceId(entity.uid);
            } else if(DEVICE_CISCO.equalsIgnoreCase(entity.getDeviceType())) {
                contactsWithMeeting.setCiscoPhone(entity.tel);
            } else if(DEVICE_LYNC.equalsIgnoreCase(entity.getDeviceType())) {
                contactsWithMeeting.setLyncNum(entity.lyncNum);
            } else if(DEVICE_HI_TV.equalsIgnoreCase(entity.getDeviceType())) {
                tvUid = entity.uid;
                contactsWithMeeting.setTvUid(tvUid);
            }
        }

        return contactsWithMeeting;
    }

    /**
     * 获取会议要显示的电话号码
     * @return  如果会议没有要显示的电话号码，返回null
     */
    public String getShowTel() {
        if(deviceInfoList == null || deviceInfoList.isEmpty()){
            return null;
        }
        // Sorts the shared list in place by ascending phone weight (Hibox 1, Lync 2, Hitv 3, Cisco
        // 4, anything else 100), so getDeviceInfoList() sees the new order afterwards. The weights
        // are small, so the subtraction cannot overflow.
        Collections.sort(deviceInfoList, (o1, o2) -> o1.getPhoneWeight() - o2.getPhoneWeight());

        // The first device below weight 100 that has a tel wins, or failing that one with a Lync
        // number; reaching weight 100 ends the search. For example, a Cisco with tel "800" and a
        // Hibox with neither number sort as Hibox then Cisco, and "800" is returned.
        for(MeetingDeviceEntity entity : deviceInfoList) {
            if(entity.getPhoneWeight() >= 100) {
                break;
            } else if(!TextUtils.isEmpty(entity.getTel())) {
                return entity.getTel();
            } else if(!TextUtils.isEmpty(entity.getLyncNum())){
                return entity.getLyncNum();
            }
        }
        return null;
    }

    public void setDeviceInfo(String deviceInfo) {
        // A blank string only replaces the stored text, and the parsed list keeps its previous
        // value. Malformed JSON throws from parseArray to the caller before the text is stored.
        if(StringCheckUtils.isNonBlankString(deviceInfo)) {
            deviceInfoList = JSON.parseArray(deviceInfo, MeetingDeviceEntity.class);
        }
        this.deviceInfo = deviceInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the reads in MeetingEntity(Parcel) field for field;
        // changing the order on one side only shifts every later read.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(capacity);
        dest.writeInt(video);
        dest.writeString(meetingTel);
        dest.writeString(meetingEmail);
        dest.writeString(model);
        dest.writeString(serialNumber);
        dest.writeString(location);
        dest.writeString(deviceInfo);
        // writeList stores each device as a Parcelable, and a null list as a null marker.
        dest.writeList(deviceInfoList);
        dest.writeLong(imid);
        dest.writeLong(timestamp);
        dest.writeLong(tvUid);
        dest.writeString(ciscoPhone);
        dest.writeString(lyncNum);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds a MeetingEntity from a
     * parcel.
     */
    public static final Creator<MeetingEntity> CREATOR = new Creator<MeetingEntity>() {
        @Override
        public MeetingEntity createFromParcel(Parcel in) {
            return new MeetingEntity(in);
        }

        @Override
        public MeetingEntity[] newArray(int size) {
            return new MeetingEntity[size];
        }
    };

    public MeetingEntity(Parcel in) {
        id = in.readLong();
        name = in.readString();
        capacity = in.readInt();
        video = in.readInt();
        meetingTel = in.readString();
        meetingEmail = in.readString();
        model = in.readString();
        serialNumber = in.readString();
        location = in.readString();
        deviceInfo = in.readString();
        deviceInfoList = new ArrayList<>();
        // The MeetingDeviceEntity class loader lets the parcel resolve the device CREATOR; a list
        // written as null comes back as null.
        deviceInfoList = in.readArrayList(MeetingDeviceEntity.class.getClassLoader());
        imid = in.readLong();
        timestamp = in.readLong();
        tvUid = in.readLong();
        ciscoPhone = in.readString();
        lyncNum = in.readString();
    }

    public MeetingEntity() {

    }

    /**会议室设备类型实体类*/
    public static class MeetingDeviceEntity extends ArHolderA implements Parcelable{
        /**
         * Compared case-insensitively against the DEVICE_ constants by every method below; null
         * and unknown values take the fallback branches.
         */
        private String deviceType;

        /**设备的电话号码*/
        public String tel;

        /**设备的uid号码*/
        public long uid;

        /**LYNC设备的号码*/
        public String lyncNum;

        /**
         * 当前终端是否可以视频通话
         * @return  true：可以视频通话  false：不可以视频通话
         */
        public  boolean isVideoDevice(){
            // Decided by type alone: only Hitv and Cisco count, whatever numbers the device has.
            return (DEVICE_HI_TV.equalsIgnoreCase(deviceType) || DEVICE_CISCO.equalsIgnoreCase(deviceType));
        }

        /**
         * 当前终端是否可以语音通话
         * @return  true：可以语音通话  false：不可以语音通话
         */
        public boolean isVoiceDevice(){
            // A Hibox always counts. Otherwise the device needs a non-empty tel or Lync number and
            // must also be of type Lync, so a Cisco with a tel still returns false.
            if(DEVICE_HI_BOX.equalsIgnoreCase(deviceType)){
                return true;
            } else if((tel!=null && tel.length()>0) || (lyncNum!=null && lyncNum.length()>0)){
                return DEVICE_LYNC.equalsIgnoreCase(deviceType);
            } else {
                return false;
            }
        }

        /**
         * 获取终端在列表上的显示权重
         * @return  一个权重值
         */
        public int getListShowWeight(){
            // Orders devices for display as Hitv, Hibox, Cisco, Lync, unlike getPhoneWeight, which
            // puts Hibox and Lync first; null and unknown types get 100 and sort last.
            if(deviceType == null){
                return 100;
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_TV)) {
                return 1;
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_BOX)){
                return 2;
            } else if(deviceType.equalsIgnoreCase(DEVICE_CISCO)) {
                return 3;
            } else if(deviceType.equalsIgnoreCase(DEVICE_LYNC)){
                return 4;
            } else {
                return 100;
            }
        }

        /**
         * 获取电话显示的优先级，值越小越优先，100表示不显示电话
         * @return  优先级
         */
        public int getPhoneWeight(){
            // getShowTel both sorts by this value and stops its scan at the first 100.
            if(deviceType == null){
                return 100;
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_BOX)){
                return 1;
            } else if(deviceType.equalsIgnoreCase(DEVICE_LYNC)){
                return 2;
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_TV)) {
                return 3;
            } else if(deviceType.equalsIgnoreCase(DEVICE_CISCO)) {
                return 4;
            } else {
                return 100;
            }
        }

        /**
         * 获取设备的显示名称
         * @return  设备名称，未知类型返回类型名称
         */
        public String getShowName(){
            // Hitv and Hibox names come from string resources through HiApplication.context plus a
            // fixed suffix, and Cisco and Lync use fixed text, with Lync labelled as Polycom. Any
            // other type is returned as it is, and a null type gives null.
            if(deviceType == null){
                return null;
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_TV)) {
                return HiApplication.context.getString(R.string.hitv) + "视频设备";
            } else if(deviceType.equalsIgnoreCase(DEVICE_HI_BOX)){
                return HiApplication.context.getString(R.string.hibox) + "智能设备";
            } else if(deviceType.equalsIgnoreCase(DEVICE_CISCO)) {
                return "Cisco视频设备";
            } else if(deviceType.equalsIgnoreCase(DEVICE_LYNC)){
                return "Polycom语音设备";
            }  else {
                return deviceType;
            }
        }

        public MeetingDeviceEntity() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order that MeetingDeviceEntity(Parcel) reads: type, tel, uid, Lync number.
            dest.writeString(deviceType);
            dest.writeString(tel);
            dest.writeLong(uid);
            dest.writeString(lyncNum);
        }

        /**
         * Used through the class loader passed to readArrayList in MeetingEntity(Parcel).
         */
        public static final Creator<MeetingDeviceEntity> CREATOR = new Creator<MeetingDeviceEntity>() {
            @Override
            public MeetingDeviceEntity createFromParcel(Parcel in) {
                return new MeetingDeviceEntity(in);
            }

            @Override
            public MeetingDeviceEntity[] newArray(int size) {
                return new MeetingDeviceEntity[size];
            }
        };

        public MeetingDeviceEntity(Parcel in) {
            deviceType = in.readString();
            tel = in.readString();
            uid = in.readLong();
            lyncNum = in.readString();
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getLyncNum() {
            return lyncNum;
        }

        public void setLyncNum(String lyncNum) {
            this.lyncNum = lyncNum;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
    }


    public int getCapacity() {
        return capacity;
    }

    public String getCiscoPhone() {
        return ciscoPhone;
    }

    public String getDetailLocation() {
        // Plain concatenation: location "F3" with a null serial number gives "F3 null".
        return location + " " + serialNumber;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Returns the live list rather than a copy, so sorting in getShowTel and changes by callers
     * are shared.
     */
    public List<MeetingDeviceEntity> getDeviceInfoList() {
        return deviceInfoList;
    }

    public long getId() {
        return id;
    }

    public long getImid() {
        return imid;
    }

    public String getLocation() {
        return location;
    }

    public String getLyncNum() {
        return lyncNum;
    }

    public String getMeetingEmail() {
        return meetingEmail;
    }

    public String getMeetingTel() {
        return meetingTel;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Reflects a Hitv device only after getContactsWithMeetingFromDeviceList has run, unless the
     * value was set directly or read from a parcel.
     */
    public long getTvUid() {
        return tvUid;
    }

    public int getVideo() {
        return video;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCiscoPhone(String ciscoPhone) {
        this.ciscoPhone = ciscoPhone;
    }

    /**
     * Bypasses setDeviceInfo, so the deviceInfo text is left unchanged.
     */
    public void setDeviceInfoList(List<MeetingDeviceEntity> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImid(long imid) {
        this.imid = imid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLyncNum(String lyncNum) {
        this.lyncNum = lyncNum;
    }

    public void setMeetingEmail(String meetingEmail) {
        this.meetingEmail = meetingEmail;
    }

    public void setMeetingTel(String meetingTel) {
        this.meetingTel = meetingTel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTvUid(long tvUid) {
        this.tvUid = tvUid;
    }

    public void setVideo(int video) {
        this.video = video;
    }

}

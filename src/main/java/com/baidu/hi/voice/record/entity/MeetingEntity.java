/*
 * Holds one conference participant device, filled from JSON where fastjson maps the keys uid,
 * scene_type and phone_num onto imid, sceneType and phoneNum. The plat string classifies the
 * device through the is*Device checks. That class then decides how transToContactsWithMeeting lays
 * out the entity as a ContactsWithMeeting for a call. getDisplayName and setRoomIdXp replace empty
 * input with fallback values. The raw fields are read directly by the conversion, so it does not
 * see those fallbacks.
 */
package com.baidu.hi.voice.record.entity;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;

/**
 * 通化设备所组成的entity
 */
public class MeetingEntity extends ArHolderA implements Cloneable {

    private static final String TAG = "MeetingEntity";

    /**
     * 通过hi box发起的会议
     */
    private static final int SCENE_TYPE_HIBOX_DEFAULT = 1;
    public static final int SCENE_TYPE_HIBOX_TRANSFER = 2;
    /**
     * 因主持人或其他的原因被踢掉
     */
    public static final int SCENE_TYPE_KICK_OUT = 3;
    /**
     * 匿名参会人
     */
    public static final int SCENE_TYPE_ANONYMOUS = 5;

    /**
     * 插件的uid
     */
    @JSONField(name = "uid")
    private String imid;


    /**
     * 插件设备端的标识信息
     */
    private String deviceId;

    /**
     * 插件所在的平台
     */
    private String plat;

    /**
     * 插件端显示名，包括电话号码的情况
     */
    private String displayName;

    private String innerId;

    /**
     * 该参会人员所处的会议室id
     */
    private String roomIdXp;

    /**
     * 所处会议的场景是什么
     */
    @SceneType
    @JSONField(name = "scene_type")
    private int sceneType;

    /**
     * 如果通过电话来呼，所添加的电话号码
     */
    @JSONField(name = "phone_num")
    private String phoneNum;

    /**
     * Null or empty names become a localized placeholder string, so callers of this getter never
     * see an empty name.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return HiApplication.getInstance().getString(R.string.meeting_search_devide);
        }
        return displayName;
    }

    /**
     * 设置所在会议室的xp地址
     *
     * @param roomIdXp 会议室的xp
     */
    public void setRoomIdXp(String roomIdXp) {
        // Null or empty input is stored as "0", so a room id that has gone through this setter is
        // never empty.
        if (TextUtils.isEmpty(roomIdXp)) {
            this.roomIdXp = "0";
        } else {
            this.roomIdXp = roomIdXp;
        }
    }

    /**
     * The device class picks the argument layout. The isCiscoDevice branch is tested first,
     * ignores imid, passes 0 in both id slots and attaches phoneNum. A new-TV device puts the
     * parsed imid in the last slot, and a Hibox device puts it in the first slot. Any other
     * platform, or a TV or Hibox device with an empty imid, yields null. Example: plat "vhbox" and
     * imid "123" give (123, roomIdXp, displayName, 0). A non-numeric imid makes Long.parseLong
     * throw NumberFormatException.
     */
    public ContactsWithMeeting transToContactsWithMeeting() {
        if (isCiscoDevice()) {
            ContactsWithMeeting contactsWithMeeting = new ContactsWithMeeting(0, roomIdXp, displayName, 0);
            contactsWithMeeting.setCiscoPhone(phoneNum);
            return contactsWithMeeting;
        } else if (isNewTvDevice() && !TextUtils.isEmpty(imid)) {
            return new ContactsWithMeeting(0, roomIdXp, displayName, Long.parseLong(imid));
        } else if (isHiboxDevice() && !TextUtils.isEmpty(imid)) {
            return new ContactsWithMeeting(Long.parseLong(imid), roomIdXp, displayName, 0);
        }
        return null;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the String field values. If cloning
     * fails, the error is logged and a fresh empty entity is returned instead of throwing.
     */
    @NonNull
    @Override
    public MeetingEntity clone() {
        try {
            return (MeetingEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(TAG, "", e);
            return new MeetingEntity();
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImid() {
        return imid;
    }

    public String getInnerId() {
        return innerId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPlat() {
        return plat;
    }

    public String getRoomIdXp() {
        return roomIdXp;
    }

    public int getSceneType() {
        return sceneType;
    }

    /**
     * Only sceneType decides this; plat plays no part.
     */
    public boolean isAnonymous() {
        return sceneType == SCENE_TYPE_ANONYMOUS;
    }

    /**
     * These platform checks use exact, case-sensitive matching, so a null or differently cased
     * plat makes every check return false.
     */
    public boolean isCiscoDevice() {
        return "cisco".equals(plat);
    }

    public boolean isHiTvDevice() {
        return "hitv".equals(plat);
    }

    public boolean isHiboxDevice() {
        return "vhbox".equals(plat);
    }

    public boolean isNewTvDevice() {
        return "vhtv".equals(plat);
    }

    /**
     * web端参会者
     * @return true is web
     */
    public boolean isWebDevice() {
        return "webim".equals(plat);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public void setInnerId(String innerId) {
        this.innerId = innerId;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    /**
     * The IntDef is a lint-time check only; nothing at runtime rejects other sceneType values.
     */
    @IntDef({SCENE_TYPE_HIBOX_DEFAULT, SCENE_TYPE_HIBOX_TRANSFER, SCENE_TYPE_KICK_OUT, SCENE_TYPE_ANONYMOUS})
    public @interface SceneType {
    }
}

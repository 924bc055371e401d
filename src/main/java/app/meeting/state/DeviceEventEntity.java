/*
 * Plain data holder for one device event. It records which device and function it targets, the
 * command data, a result code with messages, the sender uid, a status and a list of event
 * channels. Fields are public and also exposed through getters and setters that neither check nor
 * convert values.
 */
package app.meeting.state;

import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.devicelinkage.entity.EventFuncEntity;

import java.util.List;

public class DeviceEventEntity {

    /**
     * 设备uid
     */
    public String   deviceId;
    /**
     * 操作设备类型
     */
    public DeviceConstant.DeviceType deviceType;
    /**
     * 功能类型
     */
    public int      funcType;
    /**
     * 功能id
     */
    public int      funcId;
    /**
     * 控制命令
     */
    public String   data;
    /**
     * 错误码
     */
    public int      resCode;
    /**
     * 错误描述 - 文字消息
     */
    public String   resMsg = "";
    /**
     * 内部错误说明
     */
    public String   resInternalMsg  = "";
    /**
     * 发送者uid
     */
    public long     fromUid;
    /**
     * 设备状态
     */
    public int      status;

    /**
     * 事件通道
     */
    public List<EventFuncEntity> eventFuncs;

    /**
     * Leaves every field at its default, so callers fill the fields through the setters or
     * directly.
     */
    public DeviceEventEntity() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getData() {
        return data;
    }

    public DeviceConstant.DeviceType getDeviceType() {
        return deviceType;
    }

    public long getFromUid() {
        return fromUid;
    }

    public List<EventFuncEntity> getEventFuncs() {
        return eventFuncs;
    }

    public int getFuncId() {
        return funcId;
    }

    public int getFuncType() {
        return funcType;
    }

    public int getResCode() {
        return resCode;
    }

    /**
     * Returns an empty string unless it has been set, because the field starts as "".
     */
    public String getResInternalMsg() {
        return resInternalMsg;
    }

    /**
     * Starts as "" like resInternalMsg, so this is non-null unless it is set to null.
     */
    public String getResMsg() {
        return resMsg;
    }

    public int getStatus() {
        return status;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDeviceType(DeviceConstant.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setEventFuncs(List<EventFuncEntity> eventFuncs) {
        this.eventFuncs = eventFuncs;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public void setFuncType(int funcType) {
        this.funcType = funcType;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public void setResInternalMsg(String resInternalMsg) {
        this.resInternalMsg = resInternalMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // The output leaves out deviceId, status and eventFuncs; add them here if logs need them.
        return "DeviceEventEntity{" +
                "deviceType=" + deviceType +
                ", funcType=" + funcType +
                ", funcId=" + funcId +
                ", data='" + data + '\'' +
                ", resCode=" + resCode +
                ", resMsg='" + resMsg + '\'' +
                ", resInternalMsg='" + resInternalMsg + '\'' +
                ", fromUid=" + fromUid +
                '}';
    }
}

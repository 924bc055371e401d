/*
 * Collects statistics for one call and hands them on as a log record. Call logic fills the public
 * fields through setters, many of which are aliases that write the same field. It also uses append
 * helpers for the state track, rate changes and AR operations. report() passes this object to
 * ReportManager. prepareContent, after the parent's preparation, writes the fields into headObject
 * and bodyObject. It reads the background state, VPN use, cached SDK addresses and HiDnsLogic
 * endpoints at that moment, not when the fields were set.
 */
package com.baidu.hi.voice.entities;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.LocalLog;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.logic.HiDnsLogic;
import com.baidu.hi.utils.AppStateUtils;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.voice.utils.SpilVoipConstant;

import app.messaging.AudioModeProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import account2.AccountManager2;

import app.meeting.state2.MediaCtlAddr;

/**
 * <li> 通话上报日志
 */
public class CallReport extends LocalLog {

    /**
     * Written to the head as "action"; it defaults to "voip_trace", and setAction replaces it.
     */
    public String action = "voip_trace";
    /**
     * 进会入口
     */
    public int entrance = 0;
    /**
     * 通话是否主动发起者
     */
    public int isCaller = 0;

    /**
     * 是否由单人转多人
     */
    public int isDual2Multi = 0;

    /**
     * 会议类型
     */
    public int confType = 0;
    /**
     * 呼叫类型
     */
    public int callType = 0;
    /**
     * 创建时间
     */
    public long createTime = 0;
    /**
     * 入会方式
     */
    public int joinType = 0;
    /**
     * 通话开始时间
     */
    public long startTime = 0;
    /**
     * 入会时间
     */
    public long joinTime = 0;
    /**
     * 结束通话时间
     */
    public long exitTime = 0;
    /**
     * 本次通话时长
     */
    public int callDuration = 0;
    /**
     * 会议唯一标识
     */
    public long cid = 0;
    public int rid = 0;
    /**
     * 本次通话过程中状态记录
     */
    public String stateTrack = "";
    /**
     * 建立会议RCODE
     */
    public int createRcode = 0;
    /**
     * 建立会议的PSTN RCODE
     */
    public int createPstnRcode = 0;
    /**
     * 入会RCODE
     */
    public int joinRcode = 0;

    /**
     * Holds 1 or 0, set through setSrv2Pstn's boolean.
     */
    public int srv2Pstn = 0;
    /**
     * dcr, dcrCode and dcrMsg are reported as "dcr", "dcr_code" and "dcr_msg". The three-argument
     * setDcr, setFailure and setReportError set all three together. The single-field aliases
     * further down overwrite one field at a time, so the last write to each field wins.
     */
    public int dcr = 0;

    public int dcrCode = 0;

    public String dcrMsg;

    /**
     * 在线成员数
     */
    public int onlineNum = 0;
    /**
     * 追呼总次数
     */
    public int addMemberNum = 0;
    /**
     * 通话质量记录
     */
    public String qualityTrack = "0";

    /**
     * 扬声器类型记录
     */
    public List<String> spkTypeList = new ArrayList<>();

    /**
     * 摄像头类型记录
     */
    public List<String> cameraTypeList = new ArrayList<>();


    /**
     * 麦克风状态
     */
    public int micState = 0;

    public long stateTimestamp = 0;


    public boolean pusher = false;

    /**
     * 是否有振铃回执
     */
    public boolean ringRecipt = false;

    public int pstnReason = 0;

    /**
     * 打断类型
     */
    public int interruptType;

    // 前后台切换记录
    public List<String> backgroundList = new ArrayList<>();

    public int uploadFlag;

    // 被踢次数
    public int kickOutCnt;

    // 取消添加次数
    public int cancelAddCnt;

    // flutter视频配置
    public int flutterVideoConfig = 0;

    public int upgrade = 0;

    public int encrypt;

    // AR与美颜
    public final List<String> arOpList = new ArrayList<>();

    // 存储码率变化
    public final JSONArray rateChangeList = new JSONArray();

    // 状态修复信息
    public String statusFixInfo = "";

    /**
     * 拨号盘选择数量
     */
    public int selectDialPadNum;

    /**
     * 拨号盘选择手机联系人数量
     */
    public int selectPhoneContactNum;

    /**
     * 拨号盘选择手机通讯录数量
     */
    public int selectPhoneBookNum;

    /**
     * Both fields refer to one SdkNetStatus object: netStatus is initialised after sdkNetStatus
     * and copies its reference. Changes made through either name therefore appear in
     * "spil_sdk_network_status".
     */
    public final SdkNetStatus sdkNetStatus = new SdkNetStatus();
    public final SdkNetStatus netStatus = sdkNetStatus;
    public int sdkRegisterStatus = 0;
    /** 通话网格的行、层、列 */
    public int gridRows;
    /**
     * The three grid sizes start at 0 and are reported in rows x columns x depth order. For
     * example, rows 2, columns 3 and depth 1 give "2x3x1"; if none is set the value is "0x0x0".
     */
    public int gridDepth;
    public int gridColumns;

    /**
     * Seeds rateChangeList with one type-1 entry, so a new report starts with a "16" key stamped
     * at construction time. It also sets log type 2 on the parent; the other assignments repeat
     * the field defaults.
     */
    public CallReport() {
        super();
        addRateChange(1);
        micState = 0;
        stateTimestamp = 0;
        kickOutCnt = 0;
        cancelAddCnt = 0;
        upgrade = 0;
        sdkRegisterStatus = 0;
        setLogType(2);
    }

    /**
     * Sets the disconnect triple in one call; setFailure and setReportError forward here.
     */
    public void setDcr(int dcr, int dcrCode, String dcrMsg) {
        this.dcr = dcr;
        this.dcrCode = dcrCode;
        this.dcrMsg = dcrMsg;
    }

    // util 为 1 时获取媒体地址，为 2 时获取信令地址
    public final String getHidnsAddress(int util) {
        // Returns an empty string when util is neither 1 nor 2, or when HiDnsLogic returns null
        // for the service. The two cases differ only in the service name, "voip_v3" or "voip_v2".
        String hidnsAddress = "";
        List<ServerAddress> ipLists = new ArrayList<>();
        // IPs and ports go into separate HashSets, so duplicates collapse and each IP loses its
        // pairing with its port. For example, two endpoints on different IPs that share one port
        // give two IPs but a single port, and neither array has a guaranteed order.
        Set<String> ipList = new HashSet<>();
        Set<String> portList = new HashSet<>();
        switch (util) {
            case 1:
                ipLists = HiDnsLogic.getInstance().getHiDnsEndpoints("voip_v3");
                if (ipLists != null) {
                    for (ServerAddress address : ipLists) {
                        ipList.add(address.getIp());
                        portList.add(String.valueOf(address.getPort()));
                    }
                    String[] stringArray = ipList.toArray(new String[0]);
                    String[] portListStringArray = portList.toArray(new String[0]);
                    MediaCtlAddr mediaCtlAddr = new MediaCtlAddr(stringArray, portListStringArray);
                    // Serialised with fastjson on every call, so each report reflects the
                    // endpoints HiDnsLogic holds when prepareContent runs.
                    hidnsAddress = JSON.toJSONString(mediaCtlAddr);
                }
                break;
            case 2:
                ipLists = HiDnsLogic.getInstance().getHiDnsEndpoints("voip_v2");
                if (ipLists != null) {
                    for (ServerAddress address : ipLists) {
                        ipList.add(address.getIp());
                        portList.add(String.valueOf(address.getPort()));
                    }
                    String[] stringArray = ipList.toArray(new String[0]);
                    String[] portListStringArray = portList.toArray(new String[0]);
                    MediaCtlAddr mediaCtlAddr = new MediaCtlAddr(stringArray, portListStringArray);
                    hidnsAddress = JSON.toJSONString(mediaCtlAddr);
                }
                break;

            default:
                break;
        }
        return hidnsAddress;
    }

    /**
     * 添加码率变化
     *
     * @param type 码率类型
     */
    public void addRateChange(int type) {
        // Appends one single-key object per call: the key is chosen by type and the value is the
        // current time in milliseconds. Type 0 gives "48", 1 gives "16", 2 and 3 both give "8",
        // and anything else gives "-1". For example, addRateChange(3) then addRateChange(0) adds
        // {"8": t1} then {"48": t2}; repeated types stay as separate entries.
        JSONObject rateObj = new JSONObject();
        String key = "";
        switch (type) {
            case 0:
                key = "48";
                break;
            case 1:
                key = "16";
                break;
            case 2:
            case 3:
                key = "8";
                break;
            default:
                key = "-1";
        }
        rateObj.put(key, System.currentTimeMillis());
        rateChangeList.add(rateObj);
    }

    @Override
    public void prepareContent() {
        // The parent's preparation runs first. The puts below then add to the inherited headObject
        // and bodyObject, replacing any key of the same name.
        super.prepareContent();
        headObject.put("action", action);
        String uname = AccountManager2.getInstance().getUserKey();
        // A null or empty user key is reported as "-".
        headObject.put("uname", TextUtils.isEmpty(uname) ? "-" : uname);
        bodyObject.put("entrance", entrance);
        bodyObject.put("isCaller", isCaller);
        bodyObject.put("isDual2Multi", isDual2Multi);
        bodyObject.put("confType", confType);
        bodyObject.put("callType", callType);
        bodyObject.put("createTime", createTime);
        bodyObject.put("joinType", joinType);
        bodyObject.put("startTime", startTime);
        bodyObject.put("joinTime", joinTime);
        bodyObject.put("exitTime", exitTime);
        bodyObject.put("callDuration", callDuration);
        bodyObject.put("cid", cid);
        bodyObject.put("rid", rid);
        bodyObject.put("stateTrack", stateTrack);
        bodyObject.put("createRcode", createRcode);
        bodyObject.put("createPstnRcode", createPstnRcode);
        bodyObject.put("joinRcode", joinRcode);
        bodyObject.put("srv2Pstn", srv2Pstn);
        bodyObject.put("dcr", dcr);
        bodyObject.put("dcr_code", dcrCode);
        bodyObject.put("dcr_msg", dcrMsg);
        bodyObject.put("onlineNum", onlineNum);
        bodyObject.put("addmemberNum", addMemberNum);
        // Report keys are fixed strings that do not always match the field names, as with
        // addmemberNum, qulityTrack and dcr_code. Renaming a key changes the report format.
        bodyObject.put("qulityTrack", qualityTrack);
        // Carries the whole JSONArray, oldest entry first, including the entry the constructor
        // added.
        bodyObject.put("rate_change", rateChangeList);
        bodyObject.put("micState", micState);
        bodyObject.put("md5", getIdentity());
        // pusher and ringRecipt go out as the strings "1" and "0". "interrupt" is the constant 1,
        // while "interrupt_type" carries the field.
        bodyObject.put("pusher", pusher ? "1" : "0");
        bodyObject.put("ringrecipt", !ringRecipt ? "0" : "1");
        bodyObject.put("pstn_reason", pstnReason);
        bodyObject.put("interrupt", 1);
        bodyObject.put("interrupt_type", interruptType);
        bodyObject.put("flutter_video_config", flutterVideoConfig);
        // The three dial-pad counts are added only for entrance 11 (ENTRANCE_11), and only when
        // non-zero. For other entrances, or for a zero count, the key is absent rather than 0.
        if (entrance == 11) {
            if (selectDialPadNum != 0) {
                bodyObject.put("select_dial_pad_num", selectDialPadNum);
            }
            if (selectPhoneContactNum != 0) {
                bodyObject.put("select_phone_contact_num", selectPhoneContactNum);
            }
            if (selectPhoneBookNum != 0) {
                bodyObject.put("select_phone_book_num", selectPhoneBookNum);
            }
        }
        bodyObject.put("kick_out_cnt", kickOutCnt);
        bodyObject.put("cancel_add_cnt", cancelAddCnt);
        bodyObject.put("upgrade", upgrade);
        // Reads the app state at report time: 0 when the app is in the background, 1 otherwise.
        // The recorded switch history goes separately under "is_background".
        bodyObject.put("is_backgrouund", AppStateUtils.isAppInBackground() ? 0 : 1);
        // Lists are flattened with Arrays.toString, so a list holding a and b becomes the string
        // "[a, b]", and an empty list becomes "[]".
        bodyObject.put("spk_type", Arrays.toString(spkTypeList.toArray(new String[0])));
        bodyObject.put("camera_type", Arrays.toString(cameraTypeList.toArray(new String[0])));
        bodyObject.put("is_background", Arrays.toString(backgroundList.toArray(new String[0])));
        // The media and control addresses come from SpilVoipConstant's cached values and from
        // HiDnsLogic (media is util 1, control is util 2), and all of them are read now.
        bodyObject.put("sdk_media_addr", getSdkMediaAddress());
        bodyObject.put("sdk_ctl_addr", SpilVoipConstant.cachedHost);
        bodyObject.put("spil_sdk_network_status", sdkNetStatus.toString());
        bodyObject.put("hidns_media_addr", getHidnsAddress(1));
        bodyObject.put("hidns_ctl_addr", getHidnsAddress(2));
        bodyObject.put("sdk_register_status", sdkRegisterStatus);
        bodyObject.put("encrypt", encrypt);
        bodyObject.put("status_fix_info", statusFixInfo);
        bodyObject.put("ar_op_list", Arrays.toString(arOpList.toArray(new String[0])));
        bodyObject.put("vpn", NetworkUtil2.isVpnUsed() ? 1 : 0);
        bodyObject.put("grid", gridRows + "x" + gridColumns + "x" + gridDepth);
    }

    public final String getSdkMediaAddress() {
        // A null cached IP is reported as an empty string, while cachedHost is put as it is.
        return SpilVoipConstant.cachedIp != null ? SpilVoipConstant.cachedIp : "";
    }

    // 将当前音频模式转换为上报值
    public static int getNetworkType2() {
        // Maps the audio mode to the reported value: 1 gives 4, 4 gives 2, 8 gives 3, and any
        // other mode, 0 included, gives 1.
        int mode = AudioModeProvider.getInstance().getAudioMode();
        switch (mode) {
            case 1:
                return 4;
            case 4:
                return 2;
            case 8:
                return 3;
            default:
                return 1;
        }
    }

    // 推送
    public static final int PUSHER_YES = 1;
    public static final int PUSHER_NO = 0;

    // 振铃回执
    public static final int RINGRECIPT_YES = 1;

    // 打断类型
    public static final int INTERRUPT_TYPE_1 = 1;
    public static final int INTERRUPT_TYPE_2 = 2;
    public static final int INTERRUPT_TYPE_3 = 3;

    // PSTN 原因
    public static final int PSTN_REASON_1 = 1;
    public static final int PSTN_REASON_2 = 2;

    // 进会入口
    public static final int ENTRANCE_0 = 0;
    public static final int ENTRANCE_1 = 1;
    public static final int ENTRANCE_2 = 2;
    public static final int ENTRANCE_3 = 3;
    public static final int ENTRANCE_4 = 4;
    public static final int ENTRANCE_5 = 5;
    public static final int ENTRANCE_6 = 6;
    public static final int ENTRANCE_7 = 7;
    public static final int ENTRANCE_8 = 8;
    public static final int ENTRANCE_9 = 9;
    public static final int ENTRANCE_10 = 10;
    public static final int ENTRANCE_11 = 11;
    public static final int ENTRANCE_12 = 12;
    public static final int ENTRANCE_13 = 13;
    public static final int ENTRANCE_14 = 14;
    public static final int ENTRANCE_15 = 15;
    public static final int ENTRANCE_16 = 16;
    public static final int ENTRANCE_17 = 17;
    public static final int ENTRANCE_18 = 18;
    public static final int ENTRANCE_19 = 19;

    // 麦克风状态
    public static final int MIC_STATE_1 = 1;
    public static final int MIC_STATE_2 = 2;

    // 呼叫类型
    public static final int CALL_TYPE_1 = 1;
    public static final int CALL_TYPE_2 = 2;
    public static final int CALL_TYPE_3 = 3;
    public static final int CALL_TYPE_4 = 4;

    // 会议类型
    public static final int CONF_TYPE_30 = 30;
    public static final int CONF_TYPE_31 = 31;
    public static final int CONF_TYPE_7 = 7;
    public static final int CONF_TYPE_21 = 21;

    // 加入方式
    public static final int JOIN_TYPE_0 = 0;
    public static final int JOIN_TYPE_1 = 1;
    public static final int JOIN_TYPE_2 = 2;
    public static final int JOIN_TYPE_3 = 3;
    public static final int JOIN_TYPE_4 = 4;
    public static final int JOIN_TYPE_5 = 5;
    public static final int JOIN_TYPE_6 = 6;

    // 上报状态
    public static final int REPORT_STATE_1 = 1;
    public static final int REPORT_STATE_2 = 2;
    public static final int REPORT_STATE_3 = 3;
    public static final int REPORT_STATE_4 = 4;

    // 加密模式 on开 off关
    public static final int ENCRYPT_ON = 1;
    /**
     * encrypt starts at 0, which matches neither ENCRYPT_ON nor ENCRYPT_OFF until setEncrypt is
     * called.
     */
    public static final int ENCRYPT_OFF = 2;

    public void setUpgrade(int upgrade) {
        this.upgrade = upgrade;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up in "camera_type"; setEntries forwards here.
     */
    public void setCameraTypeList(List<String> cameraTypeList) {
        this.cameraTypeList = cameraTypeList;
    }

    public void setCancelAddCnt(int cancelAddCnt) {
        this.cancelAddCnt = cancelAddCnt;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setConfType(int confType) {
        this.confType = confType;
    }

    public void setCreatePstnRcode(int createPstnRcode) {
        this.createPstnRcode = createPstnRcode;
    }

    public void setCreateRcode(int createRcode) {
        this.createRcode = createRcode;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDcr(int dcr) {
        this.dcr = dcr;
    }

    public void setDcrCode(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setDcrMsg(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    public void setExitTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setFlutterVideoConfig(int flutterVideoConfig) {
        this.flutterVideoConfig = flutterVideoConfig;
    }

    public void setInterruptType(int interruptType) {
        this.interruptType = interruptType;
    }

    public void setIsCaller(int isCaller) {
        this.isCaller = isCaller;
    }

    public void setDual2Multi(boolean isDual2Multi) {
        this.isDual2Multi = isDual2Multi ? 1 : 0;
    }

    public void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /**
     * Each AR event appends "name:flag:seconds" to arOpList. For example, enabling beauty at
     * 12,345 ms adds "beauty:1:12", because the integer division drops the milliseconds.
     */
    public void addBeautyEvent(boolean isEnable) {
        arOpList.add("beauty:" + (isEnable ? 1 : 0) + ":" + System.currentTimeMillis() / 1000);
    }

    public void setJoinRcode(int joinRcode) {
        this.joinRcode = joinRcode;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public void addCameraEvent(boolean isEnable) {
        arOpList.add("camera:" + (isEnable ? 1 : 0) + ":" + System.currentTimeMillis() / 1000);
    }

    public void addVirtualBgEvent(boolean isEnable) {
        arOpList.add("virtual_bg:" + (isEnable ? 1 : 0) + ":" + System.currentTimeMillis() / 1000);
    }

    public void setJoinType(int joinType) {
        this.joinType = joinType;
    }

    public int getAddMemberNum() {
        return addMemberNum;
    }

    public void setKickOutCnt(int kickOutCnt) {
        this.kickOutCnt = kickOutCnt;
    }

    /**
     * This getter and the ones for cameraTypeList and spkTypeList return the field itself, not a
     * copy. Additions made through the returned list show up in the report.
     */
    public List<String> getBackgroundList() {
        return backgroundList;
    }

    public List<String> getCameraTypeList() {
        return cameraTypeList;
    }

    public void setMicState(int micState) {
        this.micState = micState;
    }

    public int getCancelAddCnt() {
        return cancelAddCnt;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setPstnReason(int pstnReason) {
        this.pstnReason = pstnReason;
    }

    public long getStateTimestamp() {
        return stateTimestamp;
    }

    public int getKickOutCnt() {
        return kickOutCnt;
    }

    public void setPusher(boolean pusher) {
        this.pusher = pusher;
    }

    public void setQualityTrack(String qualityTrack) {
        this.qualityTrack = qualityTrack;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public String getQualityTrack() {
        return qualityTrack;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getSdkRegisterStatusValue() {
        return sdkRegisterStatus;
    }

    public void setRingRecipt(boolean ringRecipt) {
        this.ringRecipt = ringRecipt;
    }

    /**
     * Passes this object, not a snapshot, to ReportManager.
     */
    public void report() {
        ReportManager.getInstance().reportLog(this);
    }

    public void setSdkRegisterStatus(int sdkRegisterStatus) {
        this.sdkRegisterStatus = sdkRegisterStatus;
    }

    public List<String> getSpkTypeList() {
        return spkTypeList;
    }

    public void setSelectDialPadNum(int selectDialPadNum) {
        this.selectDialPadNum = selectDialPadNum;
    }

    public void setSelectPhoneBookNum(int selectPhoneBookNum) {
        this.selectPhoneBookNum = selectPhoneBookNum;
    }

    public String getStateTrack() {
        return stateTrack;
    }

    public void setSelectPhoneContactNum(int selectPhoneContactNum) {
        this.selectPhoneContactNum = selectPhoneContactNum;
    }

    public int getUpgrade() {
        return upgrade;
    }

    public void setSpkTypeList(List<String> spkTypeList) {
        this.spkTypeList = spkTypeList;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSrv2Pstn(boolean srv2Pstn) {
        this.srv2Pstn = srv2Pstn ? 1 : 0;
    }

    public void setAddMemberNum(int addMemberNum) {
        this.addMemberNum = addMemberNum;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBackgroundList(List<String> backgroundList) {
        this.backgroundList = backgroundList;
    }

    public void setStateTrack(String stateTrack) {
        this.stateTrack = stateTrack;
    }

    // The call logic sets the disconnect reason (dcr), its code and message under several names.

    public void setCategory(int dcr) {
        // setCategory through setResult, together with setEndType further down, write dcr only and
        // leave dcrCode and dcrMsg as they were.
        this.dcr = dcr;
    }

    public void setErrorType(int dcr) {
        this.dcr = dcr;
    }

    public void setCode(int dcr) {
        this.dcr = dcr;
    }

    public void setReportType(int dcr) {
        this.dcr = dcr;
    }

    public void setReasonCode(int dcr) {
        this.dcr = dcr;
    }

    public void setResult(int dcr) {
        this.dcr = dcr;
    }

    /**
     * setErrorCode through setIndex, together with setEndReason, write dcrCode. setErrorMessage
     * through setReportReason, together with setEndDesc, write dcrMsg.
     */
    public void setErrorCode(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setStatusCode(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setReportStatus(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setResultCode(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setIndex(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setErrorMessage(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setMessage(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setReasonText(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setDetail(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setReportReason(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setFailure(int dcr, int dcrCode, String dcrMsg) {
        setDcr(dcr, dcrCode, dcrMsg);
    }

    public void setReportError(int dcr, int dcrCode, String dcrMsg) {
        setDcr(dcr, dcrCode, dcrMsg);
    }

    /**
     * The pstn reason: 1 for a media seize, 2 for a pstn seize.
     */
    public void setSubCode(int pstnReason) {
        this.pstnReason = pstnReason;
    }

    /**
     * Members being called; getCallingCount reads the same count.
     */
    public int getCount() {
        return addMemberNum;
    }

    /**
     * setCount, setCallingCount and setAddMemberNum all write addMemberNum, which is reported as
     * "addmemberNum"; the last call wins.
     */
    public void setCount(int addMemberNum) {
        this.addMemberNum = addMemberNum;
    }

    public int getCallingCount() {
        return addMemberNum;
    }

    public void setCallingCount(int addMemberNum) {
        this.addMemberNum = addMemberNum;
    }

    /**
     * 1 caller, 2 callee.
     */
    public void setCallSide(int side) {
        // Only 1 maps to 1; every other side, including the documented 2, becomes 0. setReportRole
        // forwards here, while setCallDirection stores its argument unchanged.
        this.isCaller = side == 1 ? 1 : 0;
    }

    public void setReportRole(int side) {
        setCallSide(side);
    }

    /**
     * setAcceptType and setReportMode are other names for setJoinType, and setMode writes
     * callType.
     */
    public void setAcceptType(int joinType) {
        this.joinType = joinType;
    }

    public void setReportMode(int joinType) {
        this.joinType = joinType;
    }

    public void setMode(int callType) {
        this.callType = callType;
    }

    /**
     * setEndTime writes exitTime, setStartupTime writes createTime, setServerTime writes
     * stateTimestamp, and setStartTimestamp writes startTime.
     */
    public void setEndTime(long exitTime) {
        this.exitTime = exitTime;
    }

    public void setStartupTime(long createTime) {
        this.createTime = createTime;
    }

    public void setServerTime(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /**
     * Appends the state code to the state track, "-" separated.
     */
    public void setStateCode(String state) {
        // Starting from "", setStateCode("a") gives "a", then setPhase(3) gives "a-3", then
        // setJoinTrace("b") gives "a-3-b". A null track counts as empty, while setStateTrack and
        // setStateTrace replace the whole track.
        stateTrack = TextUtils.isEmpty(stateTrack) ? state : stateTrack + "-" + state;
    }

    /**
     * Appends the phase to the state track like a state code.
     */
    public void setPhase(int phase) {
        setStateCode(String.valueOf(phase));
    }

    /**
     * Another name for setSdkRegisterStatus; getSdkRegisterStatusValue reads the same field back.
     */
    public void setRegistState(int sdkRegisterStatus) {
        this.sdkRegisterStatus = sdkRegisterStatus;
    }

    /**
     * Writes ringRecipt, which is reported under "ringrecipt" as "1" or "0".
     */
    public void setReportFlag(boolean ringRecipt) {
        this.ringRecipt = ringRecipt;
    }

    /**
     * Marks the interrupt as a finished double call.
     */
    public void setFinished(boolean finished) {
        // setFinished(false) writes 0, clearing any type set earlier by setInterruptType or
        // setLevel. setLevel stores its argument as the interrupt type.
        this.interruptType = finished ? INTERRUPT_TYPE_1 : 0;
    }

    public void setLevel(int level) {
        this.interruptType = level;
    }

    /**
     * Writes flutterVideoConfig, which is reported as "flutter_video_config".
     */
    public void setCapacity(int flutterVideoConfig) {
        this.flutterVideoConfig = flutterVideoConfig;
    }

    /**
     * setCodecMode, setArEnabled and setArFlag append to the same arOpList as the beauty, camera
     * and virtual background events. The middle field holds the mode or a 1/0 flag.
     */
    public void setCodecMode(int mode) {
        arOpList.add("codec:" + mode + ":" + System.currentTimeMillis() / 1000);
    }

    public void setArEnabled(boolean isEnable) {
        arOpList.add("ar:" + (isEnable ? 1 : 0) + ":" + System.currentTimeMillis() / 1000);
    }

    public void setArFlag(boolean isEnable) {
        arOpList.add("ar_flag:" + (isEnable ? 1 : 0) + ":" + System.currentTimeMillis() / 1000);
    }

    public void setCameraOn(boolean isEnable) {
        addCameraEvent(isEnable);
    }

    public void setBeautyOpen(boolean isEnable) {
        addBeautyEvent(isEnable);
    }

    public void setUseVirtualBg(boolean isEnable) {
        addVirtualBgEvent(isEnable);
    }

    /**
     * The camera switch entries.
     */
    public List<String> getEntries() {
        // getEntries and setEntries read and replace cameraTypeList; getAudioModes and
        // setAudioModes do the same for spkTypeList.
        return cameraTypeList;
    }

    public void setEntries(List<String> entries) {
        setCameraTypeList(entries);
    }

    /**
     * Writes entrance, which also decides whether the dial-pad counts are reported.
     */
    public void setReportSource(int entrance) {
        this.entrance = entrance;
    }

    public String getStateTrace() {
        return stateTrack;
    }

    public void setStateTrace(String stateTrack) {
        this.stateTrack = stateTrack;
    }

    public List<String> getAudioModes() {
        return spkTypeList;
    }

    public void setAudioModes(List<String> modes) {
        setSpkTypeList(modes);
    }

    public void setEndType(int dcr) {
        this.dcr = dcr;
    }

    public void setEndReason(int dcrCode) {
        this.dcrCode = dcrCode;
    }

    public void setEndDesc(String dcrMsg) {
        this.dcrMsg = dcrMsg;
    }

    public void setJoinTrace(String trace) {
        setStateCode(trace);
    }

    public void setStartTimestamp(long startTime) {
        this.startTime = startTime;
    }

    public void setCallDirection(int isCaller) {
        this.isCaller = isCaller;
    }

    public int getCancelAddCount() {
        // These accessors are other names for cancelAddCnt, and the remove-member pair below works
        // the same way for kickOutCnt, reported as "kick_out_cnt".
        return cancelAddCnt;
    }

    public void setCancelAddCount(int cancelAddCnt) {
        this.cancelAddCnt = cancelAddCnt;
    }

    public int getRemoveMemberCount() {
        return kickOutCnt;
    }

    public void setRemoveMemberCount(int kickOutCnt) {
        this.kickOutCnt = kickOutCnt;
    }

    /**
     * setRows, setDepth and setColumns feed the "grid" string, which is built in row, column,
     * depth order.
     */
    public void setRows(int rows) {
        gridRows = rows;
    }

    public void setDepth(int depth) {
        gridDepth = depth;
    }

    public void setColumns(int columns) {
        gridColumns = columns;
    }
}

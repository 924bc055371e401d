/*
 * Starts a video conference from a device event and reacts to its result. A request (function type
 * 1) collects members from the shared meeting state and wraps them in a conference-create bean. It
 * then sends that bean JSON-encoded and then Base64-encoded as the entity's data. A successful
 * response closes any member-picker screens on top and opens HiTvControlActivity; a failed one
 * shows the server message as a toast. No network check or linkage dialog is involved.
 */
package app.operation;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.activities.PhoneContactActivity;
import com.baidu.hi.devicelinkage.DeviceConstant;
import com.baidu.hi.hitvlink.activity.HiTvControlActivity;
import com.baidu.hi.hitvlink.json.BaseJsonBean;
import com.baidu.hi.hitvlink.json.ConfCreateRequestBean;
import com.baidu.hi.hitvlink.json.MemberEntity;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.view.AddPhoneNumActivity;
import com.baidu.hi.voice.view.VoipTopicMemberChooseActivity;
import crypto3.ByteEncoder;
import dralalia.DralaLiaLogic;
import app.meeting.state.ConferenceMemberManager;
import app.meeting.state.DeviceEventEntity;
import request.OperationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MakeVideoCallOperation extends BaseOperation {
    public static final String TAG = "MakeVideoCallOperation";

    @Override
    public void handle(DeviceEventEntity entity) {
        // Function types other than 1 and 2 are ignored.
        switch (entity.getFuncType()) {
            case 1: // 发起请求
                // Each list is null unless the device type is HI_TV_NEW with meeting state set, so
                // other device types send an empty member set.
                List<Long> imids = getMeetingIds(entity.getDeviceType());
                List<String> selectedPhones = getMeetingPhones(entity.getDeviceType());
                List<ContactsWithMeeting> meetingContacts = getMeetingContacts(entity.getDeviceType());
                BaseJsonBean o = new BaseJsonBean();
                ConfCreateRequestBean createRequestBean = new ConfCreateRequestBean();
                createRequestBean.setMediaType(2);
                // Members are appended in this order: imids, then phone entries, then meeting
                // contacts. With imids [10] and phones ["p1"], the set holds {imid "10"} then
                // {callNumber "p1"}.
                List<MemberEntity> memberEntities = new ArrayList<>();
                if (null != imids) {
                    for (Long imid : imids) {
                        MemberEntity memberEntity = new MemberEntity();
                        memberEntity.setImid(String.valueOf(imid));
                        memberEntities.add(memberEntity);
                    }
                }
                if (null != selectedPhones) {
                    for (String phone : selectedPhones) {
                        MemberEntity memberEntity = new MemberEntity();
                        memberEntity.setCallNumber(phone);
                        memberEntities.add(memberEntity);
                    }
                }
                if (null != meetingContacts) {
                    for (ContactsWithMeeting meetingContact : meetingContacts) {
                        memberEntities.add(meetingContact.toMemberEntity());
                    }
                }
                createRequestBean.setMemberSet(memberEntities);
                o.setConfCreateRequest(createRequestBean);
                String param = JSON.toJSONString(o);
                LogUtil.i(TAG, "data: " + param);
                // getBytes uses the platform default charset before the JSON is Base64-encoded.
                entity.setData(ByteEncoder.encodeBase64(param.getBytes()));
                OperationRequest operationRequest = new OperationRequest(entity);
                NetManager.getInstance().sendCommandDefault(operationRequest);
                break;
            case 2: // 处理响应
                LogUtil.d(TAG, "response entity:" + entity);
                // Codes 200 and 10281 both count as success here.
                if (entity.getResCode() == 200 || entity.getResCode() == 10281) {
                    BaseActivity activity1 = BaseActivity.getTopActivity();
                    BaseActivity activity2 = BaseActivity.getSecondActivity();
                    // The top screen is finished only when it is one of these four pickers, and
                    // then the one beneath it too if that is a ContactsSelect; otherwise the stack
                    // is left alone.
                    if (activity1 instanceof ContactsSelect || activity1 instanceof AddPhoneNumActivity || activity1 instanceof PhoneContactActivity || activity1 instanceof VoipTopicMemberChooseActivity) {
                        BaseActivity.removeActivity(activity1);
                        activity1.cleanOrignalFinish();
                        if (activity2 instanceof ContactsSelect) {
                            BaseActivity.removeActivity(activity2);
                            activity2.cleanOrignalFinish();
                        }
                    }
                    Intent i = new Intent(HiApplication.getInstance(), HiTvControlActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    HiApplication.getInstance().startActivity(i);
                } else {
                    final Locale locale = LocaleUtil.getCurrentLocale();
                    // This is an exact Locale match: only zh and zh_CN get getResMsg, and other
                    // locales use getResInternalMsg.
                    if (Locale.CHINESE.equals(locale) || Locale.CHINA.equals(locale)) {
                        Utils.postToastText(entity.getResMsg());
                    } else {
                        Utils.postToastText(entity.getResInternalMsg());
                    }
                }
                break;

        }
    }

    /**
     * Returns the meeting state's own list, not a copy. It returns null for other device types or
     * when no meeting state exists.
     */
    public final List<ContactsWithMeeting> getMeetingContacts(DeviceConstant.DeviceType type) {
        if (type == DeviceConstant.DeviceType.HI_TV_NEW) {
            ConferenceMemberManager sMeetingState = DralaLiaLogic.sMeetingState;
            if (sMeetingState == null) {
                return null;
            }
            return sMeetingState.meetingContacts;
        }
        return null;
    }

    /**
     * Follows the same contract as getMeetingContacts, for imidList.
     */
    public final List<Long> getMeetingIds(DeviceConstant.DeviceType type) {
        if (type == DeviceConstant.DeviceType.HI_TV_NEW) {
            ConferenceMemberManager sMeetingState = DralaLiaLogic.sMeetingState;
            if (sMeetingState == null) {
                return null;
            }
            return sMeetingState.imidList;
        }
        return null;
    }

    /**
     * Phone entries come from the meeting state's nameList; the result is null outside HI_TV_NEW
     * or without meeting state.
     */
    public final List<String> getMeetingPhones(DeviceConstant.DeviceType type) {
        if (type == DeviceConstant.DeviceType.HI_TV_NEW) {
            ConferenceMemberManager sMeetingState = DralaLiaLogic.sMeetingState;
            if (sMeetingState == null) {
                return null;
            }
            return sMeetingState.nameList;
        }
        return null;
    }
}

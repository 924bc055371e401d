/*
 * Base class for pickers that open contact selection and send the chosen members back to Flutter.
 * A subclass starts its picker in selectMember and receives the selection through the
 * ContactsSelectCallback it implements. It answers through addMemberReplay, which wraps bizType
 * and the data in a JSON body and broadcasts it as an "add_member_reply" message through
 * HostToFlutterRouter. The five-argument overload packs request id, status, members and error
 * fields into one object and passes it to the single-argument form.
 */
package com.baidu.hi.flutter.memberselect;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

/**
 * @ClassName BaseMemberSelector
 * @Description 调起员工选择页面的基类
 */
public abstract class BaseMemberSelector implements ContactsSelect.ContactsSelectCallback {
    private static final String TAG = "BaseMemberSelector";

    private static final long serialVersionUID = 6471055223133829618L;

    /**
     * Sent as biz_type in every reply this selector broadcasts.
     */
    public final String bizType;

    /**
     * flutter传递的业务类型
     *
     * @param bizType 业务类型
     */
    public BaseMemberSelector(final String bizType) {
        this.bizType = bizType;
    }

    /**
     * 选择成员返回结果给flutter
     *
     * @param result 结果
     */
    public void addMemberReplay(final Object result) {
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("add_member_reply");
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("biz_type", bizType);
        // If putting the data fails, the error is logged and the message is still broadcast
        // without a data key.
        try {
            jsonObj.put("data", result);
        } catch (Exception e) {
            LogUtil.e(TAG, "addMemberReplay error.", e);
        }
        message.setBody(jsonObj.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    /**
     * A reply tied to the request_id Flutter sent: its status, the members picked, or why it failed.
     */
    public void addMemberReplay(final String requestId, final String status, final Object members,
                                final String errorCode, final String errorMsg) {
        JSONObject result = new JSONObject();
        // Null arguments are left out of the serialized text under fastjson's default settings, so
        // a success reply can carry no error keys at all.
        result.put("request_id", requestId);
        result.put("status", status);
        result.put("members", members);
        result.put("error_code", errorCode);
        result.put("error_msg", errorMsg);
        addMemberReplay(result);
    }

    /**
     * 选择成员
     *
     * @param params 额外参数
     */
    public abstract void selectMember(String params);
}

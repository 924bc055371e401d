/*
 * Builds a snapshot of the logged-in user for Flutter from AccountManager2's current user, its
 * employee details and the ToggleState setting. handleSync returns a Pigeon.User, or null when no
 * user is logged in. getUserInfoObject reuses handleSync and copies its fields into a JSONObject,
 * and getUserInfoJson serialises that object; params are ignored.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Pigeon;

import account2.AccountManager2;
import meeting2.ToggleState;
import app.config10.StoragePaths;

/**
 * 用户信息 事件处理
 */
public class UserInfoEventHandler implements FlutterEventHandler {

    @Nullable
    @Override
    public Object handleSync(String params) {

        User user = AccountManager2.getInstance().getNowUser();
        // With no current user, getUserInfoObject and getUserInfoJson also return null.
        if (user == null) {
            return null;
        }

        Pigeon.User pigeonUser = new Pigeon.User();
        pigeonUser.setAccount(user.account);
        pigeonUser.setCorpAuthed(user.isBeepAvailable());
        pigeonUser.setCorpId(user.getCorpId());
        pigeonUser.setDisplayName(user.getNickOrDisplay());
        // Both display-name fields get the same getNickOrDisplay value.
        pigeonUser.setDisplayNameSkipComment(user.getNickOrDisplay());
        pigeonUser.setImid(user.imid);
        // The head URL is the stored head value prefixed with StoragePaths.headUrlPrefix.
        pigeonUser.setHead(StoragePaths.headUrlPrefix + user.head);
        pigeonUser.setNickName(user.nickname);
        pigeonUser.setIsAnonymous(user.isAnonymous());
        pigeonUser.setAllowPstn(ToggleState.getInstance().isEnabled());

        EmployeeEntity employeeEntity = user.getEmployeeInfo();
        // Staff fields and hasLandline are set only when employee info exists; otherwise they stay
        // unset on the Pigeon.User.
        if (employeeEntity != null) {
            pigeonUser.setStaffName(employeeEntity.getName());
            pigeonUser.setStaffMobile(employeeEntity.getMobile());
            pigeonUser.setStaffEmail(employeeEntity.getEmail());

            boolean hasLandline = false;
            for (EmployeeAttrEntity attr : employeeEntity.parseAndGetEntities()) {
                // hasLandline becomes true only for an attribute named 座机 whose first value is
                // non-empty; the loop stops at the first match.
                if (TextUtils.equals(attr.getName(), "座机") && !TextUtils.isEmpty(attr.getFirstValue())) {
                    hasLandline = true;
                    break;
                }
            }
            pigeonUser.setHasLandline(hasLandline);
        }
        return pigeonUser;
    }

    @Override
    public boolean handleAsync(@Nullable String params, @NonNull Pigeon.ApiResult<Object> callback) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, callback);
    }

    //获取对象，返回JSON格式的string字符串
    @Nullable
    public String getUserInfoJson() {
        JSONObject jsonObject = getUserInfoObject();
        if (jsonObject != null) {
            return JSON.toJSONString(jsonObject);
        }
        return null;
    }

    //获取对象，返回JSON格式的jsonObject对象
    @Nullable
    public JSONObject getUserInfoObject() {
        // The empty string only satisfies the parameter; handleSync does not read it.
        Pigeon.User user = (Pigeon.User) handleSync("");
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            // displayNameSkipComment is not among the copied keys.
            jsonObject.put("account", user.getAccount());
            jsonObject.put("corpAuthed", user.getCorpAuthed());
            jsonObject.put("corpId", user.getCorpId());
            jsonObject.put("displayName", user.getDisplayName());
            jsonObject.put("imid", user.getImid());
            jsonObject.put("head", user.getHead());
            jsonObject.put("nickName", user.getNickName());
            jsonObject.put("hasLandline", user.getHasLandline());
            jsonObject.put("isAnonymous", user.getIsAnonymous());
            jsonObject.put("staffName", user.getStaffName());
            jsonObject.put("staffEmail", user.getStaffEmail());
            jsonObject.put("allowPstn", user.getAllowPstn());
            jsonObject.put("staffMobile", user.getStaffMobile());
            return jsonObject;
        }
        return null;
    }


}

/*
 * Opens the info page of a group the user has not joined, given the group id as the plain params
 * string. If GroupLogic has no local copy of the group, the handler only requests the group info,
 * so nothing opens on this call. Nothing opens either when there is no top activity. It returns
 * null on every path that returns.
 */
package com.baidu.hi.flutter.event;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.GroupUnjoinedInfo;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.LogUtil;

/**
 * 打开未加入群的群信息页面，本地没有该群信息时先去拉取
 */
public class GroupDetailHandler implements FlutterEventHandler {

    @Override
    public Object handleSync(String params) {
        LogUtil.d("GroupDetailHandler", params);
        // The params must be a decimal number; anything else makes parseLong throw out of this
        // method.
        long gid = Long.parseLong(params);
        Group aGroup = GroupLogic.getInstance().getGroup(gid);
        if (null == aGroup) {
            GroupLogic.getInstance().requestGroupInfo("ContactEmailHandler", gid);
            return null;
        }
        Activity activity = BaseActivity.getTopActivity();
        if (activity == null) {
            return null;
        }
        // The Group object travels to the page as the extra chat_intent_group_entity.
        activity.startActivity(new Intent(HiApplication.context, GroupUnjoinedInfo.class).putExtra("chat_intent_group_entity", aGroup));
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        // 不需要处理异步情况
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}

/*
 * Maps user ids from Flutter to Pigeon.User records. handleSync parses the user_ids array and
 * looks each id up through EmployeeLogic. It copies the head URL, show name, imid and corp id into
 * a list and returns that list, which may be empty.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GetUserInfoHandler implements FlutterEventHandler {

    public static final String USER_INFO_TAG = "GetUserInfoByUserId";

    @Override
    @Nullable
    public Object handleSync(@Nullable String params) {
        LogUtil.d(USER_INFO_TAG, "handleEvent:" + params);
        List<Pigeon.User> result = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(params);
            JSONArray jsonArray = jsonObject.getJSONArray("user_ids");
            for (int i = 0 ; i < jsonArray.size(); i++) {
                String userId = jsonArray.getString(i);
                Friend friend = null;
                // Lookup failures are caught per id. A failing or unknown id adds nothing, and the
                // loop goes on with the next one.
                try {
                    friend = EmployeeLogic.getInstance().getUserByUserId(userId);
                } catch (Exception ex) {
                    LogUtil.e("NativeInfoGetter", "getEmployeeFriendByUserId error!", ex);
                }
                if (friend != null) {
                    Pigeon.User user = new Pigeon.User();
                    user.setHead(friend.getHeadImageUrl());
                    // commentName and displayName both receive the show name.
                    user.setCommentName(friend.getShowName());
                    user.setDisplayName(friend.getShowName());
                    user.setImid(friend.getImid());
                    user.setCorpId(friend.getCorpId());
                    result.add(user);
                }
            }
        } catch (JSONException e) {
            LogUtil.w(USER_INFO_TAG, "", e);
        }
        return result;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }

}

/*
 * Looks up display data for a batch of users whose ids Flutter passes as a JSON array of strings,
 * and answers with a list of Pigeon.User. The signed-in user is answered by UserInfoEventHandler,
 * and other ids come from FriendCache. Ids missing from the cache are sent together to
 * FriendLogic.requestContactInfos and left out of the returned list.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.Nullable;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 批量查询用户信息的方法
 */
public class GetUsersInfoHandler implements FlutterEventHandler {

    public static final String TAG = "GetUsersInfoHandler";

    @Nullable
    @Override
    public Object handleSync(String params) {
        List<Pigeon.User> infoList = new ArrayList<>();
        try {

            // A JSON failure anywhere is caught below and returns whatever users were collected
            // before it, which is an empty list when the array itself fails to parse.
            JSONArray array = new JSONArray(params);

            List<Long> imIdList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                long imid = 0;
                String item = array.getString(i);

                try {
                    // Entries that are not numbers are logged and skipped, and 0 is skipped too,
                    // so ["12","abc","0"] yields at most one user.
                    imid = Long.parseLong(item);
                } catch (Exception e) {
                    LogUtil.e("NativeInfoGetter", "getUsersInfoWith error!" , e);
                    continue;
                }

                if (imid == 0) {
                    continue;
                }

                if (imid == AccountManager2.getInstance().getUserIdValue()) {
                    UserInfoEventHandler handler = new UserInfoEventHandler();
                    // The signed-in user's data comes from UserInfoEventHandler's sync result,
                    // cast to Pigeon.User.
                    Object resp = handler.handleSync(null);
                    infoList.add((Pigeon.User) resp);
                    continue;
                }

                Friend aFriend = FriendCache.getInstance().getCachedFriend(imid);
                if (aFriend != null) {
                    Pigeon.User aResult = new Pigeon.User();
                    aResult.setHead(aFriend.getHeadImageUrl());
                    aResult.setStaffMobile(aFriend.getMobile());
                    aResult.setCommentName(aFriend.monikerName);
                    aResult.setDisplayName(aFriend.getShowName());
                    aResult.setDisplayNameSkipComment(aFriend.getNameAlt2());
                    aResult.setImid(imid);
                    aResult.setCorpId(aFriend.getCorpId());
                    infoList.add(aResult);
                } else {
                    // Uncached ids are only requested here and the list does not wait for them;
                    // for example, three ids with one uncached return two users.
                    imIdList.add(imid);
                }
            }

            // 缓存中没有的用户统一再去请求
            if (!imIdList.isEmpty()) {
                FriendLogic.getInstance().requestContactInfos(imIdList);
            }

        } catch (JSONException e) {
            LogUtil.w(TAG, "", e);
        }
        return infoList;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}

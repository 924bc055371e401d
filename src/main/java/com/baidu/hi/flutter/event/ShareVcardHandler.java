/*
 * Shares a contact or group card from Flutter. handleSync reads chat_id and chat_type, gathers a
 * name and head-image md5 from FriendLogic or GroupLogic, and fills a ShareInfo that describes the
 * card. It then opens ShareLogic's pick-and-send flow on the top activity, and the dialog's
 * right-hand action shows a success toast. It returns null; when params are empty or no activity
 * is on top, it only logs an error.
 */
package com.baidu.hi.flutter.event;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

public class ShareVcardHandler implements FlutterEventHandler {
    @Nullable
    @Override
    public Object handleSync(@Nullable String params) {
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity != null && !TextUtils.isEmpty(params)) {
            JSONObject jsonObject = JSON.parseObject(params);
            long id = jsonObject.getLong("chat_id");
            int type = jsonObject.getInteger("chat_type");
            String headMd5 = null;
            String headType = null;
            String name = null;
            String name2 = null;
            // Type 1 is looked up as a friend, and types 2 and 6 as groups. Any other type leaves
            // name and head empty and still shares a card with the default title.
            switch (type) {
                case 1:
                    Friend friend = FriendLogic.getInstance().getFriendById(id);
                    if (friend != null) {
                        name = friend.nickName;
                        name2 = friend.getShowName();
                        // The first part is used as the md5 and the second as the file type, so a
                        // non-null result must hold at least two elements.
                        String[] splits = friend.splitHeadMd5();
                        if (splits != null) {
                            headMd5 = splits[0];
                            headType = splits[1];
                        }
                    }
                    break;
                case 2:
                case 6:
                    Group group = GroupLogic.getInstance().getGroup(id);
                    if (group != null) {
                        name = group.getDisplayName();
                        String[] splits = group.getHeadParts();
                        if (splits != null) {
                            headMd5 = splits[0];
                            headType = splits[1];
                        }
                    }
                    break;
            }
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.setSrc("android");
            // Falls back to the localized vcard string when no name was found, for example for an
            // unknown friend id.
            shareInfo.setTitle((name == null || name.length() == 0) ? activity.getString(R.string.vcard) : name);
            if (!TextUtils.isEmpty(name2)) {
                shareInfo.showName = name2;
            }
            shareInfo.setDigest(String.valueOf(id));
            // The head fields are set only when the md5 is non-empty; the file type then defaults
            // to jpg if the split gave none.
            if (!TextUtils.isEmpty(headMd5)) {
                shareInfo.setContentMd5(headMd5);
                if (!TextUtils.isEmpty(headType)) {
                    shareInfo.setContentFileType(headType);
                } else {
                    shareInfo.setContentFileType("jpg");
                }
            }
            shareInfo.setContentUrl("www.share.example");
            // The content type follows the same chat_type split. Type 6 gets a topic card although
            // it shares the group lookup above.
            switch (type) {
                case 1:
                    shareInfo.setContentType(ContentType.VCARDFRIEND);
                    break;
                case 2:
                    shareInfo.setContentType(ContentType.VCARDGROUP);
                    break;
                case 6:
                    shareInfo.setContentType(ContentType.VCARDTOPIC);
                    break;
            }
            // param carries the id only when it is positive; digest carries it in every case.
            if (id > 0) {
                shareInfo.param = String.valueOf(id);
            }
            // Both listener callbacks return false; rightLogic also posts the sendok toast.
            ShareLogic.getInstance().selectAndSendInActivity(activity, shareInfo, HiApplication.getInstance().getHandler(), new DialogLogic.DialogListener() {
                @Override
                public boolean leftLogic() {
                    return false;
                }

                @Override
                public boolean rightLogic() {
                    Utils.postToastText(HiApplication.context.getString(R.string.sendok));
                    return false;
                }
            }, false);
        } else {
            // Reached when there is no top activity or params are empty.
            LogUtil.e("StartVoipCallHandler", "params error");
        }
        return null;
    }

    @Override
    public boolean handleAsync(String params, Pigeon.ApiResult result) {
        return EventHandlerDefaults.handleAsyncDefault(this, params, result);
    }
}

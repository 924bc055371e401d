/*
 * Opens the screen that matches a shared card. handleShare reads the content type, title and param
 * from a ShareInfo and sends it to a friend, group, public account, phone contact or robot detail
 * screen. Every handled type except phone contacts parses param as a numeric id; unhandled types
 * do nothing. Each path starts its screen from the stored context.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.hi.activities.FriendData;
import com.baidu.hi.activities.GroupUnjoinedInfo;
import com.baidu.hi.activities.PhoneContactDetail;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.activities.SpecialFriendData;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.ShareInfo;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.utils.IntentUtil;

import app.cache2.GroupAppLogic;

/**
 * 名片、公众号分享内容路由.
 */
public class ShareContentRouter {
    public final Context context;

    public ShareContentRouter(Context context) {
        this.context = context;
    }

    public final void openFriendDetail(long imid) {
        Intent intent;
        // Special service ids open SpecialFriendData with only the id; all other ids open
        // FriendData with info_type 1.
        if (FriendLogic.getInstance().isSpecialServiceId(imid)) {
            intent = new Intent(context, SpecialFriendData.class);
            intent.putExtra("im_id", imid);
        } else {
            intent = new Intent(context, FriendData.class);
            intent.putExtra("info_type", 1);
            intent.putExtra("im_id", imid);
        }
        context.startActivity(intent);
    }

    public final void openGroupDetail(long groupId, String name, ContentType contentType) {
        Group groupInfo = GroupLogic.getInstance().getGroup(groupId);
        // An unknown group, or one whose allowChat is 0, opens the unjoined-info screen; only a
        // known group with chat allowed opens the group info page.
        if (groupInfo == null || groupInfo.allowChat == 0) {
            Group tmpGroup = groupInfo;
            // On a cache miss, a placeholder group is built from the id and the shared name, with
            // type 6 for a topic card and 2 otherwise. A cached group is passed as it is.
            if (tmpGroup == null) {
                tmpGroup = new Group();
                tmpGroup.id = groupId;
                tmpGroup.name = name;
                tmpGroup.type = (contentType == ContentType.VCARDTOPIC) ? 6 : 2;
            }
            IntentUtil.startActivityWithOnlyParcelable(context,
                    GroupUnjoinedInfo.class, "chat_intent_group_entity", tmpGroup);
        } else {
            FlutterPageLauncher.openGroupInfoPage(context, groupInfo);
        }
    }

    public final void openPublicAccount(long publicAccountId) {
        PublicAccount accountInfo = PublicAccountLogic.getInstance()
                .getCachedAccountByPuid(publicAccountId);
        // Both branches open PublicAccountDetail with an "account" extra; on a cache miss the
        // account carries only its id.
        if (accountInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", accountInfo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, PublicAccountDetail.class);
            context.startActivity(intent);
        } else {
            accountInfo = new PublicAccount();
            accountInfo.setAccountId(publicAccountId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("account", accountInfo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(context, PublicAccountDetail.class);
            context.startActivity(intent);
        }
    }

    public void handleShare(long oppositeUid, int oppositeType, ShareInfo shareInfo) {
        // For every type that parses it, Long.parseLong throws NumberFormatException if param is
        // null or not numeric.
        String ref = shareInfo.param;
        ContentType type = shareInfo.getContentType();
        String name = shareInfo.getTitle();

        switch (type) {
            case VCARDPUBLIC:
                openPublicAccount(Long.parseLong(ref));
                break;
            case VCARDFRIEND:
                openFriendDetail(Long.parseLong(ref));
                break;
            case VCARDGROUP:
            case VCARDTOPIC:
                openGroupDetail(Long.parseLong(ref), name, type);
                break;
            case PHONE_CONTACT:
                PhoneContactDetail.gotoPhoneContact(context, name);
                break;
            case VCARDROBOT:
                // Passes the current conversation's uid and type along with the robot id parsed
                // from param and the source tag "start_from_vcard".
                GroupAppLogic.getInstance().gotoRobotDetail(context,
                        oppositeUid, oppositeType, Long.parseLong(ref),
                        "start_from_vcard");
                break;
            // Other content types open nothing.
            default:
                break;
        }
    }
}

/*
 * Hosts the global search Flutter screen as an activity and relays friend and group refresh
 * messages to the Flutter side. Each refresh handled in handleMessage becomes a JSON body, which
 * is broadcast as a titled Pigeon message through HostToFlutterRouter. provideFlutterEngine adds
 * the native web view plugin to the engine the base class supplies. On destroy the activity clears
 * the static contact match sets and removes the receivers for the search event keys before the
 * base teardown runs.
 */
package com.baidu.hi.search.flutterfragment;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.search.flutterchannel.BaiduNativeWebViewPlugin;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel;
import com.baidu.hi.search.flutterchannel.FlutterSearchReceiver;
import com.baidu.hi.utils.LogUtil;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Arrays;

public class GlobalSearchFlutterActivity extends FlutterBaseActivity {

    @Override
    public void handleMessage(Message message) {
        LogUtil.d("FlutterBaseActivity", "handleMessage() called with: msg = [" + Integer.toHexString(message.what) + "]");
        // The base class sees every message first; this switch only adds the search pushes, and
        // message.obj must be a Friend or a Group to match the what value, or the cast fails.
        super.handleMessage(message);
        switch (message.what) {
            case 131080: // single friend info refreshed
                Friend friend = (Friend) message.obj;
                updateFriendInfo(friend);
                LogUtil.i("FlutterBaseActivity", "handleMessage::friends->" + friend);
                break;
            case 131078: // single group info refreshed
                Group group = (Group) message.obj;
                updateGroupInfo(group);
                LogUtil.i("FlutterBaseActivity", "handleMessage::group->" + group);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // These match sets are static on ContactLogic, so they persist beyond this activity unless
        // they are cleared here.
        ContactLogic.matchedGroupIds = null;
        ContactLogic.matchedContactIds = null;
        // Receivers are removed by event key rather than by instance, so any receiver registered
        // for these keys is dropped.
        Flutter2HostApi.getInstance().clearReceiversForEvents(
                Arrays.asList(FlutterSearchReceiver.EVENT_KEYS));
        super.onDestroy();
    }

    @NonNull
    @Override
    public FlutterEngine provideFlutterEngine(@NonNull Context context) {
        // The plugin is added to the engine before it is handed back, so the web view type is
        // registered on the engine this activity uses.
        final FlutterEngine flutterEngine = super.provideFlutterEngine(context);
        flutterEngine.getPlugins().add(new BaiduNativeWebViewPlugin());
        return flutterEngine;
    }

    public void updateFriendInfo(@Nullable Friend friend) {
        LogUtil.d("FlutterBaseActivity", "updateFriendInfo() called with: friend = [" + friend + "]");
        // A null friend sends no update.
        if (friend == null) {
            return;
        }
        final long imId = friend.imId;
        final JSONObject jsonSearchResult = new JSONObject();
        // from_name is added only when the roam message search logic has sender info for this
        // imId; otherwise the key is absent from the body.
        RoamMsgSearchLogic.SenderInfo senderInfo = RoamMsgSearchLogic.getInstance().getUserSenderInfo(imId);
        if (senderInfo != null) {
            LogUtil.d("FlutterBaseActivity", "addRoamMsgExtInfo::" + senderInfo.name);
            jsonSearchResult.put("from_name", senderInfo.name);
        }
        jsonSearchResult.put("chat_id", imId);
        jsonSearchResult.put("name", friend.getShowName());
        jsonSearchResult.put("status", FlutterSearchChannel.getSearchStatus(imId));
        // Friends always pass 1 as the head path type, while groups pass their own type.
        jsonSearchResult.put("head_path",
                FlutterSearchChannel.getHeadPath(1, imId));
        final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        // The title tells friend updates apart from group updates, which go through the same
        // broadcast call.
        message.setTitle("global_search_friend_update");
        message.setBody(jsonSearchResult.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    public void updateGroupInfo(@Nullable Group group) {
        LogUtil.d("FlutterBaseActivity", "updateGroupInfo() called with: group = [" + group + "]");
        // A null group sends no update.
        if (group == null) {
            return;
        }
        // The group body has no status or from_name, but it does add chat_type and member_count.
        final JSONObject jsonSearchResult = new JSONObject();
        jsonSearchResult.put("chat_id", group.id);
        jsonSearchResult.put("chat_type", group.type);
        jsonSearchResult.put("name", group.name);
        jsonSearchResult.put("head_path",
                FlutterSearchChannel.getHeadPath(group.type, group.id));
        jsonSearchResult.put("member_count", group.memberCount);

        final Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("global_search_group_update");
        message.setBody(jsonSearchResult.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

}

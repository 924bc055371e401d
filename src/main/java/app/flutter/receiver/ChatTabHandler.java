/*
 * Connects a Flutter chat-tab screen for one chat, fixed by chatType and chatId, to the native
 * core channel. Flutter messages are dispatched by token. Reorder, update and delete requests
 * arrive as string-valued JSON, are converted into tab items and sent asynchronously. Each reply
 * callback broadcasts its outcome back to Flutter. The tab list is pushed to Flutter as
 * Base64-encoded JSON by sendChatTabList, which also runs after a 419 reply so Flutter can
 * resynchronise its list.
 */
package app.flutter.receiver;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon.ConnectionInfo;
import com.baidu.hi.flutter.base.Pigeon.FlutterMessage;
import com.baidu.hi.flutter.base.Pigeon.ApiResult;
import com.baidu.hi.elveren.ArrayOfChatTabItemT;
import com.baidu.hi.elveren.ChatTabGetInfoReply;
import com.baidu.hi.elveren.ChatTabItemT;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.LogUtil;

import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;

import java.util.ArrayList;
import java.util.List;

public class ChatTabHandler implements FlutterReceiver {

    /**
     * Set once at construction; every reorder, update and delete request targets this chat, while
     * sendChatTabList takes its ids as arguments instead.
     */
    public final int chatType;
    public final long chatId;

    public ChatTabHandler(int chatType, long chatId) {
        this.chatType = chatType;
        this.chatId = chatId;
    }

    /**
     * Queries the tab info synchronously, copies each tab into a JSON object and broadcasts the
     * whole list under the title "chat_tab_fetch".
     */
    public void sendChatTabList(long chatId, int chatType) {
        ChatTabGetInfoReply reply = CoreChannelApi.queryChatTabInfo(ElveRenManager.env, chatType, chatId);
        // With no reply or no tab array, nothing is broadcast at all, so Flutter receives no fetch
        // message in that case.
        if (reply == null || reply.getTabs() == null){
            return;
        }
        ArrayOfChatTabItemT tabs = reply.getTabs();
        FlutterMessage flutterMessage = new FlutterMessage();
        flutterMessage.setTitle("chat_tab_fetch");
        JSONObject ret = new JSONObject();
        JSONArray ja = new JSONArray();
        for (int i = 0; i < tabs.size(); i++){
            // Null entries are skipped, so the JSON list can be shorter than tabs.size().
            if (tabs.get(i) != null) {
                JSONObject tabJson = new JSONObject();
                ChatTabItemT tab = tabs.get(i);
                tabJson.put("tab_IconUrl", tab.getIconUrl());
                // Ids and numeric fields go out as decimal strings; reorder and update parse the
                // same keys back with parseLong and parseInt.
                tabJson.put("tab_id", Long.toString(tab.getTabId()));
                tabJson.put("tab_name", tab.getTabName());
                tabJson.put("tab_link", tab.getTabLink());
                tabJson.put("tab_type", Integer.toString(tab.getTabType()));
                tabJson.put("is_edit", Integer.toString(tab.getIsEditable()));
                ja.add(tabJson);
            }
        }
        ret.put("list", ja);
        byte[] bytes = ret.toString().getBytes();
        // The JSON is sent Base64-encoded in the URL-safe alphabet without line breaks, unlike the
        // reply messages below, which carry plain JSON.
        flutterMessage.setBody(Base64.encodeToString(bytes, Base64.NO_WRAP|Base64.URL_SAFE));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
    }
    public final void reorderChatTabs(JSONObject object) {
        LogUtil.w("ChatTabReorderHandler", " params: " + object);
        // A missing "data" array returns without sending a request or broadcasting any reply.
        JSONArray jsonArray = object.getJSONArray("data");
        if (jsonArray == null) {
            return;
        }
        ArrayOfChatTabItemT tabs = new ArrayOfChatTabItemT();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject js = jsonArray.getJSONObject(i);
            ChatTabItemT tabItem = new ChatTabItemT();
            // Each of these keys must be present and numeric where parsed; a NumberFormatException
            // ends the call before any request is sent.
            tabItem.setTabId(Long.parseLong(js.getString("tab_id")));
            tabItem.setTabName(js.getString("tab_name"));
            tabItem.setTabLink(js.getString("tab_link"));
            tabItem.setTabType(Integer.parseInt(js.getString("tab_type")));
            tabItem.setIsEditable(Integer.parseInt(js.getString("is_edit")));
            tabs.add(tabItem);
        }
        // The tabs are sent in the order of the incoming array.
        CoreChannelApi.chatTabReorderAsync(ElveRenManager.env, chatType, chatId, tabs,
                new ChannelEventHandler.ChatTabReorderHandler() {
                @Override
                public int handleChatTabReorderReply(int returnCode, int ignored) {
                    LogUtil.w("ChatTabReorderHandler", " returnCode: " + returnCode);
                    FlutterMessage flutterMessage = new FlutterMessage();
                    flutterMessage.setTitle("chat_tab_order");
                    JSONObject ret = new JSONObject();
                    // Success is true only for return code 200; the callback itself always returns
                    // 200.
                    ret.put("success", returnCode == 200);
                    flutterMessage.setBody(ret.toJSONString());
                    HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
                    return 200;
                }});
    }

    public final void updateChatTab(JSONObject object) {
        LogUtil.w("ChatTabUpdateHandler", " params: " + object);
        // op_type is unboxed to int, so a missing key throws NullPointerException before anything
        // else runs.
        final int opType = object.getInteger("op_type");
        JSONObject data = object.getJSONObject("data");
        if (data == null) {
            return;
        }
        final ChatTabItemT tabItem = new ChatTabItemT();
        // A missing tab_id becomes 0, but tab_type has no default and must be present.
        tabItem.setTabId(data.getString("tab_id") == null ? 0 : Long.parseLong(data.getString("tab_id")));
        tabItem.setTabName(data.getString("tab_name"));
        tabItem.setTabLink(data.getString("tab_link"));
        tabItem.setTabType(Integer.parseInt(data.getString("tab_type")));
        // Both handlers are built, though the switch below uses at most one. Each echoes the
        // incoming request object back with success, op_type and code added, so Flutter gets its
        // own fields returned.
        ChannelEventHandler.ChatTabUpdateHandler tabUpdateHandler = new ChannelEventHandler.ChatTabUpdateHandler() {
            @Override
            public int handleChatTabUpdateReply(int returnCode, int ignored) {
            LogUtil.w("ChatTabUpdateHandler", "op_type: " + opType + ", returnCode: " + returnCode);
            FlutterMessage flutterMessage = new FlutterMessage();
            flutterMessage.setTitle("chat_tab_update");
            object.put("success", returnCode == 200);
            object.put("op_type", opType);
            object.put("code", returnCode);
            flutterMessage.setBody(object.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            // on code 419 send the current tab list to Flutter again
            if (returnCode == 419){
                // ChatTabHandler.this is the enclosing handler, so the list is refreshed for this
                // chat; the arguments follow sendChatTabList's order of chatId, then chatType.
                sendChatTabList(getChatId(ChatTabHandler.this), getChatType(ChatTabHandler.this));
            }
            return 200;
        }};
        ChannelEventHandler.ChatTabDeleteHandler tabDeleteHandler = new ChannelEventHandler.ChatTabDeleteHandler() {
            @Override
            public int handleChatTabDeleteReply(int returnCode, int ignored) {
            LogUtil.w("ChatTabUpdateHandler", "op_type: " + opType + ", returnCode: " + returnCode);
            FlutterMessage flutterMessage = new FlutterMessage();
            flutterMessage.setTitle("chat_tab_update");
            object.put("success", returnCode == 200);
            object.put("op_type", opType);
            object.put("code", returnCode);
            flutterMessage.setBody(object.toJSONString());
            HostToFlutterRouter.getInstance().broadcastFlutterMessage(flutterMessage);
            // on code 419 send the current tab list to Flutter again
            if (returnCode == 419){
                sendChatTabList(getChatId(ChatTabHandler.this), getChatType(ChatTabHandler.this));
            }
            return 200;
        }};

        // Types 1 and 3 both go to update, and 2 deletes by tab id alone; any other value sends
        // nothing and broadcasts no reply.
        switch (opType) {
            case 1:
            case 3:
                CoreChannelApi.chatTabUpdateAsync(ElveRenManager.env, chatType, chatId, tabItem, tabUpdateHandler);
                break;
            case 2:
                CoreChannelApi.chatTabDeleteAsync(ElveRenManager.env, chatType, chatId, tabItem.getTabId(), tabDeleteHandler);
                break;
            default:
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // These tokens must match the cases in onReceivedMessage; other tokens are not delivered
        // to this receiver.
        List<String> list = new ArrayList<>();
        list.add("chat_tab_order");
        list.add("chat_tab_update");
        list.add("open_chat_tab_switch");
        return list;
    }

    @Override
    public void onReceivedMessage(@NonNull ConnectionInfo connectionInfo, @NonNull ApiResult<Object> apiResult) {
        // The region is parsed before the token check; the tab-switch case does not use the parsed
        // params.
        JSONObject params = JSON.parseObject(connectionInfo.getRegion());

        if (connectionInfo.getToken() == null){
            return;
        }
        String token = connectionInfo.getToken();
        switch (token){
            case "chat_tab_order":
                reorderChatTabs(params); break;
            case "chat_tab_update":
                updateChatTab(params); break;
            case "open_chat_tab_switch":
                SettingLogic.getInstance().sendBannerStyle(1);
                break;
        }
    }

    /**
     * Static accessors used by the inner reply handlers to read this instance's ids.
     */
    public static long getChatId(ChatTabHandler handler) {
        return handler.chatId;
    }

    public static int getChatType(ChatTabHandler handler) {
        return handler.chatType;
    }

    @Override
    public boolean isDisposable() {
        // Delegates to the interface default.
        return FlutterReceiver.super.isDisposable();
    }

    @Override
    public boolean isAccumulating() {
        return FlutterReceiver.super.isAccumulating();
    }
}

/*
 * Keeps the user's custom order of navigation menu keys in sync with a cloud list. saveSortedKeys
 * wraps the keys as {"sortedKey": [...]}, sends an item-modify for the mobile list type and
 * records the sent list under its seq in pendingRequests. Results come back through
 * onCommandResult, which dispatches by response type, and through onTimeout. While a save is in
 * flight, sortedKeyArray holds the new keys so getSortedKeyIndexMap answers from them. Success or
 * failure clears it, and later reads fall back to cached cloud entities.
 */
package app.mainnav;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.NetworkUtil2;

import cloud.CloudResourceManager;
import app.command.ProtocolRequest;
import app.command3.ListAppendCommand;
import app.command3.ListItemModifyCommand;
import app.response.BaseResponse2;
import cloud.CloudEntity;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSyncResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc    :  侧边栏、main 菜单
 * </pre>
 */
public class MainNaviSyncLogic implements CloudListCallback, CommandReceiver{
    public static final String TAG = "MainNaviSyncLogic";

    /**
     * 请求 seq -> 待同步列表
     */
    public final Map<Integer, List<CloudEntity>> pendingRequests = new HashMap<>();

    // 排序key列表
    public JSONArray sortedKeyArray;

    public MainNaviSyncLogic() {
        // Registration is what routes list responses for this instance into onCommandResult, so
        // creating the object has the side effect of subscribing.
        CloudListChannel.getInstance().addListener("MainNaviSyncLogic", this);
    }

    public static volatile MainNaviSyncLogic instance;

    /**
     * Double-checked locking on the volatile field creates at most one instance even when first
     * called from several threads.
     */
    public static MainNaviSyncLogic getInstance() {
        if (instance == null) {
            synchronized (MainNaviSyncLogic.class) {
                if (instance == null) {
                    instance = new MainNaviSyncLogic();
                }
            }
        }
        return instance;
    }

    /**
     * 保存排序列表到云端
     */
    public final void saveNaviList(List<CloudEntity> list) {
        // Sends the whole list as an append rather than an item modify; handleSaveResponse uses it
        // to resend after an invalid-flag status.
        CloudListChannel.getInstance().sendListAppend(
                Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType(), list);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        return null;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest request) {
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest request) {
        LogUtil.e(TAG, "onCommandTimeout");
        // Only modify and append timeouts count as a failed save; other timed-out requests are
        // just logged.
        if (request instanceof ListItemModifyCommand || request instanceof ListAppendCommand) {
            onSyncFailed();
        }
    }

    @Override
    public void onCommandResult(BaseResponse2 response) {
        ListResponse listResponse = (ListResponse) response;
        if (listResponse == null) {
            return;
        }

        // Responses for any other list type are ignored, and both desktop and mobile sorted-key
        // lists are handled alike.
        if (Command.ListType.DESKTOP_SECONDARY_NAVI_SORTED_KEY.getType().equals(listResponse.listType)
                || Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType().equals(listResponse.listType)) {

            // A sync response carries no save status, so it only triggers a refresh.
            if (listResponse instanceof UserListSyncResponse) {
                notifyNaviRefresh();
            } else if (listResponse instanceof UserListItemModifyResponse) {
                handleSaveResponse((UserListItemModifyResponse) response);
            } else if (listResponse instanceof UserListAppendResponse) {
                handleQueryResponse((UserListAppendResponse) response);
            }
        }
    }

    @Nullable
    public Map<String, Integer> getSortedKeyIndexMap() {
        if (sortedKeyArray != null) {
            Map<String, Integer> map = new HashMap<>(sortedKeyArray.size());
            for (int i = 1; i <= sortedKeyArray.size(); i++) {
                map.put(sortedKeyArray.get(i - 1).toString(), i);
            }
            return map;
        }

        CloudEntity entity = CloudResourceManager.getInstance().getItem(
            Command.ListType.DESKTOP_SECONDARY_NAVI_SORTED_KEY.getType(), "BDMainNaviSortedKey");

        CloudEntity entityV2 = CloudResourceManager.getInstance().getItem(
            Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType(), "BDMainNaviSortedKey");

        // When both cached entries exist, the mobile list's entry wins over the desktop one.
        if (entityV2 != null) {
            entity = entityV2;
        }
        if (entity == null) {
            return null;
        }
        String data = entity.getData();
        if (data == null) {
            return null;
        }
        // Any exception here, such as unparsable data or a missing "sortedKey" array, is logged
        // and the method returns null.
        try {
            JSONObject object = JSON.parseObject(data);
            JSONArray jsonArray = object.getJSONArray("sortedKey");
            LogUtil.w("MainNavigatorDelegateImpl", "user custom sort: " + jsonArray.toString());
            Map<String, Integer> map = new HashMap<>(jsonArray.size());
            for (int i = 1; i <= jsonArray.size(); i++) {
                map.put(jsonArray.get(i - 1).toString(), i);
            }
            return map;
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return null;
    }

    /**
     * 用户列表追加响应
     */
    public final void handleQueryResponse(UserListAppendResponse response) {
        if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
            onSyncSuccess();
        } else {
            onSyncFailed();
        }
    }

    /**
     * 用户列表保存响应
     */
    public final void handleSaveResponse(UserListItemModifyResponse response) {
        // The entry is removed whatever the status, so the map does not keep finished requests.
        List<CloudEntity> pendingToBackup = pendingRequests.remove(response.seq);

        if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
            onSyncSuccess();
        } else if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_INVALID_FLAG) {
            saveNaviList(pendingToBackup);
        } else {
            onSyncFailed();
        }
    }

    public final void onSyncFailed() {
        // Dropping the pending keys makes getSortedKeyIndexMap fall back to the cached cloud
        // order.
        sortedKeyArray = null;
        Utils.showErrorToastRes(R.string.alert_network_error_and_retry);
    }

    public final void onSyncSuccess() {
        Utils.showErrorToastRes(R.string.waiting_success);
        // Success posts the same UI event as notifyNaviRefresh, so views re-read the order.
        sortedKeyArray = null;
        UIEvent.getInstance().sendEmpty(131328);
    }

    /**
     * 删除排序的key
     */
    public void removeSortedKeys() {
        // Requests a sync for both list types, and each sync response then triggers
        // notifyNaviRefresh through onCommandResult.
        CloudListChannel.getInstance().sendListSync(
                Command.ListType.DESKTOP_SECONDARY_NAVI_SORTED_KEY.getType());

        CloudListChannel.getInstance().sendListSync(
                Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType());
    }

    /**
     * 保存排序key
     */
    public void saveSortedKeys(@NonNull JSONArray keys) {
        // When offline, nothing is sent and the failure path runs right away.
        if (!NetworkUtil2.isNetworkConnected()) {
            onSyncFailed();
            return;
        }
        // Set before sending so readers see the new order at once, before the server confirms.
        this.sortedKeyArray = keys;

        CloudEntity entity = CloudResourceManager.getInstance().getItem(
                Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType(), "BDMainNaviSortedKey");
        // With no cached entry, a new one is built with the fixed id that getSortedKeyIndexMap
        // looks up.
        if (entity == null) {
            entity = new CloudEntity();
            entity.setListType(Integer.parseInt(Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType()));
            entity.setId("BDMainNaviSortedKey");
        }
        JSONObject object = new JSONObject();
        object.put("sortedKey", keys);
        entity.setData(object.toJSONString());
        List<CloudEntity> list = new ArrayList<>();
        list.add(entity);
        int seq = CloudListChannel.getInstance().sendListItemModify(
                Command.ListType.MOBILE_MAIN_NAVI_SORTED_KEY.getType(), list);

        pendingRequests.put(seq, list);
    }

    /**
     * 刷新侧边栏顺序
     */
    public final void notifyNaviRefresh() {
        UIEvent.getInstance().sendEmpty(131328);
    }
}

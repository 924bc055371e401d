/*
 * Sends the recent-emotions list over CloudListChannel and routes the replies; the handler
 * registers itself as a listener when it is constructed. onSyncComplete sends a modify request and
 * keeps the sent items under the returned sequence number. onCommandResult passes sync responses
 * to RecentExpManager, answers change notifications by starting a new sync, retries modify
 * failures and only logs append responses.
 */
package app.expression;

import androidx.annotation.WorkerThread;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.response.BaseResponse2;
import cloud.CloudEntity;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;
import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSyncResponse;

public class RecentExpSyncHandler implements RecentExpSyncCallback {
    public static final String TAG = "RecentExpSyncImpl";

    /**
     * Sent item lists keyed by request sequence; an entry is removed only when its modify response
     * arrives.
     */
    public final Map<Integer, List<CloudEntity>> listsByRequest = new HashMap<>();
    public final CloudListSender syncClient;

    public RecentExpSyncHandler() {
        syncClient = CloudListChannel.getInstance();
        syncClient.addListener(TAG, this);
    }

    @Override
    @WorkerThread
    public void onSyncComplete(List<CloudEntity> items) {
        int seq = syncClient.sendListItemModify(Command.ListType.RECENT_EMOTIONS.getType(), items);
        listsByRequest.put(seq, items);
    }

    @Override
    public void onCommandResult(BaseResponse2 response) {
        // The cast throws ClassCastException for any response that is not a ListResponse; only
        // null passes on to the check below.
        ListResponse listResponse = (ListResponse) response;
        // Responses for other list types are ignored.
        if (listResponse != null && Command.ListType.RECENT_EMOTIONS.getType().equals(listResponse.listType)) {
            if (listResponse instanceof UserListSyncResponse) {
                RecentExpManager.getManager().handleSyncStatus(listResponse.statusCode, listResponse.items);
            } else if (listResponse instanceof UserListChangeNotifyResponse) {
                startSync();
            } else if (listResponse instanceof UserListItemModifyResponse) {
                handleModifyResponse((UserListItemModifyResponse) listResponse);
            } else if (listResponse instanceof UserListAppendResponse) {
                handleAppendResponse((UserListAppendResponse) listResponse);
            }
        }
    }

    public final void handleModifyResponse(UserListItemModifyResponse response) {
        LogUtil.w(TAG, "[RECommand]onModifyResponse: " + response.statusCode);
        // On an invalid-flag status, the items stored for that sequence are resent as an append
        // request.
        if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_INVALID_FLAG) {
            LogUtil.e(TAG, "[RECommand]flag error, sync list again");
            syncList(listsByRequest.get(response.seq));
        }
        // Removed whatever the status, so each stored list is resent at most once per modify
        // response.
        listsByRequest.remove(response.seq);
    }

    @Override
    public void startSync() {
        syncClient.sendListSync(Command.ListType.RECENT_EMOTIONS.getType());
    }

    public final void syncList(List<CloudEntity> items) {
        syncClient.sendListAppend(Command.ListType.RECENT_EMOTIONS.getType(), items);
    }

    public final void handleAppendResponse(UserListAppendResponse response) {
        LogUtil.w(TAG, "[RECommand]onAppendResponse: " + response.statusCode);
    }
}

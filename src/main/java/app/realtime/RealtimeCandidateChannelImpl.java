/*
 * Links the cloud list channel to the realtime candidate cache for four search index list types.
 * subscribe sends one sync request per type. Replies come back through onCommandResult: a
 * successful sync rebuilds the cache singleton, and a change notice triggers a fresh sync of all
 * four types.
 */
package app.realtime;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.utils.LogUtil;

import app.response.BaseResponse2;

import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;
import userlist.ListResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListSyncResponse;

public class RealtimeCandidateChannelImpl implements RealtimeCandidateChannel {

    public static final String LOG_TAG = "RealtimeCandidateChannelImpl";
    public final CloudListSender channel;

    public RealtimeCandidateChannelImpl() {
        channel = CloudListChannel.getInstance();
        // Each new instance registers itself with the shared channel under LOG_TAG.
        channel.addListener(LOG_TAG, this);
    }

    @Override
    public void subscribe() {
        channel.sendListSync(Command.ListType.SEARCH_INDEX_KNOWLEDGE.getType());
        channel.sendListSync(Command.ListType.SEARCH_INDEX_RECENT_CONTACT.getType());
        channel.sendListSync(Command.ListType.SEARCH_INDEX_RECENT_PUBLIC.getType());
        channel.sendListSync(Command.ListType.SEARCH_INDEX_RECENT_EAPP.getType());
    }

    public final void handleUserListStatus(Command.StatusCode statusCode) {
        if (statusCode.getValue() == Command.StatusCode.USER_LIST_RESULT_SUCCESS.getValue()) {
            // Rebuilds the getInstance singleton, not whichever cache owns this channel.
            RealtimeCandidateCacheImpl.getInstance().rebuildCache();
        }
    }

    @Override
    public void onCommandResult(BaseResponse2 response) {
        // A response that is not a ListResponse fails this cast with ClassCastException.
        ListResponse res = (ListResponse) response;

        if (null == res) {
            return;
        }

        if (!Command.ListType.SEARCH_INDEX_KNOWLEDGE.getType().equals(res.listType)
                && !Command.ListType.SEARCH_INDEX_RECENT_CONTACT.getType().equals(res.listType)
                && !Command.ListType.SEARCH_INDEX_RECENT_PUBLIC.getType().equals(res.listType)
                && !Command.ListType.SEARCH_INDEX_RECENT_EAPP.getType().equals(res.listType)) {
            return;
        }

        if (res instanceof UserListSyncResponse) {
            handleUserListStatus(res.statusCode);

        } else if (res instanceof UserListChangeNotifyResponse) {
            // A change to any one of the types resyncs all four.
            subscribe();

        } else {
            LogUtil.e(LOG_TAG, "unprocessed resp or notify -> " + res);
        }
    }
}

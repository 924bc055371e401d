/*
 * Requests changes to the friend list since a timestamp through the ListChangeQuery base class,
 * and sends no body.
 */
package app.command;

import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.IncrementalUpdateLogic;

public class FriendListChangeCommand extends ListChangeQuery {

    public FriendListChangeCommand(String timestamp) {
        super(timestamp, QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_FRIENDS);
    }

    public FriendListChangeCommand() {
        // Sends "0" when a full sync is pending, which asks for the whole list. Otherwise it sends
        // the last friend-list timestamp stored by IncrementalUpdateLogic.
        super(PreferenceUtil.needFullSync() ? "0" : String.valueOf(IncrementalUpdateLogic.getInstance().getLastTimestamp(
                QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_FRIENDS)),
                QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_FRIENDS
        );
    }

    @Override
    public String buildBody() {
        return null;
    }
}

/*
 * Keeps the stored group list in step with the server. refresh sends a groups ListChangeQuery that
 * carries the last timestamp IncrementalUpdateLogic holds, and registers this instance to receive
 * the answer. onReceivedMessage applies a successful answer to GroupDao: it first updates or
 * inserts the groups in the answer, then removes the deleted ids. The UI gets the reload event
 * only after both steps. One shared instance is created lazily.
 */
package app.cache2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.entity.Group;
import com.baidu.hi.logic.IncrementalUpdateLogic;
import com.baidu.hi.net.CommandReceiver;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.util.ArrayList;
import java.util.List;

import app.command.ListChangeQuery;
import app.command.ProtocolRequest;
import app.db.GroupDao;
import app.response.BaseResponse2;

/** Syncs the group list from the server's list changes since the last timestamp. */
public class ContactSync implements CommandReceiver {
    private static final String TAG = "ContactSync";

    private static volatile ContactSync instance;

    /**
     * Uses double-checked locking; the volatile field lets other threads see only a fully built
     * instance.
     */
    public static ContactSync getInstance() {
        if (instance == null) {
            synchronized (ContactSync.class) {
                if (instance == null) {
                    instance = new ContactSync();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        QueryChangeResponse.ListChangeType type = QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_GROUPS;
        NetManager.getInstance().sendCommand(new ListChangeQuery(
                String.valueOf(IncrementalUpdateLogic.getInstance().getLastTimestamp(type)), type), this);
    }

    @Override
    public List<String> getExpectedCommandKeys() {
        List<String> commands = new ArrayList<>(1);
        commands.add(ListChangeQuery.commandKey());
        return commands;
    }

    @Override
    public void onReceivedMessage(@NonNull BaseResponse2 response, @Nullable ProtocolRequest originCommand) {
        // Answers that are not group list changes, or whose code is not 200, are ignored and the
        // table is left untouched.
        if (!(response instanceof QueryChangeResponse) || response.code != 200
                || ((QueryChangeResponse) response).listType != QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_GROUPS) {
            return;
        }
        QueryChangeResponse change = (QueryChangeResponse) response;
        List<Group> groups = new ArrayList<>();
        // Entries of infoList that are not Group objects are skipped.
        for (Object info : change.infoList) {
            if (info instanceof Group) {
                groups.add((Group) info);
            }
        }
        GroupDao dao = GroupDao.getInstance();
        // Without a GroupDao nothing is written and no reload event is sent.
        if (dao == null) {
            return;
        }
        dao.updateOrInsert(groups);
        for (Long gid : change.deleteList) {
            dao.deleteById(gid);
        }
        // 16409 makes the group list reload.
        UIEvent.getInstance().sendEmpty(16409);
    }

    @Override
    public void onTimeout(@NonNull ProtocolRequest command) {
        // A timeout is only logged; nothing here sends the query again.
        LogUtil.w(TAG, "group list change timeout");
    }
}

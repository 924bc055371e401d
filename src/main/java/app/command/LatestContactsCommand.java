/*
 * Queries changes to the latest-contacts list, starting from the last stored timestamp for that
 * list. It adds paging and message-count headers taken from a LatestContactsRequest and sends no
 * body. toString exposes the protocol fields of the base request for logging.
 */
package app.command;

import androidx.annotation.NonNull;

import com.baidu.hi.bean.response.QueryChangeResponse;
import com.baidu.hi.logic.IncrementalUpdateLogic;

import contacts.LatestContactsRequest;

public class LatestContactsCommand extends ListChangeQuery {

    public LatestContactsCommand(LatestContactsRequest req) {
        // Unlike the friend list query, this path does not check for a pending full sync; it
        // always resumes from the stored timestamp.
        super(String.valueOf(IncrementalUpdateLogic.getInstance().getLastTimestamp(
                QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_LATEST_CONTACTS)),
                QueryChangeResponse.ListChangeType.E_LIST_CHANGE_TYPE_LATEST_CONTACTS
        );
        // The request's values are copied once at construction, and req must not be null.
        addHeader("count", String.valueOf(req.getCount()));
        addHeader("page_start", String.valueOf(req.getPageStart()));
        addHeader("page_size", String.valueOf(req.getPageSize()));
        addHeader("latest_msg_count", String.valueOf(req.getLatestMsgCount()));
    }

    @Override
    public String buildBody() {
        return null;
    }

    @NonNull
    @Override
    public String toString() {
        // The printed label is GetLatestIncrementalNewCommand rather than the class name, so
        // searches in the logs must use that string.
        return "GetLatestIncrementalNewCommand{"
                + "command='" + method + '\''
                + ", superCommand='" + protocolName + '\''
                + ", version='" + version + '\''
                + ", seq=" + sequenceNo
                + ", protocolType=" + protocolType
                + ", commandHead=" + headers
                + ", commandBody='" + body + '\''
                + '}';
    }
}

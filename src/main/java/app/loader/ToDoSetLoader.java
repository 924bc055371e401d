package app.loader;

import app.task.TaskCallback;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.ContactsSelectSort;
import app.dns.ServerUrls;
import java.util.ArrayList;
import java.util.List;

public class ToDoSetLoader extends AbstractKeyedLoader {
    public List<ContactsSelectSort> sortedContacts = new ArrayList<>();
    public long taskId;

    public ToDoSetLoader() {
        this.relativeUrl = "appcenter/set/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoSetLoader(TaskCallback callback) {
        this();
        this.callback = callback;
    }

    @Override
    public long getKey() {
        // Returns 0 until taskId is assigned, so all loaders without a taskId share key 0.
        return taskId;
    }

    public List<ContactsSelectSort> getSortedContacts() {
        return sortedContacts;
    }

    public void setSortedContacts(List<ContactsSelectSort> sortedContacts) {
        this.sortedContacts = sortedContacts;
    }
}

package app.loader;

import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.ContactsSelectSort;
import app.dns.ServerUrls;
import java.util.ArrayList;

public class ToDoModifyLoader extends BaseInfoLoader {
    /**
     * Starts empty. The setter stores the given list reference itself.
     */
    public ArrayList<ContactsSelectSort> sortedContacts = new ArrayList<>();
    public int modifyType;

    public BaseListener resultCallback;

    public ToDoModifyLoader() {
        this.relativeUrl = "appcenter/modify/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoModifyLoader(int modifyType, BaseListener listener) {
        this();
        this.modifyType = modifyType;
        this.resultCallback = listener;
    }

    public ArrayList<ContactsSelectSort> getSortedContacts() {
        return sortedContacts;
    }

    public void setSortedContacts(ArrayList<ContactsSelectSort> sortedContacts) {
        this.sortedContacts = sortedContacts;
    }

}

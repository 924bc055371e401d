package app.loader;

import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import app.dns.ServerUrls;

public class ToDoInfoLoader extends BaseInfoLoader {
    public BaseListener resultCallback;

    /**
     * No params are built here, so the default empty object is posted unless setArgs is called.
     */
    public ToDoInfoLoader() {
        this.relativeUrl = "appcenter/get/todoinfo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
    }

    public ToDoInfoLoader(BaseListener listener) {
        this();
        this.resultCallback = listener;
    }
}

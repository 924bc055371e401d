package app.loader;

import ae.LoadCallback;
import app.task.BaseListener;
import com.baidu.hi.common.RequestMethod;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import app.dns.ServerUrls;
import account2.AccountManager2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Get todo count data from server.</p>
 */

public class ToDoCountLoader extends BaseInfoLoader {
    public static final String TAG = "ToDoCountLoader";
    public final BaseListener countCallback;

    public ToDoCountLoader(LoadCallback callback, BaseListener listener) {
        this.relativeUrl = "appcenter/count/todo";
        this.method = RequestMethod.POST;
        this.baseUrl = ServerUrls.getInstance().todoAppUrl;
        setRequestType(REQUEST_TYPE_WITH_HEADERS);
        load(callback);
        this.countCallback = listener;

        JSONObject js = new JSONObject();
        try {
            User user = AccountManager2.getInstance().getNowUser();
            if (null == user) {
                return;
            }

            js.put("bdid", user.account);
            js.put("type", ToDoListGetLoader.TYPE_SECOND);
            // Params are set only on this line, so a missing user or a JSONException leaves the
            // empty default object as the body.
            setArgs(js);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }
}

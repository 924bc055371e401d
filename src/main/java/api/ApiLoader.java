package api;

import android.content.Context;

import ae.LoadCallback;
import app.loader.BaseInfoLoader;

import org.json.JSONObject;

/**
 * <p>RequestMethod.POST to a named public-account api; the api name is the relative url.</p>
 */
public class ApiLoader extends BaseInfoLoader {

    /**
     * The one callback told of this loader's result; replaces any set before.
     */
    public void setCallback(LoadCallback callback) {
        callbacks.clear();
        load(callback);
    }

    /**
     * Posts data to api on the public-account base URL.
     */
    public void request(Context context, String api, JSONObject data) {
        relativeUrl = api;
        setArgs(data);
        init(context);
    }
}

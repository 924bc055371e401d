package api;

import ae.LoadCallback;

import android.content.Context;

import app.loader.BaseInfoLoader;

import org.json.JSONObject;

/**
 * POSTs one public-account API, named by the request, with its JSON data; the answer goes to the
 * callback.
 */
public class ApiLoader extends BaseInfoLoader {

    public void setCallback(LoadCallback callback) {
        load(callback);
    }

    public void request(Context context, String api, JSONObject data) {
        relativeUrl = api;
        setArgs(data);
        init(context);
    }
}

/*
 * Declares init with a Context, loading with a LoadCallback, and a getter and setter for
 * JSONObject args.
 */
package ae;

import android.content.Context;

import org.json.JSONObject;

public interface JsCall {

    void init(Context context);

    void load(LoadCallback LoadCallback);

    void setArgs(JSONObject mArgs);

    JSONObject getArgs();

}

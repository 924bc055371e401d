/*
 * Callback that receives a feature name and its control payload parsed as an org.json object.
 */
package app.norsanex;

import org.json.JSONObject;

public interface CloudControlListener {
    void onCloudControl(String featureName, JSONObject result);
}

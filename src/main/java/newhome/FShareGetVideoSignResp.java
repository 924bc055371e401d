/*
 * Parses the video sign reply: first the base response fields, then the play url, which stays null
 * when the reply has none.
 */
package newhome;

import org.json.JSONObject;

import app.cloud.response.CloudResponse;

/**
 * The signed address a chat video plays from.
 */
public class FShareGetVideoSignResp extends CloudResponse {
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        url = json.optString("url", null);
    }

    @Override
    public String toString() {
        return "FShareGetVideoSignResp [code=" + code + ", url=" + url + "]";
    }
}

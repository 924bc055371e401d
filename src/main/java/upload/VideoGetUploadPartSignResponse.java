/*
 * Reads a part-sign reply: first the common CloudResponse fields, then one sign item for each
 * object in the parts array.
 */
package upload;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.cloud.response.CloudResponse;

/**
 * Reply to a part-sign request: one sign item for each part asked for.
 */
public class VideoGetUploadPartSignResponse extends CloudResponse {
    public final List<VideoPartSignItem> signItems = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray parts = json.optJSONArray("parts");
        // A missing parts array leaves signItems empty, and entries that are not objects are
        // skipped, so the list can hold fewer items than the parts asked for.
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject part = parts.optJSONObject(i);
            if (part != null) {
                signItems.add(VideoPartSignItem.parse(part));
            }
        }
    }

    @Override
    public String toString() {
        return "VideoGetUploadPartSignResponse [code=" + code + ", signItems=" + signItems + "]";
    }
}

/*
 * Sign for one part, built by parse from one entry of a part-sign reply's parts array.
 */
package upload;

import org.json.JSONObject;

/**
 * The upload sign the file-share server gave for one part.
 */
public class VideoPartSignItem {
    public int partNumber;
    public String sign;

    public static VideoPartSignItem parse(JSONObject json) {
        VideoPartSignItem item = new VideoPartSignItem();
        // A missing pn gives -1, and a missing sign gives null.
        item.partNumber = json.optInt("pn", -1);
        item.sign = json.optString("sign", null);
        return item;
    }

    @Override
    public String toString() {
        return "VideoPartSignItem{partNumber=" + partNumber + ", sign='" + sign + "'}";
    }
}

/*
 * Builds a POST request to the file share service for a signed address to play a chat file's
 * video. The constructor sets the endpoint under the chat-session path, stores the file and target
 * fields, then builds the JSON body at once. The body has to be built after the fields are
 * assigned, since buildParams reads them. FShareGetVideoSignTask runs the request and parses the
 * reply into FShareGetVideoSignResp.
 */
package newhome;

import android.text.TextUtils;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;
import fileshare.loader.FShareBaseLoader;

/**
 * Asks the chat file share for a signed address to play a video of a chat file online, like
 * ChatGetDownloadSignLoader does for a download.
 */
public class FShareGetVideoSignReq extends FShareBaseLoader {

    public static final String TAG = "FShareGetVideoSignReq";
    public final int targetType;
    public final long targetId;
    public final String fid;
    public final long uid;
    public final String authToken;
    public final String version;
    public final int category;

    public FShareGetVideoSignReq(final int targetType, final long targetId, final String fid, final long uid,
                                 final String authToken, final String version, final int category) {
        super();
        // the play sign sits beside get/downloadsign
        this.relativeUrl = "get/videosign";
        // The full address is the file share host, then /v5/chat-session/, then the relative url
        // get/videosign.
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.targetType = targetType;
        this.targetId = targetId;
        this.fid = fid;
        this.uid = uid;
        this.authToken = authToken;
        this.version = version;
        this.category = category;
        setMethod(FShareMethodType.POST);
        // If building the JSON fails, the error is only logged and setParams is never called, so
        // the request goes out without this body.
        buildParams();
        // Only when targetType is 7 is the target id also sent in the account id header.
        if (targetType == 7) {
            addHeader(FShareBaseLoader.ACCOUNT_ID_HEADER, targetId);
        }
    }

    @Override
    public boolean buildParams() {
        try {
            JSONObject data = new JSONObject();
            data.put("container", buildContainer(targetType, targetId));
            data.put("fid", fid);
            data.put("uid", uid);
            // An empty or null version asks for the NEWEST version of the file.
            data.put("version", TextUtils.isEmpty(version) ? "NEWEST" : version);
            // The auth token goes into the body only when there is one; otherwise the key is left
            // out.
            if (!TextUtils.isEmpty(authToken)) {
                data.put("auth_token", authToken);
            }
            data.put("category", category);
            setParams(data.toString());
            return true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return false;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }
}

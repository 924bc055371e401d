/*
 * Builds a POST request to "get/uploadpartsign" asking for signatures for parts of a multipart
 * upload identified by fid, host and uploadId. The constructor assigns the fields, then calls
 * buildParams to serialize them and each PartRequest into a JSON body. For target type 7 it also
 * adds the account-id header. FShareBaseLoader.load sends the result.
 */
package fileshare.loader;

import android.text.TextUtils;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;
import upload.PartRequest;

/**
 * 获取分片上传签名 loader
 */
public class ChatFileGetUploadPartSignLoader extends FShareBaseLoader {

    public final static String TAG = "ChatFileGetUploadPartSignLoader";

    public final int targetType;
    public final long targetId;
    public final String fid;
    public final String host;
    public final String uploadId;
    public final String baseFid;
    public final String version;
    /**
     * Read only inside buildParams, so the list's contents at construction time are what gets
     * serialized; later changes to the list do not reach params unless buildParams runs again.
     */
    public final List<PartRequest> partRequestList;

    public ChatFileGetUploadPartSignLoader(final int targetType,
                                           final long targetId,
                                           final String fid,
                                           final String host,
                                           final String uploadId,
                                           final String baseFid,
                                           final String version,
                                           final List<PartRequest> partRequestList) {
        super();
        this.relativeUrl = "get/uploadpartsign";
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.targetType = targetType;
        this.targetId = targetId;
        this.fid = fid;
        this.host = host;
        this.uploadId = uploadId;
        this.baseFid = baseFid;
        this.version = version;
        this.partRequestList = partRequestList;
        setMethod(FShareMethodType.POST);
        // Runs after the assignments because it reads every field; the header below is added
        // separately since it is not part of the JSON body.
        buildParams();
        if (targetType == 7) {//多身份参数
            addHeader(FShareBaseLoader.ACCOUNT_ID_HEADER, targetId);
        }
    }

    /**
     * 构造请求参数
     */
    @Override
    public boolean buildParams() {
        boolean isOK = false;
        try {
            JSONObject data = new JSONObject();
            data.put("container", buildContainer(targetType, targetId));
            data.put("fid", fid);
            data.put("host", host);
            data.put("upid", uploadId);
            if (!TextUtils.isEmpty(baseFid)) {
                data.put("base_fid", baseFid);
            }
            if (!TextUtils.isEmpty(version)) {
                data.put("version", version);
            }
            // parts is always written, so a null or empty list still produces "parts":[] in the
            // body.
            JSONArray parts = new JSONArray();
            if (partRequestList != null) {
                int size = partRequestList.size();
                // Each part becomes {"pn": partNumber, "bmd5": md5}. For parts numbered 1 and 2,
                // the array holds two such objects in list order.
                for (int i = 0; i < size; i++) {
                    PartRequest partRequest = partRequestList.get(i);
                    JSONObject part = new JSONObject();
                    part.put("pn", partRequest.partNumber);
                    part.put("bmd5", partRequest.md5);
                    parts.put(part);
                }
            } else {
                // A null list is only logged; buildParams still returns true with an empty parts
                // array.
                LogUtil.e(TAG, "setArgs partRequestList is null");
            }
            data.put("parts", parts);
            setParams(data.toString());

            isOK = true;
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        return isOK;
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public String toString() {
        return "ChatFileGetUploadPartSignLoader{" +
                ", targetType=" + targetType +
                ", targetId=" + targetId +
                ", fid='" + fid + '\'' +
                ", host='" + host + '\'' +
                ", uploadId='" + uploadId + '\'' +
                ", baseFid='" + baseFid + '\'' +
                ", version='" + version + '\'' +
                ", partRequestList=" + partRequestList +
                ", isReady=false" +
                ", baseUrl='" + baseUrl + '\'' +
                ", relativeUrl='" + relativeUrl + '\'' +
                ", method=" + method +
                ", params='" + params + '\'' +
                ", fShareLoaderListener=" + listener +
                ", isRequestCancel=" + requestCancelled +
                ", reportProxy='" + reportProxy + '\'' +
                ", reportCookie='" + reportCookie + '\'' +
                '}';
    }

}

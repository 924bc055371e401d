/*
 * Builds a POST request to "set/completemultipartupload" that reports the parts of a finished
 * multipart upload. Unlike the other chat-session loaders, container, fid and upid go into the URL
 * query built in the constructor. The JSON body holds only parts, version and category. targetType
 * and targetId are not kept as fields; they are used once for the query and for the account-id
 * header.
 */
package fileshare.loader;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dns.ServerUrls;
import upload.PartResponse;

/**
 * 分片上传文件完成 loader
 */
public class ChatFileSetCompleteMultipartUploadLoader extends FShareBaseLoader {

    public final static String TAG = "ChatFileSetCompleteMultipartUpload";

    public final String version;
    public final int category;
    public final List<PartResponse> partResponseList;

    public ChatFileSetCompleteMultipartUploadLoader(final int targetType,
                                                    final long targetId,
                                                    final String fid,
                                                    final String uploadId,
                                                    final String version,
                                                    final int category,
                                                    final List<PartResponse> partResponseList) {
        super();
        // container comes from buildContainer, for example "100:200" for a one-to-one target. fid
        // and uploadId are concatenated into the query exactly as given.
        this.relativeUrl = "set/completemultipartupload?container=" + buildContainer(targetType, targetId) + "&fid=" + fid + "&upid=" + uploadId;
        this.baseUrl = ServerUrls.getInstance().fShareUrl + "/v5/chat-session/";
        this.version = version;
        this.category = category;
        this.partResponseList = partResponseList;
        setMethod(FShareMethodType.POST);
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
            JSONArray parts = new JSONArray();
            if (partResponseList != null) {
                int size = partResponseList.size();
                for (int i = 0; i < size; i++) {
                    PartResponse partResponse = partResponseList.get(i);
                    JSONObject part = new JSONObject();
                    // Each part is written as {"partNumber", "eTag"} from the PartResponse, in
                    // list order; these key names differ from the "pn" and "bmd5" keys used when
                    // requesting part signatures.
                    part.put("partNumber", partResponse.partNumber);
                    part.put("eTag", partResponse.eTag);
                    parts.put(part);
                }
            } else {
                // A null list is only logged and yields an empty parts array; buildParams still
                // returns true.
                LogUtil.e(TAG, "setArgs partResponseList is null");
            }
            data.put("parts", parts);
            // version is written without the emptiness check that the other chat-session loaders
            // apply before adding it.
            data.put("version", version);
            data.put("category", category);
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
        return "ChatFileSetCompleteMultipartUploadLoader{" +
                ", version='" + version + '\'' +
                ", category=" + category +
                ", partResponseList=" + partResponseList +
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

/*
 * Builds a signed POST request to "app/file/taskreport" on the eapp server that reports an upload
 * task's result: agent id, task id, fid and file md5. As in PicWebAppUploadLoader, the hisign
 * header is computed over baseUrl + relativeUrl, so both are assigned before the header is added.
 */
package fileshare.loader;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.client.HttpRequestSigner;
import app.dns.ServerUrls;

/**
 * 上传回调
 */
public class PicWebAppUploadReportLoader extends FShareBaseLoader {
    public final static String TAG = "PicWebAppUploadReportLo";
    public final long agentId;
    public final long taskId;
    public final String fid;
    public final String fileMd5;

    public PicWebAppUploadReportLoader(final long agentId,
                                       final long taskId,
                                       final String fid,
                                       final String fileMd5) {
        super();
        this.agentId = agentId;
        this.taskId = taskId;
        this.fid = fid;
        this.fileMd5 = fileMd5;
        this.relativeUrl = "app/file/taskreport";
        this.baseUrl = ServerUrls.getInstance().eappUrl;
        setMethod(FShareMethodType.POST);
        addHeader("hisign", HttpRequestSigner.getHiSign(baseUrl + relativeUrl));
        // Must stay after the field assignments because it serializes them; on JSONException it
        // prints the trace and returns false without setting params.
        buildParams();
    }

    @Override
    public String getLoaderName() {
        return TAG;
    }

    @Override
    public boolean buildParams() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("agent_id", agentId);
            jsonObj.put("task_id", taskId);
            jsonObj.put("fid", fid);
            jsonObj.put("fmd5", fileMd5);
            setParams(jsonObj.toString());

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Builds a signed POST request to "app/file/taskcreate" on the eapp server that creates an image
 * upload task. The constructor signs the full URL into a "hisign" header, then serializes the
 * agent id, file name, size and the two md5 values into the JSON body.
 */
package fileshare.loader;

import com.baidu.hi.file.fileshare.loader.FShareMethodType;
import com.baidu.hi.utils.FileUtil2;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.client.HttpRequestSigner;
import app.dns.ServerUrls;

/**
 * 创建上传任务
 */
public class PicWebAppUploadLoader extends FShareBaseLoader {
    public final static String TAG = "PicWebAppUploadLoader";
    public final String fileName;
    public final long agentId;
    public final long fileSize;
    public final String fileMd5;
    public final String baseFileMd5;

    public PicWebAppUploadLoader(final String fileName,
                                 final long agentId,
                                 final long fileSize,
                                 final String fileMd5,
                                 final String baseFileMd5) {
        super();
        this.relativeUrl = "app/file/taskcreate";
        this.baseUrl = ServerUrls.getInstance().eappUrl;
        this.fileName = fileName;
        this.agentId = agentId;
        this.fileSize = fileSize;
        this.fileMd5 = fileMd5;
        this.baseFileMd5 = baseFileMd5;
        setMethod(FShareMethodType.POST);
        // baseUrl and relativeUrl must be assigned before this line because the signature is
        // computed over their concatenation; the signature covers the URL only, not the body.
        addHeader("hisign", HttpRequestSigner.getHiSign(baseUrl + relativeUrl));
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
            jsonObj.put("fname", FileUtil2.getFileName(fileName));
            jsonObj.put("fsize", fileSize);
            // ftype is always "IMAGE", and fname passes through FileUtil2.getFileName instead of
            // being the raw fileName.
            jsonObj.put("ftype", "IMAGE");
            jsonObj.put("fmd5", fileMd5);
            jsonObj.put("bfmd5", baseFileMd5);

            setParams(jsonObj.toString());
            return true;
        } catch (JSONException e) {
            // On JSONException the stack trace is printed and false is returned without calling
            // setParams.
            e.printStackTrace();
            return false;
        }
    }
}

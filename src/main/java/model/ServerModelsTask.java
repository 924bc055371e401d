/*
 * Asks the server whether the given models have updates. It posts a checkUpdate request carrying
 * the modelsInfo array, parses the reply inside an HttpResponseHandler and returns the reply's
 * info field when err_no is "0". call() runs fetchModels for use in a FutureTask.
 */
package model;

import android.text.TextUtils;

import com.baidu.tts.f.g_2;
import com.baidu.tts.f.o_2;

import app.bos.client.HttpClient;
import net.HttpResponseHandler;
import com.baidu.hi.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerModelsTask implements Callable {

    public JSONArray modelsInfo;

    public ServerModelsTask(JSONArray array) {
        modelsInfo = array;
    }

    public String fetchModels() throws Exception {
        HttpClient downloader = new HttpClient();
        final String url = o_2.MODEL_SERVER.a();
        String params = buildRequestBody();
        // A one-element array lets the anonymous handler write a result that fetchModels reads
        // back after post. It keeps its starting value if the reply is empty, cannot be parsed,
        // carries any other err_no, or onFailure runs.
        final String[] updateFiles = new String[]{""};
        downloader.post(url, params, new HttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Map<String, List<String>> headers, String url, byte[] responseBody) {
                // The body is decoded with the platform default charset, both here and in the log
                // line below.
                String response = new String(responseBody);
                LogUtil.d("GetServerModelsWork", "statusCode: " + statusCode + " response: " + new String(responseBody));
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        String errNo = jsonObj.optString("err_no");
                        if ("0".equals(errNo)) {
                            updateFiles[0] = jsonObj.optString("info");
                        }
                    } catch (Exception e) {
                        // Parse errors are logged and swallowed, leaving updateFiles unchanged.
                        LogUtil.d("GetServerModelsWork", "parse:" + e.toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Map<String, List<String>> headers, String url, byte[] responseBody, Throwable e) {
                LogUtil.d("GetServerModelsWork", "onFileure statusCode:" + statusCode);
            }
        });
        return updateFiles[0];
    }

    public final String buildRequestBody() throws UnsupportedEncodingException {
        try {
            JSONObject json = new JSONObject();
            json.put(g_2.FUNCTION.a(), "checkUpdate");
            json.put(g_2.MODELSINFO.a(), modelsInfo);
            return json.toString();
        } catch (JSONException e) {
        }
        // Reached only if building the JSON fails, in which case null is posted as the body.
        return null;
    }

    @Override
    public Object call() throws Exception {
        return fetchModels();
    }
}

/*
 * Fetches a model list from the server for a ModelQuery. The query's JSON gets an IVERSION value
 * of "2" and a getList function field, is posted to the URL from o_2.MODEL_SERVER.a(), and
 * ModelListResponseHandler's result is returned.
 */
package model;

import com.baidu.tts.f.g_2;
import com.baidu.tts.f.o_2;

import data.ModelList;
import data.ModelQuery;
import app.bos.client.HttpClient;
import com.baidu.hi.utils.LogUtil;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelListTask implements Callable {

    public ModelQuery request;

    public ModelListTask(ModelQuery request) {
        this.request = request;
    }

    public ModelList fetchList() throws Exception {
        HttpClient downloader = new HttpClient();
        final String url = o_2.MODEL_SERVER.a();
        String params = buildListParams();
        ModelListResponseHandler handler = new ModelListResponseHandler();
        downloader.post(url, params, handler);

        return handler.getResult();
    }

    public final String buildListParams() {
        JSONObject object = request.toJson();
        try {
            object.put(g_2.IVERSION.b(), "2");
            object.put(g_2.FUNCTION.a(), "getList");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        String params = object.toString();
        LogUtil.d("GetServerModelsWork", "getlist params=" + params);
        return params;
    }

    @Override
    public Object call() throws Exception {
        return fetchList();
    }
}

/*
 * Asks the server for the default model list as a Callable. It reads the native engine parameters,
 * adds a getDefaultList function field, posts the JSON to the URL from o_2.MODEL_SERVER.a() and
 * returns what ModelListResponseHandler collected.
 */
package model;

import com.baidu.tts.f.g_2;
import com.baidu.tts.f.o_2;
import com.baidu.tts.jni.EmbeddedSynthesizerEngine;

import data.ModelList;
import app.bos.client.HttpClient;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultModelsTask implements Callable {

    public ModelList fetchDefaults() throws Exception {
        HttpClient downloader = new HttpClient();
        final String url = o_2.MODEL_SERVER.a();
        String params = buildDefaultParams();
        ModelListResponseHandler handler = new ModelListResponseHandler();
        downloader.post(url, params, handler);

        // The result is read from the handler after post returns, so it holds whatever the handler
        // stored during the request.
        return handler.getResult();
    }

    public final String buildDefaultParams() {
        String params = EmbeddedSynthesizerEngine.bdTTSGetEngineParam();

        try {
            JSONObject jsonObject = new JSONObject(params);
            jsonObject.put(g_2.FUNCTION.a(), "getDefaultList");
            return jsonObject.toString();

        } catch (JSONException e) {
        }
        // Reached only when the engine parameter string is not valid JSON; null is then passed to
        // post as the body.
        return null;
    }

    @Override
    public Object call() throws Exception {
        return fetchDefaults();
    }
}

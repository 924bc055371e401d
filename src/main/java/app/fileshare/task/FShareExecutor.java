/*
 * Sends the loader on the calling thread and builds an FShareResponse from what its listener
 * received. It depends on load calling onSuccess or onFailure before it returns.
 */
package app.fileshare.task;

import com.baidu.hi.HiApplication;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.http.HttpHeader;
import app.fileshare.response.FShareResponse;
import fileshare.loader.FShareBaseLoader;
import fileshare.loader.FShareLoaderListener;

/**
 * Sends a web-app file task loader on the calling thread and reads its reply.
 */
public class FShareExecutor {
    public final FShareBaseLoader loader;

    public FShareExecutor(FShareBaseLoader loader) {
        this.loader = loader;
    }

    public FShareResponse execute() {
        // An array is used because the anonymous listener can only write to an effectively final
        // local.
        final FShareResponse[] result = new FShareResponse[1];
        loader.setListener(new FShareLoaderListener() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                // The status code is kept as the code in case the body has none or cannot be
                // parsed.
                result[0] = new FShareResponse(statusCode);
                try {
                    result[0].parse(new JSONObject(content));
                } catch (JSONException | NullPointerException e) {
                    LogUtil.e(loader.getLoaderName(), "bad response", e);
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                result[0] = new FShareResponse(statusCode);
            }
        });
        loader.load(HiApplication.context);
        // Null when neither callback ran during load.
        return result[0];
    }
}

package app.cloud.processor;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.http.HttpHeader;
import app.cloud.response.CloudResponse;
import app.processor.ProcessorTask;
import fileshare.loader.FShareBaseLoader;
import fileshare.loader.FShareLoaderListener;

/**
 * Runs a cloud-disk loader on the calling thread and parses its reply into a response; a failed
 * request gives GET_NETWORK_ERROR (status -1) or SEND_TIMEOUT.
 */
public abstract class CloudProcessor<T extends CloudResponse> extends ProcessorTask<T> {
    public final FShareBaseLoader loader;

    public CloudProcessor(FShareBaseLoader loader) {
        this.loader = loader;
    }

    public abstract T newResponse();

    @Override
    public T process() {
        final T response = newResponse();
        loader.setListener(new FShareLoaderListener() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                try {
                    response.parse(new JSONObject(content));
                } catch (JSONException | NullPointerException e) {
                    LogUtil.e(getTag(), "bad response", e);
                    response.code = FShareRespCode.SERVER_ERROR;
                }
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                response.code = statusCode == -1 ? FShareRespCode.GET_NETWORK_ERROR : FShareRespCode.SEND_TIMEOUT;
            }
        });
        loader.load(HiApplication.context);
        return response;
    }

    @Override
    public void cancel() {
        loader.cancel(loader.baseUrl + loader.relativeUrl);
        super.cancel();
    }
}

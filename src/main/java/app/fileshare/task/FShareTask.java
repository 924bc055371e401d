/*
 * Builds one typed CloudResponse from a loader's reply. Through BaseProcessor, load calls process,
 * which uses prepare and execute. execute installs a listener, runs the loader on this thread and
 * then reads the stored status and text.
 */
package app.fileshare.task;

import com.baidu.hi.HiApplication;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.bos.http.HttpHeader;
import app.cloud.response.CloudResponse;
import app.processor.BaseProcessor;
import fileshare.loader.FShareBaseLoader;
import fileshare.loader.FShareLoaderListener;

/**
 * Sends a file-share loader on the calling thread and parses the reply; keeps status and headers
 * for the transfer report. A failed request gives GET_NETWORK_ERROR (status -1) or SEND_TIMEOUT.
 */
public abstract class FShareTask<T extends CloudResponse> extends BaseProcessor<T> {
    public final FShareBaseLoader loader;
    public boolean failed;

    public FShareTask(FShareBaseLoader loader) {
        this.loader = loader;
    }

    public abstract T newResponse();

    public T load() {
        return process();
    }

    @Override
    public void prepare() {
        prepareLoader();
    }

    @Override
    public T execute() {
        T result = newResponse();
        // Reset on every run because the field outlives a single request.
        failed = false;
        loader.setListener(new FShareLoaderListener() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String content) {
                onResponseText(statusCode, headers, content);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String content) {
                // Failure replies are also passed to onResponseText, so their status and headers
                // are kept for the transfer report.
                failed = true;
                onResponseText(statusCode, headers, content);
            }
        });
        loader.load(HiApplication.context);
        if (failed) {
            // A failure with status -1 is a network error, and any other failure status is treated
            // as a send timeout. The body is not parsed in either case.
            result.code = getResponseCode() == -1 ? FShareRespCode.GET_NETWORK_ERROR : FShareRespCode.SEND_TIMEOUT;
            return result;
        }
        try {
            result.parse(new JSONObject(getResponseText()));
        } catch (JSONException | NullPointerException e) {
            LogUtil.e(getProcessorName(), "bad response", e);
            // An unparsable or null body becomes SERVER_ERROR, even when the loader reported
            // success.
            result.code = FShareRespCode.SERVER_ERROR;
        }
        return result;
    }

    @Override
    public String getProcessorName() {
        return loader.getLoaderName();
    }

    @Override
    public void cancel() {
        // Cancels the loader's request by its full url before the base cancel runs.
        loader.cancel(loader.baseUrl + loader.relativeUrl);
        super.cancel();
    }
}

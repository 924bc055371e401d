/*
 * Downloads one part of a resumable download and maps the outcome to a DownloadPartResponse.
 * execute wires the loader's callbacks to the inherited response handlers, then sends through
 * sendHttpRequest with its retries. A status of 200 or 206 with headers keeps the body as bytes.
 * Every other outcome gets status 0, no headers or body, and a BosRespCode. setProgressListener,
 * if used, must come before execute, which hands the listener to the loader; prepare merges the
 * URL suffix.
 */
package app.bos;

import com.baidu.hi.file.bos.BOSNullPointerException;
import com.baidu.hi.file.bos.BosRespCode;

import app.bos.http.HttpHeader;
import app.bos.loader.BosDownloadLoader;
import app.bos.loader.BosLoaderListener;
import app.bos.loader.BosProgressListener;
import app.bos.response.DownloadPartResponse;

/**
 * 断点续传下载数据片的处理器
 *
 * 负责数据片断点续传下载，获取数据片内容.
 *
 */
public class BOSDownloadPartProcessor extends BOSBaseProcessor<DownloadPartResponse> {
    public static final String TAG = "BOSDownloadPartProcessor";

    public final BosDownloadLoader request;
    /**
     * Stays null until setProgressListener is called; execute passes it to the loader either way.
     */
    public BosProgressListener progressListener;

    /**
     * BOSDownloadPartProcessor 单片下载处理类.
     *
     * @param request ：断点续传下载数据片的请求.
     */
    public BOSDownloadPartProcessor(BosDownloadLoader request) {
        this.request = request;
    }

    /**
     * 提前设置进度监听器
     * @param progressListener 进度监听器
     */
    public void setProgressListener(BosProgressListener progressListener) {
        if (progressListener == null) {
            throw new BOSNullPointerException("BOSDownloadPartProcessor setProgressListener: BOSProgressListener is null."); //$NON-NLS-1$
        }

        this.progressListener = progressListener;
    }

    @Override
    public DownloadPartResponse execute() {
        request.setProgressListener(progressListener);
        // Success and failure callbacks feed the same handlers, so error replies are stored too
        // and the status code decides the result below.
        request.setLoaderListener(new BosLoaderListener() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] httpHeaders, String response) {
                onResponseText(statusCode, httpHeaders, response);
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] httpHeaders, String response) {
                onResponseText(statusCode, httpHeaders, response);
            }

            @Override
            public void onSuccessBytes(int statusCode, HttpHeader[] httpHeaders, byte[] response) {
                onResponseBytes(statusCode, httpHeaders, response);
            }

            @Override
            public void onFailureBytes(int statusCode, HttpHeader[] httpHeaders, byte[] response) {
                onResponseBytes(statusCode, httpHeaders, response);
            }
        });

        DownloadPartResponse response;

        // False means the retry count ran out without a pass free of network error.
        if (!sendHttpRequest(request)) {
            response = new DownloadPartResponse(0, null, null);
            response.respCode = BosRespCode.SEND_TIMEOUT;
        } else if ((getResponseCode() == 200 || getResponseCode() == 206)
                && getResponseHeaders() != null && getResponseHeaders().length > 0) {
            // 206 counts as success alongside 200; a reply with no headers, e.g. 200 with an empty
            // header array, falls through to UNKNOWN_ERROR.
            response = new DownloadPartResponse(getResponseCode(), getResponseHeaders(), getResponseBytes());
        } else if (getResponseCode() == -1) {
            // A response code of -1 is reported as GET_NETWORK_ERROR.
            response = new DownloadPartResponse(0, null, null);
            response.respCode = BosRespCode.GET_NETWORK_ERROR;
        } else {
            response = new DownloadPartResponse(0, null, null);
            response.respCode = BosRespCode.UNKNOWN_ERROR;
        }

        return response;
    }

    @Override
    public void prepare() {
        // Because appendUrlSuffix clears relativeUrl, a second call to prepare appends an empty
        // string and leaves the URL unchanged.
        appendUrlSuffix(this.request);
    }

    @Override
    public String getProcessorName() {
        return TAG;
    }
}

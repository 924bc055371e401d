package net;

import okhttp3.Response;

/**
 * Handler of a download: besides the answers of {@link HttpResponseHandler} it sees the response
 * as soon as the connection is made, and the progress of the body.
 */
public class DownloadCallback extends HttpResponseHandler {

    /**
     * Called with the response before its body is read. Returning false stops the download there,
     * with no onSuccess. The default accepts every response.
     */
    public boolean onConnected(Response response) {
        return response != null;
    }

    /**
     * bytesWritten of contentLength bytes are done; speed is the bytes moved by this step.
     */
    public void onProgress(long bytesWritten, long contentLength, long speed) {
    }
}

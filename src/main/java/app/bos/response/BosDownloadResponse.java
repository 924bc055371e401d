package app.bos.response;

import app.bos.http.HttpHeader;

/**
 * Answer to downloading a whole file in one request.
 */
public class BosDownloadResponse extends DownloadPartResponse {
    public BosDownloadResponse(int statusCode, HttpHeader[] headers, byte[] data) {
        super(statusCode, headers, data);
    }
}

package app.bos.response;

import app.bos.http.HttpHeader;

/**
 * Answer to downloading a file or a range of it, with the bytes received.
 */
public class DownloadPartResponse extends BosResponse {
    public final byte[] data;

    public DownloadPartResponse(int statusCode, HttpHeader[] headers, byte[] data) {
        super(statusCode, headers);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

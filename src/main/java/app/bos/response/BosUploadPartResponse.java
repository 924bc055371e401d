package app.bos.response;

import app.bos.http.HttpHeader;

/**
 * Answer to uploading one part of a multipart upload; the part's ETag is needed to complete it.
 */
public class BosUploadPartResponse extends BosResponse {
    public final String body;
    public final String eTag;

    public BosUploadPartResponse(int statusCode, HttpHeader[] headers, String body) {
        super(statusCode, headers);
        this.body = body;
        this.eTag = readETag();
    }

    public String getBody() {
        return body;
    }
}

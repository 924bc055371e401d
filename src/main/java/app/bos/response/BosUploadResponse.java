/*
 * Answer to a whole-file upload. It keeps the response body, and reads the ETag from the headers
 * once, at construction, through BosResponse.readETag, with the quotes removed.
 */
package app.bos.response;

import app.bos.http.HttpHeader;

/**
 * Answer to uploading a whole file.
 */
public class BosUploadResponse extends BosResponse {
    public final String body;
    public final String eTag;

    public BosUploadResponse(int statusCode, HttpHeader[] headers, String body) {
        super(statusCode, headers);
        this.body = body;
        this.eTag = readETag();
    }

    public String getBody() {
        return body;
    }
}

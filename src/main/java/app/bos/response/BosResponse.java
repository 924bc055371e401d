package app.bos.response;

import com.baidu.hi.file.bos.BosRespCode;

import app.bos.http.HttpHeader;

/**
 * What a BOS (object storage) request brought back: the HTTP status and headers, and respCode,
 * the outcome the transfers switch on. respCode follows the status (200 SUCCESS, 206
 * PART_SUCCESS, others ERROR); a processor overwrites it for timeouts and network errors.
 */
public class BosResponse {
    public final int statusCode;
    public final HttpHeader[] headers;
    public BosRespCode respCode;

    public BosResponse(int statusCode, HttpHeader[] headers) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.respCode = BosRespCode.parse(statusCode);
    }

    /**
     * The value of the header, matched without case, or null.
     */
    public String getHeader(String name) {
        if (headers != null) {
            for (HttpHeader header : headers) {
                if (header != null && name.equalsIgnoreCase(header.name)) {
                    return header.value;
                }
            }
        }
        return null;
    }

    /**
     * The ETag BOS gives a stored object or part, without its quotes.
     */
    public String readETag() {
        String eTag = getHeader("ETag");
        return eTag == null ? null : eTag.replace("\"", "");
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{statusCode=" + statusCode + ", respCode=" + respCode + '}';
    }
}

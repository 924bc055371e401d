/*
 * Gathers fixed limits for chunked transfer, including part size, concurrency, buffer size,
 * retries, millisecond timeouts, HTTP status codes and query fragments. It also reads the storage
 * host from the ServerUrls singleton.
 */
package app.net;

import app.dns.ServerUrls;

public class UploadConfig {

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    public static final long MAX_PART_SIZE = 1024 * 1024 * 10;

    public static final int MAX_CONCURRENT_PARTS = 2;

    public static final long CONNECT_TIMEOUT_MS = 15000;

    public static final long READ_TIMEOUT_MS = 15000;

    public static final long WRITE_TIMEOUT_MS = 60000;

    public static final long PART_UPLOAD_TIMEOUT_MS = 120000;

    public static final long PART_DOWNLOAD_TIMEOUT_MS = 120000;

    public static final long LONG_TIMEOUT_MS = 300000;

    public static final long MAX_TIMEOUT_MS = 600000;

    /**
     * 256 × 1024 = 262,144 bytes.
     */
    public static final int BUFFER_SIZE = 1024 * 256;

    public static final int MAX_RETRIES = 10;

    public static final int RETRY_DELAY_SECONDS = 5;

    public static final int MAX_PARALLEL_UPLOADS = 2;

    public static final int MIN_PARALLEL_UPLOADS = 1;

    public static final int HTTP_OK = 200;

    public static final int HTTP_PARTIAL_CONTENT = 206;

    public static final int INVALID_ID = -1;

    public static final String PART_NUMBER_QUERY = "?partNumber=";

    public static final String UPLOAD_ID_QUERY = "&uploadId=";

    public static final String OCTET_STREAM_MIME = "application/octet-stream";

    public static synchronized String getHost() {
        return ServerUrls.getInstance().bosUrl;
    }

    public static synchronized String getHostWithoutScheme() {
        return ServerUrls.getInstance().bosUrl.replace("http://","").replace("https://","");
    }


}

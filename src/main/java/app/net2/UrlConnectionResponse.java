/*
 * Wraps an HTTP response's stream, status code, content type and header map, and hands out the
 * body either raw or through a gzip decoder. Headers are wrapped into an a_2 lazily on first use.
 * isGzipped reads from that wrapper to choose which body stream to return. close shuts the gzip
 * stream, if one was opened, and then the raw stream, logging any IOException rather than throwing
 * it.
 */
package app.net2;

import android.text.TextUtils;

import com.quadalor.apollon.restnet.http.HttpStatus;
import com.quadalor.apollon.restnet.http.a_2;
import com.quadalor.wallet.core.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.rest.BaseRequest;

public class UrlConnectionResponse implements BaseRequest {
    public InputStream gzipStream;
    public InputStream stream;
    public a_2 headers;
    public int statusCode;
    public Map<String, List<String>> responseHeaders;
    public String contentType;

    public UrlConnectionResponse(InputStream inputStream, int statusCode, String contentType, Map<String, List<String>> map) {
        stream = inputStream;
        this.statusCode = statusCode;
        this.contentType = contentType;
        responseHeaders = map;
    }

    @Override
    public String getContentType() throws IOException {
        return contentType;
    }

    @Override
    public HttpStatus getStatus() throws Exception {
        // Goes through getStatusCode, so a subclass that overrides it changes the status reported
        // here too.
        return HttpStatus.valueOf(getStatusCode());
    }

    @Override
    public InputStream getBody() throws IOException {
        // The GZIPInputStream is created once and reused, so repeated getBody calls return the
        // same decoder. Its constructor reads the gzip header at once and throws IOException if
        // the body is not gzip data.
        if (isGzipped()) {
            return openGzipStream(stream);
        }
        return stream;
    }

    @Override
    public a_2 getHeaders() {
        if (headers == null) {
            headers = new a_2(responseHeaders, false);
        }
        return headers;
    }

    @Override
    public void close() {
        // The decoder is closed before the raw stream it wraps. Each close has its own try, so a
        // failure in one still lets the other run.
        if (gzipStream != null) {
            try {
                gzipStream.close();
            } catch (IOException e) {
                LogUtil.e("RestUrlConnectionResponse", e.getMessage(), e);
            }
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtil.e("RestUrlConnectionResponse", e.getMessage(), e);
            }
        }
    }

    public final boolean isGzipped() {
        a_2 head = getHeaders();
        String contentEncoding = head.a();
        // The check is a substring match, so values such as "x-gzip" or "gzip, deflate" also count
        // as gzipped. An empty or null value means the body is used as is.
        return !TextUtils.isEmpty(contentEncoding) && contentEncoding.contains("gzip");
    }

    public final InputStream openGzipStream(InputStream keepInput) throws IOException {
        if (gzipStream == null) {
            gzipStream = new GZIPInputStream(keepInput);
        }
        return gzipStream;
    }

    public int getStatusCode() throws IOException {
        return statusCode;
    }
}

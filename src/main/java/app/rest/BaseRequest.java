package app.rest;

import com.quadalor.apollon.restnet.http.HttpStatus;
import com.quadalor.apollon.restnet.http.a_2;

import java.io.IOException;
import java.io.InputStream;

/**
 * The wallet network layer's view of an HTTP response: status, headers, content type and body,
 * closed once read.
 */
public interface BaseRequest {
    String getContentType() throws IOException;

    HttpStatus getStatus() throws Exception;

    InputStream getBody() throws IOException;

    a_2 getHeaders();

    void close();
}

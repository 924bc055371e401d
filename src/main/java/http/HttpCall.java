/*
 * Turns an HttpRequest into an OkHttp request and runs it asynchronously on the given client,
 * passing the outcome to an HttpCallback. Every response that arrives, whatever its status, goes
 * to onResponse with its body read as text. Network failures go to onFailure.
 */
package http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request made through OkHttp; enqueue runs it off the calling thread and answers the callback
 * on OkHttp's thread.
 */
public class HttpCall {
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final OkHttpClient client;
    private final HttpRequest request;

    public HttpCall(OkHttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public void enqueue(final HttpCallback callback) {
        Request.Builder builder = new Request.Builder().url(request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // A FormBody is sent url-encoded. With no body the method gets null, which OkHttp accepts
        // for GET but rejects for POST.
        RequestBody body = request.body == null ? null : RequestBody.create(FORM, request.body.build());
        builder.method(request.method, body);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(HttpCall.this, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full before the callback runs and closed once the callback
                // returns; a missing body becomes an empty string.
                try (ResponseBody responseBody = response.body()) {
                    callback.onResponse(HttpCall.this,
                            new HttpResponse(response.code(), responseBody == null ? "" : responseBody.string()));
                }
            }
        });
    }
}

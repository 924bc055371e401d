/*
 * Declares the HTTP GET, POST and PUT operations a caller plugs in. Each must return a non-null
 * HttpResponse2 carrying the status code, headers and body.
 */
package app.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface HttpExecutor {
    @NonNull
    HttpResponse2 get(@NonNull String url, Map<String, String> params, @Nullable Map<String, String> headers);

    /**
     * POST takes both a parameter map and a raw body string, and either may be null.
     */
    @NonNull
    HttpResponse2 post(@NonNull String url, @Nullable Map<String, String> params, @Nullable String paramsBody);

    @NonNull
    HttpResponse2 put(@NonNull String url, @Nullable Map<String, String> paramBody, @Nullable Map<String, String> headers);
}

/*
 * Sends a PUT whose body is the given string, labelled as application/json.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

public class PutRequest extends BaseRequest {
	public final String body;

	public PutRequest(@NonNull String url,
	                  @Nullable HttpHeader[] headers,
	                  @Nullable ProgressListener progressListener,
	                  @NonNull ResponseParser responseParser,
	                  @Nullable RetryPolicy retryPolicy,
	                  String body) {
		super(url, headers, progressListener, responseParser, retryPolicy);
		this.body = body;
	}

	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) {
		// A null body becomes an empty string, because OkHttp requires a body for PUT; the string
		// is not checked to be valid JSON.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body == null ? "" : body);
		return builder.put(requestBody);
	}
}

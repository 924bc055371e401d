/*
 * Sends a POST whose body comes from the fields. The body is JSON text if json is set, otherwise a
 * URL-encoded form built from formFields, otherwise an empty body.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

public class PostRequest extends BaseRequest {
	public final String json;
	public final Map<String, String> formFields;
	public final String extra;

	public PostRequest(@NonNull String url,
	                   @Nullable HttpHeader[] headers,
	                   @Nullable ProgressListener progressListener,
	                   @NonNull ResponseParser responseParser,
	                   @Nullable RetryPolicy retryPolicy,
	                   String json,
	                   Map<String, String> formFields) {
		// Delegates to the full constructor, with extra left null.
		this(url, headers, progressListener, responseParser, retryPolicy, json, formFields, null);
	}

	public PostRequest(@NonNull String url,
	                   @Nullable HttpHeader[] headers,
	                   @Nullable ProgressListener progressListener,
	                   @NonNull ResponseParser responseParser,
	                   @Nullable RetryPolicy retryPolicy,
	                   String json,
	                   Map<String, String> formFields,
	                   String extra) {
		super(url, headers, progressListener, responseParser, retryPolicy);
		this.json = json;
		this.formFields = formFields;
		this.extra = extra;
	}

	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) {
		RequestBody requestBody;
		// json wins when both are set, and formFields is then ignored.
		if (json != null) {
			requestBody = RequestBody.create(
					MediaType.parse("application/json"), json);
		} else if (formFields != null) {
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (Map.Entry<String, String> entry : formFields.entrySet()) {
				// addEncoded sends names and values as given, so callers must percent-encode them
				// first; a raw & or = would split the pair.
				formBuilder.addEncoded(entry.getKey(), entry.getValue());
			}
			requestBody = formBuilder.build();
		} else {
			// OkHttp requires a body for POST, so an empty body with no content type is sent when
			// neither json nor formFields is set.
			requestBody = RequestBody.create(null, "");
		}
		return builder.post(requestBody);
	}
}

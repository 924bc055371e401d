/*
 * Issues a HEAD request with no body. Every constructor argument goes straight to the base
 * request, and buildBody only sets the method, ignoring its url parameter.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.Request;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

public class HeadRequest extends BaseRequest {

	public HeadRequest(@NonNull String url,
	                   @Nullable HttpHeader[] headers,
	                   @Nullable ProgressListener progressListener,
	                   @NonNull ResponseParser responseParser,
	                   @Nullable RetryPolicy retryPolicy) {
		super(url, headers, progressListener, responseParser, retryPolicy);
	}

	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) {
		return builder.head();
	}
}

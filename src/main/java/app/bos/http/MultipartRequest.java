/*
 * Sends a multipart form as PUT or POST, carrying an optional file part alongside plain text
 * fields. buildBody sets the multipart subtype and adds the file part only if the file exists. It
 * then adds one part per form field, and put chooses the method.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ResponseParser;

public class MultipartRequest extends BaseRequest {
	public final File file;
	public final Map<String, String> formFields;
	@NonNull
	public final String fileContentType;
	public final boolean put;
	public final MediaType multipartType;

	public MultipartRequest(@NonNull String url,
	                        @Nullable HttpHeader[] headers,
	                        @Nullable ProgressListener progressListener,
	                        @NonNull ResponseParser responseParser,
	                        @Nullable RetryPolicy retryPolicy,
	                        File file,
	                        Map<String, String> formFields,
	                        @NonNull String fileContentType,
	                        MediaType multipartType,
	                        boolean put) {
		super(url, headers, progressListener, responseParser, retryPolicy);
		this.file = file;
		this.formFields = formFields;
		this.fileContentType = fileContentType;
		this.put = put;
		this.multipartType = multipartType;
	}

	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) {
		final MultipartBody.Builder newBuilder = new MultipartBody.Builder();
		// OkHttp rejects a null or non-multipart type here, so multipartType must be something
		// like multipart/form-data.
		newBuilder.setType(multipartType);
		// A null or missing file is skipped without error, and the request then carries only the
		// form fields.
		if (file != null && file.exists()) {
			RequestBody fileBody = RequestBody.create(MediaType.parse(fileContentType), file);
			// The part is always named file and takes the file's own name as its filename.
			newBuilder.addFormDataPart("file", file.getName(), fileBody);
		}
		if (formFields != null) {
			for (Map.Entry<String, String> e : formFields.entrySet()) {
				newBuilder.addFormDataPart(e.getKey(), e.getValue());
			}
		}
		// If the file was skipped and there are no form fields, build throws
		// IllegalStateException, because a multipart body needs at least one part.
		MultipartBody multipartBody = newBuilder.build();
		if (put) {
			return builder.put(multipartBody);
		} else {
			return builder.post(multipartBody);
		}
	}
}

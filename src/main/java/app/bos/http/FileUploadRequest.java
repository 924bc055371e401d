/*
 * Sends a byte range of a local file as the body of a PUT or POST request. buildBody parses
 * mediaType and asks createFileBody for a body covering offset up to offset + length. It wraps
 * that body in a ProgressRequestBody together with this request, and put chooses the method. The
 * file is opened only when the body is written, and each write opens it again and skips to offset.
 */
package app.bos.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import net.ProgressListener;
import net.jalvovia.BaseRequest;
import net.jalvovia.ProgressRequestBody;
import net.jalvovia.ResponseParser;

public class FileUploadRequest extends BaseRequest {
	public final String filePath;
	public final long offset;
	public final long length;
	@NonNull
	public final String mediaType;

	public final boolean put;

	public FileUploadRequest(@NonNull String url,
	                         @Nullable HttpHeader[] headers,
	                         @Nullable ProgressListener progressListener,
	                         @NonNull ResponseParser responseParser,
	                         @Nullable RetryPolicy retryPolicy,
	                         String filePath,
	                         long offset,
	                         long length,
	                         @NonNull String mediaType,
	                         boolean put) {
		super(url, headers, progressListener, responseParser, retryPolicy);
		this.filePath = filePath;
		this.offset = offset;
		this.length = length;
		this.mediaType = mediaType;
		this.put = put;
	}

	/**
	 * Creates a body that streams {@code length} bytes of the file starting at {@code offset}.
	 */
	public final RequestBody createFileBody(@Nullable MediaType type, String filePath, long offset, long length) {
		Objects.requireNonNull(filePath, "filePath == null");
		return new RequestBody() {
			@Override
			@Nullable
			public MediaType contentType() {
				return type;
			}

			@Override
			public long contentLength() {
				return length;
			}

			@Override
			public void writeTo(@NonNull BufferedSink sink) throws IOException {
				Source source = null;
				try {
					FileInputStream fis = new FileInputStream(filePath);
					// A short skip would start the upload at the wrong position, so it aborts with
					// an IOException instead.
					if (fis.skip(offset) != offset) {
						throw new IOException("offset is wrong.");
					}
					source = Okio.source(fis);
					// Copies exactly length bytes, and Okio throws EOFException if the file ends
					// first, so the bytes sent never fall short of contentLength.
					sink.write(source, length);
				} finally {
					Util.closeQuietly(source);
				}
			}
		};
	}


	@Override
	public Request.Builder buildBody(Request.Builder builder, String url) {
		// MediaType.parse yields null for a string it cannot parse, and the body then declares no
		// content type.
		RequestBody fileBody = createFileBody(MediaType.parse(mediaType), filePath, offset, length);
		ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, this);
		if (put) {
			return builder.put(requestBody);
		} else {
			return builder.post(requestBody);
		}
	}
}

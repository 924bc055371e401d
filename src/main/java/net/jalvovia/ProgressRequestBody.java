/*
 * Wraps a RequestBody so each chunk written to the network reports the bytes written so far, the
 * total length and the chunk size to BaseRequest.onProgressResult. The content length and type
 * come from the wrapped body.
 */
package net.jalvovia;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带进度监听的 {@link RequestBody} 装饰器。
 *
 * <p>通过包装 {@link ForwardingSink} 拦截 {@link RequestBody#writeTo(BufferedSink)}，
 * 在数据写入时通知 {@link BaseRequest#onProgressResult(long, long, long)}。</p>
 *
 * <p>结合 {@link ProgressResponseBody} 形成成对的进度监听方案。</p>
 */
public class ProgressRequestBody extends RequestBody {
    @NonNull
    public final RequestBody body;
    @NonNull
    public final BaseRequest baseRequest;
    public BufferedSink bufferedSink;

    /**
     * 构造进度请求体包装实例。
     *
     * @param body        原始请求体
     * @param baseRequest 请求基类，用于转发进度回调
     */
    public ProgressRequestBody(@NonNull RequestBody body, @NonNull BaseRequest baseRequest) {
        this.body = body;
        this.baseRequest = baseRequest;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        if (bufferedSink == null) {
            // The counting sink is built on the first writeTo and reused on later calls.
            bufferedSink = Okio.buffer(wrapSink(sink));
        }
        body.writeTo(bufferedSink);
        // Flushing pushes the buffered tail through the counting sink, so the final progress call
        // happens before writeTo returns.
        bufferedSink.flush();
    }

    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            public long bytesWritten = 0L;
            public long totalLength = 0L;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The total is read lazily on the first write. For a 20000-byte body written as
                // 8192, 8192 and 3616 bytes, the reports are 8192/20000, 16384/20000 and
                // 20000/20000.
                if (totalLength == 0) totalLength = contentLength();
                bytesWritten += byteCount;
                baseRequest.onProgressResult(bytesWritten, totalLength, byteCount);
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }
}

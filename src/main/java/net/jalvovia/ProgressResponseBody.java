package net.jalvovia;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 带进度监听的 {@link ResponseBody} 装饰器。
 *
 * <p>通过包装 {@link ForwardingSource} 拦截 {@link ResponseBody#source()}，
 * 在数据读入时通知 {@link BaseRequest#onProgressResult(long, long, long)}。</p>
 *
 * <p>结合 {@link ProgressRequestBody} 形成成对的进度监听方案。</p>
 */
public class ProgressResponseBody extends ResponseBody {
    @NonNull
    public final ResponseBody body;
    @NonNull
    public final BaseRequest baseRequest;
    public BufferedSource bufferedSource;

    /**
     * 构造进度响应体包装实例。
     *
     * @param body        原始响应体
     * @param baseRequest 请求基类，用于转发进度回调
     */
    public ProgressResponseBody(@NonNull ResponseBody body, @NonNull BaseRequest baseRequest) {
        this.body = body;
        this.baseRequest = baseRequest;
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and reused, so bytesRead accumulates across repeated source() calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0L;
            public long totalLength = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long readBytes = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the total, though a callback
                // still fires.
                long chunkBytes = readBytes != -1 ? readBytes : 0;
                bytesRead += chunkBytes;
                if (totalLength == 0) totalLength = body.contentLength();
                // The third argument is the number of bytes actually read in this chunk.
                baseRequest.onProgressResult(bytesRead, totalLength, chunkBytes);
                return readBytes;
            }
        };
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }
}

/*
 * Lazily opens an InputStream through the subclass's openStream, caches it for later getStream
 * calls, and closes it quietly on closeStream.
 */
package app.config6;

import android.content.Context;

import java.io.InputStream;

import com.baidu.hi.utils.StreamUtil;

/**
 * {@link AppConfig2}加载data用的loader
 *
 * @see AppConfig2
 */
@Deprecated
public abstract class StreamLoader {
    public final Context context;
    public InputStream stream;

    public StreamLoader(Context context) {
        this.context = context;
    }

    public abstract InputStream openStream(Context context);

    /**
     * 首次调用时打开流并缓存，之后返回同一个流
     */
    public InputStream getStream() {
        // openStream runs only while the cache is null, with the context given to the constructor.
        if (null == stream) {
            stream = openStream(context);
        }
        return stream;
    }

    public final void closeStream() {
        StreamUtil.closeQuietly(stream);
    }
}

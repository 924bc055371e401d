package postprocess;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * Leaves the pixels as decoded but files the result in the memory cache under the url it stands
 * for, so one placeholder image shown for several urls is cached once per url.
 */
public class UrlImageProcessor extends BasePostprocessor {
    private final String url;
    private CacheKey cacheKey;

    public UrlImageProcessor(String url) {
        this.url = url;
    }

    @Override
    public String getName() {
        return "UrlImageProcessor";
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        if (cacheKey == null) {
            cacheKey = new SimpleCacheKey("url:" + url);
        }
        return cacheKey;
    }
}

/*
 * Keys a cache entry by the MD5 of the whole URL alone. Unlike FileNameGenerator, it adds no
 * extension.
 */
package app.cache3;

import com.baidu.cloud.videocache.ProxyCacheUtils;

public class UrlKeyGenerator implements KeyGenerator2 {

    @Override
    public String generateKey(String imageUri) {
        return ProxyCacheUtils.computeMD5(imageUri);
    }
}

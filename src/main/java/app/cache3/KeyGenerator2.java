/*
 * Contract for turning a URL string into a cache key, as FileNameGenerator and UrlKeyGenerator do.
 */
package app.cache3;

/**
 * 文件key
 *
 */

public interface KeyGenerator2 {

    String generateKey(String imageUrl);

}

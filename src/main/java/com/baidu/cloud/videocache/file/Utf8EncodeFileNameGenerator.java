/*
 * Turns a URL into a cache file name using ProxyCacheUtils.encode. When the URL path does not end
 * in a file name with an extension, it first strips the URL down to scheme, host and path. As a
 * result, the same resource requested with different query strings maps to one name.
 */
package com.baidu.cloud.videocache.file;

import android.net.Uri;

import com.baidu.cloud.videocache.ProxyCacheUtils;

import java.net.URI;

/**
 * Generates cache file names by encoding the url.
 *
 */

public class Utf8EncodeFileNameGenerator implements FileNameGenerator {

  /**
   * Returns false for a null, empty or root path, or on any parse exception. Otherwise it returns
   * true only when the last path segment has a dot that is neither its first nor its last
   * character.
   */
  public static boolean hasPathExtension(String url) {
    try {
      Uri uri = Uri.parse(url);
      String urlPath = uri.getPath();
      String fileName = urlPath;
      if (urlPath == null || urlPath.isEmpty() || "/".equals(urlPath)) {
        return false;
      }

      // 提取文件名部分（处理包含路径分隔符的情况）
      int lastSlashIndex = fileName.lastIndexOf('/');
      // When the path ends in '/', no segment is cut off, so the dot search runs over the whole
      // path.
      if (lastSlashIndex >= 0 && lastSlashIndex < fileName.length() - 1) {
        fileName = fileName.substring(lastSlashIndex + 1);
      }

      // 检查最后一个点的位置
      int lastDotIndex = fileName.lastIndexOf('.');

      // 扩展名长度至少1个字符，即点号后面有至少1个字符
      // 例如: "video.mp4" 有效，"video."（点号在最后）无效
      return lastDotIndex > 0 && lastDotIndex < fileName.length() - 1;
    } catch (Exception e) {
      return false;
    }
  }

  @Override
  public String generate(String url) {
    if (!hasPathExtension(url)) {
      try {
        URI uri = new URI(url);
        url = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return ProxyCacheUtils.encode(url);
  }
}

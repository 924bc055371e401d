// Stand-in for com.baidu.cloud.videocache.file.FileNameGenerator (video cache): a cache file's name.
package com.baidu.cloud.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}

package com.baidu.hi.utils;

import com.baidu.hi.entity.CloudFile;

/**
 * A cloud file download waiting for the user's confirmation, kept in DownloadCache under its id.
 */
public class DownloadTask {
    public String id;
    public CloudFile cloudFile;
    public String source;
}

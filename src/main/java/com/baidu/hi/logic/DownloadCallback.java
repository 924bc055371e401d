package com.baidu.hi.logic;

/**
 * Reports of a cloud-drive file request. For a download params[0] is the bytes done as a decimal
 * string and params[1], when present, the end status ("finish", "failed", ...); a play address
 * request hands back {url}, or null when it failed.
 */
public interface DownloadCallback {
    void onUpdate(String[] params);
}

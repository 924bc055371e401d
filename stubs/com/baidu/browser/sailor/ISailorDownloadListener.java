// Stand-in for com.baidu.browser.sailor.ISailorDownloadListener (browser kit): downloads a page starts.
package com.baidu.browser.sailor;

public interface ISailorDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void onDownloadFlash(String url);

    void onPlayVideo(String url);
}

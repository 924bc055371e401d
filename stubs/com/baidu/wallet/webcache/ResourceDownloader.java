// Stand-in for com.baidu.wallet.webcache.ResourceDownloader (wallet SDK: downloads offline web resources; there is no wallet server, so nothing is fetched).
package com.baidu.wallet.webcache;

public class ResourceDownloader {
    private static final ResourceDownloader INSTANCE = new ResourceDownloader();

    public static ResourceDownloader getInstance() {
        return INSTANCE;
    }

    public void download(String name, String version, String url, int shared) {
    }
}

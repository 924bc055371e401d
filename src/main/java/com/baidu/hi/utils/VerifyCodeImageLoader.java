/*
 * Downloads a verification-code image to the file at Constant.VERIFY_CODE_IMG_PATH through
 * HttpClient, after deleting any old copy. On success it sends UIEvent 18 with the url and posts a
 * VerifyCodeImgDownloadedEvent. On failure it sends UIEvent 23.
 */
package com.baidu.hi.utils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.bean.event.VerifyCodeImgDownloadedEvent;
import com.baidu.hi.common.Constant;

import net.DownloadCallback;
import app.dns.ServerUrls;
import app.bos.http.HttpHeader;
import app.bos.client.HttpClient;

import java.io.File;

/**
 * 下载验证码图片
 */

public class VerifyCodeImageLoader {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile VerifyCodeImageLoader instance;

    public static VerifyCodeImageLoader getInstance() {
        if (null == instance) {
            synchronized (VerifyCodeImageLoader.class) {
                if (null == instance) {
                    instance = new VerifyCodeImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * @param url         验证码完整url或验证码id
     * @param isCompleted url 是否为验证码完整url
     */
    public boolean downloadVerifyCodeImage(final String url, boolean isCompleted) {
        // A one-element array lets the anonymous callback set the flag. The method returns the
        // value the flag holds once download() has returned.
        final boolean[] isSuccess = {false};
        String requestUrl;
        // When isCompleted is false, url is appended to the server's verification-code base URL.
        if (isCompleted) {
            requestUrl = url;
        } else {
            requestUrl = ServerUrls.getInstance().verifyCodeUrl + url;
        }
        String filePth = Constant.VERIFY_CODE_IMG_PATH;
        // Splits the path after the last '/'. For example, "/a/b/c.png" gives "/a/b/" and "c.png".
        // A path without '/' gives an empty base and the whole path as the name.
        int index = filePth.lastIndexOf('/') + 1;
        String basePath = filePth.substring(0, index);
        String fileName = filePth.substring(index);
        File file = new File(filePth);
        // An old image is deleted before the download. If it cannot be deleted, the method returns
        // false and downloads nothing.
        if (file.exists()) {
            if (!file.delete()) {
                return false;
            }
        }
        // The null argument is passed to the client's download call as it is, before the callback.
        HttpClient.getInstance().download(requestUrl, basePath, fileName, null, new DownloadCallback() {
            @Override
            public void onSuccess(int statusCode, HttpHeader[] httpHeaders, String responseString) {
                isSuccess[0] = true;
                // Both notifications carry the original url argument, not the full request URL.
                UIEvent.getInstance().sendString(18, url);
                HiApplication.getInstance().ottoEventPost(new VerifyCodeImgDownloadedEvent(url));
            }

            @Override
            public void onFailure(int statusCode, HttpHeader[] httpHeaders, String responseString) {
                // A failure sends only event 23, with no url.
                UIEvent.getInstance().sendEmpty(23);
            }
        });
        return isSuccess[0];
    }
}

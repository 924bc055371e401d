// Stand-in for com.baidu.browser.appselector.core.AppDownloadCallback (browser kit): a type the SDK's own files name; its members are not written yet.
package com.baidu.browser.appselector.core;

public class AppDownloadCallback {
}

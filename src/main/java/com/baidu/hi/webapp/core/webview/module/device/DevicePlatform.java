/*
 * Module-name constants for the device bridge family: "device" as the parent, plus the names of
 * its sub-modules.
 */
package com.baidu.hi.webapp.core.webview.module.device;

import com.baidu.hi.webapp.core.webview.module.JsPlatform;

interface DevicePlatform extends JsPlatform {
    // module 名称
    String MODULE_DEVICE = "device";

    String MODULE_SHAKE = "shake";
    String MODULE_CONNECTION = "connection";
    String MODULE_DARKMODE = "darkMode";
    String MODULE_GEOLOCATION = "geolocation";
    String MODULE_LANGUAGE = "language";
}

// Stand-in for com.baidu.searchbox.StartupCountStatsController (performance SDK): counts app starts
// under an upload id; nothing is uploaded.
package com.baidu.searchbox;

import java.util.UUID;

public class StartupCountStatsController {
    private static String uploadId;
    private static int starts;

    public static synchronized void resetDefaultUploadID() {
        uploadId = UUID.randomUUID().toString();
    }

    public static synchronized void init() {
        starts++;
    }

    public static synchronized String getUploadId() {
        return uploadId;
    }
}

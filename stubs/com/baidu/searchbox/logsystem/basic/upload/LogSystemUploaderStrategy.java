// Stand-in for com.baidu.searchbox.logsystem.basic.upload.LogSystemUploaderStrategy (crash log system).
// There is no crash server here: a crash file is kept on the device and not uploaded.
package com.baidu.searchbox.logsystem.basic.upload;

import java.io.File;

public class LogSystemUploaderStrategy extends BaseUploaderStrategy {
    private final boolean wifiOnly;
    private final boolean deleteAfterUpload;

    public LogSystemUploaderStrategy(boolean wifiOnly, boolean deleteAfterUpload) {
        this.wifiOnly = wifiOnly;
        this.deleteAfterUpload = deleteAfterUpload;
    }

    @Override
    public boolean upload(File crashFile) {
        return false;
    }
}

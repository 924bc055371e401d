// Stand-in for com.baidu.searchbox.logsystem.basic.upload.BaseUploaderStrategy (crash log system).
package com.baidu.searchbox.logsystem.basic.upload;

import java.io.File;

public abstract class BaseUploaderStrategy {
    /** Whether the crash file could be handed on. */
    public abstract boolean upload(File crashFile);
}

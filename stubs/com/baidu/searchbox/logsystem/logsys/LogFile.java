// Stand-in for com.baidu.searchbox.logsystem.logsys.LogFile (crash log system): a file attached to a
// crash report, possibly to delete once reported.
package com.baidu.searchbox.logsystem.logsys;

import java.io.File;

public class LogFile {
    public final File mFile;
    public final boolean mCanDelete;

    public LogFile(File file, boolean canDelete) {
        mFile = file;
        mCanDelete = canDelete;
    }
}

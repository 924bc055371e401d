/*
 * Ties a DownloadQueue to an executor source, and removes a download by cancelling or completing
 * it in the queue and then deleting its file from disk.
 */
package download;

import app.async.ThreadExecutor;

import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.LogUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DownloadManager {
    public final DownloadQueue queue = new DownloadQueue(this);
    public final ThreadExecutor executorProvider;

    public DownloadManager(ThreadExecutor threadExecutor) {
        executorProvider = threadExecutor;
    }

    public void remove(DownloadItem item) {
        queue.finish(item);
        deleteFile(item);
    }
    /**
     * File-type items are looked up in a per-id package directory rather than the item's own
     * directory, and other types use an empty parent path. A failed delete is only logged.
     */
    public void deleteFile(DownloadItem item){
        if (item == null) {
            return;
        }
        String directory = "";
        if (item.getType() == DownloadItem.TYPE_FILE){
            directory = ExpressionHelper.getPackageDownloadDir(item.getId());
        }

        String fileName = ExpressionHelper.getFileName(item.getUrl());
        File file = new File(directory, fileName);
        if(file.exists()){
            if (!file.delete()) {
                LogUtil.e("", "removeDownloadFromDisk delete file failed:" + file.getName());
            }
        }
    }

    public ExecutorService getExecutor() {
        return executorProvider.getExecutor();
    }

    public DownloadQueue getQueue() {
        return queue;
    }
}

package callback;

import com.baidu.hi.logic.webres.ResourceBean;

/**
 * Follows the download of one web resource: percent progress, the saved path, or the failure.
 */
public interface ResourceDownloadCallback {
    void onProgress(int progress);

    void onDownloaded(ResourceBean resourceBean, String path);

    void onFailed(ResourceBean resourceBean);
}

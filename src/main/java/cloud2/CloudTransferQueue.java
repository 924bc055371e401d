/*
 * Takes batches of cloud files to upload or download.
 */
package cloud2;

import cloud.CloudFile2;

import java.util.List;

public interface CloudTransferQueue {

    void enqueueUpload(List<CloudFile2> fileList);

    void enqueueDownload(List<CloudFile2> fileList);

}

/*
 * Gets progress and the final result code for one cloud file transfer, each call passing that
 * file.
 */
package cloud2;

import cloud.CloudFile2;

import com.baidu.hi.file.transaction.FileTransactionCode;

public interface TransferListener {

    void onResult(FileTransactionCode code, CloudFile2 file);

    void onProgress(int progress, CloudFile2 file);
}

/*
 * Callback for a file transaction, reporting status with error text, progress and the file name.
 */
package app.file.transfer;

import com.baidu.hi.file.transaction.FileTransactionCode;

public interface TransactionCallback {

    void onTransactionStatus(FileTransactionCode transactionCode, String errorInfo);

    void onProgress(int progress);

    void onFileName(String fileName);
}

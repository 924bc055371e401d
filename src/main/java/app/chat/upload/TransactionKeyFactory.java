/*
 * Computes an integer key by building a new transaction from the given arguments and returning its
 * hashCode, without starting the transaction. Whether such a key matches a transaction already
 * registered depends on whether hashCode is computed from these constructor arguments.
 */
package app.chat.upload;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.file.fileshare.FShareFile;

public class TransactionKeyFactory {

    public int getJsonTransactionKey(
            String transactionId,
            JSONObject args,
            String jsonString,
            String picUrl,
            long ddInfoId,
            boolean needNotifyMessage,
            boolean notifyServerSent
    ) {
        return new PicUploadDynamicTransaction(
                transactionId,
                args,
                jsonString,
                picUrl,
                ddInfoId,
                needNotifyMessage,
                notifyServerSent
        )
                .hashCode();
    }

    /**
     * getFileKeyWithFlag, getFileKeyWithFlagAlt and getSharedFileKey do the same work: each builds
     * a ChatDownloadFileTransaction from the same arguments.
     */
    public int getFileKeyWithFlag(FShareFile data, int fileLoadType, boolean multipart) {
        return new ChatDownloadFileTransaction(data, fileLoadType, multipart).hashCode();
    }

    public int getUploadKey(FShareFile data, int sendType) {
        return new ChatFileUploadTransaction(data, sendType).hashCode();
    }

    /**
     * getDownloadKey and getSharedDownloadKey build a ChatFileUploadMultipartTransaction, while
     * getUploadKey and getSharedUploadKey build the single-request ChatFileUploadTransaction.
     */
    public int getDownloadKey(FShareFile data, int sendType) {
        return new ChatFileUploadMultipartTransaction(data, sendType).hashCode();
    }

    public int getFileKeyWithFlagAlt(FShareFile data, int fileLoadType, boolean multipart) {
        return new ChatDownloadFileTransaction(data, fileLoadType, multipart).hashCode();
    }

    public int getSignKey(
            String transactionId,
            String jsonString,
            long ddInfoId,
            boolean needNotifyMessage
    ) {
        return new PicUploadTransaction(
                transactionId,
                jsonString,
                ddInfoId,
                needNotifyMessage
        )
                .hashCode();
    }

    public int getSharedFileKey(FShareFile data, int fileLoadType, boolean multipart) {
        return new ChatDownloadFileTransaction(data, fileLoadType, multipart).hashCode();
    }

    public int getSharedDownloadKey(FShareFile data, int sendType) {
        return new ChatFileUploadMultipartTransaction(data, sendType).hashCode();
    }

    public int getSharedUploadKey(FShareFile data, int sendType) {
        return new ChatFileUploadTransaction(data, sendType).hashCode();
    }
}

/*
 * Moves files between the phone and a cloud drive. Upload and download lists go to one background
 * task per list. That task turns each CloudFile2 into an FShareFile and gets its transaction from
 * TransactionRegistry by an id from CloudFileHasher. It then attaches a TransferCallback that
 * passes file id, progress and result to the file's TransferListener, and runs the transaction on
 * the shared executor. A single CloudFile instead goes through transfer, which reports plain
 * string arrays to a DownloadCallback. requestPlayUrl builds a signed streaming address off the
 * calling thread, and getInstance lazily creates one shared instance.
 */
package cloud2;

import android.app.Activity;
import android.text.TextUtils;

import account2.AccountManager2;

import app.async.BackgroundExecutor2;
import app.chat.upload.BaseTransaction;
import app.chat.upload.TransactionRegistry;
import app.cloud.processor.DownloadSignProcessor;
import app.cloud.response.SignResponse;
import app.cloud.upload.CloudFileHasher;
import app.db.CloudFileDBUtil;
import app.file.transfer.TransactionCallback;
import app.file.util.BosFileUtil;
import app.net.FileTypes;
import app.net.UploadConfig;

import cloud.CloudFile2;

import com.baidu.hi.entity.CloudFile;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.logic.DownloadCallback;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.TaskExecutor;

import fileshare.DownloadSignLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Cloud file transfer manager.
 */
public class CloudFileManager implements CloudTransferQueue {
    public static final String TAG = "CommonCloudFileLogic";

    /**
     * Turns an FShareFile into the int id under which its transaction is looked up in
     * TransactionRegistry; uploads and downloads use different hash methods.
     */
    public final CloudFileHasher transferHelper;
    public final BackgroundExecutor2 executor;
    public static volatile CloudFileManager instance;

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, the second check inside
     * the class lock stops two threads from both building an instance, and the volatile field
     * makes the finished object visible to threads that skip the lock.
     */
    public static CloudFileManager getInstance() {
        if (instance == null) {
            synchronized (CloudFileManager.class) {
                if (instance == null) {
                    instance = new CloudFileManager();
                }
            }
        }
        return instance;
    }

    public CloudFileManager() {
        transferHelper = new CloudFileHasher();
        executor = TaskExecutor.getInstance();
    }

    /**
     * Builds the download descriptor. fileName joins getFilePath, a dot and getRemoteUrl, and
     * localPath puts getFileName in front of it. For example, "report", "pdf" and "/sdcard/dl/"
     * give fileName "report.pdf" and localPath "/sdcard/dl/report.pdf"; the file type also comes
     * from getRemoteUrl.
     */
    public FShareFile buildDownloadFile(CloudFile2 file) {
        FShareFile fShareFile = new FShareFile();
        fShareFile.fileName = file.getFilePath() + "." + file.getRemoteUrl();
        fShareFile.localPath = file.getFileName() + fShareFile.fileName;
        fShareFile.fileType = FileTypes.getFileType(file.getRemoteUrl());
        fShareFile.fileSize = file.getSize();
        fShareFile.md5 = file.getChecksum();
        fShareFile.fileId = file.getFid();
        fShareFile.loadType = FileLoadType.DOWNLOAD;
        LogUtil.d(TAG, "CloudDownload::Init download FShareFile: " + fShareFile);
        return fShareFile;
    }

    /**
     * Builds the upload descriptor from the local path in getFileName. It returns null when that
     * file does not exist, and the upload task reports that as NOT_EXISTED.
     */
    public FShareFile buildUploadFile(CloudFile2 file) {
        final String filePath = file.getFileName();
        final int category = file.getCategory();
        File f = new File(filePath);
        if (!f.exists()) {
            LogUtil.e(TAG, "CloudUpload::Init FShareFile fail. " + filePath);
            return null;
        }
        FShareFile fShareFile = new FShareFile();
        fShareFile.localPath = filePath;
        fShareFile.fileName = FileUtil2.getFileName(filePath);
        fShareFile.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(filePath));
        // If no MD5 result comes back, md5 and encodedMd5 become empty strings and the size
        // becomes 0 rather than null.
        BosFileUtil.FileMd5Result fileMd5Result = BosFileUtil.computeFileMd5Result(filePath);
        fShareFile.md5 = fileMd5Result != null ? fileMd5Result.md5 : "";
        fShareFile.encodedMd5 = fileMd5Result != null ? fileMd5Result.encodedMd5 : "";
        fShareFile.fileSize = fileMd5Result != null ? fileMd5Result.size : 0L;
        fShareFile.uploaderUid = AccountManager2.getInstance().getUserIdValue();
        fShareFile.uploadBaiduId = AccountManager2.getInstance().getUserAccount();
        fShareFile.loadType = FileLoadType.UPLOAD;
        fShareFile.category = category;
        // Writes the measured size back into the caller's CloudFile2, so the object the listener
        // later receives carries the size actually read from disk.
        file.setSize(fShareFile.fileSize);
        LogUtil.d(TAG, "CloudUpload::Init upload FShareFile: " + fShareFile);
        return fShareFile;
    }

    @Override
    public void enqueueUpload(List<CloudFile2> fileList) {
        // Returns at once; the whole list is then handled in order inside one background task.
        TaskExecutor.getInstance().runTask(new UploadTask(fileList));
    }

    @Override
    public void enqueueDownload(List<CloudFile2> fileList) {
        TaskExecutor.getInstance().runTask(new DownloadTask(fileList));
    }


    /**
     * Looks up the stored record of a cloud-drive file: fileLocal becomes its saved path when that
     * file is still on disk, else null.
     */
    public CloudFile getLocalFile(CloudFile cloudFile) {
        CloudFileDBUtil dao = CloudFileDBUtil.getInstance();
        CloudFile stored = dao != null ? dao.findByFileId(cloudFile.fileId) : null;
        String local = stored != null ? stored.fileLocal : null;
        cloudFile.fileLocal = local != null && new File(local).exists() ? local : null;
        return cloudFile;
    }

    /**
     * Downloads a cloud-drive file to OpenFileUtil.getCloudFilePath. The callback gets {bytes done}
     * while it runs, then {size, "finish"} or {null, "failed"}.
     */
    public void download(DownloadCallback callback, CloudFile cloudFile) {
        transfer(callback, cloudFile, false);
    }

    /**
     * The same download to keep the file on the phone; it ends with "finish", "removed" (gone from
     * the drive), "neterror" or "failed".
     */
    public void saveFile(DownloadCallback callback, CloudFile cloudFile) {
        transfer(callback, cloudFile, true);
    }

    /**
     * Shared body of download and saveFile. detailed only changes how the final transaction code
     * is turned into a status word; everything else is the same.
     */
    public final void transfer(final DownloadCallback callback, CloudFile cloudFile, final boolean detailed) {
        final FShareFile fShareFile = new FShareFile();
        // An empty fileSize counts as 0 bytes; a non-numeric string makes Long.parseLong throw
        // NumberFormatException on the caller's thread.
        final long size = TextUtils.isEmpty(cloudFile.fileSize) ? 0L : Long.parseLong(cloudFile.fileSize);
        fShareFile.fileId = cloudFile.fileId;
        fShareFile.fileName = cloudFile.fileName + cloudFile.fileType;
        fShareFile.localPath = OpenFileUtil.getCloudFilePath(cloudFile);
        // The type is taken from the text after the last dot of fileType, so ".mp4" gives "mp4";
        // with no dot, lastIndexOf returns -1 and the whole string is used.
        fShareFile.fileType = FileTypes.getFileType(cloudFile.fileType.substring(cloudFile.fileType.lastIndexOf(".") + 1));
        fShareFile.fileSize = size;
        fShareFile.loadType = FileLoadType.DOWNLOAD;
        fShareFile.status = FileStatus.PROCESSING;
        fShareFile.transactionId = transferHelper.hashDownloadTask(fShareFile);
        final BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(fShareFile.transactionId);
        // Without a registered transaction for the hashed id, the callback gets {null, "failed"}
        // at once and no listener is attached.
        if (transaction == null) {
            callback.onUpdate(new String[]{null, "failed"});
            return;
        }
        LogUtil.i(TAG, "CloudDownload::Start ===> download a cloud-drive file: " + fShareFile.fileId);
        transaction.addListener(new TransactionCallback() {
            @Override
            public void onTransactionStatus(FileTransactionCode code, String errorInfo) {
                LogUtil.i(TAG, "CloudDownload::cloud-drive file result: " + code + " | " + errorInfo);
                String status = "failed";
                // SUCCESS and ALREADY_EXIST both count as finished; NOT_EXISTED, NETWORK_ERROR and
                // TIMEOUT map to their own words only when detailed is set, otherwise every other
                // code is "failed".
                if (code == FileTransactionCode.SUCCESS || code == FileTransactionCode.ALREADY_EXIST) {
                    status = "finish";
                } else if (detailed && code == FileTransactionCode.NOT_EXISTED) {
                    status = "removed";
                } else if (detailed && (code == FileTransactionCode.NETWORK_ERROR || code == FileTransactionCode.TIMEOUT)) {
                    status = "neterror";
                }
                // The first slot carries the size only on "finish"; every other status sends null
                // there.
                callback.onUpdate(new String[]{"finish".equals(status) ? String.valueOf(size) : null, status});
            }

            @Override
            public void onProgress(int progress) {
                // Converts percent to bytes with long arithmetic, for example size 2048 at 50
                // percent gives 1024.
                callback.onUpdate(new String[]{String.valueOf(size * progress / 100)});
            }

            @Override
            public void onFileName(String fileName) {
                LogUtil.d(TAG, "CloudDownload::cloud-drive file name: " + fileName);
            }
        });
        // The listener is added before the transaction starts, so no early event goes unreported.
        executor.runTask(transaction);
    }

    /**
     * Asks the drive for a signed address of the file that a player can stream, and hands it back
     * as {url}; a failed request gives null. Nothing is reported once the activity is finishing.
     */
    public void requestPlayUrl(final DownloadCallback callback, final CloudFile cloudFile, final Activity activity) {
        executor.runTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so the request does not block the caller.
                SignResponse response = new DownloadSignProcessor(new DownloadSignLoader(cloudFile.fileId)).execute();
                String url = null;
                if (response != null && response.code == FShareRespCode.OK
                        && !TextUtils.isEmpty(response.sign) && !TextUtils.isEmpty(response.path)) {
                    try {
                        // Only an OK response with both a sign and a path gives a URL: host, then
                        // path, then the UTF-8 URL-encoded sign as the authorization parameter.
                        url = UploadConfig.getHost() + response.path + "?authorization=" + URLEncoder.encode(response.sign, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
                LogUtil.i(TAG, "CloudPlay::play url of " + cloudFile.fileId + ": " + (url != null) + " | " + response);
                // A null activity never suppresses the callback; only a non-null activity that is
                // finishing does.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                // Failure is reported as a null array rather than an array that holds null.
                callback.onUpdate(url != null ? new String[]{url} : null);
            }
        });
    }

    /**
     * Bridges one transaction's events to the TransferListener of its CloudFile2. It shares the
     * FShareFile with the task that created it, so a fileId set on that object during the transfer
     * is seen here.
     */
    public static class TransferCallback implements TransactionCallback {
        public final CloudFile2 task;
        public final FileLoadType loadType;
        public final FShareFile file;

        public TransferCallback(CloudFile2 task, FShareFile file) {
            this.task = task;
            this.file = file;
            this.loadType = file.loadType;
        }

        @Override
        public void onFileName(String s) {
            final FileLoadType type = this.loadType;
            if (type == FileLoadType.UPLOAD) {
                LogUtil.i(TAG, "CloudUpload:::CloudFileCallback--->onStart: " + s);
            } else if (type == FileLoadType.DOWNLOAD) {
                LogUtil.i(TAG, "CloudDownload::CloudFileCallback--->onStart: " + s);
            }
            if (task != null) {
                // The name reported at start is stored as the task's fid.
                task.setFid(s);
            }
        }

        @Override
        public void onProgress(int i) {
            if (task != null) {
                TransferListener listener = task.getLoader();
                if (listener != null) {
                    listener.onProgress(i, task);
                }
            }
        }

        @Override
        public void onTransactionStatus(FileTransactionCode fileTransactionCode, String s) {
            final FileLoadType type = this.loadType;
            if (type == FileLoadType.UPLOAD) {
                LogUtil.i(TAG, "CloudUpload::CloudFileCallback--->onResult: " + fileTransactionCode + " | " + s);
            } else if (type == FileLoadType.DOWNLOAD) {
                LogUtil.i(TAG, "CloudDownload::CloudFileCallback--->onResult: " + fileTransactionCode + " | " + s);
            }
            if (task != null) {
                // On the result, a non-empty fileId from the shared FShareFile replaces the fid,
                // so the listener sees the final id.
                if (!TextUtils.isEmpty(file.fileId)) {
                    task.setFid(file.fileId);
                }
                TransferListener listener = task.getLoader();
                if (listener != null) {
                    listener.onResult(fileTransactionCode, task);
                }
            }
        }
    }

    /**
     * Handles one upload list in order. Null entries and missing files are skipped, and only the
     * missing files are reported to their listener.
     */
    public class UploadTask implements Runnable {
        public final List<CloudFile2> tasks;

        public UploadTask(List<CloudFile2> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            for (CloudFile2 cloudFile : this.tasks) {
                if (cloudFile == null) {
                    LogUtil.w(TAG, "CloudUpload::upload obj is null.");
                    continue;
                }
                LogUtil.i(TAG, "CloudUpload::Start ===> upload a file: " + cloudFile.getFileName());
                FShareFile fShareFile = buildUploadFile(cloudFile);
                if (fShareFile == null) {
                    final TransferListener listener = cloudFile.getLoader();
                    if (listener != null) {
                        listener.onResult(FileTransactionCode.NOT_EXISTED, cloudFile);
                    }
                    continue;
                }
                fShareFile.status = FileStatus.PROCESSING;
                final int tid;
                // A transaction already registered under the descriptor's current id is reused;
                // otherwise a new id is chosen.
                if (TransactionRegistry.getInstance()
                        .getTransaction(fShareFile.transactionId) != null) {
                    tid = fShareFile.transactionId;
                } else {
                    // Files over 10 * 1024 * 1024 = 10,485,760 bytes are not hashed and get id 0;
                    // a 12 MB file (12,582,912 bytes) lands here, an exactly 10 MB file does not.
                    if (fShareFile.fileSize > 10 * 1024 * 1024) {
                        tid = 0;
                    } else {
                        tid = transferHelper.hashShareTask(fShareFile);
                    }
                }
                fShareFile.transactionId = tid;
                // With id 0 no listener is attached, and the transaction runs only if the registry
                // holds one under 0.
                if (tid != 0) {
                    final BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(tid);
                    if (transaction != null) {
                        transaction.addListener(new TransferCallback(cloudFile, fShareFile));
                    }
                }
                final BaseTransaction task = TransactionRegistry.getInstance().getTransaction(tid);
                if (task != null) {
                    executor.runTask(task);
                }
            }
        }
    }

    /**
     * Handles one download list in order and skips entries that lack a fid, a checksum or a file
     * name, since buildDownloadFile needs the name as the start of localPath.
     */
    public class DownloadTask implements Runnable {
        public final List<CloudFile2> tasks;

        public DownloadTask(List<CloudFile2> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void run() {
            for (CloudFile2 cloudFile : this.tasks) {
                if (cloudFile == null) {
                    LogUtil.w(TAG, "CloudDownload::download obj is null.");
                    continue;
                }
                if (TextUtils.isEmpty(cloudFile.getFid())) {
                    LogUtil.w(TAG, "CloudDownload::download fid is null.");
                    continue;
                }
                if (TextUtils.isEmpty(cloudFile.getChecksum())) {
                    LogUtil.w(TAG, "CloudDownload::download md5 is null.");
                    continue;
                }
                if (TextUtils.isEmpty(cloudFile.getFileName())) {
                    LogUtil.w(TAG, "CloudDownload::download path is null.");
                    continue;
                }
                LogUtil.i(TAG, "CloudDownload::Start ===> download a file: " + cloudFile.getFid());
                FShareFile fShareFile = buildDownloadFile(cloudFile);
                if (fShareFile == null) {
                    continue;
                }
                fShareFile.status = FileStatus.PROCESSING;
                final int tid;
                if (TransactionRegistry.getInstance().getTransaction(fShareFile.transactionId)
                        != null) {
                    tid = fShareFile.transactionId;
                } else {
                    // As with uploads, an existing transaction is reused, but downloads are always
                    // hashed, whatever their size.
                    tid = transferHelper.hashDownloadTask(fShareFile);
                }
                fShareFile.transactionId = tid;
                if (tid != 0) {
                    final BaseTransaction transaction = TransactionRegistry.getInstance().getTransaction(tid);
                    if (transaction != null) {
                        transaction.addListener(new TransferCallback(cloudFile, fShareFile));
                    }
                }
                final BaseTransaction task = TransactionRegistry.getInstance().getTransaction(tid);
                if (task != null) {
                    executor.runTask(task);
                }
            }
        }
    }
}

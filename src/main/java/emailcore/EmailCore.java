package emailcore;

import android.content.Context;

import com.baidu.hi.email.store.StoreManager;
import com.baidu.hi.utils.LogUtil;

import app.email.task.EmailTask;
import app.email.task.FetchEmailFoldersTask;
import app.email.task.FolderListResult;
import app.email.task.TaskResult;
import app.email.task.TaskScheduler;

/**
 * Entry to the mail store and mail tasks: opens the encrypted store, lists an account's folders
 * in the background, and wipes local mail data.
 */
public final class EmailCore {

    public static final String TAG = "EmailCore";

    private static volatile EmailCore instance;

    private EmailCore() {
    }

    public static EmailCore getInstance() {
        if (instance == null) {
            synchronized (EmailCore.class) {
                if (instance == null) {
                    instance = new EmailCore();
                }
            }
        }
        return instance;
    }

    public interface FolderListCallback {
        void onError(int errCode, String msg);

        void onFolderListUpdate(String result);
    }

    public void init(Context context, String cipherKey) {
        StoreManager.getInstance().initialize(context.getApplicationContext(), cipherKey);
    }

    /** The folder list arrives as a JSON array string; errors carry EmailTask's codes (2 is auth). */
    public void requestFolderList(String userName, String password, final FolderListCallback callback) {
        FetchEmailFoldersTask task = new FetchEmailFoldersTask(new EmailTask.TaskListener() {
            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }

            @Override
            public void onProgress(int progress) {
                LogUtil.d(TAG, "folder list progress " + progress);
            }

            @Override
            public void onResult(TaskResult result) {
                if (result instanceof FolderListResult) {
                    callback.onFolderListUpdate(((FolderListResult) result).getFolderJson());
                }
            }
        });
        task.setCredentials(userName, password);
        TaskScheduler.getInstance().submit(task);
    }

    /** Deletes the mail databases and the stored bodies and attachments. */
    public void clearLocalData(Context context) {
        StoreManager.getInstance().deleteDatabases(context);
        StoreManager.getInstance().deleteFiles();
    }
}

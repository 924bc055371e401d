/*
 * Connects a page that can be shelved as a multitask item to MultiTaskManager. The presenter holds
 * at most one TaskItem. Lookups by eapp agent id, file path or create time replace it and register
 * this presenter as the item's listener, and manager callbacks set or clear it. The UI lifecycle
 * methods push URL and scroll state back into the item. Each add path checks tryRestoreIfShelved
 * first, so a page that already has an item is finished through onShelved instead of being added
 * again.
 */
package app.multitask.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.FileUtils2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import app.entity.EappDetail;
import app.filepreview.ShelveBridge;
import app.filepreview.Shelveable;

import listener.TaskShelvedListener;

import java.lang.ref.WeakReference;

@UiThread
public class ShelvePresenter implements ShelveBridge, TaskShelvedListener {

    public static final String TAG = "Multitask::ShelvePresenter";
    /**
     * Held weakly so the presenter does not keep the page alive; each use checks for null.
     */
    @NonNull
    public final WeakReference<Shelveable> viewRef;
    /**
     * Non-null means this page is shelved. Each lookup overwrites it, onShelved sets it, and
     * onShelveFailed and onTaskRemoved clear it.
     */
    @Nullable
    public TaskItem taskItem;


    public ShelvePresenter(@NonNull Shelveable shelveable) {
        viewRef = new WeakReference<>(shelveable);
    }

    /**
     * 判断是否为特殊响应码
     */
    public static boolean isSpecialErrorCode(String code) {
        // Exact string comparison with the literal first, so null or padded input such as " 200"
        // returns false.
        return "505".equals(code) || "65".equals(code) || "200".equals(code)
                || "304".equals(code) || "8623".equals(code) || "8851".equals(code);
    }

    /**
     * If this page already has an item, it is finished as shelved and the manager is told with
     * report code 1. Otherwise a URL task is added with this presenter as the callback.
     */
    @Override
    @UiThread
    public void startShelve(String emptyTitle, String strTitle, String strUrl, boolean enableAnim) {
        if(tryRestoreIfShelved()) {
            MultiTaskManager.getInstance().reportTaskAdded(1, enableAnim);
            return;
        }
        MultiTaskManager.getInstance().addUrlTask(emptyTitle, strTitle, null, strUrl, this, enableAnim);
    }

    @Override
    public boolean hasShelved(String agentId) {
        // The result replaces any earlier item, with null when nothing matches.
        taskItem = MultiTaskManager.getInstance().findTaskByEappAgentId(agentId);
        attachListener();
        LogUtil.w(TAG, "attachTaskItemByEappId, result = " + (taskItem != null));
        return taskItem != null;
    }

    @Override
    @UiThread
    public void shelveAsTask(String url, String originalTitle, long timestamp, int feedListType,
                                     String fromScene, boolean enableAnim) {
        // The restore check comes before the file check, so an already shelved page is finished
        // even if its file is gone.
        if(tryRestoreIfShelved()) {
            MultiTaskManager.getInstance().reportTaskAdded(4, enableAnim);
            return;
        }

        //校验文件是否存在
        if (!FileUtils2.fileExists(url)) {
            Utils.showErrorToastRes(R.string.multitask_open_task_file_not_exist);
            return;
        }
        String urlExtension = FileUtil2.getFileExtension(url);
        String fileName = FileUtil2.getPathLastSegment(url);
        MultiTaskManager.getInstance().addFileTask(url, urlExtension, fileName, originalTitle, timestamp, feedListType,
                                                   fromScene, this, enableAnim);
    }

    @Override
    public boolean isShelvedPage(String filePath) {
        taskItem = MultiTaskManager.getInstance().findTaskByFilePath(filePath);
        attachListener();
        LogUtil.w(TAG, "attachTaskItemByFilePath, result = " + (taskItem != null));
        return taskItem != null;
    }


    @Override
    @NonNull
    public String getShelveState() {
        return taskItem == null ? "0" : taskItem.getScrollDistance();
    }

    /**
     * Same flow as startShelve but reports code 2; it is also the fallback of shelveWithInfo.
     */
    @UiThread
    @Override
    public void showPage(String emptyTitle, String strTitle, String strUrl, boolean enableAnim) {
        if (tryRestoreIfShelved()) {
            MultiTaskManager.getInstance().reportTaskAdded(2, enableAnim);
            return;
        }
        MultiTaskManager.getInstance().addUrlTask(emptyTitle, strTitle, null, strUrl, this, enableAnim);
    }

    @UiThread
    @Override
    public void shelveWithInfo(String title, long createTime, String url, String agentId, String iconUrl, boolean enableAnim) {
        // A blank title or "-1" skips the eapp lookup and opens a plain page instead.
        if (TextUtils.isEmpty(title) || "-1".equals(title)) {
            showPage(url, agentId, iconUrl, enableAnim);
            return;
        }
        try {
            // The title is parsed as the eapp id. A non-numeric title such as "abc" throws
            // NumberFormatException, and the catch turns it into the plain page fallback.
            EappLogic.getInstance().loadEappAsync(Long.parseLong(title), new EappLogic.EappLoadCallback() {
                @Override
                public void onSuccess(EappDetail eappDetail) {
                    // Checked again after the asynchronous load returns, and reported with code 3
                    // on the restore path, before an eapp task is added.
                    if(tryRestoreIfShelved()) {
                        MultiTaskManager.getInstance().reportTaskAdded(3, enableAnim);
                        return;
                    }
                    MultiTaskManager.getInstance().addEappTask(title, createTime, url, agentId, iconUrl, ShelvePresenter.this, enableAnim);
                }

                @Override
                public void onFail() {
                    showPage(url, agentId, iconUrl, enableAnim);
                }
            });
        } catch (Exception e) {
            showPage(url, agentId, iconUrl, enableAnim);
            LogUtil.e(TAG, "", e);
        }
    }

    @Override
    public boolean isInShelveMode() {
        return this.taskItem != null;
    }

    @Override
    public void onUiStop(String shelveUrl, String scrollDistanceStr) {
        if (taskItem != null) {
            taskItem.setUrl(shelveUrl);
            // parseInt throws NumberFormatException on non-numeric text, and it is not caught
            // here. Only a positive distance is stored: "120" replaces the old value, while "0"
            // keeps it.
            int scrollDistance = Integer.parseInt(scrollDistanceStr);
            if (scrollDistance > 0) {
                taskItem.setScrollDistance(scrollDistanceStr);
            }
            MultiTaskManager.getInstance().onTaskItemUiStopped(taskItem);
        }
    }

    @Override
    public boolean isTaskShelved(long timestamp) {
        taskItem = MultiTaskManager.getInstance().findTaskByCreateTime(timestamp);
        attachListener();
        LogUtil.w(TAG, "attachTaskItemByTimeId, result = " + (taskItem != null));
        return taskItem != null;
    }

    @Override
    public void onUiResume() {
        if (taskItem != null) {
            MultiTaskManager.getInstance().onTaskItemUiResumed(taskItem);
        }
    }

    @Override
    public void onShelveFailed(String msg) {
        // Dropping the item makes isInShelveMode false and turns the lifecycle methods into
        // no-ops.
        taskItem = null;
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(HiApplication.context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOtherTaskOpened(int taskType) {
        // Pages without an item ignore other tasks being opened. Otherwise a live, valid page is
        // closed through finishUiClean.
        if (taskItem == null) {
            return;
        }
        Shelveable shelveable = viewRef.get();
        if (shelveable != null && shelveable.isValid()) {
            LogUtil.d(TAG, "因其它任务被打开，关闭ui -> " + taskItem.getDescription());
            shelveable.finishUiClean();
        }
    }

    @Override
    public void onShelved(TaskItem taskItem) {
        this.taskItem = taskItem;
        Shelveable shelveable = viewRef.get();
        if (shelveable != null) {
            LogUtil.d(TAG, "finish Shelveable with anim.");
            shelveable.finishUiWithAnim(MultiTaskManager.getInstance().getShelvedCount(),
                                        MultiTaskManager.getInstance().getStoredCount() );
        }
    }

    @Override
    public void onTaskRemoved() {
        taskItem = null;
        Utils.showErrorToastRes(R.string.multitask_remove_task);
    }

    @Override
    public void cancelShelve() {
        if (taskItem != null) {
            // The item is removed and reported by its task type; this method itself does not clear
            // the field.
            MultiTaskManager.getInstance().removeTaskItem(taskItem, this);
            MultiTaskManager.getInstance().reportTaskRemoved(taskItem.getTaskType());
        }
    }

    @Override
    public void restoreScrollY(String scrollDistanceStr) {
        // Unlike onUiStop, any value is stored here, including "0".
        if (taskItem != null) {
            //恢复滚动距离
            taskItem.setScrollDistance(scrollDistanceStr);
        }
    }

    public final void attachListener() {
        if (taskItem != null) {
            taskItem.attachOnTaskShelvedListener(this);
        }
    }

    /**
     * 若页面已被挂起，则按挂起处理并返回 true
     */
    public boolean tryRestoreIfShelved() {
        // Replays onShelved for the held item, so the page finishes as if freshly shelved, and
        // returns whether there was an item.
        boolean ret = false;
        if (taskItem != null) {
            ret = true;
            onShelved(taskItem);
        }
        return ret;
    }
}

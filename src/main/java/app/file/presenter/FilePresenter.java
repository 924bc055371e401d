/*
 * Acts as a process-wide hub between the file panel UI and the file-sharing layer. It turns list
 * items (FileListItem) and stored records (StateData) into FShareFile objects and finds the owning
 * chat by splitting the file's message id. It then hands the result to FShareLogic to open,
 * download, pause, cancel or resume transfers. Many public entry points are thin ...Async wrappers
 * that only queue a private worker on TaskExecutor, and that worker does the database and network
 * calls. Results reach the UI as Otto events posted through HiApplication rather than as return
 * values. The shared state is the singleton itself and the currentFileListItem it holds.
 */
package app.file.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.feature.MiscToggles;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.bos.FileLoadType;
import com.baidu.hi.file.bos.FileStatus;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.file.fileshare.FShareRespCode;
import com.baidu.hi.file.otto.FileDeleteEvent;
import com.baidu.hi.file.otto.FileGetFileListItemFromDBEvent;
import com.baidu.hi.file.otto.FileListGetEvent;
import com.baidu.hi.file.otto.FileTransferingEvent;
import com.baidu.hi.file.otto.FileTransferingListGetEvent;
import com.baidu.hi.file.view.FileListItemDetailActivity;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.OpenFileUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;

import account2.AccountManager2;

import app.fileshare.db.FileListDB;
import app.model3.StateData;
import app.net.FileTypes;

import app.dns.ServerUrls;

import file.data.FileDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

//文件面板对应的控制器
public class FilePresenter {

    /**
     * Log tag passed to every LogUtil.e call in this class.
     */
    public static final String TAG = "FilePresenter";
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads. Because it is public, code elsewhere can also read or replace it
     * directly.
     */
    public static volatile FilePresenter instance;
    /**
     * 当前打开的文件数据
     */
    public FileListItem currentFileListItem;

    /**
     * Lazily creates the singleton with double-checked locking. The unsynchronized first check
     * keeps the common path lock-free. The second check, inside the class lock, stops two threads
     * that both saw null from each building an instance.
     */
    public static FilePresenter getInstance() {
        if (instance == null) {
            synchronized (FilePresenter.class) {
                if (instance == null) {
                    instance = new FilePresenter();
                }
            }
        }
        return instance;
    }

    /**
     * 转发文件到IM会话页面
     *
     * @param fileListItem
     */
    private void forwardFileByFid(FileListItem fileListItem, int chatType, long chatId) {
        // Re-reads the record by fid so the forward uses the stored transfer fields (message id,
        // transaction id, local path) instead of what the list item carries. When no stored record
        // exists, nothing is forwarded and the caller gets no signal.
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        if (fileListItemFromDB == null) {
            return;
        }
        FShareFile fShareFile = produceFShareFileFromDb(fileListItemFromDB, chatType, chatId);
        forwardFileToChat(fShareFile, chatType);
    }

    /**
     * 把文件从传入的fileListItemFromDB和chatId中取出和发送给IM会话页面
     *
     * @param fileListItemFromDb
     * @param chatType
     * @param chatId
     */
    private void forwardFileFromDb(StateData fileListItemFromDb, int chatType, long chatId) {
        // Unlike forwardFileByFid, the caller already holds the stored record, so no database read
        // happens here.
        FShareFile fShareFile = produceFShareFileFromDb(fileListItemFromDb, chatType, chatId);
        forwardFileToChat(fShareFile, chatType);
    }

    /**
     * 通过FileID搜索到文件实体后，发送文件到IM会话页面
     *
     * @param fileListItem
     * @param chatType
     * @param chatId
     */
    private void sendFileByFid(FileListItem fileListItem, int chatType, long chatId) {
        // Same lookup as forwardFileByFid; it differs only in ending at sendFileToChat instead of
        // forwardFileToChat, and it also returns silently when the fid has no stored record.
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        if (fileListItemFromDB == null) {
            return;
        }
        FShareFile fileShareFile = produceFShareFileFromDb(fileListItemFromDB, chatType, chatId);
        sendFileToChat(fileShareFile, chatType);
    }

    /**
     * 发送文件到IM会话页面
     *
     * @param fileListItemFromDb
     * @param chatType
     * @param chatId
     */
    private void sendFileFromDb(StateData fileListItemFromDb, int chatType, long chatId) {
        FShareFile fileShareFile = produceFShareFileFromDb(fileListItemFromDb, chatType, chatId);
        sendFileToChat(fileShareFile, chatType);
    }

    /**
     * 打开文件
     *
     * @param fileListItemFromDb
     * @param chatType
     * @param id
     * @param context
     */
    private void openFileFromDb(StateData fileListItemFromDb, int chatType, long id, Context context) {
        // The chatType and id become the FShareFile's target type and target id.
        // openFileFromMessage then rebuilds the chat from the record's message id before resuming
        // the transfer.
        FShareFile fShareFile = produceFShareFileFromDb(fileListItemFromDb, chatType, id);
        if (fShareFile != null) {
            openFileFromMessage(context, fShareFile, chatType);
        } else {
            LogUtil.e(TAG, "fShareFile is null");
        }

    }

    /**
     * 删除文件
     *
     * @param fileListItem
     * @param tagType
     * @param targetId
     */
    public static void deleteFile(FileListItem fileListItem, int tagType, long targetId) {
        // The server delete runs first, and its result code from FileDataUtil.deleteFile is stored
        // on the event.
        FileDeleteEvent fileDeleteEvent = new FileDeleteEvent();
        fileDeleteEvent.fid = fileListItem.getFid();
        fileDeleteEvent.code = FileDataUtil.deleteFile(tagType, targetId, fileListItem);
        // A code of 0 is treated as success, and only then is the local row for this fid removed,
        // so a failed server delete keeps the cached entry.
        if (fileDeleteEvent.code == 0) {
            FileListDB.getInstance().deleteByFid(fileDeleteEvent.fid);
        }
        // Posted for every outcome, so subscribers must check code to tell a failed delete from a
        // successful one.
        HiApplication.getInstance().ottoEventPost(fileDeleteEvent);
    }

    /**
     * 删除数据库中的文件记录，并更新会话信息
     *
     * @param fileInDb
     */
    public static void removeFileFromDbAndSend(StateData fileInDb, ChatInformation chatInformation, FShareFile fshareFile) {
        // The record's title holds its fid, matching how produceFShareFileFromDb fills fileId. The
        // row is deleted before the chat record is updated.
        FileListDB.getInstance().deleteByFid(fileInDb.getTitle());
        FShareLogic.getInstance().updateChatInfoRecord(chatInformation, fshareFile);
    }

    /**
     * 发送文件列表项
     *
     * @param fileListItem
     * @param chatType
     * @param chatId
     */

    private void sendFileItem(FileListItem fileListItem, int chatType, long chatId,
                              Context context) {
        // Builds the file with uploader and target ids taken from the list item, with the local
        // path filled from any stored record. openFileInChat then passes it to
        // FShareLogic.startDownload.
        FShareFile fShareFile = produceFShareFileWithUploader(fileListItem, chatType, chatId);
        openFileInChat(context, fShareFile, chatType);
    }

    /**
     * 耗时操作,请在后台线程执行
     *
     * @param chatType
     * @param chatId
     * @param localCounter
     * @param pageSize
     * @param localFileList
     */
    private void postFileList(int chatType, long chatId, int localCounter, int pageSize,
                              List<FileListItem> localFileList) {
        // Blocking server fetch of one page of pageSize items, starting at localCounter; this is
        // why the method must run on a background thread.
        List<FileListItem> serverList = FileDataUtil.getFileList(chatType, chatId, localCounter, pageSize);
        FileListGetEvent fileListGetEvent;
        // The event's count field is the server page size, or -1 when the fetch returned null. For
        // example, a 20-item page gives 20 and a null result gives -1, so subscribers can tell an
        // empty page (0) from a failed fetch.
        fileListGetEvent = new FileListGetEvent(chatType, chatId, localCounter, pageSize,
                serverList == null ? -1 : serverList.size());
        // Local items fill mergeFileList's first parameter, so when both lists hold the same fid
        // the local copy is kept.
        fileListGetEvent.fileList = mergeFileList(localFileList, serverList);
        HiApplication.getInstance().ottoEventPost(fileListGetEvent);
    }

    /**
     * 根据fid从数据库读取记录，并抛出FileGetFileListItemFromDBEvent事件
     * 后台线程执行
     *
     * @param fid
     */
    public static void postFileListItemFromDb(final String fid) {
        // The record may be null when no row exists; the event is still posted, so a subscriber
        // waiting on this fid always gets a reply.
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fid);
        FileGetFileListItemFromDBEvent fileGetFileListItemFromDBEvent = new FileGetFileListItemFromDBEvent(fid, fileListItemFromDB);
        HiApplication.getInstance().ottoEventPost(fileGetFileListItemFromDBEvent);
    }

    /**
     * 获取传输中的文件列表
     * 后台线程执行
     *
     * @param gid 传输中文件
     */
    public static void postTransferingList(final long gid) {
        // Reads only the unfinished rows for this gid.
        final List<StateData> localFileList = FileListDB.getInstance().getUnfinishedItemsByGid(gid);
        final FileTransferingListGetEvent fileTransferingListGetEvent = new FileTransferingListGetEvent(gid, localFileList);
        HiApplication.getInstance().ottoEventPost(fileTransferingListGetEvent);

        // A second event carrying the same list object is posted right after the list event, so
        // subscribers of either type see the same snapshot.
        FileTransferingEvent fileTransferingEvent = new FileTransferingEvent(gid);
        fileTransferingEvent.fileList = localFileList;
        HiApplication.getInstance().ottoEventPost(fileTransferingEvent);
    }

    /**
     * 后台线程中执行
     *
     * @param gid
     */
    public static void postTransferingEvent(long gid) {
        FileListDB fileListDB = FileListDB.getInstance();
        // Returns without posting anything when no database instance is available.
        if (fileListDB == null) {
            return;
        }
        List<StateData> localFileList = fileListDB.getUnfinishedItemsByGid(gid);
        final FileTransferingEvent fileTransferingEvent = new FileTransferingEvent(gid);
        fileTransferingEvent.fileList = localFileList;
        HiApplication.getInstance().ottoEventPost(fileTransferingEvent);
    }

    private void openFile(FileListItem fileListItem, Context context, int chatType, long gid,
                          boolean shouldPreview) {
        // Both guards log and return, and the caller gets no callback.
        if (fileListItem == null) {
            LogUtil.e(TAG, "openFile|fileListItem=null");
            return;
        }
        if (TextUtils.isEmpty(fileListItem.getFid())) {
            LogUtil.e(TAG, "openFile|fileListItem.fid=null|fileListItem:" + fileListItem);
            return;
        }
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        // The stored record supplies the path, message id and transfer state; the list item
        // contributes only its fid for the lookup.
        final FShareFile fShareFile = produceFShareFileFromDb(fileListItemFromDB, chatType, gid);
        FShareLogic.getInstance().openFile(context, fShareFile, null);
    }

    /**
     * 打开或者下载文件
     *
     * @param fileListItem
     * @param context
     * @param chatType
     * @param id
     */
    private void openOrDownloadFile(FileListItem fileListItem, Context context, int chatType, long id) {
        if (fileListItem == null) {
            LogUtil.e(TAG, "openOrDownloadFile|fileListItem=null");
            return;
        }
        if (TextUtils.isEmpty(fileListItem.getFid())) {
            LogUtil.e(TAG, "openOrDownloadFile|fileListItem.fid=null|fileListItem:" + fileListItem);
            return;
        }
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        // Decision order: a file that passes canPreviewFile (FShareLogic.isSmallerThanLimit) goes
        // to preview. Otherwise a previewable extension still goes to preview, and everything else
        // opens the detail screen.
        if (canPreviewFile(fileListItem)) {
            openFilePreview(fileListItemFromDB, context, chatType, id, fileListItem);
        } else {
            // The extension is lowercased with Locale.US so the check gives the same answer under
            // any device locale, including one with Turkish casing rules. A null extension goes
            // straight to the detail screen.
            String fileExtension = FileUtil2.getFileExtension(fileListItem.getFn());
            if (fileExtension != null && OpenFileUtil.isPreviewableType(fileExtension.toLowerCase(Locale.US))) {
                openFilePreview(fileListItemFromDB, context, chatType, id, fileListItem);
            } else {
                FileListItemDetailActivity.launch(context, chatType, id);
            }
        }
    }

    /**
     * 打开或者下载文件详情
     *
     * @param fileListItem
     * @param context
     * @param chatType
     * @param id
     */
    private void openOrDownloadFileDetail(FileListItem fileListItem, Context context, int chatType, long id) {
        // Follows exactly the same decision path as openOrDownloadFile, including the same log
        // texts.
        if (fileListItem == null) {
            LogUtil.e(TAG, "openOrDownloadFile|fileListItem=null");
            return;
        }
        if (TextUtils.isEmpty(fileListItem.getFid())) {
            LogUtil.e(TAG, "openOrDownloadFile|fileListItem.fid=null|fileListItem:" + fileListItem);
            return;
        }
        StateData fileListItemFromDB = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        if (canPreviewFile(fileListItem)) {
            openFilePreview(fileListItemFromDB, context, chatType, id, fileListItem);
        } else {
            String fileExtension = FileUtil2.getFileExtension(fileListItem.getFn());
            if (fileExtension != null && OpenFileUtil.isPreviewableType(fileExtension.toLowerCase(Locale.US))) {
                openFilePreview(fileListItemFromDB, context, chatType, id, fileListItem);
            } else {
                FileListItemDetailActivity.launch(context, chatType, id);
            }
        }
    }

    /**
     * 处理文件预览请求响应
     */
    public static void handlePreviewResponse(Context context, FileListItem fileListItem, int result, String rawResult) {
        // Maps the numeric result to FShareRespCode. Only the OK case reads rawResult, which must
        // then be a JSON object that holds preview_entry_url.
        FShareRespCode code = FShareRespCode.parse(result);

        switch (code) {
            case OK:
                String url = JSON.parseObject(rawResult).getString("preview_entry_url");
                // An OK response whose url is empty or missing is reported as a failure to get
                // preview parameters instead of launching anything.
                if (!TextUtils.isEmpty(url)) {
                    FileDataUtil.launchHiApp(context, url, fileListItem.getFn(), 0);
                } else {
                    Utils.showToast("获取预览参数失败");
                }
                break;
            case FILE_NOEXIST:
                Utils.showToast(context.getString(R.string.fshare_status_not_existed_on_cloud));
                break;
            case FILE_FORBIDDEN:
                // A forbidden file gets a security reminder page rather than a toast.
                FlutterPageLauncher.openFileSecurityRemindDialog(context);
                break;
            default:
                // Every other code, including ones not listed in this switch, is reported with the
                // no-network message.
                Utils.showToast(context.getString(R.string.fshare_status_not_net));
                break;
        }
    }

    /**
     * 文件列表结果比较器
     */
    public static int compareByUploadTime(final FileListItem a, final FileListItem b) {
        // Sorts newest first: a gets 1 when it is older than b. For upload times 10 and 20,
        // compare(item10, item20) returns 1, so the item with time 20 comes first. Explicit
        // comparisons avoid the overflow that subtracting two long values and casting to int could
        // cause.
        if (a.getUploadTime() < b.getUploadTime()) {
            return 1;
        } else if (a.getUploadTime() > b.getUploadTime()) {
            return -1;
        }
        return 0;
    }

    /**
     * 获取服务器最新的文件数据
     * 历史数据和本地缓存指定合并结果上
     * 通过OTTO发送到上层业务
     *
     * @param chatType      会话类型标志
     * @param targetId      会话目标ID
     * @param localCounter
     * @param localFileList 本地缓存
     */
    public void loadFileList(final int chatType, final long targetId,
                             final int localCounter, final int pageSize,
                             final List<FileListItem> localFileList) {
        // Returns at once, and the merged list arrives later as a FileListGetEvent from the
        // executor thread. localFileList is read on that thread, so the caller should not change
        // it afterward.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                postFileList(chatType, targetId, localCounter, pageSize, localFileList);
            }
        });
    }

    /**
     * 在后台线程读取文件记录
     *
     * @param fid 请求的文件记录
     */
    public void loadFileListItemFromDb(final String fid) {
        // The result arrives as a FileGetFileListItemFromDBEvent posted from the executor thread.
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        postFileListItemFromDb(fid);
                    }
                });
    }

    /**
     * 删除本地会话记录
     *
     * @param fid
     */
    public void deleteFileListFromDb(String fid) {
        // An empty fid is rejected before the database is touched.
        if (TextUtils.isEmpty(fid)) {
            LogUtil.e(TAG, "deleteFileListFromDB|fid is empty");
            return;
        }
        // deleteByFid reports whether a row was removed. When nothing matched, no event is posted,
        // so listeners hear only about real deletions.
        boolean isExist = FileListDB.getInstance().deleteByFid(fid);
        if (!isExist) {
            return;
        }
        FileDeleteEvent fileDeleteEvent = new FileDeleteEvent();
        fileDeleteEvent.fid = fid;
        // Code 0 is the same value that deleteFile treats as success, so subscribers handle both
        // paths the same way.
        fileDeleteEvent.code = 0;
        HiApplication.getInstance().ottoEventPost(fileDeleteEvent);
    }

    /**
     * 转发文件列表
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void forwardFileItemAsync(final FileListItem fileListItem, final int chatType, final long gid) {
        // Queues forwardFileByFid, so the database lookup and the forward happen off the calling
        // thread; nothing reports back to the caller.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                forwardFileByFid(fileListItem, chatType, gid);
            }
        });
    }

    /**
     * 转发文件列表
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void forwardFileFromDbAsync(final StateData fileListItem, final int chatType, final long gid) {
        // Queues forwardFileFromDb with the caller's record; no database read is needed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                forwardFileFromDb(fileListItem, chatType, gid);
            }
        });
    }

    /**
     * 发送文件
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void sendFileByFidAsync(final FileListItem fileListItem, final int chatType, final long gid) {
        // Queues sendFileByFid, which returns silently when the fid has no stored record.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendFileByFid(fileListItem, chatType, gid);
            }
        });
    }

    /**
     * 发送文件
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void sendFileFromDbAsync(final StateData fileListItem, final int chatType, final long gid) {
        // Queues sendFileFromDb with the caller's record.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendFileFromDb(fileListItem, chatType, gid);
            }
        });
    }

    /**
     * 打开文件列表项
     *
     * @param activity
     * @param fileListItem
     * @param chatType
     * @param gid
     * @param shouldPreview
     */
    public void openFileAsync(final Context activity, final FileListItem fileListItem, final int chatType, final long gid, final boolean shouldPreview) {
        // The context is captured and used later on the executor thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openFile(fileListItem, activity, chatType, gid, shouldPreview);
            }
        });
    }

    /**
     * 打开文件列表项
     *
     * @param activity
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void openFileFromDbAsync(final Context activity, final StateData fileListItem, final int chatType, final long gid) {
        // Queues openFileFromDb, which logs and stops when no FShareFile could be built from the
        // record.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openFileFromDb(fileListItem, chatType, gid, activity);
            }
        });
    }

    /**
     * 打开/下载文件列表项
     *
     * @param activity
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void openOrDownloadFileAsync(final Context activity, final FileListItem fileListItem, final int chatType, final long gid) {
        // The preview-or-detail decision and its database lookups all run on the executor thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openOrDownloadFile(fileListItem, activity, chatType, gid);
            }
        });
    }

    /**
     * 打开或者下载文件详情
     *
     * @param activity
     * @param fileListItem
     * @param chatType
     * @param id
     */
    public void openOrDownloadFileDetailAsync(final Context activity, final FileListItem fileListItem, final int chatType, final long id) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                openOrDownloadFileDetail(fileListItem, activity, chatType, id);
            }
        });
    }

    /**
     * 在后台线程执行sendFileItem
     *
     * @param context
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public void sendFileItemAsync(final Context context, final FileListItem fileListItem, final int chatType, final long gid) {
        // Queues sendFileItem, which builds the file with uploader and target ids and hands it to
        // openFileInChat.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sendFileItem(fileListItem, chatType, gid, context);
            }
        });
    }

    /**
     * 在后台删除文件，成功后删除本地记录
     *
     * @param fileListItem
     */
    public void deleteFileAsync(final int chatType, final long targetId, final FileListItem fileListItem) {
        // Validation runs on the calling thread. A targetId of 0 or below, or an empty fid, is
        // logged and dropped without any FileDeleteEvent. fileListItem must be non-null because
        // getFid is called on it directly.
        if (targetId <= 0) {
            LogUtil.e(TAG, "deleteFileAsync|targetId=" + targetId);
            return;
        }
        if (TextUtils.isEmpty(fileListItem.getFid())) {
            LogUtil.e(TAG, "deleteFileAsync|targetId=" + fileListItem.getFid());
            return;
        }

        // The outcome is reported only by the FileDeleteEvent that deleteFile posts.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                deleteFile(fileListItem, chatType, targetId);
            }
        });
    }

    /**
     * 删除传输列表的项
     */
    //删除正在传输列表的项，并且取消该发文件的发送任务
    public void deleteTransferingFileFromDb(StateData fileInDb, int chatType, long chatId) {
        // The record's title serves as its fid, so a record without one is refused.
        if (fileInDb == null || TextUtils.isEmpty(fileInDb.getTitle())) {
            LogUtil.e(TAG, "deleteTranferingFileListFromDB|fid is empty");
            return;
        }
        // Chat information is rebuilt from the record's message id and is null when that id does
        // not split into eight parts.
        final FShareFile fShareFile = produceFShareFileFromDb(fileInDb, chatType, chatId);
        ChatInformation chatInformation = produceChatInformation(fShareFile, chatType);
        // Order of steps: start the cancel first, then queue the row removal on TaskExecutor, then
        // request a fresh transferring list for chatId. loadTransferingFileList does nothing when
        // chatId is 0 or below.
        FShareLogic.getInstance().cancelTransactionAsync(fShareFile, chatInformation);
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                removeFileFromDbAndSend(fileInDb, chatInformation, fShareFile);
            }
        });
        loadTransferingFileList(chatId);
    }

    public void addFileListItemToDb(StateData fileListItemFromDB) {
        // Null records are logged and skipped; no event is posted after an insert.
        if (fileListItemFromDB == null) {
            LogUtil.e(TAG, "addFileListItemFromDB|fileListItemFromDB=null");
            return;
        }
        FileListDB fileListDB = FileListDB.getInstance();
        fileListDB.insertItem(fileListItemFromDB);
    }

    /**
     * Returns whatever was last stored, which may be null.
     */
    public FileListItem getCurrentFileListItem() {
        return currentFileListItem;
    }

    /**
     * This is a plain, unsynchronized field on the shared singleton, so a write from one thread is
     * not guaranteed to be visible to readers on another thread.
     */
    public void setCurrentFileListItem(FileListItem currentFileListItem) {
        this.currentFileListItem = currentFileListItem;
    }

    /**
     * 文件数据转换
     *
     * @param fileListItem
     * @return
     */
    public ChatInformation produceChatInformationFromItem(FileListItem fileListItem) {
        ChatInformation chatInformation = new ChatInformation();
        // A zero size together with a non-empty url makes a link entry: display type 2, with the
        // url as the message text. Every other item gets display type 37. Both branches attach the
        // FShareFile from produceFShareFile, which does a database lookup.
        boolean isNetFile = fileListItem.getFs() == 0 && !TextUtils.isEmpty(fileListItem.getUrl());
        if (isNetFile) {
            chatInformation.setDisplayMsgType(2);
            chatInformation.setDisplayMsg(fileListItem.getUrl());
            chatInformation.setFile(produceFShareFile(fileListItem));
        } else {
            chatInformation.setDisplayMsgType(37);
            chatInformation.setFile(produceFShareFile(fileListItem));
        }
        return chatInformation;
    }

    /**
     * 发送文件到会话页面
     *
     * @param fileShareFile
     * @param chatType
     */
    public void sendFileToChat(FShareFile fileShareFile, int chatType) {
        // The chat information comes from the file's message id and may be null. Both values are
        // passed on to FShareLogic.cancelTransactionAsync.
        ChatInformation chatInformation = produceChatInformation(fileShareFile, chatType);
        FShareLogic.getInstance().cancelTransactionAsync(fileShareFile, chatInformation);
    }


    public void forwardFileToChat(FShareFile fileShareFile, int chatType) {
        // Builds the chat information the same way as sendFileToChat, but passes it to
        // FShareLogic.pauseTransactionAsync.
        ChatInformation chatInformation = produceChatInformation(fileShareFile, chatType);
        FShareLogic.getInstance().pauseTransactionAsync(fileShareFile, chatInformation);
    }

    /**
     * 由文件列表项生成FShareFile
     *
     * @param item
     * @return
     */
    public FShareFile produceFShareFile(final FileListItem item) {
        // Returns null for a null item. The result carries no target type or id;
        // produceFShareFileWithIds adds those.
        if (item == null) {
            LogUtil.e(TAG, "produceFShareFileFromFIleListItem|fileListItem=null");
            return null;
        }
        FShareFile fShareFile = new FShareFile();
        fShareFile.fileId = item.getFid();
        fShareFile.fileName = item.getFn();
        // The name and id come from the list item, but the url comes from the stored record, if
        // one exists, through fillFileLocalPath. Without a record, url keeps its default.
        StateData fileListItemFromDb = FileDataUtil.getFileListItemFromDb(item.getFid());
        fillFileLocalPath(fileListItemFromDb, fShareFile);
        fShareFile.fileSize = item.getFs();
        fShareFile.version = item.getLastVersion();
        fShareFile.authority = item.getAuthority();
        return fShareFile;
    }

    /**
     * Same as produceFShareFile, with the chat type and id added as the target; a null item gives
     * null.
     */
    public FShareFile produceFShareFileWithIds(final FileListItem item, final int chatType, final long chatId) {
        if (item == null) {
            LogUtil.e(TAG, "produceFShareFileFromFIleListItem|fileListItem=null");
            return null;
        }
        FShareFile fShareFile = produceFShareFile(item);
        if (fShareFile == null) {
            return null;
        }
        fShareFile.targetType = chatType;
        fShareFile.targetId = chatId;
        return fShareFile;
    }

    /**
     * Fills the fields one by one instead of calling produceFShareFile, so it also sets
     * uploaderUid and the target fields. The other fields match what produceFShareFile sets.
     */
    public FShareFile produceFShareFileWithUploader(final FileListItem fileListItem, final int chatType, final long chatId) {
        if (fileListItem == null) {
            LogUtil.e(TAG, "produceFShareFileFromFIleListItem2|fileListItem=null");
            return null;
        }
        FShareFile fShareFile = new FShareFile();
        fShareFile.uploaderUid = fileListItem.getUpuid();
        fShareFile.fileId = fileListItem.getFid();
        fShareFile.fileName = fileListItem.getFn();
        StateData fileListItemFromDb = FileDataUtil.getFileListItemFromDb(fileListItem.getFid());
        fillFileLocalPath(fileListItemFromDb, fShareFile);
        fShareFile.fileSize = fileListItem.getFs();
        fShareFile.targetType = chatType;
        fShareFile.targetId = chatId;
        fShareFile.version = fileListItem.getLastVersion();
        fShareFile.authority = fileListItem.getAuthority();
        return fShareFile;
    }

    /**
     * 根据消息ID恢复会话信息后继续传输文件
     *
     * @param context
     * @param fShareFile
     */
    public void openFileFromMessage(Context context, FShareFile fShareFile, int chatType) {
        // parseMessageId returns either null or exactly eight segments, so the length check passes
        // for every non-null result and keys[7] is in range. Segment 0 is never read. Chat types 2
        // and 6 read segment 6 as a long and pass chatType along; every other type reads it as a
        // boolean. A non-numeric segment makes parseLong or parseInt throw NumberFormatException,
        // which is not caught here.
        String[] keys = parseMessageId(fShareFile.msgId);
        ChatInformation chatInformation = null;
        if (keys != null && keys.length > 6) {
            if (chatType != 6 && chatType != 2) {
                chatInformation = FileDataUtil.getChatInformationByMember(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Boolean.parseBoolean(keys[6]),
                        Integer.parseInt(keys[7]));
            } else {
                chatInformation = FileDataUtil.getChatInformation(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Long.parseLong(keys[6]),
                        Integer.parseInt(keys[7]),
                        chatType
                );
            }
        }
        // The resume runs even when chatInformation stayed null because the message id was missing
        // or malformed.
        FShareLogic.getInstance().resumeTransfer(context, fShareFile, chatInformation);
    }

    /**
     * 由数据库记录生成FShareFile
     */
    @Nullable
    public FShareFile produceFShareFileFromDb(@Nullable final StateData fileListItemFromDB, final int targetType, final long targetId) {
        // Maps record fields into the FShareFile: title to fileId, offset to fileSize, subtitle to
        // url, timestamp to uploaderUid, token to msgId, width to transactionId, height to
        // progress, and author to fileName. A null record is logged and gives null.
        if (fileListItemFromDB == null) {
            LogUtil.e(TAG, "produceFShareFileFromFileListItemFromDB|fileListItemFromDB=null");
            return null;
        }
        FShareFile fileShareFile = new FShareFile();
        fileShareFile.fileId = fileListItemFromDB.getTitle();
        fileShareFile.fileSize = fileListItemFromDB.getOffset();

        // The file type comes from the extension of the subtitle path, not from the author field
        // that becomes fileName.
        fileShareFile.fileType = FileTypes.getFileType(FileUtil2.getFileExtension(fileListItemFromDB.getSubtitle()));
        fileShareFile.targetType = targetType;
        fileShareFile.targetId = targetId;
        fileShareFile.uploaderUid = fileListItemFromDB.getTimestamp();
        fileShareFile.msgId = fileListItemFromDB.getToken();
        fileShareFile.transactionId = fileListItemFromDB.getWidth();
        // A count of exactly 1 marks an upload; 0, 2 or any other value is treated as a download.
        fileShareFile.loadType = (fileListItemFromDB.getCount() == 1 ? FileLoadType.UPLOAD : FileLoadType.DOWNLOAD);
        fileShareFile.progress = fileListItemFromDB.getHeight();
        fileShareFile.fileName = fileListItemFromDB.getAuthor();
        fileShareFile.url = fileListItemFromDB.getSubtitle();
        // The readable size is derived from the same offset as fileSize, so the two always agree.
        fileShareFile.mReadableSize = FileUtil2.formatFileSizeShort(fileListItemFromDB.getOffset());
        return fileShareFile;
    }

    public ChatInformation produceChatInformation(FShareFile fShareFile, int chatType) {
        ChatInformation chatInformation = null;
        // A null fShareFile is passed on as an empty string, which parseMessageId turns into null,
        // so the method returns null instead of throwing.
        String keys[] = parseMessageId((fShareFile != null ? fShareFile.msgId : ""));
        if (keys != null && keys.length > 6) {
            // Same branch as openFileFromMessage, with the two chat-type tests written in the
            // other order.
            if (chatType != 2 && chatType != 6) {
                chatInformation = FileDataUtil.getChatInformationByMember(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Boolean.parseBoolean(keys[6]),
                        Integer.parseInt(keys[7]));
            } else {
                chatInformation = FileDataUtil.getChatInformation(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Long.parseLong(keys[6]),
                        Integer.parseInt(keys[7]),
                        chatType
                );
            }
        }
        return chatInformation;
    }

    /**
     * 按"@"拆分消息ID，必须正好为8段，否则返回null
     *
     * @param messageId
     * @return
     */
    public final String[] parseMessageId(final String messageId) {
        // A null or empty id returns null without logging.
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        // split drops trailing empty strings, so an id ending in "@" such as "a@b@c@d@e@f@g@"
        // yields 7 segments and is rejected, while "a@1@2@3@4@x@true@5" yields 8 and is accepted.
        // The argument is a regular expression, but "@" has no special meaning in one.
        String[] keys = messageId.split("@");
        if (keys.length != 8) {
            LogUtil.e(TAG, "parseMessageId|keys.length!=8|messageId:" + messageId);
            return null;
        }
        return keys;
    }

    /**
     * Public alias of parseMessageId with identical results.
     */
    public String[] splitMessageId(String messageId) {
        return parseMessageId(messageId);
    }

    public String buildChatUrl(final int chatType, final long chatId) {
        // Plain string concatenation: for chatType 2 and chatId 100 it appends
        // "chatType=2&chatId=100". No separator is inserted between fileListUrl and the
        // parameters.
        return ServerUrls.getInstance().fileListUrl + "chatType=" + chatType + "&chatId=" + chatId;
    }


    /**
     * @param cloudList
     * @param localFileList
     * @return
     */
    public List<FileListItem> mergeFileListForDisplay(
            final List<FileListItem> cloudList, final List<FileListItem> localFileList) {
        // cloudList fills mergeFileList's first parameter, so for a fid present in both lists the
        // cloud item is kept and the local one is dropped.
        return mergeFileList(cloudList, localFileList);
    }

    /**
     * Can be run in threads other than UI
     *
     * @param localList 本地缓存的文件数据
     * @param cloudList 远程服务器文件数据
     * @return
     */
    public List<FileListItem> mergeFileList(final List<FileListItem> localList,
                                            final List<FileListItem> cloudList) {
        //remove same items
        final List<FileListItem> ret = new ArrayList<FileListItem>(localList);
        // localList is copied into a new list, so it must not be null, and the caller's list is
        // not modified. With no cloud items, the copy is returned as is and unsorted.
        if (cloudList == null || cloudList.size() == 0) {
            return ret;
        }
        // Fids already in the result block cloud items with the same fid. Duplicates within
        // cloudList itself are all added, because the set is not updated inside the loop.
        final Set<String> fids = new HashSet<String>();
        for (FileListItem fileListItem : ret) {
            fids.add(fileListItem.getFid());
        }
        for (FileListItem fileListItem : cloudList) {
            if (!fids.contains(fileListItem.getFid())) {
                ret.add(fileListItem);
            }
        }
        // Example: local [A fid1 t=5] and cloud [B fid1 t=9, C fid2 t=7] give [A, C] after the
        // duplicate check and [C, A] after sorting newest first. Collections.sort is stable, so
        // items with equal upload times keep their merge order.
        Collections.sort(ret, new Comparator<FileListItem>() {
            @Override
            public int compare(FileListItem lhs, FileListItem rhs) {
                return compareByUploadTime(lhs, rhs);
            }
        });
        return ret;
    }

    /**
     * 是否正在传输文件（BOS）
     *
     * @param fileItem
     * @return
     */
    public boolean isFileInTransfer(FileListItem fileItem) {
        // Goes through produceFShareFile, so each call does a database lookup. The answer then
        // comes from FShareLogic.hasBitFour.
        if (fileItem == null) {
            return false;
        }
        FShareFile fShareFile = produceFShareFile(fileItem);
        return (fShareFile != null && FShareLogic.getInstance().hasBitFour(fShareFile));
    }

    /**
     * 消息转发回调
     */
    public interface FileForwardHandler {
        /**
         * Receives the file with fid, version and authority replaced by the values the server
         * returned for the forwarded copy.
         */
        void onSuccess(final FShareFile file);

        /**
         * Can receive null when FShareFile.fromXml returned null. Otherwise the status is
         * NOT_EXISTED or FAILED after a server failure, and is left unchanged when validation
         * failed or the response was null.
         */
        void onFailure(final FShareFile file);
    }

    /**
     * 转发文件
     *
     * @param source
     * @param srcType
     * @param targetType
     * @param srcId
     * @param targetId
     * @param fileForwardHandler
     * @param shouldQueueInBackground
     */
    public void forwardFile(final FShareFile source,
                            int srcType, int targetType,
                            long srcId, long targetId,
                            final FileForwardHandler fileForwardHandler,
                            final boolean shouldQueueInBackground) {
        // When shouldQueueInBackground is true, the work is scheduled on TaskExecutor. When it is
        // false, forwardFileAsync runs directly on the calling thread.
        if (shouldQueueInBackground) {
            forwardFileInBackground(source, srcType, targetType, srcId, targetId, fileForwardHandler);
        } else {
            forwardFileAsync(source, srcType, targetType, srcId, targetId, fileForwardHandler);
        }
    }

    /**
     * !! Do not call this method in UI thread
     *
     * @param source
     * @param srcType
     * @param targetType
     * @param uid
     * @param srcId
     * @param fileHandler 消息转发回调
     */
    public void forwardFileAsync(FShareFile source,
                                 int srcType, int targetType,
                                 long uid, long srcId,
                                 FileForwardHandler fileHandler) {
        // Works on the FShareFile rebuilt from source's XML, and every field set below is set on
        // that rebuilt object. source must be non-null, because toXml is called on it before any
        // check.
        final FShareFile fShareFile = FShareFile.fromXml(source.toXml());
        // A missing handler is logged and a NullPointerException is thrown instead of silently
        // dropping the result.
        if (fileHandler == null) {
            LogUtil.e(TAG, "forwardFileAsync|fileForwardHandler=null");
            throw new NullPointerException("fileForwardHandler=null");
        }
        if (fShareFile == null) {
            LogUtil.e(TAG, "forwardFileAsync|file=null");
            fileHandler.onFailure(fShareFile);
            return;
        }
        // Rejects a file with no id, no name, or a size of 0 or below before any network call.
        if (TextUtils.isEmpty(fShareFile.fileId)
                || TextUtils.isEmpty(fShareFile.fileName)
                || fShareFile.fileSize <= 0) {
            LogUtil.e(TAG, "forwardFileAsync|bad file params|file:" + fShareFile);
            fileHandler.onFailure(fShareFile);
            return;
        }

        FileDataUtil.FileForwardResponse response = FileDataUtil.forwardFile(fShareFile.fileId,
                fShareFile.fileName, fShareFile.fileSize, srcType, targetType,
                uid, srcId, 0);
        // A null response counts as failure, and the file's status is left unchanged.
        if (response == null) {
            fileHandler.onFailure(fShareFile);
            return;
        }
        // A non-empty targetFid is the only success signal. The file's id, version and authority
        // are replaced with the server's values, and the auth metadata is bound to the current
        // user id.
        if (!TextUtils.isEmpty(response.targetFid)) {
            fShareFile.fileId = response.targetFid;
            fShareFile.version = response.version;
            fShareFile.authority = response.authority;
            fShareFile.setAuthMeta(response.authority, AccountManager2.getInstance().getUserIdValue());
            fileHandler.onSuccess(fShareFile);
        } else {
            // On failure, EXCEED_QUOTA also shows a quota toast. FILE_NOEXIST sets status
            // NOT_EXISTED, and every other code, EXCEED_QUOTA included, sets FAILED.
            if (FShareRespCode.parse(response.code) == FShareRespCode.EXCEED_QUOTA) {
                Utils.showErrorToastRes(R.string.fshare_result_upload_quota_error);
            }
            if (FShareRespCode.parse(response.code) == FShareRespCode.FILE_NOEXIST) {
                fShareFile.status = FileStatus.NOT_EXISTED;
            } else {
                fShareFile.status = FileStatus.FAILED;
            }
            fileHandler.onFailure(fShareFile);
        }
    }

    public boolean isFileDownloaded(StateData localRecord) {
        // A record counts as present when it is non-null, its level is 3, and its subtitle names a
        // file that exists on disk.
        final boolean existedInDbAndFs = (localRecord != null)
                && localRecord.getLevel() == 3
                && !TextUtils.isEmpty(localRecord.getSubtitle())
                && new File(localRecord.getSubtitle()).exists();
        // Local-only records skip the size comparison.
        if (FShareLogic.isLocalOnlyRecord(localRecord)) {
            return existedInDbAndFs;
        }
        // Other records also need the file length on disk to equal the stored offset. For example,
        // an offset of 2048 with a 1024-byte file returns false.
        return existedInDbAndFs
                && new File(localRecord.getSubtitle()).length() == localRecord.getOffset();
    }

    public void openFilePreview(final StateData localRecord, final Context context,
                                final int chatType, final long id, FileListItem fileListItem) {
        // With preview turned off: open a fully downloaded local copy, or else show the detail
        // screen.
        if (!MiscToggles.isFilePreviewEnabled()) {
            if (isFileDownloaded(localRecord)) {
                FShareLogic.getInstance().openFile(context, produceFShareFileFromDb(localRecord, chatType,
                        id), null);
            } else {
                FileListItemDetailActivity.launch(context, chatType, id);
            }
            return;
        }

        // With no network: open the local copy if it is complete, or else show the no-network
        // toast; the detail screen is not shown in this case.
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            if (isFileDownloaded(localRecord)) {
                FShareLogic.getInstance().openFile(context, produceFShareFileFromDb(localRecord, chatType,
                        id), null);
            } else {
                Utils.showToast(context.getString(R.string.fshare_status_not_net));
            }
            return;
        }

        // The online path ignores any local copy and asks for a preview entry. The callback passes
        // the result to handlePreviewResponse with the same context and item. getInstance() here
        // is the same singleton as this.
        FShareFile fShareFile = getInstance().produceFShareFileWithIds(fileListItem, chatType, id);
        FileDataUtil.fetchCoordinatorEntryWithCallback(fShareFile,
                (result, rawResult) ->
                        handlePreviewResponse(context, fileListItem, result, rawResult));
    }

    public boolean canOpenFile(FileListItem fileListItem) {
        if (fileListItem == null) {
            return false;
        }
        FShareFile fShareFile = produceFShareFile(fileListItem);
        // produceFShareFile does a database lookup, and FShareLogic.isCloudPreviewEnabled then
        // gives the answer.
        return (fShareFile != null && FShareLogic.getInstance().isCloudPreviewEnabled(fShareFile));
    }

    public boolean canPreviewFile(FileListItem fileListItem) {
        if (fileListItem == null) {
            return false;
        }
        FShareFile fShareFile = produceFShareFile(fileListItem);
        // The answer is FShareLogic.isSmallerThanLimit for the file built by produceFShareFile,
        // which also does a database lookup.
        return (fShareFile != null && FShareLogic.getInstance().isSmallerThanLimit(fShareFile));
    }

    /**
     * 转发文件
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    private void forwardFileNow(final FShareFile fileListItem, final int chatType, final int targetType, final long gid, final long targetId, final FileForwardHandler fileForwardHandler) {
        // Runs synchronously on the current thread. Its only caller is the task queued by
        // forwardFileInBackground.
        forwardFileAsync(fileListItem, chatType, targetType, gid, targetId, fileForwardHandler);
    }

    /**
     * 在后台线程转发文件
     *
     * @param fileListItem
     * @param chatType
     * @param gid
     */
    public final void forwardFileInBackground(final FShareFile fileListItem, final int chatType, final int targetType, final long gid, final long targetId, final FileForwardHandler fileForwardHandler) {
        // Returns at once, and the handler is called later on the TaskExecutor thread. Any UI work
        // in onSuccess or onFailure must move to the main thread itself.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                forwardFileNow(fileListItem, chatType, targetType, gid, targetId, fileForwardHandler);
            }
        });
    }

    public void loadTransferingFileList(final long gid) {
        // A gid of 0 or below is logged and ignored.
        if (gid <= 0) {
            LogUtil.e(TAG, "getTransferingFileList|gid=" + gid);
            return;
        }
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        postTransferingList(gid);
                    }
                });
    }

    /**
     * Like loadTransferingFileList, but posts only FileTransferingEvent and not the list event.
     */
    public void loadTransferingSign(long gid) {
        if (gid <= 0) {
            LogUtil.e(TAG, "getTransferingSign|gid=" + gid);
            return;
        }
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        postTransferingEvent(gid);
                    }
                });
    }

    public void openFileInChat(Context context, FShareFile fShareFile, int chatType) {
        // Same message-id parsing and chat-type branch as openFileFromMessage, and fShareFile must
        // be non-null. The result goes to FShareLogic.startDownload, with chatInformation left
        // null when the id is missing or malformed.
        String keys[] = parseMessageId(fShareFile.msgId);
        ChatInformation chatInformation = null;
        if (keys != null && keys.length > 6) {
            if (chatType != 6 && chatType != 2) {
                chatInformation = FileDataUtil.getChatInformationByMember(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Boolean.parseBoolean(keys[6]),
                        Integer.parseInt(keys[7]));
            } else {
                chatInformation = FileDataUtil.getChatInformation(
                        Long.parseLong(keys[1]),
                        Long.parseLong(keys[2]),
                        Integer.parseInt(keys[3]),
                        Long.parseLong(keys[4]),
                        keys[5],
                        Long.parseLong(keys[6]),
                        Integer.parseInt(keys[7]),
                        chatType
                );
            }
        }
        FShareLogic.getInstance().startDownload(context, fShareFile, chatInformation);
    }

    /**
     * Path precedence: a non-empty subtitle is used as is; otherwise Constant.FILE_SAVE_DIR plus
     * author, so author "a.txt" gives FILE_SAVE_DIR + "a.txt"; otherwise url is set to null. A
     * null record leaves target.url untouched.
     */
    public final void fillFileLocalPath(final StateData localRecord, FShareFile target) {
        if (localRecord == null) {
            return;
        }
        if (!TextUtils.isEmpty(localRecord.getSubtitle())) {
            target.url = localRecord.getSubtitle();
        } else if (!TextUtils.isEmpty(localRecord.getAuthor())) {
            target.url = Constant.FILE_SAVE_DIR + localRecord.getAuthor();
        } else {
            target.url = null;
        }
    }

    /**
     * Public alias of produceFShareFileWithUploader.
     */
    public FShareFile getFShareFileWithUploader(FileListItem fileListItem, int chatType, long chatId) {
        return produceFShareFileWithUploader(fileListItem, chatType, chatId);
    }

    /**
     * Public alias of produceFShareFileFromDb, which may return null.
     */
    public FShareFile getFShareFileFromDb(StateData fileListItemFromDB, int targetType, long targetId) {
        return produceFShareFileFromDb(fileListItemFromDB, targetType, targetId);
    }

    /**
     * Public alias of produceFShareFile, which does a database lookup.
     */
    public FShareFile getFShareFile(FileListItem item) {
        return produceFShareFile(item);
    }
}

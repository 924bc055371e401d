/*
 * Keeps the local custom sticker table in step with a cloud sticker list. It runs as a lazily
 * created singleton that receives list command responses from the cloud list channel and file
 * transfer results from the transfer queue. A sync response merges cloud items into the database
 * by md5 and applies the cloud order. On Wi-Fi it then downloads stickers in status 1 and uploads
 * those in status 0; finished uploads move to status 2 and are appended to the cloud list in
 * chunks, and once every chunk is answered a new sync starts. Adding one sticker uploads its file
 * and then appends one item, and the caller's callback is matched by md5 and by request id.
 */
package sticker.sync;

import android.text.TextUtils;
import android.util.SparseArray;

import app.config10.ImageCompressedResult;
import app.config10.ImageResult;
import app.config10.StoragePaths;
import app.db.EmotionDbUtil;
import app.response.BaseResponse2;
import app.store.ExpressionLogic;
import app.store.ExpressionLogic.CustomFaceCallback;

import cloud.CloudEntity;
import cloud.CloudFile2;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import cloud.mitavel.CloudListSender;

import cloud2.CloudFileManager;
import cloud2.CloudTransferQueue;
import cloud2.TransferListener;

import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.file.transaction.FileTransactionCode;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;

import userlist.ListResponse;
import userlist.UserListAppendResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListItemDeleteResponse;
import userlist.UserListItemModifyResponse;
import userlist.UserListSeqModifyResponse;
import userlist.UserListSyncResponse;

import app.imageload.ImageRequest2;
import app.response.DataSource2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * @ClassName: StickerSyncLogic
 * @Description: 表情云同步模块的逻辑
 *
 */
public class StickerSyncLogic implements CloudListCallback, TransferListener {
    /**
     * Used both as the log tag and as the key under which the constructor registers this object
     * with the list sender.
     */
    public static final String TAG = "CustomStickerSyncLogic";

    /**
     * When false, getInstance creates nothing and returns whatever the instance field already
     * holds.
     */
    public static final boolean ENABLED = true;

    public static final int FLAG_NONE = 0;
    /**
     * RESULT_OK is used throughout as the plain number zero: loop starts, size checks, substring
     * start indexes and SparseArray index checks all compare against it.
     */
    public static final int RESULT_OK = 0;
    /**
     * Compared with the result of String.indexOf, which returns -1 when there is no match.
     */
    public static final int NO_ID = -1;
    public static final int MAX_RETRY_COUNT = 8;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    public static volatile StickerSyncLogic instance;

    /**
     * Stored as the CloudFile2 load type in createTransaction and read back in onResult and its
     * helpers to choose the upload or download branch.
     */
    public static final int MODE_DOWNLOAD = 0;
    public static final int MODE_UPLOAD = 1;


    public static final int SYNC_MODE_MERGE = 2;
    public static final int SYNC_MODE_REPLACE = 3;

    //下载回调接口缓存
    public final Map<String, DataSource2> downloadingCallbacks = Collections
            .synchronizedMap(new HashMap<String, DataSource2>());
    //上传列表
    public final List<String> uploadingNames = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Request ids of batch append commands that are still waiting for a response. Single-sticker
     * appends are tracked in pendingAppendStickers instead, and onListAppendResponse checks this
     * list first to tell the two apart. The related downloadingCallbacks map is keyed by md5
     * without its extension, and a null value there marks a batch download with no caller to
     * notify.
     */
    public final List<Integer> pendingAppendIds = Collections.synchronizedList(new ArrayList<Integer>());
    //新增表情回调接口缓存，key:md5
    public final Map<String, CustomFaceCallback> appendCallbacks = new HashMap<String, CustomFaceCallback>();
    //新增表情消息缓存，key list command id
    public final SparseArray<ExpressContent> pendingAppendStickers = new SparseArray<ExpressContent>();
    //排序请求 id , value : callback
    public final SparseArray<CustomFaceCallback> pendingListSyncCallbacks = new SparseArray<CustomFaceCallback>();
    //删除表情消息缓存，key list command id
    public final SparseArray<CustomFaceCallback> pendingDeleteCallbacks = new SparseArray<CustomFaceCallback>();
    //cloud list rpc
    public final CloudListSender listSender;
    //cloud file transfer queue
    public final CloudTransferQueue transferQueue;


    public StickerSyncLogic() {
        // Registers under TAG so that onCommandResult receives list responses. Transfer results
        // arrive through setLoader(this) on each task built in createTransaction, not through this
        // constructor.
        listSender = CloudListChannel.getInstance();
        listSender.addListener(TAG, this);

        transferQueue = CloudFileManager.getInstance();
    }

    public final static StickerSyncLogic getInstance() {

        // Double-checked locking: the unsynchronized test avoids taking the lock once the instance
        // exists, and the second test inside the lock stops two threads from both constructing it.
        if (ENABLED && instance == null) {
            synchronized (StickerSyncLogic.class) {
                if (instance == null) {
                    instance = new StickerSyncLogic();
                }
            }
        }
        return instance;
    }


    /**
     * 同步的响应
     */
    public final void onListSyncResponse(UserListSyncResponse response) {

        // The sequence is a comma-separated list of cloud ids in cloud order, items holds new or
        // changed entries, and pendingItems holds entries to delete. Both lists are read without a
        // null check, so the response must always carry them.
        String sequence = response.sequence;
        List<CloudEntity> newItems = response.items;
        List<CloudEntity> deleteItems = response.pendingItems;

        // An empty sequence with no new and no deleted items means nothing changed on the cloud
        // side, so only the Wi-Fi transfer step is left to do.
        if (TextUtils.isEmpty(sequence) && newItems.size() == RESULT_OK && deleteItems.size() == RESULT_OK) {
            //所有表情已同步完
            LogUtil.d(TAG, "StickerSync::receivedListSync no items changed.");
            //wifi 下才做下载和上传本地的操作
            if (NetworkUtil2.isWifiConnected()) {
                //下载云端的表情
                this.batchDownloadCloudStickers();
                //上传本地的表情
                this.batchUploadLocalStickers();
            }
            // Returning here skips the shared Wi-Fi block at the end, so transfers are started
            // only once on either path.
            return;

        } else {
            // All local custom stickers keyed by md5. The cloud changes are applied to this map in
            // place, and its values become the save list.
            Map<String, ExpressContent> customEmotions = EmotionDbUtil.getInstance().getCustomEmotionsByMd5();

            LogUtil.d(TAG, "StickerSync::receivedListSync local size: " + customEmotions.size());

            if (newItems.size() > 0) {

                LogUtil.d(TAG, "StickerSync::receivedListSync new size: " + newItems.size());

                for (CloudEntity cloudEntity : newItems) {
                    // Entries without a data payload are skipped because toLocalSticker fills the
                    // sticker from that JSON.
                    if (cloudEntity == null || TextUtils.isEmpty(cloudEntity.getData())) {
                        continue;
                    }
                    // New cloud items start in status 1, the status that
                    // batchDownloadCloudStickers looks up, so their files are fetched later.
                    ExpressContent content = toLocalSticker(cloudEntity, 1);

                    //本地已存在的，沿用原有的 id、名称和顺序
                    ExpressContent local = customEmotions.get(content.getMd5());
                    // A sticker already known locally keeps its id, name and order. It also keeps
                    // status 3, so a file that was already downloaded is not fetched again.
                    if (local != null) {
                        content.setId(local.getId());
                        content.setName(local.getName());
                        content.setOrder(local.getOrder());
                        if (local.getStatus() == 3) {
                            content.setStatus(3);
                        }
                    }

                    // Replaces any local entry with the same md5, because the md5 comes from the
                    // entity id in toLocalSticker.
                    customEmotions.put(content.getMd5(), content);
                }
            }

            if (deleteItems.size() > 0) {

                LogUtil.d(TAG, "StickerSync::receivedListSync delete size: " + deleteItems.size());

                List<ExpressContent> needS0 = new ArrayList<ExpressContent>();
                for (CloudEntity cloudEntity : deleteItems) {
                    // Removes deleted entries by entity id, which is the same key used as md5
                    // above. The removed stickers are collected so the database can update them in
                    // one call.
                    ExpressContent removed = customEmotions.remove(cloudEntity.getId());
                    if (removed != null) {
                        needS0.add(removed);
                    }
                }

                //更新本地删除状态
                if (needS0.size() > 0) {
                    EmotionDbUtil.getInstance().deleteByMd5List(needS0, 0);
                }
            }


            // Everything left in the map, both merged cloud items and untouched locals, is saved
            // together.
            List<ExpressContent> mergedS0 = new ArrayList<ExpressContent>();
            for (Map.Entry<String, ExpressContent> entry : customEmotions.entrySet()) {
                mergedS0.add(entry.getValue());
            }
            LogUtil.d(TAG, "StickerSync::receivedListSync merge size: " + mergedS0.size());

            if (!TextUtils.isEmpty(sequence)) {

                String[] seqs = null;
                try {
                    // The comma is a literal regex, so the catch only guards the split call; when
                    // it fires, seqs stays null and ordering is skipped.
                    seqs = sequence.split(",");
                } catch (PatternSyntaxException e) {
                    LogUtil.e(TAG, "", e);
                }

                if (seqs != null && mergedS0.size() > 0) {
                    for (int i = RESULT_OK; i < seqs.length; i++) {

                        // Each token must be a decimal cloud id; an empty or non-numeric token
                        // throws NumberFormatException out of this method.
                        long cid = Long.parseLong(seqs[i]);
                        // The position in the cloud sequence, counted from one, becomes the
                        // sticker's sequence. For "12,7", cid 12 gets 1 and cid 7 gets 2. Stickers
                        // with cid 0, which have not been appended yet, keep whatever sequence
                        // they had.
                        for (ExpressContent c : mergedS0) {
                            if (c != null && c.getCid() != RESULT_OK && c.getCid() == cid) {
                                c.setSequence(i + 1);
                            }
                        }
                    }
                }
            }

            if (mergedS0.size() > 0) {
                // Saved only when something is left. The cache rebuild and UI event below still
                // run even when the list is empty.
                EmotionDbUtil.getInstance().saveAll(mergedS0);
            }

            //刷新缓存表情数据
            ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
            //刷新UI
            UIEvent.getInstance().sendArg1(458756, 1);
        }


        // Reached only after a real change. On Wi-Fi it downloads pending cloud files and uploads
        // pending local ones.
        if (NetworkUtil2.isWifiConnected()) {
            this.batchDownloadCloudStickers();
            this.batchUploadLocalStickers();
        }

    }

    /**
     * The string argument is the comma-separated cid order built in sortCustomStickersToCloud, not
     * a single md5. Returns the sender's request id, which the caller maps to a callback.
     */
    public final int requestSort(String md5) {
        LogUtil.d(TAG, "StickerSync::sort: " + md5);
        return listSender.sendListSeqModify(Command.ListType.STICKER.getType(), md5);
    }

    /**
     * Returns the request id. The answer comes back through onCommandResult as a
     * UserListSyncResponse.
     */
    public int startListSync() {
        LogUtil.d(TAG, "StickerSync::startListSync");
        return listSender.sendListSync(Command.ListType.STICKER.getType());
    }


    /**
     * Builds the cloud id order from the given list and sends it as a sequence change. The
     * listener is answered in onSeqModifiedResponse only if a request was sent.
     */
    public synchronized void sortCustomStickersToCloud(List<ExpressContent> localAll, CustomFaceCallback listener) {

        List<ExpressContent> customs = new ArrayList<ExpressContent>();

        if (localAll != null && localAll.size() > RESULT_OK) {
            // Walks localAll backwards from its last element down to index 1. For a list of size 4
            // this takes indexes 3, 2 and 1, and index 0 is never added.
            for (int i = 1; i < localAll.size(); i++) {
                customs.add(localAll.get(localAll.size() - i));
            }
        }

        // The stored custom stickers. Their count decides whether the new order can be sent as it
        // is or has to be completed with ids that are missing from it.
        List<ExpressContent> cacheLocals = EmotionDbUtil.getInstance().findCustomEmotions();
        int localCount = cacheLocals != null ? cacheLocals.size() : RESULT_OK;
        int newCount = customs.size();

        LogUtil.d(TAG, "StickerSync::sortCustomSickerToCloud: " + newCount + "|" + localCount);

        StringBuilder sb = new StringBuilder();
        // With equal counts, the cids are written in the new order. Stickers in status 0 or 2 are
        // skipped because they have no cloud entry yet. A comma follows every position except the
        // final index.
        if (localCount == newCount) {
            //表情个数没有变化
            for (int i = 0; i < newCount; i++) {
                ExpressContent local = customs.get(i);
                if (local == null || local.getStatus() == 0
                        || local.getStatus() == 2) {
                    continue;
                }
                sb.append(local.getCid());
                if (i < newCount - 1) {
                    sb.append(',');
                }
            }
        } else {

            // With different counts, the cids of all stored stickers are collected, the ones that
            // appear in the new order are removed, and the leftovers go at the end. For example,
            // stored {5,6,7} with new order 7,5 gives "7,5,6". The order among several leftovers
            // follows HashSet iteration and is not defined.
            List<Long> newSequences = new ArrayList<Long>();
            Set<Long> cids = new HashSet<Long>();

            for (int i = RESULT_OK; i < localCount; i++) {
                ExpressContent local = cacheLocals.get(i);
                if (local == null || local.getStatus() == 0
                        || local.getStatus() == 2) {
                    continue;
                }
                cids.add(local.getCid());
            }

            for (int i = RESULT_OK; i < newCount; i++) {
                ExpressContent local = customs.get(i);
                if (local == null || local.getStatus() == 0
                        || local.getStatus() == 2) {
                    continue;
                }
                cids.remove(local.getCid());
                newSequences.add(local.getCid());
            }

            if (cids.size() > RESULT_OK) {
                newSequences.addAll(cids);
            }

            for (int i = RESULT_OK; i < newSequences.size(); i++) {
                sb.append(newSequences.get(i));
                if (i < newSequences.size() - 1) {
                    sb.append(',');
                }
            }
        }

        String md5 = sb.toString();
        LogUtil.d(TAG, "StickerSync::sequence: " + md5);

        // An empty order sends nothing, so in that case the listener is never called back.
        if (!TextUtils.isEmpty(md5)) {
            int requestId = requestSort(sb.toString());
            // Maps the request id to the listener so that the matching response can be routed back
            // to it.
            pendingListSyncCallbacks.put(requestId, listener);
        }
    }

    /**
     * 这个seq 返回的消息
     */
    public final void onSeqModifiedResponse(UserListSeqModifyResponse response) {
        LogUtil.d(TAG, "StickerSync::receivedListSeqModified");

        // A negative index means this request id was never sent from here.
        if (pendingListSyncCallbacks.indexOfKey(response.seq) < RESULT_OK) {
            //不是自己的消息
            return;
        }

        CustomFaceCallback callback = pendingListSyncCallbacks.get(response.seq);
        if (callback == null) {
            return;
        }

        Command.StatusCode code = response.statusCode;

        // On failure the caller gets the server status value, and an invalid-flag status also
        // triggers a fresh sync.
        if (code == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
            callback.success();
        } else {
            callback.onFailure(code.getValue());
            checkListFlagValidity(response);
        }

        // Removed only after the callback has run, so each request is answered at most once.
        pendingListSyncCallbacks.remove(response.seq);
    }

    //------------------------------------------add sticker------------------------------------------

    /**
     * 添加表情到云端，先上传文件，再调用云端的add 接口
     */
    public synchronized void addCustomStickerToCloud(ExpressContent sticker, CustomFaceCallback listener) {
        LogUtil.d(TAG, "StickerSync::addCustomSickerToCloud");
        if (sticker == null) {
            // The listener must be non-null; it is used without a check on every failure path.
            listener.onFailure(700);
            return;
        }

        // Single adds use cloud position -1, while batch uploads use 0. toCloudItem sends this
        // value as the entity type.
        sticker.setCloudPosition(-1);

        final String md5 = sticker.getMd5();
        String fileName = md5 + "." + sticker.getType();

        // createTransaction returns null when the source file is not in the custom sticker
        // directory.
        CloudFile2 task = createTransaction(sticker, MODE_UPLOAD);

        if (task == null) {
            LogUtil.e(TAG, "StickerSync::append custom sticker fail because src file missing. " + fileName);
            listener.onFailure(701);
            return;
        }

        List<CloudFile2> transactions = new ArrayList<CloudFile2>();
        transactions.add(task);

        // Registered before the upload starts, so onTransactionSucceeded and onTransactionFailed
        // can send this md5 down the single-add path. A second add with the same md5 replaces the
        // earlier callback.
        appendCallbacks.put(md5, listener);

        LogUtil.d(TAG, "StickerSync::append custom sticker to upload queue: " + fileName);
        if (transactions.size() > 0) {
            uploadTransactions(transactions);
        }
    }

    /**
     * 修改表情
     */
    public int modifyStickers(List<CloudEntity> items) {
        LogUtil.d(TAG, "StickerSync::modify: " + items.size());
        // Returns the request id; the matching response is only logged in onListItemModified.
        return listSender.sendListItemModify(Command.ListType.STICKER.getType(), items);
    }


    /**
     * 处理修改表情项操作的响应
     */
    public final void onListItemModified(UserListItemModifyResponse response) {
        LogUtil.d(TAG, "StickerSync::receivedListItemModified");
    }

    public final int appendStickers(List<CloudEntity> items) {
        LogUtil.d(TAG, "StickerSync::append: " + items.size());
        // Returns the request id that onListAppendResponse later uses to match pendingAppendIds or
        // pendingAppendStickers.
        return listSender.sendListAppend(Command.ListType.STICKER.getType(), items);
    }

    /**
     * 批量同步本地未同步的表情
     */
    public final void batchAppendLocalStickers() {

        LogUtil.d(TAG, "StickerSync::batchAppendLocalSticker");

        // Status 2 is set by onTransactionSucceeded after a batch upload returns a file id; these
        // stickers have a file in the cloud but no list entry yet.
        List<ExpressContent> uploaded = EmotionDbUtil.getInstance().findByStatus(2);

        if (uploaded == null || uploaded.size() == 0) {
            LogUtil.e(TAG, "StickerSync::3.check code please.");
            return;
        }

        LogUtil.d(TAG, "StickerSync::have some sticker need append: " + uploaded.size());

        List<CloudEntity> items = new ArrayList<CloudEntity>();
        for (ExpressContent item : uploaded) {
            if (item == null) {
                LogUtil.e(TAG, "StickerSync::1.check code please.");
                continue;
            }

            // A sticker without a file id cannot be described to the cloud list, so it is left for
            // a later run.
            if (TextUtils.isEmpty(item.getFid())) {
                LogUtil.e(TAG, "StickerSync::2.check code please.");
                continue;
            }

            items.add(toCloudItem(item));
        }

        if (items.isEmpty()) {
            return;
        }

        // Splits the items into requests of at most 50. For 120 items, start and end go 0–50,
        // 50–100 and 100–120, giving three requests.
        int max = 50;
        int start = RESULT_OK;
        int end;
        while (start < items.size()) {
            end = start + max;

            if (end > items.size()) {
                end = items.size();
            }

            List<CloudEntity> subList = items.subList(start, end);
            if (subList.size() > RESULT_OK) {
                int requestId = appendStickers(subList);
                // Each chunk's request id is recorded; the sync that follows the appends waits
                // until all of them have been answered.
                pendingAppendIds.add(requestId);
            }

            start = end;
        }
    }

    /**
     * 批量下载更新云端
     */
    public final void batchDownloadCloudStickers() {

        //仅执行一次：把已下载状态重置为未下载，重新下载
        if (NetworkUtil2.isWifiConnected() && !PreferenceUtil.getFlagBoolean("clearDirtySticker_6_2_0_0", false)) {
            // Runs once, guarded by a preference flag that is set right after and only while on
            // Wi-Fi.
            EmotionDbUtil.getInstance().updateStatusByPackage(3, 1);
            PreferenceUtil.setFlagBoolean("clearDirtySticker_6_2_0_0", true);
        }


        LogUtil.d(TAG, "StickerSync::batchDownloadCloudSticker");

        // Status 1 marks stickers whose cloud file has not been downloaded.
        List<ExpressContent> downloads = EmotionDbUtil.getInstance().findByStatus(1);
        if (downloads == null || downloads.size() == 0) {
            LogUtil.i(TAG, "StickerSync::all sticker downloaded.");
            return;
        }

        LogUtil.d(TAG, "StickerSync::have some sticker need download: " + downloads.size());

        List<CloudFile2> transactions = new ArrayList<CloudFile2>();
        for (ExpressContent item : downloads) {
            if (item == null) {
                continue;
            }

            String md5 = item.getMd5();
            if (TextUtils.isEmpty(md5)) {
                LogUtil.w(TAG, "StickerSync::2. download md5 is null.");
                continue;
            }

            // Strips everything from the first dot onward, so "ab12.gif" becomes "ab12", the key
            // used in downloadingCallbacks.
            int pos = md5.indexOf(".");
            if (pos != NO_ID) {
                md5 = md5.substring(RESULT_OK, pos);
            }

            // Only a non-null callback counts as a duplicate; entries that earlier batch runs left
            // with a null value do not block this one.
            DataSource2 callback = downloadingCallbacks.get(md5);

            if (callback != null) {
                LogUtil.d(TAG, "StickerSync::2. duplicate downloading....");
                continue;
            }

            if (TextUtils.isEmpty(item.getFid())) {
                LogUtil.e(TAG, "StickerSync::2. download fid is null.");
                continue;
            }
            CloudFile2 task = createTransaction(item, MODE_DOWNLOAD);
            LogUtil.d(TAG, "StickerSync::2. download: " + md5);
            transactions.add(task);
            // A null value marks a batch download; on success onTransactionSucceeded then only
            // refreshes the UI.
            downloadingCallbacks.put(md5, null);
        }

        if (NetworkUtil2.isWifiConnected()) {
            if (transactions.size() > RESULT_OK) {
                // The network is checked again here, after the task list has been built.
                downloadTransactions(transactions);
            }
        }

    }


    public final void downloadTransactions(List<CloudFile2> list) {

        if (list == null || list.size() == 0) {
            LogUtil.w(TAG, "StickerSync::download list is null.");
            return;
        }

        LogUtil.d(TAG, "StickerSync::download " + list.size());

        // Hands the tasks to the transfer queue, which reports each one back through onProgress
        // and onResult.
        transferQueue.enqueueDownload(list);
    }

    //============================================================================================================
    // 以下为表情同步使用的公用函数

    /**
     * 将客户端的表情对象打包成云同步表情对象
     */
    public final CloudEntity toCloudItem(ExpressContent c) {
        // The md5 becomes the entity id, the cloud position becomes its type, and the sticker JSON
        // becomes its data. No cid is set, because the cloud assigns one in the append response.
        CloudEntity item = new CloudEntity();
        item.setId(c.getMd5());
        item.setType(c.getCloudPosition());
        item.setData(c.toJson());
        return item;
    }

    /**
     * 将云同步表情对象转为本地表情
     *
     */
    public final ExpressContent toLocalSticker(CloudEntity item, int status) {
        // Reverses toCloudItem. The sticker gets package id 0, the given status, the entity id as
        // md5, and the cloud seq and cid, and is then filled from the JSON data.
        String md5 = item.getId();
        String data = item.getData();
        int seq = item.getSeq();
        long cid = item.getCid();

        ExpressContent sticker = new ExpressContent();
        sticker.setPackageId(RESULT_OK);
        sticker.setStatus(status);
        sticker.setMd5(md5);
        sticker.setSequence(seq);
        sticker.setCid(cid);

        sticker.parseJson(data);

        return sticker;
    }

    public final CloudFile2 createTransaction(ExpressContent sticker, int mode) {
        CloudFile2 task = new CloudFile2();
        final String path = StoragePaths.CUSTOM_STICKER_PATH;

        if (mode == MODE_UPLOAD) {
            // The source path is the custom sticker directory plus md5, a dot and the type. For
            // md5 "ab12" and type "gif" that is the directory followed by "ab12.gif".
            String srcFile = path + sticker.getMd5() + "." + sticker.getType();
            if (!new File(srcFile).exists()) {
                return null;
            }

            task.setLoadType(MODE_UPLOAD);
            task.setObj(sticker);
            task.setCategory(8);
            task.setFileName(srcFile);
            // The loader is this object, which is how upload results reach onResult.
            task.setLoader(this);

        } else if (mode == MODE_DOWNLOAD) {

            task.setLoadType(MODE_DOWNLOAD);
            task.setObj(sticker);
            // For downloads, the md5 is stored as the file path, the type in the remote URL field
            // and the directory as the file name. onTransactionSucceeded reads these three back to
            // rebuild the downloaded file's path.
            task.setFilePath(sticker.getMd5());
            task.setRemoteUrl(sticker.getType());
            task.setSize(sticker.getSize());
            task.setChecksum(sticker.getMd5());
            task.setFid(sticker.getFid());
            task.setFileName(path);
            task.setLoader(this);
        }

        return task;
    }


    /**
     * 处理文件上传、下载的进度
     */
    @Override
    public void onProgress(int percent, CloudFile2 file) {

    }

    @Override
    public void onResult(FileTransactionCode resultCode, CloudFile2 transaction) {

        int mode = transaction.getLoadType();

        if (mode == MODE_UPLOAD) {
            LogUtil.d(TAG, "StickerSync::CloudUpload::onStatusChange: " + resultCode + " | " + transaction);
        } else if (mode == MODE_DOWNLOAD) {
            LogUtil.d(TAG, "StickerSync::CloudDownload::onStatusChange: " + resultCode + " | " + transaction);
        }
        if (!(transaction.getObj() instanceof ExpressContent)) {
            return;
        }

        if (resultCode == FileTransactionCode.SUCCESS || resultCode == FileTransactionCode.ALREADY_EXIST) {
            onTransactionSucceeded(transaction);

        } else {
            onTransactionFailed(transaction);
        }
    }

    /**
     * 处理文件上传、下载失败
     */
    public final void onTransactionFailed(CloudFile2 transaction) {

        // The same object set in createTransaction; its md5 chooses which pending state to clear.
        int mode = transaction.getLoadType();
        ExpressContent sticker = (ExpressContent) transaction.getObj();
        final String md5 = sticker.getMd5();

        if (mode == MODE_UPLOAD) {

            // The single-add path is checked before the batch path, so an md5 found in both is
            // treated as a single add.
            if (appendCallbacks.containsKey(md5)) {
                CustomFaceCallback callBack = appendCallbacks.get(md5);
                callBack.onFailure(703);
                appendCallbacks.remove(md5);
                LogUtil.e(TAG, "StickerSync::append sticker upload fail.");
            } else if (uploadingNames.contains(md5)) {

                uploadingNames.remove(md5);

                LogUtil.e(TAG, "StickerSync::upload sticker fail.");

                // The last batch upload to finish, whether it failed or succeeded, starts the
                // append of everything that reached status 2.
                if (uploadingNames.size() == RESULT_OK) {
                    batchAppendLocalStickers();
                }
            }

        } else if (mode == MODE_DOWNLOAD) {

            if (downloadingCallbacks.containsKey(md5)) {
                // Removing the entry lets a later call start the same download again.
                downloadingCallbacks.remove(md5);
                LogUtil.e(TAG, "StickerSync::download sticker fail.");
            }
        }
    }

    /**
     * 处理文件上传、下载成功
     */
    public final void onTransactionSucceeded(CloudFile2 transaction) {
        int mode = transaction.getLoadType();
        ExpressContent sticker = (ExpressContent) transaction.getObj();
        final String md5 = sticker.getMd5();

        if (mode == MODE_UPLOAD) {
            String fid = transaction.getFid();

            // For a single add the sticker gets its file id and size, and one append is sent. The
            // request id maps to the sticker, and the callback stays in appendCallbacks until the
            // append response arrives.
            if (appendCallbacks.containsKey(md5)) {
                if (!TextUtils.isEmpty(fid)) {
                    sticker.setFid(fid);
                    sticker.setSize(transaction.getSize());

                    List<CloudEntity> items = new ArrayList<CloudEntity>();
                    items.add(toCloudItem(sticker));

                    int requestId = appendStickers(items);
                    pendingAppendStickers.put(requestId, sticker);
                } else {
                    appendCallbacks.get(md5).onFailure(702);
                    appendCallbacks.remove(md5);
                    LogUtil.e(TAG, "StickerSync::1.upload success but fid is null.");
                }
            } else if (uploadingNames.contains(md5)) {

                if (!TextUtils.isEmpty(fid)) {
                    // Status 2 and the file id are saved so that batchAppendLocalStickers can find
                    // this sticker.
                    sticker.setStatus(2);
                    sticker.setFid(fid);
                    sticker.setSize(transaction.getSize());

                    EmotionDbUtil.getInstance().updateFileInfoByMd5(sticker);
                } else {
                    LogUtil.e(TAG, "StickerSync::2.upload success but fid is null.");
                }

                uploadingNames.remove(md5);

                // Appends start only after every batch upload has reported back.
                if (uploadingNames.size() == RESULT_OK) {
                    batchAppendLocalStickers();
                }
            }
        } else if (mode == MODE_DOWNLOAD) {

            //压缩原图
            String dlFid = transaction.getFilePath();
            // The rebuilt path is the directory plus md5, a dot and the type, the same name
            // createTransaction planned when it filled these fields.
            String orig = dlFid + "." + transaction.getRemoteUrl();
            orig = transaction.getFileName() + orig;

            if (!new File(orig).exists()) {
                LogUtil.e(TAG, "StickerSync::the file of downloaded is missing.");
                return;
            }

            ExpressionLogic logic = ExpressionLogic.getInstance();
            ImageCompressedResult result = logic.createThumbnailFile(orig, dlFid);
            LogUtil.d(TAG,
                    "StickerSync::compress result: " + result.result + " path:" + result.path
                            + " md5: " + result.md5 + " size: " + result.size);

            // Only a result value of 1 counts as success here; any other value leaves the sticker
            // in status 1 for a later attempt.
            if (result.result != 1) {
                LogUtil.e(TAG, "StickerSync::1. compress fail.");
                return;
            }

            String dir = StoragePaths.CUSTOM_STICKER_THUMB_PATH;
            String compressed = dlFid + ".png";
            // The thumbnail is expected in the thumbnail directory as the md5 plus ".png".
            String compressedPath = dir + compressed;

            if (!new File(compressedPath).exists()) {
                LogUtil.e(TAG, "StickerSync::2. compress fail.");
                return;
            }

            // Status 3 is saved once the thumbnail exists, even when no one is waiting on this
            // md5.
            sticker.setStatus(3);
            EmotionDbUtil.getInstance().updateFileInfoByMd5(sticker);

            // With no map entry, the method returns before the UI refresh below.
            if (!downloadingCallbacks.containsKey(md5)) {
                return;
            }

            DataSource2 callback = downloadingCallbacks.get(md5);

            if (callback != null) {
                ImageResult res = new ImageResult();
                // The result carries a request for the ".png" thumbnail name, so the waiting
                // caller can load the new image.
                ImageRequest2 preq = new ImageRequest2(dlFid + ".png", true, 10, 123456L);
                res.setRequest(preq);
                res.complete();
                callback.onResult(res);
            } else {
                LogUtil.d(TAG, "StickerSync::batch download refresh cache & UI...");
            }

            // Removing the entry lets a later download of the same md5 start again.
            downloadingCallbacks.remove(md5);

            //刷新UI
            UIEvent.getInstance().sendArg1(458756, 1);
        }
    }

    /**
     * 检查云端返回的 flag 是否失效，失效则重新同步
     */
    public final void checkListFlagValidity(ListResponse listResponse) {

        if (listResponse == null) {
            return;
        }

        LogUtil.d(TAG, "StickerSync::checkListFlagValidity code: " + listResponse.statusCode);

        // An invalid-flag status means the local list state is out of step with the cloud, so a
        // full sync is requested.
        if (listResponse.statusCode == Command.StatusCode.USER_LIST_RESULT_INVALID_FLAG) {
            LogUtil.e(TAG, "StickerSync::flag error.");
            startListSync();
        }
    }

    /**
     * 处理新增表情的响应
     */

    public final void onListAppendResponse(UserListAppendResponse response) {
        LogUtil.d(TAG, "StickerSync::receivedListAppend");

        // The boxed seq matters: pendingAppendIds.remove(seq) then removes by value rather than by
        // index.
        Integer seq = response.seq;
        List<CloudEntity> items = response.items;

        // An empty item list is either a plain success, which needs nothing more, or a failure. On
        // failure a pending single add gets 704 and both its entries are cleared before the flag
        // check.
        if (items.size() == RESULT_OK) {
            if (response.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS) {
                return;
            }

            if (pendingAppendStickers.indexOfKey(response.seq) >= RESULT_OK) {
                String md5 = pendingAppendStickers.get(seq).getMd5();

                CustomFaceCallback callBack = appendCallbacks.get(md5);
                if (callBack != null) {
                    LogUtil.e(TAG, "StickerSync::list append fail. response header code: " + response.code);
                    callBack.onFailure(704);
                }

                appendCallbacks.remove(md5);
                pendingAppendStickers.remove(seq);
            }

            checkListFlagValidity(response);

            return;
        }

        // A batch append response: accepted items are stored with their new cid and status 3.
        if (pendingAppendIds.contains(seq)) {

            pendingAppendIds.remove(seq);

            List<ExpressContent> batches = new ArrayList<ExpressContent>();

            for (CloudEntity item : items) {
                if (item == null) {
                    LogUtil.w(TAG, "StickerSync::1. the obj of list append response is null.");
                    continue;
                }
                String md5 = item.getId();
                int code = item.getCode();

                // Item codes 200 and 401 are both treated as accepted.
                if (code == 200 || code == 401) {
                    batches.add(toLocalSticker(item, 3));
                } else {
                    LogUtil.e(TAG, "StickerSync::1. list append fail. " + md5 + " | " + code);
                }
            }

            if (batches.size() > RESULT_OK) {
                LogUtil.d(TAG, "StickerSync::received append batch update size: " + batches.size());

                EmotionDbUtil.getInstance().updateCidAndStatus(batches);

                ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();

                UIEvent.getInstance().sendEmpty(458756);
            }

            // When the last outstanding batch is answered, a sync fetches the cloud order and any
            // other changes.
            if (pendingAppendIds.size() == RESULT_OK) {
                startListSync();
            }
        } else {
            // Otherwise the response must belong to a single add started in
            // onTransactionSucceeded.
            if (pendingAppendStickers.indexOfKey(response.seq) < RESULT_OK) {
                return;
            }

            ExpressContent local = pendingAppendStickers.get(seq);
            int rc = 0;
            for (CloudEntity item : items) {
                if (item == null) {
                    LogUtil.w(TAG, "StickerSync::2. the obj of list append response is null.");
                    continue;
                }

                String md5 = item.getId();
                long cid = item.getCid();

                CustomFaceCallback callBack = appendCallbacks.get(md5);

                int code = item.getCode();

                if (code == 200 || code == 401) {
                    local.setStatus(3);
                    local.setCid(cid);
                    // The new sticker is placed after the existing ones; with 5 custom stickers it
                    // gets sequence 6.
                    local.setSequence(ExpressionLogic.getInstance().getCustomEmotionCount() + 1);
                    // A failed replace sets rc to 1000, and the caller then gets 706 instead of
                    // success.
                    rc = EmotionDbUtil.getInstance().replaceEntity(local) ? 0 : 1000;

                    if (rc == 0) {
                        //刷新缓存表情数据
                        ExpressionLogic.getInstance().buildCustomEmotionsDataInfo();
                        if (null != callBack) {
                            callBack.success();
                        }
                        // 刷新界面
                        UIEvent.getInstance().sendEmpty(458756);
                    } else {
                        if (null != callBack) {
                            callBack.onFailure(706);
                        }
                    }
                    // The callback is dropped whether the save worked or not, so it is called at
                    // most once.
                    appendCallbacks.remove(md5);
                } else {
                    LogUtil.e(TAG, "StickerSync::2. list append fail. " + md5 + " | " + code);
                    if (null != callBack) {
                        callBack.onFailure(704);
                        appendCallbacks.remove(md5);
                    }
                }
            }

            // Cleared after every item in the response has been handled.
            pendingAppendStickers.remove(seq);
        }
    }

    /**
     * 处理表情的删除响应
     */
    public final void onListItemDeleted(UserListItemDeleteResponse response) {
        LogUtil.d(TAG, "StickerSync::receivedListItemDeleted");

        // Ignores delete responses for requests not sent by deleteCustomStickersToCloud.
        if (pendingDeleteCallbacks.indexOfKey(response.seq) < RESULT_OK) {
            return;
        }

        CustomFaceCallback callBack = pendingDeleteCallbacks.get(response.seq);
        if (callBack == null)
            return;

        //无效的 item id 也视为删除成功
        Command.StatusCode code = response.statusCode;

        // A delete of an unknown item id is reported as success, since the item is gone either
        // way.
        if (code == Command.StatusCode.USER_LIST_RESULT_SUCCESS
                || code == Command.StatusCode.USER_LIST_RESULT_INVALID_ITEM_ID) {
            callBack.success();
        } else {
            callBack.onFailure(code.getValue());
            checkListFlagValidity(response);
        }

        pendingDeleteCallbacks.remove(response.seq);
    }

    public synchronized void deleteCustomStickersToCloud(List<ExpressContent> deletes,
                                                                   CustomFaceCallback listener) {

        // Only stickers with a cloud entry, meaning status other than 0 or 2, are sent, each as an
        // entity carrying just its cid. The request is sent and the listener registered even when
        // nothing is left.
        LogUtil.d(TAG, "StickerSync::deleteCustomSickerToCloud: " + deletes.size());

        List<CloudEntity> items = new ArrayList<CloudEntity>();
        for (ExpressContent item : deletes) {

            if (item.getStatus() == 0
                    || item.getStatus() == 2) {
                continue;
            }
            CloudEntity e = new CloudEntity();
            e.setCid(item.getCid());
            items.add(e);
        }

        int requestId = deleteStickers(items);
        pendingDeleteCallbacks.put(requestId, listener);
    }


    public final int deleteStickers(List<CloudEntity> items) {
        LogUtil.d(TAG, "StickerSync::delete: " + items.size());
        // Returns the request id that onListItemDeleted uses to find the listener.
        return listSender.sendListItemDelete(Command.ListType.STICKER.getType(), items);
    }

    public final void uploadTransactions(List<CloudFile2> list) {

        if (list == null || list.size() == 0) {
            LogUtil.w(TAG, "StickerSync::upload list is null.");
            return;
        }

        LogUtil.d(TAG, "StickerSync::upload " + list.size());

        // Upload results come back through onResult, because each task's loader is this object.
        transferQueue.enqueueUpload(list);
    }

    public final void batchUploadLocalStickers() {
        LogUtil.d(TAG, "StickerSync::batchUploadLocalSticker");

        // Status 0 marks local stickers whose file has not been uploaded.
        List<ExpressContent> locals = EmotionDbUtil.getInstance().findByStatus(0);

        if (locals == null || locals.size() == 0) {
            LogUtil.i(TAG, "StickerSync::all sticker synchronized.");
            return;
        }

        LogUtil.d(TAG, "StickerSync::have some sticker need upload: " + locals.size());

        // The tracking list is cleared before refilling, so only this run's md5s follow the batch
        // path in onResult.
        uploadingNames.clear();

        List<CloudFile2> transactions = new ArrayList<CloudFile2>();
        for (ExpressContent item : locals) {
            if (item == null) {
                continue;
            }

            // Batch uploads use cloud position 0, while single adds use -1.
            item.setCloudPosition(RESULT_OK);

            final String md5 = item.getMd5();
            String name = md5 + "." + item.getType();
            CloudFile2 task = createTransaction(item, MODE_UPLOAD);

            if (task == null) {
                LogUtil.e(TAG, "StickerSync::upload file missing. " + name);
                continue;
            }

            transactions.add(task);
            // Tracking the md5 sends its upload result down the batch path, and when the list
            // empties, batchAppendLocalStickers runs.
            uploadingNames.add(md5);

            LogUtil.d(TAG, "StickerSync::join upload queue: " + name);
        }


        if (NetworkUtil2.isWifiConnected()) {
            if (transactions.size() > RESULT_OK) {
                uploadTransactions(transactions);
            }
        }
    }

    /**
     * 处理表情同步的Response
     */
    @Override
    public void onCommandResult(BaseResponse2 response) {
        // The cast assumes every response delivered here is a ListResponse; another type would
        // throw ClassCastException.
        ListResponse listResponse = (ListResponse) response;

        if (listResponse == null) {
            return;
        }

        String type = listResponse.listType;
        // The equals call is made on the constant, so a null list type is simply ignored.
        if (!Command.ListType.STICKER.getType().equals(type)) {
            return;
        }

        LogUtil.d(TAG, "StickerSync::receivedMessage: " + listResponse.command);

        // Dispatches on the concrete response class; unknown list responses are dropped.
        if (listResponse instanceof UserListSyncResponse) {
            onListSyncResponse((UserListSyncResponse) response);
        } else if (listResponse instanceof UserListAppendResponse) {
            onListAppendResponse((UserListAppendResponse) response);
        } else if (listResponse instanceof UserListItemModifyResponse) {
            onListItemModified((UserListItemModifyResponse) response);
        } else if (listResponse instanceof UserListItemDeleteResponse) {
            onListItemDeleted((UserListItemDeleteResponse) response);
        } else if (listResponse instanceof UserListSeqModifyResponse) {
            onSeqModifiedResponse((UserListSeqModifyResponse) response);
        } else if (listResponse instanceof UserListChangeNotifyResponse) {
            onListChangedNotify((UserListChangeNotifyResponse) response);
        }

    }

    /**
     * 收到列表变更的notify 指令，当做同步指令处理
     */
    public final void onListChangedNotify(UserListChangeNotifyResponse response) {

        LogUtil.d(TAG, "StickerSync::receivedListChangedNotify " + ((response != null) ? response.flag : ""));

        // A change notice is not inspected; it only starts a full list sync.
        startListSync();
    }

    /**
     * 通过表情md5 值进行下载
     */
    public synchronized void downloadStickerByMd5(String md5, DataSource2 dataSource) {
        // Downloads one sticker on demand, only on Wi-Fi. The caller's data source is notified by
        // onTransactionSucceeded.
        if (TextUtils.isEmpty(md5)) {
            LogUtil.w(TAG, "StickerSync::download md5 is null.");
            return;
        }

        //非 wifi 下不下载
        if (!NetworkUtil2.isWifiConnected()) {
            return;
        }

        int pos = md5.indexOf(".");
        // Strips any extension the same way batchDownloadCloudStickers does, so both use the same
        // map key.
        if (pos != NO_ID) {
            md5 = md5.substring(RESULT_OK, pos);
        }

        // Only a non-null callback blocks the request, so a pending batch download of this md5
        // does not stop an on-demand one.
        if (downloadingCallbacks.get(md5) != null) {
            LogUtil.d(TAG, "StickerSync::duplicate downloading....");
            return;
        }

        ExpressContent item = EmotionDbUtil.getInstance().findCustomByMd5(md5);
        if (item == null) {
            LogUtil.e(TAG, "StickerSync::download query not found.");
            return;
        }

        // A stored sticker without a file id cannot be fetched.
        if (TextUtils.isEmpty(item.getFid())) {
            LogUtil.e(TAG, "StickerSync::download fid is null.");
            return;
        }

        CloudFile2 task = createTransaction(item, MODE_DOWNLOAD);

        LogUtil.d(TAG, "StickerSync::download: " + md5);

        List<CloudFile2> transactions = new ArrayList<CloudFile2>();
        transactions.add(task);

        downloadTransactions(transactions);

        // Stored after the task is enqueued, and it replaces a null batch entry for the same md5,
        // so the caller is notified when the file arrives.
        downloadingCallbacks.put(md5, dataSource);
    }

}

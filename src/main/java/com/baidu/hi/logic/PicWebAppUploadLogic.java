/*
 * Turns photos and videos picked or captured for a web page into upload entities, starts their
 * uploads and reports results and progress back to JavaScript. uploadPhotos builds one entity per
 * photo off the main thread, caches it by lid and posts a PicJsUploadResultEvent, which
 * notifyJsUploadResult turns into a JS listener call. startUpload later looks the cached entities
 * up by lid and hands each one to FShareLogic for a local or web upload. The updateStatus methods
 * and updateProgress change the cached entity, and notifyStatusChange reports it only while its
 * lid is in the watched lids list. The singleton's entities map and lids list are the state all
 * these paths share.
 */
package com.baidu.hi.logic;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.event.PicJsUploadEvent;
import com.baidu.hi.eapp.event.PicJsUploadResultEvent;
import com.baidu.hi.eapp.event.PicJsUploadStatusChangeEvent;
import com.baidu.hi.entity.PicMethodEntity;
import com.baidu.hi.entity.json.PicJsMethodParamsEntity;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;

import eapp.db.EappDao;

import crypto3.Base64Util;

import account2.AccountManager2;

import app.file.presenter.FShareLogic;

import app.config10.DisplayConfig;
import app.config10.ImageCompressedResult;
import app.config10.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;

public class PicWebAppUploadLogic {

    public static final String TAG = "PicWebAppUploadLogic";
    /**
     * Status 0 is also the starting status of every new entity; startUpload restarts entities
     * whose status is 0 or negative and only re-reports those whose status is positive.
     */
    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_CANCELLED = -4;

    public static final int TYPE_TAKE_PIC = 1;
    public static final int TYPE_PICK_PIC = 2;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    public static volatile PicWebAppUploadLogic instance;
    /**
     * Lids the page currently watches; notifyStatusChange drops any entity whose lid is not here,
     * and nothing is reported while this is null.
     */
    public List<String> lids;
    //key with lid
    public final Map<String, PicMethodEntity> entities = new HashMap();

    /**
     * Looks up the agent id stored for this corporate id and the current user; if none is found
     * (<= 0) but the id itself passes isAppAgentId, the id is used as is. Example: "12" with no
     * stored row gives 12 and onSuccess(12); "100" with no row fails. Runs on a TaskExecutor
     * thread, so the callback fires there. Both parseLong calls rely on fetchAgentId having
     * checked that the string is all digits.
     */
    private void resolveAgentId(final String corporateId, final UploadCallback callback) {
        long userId = AccountManager2.getInstance().getUserId();
        long appAgentId = EappDao.getInstance().getAgentIdByAppAgentId(Long.parseLong(corporateId), userId);
        if ((appAgentId <= 0) && isAppAgentId(Long.parseLong(corporateId))) {
            appAgentId = Long.parseLong(corporateId);
        }
        if (appAgentId <= 0) {
            callback.onFailure("AppAgentId or corporateId is wrong");
        } else {
            callback.onSuccess(appAgentId);
        }
    }

    public static PicWebAppUploadLogic getInstance() {
        if (null == instance) {
            synchronized (PicWebAppUploadLogic.class) {
                if (null == instance) {
                    instance = new PicWebAppUploadLogic();
                }
            }
        }
        return instance;
    }
    /**
     * Must run off the main thread, because both entity builders call assertBackgroundThread.
     * Posts one result event per usable photo, with page i + 1 and a total that counts skipped
     * entries too. Example: three photos where the second has no path give events 1/3 and 3/3. A
     * builder may return null; cacheEntity ignores it, the null still goes into the posted list,
     * and notifyJsUploadResult skips it.
     */
    public static void uploadPhotos(PicJsUploadEvent event, long fid, boolean withThirdData) {
        int total = event.getPhotos().length;
        for (int i = 0; i < total; i++) {
            Photo photo = event.getPhotos()[i];
            if (photo == null || TextUtils.isEmpty(photo.photoPath)) {
                continue;
            }
            List<PicMethodEntity> entityLst = new ArrayList<>();
            PicMethodEntity fileEntity;
            if (photo.isVideo) {
                fileEntity = getInstance().createVideoEntity(fid, photo.photoPath, withThirdData);
            } else {
                fileEntity = getInstance().createEntityFromFile(fid, photo.photoPath, withThirdData, photo.isFullImage);
            }
            getInstance().cacheEntity(fileEntity);
            entityLst.add(fileEntity);
            HiApplication.getInstance().ottoEventPost(new PicJsUploadResultEvent(TYPE_PICK_PIC, i + 1, total, entityLst));

        }
    }

    /**
     * Parameter order here is (withThirdData, fid), while uploadPhotos takes (fid, withThirdData);
     * the lambda swaps them back.
     */
    public void uploadPhotosAsync(PicJsUploadEvent event, boolean withThirdData, long fid) {
        TaskExecutor.getInstance().execute(() -> uploadPhotos(event, fid, withThirdData));
    }

    /**
     * 开始上传
     * @param lids 上传lids
     * @param methodEntity 上传参数
     */
    public void startUpload(List<String> lids, PicJsMethodParamsEntity methodEntity) {

        // A null list is logged as an error; an empty list returns without logging.
        if (lids == null ) {
            LogUtil.e(TAG, "startUpload->lids=null");
            return;
        }
        LogUtil.d(TAG, "startUpload->lids=" + lids);

        if (lids.isEmpty()) {
            return;
        }

        // The index also picks the upload URL, so the i-th lid is paired with
        // methodEntity.getUploadUrl(i).
        for (int i = 0; i < lids.size(); i++) {

            String lid = lids.get(i);
            PicMethodEntity entityCache = entities.get(lid);
            // An unknown lid is reported with STATUS_INVALID through a temporary entity that is
            // never cached.
            if (entityCache == null) {
                PicMethodEntity picEntity = new PicMethodEntity(lid);
                picEntity.setStatus(STATUS_INVALID);
                notifyStatusChange(picEntity);
                continue;
            }

            // A positive status (updateProgress sets 1) means the upload is not restarted; the
            // current state is sent again instead.
            if (entityCache.getStatus() > 0) {
                notifyStatusChange(entityCache);
                continue;
            }
            entityCache.setStatus(STATUS_UPLOADING);

            // With no params, or no URL at this index, the file goes to the local upload path;
            // otherwise it is sent to the page's URL with its headers.
            if (methodEntity == null || TextUtils.isEmpty(methodEntity.getUploadUrl(i))) {
                FShareLogic.getInstance().startLocalUpload(lid, entityCache.getFilePath(),
                        entityCache.getAgentId(),
                        false);
            } else {
                // Form mode is on when the content type is non-empty and is a substring of
                // OkHttp's multipart/form-data media type. Example: "multipart/form-data" and
                // "form-data" both match, "application/json" does not.
                boolean isForm = !TextUtils.isEmpty(methodEntity.getContentType()) && MultipartBody.FORM.toString().contains(methodEntity.getContentType());
                FShareLogic.getInstance().startWebUpload(methodEntity.getUploadUrl(i), methodEntity.getHeaderFileds(), lid,
                        entityCache.getFilePath(),
                        entityCache.getAgentId(),
                        false, isForm);
            }
        }
    }

    /**
     * Returns false and posts nothing when the lid is not cached. Note the mapping: sid is stored
     * through setFid and fid through setTaskId.
     */
    public boolean updateStatus(String lid, String sid, long fid, int status, int progress) {
        PicMethodEntity entityCache = entities.get(lid);
        if (entityCache == null) {
            return false;
        }
        entityCache.setStatus(status);
        entityCache.setFid(sid);
        entityCache.setTaskId(fid);
        entityCache.setProgress(progress);

        notifyStatusChange(entityCache);
        return true;
    }
    /**
     * Same as updateStatus, but also stores the server response object on the entity before
     * notifying.
     */
    public boolean updateStatusWithResponse(String lid, String sid, long fid, int status, JSONObject responseData, int progress) {
        PicMethodEntity entityCache = entities.get(lid);
        if (entityCache == null) {
            return false;
        }
        entityCache.setStatus(status);
        entityCache.setFid(sid);
        entityCache.setTaskId(fid);
        entityCache.setResponseData(responseData);
        entityCache.setProgress(progress);

        notifyStatusChange(entityCache);
        return true;
    }
    /**
     * The response string is parsed with fastjson after status, fid and task id are already set.
     * If parsing throws, those fields stay changed and no notification is posted.
     */
    public boolean updateStatusWithResponseJson(String lid, String sid, long fid, int status, String responseData, int progress) {
        PicMethodEntity entityCache = entities.get(lid);
        if (entityCache == null) {
            return false;
        }
        entityCache.setStatus(status);
        entityCache.setFid(sid);
        entityCache.setTaskId(fid);
        JSONObject jsonObject = JSON.parseObject(responseData);
        entityCache.setResponseData(jsonObject);
        entityCache.setProgress(progress);

        notifyStatusChange(entityCache);
        return true;
    }

    /**
     * Returns null for an empty path, a missing file or an empty partial MD5. The thread check
     * comes after the path checks, so those early returns also work on the main thread. The first
     * frame (time 0) becomes the thumbnail.
     */
    public PicMethodEntity createVideoEntity(long fid, String videoPath, boolean withThirdData) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }

        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            return null;
        }
        assertBackgroundThread();
        // release runs in finally, so the retriever is freed even when setDataSource or
        // getFrameAtTime throws; that exception still propagates.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            media.setDataSource(videoPath);
            bitmap = media.getFrameAtTime(0);
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }

        // The PNG is written before the MD5 check, so it stays on disk even when null is returned
        // below.
        String thumbPath = Constant.PICTURE_DIR + ImageUtil.generateFileName();
        BitmapLoader.saveBitmapAsPng(bitmap, thumbPath);


        String md5 = FileUtil2.getPartialMd5(videoPath);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        // Lookup key is fid, a dash and the MD5 of the video. Example: fid 7 and MD5 "ab12" give
        // "7-ab12", looked up in the same map that cacheEntity fills by lid.
        String key = fid + "-" + md5;
        String thumbName = md5 + "." + FileUtil2.getFileExtension(thumbPath);
        PicMethodEntity cacheEntity = entities.get(key);
        // An entity for the same key and the same video path is reused. Its status goes back to 0,
        // and its thumb is either filled once from the fresh PNG or cleared when third-party data
        // is off.
        if (cacheEntity != null && cacheEntity.getFilePath().equals(videoPath)) {
            //设置caceEntity的状态为默认值
            cacheEntity.setStatus(STATUS_UPLOADING);
            if (withThirdData) {
                if (TextUtils.isEmpty(cacheEntity.getThumb())) {
                    String imageBase64 = encodeThumbnailBase64(thumbPath, thumbName);
                    cacheEntity.setThumb(imageBase64);
                }
            } else {
                cacheEntity.setThumb("");
            }

            return cacheEntity;
        }

        // The frame is compressed into UPLOAD_DIR under "<md5>.<ext>". Only a result of 1 yields
        // an entity; any other result returns null. The entity's file path stays the video itself.
        String cacheImagePath = StoragePaths.UPLOAD_DIR + thumbName;
        ImageCompressedResult thumbResult = BitmapLoader.lubanCompress(thumbPath, StoragePaths.UPLOAD_DIR, thumbName,
                BitmapLoader.BIG_SIZE_LIMIT,
                Bitmap.Config.ARGB_8888, false, false, false);

        PicMethodEntity newEntity = null;
        if (thumbResult.result == 1) {

            newEntity = new PicMethodEntity(fid, md5);

            if (withThirdData) {
                // Here a cached entity exists only if its path differed from this video; its thumb
                // is reused to avoid encoding again.
                if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.getThumb())) {
                    newEntity.setThumb(cacheEntity.getThumb());
                } else {
                    String imageBase64 = encodeThumbnailBase64(cacheImagePath, thumbName);
                    newEntity.setThumb(imageBase64);
                }
            }
            newEntity.setStatus(STATUS_UPLOADING);
            newEntity.setFilePath(videoPath);
            String extension = FileUtil2.getExistingFileExtension(videoPath);
            newEntity.setExtension(extension);
        }

        return newEntity;

    }

    /**
     * Posts a result event with no data for the two known types; any other value posts nothing.
     */
    public void postResultEvent(int type) {
        switch (type) {
            case TYPE_TAKE_PIC: {
                HiApplication.getInstance().ottoEventPost(new PicJsUploadResultEvent(TYPE_TAKE_PIC));
                break;
            }
            case TYPE_PICK_PIC: {
                HiApplication.getInstance().ottoEventPost(new PicJsUploadResultEvent(TYPE_PICK_PIC));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only the main looper's thread is refused; a thread without a looper passes, because
     * myLooper() is then null.
     */
    public final void assertBackgroundThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalThreadStateException("forbidden run in main thread");
        }
    }

    /**
     * For a non-null callback, fetchAgentId calls exactly one of these methods, unless the
     * all-digits id overflows a long and parseLong throws on the worker thread.
     */
    public interface UploadCallback {
        void onFailure(String tip);
        void onSuccess(long agentId);
    }

    /**
     * The app id checks run on the caller's thread and report failure right away. The database
     * lookup in resolveAgentId runs on a TaskExecutor thread, so its result arrives from there.
     */
    public void fetchAgentId(final UploadCallback callback) {
        if (callback == null) {
            return;
        }
        //获取appId
        String corporateId = HttpFileDownloadLogic.getInstance().getAppId();
        if (TextUtils.isEmpty(corporateId)) {
            callback.onFailure("not register AppConfig");
            return;
        }
        if (!StringCheckUtils.isAllDigits(corporateId)) {
            callback.onFailure("AppConfig register error");
            return;
        }
        TaskExecutor.getInstance().execute(() -> resolveAgentId(corporateId, callback));
    }

    /**
     * Compresses to WebP under THUMB_DIR (BIG_SIZE_LIMIT, ARGB_8888), then encodes the returned
     * bitmap again as quality-100 JPEG and Base64-encodes it. Returns "" when the result is not 1
     * or no bitmap came back. The bitmap is recycled after encoding.
     */
    public String encodeImageBase64(String thumbPath, String thumbName) {
        ImageCompressedResult imageResultThumb = BitmapLoader.compressToWebp(thumbPath, StoragePaths.THUMB_DIR + thumbName,
                (int)BitmapLoader.BIG_SIZE_LIMIT,
                Bitmap.Config.ARGB_8888,
                DisplayConfig.getInstance().getQuality(),
                true, false, null,true);
        if (imageResultThumb.result != 1) {
            return "";
        }
        if (imageResultThumb.bitmap == null) {
            return "";
        }
        String imageBase64 = "";
        ByteArrayOutputStream imageOutput = new ByteArrayOutputStream();
        imageResultThumb.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutput);
        imageBase64 = Base64Util.encode(imageOutput.toByteArray());
        try {
            imageOutput.flush();
            imageOutput.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            imageResultThumb.bitmap.recycle();
        }
        return imageBase64;
    }

    /**
     * Same steps as encodeImageBase64, but uses the display config's max size and RGB_565, which
     * gives a smaller thumbnail for the page.
     */
    public String encodeThumbnailBase64(String thumbPath, String thumbName) {
        ImageCompressedResult imageResultThumb = BitmapLoader.compressToWebp(thumbPath, StoragePaths.THUMB_DIR + thumbName,
                DisplayConfig.getInstance().getMaxSize(),
                Bitmap.Config.RGB_565,
                DisplayConfig.getInstance().getQuality(),
                true, false, null,true);
        if (imageResultThumb.result != 1) {
            return "";
        }
        if (imageResultThumb.bitmap == null) {
            return "";
        }
        String imageBase64 = "";
        ByteArrayOutputStream imageOutput = new ByteArrayOutputStream();
        imageResultThumb.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutput);
        imageBase64 = Base64Util.encode(imageOutput.toByteArray());
        try {
            imageOutput.flush();
            imageOutput.close();
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            imageResultThumb.bitmap.recycle();
        }
        return imageBase64;
    }

    /**
     * Produces one element per lid in the given order; an uncached lid becomes a placeholder with
     * STATUS_INVALID. Null or empty input gives an empty array.
     */
    public JSONArray toJsonArray(List<String> lids) throws JSONException {
        JSONArray arr = new JSONArray();
        if (lids != null && !lids.isEmpty()) {
            for (String lid : lids) {
                PicMethodEntity entityCache = entities.get(lid);
                if (entityCache == null) {
                    entityCache = new PicMethodEntity(lid);
                    entityCache.setStatus(STATUS_INVALID);
                }
                arr.put(entityCache.getJsonObject());
            }
        }
        return arr;
    }

    /**
     * 通知js图片上传结果
     */
    public void notifyJsUploadResult(final PicJsUploadResultEvent result) {

        org.json.JSONObject obj = new org.json.JSONObject();
        try {

            // A non-positive page falls back to 1 when there is data and 0 otherwise. Example:
            // page 0 with two items gives 1.
            int page = result.getPage();
            if (result.getPage() <= 0) {
                page = (result.getData() != null && result.getData().size() > 0) ? 1 : 0;
            }
            obj.put("page", page);

            JSONArray datas = new JSONArray();
            if (result.getData() != null) {
                for (PicMethodEntity data : result.getData()) {
                    if (data == null) {
                        continue;
                    }
                    // Each reported item is cached here as well, so startUpload can find the lids
                    // the page receives.
                    getInstance().cacheEntity(data);
                    org.json.JSONObject item = new org.json.JSONObject();
                    item.put("lid", data.getLid());
                    item.put("md5", data.getMd5());
                    item.put("thumb", data.getThumb());
                    item.put("extension", data.getExtension());
                    item.put("size", data.getFileSize());
                    datas.put(item);
                }
            }
            // A non-positive total falls back to the number of items actually serialized, which
            // excludes null entries.
            int total = result.getTotal();
            if (result.getTotal() <= 0) {
                total = datas.length();
            }

            obj.put("total", total);
            obj.put("datas", datas);



        } catch (JSONException e) {
            // After a JSONException the partly filled object is still sent to JS below.
            LogUtil.e(TAG, e.getMessage());
        }
        // The result type picks the JS listener; any other type sends nothing.
        switch (result.getType()) {
            case TYPE_PICK_PIC: {
                CallJsFunctionEvent.callFunction("LISTENER_PICK_PIC", obj.toString());
                break;
            }
            case TYPE_TAKE_PIC: {
                CallJsFunctionEvent.callFunction("LISTENER_TAKE_PIC", obj.toString());
                break;
            }
            default:
                break;
        }

    }

    /**
     * 通知js上传过程中状态变化
     */
    public void notifyJsUploadStatus(final PicJsUploadStatusChangeEvent result) {
        // Null entities are skipped; an empty array is logged but not sent to JS.
        try {
            JSONArray jsonArray = new JSONArray();
            for (PicMethodEntity entity : result.getEntities()) {
                if (entity == null) {
                    continue;
                }
                jsonArray.put(entity.getJsonObject());
            }

            String ret = jsonArray.toString();
            if (jsonArray.length() > 0) {
                CallJsFunctionEvent.callFunction("LISTENER_UPLOAD_STATUS", ret);
            }
            LogUtil.d(TAG, "onPicJsUploadStatusChangeEvent: " + ret);
        } catch (JSONException e) {
            LogUtil.e("", "Exception", e);
        }
    }


    /**
     * Saves the bitmap as a PNG under PICTURE_DIR with a generated name, then treats that PNG as
     * the source file, so all caching and compression rules of createEntityFromFile apply.
     */
    public PicMethodEntity createEntityFromBitmap(long agentId, Bitmap bitmap, boolean withThirdData, boolean isFull) {
        String thumbPath = Constant.PICTURE_DIR + ImageUtil.generateFileName();
        BitmapLoader.saveBitmapAsPng(bitmap, thumbPath);

        return createEntityFromFile(agentId, thumbPath, withThirdData, isFull);
    }


    /**
     * Returns null for an empty path, a missing file or an empty MD5, and must run off the main
     * thread. A full image uploads the original file. Otherwise the compressed copy in UPLOAD_DIR
     * is uploaded, and its own MD5 and size describe the entity.
     */
    public PicMethodEntity createEntityFromFile(long agentId, String filePath, boolean withThirdData, boolean isFull) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        assertBackgroundThread();


        String md5 = FileUtil2.getPartialMd5(filePath);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        String key = agentId + "-" + md5;
        String filePathExtension = FileUtil2.getFileExtension(filePath);
        String thumbName = md5 + "." + filePathExtension;
        PicMethodEntity cacheEntity = entities.get(key);
        // Reuse needs a cached entity for the key. For a full image its path must equal this file;
        // for a compressed one it must differ, because compressed entities point at their
        // UPLOAD_DIR copy. Unlike the video path, status is left unchanged here.
        if ((cacheEntity != null) && ((isFull && cacheEntity.getFilePath().equals(filePath))
                || (!isFull && !cacheEntity.getFilePath().equals(filePath)))) {

            if (withThirdData) {
                if (TextUtils.isEmpty(cacheEntity.getThumb())) {
                    String imageBase64 = encodeThumbnailBase64(filePath, thumbName);
                    cacheEntity.setThumb(imageBase64);
                }
            } else {
                cacheEntity.setThumb("");
            }

            cacheEntity.setExtension(filePathExtension);
            return cacheEntity;
        }

        PicMethodEntity newEntity = null;

        if (isFull) {

            newEntity = new PicMethodEntity(agentId, md5);
            newEntity.setStatus(STATUS_UPLOADING);
            newEntity.setFilePath(filePath);

            if (withThirdData) {
                if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.getThumb())) {
                    newEntity.setThumb(cacheEntity.getThumb());
                } else {
                    String imageBase64 = encodeThumbnailBase64(filePath, thumbName);
                    newEntity.setThumb(imageBase64);
                }
            }
            // The MD5 is stored in lower case (Locale.ROOT) so it does not depend on the device
            // locale.
            newEntity.setMd5(md5.toLowerCase(Locale.ROOT));
            newEntity.setFileSize(FileUtil2.getFileSize(filePath));
            newEntity.setExtension(filePathExtension);
            return newEntity;
        }

        // The copy is named "<original md5>.<ext>". When compression does not return 1, newEntity
        // stays null and null is returned.
        ImageCompressedResult thumbResult = BitmapLoader.lubanCompress(filePath, StoragePaths.UPLOAD_DIR,
                thumbName,
                BitmapLoader.BIG_SIZE_LIMIT,
                Bitmap.Config.ARGB_8888, false, false, false);


        if (thumbResult.result == 1) {
            String cachePath = StoragePaths.UPLOAD_DIR + thumbName;
            String thumbMd5 = FileUtil2.getPartialMd5(cachePath);
            if (TextUtils.isEmpty(thumbMd5)) {
                return null;
            }
            newEntity = new PicMethodEntity(agentId, thumbMd5);
            if (withThirdData) {
                if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.getThumb())) {
                    newEntity.setThumb(cacheEntity.getThumb());
                } else {
                    String imageBase64 = encodeThumbnailBase64(cachePath, thumbName);
                    newEntity.setThumb(imageBase64);
                }
            }
            newEntity.setStatus(STATUS_UPLOADING);
            newEntity.setFilePath(cachePath);
            newEntity.setExtension(filePathExtension);
            newEntity.setMd5(thumbMd5.toLowerCase(Locale.ROOT));
            newEntity.setFileSize(FileUtil2.getFileSize(cachePath));

        }
        return newEntity;
    }


    /**
     * Same flow as createEntityFromFile. The only difference is in the compressed branch, where
     * the thumb comes from encodeImageBase64 (larger limit, ARGB_8888) instead of
     * encodeThumbnailBase64.
     */
    public PicMethodEntity createEntityFromFileBase64(long agentId, String filePath, boolean withThirdData, boolean isFull) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        assertBackgroundThread();


        String md5 = FileUtil2.getPartialMd5(filePath);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        String key = agentId + "-" + md5;
        String filePathExtension = FileUtil2.getFileExtension(filePath);
        String thumbName = md5 + "." + filePathExtension;
        PicMethodEntity cacheEntity = entities.get(key);
        if ((cacheEntity != null) && ((isFull && cacheEntity.getFilePath().equals(filePath))
                || (!isFull && !cacheEntity.getFilePath().equals(filePath)))) {

            if (withThirdData) {
                if (TextUtils.isEmpty(cacheEntity.getThumb())) {
                    String imageBase64 = encodeThumbnailBase64(filePath, thumbName);
                    cacheEntity.setThumb(imageBase64);
                }
            } else {
                cacheEntity.setThumb("");
            }

            cacheEntity.setExtension(filePathExtension);
            return cacheEntity;
        }

        PicMethodEntity newEntity = null;

        if (isFull) {

            newEntity = new PicMethodEntity(agentId, md5);
            newEntity.setStatus(STATUS_UPLOADING);
            newEntity.setFilePath(filePath);

            if (withThirdData) {
                if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.getThumb())) {
                    newEntity.setThumb(cacheEntity.getThumb());
                } else {
                    String imageBase64 = encodeThumbnailBase64(filePath, thumbName);
                    newEntity.setThumb(imageBase64);
                }
            }
            newEntity.setMd5(md5.toLowerCase(Locale.ROOT));
            newEntity.setFileSize(FileUtil2.getFileSize(filePath));
            newEntity.setExtension(filePathExtension);
            return newEntity;
        }

        ImageCompressedResult thumbResult = BitmapLoader.lubanCompress(filePath, StoragePaths.UPLOAD_DIR,
                thumbName,
                BitmapLoader.BIG_SIZE_LIMIT,
                Bitmap.Config.ARGB_8888, false, false, false);


        if (thumbResult.result == 1) {
            String cachePath = StoragePaths.UPLOAD_DIR + thumbName;
            String thumbMd5 = FileUtil2.getPartialMd5(cachePath);
            if (TextUtils.isEmpty(thumbMd5)) {
                return null;
            }
            newEntity = new PicMethodEntity(agentId, thumbMd5);
            if (withThirdData) {
                if (cacheEntity != null && !TextUtils.isEmpty(cacheEntity.getThumb())) {
                    newEntity.setThumb(cacheEntity.getThumb());
                } else {
                    String imageBase64 = encodeImageBase64(cachePath, thumbName);
                    newEntity.setThumb(imageBase64);
                }
            }
            newEntity.setStatus(STATUS_UPLOADING);
            newEntity.setFilePath(cachePath);
            newEntity.setExtension(filePathExtension);
            newEntity.setMd5(thumbMd5.toLowerCase(Locale.ROOT));
            newEntity.setFileSize(FileUtil2.getFileSize(cachePath));

        }
        return newEntity;
    }
    /**
     * Only cached lids with progress strictly between 0 and 100 are forwarded, so 0 and 100 are
     * dropped. Example: 50 calls updateStatus(lid, "", 0, 1, 50), which sets status 1 and also
     * overwrites fid with "" and the task id with 0.
     */
    public void updateProgress(String lid, int progress) {
        PicMethodEntity picEntity = entities.get(lid);
        if (picEntity == null) {
            return;
        }
        if (progress <= 0 || progress >= 100) {
            return;
        }
        updateStatus(lid, "", 0, 1, progress);
    }

    /**
     * Posts a clone of the entity rather than the cached instance, and only for lids the page is
     * watching.
     */
    public final void notifyStatusChange(PicMethodEntity entity) {
        if (lids == null || entity == null || !lids.contains(entity.getLid())) {
            return;
        }
        List<PicMethodEntity> entityLst = new ArrayList();
        entityLst.add(entity.clone());
        HiApplication.getInstance().ottoEventPost(new PicJsUploadStatusChangeEvent(entityLst));
    }

    public void setLids(List<String> lids) {
        this.lids = lids;
    }

    /**
     * Keyed by the entity's lid; an entity with the same lid replaces the earlier one.
     */
    public void cacheEntity(PicMethodEntity entity) {
        if (entity == null) {
            return;
        }
        entities.put(entity.getLid(), entity);
    }

    @Deprecated
    public void clearCache() {
        entities.clear();
    }
    @Deprecated
    public List<String> getLids() {
        return lids;
    }

    public Map<String, PicMethodEntity> getEntities() {
        return entities;
    }
    /**
     * True for every value up to 59 except 21, 54 and 58, including zero and negatives;
     * resolveAgentId still rejects values <= 0 afterwards.
     */
    public final boolean isAppAgentId(long fid) {
        return fid <= 59
                && fid != 21
                && fid != 54
                && fid != 58;
    }

    /**
     * After this call notifyStatusChange posts nothing until setLids is called again.
     */
    public void resetLids() {
        this.lids = null;
    }
}

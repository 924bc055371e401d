/*
 * Manages emoji and sticker data across disk, database, network and static in-memory caches,
 * reached through the single instance from getInstance. Built-in dynamic emoji groups are queried
 * through CoreChannelApi, their rows are rewritten in the database, and their zips are downloaded
 * and unpacked by dynamicDownloadListener, after which the EMOJI_NORMAL group is loaded into the
 * static code, id and bitmap lists. Market packages go through packageDownloadListener: unzip,
 * parse the XML config, store rows, update status and order, and rebuild the keyword map. Custom
 * faces come from files or chat images, are compressed, thumbnailed and copied locally, then
 * uploaded through StickerSyncLogic. UIEvent codes and DynamicEmotionListener callbacks tell the
 * UI about changes.
 */
package app.store;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.expression.DynamicEmotion;
import com.baidu.hi.expression.ExpressContent;
import com.baidu.hi.expression.ExpressPackage;
import com.baidu.hi.expression.market.EmotionPackage;
import com.baidu.hi.file.config.FileStatus;
import com.baidu.hi.elveren.ArrayOfEmojiGroup;
import com.baidu.hi.elveren.ArrayOfEmojiItem;
import com.baidu.hi.elveren.ArrayOfQueryEmojiItem;
import com.baidu.hi.elveren.EmojiGroup;
import com.baidu.hi.elveren.QueryEmojiItem;
import com.baidu.hi.imageloader.entity.Photo;
import com.baidu.hi.push.elveren.ElveRenManager;
import com.baidu.hi.utils.BitmapLoader;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.ExpressionHelper;
import com.baidu.hi.utils.FileTypeUtil;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageCachePathUtil;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MobileUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.security.api.safezip.SafeZipInputStream;

import app.channel.ChannelEventHandler;
import app.channel.CoreChannelApi;
import app.db.DynamicEmotionDbUtil;
import app.db.EmotionDbUtil;
import app.db.EmotionPackageDBUtil;
import download.DownloadItem;
import download.DownloadListener;
import download.DownloadManager;
import download.DownloadProcessor;
import download.DownloadQueue;
import download.EmotionListCallback;
import app.feature.MiscToggles;
import app.file2.FileCallback;
import app.file2.WebAppManager;
import app.config10.ImageCompressedResult;
import app.config10.ImageResult;
import app.config10.StoragePaths;
import app.imageload.ImageRequest2;
import app.dns.ServerUrls;
import sticker.sync.StickerSyncLogic;
import app.image5.ThumbManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Most caches are static and so shared by every instance, while listeners, download state and
 * batch counters live on the instance that getInstance creates lazily.
 */
public class ExpressionLogic {
    /**
     * Same limit as the literal 400 that saveCustomFace checks against the custom emotions stored
     * under package 0.
     */
    public static final int MAX_CUSTOM_FACE_COUNT = 400;
    public static final int STATUS_NONE = 0;
    public static final String TYPE_JPG = "jpg";
    public static final String TYPE_PNG = "png";
    /**
     * 1048576 bytes is 1 MiB; the same literal is the threshold for compressing a custom face, for
     * the JPEG quality loop and for choosing copy over compression when saving.
     */
    public static final long MAX_FILE_SIZE = 1048576L;
    /**
     * Matches the literal longest side passed to ImageUtil.decodeScaledBitmap in
     * compressImageForCustomFace.
     */
    public static final int MAX_IMAGE_SIDE = 1136;
    /**
     * Callers of compressImageForCustomFace and createThumbnailFile treat any result other than 1
     * as failure.
     */
    public static final int RESULT_OK = 1;
    /**
     * Value written into ImageCompressedResult.result by both image helpers whenever decoding,
     * writing or hashing fails.
     */
    public static final int RESULT_FAILED = 227;
    public static final String TAG = "ExpressionLogic";
    public static final boolean DEBUG = false;
    public static final boolean VERBOSE = false;
    /**
     * requestEmotionPackages writes "0" as the state of each emoji in a group's current list and
     * "1" for each emoji in its delete list.
     */
    public static final String STATE_NORMAL = "0";
    public static final String STATE_DELETED = "1";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ExpressionLogic instance;
    /**
     * Codes, ids and bitmaps below cache only the EMOJI_NORMAL group; codes and ids are parallel
     * lists, so index i in both names the same emoji, and clearEmotionCache("EMOJI_NORMAL")
     * empties all four together.
     */
    public static final List<String> EMOTION_CODES = new ArrayList<>();
    /**
     * Keyed by emoji id; a value is null when BitmapFactory could not decode the file on disk.
     */
    public static final HashMap<String, Bitmap> EMOTION_BITMAPS = new HashMap<>();
    public static final List<String> EMOTION_IDS = new ArrayList<>();
    /**
     * Rows of EMOJI_NORMAL loaded from findDeletedByKey; getPackageItemCount subtracts their count
     * from the code count.
     */
    public static final List<DynamicEmotion> DELETED_EMOTIONS = new ArrayList<>();
    /**
     * Keyed by market package id; filled by parseEmotionPackageConfig and
     * buildAllEmotionsDataInfo, entries dropped when a package is deleted.
     */
    public static final SparseArray<List<ExpressContent>> PACKAGE_EMOTIONS = new SparseArray<>();
    /**
     * Element 0 is always a placeholder after buildCustomEmotionsDataInfo, so the list holds one
     * more entry than the stored custom faces.
     */
    public static final List<ExpressContent> CUSTOM_EMOTIONS = new ArrayList<>();
    /**
     * Keyed by drawable resource id; filled by preloadDrawables and buildPackageEmotions and
     * guarded by its own monitor during preload and clear.
     */
    public static final SparseArray<Drawable> DRAWABLE_CACHE = new SparseArray<>();
    /**
     * Keyed by the lower-cased keyword of each downloaded emotion, as built by
     * buildDownloadEmotionCache and read by findEmotionByKey.
     */
    public static final Map<String, ExpressContent> DOWNLOAD_EMOTION_MAP = new HashMap<>();
    public static final String EXPRESSION_PATH = StoragePaths.EXPRESSION_DIR;
    /**
     * Receives per-package byte progress from packageDownloadListener; release sets it back to
     * null.
     */
    public IExpressionProgressListener progressListener;
    public DownloadProcessor emotionListLoader;
    /**
     * Volatile so preloadDrawables can skip the lock once loading has finished; clearExpressions
     * resets it under the DRAWABLE_CACHE lock.
     */
    public volatile boolean drawablesLoaded = false;
    /**
     * A plain list without locking; notifyDynamicListeners iterates a copy so onRefresh may
     * register or unregister listeners.
     */
    public List<DynamicEmotionListener> dynamicListeners = new ArrayList<>();
    public List<ExpressPackage> expressPackages = new ArrayList<>();
    /**
     * -1 means not yet counted; getPackageCount reads the database once and keeps that value
     * afterwards.
     */
    public int packageCount = -1;

    // Listener for the built-in dynamic emoji groups (EMOJI_NORMAL etc.)
    public final DownloadListener dynamicDownloadListener = new DownloadListener() {
        @Override
        public synchronized void onProgress(DownloadItem item, int progress) {
            // Only the null check runs; progress of group downloads is passed to no listener.
            if (item == null) {
                return;
            }
        }

        @Override
        public synchronized void onComplete(DownloadItem item) {
            if (item == null) {
                return;
            }
            // The finished item leaves the queue before installation, so the install result does
            // not depend on queue state.
            ExpressionLogic.this.downloadQueue.remove(item);
            LogUtil.w(TAG, "msgemoji Express::表情包下载完成: " + item.getResourceId());
            String rootDir = EXPRESSION_PATH;
            // Any old file at the group's install path is removed first; File.delete only succeeds
            // on a file or an empty directory, and a failure is only logged.
            File file = new File(rootDir + item.getResourceId());
            if (file.exists() && !file.delete()) {
                LogUtil.w(TAG, " msgemoji downloadEnded del file fail: " + file.getAbsolutePath());
            }
            // The zip sits in the group's download directory under the last part of its URL, as
            // returned by ExpressionHelper.getFileName.
            String fileName = ExpressionHelper.getFileName(item.getUrl());
            String downloadDir = ExpressionHelper.getDynamicDownloadDir(item.getResourceId());
            try {
                File zipFile = new File(downloadDir, fileName);
                LogUtil.d(TAG, "msgemoji Express::表情包下载至: " + zipFile.getAbsolutePath());
                // A missing zip ends here without touching the cache or the database rows of the
                // group.
                if (!zipFile.exists()) {
                    LogUtil.e(TAG, item.getUrl() + " msgemoji Express::表情包不存在！");
                    return;
                }
                File destination = new File(rootDir + item.getResourceId());
                LogUtil.d(TAG, destination.getAbsolutePath() + " msgemoji Express::表情包压缩");
                // Decompression finishes asynchronously; the cache refresh and the zip deletion
                // happen in its FileCallback, not in this method.
                ExpressionLogic.this.compressEmotionPackage(zipFile, destination, item);
            } catch (Exception e) {
                LogUtil.e(TAG, item.getUrl() + " msgemoji Express::表情包安装失败！");
                ExpressionLogic.this.clearEmotionCache(item.getResourceId(), true);
                if (file.exists() && !file.delete()) {
                    LogUtil.w(TAG, " msgemoji downloadEnded del file fail: " + file.getAbsolutePath());
                }
            }
        }

        @Override
        public void onError(DownloadItem item) {
            if (item == null) {
                return;
            }
            // Errors remove the item through the manager, whereas completion removes it through
            // the queue.
            ExpressionLogic.this.downloadManager.remove(item);
            // Only type-1 items, the only type this class creates, have their cache and files
            // cleared.
            if (item.getType() == 1) {
                LogUtil.e(TAG, item.getUrl() + " msgemoji Express::表情包下载失败！");
                ExpressionLogic.this.clearEmotionCache(item.getResourceId(), true);
                File file = new File(EXPRESSION_PATH + item.getResourceId());
                if (file.exists() && !file.delete()) {
                    LogUtil.w(TAG, " msgemoji downloadEnded del file failed");
                }
            }
        }

        @Override
        public void onStart(DownloadItem item) {
            LogUtil.d(TAG, "msgemoji Express::开始下载: " + item.getResourceId());
        }
    };

    // Listener for emotion packages downloaded from the market
    public final DownloadListener packageDownloadListener = new DownloadListener() {
        @Override
        public synchronized void onProgress(DownloadItem item, int progress) {
            if (item == null) {
                return;
            }
            // Progress is forwarded under the item's integer id, which is the market package id
            // given to enqueueEmotionDownload.
            LogUtil.i(TAG, item.getUrl() + " Express::已接收数据: " + progress);
            IExpressionProgressListener listener = ExpressionLogic.this.progressListener;
            if (listener != null) {
                listener.onProgress(item.getId(), progress);
            }
        }

        @Override
        public synchronized void onComplete(DownloadItem item) {
            if (item == null) {
                return;
            }
            ExpressionLogic.this.downloadQueue.remove(item);
            // Status values written across this class: 1 on start, 2 once the file is downloaded,
            // 3 after a successful install, and 0 on error, cancel or reset.
            ExpressionLogic.this.updateDownloadStatus(item, 2);
            String fileName = ExpressionHelper.getFileName(item.getUrl());
            String downloadDir = ExpressionHelper.getPackageDownloadDir(item.getId());
            String configFile;
            try {
                File file = new File(downloadDir, fileName);
                if (!file.exists()) {
                    LogUtil.e(TAG, item.getUrl() + " Express::表情包不存在！");
                    item.setProgress(0);
                    // onError removes the item from the manager and, for a type-1 item, writes
                    // status 0; progress is zeroed first so a retry starts from nothing.
                    onError(item);
                    return;
                }
                File destination = new File(StoragePaths.EXPRESSION_DIR);
                // Unpacks into the shared expression directory; a failure surfaces as
                // IllegalStateException and is caught below, ending in onError.
                ExpressionLogic.this.unzipEmotionPackage(file, destination);
                if (file.exists() && !file.delete()) {
                    LogUtil.e(TAG, "downloadEnded del file failed");
                }
                // Only the config file is required; the result for the extra file does not affect
                // the install.
                ExpressionHelper.findFile(StoragePaths.EXTRA_FILE_NAME, downloadDir);
                if (!ExpressionHelper.findFile(StoragePaths.CONFIG_FILE_NAME, downloadDir)) {
                    LogUtil.e(TAG, item.getUrl() + " Express::表情包中无法找到配置文件！");
                    item.setProgress(0);
                    onError(item);
                    return;
                }
                // parseEmotionPackageConfig looks for this name under the expression directory
                // plus the package id, so the zip must unpack into a folder named after that id.
                configFile = StoragePaths.CONFIG_XML;
            } catch (Exception e) {
                LogUtil.e(TAG, item.getUrl() + " Express::表情包安装失败！");
                item.setProgress(0);
                onError(item);
                return;
            }
            // A config that cannot be parsed yields null and fails the install; a config with no
            // emotion elements still succeeds.
            if (!ExpressionLogic.this.parseEmotionPackageConfig(item.getId(), configFile)) {
                LogUtil.e(TAG, item.getUrl() + " Express::表情包中配置文件解析失败！");
                item.setProgress(0);
                onError(item);
                return;
            }
            // The new package is appended after every existing one: with a current maximum order
            // of 7 it is stored with status 3 and order 8.
            int maxOrder = ExpressionLogic.this.getMaxOrder();
            ExpressionLogic.this.updateDownloadStatusWithOrder(item, 3, maxOrder + 1);
            LogUtil.i(TAG, item.getUrl() + " Express::表情包下载完成");
            // The keyword map is rebuilt before the events so screens that react to 458753 and
            // 458754 see the new package's keywords.
            ExpressionLogic.this.buildDownloadEmotionCache();
            UIEvent.getInstance().send(458753);
            UIEvent.getInstance().send(458754);
        }

        @Override
        public void onStart(DownloadItem item) {
            LogUtil.i(TAG, "Express::开始下载");
            if (item == null) {
                return;
            }
            // Status 1 is written with the total byte count known at start, and 458753 lets the
            // list show the download as running.
            ExpressionLogic.this.updateDownloadStatus(item, 1);
            UIEvent.getInstance().send(458753);
        }

        @Override
        public void onError(DownloadItem item) {
            if (item == null) {
                return;
            }
            ExpressionLogic.this.downloadManager.remove(item);
            // Only type-1 items have their status reset to 0, which marks the package as not
            // downloaded again.
            if (item.getType() == 1) {
                LogUtil.e(TAG, item.getUrl() + " Express::表情包下载失败！");
                ExpressionLogic.this.updateDownloadStatus(item, 0);
            }
        }
    };
    /**
     * Counters for one batch started by createCustomFacesBatch; they are reset there and read when
     * the batch finishes.
     */
    public int successCount = 0;
    public int failCount = 0;
    public final DownloadManager downloadManager = new DownloadManager(TaskExecutor.getInstance());
    /**
     * The queue belongs to downloadManager, so queued items and the manager's executor share one
     * lifetime.
     */
    public final DownloadQueue downloadQueue = downloadManager.getQueue();

    /**
     * Double-checked locking on the class monitor; together with the volatile field at most one
     * instance is created even under concurrent first calls.
     */
    public static ExpressionLogic getInstance() {
        if (instance == null) {
            synchronized (ExpressionLogic.class) {
                if (instance == null) {
                    instance = new ExpressionLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Linear scan by emoji id; TextUtils.equals treats two null ids as equal, so a null emojiId
     * matches an emotion without an id.
     */
    public static boolean containsEmotion(List<DynamicEmotion> list, String emojiId) {
        if (list.size() == 0) {
            return false;
        }
        for (DynamicEmotion emotion : list) {
            if (TextUtils.equals(emotion.getEmojiId(), emojiId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * State 2 returns without calling the callback; a success saves the file now cached at
     * filePath, and anything else reports code 600.
     */
    private void onOriginalImageResponse(ChatInformation information, int index, String filePath,
            CustomFaceCallback callback, ImageResult result) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->onImageResponse: " + result);
        if (result.getState() == 2) {
            return;
        }
        if (result.isSuccess()) {
            saveCustomFaceAsync(information, index, filePath, null, callback);
        } else {
            callback.onFailure(600);
        }
    }

    /**
     * Messages of type 2 or 6 address the image by the opposite owner, all others by the opposite
     * uid; the request uses type 6 and goes through downloadFullImage.
     */
    private void requestOriginalImage(ChatInformation information, CIImgInfo imgInfo, int index, String filePath,
            CustomFaceCallback callback) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->准备下载原图");
        long oppositeUid = information.getMsgType() != 2 && information.getMsgType() != 6
                ? information.getOppositeUid()
                : information.getOppositeOwner();
        ImageRequest2 request = new ImageRequest2(imgInfo.getThumbnailUrl(), true, 6, oppositeUid,
                information.getBasemsgid(), information.getMsgid(), information.getSubId(),
                information.getCutCount(), information.getMsgType());
        ThumbManager.getInstance().downloadFullImage(request,
                result -> onOriginalImageResponse(information, index, filePath, callback, result));
    }

    /**
     * Same handling as for the original image: state 2 is ignored, success saves the cached file
     * and failure reports 600.
     */
    private void onThumbnailImageResponse(ChatInformation information, int index, String filePath,
            CustomFaceCallback callback, ImageResult result) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->onImageResponse: " + result);
        if (result.getState() == 2) {
            return;
        }
        if (result.isSuccess()) {
            saveCustomFaceAsync(information, index, filePath, null, callback);
        } else {
            callback.onFailure(600);
        }
    }

    /**
     * Same addressing rule as requestOriginalImage, but with request type 3 sent to
     * downloadChatThumbnail.
     */
    private void requestThumbnailImage(ChatInformation information, CIImgInfo imgInfo, int index, String filePath,
            CustomFaceCallback callback) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->准备下载原图");
        long oppositeUid = information.getMsgType() != 2 && information.getMsgType() != 6
                ? information.getOppositeUid()
                : information.getOppositeOwner();
        ImageRequest2 request = new ImageRequest2(imgInfo.getThumbnailUrl(), true, 3, oppositeUid,
                information.getBasemsgid(), information.getMsgid(), information.getSubId(),
                information.getCutCount(), information.getMsgType());
        ThumbManager.getInstance().downloadChatThumbnail(request,
                result -> onThumbnailImageResponse(information, index, filePath, callback, result));
    }

    /**
     * State 2 is ignored, success saves the cached file and failure reports 600.
     */
    private void onFullImageResponse(ChatInformation information, int index, String filePath,
            CustomFaceCallback callback, ImageResult result) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->onImageResponse: " + result);
        if (result.getState() == 2) {
            return;
        }
        if (result.isSuccess()) {
            saveCustomFaceAsync(information, index, filePath, null, callback);
        } else {
            callback.onFailure(600);
        }
    }

    /**
     * Builds the same type-3 request as requestThumbnailImage and hands it to
     * downloadChatThumbnail; the result is routed to onFullImageResponse.
     */
    private void requestFullImage(ChatInformation information, CIImgInfo imgInfo, int index, String filePath,
            CustomFaceCallback callback) {
        LogUtil.d(TAG, "CFACE::addCustomFace--->准备下载原图");
        long oppositeUid = information.getMsgType() != 2 && information.getMsgType() != 6
                ? information.getOppositeUid()
                : information.getOppositeOwner();
        ImageRequest2 request = new ImageRequest2(imgInfo.getThumbnailUrl(), true, 3, oppositeUid,
                information.getBasemsgid(), information.getMsgid(), information.getSubId(),
                information.getCutCount(), information.getMsgType());
        ThumbManager.getInstance().downloadChatThumbnail(request,
                result -> onFullImageResponse(information, index, filePath, callback, result));
    }

    /**
     * Returns quietly when the database helper is not available yet.
     */
    public static void syncEmotionPackages() {
        EmotionPackageDBUtil dbUtil = EmotionPackageDBUtil.getInstance();
        if (dbUtil == null) {
            return;
        }
        dbUtil.checkPackages();
    }

    /**
     * Runs on a worker thread and blocks it: the latch starts at the photo count, skipped photos
     * count down at once, and each submitted photo counts down in its callback, so every path
     * through createCustomFaceFromFile must reach the callback or await never returns.
     */
    private void createCustomFacesFromPhotos(Photo[] photos) {
        int length = photos.length;
        CountDownLatch latch = new CountDownLatch(length);
        for (Photo photo : photos) {
            if (!photo.isChecked) {
                LogUtil.e(TAG, "CFACE::createImageFileToCustomFaceBatch uncheck.");
                latch.countDown();
            } else {
                String path = photo.photoPath;
                File file = new File(path);
                if (!file.exists()) {
                    LogUtil.e(TAG, "CFACE::createImageFileToCustomFaceBatch file not found.");
                    latch.countDown();
                } else {
                    getInstance().createCustomFaceFromFile(path, file.length(), new CustomFaceCallback() {
                        @Override
                        public void onFailure(int code) {
                            LogUtil.e(TAG, "CFACE::createImageFileToCustomFaceBatch failure: " + code);
                            // Code 200 is the duplicate result of saveCustomFace; it sets
                            // successCount to -1 instead of adding to failCount.
                            if (code == 200) {
                                ExpressionLogic.this.successCount = -1;
                            } else {
                                ExpressionLogic.this.failCount++;
                            }
                            latch.countDown();
                        }

                        @Override
                        public void success() {
                            LogUtil.d(TAG, "CFACE::createImageFileToCustomFaceBatch success.");
                            ExpressionLogic.this.successCount++;
                            latch.countDown();
                        }
                    });
                }
            }
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
        LogUtil.d(TAG, "CFACE::createImageFileToCustomFaceBatch count: " + photos.length + " success: "
                + successCount + " fail: " + failCount);
        // The end event carries the total photo count and the success count; the start event from
        // createCustomFacesBatch sends -1 for both.
        UIEvent.getInstance().sendWithArgs(458755, photos.length, successCount);
    }

    /**
     * Only EMOJI_NORMAL is handled, the other two keys fall through. If its folder exists, the
     * state becomes 4 and the cache loads from the database; a complete folder sets state 5 and
     * asks the server for changes by ctag, while an incomplete or missing folder forces a full
     * fetch of that group.
     */
    private void loadDefaultEmotionPackages() {
        EmotionTable.load();
        String[] groupKeys = {"EMOJI_NORMAL", "EMOJI_OFFICEBEAR", "EMOJI_GRAYBEAR"};
        for (int index = 0; index < 3; index++) {
            String groupKey = groupKeys[index];
            if (TextUtils.equals(groupKey, "EMOJI_NORMAL")) {
                String groupPath = EXPRESSION_PATH + groupKey;
                if (new File(groupPath).exists()) {
                    LogUtil.d(TAG, "msgemoji Express::表情包本地文件已存在: " + groupKey);
                    updatePackageState(groupKey, 4);
                    loadPackageEmotionCache(groupKey, DynamicEmotionDbUtil.getInstance().findByKey(groupKey));
                    if (isPackageComplete(groupKey)) {
                        updatePackageState(groupKey, 5);
                        requestEmotionPackages("");
                    } else {
                        requestEmotionPackages(groupKey);
                    }
                } else {
                    requestEmotionPackages(groupKey);
                }
            }
        }
    }

    /**
     * Safe to call with null or an already recycled bitmap; only a live bitmap is recycled.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes the source with its longest side scaled to 1136 in RGB_565, encodes it as JPEG,
     * writes the bytes to dir plus fileName and hashes the written file. A failure sets result to
     * 227; otherwise result keeps the value ImageCompressedResult starts with.
     */
    public static ImageCompressedResult compressImageForCustomFace(String srcPath, String dir, String fileName) {
        ImageCompressedResult result = new ImageCompressedResult();
        result.path = dir + fileName;
        Bitmap bitmap = ImageUtil.decodeScaledBitmap(srcPath, 1136, Bitmap.Config.RGB_565);
        if (bitmap == null || bitmap.isRecycled()) {
            result.result = 227;
            if (bitmap != null) {
                recycleBitmap(bitmap);
            }
            return result;
        }
        // Rotation by 0 degrees; only the returned bitmap is recycled after encoding.
        Bitmap rotated = ImageUtil.rotateBitmap(bitmap, 0);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        int quality = 80;
        rotated.compress(format, 80, byteStream);
        // lower the JPEG quality until the result fits into 1 MB
        while (byteStream.toByteArray().length > 1048576L) {
            byteStream.reset();
            quality -= 10;
            rotated.compress(format, quality, byteStream);
        }
        recycleBitmap(rotated);
        // Size is the final encoded byte count, which createCustomFaceFromFile compares against 1
        // MiB again.
        result.size = byteStream.toByteArray().length;
        File file = new File(dir + fileName);
        OutputStream fileStream = null;
        boolean written = false;
        try {
            fileStream = new FileOutputStream(file);
            fileStream.write(byteStream.toByteArray());
            written = true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            recycleBitmap(result.bitmap);
            result.result = 227;
        } finally {
            try {
                byteStream.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                recycleBitmap(result.bitmap);
                result.result = 227;
            }
            if (fileStream != null) {
                try {
                    fileStream.flush();
                    fileStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                    recycleBitmap(result.bitmap);
                    result.result = 227;
                }
            }
        }
        // The md5 is taken from the written file, not the source, so it identifies the compressed
        // image; an empty hash marks the result as failed.
        if (written) {
            result.md5 = FileUtil2.getMd5(dir + fileName);
            if (TextUtils.isEmpty(result.md5)) {
                result.result = 227;
            }
        }
        return result;
    }

    /**
     * Writes a PNG thumbnail named after md5 into the custom-face thumbnail directory and hashes
     * it. ThumbnailUtils.createImageThumbnail is found by reflection with kind 3; any reflection
     * or decode error leaves the bitmap null and gives result 227.
     */
    public ImageCompressedResult createThumbnailFile(String srcPath, String md5) {
        ImageCompressedResult result = new ImageCompressedResult();
        String thumbDir = StoragePaths.CUSTOM_FACE_THUMB_DIR;
        String thumbName = md5 + ".png";
        result.path = thumbDir + thumbName;
        OutputStream fileStream = null;
        Bitmap bitmap = null;
        try {
            Class<?> thumbnailUtils = Class.forName("android.media.ThumbnailUtils");
            bitmap = (Bitmap) thumbnailUtils.getDeclaredMethod("createImageThumbnail", String.class, int.class)
                    .invoke(thumbnailUtils, srcPath, 3);
            if (bitmap == null || bitmap.isRecycled()) {
                result.result = 227;
                if (bitmap != null) {
                    recycleBitmap(bitmap);
                }
                return result;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "CFACE::ThumbnailUtils::createImageThumbnail fail." + e.getMessage());
        }
        // Reached when the reflective call threw, since a null return already returned above.
        if (bitmap == null) {
            result.result = 227;
            return result;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 80 has no effect on the output.
        bitmap.compress(format, 80, byteStream);
        recycleBitmap(bitmap);
        result.size = byteStream.toByteArray().length;
        File file = new File(thumbDir + thumbName);
        boolean written = false;
        try {
            fileStream = new FileOutputStream(file);
            fileStream.write(byteStream.toByteArray());
            written = true;
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
            recycleBitmap(result.bitmap);
            result.result = 227;
        } finally {
            try {
                byteStream.close();
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
                recycleBitmap(result.bitmap);
            }
            if (fileStream != null) {
                try {
                    fileStream.flush();
                    fileStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "", e);
                    recycleBitmap(result.bitmap);
                }
            }
        }
        // Like the compressed image, the stored md5 is that of the written thumbnail file, and an
        // empty hash sets result 227.
        if (written) {
            result.md5 = FileUtil2.getMd5(thumbDir + thumbName);
            if (TextUtils.isEmpty(result.md5)) {
                result.result = 227;
            }
        }
        return result;
    }

    public final synchronized void setExpressPackages(List<ExpressPackage> packages) {
        expressPackages = packages;
    }

    /**
     * Files over 1 MiB are recompressed into the compress directory under the md5 of the source
     * plus ".jpg"; the face then uses the md5 and path of that compressed copy. Smaller files are
     * used as they are. Failure codes: 102 for compression, 101 for an empty md5. A missing name
     * falls back to the md5 and a missing type to "jpg".
     */
    public synchronized void createCustomFaceFromFile(String path, long size, CustomFaceCallback callback) {
        String md5;
        String filePath;
        if (size > 1048576L) {
            LogUtil.d(TAG, "CFACE::createImageFileToCustomFace SIZE > 1m." + path + " SIZE:" + size);
            String fileName = FileUtil2.getMd5(path) + ".jpg";
            ImageCompressedResult result = compressImageForCustomFace(path, StoragePaths.COMPRESS_DIR, fileName);
            LogUtil.i(TAG, "CFACE::Compress result: " + result.result + " path:" + result.path + " md5: "
                    + result.md5 + " size: " + result.size);
            if (result.size > 1048576L) {
                LogUtil.e(TAG, "CFACE::createImageFileToCustomFace Compress Size OOM.");
                callback.onFailure(102);
                return;
            }
            if (result.result != 1) {
                callback.onFailure(102);
                return;
            }
            filePath = result.path;
            md5 = result.md5;
        } else {
            LogUtil.d(TAG, "CFACE::createImageFileToCustomFace SIZE <= 1m." + path);
            md5 = FileUtil2.getMd5(path);
            filePath = path;
        }
        if (TextUtils.isEmpty(md5)) {
            callback.onFailure(101);
            return;
        }
        String name = FileUtil2.getFileName(filePath);
        if (TextUtils.isEmpty(name)) {
            LogUtil.w(TAG, "CFACE::createImageFileToCustomFace NAME missing.");
            name = md5;
        }
        String fileType = getFileType(filePath);
        if (TextUtils.isEmpty(fileType)) {
            fileType = "jpg";
            LogUtil.w(TAG, "CFACE::createImageFileToCustomFace TYPE missing.");
        }
        // No chat message is passed, so addCustomFaceFromPath builds the ExpressContent from the
        // name, md5 and type worked out here.
        addCustomFaceFromPath(filePath, null, 0, name, md5, fileType, callback);
    }

    /**
     * Offline, only a toast is shown and the callback is not called; online, the work runs on
     * TaskExecutor.
     */
    public void createCustomFaceAsync(String path, long size, CustomFaceCallback callback) {
        if (!NetworkUtil2.isConnected()) {
            Toast.makeText(HiApplication.context, R.string.alert_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        TaskExecutor.getInstance().execute(() -> createCustomFaceInternal(path, size, callback));
    }

    /**
     * The cloud order is changed first; only on success does the database move the emotions to the
     * front and the custom cache get rebuilt. Event 458756 is sent in both cases so the custom
     * grid redraws.
     */
    public void moveCustomEmotions(List<ExpressContent> emotions) {
        if (emotions != null && emotions.size() != 0) {
            StickerSyncLogic.getInstance().sortCustomStickersToCloud(emotions, new CustomFaceCallback() {
                @Override
                public void onFailure(int code) {
                    Utils.showToast(R.string.expression_previcew_custom_move_fail_tv);
                    UIEvent.getInstance().send(458756);
                }

                @Override
                public void success() {
                    EmotionDbUtil.getInstance().moveToFront(emotions);
                    ExpressionLogic.this.buildCustomEmotionsDataInfo();
                    UIEvent.getInstance().send(458756);
                }
            });
        }
    }

    /**
     * Offline or with no photos the user sees a toast and nothing starts; otherwise the counters
     * are reset before the worker runs so the end event reports this batch alone.
     */
    public void createCustomFacesBatch(Context context, Photo[] photos) {
        if (!NetworkUtil2.isConnected()) {
            Toast.makeText(context, R.string.alert_network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (photos != null && photos.length != 0) {
            UIEvent.getInstance().sendWithArgs(458755, -1, -1);
            successCount = 0;
            failCount = 0;
            TaskExecutor.getInstance().execute(() -> createCustomFacesFromPhotos(photos));
            return;
        }
        LogUtil.e(TAG, "CFACE::createImageFileToCustomFaceBatch src list not found.");
        Toast.makeText(context, R.string.cface_add_loading_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only type-1 items are cancelled; the status is reset before removal so the stored row no
     * longer reads as downloading.
     */
    public void cancelDownload(DownloadItem item) {
        if (item != null && item.getType() == 1) {
            updateDownloadStatus(item, 0);
            downloadManager.remove(item);
            item.cancel();
        }
    }

    /** The checked packages are deleted, and the others keep their order. */
    public void deleteCheckedPackages(List<EmotionPackage> packages) {
        // Checked packages are only flagged here; updateEmotionPackageOrder removes their rows and
        // renumbers the rest, and returns at once for a null list.
        if (packages != null) {
            for (EmotionPackage emotionPackage : packages) {
                if (emotionPackage != null && emotionPackage.isChecked()) {
                    emotionPackage.deleted = true;
                }
            }
        }
        updateEmotionPackageOrder(packages);
    }

    /**
     * Renumbers the surviving packages from 0 without gaps, resets deleted ones, removes their
     * emotions from memory and database, then writes the whole list back, deleted entries
     * included. Example: [A, B deleted, C] gives A order 0, B status 0, size 0, order 0, and C
     * order 2 - 1 = 1.
     */
    public void updateEmotionPackageOrder(List<EmotionPackage> packages) {
        if (packages != null && packages.size() != 0) {
            List<Integer> deletedIds = new ArrayList<>();
            int deletedCount = 0;
            for (int index = 0; index < packages.size(); index++) {
                EmotionPackage emotionPackage = packages.get(index);
                if (emotionPackage != null) {
                    if (emotionPackage.isDeleted()) {
                        deletedCount++;
                        emotionPackage.setStatus(0);
                        emotionPackage.setSize(0L);
                        emotionPackage.setOrder(0);
                        deletedIds.add(emotionPackage.getId());
                    } else {
                        emotionPackage.setOrder(index - deletedCount);
                    }
                }
            }
            if (deletedIds.size() > 0) {
                long[] ids = new long[deletedIds.size()];
                for (int index = 0; index < deletedIds.size(); index++) {
                    ids[index] = deletedIds.get(index);
                    // SparseArray.remove takes an int, so the Integer id is unboxed to remove that
                    // package's cached emotions.
                    PACKAGE_EMOTIONS.remove(deletedIds.get(index));
                }
                EmotionDbUtil.getInstance().deleteByIds2(ids);
            }
            // replaceAll receives the full list, so the stored table is rewritten to match it.
            EmotionPackageDBUtil.getInstance().replaceAll(packages);
            buildDownloadEmotionCache();
            UIEvent.getInstance().send(458753);
            UIEvent.getInstance().send(458754);
        }
    }

    public void unregisterDynamicListener(DynamicEmotionListener listener) {
        LogUtil.w(TAG, "msgemoji::unRegisterDynamicEmotionListener: " + listener);
        dynamicListeners.remove(listener);
    }

    /**
     * The cloud deletion comes first; the local rows are deleted only after it succeeds, and the
     * cache is rebuilt only when deleteByMd5List reports a change.
     */
    public void deleteCustomEmotions(List<ExpressContent> emotions) {
        if (emotions != null && emotions.size() != 0) {
            StickerSyncLogic.getInstance().deleteCustomStickersToCloud(emotions, new CustomFaceCallback() {
                @Override
                public void onFailure(int code) {
                    Utils.showToast(R.string.expression_previcew_custom_delete_fail_tv);
                    UIEvent.getInstance().send(458756);
                }

                @Override
                public void success() {
                    if (EmotionDbUtil.getInstance().deleteByMd5List(emotions, 0)) {
                        ExpressionLogic.this.buildCustomEmotionsDataInfo();
                    }
                    UIEvent.getInstance().send(458756);
                }
            });
        }
    }

    /**
     * Unpacks each entry below destDir, skipping any whose canonical path leaves destDir. A write
     * error throws IOException, which the outer catch turns into IllegalStateException; files
     * already written stay on disk. A file entry's parent folder is not created here, so it must
     * come from an earlier directory entry or already exist.
     */
    public void unzipEmotionPackage(File zipFile, File destDir) {
        long startTime = System.currentTimeMillis();
        SafeZipInputStream zipStream = null;
        try {
            zipStream = new SafeZipInputStream(new FileInputStream(zipFile));
            String destPath = destDir.getAbsolutePath() + "/";
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zipStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File dir = new File(destPath, entry.getName());
                    if (!isInsideDirectory(destDir, dir)) {
                        LogUtil.e(TAG, "Express::[SKIP] " + entry.getName());
                        continue;
                    }
                    if (!dir.exists() && !dir.mkdirs()) {
                        LogUtil.e("", "mkdir failed:" + dir.getName());
                    }
                    LogUtil.i(TAG, "Express::[DIR] " + entry.getName());
                    continue;
                }
                // The entry name is resolved against the destination before the check, so names
                // such as "../x" are caught after canonicalisation.
                File outFile = new File(destPath, entry.getName());
                if (!isInsideDirectory(destDir, outFile)) {
                    LogUtil.e(TAG, "Express::[SKIP] " + entry.getName());
                    continue;
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(outFile);
                    int read;
                    // Reads of the zip stream stop at the end of the current entry, so each output
                    // file gets exactly that entry's bytes.
                    while ((read = zipStream.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    LogUtil.i(TAG, "Express::[FILE] " + entry.getName());
                    out.flush();
                } catch (Exception e) {
                    LogUtil.e(TAG, "Express::FAILED TO UNZIP!");
                    LogUtil.e(TAG, "", e);
                    throw new IOException(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }
                }
            }
            // Integer division: 2500 ms is logged as 2 seconds.
            LogUtil.i(TAG, "Express::COMPLETED UNZIP in " + (System.currentTimeMillis() - startTime) / 1000L
                    + " seconds.");
        } catch (Exception e) {
            LogUtil.e(TAG, "Express::FAILED TO UNZIP!");
            throw new IllegalStateException(e);
        } finally {
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                    LogUtil.e(TAG, "", e);
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is appended so that for dir
     * /a/b a file /a/bc is rejected while /a/b/c passes; a path equal to dir itself also passes.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    public void notifyDynamicListeners() {
        if (dynamicListeners.size() == 0) {
            return;
        }
        // Iterates a copy, so a listener may unregister itself inside onRefresh without breaking
        // the loop.
        for (DynamicEmotionListener listener : new ArrayList<>(dynamicListeners)) {
            LogUtil.w(TAG, "msgemoji::distributeDynamicEmotionListener: " + listener);
            listener.onRefresh();
        }
    }

    /**
     * The cache is rebuilt and 458756 sent only when the database reports the row as added.
     */
    public boolean addCustomEmotion(String md5, String fileType, long size) {
        boolean added = EmotionDbUtil.getInstance().addCustomEmotion(md5, fileType, size);
        if (added) {
            buildCustomEmotionsDataInfo();
            UIEvent.getInstance().send(458756);
        }
        return added;
    }

    /**
     * Every group downloads its 90px zip under its own key; EMOJI_NORMAL also downloads a 120px
     * zip under key EMOJI_NORMAL_120, which clearEmotionCache and refreshEmotionCache ignore.
     */
    public void enqueueEmojiGroupDownloads(EmojiGroup group) {
        if (group == null) {
            return;
        }
        enqueueEmotionPackageDownload(group.getKey(), group.getPathMap().get("path_90px"), group.getKey(), 1);
        if (TextUtils.equals(group.getKey(), "EMOJI_NORMAL")) {
            enqueueEmotionPackageDownload(group.getKey() + "_120", group.getPathMap().get("path_120px"),
                    group.getKey() + "_120", 1);
        }
    }

    /**
     * Rows are matched on _id equal to the item's integer id, and size records the item's total
     * byte count.
     */
    public void updateDownloadStatus(DownloadItem item, int status) {
        ContentValues values = new ContentValues();
        values.put("size", Long.valueOf(item.getTotalBytes()));
        values.put("status", Integer.valueOf(status));
        EmotionPackageDBUtil.getInstance().updateWhereLong(values, "_id", item.getId());
    }

    public void updateDownloadStatusWithOrder(DownloadItem item, int status, int order) {
        ContentValues values = new ContentValues();
        values.put("size", Long.valueOf(item.getTotalBytes()));
        values.put("status", Integer.valueOf(status));
        values.put("order_num", Integer.valueOf(order));
        EmotionPackageDBUtil.getInstance().updateWhereLong(values, "_id", item.getId());
    }

    /**
     * Looks up by the string key of the queue's task map; an absent key gives null.
     */
    public DownloadItem findDownloadTask(String key) {
        HashMap<String, Object> tasks = downloadQueue.getTaskMap();
        if (tasks.containsKey(key)) {
            return (DownloadItem) tasks.get(key);
        }
        return null;
    }

    /**
     * Appends EMOJI_NORMAL entries to the in-memory lists without clearing them first, so callers
     * rely on an earlier clearEmotionCache, as requestEmotionPackages does before a download.
     * Other group keys change nothing, and no rows means no listener call.
     */
    public void refreshEmotionCache(String groupKey, int state) {
        if (TextUtils.equals(groupKey, "EMOJI_NORMAL_120")) {
            return;
        }
        if (groupKey.equals("EMOJI_NORMAL")) {
            List<DynamicEmotion> emotions = DynamicEmotionDbUtil.getInstance().findByKey(groupKey);
            if (emotions.size() == 0) {
                return;
            }
            DELETED_EMOTIONS.addAll(DynamicEmotionDbUtil.getInstance().findDeletedByKey("EMOJI_NORMAL"));
            for (int index = 0; index < emotions.size(); index++) {
                DynamicEmotion emotion = emotions.get(index);
                String path = EXPRESSION_PATH + groupKey + "/" + emotion.getEmojiId() + "_90." + emotion.getType();
                EMOTION_CODES.add("[" + emotion.getName() + "]");
                EMOTION_IDS.add(emotion.getEmojiId());
                // Bitmaps are decoded from the unpacked 90px files; a missing or bad file stores
                // null for that id.
                EMOTION_BITMAPS.put(emotion.getEmojiId(), BitmapFactory.decodeFile(path));
                LogUtil.d(TAG, "msgemoji 刷新表情包缓存:" + emotion);
                updatePackageState(groupKey, state);
            }
            LogUtil.d(TAG, groupKey + " msgemoji Express::表情包缓存更新");
            notifyDynamicListeners();
        }
    }

    /**
     * Returns null while the emotion database helper is unavailable.
     */
    public List<ExpressContent> getCustomEmotionList() {
        return EmotionDbUtil.getInstance() == null ? null : EmotionDbUtil.getInstance().findCustomEmotions();
    }

    public void updatePackageOrder(int packageId, int order) {
        ContentValues values = new ContentValues();
        values.put("order_num", Integer.valueOf(order));
        EmotionPackageDBUtil.getInstance().updateWhereLong(values, "_id", packageId);
    }

    public int getCustomEmotionCount() {
        List<ExpressContent> list = getCustomEmotionList();
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Orders here start at 1, unlike updateEmotionPackageOrder which starts at 0: [A, B, C]
     * becomes 1, 2, 3. Null entries keep their old order but still use up a position.
     */
    public void reorderPackages(List<EmotionPackage> packages) {
        if (packages != null && !packages.isEmpty()) {
            for (int index = 0; index < packages.size(); index++) {
                if (packages.get(index) != null) {
                    packages.get(index).setOrder(index + 1);
                }
            }
            EmotionPackageDBUtil.getInstance().replaceAll(packages);
            buildDownloadEmotionCache();
            UIEvent.getInstance().send(458754);
        }
    }

    @Nullable
    public SparseArray<EmotionPackage> getEmotionPackageMap() {
        EmotionPackageDBUtil dbUtil = EmotionPackageDBUtil.getInstance();
        return dbUtil == null ? null : dbUtil.getDownloadedMap();
    }

    /**
     * State values written in this class: 4 when the group's folder exists on startup, 5 once it
     * is complete, refreshed, or the server query fails.
     */
    public void updatePackageState(String groupKey, int state) {
        ContentValues values = new ContentValues();
        values.put("state", Integer.valueOf(state));
        if (DynamicEmotionDbUtil.getInstance().updateWhereString(values, "key", groupKey)) {
            LogUtil.d(TAG, groupKey + " msgemoji Express::表情包更新数据库状态: " + state);
        }
    }

    @NonNull
    public List<EmotionPackage> getEmotionPackages() {
        EmotionPackageDBUtil dbUtil = EmotionPackageDBUtil.getInstance();
        return dbUtil == null ? Collections.emptyList() : dbUtil.getDownloadedList();
    }

    /**
     * The first count is kept; later inserts or deletes do not change the returned value.
     */
    public int getPackageCount() {
        if (packageCount == -1) {
            packageCount = EmotionPackageDBUtil.getInstance().countAll();
        }
        return packageCount;
    }

    @Nullable
    public Cursor getEmotionCursor() {
        EmotionPackageDBUtil dbUtil = EmotionPackageDBUtil.getInstance();
        return dbUtil == null ? null : dbUtil.queryRecommendedSorted();
    }

    /**
     * Makes sure the package folder exists, then starts a DownloadProcessor for the server's
     * emotions list; release drops the reference to it.
     */
    public void loadEmotionList(Context context, boolean refresh, EmotionListCallback callback, Set<Long> ids) {
        File dir = new File(ExpressionHelper.EMOTION_PACKAGE_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("", "mkdir failed:" + dir.getName());
        }
        String url = ServerUrls.getInstance().apiHost + "emotions/list";
        (emotionListLoader = new DownloadProcessor(context, refresh, callback, url, true, ids)).start();
    }

    /**
     * The cursor is always closed here, and a null cursor counts as 0.
     */
    public int countEmotionsByKey(String md5, boolean custom) {
        Cursor cursor = EmotionDbUtil.getInstance().getEmotionCursorByMd5(md5, custom);
        int count = cursor != null ? cursor.getCount() : 0;
        closeCursor(cursor);
        return count;
    }

    /**
     * Trims the XML, encodes it with the platform default charset and collects one ExpressContent
     * per cface or img element. Empty input and any parse error both return null; a message with
     * no such elements returns an empty list.
     */
    public List<ExpressContent> parseEmotionsFromMsgXml(String msgXml) {
        if (TextUtils.isEmpty(msgXml)) {
            LogUtil.e(TAG, "CFACE::getEmotionFromMsgBody msgXML is null.");
            return null;
        }
        List<ExpressContent> list = null;
        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            disableExternalEntities(xmlReader);
            EmotionXmlHandler handler = new EmotionXmlHandler();
            xmlReader.setContentHandler(handler);
            ByteArrayInputStream stream = new ByteArrayInputStream(msgXml.trim().getBytes());
            xmlReader.parse(new InputSource(stream));
            list = handler.getEmotions();
            stream.close();
        } catch (ParserConfigurationException | IOException | SAXException e) {
            LogUtil.e(TAG, "", e);
        }
        if (list == null) {
            return null;
        }
        for (ExpressContent content : list) {
            LogUtil.d(TAG, "CFACE::getEmotionFromMsgBody content: " + (content == null ? "NULL" : content.toString()));
        }
        return list;
    }

    /**
     * Returns null when the file is missing or parsing fails, and an empty list when it holds no
     * cface or img elements; the stream is closed even if parsing throws.
     */
    public final List<ExpressContent> parseEmotionConfig(String dir, String fileName) {
        List<ExpressContent> list = null;
        try {
            XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            disableExternalEntities(xmlReader);
            EmotionXmlHandler handler = new EmotionXmlHandler();
            xmlReader.setContentHandler(handler);
            File file = new File(dir, fileName);
            if (!file.exists()) {
                return null;
            }
            InputStream stream = new FileInputStream(file);
            try {
                xmlReader.parse(new InputSource(stream));
                list = handler.getEmotions();
            } finally {
                stream.close();
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return list;
    }

    // Parsed XML comes from messages and downloaded packages, so external entities are turned off where supported
    private static void disableExternalEntities(XMLReader xmlReader) {
        // A reader that rejects a feature throws a SAXException subclass, so parsing continues
        // with that reader's defaults, and the second feature is not tried if the first fails.
        try {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            LogUtil.w(TAG, "external entity features not supported");
        }
    }

    /**
     * For expType 1 with a loaded dynamic cache the count is codes minus deleted, for example 100
     * codes and 4 deleted gives 96; otherwise it is the size of the package's own expression list.
     */
    public int getPackageItemCount(ExpressPackage expressPackage) {
        if (1 == expressPackage.expType) {
            List<String> codes = EMOTION_CODES;
            if (codes != null && codes.size() > 0) {
                return codes.size() - DELETED_EMOTIONS.size();
            }
        }
        return expressPackage.expression.size();
    }

    /**
     * Lower-cases with the default locale, as buildDownloadEmotionCache does for keys, so lookups
     * are case-insensitive.
     */
    public ExpressContent findEmotionByKey(String key) {
        String lowerKey = key.toLowerCase(Locale.getDefault());
        return DOWNLOAD_EMOTION_MAP.get(lowerKey);
    }

    /**
     * A missing file gives an empty string, which callers replace with "jpg".
     */
    public String getFileType(String path) {
        File file = new File(path);
        return file.exists() ? FileTypeUtil.detectFileType(file) : "";
    }

    public void resetDownloadStatus(int packageId) {
        ContentValues values = new ContentValues();
        Integer zero = 0;
        values.put("size", zero);
        values.put("status", zero);
        EmotionPackageDBUtil.getInstance().updateWhereLong(values, "_id", packageId);
    }

    /**
     * Builds one display item per cell. The custom package uses CUSTOM_EMOTIONS with cell 0 as the
     * add button; downloaded market packages reuse cached items from PACKAGE_EMOTIONS; built-in
     * packages create items from their expression and resource lists, or from the dynamic cache
     * for expType 1. Reused items are the cached objects themselves, so setting expType and
     * packageId changes the cache too.
     */
    public List<ExpressContent> buildPackageEmotions(Context context, ExpressPackage expressPackage) {
        int size;
        if (expressPackage.isCustomPackage()) {
            size = CUSTOM_EMOTIONS.size();
        } else if (expressPackage.isDownloadPackage() && !expressPackage.builtIn) {
            SparseArray<List<ExpressContent>> packageEmotions = PACKAGE_EMOTIONS;
            // A package with no cached emotions yields an empty list.
            size = packageEmotions.get(expressPackage.id) == null ? 0 : packageEmotions.get(expressPackage.id).size();
        } else {
            size = getPackageItemCount(expressPackage);
        }
        List<ExpressContent> list = new ArrayList<>();
        // Built-in packages index expression, expressionRes and, for URL packages, gifRes by the
        // same index, so each list needs at least size entries.
        for (int index = 0; index < size; index++) {
            if (expressPackage.isCustomPackage() && index == 0) {
                // first cell of the custom package is the "add" button
                ExpressContent addItem = new ExpressContent();
                addItem.expType = 4;
                addItem.actionType = 1;
                addItem.resId = R.drawable.expression_add_cface_normal;
                addItem.displayType = 3;
                list.add(addItem);
            } else {
                ExpressContent content = new ExpressContent();
                content.displayType = expressPackage.layoutType;
                if (!expressPackage.isDownloadPackage() && !expressPackage.isCustomPackage()) {
                    content.expressTranslation = expressPackage.expression.get(index);
                    boolean dynamic = true;
                    // Dynamic emojis are used only for expType 1 once EMOTION_CODES is filled; the
                    // resource id is then cleared and the path points to the 90px png of the id at
                    // the same index.
                    if (expressPackage.expType != 1 || EMOTION_CODES.size() <= 0) {
                        dynamic = false;
                    } else {
                        content.resId = 0;
                        content.dynamicRes = buildEmotionPath("EMOJI_NORMAL", EMOTION_IDS.get(index));
                    }
                    if (!dynamic) {
                        // Static fallback: the drawable is taken from DRAWABLE_CACHE or loaded and
                        // cached, so later builds skip resource loading.
                        Integer resId = content.resId = expressPackage.expressionRes.get(index);
                        SparseArray<Drawable> cache = DRAWABLE_CACHE;
                        Drawable drawable = cache.get(resId.intValue());
                        if (drawable != null) {
                            content.drawable = drawable;
                        } else {
                            Drawable loaded = DrawableUtils.getDrawable(context, content.resId);
                            if (loaded != null) {
                                content.drawable = loaded;
                                cache.put(content.resId, loaded);
                            }
                        }
                    }
                    if (expressPackage.isDefaultPackage()) {
                        List<String> ids = EMOTION_IDS;
                        // Ids come from the dynamic cache when loaded, else from the built-in
                        // NORMAL table at the same index.
                        if (ids.size() > 0) {
                            content.expId = ids.get(index);
                        } else {
                            content.expId = EmotionTable.NORMAL.ids.get(index);
                        }
                        content.expType = expressPackage.expType;
                    }
                    if (expressPackage.isUrlPackage()) {
                        content.expType = expressPackage.expType;
                        content.gifRes = expressPackage.gifBaseUrl + expressPackage.gifRes.get(index);
                    }
                } else {
                    if (expressPackage.isCustomPackage()) {
                        content = CUSTOM_EMOTIONS.get(index);
                    } else {
                        List<ExpressContent> packageList = PACKAGE_EMOTIONS.get(expressPackage.id);
                        if (packageList != null) {
                            // When the package has no cached list the freshly built empty item is
                            // kept and still gets expType and packageId.
                            content = packageList.get(index);
                        }
                    }
                    if (content != null) {
                        content.expType = expressPackage.expType;
                        content.setPackageId(expressPackage.id);
                    }
                }
                list.add(content);
            }
        }
        return list;
    }

    /**
     * Adds a chat image as a custom face. Image-text messages map image type 2 to display type 3
     * and types 6 and 9 to 30. Types 30 to 32 use the original-image cache path, 1, 3 and 5 the
     * thumbnail path with a thumbnail request, and 27 to 29 the thumbnail path with
     * requestFullImage. Other types, and an empty cache path, return without calling the callback.
     */
    public void createCustomFaceFromChat(ChatInformation information, int index, CustomFaceCallback callback) {
        if (!NetworkUtil2.isConnected()) {
            callback.onFailure(707);
            return;
        }
        if (information == null) {
            LogUtil.e(TAG, "CFACE::addCustomFace BUT chatInfo is null.");
            callback.onFailure(100);
            return;
        }
        // The index must be valid for the message's image list; it is read only after the null
        // check on information.
        CIImgInfo imgInfo = information.getImgInfoList().get(index);
        LogUtil.d(TAG, "CFACE::addCustomFace: " + information);
        int displayMsgType = information.getDisplayMsgType();
        if (information.isImgTextMsg()) {
            int displayImgType = imgInfo.getDisplayImgType();
            if (displayImgType != 2) {
                if (displayImgType == 6 || displayImgType == 9) {
                    displayMsgType = 30;
                }
            } else {
                displayMsgType = 3;
            }
        }
        String thumbnailUrl;
        // The toggle decides whether the cache path is looked up from the lower-cased URL, so it
        // must match how the image cache stored the file.
        if (MiscToggles.isEmotionThumbnailUrlLowercaseEnabled()) {
            thumbnailUrl = imgInfo.getThumbnailUrl().toLowerCase(Locale.getDefault());
        } else {
            thumbnailUrl = imgInfo.getThumbnailUrl();
        }
        if (displayMsgType != 30 && displayMsgType != 31 && displayMsgType != 32) {
            if (displayMsgType != 3 && displayMsgType != 1 && displayMsgType != 5) {
                if (displayMsgType == 28 || displayMsgType == 27 || displayMsgType == 29) {
                    String filePath = ImageCachePathUtil.getThumbnailPath(thumbnailUrl);
                    LogUtil.i(TAG, "CFACE::addCustomFace filePath:" + filePath);
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }
                    File file = new File(filePath);
                    // An already cached non-empty file is saved directly; otherwise the download
                    // runs on TaskExecutor and saves on success.
                    if (file.exists() && file.length() > 0L) {
                        saveCustomFaceAsync(information, index, filePath, null, callback);
                        return;
                    }
                    TaskExecutor.getInstance().submit(
                            () -> requestFullImage(information, imgInfo, index, filePath, callback));
                }
            } else {
                String filePath = ImageCachePathUtil.getThumbnailPath(thumbnailUrl);
                LogUtil.i(TAG, "CFACE::addCustomFace filePath:" + filePath);
                if (TextUtils.isEmpty(filePath)) {
                    return;
                }
                File file = new File(filePath);
                if (file.exists() && file.length() > 0L) {
                    saveCustomFaceAsync(information, index, filePath, null, callback);
                    return;
                }
                TaskExecutor.getInstance().submit(
                        () -> requestThumbnailImage(information, imgInfo, index, filePath, callback));
            }
        } else {
            String filePath = ImageCachePathUtil.getOriginalPath(thumbnailUrl);
            LogUtil.i(TAG, "CFACE::addCustomFace filePath:" + filePath);
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File file = new File(filePath);
            if (file.exists() && file.length() > 0L) {
                saveCustomFaceAsync(information, index, filePath, null, callback);
                return;
            }
            TaskExecutor.getInstance().submit(
                    () -> requestOriginalImage(information, imgInfo, index, filePath, callback));
        }
    }

    /**
     * With a chat message that has a body, saveCustomFace finds the face by parsing that message;
     * otherwise a new ExpressContent is built from md5, type and name, so md5 must be non-null
     * there. A missing or empty file only logs and does not call the callback.
     */
    public void addCustomFaceFromPath(String filePath, ChatInformation information, int index, String name,
            String md5, String fileType, CustomFaceCallback callback) {
        if (!NetworkUtil2.isConnected()) {
            callback.onFailure(707);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "CFACE::addCustomFace FROM LOCAL/WEB BUT filePath is null.");
            callback.onFailure(100);
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "addCustomFace failed: filePath empty");
            return;
        }
        File file = new File(filePath);
        if (file.exists() && file.length() > 0L) {
            if (information != null && !TextUtils.isEmpty(information.getMsgBody())) {
                saveCustomFaceAsync(information, index, filePath, null, callback);
            } else {
                ExpressContent content = new ExpressContent();
                content.setGroupId(0);
                // Stored md5s are lower case, matching how saveCustomFace builds items and how it
                // looks up duplicates.
                content.setMd5(md5.toLowerCase(Locale.getDefault()));
                content.setFileType(fileType);
                content.setName(name);
                content.setState(0);
                content.setOriginType(0);
                saveCustomFaceAsync(null, 0, filePath, content, callback);
            }
            return;
        }
        LogUtil.e(TAG, "addCustomFace failed: file length < 0");
    }

    /**
     * Missing key or URL, no storage or no network return silently. Only downloadType 1 builds an
     * item, with its download folder derived from the group key. If the queue refuses the item,
     * the group's memory cache and database rows are cleared so a later request fetches it again.
     */
    public void enqueueEmotionPackageDownload(String key, String url, String name, int downloadType) {
        LogUtil.w(TAG, "msgemoji 表情包加入队列: " + name);
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
            if (!MobileUtil.isSdcardAvailable()) {
                return;
            }
            if (!NetworkUtil2.isConnected()) {
                return;
            }
            DownloadItem item = null;
            if (downloadType == 1) {
                String downloadDir = ExpressionHelper.getDynamicDownloadDir(key);
                item = new DownloadItem(key, url, downloadDir);
            }
            if (!TextUtils.isEmpty(name) && item != null) {
                item.setName(name);
            }
            if (item != null && downloadQueue.add(item)) {
                item.setListener(dynamicDownloadListener);
                item.submit(downloadManager.getExecutor());
            } else {
                LogUtil.e(TAG, "msgemoji 加入队列失败！");
                if (item != null && !TextUtils.isEmpty(item.getResourceId())) {
                    clearEmotionCache(item.getResourceId(), true);
                }
            }
        }
    }

    /**
     * Like the group variant but keyed by package id, with toasts instead of silence for storage,
     * network and queue failures; a negative id or empty URL does nothing.
     */
    public void enqueueEmotionDownload(int packageId, String url, String name, int downloadType) {
        if (packageId > -1 && !TextUtils.isEmpty(url)) {
            if (!MobileUtil.isSdcardAvailable()) {
                Toast.makeText(HiApplication.context, R.string.sdcard_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!NetworkUtil2.isConnected()) {
                Toast.makeText(HiApplication.context, R.string.network_not_available, Toast.LENGTH_SHORT).show();
                return;
            }
            DownloadItem item = null;
            if (downloadType == 1) {
                String downloadDir = ExpressionHelper.getPackageDownloadDir(packageId);
                item = new DownloadItem(packageId, url, downloadDir);
            }
            if (!TextUtils.isEmpty(name) && item != null) {
                item.setName(name);
            }
            if (item != null && downloadQueue.add(item)) {
                item.setListener(packageDownloadListener);
                item.submit(downloadManager.getExecutor());
            } else {
                Toast.makeText(HiApplication.context, R.string.add_download_queue_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The drawable cache and its flag are reset under the same lock preloadDrawables uses, so a
     * later preload loads everything again.
     */
    public void clearExpressions() {
        PACKAGE_EMOTIONS.clear();
        CUSTOM_EMOTIONS.clear();
        synchronized (DRAWABLE_CACHE) {
            DRAWABLE_CACHE.clear();
            drawablesLoaded = false;
        }
    }

    /**
     * Fills PACKAGE_EMOTIONS only for packages not cached yet; packages whose emotion list is
     * empty are not stored, so the next call queries them again.
     */
    public void buildAllEmotionsDataInfo() {
        EmotionPackageDBUtil packageDbUtil = EmotionPackageDBUtil.getInstance();
        if (packageDbUtil == null) {
            LogUtil.e(TAG, "buildAllEmotionsDataInfo::EmotionPackageDBUtil is null");
            return;
        }
        EmotionDbUtil emotionDbUtil = EmotionDbUtil.getInstance();
        if (emotionDbUtil == null) {
            LogUtil.e(TAG, "buildAllEmotionsDataInfo::EmotionDBUtil is null");
            return;
        }
        for (EmotionPackage emotionPackage : packageDbUtil.getDownloadedList()) {
            if (emotionPackage == null) {
                continue;
            }
            SparseArray<List<ExpressContent>> packageEmotions = PACKAGE_EMOTIONS;
            if (packageEmotions.indexOfKey(emotionPackage.emotionId) >= 0) {
                continue;
            }
            List<ExpressContent> list = emotionDbUtil.findByPackageId(emotionPackage.emotionId);
            if (list != null && list.size() > 0) {
                packageEmotions.put(emotionPackage.emotionId, list);
            }
        }
    }

    /**
     * Double-checked on the volatile flag and the DRAWABLE_CACHE lock; the NORMAL, OFFICE and
     * BUBBLE tables are loaded in turn, ids already cached are skipped and missing resources are
     * logged, and the flag is set only after all three.
     */
    public void preloadDrawables(Context context) {
        if (drawablesLoaded) {
            return;
        }
        synchronized (DRAWABLE_CACHE) {
            if (drawablesLoaded) {
                return;
            }
            List<Integer> primaryIds = EmotionTable.NORMAL.resIds;
            for (int index = 0; index < primaryIds.size(); index++) {
                SparseArray<Drawable> cache = DRAWABLE_CACHE;
                if (cache.indexOfKey(primaryIds.get(index).intValue()) < 0) {
                    try {
                        Drawable drawable = DrawableUtils.getDrawable(context, primaryIds.get(index).intValue());
                        if (drawable != null) {
                            cache.put(primaryIds.get(index).intValue(), drawable);
                        }
                    } catch (Resources.NotFoundException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
            List<Integer> secondaryIds = EmotionTable.OFFICE.resIds;
            for (int index = 0; index < secondaryIds.size(); index++) {
                SparseArray<Drawable> cache = DRAWABLE_CACHE;
                if (cache.indexOfKey(secondaryIds.get(index).intValue()) < 0) {
                    try {
                        Drawable drawable = DrawableUtils.getDrawable(context, secondaryIds.get(index).intValue());
                        if (drawable != null) {
                            cache.put(secondaryIds.get(index).intValue(), drawable);
                        }
                    } catch (Resources.NotFoundException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
            List<Integer> tertiaryIds = EmotionTable.BUBBLE.resIds;
            for (int index = 0; index < tertiaryIds.size(); index++) {
                SparseArray<Drawable> cache = DRAWABLE_CACHE;
                if (cache.indexOfKey(tertiaryIds.get(index).intValue()) < 0) {
                    try {
                        Drawable drawable = DrawableUtils.getDrawable(context, tertiaryIds.get(index).intValue());
                        if (drawable != null) {
                            cache.put(tertiaryIds.get(index).intValue(), drawable);
                        }
                    } catch (Resources.NotFoundException e) {
                        LogUtil.e(TAG, "", e);
                    }
                }
            }
            drawablesLoaded = true;
        }
    }

    /**
     * With 5 stored custom faces the list becomes 6 entries, and buildPackageEmotions turns entry
     * 0 into the add button.
     */
    public synchronized void buildCustomEmotionsDataInfo() {
        List<ExpressContent> customEmotions = CUSTOM_EMOTIONS;
        customEmotions.clear();
        // placeholder for the "add" button
        customEmotions.add(new ExpressContent());
        List<ExpressContent> list = getCustomEmotionList();
        if (list != null && list.size() > 0) {
            customEmotions.addAll(list);
        }
        LogUtil.d(TAG, "CFACE::buildCustomEmotionsDataInfo size: " + customEmotions.size());
    }

    /**
     * Walks the downloaded packages from last to first, so for a keyword present in several
     * packages the earliest package in the list is written last and wins. Each emotion gets its
     * package id and expType 3, and getKeyword must not be null. If either database helper is
     * missing, the map stays empty.
     */
    public synchronized void buildDownloadEmotionCache() {
        LogUtil.d(TAG, "FaceTips::buildDownloadEmotionCache");
        DOWNLOAD_EMOTION_MAP.clear();
        EmotionPackageDBUtil packageDbUtil = EmotionPackageDBUtil.getInstance();
        EmotionDbUtil emotionDbUtil = EmotionDbUtil.getInstance();
        if (packageDbUtil != null && emotionDbUtil != null) {
            List<EmotionPackage> packages = packageDbUtil.getDownloadedList();
            if (packages != null && packages.size() != 0) {
                for (int index = packages.size() - 1; index >= 0; index--) {
                    EmotionPackage emotionPackage = packages.get(index);
                    List<ExpressContent> emotions = emotionDbUtil.findByPackageId(emotionPackage.emotionId);
                    if (emotions != null && emotions.size() != 0) {
                        for (ExpressContent content : emotions) {
                            content.setPackageId(emotionPackage.emotionId);
                            content.expType = 3;
                            String key = content.getKeyword().toLowerCase(Locale.getDefault());
                            DOWNLOAD_EMOTION_MAP.put(key, content);
                        }
                    }
                }
            }
            return;
        }
        LogUtil.e(TAG, "FaceTips::buildDownloadEmotionCache null dbUtil");
    }

    /**
     * Result 0 means the save went on to the cloud upload, whose callback reports the outcome;
     * other codes go straight to onFailure: 200 duplicate, 201 limit reached, 103 thumbnail, 300
     * missing file, 400 no face found, 500 copy failed.
     */
    public void onCustomFaceSaved(int result, CustomFaceCallback callback) {
        LogUtil.d(TAG, "CFACE::saveCustomFace result:" + result);
        if (result != 0) {
            callback.onFailure(result);
        }
    }

    /**
     * Puts the fixed bar entries first (one, an optional office bear, an optional bear, one more),
     * then one expType-3 entry per downloaded package. With both toggles on and 2 downloaded
     * packages the bar has 6 entries and 2 is returned; without a database helper 0 is returned
     * and the bar is left as it was.
     */
    public synchronized int buildEmotionBarDataInfo() {
        List<ExpressPackage> packages = new ArrayList<>(4);
        packages.add(new ExpressPackage());
        if (MiscToggles.isFaceBearInOfficeEnabled()) {
            packages.add(new ExpressPackage());
        }
        if (MiscToggles.isFaceBearEnabled()) {
            packages.add(new ExpressPackage());
        }
        packages.add(new ExpressPackage());
        EmotionPackageDBUtil dbUtil = EmotionPackageDBUtil.getInstance();
        if (dbUtil == null) {
            LogUtil.e(TAG, "buildEmotionBarDataInfo::EmotionPackageDBUtil is null");
            return 0;
        }
        List<EmotionPackage> emotionPackages = dbUtil.getDownloadedList();
        for (EmotionPackage emotionPackage : emotionPackages) {
            ExpressPackage expressPackage = new ExpressPackage();
            expressPackage.expType = 3;
            expressPackage.builtIn = false;
            expressPackage.id = emotionPackage.emotionId;
            expressPackage.name = emotionPackage.name;
            packages.add(expressPackage);
        }
        setExpressPackages(packages);
        return emotionPackages.size();
    }

    /**
     * Reads the config from the expression folder named after the package id. Each parsed emotion
     * gets the package id as group and origin type 1, the package's old rows are deleted before
     * the new ones are saved, and the list is cached. An empty config returns true and leaves
     * database and cache untouched.
     */
    public boolean parseEmotionPackageConfig(int packageId, String configFile) {
        List<ExpressContent> list = parseEmotionConfig(StoragePaths.EXPRESSION_DIR + packageId + "/", configFile);
        if (list == null) {
            return false;
        }
        if (list.isEmpty()) {
            return true;
        }
        for (ExpressContent content : list) {
            content.setGroupId(packageId);
            content.setOriginType(1);
        }
        EmotionDbUtil.getInstance().deleteByIds2(new long[]{packageId});
        EmotionDbUtil.getInstance().saveAll(list);
        PACKAGE_EMOTIONS.put(packageId, list);
        return true;
    }

    /**
     * Each queued item is cancelled, its status reset to 0 and removed, and the queue is cleared
     * at the end.
     */
    public void cancelAllDownloads() {
        for (Map.Entry<String, Object> entry : downloadQueue.getTaskMap().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DownloadItem) {
                DownloadItem item = (DownloadItem) value;
                LogUtil.i(TAG, "Express::cancel download: " + item.getResourceId());
                item.cancel();
                updateDownloadStatus(item, 0);
                downloadManager.getQueue().remove(item);
            }
        }
        downloadQueue.clear();
    }

    /**
     * An empty key queries all three built-in groups with the ctag stored on each group's first
     * row, leaving out groups without rows; a non-empty key forces a full fetch of that group with
     * an empty ctag. The handler always returns 200.
     */
    public void requestEmotionPackages(String groupKey) {
        ArrayOfQueryEmojiItem queryItems = new ArrayOfQueryEmojiItem();
        if (TextUtils.isEmpty(groupKey)) {
            LogUtil.d(TAG, "msgemoji Express::表情包非强制拉取");
            String[] groupKeys = {"EMOJI_NORMAL", "EMOJI_OFFICEBEAR", "EMOJI_GRAYBEAR"};
            for (int index = 0; index < 3; index++) {
                String key = groupKeys[index];
                QueryEmojiItem queryItem = new QueryEmojiItem();
                List<DynamicEmotion> emotions = DynamicEmotionDbUtil.getInstance().findByKey(key);
                if (emotions.size() > 0) {
                    String ctag = emotions.get(0).getCtag();
                    queryItem.setGroupKey(key);
                    queryItem.setCtag(ctag);
                    queryItems.add(queryItem);
                }
            }
        } else {
            LogUtil.d(TAG, groupKey + " msgemoji Express::表情包强制拉取");
            QueryEmojiItem queryItem = new QueryEmojiItem();
            queryItem.setGroupKey(groupKey);
            queryItem.setCtag("");
            queryItems.add(queryItem);
        }
        CoreChannelApi.getDynamicEmojiConfigAsync(ElveRenManager.env, queryItems,
                new ChannelEventHandler.DynamicEmojiConfigHandler() {
            @Override
            public int handleDynamicEmojiConfigReply(int code, ArrayOfEmojiGroup groups, int extra) {
                LogUtil.d(TAG, "msgemoji Express::表情包hicore返回code: " + code);
                if (code == 200) {
                    for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
                        EmojiGroup group = groups.get(groupIndex);
                        // Group code 210 means no change, so nothing is cleared or downloaded for
                        // that group.
                        if (group.getEmojiCode() == 210) {
                            LogUtil.d(TAG, group.getKey() + " msgemoji Express::表情包无变化");
                        } else {
                            ArrayOfEmojiItem emojiList = group.getEmojiList();
                            ArrayOfEmojiItem deleteList = group.getDeleteList();
                            if (emojiList.size() != 0 || deleteList.size() != 0) {
                                // Memory and database are cleared before the new rows are written,
                                // so a group is never mixed from old and new lists.
                                ExpressionLogic.this.clearEmotionCache(group.getKey(), true);
                                String groupDir = EXPRESSION_PATH + group.getKey() + "/";
                                List<DynamicEmotion> emotions = new ArrayList<>();
                                // Current emojis get positions 0 to n-1 and state "0"; deleted
                                // ones follow with state "1". With 3 current and 2 deleted,
                                // positions are 0, 1, 2 and then 3, 4.
                                for (int index = 0; index < emojiList.size(); index++) {
                                    DynamicEmotion emotion = new DynamicEmotion(index, group.getKey(),
                                            emojiList.get(index).getName(), emojiList.get(index).getEmojiId(),
                                            groupDir + emojiList.get(index).getEmojiId() + "_90."
                                                    + emojiList.get(index).getType(),
                                            "0", 4, group.getSort(), group.getCtag(), emojiList.get(index).getType(),
                                            emojiList.get(index).getSort());
                                    emotions.add(emotion);
                                }
                                for (int index = 0; index < deleteList.size(); index++) {
                                    emotions.add(new DynamicEmotion(emojiList.size() + index, group.getKey(),
                                            deleteList.get(index).getName(), deleteList.get(index).getEmojiId(),
                                            groupDir + deleteList.get(index).getEmojiId() + "_90."
                                                    + deleteList.get(index).getType(),
                                            "1", 4, group.getSort(), group.getCtag(), deleteList.get(index).getType(),
                                            deleteList.get(index).getSort()));
                                }
                                if (emotions.size() > 0) {
                                    DynamicEmotionDbUtil.getInstance().replaceAll(emotions);
                                }
                                // Rows are written before the zips are queued, so the download
                                // listener finds the rows when it refreshes the cache.
                                ExpressionLogic.this.enqueueEmojiGroupDownloads(group);
                            }
                        }
                    }
                } else {
                    // On a failed query every stored group is marked state 5, so the locally
                    // stored files are used.
                    List<DynamicEmotion> emotions = DynamicEmotionDbUtil.getInstance().findAllKeys();
                    if (emotions.size() == 0) {
                        return 200;
                    }
                    for (DynamicEmotion emotion : emotions) {
                        ExpressionLogic.this.updatePackageState(emotion.getGroupKey(), 5);
                    }
                }
                return 200;
            }
        });
    }

    // Compares the number of files on disk (minus one) with the emoji count stored in the database
    public boolean isPackageComplete(String groupKey) {
        File file = new File(EXPRESSION_PATH + groupKey);
        if (!file.exists()) {
            return false;
        }
        File[] files;
        int length;
        if (file.isDirectory() && (files = file.listFiles()) != null) {
            length = files.length;
        } else {
            length = 0;
        }
        int count = DynamicEmotionDbUtil.getInstance().countByKey(groupKey);
        // One folder entry is not counted: 41 entries give 40, which must equal the database
        // count; a path that is not a directory gives -1 and so never matches a non-negative
        // count.
        int total = length - 1;
        LogUtil.d(TAG, groupKey + " msgemoji Express::表情包数量磁盘检测,total: " + total + " count: " + count);
        return total == count;
    }

    /**
     * Clears only memory for the first emotion's group, keeping its rows, then fills the
     * EMOJI_NORMAL lists from the given rows, skipping entries of other groups, and notifies
     * listeners. An empty list changes nothing.
     */
    public synchronized void loadPackageEmotionCache(String groupKey, List<DynamicEmotion> emotions) {
        if (emotions.size() == 0) {
            return;
        }
        clearEmotionCache(emotions.get(0).getGroupKey(), false);
        if (TextUtils.equals(groupKey, "EMOJI_NORMAL")) {
            DELETED_EMOTIONS.addAll(DynamicEmotionDbUtil.getInstance().findDeletedByKey("EMOJI_NORMAL"));
        }
        for (DynamicEmotion emotion : emotions) {
            String path = EXPRESSION_PATH + emotion.getGroupKey() + "/" + emotion.getEmojiId() + "_90."
                    + emotion.getType();
            String emotionGroup = emotion.getGroupKey();
            if (!emotionGroup.equals("EMOJI_NORMAL")) {
                continue;
            }
            EMOTION_CODES.add("[" + emotion.getName() + "]");
            EMOTION_IDS.add(emotion.getEmojiId());
            EMOTION_BITMAPS.put(emotion.getEmojiId(), BitmapFactory.decodeFile(path, null));
        }
        notifyDynamicListeners();
    }

    /**
     * EMOJI_NORMAL_120 is ignored completely; memory is cleared only for EMOJI_NORMAL, while rows
     * of any other key are deleted when clearDatabase is true. Listeners are notified in every
     * other case.
     */
    public void clearEmotionCache(String groupKey, boolean clearDatabase) {
        if (TextUtils.equals(groupKey, "EMOJI_NORMAL_120")) {
            return;
        }
        LogUtil.d(TAG, groupKey + " msgemoji Express::表情包内存清除,数据库清除： " + clearDatabase);
        if (groupKey.equals("EMOJI_NORMAL")) {
            EMOTION_CODES.clear();
            EMOTION_IDS.clear();
            EMOTION_BITMAPS.clear();
            DELETED_EMOTIONS.clear();
        }
        if (clearDatabase) {
            DynamicEmotionDbUtil.getInstance().deleteWhere("key=?", new String[]{groupKey});
        }
        notifyDynamicListeners();
    }

    public void registerDynamicListener(DynamicEmotionListener listener) {
        LogUtil.w(TAG, "msgemoji::registerDynamicEmotionListener: " + listener);
        // Duplicates are detected with equals, so a listener registered twice is called once.
        if (dynamicListeners.contains(listener)) {
            return;
        }
        dynamicListeners.add(listener);
    }

    public void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * A newly built AsyncTask is PENDING, so it runs; THREAD_POOL_EXECUTOR lets several saves run
     * at once, and the task holds this instance only weakly.
     */
    @SuppressLint("NewApi")
    public void saveCustomFaceAsync(ChatInformation information, int index, String filePath, ExpressContent emotion,
            CustomFaceCallback callback) {
        AsyncTask<Void, Integer, Integer> task = new SaveCustomFaceTask(this, information, index, filePath, emotion,
                callback);
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Runs in the background and returns a result code. It refuses at 400 stored faces, picks the
     * face from the given item or from the message XML, rejects md5 duplicates, creates the
     * thumbnail and the face file when they are missing, then starts the cloud upload. Returning 0
     * means the upload callback, not onCustomFaceSaved, reports the outcome.
     */
    public int saveCustomFace(ChatInformation information, int index, String filePath, ExpressContent emotion,
            CustomFaceCallback callback) {
        String msgBody;
        if (information == null) {
            msgBody = "";
        } else {
            msgBody = information.getMsgBody();
        }
        LogUtil.d(TAG, "CFACE::saveCustomFace msgBody:" + msgBody);
        if (getEmotionPackageCustomEmotions(0).size() >= 400) {
            LogUtil.w(TAG, "CFACE::saveCustomFace max count limit.");
            return 201;
        }
        File file = new File(filePath);
        if (file.exists() && file.length() > 0L) {
            ExpressContent content;
            if (emotion == null) {
                List<ExpressContent> list = parseEmotionsFromMsgXml(msgBody);
                content = null;
                if (list != null && list.size() > 0) {
                    // A single face in the message is taken as is; with several, the one whose md5
                    // matches the file is chosen, e.g. the second of three when its md5 equals the
                    // file's.
                    if (list.size() == 1) {
                        content = list.get(0);
                    } else {
                        String fileMd5 = FileUtil2.getMd5(filePath);
                        if (!TextUtils.isEmpty(fileMd5)) {
                            // pick the face from the message whose md5 matches the file
                            for (ExpressContent item : list) {
                                if (item != null && !TextUtils.isEmpty(item.getMd5())
                                        && item.getMd5().equalsIgnoreCase(fileMd5)) {
                                    content = item;
                                    break;
                                }
                            }
                        }
                    }
                }
                // If the message gives no match, a face is built from the file itself; origin type
                // is 1 when the image's display type is 6, else 0.
                if (content == null && information != null) {
                    LogUtil.w(TAG, "CFACE::saveCustomFace resume src to face.");
                    String fileMd5 = FileUtil2.getMd5(filePath);
                    if (!TextUtils.isEmpty(fileMd5)) {
                        String name = FileUtil2.getFileName(filePath);
                        if (TextUtils.isEmpty(name)) {
                            LogUtil.w(TAG, "CFACE::saveCustomFace NAME missing.");
                            name = fileMd5;
                        }
                        String fileType = getFileType(filePath);
                        if (TextUtils.isEmpty(fileType)) {
                            LogUtil.w(TAG, "CFACE::saveCustomFace TYPE missing.");
                            fileType = "jpg";
                        }
                        int originType = information.getImgInfoList().get(index).getDisplayImgType() == 6
                                ? 1
                                : 0;
                        content = new ExpressContent();
                        content.setGroupId(0);
                        content.setMd5(fileMd5.toLowerCase(Locale.getDefault()));
                        content.setFileType(fileType);
                        content.setName(name);
                        content.setState(0);
                        content.setOriginType(originType);
                    }
                }
            } else {
                content = emotion;
            }
            if (content == null) {
                return 400;
            }
            // Duplicates are found by md5 among custom faces; this is the code 200 that batch
            // creation handles.
            if (countEmotionsByKey(content.getMd5(), true) > 0) {
                LogUtil.w(TAG, "CFACE::saveCustomFace Add Duplicate.");
                return 200;
            }
            String thumbName = content.getMd5() + ".png";
            String thumbPath = StoragePaths.CUSTOM_FACE_THUMB_DIR + thumbName;
            LogUtil.d(TAG, "CFACE::saveCustomFace Create New Thumb File:" + thumbPath);
            // An existing thumbnail with the same md5 is reused, so only missing ones are created.
            if (!new File(thumbPath).exists()) {
                ImageCompressedResult result = createThumbnailFile(filePath, content.getMd5());
                LogUtil.i(TAG, "CFACE::Compress Thumb Result: " + result.result + " path:" + result.path
                        + " md5: " + result.md5 + " size: " + result.size);
                if (result.result != 1) {
                    LogUtil.e(TAG, "CFACE::saveCustomFace Compress Thumb fail.");
                    return 103;
                }
            }
            String faceName = content.getMd5() + "." + content.getFileType();
            String facePath = StoragePaths.CUSTOM_FACE_DIR + faceName;
            LogUtil.d(TAG, "CFACE::saveCustomFace CREATE NEW FILE:" + facePath);
            int copyResult;
            if (!new File(facePath).exists()) {
                // Files up to 1 MiB are copied as they are; larger ones are compressed to at most
                // 1 MiB in ARGB_8888, and any result other than 1 fails with code 500.
                if (new File(filePath).length() <= 1048576L) {
                    copyResult = ExpressionHelper.copyFile(filePath, facePath);
                } else if (BitmapLoader.lubanCompress(filePath, StoragePaths.CUSTOM_FACE_DIR, faceName, 1048576L,
                        Bitmap.Config.ARGB_8888, false, false, false).result != 1) {
                    copyResult = -1;
                } else {
                    copyResult = 0;
                }
            } else {
                copyResult = 0;
            }
            if (copyResult == -1) {
                return 500;
            }
            StickerSyncLogic.getInstance().addCustomStickerToCloud(content, callback);
            return 0;
        }
        return 300;
    }

    /**
     * Always builds the 90px path with a png extension, while the cache loaders use each emoji's
     * own type.
     */
    public static String buildEmotionPath(String groupKey, String emojiId) {
        return EXPRESSION_PATH + groupKey + "/" + emojiId + "_90.png";
    }

    /**
     * Runs on a TaskExecutor thread; the synchronized createCustomFaceFromFile makes concurrent
     * creations run one at a time.
     */
    private void createCustomFaceInternal(String path, long size, CustomFaceCallback callback) {
        createCustomFaceFromFile(path, size, callback);
    }

    public void setProgressListener(IExpressionProgressListener listener) {
        progressListener = listener;
    }

    /**
     * 表情商店退出时调用，不再持有其列表加载任务和进度监听
     */
    public void release() {
        emotionListLoader = null;
        progressListener = null;
    }

    /**
     * Decompresses the group's zip into destination through WebAppManager. On success it reloads
     * the group's cache with state 5 and deletes the zip; on failure it clears the group from
     * memory and database and deletes the zip and destination. The 120px variant only has its
     * files handled.
     */
    public void compressEmotionPackage(File zipFile, File destination, DownloadItem item) {
        WebAppManager.getInstance().decompressFile(zipFile.getAbsolutePath(), destination.getAbsolutePath(), true,
                new FileCallback() {
            @Override
            public void onFailure(FileStatus status, String message) {
                LogUtil.e(TAG, item.getResourceId() + " msgemoji Express::表情包压缩失败, status: " + status
                        + " message: " + message);
                if (!TextUtils.equals(item.getResourceId(), "EMOJI_NORMAL_120")) {
                    ExpressionLogic.this.clearEmotionCache(item.getResourceId(), true);
                }
                if (zipFile.exists() && !zipFile.delete()) {
                    LogUtil.e(TAG, " msgemoji downloadEnded del file failed: " + zipFile.getAbsolutePath());
                }
                // File.delete only removes a file or an empty directory, so a partly filled
                // destination may remain; the failure is only logged.
                if (destination.exists() && !destination.delete()) {
                    LogUtil.e(TAG, " msgemoji downloadEnded del destination failed: "
                            + destination.getAbsolutePath());
                }
            }

            @Override
            public void onSuccess(String path) {
                LogUtil.w(TAG, path + " msgemoji Express::表情包压缩完成");
                if (!TextUtils.equals(item.getResourceId(), "EMOJI_NORMAL_120")) {
                    ExpressionLogic.this.refreshEmotionCache(item.getResourceId(), 5);
                }
                if (zipFile.exists() && !zipFile.delete()) {
                    LogUtil.e(TAG, " msgemoji downloadEnded del file failed");
                }
                LogUtil.w(TAG, path + " msgemoji Express::表情包处理完成！");
            }
        });
    }

    public int getEmotionPackageSize() {
        return EmotionPackageDBUtil.getInstance().countAll();
    }

    @NonNull
    public List<ExpressContent> getEmotionPackageCustomEmotions(int packageId) {
        return EmotionDbUtil.getInstance().findByPackageId(packageId);
    }

    public int getEmotionPackageCount() {
        return EmotionPackageDBUtil.getInstance().countDownloaded();
    }

    public int getMaxOrder() {
        return EmotionPackageDBUtil.getInstance().getMaxOrderNum();
    }

    /**
     * Read-only view of the current list; buildEmotionBarDataInfo swaps in a new list instead of
     * changing this one.
     */
    public List<ExpressPackage> getExpressPackages() {
        return Collections.unmodifiableList(expressPackages);
    }

    /**
     * Runs the synchronized rebuild on a TaskExecutor thread.
     */
    public void buildDownloadEmotionCacheAsync() {
        TaskExecutor.getInstance().execute(this::buildDownloadEmotionCache);
    }

    public void loadDefaultEmotionPackagesAsync() {
        TaskExecutor.getInstance().execute(() -> loadDefaultEmotionPackages());
    }

    public void syncEmotionPackagesAsync() {
        TaskExecutor.getInstance().execute(() -> syncEmotionPackages());
    }

    /**
     * Collects one ExpressContent per cface or img element, taking name, type, md5 and origin from
     * the n, t, md5 and o attributes. SAXParserFactory.newInstance() is not namespace-aware by
     * default, so localName may be empty and qName is checked too.
     */
    public static class EmotionXmlHandler extends DefaultHandler {
        public final List<ExpressContent> emotions = new ArrayList<>();

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if (!"cface".equals(localName) && !"img".equals(localName) && !"cface".equals(qName)
                    && !"img".equals(qName)) {
                return;
            }
            ExpressContent content = new ExpressContent();
            content.setGroupId(0);
            content.setName(attributes.getValue("n"));
            content.setFileType(attributes.getValue("t"));
            content.setMd5(attributes.getValue("md5"));
            try {
                // A missing "o" makes Integer.parseInt throw NumberFormatException, so the origin
                // type falls back to 0; "1" gives 1.
                content.setOriginType(Integer.parseInt(attributes.getValue("o")));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "", e);
                content.setOriginType(0);
            }
            emotions.add(content);
        }

        public List<ExpressContent> getEmotions() {
            return emotions;
        }
    }

    /**
     * Holds the manager weakly; if it has been collected, doInBackground returns null and
     * onPostExecute does nothing.
     */
    public static class SaveCustomFaceTask extends AsyncTask<Void, Integer, Integer> {
        public final WeakReference<ExpressionLogic> managerRef;
        public final ChatInformation information;
        public final int position;
        public final String msgPath;
        public final ExpressContent emotionItem;
        public final CustomFaceCallback callback;

        public SaveCustomFaceTask(ExpressionLogic expressionLogic, ChatInformation information, int position,
                String msgPath, ExpressContent emotionItem, CustomFaceCallback callback) {
            this.managerRef = new WeakReference<>(expressionLogic);
            this.information = information;
            this.position = position;
            this.msgPath = msgPath;
            this.emotionItem = emotionItem;
            this.callback = callback;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            ExpressionLogic expressionLogic = managerRef.get();
            if (expressionLogic != null) {
                return expressionLogic.saveCustomFace(information, position, msgPath, emotionItem, callback);
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            ExpressionLogic expressionLogic = managerRef.get();
            if (expressionLogic != null) {
                expressionLogic.onCustomFaceSaved(result, callback);
            }
        }
    }

    /**
     * Failure codes used in this class: 100 missing input, 101 empty md5, 102 compression, 600
     * image download, 707 no network, plus the result codes of saveCustomFace.
     */
    public interface CustomFaceCallback {
        void onFailure(int code);

        void success();
    }

    /**
     * Called from notifyDynamicListeners whenever the dynamic emoji cache is cleared or refilled.
     */
    public interface DynamicEmotionListener {
        void onRefresh();
    }

    /**
     * Receives the package id and the progress value reported for that package's download.
     */
    public interface IExpressionProgressListener {
        void onProgress(int packageId, int progress);
    }
}

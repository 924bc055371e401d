/*
 * Wraps Fresco for the app's image views: initialize builds and installs the pipeline, and the
 * display and load methods build ImageRequests and bind them to SimpleDraweeView, PhotoDraweeView
 * or SubsamplingScaleImageView. The display and load methods start by building a string tag from
 * their arguments and calling shouldSkipViewTag or shouldSkipSubsamplingTag, which stores that tag
 * on the view, so a repeat call with identical arguments returns without reloading. The load
 * methods that take local file names show the best local image through a DraweeTask,
 * DraweeResizeTask or SubsamplingTask, and when the primary file is missing they pass the task to
 * submitDownloadTask wrapped in CallbackAdapter. When the download reports through that
 * DataSource2, the task reloads the view, posting to the main thread when needed. Subsampling
 * views are fed from the pipeline's main disk cache file, which getCachedFile finds.
 */
package app.imageloader;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.cache.common.NoOpCacheEventListener;
import com.facebook.cache.common.CacheKey;

import callback.ImageLoadCallback;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.NoOpImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.DefaultEncodedMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.core.DefaultExecutorSupplier;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.config10.DisplayConfig;
import app.config10.ImageCompressedResult;
import app.config10.ImageReportItem;
import app.config10.ImageResult;
import app.config10.StoragePaths;
import app.config10.SupportFileUtil;

import com.facebook.drawee.controller.BaseControllerListener;

import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;

import app.response.DataSource2;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.DraweeConfig;

import com.facebook.common.disk.NoOpDiskTrimmableRegistry;

import com.facebook.common.executors.CallerThreadExecutor;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

import app.imaging.FileDownloadListener;
import app.imaging.ControllerListener;
import app.imaging.ImageLogger;
import app.imaging.ImageRequestFactory;
import app.imaging.LoaderCallback;
import app.imaging.ResultConsumer;
import app.imaging.ResultListener;

import app.transfer.ImageDecoder;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;

import me.relex.photodraweeview.PhotoDraweeView;

import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.BitmapCounterConfig;
import com.facebook.imagepipeline.memory.BitmapCounterProvider;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.proxy.NullProxySelector;

import app.avatar.ImageAvatar;
import postprocess.UrlImageProcessor;

import com.facebook.imagepipeline.request.Postprocessor;

import app.imageload.ImageRequest2;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;

import com.facebook.drawee.drawable.ScalingUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;

import com.facebook.common.internal.Supplier;

import app.image5.ThumbManager;

import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;

import com.facebook.common.util.UriUtil;

/**
 * 图片加载最上层
 */
public class ImageLoader {
    /**
     * Connect, read and write timeouts for the OkHttp client built in initialize, each 5 * 1000 =
     * 5000 ms.
     */
    public static final int CONNECT_TIMEOUT_MS = 5 * 1000;
    public static final int READ_TIMEOUT_MS = 5 * 1000;
    public static final int WRITE_TIMEOUT_MS = 5 * 1000;

    /**
     * State codes passed to ImageCallback.onProgressUpdate and switched on in notifyProgress.
     * CallbackAdapter sends the same values as literals 0, 1 and 2 for download result codes 1, -1
     * and 2.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = 1;
    public static final int STATE_PROGRESS = 2;

    // 磁盘缓存名
    public static final String URL_CACHE_NAME = "url";
    // 磁盘缓存名
    public static final String THUMB_CACHE_NAME = "thumb";

    /**
     * Shared instance. It is volatile so that the double-checked locking in getInstance hands
     * other threads a fully constructed loader.
     */
    public static volatile ImageLoader instance = null;

    /**
     * Double-checked locking: the first, unsynchronized check keeps the common path free of
     * locking, and the second check inside the lock stops two threads that both saw null from
     * creating two loaders.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public long timestamp;
    /**
     * Receives type 10 downloads through notifyListener; while it is null those downloads are
     * dropped and their DataSource2 is never called.
     */
    public LoaderCallback fetchListener;
    /**
     * Supplies the ImageDecoder for getCacheInfo and receives notifyCacheChange and notifySuccess.
     * While it is null, all three do nothing or return null.
     */
    public ResultListener statusListener;
    /**
     * Delegate for getCacheEntry and notifyEvent. Until setRequestHandler is called, getCacheEntry
     * returns null and notifyEvent does nothing.
     */
    public ImageRequestFactory requestHandler;
    /**
     * Consumer for dispatchTask; reports passed in while it is null are discarded.
     */
    public ResultConsumer dispatcher;
    /**
     * Cached result of getPlaceholderBitmap, decoded again when it is null or recycled.
     */
    public Bitmap placeholderBitmap;

    /**
     * Optional sink for the log helpers below. Each helper checks it for null, so nothing is
     * logged until setLogger is called.
     */
    public ImageLogger logger;

    /**
     * The helpers map onto the logger as follows: logTrace calls v, logVerbose calls w, logWarn
     * calls e with a null throwable, logException calls e with the throwable, logEvent calls i and
     * logDebug calls d.
     */
    public void logTrace(String tag, String msg) {
        if (logger != null) {
            logger.v(tag, msg);
        }
    }

    public void logVerbose(String tag, String msg) {
        if (logger != null) {
            logger.w(tag, msg);
        }
    }

    public void logWarn(String tag, String msg) {
        if (logger != null) {
            logger.e(tag, msg, null);
        }
    }

    public void logException(String tag, String msg, Throwable ex) {
        if (logger != null) {
            logger.e(tag, msg, ex);
        }
    }

    public void logEvent(String tag, String msg) {
        if (logger != null) {
            logger.i(tag, msg);
        }
    }

    public void logDebug(String tag, String msg) {
        if (logger != null) {
            logger.d(tag, msg);
        }
    }

    public void setLogger(ImageLogger logger) {
        this.logger = logger;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Builds the pipeline configuration and hands it to Fresco. Call this before
     * any load method, because every load reaches the pipeline through Fresco.
     */
    public void initialize(Context context, Interceptor interceptor) {
        // Raw HashSet with nothing added. It is passed to setRequestListeners, so the pipeline
        // gets an empty set of request listeners.
        HashSet requestListeners = new HashSet<>();

        DefaultCacheKeyFactory imageCacheKeyFactory = DefaultCacheKeyFactory.getInstance();
        // Pool factory built from a default PoolConfig and passed to setPoolFactory.
        PoolFactory callEvents = new PoolFactory(PoolConfig.newBuilder().build());
        // These four objects are shared by both DiskCacheConfigs below: one eviction comparator
        // supplier, a no-op error logger, a no-op event listener and a no-op trimmable registry.
        com.facebook.cache.disk.DefaultEntryEvictionComparatorSupplier factory = new com.facebook.cache.disk.DefaultEntryEvictionComparatorSupplier();
        com.facebook.cache.common.NoOpCacheErrorLogger keyFactory = com.facebook.cache.common.NoOpCacheErrorLogger.getInstance();
        NoOpCacheEventListener cacheReporter = NoOpCacheEventListener.getInstance();
        NoOpDiskTrimmableRegistry unique = NoOpDiskTrimmableRegistry.getInstance();

        // Main disk cache at StoragePaths.CACHE_DIR/url. getCachedFile, isInDiskCache and
        // resolveLocalFile read entries from it through ImagePipelineFactory.getMainFileCache.
        final DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(StoragePaths.CACHE_DIR))
                .setBaseDirectoryName(URL_CACHE_NAME)
                .setEntryEvictionComparatorSupplier(factory)
                .setCacheErrorLogger(keyFactory)
                .setCacheEventListener(cacheReporter)
                .setDiskTrimmableRegistry(unique)
                .build();

        // Second cache under the same base directory, in the thumb subdirectory. It becomes the
        // small image disk cache, which resolveLocalFile reads only after a miss in the main
        // cache.
        final DiskCacheConfig thumbDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(new File(StoragePaths.CACHE_DIR))
                .setBaseDirectoryName(THUMB_CACHE_NAME)
                .setEntryEvictionComparatorSupplier(factory)
                .setCacheErrorLogger(keyFactory)
                .setCacheEventListener(cacheReporter)
                .setDiskTrimmableRegistry(unique)
                .build();

        // Storage and file cache factories passed to setFileCacheFactory, which turns the two
        // configs above into the file caches.
        com.facebook.imagepipeline.core.DynamicDefaultDiskStorageFactory storageFactory = new com.facebook.imagepipeline.core.DynamicDefaultDiskStorageFactory();
        com.facebook.imagepipeline.core.DiskStorageCacheFactory fileCacheFactory = new com.facebook.imagepipeline.core.DiskStorageCacheFactory(storageFactory);
        SimpleProgressiveJpegConfig loggingRequestListener = new SimpleProgressiveJpegConfig();

        // Thread pools are sized from the core count Runtime reports, for example 8 on an
        // eight-core device.
        final DefaultExecutorSupplier executorSupplier =
                new DefaultExecutorSupplier(Runtime.getRuntime().availableProcessors());

        NoOpImageCacheStatsTracker cacheStatsTracker = NoOpImageCacheStatsTracker.getInstance();
        NoOpMemoryTrimmableRegistry trimRegistry = NoOpMemoryTrimmableRegistry.getInstance();
        // Bitmap memory cache limits come from the ActivityManager, so they scale with the memory
        // the device grants the app.
        DefaultBitmapMemoryCacheParamsSupplier memoryCacheParams = new DefaultBitmapMemoryCacheParamsSupplier(
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        DefaultEncodedMemoryCacheParamsSupplier progressiveJpegConfig = new DefaultEncodedMemoryCacheParamsSupplier();

        // Returns true on every call. It is passed to setIsPrefetchEnabledSupplier, so
        // prefetching, including prefetchToDiskCache, stays enabled.
        Supplier<Boolean> alwaysTrue = new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return true;
            }
        };

        // The interceptor is optional; when it is null the client is built without one, and the
        // remaining settings are the same.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        // NullProxySelector makes OkHttp connect directly, whatever proxy the system settings
        // name.
        builder.proxySelector(new NullProxySelector());

        OkHttpClient okHttpClient = builder
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .build();

        // Network images are fetched through this OkHttp client, so its timeouts and interceptor
        // apply to every http and https image request.
        ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClient);
        // Enables WebP support and prepare-to-draw. The byte range 0 to Integer.MAX_VALUE admits
        // bitmaps of every size, and the last true extends it to prefetched bitmaps.
        configBuilder.experiment()
                .setWebpSupportEnabled(true)
                .setBitmapPrepareToDraw(true, 0, Integer.MAX_VALUE, true);

        // Downsampling is on, so the ResizeOptions given by the display methods can shrink the
        // decoded size, not just the drawn size.
        ImagePipelineConfig config = configBuilder
                .setDownsampleEnabled(true)
                .setCacheKeyFactory(imageCacheKeyFactory)
                .setExecutorSupplier(executorSupplier)
                .setRequestListeners(requestListeners)
                .setPoolFactory(callEvents)
                .setImageCacheStatsTracker(cacheStatsTracker)
                .setMemoryTrimmableRegistry(trimRegistry)
                .setProgressiveJpegConfig(loggingRequestListener)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParams)
                .setEncodedMemoryCacheParamsSupplier(progressiveJpegConfig)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(thumbDiskCacheConfig)
                .setFileCacheFactory(fileCacheFactory)
                .setIsPrefetchEnabledSupplier(alwaysTrue)
                .build();

        // Changes the global default request config: requests that do not set progressive
        // rendering themselves render progressively. downloadToFile and the subsampling loaders
        // turn it off per request.
        ImagePipelineConfig.getDefaultImageRequestConfig().setProgressiveRenderingEnabled(true);

        DraweeConfig draweeSettings = new DraweeConfig.Builder()
                .setDrawDebugOverlay(false)
                .build();
        // The bitmap counter is set up before Fresco.initialize builds the pipeline; 384 is passed
        // straight to BitmapCounterConfig.
        BitmapCounterProvider.initialize(new BitmapCounterConfig(384));
        // Installs the pipeline globally. Every later Fresco.getImagePipeline and
        // ImagePipelineFactory.getInstance call in this class depends on this having run.
        Fresco.initialize(context, config, draweeSettings);
    }

    /**
     * Returns true only when the pipeline's isInDiskCache data source already holds TRUE and the
     * main file cache also returns a resource for the encoded key. If the data source has not
     * produced a result when getResult is read, the result is null and the method returns false,
     * even for an entry that exists.
     */
    public boolean isInDiskCache(Uri uri) {
        DataSource<Boolean> diskCacheResult = Fresco.getImagePipeline().isInDiskCache(uri);
        if (diskCacheResult == null) {
            return false;
        }
        ImageRequest request = ImageRequest.fromUri(uri);
        // Same key recipe as in getCachedFile: the encoded key for ImageRequest.fromUri(uri) with
        // a null caller context. Both methods therefore look up the same main cache entry.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        ImagePipelineFactory pipelineFactory = ImagePipelineFactory.getInstance();
        if (pipelineFactory.getMainFileCache().getResource(cacheKey) != null && diskCacheResult.getResult() != null && diskCacheResult.getResult()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the main disk cache file for uri. It returns null when isInDiskCache is false or
     * when the second lookup returns no resource. The subsampling paths use this file's path to
     * feed SubsamplingScaleImageView directly.
     */
    public File getCachedFile(Uri uri) {
        if (!isInDiskCache(uri)) {
            return null;
        }
        ImageRequest request = ImageRequest.fromUri(uri);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        ImagePipelineFactory pipelineFactory = ImagePipelineFactory.getInstance();
        BinaryResource resource = pipelineFactory.getMainFileCache().getResource(cacheKey);
        if (resource != null) {
            // The cache must return file-backed resources; any other BinaryResource type makes this
            // cast throw ClassCastException.
            FileBinaryResource fileResource = (FileBinaryResource) resource;
            return fileResource.getFile();
        }
        return null;
    }

    /**
     * Removes every image with this uri from the pipeline's memory and disk caches, so the next
     * getCachedFile for it returns null until it is fetched again.
     */
    public void evictFromCache(Uri uri) {
        Fresco.getImagePipeline().evictFromCache(uri);
    }

    /**
     * Maps filePath to a File. Content, file and android.resource URIs go through
     * SupportFileUtil.getPathFromUri with context and mimeType, and http and https URLs are looked
     * up in Fresco's two disk caches. Any other scheme, or a path UriUtil cannot parse, gives a
     * null scheme and returns null. An https URL found in neither cache also returns null.
     */
    public File resolveLocalFile(Context context, String filePath, String mimeType) {
        Uri uri = UriUtil.parseUriOrNull(filePath);
        String schema = UriUtil.getSchemeOrNull(uri);
        File file = null;

        if ("content".equals(schema)
                || "file".equals(schema)
                || "android.resource".equals(schema)) {
            String path = SupportFileUtil.getPathFromUri(context, uri, mimeType);
            // An empty or null path leaves file null rather than producing File("").
            if (!TextUtils.isEmpty(path)) {
                file = new File(path);
            }

        } else if ("http".equals(schema) || "https".equals(schema)) {
            // A URL that ImageRequest.fromUri rejects returns null before any cache is touched.
            ImageRequest request = ImageRequest.fromUri(filePath);
            if (request == null) {
                return null;
            }
            // This loader is passed as the caller context. DefaultCacheKeyFactory's encoded key is
            // built from the source uri, so it matches the null-context key used in isInDiskCache.
            CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, this);

            ImagePipelineFactory pipelineFactory = ImagePipelineFactory.getInstance();
            // The main file cache is checked first. The small image cache is read only when the main one has no
            // entry for the key.
            if (pipelineFactory.getMainFileCache().hasKey(cacheKey)) {
                BinaryResource resource = pipelineFactory.getMainFileCache().getResource(cacheKey);

                if (resource != null) {
                    FileBinaryResource fileResource = (FileBinaryResource) resource;
                    file = fileResource.getFile();
                }
            } else if (pipelineFactory.getSmallImageFileCache().hasKey(cacheKey)) {
                BinaryResource resource = pipelineFactory.getSmallImageFileCache().getResource(cacheKey);

                if (resource != null) {
                    FileBinaryResource fileResource = (FileBinaryResource) resource;
                    file = fileResource.getFile();
                }
            }
        }

        return file;
    }

    /**
     * Delegates to requestHandler.compressImage, passing attachId first and url second, the
     * reverse of this method's parameter order. Returns null when no handler is set.
     */
    @Nullable
    public ImageCompressedResult getCacheEntry(String url, String attachId, boolean isMine, long fileState) {
        if (requestHandler != null) {
            return requestHandler.compressImage(attachId, url, isMine, fileState);
        }
        return null;
    }

    /**
     * Forwards all nine arguments unchanged to requestHandler.writeImageCache; does nothing when
     * no handler is set.
     */
    public void notifyEvent(String url, String attachId, int imageSize, Bitmap.Config format,
                            int resId, boolean hasImage, boolean isChatSpace,
                            String displayId, boolean funnelEnabled) {
        if (requestHandler != null) {
            requestHandler.writeImageCache(url, attachId, imageSize, format, resId,
                    hasImage, isChatSpace, displayId, funnelEnabled);
        }
    }

    public void setRequestHandler(ImageRequestFactory handler) {
        this.requestHandler = handler;
    }

    /**
     * Replaces any earlier listener. Type 10 downloads use whichever listener is set when
     * submitDownloadTask runs.
     */
    public void setFetchListener(LoaderCallback listener) {
        this.fetchListener = listener;
    }

    public void setDispatcher(ResultConsumer dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * Hands task to the dispatcher; the report is lost when none is set.
     */
    public void dispatchTask(ImageReportItem task) {
        if (dispatcher != null) {
            dispatcher.accept(task);
        }
    }

    public void setStatusListener(ResultListener listener) {
        this.statusListener = listener;
    }

    /**
     * Downloads url into the disk cache without decoding it, then finds the cached file with
     * resolveLocalFile and reports it. The subscriber runs on CallerThreadExecutor, so listener
     * callbacks arrive on whatever thread the pipeline delivers on, not necessarily the main
     * thread.
     */
    public void prefetchToDiskCache(final String url, ResizeOptions options, final FileDownloadListener listener, final String name) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(options)
                .build();

        DataSource<Void> dataSource = Fresco.getImagePipeline().prefetchToDiskCache(request, this, Priority.MEDIUM);
        dataSource.subscribe(new BaseDataSubscriber<Void>() {
            @Override
            public void onNewResultImpl(@NonNull DataSource<Void> dataSource) {
                // Context is null, and name is passed as the mime type. For an http or https url,
                // resolveLocalFile's disk cache branch uses neither.
                File file = resolveLocalFile(null, url, name);
                if (listener == null) {
                    return;
                }

                // A prefetch that succeeds but whose file is in neither disk cache is still
                // reported through onFail.
                if (file != null && file.exists()) {
                    listener.onFileReady(file);
                } else {
                    listener.onFail();
                }
            }

            @Override
            public void onFailureImpl(@NonNull DataSource<Void> dataSource) {
                if (listener != null) {
                    listener.onFail();
                }
            }

            @Override
            public void onProgressUpdate(@NonNull DataSource<Void> dataSource) {
                // Progress is read from the data source on each update and passed on with its
                // finished flag.
                boolean finished = dataSource.isFinished();
                float progress = dataSource.getProgress();
                if (listener != null) {
                    listener.onProgress(finished, progress);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    // 下载图片, 完成后回调本地缓存文件路径
    public void downloadToFile(String url, ResizeOptions resizeOptions, int resId, ImageLoadCallback callback) {
        // uri is given to LocalSuccessCallback, whose SuccessRunnable later looks up the main disk
        // cache file for it.
        Uri uri = Uri.parse(url);
        // new Handler() binds to the calling thread's Looper. This method must be called on a
        // thread with a Looper, and the success runnable is posted back to that thread.
        Handler handler = new Handler();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(false)
                .setRotationOptions(RotationOptions.disableRotation())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setForceStaticImage(false)
                        .build())
                .setResizeOptions(resizeOptions)
                .build();
        // LocalSuccessCallback ignores the decoded bitmap and treats its arrival as a signal;
        // callback receives the cached file path. A failed fetch produces no callback, because
        // LocalSuccessCallback.onFailureImpl is empty.
        Fresco.getImagePipeline().fetchDecodedImage(request, null)
                .subscribe(new LocalSuccessCallback(this, handler, uri, callback), CallerThreadExecutor.getInstance());
    }

    // 标签相同返回true, 否则记录新标签
    public final boolean hasSameViewTag(final SimpleDraweeView view, String fileId) {
        // getTag is cast to String, so a view whose tag holds another type throws
        // ClassCastException here.
        String viewTag = (String) view.getTag();
        if (!TextUtils.isEmpty(viewTag) && viewTag.equals(fileId)) {
            return true;
        } else {
            // An empty or null stored tag never matches, so the first call on a fresh view stores
            // fileId and returns false. For example, two calls with "a-0-0-0-0-0" return false,
            // then true.
            view.setTag(fileId);
            return false;
        }
    }

    /**
     * Read-only form of hasSameViewTag: it compares without storing. DraweeTask and
     * DraweeResizeTask use it to drop posted work for a view whose tag has since changed.
     */
    public boolean matchesViewTag(SimpleDraweeView view, String fileId) {
        String viewTag = (String) view.getTag();
        return !TextUtils.isEmpty(viewTag) && viewTag.equals(fileId);
    }

    // 标签相同返回true, 否则记录新标签
    public final boolean checkSubsamplingTag(SubsamplingScaleImageView view, String fileId) {
        String viewTag = (String) view.getTag();
        if (!TextUtils.isEmpty(viewTag) && viewTag.equals(fileId)) {
            return true;
        }
        view.setTag(fileId);
        return false;
    }

    /**
     * Read-only form of checkSubsamplingTag, used by SubsamplingTask's posted runnables.
     */
    public boolean hasSameSubsamplingTag(final SubsamplingScaleImageView view, String fileId) {
        String viewTag = (String) view.getTag();
        if (!TextUtils.isEmpty(viewTag) && viewTag.equals(fileId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The field is copied to a local first, so a concurrent setStatusListener(null) cannot null it
     * between the check and the call. Returns null when no listener is set.
     */
    public ImageDecoder getCacheInfo(boolean enabled) {
        ResultListener statusListener = this.statusListener;
        return statusListener != null ? statusListener.getImageServer(enabled) : null;
    }

    /**
     * decoder must be non-null whenever a listener is set, since its ip, port and type are read
     * without a check.
     */
    public void notifyCacheChange(boolean enabled, ImageDecoder decoder) {
        ResultListener statusListener = this.statusListener;
        if (statusListener != null) {
            statusListener.onServerFailed(enabled, decoder.getIp(), decoder.getPort(), decoder.getType());
        }
    }

    public void notifySuccess() {
        ResultListener statusListener = this.statusListener;
        if (statusListener != null) {
            statusListener.onSuccess();
        }
    }

    // 拼接视图标签, 用于判断视图是否已绑定同一请求
    public final String buildTag(String key, long stamp, ResizeOptions resizeOptions, int resId, int placeholder, int errorImage) {
        // Example: key "a.jpg", stamp 0, ResizeOptions(100, 200), resId 5, placeholder 7 and
        // errorImage 0 give "a.jpg-0-300-5-7-0". The resize part is width plus height, null
        // ResizeOptions gives 0, and a null key becomes "null".
        return key + "-" + stamp + "-" + (resizeOptions != null ? resizeOptions.width + resizeOptions.height : 0) + "-" + resId
                + "-" + placeholder + "-" + errorImage;
    }

    /**
     * An empty or null name gives null, which callers treat as no local file. dir may be null, in
     * which case File(String, String) treats name as the whole path.
     */
    public final File buildFile(String dir, String name) {
        return !TextUtils.isEmpty(name) ? new File(dir, name) : null;
    }

    // 固定缩放到123x123的占位位图
    public Bitmap getPlaceholderBitmap(Resources resources, int resId) {
        Bitmap bitmap = placeholderBitmap;
        // A recycled cached bitmap is handled like a missing one and decoded again.
        if (bitmap == null || bitmap.isRecycled()) {
            Bitmap decoded = BitmapFactory.decodeResource(resources, resId);
            // Only the width is compared with 123: a 246x246 resource is scaled to 123x123, while
            // a 123x60 one is kept as decoded. A failed decode stores null, so the next call tries
            // again.
            placeholderBitmap = decoded != null && decoded.getWidth() != 123
                    ? Bitmap.createScaledBitmap(decoded, 123, 123, true) : decoded;
        }
        return placeholderBitmap;
    }

    public void displayWithPlaceholders(final String url,
                                        int resId,
                                        int placeholder,
                                        int errorImage,
                                        ResizeOptions resizeOptions,
                                        final SimpleDraweeView view) {
        // Equivalent to displayWithCallback with no listener: animations autoplay, placeholder and
        // errorImage go through applyHierarchy, and no rounding is added.
        displayWithCallback(url, resId, placeholder, errorImage, resizeOptions, view, null);
    }

    /**
     * Returns true for a null view, so display methods skip a missing view without error.
     * Otherwise it stores tag on the view as a side effect. Because the tag is stored before
     * loading starts, a load that fails is not retried by a second call with the same arguments.
     */
    public final boolean shouldSkipViewTag(SimpleDraweeView view, String tag) {
        return view == null || hasSameViewTag(view, tag);
    }

    /**
     * Uses the autoplay path with no listener, so animated images start playing once loaded.
     */
    public final void setImageWithController(String url, int resId, ResizeOptions resizeOptions, SimpleDraweeView view) {
        setImageUri(url, resId, resizeOptions, view, true, null);
    }

    /**
     * Subsampling counterpart of shouldSkipViewTag, with the same null handling and the same tag
     * side effect.
     */
    public final boolean shouldSkipSubsamplingTag(SubsamplingScaleImageView view, String tag) {
        return view == null || checkSubsamplingTag(view, tag);
    }

    /**
     * Picks the source in this order: a non-empty url parsed as a Uri, then resId when it is
     * non-zero, otherwise the view's request is cleared. view must be non-null, since its request
     * or controller is always replaced here.
     */
    public final void setImageUri(String url,
                                  int resId,
                                  ResizeOptions resizeOptions,
                                  SimpleDraweeView view,
                                  boolean autoPlayAnimations,
                                  com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageRequestBuilder builder;
        if (!TextUtils.isEmpty(url)) {
            builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        } else if (resId != 0) {
            builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        } else {
            builder = null;
        }

        if (builder == null) {
            // Clearing the request stops the view from keeping the image of an earlier request
            // when neither url nor resId is given.
            view.setImageRequest(null);
            return;
        }

        ImageRequest request;
        // When autoPlayAnimations is true, the controller autoplays only if listener is null;
        // passing a listener turns autoplay off.
        if (autoPlayAnimations) {
            request = builder
                    .setResizeOptions(resizeOptions)
                    .build();
            // setOldController lets Fresco reuse the view's current controller instead of building
            // a fresh one for every bind.
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(listener == null)
                    .setControllerListener(listener)
                    .build());
        } else {
            // When autoPlayAnimations is false, animated images are decoded as static images and
            // listener is not attached.
            ImageDecodeOptions options1 = ImageDecodeOptions.newBuilder()
                    .setForceStaticImage(true)
                    .build();

            request = builder
                    .setResizeOptions(resizeOptions)
                    .setImageDecodeOptions(options1)
                    .build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .build());
        }
    }

    /**
     * Chooses the source the same way as setImageUri, then starts two independent uses of the same
     * request. One is a direct pipeline fetch, whose finished CloseableImage goes to
     * listener.onInfo. The other is the view's controller, which forwards image events to callback
     * and autoplays only when callback is null.
     */
    public final void setImageWithListener(String url,
                                           int resId,
                                           ResizeOptions resizeOptions,
                                           SimpleDraweeView view,
                                           com.facebook.drawee.controller.ControllerListener<ImageInfo> callback,
                                           @Nullable ControllerListener listener) {
        ImageRequestBuilder builder;
        if (!TextUtils.isEmpty(url)) {
            builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        } else if (resId != 0) {
            builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        } else {
            builder = null;
        }

        if (builder == null) {
            view.setImageRequest(null);
            return;
        }

        ImageRequest request = builder
                .setResizeOptions(resizeOptions)
                .build();

        // 异步监听图片的下载过程
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // The pipeline subscription delivers on CallerThreadExecutor. It is separate from the
        // controller, so the view still loads if this path fails.
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate results, such as progressive JPEG passes, are skipped, so onInfo is
                // called at most once per fetch.
                if (!dataSource.isFinished()) {
                    return;
                }

                CloseableReference<CloseableImage> bitmapRef = dataSource.getResult();
                if (bitmapRef == null) {
                    return;
                }

                // The CloseableImage is valid only while the reference is open. The finally block
                // closes it right after onInfo, so the listener must not keep the image for later
                // use.
                try {
                    if (listener != null) {
                        listener.onInfo(bitmapRef.get());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    CloseableReference.closeSafely(bitmapRef);
                }
            }

            @Override
            public void onFailureImpl(@NonNull DataSource dataSource) {
                // Failures are only printed; the controller still shows the failure image through
                // its own request.
                Throwable throwable = dataSource.getFailureCause();
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        }, CallerThreadExecutor.getInstance());

        // 进行视图绑定
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(callback == null)
                .setControllerListener(callback)
                .build());
    }

    // 有占位图的url加载
    public void displayWithPlaceholder(String url,
                                       int resId,
                                       int placeholder,
                                       int errorImage,
                                       ResizeOptions resizeOptions,
                                       SimpleDraweeView view) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }
        // Animated images are decoded static here. Afterwards placeholder and errorImage are
        // applied, along with a circle crop if the view has no rounding yet.
        setImageUri(url, resId, resizeOptions, view, false, null);
        applyHierarchyPlaceholders(view, placeholder, errorImage);
    }

    /**
     * The first id becomes the placeholder image and the second the failure image, each skipped
     * when 0. Unlike applyHierarchyPlaceholders, no rounding is added.
     */
    public final void applyHierarchy(SimpleDraweeView view, int questionMarkId, int placeholder) {
        GenericDraweeHierarchy builder = view.getHierarchy();
        if (questionMarkId != 0) {
            builder.setPlaceholderImage(questionMarkId);
        }
        if (placeholder != 0) {
            builder.setFailureImage(placeholder);
        }
    }

    public void displayWithCallback(String url,
                                    int resId,
                                    int placeholder,
                                    int errorImage,
                                    ResizeOptions resizeOptions,
                                    SimpleDraweeView view,
                                    com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {

        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }

        // A non-null callback turns off animation autoplay in setImageUri.
        setImageUri(url, resId, resizeOptions, view, true, callback);
        applyHierarchy(view, placeholder, errorImage);
    }

    // 圆角图, 没有回调
    public void displayWithRadius(String url, int resId,
                                  int placeholder,
                                  int errorImage,
                                  ResizeOptions resizeOptions,
                                  SimpleDraweeView view,
                                  float radius) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }
        setImageWithController(url, resId, resizeOptions, view);
        // radius applies to all four corners, but only if the hierarchy has no rounding params
        // yet. A view rounded earlier keeps its first radius.
        applyRounding(view, placeholder, errorImage, radius);
    }

    public final void applyRounding(SimpleDraweeView view, int placeholder, int errorImage, float radius) {
        applyRoundingAndPlaceholder(view, placeholder, errorImage, radius, radius, radius, radius);
    }

    /**
     * Shows a resource only. The request source is the placeholder resource, resId becomes the
     * placeholder image and placeholder the failure image. The tag puts resId and placeholder in
     * buildTag's last two slots with an empty key: resId 5, placeholder 7 and no resize give
     * "-0-0-0-5-7".
     */
    public void displayWithPlaceholderRounding(SimpleDraweeView view,
                                               ResizeOptions resizeOptions,
                                               int resId,
                                               int placeholder,
                                               float radius) {
        if (shouldSkipViewTag(view, buildTag("", 0L, resizeOptions, 0, resId, placeholder))) {
            return;
        }
        // A null url makes setImageUri fall through to the placeholder resource as the source.
        setImageWithController(null, placeholder, resizeOptions, view);

        GenericDraweeHierarchy builder = view.getHierarchy();
        if (resId != 0) {
            builder.setPlaceholderImage(resId);
        }

        if (placeholder != 0) {
            builder.setFailureImage(placeholder);
        }

        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(RoundingParams.fromCornersRadius(radius));
        }
    }

    // 分别设置圆角半径, 没有回调
    public void displayWithRoundingAll(final String url,
                                       ResizeOptions resizeOptions,
                                       SimpleDraweeView view,
                                       int resId,
                                       int placeholder,
                                       float a,
                                       float b,
                                       float c,
                                       float d) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, 0, resId, placeholder))) {
            return;
        }

        // placeholder is both the source used when url is empty and the failure image below.
        // Animated images decode as static.
        setImageUri(url, placeholder, resizeOptions, view, false, null);

        GenericDraweeHierarchy builder = view.getHierarchy();
        if (resId != 0) {
            builder.setPlaceholderImage(resId);
        }

        if (placeholder != 0) {
            builder.setFailureImage(placeholder);
        }

        if (builder.getRoundingParams() == null) {
            // Fresco's fromCornersRadii takes top-left, top-right, bottom-right and bottom-left,
            // so a is top-left, c top-right, d bottom-right and b bottom-left.
            builder.setRoundingParams(RoundingParams.fromCornersRadii(a, c, d, b));
        }
    }

    public void displayWithDrawable(String url,
                                    final ResizeOptions resizeOptions,
                                    final SimpleDraweeView view,
                                    @Nullable Drawable drawable,
                                    int resId,
                                    float a,
                                    float b,
                                    float c,
                                    float d,
                                    com.facebook.drawee.controller.ControllerListener<ImageInfo> listener,
                                    @Nullable ControllerListener controllerListener) {
        // drawable.hashCode() takes the placeholder slot of the tag, so the tag changes whenever
        // the Drawable's hash does. A null drawable puts 0 there.
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, 0, drawable == null ? 0 : drawable.hashCode(), resId))) {
            return;
        }

        // resId is both the source used for an empty url and the failure image. controllerListener
        // receives the finished CloseableImage through the separate fetch in setImageWithListener.
        setImageWithListener(url, resId, resizeOptions, view, listener, controllerListener);

        GenericDraweeHierarchy builder = view.getHierarchy();
        if (drawable != null) {
            builder.setPlaceholderImage(drawable);
        }

        if (resId != 0) {
            builder.setFailureImage(resId);
        }

        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(RoundingParams.fromCornersRadii(a, c, d, b));
        }
    }

    public void displayProcessedResource(SimpleDraweeView view, String url, int resId, ResizeOptions resizeOptions,
                                         int placeholder, int errorImage) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }
        // The source is always the resId resource; url reaches only UrlImageProcessor, as its
        // argument, and the tag.
        view.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(resId)
                .setResizeOptions(resizeOptions)
                .setPostprocessor(new UrlImageProcessor(url))
                .build());
        applyHierarchyPlaceholders(view, placeholder, errorImage);
    }

    public void displayRequestCircle(String key, long stamp, SimpleDraweeView view, ResizeOptions resizeOptions,
                                     ImageRequest request, int placeholder, int errorImage) {
        // key and stamp only make up the tag. A caller that binds a different request with the
        // same key, stamp, resize and ids is skipped.
        if (shouldSkipViewTag(view, buildTag(key, stamp, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        view.setImageRequest(request);
        applyHierarchyPlaceholders(view, placeholder, errorImage);
    }

    public void displayUriWithPostprocessor(long stamp, SimpleDraweeView view, String key, Uri uri,
                                            ResizeOptions resizeOptions, Postprocessor processor,
                                            int resId, int placeholder, int errorImage) {
        if (shouldSkipViewTag(view, buildTag(key, stamp, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }
        // Rotation is disabled, so EXIF orientation is not applied to the decoded image before
        // processor runs.
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.disableRotation())
                .setPostprocessor(processor)
                .build());
        applyHierarchyPlaceholders(view, placeholder, errorImage);
    }

    // 按图片宽高比把较短边设为指定尺寸
    public void displayScaledToSize(String key, Uri uri, int resId, ResizeOptions resizeOptions,
                                    final SimpleDraweeView view, final int size,
                                    final ControllerListener listener) {
        if (shouldSkipViewTag(view, buildTag(key, 0L, resizeOptions, resId, 0, 0))) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();
        AbstractDraweeControllerBuilder builder = Fresco
                .newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true);
        // Layout is adjusted on both intermediate and final images, so the first progressive frame
        // already sizes the view.
        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
                if (imageInfo == null) {
                    return;
                }
                adjustLayout(imageInfo);
                if (listener != null) {
                    listener.onIntermediateImageSet(id, imageInfo);
                }
            }

            // With size 100, a 400x200 image gives width 400 / 200 * 100 = 200 and height 100, and
            // a 200x400 image gives 100x200. The ratio is computed in float and truncated by the
            // int cast, so 500x300 gives 166x100. A square image takes the first branch and
            // becomes size by size.
            public final void adjustLayout(ImageInfo imageInfo) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                if (width >= height) {
                    layoutParams.width = (int) ((float) width / height * size);
                    layoutParams.height = size;
                } else {
                    layoutParams.width = size;
                    layoutParams.height = (int) ((float) height / width * size);
                }
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
                adjustLayout(imageInfo);
                if (listener != null) {
                    listener.onFinalImageSet(id, imageInfo, animatable);
                }
            }
        });
        view.setController(builder.build());
        // Sets resId as the failure image only when it is not 0.
        if (resId != 0) {
            view.getHierarchy().setFailureImage(resId);
        }
    }

    public void displayPhotoView(String url,
                                 ResizeOptions resizeOptions,
                                 final PhotoDraweeView view,
                                 int resId) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, 0, 0))) {
            return;
        }

        // url is a file path here, not a URL: a non-empty url becomes a file uri through new
        // File(url), and an empty one falls back to the resId resource.
        ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(
                TextUtils.isEmpty(url) ? UriUtil.getUriForResourceId(resId) : UriUtil.getUriForFile(new File(url)))
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.disableRotation())
                .build();

        AbstractDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(firstRequest)
                .setAutoPlayAnimations(true);
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo result, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, result, animatable);
                if (result == null) {
                    return;
                }
                int width = result.getWidth();
                int height = result.getHeight();
                // Passes the decoded image's real size to the PhotoDraweeView so its zoom handling
                // works on those dimensions.
                view.update(width, height);
            }
        });

        view.setController(controllerBuilder.build());
        view.getHierarchy().setFailureImage(resId);
    }

    public void displayPhotoUrl(String url,
                                ResizeOptions resizeOptions,
                                final PhotoDraweeView view,
                                int resId,
                                int placeholder,
                                final ImageLoadCallback callback) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, placeholder, 0))) {
            return;
        }

        // Unlike displayPhotoView, url is parsed as a Uri, so network URLs load; an empty url
        // loads the resId resource.
        ImageRequest request = (!TextUtils.isEmpty(url) ? ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                : ImageRequestBuilder.newBuilderWithResourceId(resId))
                .setResizeOptions(resizeOptions)
                .build();

        AbstractDraweeControllerBuilder controllerBuilder = Fresco
                .newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setAutoPlayAnimations(true);
        controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo result, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, result, animatable);
                if (result == null) {
                    return;
                }
                view.update(result.getWidth(), result.getHeight());
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // callback hears only failures; success reaches it through no path in this method.
                super.onFailure(id, throwable);
                if (callback != null) {
                    callback.onFail();
                }
            }
        });

        view.setController(controllerBuilder.build());
        // The placeholder uses FIT_CENTER scaling and is set only when non-zero.
        if (placeholder != 0) {
            view.getHierarchy().setPlaceholderImage(placeholder, ScalingUtils.ScaleType.FIT_CENTER);
        }
    }

    public void displayLocalFile(String url,
                                 ResizeOptions resizeOptions,
                                 SimpleDraweeView view,
                                 com.facebook.drawee.controller.ControllerListener<ImageInfo> listener,
                                 float radius,
                                 @Nullable ControllerListener controllerListener) {
        // The tag is stored even when url is empty. In that case nothing below runs and the view
        // keeps its previous image.
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, 0, 0, 0))) {
            return;
        }

        Uri uri = null;
        if (!TextUtils.isEmpty(url)) {
            // url is treated as a local file path and turned into a file uri.
            uri = UriUtil.getUriForFile(new File(url));
        }

        if (uri != null) {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .setRotationOptions(RotationOptions.disableRotation())
                    .build();

            // As in setImageWithListener, a separate fetch reports the finished CloseableImage to
            // controllerListener.onInfo and closes the reference afterwards, while the controller
            // forwards events to listener.
            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (!dataSource.isFinished()) {
                        return;
                    }

                    CloseableReference<CloseableImage> bitmapRef = dataSource.getResult();
                    if (bitmapRef == null) {
                        return;
                    }

                    try {
                        if (controllerListener != null) {
                            controllerListener.onInfo(bitmapRef.get());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        CloseableReference.closeSafely(bitmapRef);
                    }
                }

                @Override
                public void onFailureImpl(@NonNull DataSource dataSource) {
                    Throwable throwable = dataSource.getFailureCause();
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }
            }, CallerThreadExecutor.getInstance());

            view.setController(Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(listener)
                    .build());

            // Placeholder and failure ids are 0, so only the corner radius is applied, and only if
            // no rounding was set before.
            applyRounding(view, 0, 0, radius);
        }
    }

    public void displayLocalOrResource(String url,
                                       ResizeOptions resizeOptions,
                                       final SimpleDraweeView view,
                                       int resId,
                                       int placeholder) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, resId, 0, placeholder))) {
            return;
        }

        // Same source choice as displayPhotoView, a file path or the resId resource, but bound
        // with a plain autoplaying controller. placeholder is used as the failure image.
        ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(
                TextUtils.isEmpty(url) ? UriUtil.getUriForResourceId(resId) : UriUtil.getUriForFile(new File(url)))
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.disableRotation())
                .build();

        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(firstRequest)
                .setAutoPlayAnimations(true)
                .build());
        view.getHierarchy().setFailureImage(placeholder);
    }

    public void displayFileThumbnail(File file, SimpleDraweeView view, int resId, int sizeRes) {
        if (view == null) {
            return;
        }
        // view is checked before the tag because its resources give the square size. A dimension
        // of 48 px yields ResizeOptions(48, 48).
        int dimensionPixelSize = view.getResources().getDimensionPixelSize(sizeRes);
        ResizeOptions resizeOptions = new ResizeOptions(dimensionPixelSize, dimensionPixelSize);
        // The tag key is the file's name, or an empty string when file is null.
        if (shouldSkipViewTag(view, buildTag(file != null ? file.getName() : "", 0L, resizeOptions, resId, 0, 0))) {
            return;
        }
        ImageRequestBuilder builder;
        if (file != null) {
            // A null file falls back to the resId resource, which is also the failure image.
            builder = ImageRequestBuilder.newBuilderWithSource(UriUtil.getUriForFile(file));
        } else {
            builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        }
        if (builder != null) {
            view.setImageRequest(builder.setResizeOptions(resizeOptions).build());
        } else {
            view.setImageRequest(null);
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setFailureImage(resId);
        if (hierarchy.getRoundingParams() == null) {
            // A 5 px corner radius is the default when the hierarchy has no rounding yet.
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(5.0F));
        }
    }

    public void displayMediaStoreImage(Uri uri, long id, ResizeOptions resizeOptions, SimpleDraweeView view,
                                       int placeholder, int errorImage) {
        if (shouldSkipViewTag(view, buildTag("", id, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(ContentUris.withAppendedId(uri, id))
                .setResizeOptions(resizeOptions)
                .setRotationOptions(RotationOptions.disableRotation())
                .build());
        applyHierarchy(view, placeholder, errorImage);
    }

    public void displayUri(SimpleDraweeView view, ResizeOptions resizeOptions, Uri uri, int placeholder, int errorImage) {
        // String.valueOf turns a null uri into the key "null" instead of throwing while building
        // the tag.
        if (shouldSkipViewTag(view, buildTag(String.valueOf(uri), 0L, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build());
        applyHierarchy(view, placeholder, errorImage);
    }

    public void displayUrl(String url, ResizeOptions resizeOptions, SimpleDraweeView view, int placeholder, int errorImage) {
        if (shouldSkipViewTag(view, buildTag(url, 0L, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        // errorImage is both the source used for an empty url and the failure image.
        setImageWithController(url, errorImage, resizeOptions, view);
        applyHierarchy(view, placeholder, errorImage);
    }

    public void displayRequest(String key, ImageRequest request, ResizeOptions resizeOptions, SimpleDraweeView view,
                               int placeholder, int errorImage) {
        if (shouldSkipViewTag(view, buildTag(key, 0L, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        // key only feeds the tag; the request is bound exactly as given.
        view.setImageRequest(request);
        applyHierarchy(view, placeholder, errorImage);
    }

    public void displayUriWithRadius(SimpleDraweeView view, ResizeOptions resizeOptions, Uri uri, int resId,
                                     int placeholder, int errorImage, float radius) {
        if (shouldSkipViewTag(view, buildTag(String.valueOf(uri), 0L, resizeOptions, resId, placeholder, errorImage))) {
            return;
        }
        view.setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(resizeOptions).build());
        // Corners are rounded with radius only when the hierarchy has none yet.
        applyRounding(view, placeholder, errorImage, radius);
    }

    public void displayRequestWithRadius(SimpleDraweeView view, ImageRequest request, String key, int resId,
                                         int placeholder, int errorImage, float radius) {
        // No ResizeOptions are involved here, so the tag's resize part is always 0.
        if (shouldSkipViewTag(view, buildTag(key, 0L, null, resId, placeholder, errorImage))) {
            return;
        }
        view.setImageRequest(request);
        applyRounding(view, placeholder, errorImage, radius);
    }

    public void displayUrlWithRadius(String url, SimpleDraweeView view, ResizeOptions resizeOptions, String key,
                                     int placeholder, int errorImage, float radius) {
        if (shouldSkipViewTag(view, buildTag(key, 0L, resizeOptions, 0, placeholder, errorImage))) {
            return;
        }
        // key, not url, feeds the tag. An empty url loads the errorImage resource instead.
        view.setImageRequest((TextUtils.isEmpty(url) ? ImageRequestBuilder.newBuilderWithResourceId(errorImage)
                : ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)))
                .setResizeOptions(resizeOptions)
                .build());
        applyRounding(view, placeholder, errorImage, radius);
    }

    /**
     * Shows the best local image now and, when the primary file is missing, downloads it and
     * reloads. dir and name give the primary file, dir1 and name1 an optional fallback, and uri,
     * stamp, resizeOptions and resId make up the tag. It must be called on the main thread:
     * DraweeTask.onSuccessLoad loads directly only there, and elsewhere the first load is skipped
     * because no handler is set yet.
     */
    public void loadImageWithRounding(String dir, String name,
                                      String dir1, String name1,
                                      int taskType,
                                      long stamp,
                                      String uri,
                                      int resId,
                                      ResizeOptions resizeOptions,
                                      int condition,
                                      SimpleDraweeView view,
                                      final ControllerListener listener,
                                      boolean autoPlayAnims,
                                      float fromRadius, float toX, float toY, float toZ) {
        final String tag = buildTag(uri, stamp, resizeOptions, resId, 0, 0);
        if (shouldSkipViewTag(view, tag)) {
            return;
        }

        // buildFile gives null for an empty name. Then no download starts, and loadInto goes
        // straight to the fallback file or the resource.
        File file = buildFile(dir, name);
        File file1 = null;
        if (dir1 != null) {
            file1 = buildFile(dir1, name1);
        }

        DraweeTask imagePipeline = new DraweeTask(file, file1, resizeOptions, resId, view, listener, taskType);
        // Types 3, 5, 6, 8 and 9 turn on animation autoplay, type 4 forces static decoding, and
        // any other type leaves both off.
        switch (taskType) {
            case 3:
                imagePipeline.enableFade();
                break;
            case 9:
                imagePipeline.enableFade();
                break;
            case 4:
                imagePipeline.enableCache();
                break;
            case 8:
                imagePipeline.enableFade();
                break;
            case 6:
                imagePipeline.enableFade();
                break;
            case 5:
                imagePipeline.enableFade();
                break;
        }

        // 先加载本地已有内容
        imagePipeline.onSuccessLoad();
        // A download starts only when a primary file is named, does not exist yet and
        // autoPlayAnims is true. Otherwise the immediate load above is the only one.
        if (file != null && !file.exists() && autoPlayAnims) {
            // The handler and tag are set only on the main thread. Download callbacks may arrive
            // on other threads, and without them the task drops those progress and success calls,
            // so the view would not reload.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                imagePipeline.setHandler(new Handler(), tag);
            }

            // name becomes the download's attachFile, and taskType selects the ThumbManager method
            // in submitDownloadTask; a type with no case there starts nothing.
            submitDownloadTask(taskType, name, stamp, new CallbackAdapter(imagePipeline));
        }

        // condition 1 applies per-corner radii: fromRadius top-left, toY top-right, toZ
        // bottom-right and toX bottom-left. condition 2 adds a circle when no rounding is set, and
        // any other value adds no rounding. resId is the failure image in every branch.
        if (condition == 1) {
            applyRoundingAndPlaceholder(view, 0, resId, fromRadius, toX, toY, toZ);
        } else if (condition == 2) {
            applyHierarchyPlaceholders(view, 0, resId);
        } else {
            applyHierarchy(view, 0, resId);
        }
    }

    public void loadImageWithAllRounding(String dir, String name,
                                         String dir1, String name1,
                                         int taskType,
                                         long stamp,
                                         String uri,
                                         int resId,
                                         ResizeOptions resizeOptions,
                                         int condition,
                                         SimpleDraweeView view,
                                         final ControllerListener listener,
                                         boolean autoPlayAnims,
                                         float radius) {
        // Passes radius for all four corners, so condition 1 gives uniform rounding.
        loadImageWithRounding(dir, name, dir1, name1, taskType, stamp, uri, resId, resizeOptions, condition, view, listener, autoPlayAnims, radius, radius, radius, radius);
    }

    public void loadAndShowImage(String dir, String name,
                                 String extra, String fallbackDir,
                                 String fallbackName, int taskType,
                                 long stamp,
                                 String uri,
                                 int resId,
                                 ResizeOptions resizeOptions,
                                 int condition,
                                 SimpleDraweeView view,
                                 final ControllerListener listener,
                                 boolean autoPlayAnims,
                                 float fromRadius, float toRadius) {
        // Same flow as loadImageWithRounding, but through DraweeResizeTask, whose requests carry
        // an ImageAvatar postprocessor built from dir, extra and toRadius. The same main-thread
        // requirement applies.
        final String tag = buildTag(uri, stamp, resizeOptions, resId, 0, 0);
        if (shouldSkipViewTag(view, tag)) {
            return;
        }

        File file = buildFile(dir, name);
        File file1 = null;
        if (fallbackDir != null) {
            file1 = buildFile(fallbackDir, fallbackName);
        }

        DraweeResizeTask imagePipeline = new DraweeResizeTask(extra, dir, file, file1, resizeOptions, resId, view, listener, taskType, toRadius);
        switch (taskType) {
            case 3:
                imagePipeline.enableFade();
                break;
            case 4:
                imagePipeline.enableCache();
                break;
            case 5:
                imagePipeline.enableFade();
                break;
            case 6:
                imagePipeline.enableFade();
                break;
            case 8:
                imagePipeline.enableFade();
                break;
            case 9:
                imagePipeline.enableFade();
                break;
        }

        // 先加载本地已有内容
        imagePipeline.onSuccessLoad();
        if (file != null && !file.exists() && autoPlayAnims) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                imagePipeline.setHandler(new Handler(), tag);
            }

            submitDownloadTask(taskType, name, stamp, new CallbackAdapter(imagePipeline));
        }

        if (condition == 1) {
            // condition 1 rounds all four corners with fromRadius; toRadius goes only to the
            // postprocessor.
            applyRoundingAndPlaceholder(view, 0, resId, fromRadius, fromRadius, fromRadius, fromRadius);
        } else if (condition == 2) {
            applyHierarchyPlaceholders(view, 0, resId);
        } else {
            applyHierarchy(view, 0, resId);
        }
    }

    public void loadSubsamplingUrl(String uri,
                                   final ResizeOptions resizeOptions,
                                   final SubsamplingScaleImageView view,
                                   int failureRes,
                                   int condition,
                                   final ImageLoadCallback listener) {
        // Created on the calling thread's Looper before the tag check. SubsamplingLoadCallback
        // posts view updates to it, so this must run on the main thread.
        final Handler mainHandler = new Handler();
        final Uri uri1 = Uri.parse(uri);

        // condition only fills the tag's placeholder slot.
        if (shouldSkipSubsamplingTag(view, buildTag(uri, 0L, resizeOptions, failureRes, condition, 0))) {
            return;
        }

        // A uri that does not start with "http" is handed straight to the view. The prefix also
        // admits https URLs to the cache path below.
        if (!uri.startsWith("http")) {
            view.setImage(ImageSource.uri(uri));
            return;
        }
        // A copy already in the main disk cache is shown at once, with no new request.
        File file = getCachedFile(uri1);
        if (file != null && file.exists()) {
            view.setImage(ImageSource.uri(file.getAbsolutePath()));
            return;
        }
        // Progressive rendering is off and animated images are not forced static. The decoded
        // result only triggers SetImageRunnable, which reads the disk cache file this fetch
        // writes.
        ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                .setProgressiveRenderingEnabled(false)
                .setRotationOptions(RotationOptions.disableRotation())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setForceStaticImage(false)
                        .build())
                .setResizeOptions(resizeOptions)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(firstRequest, null);
        // On failure, SubsamplingLoadCallback posts FailureRunnable to show failureRes and calls
        // listener.onFail.
        dataSource.subscribe(new SubsamplingLoadCallback(this, mainHandler, uri1, view, failureRes, listener), CallerThreadExecutor.getInstance());
    }

    public void loadSubsamplingImageUrl(String uri,
                                        final ResizeOptions resizeOptions,
                                        final SubsamplingScaleImageView view,
                                        int resId) {
        // Same flow as loadSubsamplingUrl, without a failure image or callback. LocalImageCallback
        // ignores failures, so a failed fetch leaves the view unchanged.
        final Uri uri1 = Uri.parse(uri);
        final Handler mainHandler = new Handler();

        if (shouldSkipSubsamplingTag(view, buildTag(uri, 0L, resizeOptions, resId, 0, 0))) {
            return;
        }

        if (!uri.startsWith("http")) {
            view.setImage(ImageSource.uri(uri));
            return;
        }
        File file = getCachedFile(uri1);
        if (file != null && file.exists()) {
            view.setImage(ImageSource.uri(file.getAbsolutePath()));
            return;
        }
        ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(uri1)
                .setProgressiveRenderingEnabled(false)
                .setRotationOptions(RotationOptions.disableRotation())
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setForceStaticImage(false)
                        .build())
                .setResizeOptions(resizeOptions)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(firstRequest, null);
        dataSource.subscribe(new LocalImageCallback(this, mainHandler, uri1, view), CallerThreadExecutor.getInstance());
    }

    public void loadSubsamplingImage(String dir1, String name1, String dir2, String name2,
                                     int photoType, long stamp, String attachFile, int source, ResizeOptions resizeOptions,
                                     int condition, SubsamplingScaleImageView scaleImageView, final ControllerListener listener,
                                     boolean autoDownload, float radius) {
        // Subsampling counterpart of loadImageWithRounding, with the same tag, file selection,
        // type flags and download condition. The image reaches the view through
        // SubsamplingTask.loadInto.
        final String tag = buildTag(attachFile, stamp, resizeOptions, source, 0, 0);
        if (shouldSkipSubsamplingTag(scaleImageView, tag)) {
            return;
        }

        File file = buildFile(dir1, name1);
        File file1 = null;
        if (dir2 != null) {
            file1 = buildFile(dir2, name2);
        }

        SubsamplingTask task = new SubsamplingTask(file, file1, resizeOptions, source, scaleImageView, listener, photoType);

        switch (photoType) {
            case 4:
                task.enableCache();
                break;
            case 3:
                task.enableFade();
                break;
            case 6:
                task.enableFade();
                break;
            case 9:
                task.enableFade();
                break;
            case 8:
                task.enableFade();
                break;
            case 5:
                task.enableFade();
                break;
        }
        task.onSuccessLoad();

        // As in the drawee variants, the handler and tag are set only on the main thread, and a
        // download starts only when the primary file is named, missing and autoDownload is true.
        if (file != null && !file.exists() && autoDownload) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                task.setHandler(new Handler(), tag);
            }
            submitDownloadTask(photoType, name1, stamp, new CallbackAdapter(task));
        }
    }

    public void loadSubsamplingUri(SubsamplingScaleImageView view, ResizeOptions resizeOptions, Uri uri,
                                   int x, int condition) {
        if (shouldSkipSubsamplingTag(view, buildTag(String.valueOf(uri), 0L, resizeOptions, 0, x, condition))) {
            return;
        }

        // The request only carries uri through getSourceUri. The view decodes the uri itself, so
        // resizeOptions affects the tag but not the image.
        ImageRequest firstRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
                .build();

        view.setImage(ImageSource.uri(firstRequest.getSourceUri()));
    }

    public void download(int photoType, String attachFile, long stamp) {
        // The result is ignored: CallbackAdapter returns at once for a null callback.
        submitDownloadTask(photoType, attachFile, stamp, new CallbackAdapter(null));
    }

    public void download(int photoType, String attachFile, long stamp, DataSource2 dataSource2) {
        submitDownloadTask(photoType, attachFile, stamp, dataSource2);
    }

    /**
     * Maps photoType to a download. Type 3 calls downloadChatThumbnail, 4 downloadHead, 5
     * downloadImage, 6 and 9 downloadCustomSticker, and 8 downloadFullImage, each with
     * ImageRequest2(attachFile, true, type, stamp). Type 10 goes to fetchListener. Any other type
     * does nothing, and dataSource2 is never called.
     */
    public final void submitDownloadTask(int photoType, String attachFile, long stamp, DataSource2 dataSource2) {
        switch (photoType) {
            case 3:
                ThumbManager.getInstance().downloadChatThumbnail(new ImageRequest2(attachFile, true, photoType, stamp), dataSource2);
                break;
            case 4:
                ThumbManager.getInstance().downloadHead(new ImageRequest2(attachFile, true, 4, stamp), dataSource2);
                break;
            case 5:
                ThumbManager.getInstance().downloadImage(new ImageRequest2(attachFile, true, photoType, stamp), dataSource2);
                break;
            case 6:
            case 9:
                ThumbManager.getInstance().downloadCustomSticker(new ImageRequest2(attachFile, true, photoType, stamp), dataSource2);
                break;
            case 8:
                ThumbManager.getInstance().downloadFullImage(new ImageRequest2(attachFile, true, photoType, stamp), dataSource2);
                break;
            case 10:
                notifyListener(attachFile, dataSource2);
                break;
            default:
                break;
        }
    }

    /**
     * Without a fetchListener, a type 10 request is dropped and dataSource2 gets no result.
     */
    public final void notifyListener(String b, DataSource2 dataSource2) {
        if (fetchListener != null) {
            fetchListener.onLoaded(b, dataSource2);
        }
    }

    /**
     * 应用占位图
     */
    public final void applyHierarchyPlaceholders(SimpleDraweeView view, int placeholderRes, int errorRes) {
        GenericDraweeHierarchy builder = view.getHierarchy();
        if (placeholderRes != 0) {
            builder.setPlaceholderImage(placeholderRes);
        }
        if (errorRes != 0) {
            builder.setFailureImage(errorRes);
        }

        // 未设置圆角时设为圆形
        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * The four radii go into fromCornersRadii(a, c, d, b): a is top-left, c top-right, d
     * bottom-right and b bottom-left. Existing rounding params are never replaced, so a later call
     * with other radii changes nothing on the same view.
     */
    public final void applyRoundingAndPlaceholder(final SimpleDraweeView view, int placeholderRes, int errorRes, float a, float b, float c, float d) {
        GenericDraweeHierarchy builder = view.getHierarchy();

        if (placeholderRes != 0) {
            builder.setPlaceholderImage(placeholderRes);
        }

        if (errorRes != 0) {
            builder.setFailureImage(errorRes);
        }

        if (builder.getRoundingParams() == null) {
            builder.setRoundingParams(RoundingParams.fromCornersRadii(a, c, d, b));
        }

    }

    /**
     * ImageCallback that binds a SimpleDraweeView to the best local source and reloads it when
     * CallbackAdapter reports a finished download. Between loads it keeps state: the flags set by
     * enableFade and enableCache, the handler and tag used to post from other threads, and
     * lastRequest, which serves as the next load's low-res image.
     */
    public class DraweeTask implements ImageCallback {
        public final File file;
        public final File fallbackFile;
        public final ResizeOptions resizeOptions;
        public final int resId;
        public final SimpleDraweeView view;
        public final ControllerListener listener;
        public final int taskType;

        /**
         * When true, loadInto forces static decoding of animated images.
         */
        public boolean cacheEnabled;
        /**
         * When true, loadInto's controller autoplays animations.
         */
        public boolean fadeEnabled;
        /**
         * The last request made while the primary file was missing. The next loadInto shows it as
         * the low-res image while the downloaded file decodes.
         */
        public ImageRequest lastRequest;

        /**
         * Set together by setHandler, only when the task is created on the main thread. Both are
         * needed to post work from other threads.
         */
        public String tag;
        public Handler handler;

        public DraweeTask(File file1, File fallback, ResizeOptions resizeOptions, int resId,
                          SimpleDraweeView view, final ControllerListener listener, int taskType) {
            this.file = file1;
            this.fallbackFile = fallback;
            this.resizeOptions = resizeOptions;
            this.resId = resId;
            this.view = view;
            this.listener = listener;
            this.cacheEnabled = false;
            this.taskType = taskType;
        }

        public void enableFade() {
            this.fadeEnabled = true;
        }

        public void enableCache() {
            this.cacheEnabled = true;
        }

        @Override
        public void onProgressUpdate(int state, int progress) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                notifyProgress(state, progress);
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().matchesViewTag(view, tag)) {
                            notifyProgress(state, progress);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccessLoad() {
            // Same threading rule as onProgressUpdate: off the main thread the reload is posted
            // and skipped if the view's tag has changed.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                loadInto();
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().matchesViewTag(view, tag)) {
                            loadInto();
                        }
                    }
                });
            }
        }

        /**
         * Gives the finished CloseableImage to listener.onInfo. The caller closes the reference
         * right after this returns.
         */
        public void notifyResult(CloseableImage request) {
            ControllerListener listener = this.listener;
            if (listener == null) {
                return;
            }

            listener.onInfo(request);
        }

        /**
         * State 0 calls onSuccess, 1 onFail and 2 onProgress(progress); other values are ignored.
         * CallbackAdapter sends (0, 100) just before each onSuccessLoad.
         */
        public void notifyProgress(int state, int progress) {
            ControllerListener listener = this.listener;
            if (listener == null) {
                return;
            }

            switch (state) {
                case STATE_FAILURE: {
                    listener.onFail();
                }
                break;
                case STATE_PROGRESS: {
                    listener.onProgress(progress);
                }
                break;
                case STATE_SUCCESS: {
                    listener.onSuccess();
                }
                break;
            }
        }

        /**
         * fileId is the tag built by buildTag. Posted work compares it with the view's current tag
         * before running.
         */
        public void setHandler(Handler handler, String fileId) {
            this.handler = handler;
            this.tag = fileId;
        }

        /**
         * Source order: the primary file if it exists, then the fallback file if it exists, else
         * the resId resource. Example: with the primary missing and the fallback present, the
         * fallback's file uri is used and the request is stored in lastRequest; after the download
         * writes the primary, the next call loads it with that fallback request as the low-res
         * image.
         */
        public void loadInto() {
            Uri uri = null;
            if (file != null && file.exists()) {
                uri = UriUtil.getUriForFile(file);
            } else if (fallbackFile != null && fallbackFile.exists()) {
                uri = UriUtil.getUriForFile(fallbackFile);
            } else {
                uri = UriUtil.getUriForResourceId(resId);
            }

            // Rotation is disabled, resizeOptions bounds the decode size, and cacheEnabled decides
            // whether animated images decode as static.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .setRotationOptions(RotationOptions.disableRotation())
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setForceStaticImage(cacheEnabled)
                            .build())
                    .build();

            AbstractDraweeControllerBuilder builder = Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(fadeEnabled);

            // 异步获取解码结果并回调给监听器
            Fresco.getImagePipeline().fetchDecodedImage(request, null).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onFailureImpl(@NonNull DataSource dataSource) {
                    Throwable throwable = dataSource.getFailureCause();
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onNewResultImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (!dataSource.isFinished()) {
                        return;
                    }
                    CloseableReference<CloseableImage> bitmapRef = dataSource.getResult();
                    if (bitmapRef != null) {
                        try {
                            // The image is valid only during notifyResult; the finally block
                            // closes the reference right after.
                            notifyResult(bitmapRef.get());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            CloseableReference.closeSafely(bitmapRef);
                        }
                    }
                }
            }, CallerThreadExecutor.getInstance());

            // This must come before lastRequest is overwritten below, so the low-res image is the
            // previous request, not the current one.
            if (lastRequest != null) {
                builder.setLowResImageRequest(lastRequest);
            }

            // Only requests made without the primary file are remembered; once the primary exists,
            // lastRequest keeps its earlier value.
            if (file == null || !file.exists()) {
                lastRequest = request;
            }

            // PhotoDraweeView gets its own listener, which resets zoom limits and ignores
            // taskType. Other views get a listener chosen by taskType below.
            if (view instanceof PhotoDraweeView) {
                builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null) {
                            return;
                        }
                        PhotoDraweeView photoDraweeView = (PhotoDraweeView) view;
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        photoDraweeView.update(width, height);

                        // Zoom limits are recomputed only for FIT_CENTER. When base exceeds width,
                        // rate is 1 + base / width in integer division: base 1080 and a 400x300
                        // image give rate 1 + 2 = 3, so max 12, medium 6 and min 3. A 2000x400
                        // image keeps rate 1, and its ratio 5 is above 3, so min stays 1.0 with
                        // max 4 and medium 2.
                        if (photoDraweeView.getHierarchy().getActualImageScaleType() == ScalingUtils.ScaleType.FIT_CENTER) {
                            float maximumScale;
                            float mediumScale;
                            float minimumScale = 1.0f;
                            int large = Math.max(width, height);
                            int small = Math.min(width, height);

                            int scale = DisplayConfig.getInstance().getBaseSize();
                            float rate = 1.0f;
                            if (scale > width) {
                                rate = 1 + scale / width;
                            }

                            // large / small is integer division, so a 700x200 image gives 3 and
                            // takes the else branch.
                            if ((large / small) > 3) {
                                maximumScale = rate * 4;
                                mediumScale = rate * 2;
                            } else {
                                maximumScale = rate * 4;
                                mediumScale = rate * 2;
                                minimumScale = rate;
                            }
                            photoDraweeView.setMaximumScale(maximumScale);
                            photoDraweeView.setMediumScale(mediumScale);
                            photoDraweeView.setMinimumScale(minimumScale);
                            // Scale is animated to the minimum, so each new final image starts
                            // fully zoomed out to that limit.
                            photoDraweeView.setScale(minimumScale, true);
                        }
                    }
                });
            } else {
                // Types 3, 5, 6 and 9 resize on both intermediate and final images. Type 2 resizes
                // only on the final image and logs it. Other types set no controller listener, so
                // listener gets no image-set callbacks.
                switch (taskType) {
                    case 3:
                    case 5:
                    case 6:
                    case 9:
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                super.onIntermediateImageSet(id, imageInfo);
                                if (imageInfo == null) {
                                    return;
                                }

                                adjustLayout(imageInfo);

                                ControllerListener listener = DraweeTask.this.listener;
                                if (listener != null) {
                                    listener.onIntermediateImageSet(id, imageInfo);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo == null) {
                                    return;
                                }

                                adjustLayout(imageInfo);

                                ControllerListener listener = DraweeTask.this.listener;
                                if (listener != null) {
                                    listener.onFinalImageSet(id, imageInfo, anim);
                                }
                            }

                            // Runs only when width or height is WRAP_CONTENT. The longer side
                            // becomes base, the other is scaled in integer arithmetic, and both
                            // are then raised to at least the icon size. With base 600 and icon
                            // 100, a 1200x300 image gives 600x150, a 50x1000 image gives 30x600
                            // raised to 100x600, and a 600x400 image keeps 600x400.
                            public final void adjustLayout(ImageInfo imageInfo) {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    return;
                                }

                                int base = DisplayConfig.getInstance().getBaseSize();
                                int minThumb = DisplayConfig.getInstance().getIconSize();

                                int width = imageInfo.getWidth();
                                int height = imageInfo.getHeight();

                                if (height > width) {
                                    if (height != base) {
                                        layoutParams.width = width * base / height;
                                        layoutParams.height = base;
                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;
                                    }
                                } else {
                                    if (width != base) {
                                        layoutParams.width = base;
                                        layoutParams.height = height * base / width;
                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;
                                    }
                                }

                                layoutParams.width = Math.max(layoutParams.width, minThumb);
                                layoutParams.height = Math.max(layoutParams.height, minThumb);
                                view.setLayoutParams(layoutParams);
                            }
                        });
                        break;
                    case 2:
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                // Logs every final image set through logWarn, which calls
                                // logger.e; a null ImageInfo is logged as "null".
                                logWarn("onFinalImageSet", imageInfo == null ? "null" : imageInfo.toString());
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo == null) {
                                    return;
                                }

                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                // check layout before, if not wrap_content, not change layout
                                if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    int base = DisplayConfig.getInstance().getBaseSize();
                                    int minThumb = DisplayConfig.getInstance().getIconSize();

                                    int width = imageInfo.getWidth();
                                    int height = imageInfo.getHeight();

                                    if (height > width) {
                                        if (height != base) {
                                            layoutParams.width = width * base / height;
                                            layoutParams.height = base;
                                        } else {
                                            layoutParams.width = width;
                                            layoutParams.height = height;
                                        }
                                    } else {
                                        if (width != base) {
                                            layoutParams.width = base;
                                            layoutParams.height = height * base / width;
                                        } else {
                                            layoutParams.width = width;
                                            layoutParams.height = height;
                                        }
                                    }

                                    layoutParams.width = Math.max(layoutParams.width, minThumb);
                                    layoutParams.height = Math.max(layoutParams.height, minThumb);
                                    view.setLayoutParams(layoutParams);
                                }

                                // The listener is called even when the layout was left unchanged
                                // because neither dimension is WRAP_CONTENT.
                                ControllerListener listener = DraweeTask.this.listener;
                                if (listener != null) {
                                    listener.onFinalImageSet(id, imageInfo, anim);
                                }
                            }
                        });
                        break;
                }
            }

            // setController replaces the view's controller only after the low-res request and
            // listener are configured, so both apply to this load.
            view.setController(builder.build());
        }

        /**
         * Lets posted runnables reach the enclosing loader's tag checks.
         */
        final ImageLoader getImageLoader() {
            return ImageLoader.this;
        }
    }

    /**
     * Same loading logic as DraweeTask with two differences: every request carries an ImageAvatar
     * postprocessor built from dir, extra and toRadius, and there is no separate pipeline fetch,
     * so listener.onInfo is never called.
     */
    public class DraweeResizeTask implements ImageCallback {
        public final File file;
        public final File fallbackFile;
        public final ResizeOptions resizeOptions;
        public final int resId;
        public final SimpleDraweeView view;
        public final ControllerListener listener;
        public final int taskType;

        public boolean cacheEnabled;
        public boolean fadeEnabled;
        public ImageRequest lastRequest;

        public String tag;
        public Handler handler;

        /**
         * Arguments for the ImageAvatar postprocessor created in each loadInto; only the
         * constructor sets them.
         */
        public String extra;
        public String dir;
        public float toRadius;

        public DraweeResizeTask(String extra, String dir, File file1, File fallback, ResizeOptions resizeOptions,
                                int resId, SimpleDraweeView view, final ControllerListener listener, int taskType,
                                float toRadius) {
            this.extra = extra;
            this.dir = dir;
            this.file = file1;
            this.fallbackFile = fallback;
            this.resizeOptions = resizeOptions;
            this.resId = resId;
            this.view = view;
            this.listener = listener;
            this.cacheEnabled = false;
            this.taskType = taskType;
            this.toRadius = toRadius;
        }

        public void enableFade() {
            this.fadeEnabled = true;
        }

        public void enableCache() {
            this.cacheEnabled = true;
        }

        @Override
        public void onProgressUpdate(int state, int progress) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                notifyProgress(state, progress);
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().matchesViewTag(view, tag)) {
                            notifyProgress(state, progress);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccessLoad() {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                loadInto();
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().matchesViewTag(view, tag)) {
                            loadInto();
                        }
                    }
                });
            }
        }

        public void notifyProgress(int state, int progress) {
            ControllerListener listener = this.listener;
            if (listener == null) {
                return;
            }

            switch (state) {
                case STATE_FAILURE: {
                    listener.onFail();
                }
                break;
                case STATE_PROGRESS: {
                    listener.onProgress(progress);
                }
                break;
                case STATE_SUCCESS: {
                    listener.onSuccess();
                }
                break;
            }
        }

        public void setHandler(Handler handler, String fileId) {
            this.handler = handler;
            this.tag = fileId;
        }

        public void loadInto() {
            Uri uri = null;
            // Same source order as DraweeTask: the primary file, then the fallback file, then the
            // resId resource.
            if (file != null && file.exists()) {
                uri = UriUtil.getUriForFile(file);
            } else if (fallbackFile != null && fallbackFile.exists()) {
                uri = UriUtil.getUriForFile(fallbackFile);
            } else {
                uri = UriUtil.getUriForResourceId(resId);
            }

            // A new ImageAvatar is created on every loadInto, and it processes whichever source
            // was chosen above, including the resource fallback.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(resizeOptions)
                    .setRotationOptions(RotationOptions.disableRotation())
                    .setPostprocessor(new ImageAvatar(dir, extra, toRadius))
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setForceStaticImage(cacheEnabled)
                            .build())
                    .build();

            AbstractDraweeControllerBuilder builder = Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(request)
                    .setAutoPlayAnimations(fadeEnabled);

            // As in DraweeTask, the previous request becomes the low-res image before lastRequest
            // is replaced.
            if (lastRequest != null) {
                builder.setLowResImageRequest(lastRequest);
            }

            if (file == null || !file.exists()) {
                lastRequest = request;
            }

            if (view instanceof PhotoDraweeView) {
                builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo == null) {
                            return;
                        }
                        PhotoDraweeView photoDraweeView = (PhotoDraweeView) view;
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        photoDraweeView.update(width, height);

                        // Same zoom rules as DraweeTask: with base 1080, a 400x300 image gets rate
                        // 3, so min 3, medium 6 and max 12.
                        if (photoDraweeView.getHierarchy().getActualImageScaleType() == ScalingUtils.ScaleType.FIT_CENTER) {
                            float maximumScale;
                            float mediumScale;
                            float minimumScale = 1.0f;
                            int large = Math.max(width, height);
                            int small = Math.min(width, height);

                            int scale = DisplayConfig.getInstance().getBaseSize();
                            float rate = 1.0f;
                            if (scale > width) {
                                rate = 1 + scale / width;
                            }

                            if ((large / small) > 3) {
                                maximumScale = rate * 4;
                                mediumScale = rate * 2;
                            } else {
                                maximumScale = rate * 4;
                                mediumScale = rate * 2;
                                minimumScale = rate;
                            }
                            photoDraweeView.setMaximumScale(maximumScale);
                            photoDraweeView.setMediumScale(mediumScale);
                            photoDraweeView.setMinimumScale(minimumScale);
                            photoDraweeView.setScale(minimumScale, true);
                        }
                    }
                });
            } else {
                // Same taskType split as DraweeTask: 3, 5, 6 and 9 resize on intermediate and
                // final images, 2 only on the final one, and other types attach no listener.
                switch (taskType) {
                    case 3:
                    case 5:
                    case 6:
                    case 9:
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                super.onIntermediateImageSet(id, imageInfo);
                                if (imageInfo == null) {
                                    return;
                                }

                                adjustLayout(imageInfo);

                                ControllerListener listener = DraweeResizeTask.this.listener;
                                if (listener != null) {
                                    listener.onIntermediateImageSet(id, imageInfo);
                                }
                            }

                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo == null) {
                                    return;
                                }

                                adjustLayout(imageInfo);

                                ControllerListener listener = DraweeResizeTask.this.listener;
                                if (listener != null) {
                                    listener.onFinalImageSet(id, imageInfo, anim);
                                }
                            }

                            // Same sizing as DraweeTask: a 1200x300 image with base 600 and icon
                            // size 100 becomes 600x150.
                            public final void adjustLayout(ImageInfo imageInfo) {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                if (layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    return;
                                }

                                int base = DisplayConfig.getInstance().getBaseSize();
                                int minThumb = DisplayConfig.getInstance().getIconSize();

                                int width = imageInfo.getWidth();
                                int height = imageInfo.getHeight();

                                if (height > width) {
                                    if (height != base) {
                                        layoutParams.width = width * base / height;
                                        layoutParams.height = base;
                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;
                                    }
                                } else {
                                    if (width != base) {
                                        layoutParams.width = base;
                                        layoutParams.height = height * base / width;
                                    } else {
                                        layoutParams.width = width;
                                        layoutParams.height = height;
                                    }
                                }

                                layoutParams.width = Math.max(layoutParams.width, minThumb);
                                layoutParams.height = Math.max(layoutParams.height, minThumb);
                                view.setLayoutParams(layoutParams);
                            }
                        });
                        break;
                    case 2:
                        builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                logWarn("onFinalImageSet", imageInfo == null ? "null" : imageInfo.toString());
                                super.onFinalImageSet(id, imageInfo, anim);
                                if (imageInfo == null) {
                                    return;
                                }

                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                // check layout before, if not wrap_content, not change layout
                                if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    int base = DisplayConfig.getInstance().getBaseSize();
                                    int minThumb = DisplayConfig.getInstance().getIconSize();

                                    int width = imageInfo.getWidth();
                                    int height = imageInfo.getHeight();

                                    if (height > width) {
                                        if (height != base) {
                                            layoutParams.width = width * base / height;
                                            layoutParams.height = base;
                                        } else {
                                            layoutParams.width = width;
                                            layoutParams.height = height;
                                        }
                                    } else {
                                        if (width != base) {
                                            layoutParams.width = base;
                                            layoutParams.height = height * base / width;
                                        } else {
                                            layoutParams.width = width;
                                            layoutParams.height = height;
                                        }
                                    }

                                    layoutParams.width = Math.max(layoutParams.width, minThumb);
                                    layoutParams.height = Math.max(layoutParams.height, minThumb);
                                    view.setLayoutParams(layoutParams);
                                }

                                ControllerListener listener = DraweeResizeTask.this.listener;
                                if (listener != null) {
                                    listener.onFinalImageSet(id, imageInfo, anim);
                                }
                            }
                        });
                        break;
                }
            }

            view.setController(builder.build());
        }

        final ImageLoader getImageLoader() {
            return ImageLoader.this;
        }
    }

    /**
     * ImageCallback for a SubsamplingScaleImageView. loadInto prefers a main disk cache file for
     * the chosen uri; otherwise it fetches through the pipeline, and CallbackFileLoader then sets
     * the image on mainHandler once a bitmap arrives. Tag checks go through hasSameSubsamplingTag.
     */
    public class SubsamplingTask implements ImageCallback {
        public final File file;
        public final File fallbackFile;
        public final ResizeOptions resizeOptions;
        public final int resId;
        public final SubsamplingScaleImageView view;
        public final ControllerListener listener;
        public final int taskType;
        /**
         * Created with the task, on the constructing thread's Looper, so the task must be built on
         * a thread with a Looper. CallbackFileLoader posts SetFallbackRunnable here.
         */
        public final Handler mainHandler = new Handler();

        public boolean cacheEnabled;
        public boolean fadeEnabled;
        public ImageRequest lastRequest;

        public String tag;
        public Handler handler;

        public SubsamplingTask(File file1, File fallback, ResizeOptions resizeOptions, int resId,
                               SubsamplingScaleImageView view, final ControllerListener listener,
                               int taskType) {
            this.file = file1;
            this.fallbackFile = fallback;
            this.resizeOptions = resizeOptions;
            this.resId = resId;
            this.view = view;
            this.listener = listener;
            this.cacheEnabled = false;
            this.taskType = taskType;
        }

        public void enableFade() {
            this.fadeEnabled = true;
        }

        public void enableCache() {
            this.cacheEnabled = true;
        }

        @Override
        public void onProgressUpdate(int state, int progress) {
            // Like DraweeTask, but posted work checks the subsampling view's tag with
            // hasSameSubsamplingTag.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                notifyProgress(state, progress);
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().hasSameSubsamplingTag(view, tag)) {
                            notifyProgress(state, progress);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccessLoad() {
            // Same threading rule as onProgressUpdate; a reload posted from another thread is
            // skipped if the view's tag has changed.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                loadInto();
            } else if (handler != null && !TextUtils.isEmpty(tag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getImageLoader().hasSameSubsamplingTag(view, tag)) {
                            loadInto();
                        }
                    }
                });
            }
        }

        public void notifyProgress(int state, int progress) {
            ControllerListener listener = this.listener;
            if (listener == null) {
                return;
            }

            switch (state) {
                case STATE_FAILURE: {
                    listener.onFail();
                }
                break;
                case STATE_PROGRESS: {
                    listener.onProgress(progress);
                }
                break;
                case STATE_SUCCESS: {
                    listener.onSuccess();
                }
                break;
            }
        }

        /**
         * fileId is the tag from buildTag; posted runnables compare it with the view's current
         * tag.
         */
        public void setHandler(Handler handler, String fileId) {
            this.handler = handler;
            this.tag = fileId;
        }

        /**
         * Same source order as DraweeTask: the primary file, then the fallback file, then the
         * resId resource.
         */
        public void loadInto() {
            Uri uri = null;
            if (file != null && file.exists()) {
                uri = UriUtil.getUriForFile(file);
            } else if (fallbackFile != null && fallbackFile.exists()) {
                uri = UriUtil.getUriForFile(fallbackFile);
            } else {
                uri = UriUtil.getUriForResourceId(resId);
            }

            view.setOrientation(-1);
            // When getCachedFile reports an existing file for the chosen uri, it is shown directly
            // and no fetch starts.
            File cachedFile = getCachedFile(uri);
            if (cachedFile != null && cachedFile.exists()) {
                view.setImage(ImageSource.uri(cachedFile.getAbsolutePath()));
                return;
            }

            // Progressive rendering is off and animated images are not forced static; only the
            // fetch's completion matters, since CallbackFileLoader ignores the bitmap.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setProgressiveRenderingEnabled(false)
                    .setRotationOptions(RotationOptions.disableRotation())
                    .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                            .setForceStaticImage(false)
                            .build())
                    .setResizeOptions(resizeOptions)
                    .build();

            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                    .fetchDecodedImage(request, null);
            if (file == null || !file.exists()) {
                lastRequest = request;
            }

            // The task goes to CallbackFileLoader so SetFallbackRunnable can later reach its view,
            // loader and mainHandler. A failed fetch leaves the view unchanged, because
            // CallbackFileLoader.onFailureImpl is empty.
            dataSource.subscribe(new CallbackFileLoader(this, uri), CallerThreadExecutor.getInstance());
        }

        final ImageLoader getImageLoader() {
            return ImageLoader.this;
        }
    }

    /**
     * Bridges DataSource2 download results to an ImageCallback. Result code 1 reports SUCCESS with
     * progress 100 and then reloads through onSuccessLoad, -1 reports FAILURE with progress 0, 2
     * forwards the reported progress, and any other code is ignored. A null callback makes every
     * result a no-op, as in download(int, String, long).
     */
    public static class CallbackAdapter implements DataSource2 {
        public final ImageCallback callback;

        public CallbackAdapter(ImageCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(ImageResult result) {
            if (callback == null) {
                return;
            }

            int state = result.getResultCode();
            switch (state) {
                case 1:
                    callback.onProgressUpdate(0, 100);//100%
                    callback.onSuccessLoad();
                    break;
                case -1:
                    callback.onProgressUpdate(1, 0);
                    break;
                case 2:
                    callback.onProgressUpdate(2, result.getProgress());
                    break;
            }
        }
    }

    /**
     * Implemented by the three task classes. CallbackAdapter calls onProgressUpdate with a STATE_*
     * value and calls onSuccessLoad after a successful download, on whatever thread the
     * DataSource2 reports on.
     */
    public interface ImageCallback {
        void onProgressUpdate(int stated, int progress);

        void onSuccessLoad();
    }
}

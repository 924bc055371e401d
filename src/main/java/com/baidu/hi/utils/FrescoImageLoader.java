/*
 * Wraps a shared ImageLoader and turns app-level image requests into calls on it, each with the
 * right placeholder, resize target, corner radius and storage directory. The requests cover user
 * and group heads, stickers, chat thumbnails, videos, media files and drawable resources.
 * Construction installs an OkHttp interceptor that adds device, cookie and sign headers.
 * initCallbacks then connects the loader's report dispatcher, server-endpoint listener, fetch
 * listener, logger and cache-writing handler to app services. Many display methods funnel into a
 * few workers: loadOnlineHead and loadZeroPlaceholderAvatar for user heads, loadGroupHead and
 * loadGroupHeadByName for group heads, loadResourceImage for drawables, and getDirForType to map
 * an integer media type to a directory. Resize targets and the topic default bitmap are built
 * lazily once and kept in instance fields, while loadAvatar with a Context skips views and
 * delivers a decoded Bitmap through a callback.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.image.ImageReport;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.net.NetManager;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.IOException;

import account2.AccountManager2;
import app.avatar.GroupAvatar;
import app.avatar.LetterAvatar;
import app.avatar.TopicAvatar;
import postprocess.UrlImageProcessor;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import callback.ImageLoadCallback;
import app.dns.DnsEndpointManager;
import app.dc.report.DcUtils;
import app.response.DataSource2;
import com.facebook.common.executors.CallerThreadExecutor;
import app.config10.ImageCompressedResult;
import app.config10.ImageReportItem;
import app.config10.StoragePaths;
import app.imageloader.ImageLoader;
import app.config10.ImageResult;
import app.imaging.BitmapCallback;
import app.imaging.ControllerListener;
import app.imaging.FileDownloadListener;
import app.imaging.ImageLogger;
import app.imaging.ImageRequestFactory;
import app.imaging.ResultListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.BasePostprocessor;
import app.transfer.ImageDecoder;
import sticker.sync.StickerSyncLogic;
import app.image3.SingleBitmapSubscriber;
import uriutil.UriUtils;

import me.relex.photodraweeview.PhotoDraweeView;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class FrescoImageLoader {
    /**
     * Static and therefore shared by every instance. Each constructor call reassigns it from
     * ImageLoader.getInstance() and repeats initialize and initCallbacks on it, so creating a
     * second FrescoImageLoader re-runs the whole setup.
     */
    public static volatile ImageLoader loader;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    public static volatile FrescoImageLoader instance;

    /**
     * Null until getStatusIconSize first runs, then reused for every status icon.
     */
    public ResizeOptions statusIconSize;  // 状态图标大小

    /**
     * Each cached size below is created on first request from the Resources passed at that moment
     * and reused afterwards, whatever Resources later callers pass. cachedSize1 is the fallback
     * used by avatar, group-head, text-head and resource loads when no size is given.
     */
    public ResizeOptions cachedSize18;
    public ResizeOptions cachedSize25;
    public ResizeOptions cachedSize48;
    public ResizeOptions cachedSize1;
    public ResizeOptions shareThumbSize;

    /**
     * Filled on demand by getTopicDefaultBitmap and rebuilt if the held bitmap has been recycled.
     */
    public Bitmap topicDefaultBitmap;

    /**
     * The unsynchronized null test avoids taking the lock after the first call. The second test
     * inside the lock stops two threads that both saw null from each constructing an instance,
     * which would also reinitialize the static loader twice.
     */
    public static FrescoImageLoader getInstance() {
        if (instance == null) {
            synchronized (FrescoImageLoader.class) {
                if (instance == null) {
                    instance = new FrescoImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: loader is assigned and initialized with the header interceptor before
     * initCallbacks, because every setter there is called on loader. The interceptor is a lambda,
     * so addRequestHeaders runs for each HTTP request the loader makes, not once here.
     */
    public FrescoImageLoader() {
        Interceptor interceptor = chain -> addRequestHeaders(chain);
        loader = ImageLoader.getInstance();
        loader.initialize(HiApplication.context, interceptor);
        initCallbacks();
    }

    public final void initCallbacks() {
        // Every ImageReportItem the loader emits goes through reportImage, which wraps it as an
        // ImageReport for ReportManager.
        loader.setDispatcher(item -> {
            reportImage(item);
        });
        loader.setStatusListener(new ResultListener() {
            @Override
            public ImageDecoder getImageServer(boolean isSmall) {
                // getServerInfo returns null when the network is down or the session is not logged
                // in, and that null is handed back to the loader as-is. Otherwise the endpoint's
                // host, port and type become an ImageDecoder. isSmall true selects the "image"
                // pool and false the "bigimage" pool.
                ServerAddress serverAddress = getServerInfo(isSmall);
                if (serverAddress == null) {
                    return null;
                }
                return new ImageDecoder(serverAddress.getHost(), serverAddress.getPort(), serverAddress.getType());
            }

            @Override
            public void onServerFailed(boolean isSmall, String host, int port, int type) {
                // Rebuilds a ServerAddress from the failed host, port and type and removes it from
                // the same pool that getServerInfo draws from, chosen by the same isSmall test.
                ServerAddress serverAddress = new ServerAddress(host, port, type);
                DnsEndpointManager.getInstance().removeEndpoint(isSmall ? "image" : "bigimage", serverAddress);
            }

            @Override
            public void onSuccess() {
                // A successful fetch reported by the loader resets the DNS cache held by
                // DnsEndpointManager.
                DnsEndpointManager.getInstance().resetDnsCache();
            }
        });
        // Fetch requests from the loader are routed through registerLogListener to
        // StickerSyncLogic, which downloads a sticker using the key as its MD5 and reports to the
        // given listener.
        loader.setFetchListener((key, listener) -> registerLogListener(key, listener));
        // Bridges each of the loader's log levels onto the matching LogUtil method.
        loader.setLogger(new ImageLogger() {
            @Override
            public void v(String tag, String msg) {
                LogUtil.v(tag, msg);
            }

            @Override
            public void d(String tag, String msg) {
                LogUtil.d(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                LogUtil.i(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                LogUtil.w(tag, msg);
            }

            @Override
            public void e(String tag, String msg, Throwable tr) {
                // The throwable is passed on only when present, choosing between the
                // three-argument and two-argument forms of LogUtil.e.
                if (tr != null) {
                    LogUtil.e(tag, msg, tr);
                } else {
                    LogUtil.e(tag, msg);
                }
            }
        });
        // Cache writing and large-image compression are delegated to BitmapLoader with every
        // argument passed through unchanged. compressImage returns BitmapLoader's result directly
        // to the loader.
        loader.setRequestHandler(new ImageRequestFactory() {
            @Override
            public void writeImageCache(String url, String id, int size, Bitmap.Config config, int quality, boolean data, boolean extra, String tag, boolean sync) {
                BitmapLoader.compressToWebp(url, id, size, config, quality, data, extra, tag, sync);
            }

            @Override
            public ImageCompressedResult compressImage(String id, String url, boolean onlySize, long statId) {
                return BitmapLoader.createLargeImageFile(id, url, onlySize, statId);
            }
        });
    }

    /**
     * Picks one of ten fixed colours from the last character of id parsed as an integer, and
     * treats an empty id as "0". Example: id "12345" keeps "5", which parses to 5 and returns
     * "#FA8080". Callers here pass String.valueOf of a long, whose last character is always a
     * decimal digit, so one of cases 0–9 is hit. A non-digit last character would make
     * Integer.parseInt throw NumberFormatException.
     */
    public static String getColorForId(@NonNull String id) {
        int size = id.length();
        id = size > 0 ? id.substring(size - 1) : "0";
        switch (Integer.parseInt(id)) {
            case 0:
                return "#EBBD00";
            case 1:
                return "#81D371";
            case 2:
                return "#5A90FA";
            case 3:
                return "#D384ED";
            case 4:
                return "#F5A348";
            case 5:
                return "#FA8080";
            case 6:
                return "#4FCED7";
            case 7:
                return "#7F74F2";
            case 8:
                return "#AAD100";
            case 9:
                return "#52A1F5";
            default:
                return "#FFFFFF";
        }
    }

    /**
     * Checks the network and the NetManager login state first and returns null before consulting
     * DnsEndpointManager when either fails. Both getImageServer and the endpoint pool names depend
     * on this isSmall choice.
     */
    public ServerAddress getServerInfo(boolean isSmall) {
        boolean handleDownload = NetworkUtil2.isNetworkConnected() && NetManager.getInstance().isLoggedIn();
        if (!handleDownload) {
            LogUtil.w("ImageQueueHandler", "1.2 getImageServerInfo: 网络未连通或握手未完成, 忽略下载!");
            return null;
        }
        LogUtil.i("ImageQueueHandler", "1.2 getImageServerInfo:"+isSmall);
        return DnsEndpointManager.getInstance().getSuitableEndpoint(isSmall ? "image" : "bigimage");
    }

    /**
     * Static so the dispatcher lambda can call it without an instance. Each item produces one
     * ImageReport log call.
     */
    public static void reportImage(ImageReportItem item) {
        ImageReport report = new ImageReport(item);
        ReportManager.getInstance().reportLog(report);
    }

    // 添加 Header
    public static Response addRequestHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        CookieLogic.addDeviceHeaders(builder);
        String url = chain.request().url().toString();
        CookieLogic.addCookieHeader(builder, url);
        if (HiApplication.isAppStatusConnected()) {
            CookieLogic.addHiSignHeader(builder, url);
        }
        // The pending value for this exact URL is taken through removePendingValue only after
        // hasPendingValue confirms one exists, and it is turned into an auth cookie on this
        // request.
        if (DcUtils.hasPendingValue(url)) {
            CookieLogic.addIfengineAuthCookie(builder, DcUtils.removePendingValue(url));
        }
        // The modified copy is sent rather than chain.request(), so the headers added above reach
        // the server. The response is returned unchanged.
        return chain.proceed(builder.build());
    }

    /**
     * A null view makes this a no-op. The URL argument is null and resId is the only image source
     * given, at the cached status-icon size.
     */
    public void loadStatusIcon(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions size = getStatusIconSize(r);
        loader.displayWithPlaceholders(null, resId, 0, 0, size, view);
    }

    public void loadStickerImage(@Nullable String url, boolean isGif, long id, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode) {
        if (view == null) {
            return;
        }
        // Both 7 and 10 map to GIF_STICKER_DIR in getDirForType, so GIF and static stickers share
        // a directory and only the type passed to the loader differs.
        int type = isGif ? 7 : 10;
        // A null or empty url skips the directory lookup and shows the sticker default drawable
        // directly through displayUri.
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(type);
            // url serves as the file name within the directory and again as the key argument. No
            // secondary source is given, and the corner radius comes from px_8.
            loader.loadImageWithAllRounding(directory, url, null, null, type, id, url, R.drawable.girdview_item_sticker_default, size, 0, view, null, isNightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(R.drawable.girdview_item_sticker_default);
            loader.displayUri(view, size, uri, 0, 0);
        }
    }

    /**
     * Worker behind the loadResource, displayRes, loadDrawable and loadResHead wrappers below. A
     * null size falls back to cachedSize1 before the drawable is shown.
     */
    public void loadResourceImage(@DrawableRes int resId, @Nullable SimpleDraweeView view, @Nullable ResizeOptions size) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        if (size == null) {
            size = getSize1(r);
        }
        loader.displayWithPlaceholder(null, resId, 0, 0, size, view);
    }

    public void loadAssetSticker(@Nullable String url, @DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, int isNight, @Nullable ControllerListener listener) {
        loader.displayScaledToSize(url, Uri.parse(url), resId, size, view, isNight, listener);
    }

    public void loadEappDefault(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        // Uses the px_25 cached size, with eapp_default as both placeholder and failure image, and
        // rounds the corners by px_8.
        ResizeOptions sourceRe = getSize25(r);
        loader.displayWithRadius(url, R.drawable.eapp_default, 0, R.drawable.eapp_default,
                sourceRe, view, view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadImageRequest(String url, @Nullable String path, @DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // path is the decoded source. The image is decoded as a static frame, and
        // UrlImageProcessor is constructed with url before the request is shown with resId as the
        // fallback drawable.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setResizeOptions(size)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build()).setPostprocessor(new UrlImageProcessor(url)).build();
        loader.displayRequest(path, imageRequest,
                size, view, 0, resId);
    }

    public void loadHeadIcon(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId, @Nullable ResizeOptions size) {
        Resources r = control.getResources();
        ResizeOptions sourceRe = size;
        // A null size falls back to cachedSize1. ic_default_headicon2 is the final drawable
        // argument to displayProcessedResource, after thumbUrl and headId.
        if (size == null) {
            sourceRe = getSize1(r);
        }
        loader.displayProcessedResource(control, thumbUrl, headId, sourceRe, 0, R.drawable.ic_default_headicon2);
    }

    public void loadExpressionHead(@Nullable String url, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // The same expression default head serves as both the placeholder and the failure image,
        // and the corners are rounded by px_8.
        int placeholder = R.drawable.expression_default_head_icon;
        loader.displayWithRadius(url, placeholder, 0, R.drawable.expression_default_head_icon,
                size, view, view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadRobotHead(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        // Robot heads use the px_48 cached size. loadRobotHeadPlain below skips the null check and
        // passes the caller's size unchanged.
        ResizeOptions sourceRe = getSize48(r);
        int placeholder = R.drawable.robot_head_default;
        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholder(url, placeholder, 0, R.drawable.robot_head_default,
                sourceRe, view);
    }

    public void loadRobotHeadPlain(@Nullable String url, @Nullable ResizeOptions sourceRe,
                                   @Nullable SimpleDraweeView view) {
        int placeholder = R.drawable.robot_head_default;
        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholder(url, placeholder, 0, R.drawable.robot_head_default,
                sourceRe, view);
    }

    public void loadPublicHead(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = getSize1(r);
        ImageLoader imageLoader = loader;
        // The literal text "null" is treated like a missing URL, so the public-account default
        // head is requested instead of a URL made of that text.
        if ("null".equals(url)) {
            url = null;
        }
        imageLoader.displayWithPlaceholder(url, R.drawable.default_headicon_public,
                0, R.drawable.default_headicon_public, sourceRe, view);
    }

    public void loadPublicHeadSized(@Nullable String url, @Nullable ResizeOptions size,
            @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = size;
        // Same as loadPublicHead except that a caller-supplied size takes precedence over
        // cachedSize1.
        if (size == null) {
            sourceRe = getSize1(r);
        }
        ImageLoader imageLoader = loader;
        if ("null".equals(url)) {
            url = null;
        }
        imageLoader.displayWithPlaceholder(url, R.drawable.default_headicon_public,
                0, R.drawable.default_headicon_public, sourceRe, view);
    }

    public void loadEappHeadPlain(@Nullable String url, @Nullable ResizeOptions sourceRe,
            @Nullable SimpleDraweeView view) {
        // Unlike loadEappHead and loadEappHeadAlt, this has no null-view check and uses the
        // caller's size as given. loadEappHead uses the px_48 size and loadEappHeadAlt uses
        // cachedSize1.
        int placeholder = R.drawable.eapp_default_2;
        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholder(url, placeholder, 0, R.drawable.eapp_default_2,
                sourceRe, view);
    }

    public void loadEappHead(String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = getSize48(r);
        int placeholder = R.drawable.eapp_default_2;
        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholder(url, placeholder, 0, R.drawable.eapp_default_2,
                sourceRe, view);
    }

    public void loadEappHeadAlt(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = getSize1(r);

        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholder(url, R.drawable.eapp_default_2, 0, R.drawable.eapp_default_2, sourceRe, view);
    }

    public void loadEappThumb(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        // Uses the rectangular share-thumbnail size from getShareThumbSize rather than a square
        // one.
        ResizeOptions sourceRe = getShareThumbSize(r);

        loader.displayWithRadius(url, R.drawable.eapp_default, 0, R.drawable.eapp_default,
                sourceRe, view, view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadAppInfo(String url, @Nullable ResizeOptions sourceRe, @Nullable SimpleDraweeView view) {
        ImageLoader imageLoader = loader;
        // default_app_info serves as both the placeholder and the failure drawable, and sourceRe
        // is passed on even when null.
        imageLoader.displayWithPlaceholders(url, R.drawable.default_app_info, 0, R.drawable.default_app_info, sourceRe, view);
    }

    public void loadGroupAvatar(@Nullable String url, long id, @Nullable SimpleDraweeView view) {
        // Passes a null size so that loadGroupHead falls back to cachedSize1.
        loadGroupHead(url, id, null, view);
    }

    public void loadSticker(String url, ResizeOptions sourceRe, SimpleDraweeView view, int isNight, @Nullable ControllerListener listener) {
        Uri uri = Uri.parse("asset:///" + url);
        loader.displayScaledToSize(url, uri, R.drawable.chat_item_sticker_default, sourceRe, view, isNight, listener);
    }

    public void loadHeadDefault(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId) {
        // Null size, so loadHeadIcon substitutes cachedSize1.
        loadHeadIcon(control, thumbUrl, headId, null);
    }


    public void loadHeadWithSize(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId) {
        // Sizes the view by px_111 through loadSizedWithPlaceholder.
        loadSizedWithPlaceholder(control, thumbUrl, headId, R.dimen.px_111, R.dimen.px_18, R.dimen.px_6, R.dimen.large_corner_radius);
    }

    /**
     * Forces the view into a square of dimenResId's pixel size and decodes headId at exactly that
     * size through a postprocessor keyed by headId. The result is shown behind thumbUrl with px_8
     * corners. The view must already have layout params, because they are read and changed rather
     * than created.
     */
    public final void loadSizedWithPlaceholder(@Nullable SimpleDraweeView view, @NonNull String thumbUrl,
            @DrawableRes int headId, @DimenRes int dimenResId,
            @DimenRes int textSizeResId, @DimenRes int paddingResId, @DimenRes int radiusResId) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        int imageSize = r.getDimensionPixelSize(dimenResId);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = imageSize;
        params.width = imageSize;
        view.setLayoutParams(params);
        // Example: if dimenResId resolves to 180 px, the view becomes 180×180 and the resource is
        // decoded with ResizeOptions(180, 180).
        ResizeOptions sourceRe = new ResizeOptions(imageSize, imageSize);
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithResourceId(headId).setResizeOptions(sourceRe)
                        .setPostprocessor(new BasePostprocessor() {
                            // Built once per postprocessor instance and then reused. A non-null
                            // postprocessor cache key lets Fresco cache the processed bitmap, and
                            // the "Hi_File" prefix plus headId gives all requests for the same
                            // resource the same key.
                            public CacheKey cacheKey;
                            @Override
                            public CacheKey getPostprocessorCacheKey() {
                                if (cacheKey == null) {
                                    cacheKey = new SimpleCacheKey("Hi_File" + headId);
                                }
                                return cacheKey;
                            }

                            @Override
                            public void process(Bitmap bitmap) {
                                // Delegates to BasePostprocessor's own handling, so the pixels are
                                // not altered here.
                                super.process(bitmap);

                            }
                        })
                        .build();
        loader.displayRequestWithRadius(view, imageRequest,
                thumbUrl, headId, 0, 0, view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadCircleHead(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId) {
        // The circle variants differ in the dimension used for the view's size (px_60, px_45,
        // px_42 or the caller's), since loadSizedWithPlaceholder takes its sizing from dimenResId
        // alone.
        loadSizedWithPlaceholder(control, thumbUrl, headId, R.dimen.px_60, R.dimen.px_9, R.dimen.px_3, R.dimen.px_12);
    }

    public void loadCircleHeadSized(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId, @DimenRes int dimenResId) {
        loadSizedWithPlaceholder(control, thumbUrl, headId, dimenResId, 0, 0, R.dimen.px_12);
    }

    public void loadCircleHead45(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId) {
        loadSizedWithPlaceholder(control, thumbUrl, headId, R.dimen.px_45, R.dimen.px_9, R.dimen.px_3, R.dimen.px_12);
    }

    public void loadCircleHead42(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @DrawableRes int headId) {
        loadSizedWithPlaceholder(control, thumbUrl, headId, R.dimen.px_42, R.dimen.px_9, R.dimen.px_3, R.dimen.px_12);
    }

    public void loadImageType(@Nullable String url, @DrawableRes int placeholder, @DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // placeholder and resId are passed to displayUrl in that order. displayImage below
        // supplies the same drawable for both.
        loader.displayUrl(url, size, view, placeholder, resId);
    }

    public void loadSmallIcon(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions size = getSize18(r);
        ImageLoader imageLoader = loader;
        imageLoader.displayWithPlaceholders(null, resId, 0, 0, size, view);
    }

    public void loadImageLite(String url, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        // Every drawable argument is 0, so the only image source is url. callback receives
        // Fresco's controller events.
        loader.displayWithCallback(url, 0, 0, 0, size, view, callback);
    }

    public void loadChatImage(@Nullable String url, int type, @Nullable String url2, int type2, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @DrawableRes int defautImage, @Nullable ControllerListener listener, boolean nightMode) {
        if (view == null) {
            return;
        }
        // A non-empty url resolves two storage directories from type and type2 and passes the
        // primary pair (directory, url) and the secondary pair (name2, url2) together, with url
        // repeated as the key. An empty url shows defautImage through displayUri.
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(type);
            String name2 = getDirForType(type2);
            loader.loadImageWithAllRounding(directory, url, name2, url2, type, chatId, url, defautImage, size, 0, view, listener, nightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(defautImage);
            loader.displayUri(view, size, uri, 0, 0);
        }
    }

    public void loadVideoImage(@Nullable String url, long chatId, @Nullable ResizeOptions size, @DrawableRes int defautImage, @Nullable SimpleDraweeView view, boolean nightMode) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // Type 5 selects VIDEO_DIR. An empty url instead shows defautImage with a px_8 radius.
            String directory = getDirForType(5);
            loader.loadImageWithAllRounding(directory, url, null, null, 5, chatId, url, defautImage, size, 0, view, null, nightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(defautImage);
            loader.displayUriWithRadius(view, size, uri, defautImage, 0, 0, view.getResources().getDimension(R.dimen.px_8));
        }
    }

    public void loadThumbnailSized(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loader.displayUrl(url, size, view, 0, placeholder);
    }

    public void loadImageWithoutPlaceholder(@Nullable String headMd5, @Nullable String groupName, long groupId, @Nullable SimpleDraweeView view) {
        loadGroupHeadByName(headMd5, groupName, groupId, null, view);
    }

    public void loadMeetingHeadSized(@Nullable SimpleDraweeView view, @Nullable ResizeOptions sourceRe) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        if (sourceRe == null) {
            sourceRe = getSize1(r);
        }
        loader.displayWithPlaceholder(null, R.drawable.meeting_head, 0, R.drawable.meeting_head, sourceRe, view);
    }

    public void loadMeetingHead(@Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = getSize1(r);
        loader.displayWithPlaceholder(null, R.drawable.meeting_head, 0, R.drawable.meeting_head, sourceRe, view);
    }

    public void loadThumbnail(@Nullable String url, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, @Nullable ControllerListener listener) {
        if (view == null) {
            return;
        }
        // A single px_8 radius is applied to all four corners, and no drawable is passed to
        // loadThumbnailWithCorners.
        float radius = view.getResources().getDimension(R.dimen.px_8);
        loadThumbnailWithCorners(url, null, chatId, size, view, isNightMode, listener, radius, radius, radius, radius);
    }

    public void loadThumbnailWithCorners(@Nullable String url, @Nullable Drawable drawable, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, @Nullable ControllerListener listener, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (view == null) {
            return;
        }
        // Type 3 selects THUMB_DIR, and each corner radius is passed separately. An empty url
        // shows chat_item_thumbnail_default with a uniform px_8 radius rather than the four corner
        // values.
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(3);
            loader.loadImageWithRounding(directory, url, null, null, 3, chatId, url, R.drawable.chat_item_thumbnail_default, size, 1, view, listener, isNightMode, topLeft, topRight, bottomRight, bottomLeft);
        } else {
            Uri uri = UriUtils.fromResource(R.drawable.chat_item_thumbnail_default);
            loader.displayUriWithRadius(view, size, uri, R.drawable.chat_item_thumbnail_default, 0, 0, view.getResources().getDimension(R.dimen.px_8));
        }
    }

    public void loadThumbnailImage(@Nullable String url, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, @Nullable ControllerListener listener) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(3);
            // The same url is given twice: once for THUMB_DIR through type 3, and once with
            // ORIGIN_IMAGE_DIR from type 1 as the secondary source.
            String name2 = getDirForType(1);
            loader.loadImageWithAllRounding(directory, url, name2, url, 3, chatId, url, R.drawable.chat_item_thumbnail_default, size, 1, view, listener, isNightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            loader.displayUriWithRadius(view, size, UriUtils.fromResource(R.drawable.chat_item_thumbnail_default), R.drawable.chat_item_thumbnail_default, 0, 0, view.getResources().getDimension(R.dimen.px_8));
        }
    }

    public void loadGroupHead(@Nullable String url, long groupId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r;
        ResizeOptions sourceRe;
        // Resources are read only when no size is given, to fetch cachedSize1.
        if (size != null) {
            sourceRe = size;
        } else {
            r = view.getResources();
            sourceRe = getSize1(r);
        }
        // With a url, the head is loaded from AVATAR_DIR with default_headicon_group and a
        // SuccessListener that posts UI event 53 on success.
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(4);
            loader.loadImageWithAllRounding(directory, url, null, null, 4, groupId, url, R.drawable.default_headicon_group, sourceRe, 2, view, new SuccessListener(), true, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(R.drawable.ic_default_headicon);
            // Example: groupId 1024 becomes "1024", whose last digit 4 gives "#F5A348", so every
            // group whose id ends in 4 shares that colour.
            String color = getColorForId(String.valueOf(groupId));
            Bitmap defaultTopic = getTopicDefaultBitmap(view.getResources());
            // Without a url, a generated avatar is drawn: TopicAvatar paints over
            // ic_default_headicon using the id colour and the cached 72-px topic bitmap, with
            // rotation disabled, and the request goes to displayRequestCircle with an empty text
            // argument.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(sourceRe).setRotationOptions(RotationOptions.disableRotation())
                    .setPostprocessor(new TopicAvatar(color, defaultTopic, String.valueOf(groupId)))
                    .build();
            loader.displayRequestCircle("", groupId, view, sourceRe, imageRequest, 0, 0);
        }
    }

    public void loadGroupHeadByName(@Nullable String headMd5, @Nullable String groupName, long groupId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r;
        ResizeOptions sourceRe;
        if (size != null) {
            sourceRe = size;
        } else {
            r = view.getResources();
            sourceRe = getSize1(r);
        }
        if (!TextUtils.isEmpty(headMd5)) {
            String directory = getDirForType(4);
            loader.loadImageWithAllRounding(directory, headMd5, null, null, 4, groupId, headMd5, R.drawable.default_headicon_group, sourceRe, 2, view, new SuccessListener(), true, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(R.drawable.ic_default_headicon);
            String color = getColorForId(String.valueOf(groupId));
            // Same as loadGroupHead except the fallback is a GroupAvatar drawing the first
            // character of groupName as supplied by GroupLogic. That character is also passed to
            // displayRequestCircle, where loadGroupHead passes an empty string.
            String firstLetter = GroupLogic.getInstance().getFirstCharacter(groupName);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(sourceRe).setRotationOptions(RotationOptions.disableRotation())
                    .setPostprocessor(new GroupAvatar(color, firstLetter, String.valueOf(groupId)))
                    .build();
            loader.displayRequestCircle(firstLetter, groupId, view, sourceRe, imageRequest, 0, 0);
        }
    }

    public void loadVideoMedia(long videoId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // Queries the external video MediaStore table by videoId, with no_media as both drawables
        // and no null-view check.
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        loader.displayMediaStoreImage(uri, videoId, size, view, R.drawable.no_media, R.drawable.no_media);
    }

    public void loadVideoThumb(@Nullable String url, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(5);
            loader.loadImageWithAllRounding(directory, url, null, null, 5, chatId, url, R.drawable.chat_item_video_default, size, 1, view, null, isNightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            loader.displayUriWithRadius(view, size, UriUtils.fromResource(R.drawable.chat_item_video_default), R.drawable.chat_item_video_default, 0, 0, view.getResources().getDimension(R.dimen.px_8));
        }
    }

    public void loadMedalImage(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // The px_45 size is computed on each call rather than cached.
        int size = view.getResources().getDimensionPixelSize(R.dimen.px_45);
        ResizeOptions sourceRe = new ResizeOptions(size, size);
        loader.displayWithPlaceholders(url, R.drawable.medals_default, 0, R.drawable.medals_default, sourceRe, view);
    }

    public void loadNoteImage(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // Uses note_list_image_width for both sides, so the resize target is square.
        int width = view.getResources().getDimensionPixelSize(R.dimen.note_list_image_width);
        ResizeOptions sourceRe = new ResizeOptions(width, width);
        loader.displayWithRadius(url, R.drawable.chat_item_thumbnail_default, 0,
                R.drawable.chat_item_thumbnail_default, sourceRe, view,
                view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadStickerDefault(String url, ResizeOptions sourceRe, SimpleDraweeView view, int isNight) {
        loadSticker(url, sourceRe, view, isNight, null);
    }

    public void loadUserAvatar(@Nullable String username, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, float size2) {
        // The display-name lookup runs before the null-view check. An empty name falls back to
        // loadAvatar, whose worker loadOnlineHead does its own null check.
        String displayName = FriendLogic.getInstance().getDisplayName(userId);
        if (TextUtils.isEmpty(displayName)) {
            loadAvatar(username, userId, size, view);
            return;
        }
        if (view == null) {
            return;
        }
        ResizeOptions sourceRe = size != null ? size : getSize1(view.getResources());
        String directory = getDirForType(4);
        // A non-empty name is passed to loadAndShowImage alongside username as both file name and
        // key, with size2 passed last.
        loader.loadAndShowImage(
                directory, username, displayName, null,
                null,
                4, userId,
                username, R.drawable.default_headicon_online,
                sourceRe,
                2,
                view,
                new SuccessListener(),
                true,
                view.getResources().getDimension(R.dimen.px_8),
                size2
        );
    }

    public void loadWithProgress(@Nullable String url, @Nullable ResizeOptions size, @Nullable SubsamplingScaleImageView view, @Nullable ImageLoadCallback listener) {
        // Large-image view path that uses chat_item_thumbnail_default and progressbar_anim as its
        // two drawables. listener receives load callbacks.
        loader.loadSubsamplingUrl(url, size, view, R.drawable.chat_item_thumbnail_default, R.drawable.progressbar_anim, listener);
    }

    public void loadSubsamplingImage(@Nullable String url, int type, @Nullable String url2, int type2, long id, @Nullable ResizeOptions size, @Nullable SubsamplingScaleImageView view, @DrawableRes int res, @Nullable ControllerListener listener, boolean isNightMode) {
        if (view == null) {
            return;
        }
        // Mirrors loadChatImage for a SubsamplingScaleImageView: two directory and URL pairs when
        // url is present, and otherwise the res drawable.
        if (!TextUtils.isEmpty(url)) {
            String directory = getDirForType(type);
            String name2 = getDirForType(type2);
            loader.loadSubsamplingImage(directory, url, name2, url2, type, id, url, res, size, 0, view, listener, isNightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            loader.loadSubsamplingUri(view, size, UriUtils.fromResource(res), 0, 0);
        }
    }

    public void loadPhotoWithProgress(@Nullable String url, @Nullable ResizeOptions size, @Nullable PhotoDraweeView view, @Nullable ImageLoadCallback listener) {
        loader.displayPhotoUrl(url, size, view, R.drawable.chat_item_thumbnail_default, R.drawable.progressbar_anim, listener);
    }

    public void downloadImage(String url, ResizeOptions size, FileDownloadListener listener) {
        // Prefetches into IMAGE_DOWNLOAD_DIR, the same directory getCacheFile resolves against.
        loader.prefetchToDiskCache(url, size, listener, Constant.IMAGE_DOWNLOAD_DIR);
    }

    public void loadBlackImage(ResizeOptions sourceRe, String path, ImageLoadCallback callback) {
        // path is the download source given to downloadToFile, with black_bg as the drawable
        // argument.
        loader.downloadToFile(path, sourceRe, R.drawable.black_bg, callback);
    }

    public void loadImageWithCallback(@DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        loader.displayWithCallback(null, placeholder, 0, 0, size, view, listener);
    }

    public void loadPhotoBlack(String url, ResizeOptions size, PhotoDraweeView view) {
        loader.displayPhotoView(url, size, view, R.drawable.black_bg);
    }

    public void loadLocalFile(File file, @Nullable SimpleDraweeView view) {
        loader.displayFileThumbnail(file, view, R.drawable.chat_item_thumbnail_default, R.dimen.note_list_image_width);
    }

    public void loadStickerOrDefault(@Nullable String url, boolean isGif, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, @Nullable ControllerListener listener) {
        if (view == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            // The directory always comes from type 6 (CHAT_STICKER_DIR). The type passed is 6 for
            // GIF and 9 otherwise, and both map to that same directory.
            String directory = getDirForType(6);
            loader.loadImageWithAllRounding(directory, url, null, null, isGif ? 6 : 9, chatId, url, R.drawable.chat_item_sticker_default, size, 0, view, listener, isNightMode, view.getResources().getDimension(R.dimen.px_8));
        } else {
            Uri uri = UriUtils.fromResource(R.drawable.chat_item_sticker_default);
            loader.displayUri(view, size, uri, 0, 0);
        }
    }

    public void loadResourceSized(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loader.displayWithPlaceholders(null, resId, 0, 0, size, view);
    }

    public void loadImageNoDefault(@Nullable String url, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        ImageLoader imageLoader = loader;
        // All drawable arguments are 0, so no placeholder or failure image is configured.
        imageLoader.displayWithPlaceholders(url, 0, 0, 0, size, view);
    }

    public void loadRoundImage(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @FloatRange float topLeft, @FloatRange float topRight, @FloatRange float bottomRight, @FloatRange float bottomLeft) {
        // Each corner radius is passed separately, with placeholder as the second drawable
        // argument.
        loader.displayWithRoundingAll(url, size, view, 0, placeholder, topLeft, topRight, bottomRight, bottomLeft);
    }

    public void loadDefaultAvatar(@Nullable String url, long id, @Nullable SimpleDraweeView view) {
        loadAvatar(url, id, null, view);
    }

    public void loadAvatarById(@Nullable String url, long id, @Nullable SimpleDraweeView view) {
        loadAvatarCached(url, id, null, view);
    }

    public void loadAvatar(@Nullable String url, long id, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // User heads follow one of two chains: loadAvatar goes to loadAvatarWithType and then
        // loadOnlineHead with default_headicon_online, while loadAvatarCached goes to
        // loadAvatarInternal and then loadZeroPlaceholderAvatar with placeholder 0. Both chains
        // fix isNightMode to true.
        loadAvatarWithType(url, id, size, view, true);
    }

    public void loadAvatarCached(@Nullable String url, long id, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadAvatarInternal(url, id, size, view, true);
    }

    public void loadAvatarType0(@Nullable String url, long id, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // The type-0 and type-1 variants differ from loadAvatar only in the integer passed to
        // loadOnlineHead, which is 2 on the main chain.
        loadOnlineHead(url, id, size, view, true, 0);
    }

    public void loadAvatarType1(@Nullable String url, long id, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadOnlineHead(url, id, size, view, true, 1);
    }

    public void loadOnlineHeadDefault(@Nullable String url, @Nullable SimpleDraweeView view) {
        loadOnlineHeadSized(url, null, view);
    }

    public void loadOnlineHeadSized(@Nullable String url, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Resources r = view.getResources();
        ResizeOptions sourceRe = size;
        // A null size falls back to cachedSize1, and default_headicon_online is both the
        // placeholder and the failure image, with no directory lookup.
        if (size == null) {
            sourceRe = getSize1(r);
        }
        loader.displayWithPlaceholder(url, R.drawable.default_headicon_online,
                0, R.drawable.default_headicon_online, sourceRe, view);
    }

    public void loadAvatarWithType(@Nullable String headMd5, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode) {
        loadOnlineHead(headMd5, userId, size, view, isNightMode, 2);
    }

    public void loadAvatarInternal(@Nullable String headMd5, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode) {
        loadZeroPlaceholderAvatar(headMd5, userId, size, view, isNightMode, 2);
    }

    /**
     * Shared worker for user heads. The size defaults to cachedSize1, the head is looked up in
     * AVATAR_DIR under url, and a fresh SuccessListener per call posts UI event 53 when the loader
     * reports success.
     */
    public final void loadOnlineHead(@Nullable String url, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, int type) {
        if (view == null) {
            return;
        }
        ResizeOptions sourceRe = size != null ? size : getSize1(view.getResources());
        String directory = getDirForType(4);
        loader.loadImageWithAllRounding(directory, url, null, null, 4, userId, url, R.drawable.default_headicon_online, sourceRe, type, view, new SuccessListener(), isNightMode, view.getResources().getDimension(R.dimen.px_8));
    }

    /**
     * Identical to loadOnlineHead except that the placeholder argument is 0 instead of
     * default_headicon_online.
     */
    public final void loadZeroPlaceholderAvatar(@Nullable String url, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, boolean isNightMode, int type) {
        if (view == null) {
            return;
        }
        ResizeOptions sourceRe = size != null ? size : getSize1(view.getResources());
        String directory = getDirForType(4);
        loader.loadImageWithAllRounding(directory, url, null, null, 4, userId, url, 0, sourceRe, type, view, new SuccessListener(), isNightMode, view.getResources().getDimension(R.dimen.px_8));
    }

    public void loadRecordAvatarDefault(@Nullable SimpleDraweeView view, long userId) {
        loadRecordAvatar(view, userId, null);
    }

    /**
     * Paints a TopicAvatar over ic_default_headicon, using the userId colour and the
     * voip_record_friends bitmap obtained from the loader. "Record" and userId are passed to
     * displayUriWithPostprocessor alongside it.
     */
    public final void loadRecordAvatar(@Nullable SimpleDraweeView view, long userId, @Nullable ResizeOptions size) {
        if (view == null) {
            return;
        }
        Uri uri = UriUtils.fromResource(R.drawable.ic_default_headicon);
        String color = getColorForId(String.valueOf(userId));
        ResizeOptions sourceRe = size != null ? size : getSize1(view.getResources());
        Bitmap defaultBitmap = loader.getPlaceholderBitmap(view.getResources(), R.drawable.voip_record_friends);
        loader.displayUriWithPostprocessor(userId,
                view,
                "Record",
                uri,
                sourceRe,
                new TopicAvatar(color, defaultBitmap, String.valueOf(userId)),
                R.drawable.voip_record_friends, 0, 0);
    }

    public void loadMailAvatar(@Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        Uri uri = UriUtils.fromResource(R.drawable.ic_default_headicon5);
        ResizeOptions sourceRe = getSize1(view.getResources());
        // Uses a fixed numeric id, the text "Mail" and LetterAvatar("Mail"), so every call
        // produces the same avatar.
        loader.displayUriWithPostprocessor(2131232971L,
                view,
                "Mail",
                uri,
                sourceRe,
                new LetterAvatar("Mail"),
                R.drawable.ic_default_headicon5, 0, 0);
    }

    public void loadWebImage(@NonNull SimpleDraweeView simpleDraweeView) {
        loadWebHead(simpleDraweeView, null);
    }

    /**
     * sourceRe may be null and is passed on unchanged, unlike loadHeadIcon, which substitutes
     * cachedSize1.
     */
    public void loadWebHead(@NonNull SimpleDraweeView simpleDraweeView, @Nullable ResizeOptions sourceRe) {
        ImageLoader imageLoader = loader;
        imageLoader.displayProcessedResource(simpleDraweeView, "Web", R.drawable.ic_default_headicon6, sourceRe, 0, R.drawable.ic_default_headicon6);
    }

    public void loadResourceDefault(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        loadResourceImage(resId, view, null);
    }

    /**
     * The displayRes, displayResource and loadResource wrappers differ only in argument order.
     * They all end in loadResourceImage, like loadDrawable, loadDrawableRes and loadResHead via
     * loadResourceDefault.
     */
    public void displayResImage(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadResourceImage(resId, view, size);
    }

    public void displayResource(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadResourceImage(resId, view, size);
    }

    public void loadResource(@DrawableRes int resId, @Nullable SimpleDraweeView view, @Nullable ResizeOptions size) {
        loadResourceImage(resId, view, size);
    }

    public void loadDrawable(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        loadResourceDefault(resId, view);
    }

    public void loadDrawableRes(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        loadResourceDefault(resId, view);
    }

    public void loadResHead(@DrawableRes int resId, @Nullable SimpleDraweeView view) {
        loadResourceDefault(resId, view);
    }

    /**
     * 加载资源图片（如引导页的动图），加载结果回调 listener
     */
    public void loadWithListener(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @Nullable ControllerListener listener) {
        Uri uri = UriUtils.fromResource(resId);
        // The resource Uri's string form doubles as the key argument, and the night flag is 0.
        loader.displayScaledToSize(uri.toString(), uri, resId, size, view, 0, listener);
    }

    public void displayImage(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // The same drawable is passed for both of loadImageType's drawable slots.
        loadImageType(url, placeholder, placeholder, size, view);
    }

    public void loadFriendHead(@Nullable String headMd5, long friendId, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, friendId, null, view);
    }

    public void loadHead(@Nullable String headMd5, long userId, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, userId, null, view);
    }

    public void loadHeader(@Nullable String headMd5, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, userId, size, view);
    }

    public void loadStaffHead(@Nullable String headMd5, @Nullable SimpleDraweeView view) {
        // A userId of 0 is passed, so the head is looked up by headMd5 alone.
        loadAvatar(headMd5, 0L, null, view);
    }

    /**
     * 文字头像：在 placeholder 上绘制 text
     */
    public void loadTextHead(@Nullable SimpleDraweeView view, @Nullable String text, @DrawableRes int placeholder) {
        if (view == null) {
            return;
        }
        Uri uri = UriUtils.fromResource(placeholder);
        ResizeOptions sourceRe = getSize1(view.getResources());
        // placeholder serves as the id, the source resource and the failure image. LetterAvatar
        // draws text over it at cachedSize1.
        loader.displayUriWithPostprocessor(placeholder, view, text, uri, sourceRe, new LetterAvatar(text), placeholder, 0, 0);
    }

    public void loadImage(@Nullable String url, @Nullable SimpleDraweeView view) {
        // The loadImage overloads dispatch by argument count. url and view go to
        // loadImageNoDefault without a size, the placeholder form goes to displayImage, and the
        // five-argument form treats its first argument as the UrlImageProcessor key and path as
        // the source.
        loadImageNoDefault(url, null, view);
    }

    public void loadImage(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        displayImage(url, placeholder, size, view);
    }

    public void loadImage(String key, @Nullable String path, @DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadImageRequest(key, path, resId, size, view);
    }

    public void displayRoundedImage(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view,
                                    float topLeft, float topRight, float bottomRight, float bottomLeft) {
        loadRoundImage(url, placeholder, size, view, topLeft, topRight, bottomRight, bottomLeft);
    }

    public void displayUrl(@Nullable String url, @DrawableRes int placeholder, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        displayImage(url, placeholder, size, view);
    }

    public void loadUrl(@Nullable String url, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        loadImageNoDefault(url, size, view);
    }

    public void displayUserHead(@Nullable String headMd5, long userId, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, userId, null, view);
    }

    public void displayHeadByMd5(@Nullable String headMd5, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, 0L, null, view);
    }

    public void loadHeadByMd5(@Nullable String headMd5, @Nullable SimpleDraweeView view) {
        loadAvatar(headMd5, 0L, null, view);
    }

    public void displayRobotHead(@Nullable String url, @Nullable SimpleDraweeView view) {
        loadRobotHead(url, view);
    }

    public void loadOfficialHead(@Nullable String url, @Nullable SimpleDraweeView view) {
        loadPublicHead(url, view);
    }

    public void displayGroupHead(@Nullable String headMd5, @Nullable String groupName, long groupId, @Nullable SimpleDraweeView view) {
        // The displayGroupHead, loadDiscussionHead and loadGroupAvatarWithName wrappers all reach
        // loadGroupHeadByName with a null size.
        loadGroupHeadByName(headMd5, groupName, groupId, null, view);
    }

    public void loadDiscussionHead(@Nullable String headMd5, @Nullable String name, long groupId, @Nullable SimpleDraweeView view) {
        loadGroupHeadByName(headMd5, name, groupId, null, view);
    }

    public void loadGroupAvatarWithName(@Nullable String headMd5, @Nullable String groupName, long groupId, @Nullable SimpleDraweeView view) {
        loadGroupHeadByName(headMd5, groupName, groupId, null, view);
    }

    public void displayTeamHead(@Nullable String url, long teamId, @Nullable SimpleDraweeView view) {
        loadGroupHead(url, teamId, null, view);
    }

    public void loadTopicHead(@Nullable String url, long topicId, @Nullable SimpleDraweeView view) {
        loadGroupHead(url, topicId, null, view);
    }

    public void loadMeetingAvatar(@Nullable SimpleDraweeView view, @Nullable ResizeOptions size) {
        loadMeetingHeadSized(view, size);
    }

    public void loadRoundedImage(@Nullable String url, long chatId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view,
                                 boolean isNightMode, @Nullable ControllerListener listener) {
        loadThumbnail(url, chatId, size, view, isNightMode, listener);
    }

    /**
     * 头像外的荣誉框图片
     */
    public void loadHonorImage(@Nullable String url, long userId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view) {
        // The frame is loaded through loadImageNoDefault, so no placeholder or failure drawable is
        // set.
        loadImageNoDefault(url, size, view);
    }

    public void loadResourceWithRadius(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, int radius) {
        // resId is passed in the second drawable slot, and radius is given as an int.
        loader.displayWithPlaceholderRounding(view, size, 0, resId, radius);
    }

    public void loadResourceRadius(@DrawableRes int resId, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        loader.displayWithCallback(null, resId, 0, 0, size, view, listener);
    }

    public File getCacheFile(Context context, String url) {
        // Resolves url against IMAGE_DOWNLOAD_DIR, where downloadImage prefetches to.
        return loader.resolveLocalFile(context, url, Constant.IMAGE_DOWNLOAD_DIR);
    }

    public void preloadUri(Uri uri) {
        // Goes straight to Fresco's pipeline rather than through loader, and only prefetches into
        // the disk cache with a null caller context.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
    }

    public void loadImageWithListener(String url, ResizeOptions size, SimpleDraweeView view, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        // Uses a progress value of 0 and no second listener.
        loadImageWithProgressListener(url, size, view, listener, 0.0F, null);
    }

    public void loadImageWithDefault(@NonNull SimpleDraweeView control, @NonNull String thumbUrl, @Nullable String url2, @DrawableRes int headId, @Nullable ResizeOptions size) {
        loader.displayUrlWithRadius(url2, control, size, thumbUrl, 0, headId, control.getResources().getDimension(R.dimen.px_8));
    }

    public void updateImageConfig() {
        // Passes the current account's user id value from AccountManager2 to loader.setTimestamp.
        loader.setTimestamp(AccountManager2.getInstance().getUserIdValue());
    }

    public void loadImageWithProgressListener(String url, ResizeOptions size, SimpleDraweeView view, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, float progress, @Nullable ControllerListener listener2) {
        loader.displayLocalFile(url, size, view, listener, progress, listener2);
    }

    public void loadMediaImage(String path, ResizeOptions size, SimpleDraweeView view) {
        loader.displayLocalOrResource(path, size, view, R.drawable.no_media, R.drawable.no_media);
    }

    public void loadSubsamplingBlack(String path, ResizeOptions size, SubsamplingScaleImageView view) {
        loader.loadSubsamplingImageUrl(path, size, view, R.drawable.black_bg);
    }

    public void loadImageWithDrawable(@Nullable String url, @DrawableRes int placeholder, @Nullable Drawable drawable, @Nullable ResizeOptions size, @Nullable SimpleDraweeView view, @FloatRange float roundingRadius, @FloatRange float borderWidth, @FloatRange float padding, @FloatRange float pressedWidth, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, @Nullable ControllerListener listener2) {
        loader.displayWithDrawable(url, size, view, drawable, placeholder, roundingRadius, borderWidth, padding, pressedWidth, listener, listener2);
    }

    public void logImageEvent(int type, String url, long timeMs) {
        // logImageEvent and registerLogger both call loader.download. Only the second passes a
        // DataSource2 listener.
        loader.download(type, url, timeMs);
    }

    public void registerLogger(int action, String url, long timeMs, DataSource2 listener) {
        loader.download(action, url, timeMs, listener);
    }

    /**
     * Maps media type codes to storage directories: 1 original images, 3 thumbnails, 4 avatars, 5
     * video, 6 and 9 chat stickers, 7 and 10 GIF stickers, 8 the alternate sticker directory. Type
     * 2 and every unlisted value fall to DEFAULT_DIR, so any int yields one of these directory
     * constants.
     */
    @NonNull
    public String getDirForType(int type) {
        switch (type) {
            case 1:
                return StoragePaths.ORIGIN_IMAGE_DIR;
            case 2:
            default:
                return StoragePaths.DEFAULT_DIR;
            case 3:
                return StoragePaths.THUMB_DIR;
            case 4:
                return StoragePaths.AVATAR_DIR;
            case 5:
                return StoragePaths.VIDEO_DIR;
            case 6:
            case 9:
                return StoragePaths.CHAT_STICKER_DIR;
            case 7:
            case 10:
                return StoragePaths.GIF_STICKER_DIR;
            case 8:
                return StoragePaths.STICKER_ALT_DIR;
        }
    }

    /**
     * 加载文件获取bitmap
     */
    public void loadFile(Context context, String path, SingleBitmapSubscriber subscriber) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path))).build();
        // Decodes the file through Fresco's pipeline directly, with context as the caller context.
        // CallerThreadExecutor runs subscriber on whichever thread completes the fetch, not
        // necessarily the main thread.
        Fresco.getImagePipeline().fetchDecodedImage(request, context).subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    public void loadAvatar(@NonNull Context context, String name, int type, long chatId, String letter, @Nullable BitmapCallback callback) {
        File file = null;
        String color = "#FFFFFF";
        Uri uri;
        // Types 2 and 6 take the AVATAR_DIR file named name, otherwise ic_default_headicon, and a
        // colour from chatId. Type 7 parses name as a URI. Every other type uses the AVATAR_DIR
        // file or default_headicon_online and keeps the colour #FFFFFF.
        if (type != 2 && type != 6) {
            if (type != 7) {
                if (!TextUtils.isEmpty(name)) {
                    file = new File(getDirForType(4), name);
                }
                // file stays null for an empty name, so the default resource is chosen without
                // touching the disk.
                if (file != null && file.exists()) {
                    uri = UriUtils.fromFile(file);
                } else {
                    uri = UriUtils.fromResource(R.drawable.default_headicon_online);
                }
            } else {
                uri = UriUtils.parseUri(name);
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                file = new File(getDirForType(4), name);
            }
            if (file != null && file.exists()) {
                uri = UriUtils.fromFile(file);
            } else {
                uri = UriUtils.fromResource(R.drawable.ic_default_headicon);
            }
            color = getColorForId(String.valueOf(chatId));
        }
        // When uri is null, nothing is fetched and callback is never called.
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            // Found avatar files are decoded as static frames without EXIF rotation. Only resource
            // fallbacks get a generated avatar, so a file that exists is shown unmodified.
            if ("file".equals(uri.getScheme())) {
                builder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
                        .setRotationOptions(RotationOptions.disableRotation());
            } else if ("res".equals(uri.getScheme())) {
                // Type 2 draws letter over the resource in group style, and type 6 paints the
                // topic bitmap. Other types with a res Uri show the resource as-is.
                if (type == 2) {
                    builder.setPostprocessor(new GroupAvatar(color, letter, String.valueOf(chatId)));
                } else if (type == 6) {
                    Bitmap defaultTopic = getTopicDefaultBitmap(context.getResources());
                    builder.setPostprocessor(new TopicAvatar(color, defaultTopic, String.valueOf(chatId)));
                }
            }
            // Every request from this method is resized to cachedSize1.
            ResizeOptions sourceRe = getSize1(context.getResources());
            ImageRequest imageRequest = builder.setResizeOptions(sourceRe)
                    .build();
            // this is passed as the caller context. Success hands the decoded bitmap to callback
            // and failure hands null, both on the thread that completes the fetch.
            Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this).subscribe(new SingleBitmapSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (callback != null) {
                        callback.onBitmapReady(bitmap);
                    }
                }

                @Override
                public void onFailureImpl(@NonNull DataSource<CloseableReference<CloseableImage>> dataSource) {
                    if (callback != null) {
                        callback.onBitmapReady(null);
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    public void loadImageSize90(@Nullable String url, @Nullable SimpleDraweeView view) {
        if (view == null) {
            return;
        }
        // The px_90 size is computed on each call, and no placeholder or failure drawable is set.
        int size = view.getResources().getDimensionPixelSize(R.dimen.px_90);
        ResizeOptions sourceRe = new ResizeOptions(size, size);
        loader.displayWithRadius(url, 0, 0, 0, sourceRe, view, view.getResources().getDimension(R.dimen.px_8));
    }

    /**
     * Listener given to the avatar and group-head loads. Only onSuccess acts, posting the empty UI
     * event 53, and the other callbacks ignore their arguments.
     */
    public static class SuccessListener implements ControllerListener {
        @Override
        public void onFinalImageSet(String id, @NonNull ImageInfo imageInfo, @Nullable Animatable animatable) {

        }

        @Override
        public void onIntermediateImageSet(String id, @NonNull ImageInfo imageInfo) {

        }

        @Override
        public void onFail() {

        }

        @Override
        public void onInfo(CloseableImage image) {

        }

        @Override
        public void onSuccess() {
            UIEvent.getInstance().sendEmpty(53);
        }

        @Override
        public void onProgress(int progress) {

        }
    }

    /**
     * Built from the first Resources passed and then reused. Example: if status_icon_size resolves
     * to 48 px, every later call returns that same ResizeOptions(48, 48) object.
     */
    public final ResizeOptions getStatusIconSize(@NonNull Resources r) {
        if (statusIconSize == null) {
            int size = r.getDimensionPixelSize(R.dimen.status_icon_size);
            statusIconSize = new ResizeOptions(size, size);
        }

        return statusIconSize;
    }

    //分享相关
    public final ResizeOptions getShareThumbSize(@NonNull Resources r) {
        if (shareThumbSize == null) {
            int width = r.getDimensionPixelSize(R.dimen.share_thumb_width);
            int height = r.getDimensionPixelSize(R.dimen.share_thumb_height);

            shareThumbSize = new ResizeOptions(width, height);
        }

        return shareThumbSize;
    }
    /**
     * Same lazy pattern as getStatusIconSize, using px_18, px_25, px_48 and hw_1 respectively.
     */
    public final ResizeOptions getSize18(@NonNull Resources r) {
        if (cachedSize18 == null) {
            int size = r.getDimensionPixelSize(R.dimen.px_18);
            cachedSize18 = new ResizeOptions(size, size);
        }

        return cachedSize18;
    }

    public final ResizeOptions getSize25(@NonNull Resources r) {
        if (cachedSize25 == null) {
            int size = r.getDimensionPixelSize(R.dimen.px_25);
            cachedSize25 = new ResizeOptions(size, size);
        }

        return cachedSize25;
    }

    public final ResizeOptions getSize48(@NonNull Resources r) {
        if (cachedSize48 == null) {
            int size = r.getDimensionPixelSize(R.dimen.px_48);
            cachedSize48 = new ResizeOptions(size, size);
        }

        return cachedSize48;
    }

    /**
     * Fallback for avatars, group heads, text heads and resource images whenever callers pass no
     * size.
     */
    public final ResizeOptions getSize1(@NonNull Resources r) {
        if (cachedSize1 == null) {
            int size = r.getDimensionPixelSize(R.dimen.hw_1);
            cachedSize1 = new ResizeOptions(size, size);
        }

        return cachedSize1;
    }

    /**
     * Decodes ic_default_headicon_topic and, when its width is not 72, scales it to 72×72 with
     * filtering. Example: a 144-px-wide decode becomes a 72×72 bitmap, while one already 72 wide
     * is kept exactly as decoded. A recycled cached bitmap triggers a fresh decode.
     */
    public final Bitmap getTopicDefaultBitmap(@NonNull Resources r) {
        if (topicDefaultBitmap == null || topicDefaultBitmap.isRecycled()) {
            Bitmap temp = BitmapFactory.decodeResource(r, R.drawable.ic_default_headicon_topic);
            // decodeResource returns null when decoding fails. That null is stored, so the next
            // call tries to decode again.
            if (temp != null && temp.getWidth() != 72) {
                temp = Bitmap.createScaledBitmap(temp, 72, 72, true);
            }

            topicDefaultBitmap = temp;
        }

        return topicDefaultBitmap;
    }

    /**
     * Static so the fetch-listener lambda in initCallbacks can call it. The key is handed to
     * downloadStickerByMd5 together with the listener.
     */
    public static void registerLogListener(String key, DataSource2 listener) {
        StickerSyncLogic.getInstance().downloadStickerByMd5(key, listener);
    }
}

/*
 * Implements the ImageLoader operations with Glide, driven by an ImageRequest2 that carries the
 * URL, context, target view or container, size, placeholders and a LoadCallback. Most entry points
 * first check the request fields they need. A missing field is sent to the callback as onFailure
 * and to ImageSdkFailReporter, and nothing is loaded. Valid requests become Glide loads whose
 * listener or target logs the outcome, calls onCompleted or onFailure on that same callback, and
 * reports failures. Several display methods post their load onto the target view, while container
 * methods build a match-parent ImageView inside the given ViewGroup.
 */
package imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import newhome.LoadCallback;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.image.ImageRequest2;

import ralrarel.ImageSdkFailReporter;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

import util.AppLogger;
import com.baidu.hi.utils.UrlUtil;

/**
 * 基于Glide的图片加载器
 */

public class GlideImageLoader implements ImageLoader {
    /**
     * Log tag shared by every AppLogger line this loader writes.
     */
    public static final String TAG = "ImageLoader";

    /**
     * Does nothing: each method gets Glide through Glide.with or Glide.get on its own call, so the
     * loader needs no setup before use.
     */
    @Override
    public void init(@NonNull Context context) {

    }

    /**
     * Construction fails with ClassNotFoundException when Glide cannot be loaded, so callers must
     * catch it before they use this loader.
     */
    public GlideImageLoader() throws ClassNotFoundException {
        // 加载Glide类，不存在时抛出ClassNotFoundException
        Class.forName("com.bumptech.glide.Glide");
    }

    /**
     * GIF URLs, as judged by UrlUtil.isGifUrl, go to loadGifIntoView, which adds its ImageView
     * only once the drawable has loaded. Any other URL gets a match-parent ImageView added to the
     * container right away, and the image is then loaded into that view through showImage.
     */
    @Override
    public void showImageWithContainer(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        // A null URL, context or container is rejected here. Further checks are left to showImage or
        // loadGifIntoView.
        if (request.getUrl() == null || request.getContext() == null || request.getContainer() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url canot be null"));
            }
            ImageSdkFailReporter.reportFrescoFail(request.getUrl(), "showImageWithContainer invalid params:url and parentViewGroup and context  canot be null");
            return;
        }
        //是gif图片时，显示gif图片
        if (UrlUtil.isGifUrl(request.getUrl())) {
            loadGifIntoView(request);
        } else {
            //否则加载静态图片
            ImageView imageView = new ImageView(request.getContext());
            // Match-parent layout makes the new view fill the container, so the container's own
            // layout decides the image area.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            request.getContainer().addView(imageView);
            // showImage takes its target from the request and rejects a request with no ImageView,
            // so the new view must be stored here before the call.
            request.setImageView(imageView);
            showImage(request);
        }
    }

    /**
     * Pauses every request of the Glide request manager bound to the request's context, not just
     * loads of this URL; the URL is used only in the failure report. Those requests stay paused
     * until resume is called for a context that maps to the same manager.
     */
    @Override
    public void pause(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "pause invalid params:url and context canot be null");
            return;
        }
        AppLogger.log(TAG, "Glide pause");
        Glide.with(request.getContext()).pauseRequests();
    }

    /**
     * Decodes the URL as a Bitmap at its original size into a view-less CustomTarget and hands the
     * bitmap to loadCallback.onCompleted. Neither context nor URL is checked here, so callers such
     * as download validate them first.
     */
    @SuppressLint("CheckResult")
    @Override
    public void downloadImage(@NonNull Context context, @NonNull final String url, final LoadCallback loadCallback) {
        Glide.with(context).asBitmap().load(url).into(new CustomTarget() {
            // Set once a bitmap has been delivered, so a later onLoadCleared, which Glide calls
            // when it releases the resource, is not taken for a failure. Example: ready then
            // cleared gives one onCompleted; cleared before ready gives one
            // onFailure("onLoadCleared").
            private boolean completed;

            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                // The cast holds because the load was built with asBitmap().
                Bitmap bitmap = (Bitmap) resource;
                completed = true;
                AppLogger.log(TAG, "Glide downloadImage success::" + url);
                //加载完成
                if (loadCallback != null) {
                    loadCallback.onCompleted(bitmap);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AppLogger.log(TAG, "Glide downloadImage fail::" + url);
                if (loadCallback != null) {
                    loadCallback.onFailure(new Exception("onLoadFailed"));
                }
                ImageSdkFailReporter.reportGlideFail(url, "downloadImage onLoadFailed");
            }

            // A load cleared before it completes also reaches the callback as onFailure and is
            // reported, with the message "onLoadCleared".
            @Override
            public void onLoadCleared(@Nullable Drawable errorDrawable) {
                // After a successful delivery the clear is the normal release of the bitmap, so
                // nothing more is sent to the callback or reported.
                if (completed) {
                    return;
                }
                AppLogger.log(TAG, "Glide downloadImage fail::" + url);
                if (loadCallback != null) {
                    loadCallback.onFailure(new Exception("onLoadCleared"));
                }
                ImageSdkFailReporter.reportGlideFail(url, "downloadImage onLoadCleared");
            }
        });
    }

    /**
     * Clears the memory cache of the single Glide instance for the whole app; the request only
     * supplies the context and, for failure reports, the URL.
     */
    @Override
    public void cleanMemory(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "cleanMemory invalid params:url and context canot be null");
            return;
        }
        //只在主线程清理内存
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AppLogger.log(TAG, "Glide cleanMemory");
            // clearMemory must be called on the main thread, which the check above ensures; from
            // any other thread the method ends without clearing, callback or report.
            Glide.get(request.getContext()).clearMemory();
        }
    }

    /**
     * The loader has no fields and holds nothing, so there is nothing to release.
     */
    @Override
    public void destroy() {
    }

    /**
     * Loads a non-empty URL into the request's ImageView with the request's placeholder resource,
     * caching the decoded resource on disk. The work is posted to the view, so the method returns
     * at once and the load is built later on the UI thread. onCompleted receives null, not the
     * image.
     */
    @Override
    public void showImage(final ImageRequest2 request) {

        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getImageView() == null || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:uri and ImageView and cotextcanot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "showImage invalid params:uri and ImageView and cotext canot be null");
            return;
        }
        //post到ImageView上加载
        request.getImageView().post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder thumbnailRequest =
                        (RequestBuilder) ((RequestBuilder) Glide.with(request.getContext())
                                .load(request.getUrl()).placeholder(request.getPlaceholderId())).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                thumbnailRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide showImage fail::" + request.getUrl());
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            // e may be null, and it is passed to the callback as is.
                            callback.onFailure(e);
                        }
                        // The report text is the method name plus the exception message: an
                        // exception with message M gives "showImage M", and a null exception gives
                        // just "showImage ".
                        String msg = "showImage ";
                        if (e != null) {
                            msg = msg + e.getMessage();
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                        // Returning false lets Glide carry on as usual and show its error or
                        // placeholder drawable in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide showImage success::" + request.getUrl());
                        //加载完成
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                        // false keeps Glide's default handling, so Glide itself sets the loaded
                        // drawable into the ImageView after this returns.
                        return false;
                    }
                }).into(request.getImageView());
            }
        });
    }

    /**
     * Only URL and context are checked, so callers must set an ImageView on the request, because
     * that view's post queues the load. The image is sized to the request's width and height and
     * center-cropped.
     */
    @Override
    public void loadThumbnail(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadThumbnail invalid params:url and context canot be null");
            return;
        }
        //post到ImageView上加载
        request.getImageView().post(new Runnable() {
            @Override
            public void run() {
                // In the options applied below, placeholder(int) comes after placeholder(Drawable)
                // and replaces it, so the placeholder resource id wins. centerCrop comes after
                // dontTransform, so the crop is the transform that stays.
                final RequestBuilder thumbnailRequest =
                        (RequestBuilder) Glide.with(request.getContext())
                                .load(request.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                thumbnailRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadThumbnail fail::" + request.getUrl());
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        String msg = "loadThumbnail ";
                        if (e != null) {
                            msg = msg + e.getMessage();
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadThumbnail success::" + request.getUrl());
                        //加载完成
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                        return false;
                    }
                }).apply(new RequestOptions()
                        .override(request.getWidth(), request.getHeight()).dontTransform()
                        .placeholder(request.getPlaceholder())
                        .placeholder(request.getPlaceholderId())
                        .centerCrop()).into(request.getImageView());
            }
        });
    }


    /**
     * Unlike showImage, nothing is posted and the load goes to a SimpleTarget instead of the view.
     * Glide therefore does not tie the load to the ImageView, and the drawable is set by hand.
     * With no size given, the target loads the image at its original dimensions; onCompleted
     * receives null.
     */
    @Override
    public void showImage2(final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getImageView() == null || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:uri and ImageView and cotextcanot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "showImage2 invalid params:uri and ImageView and cotext canot be null");
            return;
        }

        Glide.with(request.getContext()).load(request.getUrl()).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Drawable drawable = (Drawable) resource;
                // The request is read again at delivery time. If its view or context has been
                // cleared in the meantime, the drawable is dropped and neither callback is called.
                if (drawable != null && request != null && request.getImageView() != null && request.getContext() != null) {
                    request.getImageView().setImageDrawable(drawable);
                    if (drawable instanceof GifDrawable) {
                        GifDrawable gifDrawable = (GifDrawable) drawable;
                        // A loop count of 0 is Glide's intrinsic setting, so the animation repeats
                        // as many times as the GIF itself specifies. The drawable was set by hand,
                        // so it must also be started by hand.
                        gifDrawable.setLoopCount(0);
                        gifDrawable.start();
                    }
                    if (request.getCallback() != null) {
                        request.getCallback().onCompleted(null);
                    }
                    AppLogger.log(TAG, "Glide showImage2 success::" + request.getUrl());
                }
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AppLogger.log(TAG, "Glide showImage2 fail::" + request.getUrl());
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("加载gif失败"));
                }
                ImageSdkFailReporter.reportGlideFail(request.getUrl(), "showImage2 加载gif失败");
            }
        });
    }

    /**
     * Resumes every request of the Glide request manager for this context, undoing pause; the URL
     * appears only in failure reports.
     */
    @Override
    public void resume(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "resume invalid params:url and context canot be null");
            return;
        }

        AppLogger.log(TAG, "Glide resume");
        Glide.with(request.getContext()).resumeRequests();
    }

    /**
     * Loads the URL strictly as a GIF at high priority, fitted inside the request's width and
     * height; data that does not decode as a GIF ends in onLoadFailed. As with loadThumbnail, the
     * ImageView is required but not checked.
     */
    @Override
    public void loadGifImage(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadGifImage invalid params:url and context canot be null");
            return;
        }
        //post到ImageView上加载
        request.getImageView().post(new Runnable() {
            @Override
            public void run() {
                final RequestBuilder thumbnailRequest =
                        (RequestBuilder) Glide.with(request.getContext())
                                .asGif().load(request.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                thumbnailRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadGifImage fail::" + request.getUrl());
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        String msg = "loadGifImage ";
                        if (e != null) {
                            msg = msg + e.getMessage();
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadGifImage success::" + request.getUrl());
                        //加载完成
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                        return false;
                    }
                }).apply(new RequestOptions()
                        .override(request.getWidth(), request.getHeight())
                        .placeholder(request.getPlaceholder())
                        .placeholder(request.getPlaceholderId())
                        .priority(Priority.HIGH)
                        .fitCenter()).into(request.getImageView());
            }
        });
    }

    /**
     * Same flow as loadThumbnail, with a fitCenter transform that outlasts dontTransform and with
     * high priority. Neither asBitmap nor asGif is set, so the result may be a static or an
     * animated drawable.
     */
    @Override
    public void loadImage(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadImage invalid params:url and context canot be null");
            return;
        }
        //post到ImageView上加载
        request.getImageView().post(new Runnable() {
            @Override
            public void run() {
                final RequestBuilder imageRequest =
                        (RequestBuilder) Glide.with(request.getContext())
                                .load(request.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                imageRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadImage fail::" + request.getUrl());
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        String msg = "loadImage ";
                        if (e != null) {
                            msg = msg + e.getMessage();
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadImage success::" + request.getUrl());
                        //加载完成
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                        return false;
                    }
                }).apply(new RequestOptions()
                        .override(request.getWidth(), request.getHeight()).dontTransform()
                        .placeholder(request.getPlaceholder())
                        .placeholder(request.getPlaceholderId())
                        .priority(Priority.HIGH)
                        .fitCenter()).into(request.getImageView());
            }
        });
    }


    /**
     * asBitmap decodes only a GIF's first frame, which gives a still preview center-cropped to the
     * request's width and height. Like loadThumbnail, it needs the ImageView set even though only
     * URL and context are checked.
     */
    @Override
    public void loadGifThumbnail(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadGifThumbnail invalid params:url and context canot be null");
            return;
        }
        //post到ImageView上加载
        request.getImageView().post(new Runnable() {
            @Override
            public void run() {
                final RequestBuilder thumbnailRequest =
                        (RequestBuilder) Glide.with(request.getContext())
                                .asBitmap().load(request.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                thumbnailRequest.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadGifThumbnail fail::" + request.getUrl());
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                        String msg = "loadGifThumbnail ";
                        if (e != null) {
                            msg = msg + e.getMessage();
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        AppLogger.log(TAG, "Glide loadGifThumbnail success::" + request.getUrl());
                        //加载完成
                        LoadCallback callback = request.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                        return false;
                    }
                }).apply(new RequestOptions()
                        .override(request.getWidth(), request.getHeight())
                        .placeholder(request.getPlaceholder())
                        .placeholder(request.getPlaceholderId())
                        .centerCrop()).into(request.getImageView());
            }
        });
    }

    /**
     * Validates URL and context, then delegates to downloadImage, so the callback's onCompleted
     * receives the decoded Bitmap.
     */
    @Override
    public void download(ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "downloadImage invalid params:url and context canot be null");
            return;
        }

        downloadImage(request.getContext(), request.getUrl(), request.getCallback());
    }

    /**
     * Runs on the caller's thread with no post, so it must be called on the main thread, where
     * addView and Glide's into(ImageView) are allowed. The new ImageView joins the container
     * before loading and stays there, empty, if the load fails. It is not stored on the request.
     */
    @Override
    public void loadGifWithContainer(@NonNull final ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null || request.getContainer() == null) {
            if (request.getCallback() != null) {
                request.getCallback().onFailure(new Exception("invalid params:url and context and LoadGifViewGroup canot be null"));
            }
            ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadGifWithContainer invalid params:url and context and LoadGifViewGroup canot be null");
            return;
        }

        //必须显示gif图片
        ImageView imageView = new ImageView(request.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        request.getContainer().addView(imageView);
        final RequestBuilder thumbnailRequest =
                (RequestBuilder) Glide.with(request.getContext())
                        .asGif().load(request.getUrl()).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // No override size is applied, so Glide waits for the new view to be measured and decodes
        // to that size.
        thumbnailRequest.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                AppLogger.log(TAG, "Glide loadGifWithContainer fail::" + request.getUrl());
                LoadCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onFailure(e);
                }
                String msg = "loadGifWithContainer ";
                if (e != null) {
                    msg = msg + e.getMessage();
                }
                ImageSdkFailReporter.reportGlideFail(request.getUrl(), msg);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                AppLogger.log(TAG, "Glide loadGifWithContainer success::" + request.getUrl());
                //加载完成
                LoadCallback callback = request.getCallback();
                if (callback != null) {
                    callback.onCompleted(null);
                }
                return false;
            }
        }).apply(new RequestOptions()
                .priority(Priority.HIGH)
                .fitCenter()).into(imageView);
    }

    /**
     * Starts the load before any check, so request and its context must be non-null here, while
     * URL and container are checked only when the drawable arrives. The ImageView is created and
     * added only on success, so a failed load leaves the container unchanged. GIF drawables get
     * the same loop count and start as in showImage2.
     */
    @Override
    public void loadGifIntoView(@NonNull final ImageRequest2 request) {
        Glide.with(request.getContext()).load(request.getUrl()).into(new SimpleTarget() {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                Drawable drawable = (Drawable) resource;
                if (drawable != null && request != null) {
                    // A container or context cleared while loading lands in the else branch: the
                    // drawable is discarded and the failure goes to the callback and the reporter.
                    if (!TextUtils.isEmpty(request.getUrl()) && request.getContext() != null && request.getContainer() != null) {
                        ImageView imageView = new ImageView(request.getContext());
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(layoutParams);
                        request.getContainer().addView(imageView);
                        imageView.setImageDrawable(drawable);
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(0);
                            gifDrawable.start();
                        }
                        //加载完成
                        if (request.getCallback() != null) {
                            request.getCallback().onCompleted(null);
                        }
                        AppLogger.log(TAG, "Glide loadGifWithContainer2 success::" + request.getUrl());
                    } else {
                        if (request.getCallback() != null) {
                            request.getCallback().onFailure(new Exception("invalid params:url and context and LoadGifViewGroup canot be null"));
                        }
                        ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadGifWithContainer2 invalid params:url and context and LoadGifViewGroup canot be null");
                    }
                }
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                AppLogger.log(TAG, "Glide loadGifWithContainer2 fail::" + request.getUrl());
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(new Exception("加载gif失败"));
                }
                ImageSdkFailReporter.reportGlideFail(request.getUrl(), "loadGifWithContainer2 加载gif失败");
            }
        });
    }
}

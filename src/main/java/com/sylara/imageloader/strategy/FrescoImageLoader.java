/*
 * Loads remote images through the Fresco image pipeline and shows them in a given ImageView or
 * SimpleDraweeView, or in a view it creates inside a container, reporting each outcome to a
 * LoadCallback and to ErrorReporter. Most entry points take a LoadParams, return silently on a
 * null argument, and when a required field is missing they call onFailure and report before
 * returning. Static images go through fetchDecodedImage with a bitmap subscriber that copies the
 * decoded Bitmap, while the GIF methods build a DraweeController with autoplay and a
 * ControllerListener. showImageWithContainer, showImage and showImage2 all end in the
 * three-argument downloadImage. init has to run first, because the load methods call
 * Fresco.getImagePipeline() without the hasBeenInitialized guard that pause, resume, destroy and
 * cleanMemory use.
 */
package com.sylara.imageloader.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import com.facebook.drawee.controller.ControllerListener;
import newhome.ImageLoader2;
import com.facebook.imagepipeline.datasource.BaseBitmapReferenceDataSubscriber;
import app.util2.ImageUtils;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.drawee.interfaces.DraweeController;
import newhome.ErrorReporter;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import newhome.LoadCallback;
import newhome.LoadParams;
import newhome.LogUtil2;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoImageLoader implements ImageLoader2 {
    /**
     * Tag passed to every LogUtil2.log call in this class.
     */
    private static final String TAG = "ImageLoader";

    /**
     * Loads the class named newhome.ow4 by reflection; if it cannot be found the constructor
     * throws ClassNotFoundException, so no instance ever exists to call into.
     */
    public FrescoImageLoader() throws ClassNotFoundException {
        // Fails early when the Fresco entry class is not available
        Class.forName("newhome.ow4");
    }

    @Override
    public void init(Context context) {
        // Only the first call configures Fresco; later calls return here, so the context and
        // settings from that first call stay in effect for the whole process.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        // The application context keeps the pipeline from holding an Activity. RGB_565 stores 2
        // bytes per pixel instead of the 4 of ARGB_8888, so a 1000x1000 image takes about 2 MB
        // instead of 4 MB but has no alpha channel. Downsampling lets the ResizeOptions set by
        // loadImage and loadThumbnail shrink images while decoding.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context.getApplicationContext()).
                setBitmapsConfig(Bitmap.Config.RGB_565).setDownsampleEnabled(true).setResizeAndRotateEnabledForNetwork(true).setProgressiveJpegConfig(new SimpleProgressiveJpegConfig()).build());
    }

    @Override
    public void pause(@NonNull LoadParams loadParams) {
        // The pipeline is shared by the whole process, so pausing holds back every pending request
        // until resume is called.
        if (Fresco.hasBeenInitialized()) {
            LogUtil2.log(TAG, "Fresco  :pause");
            Fresco.getImagePipeline().pause();
        }
    }

    @Override
    public void resume(@NonNull LoadParams loadParams) {
        if (Fresco.hasBeenInitialized()) {
            LogUtil2.log(TAG, "Fresco  :resume");
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    public void destroy() {
        // Guarded so that calling destroy before init, or again after shutdown, does nothing.
        if (Fresco.hasBeenInitialized()) {
            LogUtil2.log(TAG, "Fresco  :destroy");
            Fresco.shutDown();
        }
    }

    @Override
    public void cleanMemory(LoadParams loadParams) {
        // A null argument returns with no callback and no report, since there is nowhere to send
        // them.
        if (loadParams == null) {
            return;
        }
        // Only the context is checked here; the url goes to ErrorReporter as is and may be null.
        if (loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "cleanMemory invalid params:url and context canot be null");
            return;
        }
        if (Fresco.hasBeenInitialized()) {
            LogUtil2.log(TAG, "Fresco  :cleanMemory");
            // Clears the in-memory caches only; the disk cache is left in place, so later loads of
            // the same url can still be served from disk.
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    @Override
    public void downloadImage(LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // Both url and context are required before delegating; a missing one triggers onFailure,
        // when a callback exists, and a report.
        if (loadParams.getUrl() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "downloadImage invalid params:url and context canot be null");
            return;
        }
        // Delegates to the overload, which repeats the null check so that callers using it
        // directly are covered too.
        downloadImage(loadParams.getContext(), loadParams.getUrl(), loadParams.getCallback());
    }

    @Override
    public void downloadImage(@NonNull Context context, @NonNull final String url, final LoadCallback callback) {
        // The @NonNull annotations are not enforced at runtime, so nulls are still handled here:
        // callback failure first, then a report.
        if (url == null || context == null) {
            if (callback != null) {
                callback.onFailure(new Exception("url and context can't be null"));
            }
            ErrorReporter.report(url, "downloadImage url and context can't be null");
            return;
        }
        // Uri.parse does not validate its input, so a malformed url is not rejected at this point.
        Uri uri = Uri.parse(url);

        // Turns one pipeline result into one callback: onCompleted with a copied Bitmap, or
        // onFailure with a reason, each also logged and, on failure, reported.
        BaseBitmapReferenceDataSubscriber subscriber = new BaseBitmapReferenceDataSubscriber() {
            @Override
            public void onNewResultImpl(CloseableReference<Bitmap> bitmapReference) {
                // When bitmapReference is null, neither callback method runs and nothing is
                // reported.
                if (bitmapReference != null) {
                    Bitmap tmpBitmap = bitmapReference.get();

                    // A recycled bitmap cannot be drawn or copied, so it counts as a failure
                    // rather than a result.
                    if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                        LogUtil2.log(TAG, "Fresco downloadImage fail::" + url);
                        if (callback != null) {
                            callback.onFailure(new Exception("Bitmap is null or isRecycled"));
                        }
                        ErrorReporter.report(url, "downloadImage Bitmap is null or isRecycled");
                        return;
                    }
                    // Copies with the same config and mutability, so the Bitmap handed out does
                    // not depend on bitmapReference, which the subscriber base class releases
                    // after this method returns.
                    Bitmap bitmap = tmpBitmap.copy(tmpBitmap.getConfig(), tmpBitmap.isMutable());
                    // Bitmap.copy returns null when it cannot make the copy, for example when the
                    // allocation fails.
                    if (bitmap == null) {
                        LogUtil2.log(TAG, "Fresco downloadImage fail::" + url);
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(url, "downloadImage copied Bitmap is null");
                        return;
                    }
                    LogUtil2.log(TAG, "Fresco downloadImage success::" + url);
                    if (callback != null) {
                        // The caller receives the copy, never the pipeline's own bitmap.
                        callback.onCompleted(bitmap);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The callback is notified only when both callback and dataSource are present; the
                // report below is sent either way.
                if (callback != null && dataSource != null) {
                    // new Exception(Throwable) keeps the failure as its cause and takes the
                    // cause's toString as its message.
                    callback.onFailure(new Exception(dataSource.getFailureCause()));
                    LogUtil2.log(TAG, "Fresco downloadImage fail:: ex = " + dataSource.getFailureCause() + "::" + url);
                }

                // Worked example: a failure cause of java.io.IOException: timeout gives
                // "downloadImage java.io.IOException: timeout"; a null cause gives "downloadImage
                // null"; a null dataSource leaves just "downloadImage ".
                String cause = "downloadImage ";
                if (dataSource != null) {
                    cause += dataSource.getFailureCause();
                }
                ErrorReporter.report(url, cause);
            }
        };
        // Subscriber methods run on UiThreadImmediateExecutorService.getInstance(). showImage relies on this
        // because it sets the bitmap on its ImageView directly from the callback.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri).build(), context)
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void showImageWithContainer(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // Only the url is checked up front: the GIF branch validates container and context itself,
        // while the other branch checks them before building its view.
        if (loadParams.getUrl() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "showImageWithContainer invalid params:url and parentViewGroup and context  canot be null");
            return;
        }
        // ImageUtils.isGifUrl picks the route: GIF urls go through loadGifWithContainer2 to a
        // SimpleDraweeView, any other url to a plain ImageView filled by showImage.
        if (ImageUtils.isGifUrl(loadParams.getUrl())) {
            loadGifWithContainer2(loadParams);
        } else {
            if (loadParams.getContainer() == null || loadParams.getContext() == null) {
                if (loadParams.getCallback() != null) {
                    loadParams.getCallback().onFailure(new Exception("invalid params:url and parentViewGroup and context  canot be null"));
                }
                ErrorReporter.report(loadParams.getUrl(), "showImageWithContainer invalid params:url and parentViewGroup and context  canot be null");
                return;
            }
            // A new view is created and added on every call, so two calls with the same container
            // leave two views stacked in it.
            ImageView imageView = new ImageView(loadParams.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added to the container before loading starts, so the view is already in place when
            // the bitmap arrives.
            loadParams.getContainer().addView(imageView);
            // Has to come before showImage, whose validation fails when getImageView returns null.
            loadParams.setImageView(imageView);
            showImage(loadParams);
        }
    }

    @Override
    public void loadGifWithContainer2(@NonNull LoadParams loadParams) {
        // Pure pass-through; the container and context checks happen in loadGifWithContainer.
        loadGifWithContainer(loadParams);
    }

    @Override
    public void showImage(LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // All three are needed: the url to fetch, the context for the request, and the ImageView
        // that receives the bitmap or the placeholder.
        if (loadParams.getUrl() == null || loadParams.getImageView() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context and iamgeview canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "showImage invalid params:url and context and iamgeview canot be null");
            return;
        }
        // Captured once, so the wrapper below forwards to the callback present when showImage was
        // called.
        final LoadCallback callback = loadParams.getCallback();
        // Wraps the caller's callback: downloadImage does the fetch and copy, and this wrapper
        // moves the result into the ImageView.
        downloadImage(loadParams.getContext(), loadParams.getUrl(), new LoadCallback() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                LogUtil2.log(TAG, "Fresco showImage success::" + loadParams.getUrl());
                // The bitmap goes only to the ImageView; the caller's callback receives null
                // instead of the bitmap.
                loadParams.getImageView().setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onCompleted(null);
                }
            }

            @Override
            public void onFailure(Exception bitmap) {
                LogUtil2.log(TAG, "Fresco showImage fail::" + loadParams.getUrl());
                // -1 means no resource placeholder; this path applies only the resource id, not a
                // placeholder drawable, and uses the ImageView rather than a drawee view.
                if (loadParams.getPlaceholderResId() != -1) {
                    loadParams.getImageView().setImageResource(loadParams.getPlaceholderResId());
                }
                if (callback != null) {
                    callback.onFailure(bitmap);
                }
                // downloadImage has already reported this failure with its own cause, so one
                // failed showImage produces two reports, for example "downloadImage Bitmap is null
                // or isRecycled" followed by "showImage Bitmap is null or isRecycled".
                String cause = "showImage ";
                if (bitmap != null) {
                    cause += bitmap.getMessage();
                }
                ErrorReporter.report(loadParams.getUrl(), cause);
            }
        });
    }

    @Override
    public void showImage2(LoadParams loadParams) {
        // Pure pass-through to showImage with the same validation and callbacks.
        showImage(loadParams);
    }

    @Override
    public void loadImage(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // The SimpleDraweeView is required because the bitmap and any placeholder are written to
        // it directly.
        if (loadParams.getUrl() == null || loadParams.getDraweeView() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context and SimpleDraweeView canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadImage invalid params:url and context and SimpleDraweeView canot be null");
            return;
        }
        // Zero and negative values are rejected, since the width and height become the
        // ResizeOptions of the request.
        if (loadParams.getWidth() <= 0 || loadParams.getHeight() <= 0) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:OverrideX and OverrideX canot be 0"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadImage invalid params:OverrideX and OverrideX canot be 0");
            return;
        }

        // Captured once at call time, as in showImage.
        final LoadCallback callback = loadParams.getCallback();
        // Same copy-then-deliver flow as in downloadImage, but the result goes straight onto the
        // SimpleDraweeView and each failure shows the placeholder first.
        BaseBitmapReferenceDataSubscriber subscriber = new BaseBitmapReferenceDataSubscriber() {
            @Override
            public void onNewResultImpl(CloseableReference<Bitmap> bitmapReference) {
                if (bitmapReference != null) {
                    Bitmap tmpBitmap = bitmapReference.get();

                    // Both this case and a failed copy below send the message "copied Bitmap is
                    // null" to the callback.
                    if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadImage fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadImage copied Bitmap is null");
                        return;
                    }

                    Bitmap bitmap = tmpBitmap.copy(tmpBitmap.getConfig(), tmpBitmap.isMutable());
                    if (bitmap == null) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadImage fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadImage copied Bitmap is null");
                        return;
                    }
                    // CENTER draws the bitmap at its own size, centered, without scaling it to the
                    // view.
                    loadParams.getDraweeView().setScaleType(ImageView.ScaleType.CENTER);
                    loadParams.getDraweeView().setImageBitmap(bitmap);
                    LogUtil2.log(TAG, "Fresco loadImage success::" + loadParams.getUrl());
                    if (callback != null) {
                        // The caller gets null; the bitmap itself lives only in the view.
                        callback.onCompleted(null);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Placeholder and report do not depend on a callback; the callback is notified
                // only when one exists.
                if (dataSource != null) {
                    // When dataSource is null nothing happens at all: no placeholder, no callback
                    // and no report.
                    showPlaceHolde(loadParams);

                    LogUtil2.log(TAG, "Fresco loadImage fail::" + loadParams.getUrl());
                    if (callback != null) {
                        callback.onFailure(new Exception(dataSource.getFailureCause()));
                    }
                    // Unlike downloadImage's "downloadImage " prefix, this cause has no prefix,
                    // e.g. "java.io.IOException: timeout" or "null" for a missing failure cause.
                    String cause = "";
                    if (dataSource != null) {
                        cause += dataSource.getFailureCause();
                    }
                    ErrorReporter.report(loadParams.getUrl(), cause);
                }
            }
        };
        // Example: width 200 and height 100 give ResizeOptions(200, 100), which lets the
        // downsampling enabled in init shrink a larger image while decoding; Priority.HIGH lets
        // this request be scheduled ahead of lower-priority ones.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(loadParams.getUrl())).setResizeOptions(
                new ResizeOptions(loadParams.getWidth(), loadParams.getHeight())).setRequestPriority(Priority.HIGH).build(), loadParams.getContext())
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void loadThumbnail(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // Same requirements as loadImage: url, context and a SimpleDraweeView to receive the
        // bitmap or placeholder.
        if (loadParams.getUrl() == null || loadParams.getDraweeView() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context and SimpleDraweeView canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadThumbnail invalid params:url and context and SimpleDraweeView canot be null");
            return;
        }
        // Both dimensions feed ResizeOptions below, so each has to be at least 1; for example
        // 0x120 is rejected here.
        if (loadParams.getWidth() <= 0 || loadParams.getHeight() <= 0) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:OverrideX and OverrideX canot be 0"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadThumbnail invalid params:OverrideX and OverrideX canot be 0");
            return;
        }

        final LoadCallback callback = loadParams.getCallback();
        // Same result handling as loadImage, apart from the method name in log and report text.
        BaseBitmapReferenceDataSubscriber subscriber = new BaseBitmapReferenceDataSubscriber() {
            @Override
            public void onNewResultImpl(CloseableReference<Bitmap> bitmapReference) {
                if (bitmapReference != null) {
                    Bitmap tmpBitmap = bitmapReference.get();

                    if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadThumbnail fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadThumbnail copied Bitmap is null");
                        return;
                    }

                    Bitmap bitmap = tmpBitmap.copy(tmpBitmap.getConfig(), tmpBitmap.isMutable());
                    if (bitmap == null) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadThumbnail fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadThumbnail copied Bitmap is null");
                        return;
                    }
                    // Same CENTER scale type as loadImage, so the resized bitmap is shown
                    // unscaled.
                    loadParams.getDraweeView().setScaleType(ImageView.ScaleType.CENTER);
                    loadParams.getDraweeView().setImageBitmap(bitmap);
                    LogUtil2.log(TAG, "Fresco loadThumbnail success::" + loadParams.getUrl());
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Same rule as in loadImage: placeholder and report do not depend on a
                // callback.
                if (dataSource != null) {
                    showPlaceHolde(loadParams);

                    LogUtil2.log(TAG, "Fresco loadThumbnail fail::" + loadParams.getUrl());
                    if (callback != null) {
                        callback.onFailure(new Exception(dataSource.getFailureCause()));
                    }
                    String cause = "";
                    if (dataSource != null) {
                        cause += dataSource.getFailureCause();
                    }
                    ErrorReporter.report(loadParams.getUrl(), cause);
                }
            }
        };
        // Same request as loadImage, including ResizeOptions, but without setRequestPriority, so
        // it runs at the builder's default priority.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(loadParams.getUrl())).setResizeOptions(
                new ResizeOptions(loadParams.getWidth(), loadParams.getHeight())).build(), loadParams.getContext())
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void loadGifImage(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }

        // Needs a SimpleDraweeView because loading runs through its controller, not through a
        // subscriber.
        if (loadParams.getUrl() == null || loadParams.getDraweeView() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context and simpleDraweeView canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadGifImage invalid params:url and context and simpleDraweeView canot be null");
            return;
        }

        Uri uri = Uri.parse(loadParams.getUrl());
        // A controller is used instead of a bitmap subscriber so the GIF can animate;
        // setAutoPlayAnimations starts playback once the final image is set.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).
                setControllerListener(new ControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        LogUtil2.log(TAG, "Fresco loadGifImage success::" + loadParams.getUrl());
                        // The callback is read from loadParams when the event fires, not captured
                        // at call time as in the subscriber-based methods.
                        LoadCallback callback = loadParams.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtil2.log(TAG, "Fresco loadGifImage fail::" + loadParams.getUrl());
                        LoadCallback callback = loadParams.getCallback();
                        if (callback != null) {
                            // throwable may be null, in which case the Exception has no cause and
                            // the report below carries only the "loadGifImage " prefix.
                            callback.onFailure(new Exception(throwable));
                        }
                        String cause = "loadGifImage ";
                        if (throwable != null) {
                            cause += throwable.getMessage();
                        }
                        ErrorReporter.report(loadParams.getUrl(), cause);
                    }
                }).build();
        // Setting the controller hands the load to the view; results arrive only through the
        // listener above, and no placeholder is applied on failure on this path.
        loadParams.getDraweeView().setController(controller);
    }

    @Override
    public void loadGifThumbnail(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }

        // Width and height are not checked here, since this request sets no ResizeOptions.
        if (loadParams.getUrl() == null || loadParams.getDraweeView() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and context and SimpleDraweeView canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadGifThumbnail invalid params:url and context and SimpleDraweeView canot be null");
            return;
        }

        final LoadCallback callback = loadParams.getCallback();
        // Same copy-then-display handling as loadImage, but the decoded result is set as a static
        // Bitmap rather than through an animating controller.
        BaseBitmapReferenceDataSubscriber subscriber = new BaseBitmapReferenceDataSubscriber() {
            @Override
            public void onNewResultImpl(CloseableReference<Bitmap> bitmapReference) {
                if (bitmapReference != null) {
                    Bitmap tmpBitmap = bitmapReference.get();

                    if (tmpBitmap == null || tmpBitmap.isRecycled()) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadGifThumbnail fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadGifThumbnail copied Bitmap is null");
                        return;
                    }
                    Bitmap bitmap = tmpBitmap.copy(tmpBitmap.getConfig(), tmpBitmap.isMutable());
                    if (bitmap == null) {
                        showPlaceHolde(loadParams);

                        LogUtil2.log(TAG, "Fresco loadGifThumbnail fail::" + loadParams.getUrl());
                        if (callback != null) {
                            callback.onFailure(new Exception("copied Bitmap is null"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "loadGifThumbnail copied Bitmap is null");
                        return;
                    }
                    // No scale type is set here, unlike loadImage and loadThumbnail, so the view
                    // keeps whatever scale type it already had.
                    loadParams.getDraweeView().setImageBitmap(bitmap);
                    LogUtil2.log(TAG, "Fresco loadGifThumbnail success::" + loadParams.getUrl());
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                }
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (dataSource != null) {
                    showPlaceHolde(loadParams);

                    LogUtil2.log(TAG, "Fresco loadGifThumbnail fail::" + loadParams.getUrl());
                    if (callback != null) {
                        callback.onFailure(new Exception(dataSource.getFailureCause()));
                    }

                    // dataSource is known to be non-null inside this branch, so the cause reads
                    // e.g. "loadGifThumbnail java.io.IOException: timeout", or "loadGifThumbnail
                    // null" when no failure cause is stored.
                    String cause = "loadGifThumbnail ";
                    cause += dataSource.getFailureCause();

                    ErrorReporter.report(loadParams.getUrl(), cause);
                }
            }
        };
        // No ResizeOptions and no priority, so the width and height in loadParams play no part in
        // this request.
        Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(Uri.parse(loadParams.getUrl())).build(), loadParams.getContext())
                .subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Applies the resource placeholder first, then the drawable, so when both are set the drawable
     * is the one left showing; when neither is set the view is not touched. It needs getDraweeView
     * to be non-null, which each caller has already checked.
     */
    public void showPlaceHolde(LoadParams loadParams) {
        if (loadParams.getPlaceholderResId() != -1) {
            loadParams.getDraweeView().setImageResource(loadParams.getPlaceholderResId());
        }

        if (loadParams.getPlaceholderDrawable() != null) {
            // 使用占位图
            loadParams.getDraweeView().setImageDrawable(loadParams.getPlaceholderDrawable());
        }
    }

    @Override
    public void loadGifWithContainer(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }

        // Like the non-GIF branch of showImageWithContainer, this checks the container and
        // context, since both are needed to build and attach the view.
        if (loadParams.getUrl() == null || loadParams.getContainer() == null || loadParams.getContext() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url and parentViewGroup and context  canot be null"));
            }
            ErrorReporter.report(loadParams.getUrl(), "loadGifWithContainer invalid params:url and parentViewGroup and context  canot be null");
            return;
        }

        // A new view is built and added on every call, so repeated calls with one container stack
        // several views in it.
        SimpleDraweeView simpleDraweeView = new SimpleDraweeView(loadParams.getContext());
        simpleDraweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added to the container before its controller is set, so the view is in place when the
        // GIF starts to load.
        loadParams.getContainer().addView(simpleDraweeView);
        simpleDraweeView.getHierarchy().z(ScalingUtils.ScaleType.GIF_SCALE_TYPE);

        Uri uri = Uri.parse(loadParams.getUrl());
        // Same controller setup as loadGifImage, but aimed at the view created above.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(uri).
                setControllerListener(new ControllerListener() {

                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        LogUtil2.log(TAG, "Fresco loadGifWithContainer success::" + loadParams.getUrl());
                        // Read at event time, as in loadGifImage, so it uses whatever callback
                        // loadParams holds at that moment.
                        LoadCallback callback = loadParams.getCallback();
                        if (callback != null) {
                            callback.onCompleted(null);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtil2.log(TAG, "Fresco loadGifWithContainer fail::" + loadParams.getUrl());
                        LoadCallback callback = loadParams.getCallback();
                        if (callback != null) {
                            // A null throwable gives an Exception without a cause, and the report
                            // then carries only the "loadGifWithContainer " prefix.
                            callback.onFailure(new Exception(throwable));
                        }
                        String cause = "loadGifWithContainer ";
                        if (throwable != null) {
                            cause += throwable.getMessage();
                        }
                        ErrorReporter.report(loadParams.getUrl(), cause);
                    }
                }).build();
        // Unlike the non-GIF path of showImageWithContainer, the new view is not stored back into
        // loadParams, so callers learn the outcome only through the callback.
        simpleDraweeView.setController(controller);
    }
}

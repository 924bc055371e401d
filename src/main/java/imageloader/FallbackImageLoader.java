/*
 * Implements the ImageLoader operations with Fresco. The constructor fails with
 * ClassNotFoundException when Fresco is absent, so a caller can catch it and choose another
 * loader. Still-image requests are validated, decoded on the pipeline, and delivered through
 * decodeInto as a copied Bitmap on the UI thread into an ImageView or SimpleDraweeView. Animated
 * requests go through play, which hands the URL to a drawee controller. A non-null request that
 * fails validation goes through reject, and a failed load goes through failed; both notify the
 * request's callback when there is one and report the failure.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.utils.UrlUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapReferenceDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.image.ImageRequest2;
import newhome.LoadCallback;
import ralrarel.ImageSdkFailReporter;
import util.AppLogger;

/**
 * 基于Fresco的图片加载器, used by ImageManager when Glide cannot be loaded. Bitmap loads go to the
 * request's ImageView or SimpleDraweeView, GIFs play through a drawee controller. Failures reach
 * the callback and ImageSdkFailReporter.reportFrescoFail; only downloadImage hands back a Bitmap.
 */
public class FallbackImageLoader implements ImageLoader {
    public static final String TAG = "ImageLoader";

    public FallbackImageLoader() throws ClassNotFoundException {
        // 加载Fresco类，不存在时抛出ClassNotFoundException
        Class.forName("com.facebook.drawee.backends.pipeline.Fresco");
    }

    @Override
    public void init(@NonNull Context context) {
        // Initializing only once keeps a second call from replacing the running pipeline. The
        // pipeline decodes bitmaps as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's
        // 4, and has downsampling enabled.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setBitmapsConfig(Bitmap.Config.RGB_565).setDownsampleEnabled(true).build());
        }
    }

    @Override
    public void showImageWithContainer(@NonNull ImageRequest2 request) {
        // A null request returns quietly, because reject needs the request to reach its callback.
        if (request == null) {
            return;
        }
        if (request.getUrl() == null) {
            reject(request, "showImageWithContainer", "invalid params:url canot be null");
            return;
        }
        // GIF URLs take the animated path, which creates its own SimpleDraweeView and checks the
        // container and context itself. Other URLs get a new ImageView that fills the container.
        if (UrlUtil.isGifUrl(request.getUrl())) {
            loadGifWithContainer(request);
        } else if (request.getContainer() == null || request.getContext() == null) {
            reject(request, "showImageWithContainer", "invalid params:url and parentViewGroup and context  canot be null");
        } else {
            ImageView imageView = new ImageView(request.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            request.getContainer().addView(imageView);
            // Storing the new view in the request lets showImage validate it and decode into it
            // like a caller-supplied ImageView.
            request.setImageView(imageView);
            showImage(request);
        }
    }

    @Override
    public void showImage(ImageRequest2 request) {
        if (request == null) {
            return;
        }
        // All three are needed later: the URL for Uri.parse, the context for fetchDecodedImage,
        // and the view to receive the Bitmap.
        if (TextUtils.isEmpty(request.getUrl()) || request.getImageView() == null || request.getContext() == null) {
            reject(request, "showImage", "invalid params:url and context and iamgeview canot be null");
            return;
        }
        // No ResizeOptions are set, so showImage decodes at full size, unlike the resized decode
        // of loadImage.
        decodeInto(request, ImageRequestBuilder.newBuilderWithSource(Uri.parse(request.getUrl())), "showImage", request.getImageView());
    }

    @Override
    public void showImage2(ImageRequest2 request) {
        showImage(request);
    }

    @Override
    public void loadImage(@NonNull ImageRequest2 request) {
        // loadImage raises the pipeline priority to HIGH, while loadThumbnail keeps the default;
        // both need a positive width and height.
        loadResized(request, "loadImage", Priority.HIGH);
    }

    @Override
    public void loadThumbnail(@NonNull ImageRequest2 request) {
        loadResized(request, "loadThumbnail", null);
    }

    /**
     * Decodes at the request's width and height into its SimpleDraweeView; a null priority keeps
     * the pipeline's default.
     */
    private void loadResized(ImageRequest2 request, String from, Priority priority) {
        if (request == null) {
            return;
        }
        // Unlike showImage, these loads target the request's SimpleDraweeView, which decodeInto
        // treats as a plain ImageView for the Bitmap.
        if (TextUtils.isEmpty(request.getUrl()) || request.getDraweeView() == null || request.getContext() == null) {
            reject(request, from, "invalid params:url and context and SimpleDraweeView canot be null");
            return;
        }
        // Zero or negative sizes are rejected before ResizeOptions sees them. A 200 by 100
        // request, for example, decodes the image down toward 200x100 pixels rather than at its
        // full size.
        if (request.getWidth() <= 0 || request.getHeight() <= 0) {
            reject(request, from, "invalid params:OverrideX and OverrideX canot be 0");
            return;
        }
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(request.getUrl()))
                .setResizeOptions(new ResizeOptions(request.getWidth(), request.getHeight()));
        if (priority != null) {
            builder.setRequestPriority(priority);
        }
        decodeInto(request, builder, from, request.getDraweeView());
    }

    @Override
    public void loadGifImage(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        // GIF loads need a caller-supplied SimpleDraweeView; loadGifWithContainer creates one
        // instead.
        if (TextUtils.isEmpty(request.getUrl()) || request.getDraweeView() == null || request.getContext() == null) {
            reject(request, "loadGifImage", "invalid params:url and context and simpleDraweeView canot be null");
            return;
        }
        // The drawee view's controller both loads and plays the GIF; the callback gets no Bitmap,
        // only onCompleted(null) on success.
        play(request, "loadGifImage", request.getDraweeView());
    }

    /**
     * The GIF shows as a still image: its first frame is decoded to a Bitmap.
     */
    @Override
    public void loadGifThumbnail(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getDraweeView() == null || request.getContext() == null) {
            reject(request, "loadGifThumbnail", "invalid params:url and context and SimpleDraweeView canot be null");
            return;
        }
        decodeInto(request, ImageRequestBuilder.newBuilderWithSource(Uri.parse(request.getUrl())), "loadGifThumbnail", request.getDraweeView());
    }

    @Override
    public void loadGifWithContainer(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContainer() == null || request.getContext() == null) {
            reject(request, "loadGifWithContainer", "invalid params:url and parentViewGroup and context  canot be null");
            return;
        }
        // Each call adds a new SimpleDraweeView to the container, so repeated calls on one
        // container stack views.
        SimpleDraweeView draweeView = new SimpleDraweeView(request.getContext());
        draweeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        request.getContainer().addView(draweeView);
        play(request, "loadGifWithContainer", draweeView);
    }

    @Override
    public void loadGifIntoView(@NonNull ImageRequest2 request) {
        loadGifWithContainer(request);
    }

    @Override
    public void pause(@NonNull ImageRequest2 request) {
        // pause and resume act on the whole pipeline rather than on the given request, and do
        // nothing before Fresco is initialized.
        if (Fresco.hasBeenInitialized()) {
            AppLogger.log(TAG, "Fresco pause");
            Fresco.getImagePipeline().pause();
        }
    }

    @Override
    public void resume(@NonNull ImageRequest2 request) {
        if (Fresco.hasBeenInitialized()) {
            AppLogger.log(TAG, "Fresco resume");
            Fresco.getImagePipeline().resume();
        }
    }

    @Override
    public void destroy() {
        if (Fresco.hasBeenInitialized()) {
            AppLogger.log(TAG, "Fresco destroy");
            Fresco.shutDown();
        }
    }

    @Override
    public void cleanMemory(@NonNull ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (request.getContext() == null) {
            reject(request, "cleanMemory", "invalid params:url and context canot be null");
            return;
        }
        if (Fresco.hasBeenInitialized()) {
            AppLogger.log(TAG, "Fresco cleanMemory");
            // Only the memory caches are emptied; the disk caches are kept.
            Fresco.getImagePipeline().clearMemoryCaches();
        }
    }

    @Override
    public void download(ImageRequest2 request) {
        if (request == null) {
            return;
        }
        if (TextUtils.isEmpty(request.getUrl()) || request.getContext() == null) {
            reject(request, "downloadImage", "invalid params:url and context canot be null");
            return;
        }
        // Only the URL, context and callback are passed on; any view in the request is ignored.
        downloadImage(request.getContext(), request.getUrl(), request.getCallback());
    }

    @Override
    public void downloadImage(@NonNull Context context, @NonNull String uri, LoadCallback loadCallback) {
        // No resize or priority is set, so the Bitmap is decoded without ResizeOptions.
        decode(context, uri, ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)), "downloadImage", loadCallback);
    }

    /**
     * Reports put the entry point's name before the message, for example "loadImage invalid
     * params:...". reject does not log, while failed also logs the URL.
     */
    private static void reject(ImageRequest2 request, String from, String message) {
        if (request.getCallback() != null) {
            request.getCallback().onFailure(new Exception(message));
        }
        ImageSdkFailReporter.reportFrescoFail(request.getUrl(), from + " " + message);
    }

    private static void failed(String url, String from, LoadCallback callback, Exception e) {
        AppLogger.log(TAG, "Fresco " + from + " fail::" + url);
        if (callback != null) {
            callback.onFailure(e);
        }
        // e.getMessage() goes into the report. For a wrapped pipeline error it is the cause's
        // toString, so a wrapped IOException reports as "downloadImage java.io.IOException: ...".
        ImageSdkFailReporter.reportFrescoFail(url, from + " " + e.getMessage());
    }

    /**
     * Decodes on the pipeline and hands the callback a copy of the Bitmap on the UI thread, since
     * the pipeline's own Bitmap is released after delivery.
     */
    private static void decode(Context context, final String url, ImageRequestBuilder builder, final String from, final LoadCallback callback) {
        // The subscriber runs on the UI thread, immediately when already on it, so callbacks may
        // touch views.
        Fresco.getImagePipeline().fetchDecodedImage(builder.build(), context).subscribe(new BaseBitmapReferenceDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable CloseableReference<Bitmap> reference) {
                // A null reference, or one holding no Bitmap, is treated like a recycled Bitmap.
                Bitmap source = reference != null ? reference.get() : null;
                // copy can still return null, for example when the config cannot be converted;
                // that case counts as a failure too.
                Bitmap bitmap = source != null && !source.isRecycled() ? source.copy(source.getConfig(), source.isMutable()) : null;
                if (bitmap == null) {
                    failed(url, from, callback, new Exception("Bitmap is null or isRecycled"));
                    return;
                }
                AppLogger.log(TAG, "Fresco " + from + " success::" + url);
                if (callback != null) {
                    callback.onCompleted(bitmap);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The cause is wrapped so callbacks always receive an Exception, whatever
                // Throwable the pipeline reported.
                failed(url, from, callback, new Exception(dataSource.getFailureCause()));
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Sets the decoded Bitmap on view; a failure shows the request's placeholder (the drawable wins
     * over the resource id).
     */
    private static void decodeInto(final ImageRequest2 request, ImageRequestBuilder builder, String from, final ImageView view) {
        // Adapts decode's Bitmap callback to a view: the view receives the copy, and the request's
        // callback learns only of success or failure.
        decode(request.getContext(), request.getUrl(), builder, from, new LoadCallback() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                // The caller's callback gets null rather than the Bitmap, which goes only to the
                // view.
                view.setImageBitmap(bitmap);
                if (request.getCallback() != null) {
                    request.getCallback().onCompleted(null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // -1 marks that the request has no placeholder resource id.
                if (request.getPlaceholderId() != -1) {
                    view.setImageResource(request.getPlaceholderId());
                }
                if (request.getPlaceholder() != null) {
                    view.setImageDrawable(request.getPlaceholder());
                }
                if (request.getCallback() != null) {
                    request.getCallback().onFailure(e);
                }
            }
        });
    }

    /**
     * Shows the url in view through a controller that plays animations as soon as they arrive.
     */
    private static void play(final ImageRequest2 request, final String from, SimpleDraweeView view) {
        // Auto-play starts the animation once the final image arrives, so the caller never has to
        // handle the Animatable.
        view.setController(Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(request.getUrl()))
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        AppLogger.log(TAG, "Fresco " + from + " success::" + request.getUrl());
                        if (request.getCallback() != null) {
                            request.getCallback().onCompleted(null);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Controller failures are wrapped and sent through failed, so they are
                        // logged and reported like decode failures, but no placeholder is applied.
                        failed(request.getUrl(), from, request.getCallback(), new Exception(throwable));
                    }
                }).build());
    }
}

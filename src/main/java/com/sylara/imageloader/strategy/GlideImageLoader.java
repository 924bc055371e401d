/*
 * Loads images for the app through Glide behind the ImageLoader2 interface, taking every input
 * from a LoadParams or from explicit context, URL and callback arguments. Each load method checks
 * its inputs, gates the request on isValidContextForGlide, builds a request chain from
 * bc5.E(context), and targets an ImageView, a view it creates inside the caller's container, or an
 * anonymous target object. Outcomes are logged, passed to the optional LoadCallback, and failures
 * sent to ErrorReporter. Most view loads are queued with ImageView.post and re-check the context
 * when they run. showImageWithContainer and the LoadParams form of downloadImage delegate to other
 * methods of the class.
 */
package com.sylara.imageloader.strategy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import newhome.ErrorReporter;
import newhome.ImageLoader2;
import app.util2.ImageUtils;
import newhome.LoadCallback;
import newhome.LoadParams;
import newhome.LogUtil2;
import newhome.bc5;
import newhome.eid;
import newhome.k83;
import newhome.ljb;
import newhome.oq2;
import newhome.tjb;
import newhome.ttc;
import newhome.xyd;

/**
 * Holds no instance state, only a static tag constant, so one instance can serve every caller; any
 * per-request state lives in the anonymous listeners and targets created inside each method.
 */
public class GlideImageLoader implements ImageLoader2 {
    private static final String TAG = "ImageLoader";

    /**
     * Nothing is set up or released here; every request is built per call from the context carried
     * in LoadParams.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadImage(@NonNull final LoadParams loadParams) {
        // A null argument returns silently, with no callback and no report, even though the
        // parameter is marked @NonNull.
        if (loadParams == null) {
            return;
        }
        // Only the URL and context are checked, so the caller must supply an image view, whose
        // post() queues the load. Example: a URL of "" makes TextUtils.isEmpty true, so the
        // invalid-params branch runs even when the context is valid.
        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null) {
            // post() defers the request to the view's message queue, so the load starts on the UI
            // thread after this call returns rather than inside it.
            loadParams.getImageView().post(new Runnable() {

                @Override
                public final void run() {
                    // The context is checked again when the runnable runs, because the activity
                    // can be destroyed or start finishing between post() and run(); the load is
                    // then dropped with no callback.
                    if (!GlideImageLoader.isValidContextForGlide(loadParams.getContext())) {
                        return;
                    }
                    // The chain starts from bc5.E on the context, passes the listener to y1,
                    // applies the tjb options, built from the width, height, placeholder and error
                    // values in LoadParams, through i(), and ends with w1 receiving the image
                    // view.
                    bc5.E(loadParams.getContext()).load(loadParams.getUrl()).s(k83.d).y1(new ljb() {

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadImage fail::" + loadParams.getUrl());
                            String message = "loadImage ";
                            if (loadParams.getCallback() != null) {
                                // The GlideException is passed on unchanged and may be null.
                                loadParams.getCallback().onFailure(e);
                            }
                            // Example: if the exception message is "timeout", the report text
                            // becomes "loadImage timeout"; with a null exception it stays
                            // "loadImage " with its trailing space.
                            if (e != null) {
                                message = message + e.getMessage();
                            }
                            // Failures are reported whether or not a callback was supplied.
                            ErrorReporter.report(loadParams.getUrl(), message);
                            // Returning false, under Glide's request listener contract, leaves the
                            // target to handle the failure as well.
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadImage success::" + loadParams.getUrl());
                            if (loadParams.getCallback() != null) {
                                // Success passes null rather than the loaded resource, so callers
                                // learn only that the image was shown, not what it was.
                                loadParams.getCallback().onCompleted(null);
                            }
                            // Returning false lets the target still receive and display the
                            // resource.
                            return false;
                        }
                    }).i(new tjb().C0(loadParams.getWidth(), loadParams.getHeight()).t().E0(loadParams.getPlaceholder()).D0(loadParams.getError()).F0(Priority.HIGH).E()).w1(loadParams.getImageView());
                }
            });
        } else if (loadParams.getCallback() != null) {
            // Invalid input goes to the callback and to ErrorReporter; without a callback only the
            // report is made.
            loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            ErrorReporter.report(loadParams.getUrl(), "loadImage invalid params:url and context canot be null");
        } else {
            ErrorReporter.report(loadParams.getUrl(), "loadImage invalid params:url and context canot be null");
        }
    }

    /**
     * Same flow, checks and listener as loadImage; only the options differ at the end, where k()
     * takes the place of the Priority.HIGH and E() calls.
     */
    @Override
    public void loadThumbnail(@NonNull final LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null) {
            loadParams.getImageView().post(new Runnable() {

                @Override
                public final void run() {
                    // Re-checked at run time for the same reason as in loadImage: the activity may
                    // have gone away since post().
                    if (!GlideImageLoader.isValidContextForGlide(loadParams.getContext())) {
                        return;
                    }
                    bc5.E(loadParams.getContext()).load(loadParams.getUrl()).s(k83.d).y1(new ljb() {

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadThumbnail fail::" + loadParams.getUrl());
                            String message = "loadThumbnail ";
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onFailure(e);
                            }
                            if (e != null) {
                                message = message + e.getMessage();
                            }
                            // The report text starts with "loadThumbnail " so this path can be
                            // told apart from the others in ErrorReporter.
                            ErrorReporter.report(loadParams.getUrl(), message);
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadThumbnail success::" + loadParams.getUrl());
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onCompleted(null);
                            }
                            return false;
                        }
                    }).i(new tjb().C0(loadParams.getWidth(), loadParams.getHeight()).t().E0(loadParams.getPlaceholder()).D0(loadParams.getError()).k()).w1(loadParams.getImageView());
                }
            });
        } else if (loadParams.getCallback() != null) {
            loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            ErrorReporter.report(loadParams.getUrl(), "loadThumbnail invalid params:url and context canot be null");
        } else {
            ErrorReporter.report(loadParams.getUrl(), "loadThumbnail invalid params:url and context canot be null");
        }
    }

    /**
     * Same flow as loadImage, but the chain calls o() right after bc5.E, and the options skip t()
     * while still asking for Priority.HIGH and calling E().
     */
    @Override
    public void loadGifImage(@NonNull final LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null) {
            loadParams.getImageView().post(new Runnable() {

                @Override
                public final void run() {
                    // A destroyed or finishing activity at run time drops the load with no
                    // callback.
                    if (!GlideImageLoader.isValidContextForGlide(loadParams.getContext())) {
                        return;
                    }
                    bc5.E(loadParams.getContext()).o().load(loadParams.getUrl()).s(k83.d).y1(new ljb() {

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadGifImage fail::" + loadParams.getUrl());
                            String message = "loadGifImage ";
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onFailure(e);
                            }
                            if (e != null) {
                                message = message + e.getMessage();
                            }
                            // Reported with the "loadGifImage " prefix; the exception message is
                            // appended only when one is present.
                            ErrorReporter.report(loadParams.getUrl(), message);
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadGifImage success::" + loadParams.getUrl());
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onCompleted(null);
                            }
                            return false;
                        }
                    }).i(new tjb().C0(loadParams.getWidth(), loadParams.getHeight()).E0(loadParams.getPlaceholder()).D0(loadParams.getError()).F0(Priority.HIGH).E()).w1(loadParams.getImageView());
                }
            });
        } else if (loadParams.getCallback() != null) {
            loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            ErrorReporter.report(loadParams.getUrl(), "loadGifImage invalid params:url and context canot be null");
        } else {
            ErrorReporter.report(loadParams.getUrl(), "loadGifImage invalid params:url and context canot be null");
        }
    }

    /**
     * Like loadGifImage, but the chain calls l() in place of o(), and the options end with k()
     * instead of setting Priority.HIGH and calling E().
     */
    @Override
    public void loadGifThumbnail(@NonNull final LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null) {
            loadParams.getImageView().post(new Runnable() {

                @Override
                public final void run() {
                    // As in the other posted loads, a context that became invalid after posting
                    // ends the run silently.
                    if (!GlideImageLoader.isValidContextForGlide(loadParams.getContext())) {
                        return;
                    }
                    bc5.E(loadParams.getContext()).l().load(loadParams.getUrl()).s(k83.d).y1(new ljb() {

                        @Override
                        public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadGifThumbnail fail::" + loadParams.getUrl());
                            String message = "loadGifThumbnail ";
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onFailure(e);
                            }
                            if (e != null) {
                                message = message + e.getMessage();
                            }
                            ErrorReporter.report(loadParams.getUrl(), message);
                            return false;
                        }

                        @Override
                        public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                            LogUtil2.log("ImageLoader", "Glide loadGifThumbnail success::" + loadParams.getUrl());
                            if (loadParams.getCallback() != null) {
                                // The callback receives null here too, not the loaded resource.
                                loadParams.getCallback().onCompleted(null);
                            }
                            return false;
                        }
                    }).i(new tjb().C0(loadParams.getWidth(), loadParams.getHeight()).E0(loadParams.getPlaceholder()).D0(loadParams.getError()).k()).w1(loadParams.getImageView());
                }
            });
        } else if (loadParams.getCallback() != null) {
            loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            ErrorReporter.report(loadParams.getUrl(), "loadGifThumbnail invalid params:url and context canot be null");
        } else {
            ErrorReporter.report(loadParams.getUrl(), "loadGifThumbnail invalid params:url and context canot be null");
        }
    }

    /**
     * Unlike the methods above, this runs at once on the caller's thread with no post(), and draws
     * into a new ImageView that it adds to the caller's container.
     */
    @Override
    public void loadGifWithContainer(@NonNull final LoadParams loadParams) {
        if (loadParams != null) {
            // The container is required as well as a non-empty URL and a context; if any is
            // missing, the callback, when present, gets the failure and the report is made either
            // way.
            if (TextUtils.isEmpty(loadParams.getUrl()) || loadParams.getContext() == null || loadParams.getContainer() == null) {
                if (loadParams.getCallback() != null) {
                    loadParams.getCallback().onFailure(new Exception("invalid params:url and context and LoadGifViewGroup canot be null"));
                }
                ErrorReporter.report(loadParams.getUrl(), "loadGifWithContainer invalid params:url and context and LoadGifViewGroup canot be null");
                return;
            }
            final ImageView imageView = new ImageView(loadParams.getContext());
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the new view fills the container in
            // both directions.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // The view is added before the context check, so the container gains this view even
            // when no request is started.
            loadParams.getContainer().addView(imageView);
            if (isValidContextForGlide(loadParams.getContext())) {
                // The options set only Priority.HIGH and E(); no size, placeholder or error
                // drawable from LoadParams is applied.
                bc5.E(loadParams.getContext()).o().load(loadParams.getUrl()).s(k83.d).y1(new ljb() {

                    @Override
                    public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                        LogUtil2.log("ImageLoader", "Glide loadGifWithContainer fail::" + loadParams.getUrl());
                        String message = "loadGifWithContainer ";
                        if (loadParams.getCallback() != null) {
                            loadParams.getCallback().onFailure(e);
                        }
                        if (e != null) {
                            message = message + e.getMessage();
                        }
                        ErrorReporter.report(loadParams.getUrl(), message);
                        return false;
                    }

                    @Override
                    public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                        LogUtil2.log("ImageLoader", "Glide loadGifWithContainer success::" + loadParams.getUrl());
                        if (loadParams.getCallback() != null) {
                            loadParams.getCallback().onCompleted(null);
                        }
                        return false;
                    }
                }).i(new tjb().F0(Priority.HIGH).E()).w1(imageView);
            }
        }
    }

    /**
     * Passes an anonymous ttc to t1 instead of an image view, and creates the ImageView only after
     * a drawable arrives. loadParams is read before any null check, so callers must pass a
     * non-null value.
     */
    @Override
    public void loadGifWithContainer2(@NonNull final LoadParams loadParams) {
        // When the context is null or an activity that is destroyed or finishing, nothing happens
        // at all, not even a callback.
        if (isValidContextForGlide(loadParams.getContext())) {
            bc5.E(loadParams.getContext()).load(loadParams.getUrl()).t1(new ttc() {

                @Override
                public final void onResourceReady(@NonNull Object resource, @Nullable xyd transition) {
                    // The resource is cast to Drawable; any other type would throw
                    // ClassCastException here.
                    Drawable drawable = (Drawable) resource;
                    if (drawable != null && loadParams != null) {
                        // Inputs are validated only after the load succeeded: with a null
                        // container the drawable is discarded and the invalid-params failure is
                        // reported instead.
                        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null && loadParams.getContainer() != null) {
                            GifDrawable gifDrawable = null;
                            ImageView imageView = new ImageView(loadParams.getContext());
                            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                            loadParams.getContainer().addView(imageView);
                            imageView.setImageDrawable(drawable);
                            // Only a GifDrawable is animated; any other drawable is shown as a
                            // still image.
                            if (drawable instanceof GifDrawable) {
                                gifDrawable = (GifDrawable) drawable;
                            }
                            if (gifDrawable != null) {
                                // The drawable is set by hand rather than through a view target,
                                // so its animation is started explicitly here.
                                gifDrawable.setLoopCount(0);
                                gifDrawable.start();
                            }
                            // Success reaches the callback before the log line and carries null,
                            // as in the other load methods.
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onCompleted(null);
                            }
                            LogUtil2.log("ImageLoader", "Glide loadGifWithContainer2 success::" + loadParams.getUrl());
                        } else if (loadParams.getCallback() != null) {
                            loadParams.getCallback().onFailure(new Exception("invalid params:url and context and LoadGifViewGroup canot be null"));
                            ErrorReporter.report(loadParams.getUrl(), "loadGifWithContainer2 invalid params:url and context and LoadGifViewGroup canot be null");
                        } else {
                            ErrorReporter.report(loadParams.getUrl(), "loadGifWithContainer2 invalid params:url and context and LoadGifViewGroup canot be null");
                        }
                    }
                }

                @Override
                @SuppressLint({"WrongConstant"})
                public final void onLoadFailed(@Nullable Drawable drawable) {
                    super.onLoadFailed(drawable);
                    LogUtil2.log("ImageLoader", "Glide loadGifWithContainer2 fail::" + loadParams.getUrl());
                    if (loadParams.getCallback() != null) {
                        // The failure carries a fixed message ("failed to load gif") instead of a
                        // GlideException, so callers get no cause.
                        loadParams.getCallback().onFailure(new Exception("加载gif失败"));
                    }
                    // The report text uses the same fixed message, prefixed with the method name.
                    ErrorReporter.report(loadParams.getUrl(), "loadGifWithContainer2 加载gif失败");
                }
            });
        }
    }

    /**
     * Fetches the URL through l() into an anonymous oq2, and unlike the load methods hands the
     * loaded Bitmap itself to the callback. The URL is not checked here; with an invalid context
     * nothing happens and the callback never fires.
     */
    @Override
    @SuppressLint({"CheckResult"})
    public void downloadImage(@NonNull final Context context, @NonNull final String url, final LoadCallback loadCallback) {
        if (isValidContextForGlide(context)) {
            bc5.E(context).l().load(url).t1(new oq2() {
                // Set on success so that onLoadCleared, if it is called afterwards, returns early
                // instead of reporting a failure.
                private boolean completed;

                @Override
                public final void onResourceReady(@NonNull Object resource, @Nullable xyd transition) {
                    // The resource is cast to Bitmap; the flag is set before the callback runs, so
                    // a clear triggered during the callback is already ignored.
                    Bitmap bitmap = (Bitmap) resource;
                    completed = true;
                    LogUtil2.log("ImageLoader", "Glide downloadImage success::" + url);
                    LoadCallback callback = loadCallback;
                    if (callback != null) {
                        callback.onCompleted(bitmap);
                    }
                }

                @Override
                public final void onLoadCleared(@Nullable Drawable drawable) {
                    // A clear before any resource arrived counts as a failure: the callback gets
                    // an "onLoadCleared" exception and the clear is reported.
                    if (completed) {
                        return;
                    }
                    LogUtil2.log("ImageLoader", "Glide downloadImage fail::" + url);
                    LoadCallback callback = loadCallback;
                    if (callback != null) {
                        callback.onFailure(new Exception("onLoadCleared"));
                    }
                    ErrorReporter.report(url, "downloadImage onLoadCleared");
                }

                @Override
                public final void onLoadFailed(@Nullable Drawable drawable) {
                    super.onLoadFailed(drawable);
                    LogUtil2.log("ImageLoader", "Glide downloadImage fail::" + url);
                    LoadCallback callback = loadCallback;
                    if (callback != null) {
                        // completed is not set on failure, so a later onLoadCleared would call
                        // onFailure again and send a second report.
                        callback.onFailure(new Exception("onLoadFailed"));
                    }
                    ErrorReporter.report(url, "downloadImage onLoadFailed");
                }
            });
        }
    }

    /**
     * Only a null context counts as invalid input here; a destroyed or finishing activity makes
     * the call a silent no-op.
     */
    @Override
    public void resume(@NonNull LoadParams loadParams) {
        if (loadParams != null) {
            if (loadParams.getContext() == null) {
                if (loadParams.getCallback() != null) {
                    loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
                }
                ErrorReporter.report(loadParams.getUrl(), "resume invalid params:url and context canot be null");
            } else if (isValidContextForGlide(loadParams.getContext())) {
                LogUtil2.log("ImageLoader", "Glide resume");
                // K() is called on the same object the load methods get from bc5.E, so it applies
                // to requests made for this context.
                bc5.E(loadParams.getContext()).K();
            }
        }
    }

    /**
     * Mirrors resume with the same checks, calling I() instead of K() on the object from bc5.E.
     */
    @Override
    public void pause(@NonNull LoadParams loadParams) {
        if (loadParams != null) {
            if (loadParams.getContext() == null) {
                if (loadParams.getCallback() != null) {
                    loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
                }
                ErrorReporter.report(loadParams.getUrl(), "pause invalid params:url and context canot be null");
            } else if (isValidContextForGlide(loadParams.getContext())) {
                LogUtil2.log("ImageLoader", "Glide pause");
                bc5.E(loadParams.getContext()).I();
            }
        }
    }

    /**
     * Uses bc5.e rather than the bc5.E used elsewhere, and skips the activity check that the other
     * methods make.
     */
    @Override
    public void cleanMemory(@NonNull LoadParams loadParams) {
        if (loadParams != null) {
            if (loadParams.getContext() == null) {
                if (loadParams.getCallback() != null) {
                    loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
                }
                ErrorReporter.report(loadParams.getUrl(), "cleanMemory invalid params:url and context canot be null");
            } else if (Looper.myLooper() == Looper.getMainLooper()) {
                LogUtil2.log("ImageLoader", "Glide cleanMemory");
                bc5.e(loadParams.getContext()).c();
            }
        }
    }

    /**
     * A null LoadParams or an invalid context returns at once with no callback or report, before
     * the URL and image view are checked.
     */
    @Override
    public void showImage(final LoadParams loadParams) {
        if (loadParams != null && isValidContextForGlide(loadParams.getContext())) {
            // Unlike loadImage, the image view is checked here too, so a missing view is reported
            // instead of failing at post().
            if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getImageView() != null && loadParams.getContext() != null) {
                loadParams.getImageView().post(new Runnable() {

                    @Override
                    public final void run() {
                        // The context is checked a second time inside the runnable, since the
                        // activity may have finished after posting.
                        if (!GlideImageLoader.isValidContextForGlide(loadParams.getContext())) {
                            return;
                        }
                        // No size, placeholder or priority options are applied; only the error
                        // drawable through D0 and the s(k83.d) call are set before the listener.
                        bc5.E(loadParams.getContext()).load(loadParams.getUrl()).D0(loadParams.getError()).s(k83.d).y1(new ljb() {

                            @Override
                            public final boolean onLoadFailed(@Nullable GlideException e, Object model, eid target, boolean isFirstResource) {
                                LogUtil2.log("ImageLoader", "Glide showImage fail::" + loadParams.getUrl());
                                String message = "showImage ";
                                if (loadParams.getCallback() != null) {
                                    loadParams.getCallback().onFailure(e);
                                }
                                if (e != null) {
                                    message = message + e.getMessage();
                                }
                                ErrorReporter.report(loadParams.getUrl(), message);
                                return false;
                            }

                            @Override
                            public final boolean onResourceReady(Object resource, Object model, eid target, DataSource dataSource, boolean isFirstResource) {
                                LogUtil2.log("ImageLoader", "Glide showImage success::" + loadParams.getUrl());
                                if (loadParams.getCallback() != null) {
                                    loadParams.getCallback().onCompleted(null);
                                }
                                return false;
                            }
                        }).w1(loadParams.getImageView());
                    }
                });
            } else if (loadParams.getCallback() != null) {
                // A missing URL, image view or context is reported whether or not a callback
                // exists.
                loadParams.getCallback().onFailure(new Exception("invalid params:uri and ImageView and cotextcanot be null"));
                ErrorReporter.report(loadParams.getUrl(), "showImage invalid params:uri and ImageView and cotext canot be null");
            } else {
                ErrorReporter.report(loadParams.getUrl(), "showImage invalid params:uri and ImageView and cotext canot be null");
            }
        }
    }

    /**
     * Chooses between the GIF container path and a plain ImageView by looking at the URL. A null
     * URL, context or container is rejected; an empty URL is passed on.
     */
    @Override
    public void showImageWithContainer(@NonNull LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        // This branch reports through ErrorReporter.reportError, not ErrorReporter.report as the
        // other methods do.
        if (loadParams.getUrl() == null || loadParams.getContext() == null || loadParams.getContainer() == null) {
            if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:url canot be null"));
            }
            ErrorReporter.reportError(loadParams.getUrl(), "showImageWithContainer invalid params:url and parentViewGroup and context  canot be null");
        } else if (ImageUtils.isGifUrl(loadParams.getUrl())) {
            loadGifWithContainer2(loadParams);
        } else {
            ImageView imageView = new ImageView(loadParams.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            loadParams.getContainer().addView(imageView);
            // The new view replaces any image view the caller stored in loadParams, so the
            // caller's object refers to this view afterwards.
            loadParams.setImageView(imageView);
            // showImage repeats the context check; if the activity is destroyed or finishing, the
            // view just added stays empty and no callback is made.
            showImage(loadParams);
        }
    }

    /**
     * Same input checks as showImage, but the request starts at once on the calling thread through
     * a ttc passed to t1, and this code sets the drawable on the view itself, animating it when it
     * is a GifDrawable.
     */
    @Override
    public void showImage2(final LoadParams loadParams) {
        if (loadParams != null && isValidContextForGlide(loadParams.getContext())) {
            if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getImageView() != null && loadParams.getContext() != null) {
                bc5.E(loadParams.getContext()).load(loadParams.getUrl()).t1(new ttc() {

                    @Override
                    public final void onResourceReady(@NonNull Object resource, @Nullable xyd transition) {
                        Drawable drawable = (Drawable) resource;
                        // The view and context are read from loadParams again when the resource
                        // arrives; if either is now null the result is dropped with no callback.
                        if (drawable != null && loadParams != null && loadParams.getImageView() != null && loadParams.getContext() != null) {
                            loadParams.getImageView().setImageDrawable(drawable);
                            GifDrawable gifDrawable = null;
                            if (drawable instanceof GifDrawable) {
                                gifDrawable = (GifDrawable) drawable;
                            }
                            // As in loadGifWithContainer2, the animation has to be started here
                            // because the drawable was set by hand.
                            if (gifDrawable != null) {
                                gifDrawable.setLoopCount(0);
                                gifDrawable.start();
                            }
                            if (loadParams.getCallback() != null) {
                                loadParams.getCallback().onCompleted(null);
                            }
                            LogUtil2.log("ImageLoader", "Glide showImage2 success::" + loadParams.getUrl());
                        }
                    }

                    @Override
                    @SuppressLint({"WrongConstant"})
                    public final void onLoadFailed(@Nullable Drawable drawable) {
                        super.onLoadFailed(drawable);
                        // The failure path logs, then sends the same fixed "failed to load gif"
                        // message used by loadGifWithContainer2, whatever kind of image was
                        // requested.
                        LogUtil2.log("ImageLoader", "Glide showImage2 fail::" + loadParams.getUrl());
                        if (loadParams.getCallback() != null) {
                            loadParams.getCallback().onFailure(new Exception("加载gif失败"));
                        }
                        ErrorReporter.report(loadParams.getUrl(), "showImage2 加载gif失败");
                    }
                });
            } else if (loadParams.getCallback() != null) {
                loadParams.getCallback().onFailure(new Exception("invalid params:uri and ImageView and cotextcanot be null"));
                ErrorReporter.report(loadParams.getUrl(), "showImage2 invalid params:uri and ImageView and cotext canot be null");
            } else {
                ErrorReporter.report(loadParams.getUrl(), "showImage2 invalid params:uri and ImageView and cotext canot be null");
            }
        }
    }

    /**
     * Checks the URL and context, then delegates to the three-argument form with the callback from
     * loadParams; the image view and size are not used.
     */
    @Override
    public void downloadImage(LoadParams loadParams) {
        if (loadParams == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadParams.getUrl()) && loadParams.getContext() != null) {
            // The context check against destroyed or finishing activities happens inside the
            // delegated call, which stays silent when it fails.
            downloadImage(loadParams.getContext(), loadParams.getUrl(), loadParams.getCallback());
        } else if (loadParams.getCallback() != null) {
            loadParams.getCallback().onFailure(new Exception("invalid params:url and context canot be null"));
            ErrorReporter.report(loadParams.getUrl(), "downloadImage invalid params:url and context canot be null");
        } else {
            ErrorReporter.report(loadParams.getUrl(), "downloadImage invalid params:url and context canot be null");
        }
    }

    // Glide must not start a request for a destroyed or finishing Activity.
    public static boolean isValidContextForGlide(Context context) {
        // A null context is invalid, so every caller that relies on this check also rejects a
        // missing context.
        if (context == null) {
            return false;
        }
        // Any context that is not an Activity, such as the application context, passes without
        // further checks.
        if (!(context instanceof Activity)) {
            return true;
        }
        Activity activity = (Activity) context;
        // Example: once finish() has been called, isFinishing returns true even before the
        // activity is destroyed, so new loads stop early.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return false;
        }
        return true;
    }
}

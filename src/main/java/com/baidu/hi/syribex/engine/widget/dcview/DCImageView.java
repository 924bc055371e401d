/*
 * Renders an image widget into a DCRatioImageView from a remote source, a bundled local resource,
 * or both. With both, the local file is decoded first and used as the placeholder for the remote
 * load. Scale mode, tint, corner radius and aspect ratio come from attributes resolved against the
 * content map. The last remote source and the last local name are cached on the widget, so
 * regenerating with unchanged content skips reloading. The ImageLoader methods all pass this
 * widget to the matching ImageLoaderUtil helper.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import ae.SettingsListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRatioImageView;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.utils.LogUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.view.SimpleDraweeView;


import app.image3.SingleBitmapSubscriber;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import syribex.ability.ImageLoaderUtil;
import syribex.ability.ImageLoader;

import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.drawable.ScalingUtils;

import app.imaging.ControllerListener;

import com.baidu.hi.utils.FileUtil2;

public class DCImageView extends DCWidget<DCRatioImageView> implements ImageLoader {
    private static final String TAG = "DCImageView";
    private static final long serialVersionUID = -7032140201253655386L;

    /**
     * A negative value means no forced radius. A value of 0 or more makes loadRemoteImage use
     * loadRoundedImage when no corner_radius attribute is given.
     */
    private float radiusForced = -1.0f;
    /**
     * The last local resource name loaded when there was no remote source. A reload happens only
     * when this changes.
     */
    private String localResource;
    /**
     * The last remote URL or md5 handed to the loader. It is set before the load starts.
     */
    private String remoteUrlOrMd5;

    public DCImageView(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "src");
        putAttr(parser, "auth");
        putAttr(parser, "local");
        putAttr(parser, "mode");
        putAttr(parser, "tint_color");
        putAttr(parser, "corner_radius");
    }

    /**
     * Corner handling has three priorities. A non-empty corner_radius string is parsed into radii.
     * Otherwise a forced radius of 0 or more uses the rounded loader. Otherwise
     * DCStyle.DEFAULT_CORNER_RADII is used. The target size comes from the params' width and
     * height.
     */
    public void loadRemoteImage(String src, String auth,
                                SimpleDraweeView view, ViewGroup.LayoutParams lp, String cornerRadiusStr,
                                @Nullable Drawable placeholder, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        if (!TextUtils.isEmpty(cornerRadiusStr)) {
            loadImageFull(
                    src, auth, view, lp.width, lp.height,
                    getCornerRadii(cornerRadiusStr), placeholder, callback, null);
        } else if (this.radiusForced >= 0) {
            loadRoundedImage(
                    src, auth, view, lp.width, lp.height,
                    this.radiusForced, placeholder, callback);
        } else {
            loadImageFull(
                    src, auth, view, lp.width, lp.height,
                    DCStyle.DEFAULT_CORNER_RADII, placeholder, callback, null);
        }
    }

    @NonNull
    @Override
    public DCWidget<DCRatioImageView> clone() throws CloneNotSupportedException {
        DCImageView clone = (DCImageView) super.clone();
        // Clears the forced radius and both caches, so the clone loads its image on its first
        // generateView.
        clone.radiusForced = -1.0f;
        clone.localResource = null;
        clone.remoteUrlOrMd5 = null;
        return clone;
    }

    @NonNull
    @Override
    public <T extends ViewGroup.MarginLayoutParams>
    DCRatioImageView generateView(@NonNull Context context, @NonNull final T parentLp,
                                  Map<String, DCContent> contentMap, @NonNull final ChatInfo chatInfo,
                                  final int depth, boolean skipDraw) {
        final DCRatioImageView imageView;
        // Reuses the previously generated view, which is what makes the source caches meaningful
        // across calls.
        if (generatedView != null) {
            imageView = generatedView;
        } else {
            imageView = new DCRatioImageView(context);
        }

        String mode = getStringAttr("mode", depth, "aspect_fill", contentMap);
        // The default "aspect_fill" crops to fill the view. A mode not listed here leaves the
        // view's current scale type unchanged.
        switch (mode) {
            case "aspect_fit":
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                break;
            case "aspect_fill":
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                break;
            case "aspect_fillw_top":
                imageView.getHierarchy().setActualImageScaleType(ImageLoader.FitXCropYScaleType.INSTANCE);
                break;
        }

        float ratio = getFloatAttr("ratio", depth, 0f, contentMap);
        // When the parent wraps height and no ratio is given, the view switches to height-adapt
        // with an initial ratio of 1. The guard stops this from resetting on later calls.
        if (parentLp.height == ViewGroup.LayoutParams.WRAP_CONTENT && ratio == 0 && !imageView.isHeightAdapt()) {
            imageView.setHeightAdapt(true);
            imageView.setRatio(1);
        }

        String tintColor = getStringAttr("tint_color", depth, "", contentMap);
        if (!TextUtils.isEmpty(tintColor)) {
            int color = parseColor(tintColor);
            imageView.setColorFilter(color);
        }

        final String localResource = getStringAttr("local", depth, "", contentMap);
        final String src;
        DCContent content = getDCContentAttrByName("src", contentMap);
        // For an ImageItem the md5 is preferred and the URL is the fallback. So src may hold
        // either an md5 or a URL.
        if (content instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) content;
            String md5 = imageItem.getMd5();
            if (TextUtils.isEmpty(md5)) {
                md5 = imageItem.getUrl();
            }
            src = md5;
        } else {
            src = getStringAttr("src", depth, "", contentMap);
        }

        final String auth = getStringAttr("auth", depth, "", contentMap);
        final String cornerRadius = getStringAttr("corner_radius", depth, "", contentMap);

        final com.facebook.drawee.controller.ControllerListener<ImageInfo> callback = new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id, ImageInfo imageInfo, Animatable anim) {
                // The ratio is adjusted to the decoded size only for a static bitmap with no
                // animatable.
                if (imageInfo instanceof CloseableStaticBitmap) {
                    if (anim == null) {
                        adjustRatio(imageView, imageInfo.getWidth(), imageInfo.getHeight());
                    }
                }
            }
        };
        if (!TextUtils.isEmpty(src)) {
            // 已经有远程数据了
            if (this.remoteUrlOrMd5 == null || !TextUtils.equals(this.remoteUrlOrMd5, src)) {
                this.remoteUrlOrMd5 = src;
                com.facebook.drawee.controller.ControllerListener<ImageInfo> useCallback;
                // Sources with a gif extension load without the ratio callback.
                if ("gif".equalsIgnoreCase(FileUtil2.getFileExtension(src))) {
                    useCallback = null;
                } else {
                    useCallback = callback;
                }
                if (TextUtils.isEmpty(localResource)) {
                    loadRemoteImage(src, auth, imageView, parentLp, cornerRadius, null, useCallback);
                } else {
                    final String local = localResource;
                    // Receives the decoded local bitmap. On success it wraps the bitmap as a
                    // placeholder drawable and starts the remote load on the main looper. On
                    // failure it loads remotely with no placeholder.
                    SingleBitmapSubscriber subscriber = new SingleBitmapSubscriber() {
                        @Override
                        public void onNewResultImpl(@Nullable Bitmap bitmap) {
                            LogUtil.e("DCImageView[DC_GET_VIEW]", "get image bitmap: " + bitmap);
                            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            SyriBexHub.getInstance().runOnMainLooper(() -> {
                                forwardLoadRemoteImage(src, auth, imageView, parentLp, cornerRadius, drawable, useCallback);
                            });
                        }

                        @Override
                        public void onFailureImpl(@NonNull DataSource propDataSource) {
                            LogUtil.e("DCImageView[DC_GET_VIEW]",
                                    "Fail to get image bitmap: " + DCImageView.this.getId() + local);
                            loadRemoteImage(src, auth, imageView, parentLp, cornerRadius, null, useCallback);
                        }

                        private void forwardLoadRemoteImage(
                                String src, String auth, DCRatioImageView imageView,
                                ViewGroup.MarginLayoutParams parentLp, String cornerRadius, Drawable drawable,
                                com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
                            loadRemoteImage(src, auth, imageView, parentLp, cornerRadius, drawable, callback);
                        }
                    };
                    // Resolves the engine resource directory asynchronously. For example, the
                    // storage path "/res" and local "a.png" produce "/res/images/a.png". A
                    // trailing slash is added only when missing.
                    loadOnlineEngineResource(new SettingsListener() {
                        @Override
                        public void onLoaded(String localStoragePath, boolean buildIn) {
                            String localImagePath = localStoragePath;
                            if (!localImagePath.endsWith("/")) {
                                localImagePath += "/";
                            }
                            localImagePath += "images/" + local;
                            LogUtil.w("DCImageView[DC_GET_VIEW]", "show local resource file: " + localImagePath);
                            String finalLocalImagePath = localImagePath;
                            SyriBexHub.getInstance().runOnMainLooper(() -> {
                                SyriBexHub.getInstance().loadLocalBitmap(context, finalLocalImagePath, subscriber);
                            });
                        }

                        @Override
                        public void onNotFound(String resId) {
                            // If the resource directory cannot be found, the remote image still
                            // loads, just without a placeholder.
                            loadRemoteImage(src, auth, imageView, parentLp, cornerRadius, null, useCallback);
                            LogUtil.e("DCImageView[DC_GET_VIEW]",
                                    "Fail to get image local resource file: " + DCImageView.this.getId() + local);
                        }
                    });
                }
            }
        } else if (!TextUtils.isEmpty(localResource)) {
            // 已经有本地数据了
            if (this.localResource == null || !TextUtils.equals(this.localResource, localResource)) {
                // Local-only images are reloaded only when the resource name changes. They are
                // loaded with no ratio callback.
                this.localResource = localResource;
                loadLocalImage(
                        localResource, imageView, getId(), null, cornerRadius, null);
            }
        }

        if (!TextUtils.isEmpty(src)) {
            // The click listener receives whichever source drove the image: the remote one if
            // present, otherwise the local name.
            setClickEventListener(imageView, src, context, contentMap, chatInfo, depth, false);
        } else {
            setClickEventListener(imageView, localResource, context, contentMap, chatInfo, depth, false);
        }

        return imageView;
    }

    @NonNull
    @Override
    public String getWidgetType() {
        return "imageview";
    }

    /**
     * Takes effect on the next loadRemoteImage call, and only when no corner_radius attribute is
     * given.
     */
    public void setRadiusForced(float radiusForced) {
        this.radiusForced = radiusForced;
    }

    @Override
    public float[] getPaddings(String value) {
        // Delegates to ImageLoaderUtil.parseRadii with this widget.
        return ImageLoaderUtil.parseRadii(this, value);
    }

    @Override
    public void loadRoundedImage(String input, String imageResult, SimpleDraweeView owner, int width, int maxWidth, float width2, Drawable container, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback)
    {
        // This is the forced-radius path of loadRemoteImage, delegated to
        // ImageLoaderUtil.loadImageWithExtra.
        ImageLoaderUtil.loadImageWithExtra(this, input, imageResult, owner, width, maxWidth, width2, container, callback);
    }


    @Override
    public void loadOnlineEngineResource(SettingsListener settingsListener)
    {
        ImageLoaderUtil.loadOnlineEngineResource(this, settingsListener);
    }

    @Override
    public void loadLocalImage(String imageResult, SimpleDraweeView imageInfo, String value, com.facebook.drawee.controller.ControllerListener<ImageInfo> width, String owner, ControllerListener imageLoader)
    {
        // Used for local-only images. The call passes through to ImageLoaderUtil.loadLocalImage.
        ImageLoaderUtil.loadLocalImage(this, imageResult, imageInfo, value, width, owner, imageLoader);
    }


    @Override
    public float[] getCornerRadii(String input)
    {
        // loadRemoteImage calls this to turn a corner_radius string into the radii array, through
        // ImageLoaderUtil.parseInsets.
        return ImageLoaderUtil.parseInsets(this, input);
    }

    @Override
    public String[] parseStringPair(String input2)
    {
        return ImageLoaderUtil.parseStringPair(this, input2);
    }


    @Override
    public void loadImage(String input, SimpleDraweeView imageInfo, String value, com.facebook.drawee.controller.ControllerListener<ImageInfo> width, ControllerListener owner)
    {
        ImageLoaderUtil.loadImage(this, input, imageInfo, value, width, owner);
    }

    @Override
    public void adjustRatio(SimpleDraweeView imageViews, int width, int height2)
    {
        // Called from the image callback with the decoded width and height. It delegates to
        // ImageLoaderUtil.updateRatio.
        ImageLoaderUtil.updateRatio(this, imageViews, width, height2);
    }


    @Override
    public void loadImageWithRadiiArray(String input, SimpleDraweeView imageInfo, int value, int width, float[] width2, com.facebook.drawee.controller.ControllerListener<ImageInfo> imageLoader)
    {
        ImageLoaderUtil.loadImageWithRadii(this, input, imageInfo, value, width, width2, imageLoader);
    }

    @Override
    public void loadImageFull(String input, String remoteInput, SimpleDraweeView owner, int width, int height2, float[] width2, Drawable data, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener validateObservable)
    {
        // Backs both the corner_radius path and the default-radii path of loadRemoteImage.
        ImageLoaderUtil.loadRemoteImage(this, input, remoteInput, owner, width, height2, width2, data, callback, validateObservable);
    }

    @Override
    public void loadImageWithRadiusDrawable(String input, SimpleDraweeView imageInfo, int value, int width, float width2, Drawable imageLoader, com.facebook.drawee.controller.ControllerListener<ImageInfo> height2)
    {
        ImageLoaderUtil.loadImageWithRadius(this, input, imageInfo, value, width, width2, imageLoader, height2);
    }
}

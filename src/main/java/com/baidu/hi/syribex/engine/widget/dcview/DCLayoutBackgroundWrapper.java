/*
 * Wraps a subclass-built ViewGroup in a SelectableFrameLayout container that carries a card
 * layout's decoration. generateView, which subclasses cannot override, reads the background and
 * shadow attributes, asks generateWrappedView for the inner view, and hands both to wrap. wrap
 * puts the inner view in the container, applies a solid or gradient background with optional
 * corner radii and shadow, and may insert another widget's view as a background image beneath it.
 * The ImageLoader methods all forward to ImageLoaderUtil with this wrapper as the first argument.
 */
package com.baidu.hi.syribex.engine.widget.dcview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.widget.selectedview.SelectableFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import app.dc.report.DcUtils;

import ae.SettingsListener;
import app.imaging.ControllerListener;
import syribex.ability.ImageLoader;
import syribex.ability.ImageLoaderUtil;

abstract class DCLayoutBackgroundWrapper<V extends ViewGroup> extends DCWidgetGroup<SelectableFrameLayout> implements ImageLoader {
    private static final long serialVersionUID = 2158519316585941678L;
    /**
     * Inner view from the latest generateView call, replaced on each call.
     */
    public transient  V wrapped;
    /**
     * One shared match-parent params object, handed to generateWrappedView and used for both the
     * inner view and the background image view, so each fills the container.
     */
    private final transient FrameLayout.LayoutParams childLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Registers the decoration attributes on top of those the group registers.
     */
    public DCLayoutBackgroundWrapper(XmlPullParser parser) {
        super(parser);
        putAttr(parser, "background_colors");
        putAttr(parser, "background_image");
        putAttr(parser, "border_radius");
        putAttr(parser, "box_shadow");
    }

    /**
     * Implemented by subclasses to build their content view; it receives childLp rather than the
     * caller's params.
     */
    @NonNull
    public abstract  V generateWrappedView(@NonNull Context context,
                                               ViewGroup.MarginLayoutParams lp,
                                               Map<String, DCContent> stateDic,
                                               ChatInfo currentChatInfo,
                                               int stateId,
                                               boolean initAnim);

    @NonNull
    @Override
    public final <T extends ViewGroup.MarginLayoutParams> SelectableFrameLayout generateView(
            @NonNull Context context,
            @NonNull T lp,
            Map<String, DCContent> stateDic,
            @NonNull ChatInfo currentChatInfo,
            int stateId,
            boolean initAnim) {
        String backgroundColors = getStringAttr("background_colors", stateId, null, stateDic);
        String backgroundColor = getStringAttr("background_color", stateId, null, stateDic);
        String backgroundImage = getStringAttr("background_image", stateId, null, stateDic);
        String direction = getStringAttr("direction", stateId, null, stateDic);
        String borderRadius = getStringAttr("border_radius", stateId, null, stateDic);
        String boxShadow = getStringAttr("box_shadow", stateId, null, stateDic);

        // The inner view is generated before every wrap, tagged with the widget id plus a -raw
        // suffix, and given the default click listener.
        wrapped = generateWrappedView(context, childLp, stateDic, currentChatInfo, stateId, initAnim);
        wrapped.setTag(getId() + "-raw");
        setDefaultClickListener(wrapped);
        return wrap(context, wrapped, backgroundColors, direction, backgroundColor, backgroundImage, borderRadius, boxShadow, stateDic, currentChatInfo, stateId, initAnim);
    }

    private SelectableFrameLayout wrap(@NonNull Context context,  @NonNull V wrapped, @Nullable String backgroundColors, String direction, String backgroundColor, @NonNull String backgroundImage, @Nullable String borderRadius, @Nullable String boxShadow, @NonNull Map<String, DCContent> stateDic, @NonNull ChatInfo currentChatInfo, int stateId, boolean initAnim) {
        // A container from an earlier call is reused; only a new container first detaches the
        // inner view from a previous parent, since a View may have only one parent and addView
        // would otherwise throw.
        SelectableFrameLayout container = generatedView;
        if (generatedView == null) {
            container = new SelectableFrameLayout(context);
            final ViewGroup parent = (ViewGroup) wrapped.getParent();
            if (parent != null && parent != container) {
                parent.removeView(wrapped);
            }
            container.addView(wrapped, childLp);
        }
        // 设置背景颜色
        setColorBackground(container, backgroundColors, direction, backgroundColor, borderRadius, boxShadow);
        // Without a background image, every child other than the inner view is removed, walking
        // backwards so removals do not shift the indices still to be visited.
        if (TextUtils.isEmpty(backgroundImage)) {
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                View chlidView = container.getChildAt(i);
                if (chlidView == null || chlidView == wrapped) {
                    continue;
                }
                container.removeViewAt(i);
            }
            return container;
        }
        // The background_image value is the id of another widget in the same engine; an unknown id
        // returns the container as it is.
        DCWidget backgroundWidget = ((SyriBexEngine) currentChatInfo.getMsgEngine()).getWidget(backgroundImage);
        if (backgroundWidget == null) {
            return container;
        }
        // An image widget is given a forced radius of 0 before its view is built.
        if (backgroundWidget instanceof DCImageView) {
            ((DCImageView) backgroundWidget).setRadiusForced(0);
        }
        View bgView = backgroundWidget.getView(context, childLp, stateDic, currentChatInfo, stateId, initAnim);
        // The background view is added only when it has no parent yet; the inner view is then
        // brought to the front so it draws above the image.
        if (bgView != null && bgView.getParent() == null) {
            container.addView(bgView);
        }
        wrapped.bringToFront();
        return container;
    }

    private void setColorBackground(ViewGroup generatedView, @Nullable String backgroundColors, String direction, @Nullable String backgroundColor, @Nullable String borderRadius, @Nullable String boxShadow) {
        // A comma in background_colors selects a gradient, with 0 passed for direction row and 2
        // otherwise, and no radius or shadow is applied; a single value without a comma is ignored
        // in favour of background_color.
        if (backgroundColors != null && backgroundColors.contains(",")) {
            generatedView.setBackground(parseColorDrawable(backgroundColors, "row".equals(direction) ? 0 : 2));
        } else if (backgroundColor != null) {
            // Solid color drawable; border_radius is turned into corner radii through getPaddings.
            int finalBackgroundColor = parseColor(backgroundColor);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(finalBackgroundColor);
            if(!TextUtils.isEmpty(borderRadius)) {
                float[] paddings = getPaddings(borderRadius);
                drawable.setCornerRadii(paddings);
            }
            generatedView.setBackground(drawable);
            if (!TextUtils.isEmpty(boxShadow)) {
                // box_shadow is parsed as a pair: the first part is an elevation in dp converted
                // to pixels, the second a color string for Color.parseColor, which throws
                // IllegalArgumentException if it cannot parse it.
                final String[] shadowInfo = parseStringPair(boxShadow);
                generatedView.setElevation(DcUtils.dpToPx(parseFloatValue(shadowInfo[0])));
                // With a border radius, the outline is a rounded rect using only the first parsed
                // radius and the view is clipped to it; without one, the outline is the full
                // rectangle and no clipping is set here.
                if(!TextUtils.isEmpty(borderRadius)) {
                    float[] paddings = getPaddings(borderRadius);
                    generatedView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), paddings[0]);
                        }
                    });
                    generatedView.setClipToOutline(true);
                } else {
                    generatedView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRect(0, 0, view.getWidth(), view.getHeight());
                        }
                    });
                }
                // The shadow color setters exist only from API 28, so older devices keep the
                // default shadow color.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    generatedView.setOutlineSpotShadowColor(Color.parseColor(shadowInfo[1]));
                    generatedView.setOutlineAmbientShadowColor(Color.parseColor(shadowInfo[1]));
                }
            }
        } else {
            // Neither attribute set: any earlier background is cleared, which matters when the
            // container is reused.
            generatedView.setBackground(null);
        }
    }

    // image loading of the card ability, the same as the other card items

    @Override
    public void loadOnlineEngineResource(SettingsListener listener) {
        // Each loader method passes this widget to ImageLoaderUtil, which does the actual loading
        // or parsing.
        ImageLoaderUtil.loadOnlineEngineResource(this, listener);
    }

    @Override
    public void loadRoundedImage(String url, String local, SimpleDraweeView view, int width, int height, float radius,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithExtra(this, url, local, view, width, height, radius, placeholder, callback);
    }

    @Override
    public void loadLocalImage(String url, SimpleDraweeView view, String local, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, String tag,
            ControllerListener listener) {
        ImageLoaderUtil.loadLocalImage(this, url, view, local, callback, tag, listener);
    }

    /**
     * getCornerRadii forwards to parseInsets, while getPaddings below forwards to parseRadii;
     * setColorBackground uses getPaddings for its corner radii.
     */
    @Override
    public float[] getCornerRadii(String value) {
        return ImageLoaderUtil.parseInsets(this, value);
    }

    @Override
    public String[] parseStringPair(String value) {
        return ImageLoaderUtil.parseStringPair(this, value);
    }

    @Override
    public void loadImage(String url, SimpleDraweeView view, String local, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener listener) {
        ImageLoaderUtil.loadImage(this, url, view, local, callback, listener);
    }

    @Override
    public void adjustRatio(SimpleDraweeView view, int width, int height) {
        ImageLoaderUtil.updateRatio(this, view, width, height);
    }

    @Override
    public void loadImageWithRadiiArray(String url, SimpleDraweeView view, int width, int height, float[] radii, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithRadii(this, url, view, width, height, radii, callback);
    }

    @Override
    public void loadImageFull(String url, String local, SimpleDraweeView view, int width, int height, float[] radii,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener listener) {
        ImageLoaderUtil.loadRemoteImage(this, url, local, view, width, height, radii, placeholder, callback, listener);
    }

    @Override
    public void loadImageWithRadiusDrawable(String url, SimpleDraweeView view, int width, int height, float radius, Drawable placeholder,
            com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithRadius(this, url, view, width, height, radius, placeholder, callback);
    }

    @Override
    public float[] getPaddings(String value) {
        return ImageLoaderUtil.parseRadii(this, value);
    }
}

package com.baidu.hi.parser;

import ae.SettingsListener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import chat.card.view.DynamicImageSpan;

import syribex.ability.ImageLoader;
import syribex.ability.ImageLoaderUtil;
import syribex.ability.RichTextHelper;
import syribex.ability.RichTextHost;

import com.facebook.imagepipeline.image.ImageInfo;

import app.imaging.ControllerListener;

/**
 * Image element within mixed data. createFromJsonObj reads its remote url, local path and size.
 * getImageSpan builds a one-space text carrying a DynamicImageSpan on its first call, and caches
 * it together with that call's widget id. The image-loading, radius and padding parsing, and
 * rich-text methods each pass this item and their arguments on to ImageLoaderUtil or
 * RichTextHelper. Cloning copies the data fields but clears the cached span and widget id, so a
 * copy builds its own span.
 */
public class DCImageItem extends MixDataItem implements ImageLoader, RichTextHost, Cloneable {

    public String url;
    public String local;
    /**
     * Width and height are 0 when the JSON has no such keys, since getIntValue returns 0 for
     * missing values.
     */
    public int width;
    public int height;

    /**
     * Set by the first getImageSpan call; later calls with another id do not change it while the
     * span is cached.
     */
    public String widgetId;

    /**
     * Transient, so a deserialized item has no cached span and builds a new one on its next
     * getImageSpan call.
     */
    public transient SpannableStringBuilder spannableStringBuilder;

    public CharSequence getImageSpan(Context context, String widgetId) {
        // Returns the cached span whatever context or widgetId is passed now.
        if (spannableStringBuilder != null) {
            return spannableStringBuilder;
        }
        this.widgetId = widgetId;
        // A single space is the placeholder character that the image span covers, from 0 to 1.
        spannableStringBuilder = new SpannableStringBuilder(" ");
        DynamicImageSpan dynamicImageSpan = new DynamicImageSpan(context, url, local, width, height);
        spannableStringBuilder.setSpan(dynamicImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    @NonNull
    @Override
    public DCImageItem clone() throws CloneNotSupportedException {
        DCImageItem dcImageItem = (DCImageItem) super.clone();
        dcImageItem.url = url;
        dcImageItem.local = local;
        dcImageItem.width = width;
        dcImageItem.height = height;
        // Clearing these two keeps the clone from sharing this item's span, so the clone builds
        // one for its own widget.
        dcImageItem.widgetId = null;
        dcImageItem.spannableStringBuilder = null;
        return dcImageItem;
    }

    @Override
    public void createFromJsonObj(JSONObject content) {
        // Missing keys leave url and local null.
        url = content.getString("url");
        local = content.getString("local");
        width = content.getIntValue("width");
        height = content.getIntValue("height");
    }

    public DCImageItem(String id, String type, JSONObject content) {
        super(id, type, content);
    }

    @Override
    public Spanned buildRichText(DCRichTextView view, Context context, CustomItem customItem, ChatInfo chatInfo, String widgetId) {
        // Rich-text building is done by RichTextHelper, with this item passed as the host.
        return RichTextHelper.buildRichText(this, view, context, customItem, chatInfo, widgetId);
    }

    @Override
    public void loadOnlineEngineResource(SettingsListener listener) {
        ImageLoaderUtil.loadOnlineEngineResource(this, listener);
    }

    @Override
    public void loadRoundedImage(String url, String local, SimpleDraweeView view, int width, int height, float radius,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        // Rounded loading goes through loadImageWithExtra, with the single radius passed on
        // unchanged.
        ImageLoaderUtil.loadImageWithExtra(this, url, local, view, width, height, radius, placeholder, callback);
    }

    @Override
    public void loadLocalImage(String url, SimpleDraweeView view, String local, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, String tag,
            ControllerListener listener) {
        ImageLoaderUtil.loadLocalImage(this, url, view, local, callback, tag, listener);
    }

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
    public boolean needsEllipsize(Spanned spanned) {
        return RichTextHelper.needsEllipsize(this, spanned);
    }

    @Override
    public boolean hasCustomSpan(Spanned spanned) {
        return RichTextHelper.hasCustomSpan(this, spanned);
    }

    @Override
    public void adjustRatio(SimpleDraweeView view, int width, int height) {
        ImageLoaderUtil.updateRatio(this, view, width, height);
    }

    @Override
    public void loadImageWithRadiiArray(String url, SimpleDraweeView view, int width, int height, float[] radii, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
        ImageLoaderUtil.loadImageWithRadii(this, url, view, width, height, radii, callback);
    }

    public String getWidgetId() {
        return widgetId;
    }

    @Override
    public Spanned buildSpanned(Context context, CustomItem customItem, String widgetId) {
        return RichTextHelper.buildSpanned(this, context, customItem, widgetId);
    }

    @Override
    public void loadImageFull(String url, String local, SimpleDraweeView view, int width, int height, float[] radii,
            Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, ControllerListener listener) {
        // Full loading goes through loadRemoteImage with both the remote url and the local path,
        // so the util chooses between the two sources.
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

/*
 * Carries the parameters of one image load (source url, target views, size, placeholder, result
 * callback) from a fluent builder to the loader. The builder's setters each return the builder so
 * calls can be chained, and build() copies every builder field into a new request through the
 * builder's static accessors. Because build() copies values at that moment, the same builder can
 * build again, and later builder changes do not reach requests already built, though both refer to
 * the same view, context and callback objects. The request keeps setters for only some of its
 * fields.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

import newhome.LoadCallback;

public class ImageRequest2 {

    /**
     * The constructor always overwrites this -1, so the value comes from the builder, whose own
     * default is also -1.
     */
    public int placeholderId = -1;

    public String url;
    public ImageView imageView;
    public SimpleDraweeView draweeView;
    public LoadCallback callback;
    public Context context;
    public int width;
    public int height;
    public Drawable placeholder;
    public ViewGroup container;

    /**
     * Copies all ten fields from the builder. A field added to the builder must also be copied
     * here, or requests will keep the Java default for it.
     */
    public ImageRequest2(ImageRequestBuilder2 builder) {
        // Arrives as the builder's empty-string default, not null, when setUrl was never called.
        this.url = ImageRequestBuilder2.getUrl(builder);
        this.placeholderId = ImageRequestBuilder2.getPlaceholderId(builder);
        this.imageView = ImageRequestBuilder2.getImageView(builder);
        this.draweeView = ImageRequestBuilder2.getDraweeView(builder);
        this.callback = ImageRequestBuilder2.getCallback(builder);
        this.context = ImageRequestBuilder2.getContext(builder);
        // width and height are 0 when never set on the builder.
        this.width = ImageRequestBuilder2.getWidth(builder);
        this.height = ImageRequestBuilder2.getHeight(builder);
        this.placeholder = ImageRequestBuilder2.getPlaceholder(builder);
        this.container = ImageRequestBuilder2.getContainer(builder);
    }

    public Context getContext() {
        return context;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    /**
     * These setters let code adjust a built request, for example to swap its callback; width,
     * height, draweeView and placeholder have no setter here.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LoadCallback getCallback() {
        return callback;
    }

    /**
     * Typical use: ImageRequest2.builder().setUrl(u).setImageView(v).build() yields a request with
     * url u, view v, placeholderId -1 and a size of 0 by 0.
     */
    public static ImageRequestBuilder2 builder() {
        return new ImageRequestBuilder2();
    }

    public ViewGroup getContainer() {
        return container;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public SimpleDraweeView getDraweeView() {
        return draweeView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static nested, so it needs no outer instance; its fields default to null or 0 except url and
     * placeholderId.
     */
    public static class ImageRequestBuilder2 {

        public String url = "";

        /**
         * These static getters take the builder as an argument and are read by the request
         * constructor.
         */
        public static String getUrl(ImageRequestBuilder2 builder) {
            return builder.url;
        }

        public int placeholderId = -1;
        public SimpleDraweeView draweeView;
        public ImageView imageView = null;
        public LoadCallback callback;
        public Context context;
        public int width;
        public int height;
        public Drawable placeholder;
        public static int getPlaceholderId(ImageRequestBuilder2 builder) {
            return builder.placeholderId;
        }

        public static ImageView getImageView(ImageRequestBuilder2 builder) {
            return builder.imageView;
        }

        public static SimpleDraweeView getDraweeView(ImageRequestBuilder2 builder) {
            return builder.draweeView;
        }

        public static LoadCallback getCallback(ImageRequestBuilder2 builder) {
            return builder.callback;
        }

        public static Context getContext(ImageRequestBuilder2 builder) {
            return builder.context;
        }

        public static int getWidth(ImageRequestBuilder2 builder) {
            return builder.width;
        }

        public static int getHeight(ImageRequestBuilder2 builder) {
            return builder.height;
        }

        public static Drawable getPlaceholder(ImageRequestBuilder2 builder) {
            return builder.placeholder;
        }

        public static ViewGroup getContainer(ImageRequestBuilder2 builder) {
            return builder.container;
        }

        public ViewGroup container;

        public ImageRequestBuilder2() {
        }

        /**
         * Each call makes a new request, so calling it twice gives two independent requests with
         * the same field values.
         */
        public ImageRequest2 build() {
            return new ImageRequest2(this);
        }

        public ImageRequestBuilder2 setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder2 setPlaceholderId(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public ImageRequestBuilder2 setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder2 setDraweeView(SimpleDraweeView draweeView) {
            this.draweeView = draweeView;
            return this;
        }

        public ImageRequestBuilder2 setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }

        public ImageRequestBuilder2 setContext(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder2 setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageRequestBuilder2 setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageRequestBuilder2 setPlaceholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public ImageRequestBuilder2 setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }
    }
}

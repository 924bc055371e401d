/*
 * Loads a brand skin image from a URL and picks the loading path from the URL itself. If the URL
 * has a query and its app_logo_type parameter is "1", it is handled as Lottie, which does nothing
 * in this code. If the path before '?' ends in ".gif", it is loaded as a file into a container.
 * Anything else goes to the plain loader. The static loadBanner reports each outcome as a
 * "download_lottie_completed" EventBus event carrying a boolean. setSkinUrl sizes this view to the
 * screen width and loads the skin into itself.
 */
package com.sylara.wallet.newhome.lifeservice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.apollon.eventbus.EventBus;

import java.net.URLDecoder;

import app.image.ImageManager;
import newhome.LoadCallback;
import app.image.ImageRequest2;

public class LifeBrandSkinView extends FrameLayout {

    public LifeBrandSkinView(@NonNull Context context) {
        super(context);
    }

    public LifeBrandSkinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LifeBrandSkinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns false for any skinUrl.
     */
    public static boolean isSkinLoadCompleted(String skinUrl) {
        return false;
    }

    /**
     * URL-decodes the whole URL, splits the query on '&', and splits each pair at its first '='. A
     * later duplicate key overrides an earlier one. For example, "a.png?app_logo_type=1&x=2" with
     * "app_logo_type" gives "1". It returns "" when there is no '?' or the key is absent. A pair
     * without '=' makes substring throw; the exception is caught, and the value found so far is
     * returned.
     */
    private static String getOneParameter(String url, String param) {
        String value = "";
        try {
            url = URLDecoder.decode(url, "utf-8");
            if (url.indexOf('?') != -1) {
                String contents = url.substring(url.indexOf('?') + 1);
                String[] keyValues = contents.split("&");
                for (int i = 0; i < keyValues.length; i++) {
                    String key = keyValues[i].substring(0, keyValues[i].indexOf("="));
                    String value1 = keyValues[i].substring(keyValues[i].indexOf("=") + 1);
                    if (key.equals(param)) {
                        if (value1 != null || !"".equals(value1.trim())) {
                            value = value1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void loadLottie(Context context, String skinUrl) {
    }

    public static void loadBanner(Context context, String skinUrl, ViewGroup viewGroup) {
        // '?' is escaped because split takes a regex. A URL without '?' gives one element, so the
        // Lottie branch needs a query string.
        String[] urlArr = skinUrl.split("\\?");
        String img_type = getOneParameter(skinUrl, "app_logo_type");
        if (urlArr.length >= 2 && "1".equals(img_type)) {
            loadLottie(context, skinUrl);
        } else if (urlArr.length > 0 && urlArr[0].endsWith(".gif")) {
            loadGifImage(context, urlArr[0], viewGroup);
        } else {
            // The full URL, query included, goes to the plain loader.
            loadImage(context, skinUrl);
        }
    }

    /**
     * Loads into viewGroup through loadFile. On success the container is hidden and true is
     * posted; on failure false is posted.
     */
    private static void loadGifImage(Context context, String realUrl, ViewGroup viewGroup) {
        ImageRequest2 targetParams = ImageRequest2.builder().setContext(context).setUrl(realUrl).setContainer(viewGroup).setCallback(new LoadCallback() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                viewGroup.setVisibility(GONE);
                EventBus.getInstance().post(EventBus.getInstance().new Event("download_lottie_completed", true));
            }

            @Override
            public void onFailure(Exception e) {
                EventBus.getInstance().post(EventBus.getInstance().new Event("download_lottie_completed", false));
            }
        }).build();
        ImageManager.getInstance().loadFile(targetParams);
    }

    /**
     * Has no container or image view and uses loadDirect. Success is reported as true only when a
     * bitmap actually arrived.
     */
    private static void loadImage(Context context, String realUrl) {
        ImageRequest2 targetParams = ImageRequest2.builder().setContext(context).setUrl(realUrl).setCallback(new LoadCallback() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                EventBus.getInstance().post(EventBus.getInstance().new Event("download_lottie_completed", bitmap != null));
            }

            @Override
            public void onFailure(Exception e) {
                EventBus.getInstance().post(EventBus.getInstance().new Event("download_lottie_completed", false));
            }
        }).build();
        ImageManager.getInstance().loadDirect(targetParams);
    }

    public void setSkinUrl(String skinUrl) {
        // The same URL classification as loadBanner, applied to this view's own content.
        String[] urlArr = skinUrl.split("\\?");
        String img_type = getOneParameter(skinUrl, "app_logo_type");

        float realHeight;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The height is a fixed fraction of the screen width. For example, a 1080-pixel-wide
        // screen gives a height of 328 pixels, after truncation from 328.32.
        realHeight = displayMetrics.widthPixels * 0.304f;
        // The params are LinearLayout params, so this view is sized as a child of a LinearLayout
        // and spans the full screen width.
        setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int) realHeight));

        if (urlArr.length >= 2 && "1".equals(img_type)) {
            // Lottie 类型的皮肤在此不做处理
        } else if (urlArr.length > 0 && urlArr[0].endsWith(".gif")) {
            // Clears any previous skin before the GIF loader is given this view as its container.
            removeAllViews();
            ImageRequest2 targetParams = ImageRequest2.builder().setContext(getContext()).setUrl(urlArr[0]).setContainer(this).setCallback(new LoadCallback() {
                @Override
                public void onCompleted(Bitmap bitmap) {
                    // Stretches the first child, if it is an ImageView, to fill the view. Only
                    // failure posts an event on this path.
                    if (getChildCount() <= 0) {
                        return;
                    }
                    View childView = getChildAt(0);
                    if (childView instanceof ImageView) {
                        ((ImageView) childView).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    EventBus.getInstance().post(EventBus.getInstance().new Event("download_lottie_completed", false));
                }
            }).build();
            ImageManager.getInstance().loadFile(targetParams);
        } else {
            // Replaces any previous content with a new ImageView that fills this view and
            // stretches its image.
            removeAllViews();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView);
            imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // The full skinUrl, query included, is loaded with loadAnimated. Both callbacks are
            // empty, so this path posts no completion event.
            ImageRequest2 targetParams = ImageRequest2.builder().setContext(getContext()).setImageView(imageView).setUrl(skinUrl).setCallback(new LoadCallback() {
                @Override
                public void onCompleted(Bitmap bitmap) {

                }

                @Override
                public void onFailure(Exception e) {

                }
            }).build();
            ImageManager.getInstance().loadAnimated(targetParams);
        }
    }

}

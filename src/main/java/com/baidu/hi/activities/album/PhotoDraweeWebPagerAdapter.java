/*
 * Pages through a set of images in a ViewPager. Each page's source comes from the URL array when
 * it has entries, and otherwise from the Base64 array. The pager calls setPrimaryItem for the page
 * in front, which picks that page's image view and, when the position changes, loads the image and
 * refreshes the "n/total" indicator. URL pages load through FrescoImageLoader with the tap and
 * long-press listeners set beforehand. A failed load starts a background ping check whose result
 * is posted to the handler, so the handler must be set before a load can fail.
 */
package com.baidu.hi.activities.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.baidu.hi.R;
import com.baidu.hi.imageloader.entity.Photo;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.IOException;
import java.net.URL;
import java.util.List;

import callback.ImageLoadCallback;
import app.config10.DisplayConfig;
import me.relex.photodraweeview.PhotoDraweeView;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;

/**
 * 图片浏览设置适配器
 */
public class PhotoDraweeWebPagerAdapter extends PagerAdapter {
    public static final String TAG = "PhotoDraweeWebPagerAdapter";
    /**
     * Value of Message.what posted by testImgUrl; the message's obj carries the Boolean ping
     * result.
     */
    public static final int IS_TEST_IMG_URL = 1003;
    /**
     * Set through setHandler and used from the background thread that runs the ping check.
     */
    public Handler handler;

    /**
     * Image view of the page in front, taken as the first child of the page layout in
     * setPrimaryItem; loadCurrentImage treats it as a SubsamplingScaleImageView, a
     * PhotoDraweeView, or, for Base64 pages, a SimpleDraweeView.
     */
    public View currentView;
    public String currentUrl;
    public String currentBase64;
    /**
     * Decode bound for URL loads, created on first use as a square of the screen height and kept
     * after that.
     */
    public ResizeOptions resizeOptions;

    public final String[] urls;
    public List<Photo> photos;
    public final String[] base64Array;
    public TextView pageIndicator;
    /**
     * Starts at -1 so that the first setPrimaryItem call, even for position 0, counts as a change
     * and loads the image.
     */
    public int currentPosition = -1;

    public OnPhotoTapListener photoTapListener;
    public OnViewTapListener viewTapListener;
    public View.OnLongClickListener longClickListener;
    public View.OnClickListener clickListener;

    /**
     * 构造函数
     *
     * @param urls url数据源
     * @param base64Array base64数据源
     */
    public PhotoDraweeWebPagerAdapter(String[] urls, String[] base64Array) {
        this.urls = urls;
        this.base64Array = base64Array;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Runs on the TaskExecutor thread from onImageLoadFail, since both checks start a ping process
     * and block on it; the image host is pinged only when the device is connected and the fixed
     * host gives no answer.
     */
    private void retryImageUrl() {
        if (NetworkUtil2.isNetworkConnected() && !testIntranet()) {
            // 非内网则测试图片网络可用性
            testImgUrl(currentUrl);
        }
    }

    /**
     * Base64解码为bitmap
     * @param base64 base64编码字符串
     * @return bitmap
     */
    public final Bitmap decodeBase64Bitmap(String base64) {
        // Malformed Base64 throws IllegalArgumentException and ends in a logged null; bytes that
        // decode but are not an image also give null from BitmapFactory.
        try {
            byte[] bytes1 = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes1, 0, bytes1.length);
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        }
        return null;
    }

    /**
     * 下载失败时回调
     */
    public void onImageLoadFail() {
        TaskExecutor.getInstance().execute(() -> {
            retryImageUrl();
        });
    }

    /**
     * 禁用当前图片视图，使其不再响应点击事件
     */
    public void disableCurrentView() {
        if (currentView != null) {
            currentView.setEnabled(false);
        }
    }

    /**
     * Does nothing when position equals currentPosition, so repeated setPrimaryItem calls for the
     * same page do not reload it. The URL array wins when it has an entry at position; the Base64
     * array is read only otherwise, and the other current field keeps its old value.
     */
    public final void updatePosition(int position) {
        if (currentPosition != position) {
            currentPosition = position;
            if (urls != null && urls.length > position) {
                currentUrl = urls[position];
            } else if (base64Array != null && base64Array.length > position) {
                currentBase64 = base64Array[currentPosition];
            }
            loadCurrentImage();
            updatePageIndicator();
        }
    }

    @Override
    public int getCount() {
        // URLs take precedence when the array is non-empty; for example, a null or empty URL array
        // with three Base64 strings gives 3, and both null gives 0.
        return (urls != null && urls.length > 0) ? urls.length : (base64Array == null ? 0 : base64Array.length);
    }

    public final void loadCurrentImage() {
        // 显示img
        if (TextUtils.isEmpty(currentUrl) && !TextUtils.isEmpty(currentBase64)) {
            if (currentView != null) {
                ((SimpleDraweeView) currentView).setImageBitmap(decodeBase64Bitmap(currentBase64));
            }
        } else {
            // ResizeOptions(h, h) bounds decode width and height alike, e.g. 1920x1920 on a screen
            // 1920 pixels tall, whatever the image's orientation.
            if (resizeOptions == null) {
                int max = DisplayConfig.getInstance().getScreenHeight();
                resizeOptions = new ResizeOptions(max, max);
            }

            if (currentView != null) {
                // Only failure is acted on; success needs no further step here.
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback() {
                    @Override
                    public void onFail() {
                        // 下载失败时回调
                        onImageLoadFail();
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        // 下载成功时回调
                    }
                };
                // The view type decides both the loader method and which listeners apply: the
                // scale view gets plain click and long click, and the drawee view gets photo tap,
                // view tap and long click.
                if (currentView instanceof SubsamplingScaleImageView) {
                    SubsamplingScaleImageView realView = (SubsamplingScaleImageView) currentView;
                    FrescoImageLoader.getInstance().loadWithProgress(currentUrl, resizeOptions,
                            realView, imageLoadCallback);
                    realView.setOnClickListener(clickListener);
                    realView.setOnLongClickListener(longClickListener);
                } else if (currentView instanceof PhotoDraweeView) {
                    PhotoDraweeView realView = (PhotoDraweeView) currentView;
                    FrescoImageLoader.getInstance().loadPhotoWithProgress(currentUrl, resizeOptions,
                            realView, imageLoadCallback);
                    realView.setOnPhotoTapListener(photoTapListener);
                    realView.setOnViewTapListener(viewTapListener);
                    realView.setOnLongClickListener(longClickListener);
                }
            }
        }
    }

    public final void updatePageIndicator() {
        if (pageIndicator != null) {
            StringBuilder sb = new StringBuilder();
            // Shown 1-based over the array getCount prefers, e.g. position 0 of five URLs reads
            // "1/5".
            sb.append(currentPosition + 1);
            sb.append("/");
            sb.append((urls != null && urls.length > 0) ? urls.length : base64Array.length);
            String num = sb.toString();
            pageIndicator.setText(num);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Each page object is the layout from instantiateItem, whose first child is the image view
        // to load into; currentView is reassigned even when the position is unchanged.
        if (object instanceof ViewGroup) {
            currentView = ((ViewGroup) object).getChildAt(0);
        }
        updatePosition(position);
    }

    /**
     * 测试图片网络可用性
     */
    public void testImgUrl(String url) {
        // Blocks until the ping process exits: -c 2 sends two echo requests, -W 5 waits up to five
        // seconds for each reply, and exit status 0 counts as reachable. A malformed URL throws
        // MalformedURLException, an IOException, so it is only logged and no message is sent.
        long startTime = System.currentTimeMillis();
        Process process;
        boolean resultPing = false;
        Runtime runtime = Runtime.getRuntime();
        try {
            URL hostUrl = new URL(url);
            process = runtime.exec("ping -c 2 -W 5 " + hostUrl.getHost());
            int temp = process.waitFor();
            if (temp == 0) {
                resultPing = true;
            }
            long endTime = System.currentTimeMillis();
            LogUtil.d(TAG, "testPingUrl end:" + (endTime - startTime));
            if (!resultPing) {
                // The toast appears only on failure, but the result message is sent either way, so
                // the handler sees true or false.
                Utils.showErrorToastRes(R.string.can_not_open_web_pic);
            }
            Message message = Message.obtain();
            message.what = IS_TEST_IMG_URL;
            message.obj = resultPing;
            handler.sendMessage(message);
        } catch (IOException | InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * 判断用户所在网络
     */
    public boolean testIntranet() {
        long startTime = System.currentTimeMillis();
        Process process;
        boolean resultPing = false;
        Runtime runtime = Runtime.getRuntime();
        try {
            // Same ping settings as testImgUrl, against a fixed host; a launch or wait error
            // leaves the result false. The logged time is taken before waitFor, so it covers only
            // the process launch.
            process = runtime.exec("ping -c 2 -W 5 intranet.example");
            long endTime = System.currentTimeMillis();
            LogUtil.d(TAG, "testIntranet end:" + (endTime - startTime));
            int temp = process.waitFor();
            if (temp == 0) {
                resultPing = true;
            }
        } catch (IOException | InterruptedException e) {
            LogUtil.e(TAG, "", e);
        }
        return resultPing;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page object is the view itself, as isViewFromObject assumes.
        container.removeView((View) object);
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The returned object must be the page view itself for isViewFromObject, and a ViewGroup
        // whose first child is the image view for setPrimaryItem.
        return ImageUtil.inflateImageLayout(container, container.getContext(), position, photos, urls, 6);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * 设置图片单击事件
     */
    public void setPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /**
     * 设置视图单击事件
     */
    public void setViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /**
     * 设置图片数据源合集
     */
    public void setListPhotoData(List<Photo> photoData) {
        this.photos = photoData;
    }

    /**
     * 获取图片数据源合集
     */
    public List<Photo> getListPhotoData() {
        return photos;
    }

    /**
     * 设置图片浏览点击事件
     */
    public void setPhotoOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 设置页码标识
     */
    public void setTextView(TextView textView) {
        this.pageIndicator = textView;
    }
}

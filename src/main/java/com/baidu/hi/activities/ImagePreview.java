/*
 * A full-screen viewer for the chat picture held in the static chatItemClick. initView finds the
 * views and builds the popup menu. initParam first tries to show the large image straight from
 * disk. If that fails, it shows a thumbnail and progress bar and asks ImageLoader for both sizes,
 * and results arrive later through onImageResponse and ImagePreview$1. initListener wraps the
 * large view in a PhotoViewAttacher with tap and long-press listeners.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.image.ImageCache;
import com.baidu.hi.imageloader.ImageLoader;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreview extends BaseActivity implements
        com.baidu.hi.imageloader.callback.ImageCallback {
    private static final String TAG = "ImagePreview";

    /**
     * Static, so it carries the picture into this activity. initParam skips loading when it is
     * null, but showLarge and the save button dereference it directly.
     */
    public static ChatInformation chatItemClick;
    /**
     * The starting progress percentage out of a max of 100; ImagePreview$1 only raises the bar
     * above this.
     */
    static int PROGRESS = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_preview;
    }

    @Override
    protected void initView(Context context) {
        progressBar = (ProgressBar) findViewById(R.id.pb_imageLoading);
        progressBar.setMax(100);
        imageShow = (PhotoView) findViewById(R.id.chat_pic);
        imageThumb = (ImageView) findViewById(R.id.common_content_detail_pic);
        initMenu();
    }

    @Override
    protected void initParam(Context context) {
        // Loader requests run only when showLarge could not display the file. Size code 1 goes to
        // the thumbnail with a placeholder; size code 3, requested as original, goes to the large
        // view.
        if (chatItemClick != null && !showLarge()) {
            imageThumb.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(PROGRESS);
            setPicToImageView(chatItemClick.getPicMd5(),
                    1, imageThumb,
                    chatItemClick.getMsgid(),
                    true, false);
            setPicToImageView(chatItemClick.getPicMd5(),
                    3, imageShow,
                    chatItemClick.getMsgid(),
                    false, true);
        }
    }

    /**
     * Looks up the local file for size code 3 and the picture's MD5. When FileTypeUtil reports
     * gif, ignoring case, the file becomes a GifDrawable; any other file is decoded scaled to
     * getMaxSize(). Returns true only when something was set on imageShow.
     */
    final boolean showLarge() {
        boolean ifShowPic = false;

        String filepath = ImageLoader.getImagePath(
                3,
                chatItemClick.getPicMd5());
        if (String.valueOf(com.baidu.hi.utils.FileTypeUtil.detectFileType(new java.io.File(filepath)))
                .equalsIgnoreCase("gif")) {// gif类型
            GifDrawable gifFromFile ;
            try {
                gifFromFile = new GifDrawable(filepath);
            } catch (IOException e) {
                e.printStackTrace();
                // Returning false on either exception lets initParam fall back to loading the
                // picture.
                return false;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return false;
            }
            imageShow.setImageDrawable(gifFromFile);
            imageShow.setVisibility(View.VISIBLE);
            ifShowPic = true;
        } else {
            // A null bitmap leaves the view as it was and the method returns false.
            Bitmap bm = com.baidu.hi.utils.ImageUtil.decodeFileScaled(filepath,
                    getMaxSize());
            LogUtil.i(TAG, "path" + filepath + "：获取文件：" + bm);
            if (bm != null) {
                imageShow.setImageBitmap(bm);
                imageShow.setVisibility(View.VISIBLE);
                ifShowPic = true;
            }
        }
        return ifShowPic;
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    private PhotoViewAttacher mAttacher;

    @Override
    protected void initListener(Context context) {
        // Wraps imageShow, so initView must already have found it.
        mAttacher = new PhotoViewAttacher(imageShow);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mAttacher.setOnViewTapListener(new ImagePreviewTapListener(this));

        mAttacher
                .setOnLongClickListener(new ImagePreviewLongClickListener(this));
    }

    @Override
    protected void checkFling(int direction) {

    }


    PhotoView imageShow;
    ImageView imageThumb;
    ProgressBar progressBar;
    PopupWindow menu;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The custom popup opens over the image only while the large view is visible.
        if (imageShow.getVisibility() == View.VISIBLE) {
            initMenu();
            this.menu.showAtLocation(imageShow, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return true;
    }

    @Override
    public void onImageResponse(final com.baidu.hi.imageloader.ImageResult result) {
        // Posted through HiApplication.runOnUIThread so the view changes in ImagePreview$1 happen
        // on the UI thread.
        HiApplication.getInstance().runOnUIThread(new ImagePreview$1(this, result));
    }

    /**
     * Requests the picture with this activity as the callback. When the loader returns a bitmap at
     * once, it is cached under "size@md5" (for example "1@" plus the MD5 for the thumbnail) and
     * set on the view, and the method returns true. Otherwise the placeholder is set if asked, and
     * the result arrives later through onImageResponse. A null view or a null or invalid MD5 loads
     * nothing and returns false.
     */
    private boolean setPicToImageView(String picMd5, int picSize,
                                      ImageView imageView, long msgId,
                                      boolean setLoadingImg,
                                      boolean originalImage) {
        boolean result = false;
        if (imageView != null && picMd5 != null) {
            if (com.baidu.hi.utils.Md5Util.isValidMd5(picMd5)) {
                com.baidu.hi.imageloader.request.ImageRequest request = new com.baidu.hi.imageloader.request.ImageRequest(
                        picMd5, originalImage, picSize, msgId);
                com.baidu.hi.imageloader.ImageResult imageResult = ImageLoader
                        .loadImage(request, this);
                if (imageResult.isSuccess()
                        && imageResult.getBitmap() != null) {
                    ImageCache.putBitmap(imageResult.getBitmap(), (picSize +
                            "@" + picMd5));
                    imageView.setImageBitmap(imageResult.getBitmap());
                    // The result drops its reference once the bitmap has been handed to the cache
                    // and the view.
                    imageResult.setBitmap(null);
                    result = true;
                } else {
                    if (setLoadingImg) {
                        imageView
                                .setImageResource(R.drawable.chat_img_default);
                    }
                }
            }
        }
        return result;
    }

    final void initMenu() {
        // Built once and reused across menu presses; onDestroy nulls it only if it was showing.
        if (menu == null) {
            View viewMenu = getLayoutInflater().inflate(R.layout.image_menu,
                    null);
            Button button = (Button) viewMenu
                    .findViewById(R.id.delete_photo_button);
            button.setOnClickListener(new ImagePreview$2(this));

            button = (Button) viewMenu.findViewById(R.id.save_photo_button);
            button.setOnClickListener(new ImagePreview$3(this));

            // Full-screen and focusable, over a half-transparent black backdrop (alpha 0x80).
            menu = new PopupWindow(viewMenu, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            menu.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" +
                    "80000000")));
            menu.setOutsideTouchable(false);

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing popup before the window goes away, then frees the large view's
        // bitmap through ImageUtil before the superclass teardown.
        if (menu != null && menu.isShowing()) {
            menu.dismiss();
            menu = null;
        }
        ImageUtil.destroyBitmap(imageShow);
        super.onDestroy();
    }
}

/*
 * Shows one image file full screen so the user can confirm or cancel it. The path comes from the
 * intent extra single_path. It is loaded as an animated GifDrawable when the extension is gif, and
 * as a bitmap otherwise. A PhotoViewAttacher adds zoom and tap handling. The forward button
 * returns the same path to the caller with RESULT_OK. On destroy, the drawable's memory is
 * recycled.
 */
package com.baidu.hi.activities.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.BitmapInfo;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.ImageUtil;

import pl.droidsonroids.gif.GifDrawable;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 功能：展示图片
 */
public class Preview extends BaseActivity implements View.OnClickListener {
    /**
     * Path of the file being previewed, read once in initParam and sent back unchanged on confirm.
     */
    private String path;
    private PhotoView photoView;
    private Button forward_btn;
    private Button back_btn;
    /**
     * Attacher that gives the PhotoView its zoom and tap behaviour; it keeps the view's scale type
     * and listeners.
     */
    private PhotoViewAttacher mAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView(Context context) {
        photoView = (PhotoView) findViewById(R.id.photoView);
        forward_btn = (Button) findViewById(R.id.forward_btn);
        back_btn = (Button) findViewById(R.id.back_btn);
    }

    @Override
    protected void initParam(Context context) {
        // getExtras() is dereferenced directly, so the starting intent must carry extras with
        // single_path.
        path = getIntent().getExtras().getString("single_path");

        // The extension check ignores case, so both a.GIF and a.gif take the animated path.
        if (FileUtil2.getFileExtension(path).equalsIgnoreCase("gif")) {
            GifDrawable gifDrawable = null;
            try {
                gifDrawable = new GifDrawable(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoView.setImageDrawable(gifDrawable);
            photoView.setVisibility(View.VISIBLE);
        } else {
            // The bitmap is bounded by getMaxSize() and decoded as ARGB_8888, four bytes per
            // pixel.
            BitmapInfo tmpBitmapInfo = ImageUtil.loadBitmapInfo(path, getMaxSize(), Bitmap.Config.ARGB_8888);
            // Visibility is set only when a bitmap was decoded.
            if (tmpBitmapInfo.bitmap != null) {
                photoView.setImageBitmap(tmpBitmapInfo.bitmap);
                photoView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    public Handler getHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
        forward_btn.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        mAttacher = new PhotoViewAttacher(photoView);
        mAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Taps on the image go to PreviewTapListener, which receives this activity.
        mAttacher.setOnViewTapListener(new PreviewTapListener(this));
    }

    @Override
    protected void checkFling(int fling) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forward_btn:
                setResult(RESULT_OK, new Intent().putExtra("single_path", path));
                // finish() after setResult delivers the path to the caller's onActivityResult.
                finish();
                break;
            case R.id.back_btn:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (photoView != null) {
            Drawable tmpDrawable = photoView.getDrawable();
            // BitmapDrawable bitmaps and GifDrawable native buffers are recycled here.
            if (tmpDrawable != null && tmpDrawable instanceof BitmapDrawable) {
                Bitmap tmpBmp = ((BitmapDrawable) tmpDrawable).getBitmap();
                // After recycle the bitmap can no longer be drawn.
                tmpBmp.recycle();
            } else if (tmpDrawable instanceof GifDrawable) {
                ((GifDrawable) tmpDrawable).recycle();
            }
        }
    }
}

/*
 * Hosts the image editor. getBitmap loads the input image from the intent's URI at a reduced size,
 * the click callbacks forward edits to mImgView, and onDoneClick writes the result as a JPEG to
 * the save path from the intent. fromType is set only in getBitmap, so onDoneClick picks its
 * branch from the value read there. A fromType of 1 shows an action menu instead of finishing
 * directly. Outcomes are reported through EditStatistics with codes 1002 to 1005.
 */
package com.baidu.hi.imageedit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hi.imageedit.core.IMGMode;
import com.baidu.hi.utils.LogUtil;

import hc.EditStatistics;

import ic.StickerText;

import java.io.FileOutputStream;
import java.io.IOException;

import decoder.AssetImageSource;
import decoder.FileImageSource;
import decoder.ImageSource;

import oc.ImageUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 图片编辑的Activity
 * @Package com.baidu.hi.imageedit
 */
public class IMGEditActivity extends BaseImageEditActivity {
    public static final int MAX_WIDTH = 512;

    public static final int MAX_HEIGHT = 512;

    public static final String FROM_TYPE = "FROM_TYPE";
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";

    public static final String TAG = "IMGEditActivity";
    public int fromType = 0;

    @Override
    public void onCreated() {
        LogUtil.w(TAG, "IMGEditActivity onCreated");
    }

    @Override
    public void onCancelClick() {
        // Routed through onBackPressed so that a cancel also reports 1003.
        onBackPressed();
    }

    @Override
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        // Only doodle and mosaic have undo; in other modes the click does nothing.
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    @Override
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    @Override
    public void onCancelClipClick() {
        mImgView.cancelClip();
        // After cancelling, the op display shows 1 only if the view is still in clip mode, else 0.
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    @Override
    public void onDoneClick() {
        String path = getIntent().getStringExtra(EXTRA_IMAGE_SAVE_PATH);
        // A missing save path or a null bitmap ends the activity as cancelled, reported with the
        // same code as back.
        if (TextUtils.isEmpty(path)) {
            setResult(RESULT_CANCELED);
            EditStatistics.report(1003, null);
            finish();
            return;
        }

        Bitmap bitmap = mImgView.saveBitmap();
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            EditStatistics.report(1003, null);
            finish();
            return;
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(path);
            // Quality 100 is the maximum JPEG quality; the stream is closed in finally whatever
            // the outcome.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            if (fromType == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
                builder.setItems(R.array.ie_action_menu, (dialog, which)
                        -> onActionSelected(path, dialog, which)).setCancelable(true).show();
            } else {
                setResult(RESULT_OK);
                EditStatistics.report(1002, path);
                finish();
            }
        } catch (Exception e) {
            // Any failure while writing or showing the dialog reports 1004 and finishes.
            LogUtil.e(TAG, e.getMessage(), e);
            EditStatistics.report(1004, null);
            finish();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // For the dialog branch this is what sets RESULT_OK, before onActionSelected later
        // finishes.
        setResult(RESULT_OK);
    }

    @Override
    public void onText(StickerText text) {
        mImgView.addStickerText(text, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EditStatistics.report(1003, null);
    }

    @Override
    public void onModeClick(IMGMode mode) {
        // The view's pending status change is undone before any mode switch.
        mImgView.undoViewStatusChange();

        // 点击了当前模式，则切换为浏览模式
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();
        // Only entering clip sets op display 1; leaving clip through this method does not reset
        // it.
        if (mode == IMGMode.CLIP) {
            setOpDisplay(1);
        }
    }

    @Override
    public void onColorChanged(int checkedColor) {
        mImgView.setPenColor(checkedColor);
    }

    @Override
    public Bitmap getBitmap() {
        final Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        fromType = intent.getIntExtra(FROM_TYPE, 0);
        Uri uri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (uri == null) {
            return null;
        }

        ImageSource imageSource = null;

        // Only file and asset schemes with a non-empty path give a source; anything else makes
        // getBitmap return null.
        if (!TextUtils.isEmpty(uri.getPath())) {
            switch (uri.getScheme()) {
                case "file":
                    imageSource = new FileImageSource(uri);
                    break;

                case "asset":
                    imageSource = new AssetImageSource(this, uri);
                    break;

                default:
                    break;
            }
        }

        if (imageSource == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        opts.inJustDecodeBounds = true;

        // 仅解码尺寸，用于计算采样率
        imageSource.decode(opts);

        // Each side above 512 gets a rounded scale. For example, a 1300-pixel width gives
        // round(2.54) = 3, which is passed to ImageUtils.calculateSampleSize. The height check
        // keeps the larger of the two sample sizes, and an image within 512 by 512 keeps sample
        // size 1.
        if (opts.outWidth > MAX_WIDTH) {
            int widthScale = Math.round((float) opts.outWidth / MAX_WIDTH);
            opts.inSampleSize = ImageUtils.calculateSampleSize(widthScale);
        }
        if (opts.outHeight > MAX_HEIGHT) {
            int heightScale = Math.round((float) opts.outHeight / MAX_HEIGHT);
            opts.inSampleSize = Math.max(opts.inSampleSize, ImageUtils.calculateSampleSize(heightScale));
        }
        // Decode again with real pixels now that inSampleSize is fixed.
        opts.inJustDecodeBounds = false;

        return imageSource.decode(opts);
    }

    private void onActionSelected(String path, DialogInterface dialog, int value) {
        // A JSONException only prints; the report still sends whatever fields were put.
        JSONObject object = new JSONObject();
        try {
            object.put("index", value);
            object.put("path", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EditStatistics.report(1005, object.toString());
        // Dismissing and finishing closes both the dialog and the editor after any menu choice.
        dialog.dismiss();
        finish();
    }
}

package com.baidu.hi.imageedit.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ic.StickerText;

/**
 * Shows the picture being edited and takes the edits: pen strokes, mosaic strokes, text stickers,
 * a crop rectangle and quarter turns. Strokes and the crop are kept in picture coordinates, so
 * saveBitmap renders them at the picture's own resolution.
 */
public class IMGView extends View {
    private static final float PEN_WIDTH = 12f;
    private static final float MOSAIC_WIDTH = 48f;
    private static final int MOSAIC_BLOCK = 24;

    private static final class Stroke {
        final Path path = new Path();
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    private static final class TextItem {
        final String text;
        final int color;
        final float x;
        final float y;

        TextItem(String text, int color, float x, float y) {
            this.text = text;
            this.color = color;
            this.x = x;
            this.y = y;
        }
    }

    private final List<Stroke> doodles = new ArrayList<>();
    private final List<Stroke> mosaics = new ArrayList<>();
    private final List<TextItem> texts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix imageToView = new Matrix();
    private final Matrix viewToImage = new Matrix();

    private IMGMode mode = IMGMode.NONE;
    private int penColor = Color.RED;
    private Bitmap image;
    private Bitmap mosaicImage;
    private RectF clip;
    private int rotation;
    private RectF pendingClip;
    private int pendingRotation;
    private Stroke current;
    private float downX;
    private float downY;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        mosaicImage = null;
        doodles.clear();
        mosaics.clear();
        texts.clear();
        clip = bitmap == null ? null : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        rotation = 0;
        invalidate();
    }

    public IMGMode getMode() {
        return mode;
    }

    /** Entering CLIP starts a pending crop from the current one; leaving it by another mode drops the pending crop. */
    public void setMode(IMGMode mode) {
        if (mode == IMGMode.CLIP && this.mode != IMGMode.CLIP && clip != null) {
            pendingClip = new RectF(clip);
            pendingRotation = rotation;
        }
        this.mode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public void undoDoodle() {
        if (!doodles.isEmpty()) {
            doodles.remove(doodles.size() - 1);
            invalidate();
        }
    }

    public void undoMosaic() {
        if (!mosaics.isEmpty()) {
            mosaics.remove(mosaics.size() - 1);
            invalidate();
        }
    }

    /** Drops a crop that was being chosen but not applied. */
    public void undoViewStatusChange() {
        if (mode == IMGMode.CLIP) {
            cancelClip();
        }
    }

    public void resetClip() {
        if (image != null && mode == IMGMode.CLIP) {
            pendingClip = new RectF(0, 0, image.getWidth(), image.getHeight());
            pendingRotation = 0;
            invalidate();
        }
    }

    public void cancelClip() {
        pendingClip = null;
        mode = IMGMode.NONE;
        invalidate();
    }

    public void doClip() {
        if (pendingClip != null && pendingClip.width() >= 1 && pendingClip.height() >= 1) {
            clip = pendingClip;
            rotation = pendingRotation;
        }
        pendingClip = null;
        mode = IMGMode.NONE;
        invalidate();
    }

    public void doRotate() {
        if (mode == IMGMode.CLIP) {
            pendingRotation = (pendingRotation + 90) % 360;
            invalidate();
        }
    }

    /** Adds the text at the middle of what is shown; the context is the screen that asked for it. */
    public void addStickerText(StickerText text, Context context) {
        if (text == null || TextUtils.isEmpty(text.getText()) || clip == null) {
            return;
        }
        texts.add(new TextItem(text.getText(), text.getColor(), clip.centerX(), clip.centerY()));
        invalidate();
    }

    /** The edited picture: crop, turn, mosaic, strokes and texts applied; null without a picture. */
    public Bitmap saveBitmap() {
        if (image == null || clip == null) {
            return null;
        }
        boolean sideways = rotation % 180 != 0;
        int width = Math.round(sideways ? clip.height() : clip.width());
        int height = Math.round(sideways ? clip.width() : clip.height());
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.concat(placement(clip, rotation, width, height));
        drawContent(canvas);
        return out;
    }

    private static Matrix placement(RectF clip, int rotation, float width, float height) {
        Matrix matrix = new Matrix();
        boolean sideways = rotation % 180 != 0;
        float clipWidth = sideways ? clip.height() : clip.width();
        float clipHeight = sideways ? clip.width() : clip.height();
        float scale = Math.min(width / clipWidth, height / clipHeight);
        matrix.postTranslate(-clip.centerX(), -clip.centerY());
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);
        return matrix;
    }

    private void drawContent(Canvas canvas) {
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawBitmap(image, 0, 0, paint);
        if (!mosaics.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(MOSAIC_WIDTH);
            paint.setShader(mosaicShader());
            for (Stroke stroke : mosaics) {
                canvas.drawPath(stroke.path, paint);
            }
            paint.setShader(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PEN_WIDTH);
        for (Stroke stroke : doodles) {
            paint.setColor(stroke.color);
            canvas.drawPath(stroke.path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(24f, image.getWidth() / 16f));
        for (TextItem item : texts) {
            paint.setColor(item.color);
            canvas.drawText(item.text, item.x, item.y, paint);
        }
        paint.setColor(Color.WHITE);
    }

    private Shader mosaicShader() {
        if (mosaicImage == null) {
            int w = Math.max(1, image.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, image.getHeight() / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(image, w, h, false);
            mosaicImage = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
        }
        return new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || clip == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean choosing = mode == IMGMode.CLIP && pendingClip != null;
        RectF shown = choosing ? new RectF(0, 0, image.getWidth(), image.getHeight()) : clip;
        int shownRotation = choosing ? pendingRotation : rotation;
        imageToView.set(placement(shown, shownRotation, getWidth(), getHeight()));
        imageToView.invert(viewToImage);
        canvas.save();
        canvas.concat(imageToView);
        if (!choosing) {
            canvas.clipRect(clip);
        }
        drawContent(canvas);
        if (choosing) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3f / Math.max(0.01f, imageToView.mapRadius(1f)));
            paint.setColor(Color.WHITE);
            canvas.drawRect(pendingClip, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || mode == IMGMode.NONE) {
            return super.onTouchEvent(event);
        }
        float[] point = {event.getX(), event.getY()};
        viewToImage.mapPoints(point);
        float x = Math.max(0, Math.min(image.getWidth(), point[0]));
        float y = Math.max(0, Math.min(image.getHeight(), point[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                if (mode == IMGMode.DOODLE || mode == IMGMode.MOSAIC) {
                    current = new Stroke(penColor);
                    current.path.moveTo(x, y);
                    (mode == IMGMode.DOODLE ? doodles : mosaics).add(current);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == IMGMode.CLIP && pendingClip != null) {
                    pendingClip.set(Math.min(downX, x), Math.min(downY, y), Math.max(downX, x), Math.max(downY, y));
                } else if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            default:
                current = null;
                break;
        }
        invalidate();
        return true;
    }
}

/*
 * Renders each slide of a binary ppt file to a JPEG in the cache folder. convert reports the page
 * size and draws slides in order until cancelled, signalling each finished slide through
 * onSheetComplete. It ends with onHtmlReady(null), which carries no HTML and is sent even after a
 * cancel.
 */
package app.office.loader;

import and.awt.Color;
import and.awt.Dimension;

import android.content.Context;
import android.graphics.Bitmap;

import app.office.source.OfficeCallback;
import app.office.util.OfficeUtils;

import graphics.DrawingCanvas;
import image.BitmapCompressor;
import image3.BitmapSaver;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;

/**
 * 解析ppt文件
 *
 */
public class PowerPointDocumentConverter extends DocumentConverter {

    public PowerPointDocumentConverter(Context context, OfficeCallback listener, String filePath) {
        super(context, listener);
        this.filePath = filePath;
        this.fileType = TYPE_PPT;
    }

    @Override
    public void convert() throws Exception {
        SlideShow ppt = new SlideShow(new File(filePath));
        Dimension pgsize = ppt.getPageSize();
        Slide[] slide = ppt.getSlides();
        // Height is passed first, then width.
        listener.onSizeChanged(pgsize.height, pgsize.width);
        for (int i = 0; i < slide.length; i++) {
            if (!cancelled) {
                renderSlide(slide[i], pgsize.width, pgsize.height, i);
            } else break;
        }
        listener.onHtmlReady(null);
    }

    public final void renderSlide(Slide slide, int width, int height, int index) throws Exception {
        BitmapCompressor bitmap = new BitmapCompressor(width, height, 2);
        DrawingCanvas canvas = bitmap.createCanvas();
        // JPEG has no transparency, so the white fill sets the base colour under the slide
        // drawing.
        canvas.fillBackground(Color.white);
        slide.draw(canvas);
        FileOutputStream out = new FileOutputStream(slideImagePath(index));
        try {
            BitmapSaver.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, out);
        } finally {
            out.close();
        }
        if (listener != null) {
            listener.onSheetComplete(index, 0);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Empty, so earlier slide images stay in place and files with the same index are overwritten.
     */
    @Override
    public void cleanup() throws Exception {
    }

    @Override
    public void prepare() {
        cancelled = false;
    }

    /**
     * Takes a zero-based slide index; slide 3 maps to the cache path plus ppt_img_3.jpg.
     */
    public String slideImagePath(int index) {
        String cacheDir = OfficeUtils.getCachePath(fileType);
        return cacheDir + File.separator + "ppt_img_" + index + ".jpg";
    }
}

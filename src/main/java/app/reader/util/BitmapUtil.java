/*
 * Builds Android bitmaps from pixel arrays and draws a laid-out page of text onto a copy of a
 * background bitmap. A bitmap can be one solid colour, or a drawable resource repeated to fill a
 * target size. drawLines walks the page's lines in order and paints each element with the shared
 * Paint from the DrawContext. It also writes the drawn bounds back into every element, so later
 * hit-testing can use them. createSolidBitmap relies on createPixelArray, and the other helpers
 * stand alone.
 */
package app.reader.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

import app.reader.DrawContext;
import app.reader.ImageElement;
import app.reader.LayoutConfig;
import app.reader.LineItem;
import app.reader.Page;
import app.reader.ReaderConfig;
import app.reader.SpaceElement;
import app.reader.TextElement;

public class BitmapUtil {

    /**
     * Every pixel gets the same colour, so width and height must both be above zero for
     * Bitmap.createBitmap to accept them.
     */
    public static Bitmap createSolidBitmap(int color, int width, int height) {
        return Bitmap.createBitmap(
                createPixelArray(color, width, height),
                width,
                height,
                Bitmap.Config.ARGB_8888
        );
    }

    /**
     * Copies the resource's pixels row by row into one flat array, then fills the target by
     * cycling through that array in order rather than repeating it in two dimensions. With a 2x2
     * source [a b / c d] and a 3x2 target, the rows come out as [a b c] and [d a b]; columns line
     * up only when width equals the source width.
     */
    public static Bitmap createTiledBitmap(Resources resources, int resId, int width, int height) {
              // load the origial Bitmap
        Bitmap bitmapOrg = BitmapFactory.decodeResource(resources,
                resId);
        int bmpWidth = bitmapOrg.getWidth();
        int bmpHeight = bitmapOrg.getHeight();
        // 长度
        int[] pixels = new int[bmpWidth * bmpHeight];
        int pixel = 0;
        for(int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                pixels[pixel++] = bitmapOrg.getPixel(j, i);
            }
        }
        // 重置pixel
        pixel = 0;
        // 重新设置图片长度
        int[] createPixels = new int[width * height];
        // 平铺原图像素
        for (int i = 0; i < width * height; i++) {
            // Wraps back to the first source pixel once all bmpWidth*bmpHeight of them have been
            // used.
            if (pixel == bmpHeight * bmpWidth) {
                pixel = 0;
            }
            createPixels[i] = pixels[pixel++];
        }
        return Bitmap.createBitmap(createPixels, width, height, Bitmap.Config.ARGB_8888);
    }


    // 绘制文字
    public static final Bitmap drawLines(Bitmap bitmap, DrawContext drawContext,
                                         LayoutConfig lc, ReaderConfig rc, Page page) {
        // A null or invalid page yields null instead of a bitmap, so callers must check the
        // result.
        if (page == null || !page.isValid()) {
            return null;
        }
        // Drawing happens on a mutable copy, and the bitmap passed in is left as it was.
        Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // 1. 创建画布
        Canvas canvas = new Canvas(mutable);
        // 2. 获得测量好的行
        List<LineItem> tails = page.getLines();
        int textSize = rc.textSize;
        // 3. 底部行距计算
        int bottomDelta = textSize + lc.lineSpacing;
        // 4. 元素起始位置
        float y0 = lc.marginTop + textSize;
        // 5. 设置画笔
        Paint paint = drawContext.paint;
        int textColor = rc.textColor;
        String text = "";
        // 6. 绘制每行 元素集
        float x0 = lc.marginLeft + lc.letterSpacing + 3;
        // y0 is the text baseline: with marginTop 40, textSize 30 and lineSpacing 10, the first
        // line sits at 70 and the next at 110. Invalid lines are skipped without moving y0.
        for (LineItem item : tails) {
            if (item.isValid()) {
                // 6.1 绘制每个元素
                List<TextElement> lineElements = item.getElements();
                for (TextElement textElement : lineElements) {
                    // Image and space elements keep their own colour, and all other elements use
                    // the configured text colour.
                    if ((textElement instanceof ImageElement) || textElement instanceof SpaceElement) {
                        paint.setColor(textElement.getColor());
                    } else {
                        paint.setColor(textColor);
                    }
                    text = textElement.getText();
                    // 文字绘制位置
                    canvas.drawText(text, x0, y0, paint);
                    // 添加赋值，记录当前行各个TextElement所占范围
                    // 不赋值的TextElement只有在跨行选择才会经过
                    textElement.left = (int) x0;
                    // For baseline 70 and textSize 30, bottom becomes 75 and top 45. The next
                    // element then starts one letterSpacing past this right edge.
                    textElement.right = (int) (x0 + textElement.width);
                    // 行底部
                    textElement.bottom = (int) y0 + 5;
                    // 行头
                    textElement.top = textElement.bottom - textSize;
                    x0 = textElement.right + lc.letterSpacing;
                }
                y0 += bottomDelta;
                // Each valid line restarts at the same left offset that was used before the loop.
                x0 = lc.marginLeft + lc.letterSpacing + 3;
            }
        }
        return mutable;
    }

    /**
     * 获得指定大小的纯色像素值
     *
     * @param color 颜色
     * @param w 宽
     * @param h 高
     * @return 一串像素值
     */
    public static int[] createPixelArray(int color, int w, int h) {
        // The loop runs column by column, but every cell gets the same colour, so the result is
        // simply w*h copies of it.
        int length = w * h;
        int[] resultIntArray = new int[length];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                resultIntArray[(i * h) + j] = color;
            }
        }
        return resultIntArray;
    }

    // 获取像素值数组
    public int[] getPixelArray(Resources resources, int resId) {
        // load the origial Bitmap
        Bitmap bitmap = BitmapFactory.decodeResource(resources,
                resId);

        // Pixels are stored row by row at index i*bitmapWidth + j, the same order
        // createTiledBitmap uses for its source.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] mPixel = new int[bitmapWidth * bitmapHeight]; // 用于存放像素数组

        int idx = 0;
        for (int i = 0; i < bitmapHeight; i++){
            for (int j = 0; j < bitmapWidth; j++){
                mPixel[idx++] = bitmap.getPixel(j, i);
            }
        }
        return mPixel;
    }
}

// Stand-in for com.baidu.hi.pdfviewersupport.PDFView (the PDF viewer library, not in the tree): a
// scrolling column of pages drawn by the platform PdfRenderer. Builder calls: a = first page,
// i = page listener, b = swipe, h = load listener, g = error listener, m = scroll handle, e = load.
package com.baidu.hi.pdfviewersupport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.hi.pdfviewersupport.scroll.DefaultScrollHandle;

import listener.OnErrorListener;
import listener.OnLoadCompleteListener;
import listener.OnPageChangeListener;

public class PDFView extends ScrollView {
    private final LinearLayout column;
    private int pageCount;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        final Uri uri;
        int defaultPage;
        boolean swipe = true;
        OnPageChangeListener pageListener;
        OnLoadCompleteListener loadListener;
        OnErrorListener errorListener;
        DefaultScrollHandle scrollHandle;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator a(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator i(OnPageChangeListener listener) {
            pageListener = listener;
            return this;
        }

        public Configurator b(boolean enableSwipe) {
            swipe = enableSwipe;
            return this;
        }

        public Configurator h(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        public Configurator g(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator m(DefaultScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public void e() {
            load(this);
        }
    }

    private void load(Configurator c) {
        column.removeAllViews();
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(c.uri, "r");
             PdfRenderer renderer = new PdfRenderer(fd)) {
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView view = new ImageView(getContext());
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(bitmap);
                    column.addView(view);
                }
            }
        } catch (Exception e) {
            if (c.errorListener != null) {
                c.errorListener.onError(e);
            }
            return;
        }
        setOnScrollChangeListener((v, x, y, oldX, oldY) -> onPageScrolled(c, y));
        if (c.loadListener != null) {
            c.loadListener.onLoadComplete(pageCount);
        }
        if (c.defaultPage > 0 && c.defaultPage < pageCount) {
            post(() -> scrollTo(0, column.getChildAt(c.defaultPage).getTop()));
        }
        onPageScrolled(c, 0);
    }

    private void onPageScrolled(Configurator c, int y) {
        int page = 0;
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i).getTop() <= y) {
                page = i;
            }
        }
        if (c.pageListener != null) {
            c.pageListener.onPageChanged(page, pageCount);
        }
        if (c.scrollHandle != null) {
            c.scrollHandle.setPage(page, pageCount);
        }
    }
}

/*
 * Builds the PDF view for a file, starts loading it from a file URI, and shows a loading dialog
 * only if loading is still unfinished 1.5 seconds later. The load-complete and error callbacks set
 * the shared loaded flag, and the delayed run reads it; cancelPendingCallbacks removes that
 * delayed run. Page changes update currentPosition, which the activity reads when shelving.
 * createView must run first, because it sets the error view, dialog and path that the other
 * methods use.
 */
package com.baidu.hi.pdfviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.hi.pdfviewersupport.PDFView;
import com.baidu.hi.pdfviewersupport.scroll.DefaultScrollHandle;

import java.io.File;

import listener.OnErrorListener;
import listener.OnLoadCompleteListener;
import listener.OnPageChangeListener;
import app.office.util.OfficeUtils;

public class PDFPluginController implements OnLoadCompleteListener,
        OnPageChangeListener, OnErrorListener, Runnable,
        View.OnClickListener {
    // PDF的事件名
    public static final String VIEW_OPEN_EVENT = "PDFViewOpen";
    /**
     * Page to open at, later replaced by the last page reported through onPageChanged.
     */
    public int currentPosition = 0;
    public LinearLayout errorView;
    public boolean loaded;
    // 解析文档progress
    public AlertDialog loadingDialog;
    public final Handler handler = new Handler();
    public String filePath;

    public PDFPluginController() {
    }

    public View createView(Context context, String filePath, int position) {
        context.toString();
        View rootView = LayoutInflater.from(context).inflate(R.layout.pdf_plugin_view,
                null, false);
        PDFView pdfView = rootView.findViewById(R.id.pdfview);
        errorView = rootView.findViewById(R.id.analysis_fail);
        rootView.findViewById(R.id.other_app_open).setOnClickListener(this);
        // 加载中布局
        View loadingView = LayoutInflater.from(context).inflate(R.layout.pdf_progress_loading_layout, null);
        loadingDialog = new AlertDialog.Builder(context)
                .create();
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        // setContentView comes after show so that the loading layout replaces the content
        // AlertDialog sets up when first shown. The dialog is then dismissed at once, and only
        // run() shows it again.
        loadingDialog.show();
        loadingDialog.setContentView(loadingView);
        loadingDialog.dismiss();
        this.filePath = filePath;
        currentPosition = position;
        loadFromFile(pdfView, context, rootView.findViewById(R.id.pages));
        // Calls this controller's run() after 1500 ms to decide whether the loading dialog is
        // needed.
        handler.postDelayed(this,1500);
        return rootView;
    }

    public final void loadDocument(Uri uri, PDFView pdfView, Context context,TextView pages) {
        StringBuilder builder = new StringBuilder();
        builder.append(pdfView).append("");
        builder.append(uri).append("");
        // If either the view or the URI is null nothing loads, so neither callback arrives and the
        // delayed check will show the dialog.
        if (null != pdfView && null != uri) {
            // The saved page, this controller and a DefaultScrollHandle over the pages text view
            // are passed through the builder chain.
            pdfView.fromUri(uri)
                    .a(currentPosition)
                    .i(this)
                    .b(true)
                    .h(this)
                    .g(this)
                    .m(new DefaultScrollHandle(context, pages))
                    .e();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.other_app_open) {
            PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
        }
    }

    @Override
    public void onError(Throwable t) {
        // Removes the delayed check first, then hides any dialog already showing.
        cancelPendingCallbacks();
        OfficeUtils.dismissDialog(loadingDialog);
        // Loading is over; the delayed check, even one posted after this, then shows no dialog.
        loaded = true;
        // The error view's other_app_open button sends OTHER_APP_OPEN so the host can open the
        // file elsewhere.
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        currentPosition = page;
    }

    @Override
    public void onLoadComplete(int pageCount) {
        OfficeUtils.dismissDialog(loadingDialog);
        loaded = true;
    }
    public final void loadFromFile(PDFView pdfView, Context context,TextView pages) {
        loadDocument(Uri.fromFile(new File(filePath)), pdfView, context,pages);
    }

    @Override
    public void run() {
        // Shows the dialog only while neither load-complete nor error has arrived.
        if (!loaded) {
            OfficeUtils.showDialog(loadingDialog);
        }
    }

    public void cancelPendingCallbacks() {
        handler.removeCallbacks(this);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}

/*
 * Builds a WebView-based viewer for a .pptx file. createView inflates the container, adds a hidden
 * scrollbar image, creates a CustomWebView and loads the bundled pptx.html page from the unzipped
 * plugin folder. The page gets the document through the file-chooser launcher, which passes either
 * the original path or, when the path has multi-byte characters, a copy at TMP_PATH written by
 * run() on a background thread. copyStatus links that thread and the launcher: 0 while copying, 1
 * on success, 2 on failure. createView must be called before run() or startCopy(), since it sets
 * sourcePath.
 */
package com.baidu.hi.office;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.hi.office.widget.CustomImageView;
import com.baidu.hi.office.widget.CustomWebView;
import com.baidu.hi.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.office.util.OfficeUtils;

public class PptxOpenHelper implements Runnable {

    public static final String TAG = "PPTXOpen";

    /**
     * One path for all instances, so every copy overwrites the previous one.
     */
    public static final String TMP_PATH = DocumentApplication.storageRootPath + "/tmp.pptx";

    /**
     * With no Looper argument, the Handler posts to the thread that builds the helper. That thread
     * needs a Looper, and it runs the polling in openChooser.
     */
    public final Handler handler = new Handler();
    public String sourcePath;
    public boolean needsCopy;
    public int copyStatus;

    public CustomWebView webView;

    /**
     * Adds an image view, hidden at first, aligned to the right edge. Its RelativeLayout params
     * apply only if rootView is a RelativeLayout.
     */
    public final void addScrollbar(Context context, ViewGroup rootView) {
        CustomImageView scrollbar = new CustomImageView(context);
        scrollbar.setVisibility(View.GONE);
        scrollbar.setId(R.id.img);
        scrollbar.setImageResource(R.drawable.office_scrollbar_selector);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scrollbar.setLayoutParams(layoutParams);
        rootView.addView(scrollbar);
    }

    /**
     * Gives the web view's vertical scroll offset in pixels, or 1 before createView has built the
     * web view.
     */
    public int getCurrentPosition() {
        int currentPos = 1;
        if (null != webView) {
            currentPos = webView.getScrollY();
        }
        return currentPos;
    }

    public View createView(final Context context, final String path, final AlertDialog alertDialog, final int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.office_plugin_office_web_view, null, false);
        rootView.findViewById(R.id.contentContainer).setVisibility(View.GONE);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        sourcePath = path;

        addScrollbar(context, rootView);

        // non-ASCII paths are copied to a temporary file first
        if (path.getBytes().length != path.length()) {
            // getBytes encodes with the platform default charset, so any character needing more
            // than one byte makes the counts differ. For example, a Chinese character adds two
            // bytes in UTF-8. Starting the copy here, before the web view exists, gives it time to
            // finish before the page requests the file.
            needsCopy = true;
            startCopy();
        }

        webView = new CustomWebView(context, type);
        webView.setId(R.id.webview);
        // Inserted at index 0 so the scrollbar image, added earlier but drawn later, stays on top.
        rootView.addView(webView, 0);

        webView.setWebChromeClient(new FileChromeClient(new FileChromeClient.FileChooserLauncher() {
            @Override
            public void openChooser(final ValueCallback<Uri> callback, String acceptType) {
                // Only createView sets needsCopy, so a path with one byte per character is handed
                // over directly, with no polling.
                if (needsCopy) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 100 ms until the copy ends. A successful copy hands
                            // over TMP_PATH; a failed copy hands over no file.
                            if (copyStatus == 1) {
                                callback.onReceiveValue(Uri.fromFile(new File(TMP_PATH)));
                            } else if (copyStatus == 2) {
                                callback.onReceiveValue(null);
                            } else {
                                handler.postDelayed(this, 100);
                            }
                        }
                    }, 100);
                } else {
                    callback.onReceiveValue(Uri.fromFile(new File(path)));
                }
            }
        }, alertDialog));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs once loading ends, when the page's script and its analogClick function are
                // defined.
                super.onPageFinished(view, url);
                //触发网页中的模拟点击
                view.loadUrl("javascript:analogClick()");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // If the bundled page is absent, this reports OTHER_APP_OPEN, resets the plugin version and
        // shows a toast. The view is still returned, with no page loaded.
        if (!new File(DocumentApplication.unZipPath + "/pptx/pptx.html").exists()) {
            PluginInvoker.onResult(PluginInvoker.OTHER_APP_OPEN);
            OfficeUtils.resetPluginVersion(context);
            Toast.makeText(context, R.string.office_init_failed, Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl("file://" + DocumentApplication.unZipPath + "/pptx/pptx.html");
        }

        return rootView;
    }

    /**
     * Runs on the thread from startCopy. It removes any earlier TMP_PATH, then copies sourcePath
     * into it 1024 bytes at a time. An exception at any step sets copyStatus to 2 and may leave a
     * partial file.
     */
    @Override
    public void run() {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024];
            inputStream = new FileInputStream(sourcePath);
            File destFile = new File(TMP_PATH);
            if (destFile.exists()) {
                destFile.delete();
            }
            outputStream = new FileOutputStream(destFile);
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            // Set only after flushing and closing both streams, so the poller never sees a
            // half-written file as ready.
            copyStatus = 1;
        } catch (Exception e) {
            e.printStackTrace();
            copyStatus = 2;
        } finally {
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeQuietly(outputStream);
        }
    }

    public final void startCopy() {
        // Starts a new thread for run() on every call.
        new Thread(this).start();
    }
}

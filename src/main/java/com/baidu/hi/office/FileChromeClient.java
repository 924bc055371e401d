/*
 * WebChromeClient for the document WebView that passes file-chooser requests to a launcher
 * supplied by the caller. It also handles a small prompt-based protocol from the page's
 * JavaScript. Slide width and height prompts size the view. The completion prompt dismisses the
 * shared progress dialog, marks ForwardMenuHelper, and starts page analysis on a CustomWebView.
 * Any other prompt is left to default handling.
 */
package com.baidu.hi.office;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.hi.office.widget.CustomImageView;
import com.baidu.hi.office.widget.CustomWebView;
import com.baidu.hi.utils.Utils;

import app.office.util.OfficeUtils;

public class FileChromeClient extends WebChromeClient {
    /**
     * Receives every chooser request with a callback that takes a single Uri.
     */
    private final FileChooserLauncher mOpenFileChooserCallBack;
    private final AlertDialog progress;

    public interface FileChooserLauncher {
        void openChooser(ValueCallback<Uri> valueCallback, String acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        this.mOpenFileChooserCallBack.openChooser(valueCallback, acceptType);
    }

    /**
     * Every openFileChooser overload ends in the two-argument form. An empty accept type is passed
     * through unchanged, and the capture argument is dropped.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    public FileChromeClient(FileChooserLauncher fileChooserLauncher, AlertDialog alertDialog) {
        this.mOpenFileChooserCallBack = fileChooserLauncher;
        this.progress = alertDialog;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        StringBuilder sb = new StringBuilder();
        for (String str : acceptTypes) {
            if (str != null && str.length() != 0) {
                sb.append(str);
                sb.append(";");
            }
        }
        if (sb.length() == 0) {
            sb = new StringBuilder("*/*");
        }
        openFileChooser(new ValueCallback() {
            @Override
            public final void onReceiveValue(Object obj) {
                FileChromeClient.deliverChosenFile(valueCallback, (Uri) obj);
            }
        }, sb.toString(), "filesystem");
        return true;
    }

    private static void deliverChosenFile(ValueCallback valueCallback, Uri uri) {
        // A null Uri becomes a null array, which WebView treats as a cancelled chooser.
        valueCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // The number after the last underscore is the slide width. The initial scale is
        // screenWidth / width * 100, so a 1080 px screen and a 960 px slide give 112.5, truncated
        // to 112. A parse failure is only logged, and the prompt is still confirmed so the page's
        // prompt call returns.
        if (message.startsWith("com_baidu_hi_office_slideWidth")) {
            String widthText = message.substring(message.lastIndexOf("_") + 1);
            try {
                int width = Integer.parseInt(widthText);
                new StringBuilder("screen:").append(Utils.getScreenWidth(webView.getContext())).append("      width:").append(width);
                webView.setInitialScale((int) ((Utils.getScreenWidth(webView.getContext()) * 1.0d) / width * 100.0d));
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsPromptResult.confirm();
            return true;
        } else if (message.startsWith("com_baidu_hi_office_slideHeight")) {
            // Only a CustomWebView gets the slide height, together with the sibling img view from
            // the same parent.
            String heightText = message.substring(message.lastIndexOf("_") + 1);
            try {
                int height = Integer.parseInt(heightText);
                new StringBuilder("screen:").append(Utils.getScreenHeight(webView.getContext())).append("      height:").append(height);
                if (webView instanceof CustomWebView) {
                    ((CustomWebView) webView).initPPT(height, (CustomImageView) ((ViewGroup) webView.getParent()).findViewById(R.id.img));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsPromptResult.confirm();
            return true;
        } else if ("com_baidu_hi_office_complete".equals(message)) {
            OfficeUtils.dismissDialog(this.progress);
            ForwardMenuHelper.getInstance().setShowing();
            if (webView instanceof CustomWebView) {
                final CustomWebView customWebView = (CustomWebView) webView;
                // The word layout is set up only when the view reports zero pages.
                if (customWebView.getPageSize() == 0) {
                    customWebView.initWord((CustomImageView) ((ViewGroup) webView.getParent()).findViewById(R.id.img));
                }
                webView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Runs 500 ms after completion rather than at once.
                        customWebView.analysisComplete();
                    }
                }, 500L);
            }
            jsPromptResult.confirm();
            return true;
        } else {
            // Returning false leaves unknown prompts to the WebView's default dialog handling.
            return false;
        }
    }
}

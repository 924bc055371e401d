/*
 * Abstract base for webview requests that may be served from an offline package, holding the
 * context, webview, load URL, file path and tip text for a subclass to fill in. It answers
 * interception with null by default, maps MIME types through ZensaLioResolver, and leaves
 * logMessage and onInit as no-op hooks for subclasses. showLogPanel overlays a debug panel on the
 * webview whose buttons reload the page, show the collected tip text, hide it, or open an editor
 * for the package file.
 */
package app.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.webapp.core.webview.HiWebView;
import com.baidu.hi.webapp.core.webview.zensalio.OfflineFileEditActivity;
import com.baidu.webkit.sdk.WebResourceResponse;

/**
 * webview请求控制
 */
public abstract class OfflineRequest implements OfflineRequestHandler {
    public static final String TAG = "ZensaLioRequest";

    public final Context context;
    public HiWebView webView;
    public String loadUrl;
    public String filePath;
    /**
     * Set once the user chooses to load the page anyway from the log panel; isDismissed exposes
     * it.
     */
    public boolean dismissed;

    /**
     * Text shown by the panel's show button; it stays null until something assigns it.
     */
    public SpannableStringBuilder tipText;

    public boolean isDismissed() {
        return dismissed;
    }

    public OfflineRequest(Context context, String url, HiWebView webView) {
        this.context = context;
    }

    public void logMessage(String title, String msg, boolean isError) {

    }

    public void onInit() {

    }

    /**
     * Null means the webview loads the request normally; subclasses call this first and then
     * decide for themselves.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(HiWebView view, String url) {
        return null;
    }

    @Override
    public String getMimeType(String path) {
        return ZensaLioResolver.resolveMimeType(this, path);
    }

    /**
     * Used as the logMessage title on every miss; the hit variant ends mid-sentence because the
     * local path is passed as the message.
     */
    public String buildMissMessage(String url) {
        return "【" + url + "】未命中离线包";
    }

    public String buildHitMessage(String url) {
        return "【" + url + "】命中离线包，其本地路径为";
    }

    @SuppressLint("InflateParams")
    public void showLogPanel(Context context) {
        // Does nothing when the context or the webview is missing.
        if (context == null) {
            return;
        }

        FrameLayout frameLayout = this.webView;

        if (frameLayout == null) {
            return;
        }

        View frameView = frameLayout.findViewWithTag(TAG);

        if (frameView == null) {
            // The panel is inflated without a parent and then added to the webview, which is a
            // FrameLayout.
            frameView = LayoutInflater.from(context).inflate(R.layout.webview_log, null);
            this.webView.setTag(TAG);
            this.webView.addView(frameView);
        }


        Button updateBtn = (Button) frameView.findViewById(R.id.offline_update_button);
        Button modifyBtn = (Button) frameView.findViewById(R.id.offline_modify_button);
        Button showBtn = (Button) frameView.findViewById(R.id.offline_show_button);
        Button hideBtn = (Button) frameView.findViewById(R.id.offline_no_show_button);

        final TextView tvLog = (TextView) frameView.findViewById(R.id.tv_log);
        tvLog.setTextIsSelectable(true);

        // Load anyway: marks the request dismissed, hides the log and reloads loadUrl in the same
        // webview.
        updateBtn.setOnClickListener(v -> onLoadAnyway(tvLog, v));

        showBtn.setOnClickListener(v -> onShowClick(tvLog, v));

        hideBtn.setOnClickListener(v -> hideView(tvLog, v));

        // Opens the file editor with filePath under the resource_file_path extra.
        modifyBtn.setOnClickListener(v -> onModifyClick(context, v));
    }

    private void showLogPanelDefault() {
        showLogPanel(this.context);
    }

    private void onLoadAnyway(TextView tvLog, View v) {
        dismissed = true;
        tvLog.setVisibility(View.GONE);
        webView.loadUrl(loadUrl);
    }

    private void onShowClick(TextView tvLog, View v) {
        tvLog.setVisibility(View.VISIBLE);
        tvLog.setText(this.tipText, TextView.BufferType.SPANNABLE);
    }

    private void onModifyClick(Context context, View v) {
        Intent intent = new Intent(context, OfflineFileEditActivity.class);
        intent.putExtra("resource_file_path", filePath);
        context.startActivity(intent);
    }

    public static void hideView(TextView tvLog, View v) {
        tvLog.setVisibility(View.GONE);
    }
}

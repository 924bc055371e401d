/*
 * Clickable span that opens its URL through HiAppActivity from the top BaseActivity and paints the
 * link text blue.
 */
package chat.event;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import app.messaging.Logger2;

public class UrlClickSpan extends ClickableSpan {
    public static final String TAG = UrlClickSpan.class.getSimpleName();
    public String url;

    public UrlClickSpan(@NonNull String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View view) {
        Logger2.logCallDebug(TAG, "url is " + url);
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("ftp://")) {
            url = "http://" + url;
        }
        BaseActivity activity = BaseActivity.getTopActivity();
        if (activity != null) {
            HiAppActivity.launchHiAppActivity(activity, url, true);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The super call keeps the default link styling before the color is overridden.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#4085FF"));
    }
}

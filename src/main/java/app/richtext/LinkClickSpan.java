/*
 * A ClickableSpan that draws its text in a fixed color and, on click, opens url under title
 * through SDKJumpManager. The jump happens only when CommonHelper.checkNetwork passes for the
 * view's context, with the network error string handed to that check, and the optional
 * ClickCallback is notified just before the jump.
 */
package app.richtext;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import com.baidu.wallet.base.widget.SDKJumpManager;
import com.sylara.wallet.newhome.R;

import newhome.CommonHelper;

public class LinkClickSpan extends ClickableSpan {
    public String title;
    public final String url;
    public final int color;

    public ClickCallback callback;

    public LinkClickSpan(String url, String title, @ColorInt int color){
        this.url = url;
        this.title = title;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        if (CommonHelper.checkNetwork(context, context.getResources().getString(R.string.exeception_network))) {
            if (callback != null) callback.onClicked();
            SDKJumpManager.getInstance().doSDKJump(context, "", title, url, false, null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // No super call, so only the color is applied and ClickableSpan's default underline is
        // not.
        ds.setColor(color);
    }


    public interface ClickCallback {
        void onClicked();
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }
}

/*
 * A ClickableSpan that, once the network check passes on a tap, calls an optional listener and
 * then asks SDKJumpManager to open the stored url with the stored type. Its text colour is always
 * set to the given link colour, and no underline is drawn because the superclass drawing is not
 * called.
 */
package com.sylara.wallet.newhome.lifeservice.ui.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import com.baidu.wallet.base.widget.SDKJumpManager;
import com.sylara.wallet.newhome.R;

import newhome.CommonHelper;

public class UrlSpan extends ClickableSpan {
    private final String mUrl;
    private ClickListener mClickListener;
    private String mType;
    private final int mLinkColor;

    public UrlSpan(String url, String type, @ColorInt int linkColor) {
        this.mUrl = url;
        this.mType = type;
        this.mLinkColor = linkColor;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        // If the network check with the network error string fails, the click ends here: neither the
        // listener nor the jump runs.
        if (!CommonHelper.checkNetwork(context,
                context.getResources().getString(R.string.exeception_network))) {
            return;
        }

        if (mClickListener !=null){
            mClickListener.onClick();
        }
        // The jump runs after the listener, and it runs whether or not a listener was set.
        SDKJumpManager.getInstance().doSDKJump(context, "", mType, mUrl, false, null);
    }


    public void setOnClickListener(ClickListener clickListener){
        mClickListener = clickListener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mLinkColor);
    }

    public interface  ClickListener{
        void onClick();
    }
}

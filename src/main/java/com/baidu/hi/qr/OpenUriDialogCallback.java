/*
 * Shares resultDialog with the activity through the outer handler's activity field. Each button
 * dismisses the dialog and clears the reference, but only while the dialog is still showing.
 */
package com.baidu.hi.qr;

import android.content.Intent;

import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.logic.DialogCallback;
import com.google.zxing.client.result.URIParsedResult;

/**
 * Actions for a scanned URI. Left only closes the dialog; right closes it and opens the URI
 * in CommonWebView.
 */
class OpenUriDialogCallback extends DialogCallback
{
    final CaptureUiHandler outer;
    final URIParsedResult uriResult;

    OpenUriDialogCallback( final CaptureUiHandler outer, final URIParsedResult uriResult )
    {
        this.outer = outer;
        this.uriResult = uriResult;
    }

    @Override
    public boolean leftLogic()
    {
        if( null != this.outer.activity.resultDialog && this.outer.activity.resultDialog.isShowing( ) )
        {
            this.outer.activity.resultDialog.dismiss();
            this.outer.activity.resultDialog = null;
        }
        return true;
    }

    @Override
    public boolean rightLogic()
    {
        if( null != this.outer.activity.resultDialog && this.outer.activity.resultDialog.isShowing( ) )
        {
            this.outer.activity.resultDialog.dismiss();
            this.outer.activity.resultDialog = null;
        }
        // Unlike the dismissal above, this step does not depend on the dialog state. Every right
        // press launches CommonWebView with the URI under the extra key common_webview_intent_url,
        // and both buttons return true.
        final Intent intent = new Intent();
        intent.setClass(this.outer.activity, CommonWebView.class);
        intent.putExtra("common_webview_intent_url", this.uriResult.getURI());
        this.outer.activity.startActivity(intent);
        return true;
    }
}

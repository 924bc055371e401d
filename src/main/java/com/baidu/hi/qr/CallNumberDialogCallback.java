/*
 * Handles the two buttons of the dialog shown for a scanned phone number. Each button dismisses
 * resultDialog and clears the activity's reference to it, but only while it is still showing. The
 * right button then also calls the number. Both buttons return true.
 */
package com.baidu.hi.qr;

import android.content.Intent;
import android.net.Uri;

import com.baidu.hi.logic.DialogCallback;
import com.google.zxing.client.result.TelParsedResult;

class CallNumberDialogCallback extends DialogCallback
{
    final CaptureUiHandler outer;
    final TelParsedResult telResult;

    CallNumberDialogCallback( final CaptureUiHandler outer, final TelParsedResult telResult )
    {
        this.outer = outer;
        this.telResult = telResult;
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
            // ACTION_CALL dials the number directly, with "tel:" prefixed to its display text. The
            // call is made only when the dialog was still showing, so once the reference has been
            // cleared, a second press does nothing.
            final Intent intent = new Intent( "android.intent.action.CALL", Uri.parse( "tel:" + this.telResult.getDisplayResult() ) );
            this.outer.activity.startActivity( intent );
        }
        return true;
    }
}

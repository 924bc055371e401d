/*
 * When the result dialog closes, clears the activity's decoding flag so new results are accepted
 * again. It then asks the CaptureActivityHandler, if one exists, to restart preview and decoding,
 * and finally calls restartScan.
 */
package com.baidu.hi.qr;

import android.content.DialogInterface;

class ResultDialogDismissListener implements DialogInterface.OnDismissListener
{
    final CaptureUiHandler outer;

    ResultDialogDismissListener( final CaptureUiHandler outer )
    {
        this.outer = outer;
    }

    @Override
    public void onDismiss( final DialogInterface dialog )
    {
        this.outer.activity.decoding = false;
        if( this.outer.activity.handler != null )
        {
            this.outer.activity.handler.restartPreviewAndDecode();
        }
        this.outer.activity.restartScan();
    }
}

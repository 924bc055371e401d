package com.baidu.hi.qr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the code decoded from a picked photo to the capture screen, on the main thread. */
class PhotoResultHandler extends Handler
{
    final CaptureActivity activity;

    PhotoResultHandler( final CaptureActivity activity )
    {
        super( Looper.getMainLooper() );
        this.activity = activity;
    }

    @Override
    public void handleMessage( final Message msg )
    {
        this.activity.resetPhotoProcess();
        if( this.activity.lastResult != null )
        {
            this.activity.handleDecode( this.activity.lastResult, null, 1.0f );
        }
    }
}

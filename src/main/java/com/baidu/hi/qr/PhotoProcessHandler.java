/*
 * On any message, shows the activity's processing overlay and spins its icon. It then starts a new
 * thread running PhotoDecodeTask, so decoding stays off this handler's thread. The message content
 * is ignored, and each message starts one more thread.
 */
package com.baidu.hi.qr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class PhotoProcessHandler extends Handler
{
    final CaptureActivity activity;

    PhotoProcessHandler( final CaptureActivity activity )
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage( final Message msg )
    {
        if( this.activity.captureProcessing != null )
        {
            this.activity.captureProcessing.setVisibility( View.VISIBLE );
        }
        if( this.activity.captureProcessIcon != null )
        {
            // Reuses the icon's attached animation when it has one. Otherwise it builds a rotation
            // about the icon's centre, one turn per 2000 ms, repeating until resetPhotoProcess
            // cancels it.
            Animation animationLoading = this.activity.captureProcessIcon.getAnimation();
            if( null == animationLoading )
            {
                animationLoading = new RotateAnimation( 0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
                animationLoading.setDuration( 2000L );
                animationLoading.setRepeatCount( Animation.INFINITE );
            }
            this.activity.captureProcessIcon.startAnimation( animationLoading );
        }
        final Thread thread = new Thread( new PhotoDecodeTask( this ) );
        thread.start();
    }
}

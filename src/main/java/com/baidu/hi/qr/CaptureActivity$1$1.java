package com.baidu.hi.qr;

class CaptureActivity$1$1 implements Runnable
{
    final CaptureActivity$1 outer;

    CaptureActivity$1$1( final CaptureActivity$1 outer )
    {
        this.outer = outer;
    }
    
    @Override
    public void run()
    {
        // Runs off the main thread and reads imagePath when it runs, not when the thread was
        // started.
        this.outer.activity.handleQRCodeFromPhoto( this.outer.activity.imagePath );
    }
}

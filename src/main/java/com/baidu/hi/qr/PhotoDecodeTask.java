/*
 * Runnable, started on a new thread by PhotoProcessHandler, that decodes the image at the
 * activity's imagePath.
 */
package com.baidu.hi.qr;

class PhotoDecodeTask implements Runnable
{
    final PhotoProcessHandler outer;

    PhotoDecodeTask( final PhotoProcessHandler outer )
    {
        this.outer = outer;
    }
    
    @Override
    public void run()
    {
        this.outer.activity.handleQRCodeFromPhoto( this.outer.activity.imagePath );
    }
}

package com.baidu.hi.qr;

import android.view.View;

import com.baidu.hi.utils.ImageUtil;

/** The album button: opens the photo picker in QR mode; the picked path comes back as UI event 12346. */
class AlbumClickListener implements View.OnClickListener
{
    final CaptureActivity activity;

    AlbumClickListener( final CaptureActivity activity )
    {
        this.activity = activity;
    }

    @Override
    public void onClick( final View view )
    {
        ImageUtil.startPhotoPicker( this.activity, 1, CaptureActivity.class.getName(), false, 0, 0L, 0L, 1 );
    }
}

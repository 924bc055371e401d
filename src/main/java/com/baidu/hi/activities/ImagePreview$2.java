package com.baidu.hi.activities;

import android.view.View;

 class ImagePreview$2
    implements View.OnClickListener
{

    final ImagePreview this$0;

     ImagePreview$2(ImagePreview imagepreview)
    {
        this$0 = imagepreview;
    }

    @Override
    public void onClick(View view)
    {
        // Tapping this button only closes the popup menu.
        this$0.menu.dismiss();
    }
}

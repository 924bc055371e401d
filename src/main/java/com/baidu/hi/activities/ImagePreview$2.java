/*
 * Handles the popup menu's delete button, which only dismisses the menu.
 */
package com.baidu.hi.activities;

import android.view.View;

 class ImagePreview$2
    implements View.OnClickListener
{

    final ImagePreview activity;

     ImagePreview$2(ImagePreview activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.menu.dismiss();
    }
}

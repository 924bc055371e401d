/*
 * A UI-thread task that applies one image-loader result to ImagePreview. Code -1 hides the
 * progress bar and shows a network-error toast. Code 1 with a bitmap hides the bar and the
 * thumbnail and shows the large image from file. Code 2 shows the bar and advances it. Other codes
 * are ignored.
 */
package com.baidu.hi.activities;

import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.imageloader.ImageResult;
import com.baidu.hi.utils.Utils;

 class ImagePreview$1
    implements Runnable
{

    final ImagePreview activity;
    final ImageResult result;

    ImagePreview$1(ImagePreview activity, ImageResult result)
    {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run()
    {
        if (result.getResultCode() != -1)
        {
            switch (result.getResultCode())
            {
            case 1:
                if (result.getBitmap() != null && activity.imageShow != null)
                {
                    if (activity.progressBar != null)
                    {
                        activity.progressBar.setProgress(result.getProgress());
                        activity.progressBar.setVisibility(View.GONE);
                    }
                    // The delivered bitmap is recycled instead of shown, because showLarge decodes
                    // the picture again from its file path; the bitmap must not be used after
                    // this.
                    result.getBitmap().recycle();
                    activity.imageThumb.setVisibility(View.GONE);
                    activity.showLarge();
                }
                break;

            case 2:
                if (activity.progressBar != null)
                {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    // The bar only moves once a report exceeds the starting 30, so 20 is ignored
                    // while 45 is shown, and the bar never drops below its initial value.
                    if (result.getProgress() > ImagePreview.PROGRESS)
                    {
                        activity.progressBar.setProgress(result.getProgress());
                    }
                }
                break;

            default:
                break;
            }
        }
        else if (activity.progressBar != null)
        {
            activity.progressBar.setVisibility(View.GONE);
            Utils.showToast(activity.getResources().getString(R.string.send_net_error));
        }
    }
}

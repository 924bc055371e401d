package com.baidu.hi.activities;

import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.imageloader.ImageResult;
import com.baidu.hi.utils.Utils;

 class ImagePreview$1
    implements Runnable
{

    final ImagePreview this$0;
    final ImageResult val$result;

    ImagePreview$1(ImagePreview imagepreview, ImageResult imageresult)
    {
        this$0 = imagepreview;
        val$result = imageresult;
    }

    @Override
    public void run()
    {
        // Runs on the UI thread. Code -1 hides the bar and shows a network error toast.
        if (val$result.getResultCode() != -1)
        {
            switch (val$result.getResultCode())
            {
            case 1:
                if (val$result.getBitmap() != null && this$0.imageShow != null)
                {
                    if (this$0.progressBar != null)
                    {
                        this$0.progressBar.setProgress(val$result.getProgress());
                        this$0.progressBar.setVisibility(View.GONE);
                    }
                    // Here the bitmap serves only as a signal. It is recycled, and showLarge
                    // rereads the image from its file.
                    val$result.getBitmap().recycle();
                    this$0.imageThumb.setVisibility(View.GONE);
                    this$0.showLarge();
                }
                break;

            case 2:
                if (this$0.progressBar != null)
                {
                    this$0.progressBar.setVisibility(View.VISIBLE);
                    // Progress at or below the starting 30 is ignored, so the bar never moves
                    // back.
                    if (val$result.getProgress() > ImagePreview.PROGRESS)
                    {
                        this$0.progressBar.setProgress(val$result.getProgress());
                    }
                }
                break;

            default:
                break;
            }
        }
        else if (this$0.progressBar != null)
        {
            this$0.progressBar.setVisibility(View.GONE);
            Utils.showToast(this$0.getResources().getString(R.string.send_net_error));
        }
    }
}

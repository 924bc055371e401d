package com.baidu.hi.activities.album;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A tap on the previewed picture closes the preview.
 */
class PreviewTapListener implements PhotoViewAttacher.OnViewTapListener {
    final Preview activity;

    PreviewTapListener(Preview activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.finish();
    }
}

// Stand-in for me.relex.photodraweeview.OnPhotoTapListener (PhotoDraweeView library, not
// served): a tap inside the shown photo, with x and y as fractions (0..1) of the photo.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}

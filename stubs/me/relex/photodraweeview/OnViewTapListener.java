// Stand-in for me.relex.photodraweeview.OnViewTapListener (PhotoDraweeView library, not
// served): a tap anywhere on the view, in view pixels.
package me.relex.photodraweeview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}

// Stand-in for me.relex.photodraweeview.OnScaleChangeListener (PhotoDraweeView library, not
// served): the zoom changed by scaleFactor around the focus point.
package me.relex.photodraweeview;

public interface OnScaleChangeListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

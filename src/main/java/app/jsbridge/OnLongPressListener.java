/*
 * Declares one callback per kind of long-pressed target, each receiving that target as a single
 * string, so a caller picks the method by what was pressed.
 */
package app.jsbridge;

/**
 * @ClassName: OnLongPressListener
 * @Description: 长按监听回调 
 */
public interface OnLongPressListener {
    public void onLongPressSrcAnchor(String source);
    public void onLongPressImgAnchor(String source);
    public void onLongPressNumber(String number);
    public void onLongPressEmail(String email);
    public void onLongPressGEO(String address);
}

/*
 * Span contract for an int state, named by the constants below, plus a checked flag.
 */
package ui.span;

/**
 * 带状态的文本装饰接口
 */
public interface StatefulSpan extends LinkMarker {
    void setState(int state);

    boolean isChecked();

    void setChecked(boolean anonymous);

    int getState();

    int STATE_OFF = 0;
    int STATE_ON = 1;
    int STATE_NONE = -1;
}

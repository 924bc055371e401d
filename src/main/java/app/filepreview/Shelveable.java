/*
 * The callbacks a shelveable page exposes for task attach, finishing its UI, restore and validity.
 */
package app.filepreview;

public interface Shelveable {
    void attachTaskItem();

    void finishUiWithAnim(int scrollX, int scrollY);

    void restoreReadingState();

    void finishUiClean();

    boolean isValid();
}

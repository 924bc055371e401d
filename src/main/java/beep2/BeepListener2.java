/*
 * Declares two callbacks: one receives a NumberedText, the other reports a close.
 */
package beep2;

import app.beep.model.NumberedText;

public interface BeepListener2 {
    void onObject(final NumberedText beepObject);

    void onClose(final boolean isExpectingTheObject);
}

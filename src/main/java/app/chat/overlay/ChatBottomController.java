package app.chat.overlay;

import android.app.Activity;
import android.content.Context;

/**
 * Bottom region of the chat window shown while messages are batch-selected.
 */
public interface ChatBottomController {

    void showBatchRegion(Activity activity);

    /** Greys the batch actions out: nothing is selected. */
    void initialize(Context context);

    /** Makes the batch actions usable again. */
    void release(Context context);

    void expand();

    void collapse();

    boolean isExpanded();

    void reset();
}

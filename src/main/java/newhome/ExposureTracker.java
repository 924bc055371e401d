package newhome;

import android.view.View;

import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

/**
 * Logs a view's show statistics once it is on screen: the statistics of the item held as the
 * view's tag.
 */
public final class ExposureTracker {

    private ExposureTracker() {
    }

    public static void bindExposure(View view, ClickItem item) {
        if (view == null) {
            return;
        }
        view.setTag(item);
        trackExposure(view);
    }

    /** Logs now when the view is on screen, else once it is first attached. */
    public static void trackExposure(View view) {
        if (view == null) {
            return;
        }
        if (view.isAttachedToWindow()) {
            logItem(view);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                logItem(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private static void logItem(View view) {
        if (view.getTag() instanceof ClickItem) {
            EventLogger.logShow(((ClickItem) view.getTag()).stat);
            EventLogger.logShow(((ClickItem) view.getTag()).new_stat);
        }
    }
}

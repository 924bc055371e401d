/*
 * Turns raw sensor degrees into a portrait or landscape type and calls the listener only when that
 * type changes. A reading snaps to 0, 90, 180 or 270 only when it falls within a few degrees of
 * it; any other reading keeps the previous angle.
 */
package com.baidu.hi.videolive.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class LiveOrientationListener extends OrientationEventListener {
    public static final int ORIENTATION_UNKNOWN = 0;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_LANDSCAPE = 2;

    public OrientationChangeListener listener;
    public int lastOrientation = ORIENTATION_UNKNOWN;
    public int angle;

    public LiveOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        // For example, 92 snaps to 90, which is landscape, while 45 matches no band and keeps the
        // last angle. Because angle starts at 0, the type counts as portrait until the first snap.
        if (orientation < 10 || orientation > 350) {                        // 0°
            angle = 0;
        } else {
            if (orientation > 85 && orientation < 95) {                     // 90°
                angle = 90;
            } else if (orientation > 175 && orientation < 185) {            // 180°
                angle = 180;
            } else if (orientation > 265 && orientation < 275) {            // 270°
                angle = 270;
            }
        }
        int currentOrientation = getOrientationType();
        // Repeated readings of the same type send nothing. After resetLastOrientation, the next
        // known type is sent again.
        if (currentOrientation != ORIENTATION_UNKNOWN && currentOrientation != lastOrientation) {
            lastOrientation = currentOrientation;
            if (listener != null) {
                listener.onOrientationChanged(currentOrientation);
            }
        }
    }

    public final int getOrientationType() {
        switch (angle) {
            case 0:
            case 180:
                return ORIENTATION_PORTRAIT;
            case 90:
            case 270:
                return ORIENTATION_LANDSCAPE;
            default:
                return ORIENTATION_UNKNOWN;
        }
    }

    public void resetLastOrientation() {
        lastOrientation = ORIENTATION_UNKNOWN;
    }

    public void setListener(OrientationChangeListener listener) {
        this.listener = listener;
    }

    public interface OrientationChangeListener {
        void onOrientationChanged(int orientationType);
    }
}

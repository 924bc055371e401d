/*
 * Static helper that takes a whiteboard observer and an edit-permission flag.
 */
package com.privania.whiteboard;

public final class EditStateNotifier {

    public static void notifyEditState(WhiteBoardObserver observer, boolean canEdit) {
    }

}

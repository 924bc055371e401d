/*
 * Contract for an overlay item that draws on a canvas, reports its frame rectangle and moves
 * through show, dismiss and remove, with listeners registered and unregistered.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

public interface Sticker {

    /**
     * Each callback receives the sticker as a view that is also a StickerHost.
     */
    interface StickerListener {

        <V extends View & StickerHost> boolean onRemove(V sticker);

        <V extends View & StickerHost> void onShowing(V sticker);

        <V extends View & StickerHost> void onDismiss(V sticker);

    }

    void onSticker(Canvas canvas);

    RectF getFrame();

    void registerCallback(StickerListener callback);

    void unregisterCallback(StickerListener callback);

    boolean isShowing();

    boolean show();

    boolean dismiss();

    boolean remove();

}

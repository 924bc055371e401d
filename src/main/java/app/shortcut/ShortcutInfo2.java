/*
 * Mutable holder for the id, label and bitmap that ShortcutManager.addShortcut turns into a
 * shortcut: the id becomes the shortcut id, the label its short label and the bitmap its icon.
 * toString prints all three and is what addShortcut logs before building.
 */
package app.shortcut;

import android.graphics.Bitmap;

public class ShortcutInfo2 {

    public String id;
    public CharSequence label;
    public Bitmap bitmap;

    public ShortcutInfo2(String id, CharSequence label, Bitmap bitmap) {
        this.id = id;
        this.label = label;
        this.bitmap = bitmap;
    }

    public ShortcutInfo2() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getId() {
        return id;
    }

    public CharSequence getLabel() {
        return label;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "ShortcutInfo{"
                + "id='"
                + id
                + '\''
                + ", label="
                + label
                + ", bitmap="
                + bitmap
                + '}';
    }
}

/*
 * Numeric keyboard view that types into an attached EditText and keeps the digits grouped with
 * spaces. Each key press strips every space from the field, applies the insertion or deletion at
 * the cursor shifted for the removed spaces, then re-inserts the grouping spaces and moves the
 * cursor past those now before it. setEditText must be called first; until then key presses do
 * nothing. Drawing adds a solid background to the custom and delete keys and a scaled, centred
 * delete icon on top of the standard keyboard rendering.
 */
package com.baidu.hi.wireless.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.baidu.hi.wireless.R;

import java.util.List;

import util.AppLogger;

public class PasswordKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    /**
     * Computed on the first draw of the delete key and reused afterwards, so later size changes of
     * that key do not move the icon.
     */
    public Rect cachedDeleteBounds;
    public Drawable deleteDrawable;
    public int deleteBackgroundColor;
    public EditText editText;

    /**
     * Checked against the displayed length, spaces included; with the default 7, input stops at
     * six digits shown as "123 456".
     */
    public int maxLength;

    public float textSize;

    public float emptyTextSize;

    public static final String TAG = "PasswordKeyboardView";
    public static final int KEYCODE_CUSTOM = -10;

    public PasswordKeyboardView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    /**
     * 自定义属性初始化
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public final void initAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.PasswordKeyboardView,
                defStyleAttr, 0
        );

        deleteDrawable = a.getDrawable(R.styleable.PasswordKeyboardView_pkvDeleteDrawable);
        deleteBackgroundColor = a.getColor(R.styleable.PasswordKeyboardView_pkvDeleteBackgroundColor, 0);
        // getDimension yields pixels and onRelease applies both sizes in pixel units, so the
        // defaults 23 and 14 are pixel values.
        textSize = a.getDimension(R.styleable.PasswordKeyboardView_pkvTextSize, 23);
        emptyTextSize = a.getDimensionPixelSize(R.styleable.PasswordKeyboardView_pkvEmptyTextSize, 14);

        // 可以输入的号码的最大长度
        this.maxLength = a.getInt(R.styleable.PasswordKeyboardView_pkvNum, 7);
        a.recycle();

        Keyboard keyboard = new Keyboard(context, R.xml.keyboard_numbers);

        setKeyboard(keyboard);
        setEnabled(true);
        // Key previews are turned off, and the view listens to its own key events so onKey can
        // edit the field.
        setPreviewEnabled(false);
        setOnKeyboardActionListener(this);
    }

    public PasswordKeyboardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        // The default key drawing runs first, so the fills below paint over those two keys'
        // standard rendering and the delete icon lands on top of its fill.
        super.onDraw(canvas);
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            if (key.codes[0] == KEYCODE_CUSTOM) {
                fillKey(key, canvas, deleteBackgroundColor);

            } else if (key.codes[0] == Keyboard.KEYCODE_DELETE) {
                fillKey(key, canvas, deleteBackgroundColor);
                drawDeleteIcon(key, canvas);
            }
        }
    }

    public final void fillKey(final Keyboard.Key key, final Canvas canvas, final int color) {
        ColorDrawable drawable = new ColorDrawable(color);
        drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        drawable.draw(canvas);
    }

    public final void drawDeleteIcon(final Keyboard.Key key, final Canvas canvas) {
        if (deleteDrawable == null) {
            return;
        }

        // Scales the intrinsic size down to fit the key width, then the height, keeping the aspect
        // ratio, and centres it. For example, a 60x40 icon on a 50x100 key becomes 50x33
        // (40*50/60), placed 0 px in from the left and 33 px down.
        if (cachedDeleteBounds == null || cachedDeleteBounds.isEmpty()) {
            int drawableWidth = deleteDrawable.getIntrinsicWidth();
            int drawableHeight = deleteDrawable.getIntrinsicHeight();
            int realWidth = drawableWidth;
            int realHeight = drawableHeight;

            if (drawableWidth > key.width) {
                realWidth = key.width;
                realHeight = drawableHeight * realWidth / drawableWidth;
            }

            if (realHeight > key.height) {
                realHeight = key.height;
                realWidth = drawableWidth * realHeight / drawableHeight;
            }

            int x = key.x + (key.width - realWidth) / 2;
            int y = key.y + (key.height - realHeight) / 2;
            cachedDeleteBounds = new Rect(x, y, x + realWidth, y + realHeight);
        }

        if (cachedDeleteBounds != null && !cachedDeleteBounds.isEmpty()) {
            deleteDrawable.setBounds(cachedDeleteBounds.left, cachedDeleteBounds.top,
                    cachedDeleteBounds.right, cachedDeleteBounds.bottom);
            deleteDrawable.draw(canvas);
        }
    }

    @Override
    public void onKey(final int primaryCode, final int[] keyCodes) {
        if (editText == null) {
            return;
        }

        Editable editable = editText.getText();
        int start = editText.getSelectionStart();

        // Deletion needs a character before the cursor; at position 0 the press does nothing.
        if (start > 0 && primaryCode == Keyboard.KEYCODE_DELETE && editable != null && editable.length() > 0) {
            // stripSpaces replaces the field's text, so the Editable must be fetched again before
            // editing.
            start = start - stripSpaces(editable, start);
            editable = editText.getText();
            editable.delete(start - 1, start);
            start = start - 1;
            start += adjustSpacing(editable, start);
            editText.setSelection(start);

        } else if (primaryCode != KEYCODE_CUSTOM
                && primaryCode != Keyboard.KEYCODE_DELETE
                && editable != null && editable.length() < maxLength) {
            // Any other key except the custom key inserts the character with that code. For
            // example, with "123 45" and the cursor at 6, stripping gives "12345" and cursor 5,
            // inserting '6' moves it to 6, and respacing yields "123 456" with the cursor at 7.
            start = start - stripSpaces(editable, start);
            editable = editText.getText();
            editable.insert(start, Character.toString((char) primaryCode));
            start = start + 1;
            start += adjustSpacing(editable, start);
            editText.setSelection(start);
        }
    }

    /**
     * Removes all spaces and returns how many stood before the cursor, taking spaces at indexes 3
     * and 7: a cursor past 7 had two before it, a cursor past 3 had one.
     */
    public final int stripSpaces(Editable editable, final int start) {
        String beforeChange = editable.toString();
        String afterChange = beforeChange.replaceAll(" ", "");
        editText.setText(afterChange);
        if (start > 7) {
            return 2;
        }
        if (start > 3) {
            return 1;
        }

        return 0;
    }

    /**
     * Re-inserts spaces and returns how many now precede the given space-free cursor. The space at
     * 6 goes in before the one at 3 so the first insertion does not shift the second index:
     * "123456789" becomes "123456 789", then "123 456 789". With maxLength 7 only the space at 3
     * is used.
     */
    public final int adjustSpacing(Editable editable, final int start) {
        if (editable.length() >= 6) {
            if (maxLength == 7) {
                editable.insert(3, " ");
            } else {
                editable.insert(6, " ");
                editable.insert(3, " ");
            }

            editText.setText(editable);
        } else if (editable.length() >= 3) {
            editable.insert(3, " ");

            editText.setText(editable);
        }

        // A cursor at 3 or more has passed the first group and gains one space; at 6 or more it
        // gains two, except with maxLength 7, where there is only one space.
        if (start >= 6) {
            if (maxLength == 7) {
                return 1;
            }

            return 2;
        } else if (start >= 3) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onPress(final int primaryCode) {

    }

    @Override
    public void onRelease(final int primaryCode) {
        // After each key release the field switches to emptyTextSize when empty and to textSize
        // otherwise.
        if (editText != null && editText.length() == 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, emptyTextSize);
        } else if (editText != null) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    public void onText(final CharSequence text) {
        AppLogger.log(TAG, "--onText--" + text);
    }

    @Override
    public void swipeLeft() {
        AppLogger.log(TAG, "--swipeLeft--");
    }

    @Override
    public void swipeRight() {
        AppLogger.log(TAG, "--swipeRight--");
    }

    @Override
    public void swipeDown() {
        AppLogger.log(TAG, "--swipeDown--");
    }

    @Override
    public void swipeUp() {
        AppLogger.log(TAG, "--swipeUp--");
    }

    /**
     * Required before the keyboard has any effect; onKey and onRelease return early while it is
     * null.
     */
    public void setEditText(final EditText editText) {
        this.editText = editText;
    }
}

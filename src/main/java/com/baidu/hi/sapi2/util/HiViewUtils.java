/*
 * Holds two EditText helpers. One removes spaces from the text and moves the cursor back to match.
 * The other shows a clear button only while the field is focused and not empty.
 */
package com.baidu.hi.sapi2.util;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

public class HiViewUtils {
    public static void kickWhiteSpace(EditText editText) {
        String oldText = "";
        if (editText.getEditableText() != null) {
            oldText = editText.getEditableText().toString();
        }

        if (oldText.contains(" ")) {
            int selIndex = editText.getSelectionStart();
            String newText = oldText.replace(" ", "");
            editText.setText(newText);

            // Worked case: "a bc" with the cursor at 2 becomes "abc" with the cursor at 1. A
            // cursor past the new end, such as 4 in "ab c", is clamped to length 3. A cursor at 0
            // or 1 is not repositioned.
            if (selIndex > 1) {
                selIndex = selIndex > editText.length() ? editText.length() : selIndex - 1;
                editText.setSelection(selIndex);
            }
        }
    }

    public static void setClearBtnVisibility(View clearButton, EditText editText) {
        Editable editable = editText.getEditableText();
        if (editText.isFocused() && editable != null && editable.toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's layout space, so the field does not
            // shift.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }
}

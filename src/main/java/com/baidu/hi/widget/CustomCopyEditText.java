/*
 * An EditText that, on Android 13 and later with paste interception turned on in AppRuntime2,
 * pastes by itself. It reads every item of the primary clip as styled text, replaces the current
 * selection with the first item and appends each further item after a newline. Any other menu
 * action, and any paste when those conditions do not hold, go to the standard handling.
 */
package com.baidu.hi.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import runtime.AppRuntime2;

import com.baidu.hi.utils.LogUtil;

public class CustomCopyEditText extends AppCompatEditText {
  public static final String TAG = "CustomCopyEditText";

  public CustomCopyEditText(@NonNull Context context) {
    super(context);
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    if (id == android.R.id.paste) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && AppRuntime2.isPasteInterceptEnabled()) {
        boolean firstClip = false;
        try {
          Editable text = getText();
          if (text == null) {
            return false;
          }

          int min = 0;
          int max = text.length();

          if (isFocused()) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();

            // Selection start may come after end, and either may be -1, so both are ordered and
            // floored at 0. For example, start 5 and end 2 give the range 2..5. When the view is
            // unfocused, the range stays 0..length, so the first clip replaces all the text.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
          }

          ClipboardManager clipboard;

          clipboard = (ClipboardManager) getContext().getSystemService(
              Context.CLIPBOARD_SERVICE);

          if (clipboard == null) {
            // Without a clipboard service the paste is reported as handled and nothing changes.
            return true;
          }

          ClipData clip = clipboard.getPrimaryClip();

          int itemCount = clip.getItemCount();
          if (itemCount == 0) {
            return true;
          }

          for (int i = 0; i < itemCount; i++) {
            CharSequence paste = clip.getItemAt(i).coerceToStyledText(getContext());
            // Items whose styled text is null are skipped, so the first non-null item is the one
            // that replaces the selection.
            if (paste != null) {
              if (!firstClip) {
                // Insert the first clip just like a regular paste, replacing any
                // selected text.
                Selection.setSelection(getText(), max);
                // The cursor is placed at max before the replacement, so the following items are
                // inserted at the selection end after the first clip.
                getText().replace(min, max, paste);
                firstClip = true;
              } else {
                // Insert any additional clips with a new line character
                // before hand to separate each clip.
                getText().insert(getSelectionEnd(), "\n");
                getText().insert(getSelectionEnd(), paste);
              }
            }
          }

          return true;
        } catch (Exception e) {
          LogUtil.e(TAG, "", e);
          // Once any text has been inserted, the fallback paste is skipped, so the clip is not
          // pasted twice.
          if (firstClip) {
            return true;
          }
          // A failure before anything is inserted falls back to the default paste handling.
          return super.onTextContextMenuItem(id);
        }
      }
    }
    return super.onTextContextMenuItem(id);
  }

  public CustomCopyEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomCopyEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}

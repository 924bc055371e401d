/*
 * Click handler for TextDisplay's forward button. It copies the shown text to the clipboard and
 * confirms with a long toast. Null or empty text is skipped silently: nothing is copied and no
 * toast appears.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.utils.ClipboardUtils;

class TextDisplay$1
  implements View.OnClickListener
{
  final TextDisplay display;

  TextDisplay$1(TextDisplay display)
  {
    this.display = display;
  }

  @SuppressLint({"NewApi"})
  public void onClick(View v)
  {
    CharSequence text = this.display.qrResultText.getText();

    if ((text != null) && (text.length() > 0)) {
      ClipboardUtils.copyToClipboard(this.display, text);

      Toast.makeText(this.display, com.baidu.hi.R.string.qr_diaplay_copy_success, Toast.LENGTH_LONG)
        .show();
    }
  }
}

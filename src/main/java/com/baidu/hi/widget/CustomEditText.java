/*
 * An editor that, when the send-on-Enter setting is on, rewrites the IME options so the keyboard's
 * Enter key offers its action instead of a newline. It also wraps the input connection so that a
 * one-character backward delete arrives as DEL key events, and so that exceptions from
 * finishComposingText are ignored.
 */
package com.baidu.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.baidu.hi.logic.SettingLogic;

public class CustomEditText extends CustomCopyEditText {
  public CustomEditText(Context context) {
    super(context);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    final InputConnection ic = super.onCreateInputConnection(outAttrs);
    if (SettingLogic.getInstance().isPressEnterSendMsg()) {
      int options = outAttrs.imeOptions;
      // Keeps only the action bits, dropping flags such as IME_FLAG_NO_ENTER_ACTION.
      int optionsWithoutFlags = options & EditorInfo.IME_MASK_ACTION;
      // The test is bitwise. IME_ACTION_DONE (6) shares a bit with IME_ACTION_SEND (4) and becomes
      // SEND, while IME_ACTION_GO (2) and IME_ACTION_UNSPECIFIED (0) are left as they are.
      if ((optionsWithoutFlags & EditorInfo.IME_ACTION_SEND) != 0) {

        //清除原有的action位并设置为IME_ACTION_SEND
        outAttrs.imeOptions = ((options & ~optionsWithoutFlags) | EditorInfo.IME_ACTION_SEND);
      }

      // Clearing this flag lets the IME show the editor action on its Enter key.
      if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
        //把IME_FLAG_NO_ENTER_ACTION位置为0
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
      }
    }
    return new InputConnectionWrapper(ic, true) {

      /**
       * 删除前一个字符时改为发送删除键事件
       */
      @Override
      public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Only a delete of exactly one character before the cursor, with none after it, is
        // converted. The result is true only if both the down and the up event were sent.
        if (beforeLength == 1 && afterLength == 0) {
          return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
              && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }

        return super.deleteSurroundingText(beforeLength, afterLength);

      }

      /**
       * 忽略finishComposingText抛出的异常
       *
       * @return Boolean
       */
      @Override
      public boolean finishComposingText() {
        try {
          return super.finishComposingText();
        } catch (RuntimeException exception) {
          return true;
        }
      }
    };
  }

  public CustomEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

}

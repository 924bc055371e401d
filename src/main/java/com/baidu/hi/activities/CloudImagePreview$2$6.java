/*
 * Back-key listener on the download-confirm dialog: on back it dismisses the dialog, sends to the
 * cancel handler and closes the activity, and since it returns false for every key the event is
 * still left unhandled.
 */
package com.baidu.hi.activities;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

class CloudImagePreview$2$6
  implements DialogInterface.OnKeyListener
{
  final CloudImagePreview$2 parent;
  final Handler cancelHandler;

  CloudImagePreview$2$6(CloudImagePreview$2 paramParent, Handler paramHandler)
  {
    this.parent = paramParent;
    this.cancelHandler = paramHandler;
  }

  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      dialog.dismiss();
      this.cancelHandler.sendMessage(new Message());
      this.parent.activity.finish();
    }
    return false;
  }
}

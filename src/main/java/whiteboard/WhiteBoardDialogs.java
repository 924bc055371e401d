/*
 * Keeps at most one of each of two whiteboard notice dialogs through static fields. Each show
 * method returns early while its field is set, builds a top dialog from application-context
 * strings, and installs a dismiss listener that clears the field so the notice can appear again.
 * dismissAll dismisses whichever dialogs exist, and their listeners then reset the fields.
 */
package whiteboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;

public class WhiteBoardDialogs {
    public static Dialog annotateNoticeDialog;
    public static Dialog receiveNoticeDialog;

    public static void dismissAll() {
        if (annotateNoticeDialog != null) {
            annotateNoticeDialog.dismiss();
        }
        if (receiveNoticeDialog != null) {
            receiveNoticeDialog.dismiss();
        }
    }

    public static void showAnnotateNotice() {
        if (annotateNoticeDialog != null) {
            return;
        }
        // Uses the application context, so strings resolve without an activity; if
        // showNullableTopDialog returns null, the field stays null and the next call tries again.
        Context context = HiApplication.context;
        String buttonText = context.getString(R.string.voip_e2e_ok);
        String viewText = context.getString(R.string.white_board_annotate_receive_notice);
        annotateNoticeDialog = DialogLogic.getInstance().showNullableTopDialog("", viewText, buttonText, null);
        if (annotateNoticeDialog != null) {
            // Without this listener the field would stay set and every later show call would
            // return early.
            annotateNoticeDialog.setOnDismissListener(dialogInterface -> WhiteBoardDialogs.onAnnotateDismissed(dialogInterface));
            annotateNoticeDialog.show();
        }
    }

    public static void showReceiveNotice() {
        if (receiveNoticeDialog != null) {
            return;
        }
        Context context = HiApplication.context;
        String buttonText = context.getString(R.string.voip_e2e_ok);
        String viewText = context.getString(R.string.white_board_receive_notice);
        receiveNoticeDialog = DialogLogic.getInstance().showNullableTopDialog("", viewText, buttonText, null);
        if (receiveNoticeDialog != null) {
            receiveNoticeDialog.setOnDismissListener(dialogInterface -> WhiteBoardDialogs.onReceiveDismissed(dialogInterface));
            receiveNoticeDialog.show();
        }
    }

    public static void onAnnotateDismissed(DialogInterface dialogInterface) {
        annotateNoticeDialog = null;
    }

    public static void onReceiveDismissed(DialogInterface dialogInterface) {
        receiveNoticeDialog = null;
    }
}

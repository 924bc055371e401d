/*
 * Shows a full-screen, non-cancelable processing dialog with a text message. showProcessingDialog
 * wraps its arguments in a ProcessingDialogTask and passes it to CommonUtils.runOnUiThread.
 * ProcessingDialog is a DialogFragment that inflates a host layout, centers its content and shows
 * the stored message. Once resumed, it hands the dialog's key events to a DialogKeyListener.
 */
package com.baidu.searchbox.aps.center.ui.detail;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.aps.base.utils.CommonUtils;
import com.baidu.searchbox.aps.base.utils.ResourceUtils;

public class DialogHelper {
    public static void showProcessingDialog(Activity activity, boolean state, String message) {
        // The caller's thread never touches the dialog; the activity, state flag and message are
        // all handed to the task.
        CommonUtils.runOnUiThread(new ProcessingDialogTask(activity, state, message));
    }

    public static class ProcessingDialog extends DialogFragment {
        public static final String TAG = "com.baidu.searchbox.plugins.kernels.KernelPluginView.ProcessingDialog";
        Activity activity;
        private String message;

        /**
         * A public no-argument constructor is required for the framework to re-create the
         * fragment. In that case, activity stays null.
         */
        public ProcessingDialog() {
        }

        public ProcessingDialog(Activity activity) {
            this.activity = activity;
        }

        /**
         * getString needs the fragment attached to an activity. Otherwise it throws
         * IllegalStateException.
         */
        public void setMessageResId(int resId) {
            message = getString(resId);
        }

        /**
         * The message is read only in onCreateView, so it must be set before the view is created
         * to appear.
         */
        public void setMessageText(String tips) {
            message = tips;
        }

        @Override
        public void onCreate(Bundle sis) {
            super.onCreate(sis);

            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
            // With cancelable false, back presses and outside touches do not dismiss the dialog
            // through the default handling.
            setCancelable(false);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle sis) {
            View view = inflater.inflate(
                    ResourceUtils.getHostLayoutId("aps_center_plugin_loading_layout")
                    , container, false);

            // Centering is applied only when the layout's root is a LinearLayout; other roots keep
            // their own gravity.
            if (view instanceof LinearLayout) {
                ((LinearLayout) view).setGravity(Gravity.CENTER);
            }

            TextView t = (TextView) view.findViewById(ResourceUtils.getHostIdId("aps_center_message"));
            // A null message shows empty text.
            t.setText(message);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The dialog exists by onResume, and each resume installs a fresh listener.
            getDialog().setOnKeyListener(new DialogKeyListener(this));
        }
    }
}

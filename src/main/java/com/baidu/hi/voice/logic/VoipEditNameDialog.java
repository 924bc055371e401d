/*
 * Shows a dialog for renaming the current call's conference and passes the typed name to
 * InCallPresenter. showEditDialog puts the default name and the current name into a new fragment's
 * arguments. onCreateDialog reads them back, uses the default name as the field's hint, and
 * prefills the field only with a custom current name. The commit handler compares the typed text
 * with both names before it renames. A rename reports "1" and a cancel reports "0" through
 * reportChoice, and every button path then dismisses the dialog.
 */
package com.baidu.hi.voice.logic;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.VoipFacade;

public class VoipEditNameDialog extends DialogFragment {

    public static final String TAG = "VoipEditNameDialog";
    public static final String ARG_NAME = "name";
    public static final String ARG_CURRENT_NAME = "current_name";
    /**
     * Assigned in onCreateDialog and read by onCommitClicked, so commit clicks depend on the
     * dialog having been created first.
     */
    public EditText nameEdit;

    private void onCancelClicked(View view) {
        // "0" marks a cancel. changeName sends "1" for a rename.
        reportChoice("0");
        dismiss();
    }

    private void onCommitClicked(String name, String currentName, View view) {
        Editable inputName = nameEdit.getText();
        // Typed text equal to the default name is not a change, e.g. default "Team" typed back as
        // "Team" closes with no rename and no report. When the current name is still the default,
        // an emptied field also closes with no change.
        if (TextUtils.equals(inputName, name)) {
            VoipFacade.logCallNotice(TAG, "名称未改变");
            dismiss();
        } else if (TextUtils.equals(currentName, name) && TextUtils.isEmpty(inputName)) {
            dismiss();
        } else {
            // All other input is applied as typed.
            changeName(inputName.toString());
            dismiss();
        }
    }

    public void changeName(String name) {
        // Sends the report before the name is handed to the presenter.
        reportChoice("1");
        InCallPresenter.getInstance().setConferenceName(name);
    }

    public final void reportChoice(String choice) {
        Call call = InCallPresenter.getInstance().getCall();
        // The report is keyed by the call id, so nothing is sent without an active call.
        if (call == null) {
            return;
        }
        long callId = call.getCallId();
        SoBigDataReport.builder("20003.9.41")
            .setAction("click")
            .addParam("id", String.valueOf(callId))
            .addParam("choose", choice)
            .send();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireActivity(), R.style.hi_dialog_style);
        dialog.setContentView(R.layout.edit_self_meeting_name_dialog);
        // Taps outside do not close the dialog, so the cancel and commit buttons stay the way to
        // close it from the dialog itself.
        dialog.setCanceledOnTouchOutside(false);
        // Keeps the soft keyboard open so the user can type as soon as the field takes focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Bundle bundle = getArguments();
        // Missing arguments fall back to empty strings, so the later comparisons never receive
        // null.
        String name = "", currentName = "";
        if (bundle != null) {
            name = bundle.getString(ARG_NAME, "");
            currentName = bundle.getString(ARG_CURRENT_NAME, "");
        }

        nameEdit = dialog.findViewById(R.id.edit_name);
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        TextView commit = dialog.findViewById(R.id.tv_commit);
        if (cancel != null) {
            cancel.setOnClickListener(this::onCancelClicked);
        }
        if (commit != null) {
            // Effectively final copies are needed for the lambda, because name and currentName can
            // be reassigned above.
            String finalName = name;
            String finalCurrentName = currentName;
            commit.setOnClickListener(view -> {
                onCommitClicked(finalName, finalCurrentName, view);
            });
        }
        nameEdit.setHint(name);
        // Prefills only a custom name. When the current name equals the default, the field stays
        // empty and the hint shows the default.
        if (!TextUtils.equals(currentName, name)) {
            nameEdit.setText(currentName);
        }
        nameEdit.requestFocus();
        return dialog;
    }

    public void showEditDialog(String name, String currentName) {
        // The dialog is attached to the top activity. If there is none, nothing is shown.
        FragmentActivity fragmentActivity = BaseActivity.getTopActivity();
        if (fragmentActivity == null) {
            return;
        }
        // A separate fragment is shown; the receiver only assembles its arguments.
        VoipEditNameDialog dialog = new VoipEditNameDialog();
        Bundle bundle = new Bundle();
        bundle.putString(VoipEditNameDialog.ARG_NAME, name);
        bundle.putString(VoipEditNameDialog.ARG_CURRENT_NAME, currentName);
        dialog.setArguments(bundle);
        dialog.show(fragmentActivity.getSupportFragmentManager(), TAG);
    }
}

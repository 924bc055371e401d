/*
 * Page where a user enters a conference id and a display name to join a meeting. As the user
 * types, the id field is regrouped into spaced blocks of digits, but the value passed on has the
 * spaces stripped. On confirm, a logged-in, enabled user joins at once through
 * AnonymousJoinConfLogic while a progress dialog shows. Anyone else is sent to the verification
 * page with the id and name. The confirm button is enabled only while both fields are non-empty.
 */
package com.baidu.hi.logic.anonymous;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.entity.User;
import com.baidu.hi.ui.BaseFragment;

import account2.AccountManager2;

import app.booking.BookingMeetingLogic;

public class LoginJoinConfFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    public static final String TAG = "LoginJoinConfFragment";

    public TextView confirmButton;
    public LoginDelegate loginDelegate;
    public Login loginActivity;

    public EditText confIdInput;
    public EditText usernameInput;
    /**
     * Stays null until the first showProgress, which creates it; dismissProgress checks for that.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a Login activity, or the cast fails. loginDelegate is set only when an
        // activity is attached, and onClick relies on it being set.
        loginActivity = (Login) getActivity();
        if (loginActivity != null) {
            loginDelegate = (LoginDelegate) loginActivity.getLoginDelegate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_join_conf, container, false);
        TextView join = view.findViewById(R.ViewIds.join);
        join.setOnClickListener(this);

        confirmButton = view.findViewById(R.ViewIds.tvConfirm);
        confirmButton.setOnClickListener(this);
        confIdInput = view.findViewById(R.ViewIds.conf_id);
        usernameInput = view.findViewById(R.ViewIds.conf_username);
        // The name is prefilled with the device brand before the watchers are attached, so this
        // fill does not trigger them.
        usernameInput.setText(Build.BRAND);

        // One watcher serves both fields. onTextChanged reformats only while the id field has
        // focus, and afterTextChanged re-checks both fields.
        usernameInput.addTextChangedListener(this);
        confIdInput.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes, the id kept on the shared logic object is restored. The
        // watcher is attached by then, so this also updates the confirm button.
        confIdInput.setText(AnonymousJoinConfLogic.getInstance().getConfId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.ViewIds.join) {
            loginDelegate.switchFragment(TAG, false, false);
        } else if (id == R.ViewIds.tvConfirm) {
            User user = AccountManager2.getInstance().getNowUser();
            // The spaceless id and the name are stored on the shared logic object before the
            // branch, so they are set on either path.
            AnonymousJoinConfLogic.getInstance().setConfId(getFormattedConfId());
            AnonymousJoinConfLogic.getInstance().setAccount(usernameInput.getText().toString());
            // Only a user who exists, is enabled and has isLogin equal to 1 joins directly, marked
            // as authorized. The progress dialog stays up until the meeting query finishes or
            // fails.
            if (user != null && user.isEnabled() && user.isLogin == 1) {
                showProgress(getString(R.string.loading));
                AnonymousJoinConfLogic.getInstance().setAuthorized(true);
                AnonymousJoinConfLogic.getInstance().joinConference(
                        new BookingMeetingLogic.MeetingQueryListener() {
                            @Override
                            public void queryMeetingFinish() {
                                dismissProgress();
                            }

                            @Override
                            public void queryMeetingFailed() {
                                dismissProgress();
                            }
                        }
                );
            } else {
                // Otherwise the verify page receives the same spaceless id and the typed name.
                loginDelegate.showJoinConfVerify(getFormattedConfId(), usernameInput.getText().toString());
            }
        }
    }

    /**
     * Drops every space and keeps all other characters, so "123 456 789" gives "123456789" and an
     * empty field gives an empty string.
     */
    public final String getFormattedConfId() {
        Editable confId = confIdInput.getText();
        StringBuilder formattedConfId = new StringBuilder();
        for (int i = 0; i < confId.length(); ++i) {
            if (confId.charAt(i) == ' ') {
                continue;
            }
            formattedConfId.append(confId.charAt(i));
        }
        return formattedConfId.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips changes made while the id field lacks focus, such as edits in the name field or
        // programmatic fills.
        if (!confIdInput.isFocused()) {
            return;
        }

        if (s == null || s.length() == 0) {
            return;
        }

        // Groups the conference id with spaces after the third and sixth digit
        StringBuilder formatConfId = new StringBuilder();
        // Spaces are kept only at indexes 3 and 7, where the grouping places them, and are dropped
        // anywhere else. When the built text reaches length 4 or 8 with a digit last, a space is
        // inserted before that digit. Typing "123456789" gives "123 4" at the fourth digit, "123
        // 456 7" at the seventh, and ends as "123 456 789".
        for (int i = 0; i < s.length(); ++i) {
            if (i != 3 && i != 7 && s.charAt(i) == ' ') {
                continue;
            }

            formatConfId.append(s.charAt(i));

            if (formatConfId.length() == 4 || formatConfId.length() == 8) {
                if (formatConfId.charAt(formatConfId.length() - 1) != ' ') {
                    formatConfId.insert(formatConfId.length() - 1, ' ');
                }
            }
        }

        String formatConfIdStr = formatConfId.toString();
        // setText calls this method again. Writing back only when the text changed stops that
        // loop, because a second pass over "123 456 789" yields the same string.
        if (!formatConfIdStr.equals(s.toString())) {
            confIdInput.setText(formatConfIdStr);
            int len = formatConfId.length();
            // The caret moves to the end, capped at 11, which is the length of a nine-digit id
            // split into three groups.
            if (len > 11) {
                len = 11;
            }
            confIdInput.setSelection(len);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits in either field. It reads both fields directly, so s is not used.
        boolean confIdEditFilled = confIdInput.getText().toString().length() > 0;
        boolean usernameEditFilled = usernameInput.getText().toString().length() > 0;
        confirmButton.setEnabled(confIdEditFilled && usernameEditFilled);
    }

    public final void showProgress(String tips) {
        // The dialog is built once with the current context and then reused; later calls only
        // change its message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(tips);
        progressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

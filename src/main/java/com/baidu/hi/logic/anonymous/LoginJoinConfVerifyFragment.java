/*
 * Verification page for joining a conference by phone. The user picks an area code, enters a phone
 * number, requests an SMS code and submits it, and both requests require the policy checkbox.
 * Sending calls AnonymousJoinConfLogic.checkMobile; on success, a 60-second countdown keeps the
 * send button disabled. Submitting calls smsLogin with the typed code, the token held on that
 * shared logic object, the phone number and the area code. The page removes itself through the
 * login delegate after verification, on a failed meeting query, from its close buttons, or when a
 * CloseVerifyOtto event arrives on the bus, which it joins in onCreate and leaves in onDestroy.
 */
package com.baidu.hi.logic.anonymous;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.CountrySelectActivity;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import app.booking.BookingMeetingLogic;

public class LoginJoinConfVerifyFragment extends Fragment implements View.OnClickListener, TextWatcher {

    public static final String TAG = "LoginJoinConfVerifyFragment";

    /**
     * Taken from the host Login activity in onCreate. Every way of closing this page goes through
     * it.
     */
    public LoginDelegate loginDelegate;

    public Login loginActivity;
    public TextView areaCodeView;
    public EditText phoneInput;
    public EditText codeInput;
    public TextView sendCodeButton;
    public TextView confirmButton;
    public ProgressDialog progressDialog;

    /**
     * Rebuilt on every send. onDestroy cancels it so that no tick touches the views after the page
     * is gone.
     */
    public CountDownTimer resendTimer;

    public CheckBox policyCheck;

    /**
     * True from the first countdown tick until onFinish. While it is set, afterTextChanged keeps
     * the send button disabled.
     */
    public boolean resending = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a Login activity, or the cast fails. The delegate is set only when an
        // activity is attached.
        loginActivity = (Login) getActivity();
        if (loginActivity != null) {
            loginDelegate = (LoginDelegate) loginActivity.getLoginDelegate();
        }
        // Registering on the bus lets close receive CloseVerifyOtto; onDestroy undoes it.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_join_conf_verify, container, false);
        TextView close = view.findViewById(R.ViewIds.close);
        close.setOnClickListener(this);
        TextView joinByLogin = view.findViewById(R.ViewIds.join_by_login);
        joinByLogin.setOnClickListener(this);
        LinearLayout areaCodeLayout = view.findViewById(R.ViewIds.llAreaCode);
        areaCodeLayout.setOnClickListener(this);
        areaCodeView = view.findViewById(R.ViewIds.tvAreaCode);
        policyCheck = view.findViewById(R.ViewIds.policy_check);

        // 输入视图
        phoneInput = view.findViewById(R.ViewIds.etPhone);
        codeInput = view.findViewById(R.ViewIds.tvVerifyCode);
        // Both inputs share afterTextChanged. The phone field controls the send button, and both
        // fields together control the confirm button.
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);

        // 确认按钮
        confirmButton = view.findViewById(R.ViewIds.tvConfirm);
        confirmButton.setOnClickListener(this);
        // 获取短信按钮
        sendCodeButton = view.findViewById(R.ViewIds.sendCode);
        sendCodeButton.setOnClickListener(this);

        TextView policyView = view.findViewById(R.ViewIds.policy);
        policyView.setText(buildAgreementText());
        // LinkMovementMethod is needed so that taps on the ClickableSpans in the agreement text
        // reach their onClick.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    /**
     * Builds the text as tips, privacy policy, connector, user agreement, and makes the two link
     * parts clickable. Each span runs from where its part starts to the builder's current end. For
     * example, with a 5-character tips string and a 4-character policy string, the first span
     * covers [5, 9). The agreement's start position is saved before the agreement is appended.
     */
    public final CharSequence buildAgreementText() {
        final String agreeTips = getString(R.string.login_join_agree_tips);
        final String priPolicy = getString(R.string.info_flow_privacy_policy);
        final String agreeAnd = getString(R.string.login_join_agree_and);
        final String userAgreement = getString(R.string.info_flow_user_agreement);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(agreeTips).append(priPolicy);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FragmentActivity activity = getActivity();
                // Opens the page only while the fragment has an activity; a tap after detaching
                // does nothing.
                if (activity != null) {
                    Utils.openInBrowser(activity, AccountWebPages.getPrivacyPolicyLink(activity));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both links are drawn in color C7_11 without the default underline.
                ds.setColor(getResources().getColor(R.color.C7_11, null));
                ds.setUnderlineText(false);
            }
        }, agreeTips.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(agreeAnd);
        int userAgreementPos = builder.length();
        builder.append(userAgreement);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Utils.openInBrowser(activity, AccountWebPages.getUserAgreementLink(activity));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.C7_11, null));
                ds.setUnderlineText(false);
            }
        }, userAgreementPos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.ViewIds.close:
                // Removes this page through the delegate by its TAG.
                loginDelegate.removeOrHideFragment(TAG, true);
                break;

            // 切换到加入会议
            case R.ViewIds.join_by_login:
                // Removes this page first, then asks the delegate to switch to the conference-id
                // page.
                loginDelegate.removeOrHideFragment(TAG, true);
                loginDelegate.switchFragment(LoginJoinConfFragment.TAG, false, false);
                break;

            // 切换区号
            case R.ViewIds.llAreaCode:
                // The chosen code replaces the displayed area code, which the send and submit
                // requests read later. On failure the displayed code stays and only an error is
                // logged.
                CountrySelectActivity.selectCountryCode(loginActivity, new CountrySelectActivity.CountrySelectCallback() {
                    @Override
                    public void onSuccess(String code) {
                        LogUtil.d(TAG, "mAreaCode:" + code);
                        areaCodeView.setText(code);
                    }

                    @Override
                    public void onFail() {
                        LogUtil.e(TAG, "mAreaCode: error");
                    }
                });
                break;

            // 打开隐私政策
            case R.ViewIds.policy:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AccountWebPages.openPrivacyPolicy(activity);
                }
                break;

            // 发送验证码
            case R.ViewIds.sendCode:
                // If the policy box is not ticked, a toast is shown and no code is requested.
                if (!policyCheck.isChecked()) {
                    Utils.postShortToastRes(R.string.need_read_privacy);
                    return;
                }
                sendVerifyCode();
                break;

            // 确认
            case R.ViewIds.tvConfirm:
                // The keyboard is hidden before the policy check, so it closes even when that
                // check stops the submit.
                Context context = getContext();
                if (context != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(codeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                if (!policyCheck.isChecked()) {
                    Utils.postShortToastRes(R.string.need_read_privacy);
                    return;
                }
                submitVerifyCode();
                break;
            default:;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both flags read the fields directly, so an edit in either field updates the confirm
        // button.
        boolean isPhoneEdit = phoneInput.getText().toString().length() > 0;
        boolean isVerifyCode = codeInput.getText().toString().length() > 0;

        // The send button is re-evaluated only on phone edits and stays disabled while a countdown
        // runs. For example, clearing and retyping the number mid-countdown leaves it disabled.
        if (s == phoneInput.getEditableText()) {
            String text = phoneInput.getText().toString();
            sendCodeButton.setEnabled(text.length() > 0 && !resending);
        }
        confirmButton.setEnabled(isPhoneEdit && isVerifyCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it cannot update the views after destruction.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    public final void sendVerifyCode() {
        // A new 60 s timer with 1 s ticks is built on every send. It only starts once checkMobile
        // succeeds while the page is still attached, so after an error, or on a page already
        // closed, the button stays usable. Each tick shows the remaining whole seconds and sets
        // resending.
        resendTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(getString(R.string.login_resend, millisUntilFinished / 1000));
                resending = true;
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(getString(R.string.login_send_code));
                sendCodeButton.setEnabled(true);
                resending = false;
            }
        };

        showProgress(getString(R.string.loading));
        // The phone number and area code are trimmed of surrounding whitespace before being sent.
        String phone = phoneInput.getText().toString().trim();
        String country = areaCodeView.getText().toString().trim();
        // The progress dialog is dismissed on either outcome; the error code is not shown to the
        // user.
        AnonymousJoinConfLogic.getInstance().checkMobile(phone, country, new AnonymousJoinConfLogic.SendCodeCallback() {
            @Override
            public void onSuccess(String msg) {
                if (isAdded()) {
                    resendTimer.start();
                }
                dismissProgress();
            }

            @Override
            public void onError(int code) {
                dismissProgress();
            }
        });
    }

    /**
     * Submits the trimmed code, phone number and area code, together with whatever token
     * AnonymousJoinConfLogic holds at this moment.
     */
    public final void submitVerifyCode() {
        showProgress(getString(R.string.loading));
        String verifyCode = codeInput.getText().toString().trim();
        String mobileToken = AnonymousJoinConfLogic.getInstance().token;
        String phone = phoneInput.getText().toString().trim();
        String country = areaCodeView.getText().toString().trim();
        // Two listeners split the outcomes. A verified code removes the page but leaves the
        // progress dialog up until the meeting-query listener dismisses it. A verification error
        // only dismisses the dialog, so the user stays on the page and can retry.
        AnonymousJoinConfLogic.getInstance().smsLogin(verifyCode, mobileToken, phone, country, new AnonymousJoinConfLogic.VerifyCodeCallback() {
            @Override
            public void onVerified(VerifyCodeResponse.VerifyCodeData data) {
                loginDelegate.removeOrHideFragment(TAG, true);
            }

            @Override
            public void onError(int code) {
                dismissProgress();
            }
        }, new BookingMeetingLogic.MeetingQueryListener() {
            @Override
            public void queryMeetingFinish() {
                dismissProgress();
            }

            @Override
            public void queryMeetingFailed() {
                // A failed meeting query removes this page as well as dismissing the dialog.
                loginDelegate.removeOrHideFragment(TAG, true);
                dismissProgress();
            }
        });
    }

    public final void showProgress(String tips) {
        // The dialog is created once with the current context and reused; each call only sets the
        // message and shows it.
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

    /**
     * Bus subscriber: a CloseVerifyOtto posted while this page is registered removes the page
     * through the delegate.
     */
    @Subscribe
    public void close(CloseVerifyOtto closeVerifyOtto) {
        loginDelegate.removeOrHideFragment(TAG, true);
    }
}

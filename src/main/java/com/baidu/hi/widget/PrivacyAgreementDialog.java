/*
 * Acts as one privacy prompt by coordinating three dialogs built through DialogLogic; its own
 * window is never shown. Construction builds a guide dialog and an agreement dialog whose WebView
 * starts loading the mobile agreement page. show() displays the guide, and the guide's left action
 * opens the agreement dialog and lazily creates the disagree dialog. In the agreement dialog, the
 * right action uploads acceptance and asks the presenter to dismiss; the left action shows the
 * disagree dialog, which either closes the app or returns to the agreement. isShowing and dismiss
 * cover all three dialogs, so callers can treat them as one.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.utils.AccountWebPages;

import app.main.MainActivityDialogPresenter;

public class PrivacyAgreementDialog extends Dialog {
    public final BaseActivity activity;
    /**
     * Null until the first showOpDialog call creates it; before then showDisagreeDialog does
     * nothing.
     */
    public Dialog disagreeDialog;
    /**
     * Created on the first page-load error and reused for every later one.
     */
    public TextView errorView;
    public Dialog guideDialog;
    public Dialog opDialog;
    public final MainActivityDialogPresenter callback;
    /**
     * Set in createOpDialog; the exit and agree actions destroy it, so it must not be used after
     * either runs.
     */
    public RoundCornerWebView webView;


    public PrivacyAgreementDialog(@NonNull BaseActivity activity, MainActivityDialogPresenter callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        // createGuideDialog ends by calling createOpDialog, so the agreement page is already
        // loading before show() is called.
        createGuideDialog();
    }

    public final void createDisagreeDialog() {
        // Returns early when the dialog already exists, because showOpDialog calls this on every
        // display.
        if (disagreeDialog != null) {
            return;
        }
        final DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                // The WebView is destroyed before the application is closed.
                webView.destroy();
                BaseActivity.closeApplication();
                return true;
            }

            @Override
            public boolean rightLogic() {
                // Hides the disagree dialog before the agreement dialog is shown again, so the two
                // are not stacked.
                if (disagreeDialog != null && disagreeDialog.isShowing()) {
                    disagreeDialog.dismiss();
                }
                showOpDialog();
                return true;
            }
        };

        disagreeDialog = DialogLogic.getInstance().createDialogNoShow(activity, null,
                activity.getString(R.string.user_privacy_guide_disagree_hi2),
                buildColoredText(R.string.user_privacy_click_exit, R.color.L_5),
                buildColoredText(R.string.user_privacy_click_review, R.color.C_7), listener);
        // Not cancelable, so the back key cannot close it without a choice being made.
        disagreeDialog.setCancelable(false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void createOpDialog() {
        if (opDialog != null) {
            return;
        }
        final String title = activity.getString(R.string.user_privacy_op_disagree);
        opDialog = DialogLogic.getInstance().createDialogNoShow(
                activity,
                null,
                null,
                title,
                buildColoredText(R.string.agree, R.color.C_7),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        showDisagreeDialog();
                        if (webView != null) {
                            // Points the WebView back at the agreement URL while the disagree
                            // dialog is up, so a fresh page is ready if the user returns.
                            webView.loadUrl(AccountWebPages.getMobileAgreementUrl(activity));
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        // Order on agreement: release the WebView, record acceptance, then let the
                        // presenter dismiss everything.
                        webView.destroy();
                        SettingLogic.getInstance().uploadPrivacyAgreement();
                        callback.dismissPrivacyDialog();
                        return true;
                    }
                }
        );
        opDialog.setCancelable(false);

        final ViewStub webviewStub = opDialog.findViewById(R.id.dialog_webview_stub);
        // A ViewStub loses its parent once inflated and cannot be inflated twice, so the check
        // stops a second inflation.
        if (webviewStub.getParent() != null) {
            webviewStub.inflate();
        }
        final ViewGroup layout = opDialog.findViewById(R.id.dialog_webview_layout);
        // The plain message view is hidden because the WebView takes its place.
        opDialog.findViewById(R.id.dialog_msg).setVisibility(View.GONE);

        webView = opDialog.findViewById(R.id.dialog_webview);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error, loading stops and the WebView is swapped for a tap-to-retry
                // text view.
                view.stopLoading();
                if (errorView == null) {
                    errorView = new TextView(layout.getContext());
                    errorView.setGravity(Gravity.CENTER);
                    errorView.setText(R.string.user_privacy_click_to_retry);
                    errorView.setTextColor(activity.getResources().getColor(com.baidu.hi.R.color.L_1, null));
                    final TextView cancelBtn = opDialog.findViewById(R.id.dialog_left_bt);
                    // Matches the left button's text size; getTextSize returns pixels, hence
                    // COMPLEX_UNIT_PX.
                    final float textSize = cancelBtn.getTextSize();
                    errorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    errorView.setOnClickListener(v -> {
                        // Retrying reloads the page and swaps the views back; if the reload fails
                        // too, this callback hides the WebView again.
                        webView.reload();
                        errorView.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    });
                    layout.addView(errorView);
                    // The layout params are read after addView, which is what gives the view its
                    // params; they are then widened to fill the container.
                    final ViewGroup.LayoutParams lp = errorView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);

            }
        });


        webView.loadUrl(AccountWebPages.getMobileAgreementUrl(activity));
        webView.setHorizontalScrollBarEnabled(true);
        final WebSettings setting = webView.getSettings();
        // with no cache
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // set java scripts enabled
        setting.setJavaScriptEnabled(true);
    }


    /**
     * Wraps the whole resource string in one foreground-color span; EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge uncolored.
     */
    public final CharSequence buildColoredText(@StringRes int textId, @ColorRes int colorId) {
        final String text = activity.getString(textId);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        final ForegroundColorSpan span = new ForegroundColorSpan(activity.getResources().getColor(colorId, null));
        builder.setSpan(span, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public void showOpDialog() {
        if (opDialog != null && !opDialog.isShowing()) {
            opDialog.show();
        }
        // Runs after the agreement dialog is shown, so the disagree dialog exists before that
        // dialog's left action can ask for it.
        createDisagreeDialog();
    }

    @Override
    public void dismiss() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
        }

        if (opDialog != null && opDialog.isShowing()) {
            opDialog.dismiss();
        }

        if (disagreeDialog != null && disagreeDialog.isShowing()) {
            disagreeDialog.dismiss();
        }
    }

    public void showDisagreeDialog() {
        if (disagreeDialog != null && !disagreeDialog.isShowing()) {
            disagreeDialog.show();
        }
    }

    public final void createGuideDialog() {

        final DialogLogic.DialogListener listener = new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                showOpDialog();
                return true;
            }

            @Override
            public boolean rightLogic() {
                return false;
            }
        };

        // Built with no right-button text, so the left action, which opens the agreement dialog,
        // is the guide's way forward.
        guideDialog = DialogLogic.getInstance().createDialogNoShow(activity, null,
                activity.getString(R.string.user_privacy_guide_hi),
                buildColoredText(R.string.user_privacy_click_check_policy, R.color.C_7), null, listener);
        guideDialog.setCancelable(false);

        createOpDialog();
    }

    @Override
    public boolean isShowing() {
        return (guideDialog != null && guideDialog.isShowing())
                || (opDialog != null && opDialog.isShowing())
                || (disagreeDialog != null && disagreeDialog.isShowing());
    }

    @Override
    public void show() {
        if (guideDialog != null) {
            guideDialog.show();
        }
    }
}

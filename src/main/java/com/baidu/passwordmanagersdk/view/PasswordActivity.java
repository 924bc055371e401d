/*
 * Runs a hub screen from which the user opens the email password (decrypted on demand) or the
 * Wi-Fi password screen, or reaches popups for a random password and for PIN sync. onCreate
 * registers with EventBus2 and sends request 2. Replies reach onMessage and are handled on the UI
 * thread by handleResult, which chains more PageTracker calls (request 3, submit,
 * openPasswordDetail, finishFlow) and sets the sync and detail panels through refreshLayoutState.
 * Tapping the email row checks the secret key and PIN on a worker thread, then sends request 4 and
 * runs PasswordDecryptor, opening ConfigDoneActivity on success. All five popups share the one
 * dialog field, so a new popup is refused while another is showing.
 */
package com.baidu.passwordmanagersdk.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.passwordmanagersdk.R;
import com.baidu.passwordmanagersdk.util.EnumType;

import java.util.List;

import newhome.AccountManager;
import newhome.AppLogger;
import com.baidu.hi.email.store.EmailAccount;
import app.events2.EventBus2;
import newhome.MessageListener;
import newhome.PageTracker;
import newhome.PasswordDecryptor;
import newhome.PrefsStore;

public class PasswordActivity extends AppCompatActivity implements MessageListener{
    public static final String TAG ="PasswordActivity";
    public RelativeLayout emailLayout;
    public RelativeLayout wifiLayout;
    public LinearLayout loadingBar;
    /**
     * Shared by every popup method. Each one returns early while this dialog is showing and
     * replaces the field otherwise, so it always refers to the most recently built popup.
     */
    public Dialog dialog;
    public RelativeLayout synPinLayout;
    public RelativeLayout detailLayout;
    public TextView emailNumText;
    public TextView detailInformation;
    public TextView synPinInformation;
    public ImageView backButtonImage;
    /**
     * Blocks repeated taps on the email row while a check or decrypt is running. Every failure
     * path clears it on the UI thread; on success it stays set because the activity finishes.
     */
    public boolean decrypting = false;
    /**
     * Filled by updateEmailNum with the first account's display name and passed to
     * openPasswordDetail for message 101. It stays "" until updateEmailNum finds at least one
     * account.
     */
    public String emailAddress ="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        EventBus2.getInstance().register(this);
        PageTracker.sendRequest(this, 2,null);
        initView();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.instance.reset();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onMessage(final int msg, final int result) {
        // Same hop as in LoadingActivity: handleResult changes views and dialogs, so it runs on
        // the main thread.
        runOnUiThread(() -> handleResult(msg, result));
    }

    private void initView(){
        emailLayout = (RelativeLayout) findViewById(R.id.email_layout);
        wifiLayout = (RelativeLayout) findViewById(R.id.wifi_layout);
        backButtonImage = (ImageView) findViewById(R.id.back_button_image);
        detailInformation = (TextView) findViewById(R.id.detail_information);
        emailNumText = (TextView) findViewById(R.id.email_num_tv);
        detailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
        synPinLayout = (RelativeLayout) findViewById(R.id.synPin_layout);
        loadingBar = findViewById(R.id.loading_bar);

        // Precondition: this prompt string must contain both the random-password label and the
        // email-config label, because their indexOf results are used as span starts without a -1
        // check.
        String fullText = getString(R.string.bpit_password_toolbox_prompta);
        SpannableString spannableString = new SpannableString(fullText);
        // Opens the random-password popup. updateDrawState colours the link link_blue and turns
        // off the underline so it reads as inline text.
        ClickableSpan randomSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                showRandomPopup();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(PasswordActivity.this, R.color.link_blue));
                ds.setUnderlineText(false);
            }
        };
        // Unlike the random link, this one leaves the hub for ConfigActivity and finishes it.
        ClickableSpan configSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(PasswordActivity.this, ConfigActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getColor(R.color.link_blue));
                ds.setUnderlineText(false);
            }
        };

        String randomText = getString(R.string.bpit_random_password);
        String configText = getString(R.string.bpit_email_config);
        int randomIndex = fullText.indexOf(randomText);
        // SPAN_EXCLUSIVE_EXCLUSIVE stops the link from spreading to text inserted at either edge.
        // Example: a label of length 4 found at 10 is linked over [10, 14).
        spannableString.setSpan(randomSpan, randomIndex, randomIndex + randomText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int configIndex = fullText.indexOf(configText);
        spannableString.setSpan(configSpan, configIndex, configIndex + configText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        detailInformation.setText(spannableString);
        // LinkMovementMethod makes the ClickableSpans react to taps, and the transparent highlight
        // removes the press tint.
        detailInformation.setMovementMethod(LinkMovementMethod.getInstance());
        detailInformation.setHighlightColor(Color.TRANSPARENT);

        synPinInformation = (TextView) findViewById(R.id.synPin_information);
        fullText = getString(R.string.bpit_password_toolbox_promptb);
        String targetString = getString(R.string.bpit_sync);
        // The link goes on the second occurrence of the sync text
        int startIndex = fullText.indexOf(targetString);
        // If the label starts at 4 and has length 2, the second search begins at 6. If the label
        // occurs once or not at all, synIndex is -1 and the text is shown with no link.
        int synIndex = fullText.indexOf(targetString, startIndex + targetString.length());
        spannableString = new SpannableString(fullText);
        if(synIndex !=-1){
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showSyncPinPopup();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(PasswordActivity.this, R.color.link_blue));
                    ds.setUnderlineText(false);
                }
            };
            spannableString.setSpan(clickableSpan, synIndex, synIndex + targetString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        synPinInformation.setMovementMethod(LinkMovementMethod.getInstance());
        synPinInformation.setHighlightColor(Color.TRANSPARENT);
        synPinInformation.setText(spannableString);

        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Taps while a decrypt is already under way are dropped. The click runs on the UI thread,
        // so the loading bar shows at once.
        emailLayout.setOnClickListener(v -> {
            if(decrypting){
                return;
            }
            decrypting = true;
            runOnUiThread( () -> showLoading());

            // The key and PIN checks and request 4 run on a new thread after a 100 ms pause; an
            // interrupt only shortens the pause. Each branch goes back to the UI thread before
            // touching views.
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                String secretKey = AccountManager.instance.getSecretKey();
                String pinCode = PrefsStore.getInstance(PasswordActivity.this).getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");

                // Branch order decides the popup. When both are empty, or only the secret key is
                // empty, the random-password popup is offered. Only when a key exists but the PIN
                // is missing does the PIN sync popup appear. Every branch hides loading and clears
                // decrypting.
                if (TextUtils.isEmpty(pinCode) && TextUtils.isEmpty(secretKey)) {
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.instance.log(TAG, "pinCode and secretKeyNew are null");
                        showRandomPopup();
                        decrypting = false;
                    });
                } else if (TextUtils.isEmpty(secretKey)) {
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.instance.log(TAG, "secretKeyNew is null");
                        showRandomPopup();
                        decrypting = false;
                    });
                } else if (TextUtils.isEmpty(pinCode)) {
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.instance.log(TAG, "pinCode is null");
                        showSyncPinPopup();
                        decrypting = false;
                    });
                } else {
                AppLogger.instance.log(TAG, "Try to decrypt");
                // Inside the lambda, this still means the activity. The reply is checked with the
                // same rules as in LoadingActivity, but failures show the missing-password popup
                // and keep the user on this screen.
                PageTracker.sendRequest(this, 4, (userName, email, encryptedPassword) -> runOnUiThread(() -> {
                    if (TextUtils.isEmpty(encryptedPassword) || "null".equalsIgnoreCase(encryptedPassword.trim())) {
                        hideLoading();
                        decrypting = false;
                        showMissingPasswordPopup();
                        AppLogger.instance.log(TAG, "Failed decryption attempt: encryptedPassword empty");
                        return;
                    }

                    // A null result from a thrown exception is caught by the same empty, "null"
                    // and "error" check as a bad decrypt.
                    String plainPassword = decryptPassword(userName, encryptedPassword);
                    if (TextUtils.isEmpty(plainPassword) || "null".equalsIgnoreCase(plainPassword.trim()) || "error".equalsIgnoreCase(plainPassword.trim())) {
                        hideLoading();
                        decrypting = false;
                        showMissingPasswordPopup();
                        AppLogger.instance.log(TAG, "Failed decryption attempt");
                        return;
                    }

                    AppLogger.instance.log(TAG, "Successful decryption attempt");
                    runOnUiThread(() -> {
                        Intent intent = new Intent(PasswordActivity.this, ConfigDoneActivity.class);
                        intent.putExtra("emailAddress", email);
                        intent.putExtra("userName", userName);
                        intent.putExtra("plainPassword", plainPassword);
                        startActivity(intent);
                        finish();
                    });
                }));
                }
            }).start();
        });
        // The Wi-Fi screen opens without finishing this one, so Back returns to the hub.
        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordActivity.this, WifiPasswordActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Reads the accounts on the UI thread, keeps the first account's display name for message 101,
     * and shows the account count, or 0 when the list is null.
     */
    public void updateEmailNum(){
        runOnUiThread(() -> {
            List<EmailAccount> accounts = AccountManager.instance.getEmailAccounts();
            if(accounts!=null &&!accounts.isEmpty()){
                emailAddress = accounts.get(0).getDisplayName();
            }
            emailNumText.setText(String.valueOf(accounts != null ? accounts.size() : 0));
        });

    }
    /**
     * Handles messages 100, 101, 104, 105, 106 and 107 and ignores the rest. For 100, 101 and 104,
     * any result other than 200 hides loading and opens TimeoutActivity on top of the hub.
     */
    private void handleResult(final int msg,final int result){
        switch (msg){
            case 104:
                if(result!=200){
                    hideLoading();
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }else {
                    // On 200, message 104 continues by submitting EnumType.normalResetPin.
                    PageTracker.submit(this,EnumType.normalResetPin);
                }
                break;
            case 101:
                if(result!=200){
                    hideLoading();
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }else {
                    PageTracker.openPasswordDetail(this,emailAddress);
                }
                break;
            case 100:
                if (result == 200) {
                    // Result 200 sends request 3. Any other result also deletes the stored PIN, so
                    // the next refreshLayoutState or email tap treats the PIN as missing.
                    PageTracker.sendRequest(this, 3, null);
                } else {
                    hideLoading();
                    PrefsStore prefs = PrefsStore.getInstance(this);
                    prefs.remove("com_baidu_passwordmanagersdk_plaintext_pinCode");
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }
                break;
            case 107:
                if (result == 200) {
                    // Message 107 acts only on 200, by showing loading and calling finishFlow;
                    // other results are ignored.
                    showLoading();
                    PageTracker.finishFlow(this);
                }
                break;
            case 106:
                if(result == 200){
                    hideLoading();
                    // On success both prompt panels are hidden and the success popup is shown,
                    // unless another popup is still up.
                    detailLayout.setVisibility(View.GONE);
                    synPinLayout.setVisibility(View.GONE);
                    showSyncPinSuccessPopup();
                }
                break;
            case 105:
                // Message 105 re-evaluates the panels from the current key and PIN, whatever the
                // result.
                refreshLayoutState();
                break;
            default:
                break;
        }
    }
    private void showLoading(){
        loadingBar.setVisibility(View.VISIBLE);
    }
    private void hideLoading(){
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Refuses to open while any popup is showing. The dialog gets a rounded background of radius
     * 50 and closes on an outside tap. The email line shows the first account's display name, or
     * fixed placeholder text when there are no accounts. The random button shows loading, calls
     * finishFlow and closes the dialog.
     */
    private void showRandomPopup() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_random);
        GradientDrawable roundBackground = new GradientDrawable();
        roundBackground.setCornerRadius(50f);
        roundBackground.setColor(getResources().getColor(R.color.popups_background));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(roundBackground);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout backButton = (RelativeLayout) dialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout randomButton = (RelativeLayout) dialog.findViewById(R.id.random_bt);
        TextView emailText = (TextView) dialog.findViewById(R.id.bpit_email_text);
        List<EmailAccount> accounts = AccountManager.instance.getEmailAccounts();
        if(accounts!=null && !accounts.isEmpty()){
            emailText.setText(accounts.get(0).getDisplayName());
        }else {
            emailText.setText("暂无邮箱");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                PageTracker.finishFlow(PasswordActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Built the same way as the random popup, and its random button also calls finishFlow. It is
     * opened from the sync popup's random option, which clears dialog first so the showing check
     * lets it through.
     */
    private void showSyncPinRiskPopup() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin_risk);
        GradientDrawable roundBackground = new GradientDrawable();
        roundBackground.setCornerRadius(50f);
        roundBackground.setColor(getResources().getColor(R.color.popups_background));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(roundBackground);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout backButton = (RelativeLayout) dialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout randomButton = (RelativeLayout) dialog.findViewById(R.id.random_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                PageTracker.finishFlow(PasswordActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Offers three exits: back closes the popup, scan code restarts the sync and leaves the hub,
     * and the random option swaps this popup for the risk popup.
     */
    public final void showSyncPinPopup(){
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin);
        GradientDrawable roundBackground = new GradientDrawable();
        roundBackground.setCornerRadius(50f);
        roundBackground.setColor(getResources().getColor(R.color.popups_background));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(roundBackground);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout backButton = (RelativeLayout) dialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout scanCodeButton = (RelativeLayout) dialog.findViewById(R.id.bpit_scan_code_bt);
        LinearLayout randomButton = (LinearLayout) dialog.findViewById(R.id.bpit_password_random_bt);
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the field after dismissing hands dialog over to showSyncPinRiskPopup,
                // which then stores its own popup there.
                dialog = null;
                showSyncPinRiskPopup();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        scanCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the sync over, closes the popup and leaves this screen.
                AppLogger.instance.restartSync();
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }
    /**
     * Only has a back button. It opens after message 106 succeeds, once both panels are hidden.
     */
    private void showSyncPinSuccessPopup(){
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin_success);
        GradientDrawable roundBackground = new GradientDrawable();
        roundBackground.setCornerRadius(50f);
        roundBackground.setColor(getResources().getColor(R.color.popups_background));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(roundBackground);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout backButton = (RelativeLayout) dialog.findViewById(R.id.bpit_back_bt);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opens when request 4 returns no password or decryption gives nothing usable. It only has a
     * back button, and the user can tap the email row again.
     */
    private void showMissingPasswordPopup() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_missing_pw);
        GradientDrawable roundBackground = new GradientDrawable();
        roundBackground.setCornerRadius(50f);
        roundBackground.setColor(getResources().getColor(R.color.popups_background));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawable(roundBackground);
        dialog.setCanceledOnTouchOutside(true);
        RelativeLayout backButton = (RelativeLayout) dialog.findViewById(R.id.bpit_back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Reads the PIN and secret key fresh, then decrypts with a PasswordDecryptor tied to the user
     * name and device id. Exceptions are logged and returned as null so the caller's checks handle
     * them.
     */
    private String decryptPassword(String userName, String encryptedPassword){
        try{
            PrefsStore prefs = PrefsStore.getInstance(this);
            String pinCode = prefs.getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");
            String secretKeyNew = AccountManager.instance.getSecretKey();
            String deviceId = AppLogger.instance.getDeviceId();
            AppLogger.instance.log(TAG,"Decrypting encryptedPassword");

            PasswordDecryptor decryptor = new PasswordDecryptor(this, userName, deviceId);
            String plainPassword = decryptor.decrypt(encryptedPassword, pinCode, secretKeyNew);

            AppLogger.instance.log(TAG, "Decrypted plainPassword, empty: " + TextUtils.isEmpty(plainPassword));
            return plainPassword;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.instance.log(TAG, "Decrypt failed: " + e);
            return null;
        }
    }
    /**
     * Reads the key and PIN again on each call. Both empty, or key empty: the detail panel shows.
     * Only the PIN empty: the sync panel shows. Both present: both panels are hidden. Example: key
     * "k" and PIN "" show the sync panel and hide the detail panel.
     */
    public final void refreshLayoutState() {
        String secretKey = AccountManager.instance.getSecretKey();
        PrefsStore prefs = PrefsStore.getInstance(this);
        String pinCode = prefs.getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");

        boolean pinCodeEmpty = TextUtils.isEmpty(pinCode);
        boolean secretKeyEmpty = TextUtils.isEmpty(secretKey);

        if (pinCodeEmpty && secretKeyEmpty) {
            AppLogger.instance.log(TAG, "pinCode and secretKeyNew are null");
            synPinLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        } else if (secretKeyEmpty) {
            AppLogger.instance.log(TAG, "secretKeyNew is null");
            synPinLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        } else if (pinCodeEmpty) {
            AppLogger.instance.log(TAG, "pinCode is null");
            synPinLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else {
            synPinLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }
    }
}

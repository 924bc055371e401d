/*
 * Shows a loading screen, sends request 1 through PageTracker when created, and moves on according
 * to the (msg, result) pair that arrives in onMessage. The activity registers with EventBus2 in
 * onCreate and unregisters in onDestroy. onMessage moves each reply to the UI thread, where
 * handleResult picks what comes next: AddDomainActivity, PasswordActivity, ConfigActivity, the
 * settings page through PageTracker, or the in-place timeout view. For launch type "1",
 * tryAutoDecrypt checks the stored secret key and PIN, sends request 4 and decrypts the returned
 * password. On success it opens ConfigDoneActivity with the email, user name and plain password,
 * and every failure leads to ConfigActivity.
 */
package com.baidu.passwordmanagersdk.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.passwordmanagersdk.R;

import newhome.AccountManager;
import newhome.AppLogger;
import app.events2.EventBus2;
import newhome.MessageListener;
import newhome.PageTracker;
import newhome.PasswordDecryptor;
import newhome.PrefsStore;

public class LoadingActivity extends AppCompatActivity implements MessageListener{
    public static final String TAG ="LoadingActivity";
    public ImageView backButtonImage;
    public RelativeLayout loadingLayout;
    public RelativeLayout timeoutLayout;
    public RelativeLayout retryButton;
    public RelativeLayout bpitBackButton;
    /**
     * Read from the "type" intent extra in initView. Only "1" and "2" are acted on, and only for
     * message 105 with result 200; any other value, including null, leaves the loading view on
     * screen.
     */
    public String type;

    /**
     * Finishing after the start takes the loading screen off the back stack, so Back from
     * ConfigActivity does not return here.
     */
    public final void openConfigActivity() {
        Intent intent = new Intent(LoadingActivity.this, ConfigActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Registration happens before request 1 goes out; the matching unregister is in onDestroy.
        EventBus2.getInstance().register(this);
        initView();
        PageTracker.sendRequest(this, 1, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);

    }
    private void initView(){
        // A missing extra gives null, which is harmless because handleResult compares with
        // "1".equals(type) rather than calling equals on type.
        type =getIntent().getStringExtra("type");
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        timeoutLayout = (RelativeLayout) findViewById(R.id.timeout_layout);
        retryButton = (RelativeLayout) findViewById(R.id.retry_bt);
        bpitBackButton = (RelativeLayout) findViewById(R.id.bpit_back_bt);
        backButtonImage = (ImageView) findViewById(R.id.back_button_image);
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry puts the loading view back and hides the timeout view before resending
                // request 1, so a second failure can show the timeout view again.
                loadingLayout.setVisibility(View.VISIBLE);
                timeoutLayout.setVisibility(View.GONE);
                PageTracker.sendRequest(LoadingActivity.this, 1, null);
            }
        });
        bpitBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onMessage(final int msg, final int result) {
        // runOnUiThread runs the handler at once when already on the main thread and posts it
        // otherwise; handleResult changes views and starts activities, so it must run there.
        runOnUiThread(() -> handleResult(msg,result));
    }
    private void handleResult(final int msg, final int result){
        // Only messages 102 and 105 are handled. For 102, result 200 opens AddDomainActivity, 201
        // opens settings and keeps this screen, and anything else shows the timeout view. For 105,
        // 200 branches on type, 501 opens ConfigActivity, and anything else shows the timeout
        // view.
        switch (msg){
            case 102:
                if(result == 200){
                    Intent intent = new Intent(this, AddDomainActivity.class);
                    startActivity(intent);
                    finish();
                }else if(result == 201){
                    PageTracker.openSettings(this);
                }else {
                    loadingLayout.setVisibility(View.GONE);
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 105:
                if(result == 200){
                    // Type "1" tries to go straight to the done screen and type "2" goes to
                    // PasswordActivity; any other type does nothing here.
                    if("1".equals(type)){
                        tryAutoDecrypt();
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(this, PasswordActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (result == 501) {
                    openConfigActivity();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }
    /**
     * Both the account's secret key and the stored PIN are required. If either is null or "",
     * ConfigActivity opens and request 4 is never sent.
     */
    public void tryAutoDecrypt() {
        String secretKey = AccountManager.instance.getSecretKey();
        PrefsStore prefs = PrefsStore.getInstance(this);
        String pinCode = prefs.getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");
        AppLogger.instance.log(TAG, "AutoDecrypt secretKeyNew empty: " + TextUtils.isEmpty(secretKey) + "; pinCode empty: " + TextUtils.isEmpty(pinCode));
        if (TextUtils.isEmpty(secretKey) || TextUtils.isEmpty(pinCode)) {
            openConfigActivity();
            AppLogger.instance.log(TAG, "AutoDecrypt skip: secretKeyNew or pinCode empty");
            return;
        }

        // The reply to request 4 carries user name, email and encrypted password, and is handled
        // on the UI thread. The encrypted password is rejected when it is empty or is the literal
        // text "null" in any case, after trimming.
        PageTracker.sendRequest(this, 4, (userName, email, encryptedPassword) -> runOnUiThread(() -> {
            if (TextUtils.isEmpty(encryptedPassword) || "null".equalsIgnoreCase(encryptedPassword.trim())) {
                openConfigActivity();
                AppLogger.instance.log(TAG, "AutoDecrypt skip: encryptedPassword empty");
                return;
            }

            String plainPassword = decryptPassword(userName, encryptedPassword);
            // decryptPassword returns null on any exception. The result is also rejected when it
            // is empty, "null" or "error", ignoring case and surrounding spaces, and each
            // rejection falls back to ConfigActivity.
            if (TextUtils.isEmpty(plainPassword) || "null".equalsIgnoreCase(plainPassword.trim()) || "error".equalsIgnoreCase(plainPassword.trim())) {
                runOnUiThread(this::openConfigActivity);
                AppLogger.instance.log(TAG, "AutoDecrypt failed");
                return;
            }
            AppLogger.instance.log(TAG, "Successful decryption attempt");

            // The email, user name and plain password go to ConfigDoneActivity as extras, and
            // finish() removes this screen.
            Intent intent = new Intent(LoadingActivity.this, ConfigDoneActivity.class);
            intent.putExtra("emailAddress", email);
            intent.putExtra("userName", userName);
            intent.putExtra("plainPassword", plainPassword);
            startActivity(intent);
            finish();
        }));
    }
    /**
     * Rereads the PIN and secret key instead of taking them as arguments, and builds a
     * PasswordDecryptor from the user name and device id. Any exception is logged and turned into
     * null, which tryAutoDecrypt treats as a failed decrypt.
     */
    private String decryptPassword(String userName,String encryptedPassword){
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
}

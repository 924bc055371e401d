/*
 * Runs a sync screen that reacts to numbered action and status messages from EventBus2 by hiding
 * the loading panel and showing a result panel, or by making the next PageTracker call. onCreate
 * registers the activity on the bus before sending the first request, and onDestroy unregisters
 * it, so messages arrive only while the screen exists. onMessage moves each message to the UI
 * thread and hands it to handleStatusCode. When a password result arrives, the code decrypts it
 * using the stored PIN, the account secret key and the device id. On success it passes the plain
 * credentials to ConfigDoneActivity and closes.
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
import com.baidu.passwordmanagersdk.util.EnumType;

import newhome.AccountManager;
import newhome.AppLogger;
import app.events2.EventBus2;
import newhome.MessageListener;
import newhome.PageTracker;
import newhome.PasswordDecryptor;
import newhome.PrefsStore;

public class ScanCodeSynActivity extends AppCompatActivity implements MessageListener {
    public static final String TAG = "ScanCodeSynActivity";

    public ImageView backButtonImage;
    public RelativeLayout anewButton;
    public RelativeLayout backFailButton;
    public RelativeLayout backSuccessButton;
    public RelativeLayout emailSecretKeyButton;
    public RelativeLayout passwordSecretKeyButton;
    public RelativeLayout backSecretKeyButton;
    /**
     * Every branch that reveals a result panel sets this panel to GONE first, so loading and a
     * result are never shown together.
     */
    public RelativeLayout synLoadingLayout;
    public RelativeLayout synFailLayout;
    public RelativeLayout synSuccessLayout;
    public RelativeLayout synSecretKeyLayout;
    public RelativeLayout synFailBackLayout;
    public RelativeLayout decryptionFailLayout;

    public RelativeLayout synPinFailLayout;

    public RelativeLayout synPinFailButton;
    public RelativeLayout anewScanButton;

    /**
     * The activity registers on the bus before sending the request, so a message posted in answer
     * to it finds this listener already registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode_syn);
        EventBus2.getInstance().register(this);
        initView();
        PageTracker.sendRequest(this, 2, null);
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the bus from delivering messages to a destroyed screen whose views
        // can no longer be shown.
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    private void initView() {
        backButtonImage = (ImageView) findViewById(R.id.back_button_image);
        anewButton = (RelativeLayout) findViewById(R.id.anew_bt);
        backSuccessButton = (RelativeLayout) findViewById(R.id.back_suc_bt);
        synLoadingLayout = (RelativeLayout) findViewById(R.id.syn_loading_layout);
        synSuccessLayout = (RelativeLayout) findViewById(R.id.syn_suc_layout);
        synSecretKeyLayout = (RelativeLayout) findViewById(R.id.syn_secretkey_layout);
        synFailBackLayout = (RelativeLayout) findViewById(R.id.syn_fail_back_layout);
        synFailLayout = (RelativeLayout) findViewById(R.id.syn_fail_layout);
        emailSecretKeyButton = (RelativeLayout) findViewById(R.id.email_secretkey_bt);
        passwordSecretKeyButton = (RelativeLayout) findViewById(R.id.password_secretkey_bt);
        backSecretKeyButton = (RelativeLayout) findViewById(R.id.back_secretkey_bt);
        backFailButton = (RelativeLayout) findViewById(R.id.back_fail_bt);
        decryptionFailLayout = (RelativeLayout) findViewById(R.id.decryption_fail_layout);
        synPinFailLayout = (RelativeLayout)findViewById(R.id.syn_pin_fail_layout);
        synPinFailButton = (RelativeLayout)findViewById(R.id.syn_pin_fail_bt);
        anewScanButton = (RelativeLayout)findViewById(R.id.anew_scan_bt);

        // The back, success, fail, PIN-fail and secret-key back controls only close the screen and
        // post nothing.
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        backSuccessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        backFailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        synPinFailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both secret-key choices open LoadingActivity and differ only in the "type" extra: "1"
        // for email and "2" for password. This screen then finishes, so going back does not return
        // to it.
        emailSecretKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCodeSynActivity.this, LoadingActivity.class);
                intent.putExtra("type", "1");
                ScanCodeSynActivity.this.startActivity(intent);
                ScanCodeSynActivity.this.finish();
            }
        });
        passwordSecretKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCodeSynActivity.this, LoadingActivity.class);
                intent.putExtra("type", "2");
                ScanCodeSynActivity.this.startActivity(intent);
                ScanCodeSynActivity.this.finish();
            }
        });
        backSecretKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // anewButton and anewScanButton behave the same. Each asks AppLogger to restart the sync
        // and then closes this screen.
        anewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.INSTANCE.log(TAG, "anewBt OnClick");
                AppLogger.INSTANCE.restartSync();
                finish();
            }
        });

        anewScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.INSTANCE.log(TAG, "anewScanBt OnClick");
                AppLogger.INSTANCE.restartSync();
                finish();
            }
        });
    }

    /**
     * handleStatusCode changes view visibility, so it must run on the UI thread. runOnUiThread
     * runs it at once if already there; otherwise it posts it.
     */
    @Override
    public void onMessage(final int action, final int status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleStatusCode(action, status);
            }
        });
    }

    // Updates the screen according to the result code of each sync step.
    private void handleStatusCode(int action, int status) {
        // Any action not listed, and action 110 with a non-200 status, leaves the screen
        // unchanged.
        switch (action) {
            case 105: {
                if (status == 200) {

                    // An empty default and a stored literal "null" (in any case, ignoring spaces)
                    // both count as having no PIN. These take the requestPinCode branch.
                    String pinCode = PrefsStore.getInstance(this).getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");
                    if (!TextUtils.isEmpty(pinCode) && !"null".equalsIgnoreCase(pinCode.trim())) {
                        AppLogger.INSTANCE.log(TAG, "There is a local PIN code");
                        // The callback may be delivered off the UI thread, so its body is wrapped
                        // in runOnUiThread before it touches views or starts an activity.
                        PageTracker.sendRequest(this, 4,
                                new PageTracker.PasswordCallback() {
                                    @Override
                                    public void onResult(final String userName, final String emailAddress,
                                            final String encryptedPassword) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // An empty or "null" encrypted password skips
                                                // decryption and shows the fail-back panel instead
                                                // of the decryption-failure panel.
                                                if (TextUtils.isEmpty(encryptedPassword)
                                                        || "null".equalsIgnoreCase(encryptedPassword.trim())) {
                                                    synLoadingLayout.setVisibility(View.GONE);
                                                    synFailBackLayout.setVisibility(View.VISIBLE);
                                                    return;
                                                }

                                                // Returns null if decryption throws. The check below
                                                // treats null as a failure.
                                                String plainPassword = decryptPassword(userName, encryptedPassword);

                                                // Three results are rejected: empty or null, "null"
                                                // and "error". The comparison is case-insensitive
                                                // after trimming, so " Error " also counts as a
                                                // failure.
                                                if (!TextUtils.isEmpty(plainPassword)
                                                        && !"null".equalsIgnoreCase(plainPassword.trim())
                                                        && !"error".equalsIgnoreCase(plainPassword.trim())) {// 解密成功,提交上报
                                                    PageTracker.submit(ScanCodeSynActivity.this,
                                                            EnumType.decryptSucSubmit);
                                                    AppLogger.INSTANCE.log(TAG, "Successful decryption attempt");
                                                    Intent intent = new Intent(ScanCodeSynActivity.this,
                                                            ConfigDoneActivity.class);
                                                    intent.putExtra("emailAddress", emailAddress);
                                                    intent.putExtra("userName", userName);
                                                    intent.putExtra("plainPassword", plainPassword);
                                                    ScanCodeSynActivity.this.startActivity(intent);
                                                    ScanCodeSynActivity.this.finish();
                                                } else {// 解密失败
                                                    // Removing the stored PIN means that the next
                                                    // 105/200 message finds no PIN and goes to
                                                    // requestPinCode rather than retrying with the same
                                                    // PIN.
                                                    PrefsStore.getInstance(ScanCodeSynActivity.this)
                                                            .remove("com_baidu_passwordmanagersdk_plaintext_pinCode");
                                                    synLoadingLayout.setVisibility(View.GONE);
                                                    decryptionFailLayout.setVisibility(View.VISIBLE);
                                                    AppLogger.INSTANCE.log(TAG, "Failed decryption attempt");
                                                }
                                            }
                                        });
                                    }
                                });

                    } else {
                        AppLogger.INSTANCE.log(TAG, "There is no pin code locally");
                        // With no PIN, no password request is made here. The flow continues
                        // through requestPinCode.
                        PageTracker.requestPinCode(this);
                    }

                } else if (status == 501) {
                    // Status 501 gets its own PageTracker handling and does not change the panels.
                    PageTracker.handleUnsupported(this);
                } else {
                    // Any status other than 200 or 501 shows the general failure panel.
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 109: {
                if (status == 200) {

                    // Runs the same password request and decryption as action 105, with two
                    // differences: there is no PIN check first, and a failed decryption keeps the
                    // stored PIN.
                    PageTracker.sendRequest(this, 4,
                            new PageTracker.PasswordCallback() {
                                @Override
                                public void onResult(final String userName, final String emailAddress,
                                        final String encryptedPassword) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (TextUtils.isEmpty(encryptedPassword)
                                                    || "null".equalsIgnoreCase(encryptedPassword.trim())) {
                                                synLoadingLayout.setVisibility(View.GONE);
                                                synFailBackLayout.setVisibility(View.VISIBLE);
                                                return;
                                            }

                                            String plainPassword = decryptPassword(userName, encryptedPassword);

                                            if (!TextUtils.isEmpty(plainPassword)
                                                    && !"null".equalsIgnoreCase(plainPassword.trim())
                                                    && !"error".equalsIgnoreCase(plainPassword.trim())) {// 解密成功,提交上报
                                                PageTracker.submit(ScanCodeSynActivity.this,
                                                        EnumType.decryptSucSubmit);
                                                AppLogger.INSTANCE.log(TAG, "get_pincode Successful decryption attempt");
                                                Intent intent = new Intent(ScanCodeSynActivity.this,
                                                        ConfigDoneActivity.class);
                                                intent.putExtra("emailAddress", emailAddress);
                                                intent.putExtra("userName", userName);
                                                intent.putExtra("plainPassword", plainPassword);
                                                ScanCodeSynActivity.this.startActivity(intent);
                                                ScanCodeSynActivity.this.finish();
                                            } else {// 解密失败
                                                // Unlike action 105, this failure path leaves the
                                                // stored PIN in place.
                                                AppLogger.INSTANCE.log(TAG, "get_pincode Failed decryption attempt");
                                                synLoadingLayout.setVisibility(View.GONE);
                                                decryptionFailLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                }
                            });

                } else {
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 104: {
                if (status == 200) {
                    // On success this only submits the normalResetPin event. The loading panel
                    // stays visible until a later message changes it.
                    PageTracker.submit(this, EnumType.normalResetPin);
                } else {
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Both outcomes end the loading state. Status 200 shows the fail-back panel and any
            // other status shows the general failure panel.
            case 101: {
                if (status == 200) {
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailBackLayout.setVisibility(View.VISIBLE);
                } else {
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case 108: {
                if (status == 200) {
                    // On success the sync continues through PageTracker, and the loading panel
                    // stays up.
                    PageTracker.continueSync(this);
                } else {
                    synLoadingLayout.setVisibility(View.GONE);
                    synFailLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
            // Only status 200 shows the PIN-failure panel. Other statuses are ignored.
            case 110: {
                if (status == 200) {
                    synLoadingLayout.setVisibility(View.GONE);
                    synPinFailLayout.setVisibility(View.VISIBLE);
                }
            }
            default:
                break;
        }
    }


    /**
     * Reads the PIN (default ""), the account secret key and the device id on every call, then
     * builds a new PasswordDecryptor for the given user. Any exception is printed and null is
     * returned, which the callers treat as a decryption failure.
     */
    private String decryptPassword(String userName, String encryptedPassword) {
        String plainPassword = null;
        try {
            String pinCode = PrefsStore.getInstance(this).getString("com_baidu_passwordmanagersdk_plaintext_pinCode", "");
            String secretKey = AccountManager.instance.getSecretKey();
            String deviceId = AppLogger.INSTANCE.getDeviceId();
            AppLogger.INSTANCE.log(TAG, "deviceId:" + deviceId);
            PasswordDecryptor passwordDecryptor = new PasswordDecryptor(this, userName, deviceId);

            plainPassword = passwordDecryptor.decrypt(encryptedPassword, pinCode, secretKey);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return plainPassword;
    }
}

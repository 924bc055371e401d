/*
 * Lists the stored accounts and, when one is tapped, checks for a saved PIN and secret key on a
 * worker thread, then shows one of several dialogs or decrypts that account's password. A
 * successful decryption posts action 106 with result 200 on EventBus2. handleEvent's 106 branch
 * reloads the account by email, decrypts again and opens ConfigDoneActivity with the email, user
 * name and plain password. Any result other than 200 for actions 100, 101, 104 and 106 opens
 * TimeoutActivity. The processing flag blocks a second tap until an outcome clears it. All dialogs
 * share one dialog field, and each show method returns early while a dialog is showing.
 */
package com.baidu.passwordmanagersdk.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.passwordmanagersdk.R;
import com.baidu.passwordmanagersdk.util.EnumType;

import java.util.List;

import newhome.AccountAdapter;
import newhome.AccountInfo;
import newhome.AccountManager;
import newhome.AppLogger;
import app.events2.EventBus2;
import newhome.MessageListener;
import newhome.PageTracker;
import newhome.PasswordDecryptor;
import newhome.PrefsStore;

/**
 * 配置
 */
public class ConfigActivity extends AppCompatActivity implements MessageListener {
    public static final String TAG = "ConfigActivity";
    public ImageView backButtonImage;
    public LinearLayout loadingBar;
    /**
     * This is the same list instance handed to the adapter, so refreshEmailList must change it in
     * place rather than replace it.
     */
    public List<AccountInfo> emailList;
    public AccountAdapter adapter;
    public ListView listView;
    public Dialog dialog;
    /**
     * emailAddress, userName and encryptedPassword are copied from the tapped account and read
     * again by the 106 branch of handleEvent.
     */
    public String emailAddress;
    public String userName;
    public String encryptedPassword;
    /**
     * Set on a tap and cleared on the UI thread by whichever outcome ends that tap, or by the 106
     * branch of handleEvent.
     */
    public boolean processing = false;
    /**
     * Holds the latest decryptPassword result, which may be null or the literal text "null" or
     * "error".
     */
    public String plainPassword;
    /**
     * Lets the successful 106 branch run only once per resume, because onResume sets it back to
     * false.
     */
    public boolean decryptHandled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        // The registration is undone in onDestroy; while registered, this activity receives
        // onMessage calls.
        EventBus2.getInstance().register(this);
        initView();
        PageTracker.sendRequest(this, 1, null);
    }

    private void initView() {
        backButtonImage = findViewById(R.id.back_button_image);
        listView = findViewById(R.id.listView);
        loadingBar = findViewById(R.id.loading_bar);

        backButtonImage.setOnClickListener(view -> finish());

        // The adapter keeps this exact list, so later in-place edits show up after
        // notifyDataSetChanged.
        emailList = AccountManager.instance.getAccounts();
        adapter = new AccountAdapter(this, emailList);
        listView.setAdapter(adapter);

        adapter.setOnAccountClickListener(selectedAccount -> {
            // Taps are ignored while an earlier tap is still being handled, so only one worker
            // thread runs at a time.
            if (processing) {
                return;
            }
            processing = true;
            // If the listener already runs on the UI thread, runOnUiThread shows the loading bar
            // at once.
            runOnUiThread(this::showLoading);

            emailAddress = selectedAccount.getEmail();
            userName = selectedAccount.getUserName();
            encryptedPassword = selectedAccount.getEncryptedPassword();
            // The key and PIN are read once here and choose the branch below, but decryptPassword
            // reads both again when it runs.
            String secretKeyNew = AccountManager.instance.getSecretKey();
            String pinCode = PrefsStore.getInstance(ConfigActivity.this).getString(
                    "com_baidu_passwordmanagersdk_plaintext_pinCode", "");

            // The checks run in a fixed order: both empty, then key empty, then PIN empty, then
            // password empty, then decrypt. For example, PIN "1234" with an empty key reaches the
            // second branch and shows the random dialog, while a key with an empty PIN shows the
            // sync-PIN dialog.
            new Thread(() -> {
                // 在后台线程中执行耗时操作
                // 模拟加载延迟
                try {
                   // The 100 ms wait is the only delay; an interrupt is swallowed and the checks
                   // still run.
                   Thread.sleep(100);
                } catch (InterruptedException e) {
                   // 忽略中断异常
                }
                // pinCode为空且secretKeyNew也为空
                if (TextUtils.isEmpty(pinCode) && TextUtils.isEmpty(secretKeyNew)) {
                    // 在UI线程中更新UI
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.i.info(TAG, "pinCode and secretKeyNew are null");
                        showRandomDialog(emailAddress);
                        processing = false;
                    });
                    // secretKeyNew为空但pinCode不为空
                } else if (TextUtils.isEmpty(secretKeyNew)) {
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.i.info(TAG, "secretKeyNew is null");
                        showRandomDialog(emailAddress);
                        processing = false;

                    });
                    // pinCode为空但secretKeyNew不为空
                } else if (TextUtils.isEmpty(pinCode)) {
                    runOnUiThread(() -> {
                        hideLoading();
                        AppLogger.i.info(TAG, "pinCode is null");
                        showSyncPinDialog();
                        processing = false;
                    });
                    // encryptedPassword为空但secretKeyNew不为空，且pinCode也不为空
                } else if (TextUtils.isEmpty(encryptedPassword)) {
                    // secretKeyNew 和 pinCode 均不为空
                    AppLogger.i.info(TAG, "secretKeyNew and pinCode are not null");
                    runOnUiThread(() -> {
                        hideLoading();
                        showMissingPasswordDialog();
                        AppLogger.i.info(TAG, "selectedPassword is null for " + emailAddress);
                        processing = false;
                    });
                } else {
                    AppLogger.i.info(TAG, "Try to decrypt");
                    // Decryption runs on this worker thread; only the UI updates that follow are
                    // posted back.
                    plainPassword = decryptPassword(userName, encryptedPassword);
                    // Failure means null or empty, or trimmed text equal to "null" or "error" in
                    // any case. For example, " NULL " counts as a failure.
                    if (TextUtils.isEmpty(plainPassword)
                            || "null".equalsIgnoreCase(plainPassword.trim())
                            || "error".equalsIgnoreCase(plainPassword.trim())) {
                        runOnUiThread(() -> {
                            hideLoading();
                            // Removing the saved PIN means the next tap, with the key still set,
                            // lands in the empty-PIN branch and shows the sync-PIN dialog.
                            PrefsStore.getInstance(ConfigActivity.this).remove("com_baidu_passwordmanagersdk_plaintext_pinCode");
                            showSyncPinDialog();
                            AppLogger.i.info(TAG, "ConfigActivity Failed decryption attempts");
                            processing = false;
                        });
                    } else {
                        AppLogger.i.info(TAG, "ConfigActivity Successful decryption attempt");
                        runOnUiThread(() -> {
                            // Post the event
                            EventBus2.getInstance().post(106, 200);
                            hideLoading();
                            processing = false;
                        });
                    }
                }
            }).start();
        });
    }

    /**
     * Reads the saved PIN, the secret key and the logger's device id at call time and passes them
     * to PasswordDecryptor. Any exception is logged and turned into null, which callers treat as a
     * failure through TextUtils.isEmpty. It is called from the worker thread and also from the UI
     * thread in handleEvent.
     */
    public final String decryptPassword(String userName, String encryptedPassword) {
        try {
            String pinCode = PrefsStore.getInstance(ConfigActivity.this).getString(
                    "com_baidu_passwordmanagersdk_plaintext_pinCode", "");
            String secretKeyNew = AccountManager.instance.getSecretKey();
            String deviceId = AppLogger.i.getDeviceId();
            AppLogger.i.info(TAG, "Decrypting password");
            String decryptedPassword = new PasswordDecryptor(ConfigActivity.this, userName,
                    deviceId).decrypt(encryptedPassword, pinCode, secretKeyNew);
            AppLogger.i.info(TAG, "Decrypted plainPassword");
            return decryptedPassword;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.i.info(TAG, "Decrypt failed: " + e);
            return null;
        }
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the flag is reset on every resume, returning to this screen lets a later 106/200
        // event decrypt and open ConfigDoneActivity again.
        decryptHandled = false; // 重置标志位
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountManager.instance.release();
        EventBus2.getInstance().unregister(this);
    }

    /**
     * Clears and refills the same list object the adapter holds, then notifies it. All of this
     * runs on the UI thread so the list never changes under the adapter from another thread.
     */
    public void refreshEmailList() {
        runOnUiThread(() -> {
            emailList.clear();
            emailList.addAll(AccountManager.instance.getAccounts());
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onMessage(int actionType, int result) {
        // Events may arrive on any thread, and handleEvent touches views and starts activities, so
        // it is posted to the UI thread.
        runOnUiThread(() -> {
            handleEvent(actionType, result);
        });
    }

    /**
     * Switches on the action code, and for every code except 107 a result other than 200 opens
     * TimeoutActivity. Unknown codes are ignored.
     */
    public final void handleEvent(int actionType, int result) {
        switch (actionType) {
            case 100:
                if (result == 200) {
                    PageTracker.sendRequest(this, 3, null);
                } else {
                    hideLoading();
                    // 删除本地PIN
                    PrefsStore.getInstance(ConfigActivity.this).remove("com_baidu_passwordmanagersdk_plaintext_pinCode");
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }
                break;
            case 101:
                if(result == 200){
                    PageTracker.openPasswordDetail(this, userName);
                } else {
                    hideLoading();
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }
                break;
            case 104:
                if(result == 200){
                    PageTracker.submit(this, EnumType.normalResetPin);
                } else {
                    hideLoading();
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }
                break;
            case 106:
                //隐藏加载界面
                hideLoading();
                if(result == 200){
                    if (!decryptHandled) {
                        decryptHandled = true;
                        //刷新账号信息
                        for (AccountInfo account : AccountManager.instance.getAccounts()) {
                            if (account.getEmail().equals(emailAddress)) {
                                emailAddress = account.getEmail();
                                userName = account.getUserName();
                                encryptedPassword = account.getEncryptedPassword();
                                break;
                            }
                        }
                        // In this branch decryption runs on the UI thread, unlike in the tap
                        // handler.
                        plainPassword = decryptPassword(userName, encryptedPassword);
                        if (TextUtils.isEmpty(plainPassword)
                                || "null".equalsIgnoreCase(plainPassword.trim())
                                || "error".equalsIgnoreCase(plainPassword.trim())) {
                            //清空PIN 重新输入
                            PrefsStore.getInstance(ConfigActivity.this).remove("com_baidu_passwordmanagersdk_plaintext_pinCode");
                            showSyncPinDialog();
                            AppLogger.i.info(TAG, "ConfigActivity Failed decryption attempts");
                        } else {
                            AppLogger.i.info(TAG, "ConfigActivity Successful decryption attempt");
                            // ConfigDoneActivity receives the extras "emailAddress", "userName"
                            // and "plainPassword".
                            Intent intent = new Intent(this, ConfigDoneActivity.class);
                            intent.putExtra("emailAddress", emailAddress);
                            intent.putExtra("userName", userName);
                            intent.putExtra("plainPassword", plainPassword);
                            startActivity(intent);
                        }
                    }
                } else {
                    hideLoading();
                    Intent intent = new Intent(this, TimeoutActivity.class);
                    startActivity(intent);
                }
                // Cleared for every 106 result, including when decryptHandled has already skipped
                // the work.
                processing = false;
                break;
            // A 200 result shows the loading bar and continues the sync; any other result does
            // nothing.
            case 107:
                if(result == 200){
                    showLoading();
                    PageTracker.continueSync(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the email address and a button that starts continueSync. Like every dialog here, it
     * reuses the shared dialog field and does nothing while another dialog is showing.
     */
    public final void showConfigDialog(String emailAddress) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_config);

        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable takes the corner radius in pixels, so 50 is not scaled for screen
        // density.
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        // Touching outside closes the dialog, so no button handler may run.
        dialog.setCanceledOnTouchOutside(true);

        TextView bpitEmailText = dialog.findViewById(R.id.bpit_email_text);
        RelativeLayout configBt = dialog.findViewById(R.id.config_bt);
        bpitEmailText.setText(emailAddress);
        configBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading bar stays visible until a later handleEvent branch calls
                // hideLoading.
                showLoading();
                PageTracker.continueSync(ConfigActivity.this);

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only a back button is wired, and it simply closes the dialog.
     */
    public final void showMissingPasswordDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_missing_pw);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout backBt = dialog.findViewById(R.id.bpit_back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shown when the secret key is empty. Its confirm button shows the loading bar and continues
     * the sync, and its back button just closes the dialog.
     */
    public final void showRandomDialog(String emailAddress) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_random);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout backBt = dialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout randomBt = dialog.findViewById(R.id.random_bt);
        TextView bpitEmailText = dialog.findViewById(R.id.bpit_email_text);
        bpitEmailText.setText(emailAddress);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        randomBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                PageTracker.continueSync(ConfigActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Offers three choices: back closes the dialog, the scan button restarts the sync and finishes
     * this activity, and the password button switches to the risk dialog.
     */
    public final void showSyncPinDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout randomBt = dialog.findViewById(R.id.bpit_scan_code_bt);
        RelativeLayout backBt = dialog.findViewById(R.id.bpit_back_bt);
        LinearLayout pwRandomBt = dialog.findViewById(R.id.bpit_password_random_bt);

        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        randomBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.i.restartSync();
                dialog.dismiss();
                // Finishing triggers onDestroy, which releases AccountManager and unregisters from
                // the bus.
                finish();
            }
        });

        pwRandomBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing the field makes the showSyncPinRiskDialog guard pass without relying on
                // the dismissed dialog's isShowing state.
                dialog = null;
                showSyncPinRiskDialog();
            }
        });
        dialog.show();
    }

    /**
     * This confirmation step starts the same continueSync path as the random dialog's confirm
     * button.
     */
    public final void showSyncPinRiskDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin_risk);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout backBt = dialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout randomBt = dialog.findViewById(R.id.random_bt);

        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        randomBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                PageTracker.continueSync(ConfigActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only a back button is wired, and it simply closes the dialog.
     */
    public final void showSyncPinSuccessDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.pop_ups_syncpin_success);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(50);
        drawable.setColor(getResources().getColor(R.color.popups_background));
        dialog.getWindow().setBackgroundDrawable(drawable);
        dialog.setCanceledOnTouchOutside(true);

        RelativeLayout backBt = dialog.findViewById(R.id.bpit_back_bt);
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}

/*
 * Shows the last step of a setup flow: it displays the email address from the launching intent,
 * lets the user copy that address and the plain password, and steers the user toward making this
 * app the system autofill service and toward opening a mail client. onCreate builds the views
 * through initView, then uses hasEmailClient to choose between the no-mail-client layout and
 * checkAutofillService. Autofill state is read from AutofillManager plus the secure setting
 * autofill_service, whose value must start with this package name. That same test runs in
 * checkAutofillService, in onActivityResult for request code 1001 and in onResume, and each one
 * toggles openedLayout, installedLayout and detailLayout. The jump button chains
 * openExchangeAccountSetup, openInstalledEmailApp and showEmailChooser, each step a fallback for
 * the one before.
 */
package com.baidu.passwordmanagersdk.view;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.baidu.passwordmanagersdk.R;
import com.baidu.sofire.xclient.privacycontrol.lib.DeviceIdHelper;

import java.util.List;
import java.util.Locale;

import newhome.ActivityLauncher;
import newhome.AppLogger;
import newhome.ViewHelper;

/**
 * View references and the three intent strings are public fields so that the listeners and the
 * autofill checks share them; initView must run before any method that touches a layout field, or
 * those fields are still null.
 */
public class ConfigDoneActivity extends AppCompatActivity {
    public static final String TAG = "ConfigDoneActivity";

    public ImageView backButtonImage;
    public TextView detailInformation;
    public TextView emailTextView;
    public RelativeLayout backHomeButton;
    public RelativeLayout detailLayout;
    public RelativeLayout jumpButton;
    public LinearLayout notInstalledLayout;
    public LinearLayout installedLayout;
    public LinearLayout openedLayout;
    public ImageView emailCopyButton;
    public ImageView passwordCopyButton;
    public LinearLayout configSteerButtonOne;
    public LinearLayout configSteerButtonTwo;

    /**
     * Set once from intent extras in initView; an extra the caller did not supply stays null, and
     * that null is passed on to setText, to the clipboard copies and to ActivityLauncher.start.
     */
    public String emailAddress;
    public String userName;
    public String plainPassword;
    /**
     * Kept so showPermissionDialog can tell whether its dialog is already on screen; it is
     * replaced by a new Dialog on each call that finds none showing.
     */
    public Dialog permissionDialog;

    /**
     * Looks up every view, reads the extras and wires all click listeners; it must run after
     * setContentView, because findViewById searches the content set there.
     */
    private void initView() {
        backButtonImage = findViewById(R.id.back_button_image);
        emailTextView = findViewById(R.id.email_tv);
        detailLayout = findViewById(R.id.detail_layout);
        backHomeButton = findViewById(R.id.backhome_bt);
        jumpButton = findViewById(R.id.jump_bt);
        installedLayout = findViewById(R.id.installed_layout);
        notInstalledLayout = findViewById(R.id.not_installed_layout);
        openedLayout = findViewById(R.id.opened_layout);
        emailCopyButton = findViewById(R.id.email_copy_bt);
        passwordCopyButton = findViewById(R.id.password_copy_bt);
        configSteerButtonOne = findViewById(R.id.config_steer_bt_one);
        configSteerButtonTwo = findViewById(R.id.config_steer_bt_two);

        // 获取从上一个页面传递过来的数据（例如邮箱地址、用户名等）
        Intent intent = getIntent();
        emailAddress = intent.getStringExtra("emailAddress");
        userName = intent.getStringExtra("userName");
        plainPassword = intent.getStringExtra("plainPassword");
        emailTextView.setText(emailAddress);

        // 动态添加圆角
        ViewHelper.setRoundCorner(emailCopyButton, 30);
        ViewHelper.setRoundCorner(passwordCopyButton, 30);

        // The GIF asset is shown through a WebView: a wide viewport with overview mode scales the
        // page to the view width, and the transparent background with scrolling turned off makes
        // it look like a plain image.
        WebView configGifView = findViewById(R.id.config_disposition_gif);
        configGifView.getSettings().setLoadWithOverviewMode(true);
        configGifView.getSettings().setUseWideViewPort(true);
        configGifView.setBackgroundColor(0x00000000);
        configGifView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        configGifView.setVerticalScrollBarEnabled(false);
        configGifView.setHorizontalScrollBarEnabled(false);
        configGifView.loadUrl("file:///android_asset/config_operation.gif");

        detailInformation = findViewById(R.id.detail_information);

        // 获取原始字符串资源
        String fullText = getString(R.string.bpit_fillin_the_permissions_prompt); // 原始文本
        SpannableString spannable = new SpannableString(fullText);
        // 需要设为可点击链接的文本
        String targetText = getString(R.string.bpit_fillin_the_permissions_bt);

        // lastIndexOf picks the final occurrence, so if the link text also appears earlier in the
        // prompt, only the last one becomes the link. If the text is absent, start is -1 and the
        // whole block is skipped, leaving detailInformation with its layout text and no link.
        int start = fullText.lastIndexOf(targetText);
        int end = start + targetText.length();

        if (start >= 0) {
            // 设置文字颜色
            int linkColor = ContextCompat.getColor(this, R.color.link_blue);
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range outside the
            // coloured link.
            spannable.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 添加点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // The autofill settings action exists only from API 26, so on older devices
                    // the link click does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent intent = new Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Request code 1001 is the code onActivityResult checks, so the autofill
                        // state is read again when the settings screen returns.
                        startActivityForResult(intent, 1001);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the paint's link colour and an underline first; the two lines
                    // after it remove the underline and set the colour again.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false); // 去除下划线
                    // 保持链接颜色
                    ds.setColor(ContextCompat.getColor(ConfigDoneActivity.this, R.color.link_blue));
                }
            };

            spannable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 设置富文本
            detailInformation.setText(spannable);
            // LinkMovementMethod is what sends touches to the ClickableSpan; without it the span
            // is drawn but never receives clicks.
            detailInformation.setMovementMethod(LinkMovementMethod.getInstance());
            detailInformation.setHighlightColor(Color.TRANSPARENT); // 点击背景无高亮
        }


        // Both the back arrow and backHomeButton only finish, which returns to whatever activity
        // launched this one.
        backButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the email and the plain password to ActivityLauncher.start, then, in the
                // same click, tries to open mail account setup or a mail client through the
                // fallback chain.
                ActivityLauncher.start(ConfigDoneActivity.this,
                        emailAddress, plainPassword);
                openExchangeOrEmailChooser(ConfigDoneActivity.this);
            }
        });

        emailCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在复制按钮的点击事件中，将文本复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("email", emailAddress);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ConfigDoneActivity.this, "邮箱地址已复制",
                        Toast.LENGTH_SHORT).show();
            }
        });

        passwordCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在复制按钮的点击事件中，将文本复制到剪贴板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Same pattern as the email copy, with the password extra as the clip text.
                ClipData clip = ClipData.newPlainText("password", plainPassword);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ConfigDoneActivity.this, "密码已复制",
                        Toast.LENGTH_SHORT).show();
            }
        });

        // Both guide buttons call openUrl with the same address, so they lead to the same place.
        configSteerButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.INSTANCE.openUrl("https://wiki.example/guide/config-steps");
            }
        });

        configSteerButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.INSTANCE.openUrl("https://wiki.example/guide/config-steps");
            }
        });
    }

    /**
     * Sets the first layout: without autofill support it shows installedLayout alone. When
     * autofill is off, or a different service is selected, it only opens the permission dialog and
     * leaves visibility as the layout XML set it. When this app is the service, it only logs.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void checkAutofillService() {
        // @TargetApi only silences lint; this runtime check is what keeps the API 26
        // AutofillManager calls from running on older devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppLogger.INSTANCE.log(TAG, "Autofill not supported due to Android version.");
            openedLayout.setVisibility(View.GONE);
            installedLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            return;
        }

        AutofillManager autofillManager = getSystemService(AutofillManager.class);
        if (autofillManager == null || !autofillManager.isAutofillSupported()) {
            AppLogger.INSTANCE.log(TAG, "Autofill not supported on this device.");
            openedLayout.setVisibility(View.GONE);
            installedLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            return;
        }

        if (!autofillManager.isEnabled()) {
            showPermissionDialog();
            return;
        }

        // The secure setting holds the selected service as a flattened component name that begins
        // with its package, so the prefix test asks whether this app is the selected service; a
        // null value, or one with another package, goes to the dialog.
        String autofillService = DeviceIdHelper.getStringFromSettingSecure(getContentResolver(),
                "autofill_service");
        AppLogger.INSTANCE.log(TAG, "autofillService :" + autofillService);
        if (autofillService != null && autofillService.startsWith(getPackageName())) {
            AppLogger.INSTANCE.log(TAG, "Autofill is supported, enabled, and this app is the service.");
        } else {
            AppLogger.INSTANCE.log(TAG, "Autofill enabled, but another app is the service: " + autofillService);
            showPermissionDialog();
        }
    }

    /**
     * The result depends only on whether getEmailClients returns any activity; the loop just logs
     * the label, package and class of each match.
     */
    public final boolean hasEmailClient(Context context) {
        // 获取所有可处理邮件的应用
        List<ResolveInfo> emailApps = getEmailClients(context);
        PackageManager packageManager = context.getPackageManager();

        // 遍历日志输出每个应用的信息
        for (ResolveInfo info : emailApps) {
            String appName = info.loadLabel(packageManager).toString(); // 应用名称
            String packageName = info.activityInfo.packageName;        // 包名
            String activityName = info.activityInfo.name;             // Activity 名称

            AppLogger.INSTANCE.log(TAG, "App: " + appName + ", Package: " + packageName + ", Class: " + activityName);
        }

        // 返回是否存在邮件应用
        return !emailApps.isEmpty();
    }

    /**
     * resolveActivity is checked first, so when no app handles a mailto: SENDTO intent the user
     * gets a toast instead of a chooser.
     */
    public final void showEmailChooser(Context context) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(emailIntent, "选择邮箱应用"));
        } else {
            Toast.makeText(context, "未找到邮箱应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from checkAutofillService; the early return keeps at most one permission dialog
     * on screen, and later calls build a fresh one once it is gone.
     */
    public final void showPermissionDialog() {
        // 检查是否已经有一个弹窗正在显示
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return; // 如果弹窗已经显示，直接返回，避免重复弹窗
        }

        permissionDialog = new Dialog(this);
        permissionDialog.setContentView(R.layout.pop_ups_permission);

        // 设置圆角背景
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(50); // 设置圆角半径
        background.setColor(getResources().getColor(R.color.popups_background)); // 设置背景颜色

        // 应用背景到弹窗
        permissionDialog.getWindow().setBackgroundDrawable(background);

        // 设置点击外部可关闭
        permissionDialog.setCanceledOnTouchOutside(true);

        // 处理弹窗内的点击事件
        RelativeLayout backButton = permissionDialog.findViewById(R.id.bpit_back_bt);
        RelativeLayout openButton = permissionDialog.findViewById(R.id.open_bt);
        WebView guideGifView = permissionDialog.findViewById(R.id.pre_filled_guide_gif);

        if (guideGifView != null) {
            guideGifView.getSettings().setLoadWithOverviewMode(true);
            guideGifView.getSettings().setUseWideViewPort(true);
            guideGifView.setBackgroundColor(0x00000000);  // 透明背景
            guideGifView.loadUrl("file:///android_asset/pre_filled_guide.gif");  // 加载assets中的GIF
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back from the dialog makes detailLayout visible before dismissing, so the
                // rest of the page stays reachable.
                detailLayout.setVisibility(View.VISIBLE);
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens the autofill settings with request code 1001 so
                // onActivityResult can check again; below API 26 the tap only dismisses.
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, 1001); // 打开自动填充设置页面
                }
            }
        });

        permissionDialog.show();
    }

    /**
     * Starts from the platform add-account screen limited to the Exchange account type; for three
     * manufacturer names it pins the intent to a specific setup activity. setClassName keeps the
     * action and extras, and any other manufacturer keeps the generic intent. Only
     * ActivityNotFoundException turns into false, which is how openExchangeOrEmailChooser knows to
     * fall back.
     */
    public final boolean openExchangeAccountSetup(Context context) {
        Intent intent;

        // 默认兜底方案：Android 系统原生添加账户页面
        intent = new Intent(Settings.ACTION_ADD_ACCOUNT);
        intent.putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.android.exchange"});
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 华为或其他厂商的定制机型
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "huawei":
                intent.setClassName("com.huawei.email",
                        "com.huawei.email.activity.setup.AccountSetupFinal");
                break;
            case "samsung":
                intent.setClassName("com.samsung.android.email.provider",
                        "com.samsung.android.email.provider.activity.setup.AccountSetupFinal");
                break;
            case "oppo":
                intent.setClassName("com.android.email",
                        "com.android.email.activity.setup.AccountSetupExchange");
                break;
        }

        try {
            context.startActivity(intent);
            return true; // 打开成功
        } catch (ActivityNotFoundException e) {
            return false; // 打开失败
        }
    }

    /**
     * Tries the packages in array order and launches the first one that has a launch intent;
     * getLaunchIntentForPackage returns null for a package that is not installed or has no
     * launcher entry, so when several are installed the earliest one in the array wins.
     */
    public final boolean openInstalledEmailApp(Context context) {
        // 支持的邮箱应用包名列表
        String[] emailPackages = {
                "com.android.email",                // Android 默认邮件
                "com.huawei.email",                 // 华为邮件
                "com.oppo.email",                   // OPPO 邮件
                "com.vivo.email",                   // VIVO 邮件
                "com.samsung.android.email.provider", // 三星邮件
                "com.google.android.gm",            // Gmail
                "com.microsoft.office.outlook"      // Outlook
        };

        for (String packageName : emailPackages) {
            Intent emailIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (emailIntent != null) {
                emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(emailIntent);
                return true; // 成功打开某个邮箱应用
            }
        }
        return false; // 未找到任何邮箱应用
    }

    /**
     * Lists every activity that handles a mailto: SENDTO intent; from API 30 the result holds only
     * packages visible to this app under package visibility rules.
     */
    public List<ResolveInfo> getEmailClients(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * Handles only code 1001, the code both autofill-settings launches use. resultCode is ignored;
     * the state is read fresh from AutofillManager and the secure setting. If this app is
     * selected, only openedLayout is shown; with another service selected, or autofill off,
     * installedLayout and detailLayout are shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) { // 从设置页面返回时
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AutofillManager autofillManager = getSystemService(AutofillManager.class);
                if (autofillManager != null && autofillManager.isEnabled()) {
                    String autofillService = DeviceIdHelper.getStringFromSettingSecure(getContentResolver(),
                            "autofill_service");
                    if (autofillService != null && autofillService.startsWith(getPackageName())) {
                        AppLogger.INSTANCE.log(TAG, "用户已启用 Autofill 服务");
                        // 用户已启用，可以显示下一步界面或提示成功
                        openedLayout.setVisibility(View.VISIBLE);
                        installedLayout.setVisibility(View.GONE);
                        detailLayout.setVisibility(View.GONE);
                    } else {
                        AppLogger.INSTANCE.log(TAG, "用户仍未启用 Autofill 服务");
                        openedLayout.setVisibility(View.GONE);
                        installedLayout.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    openedLayout.setVisibility(View.GONE);
                    installedLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                    AppLogger.INSTANCE.log(TAG, "Autofill is not enabled.");
                }
            }
        }
    }

    /**
     * Without any mail client, it shows notInstalledLayout and backHomeButton and hides the jump
     * button, leaving only ways out of the screen; otherwise checkAutofillService chooses the
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_done);

        initView();

        boolean hasEmailClient = hasEmailClient(this);
        if (hasEmailClient) {
            checkAutofillService();
        } else {
            openedLayout.setVisibility(View.GONE);
            notInstalledLayout.setVisibility(View.VISIBLE);
            backHomeButton.setVisibility(View.VISIBLE);
            jumpButton.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, including right after
     * onActivityResult. It checks autofill again only when a mail client exists, matching the
     * branch in onCreate. When this app is the service, it only hides detailLayout and leaves
     * openedLayout and installedLayout as they were.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasEmailClient(this)) {
            AutofillManager autofillManager = getSystemService(AutofillManager.class);
            if (autofillManager != null && autofillManager.isEnabled()) {
                String autofillService = DeviceIdHelper.getStringFromSettingSecure(getContentResolver(),
                        "autofill_service");
                if (autofillService != null && autofillService.startsWith(getPackageName())) {
                    // 用户已启用 Autofill 服务
                    detailLayout.setVisibility(View.GONE);
                } else {
                    // 用户仍未启用
                    openedLayout.setVisibility(View.GONE);
                    installedLayout.setVisibility(View.VISIBLE);
                    detailLayout.setVisibility(View.VISIBLE);
                }
            } else {
                openedLayout.setVisibility(View.GONE);
                installedLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each step runs only when the one before returns false; a true from openInstalledEmailApp
     * means a launch has already started, so the chooser is not shown.
     */
    public void openExchangeOrEmailChooser(Context context) {
        // 尝试打开 Exchange 账户配置页面
        boolean success = openExchangeAccountSetup(context);

        // 如果 Exchange 打开失败，跳转到已安装的邮箱应用
        if (!success) {
            boolean opened = openInstalledEmailApp(context);
            if (!opened) {
                // 如果没有任何邮箱应用，显示默认邮箱选择器
                showEmailChooser(context);
            }
        }
    }
}

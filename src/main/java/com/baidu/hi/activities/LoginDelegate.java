/*
 * Runs the login screen of a Login activity. It binds the account input, the area-code selector,
 * the captcha field and two account-selection rows. It routes the user to the account-login
 * fragment, the passport flow or the join-conference fragment, based on intent data and a page
 * name stored through PreferenceUtil. Every navigation step writes that page name, and back-key
 * handling, message handling and routing all read it. A login click runs a phone-state then
 * storage permission chain, then asks LoginLogic for the accounts matching the input; the answer
 * returns through the AccountListCallback methods. A 500 ms loading timer, loading dialogs and a
 * 60-second timeout timer track a login in progress, and resetLoginState clears them.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.feature.LoginToggles;
import app.feature.MiscToggles;
import app.permission.PermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.baidu.browser.sailor.BdSailor;
import com.baidu.eap.lib.Config;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.models.AccountItem;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ConversationStatusUpdateLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.PassportLoginHelper;
import com.baidu.hi.logic.anonymous.LoginJoinConfFragment;
import com.baidu.hi.logic.anonymous.LoginJoinConfVerifyFragment;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.ui.HiAccountLoginFragment;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ScopeStorageUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.permission.PermissionDialog;
import com.baidu.sapi2.SapiAccountManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.dns.ServerUrls;
import hidns.HiDnsFacade;
import account2.AccountManager2;
import account2.UsersDBUtil;
import keyboard.KeyboardUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the AccountListCallback for LoginLogic account queries and as the PermissionCallback
 * for the permission requests below. Those requests pass this object as their callback, so their
 * results arrive in onPermissionGranted and onPermissionDenied.
 */
public class LoginDelegate
        extends LoginDelegate2
        implements LoginLogic.AccountListCallback, PermissionCallback
{
    /**
     * Error codes read by handleLoginError. Codes 426, 428 and 429 also refresh the captcha, 427
     * empties the captcha field, 606 to 610 open a modal dialog, and every other code gets a plain
     * toast.
     */
    public static final int CODE_LOGIN_ERROR           = 426;
    public static final int CODE_CLEAR_INPUT_ERROR     = 427;
    public static final int CODE_LOGIN_RETRY           = 428;
    public static final int CODE_LOGIN_FAILED          = 429;
    public static final int CODE_NETWORK_ERROR         = 457;
    public static final int CODE_NEED_VERIFY           = 604;
    public static final int CODE_CAPTCHA_ERROR         = 605;
    public static final int CODE_ACCOUNT_FROZEN        = 606;
    public static final int CODE_VERIFY_REQUIRED       = 607;
    public static final int CODE_ACCOUNT_CONFLICT      = 608;
    public static final int CODE_TOO_MANY_ATTEMPTS     = 609;
    public static final int CODE_ACCOUNT_SUSPENDED     = 610;
    /**
     * Bundle key under which openAccountLoginFragment stores an AccountItemWrapper in the
     * arguments of the account form.
     */
    public static final String PRESET_ACCOUNT_KEY      = "preset_account";
    public static final String TAG8 = "Login";
    /**
     * Delay before startLoadingTimer shows the loading dialog. A reply that arrives sooner cancels
     * the timer, so a fast query never shows the dialog.
     */
    public static final int LOADING_DELAY_MS           = 500;
    /**
     * Written into the selector when the activity launches. openAccountLoginFragment falls back to
     * it when the input area is hidden. It is also the case in maskPhoneNumber that expects
     * exactly 11 digits.
     */
    public static final String DEFAULT_AREA_CODE       = "86";

    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_EMAIL = 2;
    public static final int LOGIN_TYPE_USERNAME = 3;
    public static final int LOGIN_TYPE_OTHER = 4;

    /**
     * Most characters the account field keeps. onTextChanged cuts longer text to this length.
     */
    public static final int MAX_ACCOUNT_LENGTH = 64;

    /**
     * Parcelable read from the launching intent. In routeLogin its account value picks the route;
     * when it is null or has a blank account, the stored page name decides instead.
     */
    public LoginLogic.LoginInputData inputData = null;
    /**
     * Lets onResume tell the first resume after creation apart from later returns, such as coming
     * back from the passport screen.
     */
    public boolean firstResume = true;
    /**
     * Read from the "login_from" extra and copied into LoginLogic.loginAccount in onCreate.
     */
    public String loginFrom = null;

    public RelativeLayout inputAreaLayout;
    public LinearLayout areaCodeLayout;
    public TextView switchAreaView;

    public TextView accountMsgView;
    public TextView areaCodeView;
    public EditText inputEdit;
    public TextView confirmView;
    public TextView verifyCodeView;
    public ImageView verifyCodeImage;
    public LinearLayout verifyLayout;
    public LinearLayout accountListLayout;
    public Login loginActivity;
    public TextView registerView;
    public ImageView clearInputButton;
    public ImageView clearVerifyButton;
    public ImageView backButton;
    public TextView joinConfView;

    /**
     * The three name lists are filled by collectAccounts, which appends to them and never clears
     * them. The phone and email lists skip duplicates; the username list does not.
     * removeAccountFromLists deletes from them.
     */
    public final List<String> usernameAccounts = new ArrayList<>();
    public final List<String> phoneAccounts = new ArrayList<>();
    public final List<String> emailAccounts = new ArrayList<>();
    /**
     * Latest non-empty query result. onAccountTwoClick keeps it so it can redraw both rows after a
     * click.
     */
    public final List<AccountItem> accountItems = new ArrayList<>();

    /**
     * Blocks a second startLogin while one is running. startLogin clears it after validation, and
     * resetLoginState sets it back.
     */
    public boolean canSubmit = true;
    /**
     * Set by cleanCacheOnce so the web data cleanup is submitted at most once per delegate.
     */
    public boolean cacheCleaned = false;
    /**
     * The dialog created by either show method. dismissLoadingDialog sets it to null after
     * dismissing it.
     */
    public AlertDialog loadingDialog = null;

    /**
     * Makes sure routeLogin runs at most once, from either onCreate or the first onPause.
     */
    public boolean autoLoginDone = false;
    /**
     * Set when the passport flow is launched. The next non-first onResume clears it and sets the
     * stored page back to "Login".
     */
    public boolean enterPassport = false;

    /**
     * Each of the two timers is created on demand, and its task runs on the timer's own thread.
     * This is why both tasks post their UI work through runOnUiThread.
     */
    public Timer loadingTimer = null;
    public Timer timeoutTimer = null;
    public TimerTask timeoutTask = null;

    public LoginDelegate(@NonNull Login login) {
        super(login);
    }

    /**
     * Code to run once the permission chain ends, whatever its outcome. It receives the request
     * code so that a handler can ignore codes it did not start: 1 is login, 2 is clearing state
     * for passport login, and 4 is the debug menu.
     */
    public interface PermissionContinuation {
        void proceed(int requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    /**
     * Builds the EAP session config from the DNS facade's public key and key URI, the EAP server
     * URL plus the API path, and the app id. It chooses Locale.CHINA only when the current
     * language is "zh" in any case, and English for every other language. onCreate calls it on
     * each creation.
     */
    public static void initEapSession(){
        String language = LocaleUtil.getCurrentLocale().getLanguage();
        LogUtil.d(TAG8, "time to InitHiSessionManager ： language");
        Config config = new Config.Builder(HiDnsFacade.getInstance().getEapPubKey2(), HiApplication.getInstance())
                .usePubKeyUri(HiDnsFacade.getInstance().getEapPubKeyUri2())
                .useBaseUrl(ServerUrls.getInstance().eapServerUrl + Constant.EAP_API_PATH)
                .userAppId(HiApplication.getInstance().getAppId())
                .useLanguage("zh".equalsIgnoreCase(language) ? Locale.CHINA : Locale.ENGLISH)
                .useCompanyId("11").build();
        EAPSessionManager.init(config);
    }

    /**
     * Writes to areaCodeView, so initView must already have bound the views. The
     * "should_real_name" extra lands in handled, and when true it stops routeLogin from running in
     * both onCreate and onPause.
     */
    @Override
    public void readIntentExtras(Context activity, Intent intent) {
        super.readIntentExtras(activity, intent);
        areaCodeView.setText(DEFAULT_AREA_CODE);
        inputData = getInputData(intent);
        loginFrom = intent.getStringExtra("login_from");
        handled = intent.getBooleanExtra("should_real_name", false);
    }

    /**
     * When the intent account is "hi", goes straight to the account form, in phone mode only when
     * the country code equals "tel". The stored requestCode later decides in handleMessage whether
     * a successful login starts MainActivity.
     */
    @Override
    public void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        inputData = getInputData(intent);
        if (inputData != null && "hi".equals(inputData.getAccount())) {
            gotoFragment("HiAccountLoginFragment", false,
                    inputData.getCountryCode().equals("tel"));
        }

        requestCode = intent.getIntExtra("requestCode", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 256 are handled. On RESULT_OK, the current passport
        // session is passed to PassportLoginHelper to fetch a token and log in. Any other result
        // is only logged.
        if (requestCode == 256) {
            if (resultCode == Activity.RESULT_OK) {
                PassportLoginHelper.getStokenAndLogin(SapiAccountManager.getInstance().getSession(), activity);
            } else {
                LogUtil.e(TAG8, "no user name");
            }
        }
    }

    @Override
    public void initView(Context context) {
        // The cast needs the context to be the Login activity itself. Every later findViewById in
        // this class goes through loginActivity.
        loginActivity = (Login) context;
        registerView = loginActivity.findViewById(R.id.register);

        backButton = loginActivity.findViewById(R.id.ivBack);
        inputEdit = loginActivity.findViewById(R.id.tvInput);
        inputEdit.setHintTextColor(context.getResources().getColor(R.color.L_5));
        areaCodeView = loginActivity.findViewById(R.id.tvAreaCode);
        confirmView = loginActivity.findViewById(R.id.tvConfirm);
        switchAreaView = loginActivity.findViewById(R.id.tvSwitchAccountArea);
        verifyLayout = loginActivity.findViewById(R.id.verifylayout);
        verifyCodeView = loginActivity.findViewById(R.id.tvVerifyCode);
        clearVerifyButton = loginActivity.findViewById(R.id.ivClearVerifyCode);
        verifyCodeImage = loginActivity.findViewById(R.id.ivVerifyCode);
        areaCodeLayout = loginActivity.findViewById(R.id.llAreaCode);
        inputAreaLayout = loginActivity.findViewById(R.id.rlInputArea);
        clearInputButton = loginActivity.findViewById(R.id.ivDeleteInput);
        accountMsgView = loginActivity.findViewById(R.id.tvAccountMsg);
        accountListLayout = loginActivity.findViewById(R.id.accountList);
        joinConfView = loginActivity.findViewById(R.id.join_conf);
    }

    /**
     * Sets the stored page back to "Login", then hides or removes the fragment tagged targetTag,
     * sliding it out to the right when hasAnim is set. When no fragment has that tag, the
     * transaction is never committed. It uses commit(), which differs from removeOrHideFragment.
     */
    public void switchFragment(@NonNull final String targetTag,
                                final boolean hasAnim,
                                final boolean remove) {
        PreferenceUtil.setLoginPage("Login");
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(hasAnim){
            transaction.setCustomAnimations(R.anim.act_start_in_from_right, R.anim.act_finish_out_to_right);
        }
        final Fragment currentFragment = fragmentManager.findFragmentByTag(targetTag);
        if(currentFragment!=null) {
            if (remove) {
                transaction.remove(currentFragment);
            } else {
                transaction.hide(currentFragment);
            }
            transaction.commit();
        }
    }

    /**
     * Same as switchFragment, but it always uses the bottom-to-top animations and commits with
     * state loss allowed, so it also works after the activity state has been saved.
     */
    public void removeOrHideFragment(@NonNull final String targetTag,final boolean remove){
        PreferenceUtil.setLoginPage("Login");
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.act_in_bottom_to_top, R.anim.act_out_top_to_bottom);
        final Fragment currentFragment = fragmentManager.findFragmentByTag(targetTag);
        if(currentFragment!=null) {
            if (remove) {
                transaction.remove(currentFragment);
            } else {
                transaction.hide(currentFragment);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Turns a tag into a destination. "PassportLogic" launches the passport screen and returns
     * before the transaction is committed. The two fragment tags record the page, then add a new
     * fragment or show the one already present. Unknown tags are only logged and commit nothing.
     * hasPhone becomes the "phoneOrEmail" argument of the account form.
     */
    public void gotoFragment(@NonNull final String targetTag,
                                    final boolean hasAnim,
                                    final boolean hasPhone) {
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean hasFragment = false;

        if(hasAnim){
            transaction.setCustomAnimations(R.anim.act_start_in_from_right, R.anim.act_finish_out_to_right);
        }

        switch (targetTag){
            case "PassportLogic":
                showDebugToast();
                PreferenceUtil.setLoginPage(targetTag);
                PassportLoginHelper.gotoPassLogin(activity);
                return;
            case "HiAccountLoginFragment":
                // A stored email marker is kept, so returning to the form stays in email mode. Any
                // other stored page becomes the phone marker.
                if(!"HiAccountLoginFragment_email".equals(PreferenceUtil.getLoginPage())) {
                    PreferenceUtil.setLoginPage("HiAccountLoginFragment_phone");
                }
                hasFragment = true;
                break;
            case "LoginJoinConfFragment":
                PreferenceUtil.setLoginPage("LoginJoinConfFragment");
                hasFragment = true;
                break;
            default:
                LogUtil.e(TAG8,"gotoFragment :: Don't know where to go cause tag is illegal");
        }

        if(hasFragment) {
            final Fragment currentFragment = fragmentManager.findFragmentByTag(targetTag);
            if (currentFragment == null) {
                Fragment fragment;
                if ("LoginJoinConfFragment".equals(targetTag)) {
                    fragment = new LoginJoinConfFragment();
                    transaction.add(R.id.fragmentContainer,fragment,targetTag);
                    transaction.commit();
                } else {
                    fragment = new HiAccountLoginFragment();
                    Bundle args = new Bundle();
                    args.putBoolean("phoneOrEmail",hasPhone);
                    fragment.setArguments(args);
                    transaction.add(R.id.fragmentContainer,fragment,targetTag);
                    transaction.commit();
                }
            }else{
                //  如果已经有了，拿出数据改变一下。
                if ("LoginJoinConfFragment".equals(targetTag)) {
                    final LoginJoinConfFragment fragment = (LoginJoinConfFragment) currentFragment;
                    transaction.show(fragment);
                    transaction.commit();
                } else {
                    // The existing form's argument bundle is changed in place rather than
                    // replaced. When the form has no bundle, the phone-or-email flag stays as it
                    // was.
                    final HiAccountLoginFragment fragment = (HiAccountLoginFragment) currentFragment;
                    final Bundle args = fragment.getArguments();
                    if(args!=null) {
                        args.putBoolean("phoneOrEmail",hasPhone);
                    }
                    transaction.show(fragment);
                    transaction.commit();
                }
            }
        }
    }

    public final void showDebugToast(){
        // The toast appears only when a debug config has been loaded, so normal builds show
        // nothing.
        if(DebugSetConfig.getInstance().isConfigLoaded()){
            Toast.makeText(activity,
                    R.string.debug_config_snackhbar_title,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initParam(final Context activity) {
        // Every listener here calls the views bound in initView, so initParam must run after
        // initView.
        backButton.setOnClickListener(this::onBackClick);
        areaCodeView.setOnClickListener(view -> {
            showCountrySelect(activity, view);
        });
        confirmView.setOnClickListener(this::onLoginClick);
        confirmView.setOnLongClickListener(this::onConfirmLongClick);
        switchAreaView.setOnClickListener(this::onSwitchAreaClick);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pasting 70 characters, for example, keeps only the first 64. setText fires this
                // watcher again with the shortened text, which is at the limit and is not cut
                // again. The cursor is then moved to the end.
                String increaseStr = s.toString();
                if(s.toString().length() > MAX_ACCOUNT_LENGTH){
                    inputEdit.setText(increaseStr.substring(0, MAX_ACCOUNT_LENGTH));
                    inputEdit.requestFocus();
                    inputEdit.setSelection(inputEdit.getText().length());
                    Utils.showToast(R.string.cal_reach_max_input_len);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String newStr = s.toString();
                // Text that is still too long is skipped here. The setText call in onTextChanged
                // starts its own pass with the shortened text, and that pass updates the buttons.
                if (newStr.length() > MAX_ACCOUNT_LENGTH) {
                    return;
                }
                // Confirm is enabled and the clear button shown only for non-empty input. Clearing
                // the field therefore also disables login.
                confirmView.setEnabled(newStr.length() > 0);
                clearInputButton.setVisibility(newStr.length() > 0 ? View.VISIBLE : View.INVISIBLE);

            }
        });
        inputEdit.setOnFocusChangeListener(this::onInputFocusChanged);

        verifyCodeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // The captcha clear button is visible only while the captcha field has text.
                clearVerifyButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        clearVerifyButton.setOnClickListener(this::onClearVerifyCode);
        loginActivity.findViewById(R.id.rlAccount1).setOnClickListener(this::onAccountOneClick);
        loginActivity.findViewById(R.id.rlAccount2).setOnClickListener(this::onAccountTwoClick);
        registerView.setOnClickListener(LoginDelegate::onHelpClick);

        clearInputButton.setOnClickListener(this::onClearInputClick);
        loginActivity.findViewById(R.id.ivVerifycodeRefresh).setOnClickListener(LoginDelegate::onVerifyRefreshClick);
        verifyCodeImage.setOnClickListener(LoginDelegate::onVerifyImageClick);


        // A touch on the fragment container hides the keyboard through hideKeyboardOnTouch.
        loginActivity.findViewById(R.id.fragmentContainer).setOnTouchListener(this::hideKeyboardOnTouch);

        joinConfView.setOnClickListener(this::onJoinConfClick);
    }

    /**
     * Returns null for a null intent, for an intent without extras, or when the "LoginInputData"
     * entry is missing.
     */
    public final LoginLogic.LoginInputData getInputData(final Intent intent){
        if (null == intent) {
            return null;
        }

        Bundle bundle = intent.getExtras();

        if (null == bundle) {
            return null;
        }

        return (LoginLogic.LoginInputData) bundle.getParcelable("LoginInputData");
    }

    /**
     * On Android 10 and later, or when the permission tip is off, the continuation runs at once
     * with no check. Otherwise a missing phone-state permission opens an explanation dialog that
     * cannot be cancelled. Its positive button turns the tip off and moves to the storage step
     * without asking the system. Its negative button asks the system, attaching the continuation
     * so the callbacks below can resume it. When phone state is already granted, the flow goes
     * straight to the storage step.
     */
    public void requestLoginPermissions(final int requestCode,
                                        @NonNull final PermissionContinuation permission){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            //  android 10开始不需要权限
            permission.proceed(requestCode);
        }else{
            if(!PreferenceUtil.isPermissionTipEnabled()){
                permission.proceed(requestCode);
            }else {
                if(!PermissionUtil.hasPhoneStatePermission(activity)) {
                    final String[] required = PermissionGroups.PHONE_STATE_GROUP;
                    final PermissionDialog dialog = new PermissionDialog(activity, Arrays.asList(required));
                    dialog.setNeedBeforeRequestPermission(true);
                    PermissionDialogParam param = new PermissionDialogParam();
                    param.setPermissions(Arrays.asList(required));
                    param.setCancelable(false);
                    param.setPositiveListener(v -> {
                        PreferenceUtil.setNeedPhoneStatePermissionTip(false);
                        requestStoragePermissions(requestCode, permission);
                    });
                    param.setNegativeListener(v -> {
                        dialog.dismiss();
                        PermissionUtil.PermissionRequestImpl.of(activity)
                                .phoneState()
                                .setCallback(this)
                                .setRequestCode(requestCode)
                                .setData(permission)
                                .setRationale(false)
                                .setMainThread(true)
                                .check2();
                    });
                    dialog.setDialogParam(param);
                    dialog.show();
                }else{
                    requestStoragePermissions(requestCode, permission);
                }
            }
        }
    }

    /**
     * Runs the continuation at once when storage is already granted. Otherwise it shows the same
     * kind of dialog: the positive button turns the storage tip off and continues without a system
     * request, and the negative button starts the system request with the continuation attached.
     */
    public void requestStoragePermissions(final int requestCode,
                                           @NonNull final PermissionContinuation permission){
        if(PermissionUtil.hasStoragePermission(activity)){
            permission.proceed(requestCode);
        }else{
            final String[] required = PermissionGroups.STORAGE_GROUP;
            final PermissionDialog dialog = new PermissionDialog(activity, Arrays.asList(required));
            dialog.setNeedBeforeRequestPermission(true);
            PermissionDialogParam param = new PermissionDialogParam();
            param.setPermissions(Arrays.asList(required));
            param.setCancelable(false);
            param.setPositiveListener(v -> {
                PreferenceUtil.setNeedStoragePermissionTip(false);
                permission.proceed(requestCode);
            });
            param.setNegativeListener(v -> {
                dialog.dismiss();
                PermissionUtil.PermissionRequestImpl.of(activity)
                        .storage()
                        .setCallback(this)
                        .setRequestCode(requestCode)
                        .setData(permission)
                        .setRationale(false)
                        .setMainThread(true)
                        .check2();
            });
            dialog.setDialogParam(param);
            dialog.show();
        }
    }

    /**
     * A phone-state grant goes on to storage unless the device runs Android 10 or later or the
     * storage tip is off. A storage grant first prepares folders. Results that carry neither group
     * are ignored, and then no continuation runs.
     */
    @Override
    public void onPermissionGranted(final int requestCode,
                                    final List<String> permissions,
                                    final Object[] attachedObjects) {
        if(PermissionGroups.listContainsGroup(permissions,PermissionGroups.PHONE_STATE_GROUP)){
            PreferenceUtil.setNeedPhoneStatePermissionTip(false);
            if(attachedObjects.length>0){
                final Object object = attachedObjects[0];
                if(object instanceof PermissionContinuation){
                    PermissionContinuation continuation = (PermissionContinuation) object;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || !PreferenceUtil.isStoragePermissionTipEnabled()) {
                        continuation.proceed(requestCode);
                    }else{
                        requestStoragePermissions(requestCode,continuation);
                    }
                }
            }
        } else if(PermissionGroups.listContainsGroup(permissions,PermissionGroups.STORAGE_GROUP)){
            // The app folders are created at once, before the continuation runs. The
            // scoped-storage migration runs later on the task executor.
            HiApplication.initFolder();
            HiApplication.foundFolder(Constant.APP_ROOT_DIR);
            TaskExecutor.getInstance().executeTask(this::initFoldersAsync);
            if(attachedObjects.length>0){
                final Object object = attachedObjects[0];
                if(object instanceof PermissionContinuation){
                    PermissionContinuation continuation = (PermissionContinuation) object;
                    continuation.proceed(requestCode);
                }
            }
        }
    }

    /**
     * A denial never blocks login. A phone-state denial still moves on to storage, or runs the
     * continuation directly on Android 10 and later. This branch checks only the Android version,
     * not the storage tip flag, unlike the grant branch. A storage denial turns its tip off and
     * continues.
     */
    @Override
    public void onPermissionDenied(final int requestCode,
                                   final List<String> permissions,
                                   final Object[] attachedObjects,
                                   final boolean[] userTicked) {
        if(PermissionGroups.listContainsGroup(permissions,PermissionGroups.PHONE_STATE_GROUP)){
            PreferenceUtil.setNeedPhoneStatePermissionTip(false);
            if(attachedObjects.length>0){
                final Object object = attachedObjects[0];
                if(object instanceof PermissionContinuation){
                    PermissionContinuation continuation = (PermissionContinuation) object;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        continuation.proceed(requestCode);
                    }else{
                        requestStoragePermissions(requestCode,continuation);
                    }
                }
            }
        } else if(PermissionGroups.listContainsGroup(permissions,PermissionGroups.STORAGE_GROUP)){
            PreferenceUtil.setNeedStoragePermissionTip(false);
            if(attachedObjects.length>0){
                final Object object = attachedObjects[0];
                if(object instanceof PermissionContinuation){
                    PermissionContinuation continuation = (PermissionContinuation) object;
                    continuation.proceed(requestCode);
                }
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private boolean hideKeyboardOnTouch(View v, MotionEvent event) {

        // The keyboard is hidden only on ACTION_DOWN while a focused view with a window token
        // exists, and then the result of that call is returned. Every other event returns true, so
        // the container consumes all touches.
        if (event.getAction() == MotionEvent.ACTION_DOWN&&loginActivity.getCurrentFocus() != null&&
                loginActivity.getCurrentFocus().getWindowToken() != null) {
            return ((InputMethodManager)(loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(loginActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Shows a short toast for each change in hardware-keyboard visibility. Any other
        // configuration change does nothing.
        if (newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_NO){
            Toast.makeText(activity, "keyboard visible", Toast.LENGTH_SHORT).show();
        }
        else if (newConfig.hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_YES){
            Toast.makeText(activity, "keyboard hidden", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Loading the saved accounts comes before routeLogin, whose collectAccounts reads
        // LoginLogic.accountList. Setting autoLoginDone here stops onPause from routing a second
        // time.
        LoginLogic.getInstance().loadAccountList();
        if(!handled) {
            autoLoginDone = true;
            routeLogin(inputData);
        }
        initEapSession();
        LoginLogic.getInstance().loginAccount = loginFrom;
        // The stored page is read after routing, which may have changed it. So the keyboard opens
        // only when the main form stays in front, one millisecond later on the same thread.
        if ("Login".equals(PreferenceUtil.getLoginPage())) {
            new Handler().postDelayed(this::showKeyboard, 1L);
        }
    }

    /**
     * Runs on the task executor after storage is granted, so the migration stays off the UI
     * thread.
     */
    private void initFoldersAsync(){
        ScopeStorageUtil.migrateToScopeStorage(activity);
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG8, "onResume firstResume:" + firstResume + " enterPassportt:" + enterPassport);
        // The first resume only clears firstResume. A later resume after the passport flow sets
        // the page back to "Login", so back-key and message handling treat the screen as the main
        // form again.
        if(!firstResume){
            if (enterPassport) {
                enterPassport = false;
                PreferenceUtil.setLoginPage("Login");
            }
        }else{
            firstResume = false;
        }
        LogUtil.d(TAG8,"onResume:" + PreferenceUtil.getLoginPage());
    }

    /**
     * Routes once on the first pause unless handled or already routed in onCreate. autoLoginDone
     * is set here and in onCreate, so later pauses do nothing.
     */
    @Override
    public void onPause() {
        if(!autoLoginDone&&!handled) {
            autoLoginDone = true;
            routeLogin(inputData);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.d(TAG8,"onStop:" + PreferenceUtil.getLoginPage());
    }

    /**
     * With a non-blank account, the account decides the route. When passport-or-legacy login is in
     * use, every account other than "hi" is rewritten to "hi" on the shared inputData. "hi" opens
     * the account form, and "pass" marks the passport flow and launches it. Any other account
     * value does nothing at all, not even collectAccounts.
     */
    public final void routeLogin(final LoginLogic.LoginInputData inputData){
        if(inputData!=null && StringCheckUtils.isNotBlank(inputData.getAccount())) {
            if(LoginToggles.isPassportOrLegacyLoginUsed()
                    && !"hi".equals(inputData.getAccount())){
                inputData.setAccount("hi");
            }
            switch (inputData.getAccount()) {
                case "hi":
                    collectAccounts();
                    gotoFragment("HiAccountLoginFragment", false,
                            inputData.getCountryCode().equals("tel"));
                    break;
                case "pass":
                    enterPassport = true;
                    collectAccounts();
                    gotoFragment("PassportLogic", false, true);
                    break;
            }
        }else{
            // Without an account, the stored page decides. For example, with the toggle on and EAP
            // change disabled, the page becomes the email marker and the form opens in email mode.
            // With EAP change enabled, only a "Login" or "PassportLogic" page is turned into the
            // phone marker.
            collectAccounts();
            if(LoginToggles.isPassportOrLegacyLoginUsed()){
                String currentPage = PreferenceUtil.getLoginPage();
                if(!LoginToggles.isEapChangeEnabled()){
                    PreferenceUtil.setLoginPage("HiAccountLoginFragment_email");
                }else if("Login".equals(currentPage)||
                        "PassportLogic".equals(currentPage)){
                    PreferenceUtil.setLoginPage("HiAccountLoginFragment_phone");
                }
            }
            switch (PreferenceUtil.getLoginPage()) {
                // A bare form tag is treated as phone mode and stored as the phone marker.
                case "HiAccountLoginFragment":
                    PreferenceUtil.setLoginPage("HiAccountLoginFragment_phone");
                    gotoFragment("HiAccountLoginFragment", false,true);
                    break;
                case "HiAccountLoginFragment_email":
                    gotoFragment("HiAccountLoginFragment", false,false);
                    break;
                case "HiAccountLoginFragment_phone":
                    gotoFragment("HiAccountLoginFragment", false,true);
                    break;
                case "PassportLogic":
                    enterPassport = true;
                    gotoFragment("PassportLogic", false, true);
                    break;
                default:
                    // For any other stored page, an auto-login input opens registration, and
                    // anything else leaves the screen as it is.
                    if(inputData!=null && inputData.isAutoLogin()){
                        PassportLoginHelper.gotoPassRegister(BaseActivity.getTopActivity());
                    }
                    break;
            }
        }
    }

    private void showCountrySelect(final Context activity, final View view) {
        // A chosen code replaces the selector text. A failure is only logged and leaves the old
        // code in place.
        CountrySelectActivity.selectCountryCode(activity, new CountrySelectActivity.CountrySelectCallback() {
            @Override
            public void onSuccess(String areaCode) {
                LogUtil.d(TAG8, "mAreaCode:" + areaCode);
                areaCodeView.setText(areaCode);
            }

            @Override
            public void onFail() {
                LogUtil.e(TAG8, "mAreaCode: error");
            }
        });
    }

    public static void onHelpClick(final View view) {
        PassportLoginHelper.gotoPassRegister(BaseActivity.getTopActivity());
    }

    /**
     * Runs the permission chain with request code 4, so the debug menu opens only after that chain
     * ends. It returns false, leaving the long press unconsumed.
     */
    private boolean onDebugLongClick(final Context activity,final View view){
        final PermissionContinuation continuation = code -> showDebugMenu(activity, code);
        requestLoginPermissions(4,continuation);
        return false;
    }

    public static void showDebugMenu(Context activity, int requestCode){
        // Does nothing unless the request code is 4 and the activity is not null. The two entries
        // match positions 0 and 1 in onDebugItemClick.
        if(requestCode == 4 && activity != null) {
            DialogLogic.getInstance().showListDialog(activity,
                    activity.getString(R.string.dd_choose_debug_type),
                    new String[]{
                            activity.getString(R.string.dd_debug_type_debug),
                            activity.getString(R.string.dd_debug_type_change_env),
                    }, (parent, view1, position, id) -> onDebugItemClick(activity, parent, view1, position, id));
        }
    }

    public static void onDebugItemClick(final Context activity,
                                         final AdapterView<?> parent,
                                         final View view,
                                         final int position,
                                         final long id){
        // Position 0 opens the debug config screen, and position 1 refreshes DNS data. Other
        // positions are ignored.
        switch (position) {
            case 0:
                activity.startActivity(new Intent(activity, DebugConfigActivity_.class));
                break;
            case 1:
                HiDnsFacade.getInstance().refresh(activity);
                break;
        }
    }

    private void onBackClick(final View view) {
        // The back button is hidden whether or not handleBack changed anything.
        handleBack();
        backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only while the account list is visible; it then shows the form again and opens
     * the keyboard. A false result lets onKeyDown go on to close the application.
     */
    public boolean handleBack(){
        if (accountListLayout.getVisibility() == View.VISIBLE) {
            showLoginForm();
            KeyboardUtil.showKeyboard(inputEdit);
            LogUtil.d(TAG8,"onProcessBack true");
            return true;
        }
        return false;
    }

    /**
     * The reverse of showAccountSelection. It also hides both account rows and the captcha area
     * and empties the input, which disables confirm through the text watcher.
     */
    public final void showLoginForm() {
        confirmView.setVisibility(View.VISIBLE);
        loginActivity.findViewById(R.id.rlInputArea).setVisibility(View.VISIBLE);
        switchAreaView.setVisibility(View.VISIBLE);
        loginActivity.findViewById(R.id.accountList).setVisibility(View.GONE);
        accountMsgView.setVisibility(View.VISIBLE);
        loginActivity.findViewById(R.id.rlAccount1).setVisibility(View.GONE);
        loginActivity.findViewById(R.id.rlAccount2).setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        inputEdit.setText("");
        backButton.setVisibility(View.INVISIBLE);
        registerView.setVisibility(View.VISIBLE);
        loginActivity.findViewById(R.id.split_line).setVisibility(View.VISIBLE);
        TextView welcome = loginActivity.findViewById(R.id.tvWelcome);
        welcome.setText(R.string.login_welcome);
    }

    /**
     * Leaves the two account rows unchanged; showAccountItems is the method that makes them
     * visible. The input area is hidden here, so openAccountLoginFragment uses the default area
     * code for accounts picked from this list.
     */
    public final void showAccountSelection() {
        confirmView.setVisibility(View.GONE);
        loginActivity.findViewById(R.id.rlInputArea).setVisibility(View.GONE);
        switchAreaView.setVisibility(View.GONE);
        loginActivity.findViewById(R.id.accountList).setVisibility(View.VISIBLE);
        accountMsgView.setVisibility(View.GONE);
        TextView welcome = loginActivity.findViewById(R.id.tvWelcome);
        welcome.setText(R.string.login_select_account);
        backButton.setVisibility(View.VISIBLE);
        registerView.setVisibility(View.INVISIBLE);
        loginActivity.findViewById(R.id.split_line).setVisibility(View.INVISIBLE);
    }

    /**
     * Places items into two fixed rows by type. With eapFirst, type "1" goes to row 1 and type "2"
     * to row 2; without it, they swap. Each row stores its item as a view tag for the click
     * handlers. Items of other types are skipped. Two items of the same type write to the same
     * row, so the last one wins. Rows are only ever made visible here.
     */
    public final void showAccountItems(final List<AccountItem> items, final boolean eapFirst) {
        SimpleDraweeView firstIcon = loginActivity.findViewById(R.id.ivAccount1);
        SimpleDraweeView secondIcon = loginActivity.findViewById(R.id.ivAccount2);
        ResizeOptions firstResize = ResizeOptions.forDimensions(firstIcon.getWidth(), firstIcon.getHeight());
        ResizeOptions secondResize = ResizeOptions.forDimensions(secondIcon.getWidth(), secondIcon.getHeight());
        for (AccountItem item : items) {
            // Type "1" rows show the masked name from buildDisplayName, which also stores that
            // name in the item.
            if ("1".equals(item.getAccountType()) && eapFirst) {
                loginActivity.findViewById(R.id.rlAccount1).setVisibility(View.VISIBLE);
                ((TextView) loginActivity.findViewById(R.id.tvAccount1)).setText(buildDisplayName(item));
                loginActivity.findViewById(R.id.rlAccount1).setTag(item);
                FrescoImageLoader.getInstance().loadResourceImage(R.drawable.eap_logo, firstIcon, firstResize);
                continue;
            }
            if ("1".equals(item.getAccountType()) && !eapFirst) {
                loginActivity.findViewById(R.id.rlAccount2).setVisibility(View.VISIBLE);
                ((TextView) loginActivity.findViewById(R.id.tvAccount2)).setText(buildDisplayName(item));
                loginActivity.findViewById(R.id.rlAccount2).setTag(item);
                FrescoImageLoader.getInstance().loadResourceImage(R.drawable.eap_logo, secondIcon, secondResize);
                continue;
            }
            // Type "2" rows show the item's stored secret display name unchanged.
            if ("2".equals(item.getAccountType()) && eapFirst) {
                loginActivity.findViewById(R.id.rlAccount2).setVisibility(View.VISIBLE);
                ((TextView) loginActivity.findViewById(R.id.tvAccount2)).setText(item.getDisplayNameSecret());
                loginActivity.findViewById(R.id.rlAccount2).setTag(item);
                FrescoImageLoader.getInstance().loadResourceImage(R.drawable.baidu_logo, secondIcon, secondResize);
                continue;
            }
            if ("2".equals(item.getAccountType()) && !eapFirst) {
                loginActivity.findViewById(R.id.rlAccount1).setVisibility(View.VISIBLE);
                ((TextView) loginActivity.findViewById(R.id.tvAccount1)).setText(item.getDisplayNameSecret());
                loginActivity.findViewById(R.id.rlAccount1).setTag(item);
                FrescoImageLoader.getInstance().loadResourceImage(R.drawable.baidu_logo, firstIcon, firstResize);
            }
        }
    }

    private void onAccountOneClick(final View view) {
        // The tag was set by showAccountItems. If the row has never been filled, it is null.
        AccountItem item = (AccountItem)view.getTag();
        loginWithSelectedAccount(item);
    }

    /**
     * After logging in, redraws the rows with the clicked account's type first, so the clicked
     * account moves to row 1. For example, with row 1 holding type "1" and row 2 type "2",
     * clicking row 2 redraws with eapFirst false and puts type "2" in row 1.
     */
    private void onAccountTwoClick(final View view) {
        AccountItem item = (AccountItem)view.getTag();
        loginWithSelectedAccount(item);
        showAccountItems(accountItems, "1".equals(item.getAccountType()));
    }

    private void onClearInputClick(final View view) {
        // Emptying the text also fires the watcher, which disables confirm and hides this button.
        inputEdit.setText("");
    }

    public static void onVerifyRefreshClick(final View view) {
        LoginLogic.getInstance().refreshCaptchaAsync();
    }

    public static void onVerifyImageClick(final View view) {
        LoginLogic.getInstance().refreshCaptchaAsync();
    }

    private void onJoinConfClick(final View view) {
        gotoFragment("LoginJoinConfFragment", false, false);
    }

    private boolean onConfirmLongClick(final View view) {
        // Long-pressing confirm runs the permission chain with code 2. It then clears the login
        // state and opens passport login. It returns false, leaving the long press unconsumed.
        final PermissionContinuation continuation = this::onRemoveAccountPermission;
        requestLoginPermissions(2,continuation);
        return false;
    }

    private void onRemoveAccountPermission(final int requestCode){
        if(requestCode == 2) {
            LoginLogic.getInstance().clearLoginState();
            PassportLoginHelper.gotoPassLogin(loginActivity);
        }
    }
    private void onSwitchAreaClick(final View view) {
        toggleAccountRegion();
    }

    /**
     * The visibility of the area-code layout is the mode flag that sendLoginRequest reads.
     * Domestic mode hides it and uses a text or email keyboard. Foreign mode shows it and uses the
     * phone keypad. The input is emptied first so that text typed for one mode is not sent in the
     * other.
     */
    public final void toggleAccountRegion() {
        inputEdit.setText("");

        if (areaCodeLayout.getVisibility() == View.VISIBLE) {
            // 展示国内版的提示
            areaCodeLayout.setVisibility(View.GONE);
            switchAreaView.setText(R.string.login_with_foreign_phone);
            inputEdit.setHint(R.string.hint_login_username_phone_email);
            accountMsgView.setText(R.string.login_domestic_msg);
            inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            // 展示国际版的提示
            areaCodeLayout.setVisibility(View.VISIBLE);
            switchAreaView.setText(R.string.login_with_domestic_account);
            inputEdit.setHint(R.string.hint_login_username_phone);
            accountMsgView.setText(R.string.login_foreign_phone_msg);
            inputEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    private void showKeyboard(){
        KeyboardUtil.showKeyboard(inputEdit);
    }

    private void onInputFocusChanged(final View view,final boolean hasFocus) {
        // The clear button is shown only while the field has focus and holds text.
        if (hasFocus && inputEdit.getText().length() > 0) {
            clearInputButton.setVisibility(View.VISIBLE);
        } else {
            clearInputButton.setVisibility(View.INVISIBLE);
        }
    }

    private void onClearVerifyCode(final View view) {
        verifyCodeView.setText("");
        verifyCodeView.requestFocus();
    }

    private void onLoginClick(final View view) {
        // The keyboard is hidden from whichever of the two fields currently has focus.
        if (inputEdit.hasFocus()) {
            KeyboardUtil.hideKeyboard(inputEdit);
        } else {
            KeyboardUtil.hideKeyboard(verifyCodeView);
        }

        // When the captcha is shown but empty, focus moves to it and no request is sent.
        if (verifyLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(verifyCodeView.getText().toString())) {
            verifyCodeView.requestFocus();
            return;
        }

        final PermissionContinuation continuation = this::onLoginPermissionResult;
        requestLoginPermissions(1,continuation);
    }

    /**
     * In foreign mode, sends the area code and flag "1". In domestic mode, it sends a null code
     * and flag "0", along with the captcha text. The reply arrives through onAccountsLoaded or
     * onAccountsError on this object.
     */
    public void sendLoginRequest(){
        LoginLogic.getInstance().queryAccountList(inputEdit.getText().toString(),
                areaCodeLayout.getVisibility() == View.VISIBLE? areaCodeView.getText().toString():null,
                verifyCodeView.getText().toString(),
                areaCodeLayout.getVisibility() == View.VISIBLE? "1":"0",
                this);
    }

    private void onLoginPermissionResult(final int requestCode){
        // The loading timer starts before the query. A reply slower than 500 ms shows the dialog,
        // and a faster one cancels the timer first.
        if(requestCode == 1) {
            startLoadingTimer();
            sendLoginRequest();
        }
    }

    /**
     * The loading dialog appears only if no result arrives within LOADING_DELAY_MS (500 ms). The
     * task runs on the Timer thread, so the dialog is created on the UI thread. Each call cancels
     * and replaces loadingTimer.
     */
    public final void startLoadingTimer() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        loadingTimer = new Timer();
        TimerTask mLoadingTimerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.d(TAG8,"showloading run");
                loginActivity.runOnUiThread(this::showLoading);
            }

            private void showLoading(){
                showLoadingDialog();
            }
        };
        loadingTimer.schedule(mLoadingTimerTask,LOADING_DELAY_MS);
    }

    /**
     * Does nothing once the activity is no longer active. Cancelling the dialog leads to
     * dismissLoadingDialog. The content view is set after show() because an AlertDialog builds its
     * own layout the first time it is shown. It shares a lock with dismissLoadingDialog.
     */
    public synchronized void showLoadingDialog() {
        if (!Utils.isActivityActive(activity)) {
            LogUtil.d(TAG8, "isActivityActive false");
            return;
        }
        View view = activity.
                getLayoutInflater().
                inflate(R.layout.progress_loading_layout, null);
        ((TextView) view.findViewById(R.id.loading_msg)).setText(R.string.accounts_loading);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(this::onLoadingDismissed);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setContentView(view);
        loadingDialog = dialog;
    }

    public synchronized void dismissLoadingDialog() {
        // The reference is cleared only together with a dismiss, so a dialog that is already
        // hidden stays referenced until the next show replaces it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void onLoadingDismissed(final DialogInterface dialog){
        dismissLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        // Closes the loading dialog on back press.
        dismissLoadingDialog();
    }

    /**
     * Reads the static LoginLogic.accountList. It skips invalid entries and entries with no stored
     * user. For users of type 4, the entry's stored page marker picks the phone list or the email
     * list, and other markers are dropped. Users of every other type go to the username list.
     */
    public final void collectAccounts() {
        if (LoginLogic.accountList.isEmpty()) {
            return;
        }

        for (AccountManager2.AccountEntry entry : LoginLogic.accountList) {
            if (!entry.isValid()) {
                continue;
            }
            User user = UsersDBUtil.getInstance().getUserByImid(entry.userName);
            if (user == null) {
                continue;
            }

            if (4 == user.getUserType()) {
                if (entry.loginType.equals("HiAccountLoginFragment_phone") &&
                        !phoneAccounts.contains(entry.account)) {
                    phoneAccounts.add(entry.account);
                } else if (entry.loginType.equals(
                        "HiAccountLoginFragment_email") &&
                        !emailAccounts.contains(entry.account)) {
                    emailAccounts.add(entry.account);
                }
            } else {
                usernameAccounts.add(entry.account);
            }
        }
    }

    /**
     * A single item logs in directly; a type "1" item first gets its masked name stored. Several
     * items show the selection list with type "1" in row 1. An empty list never reaches this
     * method, because onAccountsLoaded returns first.
     */
    private void handleAccountList(final List<AccountItem> accountItems){
        if (accountItems.size() == 1) {
            if ("1".equals(accountItems.get(0).getAccountType())) {
                buildDisplayName(accountItems.get(0));
            }
            loginWithSelectedAccount(accountItems.get(0));
        } else {
            showAccountSelection();
            showAccountItems(accountItems, true);
        }
    }

    /**
     * A new timer is created only after stopTimeoutTimer has cleared the old one. So a second
     * start while one is pending keeps the original 60-second deadline.
     */
    public final void startTimeoutTimer() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    Activity activity = BaseActivity.getTopActivity();
                    // After 60 seconds, the task acts only if a Login activity is still on top. It
                    // then cancels the login on the UI thread and sends the network-error text as
                    // UI event 1.
                    if((activity instanceof Login)) {
                        LogUtil.d(TAG8,"startCheckOutTime");
                        activity.runOnUiThread(this::cancelOnUi);
                        UIEvent.getInstance().sendString(1, LoginDelegate.this.activity.
                                getString(R.string.alert_network_error_and_retry));
                    }
                }

                private void cancelOnUi(){
                    cancelLogin();
                }
            };
            timeoutTimer.schedule(timeoutTask, 60000L);
        }
    }

    /**
     * Cancels any pending timeout and clears both fields, which lets startTimeoutTimer create a
     * new one.
     */
    public final void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            LogUtil.d(TAG8,"stopCheckOutTime");
            timeoutTimer.cancel();
            timeoutTimer = null;
            timeoutTask = null;
        }
    }

    /**
     * Setting enterPassport and the page lets onResume set the page back to "Login" when the user
     * returns from the passport screen.
     */
    public void loginPassport(final AccountItem item){
        showDebugToast();
        enterPassport = true;
        PreferenceUtil.setLoginPage("PassportLogic");
        PassportLoginHelper.gotoPassLoginBySecretId(activity, item.getUserIdSecret(), item.getDisplayNameSecret());
    }


    @Override
    public void onAccountsLoaded(List<AccountItem> accountItems) {
        // Cancels the pending loading dialog and closes it if it is already shown, before the
        // results are looked at.
        loadingTimer.cancel();
        dismissLoadingDialog();
        this.accountItems.clear();
        // An empty result leaves the form as it is, and accountItems stays empty.
        if(accountItems.isEmpty()){
            return;
        }

        //  账号登陆
        KeyboardUtil.hideKeyboard(inputEdit);

        // The field keeps a copy of the items, and handleAccountList receives the parameter list
        // on the UI thread.
        this.accountItems.addAll(accountItems);
        activity.runOnUiThread(() -> {
            handleAccountList(accountItems);
        });
    }

    /**
     * The error code and message go to handleLoginError on the UI thread. That method leaves the
     * loading dialog open for codes 426, 428 and 429.
     */
    @Override
    public void onAccountsError(final int code,final String message) {
        loadingTimer.cancel();
        activity.runOnUiThread(()-> onLoginResult(code,message));
    }

    private void onLoginResult(final int errorCode,final String errorMsg){
        handleLoginError(errorCode, errorMsg);
    }

    /**
     * Shows a single OK dialog. Both listener methods only return true.
     */
    public final void showErrorDialog(final String errorMsg) {
        DialogLogic.getInstance().showNullableTopDialog
                (null, errorMsg, activity.getResources().getString(R.string.cal_ok),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                return true;
                            }
                        });
    }

    /**
     * For example, 606 closes the loading dialog and opens a modal dialog. 427 empties and focuses
     * the captcha field. Codes 457, 604, 605 and any unknown code get a toast.
     */
    public final void handleLoginError(final int code, final String errorMsg) {
        switch (code) {
            case CODE_LOGIN_ERROR:
            case CODE_LOGIN_RETRY:
            case CODE_LOGIN_FAILED:
                showToast(errorMsg);
                LoginLogic.getInstance().refreshCaptchaAsync();
                break;
            case CODE_CLEAR_INPUT_ERROR:
                verifyCodeView.setText("");
                verifyCodeView.requestFocus();
                dismissLoadingDialog();
                showToast(errorMsg);
                break;
            case CODE_ACCOUNT_FROZEN:
            case CODE_VERIFY_REQUIRED:
            case CODE_ACCOUNT_CONFLICT:
            case CODE_TOO_MANY_ATTEMPTS:
            case CODE_ACCOUNT_SUSPENDED:
                dismissLoadingDialog();
                showErrorDialog(errorMsg);
                break;
            case CODE_NETWORK_ERROR:
            case CODE_NEED_VERIFY:
            case CODE_CAPTCHA_ERROR:
            default:
                dismissLoadingDialog();
                showToast(errorMsg);
        }
    }

    public static void doNothing(){}

    /**
     * Only the left button removes the account: it is removed from the local lists and from
     * LoginLogic, and its name is sent as UI event 5. The right button does nothing more.
     */
    public void confirmRemoveAccount(final String accountName){
        DialogLogic.getInstance().showDeleteUserDialog(accountName, new DialogLogic.DialogListener() {
            @Override
            public boolean leftLogic() {
                removeAccountFromLists(accountName);
                LoginLogic.getInstance().removeAccountItem(accountName);
                UIEvent.getInstance().sendString(5, accountName);
                return true;
            }

            @Override
            public boolean rightLogic() {
                return true;
            }
        });
    }

    /**
     * Removes the first match from the first list that holds the name. When neither of the first
     * two lists has it, the email list is tried, and that does nothing if the name is absent there
     * as well.
     */
    public void removeAccountFromLists(String usrName) {
        if (usernameAccounts.contains(usrName)) {
            usernameAccounts.remove(usrName);
        } else if (phoneAccounts.contains(usrName)) {
            phoneAccounts.remove(usrName);
        } else {
            emailAccounts.remove(usrName);
        }
    }

    /**
     * Clears the login state before either route. Type "1" opens the account form, and every other
     * type goes to passport login.
     */
    public final void loginWithSelectedAccount(AccountItem item) {
        LoginLogic.getInstance().clearLoginState();
        if ("1".equals(item.getAccountType())) {
            loginWithAccountFragment(item);
        } else {
            loginPassport(item);
        }
    }

    /**
     * The area code comes from the selector while the input area is visible. Otherwise it is "86",
     * which is always the case for accounts picked from the selection rows, because
     * showAccountSelection hides that area. The bare form tag is stored as the page; routeLogin
     * later treats it as phone mode.
     */
    public final void openAccountLoginFragment(final AccountItem item) {
        AccountItemWrapper wrapper = new AccountItemWrapper();
        wrapper.setAccountItem(item);
        wrapper.setAreaCode(inputAreaLayout.getVisibility() == View.VISIBLE ? areaCodeView.getText().toString() :
                DEFAULT_AREA_CODE);

        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.act_start_in_from_right, R.anim.act_finish_out_to_right);
        PreferenceUtil.setLoginPage("HiAccountLoginFragment");
        final Fragment fragment = (HiAccountLoginFragment) fragmentManager.findFragmentByTag("HiAccountLoginFragment");
        // The form reads the preset account from its arguments when its view is created, so a form
        // that is already there is replaced by one that reads this account.
        if (fragment != null) {
            transaction.remove(fragment);
        }
        final Fragment newFragment = new HiAccountLoginFragment();
        final Bundle args = new Bundle();
        args.putSerializable(PRESET_ACCOUNT_KEY,wrapper);
        newFragment.setArguments(args);
        transaction.add(R.id.fragmentContainer,newFragment, "HiAccountLoginFragment");
        transaction.commitAllowingStateLoss();
    }

    public void loginWithAccountFragment(final AccountItem item) {
        openAccountLoginFragment(item);
    }

    /**
     * The layout changes only while the captcha area is hidden, so later calls only refresh the
     * image. The input area's top margin is 80 dp with the captcha and 108 dp without it. Each
     * call empties and focuses the captcha field.
     */
    public final void showVerifyCodeView(final boolean showVerifyCode,final boolean downlaodSuccess) {
        LogUtil.d(TAG8, "showInputVcodeView downlaodSuccess:" + downlaodSuccess);
        if (verifyLayout.getVisibility() == View.GONE) {
            verifyLayout.setVisibility(showVerifyCode ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams linearParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, Utils.dip2px(showVerifyCode ? 80f : 108f), 0, 0);
            inputAreaLayout.setLayoutParams(linearParams);
        }

        if (downlaodSuccess) {
            // Clearing the drawable first makes the same fixed URI load again instead of keeping
            // the previous image.
            verifyCodeImage.setImageDrawable(null);
            verifyCodeImage.setImageURI(Uri.parse(Constant.VCODE_IMAGE_URI));
            verifyCodeImage.invalidate();
        } else {
            verifyCodeImage.setImageResource(R.drawable.vcode_error);
            verifyCodeImage.invalidate();
        }
        verifyCodeView.setText("");
        verifyCodeView.requestFocus();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only the first back press counts; auto-repeat events fall through to return false. When
        // isNeitherLoginType is false, every back press closes the application.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (LoginToggles.isNeitherLoginType()) {
                // Each fragment case sets the stored page back to "Login" through its helper, so
                // the next back press is judged as the main form. A "Login" page with no selection
                // shown, or an unknown page, falls through to closing the application.
                switch (PreferenceUtil.getLoginPage()) {
                    case "Login":
                        if(handleBack()){
                            return true;
                        }
                        break;
                    case "PassportLogic":
                        switchFragment("PassportLogic", true, true);
                        return true;
                    case "HiAccountLoginFragment":
                    case "HiAccountLoginFragment_email":
                    case "HiAccountLoginFragment_phone":
                        switchFragment("HiAccountLoginFragment", true, true);
                        return true;
                    case "LoginJoinConfFragment":
                        switchFragment("LoginJoinConfFragment", false, false);
                        return true;
                    case "LoginJoinConfVerifyFragment":
                        removeOrHideFragment("LoginJoinConfVerifyFragment",false);
                        return true;
                    default:
                        break;
                }
            }

            LogUtil.d(TAG8,"点击Back键，退出应用！");
            BaseActivity.closeApplication();
            return true;
        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Resets the login state. It shows the alert only when no account-form page is stored,
            // because an active account form handles its own alert.
            case 1:
                resetLoginState();

                final String tag = PreferenceUtil.getLoginPage();
                if(tag.equals("HiAccountLoginFragment")||tag.equals("HiAccountLoginFragment_email")
                        ||tag.equals("HiAccountLoginFragment_phone")) {
                    //  do nothing, let this fragment control it.
                }else {
                    showAlert(msg.arg1, (String) msg.obj, msg.arg2);
                }
                break;
            case 0:
                // Success: requestCode 0, the default when the intent has no "requestCode" extra,
                // starts MainActivity as a new task. The screen is then finished in every case.
                stopTimeoutTimer();
                if (requestCode == 0) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.setPackage(activity.getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.getApplicationContext().startActivity(intent);
                }
                // When the device MD5 is set, the next launch of this screen treats the passport
                // page as the current one.
                if(AccountManager2.getInstance().isDeviceMd5Set()) {
                    PreferenceUtil.setLoginPage("PassportLogic");
                }
                activity.finish();
                break;
            case 5:
                resetLoginState();
                break;
            case 8:
                resetLoginState();
                break;
            case 22:
                // account conflict
                LogUtil.d(TAG8, "MobileLogin::Login received ACCOUNT_CONFLICT. ");
                resetLoginState();
                break;
            case 17:
                resetLoginState();
                break;
            case 18:
                // verify code image downloaded
                LogUtil.d(TAG8, "handleUIEvent:IMAGE_DOWNLOADED："+ PreferenceUtil.getLoginPage());
                resetLoginState();
                String currentPage = PreferenceUtil.getLoginPage();
                // Only the phone and email markers are left to the form. A bare form tag still
                // updates this screen's captcha view, unlike case 1.
                if(currentPage.equals("HiAccountLoginFragment_phone")||
                        currentPage.equals("HiAccountLoginFragment_email")) {
                    //  do nothing, let this fragment control it.
                }else {
                    showVerifyCodeView(true, true);
                }
                break;
            case 23:
                // verify code image download failed
                LogUtil.d(TAG8, "handleUIEvent:IMAGE_DOWNLOADED_FAIL");
                resetLoginState();
                String currentPage2 = PreferenceUtil.getLoginPage();
                if(currentPage2.equals("HiAccountLoginFragment_phone")||
                        currentPage2.equals("HiAccountLoginFragment_email")) {
                    //  do nothing, let this fragment control it.
                }else {
                    showVerifyCodeView(true, false);
                }
                break;
            // Shows the failure image, then resets the state. No page check is made here.
            case 131142:
                showVerifyCodeView(true, false);
                resetLoginState();
                break;
            case 2:
                resetLoginState();
                Utils.showToast(R.string.malformat_data_try_again);
                break;
            case 25:
                resetLoginState();
                Utils.showToast(R.string.db_full);
                break;
            case 4130:
                resetLoginState();
                LogUtil.e(TAG8, "CipherDB::DATABASE_DECODE_FAIL");
                break;
            default:
                break;
        }

    }

    /**
     * Stops the timeout, allows a new submit and closes the loading dialog. Most messages in
     * handleMessage end here.
     */
    public void resetLoginState() {
        stopTimeoutTimer();
        canSubmit = true;
        dismissLoadingDialog();
    }

    public void showLoginLoading() {
        showCancelableLoadingDialog();
    }

    /**
     * Marks the conversation state as logged out and stops status updates before logging out
     * through LoginLogic. The account manager is marked last.
     */
    public void cancelLogin() {
        ConversationStatusUpdateLogic.getInstance().setUserLoggedOut(true);
        ConversationStatusUpdateLogic.getInstance().stopUpdateConversationStatus("cancel login");
        LoginLogic.getInstance().doLogout(false);

        AccountManager2.getInstance().markLoggedOut();
    }

    /**
     * Unlike showLoadingDialog, sets no message text. Cancelling goes to onLoadingCancel instead
     * of a plain dismiss.
     */
    public final void showCancelableLoadingDialog() {
        if (!Utils.isActivityActive(activity)) {
            return;
        }
        View view = activity.
                getLayoutInflater().
                inflate(R.layout.progress_loading_layout, null);
        loadingDialog = new AlertDialog.Builder(activity).create();
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(this::onLoadingCancel);
        loadingDialog.show();
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        loadingDialog.setContentView(view);
    }

    private void onLoadingCancel(final DialogInterface dialog){
        // When offline, also sets the static cancel flag, logs the network layer out and marks the
        // account logged out. Both branches end with resetLoginState.
        if (HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            LogUtil.d(TAG8, "LoginBack::onCancel 离线！ ");
            LoginLogic.cancelLogin = true;
            NetManager.getInstance().logout();

            AccountManager2.getInstance().markLoggedOut();
            resetLoginState();
        } else {
            LogUtil.d(TAG8, "LoginBack::onCancel 不是离线！ ");
            resetLoginState();
        }
    }

    public void startLogin(final boolean showVerifyCode,
                            final String userName,
                            final String password,
                            final String cookie,
                            final boolean switchId,
                            final String countryCode,
                            final int maxLength,
                            final boolean useSavedAccount) {
        // Does nothing while a submit is in progress. markLoginStarted runs before validation, so
        // it is called even for rejected input.
        if (canSubmit) {
            PreferenceUtil.markLoginStarted();
            int nameLength = Utils.getTextLength(userName);
            // The length limit applies only when its toggle is on and the name is not in email or
            // phone format. For example, with maxLength 20, a name with a measured length of 3
            // passes, while 0 or 21 is rejected.
            if(MiscToggles.isLoginAccountLengthLimitEnabled() &&
                    !CommonUtil.isEmailOrPhoneFormat(userName) &&
                    (nameLength < 1 || nameLength > maxLength)) {
                // Both validation errors go out as UI event 1 and return before canSubmit is
                // cleared or any dialog opens.
                UIEvent.getInstance().sendString(1,
                        String.format(activity.getString(R.string.sapi_username_over_length),
                                Integer.valueOf(maxLength)));
                return;
            }
            if (userName.trim().length() < 1) {
                UIEvent.getInstance().sendString(1,
                        activity.getString(R.string.sapi_username_format_error));
                return;
            }

            LoginLogic.cancelLogin = false;

            canSubmit = false;

            //  显示进度条
            showLoginLoading();

            AccountManager2.AccountEntry account = LoginLogic.getInstance().findAccountItem(userName);
            // The saved-secret path needs a matching entry with a non-blank user id and a stored
            // user. When any of these is missing, no request is sent, but the timeout below still
            // starts.
            if(useSavedAccount && account!=null) {
                String userid = account.userName;
                if(StringCheckUtils.isNotBlank(userid)) {
                    User user = UsersDBUtil.getInstance().getUserByImid(userid);
                    if(user!=null) {
                        user.isRememberPassword = switchId;
                        LoginLogic.getInstance().autoLoginBySecret(user, cookie, showVerifyCode);
                    }
                }
            }else{
                // A fresh user of type 4 carries the cookie as its captcha value and the chosen
                // country code, and is sent through loginByCookie.
                User user = new User(userName, password, true);
                user.isRememberPassword = switchId;
                user.vCode = cookie;
                user.isLogin = 1;
                user.setUserType(4);
                user.setCountryOrRegion(countryCode);
                LoginLogic.getInstance().loginByCookie(user, cookie, switchId, showVerifyCode);
            }
            // Starts the 60-second timeout on both paths. handleMessage stops it when a result
            // arrives.
            startTimeoutTimer();
        }
    }

    /**
     * Runs on the task executor through cleanCacheOnce. Exceptions while deleting the databases
     * are printed and then ignored. The browser engine's cache is cleared on the UI thread after
     * the file deletes.
     */
    public void clearWebViewData() {
        try {
            activity.deleteDatabase("webview.db");
            activity.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        File webviewCacheDir = new File(activity.getCacheDir().getAbsolutePath() + "/webviewCache");
        LogUtil.d(TAG8,"webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        activity.runOnUiThread(LoginDelegate::clearWebViewCache);
    }

    /**
     * Any exception from the browser engine is logged and does not reach the caller.
     */
    public static void clearWebViewCache(){
        try{
            LogUtil.e(TAG8,"cleanWebViewCahce::start");
            BdSailor.getInstance().clearCache(true);
            LogUtil.e(TAG8,"cleanWebViewCahce::end");
        }catch (Exception e){
            LogUtil.d(TAG8,"cleanWebViewCahce exception",e);
        }
    }

    /**
     * Deletes children before their directory, because deleting a directory that still has
     * children fails. Failures are only logged. When listFiles returns null, the children are
     * skipped and the directory delete is still tried. Paths that are neither a file nor a
     * directory are left alone.
     */
    public final void deleteRecursively(File dir) {
        LogUtil.i(TAG8,"delete file path=" + dir.getAbsolutePath());
        if (!dir.exists()) {
            LogUtil.e(TAG8,"delete file no exists " + dir.getAbsolutePath());
        } else if (dir.isFile()) {
            if (!dir.delete()) {
                LogUtil.e(TAG8,"deleting " + dir.getAbsolutePath() + " failed");
            }
        } else if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
            if (!dir.delete()) {
                LogUtil.e(TAG8,"deleting " + dir.getAbsolutePath() + " failed");
            }
        }
    }

    public void cleanCacheOnce(){
        // The flag is set before submitting, so a second call returns even if the first task has
        // not run yet.
        if(cacheCleaned){
            return;
        }
        cacheCleaned = true;
        final TaskExecutor executor = TaskExecutor.getInstance();
        executor.submitTask(this::clearWebViewData);
    }

    /**
     * For mobile, email and username types, stores the masked name in the item's secret display
     * name and returns it. Mobile numbers are masked with the selector's current area code, not
     * one taken from the item. Any other type returns the raw login symbol and leaves the item
     * unchanged.
     */
    public final String buildDisplayName(final @NonNull AccountItem item) {
        if ("mobile".equals(item.getLoginType())) {
            item.setDisplayNameSecret(maskPhoneNumber(areaCodeView.getText().toString(),item.getLoginSymbol()));
        } else if ("email".equals(item.getLoginType())) {
            item.setDisplayNameSecret(maskEmail(item.getLoginSymbol()));
        } else if ("username".equals(item.getLoginType())) {
            item.setDisplayNameSecret(maskUsername(item.getLoginSymbol()));
        } else {
            return item.getLoginSymbol();
        }
        return item.getDisplayNameSecret();
    }

    /**
     * For example, "86" with "12345678901" gives "123******01". "852" or "853" with "12345678"
     * gives "12***78", and "886" with "123456789" gives "12******789". Code "1" with "1234567890"
     * gives "1******7890". A null code is treated as empty and takes the last branch.
     */
    public final String maskPhoneNumber(String areaCode, final String phoneNumber) {
        StringBuilder result = new StringBuilder();
        if (areaCode == null) {
            areaCode = "";
        }
        switch (areaCode) {
            case "86": // 中国大陆
                if (phoneNumber.length() == 11) {
                    result.append(phoneNumber.substring(0, 3));
                    result.append("******");
                    result.append(phoneNumber.substring(phoneNumber.length() - 2));
                }
                break;
            case "852": // 中国香港
            case "853": // 中国澳门
                if (phoneNumber.length() > 4) {
                    result.append(phoneNumber.substring(0, 2));
                    result.append("***");
                    result.append(phoneNumber.substring(phoneNumber.length() - 2));
                }
                break;
            case "886": // 中国台湾
                if (phoneNumber.length() > 5) {
                    result.append(phoneNumber.substring(0, 2));
                    result.append("******");
                    result.append(phoneNumber.substring(phoneNumber.length() - 3));
                }
                break;
            default: // 其他国家/地区
                result.append(areaCode);
                result.append("******");
                result.append(phoneNumber.substring(phoneNumber.length() - 4));
                break;
        }
        // When the area code's length rule does not match, for example an "86" number that is not
        // 11 digits, the number is returned unmasked.
        if (result.length() == 0) {
            result.append(phoneNumber);
        }
        return result.toString();
    }

    /**
     * "alice" gives "a***e", and "bob" gives "b***". A name of one character or an empty name is
     * returned as is.
     */
    public final String maskUsername(final String username) {
        StringBuilder result = new StringBuilder();
        if(username.length()>3) {
            result.append(username.charAt(0));
            result.append("***");
            result.append(username.substring(username.length() - 1));
        }else if(username.length()>1){
            result.append(username.charAt(0));
            result.append("***");
        }else {
            result.append(username);
        }
        return result.toString();
    }

    public final String maskEmail(final String email) {
        // split drops trailing empty pieces, so "name@" gives one piece and is returned unmasked,
        // as is text with no "@" or with two of them.
        String[] parts = email.split("@");
        if (parts.length != 2) {
            // 不是有效的邮箱地址
            return email;
        }

        StringBuilder result = new StringBuilder();
        // "abcdefg@host" gives "ab***g@host", while a local part of at most three characters keeps
        // only its first letter, so "ann@host" gives "a***@host".
        if(parts[0].length()>3) {
            result.append(parts[0].substring(0, 2));
            result.append("***");
            result.append(parts[0].substring(parts[0].length() - 1));
        }else{
            result.append(parts[0].charAt(0));
            result.append("***");
        }

        result.append("@").append(parts[1]);
        return result.toString();
    }

    /**
     * Storing this page lets the back key hide the fragment through removeOrHideFragment. A new
     * fragment gets confId and name as arguments; an existing one has them written into its bundle
     * and is shown. The transaction is always committed.
     */
    public void showJoinConfVerify(final String confId,final String name) {
        PreferenceUtil.setLoginPage("LoginJoinConfVerifyFragment");
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        String targetTag = "LoginJoinConfVerifyFragment";
        transaction.setCustomAnimations(R.anim.act_in_bottom_to_top, R.anim.act_out_top_to_bottom);
        LoginJoinConfVerifyFragment fragment = (LoginJoinConfVerifyFragment)fragmentManager.findFragmentByTag(targetTag);
        if(fragment==null) {
            Fragment newFragment = new LoginJoinConfVerifyFragment();
            Bundle args = new Bundle();
            args.putString("confId",confId);
            args.putString("name",name);
            newFragment.setArguments(args);
            transaction.add(R.id.fragmentContainer,newFragment,targetTag);
        }else{
            Bundle args = fragment.getArguments();
            if(args!=null) {
                args.putString("confId", confId);
                args.putString("name", name);
            }
            transaction.show(fragment);
        }
        transaction.commit();
    }

    /**
     * Lists account names in a popup, each row with a delete button. It is an inner class so that
     * a delete can call the outer confirmRemoveAccount.
     */
    public class AccountPopupAdapter extends BaseAdapter {
        public List<String> accounts;
        public final LayoutInflater inflater;
        public final PopupWindow popupWindow;

        public AccountPopupAdapter(Context context, PopupWindow popupWindow) {
            inflater = LayoutInflater.from(context);
            this.popupWindow = popupWindow;
        }

        private void onDeleteClick(String account, View view) {
            // The popup is closed before the removal confirmation opens.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            confirmRemoveAccount(account);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through a ViewHolder stored as the view tag. The delete listener is
            // bound again on every call, so a reused row deletes its current account. With no
            // list, getCount is 0, and the view passed in is returned untouched.
            if (accounts != null) {
                String account = accounts.get(position);
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.login_popup, null);
                    holder = new ViewHolder();
                    holder.accountView = convertView.findViewById(R.id.usr_account);
                    holder.deleteButton = convertView.findViewById(R.id.deletebt);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.accountView.setText(account);
                holder.deleteButton.setOnClickListener(view -> onDeleteClick(account, view));
            }
            return convertView;
        }

        public void setAccountNames(List<String> accounts) {
            // Stores the caller's list itself, not a copy.
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public final class ViewHolder {
            public TextView accountView;
            public ImageView deleteButton;
        }
    }

    /**
     * Serializable carrier put into the account form's arguments under PRESET_ACCOUNT_KEY. It
     * holds the chosen item and the area code picked in openAccountLoginFragment.
     */
    public static class AccountItemWrapper implements Serializable {

        private AccountItem mAccountItem;
        private String mAreaCode;

        /**
         * True only when the login type is the literal "mobile"; a null item gives false.
         */
        public boolean isMobile(){
            return mAccountItem != null && "mobile".equals(mAccountItem.getLoginType());
        }

        public AccountItem getAccountItem() {
            return mAccountItem;
        }

        public void setAccountItem(final AccountItem accountItem) {
            mAccountItem = accountItem;
        }

        public String getAreaCode() {
            return mAreaCode;
        }

        public void setAreaCode(final String areaCode) {
            mAreaCode = areaCode;
        }
    }
}

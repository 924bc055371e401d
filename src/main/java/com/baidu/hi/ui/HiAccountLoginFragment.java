/*
 * Runs a login form whose two pages share one set of fields: while isEmailLogin is true it shows
 * the country-code switch, a phone input type and the phone account list, and while false an
 * email-style input and the email account list. A switch, instant or animated through the switch
 * listener classes, swaps the field text with a saved pair, flips isEmailLogin and stores the page
 * tag. Text watchers keep the login button, avatar and verify-code row in step and are detached
 * while code rewrites the fields. Login taps go to loginDelegate.startLogin; results and scroll
 * requests arrive as messages on handler.
 */
package com.baidu.hi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.feature.LoginToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.CountrySelectActivity;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.sapi2.util.HiViewUtils;
import com.baidu.hi.utils.AccountWebPages;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.SoftKeyboardScrollView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import hidns.HiDnsFacade;

import java.io.File;
import java.lang.ref.WeakReference;

import account2.AccountManager2;
import account2.UsersDBUtil;

/**
 * @note  账号或者手机号登陆的Fragment
 */
public class HiAccountLoginFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {

    /**
     * Message codes handled in handleMessage4: 16 scrolls the form to the input area and 32 back
     * to the top. globalLayoutListener posts both.
     */
    public static final int MSG_SCROLL_TO_INPUT = 16;
    public static final int MSG_SCROLL_TOP = 32;
    /**
     * Passed to loginDelegate.startLogin as the source argument of every login started from this
     * form.
     */
    public static final int LOGIN_SOURCE_ACCOUNT = 15;
    public static final String TAG = "HiAccountLoginFragment";
    /**
     * Registered with UIEvent in onCreate and unregistered in onDestroy; it reaches the fragment
     * only through a weak reference.
     */
    public final Handler handler = new MessageHandler(this);

    public RelativeLayout rootView;
    public View inputArea;

    public SimpleDraweeView loginHeadImage;
    
    public EditText usernameEdit;
    public EditText passwordEdit; 
    public EditText verifyCodeEdit;
    public ImageView clearPhoneButton;
    public ImageView clearPasswordButton;
    public ImageView clearVerifyButton;
    public ImageView accountTypeIcon;
    public CheckBox dropdownButton;
    public SoftKeyboardScrollView scrollView;

    public ImageView titleLeftButton;
    public LinearLayout hintLayout;
    public LinearLayout verifyLayout;
    public ImageView verifyCodeImage;
    public ImageView refreshVerifyButton;
    public PopupWindow  popupWindow;
    public InputMethodManager inputMethodManager;

    /**
     * Host activity, cast in onCreate; its focus, resources and context are used for keyboard
     * hiding, dialogs and toasts.
     */
    public Login loginActivity;
    public LoginDelegate loginDelegate;
    /**
     * True selects the page with the country-code switch, phone input type and
     * loginDelegate.phoneAccounts; false selects the email-style input and
     * loginDelegate.emailAccounts. Every switch path flips it after swapping the fields.
     */
    public boolean isEmailLogin = true;
    /**
     * Starts true and is flipped in onViewCreated when a non-mobile preset account forces a first
     * switch, so it holds the page the preset belongs to. fillPresetOrFirstAccount fills the
     * preset only while isEmailLogin equals it.
     */
    public boolean initialEmailMode = true;
    public CheckBox showPasswordCheckBox;
    public CheckBox rememberMeCheckBox;
    public CheckBox agreementCheckBox;
    public Button loginButton;
    public TextView forgetPasswordText;
    public TextView loginTipsText;
    public TextView registerButton;
    public TextView reverseLoginTypeText;
    public View bottomLayout;
    /**
     * accountAdapter and popupWindow are created together on the first showAccountDropdown call; a
     * null popupWindow means the dropdown has not been built.
     */
    public LoginDelegate.AccountPopupAdapter accountAdapter;
    /**
     * Account passed in the arguments under preset_account. Its masked display name is put in the
     * username field and swapped for its login symbol when login is tapped.
     */
    public LoginDelegate.AccountItemWrapper presetAccount;
    /**
     * Hold the other page's username and password; swapInputCache exchanges them with the field
     * text on each switch. Both start empty, so the first visit to the other page shows empty
     * fields.
     */
    public String savedUsername = "";
    public String savedPassword = "";
    /**
     * Whether the show-password box is offered on the page used while isEmailLogin is true
     * (phonePasswordVisible) or false (emailPasswordVisible). Each is cleared when fillAccountAt
     * fills a remembered password and set again when the password field is emptied.
     */
    public boolean phonePasswordVisible = true;
    public boolean emailPasswordVisible = true;
    /**
     * Tracks the avatar fade state; it changes only when a fade animation ends.
     */
    public boolean headVisible = true;
    /**
     * Set while a mode switch runs; both switch methods return at once while it is set, and the
     * animated path clears it only in the last listener of its chain.
     */
    public boolean switchingMode = false;
    public View usernameLine;
    public View passwordLine;
    public View verifyLine;
    /**
     * Set when fillAccountAt fills a remembered password and cleared by any later password edit.
     * The flag for the current page goes to startLogin as its last argument.
     */
    public boolean autoFilledEmailPassword = false;
    public boolean autoFilledPhonePassword = false;
    public View reverseLayout;
    public View internationalSwitch;
    public TextView countryCodeText;
    /**
     * Last height difference between the window root and rootView seen by globalLayoutListener, so
     * a scroll message is posted only when the difference changes.
     */
    public int lastKeyboardHeight = 0;

    /**
     * Forwards messages to handleMessage4 through a weak reference, so holding the handler does
     * not keep a destroyed fragment reachable. Once the fragment is collected, messages are
     * dropped.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<HiAccountLoginFragment> fragmentRef;

        public MessageHandler(HiAccountLoginFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiAccountLoginFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            fragment.handleMessage4(msg);
        }
    }

    /**
     * Every username change re-checks the login button, reloads the avatar, strips white space,
     * updates the clear button and empties the password. When the verify row is shown, it stays
     * only if the text equals the snapshot from beforeTextChanged; either way the typed code is
     * cleared.
     */
    public final TextWatcher usernameWatcher = new TextWatcher() {
        private String lastUsername;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before the edit, compared in afterTextChanged to tell whether the
            // text actually changed.
            lastUsername = usernameEdit.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
            loadUserAvatar(s.toString());
            HiViewUtils.kickWhiteSpace(usernameEdit);
            HiViewUtils.setClearBtnVisibility(clearPhoneButton, usernameEdit);
            if (verifyLayout.getVisibility() == View.VISIBLE) {
                if (lastUsername.equals(s.toString())) {
                    setVerifyCodeVisible(true);
                } else {
                    if (hintLayout.getVisibility() == View.VISIBLE) {
                        hintLayout.setVisibility(View.INVISIBLE);
                    }
                    setVerifyCodeVisible(false);
                }
                verifyCodeEdit.setText("");
            }
            // Any username change wipes the password, so code that fills both fields must set the
            // username first.
            passwordEdit.setText("");
        }
    };

    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();

            // 当密码被手动编辑时，取消自动填充的 "00000000" 标记，避免影响后续逻辑
            if (isEmailLogin) {
                autoFilledEmailPassword = false;
            } else {
                autoFilledPhonePassword = false;
            }
            // Identity check, so white-space stripping and the clear button apply only to the
            // password field's own Editable.
            if (s == passwordEdit.getEditableText()) {
                HiViewUtils.kickWhiteSpace(passwordEdit);
                HiViewUtils.setClearBtnVisibility(clearPasswordButton, passwordEdit);
            }
            
            // An emptied password brings the show-password box back and marks it available again
            // for the current page.
            if (s.toString().isEmpty()) {
                setShowPasswordEnabled(true);
                if (isEmailLogin) {
                    phonePasswordVisible = true;
                } else {
                    emailPasswordVisible = true;
                }
            }
        }
    };

    /**
     * Casts the host to Login, so the fragment must be attached to that activity. It registers
     * handler for app events until onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "HiFrag--->onCreate");
        loginActivity = (Login) getActivity();
        UIEvent.getInstance().register(handler);
        inputMethodManager = (InputMethodManager) loginActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (loginActivity != null) {
            loginDelegate = (LoginDelegate) loginActivity.getLoginDelegate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UIEvent.getInstance().unregister(handler);
    }

    /**
     * Inflates the layout and binds every view field. initListener and the rest of setup run later
     * in onViewCreated, which needs these fields set.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_hiaccount_fragment, container, false);
        ((TextView)view.findViewById(R.id.title)).setText(R.string.hi_account_login);
        loginHeadImage = view.findViewById(R.id.login_head);
        loginHeadImage.setImageResource(R.drawable.login_head);
        scrollView = view.findViewById(R.id.scroll_view);
        rootView = view.findViewById(R.id.root_view);
        reverseLayout = view.findViewById(R.id.reverseLayout);
        inputArea = view.findViewById(R.id.input_area);
        titleLeftButton = view.findViewById(R.id.title_btn_left);
        // With the passport-or-legacy toggle on, the back button keeps its place in the layout but
        // is invisible.
        if (LoginToggles.isPassportOrLegacyLogin()) {
            titleLeftButton.setVisibility(View.INVISIBLE);
        }
        
        internationalSwitch = view.findViewById(R.id.international_switch);
        countryCodeText = view.findViewById(R.id.text_country_code);
        // The shown country code starts from the saved area code, e.g. a stored 86 shows +86.
        // Preset accounts, input data, chosen accounts and the country picker can change it later.
        String areaCode = PreferenceUtil.getAreaCode();
        String displayCode = "+" + areaCode;
        countryCodeText.setText(displayCode);
        
        accountTypeIcon = view.findViewById(R.id.username_image);
        usernameEdit = view.findViewById(R.id.username);
        clearPhoneButton = view.findViewById(R.id.btn_clear_phone_number);
        dropdownButton = view.findViewById(R.id.dropdownbt);
        passwordEdit = view.findViewById(R.id.passwd);
        clearPasswordButton = view.findViewById(R.id.btn_clear_password);
        showPasswordCheckBox = view.findViewById(R.id.checkbox_show_pwd);
        verifyLayout = view.findViewById(R.id.verifylayout);
        verifyCodeEdit = view.findViewById(R.id.verifycode);
        clearVerifyButton = view.findViewById(R.id.btn_clear_verify);
        verifyCodeImage = view.findViewById(R.id.verifycode_view);
        refreshVerifyButton = view.findViewById(R.id.verifycode_refresh);
        usernameLine = view.findViewById(R.id.username_line);
        passwordLine = view.findViewById(R.id.password_line);        
        verifyLine = view.findViewById(R.id.verify_line);

        loginButton = view.findViewById(R.id.loginbt);
        rememberMeCheckBox = view.findViewById(R.id.remember_me);
        Drawable drawable = DrawableUtils.getDrawable(getContext(), R.drawable.check_button_selector);
        // Scales the check mark to 1/1.4 of its intrinsic size, e.g. 42 px becomes 30 px. The
        // bounds must be set explicitly because setCompoundDrawables draws with the bounds as
        // given.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() / 1.4), (int)(drawable.getIntrinsicHeight() / 1.4));
        rememberMeCheckBox.setCompoundDrawables(drawable,null,null,null);

        forgetPasswordText = view.findViewById(R.id.phone_forget_password);
        hintLayout = view.findViewById(R.id.login_hint);
        loginTipsText = view.findViewById(R.id.login_tips_text);
        registerButton = view.findViewById(R.id.register_btn);
        reverseLoginTypeText = view.findViewById(R.id.reverse_login_type);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        reverseLoginTypeText.setVisibility(LoginToggles.isEapChangeEnabled() ? View.VISIBLE : View.GONE);
        
        agreementCheckBox = view.findViewById(R.id.agreement_checkbox);
        Drawable agreementCBDrawable = DrawableUtils.getDrawable(getContext(), R.drawable.check_button_selector);
        agreementCBDrawable.setBounds(0, 0, (int)(agreementCBDrawable.getIntrinsicWidth() / 1.4), (int)(agreementCBDrawable.getIntrinsicHeight() / 1.4));
        agreementCheckBox.setCompoundDrawables(agreementCBDrawable,null,null,null);
        CharSequence agreementText = buildAgreementText();
        agreementCheckBox.setText(agreementText);
        // LinkMovementMethod makes the ClickableSpans in the agreement text respond to taps.
        agreementCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // On Android 10 and later, the agreement text uses simple line breaking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            agreementCheckBox.setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
        }

        // Moves the camera away in proportion to screen density, e.g. 30000 at density 3, so the
        // Y-axis flips of reverseLayout are drawn with mild perspective.
        float scale = getResources().getDisplayMetrics().density;
        float cameraDistance = 10000 * scale;
        reverseLayout.setCameraDistance(cameraDistance);
        // The form starts with the verify row hidden until a verify-code message shows it.
        setVerifyCodeVisible(false);
        return view;
    }

    /**
     * Builds the agree text, the user-agreement link, the joining text and the privacy-policy
     * link. Each link span covers its whole title, opens its page with is_without_login set, and
     * draws in colour C_7 without underline.
     */
    public final CharSequence buildAgreementText() {
        SpannableStringBuilder userAgreementSspInfoBuilder = SpannableStringBuilder.valueOf(getString(R.string.info_flow_user_agreement));
        SpannableStringBuilder privacyPolicySspInfoBuilder = SpannableStringBuilder.valueOf(getString(R.string.info_flow_privacy_policy));

        userAgreementSspInfoBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bd = new Bundle();
                bd.putBoolean("is_without_login", true);
                Utils.openUrl(widget.getContext(), AccountWebPages.getUserAgreementLink(widget.getContext()), bd);
            }
            
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(HiAccountLoginFragment.this.getResources().getColor(R.color.C_7));
                ds.setUnderlineText(false);
            }
        }, 0, userAgreementSspInfoBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        privacyPolicySspInfoBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Bundle bd = new Bundle();
                bd.putBoolean("is_without_login", true);
                Utils.openUrl(widget.getContext(), AccountWebPages.getPrivacyPolicyLink(widget.getContext()), bd);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(HiAccountLoginFragment.this.getResources().getColor(R.color.C_7));
                ds.setUnderlineText(false);
            }
        }, 0, privacyPolicySspInfoBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Inserting at 0 moves the existing span along with its text, so it still covers only the
        // agreement title.
        return userAgreementSspInfoBuilder.insert(0, getString(R.string.login_check_box_agree))
                .append(getString(R.string.login_check_box_append))
                .append(privacyPolicySspInfoBuilder);
    }

    /**
     * Hides the keyboard on a touch-down while some view has focus. In that case it returns
     * hideSoftInputFromWindow's result, otherwise false. This value is what the scroll view's touch
     * listener reports as consumed.
     */
    private boolean handleRootTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && loginActivity.getCurrentFocus() != null) {
            if (loginActivity.getCurrentFocus().getWindowToken() != null) {
                return inputMethodManager.hideSoftInputFromWindow(loginActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    /**
     * Wires every listener once from onViewCreated. The username and password watchers go through
     * setTextWatchers, so switches can detach and reattach the same objects.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initListener() {
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        setTextWatchers(true);

        verifyCodeEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();           
                if (s == verifyCodeEdit.getEditableText()) {
                    HiViewUtils.kickWhiteSpace(verifyCodeEdit);
                    HiViewUtils.setClearBtnVisibility(clearVerifyButton, verifyCodeEdit);
                }
                
            }
        });

        // Toggles the password between shown and masked, then puts the cursor at the end and
        // focuses the field.
        showPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordEdit.setSelection(passwordEdit.getText().length());
            passwordEdit.requestFocus(View.FOCUS_RIGHT);
        });

        scrollView.setOnTouchListener(this::handleRootTouch);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        internationalSwitch.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        clearPhoneButton.setOnClickListener(this);
        clearVerifyButton.setOnClickListener(this);
        titleLeftButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        dropdownButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        refreshVerifyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        reverseLoginTypeText.setOnClickListener(this);
        // A long press on the avatar refreshes HiDnsFacade; returning true consumes the long
        // press, so no click follows.
        loginHeadImage.setOnLongClickListener(this::onAvatarLongClick);
    }

    /**
     * When the delegate has no pending input data, picks the starting page from the arguments and
     * fills an account. Pending input data is applied in onStart instead.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListener();
        if (loginDelegate.inputData == null) {
            Bundle bd = getArguments();
            if (bd != null) {
                presetAccount = (LoginDelegate.AccountItemWrapper) bd.getSerializable("preset_account");
                if (presetAccount != null) {
                    // A non-mobile preset starts on the other page, and initialEmailMode follows
                    // it. Example: both flags start true; after the switch both are false and
                    // equal, so fillPresetOrFirstAccount fills the preset name.
                    if (!"mobile".equals(presetAccount.getAccountItem().getLoginType())) {
                        switchLoginMode();
                        initialEmailMode = !initialEmailMode;
                    } else {
                        PreferenceUtil.setLoginPageTag("HiAccountLoginFragment_phone");
                    }
                } else if (!bd.getBoolean("phoneOrEmail")) {
                    switchLoginMode();
                }
            }
            // Fills the preset or first account even when there are no arguments.
            fillPresetOrFirstAccount();
        }
        
        focusInitialField();
    }
        
    /**
     * Applies input data left on the delegate, then clears it so it is used once. getCountryCode()
     * carries the kind, tel or mail. For tel, getVerifyCode() supplies the digits after +, and
     * getPassword() becomes the username text.
     */
    @SuppressLint("SetTextI18n")
    public final void applyLoginInputData() {
        LoginLogic.LoginInputData inputData = loginDelegate.inputData;
        if (inputData == null) {
            return;
        }
        if (inputData.getCountryCode().equals("tel")) {
            countryCodeText.setText("+" + inputData.getVerifyCode());
        }

        // Switches unless the page already matches: tel while isEmailLogin is true, or mail while
        // it is false. A kind that is neither also switches.
        if (  !
                (isEmailLogin && inputData.getCountryCode().equals("tel"))
                        &&
                        !
                        (!isEmailLogin && inputData.getCountryCode().equals("mail"))
        ) {
            switchLoginMode();
        }

        PreferenceUtil.setLoginPageTag(inputData.getCountryCode().equals("mail") ? "HiAccountLoginFragment_email"
                : "HiAccountLoginFragment_phone");

        // Setting the username runs usernameWatcher, which empties the password field.
        usernameEdit.setText(inputData.getPassword());
        loginDelegate.inputData = null;
    }

    @Override
    public void onStart() {
        LogUtil.d(TAG, "HiAccountFrag--->onStart()");
        super.onStart();

        applyLoginInputData();
                
        // Hides the keyboard every time the fragment starts.
        hideKeyboard(true);
    }

    /**
     * Hiding the fragment hides the forgot-password tip; showing it changes nothing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            LogUtil.d(TAG, "HiAccountFrag--->hide");
            setForgetPasswordTipVisible(false);

        }
    }

    /**
     * Compares the window root height with rootView's height on each layout pass and posts a
     * message only when the difference has changed. Above 300 px it posts MSG_SCROLL_TO_INPUT,
     * otherwise MSG_SCROLL_TOP. Example: root 2000 and body 1200 give 800, so the form scrolls to
     * the inputs; 2000 and 1950 give 50, so it scrolls to the top.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int rootHeight = rootView.getRootView().getHeight();
            int bodyHeight = rootView.getHeight();
            int heightDiff = rootHeight - bodyHeight;
            if (lastKeyboardHeight != heightDiff) {
                if (heightDiff > 300) {
                    handler.sendMessage(handler.obtainMessage(MSG_SCROLL_TO_INPUT));
                } else {
                    handler.sendMessage(handler.obtainMessage(MSG_SCROLL_TOP));
                }
                lastKeyboardHeight = heightDiff;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.international_switch) {
            CountrySelectActivity.selectCountryCode(this);

        } else if (id == R.id.btn_clear_phone_number) {
            usernameEdit.setText("");

        } else if (id == R.id.btn_clear_password) {
            passwordEdit.setText(null);

        } else if (id == R.id.btn_clear_verify) {
            verifyCodeEdit.setText(null);

        } else if (id == R.id.phone_forget_password) {
            // With the account service toggle on, the forgot link offers the channel list;
            // otherwise it shows a tip dialog.
            if (LoginToggles.isEapAccountServiceEnabled()) {
                hideKeyboard(false);
                showForgetPasswordChannels();

            } else  {
                DialogLogic.getInstance().showConfirmDialog(
                        loginActivity, "", loginActivity.getResources().getString(R.string.hi_account_forget_password_tip));
            }

        } else if (id == R.id.loginbt) {
            // Login requires the agreement box; without it only a toast is shown.
            if (!agreementCheckBox.isChecked()) {
                Utils.showToast(R.string.login_error_tip_not_agree_privacy);
                return;
            }

            hideKeyboard(false);
            hintLayout.setVisibility(View.INVISIBLE);
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // If the preset's masked display name is still unchanged in the field, its login
            // symbol is sent instead.
            if (presetAccount != null && username.equals(presetAccount.getAccountItem().getDisplayNameSecret())) {
                username = presetAccount.getAccountItem().getLoginSymbol();
            }

            // The country code is sent only while isEmailLogin is true, with the + removed, e.g.
            // +86 becomes 86. The last argument is the autofill flag for the current page.
            loginDelegate.startLogin(
                    isEmailLogin,
                    username,
                    password,
                    verifyCodeEdit.getText().toString(),
                    rememberMeCheckBox.isChecked(),
                    isEmailLogin ? countryCodeText.getText().toString().trim().replace("+", "") : null,
                    LOGIN_SOURCE_ACCOUNT,
                    isEmailLogin ? autoFilledEmailPassword : autoFilledPhonePassword);
            loginDelegate.cleanCacheOnce();
    
        } else if (id == R.id.title_btn_left) {
            LogUtil.d(TAG, "--->back_btn");
            hideKeyboard(true);
            // The back button hides the keyboard and asks the delegate to switch away from this
            // fragment.
            loginDelegate.switchFragment(TAG, true, true);

        } else if (id == R.id.dropdownbt) {
            // The first tap builds the popup through showAccountDropdown. Later taps dismiss a
            // showing popup, or refresh the list and show it below the username field.
            if (popupWindow == null) {
                hideKeyboard(false);
                showAccountDropdown();
                popupWindow.showAsDropDown(usernameEdit, 0, 0);
            } else if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                hideKeyboard(false);
                showAccountDropdown();
                popupWindow.showAsDropDown(usernameEdit, 0, 0);
            }

        } else if (id == R.id.verifycode_view || id == R.id.verifycode_refresh) {
            verifyCodeEdit.setText("");
            // Tapping the image or refresh button clears the typed code and asks LoginLogic for a
            // new captcha.
            LoginLogic.getInstance().retryCaptcha();

        } else if (id == R.id.register_btn) {
            AccountWebPages.openRegister(getActivity());

        } else if (id == R.id.reverse_login_type) {
            // Tapping the switch text starts a 300 ms animated switch with no callback.
            animateSwitchLoginMode(300, null);
        }
    }

    /**
     * onSwitchMiddle runs when the first quarter turn ends, before the fields are swapped.
     * onSwitchEnd runs after the last turn, once switchingMode is cleared.
     */
    public interface LoginSwitchCallback {
        void onSwitchMiddle();

        void onSwitchEnd();
    }

    /**
     * reverseLayout turns 90° over duration, so it is edge-on when the listener swaps the page. It
     * then jumps 180° with no duration and turns the last 90°: 0 → 90 → 270 → 360. The new page is
     * therefore never drawn mirrored. The Phone listeners run while isEmailLogin is true, the
     * Email ones otherwise, and switchingMode stays set until the last listener clears it.
     */
    public final synchronized void animateSwitchLoginMode(long duration, LoginSwitchCallback callback) {
        if (switchingMode) {
            return;
        }
        
        switchingMode = true;
        
        if (isEmailLogin) {
            reverseLayout.animate().setDuration(duration)
                    .rotationYBy(90f)
                    .setListener(new PhoneSwitchAnimatorListener(this, callback, duration));
        } else {
            reverseLayout.animate().setDuration(duration)
                    .rotationYBy(90f)
                    .setListener(new EmailSwitchAnimatorListener(this, callback, duration));
        }
    }

    /**
     * Switches page at once with the same steps as the animated path: hide the verify row, detach
     * the watchers, swap the cached text, set up the new page, reattach the watchers, flip
     * isEmailLogin and refill empty fields. The switchingMode guard makes it a no-op while an
     * animated switch runs.
     */
    public final synchronized void switchLoginMode() {
        if (switchingMode) {
            return;
        }
        switchingMode = true;
        setVerifyCodeVisible(false);
        setTextWatchers(false);
        
        if (isEmailLogin) {
            setShowPasswordEnabled(emailPasswordVisible);
            // The fields are swapped while the watchers are detached, so these programmatic
            // changes neither empty the password nor reset the autofill flags.
            swapInputCache();
            internationalSwitch.setVisibility(View.GONE);

            accountTypeIcon.setVisibility(View.VISIBLE);            
            if (LoginToggles.isEapChangeEnabled()) {
                usernameEdit.setHint(R.string.hint_login_hi_username);
            } else {
                usernameEdit.setHint(R.string.hint_login_hi_account);
            }

            reverseLoginTypeText.setText(R.string.sapi_reverse_to_phone_channal);
            usernameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

            PreferenceUtil.setLoginPageTag("HiAccountLoginFragment_email");
        } else {
            setShowPasswordEnabled(phonePasswordVisible);
            swapInputCache();

            internationalSwitch.setVisibility(View.VISIBLE);
            accountTypeIcon.setVisibility(View.GONE);
            usernameEdit.setHint(R.string.hint_login_username_phone);            
            reverseLoginTypeText.setText(R.string.sapi_reverse_to_email_channal);
            usernameEdit.setInputType(InputType.TYPE_CLASS_PHONE);

            PreferenceUtil.setLoginPageTag("HiAccountLoginFragment_phone");
        }

        setTextWatchers(true);
        String username = usernameEdit.getText().toString().trim();
        loadUserAvatar(username);
        
        // Flipped only after the page is set up; updateDropdownVisibility and refreshAfterEdit
        // read the new value.
        isEmailLogin = !isEmailLogin;
        updateDropdownVisibility();
        refreshAfterEdit();
        switchingMode = false;
    }

    /**
     * Exchanges the trimmed field text with savedUsername and savedPassword. Example: with
     * 12345678901 and pw1 in the fields and an empty cache, the fields become empty and the cache
     * holds those values; the next swap restores them.
     */
    public void swapInputCache() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        usernameEdit.setText(savedUsername);
        passwordEdit.setText(savedPassword);
        savedUsername = username;
        savedPassword = password;
    }

    /**
     * focusPasswordField and focusUsernameField focus one field, update its clear button and
     * highlight its underline, leaving the other two underlines default.
     */
    public final void focusPasswordField() {
        passwordEdit.requestFocus(View.FOCUS_RIGHT);
        HiViewUtils.setClearBtnVisibility(clearPasswordButton, passwordEdit);
        usernameLine.setBackgroundResource(R.drawable.edittext_line_default);
        passwordLine.setBackgroundResource(R.drawable.edittext_line_selected);
        verifyLine.setBackgroundResource(R.drawable.edittext_line_default);
    }

    public final void focusUsernameField() {
        usernameEdit.requestFocus(View.FOCUS_RIGHT);
        HiViewUtils.setClearBtnVisibility(clearPhoneButton, usernameEdit);
        passwordLine.setBackgroundResource(R.drawable.edittext_line_default);
        usernameLine.setBackgroundResource(R.drawable.edittext_line_selected);
        verifyLine.setBackgroundResource(R.drawable.edittext_line_default);
    }

    /**
     * With a non-blank username the password field takes focus; otherwise the username field does.
     */
    public void focusInitialField() {
        if (StringCheckUtils.isNotBlank(usernameEdit.getText().toString().trim())) {
            focusPasswordField();
        } else {
            focusUsernameField();
        }
    }

    /**
     * Starts a fade only when the requested state differs from headVisible. Fill-after keeps the
     * end alpha, and headVisible updates only when the animation ends, so a call during a fade
     * still sees the old state.
     */
    public final void fadeAvatar(boolean is_show) {
        if (is_show && !headVisible) {
            Animation fadein = AnimationUtils.loadAnimation(loginActivity, R.anim.fade_in);
            fadein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    headVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            fadein.setFillAfter(true);
            loginHeadImage.startAnimation(fadein);

        } else if (!is_show && headVisible){
            Animation fadein = AnimationUtils.loadAnimation(loginActivity, R.anim.fade_out);
            fadein.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    headVisible = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            fadein.setFillAfter(true);
            loginHeadImage.startAnimation(fadein);
        }
    }

    /**
     * Returns when detached, since the resource lookups below need a context. Showing turns the
     * linked phrase inside the tip into a link that calls switchFragment for this fragment, then
     * gotoFragment for PassportLogic. If the phrase is not in the tip, nothing changes, not even
     * visibility.
     */
    public final void setForgetPasswordTipVisible(boolean is_show) {
        if (!isAdded()) {
            return;
        }
        if (!is_show) {
            loginTipsText.setVisibility(View.GONE);

        } else {
            String string = loginTipsText.getText().toString();
            String src = getResources().getString(R.string.baidu_account_login);
            int start = string.indexOf(src);
            if (start == -1) {
                return;
            }
            // The span ends at start plus the phrase length, e.g. found at 10 with length 6 gives
            // 10 to 16.
            int end = start + getString(R.string.baidu_account_login).length();

            Spannable sp = new SpannableString(loginTipsText.getText());
            sp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    loginDelegate.switchFragment("HiAccountLoginFragment", false, true);
                    loginDelegate.gotoFragment("PassportLogic", true, false);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(HiAccountLoginFragment.this.getResources().getColor(R.color.C_7));
                    ds.setUnderlineText(false);
                }

            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            loginTipsText.setText(sp);
            loginTipsText.setMovementMethod(LinkMovementMethod.getInstance());
            loginTipsText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the saved login page is this form, bare or on its phone or email page.
     */
    private static boolean isThisFormsLoginPage() {
        String tag = PreferenceUtil.getLoginPageTag();
        return tag.equals("HiAccountLoginFragment") || tag.equals("HiAccountLoginFragment_phone")
                || tag.equals("HiAccountLoginFragment_email");
    }

    /**
     * Login results (1) and the verify-code messages (18, 23) act only while the saved page tag
     * belongs to this form; otherwise they are ignored.
     */
    public void handleMessage4(Message msg) {
        switch (msg.what) {
            // Clears both fields, closes the account popup and recomputes the dropdown button.
            case 5:
                usernameEdit.setText("");
                passwordEdit.setText("");

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                updateDropdownVisibility();
                break;

            // login
            case 1:
                if (isThisFormsLoginPage()) {
                    // arg1 selects the reaction. 462 and 463 call showLoginErrorDialog with
                    // isFrozen true and false. 405 and 479 toast and may show the forgot-password
                    // tip. 439 shows showFrozenAccountDialog, and any other value toasts msg.obj.
                    switch (msg.arg1) {
                        case 462:
                            showLoginErrorDialog(true, (String) msg.obj);

                            break;

                        case 463:
                            showLoginErrorDialog(false, (String) msg.obj);

                            break;
                        
                        case 405:
                        case 479:
                            if (LoginToggles.isNeitherLoginTypeUsed()) {
                                setForgetPasswordTipVisible(true);
                            }
                            Toast.makeText(loginActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();

                            break;

                        case 439:
                            showFrozenAccountDialog((String) msg.obj);

                            break;

                        default:
                            Toast.makeText(loginActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();

                            break;
                    }
                }

                break;
            // verify code
            case 18:
                if (isThisFormsLoginPage()) {
                    // Reloads the verify image from its fixed path. Clearing the drawable first
                    // makes setImageURI load again even though the URI is the same each time. A
                    // missing file shows the error image.
                    File imgFile = new File(Constant.STR_VERFYCODE_JPG);
                    if (imgFile.exists()) {
                        verifyCodeImage.setImageDrawable(null);
                        Uri pictureURI = Uri.parse(Constant.STR_VERFYCODE_JPG);
                        verifyCodeImage.setImageURI(pictureURI);

                    } else {
                        verifyCodeImage.setImageResource(R.drawable.vcode_error);
                    }

                    verifyCodeImage.invalidate();
                    // Showing the row adds the verify code to what updateLoginButtonState
                    // requires.
                    setVerifyCodeVisible(true);
                    updateLoginButtonState();
                }

                break;
            case 23:
                if (isThisFormsLoginPage()) {
                    // Marks the app status as failed login and shows the error image in the verify
                    // row.
                    HiApplication.setAppStatus(HiApplication.AppStatus.LOGINFAILD);
                    if (verifyCodeImage != null) {
                        verifyCodeImage.setImageResource(R.drawable.vcode_error);
                        verifyCodeImage.invalidate();
                    }
                    setVerifyCodeVisible(true);
                }

                break;
            // input adjust
            case MSG_SCROLL_TO_INPUT:
                // Scrolls so the input area is at the top and hides the bottom layout.
                int inputAreaTop = inputArea.getTop();
                scrollView.smoothScrollTo(0, inputAreaTop);
                bottomLayout.setVisibility(View.GONE);

                break;

            case 36888:
                hintLayout.setVisibility(View.INVISIBLE);
                break;
            // input adjust
            case MSG_SCROLL_TOP:
                // Scrolls to the top, fades the avatar back in and shows the bottom layout.
                scrollView.smoothScrollTo(0, 0);
                fadeAvatar(true);
                bottomLayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    /**
     * With the account service toggle on, both cases show the same forgot-password tip dialog and
     * isFrozen is ignored. Otherwise a two-button dialog's right button opens the release or
     * forgot-password channel list.
     */
    public final void showLoginErrorDialog(boolean isFrozen, String msg) {

        if (LoginToggles.isEapAccountServiceEnabled()) {
            DialogLogic.getInstance().showConfirmDialog(
                    loginActivity, "", loginActivity.getResources().getString(R.string.hi_account_forget_password_tip));

        } else {
            if (isFrozen) {
                DialogLogic.getInstance().showTopSimpleDialog(null,
                        loginActivity.getString(R.string.sapi_account_frozen),
                        loginActivity.getString(R.string.cancel),
                        loginActivity.getString(R.string.sapi_release_account),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                showReleaseFrozenChannels();
                                return true;
                            }
                        });

            } else {
                DialogLogic.getInstance().showTopSimpleDialog(null,
                        loginActivity.getString(R.string.sapi_wrong_pwd_tips),
                        loginActivity.getString(R.string.cancel),
                        loginActivity.getString(R.string.forget_pwd),
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                showForgetPasswordChannels();
                                return true;
                            }
                        });
            }
        }
    }

    /**
     * Shows a flagged top dialog whose listener methods both only return true.
     */
    public final void showFrozenAccountDialog(String info) {
        DialogLogic.getInstance().showTopDialogFlag(null,
                loginActivity.getString(R.string.sapi_account_frozen_forever),
                loginActivity.getString(R.string.eapp_delete_dialog_right_button),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                }, true);
    }

    /**
     * onForgetPasswordChannelSelected maps position 0 to the phone page and 1 to the email page,
     * so the order of R.array.forget_password_channel must match. Other positions do nothing.
     */
    public void showForgetPasswordChannels() {
        DialogLogic.getInstance().showTopListDialog(
                loginActivity.getString(R.string.forget_pwd),
                loginActivity.getResources().getStringArray(R.array.forget_password_channel),
                (parent, view, position, id) -> onForgetPasswordChannelSelected(parent, view, position, id));
    }

    private void onForgetPasswordChannelSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                AccountWebPages.openFindPassPhone(getActivity());
                break;
            case 1:
                AccountWebPages.openFindPassEmail(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * onReleaseChannelSelected maps position 0 to the phone unfreeze page and 1 to the email one,
     * so R.array.release_froze_channel must list them in that order.
     */
    public void showReleaseFrozenChannels() {
        DialogLogic.getInstance().showTopListDialog(
                loginActivity.getString(R.string.sapi_release_account_title),
                loginActivity.getResources().getStringArray(R.array.release_froze_channel),
                (parent, view, position, id) -> onReleaseChannelSelected(parent, view, position, id));
    }

    private void onReleaseChannelSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                AccountWebPages.openUnfreezePhone(getActivity());
                break;

            case 1:
                AccountWebPages.openUnfreezeEmail(getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * Builds the account popup on the first call and refreshes it afterwards, without showing it.
     * The list follows the page: phone accounts while isEmailLogin is true, email accounts
     * otherwise. An empty list leaves the adapter's names as they were.
     */
    public final void showAccountDropdown() {
        if (accountAdapter == null) {
            // Measures the username field with unspecified specs, so it has a measured width
            // before its first layout.
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            usernameEdit.measure(w, h);
            ListView listView = new ListView(loginActivity);
            listView.setDivider(DrawableUtils.getDrawable(getContext(), R.color.L_8));

            LogUtil.d(TAG, "popWindow height: " + usernameEdit.getMeasuredHeight());
            // The popup is 5 px wider than the field and focusable. With a background set,
            // setOutsideTouchable lets outside taps dismiss it.
            popupWindow = new PopupWindow(listView, usernameEdit.getMeasuredWidth() + 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // The adapter is an inner class of loginDelegate and receives the popup.
            accountAdapter = loginDelegate.new AccountPopupAdapter(loginActivity, popupWindow);

            listView.setAdapter(accountAdapter);
            listView.setOnItemClickListener(this);

            popupWindow.setBackgroundDrawable(new ColorDrawable(0xff000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(this::clearDropdownChecked);

            if (isEmailLogin && !loginDelegate.phoneAccounts.isEmpty()) {
                accountAdapter.setAccountNames(loginDelegate.phoneAccounts);
            } else if (!isEmailLogin && !loginDelegate.emailAccounts.isEmpty()) {
                accountAdapter.setAccountNames(loginDelegate.emailAccounts);
            }
        } else {
            LogUtil.d(TAG, "popWindow width: " + usernameEdit.getMeasuredWidth());
            // Later calls use the measured width without the extra 5 px.
            popupWindow.setWidth(usernameEdit.getMeasuredWidth());

            if (isEmailLogin && !loginDelegate.phoneAccounts.isEmpty()) {
                accountAdapter.setAccountNames(loginDelegate.phoneAccounts);
            } else if (!isEmailLogin && !loginDelegate.emailAccounts.isEmpty()) {
                accountAdapter.setAccountNames(loginDelegate.emailAccounts);
            }
            
            // Redraws the list after the names may have been replaced.
            accountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * hasFocus is not checked: any focus change on a field highlights that field's underline and
     * resets the other two. The last call in a focus move decides what is shown.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        int id = v.getId();
        if (id == R.id.username) {
            HiViewUtils.setClearBtnVisibility(clearPhoneButton, usernameEdit);
            usernameLine.setBackgroundResource(R.drawable.edittext_line_selected);
            passwordLine.setBackgroundResource(R.drawable.edittext_line_default);
            verifyLine.setBackgroundResource(R.drawable.edittext_line_default);
        } else if (id == R.id.passwd) {
            HiViewUtils.setClearBtnVisibility(clearPasswordButton, passwordEdit);
            usernameLine.setBackgroundResource(R.drawable.edittext_line_default);
            passwordLine.setBackgroundResource(R.drawable.edittext_line_selected);
            verifyLine.setBackgroundResource(R.drawable.edittext_line_default);
        } else if (id == R.id.verifycode) {
            HiViewUtils.setClearBtnVisibility(clearVerifyButton, verifyCodeEdit);
            usernameLine.setBackgroundResource(R.drawable.edittext_line_default);
            passwordLine.setBackgroundResource(R.drawable.edittext_line_default);
            verifyLine.setBackgroundResource(R.drawable.edittext_line_selected);
        }
        
    }

    /**
     * Dismiss listener of the popup; unchecks the dropdown box however the popup closed.
     */
    private void clearDropdownChecked() {
        if (dropdownButton != null) {
            dropdownButton.setChecked(false);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed first; its dismiss listener unchecks the dropdown box.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        fillAccountAt(position);
        updateDropdownVisibility();
        updateLoginButtonState();
    }

    /**
     * Fills the form from the account at position in the current page's list, which is the phone
     * list while isEmailLogin is true. It returns when that list is empty, and position must lie
     * within it. Fields are filled only when the account entry and its user record are found;
     * otherwise only the verify row is reset.
     */
    @SuppressLint("SetTextI18n")
    public final void fillAccountAt(int position) {
        String preUsername = usernameEdit.getText().toString();
        String newForEmail;

        if (isEmailLogin && !loginDelegate.phoneAccounts.isEmpty()) {
            newForEmail = loginDelegate.phoneAccounts.get(position);

        } else if (!isEmailLogin && !loginDelegate.emailAccounts.isEmpty()) {
            newForEmail = loginDelegate.emailAccounts.get(position);

        } else {
            return;
        }
        
        User user = null;
        AccountManager2.AccountEntry account = LoginLogic.getInstance().findAccountItem(newForEmail);
        if (account != null && account.isValid()) {
            // The entry counts only if isValid; its userName is the key for the user record.
            user = UsersDBUtil.getInstance().getUserByImid(account.userName);
        }

        if (user != null) {
            // The username is set first because its watcher empties the password, which is set
            // after it.
            usernameEdit.setText(newForEmail);
            usernameEdit.setSelection(usernameEdit.getText().length());
            Selection.selectAll(passwordEdit.getText());
            
            // A remembered password for the same input account fills the fixed 00000000 text and
            // hides the show box. The autofill flag is set after setText because passwordWatcher
            // clears it on every edit.
            if (user.isRememberPassword && user.getInputAccount().equals(newForEmail)) {
                setShowPasswordEnabled(false);
                passwordEdit.setText("00000000");
                
                if (isEmailLogin) {
                    phonePasswordVisible = false;
                    autoFilledEmailPassword = true;
                } else {
                    emailPasswordVisible = false;
                    autoFilledPhonePassword = true;
                }
                
            }
            // Remember-me follows the stored choice even when no password was filled.
            rememberMeCheckBox.setChecked(user.isRememberPassword);

            // The stored country or region replaces the code, e.g. 852 shows +852; a blank value
            // keeps the current code.
            if (StringCheckUtils.isNotBlank(user.getCountryOrRegion())) {
                countryCodeText.setText("+" + user.getCountryOrRegion());
            }
        }

        // The verify row is hidden and emptied when the chosen account differs from the previous
        // username.
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            if (!preUsername.equals(newForEmail) ) {
                setVerifyCodeVisible(false);
                verifyCodeEdit.setText("");
            }
        }
    }

    /**
     * hideAll hides through the username field's window token with no flags. Otherwise it uses the
     * focused view's token with HIDE_NOT_ALWAYS, and does nothing without a focused view.
     */
    public final void hideKeyboard(boolean hideAll) {
        if (hideAll) {
            inputMethodManager.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
        } else {
            View currentFocus = loginActivity.getCurrentFocus();
            if (currentFocus != null && currentFocus.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Disabling first unchecks the box, which masks the password through its change listener if it
     * was checked. It then hides the box and consumes its touches. Enabling shows it and lets
     * touches through.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setShowPasswordEnabled(boolean enabled) {
        if (enabled) {
            showPasswordCheckBox.setEnabled(true);
            showPasswordCheckBox.setVisibility(View.VISIBLE);
            showPasswordCheckBox.setOnTouchListener(HiAccountLoginFragment::ignoreTouch);
        } else {
            showPasswordCheckBox.setChecked(false);
            showPasswordCheckBox.setEnabled(false);
            showPasswordCheckBox.setVisibility(View.GONE);
            showPasswordCheckBox.setOnTouchListener(HiAccountLoginFragment::consumeTouch);
        }
    }
    
    /**
     * Returning false lets the box handle touches normally; consumeTouch returns true and blocks
     * them.
     */
    public static boolean ignoreTouch(View view, MotionEvent event) {
        return false;
    }

    public static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }

    /**
     * The dropdown button shows only when the current page's list is non-empty.
     * showAccountDropdown and fillAccountAt use the same page-to-list mapping.
     */
    public void updateDropdownVisibility() {
        if (isEmailLogin && !loginDelegate.phoneAccounts.isEmpty()) {
            dropdownButton.setVisibility(View.VISIBLE);

        } else if (!isEmailLogin && !loginDelegate.emailAccounts.isEmpty()) {
            dropdownButton.setVisibility(View.VISIBLE);

        } else {
            dropdownButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a stored user for a non-blank username and loads its head image. A blank name, no
     * user or no head shows the default image.
     */
    public void loadUserAvatar(String username) {
       User self = null;
       if (StringCheckUtils.isNotBlank(username)) {
           self = UsersDBUtil.getInstance().getUserByAccount(username, 4);
       }

       if (self != null && self.head != null) {
           // Decodes the head at the px_108 size in both directions, which limits the decode to
           // the avatar's size.
           int size = loginHeadImage.getResources().getDimensionPixelSize(R.dimen.px_108);
           ResizeOptions op = new ResizeOptions(size, size);
           FrescoImageLoader.getInstance().loadAvatarWithType(self.head, self.imid, op,
                   loginHeadImage, false);

       } else {
           loginHeadImage.setImageResource(R.drawable.login_head);
       }
    }

    /**
     * Adds or removes the same two watcher objects. Calls must alternate, since adding twice
     * registers each watcher twice.
     */
    public void setTextWatchers(boolean add) {
        if (add) {
            usernameEdit.addTextChangedListener(usernameWatcher);
            passwordEdit.addTextChangedListener(passwordWatcher);
        } else {
            usernameEdit.removeTextChangedListener(usernameWatcher);
            passwordEdit.removeTextChangedListener(passwordWatcher);
        }
    }

    /**
     * Hiding also empties the verify code.
     */
    public void setVerifyCodeVisible(boolean visible) {
        if (visible) {
            verifyLayout.setVisibility(View.VISIBLE);
            verifyLine.setVisibility(View.VISIBLE);

        } else {
            verifyLayout.setVisibility(View.GONE);
            verifyLine.setVisibility(View.GONE);
            verifyCodeEdit.setText("");
        }
    }

    /**
     * Builds the popup adapter, then fills either the preset's masked name, while the page matches
     * initialEmailMode, or the first saved account of the current list. Example: with a mobile
     * preset and no switch both flags are true, so the name and +area code are filled; after a
     * switch fillAccountAt(0) is used.
     */
    @SuppressLint("SetTextI18n")
    public final void fillPresetOrFirstAccount() {
        showAccountDropdown();
        if (presetAccount != null) {
            if (isEmailLogin == initialEmailMode) {
                usernameEdit.setText(presetAccount.getAccountItem().getDisplayNameSecret());
                if ("mobile".equals(presetAccount.getAccountItem().getLoginType())) {
                    countryCodeText.setText("+" + presetAccount.getAreaCode());
                }
            } else {
                fillAccountAt(0);
            }

        } else {
            fillAccountAt(0);
        }
        updateDropdownVisibility();
    }

    /**
     * Refills from accounts only when both trimmed fields are blank, e.g. after switching to a
     * page whose cache was empty. Otherwise it only updates the dropdown button.
     */
    public void refreshAfterEdit() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        
        if (!StringCheckUtils.isNotBlank(username) && !StringCheckUtils.isNotBlank(password)) {
            fillPresetOrFirstAccount();
        } else {
            updateDropdownVisibility();
        }
    }

    /**
     * Enables login when username and password are non-blank, plus the code when the verify row is
     * shown. On the isEmailLogin-true page with +86, the untrimmed username must also be 11
     * characters: 12345678901 passes, 1234567 keeps the button off.
     */
    public void updateLoginButtonState() {
        String name = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();

        boolean canClick;
        if (verifyLayout.getVisibility() == View.VISIBLE) {
            canClick = StringCheckUtils.isNotBlank(name) &&
                    StringCheckUtils.isNotBlank(password) &&
                    StringCheckUtils.isNotBlank(verifyCodeEdit.getText().toString());
        } else {
            canClick = StringCheckUtils.isNotBlank(name) &&
                    StringCheckUtils.isNotBlank(password);
        }

        if (countryCodeText.getText().toString().equals("+86") && name.length() != 11 && isEmailLogin) {
            canClick = false;
        }

        // Enabled, clickable and focusable always change together.
        if (canClick) {
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
            loginButton.setFocusable(true);
        } else {
            loginButton.setEnabled(false);
            loginButton.setClickable(false);
            loginButton.setFocusable(false);
        }
    }

    /**
     * Handles only request 101 with RESULT_OK and data. A different country code empties the
     * password, e.g. +86 to +852, while the same code keeps it. The button is re-checked because
     * the +86 rule depends on the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 101) { return; }
        if (resultCode != Activity.RESULT_OK) { return; }
        if (data == null) { return; }
        
        String lastCode = countryCodeText.getText().toString();
        String newCode = "+" + data.getStringExtra("country_code");
        countryCodeText.setText(newCode);
        if (!newCode.equals(lastCode)) {
            passwordEdit.setText("");
        }
        
        updateLoginButtonState();
    }

    private boolean onAvatarLongClick(View v) {
        HiDnsFacade.getInstance().refresh(loginActivity);
        return true;
    }
}

/*
 * Lets the user create a temporary group from a code, either one fetched through
 * FaceToFaceGroupLogic or one typed into the input box. Both paths show a rotating loading view.
 * initHandler returns mHandler, and the messages it receives are forwarded through CreateHandler
 * to handleMessage, which drives the screen. isGetCode records which path started the request, so
 * shared failure codes show their text under the get-code button or under the input box. On
 * success, FaceToFaceWaitActivity is opened with the code and temporary group id taken from the
 * message data.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.FaceToFaceGroupLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.widget.EditTextView;
import com.baidu.hi.widget.FaceToFaceCreateLoading;

import keyboard.KeyboardUtil;

import java.lang.ref.WeakReference;

public class FaceToFaceCreateActivity extends BaseActivity {

    private static final String TAG = "FaceToFaceCreateActivity";
    /**
     * sendCode sets this to false, and message 262168 sets it back to true before creating the
     * group. handleMessage reads it to choose the error view for failure codes shared by both
     * paths.
     */
    private boolean isGetCode = true;

    public ScrollView rootContainer;

    private Button btGetCode;

    private FaceToFaceCreateLoading loading;

    private TextView tvGetCodeTips;
    private TextView tvInputTips;

    public TextView tvGetCodeError;
    public TextView tvInputError;

    private EditTextView editTextView;

    /**
     * Created with the activity and returned by initHandler. A message reaches the activity only
     * while the weak reference still holds it.
     */
    private final Handler mHandler = new CreateHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_to_face_create;
    }

    @Override
    public Handler initHandler() {
        return mHandler;
    }

    @Override
    public void initParam(Context context) {
        // Uses tvGetCodeTips and tvInputTips, so initView must have run first. The get-code tip is
        // formatted with the per-minute click limit from PreferenceUtil.
        int maxclickOneMinute = PreferenceUtil.getMaxClickOneMinute();
        tvGetCodeTips.setText(getString(R.string.face_to_face_get_code_tips, maxclickOneMinute));
        tvInputTips.setText(getString(R.string.face_to_face_input_code_tips));
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initView(Context context) {
        rootContainer = findViewById(R.id.root_container);
        tvGetCodeTips = findViewById(R.id.get_code_tips);
        btGetCode = findViewById(R.id.get_code_button);

        tvGetCodeError = findViewById(R.id.get_error_msg);

        editTextView = findViewById(R.id.code_root);

        tvInputTips = findViewById(R.id.input_code_tips);
        tvInputError = findViewById(R.id.input_error_msg);

        loading = findViewById(R.id.loading);
    }

    @Override
    public void initListener(Context context) {
        // With no network, the error is shown and the method returns before ThrottleGate is
        // checked. When the gate denies the tap, nothing happens: no error appears and no spinner
        // starts.
        btGetCode.setOnClickListener(v -> {
            if (!NetworkUtil2.isNetworkConnected()) {
                tvGetCodeError.setText(R.string.face_to_face_create_failed);
                tvGetCodeError.setVisibility(View.VISIBLE);
                return;
            }
            hideError();
            if (ThrottleGate.forKey(FaceToFaceCreateActivity.class).allow()) {
                startLoading();
                FaceToFaceGroupLogic.getInstance().fetchCode();
            }
        });

        // Any edit clears the input error. A completed entry is sent only when it is not blank.
        editTextView.setOnEditchangeListener(new EditTextView.EditChangeListener() {
            @Override
            public void onTextChanged() {
                tvInputError.setText("");
                tvInputError.setVisibility(View.GONE);
            }

            @Override
            public void onTextComplete(String text) {
                if (StringCheckUtils.isNonBlankString(text)) {
                    sendCode(text);
                    LogUtil.d(TAG, "content: " + text);
                }
            }
        });
    }

    public void hideError() {
        // The get-code error uses INVISIBLE, so it keeps its space in the layout. The input error
        // uses GONE, so it collapses.
        tvGetCodeError.setVisibility(View.INVISIBLE);
        tvInputError.setVisibility(View.GONE);
    }

    /**
     * A static class holding the activity through a WeakReference, so queued messages do not keep
     * the activity reachable. Messages that arrive after the reference is cleared are dropped.
     */
    public static class CreateHandler extends Handler {
        public final WeakReference<FaceToFaceCreateActivity> activityRef;

        public CreateHandler(FaceToFaceCreateActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            FaceToFaceCreateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
        // Codes are matched as raw numbers. The first four finish the screen. 16409, 16416 and
        // 16417 always show under the get-code button. 16400, 16418 and 16391 choose the error
        // view from isGetCode. Codes not listed are ignored.
        switch (msg.what) {
            case 4124:
            case 12354:
            case 12403:
            case 16401:
                finish();
                break;
            case 16409:
                showGetCodeError(R.string.face_to_face_get_code_frequntly);
                break;
            case 262168:
                // 获取到验证码后用该码创建临时群
                tvGetCodeError.setVisibility(View.INVISIBLE);
                isGetCode = true;
                // msg.obj must be a String, or the cast throws. The spinner started for the fetch
                // is not stopped, so it keeps running through group creation.
                FaceToFaceGroupLogic.getInstance().createTempGroup((String) msg.obj);
                break;
            case 16416:
                showGetCodeError(R.string.face_to_face_get_code_out_limit);
                break;
            case 16400:
                if (isGetCode) {
                    showGetCodeError(R.string.face_to_face_create_failed);
                } else {
                    showInputError(R.string.face_to_face_create_failed);
                }
                break;
            case 16417:
                showGetCodeError(R.string.face_to_face_create_failed);
                break;
            case 16418:
                if (isGetCode) {
                    showGetCodeError(R.string.face_to_face_create_code_wrong);
                } else {
                    showInputError(R.string.face_to_face_create_code_wrong);
                }
                break;
            case 16391:
                if (isGetCode) {
                    showGetCodeError(R.string.face_to_face_create_out_limit);
                } else {
                    showInputError(R.string.face_to_face_create_out_limit);
                }
                break;
            case 16390:
                // 临时群创建成功，进入等待页
                if (getCurrentFocus() != null) {
                    KeyboardUtil.hideSoftInput(getCurrentFocus());
                }
                // Missing keys give a null code and a group id of 0. This screen stays underneath
                // the wait screen, and onResume resets it when the user returns.
                if (msg.getData() != null) {
                    Bundle temData = msg.getData();
                    String mCode = temData.getString("code");
                    int temGroupId = temData.getInt("tmpGroupId");
                    Intent intent = new Intent(this, FaceToFaceWaitActivity.class);
                    intent.putExtra("code", mCode);
                    intent.putExtra("tmpGroupId", temGroupId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void sendCode(String code) {
        // When offline, the error goes under the input box through showInputError, which also
        // clears the typed code.
        if (!NetworkUtil2.isNetworkConnected()) {
            showInputError(R.string.face_to_face_create_failed);
            return;
        }

        LogUtil.d(TAG, "code: " + code);
        hideError();
        hideInputMethod();
        startLoading();

        // Set to false before createTempGroup so that failure messages for this request are shown
        // under the input box.
        isGetCode = false;
        FaceToFaceGroupLogic.getInstance().createTempGroup(code);

    }

    private void hideInputMethod() {
        // The keyboard is hidden only when both the service and a focused view exist.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null && focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showGetCodeError(@StringRes int resId) {
        stopLoading();
        tvGetCodeError.setText(resId);
        tvGetCodeError.setVisibility(View.VISIBLE);
    }

    private void showInputError(@StringRes int resId) {
        // The typed code is cleared before the error is shown. post runs the scroll on a later
        // main-thread pass, after the error has been made visible, so the scroll can bring it into
        // view.
        editTextView.cleanEditText();
        stopLoading();
        tvInputError.setText(resId);
        tvInputError.setVisibility(View.VISIBLE);

        rootContainer.post(() -> rootContainer.fullScroll(ScrollView.FOCUS_DOWN));
    }

    public void startLoading() {
        if (loading != null) {
            // Any previous animation and background are cleared before the rotation starts. The
            // null check skips all of this when loading was not found.
            loading.clearAnimation();
            loading.setBackground(null);
            loading.setVisibility(View.VISIBLE);
            loading.startRotate();
        }
    }

    private void stopLoading() {
        if (loading != null) {
            loading.stopRotate();
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        setCustomizeNaviBar(R.id.navibar_layout);
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Each return to this screen, for example back from the wait screen, clears the input,
        // stops the spinner and hides both errors.
        super.onResume();
        editTextView.cleanEditText();
        stopLoading();
        hideError();
    }
}

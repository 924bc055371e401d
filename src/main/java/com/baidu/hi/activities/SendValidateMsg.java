/*
 * Lets the user write a friend-request message, and type a verification code when one is required,
 * before the request is sent. The target account comes from intent extras. A code passed in with
 * the intent shows the code area at once; otherwise a new challenge is requested. Pressing forward
 * checks the code, blocks repeat taps with isClick, unblocks the contact first if needed, and
 * sends. Each reply arrives as a Message through WeakHandler into handleMessage, which updates the
 * code area, reloads the code image, or closes the screen with a toast and re-arms isClick.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;

import ae.AddFriendListener;
import app.response.VerifyResponse;

public class SendValidateMsg extends BaseActivity {
    private static final String TAG = "SendValidateMsg";
    /**
     * Intent extra keys for a verification challenge supplied by the caller. The presence of
     * TAG_V_CODE alone makes initView build verifyResponse from these extras and show the code
     * area.
     */
    public static final String TAG_V_CODE = "v_code";
    public static final String TAG_V_PERIOD = "v_period";
    public static final String TAG_V_TIME = "v_time";
    public static final String TAG_V_URL = "v_url";
    private String name;
    private String phone;
    /**
     * Target account id from the intent. It is 0 when the extra is absent, and sendAddCommand
     * rejects that value.
     */
    public long imId;
    private HiActionBar naviBar;
    public EditText validateMsg;
    private TextView inputError;
    public TextView msgCount;
    public RelativeLayout verifyCodeBody;
    private ImageView verifyVodeimg; // 验证码图片
    public EditText verifyCode; // 验证码
    private TextView friendName;
    /**
     * Static, so it is shared by every instance and outlives this activity. handleMessage calls it
     * only when the send result is 200 or 444.
     */
    public static AddFriendListener addFriendListener;
    /**
     * Challenge data sent with the request. sendAddCommand refuses to send while it is null, and
     * the forward handler writes the typed code into its verifyCode.
     */
    public VerifyResponse verifyResponse;
    /**
     * Guard against double submission. It is cleared when a send starts and set back on each
     * terminal reply, on a wrong-code reply, or on a parameter failure in sendAddCommand.
     */
    public boolean isClick = true;
    public String code;
    /**
     * Returned by initHandler. Replies posted to it reach handleMessage only while this activity
     * is still reachable.
     */
    private final Handler handler = new WeakHandler(this);

    /**
     * Shows value with the range [start, start + target.length()) in color C_7. For example, a
     * 4-character prefix and the name "Ann" color characters 4 through 6.
     */
    private void setTextColor(TextView textView, String value, int start, String target){
        final SpannableStringBuilder style = new SpannableStringBuilder(value);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.C_7, null)), start, start + target.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    @Override
    public int getLayoutId() {
        return R.layout.send_validate_msg;
    }

    @Override
    public void initParam(final Context context) {
        // Picks the first non-empty label in this order: name, then phone with its characters
        // reversed, then the numeric imId. Only that label is colored. friendName and the extras
        // must already be set by initView, or this fails.
        String prefix = context.getResources().getString(R.string.add_friend_msg1);
        String suffix = context.getResources().getString(R.string.add_friend_msg2);
        if(!TextUtils.isEmpty(name) && name.length() > 0){
            setTextColor(friendName, (prefix + name + suffix), prefix.length(), name);
        } else if(!TextUtils.isEmpty(phone) && phone.length() > 0){
            setTextColor(friendName, (prefix + new StringBuilder(phone).reverse().toString() + suffix), prefix.length(), new StringBuilder(phone).reverse().toString());
        } else{
            setTextColor(friendName, (prefix + imId + suffix), prefix.length(), String.valueOf(imId));
        }

    }

    @Override
    public void initView(final Context context) {
        final Intent intent = getIntent();
        name = intent.getStringExtra("name");
        imId = intent.getLongExtra("imId", 0);
        phone = intent.getStringExtra("phone");

        naviBar = (HiActionBar) findViewById(R.ViewIds.navibar_layout);
        validateMsg = (EditText) findViewById(R.ViewIds.sys_validate_msg);
        msgCount = (TextView) findViewById(R.ViewIds.validate_msg_count);
        verifyVodeimg = (ImageView) findViewById(R.ViewIds.verifycode_img);
        verifyCode = (EditText) findViewById(R.ViewIds.verifycode_edit);
        inputError = (TextView) findViewById(R.ViewIds.input_error_msg);
        friendName = (TextView) findViewById(R.ViewIds.name);
        verifyCodeBody = (RelativeLayout) findViewById(R.ViewIds.dialog_middle);

        // A code supplied in the intent is used as given and the code area is shown. Without one,
        // a fresh challenge is requested for imId, which must therefore be read above.
        if (intent.getStringExtra(TAG_V_CODE) != null) {
            verifyResponse = new VerifyResponse();
            verifyResponse.verifyCode = intent.getStringExtra(TAG_V_CODE);
            verifyResponse.verifyPeriod = intent.getStringExtra(TAG_V_PERIOD);
            verifyResponse.verifyTime = intent.getStringExtra(TAG_V_TIME);
            verifyResponse.verifyUrl = intent.getStringExtra(TAG_V_URL);
            verifyCodeBody.setVisibility(View.VISIBLE);
        } else {
            SystemMessageLogic.getInstance().requestAddFriendVerify(imId);
        }
    }

    @Override
    public void initListener(Context context) {
        // Clearing the text also fires the watcher below, which resets the counter to 60.
        msgCount.setOnClickListener((view -> validateMsg.setText("")));
        validateMsg.addTextChangedListener(new TextWatcher() {

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(final Editable s) {
                // The counter shows how many characters remain out of 60. For example, 12 typed
                // characters show "48".
                msgCount.setText("" + (60 - s.length()));

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

        });

        // Tapping the image asks for a new challenge. The image is reloaded only when message 18
        // later arrives with the matching URL.
        verifyVodeimg.setOnClickListener(view -> {
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            SystemMessageLogic.getInstance().requestAddFriendVerify(imId);
        });

        naviBar.setForwardListener(view -> {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }

            // Code checks run whenever the area is not GONE, so INVISIBLE counts as shown. A code
            // of 1 to 3 characters is rejected, and a null verifyResponse aborts without a
            // message.
            if (verifyCodeBody.getVisibility() != View.GONE) {
                code = verifyCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Utils.showErrorToastRes(R.string.verify_code_not_null);
                    return;
                }

                if (code.length() < 4) {
                    Utils.showErrorToastRes(R.string.verify_code_length_short);
                    return;
                }

                if (verifyResponse == null) {
                    return;
                }

                verifyResponse.verifyCode = code;
            }

            // This guard is checked after validation, so a rejected code never clears it. Once it
            // is cleared, further taps are ignored until a reply resets it.
            if (!isClick) {
                return;
            }
            isClick = false;
            // A blocked contact is unblocked first. The actual send then happens in handleMessage,
            // once the unblock reply reports arg1 == 1.
            if (ContactLogic.isBlocked(imId)) {
                ContactLogic.getInstance().unblockContact(imId);
            } else {
                sendAddCommand();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(verifyCode.getWindowToken(), 0);
            }
        });

    }

    public void sendAddCommand() {
        // imId defaults to 0 when the extra is missing, so the <= 0 test catches an absent id.
        // isClick is restored here so the user can tap again.
        if (verifyResponse == null || imId <= 0 || validateMsg == null) {
            LogUtil.e(TAG, "AddBlacked::sendAddCommand parameters error. " + verifyResponse + "|" + imId);
            isClick = true;
            return;
        }
        LogUtil.d(TAG, "AddBlacked::sendAddCommand: " + imId);
        SystemMessageLogic.getInstance().sendFriendAccept(verifyResponse, imId, validateMsg.getText().toString());
    }

    @Override
    public void checkFling(final int scrollTo) {
        if (scrollTo == 4) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return dispatchTouchProcess(event);
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    public void handleMessage(final Message message) {
        switch (message.what) {
            case 777: // verify response received
                verifyResponse = (VerifyResponse) message.obj;
                // Hiding the area makes the forward handler skip the code checks and send this
                // response unchanged.
                verifyCodeBody.setVisibility(View.GONE);
                break;
            case 770: // sending the request failed
                finish();
                Utils.showErrorToastRes(R.string.chat_send_fail);
                isClick = true;
                break;
            case 769: // request sent
                finish();
                Utils.showErrorToastRes(R.string.sendok);
                // obj must be an Integer when it is non-null. Results other than 200 or 444 still
                // close the screen with the same toast but skip the listener.
                if (message.obj != null &&
                        ((Integer) message.obj == 200 || (Integer) message.obj == 444)) {
                    if (addFriendListener != null) {
                        addFriendListener.onSuccess();
                    }
                }
                isClick = true;
                break;
            case 12304:
                finish();
                Utils.showErrorToastRes(R.string.prohibit_add_friend);
                isClick = true;
                break;
            case 776: // a verify code is required
                verifyCodeBody.setVisibility(View.VISIBLE);
                // With the area visible, the next forward tap requires a typed code, which is
                // written into this response.
                verifyResponse = (VerifyResponse) message.obj;
                break;
            case 97: // wrong verify code, request a new one
                inputError.setVisibility(View.VISIBLE);
                // isClick is reset so the user can submit the new code once it arrives.
                SystemMessageLogic.getInstance().requestAddFriendVerify(imId);
                isClick = true;
                break;
            case 18: // verify code image received
                String url = (String) message.obj;
                // Only a reply whose URL matches the latest challenge updates the image. A late
                // reply for an older challenge is ignored.
                if (SystemMessageLogic.lastVerifyResponse != null && SystemMessageLogic.lastVerifyResponse.verifyUrl != null) {
                    if (SystemMessageLogic.lastVerifyResponse.verifyUrl.equals(url)) {
                        // Clearing first matters because ImageView skips setImageURI when given
                        // the URI it already shows, and the code image always loads from the same
                        // fixed URI.
                        verifyVodeimg.setImageDrawable(null);
                        verifyVodeimg.setImageURI(Uri.parse(Constant.VERIFY_CODE_IMAGE_URI));
                        verifyVodeimg.invalidate();
                    }
                }
                break;
            case 12305:
                finish();
                Utils.showErrorToastRes(R.string.forbid_add_friend);
                isClick = true;
                break;
            case 12561:
                finish();
                Utils.showErrorToastRes(R.string.blacked_add_friend);
                isClick = true;
                break;
            case 12562: // result of removing the contact from the black list
                // arg1 == 1 is treated as a successful unblock, so the deferred send runs now.
                // isClick stays false until that send's reply arrives.
                if (message.arg1 == 1) {
                    sendAddCommand();
                } else {
                    finish();
                    Utils.showErrorToastRes(R.string.remove_from_black_fail);
                    isClick = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished screen alive. Messages
     * that arrive after the activity has been collected are dropped.
     */
    public static class WeakHandler extends Handler {
        public final WeakReference<SendValidateMsg> activity;

        public WeakHandler(SendValidateMsg activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            SendValidateMsg sendValidateMsgActivity = activity.get();
            if (null == sendValidateMsgActivity) {
                return;
            }
            super.handleMessage(msg);
            sendValidateMsgActivity.handleMessage(msg);
        }
    }

}

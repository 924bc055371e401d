/*
 * Screen where the user writes a request message to join a group and, when the server requires it,
 * enters a verification code. initView reads name, imId and an optional code from the intent, then
 * either builds a VerifyResponse from the extras or asks SystemMessageLogic for one. initParam
 * renders the prompt with the group name or imId highlighted, using name and friendName set in
 * initView. Server replies reach handleMessage through ValidateMsgHandler, which initHandler gives
 * to the base class. They update verifyResponse, refresh the code image or close the screen with a
 * toast. The forward button sends once, guarded by isClick, and failure replies re-enable it.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.HiActionBar;

import java.lang.ref.WeakReference;

import app.response.VerifyResponse;

/**
 * 发送输入验证信息页面
 */
public class SendGroupValidateMsg extends BaseActivity {

    private static final String TAG = "SendGroupValidateMsg";
    /**
     * Intent extra keys read by initView; when TAG_V_CODE is present, the other three fill a
     * VerifyResponse and no verification request is sent.
     */
    public static final String TAG_V_CODE = "v_code";
    public static final String TAG_V_PERIOD = "v_period";
    public static final String TAG_V_TIME = "v_time";
    public static final String TAG_V_URL = "v_url";
    private TextView friendName;

    private HiActionBar naviBar;// 导航
    public EditText validateMsg;// 验证消息内容编辑框
    public TextView msgCount;// 字数统计
    public ImageView verifyVodeimg;// 验证码图片
    public EditText verifyCode;// 验证码输入框
    public String code;// 验证码
    public TextView inputError;// 验证码错误提示
    public boolean isClick = true;// 防重复点击
    private String name;// 群名称
    public long imId;// 群imid
    public VerifyResponse verifyResponse;// 验证码实体类
    public RelativeLayout verifyCodeBody;// 验证码区域

    /**
     * The weak reference lets a reply that arrives after the activity is gone be dropped instead
     * of keeping it reachable.
     */
    public static class ValidateMsgHandler extends Handler {
        public final WeakReference<SendGroupValidateMsg> activity;

        public ValidateMsgHandler(SendGroupValidateMsg act) {
            activity = new WeakReference<SendGroupValidateMsg>(act);
        }

        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            final SendGroupValidateMsg act = activity.get();
            if (act == null) {
                return;
            }
            act.handleMessage(msg);
        }
    }

    private final Handler handler = new ValidateMsgHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.send_validate_msg;
    }

    @Override
    public void checkFling(final int flag) {
        // Only flag 4 closes the screen; every other fling flag is ignored.
        if (flag == 4) {
            finish();
        }
    }

    @Override
    public void initListener(final Context context) {
        // 清除
        msgCount.setOnClickListener(v -> validateMsg.setText(""));

        // 设置验证消息输入框
        validateMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(final Editable editable) {
                // Shows 60 minus the current length, e.g. 12 characters show "48". The value is
                // not clamped, so 65 characters would show "-5".
                msgCount.setText((60 - editable.length()) + "");
            }
        });

        // 更改验证码图片
        verifyVodeimg.setOnClickListener(v -> {
            // A new code is requested only when online; the new image is shown when message 18
            // arrives.
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            SystemMessageLogic.getInstance().requestJoinGroupVerify(imId);
        });

        naviBar.setTitle(getString(R.string.add_group));
        naviBar.setForwardListener(v -> {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }
            //判断验证码有效性
            if (verifyCodeBody.getVisibility() != View.GONE) {
                code = verifyCode.getText().toString().trim();
                if (code.isEmpty()) {
                    Utils.showErrorToastRes(R.string.verify_code_not_null);
                    return;
                }
                if (code.length() < 4) {
                    Utils.showErrorToastRes(R.string.verify_code_length_short);
                    return;
                }
                if (null != verifyResponse) {
                    verifyResponse.verifyCode = code;
                }
            }
            // The code checks run before this guard, so a second tap still shows validation toasts
            // but cannot send twice while a reply is pending.
            if (!isClick) {
                return;
            }
            isClick = false;

            // 统计发送
            AnalyticsEvents.reportEvent17();
            if (null != verifyResponse) {
                SystemMessageLogic.getInstance().sendFriendNotice(verifyResponse, imId,
                        validateMsg.getText().toString());
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(verifyCode.getWindowToken(), 0);
                }

            } else {
                // verifyResponse is still null when no extras were given and no 776 or 777 reply
                // has arrived, so sending is re-enabled and a network toast shown.
                isClick = true;
                Utils.showErrorToastRes(R.string.chat_net_fail);
            }

        });
    }

    @Override
    public void initParam(final Context context) {
        String addMszh1 = context.getResources().getString(R.string.join_group_msg1);
        String addMszh2 = context.getResources().getString(R.string.join_group_msg2);
        // The highlight starts where the first prompt part ends. If join_group_msg1 were 5
        // characters long and name "Dev", the colored span would cover characters 5 to 8. An empty
        // or null name falls back to the imId digits.
        if (null != name && name.length() > 0) {
            setTextColor(friendName, addMszh1 + name + addMszh2, name,
                    addMszh1.length());
        } else {
            setTextColor(friendName, addMszh1 + imId + addMszh2, String.valueOf(imId), addMszh1.length());
        }
    }

    @Override
    public void initView(final Context context) {
        // Found before the extras are read because it is made visible when a code is supplied;
        // otherwise it keeps its layout state until a 776 or 777 reply.
        verifyCodeBody = (RelativeLayout) findViewById(R.id.dialog_middle);
        Intent itent = getIntent();
        // 初始化传递进来的参数
        name = itent.getStringExtra("name");
        imId = itent.getLongExtra("imId", 0);
        // This local shadows the code field, which is set only when the user sends.
        String code = itent.getStringExtra(TAG_V_CODE);
        if (null != code) {
            verifyResponse = new VerifyResponse();
            verifyResponse.verifyCode = code;
            verifyResponse.verifyPeriod = itent.getStringExtra(TAG_V_PERIOD);
            verifyResponse.verifyTime = itent.getStringExtra(TAG_V_TIME);
            verifyResponse.verifyUrl = itent.getStringExtra(TAG_V_URL);
            verifyCodeBody.setVisibility(View.VISIBLE);
        } else {
            SystemMessageLogic.getInstance().requestJoinGroupVerify(imId);
        }
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        validateMsg = (EditText) findViewById(R.id.sys_validate_msg);
        msgCount = (TextView) findViewById(R.id.validate_msg_count);
        verifyVodeimg = (ImageView) findViewById(R.id.verifycode_img);
        verifyCode = (EditText) findViewById(R.id.verifycode_edit);
        inputError = (TextView) findViewById(R.id.input_error_msg);
        friendName = (TextView) findViewById(R.id.name);

    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * 更换验证码点击事件
     *
     * @param view view
     */
    public void buttonChangeVerifyClick(final View view) {
        // Requests a fresh code without the network check that the image click listener performs.
        SystemMessageLogic.getInstance().requestJoinGroupVerify(imId);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    private void setTextColor(TextView textView, String source, String change,
            int start) {
        // The span bounds always fit, because change sits inside source starting at start; the
        // color overload with a Theme argument needs API 23 or later.
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.C_7, null));
        builder.setSpan(redSpan, start, start + change.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * 消息Handler
     *
     * @param msg 消息
     */
    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case 776:
                // 需要验证码
                verifyCodeBody.setVisibility(View.VISIBLE);
                verifyResponse = (VerifyResponse) msg.obj;
                break;
            case 777:
                // 无需验证码
                verifyResponse = (VerifyResponse) msg.obj;
                verifyCodeBody.setVisibility(View.GONE);
                break;
            case 18:
                // 验证码图片已更新
                String obj = (String) msg.obj;
                VerifyResponse last = SystemMessageLogic.lastVerifyResponse;
                if (null != last && null != last.verifyUrl) {
                    if (last.verifyUrl.equals(obj)) {
                        // Clearing the drawable first makes setImageURI load again; an ImageView
                        // skips the reload when given the same URI it already holds.
                        verifyVodeimg.setImageDrawable(null);
                        verifyVodeimg.setImageURI(Uri.parse(Constant.VERIFY_CODE_IMAGE_URI));
                        verifyVodeimg.invalidate();
                    }
                }
                break;
            case 770:
                // 发送失败
                finish();
                // arg1 picks a specific toast for two codes; any other value shows the generic
                // send-failure toast.
                switch (msg.arg1) {
                    case 455:
                        Utils.showErrorToastRes(R.string.group_has_been_disbaned);
                        break;
                    case 283:
                        Utils.showErrorToastRes(R.string.group_cannot_join_corp_group);
                        break;
                    default:
                        Utils.showErrorToastRes(R.string.chat_send_fail);
                }
                isClick = true;
                break;
            // Each join response code below closes the screen with its own toast; resetting
            // isClick after finish has no visible effect.
            case 12313:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_ovnum);
                isClick = true;
                break;
            case 12321:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_rejected);
                isClick = true;
                break;
            case 12312:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_blocked);
                isClick = true;
                break;
            case 12311:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_listovnum);
                isClick = true;
                break;
            case 12310:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_waitagree);
                isClick = true;
                break;
            case 12309:
                finish();
                Utils.showErrorToastRes(R.string.sendok);
                isClick = true;
                break;
            case 97:
                // 验证码错误
                inputError.setVisibility(View.VISIBLE);
                SystemMessageLogic.getInstance().requestJoinGroupVerify(imId);
                isClick = true;
                break;
            case 12320:
                finish();
                Utils.showErrorToastRes(R.string.join_group_response_repeatop);
                isClick = true;
                break;
            default:
                break;
        }
    }
}

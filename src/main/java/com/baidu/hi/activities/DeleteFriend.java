/*
 * Dialog-style screen that deletes the friend whose id comes from the "imId" intent extra. On
 * open, and again whenever the code image is tapped, it asks SystemMessageLogic for verification
 * data. Incoming handler messages store the returned VerifyResponse and show or hide the code
 * input. The delete button validates any entered code, sends the response once, shows a progress
 * dialog and arms a 3-second timeout. Result messages dismiss the dialog, cancel the timeout,
 * re-enable the button and close the screen with a result code, except the 12308 branch, which
 * requests new verification data and stays open.
 */
package com.baidu.hi.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.response.VerifyResponse;

import com.baidu.hi.R;
import com.baidu.hi.common.Constant;
import com.baidu.hi.logic.SystemMessageLogic;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;

public class DeleteFriend extends DialogActivity {

    private Button mDeleteBtn = null;
    private Button mCancelBtn = null;

    /**
     * Id of the friend to delete; 0 means the extra was absent.
     */
    public long imId;
    public String code;

    public View mVerifyCodeView = null;
    public VerifyResponse verifyResponse;
    public ImageView mVerifyCodeImage = null;
    public EditText mVerifyCodeText = null;
    /**
     * Guards against repeated sends. It is cleared just before a send and set again by every
     * result branch, by the timeout and by the no-response path.
     */
    public boolean isClick = true;
    private AlertDialog alert;

    @Override
    public int getLayoutId() {
        return R.layout.delete_friend_dialog;
    }

    @Override
    public void checkFling(int direction) {
    }

    @Override
    public void initView(Context context) {
        // getLongExtra returns the default 0 when the extra is missing, which closes the dialog.
        imId = getIntent().getLongExtra("imId", 0);
        if (imId == 0) {
            finish();
        }

        // Requests verification data at once; the code view stays hidden until a 776 message makes
        // it visible.
        SystemMessageLogic.getInstance().requestDeleteFriendVerify(imId);

        mVerifyCodeView = findViewById(R.id.dialog_verifycode);
        mVerifyCodeView.setVisibility(View.GONE);

        mVerifyCodeText = (EditText) findViewById(R.id.dialog_verifycode_edit);
        mVerifyCodeImage = (ImageView) findViewById(R.id.dialog_verifycode_img);
        mDeleteBtn = (Button) findViewById(R.id.dialog_delete_bt);
        mCancelBtn = (Button) findViewById(R.id.dialog_cancel_bt);
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public void initListener(Context context) {
        // Tapping the image asks for new verification data, but only when a network is connected.
        mVerifyCodeImage.setOnClickListener(view -> {
            if (!NetworkUtil2.isNetworkConnected()) {
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
            SystemMessageLogic.getInstance().requestDeleteFriendVerify(imId);
        });

        mCancelBtn.setOnClickListener(view -> {
            finish();
        });

        // Checks run in a fixed order: network, then code validation, then the isClick gate. A
        // rejected code therefore does not use up the single send.
        mDeleteBtn.setOnClickListener(view -> {
            if (!NetworkUtil2.checkNetworkAvailable()) {
                return;
            }

            // A code is required only while the verification view is shown. Example: " 12 " trims
            // to "12", length 2, and is rejected; "1234" passes.
            if (mVerifyCodeView.getVisibility() != View.GONE) {
                code = mVerifyCodeText.getText().toString().trim();
                if (code.isEmpty()) {
                    Utils.showErrorToastRes(R.string.verify_code_not_null);
                    return;
                }

                if (code.length() < 4) {
                    Utils.showErrorToastRes(R.string.verify_code_length_short);
                    return;
                }

                verifyResponse.verifyCode = code;
            }

            // A second tap while a request is pending returns here.
            if (!isClick) {
                return;
            }
            isClick = false;

            // Without a stored response nothing can be sent, so the flag is restored and a
            // network-failure toast is shown instead.
            if (verifyResponse != null) {
                SystemMessageLogic.getInstance().sendFriendResponse(verifyResponse,imId);
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mVerifyCodeText.getWindowToken(), 0);
                }
                showUploadingAlert();

                // If no result message arrives within 3000 ms, the timeout runnable re-enables the
                // button and sends 12307, the same code the failure branch below handles.
                handler.postDelayed(timeout, 3000);
            } else {
                isClick = true;
                Utils.showErrorToastRes(R.string.chat_net_fail);
                return;
            }
        });
    }

    /**
     * handler
     */
    public final Handler handler = new DeleteFriendHandler(this);

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * handler
     */
    public static class DeleteFriendHandler extends Handler {

        /**
         * Holds the activity only weakly; once the activity is collected, messages are dropped by
         * the null check below.
         */
        public final WeakReference<DeleteFriend> activityRef;

        public DeleteFriendHandler(DeleteFriend activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final DeleteFriend activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Dispatches on msg.what. Branches 12306, 12307 and 12308 all dismiss the progress dialog,
     * cancel the pending timeout and restore isClick. The 776 and 777 branches store the
     * VerifyResponse carried in msg.obj.
     */
    public void handleMessage(@NonNull final Message msg) {
        switch (msg.what) {
            case 12306:
                cancelUploadingAlert();

                // Removing the timeout stops it from sending 12307 after this success has already
                // been handled.
                if (handler != null) {
                    handler.removeCallbacks(timeout);
                }
                Utils.showErrorToastRes(R.string.delete_friend_success);
                isClick = true;

                // Broadcasts 12397 through UIEvent before closing, with RESULT_OK set for the
                // caller.
                UIEvent.getInstance().sendEmpty(12397);

                setResult(RESULT_OK);
                cleanFinish();

                break;
            case 12307:
                cancelUploadingAlert();

                if (handler != null) {
                    handler.removeCallbacks(timeout);
                }
                Utils.showErrorToastRes(R.string.delete_friend_failed);
                isClick = true;

                setResult(RESULT_CANCELED);
                cleanFinish();

                break;

            // msg.obj carries the image URL. The file is decoded only when that URL matches the
            // latest verify response, so an image from an older request is ignored.
            case 18:
                final String verifyUrl = (String) msg.obj;

                if ((SystemMessageLogic.lastVerifyResponse != null) &&
                        SystemMessageLogic.lastVerifyResponse.verifyUrl.equals(verifyUrl)) {
                    Bitmap bitmap = BitmapFactory.decodeFile(Constant.VERIFY_CODE_IMAGE_PATH);
                    mVerifyCodeImage.setImageBitmap(bitmap);
                }
                break;

            // Immediately requests fresh verification data and keeps the dialog open, so the user
            // can enter a new code and retry.
            case 12308:
                SystemMessageLogic.getInstance().requestDeleteFriendVerify(imId);
                cancelUploadingAlert();

                isClick = true;

                if (handler != null) {
                    handler.removeCallbacks(timeout);
                }
                Utils.showErrorToastRes(R.string.dialog_verifycode_lasttime_error);
                break;
            // Both branches replace verifyResponse; they differ only in whether the code input is
            // shown.
            case 776:
                verifyResponse = (VerifyResponse) msg.obj;
                mVerifyCodeView.setVisibility(View.VISIBLE);
                break;
            case 777:
                verifyResponse = (VerifyResponse) msg.obj;
                mVerifyCodeView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Posted by the delete click and removed by the result branches; if it runs, it re-enables
     * sending and emits 12307.
     */
    public final Runnable  timeout = () -> {
        isClick = true;
        UIEvent.getInstance().sendEmpty(12307);
    };

    /**
     * Back cancels the dialog but a touch outside does not; cancelling closes this screen and
     * sends 33 through UIEvent.
     */
    public void showUploadingAlert() {
        alert = ProgressDialog.show(this, null, getString(R.string.delete_friend_loading));
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(false);
        alert.setOnCancelListener(di -> {
            finish();
            UIEvent.getInstance().sendEmpty(33);
        });
    }

    /**
     * Safe to call repeatedly: the reference is cleared after dismissal, and a dialog that is not
     * showing is left alone.
     */
    public void cancelUploadingAlert() {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
            alert = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    /**
     * Dismisses any progress dialog before teardown, so it is not left attached to a destroyed
     * activity.
     */
    @Override
    public void onDestroy() {
        cancelUploadingAlert();
        super.onDestroy();
    }
}

/*
 * Runs a voice-input panel that turns speech into text shown above a microphone button.
 * showVoiceInput must run first: it sets the activity, inflates or finds the panel views through
 * initViews, and binds the click and touch handlers. Pressing the microphone starts recognition
 * through VoicePresenter, and releasing it asks the presenter to finish. Recognition callbacks
 * arrive through AsrListener methods that update resultText and the shared status field, which
 * moves from EXIT to START, READY, CANCEL, and back to EXIT, or to DISMISS when the panel is
 * hidden. resultPrefix keeps text from earlier sessions so each new partial result is shown after
 * it.
 */
package com.baidu.hi.common.chat.viewstub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.voiceinput.VoiceInputEditActivity;
import com.baidu.hi.voiceinput.VoiceInputListener;
import com.baidu.hi.voiceinput.VoiceStatus;
import com.baidu.hi.voiceinput.AsrResultCallback;
import com.baidu.hi.voiceinput.AsrListener;
import com.baidu.hi.voiceinput.VoiceReportManager;
import com.baidu.hi.widget.SpeechView;

import keyboard.KeyboardUtil;

import app.store.ExpressionParser;

/**
 * 悬浮框.
 *
 */
public class VoiceInputStub implements IVoiceInputStubCallBack, AsrListener, View.OnClickListener, View.OnTouchListener {

    /**
     * tag
     */
    public static final String TAG = "VoiceInputStubCallBackImpl";
    /**
     * 识别结果
     */
    public TextView resultText;
    /**
     * 清除、键盘
     */
    public TextView clearKeyboardButton;
    /**
     * 麦克风
     */
    public ImageView voiceImage;
    /**
     * 透明蒙层
     */
    public View cover;
    /**
     * 操作区域
     */
    public View operation;
    /**
     * 语音输入面板根视图
     */
    public View rootView;
    /**
     * 语音初始化stub
     */
    public View stubView;
    /**
     * 波形
     */
    public SpeechView circleView;
    /**
     * 语音识别状态
     */
    public VoiceStatus status;
    /**
     * 语音参数
     */
    public String voiceParams;
    /**
     * 当前activity
     */
    public Activity activity;
    /**
     * 当前输入的前缀内容
     */
    public CharSequence resultPrefix = "";
    /**
     * VoiceInputListener
     */
    public VoiceInputListener listener;
    /**
     * voice 回调
     */
    public final AsrResultCallback voiceCallback = new AsrResultCallback(this);
    /**
     * 显示类型
     */
    public SHOW_TYPE showType = SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW;
    /**
     * 关闭按钮
     */
    public View closeButton;
    /**
     * 动画加载标识
     */
    public RotateAnimation loadingAnimation;
    /**
     * 发送
     */
    public TextView sendButton;
    /**
     * 按住说话
     */
    public TextView pressSay;
    /**
     * 处理主线程任务.
     */
    public final android.os.Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 识别语音的发送按钮文案
     */
    public String sendLabel;
    /**
     * 设置后启动识别时传入false
     */
    public boolean recognizerUsed;
    /**
     * 识别时是否显示透明蒙层
     */
    public boolean coverEnabled = true;

    {
        // The panel starts in EXIT, so a finger-up in onTouch before any session has begun does
        // nothing.
        status = VoiceStatus.EXIT;
    }

    @Override
    public void asrReady() {
        // Each recognition callback returns early until initViews has set rootView, so it never
        // touches views that were not looked up.
        if (rootView == null) {
            return;
        }
        // Only a START session becomes READY, so a late ready signal after finger-up (CANCEL)
        // leaves the loading animation and hint alone.
        if (status == VoiceStatus.START) {
            status = VoiceStatus.READY;
            resultText.setHint(R.string.voice_result_ready);
            circleView.starCircle();
            stopLoadingAnimation();
        }
    }

    @Override
    public void asrPartialTemp(final CharSequence partialText) {
        if (rootView == null) {
            return;
        }
        if (listener != null) {
            listener.onTempVoice(partialText);
        }
        // The display is rebuilt from resultPrefix each time, so each partial replaces the
        // previous one instead of piling up: with prefix "Hi " and partials "wor" then "world",
        // the text reads "Hi wor" then "Hi world".
        resultText.setText(new SpannableStringBuilder(resultPrefix).append(partialText));
        ((ScrollView) resultText.getParent()).fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void asrPartialResult(final CharSequence partialText, final String resultExtra) {
        if (rootView == null) {
            return;
        }
        if (listener != null) {
            listener.onResultVoice(partialText);
        }
        resultText.setText(new SpannableStringBuilder(resultPrefix).append(partialText));
        ((ScrollView) resultText.getParent()).fullScroll(View.FOCUS_DOWN);
        // Each partial result and its extra data are recorded for later reporting; resetView
        // clears these records.
        VoiceReportManager.getInstance().addRecord(partialText.toString(), resultExtra);
    }

    @Override
    public void asrExit() {
        if (rootView == null) {
            return;
        }
        // After setListening has dismissed the panel, a late exit callback must not repopulate its
        // buttons and text.
        if (status != VoiceStatus.DISMISS) {
            status = VoiceStatus.EXIT;
            // The displayed text becomes the new prefix, so the next press continues after it;
            // restoreView then writes this prefix back into resultText.
            resultPrefix = ExpressionParser.getInstance().toSpannable(resultText.getText());
            restoreView();
            if (listener != null) {
                listener.onExist();
            }
        }
    }

    @Override
    public void asrFinishSuccess() {

        if (rootView == null) {
            return;
        }
        LogUtil.d(TAG, "--asrFinishSuccess--" + status);

        // Status is CANCEL only after finger-up, so only then does a successful finish stop the
        // presenter.
        if (status == VoiceStatus.CANCEL) {
            VoicePresenter.getInstance(HiApplication.context).onStop();
        }
    }

    @Override
    public void asrFinishError(final int errType, final String errMessage) {
        if (rootView == null) {
            return;
        }
        // An error ends the session. A dismissed panel must not be restored.
        if (status != VoiceStatus.DISMISS) {
            status = VoiceStatus.EXIT;
            restoreView();
        }
        // The error message is toasted even when the panel was already dismissed.
        Utils.postToastText(errMessage);
    }

    @Override
    public void asrVolume(final int volumePercent) {

    }

    @Override
    public void setResultText(String resultText) {
        // Despite its name, this stores the send button label, which setShowType, setHintText and
        // restoreView apply whenever it is not empty.
        this.sendLabel = resultText;
    }

    @Override
    public void init(Activity activity, int weight, VoiceInputListener listener) {
        showVoiceInput(activity, weight, listener);
    }

    @Override
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(Activity activity, int weight, VoiceInputListener listener) {
        showVoiceInput(activity, weight, listener);
    }

    @Override
    public void hideBoard(boolean saveInput) {
        // hideBoard and dismiss both go through setListening, which forwards saveInput to the
        // listener.
        setListening(saveInput);
    }

    @Override
    public void dismiss(boolean saveInput) {
        setListening(saveInput);
    }

    @Override
    public void setConfirmText(String text) {
        setResultText(text);
    }

    @Override
    public void clearResult() {
        // Setting this flag makes the next startRecognition pass false as the second argument of
        // onResult2.
        recognizerUsed = true;
    }

    @Override
    public void readAudioData(byte[] data) {
    }

    @Override
    public void setPartialResult(String resultExtra) {
        this.voiceParams = resultExtra;
    }

    @Override
    public void showVoiceInput(Activity activity, int operationHeight, VoiceInputListener listener) {
        // activity must be set before initViews, which looks views up through it, and
        // bindListeners must come after initViews because it uses the views it found.
        this.activity = activity;
        this.listener = listener;
        initViews(operationHeight);
        KeyboardUtil.hideSoftInput(resultText);
        bindListeners();
    }

    @Override
    public void setShowType(SHOW_TYPE type) {
        if (rootView == null) {
            return;
        }
        showType = type;
        // Outside the clear-result type, the result text and close button are hidden and the clear
        // button stays visible. Send visibility follows listener.hasVoiceResult and is left
        // unchanged when there is no listener.
        if (showType != SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW) {
            if (listener != null) {
                sendButton.setVisibility(listener.hasVoiceResult() ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(sendLabel)) {
                    sendButton.setText(sendLabel);
                }
            }
            clearKeyboardButton.setVisibility(View.VISIBLE);
            resultText.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isInputActive() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        if (rootView == null) {
            return;
        }
        if (visible) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCancelVisible(boolean cancelVisible) {
        coverEnabled = cancelVisible;
    }

    @Override
    public void setListening(boolean saveInput) {
        if (rootView == null) {
            return;
        }
        // Only a visible panel is dismissed, so a second call does nothing. resetView makes
        // rootView visible, so it must run before the panel is hidden, or it would show the panel
        // again.
        if (isInputActive()) {
            resetView();
            // DISMISS stops later asrExit and asrFinishError calls from restoring the panel.
            status = VoiceStatus.DISMISS;
            VoicePresenter.getInstance(HiApplication.context).onStop();
            rootView.setVisibility(View.GONE);

            if (listener != null) {
                listener.dismissBoardListener(saveInput);
            }
        }
    }

    @Override
    public void setHintText(CharSequence val) {
        if (rootView == null) {
            return;
        }
        resetView();

        // A null hint gives an empty prefix; other text is turned into a spannable by
        // ExpressionParser.
        resultPrefix = val == null ? "" : ExpressionParser.getInstance().toSpannable(val);
        resultText.setText(resultPrefix);
        ((ScrollView) resultText.getParent()).fullScroll(View.FOCUS_DOWN);

        // Empty text leaves the buttons as resetView left them, hidden.
        if (!TextUtils.isEmpty(val)) {
            clearKeyboardButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(sendLabel)) {
                sendButton.setText(sendLabel);
            }

            // In the clear-result type the text becomes tappable for editing and the button shows
            // the empty label; otherwise the button shows only the pen drawable.
            if (showType == SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW) {
                resultText.setOnClickListener(this);
                clearKeyboardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                clearKeyboardButton.setText(R.string.button_empty);
            } else {
                clearKeyboardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_pen_bg, 0, 0, 0);
                clearKeyboardButton.setText(null);
            }
        }
    }

    /**
     * 事件绑定
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        // Touches on the microphone image drive recognition, and resetView and restoreView attach
        // this same listener again.
        voiceImage.setOnTouchListener(this);
        // 清除、键盘
        clearKeyboardButton.setOnClickListener(this::onClearButtonClick);
        // 发送
        sendButton.setOnClickListener(this::onSendClick);
        // 关闭
        closeButton.setOnClickListener(this::onCloseClick);
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the result text is handled: it opens the edit screen with the current text
        // under "voice_result" and request code 13.
        if (v.getId() == R.id.voice_input_result) {
            VoiceReportManager.getInstance().reportBusiness(0, 3, 0);
            Intent i = new Intent(activity, VoiceInputEditActivity.class);
            i.putExtra("voice_result", resultText.getText().toString());
            activity.startActivityForResult(i, 13);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event keeps this view receiving the whole gesture through UP or
        // CANCEL.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VoiceReportManager.getInstance().reportBusiness(0, 1, 0);
                startRecognition(voiceParams);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // In EXIT no session is running, so releasing the button is ignored.
                if (status != VoiceStatus.EXIT) {
                    status = VoiceStatus.CANCEL;
                    cover.setVisibility(View.GONE);
                    // The touch listener is removed so new presses are ignored while the final
                    // result loads; restoreView or resetView attaches it again.
                    voiceImage.setOnTouchListener(null);
                    startLoadingAnimation();
                    circleView.stopCircle();
                    circleView.destroyDrawingCache();
                    // The presenter is asked to finish; the final result then comes back through
                    // the callbacks, and asrFinishSuccess stops the presenter because status is
                    // CANCEL.
                    VoicePresenter.getInstance(HiApplication.context).finishRecognition();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 关闭点击处理
     *
     * @param v 当前view
     */
    private void onCloseClick(View v) {
        // Closing keeps the current input by passing true.
        setListening(true);
    }

    @SuppressLint("CutPasteId")
    public final void initViews(int operationHeight) {
        // Only the first call looks up views; later calls just reset the existing panel.
        if (stubView == null) {
            stubView = activity.findViewById(R.id.voice_input_bg_stub);
            // If the id still refers to a ViewStub, it is inflated and each child is found inside
            // the inflated layout. Otherwise the layout already exists, so the views are found
            // through the activity and reset.
            if (stubView instanceof ViewStub) {
                ViewStub stub = (ViewStub) stubView;
                stubView = stub.inflate();
                rootView = stubView.findViewById(R.id.voice_input_bg_stub);
                cover = stubView.findViewById(R.id.cover);
                operation = stubView.findViewById(R.id.operation);
                circleView = stubView.findViewById(R.id.voice_input_circle_view);
                voiceImage = stubView.findViewById(R.id.voice_input_image);
                resultText = stubView.findViewById(R.id.voice_input_result);
                clearKeyboardButton = stubView.findViewById(R.id.voice_input_clear_keyboard);
                sendButton = stubView.findViewById(R.id.voice_input_msg_send);
                pressSay = stubView.findViewById(R.id.press_say);
                closeButton = stubView.findViewById(R.id.close);
            } else {
                rootView = activity.findViewById(R.id.voice_input_bg_stub);
                cover = activity.findViewById(R.id.cover);
                operation = activity.findViewById(R.id.operation);
                circleView = activity.findViewById(R.id.voice_input_circle_view);
                voiceImage = activity.findViewById(R.id.voice_input_image);
                resultText = activity.findViewById(R.id.voice_input_result);
                clearKeyboardButton = activity.findViewById(R.id.voice_input_clear_keyboard);
                sendButton = activity.findViewById(R.id.voice_input_msg_send);
                pressSay = activity.findViewById(R.id.press_say);
                closeButton = activity.findViewById(R.id.close);
                resetView();
            }
        } else {
            resetView();
        }
        // A height of 0 means the default of 140 dp.
        if (operationHeight == 0) {
            operationHeight = Utils.dpToPx(140.0f);
        }
        // The operation area gets wrap-content width and the requested height.
        LinearLayout.LayoutParams rparam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, operationHeight);
        operation.setLayoutParams(rparam);
    }

    /**
     * 还原文字
     */
    @SuppressLint("ClickableViewAccessibility")
    public void resetView() {
        // Clearing the prefix means the next session starts from empty text instead of continuing
        // earlier text.
        resultPrefix = "";
        cover.setVisibility(View.GONE);
        resultText.setText(null);
        resultText.setHint(R.string.voice_result_tips);
        clearKeyboardButton.setVisibility(View.GONE);
        clearKeyboardButton.setText(null);
        clearKeyboardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_pen_bg, 0, 0, 0);
        rootView.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        resultText.setOnClickListener(null);
        pressSay.setVisibility(View.VISIBLE);
        voiceImage.setOnTouchListener(this);
        stopLoadingAnimation();
        circleView.stopCircle();
        circleView.destroyDrawingCache();

        VoiceReportManager.getInstance().clearRecords();
    }

    // 开启加载动画
    public final void startLoadingAnimation() {
        voiceImage.setImageResource(R.drawable.voice_input_loading);
        // The rotation turns around the image centre (0.5 of its own size on each axis), one full
        // turn every 800 ms. A repeat count of -1 makes it loop without end, and the linear
        // interpolator keeps the speed even.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        loadingAnimation.setRepeatCount(-1);
        loadingAnimation.setDuration(800);
        voiceImage.startAnimation(loadingAnimation);
    }

    // 停止加载动画
    public final void stopLoadingAnimation() {
        // loadingAnimation is null until the first start; the microphone image is restored in both
        // cases.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        voiceImage.setImageResource(R.drawable.voice_input_button);
    }

    /**
     * 恢复。清除或取消可点击
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void restoreView() {
        // In the clear-result type, empty text means a full reset; otherwise the text becomes
        // editable and the clear and send buttons appear.
        if (showType == SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW) {
            if (TextUtils.isEmpty(resultText.getText())) {
                resetView();
            } else {
                resultText.setOnClickListener(this);
                clearKeyboardButton.setVisibility(View.VISIBLE);
                clearKeyboardButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                clearKeyboardButton.setText(R.string.button_empty);
                sendButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sendLabel)) {
                    sendButton.setText(sendLabel);
                }
            }
        } else {
            clearKeyboardButton.setVisibility(View.VISIBLE);
            clearKeyboardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.voice_pen_bg, 0, 0, 0);
            clearKeyboardButton.setText(null);
            if (listener != null) {
                sendButton.setVisibility(listener.hasVoiceResult() ? View.VISIBLE : View.GONE);
            }

            if (!TextUtils.isEmpty(sendLabel)) {
                sendButton.setText(sendLabel);
            }
        }

        stopLoadingAnimation();
        pressSay.setVisibility(View.VISIBLE);
        circleView.stopCircle();
        circleView.destroyDrawingCache();
        voiceImage.setOnTouchListener(this);

        // The text is set last from resultPrefix, which asrExit has just taken from the displayed
        // text, so the words stay the same but are now parsed.
        resultText.setText(resultPrefix);
    }

    /**
     * 开始语音识别
     *
     * @param paramsJs 其他参数
     */
    public final void startRecognition(String paramsJs) {
        // Blank params leave an empty object, so every getString below returns null.
        JSONObject js = new JSONObject();
        if (StringCheckUtils.isNotBlank(paramsJs)) {
            js = JSON.parseObject(paramsJs);
        }
        VoicePresenter.getInstance(HiApplication.context).setResultListener(voiceCallback);
        VoicePresenter.getInstance(HiApplication.context).setSendDeltaOnly(false);
        // The UI only switches to listening when onResult2 returns true; on false, status and
        // views stay as they were.
        if (VoicePresenter.getInstance(HiApplication.context).onResult2(activity, !recognizerUsed,
                js.getString("app_id"), js.getString("pid"), js.getString("app_key"), js.getString("url"))) {
            status = VoiceStatus.START;
            // The cover appears only in the clear-result type and when setCancelVisible has left
            // coverEnabled true.
            if (showType == SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW && coverEnabled) {
                cover.setVisibility(View.VISIBLE);
            }
            pressSay.setVisibility(View.GONE);
            clearKeyboardButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);

            if (listener != null) {
                listener.onVoiceStart();
            }
            startLoadingAnimation();
            resultText.setOnClickListener(null);
            // If recognition is still not ready after 500 ms, the preparing hint is shown. If
            // asrReady arrived earlier, for example at 300 ms, status is READY and the ready hint
            // stays.
            handler.postDelayed(VoiceInputStub.this::showPreparingHint, 500);
        }
    }

    /**
     * 语音识别尚未就绪时提示准备中.
     */
    private void showPreparingHint() {
        if (status == VoiceStatus.START) {
            resultText.setHint(R.string.voice_result_preparing);
        }
    }

    /**
     * 清除或者键盘
     *
     * @param v 操作视图
     */
    private void onClearButtonClick(View v) {
        // In the clear-result type the button clears the text; otherwise it acts as a keyboard
        // switch that dismisses the panel and keeps the input.
        if (showType == SHOW_TYPE.TYPE_CLEAR_RESULT_SHOW) {
            VoiceReportManager.getInstance().reportBusiness(0, 2, 0);
            resetView();
        } else {
            setListening(true);
        }
    }

    /**
     * 发送
     *
     * @param v 操作视图
     */
    private void onSendClick(View v) {
        // With no listener the send always goes ahead; a listener that returns false keeps the
        // text and skips the report and reset.
        boolean flag = true;
        if (listener != null) {
            flag = listener.onMsgSender(resultText.getText().toString());
        }
        if (flag) {
            // The report carries the length of the text being sent.
            VoiceReportManager.getInstance().reportBusiness(0, 4, resultText.getText().length());
            VoiceReportManager.getInstance().reportRecognition(resultText.getText().toString());
            resetView();
        }
    }
}

/*
 * Implements a hold-to-talk voice input panel: pressing the input button starts speech recognition
 * through the shared VoicePresenter, recognizer callbacks stream text into asrResultView, and
 * releasing either sends the text, waits briefly for a final result, hands over-long text to an
 * edit step, or cancels when the finger was slid upward. The inputState field drives the flow.
 * Touch handlers, recognizer callbacks and WidgetHandler timeouts each check it before acting, and
 * updateUiForState redraws the views from it. Sent text goes to the registered VoiceInputCallback2
 * or, in direct mode, to a conversation request whose JSON reply opens a page or sends a JS
 * command. Query recommendations and the length limit are fetched once and then served from a
 * cache.
 */
package com.baidu.hi.voiceinput;

import app.bos.client.HttpClient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.presenter.VoicePresenter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.TextEllipsizeUtil;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.facebook.drawee.view.SimpleDraweeView;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 语音输入Widget
 *
 */
public class VoiceInputWidget extends FrameLayout implements AsrListener {
    /**
     * States checked by the touch handlers, recognizer callbacks and timeouts; updateUiForState
     * has branches only for RECORDING, FINISH_NO_RESULT, FINISH_TO_EDIT, FINISH_WITH_ERROR and
     * FINISH_LOADING, so INIT and WAIT_FINAL_RESULT leave the views as they are.
     */
    public enum InputState {
        INIT,                   //初识状态
        RECORDING,              //录音中
        WAIT_FINAL_RESULT,      //等待最终的语音识别结果
        FINISH_TO_EDIT,         //输入太长，跳到编辑框
        FINISH_NO_RESULT,       //结束了，未识别出结果
        FINISH_LOADING,         //结束了，加载请求中
        /**
         * Set by each error path of the conversation request in sendVoiceConversation.
         */
        FINISH_WITH_ERROR
    }

    public static final String TAG = "VoiceInputWidget";
    /**
     * Cap on one recording: 300_000 ms is five minutes, after which MSG_RECORDING_TIMEOUT releases
     * the button on the user's behalf.
     */
    private static final int AUTO_RECORDING_TIMEOUT_IN_MILLIS = 300_000;
    /**
     * How long onActionUp waits in WAIT_FINAL_RESULT for a final recognizer result before sending
     * the text captured at release.
     */
    private static final int FINAL_RESULT_TIMEOUT_IN_MILLIS = 800;

    /**
     * Receives sent, edited and cancelled text when not in direct mode; may be null, and every use
     * checks for that.
     */
    public VoiceInputCallback2 inputListener;
    public String inputTips;
    /**
     * Cached recommendations; non-null after the first successful fetch, so fetchQueryRecommend
     * then skips the network.
     */
    public List<QueryRecommendEntity> queryRecommendList;

    /**
     * Registered with the shared presenter in voiceInputStart each time a recording starts, and is
     * built around this widget as the AsrListener.
     */
    public final AsrResultCallback asrListener = new AsrResultCallback(this);

    public InputState inputState = InputState.INIT;

    /**
     * False while the finger is more than the threshold above the button, in which case release
     * cancels instead of sending.
     */
    public boolean sendOnRelease = true;
    /**
     * True when the latest recognizer text came through asrPartialResult, false after
     * asrPartialTemp; decides whether release sends at once or waits.
     */
    public boolean finalResult = false;
    /**
     * Latest recognized text; cleared on cancel, on edit and at the start of each recording.
     */
    public String asrText = "";

    /**
     * Direct mode sends text to the conversation request and routes edits to a page instead of
     * inputListener.
     */
    public boolean voiceInputDirect;
    /**
     * No limit until setMaxLength is called; fetchQueryRecommend replaces it with the server
     * value, mapping zero or negative back to Integer.MAX_VALUE.
     */
    public int maxLength = Integer.MAX_VALUE;

    public Context context;

    public View editButton;
    public View cancelAsrButton;
    public View inputButton;
    public View inputButtonNormalBg;
    public SimpleDraweeView loadingView;
    public LottieAnimationView recordingAnimation;
    public TextView tipsView;
    public TextView asrResultView;
    public View upCancelView;
    public WidgetHandler handler;

    public View closeButton;
    public TextView toMainView;
    public AutoPollRecyclerView recommendRecyclerView;
    public AutoPollAdapter recommendAdapter;

    /**
     * Delivers the two timeout messages on the thread that created the widget. The weak reference
     * lets the widget be collected while a delayed message is still queued. Each message is
     * ignored once the widget is gone or has left the expected state.
     */
    public static class WidgetHandler extends Handler {
        public static final int MSG_RECORDING_TIMEOUT = 1;
        public static final int MSG_FINAL_RESULT_TIMEOUT = 2;

        public WeakReference<VoiceInputWidget> widgetRef;

        public WidgetHandler(VoiceInputWidget widget) {
            widgetRef = new WeakReference<>(widget);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECORDING_TIMEOUT) {
                VoiceInputWidget widget = widgetRef.get();
                // The state check discards a timeout left over after the user already released or
                // cancelled.
                if (widget != null && widget.inputState == InputState.RECORDING) {
                    LogUtil.w(TAG, "录制时间过长");
                    Utils.showErrorToastRes(R.string.web_voice_input_time_overlimit);
                    // Behaves as if the finger were lifted, so the text so far is sent, waited on
                    // or cancelled by the usual rules.
                    widget.onActionUp();
                }
            } else if (msg.what == MSG_FINAL_RESULT_TIMEOUT) {
                VoiceInputWidget widget = widgetRef.get();
                // 最终结果未在等待时间内到达，发送已有结果
                if (widget != null && widget.inputState == InputState.WAIT_FINAL_RESULT) {
                    LogUtil.w(TAG, "未等到最终结果");
                    // The state is reset before running the pending send so that a late
                    // asrPartialResult, which only acts in WAIT_FINAL_RESULT, cannot send the text
                    // a second time.
                    widget.inputState = InputState.INIT;
                    // The Runnable is the one built in onActionUp, carrying the text captured at
                    // release.
                    if (msg.obj instanceof Runnable) {
                        ((Runnable) msg.obj).run();
                    }
                }
            }
        }
    }

    public VoiceInputWidget(@NonNull Context context) {
        this(context, null);
    }

    public VoiceInputWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceInputWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here; views must be inflated before listeners are bound, since
     * bindClickListeners dereferences the looked-up views.
     */
    public VoiceInputWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        initViews(context);
        bindClickListeners();
    }

    public final void initViews(Context context) {
        // Inflates into this FrameLayout with attachToRoot true, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_voice_input, this, true);

        editButton = findViewById(R.id.voice_edit_btn);
        cancelAsrButton = findViewById(R.id.voice_cancel_asr_btn);
        inputButton = findViewById(R.id.voice_input_btn);
        inputButtonNormalBg = findViewById(R.id.voice_input_btn_normal_bg);
        loadingView = findViewById(R.id.voice_input_loading);
        tipsView = findViewById(R.id.voice_input_tips);
        asrResultView = findViewById(R.id.tv_voice_asr);
        upCancelView = findViewById(R.id.iv_up_cancel);

        recordingAnimation = findViewById(R.id.voice_input_btn_recording_bg);
        // Lottie resolves the image assets of the recording animation from this assets folder.
        recordingAnimation.setImageAssetsFolder("img/");

        // These three views serve direct mode and the recommendation list.
        closeButton = findViewById(R.id.iv_voice_input_close);
        toMainView = findViewById(R.id.voice_input_to_main);
        recommendRecyclerView = findViewById(R.id.query_recommend_layout);

        // Created after the views, so the handler exists before any touch can arrive.
        handler = new VoiceInputWidget.WidgetHandler(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindClickListeners() {
        // Only the input button uses raw touch events, because press, slide and release each
        // change the recording state.
        inputButton.setOnTouchListener((view, motionEvent) -> handleTouch(view, motionEvent));
        cancelAsrButton.setOnClickListener(this::onCancelClicked);
        editButton.setOnClickListener(this::onEditClicked);
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseClicked);
        }
        if (toMainView != null) {
            toMainView.setOnClickListener(this::onMainEntryClicked);
        }
    }

    /**
     * Returns true for every event so the button keeps receiving MOVE and UP after DOWN. CANCEL is
     * handled like UP, so a gesture taken over by a parent still ends the recording and follows
     * the send-or-cancel rules.
     */
    private boolean handleTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.w(TAG, "ACTION_DOWN");
                onActionDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // The y coordinate is relative to the button, so negative values mean the finger
                // is above its top edge; 20 dp is the slide distance that switches to cancel.
                onActionMove(motionEvent.getY(), Utils.dpToPx(20.0f));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.w(TAG, "ACTION_UP | ACTION_CANCEL");
                onActionUp();
                break;
        }
        return true;
    }

    /**
     * Dismisses through inputListener first, then drops the recognized text; INIT has no UI
     * branch, so the views keep their last look.
     */
    private void onCancelClicked(View view) {
        cancelInput();
        asrText = "";
        inputState = InputState.INIT;
        updateUiForState();
    }

    /**
     * Hands the possibly truncated text to editText before clearing it, so the edit target
     * receives the text shown in FINISH_TO_EDIT.
     */
    private void onEditClicked(View view) {
        editText(asrText);
        asrText = "";
        inputState = InputState.INIT;
        updateUiForState();
    }

    private void onCloseClicked(View view) {
        SoBigDataReport.reportClick("17001.1.75");
        cancelInput();
    }

    /**
     * Dismisses the panel, then opens the assistant entrance page on the top activity; it relies
     * on getAiAssistantInfo returning an object, since the result is dereferenced directly.
     */
    private void onMainEntryClicked(View view) {
        SoBigDataReport.reportClick("17001.1.76");
        cancelInput();
        AiAssistantInfo info = AiAssistantLogic.getInstance().getAiAssistantInfo();
        AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(), info.getEntranceUrl());
    }

    /**
     * Same action as onMainEntryClicked; this is the listener that initializeRecommendAndMain
     * rebinds after setAsrResult removed it.
     */
    private void onHoverEntryClicked(View view) {
        SoBigDataReport.reportClick("17001.1.76");
        cancelInput();
        AiAssistantInfo info = AiAssistantLogic.getInstance().getAiAssistantInfo();
        AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(), info.getEntranceUrl());
    }

    /**
     * Redraws the views for inputState. Each finishing branch stops the recording animation, and
     * every one except FINISH_LOADING removes the pending recording timeout.
     */
    public final void updateUiForState() {
        LogUtil.w(TAG, "onInputStateChange:" + inputState);

        if (inputState == InputState.RECORDING) {
            // Entering RECORDING clears the previous result, so stale text from the last session
            // cannot be sent.
            asrText = "";
            asrResultView.setText("");
            tipsView.setText(sendOnRelease ? R.string.web_voice_input_up_to_send : R.string.web_voice_input_up_to_cancel);
            setEditVisible(false);
            recordingAnimation.setVisibility(View.VISIBLE);
            recordingAnimation.playAnimation();
            // The Lottie animation replaces the static button background while recording; the
            // finishing branches restore the background or leave it null.
            inputButtonNormalBg.setBackground(null);
        } else if (inputState == InputState.FINISH_NO_RESULT) {
            upCancelView.setVisibility(View.GONE);
            asrResultView.setVisibility(View.VISIBLE);
            asrResultView.setText(R.string.web_voice_input_no_result);
            tipsView.setText(R.string.web_voice_input_press_to_restart);
            inputButtonNormalBg.setBackgroundResource(R.drawable.web_voice_input);
            setEditVisible(false);
            recordingAnimation.cancelAnimation();
            recordingAnimation.setVisibility(View.INVISIBLE);
            handler.removeMessages(WidgetHandler.MSG_RECORDING_TIMEOUT);
        } else if (inputState == InputState.FINISH_TO_EDIT) {
            upCancelView.setVisibility(View.GONE);
            asrResultView.setVisibility(View.VISIBLE);
            // The over-limit tip is filled with maxLength; for example, a limit of 50 shows the
            // number 50.
            tipsView.setText(String.format(context.getString(R.string.web_voice_input_over_limit), maxLength));
            inputButtonNormalBg.setBackground(null);
            setEditVisible(true);
            recordingAnimation.cancelAnimation();
            recordingAnimation.setVisibility(View.INVISIBLE);
            handler.removeMessages(WidgetHandler.MSG_RECORDING_TIMEOUT);
        }  else if (inputState == InputState.FINISH_WITH_ERROR) {
            upCancelView.setVisibility(View.GONE);
            asrResultView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // Re-enables the recommendations and the main entry that setAsrResult disabled,
            // without refetching.
            initializeRecommendAndMain(false);
            inputButtonNormalBg.setBackgroundResource(R.drawable.web_voice_input);
            setEditVisible(false);
            recordingAnimation.cancelAnimation();
            recordingAnimation.setVisibility(View.INVISIBLE);
            handler.removeMessages(WidgetHandler.MSG_RECORDING_TIMEOUT);
        } else if (inputState == InputState.FINISH_LOADING) {
            // Ends capture and swaps the input button for an animated loading image while the
            // conversation request runs.
            stopVoiceInput();
            inputButton.setVisibility(View.GONE);
            recordingAnimation.cancelAnimation();
            recordingAnimation.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            FrescoImageLoader.getInstance().loadImageWithCallback(R.drawable.ai_assistant_voice_loading, null, loadingView, null);
        }
    }

    /**
     * Single exit for recognized text: direct mode starts the conversation request; otherwise the
     * text goes to inputListener if one is set.
     */
    public final void sendText(String text) {
        LogUtil.w(TAG, "sendText:" + text);
        if (voiceInputDirect) {
            sendVoiceConversation(text);
        } else {
            if (inputListener != null) {
                inputListener.onTextReceived(text);
            }
        }
    }

    /**
     * Used by the 200 ms delayed send after a final result arrives in WAIT_FINAL_RESULT.
     */
    private void sendDelayedText(String text) {
        sendText(text);
    }

    /**
     * Used by the MSG_FINAL_RESULT_TIMEOUT runnable with the text captured at release.
     */
    private void sendPendingText(String text) {
        sendText(text);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onActionDown() {
        if (!voiceInputStart()) {
            return;
        }

        SoBigDataReport.builder("17001.1.37").send();

        // Each press starts in send mode with no final result yet.
        sendOnRelease = true;
        finalResult = false;

        inputState = InputState.RECORDING;

        upCancelView.setVisibility(View.GONE);
        asrResultView.setVisibility(View.VISIBLE);
        inputButtonNormalBg.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        tipsView.setText(R.string.web_voice_input_up_to_send);
        // Re-enables the recommendations and the main entry at the start of each recording; in
        // direct mode, setAsrResult disables them again as soon as text arrives.
        initializeRecommendAndMain(false);
        updateUiForState();

        // Removing both timeouts first keeps one left over from an earlier press from firing
        // during this recording.
        handler.removeMessages(WidgetHandler.MSG_RECORDING_TIMEOUT);
        handler.removeMessages(WidgetHandler.MSG_FINAL_RESULT_TIMEOUT);

        // Schedules the five-minute cap, which WidgetHandler turns into onActionUp.
        handler.sendEmptyMessageDelayed(WidgetHandler.MSG_RECORDING_TIMEOUT, AUTO_RECORDING_TIMEOUT_IN_MILLIS);
    }

    public void onActionMove(float y, int spanThreshold) {
        if (inputState != InputState.RECORDING) {
            return;
        }
        // Example: with a threshold of 60 px, y = -30 keeps sendOnRelease true and y = -61 makes
        // it false; the check is repeated on every move.
        boolean nextSendOnRelease = y > -spanThreshold;
        // Views are touched only when the mode flips, not on every move event.
        if (nextSendOnRelease == sendOnRelease) {
            return;
        }

        sendOnRelease = nextSendOnRelease;
        tipsView.setText(sendOnRelease ? R.string.web_voice_input_up_to_send : R.string.web_voice_input_up_to_cancel);

        // In cancel mode the slide-up hint replaces the result text, and sliding back reverses
        // this.
        upCancelView.setVisibility(sendOnRelease ? View.GONE : View.VISIBLE);
        asrResultView.setVisibility(sendOnRelease ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored unless RECORDING, so the timeout handler, the auto-stop on over-long text and the
     * real release cannot end the same session twice.
     */
    public void onActionUp() {
        if (inputState != InputState.RECORDING) {
            return;
        }

        stopVoiceInput();

        if (sendOnRelease) {
            // Shows the full text before the length check.
            asrResultView.setText(asrText);
            //停止录制，如果asr结果超过最大长度，跳转到编辑框，做hi内结果编辑
            if (asrText != null && asrText.length() > maxLength) {
                inputState = InputState.FINISH_TO_EDIT;
                setAsrResult(asrText.substring(0, maxLength));
                updateUiForState();
                return;
            }
            //松开，发送最终结果或者发送请求并拉起loading
            if (asrText == null || asrText.length() == 0) {
                inputState = InputState.FINISH_NO_RESULT;
            } else if (finalResult) {
                sendText(asrText);
                // Set after sendText, so this replaces any state sendText set, including
                // FINISH_LOADING in direct mode.
                inputState = InputState.INIT;
            } else {
                // 等一定时间确保asr拿到最终结果
                inputState = InputState.WAIT_FINAL_RESULT;
                // Captures the text at release; later recognizer updates change asrText but not
                // this copy.
                String text = asrText;
                Message message = handler.obtainMessage(WidgetHandler.MSG_FINAL_RESULT_TIMEOUT);
                // The runnable travels in msg.obj so that WidgetHandler runs it only if the state
                // is still WAIT_FINAL_RESULT.
                message.obj = (Runnable) () -> sendPendingText(text);
                handler.sendMessageDelayed(message, FINAL_RESULT_TIMEOUT_IN_MILLIS);
            }
        } else {
            if (voiceInputDirect) {
                SoBigDataReport.reportClick("17001.1.79");
            }
            //停止录制，如果asr结果超过最大长度，跳转到编辑框，做hi内结果编辑
            if (asrText != null && asrText.length() > maxLength) {
                inputState = InputState.FINISH_TO_EDIT;
                setAsrResult(asrText.substring(0, maxLength));
                updateUiForState();
                return;
            }

            // The query reported with the cancel event is the text before it is cleared; null
            // becomes the empty string.
            String query = asrText == null ? "" : asrText;
            SoBigDataReport.builder("17001.1.39").addParam("query", query).send();

            //向上取消
            asrText = "";
            // Dismisses through inputListener; stopVoiceInput already ran at the top of this
            // method.
            cancelInput();
            inputState = InputState.INIT;
        }

        // Only the FINISH_NO_RESULT outcome has a branch there; INIT and WAIT_FINAL_RESULT leave
        // the views unchanged.
        updateUiForState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (inputState == InputState.RECORDING) {
            cancelVoiceInput();
        }
    }

    @Override
    public void asrExit() {
        LogUtil.w(TAG, "asrExit");
    }

    @Override
    public void asrReady() {
        LogUtil.w(TAG, "asrReady:");
    }

    @Override
    public void asrFinishSuccess() {
        LogUtil.w(TAG, "asrFinishSuccess");
    }

    @Override
    public void asrFinishError(int errorCode, String errorMsg) {
        LogUtil.w(TAG, "asrFinishError code:" + errorCode + ", msg:" + errorMsg);
        if (Integer.parseInt(String.valueOf(errorCode).substring(0, 1)) == 2) {
            Utils.postShortToastRes(R.string.audio_network_hint);
        }
    }

    /**
     * A result from this callback counts as final. In RECORDING it sets finalResult. In
     * WAIT_FINAL_RESULT it cancels the release timeout and sends.
     */
    @Override
    public void asrPartialResult(CharSequence text, String corpusNO) {
        LogUtil.w(TAG, "asrPartialResult:" + text + ", corpsNo" + corpusNO);
        String partialText = text.toString();
        if (inputState == InputState.RECORDING) {
            setAsrResult(partialText);
            finalResult = true;
            // Text past maxLength ends the recording at once, as if the finger were lifted, and
            // onActionUp then truncates it into FINISH_TO_EDIT.
            if (partialText.length() > maxLength) {
                onActionUp();
            }
        } else if (inputState == InputState.WAIT_FINAL_RESULT) {
            setAsrResult(partialText);
            handler.removeMessages(WidgetHandler.MSG_FINAL_RESULT_TIMEOUT);
            // Leaving WAIT_FINAL_RESULT before the delayed send keeps a second result or the
            // timeout from sending again.
            inputState = InputState.INIT;
            //等一等中间结果有没有进来
            handler.postDelayed(() -> sendDelayedText(partialText), 200);
        }
    }

    @Override
    public void readAudioData(byte[] audioData) {

    }

    @Override
    public void asrPartialTemp(CharSequence text) {
        LogUtil.w(TAG, "asrPartialTemp:" + text);
        if (inputState == InputState.RECORDING) {
            String partialText = text.toString();
            setAsrResult(partialText);
            finalResult = false;
            if (partialText.length() > maxLength) {
                onActionUp();
            }
        }
    }

    @Override
    public void asrVolume(int db) {

    }

    /**
     * Empty or null tips fall back to the default recognizing hint.
     */
    public void setInputTips(String tips) {
        if (TextUtils.isEmpty(tips)) {
            asrResultView.setHint(R.string.voice_recgnizing);
        } else {
            asrResultView.setHint(tips);
        }
    }

    /**
     * Called from the response handler in fetchQueryRecommend; the new limit applies from the next
     * length check.
     */
    public void setMaxLength(int maxLength) {
        LogUtil.w(TAG, "setMaxLength:" + maxLength);
        this.maxLength = maxLength;
    }

    /**
     * Direct mode shows the close and main-entry views with a tip chosen by locale. Otherwise the
     * widget's height is set to 230 dp, which requires layout params that are already set and are
     * RelativeLayout.LayoutParams.
     */
    public void setVoiceInputDirect(boolean voiceInputDirect) {
        this.voiceInputDirect = voiceInputDirect;
        if (voiceInputDirect) {
            closeButton.setVisibility(View.VISIBLE);
            toMainView.setVisibility(View.VISIBLE);
            AiAssistantInfo assistantInfo = AiAssistantLogic.getInstance().getAiAssistantInfo();
            toMainView.setText(LocaleUtil.isChineseLocale()
                    ? assistantInfo.getHoverTip() : assistantInfo.getHoverTipEn());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
            layoutParams.height = Utils.dpToPx(230.0f);
            this.setLayoutParams(layoutParams);
        }
    }

    public void setInputListener(VoiceInputCallback2 listener) {
        this.inputListener = listener;
    }

    /**
     * 显示QueryRecommend
     *
     * @param entityList QueryRecommendEntity列表
     */
    @SuppressLint("NotifyDataSetChanged")
    public void showQueryRecommendData(List<QueryRecommendEntity> entityList) {
        // Posts to the UI thread, so it can be called from the network callback in
        // fetchQueryRecommend.
        HiApplication.getInstance().runOnUIThread(() -> updateRecommendList(entityList));
    }

    /**
     * Hides the list for null or empty input. The adapter, layout manager and item decoration are
     * set up only for the first non-empty list. Later lists replace the adapter data.
     */
    private void updateRecommendList(List<QueryRecommendEntity> entityList) {
        if (recommendRecyclerView == null) {
            return;
        }

        if (entityList == null || entityList.size() == 0) {
            recommendRecyclerView.setVisibility(View.GONE);
            return;
        }
        recommendRecyclerView.setVisibility(View.VISIBLE);

        if (recommendAdapter == null) {
            // The adapter gets a callback that calls cancelInput.
            recommendAdapter = new AutoPollAdapter(context, entityList, () -> cancelInput());
            recommendRecyclerView.setAdapter(recommendAdapter);
            recommendRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recommendRecyclerView.addItemDecoration(new QueryRecommendItemDecoration(Utils.dpToPx(16.0f), Utils.dpToPx(8.0f)));
        } else {
            recommendAdapter.setmData(entityList);
            recommendAdapter.notifyDataSetChanged();
        }
        // Starts the auto-scrolling list for both the first list and later ones.
        recommendRecyclerView.start();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void setAsrResult(String text) {
        asrText = text;
        asrResultView.setText(text);
        TextEllipsizeUtil.setEllipsizedText(asrResultView, text);
        if (voiceInputDirect) {
            toMainView.setAlpha(0.4f);
            toMainView.setOnClickListener(null);
            if (recommendAdapter != null) {
                recommendAdapter.setEnabled(false);
                recommendAdapter.notifyDataSetChanged();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void initializeRecommendAndMain(boolean init) {
        if (recommendAdapter != null) {
            recommendAdapter.setEnabled(true);
            recommendAdapter.notifyDataSetChanged();
        }
        toMainView.setAlpha(1.0f);
        toMainView.setOnClickListener(this::onHoverEntryClicked);
        if (init) {
            recommendRecyclerView.scrollToPosition(0);
            fetchQueryRecommend();
        }
    }

    @UiThread
    public final void cancelInput() {
        LogUtil.w(TAG, "cancelInput");
        if (inputListener != null) {
            inputListener.onCancel();
        }
    }

    /**
     * 录制时修改edit按钮显示
     * @param editVisible 能否编辑
     */
    private void setEditVisible(boolean editVisible) {
        cancelAsrButton.setVisibility(editVisible ? VISIBLE : GONE);
        editButton.setVisibility(editVisible ? VISIBLE : GONE);
        inputButton.setVisibility(editVisible ? GONE : VISIBLE);
    }

    /**
     * Serves the cached list when there is one. Otherwise it fetches once, and only a body whose
     * code is 200 updates the length limit, the input tips and the cache.
     */
    public final void fetchQueryRecommend() {
        if (queryRecommendList != null) {
            showQueryRecommendData(queryRecommendList);
        } else {
            HttpClient.getInstance().get("https://assistant.example/api/aiChat/voicePrompt", null, null, new HttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                    LogUtil.d(TAG, "asyncGetQueryRecommendData code: " + statusCode + " body: " + response);
                    // The HTTP status code is only logged; success is decided by the code field in
                    // the JSON body.
                    JSONObject responseData = JSON.parseObject(response);
                    if (responseData != null && responseData.containsKey("code") &&
                            responseData.getInteger("code") == 200) {
                        JSONObject qrData = (JSONObject) responseData.get("data");
                        if(qrData == null) {
                            LogUtil.e(TAG, "asyncGetQueryRecommendData data is null");
                            return;
                        }
                        JSONArray queryList = (JSONArray) qrData.get("queryList");
                        int maxLength = qrData.getInteger("maxLength");
                        // Example: a maxLength of 0 or -1 becomes Integer.MAX_VALUE, so no
                        // truncation happens, while 100 stays 100.
                        setMaxLength(maxLength <= 0 ? Integer.MAX_VALUE : maxLength);
                        inputTips = qrData.getString("inputTips");
                        // Tips are stored before the queryList check, so they apply even when the
                        // list is missing.
                        HiApplication.getInstance().runOnUIThread(() -> setInputTips(inputTips));
                        if(queryList == null) {
                            LogUtil.e(TAG, "asyncGetQueryRecommendData queryList is null");
                            return;
                        }
                        // Converts the array into entities through its JSON text and caches the
                        // result, so later calls skip the request.
                        queryRecommendList = JSON.parseArray(queryList.toJSONString(), QueryRecommendEntity.class);
                        showQueryRecommendData(queryRecommendList);
                    }
                }
            });
        }
    }

    /**
     * Points the shared presenter at this widget's callback before starting; the boolean result
     * decides whether onActionDown enters RECORDING.
     */
    public boolean voiceInputStart() {
        LogUtil.w(TAG, "startVoice");
        VoicePresenter voicePresenter = VoicePresenter.getInstance(context);
        voicePresenter.setResultListener(asrListener);
        voicePresenter.setSendDeltaOnly(false);
        return voicePresenter.onResult2(null, true, "YOUR_PID", "YOUR_KEY",
                "YOUR_APP_NAME", "");
    }

    /**
     * Called on release and when entering FINISH_LOADING.
     */
    public void stopVoiceInput() {
        LogUtil.w(TAG, "stopVoiceInput");
        VoicePresenter voicePresenter = VoicePresenter.getInstance(context);
        voicePresenter.onStart();
    }

    /**
     * Called only from onDetachedFromWindow while recording.
     */
    public final void cancelVoiceInput() {
        LogUtil.w(TAG, "cancelVoiceInput");
        VoicePresenter voicePresenter = VoicePresenter.getInstance(context);
        voicePresenter.onStart();
    }

    /**
     * Switches to FINISH_LOADING before the request, so the input button is hidden and no new
     * press can reach it while the request runs. Every reply then leaves that state through an
     * error state or by dismissing the panel, except a 200 reply without data, which only logs.
     */
    public final void sendVoiceConversation(String content) {
        inputState = InputState.FINISH_LOADING;
        updateUiForState();
        JSONObject contentObject = new JSONObject();
        // If adding the content fails, the failure is logged and the request is still sent.
        try {
            contentObject.put("content", content);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().post("https://assistant.example/api/aiChat/conversation/voice", contentObject.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.w(TAG, "conversation voice code: " + statusCode + " body: " + response);
                        JSONObject conversationVoice = JSON.parseObject(response);
                        if (conversationVoice != null && conversationVoice.containsKey("code") &&
                                conversationVoice.getInteger("code") == 200) {
                            JSONObject data = (JSONObject) conversationVoice.get("data");
                            if(data == null) {
                                LogUtil.e(TAG, "conversation voice data is null");
                                return;
                            }
                            // Passes the data together with the original spoken text, which
                            // becomes the reported query.
                            HiApplication.getInstance().runOnUIThread(() -> openConversationResult(data, content));
                        } else if (conversationVoice != null && conversationVoice.containsKey("code")
                                && conversationVoice.getInteger("code") != 200) {
                            HiApplication.getInstance().runOnUIThread(() -> showResponseError(conversationVoice));
                        } else {
                            HiApplication.getInstance().runOnUIThread(this::showInvalidResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.e(TAG, "onFailure conversation voice code: " + statusCode + " body: " + response);
                        HiApplication.getInstance().runOnUIThread(this::showRequestFailure);
                    }

                    // Each error path sets FINISH_WITH_ERROR first and then overwrites the result
                    // and tip text, since updateUiForState does not set that text itself.
                    private void showRequestFailure() {
                        inputState = InputState.FINISH_WITH_ERROR;
                        updateUiForState();
                        asrResultView.setText("服务器异常");
                        tipsView.setText("请稍后重新再试");
                    }

                    // Dismisses the panel, then dispatches by openType. 0 opens an assistant page
                    // for the returned content, adding the plugin parameter only when one is
                    // given. 1 sends the SDK name and data as a JS command. Any other value only
                    // dismisses.
                    private void openConversationResult(JSONObject data, String query) {
                        cancelInput();
                        QueryRecommendEntity queryRecommendEntity = JSON.parseObject(data.toJSONString(), QueryRecommendEntity.class);
                        int openType = queryRecommendEntity.getOpenType();
                        JSONObject params = new JSONObject();
                        if(openType == 0) {
                            // The content is URI-encoded, while the plugin value is appended as
                            // is.
                            String url = TextUtils.isEmpty(queryRecommendEntity.getPlugin())
                                    ? "https://assistant.example?query="
                                    + Uri.encode(queryRecommendEntity.getContent())
                                    : "https://assistant.example?query=" + Uri.encode(queryRecommendEntity.getContent())
                                    + "&plugin=" + queryRecommendEntity.getPlugin();
                            AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(), url);
                            params.put("type", "qita");
                            params.put("query", query);
                            SoBigDataReport.reportClickParams("17001.1.83", params);
                        } else if(openType == 1){
                            QueryRecommendEntity.QuerySdkInfo sdkInfo = queryRecommendEntity.getSdkInfo();
                            // getSdkInfo and getData are dereferenced directly, so openType 1
                            // relies on both being present.
                            JSON jsonData = sdkInfo.getData();
                            AiAssistantLogic.getInstance().sendJsCommand(context, sdkInfo.getName(), jsonData.toJSONString());
                            params.put("type", "yingyong");
                            params.put("query", query);
                            SoBigDataReport.reportClickParams("17001.1.83", params);
                        }
                    }

                    // Uses the msg and hint fields of the body, each falling back to fixed text
                    // when empty or missing.
                    private void showResponseError(JSONObject data) {
                        inputState = InputState.FINISH_WITH_ERROR;
                        updateUiForState();
                        asrResultView.setText(TextUtils.isEmpty(data.getString("msg")) ? "服务器异常" : data.getString("msg"));
                        tipsView.setText(TextUtils.isEmpty(data.getString("hint")) ? "请稍后重新再试" : data.getString("hint"));
                    }

                    // Reached when the body parsed to null or has no code field.
                    private void showInvalidResponse() {
                        inputState = InputState.FINISH_WITH_ERROR;
                        updateUiForState();
                        asrResultView.setText("服务器异常");
                        tipsView.setText("请稍后重新再试");
                    }
                },
                new RetryPolicy(1, 1, 30_000L));
    }

    /**
     * Direct mode opens an assistant page in edit mode with the URI-encoded text; otherwise the
     * text goes to inputListener as a draft through onTextTemp.
     */
    public final void editText(String text) {
        LogUtil.w(TAG, "editText:" + text);
        if (voiceInputDirect) {
            AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(),
                    "https://assistant.example?query=" + Uri.encode(text) + "&type=edit");
            SoBigDataReport.reportClick("17001.1.78");
        } else {
            if (inputListener != null) {
                inputListener.onTextTemp(text);
            }
        }
    }

    public String getInputTips() {
        return inputTips;
    }
}

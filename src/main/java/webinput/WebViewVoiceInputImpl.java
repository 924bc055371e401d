/*
 * Shows a voice input panel inflated from a ViewStub in the activity and records speech when the
 * press button is held or, in voiceDirect mode, as soon as the panel opens. Recognized text,
 * interim text and closing are sent to the H5 page through CallJsFunctionEvent
 * "LISTENER_VOICE_INPUT_METHOD" with type "send", "edit" or "hide". show stores the flags and then
 * calls initVoiceInput, which inflates and wires the views once and on later calls only re-shows
 * and reconfigures them. Touches on the press button, or ones reported from outside through
 * updateVoiceState, drive the widget's down, move and up. Without microphone permission,
 * startRecording asks for it and does not record.
 */
package webinput;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.permission.PermissionGroups;
import app.permission.PermissionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voiceinput.VoiceInputCallback2;
import com.baidu.hi.voiceinput.VoiceInputWidget;

public class WebViewVoiceInputImpl implements VoiceInputController {

    public static final String TAG = "WebViewVoiceInput";
    /**
     * Cast from the context passed to show, which must therefore be an Activity.
     */
    public Activity activity;
    /**
     * Null until the stub is first inflated; each voice callback returns early while it is null.
     */
    public View container;
    public VoiceInputWidget voiceWidget;
    /**
     * Gates recording only on press-down. The voiceDirect path in initVoiceInput calls
     * startRecording without checking it.
     */
    public boolean speakEnabled = true;
    public boolean voiceDirect = true;//是否进入页面立即说话
    public Button pressButton;
    /**
     * Shown on the disabled press button when non-empty; otherwise a default string resource is
     * used.
     */
    public String disabledHint;
    //录音时的语音布局
    public View recordingContainer;

    /**
     * With permission, shows the recording layout, sends down to the widget and slides it in from
     * 230dp below over 100ms. Without it, a microphone request is made with a null callback, so
     * nothing here starts recording after a grant; the user must press again.
     */
    public final void startRecording() {
        if (PermissionUtil.hasRecordAudio(HiApplication.context)) {
            recordingContainer.setVisibility(View.VISIBLE);
            voiceWidget.onActionDown();

            TranslateAnimation animation = new TranslateAnimation(0, 0, Utils.dpToPx(230.0F), 0);
            animation.setDuration(100);
            voiceWidget.startAnimation(animation);
        } else {
            //如果弹出的时候发现activity已经被销毁，则取当前显示的（仍然存在）activity
            Activity currentActivity = ((activity != null && !activity.isFinishing()) ? activity : BaseActivity.getTopActivity());
            PermissionUtil.PermissionRequestImpl.of(currentActivity)
                    .groups(new String[][]{PermissionGroups.MICROPHONE})
                    .setCallback(null).setMainThread(true).check2();
        }
    }

    /*
     * 通过LISTENER_VOICE_INPUT_METHOD通知H5：
     * type 为 send 或 edit 时，text 表示当前的输入文本
     * type 为 hide 时，表示输入法已隐藏
     */
    public final VoiceInputCallback2 voiceListener = new VoiceInputCallback2() {
        // Final text hides the recording layout, goes to the report with the recognized query, and
        // reaches H5 as type "send".
        @Override
        public void onTextReceived(String text) {
            if (container == null) {
                return;
            }
            recordingContainer.setVisibility(View.GONE);
            SoBigDataReport.builder("17001.1.38").put("query", text).send();

            JSONObject param = new JSONObject();
            param.put("type", "send");
            param.put("text", text);
            CallJsFunctionEvent.callFunction("LISTENER_VOICE_INPUT_METHOD", param);
        }

        // Interim text is sent as type "edit" and, unlike final text, is not reported.
        @Override
        public void onTextTemp(String text) {
            if (container == null) {
                return;
            }
            recordingContainer.setVisibility(View.GONE);

            JSONObject param = new JSONObject();
            param.put("type", "edit");
            param.put("text", text);
            CallJsFunctionEvent.callFunction("LISTENER_VOICE_INPUT_METHOD", param);
        }

        // Sends nothing to H5, unlike closing through the close button.
        @Override
        public void onCancel() {
            if (container == null) {
                return;
            }
            recordingContainer.setVisibility(View.GONE);
            //如果是说完立即隐藏，取消后也隐藏
            if (voiceDirect) {
                container.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Hides the panel, reports the close, then tells H5 with type "hide".
     */
    private void onCloseClick(View v) {
        container.setVisibility(View.GONE);
        SoBigDataReport.builder("17001.1.40").send();

        JSONObject param = new JSONObject();
        param.put("type", "hide");
        CallJsFunctionEvent.callFunction("LISTENER_VOICE_INPUT_METHOD", param);
    }

    /**
     * Returns true for every action so the button gets the whole gesture. Down starts recording
     * only when speakEnabled; move, up and cancel are forwarded regardless.
     */
    private boolean onPressTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.w(TAG, "ACTION_DOWN");
                if (speakEnabled) {
                    startRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The touch Y within the button is passed with 70dp as the available height.
                float top = event.getY();
                int avaiable = Utils.dpToPx(70.0F);
                voiceWidget.onActionMove(top, avaiable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.w(TAG, "ACTION_UP | ACTION_CANCEL");
                voiceWidget.onActionUp();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean isVisible() {
        // False before the first inflate.
        if (container == null) {
            return false;
        }

        return container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateVoiceState(boolean isActionUp, int actionY) {
        if (voiceWidget != null) {
            if (isActionUp) {
                voiceWidget.onActionUp();
            } else {
                int availableHeight = Utils.dpToPx(70.0F);
                voiceWidget.onActionMove(actionY, availableHeight);
            }
        }
    }

    @Override
    public void show(@NonNull Context context, boolean speakEnabled, int maxLength, String inputTips, String disableHint,
                     boolean voiceDirect) {
        // Flags are stored before initVoiceInput because it reads voiceDirect to choose between
        // recording at once and showing the operation bar.
        this.activity = (Activity) context;
        this.speakEnabled = speakEnabled;
        this.disabledHint = disableHint;
        this.voiceDirect = voiceDirect;
        initVoiceInput(maxLength, inputTips);
        // This runs after initVoiceInput, so on the first show the press button already exists.
        updateButtonState(speakEnabled);
        // Only in voiceDirect mode is the show reported and the widget's recommend and main views
        // initialized.
        if (this.voiceDirect) {
            SoBigDataReport.reportShow("17001.1.74");
            voiceWidget.initializeRecommendAndMain(true);
        }
    }

    /**
     * Stores the flag even before the button exists, so the next press-down uses it. Example:
     * disabled with an empty hint shows the default disabled text; disabled with "busy" shows
     * "busy".
     */
    @Override
    public void updateButtonState(boolean speakEnabled) {
        this.speakEnabled = speakEnabled;

        if (pressButton != null) {
            final String dHint = disabledHint;
            //按钮文案，如果是disable,并且h5传了则显示，否则显示默认文案
            if (speakEnabled) {
                pressButton.setText(R.string.voice_press_speak);
            } else {
                if (!TextUtils.isEmpty(dHint)) {
                    pressButton.setText(dHint);
                } else {
                    pressButton.setText(R.string.web_voice_input_cannot_press);
                }
            }
            pressButton.setTextColor(Color.parseColor(speakEnabled ? "#5C6473" : "#C7CDD9"));
            pressButton.setBackgroundResource(speakEnabled ? R.drawable.voice_input_bg : R.drawable.voice_input_bg_disable);
        }
    }

    /**
     * Hides without telling H5 or reporting, unlike the close button.
     */
    @Override
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initVoiceInput(int maxLength, String inputTips) {
        // The press and close buttons are wired on the first inflate; voiceDirect on each show
        // decides whether the operation bar is visible.
        if (container == null) {
            // If the stub is missing, nothing is inflated and container stays null, so the next
            // call tries again.
            final ViewStub stub = activity.findViewById(R.id.voice_input_layout);
            if (stub != null) {
                container = stub.inflate();
                voiceWidget = container.findViewById(R.id.voice_recording_layout);
                // Zero or negative means no limit: 0 becomes Integer.MAX_VALUE, while 200 stays
                // 200.
                voiceWidget.setMaxLength(maxLength <= 0 ? Integer.MAX_VALUE : maxLength);
                voiceWidget.setInputTips(inputTips);
                voiceWidget.setInputListener(voiceListener);
                voiceWidget.setVoiceInputDirect(voiceDirect);
                voiceWidget.setOnClickListener(WebViewVoiceInputImpl::onWidgetClick);

                recordingContainer = container.findViewById(R.id.recording_layout_container);
                recordingContainer.setOnClickListener(this::onRecordingContainerClick);

                container.findViewById(R.id.close_voice_btn).setOnClickListener(this::onCloseClick);
                pressButton = container.findViewById(R.id.press_to_start_btn);
                pressButton.setOnTouchListener(this::onPressTouch);
                // On first inflate without voiceDirect, the operation bar keeps its visibility
                // from the layout.
                if (voiceDirect) {
                    container.findViewById(R.id.voice_and_text_operation).setVisibility(View.GONE);

                    startRecording();
                }
            }
        } else {
            container.setVisibility(View.VISIBLE);
            container.findViewById(R.id.voice_and_text_operation).setVisibility(voiceDirect ? View.GONE : View.VISIBLE);
            voiceWidget.setVoiceInputDirect(voiceDirect);
            voiceWidget.setMaxLength(maxLength <= 0 ? Integer.MAX_VALUE : maxLength);
            // Tips already on the widget are kept; the new inputTips applies only when
            // getInputTips returns null.
            String currentInputTips = voiceWidget.getInputTips();
            voiceWidget.setInputTips(currentInputTips != null ? currentInputTips : inputTips);
            if (voiceDirect) {
                startRecording();
            } else {
                // Hides any recording layout left visible from an earlier session.
                recordingContainer.setVisibility(View.GONE);
            }
        }
    }

    public static void onWidgetClick(View v) {
        //拦截点击，避免点击穿透
    }

    /**
     * Hides only the recording layout; the widget gets no up or cancel call here.
     */
    private void onRecordingContainerClick(View v) {
        recordingContainer.setVisibility(View.GONE);
    }
}

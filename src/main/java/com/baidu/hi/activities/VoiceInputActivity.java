/*
 * Shows a full-screen voice-input panel and returns its outcome to Flutter. A recognized result or
 * a dismissal is wrapped in a JSON body, broadcast as a FlutterMessage titled open_voice_input,
 * and the activity then finishes. onCreate applies the full-screen settings and reapplies them
 * from a system UI visibility listener, then loads the layout and starts the input stub in
 * initView.
 */
package com.baidu.hi.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voiceinput.VoiceInputListener;

public class VoiceInputActivity extends FragmentActivity implements VoiceInputListener {
    /**
     * Every voice-input call in this class goes through this one stub; initView starts it with
     * this activity as both host and listener.
     */
    public final IVoiceInputStubCallBack stubCallBack = new VoiceInputStub();

    /**
     * The visibility argument is ignored; any change simply reapplies the full-screen settings so
     * the bars stay transparent.
     */
    private void onUiVisibilityChanged(int visibility){
        Window window = getWindow();

        ViewGroup viewGroup = (ViewGroup) window.getDecorView();

        setFullScreen(window, viewGroup);
    }

    public static void setFullScreen(Window window, ViewGroup viewGroup){
        viewGroup.setSystemUiVisibility(0x2500 | 0x1002);
        // setStatusBarColor only takes effect while the window draws system bar backgrounds, so
        // this flag is added before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        ViewGroup viewGroup = (ViewGroup) window.getDecorView();

        setFullScreen(window, viewGroup);

        viewGroup.setOnSystemUiVisibilityChangeListener(visibility -> VoiceInputActivity.this.onUiVisibilityChanged(visibility));

        // initView must come after setContentView because it looks up R.id.root in this layout.
        setContentView(R.layout.activity_voice_input);
        HiApplication.getInstance().ottoEventRegister(this);

        initView();
    }

    @Override
    public void onVoiceStart() {  }

    @Override
    public void onTempVoice(CharSequence onVoice) { }

    @Override
    public void onResultVoice(CharSequence onVoice) {
        JSONObject jsonObject = new JSONObject();
        // A result sends the body {"result": <text>}, while a dismissal sends {"dismiss": true}
        // under the same title, so Flutter tells them apart by key.
        jsonObject.put("result", onVoice);

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("open_voice_input");
        message.setBody(jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        finish();
    }

    @Override
    public boolean onMsgSender(String sendMsg) {
        return false;
    }

    @Override
    public void onExist() {  }

    @Override
    public boolean hasVoiceResult() {
        return false;
    }

    @Override
    public void dismissBoardListener(boolean isRightAway) {
        // finish only schedules the close, so the broadcast below still runs after it.
        finish();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dismiss", true);

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("open_voice_input");
        message.setBody(jsonObject.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    public void initView() {
        BusinessReport.reportVoiceInput(1, 0, 0);
        stubCallBack.showVoiceInput(this, 0, this);
        stubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
        stubCallBack.setResultText(getString(R.string.button_search));
        stubCallBack.clearResult();
        View view = findViewById(R.id.root);
        // Tapping the root view calls finish directly rather than dismissBoardListener, so no
        // dismiss message is broadcast from this path.
        view.setOnClickListener(v -> finish());
    }

    /**
     * Left empty without calling super, so the back button does not close the panel.
     */
    @Override
    public void onBackPressed() {  }

    @Override
    public void onResume() {
        super.onResume();
        // Puts the stub into listening state on resume whenever a call is in progress.
        if(InCallPresenter.getInstance().getCall() != null && Call.State.isInProgress(InCallPresenter.getInstance().getCall().getState())) {
            stubCallBack.setListening(true);
        }
    }

}

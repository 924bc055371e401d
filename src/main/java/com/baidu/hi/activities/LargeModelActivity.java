/*
 * Debug screen that sends large-model requests through a Flutter engine. initParam creates an
 * engine, attaches it under request_llm and registers a handler that logs each sync event and
 * shows it in the result view. Pressing send builds a JSON request from the text fields, the
 * checked type and the stream checkbox. It broadcasts the request as a Flutter message titled with
 * the same id, shows the request text and clears the result. onDestroy detaches the engine under
 * that id.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.FlutterEventHandler;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.widget.HiActionBar;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.UUID;

/**
 * 大模型调试页面
 *
 */
public class LargeModelActivity extends BaseActivity {

    private static final String TAG = "LargeModelActivity";

    /**
     * The same id is used to attach the engine, register the handler, title outgoing messages and
     * detach the engine.
     */
    private static final String ENGINE_ID = "request_llm";

    public FlutterEngine flutterEngine;

    private Button btnSend;
    private EditText editText;
    private EditText editTextParam;
    private EditText editTextPrompts;
    private RadioGroup typeRadioGroup;
    private CheckBox streamCheckBox;
    private TextView resultTextView;
    private TextView requestTextView;
    public HiActionBar hiActionBar;

    /**
     * Kept across sends and overwritten key by key. A param or prompts entry from an earlier send
     * stays in place when this send does not set it.
     */
    private JSONObject paramsObj = new JSONObject();

    @Override
    public void initParam(Context context) {
        // 创建FlutterEngine
        flutterEngine = new FlutterEngine(this);
        // The engine is attached under the id before the handler is registered for that same id.
        Flutter2HostApi.getInstance().attachEngine(ENGINE_ID, flutterEngine);
        Flutter2HostApi.getInstance().registerHandler(ENGINE_ID, new FlutterEventHandler() {

            @Nullable
            @Override
            public Object handleSync(@Nullable String fromParams) {
                LogUtil.d(TAG, "handleEvent: " + fromParams);
                // The view update is posted to the UI thread, and the return value comes from the
                // default sync handling.
                runOnUiThread(() -> updateResultText(fromParams));
                return EventHandlerDefaults.handleSyncDefault(this, fromParams);
            }

            private void updateResultText(@Nullable String body) {
                resultTextView.setText(body);
            }


            @Override
            public boolean handleAsync(String method, Pigeon.ApiResult<Object> callback) {
                return EventHandlerDefaults.handleAsyncDefault(this, method, callback);
            }

        });

    }

    @Override
    public void initView(Context context) {
        hiActionBar = findViewById(R.id.navibar_layout);
        hiActionBar.setTitle("大模型调试");

        btnSend = findViewById(R.id.btn_send);
        editText = findViewById(R.id.edit_text);
        editTextPrompts = findViewById(R.id.edit_text_prompts);
        editTextParam = findViewById(R.id.edit_text_param);
        typeRadioGroup = findViewById(R.id.rg_type);
        streamCheckBox = findViewById(R.id.cb_stream);
        resultTextView = findViewById(R.id.tv_result);
        requestTextView = findViewById(R.id.tv_request);

        // Preselects rb_type so a type is already checked the first time send runs.
        RadioButton button = findViewById(R.id.rb_type);
        button.setChecked(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Flutter2HostApi.getInstance().detachEngine(ENGINE_ID, flutterEngine);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_large_model;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        btnSend.setOnClickListener(v -> {
            String s = editText.getText().toString();
            send(s);
        });
    }

    private void send(String s) {
        // A fresh id for each send. A random UUID has 36 characters, and removing its four hyphens
        // leaves 32 hex characters.
        paramsObj.put("uniqueId", UUID.randomUUID().toString().replaceAll("-", ""));
        int type = 0;
        // type is the index of the checked child; for example, if the third button is checked,
        // type is 2. If none is checked it stays 0. Every child is cast to RadioButton, so the
        // group may hold only RadioButtons.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            View view = typeRadioGroup.getChildAt(i);
            if (((RadioButton) view).isChecked()) {
                type = i;
            }
        }
        paramsObj.put("type", type);
        paramsObj.put("stream", streamCheckBox.isChecked());
        String param = editTextParam.getText().toString();
        // An empty field leaves any earlier param entry in place. JSON that fails to parse logs a
        // warning, shows a toast and also leaves the earlier entry.
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject paramObj = JSON.parseObject(param);
                paramsObj.put("param", paramObj);
            } catch (Throwable throwable) {
                LogUtil.w(TAG, "", throwable);
                ToastUtils.showToast(this, "param参数json格式异常");
            }
        }

        String prompts = editTextPrompts.getText().toString();
        // Text in the prompts field replaces the typed message. When the field is empty, the
        // message is wrapped as {"prompt": s}.
        if (!TextUtils.isEmpty(prompts)) {
            try {
                JSONObject promptsObj = JSON.parseObject(prompts);
                paramsObj.put("prompts", promptsObj);
            } catch (Throwable throwable) {
                LogUtil.w(TAG, "", throwable);
                ToastUtils.showToast(this, "param参数json格式异常");
            }
        } else {
            JSONObject promptsObj = new JSONObject();
            promptsObj.put("prompt", s);
            paramsObj.put("prompts", promptsObj);
        }

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle(ENGINE_ID);
        // The body is the full accumulated request object serialized as JSON.
        message.setBody(paramsObj.toJSONString());
        LogUtil.d(TAG, "param: " + paramsObj.toJSONString());
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
        // The result view is cleared so that only events from this send appear in it.
        resultTextView.setText("");
        requestTextView.setText(paramsObj.toJSONString());
    }
}

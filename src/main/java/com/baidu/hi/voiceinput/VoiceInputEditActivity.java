/*
 * A screen for editing recognised voice-input text before it is returned to the caller. It loads
 * the text from the intent and lets the user keep dictating, insert emoticons or type. Voice
 * callbacks splice interim and final results into a snapshot of the text (oldResult) at a caret
 * captured once per dictation round (selectionStart). Every finish call hides the keyboard and
 * picks the result extras from isFromAudioMsg and isSendMsg. The cover view, the expression and
 * keyboard icons, the shadows and the operation bar are toggled together to switch between the
 * voice panel, the emoticon panel and the soft keyboard.
 */
package com.baidu.hi.voiceinput;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.viewstub.IVoiceInputStubCallBack;
import com.baidu.hi.common.chat.viewstub.VoiceInputStub;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.presenter.AudioViewDelegate;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NaviBar;
import app.store.ExpressionParser;
import webinput.InputCallback;
import webinput.WebInputView;
import webinput.WebInputViewStubImpl;

public class VoiceInputEditActivity extends BaseActivity implements VoiceInputListener, InputCallback {

    private final static String TAG = "VoiceInputEditActivity";
    /**
     * Used both as the incoming extra holding the starting text and as the outgoing extra holding
     * the edited text.
     */
    public static final String VOICE_RESULT_INTENT = "voice_result";
    /**
     * In normal mode this key carries the text that was sent; in audio-message mode it carries
     * only a boolean true, and the text travels under VOICE_RESULT_INTENT.
     */
    public static final String VOICE_RESULT_SEND = "voice_send";
    public static final String VOICE_EDIT_TITLE = "VOICE_EDIT_TITLE";
    public static final String KEY_FROM_AUDIO_MSG = "KEY_FROM_AUDIO_MSG";

    public static final int VOICE_RESULT_REQUEST_CODE = 13;
    public static final int AUDIO_MSG_RESULT_REQUEST_CODE = 14;

    EditText voiceInputResult;
    ImageView expression;
    ImageView keyborad;
    private ImageView voiceInputContinue;
    TextView sendMsg;
    View coverView;
    View operation;
    View shadow;
    View shadowBelow;
    private NaviBar naviBar;

    /**
     * 是否发送
     */
    boolean isSendMsg;
    /**
     * The text as it was when the current dictation round began. Each voice result is inserted
     * into a fresh copy of it, so a new interim result replaces the previous one instead of piling
     * up.
     */
    private CharSequence oldResult = "";
    /**
     * -1 means the caret has not yet been captured for the current round.
     */
    private int selectionStart = -1;

    /**
     * 是否从语音消息跳转过来的
     */
    boolean isFromAudioMsg;

    final IVoiceInputStubCallBack voiceInputStubCallBack = new VoiceInputStub();
    final WebInputView inputViewStub = new WebInputViewStubImpl();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_input_edit;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
        // Asks for the soft keyboard to be shown whenever the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initView(final Context context) {
        voiceInputResult = (EditText) findViewById(R.id.voice_input_result);
        expression = (ImageView) findViewById(R.id.expression);
        keyborad = (ImageView) findViewById(R.id.keyborad);
        voiceInputContinue = (ImageView) findViewById(R.id.voice_input_continue);
        sendMsg = (TextView) findViewById(R.id.send_msg);
        coverView = findViewById(R.id.cover_view);
        operation = findViewById(R.id.board);
        shadow = findViewById(R.id.shadow);
        shadowBelow = findViewById(R.id.shadow_below);
        naviBar = (NaviBar) findViewById(R.id.navibar_layout);
    }

    @Override
    protected void initParam(final Context context) {

        // 语音消息更改
        isFromAudioMsg = getIntent().getBooleanExtra(KEY_FROM_AUDIO_MSG, false);
        // In this mode the continue-dictation button is hidden; it is the only control here that
        // opens the voice panel.
        if (isFromAudioMsg) {
            voiceInputContinue.setVisibility(View.GONE);
            naviBar.setBackTitle(getString(R.string.audio_edit_take_up));
        }


        String title = getIntent().getStringExtra(VOICE_EDIT_TITLE);
        if (!TextUtils.isEmpty(title)) {
            naviBar.setTitle(title);
        }
        String result = getIntent().getStringExtra(VOICE_RESULT_INTENT);
        // A missing extra leaves oldResult empty. Otherwise the text is converted to a spannable
        // so that expression codes show as emoticons.
        if (null != result) {
            oldResult = ExpressionParser.getInstance().toSpannable(result);
        }
        voiceInputResult.setText(oldResult);
        ((ScrollView) voiceInputResult.getParent()).fullScroll(View.FOCUS_DOWN);
        voiceInputResult.setSelection(oldResult.length());
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(final Context context) {
        naviBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the cover closes both the emoticon bar and the voice panel. Returning
                // true consumes the touch so it does not reach the views underneath.
                coverView.setVisibility(View.GONE);
                expression.setVisibility(View.VISIBLE);
                keyborad.setVisibility(View.GONE);
                inputViewStub.hideInputBar("1");
                voiceInputStubCallBack.dismiss(true);
                return true;
            }
        });

        voiceInputContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(voiceInputResult);
                inputViewStub.hideInputBar("1");
                coverView.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.GONE);
                shadowBelow.setVisibility(View.GONE);
                // Passing this activity as the listener routes onVoiceStart, onTempVoice,
                // onResultVoice and onExist back to this class.
                voiceInputStubCallBack.show(VoiceInputEditActivity.this, 0, VoiceInputEditActivity.this);
                voiceInputStubCallBack.setShowType(IVoiceInputStubCallBack.SHOW_TYPE.TYPE_KEYBOARD_RESULT_DISMISS);
                operation.setVisibility(View.GONE);
            }
        });

        expression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expression.setVisibility(View.GONE);
                keyborad.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                shadowBelow.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                // The listener is set before the emoticon bar opens so that picks arrive in
                // sendInputEmotion.
                inputViewStub.setListener(VoiceInputEditActivity.this);
                inputViewStub.showEmotionInput(VoiceInputEditActivity.this, "1");
                operation.setVisibility(View.VISIBLE);
            }
        });

        keyborad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadow.setVisibility(View.GONE);
                shadowBelow.setVisibility(View.GONE);
                inputViewStub.hideInputBar("1");
                keyborad.setVisibility(View.GONE);
                expression.setVisibility(View.VISIBLE);
                KeyboardUtil.showKeyboard(voiceInputResult);
                operation.setVisibility(View.VISIBLE);
            }
        });

        sendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is too long shows a toast and keeps the screen open; otherwise finish
                // returns the text as sent.
                boolean tooLong = ChatLogic.getInstance().isTextTooLong(VoiceInputEditActivity.this,
                        voiceInputResult.getText().toString(), false, null);
                if (!tooLong) {
                    isSendMsg = true;

                    // Audio-message edits skip both usage reports.
                    if (isFromAudioMsg) {
                        finish();
                    } else {
                        BusinessReport.reportVoiceInput(0, 4, voiceInputResult.getText().length());
                        VoiceReportManager.getInstance().reportRecognition(voiceInputResult.getText().toString());
                        finish();
                    }
                } else {
                    Utils.showToast(R.string.chat_text_length_beyond);
                }

            }
        });

        voiceInputResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isTrans = ChatLogic.getInstance().getCurrentChatType() == 7;
                // Outside audio-message mode, or when the resolved send mode equals 3, the send
                // button is shown only while the text is non-empty; in other cases its visibility
                // is left unchanged here.
                if (!isFromAudioMsg || AudioViewDelegate.resolveSendMode(isTrans) == 3) {
                    if (TextUtils.isEmpty(voiceInputResult.getText())) {
                        sendMsg.setVisibility(View.GONE);
                    } else {
                        sendMsg.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private void setAudioMsgResult() {
        Intent intent = new Intent();

        if (isSendMsg) {
            intent.putExtra(VOICE_RESULT_SEND, true);
        }
        // The edited text is always returned under this key, whether or not the user sent it.
        intent.putExtra(VOICE_RESULT_INTENT, voiceInputResult.getEditableText());

        setResult(RESULT_OK, intent);

        // super.finish is called directly because this.finish would call setAudioMsgResult again
        // and loop.
        super.finish();
    }

    @Override
    public void finish() {
        KeyboardUtil.hideKeyboard(voiceInputResult);

        // In normal mode the text goes under exactly one key, VOICE_RESULT_SEND when sending and
        // VOICE_RESULT_INTENT otherwise, so callers can tell the two cases apart by which key is
        // present. Both cases report RESULT_OK.
        if (isFromAudioMsg) {
            setAudioMsgResult();
        } else {
            Intent data = new Intent();
            if (isSendMsg) {
                data.putExtra(VOICE_RESULT_SEND, voiceInputResult.getEditableText());
            } else {
                data.putExtra(VOICE_RESULT_INTENT, voiceInputResult.getEditableText());
            }
            setResult(RESULT_OK, data);

            super.finish();
        }
    }

    @Override
    public void onTempVoice(CharSequence result) {
        LogUtil.D(TAG, "--onResultVoice--" + result);
        // Minus one means the caret has not been captured since onVoiceStart or onExist.
        if (selectionStart == -1) {
            selectionStart = voiceInputResult.getSelectionStart();
        }

        // A caret inside the snapshot inserts the result there; a caret at or past the end appends
        // it. For example, oldResult "hello world" with the caret at 5 and result "XY" gives
        // "helloXY world" with the caret at 7.
        if (selectionStart >= 0 && selectionStart < oldResult.length()) {
            voiceInputResult.setText(new SpannableStringBuilder(oldResult).insert(selectionStart, result));
        } else {
            voiceInputResult.setText(new SpannableStringBuilder(oldResult).append(result));
        }
        ((ScrollView) voiceInputResult.getParent()).fullScroll(View.FOCUS_DOWN);
        voiceInputResult.setSelection(selectionStart + result.length());
    }

    @Override
    public boolean onMsgSender(String msg) {
        // Applies the same length check as the send button and returns whether the message was
        // accepted.
        boolean tooLong = ChatLogic.getInstance().isTextTooLong(VoiceInputEditActivity.this, msg, false, null);
        if (!tooLong) {
            isSendMsg = true;
            finish();
            return true;
        }
        Utils.showToast(R.string.chat_text_length_beyond);

        return false;

    }

    @Override
    public void onVoiceStart() {
        // Commits everything shown so far, including earlier dictation, as the new base. Resetting
        // the caret marker makes the next result recapture the caret.
        oldResult = voiceInputResult.getEditableText();
        selectionStart = -1;
    }

    @Override
    public void dismissBoardListener(boolean isChoosePic) {
        expression.setVisibility(View.VISIBLE);
        keyborad.setVisibility(View.GONE);
        shadow.setVisibility(View.VISIBLE);
        shadowBelow.setVisibility(View.VISIBLE);
        KeyboardUtil.showKeyboard(voiceInputResult);
        operation.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean hasVoiceResult() {
        return !TextUtils.isEmpty(voiceInputResult.getText());
    }

    @Override
    public void onExist() {
        // Same commit as onVoiceStart, so text dictated before the panel closed becomes part of
        // the base for the next round.
        oldResult = voiceInputResult.getEditableText();
        selectionStart = -1;
    }

    @Override
    public void onResultVoice(CharSequence result) {
        // Final results use the same splice as interim ones and do not update oldResult; the text
        // only becomes the new base at the next onVoiceStart or onExist.
        onTempVoice(result);
        voiceInputResult.setSelection(selectionStart + result.length());
    }

    @Override
    public void sendInputContent(String inputContent, String relatedInformation) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the emoticon click handler when the activity is destroyed.
        inputViewStub.clearExpressItemClick();
    }

    @Override
    public void sendInputEmotion(String nameId, String inputEmotionText) {
        // This local shadows the field and reads the live caret rather than the dictation
        // snapshot. The emoticon is inserted into the Editable in place, so it does not touch
        // oldResult.
        int selectionStart = voiceInputResult.getSelectionStart();
        Editable editableText = voiceInputResult.getEditableText();
        CharSequence emotionSpannableString = ExpressionParser.getInstance().toSpannable(inputEmotionText);
        if (selectionStart >= 0 && selectionStart < editableText.length()) {
            editableText.insert(selectionStart, emotionSpannableString);
        } else {
            editableText.append(emotionSpannableString);
        }

    }

    @Override
    public void onGlobalChange(String jsonStr, int top) {

    }
}

/*
 * Declares the contract for a voice-input panel. A caller opens it with an activity, a weight and
 * a VoiceInputListener. It then drives the panel through setters for the result, partial result,
 * hint, confirm text and show type. It closes the panel with hideBoard or dismiss, whose flag
 * tells whether to keep the input. Several methods are documented as equivalents of others.
 */
package com.baidu.hi.common.chat.viewstub;

import android.app.Activity;

import com.baidu.hi.voiceinput.VoiceInputListener;

/**
 * 语音输入的交互
 */
public interface IVoiceInputStubCallBack {

    /**
     * 拉起语音输入
     *
     * @param activity activity
     * @param listener 监听器
     */
    void showVoiceInput(Activity activity, int weight, VoiceInputListener listener);

    /**
     * 语音输入是否处于激活状态
     */
    boolean isInputActive();

    /**
     * 键盘是否显示 设置标志位
     */
    void setKeyboardVisible(boolean isKeyboardShow);

    /**
     * 设置取消按钮是否显示
     */
    void setCancelVisible(boolean show);

    /**
     * 设置结果
     */
    void setResultText(String text);

    /**
     * 设置引导语
     */
    void setHintText(CharSequence text);

    /**
     * 设置显示类型
     */
    void setShowType(SHOW_TYPE state);

    /**
     * 根据状态来设置语音输入是否显示
     */
    void setListening(boolean isVisible);

    /**
     * 清除结果
     */
    void clearResult();

    /**
     * 设置中间过程结果
     */
    void setPartialResult(final String result);

    /**
     * 拉起语音输入，同 showVoiceInput
     */
    void init(Activity activity, int weight, VoiceInputListener listener);

    /**
     * 显示语音输入面板
     */
    void show();

    void show(Activity activity, int weight, VoiceInputListener listener);

    /**
     * 收起语音输入面板，同 setListening
     */
    void hideBoard(boolean saveInput);

    void dismiss(boolean saveInput);

    /**
     * 发送按钮文案，同 setResultText
     */
    void setConfirmText(String text);

    /**
     * The values setShowType accepts.
     */
    enum SHOW_TYPE {
        TYPE_KEYBOARD_RESULT_DISMISS,
        TYPE_CLEAR_RESULT_SHOW
    }

}

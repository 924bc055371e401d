package webinput;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.hi.webapp.core.webview.input.HiWebInputView;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the input bar shown over a web page. Each shown input is tagged with a sender id
 * string.
 */
public interface WebInputView {
    void attach(Context context);

    /**
     * 清理表情点击事件
     */
    void clearExpressItemClick();

    /**
     * 更新软键盘配置
     */
    void updateKeyboardConfig(Activity activity);

    /**
     * 隐藏可编辑控件
     */
    void hideInputBar(String sender);

    /**
     * 隐藏可编辑控件
     */
    boolean hideInputIfVisible();

    /**
     * 隐藏遮罩层
     */
    void hideCover();

    /**
     * 显示输入栏
     *
     * @param senderId         发送的标识
     * @param customBar        定制的按钮数组，如果为空，则只有发送
     * @param fixed            是否固定模式
     * @param inputLimitSize   输入字符的限制
     * @param placeholder      输入控件的Placeholder
     * @param type             输入内容的类型
     * @param defaultValue     默认值
     * @param multiSelect      多选
     * @param isEditable       是否可编辑
     * @param voiceInputParams 语音参数
     */
    void showInputBar(Activity activity, String senderId, ArrayList<String> customBar, boolean fixed,
                      int inputLimitSize, String placeholder, int type, String defaultValue, List<String> accepts,
                      int multiSelect, boolean isEditable, int maxSize, String voiceInputParams);

    /**
     * 隐藏stub
     */
    void hideStub();

    /**
     * 设置listener
     */
    void setListener(InputCallback inputListener);

    /**
     * 显示表情输入
     */
    void showEmotionInput(Activity activity, String senderId);

    /**
     * 获取真实的输入栏
     */
    HiWebInputView getInputView();

    /**
     * 获取输入栏高度
     */
    int getInputBarHeight();

    /**
     * 是否是固定型输入栏
     */
    boolean isFixedInput();

    /**
     * Receives a synthetic delete key press when the emoji panel's delete item is tapped.
     */
    void setDeleteKeyTarget(View deleteKeyTarget);

    /**
     * This web view is resized when a fixed input bar's panel opens or closes.
     */
    void setWebView(View view);
}

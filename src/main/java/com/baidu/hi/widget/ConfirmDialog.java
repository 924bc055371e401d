/*
 * Builds a two-button confirmation dialog whose content view is inflated and wired in the
 * constructor, so callers can configure it with the setters right after construction and before
 * show(). The title bar, message and tip start hidden and appear only once a setter gives them
 * content. The dialog ignores the back key and outside touches, so it closes only when a button
 * listener dismisses it. Button count, texts, listeners and bold styling are set independently,
 * and no call resets another.
 */
package com.baidu.hi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.R;

/**
 * 自定义的确定框
 */
public class ConfirmDialog extends Dialog {

    private ViewGroup titleLayout;

    private ImageView titleIcon;

    private TextView titleText;

    private TextView msgText;

    private TextView tipText;

    private TextView negativeButton;

    private TextView positiveButton;

    public ConfirmDialog(Context context) {
        super(context);
        init();
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * Runs on first show() or create(), after init() has already set the content view from the
     * constructor.
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // 背景透明
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Looks up each child once and keeps it in a field; every setter relies on these references,
     * so the layout must contain each id.
     */
    private void init() {
        setContentView(R.layout.layout_confirm_dialog);

        titleLayout = (ViewGroup) findViewById(R.id.confirm_dialog_title);
        titleText = (TextView) findViewById(R.id.confirm_dialog_title_text);
        titleIcon = (ImageView) findViewById(R.id.confirm_dialog_title_icon);

        msgText = (TextView) findViewById(R.id.confirm_dialog_content);
        tipText = (TextView) findViewById(R.id.confirm_dialog_tip);

        negativeButton = (TextView) findViewById(R.id.confirm_dialog_negative_button);
        positiveButton = (TextView) findViewById(R.id.confirm_dialog_positive_button);

        // 默认title标题栏不显示
        titleLayout.setVisibility(View.GONE);
        // 默认不显示msgtext，tiptext
        msgText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);

        // 不允许点击外部区域退出
        setCanceledOnTouchOutside(false);
        // 不允许返回键
        setCancelable(false);
    }

    /**
     * 设置图标
     * 
     * @param resId
     */
    public void setTitleIcon(int resId) {
        // Icon and title text are exclusive: each setter hides the other, so the later call wins.
        // Only setTitleText makes the title bar visible, so the icon shows only if setTitleText
        // ran before this.
        titleIcon.setImageResource(resId);
        titleIcon.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * 设置标题文本
     * 
     * @param text
     */
    public void setTitleText(CharSequence text) {
        titleText.setText(text);

        titleLayout.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.GONE);
    }

    /**
     * 设置内容
     * 
     * @param text
     */
    public void setMsgText(CharSequence text) {
        // Null or empty text is ignored, and a message shown earlier keeps its old text.
        if (!TextUtils.isEmpty(text)) {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(text);
        }
    }

    /**
     * 设置提示内容，如（输入的邮箱地址查重中...）
     */
    public void setTipText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(text);
        }
    }

    /**
     * 设置按钮个数
     * 
     * @param btnCount
     *            [1-2]
     */
    public void setBtnCount(int btnCount) {
        // Clamps the count to 1..2, e.g. 0 becomes 1 and 5 becomes 2. A count of 2 leaves the
        // default two-button layout, and a later call does not undo the hiding done for 1.
        if (btnCount > 2) {
            btnCount = 2;
        } else if (btnCount < 1) {
            btnCount = 1;
        }

        if (btnCount == 1) {
            negativeButton.setVisibility(View.GONE);

            findViewById(R.id.confirm_dialog_btn_splitter).setVisibility(View.GONE);

            // With the negative button and splitter gone, the positive button takes the
            // single-button background.
            positiveButton.setBackgroundResource(R.drawable.sapi_confirm_dialog_single_btn_bg_selector);
        }
    }

    /**
     * 设置取消按钮
     * 
     * @param btnText
     *            按钮文本
     * @param negativeButtonListener
     *            取消按钮的事件监听
     */
    public void setNegativeBtn(String btnText, View.OnClickListener negativeButtonListener) {
        negativeButton.setText(btnText);
        // A click does not dismiss the dialog by itself; since the dialog cannot be cancelled, the
        // listener must dismiss it.
        negativeButton.setOnClickListener(negativeButtonListener);
    }

    /**
     * 设置确定按钮
     * 
     * @param btnText
     *            按钮文本
     * @param positiveButtonListener
     *            确定按钮的事件监听
     * @param isStrong
     *            是否是高亮按钮
     */
    public void setPositiveBtn(String btnText, View.OnClickListener positiveButtonListener, boolean isStrong) {

        positiveButton.setText(btnText);
        positiveButton.setOnClickListener(positiveButtonListener);

        // 高亮按钮，加粗字体描述
        if (isStrong) {
            // Applied only when isStrong is true; passing false later does not restore the normal
            // weight.
            positiveButton.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
    }

    /**
     * 设置确定按钮
     * 
     * @param btnText
     *            按钮文本
     * @param positiveButtonListener
     *            确定按钮的事件监听
     */
    public void setPositiveBtn(String btnText, View.OnClickListener positiveButtonListener) {
        // Delegates with isStrong false, so the label keeps whatever typeface it already has.
        setPositiveBtn(btnText, positiveButtonListener, false);
    }

}

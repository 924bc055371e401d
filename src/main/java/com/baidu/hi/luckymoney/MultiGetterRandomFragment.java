/*
 * Drives a lucky money send form with a getter count, a total amount and a message, acting as the
 * view for MultiGetterRandomPresenter. onCreateView reads the chat type and id from the arguments,
 * binds the widgets and attaches one TextWatcher to both numeric fields. Every edit then runs
 * refreshAmounts, which validates the pair through LuckyMoneyUtil against limits from
 * PreferenceUtil and sets the warning, the colours, the total and the send button. Sending parses
 * the fields and passes them to the presenter. The presenter then drives the loading overlay,
 * toasts, dialogs and a 15 second wait timer through the view callbacks below.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

public class MultiGetterRandomFragment extends BaseFragment<MultiGetterRandomPresenter, MultiGetterRandomPresenter.MultiGetterRandomView> implements MultiGetterRandomPresenter.MultiGetterRandomView, MessageCallback {

    public static final String TAG = "MultiGetterFragment";
    /**
     * What code of the delayed message that startWaitingSendSuccessNotify schedules and callback
     * recognises; stopWaitingSendSuccessNotify removes messages by the same value.
     */
    private static final int MSG_WAITING_NOTIFY_SEND_SUCCESS = 2;

    /**
     * Read from the fragment arguments in onCreateView and passed unchanged to the presenter on
     * send; both stay 0 when no arguments are set.
     */
    public long chatId;
    public int chatType;

    public TextView warningText;
    public InputFormatEditText getterNumEdit;
    public InputFormatEditText moneyEdit;
    public EditText wordEdit;
    public TextView totalMoneyText;
    public Button sendButton;
    public FrameLayout loadingContainer;
    public Loading loadingView;
    public ScrollView scrollView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter gets the activity as its context before the base class runs its own
        // activity-created handling.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void finishUi() {
        if (null != getActivity()) {
            getActivity().finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lucky_money_send_multi_getter, container, false);
        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt("key_chat_type");
            chatId = args.getLong("key_chat_id");
        }
        warningText = view.findViewById(R.id.txt_warning);
        getterNumEdit = view.findViewById(R.id.edit_getter_num);
        moneyEdit = view.findViewById(R.id.edit_money);
        wordEdit = view.findViewById(R.id.edit_word);
        totalMoneyText = view.findViewById(R.id.txt_total_money);
        sendButton = view.findViewById(R.id.btn_send);
        loadingContainer = view.findViewById(R.id.container_loading);
        loadingView = view.findViewById(R.id.loading);
        scrollView = view.findViewById(R.id.container_scroll);

        // Both numeric fields share amountWatcher, so editing either one revalidates the pair; the
        // watcher tells them apart by comparing the Editable with moneyEdit's.
        getterNumEdit.addTextChangedListener(amountWatcher);
        moneyEdit.addTextChangedListener(amountWatcher);
        // Shows a formatted zero total until the first edit triggers refreshAmounts.
        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency("0"));
        sendButton.setOnClickListener(this::sendRedPacket);
        scrollView.setOnTouchListener(this::onScrollTouch);
        getterNumEdit.requestFocus();
        wordEdit.setOnFocusChangeListener(this::onWordFocusChange);
        return view;
    }

    /**
     * Blank wording falls back to the field's hint, so the hint text is what gets sent. Null field
     * text counts as 0 getters or 0 money. The money string goes through
     * LuckyMoneyUtil.parseCents, and the activity is bound to the presenter only after the send
     * request.
     */
    private void sendRedPacket(View v) {
        String words = wordEdit.getText().toString();
        if (StringCheckUtils.isNullOrBlankText(words)) {
            words = wordEdit.getHint().toString();
        }

        int getterNum;
        Editable num = getterNumEdit.getText();
        if (null == num) {
            getterNum = 0;
        } else {
            String s = num.toString();
            getterNum = Integer.parseInt(s);
        }

        float totalMoney;
        Editable money = moneyEdit.getText();
        if (null == money) {
            totalMoney = 0.0f;
        } else {
            String s = money.toString();
            totalMoney = LuckyMoneyUtil.parseCents(s);
        }
        getPresenter().sendLuckyMoney(chatType, chatId, getterNum, totalMoney, words);
        getPresenter().bindActivity(getActivity());
    }

    /**
     * Returns false so the touch is not consumed and the ScrollView still scrolls; the touch only
     * rebinds the current activity to the presenter.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        getPresenter().bindActivity(getActivity());
        return false;
    }

    /**
     * When the word field gains focus the scroll view jumps to its bottom; losing focus does
     * nothing.
     */
    private void onWordFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void setLoading(boolean isSending) {
        if (isSending) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void callback(Message msg) {
        LogUtil.i("TEST_TMP", "callback: " + msg.what);
        switch (msg.what) {
            case MSG_WAITING_NOTIFY_SEND_SUCCESS:
                getPresenter().onPayNoNotify();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLoadingHint(String hint) {
        loadingView.setDesc(hint);
    }

    @Override
    public void showToast(String info) {
        Utils.postToastText(info);
    }

    @Override
    public void startWaitingSendSuccessNotify() {
        // 15 * 1000L is 15000 ms; this fragment is passed as the MessageCallback whose callback
        // handles the message.
        sendDelayedMessage(MSG_WAITING_NOTIFY_SEND_SUCCESS, 15 * 1000L, this);
    }

    @Override
    public void stopWaitingSendSuccessNotify() {
        removeMessages(MSG_WAITING_NOTIFY_SEND_SUCCESS);
    }

    @Override
    public MultiGetterRandomPresenter createPresenter() {
        return new MultiGetterRandomPresenter();
    }

    @Override
    public MultiGetterRandomPresenter.MultiGetterRandomView getUi() {
        return this;
    }

    @Override
    public void alert(String msg) {
        // leftLogic finishes the hosting activity when there is one; rightLogic does nothing
        // beyond returning true.
        DialogLogic.getInstance().showMixedContextDialog(getActivity(), R.string.title_dialog_title, msg,
                R.string.button_confirm, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        if (null != getActivity()) {
                            getActivity().finish();
                        }
                        return true;
                    }

                    @Override
                    public boolean rightLogic() {
                        return true;
                    }
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        // The result is whatever the presenter's isEnabled reports; the fragment adds no logic of
        // its own.
        return getPresenter().isEnabled();
    }

    public final TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Legal text has at most 5 integer digits and at most 2 decimals. Illegal money text
            // is shortened and written back into moneyEdit.
            try {
                refreshAmounts();
                if (s != moneyEdit.getText()) {
                    return;
                }
                String m = s.toString();
                int pointIndex = m.indexOf(".");
                // A trailing point does not count as having a point, so "12345." is judged by the
                // no-point branch, which allows one extra character for it (length < 7).
                boolean hasPoint = pointIndex > -1 && !m.endsWith(".");
                // Worked cases: "1.23" is legal; "1.234" has 3 decimals and is illegal; "123456"
                // has length 6 and is illegal; "123456.7" has point index 6 and is illegal.
                boolean isLegal = hasPoint ? ((m.length() - pointIndex - 1) < 3) && pointIndex < 6 : (!m.endsWith(".") ? (m.length() < 6) : m.length() < 7);
                if (!isLegal) {
                    if (hasPoint) {
                        // When the integer part is too long, "123456.7" splits into "123456" and
                        // "7" and becomes "12345.7". Otherwise there are too many decimals and the
                        // last character goes, so "1.234" becomes "1.23".
                        if (pointIndex >= 6) {
                            String[] split = m.split("\\.");
                            String substring = split[0].substring(0, 5);
                            m = substring + "." + split[1];
                        } else {
                            m = m.substring(0, m.length() - 1);
                        }
                    } else {
                        // "123456" loses its last digit and becomes "12345"; "123456." drops the
                        // digit before the point and becomes "12345.".
                        if (!m.endsWith(".")) {
                            m = m.substring(0, m.length() - 1);
                        } else {
                            m = m.substring(0, m.length() - 2) + ".";
                        }
                    }
                    // The old caret may lie past the end of the shorter text, and setSelection
                    // beyond the length would throw, so it is clamped.
                    int offset = moneyEdit.getSelectionStart();
                    if (offset > m.length()) {
                        offset = m.length();
                    }
                    // setText fires this watcher again with moneyEdit's new Editable, so
                    // refreshAmounts reruns on the shortened text and the legality check then
                    // passes.
                    moneyEdit.setText(m);
                    moneyEdit.setSelection(offset);
                }
            } catch (Exception e) {
                // Any exception, such as from substring or setSelection, is logged and the text is
                // left as it stands.
                LogUtil.e(TAG, "afterTextChanged:: e->" + e.getMessage());
            }
        }
    };

    /**
     * Null field text is validated as "0". The limits are read from PreferenceUtil on each call,
     * so changed preferences apply from the next edit.
     */
    public void refreshAmounts() {
        String numStr;
        String moneyStr;

        Editable num = getterNumEdit.getText();
        if (null == num) {
            numStr = "0";
        } else {
            numStr = num.toString();
        }
        Editable money = moneyEdit.getText();
        if (null == money) {
            moneyStr = "0";
        } else {
            moneyStr = money.toString();
        }

        int maxNum = PreferenceUtil.getLuckyMoneyMaxNum();
        float minMoney = 0.01F;
        int maxMoney = PreferenceUtil.getLuckyMoneyMaxTotalMoney();
        LuckyMoneyUtil.LmResult lmResult = LuckyMoneyUtil.validateMultiInput(numStr, moneyStr, maxNum, minMoney, maxMoney);

        // The shown total is lmResult.money formatted by LuckyMoneyUtil, whatever the result code.
        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency(String.valueOf(lmResult.money)));

        // result codes of the multi getter validation
        switch (lmResult.resultCode) {
            // Codes 0, -1 and -2 only log and leave the warning as it was; the other listed codes
            // replace its text. Code 6 formats its message with the fixed value 200, not maxNum.
            case 0:
                LogUtil.d(TAG, "RIGHT");
                break;
            case 3:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_5), maxMoney));
                break;
            case 4:
            case 5:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_1), minMoney));
                break;
            case -2:
                LogUtil.e(TAG, "ILLEGAL_MONEY");
                break;
            case 7:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_3), maxNum));
                break;
            case -1:
                LogUtil.e(TAG, "ILLEGAL_NUM");
                break;
            case 6:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_2), 200));
                break;
            case 8:
                showWarning(getString(R.string.lucky_money_send_money_warning_4));
                break;
            default:
                break;
        }

        // Each field is coloured by its own flag, so one can be red while the other is black.
        if (lmResult.countValid) {
            getterNumEdit.setTextColor(Color.parseColor("#000000"));
        } else {
            getterNumEdit.setTextColor(Color.parseColor("#FF0000"));
        }

        if (lmResult.moneyValid) {
            moneyEdit.setTextColor(Color.parseColor("#000000"));
        } else {
            moneyEdit.setTextColor(Color.parseColor("#FF0000"));
        }

        // The warning is hidden only when both flags pass; otherwise the last warning shown stays
        // visible, even if this run's code set none.
        if (lmResult.countValid && lmResult.moneyValid) {
            hideWarning();
        }

        // The total is recoloured black only when the input is valid, and nothing here gives it
        // another colour. The send button is enabled exactly when lmResult.valid is set.
        if (lmResult.valid) {
            totalMoneyText.setTextColor(Color.parseColor("#000000"));
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    public final void showWarning(String warning) {
        warningText.setVisibility(View.VISIBLE);
        warningText.setText(warning);
    }

    public final void hideWarning() {
        // INVISIBLE rather than GONE keeps the warning's space in the layout, so the form does not
        // shift.
        warningText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void checkFling(int newState) {
        switch (newState) {
            // State 4 finishes the hosting activity; every other state is ignored.
            case 4:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
        }
    }
}

/*
 * Drives a lucky money send form with one amount and a message, acting as the view for
 * SingleGetterPresenter. onCreateView reads the chat type and id and puts moneyWatcher on the
 * amount field. Each edit first shortens illegal text and then runs refreshAmounts, which
 * validates through LuckyMoneyUtil.validateSingleInput against a maximum from PreferenceUtil and
 * sets the warning, the colours, the total and the send button. Sending converts the amount with
 * LuckyMoneyUtil.parseCents and hands it to the presenter. The presenter drives the loading
 * overlay, toasts, dialogs and a 15 second wait timer through the view callbacks.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class OneGetterFragment extends BaseFragment<SingleGetterPresenter, SingleGetterPresenter.SendView> implements SingleGetterPresenter.SendView, MessageCallback {

    public static final String TAG = "OneGetterFragment";
    /**
     * What code of the delayed wait message; scheduling, removal and callback all match on this
     * value.
     */
    private static final int MSG_WAITING_NOTIFY_SEND_SUCCESS = 2;
    /**
     * Taken from the fragment arguments in onCreateView and passed to the presenter on send; both
     * stay 0 without arguments.
     */
    public long chatId;
    public int chatType;
    public TextView warningText;
    public InputFormatEditText moneyEdit;
    public EditText wordEdit;
    public TextView totalMoneyText;
    public Button sendButton;
    public FrameLayout loadingContainer;
    public Loading loadingView;
    public ScrollView scrollView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void finishUi() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lucky_money_send_one_getter, container, false);

        Bundle args = getArguments();
        if (args != null) {
            chatType = args.getInt("key_chat_type");
            chatId = args.getLong("key_chat_id");
        }

        warningText = view.findViewById(R.id.txt_warning);
        moneyEdit = view.findViewById(R.id.edit_money);
        wordEdit = view.findViewById(R.id.edit_word);
        totalMoneyText = view.findViewById(R.id.txt_total_money);
        sendButton = view.findViewById(R.id.btn_send);
        loadingContainer = view.findViewById(R.id.container_loading);
        loadingView = view.findViewById(R.id.loading);
        scrollView = view.findViewById(R.id.container_scroll);

        // Only the amount field is watched, so editing the message never changes validation or the
        // send button.
        moneyEdit.addTextChangedListener(moneyWatcher);

        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency("0"));
        sendButton.setOnClickListener(this::sendRedPacket);
        scrollView.setOnTouchListener(this::onScrollTouch);
        moneyEdit.requestFocus();
        wordEdit.setOnFocusChangeListener(this::onWordFocusChange);
        return view;
    }

    /**
     * Blank wording falls back to the hint text, and null amount text becomes 0. No getter count
     * exists here; the presenter receives only the chat, the amount and the words, and is bound to
     * the activity afterwards.
     */
    private void sendRedPacket(View v) {
        String words = wordEdit.getText().toString();
        if (StringCheckUtils.isNullOrBlankText(words)) {
            words = wordEdit.getHint().toString();
        }

        float totalMoney;
        Editable money = moneyEdit.getText();
        if (null == money) {
            totalMoney = 0.0f;
        } else {
            String s = money.toString();
            totalMoney = LuckyMoneyUtil.parseCents(s);
        }
        getPresenter().sendLuckyMoney(chatType, chatId, totalMoney, words);
        getPresenter().bindActivity(getActivity());
    }

    /**
     * Returns false so the ScrollView still handles the touch; the touch only rebinds the activity
     * to the presenter.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        getPresenter().bindActivity(getActivity());
        return false;
    }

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
                getPresenter().onPayNotifyTimeout();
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
        // 15 * 1000L is 15000 ms; callback below receives the message through this fragment.
        sendDelayedMessage(MSG_WAITING_NOTIFY_SEND_SUCCESS, 15 * 1000L, this);
    }

    @Override
    public void stopWaitingSendSuccessNotify() {
        removeMessages(MSG_WAITING_NOTIFY_SEND_SUCCESS);
    }

    @Override
    public SingleGetterPresenter createPresenter() {
        return new SingleGetterPresenter();
    }

    @Override
    public SingleGetterPresenter.SendView getUi() {
        return this;
    }

    @Override
    public void alert(String msg) {
        // leftLogic finishes the activity if there is one; rightLogic only returns true.
        DialogLogic.getInstance().showMixedContextDialog(getActivity(), R.string.title_dialog_title,
                msg, R.string.button_confirm, new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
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
        return getPresenter().isEnabled();
    }

    public final TextWatcher moneyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String m = s.toString();
                int pointIndex = m.indexOf(".");
                // A trailing point counts as no point: "12345." is judged by length and is legal
                // at 6 characters.
                boolean hasPoint = pointIndex > -1 && !m.endsWith(".");
                // Examples: "99.99" is legal; "9.999" has 3 decimals and is illegal; "100000" has
                // length 6 and is illegal; "100000.5" has point index 6 and is illegal.
                boolean isLegal = hasPoint ? (m.length() - pointIndex - 1) < 3 && pointIndex < 6 : !m.endsWith(".") ? m.length() < 6 : m.length() < 7;
                if (!isLegal) {
                    if (hasPoint) {
                        // "100000.5" keeps its first five integer digits and becomes "10000.5";
                        // with a short integer part the extra last decimal goes, so "9.999"
                        // becomes "9.99".
                        if (pointIndex >= 6) {
                            String[] split = m.split("\\.");
                            String substring = split[0].substring(0, 5);
                            m = substring + "." + split[1];
                        } else {
                            m = m.substring(0, m.length() - 1);
                        }
                    } else {
                        // "100000" becomes "10000"; "100000." loses the digit before the point and
                        // becomes "10000.".
                        if (!m.endsWith(".")) {
                            m = m.substring(0, m.length() - 1);
                        } else {
                            m = m.substring(0, m.length() - 2) + ".";
                        }
                    }
                    int offset = moneyEdit.getSelectionStart();
                    // Clamping keeps setSelection within the new length, which it requires.
                    offset = Math.min(offset, m.length());
                    // setText re-enters this watcher with legal text, which runs refreshAmounts
                    // there; the outer call then continues to refreshAmounts(m), so a shortening
                    // validates twice.
                    moneyEdit.setText(m);
                    moneyEdit.setSelection(offset);
                }
                refreshAmounts(m);
            } catch (Exception e) {
                // Exceptions from substring or setSelection are logged and the text is kept as is.
                LogUtil.e(TAG, "afterTextChanged:: e->" + e.getMessage());
            }
        }
    };

    public void refreshAmounts(String moneyStr) {
        // minMoney only fills the warning text; validateSingleInput receives just the string and
        // the maximum read from PreferenceUtil.
        int maxMoney = PreferenceUtil.getLuckyMoneyMaxSingleMoney();
        float minMoney = 0.01F;
        LuckyMoneyUtil.LmResult lmResult = LuckyMoneyUtil.validateSingleInput(moneyStr, maxMoney);

        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency(String.valueOf(lmResult.money)));

        // result codes of the single getter validation
        switch (lmResult.resultCode) {
            // Codes -2 and 2 show the same minimum warning, and code 1 shows the maximum warning.
            // Any other code leaves the current warning text untouched.
            case -2:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_1), minMoney));
                break;
            case 1:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_2), maxMoney));
                break;
            case 2:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_1), minMoney));
                break;
            default:
                break;
        }

        // moneyValid alone decides the amount colour and hides the warning, since there is no
        // count field here.
        if (lmResult.moneyValid) {
            moneyEdit.setTextColor(Color.parseColor("#000000"));
            hideWarning();
        } else {
            moneyEdit.setTextColor(Color.parseColor("#FF0000"));
        }

        // The total turns black and the send button is enabled only when lmResult.valid is set;
        // otherwise only the button is disabled.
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
        // INVISIBLE keeps the warning's layout space reserved, so the form does not shift.
        warningText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void checkFling(int newState) {
        switch (newState) {
            // State 4 finishes the activity; other states are ignored.
            case 4:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                break;
            default:
        }
    }
}

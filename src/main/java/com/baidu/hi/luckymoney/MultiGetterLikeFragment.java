/*
 * Builds the form for a getter count, an amount and an optional message capped at 25 characters.
 * Every edit in the count or amount field runs validateInput, which asks LuckyMoneyUtil for a
 * verdict against limits from PreferenceUtil. It then updates the total, the warning, the field
 * colours and the send button, and edits to the amount field are also trimmed to an allowed digit
 * layout. Sending, the loading state, the wait for a success notice and the back veto are
 * delegated to the presenter, which drives this class back through the view and MessageCallback
 * methods.
 */
package com.baidu.hi.luckymoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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

public class MultiGetterLikeFragment extends BaseFragment<MultiGetterLikePresenter,
        MultiGetterLikePresenter.MultiGetterLikeView> implements
        MultiGetterLikePresenter.MultiGetterLikeView, MessageCallback {

    public static final String TAG = "MultiGetterFragment";

    /**
     * Filled from the arguments set by LuckyMoneySend; both stay 0 when no arguments are present.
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
    public Loading loading;
    public ScrollView scrollView;

    @Override
    public MultiGetterLikePresenter createPresenter() {
        return new MultiGetterLikePresenter();
    }

    @Override
    public MultiGetterLikePresenter.MultiGetterLikeView getUi() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter receives the host activity as its context before the base class handles
        // activity creation.
        getPresenter().setContext(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View parentView = inflater.inflate(R.layout.lucky_money_like_send_multi_getter,
                container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            chatType = bundle.getInt(LuckyMoneySend.KEY_CHAT_TYPE);
            chatId = bundle.getLong(LuckyMoneySend.KEY_CHAT_ID);
        }

        warningText = parentView.findViewById(R.id.txt_warning);
        getterNumEdit = parentView.findViewById(R.id.edit_getter_num);
        moneyEdit = parentView.findViewById(R.id.edit_money);
        wordEdit = parentView.findViewById(R.id.edit_word);
        totalMoneyText = parentView.findViewById(R.id.txt_total_money);
        sendButton = parentView.findViewById(R.id.btn_send);
        loadingContainer = parentView.findViewById(R.id.container_loading);
        loading = parentView.findViewById(R.id.loading);
        scrollView = parentView.findViewById(R.id.container_scroll);

        // One watcher serves both fields. It tells them apart by comparing the Editable it
        // receives with moneyEdit's.
        getterNumEdit.addTextChangedListener(moneyTextWatcher);
        moneyEdit.addTextChangedListener(moneyTextWatcher);

        wordEdit.setFilters(new InputFilter[]{
                new MaxLengthInputFilter(25)
        });

        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency("0"));

        sendButton.setOnClickListener(this::onSendClick);

        scrollView.setOnTouchListener(this::onScrollTouch);

        getterNumEdit.requestFocus();

        wordEdit.setOnFocusChangeListener(this::onWordFocusChange);

        return parentView;
    }

    private void onSendClick(View v) {
        String word = wordEdit.getText().toString();
        // A blank message falls back to the field's hint text, so the hint is sent instead.
        if (StringCheckUtils.isNullOrBlankText(word)) {
            word = wordEdit.getHint().toString();
        }
        final Editable numEditable = getterNumEdit.getText();
        // The count is parsed as an int and the amount is parsed as a float through
        // LuckyMoneyUtil.parseCents. Both are passed with the chat data to the presenter, and the
        // activity is bound afterwards.
        int number = numEditable == null ? 0 : Integer.parseInt(numEditable.toString());
        final Editable moneyEditable = moneyEdit.getText();
        float money = moneyEditable == null ? 0 :
                LuckyMoneyUtil.parseCents(moneyEditable.toString());
        getPresenter().sendLuckyMoney(chatType, chatId, number, money, word);
        getPresenter().bindActivity(getActivity());
    }

    private boolean onScrollTouch(View v, MotionEvent event) {
        getPresenter().bindActivity(getActivity());
        // Returns false so the ScrollView still handles the touch; the event only serves to bind
        // the activity to the presenter.
        return false;
    }

    private void onWordFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Scrolls to the bottom so the message field stays in view once it takes focus.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    @Override
    public void showToast(String toast) {
        Utils.postToastText(toast);
    }

    @Override
    public void finishUi() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            loadingContainer.setVisibility(View.VISIBLE);
        } else {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLoadingHint(String hint) {
        loading.setDesc(hint);
    }

    /**
     * Recomputes everything from the current text on each call and keeps no state between edits.
     * The total always shows result.money, and the warning depends on resultCode, with -2, -1 and
     * 0 only logged. Each field turns black when valid and red otherwise. The warning is hidden
     * only when both fields are valid, and the send button follows result.valid.
     */
    public void validateInput() {
        final Editable numberEditable = getterNumEdit.getText();
        final String numberStr = numberEditable == null ? null : numberEditable.toString();
        final Editable moneyEditable = moneyEdit.getText();
        final String moneyStr = moneyEditable == null ? null : moneyEditable.toString();
        final int lmCountUpLimit = PreferenceUtil.getLmCountUpLimit();
        final float lmAmountLimit = PreferenceUtil.getLmAmountLimit();
        final int lmAmountUpLimit = PreferenceUtil.getLmAmountUpLimit();
        final LuckyMoneyUtil.LmResult result = LuckyMoneyUtil.validateMultiInput(numberStr, moneyStr,
                lmCountUpLimit, lmAmountLimit, lmAmountUpLimit);
        totalMoneyText.setText(LuckyMoneyUtil.formatCurrency(String.valueOf(result.money)));

        switch (result.resultCode) {
            case -2:
                LogUtil.e(TAG, "ILLEGAL_MONEY");
                break;
            case -1:
                LogUtil.e(TAG, "ILLEGAL_NUM");
                break;
            case 0:
                LogUtil.e(TAG, "RIGHT");
                break;
            // Code 6 shows a fixed 200 in its message, while codes 3, 7, 4 and 5 insert the
            // matching preference limit.
            case 6:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_2),
                        200));
                break;
            case 3:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_5),
                        lmAmountUpLimit));
                break;
            case 7:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_3),
                        lmCountUpLimit));
                break;
            case 8:
                showWarning(getString(
                        R.string.lucky_money_send_money_warning_4));
                break;
            case 4:
            case 5:
                showWarning(String.format(getString(R.string.lucky_money_send_money_warning_1),
                        lmAmountLimit));
                break;
            default:
        }

        if (result.countValid) {
            getterNumEdit.setTextColor(Color.parseColor("#000000"));
        } else {
            getterNumEdit.setTextColor(Color.parseColor("#FF0000"));
        }

        if (result.moneyValid) {
            moneyEdit.setTextColor(Color.parseColor("#000000"));
        } else {
            moneyEdit.setTextColor(Color.parseColor("#FF0000"));
        }

        // Otherwise a warning shown earlier stays visible, even when the current code is one that
        // only logs.
        if (result.countValid && result.moneyValid) {
            hideWarning();
        }

        if (result.valid) {
            totalMoneyText.setTextColor(Color.parseColor("#000000"));
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    public final TextWatcher moneyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Validation runs for both fields first; everything after this point trims only
                // the amount field.
                validateInput();
                if (s != moneyEdit.getText()) {
                    return;
                }

                // Shapes left untouched: up to 5 characters with no point, up to 6 characters
                // ending in a point, or a point after at most 5 leading characters followed by 1
                // or 2 decimals.
                boolean overLimit = true;
                String newText = s.toString();

                int index = newText.indexOf(".");
                boolean isDouble = index > -1 && !newText.endsWith(".");
                if (isDouble) {
                    int rightIegit = newText.length() - index - 1;
                    if (rightIegit < 3 && index < 6) {
                        overLimit = false;
                    }
                } else if (!newText.endsWith(".")) {
                    if (newText.length() < 6) {
                        overLimit = false;
                    }
                } else {
                    if (newText.length() < 7) {
                        overLimit = false;
                    }
                }

                // Worked examples: "123456" becomes "12345", "123456." becomes "12345.", "12.345"
                // becomes "12.34", and "123456.7" keeps its decimals while the integer part is cut
                // to give "12345.7".
                if (overLimit) {
                    if (isDouble) {
                        if (index >= 6) {
                            final String[] s1 = newText.split("\\.");
                            newText = s1[0].substring(0, 5) + "." + s1[1];
                        } else {
                            newText = newText.substring(0, newText.length() - 1);
                        }
                    } else if (!newText.endsWith(".")) {
                        newText = newText.substring(0, newText.length() - 1);
                    } else {
                        newText = newText.substring(0, newText.length() - 2) + ".";
                    }

                    // setText moves the cursor, so the old position is saved first and then
                    // clamped to the shorter text. setText also fires this watcher again, which
                    // validates the trimmed value.
                    final int selectionStart = moneyEdit.getSelectionStart();
                    moneyEdit.setText(newText);
                    final int min = Math.min(selectionStart, newText.length());
                    moneyEdit.setSelection(min);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "afterTextChanged:: e->" + e.getMessage());
            }
        }
    };

    public final void showWarning(final String warningTxt) {
        warningText.setVisibility(View.VISIBLE);
        warningText.setText(warningTxt);
    }

    public final void hideWarning() {
        // INVISIBLE rather than GONE keeps the warning's space in the layout, so the form does not
        // shift.
        warningText.setVisibility(View.INVISIBLE);
    }

    /**
     * Caps a field at mMaxLength UTF-16 chars and truncates longer input instead of rejecting it
     * whole.
     */
    public static class MaxLengthInputFilter implements InputFilter {
        public final int mMaxLength;

        public MaxLengthInputFilter(int maxLength) {
            mMaxLength = maxLength;
        }

        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // This is the room left once the replaced range is removed. Example with a limit of
            // 25: dest holds 24 chars, nothing is selected and 3 chars are pasted, giving keep =
            // 1, so only the first pasted char is kept. At 0 or less the input is rejected with a
            // toast; returning null accepts the input unchanged.
            int keep = mMaxLength - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                Utils.showErrorToastRes(R.string.number_reached_limit);
                return "";
            } else if (keep >= end - start) {
                return null;
            }
            keep += start;
            // Backs off one char when the cut would split a surrogate pair, and drops the input
            // entirely if nothing else remains.
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }

    }

    @Override
    public boolean onBackPressed() {
        // LuckyMoneySend.finish cancels closing when this returns false, so the presenter's state
        // decides whether the screen may close.
        return getPresenter().isEnabled();
    }

    @Override
    public void alert(String message) {
        DialogLogic.getInstance().showAlertDialog(
                getActivity(),
                R.string.title_dialog_title,
                message,
                R.string.button_confirm,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean leftLogic() {
                        // leftLogic closes the host activity if it is still attached; rightLogic
                        // only returns true.
                        final Activity activity = getActivity();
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
    public void startWaitingSendSuccessNotify() {
        // Schedules message 2 with a 15000 delay through sendDelayedMessage. callback turns it
        // into presenter.onPayNoNotify unless stopWaitingSendSuccessNotify removes it first.
        sendDelayedMessage(2, 15000L, this);
    }

    @Override
    public void stopWaitingSendSuccessNotify() {
        removeMessages(2);
    }

    @Override
    public void callback(Message msg) {
        LogUtil.i("TEST_TMP", "callback: " + msg.what);
        switch (msg.what) {
            case 2:
                getPresenter().onPayNoNotify();
                break;
        }
    }

    @Override
    public void checkFling(int action) {
        // Only action 4 closes the host activity; other values are ignored.
        if (action == 4) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

}

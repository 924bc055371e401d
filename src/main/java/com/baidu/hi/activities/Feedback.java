/*
 * Collects feedback text of up to 100 characters and shows how many remain, turning the count red
 * at zero. Submitting first checks for a network connection, then rejects text that is blank after
 * trimming, and passes the untrimmed text to a FeedbackSubmitTask. The back button hides the
 * keyboard before closing.
 */
package com.baidu.hi.activities;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.StatisticsUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.NaviBar;

public class Feedback extends BaseActivity {
    /**
     * tag
     */
    private static final String TAG = "FeedBack";

    /**
     * 条目字符限制
     */
    private static final int MAX_CHAR_COUNT = 100;

    EditText feedbackEdit = null;
    private NaviBar naviBar = null;

    TextView countTextView = null;

    @Override
    protected void onResume() {
        super.onResume();
        StatisticsUtil.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback;

    }

    @Override
    protected void initView(Context context) {
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        naviBar = (NaviBar) findViewById(R.id.navibar);
        countTextView = (TextView) findViewById(R.id.feedback_count_txt);

    }

    @Override
    protected void initParam(Context context) {
        // The counter starts at the full allowance. LengthFilter blocks input past 100 characters,
        // so the remaining count bottoms out at 0.
        countTextView.setText(Integer.toString(MAX_CHAR_COUNT));
        feedbackEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_CHAR_COUNT) });

    }

    @Override
    protected Handler initHandler() {
        // Returns null; this screen handles no messages.
        return null;

    }

    @Override
    protected void initListener(Context context) {
        naviBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard first so it does not stay open after the screen closes.
                InputMethodManager manager = (InputMethodManager) Feedback.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), 0);
                finish();
            }
        });

        // 提交
        naviBar.setForwardListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before content. Offline input, even blank, gets only the
                // connection message. Online, "   " trims to length 0 and gets the empty-feedback
                // message.
                boolean isConnected = NetworkUtil2.isConnected();
                if (!isConnected) {
                    Utils.showMessage(R.string.connect_canot);
                } else {
                    FeedbackSubmitTask task = new FeedbackSubmitTask(Feedback.this);
                    String input = feedbackEdit.getText().toString();
                    if (input.trim().length() == 0) {
                        Utils.showMessage(R.string.feedback_empty);
                    } else {
                        LogUtil.e(TAG, "a" + input.length());
                        // The untrimmed input is submitted, so leading and trailing spaces are
                        // sent.
                        task.execute(input);
                    }
                }
            }
        });

        // 反馈信息文本框监听，用于实时更新计数
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 计数
                int num = MAX_CHAR_COUNT - s.length();
                // For example, 37 characters typed leave 63; at 100 characters num is 0 and the
                // count turns red.
                countTextView.setText(String.valueOf(num));
                // 达到最大长度变红
                if (num == 0) {
                    countTextView.setTextColor(getResources().getColor(R.color.color_red_normal));
                } else {
                    countTextView.setTextColor(getResources().getColor(R.color.txt_c_3));
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Routes every touch through the base class's dispatchTouchProcess and returns its result.
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int direction) {
        // Only a right fling closes the screen.
        if (direction == GESTURE_FLING_RIGHT) {
            // Only a right fling closes the screen.
            finish();
        }
    }

    /**
     * 清空当前的反馈文本输入区
     */
    public void clearText(View view) {
        // Setting empty text fires afterTextChanged, which resets the count to 100 and its normal
        // color.
        feedbackEdit.setText("");
    }

}

/*
 * Wraps an inflated layout holding an EditText, a count label and a clear icon, and keeps the
 * label showing how many characters may still be typed. The constructor registers a TextWatcher so
 * every edit calls showRemaining with the new length, then reads XML attributes in
 * applyAttributes. setLimitNum both stores the limit and installs a LengthFilter, so the shown
 * count and the hard cap stay in step. Tapping the clear icon empties the field, which fires the
 * watcher again and refreshes the count.
 */
package com.baidu.hi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Edit text with a remaining-character counter and a clear button.
 */
public class HiEditText extends FrameLayout implements View.OnClickListener {

    public final EditText editText;
    public final TextView countView;
    /**
     * Maximum character count; it is 0 until applyAttributes runs, which sets it from XML with a
     * default of 20.
     */
    public int limitNum = 0;

    public HiEditText(Context context) {
        this(context, null);
    }

    public HiEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiEditText(Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mSelfView = inflater.inflate(com.baidu.hi.R.layout.widget_superedittext, this);
        editText = mSelfView.findViewById(com.baidu.hi.R.id.superedittext_text);
        countView = mSelfView.findViewById(com.baidu.hi.R.id.superedittext_count);
        ImageView clearAll = mSelfView.findViewById(com.baidu.hi.R.id.superedittext_clearall);
        clearAll.setOnClickListener(this);

        // Registered before applyAttributes, so text set from the XML text attribute also passes
        // through showRemaining.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                showRemaining(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, com.baidu.hi.R.styleable.HiEditText);
        // Indices are positions in the HiEditText styleable array: 4 hint, 3 text, 2 hint color, 1
        // text color, 0 text size, 5 limit.
        CharSequence hint = a.getText(4);
        CharSequence text = a.getText(3);

        ColorStateList hintTextColor = a.getColorStateList(2);
        ColorStateList textColor = a.getColorStateList(1);

        int textSize = a.getDimensionPixelSize(0, 0);
        // Defaults to 20 when the attribute is absent; a negative value skips setLimitNum and
        // leaves limitNum at 0.
        int limitNum = a.getInt(5, 20);

        if (hint != null) {
            setHint(hint);
        }
        if (text != null) {
            setText(text);
        }

        if (hintTextColor != null) {
            editText.setHintTextColor(hintTextColor);
        }
        if (textColor != null) {
            editText.setTextColor(textColor);
        }
        if (textSize != 0) {
            // getDimensionPixelSize already returned pixels, so COMPLEX_UNIT_PX keeps the size
            // from being scaled a second time.
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (limitNum >= 0) {
            this.setLimitNum(limitNum);
        }
        a.recycle();
    }

    private void setHint(CharSequence hint) {
        this.editText.setHint(hint);
    }

    private void setText(CharSequence text) {
        this.editText.setText(text);
    }

    private void setLimitNum(int limitNum) {
        this.limitNum = limitNum;
        // Recomputed here because text set earlier from XML was counted while limitNum was still
        // 0.
        showRemaining(editText.length());
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.limitNum) });
    }

    @SuppressLint("SetTextI18n")
    private void showRemaining(int length) {
        int count = limitNum - length;
        // Clamped so text longer than the limit shows 0 rather than a negative count; 25
        // characters against a limit of 20 would otherwise show -5.
        count = Math.max(count, 0);
        countView.setText(count + "");
        // Red once no characters remain, another resource color otherwise.
        if (count == 0) {
            countView.setTextColor(getResources().getColor(R.color.color_red_normal, null));
        } else {
            countView.setTextColor(getResources().getColor(R.color.sys_msg_content_bg, null));
        }
    }

    public EditText getEditText() {
        return this.editText;
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    @Override
    public void onClick(View view) {
        // Setting empty text fires afterTextChanged, so the label resets to the full limit.
        this.editText.setText("");
    }
}

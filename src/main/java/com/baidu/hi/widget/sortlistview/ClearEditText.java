/*
 * Adds a tap-to-clear icon to an EditText: the right compound drawable is kept as the icon and
 * shown only while the field has focus and holds text. Focus changes and text changes both call
 * the same visibility method, which swaps only the right drawable and keeps the other three. A
 * finger lifted near the right edge empties the text, which in turn hides the icon through the
 * text listener.
 */
package com.baidu.hi.widget.sortlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.baidu.hi.R;

/**
 * 带清除按钮的EditText
 */

public class ClearEditText extends AppCompatEditText implements TextWatcher,OnFocusChangeListener{

    /**清除按钮图标*/
    private Drawable clearIcon;
    
    /**
     * 构造器一
     * 
     * @param context
     * @param attrs
     */
    public ClearEditText(Context context, AttributeSet attrs) {  
        this(context, attrs, android.R.attr.editTextStyle);  
    }
    
    /**
     * 构造器二
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init();  
    }
    
    /**
     * 初始化
     */
    private void init(){
        // Index 2 is the right drawable from the layout; when none is set, the bundled clear icon
        // is used. Bounds are set because setCompoundDrawables draws with whatever bounds the
        // drawable already has.
        clearIcon = getCompoundDrawables()[2];
        if(clearIcon == null){
            clearIcon = getResources().getDrawable(R.drawable.sapi_icon_clear_input);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认设置隐藏图标
        setClearIconVisible(false);
        //设置焦点改变监听器
        setOnFocusChangeListener(this);
        //设置输入监听器
        addTextChangedListener(this);
    }

    /**
     * 触屏感应事件监听
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
        // The check uses the drawable currently shown, so taps do nothing while the icon is
        // hidden. Only ACTION_UP counts, and it clears when X lies within clearIcon's width plus
        // 20 of the right edge; clearing fires onTextChanged with empty text, which hides the
        // icon.
        if (getCompoundDrawables()[2] != null) {
        	
        	if(event.getAction() == MotionEvent.ACTION_UP){
        		boolean isInnerWidth = event.getX() > getWidth() - 20 - clearIcon.getIntrinsicWidth(); 
        		boolean isInnerHeight = event.getX() < getWidth();
                boolean isInnerEdit = isInnerWidth && isInnerHeight;
        		if(isInnerEdit){
        			setText("");
        		}
        	}
        }
        return super.onTouchEvent(event);
    }

    /**
     * 焦点监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置清除按钮的可视性
     * 
     * @param visible
     */
    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;  
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], right, getCompoundDrawables()[3]);  
    }

    /**
     * 输入检测
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Hides the icon as soon as the text becomes empty, including after a tap clears it.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}

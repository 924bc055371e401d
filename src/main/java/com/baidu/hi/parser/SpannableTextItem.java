/*
 * Text item that carries a Spannable with one clickable range, which opens a link through
 * SyriBexHub when tapped. getSpannable returns null until setSpannable has been called.
 */
package com.baidu.hi.parser;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.baidu.hi.dc.R;
import com.baidu.hi.logic.SyriBexHub;

public class SpannableTextItem extends TextItem {
    private static final long serialVersionUID = 6575043741295338045L;
    /**
     * Transient, so it is not serialized and reads back as null until setSpannable runs again.
     */
    private transient Spannable mSpannable;
    public String mUrl;

    public SpannableTextItem() {
        super();
    }

    /**
     * 设置可点击
     *
     * @param text  文本内容
     * @param start 可点击区域起点
     * @param end   可点击区域终点
     * @param url   点击后打开的地址
     */
    public void setSpannable(String text, int start, int end, String url) {
        mUrl = url;
        mSpannable = new SpannableString(text);
        // start and end index into text. SpannableString.setSpan throws if either falls outside
        // the text or if end comes before start.
        mSpannable.setSpan(new ClickableSpan() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link colour comes from the C_7 colour resource, and the underline is
                // switched off.
                ds.setColor(SyriBexHub.getInstance().getColor(R.color.C_7));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // mUrl is read at click time, so assigning the public field later changes where
                // the click goes.
                SyriBexHub.getInstance().openLink(widget.getContext(), mUrl);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    public Spannable getSpannable() {
        return this.mSpannable;
    }
}

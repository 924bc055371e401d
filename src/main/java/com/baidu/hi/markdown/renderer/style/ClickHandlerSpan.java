/*
 * Subclasses supply onSpanClick, which is separate from ClickableSpan's own onClick.
 */
package com.baidu.hi.markdown.renderer.style;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 由文本的触摸处理回调onSpanClick的可点击span
 */
public abstract class ClickHandlerSpan extends ClickableSpan {

    public abstract void onSpanClick(View widget);
}

/*
 * Behaves as LinkSpan in every respect; its class only marks what kind of link it is.
 */
package com.baidu.hi.markdown.renderer.style;

/**
 * 信息流（轻应用）链接
 */
public class LAppSpan extends LinkSpan {

    public LAppSpan(String url, int color) {
        super(url, color);
    }

    /** 复制链接和颜色，供替换点击行为时使用 */
    public LAppSpan(LAppSpan other) {
        super(other.getURL(), other.color);
    }
}

package chat.card.view;

import android.text.style.ReplacementSpan;

/**
 * 特殊 span 的基类.
 */
public abstract class FlaggedReplacementSpan extends ReplacementSpan {

    /**
     * 标记位, 子类据此决定是否跳过绘制.
     */
    public boolean needToRemove;

    /**
     * 获取标记位.
     */
    public boolean getFlag() {
        return needToRemove;
    }

    /**
     * 设置 flag 的函数.
     */
    public void setFlag(final boolean needToRemove) {
        // When set, subclasses skip drawing; RoundRectTagSpan also reports zero width.
        this.needToRemove = needToRemove;
    }
}

/*
 * Converts markdown block beans into one styled SpannableStringBuilder. renderDocument builds a
 * span renderer for the pixel text size, joins the blocks with newlines and hands each to
 * renderBlock; renderBlock styles the whole block by its own type, then applies each child style
 * over character ranges. applyStyle maps a type name to one SpanRenderer call and optionally wraps
 * the result as a quote. toPlainText gives the unstyled content of the same block list.
 */
package markdown;

import android.text.SpannableStringBuilder;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.markdown.MarkdownAttrBean;
import com.baidu.hi.markdown.MarkdownBlockBean;
import com.baidu.hi.markdown.MarkdownChildBean;
import com.baidu.hi.markdown.renderer.style.MarkdownSpanRenderer;
import com.baidu.hi.markdown.renderer.style.SpanRenderer;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import java.util.List;

/**
 * 该类用来解析 MarkdownBeans， 转换成 SpannableStringBuilder
 */
public class MarkdownRenderer {
    /**
     * Lazily creates the shared instance with double-checked locking on the volatile INSTANCE.
     */
    public static MarkdownRenderer getInstance() {
        if (INSTANCE == null) {
            synchronized (MarkdownRenderer.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MarkdownRenderer();
                }
            }
        }

        return INSTANCE;
    }

    public static volatile MarkdownRenderer INSTANCE;

    /**
     * @param type       样式名，同MarkdownAttrBean的Type字段
     * @param attrBean   属性
     * @param target     目标字符串
     * @param start      起始位置
     * @param end        终止位置
     * @param isSubBlock 是否为非首个块
     * @param renderer   样式渲染器
     * @return 新的SpannableStringBuilder
     */
    @NonNull
    public static SpannableStringBuilder applyStyle(String type,
                                                    @Nullable MarkdownAttrBean attrBean,
                                                    CharSequence target, int start, int end,
                                                    boolean isSubBlock,
                                                    SpanRenderer renderer) {

        // Empty, reversed, negative or past-the-end ranges and a null type all return the target
        // unstyled instead of calling the renderer.
        if (start >= end) {
            return SpannableStringBuilder.valueOf(target);
        }

        if (start < 0 || (target != null && end > target.length())) {
            return SpannableStringBuilder.valueOf(target);
        }

        if (type == null) {
            return SpannableStringBuilder.valueOf(target);
        }


        SpannableStringBuilder renderResult;
        switch (type) {
            case "STRONG":
                // 加粗
                renderResult = renderer.renderBold(target, start, end);
                break;
            case "H1":
                renderResult = renderer.renderH1(target, start, end, isSubBlock);
                break;
            case "H2":
                renderResult = renderer.renderH2(target, start, end, isSubBlock);
                break;
            case "H3":
                renderResult = renderer.renderH3(target, start, end, isSubBlock);
                break;
            case "H4":
                renderResult = renderer.renderH4(target, start, end, isSubBlock);
                break;
            case "H5":
                renderResult = renderer.renderH5(target, start, end, isSubBlock);
                break;
            case "H6":
                renderResult = renderer.renderH6(target, start, end, isSubBlock);
                break;
            case "FONT":
            case "FONT_CLR":
                // Both colour types share one renderer call; without attributes the colour passed
                // is "".
                renderResult = renderer.renderColor(target, attrBean != null ? attrBean.getColor() : "", start, end);
                break;
            case "EM":
                renderResult = renderer.renderEmphasis(target, start, end);
                break;
            case "LINK":
                // The linked text itself is passed as the link value, with a fixed "hint" label.
                renderResult = renderer.renderLink(target, target != null ? target.subSequence(start, end).toString() : "", "hint", start, end);
                break;
            case "L_EVENT":
                renderResult = renderer.renderEventLink(target, attrBean != null ? attrBean.getUrl() : "", start, end);
                break;
            case "LI":
                // LI and UL both render as plain with 1, while OL renders as a bullet; P and FCODE
                // both render as paragraphs.
                renderResult = renderer.renderPlain(target, 1, start, end);
                break;
            case "P":
                renderResult = renderer.renderParagraph(target, start, end);
                break;
            case "L_PANEL":
                // Unlike L_EVENT, which uses the attribute URL, this type uses the mobile URL.
                renderResult = renderer.renderEventLink(target, attrBean != null ? attrBean.getMobileUrl() : "", start, end);
                break;
            case "FCODE":
                renderResult = renderer.renderParagraph(target, start, end);
                break;
            case "UL":
                renderResult = renderer.renderPlain(target, 1, start, end);
                break;
            case "OL":
                renderResult = renderer.renderBullet(target, 1, 1, start, end);
                break;
            case "L_INFOPIPELINE":
                renderResult = renderer.renderInfoLink(target, attrBean != null ? attrBean.getUrl() : "", start, end);
                break;
            case "QUOTE":
                renderResult = renderer.renderBlockQuote(target, start, end);
                break;
            case "CODE":
                renderResult = renderer.renderInlineCode(target, start, end);
                break;
            default:
                renderResult = SpannableStringBuilder.valueOf(target);
                break;
        }

        // An in-quote attribute wraps the already styled result, over its full length, in
        // block-quote styling.
        if (attrBean != null) {
            if (attrBean.isInquote()) {
                renderResult = renderer.renderBlockQuote(renderResult, 0, renderResult.length());
            }
        }

        return renderResult;
    }

    @NonNull
    public String toPlainText(@Nullable List<MarkdownBlockBean> contents) {
        // Concatenates block contents with no separator, unlike renderDocument which puts a
        // newline between blocks.
        if (contents == null) {
            return "";
        }

        StringBuilder textResult = new StringBuilder();
        for (MarkdownBlockBean contentBean : contents) {
            if (contentBean != null) {
                textResult.append(contentBean.getContent());
            }
        }

        return textResult.toString();
    }

    public SpannableStringBuilder renderBlock(MarkdownBlockBean blockBean, SpanRenderer renderer, boolean isFirst) {
        LogUtil.w("MD_RENDER_TRACE", "renderMarkdownBlock() " + blockBean.toString());
        // 主样式
        SpannableStringBuilder result = applyStyle(blockBean.getType(), blockBean.getAttrs(), blockBean.getContent(), 0, blockBean.getContent().length(), !isFirst, renderer);
        // 子样式
        if (blockBean.getChildren() != null) {
            for (MarkdownChildBean childBean : blockBean.getChildren()) {
                if (childBean == null || childBean.getPos() == null) {
                    continue;
                }
                // Positions come in start/end pairs: [0,4,10,12] styles 0–4 and 10–12, and an
                // unpaired last value, as in [0,4,7], is skipped.
                for (int pos = 0; pos + 1 < childBean.getPos().size(); pos += 2) {
                    // The return value is discarded, so a child style reaches result only through
                    // changes the renderer makes to the builder it is given.
                    applyStyle(childBean.getType(), childBean.getAttrs(), result, childBean.getPos().get(pos), childBean.getPos().get(pos + 1), false, renderer);
                }

            }
        }

        return result;
    }

    @NonNull
    public SpannableStringBuilder renderDocument(@Nullable List<MarkdownBlockBean> markdownBlocks, @Dimension(unit = Dimension.DP) float textSize) {
        SpannableStringBuilder result = new SpannableStringBuilder();

        if (markdownBlocks != null) {
            // 将dp下的字号转换为px值
            SpanRenderer spanRenderer = new MarkdownSpanRenderer(
                    Utils.dpToPx(textSize));

            // A single renderer built from the pixel size is shared by all blocks of this call.
            for (int i = 0; i < markdownBlocks.size(); i++) {
                MarkdownBlockBean markdownBlock = markdownBlocks.get(i);
                if (markdownBlock != null) {
                    // The newline depends on the index, not on output so far: if block 0 is null,
                    // block 1 still gets a leading newline and is rendered as a sub-block.
                    if (i > 0) {
                        //除第一项外，在每个item前加一个\n
                        result.append('\n');
                    }
                    result.append(renderBlock(markdownBlock, spanRenderer, i == 0));
                }
            }
        }

        return result;
    }
}

/*
 * Constants for a Markdown parser and renderer: index values from -1 to 2, two trace log tags,
 * string codes for block and inline style types, and two marker annotations. The class is final
 * and holds only static values.
 */
package com.baidu.hi.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Markdown常量.
 */
public final class MarkdownConstant {

    /**
     * 代码索引类型.
     */
    public static final int INDEX_NONE = -1;
    /**
     * INDEX_NONE is -1, one below INDEX_FIRST, so it can't be mistaken for a valid zero-based
     * index.
     */
    public static final int INDEX_FIRST = 0;
    public static final int INDEX_SECOND = 1;
    public static final int INDEX_THIRD = 2;

    /**
     * 解析与渲染的跟踪日志TAG.
     */
    public static final String PARSER_TRACE_TAG = "MD_PARSER_TRACE";
    /**
     * The parser and renderer trace tags are distinct strings, so their logs can be filtered
     * apart.
     */
    public static final String RENDER_TRACE_TAG = "MD_RENDER_TRACE";

    /**
     * 段落与段落样式类型.
     */
    public static final String HEADER1 = "H1";
    public static final String HEADER2 = "H2";
    public static final String HEADER3 = "H3";
    public static final String HEADER4 = "H4";
    public static final String HEADER5 = "H5";
    public static final String HEADER6 = "H6";
    public static final String PARAGRAPH = "P";
    public static final String QUOTE = "QUOTE";
    /**
     * Unlike the other codes this value is lowercase, so a case-sensitive comparison never matches
     * it against QUOTE.
     */
    public static final String IN_QUOTE = "inquote";
    public static final String LIST_ITEM = "LI";
    public static final String UNORDERED_LIST = "UL";
    public static final String ORDERED_LIST = "OL";

    /**
     * 行内文本样式类型.
     */
    public static final String EMPHASIS = "EM";
    public static final String STRONG = "STRONG";
    public static final String LINK = "LINK";
    public static final String FONT_COLOR = "FONT_CLR";
    public static final String FONT = "FONT";
    public static final String CODE = "CODE";
    public static final String FORMAT_CODE = "FCODE";
    public static final String EVENT_LABEL = "L_EVENT";
    public static final String PANEL_LABEL = "L_PANEL";
    public static final String INFO_PIPELINE_LABEL = "L_INFOPIPELINE";
    public static final String IMAGE = "IMG";
    public static final String OTHER = "OTHER";

    /**
     * Source retention means the compiler drops this annotation; it has no members and no effect
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleType {
    }

    /**
     * Also source-retained and memberless, like StyleType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CodeIndexType {
    }


}

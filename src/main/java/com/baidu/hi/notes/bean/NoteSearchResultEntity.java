package com.baidu.hi.notes.bean;

import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief Note 搜索结果
 */
public class NoteSearchResultEntity implements Serializable {

    /**
     * 笔记
     */
    private NoteDetailsEntity mNoteDetailsEntity;

    private String mContent;

    private SpannableStringBuilder mContentSpannableStringBuilder;

    private SpannableStringBuilder mTitleSpannableStringBuilder;


    /**
     * 标题部分匹配
     */
    private final List<MatchedSpan> mTitleMatchedSpans = new ArrayList<>();

    /**
     * 富文本内容匹配
     */
    private final List<MatchedSpan> mContentMatchedSpans = new ArrayList<>();

    /**
     * 获取文本内容
     *
     * @return 文本内容
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 富文本内容部分匹配
     *
     * @return 富文本内容部分匹配 list
     */
    public List<MatchedSpan> getContentMatchedSpans() {
        // Returns the live list, not a copy, so adding to it changes this result.
        return mContentMatchedSpans;
    }

    /**
     * 获取 note info
     *
     * @return note info
     */
    public NoteDetailsEntity getNoteDetailsEntity() {
        return mNoteDetailsEntity;
    }

    /**
     * 标题部分匹配
     *
     * @return 标题部分匹配 list
     */
    public List<MatchedSpan> getTitleMatchedSpans() {
        // Returns the live list, not a copy, so adding to it changes this result.
        return mTitleMatchedSpans;
    }

    /**
     * 获取内容匹配 spannableString
     *
     * @return 内容匹配 spannableString
     */
    public SpannableStringBuilder getmContentSpannableStringBuilder() {
        return mContentSpannableStringBuilder;
    }

    /**
     * 获取标题匹配 spannableString
     *
     * @return 标题匹配 spannableString
     */
    public SpannableStringBuilder getmTitleSpannableStringBuilder() {
        return mTitleSpannableStringBuilder;
    }

    /**
     * 设置 Note 搜索结果内容
     *
     * @param content Note 搜索结果内容
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 设置 NoteDetails entity
     *
     * @param noteDetailsEntity NoteDetails entity
     */
    public void setNoteDetailsEntity(NoteDetailsEntity noteDetailsEntity) {
        this.mNoteDetailsEntity = noteDetailsEntity;
    }

    /**
     * 设置 内容匹配 SpannableString
     *
     * @param contentSpannableStringBuilder 内容匹配 SpannableString
     */
    public void setmContentSpannableStringBuilder(SpannableStringBuilder contentSpannableStringBuilder) {
        mContentSpannableStringBuilder = contentSpannableStringBuilder;
    }

    /**
     * 设置 标题匹配 SpannableString
     *
     * @param titleSpannableStringBuilder 标题匹配 SpannableString
     */
    public void setmTitleSpannableStringBuilder(SpannableStringBuilder titleSpannableStringBuilder) {
        mTitleSpannableStringBuilder = titleSpannableStringBuilder;
    }

    /**
     * MatchedSpan
     */
    public static class MatchedSpan {

        public int start;

        public int end;

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setEnd(int mEnd) {
            this.end = mEnd;
        }

        public void setStart(int mStart) {
            this.start = mStart;
        }


        @Override
        public String toString() {
            // The labels say mStart and mEnd, but they print the fields start and end.
            return "MatchedSpan{"
                    + "mStart=" + start
                    + ", mEnd=" + end
                    + '}';
        }
    }

}

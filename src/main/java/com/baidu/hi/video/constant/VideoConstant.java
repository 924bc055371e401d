package com.baidu.hi.video.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频会议相关常量
 */
public final class VideoConstant {

    /** 纪要中的点赞标签 */
    public static final int RECORD_TAG_LIKE = 1;
    /** 纪要中的标记标签 */
    public static final int RECORD_TAG_FLAG = 2;

    /**
     * 纪要标签类型：1 点赞，2 标记
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({RECORD_TAG_LIKE, RECORD_TAG_FLAG})
    public @interface RecordTagType {
    }

    private VideoConstant() {
    }
}

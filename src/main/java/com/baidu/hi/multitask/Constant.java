/*
 * Shared constants for the multitask code: the task type codes that TaskItem.getTaskType is
 * compared with, the task cap enforced when a task is added, the bundle key that carries a task's
 * creation time, and the file extension strings. The two annotation types restrict int and String
 * parameters to these values at compile time only, since their retention is SOURCE.
 */
package com.baidu.hi.multitask;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 常量列表
 */
public final class Constant {

    /**
     * Evaluates to 600; nothing in this class gives its unit.
     */
    public static final long DEFAULT_TIMEOUT = 10 * 60;

    /**
     * 任务进入时间的key
     */
    public static final String KEY_TASK_TIME_ID = "key_task_time_id";

    /**
     * Lint-only marker: parameters annotated with it should take one of the four task type codes
     * below.
     */
    @IntDef({TASK_TYPE_URL, TASK_TYPE_HIAPP, TASK_TYPE_EAPP, TASK_TYPE_FILE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiTaskType {
    }

    /**
     * 最大任务数量
     */
    public static final int MAX_TASK_COUNT = 6;

    /**
     * 任务类型：url
     */
    public static final int TASK_TYPE_URL = 1;
    /**
     * 任务类型：hi应用
     */
    public static final int TASK_TYPE_HIAPP = 2;
    /**
     * 任务类型：eapp应用
     */
    public static final int TASK_TYPE_EAPP = 3;
    /**
     * 任务类型：文件
     */
    public static final int TASK_TYPE_FILE = 4;

    /**
     * 文件类型PPT
     */
    public static final String FILE_EXT_PPT = "ppt";
    /**
     * 文件类型PPTX
     */
    public static final String FILE_EXT_PPTX = "pptx";
    /**
     * 文件类型DOC
     */
    public static final String FILE_EXT_DOC = "doc";
    /**
     * 文件类型DOCX
     */
    public static final String FILE_EXT_DOCX = "docx";
    /**
     * 文件类型XLS
     */
    public static final String FILE_EXT_XLS = "xls";
    /**
     * 文件类型XLSX
     */
    public static final String FILE_EXT_XLSX = "xlsx";
    /**
     * 文件类型PDF
     */
    public static final String FILE_EXT_PDF = "pdf";
    /**
     * 文件类型TXT
     */
    public static final String FILE_EXT_TXT = "txt";
    /**
     * 文件类型JPG
     */
    public static final String FILE_EXT_JPG = "jpg";
    /**
     * 文件类型JPEG
     */
    public static final String FILE_EXT_JPEG = "jpeg";
    /**
     * 文件类型PNG
     */
    public static final String FILE_EXT_PNG = "png";

    /**
     * Lists all eleven extensions; a new FILE_EXT_ constant stays outside this check unless it is
     * also added here.
     */
    @StringDef({FILE_EXT_PPT, FILE_EXT_PPTX, FILE_EXT_DOC, FILE_EXT_DOCX, FILE_EXT_XLS,
            FILE_EXT_XLSX, FILE_EXT_PDF, FILE_EXT_TXT, FILE_EXT_JPG, FILE_EXT_JPEG, FILE_EXT_PNG})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MultiTaskFileType {
    }
}

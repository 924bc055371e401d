/*
 * Numeric codes for join errors, anchor stop codes, create errors and report types used in
 * live-session reports, plus three member-less marker annotations. Join and create codes share the
 * values 10, 11, 12 and 111, so a code alone does not say which group it belongs to; the report's
 * context must decide.
 */
package com.baidu.hi.videolive.report;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Live session error code related constants for reporting
 */
public interface LiveReportConstant {
    int JOIN_ERROR_10 = 10;
    int JOIN_ERROR_11 = 11;
    int JOIN_ERROR_12 = 12;
    int JOIN_ERROR_101 = 101;
    int JOIN_ERROR_111 = 111;

    int STOP_CODE_150 = 150;
    int STOP_CODE_182 = 182;
    int STOP_CODE_NONE = 0;
    int STOP_CODE_180 = 180;
    int STOP_CODE_181 = 181;

    /**
     * These values repeat the join error values above, so the same number can appear in both
     * groups.
     */
    int CREATE_ERROR_111 = 111;
    int CREATE_ERROR_10 = 10;
    int CREATE_ERROR_11 = 11;
    int CREATE_ERROR_12 = 12;
    int CREATE_ERROR_151 = 151;
    int CREATE_ERROR_153 = 153;

    int REPORT_TYPE_NONE = 0;
    int REPORT_TYPE_ONE = 1;
    int REPORT_TYPE_TWO = 2;
    int REPORT_TYPE_THREE = 3;
    int REPORT_TYPE_FOUR = 4;
    int REPORT_TYPE_FIVE = 5;

    /**
     * SOURCE retention means the compiler discards these annotations, so they only mark intent in
     * the source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface JoinErrorCode {}

    @Retention(RetentionPolicy.SOURCE)
    @interface StreamerStopCode {}

    @Retention(RetentionPolicy.SOURCE)
    @interface CreateErrorCode {}
}

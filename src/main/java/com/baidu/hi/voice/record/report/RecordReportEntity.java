/*
 * Holds four integer fields for a recording report (entry, opt, optParam and extOpt), each
 * starting at UNSET (-1) and set through plain setters that do no checks. The marker annotations
 * declare no members and carry no @IntDef, so they label which constants belong to which field
 * without restricting the values stored.
 */
package com.baidu.hi.voice.record.report;

public class RecordReportEntity {

    @RecordReportEntry
    public int entry = UNSET;

    @RecordReportOpt
    public int opt = UNSET;

    @RecordReportOptParam
    public int optParam = UNSET;

    @RecordReportExtOpt
    public int extOpt = UNSET;

    /**
     * -1 lies below every constant here, all of which start at 1, so an unset field can be told
     * apart from a real choice.
     */
    public static final int UNSET = -1;

    public static final int ENTRY_MAX = 3;

    public @interface RecordReportEntry {
    }

    public static final int OPT_FIRST = 1;

    public static final int OPT_PARAM_SECOND = 2;

    public static final int OPT_PARAM_MAX = 3;

    public @interface RecordReportOpt {
    }

    public @interface RecordReportOptParam {
    }

    public static final int EXT_OPT_FIRST = 1;

    public static final int EXT_OPT_SECOND = 2;

    /**
     * This equals EXT_OPT_FIRST. The extOpt field still starts at UNSET and never at this default
     * unless a caller sets it.
     */
    public static final int EXT_OPT_DEFAULT = 1;

    public @interface RecordReportExtOpt {
    }

    @RecordReportEntry
    public int getEntry() {
        return entry;
    }

    @RecordReportExtOpt
    public int getExtOpt() {
        return extOpt;
    }

    @RecordReportOpt
    public int getOpt() {
        return opt;
    }

    @RecordReportOptParam
    public int getOptParam() {
        return optParam;
    }

    public void setEntry(@RecordReportEntry int entry) {
        this.entry = entry;
    }

    public void setExtOpt(@RecordReportExtOpt int extOpt) {
        this.extOpt = extOpt;
    }

    public void setOpt(@RecordReportOpt int opt) {
        this.opt = opt;
    }

    public void setOptParam(@RecordReportOptParam int optParam) {
        this.optParam = optParam;
    }
}

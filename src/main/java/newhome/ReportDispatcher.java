package newhome;

import com.baidu.hi.entity.LocalLog;

import app.localreport.LocalLogReporter;

/**
 * Hands the app's event reports to the local log reporter, which stores them and uploads them
 * as the network allows.
 */
public final class ReportDispatcher {

    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private ReportDispatcher() {
    }

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the report and uploads it; a failed upload is tried again later.
     */
    public void dispatch(LocalLog report) {
        LocalLogReporter.getInstance().saveAndReport(report);
    }

    public void report(LocalLog report) {
        dispatch(report);
    }

    /**
     * Uploads the report without storing it, so a failed upload is not tried again.
     */
    public void enqueue(LocalLog report) {
        LocalLogReporter.getInstance().saveAndReportDelayed(report);
    }
}

// Stand-in for com.baidu.searchbox.perfframe.PerfFrame (performance SDK): performance records kept in
// memory; nothing is uploaded.
package com.baidu.searchbox.perfframe;

import java.util.ArrayList;
import java.util.List;

public class PerfFrame {
    private static final List<String> RECORDS = new ArrayList<>();

    private PerfFrame() {
    }

    public void submitPerformanceData(String id, String type, long start, long end, String obj, String method, String action) {
        synchronized (RECORDS) {
            RECORDS.add(id + "|" + type + "|" + (end - start) + "ms|" + obj + "|" + method + "|" + action);
        }
    }

    public static class Builder {
        private boolean staticPerf;
        private boolean pageTrace;
        private boolean mainStackTrace;
        private boolean dynamicPerf;

        public Builder setNeedStaticperf(boolean b) { staticPerf = b; return this; }
        public Builder setNeedPageTrace(boolean b) { pageTrace = b; return this; }
        public Builder setNeedMainStackTrace(boolean b) { mainStackTrace = b; return this; }
        public Builder setNeedDynamicperf(boolean b) { dynamicPerf = b; return this; }
        public PerfFrame create() { return new PerfFrame(); }
    }
}

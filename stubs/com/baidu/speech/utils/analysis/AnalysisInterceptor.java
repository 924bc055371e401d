// Stand-in for com.baidu.speech.utils.analysis.AnalysisInterceptor (speech SDK: usage analysis; nothing is collected).
package com.baidu.speech.utils.analysis;

public class AnalysisInterceptor {
    private static final AnalysisInterceptor INSTANCE = new AnalysisInterceptor();

    public static AnalysisInterceptor getInstance() {
        return INSTANCE;
    }

    public void externInit(android.content.Context context) {
    }
}

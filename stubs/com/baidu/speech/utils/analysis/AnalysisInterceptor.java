// Stand-in for com.baidu.speech.utils.analysis.AnalysisInterceptor (outside SDK).
package com.baidu.speech.utils.analysis;

public class AnalysisInterceptor {
}

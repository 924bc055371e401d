// Stand-in for com.baidu.speech.IStatisticListener (speech SDK: statistics of a recognition).
package com.baidu.speech;

public interface IStatisticListener {
    void onStatistic(String name, String params);
}

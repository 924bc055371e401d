// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.EventObject (crash log system): one
// captured event and its log text.
package com.baidu.searchbox.logsystem.logsys.eventscene;

import com.baidu.searchbox.logsystem.logsys.LogType;

public class EventObject {
    public final LogType mEventType;
    public final String mEventLog;

    public EventObject(LogType type, String log) {
        mEventType = type;
        mEventLog = log == null ? "" : log;
    }
}

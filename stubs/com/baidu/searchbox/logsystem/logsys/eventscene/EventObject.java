// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.EventObject (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene;

public class EventObject {
}

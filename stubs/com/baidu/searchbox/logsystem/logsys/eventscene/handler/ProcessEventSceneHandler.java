// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.ProcessEventSceneHandler (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

public class ProcessEventSceneHandler {
}

// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.DeviceEventSceneHandler (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

public class DeviceEventSceneHandler {
}

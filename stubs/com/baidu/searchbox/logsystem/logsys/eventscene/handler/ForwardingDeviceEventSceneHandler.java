// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.ForwardingDeviceEventSceneHandler (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

public class ForwardingDeviceEventSceneHandler {
}

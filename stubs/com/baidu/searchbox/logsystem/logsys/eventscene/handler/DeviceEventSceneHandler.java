// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.DeviceEventSceneHandler.
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

import com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.DeviceSnapshotType;

public abstract class DeviceEventSceneHandler extends EventSceneHandler<DeviceSnapshotType> {
}

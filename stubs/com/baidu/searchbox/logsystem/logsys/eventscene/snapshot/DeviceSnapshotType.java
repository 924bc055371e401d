// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.DeviceSnapshotType (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene.snapshot;

public class DeviceSnapshotType {
}

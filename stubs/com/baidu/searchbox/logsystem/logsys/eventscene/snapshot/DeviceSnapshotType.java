// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.DeviceSnapshotType.
package com.baidu.searchbox.logsystem.logsys.eventscene.snapshot;

public enum DeviceSnapshotType { DEVICE_LINUX_KERNEL_VERSION, DEVICE_MEMORY_STATUS, DEVICE_STORAGE_STATUS }

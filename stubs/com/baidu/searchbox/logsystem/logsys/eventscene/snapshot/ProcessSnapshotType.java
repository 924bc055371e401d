// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.ProcessSnapshotType (outside SDK).
package com.baidu.searchbox.logsystem.logsys.eventscene.snapshot;

public class ProcessSnapshotType {
}

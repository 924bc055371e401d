// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.ProcessSnapshotType.
package com.baidu.searchbox.logsystem.logsys.eventscene.snapshot;

public enum ProcessSnapshotType { PROCESS_MEMORY_STATUS, PROCESS_THREAD_STACKS, PROCESS_OPEN_FILES }

// Stand-in for com.baidu.searchbox.logsystem.logsys.eventscene.handler.ProcessEventSceneHandler.
package com.baidu.searchbox.logsystem.logsys.eventscene.handler;

import com.baidu.searchbox.logsystem.logsys.eventscene.snapshot.ProcessSnapshotType;

public abstract class ProcessEventSceneHandler extends EventSceneHandler<ProcessSnapshotType> {
}

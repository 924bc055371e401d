// Stand-in for com.baidu.searchbox.logsystem.basic.LogSystemProcessor (crash log system): handles a
// crash file in the log service process with the scene handler and uploaders.
package com.baidu.searchbox.logsystem.basic;

import android.content.Context;

import com.baidu.searchbox.logsystem.basic.upload.BaseUploaderStrategy;
import com.baidu.searchbox.logsystem.logsys.eventscene.EventObject;
import com.baidu.searchbox.logsystem.logsys.eventscene.handler.ForwardingDeviceEventSceneHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogSystemProcessor {
    private final ForwardingDeviceEventSceneHandler sceneHandler;
    private final List<BaseUploaderStrategy> uploaders;

    public LogSystemProcessor(ForwardingDeviceEventSceneHandler sceneHandler, List<BaseUploaderStrategy> uploaders) {
        this.sceneHandler = sceneHandler;
        this.uploaders = new ArrayList<>(uploaders);
    }

    /** Adds the scene snapshot to the crash file and offers it to the uploaders. */
    public void process(Context context, File crashFile, EventObject event) {
        sceneHandler.saveFragmentSnapshot(context, event, crashFile);
        for (BaseUploaderStrategy u : uploaders) {
            if (u.upload(crashFile)) {
                break;
            }
        }
    }
}

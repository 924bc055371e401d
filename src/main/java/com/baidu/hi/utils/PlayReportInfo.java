package com.baidu.hi.utils;

import android.view.View;

import com.baidu.hi.entity.CloudFile;

/**
 * The media file being played from a preview screen: its key, source ("cloud"), type ("music",
 * "movie") and the play button that shows its state.
 */
public class PlayReportInfo {
    public String id;
    public CloudFile cloudFile;
    public String source;
    public String type;
    public View opt;
}

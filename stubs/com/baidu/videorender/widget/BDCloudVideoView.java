// Stand-in for com.baidu.videorender.widget.BDCloudVideoView (outside SDK).
package com.baidu.videorender.widget;

public interface BDCloudVideoView {
}

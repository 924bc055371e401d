// Stand-in for com.baidu.speech.spil.sdk.comm.video.gles.WindowSurface (outside SDK).
package com.baidu.speech.spil.sdk.comm.video.gles;

public class WindowSurface {
}

/*
 * Creates a Flutter texture renderer labelled RemoteRender for remote video.
 */
package app.render;

import app.flutter.rtc.FlutterTextureRenderer;

public class RemoteRenderFactory {

    public static FlutterTextureRenderer createRemoteRender() {
        return new FlutterTextureRenderer("RemoteRender");
    }
}

// Stand-in for io.flutter.embedding.engine.systemchannels.LifecycleChannel of the Flutter
// embedding (not on Maven Central): tells Dart the app's lifecycle state; the last state is kept.
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    private String state = "AppLifecycleState.detached";

    public void appIsInactive() {
        state = "AppLifecycleState.inactive";
    }

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public void appIsPaused() {
        state = "AppLifecycleState.paused";
    }

    public void appIsDetached() {
        state = "AppLifecycleState.detached";
    }

    public String getLastState() {
        return state;
    }
}

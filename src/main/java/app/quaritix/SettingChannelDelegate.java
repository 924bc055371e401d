/*
 * Satisfies ChannelBindings for a Flutter engine; both hooks only log a warning and leave the name
 * and engine untouched.
 */
package app.quaritix;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.utils.LogUtil;

import flutter.bridge.ChannelBindings;

public class SettingChannelDelegate implements ChannelBindings {
    public static final String TAG = "SettingEngineBindingsDelegate";
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Pigeon.HostApi channel;

    @Override
    public void setUpChannel2(@NonNull String name, io.flutter.embedding.engine.FlutterEngine engine) {
        LogUtil.w(TAG, "setUpChannel");
    }
    @Override
    public void removeChannel2(@NonNull String name, io.flutter.embedding.engine.FlutterEngine engine) {
        LogUtil.w(TAG, "removeChannel");
    }
}

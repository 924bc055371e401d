/*
 * Bridges camera pan-tilt-zoom control between a Flutter method channel and the speech SDK's PTZ
 * plugin singleton. Incoming channel calls are decoded in onMethodCall, and their numeric
 * arguments are narrowed to float and forwarded to the plugin. The plugin's onMove callbacks go
 * back over the same channel as an onMove map. The listening flag, set by a setListener call, is
 * shared state that decides whether onMove forwards anything.
 */
package app.jallevan;

import androidx.annotation.NonNull;

import com.baidu.jallevan.utils.ArgUtil;
import com.baidu.jallevan.utils.Logger2;
import com.baidu.speech.spil.sdk.plugin.ptzfilter.PTZEventListener;
import com.baidu.speech.spil.sdk.plugin.ptzfilter.SpeechSpilCameraPTZPlugin;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class JallevanCameraPtzHandler implements PTZEventListener, MethodChannel.MethodCallHandler {
    /**
     * Used both to receive calls, once the constructor registers this handler, and to send onMove
     * events back to Dart.
     */
    public MethodChannel channel;

    public static final String TAG = "[FLUTTER] JalleVanCameraPTZ";

    public io.flutter.view.TextureRegistry.SurfaceTextureEntry eventSink;

    /**
     * Starts false, so onMove only logs until a setListener call with enable true arrives.
     */
    public AtomicBoolean listening = new AtomicBoolean(false);


    public JallevanCameraPtzHandler(MethodChannel channel){
        this.channel = channel;
        // Registering here means calls can reach onMethodCall as soon as construction ends, with
        // no separate setup step.
        this.channel.setMethodCallHandler(this);
    }


    /**
     * No case returns early. Known and unknown method names all reach the single result.success(null) at
     * the end.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Logger2.info(TAG, call.method + call.arguments());

        switch (call.method){
            case "init":{
                // Dart doubles arrive as Double and are narrowed to float for the plugin; each sn
                // arrives as an Integer.
                double p = (Double) ArgUtil.getRequiredArg(call, result, "p");
                double t = (Double) ArgUtil.getRequiredArg(call, result, "t");
                double z = (Double) ArgUtil.getRequiredArg(call, result, "z");
                SpeechSpilCameraPTZPlugin.getInstance().setInitPTZ((float)p, (float)t, (float)z);
                break;
            }
            case "updatePan":{
                double panDiff = (Double) ArgUtil.getRequiredArg(call, result, "panDiff");
                int sn = (Integer) ArgUtil.getRequiredArg(call, result, "sn");
                SpeechSpilCameraPTZPlugin.getInstance().updatePan((float)panDiff, sn);
                break;
            }
            case "updateTilt":{
                double tiltDiff = (Double) ArgUtil.getRequiredArg(call, result, "tiltDiff");
                int sn = (Integer) ArgUtil.getRequiredArg(call, result, "sn");
                SpeechSpilCameraPTZPlugin.getInstance().updateTilt((float)tiltDiff, sn);
                break;
            }
            case "updateZoom":{
                double zoomDiff = (Double) ArgUtil.getRequiredArg(call, result, "zoomDiff");
                int sn = (Integer) ArgUtil.getRequiredArg(call, result, "sn");
                SpeechSpilCameraPTZPlugin.getInstance().updateZoom((float)zoomDiff, sn);
                break;
            }
            case "setPTZFilterEnable":{
                boolean enable = (Boolean) ArgUtil.getRequiredArg(call, result, "enable");
                SpeechSpilCameraPTZPlugin.getInstance().setPTZFilterEnable(enable);
                break;
            }
            case "reset":
                // Unlike the other cases this one has no braces, so sn is scoped to the rest of
                // the switch block; the braced cases above each declare their own sn.
                int sn = (Integer) ArgUtil.getRequiredArg(call, result, "sn");
                SpeechSpilCameraPTZPlugin.getInstance().reset(sn);
                break;
            case "setListener": {
                boolean enable = (Boolean) ArgUtil.getRequiredArg(call, result, "enable");
                // A new flag object replaces the old one rather than being updated; onMove reads
                // whichever instance the field holds when the callback runs.
                listening = new AtomicBoolean(enable);
                break;
            }
            default:
                break;
        }

        result.success(null);

    }

    @Override
    public void onMove(float pan, float tilt, float zoom, boolean isMin, long sn) {
        Logger2.info(TAG,"onMove: " + "pan:" + pan + ",tilt: " + tilt +
                ",zoom:" + zoom + ",deadZone: " + isMin + ",sn" + sn);
        // The log line above is written for every move, even when forwarding is off.
        if(!listening.get()){
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pan", pan);
        data.put("tilt", tilt);
        data.put("zoom", zoom);
        // The plugin's isMin value is exposed to Dart under the key deadZone.
        data.put("deadZone", isMin);
        data.put("sn", sn);
        channel.invokeMethod("onMove", data);
    }

}

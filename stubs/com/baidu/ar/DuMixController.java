// Stand-in for com.baidu.ar.DuMixController (AR SDK). The AR engine is native and not here: setup
// reports failure and an ENGINE_UNAVAILABLE error, no frames are drawn or read back, and no ability
// is active. The device level comes from the device's cores and memory.
package com.baidu.ar;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ar.ability.AbilityType;
import com.baidu.ar.arplay.core.pixel.PixelReadListener;
import com.baidu.ar.arplay.core.pixel.PixelReadParams;
import com.baidu.ar.filter.FilterStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuMixController {
    private final Context context;
    private final DefaultParams params;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Object, Object> filters = new HashMap<>();
    private final List<DuMixOutput> outputs = new ArrayList<>();
    private DuMixCallback callback;
    private DuMixStateListener stateListener;
    private FilterStateListener filterStateListener;
    private boolean paused;

    private DuMixController(Context context, DefaultParams params) {
        this.context = context;
        this.params = params;
    }

    public static DuMixController getInstance(Context context, DefaultParams params) {
        return new DuMixController(context, params);
    }

    public void setStateListener(DuMixStateListener l) { stateListener = l; }
    public void setFilterStateListener(FilterStateListener l) { filterStateListener = l; }

    public void setup(final DuMixInput input, final DuMixOutput output, final DuMixCallback cb) {
        callback = cb;
        if (output != null) {
            outputs.add(output);
        }
        if (cb != null) {
            main.post(() -> {
                cb.onSetup(false, input, output);
                cb.onError(DuMixErrorType.ENGINE_UNAVAILABLE, "AR engine unavailable", "");
            });
        }
    }

    public void addOutput(DuMixOutput o) { outputs.add(o); }
    public void removeOutput(DuMixOutput o) { outputs.remove(o); }
    public void changeOutput(DuMixOutput o) { outputs.clear(); outputs.add(o); }
    public void changeOutputSize(DuMixOutput o, int w, int h) { o.setOutputWidth(w); o.setOutputHeight(h); }
    public void changeOutputSize(int w, int h) { for (DuMixOutput o : outputs) changeOutputSize(o, w, h); }
    public void changeInputSize(SurfaceTexture texture, int w, int h) { }
    public void changePipeLine(int flag) { }

    /**
     * Without the engine no case is ever loaded here: creation is always reported as failed,
     * posted to the main thread, and only after setup has stored a callback, whereas the SDK's
     * engine loads the case from the given path.
     */
    public void loadCase(String path, String caseId) {
        if (callback != null) {
            main.post(() -> callback.onCaseCreate(false, caseId, path));
        }
    }

    public void loadCase(ARType type, String path, String caseId) { loadCase(path, caseId); }
    public void clearCase() { if (callback != null) main.post(callback::onCaseDestroy); }
    public void updateFilterCase(String path) { }
    public void updateFilter(Object key, Object value) { filters.put(key, value); }
    public void clearAllFilter() { filters.clear(); }
    public void resetAllFilter() { filters.clear(); }
    public void startAbility(AbilityType type, Map<String, Object> options) { }
    public void stopAbility(AbilityType type) { }

    /** No ability runs without the engine. */
    public List<String> getActiveAbilities() { return new ArrayList<>(); }

    public void createPixelReader(PixelReadParams p, PixelReadListener l) { }
    public void destroyPixelReader(PixelReadParams p, PixelReadListener l) { }
    public void sendMsg2Lua(HashMap<String, Object> msg) { }
    public void pause() { paused = true; }
    public void resume() { paused = false; }
    public void pauseScene() { paused = true; }
    public void resumeScene() { paused = false; }

    /** A score from the number of cores and the memory, about 1000 per core and per GB. */
    public int getChipScore() {
        return Runtime.getRuntime().availableProcessors() * 1000 + (int) (totalMemory() >> 20);
    }

    /** 0 low, 1 middle, 2 high, from cores and memory. */
    public int getDeviceLevel() {
        long gb = totalMemory() >> 30;
        int cores = Runtime.getRuntime().availableProcessors();
        if (cores >= 8 && gb >= 6) return 2;
        if (cores >= 4 && gb >= 3) return 1;
        return 0;
    }

    private long totalMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(mi);
        }
        return mi.totalMem;
    }

    public void release() {
        outputs.clear();
        if (callback != null) {
            main.post(callback::onRelease);
        }
    }
}

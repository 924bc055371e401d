/*
 * Exposes AR beauty and case controls as a lazily created singleton that forwards each request to
 * a DuMixController living on a private HandlerThread. setArFilterEnable(true) starts that thread,
 * names an adaptor class to the camera filter bridge and registers callbacks; the setup-success
 * callback hands the controller to the work thread, while the release and failure callbacks clear
 * it there. Posted tasks check the controller when they run, so one that runs while none is set
 * does nothing. Every read or write of mWorkHandler sits in a synchronized block on mHandlerLock,
 * and setArFilterEnable(false) drains, quits and forgets the thread.
 */
package com.baidu.speech.spil.sdk.plugin.arfilter;

import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.ar.ARType;
import com.baidu.ar.DuMixController;
import com.baidu.ar.ability.AbilityType;
import com.baidu.ar.filter.FilterParam;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.Logging;
import org.webrtc.camerafilter.CameraFilterManager;
import org.webrtc.camerafilter.CameraFilterPluginBridge;

/**
 *  语音SPIL外部调用的AR option能力核心接口
 */
public class SpeechSpilArPlugin implements JalleVanArPluginAdaptor{
    private static final String TAG = "AR_PluginHelper";

    /** 正常AR滤镜处理 */
    public static final int PIP_TYPE_FRAME_FROM_AR = 0;
    /** 直接渲染不过Ar处理 */
    public static final int PIP_TYPE_FRAME_FROM_CAMERA = 1;
    /**
     * 当前selffilter的处理方式
     */
    private int                       mPipleLineType = PIP_TYPE_FRAME_FROM_CAMERA;

    /** 管线控制类 */
    public DuMixController mDuMixController;
    /**
     * Handler on the ar_work_thread; non-null only between an enabling and a disabling
     * setArFilterEnable call, and posted tasks read and assign mDuMixController on its thread.
     */
    private Handler                   mWorkHandler;
    /**
     * Serves as the monitor object for every synchronized block that guards mWorkHandler.
     */
    private final ReentrantLock mHandlerLock = new ReentrantLock();
    /** Counts clear and load case requests so only the latest queued one acts. */
    private volatile int mCaseRequest = 0;
    /** The most recent pause or resume request. Only the task matching it acts. */
    private volatile boolean mPauseRequested = false;
    /**
     * Read by the bridge callbacks; while null, AR errors, setup results and release events are
     * only logged.
     */
    private ArPluginEventListener mArPluginEventListener = null;

    /**
     * Private so getInstance is the only way to obtain the shared instance.
     */
    private SpeechSpilArPlugin() {

    }

    /**
     * Posted at the back of the queue, so work already queued runs before the switch; silently
     * dropped when no work thread exists.
     */
    private void changePipeLine(int type) {
        Logging.i(TAG, "[API_java] changePipeLine type=" + type);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.changePipeLine(type);
                    }
                });
            }
        }
    }

    /**
     * volatile so a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile SpeechSpilArPlugin sInst;
    /**
     * Double-checked locking: the outer check skips the class monitor once created, and the inner
     * check stops two racing first callers from each building an instance.
     */
    public static SpeechSpilArPlugin getInstance() {
        if (null == sInst) {
            synchronized (SpeechSpilArPlugin.class) {
                if (null == sInst) {
                    sInst = new SpeechSpilArPlugin();
                }
            }
        }
        return sInst;
    }

    /**
     * On the work thread, enabling starts the FACE_FILTER ability with an empty parameter map and
     * logs the active abilities, and disabling stops that ability; nothing happens when no work
     * thread exists.
     */
    @Override
    public void enableFace(boolean enable) {
        Logging.i(TAG, "[API_java] enableFace enable=" + enable);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        if (enable) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            mDuMixController.startAbility(AbilityType.FACE_FILTER, hashMap);
                            Logging.i(TAG, "enableFace startAbility " + mDuMixController.getActiveAbilities().toString());
                        } else {
                            mDuMixController.stopAbility(AbilityType.FACE_FILTER);
                            Logging.i(TAG, "enableFace stopAbility ");
                        }
                    }
                });
            }
        }
    }

    /**
     * Posted in normal order, so filter updates queued before it still apply and are then cleared.
     */
    @Override
    public void setARPropertyClearAllFilter() {
        Logging.i(TAG, "[API_java] setARPropertyClearAllFilter");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.clearAllFilter();
                    }
                });
            }
        }
    }

    @Override
    public void setARPropertyClearCase() {
        Logging.i(TAG, "[API_java] setARPropertyClearCase");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                // Posted at the front so it runs ahead of queued filter updates. Front posts stack
                // in reverse, so of several case requests queued together only the latest acts.
                final int request = ++mCaseRequest;
                mWorkHandler.postAtFrontOfQueue(() -> {
                    // The number captured when posting must still be the latest. Example: clear
                    // takes 1, then load takes 2; the load task, stacked in front, runs first and
                    // acts because 2 equals 2, and the clear task then sees 1 against 2 and skips.
                    if (null != mDuMixController && request == mCaseRequest) {
                        mDuMixController.clearCase();
                    }
                });
            }
        }
    }

    /**
     * Shares mCaseRequest with setARPropertyClearCase and the ARType overload, so the newest of
     * any of these queued together is the one that acts.
     */
    @Override
    public void setARPropertyLoadCase(String path) {
        Logging.i(TAG, "[API_java] setARPropertyLoadCase");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                final int request = ++mCaseRequest;
                mWorkHandler.postAtFrontOfQueue(() -> {
                    if (null != mDuMixController && request == mCaseRequest) {
                        mDuMixController.loadCase(path, "100000");
                    }
                });
            }
        }
    }

    /**
     * One value drives both whitening and smoothing, applied in that order in a single task.
     */
    @Override
    public void setARPropertyOpenOrCloseSkin(int s) {
        Logging.i(TAG, "[API_java] setARPropertyOpenOrCloseSkin value=" + s);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilter(FilterParam.SkinFilter.whiten, s);
                        mDuMixController.updateFilter(FilterParam.SkinFilter.smooth, s);
                    }
                });
            }
        }
    }

    /**
     * The flag is set before posting; a resume arriving before this task runs flips it back, and
     * this task then does nothing.
     */
    @Override
    public void setARPropertyPause() {
        Logging.i(TAG, "[API_java] setARPropertyPause");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mPauseRequested = true;
                mWorkHandler.postAtFrontOfQueue(() -> {
                    // The scene is paused before the controller itself; resume undoes them in the
                    // same order.
                    if (mDuMixController != null && mPauseRequested) {
                        mDuMixController.pauseScene();
                        mDuMixController.pause();
                    }
                });
            }
        }
    }

    /**
     * Posted in normal order, behind any filter updates already queued.
     */
    @Override
    public void setARPropertyResetAllFilter() {
        Logging.i(TAG, "[API_java] setARPropertyResetAllFilter");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.resetAllFilter();
                    }
                });
            }
        }
    }

    @Override
    public void setARPropertyResume() {
        Logging.i(TAG, "[API_java] setARPropertyResume");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mPauseRequested = false;
                mWorkHandler.postAtFrontOfQueue(() -> {
                    // Example: pause then resume queued together; the resume task sits in front
                    // and runs first, acting because the flag is false, and the pause task then
                    // sees false and skips, leaving AR running.
                    if (mDuMixController != null && !mPauseRequested) {
                        mDuMixController.resumeScene();
                        mDuMixController.resume();
                    }
                });
            }
        }
    }

    /**
     * Queued in normal order, unlike case loading, so it does not overtake earlier filter updates.
     */
    @Override
    public void setARPropertyUpdateFilterCase(String filePath) {
        Logging.i(TAG, "[API_java] setARPropertyUpdateFilterCase");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilterCase(filePath);
                    }
                });
            }
        }
    }

    /**
     * Each single-value beauty setter posts one updateFilter call in arrival order, so the last
     * value queued for a parameter is the one left applied.
     */
    @Override
    public void setARPropertyUpdateScaleEye(float value) {
        Logging.i(TAG, "[API_java] setARPropertyUpdateScaleEye value=" + value);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilter(FilterParam.FaceFilter.eye, value);
                    }
                });
            }
        }
    }

    /**
     * Same queueing as the other beauty setters, touching only the smooth skin parameter.
     */
    @Override
    public void setARPropertyUpdateSmooth(float value) {
        Logging.i(TAG, "[API_java] setARPropertyUpdateSmooth value=" + value);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilter(FilterParam.SkinFilter.smooth, value);
                    }
                });
            }
        }
    }

    /**
     * Same queueing as the other beauty setters, touching only the face thinning parameter.
     */
    @Override
    public void setARPropertyUpdateThinFace(float value) {
        Logging.i(TAG, "[API_java] setARPropertyUpdateThinFace value=" + value);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilter(FilterParam.FaceFilter.thinFace, value);
                    }
                });
            }
        }
    }

    /**
     * Same queueing as the other beauty setters, touching only the whiten skin parameter.
     */
    @Override
    public void setARPropertyUpdateWhite(float value) {
        Logging.i(TAG, "[API_java] setARPropertyUpdateWhite value=" + value);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mDuMixController != null) {
                        mDuMixController.updateFilter(FilterParam.SkinFilter.whiten, value);
                    }
                });
            }
        }
    }

    /**
     * true maps to PIP_TYPE_FRAME_FROM_AR (0) and false to PIP_TYPE_FRAME_FROM_CAMERA (1) before
     * posting the switch.
     */
    @Override
    public void setARPropertyUseAr(boolean isUse) {
        Logging.i(TAG, "[API_java] setARPropertyUseAr isUse" + isUse);
        int pip = isUse ? SpeechSpilArPlugin.PIP_TYPE_FRAME_FROM_AR
                : SpeechSpilArPlugin.PIP_TYPE_FRAME_FROM_CAMERA;
        changePipeLine(pip);
    }

    @Override
    public void setArFilterEnable(boolean enable) {
        Logging.i(TAG, "[API_java] setArFilterEnable enable" + enable);
        if (enable) {
            synchronized (mHandlerLock) {
                // A repeated enable returns here, which also skips the setArPluginEnable call at
                // the end of the method.
                if (mWorkHandler != null) {
                    Logging.w(TAG, "setArFilterEnable has already enable");
                    return;
                } else {
                    // Each enable after a disable starts a fresh thread, because disabling quits
                    // the previous looper and drops the handler.
                    HandlerThread handlerThread = new HandlerThread("ar_work_thread");
                    handlerThread.start();
                    mWorkHandler = new Handler(handlerThread.getLooper());

                    // The adaptor is named to the bridge by fully qualified class name as a
                    // string, so renaming or moving that class must be mirrored here.
                    CameraFilterPluginBridge.setFilteAdaptorrClassName(
                            "com.baidu.speech.spil.sdk.plugin.arfilter.impl.DuMixAdaptor");
                    // Callbacks arrive on the bridge's threads; each that touches the controller
                    // goes through the work handler rather than assigning it directly.
                    CameraFilterPluginBridge.setArPluginEventListener(new CameraFilterManager.FilterManagerEventListener() {
                        @Override
                        public void onFilterError(String error) {
                            Logging.e(TAG, "onFilterError error=" + error);
                            if (null != mArPluginEventListener) {
                                mArPluginEventListener.onARError(error);
                            }
                        }

                        // Clears the controller ahead of queued tasks and blocks, holding
                        // mHandlerLock, for up to 500 ms so tasks posted afterwards see null; if
                        // the wait times out or is interrupted the method simply returns.
                        @Override
                        public void onFilterRelease(Object o) {
                            Logging.i(TAG, "onFilterRelease");
                            synchronized (mHandlerLock) {
                                if (mWorkHandler != null) {
                                    CountDownLatch countDownLatch = new CountDownLatch(1);
                                    mWorkHandler.postAtFrontOfQueue(() -> {
                                        mDuMixController = null;
                                        countDownLatch.countDown();
                                    });
                                    try {
                                        countDownLatch.await(500, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        Logging.e(TAG, "onFilterSetupSuccess thread may blocked", e);
                                    }
                                }
                            }
                        }

                        // Only forwards the event; the controller was already cleared in
                        // onFilterRelease.
                        @Override
                        public void onFilterReleased() {
                            Logging.i(TAG, "onFilterReleased");
                            if (null != mArPluginEventListener) {
                                mArPluginEventListener.onARReleased();
                            }
                        }

                        // Clears the controller from the front of the queue without waiting, then
                        // notifies the listener outside the lock.
                        @Override
                        public void onFilterSetupFailed() {
                            Logging.i(TAG, "onFilterSetupFailed");
                            synchronized (mHandlerLock) {
                                if (mWorkHandler != null) {
                                    mWorkHandler.postAtFrontOfQueue(() -> {
                                        mDuMixController = null;
                                    });
                                }
                            }
                            if (null != mArPluginEventListener) {
                                mArPluginEventListener.onARSetupFailed();
                            }
                        }

                        // Front posting lets tasks already queued before setup finished run
                        // against the new controller; the wait of up to 500 ms makes the
                        // listener's success event normally follow the assignment.
                        @Override
                        public void onFilterSetupSuccess(Object o) {
                            Logging.i(TAG, "onFilterSetupSuccess");
                            synchronized (mHandlerLock) {
                                if (mWorkHandler != null) {
                                    CountDownLatch countDownLatch = new CountDownLatch(1);
                                    mWorkHandler.postAtFrontOfQueue(() -> {
                                        mDuMixController = (DuMixController) o;
                                        countDownLatch.countDown();
                                    });
                                    try {
                                        countDownLatch.await(500, TimeUnit.MILLISECONDS);
                                    } catch (InterruptedException e) {
                                        Logging.e(TAG, "onFilterSetupSuccess thread may blocked", e);
                                    }
                                } else {
                                    Logging.e(TAG, "onFilterSetupSuccess WorkHandler null");
                                }
                            }
                            // The listener is told of success even when no work thread existed and
                            // the controller was not stored.
                            if (null != mArPluginEventListener) {
                                mArPluginEventListener.onARSetupSuccess();
                            }
                        }
                    });
                }
            }
        } else {
            synchronized (mHandlerLock) {
                if (mWorkHandler != null) {
                    // Drops every pending task, including queued case loads and pause or resume
                    // requests, so none of them runs after disabling.
                    mWorkHandler.removeCallbacksAndMessages(null);
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    // A marker task waits behind any task currently running, so the wait returns
                    // once it finishes or after 500 ms.
                    mWorkHandler.post(() -> countDownLatch.countDown());
                    try {
                        countDownLatch.await(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        Logging.e(TAG,"setArFilterEnable thread may blocked", e);
                    }
                    // Quitting the looper ends the thread; clearing the field right after turns
                    // all later API calls into no-ops until enabled again.
                    mWorkHandler.getLooper().quit();
                    mWorkHandler = null;
                }
            }
        }
        // Reached for disable and first enable alike, telling the bridge the new plugin state.
        CameraFilterPluginBridge.setArPluginEnable(enable);
    }

    /**
     * Sends the update_bg_texture event from the calling thread instead of posting it, and only
     * while a work thread and a controller both exist.
     */
    @Override
    public void updateBackground() {
        Logging.i(TAG, "[API_java] updateBackground");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("event_name", "update_bg_texture");

                if (null != mDuMixController) {
                    mDuMixController.sendMsg2Lua(hashMap);
                }
            }
        }
    }

    /**
     * Builds a message whose event_data holds ruliu_width and ruliu_height and sends it from the
     * calling thread when a controller is present.
     */
    @Override
    public void updateBackgroundResolution(int width, int height) {
        Logging.i(TAG, "[API_java] updateBackgroundResolution width="+width+" height="+height);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("event_name", "update_ruliu_rotation");
                HashMap<String, Object> data = new HashMap<>();
                data.put("ruliu_width", width);
                data.put("ruliu_height", height);

                hashMap.put("event_data", data);

                if (null != mDuMixController) {
                    mDuMixController.sendMsg2Lua(hashMap);
                }
            }
        }
    }

    /**
     * Same direct send as the resolution update, with event_data carrying only the rotation value.
     */
    @Override
    public void updateBackgroundRotation(int rotation) {
        Logging.i(TAG, "[API_java] updateBackgroundRotation rotation="+rotation);
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                HashMap<String, Object> hashMap = new HashMap<>();
                HashMap<String, Object> rotationMap = new HashMap<>();
                rotationMap.put("rotation", rotation);
                hashMap.put("event_name", "update_ruliu_rotation");
                hashMap.put("event_data", rotationMap);
                if (null != mDuMixController) {
                    mDuMixController.sendMsg2Lua(hashMap);
                }
            }
        }
    }

    /**
     * Maps the interface type to ARType through its numeric value, then takes the same queued path
     * as the ARType overload.
     */
    @Override
    public void setARPropertyLoadCase(JalleVanARType type, String path) {
        Logging.i(TAG, "[API_java] setARPropertyLoadCase");
        setARPropertyLoadCase(ARType.valueOf(type.getTypeValue()), path);
    }
    /**
     * Shares the case request counter with the string-only load and clearCase, so only the newest
     * case request queued with it acts.
     */
    public void setARPropertyLoadCase(ARType type, String path) {
        Logging.i(TAG, "[API_java] setARPropertyLoadCase");
        synchronized (mHandlerLock) {
            if (mWorkHandler != null) {
                final int request = ++mCaseRequest;
                mWorkHandler.postAtFrontOfQueue(() -> {
                    if (null != mDuMixController && request == mCaseRequest) {
                        mDuMixController.loadCase(type, path, "100000");
                    }
                });
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks from forwarding events.
     */
    @Override
    public void setArPluginEventListener(ArPluginEventListener listener) {
        mArPluginEventListener = listener;
    }
}

/*
 * Manages one process-wide pan-tilt-zoom filter plugin. Enabling it starts a worker thread,
 * registers a PTZAdaptor class name and a lifecycle listener with CameraFilterPluginBridge, and
 * turns the bridge plugin on. On setup success the listener keeps the adaptor it receives,
 * forwards the adaptor's move events to the registered PTZEventListener, and applies any initial
 * pan, tilt and zoom. Pan, tilt, zoom and reset requests are posted to the worker thread and reach
 * the adaptor only once it is kept. mHandlerLock guards the handler and adaptor shared by callers
 * and bridge callbacks, and disabling clears both.
 */
package com.baidu.speech.spil.sdk.plugin.ptzfilter;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.webrtc.Logging;
import org.webrtc.camerafilter.CameraFilterManager;
import org.webrtc.camerafilter.CameraFilterPluginBridge;

public class SpeechSpilCameraPTZPlugin {

    private static final String TAG = "SpeechSpilCameraPTZPlugin";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SpeechSpilCameraPTZPlugin sInst;

    private PTZAdaptor mPTZAdaptor;

    private Handler mWorkHandler;

    private final Object mHandlerLock = new Object();

    private PTZEventListener mPTZEventListener;

    /**
     * Initial pan, tilt and zoom, where -1 means unset. initPTZ is applied on setup only when none
     * of the three is -1, so setInitPTZ(-1, 10, 1) applies nothing.
     */
    private float mInitP = -1,mInitT = -1,mInitZ = -1;

    public static SpeechSpilCameraPTZPlugin getInstance() {
        if (sInst == null) {
            synchronized (SpeechSpilCameraPTZPlugin.class) {
                if (sInst == null) {
                    sInst = new SpeechSpilCameraPTZPlugin();
                }
            }
        }
        return sInst;
    }

    private SpeechSpilCameraPTZPlugin(){}

    /**
     * The adaptor is read when the posted task runs, so a reset before setup success or after
     * release is dropped. While disabled, nothing is posted.
     */
    public void reset(final long deviceId) {
        Logging.d(TAG,"setPTZFilterEnable reset");
        // The lock keeps a concurrent disable from nulling the handler between the null check and
        // the post.
        synchronized (mHandlerLock) {
            if(mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if (mPTZAdaptor != null) {
                        mPTZAdaptor.updateReset(deviceId);
                    }
                });
            }
        }
    }

    /**
     * Only stores the values. They are applied at the next setup success, and disabling resets
     * them to -1.
     */
    public void setInitPTZ(float p,float t,float z) {
        mInitP = p;
        mInitT = t;
        mInitZ = z;
        Logging.i(TAG,"setInitPTZ p=" + p + " t=" + t + " initZ=" + z);
    }

    /**
     * A second enable while the worker thread exists logs a warning and returns before touching
     * the bridge.
     */
    public void setPTZFilterEnable(boolean enable) {
        Logging.i(TAG,"setPTZFilterEnable enable=" + enable);
        if(enable){
            synchronized (mHandlerLock) {
                if (mWorkHandler != null) {
                    Logging.w(TAG, "PTZPlugin already start");
                    return;
                }
                HandlerThread handlerThread = new HandlerThread("PTZPlugin");
                handlerThread.start();
                mWorkHandler = new Handler(handlerThread.getLooper());

                // The adaptor class name and the listener are registered before
                // setArPluginEnable(true) runs at the end of the method.
                CameraFilterPluginBridge.setFilteAdaptorrClassName("com.baidu.speech.spil.sdk.plugin.ptzfilter.PTZAdaptor");
                CameraFilterPluginBridge.setArPluginEventListener(new CameraFilterManager.FilterManagerEventListener() {
                    @Override
                    public void onFilterSetupSuccess(Object adaptor) {
                        Logging.i(TAG, "PTZPlugin setup success");

                        synchronized (mHandlerLock){
                            // Checked again because a disable may run before the bridge reports
                            // setup, and then the adaptor is not kept.
                            if(mWorkHandler != null) {
                                mPTZAdaptor = (PTZAdaptor) adaptor;
                                mPTZAdaptor.setOnPTZEventListener(new PTZAdaptor.OnPTZEventListener() {
                                    @Override
                                    public void onMove(float p, float t, float z,boolean isChangeCamera, final long deviceId) {
                                        if (mPTZEventListener != null) {
                                            mPTZEventListener.onMove(p, t, z,isChangeCamera,deviceId);
                                        }
                                    }
                                });
                                if(mInitP != -1&& mInitT != -1&& mInitZ != -1){
                                    Logging.i(TAG, "InitPTZ p=" + mInitP + " t=" + mInitT + " initZ=" + mInitZ);
                                    mPTZAdaptor.initPTZ(mInitP,mInitT,mInitZ);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFilterSetupFailed() {
                        Logging.w(TAG, "PTZPlugin setup failed");

                    }

                    @Override
                    public void onFilterReleased() {
                        Logging.i(TAG, "PTZPlugin released");
                    }

                    @Override
                    public void onFilterRelease(Object adaptor) {
                        Logging.i(TAG, "PTZPlugin release start");

                        synchronized (mHandlerLock) {
                            if (mWorkHandler != null) {
                                // Drops queued adaptor calls, then posts a marker and waits up to
                                // 500 ms for it, so that a task already running on the worker
                                // thread can finish before the adaptor is cleared. On timeout or
                                // interruption the adaptor is cleared anyway.
                                mWorkHandler.removeCallbacksAndMessages(null);
                                final CountDownLatch countDownLatch = new CountDownLatch(1);
                                mWorkHandler.post(() -> countDownLatch.countDown());

                                try {
                                    countDownLatch.await(500, TimeUnit.MILLISECONDS);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mPTZAdaptor = null;
                            }
                        }
                    }

                    @Override
                    public void onFilterError(String s) {
                        Logging.e(TAG, "PTZPlugin error " + s);
                    }
                });
            }
        }else {
            synchronized (mHandlerLock) {
                if (mWorkHandler != null) {
                    // Quitting the looper discards pending tasks. With the handler null, later
                    // update and reset calls do nothing until the next enable.
                    mWorkHandler.getLooper().quit();
                    mWorkHandler = null;
                }
                mPTZAdaptor = null;
                CameraFilterPluginBridge.setArPluginEnable(false);
                // Clearing the initial values stops a later enable from reapplying old ones.
                mInitP = -1;
                mInitT = -1;
                mInitZ = -1;
            }
        }
        CameraFilterPluginBridge.setArPluginEnable(enable);
    }

    public void test() {
        synchronized (mHandlerLock) {
            if(mWorkHandler != null) {
                mWorkHandler.post(() -> {

                });
            }
        }
    }

    /**
     * Like reset, the request runs on the worker thread in posting order with the other updates,
     * and is lost if no adaptor is set when it runs.
     */
    public void updatePan(float pan,long deviceId){
        synchronized (mHandlerLock) {
            if(mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if(mPTZAdaptor != null)
                        mPTZAdaptor.updatePan(pan,deviceId);
                });
            }
        }
    }

    public void updateTilt(float tilt,long deviceId){
        synchronized (mHandlerLock) {
            if(mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if(mPTZAdaptor != null)
                        mPTZAdaptor.updateTilt(tilt,deviceId);
                });
            }
        }
    }

    public void updateZoom(float zoom,long deviceId){
        synchronized (mHandlerLock) {
            if(mWorkHandler != null) {
                mWorkHandler.post(() -> {
                    if(mPTZAdaptor != null)
                        mPTZAdaptor.updateZoom(zoom,deviceId);
                });
            }
        }
    }

    /**
     * A static call on PTZAdaptor that does not depend on the plugin being enabled.
     */
    public void setExternalCamera2SurfaceBeforOpenCamera(Surface cameraSurface){
        PTZAdaptor.setExternalSurfaceforCamera2Ref(cameraSurface);
    }

    /**
     * Read on every move event, so the listener can be replaced at any time. A null listener drops
     * the events.
     */
    public void setPTZEventListener(PTZEventListener listener) {
        mPTZEventListener = listener;
    }
}

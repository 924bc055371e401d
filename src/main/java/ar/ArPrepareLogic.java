/*
 * Singleton that connects the AR engine to the local video preview and to the capture path that
 * feeds the call. getPreviewView lazily builds a TextureView, and its surface lifecycle adds,
 * resizes and removes a DuMixOutput on the engine. start configures the engine, routes its
 * processed pixel data to VideoCaptureAndroid through pushFrame, and registers a listener that
 * hands the engine's SurfaceTexture to the capture layer. setMirror flips the preview, notifies
 * the mirror listener and informs the voice SDK. updateRotation maps the display rotation to
 * engine output, background rotation and camera rotation. release clears the capture texture,
 * releases the engine and drops the singleton, so the next getInstance builds a fresh object.
 */
package ar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.baidu.ar.DuMixOutput;
import com.baidu.hi.common.Constant;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.VideoPresenter;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import arbackground.ArBackgroundStore;

import app.messaging.VoipFacade;

import java.lang.reflect.Field;

import org.webrtc.videoengine.VideoCaptureAndroid;

public class ArPrepareLogic {

    public static final String TAG = "ArPrepareLogic";
    @SuppressLint("StaticFieldLeak")
    public static volatile ArPrepareLogic instance = null;
    /**
     * Stays null until getPreviewView first runs; updateRotation passes it to the engine through
     * getOutput.
     */
    public DuMixOutput output;
    public TextureView previewView;
    /**
     * Starts false, and only bindSurfaceTexture sets it after handling a new texture. It decides
     * whether the callback hears onSurfaceNotReady (first texture) or onSurfaceReady (later ones).
     */
    public boolean surfaceBound;
    public MirrorCallback mirrorListener;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static ArPrepareLogic getInstance() {
        if (instance == null) {
            synchronized (ArPrepareLogic.class) {
                if (instance == null) {
                    instance = new ArPrepareLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Invoked by the engine listener that start registers. Example: texture A arrives first, so
     * surfaceBound is false, the callback gets onSurfaceNotReady, and surfaceBound becomes true. A
     * later texture B gets onSurfaceReady(B). If A arrives again, the method returns early and the
     * callback hears nothing.
     */
    private void bindSurfaceTexture(SurfaceCallback callback, SurfaceTexture surfaceTexture) {
        VoipFacade.logCallNotice(TAG, "surfaceTexture 改变" + surfaceTexture);
        if (VideoCaptureAndroid.getSurfaceTexture() == surfaceTexture) {
            return;
        }
        VideoCaptureAndroid.setSurfaceTexture(surfaceTexture);
        if (!surfaceBound && callback != null) {
            callback.onSurfaceNotReady();
        } else if (surfaceBound && callback != null) {
            callback.onSurfaceReady(surfaceTexture);
        }
        // Set even when callback is null, so a later texture change is reported as ready.
        surfaceBound = true;
    }

    /**
     * For camera index 1 the stored mirror preference is applied; any other index forces mirror
     * on.
     */
    public void applyMirrorForCamera(int ci) {
        if (ci == 1) {
            setMirror(ArBackgroundStore.isMirror());
        } else {
            setMirror(true);
        }
    }

    /**
     * 设置某次有效次方向的镜像设置
     * 如果需要存储，请使用 {@link #setMirrorAndSave(boolean)}
     */
    public void setMirror(boolean mirror) {
        if (previewView != null) {
            // Mirror on leaves the view unrotated, while off turns it 180 degrees about the Y
            // axis, which flips the picture horizontally.
            previewView.setRotationY(mirror ? 0f : 180f);
        }
        if (mirrorListener != null) {
            mirrorListener.onMirrorChanged(mirror);
        }
        SpilVoiceModule.sdkChangeVideoLocalPreviewMirror(mirror);
    }

    public TextureView getPreviewView() {
        if (previewView != null) {
            return previewView;
        }
        // The output is created only together with the view, so after the first call both are
        // non-null and later calls reuse them.
        output = new DuMixOutput();
        previewView = new TextureView(VoipContext.appContext);
        previewView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                VoipFacade.logCallNotice(TAG, "surfaceCreated");
                output.setOutputHeight(height);
                output.setOutputWidth(width);
                output.setOutputSurface(surface);
                DuMixArLogic.getInstance().addOutput(output);
                // Reuses the size-changed handler so the engine size and capture index are also
                // set on first creation.
                onSurfaceTextureSizeChanged(surface, width, height);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                VoipFacade.logCallNotice(TAG, "surfaceChanged");
                DuMixArLogic.getInstance().changeOutputSize(output, width, height);
                Call c = InCallPresenter.getInstance().getCall();
                // Without a current call there is no capture index to update, so only the engine
                // output size changes.
                if (c == null) {
                    return;
                }
                VideoPresenter.getInstance().setCaptureIndex(c.getVolumeLevel());
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                VoipFacade.logCallNotice(TAG, "surfaceDestroyed");
                // Detaches the output from the engine before its size is zeroed. Returning false
                // tells TextureView not to release the SurfaceTexture itself.
                DuMixArLogic.getInstance().removeOutput(output);
                output.setOutputHeight(0);
                output.setOutputWidth(0);
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
        return previewView;
    }

    /**
     * Listeners and the effect path are set before init. A surface listener is registered when
     * setup is not yet done or no callback was given. Otherwise the callback is told at once that
     * the surface is not ready, and no new listener is set. init runs in both cases.
     */
    public void start(int frameSource, @Nullable SurfaceCallback callback) {
        DuMixArLogic arLogic = DuMixArLogic.getInstance();
        arLogic.setFrameListener(ArBackgroundStore::onFrame);
        arLogic.setEffectPath(Constant.AR_ROOT_PATH);
        arLogic.resumeAr();
        arLogic.setPixelDataListener(ArPrepareLogic::pushFrame);
        arLogic.setFrameSource(frameSource);
        if (!arLogic.isSetupDone() || callback == null) {
            arLogic.setListener((SurfaceTexture surfaceTexture) -> bindSurfaceTexture(callback, surfaceTexture));
        } else {
            callback.onSurfaceNotReady();
        }
        arLogic.init(VoipContext.getApplication());
    }

    /**
     * The capture texture is cleared before the engine is released, and nulling instance makes
     * getInstance build a new object afterwards.
     */
    public void release() {
        VideoCaptureAndroid.setSurfaceTexture(null);
        DuMixArLogic.getInstance().release();
        instance = null;
    }

    /**
     * Starts from the default display's rotation. On API levels 33 to 34 it tries to read
     * mDisplayInfo.rotation by reflection, and any failure is logged while the original value is
     * kept.
     */
    public void updateRotation(int ci) {
        WindowManager wm = (WindowManager) VoipContext.getApplication().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null || wm.getDefaultDisplay() == null) {
            VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "OrientationEventListener null pointer");
            return;
        }
        Display d = wm.getDefaultDisplay();
        int rotation = d.getRotation();
        VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "info rotation" + rotation);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            try {
                Field field = Display.class.getDeclaredField("mDisplayInfo");
                field.setAccessible(true);
                Object displayInfoObj = field.get(d);
                Field rotationField = displayInfoObj.getClass().getDeclaredField("rotation");
                Object rotation1 = rotationField.get(displayInfoObj);
                // The reflected value replaces the display rotation only when it is a boxed
                // Integer.
                if (rotation1 instanceof Integer) {
                    rotation = (int) rotation1;
                }
                VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "reflect rotation" + rotation);
            } catch (Exception e) {
                VoipFacade.logCallError("SUB_TAG_LOCAL_PREVIEW", "error", e);
            }
        }

        // Example: display ROTATION_90 with ci 0 sets background rotation, then output, then
        // camera rotation 0. ROTATION_0 gives 270 for camera 1 and 90 for other cameras,
        // ROTATION_180 gives 90, and ROTATION_270 gives 180.
        switch (rotation) {
            case Surface.ROTATION_0:
                DuMixArLogic.getInstance().setOutput(Surface.ROTATION_0, ArPrepareLogic.getInstance().getOutput());
                DuMixArLogic.getInstance().updateBackgroundRotation(Surface.ROTATION_0);
                if (ci == 1) {
                    SpilVoiceModule.sdkSetVideoCameraRotate(ci, 270);
                    VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "setCameraRotate ROTATION_0 captureIndex = 1");
                } else {
                    SpilVoiceModule.sdkSetVideoCameraRotate(ci, 90);
                    VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "setCameraRotate ROTATION_0 captureIndex = 0");
                }
                break;
            case Surface.ROTATION_90:
                DuMixArLogic.getInstance().updateBackgroundRotation(Surface.ROTATION_90);
                DuMixArLogic.getInstance().setOutput(Surface.ROTATION_90, ArPrepareLogic.getInstance().getOutput());
                SpilVoiceModule.sdkSetVideoCameraRotate(ci, 0);
                VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "setCameraRotate ROTATION_90");
                break;
            // This case calls setBackgroundSource and neither setOutput nor
            // updateBackgroundRotation.
            case Surface.ROTATION_180:
                DuMixArLogic.getInstance().setBackgroundSource(Surface.ROTATION_180);
                SpilVoiceModule.sdkSetVideoCameraRotate(ci, 90);
                VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "setCameraRotate ROTATION_180");
                break;
            case Surface.ROTATION_270:
                DuMixArLogic.getInstance().setOutput(Surface.ROTATION_270, ArPrepareLogic.getInstance().getOutput());
                DuMixArLogic.getInstance().updateBackgroundRotation(Surface.ROTATION_270);
                SpilVoiceModule.sdkSetVideoCameraRotate(ci, 180);
                VoipFacade.logCallNotice("SUB_TAG_LOCAL_PREVIEW", "setCameraRotate ROTATION_270");
                break;
            default:
                break;
        }

    }

    /**
     * Saves first, so a later applyMirrorForCamera for camera 1 reads the same value that is
     * applied now.
     */
    public void setMirrorAndSave(boolean mirror) {
        ArBackgroundStore.saveMirror(mirror);
        setMirror(mirror);
    }

    /**
     * Sends the whole array with its full length as the frame size; a null array throws
     * NullPointerException on bytes.length.
     */
    public static void pushFrame(byte[] bytes, long time) {
        VideoCaptureAndroid.sendFrame(bytes, bytes.length, time);
    }

    public DuMixOutput getOutput() {
        return output;
    }

    public void setMirrorListener(MirrorCallback mirrorListener) {
        this.mirrorListener = mirrorListener;
    }

    /**
     * Receives the outcome of bindSurfaceTexture for the callback passed to start.
     */
    public interface SurfaceCallback {

        void onSurfaceReady(SurfaceTexture surface);

        void onSurfaceNotReady();
    }

    /**
     * Told of every setMirror call, whether or not the value changed.
     */
    public interface MirrorCallback {

        void onMirrorChanged(boolean isMirror);
    }

}

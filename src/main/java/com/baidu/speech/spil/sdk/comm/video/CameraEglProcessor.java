/*
 * Process-wide singleton that drives one EglProcessor for camera frames and a SmartCameraEngine
 * that turns audio or video cues into crop transformations. The pan/tilt/zoom state lives in
 * mPtzParam: manual moves clamp it and convert it to a Transformation, and engine output is
 * converted back into it. start must run before the methods that use eglProcessor or smartCamera
 * without a null check.
 */
package com.baidu.speech.spil.sdk.comm.video;

import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.baidu.speech.spil.sdk.comm.SpeechSpilVoip;
import com.baidu.speech.spil.sdk.comm.video.gles.EglConst;
import com.baidu.speech.spil.sdk.comm.video.gles.Transformation;

public class CameraEglProcessor {

    private static final String TAG = "CameraEglProcessor";

    public static enum PTZ {
        PAN_LEFT,
        PAN_RIGHT,
        TILT_UP,
        TILT_DOWN,
        ZOOM_IN,
        ZOOM_OUT,
    }

    /**
     * Pan and tilt are the crop origin and zoom runs from 1 to 2 with crop size 2 - zoom, so after
     * clamping origin plus size never exceeds 1.
     */
    public static class PTZParam {
        private float pan;
        private float tilt;
        private float zoom;

        public PTZParam(float p, float t, float z) {
            this.pan = p;
            this.tilt = t;
            this.zoom = z;
        }

        public float getPan() {
            return pan;
        }

        public float getTilt() {
            return tilt;
        }

        public float getZoom() {
            return zoom;
        }

        @Override
        public String toString() {
            return String.format("PTZParam[P:%f, T:%f, Z:%f]", pan, tilt, zoom);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (!(obj instanceof PTZParam)) {
                return false;
            }

            return pan == ((PTZParam) obj).pan && tilt == ((PTZParam) obj).tilt && zoom == ((PTZParam) obj).zoom;
        }
    }

    /**
     * Created eagerly at class load, so every caller shares one PTZ state and one processor.
     */
    private static final CameraEglProcessor mInstance = new CameraEglProcessor();

    private EglProcessor eglProcessor = null;
    private SmartCameraEngine smartCamera = null;

    /**
     * Zoom 1 with zero offset is a crop of the full frame.
     */
    private PTZParam mPtzParam = new PTZParam(0f, 0f, 1f);

    public static CameraEglProcessor getInstance() {
        return mInstance;
    }

    private CameraEglProcessor() {
    }

    /**
     * Mutates the argument in place. Example: zoom 1.5 and pan 0.7 give max 0.5, so pan becomes
     * 0.5 and the 0.5-wide crop ends exactly at 1.
     */
    private void checkAndFixPTZ(PTZParam param) {
        if (param.zoom < 1.0f) param.zoom = 1.0f;
        if (param.zoom > 2.0f) param.zoom = 2.0f;


        float max = (param.zoom - 1.0f);

        if (param.pan > max) param.pan = max;
        if (param.pan < 0.0f) param.pan = 0.0f;

        if (param.tilt > max) param.tilt = max;
        if (param.tilt < 0.0f) param.tilt = 0.0f;
    }

    private void checkAndMoveFromPTZParam(PTZParam param) {
        checkAndFixPTZ(param);

        // Crop origin is (pan, tilt) and width and height are both 2 - zoom. This needs
        // eglProcessor, so it fails before start.
        Transformation trans = new Transformation(param.pan, param.tilt, 2.0f - param.zoom, 2.0f - param.zoom);
        this.eglProcessor.setTransformation(trans);
    }

    /**
     * Changes the shared state and returns that same object, not a copy. Zooming moves pan and
     * tilt by half the zoom change to keep the crop centred. For zoom 1 to 1.2 the crop shrinks by
     * 0.2 and its origin shifts by 0.1.
     */
    public PTZParam movePTZ(PTZ ptz, float step) {
        switch (ptz) {
            case PAN_LEFT:
                this.mPtzParam.pan -= step;
                break;

            case PAN_RIGHT:
                this.mPtzParam.pan += step;
                break;

            case ZOOM_IN:
                // Clamping to 2 before the shift means the shift reflects only the real change:
                // zoom 1.9 with step 0.3 becomes 2.0 and pan and tilt each move 0.05.
                float zoomed = Math.min(this.mPtzParam.zoom + step, 2.0f);
                this.mPtzParam.pan += (zoomed - this.mPtzParam.zoom) / 2;
                this.mPtzParam.tilt += (zoomed - this.mPtzParam.zoom) / 2;
                this.mPtzParam.zoom = zoomed;
                break;
            case ZOOM_OUT:
                // Nothing is clamped before the shift here. Zoom 1.1 with step 0.3 gives 0.8, then
                // the clamp below resets zoom to 1 and pan and tilt to 0.
                this.mPtzParam.zoom -= step;
                this.mPtzParam.pan -= step / 2;
                this.mPtzParam.tilt -= step / 2;
                break;
            case TILT_DOWN:
                this.mPtzParam.tilt -= step;
                break;
            case TILT_UP:
                this.mPtzParam.tilt += step;
                break;
        }

        checkAndMoveFromPTZParam(this.mPtzParam);
        return this.mPtzParam;
    }

    /**
     * The caller's object is clamped in place and becomes the shared state, so later movePTZ calls
     * change that same object.
     */
    public PTZParam setPTZ(PTZParam ptz) {
        checkAndMoveFromPTZParam(ptz);
        this.mPtzParam = ptz;
        return this.mPtzParam;
    }

    /**
     * Only changes the engine's mode and returns the current PTZ untouched; before start it just
     * returns the state.
     */
    public PTZParam setFramingMode(SmartCameraEngine.SMART_MODE mode) {
        if (null != this.smartCamera) {
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "framing mode changed to " + mode.name());
            this.smartCamera.setWorkMode(mode);
        }

        return mPtzParam;
    }

    public void setAudioParam(AudioLocationParam param) {
        if (null == this.smartCamera) {
            return;
        }

        // A null result means the engine wants no change, and the state and crop stay as they are.
        Transformation trans = this.smartCamera.inputAudioParam(param);
        if (null != trans) {
            // update
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "create transformation: " + trans.toString() + " from param:" + param.toString());
            this.mPtzParam.pan = trans.getCropX();
            this.mPtzParam.tilt = trans.getCropY();
            // This reverses the crop-size mapping, e.g. crop width 0.6 gives zoom 1.4. The values
            // are stored without clamping.
            this.mPtzParam.zoom = 2.0f - trans.getCropWidth();

            this.eglProcessor.setTransformation(trans);
        }
    }

    /**
     * Unlike setAudioParam it does not check smartCamera, so calling it before start throws.
     */
    public void setVideoParam(VideoParam param) {
        Transformation trans = this.smartCamera.inputVideoParam(param);
        if (null != trans) {
            // update
            SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "create transformation: " + trans.toString() + " from param:" + param.toString());
            this.mPtzParam.pan = trans.getCropX();
            this.mPtzParam.tilt = trans.getCropY();
            this.mPtzParam.zoom = 2.0f - trans.getCropWidth();

            this.eglProcessor.setTransformation(trans);
        }
    }


    /**
     * A second call returns early and ignores its config, even if the config differs. The flip is
     * set before the processor starts so that the first frames already use it.
     */
    public void start(CameraConfig config) {
        if (null != this.eglProcessor) {
            return;
        }

        this.eglProcessor = new EglProcessor();
        this.eglProcessor.setInputFlip(config.getCaptureFlip());

        this.smartCamera = new SmartCameraEngine(config);

        this.eglProcessor.start(config.camWidth, config.camHeight, null);
    }

    /**
     * Needs start first; registerDisplay2 and unregisterDisplay2 below are the only display calls
     * that do nothing instead of failing before start.
     */
    public void registerDisplay(TextureView display) {
        this.eglProcessor.registerDisplay(display);
    }

    public void registerDisplay(TextureView display, EglConst.FLIP flip) {
        SpeechSpilVoip.onPrintLog(Log.INFO, TAG, "registerDisplay, flip:" + flip.name());
        this.eglProcessor.registerDisplay(display, flip);
    }

    public void registerDisplay2(TextureView display) {
        if (null != this.eglProcessor) {
            this.eglProcessor.registerDisplay2(display);
        }
    }

    public void unregisterDisplay2() {
        if (null != this.eglProcessor) {
            this.eglProcessor.unregisterDisplay2();
        }
    }

    public Surface getInputSurface() {
        return this.eglProcessor.getInputSurface();
    }

    public void registerEncoder(int width, int height, int fps, Surface surface) {
        this.eglProcessor.registerEncoder(width, height, fps, surface);
    }

    /**
     * Does nothing before start.
     */
    public void unregisterEncoder(Surface surface) {
        if (null == this.eglProcessor) return;
        this.eglProcessor.unregisterEncoder(surface);
    }

    /**
     * Replaces the capture flip that start took from the config.
     */
    public void setCameraInputFlip(EglConst.FLIP flip) {
        this.eglProcessor.setInputFlip(flip);
    }

    public void unregisterDisplay() {
        this.eglProcessor.unregisterDisplay();
    }
}

// Stand-in for org.webrtc.video.gles.RendererCommon of the vendor-modified WebRTC (the app's media engine; not served):
// renderer types (scaling, events, statistics, drawer) and matrix helpers.
package org.webrtc.video.gles;

import android.graphics.Matrix;
import android.graphics.Point;

public class RendererCommon {
    /** Told about the first frame, size changes and periodic render statistics. */
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);

        void onRendererStatistic(RendererStatistic statistic);
    }

    /** Draws textures into the current viewport. */
    public interface GlDrawer {
        void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void release();
    }

    /** How a frame fits the view. */
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED,
        SCALE_FORCE_FILL,
        SCALE_FORCE_WITH_BLACK_BORDERS
    }

    /** Frames rendered and dropped since the last report, and the time it covered. */
    public static class RendererStatistic {
        public final int framesReceived;
        public final int framesRendered;
        public final int framesDropped;
        public final long durationMs;

        public RendererStatistic(int framesReceived, int framesRendered, int framesDropped, long durationMs) {
            this.framesReceived = framesReceived;
            this.framesRendered = framesRendered;
            this.framesDropped = framesDropped;
            this.durationMs = durationMs;
        }

        public float getRenderFps() {
            return durationMs <= 0 ? 0 : framesRendered * 1000f / durationMs;
        }

        @Override
        public String toString() {
            return "RendererStatistic{received=" + framesReceived + ", rendered=" + framesRendered
                    + ", dropped=" + framesDropped + ", durationMs=" + durationMs + "}";
        }
    }

    /** Converts a column-major 4x4 GL texture matrix to an android.graphics.Matrix (2D part). */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
                matrix4x4[0 * 4 + 0], matrix4x4[1 * 4 + 0], matrix4x4[3 * 4 + 0],
                matrix4x4[0 * 4 + 1], matrix4x4[1 * 4 + 1], matrix4x4[3 * 4 + 1],
                matrix4x4[0 * 4 + 3], matrix4x4[1 * 4 + 3], matrix4x4[3 * 4 + 3],
        };
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    /** Converts an android.graphics.Matrix to a column-major 4x4 GL matrix. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }

    /** The display size of a frame of the given aspect ratio inside maxWidth x maxHeight. */
    public static Point getDisplaySize(ScalingType scalingType, float videoAspectRatio, int maxWidth, int maxHeight) {
        if (scalingType == ScalingType.SCALE_FORCE_FILL || videoAspectRatio <= 0 || maxWidth <= 0 || maxHeight <= 0) {
            return new Point(maxWidth, maxHeight);
        }
        boolean fit = scalingType == ScalingType.SCALE_ASPECT_FIT || scalingType == ScalingType.SCALE_FORCE_WITH_BLACK_BORDERS;
        int width = Math.round(maxHeight * videoAspectRatio);
        int height = Math.round(maxWidth / videoAspectRatio);
        if (fit) {
            return width <= maxWidth ? new Point(width, maxHeight) : new Point(maxWidth, height);
        }
        return width >= maxWidth ? new Point(width, maxHeight) : new Point(maxWidth, height);
    }
}

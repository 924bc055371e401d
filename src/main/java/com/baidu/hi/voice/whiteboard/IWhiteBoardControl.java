/*
 * Declares the contract for driving an embedded whiteboard: starting it from conference data and a
 * config, binding a texture or surface view, loading a page, choosing a draw mode, saving pages
 * and releasing. Results arrive through WhiteBoardManager.ResultCallback, and lifecycle changes
 * reach a WhiteBoardEventListener whose methods are all marked for the UI thread. The nested enums
 * carry the string values that are handed to the board.
 */
package com.baidu.hi.voice.whiteboard;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConferenceInfo;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConfig;
import com.baidu.hi.voice.whiteboard.ui.view.WhiteBoardSurfaceView;

import org.json.JSONException;

public interface IWhiteBoardControl {

    /**
     * Takes a video quality value and a conference id and returns an int status code.
     */
    int startWhiteBoard(int videoQualityType, String confId);

    int stopWhiteBoard(int videoQualityType, String confId);

    /**
     * Initialize or re-initialize data.
     */
    @UiThread
    void startWhiteBoard(@NonNull WhiteBoardConferenceInfo conferenceInfo, @NonNull WhiteBoardConfig config);

    /**
     * Set the provider of the JSON info.
     */
    void setInfoProvider(@NonNull WhiteBoardJsonProvider provider);

    /**
     * Bind a TextureView
     *
     * @param view whiteboard view
     * @param placeHolder place holder
     * @param initCallback class for init result
     */
    void attachTextureView(final TextureView view, @Nullable View placeHolder, @NonNull WhiteBoardManager.ResultCallback initCallback);

    /**
     * The url must be non-null.
     */
    void loadUrl(@NonNull String url);

    /**
     * Both save methods report their outcome through the callback rather than through a return
     * value.
     */
    void saveAllPages(boolean enabled, @NonNull WhiteBoardManager.ResultCallback callback);

    /**
     * Set the draw mode.
     */
    void setDrawMode(@NonNull DrawMode drawMode);

    /**
     * Sends the member's imid to the board as the nickname its strokes are drawn under.
     */
    void setDrawModeOf(@NonNull String imid);

    /**
     * Set callback
     *
     * @param callback class for callback
     */
    void saveCurrentPage(@NonNull WhiteBoardManager.ResultCallback callback);

    /**
     * Resource release
     */
    void release();

    void attachSurfaceView(SurfaceView bglessFL, @Nullable View view);

    /**
     * The toString output wraps the value, for example "WhiteBoardMode{mode='annotation'}", so it
     * is not the bare mode string.
     */
    enum WhiteBoardMode {
        ANNOTATION("annotation"),
        WHITEBOARD("whiteboard");

        private final String mode;

        WhiteBoardMode(String mode) {
            this.mode = mode;
        }

        @NonNull
        @Override
        public String toString() {
            return "WhiteBoardMode{" +
                    "mode='" + mode + '\'' +
                    '}';
        }
    }

    /**
     * Has the same shape as WhiteBoardJsonSupplier below: it builds a JSON string and may throw
     * JSONException.
     */
    interface WhiteBoardJsonProvider {

        String buildJson() throws JSONException;
    }

    /**
     * Several constants share one mode string: HIGHLIGHTER and FREEHAND both give "freehand", and
     * TRIANGLE, HEXAGON and POLYGON all give "polygon". So getMode alone cannot tell them apart.
     */
    enum DrawMode {
        FREEHAND("freehand"),
        FREEHAND_STYLUS("freehand-stylus"),
        HIGHLIGHTER("freehand"),
        LINE("line"),
        ARROW("arrow"),
        SQUARE("square"),
        CIRCLE("circle"),
        ELLIPSE("ellipse"),
        RECTANGLE("rectangle"),
        STAR("star"),
        POLYGON("polygon"),
        TEXT("text"),
        SELECTING("selecting"),
        PANNING("panning"),
        ERASING("erasing"),
        TRIANGLE("polygon"),
        HEXAGON("polygon");

        private final String mode;

        DrawMode(String mode) {
            this.mode = mode;
        }


        public String getMode() {
            return mode;
        }
    }

    interface WhiteBoardJsonSupplier {
        String buildJson() throws JSONException;
    }

    interface WhiteBoardEventListener {

        /**
         * The sponsor is passed as a numeric imid together with the view that shows the board.
         */
        @UiThread
        void onStart(long sponsorImid, WhiteBoardSurfaceView screenView, WhiteBoardMode mode);

        @UiThread
        void onStop();

        @UiThread
        void onRelease();

        @UiThread
        void onMemberChanged(long newMemberId);

        @UiThread
        void onModeChanged(WhiteBoardMode mode);

    }

}

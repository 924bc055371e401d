/*
 * Java front end for a native whiteboard identified by the long handle in mHandle. initialize
 * creates that handle and loads the packaged style resource, and must come first. Zero means the
 * whiteboard was never created or has been disposed. Most public methods forward to a static
 * native method with the handle and do nothing when it is zero, while the attachWindow overloads
 * throw. Window state is shared between the attach overloads, detachWindow and dispose: a wrapped
 * Surface and its texture for the texture-based overloads, a holder callback for the SurfaceView
 * overload, and the last known size in mWidth and mHeight. dispose detaches the window,
 * unregisters the callback, destroys the native object and zeroes the handle.
 */
package com.privania.whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

public class WhiteBoard {

    private static final String		TAG		= "WB-JAVA";

    /**
     * Set by initialize and zeroed by dispose; most forwarding methods test it against zero before
     * calling native code.
     */
    private long		                     mHandle		 = 0;

    /**
     * Last known drawing size in pixels, starting at 1. Each attachWindow overload sets it, and so
     * does the SurfaceView holder's surfaceChanged callback.
     */
    public float                             mWidth = 1;
    public float                             mHeight = 1;

    /**
     * Surface created here around a SurfaceTexture by the TextureView and SurfaceTexture
     * overloads. This class owns it and detachWindow releases it. It stays null after a
     * SurfaceView attach, because the holder supplies that surface.
     */
    private Surface         mWrappedSurface = null;
    /**
     * Texture behind mWrappedSurface, set only by the TextureView overload so a later call can
     * tell whether the view's texture changed; it is null whenever mWrappedSurface is null.
     */
    private SurfaceTexture  mSurfaceTexture = null;

    /**
     * Holder and callback registered by the SurfaceView attachWindow overload. dispose removes it.
     */
    private SurfaceHolder           mHolder = null;
    /**
     * Each SurfaceView attach removes the previous callback before registering a new one, so at
     * most one is registered at a time.
     */
    private SurfaceHolder.Callback  mHolderCallback = null;

    /*
    * Loads the native 'whiteboard' library.
    */
    static {
        // Runs once when the class is first loaded, so the native methods below are bound before
        // any instance can call them.
        System.loadLibrary("whiteboard");
    }

    /**
     * attach a whiteboard to the specified ui transport
     *
     * @param address the transport address
     */
    public void attachTransport(String address) {
        Logging.i(TAG, "attach transport url:" + address);
        // Before initialize or after dispose the handle is zero and the call is only logged.
        if (0 != mHandle) {
            nativeAttachTransport(mHandle, address);
        }
    }

    /**
     * bind the white board to a surface view
     *
     * @param sv     the surface view which the white board draws itself on
     */
    @SuppressLint("ClickableViewAccessibility")
    public void attachWindow(SurfaceView sv) {
        // Unlike the forwarding methods, which skip a zero handle silently, attaching a window
        // with no native whiteboard throws.
        if (0 == mHandle) {
            Logging.e(TAG, "attach window failed, whiteboard has been disposed!");
            throw new RuntimeException("attach window failed, whiteboard has been disposed!");
        }

        // Takes the view's current size, which is 0x0 if the view has not been laid out yet;
        // surfaceChanged later reports the real size.
        mWidth = sv.getWidth();
        mHeight = sv.getHeight();

        Logging.i(TAG, "attach window " + sv  +" size " + mWidth + "x" + mHeight);

        // Passes the holder's own Surface, so nothing is wrapped here and detachWindow has nothing
        // to release for this overload. A nonzero native result means failure.
        if (0 != nativeAttachWindow(mHandle, sv.getHolder().getSurface()))
        {
            throw new RuntimeException("attach view failed! do something!!!");
        }

        // Keeps the native size in step with later surface changes. mHandle is checked before each
        // native call.
        if (mHolder != null) {
            // Unregisters the callback from an earlier SurfaceView attach, possibly on a different
            // holder, so callbacks do not stack up.
            mHolder.removeCallback(mHolderCallback);
        }
        mHolder = sv.getHolder();
        mHolderCallback = new SurfaceHolder.Callback()
        {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                Logging.i(TAG, "Surface created " + holder.getSurface());
            }
            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                Logging.i(TAG, "Surface changed "
                        + holder.getSurface()
                        + " format:" + format
                        + " size:" + width + "x" + height
                        + " handle:" + mHandle);
                if (0 != mHandle) {
                    // Calls the static native directly with the current handle, so a change to
                    // 1080x1920 reaches the native side before the size fields are updated.
                    WhiteBoard.onNativeResize(mHandle, width, height);
                }
                // The size fields are updated even when the handle is zero.
                mWidth = width;
                mHeight = height;
            }
            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                Logging.i(TAG, "Surface destroyed " + holder.getSurface());
            }
        };
        mHolder.addCallback(mHolderCallback);
    }

    /**
     * change the ui transport of the whiteboard
     *
     * @param address the transport address
     */
    public void changeTransport(String address) {
        Logging.i(TAG, "change transport url:" + address);
        if (0 != mHandle) {
            nativeChangeTransport(mHandle, address);
        }
    }

    /**
     * process a command string
     *
     * @param jsonString  the command string
     */
    public void command(String jsonString) {
        Logging.i(TAG, "command " + jsonString);
        if (0 != mHandle) {
            nativeCommand(mHandle, jsonString);
        }
    }

    /**
     * start the deactivation of the white board
     */
    public void deactivating() {
        Logging.i(TAG, "deactivating");
        if (mHandle != 0) {
            nativeDeactivating(mHandle);
        }
    }

    /**
     * Detach the white board from the current ui transport.
     */
    public void detachTransport() {
        Logging.i(TAG, "detach transport");
        if (mHandle != 0) {
            nativeDetachTransport(mHandle);
        }
    }

    /**
     * unbind the white board from the surfaceview
     */
    public void detachWindow() {
        Logging.i(TAG, "detach window");
        // Copies the wrapped surface and clears both fields before the native detach.
        Surface wrapped = mWrappedSurface;
        mWrappedSurface = null;
        mSurfaceTexture = null;
        nativeDetachWindow(mHandle);
        // Only the TextureView and SurfaceTexture overloads set a wrapped surface. It is released
        // after nativeDetachWindow returns, so the native side is detached from it before it is
        // freed.
        if (wrapped != null) {
            wrapped.release();
        }
    }

    /*
     * destroy the white board
     */
    public void dispose() throws RuntimeException {
        Logging.i(TAG, "dispose. handle:" + mHandle);
        // Detaches the window first, then unregisters the holder callback, then destroys the
        // native object, so the window goes before the handle it belongs to.
        detachWindow();
        if (mHolder != null) {
            mHolder.removeCallback(mHolderCallback);
            mHolder = null;
            mHolderCallback = null;
        }
        nativeDestroyWhiteboard(mHandle);
        // A zero handle turns later forwarding calls into no-ops and makes every attachWindow
        // overload throw.
        mHandle = 0;
    }

    /**
     * process a drawing action.
     */
    public void drawing(String cmd) {
        Logging.i(TAG, "drawing " + cmd);
        if (mHandle != 0) {
            nativeDrawing(mHandle, cmd);
        }
    }

    /**
     * start the erasing of the white board
     */
    public void erasing() {
        Logging.i(TAG, "erasing");
        if (mHandle != 0) {
            nativeErasing(mHandle);
        }
    }

    /**
     * save whiteboard content to file
     */
    public void exportContent(String filelocator) {
        Logging.i(TAG, "export content to file " + filelocator);
        if (mHandle == 0) {
            return;
        }

        // A zero handle returns silently, while a nonzero native result is raised as an exception;
        // exportPageImage, loadContent and startTest follow the same pattern.
        if (0 != nativeExportContent(mHandle, filelocator)) {
            throw new RuntimeException("export content failed!");
        }
    }

    /**
     * export whiteboard page to image file
     */
    public void exportPageImage(int page_index, String filelocator) {
        Logging.i(TAG, "export page " + page_index + " to image " + filelocator);
        if (mHandle == 0) {
            return;
        }

        if (0 != nativeExportPageImage(mHandle, page_index, filelocator)) {
            throw new RuntimeException("export page image failed!");
        }
    }

    /**
     * get current page
     */
    public int getCurrentPage() {
        // Reports page 0 when there is no native whiteboard.
        int _ret = 0;
        if (mHandle != 0) {
            _ret =  nativeGetCurrentPage(mHandle);
        }
        return _ret;
    }

    /**
     * get pages
     */
    public String getPages() {
        // Empty string when there is no native whiteboard; otherwise the native result as is.
        String _ret = "";
        if (mHandle != 0) {
            _ret =  nativeGetPages(mHandle);
        }
        return _ret;
    }

    /**
     * create the native whiteboard and load its style resource
     *
     * @param context The context
     * @param addressOrJson     the configuration string
     * @param observer  receives the whiteboard's events
     */
    public void initialize(Context context, String addressOrJson,
                            WhiteBoardObserver observer) throws RuntimeException {

        Logging.i(TAG, "initialize with config:" + addressOrJson);

        // The observer is handed to native code at creation. A zero handle means creation failed,
        // and the method then throws before touching the style resource.
        mHandle = nativeCreateWhiteboard(addressOrJson, observer);
        if (0 == mHandle) {
            throw new RuntimeException("initialize white board failed!");
        }

        Logging.i(TAG, "loading resource R.raw.whiteboardstyle.");

        // Reads the whole raw resource into memory; the helper closes the stream and returns null
        // if reading fails.
        ByteArrayOutputStream b = WhiteBoardUtils.input2OutputStream(
                context.getResources().openRawResource(R.raw.whiteboardstyle));
        if (null == b) {
            throw new RuntimeException("load resource R.raw.whiteboardstyle failed!");
        }

        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
        String svgstyle = b.toString();

        // If the style is rejected, the exception leaves mHandle nonzero, so the created
        // whiteboard is destroyed only by a later dispose.
        if (0 != nativeLoadResource(mHandle, svgstyle)) {
            throw new RuntimeException("malformed resource, check svg format!");
        }
    }

    /////////////////////////////////////////////////////////////////////////////

    /**
     * load whiteboard content
     */
    public void loadContent(String filelocator) throws  RuntimeException {
        Logging.i(TAG, "load content.");

        if (mHandle == 0) {
            return;
        }

        if (0 != nativeLoadContent(mHandle, filelocator)) {
            throw new RuntimeException("malformed content, check svg format!");
        }
    }
    /**
     * on resize
     */
    public void onResize(int width, int height) {
        if (mHandle != 0) {
            // Same native entry the SurfaceView callback uses, but unlike that callback this does
            // not update mWidth and mHeight.
            onNativeResize(mHandle, width, height);
        }
    }

    /**
     * an on_touch event
     */
    public void onTouch(int act, int pid, int btns, float x, float y, float p) {
        if (mHandle != 0) {
            // Forwards the pointer values unchanged and, unlike most methods here, without
            // logging.
            onNativeTouch(mHandle, act, pid, btns, x, y, p);
        }
    }

    /**
     * start the panning of the white board
     */
    public void panning() {
        Logging.i(TAG, "panning");
        if (mHandle != 0) {
            nativePanning(mHandle);
        }
    }

    /**
     * query the whiteboard and return the info found
     */
    public String query(String path) {
        Logging.i(TAG, "query " + path);

        if (mHandle != 0) {
            // Returns the native answer for the path, or an empty string when there is no native
            // whiteboard.
            return nativeQuery(mHandle, path);
        }
        else {
            return "";
        }
    }

    /**
     * delete the specific page; not supported, always returns -1
     *
     * @param pageIndex   the index of the page to delete
     */
    public int deletePage(int pageIndex) {
        Logging.i(TAG, "delete page " + pageIndex);

        return -1;
    }

    /**
     * start the selecting of the white board
     */
    public void selecting() {
        Logging.i(TAG, "selecting");
        if (mHandle != 0) {
            nativeSelecting(mHandle);
        }
    }

    /**
     * set current page
     */
    public int setCurrentPage(int page_index) {
        int _ret = 0;
        Logging.i(TAG, "set current page to " + page_index);
        if (mHandle != 0) {
            // Returns the native result, or 0 when there is no native whiteboard.
            _ret =  nativeSetCurrentPage(mHandle, page_index);
        }
        return _ret;
    }

    /**
     * set the permissions of the white board
     *
     * @param authCode the permission string
     */
    public void setPermission(String authCode) {
        Logging.i(TAG, "set permission: " + authCode);
        if (mHandle != 0) {
            nativeSetPermission(mHandle, authCode);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // test methods
    public void startTest(int type, int pageIndex, int pageSize, int stepSize, int sendPeriod) {
        Logging.w(TAG, "start test suite " + type);

        if (mHandle == 0) {
            return;
        }

        if (0 != nativeStartTest(mHandle, type, pageIndex, pageSize, stepSize, sendPeriod)) {
            throw new RuntimeException("start test before attach window");
        }
    }

    public void stopTest() {
        Logging.w(TAG, "stop test");
        // Takes no handle, so it reaches native code even after dispose; the native return value
        // is ignored.
        nativeStopTest();
    }

    /**
     * bind the white board to a texture view
     *
     * @param tv     the texture view which the white board draws itself on
     */
    public void attachWindow(TextureView tv, int width, int height) {
        if (0 == mHandle) {
            Logging.e(TAG, "attach window failed, whiteboard has been disposed!");
            throw new RuntimeException("attach window failed, whiteboard has been disposed!");
        }

        mWidth = width;
        mHeight = height;

        Logging.d(TAG, "attach window " + tv.getSurfaceTexture() + ",size " + mWidth + "x" + mHeight);

        // Keeps the existing wrapped Surface while the view still has the same SurfaceTexture, so
        // a resize of the same view only updates the buffer size and attaches again. A different
        // texture detaches and releases the old Surface first.
        if (mWrappedSurface != null && mSurfaceTexture != tv.getSurfaceTexture()) {
            Logging.w(TAG, "detach window first!");
            detachWindow();
        }

        if (mWrappedSurface == null) {
            // Records the texture so the next call can compare against it.
            mSurfaceTexture = tv.getSurfaceTexture();
            mWrappedSurface = new Surface(tv.getSurfaceTexture());
        }

        if (mSurfaceTexture != null) {
            // Sizes the texture's buffers to the requested width and height, for example
            // 1920x1080, rather than the texture's default.
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }

        // Native attach runs on every call, including when the wrapped Surface was reused.
        if (0 != nativeAttachWindow(mHandle, mWrappedSurface)) {
            throw new RuntimeException("attach view failed! do something!!!");
        }
    }

    public void attachWindow(SurfaceTexture surface, int width, int height) throws RuntimeException {
        if (0 == mHandle) {
            Logging.e(TAG, "attach window failed, whiteboard has been disposed!");
            throw new RuntimeException("attach window failed, whiteboard has been disposed!");
        }

        mWidth = width;
        mHeight = height;

        Logging.d(TAG, "attach window " + surface  + ",size " + mWidth + "x" + mHeight);

        // Always replaces an existing wrapped Surface, even one around this same texture. This
        // overload records no texture and sets no buffer size, so a later TextureView attach sees
        // a null texture and detaches this Surface first.
        if (mWrappedSurface != null) {
            Logging.w(TAG, "detach window first!");
            detachWindow();
        }

        mWrappedSurface = new Surface(surface);

        if (0 != nativeAttachWindow(mHandle, mWrappedSurface)) {
            throw new RuntimeException("attach view failed! do something!!!");
        }
    }

    /**
     * Every native takes the handle explicitly except nativeCreateWhiteboard, which returns it,
     * and nativeStopTest. For attach, export, load and start-test calls, a nonzero int means
     * failure; the page calls return the native value.
     */
    private static native void nativeAttachTransport(long handle, String address);
    private static native int nativeAttachWindow(long handle, Surface surface);
    private static native void nativeChangeTransport(long handle, String address);
    private static native void nativeCommand(long handle, String jsonString);
    private static native void nativeDeactivating(long handle);
    private static native void nativeDetachTransport(long handle);
    private static native void nativeDetachWindow(long handle);
    private static native void nativeDestroyWhiteboard(long handle);

    private static native void nativeDrawing(long handle, String cmd);
    private static native void nativeErasing(long handle);
    private static native int  nativeExportContent(long handle, String filelocator);
    private static native int  nativeExportPageImage(long handle, int page_index, String filelocator);
    private static native int  nativeGetCurrentPage(long handle);
    private static native String nativeGetPages(long handle);

    private static native long nativeCreateWhiteboard(String addressOrJson,
                                                      WhiteBoardObserver observer);

    private static native int nativeLoadContent(long handle, String filelocator);
    private static native int nativeLoadResource(long handle, String resourcelocator);
    private static native void nativePanning(long handle);
    private static native String nativeQuery(long handle, String path);
    private static native void nativeSelecting(long handle);
    private static native int nativeSetCurrentPage(long handle, int page_index);
    private static native void nativeSetPermission(long handle, String authCode);

    private static native int nativeStartTest(long handle, int type, int pageIndex, int pageSize, int stepSize, int sendPeriod);
    private static native int nativeStopTest();

    /**
     * Unlike the other natives these are public; the holder callback in attachWindow calls
     * onNativeResize directly with mHandle.
     */
    public static native void onNativeResize(long handle, int width, int height);
    public static native void onNativeTouch(long handle, int act, int pid, int btns, float x, float y, float p);
}

/*
 * Drives a shared whiteboard session during a call by holding one whiteboard instance, the texture
 * view it renders into and the drawing tool state, and by turning share and start/stop signals
 * into opening or closing that board. Share signals go through onWhiteBoardAction. It opens the
 * board as a recipient, closes it, or schedules a delayed state query on a background handler
 * thread until matching conference info arrives through onWhiteBoardStarted. Opening runs
 * processConfig, createSurfaceView and createWhiteBoard in that order, and the texture listener
 * attaches the board once its surface exists. UI-facing work is posted to the main looper, page
 * export and state queries run on the handler thread, and creation, attach, detach and disposal of
 * the board are serialized on lock.
 */
package com.baidu.hi.voice.whiteboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.whiteboard.bean.DrawColor;
import com.baidu.hi.voice.whiteboard.bean.DrawSizeType;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConferenceInfo;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardConfig;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardPageInfo;
import com.baidu.hi.voice.whiteboard.bean.WhiteBoardPageState;
import com.baidu.hi.voice.whiteboard.ui.view.WhiteBoardSurfaceView;
import com.privania.whiteboard.CommandBuilder;
import com.privania.whiteboard.ConfigBuilder;
import com.privania.whiteboard.GraphBuilder;
import com.privania.whiteboard.Logging;
import com.privania.whiteboard.PermissionBuilder;
import com.privania.whiteboard.WhiteBoard;
import com.privania.whiteboard.WhiteBoardObserver;

import app.whiteboard.WhiteBoardListener;
import whiteboard2.DrawConfig;
import whiteboard2.ToolbarItem;
import whiteboard2.WhiteBoardAnnotateState;
import whiteboard2.WhiteBoardControlItem;
import whiteboard2.WhiteBoardShareEntity;
import whiteboard2.WhiteBoardSwitchConfig;
import app.util2.ImageUtils;
import app.util2.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONException;

/**
 * Serves both as the control surface UI code calls and as the listener for share updates from
 * signaling; most commands quietly do nothing while no board is open.
 */
public class WhiteBoardManager implements IWhiteBoardControl, WhiteBoardListener {
    public static final String TAG = "WhiteBoardManager";

    /**
     * Message id for the delayed state query; at most one is kept pending, because
     * onWhiteBoardAction skips queuing while one exists.
     */
    public static final int MSG_QUERY_STATE = 1;

    /**
     * Created once in the constructor; toolbar UI reports tool taps, undo and redo through it.
     */
    public DrawModeListener toolListener;
    public WhiteBoardSurfaceView surfaceView;

    /**
     * Last tool tapped, recorded even when a shape tap then stops for a missing size item; cleared
     * by releaseWhiteBoard.
     */
    public WhiteBoardControlItem selectedTool;
    /**
     * Set by processConfig and read once by createWhiteBoard to attach the transport, so
     * processConfig must run first.
     */
    public String transportUrl;
    public WhiteBoardEventListener callback;
    /**
     * Starts as ANNOTATION, but releaseWhiteBoard resets it to WHITEBOARD; processConfig
     * overwrites it on each start, and initCanvasStroke uses it to pick the default pen color.
     */
    public WhiteBoardMode mode = WhiteBoardMode.ANNOTATION;
    /**
     * INITIATOR makes createWhiteBoard load empty content and startWhiteBoard start the canvas at
     * once; recipients wait for onContentLoaded.
     */
    public WhiteBoardConfig.UserType userType;

    @Nullable
    public WhiteBoardSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public WhiteBoard whiteBoard;
    /**
     * Annotation permission exposed to UI; release replaces it with a fresh false state, and
     * otherwise only setAnnotateState changes it.
     */
    public WhiteBoardAnnotateState permission = new WhiteBoardAnnotateState(false);
    /**
     * Guards whiteBoard during create, dispose, attachWindow and detachWindow, so a surface
     * callback cannot attach to a board that is halfway through creation or disposal.
     */
    public final Object lock = new Object();

    public WhiteBoardPageState pageState;
    public boolean isInitialized = false;
    /**
     * Lets initCanvasStroke run once per session; releaseWhiteBoard clears it.
     */
    public boolean attached;
    /** True while a stroke is drawn; tool taps wait for it to end. */
    public boolean drawing;
    public WhiteBoardShareEntity mLastWhiteBoardShareEntity; //上次开启白板的状态
    /**
     * Conference info of the active share, set by onWhiteBoardStarted and cleared on release; its
     * whiteboard id decides whether a share signal starts, stops or waits.
     */
    public WhiteBoardConferenceInfo ccInfo;


    /**
     * Bound to handlerThread's looper; it runs delayed state queries and page export off the main
     * thread.
     */
    public Handler mHandler;
    public HandlerThread handlerThread;

    public PageStateCallback pageStateCallback;

    /**
     * All outside services come through host; while it is null, context, user id, image paths and
     * server calls fall back to null, empty string or -1.
     */
    public WhiteBoardEnvironment host;

    /**
     * volatile, so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    public static volatile WhiteBoardManager instance;

    public static WhiteBoardManager getInstance() {
        if (instance == null) {
            synchronized (WhiteBoardManager.class) {
                if (instance == null) {
                    //初始化一个实例
                    instance = new WhiteBoardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the server switch for the current call's kind (audio or video) is on ("1").
     */
    public boolean isWhiteBoardSupported() {
        // Example: for a video call whose switchMap maps the video key to "1" this returns true;
        // "0", a missing key, no call or no map all give false.
        Call call = InCallPresenter.getInstance().getCall();
        Map<String, String> switchMap = WhiteBoardSwitchConfig.switchMap;
        if (call == null || switchMap == null) {
            return false;
        }
        return "1".equals(switchMap.get(call.isVideo() ? WhiteBoardSwitchConfig.VIDEO_TYPE : WhiteBoardSwitchConfig.AUDIO_TYPE));
    }

    /**
     * Builds the tool listener and starts the handler thread; field initializers such as
     * mainHandler have already run before this body.
     */
    public WhiteBoardManager() {
        initToolListener();
        initHandlerThread();
    }


    /**
     * Touch events from the surface view go straight to the board and are dropped while no board
     * exists.
     */
    private void dispatchTouch(int action, int pointerId, int index, float x, float y, float pressure) {
        if (whiteBoard != null) {
            whiteBoard.onTouch(action, pointerId, index, x, y, pressure);
        }
    }

    public final void initToolListener() {
        toolListener = new DrawModeListener() {
            @Override
            public void onClickDrawMode(WhiteBoardControlItem item) {
                // Taps that come before a board and view exist are ignored and not recorded as the
                // selected tool.
                if (whiteBoard == null || surfaceView == null) {
                    return;
                }
                final DrawMode mode = item.getDrawMode();
                Logger2.verbose(TAG, "onClickDrawMode:" + item);
                selectedTool = item;
                switch (mode) {
                    // Highlighter is a stroke at 50% opacity with butt caps; without a size item
                    // the line width keeps the builder default.
                    case HIGHLIGHTER:
                        GraphBuilder builder = new GraphBuilder();
                        ToolbarItem toolbarItem = item.getSize();
                        if (toolbarItem != null) {
                            DrawConfig config = toolbarItem.getConfig();
                            builder.fLineWidth = config.getScale();
                        }
                        builder.fStrokeOpacity = 0.5f;
                        builder.fStroke = item.getColor().getColor();
                        builder.fLineCap = "butt";
                        drawOnWhiteBoard(() -> builder.graph(mode.getMode()).stroke().build());
                        break;
                    // Freehand, line and arrow share one stroke setup at full opacity.
                    case FREEHAND:
                    case LINE:
                    case ARROW:
                        GraphBuilder graphBuilder = new GraphBuilder();
                        graphBuilder.fStroke = item.getColor().getColor();
                        ToolbarItem tItem = item.getSize();
                        if (tItem != null) {
                            DrawConfig config = tItem.getConfig();
                            graphBuilder.fLineWidth = config.getScale();
                        }
                        drawOnWhiteBoard(() -> graphBuilder.graph(mode.getMode()).stroke().build());
                        break;
                    case ELLIPSE:
                    case RECTANGLE:
                    case HEXAGON:
                    case TRIANGLE:
                        GraphBuilder graphBuilder2 = new GraphBuilder();
                        ToolbarItem tItem2 = item.getSize();
                        // Shapes need a size item, because its size type picks outline versus
                        // fill; without one the tap ends here, after selectedTool was already
                        // updated.
                        if (tItem2 == null) {
                            return;
                        }
                        DrawConfig config = tItem2.getConfig();
                        DrawSizeType type = config.getSizeType();
                        // STROKE gives an outlined shape with the scaled width; TRANSLUCENT50 and
                        // SOLID set a fill color at 0.5 or 1.0 opacity and leave the width unset.
                        switch (type) {
                            case STROKE:
                                graphBuilder2.fStroke = item.getColor().getColor();
                                graphBuilder2.fLineWidth = config.getScale();
                                break;
                            case TRANSLUCENT50:
                                graphBuilder2.fFill = item.getColor().getColor();
                                graphBuilder2.fFillOpacity = 0.5f;
                                break;
                            case SOLID:
                                graphBuilder2.fFill = item.getColor().getColor();
                                graphBuilder2.fFillOpacity = 1.0f;
                                break;
                        }
                        drawOnWhiteBoard(() -> {
                            // Polygon side count: TRIANGLE gives 3 and HEXAGON gives 6, while
                            // ellipse and rectangle keep 0 and skip setPolygonSideCount.
                            int sideCount = 0;
                            if (mode == DrawMode.TRIANGLE) {
                                sideCount = 3;
                            } else if (mode == DrawMode.HEXAGON) {
                                sideCount = 6;
                            }
                            GraphBuilder builder1 = graphBuilder2.graph(
                                    mode.getMode());
                            if (sideCount > 0) {
                                builder1.setPolygonSideCount(sideCount);
                            }
                            // The fill or stroke call has to match the properties set above; any
                            // size type other than SOLID or TRANSLUCENT50 is drawn as a stroke.
                            if (type == DrawSizeType.SOLID || type == DrawSizeType.TRANSLUCENT50) {
                                builder1.fill();
                            } else {
                                builder1.stroke();
                            }
                            return builder1.build();
                        });
                        break;
                    // Selection, eraser and pan are modes on the board itself rather than graph
                    // definitions, so they bypass GraphBuilder.
                    case SELECTING:
                        whiteBoard.selecting();
                        break;
                    case ERASING:
                        whiteBoard.erasing();
                        break;
                    case PANNING:
                        whiteBoard.panning();
                        break;
                    // Any other mode becomes a plain stroke graph through setDrawMode.
                    default:
                        setDrawMode(mode);
                        break;
                }
            }

            @Override
            public void onToolbarChanged() {
                // Reports the current board mode, not the tapped tool, to the event listener.
                if (callback != null) {
                    callback.onModeChanged(mode);
                }
            }

            @Override
            public void onUndo() {
                // Undo and redo are board commands sent through setInfoProvider, so they are
                // ignored when no board is open.
                setInfoProvider(CommandBuilder::undo);
            }

            @Override
            public void onRedo() {
                setInfoProvider(CommandBuilder::redo);
            }
        };
    }

    public final void initHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("whiteboard thread");
            handlerThread.start();
            // Runs on the handler thread: it asks the host for the state of the last shared
            // whiteboard id and only logs the returned code. Returning true marks every message as
            // handled.
            mHandler = new Handler(handlerThread.getLooper(), msg -> {
                if (msg.what == MSG_QUERY_STATE && host != null && mLastWhiteBoardShareEntity != null) {
                    int code = host.queryState(mLastWhiteBoardShareEntity.getWhiteboardId());
                    Logger2.verbose(TAG, "queryWhiteboardState result = " + code);
                }
                return true;
            });
        }
    }

    @Override
    public void onWhiteBoardShareChanged(@NonNull WhiteBoardShareEntity whiteBoardShareEntity, boolean isStart) {
        Logger2.verbose(TAG, "onGetMemberFinished = " + whiteBoardShareEntity);
        // A repeat of the entity already tracked is ignored, as decided by
        // WhiteBoardShareEntity.equals.
        if (whiteBoardShareEntity.equals(mLastWhiteBoardShareEntity)) {
            return;
        }
        onWhiteBoardVisibilityChanged(isStart, whiteBoardShareEntity);
    }

    @Override
    public void onWhiteBoardUpdate(long from, WhiteBoardShareEntity whiteBoardShareEntity) {
        // Only updates from the current sponsor are applied, and the sponsor user name is parsed
        // as a long, so it must be numeric. Updates from anyone else, or with no conference info,
        // are only logged.
        if (ccInfo != null && from == Long.parseLong(ccInfo.getSponsorUserName())) {
            applyPermission(whiteBoardShareEntity);
        } else {
            Logger2.verbose(TAG, "与正在共享的人不一致 mWhiteBoard=" + whiteBoard + "\nfrom=" + from + "\nmCcInfo="
                    + ccInfo);
        }
    }

    @Override
    public void saveAllPages(boolean excludeCurrentPage, @NonNull ResultCallback pCallback) {
        // Export runs on the handler thread, and saveWhiteBoardImages posts the result back to the
        // main thread.
        mHandler.post(() -> saveWhiteBoardImages(excludeCurrentPage, pCallback));
    }

    @Override
    public void onWhiteBoardVisibilityChanged(boolean isStart, WhiteBoardShareEntity whiteBoardShareEntity) {
        // Share signals may arrive on any thread; the decision logic in onWhiteBoardAction always
        // runs on the main looper.
        runOnMainThread(() -> onWhiteBoardAction(whiteBoardShareEntity, isStart));
    }

    @Override
    public void onWhiteBoardStartFromSdk(WhiteBoardConferenceInfo info) {
        runOnMainThread(() -> onWhiteBoardStarted(info));
    }

    @Override
    public void onWhiteBoardStopFromSdk(WhiteBoardConferenceInfo info) {
        runOnMainThread(() -> onWhiteBoardStopped(info));
    }

    public void setAnnotateState(WhiteBoardAnnotateState whiteBoardAnnotateState) {
        this.permission = whiteBoardAnnotateState;
    }
    public void setPageStateCallback(PageStateCallback callback) {
        pageStateCallback = callback;
    }

    @Override
    public void startWhiteBoard(@NonNull WhiteBoardConferenceInfo pInfo, @NonNull WhiteBoardConfig config) {
        Logger2.verbose(TAG, "initWhiteBoard");
        // Order matters: processConfig sets userType, transportUrl and mode, which
        // createWhiteBoard reads, and the view must exist so its texture listener can attach the
        // new board once the surface is ready. An initiator with a listener starts the canvas
        // right away instead of waiting for onContentLoaded.
        processConfig(config);
        injectLogging();
        createSurfaceView();
        createWhiteBoard(config, pInfo);
        if (userType == WhiteBoardConfig.UserType.INITIATOR && callback != null) {
            onViewAttached();
        }
    }


    public void setCallback(@NonNull WhiteBoardEventListener pCallback) {
        this.callback = pCallback;
    }

    public void setEnvironment(@NonNull WhiteBoardEnvironment pHost) {
        this.host = pHost;
    }

    @Override
    public void release() {
        // Release is posted, so state is cleared only after tasks already queued on the main
        // thread have run.
        runOnMainThread(()-> {
            releaseWhiteBoard();
        });
    }

    public final void createSurfaceView() {
        Context context = getContext();
        // Without a context no view is made, and surfaceView keeps its previous value.
        if (context == null) {
            return;
        }
        this.surfaceView = new WhiteBoardSurfaceView(context);
        surfaceView.setOnWhiteBoardViewTouchListener(
                (action, pointerId, index, x, y, pressure) -> dispatchTouch(action, pointerId,
                        index, x, y,
                        pressure));
        // Non-opaque, so whatever lies beneath shows through the blank parts of the board.
        surfaceView.setOpaque(false);
        surfaceView.setFocusable(true);
        surfaceView.setFocusableInTouchMode(true);
        surfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The board may not exist yet when the surface appears, and in that case nothing
                // attaches. After attaching, the viewport is reset so the content fits the new
                // size.
                synchronized (lock) {
                    if (whiteBoard != null) {
                        try {
                            Logger2.verbose(TAG, "attachWindow " + surface);
                            whiteBoard.attachWindow(surfaceView, width, height);
                            whiteBoard.onResize(width, height);
                            setInfoProvider(CommandBuilder::resetViewport);
                        } catch (RuntimeException ee) {
                            Logger2.error2(TAG, "attachWindow error", ee);
                        }
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The viewport reset is sent before the resize reaches the board, and the
                // listener's onStop fires on every size change.
                setInfoProvider(CommandBuilder::resetViewport);

                if (whiteBoard != null) {
                    whiteBoard.onResize(width, height);
                }
                if (callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                Logger2.verbose(TAG, "surface destroyed " + surface);
                // Detaching under lock keeps this from interleaving with attachWindow or disposal.
                synchronized (lock) {
                    if (whiteBoard != null) {
                        whiteBoard.detachWindow();
                    }
                }
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    public void setDrawModeOf(@NonNull String imid) {
        // Sends a changeNickname command carrying the given imid; with no board it has no effect.
        setInfoProvider(() -> CommandBuilder.changeNickname(imid));
    }

    public void setPermission(@NonNull WhiteBoardJsonProvider supplier) {
        // The supplier builds its JSON only when a board exists; a JSON failure is logged and
        // nothing is sent.
        if (whiteBoard == null) {
            return;
        }
        try {
            whiteBoard.setPermission(supplier.buildJson());
        } catch (JSONException ee) {
            Logger2.error2(TAG, "cannot setPermission whiteboard!!!", ee);
        }
    }

    @Nullable
    public WhiteBoardPageState getPageState() {
        return pageState;
    }

    @Nullable
    public WhiteBoardControlItem getSelectedTool() {
        return selectedTool;
    }

    public WhiteBoardAnnotateState getAnnotateState() {
        return permission;
    }


    @Nullable
    public DrawModeListener getToolListener() {
        return toolListener;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void attachSurfaceView(SurfaceView surfaceView, @Nullable View spdView) {

    }

    public WhiteBoardMode getMode() {
        return mode;
    }

    public boolean isWhiteboardOpen() {
        // Open means a board object exists, whether or not it is attached to a surface.
        return whiteBoard != null;
    }

    public final void runOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the current task and
        // after anything queued before it.
        mainHandler.post(runnable);
    }

    @Override
    public void setInfoProvider(@NonNull WhiteBoardJsonProvider messageSupplier) {
        // Central path for board commands: the supplier runs only when a board exists, and a
        // JSONException from it is logged and swallowed.
        if (whiteBoard == null) {
            return;
        }
        try {
            whiteBoard.command(messageSupplier.buildJson());
        } catch (JSONException ee) {
            Logger2.error2(TAG, "cannot command whiteboard!!!", ee);
        }
    }

    public final void processConfig(@NonNull WhiteBoardConfig config) {
        userType = config.getUserType();
        transportUrl = config.getUrl();
        mode = config.getWhiteBoardMode();
        Logger2.verbose(TAG, "processConfig " + config);
    }

    public void loadUrl(@NonNull String url) {
        if (whiteBoard != null) {
            Logger2.verbose(TAG, "changeTransport == " + url);
            whiteBoard.changeTransport(url);
        }
    }

    public void onViewAttached() {
        Logger2.verbose(TAG, "whiteboardViewToAttach isAttach: " + attached);
        // Called from the board observer or from startWhiteBoard; moving to the main thread keeps
        // every use of the attached flag on one thread.
        runOnMainThread(this::initCanvasStroke);
    }

    private void initCanvasStroke() {
        if (attached) {
            return;
        }
        // attached is set before the other checks, so if the callback, ccInfo or context is
        // missing, no default pen is set for this session until release clears the flag.
        attached = true;
        if (callback == null) {
            return;
        }
        if (ccInfo == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The default pen is red, or black on a plain whiteboard. Its width is 4 dp converted to
        // pixels and truncated, e.g. 12 px at density 3.0 or 10 px at density 2.625.
        DrawColor drawColor = DrawColor.RED;
        if (mode == WhiteBoardMode.WHITEBOARD) {
            drawColor = DrawColor.BLACK;
        }
        GraphBuilder builder = new GraphBuilder();
        builder.fStroke = drawColor.getColor();
        builder.fLineWidth = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        4, context.getResources().getDisplayMetrics());
        drawOnWhiteBoard(() -> builder.graph(DrawMode.FREEHAND.getMode()).stroke().build());
        // The listener gets the sponsor imid, the view and the mode only after the pen has been
        // set.
        callback.onStart(ccInfo.getSponsorUserImid(), surfaceView, mode);
    }

    public final Context getContext() {
        if (host == null) {
            return null;
        }
        return host.getContext();
    }

    @Override
    public void setDrawMode(@NonNull DrawMode mode) {
        // Mode changes build a bare stroke graph with no color or width, leaving those to the
        // board's defaults.
        if (whiteBoard != null) {
            try {
                String json = new GraphBuilder()
                        .graph(mode.getMode()).stroke().build();
                Logger2.verbose(TAG, "changeDrawMode whiteboard!!!" + json);
                whiteBoard.drawing(json);
            } catch (JSONException ee) {
                Logger2.verbose(TAG, "cannot changeMode whiteboard!!!");
            }
        }
    }

    public final void drawOnWhiteBoard(@NonNull WhiteBoardJsonSupplier supplier) {
        // Catches every Exception, not only JSON errors, so a failing supplier or board call is
        // logged instead of reaching UI code.
        if (whiteBoard != null) {
            try {
                whiteBoard.drawing(supplier.buildJson());
            } catch (Exception ee) {
                Logger2.error2(TAG, "cannot draw whiteboard!!!", ee);
            }
        }
    }

    public final void createWhiteBoard(WhiteBoardConfig whiteBoardConfig, WhiteBoardConferenceInfo ccInfo) {
        // Any previous board is disposed first, so the null check below only matters if another
        // thread created a board in between.
        disposeWhiteBoard();

        synchronized (lock) {
            if (whiteBoard != null) {
                return;
            }
            Logger2.verbose(TAG, "create whiteboard: conf_info:" + ccInfo + " whiteBoardConfig:" + whiteBoardConfig);

            String config;
            Logger2.verbose(TAG, "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
            Logger2.verbose(TAG, "start whiteboard");
            Logger2.verbose(TAG, "\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504");
            try {
                // The config combines the conference info serialized by fastjson, the local user
                // name and whether the mode is ANNOTATION; if building fails, no board is created.
                String json = JSON.toJSONString(ccInfo);
                ConfigBuilder configBuilder = new ConfigBuilder();
                configBuilder.fTranslucentPainting = false;
                config = configBuilder
                        .config(json, getUserId(),
                                whiteBoardConfig.getWhiteBoardMode() == WhiteBoardMode.ANNOTATION);
            } catch (JSONException ee) {
                Logger2.verbose(TAG, "cannot fetch whiteboard config!!!");
                return;
            }
            whiteBoard = new WhiteBoard();
            try {
                // If initialize throws, the field is cleared so isWhiteboardOpen reports false and
                // later calls are skipped.
                whiteBoard.initialize(getContext(), config, new WhiteBoardObserver() {
                    @Override
                    public void onMasterCanvasCoordsChanged(float left, float top, float width, float height) {
                    }

                    @Override
                    public void onContentLoaded() {
                        Logger2.verbose(TAG, "onContentLoaded==" + surfaceView);
                        // Recipients get their default pen and onStart here, once the board has
                        // content.
                        onViewAttached();
                    }

                    @Override
                    public void onEditState(boolean isEdit) {

                    }

                    @Override
                    public void onPageState(int page, String json) {
                        // Only page-state JSON that carries an undo stack size is accepted; other
                        // payloads are dropped before being parsed into WhiteBoardPageState.
                        if (!JSON.parseObject(json).containsKey("undo stack size")) {
                            return;
                        }
                        pageState = JSON.parseObject(json,
                                WhiteBoardPageState.class);
                        Logger2.verbose(TAG, "onPageState page=" + page + "state" + ccInfo);
                        // pageState is read inside the posted task, so the listener sees the value
                        // at run time, which may be newer than this callback's.
                        runOnMainThread(() -> {
                            if (pageStateCallback != null) {
                                pageStateCallback.onPageStateChanged(pageState);
                            }
                        });
                    }

                    @Override
                    public void onPageSelected(int page) {
                        Logger2.verbose(TAG, "onPageSelected" + page);
                    }

                    @Override
                    public void onTransportState(String state) {
                        Logger2.verbose(TAG, "onTransportState" + state);
                    }
                });
            } catch (RuntimeException ee) {
                Logger2.error2(TAG, "cannot initialize whiteboard!!!", ee);
                whiteBoard = null;
                return;
            }
            // The initiator opens empty content and sets a red 2 px freehand pen at once;
            // recipients get their pen later in initCanvasStroke.
            if (userType == WhiteBoardConfig.UserType.INITIATOR) {
                try {
                    whiteBoard.loadContent("");
                } catch (RuntimeException ee) {
                    Logger2.error2(TAG, "cannot load content!!!", ee);
                }
                GraphBuilder builder = new GraphBuilder();
                builder.fStroke = DrawColor.RED.getColor();
                builder.fLineWidth = 2;
                drawOnWhiteBoard(() -> builder.graph(DrawMode.FREEHAND.getMode()).stroke().build());
            }
            // The transport is attached last, after the observer and content are set up, using the
            // URL from processConfig.
            whiteBoard.attachTransport(transportUrl);
        }
    }

    public final void injectLogging() {
        // Routes SDK log output at debug severity and above into the app logger through
        // logFromSdk.
        Logging.injectLoggable((msg, severity, tag) -> WhiteBoardManager.logFromSdk(msg, severity, tag),
                Logging.Severity.LS_DEBUG);
    }

    public static void logFromSdk(String msg, Logging.Severity severity, String tag) {
        // Warnings go to the verbose sink, and every severity without its own case, such as debug,
        // goes to the debug sink.
        switch (severity) {
            case LS_INFO:
                Logger2.sinkInfo(tag, msg);
                break;
            case LS_WARNING:
                Logger2.sinkVerbose(tag, msg);
                break;
            case LS_ERROR:
                Logger2.sinkError(tag, msg, null);
                break;
            default:
                Logger2.sinkDebug(tag, msg);
                break;
        }
    }

    public final void disposeWhiteBoard() {
        synchronized (lock) {
            // The field is cleared even if dispose throws, so the next createWhiteBoard starts
            // fresh.
            if (whiteBoard != null) {
                Logger2.verbose(TAG, "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
                Logger2.verbose(TAG, "stop whiteboard");
                Logger2.verbose(TAG, "\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504");
                try {
                    whiteBoard.dispose();
                } catch (RuntimeException ee) {
                    Logger2.verbose(TAG, "cannot dispose whiteboard!!!");
                }
                whiteBoard = null;
            }
        }
    }


    /**
     * Example with ccInfo for id A: a stop signal for A closes the board and returns, and a start
     * signal for A opens it. A signal for B closes A and then queues a state query for B. With no
     * ccInfo yet, every signal only queues a query and waits for onWhiteBoardStarted.
     */
    private void onWhiteBoardAction(WhiteBoardShareEntity pWhiteBoardShareEntity, boolean pIsShow) {
        Logger2.verbose(TAG, "onWhiteBoardAction imid = " + pWhiteBoardShareEntity.getSponsorId()
                + "startShare:" + pIsShow);

        if (!pIsShow && ccInfo != null && pWhiteBoardShareEntity.isWhiteboard(ccInfo.getWhiteboardId())) {
            stopWhiteBoardOnMain();
            return;
        }
        if (ccInfo != null && !pWhiteBoardShareEntity.isWhiteboard(ccInfo.getWhiteboardId())) {
            Logger2.verbose(TAG, "onWhiteBoardAction== ccInfo ==" + ccInfo);
            stopWhiteBoardOnMain();
        }
        if (ccInfo != null && pWhiteBoardShareEntity.isWhiteboard(ccInfo.getWhiteboardId())) {
            startWhiteBoardOnMain(pWhiteBoardShareEntity);
        } else {
            // Only one query waits at a time; while it is pending, a newer entity is not recorded
            // and no query is queued for it.
            if (mHandler.hasMessages(MSG_QUERY_STATE)) {
                return;
            }
            mLastWhiteBoardShareEntity = pWhiteBoardShareEntity;
            Message msg = Message.obtain();
            msg.what = MSG_QUERY_STATE;
            // The query fires after 5000 ms on the handler thread unless onWhiteBoardStarted or
            // stopWhiteBoardAction removes it first.
            mHandler.sendMessageDelayed(msg, 5 * 1000);
        }
    }

    public final String getUserId() {
        if (host != null) {
            return host.getUserName();
        }
        return "";
    }

    private void onWhiteBoardStarted(WhiteBoardConferenceInfo pInfo) {
        // Conference info is stored even when no share entity is known yet, so a later share
        // signal for the same id opens at once. The pending query is cancelled because the info it
        // waited for has arrived.
        ccInfo = pInfo;
        mHandler.removeMessages(MSG_QUERY_STATE);
        Logger2.verbose(TAG, "onWhiteBoardStartFromSdk== \nccInfo ==" + pInfo
                + "\nwhiteBoardShareEntity == " + mLastWhiteBoardShareEntity);
        if (mLastWhiteBoardShareEntity == null) {
            return;
        }
        if (mLastWhiteBoardShareEntity.isWhiteboard(pInfo.getWhiteboardId())) {
            startWhiteBoardOnMain(mLastWhiteBoardShareEntity);
        }
    }

    private void onWhiteBoardStopped(WhiteBoardConferenceInfo ccInfo) {
        Logger2.verbose(TAG, "onWhiteBoardStopFromSdk ccInfo = " + ccInfo
                + "\nmLastWhiteBoardShareEntity=" + mLastWhiteBoardShareEntity);
        // The info must be non-null; only the board last shared is stopped, and a stop for another
        // id is ignored.
        if (mLastWhiteBoardShareEntity != null && mLastWhiteBoardShareEntity.isWhiteboard(ccInfo.getWhiteboardId())) {
            stopWhiteBoardOnMain();
        }
    }

    public final void startWhiteBoardOnMain(@NonNull WhiteBoardShareEntity whiteBoardShareEntity) {
        // Posts again even when already on the main thread, which adds one more queue hop before
        // opening.
        runOnMainThread(() -> {
            startWhiteBoardAction(whiteBoardShareEntity);
        });
    }

    public void stopWhiteBoardOnMain() {
        runOnMainThread(this::stopWhiteBoardAction);
    }

    private void releaseWhiteBoard() {
        Logger2.verbose(TAG, "release white board");
        // Session state returns to defaults, with mode WHITEBOARD rather than ANNOTATION, before
        // disposal, so a later share starts as if new.
        permission = new WhiteBoardAnnotateState(false);
        attached = false;
        ccInfo = null;
        mode = WhiteBoardMode.WHITEBOARD;
        mLastWhiteBoardShareEntity = null;
        selectedTool = null;
        surfaceView = null;
        disposeWhiteBoard();
    }

    private void startWhiteBoardAction(WhiteBoardShareEntity pWhiteBoardShareEntity) {
        // A repeat for the id already open is skipped only while a board exists; after release the
        // same id opens again.
        if (whiteBoard != null && mLastWhiteBoardShareEntity != null
                && pWhiteBoardShareEntity.isWhiteboard(mLastWhiteBoardShareEntity.getWhiteboardId())) {
            Logger2.verbose(TAG, "same Id Not need to open the whiteboard again");
            return;
        }
        Logger2.verbose(TAG, "startWhiteBoardAction");
        mLastWhiteBoardShareEntity = pWhiteBoardShareEntity;
        WhiteBoardMode boardMode = WhiteBoardMode.WHITEBOARD;
        // The type string maps to the enum by upper-casing, e.g. "annotation" to ANNOTATION; an
        // unknown or null type is logged and WHITEBOARD is kept.
        try {
            boardMode = WhiteBoardMode.valueOf(pWhiteBoardShareEntity.getWhiteboardType().toUpperCase(Locale.ENGLISH));
        } catch (Exception ee) {
            Logger2.error2(TAG, "startWhiteBoardAction", ee);
        }
        String whiteBoardSignalUrl = getSignalUrl();
        // Without a signaling URL nothing opens, although mLastWhiteBoardShareEntity already
        // points at this entity.
        if (TextUtils.isEmpty(whiteBoardSignalUrl)) {
            Logger2.error2(TAG, "startWhiteBoardAction", new Exception("whiteBoardSignalUrl is null"));
            return;
        }

        WhiteBoardConfig config = new WhiteBoardConfig();
        config.setUrl(whiteBoardSignalUrl);
        config.setUserType(WhiteBoardConfig.UserType.RECIPIENT);
        config.setWhiteBoardMode(boardMode);
        // Always joins as RECIPIENT with the current ccInfo, then applies this entity's
        // permissions to the new board.
        startWhiteBoard(this.ccInfo, config);
        applyPermission(pWhiteBoardShareEntity);
    }

    public final String getSignalUrl() {
        if (host == null) {
            return null;
        }
        return host.getSignalUrl();
    }

    public final void applyPermission(WhiteBoardShareEntity pWhiteBoardShareEntity) {
        // The ready notification is posted, while the permissions go to the board right away on
        // the calling thread.
        runOnMainThread(this::notifyCallbackReady);
        PermissionBuilder builder = new PermissionBuilder();
        // Both nickname flags come from canDisplayAnnotator, so names show for one's own strokes
        // and others' alike.
        builder.fCanManipulateOthersElement = pWhiteBoardShareEntity.canModifyAnnotation();
        builder.fShowNickNameWhenOthersDrawing = pWhiteBoardShareEntity.canDisplayAnnotator();
        builder.fShowNickNameWhenIDrawing = pWhiteBoardShareEntity.canDisplayAnnotator();
        setPermission(builder::build);
    }

    private void stopWhiteBoardAction() {
        // Nothing happens without both conference info and an open board, so a second stop does
        // nothing.
        if (ccInfo == null || whiteBoard == null) {
            return;
        }
        mHandler.removeMessages(MSG_QUERY_STATE);
        Logger2.verbose(TAG, "stopWhiteBoardAction");
        // The listener gets the sponsor imid before release, and release is posted again, so it
        // completes after this task.
        callback.onMemberChanged(ccInfo.getSponsorUserImid());
        release();
    }

    private void notifyCallbackReady() {
        if (callback != null) {
            callback.onRelease();
        }
    }

    @Override
    public void saveCurrentPage(@NonNull ResultCallback resultCallBack) {
        if (getContext() == null) {
            return;
        }
        try {
            // Runs on the calling thread, and any exception, including one from a missing board,
            // is reported as false. The saved file is passed to the media scanner so it is
            // indexed.
            String path = getPageImagePath(whiteBoard.getCurrentPage());
            int currentPage = whiteBoard.getCurrentPage();
            whiteBoard.exportPageImage(currentPage, path);
            MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
            resultCallBack.onResult(true);
        } catch (Exception ee) {
            resultCallBack.onResult(false);
        }
    }

    private void saveWhiteBoardImages(boolean excludeCurrentPage, ResultCallback pCallback) {
        ArrayList<String> files = new ArrayList<>();
        try {
            if (whiteBoard == null) {
                return;
            }
            WhiteBoardPageInfo pageInfo = JSON.parseObject(whiteBoard.getPages(), WhiteBoardPageInfo.class);
            // The last entry of the page list is taken as the page count, e.g. pages [1, 2, 5]
            // export pages 1 through 5; without page info only page 1 is exported.
            int total = 1;
            if (pageInfo != null && !pageInfo.getPages().isEmpty()) {
                List<Integer> ps = pageInfo.getPages();
                total = pageInfo.getPages().get(ps.size() - 1);
            }
            for (int i = 1; i <= total; i++) {
                // With excludeCurrentPage, the page shown now is not exported.
                if (excludeCurrentPage && i == whiteBoard.getCurrentPage()) {
                    continue;
                }
                String path = getPageImagePath(i);
                files.add(path);
                whiteBoard.exportPageImage(i, path);
            }
            runOnMainThread(() -> pCallback.onResult(true));
        } catch (Exception ee) {
            runOnMainThread(() -> pCallback.onResult(false));
            Logger2.error2(TAG, "save whiteboard bitmap error", ee);
        }
        // Paths collected so far are scanned even after a failure, so pages exported before the
        // error still reach the media store.
        if (getContext() == null) {
            return;
        }
        MediaScannerConnection.scanFile(getContext(),
                files.toArray(new String[0]), null, null);
    }

    @NonNull
    public final String getPageImagePath(int page) {
        // Without a host the path is empty, and attachTextureView checks for that before writing.
        if (host == null) {
            return "";
        }
        return host.getImagePath(page);
    }

    @Override
    public void attachTextureView(@Nullable TextureView textureView, @Nullable View spdView,
                                  @NonNull ResultCallback pCallback) {

        // Needs a video view, the board view and an open board; otherwise it returns without
        // calling pCallback.
        if (textureView == null || surfaceView == null || whiteBoard == null) {
            return;
        }
        String path = getPageImagePath(whiteBoard.getCurrentPage());
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The snapshot takes the video view's size and is layered bottom to top: video frame,
        // board strokes, then spdView if visible, each drawn at the top-left origin.
        Bitmap bitmap = Bitmap.createBitmap(textureView.getWidth(), textureView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap videoBitmap = textureView.getBitmap();
        Bitmap surfaceBitmap = surfaceView.getBitmap();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(videoBitmap, 0, 0, null /* paint */);
        canvas.drawBitmap(surfaceBitmap, 0, 0, null);
        if (spdView != null && spdView.getVisibility() == View.VISIBLE) {
            // The drawing cache is built only for this copy and destroyed right after it is drawn.
            spdView.setDrawingCacheEnabled(true);
            spdView.buildDrawingCache(false);
            Bitmap spdBitmap = spdView.getDrawingCache(false);
            canvas.drawBitmap(spdBitmap, 0, 0, null);
            spdView.destroyDrawingCache();
        }
        canvas.save();
        canvas.restore();

        ImageUtils.saveBitmap(bitmap, path, pCallback);

        bitmap.recycle();
        videoBitmap.recycle();
        surfaceBitmap.recycle();

        if (getContext() == null) {
            return;
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
    }


    public final Bitmap mergeBitmaps(Bitmap videoBitmap, Bitmap surfaceBitmap) {
        // The output takes the video bitmap's size, so the overlay is drawn at the origin and
        // clipped to that size.
        Bitmap bitmap = Bitmap.createBitmap(videoBitmap.getWidth(), videoBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(videoBitmap, 0, 0, null);
        canvas.drawBitmap(surfaceBitmap, 0, 0, null);
        canvas.save();
        canvas.restore();
        return bitmap;
    }

    @Override
    public int startWhiteBoard(int requestTime, String url) {
        // Server start and stop requests go to the host; -1 means no host is set, otherwise the
        // host's own code is returned.
        if (host == null) {
            return -1;
        }
        return host.startWhiteBoard(requestTime, url);
    }

    @Override
    public int stopWhiteBoard(int requestTime, String url) {
        if (host == null) {
            return -1;
        }
        return host.stopWhiteBoard(requestTime, url);
    }

    /**
     * Declared at the end but, like every field initializer, set before the constructor body runs,
     * so runOnMainThread works from construction onward.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * queryState's code is only logged here, and getImagePath gives the export file for a page
     * number, counted from 1 in saveWhiteBoardImages.
     */
    public interface WhiteBoardEnvironment {
        int startWhiteBoard(int requestTime, String url);

        int stopWhiteBoard(int requestTime, String url);

        String getUserName();

        String getImagePath(int page);

        int queryState(String whiteboardId);

        Context getContext();

        String getSignalUrl();
    }

    /**
     * Receives page undo/redo state, always delivered on the main thread.
     */
    public interface PageStateCallback {
        void onPageStateChanged(WhiteBoardPageState pageState);
    }

}

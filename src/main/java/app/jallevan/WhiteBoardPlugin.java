/*
 * Serves Dart method calls for one native whiteboard, switching on the method name to call the
 * WhiteBoard engine and answering each call through its Result. createWhiteboard builds the engine
 * with a FlutterWhiteBoardObserver on the same channel, so engine events flow back to Dart, and it
 * allocates a Flutter surface texture whose id is the reply. attachWindow and onResize size that
 * texture in physical pixels and pass it to the engine, while destroyWhiteboard disposes the
 * engine and releases the texture. Until an engine exists, every other call gets a placeholder
 * reply instead of reaching it.
 */
package app.jallevan;

import android.content.Context;

import androidx.annotation.NonNull;

import com.baidu.jallevan.utils.ArgUtil;
import com.baidu.jallevan.utils.Logger2;
import com.privania.whiteboard.GraphBuilder;
import com.privania.whiteboard.Loggable;
import com.privania.whiteboard.Logging;
import com.privania.whiteboard.WhiteBoard;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

public class WhiteBoardPlugin implements MethodChannel.MethodCallHandler {
    public static final String TAG = "FLUTTER-WB";
    public static final boolean LOG_ENABLED = true;

    public Context context;
    public MethodChannel channel;
    public static int sequence = 0;
    public String lastError;
    /**
     * Holds the config the current engine was built with; createWhiteboard compares against it to
     * decide whether to rebuild, and destroyWhiteboard clears it.
     */
    public String currentConfig = "";

    /**
     * Null until createWhiteboard succeeds, and null again after a failed create or a destroy;
     * onMethodCall checks it before running any other method.
     */
    public WhiteBoard whiteBoard = null;
    public TextureRegistry textureRegistry = null;
    /**
     * Texture handed to Dart by id; replaced on each successful rebuild when a registry exists,
     * and resized by attachWindow and onResize.
     */
    public TextureRegistry.SurfaceTextureEntry surfaceTexture = null;
    public GraphBuilder graphBuilder = null;

    public final Object lock = new Object();
    /**
     * Set together with currentConfig when an engine is built, and reset on init failure and on
     * destroy, so the next create rebuilds even with an unchanged config.
     */
    public boolean initialized = false;

    public WhiteBoardPlugin(MethodChannel channel, Context context, TextureRegistry textureRegistry) {
        this.channel = channel;
        // Registering in the constructor means calls can arrive as soon as the constructor
        // returns.
        this.channel.setMethodCallHandler(this);
        this.textureRegistry = textureRegistry;
        // Every library log message goes to Logger2.info under the library's own tag, whatever its
        // severity; LS_INFO is passed as the severity setting for the injected logger.
        Logging.injectLoggable(new Loggable() {
                @Override
                public void onLogMessage(String message, Logging.Severity severity, String tag) {
                    Logger2.info(tag, message);
                }
            },
            Logging.Severity.LS_INFO);
        this.context = context;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // With no engine, only createWhiteboard may proceed. query and getPages answer with an
        // empty string and every other method with -1; a destroyWhiteboard sent with no engine
        // also ends here.
        if (whiteBoard == null && !("createWhiteboard".equals(call.method))) {
            Logger2.error(TAG, "[flutter] whiteBoard not create! " + call.method);

            if (call.method.equals("query") || call.method.equals("getPages")){
                result.success("");
            } else {
                result.success(-1);
            }
            return;
        }
        switch (call.method) {
            case "createWhiteboard":
                logApiCall(call);
                String config = (String) ArgUtil.getRequiredArg(call, result, "config");
                // A rebuild happens only for a non-empty config that is new or differs from the
                // current one. Example: a second call with the same config skips to the else
                // branches and returns the existing texture id, and an empty config with no
                // texture returns -1.
                if (null != config && !config.isEmpty()&&(!this.initialized || !config.equals(this.currentConfig))){
                    this.currentConfig = config;
                    // The flag is set before initialize runs; the catch below undoes it if the
                    // engine throws.
                    this.initialized = true;

                    // The old engine is disposed before the field is overwritten, since this field
                    // holds the only reference kept here.
                    if(whiteBoard != null){
                        whiteBoard.dispose();
                    }
                    whiteBoard = new WhiteBoard();
                    try{
                        whiteBoard.initialize(this.context, config, new FlutterWhiteBoardObserver(channel));
                    }catch (RuntimeException e){
                        Logger2.error(TAG, "cannot initialize whiteboard!!!");
                        e.printStackTrace();
                        this.whiteBoard = null;
                        this.initialized = false;
                        result.success(-1);
                        break;
                    }
                    // Any earlier texture is released and replaced, so each rebuilt engine gets a
                    // new id; with no registry the previous texture is kept.
                    if (null != textureRegistry) {
                        if (null != this.surfaceTexture)
                            this.surfaceTexture.release();
                        this.surfaceTexture = this.textureRegistry.createSurfaceTexture();
                    }
                    
                    Logger2.warn(TAG , "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
                    Logger2.warn(TAG , "start whiteboard done" + surfaceTexture.id());
                    Logger2.warn(TAG , "\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504\u2504");
                    // The texture id is the success value of createWhiteboard.
                    result.success(surfaceTexture.id());
                }else if (null != this.surfaceTexture){
                    result.success(this.surfaceTexture.id());
                }else{
                    result.success(-1);
                }
                break;
            case "attachWindow":
                logApiCall(call);

                // Dart sends logical sizes as doubles (an int would fail the cast). Multiplying by
                // display density gives physical pixels, truncated; for example, width 360.0 at
                // density 2.75 gives 990.
                float scale = this.context.getResources().getDisplayMetrics().density;
                int width = (int) ((double) ArgUtil.getRequiredArg(call, result, "width") * scale);
                int height =  (int) ((double) ArgUtil.getRequiredArg(call, result, "height") * scale);

                // The texture's default buffer is set to the same physical size the engine
                // receives, before the engine attaches to it.
                this.surfaceTexture.surfaceTexture().setDefaultBufferSize(width, height);

                try{
                    whiteBoard.attachWindow(this.surfaceTexture.surfaceTexture(), width, height);
                    result.success(0);
                }catch (RuntimeException e){
                    result.success(-1);
                }

                break;
            case "detachWindow":
                logApiCall(call);
                whiteBoard.detachWindow();
                result.success(0);
                break;
            case "getPages":
                logApiCall(call);
                result.success(whiteBoard.getPages());
                break;
            // Braces give index, json, url and similar locals block scope so later cases can reuse
            // the names. Unbraced locals such as scale, width and setCurrentPage's index stay in
            // scope for the rest of the switch, which is why onResize uses resize-prefixed names.
            case "deletePage":
                {
                    logApiCall(call);
                    int index = (java.lang.Integer) ArgUtil.getRequiredArg(call, result, "index");
                    result.success(whiteBoard.deletePage(index));
                }
                break;
            case "getCurrentPage":
                logApiCall(call);
                result.success(whiteBoard.getCurrentPage());
                break;
            case "setCurrentPage":
                logApiCall(call);
                /** 设置当前页码 */
                int index = (Integer) ArgUtil.getRequiredArg(call, result, "index");
                result.success(whiteBoard.setCurrentPage(index));
                break;
            case "panning":
                logApiCall(call);
                // The tool-mode cases panning, drawing, erasing, selecting and deactivating call
                // the engine and reply 0 without reading a result from it.
                whiteBoard.panning();
                result.success(0);
                break;
            case "drawing":
                {
                    logApiCall(call);
                    String json = (String) ArgUtil.getRequiredArg(call, result, "json");
                    whiteBoard.drawing(json);
                    result.success(0);
                }
                break;
            case "erasing":
                logApiCall(call);
                whiteBoard.erasing();
                result.success(0);
                break;
            case "selecting":
                logApiCall(call);
                whiteBoard.selecting();
                result.success(0);
                break;
            case "deactivating":
                logApiCall(call);
                whiteBoard.deactivating();
                result.success(0);
                break;
            case "command":
                {
                    logApiCall(call);
                    String json = (String) ArgUtil.getRequiredArg(call, result, "json");
                    whiteBoard.command(json);
                    result.success(0);
                }
                break;
            case "query":
                {
                    logApiCall(call);
                    String req = (String) ArgUtil.getRequiredArg(call, result, "req");
                    // The engine's reply to req is passed back unchanged as the result.
                    result.success(whiteBoard.query(req));
                }
                break;
            case "changeTransport":
                {
                    logApiCall(call);
                    String url = (String) ArgUtil.getRequiredArg(call, result, "url");
                    // The transport cases pass the url, or nothing for detach, to the engine and
                    // reply 0.
                    whiteBoard.changeTransport(url);
                    result.success(0);
                }
                break;
            case "detachTransport":
                logApiCall(call);
                whiteBoard.detachTransport();
                result.success(0);
                break;
            case "attachTransport":
                {
                    logApiCall(call);
                    String url = (String) ArgUtil.getRequiredArg(call, result, "url");
                    whiteBoard.attachTransport(url);
                    result.success(0);
                }
                break;
            case "onResize":
                {
                    logApiCall(call);
    
                    // This uses the same density conversion as attachWindow; the texture buffer is
                    // resized before the engine is told the new size.
                    float resizeScale = this.context.getResources().getDisplayMetrics().density;
                    int resizeWidth = (int) ((double) ArgUtil.getRequiredArg(call, result, "width") * resizeScale);
                    int resizeHeight =  (int) ((double) ArgUtil.getRequiredArg(call, result, "height") * resizeScale);
    
                    this.surfaceTexture.surfaceTexture().setDefaultBufferSize(resizeWidth, resizeHeight);
                    whiteBoard.onResize(resizeWidth, resizeHeight);
                    result.success(0);
                }
                break;
            case "onTouch":
                {
                    // Touch events skip logApiCall, so they leave no per-event log line. The int
                    // casts unbox, so these arguments must arrive as Dart ints; coordinates and
                    // pressure arrive as doubles and are narrowed to float.
                    int touchDevId  = (int) ArgUtil.getRequiredArg(call, result, "touchDevId");
                    int pointerFingerId = (int) ArgUtil.getRequiredArg(call, result, "pointerFingerId");
                    int action = (int) ArgUtil.getArg(call, result, "action");
                    float x = (float) ((double) ArgUtil.getArg(call, result, "x"));
                    float y = (float) ((double) ArgUtil.getArg(call, result, "y"));
                    float pressure = (float) ((double) ArgUtil.getArg(call, result, "pressure"));

                    whiteBoard.onTouch(touchDevId, pointerFingerId, action, x, y, pressure);
                    result.success(0);
                }
                break;
            case "destroyWhiteboard":
                logApiCall(call);

                // The engine is disposed only while initialized, but the reset below runs either
                // way. Clearing currentConfig makes the next createWhiteboard build a new engine
                // even with the same config.
                if(this.initialized){
                    whiteBoard.dispose();
                    whiteBoard = null;
                }

                this.currentConfig = "";
                this.initialized = false;
                // Releases the texture from createWhiteboard, which attachWindow and onResize also
                // use.
                this.surfaceTexture.release();

                result.success(0);
                break;

            case "setPermission":
                {
                    logApiCall(call);
                    String permission = (String) ArgUtil.getRequiredArg(call, result, "permission");
                    whiteBoard.setPermission(permission);
                    result.success(0);
                }
                break;
            case "loadContent":
                {
                    logApiCall(call);
                    // Content is read from the "data" argument; a RuntimeException from the engine
                    // becomes -1.
                    String content = (String) ArgUtil.getRequiredArg(call, result, "data");
                    try{
                        whiteBoard.loadContent(content);
                        result.success(0);
                    }catch (RuntimeException e){
                        result.success(-1);
                    }
                }
                break;
            case "exportContent":
                {
                    logApiCall(call);
                    // The target path comes from the "filename" argument; as with loadContent, an
                    // engine RuntimeException replies -1.
                    String filePath = (String) ArgUtil.getRequiredArg(call, result, "filename");
                    try{
                        whiteBoard.exportContent(filePath);
                        result.success(0);
                    }catch (RuntimeException e){
                        result.success(-1);
                    }
                }
                break;
            case "exportPageImage":
                {
                    logApiCall(call);
                    // Both index and filename are required; an engine RuntimeException replies -1,
                    // otherwise 0.
                    int pageIndex = (Integer) ArgUtil.getRequiredArg(call, result, "index");
                    String exportFileName = (String) ArgUtil.getRequiredArg(call, result, "filename");
                    try{
                        whiteBoard.exportPageImage(pageIndex, exportFileName);
                        result.success(0);
                    }catch (RuntimeException e){
                        result.success(-1);
                    }
                }
                break;
            default:
                Logger2.error(TAG, "call method ont implemented!! " + call.method);
                // Unknown method names are logged and reported to Dart as not implemented.
                result.notImplemented();
        }

    }

    public final void logApiCall(@NonNull MethodCall call){
         // The method name and raw arguments are joined with no separator. LOG_ENABLED is a
         // compile-time constant, so setting it false removes these lines.
         if(LOG_ENABLED) Logger2.info(TAG, "[api] " + call.method + call.arguments);
    }
}

/*
 * Runs a barcode scanner screen. Each resume builds a new CameraManager and wires up the
 * viewfinder, then either starts the camera at once or waits for the preview surface. initCamera
 * opens the camera and creates the CaptureActivityHandler that drives decoding. Decoded frames
 * come back through handleDecode, and processResult then returns the text to the caller, hands it
 * to PluginInvoker2, or posts UI events. A picked photo takes a separate path: processHandler
 * shows a spinner, a worker thread runs handleQRCodeFromPhoto on imagePath, and photoHandler gets
 * a message one second later. onResume and onPause lock resumePauseObject, so their bodies run one
 * at a time.
 */
package com.baidu.hi.qr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.QrScanItem;
import com.baidu.hi.qr.camera.CameraManager;
import com.google.zxing.client.android.AppConfig;
import com.google.zxing.client.android.cameracontrol.FrontLightMode;
import com.baidu.hi.utils.BitmapInfo;
import com.baidu.hi.utils.ImageUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.widget.NaviBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import qrscan.PluginInvoker2;

/**
 * This activity opens the camera and does the actual scanning on a background
 * thread. It draws a viewfinder to help the user place the barcode correctly,
 * shows feedback as the image processing is happening, and then overlays the
 * results when a scan is successful.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    public static final int HISTORY_REQUEST_CODE = 47820;
    /**
     * onCreate reads this extra key. When its value is FROM_FLAG_FOR_RESULT, processResult returns
     * the text and finishes. That same string is also the key under which the text goes back,
     * which getResult reads.
     */
    public static final String FROM_FLAG         = "from_flag";

    public static final String FROM_FLAG_FOR_RESULT = "for_result";

    /**
     * A new instance is created on every onResume. pause and surfaceDestroyed close its driver.
     */
    private CameraManager cameraManager;
    /**
     * Null until initCamera succeeds, and null again after pause, so callers check it before
     * posting. It is package-visible so that ResultDialogDismissListener can restart decoding.
     */
    CaptureActivityHandler handler;
    /**
     * Holds a result until a handler exists to receive it. decodeOrStoreSavedBitmap sets and
     * flushes it.
     */
    private Result savedResultToShow;
    ViewfinderView viewfinderView;
    /**
     * Shared with the dialog callbacks, which dismiss it and set it to null. The lifecycle methods
     * here only dismiss it and keep the reference.
     */
    Dialog resultDialog;
    /**
     * Non-null while a decoded result is held. The back key and restartScan test it to decide
     * whether to restart the preview, and resetStatusView clears it.
     */
    Result lastResult;
    /**
     * True between surfaceCreated and surfaceDestroyed. It lets onResume start the camera at once
     * when the surface survived a pause, and tells pause whether the callback still needs
     * removing.
     */
    private boolean hasSurface;
    private IntentSource source;
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;
    InactivityTimer inactivityTimer;
    BeepManager beepManager;
    private AmbientLightManager ambientLightManager;
    private RelativeLayout albumLayout;
    /**
     * Null when the launching intent lacks the extra, so processResult tests it with
     * TextUtils.isEmpty first.
     */
    private String fromFlag = "";// 标记来源
    private RelativeLayout captureLoading;
    private ImageView captureLoadIcon;
    RelativeLayout captureProcessing;
    ImageView captureProcessIcon;
    /**
     * Lock held for the whole body of onResume and of onPause.
     */
    public Object resumePauseObject = new Object();
    private NaviBar naviBar;
    private ImageView qrScanSideView;
    private ImageView qrScanMidView;
    private RelativeLayout qrScanLayout;
    private TextView captureText;
    private SurfaceView surfaceView;
    /**
     * While true, handleDecode drops incoming results. ResultDialogDismissListener sets it back to
     * false when the dialog closes.
     */
    boolean decoding = false;
    /**
     * Shows the processing indicator and decodes the picked image on a worker thread.
     */
    Handler processHandler = new PhotoProcessHandler(this);
    /**
     * UI event handler; shows dialogs for scanned results.
     */
    private Handler activityHandler = new CaptureUiHandler(this);

    /**
     * PhotoDecodeTask reads this path when its thread runs, so it must hold the picked image's
     * path before processHandler gets a message.
     */
    String imagePath = "";

    /**
     * This method starts the QR code scanning client for a result.
     *
     * @param context A Context from which to start Activity.
     */
    public static void startForResult(Context context, int requestCode) {
        // The context must be an Activity, because it is cast before starting. A null context
        // starts nothing.
        if (null != context) {
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            intent.putExtra(FROM_FLAG, FROM_FLAG_FOR_RESULT);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    public static String getResult(Intent data) {
        // Returns the text processResult stored under FROM_FLAG_FOR_RESULT, or null when no data
        // intent came back.
        return (data == null) ? null : data.getStringExtra(FROM_FLAG_FOR_RESULT);
    }

    ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent tIntent = getIntent();
        if (null != tIntent) {
            fromFlag = tIntent.getStringExtra(FROM_FLAG);
        }
        LogUtil.d(TAG, System.currentTimeMillis() + "");
        // Shows the loading overlay and starts its spinner. onResume cancels both again once
        // camera setup is done.
        if (captureLoading != null) {
            captureLoading.setVisibility(View.VISIBLE);
        }
        if (captureProcessing != null) {
            captureProcessing.setVisibility(View.GONE);
        }
        if (null != captureLoadIcon) {
            Animation animationLoading = captureLoadIcon.getAnimation();
            if (null == animationLoading) {
                // Rotates about the icon's centre, one full turn per 2000 ms, repeating until
                // cancelled. An animation already attached to the icon is reused instead.
                animationLoading = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animationLoading.setDuration(2000);
                animationLoading.setRepeatCount(RotateAnimation.INFINITE);
            }
            captureLoadIcon.startAnimation(animationLoading);
        }
        // The surface is not known yet. surfaceCreated sets this flag and starts the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        synchronized (resumePauseObject) {
            // Closes a result dialog left over from before the pause. The field keeps its
            // reference.
            if (null != resultDialog && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            if (captureLoading != null) {
                captureLoading.setVisibility(View.VISIBLE);
            }
            if (null != captureLoadIcon) {
                Animation animationLoading = captureLoadIcon.getAnimation();
                if (null == animationLoading) {
                    animationLoading = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    animationLoading.setDuration(2000);
                    animationLoading.setRepeatCount(RotateAnimation.INFINITE);
                }
                captureLoadIcon.startAnimation(animationLoading);
            }
            super.onResume();
            // Each resume builds a fresh CameraManager. It goes to the viewfinder here, to the
            // ambient light manager below, and to the handler in initCamera.
            cameraManager = new CameraManager(getApplication());
            viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
            viewfinderView.setNaviBar(naviBar);
            viewfinderView.setQrScanSideView(qrScanSideView);
            viewfinderView.setQrScanMidView(qrScanMidView);
            viewfinderView.setCameraManager(cameraManager);
            viewfinderView.setQrScanLayout(qrScanLayout);
            if (null != viewfinderView) {
                viewfinderView.invalidate();
            }
            captureText = (TextView) findViewById(R.id.capture_text);
            captureText.setText(R.string.qr_scan_tip);
            // Drops any old handler so that initCamera creates a new CaptureActivityHandler.
            handler = null;
            lastResult = null;
            // AppConfig.landscape fixes the screen orientation. In portrait, initCamera also
            // rotates the camera display by 90 degrees to match.
            if (AppConfig.landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            resetStatusView();
            surfaceView = (SurfaceView) findViewById(R.id.preview_view);

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still exists.
                // Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                surfaceHolder.addCallback(this);
            }
            beepManager.updatePrefs();
            ambientLightManager.start(cameraManager);

            inactivityTimer.onResume();
            // Marks this as a scan with no outside source. The back key compares against this
            // value.
            source = IntentSource.NONE;
            decodeFormats = null;
            characterSet = null;
            // Camera setup has finished here, so the loading spinner is cancelled and the overlay
            // hidden.
            if (null != captureLoadIcon) {
                Animation animationLoading = captureLoadIcon.getAnimation();
                if (null != animationLoading) {
                    animationLoading.cancel();
                    captureLoadIcon.setAnimation(null);
                }
            }
            if (captureLoading != null) {
                captureLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onPause() {
        synchronized (resumePauseObject) {
            if (null != resultDialog && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            // pause() stops decoding, the timers, the beeper and the camera before the framework's
            // own onPause runs.
            pause();
            super.onPause();
        }
    }

    public void pause() {
        if (handler != null) {
            // Stops the handler with quitSynchronously, then drops it so later code sees null and
            // posts nothing to it.
            handler.quitSynchronously();

            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        // If the surface was never created, the callback is still registered,
        // so remove it explicitly.
        if (!hasSurface) {
            surfaceView = (SurfaceView) findViewById(R.id.preview_view);

            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the inactivity timer and frees the grey bitmap of the last picked photo.
        inactivityTimer.shutdown();
        if (null != photoBitmap) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For a NATIVE_APP_INTENT source, back cancels and finishes. For a NONE or
                // ZXING_LINK source that holds a result, back restarts the preview instead of
                // leaving. Every other case falls through to default handling.
                if (source == IntentSource.NATIVE_APP_INTENT) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return true;
                }
                if ((source == IntentSource.NONE || source == IntentSource.ZXING_LINK) && lastResult != null) {
                    restartPreviewAfterDelay(0L);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up turns the torch on. The choice is recorded in
                // AppConfig.frontLightMode, and the ambient light manager is stopped around the
                // change and then restarted with the camera.
                AppConfig.frontLightMode = FrontLightMode.ON;
                ambientLightManager.stop();
                cameraManager.setTorch(true);
                ambientLightManager.start(cameraManager);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume down turns the torch off, with the same stop and restart of ambient light
                // handling.
                AppConfig.frontLightMode = FrontLightMode.OFF;
                ambientLightManager.stop();
                cameraManager.setTorch(false);
                ambientLightManager.start(cameraManager);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == HISTORY_REQUEST_CODE) {
                int itemNumber = intent.getIntExtra("ITEM_NUMBER", -1);
                if (itemNumber >= 0) {
                }
            }
        }
    }

    /**
     * With no handler yet, the result is kept. Once a handler exists, the given result, or failing
     * that the kept one, is posted as decode_succeeded and the kept one is cleared. Example: with
     * handler null, result R is kept; a later call with null posts R.
     */
    private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
        // The bitmap parameter is unused.
        if (handler == null) {
            savedResultToShow = result;
        } else {
            if (result != null) {
                savedResultToShow = result;
            }
            if (savedResultToShow != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, savedResultToShow);
                handler.sendMessage(message);
            }
            savedResultToShow = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. initCamera then rejects it with
        // IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation starts the camera, so a repeated callback does not reopen it.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the next onResume must wait for a new surfaceCreated. The camera
        // driver is closed now.
        hasSurface = false;
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found: return it to the caller, or post it as a
     * UI event.
     *
     * @param rawResult The contents of the barcode.
     */

    public void processResult(Result rawResult) {
        // Turns the raw result into a typed ParsedResult. Its display text and type decide what
        // happens next.
        ParsedResult result = ResultParser.parseResult(rawResult);
        // For a launch that wants a result, the display text is put into the launching intent
        // under FROM_FLAG_FOR_RESULT and returned with RESULT_OK.
        if (!TextUtils.isEmpty(fromFlag) && fromFlag.equals(FROM_FLAG_FOR_RESULT)) {
            String textResult = result.getDisplayResult();
            Intent inData = getIntent();
            inData.putExtra(FROM_FLAG_FOR_RESULT, textResult);
            setResult(RESULT_OK, inData);
            // a scan for a result through PluginInvoker2 (a page's scan) answers its callback
            PluginInvoker2.sendCaptureResult(textResult);
            finish();
        } else if (PluginInvoker2.autoFinish) {
            // opened by PluginInvoker2 to finish on a result: the app's handler takes the code
            QrScanItem item = new QrScanItem(rawResult);
            PluginInvoker2.sendQrScanResultEvent(this, item, item.getResultType());
            finish();
        } else {
            // type is 1 for a URI, 2 for a phone number, and 0 for every other kind. It travels
            // with event 12351 alongside the parsed result.
            int type = 0;
            switch (result.getType()) {
                case ADDRESSBOOK:
                    break;
                case EMAIL_ADDRESS:
                    break;
                case PRODUCT:
                    break;
                case URI:
                    type = 1;
                    break;
                case WIFI:
                    break;
                case GEO:
                    break;
                case TEL:
                    type = 2;
                    break;
                case SMS:
                    break;
                case CALENDAR:
                    break;
                default:
                    break;
            }

            // Event 12348 is always sent first. Then comes either 12351 carrying the type and
            // result, or 12349 for a null raw result, which is the same event the photo path sends
            // on failure.
            UIEvent.getInstance().sendEvent(12348);
            if (rawResult != null) {
                UIEvent.getInstance().sendMessage(12351, type, 0, result, null);
            } else {
                UIEvent.getInstance().sendEvent(12349);
            }
        }
    }

    /**
     * Handles a decoded barcode: beeps and marks the result points when an image
     * is given, then processes the result.
     *
     * @param rawResult   The contents of the barcode.
     * @param barcode     A bitmap of the decoded image, or null.
     * @param scaleFactor amount by which thumbnail was scaled
     */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // 控制扫描频率，放置用户短时间内多次识别
        if (decoding) {
            // A result that arrives while the flag is set is dropped without being recorded or
            // processed.
            return;
        }
        inactivityTimer.onActivity();
        lastResult = rawResult;
        // Only frames from the live preview come with a bitmap. A null bitmap skips the beep and
        // the point drawing.
        boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            // Then not from history, so beep/vibrate and we have an image to
            // draw on
            drawResultPoints(barcode, scaleFactor, rawResult);
            if (null != viewfinderView) {
                viewfinderView.setResultBitmap(barcode);
            }
        }
        // 取消动画
        Animation animationScan = qrScanMidView.getAnimation();
        // Stops the scanning-light animation on the middle frame view before the result is
        // handled.
        if (null != animationScan) {
            animationScan.cancel();
        }
        processResult(rawResult);
    }

    /**
     * Superimpose a line for 1D or dots for 2D to highlight the key features of
     * the barcode.
     *
     * @param barcode   A bitmap of the captured image.
     * @param scaleFactor amount by which thumbnail was scaled
     * @param rawResult The decoded results which contains the points to draw.
     */
    private void drawResultPoints(Bitmap barcode, float scaleFactor, Result rawResult) {
        // Each coordinate is multiplied by scaleFactor. For example, a point at (100, 40) with
        // scaleFactor 0.5 is drawn at (50, 20).
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Canvas canvas = new Canvas(barcode);
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.qr_result_points));
            // Two points are joined by a 4-px line. Four points on UPC-A or EAN-13 give two lines
            // at Paint's default stroke width of 0, which Android draws as a hairline. Any other
            // count draws 10-px dots and skips null points.
            if (points.length == 2) {
                paint.setStrokeWidth(4.0f);
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
            } else if (points.length == 4
                    && (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A
                    || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
                // Hacky special case -- draw two lines, for the barcode and metadata
                drawLine(canvas, paint, points[0], points[1], scaleFactor);
                drawLine(canvas, paint, points[2], points[3], scaleFactor);
            } else {
                paint.setStrokeWidth(10.0f);
                for (ResultPoint point : points) {
                    if (point != null) {
                        canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
                    }
                }
            }
        }
    }

    private static void drawLine(Canvas canvas, Paint paint, ResultPoint a, ResultPoint b, float scaleFactor) {
        // If either end point is null, nothing is drawn.
        if (a != null && b != null) {
            canvas.drawLine(scaleFactor * a.getX(), scaleFactor * a.getY(), scaleFactor * b.getX(), scaleFactor * b.getY(),
                    paint);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is an error. An already-open camera means a late surface callback, so
        // setup is not repeated.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // In portrait, the camera image is rotated 90 degrees to match the orientation
            // requested in onResume.
            if (!AppConfig.landscape) {
                cameraManager.setDisplayOrientation(90);
            }
            // Only one handler is created per session, and an existing one is kept. It is built
            // from the current formats, hints and character set.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            decodeOrStoreSavedBitmap(null, null);
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        Toast.makeText(this, "初始化失败，请确认相机可用", Toast.LENGTH_LONG).show();
        finish();
    }

    public void restartPreviewAfterDelay(long delayMS) {
        // The status is reset even without a handler. The restart message is posted only when a
        // handler exists.
        resetStatusView();
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    private void resetStatusView() {
        // Clearing lastResult means back and restartScan no longer trigger a restart until a new
        // result arrives.
        lastResult = null;
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    protected int getLayoutId() {
        // 保持屏幕亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.capture;
    }

    @Override
    protected void initView(Context context) {
        albumLayout = (RelativeLayout) findViewById(R.id.captureAlbum);
        captureLoading = (RelativeLayout) findViewById(R.id.capture_loading);
        captureLoadIcon = (ImageView) findViewById(R.id.capture_load_icon);
        captureProcessing = (RelativeLayout) findViewById(R.id.capture_processing);
        captureProcessIcon = (ImageView) findViewById(R.id.capture_process_icon);
        qrScanSideView = (ImageView) findViewById(R.id.qr_scan_frame_side);
        qrScanMidView = (ImageView) findViewById(R.id.qr_scan_frame_light);
        naviBar = (NaviBar) findViewById(R.id.navi_bar);
        qrScanLayout = (RelativeLayout)findViewById(R.id.qr_scan_frame);
    }

    @Override
    protected void initParam(Context context) {

    }

    /**
     * Cancels the processing spinner and hides its overlay, undoing what PhotoProcessHandler set
     * up, then redraws the viewfinder.
     */
    public void resetPhotoProcess() {
        // 停止动画
        if (null != captureProcessIcon) {
            Animation animationLoading = captureProcessIcon.getAnimation();
            if (null != animationLoading) {
                animationLoading.cancel();
                captureProcessIcon.setAnimation(null);
            }
        }
        if (captureProcessing != null) {
            captureProcessing.setVisibility(View.GONE);
        }
        if (null != viewfinderView) {
            viewfinderView.invalidate();
        }
    }

    public void restartScan() {
        // Restarts the preview only while a result is held. Otherwise it does nothing.
        if (null != lastResult) {
            restartPreviewAfterDelay(0);
        }

    }

    @Override
    protected Handler initHandler() {
        return activityHandler;
    }

    @Override
    protected void initListener(Context context) {
        // Taps on the album area go to AlbumClickListener.
        albumLayout.setOnClickListener(new AlbumClickListener(this));
    }

    /**
     * Grey copy of the last picked photo. It is recycled and replaced on each photo decode, and
     * freed in onDestroy.
     */
    Bitmap photoBitmap = null;

    /**
     * Runs on the thread that PhotoDecodeTask starts. Decoding uses the UTF-8 character set and
     * the primary and secondary format lists.
     */
    public void handleQRCodeFromPhoto(String path) {
        MultiFormatReader reader = new MultiFormatReader();

        Map<DecodeHintType, Object> decodeHints = new HashMap<DecodeHintType, Object>();

        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        decodeFormats.addAll(BarcodeFormats.PRIMARY_FORMATS);
        decodeFormats.addAll(BarcodeFormats.SECONDARY_FORMATS);
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        try {
            // Loads the photo through ImageUtil and converts it to grey. The loaded colour bitmap
            // is then recycled, so only the grey copy stays.
            BitmapInfo bitmapInfo = ImageUtil.loadBitmapInfo(path, 1024, Bitmap.Config.ARGB_8888);

            Bitmap bitmap = this.ConvertGrayImg(bitmapInfo.bitmap);
            if (null != bitmapInfo.bitmap) {
                bitmapInfo.bitmap.recycle();
                bitmapInfo.bitmap = null;
            }

            int pixelWidth = bitmap.getWidth();
            int pixelHeight = bitmap.getHeight();

            // Holds one int per pixel, row by row. A 800 x 600 image, for example, needs 480,000
            // entries.
            int[] pixels = new int[pixelWidth * pixelHeight];
            bitmap.getPixels(pixels, 0, pixelWidth, 0, 0, pixelWidth, pixelHeight);

            RGBLuminanceSource source = new RGBLuminanceSource(pixelWidth, pixelHeight, pixels);
            Result result = null;
            try {
                // The hybrid binarizer is tried first. If decoding throws, the global-histogram
                // binarizer is tried with the same reader and hints. An exception from that second
                // try leaves this block and reaches the outer catch, which sends 12349.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

                reader.setHints(decodeHints);
                result = reader.decodeWithState(binaryBitmap);
            } catch (Exception e) {

                BinaryBitmap binaryBitmap = null;
                if (null == result) {
                    binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    result = reader.decodeWithState(binaryBitmap);
                }

                if (null == result) {
                    UIEvent.getInstance().sendEvent(12349);
                    e.printStackTrace();
                }
            }

            // While no result is held, the QR-only reader is tried with each binarizer in turn.
            if (null == result) {
                QRCodeReader qrcodeReader = new QRCodeReader();
                result = qrcodeReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                if (null == result) {
                    result = qrcodeReader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                }
            }

            // Stores the outcome as lastResult. The previous photo bitmap is recycled before the
            // new grey one takes its place.
            lastResult = result;
            if (null != photoBitmap) {
                photoBitmap.recycle();
                photoBitmap = null;
            }
            photoBitmap = bitmap;

            // Clears any pending message first, so only one notice fires, 1000 ms after the latest
            // decode.
            photoHandler.removeMessages(0);
            photoHandler.sendEmptyMessageDelayed(0, 1000);

        } catch (Exception e) {
            // Any failure from loading through decoding ends here and sends event 12349.
            UIEvent.getInstance().sendEvent(12349);
            e.printStackTrace();
        }
    }

    /**
     * Receives message 0 one second after each photo decode that gets past loading.
     */
    public Handler photoHandler = new PhotoResultHandler(this);

    /**
     * Builds an opaque grey copy in which each pixel is the integer average of R, G and B; alpha
     * is ignored. For example, 0xFF336699 has R 51, G 102 and B 153; 306 / 3 = 102 (0x66), which
     * gives 0xFF666666. The pixels are stored in an RGB_565 bitmap.
     */
    public Bitmap ConvertGrayImg(Bitmap bmSrc) {
        int width, height;
        height = bmSrc.getHeight();
        width = bmSrc.getWidth();
        int[] pixels = new int[width * height];
        bmSrc.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int color = pixels[width * i + j];
                int tmp = ((color & 0xFF) + (((color & 0xFF0000) >> 16) + ((color & 0xFF00) >> 8)));
                int gray = tmp / 3;

                color = gray | (gray << 16 | 0xFF000000 | gray << 8);
                pixels[width * i + j] = color;
            }
        }
        Bitmap bmTmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bmTmp.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmTmp;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is passed to dispatchTouchProcess, and its return value is the result.
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int finnalDirection) {
        // Only direction 4 finishes the activity. Any other value is ignored.
        if (finnalDirection == 4) {
            finish();
        }

    }

}

/*
 * Shows the running Flutter meeting engine in a small draggable system overlay window and removes
 * it again. show inflates the layout, wraps the shared engine in a non-opaque texture-backed
 * FlutterView, adds it through WindowManager and tells the Flutter side it is minimized; hide
 * removes the view and undoes that state. The static floatShowing flag gates show, and the
 * floatView field gates hide. Taps on the window reopen FVideoActivity through openFloatCall, and
 * drag updates are applied through attach.
 */
package conference.video;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.flutter.activity.FVideoActivity;
import com.baidu.hi.voice.flutter.channel.MeetingFlutterApiHandler;

import app.permission.PermissionUtil;
import flutter.meeting2.FlutterMeetingEngineManager;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.concurrent.atomic.AtomicInteger;

public class FlutterFloatWindow implements OverlayView {
    public final Context context;
    public static final String FLOAT_LOG_TAG = "FlutterFloatLogic";

    /**
     * Static, so one value is shared by every instance; set at the start of show and cleared by
     * hide or a failed show.
     */
    public static boolean floatShowing = false;
    // 浮窗布局
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public VoipViewDraggable touchHandler;
    public FrameLayout videoContainer;
    public View floatView;
    public FlutterView flutterView;

    @SuppressLint("StaticFieldLeak")
    public volatile static FlutterFloatWindow instance;


    /**
     * The constructor builds the layout parameters once; every later show reuses that object and
     * hands it to the drag handler.
     */
    @SuppressLint("InflateParams")
    public FlutterFloatWindow() {
        context = HiApplication.context;
        initLayoutParams();
    }

    public static FlutterFloatWindow getInstance() {
        if (instance == null) {
            synchronized (FlutterFloatWindow.class) {
                if (instance == null) {
                    instance = new FlutterFloatWindow();
                }
            }
        }
        return instance;
    }

    @Override
    public void attach(@NonNull View view) {
        // updateViewLayout throws for a view not currently added to the window manager, so drag
        // updates before the view is added or after hide are skipped.
        if (ViewCompat.isAttachedToWindow(view)) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    public void openFloatCall() {
        LogUtil.voipWarning(FLOAT_LOG_TAG, "clickFloatWindow");
        try {
            // 跳回到视频界面
            Intent intent = new Intent(HiApplication.context, FVideoActivity.class);
            intent.putExtra("f_video_from", "from_na_float_window");
            intent.putExtra("page", "main");
            // The intent is sent as an immutable PendingIntent from the application context; a
            // cancelled one is only logged.
            PendingIntent.getActivity(HiApplication.context, 0, intent, PendingIntent.FLAG_IMMUTABLE).send();
        } catch (PendingIntent.CanceledException e) {
            LogUtil.voipError(FLOAT_LOG_TAG, "clickFloatWindow: " + e.getMessage());
        }
    }


    @SuppressLint({"InflateParams", "RtlHardcoded", "ObsoleteSdkInt"})
    public final void initLayoutParams() {
        windowManager = (WindowManager) HiApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        int type;
        // Window type by API level: 26 and above uses TYPE_APPLICATION_OVERLAY, exactly 25 uses
        // TYPE_PHONE, and anything lower uses TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT == 25) {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        // Not focusable and not touch modal, so keys and touches outside the window still reach
        // the app below; the other flags keep the screen on and show the window over the lock
        // screen.
        layoutParams = new WindowManager.LayoutParams(Utils.dpToPx(69), Utils.dpToPx(69),
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSPARENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // x is computed while width still holds the 69 dp value: if dpToPx(69) returns 207 on a
        // 1080 px screen, x = 1080 - 207 - 16 = 857, before width and height become 90 dp by 120
        // dp.
        layoutParams.x = Utils.getScreenWidthDefault() - layoutParams.width - 16;
        layoutParams.y = Utils.dpToPx(51);
        layoutParams.width = Utils.dpToPx(90);
        layoutParams.height = Utils.dpToPx(120);
    }

    public final void notifyTouchHandler() {
        if (touchHandler != null) {
            touchHandler.addLayoutListener();
        }
    }

    @Override
    @UiThread
    public void hide() {
        LogUtil.voipWarning(FLOAT_LOG_TAG, "hide");
        try {
            // Only a window that was actually added is removed; removeViewImmediate detaches it
            // synchronously before the references are dropped.
            if (floatView != null) {
                windowManager.removeViewImmediate(floatView);
                LogUtil.voipWarning(FLOAT_LOG_TAG, "real hide");
                flutterView.removeAllViews();
                floatView = null;
                flutterView = null;
                videoContainer = null;
                floatShowing = false;
                // Tells the Flutter side the call is no longer shown minimized.
                MeetingFlutterApiHandler.getInstance().notifyMinimizeStyleChange(false);
                if (touchHandler != null) {
                    touchHandler.release();
                    touchHandler = null;
                }
            }
        } catch (Exception e) {
            LogUtil.e(FLOAT_LOG_TAG, e.getMessage(), e);
        }
    }


    @Override
    @SuppressLint("InflateParams")
    public void show() {
        // Without overlay permission nothing happens; the flag is set before any work so a
        // repeated show is ignored.
        if (!floatShowing && PermissionUtil.hasOverlayPermission(context)) {
            floatShowing = true;
            try {
                // 浮窗布局
                floatView = LayoutInflater.from(HiApplication.getInstance()).inflate(R.layout.float_fvideo_layout, null, false);
                // 移动事件
                touchHandler = new VoipViewDraggable(floatView, this.layoutParams) {
                    @Override
                    public void onTap() {
                        openFloatCall();
                    }

                    @Override
                    public void updateView(View view) {
                        attach(view);
                    }
                };
                // Touches go to the drag handler, which shares the layout params; a tap reopens
                // the video page and position changes go through attach.
                floatView.setOnTouchListener(touchHandler);

                // 视频渲染区
                videoContainer = floatView.findViewById(R.id.video_container);
                FrameLayout.LayoutParams videoContainerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                FlutterTextureView flutterTextureView = new FlutterTextureView(context);
                // Non-opaque so transparent parts of the Flutter frame show what lies behind the
                // window.
                flutterTextureView.setOpaque(false);
                FlutterEngine meetingEngine = FlutterMeetingEngineManager.getInstance().getEngine();
                flutterView = new FlutterBaseView(context, flutterTextureView, "FLUTTER_MEETING_ENGINE_ID", meetingEngine, new AtomicInteger());
                videoContainer.addView(flutterView, videoContainerParams);
                windowManager.addView(floatView, this.layoutParams);
                // Marks the engine lifecycle as resumed once the view is in the window.
                meetingEngine.getLifecycleChannel().appIsResumed();
                MeetingFlutterApiHandler.getInstance().notifyMinimizeStyleChange(true);
                // The layout listener is registered only after the view has been added.
                notifyTouchHandler();
            } catch (Exception e) {
                LogUtil.e(FLOAT_LOG_TAG, e.getMessage(), e);
                // hide does nothing if inflation failed, because floatView is still null, so the
                // flag is reset explicitly afterwards.
                hide();
                floatShowing = false;
            }
        }
    }
}

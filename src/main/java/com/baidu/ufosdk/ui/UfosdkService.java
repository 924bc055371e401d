/*
 * Keeps a floating feedback icon in a system overlay window and opens the feedback list when the
 * device is shaken. The static show, hide, shutdown and start2 methods post message codes to the
 * handler built in onCreate. Before that handler exists, show and hide only adjust the
 * shouldDisplay counter, which onCreate later reads to choose the icon's first visibility. Static
 * fields such as appContext, handler and feedbackThread are shared across the class, so
 * startThread relies on onCreate having set appContext first. onCreate registers the accelerometer
 * listener and onStartCommand registers the broadcast receiver; onDestroy undoes both and removes
 * the overlay view.
 */
package com.baidu.ufosdk.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.ufosdk.UfoSDK;
import com.baidu.ufosdk.UfoTheme;
import com.baidu.ufosdk.log.Logger;
import com.baidu.ufosdk.task.FeedbackThread;
import com.baidu.ufosdk.util.ActivityTracker;
import com.baidu.ufosdk.util.ScreenUtil;

/**
 * @Description: 浮窗
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class UfosdkService extends Service implements SensorEventListener {

	// Set before the feedback list is launched so that repeated shakes start it only once;
	// openFeedbackList clears it only when a feedback screen is already the current activity.
	public static boolean feedbackLaunching = false;
	
	LinearLayout iconLayout;
	WindowManager windowManager;
	LayoutParams layoutParams; // 相关参数
	int screenWidth; // 屏幕宽度
	int statusBarHeight; // the height of status bar

	// Adjusted by show and hide when no message can be posted, so it can drop below zero; a
	// positive value makes onCreate show the icon and lets a shake open the feedback list.
	static int shouldDisplay = 0;//是否显示 表示有多少个木偶希望它显示
	static Context appContext = null;
	private final int iconViewId  = R.id.ufosdk_float_icon;

	
	private ImageView iconView;

	// Read by updateIconState to choose between VISIBLE and GONE for the icon layout.
	static boolean iconVisible = true;
	// 0 selects the default icon, otherwise the alternate one
	static int iconStyle = 0;
	static Handler handler;
	private static FeedbackThread feedbackThread;
	

	
	/**
	 * 显示反馈按钮的图标
	 */
	public static void show() {
		// A message is posted only when both the handler and the overlay exist; otherwise the
		// request is counted and applied when onCreate runs.
		if (handler != null && UfoTheme.floatWindowEnabled) {
			handler.sendEmptyMessage(1);
		} else {
			shouldDisplay++;
		}
	}

	

	// If FeedbackActivity or FeedbackListActivity is already current, the flag is reset and
	// nothing starts. A later shake can then try again.
	public static void openFeedbackList(Context appContext) {
		if (!feedbackLaunching) {
			feedbackLaunching = true; 
			if (!FeedbackActivity.class.getName().equals(ActivityTracker.getCurrentActivityName())
					&& !FeedbackListActivity.class.getName().equals(ActivityTracker.getCurrentActivityName())) {
				Intent  intent = new Intent(appContext, FeedbackListActivity.class);
				// NEW_TASK is required because the activity is started from a context that is not
				// an activity, such as the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} else {
				feedbackLaunching=false;
			}
		}
	}

	/**
	 * 隐藏反馈按钮的图标
	 */
	public static void hide() {
		if (handler != null && UfoTheme.floatWindowEnabled) {
			handler.sendEmptyMessage(2);
		} else {
			shouldDisplay--;
		}

	}

	/**
	 * 关闭浮窗
	 */
	public static void shutdown() {
		// With no handler yet, this does nothing at all, and that includes leaving the feedback
		// thread running.
		if (handler != null) {
			handler.sendEmptyMessage(5);
			stopThread();
		}
	}

	/**
	 * 开启通知服务
	 */
	public static void start2() {
		if (handler != null) {
			handler.sendEmptyMessage(4);
			startThread();
		}
	}

	public static boolean isIconVisible() {
		return iconVisible;
	}

	// The existing thread is reused and only activated again. isAlive guards start() because a
	// Java Thread can be started only once. After stopThread clears the field, the next call
	// builds a fresh thread from appContext.
	public static void startThread() {
		if (feedbackThread == null) {
			feedbackThread = new FeedbackThread(appContext);
		}
		feedbackThread.activate();
		if (!feedbackThread.isAlive()) {
			feedbackThread.start();
		}
	}

	public static void stopThread() {
		if (feedbackThread != null) {
			feedbackThread.quit();
			feedbackThread = null;
		}
	}
	

	/**
	 * updateIconState:(刷新按钮的样式).
	 */
	final void updateIconState() {
		// iconLayout and iconView are created only when the float window is enabled, so this check
		// also protects against null views.
		if (UfoTheme.floatWindowEnabled) {
			if (iconVisible) {

				iconLayout.setVisibility(View.VISIBLE);
				iconShown = true;
			} else {
				iconLayout.setVisibility(View.GONE);
				iconShown = false;
			}
			if (iconStyle == 0) {
				iconView.setImageBitmap(IconLoader.getIcon(getApplicationContext()));
			} else {
				iconView.setImageBitmap(IconLoader.getAlternateIcon(getApplicationContext()));
			}
		}
	}

	/**
	 * Moves the floating icon to the given screen position, measured below the status bar.
	 */
	static void moveIconTo(UfosdkService service, int x, int y) {
		// The status bar height is measured once, from the top of the visible display frame, and
		// then cached. For example, with y=500 and a 60-pixel bar, layout y becomes 440. If
		// frame.top is 0, it is measured again on every call.
		if (service.statusBarHeight == 0) {
			View rootView = service.iconLayout.getRootView();
			Rect frame = new Rect();
			rootView.getWindowVisibleDisplayFrame(frame);
			service.statusBarHeight = frame.top;
		}
		service.layoutParams.x = x;
		service.layoutParams.y = y - service.statusBarHeight;
		service.updateIconState();
		// The layout is updated only while the icon is shown. IllegalArgumentException means the
		// view is not attached, so the icon is marked hidden.
		if (service.iconShown) {
			try {
				service.windowManager.updateViewLayout(service.iconLayout, service.layoutParams);
			} catch (IllegalArgumentException e) {
				service.iconShown = false;
				e.printStackTrace();
			}
		}
	}

	static void markIconShown(UfosdkService service) {
		service.iconShown = true;
	}

	static void hideIconIfShown(UfosdkService service) {
		if (service.iconShown) {
			service.iconShown = false;
			service.iconLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.info("FloatWindowService go!!!");
		appContext = getApplicationContext();
		if (appContext == null) {
			Logger.info("UfoSdk service application is null.");
			return;
		}
		if (UfoTheme.floatWindowEnabled) {
			iconLayout = new LinearLayout(getApplicationContext());

			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

			// 设置LayoutParams
			layoutParams = new LayoutParams();

			// TYPE_SYSTEM_ALERT draws the icon above other apps. FLAG_NOT_FOCUSABLE leaves key
			// input with the window underneath.
			layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			
			layoutParams.format = PixelFormat.RGBA_8888;
		
			layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;

			layoutParams.alpha = UfoTheme.floatIconAlpha;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

			screenWidth = windowManager.getDefaultDisplay().getWidth();
			// The icon starts at the right edge of the screen.
			layoutParams.x = screenWidth;
			layoutParams.y = 460;

			iconView = new ImageView(getApplicationContext());
			iconView.setAdjustViewBounds(true);
			iconView.setId(iconViewId);

			int[] screenSize = ScreenUtil.getScreenSize(getApplicationContext());
			// The icon cap is chosen from the shorter screen side. For example, 480x800 gives a
			// short side of 480, which falls in the 600 band, so the size is 72. With
			// adjustViewBounds set, the max width and height scale the bitmap down proportionally.
			int shortSide = screenSize[0] < screenSize[1] ? screenSize[0] : screenSize[1];
			int size;
			if(shortSide <= 300)
				size = 36;
			else if(shortSide <= 400)
				size = 48;
			else if (shortSide <= 600)
				size = 72;
			else
				size = 96;
			Logger.debug("screen size: " + screenSize[0] + "x" + screenSize[1] + ", icon size: " + size);
			iconView.setMaxHeight(size);
			iconView.setMaxWidth(size);
			
			
			if (iconStyle == 0) {
				iconView.setImageBitmap(IconLoader.getIcon(getApplicationContext()));
			} else {
				iconView.setImageBitmap(IconLoader.getAlternateIcon(getApplicationContext()));
			}

			iconLayout.addView(iconView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			
			iconLayout.setOnTouchListener(new IconTouchListener(this));
			windowManager.addView(iconLayout, layoutParams);

			// Any show calls made before the service existed decide whether the icon starts out
			// visible.
			if (shouldDisplay > 0) {

				iconLayout.setVisibility(View.VISIBLE);
				iconShown = true;
			} else {
				iconLayout.setVisibility(View.GONE);
				iconShown = false;
			}
		}
		handler = new FloatIconHandler(this);
		if(UfoTheme.floatWindowEnabled)
		{
			String clientId = UfoSDK.clientid;
			// An empty clientid defers startThread to a separate worker started with this service.
			if (clientId.length() == 0) {
				// clientid not ready yet, start the thread from a worker
				new Thread(new DelayedThreadStarter(this)).start();
			} else {
				startThread();
			}
		}
		
		// The shake listener is registered even when the float window is disabled. It is not
		// registered when onCreate returned early because appContext was null.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// 注册listener，第三个参数是采样频率
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	private SensorManager sensorManager;


	@Override
	public void onDestroy() {

		Logger.debug("FloatWindowService gone!!!");
		stopThread();
		// unregisterReceiver throws IllegalArgumentException when onStartCommand never registered
		// the receiver, for example when the float window is disabled or the intent was null.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// the receiver may never have been registered; the sensor listener still has to go
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// The view is removed only if onCreate built and added it.
		if (windowManager != null && iconLayout != null) {
			try {
				windowManager.removeView(iconLayout);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(UfoTheme.floatWindowEnabled)
		{
			if(intent == null)
			{
				Logger.error("why intent is null?");		 
			}
			else
			{	
				Logger.debug("onStartCommand from action " + intent.getStringExtra("action") + " mShouldDisplay=" + shouldDisplay);
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.baidu.ufosdk.getnewhistoryflag");
				filter.addAction("com.baidu.ufosdk.getappkeysuccess_getnewhistoryflag");
				registerReceiver(receiver, filter);
			}
		}
		// NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}

	private BroadcastReceiver receiver = new HistoryFlagReceiver(this);
	
	// Tracks whether the overlay is currently visible. The static helpers let code outside this
	// instance update it.
	boolean iconShown = false;
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 传感器信息改变时执行该方法
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER && UfoTheme.shakeEnabled)
		{
			float x = event.values[0]; // x轴方向的重力加速度，向右为正
			float y = event.values[1]; // y轴方向的重力加速度，向前为正
			float z = event.values[2];
			// The accelerometer reading includes gravity, so a phone lying flat reads about 9.8 on
			// z, and the threshold must exceed that. With a threshold of 15, x=17 triggers and
			// z=9.8 alone does not.
			if (Math.abs(x) > UfoTheme.shakeThreshold
					|| Math.abs(y) > UfoTheme.shakeThreshold
					|| Math.abs(z) > UfoTheme.shakeThreshold) {
				//启动反馈列表
				//手机摇晃了
				if(shouldDisplay > 0)
				{
					openFeedbackList(appContext);
				}
				
				
			}
			
		}
	}

}
